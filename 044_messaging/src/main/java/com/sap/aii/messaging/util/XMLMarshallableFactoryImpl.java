/*
 * Default factory that maps (namespace URI, local name) pairs to classes in a Hashtable, keyed by
 * the string "nsuri^lcname".
 */
package com.sap.aii.messaging.util;

import java.util.Hashtable;

class XMLMarshallableFactoryImpl extends XMLMarshallableFactory{

	private Hashtable table=new Hashtable();

    /**
     * Loaded by name; it stays null if the class is missing, and fallback lookups then return
     * null.
     */
    private static Class defaultclass;  
    
    static{
        try{
    		defaultclass=Class.forName("com.sap.aii.messaging.util.XMLMarshallableNode");
        }catch(ClassNotFoundException e){
        }
    }

	public Class lookup(String nsuri, String lcname){
		return lookup(nsuri,lcname,true);	
	}

	public Class lookup(String nsuri, String lcname, boolean fb){
        // For ("urn:x","Item") the key is "urn:x^Item"; StringBuffer writes a null name as "null".
        Class c= (Class)table.get(new StringBuffer().append(nsuri).
                                  append('^').
                                  append(lcname).toString());
        // Falls back to the default class only when fb is true and nothing is bound.
        return c==null && fb ? defaultclass : c; 
	}

	public void bind(String nsuri, String lcname, Class cls){
		table.put(new StringBuffer().append(nsuri).
        		  append('^').append(lcname).toString(),
                  cls);
	}
	        
	public void unbind(String nsuri, String lcname){
		table.remove(new StringBuffer().append(nsuri).
        			 append('^').append(lcname).toString());
	}
	
	public void clear(){
		table.clear();
	}
}
