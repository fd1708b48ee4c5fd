/*
 * Immutable event record built through EventBuilder. The builder collects mode, event type, label
 * and JSON value, and build copies them into a new TrackEvent.
 */
package com.talnorex.android.datacollect.model.bean;

/**
 * 一条事件：上报方式（mode）、事件类型、标签和事件数据的JSON，与数据库表的列一一对应
 */
public class TrackEvent {
    private int mode;
    private int eventType;
    private String label;
    /**
     * Holds the event data as JSON text. InstantEvent parses it back into an object before
     * sending.
     */
    private String value;

    private TrackEvent(EventBuilder builder) {
        mode = builder.mode;
        eventType = builder.eventType;
        label = builder.label;
        value = builder.value;
    }

    public int getMode() {
        return mode;
    }

    public int getEventType() {
        return eventType;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    /**
     * Unset fields stay 0 or null. The builder can be reused, and later setter calls do not change
     * events already built.
     */
    public static class EventBuilder {
        private int mode;
        private int eventType;
        private String label;
        private String value;

        public EventBuilder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public EventBuilder setEventType(int eventType) {
            this.eventType = eventType;
            return this;
        }

        public EventBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public EventBuilder setValue(String value) {
            this.value = value;
            return this;
        }

        public TrackEvent build() {
            return new TrackEvent(this);
        }
    }
}
