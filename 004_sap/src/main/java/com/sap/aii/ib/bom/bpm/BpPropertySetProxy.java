/*
 * Presents another property set's properties under its own name and message resource. Iteration is
 * handed to the wrapped set, while the add and clone methods ignore their arguments, so properties
 * can't be added through this object.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.gen.property.MsgResource;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyListener;
import com.sap.aii.ib.bom.gen.property.PropertySet;

import java.util.Iterator;

public class BpPropertySetProxy extends PropertySet {

	private PropertySet set;

	public BpPropertySetProxy(String name, PropertySet set, MsgResource msgResource) {
		super(name,"","",msgResource);
		this.set = set;
	}

	public Iterator getIterator() {
		// Each call asks the wrapped set afresh, so later changes to that set show through this
		// proxy.
		return set.getIterator();
	}

	public void addProperty(Property prop, int pos) {
		// cannot add properties
	}

	public void addProperty(Property prop) {
		// cannot add properties
	}

	public void clone(Property prop) {
		// cannot be cloned
	}

	public void setListener(PropertyListener listen) {
		this.owner = listen;
	}

}
