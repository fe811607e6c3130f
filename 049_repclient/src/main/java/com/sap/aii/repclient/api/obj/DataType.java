package com.sap.aii.repclient.api.obj;

import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.misc.api.UnexpectedException;

/**
 * A data type available in the ABAP Service Repository. 
 */
public class DataType extends RepObject implements IWsdlObject {
    private final static Logger log = Logger.getLogger(DataType.class.getName());

    /**
     * Create a DataType instance.
     */
    DataType() {
    }

    /**
     * Return the type string.
     * see also {@link com.sap.aii.repclient.api.obj.RepObject#getType()}.
     * 
     * @return type string
     */
    public static String getType() {
        // This string is the object type used in repository keys and selections, so changing it
        // changes which objects are matched.
        return "ifmtypedef";
    }

    /**
     * Return the result attributes of the data type.
     * 
     * @return result attributes
     */
    static String[] getResultAttributes() {
        // The data type adds no attributes of its own, so the base list is returned unchanged.
        return RepObject.getResultAttributes();
    }

    /**
     * Generate the WSDL for this data type.
     * @param control a {@link com.sap.aii.repclient.api.obj.WsdlGenerationControl} object controling WSDL generation
     * @return the WSDL as a string; if the data type contains broken links to other objects,
     * warning messages are written to the WSDL and returned by this method
     * @exception com.sap.aii.repclient.api.obj.RepNotAvailableException  Repository is currently not available
     *
     */
    public String getWsdl(WsdlGenerationControl control) throws RepNotAvailableException {
        try {
            // Any WSDL service failure is logged and rethrown unchecked, so callers only declare
            // RepNotAvailableException.
            return rep.getWsdlService().getWsdl(getKey(), control);
        } catch (WsdlServiceException e) {
        	log.error("IBF.aiibapi.001505", "Unable to get WSDL: ", e);
        	throw new UnexpectedException(e);
        }
    }

    /**
     * Generate the schema for the data type.
     * @param control a {@link com.sap.aii.repclient.api.obj.XsdGenerationControl} object controling WSDL generation
     * @return the WSDL as a string; if the data type are broken links in the schema, warning are
     * written in the schema and return.
     */
    public String getXsd(XsdGenerationControl control) throws RepNotAvailableException  {
        try {
            // Unlike getWsdl, a failure here is rethrown without being logged.
            return rep.getWsdlService().getXsd(getKey(), control);
        } catch (WsdlServiceException e) {
            throw new UnexpectedException(e);
        }
    }
}
