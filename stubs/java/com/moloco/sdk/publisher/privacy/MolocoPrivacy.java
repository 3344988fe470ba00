// Stand-in for the Moloco SDK: only the privacy settings value AdMobPrivacy builds through its (Boolean, Boolean, Boolean) constructor.
package com.moloco.sdk.publisher.privacy;

public final class MolocoPrivacy {
    private MolocoPrivacy() {}

    /** Each flag null when not set. */
    public static final class PrivacySettings {
        private final Boolean isUserConsent;
        private final Boolean isAgeRestrictedUser;
        private final Boolean isDoNotSell;

        public PrivacySettings(Boolean isUserConsent, Boolean isAgeRestrictedUser, Boolean isDoNotSell) {
            this.isUserConsent = isUserConsent;
            this.isAgeRestrictedUser = isAgeRestrictedUser;
            this.isDoNotSell = isDoNotSell;
        }
    }
}
