package com.sap.aii.utilxi.xml.xdom;

/**
 * The Class XPreComment.
 *
 */
public final class XPreComment extends XComment
{

    
    /** The Constant serialVersionUID. */
    private static final long serialVersionUID = 42L;

    /**
     * Instantiates a new x pre comment.
     *
     * @param content the content
     */
    public XPreComment(String content) {
        // A pre-comment carries nothing beyond its content.
        super(content);
    }

    public Object clone()
    {
        // Clone must return this subclass so the pre-comment kind survives copying.
        return new XPreComment(content);
    }

    

}
