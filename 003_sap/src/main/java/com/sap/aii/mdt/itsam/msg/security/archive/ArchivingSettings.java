package com.sap.aii.mdt.itsam.msg.security.archive;

import com.sap.aii.security.impl.archiving.ArchiveSessionObject;
import com.sap.aii.security.lib.util.Categories;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

/**
 * This class is responsible for handling operations related to Archiving
 * Settings.
 */

public class ArchivingSettings {

	private static final Location LOCATION = Location
			.getLocation(ArchivingSettings.class);

	private static final Category CATEGORY = Categories.SECURITY_ROOT;

	/**
	 * The start date and start time are kept separately but are normally derived together from one
	 * millisecond value, so both hold the same instant until one of the setters changes just one
	 * of them.
	 */
	private Date archivingStartDate = null;
	private Time archivingStartTime = null;
	private String sortBy = null;
	/**
	 * True is the default sort direction until setSortDirection is called.
	 */
	private boolean sortDirection = true;

	private int archivingIntervalVal;
	private String archivingIntervalTypeVal;
	private int archivingParallelSessionVal;
	private Timestamp nextSessionTimestampVal;

	private Timestamp startTimestamp;
	private int keyField;
	private String update;
	private String archiveIndex;
	private String migrateDB;
	private String migrateArchive;

	/**
	 * Copies the archiving values of the given session object, if it has a
	 * start timestamp.
	 * 
	 * @param objArchiveSessionObject
	 */
	public ArchivingSettings(ArchiveSessionObject objArchiveSessionObject) {

		// When the session object has no start timestamp, every field keeps its default: null
		// dates and strings, zero for the numbers and true for the sort direction. The interval,
		// index and migrate values are then not copied either.
		if (objArchiveSessionObject.getStartTimestamp() != null) {

			// The start date and the start time are both built from this one millisecond value.
			// For example, 90000 ms yields a Date and a Time for the same instant, 90 seconds
			// after the epoch.
			long startTimestampLong = objArchiveSessionObject
					.getStartTimestamp().getTime();

			archivingStartDate = new Date(startTimestampLong);
			archivingStartTime = new Time(startTimestampLong);

			archivingIntervalVal = objArchiveSessionObject
					.getArchivingInterval();
			archivingIntervalTypeVal = objArchiveSessionObject
					.getArchivingIntervalType();
			// The update flag and the start timestamp field are not copied here, so getUpdate and
			// getStartTimestamp return null for settings read this way.
			archiveIndex = objArchiveSessionObject.getArchiveIndex();
			keyField = objArchiveSessionObject.getKeyField();
			archivingParallelSessionVal = objArchiveSessionObject
					.getArchivingParallelSession();
			nextSessionTimestampVal = objArchiveSessionObject
					.getNextSessionTimestamp();
			migrateArchive = objArchiveSessionObject.getMigrateArchive();
			migrateDB = objArchiveSessionObject.getMigrateDB();
		}
	}

	/**
	 * Constructor
	 */
	public ArchivingSettings() {
	}

	/**
	 * Creates settings whose start date and start time are both taken from
	 * the given date.
	 * 
	 * @param aKeyField
	 * @param aArchivingStartDate
	 * @param aStartTimestamp
	 * @param aUpdate
	 * @param anArchivingIntervalVal
	 * @param anArchivingIntervalTypeVal
	 * @param anArchivingParallelSessionVal
	 * @param anArchiveIndex
	 * @param aMigrateDB
	 * @param aMigrateArchive
	 */
	public ArchivingSettings(int aKeyField, Date aArchivingStartDate,
			Timestamp aStartTimestamp, String aUpdate,
			int anArchivingIntervalVal, String anArchivingIntervalTypeVal,
			int anArchivingParallelSessionVal, String anArchiveIndex,
			String aMigrateDB, String aMigrateArchive) {

		// Only the date and time depend on the given start date. The other fields are assigned
		// even when it is null.
		if (aArchivingStartDate != null) {

			long startTimestampLong = aArchivingStartDate.getTime();

			archivingStartDate = new Date(startTimestampLong);
			archivingStartTime = new Time(startTimestampLong);
		}

		archivingIntervalVal = anArchivingIntervalVal;
		archivingIntervalTypeVal = anArchivingIntervalTypeVal;
		archiveIndex = anArchiveIndex;
		keyField = aKeyField;
		archivingParallelSessionVal = anArchivingParallelSessionVal;
		// The timestamp argument becomes the next session timestamp, not the start timestamp
		// field, which stays null until setStartTimestamp is called.
		nextSessionTimestampVal = aStartTimestamp;
		migrateArchive = aMigrateArchive;
		migrateDB = aMigrateDB;
		update = aUpdate;
	}

	/**
	 * This overload does the same work as the Date version. It differs only in taking a Timestamp,
	 * whose millisecond value is used in the same way.
	 */
	public ArchivingSettings(int aKeyField, Timestamp aArchivingStartDate,
			Timestamp aStartTimestamp, String aUpdate,
			int anArchivingIntervalVal, String anArchivingIntervalTypeVal,
			int anArchivingParallelSessionVal, String anArchiveIndex,
			String aMigrateDB, String aMigrateArchive) {

		if (aArchivingStartDate != null) {

			long startTimestampLong = aArchivingStartDate.getTime();

			archivingStartDate = new Date(startTimestampLong);
			archivingStartTime = new Time(startTimestampLong);
		}

		archivingIntervalVal = anArchivingIntervalVal;
		archivingIntervalTypeVal = anArchivingIntervalTypeVal;
		archiveIndex = anArchiveIndex;
		keyField = aKeyField;
		archivingParallelSessionVal = anArchivingParallelSessionVal;
		nextSessionTimestampVal = aStartTimestamp;
		migrateArchive = aMigrateArchive;
		migrateDB = aMigrateDB;
		update = aUpdate;
	}

	/**
	 * Sets the start timestamp associated with this archiving session
	 * 
	 * @param aStartTimestamp
	 *            start timestamp for archiving session
	 */
	public void setStartTimestamp(Timestamp aStartTimestamp) {
		final String METHOD = "setStartTimestamp()";
		LOCATION.entering(CATEGORY, METHOD,
				new Object[] { aStartTimestamp });
		// The start timestamp is stored even when it is null. A null value leaves the earlier
		// start date and time in place rather than clearing them.
		startTimestamp = aStartTimestamp;

		if (aStartTimestamp != null) {

			long startTimestampLong = aStartTimestamp.getTime();

			// These overwrite any start date or time set before, so calling setStartTimestamp
			// after setArchivingStartDate or setArchivingStartTime discards those values.
			archivingStartDate = new Date(startTimestampLong);
			archivingStartTime = new Time(startTimestampLong);
		}

		LOCATION.exiting();
	}

	/**
	 * Returns the start timestamp associated with this archiving session
	 * 
	 * @return timestamp representing start time for this archiving session
	 */
	public Timestamp getStartTimestamp() {
		return startTimestamp;
	}

	/**
	 * This method will set Archiving Start Date.
	 * 
	 * @param aArchivingStartDate
	 */
	public void setArchivingStartDate(Date aArchivingStartDate) {
		final String METHOD = "setArchivingStartDate()";
		LOCATION.entering(CATEGORY, METHOD,
				new Object[] { aArchivingStartDate });
		// Only the date changes here. The start time and the start timestamp are left as they
		// were, so the three can then disagree.
		archivingStartDate = aArchivingStartDate;
		LOCATION.exiting();
	}

	/**
	 * This method will return Archiving Start Date.
	 * 
	 * @return java.util.Date
	 */
	public Date getArchivingStartDate() {
		final String METHOD = "getArchivingStartDate()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(archivingStartDate);
		return archivingStartDate;
	}

	/**
	 * This method will set Archiving Start Time.
	 * 
	 * @param aArchivingStartTime
	 */
	public void setArchivingStartTime(Time aArchivingStartTime) {
		final String METHOD = "setArchivingStartTime()";
		LOCATION.entering(CATEGORY, METHOD,
				new Object[] { aArchivingStartTime });
		// Only the time changes here. The start date and the start timestamp are left as they
		// were.
		archivingStartTime = aArchivingStartTime;
		LOCATION.exiting();
	}

	/**
	 * This method will return Archiving Start Time.
	 * 
	 * @return java.sql.Time
	 */
	public Time getArchivingStartTime() {
		final String METHOD = "getArchivingStartTime()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting(archivingStartTime);

		return archivingStartTime;
	}

	/**
	 * This method will set Archive Messages search parameter.
	 * 
	 * @param aSortBy
	 */
	public void setSortBy(String aSortBy) {
		final String METHOD = "setSortBy()";
		LOCATION.entering(CATEGORY, METHOD, new Object[] { aSortBy });
		sortBy = aSortBy;
		LOCATION.exiting();
	}

	/**
	 * This method will return Archive Messages search parameter.
	 * 
	 * @return String
	 */
	public String getSortBy() {
		final String METHOD = "getSortBy()";
		LOCATION.entering(CATEGORY, METHOD);
		LOCATION.exiting((Object) sortBy);
		return sortBy;
	}

	/**
	 * This method will set Archive Messages search parameter.
	 * 
	 * @param aSortDirection
	 */
	public void setSortDirection(boolean aSortDirection) {
		// Unlike the other setters, this one and the plain accessors below it write no trace
		// entries.
		sortDirection = aSortDirection;
	}

	/**
	 * This method will return Archive Messages search parameter.
	 * 
	 * @return boolean
	 */
	public boolean getSortDirection() {
		return sortDirection;
	}

	/**
	 * This method will return Archive setting key field value.
	 * 
	 * @return int
	 */
	public int getKeyField() {
		return keyField;
	}

	/**
	 * This method will set Archive setting key field value.
	 * 
	 * @param aKeyField
	 */
	public void setKeyField(int aKeyField) {
		keyField = aKeyField;
	}

	/**
	 * This method will return whether archive setting to be updated or not.
	 * 
	 * @return String
	 */
	public String getUpdate() {
		return update;
	}

	/**
	 * This method will set whether archive setting to be updated or not.
	 * 
	 * @param aUpdate
	 */
	public void setUpdate(String aUpdate) {
		update = aUpdate;
	}

	/**
	 * This method will return the Archive Index.
	 * 
	 * @return String
	 */
	public String getArchiveIndex() {
		return archiveIndex;
	}

	/**
	 * This method will set the Archive Index.
	 * 
	 * @param aArchiveIndex
	 */
	public void setArchiveIndex(String aArchiveIndex) {
		archiveIndex = aArchiveIndex;
	}

	/**
	 * This method will return whether to migrate DB.
	 * 
	 * @return String
	 */
	public String getMigrateDB() {
		return migrateDB;
	}

	/**
	 * This method will set whether to migrate DB.
	 * 
	 * @param aMigrateDB
	 */
	public void setMigrateDB(String aMigrateDB) {
		migrateDB = aMigrateDB;
	}

	/**
	 * This method will return whether to migrate Archive.
	 * 
	 * @return String
	 */
	public String getMigrateArchive() {
		return migrateArchive;
	}

	public int getArchivingIntervalVal() {
		return archivingIntervalVal;
	}

	public String getArchivingIntervalTypeVal() {
		return archivingIntervalTypeVal;
	}

	public int getArchivingParallelSessionVal() {
		return archivingParallelSessionVal;
	}

	public Timestamp getNextSessionTimestampVal() {
		return nextSessionTimestampVal;
	}

	/**
	 * This method will set whether to migrate Archive.
	 * 
	 * @param aMigrateArchive
	 */
	public void setMigrateArchive(String aMigrateArchive) {
		migrateArchive = aMigrateArchive;
	}

	/**
	 * @param archivingIntervalVal
	 *            the archivingIntervalVal to set
	 */
	public void setArchivingIntervalVal(int archivingIntervalVal) {
		this.archivingIntervalVal = archivingIntervalVal;
	}

	/**
	 * @param archivingIntervalTypeVal
	 *            the archivingIntervalTypeVal to set
	 */
	public void setArchivingIntervalTypeVal(String archivingIntervalTypeVal) {
		this.archivingIntervalTypeVal = archivingIntervalTypeVal;
	}

	/**
	 * @param archivingParallelSessionVal
	 *            the archivingParallelSessionVal to set
	 */
	public void setArchivingParallelSessionVal(int archivingParallelSessionVal) {
		this.archivingParallelSessionVal = archivingParallelSessionVal;
	}

	/**
	 * @param nextSessionTimestampVal
	 *            the nextSessionTimestampVal to set
	 */
	public void setNextSessionTimestampVal(Timestamp nextSessionTimestampVal) {
		this.nextSessionTimestampVal = nextSessionTimestampVal;
	}

}
