/*
 * Keeps a request's target, JSON body and method as plain strings, filled by chained setters that
 * return the object. Nothing checks them, so any field stays null until it is set.
 */
package com.welveza.radio.hawaii.fm.ObjectUtil;

/**
 * A request for the worker: where it goes, its JSON body and its method.
 */
public final class RequestObject extends BaseModel {
    private String serverUrl;
    private String json;
    private String requestType;

    public final String getServerUrl() {
        return serverUrl;
    }

    public final String getJson() {
        return json;
    }

    /**
     * Kept as free text, with no check against a fixed set of methods.
     */
    public final String getRequestType() {
        return requestType;
    }

    public final RequestObject setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
        return this;
    }

    public final RequestObject setJson(String json) {
        this.json = json;
        return this;
    }

    public final RequestObject setRequestType(String requestType) {
        this.requestType = requestType;
        return this;
    }
}
