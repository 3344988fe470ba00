/*
 * Copies one group of targeting fields into an adcom User builder as plain values, with no
 * encryption. Mode 0 copies the user id and external ids, and any other mode copies year of birth,
 * gender and keywords. Missing values are skipped, which leaves earlier builder state unchanged.
 */
package app.support2

import com.explorestack.protobuf.adcom.Context
import io.bidmachine.TargetingParams

class UserDataFiller(
    private val targetingData: TargetingParams.Data,
    private val userBuilder: Context.User.Builder,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                val userId = targetingData.userId
                if (userId != null) {
                    userBuilder.setId(userId)
                }
                val externalUsers = targetingData.externalUserIdList
                // A null or empty list adds nothing. Any other list adds one Data entry with id
                // "external_user_ids", even when every entry is filtered out and the entry ends up
                // with no segments.
                val externalUserData = if (externalUsers.isNullOrEmpty()) {
                    null
                } else {
                    val data = Context.Data.newBuilder().setId("external_user_ids")
                    for (externalUser in externalUsers) {
                        // runCatching treats an accessor that throws as a missing value. An entry
                        // is dropped if either part is null or empty, so sourceId "s" with value
                        // "" adds no segment.
                        val sourceId = runCatching { externalUser.sourceId }.getOrNull()
                        val externalValue = runCatching { externalUser.value }.getOrNull()
                        if (sourceId.isNullOrEmpty() || externalValue.isNullOrEmpty()) {
                            continue
                        }
                        data.addSegment(
                            Context.Data.Segment.newBuilder()
                                .setId(sourceId)
                                .setValue(externalValue)
                        )
                    }
                    data
                }
                if (externalUserData != null) {
                    userBuilder.addData(externalUserData.build())
                }
            }

            else -> {
                val yob = targetingData.birthdayYear
                if (yob != null) {
                    userBuilder.setYob(yob.toInt())
                }
                val gender = targetingData.gender
                if (gender != null) {
                    userBuilder.setGender(gender.value)
                }
                val keywords = targetingData.keywords
                // Keywords are comma-joined without spaces. Null or empty keywords leave the
                // builder's keywords unset.
                val keywordsValue = if (keywords.isNullOrEmpty()) {
                    null
                } else {
                    keywords.joinToString(",")
                }
                if (keywordsValue != null) {
                    userBuilder.setKeywords(keywordsValue)
                }
            }
        }
    }
}
