/*
 * Class with no members; it holds no state and offers only the default constructor.
 */
package com.sap.aii.ib.bom.mme.cad.valueprovider.external;

public class ValueProviderService {
}
