/*
 * Base for log administration events; its package-private constructor limits subclasses to this
 * package.
 */
package com.sap.aii.util.log.event;

import java.util.EventObject;

public class LogAdminEvent extends EventObject {

    LogAdminEvent(Object source) {
        super(source);
    }
}
