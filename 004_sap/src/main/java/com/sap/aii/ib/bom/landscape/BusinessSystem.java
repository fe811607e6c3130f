package com.sap.aii.ib.bom.landscape;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Defines the BusinessSystem
 * 
 */
public final class BusinessSystem extends LandscapeElement {

	private static final long serialVersionUID = 420L;

	public static final String ROLE_INTEGRATION_SERVER = "IntegrationServer";
	public static final String ROLE_APPLICATION_SYSTEM = "ApplicationSystem";

	/**
	 * define the attributes of the capi object
	 */
	public static final String NAME = "Name";
	public static final String DESCRIPTION = "Description";
	public static final int KEY_ELEMENT_NAME = 0;

	private String role = ROLE_APPLICATION_SYSTEM;
	private ApplicationSystem applicationSystem = new ApplicationSystem();
	private String receivingIntegrationServerName = "";
	private String url = "";
	private HashMap receiverAdapterServices = new HashMap();

	/**
	 * Logical ALE system name
	 */
	private String logicalALEName = "";

	/**
	 * Constructor for BusinessSystem
	 */
	public BusinessSystem() {
		super();
	}

	/**
	 * Constructor for busuiness system.
	 * 
	 * @param aName
	 */
	public BusinessSystem(String aName) {
		super(aName);
		// Only this constructor creates a key; the no-arg constructor leaves it null until
		// setXiKey.
		key = XiKey.getInstance(XiTypeId.BUSINESS_SYSTEM_EXT_TYPE, aName);
	}

	/**
	 * set the key of the business system, null is ignored
	 * @param aKey
	 */
	public void setXiKey(XiKey aKey) {
		key = aKey == null ? key : aKey;
	}

	/**
	 * @param aRole
	 */
	public void setRole(String aRole) {
		role = aRole == null ? role : aRole;
	}

	/**
	 * @param anApplicationSystem
	 */
	public void setApplicationSystem(ApplicationSystem anApplicationSystem) {
		applicationSystem = (anApplicationSystem == null ? applicationSystem : anApplicationSystem);
	}

	/**
	 * @param aReceivingIntegrationServerName
	 */
	public void setReceivingIntegrationServerName(String aReceivingIntegrationServerName) {
		receivingIntegrationServerName = (aReceivingIntegrationServerName == null ? receivingIntegrationServerName
				: aReceivingIntegrationServerName);
	}

	/**
	 * @param anUrl
	 */
	public void setUrl(String anUrl) {
		url = (anUrl == null ? url : anUrl);
	}

	/**
	 * @param aLogicalALEName
	 */
	public void setLogicalALEName(String aLogicalALEName) {
		logicalALEName = (aLogicalALEName == null ? logicalALEName : aLogicalALEName);
	}

	/**
	 * Acessor to get key of the business system
	 * 
	 * @return XiKey identifying the xi business system
	 */
	public XiKey getXiKey() {
		return key;
	}

	/**
	 * Acessor to get role of the business system
	 * 
	 * @return String role
	 */
	public String getRole() {
		return role;
	}

	/**
	 * Acessor for applicationSystem
	 * 
	 * @return The application system
	 */
	public ApplicationSystem getApplicationSystem() {
		return applicationSystem;
	}

	/**
	 * Get the name of the integration server
	 * 
	 * @return String Receiving IS's name
	 */
	public String getReceivingIntegrationServerName() {
		return receivingIntegrationServerName;
	}

	/**
	 * Get the url of the business systems
	 * 
	 * @return String representing the URL
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * Get the collection of Adapter services linked to this business system
	 * 
	 * @return Collection(XiAdapterService)
	 */
	public Collection getReceiverAdapterServices() {
		return receiverAdapterServices.values();
	}

	/**
	 * @return the logical system name which is used
	 */
	public String getLogicalALEName() {
		return logicalALEName;
	}

	/**
	 * Add the adapter service to the Receiver list
	 * 
	 * @param aReceiverAdapterService
	 *            - adapter service
	 */
	public void addReceiverAdapterService(XiAdapterService aReceiverAdapterService) {
		// Keyed by the service key's NAME element, so a second service with the same name replaces
		// the first; a null service throws.
		receiverAdapterServices.put(aReceiverAdapterService.getKey().getKeyElement(NAME),
				aReceiverAdapterService);
	}

	/**
	 * @return check if a a receiver adapter was added to the adapters
	 */
	public boolean hasReceiverAdapterService() {
		return !receiverAdapterServices.isEmpty();
	}

	/**
	 * Return the adapterService belonging to the business system <br>
	 * with matching type
	 * 
	 * @param anAdapterType
	 *            the adapter type
	 * @return <code>XiAdapterService</code>, null if none matches
	 */
	public XiAdapterService getAReceiverAdapterService(String anAdapterType) {
		// Map order is not fixed, so when several services share a type, which one is returned is
		// not fixed either.
		Iterator adapters = receiverAdapterServices.values().iterator();
		XiAdapterService adapter = null;
		while (adapters.hasNext()) {
			XiAdapterService candidate = (XiAdapterService) adapters.next();
			// A service whose adapter type is null throws here.
			if (candidate.getAdapterType().equals(anAdapterType)) {
				adapter = candidate;
				break;
			}
		}
		return adapter;
	}

	/**
	 * Returns true for internal and false for external systems
	 * 
	 * @return return value
	 */
	public boolean isInternalSystem() {
		return true;
	}

	/**
	 * build the xikey using the business system name
	 * @param businessSystemName
	 * @return
	 */
	public static XiKey createKey(String businessSystemName) {
		// One-element key, indexed by KEY_ELEMENT_NAME.
		String[] keyFields = new String[1];
		keyFields[KEY_ELEMENT_NAME] = businessSystemName;
		return XiKey.getInstance(XiTypeId.BUSINESS_SYSTEM_EXT_TYPE, keyFields);
	}

	/**
	 * @param aBusinessSystemObject
	 * @return
	 */
	public boolean equals(Object aBusinessSystemObject) {
		if (aBusinessSystemObject != null && aBusinessSystemObject instanceof BusinessSystem) {
			BusinessSystem businessSystem = (BusinessSystem) aBusinessSystemObject;
			// Equality rests on the name alone, not the key or role; hashCode follows the same
			// field.
			if (name.equals(businessSystem.name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Hashcode
	 * @return int
	 */
	public int hashCode() {
		// name is never null after construction unless the constructor got null, which would throw
		// here.
		return (41 * name.hashCode());
	}

	/**
	 * Return XiBusinessSystem as string
	 * @return String
	 */
	public String toString() {
		StringBuilder busSysString = new StringBuilder();
		busSysString.append("(").append(name).append(", ").append(description).append(", ").append(role)
				.append(", ").append(applicationSystem.toString()).append(", ").append(url).append(", ")
				.append(receiverAdapterServices.toString()).append(", ").append(logicalALEName).append(")");
		return busSysString.toString();
	}
}
