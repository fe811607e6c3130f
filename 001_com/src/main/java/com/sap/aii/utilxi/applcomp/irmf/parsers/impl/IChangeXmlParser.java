/*
 * Contract for turning a named XML resource into lists of change objects or release objects,
 * failing with IRMException.
 */
package com.sap.aii.utilxi.applcomp.irmf.parsers.impl;

import com.sap.aii.utilxi.applcomp.irmf.IRMException;

import java.util.ArrayList;

public interface IChangeXmlParser {

	public abstract ArrayList<XmlChangeObject> getChangeObjects(String fName)
			throws IRMException;

	public abstract ArrayList<XmlReleaseObject> getReleaseObjects(String fName)
			throws IRMException;

}
