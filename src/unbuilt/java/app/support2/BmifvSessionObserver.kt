package app.support2

import android.content.Context
import io.bidmachine.BidMachineSharedPreferenceKt
import io.bidmachine.SessionManager

class BmifvSessionObserver : SessionManager.Observer {

    var context: Context? = null
    var ttlSessionCount: Int = 0
    var bmifv: String? = null

    // On each session start, counts down the BMIFV TTL and regenerates the BMIFV once it runs out.
    override fun onSessionEvent(status: SessionManager.Status) {
        // Does nothing until context is set, and only START events count.
        if (status == SessionManager.Status.START) context?.let { context ->
            BidMachineSharedPreferenceKt.decreaseBMIFVTtlSessionCountRemaining(context)
            // The stored count drops on every start, but a ttlSessionCount of zero or less never
            // regenerates the BMIFV.
            if (ttlSessionCount > 0 && BidMachineSharedPreferenceKt.getBMIFVTtlSessionCountRemaining(context) <= 0) {
                bmifv = BidMachineSharedPreferenceKt.generateBMIFV(context, ttlSessionCount)
            }
        }
    }
}
