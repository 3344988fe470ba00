/*
 * Builds a privacy API wrapper from the context captured at construction and ignores the invoke
 * argument. Kind 0 yields a measurement wrapper; kind 1 and any other kind yield topics wrappers,
 * with 0 and 1 respectively.
 */
package app.measurement

import android.adservices.measurement.MeasurementManager
import android.adservices.topics.TopicsManager
import android.content.Context
import app.topics.TopicsApiImpl
import java.util.Objects
import kotlin.jvm.internal.Lambda

class PrivacyManagerFactory(
    val context: Context,
    val kind: Int,
) : Lambda<Any>(1), Function1<Context, Any> {
    override operator fun invoke(p1: Context): Any {
        return when (kind) {
            0 -> MeasurementApiImpl(Objects.requireNonNull(MeasurementManager.get(context)))
            1 -> TopicsApiImpl(TopicsManager.get(context), 0)
            else -> TopicsApiImpl(TopicsManager.get(context), 1)
        }
    }
}
