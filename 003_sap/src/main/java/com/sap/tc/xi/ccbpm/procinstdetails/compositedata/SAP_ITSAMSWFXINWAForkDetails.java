package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAForkDetails.
 * In fork event details below fork details would be filled
 *
 */
public class SAP_ITSAMSWFXINWAForkDetails {

    /**
     * Received NoOfBranches
     */
    private int ReceivedNoOfBranches = 0;

    /**
     * Minimum NoOfBranches
     */
    private int MinimumNoOfBranches = 0;

    /**
     * Expected NoOfbranches
     */
    private int ExpectedNoOfbranches = 0;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAForkDetails() {
    }

    /**
     * @return the ReceivedNoOfBranches
     */
	public int getReceivedNoOfBranches() {
		// Zero by default, the same value as "no branches received".
		return ReceivedNoOfBranches;
	}

    /**
     * @param ReceivedNoOfBranches the ReceivedNoOfBranches to set
     */
	public void setReceivedNoOfBranches(int ReceivedNoOfBranches) {
		// Not checked against the minimum or expected counts; any int is stored.
		this.ReceivedNoOfBranches = ReceivedNoOfBranches;
	}

    /**
     * @return the MinimumNoOfBranches
     */
	public int getMinimumNoOfBranches() {
		// Zero until set; no relation to the other two counts is enforced.
		return MinimumNoOfBranches;
	}

    /**
     * @param MinimumNoOfBranches the MinimumNoOfBranches to set
     */
	public void setMinimumNoOfBranches(int MinimumNoOfBranches) {
		// Stored as given; a minimum above the expected count is not rejected.
		this.MinimumNoOfBranches = MinimumNoOfBranches;
	}

    /**
     * @return the ExpectedNoOfbranches
     */
	public int getExpectedNoOfbranches() {
		// Zero until set; the lowercase "b" in this name is part of the accessor name and must
		// match wherever it is referenced.
		return ExpectedNoOfbranches;
	}

    /**
     * @param ExpectedNoOfbranches the ExpectedNoOfbranches to set
     */
	public void setExpectedNoOfbranches(int ExpectedNoOfbranches) {
		// Any int is kept, including negatives.
		this.ExpectedNoOfbranches = ExpectedNoOfbranches;
	}
}
