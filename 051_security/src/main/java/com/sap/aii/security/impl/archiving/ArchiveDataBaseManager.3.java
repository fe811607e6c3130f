package com.sap.aii.security.impl.archiving;
import com.sap.aii.security.impl.logging.LoggedMessageObject;
import com.sap.aii.security.impl.logging.MessageLoggerImpl;
import com.sap.aii.security.lib.MessageKey;
import com.sap.aii.security.lib.exception.ArchivingException;
import com.sap.aii.security.lib.exception.LoggingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.archtech.archconn.ArchSession;
import com.sap.archtech.archconn.util.URI;
import com.sap.sql.DuplicateKeyException;
import com.sap.sql.NoDataException;
import com.sap.sql.sqlj.runtime.ref.ResultSetIterImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import java.io.InputStream;
import java.sql.SQLException;

import sqlj.runtime.SQLNullException;

/**
 * Reads the messages still filed under a collection, moves each to the archiving session's
 * collection in the database, and writes its header and BLOB to the archive. An instance keeps no
 * per-call state beyond isGlobalTransaction.
 */
public class ArchiveDataBaseManager {

    private static final Location LOCATION =
            com.sap.tc.logging.Location.getLocation(ArchiveDataBaseManager.class);

    private static final Category CATEGORY = Categories.SECURITY_ROOT;


    /**
     * When true, the error paths leave rollback to the enclosing transaction and only close
     * resources. Nothing in this class sets it, so by default every failure rolls back the local
     * connection.
     */
    private boolean isGlobalTransaction = false;

    //@sql-iterator for search message-ID and message-direction.
    class NamedIter
            extends ResultSetIterImpl
            implements sqlj.runtime.NamedIterator
    {

        /**
         * Column positions are looked up by name once, when the iterator is built, so the query
         * must return columns named MSG_ID and DIRECTION or construction fails with an
         * SQLException.
         */
        private int MSG_IDNdx = findColumn("MSG_ID");
        private int DIRECTIONNdx = findColumn("DIRECTION");

        public NamedIter(sqlj.runtime.profile.RTResultSet resultSet)
                throws java.sql.SQLException
        {
            super(resultSet);
        }

        public String MSG_ID()
                throws java.sql.SQLException
        {
            // Reads from the current row, so it is only valid after next() has returned true.
            return resultSet.getString(MSG_IDNdx);
        }

        public String DIRECTION()
                throws java.sql.SQLException
        {
            return resultSet.getString(DIRECTIONNdx);
        }

    }


    /**
     * Method readFailedArchivedMessageAndArchive.<br>
     * Reads the message IDs and directions from the database for the passed collection, moves each
     * message to the collection of the archiving session in the database and archives its message
     * header and BLOB at the archive-system.
     *
     * @param archSession -  ArchSession.
     * @param jmsMessageProperties  -   JMSMessageProperties. <br>
     * The <b>Collection</b> within the <b>JMSMessageProperties</b>-object is used as the collection
     * needed for identifiying the messages to be queried from the database.
     * @return JMSMessageProperties containing the newly archived collection.
     *
     * @throws SQLException - error touching the database.
     * @throws ArchivingException - incorrect collection values or error archiving the message (with or without BLOBs).
     */
    public JMSMessageProperties readFailedArchivedMessageAndArchive(
            ArchSession archSession,
            JMSMessageProperties jmsMessageProperties)
            throws SQLException,
            ArchivingException {

        final String METHOD =
                "readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )";

        if (archSession == null) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "NULL",
                        ArchSession.class.getName()},
                    null);
        } //if.

        if (jmsMessageProperties == null) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "NULL",
                        JMSMessageProperties.class.getName()},
                    null);
        } //if.

        // Three distinct rejections of the incoming collection: null, empty, and a single blank.
        // Each reports a different reason token but the same message key, so the token is what
        // tells them apart in logs.
        if (jmsMessageProperties.getCollection() == null) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "NULL",
                        archSession.getCollection().getClass().getName()},
                    null);
        } //if.

        // The detail parameter calls archSession.getCollection(), which is only checked for null
        // later on. A session without a collection would make this error path throw a
        // NullPointerException instead of the ArchivingException.
        if ("".equals(jmsMessageProperties.getCollection())) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "EMPTY",
                        archSession.getCollection().getClass().getName()},
                    null);
        } //if.

        // Only a string of exactly one space is treated as the initial value. Two spaces or other
        // whitespace pass through and are used as a collection name in the query.
        if (" ".equals(jmsMessageProperties.getCollection())) {
            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0101",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "INITIAL_COLLECTION_VALUE",
                        archSession.getCollection().getClass().getName()},
                    null);
        } //if.

        if (CATEGORY.beInfo()) {

            CATEGORY.infoT(
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "JMS-Message-Properties Collection: {0}.",
                    new Object[] {jmsMessageProperties.getCollection()});

        } //if.

        Contx contx = null;
        NamedIter iter = null;
        MessageLoggerImpl loggerImpl = null;
        LoggedMessageObject lmo = null;

        String newCollection = null;

        String oldCollection = null;

        try {

            loggerImpl = new MessageLoggerImpl();

            contx = new Contx();

            // Captured before the properties object is changed below, because the query and each
            // per-message update need the collection the messages currently sit in.
            oldCollection = jmsMessageProperties.getCollection();

            // Selects rows in state "A" only. The value is bound as the second query parameter,
            // after the old collection.
            String STATE = "A";

            sqlj.runtime.ConnectionContext connectionContext = null;

            // declare statement
            Object __sJT_sqlStmt = ArchiveDataBaseManager_SJStatements.getSqlStatement(contx, 2);

            // fetch connection context
            connectionContext =
                com.sap.sql.sqlj.common.runtime.ConnectionContextFactory.createFakeContext(contx, __sJT_sqlStmt);

            // get execution context
            sqlj.runtime.ExecutionContext __sJT_execCtx = (sqlj.runtime.ExecutionContext)contx.getExecutionContext();

            String __sJT_1 = oldCollection;
            String __sJT_2 = STATE;

            // execute query
            sqlj.runtime.profile.RTStatement __sJT_stmt = __sJT_execCtx.registerStatement(connectionContext, null, 0);

            // The statement is released in finally even when executeQuery fails. The result set
            // then lives on in iter, which is closed in the outer finally.
            try {
                __sJT_stmt.setString(1,__sJT_1);
                __sJT_stmt.setString(2,__sJT_2);
                sqlj.runtime.profile.RTResultSet __sJT_result = __sJT_execCtx.executeQuery();

                iter = new NamedIter(__sJT_result);
            } finally {
                __sJT_execCtx.releaseStatement();
            }



            // The target collection is checked only after the query has run. A null or empty URI
            // still aborts before any row is touched, and contx and iter are closed in finally.
            URI uri = archSession.getCollection();

            if (uri == null) {
                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0101",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "NULL",
                            URI.class.getName()},
                        null);
            } //if.

            newCollection = uri.toString();

            if ("".equals(newCollection)) {
                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0101",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "EMPTY",
                            URI.class.getName()},
                        null);
            } //if.

            // The caller's object carries the new collection from here on, even if a later row
            // fails, because the error paths never restore oldCollection.
            jmsMessageProperties.setCollection(newCollection);

            MessageKey msgKey = null;

            String msgID = null;

            String direction = null;

            Index indx = null;

            String xmlStr = null;

            InputStream blob = null;

            InputStream isBlob = null;

            //UPDATE COLLECTION NAME  - CONCATINATE XML STRING and BLOB - SAVE IT.

            while (iter.next()) {

                msgID = iter.MSG_ID();

                direction = iter.DIRECTION();

                msgKey = new MessageKey(msgID, direction);

                // Moves one message from oldCollection to newCollection in the database. A null
                // result means no logged object came back, and that message is skipped without
                // archiving.
                lmo =
                        loggerImpl.updateCollectionEntryForMessageID(
                        msgKey,
                        oldCollection,
                        newCollection);

                //The message is now moved from the old collection to the new one in the database.
                if (lmo != null) {

                    indx = getIndex(msgKey);

                    xmlStr = lmo.getXMLString();

                    blob = lmo.getMsgStream();

                    // Header XML and BLOB are joined into one stream so the archive receives a
                    // single resource per message, keyed by the index for this message key.
                    isBlob = concatinateStringWithStream(xmlStr, blob);

                    // The returned properties replace the local reference, so the caller gets
                    // whatever object the last successful putBINStream produced.
                    jmsMessageProperties = ArchiveMessage.putBINStream(
                            archSession, indx, isBlob, jmsMessageProperties);

                } //if.

            } //while.

            //End of while-loop: all message objects received from the database.
        } //try.
        catch (com.sap.aii.security.lib.exception.IllegalArgumentException iae) {
            // Every catch block follows the same order: roll back unless a global transaction is
            // active, log, then wrap the error in ArchivingException with key _0100. If the
            // rollback itself fails, that SQLException is reported instead and the original cause
            // is only lost from the thrown chain.
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "IllegalArgumentException.",
                    new Object[] {},
                    iae);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        ""},
                    iae);
        } catch (LoggingException le) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "LoggingException.",
                    new Object[] {},
                    le);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        ""},
                    le);
        } catch (DuplicateKeyException de) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "DuplicateKeyException. SQL-State: {0}",
                    new Object[] {de.getSQLState()},
                    de);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + de.getSQLState() + ". Error-Code: " +
                        Integer.toString(de.getErrorCode())},
                    de);
        } catch (NoDataException ndfe) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "NoDataException. SQL-State: {0}",
                    new Object[] {ndfe.getSQLState()},
                    ndfe);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + ndfe.getSQLState() + ". Error-Code: " +
                        Integer.toString(ndfe.getErrorCode())},
                    ndfe);
        } catch (SQLNullException sne) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException se) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {se.getSQLState(), Integer.toString(se.getErrorCode())},
                        se);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + se.getSQLState() + ". Error-Code: " +
                            Integer.toString(se.getErrorCode())},
                        se);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "SQLNullException. SQL-State: {0}",
                    new Object[] {sne.getSQLState()},
                    sne);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + sne.getSQLState() + ". Error-Code: " +
                        Integer.toString(sne.getErrorCode())},
                    sne);
        } catch (SQLException se) {
            try {
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }
            } catch (SQLException sse) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}; Error-Code: {1}",
                        new Object[] {sse.getSQLState(), Integer.toString(sse.getErrorCode())},
                        sse);

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + sse.getSQLState() + ". Error-Code: " +
                            Integer.toString(sse.getErrorCode())},
                        sse);
            }

            CATEGORY.logThrowableT(
                    Severity.ERROR,
                    LOCATION,
                    "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                    "SQLException. SQL-State: {0}",
                    new Object[] {se.getSQLState()},
                    se);

            throw new ArchivingException(
                    LOCATION,
                    "ArchivingResourceAccessor_0100",
                    new Object[] {ArchivingException.class.getSimpleName(),
                        METHOD,
                        "SQLState: " + se.getSQLState() + ". Error-Code: " +
                        Integer.toString(se.getErrorCode())},
                    se);
        } finally {
            // contx is closed before iter. If either close fails, the rollback below runs on a
            // context that may already be closed, and the resulting exception replaces any
            // exception already propagating from the try.
            try {
                if (contx != null) {
                    contx.close();
                }
                if (iter != null) {
                    iter.close();
                }
            } catch (SQLException connected) {
                CATEGORY.logThrowableT(
                        Severity.ERROR,
                        LOCATION,
                        "ArchiveDataBaseManager.readFailedArchivedMessageAndArchive( ArchSession, JMSMessageProperties )",
                        "SQLException. SQL-State: {0}",
                        new Object[] {connected.getSQLState()},
                        connected);

                // This rollback is not guarded, so an SQLException here escapes the finally block
                // unwrapped.
                if ((!isGlobalTransaction) &&
                        (contx != null)) {
                    contx.getConnection().rollback();
                }

                throw new ArchivingException(
                        LOCATION,
                        "ArchivingResourceAccessor_0100",
                        new Object[] {ArchivingException.class.getSimpleName(),
                            METHOD,
                            "SQLState: " + connected.getSQLState() + ". Error-Code: " +
                            Integer.toString(connected.getErrorCode())},
                        connected);
            }
        }

        return jmsMessageProperties;

    } //Method readFailedArchivedMessageAndArchive

} //Class
