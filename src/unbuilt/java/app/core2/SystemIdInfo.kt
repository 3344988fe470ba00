package app.core2

import strings.ToStringHelper

data class SystemIdInfo(
    public val workSpecId: String,
    public val generation: Int,
    public val systemId: Int
) {
    /**
     * Produces "SystemIdInfo(workSpecId=…, generation=…, systemId=…)". The helper appends systemId
     * and then the closing parenthesis.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("SystemIdInfo(workSpecId=")
        sb.append(workSpecId)
        sb.append(", generation=")
        sb.append(generation)
        sb.append(", systemId=")
        return ToStringHelper.appendAndClose(sb, systemId, ')')
    }
}
