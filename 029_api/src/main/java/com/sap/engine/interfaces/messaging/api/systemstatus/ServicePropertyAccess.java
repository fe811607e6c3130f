package com.sap.engine.interfaces.messaging.api.systemstatus;

/** The messaging service's properties. */
public interface ServicePropertyAccess {

    /** The property's value as a number, or the default when it is not set or no number. */
    int getPropertyAsInteger(String name, int defaultValue);
}
