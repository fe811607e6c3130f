/*
 * Wraps the package's upload failures as subclasses of one exception, each building a BabelMessage
 * whose key is RB plus a fixed suffix. Most pass the cause's message as the argument and keep the
 * cause, and some add an assistance message.
 */
package com.sap.aii.upload.sap;

import com.sap.aii.upload.api.UploadException;
import com.sap.aii.util.misc.api.BabelMessage;
import com.sap.aii.util.misc.api.IBaseException;
import com.sap.mdi.MetaDataAccessFunctionNotFoundException;
import com.sap.mdi.ObjectFactoryException;
import com.sap.mw.jco.JCO;

/**
 * Exceptions of the <CODE>SAPUpload</CODE> class package.
 */
public class SAPUploadException extends UploadException {
    /**
     * Prefix of every message key here; each nested class appends its own suffix, such as
     * "JCO_ERROR".
     */
    private static final String RB = "com.sap.aii.upload.sap.rb_exception.";

    /**
     * Package-private, so only code in this package creates these; e may be null, as
     * IllegalDocuLink passes.
     */
    SAPUploadException(BabelMessage mess, Throwable e) {
        super(mess, e);
    }

    public static class JCOError extends SAPUploadException {
        JCOError(JCO.Exception e) {
            super(new BabelMessage(RB + "JCO_ERROR", e.getMessage()), e);
        }

    }

    public static class R3Error extends SAPUploadException {
        R3Error(JCO.Exception e) {
            super(new BabelMessage(RB + "R3_ERROR", e.getMessage()), e);
        }

    }

    public static class MDIError extends SAPUploadException {
        MDIError(ObjectFactoryException e) {
            super(new BabelMessage(RB + "MDI_ERROR", e.getMessage()), e);
        }

    }

    public static class RfcNotFound extends SAPUploadException {
        RfcNotFound(MetaDataAccessFunctionNotFoundException e) {
            super(new BabelMessage(RB + "RFC_NOT_FOUND", e.getMessage()), e);
            // Adds a second, argument-free help message alongside the main one.
            setAssistanceMessage(new BabelMessage(RB + "RFC_NOT_FOUND_HELP"));
        }

    }

    public static class BufferInitFailed extends SAPUploadException {

        public BufferInitFailed(Throwable e) {
            super(new BabelMessage(RB + "BUFFER_INIT_FAILED"), e);
            // Only causes implementing IBaseException carry a BabelMessage to reuse as assistance;
            // other causes get none.
            if (e instanceof IBaseException) {
                setAssistanceMessage(((IBaseException) e).getBabelMessage());
            }
        }

    }

    public static class IllegalDocuLink extends SAPUploadException {

        public IllegalDocuLink(int pos, int start, int end) {
            // Arguments are the current scan position and the link's start and end offsets, as
            // SAPUploadDocu passes them when links overlap or their anchor tags cannot be found.
            super(new BabelMessage(RB + "DOCU_LINK", new Object[] {
                    new Integer(pos), new Integer(start), new Integer(end) }),
                    null);
        }

    }
}
