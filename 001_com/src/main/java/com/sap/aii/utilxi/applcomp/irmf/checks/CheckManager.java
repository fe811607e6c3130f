/*
 * Runs a fixed set of four consistency checks over one ChangeRepository and combines their
 * outcomes. The constructor registers the checks. executeChecks runs each one, ANDs their pass
 * flags and appends the messages of failing checks to errorMessage, which getErrorMessage then
 * returns.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashSet;
import java.util.Set;

public class CheckManager {
    /**
     * A HashSet, so the order in which the checks run does not follow the order in which addChecks
     * inserts them.
     */
    private Set<IRMFCheck> checkList = new HashSet<IRMFCheck>();
    private final ChangeRepository repository;
    private static final Logger log = Logger.getLogger(CheckManager.class.getName());
    private String errorMessage;

    public CheckManager(ChangeRepository repository) {
        this.repository = repository;
        addChecks();
    }

    public boolean executeChecks() {
        boolean result = true;
        for (IRMFCheck check : checkList) {
            log.debug("Execute Check:" + check.toString());

            try {
                CheckResult checkResult = check.executeChecks(repository);
                if (!checkResult.getResult()) {
                    // errorMessage is not reset between calls, so repeated executeChecks calls
                    // keep appending to the same text.
                    errorMessage = (errorMessage == null ? "" : errorMessage) + "\n" + checkResult.getMessage() + "\n";
                    log.debug(errorMessage);
                } else {
                    log.debug("Check Passed"); 
                }
                result &= checkResult.getResult();

            } catch (IRMException e) {
                // A check that throws counts as failed but adds nothing to errorMessage; only the
                // log records the cause.
                log.error("IBF.lib_cor.005100", "Execution of IRMF check Failed", e);
                result = false;
            }
        }
        
        log.debug("Consistency Checks "+(result?"passed":"failed"));
        return result;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    private void addChecks() {
        checkList.add(new SpChangeCheck());
        checkList.add(new ChangeActionConsistencyCheck());
        checkList.add(new ReleaseChangeConsistencyCheck());
        checkList.add(new BasisGUIDCheck());
    }

}
