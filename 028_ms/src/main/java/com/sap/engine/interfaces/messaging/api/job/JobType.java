package com.sap.engine.interfaces.messaging.api.job;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Type of an archiving job.
 */
public class JobType implements Serializable {

	/** Version ID*/
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/JobType.java#1 $";

	/** Trace ID*/
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** The symbolic value for Deletion Job Type*/
	private static final String _DELETE = "D";

	/** The symbolic value for Archiving Job Type*/
	private static final String _ARCHIVE = "A";

	/** The symbolic value for Restart Job Type*/
	private static final String _RESTART = "S";

	/** The symbolic value for Recovery Job Type*/
	private static final String _RECOVER = "R";

	/** The name of Deletion Job Type*/
	private static final String _DELETE_NAME = "Delete";

	/** The name of Archiving Job Type*/
	private static final String _ARCHIVE_NAME = "Archive";

	/** The name of Restart Type*/
	private static final String _RESTART_NAME = "Restart";

	/** The name of Recovery Job Type*/
	private static final String _RECOVER_NAME = "Recover";

	/** The JobType for Deletion*/
	public static final JobType DELETE = new JobType(_DELETE);

	/** The JobType for Archiving*/
	public static final JobType ARCHIVE = new JobType(_ARCHIVE);

	/** The JobType for Restart*/
	public static final JobType RESTART = new JobType(_RESTART);

	/** The JobType for Recovery*/
	public static final JobType RECOVER = new JobType(_RECOVER);

	/** The array containing all the possible types*/
	private static final JobType[] jobTypes = { DELETE, ARCHIVE, RESTART, RECOVER };

	/** The job type*/
	private String value = null;

	/**
	 * JobType Protected Constructor for the JobType class
	 * 
	 * @param value
	 *	   -  The Symbolic JobType value
	 */
	protected JobType(String value) {
		// The constructor calls TRACE, so TRACE must stay declared above the four constants.
		// Static fields initialize in textual order, and a constant created first would meet a
		// null TRACE.
		final String SIGNATURE = "JobType(String)";
		TRACE.entering(SIGNATURE, new Object[] { value });
		this.value = value;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns the string representation
	 * @return String
	 */
	public String toString() {
		final String SIGNATURE = "toString()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, value);
		return value;
	}

	/**
	 * The name of the task is returned
	 * 
	 * @return The name of the task
	 */
	public String getName() {
		final String SIGNATURE = "getName()";
		TRACE.entering(SIGNATURE);
		String jobName;
		// Matching ignores case. Any value other than the four letters throws
		// IllegalArgumentException rather than returning null.
		if (value.equalsIgnoreCase(_ARCHIVE)) {
			jobName = _ARCHIVE_NAME;
		} else {
			if (value.equalsIgnoreCase(_DELETE)) {
				jobName = _DELETE_NAME;
			} else {
				if (value.equalsIgnoreCase(_RESTART)) {
					jobName = _RESTART_NAME;
				} else {
					if (value.equalsIgnoreCase(_RECOVER)) {
						jobName = _RECOVER_NAME;
					} else {
						IllegalArgumentException e =
							new IllegalArgumentException("Unknown JobType: " + value);
						TRACE.throwing(SIGNATURE, e);
						throw e;
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE, jobName);
		return jobName;
	}

	/**
	 * Returns true if rules are allowed for this type.
	 * @return True if rules are allowed for this type.
	 */
	public boolean rulesAllowed() {
		final String SIGNATURE = "rulesAllowed()";
		TRACE.entering(SIGNATURE);
		boolean rulesAllowed = false;
		// Only ARCHIVE and RESTART allow rules. DELETE and RECOVER return false, and an unknown
		// value throws.
		if (value.equalsIgnoreCase(_ARCHIVE)) {
			rulesAllowed = true;
		} else {
			if (value.equalsIgnoreCase(_DELETE)) {
				rulesAllowed = false;
			} else {
				if (value.equalsIgnoreCase(_RESTART)) {
					rulesAllowed = true;
				} else {
					if (value.equalsIgnoreCase(_RECOVER)) {
						rulesAllowed = false;
					} else {
						IllegalArgumentException e =
							new IllegalArgumentException("Unknown JobType: " + value);
						TRACE.throwing(SIGNATURE, e);
						throw e;
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE, new Boolean(rulesAllowed));
		return rulesAllowed;
	}

	/**
	 * Converts the symbolic type to a JobType.
	 * 
	 * @param s the symbolic type
	 * @return JobType
	 */
	public static JobType valueOf(String s) {
		final String SIGNATURE = "valueOf(String)";
		TRACE.entering(SIGNATURE, new Object[] { s });
		JobType jobType;
		// Null is rejected with a NullPointerException before any comparison.
		if (s == null) {
			NullPointerException e = new NullPointerException("JobType is <null>.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		// An empty string yields ARCHIVE.
		if (s.equalsIgnoreCase("")) {
			jobType = ARCHIVE;
		} else {
			// Comparison ignores case, so "d" and "D" both give DELETE. Only the four constants
			// are ever returned, never a new instance.
			if (s.equalsIgnoreCase(_ARCHIVE)) {
				jobType = ARCHIVE;
			} else {
				if (s.equalsIgnoreCase(_DELETE)) {
					jobType = DELETE;
				} else {
					if (s.equalsIgnoreCase(_RESTART)) {
						jobType = RESTART;
					} else {
						if (s.equalsIgnoreCase(_RECOVER)) {
							jobType = RECOVER;
						} else {
							IllegalArgumentException e =
								new IllegalArgumentException("Unknown JobType: " + s);
							TRACE.throwing(SIGNATURE, e);
							throw e;
						}
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE, jobType);
		return jobType;
	}

	/**
	 *  @return Object
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";
		TRACE.entering(SIGNATURE);
		try {
			// equals is not overridden, so JobType values compare by identity, as in
			// getJobType().equals(JobType.ARCHIVE). Returning the matching constant keeps a
			// deserialized instance equal to it.
			Object o = valueOf(value);
			TRACE.exiting(SIGNATURE, o);
			return o;
		} catch (Exception e) {
			ObjectStreamException ee =
				new InvalidObjectException("Invalid value " + value);
			TRACE.throwing(SIGNATURE, ee);
			throw ee;
		}
	}

	/**
	 * @return JobType[]
	 */
	public static JobType[] getJobTypes() {
		final String SIGNATURE = "getJobTypes()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, jobTypes);
		return jobTypes;
	}

}
