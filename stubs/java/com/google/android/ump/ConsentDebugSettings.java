// Stand-in for Google's User Messaging Platform (UMP), which is not served here: see
// UserMessagingPlatform. The debug geography (0 disabled, 1 EEA, 2 not EEA) applies only on a
// test device: one whose hashed id (MD5 of ANDROID_ID, upper-case hex) was added.
package com.google.android.ump;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

public class ConsentDebugSettings {
    final int debugGeography;
    final boolean testDevice;

    private ConsentDebugSettings(Builder b) {
        debugGeography = b.debugGeography;
        testDevice = b.testDeviceHashedIds.contains(hashedDeviceId(b.context));
    }

    static String hashedDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(String.valueOf(androidId).getBytes());
            return String.format("%032X", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static class Builder {
        private final Context context;
        private int debugGeography;
        private final Set<String> testDeviceHashedIds = new HashSet<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setDebugGeography(int geography) {
            debugGeography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            testDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
