package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAReceiver.
 *
 */
public class SAP_ITSAMSWFXINWAReceiver {
    /**
     * Party
     */
	private String Party = null;

    /**
     * Component
     */
    private String Component = null;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAReceiver() {
    }

    /**
     * @return the Party
     */
	public String getParty() {
		// Null until set.
		return Party;
	}

    /**
     * @param Party the Party to set
     */
	public void setParty(String Party) {
		// Stored as given, with no check against Component.
		this.Party = Party;
	}

    /**
     * @return the Component
     */
	public String getComponent() {
		// Null until set; may be filled while Party stays null.
		return Component;
	}

    /**
     * @param Component the Component to set
     */
	public void setComponent(String Component) {
		// Stored as given.
		this.Component = Component;
	}

}
