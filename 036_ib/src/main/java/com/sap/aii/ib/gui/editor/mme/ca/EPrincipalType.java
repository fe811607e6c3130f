/*
 * Enumerates the three principal kinds user, role and group, each carrying a display label that
 * toString returns and that getInstance matches back case-insensitively.
 */
package com.sap.aii.ib.gui.editor.mme.ca;

/**
 * Enum EPrincipalType
 * 
 */
public enum EPrincipalType{

    USER("User"),
    ROLE("Role"),
    GROUP("Group");

    private String type ;
    private EPrincipalType(String type){
	this.type = type ; 
    }
    
    public String toString(){
	return type;
    }
    
    /**
     * Compares ignoring case, so "group" or "GROUP" yields GROUP; any other text, null included,
     * falls through to the null return.
     */
    public static EPrincipalType getInstance(String type){
    	if(EPrincipalType.USER.toString().equalsIgnoreCase(type) ){
    	    return EPrincipalType.USER ;
    	}else if(EPrincipalType.ROLE.toString().equalsIgnoreCase(type)){
    	    return EPrincipalType.ROLE;
    	}else if(EPrincipalType.GROUP.toString().equalsIgnoreCase(type)){
    	    return EPrincipalType.GROUP;
    	}
    	return null ;
    }
}
