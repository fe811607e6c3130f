/*
 * Holds the schedule settings of one archiving session row (the debug output labels them as values
 * of the XI_SEC_ARCH table) and works out when the next session is due. Both constructors and most
 * setters reduce input to a few one-letter codes. Anything else falls back to defaults: "N", an
 * hourly interval of 1, or the fixed timestamp from getMaxTimestamp. The static
 * setNextSessionTimestamp(ArchiveSessionObject) is the scheduling step. It can restart from the
 * start timestamp, then moves a due next-session time forward by whole intervals, capped at that
 * maximum.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ArchiveSessionObject
	implements Serializable
{
	/**
	 * Trace location used by every method here; CATEGORY, assigned in the static block at the end,
	 * is the category passed with each trace call.
	 */
	static final Location LOCATION = Location.getLocation(ArchiveSessionObject.class);
	static final Category CATEGORY;
	/**
	 * Row key, stored unchanged; the default object built by getDefaultArchiveSessionObject uses
	 * 1.
	 */
	private int keyField;
	/**
	 * Interval length counted in units of archivingIntervalType; the constructors and
	 * setArchivingInterval keep it at 1 or more.
	 */
	private int archivingInterval;
	/**
	 * "H" makes the interval count hours, and anything else counts days when
	 * setNextSessionTimestamp converts it to milliseconds.
	 */
	private String archivingIntervalType;
	private java.sql.Timestamp startTimestamp;
	/**
	 * Instant from which the next archiving session is due; after construction it is never later
	 * than getMaxTimestamp().
	 */
	private java.sql.Timestamp nextSessionTimestamp;
	/**
	 * "Y" or "N"; a "Y" makes setNextSessionTimestamp(ArchiveSessionObject) reset the next session
	 * to the start timestamp and then store "N" again.
	 */
	private String update;
	/**
	 * Number of parallel sessions; the constructors turn negatives into 1 but keep 0.
	 */
	private int archivingParallelSession;
	private String archIndex;
	/**
	 * One of "N", "R", "E" or "Y" after construction; no setter exists, so this and migrateArchive
	 * stay as built.
	 */
	private String migrateDB;
	private String migrateArchive;

	/**
	 * Builds the object from raw values, replacing each missing or invalid one with a default
	 * instead of throwing. Example: interval 0 with type "D" ends as interval 1 of type "H",
	 * because the interval rule runs after the type check and forces hourly.
	 */
	public ArchiveSessionObject(int keyField, java.sql.Timestamp startTimestamp, java.sql.Timestamp nextSessionTimestamp, String update, int archivingInterval, String archivingIntervalType, int archivingParallelSession, String archIndex, String migrateDB, String migrateArchive)
	{
		// These initial values are all overwritten below; every field ends up set from a
		// normalised argument.
		this.keyField = 0;
		this.archivingInterval = 0;
		this.archivingIntervalType = null;
		this.startTimestamp = null;
		this.nextSessionTimestamp = null;
		this.update = null;
		this.archivingParallelSession = 1;
		this.archIndex = "N";
		this.migrateDB = "N";
		this.migrateArchive = "N";
		String METHOD = "ArchiveSessionObject( int, Timestamp, Timestamp, String, int, String, int, String, String, String )";
		this.keyField = keyField;
		// A null start becomes the maximum timestamp.
		if (startTimestamp == null)
			startTimestamp = getMaxTimestamp();
		this.startTimestamp = startTimestamp;
		// Caps the next session at the maximum, so the interval arithmetic later never starts
		// beyond it.
		if (nextSessionTimestamp == null || nextSessionTimestamp.after(getMaxTimestamp()))
			nextSessionTimestamp = getMaxTimestamp();
		this.nextSessionTimestamp = nextSessionTimestamp;
		// Only exactly "Y" or "N" is kept; null, "", "yes" or lowercase "y" become "N".
		if (update == null || update.length() != 1 || !"Y".equals(update) && !"N".equals(update))
			update = "N";
		this.update = update;
		// An unknown type resets both type and interval, so (5, "X") becomes 1 hour, not 5 of
		// anything.
		if (archivingIntervalType == null || archivingIntervalType.length() != 1 || !"H".equals(archivingIntervalType) && !"D".equals(archivingIntervalType))
		{
			archivingIntervalType = "H";
			archivingInterval = 1;
		}
		this.archivingIntervalType = archivingIntervalType;
		// Runs after the type check, so a non-positive interval forces "H" even when a valid "D"
		// was given.
		if (archivingInterval <= 0)
		{
			archivingInterval = 1;
			archivingIntervalType = "H";
			this.archivingIntervalType = "H";
		}
		this.archivingInterval = archivingInterval;
		// Only negatives are replaced; 0 is stored as is.
		if (archivingParallelSession < 0)
			this.archivingParallelSession = 1;
		else
			this.archivingParallelSession = archivingParallelSession;
		// A null index ends as "N" through either branch below.
		if (archIndex == null)
			this.archIndex = "N";
		if (!"Y".equals(archIndex) && !"N".equals(archIndex))
			this.archIndex = "N";
		else
			this.archIndex = archIndex;
		// Migration statuses accept only the four one-letter codes; anything else, including null,
		// becomes "N".
		if (migrateDB == null || migrateDB.length() != 1 || !"N".equals(migrateDB) && !"R".equals(migrateDB) && !"E".equals(migrateDB) && !"Y".equals(migrateDB))
			migrateDB = "N";
		this.migrateDB = migrateDB;
		if (migrateArchive == null || migrateArchive.length() != 1 || !"N".equals(migrateArchive) && !"R".equals(migrateArchive) && !"E".equals(migrateArchive) && !"Y".equals(migrateArchive))
			migrateArchive = "N";
		this.migrateArchive = migrateArchive;
		// The argument array and message are only built when debug tracing is enabled.
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchiveSessionObject.ArchiveSessionObject( int, Timestamp, Timestamp, String, int, String, int, String, String, String )", "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archiving-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[] {
				Integer.toString(this.keyField), this.startTimestamp, this.nextSessionTimestamp, this.update, Integer.toString(this.archivingInterval), this.archivingIntervalType, 
				Integer.toString(this.archivingParallelSession), this.archIndex, this.migrateDB, this.migrateArchive
			});
	}

	/**
	 * Same normalisation as the Timestamp constructor, but the start arrives as a java.util.Date
	 * and is copied into a new Timestamp through its millisecond value.
	 */
	public ArchiveSessionObject(int keyField, Date value, java.sql.Timestamp nextSessionTimestamp, String update, int archivingInterval, String archivingIntervalType, int archivingParallelSession, String archIndex, String migrateDB, String migrateArchive)
	{
		this.keyField = 0;
		this.archivingInterval = 0;
		this.archivingIntervalType = null;
		this.startTimestamp = null;
		this.nextSessionTimestamp = null;
		this.update = null;
		this.archivingParallelSession = 1;
		this.archIndex = "N";
		this.migrateDB = "N";
		this.migrateArchive = "N";
		String METHOD = "ArchiveSessionObject( int, Date, Timestamp, String, int, String, int, String, String, String )";
		this.keyField = keyField;
		// A null Date falls back to the maximum timestamp before conversion, so getTime below is
		// never called on null.
		if (value == null)
			value = getMaxTimestamp();
		// Conversion goes through milliseconds, so a Timestamp passed in as a Date keeps its
		// milliseconds but loses any finer nanoseconds.
		java.sql.Timestamp startTimestamp = new java.sql.Timestamp(value.getTime());
		this.startTimestamp = startTimestamp;
		if (nextSessionTimestamp == null || nextSessionTimestamp.after(getMaxTimestamp()))
			nextSessionTimestamp = getMaxTimestamp();
		this.nextSessionTimestamp = nextSessionTimestamp;
		if (update == null || update.length() != 1 || !"Y".equals(update) && !"N".equals(update))
			update = "N";
		this.update = update;
		if (archivingIntervalType == null || archivingIntervalType.length() != 1 || !"H".equals(archivingIntervalType) && !"D".equals(archivingIntervalType))
		{
			archivingIntervalType = "H";
			archivingInterval = 1;
		}
		this.archivingIntervalType = archivingIntervalType;
		if (archivingInterval <= 0)
		{
			archivingInterval = 1;
			archivingIntervalType = "H";
			this.archivingIntervalType = "H";
		}
		this.archivingInterval = archivingInterval;
		if (archivingParallelSession < 0)
			this.archivingParallelSession = 1;
		else
			this.archivingParallelSession = archivingParallelSession;
		if (archIndex == null)
			this.archIndex = "N";
		if (!"Y".equals(archIndex) && !"N".equals(archIndex))
			this.archIndex = "N";
		else
			this.archIndex = archIndex;
		if (migrateDB == null || migrateDB.length() != 1 || !"N".equals(migrateDB) && !"R".equals(migrateDB) && !"E".equals(migrateDB) && !"Y".equals(migrateDB))
			migrateDB = "N";
		this.migrateDB = migrateDB;
		if (migrateArchive == null || migrateArchive.length() != 1 || !"N".equals(migrateArchive) && !"R".equals(migrateArchive) && !"E".equals(migrateArchive) && !"Y".equals(migrateArchive))
			migrateArchive = "N";
		this.migrateArchive = migrateArchive;
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchiveSessionObject.ArchiveSessionObject( int, Date, Timestamp, String, int, String, int, String, String, String )", "Key-Field: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archiving-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[] {
				Integer.toString(this.keyField), this.startTimestamp, this.nextSessionTimestamp, this.update, Integer.toString(this.archivingInterval), this.archivingIntervalType, 
				Integer.toString(this.archivingParallelSession), this.archIndex, this.migrateDB, this.migrateArchive
			});
	}

	public int getKeyField()
	{
		String METHOD = "getKeyField()";
		LOCATION.entering(CATEGORY, "getKeyField()");
		LOCATION.exiting(new Integer(keyField));
		return keyField;
	}

	/**
	 * Stores the value as given, without the constructors' null-to-maximum replacement.
	 */
	public void setStartTimestamp(java.sql.Timestamp startTimestamp)
	{
		String METHOD = "setStartTimestamp()";
		LOCATION.entering(CATEGORY, "Enter ArchiveSessionObject.{0} with Start-Archiving-Session: {1}.", new Object[] {
			"setStartTimestamp()", startTimestamp
		});
		this.startTimestamp = startTimestamp;
		LOCATION.exiting();
	}

	public java.sql.Timestamp getStartTimestamp()
	{
		String METHOD = "getStartTimestamp()";
		LOCATION.entering(CATEGORY, "getStartTimestamp()");
		LOCATION.exiting(startTimestamp);
		return startTimestamp;
	}

	/**
	 * Stores the value as given; it neither replaces null nor caps at getMaxTimestamp(). The
	 * scheduling method below replaces a null later.
	 */
	public void setNextSessionTimestamp(java.sql.Timestamp nextSessionTimestamp)
	{
		String METHOD = "setNextSessionTimestamp()";
		LOCATION.entering(CATEGORY, "Enter ArchiveSessionObject.{0} with Next-Archiving-Session: {1}.", new Object[] {
			"setNextSessionTimestamp()", nextSessionTimestamp
		});
		this.nextSessionTimestamp = nextSessionTimestamp;
		LOCATION.exiting();
	}

	public java.sql.Timestamp getNextSessionTimestamp()
	{
		String METHOD = "getNextSessionTimestamp()";
		LOCATION.entering(CATEGORY, "getNextSessionTimestamp()");
		LOCATION.exiting(nextSessionTimestamp);
		return nextSessionTimestamp;
	}

	/**
	 * A non-positive value becomes 1 and also sets the field archivingIntervalType to "H", since
	 * no parameter has that name; this matches the constructor rule.
	 */
	public void setArchivingInterval(int archivingInterval)
	{
		if (archivingInterval <= 0)
		{
			archivingInterval = 1;
			archivingIntervalType = "H";
		}
		this.archivingInterval = archivingInterval;
	}

	public int getArchivingInterval()
	{
		String METHOD = "getArchivingInterval()";
		LOCATION.entering(CATEGORY, "getArchivingInterval()");
		LOCATION.exiting(new Integer(archivingInterval));
		return archivingInterval;
	}

	/**
	 * Same rule as the constructors: anything but exactly "Y" or "N" is stored as "N".
	 */
	public void setUpdate(String update)
	{
		String METHOD = "setUpdate()";
		LOCATION.entering(CATEGORY, "Enter Archive-Session-Object.{0} with Update-Mode: {1}.", new Object[] {
			"setUpdate()", update
		});
		if (update == null || update.length() != 1 || !"Y".equals(update) && !"N".equals(update))
			update = "N";
		this.update = update;
		LOCATION.exiting();
	}

	public String getUpdate()
	{
		String METHOD = "getUpdate()";
		LOCATION.entering(CATEGORY, "getUpdate()");
		LOCATION.exiting(update);
		return update;
	}

	/**
	 * An invalid type becomes "H" and also resets the field archivingInterval to 1, so "X" on an
	 * object with interval 5 leaves 1 hour.
	 */
	public void setArchivingIntervalType(String archivingIntervalType)
	{
		String METHOD = "setArchivingIntervalType()";
		LOCATION.entering(CATEGORY, "Enter ArchiveSessionObject.{0} with Archiving-Interval-Type: {1}.", new Object[] {
			"setArchivingIntervalType()", archivingIntervalType
		});
		if (archivingIntervalType == null || archivingIntervalType.length() != 1 || !"H".equals(archivingIntervalType) && !"D".equals(archivingIntervalType))
		{
			archivingIntervalType = "H";
			archivingInterval = 1;
		}
		this.archivingIntervalType = archivingIntervalType;
		LOCATION.exiting();
	}

	public String getArchivingIntervalType()
	{
		String METHOD = "getArchivingIntervalType()";
		LOCATION.entering(CATEGORY, "getArchivingIntervalType()");
		LOCATION.exiting(archivingIntervalType);
		return archivingIntervalType;
	}

	/**
	 * Builds a fixed instant in UTC, so the result does not depend on the default time zone. It is
	 * the upper cap and the value given to missing timestamps.
	 */
	public static java.sql.Timestamp getMaxTimestamp()
	{
		String METHOD = "getMaxTimestamp()";
		LOCATION.entering(CATEGORY, "getMaxTimestamp()");
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear() zeroes all fields, so seconds and milliseconds are 0 instead of coming from the
		// current time, and every call returns an equal value.
		calendar.clear();
		calendar.set(2040, 0, 1, 12, 0);
		Date date = calendar.getTime();
		java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime());
		LOCATION.exiting(timestamp);
		return timestamp;
	}

	/**
	 * Millisecond form of getMaxTimestamp(), used for the cap comparison in the scheduling method.
	 */
	public static long getMaxTimestampLong()
	{
		String METHOD = "getMaxTimestampLong()";
		LOCATION.entering(CATEGORY, "getMaxTimestampLong()");
		long timestamp = getMaxTimestamp().getTime();
		LOCATION.exiting(new Long(timestamp));
		return timestamp;
	}

	/**
	 * Stores the count unchanged; the constructors' negative-to-1 rule is not applied here.
	 */
	public void setArchivingParallelSession(int archivingParallelSession)
	{
		this.archivingParallelSession = archivingParallelSession;
	}

	public int getArchivingParallelSession()
	{
		String METHOD = "getArchivingParallelSession()";
		LOCATION.entering(CATEGORY, "getArchivingParallelSession()");
		LOCATION.exiting(new Integer(archivingParallelSession));
		return archivingParallelSession;
	}

	/**
	 * Stores the index as given, without the constructors' Y/N check.
	 */
	public void setArchiveIndex(String archIndex)
	{
		String METHOD = "setArchiveIndex()";
		LOCATION.entering(CATEGORY, "Enter ArchiveSessionObject.{0} with Archiving-Index: {1}.", new Object[] {
			"setArchiveIndex()", archIndex
		});
		this.archIndex = archIndex;
		LOCATION.exiting();
	}

	public String getArchiveIndex()
	{
		String METHOD = "getArchiveIndex()";
		LOCATION.entering(CATEGORY, "getArchiveIndex()");
		LOCATION.exiting(archIndex);
		return archIndex;
	}

	public String getMigrateDB()
	{
		String METHOD = "getMigrateDB()";
		LOCATION.entering(CATEGORY, "getMigrateDB()");
		LOCATION.exiting(migrateDB);
		return migrateDB;
	}

	public String getMigrateArchive()
	{
		String METHOD = "getMigrateArchive()";
		LOCATION.entering(CATEGORY, "getMigrateArchive()");
		LOCATION.exiting(migrateArchive);
		return migrateArchive;
	}

	/**
	 * Builds key 1 with both timestamps at the maximum, update "N", a daily interval of 1, one
	 * parallel session, index "N" and both migration statuses "Y".
	 */
	public static ArchiveSessionObject getDefaultArchiveSessionObject()
	{
		String METHOD = "getDefaultArchiveSessionObject()";
		java.sql.Timestamp timestamp = getMaxTimestamp();
		ArchiveSessionObject aso = new ArchiveSessionObject(1, timestamp, timestamp, "N", 1, "D", 1, "N", "Y", "Y");
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchiveSessionObject.getDefaultArchiveSessionObject()", "KeyField: {0}, Start-Timestamp: {1}, Next-Session-Timestamp: {2}, Update: {3}, Archiving-Interval: {4}, Archiving-Interval-Type: {5}, Archive-Parallel-Session: {6}, Archive-Index: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[] {
				new Integer(1), timestamp, timestamp, "N", new Integer(1), "D", 
				new Integer(1), "N", "N", "N"
			});
		return aso;
	}

	/**
	 * Advances the schedule of aso in place and returns the same object; a null aso yields a new
	 * default object, with no advancing.
	 */
	public static ArchiveSessionObject setNextSessionTimestamp(ArchiveSessionObject aso)
	{
		String METHOD = "setNextSessionTimestamp()";
		if (aso == null)
			return getDefaultArchiveSessionObject();
		// The current time is read once, so the due check and the interval count use the same
		// instant.
		java.sql.Timestamp currTimestamp = new java.sql.Timestamp(System.currentTimeMillis());
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchiveSessionObject.setNextSessionTimestamp()", "{0}. Current-Timestamp: {1}. Db table XI_SEC_ARCH values of the Archive-Session-Object: Key-Field: {2}, Start-Timestamp: {3}, Next-Session-Timestamp: {4}, Update-Mode:  {5}, Archive-Interval: {6}, Archive-Interval-Type: {7}, Archive-Parallel-Session: {8}, Migrate-DB-Status: {9}, Migrate-ARCH-Status: {10}.", new Object[] {
				"---------------------------------------", currTimestamp, new Integer(aso.getKeyField()), aso.getStartTimestamp(), aso.getNextSessionTimestamp(), aso.getUpdate(), new Integer(aso.getArchivingInterval()), aso.getArchivingIntervalType(), new Integer(aso.getArchivingParallelSession()), aso.getMigrateDB(), 
				aso.getMigrateArchive()
			});
		// Update mode "Y" restarts the schedule from the start timestamp and is then reset, so the
		// restart happens once.
		if ("Y".equals(aso.getUpdate()))
		{
			aso.setNextSessionTimestamp(aso.getStartTimestamp());
			aso.setUpdate("N");
		}
		// Covers a null stored through the setter; the maximum keeps the due check below false for
		// any earlier time.
		if (aso.getNextSessionTimestamp() == null)
			aso.setNextSessionTimestamp(getMaxTimestamp());
		// Advances only when the current time is at or after the next session; a next session
		// still in the future is left as is.
		if (!currTimestamp.before(aso.getNextSessionTimestamp()))
		{
			// An unrecognised type falls back to an interval of one day.
			if (!"H".equals(aso.getArchivingIntervalType()) && !"D".equals(aso.getArchivingIntervalType()))
			{
				aso.setArchivingInterval(1);
				aso.setArchivingIntervalType("D");
			}
			if (aso.getArchivingInterval() == 0)
				aso.setArchivingInterval(1);
			long intervalLong = 0L;
			long milliSecPerSec = 1000L;
			long secPerMin = 60L;
			long minPerHour = 60L;
			long hourPerDay = 24L;
			// "H" gives 3,600,000 ms per unit and anything else 86,400,000 ms per unit; for
			// example, 2 hours is 7,200,000.
			if ("H".equals(aso.getArchivingIntervalType()))
				intervalLong = milliSecPerSec * secPerMin * minPerHour * aso.getArchivingInterval();
			else
				intervalLong = milliSecPerSec * secPerMin * minPerHour * hourPerDay * aso.getArchivingInterval();
			if (intervalLong != 0L)
			{
				// advance the next session past the current time by whole intervals, capped at the max timestamp
				long currTimestampLong = currTimestamp.getTime();
				long nextSessionTimestampLong = aso.getNextSessionTimestamp().getTime();
				// Counts whole intervals elapsed since the next session, plus one, so the result
				// lands after now. Example: interval 2 h and next session 5 h ago gives 18,000,000
				// / 7,200,000 = 2, plus 1 is 3. Next moves 6 h forward, 1 h ahead of now. When now
				// equals the next session exactly, the count is 1.
				long intervalCount = (currTimestampLong - nextSessionTimestampLong) / intervalLong + 1L;
				if (intervalCount == 0L)
					intervalCount = 1L;
				nextSessionTimestampLong = aso.getNextSessionTimestamp().getTime() + intervalCount * intervalLong;
				// Capped at the maximum, so repeated advancing never passes getMaxTimestampLong().
				if (nextSessionTimestampLong > getMaxTimestampLong())
					nextSessionTimestampLong = getMaxTimestampLong();
				aso.setNextSessionTimestamp(new java.sql.Timestamp(nextSessionTimestampLong));
			} else
			{
				aso.setNextSessionTimestamp(getMaxTimestamp());
			}
		}
		if (LOCATION.beDebug())
			LOCATION.debugT(CATEGORY, "ArchiveSessionObject.setNextSessionTimestamp()", "{0}. Db table XI_SEC_ARCH values of the Archive-Session-Object: Key-Field: {1}, Start-Timestamp: {2}, Next-Session-Timestamp: {3}, Update-Mode:  {4}, Archive-Interval: {5}, Archive-Interval-Type: {6}, Archive-Parallel-Session: {7}, Migrate-DB-Status: {8}, Migrate-ARCH-Status: {9}.", new Object[] {
				"---------------------------------------", new Integer(aso.getKeyField()), aso.getStartTimestamp(), aso.getNextSessionTimestamp(), aso.getUpdate(), new Integer(aso.getArchivingInterval()), aso.getArchivingIntervalType(), new Integer(aso.getArchivingParallelSession()), aso.getMigrateDB(), 
				aso.getMigrateArchive()
			});
		return aso;
	}

	/**
	 * Assigns CATEGORY once at class load; all trace calls in this class use SECURITY_ROOT.
	 */
	static 
	{
		CATEGORY = Categories.SECURITY_ROOT;
	}
}
