package com.sap.aii.ib.core.serialization.gen.container;

/**
 * Mapping between XML tags and class properties for containerized objects of the current release.
 */
public interface ContainerTagLibXi70 extends ContainerTagLib {

	/** Container element symbol attribute constant. */
	public final static String ATTR_ELEMSYMBOL = "symbol";

	/** Container element value attribute constant. */
	public final static String ATTR_ELEMVALUE = "value";

	/** Container element mandatory attribute constant. */
	public static final String ATTR_ELEMISMANDATORY = "isMandatory";
	
}
