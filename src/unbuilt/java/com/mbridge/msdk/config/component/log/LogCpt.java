/*
 * Sets up event tracking for the log component. load turns the params map into a LogConfig and
 * builds a Tracker from it. onClose hands that tracker and any metrics settings to the shared
 * MetricsManager and may start it. load must run before onClose, because onClose reads the fields
 * that load sets.
 */
package com.mbridge.msdk.config.component.log;

import com.mbridge.msdk.config.component.base.BaseComponent;
import com.mbridge.msdk.config.component.common.metrics.MetricsManager;
import com.mbridge.msdk.config.component.log.model.LogConfig;
import com.mbridge.msdk.foundation.same.report.FontProvider;
import com.mbridge.msdk.foundation.same.report.FontThreadFactory;
import com.mbridge.msdk.foundation.same.report.ReportHandler;
import com.mbridge.msdk.tracker.AdResponseInfo;
import com.mbridge.msdk.tracker.BidMachineInitializer;
import com.mbridge.msdk.tracker.Tracker;
import com.mbridge.msdk.tracker.network.toolbox.FontRequestResult;

import java.util.Map;

public class LogCpt  extends BaseComponent {

    private LogConfig logConfig;

    Tracker tracker;

    @Override
    public void load(Map<String, Object> params) {
        super.load(params);

        // Event code this component reports under; onClose separately reports "913002".
        eventCode = "913001";

        logConfig = new LogConfig(params);

        // The LogCallbacks(0) filter accepts every event, and the single reporter is registered
        // under the same report method value that chose it.
        tracker = new Tracker.Builder()
                .setBatchSize(logConfig.getBatchSize())
                .setFlushInterval(logConfig.getFlushInterval())
                .setMaxCacheCount(logConfig.getMaxCacheCount())
                .setRetryCount(logConfig.getRetryCount())
                .setRetryInterval(logConfig.getRetryInterval())
                .setFontProvider(new FontProvider())
                .setEventFilter(new LogCallbacks(0))
                .setReportHandler(new ReportHandler())
                .addReporter(logConfig.getReportMethod(), createReporter(logConfig.getReportMethod()))
                .build();
    }

    @Override
    public void onClose() {
        super.onClose();

        MetricsManager.getInstance().setTracker(tracker);

        // A null metrics config leaves MetricsManager's config untouched; a non-null one is set
        // before start, so start already has it.
        if (logConfig.getMetricsConfig() != null) {
            MetricsManager.getInstance().setConfig(logConfig.getMetricsConfig());
        }

        // Metrics start only when the switch equals exactly 1; with any other value the manager
        // only receives the tracker.
        if (logConfig.getMetricsSwitch() == 1) {
            MetricsManager.getInstance().start();
        }

        report("913002", null);
    }

    // Report method 1 uses the alternate endpoint; any other value uses the default one.
    private AdResponseInfo createReporter(int method) {
        if (method == 1) {
            return new AdResponseInfo(new FontThreadFactory((byte) 2), logConfig.getAlternateUrl(), logConfig.getAlternateTimeout());
        } else {
            // Passes 0 where the alternate path passes its configured timeout.
            return new AdResponseInfo(new FontRequestResult(), logConfig.getReportUrl(), 0);
        }
    }

    // Every tracker event is accepted.
    public static boolean isAccepted(BidMachineInitializer event) {
        return true;
    }

}
