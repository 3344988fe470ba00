/*
 * Implements one Function0 whose result is chosen by caseIndex, using the Context captured at
 * construction on each call. Index 0 returns a last known location or null. Index 1 builds device
 * info and wraps it through MdnsKt.wrap, while index 2 returns the unwrapped device info. Index 3
 * builds a placeholder view with a click listener, and any other index builds an ad container
 * view.
 */
package io.bidmachine

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.os.Process
import app.support2.DeviceInfo2
import kotlin.jvm.functions.Function0
import listeners.PlaceholderClickListener
import mdns.MdnsKt
import views.AdContainerView
import views.PlaceholderView

class ContextLambda(private val context: Context, private val caseIndex: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (caseIndex) {
            0 -> {
                var location: Location? = null
                // A result of 0 means the permission is granted; a check that throws yields null,
                // which is treated like a denial, so null is returned.
                val hasPermission: Boolean? = try {
                    context.checkPermission("android.permission.ACCESS_COARSE_LOCATION", Process.myPid(), Process.myUid()) == 0
                } catch (e: Throwable) {
                    null
                }
                if (hasPermission != true) {
                    return location
                }
                // Any Exception raised during the lookup leaves location null instead of
                // propagating.
                try {
                    val manager = try {
                        context.getSystemService("location") as? LocationManager
                    } catch (e: Throwable) {
                        null
                    }
                    if (manager != null) {
                        // On API 34 and above, the fused provider is queried directly; older
                        // versions ask for the best provider under empty Criteria, which can be
                        // null and then skips the lookup.
                        val provider = if (Build.VERSION.SDK_INT >= 34) {
                            "fused"
                        } else {
                            manager.getBestProvider(Criteria(), false)
                        }
                        if (provider != null) {
                            var lastKnownLocation = manager.getLastKnownLocation(provider)
                            if (lastKnownLocation == null) {
                                val allProviders = manager.getAllProviders()
                                // With one provider or none there is no alternative to try, so
                                // null is returned.
                                if (allProviders.size <= 1) {
                                    return location
                                }
                                // Fall back to the first other provider that has a last known location
                                for (otherProvider in allProviders) {
                                    if (otherProvider != null && otherProvider != provider) {
                                        lastKnownLocation = manager.getLastKnownLocation(otherProvider)
                                        if (lastKnownLocation != null) {
                                            break
                                        }
                                    }
                                }
                            }
                            // This can still be null when no other provider had a last known
                            // location.
                            location = lastKnownLocation
                        }
                    }
                } catch (e: Exception) {
                }
                location
            }
            1 -> MdnsKt.wrap(DeviceInfo2.create(context))
            2 -> DeviceInfo2.create(context)
            // Each invocation creates a new view with its own new click listener.
            3 -> PlaceholderView(context).apply { setOnClickListener(PlaceholderClickListener()) }
            else -> AdContainerView(context)
        }
    }
}
