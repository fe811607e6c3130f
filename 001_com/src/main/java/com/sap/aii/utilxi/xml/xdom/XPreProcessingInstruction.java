package com.sap.aii.utilxi.xml.xdom;

/**
 * The Class XPreProcessingInstruction.
 *
 */
public final class XPreProcessingInstruction extends XProcessingInstruction
{

    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 42L;

    /**
     * Instantiates a new x pre processing instruction.
     *
     * @param target the target
     * @param data the data
     */
    public XPreProcessingInstruction(String target, String data) {
        super(target, data);
    }

    public Object clone()
    {
        // Clone rebuilds the subclass from target and data so the kind is kept.
        return new XPreProcessingInstruction(target, data);
    }

}
