/*
 * Holds a work spec id, its generation and the system id bound to it, with a hand-built toString.
 */
package app.core2

data class SystemIdInfo(
    public val workSpecId: String,
    public val generation: Int,
    public val systemId: Int
) {
    /**
     * Produces "SystemIdInfo(workSpecId=…, generation=…, systemId=…)".
     */
    override fun toString(): String {
        // Appends each field in declaration order, so the output matches the documented shape.
        val sb = StringBuilder()
        sb.append("SystemIdInfo(workSpecId=")
        sb.append(workSpecId)
        sb.append(", generation=")
        sb.append(generation)
        sb.append(", systemId=")
        sb.append(systemId)
        sb.append(')')
        return sb.toString()
    }
}
