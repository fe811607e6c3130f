package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Helper Class responsible for the data Access
 */
public class DataAccess {

	/**
	 * The Trace-object for this class.
	 */
	private static final Trace TRACE = new Trace( "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $" );

	/**
	 * Reassigned at the start of every select call, so it reflects only the most recent call on
	 * this instance.
	 */
	private boolean isGlobalTransaction = false; // true, when DataAccess is called in a global transaction

	/**
	 * Selects data (e.g. how often where which status in were inserted into
	 * the Profiling Cache) from the Profiling Cache internal DB-Table
	 * (XI_AF_PROF_CACHE).
	 *
	 * @param begin - Start - Time for aggregation of Profiling cache
	 *        (XI_AF_PROF_CACHE) data.
	 * @param end - End - Time for aggregation of Profiling cache
	 *        (XI_AF_PROF_CACHE) data.
	 * @param maxMinSelection - true = timestamp max and min are calculated and
	 *        retrieved. false = max and min timestamps are not determined.
	 *
	 * @return ProfileHashCacheObject[] - Aggregated values from the
	 *         XI_AF_PROF_CACHE table, or null if there are none.
	 * @throws ProfileException
	 */
	public ProfileHashCacheObject[] selectProfileCache(final Timestamp  begin,
													   Timestamp  end,
													   final boolean maxMinSelection
													  ) throws ProfileException {
		// Used as the method name in every trace entry and in the ProfileException message.
		final String SIGNATURE = "selectProfileCache( Timestamp, Timestamp, boolean )";
		TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1} and max-min selection: {2}.",
				new Object[] {begin, end, new Boolean(maxMinSelection).toString()} );

		ProfileHashCacheObject[] aProfileHashCache = null;
		boolean lockAqcuired = false;
		LockManager lockManager = ProfileScheduler.getInstance().getLockManager();
		final ProfileHashCacheObject[] obj = null;

		try {
				if (false != lockAqcuired) {
					 TRACE.infoT(SIGNATURE, "Unable to get monitoring lock for Profile Data.");
					 return aProfileHashCache;
				} // end of - if

				Connection con = null;
				PreparedStatement ps = null;
				ResultSet rs = null;

				try {
					// check if in a global transaction
					isGlobalTransaction = isGlobalTransaction();
					con = getConnection();

					// Formulate the SQL-statement. Parameter values are set later.
					String preparedSQLString = "SELECT STATUS, HASH, COUNT(*) AS CNT"
									+ " FROM XI_AF_PROF_CACHE"
									+ " WHERE (SENT_RECV_TIME <= ?)"
									+ " AND (SENT_RECV_TIME >= ?)"
									+ " GROUP BY STATUS, HASH"
									;

					if (maxMinSelection) {
						preparedSQLString = "SELECT STATUS, HASH, COUNT(*) AS CNT, MIN(SENT_RECV_TIME) AS T_MIN, MAX(SENT_RECV_TIME) AS T_MAX"
											+ " FROM XI_AF_PROF_CACHE"
											+ " WHERE (SENT_RECV_TIME <= ?)"
											+ " AND (SENT_RECV_TIME >= ?)"
											+ " GROUP BY STATUS, HASH"
											;
					} // end if
					// These checks must stay after the maxMinSelection branch so they override it.
					// With no begin time, the query has only an upper bound and a single
					// parameter.
					if (begin == null && maxMinSelection) {
						preparedSQLString = "SELECT STATUS, HASH, COUNT(*) AS CNT, MIN(SENT_RECV_TIME) AS T_MIN, MAX(SENT_RECV_TIME) AS T_MAX"
							+ " FROM XI_AF_PROF_CACHE"
							+ " WHERE SENT_RECV_TIME <= ?"
							+ " GROUP BY STATUS, HASH"
							;
					} // end if
					if (begin == null && !maxMinSelection) {
						preparedSQLString = "SELECT STATUS, HASH, COUNT(*) AS CNT"
							+ " FROM XI_AF_PROF_CACHE"
							+ " WHERE SENT_RECV_TIME <= ?"
							+ " GROUP BY STATUS, HASH"
							;
					} // end if
					// Done after the SQL is chosen, so a null end never changes the statement
					// shape. It only bounds the range at the current time.
					if (end == null) {
						// set the current time
						end = new Timestamp(System.currentTimeMillis());
					} // end - if

					ps = con.prepareStatement(preparedSQLString);

					// Set the values in the PreparedStatement for the selection Interval.
					if (begin == null) {
						// With no begin time, the statement has exactly one placeholder, the upper
						// bound.
						ps.setTimestamp(1, end);
					}
					else { // normal case
						// Parameter order follows the WHERE clause: the upper bound (<=) is first
						// and the lower bound (>=) is second. Both bounds are inclusive.
						ps.setTimestamp(1, end); // newest TS first
						ps.setTimestamp(2, begin); // oldest TS second in statement
					} // end - if

					// execute statement
					rs = ps.executeQuery();
					ArrayList<ProfileHashCacheObject> vProfileHashCache = new ArrayList<ProfileHashCacheObject>();

					// Each row is one STATUS/HASH group. T_MIN and T_MAX are read only when they
					// were selected, so the constructor must match the query.
					while (rs.next()) {
						ProfileHashCacheObject profileHashCache = null;
						if (maxMinSelection) {
							profileHashCache = new ProfileHashCacheObject(rs.getString("STATUS"),
																		  rs.getBytes("HASH"),
																		  rs.getTimestamp("T_MIN"),
																		  rs.getTimestamp("T_MAX"),
																		  rs.getInt("CNT"));
						} // end - if
						else { // normal case
							profileHashCache = new ProfileHashCacheObject(rs.getString("STATUS"),
																		  rs.getBytes("HASH"),
																		  rs.getInt("CNT"));
						} // end else

						vProfileHashCache.add(profileHashCache);
					} // end - while

					// An empty result returns null, not an empty array, so callers must check for
					// null.
					if(vProfileHashCache.isEmpty()) {
						return obj;
					} // end if

					// Map the list to an array
					aProfileHashCache = new ProfileHashCacheObject[vProfileHashCache.size()];
					// Copies into a typed array because toArray() without an argument returns
					// Object[].
					System.arraycopy(vProfileHashCache.toArray(), 0, aProfileHashCache, 0, vProfileHashCache.size());
				}
				catch (SQLException e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
								new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(), e.toString()} );
					final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE
							+ ". SQL-State: " + e.getSQLState()
							+ ". Error-Code: " + Integer.toString(e.getErrorCode())
							+ ". Message: " + e.getLocalizedMessage()
							+ ". To-String: " + e.toString(),
							e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
				finally {
					// Closes in reverse order of opening: result set, statement, then connection.
					// A failure while closing is also turned into a ProfileException.
					try {
						if (rs != null) {
							rs.close();
						} // end - if

						if (ps != null) {
							ps.close();
						} // end - if

						if(con != null ) {
							con.close();
						} // end - if
					}
					catch (SQLException e) {
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
								new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(), e.toString()} );
						final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE
								+ ". SQL-State: " + e.getSQLState()
								+ ". Error-Code: " + Integer.toString(e.getErrorCode())
								+ ". Message: " + e.getLocalizedMessage()
								+ ". To-String: " + e.toString(),
								e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
					}
				}
				return aProfileHashCache;
		} // end - try
		finally {
			// release the jobMonLock, if it was acquired before
			if (lockAqcuired) {
				try {
					// The release is wrapped so that a failure here is only traced and never hides
					// the method's result or exception.
					lockManager.releaseLock("PROF_AGG_JOB_MON");
				}
				catch(Exception e) {
					TRACE.catching(SIGNATURE, e);
					TRACE.warningT(SIGNATURE, "Can't release lock PROF_AGG_JOB_MON. Details: " + e.toString());
				}
			}
		} // end - finally
	} // end - selectProfileCache

	/**
	 * Like selectProfileCache, but it keeps the message keys per STATUS/HASH group and the group's
	 * error label. It returns null when no rows match.
	 */
	public ProfileHashCacheObject[] selectProfileCacheWithMessageKeys(final Timestamp  begin,
			  	  Timestamp  end,
				  final boolean maxMinSelection) throws ProfileException {
		final String SIGNATURE = "DataAccess: selectProfileCacheWithMessageKeys( Timestamp, Timestamp, boolean )";
		TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1} and max-min selection: {2}.",
			new Object[] {begin, end, new Boolean(maxMinSelection).toString()} );

		Connection con = null;
		PreparedStatement ps = null;
		ResultSet rs = null;
		ProfileHashCacheObject[] aProfileHashCache = null;
		try {
			// check if in a global transaction
			isGlobalTransaction = isGlobalTransaction();
			con = getConnection();

			// Formulate the SQL-statement. Parameter values are set later.
			String preparedSQLString = "SELECT MSG_ID, DIRECTION, STATUS, HASH, ERROR_LABEL_ID"
				+ " FROM XI_AF_PROF_CACHE"
				+ " WHERE (SENT_RECV_TIME <= ?)"
				+ " AND (SENT_RECV_TIME >= ?) "
				;
			if (maxMinSelection) {
				preparedSQLString = "SELECT STATUS, HASH, COUNT(*) AS CNT, MIN(SENT_RECV_TIME) AS T_MIN, MAX(SENT_RECV_TIME) AS T_MAX, ERROR_LABEL_ID"
					+ " FROM XI_AF_PROF_CACHE"
					+ " WHERE (SENT_RECV_TIME <= ?)"
					+ " AND (SENT_RECV_TIME >= ?)"
					+ " GROUP BY STATUS, HASH"
					;
			} // end if
			// These checks run after the maxMinSelection branch and take precedence when begin is
			// null. The plain variant then has a single upper-bound parameter.
			if (begin == null && maxMinSelection) {
				preparedSQLString = "SELECT STATUS, HASH, COUNT(*) AS CNT, MIN(SENT_RECV_TIME) AS T_MIN, MAX(SENT_RECV_TIME) AS T_MAX, ERROR_LABEL_ID"
					+ " FROM XI_AF_PROF_CACHE"
					+ " WHERE SENT_RECV_TIME <= ?"
					+ " GROUP BY STATUS, HASH"
					;
			} // end if
			if (begin == null && !maxMinSelection) {
				preparedSQLString = "SELECT MSG_ID, DIRECTION, STATUS, HASH, ERROR_LABEL_ID"
					+ " FROM XI_AF_PROF_CACHE"
					+ " WHERE SENT_RECV_TIME <= ? "
					;
			} // end if

			// Defaults the upper bound to now after the statement text is fixed. This affects only
			// the bound value.
			if (end == null) {
				// set the current time
				end = new Timestamp(System.currentTimeMillis());
			} // end - if

			ps = con.prepareStatement(preparedSQLString);

			// Set the values in the PreparedStatement for the selection Interval.
			if (begin == null) {
				// Binding follows the same rule as selectProfileCache: end first, then begin only
				// if begin is set.
				ps.setTimestamp(1, end);
			}
			else { // normal case
				ps.setTimestamp(1, end); // newest TS first
				ps.setTimestamp(2, begin); // oldest TS second in statement
			} // end - if

			// execute statement
			rs = ps.executeQuery();
			String status = null;
			byte[] aByte = null;
			// message keys and error label per "<hash>KEY<status>"
			HashMap<String,ArrayList<MessageKey>> tempHashMap = new HashMap<String,ArrayList<MessageKey>>();
			HashMap<String,Integer> tempErrorLabelHashMap = new HashMap<String,Integer>();
			while (rs.next()) {

				byte[] tempByteArray=rs.getBytes("HASH");
				String tempHash =Util.byteArraytoHexString(tempByteArray);
				String tempStatus = rs.getString("STATUS");
				String tempMsgId =  rs.getString("MSG_ID");
				String tempDirection =  rs.getString("DIRECTION");
				int tempErrorLabelId = rs.getInt("ERROR_LABEL_ID");
				// MessageDirection.valueOf requires DIRECTION to hold an exact enum constant name.
				// Any other value throws IllegalArgumentException, which is not turned into a
				// ProfileException.
				MessageKey messageKey = new MessageKey(rs.getString("MSG_ID"),MessageDirection.valueOf(rs.getString("DIRECTION")));
				// The composite key is the hex hash, then "KEY", then the status. For example,
				// hash bytes shown as "0a1b" with status "ERR" give "0a1bKEYERR". It is split on
				// "KEY" later, so the status text must not contain "KEY".
				final String key=tempHash+"KEY"+tempStatus;
				ArrayList<MessageKey> idList= new ArrayList<MessageKey>();
				// The list held in the map is mutated in place. The put only re-stores the same
				// reference.
				if(tempHashMap.containsKey(key)){
					idList=tempHashMap.get(key);
					idList.add(messageKey);
					tempHashMap.put(key,idList);
				}
				else{
					idList.add(messageKey);
					tempHashMap.put(key,idList);
					tempErrorLabelHashMap.put(key, tempErrorLabelId);
				}

			} // end - while
			if(tempHashMap.size()>0){
				Iterator  iter = tempHashMap.keySet().iterator(); //iterating over key set in keyset.
				String hashStatus=null;
				ArrayList<MessageKey> keyArray = null;
				// The array has one slot per distinct hash/status pair. Its order follows HashMap
				// iteration and is not guaranteed.
				aProfileHashCache = new ProfileHashCacheObject[tempHashMap.keySet().size()];
				int i = 0;
				while(iter.hasNext()){					//checking element is present further.
					hashStatus= (String)iter.next(); //accessing each key
					keyArray=tempHashMap.get(hashStatus);
					// Restores the raw hash bytes from the hex part before "KEY". Element [1]
					// below is taken as the status.
					byte[] actualHash =Util.hexStringToByteArray(hashStatus.split("KEY")[0]);
					// The count is the number of collected message keys, one per row in the group.
					ProfileHashCacheObject profileHashCache= new ProfileHashCacheObject(hashStatus.split("KEY")[1],
							actualHash, keyArray.size(), keyArray.toArray(new MessageKey[keyArray.size()]),( tempErrorLabelHashMap.get(hashStatus)).intValue());
					  aProfileHashCache[i]=profileHashCache;
					  i++;
				} // end - while
			}
		}
		catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()),
				e.getLocalizedMessage(), e.toString()} );
			final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE
				+ ". SQL-State: " + e.getSQLState()
				+ ". Error-Code: " + Integer.toString(e.getErrorCode())
				+ ". Message: " + e.getLocalizedMessage()
				+ ". To-String: " + e.toString(),
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		finally {
			try {
				if (rs != null) {
					rs.close();
				} // end - if

				if (ps != null) {
					ps.close();
				} // end - if

				if(con != null ) {
					con.close();
				} // end - if
			}
			catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(), e.toString()} );
				final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE
					+ ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage()
					+ ". To-String: " + e.toString(),
					e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		} // end - finally
		// Stays null when no rows matched, because the array is created only for a non-empty map.
		return aProfileHashCache;
	} // end - selectProfileCacheWithMessageKeys

} // end
