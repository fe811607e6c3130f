package com.sap.aii.ib.bom.landscape;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Defines the interface of ApplicationServer
 */
public final class ApplicationServer extends LandscapeElement {
	private boolean isCentralInstance = false;
	private static final long serialVersionUID = 420L;

	/**
	 * System number of the application server
	 */
	private String systemNumber = "";
	private Collection<HTTPServicePort> httpServicePorts = new ArrayList<HTTPServicePort>();

	/**
	 * Constructor 
	 */
	public ApplicationServer() {
		super();
	}

	/**
	 * Constructor for ApplicationServer
	 * @param aHostName host name of the application server
	 */
	public ApplicationServer(String aHostName) {
		super(aHostName);
	}

	/**
	 * Mutator to set the system number
	 * @param aSystemNumber
	 */
	public void setSystemNumber(String aSystemNumber) {
		// Null keeps the previous value, so the system number is never null.
		systemNumber = (aSystemNumber == null ? systemNumber : aSystemNumber);
	}

	/**
	 * Sets the host name, which is kept as the name of the element
	 * @param aHostName
	 */
	public void setHostName(String aHostName) {
		// The host name and the element name are the same field; setName changes it too.
		name = (aHostName == null ? name : aHostName);
	}

	/**
	 * Acessor to get the sAP system number
	 * @return Syatem number
	 */
	public String getSystemNumber() {
		return systemNumber;
	}

	/**
	 * Returns the host name, which is kept as the name of the element
	 * @return the hostname in string format
	 */
	public String getHostName() {
		return name;
	}

	public String toString() {
		return "(" + name + ", " + description + ", " + systemNumber + ")";
	}

	/**
	 * Accessor for the HTTPServicePort list
	 * @return Collection holding the HTTPServicePorts
	 */
	public Collection<HTTPServicePort> getHTTPServicePorts() {
		// The live collection is returned, so callers can change the ports directly.
		return httpServicePorts;
	}

	/**
	 * Add the HTTP service port to the collection
	 * @param httpServicePort - HTTPServicePort to be added
	 */
	public void addHTTPServicePort(HTTPServicePort httpServicePort) {
		httpServicePorts.add(httpServicePort);
	}

	/**
	 * Does this server is central instance ?
	 * @return true if yes
	 */
	public boolean isCentralInstance() {
		return isCentralInstance;
	}

	/**
	 * Mutator to set if this instance is central one<br>
	 * @param isCentralInstance true if yes
	 */
	public void setCentralInstance(boolean isCentralInstance) {
		this.isCentralInstance = isCentralInstance;
	}
}
