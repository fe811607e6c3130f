/*
 * Runs as a scheduler task that, on each invoke, asks the given persistence layer to expire
 * channel activation status history older than the configured hold time. Progress is traced before
 * and after the call. A persistence failure is traced as an error and not rethrown, so one failed
 * run does not end invoke with an exception. The terminate and interrupt hooks do nothing.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.scheduler.Task;
import com.sap.aii.af.service.scheduler.TaskException;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.StringUtil;

/**
 * This class is responsible for the deletion of old history records by invoking the
 * {@link com.sap.aii.af.service.administration.impl.persistence.PersistenceLayer#expireChannelActivationStatusHistory(int)}
 * method regularly.
 */
public class HistoryCleaner implements Task {
	private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/HistoryCleaner.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private PersistenceLayer persistence_;
	private int holdTime_;

	public HistoryCleaner(final PersistenceLayer persistence, final int holdTime) {
		persistence_ = persistence;
		// The trace messages treat the hold time as a number of days. It is passed to the
		// persistence layer unchanged, with no range check.
		holdTime_ = holdTime;
	}

	/** @inheritDoc */
	public void invoke() throws InterruptedException, TaskException {
		final String SIGNATURE = "invoke()";
		TRACE.entering(SIGNATURE);

		TRACE.infoT(SIGNATURE, "Expiring channel activation status history items older than {0} days",
                new Object[]{new Integer(holdTime_)});
		try {
			// Only AdminPersistenceException is caught here, so any runtime exception from the
			// persistence layer still propagates out of invoke.
			persistence_.expireChannelActivationStatusHistory(holdTime_);
			TRACE.infoT(SIGNATURE, "Finished expiring channel activation status history items older than {0} days",
					new Object[]{new Integer(holdTime_)});
		} catch (final AdminPersistenceException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "An error occurred while expiring channel activation status history items. Reason: {0}",
					new Object[]{e});
		}

		TRACE.exiting(SIGNATURE);
	}

	/** @inheritDoc */
	public void onTerminate() {
	}

	/** @inheritDoc */
	public void onInterrupt() {
	}

	/** @inheritDoc */
	public String toString() {
		return StringUtil.getShortClassName(super.toString());
	}
}
