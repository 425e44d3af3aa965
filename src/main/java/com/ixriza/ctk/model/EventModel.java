package com.ixriza.ctk.model;

/**
 * One packed event: the report it goes to (whatName), its JSON data, and its database row id once
 * stored (0 before).
 */
public class EventModel {
    private long id;
    private String whatName;
    private String data;

    public EventModel(String data) {
        this.data = data;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getWhatName() {
        return whatName;
    }

    public void setWhatName(String whatName) {
        this.whatName = whatName;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{id=" + id + ", what=" + whatName + ", data=" + data + "}";
    }
}
