package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xsd.api.XsdQName;

import java.util.ArrayList;
import java.util.List;

/**
 * A port type linked to its Wsdl, so that getQName can take the target namespace from it.
 */
public class WsdlPortType {
	protected String name;
	public Wsdl wsdl;
	/**
	 * Stays false until setInbound is called.
	 */
	protected boolean isInbound = false;

	protected List operations;

	/**
	 * Instantiates an WSDL port type for the given <code>wsdl</code> definition.
	 * @param wsdl WSDL definition for which the port type is
	 */
	public WsdlPortType(Wsdl wsdl) {
		operations = new ArrayList();
		this.wsdl = wsdl;
	}

	/**
	 * Indicates whether this port type is used for inbound communication or not.
	 * @return true if the port type is for inbound communication, false otherwise.
	 */ 
	public boolean isInbound() {
		return isInbound;
	}

	/**
	 * Sets the inbound communication indicator which is used during proxy generation.
	 * @param isInbound true if the communication is inbound, false otherwise
	 */
	public void setInbound(boolean isInbound) {
		this.isInbound = isInbound;
	}

	/**
	 * Sets the name of the WSDL port type.
	 * @param name of the WSDL port type
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the name of the WSDL port type.
	 * @return name of the WSDL port type
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the qualified name of this WSDL port type.
	 * @return qualified name of the WSDL port type
	 */
	public XsdQName getQName() {
		// Uses the target namespace of the Wsdl at the time of the call, which may be null if
		// definitions had no targetNamespace.
		return new XsdQName(name, wsdl.getTargetNamespace());
	}

	/**
	 * Adds the WSDL operation to this WSDL port type.
	 * @param operation WSDL operation
	 * @return list of operations
	 */
	public List addOperation(WsdlOperation operation) {
		// Duplicates are allowed. The list returned is the live internal list.
		operations.add(operation);
		return operations;
	}

	/**
	 * Returns the operations that are defined for this port type.
	 * @return list of operations
	 */
	public List getOperations() {
		return operations;
	}

	/**
	 * Returns the operation for the given name.
	 * @param name of the operation
	 * @return operation, or null if there is none with that name
	 */
	public WsdlOperation getOperation(String name) {
		for (int i = 0; i < operations.size(); i++) {
			WsdlOperation operation = (WsdlOperation) operations.get(i);
			// Returns the first operation whose name matches. Every stored operation is expected
			// to have a name, and parseOperation makes sure of this.
			if (operation.getName().equals(name)) {
				return operation;
			}
		}
		return null;
	}
}
