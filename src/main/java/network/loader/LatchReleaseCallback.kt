package network.loader

import java.util.concurrent.CountDownLatch

/** Releases the latch once the job completes. */
class LatchReleaseCallback(
    private val mode: Int,
    private val latch: CountDownLatch,
) : (Throwable?) -> Unit {
    override fun invoke(e: Throwable?) {
        // Counts down on any completion, whether normal, failed or cancelled.
        latch.countDown()
    }
}
