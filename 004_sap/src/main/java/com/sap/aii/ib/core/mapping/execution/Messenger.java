/*
 * Sink for messages at a level, with an optional throwable; isLoggable lets a caller check a level
 * before adding a message.
 */
package com.sap.aii.ib.core.mapping.execution;

import com.sap.aii.utilxi.log.api.Level;

public interface Messenger {
    void addMessage(Level level, String text, Throwable throwable);
    void addMessage(Level level, String text);
    boolean isLoggable(Level level);
}
