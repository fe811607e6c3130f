package com.sap.aii.ib.gui.mapping;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.mapping.SplitMergeAttributes;
import com.sap.aii.utilxi.log.api.Logger;

/**
 * GUI-side subclass of the BOM mapping parameter.
 */
public final class Parameter extends com.sap.aii.ib.bom.mapping.Parameter {
	private static final Logger log = Logger.getLogger(Parameter.class.getName());

	public Parameter() {
		super();
	}

	public Parameter(XiReference aLink, int aPosition, String aMinoccurs, String aMaxoccurs) {
		super(aLink, aPosition, aMinoccurs, aMaxoccurs);
	}

	/**
	 * Copies each BOM parameter into a GUI-side Parameter with the same reference, position and
	 * occurrence bounds. A null array gives null, and an empty array gives an empty one.
	 */
	private static Parameter[] convert(com.sap.aii.ib.bom.mapping.Parameter[] bomParameters) {
		if (bomParameters == null)
			return null;
		Parameter[] params = new Parameter[bomParameters.length];
		for (int i = 0; i < params.length; i++) {
			com.sap.aii.ib.bom.mapping.Parameter bomParameter = bomParameters[i];
			params[i] = new Parameter(bomParameter.getXiReference(), bomParameter.getPosition(), bomParameter.getMinoccurs(), bomParameter.getMaxoccurs());
		}
		return params;
	}

	/**
	 * Constructs an array of parameters. 
	 * 
	 * @param paramInfos the array of parameter infos to take parameters from.
	 * @param refs the array of XI references which are assigned to the parameters.
	 */
	public static Parameter[] create(SplitMergeAttributes.Parameter[] paramInfos, XiReference[] refs) {
		// The BOM factory builds the parameters, and the result is then converted so callers get
		// GUI-side instances.
		return convert(com.sap.aii.ib.bom.mapping.Parameter.create(paramInfos, refs));
	}

	public static SplitMergeAttributes.Parameter[] createParamInfos(Parameter[] parameters) {
		// GUI parameters are BOM parameters by inheritance, so they are passed straight through
		// without conversion.
		return com.sap.aii.ib.bom.mapping.Parameter.createParamInfos(parameters);
	}

	/**
	 * creates an array of parameters derived from the parameters of an XI object.
	 * 
	 * @param object contains the parameters to take name information from.
	 * @param roleId is used to set the role id for the created parameters.
	 * @return the created parameters.
	 */
	public static Parameter[] createParameters(XiObject object, String roleId) {
		// Same pattern as create: build on the BOM side, then convert to the GUI-side type.
		return convert(com.sap.aii.ib.bom.mapping.Parameter.createParameters(object, roleId));
	}
}
