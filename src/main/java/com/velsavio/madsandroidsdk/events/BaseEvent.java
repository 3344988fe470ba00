package com.velsavio.madsandroidsdk.events;

import com.velsavio.madsandroidsdk.events.models.DatadogModel;

/**
 * An event of one type with its params; a subclass builds the model and its JSON once.
 */
public abstract class BaseEvent {
    public final Enum<?> eventType;
    public final Event event;
    public DatadogModel model;
    public String json = "";

    protected BaseEvent(Enum<?> eventType, Event event) {
        this.eventType = eventType;
        this.event = event;
    }
}
