package com.sap.aii.adapter.as2.ra.api.exception;

/**
 * Its a exception thrown when Message ID is not incremented after a successful
 * send of same.
 * 
 */
public class DuplicateException extends MDNFailure
{

    private static final long serialVersionUID = 23980534598779845L;
    private final String messageid;

    /**
     * A null id is concatenated as the text "null" into both the message and the modifier.
     */
    public DuplicateException(String messageid)
    {
        super("Duplicate AS2 Message ID: " + messageid);
        this.messageid = messageid;
    }

    public String getDispositionModifierExtension()
    {
        // Unlike the error classes, the modifier embeds the offending id, e.g. "failure: duplicate
        // message id X".
        return "failure: duplicate message id " + messageid;
    }
}
