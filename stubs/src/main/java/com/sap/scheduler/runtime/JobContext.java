// Stands in for the application server's job scheduler API: what a running job gets from the
// scheduler (its parameters, a logger, its return code and failure flag).
package com.sap.scheduler.runtime;

import java.util.logging.Logger;

public interface JobContext {

	Logger getLogger();

	/** The parameter of that name (its value null when the run sets none). */
	JobParameter getJobParameter(String name);

	void setReturnCode(short code);

	void jobFailed();
}
