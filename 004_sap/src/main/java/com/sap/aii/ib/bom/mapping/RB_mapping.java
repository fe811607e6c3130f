/*
 * Holds the message keys for the mapping editor as BabelMessage objects, each key formed by
 * appending a name to the RB prefix. Messages that take no arguments are static fields with an
 * empty argument array; they are created once when the class loads and are shared by every caller.
 * Messages that need runtime values are static methods instead, so each call builds a new
 * BabelMessage carrying the caller's arguments under the same kind of key.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Resource bundle with strings used in SwingWorkBench related mapping edit
 * 
 */
public class RB_mapping
{

	/** Key prefix of the resource bundle */
	public static final String RB = "com.sap.aii.ib.bom.mapping.rb_mapping.";


	/** Label strings */
	public static final BabelMessage LABEL_PARSER = new BabelMessage(RB + "LABEL_PARSER", new Object[0]);
	
	/** Menu strings */
	public static final BabelMessage MENU_XOP_INCLUDES = new BabelMessage(RB + "MENU_XOP_INCLUDES", new Object[0]);
	/**
	 * The menu keys follow the same pattern as the label: the key suffix is exactly the field
	 * name, so renaming a field here does not change the key, but editing the string literal does.
	 */
	public static final BabelMessage MENU_ATTACHMENTS = new BabelMessage(RB + "MENU_ATTACHMENTS", new Object[0]);
	public static final BabelMessage MENU_JDK_XML_PARSER = new BabelMessage(RB + "MENU_JDK_XML_PARSER", new Object[0]);
	public static final BabelMessage MENU_SAPXMLTOOLTKIT = new BabelMessage(RB + "MENU_SAPXMLTOOLTKIT", new Object[0]);

	/** Messages */
	public static final BabelMessage MESS_IMP_STRUC_NO_TYPE = new BabelMessage(RB + "MESS_IMP_STRUC_NO_TYPE", new Object[0]);
	/**
	 * The caller's array is passed to BabelMessage unchanged, as the message arguments for the
	 * source-side key; a new message object is returned on every call.
	 */
	public static final BabelMessage MESS_DIFFERENT_SWCVS_SRC(Object [] params)
	{
		return new BabelMessage(RB + "MESS_DIFFERENT_SWCVS_SRC", params);
	}
	/**
	 * Same construction as the source-side method; only the key suffix differs, so both take an
	 * argument array built by the caller.
	 */
	public static final BabelMessage MESS_DIFFERENT_SWCVS_DST(Object [] params)
	{
		return new BabelMessage(RB + "MESS_DIFFERENT_SWCVS_DST", params);
	}
	/**
	 * A single argument is wrapped into a one-element array, for example passing "text/plain"
	 * yields the key RB + "MESS_IMP_STRUC_INVALID_MIMETYPE" with arguments {"text/plain"}.
	 */
	public static final BabelMessage MESS_IMP_STRUC_INVALID_MIMETYPE(Object par)
	{
		return new BabelMessage(RB + "MESS_IMP_STRUC_INVALID_MIMETYPE", new Object[] { par });
	}

	/** Category labels */
	public static final BabelMessage LABEL_CATEGORY_EE = new BabelMessage(RB + "LABEL_CATEGORY_EE", new Object[0]);
	
	/**
	 * Each category label is a fixed two-letter key suffix used as it stands; 23 such constants
	 * are declared, all with no arguments.
	 */
	public static final BabelMessage LABEL_CATEGORY_EI = new BabelMessage(RB + "LABEL_CATEGORY_EI", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_EL = new BabelMessage(RB + "LABEL_CATEGORY_EL", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_EM = new BabelMessage(RB + "LABEL_CATEGORY_EM", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_EO = new BabelMessage(RB + "LABEL_CATEGORY_EO", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_IE = new BabelMessage(RB + "LABEL_CATEGORY_IE", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_II = new BabelMessage(RB + "LABEL_CATEGORY_II", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_IL = new BabelMessage(RB + "LABEL_CATEGORY_IL", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_IM = new BabelMessage(RB + "LABEL_CATEGORY_IM", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_IO = new BabelMessage(RB + "LABEL_CATEGORY_IO", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_LE = new BabelMessage(RB + "LABEL_CATEGORY_LE", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_LI = new BabelMessage(RB + "LABEL_CATEGORY_LI", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_LL = new BabelMessage(RB + "LABEL_CATEGORY_LL", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_LM = new BabelMessage(RB + "LABEL_CATEGORY_LM", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_LO = new BabelMessage(RB + "LABEL_CATEGORY_LO", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_ME = new BabelMessage(RB + "LABEL_CATEGORY_ME", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_MI = new BabelMessage(RB + "LABEL_CATEGORY_MI", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_ML = new BabelMessage(RB + "LABEL_CATEGORY_ML", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_MM = new BabelMessage(RB + "LABEL_CATEGORY_MM", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_MO = new BabelMessage(RB + "LABEL_CATEGORY_MO", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_OE = new BabelMessage(RB + "LABEL_CATEGORY_OE", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_OL = new BabelMessage(RB + "LABEL_CATEGORY_OL", new Object[0]);
	
	public static final BabelMessage LABEL_CATEGORY_OM = new BabelMessage(RB + "LABEL_CATEGORY_OM", new Object[0]);


}
