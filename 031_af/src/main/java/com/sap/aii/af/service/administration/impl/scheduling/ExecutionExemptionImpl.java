package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.DateUtil;
import com.sap.aii.af.service.util.StringUtil;

import java.sql.Types;
import java.util.Date;

/**
 * Provides an implementation of the scheduling interface {@link ExecutionExemption}. In addition it represents the
 * persistent entity for an execution exemption.  
 */
public class ExecutionExemptionImpl implements ExecutionExemption, Persistable {
	/**
	 * The version string
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/scheduling/ExecutionExemptionImpl.java#1 $";
	/**
	 * Trace and error logging instance
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);
	/**
	 * The schedule for which the exemption is set
	 */
	private Schedule schedule_;
	/**
	 * The channel for which the exemption is set
	 */
	private String channelId_;
	/**
	 * The date for which the schedule is non active
	 */
	private Date exemptionDate_;
	/**
	 * User who created this object
	 */
	private Principal createdBy_;
	/**
	 * Date when this object was created
	 */
	private Date createdOn_;

	/**
	 * The persistence specifics
	 */
	private static final String TABLE_NAME = "XI_AF_ADM_SCHD_EXC";
	/**
	 * The three key columns must stay in the same order as the first three values returned by
	 * getAttributeValues, and the first one is also the single value that Persistence uses to look
	 * up every exemption of a schedule. A null channel or date is stored as a null key column.
	 */
	private static final Attribute[] ATTRIBUTES =
		new Attribute[] {
			new KeyAttribute("SCHEDULE_ID", String.class, Types.VARCHAR, 32),
			new KeyAttribute("CHANNEL_ID", String.class, Types.VARCHAR, 32),
			new KeyAttribute("EXC_DATE", Date.class, Types.DATE),
			new Attribute("CREATED_ON", Date.class, Types.TIMESTAMP),
			new Attribute("CREATED_BY", String.class, Types.VARCHAR, 128)};
	static {
		// Registration runs once, when the class is first loaded, so the persistence layer knows
		// the table and columns before any instance is read or written.
		registerWithPersistence();
	}

	/*
	 * Instances of this class are to be created by the corresponding
	 * factory and never by users on their own. Because the class is a
	 * persistent entity class, do not make the default constructor public!
	 * Accordingly this constructor should be package scope and should be
	 * used for encapsulated object creation only.
	 */
	/**
	 * Constructor for creating objects of the implementation. Complete exemption data must be supplied
	 * 
	 * @param schedule the schedule to create an exemption for
	 * @param channelId the channel to exempt, may be <code>null</code>
	 * @param exemptionDate the date when the schedule shall be disabled, may be <code>null</code>
	 * @param createdBy who created this exemption
	 * @param createdOn when this exemption was created
	 */
	protected ExecutionExemptionImpl(
		Schedule schedule,
		String channelId,
		Date exemptionDate,
		Principal createdBy,
		Date createdOn) {
		// The exemption date is kept with its time part; appliesTo compares only the date part.
		super();
		schedule_ = schedule;
		channelId_ = channelId;
		exemptionDate_ = exemptionDate;
		createdBy_ = createdBy;
		createdOn_ = createdOn;
	}

	/**
	 * Constructor for creating objects of the implementation. Only channel exemption data will be set. 
	 * Any exemption data for a date will not be set (will be null).
	 * 
	 * @param schedule the schedule to create an exemption for
	 * @param channelId the channel to exempt, may be <code>null</code>
	 * @param createdBy who created this exemption
	 * @param createdOn when this exemption was created
	 */
	protected ExecutionExemptionImpl(
		Schedule schedule,
		String channelId,
		Principal createdBy,
		Date createdOn) {
		// A channel-only exemption applies on every day, because appliesTo treats a null date as
		// matching any time.
		this(schedule, channelId, null, createdBy, createdOn);
	}

	/**
	 * Constructor for creating objects of the implementation. Only date exemption data will be set. 
	 * Any channel exemption data will not be set (will be null).
	 * 
	 * @param schedule the schedule to create an exemption for
	 * @param exemptionDate the date when the schedule shall be disabled, may be <code>null</code>
	 * @param createdBy who created this exemption
	 * @param createdOn when this exemption was created
	 */
	protected ExecutionExemptionImpl(
		Schedule schedule,
		Date exemptionDate,
		Principal createdBy,
		Date createdOn) {
		// A date-only exemption applies to every channel, because appliesTo treats a null channel
		// as matching any channel.
		this(schedule, null, exemptionDate, createdBy, createdOn);
	}

	/**
	 * Get the schedule for which the exemption is set
	 * 
	 * @return the schedule for which the exemption is set
	 */
	public Schedule getSchedule() {
		return schedule_;
	}

	/**
	 * Get the channel for which the exemption is set
	 * 
	 * @return the channel for which the exemption is set
	 */
	public String getChannelId() {
		return channelId_;
	}

	/**
	 * Get the date when the schedule shall be deactivated for execution
	 * 
	 * @return the date when the schedule shall be deactivated for execution
	 */
	public Date getExemptionDate() {
		return exemptionDate_;
	}

	/**
	 * Get the creator of the execution exemption
	 * 
	 * @return the creator of the execution exemption
	 */
	public Principal getCreator() {
		return createdBy_;
	}

	/**
	 * Get the creation time (time stamp) of the execution exemption   
	 * 
	 * @return the creation time (time stamp) of the execution exemption
	 */
	public Date getCreationDate() {
		return createdOn_;
	}

	/**
	 * Check whether the exemption applies to the given channel and execution time.
	 * 
	 * @param channelId the channel to check for
	 * @param executionTime the execution time to check for
	 * @return whether the exemption applies to the given channel and execution time
	 */
	public boolean appliesTo(String channelId, Date executionTime) {
		final String SIGNATURE = "appliesTo(String, Date)";
		// A null field acts as a wildcard. With both fields null, the exemption blocks every
		// execution of the schedule. With a channel and a date set, both must match, for example
		// channel "A" on a given day matches only executions of "A" on that calendar day.
		TRACE.entering(SIGNATURE, new Object[] { channelId, executionTime });

		// If a channel is set, it must match the given channel
		if (channelId_ == null || channelId_.equals(channelId)) {
			// If a date is set, it must match the given date
			if (exemptionDate_ == null) {
				TRACE.exiting(SIGNATURE, new Boolean(true));
				return true;
			} else if (DateUtil.isDatePartEqual(exemptionDate_, executionTime)) {
				TRACE.exiting(SIGNATURE, new Boolean(true));
				return true;
			}
		}

		TRACE.exiting(SIGNATURE, new Boolean(false));
		return false;
	}

	/**
	 * Refresh the related schedule
	 * 
	 * @param schedule the new schedule instance
	 */
	protected void setSchedule(Schedule schedule) {
		// Rows loaded from the database carry no schedule, so the loader attaches the owning
		// schedule here after retrieval.
		schedule_ = schedule;
	}

	/**
	 * Return a textual representation of the object 
	 * 
	 * @return a textual representation of the object
	 */
	public String toString() {
		// Tolerates a null schedule, as on instances built by the persistence constructor before
		// setSchedule has been called.
		return new StringBuffer().append(
			StringUtil.getShortClassName(super.toString())).append(
			'[').append("schedule = ").append(
			schedule_ == null ? "<null>" : schedule_.getId().toHexString()).append(
			", channelId = ").append(channelId_).append(
			", exemptionDate = ").append(exemptionDate_).append(
			", createdBy = ").append(createdBy_).append(
			", createdOn = ").append(createdOn_).append(
			']').toString();
	}

	/**
	 * @see Persistable#getTableName()
	 */
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * @see Persistable#getDeclaredAttributes()
	 */
	public Attribute[] getDeclaredAttributes() {
		return ATTRIBUTES;
	}

	/**
	 * @see Persistable#getAttributeValues()
	 */
	public Object[] getAttributeValues() {
		// The order must follow ATTRIBUTES. The schedule and creator must be non-null here, or
		// this throws a NullPointerException, so an instance made by the persistence constructor
		// needs setSchedule before it can be persisted.
		return new Object[] {
			schedule_.getId().toHexString(),
			channelId_,
			exemptionDate_,
			createdOn_,
			createdBy_.toString()};
	}

	/**
	 * Register the persistable class with the generic persistence mechanism
	 */
	private static void registerWithPersistence() {
		GenericPersistence.getInstance().registerObjectType(
			ExecutionExemptionImpl.class,
			TABLE_NAME,
			ATTRIBUTES);
	}

	/**
	 * Constructor for creating objects of the implementation. Complete exemption data must be supplied
	 * 
	 * @param scheduleId the schedule to create an exemption for (as hex string); not stored
	 * @param channelId the channel to exempt, may be <code>null</code>
	 * @param exemptionDate the date when the schedule shall be disabled, may be <code>null</code>
	 * @param createdOn when this exemption was created
	 * @param createdBy who created this exemption (as string representation)
	 */
	public ExecutionExemptionImpl(
		String scheduleId,
		String channelId,
		Date exemptionDate,
		Date createdOn,
		String createdBy) {
			
		// The schedule ID is dropped; the caller must attach the schedule with setSchedule
		// afterwards. The parameter order (createdOn before createdBy) follows the column order in
		// ATTRIBUTES, not the other constructors.
		this(null, channelId, exemptionDate, Principal.valueOf(createdBy), createdOn);
	}
}
