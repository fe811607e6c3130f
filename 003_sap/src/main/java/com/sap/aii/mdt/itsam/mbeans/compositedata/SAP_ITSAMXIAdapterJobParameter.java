/*
 * Pairs a parameter description object with its value kept as a String; both are null until set,
 * and the value is not checked against the description.
 */
package com.sap.aii.mdt.itsam.mbeans.compositedata;

public class SAP_ITSAMXIAdapterJobParameter implements java.io.Serializable {
	private SAP_ITSAMXIAdapterJobParameterDescription ParameterDescr = null;
	private String ParameterValue = null;

	
	
	public SAP_ITSAMXIAdapterJobParameterDescription getParameterDescr() {
		return ParameterDescr;
	}

	public void setParameterDescr(
			SAP_ITSAMXIAdapterJobParameterDescription parameterDescr) {
		ParameterDescr = parameterDescr;
	}

	public String getParameterValue() {
		return ParameterValue;
	}

	public void setParameterValue(String parameterValue) {
		ParameterValue = parameterValue;
	}
}
