package com.sap.aii.af.service.cpa;

/**
 * Mapping Parameter.
 */
public interface MappingParamCPAObject extends CPAObject {

	/**
	 * These strings are the wire values of Type. They must stay equal to the constructor arguments
	 * in Type, or getTypeFromString and toString will disagree.
	 */
	public final static String SIMPLE_INTEGER = "xsd:integer";
	public final static String SIMPLE_STRING = "xsd:string";
	public final static String ADAPTER = "XILINKCHAN";

    /**
     * Returns the parameter name of this MappingParamCPAObject.
     * 
     * @return the parameter name of this MappingParamCPAObject.
     */
    public String getParamName();

    /**
     * Returns the parameter type of  this MappingParamCPAObject.
     * 
     * @return the parameter type of this MappingParamCPAObject.
     */
    public Type getParamType();

    public enum Type {

        /**
         * Each constant carries its external string. For example, INT.toString() returns
         * "xsd:integer", not "INT".
         */
        INT("xsd:integer"), STRING("xsd:string"), CHANNEL("XILINKCHAN");

        private String mystr;

        Type(String mystr) {
            this.mystr = mystr;
        }

        /**
         * Returns the external string rather than the constant name, so valueOf(toString()) does
         * not round-trip.
         */
        public String toString() {
            return mystr;
        }
      
    
        /**
         * This is the reverse of toString. Matching is exact and case-sensitive, for example
         * "xsd:integer" gives INT.
         */
        public static Type getTypeFromString(String type) {
        	// Both null input and an unrecognised string give null instead of an exception, so
        	// callers must check for null.
        	if (type == null) return null;
    		if (type.equals(SIMPLE_STRING)) {
    			return Type.STRING;
    		} else if (type.equals(SIMPLE_INTEGER)) {
    			return Type.INT;
    		} else if (type.equals(ADAPTER)) {
    			return Type.CHANNEL;
    		} else {
    			return null;
    		}
    	}
    }
    
    /**
     * Returns the parameter value of this MappingParamCPAObject.
     * 
     * @return the parameter value of this MappingParamCPAObject.
     */
    public String getParamValue();

}
