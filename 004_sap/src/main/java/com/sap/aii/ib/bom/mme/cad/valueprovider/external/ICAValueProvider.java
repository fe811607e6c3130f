/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package com.sap.aii.ib.bom.mme.cad.valueprovider.external;

public interface ICAValueProvider {

}
