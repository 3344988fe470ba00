/*
 * Wraps an ApsAd as a task for ApsAsyncUtil. run() returns ApsUtils.Companion.a applied to the ad,
 * and onExecutionCompleted passes the ad, the ApsResult and the returned value to
 * ApsUtils.Companion.b.
 */
package ads.bridge;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.util.ApsUtils;
import com.amazon.aps.shared.util.ApsAsyncUtil;
import com.amazon.aps.shared.util.ApsResult;

public final class ApsAdTask implements ApsAsyncUtil.ApsReturnRunnable, ApsAsyncUtil.ApsExecutionListener {

    public final ApsAd ad;

    public ApsAdTask(ApsAd ads) {
        super();
        ad = ads;
    }

    @Override
    public void onExecutionCompleted(ApsResult result, Object obj) {
        // The completed value must be a Boolean or null; any other type throws ClassCastException
        // here.
        ApsUtils.Companion.b(ad, result, (Boolean) obj);
    }

    @Override
    public Object run() {
        return ApsUtils.Companion.a(ad);
    }
}
