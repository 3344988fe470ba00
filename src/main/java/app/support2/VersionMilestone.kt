/*
 * Records, for one Version, a session count, first and last session times, and two session
 * durations.
 */
package app.support2

import versioning.Version

data class VersionMilestone(
    val version: Version,
    val sessionCount: Int,
    val firstSessionTime: Long,
    val lastSessionTime: Long,
    val currentSessionDuration: Long,
    val lastSessionDuration: Long
)
