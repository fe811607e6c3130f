/*
 * Serializable session info backed by a HashMap, which getSessionMap hands out as the live map so
 * callers read and change it directly.
 */
package com.sap.aii.af.app.session;

import com.sap.aii.utilxi.session.IGenericSessionInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SessionInfoImplementation implements IGenericSessionInfo, Serializable {
	
	private final Map<Object,Object> iMap;

	private static final long serialVersionUID = 42L; 
	
	public SessionInfoImplementation() {
		super();
		iMap = new HashMap<Object,Object>();
	}

	public Map<Object, Object> getSessionMap() {
		return iMap;
	}

}
