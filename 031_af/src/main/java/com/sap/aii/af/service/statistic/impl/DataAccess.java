package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.sql.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Database access for the profiling and statistics tables.
 */
public class DataAccess
{

    // ------------------------------------------------------------------------
    // Constant fields
    // ------------------------------------------------------------------------

    /**
     * Version ID for the class <code>DataAccess</code>.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $"; //$NON-NLS-1$

    /**
     * The <code>com.sap.aii.af.lib.trace.Trace</code> for this class.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The name of the table that contains the runtime profiles.
     */
    private static final String DATABASE_TABLE_XI_AF_PROF_RUNTIME = "XI_AF_PROF_RUNTIME"; //$NON-NLS-1$

    /**
     * The name of the column containing the hash for the profile.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_PROFILE_HASH = "PROFILE_HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_runtime.profile_hash.
     */
    public static final int XI_AF_PROF_RUNTIME_COLUMN_PROFILE_HASH_LENGTH = 20;

    /**
     * The name of the column containing the node.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_NODE = "NODE"; //$NON-NLS-1$

    /**
     * The name of the column containing the active flag.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_ACTIVE = "ACTIVE"; //$NON-NLS-1$

    /**
     * The name of the column containing the last successful processing.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_LAST_SUCC_PROC = "LAST_SUCC_PROC"; //$NON-NLS-1$

    /**
     * The name of the column containing the processing time stamp.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_PROC_TIMESTAMP = "PROC_TIMESTAMP"; //$NON-NLS-1$

    /**
     * The name of the column containing the processing duration.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_DURATION = "DURATION"; //$NON-NLS-1$

    /**
     * The name of the column containing the profile.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_PROFILE = "PROFILE"; //$NON-NLS-1$

    /**
     * The name of the column containing the processing status of the profile.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_PROC_STATUS = "PROC_STATUS"; //$NON-NLS-1$

    /**
     * The name of the column containing the processing log of the profile.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_PROC_LOG = "PROC_LOG"; //$NON-NLS-1$

    /**
     * The name of the column containing the name of the user who modified the
     * profile.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_MODIFIED_BY = "MODIFIED_BY"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_runtime.modified_by.
     */
    public static final int XI_AF_PROF_RUNTIME_COLUMN_MODIFIED_BY_LENGTH = 20;

    /**
     * The name of the column containing the time stamp of the last
     * modification of the profile.
     */
    private static final String XI_AF_PROF_RUNTIME_COLUMN_MODIFY_TIMESTAMP = "MODIFY_TIMESTAMP"; //$NON-NLS-1$

    /**
     * The name of the table that contains the accumulated statistics.
     */
    private static final String DATABASE_TABLE_XI_AF_PROF_ACC = "XI_AF_PROF_ACC"; //$NON-NLS-1$

    /**
     * The name of the column containing the hash that identifies the
     * aggregation.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_HASH = "HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_acc.hash.
     */
    public static final int XI_AF_PROF_ACC_COLUMN_HASH_LENGTH = 20;

    /**
     * The name of the column containing the status of the aggregation.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_STATUS = "STATUS"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_acc.status.
     */
    public static final int XI_AF_PROF_ACC_COLUMN_STATUS_LENGTH = 11;

    /**
     * The name of the column containing the type of the accumulation period.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_PERIOD_TYPE = "PERIOD_TYPE"; //$NON-NLS-1$

    /**
     * The name of the column containing the begin time stamp of the
     * accumulation period.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_BEGIN_TIMESTAMP = "BEGIN_TIMESTAMP"; //$NON-NLS-1$

    /**
     * The name of the column containing the end time stamp of the
     * accumulation period.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_END_TIMESTAMP = "END_TIMESTAMP"; //$NON-NLS-1$

    /**
     * The name of the column containing the accumulated value.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_COUNTER = "COUNTER"; //$NON-NLS-1$

    /**
     * The name of the column containing the first sent/receive time.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_FST_SENT_RECV_TIME = "FST_SENT_RECV_TIME"; //$NON-NLS-1$

    /**
     * The name of the column containing the last sent/receive time.
     */
    private static final String XI_AF_PROF_ACC_COLUMN_LST_SENT_RECV_TIME = "LST_SENT_RECV_TIME"; //$NON-NLS-1$

    /**
     * The name of the column containing the identifier of the error label.
     */
    public static final String XI_AF_PROF_ACC_COLUMN_ERROR_LABEL_ID = "ERROR_LABEL_ID"; //$NON-NLS-1$

    /**
     * The name of the table that contains the message cache.
     */
    private static final String DATABASE_TABLE_XI_AF_PROF_CACHE = "XI_AF_PROF_CACHE"; //$NON-NLS-1$

    /**
     * The name of the column containing the ID of the message.
     */
    private static final String XI_AF_PROF_CACHE_COLUMN_MSG_ID = "MSG_ID"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_cache.msg_id.
     */
    public static final int XI_AF_PROF_CACHE_COLUMN_MSG_ID_LENGTH = 254;

    /**
     * The name of the column containing the direction of the message.
     */
    private static final String XI_AF_PROF_CACHE_COLUMN_DIRECTION = "DIRECTION"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_cache.direction.
     */
    public static final int XI_AF_PROF_CACHE_COLUMN_DIRECTION_LENGTH = 8;

    /**
     * The name of the column containing the status of the message.
     */
    private static final String XI_AF_PROF_CACHE_COLUMN_STATUS = "STATUS"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_cache.status.
     */
    public static final int XI_AF_PROF_CACHE_COLUMN_STATUS_LENGTH = 11;

    /**
     * The name of the column containing the sent/receive time stamp of the
     * message.
     */
    private static final String XI_AF_PROF_CACHE_COLUMN_SENT_RECV_TIME = "SENT_RECV_TIME"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_CACHE.TRANS_DELV_TIME".
     */
    private static final String XI_AF_PROF_CACHE_COLUMN_TRANS_DELV_TIME = "TRANS_DELV_TIME"; //$NON-NLS-1$

    /**
     * The name of the column containing the hash that identifies the
     * aggregation.
     */
    private static final String XI_AF_PROF_CACHE_COLUMN_HASH = "HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_cache.hash.
     */
    public static final int XI_AF_PROF_CACHE_COLUMN_HASH_LENGTH = 20;

    /**
     * The name of the column containing the identifier of the error label.
     */
    public static final String XI_AF_PROF_CACHE_COLUMN_ERROR_LABEL_ID = "ERROR_LABEL_ID"; //$NON-NLS-1$

    /**
     * The name of the table that contains the profile hashes.
     */
    private static final String DATABASE_TABLE_XI_AF_PROF_HASH = "XI_AF_PROF_HASH"; //$NON-NLS-1$

    /**
     * The name of the column containing the hash that identifies the profile.
     */
    private static final String XI_AF_PROF_HASH_COLUMN_HASH = "HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_hash.hash.
     */
    public static final int XI_AF_PROF_HASH_COLUMN_HASH_LENGTH = 20;

    /**
     * The name of the column containing the meta-data of the profile in XML
     * format.
     */
    private static final String XI_AF_PROF_HASH_COLUMN_METADATA = "METADATA"; //$NON-NLS-1$

    /**
     * The name of the table that contains the performance attribute cache.
     */
    private static final String DATABASE_TABLE_XI_AF_PROF_PERF_CA = "XI_AF_PROF_PERF_CA"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.MSG_ID".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_MSG_ID = "MSG_ID"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_perf_ca.msg_id.
     */
    public static final int XI_AF_PROF_PERF_CA_COLUMN_MSG_ID_LENGTH = 254;

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.DIRECTION".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_DIRECTION = "DIRECTION"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_perf_ca.direction.
     */
    public static final int XI_AF_PROF_PERF_CA_COLUMN_DIRECTION_LENGTH = 8;

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.SENT_RECV_TIME".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_SENT_RECV_TIME = "SENT_RECV_TIME"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.TRANS_DELV_TIME".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_TRANS_DELV_TIME = "TRANS_DELV_TIME"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.RETRY_COUNTER".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_RETRY_COUNTER = "RETRY_COUNTER"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.MESSAGE_SIZE".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_MESSAGE_SIZE = "MESSAGE_SIZE"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.HASH".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_HASH = "HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_perf_ca.hash.
     */
    public static final int XI_AF_PROF_PERF_CA_COLUMN_HASH_LENGTH = 20;

    /**
     * The name of the column "XI_AF_PROF_PERF_CA.METADATA".
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_METADATA = "METADATA"; //$NON-NLS-1$

    /**
     * The name of the column containing the ID of the referenced message.
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_REF_TO_MSG_ID = "REF_TO_MSG_ID"; //$NON-NLS-1$

    /**
     * The name of the column containing the information whether this message
     * flows through a loop-back communication channel.
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_IS_LOOPBACK = "IS_LOOPBACK"; //$NON-NLS-1$

    /**
     * The name of the column containing the all-in-one ID.
     */
    private static final String XI_AF_PROF_PERF_CA_COLUMN_ALLINONE_ID = "ALLINONE_ID"; //$NON-NLS-1$

    /**
     * The name of the table that contains the accumulated performance
     * statistics.
     */
    private static final String DATABASE_TABLE_XI_AF_PROF_PERF_AC = "XI_AF_PROF_PERF_AC"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.HASH".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_HASH = "HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_perf_ac.hash.
     */
    public static final int XI_AF_PROF_PERF_AC_COLUMN_HASH_LENGTH = 20;

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.PROCESSING_HASH".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_PROCESSING_HASH = "PROCESSING_HASH"; //$NON-NLS-1$

    /**
     * The maximum length of xi_af_prof_perf_ac.processing_hash.
     */
    public static final int XI_AF_PROF_PERF_AC_COLUMN_PROCESSING_HASH_LENGTH = 20;

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.RETRY".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_RETRY = "RETRY"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.PERIOD_TYPE".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_PERIOD_TYPE = "PERIOD_TYPE"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.BEGIN_TIMESTAMP".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_BEGIN_TIMESTAMP = "BEGIN_TIMESTAMP"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.END_TIMESTAMP".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_END_TIMESTAMP = "END_TIMESTAMP"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.MAX_RETRY_COUNTER".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_MAX_RETRY_COUNTER = "MAX_RETRY_COUNTER"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.MIN_RETRY_COUNTER".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_MIN_RETRY_COUNTER = "MIN_RETRY_COUNTER"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.AVG_RETRY_COUNTER".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_AVG_RETRY_COUNTER = "AVG_RETRY_COUNTER"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.MAX_MESSAGE_SIZE".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_MAX_MESSAGE_SIZE = "MAX_MESSAGE_SIZE"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.MIN_MESSAGE_SIZE".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_MIN_MESSAGE_SIZE = "MIN_MESSAGE_SIZE"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.AVG_MESSAGE_SIZE".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_AVG_MESSAGE_SIZE = "AVG_MESSAGE_SIZE"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.MESSAGE_COUNTER".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_MESSAGE_COUNTER = "MESSAGE_COUNTER"; //$NON-NLS-1$

    /**
     * The name of the column "XI_AF_PROF_PERF_AC.METADATA".
     */
    private static final String XI_AF_PROF_PERF_AC_COLUMN_METADATA = "METADATA"; //$NON-NLS-1$

    // ------------------------------------------------------------------------
    // Private fields
    // ------------------------------------------------------------------------

    /**
     * Indicates whether the container manages a global transaction or not.
     */
    private boolean isGlobalTransaction = false;

    /**
     * The connection to the database.
     */
    private Connection databaseConnection = null;
    
    // ------------------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------------------

    /**
     * Constructor of the <code>DataAccess</code>.
     * 
     * @throws ProfileException
     */
    private DataAccess() throws ProfileException
    {
        final String SIGNATURE = "DataAccess()"; //$NON-NLS-1$
    }

    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------

    /**
     * Factory method to get a {@link DataAccess} instance.
     * 
     * @return The {@link DataAccess} instance
     * @throws ProfileException
     */
    public static DataAccess getDataAccess() throws ProfileException
    {
        // Every call builds a fresh instance. No connection or transaction state is carried over
        // from earlier calls.
        return new DataAccess();
    }

    /**
     * Inserts a profile-hash object into the XI_AF_PROF_HASH table.
     * 
     * @param profileHashObject The ProfileHashObject to be inserted.
     * @throws ProfileException if the object is <code>null</code>, a record
     *             with the same hash already exists or a database error occurs.
     */
    public void insertProfileHash( ProfileHashObject profileHashObject ) throws ProfileException
    {
        final String SIGNATURE = "insertProfileHash( ProfileHashObject )"; //$NON-NLS-1$
        TRACE.entering( SIGNATURE );
        // A null argument is rejected before any connection is obtained, so this path opens and
        // leaves nothing to close or roll back.
        if( profileHashObject == null )
        {
            TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The Profile-Hash-Object == NULL." ); //$NON-NLS-1$
            final ProfileException e =
                    new ProfileException( SIGNATURE + ". The Profile-Hash-Object == NULL." ); //$NON-NLS-1$
            TRACE.throwing( SIGNATURE, e );
            throw e;
        }
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        try
        {
            // The transaction mode is read again on every call and stored in the field, because
            // the catch and finally blocks below decide from it whether they may roll back. It has
            // to be set before any statement runs. The field belongs to the instance and every
            // call rewrites it, so calls on one instance from several threads would see each
            // other's value. getDataAccess therefore hands out a new instance on each call.
            this.isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();
            final String query =
                    "INSERT INTO " + DATABASE_TABLE_XI_AF_PROF_HASH + " ( " + //$NON-NLS-1$ //$NON-NLS-2$
                            XI_AF_PROF_HASH_COLUMN_HASH + ", " + //$NON-NLS-1$
                            XI_AF_PROF_HASH_COLUMN_METADATA + " ) VALUES ( ?, ? )"; //$NON-NLS-1$
            // When the container runs a global transaction, this method neither switches
            // auto-commit nor commits or rolls back; the outcome is left to that transaction. Only
            // in local mode is auto-commit turned off, so the insert becomes durable solely
            // through the explicit commit further down.
            if( !this.isGlobalTransaction )
            {
                connection.setAutoCommit( false );
            }
            preparedStatement = connection.prepareStatement( query );
            // The hash is written as raw bytes into the key column, whose maximum length is
            // XI_AF_PROF_HASH_COLUMN_HASH_LENGTH, 20. A second insert with equal bytes ends in the
            // DuplicateKeyException branch.
            preparedStatement.setBytes( 1, profileHashObject.getHash() );
            // The metadata column receives the XML form of the profile as bytes, in parameter
            // order matching the column list of the query: hash first, metadata second.
            preparedStatement.setBytes( 2, profileHashObject.getMetadataAsXML() );
            // The update count is not checked. Success is assumed when no exception is thrown.
            preparedStatement.executeUpdate();
            TRACE.debugT( SIGNATURE, "Inserted ProfileHashObject: {0}.", new Object[] { profileHashObject } ); //$NON-NLS-1$
            if( !this.isGlobalTransaction )
            {
                // The commit is reached only after a successful insert and only in local mode. In
                // a global transaction the row becomes visible only when the container commits.
                connection.commit();
            }
        }
        catch( final DuplicateKeyException dkex )
        {
            try
            {
                // The local transaction is rolled back before the error is wrapped. If the
                // rollback itself fails, the rollback failure is thrown instead, and the
                // duplicate-key exception is neither traced nor attached as the cause.
                if( !this.isGlobalTransaction ) connection.rollback();
            }
            catch( final SQLException condition )
            {
                TRACE.catching( SIGNATURE, condition );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { //$NON-NLS-1$
                        condition.getSQLState(), Integer.toString( condition.getErrorCode() ),
                                condition.getLocalizedMessage(), condition.toString() } );
                final ProfileException e =
                        new ProfileException(
                                "SQLException in Method: " + SIGNATURE + ". SQL-State: " //$NON-NLS-1$ //$NON-NLS-2$
                                        + condition.getSQLState() + ". Error-Code: " //$NON-NLS-1$
                                        + Integer.toString( condition.getErrorCode() )
                                        + ". Message: " + condition.getLocalizedMessage() //$NON-NLS-1$
                                        + ". To-String: " + condition.toString(), condition ); //$NON-NLS-1$
                TRACE.throwing( SIGNATURE, e );
                throw e;
            }
            TRACE.catching( SIGNATURE, dkex );
            TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                    "DuplicateKeyException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //$NON-NLS-1$
                    new Object[] {
                    dkex.getSQLState(), Integer.toString( dkex.getErrorCode() ),
                            dkex.getLocalizedMessage(), dkex.toString() } );
            // The original DuplicateKeyException is kept as the cause, and its SQL state, error
            // code and message are repeated in the text so they remain visible where only the
            // message is logged.
            final ProfileException e =
                    new ProfileException( "DuplicateKeyException in Method: " + SIGNATURE + ". SQL-State: " //$NON-NLS-1$ //$NON-NLS-2$
                            + dkex.getSQLState() + ". Error-Code: " //$NON-NLS-1$
                            + Integer.toString( dkex.getErrorCode() ) + ". Message: " //$NON-NLS-1$
                            + dkex.getLocalizedMessage() + ". To-String: " //$NON-NLS-1$
                            + dkex.toString(), dkex );
            TRACE.throwing( SIGNATURE, e );
            throw e;
        }
        catch( final SQLException sqlex )
        {
            try
            {
                // Same rule as for the duplicate-key case: rollback only in local mode, and a
                // failing rollback replaces the original SQLException in what the caller receives.
                if( !this.isGlobalTransaction ) connection.rollback();
            }
            catch( final SQLException condition )
            {
                TRACE.catching( SIGNATURE, condition );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { //$NON-NLS-1$
                        condition.getSQLState(), Integer.toString( condition.getErrorCode() ),
                                condition.getLocalizedMessage(), condition.toString() } );
                final ProfileException e =
                        new ProfileException(
                                "SQLException in Method: " + SIGNATURE + ". SQL-State: " //$NON-NLS-1$ //$NON-NLS-2$
                                        + condition.getSQLState() + ". Error-Code: " //$NON-NLS-1$
                                        + Integer.toString( condition.getErrorCode() )
                                        + ". Message: " + condition.getLocalizedMessage() //$NON-NLS-1$
                                        + ". To-String: " + condition.toString(), condition ); //$NON-NLS-1$
                TRACE.throwing( SIGNATURE, e );
                throw e;
            }
            TRACE.catching( SIGNATURE, sqlex );
            TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //$NON-NLS-1$
                    new Object[] {
                    sqlex.getSQLState(), Integer.toString( sqlex.getErrorCode() ),
                            sqlex.getLocalizedMessage(), sqlex.toString() } );
            // Any other database error is wrapped the same way, with the SQLException kept as the
            // cause.
            final ProfileException e =
                    new ProfileException( "SQLException in Method: " + SIGNATURE + ". SQL-State: " //$NON-NLS-1$ //$NON-NLS-2$
                            + sqlex.getSQLState() + ". Error-Code: " //$NON-NLS-1$
                            + Integer.toString( sqlex.getErrorCode() ) + ". Message: " //$NON-NLS-1$
                            + sqlex.getLocalizedMessage() + ". To-String: " //$NON-NLS-1$
                            + sqlex.toString(), sqlex );
            TRACE.throwing( SIGNATURE, e );
            throw e;
        }
        finally
        {
            // This block runs on success and on every failure path. An exception thrown from here
            // replaces whatever was already propagating from the try or catch blocks, by ordinary
            // Java finally semantics.
            try
            {
                // The statement is closed before the connection that created it. The null checks
                // cover failures that occur before either was assigned. If closing the statement
                // throws, the connection close on the next line is skipped and control goes to the
                // handler below.
                if( preparedStatement != null ) preparedStatement.close();
                if( connection != null ) connection.close();
            }
            catch( final SQLException condition )
            {
                // After a close failure, a rollback is attempted in local mode before reporting.
                // If that rollback fails too, its exception is the one thrown, and the close
                // failure is not traced.
                try
                {
                    if( ( connection != null ) && ( !this.isGlobalTransaction ) )
                        connection.rollback();
                }
                catch( final SQLException condition2 )
                {
                    TRACE.catching( SIGNATURE, condition2 );
                    TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { //$NON-NLS-1$
                            condition2.getSQLState(), Integer.toString( condition2.getErrorCode() ),
                                    condition2.getLocalizedMessage(), condition2.toString() } );
                    final ProfileException e =
                            new ProfileException(
                                    "SQLException in Method: " + SIGNATURE + ". SQL-State: " //$NON-NLS-1$ //$NON-NLS-2$
                                            + condition2.getSQLState() + ". Error-Code: " //$NON-NLS-1$
                                            + Integer.toString( condition2.getErrorCode() )
                                            + ". Message: " //$NON-NLS-1$
                                            + condition2.getLocalizedMessage() + ". To-String: " //$NON-NLS-1$
                                            + condition2.toString(), condition2 );
                    TRACE.throwing( SIGNATURE, e );
                    throw e;
                }
                TRACE.catching( SIGNATURE, condition );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { //$NON-NLS-1$
                        condition.getSQLState(), Integer.toString( condition.getErrorCode() ),
                                condition.getLocalizedMessage(), condition.toString() } );
                // A failure while closing is reported as ProfileException even when the insert and
                // commit already succeeded, so the caller may see an exception for a row that was
                // stored.
                final ProfileException e =
                        new ProfileException( "SQLException in Method: " + SIGNATURE + ". SQL-State: " //$NON-NLS-1$ //$NON-NLS-2$
                                + condition.getSQLState() + ". Error-Code: " //$NON-NLS-1$
                                + Integer.toString( condition.getErrorCode() ) + ". Message: " //$NON-NLS-1$
                                + condition.getLocalizedMessage() + ". To-String: " //$NON-NLS-1$
                                + condition.toString(), condition );
                TRACE.throwing( SIGNATURE, e );
                throw e;
            }
        }
    }

}
