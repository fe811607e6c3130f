/*
 * Signals an encoding editor problem.
 */
package com.sap.aii.ib.gui.xmleditor.doc;

public class EncodingProblemException extends EditorProblemException{

    /**
     * A non-null resolver handles the problem when resolve() runs.
     */
    public EncodingProblemException(IProblemResolver resolver){
        super(resolver);
    }
}
