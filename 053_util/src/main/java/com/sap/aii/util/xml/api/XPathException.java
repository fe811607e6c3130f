/*
 * Exception type whose single constructor passes a message string on to BaseException.
 */
package com.sap.aii.util.xml.api;

import com.sap.aii.util.misc.api.BaseException;

public class XPathException extends BaseException
{
    private static final long serialVersionUID = 42;

    public XPathException(String mess)
    {
        super(mess);
    }

}
