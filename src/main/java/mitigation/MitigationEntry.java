package mitigation;

import dates.PatchDate;

/** A device or SoC of the start-up mitigation list with the patch dates that bound it. */
public class MitigationEntry {
    public final String device;
    public final String soc;
    public final PatchDate fixedPatch;
    public final PatchDate vulkanPatch;

    public MitigationEntry(String device, String soc, PatchDate fixedPatch, PatchDate vulkanPatch) {
        this.device = device;
        this.soc = soc;
        this.fixedPatch = fixedPatch;
        this.vulkanPatch = vulkanPatch;
    }
}
