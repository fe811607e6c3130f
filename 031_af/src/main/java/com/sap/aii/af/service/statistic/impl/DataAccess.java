package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.sql.DuplicateKeyException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import com.sap.aii.security.lib.util.Hex;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.sql.Timestamp;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.aii.af.service.statistic.ProfileScheduler;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import java.util.Iterator;
import java.util.function.Consumer;
import com.sap.aii.af.service.statistic.PeriodType;
import java.util.TreeMap;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.monitor.impl.ConfigurationManager;
import com.sap.aii.af.service.statistic.Constants;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.aii.utilxi.base64.api.Base64;
import java.util.List;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.Interval;
import com.sap.aii.af.service.db.ConnectionManager;
import java.util.LinkedList;
import java.util.Calendar;
import java.util.TimeZone;
import com.sap.aii.utilxi.misc.api.Key2Value;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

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

	

  /**
    * This private instance variable <code>isGlobalTransaction</code> is used
    * to specify, if a global-existing transaction is in progress, when the
    * instance method is called.
    */
    

 /**
  * This method obtains the profile hash instance from the repository for the passed
  * hash value. If the hash does not exist in the database, <code>null</code> will be
  * returned. Otherwise the corresponding profile hash instance will be returned.
  * @param aHash Profile hash value
  * @return Instance <code>ProfileHashObject</code>
  */
 public ProfileHashObject[] selectProfileHash (byte[] aHash) throws ProfileException {

  final String SIGNATURE = "selectProfileHash( byte[] )";

  if (aHash == null) {
   TRACE.errorT(SIGNATURE, Categories.IPROFILE,
    "The hash == NULL.");
   ProfileException e = new ProfileException(SIGNATURE + ". The "
    + "hash == NULL.");
   TRACE.throwing(SIGNATURE, e);
   throw e; // Throw exception
  } // end of if

  Connection connection = null; // Connection

  PreparedStatement preparedStatement = null; // Statement

  ResultSet resultSet = null; // Result set

  ProfileHashObject[] aProfileHash = null;

  try {
   // Check if we are in a global transaction
   this.isGlobalTransaction = isGlobalTransaction();

   // Get a connection
   connection = this.getConnection();

   // Create statement object
   String query = "SELECT * FROM XI_AF_PROF_HASH WHERE HASH = ?";
   preparedStatement = connection.prepareStatement(query);

   // Pass in hash value to prepared statement
   preparedStatement.setBytes(1, aHash);

   // Execute query
   resultSet = preparedStatement.executeQuery();

   // Next place (prepare reading)
   ArrayList<ProfileHashObject> vProfileHash = new ArrayList<ProfileHashObject>();

   // Fill the different data fields with the retrieved data
   while (resultSet.next()) {

    byte[] hash = resultSet.getBytes("HASH");
    byte[] metadata = resultSet.getBytes("METADATA");

    // instantiate a profile hash object
    try {
     ProfileHashObject profileHash =
      new ProfileHashObject(hash, metadata);
     vProfileHash.add(profileHash);
    } catch (Exception e) {
     // A row that cannot be turned into a ProfileHashObject is logged and skipped, so one bad row
     // does not fail the whole lookup. The hash bytes are rendered with the platform charset for
     // the message only.
     TRACE.errorT(SIGNATURE, "Exception while creating " +
      "ProfileHashObject from DB data for hash " +
      new String(hash), e);
    }
   } // end of while

   // Return array of profile hash objects
   if (vProfileHash.isEmpty()) {
    // An empty result returns null, never an empty array. The return inside try still runs the
    // finally block, so all resources are closed and exit is traced.
    return null;
   } // end of if
   aProfileHash = new ProfileHashObject[vProfileHash.size()];
   System.arraycopy( vProfileHash.toArray(), 0, aProfileHash, 0, vProfileHash.size() );

   // Catch SQL Exceptions
  } catch (SQLException e) {
   TRACE.catching(SIGNATURE, e);
   TRACE.errorT(
    SIGNATURE,
    Categories.IPROFILE,
    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
    new Object[] { e.getSQLState(),
    Integer.toString(e.getErrorCode()),
    e.getLocalizedMessage(),
    e.toString() });
   ProfileException ex =
    new ProfileException("SQLException in Method: " + SIGNATURE 
    + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
    + Integer.toString(e.getErrorCode()) + ". Message: "
    + e.getLocalizedMessage() + ". To-String: "
    + e.toString(), e);
   TRACE.throwing(SIGNATURE, ex);
   throw ex;

   // Release all result sets, statements and connection
  } finally {
   // Resources are closed in reverse order of opening. If any close fails, the method throws a
   // ProfileException, and that exception replaces any earlier return value or exception.
   try {
    if (resultSet != null)
    resultSet.close();
    if (preparedStatement != null)
     preparedStatement.close();
    if (connection != null)
     connection.close();
   } catch (SQLException e) {
    TRACE.catching(SIGNATURE, e);
    TRACE.errorT(
     SIGNATURE,
     Categories.IPROFILE,
     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
     new Object[] { e.getSQLState(),
     Integer.toString(e.getErrorCode()),
     e.getLocalizedMessage(),
     e.toString() });
    ProfileException ex =
     new ProfileException("SQLException in Method: " + SIGNATURE 
     + ". SQL-State: " + e.getSQLState() + ". Error-Code: "
     + Integer.toString(e.getErrorCode()) + ". Message: "
     + e.getLocalizedMessage() + ". To-String: "
     + e.toString(), e);
    TRACE.throwing(SIGNATURE, ex);
    throw ex;
   } // end of catch

   // This exit trace is skipped when a close failure throws from the finally block.
   TRACE.exiting(SIGNATURE);
  } // end of finally

  return aProfileHash; // Return profile hash list
 }

	/**
	 * This method obtains the profile hash instances from the repository for the passed
	 * hash values. More than five hashes are queried in chunks of five, followed by one
	 * query for the remainder.
	 * @param aHash Profile hash values
	 * @return Found profile hash instances, an empty array for no hashes, or null, if none was found.
	 */
	public ProfileHashObject[] selectProfileHash(byte[][] aHash)
			throws ProfileException {

		final String SIGNATURE = "selectProfileHash( byte[][] )";

		TRACE.entering(SIGNATURE);

		if (aHash == null) 
		{
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The hash == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The "
					+ "hash == NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e; // Throw exception
		}

		// An empty input returns an empty array rather than null, because a WHERE clause with no
		// conditions could not be built. Callers must tell this case apart from null, which means
		// nothing was found.
		if (aHash.length == 0)
		 {
			TRACE.debugT(SIGNATURE, "Length of aHash is 0.");
			TRACE.exiting(SIGNATURE);
			return new ProfileHashObject[0];
		}

		// The hex list of all input hashes is built only when this trace level is active, so the
		// loop costs nothing otherwise.
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
		 {
			StringBuilder hashesStr = new StringBuilder();
			hashesStr.append("[");
			for (int i = 0; i < aHash.length; i++) 
			{
				// A separator is added only once the buffer holds more than the opening "[", which
				// keeps a leading comma out of the list.
				if (hashesStr.length() > 1)
					hashesStr.append(", ");
				hashesStr.append(Hex.encode(aHash[i]));
			}
			hashesStr.append("]");
			TRACE.debugT(SIGNATURE, "List of hashes: " + hashesStr.toString());
		}

		Connection connection = null; // Connection

		PreparedStatement preparedStatement = null; // Statement

		ResultSet resultSet = null; // Result set

		ProfileHashObject[] aProfileHash = null;

		final int CHUNK_SIZE = 5;

		try {
			// Check if we are in a global transaction
			this.isGlobalTransaction = isGlobalTransaction();

			// Get a connection
			connection = this.getConnection();

			// Inputs longer than CHUNK_SIZE reuse one five-placeholder statement for every full
			// chunk, then prepare a second statement for the leftover hashes. With 12 hashes that
			// gives chunkcount 2 (positions 0 to 9) and remainderchunkcount 2 (positions 10 and
			// 11), so three queries run in all.
			if (aHash.length > CHUNK_SIZE) 
			{
				final int totalcount = aHash.length;
				final int chunkcount = totalcount / CHUNK_SIZE;
				final int remainderchunkcount = totalcount % CHUNK_SIZE;

				int position = 0;

				ArrayList<ProfileHashObject> profileHashList = new ArrayList<ProfileHashObject>();

				String hashSelection = "";

				// The OR clause is built from a fixed count, so the number of placeholders always
				// matches the number of setBytes calls made per chunk.
				for (int i = 0; i < CHUNK_SIZE; i++) 
				{

					if (i == 0)
						hashSelection += "(HASH = ?)";
					else
						hashSelection += " OR (HASH = ?)";
				}

				String query = "SELECT * FROM XI_AF_PROF_HASH WHERE " + hashSelection;

				preparedStatement = connection.prepareStatement(query);

				// position is shared with the remainder loop below and is never reset, so the
				// remainder binds exactly the hashes after the last full chunk. Every placeholder
				// is rebound on each pass, so no value from the previous chunk is left in the
				// statement.
				for (int count = 0; count < chunkcount; count++) {

					for (int i = 0; i < CHUNK_SIZE; i++, position++) {
						preparedStatement.setBytes(1 + i, aHash[position]);
					}

					// Execute query
					resultSet = preparedStatement.executeQuery();

					// Fill the different data fields with the retrieved data
					while (resultSet.next()) {

						byte[] hash = resultSet.getBytes("HASH");
						byte[] metadata = resultSet.getBytes("METADATA");

						// instantiate a profile hash object
						try {
							ProfileHashObject profileHash = new ProfileHashObject(
									hash, metadata);

							profileHashList.add(profileHash);

						} catch (Exception e) {

							TRACE.errorT(SIGNATURE, 
									"Exception while creating ProfileHashObject from DB data for hash "
											+ new String(hash), e);
						}
					}

					// Each chunk's result set is closed before the next executeQuery on the same
					// statement. Setting it to null keeps the finally block from closing it a
					// second time.
					resultSet.close();
					resultSet = null;
				}

				// The full-chunk statement must be released and nulled before the remainder
				// statement is assigned to the same variable. Otherwise the first statement would
				// never be closed, or the finally block would close the wrong one.
				preparedStatement.close();
				preparedStatement = null;

				// When the length is an exact multiple of five, no remainder query runs. With 10
				// hashes, for example, position ends at 10 and only the two chunk queries execute.
				if (remainderchunkcount > 0) 
				{
					hashSelection = "";

					for (int i = 0; i < remainderchunkcount; i++) {

						if (i == 0)
							hashSelection += "(HASH = ?)";
						else
							hashSelection += " OR (HASH = ?)";
					}

					query = "SELECT * FROM XI_AF_PROF_HASH WHERE " + hashSelection;

					preparedStatement = connection.prepareStatement(query);

					for (int i = 0; i < remainderchunkcount; i++, position++) {
						preparedStatement.setBytes(1 + i, aHash[position]);
					}

					// Execute query
					resultSet = preparedStatement.executeQuery();

					// Fill the different data fields with the retrieved data
					while (resultSet.next()) {

						byte[] hash = resultSet.getBytes("HASH");
						byte[] metadata = resultSet.getBytes("METADATA");

						// instantiate a profile hash object
						try {
							ProfileHashObject profileHash = new ProfileHashObject(
									hash, metadata);

							profileHashList.add(profileHash);

						} catch (Exception e) {

							TRACE.errorT(SIGNATURE, 
									"Exception while creating ProfileHashObject from DB data for hash "
											+ new String(hash), e);
						}
					}
				}

				// Results from all chunks are pooled, and null is returned only when no chunk
				// produced a usable row. Duplicate hashes in the input may produce duplicate
				// entries here, because rows are not deduplicated.
				if (profileHashList.isEmpty())
				{
					TRACE.debugT(SIGNATURE, "Reslt of DB select is empty.");
					TRACE.exiting(SIGNATURE);
					return null;
				}

				aProfileHash = profileHashList
						.toArray(new ProfileHashObject[profileHashList.size()]);

			} 
			else 
			{

				String hashSelection = "";

				// For five or fewer hashes a single query gets one placeholder per input hash. For
				// example, three hashes build "(HASH = ?) OR (HASH = ?) OR (HASH = ?)".
				for (int i = 0; i < aHash.length; i++) {

					if (i == 0)
						hashSelection += "(HASH = ?)";
					else
						hashSelection += " OR (HASH = ?)";
				}

				// Create statement object
				String query = "SELECT * FROM XI_AF_PROF_HASH WHERE " + hashSelection;
				preparedStatement = connection.prepareStatement(query);

				if (aHash != null && aHash.length > 0) 
				{

					for (int i = 0; i < aHash.length; i++) {
						preparedStatement.setBytes(1 + i, aHash[i]);
					}
				}

				// Execute query
				resultSet = preparedStatement.executeQuery();

				// Next place (prepare reading)
				ArrayList<ProfileHashObject> profileHashList = new ArrayList<ProfileHashObject>();

				// Fill the different data fields with the retrieved data
				while (resultSet.next()) {

					byte[] hash = resultSet.getBytes("HASH");
					byte[] metadata = resultSet.getBytes("METADATA");

					// instantiate a profile hash object
					try {
						ProfileHashObject profileHash = new ProfileHashObject(
								hash, metadata);

						profileHashList.add(profileHash);

					} catch (Exception e) {

						TRACE.errorT(SIGNATURE, 
								"Exception while creating ProfileHashObject from DB data for hash "
										+ new String(hash), e);
					}
				}

				if (!profileHashList.isEmpty()) 
				{
					aProfileHash = profileHashList
							.toArray(new ProfileHashObject[profileHashList.size()]);
				} 
				else 
				{
					TRACE.debugT(SIGNATURE, "Reslt of DB select is empty.");
					return null;
				}
			}

		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(),
							Integer.toString(e.getErrorCode()),
							e.getLocalizedMessage(), e.toString() });
			ProfileException ex = new ProfileException("SQLException in Method: "
					+ SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			try {
				if (resultSet != null)
					resultSet.close();
				if (preparedStatement != null)
					preparedStatement.close();
				if (connection != null)
					connection.close();
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(
						SIGNATURE,
						Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(),
								Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(), e.toString() });
				ProfileException ex = new ProfileException("SQLException in Method: "
						+ SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + e.toString(), e);

				TRACE.throwing(SIGNATURE, ex);
				throw ex;

			}

			TRACE.exiting(SIGNATURE);
		}

		return aProfileHash;

	}


	/**
	 * This method obtains map of hash/profile hash instance from the repository for the passed hash value. 
	 * Behavior of non-existing hash is the same as in <code>select</code> method with array of bytes. 
	 * @param aHash Profile hash value
	 * @return Map<String,ProfileHashObject>
	 */
	public Map<String,ProfileHashObject> selectProfileHashMap(byte[][] aHash) 
	throws ProfileException {
		final String SIGNATURE = "selectProfileHashMap( byte[][] )";

		TRACE.entering(SIGNATURE);

		if (aHash == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The hash == NULL.");
			TRACE.throwing( SIGNATURE, e );
			throw e; // Throw exception
		}
		try {
			// Null and empty handling come from selectProfileHash(byte[][]). An empty input
			// therefore yields an empty map, and no match yields null.
			ProfileHashObject[] hashObjects = selectProfileHash(aHash);

			if( hashObjects == null ) {
				return null;
			}

			Map<String,ProfileHashObject> map = new HashMap<String,ProfileHashObject>();

			for( int i = 0; i < hashObjects.length; i++ ) {
				// Keys are the hex form of each hash, so the map can be looked up by the same hex
				// string that Hex.encode produces elsewhere in this class.
				map.put( hashObjects[i].getHashInHex(), hashObjects[i] );
			}

			return map;
		}
		finally {
			TRACE.exiting( SIGNATURE );
		}
	}

	/**
	 * This method obtains all profile hash instances from the repository. This method executes the <code>selectProfileHash(boolean)</code> method with <code>true</code>  
	 * parameter.
	 * @return List of all profile hash instances, or null, if no hash instances exist.
	 */
	public ProfileHashObject[] selectProfileHash() throws ProfileException
	{
		return selectProfileHash( true );
	}

	/**
	 * This method obtains all profile hash instances from the XI_AF_PROF_HASH repository, based on the parameter onlyUsedHashes.
	 * If the parameter is <code>true</code>  only the hashes from XI_AF_PROF_ACC and XI_AF_PROF_CACHE, XI_AF_PROF_PERF_AC, XI_AF_PROF_PERF_CA are selected. 
	 * If the parameter is false, all hashes from the XI_AF_PROF_HASH are selected  
	 * @param onlyUsedHashes Flag indicating if used profile hash instances should be returned.
	 * @return List of all profile hash instances, or null, if no hash instances exist.
	 */
	public ProfileHashObject[] selectProfileHash( boolean onlyUsedHashes )
	throws ProfileException
	{
		final String SIGNATURE = "selectProfileHash(boolean)" ;

		TRACE.entering(SIGNATURE, new Object[]{ Boolean.valueOf( onlyUsedHashes ) } ) ;

		ProfileHashObject[] aProfileHash = null ;

		Connection connection = null ;

		PreparedStatement preparedStatement = null ;

		ResultSet resultSet = null ;

		try
		{
			// Check if we are in a global transaction
			this.isGlobalTransaction = isGlobalTransaction() ;

			// Get a connection
			connection = this.getConnection() ;

			// This set stays null when the used-hash query fails. The filter below is then
			// skipped, so every stored hash is returned rather than none.
			HashSet<String> usedHashesSet = null;

			if( onlyUsedHashes ) {

				// UNION already removes duplicates across the four tables. Collecting into a
				// HashSet also covers any repeats, and rowCount versus set size is traced to show
				// the difference.
				String usedHashesQuery = "SELECT DISTINCT(HASH) FROM XI_AF_PROF_ACC UNION "
					+ "SELECT DISTINCT(HASH) FROM XI_AF_PROF_CACHE UNION SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_AC UNION SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_CA";
				PreparedStatement usedHashesQueryStatement = null;
				ResultSet usedHashesQueryStatementResultSet = null;
				try {
					usedHashesQueryStatement = connection.prepareStatement( usedHashesQuery );
					usedHashesQueryStatementResultSet = usedHashesQueryStatement.executeQuery();

					usedHashesSet = new HashSet<String>();

					int rowCount = 0;

					while( usedHashesQueryStatementResultSet.next() ) {
						byte[] hashBytes = usedHashesQueryStatementResultSet.getBytes( 1 );

						// Hashes are compared as hex strings because byte arrays have no
						// value-based equality in a HashSet.
						String hashString = Hex.encode( hashBytes );
						usedHashesSet.add( hashString );
						rowCount++;
					}

					TRACE.debugT( SIGNATURE, "Number of rows in result set: {0}; number of unique hashes: {1}",
						new Object[]{ Integer.valueOf( rowCount ), Integer.valueOf( usedHashesSet.size() ) } );
				}
				catch ( SQLException e ) {

					TRACE.catching( SIGNATURE, e );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException while reading used hashes - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{ e.getSQLState(), Integer.toString( e.getErrorCode() ), e.getLocalizedMessage(), e.toString() } );

					// We continue; without the set of used hashes all hashes are returned
				}
				finally {
					// The inner statement and result set are closed here, each on its own, so a
					// failed close does not stop the other and does not abort the main query.
					if ( usedHashesQueryStatementResultSet != null ) {
						try {
							usedHashesQueryStatementResultSet.close();
						}
						catch ( Exception e ) {
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, "Error closing SQL result set", e );
						}
					}
					if ( usedHashesQueryStatement != null ) {
						try {
							usedHashesQueryStatement.close();
						}
						catch ( Exception e ) {
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, "Error closing SQL prepared statement", e );
						}
					}
				}
			}

			// All profile hashes
			String query = "SELECT * FROM XI_AF_PROF_HASH" ;
			preparedStatement = connection.prepareStatement( query ) ;

			// Execute query
			resultSet = preparedStatement.executeQuery() ;

			// Next place (prepare reading)
			ArrayList<ProfileHashObject> vProfileHash = new ArrayList<ProfileHashObject>() ;

			// Fill the different data fields with the retrieved data
			while ( resultSet.next() == true )
			{
				byte[] hash = resultSet.getBytes( "HASH" ) ;
				byte[] metadata = resultSet.getBytes( "METADATA" ) ;

				// only used hashes
				if( onlyUsedHashes && usedHashesSet != null ) {
					String hashString = Hex.encode( hash );

					if( !usedHashesSet.contains( hashString ) ) {
						continue;
					}
				}

				// instantiate a profile hash object
				try
				{
					ProfileHashObject profileHash = new ProfileHashObject( hash, metadata ) ;

					vProfileHash.add( profileHash ) ;
				}
				catch ( Exception e )
				{
					TRACE.errorT( SIGNATURE, "Exception while creating ProfileHashObject from DB data for hash "
						+ new String( hash ), e ) ;
				}
			}

			// Return array of profile hash objects
			if ( vProfileHash.isEmpty() )
			{
				return null ;
			}
			else
			{
				aProfileHash = new ProfileHashObject[vProfileHash.size()] ;

				System.arraycopy( vProfileHash.toArray(), 0, aProfileHash, 0, vProfileHash.size() ) ;
			}
		}
		catch ( SQLException e )
		{
			TRACE.catching( SIGNATURE, e ) ;
			TRACE.errorT(
				SIGNATURE,
				Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]
				{	e.getSQLState(), Integer.toString( e.getErrorCode() ), e.getLocalizedMessage(), e.toString()
				}
			) ;

			ProfileException ex = new ProfileException( "SQLException in Method: " + SIGNATURE + ". SQL-State: "
				+ e.getSQLState() + ". Error-Code: " + Integer.toString( e.getErrorCode() ) + ". Message: "
				+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e ) ;

			TRACE.throwing( SIGNATURE, ex ) ;

			throw ex ;
		}
		finally
		{
			// Release all result sets, statements and connection
			if ( resultSet != null )
			{
				try
				{
					resultSet.close() ;
				}
				catch ( Exception e )
				{
					TRACE.catching( SIGNATURE, e ) ;
					TRACE.errorT( SIGNATURE, "Error closing SQL result set", e ) ;
				}
			}

			if ( preparedStatement != null )
			{
				try
				{
					preparedStatement.close() ;
				}
				catch ( Exception e )
				{
					TRACE.catching( SIGNATURE, e ) ;
					TRACE.errorT( SIGNATURE, "Error closing SQL prepared statement", e ) ;
				}
			}

			// we don't need the connection anymore, close it
			closeConnection() ;

			TRACE.exiting( SIGNATURE ) ;
		}

		return aProfileHash ; // Return profile hash list
	}

	/**
	 * This method obtains map of hash/profile hash instance from the repository for the passed hash value. 
	 * Behavior of non-existing hash is the same as in <code>selectProfileHash</code> method with the same parameter . 
	 * @param onlyUsedHashes Flag indicating if used profile hash instances should be returned.
	 * @return Map<String,ProfileHashObject>
	 */
	public Map<String,ProfileHashObject> selectProfileHashMap( boolean onlyUsedHashes ) 
	throws ProfileException {
		final String SIGNATURE = "selectProfileHashMap(boolean)";

		TRACE.entering(SIGNATURE, new Object[]{ Boolean.valueOf( onlyUsedHashes ) } );
		try {
			ProfileHashObject[] hashObjects = selectProfileHash( onlyUsedHashes );

			// null is passed straight through, so callers see the same "nothing found" signal as
			// from selectProfileHash(boolean).
			if( hashObjects == null ) {
				return null;
			}

			// the map initial size is set to 1.5 times the size of the array
			Map<String,ProfileHashObject> map = new HashMap<String,ProfileHashObject>( (int)( 1.5f * hashObjects.length ) );

			for( int i = 0; i < hashObjects.length; i++ ) {
				map.put( hashObjects[i].getHashInHex(), hashObjects[i] );
			}

			return map;
		}
		finally {
			TRACE.exiting( SIGNATURE );
		}
	}

    // Reads, updates and clears rows of XI_AF_PROF_HASH. Each method opens its own connection and closes it before returning. Every SQLException is traced and rethrown as ProfileException with the SQL state, error code and message in the text.



	/**
	 * This is overwritten at the start of every method, and that call's value decides whether the
	 * method commits or rolls back itself.
	 */
	
	/**
	 * Returns every stored HASH value, either encoded with Hex or as the raw bytes. An empty table
	 * gives an empty set, never null.
	 */
	public Set selectProfileHashSet( final boolean asHex )
		throws ProfileException {

		final String SIGNATURE = "selectProfileHashSet( boolean )";
		
		TRACE.debugT( SIGNATURE, "Entered with asHex value: {0}.",
			new Object[] { Boolean.valueOf( asHex ).toString() } );

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;

		// Raw entries are byte arrays, which compare by identity, so a lookup with a different
		// array of equal content will not match. Pass asHex as true when callers need lookup by
		// content.
		final Set profileHashSet = new HashSet();

		try {
			// This is refreshed here even though the read never commits, so later calls on this
			// object see the current state.
			isGlobalTransaction = isGlobalTransaction();
			
			/**
			 * Grab back the Hash-Set.
			 */
			connection = this.getConnection();
			
			String HASH_QUERY = "SELECT HASH FROM XI_AF_PROF_HASH";
			
	        preparedStatement = connection.prepareStatement( HASH_QUERY );
	        resultSet = preparedStatement.executeQuery();
	        
	        while ( resultSet.next() ) {
	        	// Each row is read once, so one set holds either only encoded values or only raw
	        	// arrays, never a mix.
	        	if ( asHex == true ) {
	        		profileHashSet.add( Hex.encode( resultSet.getBytes( "HASH" ) ) );
				}
				else {
					profileHashSet.add( resultSet.getBytes( "HASH" ) );
				}
	        }
		}
		
		catch ( final SQLException exception ) {
	        TRACE.catching( SIGNATURE, exception );
	        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
	        	"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
	        		new Object[] { exception.getSQLState(),
	        			Integer.toString( exception.getErrorCode() ),
	        				exception.getLocalizedMessage(), exception.toString() } );
	        
	        final ProfileException profileException = new ProfileException(
	        	"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
	        		". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
	        			". Message: " + exception.getLocalizedMessage() + ". To-String: " +
	        				exception.toString(), exception );
	        
	        TRACE.throwing( SIGNATURE, profileException );
	        throw profileException;
	    }
		
		finally {
		    // Closing runs in reverse order of opening: result set, then statement, then
		    // connection.
		    try {
		        if ( resultSet != null ) {
		            resultSet.close();
		        }
	        
		        if ( preparedStatement != null ) {
		            preparedStatement.close();
		        }
	        
		        if ( connection != null ) {
		            connection.close();
		        }
		    }
		    catch ( final SQLException exception ) {
		        TRACE.catching( SIGNATURE, exception );
		        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
		        	"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
		        		new Object[] { exception.getSQLState(),
		        			Integer.toString( exception.getErrorCode() ),
		        				exception.getLocalizedMessage(), exception.toString() } );
		        
		        final ProfileException profileException = new ProfileException(
		        	"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
		        		". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
		        			". Message: " + exception.getLocalizedMessage() + ". To-String: " +
		        				exception.toString(), exception );
		        
		        TRACE.throwing( SIGNATURE, profileException );
		        throw profileException;
		    }
		}

		return profileHashSet;
	}

/**
 * Writes the metadata XML for the row whose HASH equals the object's hash. A null object is
 * rejected before any connection is taken.
 */
public void updateProfileHash(
			final ProfileHashObject profileHash )
		throws ProfileException {
		
		final String SIGNATURE = "updateProfileHash( ProfileHashObject )";
		
		TRACE.debugT( SIGNATURE, "Entered Profile-Hash: {0}.", new Object[] { profileHash } );
		
		if ( profileHash == null ) {
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
				"The Profile-Hash == NULL." );
			
			final ProfileException e = new ProfileException(
				SIGNATURE + ". The Profile-Hash == NULL." );
			
			TRACE.throwing( SIGNATURE, e );
			throw e;
		}

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        
		try {
			// The value read here must stay the same through setAutoCommit, commit and rollback
			// below. Otherwise the method could commit work owned by an enclosing transaction.
			isGlobalTransaction = isGlobalTransaction();
			connection = this.getConnection();

            final String UPDATE_PROFILE_HASH =
                "UPDATE XI_AF_PROF_HASH SET METADATA = ? WHERE HASH = ?";

            /**
             * Outside a global transaction the update is committed or rolled back here.
             */
			if ( isGlobalTransaction == false ) {
            	// Autocommit is turned off only when this method owns the transaction, so the
            	// commit below decides the outcome. Inside a global transaction the enclosing
            	// transaction decides.
            	connection.setAutoCommit( false );
            }
            
			preparedStatement = connection.prepareStatement( UPDATE_PROFILE_HASH );
            
            // Parameter order follows the placeholders: the metadata goes in first and the hash
            // key in the WHERE clause second.
            preparedStatement.setBytes( 1, profileHash.getMetadataAsXML() );
            preparedStatement.setBytes( 2, profileHash.getHash() );
            
            // The update count is not checked. If no row matches the hash, nothing changes and no
            // error is raised.
            preparedStatement.executeUpdate();
            
            TRACE.debugT( SIGNATURE, "Updated Profile-Hash: {0}.",
            	new Object[] { profileHash } );
           
            if ( isGlobalTransaction == false ) {
                connection.commit();
            }
		}
		
		catch ( final SQLException exception ) {
			// If the rollback itself fails, that failure is thrown instead, and the original
			// SQLException is not traced.
			try {
				if ( isGlobalTransaction == false ) {
                    connection.rollback();
                }
            }
			catch ( final SQLException rollbackException ) {
				TRACE.catching( SIGNATURE, rollbackException );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { rollbackException.getSQLState(),
							Integer.toString( rollbackException.getErrorCode() ),
								rollbackException.getLocalizedMessage(), rollbackException.toString() } );
				
				final ProfileException profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
						". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
							". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
								rollbackException.toString(), rollbackException );
				
				TRACE.throwing( SIGNATURE, profileException );
				throw profileException;
            }

			TRACE.catching( SIGNATURE, exception );
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { exception.getSQLState(),
						Integer.toString( exception.getErrorCode() ),
							exception.getLocalizedMessage(), exception.toString() } );
			
			final ProfileException profileException = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
					". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
						". Message: " + exception.getLocalizedMessage() + ". To-String: " +
							exception.toString(), exception );
			
			TRACE.throwing( SIGNATURE, profileException );
			throw profileException;
        }
		
		finally {
            // The statement is closed before the connection. A close failure triggers a rollback
            // outside a global transaction before it is rethrown.
            try {
                if ( preparedStatement != null ) {
                    preparedStatement.close();
                }

                if ( connection != null ) {
                    connection.close();
                }
            }
            catch ( final SQLException exception ) {
            	try {
                    // The null check covers a failure in getConnection, where no connection was
                    // ever assigned.
                    if ( ( connection != null ) && ( isGlobalTransaction == false ) ) {
                        connection.rollback();
                    }
                }
            	catch ( final SQLException rollbackException ) {
                    TRACE.catching( SIGNATURE, rollbackException );
                    TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                            new Object[] { rollbackException.getSQLState(),
                                Integer.toString( rollbackException.getErrorCode() ),
                                    rollbackException.getLocalizedMessage(), rollbackException.toString() } );
                   
                    final ProfileException profileException = new ProfileException(
                        "SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
                            ". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
                                ". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
                                    rollbackException.toString(), rollbackException );
                   
                    TRACE.throwing( SIGNATURE, profileException );
                    throw profileException;
            	}
               
                TRACE.catching( SIGNATURE, exception );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        new Object[] { exception.getSQLState(),
                            Integer.toString( exception.getErrorCode() ),
                                exception.getLocalizedMessage(), exception.toString() } );
               
                final ProfileException profileException = new ProfileException(
                    "SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
                        ". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
                            ". Message: " + exception.getLocalizedMessage() + ". To-String: " +
                                exception.toString(), exception );
               
                TRACE.throwing( SIGNATURE, profileException );
                throw profileException;
            }
        }
	}
	
	/**
	 * Removes every row from XI_AF_PROF_HASH in one statement. Outside a global transaction the
	 * delete is committed here or rolled back as a whole.
	 */
	public void cleanProfileHash()
		throws ProfileException {
		
		final String SIGNATURE = "cleanProfileHash()";

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        
		try {
			isGlobalTransaction = isGlobalTransaction();
			connection = this.getConnection();

            // There is no WHERE clause, so all profile hashes are removed, not just stale ones.
            final String CLEAN_PROFILE_HASH = "DELETE FROM XI_AF_PROF_HASH";

            // This follows the same rule as updateProfileHash: transaction control is taken only
            // when no global transaction is active.
            if ( isGlobalTransaction == false ) {
            	connection.setAutoCommit( false );
            }
            
			preparedStatement = connection.prepareStatement( CLEAN_PROFILE_HASH );
            
            preparedStatement.executeUpdate();
           
            if ( isGlobalTransaction == false ) {
                connection.commit();
            }
		}
		
		catch ( final SQLException exception ) {
			// As in updateProfileHash, a failed rollback replaces the original exception in what
			// the caller receives.
			try {
				if ( isGlobalTransaction == false ) {
                    connection.rollback();
                }
            }
			catch ( final SQLException rollbackException ) {
				TRACE.catching( SIGNATURE, rollbackException );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { rollbackException.getSQLState(),
							Integer.toString( rollbackException.getErrorCode() ),
								rollbackException.getLocalizedMessage(), rollbackException.toString() } );
				
				final ProfileException profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
						". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
							". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
								rollbackException.toString(), rollbackException );
				
				TRACE.throwing( SIGNATURE, profileException );
				throw profileException;
            }

			TRACE.catching( SIGNATURE, exception );
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { exception.getSQLState(),
						Integer.toString( exception.getErrorCode() ),
							exception.getLocalizedMessage(), exception.toString() } );
			
			final ProfileException profileException = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
					". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
						". Message: " + exception.getLocalizedMessage() + ". To-String: " +
							exception.toString(), exception );
			
			TRACE.throwing( SIGNATURE, profileException );
			throw profileException;
        }
		
		finally {            
            // A close failure becomes ProfileException even after a committed delete. If the catch
            // above is already throwing, this one replaces it.
            try {
                if ( preparedStatement != null ) {
                    preparedStatement.close();
                }
                
                if ( connection != null ) {
                    connection.close();
                }
            }
            catch ( final SQLException exception ) {
            	try {
                    if ( ( connection != null ) && ( isGlobalTransaction == false ) ) {
                        connection.rollback();
                    }
                }
            	catch ( final SQLException rollbackException ) {
                    TRACE.catching( SIGNATURE, rollbackException );
                    TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                            new Object[] { rollbackException.getSQLState(),
                                Integer.toString( rollbackException.getErrorCode() ),
                                    rollbackException.getLocalizedMessage(), rollbackException.toString() } );
                   
                    final ProfileException profileException = new ProfileException(
                        "SQLException in Method: " + SIGNATURE + ". SQL-State: " + rollbackException.getSQLState() +
                            ". Error-Code: " + Integer.toString( rollbackException.getErrorCode() ) +
                                ". Message: " + rollbackException.getLocalizedMessage() + ". To-String: " +
                                    rollbackException.toString(), rollbackException );
                   
                    TRACE.throwing( SIGNATURE, profileException );
                    throw profileException;
            	}
               
                TRACE.catching( SIGNATURE, exception );
                TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        new Object[] { exception.getSQLState(),
                            Integer.toString( exception.getErrorCode() ),
                                exception.getLocalizedMessage(), exception.toString() } );
               
                final ProfileException profileException = new ProfileException(
                    "SQLException in Method: " + SIGNATURE + ". SQL-State: " + exception.getSQLState() +
                        ". Error-Code: " + Integer.toString( exception.getErrorCode() ) +
                            ". Message: " + exception.getLocalizedMessage() + ". To-String: " +
                                exception.toString(), exception );
               
                TRACE.throwing( SIGNATURE, profileException );
                throw profileException;
            }
        }
	}

    // Reads and writes the profile tables of the adapter framework through JDBC, with commits and rollbacks either driven by the transaction manager or done on the connection. The field isGlobalTransaction is shared between calls, so an instance carries the transaction mode of the last insertProfileRuntime call into later calls.

    
    /**
     * Set only by insertProfileRuntime; while it is true, rollbacks and commits on the connection
     * are left to the surrounding transaction. deleteUnusedProfileHashData only reads it, so its
     * value there is whatever the last insert left behind, or false if no insert ran yet.
     */
    
    /** Deletes all hashes from the XI_AF_PROF_HASH table that are no longer used by profile data,
     *  i.e., that exist in none of the tables XI_AF_PROF_ACC, XI_AF_PROF_CACHE, XI_AF_PROF_PERF_AC, XI_AF_PROF_PERF_CA.
     *  The deletes are executed in batches of 10.000 statements, each committed in its own transaction.
     * @return A set of hex-encoded hash bytes of the deleted hashes.
     * @exception com.sap.aii.af.service.statistic.ProfileException Is thrown when a database level exception occurs.
     */
    public Set<String> deleteUnusedProfileHashData() throws ProfileException {
        String SIGNATURE = "deleteUnusedProfileHashData()";
        
        TRACE.entering(SIGNATURE);
        
        Connection connection = null;
        PreparedStatement deleteStatement = null;
        
        TransactionTicket transactionTicket = null;
        
        HashMap<String, byte[]> unusedHashesMap = null;
        
        try {
            // A new transaction level is opened, so the deletes are committed independently of any
            // transaction the caller is in; the ticket must later be handed to leaveLevel exactly
            // once.
            transactionTicket = TxManager.requiresNew();
            
            connection = getConnection();
            
            connection.setAutoCommit(false);
            
            // select those hashes that are no longer used in the ACC, CACHE, PERF_AC, PERF_CA tables, i.e., that are only contained in PROF_HASH but not in any of the former tables:
            String unusedHashesQuery = 
                    "SELECT DISTINCT(HASH) FROM XI_AF_PROF_HASH "
                  + "WHERE HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_ACC) "
                  + "  AND HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_CACHE) "
                  + "  AND HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_AC) "
                  + "  AND HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_CA)";
            
            // These two are scoped to the read step so they are closed before the deletes start,
            // even when the read fails.
            PreparedStatement usedHashesQueryStatement = null;
            ResultSet usedHashesQueryStatementResultSet = null;
            
            try {
                usedHashesQueryStatement = connection.prepareStatement(unusedHashesQuery);
                
                usedHashesQueryStatementResultSet = usedHashesQueryStatement.executeQuery();
                
                // The map is keyed by the hex string, so a hash returned twice collapses into one
                // entry; the logged row count can therefore be larger than the map size.
                unusedHashesMap = new HashMap<>();
                
                int rowCount = 0;
                
                while (usedHashesQueryStatementResultSet.next()) {
                    byte[] hashBytes = usedHashesQueryStatementResultSet.getBytes(1);
                    String hashString = Hex.encode(hashBytes);
                    
                    unusedHashesMap.put(hashString, hashBytes);
                    
                    rowCount++;
                }
                
                TRACE.debugT(SIGNATURE, "Number of rows in result set: {0}; number of unique hashes: {1}", 
                        new Object[] { Integer.valueOf(rowCount), Integer.valueOf(unusedHashesMap.size()) });
            } catch (SQLException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException while reading unused hashes - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() }
                );
            } finally {
                if (usedHashesQueryStatementResultSet != null) {
                    try {
                        usedHashesQueryStatementResultSet.close();
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Error closing SQL result set", e);
                    }
                }
                if (usedHashesQueryStatement != null) {
                    try {
                        usedHashesQueryStatement.close();
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Error closing SQL prepared statement", e);
                    }
                }
            }
            
            // Delete the hashes:
            if (unusedHashesMap != null && !unusedHashesMap.isEmpty()) {
                String deleteQuery = "DELETE FROM XI_AF_PROF_HASH WHERE HASH = ?";
                
                int sqlBatchSize = 0;
                
                deleteStatement = connection.prepareStatement(deleteQuery);
                
                // Every unused hash becomes one DELETE in the batch; with 25.000 hashes this gives
                // two full batches of 10.000 and a final one of 5.000, three commits in all.
                for (byte[] hash : unusedHashesMap.values()) {
                    deleteStatement.setBytes(1, hash);
                    deleteStatement.addBatch();
                    sqlBatchSize++;
                    
                    // If the SQL batch contains 10.000 entries, perform the batch and commit the data:
                    if (sqlBatchSize == 10000) {
                        int[] batchResults = deleteStatement.executeBatch();
                        
                        // The finished level is committed and left before a new one is opened, so
                        // exactly one ticket is live at any time and the finally block only has to
                        // leave the last one.
                        TxManager.commitLevel(transactionTicket);
                        TxManager.leaveLevel(transactionTicket);
                        transactionTicket = TxManager.requiresNew();
                        
                        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                            TRACE.debugT(SIGNATURE, "Batch results: " + Arrays.toString(batchResults));
                        }
                        
                        sqlBatchSize = 0;
                    }
                }
                
                // Execute the last remaining SQL batch (< 10.000 statements):
                if (sqlBatchSize > 0) {
                    int[] batchResults = deleteStatement.executeBatch();
                    
                    TxManager.commitLevel(transactionTicket);
                    
                    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                        TRACE.debugT(SIGNATURE, "Batch results: " + Arrays.toString(batchResults));
                    }
                }
                
                // Setting the reference to null after closing stops the finally block from closing
                // it a second time.
                deleteStatement.close();
                deleteStatement = null;
            }
        } catch (SQLException e) {
            // The rollback only undoes the batch that is still open; batches already committed
            // stay deleted.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() }
                );
                
                // A failing rollback is thrown in place of the original SQLException, which then
                // is neither logged nor passed on.
                ProfileException exRollback = new ProfileException(
                        "SQLException in Method: deleteUnusedProfileHashData()."
                                + " SQL-State: " + eRollback.getSQLState() 
                                + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                + ". Message: " + eRollback.getLocalizedMessage()
                                + ". To-String: " + eRollback.toString()
                                , eRollback );
                
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            
            TRACE.catching(SIGNATURE, e);
            
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                    , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() }
                    );
            
            ProfileException ex = new ProfileException(
                    "SQLException in Method: deleteUnusedProfileHashData()."
                            + " SQL-State: " + e.getSQLState() 
                            + ". Error-Code: " + Integer.toString(e.getErrorCode())
                            + ". Message: " + e.getLocalizedMessage()
                            + ". To-String: " + e.toString()
                            , e );
                
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // -- end of catch( SQLException ).
        catch (TxRollbackException txre) {
            TRACE.catching(SIGNATURE, txre);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                    "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}"
                    , new Object[] { txre.toString() });
        }
        catch (TxException txe) {
            TRACE.catching(SIGNATURE, txe);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                    "TxException: Database transaction manager has encountered an unexpected error. Details: {0}"
                    , new Object[] { txe.toString() });
            
            ProfileException pe = new ProfileException(
                    "TxException in method deleteUnusedProfileHashData()."
                    + " Database transaction manager has encountered an unexpected error. Details: "
                    + txe.toString()
                    , txe);
            TRACE.throwing(SIGNATURE, pe);
            throw pe;
        }
        finally {
            // Leaves the level that is still open, whether the method ends normally or by an
            // exception; errors here are only logged so the statement and connection are still
            // closed.
            if (transactionTicket != null) {
                try {
                    TxManager.leaveLevel(transactionTicket);
                } catch (Exception eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "Exception - Message: {0}; To-String: {1}."
                            , new Object[] { eRollback.getLocalizedMessage(), eRollback.toString() }
                    );
                }
            }
            if (deleteStatement != null) {
                try {
                    deleteStatement.close();
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Error closing SQL preparedStatement", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Error closing SQL connection", e);
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
        
        // The map stays null when reading the unused hashes failed before it was created:
        return unusedHashesMap == null ? Collections.<String>emptySet() : unusedHashesMap.keySet();
    }
    
    /** Adds a Profile-Runtime Object to the XI_AF_PROF_RUNTIME table. 
     *  When a Profile-Runtime Object with this primary key already exists,
     *  a ProfileException is thrown.
     * @param profileRuntime The Profile-Runtime Object, which should be added.
     * @exception com.sap.aii.af.service.statistic.ProfileException 
     *  When a Profile-Runtime Object with this primary key already exists,
     *  when one or more parameters are null, or when a database level exception occurs.
     */
    public void insertProfileRuntime( ProfileRuntimeObject profileRuntime ) throws ProfileException {
        String SIGNATURE = "insertProfileRuntime( ProfileRuntimeObject )";
        
        TRACE.debugT(SIGNATURE, "Entered Profile-Runtime: {0}.", new Object[] { profileRuntime } );
        
        // Check the parameters:
        if( profileRuntime == null ) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Profile-Runtime == NULL.");
            
            ProfileException e = new ProfileException(
                    "insertProfileRuntime( ProfileRuntimeObject ). The Profile-Runtime == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // Create the Database Objects:
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        
        try {
            
            try {
                // The result is stored in the field, so it also decides the rollback behaviour of
                // later delete calls on this instance.
                isGlobalTransaction = isGlobalTransaction();
                
                connection = getConnection();
                
                final String query = 
                      "INSERT INTO XI_AF_PROF_RUNTIME "
                    + "( PROFILE_HASH, NODE, ACTIVE, LAST_SUCC_PROC, PROC_TIMESTAMP, DURATION, PROFILE, PROC_STATUS, PROC_LOG, MODIFIED_BY, MODIFY_TIMESTAMP ) "
                    + "VALUES "
                    + "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"
                    ;
                
                // Disable autocommit - if there is no global transaction:
                if( !isGlobalTransaction ) {
                    connection.setAutoCommit( false );
                }
                
                // Get the statement:
                preparedStatement = connection.prepareStatement( query );
                
                // The parameter order must match the column list of the INSERT exactly; the hash
                // is taken as the first column, which the duplicate-key handling relies on as the
                // primary key.
                preparedStatement.setBytes( 1, profileRuntime.getHash() );
                preparedStatement.setInt( 2, profileRuntime.getNode() );
                preparedStatement.setInt( 3, profileRuntime.activationInt() );
                preparedStatement.setTimestamp( 4, profileRuntime.getLastSuccessfulProcessingTimestamp() );
                preparedStatement.setTimestamp( 5, profileRuntime.getProcessingTimestamp() );
                preparedStatement.setLong( 6, profileRuntime.getProcessDuration() );
                preparedStatement.setBytes( 7, profileRuntime.getProfile() );
                preparedStatement.setInt( 8, profileRuntime.getProcessStatus() );
                preparedStatement.setString( 9, profileRuntime.getProcessingLog() );
                preparedStatement.setString( 10, profileRuntime.getUser() );
                preparedStatement.setTimestamp( 11, profileRuntime.getModifyTimestamp() );
                
                preparedStatement.executeUpdate();
                
                TRACE.debugT(SIGNATURE, "Inserted Profile-Runtime: {0}.", new Object[] { profileRuntime } );
                
                // Commit the data - if there is no global transaction:
                if( !isGlobalTransaction ) {
                    connection.commit();
                }
                
            } catch( DuplicateKeyException e ) {
                try {
                    if( !isGlobalTransaction ) {
                        connection.rollback();
                    }
                } catch( SQLException eRollback ) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                            , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
                    // A failing rollback replaces the duplicate-key error, so the caller then sees
                    // a generic SQLException instead.
                    ProfileException exRollback = new ProfileException(
                            "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                    + " SQL-State: " + eRollback.getSQLState() 
                                    + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                    + ". Message: " + eRollback.getLocalizedMessage()
                                    + ". To-String: " + eRollback.toString()
                                    , eRollback );
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "DuplicateKeyException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                ProfileException ex = new ProfileException(
                        "DuplicateKeyException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                + " SQL-State: " + e.getSQLState() 
                                + ". Error-Code: " + Integer.toString(e.getErrorCode())
                                + ". Message: " + e.getLocalizedMessage()
                                + ". To-String: " + e.toString()
                                , e );
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } catch( SQLException e ) {
                try {
                    if( !isGlobalTransaction ) {
                        connection.rollback();
                    }
                } catch( SQLException eRollback ) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                            , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
                    ProfileException exRollback = new ProfileException(
                            "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                    + " SQL-State: " + eRollback.getSQLState() 
                                    + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                    + ". Message: " + eRollback.getLocalizedMessage()
                                    + ". To-String: " + eRollback.toString()
                                    , eRollback );
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                ProfileException ex = new ProfileException(
                        "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                + " SQL-State: " + e.getSQLState() 
                                + ". Error-Code: " + Integer.toString(e.getErrorCode())
                                + ". Message: " + e.getLocalizedMessage()
                                + ". To-String: " + e.toString()
                                , e );
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // -- end of try-catch for query processing.
            
        } finally {
            
            // The connection is closed only when closing the statement succeeds; an exception from
            // the statement close skips the connection close.
            try {
                
                if( preparedStatement != null ) {
                    preparedStatement.close();
                }
                if( connection != null ) {
                    connection.close();
                }
                
            } catch( SQLException e ) {
                // A rollback here runs after a close may already have happened, so it can itself
                // fail and be reported in place of the close error.
                try {
                    if( connection != null && !isGlobalTransaction ) {
                        connection.rollback();
                    }
                } catch( SQLException eRollback ) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                            , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
                    ProfileException exRollback = new ProfileException(
                            "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                    + " SQL-State: " + eRollback.getSQLState() 
                                    + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                    + ". Message: " + eRollback.getLocalizedMessage()
                                    + ". To-String: " + eRollback.toString()
                                    , eRollback );
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                // An exception thrown from this finally block replaces any ProfileException
                // already thrown by the insert, so the original cause is lost.
                ProfileException ex = new ProfileException(
                        "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                + " SQL-State: " + e.getSQLState() 
                                + ". Error-Code: " + Integer.toString(e.getErrorCode())
                                + ". Message: " + e.getLocalizedMessage()
                                + ". To-String: " + e.toString()
                                , e );
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            
        } // -- end of try-finally for the close of data base objects.
    }

    // <p> Title: DataAccess<br> Description: Class to access the database. The methods throw ProfileException.<br> All SQLExceptions are caught and are wrapped by ProfileException.<br> All resources (ResultSet, PreparedStatement, Connection) are closed.


    // =========================================================================
    //   Class Constants
    // =========================================================================
    
    // =========================================================================
    //   Members
    // =========================================================================
    /** Set in each public method before a connection is obtained */
        
    // =========================================================================
    //   Select Methods                                                          
    // =========================================================================
    
    // =========================================================================
    /** Select the rows of XI_AF_PROF_RUNTIME with the given hash,
     *  all rows if the hash is null.
     * 
     * @param phash
	 * @return ProfileRuntimeObject[], null if no row was found
	 * @exception ProfileException
    */
    // =========================================================================
    public ProfileRuntimeObject[] selectProfileRuntime (final byte[] phash) throws ProfileException {
        
        final String SIGNATURE = "selectProfileRuntime( byte[] )";
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        ProfileRuntimeObject[] aProfileRuntime = null;

        try{
			// The field is refreshed on every public call before any connection is obtained. The
			// instance keeps this state between calls, so concurrent calls on one instance share
			// it.
			isGlobalTransaction = isGlobalTransaction();
            
            // The connection is obtained inside the try so that the finally block closes it even
            // if preparing or executing the statement fails.
            connection = getConnection();
    
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?)";
            
            // A null hash widens the query to the whole table, and only the hash parameter is
            // bound in that case. The parameter count must stay in step with the query text chosen
            // here.
            if(phash == null){
                query = "SELECT * FROM XI_AF_PROF_RUNTIME";
            }

            preparedStatement = connection.prepareStatement(query);
            
            if(phash != null){
                // The hash is bound as raw bytes, so matching is on exact byte content. A
                // zero-length array is bound as given rather than treated like null.
                preparedStatement.setBytes(1,phash);
            }
            resultSet = preparedStatement.executeQuery();
            
            Vector vProfileRuntime = new Vector();
            
            // Loop over all records
            while(resultSet.next()){
                
                // Columns are read by name, so the order of columns in SELECT * does not matter.
                // getInt and getLong turn SQL NULL into 0, while getBytes, getTimestamp and
                // getString return null.
                ProfileRuntimeObject profileRuntime = new ProfileRuntimeObject(
					resultSet.getBytes("PROFILE_HASH"),
                    resultSet.getInt("NODE"),
                    resultSet.getInt("ACTIVE"),
                    resultSet.getTimestamp("LAST_SUCC_PROC"),	 
                    resultSet.getTimestamp("PROC_TIMESTAMP"),
                    resultSet.getLong("DURATION"),
                    resultSet.getBytes("PROFILE"),
                    resultSet.getInt("PROC_STATUS"),
                    resultSet.getString("PROC_LOG"),	    
                    resultSet.getString("MODIFIED_BY"),
                    resultSet.getTimestamp("MODIFY_TIMESTAMP"));
                
                vProfileRuntime.add(profileRuntime);
            } // end process rows
            if(vProfileRuntime.isEmpty()){
                // Returning from inside the try still runs the finally block, so the result set,
                // statement and connection are closed before null reaches the caller. Callers must
                // treat null, not an empty array, as "no matching row".
                return null;
            }

            // return rows in array
            aProfileRuntime = new ProfileRuntimeObject[vProfileRuntime.size()];
            // The Vector is untyped, so toArray gives Object[]. arraycopy checks each element on
            // copy, and a row of another type would raise ArrayStoreException.
            System.arraycopy(vProfileRuntime.toArray(), 0, aProfileRuntime, 0,
            vProfileRuntime.size());
        }    
        catch(SQLException e){
            TRACE.catching(SIGNATURE, e);
            // The SQL state, vendor error code and message are traced separately before wrapping,
            // so the details stay in the trace even if the caller discards the exception.
            TRACE.errorT
			(
				SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{	e.getSQLState(),
								Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(),
								e.toString()}
			);
            
			// Every SQLException leaves this class only as a ProfileException, with the original
			// kept as its cause.
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }  
        finally{
            // Close in reverse order of opening: result set, then statement, then connection. Each
            // is closed only if it was actually obtained, since a failure in an earlier step
            // leaves the later ones null.
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(preparedStatement != null){
                    preparedStatement.close();
                }
                if(connection != null){
                    connection.close();
                }
            }
            catch(SQLException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT
				(
					SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
				);
                // An exception thrown here replaces whatever the try block was doing. A
                // ProfileException raised in the catch block above is lost, and so is a
                // successfully built result. If the result set's close fails, the statement and
                // connection are not closed.
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
                        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
        return aProfileRuntime;
    }
    
    // =========================================================================
    // selectProfileRuntime
    // =========================================================================
    public ProfileRuntimeObject[] selectProfileRuntime (final byte[] phash,
                                                        final int node)
    throws ProfileException
    {
        // Used as the trace location and inside exception messages, so it should match the real
        // method signature.
        final String SIGNATURE = "selectProfileRuntime( byte[], int )";
        
        TRACE.debugT
		(
			SIGNATURE,
			"Entered with node: {0}.",
			new Object[]{Integer.toString(node)}
		);            
        
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        ProfileRuntimeObject[] aProfileRuntime = null;
        
        try{
			isGlobalTransaction = isGlobalTransaction();
            
            connection = getConnection();
    
            // Both hash and node must match. With a hash given, a row on another node is not
            // returned.
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?)";
            
            // without a hash all rows are read, regardless of the node
            if(phash == null){
                query = "SELECT * FROM XI_AF_PROF_RUNTIME";
            }

            preparedStatement = connection.prepareStatement(query);
            
            // Both parameters are bound only when the two-placeholder query is in use. The wider
            // query has no placeholders, so node is ignored there.
            if(phash != null){
                preparedStatement.setBytes(1, phash);
                preparedStatement.setInt(2, node);
            }
            resultSet = preparedStatement.executeQuery();
            
            Vector vProfileRuntime = new Vector();
            
            // Loop over all records
            while(resultSet.next()){
                
                ProfileRuntimeObject profileRuntime =
                    new ProfileRuntimeObject(
                        resultSet.getBytes(
							"PROFILE_HASH"),
                        resultSet.getInt(
							"NODE"),
                        resultSet.getInt(
							"ACTIVE"),
                        resultSet.getTimestamp(
							"LAST_SUCC_PROC"),	 
                        resultSet.getTimestamp(
							"PROC_TIMESTAMP"),
                        resultSet.getLong(
							"DURATION"),
                        resultSet.getBytes(
							"PROFILE"),
                        resultSet.getInt(
							"PROC_STATUS"),
                        resultSet.getString(
							"PROC_LOG"),	    
                        resultSet.getString(
							"MODIFIED_BY"),
                        resultSet.getTimestamp(
							"MODIFY_TIMESTAMP"));
                
                vProfileRuntime.add(profileRuntime);

            } // end process rows 
            
            // Same contract as the one-argument variant: null instead of an empty array when
            // nothing matched.
            if(vProfileRuntime.isEmpty()){
                return null;
            }

            // return rows in array
            aProfileRuntime = new ProfileRuntimeObject[vProfileRuntime.size()];
            System.arraycopy(
                vProfileRuntime.toArray(), 0, aProfileRuntime, 0, 
                vProfileRuntime.size());

        }    
        catch(SQLException e){
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT
			(
				SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
			);
            
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }  
        finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(preparedStatement != null){
                    preparedStatement.close();
                }
                if(connection != null){
                    connection.close();
                }
            }
            catch(SQLException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT
				(
					SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
				);
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
                        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }

        return aProfileRuntime;
    }
    
    // =========================================================================
    // selectActiveProfileRuntime
    // =========================================================================
    public ProfileRuntimeObject[] selectActiveProfileRuntime() 
    throws ProfileException {
        
        final String SIGNATURE = "selectActiveProfileRuntime()";
                
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        
        ProfileRuntimeObject[] aProfileRuntimeObject = null;
        
        try{
			isGlobalTransaction = isGlobalTransaction();

            connection = getConnection();
    
            // Only rows whose ACTIVE column equals the bound value are returned, across all nodes
            // and hashes.
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (ACTIVE = ?)";
            
            preparedStatement = connection.prepareStatement(query);
            
            // 1 marks an active profile
            preparedStatement.setInt(1, 1);

            resultSet = preparedStatement.executeQuery();
            
            Vector vProfileRuntime = new Vector();
            
            // Loop over all records
            while(resultSet.next()){
                
                ProfileRuntimeObject profileRuntime =
                    new ProfileRuntimeObject(
                        resultSet.getBytes(
							"PROFILE_HASH"),
                        resultSet.getInt(
							"NODE"),
                        resultSet.getInt(
							"ACTIVE"),
                        resultSet.getTimestamp(
							"LAST_SUCC_PROC"),	 
                        resultSet.getTimestamp(
							"PROC_TIMESTAMP"),
                        resultSet.getLong(
							"DURATION"),
                        resultSet.getBytes(
							"PROFILE"),
                        resultSet.getInt(
							"PROC_STATUS"),
                        resultSet.getString(
							"PROC_LOG"),	    
                        resultSet.getString(
							"MODIFIED_BY"),
                        resultSet.getTimestamp(
							"MODIFY_TIMESTAMP"));
                
                vProfileRuntime.add(profileRuntime);

            } // end process rows 
            
            // When nothing is active, the array stays null and is returned as null, matching the
            // other select methods.
            if(!vProfileRuntime.isEmpty()){
                aProfileRuntimeObject =
                    new ProfileRuntimeObject[vProfileRuntime.size()];
                
                // Elements are cast one at a time so that each row can be traced at debug level
                // with its index, e.g. "ProfileRuntimeObject[0]: ...".
                for(int i = 0; i < vProfileRuntime.size(); i++){
                    aProfileRuntimeObject[i] =
                        (ProfileRuntimeObject)vProfileRuntime.elementAt(i);

                    TRACE.debugT
					(
						SIGNATURE,
						"ProfileRuntimeObject[{0}]: {1}.",
						new Object[]{	Integer.toString(i),
											aProfileRuntimeObject[i]}
					);
                }
            }                
        }    
        catch(SQLException e){
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT
			(
				SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
			);
            
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
					+ e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
					+ e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }  
        finally{
            try{
                if(resultSet != null){
                    resultSet.close();
                }
                if(preparedStatement != null){
                    preparedStatement.close();
                }
                if(connection != null){
                    // The connection is closed last, after the objects that depend on it.
                    connection.close();
                }
            }
            catch(SQLException e){
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT
				(
					SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{	e.getSQLState(),
									Integer.toString(e.getErrorCode()),
									e.getLocalizedMessage(),
									e.toString()}
				);
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
                        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
                        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
        
        // The array is null when no active row exists, otherwise it holds one entry per row in
        // result set order.
        return aProfileRuntimeObject;
    }
    
   
    // =========================================================================
    //                                                           End Class    
    // =========================================================================


	/**
	 * This is reset from DataAccess.isGlobalTransaction() at the start of every call. The commit,
	 * rollback and autocommit branches of that same call read it later, so it must be set before
	 * any of them run.
	 */

	/**
	 * Method to update detailed Information from a Profile-Runtime Object.
	 * @param       profileRuntime The updated Profile-Runtime Object.
	 * @param       updateProfileDefinition Flag to indicate, if the PROFILE, with the data content of the profile,
	 *                 should be updated also.
	 * @exception   ProfileException
	 */
	public void updateProfileRuntime( ProfileRuntimeObject profileRuntime, boolean updateProfileDefinition )
	throws ProfileException
	{
		// This string is passed to every trace call as the location name.
		String SIGNATURE = "updateProfileRuntime( ProfileRuntimeObject )";
		TRACE.debugT( SIGNATURE, "Entered Profile-Runtime: {0}.", new Object[]{profileRuntime} );

		// A null object is rejected before any connection is opened, so no database work is
		// started.
		if ( profileRuntime == null )
		{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The Profile-Runtime == NULL." );
			ProfileException be = new ProfileException
			(
				"updateProfileRuntime( ProfileRuntimeObject ). The Profile-Runtime == NULL."
			);
			TRACE.throwing( SIGNATURE, be );
			throw be;
		} // if //

		// Declare all variables.
		Connection		con = null;
		PreparedStatement	pstmt = null;

		try
		{
			try
			{
				// Determine if we are in XA TX
				this.isGlobalTransaction = DataAccess.isGlobalTransaction();

				// Get the Connection from the database.
				con = this.getConnection();

				// Create the Update command.
				String query;
				// The two statements differ only in the PROFILE column, so the positions of the
				// WHERE parameters shift. With the profile, the hash is at 9+1=10 and the node at
				// 11; without it, they are at 9 and 10. The query chosen here and the binding
				// branch below must stay in step.
				if ( updateProfileDefinition == true )
				{
					query = "UPDATE XI_AF_PROF_RUNTIME SET ACTIVE = ?, LAST_SUCC_PROC = ?, PROC_TIMESTAMP = ?, DURATION = ?, PROC_STATUS = ?, PROC_LOG = ?, MODIFIED_BY = ?, MODIFY_TIMESTAMP = ?, PROFILE = ? WHERE (PROFILE_HASH = ?) AND (NODE = ?)";
				}
				else		// Don't update the profile.
				{
					query = "UPDATE XI_AF_PROF_RUNTIME SET ACTIVE = ?, LAST_SUCC_PROC = ?, PROC_TIMESTAMP = ?, DURATION = ?, PROC_STATUS = ?, PROC_LOG = ?, MODIFIED_BY = ?, MODIFY_TIMESTAMP = ? WHERE (PROFILE_HASH = ?) AND (NODE = ?)";
				} // if/else //

				// Inside a global (XA) transaction, autocommit, commit and rollback are left alone
				// here; the transaction is only driven locally otherwise.
				if ( this.isGlobalTransaction == false )
				{
					// Start the SQL-Transaction.
					con.setAutoCommit( false );
				} // if //

				// Prepare the statement.
				pstmt = con.prepareStatement( query );

				// Set the parameter values.
				pstmt.setInt( 1, profileRuntime.activationInt() );
				pstmt.setTimestamp
				(
					2,
					profileRuntime.getLastSuccessfulProcessingTimestamp()
				);
				pstmt.setTimestamp( 3, profileRuntime.getProcessingTimestamp() );
				pstmt.setLong( 4, profileRuntime.getProcessDuration() );
				pstmt.setInt( 5, profileRuntime.getProcessStatus() );
				pstmt.setString( 6, profileRuntime.getProcessingLog() );
				pstmt.setString( 7, profileRuntime.getUser() );
				pstmt.setTimestamp( 8, profileRuntime.getModifyTimestamp() );
				// The binding order must match the placeholder order of the query chosen above. A
				// mismatch would bind the hash or node to the wrong column rather than fail at
				// compile time.
				if ( updateProfileDefinition == true )
				{
					pstmt.setBytes( 9, profileRuntime.getProfile() );
					pstmt.setBytes( 10, profileRuntime.getHash() );
					pstmt.setInt( 11, profileRuntime.getNode() );
				} // if (updateProfileDefinition)
				else		// Don't update the profile.
				{
					pstmt.setBytes( 9, profileRuntime.getHash() );
					pstmt.setInt( 10, profileRuntime.getNode() );
				} // else

				// Execution of the statement. No results are expected.
				pstmt.executeUpdate();
				
				 TRACE.debugT( SIGNATURE, "Updated Profile-Runtime: {0}.", new Object[]{profileRuntime} );

				if ( this.isGlobalTransaction == false )
				{
					// Commit the SQL-Transaction.
					con.commit();
				} // if //

			} catch( SQLException se ) {
				// If the rollback itself fails, the exception thrown wraps the rollback error. The
				// original SQLException is then not traced or chained.
				try {
					// Rollback the SQL-Transaction.
					if ( this.isGlobalTransaction == false )
					{
						con.rollback();
					} // if //
				} catch( SQLException se1 ) {
					TRACE.catching( SIGNATURE, se1 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se1.getSQLState(), Integer.toString( se1.getErrorCode() ), se1.getLocalizedMessage(), se1.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
						se1.getSQLState() + ". Error-Code: " + Integer.toString( se1.getErrorCode() ) +
						". Message: " + se1.getLocalizedMessage() + ". To-String: " + se1.toString(),
						se1
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se.getSQLState(), Integer.toString( se.getErrorCode() ), se.getLocalizedMessage(), se.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
					se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) +
					". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(),
					se
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //

		} finally {
			// An exception thrown from this finally block replaces any ProfileException already
			// propagating from the try block.
			try {
				// The statement is closed before the connection. A failure while closing falls
				// through to the rollback attempt below.
				if ( pstmt != null )
				{
					// Close the statement.
					pstmt.close();
				} // if //
				if ( con != null )
				{
					// Close the connection.
					con.close();
				} // if //
			} catch( SQLException se2 ) {
				try {
					// The connection may still be null if getConnection() failed, so it is checked
					// before the rollback.
					if ( (con != null) && (this.isGlobalTransaction == false) )
					{
						con.rollback();
					} // if //
				} catch( SQLException se3 ) {
					TRACE.catching( SIGNATURE, se3 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se3.getSQLState(), Integer.toString( se3.getErrorCode() ), se3.getLocalizedMessage(), se3.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
						se3.getSQLState() + ". Error-Code: " + Integer.toString( se3.getErrorCode() ) +
						". Message: " + se3.getLocalizedMessage() + ". To-String: " + se3.toString(),
						se3
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se2 );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se2.getSQLState(), Integer.toString( se2.getErrorCode() ), se2.getLocalizedMessage(), se2.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: updateProfileRuntime( ProfileRuntimeObject ). SQL-State: " +
					se2.getSQLState() + ". Error-Code: " + Integer.toString( se2.getErrorCode() ) +
					". Message: " + se2.getLocalizedMessage() + ". To-String: " + se2.toString(),
					se2
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //
		} // try-finally //

	} // method: updateProfileRuntime()


	/**
	 * Method to select a Profile-Runtime Object for update.
	 * @param       aHash The Hash value of the Profile-Runtime Object.
	 * @param       node The Node number of the Profile-Runtime Object.
	 * @return      The Profile-Runtime Object, or null if no row was found.
	 * @exception   ProfileException
	 */
	public ProfileRuntimeObject selectForUpdateProfileRuntime( byte[] aHash, int node )
	throws ProfileException
	{
		String SIGNATURE = "selectForUpdateProfileRuntime( byte[], int )";
		TRACE.debugT( SIGNATURE, "Entered with node: {0}.", new Object[]{Integer.toString( node )} );

		// A null hash is rejected before any connection is opened.
		if ( aHash == null )
		{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, "The aHash == NULL." );
			ProfileException be = new ProfileException
			(
				"selectForUpdateProfileRuntime( byte[], int ). The aHash == NULL."
			);
			TRACE.throwing( SIGNATURE, be );
			throw be;
		} // if //

		// Declare all variables.
		Connection		con = null;
		PreparedStatement	pstmt = null;
		ResultSet		results = null;

		// Set the resulting object.
		ProfileRuntimeObject resultObject = null;

		try
		{
			try
			{
				// Determine if we are in XA TX
				this.isGlobalTransaction = DataAccess.isGlobalTransaction();

				// Get the Connection from the database.
				con = this.getConnection();

				// Create the Select command.
				String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) FOR UPDATE";

				// Autocommit is switched off so the row lock from FOR UPDATE outlives this single
				// statement.
				if ( this.isGlobalTransaction == false )
				{
					// Start the SQL-Transaction.
					con.setAutoCommit( false );
				} // if //

				// Prepare the statement.
				pstmt = con.prepareStatement( query );

				// Set the parameter values.
				pstmt.setBytes( 1, aHash );
				pstmt.setInt( 2, node );

				// Execution of the statement. Results are expected.
				results = pstmt.executeQuery();

				// Build the object only if a row was found.
				if ( results.next() == true )
				{
					// Build the resulting object.
					resultObject = new ProfileRuntimeObject
					(
						results.getBytes( "PROFILE_HASH" ),
						results.getInt( "NODE" ),
						results.getInt( "ACTIVE" ),
						results.getTimestamp
						(
							"LAST_SUCC_PROC"
						),
						results.getTimestamp( "PROC_TIMESTAMP" ),
						results.getLong( "DURATION" ),
						results.getBytes( "PROFILE" ),
						results.getInt( "PROC_STATUS" ),
						results.getString( "PROC_LOG" ),
						results.getString( "MODIFIED_BY" ),
						results.getTimestamp( "MODIFY_TIMESTAMP" )
					);
				
					TRACE.debugT( SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[]{resultObject} );

				} // if //

			} catch( SQLException se ) {
				try {
					// Rollback the SQL-Transaction.
					if ( this.isGlobalTransaction == false )
					{
						con.rollback();
					} // if //
				} catch( SQLException se1 ) {
					TRACE.catching( SIGNATURE, se1 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se1.getSQLState(), Integer.toString( se1.getErrorCode() ), se1.getLocalizedMessage(), se1.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
						se1.getSQLState() + ". Error-Code: " + Integer.toString( se1.getErrorCode() ) +
						". Message: " + se1.getLocalizedMessage() + ". To-String: " + se1.toString(),
						se1
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se.getSQLState(), Integer.toString( se.getErrorCode() ), se.getLocalizedMessage(), se.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
					se.getSQLState() + ". Error-Code: " + Integer.toString( se.getErrorCode() ) +
					". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(),
					se
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //

		} finally {
			try {
				// Only the statement is closed in this method.
				if ( pstmt != null )
				{
					// Close the statement.
					pstmt.close();
				} // if //
			} catch( SQLException se2 ) {
				try {
					if ( (con != null) && (this.isGlobalTransaction == false) )
					{
						con.rollback();
					} // if //
				} catch( SQLException se3 ) {
					TRACE.catching( SIGNATURE, se3 );
					TRACE.errorT( SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{se3.getSQLState(), Integer.toString( se3.getErrorCode() ), se3.getLocalizedMessage(), se3.toString()} );
					ProfileException be = new ProfileException
					(
						"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
						se3.getSQLState() + ". Error-Code: " + Integer.toString( se3.getErrorCode() ) +
						". Message: " + se3.getLocalizedMessage() + ". To-String: " + se3.toString(),
						se3
					);
					TRACE.throwing( SIGNATURE, be );
					throw be;
				} // try-catch //

				// Build the original exception.
				TRACE.catching( SIGNATURE, se2 );
				TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{se2.getSQLState(), Integer.toString( se2.getErrorCode() ), se2.getLocalizedMessage(), se2.toString()} );
				ProfileException be = new ProfileException
				(
					"SQLException in Method: selectForUpdateProfileRuntime( byte[], int ). SQL-State: " +
					se2.getSQLState() + ". Error-Code: " + Integer.toString( se2.getErrorCode() ) +
					". Message: " + se2.getLocalizedMessage() + ". To-String: " + se2.toString(),
					se2
				);
				TRACE.throwing( SIGNATURE, be );
				throw be;
			} // try-catch //
		} // try-finally //

		// This is null when no row matched; a SQL failure instead ends in a ProfileException.
		return resultObject;

	} // method: selectForUpdateProfileRuntime()

    // Reads rows of XI_AF_PROF_RUNTIME with row locks. The isGlobalTransaction field is overwritten on every call, so one instance shared between threads can see another call's value.


	// A trace object that is used for logging and tracing

	// Flag is true, if the database connection participates in a global transaction

	/***********************************************************************************************************
	 * public ProfileRuntimeObject selectForUpdateProfileRuntime( byte[] aHash, int node, java.sql.Timestamp
	 * processingTimestamp, boolean checkProcessingStatus ) throws ProfileException The purpose of this method is to
	 * select for update a row from table XI_AF_PROF_RUNTIME for a specific profile <aHash> and a specific <node>
	 * whose processing timestamp is older than <processingTimestamp>
	 ***********************************************************************************************************/
	public ProfileRuntimeObject selectForUpdateProfileRuntime(byte[] aHash, int node, Timestamp processingTimestamp, boolean checkProcessingStatus) throws ProfileException {

		// A constant that holds the signature of this method of class DataAccess containing parameter types.
		// It is needed for trace purposes only
		final String SIGNATURE = "selectForUpdateProfileRuntime( byte[], int, Timestamp, boolean )";

		TRACE.debugT(SIGNATURE, "Entered with node: {0}, processing timestamp: {1} and check processing status flag: {2}.", new Object[] {
				Integer.toString(node), processingTimestamp, new Boolean(checkProcessingStatus).toString()
		});

		// Both null checks run before any connection is taken, so invalid input never opens a
		// transaction or takes a lock.
		if (aHash == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The aHash == NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		if (processingTimestamp == null) {
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The processing Timestamp == NULL.");
			ProfileException e = new ProfileException(SIGNATURE + ". The processing Timestamp == NULL.");
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		ProfileRuntimeObject profileRuntime = null;

		try {
			// Get a database connection
			isGlobalTransaction = isGlobalTransaction();
			connection = getConnection();

			// Compile the SQL query; if the processing status is checked, the column PROC_STATUS must be 0
			String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP < ?) AND (PROC_STATUS = ?) FOR UPDATE";
			// Without the status check the query has only three placeholders, so parameter 4 must
			// only be bound when checkProcessingStatus is true; binding it otherwise fails with an
			// SQLException.
			if (!checkProcessingStatus) {
				query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP < ?) FOR UPDATE";
			}

			// Disable auto-commit so the selected row stays locked
			if (!isGlobalTransaction) {
				connection.setAutoCommit(false); // if it is a local transaction
			}

			// Prepare the SQL query
			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setBytes(1, aHash);
			preparedStatement.setInt(2, node);
			preparedStatement.setTimestamp(3, processingTimestamp);
			if (checkProcessingStatus) {
				preparedStatement.setInt(4, 0);
			}

			// Execute the SQL query and instantiate a ProfileRuntimeObject
			resultSet = preparedStatement.executeQuery();
			if (resultSet.next()) {
				profileRuntime = new ProfileRuntimeObject(resultSet.getBytes("PROFILE_HASH"), resultSet.getInt("NODE"), resultSet.getInt("ACTIVE"),
						resultSet.getTimestamp("LAST_SUCC_PROC"), resultSet.getTimestamp("PROC_TIMESTAMP"), resultSet.getLong("DURATION"),
						resultSet.getBytes("PROFILE"), resultSet.getInt("PROC_STATUS"), resultSet.getString("PROC_LOG"), resultSet.getString("MODIFIED_BY"),
						resultSet.getTimestamp("MODIFY_TIMESTAMP"));
				TRACE.debugT(SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[] { profileRuntime });
				// On success the transaction is left open and the row stays locked; committing or
				// rolling back and releasing the connection are up to the caller, because this
				// method never closes the connection or the result set.
				return profileRuntime;
			} else {
				// If no record was found for the given data (aHash and node) with an older processing timestamp,
				// then search for a record whose processing timestamp lies more than 90 minutes in the future;
				// if found then this record will be returned, otherwise null
				preparedStatement.close();

				// Compile the SQL query; if the processing status is checked, the column PROC_STATUS must be 0
				query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP > ?) AND (PROC_STATUS = ?) FOR UPDATE";
				if (!checkProcessingStatus) {
					query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP > ?) FOR UPDATE";
				}

				preparedStatement = connection.prepareStatement(query);
				preparedStatement.setBytes(1, aHash);
				preparedStatement.setInt(2, node);
				// 5400000 ms is 90 minutes, so this second pass only matches rows whose
				// PROC_TIMESTAMP lies more than 90 minutes past the current clock, e.g. now 12:00
				// matches 13:31 but not 13:29. The caller's processingTimestamp is not used here.
				preparedStatement.setTimestamp(3, new Timestamp(System.currentTimeMillis() + 5400000L));
				if (checkProcessingStatus) {
					preparedStatement.setInt(4, 0);
				}

				resultSet = preparedStatement.executeQuery();
				if (resultSet.next()) {
					profileRuntime = new ProfileRuntimeObject(resultSet.getBytes("PROFILE_HASH"), resultSet.getInt("NODE"), resultSet.getInt("ACTIVE"),
							resultSet.getTimestamp("LAST_SUCC_PROC"), resultSet.getTimestamp("PROC_TIMESTAMP"), resultSet.getLong("DURATION"),
							resultSet.getBytes("PROFILE"), resultSet.getInt("PROC_STATUS"), resultSet.getString("PROC_LOG"), resultSet.getString("MODIFIED_BY"),
							resultSet.getTimestamp("MODIFY_TIMESTAMP"));
					TRACE.debugT(SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[] { profileRuntime });
					return profileRuntime;
				} else {
					// Null means neither a row older than processingTimestamp nor one more than 90
					// minutes ahead was found; the local transaction stays open even then.
					return null;
				}
			}
		} catch (SQLException e) {
			// If getConnection itself failed, connection is still null here and the rollback
			// throws NullPointerException, which hides the original SQLException.
			try {
				if (!isGlobalTransaction) {
					// if it is a local transaction, rollback to release the lock
					connection.rollback();
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
						eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()
				});
				// A failed rollback is reported instead of the original SQL error, which then
				// appears in neither the trace nor the thrown exception.
				ProfileException exRollback = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
								+ ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(),
						eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
					e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()
			});
			ProfileException ex = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
							+ e.getLocalizedMessage() + ". To-String: " + e.toString(),
					e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// An exception thrown from this finally block replaces any exception or return value
			// from the try block, so a failing close after a successful select turns the result
			// into a ProfileException and rolls back the lock.
			try {
				// Close resources
				if (preparedStatement != null) {
					preparedStatement.close();
				}
			} catch (SQLException e) {
				try {
					// Unlike the catch block above, this path guards against a null connection.
					if ((connection != null) && !isGlobalTransaction) {
						// if it is a local transaction, rollback to release the lock
						connection.rollback();
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
							eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()
					});
					ProfileException exRollback = new ProfileException(
							"SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
									+ ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(),
							eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {
						e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()
				});
				ProfileException ex = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
								+ e.getLocalizedMessage() + ". To-String: " + e.toString(),
						e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}

    // Data access for rows of XI_AF_PROF_RUNTIME. Every SQLException is turned into a ProfileException carrying the SQL state, error code and message. A local rollback is attempted first unless a global transaction is active.



    /**
     * Selects the dead Profile-Runtime specified by the unique key with an FOR UPDATE on the selected table.
     * A Profile-Runtime is dead if the processing timestamp is older then the detected process timeout.
     * @param aHash The key of the profile to select.
     * @param node The node, at which the Profile-Runtime is held.
     * @param processingTimestamp The Processing-Timestamp of the Profile to select.
     * @return The selected and locked Profile-Runtime or NULL.
     * @exception ProfileException If there occurs a error during the data access.
     */
    public ProfileRuntimeObject selectForUpdateDeadProfileRuntime (byte[] aHash, int node, Timestamp processingTimestamp) throws ProfileException {
        final String SIGNATURE = "selectForUpdateDeadProfileRuntime( byte[], int, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with node: {0} and processing timestamp: {1}.", new Object[] {Integer.toString(node), processingTimestamp});

        // Both arguments are checked before any database work, so a null input never opens a
        // connection.
        if (aHash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The aHash == NULL.");
            ProfileException ex = new ProfileException(SIGNATURE + ". The aHash == NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        if (processingTimestamp == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The processing Timestamp == NULL.");
            ProfileException ex = new ProfileException(SIGNATURE + ". The processing Timestamp == NULL.");
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        ProfileRuntimeObject profileRuntime = null;
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        try {
            // The flag is stored in a field and refreshed on every call. The catch and finally
            // blocks read it to decide whether a local rollback is allowed.
            isGlobalTransaction = isGlobalTransaction();

            // Get Database-Connection
            connection = this.getConnection();

            // Prepare Statement
            String query = "SELECT * FROM XI_AF_PROF_RUNTIME WHERE (PROFILE_HASH = ?) AND (NODE = ?) AND (PROC_TIMESTAMP < ?) FOR UPDATE";

            // Auto-commit is switched off so that the FOR UPDATE row lock outlives the statement.
            // This method never commits, so the lock stays held until the transaction is ended
            // outside it. Inside a global transaction, that transaction owns commit and rollback.
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }

            preparedStatement = connection.prepareStatement(query);
            preparedStatement.setBytes(1, aHash);
            preparedStatement.setInt(2, node);
            // The comparison is strict, so a row whose PROC_TIMESTAMP equals the given timestamp
            // is not treated as dead and is not selected.
            preparedStatement.setTimestamp(3, processingTimestamp);

            resultSet = preparedStatement.executeQuery();

            // Only the first matching row is mapped. If nothing matches, null is returned and no
            // error is raised.
            if (resultSet.next()) {
                profileRuntime = new ProfileRuntimeObject(resultSet.getBytes("PROFILE_HASH"),
                        resultSet.getInt("NODE"), resultSet.getInt("ACTIVE"), resultSet.getTimestamp("LAST_SUCC_PROC"),
                        resultSet.getTimestamp("PROC_TIMESTAMP"), resultSet.getLong("DURATION"),
                        resultSet.getBytes("PROFILE"), resultSet.getInt("PROC_STATUS"), resultSet.getString("PROC_LOG"),
                        resultSet.getString("MODIFIED_BY"), resultSet.getTimestamp("MODIFY_TIMESTAMP"));
                TRACE.debugT(SIGNATURE, "Selected for update Profile-Runtime: {0}.", new Object[] {profileRuntime});
            }

            return profileRuntime;
        } catch (SQLException e) {
            // If the rollback itself fails, the ProfileException thrown wraps the rollback error,
            // and the original SQLException is only lost here.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // A failure while closing the statement triggers a rollback and throws. That exception
            // replaces the value returned or the exception thrown by the try block.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
            } catch (SQLException e) {
                try {
                    if ((connection != null) && (!isGlobalTransaction)) {
                        connection.rollback();
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }

    /**
     * Deletes a Profile-Runtime from the Table.
     * @param aHash The key of the profile to delete.
     * @exception ProfileException If there occurs a error during the data access.
     * If the aHash is null, then the whole table will be purged.
     */
    public void deleteProfileRuntime(byte[] aHash) throws ProfileException {
    	final String SIGNATURE = "deleteProfileRuntime( byte[] )";

        // This is the upper bound for the key length accepted by the delete. It applies only to a
        // non-null hash.
        int MAXALLOWEDHASHLENGTH = 20;
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        // A null hash is allowed and means the whole table is purged. A non-null hash must be 1 to
        // 20 bytes long. An empty array or one of 21 bytes or more returns here without touching
        // the database and without an error.
        if ((aHash != null) && ((aHash.length > MAXALLOWEDHASHLENGTH) || (aHash.length <= 0))) {
            TRACE.debugT(SIGNATURE, "Nothing to delete aHash length MUST be between 0 and {0}.", new Object[] {Integer.toString(MAXALLOWEDHASHLENGTH)});
            return;
        }

        try {
            isGlobalTransaction = isGlobalTransaction();

            // Get Database-Connection
            connection = getConnection();

            // Prepare Statement
            String query = "DELETE FROM XI_AF_PROF_RUNTIME WHERE PROFILE_HASH = ?";

            // Without a hash, the statement has no parameter. For that reason the setBytes call
            // below is guarded by the same null check.
            if (aHash == null) {
                query = "DELETE FROM XI_AF_PROF_RUNTIME";
            }

            // Auto-commit is turned off so that the delete and its commit or rollback below form
            // one local transaction.
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }

            preparedStatement = connection.prepareStatement(query);

            if (aHash != null) {
                preparedStatement.setBytes(1, aHash);
            }

            preparedStatement.executeUpdate();

            // The commit is done only for a local transaction. In a global transaction, the delete
            // becomes durable only when the surrounding transaction commits.
            if (!isGlobalTransaction) {
                connection.commit();
            }
        } catch (SQLException e) {
            // A failed statement is rolled back only for a local transaction. In a global
            // transaction, nothing is undone here and the error is passed on as a
            // ProfileException.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // The statement is closed before the connection. A failure in either close leads to a
            // rollback attempt and a ProfileException, even after a successful commit.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }

                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                try {
                    if ((connection != null) && (!isGlobalTransaction)) {
                        connection.rollback();
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }

    // Runs the statistic profile SQL on the XI_AF_PROF_RUNTIME and XI_AF_PROF_CACHE tables. Every SQLException is logged under Categories.IPROFILE and rethrown as a ProfileException that carries the SQL state, error code and message.


  //  Class Members
  /**
   * This field is overwritten at the start of each public method and then read by that method's
   * commit, rollback and cleanup steps.
   */

  /**
   * Deletes all rows belonging to the specified profile hash in the node
   * specified from the XI_AF_PROF_RUNTIME table. If the hash is null, all
   * rows of the table are deleted.
   *
   * @param   aHash         = The profile hash, or null to delete all rows.
   * @param   node          = The NODE.
   * @exception ProfileException    Thrown if a severe exception occurred
   *                                with description.
   */
  public void deleteProfileRuntime(byte[] aHash, int node)
                                                        throws ProfileException {
    final String SIGNATURE = "deleteProfileRuntime( byte[], int )";
    TRACE.debugT(SIGNATURE, "Entered with node ID: {0}.",
                 new Object[] {Integer.toString(node)});
    
    Connection          connection = null;
    PreparedStatement   preparedStatement = null;
    // A non-null hash must be 1 to 20 bytes long. An empty hash or one longer than 20 bytes makes
    // the method return without touching the table and without raising an error, so callers cannot
    // tell this case from a successful delete.
    if( aHash != null &&
		(aHash.length > 20 || aHash.length <= 0) )
		{
		TRACE.debugT(SIGNATURE, "Nothing to delete aHash length MUST be" +
        " between 0 and {0}.",
                 new Object[] {Integer.toString(20)});
		return;
		}
				 
    try{
      // The transaction mode is read again on every call and stored in the field, so the commit,
      // rollback and cleanup code below all act on the mode seen at the start of this call.
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();
      String query = "DELETE FROM XI_AF_PROF_RUNTIME"+
                       " WHERE (PROFILE_HASH = ?)"+
                       " AND (NODE = ?)";
      // A null hash switches to an unfiltered DELETE that removes every row of the table for every
      // node, so the node argument is ignored in this case.
      if( aHash == null)
        query = "DELETE FROM XI_AF_PROF_RUNTIME";
      // Autocommit is turned off and commit or rollback is done here only when no surrounding
      // transaction exists. Inside a global transaction the outer owner decides the outcome, so
      // this method must not end it.
      if( !isGlobalTransaction )
        connection.setAutoCommit(false);
      preparedStatement = connection.prepareStatement(query);
      // Parameters are bound only for the filtered statement, because the unfiltered DELETE has no
      // placeholders and binding to it would fail.
      if( aHash != null ){
        preparedStatement.setBytes(1, aHash);
        preparedStatement.setInt(2, node);
      }
      preparedStatement.executeUpdate();
      if( !isGlobalTransaction ){
        connection.commit();
      }
    }catch(SQLException eSQL){
      // The rollback is attempted before the original error is reported. If the rollback itself
      // fails, that failure is raised instead and the original SQLException is only lost from the
      // thrown chain.
      try{
        if( !isGlobalTransaction )
          connection.rollback();
      }catch(SQLException eRollback){
        TRACE.catching(SIGNATURE, eRollback);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eRollback.getSQLState(),
                                   Integer.toString(eRollback.getErrorCode()),
                                   eRollback.getLocalizedMessage(),
                                   eRollback.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
            "Message: "+ eRollback.getLocalizedMessage()+". " +
            "To-String: "+ eRollback.toString(), eRollback);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
      TRACE.catching(SIGNATURE, eSQL);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                   "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] {eSQL.getSQLState(),
                                 Integer.toString(eSQL.getErrorCode()),
                                 eSQL.getLocalizedMessage(), eSQL.toString()});
      ProfileException eProfile = new ProfileException(
          "SQLException in Method: "+"" +
          ""+ SIGNATURE+". SQL-State: " +""+
          ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
          ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
          "Message: "+ eSQL.getLocalizedMessage()+". " +
          "To-String: "+ eSQL.toString(), eSQL);
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    }finally{
      // The statement is closed before the connection that created it. A failure while closing is
      // turned into a ProfileException, which replaces any exception already on its way out of the
      // try block.
      try{
        if( preparedStatement != null )
          preparedStatement.close();
        if( connection != null )
          connection.close();
      }catch(SQLException eSQL){
        // A rollback is tried here as well, because a failed close can leave local work in an
        // unknown state. It is skipped when the connection was never obtained or a global
        // transaction owns the work.
        try{
          if( connection != null && !isGlobalTransaction )
            connection.rollback();
        }catch(SQLException eRollback){
          TRACE.catching(SIGNATURE, eRollback);
          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                       "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] {eRollback.getSQLState(),
                                     Integer.toString(eRollback.getErrorCode()),
                                     eRollback.getLocalizedMessage(),
                                     eRollback.toString()});
          ProfileException eProfile = new ProfileException(
              "SQLException in Method: "+"" +
              ""+ SIGNATURE+". SQL-State: " +""+
              ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
              ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
              "Message: "+ eRollback.getLocalizedMessage()+". " +
              "To-String: "+ eRollback.toString(), eRollback);
          TRACE.throwing(SIGNATURE, eProfile);
          throw eProfile;
        }
        TRACE.catching(SIGNATURE, eSQL);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eSQL.getSQLState(),
                                   Integer.toString(eSQL.getErrorCode()),
                                   eSQL.getLocalizedMessage(), eSQL.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
            "Message: "+ eSQL.getLocalizedMessage()+". " +
            "To-String: "+ eSQL.toString(), eSQL);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
    }
  }

  /**
   * Inserts the specified <CODE>ProfileCacheObject</CODE> into the XI_AF_PROF_CACHE Table.
   *
   * @param   profileCache    The <CODE>ProfileCacheObject</CODE>
   *  to insert.
   * @exception ProfileException    Thrown if a severe exception occurred
   *                                with description.
   */
  public void insertProfileCache(ProfileCacheObject profileCache)
                                                        throws ProfileException {
    final String SIGNATURE = "insertProfileCache( ProfileCacheObject )";
    
    TRACE.entering(SIGNATURE);

    // A null cache object is rejected before any connection is opened, so no database resource has
    // to be released on this path.
    if(profileCache == null){
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Profile-Cache == NULL.");
      ProfileException eProfile = new ProfileException(
                         SIGNATURE + ". The Profile-Cache == NULL.");
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    }
    Connection          connection = null;
    PreparedStatement   preparedStatement = null;

    try {
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();
      String query = "INSERT INTO XI_AF_PROF_CACHE"+
                     " ( "+
                       "MSG_ID, "+            // 1
                       "DIRECTION, "+         // 2
                       "STATUS, "+            // 3
                       "SENT_RECV_TIME, "+    // 4
                       "TRANS_DELV_TIME, "+   // 5
                       "HASH, "+              // 6
                       "ERROR_LABEL_ID"+      // 7
                     " ) VALUES ( ?, ?, ?, ?, ?, ?, ? )";
      // The same rule applies as in deleteProfileRuntime: the method manages its own transaction
      // only when no global transaction is active.
      if( !isGlobalTransaction )
        connection.setAutoCommit(false);
      preparedStatement = connection.prepareStatement(query);
      // The parameter indexes follow the numbered column list in the INSERT statement above.
      // Adding or reordering a column means renumbering these setters to match.
      preparedStatement.setString(1, profileCache.getMessageID());
      preparedStatement.setString(2, profileCache.getDirection());
      preparedStatement.setString(3, profileCache.getStatus());
      preparedStatement.setTimestamp(4, profileCache.getSentReceiveTimestamp());
      preparedStatement.setTimestamp(5, profileCache.getTransDeliveryTimestamp());
      preparedStatement.setBytes(6, profileCache.getHash());
      preparedStatement.setInt(7, profileCache.getErrorLabelId());
      preparedStatement.executeUpdate();

      if( !isGlobalTransaction )
        connection.commit();
    } catch(DuplicateKeyException eSQL) {
      try{
        if( !isGlobalTransaction )
          connection.rollback();
      }catch(SQLException eRollback){
        TRACE.catching(SIGNATURE, eRollback);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eRollback.getSQLState(),
                                   Integer.toString(eRollback.getErrorCode()),
                                   eRollback.getLocalizedMessage(),
                                   eRollback.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
            "Message: "+ eRollback.getLocalizedMessage()+". " +
            "To-String: "+ eRollback.toString(), eRollback);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
      TRACE.catching(SIGNATURE, eSQL);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "DuplicateKeyException" +
                   " - SQL-State: " +
                   "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] {eSQL.getSQLState(),
                                 Integer.toString(eSQL.getErrorCode()),
                                 eSQL.getLocalizedMessage(), eSQL.toString()});
      ProfileException eProfile = new ProfileException(
          "DuplicateKeyException in Method: "+"" +
          ""+ SIGNATURE+". SQL-State: " +""+
          ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
          ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
          "Message: "+ eSQL.getLocalizedMessage()+". " +
          "To-String: "+ eSQL.toString(), eSQL);
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    } catch(SQLException eSQL) {
      try{
        if( !isGlobalTransaction )
          connection.rollback();
      }catch(SQLException eRollback){
        TRACE.catching(SIGNATURE, eRollback);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eRollback.getSQLState(),
                                   Integer.toString(eRollback.getErrorCode()),
                                   eRollback.getLocalizedMessage(),
                                   eRollback.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
            "Message: "+ eRollback.getLocalizedMessage()+". " +
            "To-String: "+ eRollback.toString(), eRollback);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
      TRACE.catching(SIGNATURE, eSQL);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                   "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] {eSQL.getSQLState(),
                                 Integer.toString(eSQL.getErrorCode()),
                                 eSQL.getLocalizedMessage(), eSQL.toString()});
      ProfileException eProfile = new ProfileException(
          "SQLException in Method: "+"" +
          ""+ SIGNATURE+". SQL-State: " +""+
          ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
          ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
          "Message: "+ eSQL.getLocalizedMessage()+". " +
          "To-String: "+ eSQL.toString(), eSQL);
      TRACE.throwing(SIGNATURE, eProfile);
      throw eProfile;
    }finally{
      // Cleanup here mirrors deleteProfileRuntime. A close failure is raised as a ProfileException
      // even when the insert itself succeeded and was already committed.
      try{
        if( preparedStatement != null )
          preparedStatement.close();
        if( connection != null )
          connection.close();
      }catch(SQLException eSQL){
        try{
          if( connection != null && !isGlobalTransaction )
            connection.rollback();
        }catch(SQLException eRollback){
          TRACE.catching(SIGNATURE, eRollback);
          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                       "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] {eRollback.getSQLState(),
                                     Integer.toString(eRollback.getErrorCode()),
                                     eRollback.getLocalizedMessage(),
                                     eRollback.toString()});
          ProfileException eProfile = new ProfileException(
              "SQLException in Method: "+"" +
              ""+ SIGNATURE+". SQL-State: " +""+
              ""+ eRollback.getSQLState()+". " + "Error-Code: " +""+
              ""+ Integer.toString(eRollback.getErrorCode())+". " +"" +
              "Message: "+ eRollback.getLocalizedMessage()+". " +
              "To-String: "+ eRollback.toString(), eRollback);
          TRACE.throwing(SIGNATURE, eProfile);
          throw eProfile;
        }
        TRACE.catching(SIGNATURE, eSQL);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: " +
                     "{0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] {eSQL.getSQLState(),
                                   Integer.toString(eSQL.getErrorCode()),
                                   eSQL.getLocalizedMessage(), eSQL.toString()});
        ProfileException eProfile = new ProfileException(
            "SQLException in Method: "+"" +
            ""+ SIGNATURE+". SQL-State: " +""+
            ""+ eSQL.getSQLState()+". " + "Error-Code: " +""+
            ""+ Integer.toString(eSQL.getErrorCode())+". " +"" +
            "Message: "+ eSQL.getLocalizedMessage()+". " +
            "To-String: "+ eSQL.toString(), eSQL);
        TRACE.throwing(SIGNATURE, eProfile);
        throw eProfile;
      }
    }
    // This exit trace is reached only on success. Every failure path leaves by throwing, after
    // tracing it with TRACE.throwing.
    TRACE.exiting(SIGNATURE);
  }

    // Reads rows of XI_AF_PROF_CACHE into ProfileCacheObject arrays. Each call opens and closes its own connection, statement and result set.


  /*
   * General definitions.
   */
  /**
   * Overwritten at the start of each select. Because it is instance state, concurrent calls on one
   * DataAccess share it.
   */

  /**
   * Select cache according to a given message ID and direction; a null
   * parameter is not used as a filter
   * @param msgID
   * @param direction
   * @return array of cache object, or null if none is found
   * @throws ProfileException
   */
  public ProfileCacheObject[] selectProfileCache(String msgID, String direction)
			throws ProfileException
  {
    String SIGNATURE = "selectProfileCache( String, String )";
    TRACE.debugT(SIGNATURE,
				"Entered with message ID: {0}; direction: {1}.",
    		new Object[] {
    		msgID,
				direction });

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ProfileCacheObject[] aProfileCache = null;

    try
    {
      // Refreshed before the connection is obtained, so it reflects the transaction state at the
      // time of this call.
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();


      // Prepare data based on parameter
      String query = "SELECT * FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
      // The query text and the bind order below must stay in step. Each branch here has a matching
      // setString branch that binds exactly as many parameters as the query has placeholders.
      if(msgID == null && direction == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE";
      }else if(msgID == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE DIRECTION = ?";
      }else if(direction == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE MSG_ID = ?";
      }

      preparedStatement = connection.prepareStatement(query);
      // With both filters, index 1 is MSG_ID and index 2 is DIRECTION. With one filter, that value
      // always goes to index 1.
      if(msgID != null && direction != null){
        preparedStatement.setString(1, msgID);
        preparedStatement.setString(2, direction);
      }else if(msgID != null){
        preparedStatement.setString(1, msgID);
      }else if(direction != null){
        preparedStatement.setString(1, direction);
      }

      // Execute query
      resultSet = preparedStatement.executeQuery();
      // Since we don't know how much data will be in cache, we use vector instead
      Vector vProfileCache = new Vector();
      // Columns are read by name, so the table's column order does not matter. A NULL HASH column
      // yields a null byte array.
      while(resultSet.next()){
        // Get information of cache record
        ProfileCacheObject profileCache = new ProfileCacheObject(
            resultSet.getString("MSG_ID"),
            resultSet.getString("DIRECTION"),
            resultSet.getString("STATUS"),
            resultSet.getTimestamp("SENT_RECV_TIME"),
            resultSet.getTimestamp("TRANS_DELV_TIME"),
            resultSet.getBytes("HASH")
            );

        // Put cache record into Vector
        vProfileCache.add(profileCache);
      }

      // An empty result is reported as null, never as a zero-length array, so callers must
      // null-check.
      if(vProfileCache.isEmpty()){
        aProfileCache = null;
      }else{
        // Convert to array of cache records
        aProfileCache = new ProfileCacheObject[vProfileCache.size()];
        // toArray returns Object[], which cannot be cast to ProfileCacheObject[]. It is copied
        // element by element into a typed array instead.
        System.arraycopy(vProfileCache.toArray(), 0, aProfileCache, 0, vProfileCache.size());
      }

    }
    catch (SQLException e)
    {
      // The SQL state, vendor code and message are traced and also packed into the
      // ProfileException text, so the cause stays visible even where only the message is logged.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
        new Object[] { e.getSQLState(),
      		Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(),
					e.toString() });
      ProfileException pe =
      new ProfileException("SQLException in Method: selectProfileCache( String, String ). SQL-State: " +
      		e.getSQLState() + ". Error-Code: " +
					Integer.toString(e.getErrorCode()) + ". Message: " +
					e.getLocalizedMessage() + ". To-String: " +
					e.toString(), e );
      TRACE.throwing(SIGNATURE, pe);
      throw pe;
    }
    finally
    {
      // Closes in reverse order of opening: result set, then statement, then connection. Each null
      // check covers a failure before that resource was created.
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
        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
          "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
          new Object[] { e.getSQLState(),
            Integer.toString(e.getErrorCode()),
            e.getLocalizedMessage(),
            e.toString() });
        ProfileException pe =
        new ProfileException("SQLException in Method: selectProfileCache( String, String ). SQL-State: " +
            e.getSQLState() + ". Error-Code: " +
            Integer.toString(e.getErrorCode()) + ". Message: " +
            e.getLocalizedMessage() + ". To-String: " +
            e.toString(), e );
        TRACE.throwing(SIGNATURE, pe);
        throw pe;
      }
    }

    // Null when no row matched; otherwise one entry per row, in the order the database returned
    // them.
    return aProfileCache;
	}

  /**
   * Select cache according to a given message key
   * @param messageKey
   * @return array of cache object
   * @throws ProfileException
   */
  public ProfileCacheObject[] selectProfileCache(MessageKey messageKey)
			throws ProfileException
  {
    String SIGNATURE = "selectProfileCache( MessageKey )";
    TRACE.debugT(SIGNATURE,
      "Entered with message key: {0}.",
      new Object[] {
            messageKey });

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ProfileCacheObject[] aProfileCache = null;

    try
    {
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();


      // Prepare data based on parameter
      String query = "SELECT * FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
      if(messageKey == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE";
      }else if(messageKey.getMessageId() == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE DIRECTION = ?";
      }else if(messageKey.getDirection() == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE MSG_ID = ?";
      }else if(messageKey.getDirection().toString() == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE MSG_ID = ?";
      }

      preparedStatement = connection.prepareStatement(query);
      // The conditions mirror the query selection above. A null key has no placeholders, and a
      // full key binds MSG_ID at 1 and the direction's string form at 2.
      if(messageKey == null){
        // Nothing to bind, all records are selected
      }else if(messageKey.getMessageId() != null &&
         messageKey.getDirection() != null &&
         messageKey.getDirection().toString() != null){
        preparedStatement.setString(1, messageKey.getMessageId());
        preparedStatement.setString(2, messageKey.getDirection().toString());
      }else if(messageKey.getMessageId() != null){
        preparedStatement.setString(1, messageKey.getMessageId());
      }else if(messageKey.getDirection() != null && messageKey.getDirection().toString() != null){
        preparedStatement.setString(1, messageKey.getDirection().toString());
      }

      // Execute query
      resultSet = preparedStatement.executeQuery();
      // Since we don't know how much data will be in cache, we use vector instead
      Vector vProfileCache = new Vector();
      while(resultSet.next()){
        // Get information of cache record
        ProfileCacheObject profileCache = new ProfileCacheObject(
            resultSet.getString("MSG_ID"),
            resultSet.getString("DIRECTION"),
            resultSet.getString("STATUS"),
            resultSet.getTimestamp("SENT_RECV_TIME"),
            resultSet.getTimestamp("TRANS_DELV_TIME"),
            resultSet.getBytes("HASH")
            );

        // Put cache record into Vector
        vProfileCache.add(profileCache);
      }

      // As in the other overload, no rows gives null rather than an empty array.
      if(vProfileCache.isEmpty()){
        aProfileCache = null;
      }else{
        // Convert to array of cache records
        aProfileCache = new ProfileCacheObject[vProfileCache.size()];
        System.arraycopy(vProfileCache.toArray(), 0, aProfileCache, 0, vProfileCache.size());
      }

    }
    catch (SQLException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,
        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
        new Object[] { e.getSQLState(),
            Integer.toString(e.getErrorCode()),
          e.getLocalizedMessage(),
          e.toString() });
      ProfileException pe =
      new ProfileException("SQLException in Method: selectProfileCache( MessageKey ). SQL-State: " +
          e.getSQLState() + ". Error-Code: " +
          Integer.toString(e.getErrorCode()) + ". Message: " +
          e.getLocalizedMessage() + ". To-String: " +
          e.toString(), e );
      TRACE.throwing(SIGNATURE, pe);
      throw pe;
    }
    finally
    {
      // The same close order and wrapping as the other overload. A close failure surfaces as
      // ProfileException and replaces any exception already in flight.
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
        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
          "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
          new Object[] { e.getSQLState(),
              Integer.toString(e.getErrorCode()),
              e.getLocalizedMessage(),
              e.toString() });
        ProfileException pe =
        new ProfileException("SQLException in Method: selectProfileCache( MessageKey ). SQL-State: " +
            e.getSQLState() + ". Error-Code: " +
                Integer.toString(e.getErrorCode()) + ". Message: " +
                e.getLocalizedMessage() + ". To-String: " +
                e.toString(), e );
        TRACE.throwing(SIGNATURE, pe);
        throw pe;
      }
    }

    return aProfileCache;
  }

    // Helper Class responsible for the data Access


	/**
	 * The Trace-object for this class.
	 */

	/**
	 * Reassigned at the start of every select call, so it reflects only the most recent call on
	 * this instance.
	 */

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



  /**
   * Reads the profile cache rows whose SENT_RECV_TIME lies between begin and end.
   * A missing end defaults to the current time; a missing begin or an empty result yields null.
   */
  public Vector<ProfileHashCacheObject> selectProfileCacheWithTime(Timestamp begin, Timestamp end) 
    throws ProfileException {
    final String SIGNATURE = "DataAccess: selectProfileCacheWithTime( Timestamp, Timestamp)";
    
    TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}.",
                              new Object[] { begin, end } );
    
    Connection con = null;
    PreparedStatement pStmt = null;
    ResultSet rset = null;
    
    String command = "";
    
    Vector<ProfileHashCacheObject> vProfileHashCache = new Vector<ProfileHashCacheObject>();
    
    try {
      // The result of isGlobalTransaction() is stored in the instance field on every call.
      // Concurrent calls on one DataAccess instance therefore share this field.
      isGlobalTransaction = isGlobalTransaction();
      con = getConnection();
      command = "SELECT STATUS, HASH, ERROR_LABEL_ID, SENT_RECV_TIME "  
              + "FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?)";
      // This return happens after getConnection, so the finally block still closes the connection.
      // A null begin therefore costs a connection round trip but never runs the query.
      if(begin == null)
        return null;
      // A missing end bound is replaced by the current time, so the range becomes "from begin
      // until now".
      if(end == null)
        end = new Timestamp(System.currentTimeMillis());
      pStmt = con.prepareStatement(command);
      // The statement lists the upper bound first, so end binds to index 1 and begin to index 2.
      pStmt.setTimestamp(1, end);
      pStmt.setTimestamp(2, begin);
      rset = pStmt.executeQuery();
      
      while(rset.next())
      {                                                                                                                                                              
          String status = null;                                                                                                                                                     
          byte[] hash = null;
          int errorLabelID = 0;
          Timestamp originTime = null;
          ProfileHashCacheObject profileHashCache = null;
          
          status = rset.getString("STATUS");
          hash = rset.getBytes("HASH");
          errorLabelID = rset.getInt("ERROR_LABEL_ID");
          originTime = rset.getTimestamp("SENT_RECV_TIME");
          profileHashCache = new ProfileHashCacheObject(status, hash, errorLabelID, originTime);
          
          vProfileHashCache.add(profileHashCache);
      }
      
      // As with a null begin, an empty result is reported as null rather than as an empty Vector.
      if(vProfileHashCache.isEmpty())
        return null;
    }
    catch (SQLException ex)                                                                                                                                              
    {                                                                                                                                                                         
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                          "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                        "Message: {2}; To-String: {3}.",
                          new Object[] { ex.getSQLState(), 
                                         Integer.toString(ex.getErrorCode()), 
                                         ex.getLocalizedMessage(), ex.toString() });
      // The SQL state, error code and message are copied into the ProfileException text, and the
      // SQLException is kept as its cause.
      ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                 "SQL-State: " + ex.getSQLState() + ". " + 
                                                 "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                 "Message: " + ex.getLocalizedMessage() + ". " + 
                                                 "To-String: " + ex.toString(), ex);
      TRACE.throwing(SIGNATURE, pe);
                                    
      throw pe;
    } finally {
      // Resources are closed in reverse order of opening. A close failure is rethrown as
      // ProfileException, and when this happens after a return inside try, it replaces that return
      // value.
      try {
        if(rset != null)
          rset.close();
        if(pStmt != null)
          pStmt.close();
        if(con != null)
          con.close();
      }
      catch (SQLException ex) 
      { 
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                      "Message: {2}; To-String: {3}.",
                        new Object[] { ex.getSQLState(), 
                                       Integer.toString(ex.getErrorCode()), 
                                       ex.getLocalizedMessage(), ex.toString() });
        ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                   "SQL-State: " + ex.getSQLState() + ". " + 
                                                   "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                   "Message: " + ex.getLocalizedMessage() + ". " + 
                                                   "To-String: " + ex.toString(), ex);
        TRACE.throwing(SIGNATURE, pe);
                                    
        throw pe;
      }
    }
    
    return vProfileHashCache;
  }
  
  /**
   * Reads at most max profile cache rows matching the given status values (and hashes, if any),
   * sent or received in the given time range and transferred no later than processingTimestamp.
   * A negative max means no limit; an empty result yields null.
   */
  public ProfileCacheObject[] selectProfileCache(Timestamp begin, Timestamp end, Timestamp processingTimestamp, String[] aStatus, byte[][] aHash, int max, boolean 
                                                 asc) 
    throws ProfileException {
    final String SIGNATURE = "selectProfileCache( Timestamp, Timestamp, Timestamp, String[], int, boolean )";
    
    if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
      TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}; processing timestamp: {2}; status: {3}; max: {4} and ascending: {5}.",
                              new Object[] { begin, end, processingTimestamp, aStatus, Integer.toString(max), (new Boolean(asc)).toString() } );
    
    // A missing or empty status list, a missing processing timestamp or a max of 0 returns null
    // without opening a connection. This matches the null returned for an empty result set.
    if(aStatus == null)
      return null;
    if(aStatus.length == 0)
      return null;
    if(processingTimestamp == null)
      return null;
    if(max == 0)
      return null;
    // A negative max is treated as no limit.
    if(max < 0)
      max = Integer.MAX_VALUE;
    
    Connection con = null;
    PreparedStatement pStmt = null;
    ResultSet rset = null;
    
    String command = "";
    
    ProfileCacheObject[] aProfileCache = null;
    
    try {
      isGlobalTransaction = isGlobalTransaction();
      con = getConnection();
      String statusCommand = "";
      // One "(STATUS = ?)" term is emitted per status and joined by OR. The same count of
      // setString calls below must fill them, so the array length fixes the placeholder layout.
      for(int i = 0; i < aStatus.length; i ++)
      {
        if(i == 0)
          statusCommand += "(STATUS = ?)";
        else
          statusCommand += " OR " + "(STATUS = ?)";
      }
      // This is the default text: both range bounds, no hash filter and ascending order. The
      // branches below overwrite it for descending order, missing bounds or a hash filter.
      command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND " + 
                  "(TRANS_DELV_TIME <= ?) AND (" + statusCommand + ") ORDER BY SENT_RECV_TIME ASC";
      // The hash filter is added only for a non-empty array. A null or empty aHash leaves the
      // query restricted by status alone.
      if((aHash != null) && (aHash.length != 0))
      {
        String hashCommand = "";
        for(int i = 0; i < aHash.length; i ++)
        {
          if(i == 0)
            hashCommand += "(HASH = ?)";
          else
            hashCommand += " OR " + "(HASH = ?)";
        }
        command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                    statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME ASC";
        if(!asc)
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                                  statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME DESC";
        // These checks come after the full-range text is built, so a missing bound replaces it
        // with a query that has one fewer SENT_RECV_TIME condition. The end == null test runs last
        // and overrides the begin == null text.
        if(begin == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
        if(end == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") AND (" + hashCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
      }
      else
      {
        // In the branch without hashes, the ascending full-range query is already in command from
        // above, so only the descending case needs replacing.
        if(!asc)
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                                  statusCommand + ") ORDER BY SENT_RECV_TIME DESC";
        if(begin == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
        if(end == null)
        {
          command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                      statusCommand + ") ORDER BY SENT_RECV_TIME ASC";
          if(!asc)
            command = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + 
                        statusCommand + ") ORDER BY SENT_RECV_TIME DESC";
        }
      }
      pStmt = con.prepareStatement(command);
      // The binding branch must follow the same begin/end tests that selected the SQL text. Each
      // omitted range condition removes one placeholder, which is why statuses start at index 3
      // here instead of 4.
      if(begin == null)
      {
        pStmt.setTimestamp(1, end);
        pStmt.setTimestamp(2, processingTimestamp);
        for(int i = 0; i < aStatus.length; i ++)
        {
          pStmt.setString(3 + i, aStatus[i]);
        }
        if((aHash != null) && (aHash.length > 0))
        {
          for(int i = 0; i < aHash.length; i ++)
          {
            // Hash placeholders follow directly after the status placeholders, so their index is
            // shifted by the number of statuses.
            pStmt.setBytes(3 + aStatus.length + i, aHash[i]);
          }
        }
      }
      else if(end == null)
      {
        pStmt.setTimestamp(1, begin);
        pStmt.setTimestamp(2, processingTimestamp);
        for(int i = 0; i < aStatus.length; i ++)
        {
          pStmt.setString(3 + i, aStatus[i]);
        }
        if((aHash != null) && (aHash.length > 0))
        {
          for(int i = 0; i < aHash.length; i ++)
          {
            pStmt.setBytes(3 + aStatus.length + i, aHash[i]);
          }
        }
      }
      else
      {
        // With both bounds given, the placeholders are end, begin, processingTimestamp, then one
        // per status, then one per hash. For example, with 2 statuses and 3 hashes, the statuses
        // bind to 4 and 5 and the hashes to 6, 7 and 8. This order must match the SQL text chosen
        // above.
        pStmt.setTimestamp(1, end);
        pStmt.setTimestamp(2, begin);
        pStmt.setTimestamp(3, processingTimestamp);
        for(int i = 0; i < aStatus.length; i ++)
        {
          pStmt.setString(4 + i, aStatus[i]);
        }
        if((aHash != null) && (aHash.length > 0))
        {
          for(int i = 0; i < aHash.length; i ++)
          {
            pStmt.setBytes(4 + aStatus.length + i, aHash[i]);
          }
        }
      }
      rset = pStmt.executeQuery();
      
      Vector myProfileCache = new Vector();
      int counter = 1;
      while(rset.next())                                                                                                                                                              
      {                                                                                                                                                                         
        ProfileCacheObject pco = new ProfileCacheObject(rset.getString("MSG_ID"), 
                                                        rset.getString("DIRECTION"), 
                                                        rset.getString("STATUS"), 
                                                        rset.getTimestamp("SENT_RECV_TIME"), 
                                                        rset.getTimestamp("TRANS_DELV_TIME"), 
                                                        rset.getBytes("HASH"));
        
        myProfileCache.add(pco);
        
        counter ++;
        // The counter starts at 1 and is incremented after each add, so the loop stops once max
        // rows have been collected. For example, with max 2 the first row leaves counter at 2 and
        // the loop continues; the second row raises it to 3 and the loop breaks with 2 rows. The
        // default of Integer.MAX_VALUE for a negative max makes this effectively unlimited.
        if(max < counter)
          break;
      }
      // An empty result set yields null rather than an empty array, so callers must test for null.
      if(myProfileCache.isEmpty())
        return null;
      
      // The raw Vector is copied element by element into a typed array of exactly the collected
      // size.
      aProfileCache = new ProfileCacheObject[myProfileCache.size()];
      System.arraycopy(myProfileCache.toArray(), 0, aProfileCache, 0, myProfileCache.size());
    }
    catch (SQLException ex)                                                                                                                                              
    {                                                                                                                                                                         
      TRACE.catching(SIGNATURE, ex);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                          "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                        "Message: {2}; To-String: {3}.",
                          new Object[] { ex.getSQLState(), 
                                         Integer.toString(ex.getErrorCode()), 
                                         ex.getLocalizedMessage(), ex.toString() });
      ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                 "SQL-State: " + ex.getSQLState() + ". " + 
                                                 "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                 "Message: " + ex.getLocalizedMessage() + ". " + 
                                                 "To-String: " + ex.toString(), ex);
      TRACE.throwing(SIGNATURE, pe);
                                    
      throw pe;
    } finally {
      try {
        if(rset != null)
          rset.close();
        if(pStmt != null)
          pStmt.close();
        if(con != null)
          con.close();
      }
      catch (SQLException ex) 
      { 
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; " + 
                                      "Message: {2}; To-String: {3}.",
                        new Object[] { ex.getSQLState(), 
                                       Integer.toString(ex.getErrorCode()), 
                                       ex.getLocalizedMessage(), ex.toString() });
        ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + 
                                                   "SQL-State: " + ex.getSQLState() + ". " + 
                                                   "Error-Code: " + Integer.toString(ex.getErrorCode()) + ". " + 
                                                   "Message: " + ex.getLocalizedMessage() + ". " + 
                                                   "To-String: " + ex.toString(), ex);
        TRACE.throwing(SIGNATURE, pe);
                                    
        throw pe;
      }
    }
    
    return aProfileCache;
  }

    // Reads profile cache data from the database.

		
	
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

    // Counts matching rows of XI_AF_PROF_CACHE and deletes them, one batch per transaction level, until a batch comes back short of COUNT_DELETE_BATCH_SIZE.


    // tracing

    // reference to global transaction state

    /**
     * Sets the number of rows counted and deleted per transaction. It also drives the select's row
     * limit and the loop's end test, so changing it changes both.
     */
    
    public Map<ProfileCacheObject, Integer> countAndDeleteProfileCacheWithErrorId(
            Timestamp aBeginTimeStamp, Timestamp anEndTimeStamp,
            Timestamp maxTransDelvTimeStamp, String[] aStatus,
            PeriodType periodType) throws ProfileException {

        final String SIGNATURE = "DataAccess.countAndDeleteProfileCacheWithErrorId(Timestamp, Timestamp, Timestamp, String[] , PeriodType)";
        TRACE.entering(
                SIGNATURE
                        + ": Entered with begin timestamp "
                        + aBeginTimeStamp
                        + "; end timestamp: "
                        + anEndTimeStamp
                        + "; maxTransDelvTimeStamp: "
                        + maxTransDelvTimeStamp
                        + "; aStatus: "
                        + (aStatus != null ? Arrays.toString(aStatus) : "<null>")
                        + " periodType: " + periodType);
        long methodStartTime = System.currentTimeMillis();
        
        TRACE.infoT(
                SIGNATURE,
                "Entered with begin timestamp "
                        + aBeginTimeStamp
                        + "; end timestamp: "
                        + anEndTimeStamp
                        + "; maxTransDelvTimeStamp: "
                        + maxTransDelvTimeStamp
                        + "; aStatus: "
                        + (aStatus != null ? Arrays.toString(aStatus) : "<null>")
                        + " periodType: " + periodType);
        // Without status values there is no condition to build, so null is returned instead of an
        // empty map.
        if (aStatus == null || aStatus.length == 0) {
            TRACE.exiting(SIGNATURE, "<null>");
            return null;
        }

        // At least one time bound is required. With both missing, null is returned and nothing is
        // deleted.
        if (aBeginTimeStamp == null && anEndTimeStamp == null) {
            TRACE.exiting(SIGNATURE, "<null>");
            return null;
        }

        // database related stuff
        Connection connection         = null;
        PreparedStatement selectStatement = null;
        PreparedStatement deleteStatement = null;
        ResultSet  selectResultSet    = null;
        TransactionTicket transactionTicket = null;

        TreeMap<ProfileCacheObject, Integer> result = null;

        try {

            transactionTicket = TxManager.required();
            // The field is refreshed on every call, and it decides below whether the connection is
            // committed directly.
            isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();

            String selectQuery = null;
            String deleteQuey = "DELETE FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";

            // The status condition is built into the SQL text, and its values are bound later by
            // index.
            String statusSelection = getStatusSelectionCondition(aStatus);
            
            // SELECT
            if (aBeginTimeStamp == null) {
            	selectQuery = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";	            
            } else if (anEndTimeStamp == null) {
            	selectQuery = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";
            } else {
            	selectQuery = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";
            }
            
            selectStatement = connection.prepareStatement(selectQuery);
            // The read loop stops once COUNT_DELETE_BATCH_SIZE entries are collected, so the extra
            // row is never turned into an entry. It only caps what the driver may fetch.
            selectStatement.setMaxRows(COUNT_DELETE_BATCH_SIZE + 1); // one additional entry to be sure

            if (aBeginTimeStamp == null) {
            	selectStatement.setTimestamp(1, anEndTimeStamp);
            	// Status values are bound from index 2 onward, one per array element. This relies
            	// on the status condition holding exactly aStatus.length placeholders.
            	for (int i = 0; i < aStatus.length; i++) {
            		selectStatement.setString(2 + i, aStatus[i]);
				}
            } else if (anEndTimeStamp == null) {
            	selectStatement.setTimestamp(1, aBeginTimeStamp);
            	for (int i = 0; i < aStatus.length; i++) {
            		selectStatement.setString(2 + i, aStatus[i]);
				}
            } else {
            	// Parameter order follows the placeholders in the query: the upper bound (<=)
            	// comes first, then the lower bound (>=). The status values start at index 3.
            	selectStatement.setTimestamp(1, anEndTimeStamp);
            	selectStatement.setTimestamp(2, aBeginTimeStamp);
            	for (int i = 0; i < aStatus.length; i++) {
            		selectStatement.setString(3 + i, aStatus[i]);
				}
            }

            TRACE.debugT(
                    SIGNATURE,
                    "Select query: " + selectQuery);
            TRACE.debugT(
                    SIGNATURE,
                    "Delete query: " + deleteQuey);

            final ArrayList<ProfileCacheObject> entriesToCount = new ArrayList<ProfileCacheObject>(COUNT_DELETE_BATCH_SIZE);
            result = new TreeMap<ProfileCacheObject, Integer>();
            int selectCount = 0;
            int deleteCount =0;
            int totalSelectTime = 0;
            int totalDeleteTime = 0;
            do {
                entriesToCount.clear();

                // The first pass uses the ticket from before the loop. Later passes need a new
                // one, because each pass commits and leaves its level and then nulls the ticket.
                if (transactionTicket == null) {
                    transactionTicket = TxManager.required();
                }

                TRACE.infoT(
                        SIGNATURE,
                        "Start Select of profile data batch " + ++selectCount
                                + " at " + new java.util.Date());

                long selectStartTime = System.currentTimeMillis();

                // get entries from the result set
                selectResultSet = selectStatement.executeQuery();
                int totalNumberOfEntriesInBatch = 0;
                int numberOfAddedEntriesToCount = 0;
                int numberOfSkippingEntries = 0;
                while (entriesToCount.size() < COUNT_DELETE_BATCH_SIZE && selectResultSet.next()) {
                	totalNumberOfEntriesInBatch++;
                    ProfileCacheObject profileCache = new ProfileCacheObject(
                            selectResultSet.getString("MSG_ID"),
                            selectResultSet.getString("DIRECTION"),
                            selectResultSet.getString("STATUS"), 
                            selectResultSet.getTimestamp("SENT_RECV_TIME"),
                            selectResultSet.getTimestamp("TRANS_DELV_TIME"),
                            selectResultSet.getBytes("HASH"),
                            selectResultSet.getInt("ERROR_LABEL_ID"));
                    	// only add to profiling if the transdeliverytimestamp is within threshold of
                    	// when the job started.
                    	if(!profileCache.getTransDeliveryTimestamp().after(maxTransDelvTimeStamp)) {
                    		entriesToCount.add(profileCache);
                    		numberOfAddedEntriesToCount++;
                    	} else {
                    		numberOfSkippingEntries++;
                    		if(ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                    			TRACE.errorT(SIGNATURE, 
                        			"Skipping message "
                        	                + profileCache.getMessageKey() + 
                        	                " with TransDelvTime " + profileCache.getTransDeliveryTimestamp() 
                        	                + " because it reached after start of data aggregation. "
											+ "maxTransDelvTimeStamp=" + maxTransDelvTimeStamp);
                    		}
                    	}
                }
                TRACE.infoT(SIGNATURE, "totalNumberOfEntriesInBatch = " + totalNumberOfEntriesInBatch + " ; numberOfAddedEntriesToCount = "
                			+ numberOfAddedEntriesToCount + "; numberOfSkippingEntries =" + numberOfSkippingEntries);
                // This warns only when a non-empty batch was skipped in full. A partial skip gets
                // the milder warning in the else branch.
                if(totalNumberOfEntriesInBatch > 0 && totalNumberOfEntriesInBatch == numberOfSkippingEntries) {
                	TRACE.warningT(SIGNATURE, "All " + totalNumberOfEntriesInBatch
                			+ " are skipped, because their status is changed after starting of the aggregation job!");
                } else {
                	if(numberOfSkippingEntries > 0){
                		TRACE.warningT(SIGNATURE, "There are  " + numberOfSkippingEntries + 
                			" skipped entries. The total " +"number of entries in batch is :"+ totalNumberOfEntriesInBatch);
                	}
                }
                selectResultSet.close();
                selectResultSet = null;

                long endTime = System.currentTimeMillis();

                // Select time includes reading and filtering the rows, not just executing the
                // query.
                totalSelectTime += (endTime - selectStartTime);

                TRACE.infoT(
                        SIGNATURE,
                        "End Select of profile data batch " + selectCount
                                + " at " + new java.util.Date() + " after "
                                + (endTime - selectStartTime) + " ms");

                // if there are some entries to delete
                if (entriesToCount.size() > 0) {

                    TRACE.infoT(
                            SIGNATURE,
                            "Start Delete of profile data batch " + ++deleteCount
                                    + " of " + entriesToCount.size() + " entries at " + new java.util.Date());

                    long startDeleteTime = System.currentTimeMillis();

                    // A new delete statement is prepared for each batch and closed after it, so at
                    // most one is open at a time.
                    deleteStatement = connection.prepareStatement(deleteQuey);

                    // delete rows from the database
                    int sqlBatchSize = 0;
                    for (Iterator<ProfileCacheObject> iter = entriesToCount.iterator(); iter.hasNext();) {

                    	ProfileCacheObject currentEntry = iter.next();
                        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                            TRACE.errorT(SIGNATURE, "Adding MessageID "
                                            + currentEntry.getMessageID()
                                            + ":" + currentEntry.getDirection());
                        }

                        // Entries that compare equal in the TreeMap share one key, and their count
                        // grows by one per occurrence across all batches.
                        if(result.containsKey(currentEntry)){
                            Integer counter = result.get(currentEntry);
                            result.put(currentEntry, new Integer(counter.intValue() + 1));
                        }else{
                            result.put(currentEntry, new Integer(1));
                        }

                        // delete the entry
                        deleteStatement.setString(1, currentEntry
                                .getMessageID());
                        deleteStatement.setString(2, currentEntry
                                .getDirection().toString());
                        deleteStatement.addBatch();
                        sqlBatchSize++;

                        // The batch is sent every 1000 rows to bound the size of the pending JDBC
                        // batch. The remainder is flushed after the loop.
                        if (sqlBatchSize == 1000) {
                            deleteStatement.executeBatch();
                            sqlBatchSize = 0;
                        }

                    }
                    // This sends the last partial group, for example 500 rows when the entries
                    // number 50,500.
                    if (sqlBatchSize > 0) {
                        deleteStatement.executeBatch();
                    }
                    deleteStatement.close();
                    deleteStatement = null;

                    long deleteTime = System.currentTimeMillis() - startDeleteTime;
                    totalDeleteTime += deleteTime;

                    TRACE.infoT(
                            SIGNATURE,
                            "End Delete of profile data batch " + deleteCount
                                    + " of " + entriesToCount.size()
                                    + " messages in " + deleteTime
                                    + " milliseconds at "
                                    + new java.util.Date());
                }

                // Inside a global transaction, the commit belongs to the outer owner. Only a local
                // transaction commits the connection here, so that each batch's deletes persist
                // before the next select.
                if(!isGlobalTransaction) {
                    connection.commit();	
                }                
                // Committing and leaving per batch keeps each transaction to at most
                // COUNT_DELETE_BATCH_SIZE deletes.
                TxManager.commitLevel(transactionTicket);
                TxManager.leaveLevel(transactionTicket);
                transactionTicket = null;
                
            } while (entriesToCount.size() == COUNT_DELETE_BATCH_SIZE);

            TRACE.infoT(SIGNATURE, "Total Select Time: " + totalSelectTime + "; Total Delete Time: " + totalDeleteTime);
            
        } catch (SQLException sqle) {
            TRACE.catching(SIGNATURE, sqle);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                    new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
            ProfileException ex = new ProfileException(
                    "SQLException in Method: " + SIGNATURE
                            + ". SQL-State: " + sqle.getSQLState()
                            + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: "
                            + sqle.getLocalizedMessage() + ". To-String: "
                            + sqle.toString(), sqle);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (TxRollbackException txre) {
            TRACE.catching(SIGNATURE, txre);
            final Object[] args = new Object[] { txre.toString() };
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}",
                    args);
        } catch (TxException txe) {
            TRACE.catching(SIGNATURE, txe);
            final Object[] args = new Object[] { txe.toString() };
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "TxException: Database transaction manager has encountered an unexpected error. Details: {0}",
                    args);
            ProfileException pe = new ProfileException(
                    "TxException in method " + SIGNATURE
                            + ". Database transaction manager"
                            + " has encountered an unexpected error. Details: " + txe.toString(), txe);
            TRACE.throwing(SIGNATURE, pe);
            throw pe;
        } finally {

            // A non-null ticket here means the current level was never committed. Leaving it
            // without commitLevel ends that level uncommitted. Errors from this are only logged,
            // so they do not hide the original exception.
            if (transactionTicket != null) {
                try {
                    TxManager.leaveLevel(transactionTicket);
                } catch (Exception eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    final Object[] argsRollback = new Object[] { eRollback
                            .getLocalizedMessage(), eRollback.toString() };
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "Exception - Message: {0}; To-String: {1}.",
                            argsRollback);
                }
            }

            // close all database artefacts
            try {

                if (deleteStatement != null) {
                    deleteStatement.close();
                }

                if (selectResultSet != null) {
                    selectResultSet.close();
                }

                if (selectStatement != null) {
                    selectStatement.close();
                }

                if (connection != null) {
                    connection.close();
                }

            } catch (SQLException sqle) {
                TRACE.catching(SIGNATURE, sqle);
                final Object[] args = new Object[] {
                        sqle.getSQLState(),
                        Integer.toString(sqle.getErrorCode()),
                        sqle.getLocalizedMessage(),
                        sqle.toString() };
                TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        args);
                // Closing a statement may have failed before the connection was reached, so the
                // connection close is tried again on its own.
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException sqle1) {
                    TRACE.catching(SIGNATURE, sqle1);
                    final Object[] args1 = new Object[] {
                            sqle1.getSQLState(),
                            Integer.toString(sqle1.getErrorCode()),
                            sqle1.getLocalizedMessage(),
                            sqle1.toString() };
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "SQLException1 - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                            args1);
                }
                // A failure while closing is raised as ProfileException. This replaces any
                // exception already leaving the try block.
                ProfileException ex = new ProfileException(
                        "SQLException in Method: " + SIGNATURE
                                + ". SQL-State: " + sqle.getSQLState()
                                + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: "
                                + sqle.getLocalizedMessage() + ". To-String: "
                                + sqle.toString(), sqle);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

        }
        
        long methodTime = System.currentTimeMillis() - methodStartTime;
        // Size is the number of distinct keys, not the number of deleted rows.
        String numberOfEntries = result != null ? Integer.toString(result.size()) : "null";
        TRACE.infoT(SIGNATURE, "Existing with " + numberOfEntries +
                " aggregated records collected in " + methodTime
                + " milliseconds for periodType:"+periodType);
        return result;
    }



  /**
   * Get last enddTime in a batch for time interval
   */
  public Object[] getLastEndTimeInTheBatchForTimeInterval(Timestamp begin,
                                                          Timestamp end,
                                                          Timestamp excludeAfter,
                                                          String[] aStatus,
                                                          int maxBatchSize,
                                                          PeriodType periodType)
      throws ProfileException {

    final String SIGNATURE = "getLastEndTimeInTheBatchForTimeInterval(Timestamp , Timestamp , String[] aStatus)";

    TRACE.entering(SIGNATURE, new Object[] { begin, end,(aStatus!=null? Arrays.toString(aStatus):"<null>"), Integer.valueOf(maxBatchSize), periodType } );

    TRACE.infoT(SIGNATURE, "Entered with begin timestamp " + begin
                           + "; end timestamp: " + end
                           + "; Exclude after: " + excludeAfter
                           + "; aStatus: " +(aStatus!=null?Arrays.toString(aStatus):"<null>")+
                             " maxBatchSize: " + maxBatchSize
                           + " periodType: " + periodType);

    Timestamp lastTime = null;
    boolean isLastOne = true;
    int lastEntryNumber = 0;

    /* Check for the correct input - statuses can not be null or empty */
    if(aStatus==null||aStatus.length==0){
        TRACE.errorT(SIGNATURE," Missing information regarding the statuses. ");
        TRACE.exiting (SIGNATURE,"<null>");
        return null;
    }

    //check if time_interval is correct.
    if(begin==null&&end==null){
        TRACE.errorT(SIGNATURE," Begin and End time intervals are null. ");
        TRACE.exiting (SIGNATURE,"<null>");
        return null;
    }

    // Only zero is rejected here; the result is returned as null in every rejected case rather
    // than as an array.
    if(maxBatchSize == 0){
        TRACE.errorT(SIGNATURE," maxBatchSize is 0 ");
        TRACE.exiting (SIGNATURE,"<null>");
        return null;
    }

    //set correct end time for calculation
    if(end!=null&&excludeAfter!=null&&end.after(excludeAfter)){
        end = new Timestamp(excludeAfter.getTime());
    }

    Connection connection = null;
    PreparedStatement selectStatement = null;
    ResultSet selectResultSet = null;
    long startTime;
    long executionTime;
    int readEntries = 0;

    try {

      connection = getConnection();
      String statusSelection = getStatusSelectionCondition(aStatus);

      String selectQuery = "SELECT SENT_RECV_TIME "
                           + " FROM XI_AF_PROF_CACHE "
                           + " WHERE ";

      /* possibly open ended?*/
      if(begin==null){
       selectQuery = selectQuery + " (SENT_RECV_TIME <= ?) ";
      } else if(end == null){
       selectQuery = selectQuery + " (SENT_RECV_TIME >= ?) ";
      } else { /* close interval */
       selectQuery = selectQuery + " (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) ";
      }// else

      // Rows are sorted ascending so the last row kept within the batch is the latest time that
      // fits in it.
      selectQuery = selectQuery + " AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";


      selectStatement = connection.prepareStatement(selectQuery);
      // One row beyond the batch is fetched so the loop can tell whether the batch reaches the end
      // of the interval. Example: maxBatchSize 100 fetches at most 101 rows.
      selectStatement.setMaxRows(maxBatchSize+1);

      // Parameter indexes must follow the placeholder order built above: timestamps first, then
      // one status per "(STATUS = ?)". In the closed case the end bound comes before the begin
      // bound.
      if(begin==null){
          selectStatement.setTimestamp(1,end);
          for (int i = 0; i < aStatus.length; i++) {
              selectStatement.setString(2 + i, aStatus[i]);
          }
      }else if (end == null){
        selectStatement.setTimestamp(1,begin);
        for (int i = 0; i < aStatus.length; i++) {
              selectStatement.setString(2 + i, aStatus[i]);
         }
      }else{
        selectStatement.setTimestamp(1,end);
        selectStatement.setTimestamp(2,begin);
        for (int i = 0; i < aStatus.length; i++) {
              selectStatement.setString(3 + i, aStatus[i]);
          }
      }//else

      startTime = System.currentTimeMillis();
      selectResultSet = selectStatement.executeQuery();
      executionTime = System.currentTimeMillis() - startTime;

      TRACE.infoT(SIGNATURE, "In " + executionTime + " ms" + " Executed query: " + selectQuery);

      // The read loop stops after maxBatchSize+1 rows; only the first maxBatchSize update
      // lastTime, and seeing one more row sets isLastOne to false, telling the caller the interval
      // holds more entries than one batch.
      while(selectResultSet.next()&&(readEntries<=maxBatchSize)){
                 readEntries++;
                 if(readEntries<=maxBatchSize){
                     lastTime = selectResultSet.getTimestamp("SENT_RECV_TIME");
                     lastEntryNumber = readEntries;
                 }else{
                     isLastOne = false;
                 }
      }

      selectResultSet.close();
      selectResultSet = null;

    } catch (SQLException sqle) {
      TRACE.errorT(SIGNATURE, "Error during reading of the last sentReceive time in the batch for agg period "
                              + periodType +" from: " + begin +" end: "+ end,sqle);
    } finally {

       /* set lasttime to right value */
       if(lastTime == null){
           TRACE.infoT(SIGNATURE,
                       "There are no entries for interval: beggin  timestamp " + begin
                       + "; end timestamp: " + end + " The end time of the origianl interval will be set. ");
           lastTime = end;
       }

      if (selectResultSet != null) {
        try {
          selectResultSet.close();
        } catch (SQLException sqle) {
          TRACE.errorT(SIGNATURE, "Can't close resultSet",
                       sqle);
        }
      }

      if (selectStatement != null) {
        try {
          selectStatement.close();
        } catch (SQLException sqle) {
          TRACE.errorT(SIGNATURE, "Can't close perparedStatement",
                       sqle);
        }
      }

      if (connection != null) {
        try {
          connection.close();
        } catch (SQLException sqle) {
          TRACE.errorT(SIGNATURE, "Can't close connection",
                       sqle);
        }
      }
    }

    TRACE.infoT(SIGNATURE, "Existing: Last entry in the time interval: '"+isLastOne+"'; Timestamp " + lastTime
                           + " is the last ( "+ lastEntryNumber +" entry ) in the maxBatchSize of " + maxBatchSize + " entries for time interval - from: "+begin+" to: "+end+" for periodType:"+ periodType);

    TRACE.exiting(SIGNATURE, (lastTime != null ? lastTime.toString() : "<null>")+":"+isLastOne);
    // Result is a two-element array: the last timestamp in the batch (or the end bound) and
    // whether the batch covers the rest of the interval.
    return new Object[]{lastTime,isLastOne};

   }

  /**
   * Generate simple selection condition bases on the statuses.
   * example:
   * Input: [msgReceived, msgSearchForInbound, msgTransformationForInbound, msgSentToInbound]
   * Output: "(STATUS = ?) OR (STATUS = ?) OR (STATUS = ?) OR (STATUS = ?)
   */
  public static String getStatusSelectionCondition(String [] aStatus){
    final String SIGNATURE = "getStatusesString( String [] aStatus)";
    StringBuffer statusSelection = new StringBuffer();
    if(aStatus != null){
      for (int i = 0; i < aStatus.length; i++) {
        if(i==0){
            statusSelection.append("(STATUS = ?)");
        }else{
            statusSelection.append(" OR (STATUS = ?)");
        }
      }
    }else{
      TRACE.errorT(SIGNATURE, "aStatus is null");
    }
    return statusSelection.toString();
  }


  /**
   * The SQL database transaction mode for the current session.
   * <br><b>true</b> if a SQL global database transaction is used.
   * <br><b>false</b> if no SQL global database transaction is used.
   */


  /**
   * Select a message key from the caching table for a time range.
   * @param begin Begin timestamp (null, if no begin timestamp available).
   * @param end End timestamp (null, if no end timestamp available).
   * @param processingTimestamp Upper limit for the transmission/delivery time (null, select no messages).
   * @param aStatus Array of message status (null or empty, select no messages).
   * @param aHash Array of hash (null, no hash restriction).
   * @param max Max number of returnd message keys (-1 for all messages, 0 for no messages).
   * @param ascending Sort order.
   * <br><b>true</b> for ascending sequence.
   * <br><b>false</b> for descending sequence.
   * @return MessageKey[] Array of selected message key.
   */
  public MessageKey[] selectMessageKeyFromProfileCache(Timestamp begin, Timestamp end, Timestamp processingTimestamp, String[] aStatus, byte[][] aHash, int max, boolean ascending ) throws ProfileException
  {
    // Name used as the method label in all trace output of this method.
    final String SIGNATURE = "selectMessageKeyFromProfileCache( Timestamp, Timestamp, Timestamp, String, int, boolean )";
    // The entry trace message is only built when this trace level is enabled.
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
    {
      TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}; processing timestamp: {2}; status: {3}; max: {4} and ascending: {5}.", new Object[] {begin, end, processingTimestamp, aStatus, Integer.toString(max), new Boolean(ascending).toString()} );
    }

    // nullpointer
    if (aStatus == null) { return null; }

    // no data
    if (aStatus.length == 0) { return null; }

    // time range
    if (processingTimestamp == null) { return null; }

    // no messages
    if (max == 0)    { return null; }

    // all messages
    if (max < 0)     { max = Integer.MAX_VALUE; }                    

    // database connection
    Connection connection = null;

    // the prepared statement
    PreparedStatement preparedStatement = null;

    // the result set
    ResultSet resultSet = null;

    // the selected message keys
    MessageKey[] aMessageKey = null;

    try
    {
      // check for global transaction
      isGlobalTransaction = isGlobalTransaction();

      // allocate database connection from pool
      connection = getConnection();

      String statusSelection = "";
      for (int i=0; i<aStatus.length; i++)
      {
        // Builds one "(STATUS = ?)" term per status, joined with OR. Three statuses give "(STATUS
        // = ?) OR (STATUS = ?) OR (STATUS = ?)". The placeholder count must match the setString
        // calls below.
        if (i == 0)
        { statusSelection += "(STATUS = ?)"; }
        else 
        { statusSelection += " OR (STATUS = ?)"; }
      }

      // the SQL SELECT command
      String query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";

      // The hash filter is added only for a non-empty array. The binding code repeats this same
      // test, so the placeholder count and the bound values stay in step.
      if ((aHash != null) && (aHash.length != 0))
      {
        String hashSelection = "";
        for (int i=0; i<aHash.length; i++)
        {
          if (i == 0)
          { hashSelection += "(HASH = ?)"; }
          else 
          { hashSelection += " OR (HASH = ?)"; }
        }

        // the SQL SELECT command
        query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME ASC";

        // descending sequence
        if (ascending == false)       
        {
          // Each later assignment replaces the whole query rather than patching it. Every variant
          // therefore has to repeat its own filters and its own ORDER BY direction.
          query  = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME DESC";
        }

        // no begin
        if (begin == null)
        {
          // This replaces the begin-and-end query set above. Its WHERE clause drops the lower
          // bound, so the bindings must shift down by one index.
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
        }
        
        // no end
        if (end == null)
        {
          // This is checked after the no-begin case and overwrites it. The lower-bound-only form
          // wins whenever end is null.
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
        }
      }
      else
      {
        // no hash array

        // descending sequence
        if (ascending == false)
        {
          // Without a hash array, only the sort direction differs from the default query. The
          // begin and end checks below may still overwrite it.
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME DESC";
        }

        // no begin
        if (begin == null)
        {
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
         }

        // no end
        if (end == null)
        {
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
        }
      }

      // prepare the query
      preparedStatement = connection.prepareStatement(query);

      // no begin
      if (begin == null)
      { 
        // Without a begin bound the query has one fewer timestamp placeholder, so the processing
        // timestamp moves to index 2 and statuses start at 3. With two statuses and one hash, the
        // statuses take 3 and 4 and the hash takes 5.
        preparedStatement.setTimestamp(1, end);                         // SENT_RECV_TIME <= ?)
        preparedStatement.setTimestamp(2, processingTimestamp);         // TRANS_DELV_TIME <= ?)
        for (int i=0; i<aStatus.length; i++)
        {
          // Status values are bound in array order, right after the timestamp placeholders.
          preparedStatement.setString(3+i, aStatus[i]);                 // (STATUS = ?)
        }
        if ((aHash != null) && (aHash.length > 0))
        {
          for (int i=0; i<aHash.length; i++)
          {
            // Hash placeholders follow all status placeholders, so their index is offset by
            // aStatus.length.
            preparedStatement.setBytes(3+aStatus.length+i, aHash[i]);   // HASH = ?
          }
        }
      }
      else
      {
        // no end
        if (end == null)
        {
          // Without an end bound, begin fills the single SENT_RECV_TIME placeholder at index 1.
          preparedStatement.setTimestamp(1, begin);             // SENT_RECV_TIME >= ?)
          preparedStatement.setTimestamp(2, processingTimestamp);       // TRANS_DELV_TIME <= ?)
          for (int i=0; i<aStatus.length; i++)
          {
            preparedStatement.setString(3+i, aStatus[i]);     // (STATUS = ?)
          }
          if ((aHash != null) && (aHash.length > 0))
          {
            for (int i=0; i<aHash.length; i++)
            {
              preparedStatement.setBytes(3+aStatus.length+i, aHash[i]);       // HASH = ?
            }
          }
        }
        else
        {
          // begin and end

          preparedStatement.setTimestamp(1, end);               // SENT_RECV_TIME <= ?)
          // Placeholder order follows the WHERE clause, which puts the upper bound first: end at
          // 1, begin at 2, processing timestamp at 3. With two statuses and one hash, the statuses
          // take 4 and 5 and the hash takes 6.
          preparedStatement.setTimestamp(2, begin);             // SENT_RECV_TIME >= ?)
          preparedStatement.setTimestamp(3, processingTimestamp); // TRANS_DELV_TIME <= ?)
          for (int i=0; i<aStatus.length; i++)
          {
            preparedStatement.setString(4+i, aStatus[i]);       // (STATUS = ?)
          }
          if ((aHash != null) && (aHash.length > 0))
          {
            for (int i=0; i<aHash.length; i++)
            {
              preparedStatement.setBytes(4+aStatus.length+i, aHash[i]);       // HASH = ?
            }
          }
        }
      }

      // execute the query
      resultSet = preparedStatement.executeQuery();

      // the MessageKey vector
      Vector vMessageKey = new Vector();

      // the row counter
      int counter = 1;

      // scan the result set
      while (resultSet.next())
      {
        // create new MessageKey
        MessageKey profileCache = new MessageKey(resultSet.getString("MSG_ID"), MessageDirection.valueOf(resultSet.getString("DIRECTION")));

        // add MessageKey into vector
        vMessageKey.add(profileCache);

        // increase counter
        counter++;

        // compare counter with max
        if (max < counter)
        {
          // quit the loop
          break;
        }
      }

      // create MessageKey array
      if (vMessageKey.isEmpty() == true)
      {
        // No matching rows yield null rather than an empty array, the same result as the early
        // returns above.
        aMessageKey = null;
      }
      else
      {
        // The array is sized to the rows actually read. Its length is never more than max.
        aMessageKey = new MessageKey[vMessageKey.size()];

        // copy vector to array
        System.arraycopy(vMessageKey.toArray(), 0, aMessageKey, 0, vMessageKey.size());
      }
    }
    catch(SQLException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(),Integer.toString(e.getErrorCode()),e.getLocalizedMessage(), e.toString()} );
      // The SQL state, error code and message are copied into the ProfileException text, and the
      // original is kept as its cause.
      ProfileException ex = new ProfileException("SQLException in Method: selectMessageKeyFromProfileCache( Timestamp, Timestamp, Timestamp, String, int, boolean ). SQL-State: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())+". Message: "+e.getLocalizedMessage()+". To-String: "+e.toString(),e);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }
    finally
    {
      try
      {
        // Close in reverse order of opening. Each null check covers a failure before that resource
        // was created.
        if (resultSet != null)
        {
          // close result set
          resultSet.close();
        }
        if (preparedStatement != null)
        {
          // close prepared statement
          preparedStatement.close();
        }
        // Closing returns the connection to the pool.
        if (connection != null)
        {
          // de-allocate database connection from pool
          connection.close();
        }
      }
      catch(SQLException e)
      {
        // A failure while closing is also raised as a ProfileException. If the try block already
        // threw, this replaces that exception.
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(),Integer.toString(e.getErrorCode()),e.getLocalizedMessage(), e.toString()} );
        ProfileException ex = new ProfileException("SQLException in Method: selectMessageKeyFromProfileCache( Timestamp, Timestamp, Timestamp, String, int, boolean ). SQL-State: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())+". Message: "+e.getLocalizedMessage()+". To-String: "+e.toString(),e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      finally
      {
        // the object references
        resultSet = null;
        // Clearing the references in an inner finally means it happens even when closing fails.
        preparedStatement = null;
        connection = null;
      }
    }

    // Returns null on every early exit and when no rows match. Otherwise it returns at most max
    // keys in the requested order. For example, with max = 3 the counter reaches 4 after the third
    // row and the loop stops.
    return aMessageKey;
  }


  /**
   * Indicates whether the application-function is called in a global
   * transaction. In a global transaction the auto-commit attribute is not
   * changed and no commit or rollback is done here.
   */


  public boolean updateProfileCache( ProfileCacheObject profileCache )
    throws ProfileException
  {
    final String SIGNATURE = "updateProfileCache( ProfileCacheObject )";
    if( TRACE.beLogged( Trace.SEVERITY_PATH ) )
    {
      TRACE.entering( SIGNATURE, new Object[]
      { profileCache } );
    }

    if( profileCache == null )
    {
      TRACE.errorT( SIGNATURE, Categories.IPROFILE,
          "The Profile-Cache == NULL." );

      ProfileException e = new ProfileException(
          SIGNATURE + ". The Profile-Cache == NULL." );
      TRACE.throwing( SIGNATURE, e );
      throw e;
    }

    // The final-status check is off unless the service property is set; when it is on, every
    // update first reads the current cache entries for the same message key, which costs an extra
    // select per call.
    final boolean isFinalStatusOverwriteCheck = ConfigurationManager.getInstance().getPropertyAsBoolean(
                                Constants.AF_CORE_SERVICE_PARAMETER_PROFILE_RUNTIME_CASHE_TRACE_IS_FINAL_STATUS_OVERWRITE, false);
    if( isFinalStatusOverwriteCheck )
    { // check if current status is final and we overwrite this status with a different one
      final ProfileCacheObject oldProfCacheEntries[] = selectProfileCache(profileCache.getMessageKey());
      if ( oldProfCacheEntries != null )
      {
          for( final ProfileCacheObject oldProfCacheEntry : oldProfCacheEntries )
          {
              final String oldEntryStatus = StringUtil.asString(oldProfCacheEntry.getStatus());
              // Only FAILED and DELIVERED count as final here. Writing the same final status again
              // is allowed, so a repeated DELIVERED does not raise an error.
              if(    ( MessageStatus.FAILED.toString().equals(oldEntryStatus) || MessageStatus.DELIVERED.toString().equals(oldEntryStatus) )
                  && !(oldEntryStatus.equals(profileCache.getStatus())) )
              {
                  // The current thread's stack is recorded so the log shows which caller tried the
                  // overwrite.
                  final String stackTrace = "\n" + stackTraceToString(Thread.currentThread().getStackTrace());
                  TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                          "Tried to overwrite final status {0} with new status {1} for message key {2}."
                              + " Old ProfileCacheObject: {3}, New ProfileCacheObject: {4}, call stack: {5}",
                          new Object[] { oldEntryStatus, profileCache.getStatus(), profileCache.getMessageKey().toString(),
                                  oldProfCacheEntry.toString(), profileCache.toString(), stackTrace });
                  // The check only reports. After logging, the update below still runs and
                  // overwrites the final status.
                  if( ProfileRuntimeAuditLogTrace.isTraceEnabled() )
                  {
                      // The audit log entry is written against the message key of the new object
                      // and is only added when the profile runtime audit trace is enabled.
                      Audit.addAuditLogEntry( profileCache.getMessageKey(), AuditLogStatus.ERROR,
                                              "Tried to overwrite final status {0} with new status {1}."
                                              + " ProfileCacheObject: {2}. Call stack: {3} ", new Object[] {
                                                                                                               oldEntryStatus,
                                                                                                               profileCache.getStatus(),
                                                                                                               profileCache.toString(),
                                                                                                               stackTrace } );
                  }
              }
          }
      }
    }

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    boolean rowsUpdated = false;

    try
    {
      // This is kept in a field, not a local variable, so the catch and finally blocks can decide
      // whether a rollback is theirs to do. Because the instance field is overwritten on each
      // call, concurrent calls on one instance can see each other's value.
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();

      // Rows are matched by message ID and direction together. If no row has that pair, nothing is
      // changed and false is returned; no row is inserted.
      final String query = "UPDATE XI_AF_PROF_CACHE SET "
                           + "STATUS = ?, "
                           + "TRANS_DELV_TIME = ?, "
                           + "HASH = ?, "
                           + "ERROR_LABEL_ID = ? WHERE ("
                           + "MSG_ID = ?) AND ("
                           + "DIRECTION = ?)";

      // Outside a global transaction this method owns the unit of work: it switches off
      // auto-commit and commits or rolls back itself. Inside a global transaction, commit and
      // rollback are left to the surrounding transaction.
      if( !isGlobalTransaction )
      {
        connection.setAutoCommit( false );
      }

      preparedStatement = connection.prepareStatement( query );
      preparedStatement.setString( 1,
          profileCache.getStatus() );
      preparedStatement.setTimestamp( 2,
          profileCache.getTransDeliveryTimestamp() );

      preparedStatement.setBytes( 3, profileCache.getHash() );

      // The error label is bound as a primitive int, so the column can never be set to NULL
      // through this method.
      preparedStatement.setInt( 4,
          profileCache.getErrorLabelId() );

      preparedStatement.setString( 5,
          profileCache.getMessageID() );
      preparedStatement.setString( 6,
          profileCache.getDirection() );

      // If one or more rows are affected the reference value will be true
      rowsUpdated = (preparedStatement.executeUpdate() > 0);

      if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ) {
        if ( rowsUpdated ) {
                TRACE.debugT(SIGNATURE, "Updated Profile-Cache: {0}.",
                             new Object[] { profileCache });
        } else {
                TRACE.debugT(SIGNATURE, "No Profile-Cache for update: {0}.",
                             new Object[] { profileCache });
        }
      }

      // The commit comes after the trace so a logged "Updated" entry can still be rolled back if
      // the commit fails.
      if( !isGlobalTransaction )
      {
        connection.commit();
      }
    }
    catch( SQLException e )
    {
      // A failed rollback replaces the original SQLException: the thrown ProfileException carries
      // only the rollback error, and the update error is not logged.
      try {
         if( !isGlobalTransaction ) connection.rollback();
      } catch( SQLException eRollback ){
        TRACE.catching( SIGNATURE,
                        eRollback );
        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; "
                        + "Message: {2}; To-String: {3}.",
                        new Object[] { eRollback.getSQLState(),
                        Integer.toString(eRollback.getErrorCode()),
                        eRollback.getLocalizedMessage(),
                        eRollback.toString() });
        ProfileException exRollback = new ProfileException(
                        "SQLException in Method: "
                        + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                        + ". Error-Code: "
                        + Integer.toString(eRollback.getErrorCode())
                        + ". Message: " + eRollback.getLocalizedMessage()
                        + ". To-String: " + eRollback.toString(),
                        eRollback );
        TRACE.throwing( SIGNATURE, exRollback );
        throw exRollback;
      }
      TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                      "SQLException - SQL-State: {0}; Error-Code: {1}; "
                      + "Message: {2}; To-String: {3}.",
                      new Object[] { e.getSQLState(),
                      Integer.toString(e.getErrorCode()),
                      e.getLocalizedMessage(),
                      e.toString() });
      ProfileException ex = new ProfileException(
                      "SQLException in Method: "
                      + SIGNATURE + ". SQL-State: " + e.getSQLState()
                      + ". Error-Code: "
                      + Integer.toString(e.getErrorCode())
                      + ". Message: " + e.getLocalizedMessage()
                      + ". To-String: " + e.toString(),
                      e );
      TRACE.throwing( SIGNATURE, ex );
      throw ex;
    }
    finally {
      // The statement is closed before the connection. If closing the statement throws, the
      // connection close in this block is skipped.
      try {
        if( preparedStatement != null )
        {
          preparedStatement.close();
        }
        if( connection != null )
        {
          connection.close();
        }
      } catch( SQLException e ) {
        // A failure while closing is treated like a failed statement: the work is rolled back if
        // this method owns the transaction, and a ProfileException is thrown. That exception
        // replaces any exception already propagating from the try block.
        try {
           if( (connection != null) && !isGlobalTransaction )
           {
             connection.rollback();
           }
        } catch( SQLException eRollback ){
           TRACE.catching( SIGNATURE,
                           eRollback );
           TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                           "SQLException - SQL-State: {0}; Error-Code: {1}; "
                           + "Message: {2}; To-String: {3}.",
                           new Object[] { eRollback.getSQLState(),
                           Integer.toString(eRollback.getErrorCode()),
                           eRollback.getLocalizedMessage(),
                           eRollback.toString() });
           ProfileException exRollback = new ProfileException(
                           "SQLException in Method: "
                           + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                           + ". Error-Code: "
                           + Integer.toString(eRollback.getErrorCode())
                           + ". Message: " + eRollback.getLocalizedMessage()
                           + ". To-String: " + eRollback.toString(),
                           eRollback );
           TRACE.throwing( SIGNATURE, exRollback );
           throw exRollback;
        }
        TRACE.catching( SIGNATURE, e );
        TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; "
                        + "Message: {2}; To-String: {3}.",
                        new Object[] { e.getSQLState(),
                        Integer.toString(e.getErrorCode()),
                        e.getLocalizedMessage(),
                        e.toString() });
        ProfileException ex = new ProfileException(
                        "SQLException in Method: "
                        + SIGNATURE + ". SQL-State: " + e.getSQLState()
                        + ". Error-Code: "
                        + Integer.toString(e.getErrorCode())
                        + ". Message: " + e.getLocalizedMessage()
                        + ". To-String: " + e.toString(),
                        e );
        TRACE.throwing( SIGNATURE, ex );
        throw ex;
      }
    } // end finally

    if( TRACE.beLogged( Trace.SEVERITY_PATH ) )
    {
      TRACE.exiting( SIGNATURE, Boolean.valueOf( rowsUpdated ) );
    }

    // True when at least one row matched message ID and direction; false when none did.
    return rowsUpdated;
  } // end updateProfileCache

  /**
   * Builds one line per stack frame, each ending in a newline. A null array gives an empty string.
   */
  private String stackTraceToString( final StackTraceElement[] stackTrace )
  {
      String result = "";
      if( stackTrace != null )
      {
          for( final StackTraceElement st : stackTrace )
          {
              result += (st.toString() + "\n");
          }
      }
      return result;
  }

  /**
   * Deletes a ProfileCacheObject identified by the attributes
   * <i>msgID</i> and <i>direction</i>.
   *
   *
   * @param msgID                the message-id
   * @param direction            Defines the direction of the
   *                             ProfileCacheObject
   * @throws ProfileException    Is thrown by an unexpected behaviour
   */
   public void deleteProfileCache( String msgID,
                                   String direction )
     throws ProfileException
   {
     final String SIGNATURE = "deleteProfileCache( String, String )";

     TRACE.debugT( SIGNATURE, "Entered with message ID: {0}; "
              + "direction: {1}.",
                        new Object[] { msgID,
                        direction });

     Connection connection = null;
     PreparedStatement preparedStatement = null;

     // Invalid keys are ignored, not reported. A null message ID returns without touching the
     // database or throwing.
     if ( msgID == null ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete message ID is NULL.", new Object[] { });
         return;
     }

     // The message ID must have 1 to 254 characters. For example, a 255-character ID is skipped
     // with only a debug trace. The msgID != null test is always true at this point.
     if ( (msgID != null) && (msgID.length() > 254 || msgID.length() <= 0) ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete message ID length MUST be between 0 and {0}.",
                       new Object[] {Integer.toString(254)});
         return;
     }

     if ( direction == null ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete direction is NULL.", new Object[] { });
         return;
     }

     // The direction must have 1 to 8 characters. An empty direction or a longer one returns
     // silently.
     if ( (direction != null) && (direction.length() > 8 || direction.length() <= 0) ) {
         TRACE.debugT( SIGNATURE, "Nothing to delete direction length MUST be between 0 and {0}.",
                       new Object[] {Integer.toString(8)});
         return;
     }

     try {

       // As in updateProfileCache, this decides whether this method commits and rolls back itself
       // or leaves that to the enclosing global transaction.
       isGlobalTransaction = isGlobalTransaction();

       connection = getConnection();
       final String query = "DELETE FROM XI_AF_PROF_CACHE WHERE ("
                            + "MSG_ID = ?) AND ("
                            + "DIRECTION = ?)";
       if( !isGlobalTransaction ) {
          connection.setAutoCommit( false );
       }

       preparedStatement = connection.prepareStatement( query );

       preparedStatement.setString( 1,
                                    msgID );

       preparedStatement.setString( 2,
                                    direction );

       // The number of deleted rows is not checked, so deleting a missing entry succeeds silently.
       preparedStatement.executeUpdate();

       if( !isGlobalTransaction ) {
           connection.commit();
       }
     } catch( SQLException e ) {
         try {
            // If the rollback fails, the ProfileException carries only the rollback error, and the
            // original delete error is lost.
            if( !isGlobalTransaction ) connection.rollback();
         } catch( SQLException eRollback ){
            TRACE.catching( SIGNATURE,
                            eRollback );
            TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                            "SQLException - SQL-State: {0}; Error-Code: {1}; "
                            + "Message: {2}; To-String: {3}.",
                            new Object[] { eRollback.getSQLState(),
                            Integer.toString(eRollback.getErrorCode()),
                            eRollback.getLocalizedMessage(),
                            eRollback.toString() });
            ProfileException exRollback = new ProfileException(
                            "SQLException in Method: "
                            + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                            + ". Error-Code: "
                            + Integer.toString(eRollback.getErrorCode())
                            + ". Message: " + eRollback.getLocalizedMessage()
                            + ". To-String: " + eRollback.toString(),
                            eRollback );
            TRACE.throwing( SIGNATURE, exRollback );
            throw exRollback;
         }
         TRACE.catching( SIGNATURE, e );
         TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                         "SQLException - SQL-State: {0}; Error-Code: {1}; "
                         + "Message: {2}; To-String: {3}.",
                         new Object[] { e.getSQLState(),
                         Integer.toString(e.getErrorCode()),
                         e.getLocalizedMessage(),
                         e.toString() });
         ProfileException ex = new ProfileException(
                         "SQLException in Method: "
                         + SIGNATURE + ". SQL-State: " + e.getSQLState()
                         + ". Error-Code: "
                         + Integer.toString(e.getErrorCode())
                         + ". Message: " + e.getLocalizedMessage()
                         + ". To-String: " + e.toString(),
                         e );
         TRACE.throwing( SIGNATURE, ex );
         throw ex;
     } finally {
       try {
         if( preparedStatement != null )
         {
           preparedStatement.close();
         }
         if( connection != null )
         {
           connection.close();
         }
       } catch( SQLException e ) {
          try {
             // A close failure triggers a rollback only when this method owns the transaction. By
             // this point the commit has normally already happened, so this rollback usually has
             // no effect.
             if( (connection != null) && !isGlobalTransaction )
             {
               connection.rollback();
             }
          } catch( SQLException eRollback ){
             TRACE.catching( SIGNATURE,
                             eRollback );
             TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                             "SQLException - SQL-State: {0}; Error-Code: {1}; "
                             + "Message: {2}; To-String: {3}.",
                             new Object[] { eRollback.getSQLState(),
                             Integer.toString(eRollback.getErrorCode()),
                             eRollback.getLocalizedMessage(),
                             eRollback.toString() });
             ProfileException exRollback = new ProfileException(
                             "SQLException in Method: "
                             + SIGNATURE + ". SQL-State: " + eRollback.getSQLState()
                             + ". Error-Code: "
                             + Integer.toString(eRollback.getErrorCode())
                             + ". Message: " + eRollback.getLocalizedMessage()
                             + ". To-String: " + eRollback.toString(),
                             eRollback );
             TRACE.throwing( SIGNATURE, exRollback );
             throw exRollback;
          }
          TRACE.catching( SIGNATURE, e );
          TRACE.errorT( SIGNATURE, Categories.IPROFILE,
                          "SQLException - SQL-State: {0}; Error-Code: {1}; "
                          + "Message: {2}; To-String: {3}.",
                          new Object[] { e.getSQLState(),
                          Integer.toString(e.getErrorCode()),
                          e.getLocalizedMessage(),
                          e.toString() });
          ProfileException ex = new ProfileException(
                          "SQLException in Method: "
                          + SIGNATURE + ". SQL-State: " + e.getSQLState()
                          + ". Error-Code: "
                          + Integer.toString(e.getErrorCode())
                          + ". Message: " + e.getLocalizedMessage()
                          + ". To-String: " + e.toString(),
                          e );
          TRACE.throwing( SIGNATURE, ex );
          throw ex;
       }
     } // end finally
   } // end deleteProfileCache( String, String )


    public void deleteProfileCache(MessageKey[] aMessageKey) throws ProfileException {
        final String SIGNATURE = "deleteProfileCache( MessageKey[] )";
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Entered with message key array: {0}.", new Object[]{aMessageKey});
        }
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        if (aMessageKey == null) {
            TRACE.debugT(SIGNATURE, "Nothing to delete message key array is NULL.", new Object[]{});
            return;
        }
        if (aMessageKey.length == 0) {
            TRACE.debugT(SIGNATURE, "Nothing to delete message key array is EMPTY.", new Object[]{});
            return;
        }
        try {
            // The flag is kept in a field, not a local, because the catch and finally blocks read
            // it to decide whether this method owns commit and rollback; inside a global
            // transaction the outer transaction decides the outcome.
            isGlobalTransaction = isGlobalTransaction();
            connection = this.getConnection();
            final String query = "DELETE FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
            // Auto-commit is switched off only when this method owns the transaction, so all
            // deletes of one call commit or roll back together.
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }
            preparedStatement = connection.prepareStatement(query);
            for (int i = 0; i < aMessageKey.length; i++) {
                // Entries with a null direction are skipped silently, since the DIRECTION column
                // is matched by equality and a null parameter would match no row; an all-null
                // array therefore deletes nothing but still commits.
                if (aMessageKey[i].getDirection() != null) {
                    // A null array element throws a NullPointerException here, which is not a
                    // SQLException, so it bypasses the rollback in the catch block and leaves the
                    // uncommitted deletes to whatever closing the connection does.
                    preparedStatement.setString(1, aMessageKey[i].getMessageId());
                    preparedStatement.setString(2, aMessageKey[i].getDirection().toString());
                    // The affected row count is ignored, so a key with no cached row is not an
                    // error and duplicate keys are harmless.
                    preparedStatement.executeUpdate();
                }
            }
            if (!isGlobalTransaction) {
                connection.commit();
            }
        } catch (SQLException e) {
            // If the rollback itself fails, the rollback exception is thrown and the original
            // SQLException is only reachable through the trace, not as the cause.
            try {
                if (!isGlobalTransaction) {
                    // When a global transaction is active nothing is rolled back here; the
                    // exception thrown below is what tells the caller to abort the outer
                    // transaction.
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                    "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                    "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            // The statement is closed before the connection; if the statement close throws, the
            // connection close below is skipped.
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                // A failure while closing is treated like a failed delete: a rollback is attempted
                // and a ProfileException is thrown from the finally block, which replaces any
                // exception already propagating from the catch block.
                try {
                    if (connection != null) {
                        if (!isGlobalTransaction) {
                            connection.rollback();
                        }
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                        new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                        "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                        "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( MessageKey[] ). " +
                    "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                    "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }

    /**
     * Same deletion as the MessageKey overload, keyed by the message ID and direction held in each
     * cache object; null or empty input returns without opening a connection.
     */
    public void deleteProfileCache(ProfileCacheObject[] aProfileCache) throws ProfileException {
        final String SIGNATURE = "deleteProfileCache( ProfileCacheObject[] )";
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(SIGNATURE, "Entered with profile cache array: {0}.", new Object[]{aProfileCache});
        }
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        if (aProfileCache == null) {
            TRACE.debugT(SIGNATURE, "Nothing to delete profile cache array is NULL.", new Object[]{});
            return;
        }
        if (aProfileCache.length == 0) {
            TRACE.debugT(SIGNATURE, "Nothing to delete profile cache array is EMPTY.", new Object[]{});
            return;
        }
        try {
            // Recomputed on every call because the same instance may be used both inside and
            // outside a global transaction; a stale value would make this call commit or roll back
            // work it does not own.
            isGlobalTransaction = isGlobalTransaction();
            connection = this.getConnection();
            final String query = "DELETE FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
            if (!isGlobalTransaction) {
                connection.setAutoCommit(false);
            }
            preparedStatement = connection.prepareStatement(query);
            for (int i = 0; i < aProfileCache.length; i++) {
                // As in the other overload, objects without a direction are skipped and a null
                // element ends the loop with an unchecked exception.
                if (aProfileCache[i].getDirection() != null) {
                    preparedStatement.setString(1, aProfileCache[i].getMessageID());
                    preparedStatement.setString(2, aProfileCache[i].getDirection().toString());
                    preparedStatement.executeUpdate();
                }
            }
            if (!isGlobalTransaction) {
                connection.commit();
            }
        } catch (SQLException e) {
            // Rollback failure wins over the original error: the thrown ProfileException wraps the
            // rollback exception.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                    "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                    "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } finally {
            try {
                if (preparedStatement != null) {
                    preparedStatement.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (SQLException e) {
                // Reached after the main work has already committed or failed; a rollback here can
                // only affect work not yet committed, and it is skipped inside a global
                // transaction.
                try {
                    if (connection != null) {
                        if (!isGlobalTransaction) {
                            connection.rollback();
                        }
                    }
                } catch (SQLException eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                        new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                        "SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
                        "Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                    new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                ProfileException ex = new ProfileException("SQLException in Method: deleteProfileCache( ProfileCacheObject[] ). " +
                    "SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
                    "Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
    }

    // Database access for the XI_AF_PROF_CACHE table. Every SQLException is logged under Categories.IPROFILE and rethrown as a ProfileException that carries the SQL state, error code and message, with the SQLException as its cause.




  /**
   * <p>
   * Method declared as public.
   * </p>
   * <p>
   * Removes cache entries with a <tt>SENT_RECV_TIME</tt> timestamp less than
   * the parameter <tt>activationTimestamp</tt>
   * </p>
   *
   * @param aActivationTimestamp
   * @throws ProfileException
   */
  public void deleteProfileCache(Timestamp aActivationTimestamp)
                              throws ProfileException
  {
    final String SIGNATURE = "deleteProfileCache( Timestamp )";
    TRACE.debugT(SIGNATURE, "Entered with activation timestamp: {0}.",
                 new Object[] { aActivationTimestamp });

    Connection conn = null;
    PreparedStatement ps = null;
    /**
     * Activation timestamp must not be NULL. If it is NULL nothing must be
     * deleted.
     */
    if (aActivationTimestamp == null) {
      TRACE.debugT(SIGNATURE,
                   "Nothing to delete activation timestamp is NULL.",
                   new Object[0]);
      return;
    } else {
      try {
        // The flag is stored in a field because the catch and finally blocks read it again. When
        // it is true, this method neither changes autocommit nor commits or rolls back, so the
        // surrounding transaction decides the outcome.
        isGlobalTransaction = isGlobalTransaction();
        /**
         * Get database connection
         */
        conn = getConnection();
        /**
         * Create the DELETE statement and the according PreparedStatement
         */
        String sql = "DELETE FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME < ?)";
        /**
         * commit/rollback handling
         */
        if (!isGlobalTransaction) {
          // With autocommit off, the delete takes effect only at the explicit commit below, and a
          // failure can still be rolled back.
          conn.setAutoCommit(false);
        }
        ps = conn.prepareStatement(sql);
        // The comparison is strict. A row whose SENT_RECV_TIME equals the activation timestamp is
        // kept. For example, with 10:00:00 a row at 09:59:59 is deleted and a row at 10:00:00
        // stays.
        ps.setTimestamp(1, aActivationTimestamp);
        ps.executeUpdate();
        if (!isGlobalTransaction) {
          conn.commit();
        }
      } catch (SQLException e) {
        // If the rollback itself fails, that failure is thrown instead, and the original
        // SQLException is only logged, not attached to the thrown exception.
        try {
          if (!isGlobalTransaction) {
            conn.rollback();
          }
        } catch (SQLException e1) {
          TRACE.catching(SIGNATURE, e1);
          TRACE.errorT(SIGNATURE,
                       Categories.IPROFILE,
                       "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] { e1.getSQLState(),
                                     Integer.toString(e1.getErrorCode()),
                                     e1.getLocalizedMessage(), e1.toString() });
          ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
            + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: "
            + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
                     Categories.IPROFILE,
                     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] { e.getSQLState(),
                                   Integer.toString(e.getErrorCode()),
                                   e.getLocalizedMessage(), e.toString() });
        // The original SQLException is kept as the cause so callers can inspect the driver error.
        ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
          + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
          + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      } finally {
        try {
          // The statement is closed before its connection. Both are null-checked because the
          // failure may have happened before either was created.
          if (ps != null)
            ps.close();
          if (conn != null)
            conn.close();
        } catch (SQLException e) {
          // A failure while closing also triggers a rollback attempt. This happens even after a
          // successful commit, when it has nothing left to undo. An exception thrown here replaces
          // any ProfileException already leaving the catch block.
          try {
            if (conn != null && !isGlobalTransaction) {
              conn.rollback();
            }
          } catch (SQLException e1) {
            TRACE.catching(SIGNATURE, e1);
            TRACE.errorT(SIGNATURE,
                         Categories.IPROFILE,
                         "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                         new Object[] { e1.getSQLState(),
                                       Integer.toString(e1.getErrorCode()),
                                       e1.getLocalizedMessage(),
                                       e1.toString() });
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". "
              + "SQL-State: " + e1.getSQLState() + ". Error-Code: "
              + Integer.toString(e1.getErrorCode()) + ". Message: " + e1.getLocalizedMessage() + ". To-String: "
              + e1.toString(), e1);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
          }
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE,
                       Categories.IPROFILE,
                       "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] { e.getSQLState(),
                                     Integer.toString(e.getErrorCode()),
                                     e.getLocalizedMessage(), e.toString() });
          ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
            + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
            + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
      }
    }
  }

  /**
   * Deletes every row in the cache regardless of timestamp, using the same transaction and error
   * handling as deleteProfileCache.
   */
  private void cleanProfileCache() throws ProfileException
  {
    final String SIGNATURE = "cleanProfileCache()";
    Connection conn = null;
    PreparedStatement ps = null;

    try {
      // The field is overwritten on each call, so the value from the most recent call is the one
      // the catch and finally blocks use.
      isGlobalTransaction = isGlobalTransaction();
      /**
       * Get database connection
       */
      conn = getConnection();
      /**
       * Create the DELETE statement and according PreparedStatement
       */
      String sql = "DELETE FROM XI_AF_PROF_CACHE";
      /**
       * commit/rollback handling
       */
      if (!isGlobalTransaction) {
        // Autocommit is switched off only outside a global transaction, so an empty table is
        // committed as one unit together with the delete.
        conn.setAutoCommit(false);
      }
      ps = conn.prepareStatement(sql);
      ps.executeUpdate();
      if (!isGlobalTransaction) {
        conn.commit();
      }
    } catch (SQLException e) {
      // A rollback failure is thrown in place of the original error, which then appears only in
      // the trace.
      try {
        if (!isGlobalTransaction) {
          conn.rollback();
        }
      } catch (SQLException e1) {
        TRACE.catching(SIGNATURE, e1);
        TRACE.errorT(SIGNATURE,
                     Categories.IPROFILE,
                     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] { e1.getSQLState(),
                                   Integer.toString(e1.getErrorCode()),
                                   e1.getLocalizedMessage(), e1.toString() });
        ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
          + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: "
          + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,
                   Categories.IPROFILE,
                   "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                   new Object[] { e.getSQLState(),
                                 Integer.toString(e.getErrorCode()),
                                 e.getLocalizedMessage(), e.toString() });
      ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
        + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
        + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    } finally {
      try {
        // The statement is closed first and then the connection. A close failure leads to a
        // rollback attempt and a ProfileException, even when the delete has already been
        // committed.
        if (ps != null)
          ps.close();
        if (conn != null)
          conn.close();
      } catch (SQLException e) {
        try {
          if (conn != null && !isGlobalTransaction) {
            conn.rollback();
          }
        } catch (SQLException e1) {
          TRACE.catching(SIGNATURE, e1);
          TRACE.errorT(SIGNATURE,
                       Categories.IPROFILE,
                       "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                       new Object[] { e1.getSQLState(),
                                     Integer.toString(e1.getErrorCode()),
                                     e1.getLocalizedMessage(),
                                     e1.toString() });
          ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
            + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: "
            + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
          TRACE.throwing(SIGNATURE, ex);
          throw ex;
        }
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE,
                     Categories.IPROFILE,
                     "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                     new Object[] { e.getSQLState(),
                                   Integer.toString(e.getErrorCode()),
                                   e.getLocalizedMessage(), e.toString() });
        ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: "
          + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: "
          + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    }
  }

    // Reads and writes profile accumulator rows in XI_AF_PROF_ACC and the hash metadata in XI_AF_PROF_HASH over JDBC; every SQLException is logged and rethrown wrapped in a ProfileException.



  /**
   * Set at the start of each insert and read again by its catch and finally blocks, so commits and
   * rollbacks only happen when no global transaction owns the connection.
   */

  /**
   * Writes one ProfileAccumulatorObject instance (accumulated value) to the data base
   *
   * Writes into XI_AF_PROF_ACC
   *
   * @param profileAccumulator   The Profile-Accumulator to store
   *
   * @throws ProfileException If the Profile-Accumulator is null or an SQLException occurs (packed into a ProfileException)
   */
  public void insertProfileAccumulator
  (
    final ProfileAccumulatorObject profileAccumulator
  )
  throws ProfileException
  {
    final String SIGNATURE = "insertProfileAccumulator( ProfileAccumulatorObject )";
    TRACE.debugT(SIGNATURE,"Entered Profile-Accumulator: {0}.",new Object[] { profileAccumulator });

    if ( profileAccumulator == null )
    {
      TRACE.errorT(SIGNATURE,Categories.IPROFILE,"The Profile-Accumulator == NULL.");

      final ProfileException e =
      new ProfileException
      ( "insertProfileAccumulator( ProfileAccumulatorObject ). The Profile-Accumulator == NULL." );

      TRACE.throwing(SIGNATURE,e);
      throw e;
    }

    Connection connection = null;
    PreparedStatement preparedStatement = null;

    final String query =
    "INSERT INTO XI_AF_PROF_ACC ( HASH, STATUS, PERIOD_TYPE, BEGIN_TIMESTAMP, END_TIMESTAMP, COUNTER, FST_SENT_RECV_TIME, LST_SENT_RECV_TIME, ERROR_LABEL_ID ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ? )";

    try
    {
      // Must run before any commit or rollback decision below, since all of them depend on this
      // flag.
      this.isGlobalTransaction = isGlobalTransaction();

      connection = getConnection();

      // Outside a global transaction the insert is committed here
      if ( !this.isGlobalTransaction ) connection.setAutoCommit(false);

      // The guard keeps the Base64 encoding and the argument array from being built when debug
      // tracing is off.
      if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
      {
        // The hash is raw bytes, so it is Base64 encoded to make it readable in the trace.
        TRACE.debugT(SIGNATURE,"Execute SQL query {0} with parameters {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}",new Object[] { query, Base64.encode(profileAccumulator.getHash()) , profileAccumulator.getStatus(), profileAccumulator.getPeriodType().getPeriodTypeValue(), profileAccumulator.getBeginPeriod(), profileAccumulator.getEndPeriod(), profileAccumulator.getCounter(), profileAccumulator.getFirstSentReceiveTimestamp(), profileAccumulator.getLastSentReceiveTimestamp(), profileAccumulator.getErrorLabelId() });
      }

      preparedStatement = connection.prepareStatement(query);

      // Parameter positions follow the column order of the INSERT; reordering either one means
      // changing both.
      preparedStatement.setBytes(1, profileAccumulator.getHash());
      preparedStatement.setString(2, profileAccumulator.getStatus());
      // The period type is stored as its int value, the same value the select filters on.
      preparedStatement.setInt(3, profileAccumulator.getPeriodType().getPeriodTypeValue());
      preparedStatement.setTimestamp(4, profileAccumulator.getBeginPeriod());
      preparedStatement.setTimestamp(5, profileAccumulator.getEndPeriod());
      preparedStatement.setLong(6, profileAccumulator.getCounter());
      preparedStatement.setTimestamp(7, profileAccumulator.getFirstSentReceiveTimestamp());
      preparedStatement.setTimestamp(8, profileAccumulator.getLastSentReceiveTimestamp());
      preparedStatement.setInt(9, profileAccumulator.getErrorLabelId());

      preparedStatement.executeUpdate();
      
      TRACE.debugT(SIGNATURE,"Inserted Profile-Accumulator: {0}.",new Object[] { profileAccumulator });

      // Inside a global transaction the surrounding transaction decides on commit, so nothing is
      // committed here.
      if ( !this.isGlobalTransaction ) connection.commit();
    }
    catch ( DuplicateKeyException e )
    {
      //Rollback connection, if possible
      try
      {
        // Handled on its own so the message names a duplicate key; otherwise it gets the same
        // rollback and wrapping as any other SQL error.
        if ( !this.isGlobalTransaction )
        {
          connection.rollback();
        }
      }
      catch ( SQLException eRollback )
      {
        TRACE.catching(SIGNATURE,eRollback);
        TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });

        // If the rollback fails, the caller receives this rollback error, and the duplicate-key
        // exception is neither traced nor thrown.
        final ProfileException exRollback =
        new ProfileException
        (
          "SQLException in Method: " +
          SIGNATURE + ". " +
          "SQL-State: " +
          eRollback.getSQLState() + ". " +
          "Error-Code: " +
          Integer.toString(eRollback.getErrorCode()) + ". " +
          "Message: " +
          eRollback.getLocalizedMessage() + ". " +
          "To-String: " +
          eRollback.toString(),
          eRollback
        );

        TRACE.throwing(SIGNATURE,exRollback);
        throw exRollback;
      }

      TRACE.catching(SIGNATURE,e);
      TRACE.errorT(SIGNATURE,Categories.IPROFILE,"DuplicateKeyException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

      final ProfileException ex =
      new ProfileException
      (
        "DuplicateKeyException in Method: " +
        SIGNATURE + ". " +
        "SQL-State: " +
        e.getSQLState() + ". " +
        "Error-Code: " +
        Integer.toString(e.getErrorCode()) + ". " +
        "Message: " +
        e.getLocalizedMessage() + ". " +
        "To-String: " +
        e.toString(),
        e
      );

      TRACE.throwing(SIGNATURE,ex);
      throw ex;
    }
    catch ( SQLException e )
    {
      //Rollback connection, if possible
      try
      {
        // The rollback is only done when this method owns the transaction; inside a global one the
        // caller decides.
        if ( !this.isGlobalTransaction )
        {
          connection.rollback();
        }
      }
      catch ( SQLException eRollback )
      {
        TRACE.catching(SIGNATURE,eRollback);
        TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });

        final ProfileException exRollback =
        new ProfileException
        (
          "SQLException in Method: " +
          SIGNATURE + ". " +
          "SQL-State: " +
          eRollback.getSQLState() + ". " +
          "Error-Code: " +
          Integer.toString(eRollback.getErrorCode()) + ". " +
          "Message: " +
          eRollback.getLocalizedMessage() + ". " +
          "To-String: " +
          eRollback.toString(),
          eRollback
        );

        TRACE.throwing(SIGNATURE,exRollback);
        throw exRollback;
      }

      TRACE.catching(SIGNATURE,e);
      TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

      final ProfileException ex =
      new ProfileException
      (
        "SQLException in Method: " +
        SIGNATURE + ". " +
        "SQL-State: " +
        e.getSQLState() + ". " +
        "Error-Code: " +
        Integer.toString(e.getErrorCode()) + ". " +
        "Message: " +
        e.getLocalizedMessage() + ". " +
        "To-String: " +
        e.toString(),
        e
      );

      TRACE.throwing(SIGNATURE,ex);
      throw ex;
    }
    finally
    {
      try
      {
        // The statement is closed before the connection it belongs to.
        if ( preparedStatement != null ) preparedStatement.close();
        if ( connection != null ) connection.close();
      }
      catch ( SQLException e )
      {
        //Rollback connection, if possible
        try
        {
          // The connection can be null if getConnection failed, so it is checked before the
          // rollback.
          if ( connection != null )
          {
            if ( !this.isGlobalTransaction )
            {
              connection.rollback();
            }
          }
        }
        catch ( SQLException eRollback )
        {
          TRACE.catching(SIGNATURE,eRollback);
          TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });

          final ProfileException exRollback =
          new ProfileException
          (
            "SQLException in Method: " +
            SIGNATURE + ". " +
            "SQL-State: " +
            eRollback.getSQLState() + ". " +
            "Error-Code: " +
            Integer.toString(eRollback.getErrorCode()) + ". " +
            "Message: " +
            eRollback.getLocalizedMessage() + ". " +
            "To-String: " +
            eRollback.toString(),
            eRollback
          );

          TRACE.throwing(SIGNATURE,exRollback);
          throw exRollback;
        }

        TRACE.catching(SIGNATURE,e);
        TRACE.errorT(SIGNATURE,Categories.IPROFILE,"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

        final ProfileException ex =
        new ProfileException
        (
          "SQLException in Method: " +
          SIGNATURE + ". " +
          "SQL-State: " +
          e.getSQLState() + ". " +
          "Error-Code: " +
          Integer.toString(e.getErrorCode()) + ". " +
          "Message: " +
          e.getLocalizedMessage() + ". " +
          "To-String: " +
          e.toString(),
          e
        );

        TRACE.throwing(SIGNATURE,ex);
        throw ex;
      }
    }
  }

  /**
   * Pairs the summed counters of one hash with that hash's metadata row, as returned by
   * selectProfileAccumulatorWithHash.
   */
  public class ProfileCacheObjectWithHash {

    private ProfileHashObject hashObj;

    private ProfileHashCacheObject profileObj;

    public ProfileCacheObjectWithHash (ProfileHashObject hashObj, ProfileHashCacheObject profileObj) {
      this.hashObj = hashObj;
      this.profileObj = profileObj;
    }

    public ProfileHashObject getHashObj() {
      return hashObj;
    }

    public ProfileHashCacheObject getProfileObj() {
      return profileObj;
    }
  }

  /*
   * Selects all data for the given period: 
   * sums the accumulated counters per hash, status and error label and reads the metadata of each hash
   * @return profile cache objects with their hash objects, or null if an argument is null or nothing was found
   */
  public ProfileCacheObjectWithHash[] selectProfileAccumulatorWithHash(final PeriodType periodType, final java.sql.Timestamp beginPeriod, final java.sql.Timestamp endPeriod) throws ProfileException {
    final String SIGNATURE = "selectProfileAccumulatorWithHash( PeriodType, Timestamp, Timestamp )";
    TRACE.debugT(SIGNATURE,"Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.",new Object[] { periodType, beginPeriod, endPeriod });
    ResultSet resultSet1 = null;
    ResultSet resultSet2 = null;
    PreparedStatement preparedStatement1 = null;
    PreparedStatement preparedStatement2 = null;
    String query1;
    String query2;
    Connection connection = null;
    ProfileCacheObjectWithHash[] profileObjects = null;
    // Null arguments give null, not an empty array, so callers must check for null.
    if (periodType == null) {
      TRACE.debugT(SIGNATURE,"The period type value was NULL -> return.",new Object[] { });
      return profileObjects;
    }
    if (beginPeriod == null) {
      TRACE.debugT(SIGNATURE,"The begin period value was NULL -> return.",new Object[] { });
      return profileObjects;
    }
    if (endPeriod == null) {
      TRACE.debugT(SIGNATURE,"The end period value was NULL -> return.",new Object[] { });
      return profileObjects;
    }
    // Raw list, turned into a typed array at the end.
    final ArrayList result = new ArrayList();
    // Only rows whose whole interval lies inside [beginPeriod, endPeriod] are counted. Counters
    // are summed per hash, status and error label, so three rows with counters 2, 3 and 5 and the
    // same key give one entry with COUNTER 10.
    query1 = "SELECT HASH, STATUS, ERROR_LABEL_ID, SUM(COUNTER) AS COUNTER FROM XI_AF_PROF_ACC " + "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP >= ?) AND (END_TIMESTAMP <= ?) " + "GROUP BY STATUS, HASH, ERROR_LABEL_ID";
    query2 = "SELECT METADATA FROM XI_AF_PROF_HASH WHERE HASH = ?";
    try {
      try {
        connection = getConnection();
        preparedStatement1 = connection.prepareStatement(query1);
        // The metadata query is prepared once and run again for every hash from the first result
        // set.
        preparedStatement2 = connection.prepareStatement(query2);
        preparedStatement1.setInt(1, periodType.getPeriodTypeValue());
        preparedStatement1.setTimestamp(2, beginPeriod);
        preparedStatement1.setTimestamp(3, endPeriod);
        resultSet1 = preparedStatement1.executeQuery();
        while (resultSet1.next()) {
          // The same hash bytes serve as the key for the metadata lookup and are stored in both
          // returned objects.
          byte[] hash = resultSet1.getBytes("HASH");
          ProfileHashCacheObject profileHashCache = new ProfileHashCacheObject(resultSet1.getString("STATUS"), hash, resultSet1.getLong("COUNTER"), resultSet1.getInt("ERROR_LABEL_ID"));
          preparedStatement2.setBytes(1, hash);
          resultSet2 = preparedStatement2.executeQuery();
          // A hash with no row in XI_AF_PROF_HASH is left out of the result, and its summed
          // counter is dropped.
          if (resultSet2.next()) {
            ProfileHashObject hashObject = new ProfileHashObject(hash, resultSet2.getBytes("METADATA"));
            result.add(new ProfileCacheObjectWithHash(hashObject, profileHashCache));
          }
          // Closed before the next executeQuery on the same statement reuses it.
          resultSet2.close();
        }
        // When nothing matched, profileObjects stays null rather than holding an empty array.
        if (!result.isEmpty()) {
          profileObjects = (ProfileCacheObjectWithHash[]) result.toArray(new ProfileCacheObjectWithHash[result.size()]);
        }
      } catch (SQLException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
        final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + "SQL-State: " + e.getSQLState() + ". " + "Error-Code: " + Integer.toString(e.getErrorCode()) + ". " + "Message: " + e.getLocalizedMessage() + ". " + "To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    } finally {
      try {
        // The result set is closed before its statements and the statements before the connection.
        if (resultSet1 != null) {
          resultSet1.close();
        }
        if (preparedStatement1 != null) {
          preparedStatement1.close();
        }
        if (preparedStatement2 != null) {
          preparedStatement2.close();
        }
        if (connection != null) {
          connection.close();
        }
      } catch (SQLException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
        final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". " + "SQL-State: " + e.getSQLState() + ". " + "Error-Code: " + Integer.toString(e.getErrorCode()) + ". " + "Message: " + e.getLocalizedMessage() + ". " + "To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    }
    return profileObjects;
  }

    // Reads profile accumulator rows from XI_AF_PROF_ACC and turns them into ProfileHashCacheObject instances. Every SQLException is traced and rethrown as a ProfileException that carries the SQL state, error code and message.


    // Trace


    /**
     * Returns aggregated counters for a single period type within a time window. A null argument
     * or an empty result gives null.
     */
    public ProfileHashCacheObject[] selectProfileAccumulator  (PeriodType periodType
                                                             , Timestamp beginPeriod
                                                             , Timestamp endPeriod) throws ProfileException {
        final String SIGNATURE = "selectProfileAccumulator( PeriodType, Timestamp, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}."
                               ,new Object[] {periodType, beginPeriod, endPeriod});

        ProfileHashCacheObject[] aProfileHashCache = null;

        // Each null argument ends the call with null rather than an exception.
        if (periodType == null) {
            TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[] {});
            return null;
        }

        if (beginPeriod == null) {
            TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[] {});
            return null;
        }

        if (endPeriod == null) {
            TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[] {});
            return null;
        }

            final LockManager lockManager = ProfileScheduler.getInstance().getLockManager();
            boolean lockAqcuired     = false;

        try {
        	// If the lock flag is set, the method returns before opening any connection, and the
        	// result is null.
        	if (lockAqcuired != false) {
                TRACE.infoT(SIGNATURE, "Unable to get monitoring lock for Profile Data.");
                return aProfileHashCache;
            }

            Connection        con = null;
            PreparedStatement pst = null;
            ResultSet         rs  = null;
            String            sql = null;

            try {
                // The transaction state is read again on every call, before the connection is
                // obtained.
                this.isGlobalTransaction = DataAccess.isGlobalTransaction();

                // get connection
                con = this.getConnection();

                // COUNTER is summed per STATUS, HASH and ERROR_LABEL_ID, so each returned object
                // covers all matching rows for that combination. Only rows whose whole span lies
                // inside [beginPeriod, endPeriod], bounds included, are counted.
                sql = "SELECT HASH, STATUS, ERROR_LABEL_ID, SUM(COUNTER) AS COUNTER "
                    + "FROM XI_AF_PROF_ACC WHERE (PERIOD_TYPE = ?) "
                    + "AND (BEGIN_TIMESTAMP >= ?) "
                    + "AND (END_TIMESTAMP <= ?) "
                    + "GROUP BY STATUS, HASH, ERROR_LABEL_ID";

                pst = con.prepareStatement(sql);
                pst.setInt      (1, periodType.getPeriodTypeValue());
                pst.setTimestamp(2, beginPeriod);
                pst.setTimestamp(3, endPeriod);

                rs = pst.executeQuery();

                Vector             vProfileHashCache = new Vector();
                ProfileHashCacheObject profileHashCache;

                while (rs.next()) {
                    profileHashCache = new ProfileHashCacheObject(rs.getString("STATUS")    //string
                                                                 ,rs.getBytes ("HASH")      //byte[]
                                                                 ,rs.getLong  ("COUNTER")   //long
                                                                 ,rs.getInt   ("ERROR_LABEL_ID")); //int
                    vProfileHashCache.add(profileHashCache);
                }

                // If no rows match, the method returns null, not an empty array.
                if (!vProfileHashCache.isEmpty()) {
                    aProfileHashCache = new ProfileHashCacheObject[vProfileHashCache.size()];
                    // Copies the collected rows into an array sized exactly to the row count.
                    System.arraycopy(vProfileHashCache.toArray(), 0, aProfileHashCache, 0, vProfileHashCache.size());
                }

            }
            catch (SQLException sqlex) {
                TRACE.catching(SIGNATURE, sqlex);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                ,new Object[] { sqlex.getSQLState()
                                                               ,Integer.toString(sqlex.getErrorCode())
                                                               ,sqlex.getLocalizedMessage()
                                                               ,sqlex.toString() } );
                // The original SQLException is kept as the cause, so the driver details are also
                // available from the exception chain.
                ProfileException pex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString(sqlex.getErrorCode()) + ". Message: " + sqlex.getLocalizedMessage() + ". To-String: " + sqlex.toString(), sqlex);
                TRACE.throwing(SIGNATURE, pex);
                throw pex;
            }
            finally {
                // Resources are closed in reverse order of opening: result set, statement, then
                // connection. A ProfileException thrown here replaces any exception already
                // leaving the try block.
                try {
                    if (rs  != null) {rs.close();  rs  = null;}
                    if (pst != null) {pst.close(); pst = null;}
                    if (con != null) {con.close(); con = null;}
                }
                catch (SQLException se) {
                    TRACE.catching(SIGNATURE, se);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                    ,new Object[] { se.getSQLState()
                                                                   ,Integer.toString(se.getErrorCode())
                                                                   ,se.getLocalizedMessage()
                                                                   ,se.toString() } );
                    ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + se.getSQLState() + ". Error-Code: " + Integer.toString(se.getErrorCode()) + ". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(), se);
                    TRACE.throwing(SIGNATURE, pe);
                    throw pe;
                }
            }

            return aProfileHashCache;
        }
        finally {
            // The lock is released only when the flag says it was taken, and a failed release is
            // logged as a warning without being thrown.
            if (lockAqcuired)
                try {
                    lockManager.releaseLock("PROF_AGG_JOB_MON");
                }
                catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.warningT (SIGNATURE, "Can't release lock " + "PROF_AGG_JOB_MON" + ". Details: " + e.toString());
                }
        }
    }

    /**
     * Returns the raw accumulator rows for several period types, each with its own begin/end
     * window. Only rows whose LST_SENT_RECV_TIME is at or after deltaTime are included.
     */
    public Vector<ProfileHashCacheObject> selectProfileAccumulatorDeltaFull  (List<PeriodType> pTypeList
                                                             , List<Timestamp> listTimestamp
                                                             , Timestamp deltaTime) throws ProfileException {
        final String SIGNATURE = "DataAccess: selectProfileAccumulator(List<PeriodType>, List<Timestamp>, Timestamp )";
        TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1}; endPeriod: {2} and deltaTime: {3}."
                               ,new Object[] {pTypeList, listTimestamp, deltaTime});

        Vector<ProfileHashCacheObject> vProfileHashCache = new Vector<ProfileHashCacheObject>();

        // An empty type list returns null. A null list or a null deltaTime check order matters:
        // calling size() on a null list throws NullPointerException before any trace is written.
        if (pTypeList.size() == 0) {
            TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[] {});
            return null;
        }
        if (listTimestamp.size() == 0) {
            TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[] {});
            return null;
        }
        if (listTimestamp.size() == 1) {
            TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[] {});
            return null;
        }
        if (deltaTime== null) {
            TRACE.debugT(SIGNATURE, "The delta period value was NULL -> return.", new Object[] {});
            return null;
        }

            Connection        con = null;
            PreparedStatement pst = null;
            ResultSet         rs  = null;
            String            sql = null;

            try {
                this.isGlobalTransaction = DataAccess.isGlobalTransaction();

                // get connection
                con = this.getConnection();

                // one condition group per period type, joined with OR
                sql = "SELECT HASH, STATUS, COUNTER,BEGIN_TIMESTAMP, END_TIMESTAMP,PERIOD_TYPE, ERROR_LABEL_ID  FROM XI_AF_PROF_ACC WHERE ";
                for (int i=0; i < pTypeList.size(); i++) {
                    // Each period type adds one bracketed condition group, joined by OR. With two
                    // types the WHERE clause has two groups and eight placeholders, which the
                    // binding loop below must match.
                    sql += "((PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP >= ?) AND (END_TIMESTAMP <= ?) AND (LST_SENT_RECV_TIME >= ?))";
                    if (i != pTypeList.size()-1)
                        sql += " OR ";
                }

                pst = con.prepareStatement(sql);

                // four parameters per period type; timestamps come in begin/end pairs
                for (int i=0; i < pTypeList.size(); i++) {
                    pst.setInt      (i*4+1,  pTypeList.get(i).getPeriodTypeValue());
                    // Parameters come in blocks of four per period type and timestamps in
                    // begin/end pairs. For i = 1 that is parameters 5 to 8, taking listTimestamp
                    // entries 2 and 3. listTimestamp therefore needs at least twice as many
                    // entries as pTypeList, but the checks above only reject sizes 0 and 1.
                    pst.setTimestamp(i*4+2, listTimestamp.get(i*2+0));
                    pst.setTimestamp(i*4+3, listTimestamp.get(i*2+1));
                    pst.setTimestamp(i*4+4, deltaTime);
                }


                rs = pst.executeQuery();


                ProfileHashCacheObject profileHashCache;

                // Unlike the aggregated query, this builds one object per row, keeping its own
                // timestamps and period type. The same HASH can therefore appear more than once.
                while (rs.next()) {
                    profileHashCache = new ProfileHashCacheObject(rs.getString("STATUS"),
                                                                    rs.getBytes ("HASH"),
                                                                 ( rs.getLong  ("COUNTER")),
                                                                rs.getTimestamp  ("BEGIN_TIMESTAMP"),
                    rs.getTimestamp  ("END_TIMESTAMP"),
                    rs.getInt  ("PERIOD_TYPE"),

                                                                    rs.getInt   ("ERROR_LABEL_ID"));
                    vProfileHashCache.add(profileHashCache);
                }

                // An empty result returns null rather than an empty Vector, so callers must test
                // for null. The finally block still closes the resources before this return
                // completes.
                if (vProfileHashCache.isEmpty()) {
                    return null;
                }

            }
            catch (SQLException sqlex) {
                TRACE.catching(SIGNATURE, sqlex);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                ,new Object[] { sqlex.getSQLState()
                                                               ,Integer.toString(sqlex.getErrorCode())
                                                               ,sqlex.getLocalizedMessage()
                                                               ,sqlex.toString() } );
                ProfileException pex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqlex.getSQLState() + ". Error-Code: " + Integer.toString(sqlex.getErrorCode()) + ". Message: " + sqlex.getLocalizedMessage() + ". To-String: " + sqlex.toString(), sqlex);
                TRACE.throwing(SIGNATURE, pex);
                throw pex;
            }
            finally {
                try {
                    if (rs  != null) {rs.close();  rs  = null;}
                    if (pst != null) {pst.close(); pst = null;}
                    if (con != null) {con.close(); con = null;}
                }
                catch (SQLException se) {
                    TRACE.catching(SIGNATURE, se);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                                                    ,new Object[] { se.getSQLState()
                                                                   ,Integer.toString(se.getErrorCode())
                                                                   ,se.getLocalizedMessage()
                                                                   ,se.toString() } );
                    ProfileException pe = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + se.getSQLState() + ". Error-Code: " + Integer.toString(se.getErrorCode()) + ". Message: " + se.getLocalizedMessage() + ". To-String: " + se.toString(), se);
                    TRACE.throwing(SIGNATURE, pe);
                    throw pe;
                }
            }

            return vProfileHashCache;
    }

    // Writes profile accumulator rows to XI_AF_PROF_ACC. Commit and rollback are done here only when no global transaction is active.




	/**
	 * SQL-Log-Modul: IPROFILE.
	 * 
	 * <p>
	 * Update Profile - Accumulator.
	 * </p>
	 * 
	 * @param profileAccumulator
	 *            : Profile - Accumulator Object.
	 * @throws ProfileException
	 *             exception.
	 */
	public void updateProfileAccumulator(
			final ProfileAccumulatorObject profileAccumulator)
			throws ProfileException {

		final String SIGNATURE = "updateProfileAccumulator( ProfileAccumulatorObject )";

		TRACE.debugT(SIGNATURE, "Entered Profile-Accumulator: {0}.",
				new Object[] { profileAccumulator });

		// A null accumulator is rejected before any connection is taken.
		if (profileAccumulator == null) {

			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"The Profile-Accumulator == NULL.");

			final ProfileException e = new ProfileException(SIGNATURE
					+ ". The Profile-Accumulator == NULL.");

			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		String query = null;

		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			// This is re-read on every call and kept in a field, so the latest call decides
			// whether this object commits and rolls back.
			isGlobalTransaction = isGlobalTransaction();

			connection = this.getConnection();

			// query
			query = "UPDATE XI_AF_PROF_ACC SET COUNTER = ?, FST_SENT_RECV_TIME = ?, LST_SENT_RECV_TIME = ? WHERE (HASH = ?) AND (STATUS = ?) AND (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?) AND (ERROR_LABEL_ID = ?)";

			// Outside a global transaction this method owns the unit of work. Turning off
			// auto-commit makes the commit and rollback below take effect.
			if (isGlobalTransaction == false) {
				connection.setAutoCommit(false);
			}

			// Checking the level first skips the Base64 encoding and building the array when this
			// debug level is off. The hash is encoded because its raw bytes are not printable.
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(
						SIGNATURE,
						"Execute SQL query {0} with parameters {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}",
						new Object[] { query,
								(profileAccumulator.getCounter()),
								profileAccumulator.getFirstSentReceiveTimestamp(),
								profileAccumulator.getLastSentReceiveTimestamp(),
								Base64.encode(profileAccumulator.getHash()),
								profileAccumulator.getStatus(),
								(profileAccumulator.getPeriodType())
										.getPeriodTypeValue(),
								profileAccumulator.getBeginPeriod(),
								profileAccumulator.getEndPeriod(),
								(profileAccumulator.getErrorLabelId()) });
			}

			// prepare
			preparedStatement = connection.prepareStatement(query);

			// map parameters
			preparedStatement.setLong(1, profileAccumulator.getCounter());
			// A null timestamp is passed through to the driver unchanged.
			preparedStatement.setTimestamp(2,
					profileAccumulator.getFirstSentReceiveTimestamp());
			preparedStatement.setTimestamp(3,
					profileAccumulator.getLastSentReceiveTimestamp());
			// Parameters 4 to 9 are the WHERE key: hash, status, period type, begin, end and error
			// label. Only rows matching all of them are changed.
			preparedStatement.setBytes(4, profileAccumulator.getHash());
			preparedStatement.setString(5, profileAccumulator.getStatus());
			// getPeriodType() must not be null here, or the update fails with a
			// NullPointerException.
			preparedStatement.setInt(6,
					profileAccumulator.getPeriodType().getPeriodTypeValue());
			preparedStatement.setTimestamp(7,
					profileAccumulator.getBeginPeriod());
			preparedStatement.setTimestamp(8, profileAccumulator.getEndPeriod());
			preparedStatement.setInt(9, profileAccumulator.getErrorLabelId());

			// execute
			preparedStatement.executeUpdate();

			// The affected-row count is not checked. A key with no matching row leaves the table
			// unchanged and throws no exception.
			TRACE.debugT(SIGNATURE, "Updated Profile-Accumulator: {0}.",
					new Object[] { profileAccumulator });

			// Inside a global transaction, the surrounding transaction commits.
			if (isGlobalTransaction == false) {
				connection.commit();
			}

		} catch (SQLException e) {
			// If the rollback also fails, that error is thrown and the original SQLException is
			// not reported.
			try {
				if (isGlobalTransaction == false) {
					connection.rollback();
				}
			} catch (SQLException er) {
				TRACE.catching(SIGNATURE, er);

				TRACE.errorT(
						SIGNATURE,
						Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { er.getSQLState(),
								Integer.toString(er.getErrorCode()),
								er.getLocalizedMessage(), er.toString() });

				final ProfileException exr = new ProfileException("SQLException in Method: "
						+ SIGNATURE + ". SQL-State: " + er.getSQLState()
						+ ". Error-Code: " + Integer.toString(er.getErrorCode())
						+ ". Message: " + er.getLocalizedMessage()
						+ ". To-String: " + er.toString(), er);

				TRACE.throwing(SIGNATURE, exr);
				throw exr;
			}

			TRACE.catching(SIGNATURE, e);

			TRACE.errorT(
					SIGNATURE,
					Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[] { e.getSQLState(),
							Integer.toString(e.getErrorCode()),
							e.getLocalizedMessage(), e.toString() });

			// The original SQLException is kept as the cause, and its state and code are copied
			// into the message.
			final ProfileException ex = new ProfileException("SQLException in Method: "
					+ SIGNATURE + ". SQL-State: " + e.getSQLState()
					+ ". Error-Code: " + Integer.toString(e.getErrorCode())
					+ ". Message: " + e.getLocalizedMessage() + ". To-String: "
					+ e.toString(), e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;

		} finally {
			// The statement is closed before the connection that created it.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				// This runs when closing fails. A rollback is then tried only for a connection
				// this method owns.
				try {
					if ((connection != null) && (isGlobalTransaction == false)) {
						connection.rollback();
					}
				} catch (SQLException er) {
					TRACE.catching(SIGNATURE, er);

					TRACE.errorT(
							SIGNATURE,
							Categories.IPROFILE,
							"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[] { er.getSQLState(),
									Integer.toString(er.getErrorCode()),
									er.getLocalizedMessage(), er.toString() });

					final ProfileException exr = new ProfileException("SQLException in Method: "
							+ SIGNATURE + ". SQL-State: " + er.getSQLState()
							+ ". Error-Code: " + Integer.toString(er.getErrorCode())
							+ ". Message: " + er.getLocalizedMessage()
							+ ". To-String: " + er.toString(), er);

					TRACE.throwing(SIGNATURE, exr);
					throw exr;
				}

				TRACE.catching(SIGNATURE, e);

				TRACE.errorT(
						SIGNATURE,
						Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[] { e.getSQLState(),
								Integer.toString(e.getErrorCode()),
								e.getLocalizedMessage(), e.toString() });

				final ProfileException ex = new ProfileException("SQLException in Method: "
						+ SIGNATURE + ". SQL-State: " + e.getSQLState()
						+ ". Error-Code: " + Integer.toString(e.getErrorCode())
						+ ". Message: " + e.getLocalizedMessage()
						+ ". To-String: " + e.toString(), e);

				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}
	}


    /**
     * Reads and locks the accumulator row identified by hash, status, period type, period bounds
     * and error label, and returns it or null. All object arguments must be non-null, otherwise a
     * ProfileException is thrown before any database access. The connection is neither committed
     * nor closed here, so the caller owns the open transaction.
     */
    public ProfileAccumulatorObject selectForUpdateProfileAccumulator(final byte[] hash, final String status, final PeriodType periodType, final Timestamp beginPeriod, final Timestamp endPeriod, final int errorLabelId) throws ProfileException {
        final String SIGNATURE = "DataAccess: selectForUpdateProfileAccumulator(byte[], String, PeriodType, Timestamp, Timestamp, int)";
        TRACE.debugT(SIGNATURE, "Entered with status: {0}; period type: {1}; beginPeriod: {2}; endPeriod: {3}; errorLabelId: {4}",
                     new Object[] { status, periodType, beginPeriod, endPeriod, Integer.toString(errorLabelId) });

        // Check arguments
        if (hash == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The hash == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (status == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The status == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (periodType == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The period type value == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (beginPeriod == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period value == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The begin period value == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        if (endPeriod == null) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The end period value == NULL.");
            ProfileException e = new ProfileException(SIGNATURE + ". The end period value == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // Declare and initialize variables and constants
        Connection conn = null;
        PreparedStatement ps = null;
        ResultSet rs = null;
        ProfileAccumulatorObject accumulator;
        String selectForUpdateProfileAccumulator = "SELECT COUNTER, FST_SENT_RECV_TIME, LST_SENT_RECV_TIME FROM XI_AF_PROF_ACC WHERE (HASH = ?) AND (STATUS = ?) AND (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?) AND (ERROR_LABEL_ID = ?)  FOR UPDATE";


        try {
            // Stored in a field, so the rollback paths in the catch and finally blocks use the
            // same decision; under a global transaction this method never sets auto-commit or
            // rolls back itself.
            isGlobalTransaction = isGlobalTransaction();
            // Get the connection
            conn = getConnection();

            // Open the transaction
            if (!isGlobalTransaction) {
                // Auto-commit must be off for a local transaction, otherwise the row lock taken by
                // the FOR UPDATE query would be released as soon as the statement completes.
                conn.setAutoCommit(false);
            }

            // Create statement from SQL query
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                // The hash is Base64-encoded only for readable trace output; the raw bytes are
                // bound to the query.
                TRACE.debugT(SIGNATURE, "Execute SQL query {0} with parameters {1}, {2}, {3}, {4}, {5}, {6}",
                             new Object[] { selectForUpdateProfileAccumulator, Base64.encode(hash), status, Integer.valueOf(periodType.getPeriodTypeValue()), beginPeriod, endPeriod, Integer.valueOf(errorLabelId) });
            }

            // FOR UPDATE locks the matched row until the surrounding transaction commits or rolls
            // back, so concurrent updaters of the same accumulator key are serialized; the lock
            // only lasts as long as the connection's transaction stays open after this method
            // returns.
            ps = conn.prepareStatement(selectForUpdateProfileAccumulator);

            // Prepare parameters
            ps.setBytes(1, hash);
            ps.setString(2, status);
            // The period type is stored as its integer value, not its name.
            ps.setInt(3, periodType.getPeriodTypeValue());
            ps.setTimestamp(4, beginPeriod);
            ps.setTimestamp(5, endPeriod);
            ps.setInt(6, errorLabelId);

            // Execute the statement
            rs = ps.executeQuery();

            // If there is a result
            if (rs.next()) {
                // Create the Profile-Accumulator
                accumulator = new ProfileAccumulatorObject(hash, status, periodType, beginPeriod, endPeriod, rs.getLong("COUNTER"), rs.getTimestamp("FST_SENT_RECV_TIME"), rs.getTimestamp("LST_SENT_RECV_TIME"),
                                                           errorLabelId);
                TRACE.debugT(SIGNATURE, "Selected for update Profile-Accumulator: {0}.", new Object[] { accumulator });
            } else { // no result
                // Set value to null
                accumulator = null;
                TRACE.debugT(SIGNATURE, "No result from table XI_AF_PROF_ACC");
            }

        } catch (SQLException e) {
            // Rollback the transaction
            try {
                // If getConnection failed, conn is still null here and this line throws a
                // NullPointerException that replaces the original SQLException.
                if (!isGlobalTransaction) {
                    conn.rollback();
                }

            } catch (SQLException e1) {
                TRACE.catching(SIGNATURE, e1);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                             new Object[] { e1.getSQLState(), Integer.toString(e1.getErrorCode()), e1.getLocalizedMessage(), e1.toString() });
                ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e1.getSQLState() + ". Error-Code: " + Integer.toString(e1.getErrorCode()) + ". Message: " + e1.getLocalizedMessage() + ". To-String: " + e1.toString(), e1);
                TRACE.throwing(SIGNATURE, profileException);
                // A failed rollback is reported instead of the original SQLException, which is
                // then not logged.
                throw profileException;
            }

            // Log the exception
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });

            // Throw the ProfileException
            ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, profileException);
            throw profileException;
        } finally {

            // Only the statement is closed; the result set and connection stay open, and a failed
            // close rolls back a local transaction and throws.
            try {
                // Close statement if it is open
                if (ps != null) {
                    ps.close();
                }

            } catch (SQLException e) {
                // Rollback the transaction
                try {
                    if (conn != null && !isGlobalTransaction) {
                        conn.rollback();
                    }

                } catch (SQLException e2) {
                    TRACE.catching(SIGNATURE, e2);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                                 new Object[] { e2.getSQLState(), Integer.toString(e2.getErrorCode()), e2.getLocalizedMessage(), e2.toString() });
                    ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e2.getSQLState() + ". Error-Code: " + Integer.toString(e2.getErrorCode()) + ". Message: " + e2.getLocalizedMessage() + ". To-String: " + e2.toString(), e2);
                    TRACE.throwing(SIGNATURE, profileException);
                    throw profileException;
                }

                // Log the exception
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                // Throw the ProfileException
                ProfileException profileException = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, profileException);
                throw profileException;
            }
        }

        // Returns null when no row matches all six key columns, so callers must handle a missing
        // accumulator.
        return accumulator;
    }

    /**
     * Instance state shared by every call on this object; concurrent calls on one DataAccess can
     * overwrite each other's value between the check and the rollback.
     */

    // Reads and deletes rows of table XI_AF_PROF_ACC through JDBC. Each failure is wrapped in a ProfileException, and auto-commit is left unchanged while a global transaction is running.

   /**************************************************************************
   *
   *   Trace declaration.
   *
   **************************************************************************/
   
   /**************************************************************************
   *
   *   Members.
   *
   **************************************************************************/
   /** Indicates whether the current work runs in a global transaction. */
   
   /**************************************************************************
   *
   *   Public methods.
   *
   **************************************************************************/
   /**
    * This method reads profile accumulator objects from the data source. It returns
    * a list of {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject} objects.
    * This method first gets the connection to the data source and
    * then reads the table XI_AF_PROF_ACC. Auto-commit is switched off
    * unless a global transaction is running.
    * 
    * @param aHash The hash to identify the profile entries.
    * @param status The status.
    * @param periodType The period type.
    * @param errorLabelId An label ID for the error conditions (see {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject}).
    * 
    * @return Returns the read {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject} in a list.
    * 
    * @exception ProfileException Exception occured whilst reading the {@link com.sap.aii.af.service.statistic.impl.ProfileAccumulatorObject} objects.
    */
   public List<ProfileAccumulatorObject> selectProfileAccumulator( final byte[] aHash, final String status, 
      final PeriodType periodType, final int errorLabelId ) throws ProfileException
   {
      /*** Tracing. */
      final String SIGNATURE = "DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int )";
      TRACE.debugT(SIGNATURE, "Entered with status: {0}; period type: {1}; errorLabelId: {2}", //
            new Object[]{status, periodType, Integer.toString(errorLabelId)});
      
      /*** Check if input hash is not NULL. */
      if (aHash == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The hash == NULL.");
         final ProfileException e = new ProfileException("DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). The hash == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      
      /*** Check if input status is not NULL. */
      if (status == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The status == NULL.");
         final ProfileException e = new ProfileException("DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). The status == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      
      /*** Check if input period type is not NULL. */
      if (periodType == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
         final ProfileException e = new ProfileException("DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). The period type value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      
      Connection connection = null;
      PreparedStatement preparedStatement = null;
      ResultSet resultSet = null;
      ProfileAccumulatorObject profileAccumulator = null;
                  
      try
      {         
         // The member flag is reassigned on every call, so the rollback and cleanup code below
         // always acts on this call's transaction state rather than on an earlier call's.
         isGlobalTransaction = isGlobalTransaction();
     
         /*** Select the data from the database. */
         connection = getConnection();
         
         final String query = "SELECT BEGIN_TIMESTAMP, END_TIMESTAMP, COUNTER, " + //
            "FST_SENT_RECV_TIME, LST_SENT_RECV_TIME " + //
            "FROM XI_AF_PROF_ACC " + //
            "WHERE (HASH = ?) AND (STATUS = ?) AND (PERIOD_TYPE = ?) AND (ERROR_LABEL_ID = ?)";
                                                                     
         // Auto-commit is switched off only outside a global transaction, because this code must
         // not change how a surrounding transaction commits.
         if (!isGlobalTransaction)
         {            
            connection.setAutoCommit(false);
         }
         
         // The parameter trace is built only at a high trace level, so the hash is Base64-encoded
         // only when the line will actually be written.
         if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
         {
            // The hash is raw bytes, so it is traced Base64-encoded; the period type appears as
            // its numeric value, the same value bound to the query below.
            TRACE.debugT(SIGNATURE, "Execute SQL query {0} with parameters {1}, {2}, {3}, {4}", new Object[]{query, Base64.encode(aHash), status, Integer.valueOf(periodType.getPeriodTypeValue()), Integer.valueOf(errorLabelId)});
         }
         preparedStatement = connection.prepareStatement(query);        
         // The parameter indexes follow the placeholder order in the query: hash, status, period
         // type value, then error label id.
         preparedStatement.setBytes(1, aHash);
         preparedStatement.setString(2, status);
         preparedStatement.setInt(3, periodType.getPeriodTypeValue());
         preparedStatement.setInt(4, errorLabelId);
         
         resultSet = preparedStatement.executeQuery();
                                 
         /*** Iterate over the result set and build the profile accumulator objects. */
         final List<ProfileAccumulatorObject> profileAccumulatorList = new ArrayList<ProfileAccumulatorObject>();
         // More than one row can match, so every row is collected; a zero-row result still yields
         // a list rather than null.
         while (resultSet.next()) 
         {  
            // The key values come from the arguments, not from the result set, because the WHERE
            // clause makes them equal to the stored columns.
            profileAccumulator = new ProfileAccumulatorObject(aHash,
                  status,
                  periodType,
                  resultSet.getTimestamp("BEGIN_TIMESTAMP"),
                  resultSet.getTimestamp("END_TIMESTAMP"),
                  resultSet.getLong("COUNTER"),
                  resultSet.getTimestamp("FST_SENT_RECV_TIME"),
                  resultSet.getTimestamp("LST_SENT_RECV_TIME"),
                  errorLabelId);
            
            TRACE.debugT(SIGNATURE, "Selected for update Profile-Accumulator: {0}.", new Object[]{profileAccumulator});
            
            profileAccumulatorList.add(profileAccumulator);
         }
         
         // An empty list is a normal result, so it is traced at debug level and no error is
         // raised.
         if (profileAccumulatorList.isEmpty())
         {
            TRACE.debugT(SIGNATURE, "No result from table XI_AF_PROF_ACC");
         }
         else
         {
            TRACE.debugT(SIGNATURE, "Found {0} results", new Object[]{Integer.valueOf(profileAccumulatorList.size())});
         }
         
         // The finally block still runs before the list reaches the caller, and an exception
         // thrown there replaces this return value.
         return profileAccumulatorList;
      }
      catch (final SQLException e)
      {
         // The rollback runs first so that, outside a global transaction, nothing stays open on
         // the connection before the error is reported.
         try
         {
            if (!isGlobalTransaction)
            {
               // Inside a global transaction no rollback is issued here; the transaction's owner
               // decides its outcome.
               connection.rollback();
            }
         }
         catch (final SQLException eRollback)
         {
            TRACE.catching(SIGNATURE, eRollback);
            // If the rollback itself fails, its exception is the one thrown, and the original
            // SQLException is not reported on this path.
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
            
            final ProfileException exRollback = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + eRollback.getSQLState() + //
                  ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                  eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
            
            TRACE.throwing(SIGNATURE, exRollback);
            throw exRollback;
         }
         
         TRACE.catching(SIGNATURE, e);
         // The SQL state, vendor error code and message are traced and copied into the
         // ProfileException, so the details survive at the caller. The cause is chained as well.
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
               new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
         
         final ProfileException ex = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + e.getSQLState() + //
               ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
               e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
         
         TRACE.throwing(SIGNATURE, ex);
         throw ex;         
      }
      finally
      {         
         // Cleanup here covers only the prepared statement; closing it also closes its result set
         // under JDBC rules.
         try
         {
            if (preparedStatement != null)
            {
               preparedStatement.close();
            }
         }
         catch (final SQLException e)
         {
            try
            {
               // The connection can still be null here if getConnection failed, so it is checked
               // before a rollback is attempted.
               if (connection != null && !isGlobalTransaction)
               {
                  connection.rollback();
               }
            }
            catch (final SQLException eRollback)
            {
               TRACE.catching(SIGNATURE, eRollback);
               TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                     new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
               
               final ProfileException exRollback = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + eRollback.getSQLState() + //
                     ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                     eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
               
               TRACE.throwing(SIGNATURE, exRollback);
               throw exRollback;
            }

            // An exception thrown from this finally block replaces any exception already in flight
            // from the catch block above.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            
            final ProfileException ex = new ProfileException("SQLException in Method: DataAccess: selectProfileAccumulator( byte[], String, PeriodType, int ). SQL-State: " + e.getSQLState() + //
                  ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
                  e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
         }
         
      }
   }
   
   /**
    * This method deletes the profile accumulator records of the given period type
    * whose begin and end timestamps match the given period. Unless a global
    * transaction is running, the deletion is committed here.
    * 
    * @param periodType The period type of the records to delete.
    * @param beginPeriod The begin timestamp of the records to delete.
    * @param endPeriod The end timestamp of the records to delete.
    * 
    * @exception ProfileException Exception occured whilst deleting the data.
    */
   public void deleteProfileAccumulator(final PeriodType periodType, 
      final Timestamp beginPeriod, final Timestamp endPeriod) 
      throws ProfileException
   {
      /*** Tracing. */
      final String SIGNATURE = "deleteProfileAccumulator( PeriodType, Timestamp, Timestamp )";
      // Null timestamps are traced before the checks below reject them, so the argument values
      // appear in the trace.
      TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.", //
            new Object[]{periodType, beginPeriod, endPeriod});
      
      // All three arguments are needed to bind the WHERE clause, so a null argument fails before
      // any connection is requested.
      if (periodType == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
         final ProfileException e = new ProfileException("deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). The period type value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      if (beginPeriod == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period value == NULL.");
         final ProfileException e = new ProfileException("deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). The begin period value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
      if (endPeriod == null)
      {
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The end period value == NULL.");
         final ProfileException e = new ProfileException("deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). The end period value == NULL.");
         TRACE.throwing(SIGNATURE, e);
         throw e;
      }
            
      Connection connection = null;
      PreparedStatement preparedStatement = null;
            
      try
      {
         // The flag is refreshed at the start of each call; the commit and rollback branches below
         // depend on it.
         isGlobalTransaction = isGlobalTransaction();
         
         /*** Delete the data from the database. */
         connection = getConnection();
         
         // Rows are matched by period type and exact begin and end timestamps; when no row
         // matches, nothing is deleted and no error is raised.
         final String query = "DELETE FROM XI_AF_PROF_ACC " + //
            "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) " + //
            "AND (END_TIMESTAMP = ?)";
         
         // Auto-commit is switched off so that the commit below, or a rollback after a failure,
         // takes effect as one unit.
         if (!isGlobalTransaction)
         {
            connection.setAutoCommit(false);
         }
         
         preparedStatement = connection.prepareStatement(query);
         preparedStatement.setInt(1, periodType.getPeriodTypeValue());
         preparedStatement.setTimestamp(2, beginPeriod);
         preparedStatement.setTimestamp(3, endPeriod);
         
         // The number of deleted rows is not checked, so deleting zero rows counts as success.
         preparedStatement.executeUpdate();
          
         // Outside a global transaction this method owns the unit of work and commits it here;
         // inside one, the surrounding transaction commits it.
         if (!isGlobalTransaction)                  
         {
            connection.commit();
         }
      }
      catch (final SQLException e)
      {
         try
         {
            // The rollback mirrors the commit rule: only a locally owned transaction is rolled
            // back.
            if (!isGlobalTransaction)
            {
               connection.rollback();
            }
         }
         catch (final SQLException eRollback)
         {
            TRACE.catching(SIGNATURE, eRollback);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
            
            final ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + eRollback.getSQLState() + //
                  ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                  eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
            
            TRACE.throwing(SIGNATURE, exRollback);
            throw exRollback;
         }
         
         TRACE.catching(SIGNATURE, e);
         TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
               new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
         
         final ProfileException ex = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + e.getSQLState() + //
               ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
               e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
         
         TRACE.throwing(SIGNATURE, ex);
         throw ex;
      }
      finally
      {         
         // The statement is closed before the connection. If closing the statement throws, the
         // connection close is skipped, because both calls sit in one try.
         try
         {
            if (preparedStatement != null)
            {
               preparedStatement.close();
            }
            // Unlike the select method, this method releases its connection once the delete has
            // completed or failed.
            if (connection != null)
            {
               connection.close();
            }
         }
         catch (final SQLException e)
         {
            try
            {
               // If close fails, a rollback is still attempted for a local transaction. After a
               // successful commit it has no remaining effect.
               if (connection != null && !isGlobalTransaction)
               {
                  connection.rollback();
               }
            }
            catch (final SQLException eRollback)
            {
               TRACE.catching(SIGNATURE, eRollback);
               TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                     new Object[]{eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
               
               final ProfileException exRollback = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + eRollback.getSQLState() + //
                     ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + //
                     eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
               
               TRACE.throwing(SIGNATURE, exRollback);
               throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", //
                  new Object[]{e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            
            final ProfileException ex = new ProfileException("SQLException in Method: deleteProfileAccumulator( PeriodType, Timestamp, Timestamp ). SQL-State: " + e.getSQLState() + //
                  ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + //
                  e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
         }
         
      }
   }

    // Runs delete statements against the profile accumulator table. Each statement runs either in its own local transaction or inside an already active global transaction, depending on isGlobalTransaction().

  /* <<<< Constant Part >>>> */

  /**
   * The tracer object.
   */

  /* <<<< Member Part >>>> */

  /**
   * A flag indicating whether the current call is within a global transaction context.
   */

  /* <<<< Implementation Part >>>> */

  /**
   * Deletes the entries of the given period type from the profile accumulator
   * table whose begin timestamp lies before the specified begin period.
   * 
   * @param periodType          The period type of the entries to delete.
   * @param beginPeriod         Entries beginning before this timestamp are deleted.
   */
  public void deleteProfileAccumulator(PeriodType periodType, Timestamp beginPeriod)
    throws ProfileException
  {
    // Used as the method name in every trace entry and as the prefix of every exception message
    // thrown from this method.
    final String SIGNATURE = "deleteProfileAccumulator( PeriodType, Timestamp )";
    
    TRACE.debugT(SIGNATURE, "Entered with period type: {0} and beginPeriod: {1}.", new Object[] { periodType, beginPeriod });
    
    // Both arguments are required. A null value fails before any connection is opened, so nothing
    // needs to be rolled back or closed.
    if (periodType == null)
    {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The period type value == NULL.");
      ProfileException e = new ProfileException(SIGNATURE + ". The period type value == NULL.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (beginPeriod == null)
    {
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The begin period value == NULL.");
      ProfileException e = new ProfileException(SIGNATURE + ". The begin period value == NULL.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }

    // These start as null so the finally block can tell how far the try got before it failed.
    Connection connection = null;
    PreparedStatement preparedStatement = null;

    try
    {
      // The outer try exists only to pair the finally cleanup with this block. Every SQLException
      // raised inside surfaces to the caller as a ProfileException.
      try
      {
    	/* obtain the current transaction context */
    	isGlobalTransaction = isGlobalTransaction();
        
    	/* retrieve a connection */
        connection = getConnection();

        /* delete from profile accumulator */
        String query = "DELETE FROM XI_AF_PROF_ACC WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP < ?)";
      
        // Auto-commit is only turned off when no global transaction is active. Inside a global
        // transaction the surrounding context owns commit and rollback, so this method must not
        // touch them.
        if (!isGlobalTransaction) connection.setAutoCommit(false);
        preparedStatement = connection.prepareStatement(query);
        // The period type is stored as its int value. Rows are deleted only when they match this
        // type and have a BEGIN_TIMESTAMP strictly earlier than beginPeriod. A row whose timestamp
        // equals beginPeriod is kept.
        preparedStatement.setInt(1, periodType.getPeriodTypeValue());
        preparedStatement.setTimestamp(2, beginPeriod);
        preparedStatement.executeUpdate();
	        
        // Only a local transaction is committed here. Under a global transaction the delete stays
        // pending until the outer context ends it.
        if (!isGlobalTransaction) connection.commit();
      }
      catch (SQLException e)
      {
        try
        {
          // A failed rollback raises its own SQLException, which the catch below turns into a
          // ProfileException built from that second exception instead of the original one. The
          // ProfileException thrown after a successful rollback is not an SQLException, so it
          // passes the inner catch unchanged.
          if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          // The message carries SQL state, vendor error code, localized message and toString, so
          // the cause can be identified from the exception text alone. The same four values are
          // also traced separately below.
          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          // The SQLException is kept as the cause, so callers that catch ProfileException can
          // still reach the driver error.
          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
    finally
    {
      try
      {
        // The statement is closed before the connection. If the statement close throws, the
        // connection close on the next line is skipped and control goes to the rollback below.
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();
      }
      catch (SQLException e)
      {
        try
        {
          // This runs in the finally block, so it is reached after a commit, after a rollback, or
          // after an exception from the try. The connection may be null here if getConnection
          // failed, which is why it is tested before the rollback.
          if (connection != null)
            if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          // An exception thrown from the finally block replaces any ProfileException already
          // propagating from the try block, so a close failure hides an earlier SQL failure.
          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
  }

  /**
   * Cleans the profile accumulator table. 
   * @throws ProfileException
   */
  private void cleanProfileAccumulator()
    throws ProfileException
  {
    final String SIGNATURE = "cleanProfileAccumulator()";

    Connection connection = null;
    PreparedStatement preparedStatement = null;

    try
    {
      try
      {
    	/* obtain the current transaction context */
        isGlobalTransaction = isGlobalTransaction();

     	/* retrieve a connection */
        connection = getConnection();
        
        /* delete from profile accumulator */
        String query = "DELETE FROM XI_AF_PROF_ACC";
      
        // Auto-commit stays unchanged under a global transaction. The outer context decides
        // whether the full-table delete becomes permanent.
        if (!isGlobalTransaction) connection.setAutoCommit(false);
        preparedStatement = connection.prepareStatement(query);
        preparedStatement.executeUpdate();
	        
        if (!isGlobalTransaction) connection.commit();
      }
      catch (SQLException e)
      {
        try
        {
          // After a local failure, the rollback undoes the partial delete before the error is
          // reported.
          if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
    finally
    {
      try
      {
        // The statement close comes before the connection close. A failure here skips the
        // connection close and leads to the rollback handling below.
        if (preparedStatement != null) preparedStatement.close();
        if (connection != null) connection.close();
      }
      catch (SQLException e)
      {
        try
        {
          // The connection can be null if getConnection threw. The rollback is attempted only for
          // a local transaction, even though the commit may already have run.
          if (connection != null)
            if (!isGlobalTransaction) connection.rollback();

          TRACE.catching(SIGNATURE, e);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(e.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(e.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(e.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(e.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { e.getSQLState(),
                                                                      Integer.toString(e.getErrorCode()),
                                                                      e.getLocalizedMessage(),
                                                                      e.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), e);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
        catch (SQLException ex)
        {
          TRACE.catching(SIGNATURE, ex);

          StringBuffer buffer = new StringBuffer("SQLException in Method: ");
          buffer.append(SIGNATURE);
          buffer.append(". SQL-State: ");
          buffer.append(ex.getSQLState());
          buffer.append(". Error-Code: ");
          buffer.append(Integer.toString(ex.getErrorCode()));
          buffer.append(". Message: ");
          buffer.append(ex.getLocalizedMessage());
          buffer.append(". To-String: ");
          buffer.append(ex.toString());

          TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", 
                                                       new Object[] { ex.getSQLState(),
                                                                      Integer.toString(ex.getErrorCode()),
                                                                      ex.getLocalizedMessage(),
                                                                      ex.toString() });

          ProfileException profex = new ProfileException(buffer.toString(), ex);
          TRACE.throwing(SIGNATURE, profex);
          throw profex;
        }
      }
    }
  }


  
  public ArrayList<IPerformanceCollectorData> insertOrUpdateIPerformanceCollectorData(ArrayList performanceCollectorDataArray)throws ProfileException {
    
    final String SIGNATURE = "insertOrUpdateIPerformanceCollectorData( ArrayList )";
    TRACE.entering(SIGNATURE);

    // Sized to the input; an empty input runs no statements and returns an empty list after an
    // empty commit.
    ArrayList<IPerformanceCollectorData> processedData = new ArrayList<IPerformanceCollectorData>(performanceCollectorDataArray.size()); 
    
    Connection connection = null;
    PreparedStatement insertStatement = null;
    PreparedStatement updateStatement = null;

    try {
      // The transaction mode is stored in a field, so concurrent calls on one instance share it;
      // when a global transaction is active, commit and rollback are left to it and this method
      // never touches them.
      isGlobalTransaction = this.isGlobalTransaction();
      connection = this.getConnection();

      // Outside a global transaction, all items of the batch are written in one local transaction
      // so that a failure rolls back every row written so far.
      if (!isGlobalTransaction)
        connection.setAutoCommit(false);

      // Prepare the insert statement
      String insertQuery =
        "INSERT INTO XI_AF_PROF_PERF_CA ( "
          + "MSG_ID, "
          + "DIRECTION, "
          + "SENT_RECV_TIME, "
          + "TRANS_DELV_TIME, "
          + "RETRY_COUNTER, "
          + "MESSAGE_SIZE, "
          + "HASH, "
          + "METADATA, "
          + "REF_TO_MSG_ID, "
          + "IS_LOOPBACK, "
          + "ALLINONE_ID ) "
          + "VALUES ( "
          + "?, "  //  1
          + "?, "      //  2
          + "?, "    //  3
          + "?, "// 4
          + "?, "        //  5
          + "?, "     //  6
          + "?, "          //  7
          + "?, "      //  8
          + "?, "      //  9
          + "?, "      //  10
          + "?" // 11
          + " )";

      // Prepare the update statement
      String updateQuery =
        "UPDATE XI_AF_PROF_PERF_CA SET "
          + "SENT_RECV_TIME = ?, "        //1
          + "TRANS_DELV_TIME = ?, "               //2
          + "RETRY_COUNTER = ?, "             //3
          + "MESSAGE_SIZE = ?, "                //4
          + "HASH = ?, " 		                   //5
          + "METADATA = ? , " 		             //6
          + "REF_TO_MSG_ID = ?, "               //7
	        + "IS_LOOPBACK = ?, "                 //8
	        + "ALLINONE_ID = ? "                  //9
          + "WHERE (MSG_ID = ?) AND (DIRECTION = ?)"; //10-11
          
     
      insertStatement = connection.prepareStatement(insertQuery);
      updateStatement = connection.prepareStatement( updateQuery);

      Iterator iter = performanceCollectorDataArray.iterator();
      while (iter.hasNext()) {
        IPerformanceCollectorData iPerformanceCollectorData = (IPerformanceCollectorData) iter.next();

        byte[] hash = iPerformanceCollectorData.getHash();
        // Hash and metadata are read once and reused, so the insert and the fallback update write
        // the same bytes for this item.
        byte[] metadata = iPerformanceCollectorData.getMetadata(true);

        insertStatement.setString(1, iPerformanceCollectorData.getMessageKey().getMessageId());
        insertStatement.setString(2, iPerformanceCollectorData.getMessageKey().getDirection().toString());
        insertStatement.setTimestamp(3, iPerformanceCollectorData.getSentReceiveTimestamp());
        insertStatement.setTimestamp(4, iPerformanceCollectorData.getTransDeliveryTimestamp());
        insertStatement.setInt(5, iPerformanceCollectorData.getRetryCounter());
        insertStatement.setLong(6, iPerformanceCollectorData.getMessageSize());
        insertStatement.setBytes(7, hash);
        insertStatement.setBytes(8, metadata);
        insertStatement.setString(9, iPerformanceCollectorData.getRefToMessageID());
	insertStatement.setInt(10, iPerformanceCollectorData.isLoopback() ? 1 : 0);
	insertStatement.setString(11, iPerformanceCollectorData.getAllInOneObjectID());
        

        try {
          // Execute insert
          insertStatement.executeUpdate();
        }
        catch (DuplicateKeyException dke) {
          // If insert fails because the entry with the specified key already exists, then update the existing entry
          TRACE.debugT(SIGNATURE, "Insert failed because entry with same key already exists. Updating entry.");

          updateStatement.setTimestamp(1, iPerformanceCollectorData.getSentReceiveTimestamp());
          updateStatement.setTimestamp(2, iPerformanceCollectorData.getTransDeliveryTimestamp());
          updateStatement.setInt(3, iPerformanceCollectorData.getRetryCounter());
          updateStatement.setLong(4, iPerformanceCollectorData.getMessageSize());
          updateStatement.setBytes(5, hash);
          updateStatement.setBytes(6, metadata);
          updateStatement.setString(7, iPerformanceCollectorData.getRefToMessageID());
	  updateStatement.setInt(8, iPerformanceCollectorData.isLoopback() ? 1 : 0);
	  updateStatement.setString(9, iPerformanceCollectorData.getAllInOneObjectID());
          
          // Where clause
          updateStatement.setString(10, iPerformanceCollectorData.getMessageKey().getMessageId());
          updateStatement.setString(11, iPerformanceCollectorData.getMessageKey().getDirection().toString());


          // Execute update
          updateStatement.executeUpdate();
        }
        // Only items whose insert or update succeeded are added; since any failure throws, a
        // returned list always holds every input item in input order.
        processedData.add(iPerformanceCollectorData);
      }

      // The commit happens only after the whole list is written; an exception before this point
      // leaves nothing committed in the local case.
      if (!isGlobalTransaction)
        connection.commit();
    }
    catch (ProfileException pe) {
      TRACE.catching(SIGNATURE, pe);
      TRACE.errorT(SIGNATURE, "Error occurred while swaping out performance data objects from cache. Details: " + pe.toString());
      // Rollback errors are only traced so that the original failure is the one wrapped and
      // rethrown.
      if (connection != null && !isGlobalTransaction) {
        try {
          connection.rollback();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error occurred while rolling back the connection. Details: " + sqle.toString());
        }
      }
      ProfileException profileException = new ProfileException("Error occurred while swaping out performance data objects from cache.", pe);
      TRACE.throwing(SIGNATURE, profileException);
      throw profileException;
    }
    catch (SQLException sqle) {
      TRACE.catching(SIGNATURE, sqle);
      TRACE.errorT(SIGNATURE, "Error occurred while swaping out performance data objects from cache. Details: " + sqle.toString());
      if (connection != null && !isGlobalTransaction) {
        try {
          connection.rollback();
        }
        catch (SQLException sqle1) {
          TRACE.catching(SIGNATURE, sqle1);
          TRACE.errorT(SIGNATURE, "Error occurred while rolling back the connection. Details: " + sqle1.toString());
        }
      }
      ProfileException profileException = new ProfileException("Error occurred while swaping out performance data objects from cache.", sqle);
      TRACE.throwing(SIGNATURE, profileException);
      throw profileException;
    }
    finally {

      // Statements are closed before the connection, and each close is guarded separately so one
      // failure does not stop the others from being released.
      if (updateStatement != null) {
        try {
          updateStatement.close();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error while closing prepared statement for update. Details: " + sqle.toString());
        }
      }

      if (insertStatement != null) {
        try {
          insertStatement.close();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error while closing prepared statement for insert. Details: " + sqle.toString());
        }
      }

      if (connection != null) {
        try {
          connection.close();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error occurred while closing the connection. Details: " + sqle.toString());
        }
      }
    }

    TRACE.exiting(SIGNATURE);
    return processedData;
  }
  
  public IPerformanceCollectorData[] selectIPerformanceCollectorData(MessageKey messageKey) throws ProfileException {

    final String SIGNATURE = "selectIPerformanceCollectorData( MessageKey )";
    TRACE.debugT(SIGNATURE, "Entered with message key: {0}.", new Object[] { messageKey });
    
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    IPerformanceCollectorData[] aIPerformanceCollectorData = null;

    try {
      
      isGlobalTransaction = this.isGlobalTransaction();
      connection = this.getConnection();

      // If no parameter is supplied, return all entries in the table
      String query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (MSG_ID = ?) AND (DIRECTION = ?)";

      // A null key selects every row; a key with only one of message ID or direction filters on
      // that column alone, so the number of bound parameters drops from two to one.
      if (messageKey == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA";
      }
      else if (messageKey.getMessageId() == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE DIRECTION = ?";
      }
      else if (messageKey.getDirection() == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE MSG_ID = ?";
      }
      else if (messageKey.getDirection().toString() == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE MSG_ID = ?";
      }

      preparedStatement = connection.prepareStatement(query);

      // This binding must follow the same null checks as the query choice above, or the parameter
      // count will not match the placeholders. When both message ID and direction are null, the
      // full key branch is skipped and the query has no parameters.
      if (messageKey != null) {
        if (messageKey.getMessageId() != null && messageKey.getDirection() != null && messageKey.getDirection().toString() != null) {
          preparedStatement.setString(1, messageKey.getMessageId());
          preparedStatement.setString(2, messageKey.getDirection().toString());
        }
        else if (messageKey.getMessageId() != null) {
          preparedStatement.setString(1, messageKey.getMessageId());
        }
        else if (messageKey.getDirection() != null && messageKey.getDirection().toString() != null) {
          preparedStatement.setString(1, messageKey.getDirection().toString());
        }
      }

      resultSet = preparedStatement.executeQuery();
      Vector vIPerformanceCollectorData = new Vector();

      while (resultSet.next()) {
        // The stored direction text is turned back with valueOf, so it must match a constant name
        // of MessageDirection; any other value throws an unchecked exception that is not wrapped
        // in ProfileException. A loopback flag other than 1 reads as false.
        IPerformanceCollectorData iPerformanceCollectorData = new PerformanceCollectorData(new MessageKey(resultSet.getString("MSG_ID"), MessageDirection.valueOf(resultSet.getString("DIRECTION"))),
                      resultSet.getTimestamp("SENT_RECV_TIME"), resultSet.getTimestamp("TRANS_DELV_TIME"), resultSet.getInt("RETRY_COUNTER"), resultSet.getLong("MESSAGE_SIZE"), resultSet.getBytes("HASH"), resultSet.getBytes("METADATA"), resultSet.getString("REF_TO_MSG_ID"), (resultSet.getInt("IS_LOOPBACK") == 1), resultSet.getString("ALLINONE_ID"));
       	vIPerformanceCollectorData.add(iPerformanceCollectorData);         

      }

      // An empty result gives null, not an empty array, so callers must check for null. The
      // finally block still closes the result set, statement and connection.
      if (vIPerformanceCollectorData.isEmpty()) {
        return null;
      }

      aIPerformanceCollectorData = new IPerformanceCollectorData[vIPerformanceCollectorData.size()];

      // The Vector is copied into a typed array, since toArray without an argument returns
      // Object[].
      System.arraycopy(vIPerformanceCollectorData.toArray(), 0, aIPerformanceCollectorData, 0, vIPerformanceCollectorData.size());
    }
    catch (SQLException sqle) {
      
      TRACE.catching(SIGNATURE, sqle);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                  new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
      ProfileException ex = new ProfileException("SQLException in Method: selectIPerformanceCollectorData( MessageKey ). SQL-State: " + sqle.getSQLState()
              + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }
    finally {
      // All three resources share one try block, so if closing the result set fails, the statement
      // and connection are not closed. The failure is rethrown as ProfileException and replaces
      // any result or exception already in flight.
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (preparedStatement != null) {
          preparedStatement.close();
        }
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException sqle) {
        TRACE.catching(SIGNATURE, sqle);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
        ProfileException ex = new ProfileException("SQLException in Method: selectIPerformanceCollectorData( MessageKey ). SQL-State: " + sqle.getSQLState()
                + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    }

    TRACE.exiting(SIGNATURE);
    return aIPerformanceCollectorData;
  }

    // Reads and deletes rows of XI_AF_PROF_PERF_CA. Each call opens its own connection and closes it before returning; commit and rollback are done here only outside a global transaction.

    
    
  
    // indicates if a data insert is done in a Db global transaction scope. 
    // With a global transaction we do not have to commit the transaction
    // on the DB after data insert - we leave this to the engine 
    
    /**
     * function select 
     * @param begin Timestamp timestamp for start time
     * @param end Timestamp timestamp for end time
     * @param bProcessingTimestamp boolean whether time stamp for processing or sent/receive time should be used
     * @param bAscending boolean (reverse) order for timestamp criteria
     * @return IPerformanceCollectorData[] the selected records as an array, or null if none were found
     * @exception ProfileException in case of database error
     */
    public IPerformanceCollectorData[] selectIPerformanceCollectorData(Timestamp begin, Timestamp end, boolean bProcessingTimestamp, boolean bAscending) throws ProfileException 
    {
     
        final String SIGNATURE = "selectIPerformanceCollectorData( Timestamp, Timestamp, boolean, boolean )";
        TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}; processing timestamp: {2} and ascending: {3}.", new Object[]{begin, end, new Boolean( bProcessingTimestamp ).toString(), new Boolean( bAscending ).toString()});

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        IPerformanceCollectorData[] aIPerformanceCollectorData = null;

        try {    
            // The flag is a field, not a local, so concurrent calls on one instance overwrite each
            // other's value; it is read here only to keep the field current.
            isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();
            String query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME ASC";

            // The query is picked by overwriting: the bounded form first, then the begin-null
            // form, then the end-null form, each flipped to DESC when bAscending is false. Later
            // checks win, so keep this order when adding cases.
            if( !bProcessingTimestamp ) 
            {           
                if( !bAscending ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME DESC";
                }

                if( begin == null ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) ORDER BY SENT_RECV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) ORDER BY SENT_RECV_TIME DESC";
                    }
                }

                if( end == null )
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME DESC";
                    }
                }
            }
            else 
            {
                // Same selection as for SENT_RECV_TIME, but filtering and sorting on
                // TRANS_DELV_TIME when the processing timestamp is requested.
                query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) AND (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME ASC";

                if( !bAscending ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) AND (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME DESC";
                }

                if( begin == null ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) ORDER BY TRANS_DELV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) ORDER BY TRANS_DELV_TIME DESC";
                    }
                }

                if( end == null ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME DESC";
                    }
                }
            }

            // Only one of begin and end being null is handled by the query choice above; with both
            // null the end-is-null branch wins, so the single ">= ?" parameter is bound with null
            // and the query returns no rows.
            preparedStatement = connection.prepareStatement(query);
            // Bind order must follow the query text: with both bounds the "<= ?" placeholder comes
            // first, so position 1 gets end and position 2 gets begin.
            if (begin == null) 
            {
                preparedStatement.setTimestamp(1, end);
            } 
            else 
           {
                if( end == null ) 
                {
                    preparedStatement.setTimestamp(1, begin);
                }
                else 
                {
                    preparedStatement.setTimestamp(1, end);
                    preparedStatement.setTimestamp(2, begin);
                }
            }

            resultSet = preparedStatement.executeQuery();         
                       
            IPerformanceCollectorData iPerformanceCollectorData;
            java.util.Vector vIPerformanceCollectorData = new java.util.Vector();

            while (resultSet.next()) {

                // One row becomes one record; IS_LOOPBACK is stored as a number and only the value
                // 1 counts as true. DIRECTION must hold a name accepted by
                // MessageDirection.valueOf, or the loop fails with an unchecked exception that the
                // SQLException handler below does not catch.
                iPerformanceCollectorData = new PerformanceCollectorData( 
                        new MessageKey(resultSet.getString("MSG_ID"), MessageDirection.valueOf(resultSet.getString("DIRECTION"))),
                        resultSet.getTimestamp("SENT_RECV_TIME"),
                        resultSet.getTimestamp("TRANS_DELV_TIME"),
                        resultSet.getInt("RETRY_COUNTER"),
                        resultSet.getLong("MESSAGE_SIZE"),
                        resultSet.getBytes("HASH"),
                        resultSet.getBytes("METADATA"),
                         resultSet.getString("REF_TO_MSG_ID"),
                        (resultSet.getInt("IS_LOOPBACK") == 1)? true: false,
                        resultSet.getString("ALLINONE_ID"));
                vIPerformanceCollectorData.add(iPerformanceCollectorData);
            }

            // Callers must handle null: an empty result yields null, never an empty array.
            if (vIPerformanceCollectorData.isEmpty() ) 
            {
                // This early return skips TRACE.exiting; the finally block still closes the result
                // set, statement and connection.
                return null;
            } 
            else 
            {
                // Copying into a typed array lets callers get IPerformanceCollectorData[] rather
                // than the Object[] from toArray.
                aIPerformanceCollectorData = new IPerformanceCollectorData [vIPerformanceCollectorData.size()];
                System.arraycopy(vIPerformanceCollectorData.toArray(), 0, aIPerformanceCollectorData, 0, vIPerformanceCollectorData.size());
            }      
        } 
        catch (java.sql.SQLException e) 
        {
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } 
        finally 
        {
            // Resources close in reverse order of opening. A failure while closing is rethrown as
            // ProfileException and replaces any exception already in flight from the try block.
            try
            {
                if( resultSet != null) 
                {
                    resultSet.close();
                }
                if( preparedStatement != null ) 
                {
                    preparedStatement.close();
                }
                if( connection != null ) 
                {
                    connection.close();
                }
            } 
            catch (java.sql.SQLException e) 
            {
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
        TRACE.exiting(SIGNATURE);
        return aIPerformanceCollectorData;
    }

    /**
    * function deletes the performance collector data of the passed message key from the database
    * @param messageKey MessageKey for deleting
    * @exception ProfileException in case of database error
    */
    /**
     * @return whether the message is on the messaging system's blacklist (BC_MSG_BLIST)
     */
    public boolean isBlacklisted(MessageKey messageKey) throws ProfileException
    {
        final String SIGNATURE = "DataAccess: isBlacklisted( MessageKey )";
        try (Connection connection = getConnection(true, true);
             PreparedStatement select = connection.prepareStatement("SELECT MSG_ID FROM BC_MSG_BLIST WHERE (MSG_ID = ?) AND (DIRECTION = ?)"))
        {
            select.setString(1, messageKey.getMessageId());
            select.setString(2, messageKey.getDirection().toString());
            try (ResultSet rs = select.executeQuery())
            {
                return rs.next();
            }
        }
        catch (java.sql.SQLException e)
        {
            TRACE.catching(SIGNATURE, e);
            throw new ProfileException("SQLException in Method: " + SIGNATURE + ". Message: " + e.getLocalizedMessage(), e);
        }
    }

    /**
     * Deletes the cached performance collector data of messages sent or received before the
     * timestamp, at most chunkSize rows (all of them for a chunk size of 0 or less).
     *
     * @return the number of deleted rows
     */
    public int deleteIPerformanceCollectorData(Timestamp timestamp, int chunkSize) throws ProfileException
    {
        final String SIGNATURE = "DataAccess: deleteIPerformanceCollectorData( Timestamp, int )";
        Connection connection = null;
        int deleted = 0;
        try
        {
            connection = getConnection();
            List<String[]> keys = new ArrayList<String[]>();
            try (PreparedStatement select = connection.prepareStatement("SELECT MSG_ID, DIRECTION FROM XI_AF_PROF_PERF_CA WHERE SENT_RECV_TIME < ?"))
            {
                select.setTimestamp(1, timestamp);
                if (chunkSize > 0)
                {
                    select.setMaxRows(chunkSize);
                }
                try (ResultSet rs = select.executeQuery())
                {
                    while (rs.next())
                    {
                        keys.add(new String[] { rs.getString(1), rs.getString(2) });
                    }
                }
            }
            try (PreparedStatement delete = connection.prepareStatement("DELETE FROM XI_AF_PROF_PERF_CA WHERE (MSG_ID = ?) AND (DIRECTION = ?)"))
            {
                for (String[] key : keys)
                {
                    delete.setString(1, key[0]);
                    delete.setString(2, key[1]);
                    deleted += delete.executeUpdate();
                }
            }
            if (!isGlobalTransaction() && !connection.getAutoCommit())
            {
                connection.commit();
            }
            TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Deleted {0} rows older than {1}.", new Object[] { Integer.toString(deleted), timestamp });
            return deleted;
        }
        catch (java.sql.SQLException e)
        {
            TRACE.catching(SIGNATURE, e);
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Message: " + e.getLocalizedMessage(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        finally
        {
            try
            {
                if (connection != null)
                {
                    connection.close();
                }
            }
            catch (java.sql.SQLException e)
            {
                TRACE.catching(SIGNATURE, e);
            }
        }
    }

    public void deleteIPerformanceCollectorData(MessageKey messageKey) throws ProfileException 
    {

        final String SIGNATURE = "deleteIPerformanceCollectorData( MessageKey )";
        TRACE.debugT(SIGNATURE, "Entered with message key: {0}.", new Object[]{messageKey});

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        String query = null;
       
        // A null key is a no-op rather than an error.
        if (messageKey == null) 
        {
            TRACE.debugT(SIGNATURE, "Nothing to delete message key is NULL.", new Object[]{});
            return;
        }

        try 
        {
            isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();
            query = "DELETE FROM XI_AF_PROF_PERF_CA WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
           
            // Outside a global transaction the delete runs in a local transaction committed below;
            // inside one, commit and rollback are left to the engine.
            if (!isGlobalTransaction) 
            {
                    connection.setAutoCommit(false);
            }

           preparedStatement = connection.prepareStatement(query);

           // With no direction nothing is deleted, yet the local transaction is still committed
           // below, so the call succeeds silently.
           if (messageKey.getDirection() != null) 
           {
               preparedStatement.setString(1, messageKey.getMessageId());
               preparedStatement.setString(2, messageKey.getDirection().toString());
               preparedStatement.executeUpdate();
           }
           if (!isGlobalTransaction) 
            {
                connection.commit();
            }
        } 
        catch (java.sql.SQLException e) 
        {
            // Rollback if it is not a global transaction.
            try 
            {
                // The rollback can fail too; that failure is reported instead of the original
                // SQLException, which is then only kept in the trace of the rollback path, not as
                // the cause.
                if (!isGlobalTransaction) 
                {
                        connection.rollback();
                }
            } 
            catch (java.sql.SQLException eRollback) 
            {
                ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback .getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);    
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{eRollback.getSQLState(), java.lang.Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } 
        finally 
        {
            try 
            {
                if ( preparedStatement != null) 
                {
                    preparedStatement.close();
                }
                if (connection != null) 
                {
                    connection.close();
                }
            } 
            catch (java.sql.SQLException e) 
            {
                // A failing close triggers a rollback attempt on a connection that may already be
                // closed; any exception from that attempt is thrown in place of the close failure.
                try 
                {
                    if( (connection != null) && (!isGlobalTransaction) ) 
                    {
                            connection.rollback();
                    } 
                } 
                catch (java.sql.SQLException eRollback) 
                {
                    ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback .getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);    
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{eRollback.getSQLState(), java.lang.Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
       TRACE.exiting(SIGNATURE);
    }


	/**
	 * The string is an identifier handed to the Trace constructor; edit it only as a whole.
	 */

	/* transaction boundary ... default: no global transaction, so NO */

	/**
	 * Delete all performance collector data
	 */
	public void cleanIPerformanceCollectorData() throws ProfileException {
		String SIGNATURE = "cleanIPerformanceCollectorData()";
		Connection connection = null;
		PreparedStatement preparedStatement = null;

		try {
			// The flag is a field, shared by all methods and all threads using this instance; each
			// call refreshes it before opening a connection and reads it again in its catch and
			// finally blocks.
			isGlobalTransaction = isGlobalTransaction();

			connection = getConnection();

			String query = "DELETE FROM XI_AF_PROF_PERF_CA";

			// Commit and rollback are only done here when no global transaction is running; inside
			// one the surrounding transaction owns the boundary and this code must not end it.
			if (!isGlobalTransaction) {
				connection.setAutoCommit(false);
			}

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.executeUpdate();

			if (!isGlobalTransaction) {
				connection.commit();
			}

		} catch (SQLException e) {
			try {
				if (!isGlobalTransaction) {
					// The rollback is attempted before tracing the original error; if the rollback
					// itself fails, that failure is what gets thrown and the original SQLException
					// is only lost.
					connection.rollback();
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
				ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
				TRACE.throwing(SIGNATURE, exRollback);
				throw exRollback;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// The statement is closed before the connection; if closing the statement throws, the
			// connection is not closed here.
			try {
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				// Reached when closing fails after a commit; the rollback then has nothing to undo
				// but still ends the local transaction.
				try {
					if (connection != null) {
						if (!isGlobalTransaction) {
							connection.rollback();
						}
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
					ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		// Exit is traced only on success; no matching entering trace is written at the start.
		TRACE.exiting(SIGNATURE);
		return;
	}

	/**
	 * Inserts the given List of PerformanceAccumulatorObject in the Performance Collector DB. If an Entry is
	 * already in the DB the Entry is ignored (not inserted).
	 * 
	 * @param performanceAccumulatorList
	 *            The PerformanceAccumulatorObject List to insert
	 * @return List containing all PerformanceAccumulatorObject that were already in the DB and could not be inserted
	 *         in the DB
	 */
	public List<PerformanceAccumulatorObject> insertPerformanceAccumulator(List<PerformanceAccumulatorObject> performanceAccumulatorList) throws ProfileException {
		String SIGNATURE = "insertPerformanceAccumulator(List)";
		TRACE.entering(SIGNATURE, new Object[] { performanceAccumulatorList });

		// Capacity 1 because usually no entry is rejected; the list grows as needed.
		ArrayList<PerformanceAccumulatorObject> notInsertedEntries = new ArrayList<PerformanceAccumulatorObject>(1);
		Connection connection = null;
		PreparedStatement insertStatement = null;

		try {
			isGlobalTransaction = isGlobalTransaction();

			// The connection is opened after the global transaction check so that the flag is
			// known before auto-commit is switched off.
			connection = getConnection();

			String insertQuery = "INSERT INTO XI_AF_PROF_PERF_AC ( HASH, PROCESSING_HASH, RETRY, PERIOD_TYPE, BEGIN_TIMESTAMP, END_TIMESTAMP, MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE, MESSAGE_COUNTER, METADATA ) VALUES ( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )";

			if (!isGlobalTransaction) {
				connection.setAutoCommit(false);
			}

			insertStatement = connection.prepareStatement(insertQuery);

			// A null list throws a NullPointerException here; an empty list commits nothing and
			// returns an empty list.
			Iterator<PerformanceAccumulatorObject> iter = performanceAccumulatorList.iterator();

			while (iter.hasNext()) {
				PerformanceAccumulatorObject performanceAccumulator = iter.next();

				// Entries already marked as persisted are never written again and always end up in
				// the returned list, so two calls with the same list insert each row at most once.
				if (!performanceAccumulator.isAlreadyPersisted()) {
					insertStatement.setBytes(1, performanceAccumulator.getHash());
					insertStatement.setBytes(2, performanceAccumulator.getProcessingHash());
					// RETRY is always written as 0 by this method.
					insertStatement.setInt(3, 0);
					insertStatement.setInt(4, performanceAccumulator.getPeriodType().getPeriodTypeValue());
					insertStatement.setTimestamp(5, performanceAccumulator.getInterval().getBeginTimestamp());
					insertStatement.setTimestamp(6, performanceAccumulator.getInterval().getEndTimestamp());
					insertStatement.setInt(7, performanceAccumulator.getMaxRetryCounter());
					insertStatement.setInt(8, performanceAccumulator.getMinRetryCounter());
					insertStatement.setFloat(9, performanceAccumulator.getAvgRetryCounter());
					insertStatement.setLong(10, performanceAccumulator.getMaxMessageSize());
					insertStatement.setLong(11, performanceAccumulator.getMinMessageSize());
					insertStatement.setLong(12, performanceAccumulator.getAvgMessageSize());
					insertStatement.setLong(13, performanceAccumulator.getMessageCounter());
					insertStatement.setBytes(14, performanceAccumulator.getMetadata());

					try {
						insertStatement.executeUpdate();
					} catch (DuplicateKeyException dke) {
						if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
							TRACE.infoT(SIGNATURE, Categories.IPROFILE, "Insert of PerformanceAccumulatorObject failed. Already in DB. Details: " + performanceAccumulator.toString());
						}
						notInsertedEntries.add(performanceAccumulator);
					}

					// The flag is set even when the insert hit a duplicate key, so a later call
					// with the same list reports this entry as not inserted without touching the
					// DB again.
					performanceAccumulator.setAlreadyPersisted(true);
				} else {
					if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
						TRACE.infoT(SIGNATURE, Categories.IPROFILE, "PerformanceAccumulatorObject already in DB. Details: " + performanceAccumulator.toString());
					}
					notInsertedEntries.add(performanceAccumulator);
				}
			}
			// The count includes both duplicate-key rejects and entries skipped as already
			// persisted.
			TRACE.debugT(SIGNATURE, Categories.IPROFILE, "End of insert. Number of entries that were not inserted: " + notInsertedEntries.size());

			if (!isGlobalTransaction) {
				connection.commit();
			}
		} catch (SQLException sqle) {
			TRACE.catching(SIGNATURE, sqle);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
			// Unlike the delete method, a failing rollback here is only traced; the original
			// SQLException is still the cause of the thrown ProfileException.
			try {
				if (connection != null) {
					if (!isGlobalTransaction) {
						connection.rollback();
					}
				}
			} catch (SQLException eRollback) {
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
			}
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			try {
				if (insertStatement != null) {
					insertStatement.close();
				}
			} catch (SQLException sqle) {
				TRACE.catching(SIGNATURE, sqle);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
				try {
					if (connection != null) {
						if (!isGlobalTransaction) {
							connection.rollback();
						}
					}
				} catch (SQLException eRollback) {
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
				}
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + sqle.getSQLState() + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} finally {
				// The connection is released through closeConnection rather than connection.close,
				// and this runs even when closing the statement failed.
				closeConnection();
			}
		}

		TRACE.exiting(SIGNATURE);
		return notInsertedEntries;
	}

	/**
	 * Select all PerformanceAccumulatorObject of the given period
	 * 
	 * @param aHash
	 *            The Hash value of the PerformanceAccumulatorObject to select
	 * @param periodType
	 *            The period type value of the PerformanceAccumulatorObject to select
	 * @param beginPeriod
	 *            The begin period interval
	 * @param endPeriod
	 *            The end period interval
	 * @return PerformanceAccumulatorObject[] filled with all PerformanceAccumulatorObject that match the given criteria,
	 *         or <code>null</code> if nothing matches or an argument is <code>null</code>
	 */
	public PerformanceAccumulatorObject[] selectPerformanceAccumulator(byte[] aHash, PeriodType periodType, Timestamp beginPeriod, Timestamp endPeriod) throws ProfileException {
		String SIGNATURE = "selectPerformanceAccumulator( byte[], PeriodType, Timestamp, Timestamp )";
		TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.", new Object[] { periodType, beginPeriod, endPeriod });

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ResultSet resultSet = null;
		PerformanceAccumulatorObject[] aPerformanceAccumulator = null;

		// Each null argument returns null before any connection is opened, the same result as a
		// query with no matching row.
		if (aHash == null) {
			TRACE.debugT(SIGNATURE, "The hash value was NULL -> return.", new Object[0]);
			return null;
		} else if (periodType == null) {
			TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[0]);
			return null;
		} else if (beginPeriod == null) {
			TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[0]);
			return null;
		} else if (endPeriod == null) {
			TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[0]);
			return null;
		}
		
		try {
			// No auto-commit change, commit or rollback is made in this read-only path; the flag
			// is still refreshed because it is a shared field.
			isGlobalTransaction = isGlobalTransaction();

			connection = getConnection();

			// All four key columns must match exactly; rows whose interval only overlaps the given
			// period are not returned.
			String query = "SELECT PROCESSING_HASH, MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE, MESSAGE_COUNTER, METADATA FROM XI_AF_PROF_PERF_AC WHERE (HASH = ?) AND (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?)";

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.setBytes(1, aHash);
			preparedStatement.setInt(2, periodType.getPeriodTypeValue());
			preparedStatement.setTimestamp(3, beginPeriod);
			preparedStatement.setTimestamp(4, endPeriod);

			resultSet = preparedStatement.executeQuery();

			Vector vPerformanceAccumulator = new Vector();

			while (resultSet.next()) {
				// The hash, period type and interval are taken from the arguments rather than read
				// back, since the WHERE clause fixes them to these values.
				PerformanceAccumulatorObject performanceAccumulator = new PerformanceAccumulatorObject(aHash, resultSet.getBytes("PROCESSING_HASH"), periodType, new Interval(beginPeriod, endPeriod), resultSet.getInt("MAX_RETRY_COUNTER"), resultSet.getInt("MIN_RETRY_COUNTER"), resultSet.getFloat("AVG_RETRY_COUNTER"), resultSet.getLong("MAX_MESSAGE_SIZE"), resultSet.getLong("MIN_MESSAGE_SIZE"), resultSet.getLong("AVG_MESSAGE_SIZE"), resultSet.getLong("MESSAGE_COUNTER"), resultSet.getBytes("METADATA"));
				vPerformanceAccumulator.add(performanceAccumulator);
			}

			// An empty result gives null, never an empty array, so callers must check for null;
			// the return still runs the finally block and closes the resources.
			if (vPerformanceAccumulator.isEmpty()) {
				return null;
			} else {
				aPerformanceAccumulator = new PerformanceAccumulatorObject[vPerformanceAccumulator.size()];
				// The Vector is raw, so toArray yields Object[]; arraycopy copies into the typed
				// array and would fail with ArrayStoreException if a non-matching element were
				// present.
				System.arraycopy(vPerformanceAccumulator.toArray(), 0, aPerformanceAccumulator, 0, vPerformanceAccumulator.size());
			}
		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
			ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Resources are closed innermost first: result set, statement, connection. A failure
			// closing one skips the rest and replaces any result or exception from the try block
			// with a ProfileException.
			try {
				if (resultSet != null) {
					resultSet.close();
				}
				if (preparedStatement != null) {
					preparedStatement.close();
				}
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
				ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		return aPerformanceAccumulator;
	}

    // Reads and updates rows of XI_AF_PROF_PERF_AC over JDBC. Every SQLException leaves these methods wrapped in a ProfileException that keeps the original as its cause and repeats its SQL state, error code and message.


    /**
     * Set again at the start of every update call and read by its commit and rollback steps. Only
     * the most recent call's value is kept, and all calls on the same instance share it.
     */

    /**
     * SELECT FROM XI_AF_PROF_PERF_AC: All profiling data with the given period type and within the given timeframe are returned.
     * 
     * @param periodType the period type; if null, null is returned.
     * @param beginTime the begin timestamp; if null, null is returned.
     * @param endTime the end timestamp; if null, null is returned.
     * @param strictPeriodStartEndCheck set to true: All profiling data, whose BEGIN_TIMESTAMP and END_TIMESTAMP are within the given timeframe - otherwise all profiling data, which match partially with the given timeframe.
     * @return a PerformanceAccumulatorObject array, null if no Performance-Accumulators exist for the given period type and within the given timeframe.
     * @throws ProfileException if method fails.
     */
    public PerformanceAccumulatorObject[] selectPerformanceAccumulator(final PeriodType periodType, final Timestamp beginTime, final Timestamp endTime, final boolean strictPeriodStartEndCheck) throws ProfileException
    {
        // Define a signature for the tracing
        final String SIGNATURE = "selectPerformanceAccumulator( PeriodType, Timestamp, Timestamp )";
        TRACE.entering(SIGNATURE);
        TRACE.debugT(SIGNATURE, "Entered with period type: {0}; beginPeriod: {1}; endPeriod: {2}; strictPeriodStartEndCheck: {3}", new Object[] {periodType, beginTime, endTime, Boolean.valueOf(strictPeriodStartEndCheck)});

        // Default return value is null if no data are selected. -> null indicates: DB has no corresponding data.
        PerformanceAccumulatorObject[] performanceAccumulatorDataArray = null;

        // We cannot select if the period type is null.
        if (periodType == null)
        {
            TRACE.debugT(SIGNATURE, "The period type value was NULL -> return.", new Object[] {});
            TRACE.exiting(SIGNATURE);
            return null;
        }

        // We cannot select if there is no begin timestamp given.
        if (beginTime == null)
        {
            TRACE.debugT(SIGNATURE, "The begin period value was NULL -> return.", new Object[] {});
            TRACE.exiting(SIGNATURE);
            return null;
        }

        // We cannot select if there is no end timestamp given.
        if (endTime == null)
        {
            TRACE.debugT(SIGNATURE, "The end period value was NULL -> return.", new Object[] {});
            TRACE.exiting(SIGNATURE);
            return null;
        }

        // Define the connection, statement and result set variables.
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        // The outer try catches SQLExceptions thrown by close() in the inner finally and turns
        // them into a ProfileException as well. If close() fails after a successful read, the
        // selected data is lost.
        try
        {
            try
            {
                // 1. Get the JDBC connection and prepare the statement.
                connection = getConnection();

                // 2. Prepare the SQL select statement. Depending on the strictPeriodStartEndCheck flag the WHERE statement varies.
                final String query;
                if (strictPeriodStartEndCheck)
                {
                    // All profiling data, whose BEGIN_TIMESTAMP and END_TIMESTAMP are within the given timeframe.

                    query = "SELECT HASH, PROCESSING_HASH, RETRY, " + "MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, " + "MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE, " + "MESSAGE_COUNTER, METADATA," + "BEGIN_TIMESTAMP," + "END_TIMESTAMP " + "FROM XI_AF_PROF_PERF_AC " + "WHERE (PERIOD_TYPE = ?) " + "AND (BEGIN_TIMESTAMP >= ?) AND (END_TIMESTAMP <= ?)";
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setInt(1, periodType.getPeriodTypeValue());
                    preparedStatement.setTimestamp(2, beginTime);
                    preparedStatement.setTimestamp(3, endTime);
                }
                else
                {
                    // All profiling data, which match partially with the given time frame.

                    query = "SELECT HASH, PROCESSING_HASH, RETRY, " + "MAX_RETRY_COUNTER, MIN_RETRY_COUNTER, AVG_RETRY_COUNTER, " + "MAX_MESSAGE_SIZE, MIN_MESSAGE_SIZE, AVG_MESSAGE_SIZE," + "MESSAGE_COUNTER, METADATA," + "BEGIN_TIMESTAMP," + "END_TIMESTAMP " + "FROM XI_AF_PROF_PERF_AC " + "WHERE (PERIOD_TYPE = ?) AND (    "
                            + "(BEGIN_TIMESTAMP >= ? AND BEGIN_TIMESTAMP <= ?)" + "      OR (END_TIMESTAMP >= ? AND END_TIMESTAMP <= ?)" + "      OR (BEGIN_TIMESTAMP <= ? AND END_TIMESTAMP >= ?) " + ")";
                    // Non-strict mode matches any row that overlaps the window: it begins inside
                    // it, ends inside it, or spans it completely. For a window of 10:00-11:00, a
                    // row of 09:30-10:15 matches the second clause and a row of 09:00-12:00
                    // matches the third. Placeholders 2 to 7 alternate begin and end in that
                    // clause order, so reordering the OR terms means rebinding them.
                    preparedStatement = connection.prepareStatement(query);
                    preparedStatement.setInt(1, periodType.getPeriodTypeValue());
                    preparedStatement.setTimestamp(2, beginTime);
                    preparedStatement.setTimestamp(3, endTime);
                    preparedStatement.setTimestamp(4, beginTime);
                    preparedStatement.setTimestamp(5, endTime);
                    preparedStatement.setTimestamp(6, beginTime);
                    preparedStatement.setTimestamp(7, endTime);
                }

                // 3. Execute the statement and iterate over the result set (perf ACs).
                resultSet = preparedStatement.executeQuery();

                final ArrayList<PerformanceAccumulatorObject> performanceAccumulatorDataList = new ArrayList<PerformanceAccumulatorObject>();

                while (resultSet.next())
                {
                    // 3a. If we search for partial timeframe the timeframe from DB is taken else we use the timeframe from parameters.

                    Interval interval;
                    // In strict mode each object carries the requested window, not the row's own
                    // timestamps. A row stored as 10:00-10:15 and fetched with 10:00-11:00 gets
                    // the interval 10:00-11:00.
                    if (strictPeriodStartEndCheck)
                    {
                        interval = new Interval(beginTime, endTime);
                    }
                    else
                    {
                        interval = new Interval(resultSet.getTimestamp("BEGIN_TIMESTAMP"), resultSet.getTimestamp("END_TIMESTAMP"));
                    }

                    // PERIOD_TYPE and RETRY are not read from the row. The period type comes from
                    // the argument, which equals the row value through the WHERE clause. Rows with
                    // any RETRY value are returned.
                    final PerformanceAccumulatorObject performanceAccumulator = new PerformanceAccumulatorObject(resultSet.getBytes("HASH"), resultSet.getBytes("PROCESSING_HASH"), periodType, interval, resultSet.getInt("MAX_RETRY_COUNTER"), resultSet.getInt("MIN_RETRY_COUNTER"), resultSet.getFloat("AVG_RETRY_COUNTER"), resultSet.getLong("MAX_MESSAGE_SIZE"), resultSet.getLong("MIN_MESSAGE_SIZE"), resultSet.getLong("AVG_MESSAGE_SIZE"), resultSet.getLong("MESSAGE_COUNTER"), resultSet.getBytes("METADATA"));

                    performanceAccumulatorDataList.add(performanceAccumulator);
                }

                // An empty result gives null, not an empty array. The finally block still runs and
                // closes the result set, statement and connection.
                if (performanceAccumulatorDataList.isEmpty()) return null;

                performanceAccumulatorDataArray = performanceAccumulatorDataList.toArray(new PerformanceAccumulatorObject[performanceAccumulatorDataList.size()]);
            }
            catch (SQLException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

                final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            finally
            {
                // 4. Return the used resources holding the result set, the statement and the JDBC connection.
                if (null != resultSet) resultSet.close();
                // Resources are closed in the reverse order of acquisition: result set, then
                // statement, then connection.
                if (null != preparedStatement) preparedStatement.close();
                if (null != connection) connection.close();
            }
        }
        catch (SQLException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

            final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        TRACE.exiting(SIGNATURE);
        return performanceAccumulatorDataArray;
    }

    /**
     * UPDATE XI_AF_PROF_PERF_AC: Updates the data given by the PerformanceAccumulatorObject.
     * 
     * @param performanceAccumulator the PerformanceAccumulatorObject; must not be null.
     * @throws ProfileException if method fails.
     */
    public void updatePerformanceAccumulator(final PerformanceAccumulatorObject performanceAccumulator) throws ProfileException
    {
        final String SIGNATURE = "updatePerformanceAccumulator( PerformanceAccumulatorObject )";
        // The argument is traced before the null check, so a null accumulator still appears in the
        // entry trace.
        TRACE.debugT(SIGNATURE, "Entered Performance-Accumulator: {0}.", new Object[] {performanceAccumulator});

        // Unlike the select, a null argument is an error here and raises a ProfileException
        // instead of returning null.
        if (performanceAccumulator == null)
        {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Performance-Accumulator == NULL.");
            final ProfileException e = new ProfileException("updatePerformanceAccumulator( PerformanceAccumulatorObject ). The Performance-Accumulator == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        // Define the connection and statement variables.
        Connection connection = null;
        PreparedStatement preparedStatement = null;

        try
        {
            // When a global transaction is active, auto-commit is left as it is, and commit and
            // rollback are left to that transaction. Otherwise this method runs its own local
            // transaction.
            isGlobalTransaction = isGlobalTransaction();

            try
            {
                // 1. Get the JDBC connection and ...
                connection = getConnection();

                // The WHERE clause needs the full key: both hashes, RETRY, period type and exact
                // begin and end timestamps. An accumulator whose interval was replaced by the
                // requested window in a strict select updates only the row whose stored timestamps
                // equal that window.
                final String query = "UPDATE XI_AF_PROF_PERF_AC SET " + "MAX_RETRY_COUNTER = ?, MIN_RETRY_COUNTER = ?, AVG_RETRY_COUNTER = ?, " + "MAX_MESSAGE_SIZE = ?, MIN_MESSAGE_SIZE = ?, AVG_MESSAGE_SIZE = ?, " + "MESSAGE_COUNTER = ?, " + "METADATA = ? " + "WHERE (HASH = ?) AND (PROCESSING_HASH = ?) AND (RETRY = ?) " + "AND (PERIOD_TYPE = ?) " + "AND (BEGIN_TIMESTAMP = ?) AND (END_TIMESTAMP = ?)";

                // 2. ... prepare the update statement.
                if (!isGlobalTransaction) connection.setAutoCommit(false);
                preparedStatement = connection.prepareStatement(query);

                // 3. Set the PreparedStatement values and update the table.
                preparedStatement.setInt(1, performanceAccumulator.getMaxRetryCounter()); // UPDATE: MAX_RETRY_COUNTER
                preparedStatement.setInt(2, performanceAccumulator.getMinRetryCounter()); // UPDATE: MIN_RETRY_COUNTER
                preparedStatement.setFloat(3, performanceAccumulator.getAvgRetryCounter()); // UPDATE: AVG_RETRY_COUNTER
                preparedStatement.setLong(4, performanceAccumulator.getMaxMessageSize()); // UPDATE: MAX_MESSAGE_SIZE
                preparedStatement.setLong(5, performanceAccumulator.getMinMessageSize()); // UPDATE: MIN_MESSAGE_SIZE
                preparedStatement.setLong(6, performanceAccumulator.getAvgMessageSize()); // UPDATE: AVG_MESSAGE_SIZE
                preparedStatement.setLong(7, performanceAccumulator.getMessageCounter()); // UPDATE: MESSAGE_COUNTER
                preparedStatement.setBytes(8, performanceAccumulator.getMetadata()); // UPDATE: METADATA

                preparedStatement.setBytes(9, performanceAccumulator.getHash()); // WHERE HASH =
                preparedStatement.setBytes(10, performanceAccumulator.getProcessingHash()); // AND PROCESSING_HASH =
                // Only rows with RETRY 0 are ever updated, although the select returns rows of
                // every RETRY value.
                preparedStatement.setInt(11, 0); // AND RETRY = 0
                preparedStatement.setInt(12, performanceAccumulator.getPeriodType().getPeriodTypeValue()); // AND PERIOD_TYPE =
                preparedStatement.setTimestamp(13, performanceAccumulator.getInterval().getBeginTimestamp()); // AND BEGIN_TIMESTAMP = ?
                preparedStatement.setTimestamp(14, performanceAccumulator.getInterval().getEndTimestamp()); // AND END_TIMESTAMP = ?

                // The update count is not checked. If no row matches the key, nothing changes and
                // the method returns normally.
                preparedStatement.executeUpdate();

                TRACE.debugT(SIGNATURE, "Updated Performance-Accumulator: {0}.", new Object[] {performanceAccumulator});

                // 4. Commit any changes to the database.
                if (!isGlobalTransaction) connection.commit();
            }
            catch (SQLException e)
            {
                // If anything failed then roll-back.
                try
                {
                    // If the rollback itself fails, its exception is thrown in place of the
                    // original one, and the original is neither logged nor attached.
                    if (!isGlobalTransaction) connection.rollback();
                }
                catch (SQLException eRollback)
                {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});

                    final ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }

                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

                final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            finally
            {
                // 5. Return the used resources holding the statement and the JDBC connection.
                if (null != preparedStatement) preparedStatement.close();
                // A failure in either close() here goes to the outer catch below, after any commit
                // has already happened.
                if (null != connection) connection.close();
            }
        }
        catch (SQLException e)
        {
            // If anything failed then roll-back.
            try
            {
                // This catch also receives failures from isGlobalTransaction() and from the closes
                // in the inner finally. The connection check skips the rollback when no connection
                // was obtained.
                if (null != connection && !isGlobalTransaction) connection.rollback();
            }
            catch (SQLException eRollback)
            {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});

                final ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback.getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }

            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});

            final ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + Integer.toString(e.getErrorCode()) + ". Message: " + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
    }

    // Deletes rows from XI_AF_PROF_PERF_AC, either for one exact period or for everything older than a cutoff. Each call opens and closes its own connection. Commit and rollback happen here only when isGlobalTransaction() reports no surrounding transaction. All SQL errors leave as ProfileException.



	/**
	 * Holds the transaction mode of the call currently running. It is overwritten at the start of
	 * each delete.
	 */

	/**
	 * Deletes the data from the table for the specific period and interval. All
	 * parameters have to be set.
	 *
	 * @throws ProfileException if a parameter is missing or there is a problem
	 *         with deleting data from the database.
	 */

	public void deletePerformanceAccumulator( final PeriodType pPeriodType,
			final Timestamp pBeginPeriod, final Timestamp pEndPeriod )
			throws ProfileException
		{

		final String SIGNATURE = "deletePerformanceAccumulator( PeriodType, Timestamp, Timestamp )";
		TRACE.debugT( SIGNATURE,
				"Entered with period type: {0}; beginPeriod: {1} and endPeriod: {2}.",
				new Object[] { pPeriodType, pBeginPeriod, pEndPeriod } );

		// All three arguments are checked before any connection is opened, so a null argument
		// never touches the database.
		if ( pPeriodType == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The period type value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The period type value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}
		/*** Begin period has to be set (not null) */
		if ( pBeginPeriod == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The begin period value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The begin period value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}
		/*** End period has to be set (not null) */
		if ( pEndPeriod == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The end period value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The end period value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}

		Connection connection = null;
		// A statement for deleting data:
		PreparedStatement preparedStatement = null;
		/*** SQL statement for delete the row from table XI_AF_PROF_PERF_AC */
		String strDeleteQuery = "DELETE FROM XI_AF_PROF_PERF_AC "
				+ "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP = ?)"
				+ " AND (END_TIMESTAMP = ?)";
		try
			{

			/*** Establish an connection to database */
			isGlobalTransaction = isGlobalTransaction();
			// isGlobalTransaction is read again on every call and kept in a field, so the rollback
			// and commit branches below and in the finally block use the value from this call.
			// Concurrent calls on one instance share that field.
			connection = getConnection();

			/*** Change the setting of auto_commit-mode */
			if ( !isGlobalTransaction )
				{
				// Outside a global transaction, auto-commit is switched off so the delete and its
				// commit or rollback form one local unit of work. Inside a global transaction the
				// connection's commit mode is left alone, and the enclosing transaction decides
				// the outcome.
				connection.setAutoCommit( false );
				}
			/*** Prepare query and assign parameter values */
			preparedStatement = connection.prepareStatement( strDeleteQuery );
			// The period type is stored as its integer value, not its name. Both overloads must
			// bind the same value for the deletes to match the same rows.
			preparedStatement.setInt( 1, pPeriodType.getPeriodTypeValue() );
			// Begin and end must both match exactly, so only rows of one stored interval are
			// removed. Zero matching rows is not an error.
			preparedStatement.setTimestamp( 2, pBeginPeriod );
			preparedStatement.setTimestamp( 3, pEndPeriod );

			/*** Delete the row(s) in the database table: "XI_AF_PROF_PERF_AC" */
			preparedStatement.executeUpdate();
			/*** Commit the statement */
			if ( !isGlobalTransaction )
				{
				// Only a local transaction is committed here. Under a global transaction the
				// deleted rows become final only when the surrounding transaction commits.
				connection.commit();
				}
			}
		catch ( SQLException sqlEx1 )
			{

			// If getConnection() itself threw, connection is still null here, and the rollback
			// call would throw a NullPointerException instead of a ProfileException.
			try
				{
				if ( !isGlobalTransaction )
					{
					connection.rollback();
					}
				}
			catch ( SQLException sqlEx2 )
				{
				TRACE.catching( SIGNATURE, sqlEx2 );
				final String INFO2 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO2,
						new Object[] { sqlEx2.getSQLState(),
								Integer.toString( sqlEx2.getErrorCode() ),
								sqlEx2.getLocalizedMessage(),
								sqlEx2.toString() } );
				// A failed rollback is reported in place of the original delete failure. sqlEx1 is
				// then neither traced nor attached as the cause.
				ProfileException isEx2 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx2.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx2.getErrorCode() )
						+ ". Message: " + sqlEx2.getLocalizedMessage()
						+ ". To-String: " + sqlEx2.toString(), sqlEx2 );

				TRACE.throwing( SIGNATURE, isEx2 );
				throw isEx2;
				}
			// The original SQLException is traced and wrapped as the cause, so callers only ever
			// see a ProfileException for database errors.
			TRACE.catching( SIGNATURE, sqlEx1 );
			final String INFO1 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO1, new Object[] {
					sqlEx1.getSQLState(),
					Integer.toString( sqlEx1.getErrorCode() ),
					sqlEx1.getLocalizedMessage(), sqlEx1.toString() } );
			ProfileException isEx1 = new ProfileException( "SQLException in Method: " + SIGNATURE
					+ ". SQL-State: " + sqlEx1.getSQLState() + ". Error-Code: "
					+ Integer.toString( sqlEx1.getErrorCode() ) + ". Message: "
					+ sqlEx1.getLocalizedMessage() + ". To-String: "
					+ sqlEx1.toString(), sqlEx1 );

			TRACE.throwing( SIGNATURE, isEx1 );
			throw isEx1;
			}
		finally
			{

			// This block runs after a successful commit as well as after a thrown
			// ProfileException. An exception raised here replaces whatever the try or catch block
			// was throwing.
			try
				{

				if ( preparedStatement != null )
					{
					// The statement is closed before its connection. If close() on the statement
					// throws, the connection.close() call below is skipped.
					preparedStatement.close();
					}
				if ( connection != null )
					{
					connection.close();
					}
				}
			catch ( SQLException sqlEx3 )
				{
				try
					{
					// This rollback runs only when closing failed. After a successful commit it
					// has nothing left to undo.
					if ( ( connection != null ) && !isGlobalTransaction )
						{
						connection.rollback();
						}
					}
				catch ( SQLException sqlEx4 )
					{
					TRACE.catching( SIGNATURE, sqlEx4 );
					final String INFO3 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
					TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO3,
							new Object[] { sqlEx4.getSQLState(),
									Integer.toString( sqlEx4.getErrorCode() ),
									sqlEx4.getLocalizedMessage(),
									sqlEx4.toString() } );
					ProfileException isEx4 = new ProfileException( "SQLException in Method: " + SIGNATURE
							+ ". SQL-State: " + sqlEx4.getSQLState()
							+ ". Error-Code: "
							+ Integer.toString( sqlEx4.getErrorCode() )
							+ ". Message: " + sqlEx4.getLocalizedMessage()
							+ ". To-String: " + sqlEx4.toString(), sqlEx4 );

					TRACE.throwing( SIGNATURE, isEx4 );
					throw isEx4;
					}
				TRACE.catching( SIGNATURE, sqlEx3 );
				final String INFO4 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO4,
						new Object[] { sqlEx3.getSQLState(),
								Integer.toString( sqlEx3.getErrorCode() ),
								sqlEx3.getLocalizedMessage(),
								sqlEx3.toString() } );
				// The exception from a failed close is thrown even when the delete itself was
				// committed, so a ProfileException does not prove that no rows were removed.
				ProfileException isEx3 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx3.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx3.getErrorCode() )
						+ ". Message: " + sqlEx3.getLocalizedMessage()
						+ ". To-String: " + sqlEx3.toString(), sqlEx3 );

				TRACE.throwing( SIGNATURE, isEx3 );
				throw isEx3;
				}

			}
		}

	/**
	 * Deletes the data from the table for the specific period type whose begin
	 * timestamp lies before the given one. All parameters have to be set.
	 *
	 * @throws ProfileException if a parameter is missing or there is a problem
	 *         with deleting data from the database.
	 */
	public void deletePerformanceAccumulator( final PeriodType pPeriodType,
			final Timestamp pBeginPeriod ) throws ProfileException
		{

		// This overload removes every row of the period type that began strictly before the
		// cutoff. For example, a cutoff of 00:00 on a given day removes a row beginning at 23:00
		// the day before but keeps one beginning at 00:00.
		final String SIGNATURE = "deletePerformanceAccumulator( PeriodType, Timestamp )";
		TRACE.debugT( SIGNATURE,
				"Entered with period type: {0} and beginPeriod: {1}.",
				new Object[] { pPeriodType, pBeginPeriod } );

		/*** Period type has to be set (not null) */
		if ( pPeriodType == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The period type value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The period type value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}
		/*** Begin period has to be set (not null) */
		if ( pBeginPeriod == null )
			{
			TRACE.errorT( SIGNATURE, Categories.IPROFILE,
					"The begin period value == NULL." );
			ProfileException isEx = new ProfileException( SIGNATURE
					+ ". The begin period value == NULL." );

			TRACE.throwing( SIGNATURE, isEx );
			throw isEx;
			}

		// The used connection to the database:
		Connection connection = null;
		// A statement for deleting data:
		PreparedStatement preparedStatement = null;
		/*** SQL statement for delete the row from table XI_AF_PROF_PERF_AC */
		String strDeleteQuery = "DELETE FROM XI_AF_PROF_PERF_AC "
				+ "WHERE (PERIOD_TYPE = ?) AND (BEGIN_TIMESTAMP < ?)";
		try
			{
			/*** Establish an connection to database */
			isGlobalTransaction = isGlobalTransaction();
			connection = getConnection();
			/*** Change the setting of auto_commit-mode */
			if ( !isGlobalTransaction )
				{
				connection.setAutoCommit( false );
				}
			preparedStatement = connection.prepareStatement( strDeleteQuery );
			preparedStatement.setInt( 1, pPeriodType.getPeriodTypeValue() );
			preparedStatement.setTimestamp( 2, pBeginPeriod );
			/*** Delete the row(s) in the database table: "XI_AF_PROF_PERF_AC" */
			preparedStatement.executeUpdate();
			/*** Commit the statement */
			if ( !isGlobalTransaction )
				{
				connection.commit();
				}
			}
		catch ( SQLException sqlEx1 )
			{

			// A null connection after a failed getConnection() would cause a NullPointerException
			// here as well.
			try
				{
				if ( !isGlobalTransaction )
					{
					connection.rollback();
					}
				}
			catch ( SQLException sqlEx2 )
				{
				TRACE.catching( SIGNATURE, sqlEx2 );
				final String INFO2 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO2,
						new Object[] { sqlEx2.getSQLState(),
								Integer.toString( sqlEx2.getErrorCode() ),
								sqlEx2.getLocalizedMessage(),
								sqlEx2.toString() } );
				ProfileException isEx2 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx2.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx2.getErrorCode() )
						+ ". Message: " + sqlEx2.getLocalizedMessage()
						+ ". To-String: " + sqlEx2.toString(), sqlEx2 );

				TRACE.throwing( SIGNATURE, isEx2 );
				throw isEx2;
				}
			TRACE.catching( SIGNATURE, sqlEx1 );
			final String INFO1 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
			TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO1, new Object[] {
					sqlEx1.getSQLState(),
					Integer.toString( sqlEx1.getErrorCode() ),
					sqlEx1.getLocalizedMessage(), sqlEx1.toString() } );
			ProfileException isEx1 = new ProfileException( "SQLException in Method: " + SIGNATURE
					+ ". SQL-State: " + sqlEx1.getSQLState() + ". Error-Code: "
					+ Integer.toString( sqlEx1.getErrorCode() ) + ". Message: "
					+ sqlEx1.getLocalizedMessage() + ". To-String: "
					+ sqlEx1.toString(), sqlEx1 );

			TRACE.throwing( SIGNATURE, isEx1 );
			throw isEx1;
			}
		finally
			{

			try
				{

				if ( preparedStatement != null )
					{
					preparedStatement.close();
					}
				if ( connection != null )
					{
					connection.close();
					}
				}
			catch ( SQLException sqlEx3 )
				{
				try
					{
					if ( ( connection != null ) && !isGlobalTransaction )
						{
						connection.rollback();
						}
					}
				catch ( SQLException sqlEx4 )
					{
					TRACE.catching( SIGNATURE, sqlEx4 );
					final String INFO3 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
					TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO3,
							new Object[] { sqlEx4.getSQLState(),
									Integer.toString( sqlEx4.getErrorCode() ),
									sqlEx4.getLocalizedMessage(),
									sqlEx4.toString() } );
					ProfileException isEx4 = new ProfileException( "SQLException in Method: " + SIGNATURE
							+ ". SQL-State: " + sqlEx4.getSQLState()
							+ ". Error-Code: "
							+ Integer.toString( sqlEx4.getErrorCode() )
							+ ". Message: " + sqlEx4.getLocalizedMessage()
							+ ". To-String: " + sqlEx4.toString(), sqlEx4 );

					TRACE.throwing( SIGNATURE, isEx4 );
					throw isEx4;
					}
				TRACE.catching( SIGNATURE, sqlEx3 );
				final String INFO4 = "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.";
				TRACE.errorT( SIGNATURE, Categories.IPROFILE, INFO4,
						new Object[] { sqlEx3.getSQLState(),
								Integer.toString( sqlEx3.getErrorCode() ),
								sqlEx3.getLocalizedMessage(),
								sqlEx3.toString() } );
				ProfileException isEx3 = new ProfileException( "SQLException in Method: " + SIGNATURE
						+ ". SQL-State: " + sqlEx3.getSQLState()
						+ ". Error-Code: "
						+ Integer.toString( sqlEx3.getErrorCode() )
						+ ". Message: " + sqlEx3.getLocalizedMessage()
						+ ". To-String: " + sqlEx3.toString(), sqlEx3 );

				TRACE.throwing( SIGNATURE, isEx3 );
				throw isEx3;
				}

			}
		}


	// Version Control System Revision value:
	
	
	/**
	 * Clean performance accumulation data. Executes delete directly in the Db.
     * @throws ProfileException
	 */
	public void cleanPerformanceAccumulator() throws ProfileException	{
		String SIGNATURE = "cleanPerformanceAccumulator()";
		TRACE.entering(SIGNATURE);

		TRACE.errorT(SIGNATURE, "Warning: Cleaning Performance Accumulation Data...");

		Connection connection = null;
		PreparedStatement preparedStatement = null;
		ProfileException profileException = null;

		try	{
			// Checked on each call and stored in the field, so toString reports the state seen by
			// the most recent operation.
			this.isGlobalTransaction = DataAccess.isGlobalTransaction();
			connection = this.getConnection();

			String query = "DELETE FROM XI_AF_PROF_PERF_AC";

			// Local mode only: autocommit is switched off so the delete is committed or rolled
			// back as one unit. Under a global transaction the connection's commit mode is left
			// untouched.
			if (!this.isGlobalTransaction)	{
				connection.setAutoCommit(false);
			}

			preparedStatement = connection.prepareStatement(query);
			preparedStatement.executeUpdate();

			if (!this.isGlobalTransaction)	{
				connection.commit();
			}
		}
		catch (SQLException e)	{
			// If the rollback itself fails, that failure is thrown and the original SQLException
			// is only lost, not traced.
			try {
				if (!this.isGlobalTransaction) {
					connection.rollback();
				}
			} catch (SQLException eRollback)	{
				TRACE.catching(SIGNATURE, eRollback);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{
						eRollback.getSQLState(),
						Integer.toString(eRollback.getErrorCode()),
						eRollback.getLocalizedMessage(),
						eRollback.toString()});

				profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". " +
					"SQL-State: " + eRollback.getSQLState() + ". " +
					"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
					"Message: " + eRollback.getLocalizedMessage() + ". " +
					"To-String: " + eRollback.toString(),
					eRollback);

				TRACE.throwing(SIGNATURE, profileException);
				throw profileException;
			}

			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{
					e.getSQLState(),
					Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(),
					e.toString()});

			profileException = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". " +
				"SQL-State: " + e.getSQLState() + ". " +
				"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
				"Message: " + e.getLocalizedMessage() + ". " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, profileException);
			throw profileException;
		}
		finally	{
			try {
				if (preparedStatement != null ) {
					preparedStatement.close();
				}

				if (connection != null)	{
					connection.close();
				}
			}
			catch (SQLException e)	{
				// Reached when closing the statement or connection fails; a rollback is still
				// tried in local mode, though the commit may already have happened.
				try {
					if (connection != null && !this.isGlobalTransaction) {
						connection.rollback();
					}
				} catch (SQLException eRollback)	{
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{
							eRollback.getSQLState(),
							Integer.toString(eRollback.getErrorCode()),
							eRollback.getLocalizedMessage(),
							eRollback.toString()});

					profileException = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". " +
						"SQL-State: " + eRollback.getSQLState() + ". " +
						"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
						"Message: " + eRollback.getLocalizedMessage() + ". " +
						"To-String: " + eRollback.toString(),
						eRollback);

					TRACE.throwing(SIGNATURE, profileException);
					throw profileException;
				}

				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{
						e.getSQLState(),
						Integer.toString(e.getErrorCode()),
						e.getLocalizedMessage(),
						e.toString()});

				profileException = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". " +
					"SQL-State: " + e.getSQLState() + ". " +
					"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
					"Message: " + e.getLocalizedMessage() + ". " +
					"To-String: " + e.toString(),
					e);

				TRACE.throwing(SIGNATURE, profileException);
				throw profileException;
			}
		}

		TRACE.exiting(SIGNATURE);
	}
	
	private Connection getConnection() throws ProfileException {
		return getConnection(false, false);
	}
	
	/**
	 * Reuses the cached connection unless it is null or closed. forceNewConnection only drops the
	 * reference; the old connection is not closed here.
	 */
	private Connection getConnection(boolean transactionlessConnection, boolean forceNewConnection) throws ProfileException {
		String SIGNATURE = "getConnection()";
		TRACE.entering(SIGNATURE);

		if (forceNewConnection) {
			this.databaseConnection = null;
		}
		
		try	{
			if (this.databaseConnection == null || this.databaseConnection.isClosed()) {
				TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Opening new database connection...");
				ConnectionManager dbConnectionManager = ConnectionManager.getInstance();
				
				// Both connection kinds share one cached field, so a reused connection may be of
				// the other kind than the flag asks for.
				if (transactionlessConnection) {
					this.databaseConnection = dbConnectionManager.getNoTXDBConnection();
				} else {
					this.databaseConnection = dbConnectionManager.getDBConnection();
				}
				
				// A null from the connection manager is turned into a ProfileException so callers
				// never receive a null connection.
				if (this.databaseConnection == null) {
					TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The connection == NULL. Couldn't get database connection.");
					ProfileException e = new ProfileException(SIGNATURE + ". The Connection == NULL. Couldn't get database connection.");
					TRACE.throwing(SIGNATURE, e);
					throw e;
				}
				
				TRACE.debugT(SIGNATURE, Categories.IPROFILE, "New database connection successfully opened.");
			} else {
				TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Reusing database connection.");
			}
		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
				new Object[]{
					e.getSQLState(),
					Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(),
					e.toString()});

			ProfileException ex = new ProfileException(
				"SQLException in Method: " + SIGNATURE + ". " +
				"SQL-State: " + e.getSQLState() + ". " +
				"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
				"Message: " + e.getLocalizedMessage() + ". " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} 

		TRACE.exiting(SIGNATURE);
		
		return this.databaseConnection;
	}
	
	
	/**
	 * Closes database connection.
	 * @return true if the database connection was closed; false if there was
	 * no open database connection or closing it threw an SQLException.
	 */
	public boolean closeConnection() {

		String SIGNATURE = "closeConnection()";
		TRACE.entering(SIGNATURE);

		// Returns false without touching anything when no connection was ever opened or it was
		// already released.
		if (this.databaseConnection == null) {
			return false;
		}
		
		try {
			if (this.databaseConnection.isClosed()) {
				this.databaseConnection = null;
				return false;
			}
			this.databaseConnection.close();
			TRACE.debugT(SIGNATURE, Categories.IPROFILE, "Database connection closed.");
		} catch (SQLException sqle) {
			TRACE.catching(SIGNATURE, sqle);
			TRACE.warningT(SIGNATURE, Categories.IPROFILE, "SQLException while closing database connection. Details: " + sqle.toString());
			return false;
		} finally {
			// The reference is dropped in every case, including a failed close, so the next
			// getConnection always opens a new connection.
			this.databaseConnection = null;
		}
		return true;
	}

	
	/**
	 * Returns whether a transaction is active through TxManager; the callers then leave commit and
	 * rollback to that transaction. Both transaction exception kinds are wrapped in
	 * ProfileException.
	 */
	private static boolean isGlobalTransaction() throws ProfileException
	{
		String SIGNATURE = "isGlobalTransaction()";

		boolean isGlobalTransaction = false;
		ProfileException profileException = null;

		try	{
			isGlobalTransaction = TxManager.isTxActive();
			return isGlobalTransaction;
		}
		catch (TxRollbackException e)	{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"TxRollbackException: thrown by any problem related to the TransactionManager: " +
				"Message: {0}; " +
				"To-String: {1}.",
				new Object[]{
					e.getLocalizedMessage(),
					e.toString()});

			profileException = new ProfileException(
				"TxRollbackException in Method: " + SIGNATURE + ". " +
				"Thrown by any problem related to the TransactionManager. " +
				"Message: " + e.getLocalizedMessage() + "; " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, profileException);
			throw profileException;
		}
		catch (TxException e)	{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"TxException: thrown by any problem related to the DataAccess: " +
				"Message: {0}; " +
				"To-String: {1}.",
				new Object[]{
					e.getLocalizedMessage(),
					e.toString()});

			profileException = new ProfileException(
				"TxException in Method: " + SIGNATURE + ". " +
				"Thrown by any problem related to the DataAccess. " +
				"Message: " + e.getLocalizedMessage() + "; " +
				"To-String: " + e.toString(),
				e);

			TRACE.throwing(SIGNATURE, profileException);
			throw profileException;
		}
	}

	@Override
	public String toString()
	{
		return "Global transaction: " + new Boolean(this.isGlobalTransaction).toString();
	}
	
	/**
	 * Synchronizes cached statistics data with the database for messages in a non-final state.
	 *  
	 * @return a list of updated cache entries
	 */
	public ArrayList synchronizeProfileCachWithDatabase() throws ProfileException{
		String SIGNATURE = "synchronizeProfileCachWithDatabase()";
		TRACE.entering(SIGNATURE);
		
		ArrayList updatedEntries = new ArrayList();
		// A time range of 0 and a single batch; if more than MAX_MESS_SIZE entries are stale, only
		// the first batch is handled and a warning is traced.
		updatedEntries = synchronizeProfileCachWithDatabase(0, false);
		TRACE.exiting(SIGNATURE);
		return updatedEntries;
	}
	
	/**
	 * Synchronizes cached statistics data with the database for messages in a non-final state,
	 * in batches of at most 1000000 entries.
	 * @param syncStatisticsLastMinutes time range passed on to the selection of the cache entries to check
	 * @param isSyncAllAndReturnOnlyMax_Mess_Size_InResult  if true, batches are processed until a batch is
	 *        not full, and only the entries updated in the last batch are returned;
	 *        if false, only one batch is processed and a warning is traced when it is full
	 * @return a list of updated cache entries
	 */
	public ArrayList synchronizeProfileCachWithDatabase(long syncStatisticsLastMinutes, boolean isSyncAllAndReturnOnlyMax_Mess_Size_InResult) throws ProfileException{
		String SIGNATURE = "synchronizeProfileCachWithDatabase(long syncStatisticsLastMinutes)";
		TRACE.entering(SIGNATURE, new Object[]{syncStatisticsLastMinutes + " milliseconds "});

		// Upper bound on entries selected per pass; a batch of exactly this size is taken to mean
		// more entries may remain.
		int MAX_MESS_SIZE = 1000000;
		Connection connection = null;
		// These statements are never assigned in this method, so the null checks in the finally
		// block always skip them here; the helpers get them only as parameters.
		PreparedStatement selectProfCacheStatement = null;
		PreparedStatement selectDatabaseStatement = null;
		PreparedStatement updateProfCacheStatement = null;
		ArrayList updatedEntries = null;
		// Kept outside the loop because the loop condition and the warning after it read the size
		// of the last batch; if a selection returns null, the previous batch's size stays in
		// place.
		int profCacheEntriesToCheckSize = 0; 
		int totalCountOfUpdatedEntries = 0;
		int totalCountOfEntriesForUpdate = 0;
		long duration, startTime = System.currentTimeMillis();
		String txtResult = "";
		
		// Each pass commits its own batch before the next selection, so a failure in a later pass
		// rolls back only that pass and leaves earlier batches committed.
		TRACE.infoT(SIGNATURE, "Start message sync!");
		do {
			// A fresh list each pass means the returned list holds only the last batch's updates,
			// while the running totals below count every batch.
			updatedEntries = new ArrayList();
	
			try	{
				this.isGlobalTransaction = DataAccess.isGlobalTransaction();
				connection = this.getConnection();
	
				if(!this.isGlobalTransaction)	{
					connection.setAutoCommit(false);
				}
				
				LinkedList profCacheEntriesToCheck = selectMessagesInNonFinalState(connection, 
																						selectProfCacheStatement, 
																						syncStatisticsLastMinutes, 
																						MAX_MESS_SIZE);
				
				if (profCacheEntriesToCheck != null) {
					profCacheEntriesToCheckSize = profCacheEntriesToCheck.size();
					ArrayList entriesForUpdate = getMessagesWithInconsistentStatus(profCacheEntriesToCheck, 
																						connection, 
																						selectDatabaseStatement);
					if (entriesForUpdate != null) {
						updateInconsistentMessages(entriesForUpdate, 
													updatedEntries,
													connection,
													updateProfCacheStatement);
						
						totalCountOfUpdatedEntries += updatedEntries.size();
						totalCountOfEntriesForUpdate += entriesForUpdate.size();
					} else {
						TRACE.errorT(SIGNATURE, "entriesForUpdate is null!");
					}
				} else {
					TRACE.errorT(SIGNATURE, "profCacheEntriesToCheck is null!");
				}
				
				// Inside a global transaction the commit is left to the transaction owner; the
				// batch is then not committed per pass.
				if(!this.isGlobalTransaction)	{
					connection.commit();
				}
			}
			catch (SQLException sqle)	{
				// Clearing here keeps a half-applied batch out of the caller's result even though
				// the exception is thrown anyway.
				updatedEntries.clear();
				try {
					if (!this.isGlobalTransaction) {
						connection.rollback();
					}
				} catch (SQLException eRollback)	{
					TRACE.catching(SIGNATURE, eRollback);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{
							eRollback.getSQLState(),
							Integer.toString(eRollback.getErrorCode()),
							eRollback.getLocalizedMessage(),
							eRollback.toString()});
		
					ProfileException exRollback = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". " +
						"SQL-State: " + eRollback.getSQLState() + ". " +
						"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
						"Message: " + eRollback.getLocalizedMessage() + ". " +
						"To-String: " + eRollback.toString(),
						eRollback);
			
					TRACE.throwing(SIGNATURE, exRollback);
					throw exRollback;
				}
				
				TRACE.catching(SIGNATURE, sqle);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE,
					"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
					new Object[]{sqle.getSQLState(),
						Integer.toString(sqle.getErrorCode()),
						sqle.getLocalizedMessage(),
						sqle.toString()});
			
				ProfileException ex = new ProfileException(
					"SQLException in Method: " + SIGNATURE + ". " +
					"SQL-State: " + sqle.getSQLState() + ". " +
					"Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". " +
					"Message: " + sqle.getLocalizedMessage() + ". " +
					"To-String: " + sqle.toString(),
					sqle);
			
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			finally	{
				try {
					if (selectProfCacheStatement != null)	{
						selectProfCacheStatement.close();
					}
					if (selectDatabaseStatement != null)	{
						selectDatabaseStatement.close();
					}
					if (updateProfCacheStatement != null)	{
						updateProfCacheStatement.close();
					}
					// Closing the connection here makes getConnection open a new one on the next
					// pass, because it checks isClosed before reusing.
					if (connection != null)	{
						connection.close();
					}
				}
				catch (SQLException e)	{
					// A failure while closing statements or the connection discards this batch's
					// result and rolls back when the transaction is local, even though the commit
					// above may already have run.
					updatedEntries.clear();
					try {
						if (connection != null && !this.isGlobalTransaction)	{
							connection.rollback();
						}
					} catch (SQLException eRollback)	{
						TRACE.catching(SIGNATURE, eRollback);
						TRACE.errorT(SIGNATURE, Categories.IPROFILE,
							"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
							new Object[]{
								eRollback.getSQLState(),
								Integer.toString(eRollback.getErrorCode()),
								eRollback.getLocalizedMessage(),
								eRollback.toString()});
			
						ProfileException exRollback = new ProfileException(
							"SQLException in Method: " + SIGNATURE + ". " +
							"SQL-State: " + eRollback.getSQLState() + ". " +
							"Error-Code: " + Integer.toString(eRollback.getErrorCode()) + ". " +
							"Message: " + eRollback.getLocalizedMessage() + ". " +
							"To-String: " + eRollback.toString(),
							eRollback);
				
						TRACE.throwing(SIGNATURE, exRollback);
						throw exRollback;
					}
	
					TRACE.catching(SIGNATURE, e);
					TRACE.errorT(SIGNATURE, Categories.IPROFILE,
						"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
						new Object[]{e.getSQLState(),
							Integer.toString(e.getErrorCode()),
							e.getLocalizedMessage(),
							e.toString()});
			
					ProfileException ex = new ProfileException(
						"SQLException in Method: " + SIGNATURE + ". " +
						"SQL-State: " + e.getSQLState() + ". " +
						"Error-Code: " + Integer.toString(e.getErrorCode()) + ". " +
						"Message: " + e.getLocalizedMessage() + ". " +
						"To-String: " + e.toString(),
						e);
			
					TRACE.throwing(SIGNATURE, ex);
					throw ex;
				}
			}
		} while (isSyncAllAndReturnOnlyMax_Mess_Size_InResult && profCacheEntriesToCheckSize==MAX_MESS_SIZE) ;
		// In single-batch mode a full batch means entries may have been left unsynchronized, so
		// the caller is told to run the sync again.
		if (!isSyncAllAndReturnOnlyMax_Mess_Size_InResult && profCacheEntriesToCheckSize==MAX_MESS_SIZE) {
			TRACE.warningT(SIGNATURE, "Too many entries in the Message Overview cache data are out-of sync with the PI " +
					"messages in the database. Synchronization will only update the first " + MAX_MESS_SIZE + " " +
					"entries in the cache. Please execute synchronization again to process remaining entries."); 
		} 
		
		duration = System.currentTimeMillis() - startTime;
		String updatedEntriesInResultSize = updatedEntries != null ? String.valueOf(updatedEntries.size()) : "null";
		txtResult = totalCountOfEntriesForUpdate + " messages for update  ; " + 
					totalCountOfUpdatedEntries + " updated messages ; " + 
					updatedEntriesInResultSize + " updated messages returns the method" + 
					" ; duration of the method " + duration + " milliseconds!"; 
		TRACE.infoT(SIGNATURE, txtResult);
		TRACE.exiting(SIGNATURE, new Object[]{txtResult});
		return updatedEntries;
	}


    /**
     * Selects up to MAX_MESS_SIZE profile-cache entries whose status is neither DLVD nor FAIL. A
     * positive syncStatisticsLastMinutes restricts the result to a SENT_RECV_TIME window ending
     * now; zero or less selects all such entries. The statement parameter is overwritten and
     * closed here, so the caller's reference is not used.
     */
    private LinkedList selectMessagesInNonFinalState(Connection connection, PreparedStatement selectProfCacheStatement, long syncStatisticsLastMinutes, int MAX_MESS_SIZE) throws SQLException {
        final String SIGNATURE =
            "selectMessagesInNonFinalState ( Connection connection ," +
            "PreparedStatement selectProfCacheStatement , " +
            "                                long syncStatisticsLastMinutes , int MAX_MESS_SIZE )";

        String selectQueryProfCache = " SELECT MSG_ID, DIRECTION, STATUS , TRANS_DELV_TIME FROM XI_AF_PROF_CACHE " +
                " WHERE (STATUS <> 'DLVD') AND (STATUS <> 'FAIL')";

        // The parameter placeholders are appended only with a positive window, and binding must
        // follow the same condition or the parameter count would not match.
        if (syncStatisticsLastMinutes > 0) {
            selectQueryProfCache = selectQueryProfCache + " AND  SENT_RECV_TIME >=? AND SENT_RECV_TIME <=?";
        }
        selectProfCacheStatement = connection.prepareStatement(selectQueryProfCache);
        if (syncStatisticsLastMinutes > 0) {
            long now = System.currentTimeMillis();
            // The subtraction is in raw milliseconds, so a value of 5 reaches back 5 ms, not 5
            // minutes; the lower bound is now minus syncStatisticsLastMinutes as given.
            java.sql.Timestamp fromTime = new java.sql.Timestamp(now - syncStatisticsLastMinutes);
            java.sql.Timestamp toTime = new java.sql.Timestamp(now);
            // the time range is bound in UTC
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            selectProfCacheStatement.setTimestamp(1, fromTime, cal);
            selectProfCacheStatement.setTimestamp(2, toTime, cal);
            TRACE.debugT(SIGNATURE, "Selecting not aggregated Messages data from ProfileCache processed from : " + fromTime + " to " + toTime);
        } else {
            TRACE.debugT(SIGNATURE, "Selecting all not aggregated Messages data from ProfileCache...");
        }
        long startSelectProfCacheExecuteQueryTime = System.currentTimeMillis();
        ResultSet selectResultProfCache = selectProfCacheStatement.executeQuery();
        long selectProfCacheQueryExecutionTime = (System.currentTimeMillis() - startSelectProfCacheExecuteQueryTime);
        TRACE.infoT(SIGNATURE, "In " + selectProfCacheQueryExecutionTime  + " milliseconds executed query : " + selectQueryProfCache);

        String msgId;
        String direction;
        String status;
        java.sql.Timestamp transDelvTime;
        ProfCacheEntry newEntry;
        LinkedList profCacheEntriesToCheck = new LinkedList() ;
        //Select data from profile cache
        while ((profCacheEntriesToCheck.size() < MAX_MESS_SIZE) && selectResultProfCache.next()) {
            msgId = selectResultProfCache.getString(1);
            direction = selectResultProfCache.getString(2);
            status = selectResultProfCache.getString(3);
            transDelvTime = selectResultProfCache.getTimestamp(4);
            // Rows without id, direction or status are skipped and do not count toward
            // MAX_MESS_SIZE.
            if ((msgId != null) && (direction != null) && (status != null)) {
                // The old status is the cache's current status; the new status stays null until
                // the comparison against BC_MSG sets it.
                newEntry = new ProfCacheEntry(msgId, direction, status, null, transDelvTime);
                profCacheEntriesToCheck.add(newEntry);
            }
        }
        // The result set and statement are closed only on the normal path; an SQLException thrown
        // earlier leaves them open.
        selectResultProfCache.close();
        selectProfCacheStatement.close();
        selectProfCacheStatement = null;
        String profCacheEntriesToCheckSize = (profCacheEntriesToCheck != null ? Integer.toString(profCacheEntriesToCheck.size()) : "null");
        TRACE.infoT(SIGNATURE, profCacheEntriesToCheckSize + " messages with non-final status selected.");
        return profCacheEntriesToCheck;
    }

    /**
     * Compares each cache entry with BC_MSG by MSG_ID and DIRECTION and returns those whose cache
     * status must change. A null list is traced as an error and yields an empty result.
     */
    private ArrayList getMessagesWithInconsistentStatus(LinkedList profCacheEntriesToCheck, Connection connection, PreparedStatement selectDatabaseStatement) throws SQLException {
        final String SIGNATURE =
            "getMessagesWithInconsistentStatus(LinkedList profCacheEntriesToCheck ," +
            "Connection connection ," +
            "PreparedStatement selectDatabaseStatement)";
        ArrayList entriesForUpdate = new ArrayList();

        String selectQueryDatabase = "SELECT STATUS FROM BC_MSG WHERE (MSG_ID = ?)" +
                                     " AND (DIRECTION = ?)";
        String dbStatus;

        if (profCacheEntriesToCheck != null) {
            TRACE.debugT(SIGNATURE,(profCacheEntriesToCheck.size() + " entries selected."));
            TRACE.debugT(SIGNATURE,"Comparing with Messages in the database...");
            selectDatabaseStatement = connection.prepareStatement(selectQueryDatabase);
            ProfCacheEntry currEntry;
            long startCheckMsgStatus = System.currentTimeMillis();

            // Entries are removed from the front, so the caller's list is empty afterwards; each
            // entry ends up either dropped or in the returned list.
            while (!profCacheEntriesToCheck.isEmpty()) {
                currEntry = (ProfCacheEntry) profCacheEntriesToCheck.removeFirst();
                selectDatabaseStatement.setString(1, currEntry.msgId);
                selectDatabaseStatement.setString(2, currEntry.direction);
                ResultSet selectResultDatabase = selectDatabaseStatement.executeQuery();

                // Only the first matching row in BC_MSG is looked at.
                if (selectResultDatabase.next()) {
                    dbStatus = selectResultDatabase.getString(1);
                    // A null database status leaves the entry unchanged; only a differing non-null
                    // status queues an update.
                    if ((dbStatus != null) && (!dbStatus.equals(currEntry.oldStatus))) {
                        TRACE.warningT(SIGNATURE,"Found Message in message overview cache with different status." +
                                           "The status will be updated. MsgID: " + currEntry.msgId +
                                           "; Direction: " + currEntry.direction + "; old status: " + currEntry.oldStatus +
                                           "; new status: " + dbStatus);
                        // to save some performance the API call is conditioned by tracelevel.
                        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                            // The message key is built as "msgId(direction)", the form
                            // getMessageKeyFromMessageKeyString parses.
                            Audit.addAuditLogEntry(
                                                   MessageKey.getMessageKeyFromMessageKeyString
                                                   (currEntry.msgId + "(" + currEntry.direction + ")"),
                                                   AuditLogStatus.WARNING,
                                                   "Found Message with different status. The status will be updated. Message id: {0}; Direction {1} Old status: {2}; New status: {3}",
                                                   new Object[] { currEntry.msgId, currEntry.direction, currEntry.oldStatus, dbStatus });
                        }

                        currEntry.newStatus = dbStatus;
                        entriesForUpdate.add(currEntry);

                    }
                } else { // there is no entry for this message in the message table - set DELIVERED status for the message overview
                    currEntry.newStatus = MessageStatus.DELIVERED.toString();
                    entriesForUpdate.add(currEntry);
                    TRACE.warningT(SIGNATURE,"Message not found in database. It is set to a final status for the Message Overview. MsgID: " +
                                   currEntry.msgId + "; Direction: " + currEntry.direction + "; old status: " +
                                   currEntry.oldStatus + "; New status: " + currEntry.newStatus);
                    
                    if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                        Audit.addAuditLogEntry(
                                               MessageKey.getMessageKeyFromMessageKeyString(currEntry.msgId + "("+currEntry.direction+")"),
                                               AuditLogStatus.WARNING,
                                               "Message not found in database. It is set to a final status for the Message Overview. Message id: {0}; Direction {1} Old status: {2}; New status: {3}",
                                               new Object[] { currEntry.msgId, currEntry.direction, currEntry.oldStatus, currEntry.newStatus });
                    }
                }
                selectResultDatabase.close();
            }
            selectDatabaseStatement.close();
            selectDatabaseStatement = null;

            long checkMsgStatusTime = System.currentTimeMillis() - startCheckMsgStatus;
            TRACE.infoT(SIGNATURE,entriesForUpdate.size() + " messages with different status found in " +
                         checkMsgStatusTime + " milliseconds.");
        } else {
            TRACE.errorT(SIGNATURE,"profCacheEntriesToCheck is null!");
        }
        return entriesForUpdate;
    }

    /**
     * Writes the new status for each queued entry and appends those actually changed to
     * updatedEntries. A null updatedEntries is replaced by a local list, so the caller then gets
     * no results back.
     */
    private void updateInconsistentMessages(ArrayList entriesForUpdate, ArrayList updatedEntries , Connection connection, PreparedStatement updateProfCacheStatement) throws SQLException{
        final String SIGNATURE =
            "updateInconsistentMessages(ArrayList entriesForUpdate ," +
            "ArrayList updatedEntries , Connection connection , PreparedStatement updateProfCacheStatement )";
        String updateQueryProfCache = " UPDATE XI_AF_PROF_CACHE  SET STATUS = ? ," +
                " TRANS_DELV_TIME = ? "+
            " WHERE (MSG_ID = ?) AND (DIRECTION = ?) AND (TRANS_DELV_TIME=?)";
        if (entriesForUpdate != null) {
        	// Replacing a null list here keeps the add and the size in the trace from throwing.
        	updatedEntries = (updatedEntries == null ?  new ArrayList() : updatedEntries);
            updateProfCacheStatement = connection.prepareStatement(updateQueryProfCache);
            ProfCacheEntry currEntry;
            Iterator iter;
            iter = entriesForUpdate.iterator();
            int numberOfUpdatedEntries;
            long startUpdateMsgStatus = System.currentTimeMillis();

            TRACE.debugT(SIGNATURE, "Updating " + entriesForUpdate.size() + " entries in ProfileCash.");
            while (iter.hasNext()) {
                currEntry = (ProfCacheEntry) iter.next();
                updateProfCacheStatement.setString(1,currEntry.newStatus);
                // The delivery time is reset to the moment of the update, so a second run compares
                // against this new value rather than the selected one.
                updateProfCacheStatement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                updateProfCacheStatement.setString(3,currEntry.msgId);
                updateProfCacheStatement.setString(4,currEntry.direction);
                updateProfCacheStatement.setTimestamp(5,currEntry.transDelvTime);
                numberOfUpdatedEntries = updateProfCacheStatement.executeUpdate() ;
                if (numberOfUpdatedEntries > 0)
                	updatedEntries.add(currEntry);
                else
	                TRACE.warningT(SIGNATURE, "The message status is not updated," +
	                		"it is possible the status to be already updated by other application . " + currEntry);
            }
            long updateMsgStatusTime = System.currentTimeMillis() - startUpdateMsgStatus;
            TRACE.infoT(SIGNATURE, "Messages for update: " + entriesForUpdate.size() + " ; " +
            		"Updated " + updatedEntries.size() + " messages in ProfileCash in "
                        + updateMsgStatusTime + " milliseconds.");
            updateProfCacheStatement.close();
            updateProfCacheStatement = null;
       } else {
            TRACE.errorT(SIGNATURE, "entriesForUpdate is null!");
        }
    }

    /**
     * Cleans the profile accumulation data and the profile cache.
     * @throws ProfileException
     */
    public void cleanProfileData() throws ProfileException {
        final String SIGNATURE = "cleanProfileData()";
        TRACE.entering(SIGNATURE);

        cleanProfileAccumulator();
        TRACE.debugT(SIGNATURE, "Cleaned Profile accumulation data.", new Object[0]);

        cleanProfileCache();
        TRACE.debugT(SIGNATURE, "Cleaned Profile cache.", new Object[0]);

        TRACE.exiting(SIGNATURE);
    }


  /**
   * Constant, Instantiation of Trace Functionality.
   */

  /** Status indicating if the current transaction is a global transaction.
   *  <code>true</code>: Global transaction
   *  <code>false</code>: Local transaction
   */

  // ===============================================================================
  // restoreProfileCachFromDatabase
  // ===============================================================================
  /**
   * This method reads the messages out of the bc_msg table and inserts
   * it into the profile cache.
   *
   * @throws ProfileException
   * @return long Number of messages added.
   */
  public long restoreProfileCachFromDatabase() throws ProfileException {

    // specifies constant
    // $JL-STATIC$
    final String SIGNATURE = "restoreProfileCachFromDatabase()";
    // $JL-EXEC$

    TRACE.entering(SIGNATURE);

    long numberOfMessages = 0;

    int BATCH_SIZE = 5000;

    Connection connection = null;

    PreparedStatement selectStatement = null;

    TransactionTicket transactionTicket = null;

    // A separate DataAccess instance is used for the inserts, so they run on their own connection
    // and not on the one reading BC_MSG.
    DataAccess subDataAccess = DataAccess.getDataAccess();

    // hold reference to Api Access
    APIAccess apiAccess = null;

    // retrieve reference to APIAccess
    try {
      // Without APIAccess no StatusCollectorData can be built, so the method fails before opening
      // any connection.
      apiAccess = APIAccessFactory.getAPIAccess();
    } catch (MessagingException me) {
      // trace caught exception
      TRACE.catching(SIGNATURE, me);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "Error while retrieving reference to APIAccess. Details: {0}.",
              new Object[] { me.toString() });

      ProfileException ex = new ProfileException(
          "Exception in Method: restoreProfileCachFromDatabase(). "
              + "Error while retrieving reference to APIAccess. Details: "
              + me.toString(), me);

      TRACE.throwing(SIGNATURE, ex);

      throw ex;
    }

    try {
      /**
       * Get information if there is a global transaction open or not, to be
       * able to commit or rollback the connection if necessary.
       */
      this.isGlobalTransaction = isGlobalTransaction();

      // open connection to database
      connection = this.getConnection();

      // Auto-commit is only turned off when no global transaction is running. Otherwise commit and
      // rollback are left to whoever owns the global transaction.
      if (!this.isGlobalTransaction) {
        connection.setAutoCommit(false);
      }

      //@formatter:off
      String selectMessageQuery = 
          "SELECT MSG_ID, DIRECTION, CONN_NAME, MSG_TYPE, " +
          "STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_PARTY_NAME, " + 
          "FROM_PARTY_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, " +
          "FROM_SERVICE_NAME, FROM_SERVICE_TYPE, " + 
          "ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, " +
          "SENT_RECV_TIME, TRAN_DELV_TIME, SCENARIO_ID " +
          "FROM BC_MSG"; 
      //@formatter:on

      selectStatement = connection.prepareStatement(selectMessageQuery);

      ResultSet selectResult = selectStatement.executeQuery();

      TRACE.debugT(SIGNATURE, "executed query : " + selectMessageQuery);

      ArrayList<Key2Value> entriesToAdd = new ArrayList<Key2Value>(BATCH_SIZE);

      // Reads the result set in chunks of at most BATCH_SIZE rows, and each chunk is inserted
      // under its own transaction level. The loop repeats only while the previous chunk was
      // exactly full. Example: 12000 rows give chunks of 5000, 5000 and 2000, and the short last
      // chunk ends the loop. A row count that is an exact multiple, such as 10000, costs one more
      // pass that reads nothing and inserts nothing.
      do {

        entriesToAdd.clear();
        // iteration is bulked in groups of 'BATCH_SIZE'
        while (entriesToAdd.size() < BATCH_SIZE && selectResult.next()) {

          String msgID = selectResult.getString(1);
          String direction = selectResult.getString(2);
          String connectionName = selectResult.getString(3);
          String messageType = selectResult.getString(4);
          String status = selectResult.getString(5);
          String receiverPartyName = selectResult.getString(6);
          String receiverPartyType = selectResult.getString(7);
          String senderPartyName = selectResult.getString(8);
          String senderPartyType = selectResult.getString(9);
          String receiverServiceName = selectResult.getString(10);
          String receiverServiceType = selectResult.getString(11);
          String senderServiceName = selectResult.getString(12);
          String senderServiceType = selectResult.getString(13);
          String actionName = selectResult.getString(14);
          String actionType = selectResult.getString(15);
          String deliverySemantics = selectResult.getString(16);
          Timestamp sentRecvTime = selectResult.getTimestamp(17);
          Timestamp transDelvTime = selectResult.getTimestamp(18);
          // A row without a delivery time gets the current time. The sent/received time below has
          // no such default, so a null SENT_RECV_TIME fails on getTime().
          if(transDelvTime == null) {
            transDelvTime = new Timestamp(System.currentTimeMillis());  
          }
          String scenarioIdentitifer = selectResult.getString(19);

          MessageKey messageKey = new MessageKey(msgID, MessageDirection
              .valueOf(direction));

          // The STATUS column is passed for both status arguments. Every text column must match a
          // constant name of its enum, or valueOf throws an unchecked exception that none of the
          // catch blocks below handles.
          StatusCollectorData scd = apiAccess.createStatusCollectorData(
              new Party(senderPartyName, senderPartyType), new Service(
                  senderServiceName, senderServiceType), new Party(
                  receiverPartyName, receiverPartyType), new Service(
                  receiverServiceName, receiverServiceType), new Action(
                  actionName, actionType), MessageStatus.valueOf(status),
              MessageStatus.valueOf(status), connectionName,
              DeliverySemantics.valueOf(deliverySemantics), messageType,
              transDelvTime.getTime(), sentRecvTime.getTime(),
              scenarioIdentitifer, false);

          Key2Value pair = new Key2Value(messageKey, scd);

          entriesToAdd.add(pair);
        }

        if (entriesToAdd.size() > 0) {
          TRACE.debugT(SIGNATURE, Categories.IPROFILE,
              "entriesToAdd.size(): " + entriesToAdd.size());

          // $JL-POOL_LEAK$
          transactionTicket = TxManager.required();

          int i = 0;

          // process messages
          Iterator iter = entriesToAdd.iterator();
          while (iter.hasNext()) {
            Key2Value element = (Key2Value) iter.next();

            MessageKey messageKey = (MessageKey) element.getKey();
            StatusCollectorData statusCollectorData =
                (StatusCollectorData) element.getValue();

            // create profile hash object
            ProfileHashObject profileHash =
                new ProfileHashObject(messageKey, statusCollectorData, false);

            // add profile hash object to in-memory cache
            ProfileHashCache.getInstance().addProfileHash(profileHash);

            // create profile cache object
            ProfileCacheObject profileCache =
                new ProfileCacheObject(messageKey, statusCollectorData,
                    profileHash);

            try {
              TRACE.debugT(SIGNATURE, Categories.IPROFILE,
                  "Inserting message in profile cache: "
                      + messageKey.toString());

              // insert profile cache object into database
              subDataAccess.insertProfileCache(profileCache);

            } catch (ProfileException pe) {
              // Only a duplicate key is tolerated: that message is already in the profile cache,
              // so it is logged and still counted. Any other cause aborts the whole restore and
              // leaves the current transaction level open for the finally block.
              Throwable throwable = pe._getThrowable();

              if (throwable instanceof DuplicateKeyException) {
                // the message is already in the profile cache

                TRACE.debugT(SIGNATURE, Categories.IPROFILE,
                    "Message already in profile cache: "
                        + messageKey.toString());
              } else {
                // trace caught exception
                TRACE.catching(SIGNATURE, pe);

                TRACE
                    .errorT(
                        SIGNATURE,
                        Categories.IPROFILE,
                        "ProfileException: thrown by any problem related to the DataAccess: Message: {0}.",
                        new Object[] { pe.toString() });

                // rethrow this exception for further handling 
                throw pe;
              }
            }

            // Counts messages that are new and also ones already present, so the return value is
            // the number of rows handled, not the number of rows inserted.
            numberOfMessages++;

            i++;
          }

          // Commits and releases each batch's level as soon as the batch is done. The field is
          // then set to null so the finally block does not release the same ticket twice.
          if (transactionTicket != null) {
            TxManager.commitLevel(transactionTicket);
            // free the ticket => goto TxLevelReleasd
            TxManager.leaveLevel(transactionTicket);
            transactionTicket = null;
          }

          TRACE.debugT(SIGNATURE, Categories.IPROFILE,
              "Number of processed entries: " + i);
        }
      } while (entriesToAdd.size() == BATCH_SIZE);

      // The local commit runs once, after all batches, for the connection that ran the select. The
      // batch inserts go through subDataAccess and are committed by the TxManager levels.
      if (!this.isGlobalTransaction) {
        connection.commit();
      }

    } catch (SQLException sqle) { // SQL exception
      try {
        // Rolls back only the local transaction. If that rollback itself fails, its error is
        // thrown in place of the original SQLException.
        if (!this.isGlobalTransaction) {
          connection.rollback();
        }
      } catch (SQLException eRollback) {
        // trace caught exception
        TRACE.catching(SIGNATURE, eRollback);

        TRACE
            .errorT(
                SIGNATURE,
                Categories.IPROFILE,
                "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                new Object[] { eRollback.getSQLState(),
                    Integer.toString(eRollback.getErrorCode()),
                    eRollback.getLocalizedMessage(), eRollback.toString() });

        ProfileException exRollback = new ProfileException(
            "SQLException in Method: restoreProfileCachFromDatabase(). "
                + "SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
                + Integer.toString(eRollback.getErrorCode()) + ". Message: "
                + eRollback.getLocalizedMessage() + ". To-String: "
                + eRollback.toString(), eRollback);

        TRACE.throwing(SIGNATURE, exRollback);

        throw exRollback;
      }

      // trace caught exception
      TRACE.catching(SIGNATURE, sqle);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
              new Object[] { sqle.getSQLState(),
                  Integer.toString(sqle.getErrorCode()),
                  sqle.getLocalizedMessage(), sqle.toString() });

      ProfileException ex = new ProfileException(
          "SQLException in Method: restoreProfileCachFromDatabase(). "
              + "SQL-State: " + sqle.getSQLState() + ". Error-Code: "
              + Integer.toString(sqle.getErrorCode()) + ". Message: "
              + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(),
          sqle);

      TRACE.throwing(SIGNATURE, ex);

      throw ex;
    } catch (TxRollbackException txre) {
      // trace caught exception
      TRACE.catching(SIGNATURE, txre);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}",
              new Object[] { txre.toString() });
    } catch (TxException txe) {
      // trace caught exception
      TRACE.catching(SIGNATURE, txe);

      TRACE
          .errorT(
              SIGNATURE,
              Categories.IPROFILE,
              "TxException: Database transaction manager has encountered an unexpected error. Details: {0}",
              new Object[] { txe.toString() });

      ProfileException pe = new ProfileException(
          "TxException in method restoreProfileCachFromDatabase(). "
              + "Database transaction manager has encountered an unexpected error. Details: "
              + txe.toString(), txe);

      TRACE.throwing(SIGNATURE, pe);

      throw pe;
    } // catch end

    finally { // prepare exiting this method

      // close the connection held by the sub data access object
      if (subDataAccess != null) {
        // Closes the connection that subDataAccess used for the inserts, separately from the
        // select connection closed below.
        subDataAccess.closeConnection();
      }

      // free the ticket => goto TxLevelReleasd
      // in error case
      if (transactionTicket != null) {
        try {
          // Runs only when a batch failed between opening its level and committing it. Releasing
          // the level here lets its work roll back. A failure to release is logged only, so the
          // exception that is already propagating is kept.
          TxManager.leaveLevel(transactionTicket);
        } catch (TxException txe) {
          // trace caught exception
          TRACE.catching(SIGNATURE, txe);

          TRACE
              .errorT(
                  SIGNATURE,
                  Categories.IPROFILE,
                  "TxException: Database transaction manager has encountered an unexpected error. Details: {0}",
                  new Object[] { txe.toString() });
        }
      }

      try {
        // close the statement
        if (selectStatement != null) {
          // If closing the statement fails, the local transaction is rolled back even after a
          // successful commit, and a ProfileException is thrown. Any earlier exception is replaced
          // by it.
          selectStatement.close();
        }
      } catch (SQLException e) { // SQLE 1
        try {
          // $JL-NULL$
          if (connection != null && !this.isGlobalTransaction) {
            connection.rollback();
          }
        } catch (SQLException eRollback) { // SQLE 2
          // trace caught exception
          TRACE.catching(SIGNATURE, eRollback);

          TRACE
              .errorT(
                  SIGNATURE,
                  Categories.IPROFILE,
                  "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                  new Object[] { eRollback.getSQLState(),
                      Integer.toString(eRollback.getErrorCode()),
                      eRollback.getLocalizedMessage(), eRollback.toString() });

          ProfileException exRollback = new ProfileException(
              "SQLException in Method: restoreProfileCachFromDatabase(). "
                  + "SQL-State: " + eRollback.getSQLState() + ". Error-Code: "
                  + Integer.toString(eRollback.getErrorCode()) + ". Message: "
                  + eRollback.getLocalizedMessage() + ". To-String: "
                  + eRollback.toString(), eRollback);

          TRACE.throwing(SIGNATURE, exRollback);

          throw exRollback;
        }

        // trace caught exception
        TRACE.catching(SIGNATURE, e);

        TRACE
            .errorT(
                SIGNATURE,
                Categories.IPROFILE,
                "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                new Object[] { e.getSQLState(),
                    Integer.toString(e.getErrorCode()),
                    e.getLocalizedMessage(), e.toString() });

        ProfileException ex = new ProfileException(
            "SQLException in Method: restoreProfileCachFromDatabase(). "
                + "SQL-State: " + e.getSQLState() + ". Error-Code: "
                + Integer.toString(e.getErrorCode()) + ". Message: "
                + e.getLocalizedMessage() + ". To-String: " + e.toString(), e);

        TRACE.throwing(SIGNATURE, ex);

        throw ex;
      } finally { // exit second try
        // enter second finally
        if (connection != null) {
          // close the database connection
          try {
            // Always attempted, even when closing the statement failed. A failure here replaces
            // any exception already in flight.
            connection.close();
          } catch (SQLException sqle) {
            // trace caught exception
            TRACE.catching(SIGNATURE, sqle);

            TRACE
                .errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                    new Object[] { sqle.getSQLState(),
                        Integer.toString(sqle.getErrorCode()),
                        sqle.getLocalizedMessage(), sqle.toString() });
            ProfileException pe = new ProfileException(
                "SQLException in Method: restoreProfileCachFromDatabase(). "
                    + "SQL-State: " + sqle.getSQLState() + ". Error-Code: "
                    + Integer.toString(sqle.getErrorCode()) + ". Message: "
                    + sqle.getLocalizedMessage() + ". To-String: "
                    + sqle.toString(), sqle);

            // throw ProfileException
            TRACE.throwing(SIGNATURE, pe);
            throw pe;
          }
        }
      } // exit second finally
    } // outer try finally

    TRACE.exiting(SIGNATURE);

    return numberOfMessages;
  } // restoreProfileCachFromDatabase
}
