package com.sap.aii.adapter.as2.ra.api.pdu;

import com.sap.aii.adapter.as2.ra.trace.ITrace;
import com.sap.aii.adapter.as2.ra.trace.TraceFactory;

import javax.servlet.http.HttpServletRequest;

/**
 * This class holds the AS2 name or the AS2 identification. 
 *
 */
public class AS2Name
{
    /** tracing mechanism */    
    private static final ITrace TRACE = TraceFactory.getTrace(AS2Name.class.getName());
    /** as2 name to use */        
    private String as2Name;    

    /**
     * Creates an instance of this class with the specified as2 name as a String input.
     * 
     * The String will be translated in either a AS2Text or AS2QuotedText. If the name
     * is already properly quoted with ", it will be recognized and processed correctly.
     * 
     * @param name the as2 name
     */
    public AS2Name(String name)
    {
        final String SIGNATURE = "AS2Name(String name)";        
        TRACE.entering(SIGNATURE,name);

        // Order matters. A name that is valid plain AS2 text is kept unchanged, and only otherwise
        // is it quoted. "Partner A" contains a space, so it is stored as "\"Partner A\"".
        if( isAS2Text(name)) {
           as2Name = name;
        } else if(isAS2QuotableText(name)) {
            // Embedded double quotes get a backslash, so a"b becomes "a\"b".
            as2Name = "\"" + name.replace("\"","\\\"")+ "\"";
        } else {
            throw new UnsupportedAS2NameException(name);
        }
        TRACE.exiting(SIGNATURE);        
    }
    
    /**
     * Extracts the AS2 Name with the specified parameter name from the header of the specified request.
     * 
     * @param request the request to extract the AS2 name from
     * @param parameterName the name of the header to read
     */
    public AS2Name(HttpServletRequest request, String parameterName)
    {
        final String SIGNATURE = "AS2MessageId(HttpServletRequest request)";        
        TRACE.entering(SIGNATURE,request);        

        // The header value is stored without validation. It is null when the request has no such
        // header, as getHeader returns null in that case.
        as2Name =  request.getHeader(parameterName);

        TRACE.exiting(SIGNATURE,this);        
    }

    private static class UnsupportedAS2NameException extends RuntimeException {

        private static final long serialVersionUID = 2579039103694215241L;

        public UnsupportedAS2NameException(String failureString) {
            // The limits named here are those of the quotable-text pattern, which is the last
            // check before this exception.
            super("The name " + failureString + " cannot be represented as AS2-Name, the length must be >=1 and <=128, allowed characters are 0x20 to 0x7E");
        }
    }
    
    /**
     * Returns the content of the as2 name.
     * 
     * @return the content of the as2 name
     */
    public String getAs2Name()
    {
        final String SIGNATURE = "getAs2Name()";        
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, as2Name);        
        return as2Name;
    }
        
    /**
     * Checks if the specified name matches with the AS2 Text definition.
     * @param value An as2 Text to check
     * @return Wether the specified name matches with the AS2 Text definition.
     */
    private boolean isAS2Text(String value)
    {
        final String SIGNATURE = "isAS2Text(String text)";
        TRACE.entering(SIGNATURE, value);
        boolean ret;
        // A value that already starts and ends with a double quote is accepted as is, with no
        // length or character check. A null value throws NullPointerException.
        if( value.startsWith("\"") && value.endsWith("\"") ) 
            ret = true;
        else
            ret = AS2Text.AS2TEXT_PATTERN.matcher(value).matches();
        TRACE.exiting(SIGNATURE, ret);        
        return ret;
    }

    /**
     * Checks if the specified text matches with the AS2 Quotable Text definition.
     * @param value An as2 Text to check
     * @return Wether the specified name matches with the AS2 Quotable Text definition.
     */
    private boolean isAS2QuotableText(String value)
    {
        final String SIGNATURE = "isAS2QuotableText(String text)";
        TRACE.entering(SIGNATURE, value);
        boolean ret = AS2Text.AS2QTEXT_PATTERN.matcher(value).matches();
        TRACE.exiting(SIGNATURE, ret);        
        return ret;
    }
}
