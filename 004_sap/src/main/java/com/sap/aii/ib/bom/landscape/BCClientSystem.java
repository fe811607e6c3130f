package com.sap.aii.ib.bom.landscape;

/**
 * Defines the BCClient
 *
 */
public final class BCClientSystem extends ApplicationSystem{

	private static final long serialVersionUID = 420L;
	
	/**
	 * Client number of the system, never null
	 */
	private String clientNumber = "";
	
	/**
	 * Never null: starts as an empty system and setBCSystem ignores null.
	 */
	private BCSystem bcSystem = new BCSystem();
	
	public BCClientSystem(){
		super();
	}

	/**
	 * Construct BCClient
	 * @param aName name of the system
	 */
	public BCClientSystem(String aName){
		super(aName);
	}

	/**
	 * Accessor: Get the client number
	 * @return client number
	 */
	public String getClientNumber(){
		return clientNumber;
	}

	/**
	 * Get the BC system this client belongs to
	 * @return BCSystem - BC System
	 */
	public BCSystem getBCSystem(){
		return bcSystem;
	}

	/**
	 * Mutator: Set the Client Number
	 * @param aClientNumber the client Number
	 */
	public void setClientNumber(String aClientNumber){
		// Unlike the other setters, null resets the number to the empty string instead of keeping
		// the old value.
		clientNumber = (aClientNumber == null ? "" : aClientNumber);
	}

	/**
	 * Set the BC System that this BC Client is associated with
	 * @param aBCSystem The corresponding BC System
	 */
	public void setBCSystem(BCSystem aBCSystem){
		bcSystem = (aBCSystem == null ? bcSystem : aBCSystem);
	}

	public String toString(){
		StringBuilder bcClientString = new StringBuilder();
		bcClientString.append("(").append(name).append(", ").append("SAP system: ").append(isSAPSystem()).append(", ").append("ABAP based system: ").append(isABAPBasedSystem()).append(", ").append(description).append(", ").append(softwareComponents.toString()).append(", ").append(clientNumber).append(", ").append(bcSystem.toString()).append(")");
		return bcClientString.toString();
	}
}
