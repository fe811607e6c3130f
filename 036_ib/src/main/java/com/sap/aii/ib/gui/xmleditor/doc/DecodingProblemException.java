/*
 * Signals a decoding editor problem.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

/**
 *
 * indicates decoding issues
 */
public class DecodingProblemException extends EditorProblemException{

    /**
     * The resolver may be null; resolve() then throws SilentCancellationException.
     */
    public DecodingProblemException(IProblemResolver resolver){
        super(resolver);
    }
}
