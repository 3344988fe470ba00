package app.session

/**
 * Data class that contains the session id and timestamps of a given session.
 */
internal data class SessionInfo(
    val sessionId: String,
    val firstSessionId: String,
    val sessionIndex: Int,
    val eventTimestampUs: Long,
    val dataCollectionStatus: FontInfo,
    val firebaseInstallationId: String,
    val firebaseAuthenticationToken: String,
)
