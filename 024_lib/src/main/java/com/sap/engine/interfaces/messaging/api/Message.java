package com.sap.engine.interfaces.messaging.api;

/**
 * A message of the messaging system (newer version of
 * com.sap.aii.af.ra.ms.api.Message). The adapter-framework library only
 * passes messages on (in XIMessageRecord); the message members are added by
 * the messaging system's own classes.
 */
public interface Message {
}
