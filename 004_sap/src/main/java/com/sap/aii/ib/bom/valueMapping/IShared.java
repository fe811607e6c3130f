/*
 * Constants shared by value-mapping service calls: the URI elements for the service and its
 * methods, request parameter names, numeric method codes, result strings and an XML declaration.
 * The nested Methods class turns a method code into its name by using the code as an index into
 * its name array.
 */
package com.sap.aii.ib.bom.valueMapping;

import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.misc.api.ResourceException;

public interface IShared {

    public static final UriElement ValueMappingServiceId = UriElement.getInstanceFromUriString("ValueMappingServices");    
    public static final UriElement ValueMappingMethodId  = UriElement.getInstanceFromUriString("ValueMappingMethods");
    
    public static final String ParameterMethodName      = "MethodName";
    public static final String ParameterTransferString  = "TransferString";
    
    //Methods
    public static final int MIGRATE = 0;
    /**
     * Each code is the index of its name in METHODS, so DELETE (1) maps to "DELETE" and GETGROUP
     * (2) to "GETGROUP".
     */
    public static final int DELETE  = 1;
    public static final int GETGROUP  = 2;
    /**
     * INVALID (2000) is outside 0 to getMethodCount()-1, so getMethod(INVALID) throws.
     */
    public static final int INVALID = 2000;
    
    static final class Methods{
        
        private static final String[] METHODS = {"MIGRATE", "DELETE", "GETGROUP"};
        
        /**
         * @param number
         * @return defined method depending on the given Number
         * @throws ResourceException
         */
        public static String getMethod(int number) throws ResourceException{
            // With three names the valid range is 0..2; for 3 or -1 the method throws a
            // ResourceException whose message carries the number as text.
            if(number >=0 && number<getMethodCount())
                return METHODS[number];
            throw new ResourceException(ValueMappingException.INVALID_METHOD_NUMBER(""+number));
        }//getMethod
        
        public static final int getMethodCount(){
            return METHODS.length;
        }
    }//Methods
    
    public static final String SUCCESS = "SUCCESS";
    public static final String ERROR   = "ERROR";

    public static final String XML_DECLARATION =
                     "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>";
		
}
