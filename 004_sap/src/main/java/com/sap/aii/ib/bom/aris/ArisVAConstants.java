/*
 * Holds the string keys used for field names and attribute labels, and decides through isName
 * whether a field name counts as a name field. The class is final and its only constructor is
 * private, so it is used only through its static members.
 */
package com.sap.aii.ib.bom.aris;

public final class ArisVAConstants {
    
    private ArisVAConstants () {
    }
    
   
    public static final String MODELNAME = "MODELNAME";
    public static final String LABEL_ATTR_30_1 = "ATTR_30-1";
    public static final String OBJDEFNAME = "OBJDEFNAME";
    public static final String LABEL_ATTR_25_1 = "ATTR_25-1";
    public static final String COMDEFNAME = "COMDEFNAME";
    public static final String LABEL_ATTR_27_1 = "ATTR_27-1";
    public static final String TEXTDEFNAME ="TEXTDEFNAME";
    public static final String LABEL_ATTR_28_1 = "ATTR_28-1";
    public static final String FONTNAME = "FONTNAME";
    public static final String LABEL_ATTR_12_1 = "ATTR_12-1";
    public static final String CONFIGURATIONDESC = "CONFIGURATIONDESC";
    public static final String CONFIGURATIONNAME = "CONFIGURATIONNAME";
    
    public static final String LABEL_NAME = "NAME";
    public static final String CXNDEFTARGETLINK = "CXNDEFTARGETLINK";
    public static final String CXNDEFSOURCELINK = "CXNDEFSOURCELINK";
    
    /**
     * OBJDEF_ATTR_1 and MODEL_ATTR_1 have the same value "ATTR-1", so either one matches the same
     * field name.
     */
    public static final String OBJDEF_ATTR_1 = "ATTR-1";
    public static final String MODEL_ATTR_1 = "ATTR-1";
    /**
     * MODEL_ATTR_2 and the other MODEL_ATTR constants below, CONFIGURATIONDESC, LABEL_NAME and
     * both link keys are not tested by isName, so it returns false for them.
     */
    public static final String MODEL_ATTR_2 = "ATTR-2";
    public static final String MODEL_ATTR_1008 = "ATTR-1008";
    public static final String MODEL_ATTR_1175 = "ATTR-1175";
    public static final String MODEL_ATTR_1290 = "ATTR-1290";
    public static final String MODEL_ATTR_1009 = "ATTR-1009";
   
 
    // ###########################################################
    // Public & Protected methods
    // ###########################################################
    
    public final static boolean isName(final String p_fieldname) 
	{
		boolean result = false;
		// Matching is exact and case-sensitive because each constant calls equals on the argument.
		// A null argument matches nothing and gives false. For example, "ATTR-1" gives true, while
		// "NAME" and "CONFIGURATIONDESC" give false.
		if (MODELNAME.equals(p_fieldname)
			|| LABEL_ATTR_30_1.equals(p_fieldname)
			|| OBJDEF_ATTR_1.equals(p_fieldname)
			|| OBJDEFNAME.equals(p_fieldname)
			|| LABEL_ATTR_25_1.equals(p_fieldname)
			|| MODEL_ATTR_1.equals(p_fieldname)
			|| TEXTDEFNAME.equals(p_fieldname)
			|| COMDEFNAME.equals(p_fieldname)
			|| LABEL_ATTR_27_1.equals(p_fieldname)
			|| LABEL_ATTR_28_1.equals(p_fieldname)
			|| FONTNAME.equals(p_fieldname)
			|| LABEL_ATTR_12_1.equals(p_fieldname)
			|| CONFIGURATIONNAME.equals(p_fieldname)) {

			result = true;
		} 


		return result;
	}
    
}
