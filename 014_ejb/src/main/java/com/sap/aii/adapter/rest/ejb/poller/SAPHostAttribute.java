/*
 * Stores an on/off flag and a header name as two parameters under the fixed attribute id
 * "saphost". The name defaults to "SAP-HOST" and carries a condition requiring the flag to be 1.
 */
package com.sap.aii.adapter.rest.ejb.poller;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;

/**
 * Optional HTTP header that identifies the sender as an SAP host.
 */
public class SAPHostAttribute extends ComplexAttributeImpl {

    /**
     * Unlike the other attributes, this one takes no id argument and always passes "saphost".
     */
    public SAPHostAttribute() {
        super("saphost");
    }

    public boolean isSetSAPHostHeader() {
        return setSAPHostHeader;
    }

    public String getSAPHostHeaderName() {
        return SAPHostHeaderName;
    }

    @Override
    protected String getGroupName() {
        return "SAP Host configuration";
    }


    /**
     * Defaults to "0". The header name parameter's condition checks this flag for "1".
     */
    @Parameter(name = "setSAPHostHeader", label = "Identify as SAP Host", deflt = "0")
    private boolean setSAPHostHeader;

    /**
     * Required and defaulted to "SAP-HOST", but conditioned on the flag being set.
     */
    @Parameter(name = "sapHostHeaderName", label = "HTTP Header name to identify SAP Host(default is SAP-HOST)", deflt = "SAP-HOST", required = true, conditions = {
                                                                                                                     @Condition(attribute = "setSAPHostHeader", value = "1")
    })
    private String SAPHostHeaderName;

}
