/*
 * Holds one schedule: an id, a channel set, a recurrence pattern, a description, an enabled flag,
 * last-modification data and a set of execution exemptions, and registers itself with the generic
 * persistence layer under a table name and column list. Administration code changes it through
 * setters and the add and remove exemption methods, which also record each change in an added or
 * removed set that callers read through getAddedExemptions and getRemovedExemptions and reset with
 * clearChangedExemptions or setExecutionExemptions. The scheduler side calls next() to learn when
 * to act next, skipping exempt occurrences, while isActive(Channel) decides for one channel
 * whether the current occurrence has begun and is not exempt.
 */
package com.sap.aii.af.service.administration.impl.scheduling;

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
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.Types;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

public class ScheduleImpl implements Schedule, com.sap.aii.af.service.scheduler.Schedule, Cloneable, Persistable {

	static private final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/scheduling/ScheduleImpl.java#1 $";
	static private final Trace TRACE = new Trace(VERSION_ID);

	public static final long serialVersionUID = 42L;

	/**
	 * Generated by the descriptive constructor or parsed from its hex form when loaded; toString
	 * and getAttributeValues dereference it, so it must be non-null.
	 */
	private IGUID id_;
	private ChannelSet channelSet_;
	private RecurrencePattern recurrencePattern_;
	private String description_;
	private boolean enabled_;
	private Principal lastModifiedBy_;
	private Date lastModified_;
	/**
	 * Current exemptions; the monitor of this set guards all three exemption sets in the add,
	 * remove, get and set methods.
	 */
	private HashSet executionExemptions_ = new HashSet();
	/**
	 * Exemptions added since the last setExecutionExemptions or clearChangedExemptions call.
	 */
	private HashSet addedExemptions_ = new HashSet();
	/**
	 * Exemptions removed since then; removal records the object here even if it was not in the
	 * current set.
	 */
	private HashSet removedExemptions_ = new HashSet();

	/**
	 * The ATTRIBUTES array below lists the columns of this table in the same order
	 * getAttributeValues returns the values, with ID as the key stored in a VARCHAR(32) column.
	 */
	private static final String TABLE_NAME = "XI_AF_ADM_SCHEDULE";

	// 4242: persistence type code for serialized object columns
	private static final Attribute ATTRIBUTES[] = {
		new KeyAttribute("ID", ScheduleImpl.stringClass == null? (ScheduleImpl.stringClass = ScheduleImpl.classForName("java.lang.String")): ScheduleImpl.stringClass, Types.VARCHAR, 32),
		new Attribute("CHANNEL_SET", ScheduleImpl.channelSetClass == null? (ScheduleImpl.channelSetClass = ScheduleImpl.classForName("com.sap.aii.af.service.administration.monitoring.scheduling.ChannelSet")): ScheduleImpl.channelSetClass, 4242),
		new Attribute("RECURRENCE", ScheduleImpl.recurrencePatternClass == null? (ScheduleImpl.recurrencePatternClass = ScheduleImpl.classForName("com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern")): ScheduleImpl.recurrencePatternClass, 4242),
		new Attribute("DESCRIPTION", ScheduleImpl.stringClass == null? (ScheduleImpl.stringClass = ScheduleImpl.classForName("java.lang.String")): ScheduleImpl.stringClass, Types.VARCHAR, 128),
		new Attribute("ENABLED", Boolean.TYPE, Types.BOOLEAN),
		new Attribute("LAST_MODIFIED", ScheduleImpl.dateClass == null? (ScheduleImpl.dateClass = ScheduleImpl.classForName("java.util.Date")): ScheduleImpl.dateClass, Types.TIMESTAMP),
		new Attribute("LAST_MODIFIED_BY", ScheduleImpl.stringClass == null? (ScheduleImpl.stringClass = ScheduleImpl.classForName("java.lang.String")): ScheduleImpl.stringClass, Types.VARCHAR, 128),
	};

	static {
		// Static initializers run in textual order, so this block must stay after ATTRIBUTES;
		// placed earlier it would register a null column list.
		ScheduleImpl.registerWithPersistence();
	}

	/**
	 * The other constructors chain through here, so the exemption set initializers run once for
	 * every instance.
	 */
	private ScheduleImpl() {

	}


	/**
	 * Creates a schedule that has never been stored: the id is freshly generated, the last
	 * modifier is Principal.UNKNOWN and the modification time null until the protected setters
	 * fill them.
	 */
	protected ScheduleImpl(String description, boolean enabled, ChannelSet channelSet, RecurrencePattern recurrence) {

		this();
		final String SIGNATURE = "ScheduleImpl(String, boolean, ChannelSet, RecurrencePattern)";
		ScheduleImpl.TRACE.entering(SIGNATURE, new Object[] {
											 description,
											 new Boolean(enabled),
											 channelSet,
											 recurrence
										 });

		try {
			// If the factory rejects the requested GUID version with GUIDVersionException, the
			// catch falls back to its default createGUID().
			id_ = GUIDFactory.getInstance().createGUID(1);
		}
		catch (GUIDVersionException e) {
			ScheduleImpl.TRACE.catching(SIGNATURE, e);
			id_ = GUIDFactory.getInstance().createGUID();
		}
		description_ = description;
		enabled_ = enabled;
		channelSet_ = channelSet;
		recurrencePattern_ = recurrence;
		lastModifiedBy_ = Principal.UNKNOWN;
		lastModified_ = null;

		ScheduleImpl.TRACE.exiting(SIGNATURE);
	}


	/**
	 *  Persistence constructor.
	 */
	protected ScheduleImpl(IGUID id, ChannelSet channelSet, RecurrencePattern recurrencePattern,
						   String description, boolean enabled, Date lastModified, Principal lastModifiedBy) throws GUIDFormatException {

		this();

		final String SIGNATURE = "ScheduleImpl(ScheduleImpl(String, ChannelSet, RecurrencePattern, String, boolean, Date, Principal)";
		ScheduleImpl.TRACE.entering(SIGNATURE, new Object[] {
											 id,
											 channelSet,
											 recurrencePattern,
											 description,
											 new Boolean(enabled),
											 lastModified,
											 lastModifiedBy
										 });

		// Values are stored as given without checks; the exemption sets start empty and are filled
		// later through setExecutionExemptions.
		id_ = id;
		channelSet_ = channelSet;
		recurrencePattern_ = recurrencePattern;
		description_ = description;
		enabled_ = enabled;
		lastModified_ = lastModified;
		lastModifiedBy_ = lastModifiedBy;

		ScheduleImpl.TRACE.exiting(SIGNATURE);
	}

	// ********************************************************************************
	// Schedule (com.sap.aii.af.service.administration.monitoring.scheduling.Schedule)
	// ********************************************************************************

	public IGUID getId() {
		return id_;
	}


	public ChannelSet getChannelSet() {
		return channelSet_;
	}


	public RecurrencePattern getRecurrencePattern() {
		return recurrencePattern_;
	}


	public String getDescription() {
		return description_;
	}


	public boolean isEnabled() {
		return enabled_;
	}


	/**
	 * Returns an array copied under the lock, so later adds or removals do not change it; its
	 * runtime type is ExecutionExemptionImpl[].
	 */
	public ExecutionExemption[] getExecutionExemptions() {
		synchronized (executionExemptions_) {
			return (ExecutionExemption[])executionExemptions_.toArray(new ExecutionExemptionImpl[0]);
		}
	}


	public Principal getLastModificationPrincipal() {
		return lastModifiedBy_;
	}


	public Date getLastModificationTime() {
		return lastModified_;
	}


	/**
	 * Setters only replace the field; they neither update last-modification data nor record a
	 * change.
	 */
	public void setChannelSet(ChannelSet channelSet) {
		channelSet_ = channelSet;
	}


	public void setRecurencePattern(RecurrencePattern recurrence) {
		recurrencePattern_ = recurrence;
	}


	public void setDescription(String description) {
		description_ = description;
	}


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
	 * Each add builds a new exemption stamped with the calling principal and the current time and
	 * puts it in both the current and the added set; this variant is built from the channel's
	 * object id only.
	 */
	public ExecutionExemption addExecutionExemption(Channel channel) {
		final ExecutionExemptionImpl result = new ExecutionExemptionImpl(this, channel.getObjectId(), Principal.getCurrentPrincipal(), new Date());
		synchronized (executionExemptions_) {
			executionExemptions_.add(result);
			addedExemptions_.add(result);
		}
		return result;
	}


	/**
	 * Date-only variant; otherwise the same as the channel variant.
	 */
	public ExecutionExemption addExecutionExemption(Date date) {
		final ExecutionExemptionImpl result = new ExecutionExemptionImpl(this, date, Principal.getCurrentPrincipal(), new Date());
		synchronized (executionExemptions_) {
			executionExemptions_.add(result);
			addedExemptions_.add(result);
		}
		return result;
	}


	/**
	 * Channel-and-date variant; otherwise the same as the channel variant.
	 */
	public ExecutionExemption addExecutionExemption(Channel channel, Date date) {
		final ExecutionExemptionImpl result = new ExecutionExemptionImpl(this, channel.getObjectId(), date, Principal.getCurrentPrincipal(), new Date());
		synchronized (executionExemptions_) {
			executionExemptions_.add(result);
			addedExemptions_.add(result);
		}
		return result;
	}


	/**
	 * Drops the exemption from the current set and records it as removed, both under the same
	 * lock.
	 */
	public void removeExecutionExemption(ExecutionExemption executionExemption) {
		synchronized (executionExemptions_) {
			executionExemptions_.remove(executionExemption);
			removedExemptions_.add(executionExemption);
		}
	}


	/**
	 * Returns false when disabled, when an exemption for this channel applies to the next
	 * occurrence, or when the pattern has expired. Example: next occurrence 10:00:00 and clock
	 * 10:00:05 makes a non-exempt channel active; at 09:59:59 it is not.
	 */
	public boolean isActive(Channel channel) {
		final String SIGNATURE = "isActive(Channel)";
		ScheduleImpl.TRACE.entering(SIGNATURE, new Object[] {channel});
		boolean result = false;
		if (enabled_) {
			try {
				// The occurrence is looked up relative to the current time; it counts as active
				// only once its start time is not after the clock.
				final Date nextOccurrence = recurrencePattern_.getNextOccurrence(new Date());
				ScheduleImpl.TRACE.debugT(SIGNATURE, "Next occurrence of schedule {0} is {1}", new Object[] {
					id_,
					nextOccurrence
				});
				boolean exempt = false;
				synchronized (executionExemptions_) {
					for (Iterator ii = executionExemptions_.iterator(); ii.hasNext(); ) {
						final ExecutionExemptionImpl exemption = (ExecutionExemptionImpl)ii.next();
						if (exemption.appliesTo(channel.getObjectId(), nextOccurrence)) {
							exempt = true;
							break;
						}
					}
				}
				ScheduleImpl.TRACE.debugT(SIGNATURE, "Schedule {0} is {1}exempt", new Object[] {
					id_,
					exempt? "": "not "
				});
				if (!exempt) {
					final long now = System.currentTimeMillis();
					result = nextOccurrence.getTime() <= System.currentTimeMillis();
					ScheduleImpl.TRACE.debugT(SIGNATURE, "Schedule {0}: nextOccurrence.getTime() = {1}, System.currentTimeMillis() = {2} -> schedule is {3}active", new Object[] {
						id_,
						new Long(nextOccurrence.getTime()),
						new Long(now),
						result? "": "not "
					});
				}
			}
			catch (RecurrencePatternExpiredException e) {
				ScheduleImpl.TRACE.catching(SIGNATURE, e);
			}
		}
		else {
			ScheduleImpl.TRACE.debugT(SIGNATURE, "Schedule {0} is disabled", new Object[] {id_});
		}

		ScheduleImpl.TRACE.exiting(SIGNATURE, new Boolean(result));

		return result;
	}


	/**
	 * Replaces the exemptions with a loaded set and empties both change sets, so the loaded state
	 * counts as unchanged; a null array throws NullPointerException after the sets are already
	 * cleared.
	 */
	protected void setExecutionExemptions(ExecutionExemptionImpl[] exemptions) {
		synchronized (executionExemptions_) {
			executionExemptions_.clear();
			addedExemptions_.clear();
			removedExemptions_.clear();
			for (int ii = 0; ii < exemptions.length; ii++) {
				executionExemptions_.add(exemptions[ii]);
			}
		}
	}


	/**
	 * Snapshot of the added set, taken under the main exemption lock like getRemovedExemptions.
	 */
	protected ExecutionExemptionImpl[] getAddedExemptions() {
		synchronized (executionExemptions_) {
			return (ExecutionExemptionImpl[])addedExemptions_.toArray(new ExecutionExemptionImpl[0]);
		}
	}


	protected ExecutionExemptionImpl[] getRemovedExemptions() {
		synchronized (executionExemptions_) {
			return (ExecutionExemptionImpl[])removedExemptions_.toArray(new ExecutionExemptionImpl[0]);
		}
	}


	/**
	 * Resets only the change record; the current exemptions stay as they are.
	 */
	protected void clearChangedExemptions() {
		synchronized (addedExemptions_) {
			addedExemptions_.clear();
		}
		synchronized (removedExemptions_) {
			removedExemptions_.clear();
		}
	}

	// **************************************************************************
	// Schedule (com.sap.aii.af.service.scheduler.Schedule)
	// **************************************************************************

	public long next() {
		// Returns the millisecond time the scheduler should act next: the start of the next
		// non-exempt occurrence, or its end (start plus duration seconds) if it began before now.
		// Example: duration 600 s, occurrence 10:00, now 10:05 gives 10:10. An exempt occurrence
		// moves the reference time to its end plus 1 ms and the loop asks again. Returns -1 when
		// the pattern expires.
		final String SIGNATURE = "next()";
		ScheduleImpl.TRACE.entering(SIGNATURE);
		long result = -1;

		try {
			Date now = new Date();
			boolean occurrenceFound = false;
			boolean exempted = false;
			while (!occurrenceFound) {
				final Date nextOccurrence = recurrencePattern_.getNextOccurrence(now);
				// Uses isExempt(Date), which checks exemptions with a null channel id, unlike
				// isActive, which passes the channel's id.
				if (!isExempt(nextOccurrence)) {
					// If schedule is already running, compute its end time and return that
					if (nextOccurrence.before(now)) {
						// Special case: after skipping an exempt occurrence, an occurrence
						// starting exactly one millisecond before now is returned by its
						// start time instead of its end time.
						if (exempted && now.getTime() - 1 == nextOccurrence.getTime()) {
							result = nextOccurrence.getTime();
						}
						else {
							result = nextOccurrence.getTime() + recurrencePattern_.getDuration() * 1000;
							ScheduleImpl.TRACE.debugT(SIGNATURE, "Schedule {0} is currently running, returning end time: {1}", new Object[] {
								id_,
								new Long(result)
							});
						}
					}
					else {
						result = nextOccurrence.getTime();
						ScheduleImpl.TRACE.debugT(SIGNATURE, "Schedule {0} is currently not running, returning next execution time: {1}", new Object[] {
							id_,
							new Long(result)
						});
					}
					occurrenceFound = true;
				}
				else {
					ScheduleImpl.TRACE.debugT(SIGNATURE, "Next execution date {0} after {1} of schedule {2} is exempt from execution. Trying next one...", new Object[] {
						nextOccurrence,
						now,
						id_
					});
					final Calendar nextNow = Calendar.getInstance();
					nextNow.setTime(nextOccurrence);
					// The new reference time is the exempt occurrence's start plus its duration
					// plus one millisecond, so the next query begins after that occurrence ends;
					// with an exempt 10:00 occurrence of 600 s it is 10:10:00.001.
					nextNow.add(Calendar.SECOND, recurrencePattern_.getDuration());
					nextNow.add(Calendar.MILLISECOND, 1);
					now = nextNow.getTime();
					exempted = true;
				}
			}
		}
		catch (RecurrencePatternExpiredException e) {
			ScheduleImpl.TRACE.catching(SIGNATURE, e);
		}

		ScheduleImpl.TRACE.exiting(SIGNATURE, new Long(result));

		return result;
	}


	public long timelimit() {
		// No time limit
		return -1;
	}


	/**
	 * The scheduler's activate and deactivate hooks need no action here.
	 */
	public void activate() {
	}


	public void deactivate() {
	}


	/**
	 * Returns on the first exemption whose appliesTo accepts a null channel id and the given date.
	 */
	private boolean isExempt(Date executionDate) {
		synchronized (executionExemptions_) {
			for (Iterator ii = executionExemptions_.iterator(); ii.hasNext(); ) {
				final ExecutionExemptionImpl exemption = (ExecutionExemptionImpl)ii.next();
				if (exemption.appliesTo(null, executionDate)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * Returns on the first exemption that applies to this channel's object id at the given date.
	 */
	protected boolean isExempt(Channel channel, Date executionDate) {
		synchronized (executionExemptions_) {
			for (Iterator ii = executionExemptions_.iterator(); ii.hasNext(); ) {
				final ExecutionExemptionImpl exemption = (ExecutionExemptionImpl)ii.next();
				if (exemption.appliesTo(channel.getObjectId(), executionDate)) {
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * The three sets are copied so adds and removals on the clone leave the original's sets
	 * intact; the exemption objects and all other fields stay shared, since super.clone and
	 * HashSet.clone are shallow.
	 */
	protected Object clone() {
		try {
			final ScheduleImpl result = (ScheduleImpl)super.clone();
			result.executionExemptions_ = (HashSet)executionExemptions_.clone();
			result.addedExemptions_ = (HashSet)addedExemptions_.clone();
			result.removedExemptions_ = (HashSet)removedExemptions_.clone();
			return result;
		}
		catch (CloneNotSupportedException e) {
			/* can't happen */
			return null;
		}

	}


	public String toString() {
		return StringUtil.getShortClassName(super.toString()) + '[' + id_.toHexString() + ", " + (enabled_? "en": "dis") + "abled, " + channelSet_ + ", " + recurrencePattern_ + ", \"" + description_ + '"' + ", exemptions = " + executionExemptions_ + ']';
	}

	// *****************************************************************************
	// Helper methods and static code
	// *****************************************************************************

	private static void registerWithPersistence() {
		// The Class object for this type is looked up once and cached in scheduleImplClass before
		// being registered with TABLE_NAME and ATTRIBUTES.
		GenericPersistence.getInstance().registerObjectType(ScheduleImpl.scheduleImplClass == null? (ScheduleImpl.scheduleImplClass = ScheduleImpl.classForName("com.sap.aii.af.service.administration.impl.scheduling.ScheduleImpl")): ScheduleImpl.scheduleImplClass, ScheduleImpl.TABLE_NAME, ScheduleImpl.ATTRIBUTES);
	}

	// **************************************************************************

	public ScheduleImpl(String id, ChannelSet channelSet, RecurrencePattern recurrencePattern,
						String description, boolean enabled, Date lastModified, String lastModifiedBy) throws GUIDFormatException {
		// Parses the hex id, throwing GUIDFormatException on bad input, and turns the stored name
		// back into a Principal, reversing what getAttributeValues writes.
		this(GUIDFactory.getInstance().parseHexGUID(id), channelSet, recurrencePattern,
			 description, enabled, lastModified, Principal.valueOf(lastModifiedBy));
	}


	public String getTableName() {
		return ScheduleImpl.TABLE_NAME;
	}


	public Attribute[] getDeclaredAttributes() {
		return ScheduleImpl.ATTRIBUTES;
	}


	/**
	 * Must keep the order and count of ATTRIBUTES; the flag is boxed, and the id and principal are
	 * written as strings that the public String constructor converts back.
	 */
	public Object[] getAttributeValues() {
		return new Object[] {
			id_.toHexString(),
			channelSet_,
			recurrencePattern_,
			description_,
			new Boolean(enabled_),
			lastModified_,
			lastModifiedBy_.toString()
		};
	}

	/**
	 * Caches of Class objects, each filled by classForName on first use in the ATTRIBUTES
	 * initializer or registerWithPersistence.
	 */
	static Class stringClass;
	static Class channelSetClass;
	static Class recurrencePatternClass;
	static Class dateClass;
	static Class scheduleImplClass;

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be thrown
	 * from static initializers.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		}
		catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
