package com.sap.aii.mapping.value.api;

/**
 * Names one side of a value mapping: the context, the issuing agency and the scheme of the
 * values.
 */
public interface IFIdentifier {

	/**
	 * Context, agency and scheme together name one side of a request.
	 */
	String getContext();

	String getAgency();

	String getScheme();
}
