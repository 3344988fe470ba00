/*
 * Helpers for retry delays, elapsed time and activity checks, plus package name and app version
 * read on first use and cached, where an empty string means not yet read.
 */
package com.velsavio.oneringandroid.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import kotlin.math.pow

object Utils {
    private var cachedBundleId = ""
    private var cachedAppVersion = ""

    /**
     * Delay doubles from 100 with each retry: 0 retries gives 100, 3 gives 800.
     */
    fun calculateExponentialBackoffDelay(numRetries: Int): Long = (100.0 * 2.0.pow(numRetries)).toLong()

    fun getAppVersion(context: Context): String {
        if (cachedAppVersion.isEmpty()) {
            try {
                // API 33 and above need the PackageInfoFlags overload, while older versions take
                // int flags.
                cachedAppVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.packageManager?.getPackageInfo(getBundleId(context), PackageManager.PackageInfoFlags.of(0))?.versionName ?: ""
                } else {
                    context.packageManager?.getPackageInfo(getBundleId(context), 0)?.versionName ?: ""
                }
            } catch (e: PackageManager.NameNotFoundException) {
            }
        }

        // Stays empty when the package is not found, so later calls try again.
        return cachedAppVersion
    }

    fun getBundleId(context: Context): String {
        if (cachedBundleId.isEmpty()) {
            cachedBundleId = context.packageName ?: ""
        }
        return cachedBundleId
    }

    fun isActivityValidForUIOperations(activity: Activity) =
        !activity.isDestroyed && !activity.isFinishing

    /**
     * Gives fractional seconds: 1500 ms elapsed gives 1.5.
     */
    fun timeIntervalInSeconds(startTimeInMillis: Long) = (System.currentTimeMillis() - startTimeInMillis) / 1000.0
}
