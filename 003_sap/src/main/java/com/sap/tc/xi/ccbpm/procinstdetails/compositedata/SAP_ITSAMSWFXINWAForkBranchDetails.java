package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

/**
 * SAP_ITSAMSWFXINWAForkBranchDetails.
 *
 */
public class SAP_ITSAMSWFXINWAForkBranchDetails {
    /**
     * Fork branch no
     */
	private int ForkBranchNo = 0;

    /**
     * Empty constructor.
     */
    public SAP_ITSAMSWFXINWAForkBranchDetails() {
    }

    /**
     * @return the ForkBranchNo
     */
	public int getForkBranchNo() {
		// Zero until set, so an unset object cannot be told apart from branch number zero.
		return ForkBranchNo;
	}

    /**
     * @param ForkBranchNo the ForkBranchNo to set
     */
	public void setForkBranchNo(int ForkBranchNo) {
		// Any int is accepted, including negatives; no range check against a fork's branch counts.
		this.ForkBranchNo = ForkBranchNo;
	}

}
