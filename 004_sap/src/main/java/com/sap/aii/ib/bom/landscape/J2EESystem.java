package com.sap.aii.ib.bom.landscape;

/**
 * Defines the J2EESystem
 *
 */
public final class J2EESystem extends ApplicationSystem{

	private static final long serialVersionUID = 420L;

	/**
	 * Never null: starts as an empty system and setBCSystem ignores null.
	 */
	private BCSystem bcSystem = new BCSystem();

	public J2EESystem(){
		super();
	}

	/**
	 * @see com.sap.aii.ib.bom.landscape.ApplicationSystem ApplicationSystem
	 */
	public J2EESystem(String aName){
		super(aName);
	}

	/**
	 * Accessor: Get the corresponding BC System
	 * @return BCSystem
	 */
	public BCSystem getBCSystem(){
		return bcSystem;
	}

	/**
	 * Mutator: Set the BCSystem handle
	 * @param aBCSystem The correspodning BC system
	 */
	public void setBCSystem(BCSystem aBCSystem){
		bcSystem = (aBCSystem == null ? bcSystem : aBCSystem);
	}
	/**
	 * Overrides the ABAP default of ApplicationSystem so a J2EE system reports itself as Java
	 * based.
	 */
	public boolean isABAPBasedSystem(){
		return false;
	}

	public boolean isJavaBasedJ2EESystem(){
		return true;
	}
	public String toString(){
		StringBuilder j2eeSystemString = new StringBuilder();
		j2eeSystemString.append("(").append(name).append(", ").append("SAP system: ").append(isSAPSystem()).append(", ").append("ABAP based system: ").append(isABAPBasedSystem()).append(", ").append(description).append(", ").append(softwareComponents.toString()).append(", ").append(bcSystem.toString()).append(")");
		return j2eeSystemString.toString();
	}
}
