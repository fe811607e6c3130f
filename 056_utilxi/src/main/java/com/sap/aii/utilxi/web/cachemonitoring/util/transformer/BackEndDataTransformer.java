/*
 * Turns back-end container beans into Vectors of row Vectors for table display, reading each
 * bean's getters in a fixed column order. Every method here returns null when its argument is
 * null. The single-bean overloads return an empty outer Vector when the bean reports isEmpty(),
 * and a one-row Vector otherwise.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.Assignment;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.LogicalPort;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.P2PAgreement;
import com.sap.aii.utilxi.web.cachemonitoring.util.container.Properties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class BackEndDataTransformer {

	/**
	 * Rows use seven columns in the same order as the receiver and interface determination tables:
	 * from party, from service, interface namespace, interface, to party, to service and object
	 * id.
	 */
	static public Vector<Vector> getP2PAgreementAsVector(List someIDs) {

		Vector<Vector> data = new Vector<Vector>();

		if (someIDs == null) {
			return null;
		}

		for (int i = 0; i < someIDs.size(); i++) {
			Vector row = new Vector();
			P2PAgreement cur = (P2PAgreement) someIDs.get(i);

			row.add(cur.getFromParty());
			row.add(cur.getFromService());
			row.add(cur.getInterfaceNs());
			row.add(cur.getInterface());
			row.add(cur.getToParty());
			row.add(cur.getToService());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}

	/**
	 * Each row has four columns: name, namespace, state and value.
	 */
	public static Vector<Vector> getPropertiesAsAvector(List somePrs) {

		Vector<Vector> data = new Vector<Vector>();

		if (somePrs == null) {
			return null;
		}

		for (int i = 0; i < somePrs.size(); i++) {
			Vector row = new Vector();
			 Properties cur = (Properties) somePrs.get(i);

			row.add(cur.getName());
			row.add(cur.getNamespace());
			row.add(cur.getState());
			row.add(cur.getValue());

			data.add(row);
		}

		return data;
	}

	static public Vector<Vector> getLogicalPortsAsAVector(List somePorts){
		
		Vector<Vector> data = new Vector<Vector>();

		if (somePorts == null) {
			return null;
		}

		for (int i = 0; i < somePorts.size(); i++) {
			Vector row = new Vector();
			LogicalPort cur = (LogicalPort) somePorts.get(i);

			// The port number is added as returned, without converting it to a String.
			row.add(cur.getNumber());
			row.add(cur.getInfName());
			row.add(cur.getIntNS());
			row.add(cur.getRunTimeConf());

			data.add(row);
		}

		return data;
	}
	
	/**
	 * Rows follow the HashMap's value iteration order. The two runtime-existence flags become the
	 * strings "true" or "false".
	 */
	static public Vector<Vector> getAssignmentsAsAVector(HashMap someAsgns){
		Vector<Vector> data = new Vector<Vector>();

		if (someAsgns == null) {
			return null;
		}

		Iterator it = someAsgns.values().iterator();
		
		while(it.hasNext()){
			Vector row = new Vector();
			Assignment cur = (Assignment)it.next();
			
			row.add(cur.getAssgmType());
	        row.add(cur.getAssgmName());
	        row.add(cur.getProfileType());
	        row.add(cur.getProfileName());
	        row.add(String.valueOf(cur.isExistInRuntime()));
	        row.add(String.valueOf(cur.isProfileExistsInRuntime()));
	        
	        row.add(cur.getObjId());	        
	        
			data.add(row);
		}
		
		return data;
	}
	
	/**
	 * This produces the same seven-column row as the map overload. An empty assignment gives an
	 * empty Vector rather than null, so a null result means only that no assignment was passed.
	 */
	static public Vector<Vector> getAssignmentsAsAVector(Assignment someAsgn){
		
		Vector<Vector> data = new Vector<Vector>();

		if (someAsgn == null) {
			return null;
		}

		
		Vector row = new Vector();
		if(!someAsgn.isEmpty()){
			row.add(someAsgn.getAssgmType());
	        row.add(someAsgn.getAssgmName());
	        row.add(someAsgn.getProfileType());
	        row.add(someAsgn.getProfileName());
	        row.add(String.valueOf(someAsgn.isExistInRuntime()));
	        row.add(String.valueOf(someAsgn.isProfileExistsInRuntime()));
	        row.add(someAsgn.getObjId());
			data.add(row);
		}
		
		return data;
	}
	/**
	 * This mirrors getLogicalPortsAsAVector for a single port. An empty port yields an empty
	 * Vector, and a null port yields null.
	 */
	static public Vector<Vector> getLogicalPortAsAVector(LogicalPort somePort){
		
		Vector<Vector> data = new Vector<Vector>();

		if (somePort == null) { 
			return null;
		}

		Vector row = new Vector();
		if(!somePort.isEmpty()) { 
			row.add(somePort.getNumber());
			row.add(somePort.getInfName());
			row.add(somePort.getIntNS());
			row.add(somePort.getRunTimeConf());
			data.add(row);
		}
		
		return data;
	}
}
