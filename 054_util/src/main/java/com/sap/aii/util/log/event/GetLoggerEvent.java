/*
 * Admin event that carries the name of a requested logger along with its source object.
 */
package com.sap.aii.util.log.event;

public class GetLoggerEvent extends LogAdminEvent {
    private String name;

    public GetLoggerEvent(Object source, String name) {
        super(source);
        this.name = name;
    }

    public String getLoggerName() {
        return name;
    }
}
