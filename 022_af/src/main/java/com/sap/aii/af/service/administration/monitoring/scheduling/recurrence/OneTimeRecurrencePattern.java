/*
 * Describes a schedule that fires exactly once, at its start date, and maps it to a three-column
 * database table. getNextOccurrence returns the start date while it lies strictly after the
 * reference time, and otherwise throws RecurrencePatternExpiredException. When the class loads,
 * the static block registers its table name and columns with GenericPersistence, and
 * getAttributeValues supplies the row in the same column order.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.guid.GUIDFormatException;

import java.sql.Types;
import java.util.Calendar;
import java.util.Date;

/**
 * Implementation of the Recurrence Pattern interface for one-time events.
 */
public class OneTimeRecurrencePattern extends AbstractRecurrencePattern
	implements Persistable
{
	private static final long serialVersionUID = 42;
	
	/**
	 * Uses the two-argument superclass constructor, which takes no end date.
	 */
	public OneTimeRecurrencePattern(Date startDate, int p_duration)
	    throws IllegalRecurrencePatternException
	{
		super(startDate, p_duration);
	}
	
	
	/**
	 * fromDate only sets the reference time. The result is always startDate_ or an exception, so
	 * every call after expiry keeps throwing.
	 */
	public Date getNextOccurrence(Date fromDate)
		throws RecurrencePatternExpiredException
	{
		Calendar nextExecution;
		// A fresh calendar built from startDate_ alone, independent of the reference time.
		nextExecution = Calendar.getInstance();
		nextExecution.setTime(startDate_);
		Calendar now = createCurrentCalendar(fromDate);
		
		// The comparison is strict, so a start date equal to the reference time already counts as
		// expired.
		if (nextExecution.after(now)) {
			return nextExecution.getTime();
		} else {
			RecurrencePatternExpiredException exception = new RecurrencePatternExpiredException();			
			throw exception;			
		} // end if/else
	} // end of getNextOccurrence
	
	/**
	 * Prints only the start date and duration, the two fields this pattern stores.
	 */
	public String toString() {
		return new StringBuffer()
			.append(StringUtil.getShortClassName(super.toString()))
			.append('[')
			.append("startDate = ")
			.append(startDate_)
			.append(", duration = ")
			.append(duration_)
			.append(']')
			.toString();
	}
	
	/**
	 * Registers persistence metadata for this class.
	 */
	private static void registerWithPersistence() {
		GenericPersistence.getInstance().registerObjectType(
			oneTimeRecurrencePatternClass != null 
			? oneTimeRecurrencePatternClass
			: (oneTimeRecurrencePatternClass = loadClass("com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.OneTimeRecurrencePattern")),
			TABLE_NAME, ATTRIBUTES);
	}

	/**
	 * Caches for classes loaded by name, filled on first use by ATTRIBUTES and
	 * registerWithPersistence.
	 */
	static Class stringClass;
	static Class dateClass;
	static Class oneTimeRecurrencePatternClass;

	/**
	 * Rebuilds a pattern from stored values. The ordinary constructor runs first, then the hex ID
	 * is parsed into id_, and a GUIDFormatException from parsing passes to the caller.
	 */
	public OneTimeRecurrencePattern(String id, Date startDate,
		int duration)
		throws GUIDFormatException
	{
		this(startDate, duration);
		id_ = GUIDFactory.getInstance().parseHexGUID(id);
	}
		
	//Structure that will be on database
	private static final Attribute[] ATTRIBUTES = {
			new KeyAttribute("ID", (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Types.VARCHAR, 32), 
			new Attribute("START_DATE", (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))), Types.TIMESTAMP),
			new Attribute("DURATION", int.class, Types.INTEGER)
	};
	
	private static final String TABLE_NAME = "XI_AF_ADM_SCHD_ORP";
	
	public String getTableName() {
		return TABLE_NAME;
	}

	public Attribute[] getDeclaredAttributes() {
		return ATTRIBUTES;
	}

	/**
	 * Values follow ATTRIBUTES order: hex ID, start date, then the boxed duration.
	 */
	public Object[] getAttributeValues() {
		return new Object[] {
			id_.toHexString(),
			startDate_,
			new Integer(duration_)
		};
	}
	
	/**
	 * Loads a persistent class and bypasses checked exception requirements
	 */
	static Class loadClass(String className) {
		Class loadedClass;
		try {
			// Turns ClassNotFoundException into the unchecked NoClassDefFoundError so field
			// initializers can call this directly.
			loadedClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return loadedClass;
	}
	
	//Always keep this static section at the end of this class.
	
	// $JL-STATIC_INIT_ERROR$ loadClass will throw an Error if class cannot be found.
	static {
		// Must stay after ATTRIBUTES, since static initialization runs top to bottom and an
		// earlier call would register a null attribute array.
		registerWithPersistence();
	}
}
