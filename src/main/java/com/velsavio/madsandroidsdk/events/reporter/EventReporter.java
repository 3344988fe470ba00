/*
 * Holds a process-wide registry of reporters keyed by ReporterType, plus the API key set once by
 * MediationState.startReporting, and forwards sampled events to the DataDogEvent reporter.
 */
package com.velsavio.madsandroidsdk.events.reporter;

import com.velsavio.madsandroidsdk.events.DatadogEvent;
import com.velsavio.madsandroidsdk.events.EventParam;
import com.velsavio.madsandroidsdk.events.models.EventType;
import com.velsavio.oneringandroid.logger.LogLevel;

import java.util.LinkedHashMap;

import kotlin.random.Random;

public final class EventReporter {

    public final static EventReporter instance = new EventReporter();

    public static String apiKey;
    public static final LinkedHashMap<ReporterType, Reporter> reporters = new LinkedHashMap<>();

        public static void report(DatadogEvent event) {
            // Without a registered reporter, startReporting has not yet run and the event is
            // dropped.
            Reporter reporter = reporters.get(ReporterType.DataDogEvent);
            if (reporter != null) {
                // The event is sent with a probability of SampleRate percent; 100 when it is not set.
                Object sampleRateParam = event.event.params.get(EventParam.SampleRate);
                int sampleRate = sampleRateParam instanceof Integer ? (Integer) sampleRateParam : 100;
                if (sampleRate > 0) {
                    // nextInt returns 0 to 99, so a rate of 25 passes for 25 of the 100 values; a
                    // rate of 100 or more always sends.
                    if (Random.Default.nextInt(0, 100) < sampleRate) {
                        ((MetricsReporter) reporter).sendEvent(event);
                        return;
                    }
                }

                LogLevel logLevel = LogLevel.DEBUG;
                EventType eventName = (EventType) event.eventType;
                Object sampleRateValue = event.event.params.get(EventParam.SampleRate);
                if (!(sampleRateValue instanceof Integer)) {
                    sampleRateValue = null;
                }
            }
        }

}
