/*
 * Serializable pair of a translatable message and its severity level, produced by checks; both
 * parts can be replaced after construction.
 */
package com.sap.aii.ib.bom.mme.cad.validator;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.io.Serializable;

public class CheckMessage implements Serializable {

    private static final long serialVersionUID = 1L;
    private Level severity;
    private BabelMessage message;

    public CheckMessage(final BabelMessage msg, final Level level) {
        this.message = msg;
        this.severity = level;
    }

    /**
     * When no level is given, the message is recorded as an error.
     */
    public CheckMessage(final BabelMessage msg) {
        this.message = msg;
        this.severity = Level.ERROR;
    }

    public Level getSeverity() {
        return this.severity;
    }

    public void setSeverity(final Level severity) {
        this.severity = severity;
    }

    public BabelMessage getMessage() {
        return this.message;
    }

    public void setMessage(final BabelMessage message) {
        this.message = message;
    }

}
