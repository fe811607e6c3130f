/*
 * Keeps one string naming the branch a switch step took, null until setBranchTaken is called, with
 * no check on its value.
 */
package com.sap.tc.xi.ccbpm.procinstdetails.compositedata;

public class SAP_ITSAMSWFXINWASwitchDetails {
    private String BranchTaken = null;

    public SAP_ITSAMSWFXINWASwitchDetails() {
        super();
    }

    public String getBranchTaken() {
        return BranchTaken;
    }

    public void setBranchTaken(String branchTaken) {
        BranchTaken = branchTaken;
    }
}
