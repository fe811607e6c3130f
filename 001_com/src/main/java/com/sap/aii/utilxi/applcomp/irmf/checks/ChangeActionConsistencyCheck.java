/*
 * Walks every change type, then every change entity of that type, then that entity's releases in
 * sorted-map order, and checks that consecutive change actions form an allowed sequence. It also
 * rejects any entry marked backward compatible whose action is not UPDATE. Failures go into one
 * message. checkStateValidity and processState report through the shared checkResult field:
 * processState clears it, and executeChecks reads it at the end.
 */
package com.sap.aii.utilxi.applcomp.irmf.checks;

import com.sap.aii.utilxi.applcomp.irmf.IChangeDetails;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeAction;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants.ChangeType;
import com.sap.aii.utilxi.applcomp.irmf.IRMLevel;
import com.sap.aii.utilxi.applcomp.irmf.parsers.ChangeRepository;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class ChangeActionConsistencyCheck implements IRMFCheck {

    /**
     * Pass flag shared by executeChecks and processState; an invalid transition or a compatible
     * entry that is not UPDATE sets it false.
     */
    boolean checkResult = true;

    public CheckResult executeChecks(ChangeRepository cRepObj) throws IRMException {
        if (cRepObj == null)
            throw new IRMException("Change Repository Passed is Null");
        StringBuffer errorMessage = new StringBuffer("Change Action Consistency Check failed\n--------------------------------------\n");
        Map<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> cmap = cRepObj.getChangeMap();
        Iterator<Map.Entry<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>>> changeTypeIterator = cmap.entrySet()
                .iterator();
        while (changeTypeIterator.hasNext()) {
            Map.Entry<ChangeType, Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> cType = changeTypeIterator.next();
            Map<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> cEntityMap = cType.getValue();
            Iterator<Map.Entry<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>>> changeEntityIterator = cEntityMap.entrySet().iterator();
            while (changeEntityIterator.hasNext()) {
                Map.Entry<IChangeEntity, SortedMap<IRMLevel, IChangeDetails>> changeEntity = changeEntityIterator.next();
                SortedMap<IRMLevel, IChangeDetails> releaseMap = changeEntity.getValue();
                Iterator<Map.Entry<IRMLevel, IChangeDetails>> releaseIterator = releaseMap.entrySet().iterator();
                // Each entity's history starts from NONE, so its first recorded action must be
                // CREATE; e.g. a first entry of UPDATE yields "Invalid State :UPDATE after
                // state:NONE".
                ChangeAction oldState = ChangeAction.NONE;
                while (releaseIterator.hasNext()) {
                    Map.Entry<IRMLevel, IChangeDetails> release = releaseIterator.next();
                    IChangeDetails cDetail = release.getValue();
                    ChangeAction currentState = cDetail.getChangeAction();

                    // An empty string means the transition is allowed; otherwise the text is
                    // appended together with the details and the release key.
                    String messageResult = checkStateValidity(oldState, currentState);
                    if (!messageResult.equalsIgnoreCase("")) {
                        errorMessage.append("change > : " + cDetail.toString() + " ," + release.getKey() + "\n" + messageResult);
                    }
                    // The previous state advances even after an invalid step, so each entry is
                    // judged against the one just before it; e.g. CREATE, CREATE, UPDATE reports
                    // only the second CREATE.
                    oldState = currentState;

                    // Only UPDATE may be flagged backward compatible; a CREATE or DELETE entry
                    // with the flag fails regardless of the transition check above.
                    if ((!ChangeAction.UPDATE.equals(currentState)) && cDetail.isBackwardCompatible()) {
                        checkResult = false;
                        errorMessage.append("change > : " + cDetail.toString() + " ," + release.getKey() + "\n" + " Invalid Change :"
                                + currentState + " cannot be compatible\n");
                    }

                }
            }
        }
        // On failure the accumulated text is returned; on success the fixed pass message replaces
        // it.
        String message = (checkResult) ? "Check passed" : errorMessage.toString();
        return new CheckResult(message, checkResult);

    }

    @Override
    public String toString() {
        return "Checks Change Action Sequence Consistency";

    }

    /**
     * Checks for a particular state change if they are valid or not
     * 
     * @param oldState
     * @param currentState
     * @return an error message, or an empty string if the state change is valid
     */
    private String checkStateValidity(ChangeAction oldState, ChangeAction currentState) {
        // Valid transitions: NONE -> CREATE, CREATE/UPDATE -> UPDATE/DELETE, DELETE -> CREATE
        if (ChangeAction.NONE.equals(oldState)) {
            if (!ChangeAction.CREATE.equals(currentState)) {
                return processState(oldState, currentState);
            }
        } else if ((ChangeAction.CREATE.equals(oldState)) || (ChangeAction.UPDATE.equals(oldState))) {
            if ((!ChangeAction.UPDATE.equals(currentState)) && (!ChangeAction.DELETE.equals(currentState))) {
                return processState(oldState, currentState);
            }
        } else if (ChangeAction.DELETE.equals(oldState)) {
            if (!ChangeAction.CREATE.equals(currentState)) {
                return processState(oldState, currentState);
            }
        }
        // Reached when the transition is allowed, or when the previous action is null and so
        // matches none of the branches.
        return "";
    }

    /**
     * Marks the whole check as failed as a side effect and builds the message line for the
     * rejected transition.
     */
    private String processState(ChangeAction oldState, ChangeAction currentState) {
        checkResult = false;
        return "Invalid State :" + currentState + " after state:" + oldState + "\n";
    }

}
