package com.sap.aii.ib.bom.scenario;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.guid.IGUID;

import java.util.ArrayList;

/** Interface Product represents a product of SAP that can be used with the IntegrationBuilder.
 * A three column table consisting of a column named "Caption", a column named "Name", and
 * a column named "Vendor" shall be used in IntegrationBuilder to help a user select the
 * component. The user shall see the value of "Caption" and will then obtain explore the
 * SoftwareComponents into which the class derived from Product can be installed.
 * Especially, the set of interface object types shall be determined in this way.
 * 
 * ATTENTION: The implementation of Product has to take care of uniqueness of instances if
 *            Product instances are instantiated outside of this interface then instances must
 *            be unique otherwise unpredictable behavior is expected.
 */
public interface Product {

    /**
     * Prefix for label keys in the scenario resource bundle.
     */
    public static final String RB = "com.sap.aii.ib.bom.scenario.rb_isrlabels.";

    /**
     * Shared placeholder product with a null id; its name and caption come from the TEMPLATE_NAME
     * resource and its colors from the first three default business role colors.
     */
    public static final Product TEMPLATE =
        new LCRProduct(null,
            BabelMessage.createString(RB + "TEMPLATE_NAME"), ".", ".", "",
            BabelMessage.createString(RB + "TEMPLATE_NAME"), 
            BusinessRoleColor.getDefaultColors()[0], 
            BusinessRoleColor.getDefaultColors()[1],
            BusinessRoleColor.getDefaultColors()[2], "");

    /** Return unique identifier 
     * 
     * @return IGUID  unique id, must be possible to serialize this ID    
     */
    public IGUID getID();

    
    /**
     * Return software component name.
     *
     * @return String  name 
     */
    public String getName();

    /**
     * Return software component vendor name.
     *
     * @return String  vendor 
     */
    public String getVendor();

    /**
     * Return software component version string.
     *
     * @return String  SWC version 
     */
    public String getVersion();

    /**
     * Return software component caption, e.g.
     * "SAP Integration Broker 2.0" for software component SAP-IB for version 2.0 .
     *
     * @return String  SWC caption 
     */
    public String getCaption();

    /**
     * Return software component identifying number.
     *
     * @return String  identifying number 
     */
    public String getIdentifyingNumber();

    /**
     * Return RGB color for business roles.
     * Return three int values that describe a color (red, green blue)
     */
    public int getBusinessRoleColorRed();
    public int getBusinessRoleColorGreen();
    public int getBusinessRoleColorBlue();
    
    /**
     * Return the product line name.
     *
     * @return String  product line 
     */
    public String getProductLine();

    /**
     * Return the software components (ids) beneath the product
     *
     * @return ArrayList, contains elements of type IGUID 
     */
    public ArrayList getSoftwareComponentIds();

    
    /**
     * Index values for access to a one-dim list of Object data, e.g. returned
     * by table.getSelectedValues()
     */
    int INDEX_NAME = 0;
    /**
     * Together with INDEX_NAME these give positions 0 to 4 in one row of selected values, with
     * caption last at 4.
     */
    int INDEX_VENDOR = 1;
    int INDEX_VERSION = 2;
    int INDEX_IDENTIFYING_NUMBER = 3;
    int INDEX_CAPTION = 4;

    
}
