package com.sap.aii.ib.bom.landscape;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Defines the ApplicationSystem
 * 
 */
public class ApplicationSystem extends LandscapeElement {

	private static final long serialVersionUID = 420L;

	/**
	 * Label for this kind of landscape element.
	 */
	public final static String landscapeClassName = "ApplicationSystem";

	protected HashSet softwareComponents = new HashSet();

	protected ApplicationSystem() {
		// Empty balnk constructor
	}

	/**
	 * Constructor ApplicationSystem
	 * @param aName - Name of the system
	 */
	protected ApplicationSystem(String aName) {
		super(aName);
	}

	/**
	 * The live set is returned; it is a HashSet, so order is not fixed and equal components appear
	 * once.
	 */
	public Collection getSoftwareComponents() {
		return softwareComponents;
	}

	/**
	 * Add software component to the Application system
	 * @param aSoftwareComponent - Software component
	 */
	public void addSoftwareComponent(SoftwareComponent aSoftwareComponent) {
		softwareComponents.add(aSoftwareComponent);
	}

	/**
	 * Subclasses override these flags to describe their system kind.
	 */
	public boolean isSAPSystem() {
		return true;
	}

	public boolean isABAPBasedSystem() {
		return true;
	}

	public boolean isJavaBasedJ2SESystem() {
		return false;
	}

	public boolean isJavaBasedJ2EESystem() {
		return false;
	}

	/**
	 * Accessor method to get the basis software component
	 * @return SoftwareComponent on basis, null if Basis not present
	 */
	public SoftwareComponent getBasisSoftwareComponent() {
		// Returns the first component named "SAP_BASIS"; a component with a null name throws.
		Iterator softwareComponentsIter = softwareComponents.iterator();
		SoftwareComponent softwareComponent = null;
		SoftwareComponent basisComponent = null;
		while (softwareComponentsIter.hasNext()) {
			softwareComponent = (SoftwareComponent) softwareComponentsIter.next();
			if (softwareComponent.getName().equals("SAP_BASIS")) {
				basisComponent = softwareComponent;
				break;
			}
		}
		return basisComponent;
	}

	public String toString() {
		StringBuilder applicationSystemString = new StringBuilder();
		applicationSystemString.append("(").append(name).append(", ").append("SAP system: ").append(isSAPSystem()).append(
				", ").append("ABAP based system: ").append(isABAPBasedSystem()).append(", ").append(description).append(
				", ").append(softwareComponents.toString()).append(")");
		return applicationSystemString.toString();
	}
}
