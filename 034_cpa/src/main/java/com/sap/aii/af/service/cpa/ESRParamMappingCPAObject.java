package com.sap.aii.af.service.cpa;

/**
 * Interface marking generic ESR CPA Objects created for the mapping parameters.
 * Custom implementations can be attributed with either Direction.IMPORT or Direction.EXPORT type
 * 
 */
public interface ESRParamMappingCPAObject extends MappingParamCPAObject {
	/**
	 * Compile-time constants, so the enum constructors below can use them, and getTypeFromString
	 * matches against them.
	 */
	String IMPORT_DIRECTION = "import";
	String EXPORT_DIRECTION = "export";

	/**
	 * This type differentiates between the IMPORT and EXPORT type 
	 * parameters of the ESR mapping objects.
	 * 
	 */
	enum Direction {
		/**
		 * Import parameter type direction
		 */
		IMPORT(IMPORT_DIRECTION), 
		
		/**
		 * Export parameter type direction 
		 */
		EXPORT(EXPORT_DIRECTION);
		
		// the actual string representation of the type
		private String direction;

		/**
		 * Inside this interface, this nested enum hides the package Direction class, so
		 * getParamDirection returns this enum.
		 */
		private Direction(String type) {
			this.direction = type;
		}
		
		/**
		 * Returns the lowercase string, "import" or "export", not the constant name.
		 */
		public String toString() {
			return direction;
		}
		
		/**
		 * Exact and case-sensitive, without trimming: "Import" or " import" gives null, the same
		 * as a null or unknown string. It never throws.
		 */
		public static Direction getTypeFromString(String type) {
			if (type == null) {
				return null;
			}
			
			if (type.equals(IMPORT_DIRECTION)) {
				return IMPORT;
			}
			
			if (type.equals(EXPORT_DIRECTION)) {
				return EXPORT;
			}
			
			return null;
		}
	}

	/**
	 * This attribute gives the software component version id.
	 * 
	 * @return the software component version id
	 */
	public String getSWCVGUID();

	/**
	 * This attribute gives the mapping id.
	 * 
	 * @return the mapping id
	 */
	public String getMappingGUID();

	/**
	 * This attribute gives the operation mapping parameter name.
	 * 
	 * @return the operation mapping parameter name.
	 */
	public String getOperationMappingParamName();

	/**
	 * This attribute gives the version count of the operation mapping being processed. 
	 * Starting of a parameter with '$' indicates that it is a collator parameter. 
	 * For an ESR parameter, the value of this will be the number of source messages for the operation mapping.
	 * 
	 * @return the version count
	 */
	public int getSPVersion();

	/**
	 * This attribute gives the step number to which the parameter belongs.
	 * Starting of a parameter with '$' indicates that it is a collator parameter. 
	 * For an ESR parameter, the value of this will be the step number of the operation mapping.
	 * 
	 * @return the step number
	 */
	public int getStep();
	/**
	 * Gives the direction setting of the type of Parameters defined in the ESR.
	 * 
	 * @return the IMPORT or EXPORT direction setting
	 */
	public int getDirection();

	/**
	 * Gives the direction setting of the type of Parameters defined in the ESR.
	 * 
	 * @return the IMPORT or EXPORT direction setting
	 */
	public Direction getParamDirection();


	/**
	 * Used by the implementation to set the value of a parameter.
	 * 
	 * @param paramValue value of the parameter
	 */
	public void setParamValue(String paramValue);
		
	/**
	 * Used by the implementation to set the type of the parameter.
	 * 
	 * @param paramType the type of the parameter
	 */
	public void setParamType(String paramType);
}
