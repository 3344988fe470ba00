/*
 * Keys for an event's parameter map; DatadogEvent reads Header, Metric, Value and Tags.
 */
package com.velsavio.madsandroidsdk.events;

public enum EventParam {
    AppId,
    AppVersion,
    Environment,
    Platform,
    Header,
    Metric,
    Value,
    SampleRate,
    Tags
}
