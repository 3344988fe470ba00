/*
 * Turns an event's parameter map into a serialized metrics payload. toJson lazily calls
 * buildPayload, which runs hasRequiredParams first. Only when the Header, Metric and Value entries
 * are present with the right types does buildPayload store a DatadogModel in the inherited model
 * field. toJson then encodes that model once with kotlinx.serialization and caches the text in the
 * inherited json field. If validation fails, model stays null and toJson returns json as it stood.
 */
package com.velsavio.madsandroidsdk.events;

import com.velsavio.madsandroidsdk.events.models.DatadogEventMetric;
import com.velsavio.madsandroidsdk.events.models.DatadogEventModel;
import com.velsavio.madsandroidsdk.events.models.DatadogHeader;
import com.velsavio.madsandroidsdk.events.models.DatadogModel;
import com.velsavio.madsandroidsdk.events.models.EventType;
import com.velsavio.madsandroidsdk.events.models.MetricType;
import com.velsavio.madsandroidsdk.utils.MediationUtils;
import com.velsavio.oneringandroid.logger.LogLevel;

import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;

import kotlinx.serialization.json.Json;
import kotlinx.serialization.json.JsonBuilder;
import kotlinx.serialization.json.JsonKt;

public final class DatadogEvent extends BaseEvent {
    public DatadogEvent(EventType eventType, Event event) {
        super(eventType, event);
    }

    public final String toJson() {
        if (this.model == null) {
            buildPayload();
        }
        DatadogModel datadogModel = this.model;
        // A non-empty json means the model was already encoded, so the cached string is returned
        // without building another Json instance.
        if (datadogModel != null && this.json.length() == 0) {
            Json jsonFormat = JsonKt.Json(Json.Default, DatadogEvent::configureJson);
            this.json = jsonFormat.encodeToString(DatadogModel.Companion.serializer(), datadogModel);
        }
        return this.json;
    }

    public final void buildPayload() {
        if (hasRequiredParams()) {
            // Tags is optional and becomes null unless it is a List; the Value cast cannot fail
            // here because hasRequiredParams already confirmed an Integer.
            DatadogEventMetric it = new DatadogEventMetric(this.event.params.get(EventParam.Tags) instanceof List ? (List) this.event.params.get(EventParam.Tags) : null, ((Integer) this.event.params.get(EventParam.Value)).intValue());
            DatadogHeader it2 = (DatadogHeader) this.event.params.get(EventParam.Header);
            // Joins the header's app id and the event type's value with a dot, e.g. "demo" and
            // "tech_init" give "demo.tech_init".
            String metricName = it2.getAppId() + "." + ((EventType) this.eventType).value;
            DatadogEventModel it3 = new DatadogEventModel(CollectionsKt.listOf(it), this.event.params.get(EventParam.Metric) instanceof MetricType ? (MetricType) this.event.params.get(EventParam.Metric) : null, metricName);
            // The model holds exactly one DatadogEventModel, which holds exactly one
            // DatadogEventMetric built from this event.
            this.model = new DatadogModel(it2, CollectionsKt.listOf(it3));
        }
    }

    /**
     * Checks run in the order Header, Metric, Value, and an absent or wrongly typed entry counts
     * as null. The first failure logs a DEBUG message naming that parameter and returns false
     * without checking the rest.
     */
    public final boolean hasRequiredParams() {
        Object parameterNullOrType = this.event.params.get(EventParam.Header);
        if (parameterNullOrType != null) {
            if (!(parameterNullOrType instanceof DatadogHeader)) {
                parameterNullOrType = null;
            }
        }
        String str = "DatadogEvent - " + ((EventType) this.eventType).value;
        if (parameterNullOrType == null) {
            MediationUtils.INSTANCE.log(LogLevel.DEBUG, str + " - Param Header can not be null.");
            return false;
        }
        Object parameterNullOrType2 = this.event.params.get(EventParam.Metric);
        if (parameterNullOrType2 != null) {
            if (!(parameterNullOrType2 instanceof MetricType)) {
                parameterNullOrType2 = null;
            }
        }
        if (parameterNullOrType2 == null) {
            MediationUtils.INSTANCE.log(LogLevel.DEBUG, str + " - Param Metric can not be null.");
            return false;
        }
        Object parameterNullOrType3 = this.event.params.get(EventParam.Value);
        if (parameterNullOrType3 != null) {
            if (!(parameterNullOrType3 instanceof Integer)) {
                parameterNullOrType3 = null;
            }
        }
        if (parameterNullOrType3 == null) {
            MediationUtils.INSTANCE.log(LogLevel.DEBUG, str + " - Param Value can not be null.");
            return false;
        }
        return true;
    }

    // Configures the Json instance used to serialize the payload.
    public static final Unit configureJson(JsonBuilder builder) {
        // With encodeDefaults off, any property equal to its declared default is omitted from the
        // output.
        builder.setEncodeDefaults(false);
        return Unit.INSTANCE;
    }
}
