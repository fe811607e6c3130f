package com.sap.aii.ib.core.lockauth;

public interface AuthorizationActionIds {
	/** empty action id */
	String None = "";

	// ------------- action ids allowed on a whole object/resource:
	String Create 			= "CREATE";
	String Change 			= "CHANGE";
	String Delete 			= "DELETE";
	String Execute 			= "EXECUTE";
	String Modify 			= "MODIFY";
	String View 				= "VIEW";
	
	// ------------- allowed on an object attribute or other element of a resource:
	/** right to read the contents of a resource element */
	String ReadElement = "READ_ELEMENT";
	/** right to modify an existing resource element */
	String WriteElement = "WRITE_ELEMENT";
	/** right to create overwritable resource element */
	String ModifyElement = "MODIFY_ELEMENT";

}
