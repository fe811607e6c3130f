package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ExtendedProcessState;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Encapsulation of an arbitrary number of <code>ProcessStatus</code> objects
 * 
 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatus
 */
public class ProcessStatusSetImpl implements ProcessStatusSet, Serializable {

	private ProcessStatus [] processStatus_;
	private ProcessState aggregateState_;
	private int errorCount_;
	private static final long serialVersionUID = -4580417085189340204L;
	
	public ProcessStatusSetImpl(ProcessStatus [] processStatus) {
		processStatus_ = processStatus;
		// NONE is the starting point, so an empty or null array yields NONE with zero errors.
		aggregateState_ = ExtendedProcessState.NONE;
		errorCount_ = 0;
		
		if(processStatus_ != null) {

			// Cutoff is now minus the configured number of minutes, 60 by default. For example, at
			// 12:00 with the default, only statuses stamped after 11:00 can raise the state.
			Calendar cutoff = Calendar.getInstance();
			cutoff.add(Calendar.MINUTE,
						-ConfigurationManager.getInstance().getPropertyAsInt("administration.processHistoryCutoff", 60));
			for(int ii=0;ii < processStatus_.length;ii++) {
				// The state only rises, to the most severe state by compareTo order. A more severe
				// state counts only if it is newer than the cutoff or is OK.
				if(aggregateState_.compareTo(processStatus_[ii].getState()) < 0) {
					if(cutoff.getTime().compareTo(processStatus_[ii].getTimestamp()) < 0 ||
					   processStatus_[ii].getState() == ProcessState.OK) {
						aggregateState_ = processStatus_[ii].getState();
					}
				}
				// Errors are counted across the whole array, whatever their age, so an old error
				// can add to the count without raising the state.
				if(isErrorState(processStatus_[ii].getState())) {
					errorCount_++;
				}
			}
		}		
	}

	/**
	 * @return the number of <code>ProcessStatus</code> objects contained in this set
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatusSet#size()
	 */
	public int size() {
		if(processStatus_ == null) {
			return 0;
		} else {
			return processStatus_.length;
		}
	}

	/**
	 * @param index the index of the process status object to be returned
	 * @return the <code>ProcessStatus</code> object with the specified index
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatusSet#getProcessStatus(int)
	 */
	public ProcessStatus getProcessStatus(int index) {
		// There is no bounds or null check. An index outside 0..size()-1 throws, and so does any
		// index when the array is null.
		return processStatus_[index];
	}

	/**
	 * @return the "severity" of the object that has the highest severity in the set
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatusSet#getState()
	 */
	public ProcessState getState() {
		return aggregateState_;
	}

	/**
	 * @return the number of errors (ProcessState.ERROR || ProcessState.FATAL) contained in the set
	 * @see com.sap.aii.af.service.administration.monitoring.ProcessStatusSet#getErrorCount()
	 */
	public int getErrorCount() {
		return errorCount_;
	}

	private boolean isErrorState(ProcessState state) {
		if(state == ProcessState.ERROR ||
		   state == ProcessState.FATAL) {
			return true;
		} else {
			return false;
		}
		
	}
}
