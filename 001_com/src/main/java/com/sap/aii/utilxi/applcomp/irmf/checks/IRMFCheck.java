/*
 * Contract for one consistency check: inspect a ChangeRepository and return a CheckResult holding
 * a message and a pass flag.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;

public interface IRMFCheck {
    public CheckResult executeChecks(ChangeRepository cRep) throws IRMException;

}
