/*
 * Finds the one row whose archive indicator is "N" and attaches an index object to the given
 * archive session. It then sets that row's indicator to "Y". Both SQL statements are fetched by
 * number from ArchiveDataBaseManager_SJStatements and run through the SQLJ execution context of a
 * fresh Contx. Unless globalTransaction is set, the select and update form one local transaction
 * that is committed at the end or rolled back on failure. Each failure is logged to the security
 * category and rethrown as LoggingException, except NoDataException, which means no row is pending
 * and ends the call quietly.
 */
package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.af.security.impl.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.sql.CardinalityViolationException;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.common.runtime.ConnectionContextFactory;
import com.sap.sql.sqlj.runtime.ref.ConnectionContextImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import java.sql.SQLException;

import sqlj.runtime.SQLNullException;

/**
 * Keeps no per-call state besides globalTransaction, which decides whether this class or an outer
 * transaction owns commit and rollback.
 */
public class ArchiveDataBaseManager {

	static final Category CATEGORY = Categories.SECURITY_ROOT;
	static final Location LOCATION = Location.getLocation(ArchiveDataBaseManager.class);
	
	/**
	 * Read only after setTransctionParameter has run. When true, the method leaves auto-commit
	 * alone and never commits or rolls back itself.
	 */
	private boolean globalTransaction = false;
	
	public void updateArchiveIndex(ArchSession archSession) throws SQLException, LoggingException
	{
		// A new context per call, closed in the finally block on every path that enters the try.
		Contx contx = new Contx(); 
		String METHOD = "updateArchiveIndex()";
		//
		//	CHECK INPUT PARAMETERS
		//
		if(archSession == null){
			// Rejected before any transaction setup, so nothing needs to be rolled back here.
			throw new LoggingException("IllegalArgumentException in Method: updateArchiveIndex(). The Arch-Session == NULL.");
		}
		//-------------------------------------------------------------------------------------------
		//
		//
		this.setTransctionParameter();
		//
		//
		//-------------------------------------------------------------------------------------------
		try{
			// Starts at 1 and is bound as the select's first parameter, then overwritten with the
			// key of the row found. For example, if the "N" row has key 7, the update later binds
			// "Y" and 7.
			int logIDPrimaryKeyField = 1;
			if(!this.globalTransaction){
				// Turning auto-commit off makes the select and the update commit or roll back
				// together.
				contx.getConnection().setAutoCommit(false);
			}
			//
			//	SELECT THE KEY OF THE ENTRY WITH ARCHIV-IND='N'
			//	(no such entry ends in a NoDataException)
			//
			String ARCHIV_FLAG = "N";
        	{
				sqlj.runtime.ExecutionContext _execCtx;
				sqlj.runtime.profile.RTStatement _stmt;
				sqlj.runtime.profile.RTResultSet _sj_resultValue;
        		{
        			// Statement 8 is the select that takes the key parameter and the flag, in that
        			// order.
        			Object _sj_SQL_Statement = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,8);
        			sqlj.runtime.ConnectionContext _sj_SQL_ConnCtx = ConnectionContextFactory.createFakeContext(contx,_sj_SQL_Statement);
        			_execCtx = ((ConnectionContextImpl) contx).getExecutionContext();
        			int _sj_SQL_Offset = 0;
        			int _i0 = logIDPrimaryKeyField;
        			String _i1 = ARCHIV_FLAG;
        			_stmt =((sqlj.runtime.ExecutionContext) _execCtx).registerStatement(_sj_SQL_ConnCtx,null,_sj_SQL_Offset);
        			try {
        				((sqlj.runtime.profile.RTStatement) _stmt).setInt(1, _i0);
        				((sqlj.runtime.profile.RTStatement) _stmt).setString(2, _i1);
        				_sj_resultValue = _execCtx.executeQuery();
        			}
        			finally {
        				// Released in finally, so the statement is freed even when executeQuery
        				// throws.
        				_execCtx.releaseStatement();
        			}
        			try {
        				// Exactly one row must match. Zero rows throw NoDataException, which is
        				// handled below as nothing left to archive. A second row throws
        				// CardinalityViolationException before the update can run.
        				if (_sj_resultValue.next()) {
        					logIDPrimaryKeyField = _sj_resultValue.getIntNoNull(1);
        				}
        				else {
        					throw(new NoDataException());
        				}
        				if (_sj_resultValue.next()) {
        					throw(new CardinalityViolationException());
        				}
        			}
        			finally {
        				// The result set is closed even when the cardinality checks throw.
        				_sj_resultValue.close();
        			}
        		}
        	}
			//
			//	An entry with the status "N" was found: set the INDEX-OBJECT
			//	in the archive session and the flag to "Y".
			//
			Index index = this.getIndex(null); // MessageKey is not relevant at the moment
			// The session receives the index before the flag is changed. If this step or getIndex
			// fails with IllegalArgumentException or ArchivingException, the handlers below roll
			// back, so the row keeps "N".
			ArchiveMessage.setIndex(archSession, index);
			ARCHIV_FLAG = "Y";
			//
			//	UPDATE THE ARCHIV-IND
			//
        	{
        		sqlj.runtime.ExecutionContext _execCtx;
        		sqlj.runtime.profile.RTStatement _stmt;
        		{
        			// Statement 9 is the update. Its parameters are the flag first and the key
        			// second, the reverse of the select's order.
        			Object _sj_SQL_Statement = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx,9);
        			sqlj.runtime.ConnectionContext _sj_SQL_ConnCtx = ConnectionContextFactory.createFakeContext(contx,_sj_SQL_Statement);
        			_execCtx = ((ConnectionContextImpl) contx).getExecutionContext();
        			int _sj_SQL_Offset = 0;
        			String _i0 = ARCHIV_FLAG;
        			int _i1 = logIDPrimaryKeyField;
        			_stmt =((sqlj.runtime.ExecutionContext) _execCtx).registerStatement(_sj_SQL_ConnCtx,null,_sj_SQL_Offset);
        			try {
        				((sqlj.runtime.profile.RTStatement) _stmt).setString(1, _i0);
        				((sqlj.runtime.profile.RTStatement) _stmt).setInt(2, _i1);
        				_execCtx.executeUpdate();
        			}
        			finally {
        				_execCtx.releaseStatement();
        			}
        		}
			}
			// The commit happens only for a local transaction; under a global transaction the
			// outer owner decides.
			if(!this.globalTransaction){
					//
					//	COMMIT CHANGES
					//
					contx.getConnection().commit();
			}
		}
        //
        //-------------------------------------------------------------------------------------------
        //
        catch(com.sap.aii.af.security.impl.exception.IllegalArgumentException e){
        	// Each handler below uses the same pattern. A failing rollback is logged and rethrown
        	// at once, so the original exception is not logged in that case.
        	try{
				if(!this.globalTransaction){
					contx.getConnection().rollback();
				}
			}
			catch(SQLException sqle){
				CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveIndex()",
						"SQLException. SQL-State: {0}, Error-Code: {1}.",
						new Object[]{sqle.getSQLState(), sqle.getErrorCode()}
								,sqle);
				throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT
			(
				500,LOCATION,"ArchiveDataBaseManager.updateArchiveIndex()",
				"IllegalArgumentException. By calling getIndex.",
				new Object[] {},
				e
			);
        	// The new exception carries only a message; the original exception is preserved only
        	// in the log entry above.
        	throw new LoggingException("IllegalArgumentException in Method: updateArchiveIndex(). By calling getIndex.");
        }
        //
        //-------------------------------------------------------------------------------------------
        //
        catch(ArchivingException e){
        	try{
				if(!this.globalTransaction){
					contx.getConnection().rollback();
				}
			}
			catch(SQLException sqle){
				CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveIndex()",
						"SQLException. SQL-State: {0}, Error-Code: {1}.",
						new Object[]{sqle.getSQLState(), sqle.getErrorCode()}
								,sqle);
				throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT
			(
					500,LOCATION,"ArchiveDataBaseManager.updateArchiveIndex()",
					"ArchivingException.",
					new Object[] {},
					e
			);
        	// Reached when getIndex or setIndex report an archiving failure; the row stays "N"
        	// after the rollback.
        	throw new LoggingException("ArchivingException in Method: updateArchiveIndex().");
        }
        //
        //
        //-------------------------------------------------------------------------------------------
        //
		catch(DuplicateKeyException dke){
			try{
				if(!this.globalTransaction){
					contx.getConnection().rollback();
				}
			}
			catch(SQLException sqle){
				CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveIndex()",
						"SQLException. SQL-State: {0}, Error-Code: {1}.",
						new Object[]{sqle.getSQLState(), sqle.getErrorCode()}
								,sqle);
				throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT
			(
					500,LOCATION,"ArchiveDataBaseManager.updateArchiveIndex()",
					"DuplicateKeyException. SQL-State: {0}, Error-Code: {1}.",
					new Object[]{dke.getSQLState(), dke.getErrorCode()}, dke
			);
			// The duplicate-key SQL state and error code are copied into the message so they
			// survive without the cause.
			throw new LoggingException("DuplicateKeyException in Method: updateArchiveIndex(). SQL-State: " + dke.getSQLState() + ", Error-Code: " + dke.getErrorCode() + ".");
		}
		//
        //
        //-------------------------------------------------------------------------------------------
        //
        catch(NoDataException e){
			// DEBUG EXIT
			if(LOCATION.beDebug()){
				// NoDataException comes only from the select finding no "N" row. The method
				// returns normally without rollback or rethrow, and logs this only when debug
				// output is enabled.
				LOCATION.debugT(CATEGORY, "ArchiveDataBaseManager.updateArchiveIndex()",
						"NoDataException. The Index is already set to Y."
						+ " SQL-State: {0}, Error-Code: {1}."
						,new Object[] {e.getSQLState(), e.getErrorCode()});
			}
			//
			// No Rollback.
			// No Exception.
			//
        }
        //
        //
        //-------------------------------------------------------------------------------------------
        //
        catch(SQLNullException sqlne){
        	try{
				if(!this.globalTransaction){
					contx.getConnection().rollback();
				}
			}
			catch(SQLException sqle){
				CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveIndex()",
						"SQLException. SQL-State: {0}, Error-Code: {1}.",
						new Object[]{sqle.getSQLState(), sqle.getErrorCode()}
								,sqle);
				throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT
			(
				500,LOCATION,"ArchiveDataBaseManager.updateArchiveIndex()",
				"SQLNullException. SQL-State: {0}, Error-Code: {1}.",
				new Object[]{sqlne.getSQLState(), sqlne.getErrorCode()}, sqlne
			);
        	// SQLNullException is handled separately so its own SQL state and error code appear in
        	// the log and message.
        	throw new LoggingException("SQLNullException in Method: updateArchiveIndex(). SQL-State: " + sqlne.getSQLState() + ", Error-Code: " + sqlne.getErrorCode() + ".");
        }
        //
        //-------------------------------------------------------------------------------------------
        //
        catch(SQLException sqle){
        	try{
				if(!this.globalTransaction){
					contx.getConnection().rollback();
				}
			}
			catch(SQLException se){
				CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveIndex()",
						"SQLException. SQL-State: {0}, Error-Code: {1}.",
						new Object[]{se.getSQLState(), se.getErrorCode()}
								,se);
				throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + se.getSQLState() + ", Error-Code: " + se.getErrorCode() + ".");
			}
			CATEGORY.logThrowableT
			(
				500,LOCATION,"ArchiveDataBaseManager.updateArchiveIndex()",
				"SQLException. SQL-State: {0}, Error-Code: {1}.",
				new Object[]{sqle.getSQLState(), sqle.getErrorCode()}, sqle
			);
			// Any other SQLException from either statement or from the commit ends here after the
			// rollback.
			throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
        }
        //
        //-------------------------------------------------------------------------------------------
        //
		finally{
		   try {
				// The context is closed on success and on every failure path. A failed close
				// throws a new LoggingException that replaces any exception already propagating.
				contx.close();
		   }
		   catch(SQLException sqle){
					CATEGORY.logThrowableT(500, LOCATION, "ArchiveDataBaseManager.updateArchiveIndex()",
										"SQLException. SQL-State: {0}, Error-Code: {1}.",
										new Object[]{sqle.getSQLState(), sqle.getErrorCode()}
												,sqle);
					if(!this.globalTransaction){
						// After a failed close, local work is rolled back before the failure is
						// reported.
						contx.getConnection().rollback();
					}
					throw new LoggingException("SQLException in Method: updateArchiveIndex(). SQL-State: " + sqle.getSQLState() + ", Error-Code: " + sqle.getErrorCode() + ".");
			   }
		}
	}// end of the method updateArchiveIndex()
}
