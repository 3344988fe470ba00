// Stand-in for Amazon Publisher Services (APS): the mediation network of a bid request; taken, not used.
package com.amazon.device.ads;

import com.amazon.aps.ads.model.ApsAdNetwork;

public final class DTBAdNetworkInfo {
    public DTBAdNetworkInfo(ApsAdNetwork network) {}
}
