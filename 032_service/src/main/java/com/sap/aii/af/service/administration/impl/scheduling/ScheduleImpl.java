package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePatternExpiredException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Implementation of the {@link Schedule} interface.
 */
public class ScheduleImpl
	implements Schedule, com.sap.aii.af.lib.scheduler.Schedule, Cloneable, Persistable
	{
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/"
			+ "scheduling/ScheduleImpl.java#1 $";
	// Tracing
	private static final Trace TRACE = new Trace(VERSION_ID);

	// Entity attributes
	public static final long serialVersionUID = 42L;

	private IGUID id_;
	private ChannelSet channelSet_;
	private RecurrencePattern recurrencePattern_;
	private String description_;
	private boolean enabled_;
	private Principal lastModifiedBy_;
	private Date lastModified_;

	// Contains ExecutionExemptionImpls only
	private HashSet executionExemptions_ = new HashSet();

	/**
	 * Members to store added and removed ExecutionExemptionImpls to facilitate saving them
	 * incrementally to the persistent layer.
	 */
	private HashSet addedExemptions_ = new HashSet();
	private HashSet removedExemptions_ = new HashSet();

	/**
	 * Private constructor is used for persistence layer instantiation.
	 */
	@SuppressWarnings("unused")
	private ScheduleImpl() {
		}

	/**
	 * Constructor for the creation of new schedules.
	 *
	 * @param description The user-supplied description.
	 * @param enabled True, if this schedule is enabled; False, otherwise.
	 * @param channelSet The ChannelSet for which execution exemptions can be defined. Must not be
	 *            null.
	 * @param recurrencePattern The recurrence pattern to use for calculating the execution time of
	 *            this schedule. Must not be null.
	 */
	protected ScheduleImpl(String description, boolean enabled, ChannelSet channelSet,
			RecurrencePattern recurrencePattern) {
		this();
		final String SIGNATURE = "ScheduleImpl(String, boolean, ChannelSet, RecurrencePattern)";
		TRACE.entering(SIGNATURE, new Object[] {
			description, new Boolean(enabled), channelSet, recurrencePattern
			});
		if (channelSet == null) {
			throw new IllegalArgumentException("ChannelSet must not be null");
			}
		if (recurrencePattern == null) {
			throw new IllegalArgumentException("RecurrencePattern must not be null");
			}
		// A version 1 GUID is tried first. If that version cannot be created, the factory default
		// is used, so the ID is always set.
		try {
			// Prefer a version 1 GUID for the schedule
			id_ = GUIDFactory.getInstance().createGUID(1);
			}
		catch (GUIDVersionException e) {
			// Fall back to the default GUID
			TRACE.catching(SIGNATURE, e);
			id_ = GUIDFactory.getInstance().createGUID();
			}
		description_ = description;
		enabled_ = enabled;
		channelSet_ = channelSet;
		recurrencePattern_ = recurrencePattern;
		// A new schedule has no modifier or modification time until the owner sets them.
		lastModifiedBy_ = Principal.UNKNOWN;
		lastModified_ = null;
		TRACE.exiting(SIGNATURE);
		}

	/**
	 * Constructor to create an instance of this class from its attribute values.
	 *
	 * @param id The unique database ID.
	 * @param channelSet The ChannelSet for which execution exemptions can be defined. Must not be
	 *            null.
	 * @param recurrencePattern The recurrence pattern to use for calculating the execution time of
	 *            this schedule. Must not be null.
	 * @param description The user-supplied description.
	 * @param enabled True, if this schedule is enabled; False, otherwise.
	 * @param lastModified The date and time of the last modification.
	 * @param lastModifiedBy The principal who made the last modification.
	 * @throws GUIDFormatException Declared for GUID handling.
	 * @throws IllegalArgumentException If channelSet or recurrencePattern is null.
	 */
protected ScheduleImpl(IGUID id, ChannelSet channelSet, RecurrencePattern recurrencePattern,
			String description, boolean enabled, Date lastModified, Principal lastModifiedBy)
		throws GUIDFormatException {
		// Both null checks come before any field is set, so a rejected call never produces a
		// partially filled object.
		this();
		final String SIGNATURE = "ScheduleImpl(IGUID, ChannelSet, RecurrencePattern, String, "+
		                         "boolean, Date, Principal)";
		TRACE.entering(SIGNATURE, new Object[] {
			id, channelSet, recurrencePattern, description, new Boolean(enabled), lastModified,
			lastModifiedBy
			});
		if (channelSet == null) {
			throw new IllegalArgumentException(new StringBuffer("Schedule with ID ").
				append(id).append(" cannot be created: ChannelSet must not be null")
				.toString());
			}
		if (recurrencePattern == null) {
			throw new IllegalArgumentException(new StringBuffer("Schedule with ID ").
				append(id).append(" cannot be created: RecurrencePattern must not be null")
				.toString());
			}
		//Assign the values to the attributes
		this.id_ = id;
		channelSet_ = channelSet;
		recurrencePattern_ = recurrencePattern;
		description_ = description;
		enabled_ = enabled;
		lastModified_ = lastModified;
		lastModifiedBy_ = lastModifiedBy;
		TRACE.exiting(SIGNATURE);
		}

	/**	 
	 * {@inheritDoc}
	 */
	@Override
	public IGUID getId() {
		return id_;
  	 	}

	/**	 
	 * {@inheritDoc}
	 */
	@Override
	public ChannelSet getChannelSet() {
		return channelSet_;
  	 	}

	/**	 
	 * {@inheritDoc}
	 */
	@Override
	public RecurrencePattern getRecurrencePattern() {
		return recurrencePattern_;
  	 	}

	/**	 
	 * {@inheritDoc}
	 */
	public String getDescription() {
		return description_;
  	 	}

	/**	 
	 * {@inheritDoc}
	 */
	@Override
	public boolean isEnabled() {
		return enabled_;
  	 	}

	/**	 
	 * {@inheritDoc}
  	 */
	@Override
	public ExecutionExemption[] getExecutionExemptions() {
		ExecutionExemption[] exemptions;
	// Copying under the lock returns a snapshot, so callers can iterate over it while exemptions
	// are being added or removed.
	synchronized (executionExemptions_) {
			exemptions =
				(ExecutionExemption[])executionExemptions_
					.toArray(new ExecutionExemptionImpl[0]);
			}
		return exemptions;
  	 	}

  	/*
  	 * (non-Javadoc)
  	 *
  	 * @see com.sap.aii.af.service.administration.monitoring.scheduling.Schedule#getLastModificationPrincipal()
  	 */
	public Principal getLastModificationPrincipal() {
		return lastModifiedBy_;
  	 	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.aii.af.service.administration.monitoring.scheduling.Schedule#getLastModificationTime()
	 */
	public Date getLastModificationTime() {
		return lastModified_;
  	 	}
	
	/**
	 * {@inheritDoc}
	 */
	public void setChannelSet(ChannelSet channelSet) {
		if (channelSet == null) {
			throw new IllegalArgumentException("ChannelSet must not be null");
			}
		channelSet_ = channelSet;
  	 	}

	/**
	 * {@inheritDoc}
	 */
	public void setRecurencePattern(RecurrencePattern recurrencePattern) {
		if (recurrencePattern == null) {
			throw new IllegalArgumentException("RecurrencePattern must not be null");
			}
		recurrencePattern_ = recurrencePattern;
  	 	}

	/**
	 * {@inheritDoc}
	 */
	public void setDescription(String description) {
		description_ = description;
  	 	}

	/**
	 * {@inheritDoc}
	 */
	public void setEnabled(boolean enabled) {
		enabled_ = enabled;
  	 	}

	protected void setLastModificationPrincipal(Principal lastModifiedBy) {
		lastModifiedBy_ = lastModifiedBy;
  	 	}

	protected void setLastModificationTime(Date lastModified) {
		lastModified_ = lastModified;
  	 	}

	/**
	 * {@inheritDoc}
	 */
	public ExecutionExemption addExecutionExemption(Channel channel) {
		ExecutionExemptionImpl result;
		result =
			new ExecutionExemptionImpl(
				this,
				channel.getObjectId(),
				Principal.getCurrentPrincipal(),
				new Date());
	// Each add is recorded in both the live set and the added set under one lock, so a later save
	// can persist only the changes.
	synchronized (executionExemptions_) {
			executionExemptions_.add(result);
			addedExemptions_.add(result);
			}
		return result;
  	 	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ExecutionExemption addExecutionExemption(Date date) {
		ExecutionExemptionImpl result;
		result =
			new ExecutionExemptionImpl(this, date, Principal.getCurrentPrincipal(), new Date());
	    synchronized (executionExemptions_) {
                executionExemptions_.add(result);
                addedExemptions_.add(result);
	            }
		return result;
	  	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.sap.aii.af.service.administration.monitoring.scheduling.Schedule#addExecutionExemption(com.sap.aii.af.service.cpa.Channel, java.util.Date)
	 */
	public ExecutionExemption addExecutionExemption(Channel channel, Date date) {
		ExecutionExemptionImpl result;
		result =
			new ExecutionExemptionImpl(
				this,
				channel.getObjectId(),
				date,
				Principal.getCurrentPrincipal(),
				new Date());
	synchronized (executionExemptions_) {
		    executionExemptions_.add(result);
		    addedExemptions_.add(result);
            }
		return result;
  	 	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeExecutionExemption(ExecutionExemption executionExemption) {
	// The removal is recorded even if the exemption was not in the set. Removing an exemption
	// added since the last save leaves it in both the added and the removed sets.
	synchronized (executionExemptions_) {
		    executionExemptions_.remove(executionExemption);
		    removedExemptions_.add(executionExemption);
            }
  	 	}

	/**
	 * {@inheritDoc}
	 */
	public boolean isActive(Channel channel) {
		final String SIGNATURE = "isActive(Channel)";
		TRACE.entering(SIGNATURE, new Object[] {
			channel
			});
		boolean result = false;
		// A disabled schedule or an expired pattern always yields false. Only the next occurrence
		// counted from now is checked against the exemptions.
		if (enabled_) {
			try {
				Date nextOccurrence = recurrencePattern_.getNextOccurrence(new Date());
				TRACE.debugT(SIGNATURE, "Next occurrence of schedule {0} is {1}", new Object[] { id_, nextOccurrence });

				boolean exempt = false;
				synchronized (executionExemptions_) {
					Iterator ii = executionExemptions_.iterator();
					while (ii.hasNext()) {
						ExecutionExemptionImpl exemption = (ExecutionExemptionImpl) ii.next();
						// Here exemptions are matched with the channel's object ID, while next()
						// passes null, so channel-specific exemptions affect isActive but not the
						// global next time.
						if (exemption.appliesTo(channel.getObjectId(), nextOccurrence)) {
							exempt = true;
							break;
						}
					}
				}
				TRACE.debugT(SIGNATURE, "Schedule {0} is {1}exempt",
					new Object[] { id_, exempt ? "" : "not " });
				if (!exempt) {
                    long now = System.currentTimeMillis();
					// Active means the next occurrence is already at or before the current time.
					// This reads the clock a second time, so the traced value of now can differ
					// slightly from the one compared.
					result = nextOccurrence.getTime() <= System.currentTimeMillis();
					TRACE.debugT(SIGNATURE,"Schedule {0}: nextOccurrence.getTime() = {1}, "+
					  "System.currentTimeMillis() = {2} -> schedule is {3}active",
					  new Object[] { id_, new Long(nextOccurrence.getTime()), new Long(now),
						result ? "" : "not " });
				} 
			} 
			catch (RecurrencePatternExpiredException e) {
				TRACE.catching(SIGNATURE, e);
			} 
			} 
		else {
			TRACE.debugT(SIGNATURE, "Schedule {0} is disabled", new Object[] { id_ });
		} 
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}
	
	/**
	  * Used for setting the execution exemptions retrieved from the persistent layer.
	  *
	  * @param exemptions An array of ExecutionExemptions holding the exemptions.
	 */
	protected void setExecutionExemptions(ExecutionExemptionImpl[] exemptions) {
		// Pessimistically lock object during clear and setup of whole store
	synchronized (executionExemptions_) {
			// Loading from persistence replaces all state and discards pending changes, since the
			// loaded exemptions are already stored. A null array throws NullPointerException after
			// the sets have been cleared.
			executionExemptions_.clear();
			addedExemptions_.clear();
			removedExemptions_.clear();

			for (int ii = 0; ii < exemptions.length; ii++)
				executionExemptions_.add(exemptions[ii]);
			}
 	 	}

	/**
	  * Returns all newly added execution exemptions.
	  *
	  * @return All newly added execution exemptions
	 */
	protected ExecutionExemptionImpl[] getAddedExemptions() {
		ExecutionExemptionImpl[] impls;
	synchronized (executionExemptions_) {
			impls =
				(ExecutionExemptionImpl[])addedExemptions_.toArray(new ExecutionExemptionImpl[0]);
		}
		return impls;
 	 	}

	/**
	 * Returns all execution exemptions that have been removed.
	 *
	 * @return All execution exemptions that have been removed
	 */
	protected ExecutionExemptionImpl[] getRemovedExemptions() {
		ExecutionExemptionImpl[] impls;
	synchronized (executionExemptions_) {
			impls =
				(ExecutionExemptionImpl[])removedExemptions_.toArray(new ExecutionExemptionImpl[0]);
			}
		return impls;
 	 	}

	/**
	 * Clears the sets of changed Exemptions.
	 *
	 */
	protected void clearChangedExemptions() {
	// This locks each change set by itself rather than executionExemptions_, which the other
	// methods use as the lock for these sets.
	synchronized (addedExemptions_) {
			addedExemptions_.clear();
			}
	synchronized (removedExemptions_) {
			removedExemptions_.clear();
			}
 	 	}
	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Schedule#next()
	 */
	public long next() {
		final String SIGNATURE = "next()";
		TRACE.entering(SIGNATURE);
		long result = -1;
		try {
			Date now = new Date();
			boolean occurrenceFound = false;
			boolean exempted = false;
			// Each pass either returns or moves now past the end of an exempted occurrence, so the
			// loop ends only when a non-exempt occurrence is found or the pattern throws
			// RecurrencePatternExpiredException, which leaves result at -1.
			while (!occurrenceFound) {
				Date nextOccurrence = recurrencePattern_.getNextOccurrence(now);
				
				// Is the next execution of this schedule exempt from normal
				// execution?
				if (isExempt(nextOccurrence)) {
					TRACE
						.debugT(
							SIGNATURE,
							"Next execution date {0} after {1} of schedule {2} is exempt "+ 
							"from execution. Trying next one...",
							new Object[] { nextOccurrence, now, id_ });
				// Go on searching the next occurrence after that which is
				// exempted, ie. one millisecond after the end of this exempted occurrence.
					Calendar nextNow = Calendar.getInstance();
					nextNow.setTime(nextOccurrence);
					nextNow
							.add(Calendar.SECOND, recurrencePattern_.getDuration());
					nextNow.add(Calendar.MILLISECOND, 1);
					now = nextNow.getTime();
					exempted = true;
				} 
				else {
					// Return end time of next occurrence (if still running) or
					// next execution time (if not running).
					if (nextOccurrence.before(now)) {
						// Directly after an exempted interval, keep the start
						// of the following occurrence instead of its end time.
						if (exempted
								&& now.getTime() - 1 == nextOccurrence.getTime())
							result = nextOccurrence.getTime();
						else {
							// getDuration() is in seconds and is widened to milliseconds as a
							// long. Example: 90 seconds gives 90000 ms added to the start.
							result = nextOccurrence.getTime()
									+ recurrencePattern_.getDuration() * 1000L;
							TRACE.debugT(
								SIGNATURE,
								"Schedule {0} is currently running, returning end time: {1}",
								new Object[] { id_, new Long(result) });
						}
					}
					else {
						result = nextOccurrence.getTime();
						TRACE.debugT(
							SIGNATURE,
							"Schedule {0} is currently not running, returning next execution time: {1}",
							new Object[] { id_, new Long(result) });
					}
					occurrenceFound = true;
				}
			}
		}
		catch (RecurrencePatternExpiredException e) {
			TRACE.catching(SIGNATURE, e);
		}
		TRACE.exiting(SIGNATURE, new Long(result));
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Schedule#timelimit()
	 */
	public long timelimit() {
		// No time limit is set
		return -1;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Schedule#activate()
	 */
	public void activate() {
		// nothing
		}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.lib.scheduler.Schedule#deactivate()
	 */
	public void deactivate() {
		// nothing 
		}
	
	/**
	 * Returns true, if there exists an exemption that applies to the given execution time.
	 * WARNING: Do not call externally! Only used by the internal implementation
	 * of this interface.
	 *
	 * @param executionDate The execution time to check.
	 * @return true, if there exists an exemption that applies to the given execution time.
	 */
	private boolean isExempt(Date executionDate) {
		
		synchronized (executionExemptions_) {
			Iterator ii = executionExemptions_.iterator();
			while (ii.hasNext()) {
				ExecutionExemptionImpl exemption = (ExecutionExemptionImpl) ii.next();
				// A null channel ID asks whether an exemption applies to the date regardless of
				// channel. This is used by next() for scheduling across all channels.
				if (exemption.appliesTo(null, executionDate))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns true, if there exists an exemption that applies to the given execution time.
	 * WARNING: Do not call externally! Only used by the internal implementation
	 * of this interface.
	 *
	 * @param channel The channel.
	 * @param executionDate The execution time to check.
	 * @return true, if there exists an exemption that applies to the given execution time.
	 */
	protected boolean isExempt(Channel channel, Date executionDate) {
		
		synchronized (executionExemptions_) {
			Iterator ii = executionExemptions_.iterator();
			while (ii.hasNext()) {
				ExecutionExemptionImpl exemption = (ExecutionExemptionImpl) ii.next();
				if (exemption.appliesTo(channel.getObjectId(), executionDate))
					return true;
			}
		}
		return false;
	}
	

	/**
	 * Implementation of the <code>clone()</code> method from <code>Object</code>. This
	 * implementation calls <code>super.clone()</code> and gives the clone its own copies of the
	 * exemption sets.
	 *
	 * @return Cloned object.
	 * @see java.lang.Object#clone()
	 */
	@Override
	protected Object clone() {
		// shallow copy
		try {
			// super.clone copies the field references, so the clone shares the channel set,
			// pattern, GUID and exemption objects. Only the three sets are copied, so later adds
			// and removes on either copy stay separate.
			ScheduleImpl result = (ScheduleImpl) super.clone();
			result.executionExemptions_ = (HashSet) executionExemptions_.clone();
			result.addedExemptions_ = (HashSet) addedExemptions_.clone();
			result.removedExemptions_ = (HashSet) removedExemptions_.clone();
			return result;
			}
		catch (CloneNotSupportedException e) {
			// ignore (will never happen).
			}
		// This is reached only if super.clone throws, which cannot happen because the class
		// implements Cloneable.
		return null;
		}

	/**
	 * Overwrites toString in order to print the members.
	 * @return All members in a string representation
	 */
	@Override
	public String toString() {
		return new StringBuilder().append(
		  StringUtil.getShortClassName(super.toString())).append('[')
			.append(id_.toHexString()).append(", ")
			.append(enabled_ ? "en" : "dis").append("abled, ")
			.append(channelSet_).append(", ").append(recurrencePattern_)
			.append(", \"").append(description_).append('\"')
			.append(", exemptions = ").append(executionExemptions_).append(']')
			.toString();
		}
	
// Entity attributes.
	/**
	 * The attributes. The used TABLE_NAME created has to be unique w.r.t all tablenames.
	 */
	private static final String TABLE_NAME = "XI_AF_ADM_SCHEDULE";

	/**
	 * The attribute order must match the value order in getAttributeValues. The ID is stored as 32
	 * hex characters, the principal as its string form, and the nonstandard SQL type 4242 is kept
	 * exactly as given.
	 */
	private static final Attribute[] ATTRIBUTES =
		{
			new KeyAttribute("ID", String.class, Types.VARCHAR, 32), new Attribute(
				"CHANNEL_SET",
				ChannelSet.class,
				4242), new Attribute(
				"RECURRENCE",
				RecurrencePattern.class,
				4242), new Attribute(
				"DESCRIPTION",
				String.class,
				Types.VARCHAR,
				128), new Attribute("ENABLED", boolean.class, Types.BOOLEAN),
			new Attribute("LAST_MODIFIED", Date.class, Types.TIMESTAMP), new Attribute(
				"LAST_MODIFIED_BY",
				String.class,
				Types.VARCHAR,
				128)};

	/**
	 * Loading this class registers the table with the persistence service, so registration happens
	 * before any instance is stored.
	 */
	static
		{
			// Automatically register with the persistence service upon
			// class initialization.
			registerWithPersistence();
		}

	/**
	 * Registers class and attributes with the persistence service.
	 */
	private static void registerWithPersistence() {
		GenericPersistence.getInstance().registerObjectType(
			ScheduleImpl.class,
			TABLE_NAME,
			ATTRIBUTES);
		}

	/**
	 * Public constructor for persistent factories.
	 *
	 * @param id The unique database ID.
	 * @param channelSet The ChannelSet for which execution exemptions can be defined. Must not be
	 *            null.
	 * @param recurrencePattern The recurrence pattern to use for calculating the execution time of
	 *            this schedule. Must not be null.
	 * @param description The user-supplied description.
	 * @param enabled True, if this schedule is enabled; False, otherwise.
	 * @param lastModified The date and time of the last modification.
	 * @param lastModifiedBy The principal who made the last modification.
	 * @throws GUIDFormatException If the string does not specify a valid GUID.
	 */
	public ScheduleImpl(
			String id,
			ChannelSet channelSet,
			RecurrencePattern recurrencePattern,
			String description,
			boolean enabled,
			Date lastModified,
			String lastModifiedBy)
		throws GUIDFormatException {
		// The ID hex string and the principal string are parsed back from their stored forms. An
		// ID that is not a valid GUID throws GUIDFormatException.
		this(
			GUIDFactory.getInstance().parseHexGUID(id),
			channelSet,
			recurrencePattern,
			description,
			enabled,
			lastModified,
			Principal.valueOf(lastModifiedBy));
		}

	/**
	 * Returns the table name.
	 */
	@Override
	public String getTableName() {
		return TABLE_NAME;
		}

	/**
	 * Returns all declared attributes.
	 */
	@Override
	public Attribute[] getDeclaredAttributes() {
		return ATTRIBUTES;
		}

	/**
	 * Returns all declared attribute values.
	 *
	 * @return All declared values
	 */
	@Override
	public Object[] getAttributeValues() {
		// The values follow the ATTRIBUTES order. lastModifiedBy_ must not be null here, because
		// it is turned into a string.
		return new Object[] {
			id_.toHexString(),
			channelSet_,
			recurrencePattern_,
			description_,
			new Boolean(enabled_),
			lastModified_,
			lastModifiedBy_.toString()};
		}
	}
