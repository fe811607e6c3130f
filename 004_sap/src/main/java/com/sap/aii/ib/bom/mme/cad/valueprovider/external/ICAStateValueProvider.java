/*
 * Contract returning an array of string values for a given attribute type name.
 */
package com.sap.aii.ib.bom.mme.cad.valueprovider.external;

public interface ICAStateValueProvider {
    public String[] getValues(String attribType);
}
