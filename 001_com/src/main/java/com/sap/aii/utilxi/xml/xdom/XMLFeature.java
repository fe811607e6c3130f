package com.sap.aii.utilxi.xml.xdom;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;

/**
 * The Interface XMLFeature.
 */
public interface XMLFeature extends XCloneable, Serializable
{
        
    /**
     * Write.
     *
     * @param out the out
     * @throws IOException Signals that an I/O exception has occurred.
     */
    public void write(Writer out) throws IOException;

}
