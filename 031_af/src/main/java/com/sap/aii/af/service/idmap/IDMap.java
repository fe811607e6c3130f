package com.sap.aii.af.service.idmap;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A simple bean for handling the IDs
 */
public class IDMap implements Serializable {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 2460675453061267762L;

	/**
	 * 1st ID. Mostly the MessageID
	 */
	private String mid1;

	/**
	 * 2nd ID. Mostly the ReferenceID
	 */
	private String mid2;

	/**
	 * expiration time of the IDMap
	 */
	private Timestamp time;

	/**
	 * Number of duplicate occurrence of MessageID
	 */
	private int dupCount;

	/**
	 * Creates an ID map that has not occurred as a duplicate.
	 */
	public IDMap(String aMid1, String aMid2, Timestamp aTime) {
		this(aMid1, aMid2, aTime, 0);
	}

	/**
	 * Initialize data members
	 * 
	 * @param aMid1
	 *            , 1st ID
	 * @param aMid2
	 *            , 2nd ID
	 * @param aTime
	 *            , expiration time of the IDMap
	 * @param aDupCount
	 *            , Number of duplicate occurrence
	 */
	public IDMap(String aMid1, String aMid2, Timestamp aTime, int aDupCount) {
		// Nothing is checked here. A null time makes hasExpired() throw, because Timestamp.after
		// dereferences its argument.
		mid1 = aMid1;
		mid2 = aMid2;
		time = aTime;
		dupCount = aDupCount;
	}

	/**
	 * Returns the ID1 of an ID map.
	 * 
	 * @return String.
	 */
	public String getID1() {
		return mid1;
	}

	/**
	 * Returns the ID2 of an ID map.
	 * 
	 * @return String.
	 */
	public String getID2() {
		return mid2;
	}

	/**
	 * Returns the time of an ID map.
	 * 
	 * @return Timestamp.
	 */
	public Timestamp getTime() {
		return time;
	}
	
	/**
	 * Returns the Duplicate Count of an ID map.
	 * @return int.
	 */
	public int getDuplicateCount() {
		return dupCount;
	}

	/**
	 * Checks if an ID map has expired or not
	 * 
	 * @return boolean (true), if the ID map has expired. boolean (false), if the
	 *         ID map has not expired yet.
	 */
	public boolean hasExpired() {
		// The current time is taken on every call, so the same map can change from live to expired
		// without any state changing.
		Timestamp currentTime = new Timestamp(System.currentTimeMillis());
		// The test is strictly after. A map whose time equals the current millisecond still counts
		// as live.
		if (currentTime.after(getTime())) {
			return true;
		}
		return false;
	}
}
