package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ExtendedProcessState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Represents a set of <code>ProcessStatus</code> objects. This object may contain NULL (empty set).
 * 
 */
public class ProcessStatusSetImpl implements ProcessStatusSet, Serializable {

    private ProcessStatus[] processStatus_;
    private ProcessState aggregateState_;
    private int errorCount_;

    private static final long serialVersionUID = -4580417085189340204L;

    /**
     * Creates a new <code>ProcessStatusSetImpl</code> object.
     * 
     * @param processStatus Array of <code>ProcessStatus</code> objects.
     */
    public ProcessStatusSetImpl(ProcessStatus[] processStatus) {

        processStatus_ = processStatus;
        // NONE is the starting point, so an empty or null array yields NONE with an error count of
        // zero.
        aggregateState_ = ExtendedProcessState.NONE;
        errorCount_ = 0;

        if (processStatus_ != null) {

            // Only states newer than the cutoff may raise the aggregate; with the default of 60
            // minutes, an entry stamped 61 minutes ago is ignored for the aggregate unless it is
            // OK.
            Calendar cutoff = Calendar.getInstance();
            cutoff.add(Calendar.MINUTE, -ConfigurationManager.getInstance().getPropertyAsInt(
                    "administration.processHistoryCutoff", 60));

            for (int ii = 0; ii < processStatus_.length; ii++) {

                // The aggregate is the highest state by enum order among entries that are recent
                // or OK; an older, higher state such as ERROR does not raise it.
                if (aggregateState_.compareTo(processStatus_[ii].getState()) < 0
                    && (cutoff.getTime().compareTo(processStatus_[ii].getTimestamp()) < 0 || processStatus_[ii]
                            .getState() == ExtendedProcessState.OK)) {
                    aggregateState_ = processStatus_[ii].getState();
                }
                // Error counting ignores the cutoff, so old ERROR or FATAL entries still count
                // even when they do not affect the aggregate.
                if (isErrorState(processStatus_[ii].getState())) {
                    errorCount_++;
                }
            }
        }
    }

    /**
     * Returns the size of the process error set.
     * 
     * @return Size of the process error set.
     */
    public int size() {
        // A null array is treated as an empty set.
        if (processStatus_ == null) {
            return 0;
        } else {
            return processStatus_.length;
        }
    }

    /**
     * Returns the <code>ProcessStatus</code> object at the specified position in this set.
     * 
     * @param index Index of the element to return.
     * @return <code>ProcessStatus</code> object.
     */
    public ProcessStatus getProcessStatus(int index) {
        // No bounds or null check; a null set or bad index throws from the array access.
        return processStatus_[index];
    }

    /**
     * Returns the aggregate error state for this process status set.
     * 
     * @return Aggregate error state for this process status set.
     */
    @Override
    public ProcessState getState() {
        return aggregateState_;
    }

    /**
     * Returns the number of error messages in the process status set.
     * 
     * @return Number of error messages in the process status set.
     */
    @Override
    public int getErrorCount() {
        return errorCount_;
    }

    /**
     * Checks whether the given state is an error state (ERROR or FATAL).
     * 
     * @param state {@link ProcessState}
     * @return Whether the state is an error state.
     */
    private boolean isErrorState(ProcessState state) {
        return (state == ProcessState.ERROR) || (state == ProcessState.FATAL);
    }

}
