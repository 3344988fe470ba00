/*
 * Turns a purpose-consent character string and a Google vendor flag into a GoogleConsentMode. It
 * returns early when the vendor flag is false. Otherwise it marks each ConsentPurpose as granted
 * when the character at its ordinal is '1', then combines those marks into four flags through
 * allPurposesEnabled. It logs the input, the per-purpose map and the final result along the way.
 */
package com.velsavio.oneringandroid.privacy.internal

import com.velsavio.oneringandroid.privacy.GoogleConsentMode
import com.velsavio.oneringandroid.privacy.internal.ConsentPurpose.CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING_3
import com.velsavio.oneringandroid.privacy.internal.ConsentPurpose.MEASURE_ADVERTISING_PERFORMANCE_7
import com.velsavio.oneringandroid.privacy.internal.ConsentPurpose.STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE_1
import com.velsavio.oneringandroid.privacy.internal.ConsentPurpose.UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES_9
import com.velsavio.oneringandroid.privacy.internal.ConsentPurpose.USE_LIMITED_DATA_TO_SELECT_ADVERTISING_2
import com.velsavio.oneringandroid.privacy.internal.ConsentPurpose.USE_PROFILES_TO_SELECT_PERSONALISED_ADVERTISING_4
import com.velsavio.oneringandroid.privacy.logger

internal class ConsentModeMapper {
    /**
     * Returns true only when at least one purpose is passed and every one maps to true. An empty
     * vararg returns false instead of the vacuous true that all alone would give, and a purpose
     * missing from the map counts as false.
     */
    private fun allPurposesEnabled(
        purposeToPurposeEnabled: Map<ConsentPurpose, Boolean>,
        vararg purposes: ConsentPurpose
    ): Boolean =
        purposes.isNotEmpty() && purposes.all { purposeToPurposeEnabled[it] ?: false }

    fun toConsentMode(purposeConsentStr: String, isGoogleVendorEnabled: Boolean): GoogleConsentMode {
        logger.debug("Purpose consent bits: $purposeConsentStr")
        // With the flag false, the string is never parsed, so the per-purpose log line is skipped
        // too.
        if (!isGoogleVendorEnabled) return GoogleConsentMode()

        // Purposes beyond the end of the consent bits count as not granted
        val purposeIdToPurposeEnabled = ConsentPurpose.values()
            .associateWith { purposeConsentStr.getOrNull(it.ordinal) == '1' }

        // Prints each purpose on its own tab-indented line, giving a readable multi-line dump.
        logger.debug("Purpose consent purposes: ${purposeIdToPurposeEnabled.entries.joinToString(
            separator = ",",
            prefix = "Purpose consents [",
            postfix = "\n]",
            transform = { (purpose, isGranted) -> "\n\t$purpose = $isGranted" }
        )}")

        // For example, if the character at the ordinal of purpose 1 is '0', or the string is too
        // short to reach it, storage is false.
        val storageEnabled = allPurposesEnabled(
            purposeIdToPurposeEnabled,
            STORE_AND_OR_ACCESS_INFORMATION_ON_A_DEVICE_1
        )
        // The arguments are positional: storage twice, then purposes 2, 7 and 9 together, then 3
        // and 4 together. Their order must match the GoogleConsentMode constructor. A single '0'
        // among purposes 2, 7 and 9 makes the third value false.
        return GoogleConsentMode(
            storageEnabled,
            storageEnabled,
            allPurposesEnabled(
                purposeIdToPurposeEnabled,
                USE_LIMITED_DATA_TO_SELECT_ADVERTISING_2,
                MEASURE_ADVERTISING_PERFORMANCE_7,
                UNDERSTAND_AUDIENCES_THROUGH_STATISTICS_OR_COMBINATIONS_OF_DATA_FROM_DIFFERENT_SOURCES_9
            ),
            allPurposesEnabled(
                purposeIdToPurposeEnabled,
                CREATE_PROFILES_FOR_PERSONALISED_ADVERTISING_3,
                USE_PROFILES_TO_SELECT_PERSONALISED_ADVERTISING_4
            )
        ).also { logger.debug("Consent Mode: $it") }
    }
}
