package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileScheduler;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.Consumer;

/**
 * Reads profile cache data from the database.
 */
public class DataAccess
{
	private static final Trace TRACE = new
		Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
		
	private boolean isGlobalTransaction = false;
	
	/**
	 * This method returns the profile cache entries grouped by status and hash.
	 * The selection is based on the attributes
	 * <tt>sent/receive time</tt> (from, to) and a maximum
	 * <tt>transmission/delivery time</tt>.
	 * <p>
	 * 
	 * @param begin the lower bound of the sent/receive time (could be null)
	 * @param end the upper bound of the sent/receive time; the current time if null
	 * @param maxTransDelvTime the exclusive upper bound of the transmission/delivery time
	 * @param maxMinSelection whether the minimum and maximum sent/receive time are selected too
	 * @return the grouped entries, or null if there are none
	 * @throws ProfileException
	 */
	public ProfileHashCacheObject[] selectProfileCache(
		Timestamp begin,
		Timestamp end,
		Timestamp maxTransDelvTime,
		boolean maxMinSelection)
		throws ProfileException
	{
		final String SIGNATURE = "selectProfileCache( Timestamp, Timestamp, boolean )";
		TRACE.debugT(SIGNATURE,
			"Entered with begin timestamp: {0}; end timestamp: {1} and max-min selection: {2}.",
			new Object[] {
				begin, end, new Boolean(maxMinSelection).toString() });
				
		ProfileHashCacheObject[] aProfileHashCache = null;
		
		boolean lockAqcuired = false;
		LockManager lockManager =
			ProfileScheduler.getInstance().getLockManager();
		try
		{
			if (lockAqcuired != false)
			{
				TRACE.infoT(SIGNATURE, "Unable to get monitoring lock for Profile Data.");
				return aProfileHashCache;
			}

			Connection connection = null;
			PreparedStatement preparedStatement = null;
			ResultSet resultSet = null;
			try
			{
				isGlobalTransaction = isGlobalTransaction();
				connection = getConnection();

				// The window on SENT_RECV_TIME includes both bounds, but the TRANS_DELV_TIME bound
				// is exclusive. Each result row is one STATUS/HASH group with its row count.
				String query =
					"SELECT STATUS, HASH, COUNT(*) AS CNT "
						+ "FROM XI_AF_PROF_CACHE "
						+ "WHERE (SENT_RECV_TIME <= ?) AND "					
						+ "(SENT_RECV_TIME >= ?) AND "
						+ "(TRANS_DELV_TIME < ?) "
						+ "GROUP BY STATUS, HASH";

				if (maxMinSelection)
					query =
						"SELECT STATUS, HASH, COUNT(*) AS CNT, MIN(SENT_RECV_TIME) AS T_MIN, MAX(SENT_RECV_TIME) AS T_MAX "
							+ "FROM XI_AF_PROF_CACHE "
							+ "WHERE (SENT_RECV_TIME <= ?) AND "
							+ "(SENT_RECV_TIME >= ?) AND "
							+ "(TRANS_DELV_TIME < ?) "
							+ "GROUP BY STATUS, HASH";
				
				// skip 'begin' if not defined
				if (begin == null && maxMinSelection)
				{
					// Every query variant must keep SENT_RECV_TIME <= ? as its first placeholder,
					// because 'end' is always bound to index 1.
					query =
						"SELECT STATUS, HASH, COUNT(*) AS CNT, MIN(SENT_RECV_TIME) AS T_MIN, MAX(SENT_RECV_TIME) AS T_MAX "
							+ "FROM XI_AF_PROF_CACHE "
							+ "WHERE (SENT_RECV_TIME <= ?) AND "
							+ "(TRANS_DELV_TIME < ?) "
							+ "GROUP BY STATUS, HASH";
				}
				
				// skip 'begin' if not defined
				if (begin == null && maxMinSelection == false)
				{
					query =
						"SELECT STATUS, HASH, COUNT(*) AS CNT "
							+ "FROM XI_AF_PROF_CACHE "
							+ "WHERE (SENT_RECV_TIME <= ?) AND "
							+ "(TRANS_DELV_TIME < ?) "
							+ "GROUP BY STATUS, HASH";
				}
				
				// This runs after the query is chosen but before binding, so a null 'end' still
				// fills the first placeholder. A null 'begin' only drops its condition and is
				// never bound.
				if (end == null)
				{
					end = new Timestamp(System.currentTimeMillis());
				}

				// prepare result
				preparedStatement = connection.prepareStatement(query);
				
				// The bind order must follow the placeholder order of the chosen query: the upper
				// bound 'end' comes first, then 'begin' if present, then maxTransDelvTime. Without
				// 'begin', the query has only two placeholders, so maxTransDelvTime moves to index
				// 2.
				if (begin == null)
				{
					preparedStatement.setTimestamp(
						1, end);
					preparedStatement.setTimestamp(2, maxTransDelvTime);
				}
				else
				{
					preparedStatement.setTimestamp(
						1, end);
					preparedStatement.setTimestamp(2, begin);
					preparedStatement.setTimestamp(3, maxTransDelvTime);
				}
				
				resultSet = preparedStatement.executeQuery();
				
				Vector vProfileHashCache = new Vector();
				while (resultSet.next())
				{
					ProfileHashCacheObject profileHashCache = null;
					
					// T_MIN and T_MAX exist only in the max-min query variants, so the row must be
					// read with the constructor that matches maxMinSelection.
					if (maxMinSelection)
						profileHashCache =
							new ProfileHashCacheObject(
								resultSet.getString("STATUS"),
								resultSet.getBytes("HASH"),
								resultSet.getTimestamp("T_MIN"),
								resultSet.getTimestamp("T_MAX"),
								resultSet.getInt("CNT"));
					else
						profileHashCache =
							new ProfileHashCacheObject(
								resultSet.getString("STATUS"),
								resultSet.getBytes("HASH"),
								resultSet.getInt("CNT"));
					
					vProfileHashCache.add(profileHashCache);
				}				

				// result vector is empty
				if (vProfileHashCache.isEmpty())
				{
	                aProfileHashCache = null;
				}
				else
				{
		            // convert result vector
		            aProfileHashCache = new ProfileHashCacheObject[vProfileHashCache.size()];
		            System.arraycopy(vProfileHashCache.toArray(), 0, aProfileHashCache, 0, vProfileHashCache.size());
				}
			}
			catch (SQLException e)
			{
				// The SQLException is logged with its state and code and then wrapped, so callers
				// only see ProfileException with the cause attached.
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			finally
			{
				// Closing goes from the result set to the statement to the connection. A failure
				// while closing is raised as a ProfileException as well.
				try
				{
					if (resultSet != null)
					{
						resultSet.close();
					}
					if (preparedStatement != null)
					{
						preparedStatement.close();
					}
					if (connection != null)
					{
						connection.close();
					}
				}
				catch (SQLException e)
				{
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
					ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
						+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
			}
		}
		finally
		{
			// The lock is released only if it was taken, so a failure to get it never frees a lock
			// held elsewhere.
			if (lockAqcuired)
			{
				try
				{
					lockManager.releaseLock("PROF_AGG_JOB_MON");
				}
				catch (Exception e)
				{
					TRACE.catching(SIGNATURE, e);
					TRACE.warningT(SIGNATURE, "Can't release lock PROF_AGG_JOB_MON. Details: " + e.toString());
				}
			}
		}
		
		return aProfileHashCache;
	}

	/**
	 * @param minTransDelvTime minimum transDelv time (could be null)
	 * @param maxTransDelvTime maximum transDelv time (could be null)
	 * @param status list of status (could be null)
	 * @param action action to be executed
	 * @throws ProfileException in case of an error
	 */
	public void doForeachProfileCache(Timestamp minTransDelvTime,
		Timestamp maxTransDelvTime, String[] status, Consumer<ProfileCacheObject> action)
		throws ProfileException
	{
		String SIGNATURE = "doForeachProfileCache( Timestamp, Timestamp, boolean )";
		TRACE.entering(SIGNATURE,
				new Object[] {
						minTransDelvTime,
						maxTransDelvTime,
						status != null ? Arrays.toString(status) : null
				});

		StringBuilder query = new StringBuilder();
		query.append("SELECT ");
		query
				.append("MSG_ID")
				.append(", ")
				.append("DIRECTION")
				.append(", ")
				.append("STATUS")
				.append(", ")
				.append("SENT_RECV_TIME")
				.append(", ")
				.append("TRANS_DELV_TIME")
				.append(", ")
				.append("HASH")
				.append(", ")
				.append("ERROR_LABEL_ID")
				.append(" FROM XI_AF_PROF_CACHE");

		// The conditions are built in a fixed order: lower bound, upper bound, then the status
		// list. The binding below walks the same order, so both parts must change together. For
		// example, with minTransDelvTime set and status {"A","B"}, the clause is (TRANS_DELV_TIME
		// > ?) AND (STATUS = ? OR STATUS = ?), and the parameters are 1 = min, 2 = "A" and 3 =
		// "B".
		StringBuilder condition = new StringBuilder();

		// The lower bound is exclusive and the upper bound is inclusive, the opposite of
		// selectProfileCache.
		if (minTransDelvTime != null)
		{
			condition.append("(TRANS_DELV_TIME > ?)");
		}
		if (maxTransDelvTime != null)
		{
			condition
					.append(
							(condition.length() > 0 ? " AND " : "") + "(TRANS_DELV_TIME <= ?)");
		}
		// The status values are joined with OR inside a single pair of parentheses, so they do not
		// break the AND with the time bounds. A null or empty array adds no status condition at
		// all.
		for (int i = 0; status != null && i < status.length; i++)
		{
			if (i == 0)
			{
				condition.append(condition.length() > 0 ? " AND (" : "(");
			}

			condition.append("STATUS = ?");

			if ((i + 1) < status.length)
			{
				condition.append(" OR ");
			}
			else
			{
				condition.append(")");
			}
		}

		// With no condition, every row of the cache table is read.
		if (condition.length() > 0)
		{
			query.append(" WHERE ").append(condition);
		}

		TRACE.debugT(SIGNATURE, "query: " + query);
		
		try (Connection connection = getConnection();
				PreparedStatement preparedStatement = connection
						.prepareStatement(query.toString()))
		{
			isGlobalTransaction = isGlobalTransaction();

			// The parameter index advances only for the conditions actually added, which keeps it
			// in step with the placeholders in the query.
			int paramIndx = 1;

			if (minTransDelvTime != null)
			{
				preparedStatement.setTimestamp(paramIndx++, minTransDelvTime);
			}
			if (maxTransDelvTime != null)
			{
				preparedStatement.setTimestamp(paramIndx++, maxTransDelvTime);
			}

			for (int i = 0; status != null && i < status.length; i++)
			{
				preparedStatement.setString(paramIndx++, status[i]);
			}
			
			try (ResultSet resultSet = preparedStatement.executeQuery())
			{
				int numResults = 0;
				while (resultSet.next())
				{
					numResults++;
					
					ProfileCacheObject profileCacheObj = new ProfileCacheObject(
							resultSet.getString("MSG_ID"),
							resultSet.getString("DIRECTION"),
							resultSet.getString("STATUS"),
							resultSet.getTimestamp("SENT_RECV_TIME"),
							resultSet.getTimestamp("TRANS_DELV_TIME"),
							resultSet.getBytes("HASH"),
							resultSet.getInt("ERROR_LABEL_ID")
							);					
					// Rows are handed to the action one at a time while the result set is still
					// open. An unchecked exception from the action stops the iteration, and the
					// try-with-resources still closes the result set, the statement and the
					// connection.
					action.accept(profileCacheObj);
				}
				
				TRACE.debugT(SIGNATURE, "Processed " + numResults + " results.");
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
							e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		finally
		{
			// The exit trace runs on both success and failure.
			TRACE.exiting(SIGNATURE);
		}
	}

	public static int COUNT_DELETE_BATCH_SIZE = 50000;
}
