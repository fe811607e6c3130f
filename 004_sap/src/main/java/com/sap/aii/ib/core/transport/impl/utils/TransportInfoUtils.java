package com.sap.aii.ib.core.transport.impl.utils;

import com.sap.aii.ib.core.transport.api.transportInfo.TpContentInfo;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.guid.IGUID;

/**
 * Utility class for handling Transport Information objects.
 *
 */
public class TransportInfoUtils {
    private static final String HTML = "<HTML>";
    private static final String HTML_END = "</HTML>";
    private static final String HTML_BODY =  "<BODY>";
    private static final String HTML_BODY_END =  "</BODY>";
    
    /**
     * Constructor made private since this is a utils class.
     */
    private TransportInfoUtils() {
        
    }
    
    
    /**Encapsulates a Java String object into <HTML><BODY> and </BODY></HTML> statements such
     * that it can be used as a String with HTML content.
     * 
     * @param str - The String object to be encapsulated.
     * @return - The encapsulated string object.
     */
    public static final String encapsulateStringInHTML(String str) {
        // A null str is rendered as the text "null" by string concatenation; str is not escaped.
        return HTML + HTML_BODY + str + HTML_BODY_END + HTML_END;
    }
    
    
    /**Returns an empty Transport Information object for use in scenarios where the 
     * Transport Information is irrelevant. Only the object's GUID is set in the 
     * returned object.
     * 
     * @param guid IGUID object ID.
     * @return Empty TpInformation.
     */
    public static final TpInformation getEmptyTpInfo(IGUID guid) {
        // All content fields are null, false or -1; callers must not rely on any of them except
        // the GUID.
        final TpContentInfo cInfo = new TpContentInfo(null, null, null, -1,  
                null, false, null, null, 
                false, false, 
                false, null, null, null, 
                null, null, null, false);
        
        return new TpInformation(guid, cInfo, null, null, 
                null, null, null, null, null, null);
    }
    
}
