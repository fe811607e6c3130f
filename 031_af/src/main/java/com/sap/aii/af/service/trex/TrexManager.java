/*
 * Entry point to the Trex indexing service. Most public methods fetch the DataAccess or
 * TrexContext singleton, or open a JMS session on AFTrexQueue, perform one operation, and usually
 * rewrap failures as a traced TrexException. DataAccess stores filter, log, data, runtime and
 * configuration rows; TrexContext handles server-side index, search and version calls. Archive,
 * delete and indexing requests are sent as JMS messages. getInstance returns a new object on each
 * call, so the index cache and maxSearchResult belong to one instance only. The indexing methods
 * halve their time window whenever too many messages are selected, and they add the per-chunk
 * TrexLog counts into one log.
 */
package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexFilterObject;
import com.sap.aii.af.service.trex.impl.TrexLogObject;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;
import java.util.HashSet;
import com.sap.aii.af.service.trex.impl.TrexDataObject;
import com.sap.aii.af.service.trex.impl.TrexMsgLogObject;
import com.sap.aii.af.service.trex.impl.Util;
import java.sql.Timestamp;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.Value;
import com.sap.aii.af.utilxi.jms.auth.PrivilegedActionHelper;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Vector;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.jms.QueueReceiver;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexRuntimeObject;
import com.sap.sql.DuplicateKeyException;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.Version;
import com.sapportals.trex.TrexVersion;
import java.util.ArrayList;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sapportals.trex.core.AttributeDistribution;
import com.sapportals.trex.core.AttributeDistributionValue;
import com.sapportals.trex.core.SearchResult;
import com.sapportals.trex.core.queueserver.QueueStateList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import com.sap.aii.af.service.trex.impl.TrexLog;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sapportals.trex.core.admin.IndexShortDescription;
import com.sapportals.trex.core.admin.ServerIndexList;
import com.sap.aii.af.service.trex.impl.MsgObject;
import com.sap.aii.af.service.trex.impl.TrexFilter;
import com.sapportals.trex.core.DocAttribute;
import com.sapportals.trex.core.ResultDocument;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimeZone;

/**
 * The class holds only three pieces of instance state: the lazily filled index-name cache, its
 * flag, and the hit total of the last search or attribute distribution. Everything else is fetched
 * anew on each call from DataAccess, TrexContext, the lookup cache or the JMS provider, so two
 * calls on one instance share nothing except those three fields.
 */
public class TrexManager {

    /**
     * Identifier string passed as the only argument when the static TRACE object is built on the
     * next line. Both fields are static, so every TrexManager instance writes through the same
     * trace object.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $";
    /**
     * Every method writes its debug, error, catching and throwing records through this one static
     * trace. Each record is labelled with the method's local SIGNATURE string, so trace output can
     * be matched to the method that wrote it even though the methods share the object.
     */
    private static final Trace TRACE = new Trace((VERSION_ID));

    /**
     * search() puts the name of the index each hit came from into that document's attribute map
     * under the literal key "INDEX_ID". That key is the same text as this constant, so callers can
     * read the index name back with TrexManager.INDEX_ID instead of repeating the string.
     */
    public static final String INDEX_ID = "INDEX_ID";

    /**
     * Cache of lowercase index ids in the xi_msg namespace, as listed by TrexContext.getIndexByNS.
     * It is filled by the first isIndexSet call or by refreshIndexCache, and read by getIndexList
     * and toString. It stays null until the first fill. Because getInstance returns a new object
     * on every call, a cache filled on one instance is not visible to any other instance.
     */
    private java.util.HashSet indexSet = null;
    /**
     * Becomes true once indexSet has been filled. After that, isIndexSet answers from the set
     * without asking the server, and getIndexList serves "xi_msg" requests from it. Only
     * refreshIndexCache reloads the set. No method here sets the flag back to false, so a filled
     * cache stays in use for the life of this instance.
     */
    private boolean isIndexCached = false;

    // limit search
    private int maxSearchResult = 0;

    /**
     * Byte values for the flags argument of search(). search forwards flags unchanged to
     * TrexContext.search, and no method in this class interprets these values itself.
     */
    public static final byte CONTENT_TYPE_AND = 65;
    public static final byte CONTENT_TYPE_OR = 79;
    public static final byte CONTENT_TYPE_PHRASE = 80;
    /**
     * Byte codes 0 to 11 for document states. getDocumentStateCounter accepts an int state and
     * forwards it unchanged to TrexContext, so these constants widen to int when a caller passes
     * one there.
     */
    public static final byte TREX_QDOC_STATE_TO_RESOLVE = 0;
    public static final byte TREX_QDOC_STATE_RESOLVE_URL_FAILED = 1;
    public static final byte TREX_QDOC_STATE_TO_TRANSMIT = 2;
    public static final byte TREX_QDOC_STATE_TRANSMIT_FAILED = 3;
    public static final byte TREX_QDOC_STATE_TO_SYNCHRONIZE = 4;
    public static final byte TREX_QDOC_STATE_SYNCHRONIZE_FAILED = 5;
    public static final byte TREX_QDOC_STATE_SYNCHRONIZED = 6;
    public static final byte TREX_QDOC_STATE_INVALID = 7;
    public static final byte TREX_QDOC_STATE_DELAYED = 8;
    public static final byte TREX_QDOC_STATE_PREPROCESSING = 9;
    public static final byte TREX_QDOC_STATE_TRANSMITTING = 10;
    public static final byte TREX_QDOC_STATE_SYNCHRONIZING = 11;
    /**
     * Analyser type values. setIndex(String, int) forwards its analyser type unchanged to
     * TrexContext.setIndex and does not check it against these constants.
     */
    public static final int ANALYSER_TYPE_STANDARD = 2;
    public static final int ANALYSER_TYPE_FAST_ANALYSER = 0;

    /**
     * Private, so the only way to get an instance is getInstance.
     */
    private TrexManager() {
    }

    /**
     * Get TrexManager
     *
     * @return a new TrexManager
     */
    public static TrexManager getInstance() {
        // Not a singleton: each call builds a fresh manager with an empty index cache and a
        // maxSearchResult of 0. registerForArchive and registerForDelete call this method
        // internally only to read the configuration, so that helper object shares no cache or
        // search total with the caller's instance.
        return new TrexManager();
    }

    /**
     * Adds the given filters to the stored ones through DataAccess.insertTrexFilter. It deletes
     * nothing first and opens no transaction level of its own; setTrexFilter is the method that
     * replaces the whole set. A null array is only traced, so nothing is written and no exception
     * is raised. Failures from DataAccess or anything else inside the try come back as a
     * TrexException carrying the original as its cause.
     */
    public void addTrexFilter(final TrexFilterObject[] aTrexFilter) throws TrexException {

        // Method label used in every trace record and every wrapped exception message of this
        // method. The other methods follow the same pattern with their own label.
        final String SIGNATURE = "TrexManager: addTrexFilter( TrexFilterObject[] )";

        if (aTrexFilter != null) {
            try {

                // DataAccess is looked up on every call rather than kept in a field, so the
                // manager holds no database handle between calls and a freshly created instance
                // works at once.
                DataAccess dataAccess = DataAccess.getDataAccess();
                dataAccess.insertTrexFilter(aTrexFilter);

            } catch (TrexException e) {
                // A TrexException from DataAccess is rewrapped with the original as its cause and
                // with this method's name in the message. The caller therefore sees both layers:
                // this facade and the DataAccess failure below it.
                TRACE.catching(SIGNATURE, e);

                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                        new Object[] { e.toString() });

                TrexException ex = new TrexException(
                        "TrexException in Method: TrexManager: addTrexFilter( TrexFilterObject[] ). "
                                + "Thrown by any problem related to the DataAccess. "
                                + "Message: " + e.toString(), e);

                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } catch (Exception e) {
                // Any other Exception, including runtime exceptions, is converted the same way. As
                // a result only TrexException leaves this method from inside the try; the message
                // adds both the localized message and the toString form of the cause.
                TRACE.catching(SIGNATURE, e);

                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() });

                TrexException ex = new TrexException(
                        "Exception in Method: TrexManager: addTrexFilter( TrexFilterObject[] ). "
                                + "Thrown by a general exception related to differend reasond. "
                                + "Message: " + e.getLocalizedMessage()
                                + "; To-String: " + e.toString(), e);

                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        } // if
        else {
            // A null filter array is a no-op, recorded only at debug level. The caller gets no
            // signal that nothing was stored.
            TRACE.debugT(SIGNATURE, "The entered TrexFilter is NULL. Skip setting any filter.", new Object[] {});
        }
    }

    /**
     * Replaces the complete filter set stored under the key "TREX". The existing rows are deleted
     * and the new array inserted inside one transaction level, either row by row or, when batch is
     * true, through batchInsertTrexFilter. A null array is traced and skipped before any
     * transaction is touched. Every failure marks the level rollback-only and is rethrown wrapped;
     * the finally block always hands the ticket back.
     */
    public void setTrexFilter(final TrexFilterObject[] aTrexFilterObject, boolean batch) throws TrexException {

        final String SIGNATURE = "TrexManager: setTrexFilter( TrexFilterObject[], boolean )";
        if (aTrexFilterObject != null) {
            TransactionTicket transactionTicket = null;
            try {
                // Acquires the ticket for a transaction level. The ticket must be handed back
                // through leaveLevel, which the finally block does whenever it is not null. If
                // required() itself throws, the ticket stays null and there is nothing to leave.
                transactionTicket = TxManager.required();

                DataAccess dataAccess = DataAccess.getDataAccess();
                // Deleting first makes the stored set afterwards contain exactly the new filters,
                // with no leftovers from the previous set. Because delete and insert share one
                // level and commitLevel below is reached only after both, a failing insert does
                // not cause the delete to be committed on its own.
                dataAccess.deleteTrexFilter("TREX");

                // The batch flag only chooses which DataAccess insert method runs; both receive
                // the same array in the same transaction level.
                if (batch) {
                    dataAccess.batchInsertTrexFilter(aTrexFilterObject);
                } else {
                    dataAccess.insertTrexFilter(aTrexFilterObject);
                }
                // Reached only when the delete and the insert both returned normally. Any
                // exception jumps past this commit to one of the handlers, which mark the
                // transaction rollback-only instead.
                TxManager.commitLevel(transactionTicket);
            } // try
            catch (TxRollbackException e) {
                // Each of the four handlers first calls setRollbackOnly so the enclosing
                // transaction cannot commit partial work. If that call itself fails, its exception
                // is wrapped and thrown in place of the original failure, and in that case the
                // original failure is not traced.
                try {
                    TxManager.setRollbackOnly();
                } catch (Exception e1) {
                    TRACE.catching(SIGNATURE, e1);

                    TRACE.errorT(
                            SIGNATURE,
                            Categories.TREX,
                            "Exception - Message: {0}; To-String: {1}.",
                            new Object[] { e1.getLocalizedMessage(), e1.toString() });

                    TrexException ex = new TrexException(
                            "Exception in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                    + "Message: " + e1.getLocalizedMessage()
                                    + ". To-String: " + e1.toString(), e1);

                    TRACE.throwing(SIGNATURE, ex);

                    throw ex;
                }
                TRACE.catching(SIGNATURE, e);

                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() });

                TrexException ex = new TrexException(
                        "TxRollbackException in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                + "Thrown by any problem related to the DataAccess. "
                                + "Message: " + e.getLocalizedMessage()
                                + "; To-String: " + e.toString(), e);

                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // catch
            catch (TxException e) {
                // A TxException from required(), commitLevel or the DataAccess calls follows the
                // same rollback-then-wrap pattern. Only the message prefix differs, naming the
                // exception type that was caught.
                try {
                    TxManager.setRollbackOnly();
                } catch (Exception e1) {
                    TRACE.catching(SIGNATURE, e1);

                    TRACE.errorT(
                            SIGNATURE,
                            Categories.TREX,
                            "Exception - Message: {0}; To-String: {1}.",
                            new Object[] { e1.getLocalizedMessage(), e1.toString() });

                    TrexException ex = new TrexException(
                            "Exception in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                    + "Message: " + e1.getLocalizedMessage()
                                    + ". To-String: " + e1.toString(), e1);

                    TRACE.throwing(SIGNATURE, ex);

                    throw ex;
                }

                TRACE.catching(SIGNATURE, e);

                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TxException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() });

                TrexException ex = new TrexException(
                        "TxException in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                + "Thrown by any problem related to the DataAccess. "
                                + "Message: " + e.getLocalizedMessage()
                                + "; To-String: " + e.toString(), e);

                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // catch
            catch (TrexException e) { // TrexException
                // A TrexException raised by DataAccess is treated like the transaction exceptions:
                // rollback-only first, then a wrapped rethrow that names this method.
                try {
                    TxManager.setRollbackOnly();
                } catch (Exception e1) {
                    TRACE.catching(SIGNATURE, e1);

                    TRACE.errorT(
                            SIGNATURE,
                            Categories.TREX,
                            "Exception - Message: {0}; To-String: {1}.",
                            new Object[] { e1.getLocalizedMessage(), e1.toString() });

                    TrexException ex = new TrexException(
                            "Exception in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                    + "Message: " + e1.getLocalizedMessage()
                                    + ". To-String: " + e1.toString(), e1);

                    TRACE.throwing(SIGNATURE, ex);

                    throw ex;
                }

                TRACE.catching(SIGNATURE, e);

                TRACE.errorT(SIGNATURE,
                        Categories.TREX,
                        "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                        new Object[] { e.toString() });

                TrexException ex = new TrexException(
                        "TrexException in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                + "Thrown by any problem related to the DataAccess. "
                                + "Message: " + e.toString(), e);

                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // catch
            catch (Exception e) {
                // The generic handler also covers runtime exceptions from DataAccess. It marks the
                // level rollback-only the same way, so every failure inside the try leaves the
                // transaction marked before the method exits.
                try {
                    TxManager.setRollbackOnly();
                } catch (Exception e1) {
                    TRACE.catching(SIGNATURE, e1);

                    TRACE.errorT(
                            SIGNATURE,
                            Categories.TREX,
                            "Exception - Message: {0}; To-String: {1}.",
                            new Object[] { e1.getLocalizedMessage(), e1.toString() });

                    TrexException ex = new TrexException(
                            "Exception in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                    + "Message: " + e1.getLocalizedMessage()
                                    + ". To-String: " + e1.toString(), e1);

                    TRACE.throwing(SIGNATURE, ex);

                    throw ex;
                }
                TRACE.catching(SIGNATURE, e);

                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() });

                TrexException ex = new TrexException(
                        "Exception in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                + "Thrown by a general exception related to differend reasond. "
                                + "Message: " + e.getLocalizedMessage()
                                + "; To-String: " + e.toString(), e);

                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // catch
            finally {
                // leaveLevel runs on both the success and the failure path. A null ticket means
                // TxManager.required itself failed, so there is no level to leave. An exception
                // from leaveLevel is thrown from the finally block and replaces any exception that
                // was already on its way out.
                if (transactionTicket != null) {
                    try {
                        TxManager.leaveLevel(transactionTicket);
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);

                        TRACE.errorT(
                                SIGNATURE,
                                Categories.TREX,
                                "Exception - Message: {0}; To-String: {1}.",
                                new Object[] { e.getLocalizedMessage(), e.toString() });

                        TrexException ex = new TrexException(
                                "Exception in Method: TrexManager: setTrexFilter( TrexFilterObject[], boolean ). "
                                        + "Message: " + e.getLocalizedMessage()
                                        + ". To-String: " + e.toString(), e);

                        TRACE.throwing(SIGNATURE, ex);

                        throw ex;
                    }
                }
            } // finally
        } // if
        else {
            TRACE.debugT(SIGNATURE, "The entered TrexFilter is NULL. Skip setting any filter.", new Object[] {});
        }
    }// setTrexfilter

    /**
     * Reads the filters stored under "TREX". When dTrexFilter is true, a null result from
     * DataAccess is replaced by a one-element array holding
     * TrexFilterObject.getDefaultTrexFilter(); when it is false, the null is returned as is. Both
     * indexing methods apply the same default rule inline instead of calling this method.
     */
    public TrexFilterObject[] getTrexFilter(boolean dTrexFilter) throws TrexException {

        final String SIGNATURE = "TrexManager: getTrexFilter( boolean )";

        TrexFilterObject[] aTrexFilterObject = null;

        try {
            DataAccess dataAccess = DataAccess.getDataAccess();
            aTrexFilterObject = dataAccess.selectTrexFilter("TREX");

            // Only null triggers the default. A non-null empty array, if DataAccess returns one,
            // is passed back unchanged, so callers may receive either null or an empty array when
            // dTrexFilter is false.
            if (aTrexFilterObject == null && dTrexFilter) {
                aTrexFilterObject = new TrexFilterObject[] { TrexFilterObject.getDefaultTrexFilter() };
            }
            // Returns the array exactly as DataAccess produced it, or the one-element default
            // array; the return sits inside the try so a failure never reaches it.
            return aTrexFilterObject;

        } catch (TrexException e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE,
                    Categories.TREX,
                    "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                    new Object[] { e.toString() });

            TrexException ex = new TrexException(
                    "TrexException in Method: TrexManager: getTrexFilter( boolean ). "
                            + "Thrown by any problem related to the DataAccess. "
                            + "Message: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() });

            TrexException ex = new TrexException(
                    "Exception in Method: TrexManager: getTrexFilter( boolean ). "
                            + "Thrown by a general exception related to differend reasond. "
                            + "Message: " + e.getLocalizedMessage()
                            + "; To-String: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
    }// getTrexFilter

    /**
     * Deletes stored "TREX" filters by id. A null id is forwarded to DataAccess as null. A
     * non-null id longer than 40 characters is only traced: a 41-character id deletes nothing and
     * throws nothing. Ids of 40 characters or fewer are passed on for deletion.
     */
    public void deleteTrexFilter(String filterID) throws TrexException {
        final String SIGNATURE = "TrexManager: deleteTrexFilter( String )";

        try {
            if (filterID == null) {
                DataAccess dataAccess = DataAccess.getDataAccess();
                dataAccess.deleteTrexFilter(null, "TREX");
            } else {
                // The comparison lets exactly 40 characters through; the limit applies to the raw
                // id, which is not normalized or trimmed here.
                if (40 >= filterID.length()) {
                    DataAccess dataAccess = DataAccess.getDataAccess();
                    dataAccess.deleteTrexFilter(filterID, "TREX");
                } // if
                else {
                    TRACE.debugT(
                            SIGNATURE,
                            "The filterID length exceeds the maximal allowed length: {0}.",
                            new Object[] { java.lang.Integer.toString(40) });
                }
            }
        } // try
        catch (TrexException e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE,
                    Categories.TREX,
                    "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                    new Object[] { e.toString() });

            TrexException ex = new TrexException(
                    "TrexException in Method: TrexManager: deleteTrexFilter( String ). "
                            + "Thrown by any problem related to the DataAccess. "
                            + "Message: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // catch
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() });

            TrexException ex = new TrexException(
                    "Exception in Method: TrexManager: deleteTrexFilter( String ). "
                            + "Thrown by a general exception related to differend reasond. "
                            + "Message: " + e.getLocalizedMessage()
                            + "; To-String: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // catch
    } // deleteTrexFilter

    /**
     * Drops every filter stored under "TREX" with the same DataAccess call that setTrexFilter uses
     * as its first step, but without opening a transaction level. cleanIndex makes the same call
     * inside its own transaction.
     */
    public void cleanTrexFilter() throws TrexException {
        final String SIGNATURE = "TrexManager: cleanTrexFilter()";

        try {
            DataAccess dataAccess = DataAccess.getDataAccess();
            dataAccess.deleteTrexFilter("TREX");

        } // try
        catch (TrexException e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE,
                    Categories.TREX,
                    "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                    new Object[] { e.toString() });

            TrexException ex = new TrexException(
                    "TrexException in Method: TrexManager: cleanTrexFilter(). "
                            + "Thrown by any problem related to the DataAccess. "
                            + "Message: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // catch
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() });

            TrexException ex = new TrexException(
                    "Exception in Method: TrexManager: cleanTrexFilter(). "
                            + "Thrown by a general exception related to differend reasond. "
                            + "Message: " + e.getLocalizedMessage()
                            + "; To-String: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // catch
    } // cleanTrexFilter

    /**
     * Stores one log entry through DataAccess.insertTrexLog; null input is traced and ignored. The
     * debug trace that prints the object runs before the null check, so null inputs are recorded
     * as well.
     */
    public void setTrexLog(TrexLogObject trexLog) throws TrexException {

        final String SIGNATURE = "TrexManager: setTrexLog( TrexLogObject )";

        TRACE.debugT(SIGNATURE, "TrexLog: {}.", new Object[] { trexLog });

        try {
            if (trexLog != null) {
                DataAccess dataAccess = DataAccess.getDataAccess();
                dataAccess.insertTrexLog(trexLog);
            } // if
            else {
                TRACE.debugT(SIGNATURE, "The TrexLog is NULL.", new Object[] {});
            }
        } // try
        catch (TrexException e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(SIGNATURE,
                    Categories.TREX,
                    "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                    new Object[] { e.toString() });

            TrexException ex = new TrexException(
                    "TrexException in Method: TrexManager: setTrexLog( TrexLogObject ). "
                            + "Thrown by any problem related to the DataAccess. "
                            + "Message: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // catch
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);

            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() });

            TrexException ex = new TrexException(
                    "Exception in Method: TrexManager: setTrexLog( TrexLogObject ). "
                            + "Thrown by a general exception related to differend reasond. "
                            + "Message: " + e.getLocalizedMessage()
                            + "; To-String: " + e.toString(), e);

            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // catch
    } // end of setTrexLog



    /** Trace for tracing */
	
    /**
     * read the TREX log entries, which are filterd by the selectio-criteria
     * <ul>
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> timestamp (optional): selection-criterion on the logging time of the entries
     * <li> service process (optional): return only entries which are related to the specified process 
     * <li> return code (optional): return only entries which have the specified return code 
     * <li> order: the ordering of the returned entries
     * </ul>
     *
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the read operation.
     *         If the index is NULL, longer than 64 characters or the service process is longer than 3 characters, null is returned.
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the read operation.
     * @param  serviceProcess 
     *         Specifies the service process which is used as selection-criterion for the read operation.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the read operation.
     * @param  order 
     *         Specifies the ordering of the result of the read operation.
     *         
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     *       
     * @return 
     *         the read TREX log entries, or null if the passed selection criteria are not valid.
     *         
     * @see    com.sap.aii.af.service.trex.impl.TrexLogObject
     * @see    java.sql.Timestamp
     */
    public TrexLogObject[] getTrexLog(String index,
                                      Timestamp timestamp,
                                      String serviceProcess,
                                      int returnCode,
                                      boolean order) throws TrexException {
                                                                                      
        final String SIGNATURE = "TrexManager: getTrexLog( String, String, int, boolean )"; 
        TRACE.debugT(SIGNATURE,"Index: {0}; Timestamp: {1}; Service-Process: {2}; Return-Code: {3}; Order: {4}.",new Object[]{index, timestamp, serviceProcess, Integer.toString(returnCode), (new Boolean(order)).toString()});
        
		// Validation runs before DataAccess is touched. A null index makes the method return null
		// instead of throwing, so a null result can mean invalid criteria as well as whatever
		// DataAccess returns for no match.
		if (index == null) {	
			TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			return null;         	
		}     	 	
		
		// The 64-character limit is checked on the index exactly as given. Unlike cleanTrexData
		// and cleanTrexMsgLog, this method does not normalize it first, so a 65-character raw
		// index returns null even if its normalized form would be shorter.
		if (64 < index.length()) {
			TRACE.debugT(SIGNATURE,"The Index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
			return null;    	 			
		}  
		
        // A null service process is passed through to DataAccess; only a non-null one is
        // length-checked. "ABCD" (4 characters) therefore makes the method return null, while
        // "ABC" is accepted.
        if (serviceProcess != null) {
            if (3 < serviceProcess.length()) {
                TRACE.debugT(SIGNATURE,"The service process length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(3)});
			    return null;    	 			            
            }
        } 
        
		
		TrexLogObject[] aTrexLogObject = null;
		
		try {
	    	DataAccess dataAccess = DataAccess.getDataAccess();
			// All five criteria go to DataAccess in the order received. timestamp may be null, and
			// returnCode and order are forwarded without any range check here.
			aTrexLogObject = dataAccess.selectTrexLog(index,
			                                          timestamp,
			                                          serviceProcess,
			                                          returnCode,
			                                          order);   						
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: getTrexLog( String, String, int, boolean ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;                               
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: getTrexLog( String, String, int, boolean ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}

		// Reached only after a normal select. The array from DataAccess is returned as is and may
		// be null.
		return aTrexLogObject;		
    }
    
    /**
     * clean the TREX log entries of the specified index, selected by the timestamp and the return code
     * <ul>
     * <li> timestamp: selection-criterion on the writing time of the entries
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> returnCode: selection-criterion on the return code
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the delete operation.
     *         If the index is NULL or longer than 64 characters, nothing is deleted.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the delete operation.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexLogObject
     * @see    java.sql.Timestamp
     */    
    public void cleanTrexLog(Timestamp timestamp,
                             String index,
                             int returnCode) throws TrexException {

        final String SIGNATURE = "TrexManager: cleanTrexLog( Timestamp, String, int )"; 
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; index: {1}; Return-Code: {2}.",new Object[]{timestamp, index, Integer.toString(returnCode)});
                        
		try {
			// The raw index is checked without normalizing it. A null index or one over 64
			// characters leaves every entry in place and writes only a debug trace, so the caller
			// gets no signal that nothing was deleted. timestamp and returnCode are forwarded
			// unchecked, including a null timestamp.
			if (index != null) {			
				if (64 >= index.length()) {
	    			DataAccess dataAccess = DataAccess.getDataAccess();    		    	
					dataAccess.deleteTrexLog(timestamp,
								             index,
								             returnCode);
				}
				else {
					TRACE.debugT(SIGNATURE,"The index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			}
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexLog( Timestamp, String, int ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}  
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexLog( Timestamp, String, int ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}		 
    }   

    /**
     * store TREX data.
     * 
     * @param  trexData
     *         Specifies the TREX data which has to be stored. If it is NULL, nothing is stored.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexDataObject      
     */
    public void setTrexData(TrexDataObject trexData) throws TrexException {
		
		final String SIGNATURE = "TrexManager: setTrexData( TrexDataObject )";        
		TRACE.debugT(SIGNATURE,"TrexData: {}.",new Object[]{trexData});                

		try {	        			
			// Null input is traced and skipped; a non-null object goes unchanged to
			// DataAccess.insertTrexData.
			if (trexData != null) {	           	
				DataAccess dataAccess = DataAccess.getDataAccess();			    	
				dataAccess.insertTrexData(trexData);
			}
			else { 
				TRACE.debugT(SIGNATURE,"The TrexData is NULL.",new Object[]{});			
			}		
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: setTrexData( TrexDataObject ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: setTrexData( TrexDataObject ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}	
	}  		  			      
    
    /**
     * read TREX data, which are stored on the TREX data store, for the index "xi_msg:" followed by the index of Util.
     *
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     *       
     * @return 
     *         the read TREX data.
     *         
     * @see      com.sap.aii.af.service.trex.impl.TrexDataObject
     */    
     public TrexDataObject[] getTrexData() throws TrexException {
                                                                                         
        final String SIGNATURE = "TrexManager: getTrexData()"; 
        
		// The index name is built as "xi_msg" + ":" + Util.getIndex(). registerForArchive,
		// registerForDelete, getTrexConfiguration and indexing(Timestamp, Timestamp) build the
		// same name the same way, so all of them address the same stored index.
		String index = "xi_msg".concat(":").concat(Util.getIndex());
		
		if (index == null) {	
			TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			return null;         	
		} 		
		
		TrexDataObject[] aTrexDataObject = null;
		
		try {
			DataAccess dataAccess = DataAccess.getDataAccess();						
			// The select uses the fixed arguments -2 and false with the composed index; -2 is also
			// the value cleanIndex passes to its data, log and message-log deletes.
			aTrexDataObject = dataAccess.selectTrexData(index, -2, false);   			
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: getTrexData(). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;                               
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: getTrexData(). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}

		return aTrexDataObject;		
    }
    
    /**
     * clean the TREX data, which has been stored in the TREX data store.
     * <ul>
     * <li> timestamp (mandatory): selection-criterion on the writing time of the TREX data
     * <li> serviceID (mandatory): the service ID of the service of the TREX data
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  serviceID
     *         Specifies the service ID which is used as selection-criterion for the delete operation.      
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexDataObject
     */    
    public void cleanTrexData(Timestamp timestamp, String serviceID) throws TrexException {
    	
		// Deletes stored data by timestamp and service id. Both are required: a null in either is
		// traced at debug level and nothing is deleted, with no exception. The index normalization
		// and 64-character rule of the three-argument overload do not apply to this variant.
		final String SIGNATURE = "TrexManager: cleanTrexData( String, int )";		
                                         
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; service ID: {1}.",new Object[]{timestamp, serviceID});

		try {	
			if (timestamp != null) {						
				if (serviceID != null) {			
			    	DataAccess dataAccess = DataAccess.getDataAccess();						
					dataAccess.deleteTrexData(timestamp,
								              serviceID);						
				}
				else {
					TRACE.debugT(SIGNATURE,"The service ID is NULL.",new Object[]{});						
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The processing timestamp is NULL.",new Object[]{});			
			}						
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexData( String, int ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexData( String, int ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}   	
    }    
   
   
    /**
     * clean the TREX data, which has been stored in the TREX data store.
     * <ul>
     * <li> timestamp: selection-criterion on the writing time of the TREX data
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> returnCode: selection-criterion on the return code of the TREX data
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the delete operation.
     *         If the normalized index is NULL or longer than 64 characters, nothing is deleted.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the delete operation.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexDataObject
     */ 
    public void cleanTrexData(Timestamp timestamp,
                              String index,
                              int returnCode) throws TrexException {

        final String SIGNATURE = "TrexManager: cleanTrexData( Timestamp, String, int )"; 
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; index: {1}; Return-Code: {2}.",new Object[]{timestamp, index, Integer.toString(returnCode)});
        
        // normalize the index before it is checked and used for the delete operation
        index = Util.normalizeIndex(index);
        
		// The null test and the 64-character limit judge the value returned by normalizeIndex, not
		// the raw argument. A null timestamp is forwarded to DataAccess, as cleanIndex also does
		// when it clears the data of a whole index.
		try {
			if (index != null) {			
				if (64 >= index.length()) {
	    			DataAccess dataAccess = DataAccess.getDataAccess();    		    	
					dataAccess.deleteTrexData(timestamp,
								              index,
								              returnCode);
				}
				else {
					TRACE.debugT(SIGNATURE,"The Index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			}
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexData( Timestamp, String, int ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}  
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexData( Timestamp, String, int ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}		 
    }    
    
    /**
     * read the TREX message log entries, which are filterd by the selectio-criteria
     * <ul>
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> service process (optional): return only entries which are related to the specified process 
     * <li> return code (optional): return only entries which have the specified return code 
     * <li> order: the ordering of the returned entries
     * </ul>
     *
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the read operation.
     *         If the index is NULL, longer than 64 characters or the service process is longer than 3 characters, null is returned.
     * @param  serviceProcess 
     *         Specifies the service process which is used as selection-criterion for the read operation.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the read operation.
     * @param  order 
     *         Specifies the ordering of the result of the read operation.
     *         
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     *       
     * @return 
     *         the read TREX message log entries, or null if the passed selection criteria are not valid.
     *         
     * @see    com.sap.aii.af.service.trex.impl.TrexMsgLogObject
     */
    public TrexMsgLogObject[] getTrexMsgLog(String index,
                                            String serviceProcess,
                                            int returnCode,
                                            boolean order) throws TrexException {
                                                                                      
        // Uses the same validation as getTrexLog: a null index, an index over 64 characters, or a
        // service process over 3 characters returns null. There is no timestamp criterion, and,
        // like getTrexLog, the index is not normalized before the check.
        final String SIGNATURE = "TrexManager: getTrexMsgLog( String, String, int, boolean )"; 
        TRACE.debugT(SIGNATURE,"Index: {0}; Service-Process: {1}; Return-Code: {2}; Order: {3}.",new Object[]{index, serviceProcess, Integer.toString(returnCode), (new Boolean(order)).toString()});
        
		if (index == null) {	
			TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			return null;         	
		}     	 	
		
		if (64 < index.length()) {
			TRACE.debugT(SIGNATURE,"The Index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
			return null;    	 			
		}  
		
        if (serviceProcess != null) {
            if (3 < serviceProcess.length()) {
                TRACE.debugT(SIGNATURE,"The service process length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(3)});
			    return null;    	 			            
            }
        } 
        
		
		TrexMsgLogObject[] aTrexMsgLogObject = null;
		
		try {
	    	DataAccess dataAccess = DataAccess.getDataAccess();
			// The criteria are forwarded in the same order; the ordering flag and return code are
			// not checked here.
			aTrexMsgLogObject = dataAccess.selectTrexMsgLog(index,
			                                                serviceProcess, 
			                                                returnCode,
			                                                order);   						
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: getTrexMsgLog( String, String, int, boolean ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;                               
		}
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: getTrexMsgLog( String, String, int, boolean ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}

		return aTrexMsgLogObject;		
    }    
   
   
    /**
     * clean the TREX message log entries of the specified index, selected by the timestamp and the return code
     * <ul>
     * <li> timestamp: selection-criterion on the writing time of the entries
     * <li> index (mandatory): this index is identical to the index which is used on the stored TREX data
     * <li> returnCode: selection-criterion on the return code
     * </ul>
     * 
     * @param  timestamp
     *         Specifies the timestamp which is used as selection-criterion for the delete operation.
     * @param  index
     *         Specifies the index on the stored TREX data which is used as selection-criterion for the delete operation.
     *         If the normalized index is NULL or longer than 64 characters, nothing is deleted.
     * @param  returnCode 
     *         Specifies the return code which is used as selection-criterion for the delete operation.
     * 
     * @throws TrexException 
     *         if any exeption related to the DataAccess occurs.
     * 
     * @see    com.sap.aii.af.service.trex.impl.TrexMsgLogObject
     */    
    public void cleanTrexMsgLog(Timestamp timestamp,
                                String index,
                                int returnCode) throws TrexException {

        final String SIGNATURE = "TrexManager: cleanTrexMsgLog( String, int, boolean )"; 
        TRACE.debugT(SIGNATURE,"Timestamp: {0}; index: {1}; Return-Code: {2}.",new Object[]{timestamp, index, Integer.toString(returnCode)});
                        
        // normalize the index before it is checked and used for the delete operation
        index = Util.normalizeIndex(index);
        
		try {
			// The index was normalized just above, so the null test and the 64-character limit
			// judge the normalized name. timestamp and returnCode go to DataAccess unchecked.
			if (index != null) {			
				if (64 >= index.length()) {
	    			DataAccess dataAccess = DataAccess.getDataAccess();    		    	
					dataAccess.deleteTrexMsgLog(timestamp,
								                index,
								                returnCode);
				}
				else {
					TRACE.debugT(SIGNATURE,"The index length exceeds the maximal allowed length: {0}.",new Object[]{Integer.toString(64)});
				}	
			}
			else {
				TRACE.debugT(SIGNATURE,"The Index is NULL.",new Object[]{});
			}
		}
		catch (TrexException e) {
			TRACE.catching(SIGNATURE,e);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"TrexException: thrown by any problem related to the DataAccess: Message: {0}.",new Object[] {e.toString()});
        	TrexException ex = new TrexException("TrexException in Method: TrexManager: cleanTrexMsgLog( String, int, boolean ). Thrown by any problem related to the DataAccess. Message: " +
        	                                     e.toString(),e);
       		TRACE.throwing(SIGNATURE,ex);							
			throw ex;
		}  
		catch (Exception ex) {
			TRACE.catching(SIGNATURE,ex);
        	TRACE.errorT(SIGNATURE,Categories.TREX,"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",new Object[] {ex.getLocalizedMessage(),ex.toString()});
        	TrexException e = new TrexException("Exception in Method: TrexManager: cleanTrexMsgLog( String, int, boolean ). Thrown by a general exception related to differend reasond. Message: " +
        	                                    ex.getLocalizedMessage() + "; To-String: " + ex.toString(),ex);
       		TRACE.throwing(SIGNATURE,e);							
			throw e;                                                   
		}		 
    }


  	
	/**
	 * Browse all messages in the TREX JMS queue and return 
	 * message attributes like the JMSMessageID.
	 * @return Array of all message attributes found, or null if none were found.
	 * @throws TrexException.
	 */ 
	public Attribute[] browseJMSQueue() throws TrexException
	{
		//String constant for method name (used in TRACE and in exceptions).
		final String SIGNATURE = "TrexManager: browseJMSQueue()";
        
		//Queue variable for JMS queue.
		Queue queue = null;
        
		//QueueConnectionFactory variable for JMS queue connections.
		QueueConnectionFactory qcf = null;
        
		//QueueConnection variable - The QueueConnection represents an open connection with a JMS provider.
		QueueConnection qc = null;
        
		//QueueSession variable for JMS queue sessions - The QueueSession provides 
		//methods for creating QueueBrowser, QueueReceiver, QueueSender objects.
		QueueSession qSession = null;
        
		//QueueBrowser variable for JMS Queue Browser.
		QueueBrowser qBrowser = null;
        
		//Object which encapsulate a TREX JMS message.
		Message message = null;
		
		//Array of message attributes to return.
		Attribute[] aAttribute = null;
			
		//TREX message attributes found for particular JMS message.
		Attribute attribute = null;
        	
		// Resources are acquired in the order factory, connection, session, queue, browser. Each
		// is kept in a local declared before the try, so the finally block can close whichever
		// ones had been created when a later step fails.
		try { //try_100
			//InitialContext - environment for naming services.
			InitialContext initialContext = new InitialContext();
			if(initialContext == null){
				TRACE.errorT(SIGNATURE, Categories.TREX, "The InitialContext is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The InitialContext is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
                
			//Get the JMS connection factory resource reference for the DEFAULT JMS provider.
			qcf = (QueueConnectionFactory)initialContext.lookup(
				"jmsfactory/default/QueueConnectionFactory");
			// Each lookup or creation result is checked for null and turned into a TrexException,
			// so a misconfigured entry fails with a message that names the missing resource rather
			// than with a later NullPointerException.
			if(qcf == null){
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueConnectionFactory is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueConnectionFactory is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
                
			//Connect to the JMS Provider.
			qc = qcf.createQueueConnection();
			if(qc == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueConnection is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueConnection is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
	
			//Retrieve a queue session.
			qSession = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			if(qSession == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueSession is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueSession is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}	
                
			//Determine the TREX JMS queue.
			//If JMS queue does not exist, NamingException will raised.
			queue = (Queue)initialContext.lookup("jmsqueues/default/AFTrexQueue"); 
			if(queue == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The Queue is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The Queue is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
                
			//Create the queue browser. 
			qBrowser = PrivilegedActionHelper.createBrowser(qSession, queue, "AFW");
			if(qBrowser == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The Queue browser is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The Queue browser is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
                
			//Browse all JMS messages.
			//qBrowser.getEnumeration() - Get an enumeration for browsing the current queue messages 
			//in the order they would be received.
			Vector vAttribute = new Vector();
			// The enumeration yields the current queue messages in the order the provider would
			// deliver them. Each message becomes one Attribute tree with the message id at its
			// root.
			for(Enumeration enumeration = qBrowser.getEnumeration(); enumeration.hasMoreElements();){
				message = (Message)enumeration.nextElement();
                    
				//Return the JMSMessageID together with the JMSTimestamp and the property names.
				attribute = new Attribute("JMSMessageID", 
					new Value(message.getJMSMessageID()));
                    
				// The JMS timestamp, a long of epoch milliseconds, is wrapped in a
				// java.sql.Timestamp so it travels as a typed Value rather than a bare number.
				Attribute sub_attribute = new Attribute("JMSTimestamp", 
					new Value(new java.sql.Timestamp(message.getJMSTimestamp())));
				// addAttribute makes the timestamp a child of the message-id attribute instead of
				// a second top-level entry, so each message stays a single element of the returned
				// array.
				attribute.addAttribute(sub_attribute); //create AttributeHierarchy.
                        
				// Property names are joined into one string, each preceded by " -". For properties
				// PROCESSING_TYPE and OBJECT the result is " -PROCESSING_TYPE -OBJECT", in
				// whatever order the provider enumerates the names.
				String properties = null;
				for(Enumeration enumerationProperties = message.getPropertyNames(); 
				enumerationProperties.hasMoreElements();){
					if(properties == null){ properties = new String(""); }
                        properties = properties.concat( " -".concat((String)enumerationProperties.nextElement()) );
					}
				// The JMSPropertyNames child is attached only when the message had at least one
				// property; for a message without properties the variable stays null and no child
				// is added.
				if(properties != null){
					sub_attribute = new Attribute("JMSPropertyNames", 
						new Value(properties));
					attribute.addAttribute(sub_attribute);
					}
					
				//Add AttributeHierarchy to attribute vector;
				vAttribute.add(attribute);
				}
                
			//No attributes found.
			if( vAttribute.isEmpty() ){
				// An empty queue yields null, not an empty array, so callers must check for null
				// before reading the length.
				TRACE.debugT(SIGNATURE, "No attributes found.", new Object[0]);
				return null;
				}
                
			//Set the array which is to return.
			aAttribute = new Attribute[vAttribute.size()];
			// Vector.toArray() returns Object[], which cannot be cast to Attribute[], so the
			// elements are copied into a typed array of the same size.
			System.arraycopy(vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size());
			} //try_100
		catch(NamingException e){
        	// A JNDI lookup that fails, for example because the factory or queue name is not
        	// bound, ends here and is wrapped with this method's name.
        	TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"NamingException. A naming exception is encountered. Message: {0}; To-String: {1}.",  
				new Object[] { 
					e.getLocalizedMessage(), 
					e.toString(),
					});
			TrexException ex = new TrexException("NamingException in Method: "+SIGNATURE
				+". "+"A naming exception is encountered. "
				+"Message: "+e.getLocalizedMessage()
				+"; To-String: "+e.toString(), 
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch(ClassCastException e){
        	// Raised when a JNDI entry exists but its object is not a QueueConnectionFactory or a
        	// Queue, from the two casts on the lookup results.
        	TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,  
				"ClassCastException. (QueueConnectionFactory) or (Queue). Message: {0}; To-String: {1}.", 
				new Object[] { 
					e.getLocalizedMessage(), 
					e.toString(),
					});
			TrexException ex = new TrexException("ClassCastException in Method: "+SIGNATURE
				+". (QueueConnectionFactory) or (Queue). "
				+"Message: "+e.getLocalizedMessage()
				+"; To-String: "+e.toString(), 
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch(JMSException e){
        	TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,  
				"JMSException. "+
				" The JMS provider fails to close the queue connection due to some internal error. "+
				"Message: {0}; To-String: {1}.",	
				new Object[] { 
					e.getLocalizedMessage(), 
					e.toString(),
					});
			TrexException ex = new TrexException("JMSException in Method: "+SIGNATURE
				+". "+"The JMS provider fails to close the queue connection due to some internal error. "
				+"Message: "+e.getLocalizedMessage()
				+"; To-String: "+e.toString(), 
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
			finally{
				// Resources are closed in the order browser, session, connection, the reverse of
				// their creation; the null checks skip anything that was never created. A close
				// failure is thrown as a TrexException from the finally block and replaces any
				// exception already propagating.
				if(qBrowser != null){
					try{ qBrowser.close(); }
					catch(JMSException e){
        				TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,  
							"JMSException - qBrowser.close(). "+
							" The JMS provider fails to close the queue browser due to some internal error. "+
							"Message: {0}; To-String: {1}.",	
							new Object[] { 
								e.getLocalizedMessage(), 
								e.toString(),
								});
						TrexException ex = new TrexException("JMSException - qBrowser.close() in Method: "+SIGNATURE
							+". "+"The JMS provider fails to close the queue browser due to some internal error. "
							+"Message: "+e.getLocalizedMessage()
							+"; To-String: "+e.toString(), 
							e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
						}				
					}
				if(qSession != null){
					try{ qSession.close(); }
					catch(JMSException e){
        				TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,  
							"JMSException - qSession.close(). "+
							" The JMS provider fails to close the queue connection due to some internal error. "+
							"Message: {0}; To-String: {1}.",	
							new Object[] { 
								e.getLocalizedMessage(), 
								e.toString(),
								});
						TrexException ex = new TrexException("JMSException - qSession.close() in Method: "+SIGNATURE
							+". "+"The JMS provider fails to close the queue connection due to some internal error. "
							+"Message: "+e.getLocalizedMessage()
							+"; To-String: "+e.toString(), 
							e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
						}
					}
				if(qc != null){
					try{
						//Closes the QueueConnection.
						qc.close();
						qc = null;
						}
					catch(JMSException e){
        				TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,  
							"JMSException - qc.close(). "+
							" The JMS provider fails to close the queue connection due to some internal error. "+
							"Message: {0}; To-String: {1}.",	
							new Object[] { 
								e.getLocalizedMessage(), 
								e.toString(),
								});
						TrexException ex = new TrexException("JMSException - qc.close() in Method: "+SIGNATURE
							+". "+"The JMS provider fails to close the queue connection due to some internal error. "
							+"Message: "+e.getLocalizedMessage()
							+"; To-String: "+e.toString(), 
							e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
						}
					}
				}

			//Return the array of all message attributes found.
			return aAttribute;
		}


	/**
	 * Send a JMSMessage to the TREX JMSQueue.
	 * @param llMessageKey - LinkedList of messageKey objects which shall be persisted in the TREX index. 
	 * @param aAttribute - Attributes which are set as JMS properties.
	 * @throws TrexException.
	 */ 
	public void sendJMSMessage(LinkedList llMessageKey, Attribute[] aAttribute) throws TrexException
	{
		//String constant for method name (used in TRACE and in exceptions).
		final String SIGNATURE = "TrexManager: sendJMSMessage( LinkedList, Attribute[] )";
		// The beLogged check avoids building the argument array when debug tracing is off.
		if(TRACE.beLogged(Trace.SEVERITY_DEBUG)){
			TRACE.debugT(SIGNATURE, 
				"Entered with LinkedList - com.sap.engine.interfaces.messaging.api.MessageKey: {0}; "+
					"Attribute[] array: {1}.", 
				new Object[] { llMessageKey, aAttribute });
			}    

		//Queue variable for JMS queue.
		Queue queue = null;
        
		//QueueConnectionFactory variable for JMS queue connections.
		QueueConnectionFactory qcf = null;
        
		//QueueConnection variable - The QueueConnection represents an open connection with a JMS provider.
		QueueConnection qc = null;
        
		//QueueSession variable for JMS queue sessions - The QueueSession provides 
		//methods for creating QueueBrowser, QueueReceiver, QueueSender objects.
		QueueSession qSession = null;
        
		//QueueSender variable for JMS Queue Sender.
		QueueSender	qSender = null;
        
		//Object which encapsulate a JMS message - store the LinkedList which consists of MessageKey objects.
		ObjectMessage oMessage = null;
		
		// Resources are acquired in the same order as in browseJMSQueue, ending with a sender
		// instead of a browser. All of them are closed in the finally block after the send or
		// after any failure.
		try{ // try_100
			//InitialContext - environment for naming services.
			InitialContext initialContext = new InitialContext();
			if(initialContext == null){
				TRACE.errorT(SIGNATURE, Categories.TREX, "The InitialContext is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The InitialContext is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
                
			//Get the JMS connection factory resource reference for the DEFAULT JMS provider.
			qcf = (QueueConnectionFactory)initialContext.lookup(
				"jmsfactory/default/QueueConnectionFactory");
			if(qcf == null){
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueConnectionFactory is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueConnectionFactory is NULL.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
                
			//Connect to the JMS Provider.
			qc = qcf.createQueueConnection();
			if(qc == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueConnection is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueConnection is NULL.");
				TRACE.throwing(SIGNATURE,  e);
				throw e;
			}
	
			//Retrieve a queue session.
			qSession = qc.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			if(qSession == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueSession is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueSession is NULL.");
				TRACE.throwing(SIGNATURE,  e);
				throw e;
			}	
                
			//Determine the TREX JMS queue.
			//If JMS queue does not exist, NamingException will raised.
			queue = (Queue)initialContext.lookup("jmsqueues/default/AFTrexQueue"); 
			if(queue == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The Queue is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The Queue is NULL.");
				TRACE.throwing(SIGNATURE,  e);
				throw e;
			}
                
			//Create the queue sender. 
			qSender = PrivilegedActionHelper.createSender(qSession, queue, "AFW");
			if(qSender == null){ //because of exceptions may not raised...
				TRACE.errorT(SIGNATURE, Categories.TREX, "The QueueSender is NULL.");
				TrexException e = new TrexException(SIGNATURE+". The QueueSender is NULL.");
				TRACE.throwing(SIGNATURE,  e);
				throw e;
			}
                
			//Create the ObjectMessage. 
			if( llMessageKey != null){ oMessage = qSession.createObjectMessage(llMessageKey); }
			else {
				TRACE.debugT(SIGNATURE, 
					"The LinkedList is NULL. Create an empty object message.", new Object[0]);
				// A null list produces an ObjectMessage with no body. indexing(Timestamp,
				// Timestamp) takes this path: it passes null and carries its whole request in the
				// properties.
				oMessage = qSession.createObjectMessage(); 
				}
                                
			//Attach Attributes.
			if(aAttribute != null){
				// Only the first value of each attribute becomes a JMS property, keyed by the
				// attribute key. Strings go through setStringProperty, a Timestamp goes through
				// setObjectProperty as a Long of epoch milliseconds, and anything else is traced
				// and dropped. An EXETIMEST_FROM attribute holding a Timestamp of 1500 ms is sent
				// as the Long property EXETIMEST_FROM = 1500.
				for(int i=0; i<aAttribute.length; i++){
					if( aAttribute[i].getValues()[0].isStringValue() ){
						oMessage.setStringProperty(aAttribute[i].getKey(), 
							aAttribute[i].getValues()[0].getStringValue());
						}
					else if( aAttribute[i].getValues()[0].isSerializable() ){
						/*
						 * A Timestamp is set as JMS property in the form of 
						 * a primitive object, in this case a Long object. 
						 */
						if( aAttribute[i].getValues()[0].getObjectValue() instanceof java.sql.Timestamp ){
							// JMS object properties accept only primitive wrapper types and
							// strings, so the Timestamp is reduced to its getTime() value. A
							// consumer can rebuild it with new Timestamp(long).
							Long lTimestamp = new Long(((java.sql.Timestamp)aAttribute[i].getValues()[0].
								getObjectValue()).getTime()); //recalculate Timestamp as Long value.
							oMessage.setObjectProperty(aAttribute[i].getKey(), lTimestamp);
							}
						else{
							// Serializable values other than Timestamp are not sent. The message
							// still goes out, without that property, and no exception is raised.
							TRACE.debugT(SIGNATURE, 
							"The value: {0} is NOT supported. Only Long as objectified primitive object"+
							"is supported! NO JMS property is set.",
							new Object[] { aAttribute[i].getValues()[0].getObjectValue().getClass().getName() } );
							}	
						}
					else {
						// Values that are neither strings nor serializable are skipped the same
						// way, with only a debug trace naming their class.
						TRACE.debugT(SIGNATURE, 
							"The value: {0} is NOT serializable. NO JMS property is set.",
							new Object[] { aAttribute[i].getValues()[0].getObjectValue().getClass().getName() } );
						}
					} //end of for
				} //end of if
			else {
				TRACE.debugT(SIGNATURE, 
					"The Attribute[] array is NULL. Don't set any JMS properties.", new Object[0]);
				} 
                                
			//Send the message.
			qSender.send(oMessage);
			TRACE.debugT(SIGNATURE, "JMS message successfully send.", new Object[0]);
			} //try_100
		catch(NamingException e){
        	TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
				"NamingException. A naming exception is encountered. Message: {0}; To-String: {1}.",  
				new Object[] { 
					e.getLocalizedMessage(), 
					e.toString(),
					});
			TrexException ex = new TrexException("NamingException in Method: "+SIGNATURE
				+". "+"A naming exception is encountered. "
				+"Message: "+e.getLocalizedMessage()
				+"; To-String: "+e.toString(), 
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch(ClassCastException e){
        	TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,  
				"ClassCastException. (QueueConnectionFactory) or (Queue). Message: {0}; To-String: {1}.", 
				new Object[] { 
					e.getLocalizedMessage(), 
					e.toString(),
					});
			TrexException ex = new TrexException("ClassCastException in Method: "+SIGNATURE
				+". (QueueConnectionFactory) or (Queue). "
				+"Message: "+e.getLocalizedMessage()
				+"; To-String: "+e.toString(), 
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch(JMSException e){
        	TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,  
				"JMSException. "+
				" The JMS provider fails to close the queue connection due to some internal error. "+
				"Message: {0}; To-String: {1}.",	
				new Object[] { 
					e.getLocalizedMessage(), 
					e.toString(),
					});
			TrexException ex = new TrexException("JMSException in Method: "+SIGNATURE
				+". "+"The JMS provider fails to close the queue connection due to some internal error. "
				+"Message: "+e.getLocalizedMessage()
				+"; To-String: "+e.toString(), 
				e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
			finally{
				// Resources are closed in the order sender, session, connection, the reverse of
				// creation. An exception from any close is thrown from the finally block and
				// replaces one already propagating.
				if(qSender != null){
					try{ qSender.close(); }
					catch(JMSException e){
        				TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,  
							"JMSException - qSender.close(). "+
							" The JMS provider fails to close the queue connection due to some internal error. "+
							"Message: {0}; To-String: {1}.",	
							new Object[] { 
								e.getLocalizedMessage(), 
								e.toString(),
								});
						TrexException ex = new TrexException("JMSException - qSender.close() in Method: "+SIGNATURE
							+". "+"The JMS provider fails to close the queue connection due to some internal error. "
							+"Message: "+e.getLocalizedMessage()
							+"; To-String: "+e.toString(), 
							e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
						}
					}			
				if(qSession != null){
					try{ qSession.close(); }
					catch(JMSException e){
        				TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,  
							"JMSException - qSession.close(). "+
							" The JMS provider fails to close the queue connection due to some internal error. "+
							"Message: {0}; To-String: {1}.",	
							new Object[] { 
								e.getLocalizedMessage(), 
								e.toString(),
								});
						TrexException ex = new TrexException("JMSException - qSession.close() in Method: "+SIGNATURE
							+". "+"The JMS provider fails to close the queue connection due to some internal error. "
							+"Message: "+e.getLocalizedMessage()
							+"; To-String: "+e.toString(), 
							e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
						}
					}
				if(qc != null){
					try{
						//Closes the QueueConnection.
						qc.close();
						qc = null;
						}
					catch(JMSException e){
        				TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.TREX,  
							"JMSException - qc.close(). "+
							" The JMS provider fails to close the queue connection due to some internal error. "+
							"Message: {0}; To-String: {1}.",	
							new Object[] { 
								e.getLocalizedMessage(), 
								e.toString(),
								});
						TrexException ex = new TrexException("JMSException - qc.close() in Method: "+SIGNATURE
							+". "+"The JMS provider fails to close the queue connection due to some internal error. "
							+"Message: "+e.getLocalizedMessage()
							+"; To-String: "+e.toString(), 
							e);
						TRACE.throwing(SIGNATURE, ex);
						throw ex;
						}
					}
				}
			}



    /**
     * The trace.
     */

    /**
      * Delete a message with a specific JMS_MESSAGE_ID from AFTrexQueue.
      *
      * @param aJMSMessageID The list of JMS ID's.
      * @throws TrexException
      */
     public void deleteJMSMessage (String[] aJMSMessageID)
         throws TrexException {
         final String SIGNATURE = "TrexManager: deleteJMSMessage( String[] )";

         if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
             TRACE.debugT(SIGNATURE,
                 "Entered with JMSMessageID's: {0}.",
                 new Object[] { aJMSMessageID } );
         }

         Queue queue                  = null;
         QueueConnectionFactory qcf   = null;
         QueueConnection qc           = null;
         QueueSession qSession        = null;
         QueueReceiver qReceiver      = null;

         // Upper wait in milliseconds for each receive. A message that is not delivered within 100
         // ms stays in the queue, and no error is raised.
         final long timeout           = 100;

         // A null array returns before any JNDI lookup or connection is made. An empty array still
         // gets as far as creating the connection and session, then loops zero times and closes
         // them.
         if (aJMSMessageID == null) {
             return;
         }

         try {
             InitialContext initialContext = new InitialContext();

             if ( initialContext == null ) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX, 	"The InitialContext is NULL."
                  );

                  TrexException e = new TrexException (
                      SIGNATURE + ". The InitialContext is NULL."
                  );
                  TRACE.throwing(SIGNATURE, e);
                  throw e;
             }

             // Uses the same JNDI names as the other queue methods, the default queue connection
             // factory and AFTrexQueue, so every method works on one queue.
             qcf = (QueueConnectionFactory) initialContext.lookup(
                 "jmsfactory/default/QueueConnectionFactory"
             );

             if (qcf == null){
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX, "The QueueConnectionFactory is NULL."
                 );
                 TrexException e = new TrexException (
                     SIGNATURE
                     + ". The QueueConnectionFactory is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             qc = qcf.createQueueConnection();
             if (qc == null){
                 TRACE.errorT(
                     SIGNATURE, Categories.TREX, 	"The QueueConnection is NULL."
                  );

                 TrexException e = new TrexException (
                     SIGNATURE + ". The QueueConnection is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             // A non-transacted AUTO_ACKNOWLEDGE session: a message handed out by receive is
             // acknowledged by that receive, which takes it off the queue.
             qSession = qc.createQueueSession(false,  Session.AUTO_ACKNOWLEDGE);
             if (qSession == null){
                 TRACE.errorT(
                     SIGNATURE, Categories.TREX, "The QueueSession is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE
                     + ". The QueueSession is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             queue  = (Queue)initialContext.lookup(
                 "jmsqueues/default/AFTrexQueue");

             if (queue == null){
                 TRACE.errorT(
                     SIGNATURE, Categories.TREX, "The Queue is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE
                     + ". The Queue is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             // One receiver is created per id, each with a selector on JMSMessageID, so only the
             // message with that id can be delivered to it. The id a'b becomes the selector
             // JMSMessageID = 'a''b'. A null entry is not escaped and turns into the text null
             // inside the quotes.
             for (int i = 0; i < aJMSMessageID.length; i++) {
                 // single quotes are doubled so the ID stays inside the selector literal
                 String messageId = aJMSMessageID[i] == null
                     ? null : aJMSMessageID[i].replace("'", "''");
                 // The selector is fixed when the receiver is created, which is why a new receiver
                 // is needed for every id rather than one receiver for the whole loop.
                 qReceiver = PrivilegedActionHelper.createReceiver(
                     qSession,
                     queue,
                     "JMSMessageID = '"
                     +   messageId + "'",
                     "AFW"
                 );

                 if (qReceiver != null) {
                     // A JMS connection delivers nothing to its receivers until it is started. On
                     // later iterations the connection is already running, and calling start again
                     // leaves it running.
                     qc.start();

                     // Waits at most timeout, 100 ms. A null result means no matching message
                     // arrived in that time, which shows only as a missing debug trace, not as an
                     // error.
                     Message _message = qReceiver.receive(timeout);

                     if (_message != null) {
                         // In an AUTO_ACKNOWLEDGE session the successful receive has already
                         // acknowledged the message, so it is gone from the queue at this point.
                         _message.acknowledge();
                         TRACE.debugT(SIGNATURE,
                             "The JMSMessage with ID is consumed: {0}, Timeout: {1}.",
                             new Object[]{_message.getJMSMessageID(), new Long(timeout)});
                     }

                     try {
                         // Each receiver is closed before the next id gets its own, so at most one
                         // receiver is open on the session at any time during the loop.
                         qReceiver.close();
                     }
                     catch (JMSException e) {
                         TRACE.catching(SIGNATURE,e);
                         TRACE.errorT(SIGNATURE,
                                      Categories.TREX,
                                      "JMSException - qReceiver.close().  The JMS provider fails to close the queue receiver due to some internal error. Message: {0}; To-String: {1}.",
                                      new Object[] {e.getLocalizedMessage(), e.toString()}
                                      );

                         TrexException ex = new TrexException
                                  ("JMSException - qReceiver.close() in Method: " + SIGNATURE
                                   + ". The JMS provider fails to close the queue receiver due to some internal error. Message: "
                                   + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                         TRACE.throwing(SIGNATURE, ex);
                         throw ex;
                     }

                 }
                 else {
                     // A null receiver aborts the whole loop with a TrexException. Ids after it
                     // are not processed, while messages already received earlier in the loop stay
                     // removed.
                     TRACE.errorT(
                         SIGNATURE, Categories.TREX, "The Queue receiver is NULL."
                     );

                     TrexException e = new TrexException (
                         SIGNATURE
                         + ". The Queue receiver is NULL."
                     );

                     TRACE.throwing(SIGNATURE, e);
                     throw e;
                 }

             } // For all the items in aJMSMessageID

         }

         catch (NamingException e) {
             TRACE.catching(SIGNATURE,e);
             TRACE.errorT(SIGNATURE,
                          Categories.TREX,
                          "NamingException. A naming exception is encountered. Message: {0}; To-String: {1}.",
                          new Object[] {e.getLocalizedMessage(), e.toString()}
                          );

             TrexException ex = new TrexException
                      ("NamingException in Method: " + SIGNATURE
                       + ". A naming exception is encountered. Message: "
                       + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
             TRACE.throwing(SIGNATURE, ex);
             throw ex;
         }

         catch (ClassCastException e) {
             TRACE.catching(SIGNATURE,e);
             TRACE.errorT(SIGNATURE,
                          Categories.TREX,
                          "ClassCastException. (QueueConnectionFactory) or (Queue). Message: {0}; To-String: {1}.",
                          new Object[] {e.getLocalizedMessage(), e.toString()}
                          );

             TrexException ex = new TrexException
                      ("ClassCastException in Method: " + SIGNATURE
                       + ". (QueueConnectionFactory) or (Queue). Message: "
                       + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
             TRACE.throwing(SIGNATURE, ex);
             throw ex;
         }

         catch (JMSException e) {
             TRACE.catching(SIGNATURE,e);
             TRACE.errorT(SIGNATURE,
                          Categories.TREX,
                          "JMSException.  The JMS provider fails to close the queue connection due to some internal error. Message: {0}; To-String: {1}.",
                          new Object[] {e.getLocalizedMessage(), e.toString()}
                          );

             TrexException ex = new TrexException
                      ("JMSException in Method: " + SIGNATURE
                       + ". The JMS provider fails to close the queue connection due to some internal error. Message: "
                       + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
             TRACE.throwing(SIGNATURE, ex);
             throw ex;
         }

         finally {
             // Cleanup runs in the order receiver, session, connection. The receiver is checked
             // first because a failure inside the loop can leave the current one open.
             if (qReceiver != null){
                 try {
                     qReceiver.close();
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qReceiver.close().  The JMS provider fails to close the queue receiver due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qReceiver.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue receiver due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             }

             if (qSession != null){
                 try {
                     qSession.close();
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qSession.close().  The JMS provider fails to close the queue connection due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qSession.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue connection due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             }

             if (qc != null) {
                 try {
                     qc.close();
                     qc = null;
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qc.close().  The JMS provider fails to close the queue connection due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qc.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue connection due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             }
          }

     }

     /**
      * Empty AFTrexQueue.
      *
      * @throws TrexException
      */
     public void cleanJMSQueue () throws TrexException {
         final String SIGNATURE = "TrexManager: cleanJMSQueue()";

         Queue queue                  = null;
         QueueConnectionFactory qcf   = null;
         QueueConnection qc           = null;
         QueueSession qSession        = null;
         QueueReceiver qReceiver      = null;
         QueueBrowser qBrowser        = null;

         final long timeout           = 100;

         try {
             InitialContext initialContext = new InitialContext();

             if (initialContext == null) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX, "The InitialContext is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE + ". The InitialContext is NULL."
                 );

                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             qcf = (QueueConnectionFactory) initialContext.lookup(
                 "jmsfactory/default/QueueConnectionFactory"
                 );
             if (qcf == null) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX, "The QueueConnectionFactory is NULL."
                     );

                 TrexException e = new TrexException (
                     SIGNATURE
                     + ". The QueueConnectionFactory is NULL."
                     );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             qc = qcf.createQueueConnection();
             if (qc == null) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX,
                     "The QueueConnection is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE + ". The QueueConnection is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             qSession = qc.createQueueSession(false,  Session.AUTO_ACKNOWLEDGE);
             if (qSession == null) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX,
                     "The QueueSession is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE + ". The QueueSession is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             queue  = (Queue)initialContext.lookup(
                 "jmsqueues/default/AFTrexQueue"
                 );

             if (queue == null) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX,
                     "The Queue is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE + ". The Queue is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             qBrowser = PrivilegedActionHelper.createBrowser(
                 qSession,
                 queue,
                 "AFW"
             );

             if (qBrowser == null) {
                 TRACE.errorT(
                     SIGNATURE,
                     Categories.TREX,
                     "The Queue browser is NULL."
                 );

                 TrexException e = new TrexException (
                     SIGNATURE + ". The Queue browser is NULL."
                 );
                 TRACE.throwing(SIGNATURE, e);
                 throw e;
             }

             // Browses the current messages and, for each one, opens a receiver whose selector
             // names that message's id, then consumes the message with a 100 ms wait. Messages
             // that arrive after browsing starts may or may not appear in the enumeration,
             // depending on the provider.
             for (Enumeration enumeration = qBrowser.getEnumeration(); enumeration.hasMoreElements();) {
                 Message message = (Message)enumeration.nextElement();

                 // The selector text is built from the id reported by the browser itself, so each
                 // receiver targets exactly the browsed message.
                 qReceiver = PrivilegedActionHelper.createReceiver(
                     qSession,
                     queue,
                     "JMSMessageID = '"
                     +   message.getJMSMessageID() + "'",
                     "AFW"
                     );

                 // A null receiver stops the cleanup with a TrexException; messages consumed
                 // earlier in the loop stay removed.
                 if (qReceiver == null) {
                    TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "The Queue receiver is NULL.");

                     TrexException e = new TrexException (
                         SIGNATURE
                         + ". The Queue receiver is NULL."
                         );
                     TRACE.throwing(SIGNATURE, e);
                     throw e;
                 }

                 // The connection must be started before the receive below can deliver anything.
                 // Repeated calls for later messages leave the running connection as it is.
                 qc.start();

                 // Consuming through the session is what empties the queue. A browsed message that
                 // is already gone when its receiver asks yields null after 100 ms and is skipped
                 // without an error.
                 Message _message = qReceiver.receive(timeout);

                 if (_message != null) {
                     _message.acknowledge();

                     TRACE.debugT(SIGNATURE,
                                 "The JMSMessage with ID is consumed: {0}, Timeout: {1}.",
                                 new Object[]{_message.getJMSMessageID(), new Long(timeout)});
                 }

                 try {
                     qReceiver.close();
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qReceiver.close().  The JMS provider fails to close the queue receiver due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qReceiver.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue receiver due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }

             } // For all the messages in Queue
         }

         catch (NamingException e) {
             TRACE.catching(SIGNATURE,e);
             TRACE.errorT(SIGNATURE,
                          Categories.TREX,
                          "NamingException. A naming exception is encountered. Message: {0}; To-String: {1}.",
                          new Object[] {e.getLocalizedMessage(), e.toString()}
                          );

             TrexException ex = new TrexException
                      ("NamingException in Method: " + SIGNATURE
                       + ". A naming exception is encountered. Message: "
                       + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
             TRACE.throwing(SIGNATURE, ex);
             throw ex;
         }

         catch (ClassCastException e) {
             TRACE.catching(SIGNATURE,e);
             TRACE.errorT(SIGNATURE,
                          Categories.TREX,
                          "ClassCastException. (QueueConnectionFactory) or (Queue). Message: {0}; To-String: {1}.",
                          new Object[] {e.getLocalizedMessage(), e.toString()}
                          );

             TrexException ex = new TrexException
                      ("ClassCastException in Method: " + SIGNATURE
                       + ". (QueueConnectionFactory) or (Queue). Message: "
                       + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
             TRACE.throwing(SIGNATURE, ex);
             throw ex;
         }

         catch (JMSException e) {
             TRACE.catching(SIGNATURE,e);
             TRACE.errorT(SIGNATURE,
                          Categories.TREX,
                          "JMSException.  The JMS provider fails to close the queue connection due to some internal error. Message: {0}; To-String: {1}.",
                          new Object[] {e.getLocalizedMessage(), e.toString()}
                          );

             TrexException ex = new TrexException
                      ("JMSException in Method: " + SIGNATURE
                       + ". The JMS provider fails to close the queue connection due to some internal error. Message: "
                       + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
             TRACE.throwing(SIGNATURE, ex);
             throw ex;
         }

         finally {
             // Resources are closed in the order browser, receiver, session, connection. Each
             // close failure is thrown as a TrexException from the finally block.
             if (qBrowser != null) {
                 try {
                     qBrowser.close();
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qBrowser.close().  The JMS provider fails to close the queue browser due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qBrowser.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue browser due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             }

             if (qReceiver != null) {
                 try {
                     qReceiver.close();
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qReceiver.close().  The JMS provider fails to close the queue receiver due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qReceiver.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue receiver due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             } // For QueueReceiver


             if (qSession != null) {
                 try {
                     qSession.close();
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qSession.close().  The JMS provider fails to close the queue connection due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qSession.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue connection due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             } // For QueueSession

             if (qc != null) {
                 try {
                     qc.close();
                     qc = null;
                 }
                 catch (JMSException e) {
                     TRACE.catching(SIGNATURE,e);
                     TRACE.errorT(SIGNATURE,
                                  Categories.TREX,
                                  "JMSException - qc.close().  The JMS provider fails to close the queue connection due to some internal error. Message: {0}; To-String: {1}.",
                                  new Object[] {e.getLocalizedMessage(), e.toString()}
                                  );

                     TrexException ex = new TrexException
                              ("JMSException - qc.close() in Method: " + SIGNATURE
                               + ". The JMS provider fails to close the queue connection due to some internal error. Message: "
                               + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
                     TRACE.throwing(SIGNATURE, ex);
                     throw ex;
                 }
             } //For QueueConnection

         } // finally

     }



	/**
	 * Method registers a message key for archive.
	 * @param llMessageKey <Code>java.util.LinkedList</Code>: message keys as list <Code>com.sap.engine.interfaces.messaging.api.MessageKey</Code> to archive.
	 * @throws TrexException
	 */
	public void registerForArchive(LinkedList llMessageKey) throws TrexException {
		final String SIGNATURE = "TrexManager: registerForArchive( LinkedList )";
		TRACE.debugT(SIGNATURE, "Entered with LinkedList - com.sap.engine.interfaces.messaging.api.MessageKey: {0}.", new Object[]{llMessageKey});

		// The checks are nested in this order: list not null and not empty, TrexScheduler.sldMode,
		// a stored configuration that is active, a reachable server, and an existing xi_msg index.
		// A JMS message is sent only when all of them pass. A null or inactive configuration
		// returns without any trace.
		if (llMessageKey != null) {
			if (!llMessageKey.isEmpty()) {
				// sldMode is a static flag of TrexScheduler, read at call time. When it is false
				// the request is dropped with only a debug trace.
				if (TrexScheduler.sldMode) {
					TrexManager trexManager = TrexManager.getInstance();
					// The configuration is read through a second, freshly created manager.
					// getTrexConfiguration uses no instance state, so the result is the same as
					// calling it on this instance.
					TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
					if (trexConfiguration != null) {
						if (trexConfiguration.isActive()) {
							// isTrexServerAvailable never throws; any failure inside it reads as
							// unavailable, and the request is dropped with a debug trace.
							boolean trexAvailable = this.isTrexServerAvailable();
							if (trexAvailable) {
								// isIndexAvailable normalizes the name before asking the server,
								// so the composed "xi_msg:" form built here is accepted as input.
								// A missing index drops the request with a debug trace.
								boolean indexAvailable = this.isIndexAvailable("xi_msg".concat(":").concat(Util.getIndex()));
								if (indexAvailable) {
									// The list becomes the ObjectMessage body. sendJMSMessage
									// turns these three attributes into string properties:
									// PROCESSING_TYPE = archive, OBJECT = java.util.LinkedList,
									// and LINKED_LIST_OBJECT naming the MessageKey class.
									Attribute aProcessingType = new Attribute("PROCESSING_TYPE", new Value("archive"));
									Attribute aObject = new Attribute("OBJECT", new Value("java.util.LinkedList"));
									Attribute aLinkedListObject = new Attribute("LINKED_LIST_OBJECT", new Value("com.sap.engine.interfaces.messaging.api.MessageKey"));
									Attribute[] aAttribute = new Attribute[3];
									aAttribute[0] = aProcessingType;
									aAttribute[1] = aObject;
									aAttribute[2] = aLinkedListObject;
									// A send failure comes back from sendJMSMessage as a
									// TrexException and propagates to the caller unchanged,
									// without another wrapping layer.
									this.sendJMSMessage(llMessageKey, aAttribute);
								} else {
									TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server - no attribute update!", new Object[]{"xi_msg".concat(":").concat(Util.getIndex())});
								}
							} else {
								TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[]{});
							}
						}
					}
				} else {
					TRACE.debugT(SIGNATURE, "Trex is only available with SLD connection!");
				}
			
			} else {
				TRACE.debugT(SIGNATURE, "The LinkedList is EMPTY. Nothing to do.", new Object[]{});
			}
		} else {
			TRACE.debugT(SIGNATURE, "The LinkedList is NULL. Nothing to do.", new Object[]{});
		}
	}

	/**
	 * Method registers a message key for deletion.
	 * @param llMessageKey <Code>java.util.LinkedList</Code>: message keys as list <Code>com.sap.engine.interfaces.messaging.api.MessageKey</Code> to delete.
	 * @throws TrexException
	 */
	public void registerForDelete(LinkedList llMessageKey) throws TrexException {
		final String SIGNATURE = "TrexManager: registerForDelete( LinkedList )";
		TRACE.debugT(SIGNATURE, "Entered with LinkedList - com.sap.engine.interfaces.messaging.api.MessageKey: {0}.", new Object[]{llMessageKey});

		// Runs the same chain of checks and builds the same message shape as registerForArchive;
		// only PROCESSING_TYPE differs, carrying "delete" instead of "archive".
		if (llMessageKey != null) {
			if (!llMessageKey.isEmpty()) {
				if (TrexScheduler.sldMode) {
					TrexManager trexManager = TrexManager.getInstance();
					TrexConfigurationObject trexConfiguration = trexManager.getTrexConfiguration();
					if (trexConfiguration != null) {
						if (trexConfiguration.isActive()) {
							boolean trexAvailable = this.isTrexServerAvailable();
							if (trexAvailable) {
								boolean indexAvailable = this.isIndexAvailable("xi_msg".concat(":").concat(Util.getIndex()));
								if (indexAvailable) {
									Attribute aProcessingType = new Attribute("PROCESSING_TYPE", new Value("delete"));
									Attribute aObject = new Attribute("OBJECT", new Value("java.util.LinkedList"));
									Attribute aLinkedListObject = new Attribute("LINKED_LIST_OBJECT", new Value("com.sap.engine.interfaces.messaging.api.MessageKey"));
									Attribute[] aAttribute = new Attribute[3];
									aAttribute[0] = aProcessingType;
									aAttribute[1] = aObject;
									aAttribute[2] = aLinkedListObject;
									this.sendJMSMessage(llMessageKey, aAttribute);
								} else {
									TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server - no attribute update!", new Object[]{"xi_msg".concat(":").concat(Util.getIndex())});
								}
							} else {
								TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[]{});
							}
						}
					}
				} else {
					TRACE.debugT(SIGNATURE, "Trex is only available with SLD connection!");
				}
				
			} else {
				TRACE.debugT(SIGNATURE, "The LinkedList is EMPTY. Nothing to do.", new Object[]{});
			}
		} else {
			TRACE.debugT(SIGNATURE, "The LinkedList is NULL. Nothing to do.", new Object[]{});
		}
	}

	/**
	 * Method runs the indexing: selects the TREX runtime entry of the configured index and updates its processing timestamp.
	 * @param trexConfiguration com.sap.aii.af.service.trex.impl.TrexConfigurationObject: the TREX configuration object as base for selection.
	 * @return java.sql.Timestamp: containing the last indexing timestamp done for a given index. Please NOTE, that a null timestamp value can be returned. This can have the following reasons: The given configuration is null; This is the initial run for the given index; The initial runtime entry couldn't be inserted; No selection for the given criteria.
	 * @throws TrexException
	 */
	public Timestamp runIndexing(TrexConfigurationObject trexConfiguration) throws TrexException {
		final String SIGNATURE = "TrexManager: runIndexing( TrexConfigurationObject )";
		TRACE.debugT(SIGNATURE, "TrexConfiguration: {0}.", new Object[]{trexConfiguration});

		// A null configuration returns null without touching the database. Null is also the result
		// for a first run and for a runtime row that the locked select does not return, so null
		// alone does not tell these cases apart.
		if (trexConfiguration != null) {
			DataAccess dataAccess = null;
			try {
				// DataAccess acquisition failures are wrapped here, separately from select and
				// update failures below, so the message shows which stage failed.
				dataAccess = DataAccess.getDataAccess();
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			try {
				// A null array from selectTrexRuntime means no runtime row exists yet for the
				// index. Any non-null array, even an empty one, goes on to the select for update.
				TrexRuntimeObject[] aTrexRuntime = dataAccess.selectTrexRuntime(trexConfiguration.getIndex());
				if (aTrexRuntime != null) {
					long time = System.currentTimeMillis();
					// The cutoff is now minus the indexing period in minutes. With a period of 15
					// the cutoff is now - 15 * 60000 = now - 900000 ms. The long literal keeps the
					// product in long arithmetic, so large periods cannot wrap around as int.
					time = time - (60000L * trexConfiguration.getIndexingPeriod());
					// A period longer than the time since the epoch would make the value negative;
					// clamping it to 0 keeps the Timestamp at the epoch instead.
					if (time < 0) {
						time = 0;
					}
					// Selects the row for update using the cutoff and the flag true; runDeindexing
					// passes false here. A null result means no row qualified, and the method
					// falls through to return null.
					TrexRuntimeObject trexRuntime = dataAccess.selectForUpdateTrexRuntime(trexConfiguration.getIndex(), new Timestamp(time), true);
					if (trexRuntime != null) {
						TRACE.debugT(SIGNATURE, "The found TrexRuntime: {0}.", new Object[]{trexRuntime});
						// The processing timestamp is refreshed on the object and written back
						// first; the value returned afterwards is the last-schedule timestamp read
						// from that same object.
						trexRuntime.updateProcessingTimestamp();
						dataAccess.updateTrexRuntime(new TrexRuntimeObject[]{trexRuntime});
						TRACE.debugT(SIGNATURE, "Updated TrexRuntime with object: {0}.", new Object[]{trexRuntime});
						return trexRuntime.getLastScheduleTimestamp();
					} else {
						TRACE.debugT(SIGNATURE, "No selection for the given criteria.", new Object[]{});
					}
				} else {
					// First run for this index: an initial runtime row is inserted and the method
					// returns null, so the caller gets no timestamp on this call.
					try {
						TrexRuntimeObject trexRuntime = TrexRuntimeObject.getInitialTrexRuntime();
						dataAccess.insertTrexRuntime(trexRuntime);
						TRACE.debugT(SIGNATURE, "Inserted TrexRuntime: {0}.", new Object[]{trexRuntime});
					} catch (TrexException tre) {
						// A DuplicateKeyException underneath means a row already exists. It is
						// traced and swallowed, and so is any other TrexException from the insert;
						// this branch then ends with the null return.
						Throwable t = tre._getThrowable();
						if (t instanceof DuplicateKeyException) {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "DuplicateKeyException: thrown by any problem related to the DataAccess. A TrexRuntime object to the index: {0} already inserted. Message: {1}.", new Object[]{trexConfiguration.getIndex(), tre.toString()});
						} else {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
						}
					}
				}
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by any problem related to the DataAccess. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;				
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		} else {
			TRACE.debugT(SIGNATURE, "The TrexConfiguration is NULL.", new Object[]{});
		}
		return null;
	}
	
	/**
	 * Method runs the deindexing: selects the TREX runtime entry of the configured index and updates its clearing timestamp.
	 * @param trexConfiguration com.sap.aii.af.service.trex.impl.TrexConfigurationObject: the TREX configuration object as base for selection.
	 * @return boolean: true: the clearing timestamp of the runtime entry has been updated; false: no runtime entry selected for the given parameters or something went rotten. 
	 * @throws TrexException
	 */
	public boolean runDeindexing(TrexConfigurationObject trexConfiguration) throws TrexException {
		final String SIGNATURE = "TrexManager: runDeindexing( TrexConfigurationObject )";
		TRACE.debugT(SIGNATURE, "TrexConfiguration: {0}.", new Object[]{trexConfiguration});

		// Mirrors runIndexing, but uses the deindexing period, passes the flag false to the locked
		// select, and updates the clearing timestamp. It returns true only when a row was selected
		// and updated.
		if (trexConfiguration != null) {
			DataAccess dataAccess = null;
			try {
				dataAccess = DataAccess.getDataAccess();
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
			try {
				TrexRuntimeObject[] aTrexRuntime = dataAccess.selectTrexRuntime(trexConfiguration.getIndex());
				if (aTrexRuntime != null) {
					long time = System.currentTimeMillis();
					// The cutoff is now minus the deindexing period in minutes, clamped at 0
					// below. A period of 1440 gives now - 86400000 ms.
					time = time - (60000L * trexConfiguration.getDeindexingPeriod());
					if (time < 0) {
						time = 0;
					}
					// With false as the last argument the same DataAccess select serves
					// deindexing; the flag is the only difference from the runIndexing call.
					TrexRuntimeObject trexRuntime = dataAccess.selectForUpdateTrexRuntime(trexConfiguration.getIndex(), new Timestamp(time), false);
					if (trexRuntime != null) {
						TRACE.debugT(SIGNATURE, "The found TrexRuntime: {0}.", new Object[]{trexRuntime});
						trexRuntime.updateClearingTimestamp();
						dataAccess.updateTrexRuntime(new TrexRuntimeObject[]{trexRuntime});
						TRACE.debugT(SIGNATURE, "Updated TrexRuntime with object: {0}.", new Object[]{trexRuntime});
						return true;
					} else {
						TRACE.debugT(SIGNATURE, "No selection for the given criteria.", new Object[]{});
					}
				} else {
					try {
						// No runtime row exists yet: an initial one is inserted and false is
						// returned, the same as for no match. Duplicate keys and other insert
						// failures are only traced.
						TrexRuntimeObject trexRuntime = TrexRuntimeObject.getInitialTrexRuntime();
						dataAccess.insertTrexRuntime(trexRuntime);
						TRACE.debugT(SIGNATURE, "Inserted TrexRuntime: {0}.", new Object[]{trexRuntime});
					} catch (TrexException tre) {
						Throwable t = tre._getThrowable();
						if (t instanceof DuplicateKeyException) {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "DuplicateKeyException: thrown by any problem related to the DataAccess. A TrexRuntime object to the index: {0} already inserted. Message: {1}.", new Object[]{trexConfiguration.getIndex(), tre.toString()});
						} else {
							TRACE.catching(SIGNATURE, tre);
							TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
						}
					}
				}
			} catch (TrexException tre) {
				TRACE.catching(SIGNATURE, tre);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.", new Object[]{tre.toString()});
				TrexException ex = new TrexException("TrexException in Method: "+SIGNATURE+". Thrown by any problem related to the DataAccess. Message: "+tre.toString(), tre);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;				
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new Object[]{e.getLocalizedMessage(), e.toString()});
				TrexException ex = new TrexException("Exception in Method: "+SIGNATURE+". Thrown by a general exception related to differend reasond. Message: "+e.getLocalizedMessage()+"; To-String: "+e.toString(), e);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		} else {
			TRACE.debugT(SIGNATURE, "The TrexConfiguration is NULL.", new Object[]{});
		}
		return false;
	}



    /**
    * Set the Trex configuration.
    * @param theTrexConfigurationObject the Trex configuration object.
    */
	public void setTrexConfiguration( TrexConfigurationObject theTrexConfigurationObject ) throws TrexException
	{
		final String SIGNATURE = "TrexManager: setTrexConfiguration( TrexConfigurationObject )";

		TRACE.debugT( SIGNATURE, "Entered with TrexConfiguration: {0}.", new Object[] { theTrexConfigurationObject } );

		// A null configuration is traced and skipped. Otherwise the object is upserted: it is
		// updated when a row can be selected for update, and inserted when none can.
		if( theTrexConfigurationObject != null ) {

            DataAccess dataAccess = null;
            try {
                dataAccess = DataAccess.getDataAccess();
            } catch( TrexException e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",
                    new Object[] { e.toString() } );

                TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE +
                    ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
                    + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            } catch( Exception e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );

                TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                    ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "
                    + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            }

            try {
                // insert or update TrexConfiguration
                TrexConfigurationObject tConfigurationObject = dataAccess.selectForUpdateTrexConfiguration( theTrexConfigurationObject );
                TRACE.debugT( SIGNATURE, "Select for update TrexConfiguration: {0}.", new Object[] { tConfigurationObject } );

                if( tConfigurationObject != null ) {
                    TRACE.debugT( SIGNATURE, "Update TrexConfiguration: {0}.", new Object[] { theTrexConfigurationObject } );
                    // updateTrexConfiguration takes an array, so the single object is wrapped in a
                    // one-element array.
                    dataAccess.updateTrexConfiguration( new TrexConfigurationObject[] { theTrexConfigurationObject } );
                }
                else {
                    TRACE.debugT( SIGNATURE, "Set TrexConfiguration: {0}.", new Object[] { theTrexConfigurationObject } );
                    try {
                        // Insert path for a configuration that is not stored yet.
                        dataAccess.insertTrexConfiguration( theTrexConfigurationObject );
                    }
                    catch( TrexException e ) {
                        Throwable throwable = e._getThrowable();
                        // If the key was inserted after the select above, the insert fails with a
                        // duplicate key. The select is then repeated and, when it finds the row,
                        // the object is written as an update. A second null result is only traced.
                        if( throwable instanceof DuplicateKeyException ) {
                            tConfigurationObject = dataAccess.selectForUpdateTrexConfiguration( theTrexConfigurationObject );
                            if( tConfigurationObject != null )
                                dataAccess.updateTrexConfiguration( new TrexConfigurationObject[] { theTrexConfigurationObject } );
                            else
                                TRACE.debugT( SIGNATURE, "DuplicateKeyException - Update of TrexConfiguration == NULL.", new Object[] {  } );
                        }
                        else {
                            TRACE.catching( SIGNATURE, e );
                            TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                                new Object[] { e.toString() } );

                            // A non-duplicate insert failure is wrapped here and then caught by
                            // the outer TrexException handler, which wraps it again, so the caller
                            // sees the method name twice in the message.
                            TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + 
                                ". Thrown by any problem related to the DataAccess. Message: " + e.toString(), e );
                            TRACE.throwing( SIGNATURE, ex );
                            throw ex;
                        }
                    }
                }
            }
            catch( TrexException e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                    new Object[] { e.toString() } );

                TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + 
                    ". Thrown by any problem related to the DataAccess. Message: " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            }
            catch( Exception e ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );

                TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                    ". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + 
                    "; To-String: " + e.toString(), e );
                TRACE.throwing( SIGNATURE, ex );
                throw ex;
            }
        }
		else {
			TRACE.debugT( SIGNATURE, "The entered TrexConfiguration is NULL. Skip setting any configuration data.", new Object[] { } );
		}
	}

    /**
    * Get the Trex configuration.
    * @return the Trex configuration object.
    */
	public TrexConfigurationObject getTrexConfiguration() throws TrexException
    {
		final String SIGNATURE = "TrexManager: getTrexConfiguration()";

		TrexConfigurationObject trexConfigurationObject = null;
        TrexConfigurationObject aTrexConfigurationObject[] = null;
            
        DataAccess dataAccess = null;
        try {
            dataAccess = DataAccess.getDataAccess();
        } catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",
                new Object[] { e.toString() } );

            TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + 
                ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.toString(), e );
                
            TRACE.throwing( SIGNATURE, ex );
            throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() } );

            TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.getLocalizedMessage() + 
                "; To-String: " + e.toString(), e );
            TRACE.throwing( SIGNATURE, ex );
            throw ex;
        }

        try {
            // Reads the configuration stored for the index name "xi_msg:" + Util.getIndex(). The
            // name is not normalized here.
            aTrexConfigurationObject = dataAccess.selectTrexConfiguration( "xi_msg".concat( ":" ).concat(
                                                                           Util.getIndex() ) );

            if( aTrexConfigurationObject != null ) {
                // Only the first element is returned. A null array and an empty array both leave
                // the result null; the empty case also writes a debug trace.
                if( aTrexConfigurationObject.length > 0 )
                    trexConfigurationObject = aTrexConfigurationObject[ 0 ];
                else
                    TRACE.debugT( SIGNATURE, "Set of initial TrexConfiguration == EMPTY. Return NULL.", new Object[] { } );
            }
        }
        catch( TrexException e ) {
            // Unlike the other handlers, this failure is traced at debug level, and
            // catching/throwing are recorded only when TRACE.beLogged(Trace.SEVERITY_DEBUG) holds. The wrapped
            // exception is thrown either way.
            TRACE.debugT( SIGNATURE, Categories.TREX, "TrexException - couldn't get Trex configuration for index. Message: {0}.",
                          new Object[] { e.toString() } );
            TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE +
                ". Couldn't get Trex configuration for index. Message: " + e.toString(), e );
            if( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ) {
                TRACE.catching( SIGNATURE, e );
                TRACE.throwing( SIGNATURE, ex );
            }
            throw ex;
        }
        catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                new Object[] { e.getLocalizedMessage(), e.toString() } );

            TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
                ". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + 
                "; To-String: " + e.toString(), e );
            TRACE.throwing( SIGNATURE, ex );
            throw ex;
        }

		return trexConfigurationObject;

    }

	/**
	 * Checks whether the Trex context lists at least one active HTTP server.
	 * @return True if at least one active HTTP server is listed, false otherwise.
	 */
	public boolean isTrexServerAvailable()
    {
		final String SIGNATURE = "TrexManager: isTrexServerAvailable()";
        
        try {
            TrexContext trexContext = TrexContext.getInstance();

            // Passes true to getHttpServer; the method then looks only at whether the returned
            // list has any elements.
            ArrayList arrayList = trexContext.getHttpServer( true );

            if( null != arrayList ) {
                // If the list of active HTTPServers is not empty - return true.
                // This means that at least one instance of the Trex server is available.
                return !arrayList.isEmpty();
            }
            
        } catch( TrexException e ) {
            // Failures are traced and end in false instead of an exception, so callers cannot tell
            // an unreachable server from an error raised during this check.
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to list the active HttpServers: Message: {0}.", 
                new Object[] { e.toString() } );
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
            TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );
        }

		// Also reached when getHttpServer returns null.
		return false;
    }

   /**
    * Return the server version as an object of type <code>Version</code>.
    * Version parts that can't be parsed are reported as -1.
    * @return The server version, or null if the server reports none.
    * @throws TrexException if the version can't be determined.
    */  
	public Version getTrexVersion() throws TrexException
    {
		final String SIGNATURE = "TrexManager: getTrexVersion()";
        
        Version version = null;

        try {
            TrexContext trexContext = TrexContext.getInstance();

            TrexVersion trexVersion = trexContext.getTrexVersion();
	        // A null TrexVersion skips parsing, and the method returns null.
	        if( null != trexVersion )
            {
                TRACE.debugT( SIGNATURE, "Trex version: {0}.", new Object[] { trexVersion.getTREXVersion() } );

                try {
                    String _SupportPackageVersion = trexVersion.getSupportPackageVersion();
                    if( null != _SupportPackageVersion ) {
                        // Only the part before the first dot of the support package counts: "15.1"
                        // becomes "15", and "15" stays "15".
                        int _index = _SupportPackageVersion.indexOf( '.' );
                        if( _index >= 0 )
                            _SupportPackageVersion  = _SupportPackageVersion.substring( 0, _index );  
                    }
                    else
                        _SupportPackageVersion = "-1";
                    
                    String _MajorVersion = trexVersion.getMajorVersion();
                    // A missing part becomes "-1", so Integer.parseInt still succeeds. Major "7",
                    // minor null and support package "3.2" yield Version(7, -1, 3, text).
                    if( null == _MajorVersion )
                        _MajorVersion = "-1";
                    String _MinorVersion = trexVersion.getMinorVersion();
                    if( null == _MinorVersion )
                        _MinorVersion = "-1";

                    // Any non-numeric part, such as a major of "7a", throws NumberFormatException,
                    // which the catch below handles.
                    version = new Version( Integer.parseInt( _MajorVersion ), 
                                           Integer.parseInt( _MinorVersion ), 
                                           Integer.parseInt( _SupportPackageVersion ), 
                                           trexVersion.getTREXVersion() );

                    TRACE.debugT( SIGNATURE, "Version: {0}.", new Object[] { version } );
                    
                } catch( NumberFormatException e ) {
                    // The wrapped exception is only traced as thrown. The method then continues
                    // with all three numbers set to -1 and the server's version text, so callers
                    // get a Version instead of an exception; canUseFastAnalyser returns false for
                    // it.
                    TRACE.catching( SIGNATURE, e );
                    TRACE.errorT( SIGNATURE, Categories.TREX, "NumberFormatException: String cannot be parsed as an int. Message: {0}; To-String: {1}.",
                        new Object[] { e.getLocalizedMessage(), e.toString() } );
                        
                    TrexException ex = new TrexException( "NumberFormatException in Method: " + SIGNATURE + 
                        ". String cannot be parsed as an int. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
                    TRACE.throwing( SIGNATURE, ex );

                    version = new Version( -1, -1, -1, trexVersion.getTREXVersion() );
                }
            }
		}
		catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to determine TrexVersion. Message: {0}.",
				new Object[] { e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to determine TrexVersion. Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;            
        }
		catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );
                
			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );
                
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return version;
    }

    /**
    * Check if the index is existing.
    * @param theIndex the index.
    * @return false for a null or empty index, otherwise the answer of the Trex context.
    */
	public boolean isIndexAvailable( String theIndex ) throws TrexException
    {
		final String SIGNATURE = "TrexManager: isIndexAvailable( String, String )";

		TRACE.debugT( SIGNATURE, "Entered with Index: {0}.", new Object[] { theIndex } );

        boolean isIndexAvailable = false;

        // A null or empty name answers false locally, before normalizing, and the server is not
        // asked. Every other name is normalized, and the server's answer is returned.
        if( theIndex == null ) {
            TRACE.debugT( SIGNATURE, "The Index is NULL. Returned false.", new Object[] { } );
            return false;
        }

        if( "".equals( theIndex ) ) {
            TRACE.debugT( SIGNATURE, "The Index is EMPTY. Returned false.", new Object[] { } );
            return false;
        }

        theIndex = Util.normalizeIndex( theIndex );

		try	{
            TrexContext trexContext = TrexContext.getInstance(); 

			isIndexAvailable = trexContext.isIndexAvailable( theIndex );
		} catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to check if the index: {0} is available on the Trex server. Message: {1}.",
				new Object[] { theIndex, e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to check if the index: " + theIndex + 
				" is available on the Trex server. Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                    new Object[] { e.getLocalizedMessage(), e.toString() } );

			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
				". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );

			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return isIndexAvailable;
    }

    /**
    * Set a new index.
    * @param theIndex the new index.
    * @return the result reported by the Trex context.
    */
	public boolean setIndex( String theIndex ) throws TrexException
    {
		final String SIGNATURE = "TrexManager: setIndex( String )";

		TRACE.debugT( SIGNATURE, "Entered with Index: {0}.", new Object[] { theIndex } );

        boolean isIndexAvailable = false;

        // The name is normalized without a null or empty check. The local variable is named
        // isIndexAvailable but holds whatever TrexContext.setIndex reports.
        theIndex = Util.normalizeIndex( theIndex );

		try	{
            TrexContext trexContext = TrexContext.getInstance(); 

			isIndexAvailable = trexContext.setIndex( theIndex );
		} catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to create the Trex index: {0}. Message: {1}.",
				new Object[] { theIndex, e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to create the Trex index: " + theIndex + 
				". Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );

			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
				". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );

			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return isIndexAvailable;
    }

    /**
    * Set a new index.
    * @param theIndex the new index.
    * @param theAnalyserType the type of the analyzer.
    * @return the result reported by the Trex context.
    */
	public boolean setIndex( String theIndex, int theAnalyserType ) throws TrexException
    {
		final String SIGNATURE = "TrexManager: setIndex( String, int )";

		TRACE.debugT( SIGNATURE, "Entered with Index: {0}; analyser type: {1}.", new Object[] { theIndex, Integer.toString( theAnalyserType ) } );

        boolean isIndexAvailable = false;

        // Same as setIndex(String), except that the analyser type, such as ANALYSER_TYPE_STANDARD
        // or ANALYSER_TYPE_FAST_ANALYSER, is forwarded without checking its value.
        theIndex = Util.normalizeIndex( theIndex );

		try	{
            TrexContext trexContext = TrexContext.getInstance(); 

			isIndexAvailable = trexContext.setIndex( theIndex, theAnalyserType );
		} catch( TrexException e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to create the Trex index: {0}. Message: {1}.",
				new Object[] { theIndex, e.toString() } );

			TrexException ex = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to create the Trex index: " + theIndex + 
				". Message: " + e.toString(), e );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
        } catch( Exception e ) {
            TRACE.catching( SIGNATURE, e );
			TRACE.errorT( SIGNATURE, Categories.TREX, 
				"Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", 
                new Object[] { e.getLocalizedMessage(), e.toString() } );

			TrexException ex = new TrexException( "Exception in Method: " + SIGNATURE + 
				". Thrown by a general exception related to differend reasond. Message: " 
                + e.getLocalizedMessage() + "; To-String: " + e.toString(), e );

			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}

		return isIndexAvailable;
    }


    /**
     * a trace object
     */

    /**
     * Deletes a Trex Index
     * 
     * @param trexIndex
     * @throws TrexException
     */
    public void deleteIndex(String trexIndex)
                     throws TrexException
    {
        final String SIGNATURE = "TrexManager: deleteIndex( String )";
        TRACE.debugT(SIGNATURE,
                     "Entered with Index: {0}.",
                     new Object[] { trexIndex } );

        // Normalizes the name and deletes the index on the server only. Stored filter, runtime,
        // configuration, data and log rows are not touched here; cleanIndex removes those as well.
        trexIndex = Util.normalizeIndex(trexIndex);

        try
        {
            TrexContext trex = TrexContext.getInstance();
            trex.deleteIndex(trexIndex);
        }
        catch (TrexException ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "TrexException: Failed to delete the Trex index: {0}. Message: {1}.",
                         new Object[] { trexIndex, ex.toString() } );

            TrexException toThrow = new TrexException("TrexException in Method: TrexManager: deleteIndex( String ). Failed to delete the Trex index: " + trexIndex + ". Message: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                         new Object[] { ex.getLocalizedMessage(), ex.toString() } );

            TrexException toThrow = new TrexException("Exception in Method: TrexManager: deleteIndex( String ). Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }

    }

    /**
     * Deletes a Trex-Index from the Trex server and cleans the corresponding
     * filter, runtime, configuration, data, log and message log entries as
     * well as the JMS queue.
     * 
     * @param trexIndex
     * @throws TrexException
     */
    public void cleanIndex(String trexIndex)
                    throws TrexException
    {
        final String SIGNATURE = "TrexManager: cleanIndex( String )";
        TRACE.debugT(SIGNATURE,
                     "Entered with Index: {0}.",
                     new Object[] { trexIndex } );

        // Null names and names longer than 64 characters are traced and ignored without an
        // exception. The length is checked on the raw argument, before normalizing.
        if (trexIndex == null)
        {
            TRACE.debugT(SIGNATURE,
                         "The Index is NULL. Nothing to do.",
                         new Object[] {  } );
        }
        else if (64 < trexIndex.length())
        {
            TRACE.debugT(SIGNATURE,
                         "The index length exceeds the maximal allowed length: {0}.",
                         new Object[] { Integer.toString(64) } );
        }
        else
        {
            trexIndex = Util.normalizeIndex(trexIndex);

            TransactionTicket transactionTicket = null;
            try
            {
                // The server delete, the database deletes of filter, runtime, configuration and
                // data rows, and the queue cleanup all run inside this transaction level. The log
                // and message-log deletes come after the commit.
                transactionTicket = TxManager.required();

                TrexContext trex = TrexContext.getInstance();
                // The server-side deletion is not a database operation, so a later rollback of
                // this level does not bring the index back.
                trex.deleteIndex(trexIndex);
                TRACE.debugT(SIGNATURE,
                             "Trex index cleaned: {0}.",
                             new Object[] { trexIndex } );

                // The first delete after this removes every filter stored under "TREX", not only
                // filters tied to this index, so the indexing methods fall back to their
                // default-filter rule.
                DataAccess da = DataAccess.getDataAccess();

                // delete TrexFilter entries
                da.deleteTrexFilter("TREX");
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexFilter for index: {0}.",
                             new Object[] { trexIndex } );

                // delete TrexRuntime entries
                da.deleteTrexRuntime(trexIndex);
                // Runtime rows are removed by the normalized index name; configuration rows follow
                // the same way, before the data rows.
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexRuntime for index: {0}.",
                             new Object[] { trexIndex } );

                // delete TrexConfiguration entries
                da.deleteTrexConfiguration(trexIndex);
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexConfiguration for index: {0}.",
                             new Object[] { trexIndex } );

                // delete TrexData entries
                da.deleteTrexData(null,
                                  trexIndex,
                                  -2);
                // The data delete above passed a null timestamp and -2 along with the index; the
                // log deletes after the commit use the same pair of arguments.
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexData for index: {0}.",
                             new Object[] { trexIndex } );

                // Empties the whole AFTrexQueue through a JMS session of its own. The queue is not
                // filtered by index, so requests for other indexes are consumed too.
                cleanJMSQueue();
                TRACE.debugT(SIGNATURE,
                             "Cleaned JMS queue for index: {0}.",
                             new Object[] { trexIndex } );
                
                // Committing and leaving the level here, then clearing the ticket, keeps the
                // finally block from leaving the same level a second time.
                TxManager.commitLevel(transactionTicket);
                TxManager.leaveLevel(transactionTicket);
                transactionTicket = null;

                // These deletes run after the commit, outside any level opened here. If one fails,
                // the earlier deletions stay committed while the exception still goes through the
                // handlers below.
                da.deleteTrexLog(null, trexIndex, -2);
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexLog for index: {0}.",
                             new Object[] { trexIndex } );

                da.deleteTrexMsgLog(null, trexIndex, -2);
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexMsgLog for index: {0}.",
                             new Object[] { trexIndex } );

            }
            catch (TxRollbackException ex)
            {
                // Each handler marks rollback before wrapping. If setRollbackOnly itself fails,
                // that failure is thrown instead of the original exception.
                try
                {
                    TxManager.setRollbackOnly();
                    TRACE.debugT(SIGNATURE,
                                 "Cleaned rollback for index: {0}.",
                                 new Object[] { trexIndex } );
                }
                catch (Exception txRollbackException)
                {
                    TRACE.catching(SIGNATURE,
                                   txRollbackException);
                    TRACE.errorT(SIGNATURE,
                                 Categories.TREX,
                                 "Exception - Message: {0}; To-String: {1}.",
                                 new Object[] { txRollbackException.getLocalizedMessage(), txRollbackException.toString() } );

                    TrexException toThrow = new TrexException("Exception in Method: TrexManager: cleanIndex( String ). Message: " + txRollbackException.getLocalizedMessage() + ". To-String: " + txRollbackException.toString(),
                                                              txRollbackException);
                    TRACE.throwing(SIGNATURE,
                                   toThrow);

                    throw toThrow;
                }
                
                TRACE.catching(SIGNATURE,
                               ex);
                TRACE.errorT(SIGNATURE,
                             Categories.TREX,
                             "TxRollbackException: thrown by any problem related to the DataAccess: Message: {0}; To-String: {1}.",
                             new Object[] { ex.getLocalizedMessage(), ex.toString() } );

                TrexException toThrow = new TrexException("TxRollbackException in Method: TrexManager: cleanIndex( String ). Thrown by any problem related to the DataAccess. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                          ex);
                TRACE.throwing(SIGNATURE,
                               toThrow);

                throw toThrow;
            }
            catch (TxException ex)
            {
                // A TxException gets the same rollback and wrapping; its traced message prefix
                // reads "TrexException" but the cause kept is the TxException.
                try
                {
                    TxManager.setRollbackOnly();
                    TRACE.debugT(SIGNATURE,
                                 "Cleaned rollback for index: {0}.",
                                 new Object[] { trexIndex } );
                }
                catch (Exception txException)
                {
                    TRACE.catching(SIGNATURE,
                                   txException);
                    TRACE.errorT(SIGNATURE,
                                 Categories.TREX,
                                 "Exception - Message: {0}; To-String: {1}.",
                                 new Object[] { txException.getLocalizedMessage(), txException.toString() } );

                    TrexException toThrow = new TrexException("Exception in Method: TrexManager: cleanIndex( String ). Message: " + txException.getLocalizedMessage() + ". To-String: " + txException.toString(),
                                                              txException);
                    TRACE.throwing(SIGNATURE,
                                   toThrow);

                    throw toThrow;
                }
                
                TRACE.catching(SIGNATURE,
                               ex);
                TRACE.errorT(SIGNATURE,
                             Categories.TREX,
                             "TrexException. Message: {0}.",
                             new Object[] { ex.toString() } );

                TrexException toThrow = new TrexException("TrexException in Method: TrexManager: cleanIndex( String ). Message: " + ex.toString(),
                                                          ex);
                TRACE.throwing(SIGNATURE,
                               toThrow);

                throw toThrow;
            }
            catch (TrexException ex)
            {
                try
                {
                    TxManager.setRollbackOnly();
                    TRACE.debugT(SIGNATURE,
                                 "Cleaned rollback for index: {0}.",
                                 new Object[] { trexIndex } );
                }
                catch (Exception trexException)
                {
                    TRACE.catching(SIGNATURE,
                                   trexException);
                    TRACE.errorT(SIGNATURE,
                                 Categories.TREX,
                                 "Exception - Message: {0}; To-String: {1}.",
                                 new Object[] { trexException.getLocalizedMessage(), trexException.toString() } );

                    TrexException toThrow = new TrexException("Exception in Method: TrexManager: cleanIndex( String ). Message: " + trexException.getLocalizedMessage() + ". To-String: " + trexException.toString(),
                                                              trexException);
                    TRACE.throwing(SIGNATURE,
                                   toThrow);

                    throw toThrow;
                }
                
                TRACE.catching(SIGNATURE,
                               ex);
                TRACE.errorT(SIGNATURE,
                             Categories.TREX,
                             "TrexException: thrown by any problem related to the DataAccess: Message: {0}.",
                             new Object[] { ex.toString() } );

                TrexException toThrow = new TrexException("TrexException in Method: TrexManager: cleanIndex( String ). Thrown by any problem related to the DataAccess. Message: " + ex.toString(),
                                                          ex);
                TRACE.throwing(SIGNATURE,
                               toThrow);

                throw toThrow;
            }
            catch (Exception ex)
            {
                try
                {
                    TxManager.setRollbackOnly();
                    TRACE.debugT(SIGNATURE,
                                 "Cleaned rollback for index: {0}.",
                                 new Object[] { trexIndex } );
                }
                catch (Exception generalException)
                {
                    TRACE.catching(SIGNATURE,
                                   generalException);
                    TRACE.errorT(SIGNATURE,
                                 Categories.TREX,
                                 "Exception - Message: {0}; To-String: {1}.",
                                 new Object[] { generalException.getLocalizedMessage(), generalException.toString() } );

                    TrexException toThrow = new TrexException("Exception in Method: TrexManager: cleanIndex( String ). Message: " + generalException.getLocalizedMessage() + ". To-String: " + generalException.toString(),
                                                              generalException);
                    TRACE.throwing(SIGNATURE,
                                   toThrow);

                    throw toThrow;
                }

                TRACE.catching(SIGNATURE,
                               ex);
                TRACE.errorT(SIGNATURE,
                             Categories.TREX,
                             "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                             new Object[] { ex.getLocalizedMessage(), ex.toString() } );

                TrexException toThrow = new TrexException("Exception in Method: TrexManager: cleanIndex( String ). Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                          ex);
                TRACE.throwing(SIGNATURE,
                               toThrow);

                throw toThrow;
            }
            finally
            {
                // Leaves the level only when the commit path did not already leave it and clear
                // the ticket.
                if (transactionTicket != null)
                {
                    try
                    {
                        TxManager.leaveLevel(transactionTicket);
                    }
                    catch (Exception txLeaveLevelException)
                    {
                        TRACE.catching(SIGNATURE,
                                       txLeaveLevelException);
                        TRACE.errorT(SIGNATURE,
                                     Categories.TREX,
                                     "Exception - Message: {0}; To-String: {1}.",
                                     new Object[] { txLeaveLevelException.getLocalizedMessage(), txLeaveLevelException.toString() } );

                        TrexException toThrow = new TrexException("Exception in Method: TrexManager: cleanIndex( String ). Message: " + txLeaveLevelException.getLocalizedMessage() + ". To-String: " + txLeaveLevelException.toString(),
                                                                  txLeaveLevelException);
                        TRACE.throwing(SIGNATURE,
                                       toThrow);

                        throw toThrow;
                    }
                }
            }

        }

    }

    /**
     * Sets the queue server parameters for a Trex index.
     * 
     * @param trexIndex
     * @param serverUpdatePeriod
     * @param serverUpdateCount
     * @throws TrexException
     */
    public void setQueueServerParameter(String trexIndex,
                                        int serverUpdatePeriod,
                                        int serverUpdateCount)
                                 throws TrexException
    {
        final String SIGNATURE = "TrexManager: setQueueServerParameter( String, int, int )";
        TRACE.debugT(SIGNATURE,
                     "Entered with Index: {0}; QPeriod: {1}; QMaxSize: {2}.",
                     new Object[] { trexIndex, Integer.toString(serverUpdatePeriod), Integer.toString(serverUpdateCount) } );

        // The name is normalized, then the period and count are forwarded to TrexContext without
        // checks, so zero or negative values reach the server as given.
        trexIndex = Util.normalizeIndex(trexIndex);

        try
        {
            TrexContext trex = TrexContext.getInstance();
            trex.setQueueServerParameter(trexIndex,
                                         serverUpdatePeriod,
                                         serverUpdateCount);
        }
        catch (TrexException ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "TrexException: Failed to set the Queue-Server-Parameter for Index: {0}. Message: {1}.",
                         new Object[] { trexIndex, ex.toString() } );

            TrexException toThrow = new TrexException("TrexException in Method: TrexManager: setQueueServerParameter( String, int, int ). Failed to set the Queue-Server-Parameter for index: " + trexIndex + ". Message: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                         new Object[] { ex.getLocalizedMessage(), ex.toString() } );

            TrexException toThrow = new TrexException("Exception in Method: TrexManager: setQueueServerParameter( String, int, int ). Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }

    }

    /**
     * Returns the name server address.
     * 
     * @return Name Server address
     * @throws TrexException
     */
    public String getNameServer()
                         throws TrexException
    {
        final String SIGNATURE = "TrexManager: getNameServer()";

        String nameServer = null;

        try
        {
            TrexContext trex = TrexContext.getInstance();
            // Returns whatever TrexContext reports, possibly null; only failures are converted
            // into TrexException.
            nameServer = trex.getNameServer();
            TRACE.debugT(SIGNATURE,
                         "Name server: {0}.",
                         new Object[] { nameServer } );
        }
        catch (TrexException ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "TrexException: Failed to return the nameserver address. Message: {0}.",
                         new Object[] { ex.toString() } );

            TrexException toThrow = new TrexException("TrexException in Method: TrexManager: getNameServer(). Failed to return the nameserver address. Message: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                         new Object[] { ex.getLocalizedMessage(), ex.toString() } );

            TrexException toThrow = new TrexException("Exception in Method: TrexManager: getNameServer(). Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }
        return nameServer;
    }

    /**
     * Returns current number of indexed documents for Trex index.
     * 
     * @param trexIndex
     * @return number of documents
     * @throws TrexException
     */
    public int getDocumentCounter(String trexIndex)
                           throws TrexException
    {
        final String SIGNATURE = "TrexManager: getDocumentCounter( String )";
        TRACE.debugT(SIGNATURE,
                     "Entered with Index: {0}.",
                     new Object[] { trexIndex } );

        int documentCounter = 0;

        trexIndex = Util.normalizeIndex(trexIndex);

        try
        {
            TrexContext trex = TrexContext.getInstance();
            // The counter starts at 0, but any failure throws instead of returning, so a returned
            // value always comes from TrexContext.
            documentCounter = trex.getDocumentCounter(trexIndex);
            TRACE.debugT(SIGNATURE,
                         "Document-Counter: {0}.",
                         new Object[] { Integer.toString(documentCounter) } );
        }
        catch (TrexException ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "TrexException: Failed to return the number of indexed documents for Trex index: {0}. Message: {1}.",
                         new Object[] { trexIndex, ex.toString() } );

            TrexException toThrow = new TrexException("TrexException in Method: TrexManager: getDocumentCounter( String ). Failed to return the number of indexed documents for Trex index: " + trexIndex + ". Message: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;

        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                         new Object[] { ex.getLocalizedMessage(), ex.toString() } );

            TrexException toThrow = new TrexException("Exception in Method: TrexManager: getDocumentCounter( String ). Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;

        }
        return documentCounter;

    }

    /**
     * Returns current number of indexed documents for state for Trex index.
     * 
     * @param trexIndex
     * @param state
     * @return number of documents in state state
     * @throws TrexException
     */
    public int getDocumentStateCounter(String trexIndex,
                                       int state)
                                throws TrexException
    {
        final String SIGNATURE = "TrexManager: getDocumentStateCounter( String, int )";
        TRACE.debugT(SIGNATURE,
                     "Entered with Index: {0}; state: {1}.",
                     new Object[] { trexIndex, Integer.toString(state) } );

        int documentStateCounter = 0;

        trexIndex = Util.normalizeIndex(trexIndex);

        try
        {
            TrexContext trex = TrexContext.getInstance();
            // The state is passed through unchanged; the TREX_QDOC_STATE_* byte constants of this
            // class widen to int when used here.
            documentStateCounter = trex.getDocumentStateCounter(trexIndex,
                                                                state);
            TRACE.debugT(SIGNATURE,
                         "Document-State-Counter: {0}.",
                         new Object[] { Integer.toString(documentStateCounter) } );
        }
        catch (TrexException ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "TrexException: Failed to return the number of indexed state documents for Trex index: {0}. Message: {1}.",
                         new Object[] { trexIndex, ex.toString() } );

            TrexException toThrow = new TrexException("TrexException in Method: TrexManager: getDocumentStateCounter( String, int ). Failed to return the number of indexed state documents for Trex index: " + trexIndex + ". Message: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }
        catch (Exception ex)
        {
            TRACE.catching(SIGNATURE,
                           ex);
            TRACE.errorT(SIGNATURE,
                         Categories.TREX,
                         "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
                         new Object[] { ex.getLocalizedMessage(), ex.toString() } );

            TrexException toThrow = new TrexException("Exception in Method: TrexManager: getDocumentStateCounter( String, int ). Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                      ex);
            TRACE.throwing(SIGNATURE,
                           toThrow);

            throw toThrow;
        }
        return documentStateCounter;

    }


	/**
	 * TRACE for TrexManager
	 */

	/**
	 * Maximum number for the search result.
	 * Generally the maximum result are the search result and the number of 
	 * all hit in the complete Index.
	 * (max. Searchresult = No. of all hits in Index); no. of all Hits is a part of the 
	 * the Attribute Distribution.
	 */


	public Attribute[] getAttributeDistribution(String[] aIndex, String[] aAttributeKey, int maxNumberOfValues)
	throws TrexException
	{
		String SIGNATURE = "TrexManager: getAttributeDistribution( String[], String[], int )";

		if ( TRACE.beLogged(Trace.SEVERITY_DEBUG) )
			TRACE.debugT(SIGNATURE, "Entered with Index: {0}; attribute key: {1}; max result: {2}.", new Object[]{ aIndex, aAttributeKey, Integer.toString(maxNumberOfValues) });

		// Input rules: a null or empty index array or attribute-key array returns null without
		// contacting the server. maxNumberOfValues is forwarded unchecked.
		Attribute[] aAttribute = null;
		// Check the input.
		if ( aIndex == null )
		{
			TRACE.debugT(SIGNATURE, "The Index[] is NULL.", new Object[0]);
			return null;
		}
		else if ( aIndex.length == 0 )
		{
			TRACE.debugT(SIGNATURE, "The Index[] is EMPTY.", new Object[0]);
			return null;
		}
		else if ( aAttributeKey == null )
		{
			TRACE.debugT(SIGNATURE, "The Attribute[] is NULL.", new Object[0]);
			return null;
		}
		else if ( aAttributeKey.length == 0 )
		{
			TRACE.debugT(SIGNATURE, "The Attribute[] is EMPTY.", new Object[0]);
			return null;
		}

		// Normalize the Index.
		for ( int i = 0; i < aIndex.length; i++ )
		aIndex[i] = Util.normalizeIndex( aIndex[i] );

		try
		{
			// The index names were normalized in place in the caller's own array just above, so
			// after the call that array holds the normalized names.
			TrexContext trexContext = TrexContext.getInstance();
            SearchResult sResult = trexContext.getAttributeDistribution( aIndex, aAttributeKey, maxNumberOfValues ); 

			if ( sResult == null )
			{
				// A null result means nothing was found. maxSearchResult keeps its previous value
				// in that case, whereas search() resets it to 0.
				TRACE.debugT(SIGNATURE, "Nothing found.", new Object[0]);
				return null;
			}
            else if ( sResult.getLastError().getCode() != 0 )
            {
				// A non-zero server error code becomes a TrexException carrying the server's
				// message and code. This method's own TrexException handler catches it and wraps
				// it again with the method name.
				TrexException ex 
					= new TrexException(sResult.getLastError().getMsg(), sResult.getLastError().getCode(), null);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
            }
            else
            {
				// maxSearchResult is shared with search(), so whichever of the two ran last on
				// this instance decides what getMaxSearchResult reports.
				this.maxSearchResult = sResult.getNoOfAllHitsInIndex();

                TRACE.debugT( SIGNATURE, 
								"Number of Hits: {0}; MaxSearchResult: {1}; Index size: {2}; Attribute-Distribution counter: {3}.",
								new Object[] { 
									Integer.toString(sResult.size()),
									Integer.toString(maxSearchResult), 
									Integer.toString(sResult.getIndexSize()),
									Integer.toString(sResult.countAttributeDistributions())
									});

       			// get all Attributes
                Vector vAttribute = new Vector();
                // Distributions and their values are walked with first/next cursors on the result.
                // Each distribution with at least one value produces at most one Attribute, named
                // by its attribute name uppercased with Locale.ENGLISH.
                if ( sResult.countAttributeDistributions() > 0 )
                {
                	AttributeDistribution aDistribution = sResult.getFirstAttributeDistribution();
                	do 
                	{
						if ( aDistribution.countAttributeDistributionValues() > 0 )
						{
							TRACE.debugT( SIGNATURE, "Distribution: {0} for attribute: {1}.",
											new Object[] { Integer.toString(aDistribution.countAttributeDistributionValues()) });

								Attribute attribute = null;
								// Running hit total for this distribution. It decides whether a
								// value creates the attribute (total still 0) or is appended to
								// the attribute (total above 0).
								int _NumberOfHits = 0;

								// Add all attribute values to this attribute.
								AttributeDistributionValue aDistributionValue 
									= aDistribution.getFirstAttributeDistributionValue();
								if ( aDistributionValue != null )
								{
									// Create new attribute object.
									if ( aDistributionValue.getNumberOfHits() > 0 )
									{
										// When the first value has hits, it creates the attribute
										// here. The loop below meets the same value with a total
										// still 0 and creates it once more from the same data, so
										// the end result is unchanged.
										attribute = new Attribute( 
															aDistribution.getAttributeName().toUpperCase(Locale.ENGLISH),
															new Value(aDistributionValue.getValue(),
																		aDistributionValue.getNumberOfHits()));
									}

									// Add values to this attribute.
									do 
									{
										// Values with zero hits are skipped. Values (A, 3), (B,
										// 0), (C, 2) give an attribute holding A:3 and C:2; values
										// (B, 0), (A, 3) give one holding only A:3, created when A
										// is reached.
										if ( aDistributionValue.getNumberOfHits() > 0
											&& _NumberOfHits > 0 )
										{
											attribute.addValue
												( new Value(aDistributionValue.getValue(),
															aDistributionValue.getNumberOfHits()) );
										}
										// If this is the first element, then create the attribute with 
										// this value. 
										else if ( aDistributionValue.getNumberOfHits() > 0 
												  && _NumberOfHits == 0 )
										{
											attribute = new Attribute(
																		aDistribution.getAttributeName().toUpperCase(Locale.ENGLISH),
																		new Value(aDistributionValue.getValue(),
																		aDistributionValue.getNumberOfHits()));
										}
										// If number of hits is zero, then no attribute is added.

										_NumberOfHits += aDistributionValue.getNumberOfHits();
										aDistributionValue = aDistribution.getNextAttributeDistributionValue();
									}
									while ( aDistributionValue != null );

									// A distribution whose values all have zero hits leaves
									// attribute null and adds nothing to the result.
									if ( attribute != null )
									{
										vAttribute.add(attribute);
										TRACE.debugT(SIGNATURE, "Added attribute: {0}.", new Object[]{ attribute });
									}
								}
							} // end if: aDistribution.countAttributeDistributionValues() > 0

							aDistribution = sResult.getNextAttributeDistribution();
						}
						while ( aDistribution != null  );
					}

					// When no attribute was collected the method returns null rather than an empty
					// array.
					if ( vAttribute.isEmpty() == false )
					{
						aAttribute = new Attribute[vAttribute.size()];
						System.arraycopy( vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size() );

						TRACE.debugT(SIGNATURE, "Added attributes.", new Object[0]);
					}
					else
					{
						TRACE.debugT(SIGNATURE, "No attributes found.", new Object[0]);
						return null;
					}

				} // end else: sResult.getLastError().getCode() == 0
			}
		catch ( TrexException e )
			{
			TRACE.catching(SIGNATURE, e);
			// The error record is built only when error tracing is on; the exception is wrapped
			// and thrown either way.
			if ( TRACE.beLogged(Trace.SEVERITY_ERROR) )
				TRACE.errorT( SIGNATURE, Categories.TREX, 
								"TrexException: Failed to get attribute distribution for the " +
								"Trex index: {0}. Message: {1}.", new Object[]{ aIndex, e.toString() });

			TrexException ex
				= new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to get attribute distribution for the Trex index: "
														+ aIndex + ". Message: " + e.toString(), e );
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch ( Exception e )
			{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"Exception: thrown by a general exception related to differend " +
							"reasond. Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend " +
												 "reasond. Message: " + e.getLocalizedMessage() + "; To-String: "
												 + e.toString(), e );
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}

		return aAttribute;

	} // End getAttributeDistribution().

	/**
	 * Extracts all dynamic attributes from the CPA cache and returns it as an Attribute object
	 *
	 * @param   name       the adapter type
	 * @param   namespace  the adapter namespace
	 * @return	Attribute
	 */
	public Attribute getDynamicHeader(String name, String namespace)
	throws TrexException 
	{
		String SIGNATURE = "TrexManager: getDynamicHeader( String, String )";

        TRACE.debugT(SIGNATURE, "Entered with name: {0}; namespace: {1}.", new Object[] { name, namespace });

		// Check the input.
		if ( name == null )
		{
			TRACE.debugT(SIGNATURE, "The name is NULL. Return NULL.", new Object[0]);
			return null; 
		}
		else if ( namespace == null )
		{
			TRACE.debugT(SIGNATURE, "The namespace is NULL. Return NULL.", new Object[0]);
			return null;
		}

		try
		{
			LookupManager lookupManager = LookupManager.getInstance();
			// All adapter-type metadata objects are fetched from the lookup cache and scanned in
			// list order; a null list returns null.
			LinkedList llMetadata = lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);

			if ( llMetadata == null )
			{
				TRACE.debugT(SIGNATURE, "No metadata available. Return NULL.", new Object[0]);
				return null;
			}

			SchemaManager schemaManager = SchemaManager.getInstance();

			for ( int i = 0; i < llMetadata.size(); i++ )
			{
				AdapterTypeMetaData aTypeMetaData = (AdapterTypeMetaData)llMetadata.get(i); 

				TRACE.debugT(SIGNATURE, 
								"Found MetaData; adapter type: {0}; adapter namespace: " +
								"{1}; adapter SWCV: {2}.",
								new Object[] {
									aTypeMetaData.getAdapterType(),
									aTypeMetaData.getAdapterNamespace(),
									aTypeMetaData.getAdapterSWCV()
								});

				// A match needs both the adapter type and the namespace to be equal, compared with
				// case-sensitive String.equals. The first match with at least one dynamic
				// attribute name wins.
				if ( name.equals(aTypeMetaData.getAdapterType()) 
						&& namespace.equals(aTypeMetaData.getAdapterNamespace()) )
				{
					String[] aAttributeName = schemaManager.getDynamicAttributeNames(aTypeMetaData);
				
					// A matching entry without names does not end the search; later entries are
					// still tried, and null is returned after the loop if none has names.
					if ( aAttributeName != null && aAttributeName.length > 0 )
					{
						// The names array becomes the Value of an Attribute that also carries the
						// adapter type and namespace that were asked for.
						return new Attribute(name, namespace, new Value(aAttributeName) );	
					}
				}
			}
			TRACE.debugT(SIGNATURE, "For the entered name: {0} and namespace: {1} are no " +
									"metadata available! Return NULL.", 
									new Object[] { name, namespace });
			return null;
		}
		catch ( CPAException e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX,
							"CPAException: Couldn't get the dynamic header for name: {0} and namespace: " +
							"{1}. Message: {2}; To-String: {3}.", 
							new Object[] { name, namespace, e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "CPAException in Method: " + SIGNATURE + ". Couldn't get the dynamic header for name: " + name + 
														" and namespace: " + namespace +
														"Message: " + e.getLocalizedMessage() + "; To-String: " + 
														e.toString(), e );

			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}
		catch ( Exception e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"Exception: thrown by a general exception related to differend reasond. " +
							"Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend " +
												 "reasond. Message: " + e.getLocalizedMessage() + 
												 "; To-String: " + e.toString(), e );

			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}

	} // End getDynamicHeader( String, String ).


	/**
	 * Extracts all dynamic attributes from the CPA cache at once.
	 * 
	 * @return	Map of the dynamic attributes, keyed by "namespace%type" or by the adapter 
	 * 			type alone; null if none are available
	 */
	public Map getDynamicHeader()
	throws TrexException 
	{
		String SIGNATURE = "TrexManager: getDynamicHeader()";

		// TreeMap keeps the keys sorted. The map is returned only when it is not empty.
		Map map = new TreeMap();

		try
		{
			LookupManager lookupManager = LookupManager.getInstance();
			LinkedList llMetadata = lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);

			if ( llMetadata == null )
			{
				TRACE.debugT(SIGNATURE, "No metadata available. Return NULL.", new Object[0]);
				return null;
			}

			SchemaManager schemaManager = SchemaManager.getInstance();

			for ( int i = 0; i < llMetadata.size(); i++ )
			{
				AdapterTypeMetaData aTypeMetaData = (AdapterTypeMetaData)llMetadata.get(i); 

				TRACE.debugT(SIGNATURE,
								"Found MetaData; adapter type: {0}; adapter namespace: {1}; " +
								"adapter SWCV: {2}.", 
								new Object[] {
									aTypeMetaData.getAdapterType(),
									aTypeMetaData.getAdapterNamespace(),
									aTypeMetaData.getAdapterSWCV()
									});

				// Dynamic names are read for every metadata entry, regardless of type or
				// namespace; only entries with a non-empty array reach the map.
				String[] aAttributeName = schemaManager.getDynamicAttributeNames(aTypeMetaData);

				if ( aAttributeName != null )
				{	
					if ( aAttributeName.length > 0 )
					{
						TRACE.debugT(SIGNATURE, 
										"Set dynamic attributes for adapter type: {0}; adapter " +
										"namespace: {1}; adapter SWCV: {2}.", 
										new Object[] {
											aTypeMetaData.getAdapterType(),
											aTypeMetaData.getAdapterNamespace(),
											aTypeMetaData.getAdapterSWCV()
											});

						// Entries without an adapter type are skipped with a trace, since the type
						// is part of every key.
						if ( aTypeMetaData.getAdapterType() == null )
						{
							TRACE.debugT( SIGNATURE,
											"The adapter type is NULL for adapter namespace: {0}; " +
											"adapter SWCV: {1}.", 
											new Object[] {
												aTypeMetaData.getAdapterNamespace(),
												aTypeMetaData.getAdapterSWCV()
												});
						}
						else if ( aTypeMetaData.getAdapterNamespace() != null )
						{
							// The key is the namespace, "%", and the type: namespace ns1 with type
							// File gives ns1%File. A later entry with the same key replaces the
							// earlier one in the map.
							map.put( 
										aTypeMetaData.getAdapterNamespace().concat("%")
											.concat(
												aTypeMetaData.getAdapterType()
												),
										new Attribute(
														 aTypeMetaData.getAdapterType(),
														 aTypeMetaData.getAdapterNamespace(),
														 new Value(aAttributeName))
										);
						}
						else
						{
							// Without a namespace, the adapter type alone is the key, and the
							// Attribute is built without a namespace.
							map.put( 
										aTypeMetaData.getAdapterType(),
										new Attribute(
														 aTypeMetaData.getAdapterType(),
														 new Value(aAttributeName))
										);
						}
	
					} // end if
					else
					{
						TRACE.debugT(SIGNATURE,
										"No dynamic attributes avaiable for adapter type: {0}; " +
										"adapter namespace: {1}; adapter SWCV: {2}.", 
										new Object[] {
											aTypeMetaData.getAdapterType(),
											aTypeMetaData.getAdapterNamespace(),
											aTypeMetaData.getAdapterSWCV()
										});
					}
				}
				else
				{
					TRACE.debugT(SIGNATURE,	
									"No dynamic attributes avaiable for adapter type: {0}; " +
									"adapter namespace: {1}; adapter SWCV: {2}.", 
									new Object[] {
										aTypeMetaData.getAdapterType(),
										aTypeMetaData.getAdapterNamespace(),
										aTypeMetaData.getAdapterSWCV()
									});
				}
			}

			// An empty map is reported as null, the same value used when no metadata is available.
			if ( map.isEmpty() == false )
				return map;
			else
				return null;
		}
		catch ( CPAException e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
							"CPAException: Couldn't get the dynamic headers. Message: " + 
							"{0}; To-String: {1}.",
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "CPAException in Method: " + SIGNATURE + ". Couldn't get the dynamic headers. Message: " + 
				 										 e.getLocalizedMessage() + "; To-String: " + 
				 										 e.toString(), e );
			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}
		catch ( Exception e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX,
							"Exception: thrown by a general exception related to differend reasond. " +
							"Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend " +
												 "reasond. Message: " + e.getLocalizedMessage() + 
												 "; To-String: " + e.toString(), e );

			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}

	} // End getDynamicHeader().
	
	

	/**
	 * Returns the Queue-State.
	 *
	 * @param index the Trex index
	 * @return aQueueStateList the fitting queue state of each queue of the defined index.
	 */
	public QueueStateList getQueuesByIndexId( String index )
		throws TrexException
	{
		String SIGNATURE = "TrexManager: setQueueServerParameter( String, int, int )";

		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[]{ index });

		// Check the input.
		if ( index == null )
		{
			TRACE.debugT(SIGNATURE, "The Index is NULL.", new Object[0]);
			return null;
		}
		else if ( "".equals(index) )
		{
			TRACE.debugT(SIGNATURE, "The Index is EMPTY.", new Object[0]);
			return null;
		}

		QueueStateList qStateList = null;

		try
		{
			TrexContext trexContext = TrexContext.getInstance();
			// Null and empty names return null before this call. The indexing and deindexing
			// methods read null as "no queue server assigned". Unlike most index methods here, the
			// name is not normalized before it is passed on.
			qStateList = trexContext.getQueuesByIndexId(index);
		}
		catch ( TrexException e )
			{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"TrexException: Failed to set the Queue-Server-Parameter for " +
							"Index: {0}. Message: {1}.",
							new Object[]{ index, e.toString() });

			TrexException ex
				= new TrexException( "Failed to set the Queue-Server-Parameter for Index: " 
													+ index + ". Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch ( Exception e )
			{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"Exception: thrown by a general exception related to " +
							"differend reasond. Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related " +
												 "to differend reasond. Message: " + e.getLocalizedMessage() 
												 + "; To-String: " + e.toString(), e );
            TRACE.throwing(SIGNATURE, ex);

			throw ex;
			}

		return qStateList;

	} // End getQueuesByIndexId().
	
	
	

	// End class.



  /* HashSet für die Namespaces */

  /* Ein Flag, ob schon einmal gefüllt */
  
  /**
   * Checks if an index is already in the HashSet.
   * If no, the HashSet has to be filled out.
   * 
   * True if index set.
   * 
   * @param index
   * @return boolean
   * @throws TrexException
   */
  public  boolean isIndexSet( String index ) throws TrexException
  {
      String SIGNATURE = "TrexManager: isIndexSet( String )";
      TRACE.debugT( SIGNATURE, "Entered with Index: {0}.", new Object[]{index} );

      // Null and empty names answer false without touching the cache or the server.
      if( index == null ) {
          return false;
      }
      if( "".equals( index ) ) {
          return false;
      }
      index = Util.normalizeIndex( index );
      try {
          // Once the cache is filled, the answer comes only from the set, so indexes created on
          // the server later are not seen until refreshIndexCache runs.
          if( isIndexCached ) {
              if( indexSet == null )
                  return false;
              else
                  // Noch mal testen, ob der Index enthalten ist
                  return indexSet.contains( index.toLowerCase(Locale.ENGLISH) );
          }
          else {
              //look into config if the index/namespace is available
              TrexContext trexContext = TrexContext.getInstance();
              // First call: lists the indexes of namespace xi_msg and stores each id lowercased
              // with Locale.ENGLISH, the same locale used for the query. A server id ABC and a
              // normalized query abc therefore match.
              ServerIndexList serverIndexList = trexContext.getIndexByNS("xi_msg");
              IndexShortDescription indexShortDescription = null;
              indexSet = new HashSet();
              // countIndexes bounds the loop. Element 0 comes from getFirstIndexShortDescription
              // and later ones from getNextIndexShortDescription, so the cursor calls must stay in
              // this order.
              for( int i = 0; i < serverIndexList.countIndexes(); i++ ) {
                  if( i == 0 ) {
                      indexShortDescription = serverIndexList.getFirstIndexShortDescription();
                  }
                  else {
                      indexShortDescription = serverIndexList.getNextIndexShortDescription();
                  }
                  indexSet.add( indexShortDescription.getIndexId().toLowerCase(Locale.ENGLISH) );
              }
              // jetzt haben wir den Cache gefüllt
              isIndexCached = true;              
              // The normalized query is lowercased with the same locale before the lookup.
              return indexSet.contains( index.toLowerCase(Locale.ENGLISH) );
          }
      }
      //If an exception is thrown just write a log and throw an Exception("failure").
      catch (TrexException e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: Failed to determine the availability of the Trex index: Message: {0}.", new Object[]{e.toString()} );
          TrexException exOut = new TrexException("Failed to determine the availability of the Trex Index: " +
                                                  index + ". Message: " +
                                                  e.toString(), e);
          TRACE.throwing(SIGNATURE, exOut);
          throw exOut;
      } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}." , new Object[]{ e.getLocalizedMessage(), e.toString() } );
          TrexException exOut = new TrexException("Exception in Method: " + SIGNATURE +
                                                  ". Thrown by a general exception related to differend reasond. Message: " +
                                                  e.getLocalizedMessage() +
                                                  "; To-String: " + e.toString(), e);
          TRACE.throwing(SIGNATURE, exOut);
          throw exOut;
      }

  }

  /**
   * Method: getIndexList
   * Returns a list of all index namespaces based on a given Trex configuration.
   * 
   * @param	namespace
   * @return	String[]
   * @throws	TrexException
   */
  public  String[] getIndexList( String namespace ) throws TrexException 
  {
      String SIGNATURE = "TrexManager: isIndexSet( String )";
      TRACE.debugT(SIGNATURE, "Entered with namespace: {0}.", new Object[]{namespace});
      namespace = Util.normalizeIndex( namespace );
      try {
          // When normalization yields null, the server is asked with null. "xi_msg" with a filled
          // cache is answered from indexSet, as lowercase ids in HashSet order. Any other
          // namespace is asked of the server directly.
          if( namespace == null ) {
              TrexContext trexContext = TrexContext.getInstance();
              return trexContext.getIndexList( null );
          }
          else if( "xi_msg".equals(namespace) && isIndexCached) { 
              // An empty or null cache yields null rather than an empty array.
              if( indexSet == null )
                  return null;
              else if( indexSet.size() <= 0 )
                  return null;
              else {
                  String[] aIndex = new String[indexSet.size()];
                  // toArray returns Object[], so the ids are copied into a String[] of the same
                  // size.
                  System.arraycopy( indexSet.toArray(), 0, aIndex, 0, indexSet.size() );
                  return aIndex;
              }
          }
          else {
              //return index list based on a given trex configuration
              TrexContext trexContext = TrexContext.getInstance();
              return trexContext.getIndexList(namespace);
          }           
      }
      //If an exception is thrown just write a log and throw an Exception("failure").
      catch (TrexException e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: Failed to determine the availability of the Trex index: Message: {0}.", new Object[]{e.toString()} );
          TrexException exOut = new TrexException("Failed to determine the availability of the Trex Index. Message: " +
                                                  e.toString(), e);
          TRACE.throwing(SIGNATURE, exOut);
          throw exOut;
      } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}." , new Object[]{ e.getLocalizedMessage(), e.toString() } );
          TrexException exOut = new TrexException("Exception in Method: " + SIGNATURE +
                                                  ". Thrown by a general exception related to differend reasond. Message: " +
                                                  e.getLocalizedMessage() +
                                                  "; To-String: " + e.toString(), e);
          TRACE.throwing(SIGNATURE, exOut);
          throw exOut;
      }
  }

  
  /**
   * Aktualisiert den Cache, indem alle Indexe des Servers
   * gelesen und hier eingehängt werden.
   * 
   * @throws     TrexException
   */
  public void refreshIndexCache() throws TrexException {
    String SIGNATURE = "TrexManager: refreshIndexCache()";
    try {
        //look into config if the index/namespace is available
        TrexContext trexContext = TrexContext.getInstance();
        // Loads the same way as the first isIndexSet call, but unconditionally: the set is rebuilt
        // from the server and isIndexCached is set to true, whatever the previous state was.
        ServerIndexList serverIndexList = trexContext.getIndexByNS("xi_msg");
        IndexShortDescription indexShortDescription = null;
        // A new set is assigned before the server list is walked; the old set is not reused.
        indexSet = new HashSet();
        for( int i = 0; i < serverIndexList.countIndexes(); i++ ) {
            if( i == 0 ) {
                indexShortDescription = serverIndexList.getFirstIndexShortDescription();
            }
            else {
                indexShortDescription = serverIndexList.getNextIndexShortDescription();
            }
            indexSet.add( indexShortDescription.getIndexId().toLowerCase(Locale.ENGLISH) );
        }
        // jetzt haben wir den Cache gefüllt
        isIndexCached = true;              
    } //If an exception is thrown just write a log and throw an Exception("failure").
    catch (TrexException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.TREX, "Failed to refresh the index cache: Message: {0}.", new Object[]{e.toString()} );
        TrexException exOut = new TrexException("Failed to refresh the index cache: Message: " +
                                                e.toString(), e);
        TRACE.throwing(SIGNATURE, exOut);
        throw exOut;
    } catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}." , new Object[]{ e.getLocalizedMessage(), e.toString() } );
        TrexException exOut = new TrexException("Exception in Method: " + SIGNATURE +
                                                ". Thrown by a general exception related to differend reasond. Message: " +
                                                e.getLocalizedMessage() +
                                                "; To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, exOut);
        throw exOut;
    }

  }   
  /**
   * Method: updateAttributes
   * may be used synchronously to directly update attributes for executed
   * messages on the Trex server.
   * 
   * @param	aMessageKey		Array of transactions ID whose messages should
   * 							be updated.
   * @param	aAttribute		Array of attributes and their values which should
   * 							be applied to the messages.
   * @param	serviceProcess		The name of the service process/method which
   * 							invoke this method call.
   * @return	the result of the update on the Trex server; FALSE if the configuration,
   * 			the server or the index is not available.
   * @throws	TrexException
   */
  public boolean updateAttributes(MessageKey[] aMessageKey,
                                         Attribute[] aAttribute,
                                         String serviceProcess) throws
      TrexException {
    String SIGNATURE =
        "TrexManager: updateAttributes( MessageKey[], Attribute[], String )";
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, "Entered with message-key array: {0}; attributes: {1}; service process: {2}.", new Object[]{aMessageKey, aAttribute, serviceProcess});
    }
    //define a flag for indicating whether the message should be updated or not
    boolean update = false;
   
    //the log-object should have the information of the service process, who
    //initiated this method
    DataAccess dataAccess = null;
    TrexConfigurationObject trexConfiguration = null;
    
    //if the attributes is NULL return true
    if (aAttribute == null) {
        // Null attributes or null keys count as success with nothing to update, so the method
        // returns true before any database or server contact.
        TRACE.debugT(SIGNATURE, "The attribute list for update is NULL. Nothing to do. Return true.", new Object[0]);
        return true;
    }
    if (aMessageKey == null) {
        TRACE.debugT(SIGNATURE, "The MessageKey is NULL. Nothing to do. Return true.", new Object[0]);
        return true;
    }
    try {
        dataAccess = DataAccess.getDataAccess();
    //If the DataAccess-object couldn't be instantiated -> this should never happen.
    //failure.
    } catch (TrexException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new Object[]{e.toString()} );
        TrexException exOut = new TrexException("TrexException in Method: " +
                                                SIGNATURE +
                                                ". Thrown by a general exception related to differend reasond. " +
                                                "Couldn't instantiate the DataAccess object. " +
                                                "Message: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, exOut);
        throw exOut;
    } catch (Exception e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new Object[]{ e.getLocalizedMessage(), e.toString() } );
        TrexException exOut = new TrexException("Exception in Method: " + SIGNATURE +
                                                ". Thrown by a general exception related to differend reasond. " +
                                                "Couldn't instantiate the DataAccess object. " +
                                                "Message: " + e.getLocalizedMessage() +
                                                "; To-String: " + e.toString(), e);
        TRACE.throwing(SIGNATURE, exOut);
        throw exOut;
    }
    
    //trace if the service process is NULL
    if (serviceProcess == null) {
        // Only traced; serviceProcess stays null and is passed to TrexLog as is.
        TRACE.debugT(SIGNATURE, "The service process is NULL. Set service process to: {0}.", new Object[]{" "}); 
    }
    
    //if the Trex configuration isn't available, return false
    trexConfiguration = this.getTrexConfiguration();
    // A missing configuration returns false. A failure while reading it propagates as the
    // TrexException thrown by getTrexConfiguration, because that call sits outside the try below.
    if (trexConfiguration == null) {
        TRACE.debugT(SIGNATURE, "The Trex configuration is NOT availble. Please check your configuration." , new Object[0]);
        return false;
    } 
    // The log records the index and the calling service process. Its total is set to the number of
    // keys before the server is asked, so 5 keys give a total of 5.
    TrexLog trexLog = new TrexLog(dataAccess,
                                               trexConfiguration.getIndex(), 
                                               serviceProcess);
    trexLog.setTotalNumberOfProcessedMessages(aMessageKey.length);
    try {
        //check whether the trex server is running
        boolean trexAvailable = isTrexServerAvailable();
        // The availability checks return false without flushing the log, so no log entry is
        // written in those cases.
        if (!trexAvailable) {
            TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[0]);
            return false;
        }
        boolean isIndexAvailable = isIndexAvailable(trexConfiguration.getIndex());
        if (!isIndexAvailable) {
            TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server.", new Object[]{
                trexConfiguration.getIndex()});
            return false;
        }
        TrexContext trexContext = TrexContext.getInstance();
        // The server call receives the configuration, the log and both arrays; its boolean result
        // is returned as is.
        update = trexContext.updateAttributes(trexConfiguration,
                                              trexLog,
                                              aMessageKey, aAttribute);
    }
    //if an TrexException is thrown write a suitable log; rethrow the exception
    //back to the caller
    catch (TrexException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.TREX, "Failed to update attributes. Message: {0}.", new Object[]{
                    e.toString()});
                    try {
                        // On failure, the log receives the exception's error code and message and
                        // is flushed before the wrapped exception is thrown. If the flush fails,
                        // that failure is thrown instead.
                        trexLog.setReturnCode(e._getErrorCode());
                        trexLog.setReturnMessage(e.getLocalizedMessage());
                        trexLog.flush();
                    } catch (TrexException ex) {
                        TRACE.catching(SIGNATURE, ex);
                        TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}.", new Object[]{
                                    e.toString()});
                        TrexException exOut =
                                new TrexException("Exception in Method: " +
                                                  SIGNATURE +
                                                  ". Thrown by a general exception related to differend reasond. Message: " +
                                                  ex.toString(), ex);
                        TRACE.throwing(SIGNATURE, exOut);
                        throw exOut;
                    }
                    TrexException exOut =
                        new TrexException("Failed to update attributes. Message: " +
                                          e.toString(), e);
                    TRACE.throwing(SIGNATURE, exOut);
                    throw exOut;
                } 
                //if still an exception is thrown -> this should never happen. write
                //a suitable log; rethrow the exception back to the caller
                catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, Categories.TREX,
                                  "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}." , new Object[]{ e.getLocalizedMessage(), e.toString() } );
                    try {
                        // For non-Trex exceptions only the message is set; the return code keeps
                        // whatever value the TrexLog had.
                        trexLog.setReturnMessage(e.getLocalizedMessage());
                        trexLog.flush();
                    } catch (TrexException ex) {
                        TRACE.catching(SIGNATURE, ex);
                        TRACE.errorT(SIGNATURE, Categories.TREX,
                                  "TrexException thrown by a general exception related to differend reasond. Message: {0}.", new Object[]{ e.toString()});
                        TrexException exOut =
                                new TrexException("TrexException in Method: " +
                                                  SIGNATURE +
                                                  ". Thrown by a general exception related to differend reasond. Message: " +
                                                  ex.toString(), ex);
                        TRACE.throwing(SIGNATURE, exOut);
                        throw exOut;
                    }
                    TrexException exOut =
                        new TrexException("Exception in Method: " + SIGNATURE +
                                          ". Thrown by a general exception related to differend reasond. Message: " +
                                          e.getLocalizedMessage() +
                                          "; To-String: " + e.toString(), e);
                    TRACE.throwing(SIGNATURE, exOut);
                    throw exOut;
                }
                return update;
            } 

  /**
   *  indexing( start, end ) erzeugt eine Nachricht an die JMS-Queue
   *  mit dem Start/Endeparameter.
   *  
   *   	EXETIMEST_FROM		The begin from which the indexing of the messages
   *                  	should be started; the attribute represents the time
   *                  	stamp of Exetimestamp of the messages.
   *    	EXETIMEST_UNTIL		The end up to which the indexing of the messages
   *                  	should be started; the attribute represents the time
   *                  	stamp of Exetimestamp of the messages.
   *
   * @param	from    Beginn der Indexierung
   * @param	to      Ende der Indexierung
   */
  public void indexing(java.sql.Timestamp from, java.sql.Timestamp to) throws TrexException {
    String SIGNATURE = "TrexManager: indexing( Timestamp, Timestamp )";
    TRACE.debugT(SIGNATURE, "Entered with Start-Timestamp: {0}; End-Timestamp: {1}.", new Object[]{from, to});
    Attribute[] aAttribute = null;
    Attribute attrProcTyp, attrFrom, attrTo;
    attrFrom = attrTo = null;
    // The request is only sent as a JMS message; no messages are selected or indexed in this
    // method. Outside sldMode it only writes a trace.
    if( TrexScheduler.sldMode ) {
        TrexConfigurationObject trexConfiguration = this.getTrexConfiguration();
        // Wenn es gar keine Konfiguration gibt oder keine Angabe, dann tu' einfach nix ...
        if( ( trexConfiguration == null ) || ( !trexConfiguration.isActive() ) ) {
            //and return
            return;
        }
        //check whether the trex server is running
        //if yes, go ahead. otherwise return
        boolean trexAvailable = this.isTrexServerAvailable();
        // A missing or inactive configuration returns silently; an unreachable server returns with
        // a debug trace.
        if( !trexAvailable ) {
            TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[0] );
            return;
        }
        //check whether the index is available on the Trex server
        //if yes, go ahead. otherwise return
        String index = "xi_msg".concat( ":" ).concat( Util.getIndex() );
        boolean isIndexAvailable = isIndexAvailable( index );        
        // An unavailable index ends the method with only a trace, and no exception reaches the
        // caller.
        if( !isIndexAvailable ) {
            TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server - no indexing!", new Object[]{index} );
        }
        else {
            //check whether RETENTION PERIOD is reached, if yes, set limit
            if( from != null ) {
                // The earliest allowed start is now minus the retention period in days. The cast
                // to long comes first, so every product is computed as long: 30 days are
                // 2,592,000,000 ms, above the int maximum of 2,147,483,647. A from earlier than
                // that bound is moved up to it.
                Timestamp ts = new Timestamp( System.currentTimeMillis() - (long)( trexConfiguration.getRetentionPeriod() ) * 24 * 60 * 60 * 1000L );
                if( from.before( ts ) ) {
                    from = ts;
                }
            }
            // PROCESSING_TYPE is always sent. The from and until bounds become Timestamp-valued
            // attributes, which sendJMSMessage turns into Long millisecond properties.
            attrProcTyp = new Attribute("PROCESSING_TYPE", new Value("indexing") );
            //set begin index value
            if( from != null ) {
                attrFrom = new Attribute("EXETIMEST_FROM", new Value(from) );
            }
            //set end index value
            if( to != null ) {
                attrTo = new Attribute("EXETIMEST_UNTIL", new Value(to) );;
            }
            // Builds the array without null slots. With both bounds absent only the type is sent;
            // with one absent, the type plus the bound that is present; otherwise all three, in
            // the order type, from, until.
            if( from == null && to == null ) {
                aAttribute = new Attribute[] { attrProcTyp };
            }
            else if( from == null ) {
                aAttribute = new Attribute[] { attrProcTyp, attrTo };
            }
            else if( to == null ) {
                aAttribute = new Attribute[] { attrProcTyp, attrFrom };
            }
            else {
                aAttribute = new Attribute[] { attrProcTyp, attrFrom, attrTo };
            }
                // The body is null, so sendJMSMessage creates an empty ObjectMessage and the
                // request lies entirely in the properties.
                sendJMSMessage(null, aAttribute);
        }
    }
    else {
        TRACE.debugT(SIGNATURE, "Trex is only available with SLD connection!" );
    }
  }




    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms. The L suffixes keep this product, and the retention
     * product below, in long arithmetic.
     */
    private static final long MILLIS_OF_ONE_DAY = 24L * 60L * 60L * 1000L;

    public boolean indexing(
            TrexConfigurationObject trexConfiguration,
            Timestamp begin,
            Timestamp end) throws TrexException {

        final String SIGNATURE = "TrexManager: indexing( TrexConfigurationObject, Timestamp, Timestamp )";  //$NON-NLS-1$
        TRACE.entering(SIGNATURE);
        TRACE.debugT(
                SIGNATURE,
                "Entered with TrexConfiguration: {0}; Start-Timestamp: {1}; End-Timestamp: {2}.",  //$NON-NLS-1$
                new Object[] { trexConfiguration, begin, end });

        // Starts true and is ANDed with each chunk's indexing result, so one failed chunk makes
        // the whole call report false, unless no message was processed at all.
        boolean processing = true;
        DataAccess dataAccess = null;

        try {
            dataAccess = DataAccess.getDataAccess();
        } catch (TrexException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",  //$NON-NLS-1$
                    new Object[] { e.toString() });
            TrexException ex =
                new TrexException(
                        "TrexException in Method: "  //$NON-NLS-1$
                        + SIGNATURE
                        + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "  //$NON-NLS-1$
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",  //$NON-NLS-1$
                    new Object[] { e.getLocalizedMessage(), e.toString() });
            TrexException ex =
                new TrexException(
                        "Exception in Method: "  //$NON-NLS-1$
                        + SIGNATURE
                        + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: "  //$NON-NLS-1$
                        + e.getLocalizedMessage()
                        + "; To-String: "  //$NON-NLS-1$
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        // A null configuration falls back to the stored one. If none is stored, the method returns
        // false before any log entry is made.
        if (trexConfiguration == null) {
            trexConfiguration = this.getTrexConfiguration();
            if (trexConfiguration == null) {
                TRACE.debugT(
                        SIGNATURE,
                        "There are NO TrexConfiguration availble. Please check your configuration.",  //$NON-NLS-1$
                        new Object[0]);
                TRACE.exiting(SIGNATURE);
                return false;
            }
        }

        // If the start timestamp lies further back than the retention period,
        // set start to (current timestamp - retention period)
        if (begin != null) {
            // Retention clamp: with a period of 7 days the earliest start is now - 7 * 86,400,000
            // = now - 604,800,000 ms, and an older begin is moved up to that value. A null begin
            // is left null.
            Timestamp earliest =
                new Timestamp(System.currentTimeMillis() - MILLIS_OF_ONE_DAY * trexConfiguration.getRetentionPeriod());
            if (begin.before(earliest)) {
                begin = earliest;
            }
        }

        // Overall log for this run, with service process "I" and the selection period. It is
        // flushed once at the end or in the error handlers. The per-chunk logs created below only
        // collect the counts of one TrexContext.indexing call.
        TrexLog trexLog = new TrexLog(dataAccess, trexConfiguration.getIndex(), "I"); //$NON-NLS-1$
        trexLog.setSelectionPeriod(begin, end);
        try {
            // Each precondition failure writes return code 0 and an explanatory message to the
            // log, flushes it, and returns false.
            boolean isTrexServerAvailable = this.isTrexServerAvailable();
            if (!isTrexServerAvailable) {
                trexLog.setReturnCode(0);
                trexLog.setReturnMessage("The Trex server is NOT availble. Please check your configuration."); //$NON-NLS-1$
                trexLog.flush();
                TRACE.debugT(
                        SIGNATURE,
                        "The Trex server is NOT availble. Please check your configuration.", new Object[0]);  //$NON-NLS-1$
                TRACE.exiting(SIGNATURE);
                return false;
            }
            boolean isIndexAvailable = this.isIndexAvailable(trexConfiguration.getIndex());
            if (!isIndexAvailable) {
                trexLog.setReturnCode(0);
                trexLog.setReturnMessage(
                    "The index: "   //$NON-NLS-1$
                    + trexConfiguration.getIndex()
                    + " is NOT available on the Trex server. Please create the index first!");  //$NON-NLS-1$
                trexLog.flush();
                TRACE.debugT(
                        SIGNATURE,
                        "The index: {0} is NOT available on the Trex server. Please create the index first!",  //$NON-NLS-1$
                        new Object[] { trexConfiguration.getIndex() });
                TRACE.exiting(SIGNATURE);
                return false;
            }
            // When the queue server is in use, the index must have queues; a null list from
            // getQueuesByIndexId counts as none assigned.
            if (trexConfiguration.useQServer()) {
                QueueStateList aQueueState = this.getQueuesByIndexId(trexConfiguration.getIndex());
                if (aQueueState == null) {
                    trexLog.setReturnCode(0);
                    trexLog.setReturnMessage(
                        "There is NO queue server assigned to the index: "  //$NON-NLS-1$
                        + trexConfiguration.getIndex()
                        + ". Please check your configuration."); //$NON-NLS-1$
                    trexLog.flush();
                    TRACE.debugT(
                            SIGNATURE,
                            "There is NO queue server assigned to the index: {0}. Please check your configuration.",  //$NON-NLS-1$
                            new Object[] { trexConfiguration.getIndex() });
                    TRACE.exiting(SIGNATURE);
                    return false;
                }
            }
            // The stored "TREX" filters, or the default filter when none are stored, are all added
            // to the FilterManager named "Default". A message is indexed only when
            // filterManager.filter returns true for it.
            TrexFilterObject[] aTrexFilterObject = dataAccess.selectTrexFilter("TREX");  //$NON-NLS-1$
            if (aTrexFilterObject == null) {
                aTrexFilterObject = new TrexFilterObject[] { TrexFilterObject.getDefaultTrexFilter() };
            }
            // The manager is looked up by name, so the filters above are added to whatever
            // instance FilterFactory hands out for "Default".
            FilterManager filterManager =
                FilterFactory.getInstance("Default"); //$NON-NLS-1$
            for (int i = 0; i < aTrexFilterObject.length; i++) {
                filterManager.addFilter(new TrexFilter(aTrexFilterObject[i]));
            }

            // Initialize total results; process the messages between start and end in chunks
            Timestamp currentBegin = begin;
            // Walks from begin toward end in consecutive chunks; each pass starts where the last
            // successful select ended.
            while (currentBegin.before(end)) {
                // Initialize current iteration's result; get messages between current
                // start and end
                TrexLog trexLogCurrentIteration =
                    new TrexLog(dataAccess, trexConfiguration.getIndex(), "I"); //$NON-NLS-1$
                // Every chunk first tries the whole remaining range up to end; only a
                // TooManyMessagesException makes it shorter.
                Timestamp currentEnd = end;
                MsgObject[] aMsgObject = null;
                // Halving example: for begin 0 and end 1000 ms, the range 0-1000 is tried, then
                // 0-500, then 0-250. If 0-250 succeeds, the next pass starts at 250 and tries
                // 250-1000 again.
                while (true) {
                    try {
                        aMsgObject = dataAccess.selectMsg(currentBegin, currentEnd, true);
                    } catch (TooManyMessagesException tmme) {
                        // If max message count exceeded, divide interval by 2 and retry
                        // until only one millisecond is left
                        long timeDiff = currentEnd.getTime() - currentBegin.getTime();
                        // A range of 1 ms cannot be halved further, so the exception is rethrown;
                        // it ends the whole run through one of the handlers below, which record it
                        // in the log.
                        if (timeDiff <= 1L) {
                            throw tmme;
                        }
                        // The new end is begin plus half the current span, using integer division:
                        // a span of 5 ms gives an end 2 ms after begin.
                        currentEnd = new Timestamp(currentBegin.getTime() + timeDiff / 2L);
                        continue;
                    }
                    // Next iteration starting point
                    currentBegin = currentEnd;
                    TRACE.debugT(
                            SIGNATURE,
                            "Number of messages before apply filter: "   //$NON-NLS-1$
                            + (aMsgObject == null ? 0 : aMsgObject.length));

                    // Exit while-loop if no messages in that timeframe
                    if (aMsgObject == null) {
                        // currentBegin was advanced before these exits, so a chunk with no
                        // messages, or none left after filtering, still moves the outer loop
                        // forward instead of repeating the same range.
                        break;
                    }
                    ArrayList filteredMsgObjects = new ArrayList();
                    for (int i = 0; i < aMsgObject.length; i++) {
                        if (filterManager.filter(aMsgObject[i])) {
                            filteredMsgObjects.add(aMsgObject[i]);
                        }
                    }
                    TRACE
                            .debugT(
                                    SIGNATURE,
                                    "Number of messages after apply filter: "
                                    + filteredMsgObjects.size());

                    // Exit while-loop if no messages are left after filtering
                    if (filteredMsgObjects.size() == 0) {
                        break;
                    }
                    MsgObject[] aFilteredMsgObject = new MsgObject[filteredMsgObjects.size()];
                    System.arraycopy(filteredMsgObjects.toArray(), 0, aFilteredMsgObject, 0, filteredMsgObjects.size());
                    // The chunk log's total is the filtered count. After the server call, the
                    // chunk's success and error counts are added to the overall log.
                    trexLogCurrentIteration.setTotalNumberOfProcessedMessages(filteredMsgObjects.size());
                    TrexContext trexContext = TrexContext.getInstance();
                    // The last argument, true, is passed to TrexContext.indexing; deltaIndexing
                    // passes false at this point.
                    processing &=
                        trexContext.indexing(trexConfiguration, trexLogCurrentIteration, aFilteredMsgObject, true);
                    trexLog.setNumberOfSuccessfullyProcessedMessages(
                        trexLog.getNumberOfSuccessfullyProcessedMessages()
                        + trexLogCurrentIteration.getNumberOfSuccessfullyProcessedMessages());
                    trexLog.setNumberOfErroneousProcessedMessages(
                        trexLog.getNumberOfErroneousProcessedMessages()
                        +trexLogCurrentIteration.getNumberOfErroneousProcessedMessages());
                    trexLog.setTotalNumberOfProcessedMessages(
                        trexLog.getTotalNumberOfProcessedMessages()
                        + trexLogCurrentIteration.getTotalNumberOfProcessedMessages());
                    // Return info is copied from the chunk unless the chunk succeeded (code 0) and
                    // either an earlier failure is already recorded or the chunk has no message.
                    // So a failure code overwrites, a success message is kept only while no
                    // failure is recorded, and a later success never hides an earlier failure.
                    if (trexLogCurrentIteration.getReturnCode() == 0 && (trexLog.getReturnCode() != 0
                            || trexLogCurrentIteration.getReturnMessage() == null 
                            || trexLogCurrentIteration.getReturnMessage().length() <= 0)) {
                        break;
                    }
                    trexLog.setReturnMessage(trexLogCurrentIteration.getReturnMessage());
                    trexLog.setReturnCode(trexLogCurrentIteration.getReturnCode());
                    // Every path out of this inner loop ends the chunk; the outer loop then
                    // decides whether another chunk follows.
                    break;
                }
            }
            // Zero processed messages means no chunk reached TrexContext. The run is logged with
            // code 0 and a fixed message, and it is reported as success.
            if (trexLog.getTotalNumberOfProcessedMessages() == 0) {
                trexLog.setReturnCode(0);
                trexLog.setReturnMessage("No messages for indexing."); //$NON-NLS-1$
                TRACE
                        .debugT(
                                SIGNATURE,
                                "No messages for indexing."); //$NON-NLS-1$
                TRACE.exiting(SIGNATURE);
                processing = true;
            } else if (trexLog.getReturnCode() == 0 && trexLog.getNumberOfErroneousProcessedMessages() > 0) {
                if (trexConfiguration.useQServer()) {
                    trexLog.setReturnCode(1);
                    trexLog.setReturnMessage(
                        "Error with Trex Server. Indexing result contains documents with errors."); //$NON-NLS-1$
                    TRACE
                        .debugT(
                                SIGNATURE,
                                "Error with Trex Server. Indexing result contains documents with errors."); //$NON-NLS-1$
                    TRACE.exiting(SIGNATURE);
                } else {
                    if (trexLog.getTotalNumberOfProcessedMessages() == trexLog.getNumberOfErroneousProcessedMessages()) {
                        trexLog.setReturnCode(1);
                        trexLog.setReturnMessage("Trex Server rejected all documents."); //$NON-NLS-1$
                        TRACE
                            .debugT(
                                    SIGNATURE,
                                    "Trex Server rejected all documents."); //$NON-NLS-1$
                        TRACE.exiting(SIGNATURE);
                    }
                }
            }
            // The overall log is written once, after the chunk loop and the final classification.
            trexLog.flush();
        } catch (TrexException e) {
            // On failure the result becomes false, the log gets the error code and message and is
            // flushed, and a wrapped exception is thrown. If the flush fails, that failure is
            // thrown instead.
            processing = false;
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.TREX, "Failed to index. Message: {0}.", new Object[] { e.toString() });  //$NON-NLS-1$
            try {
                trexLog.setReturnCode(e._getErrorCode());
                trexLog.setReturnMessage(e.getLocalizedMessage());
                trexLog.flush();
            } catch (TrexException ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TrexException thrown by a general exception related to differend reasond. Message: {0}.",  //$NON-NLS-1$
                        new Object[] { e.toString() });
                TrexException exc =
                    new TrexException(
                            "TrexException in Method: "  //$NON-NLS-1$
                            + SIGNATURE
                            + ". Thrown by a general exception related to differend reasond. Message: "  //$NON-NLS-1$
                            + ex.toString(),
                        ex);
                TRACE.throwing(SIGNATURE, exc);
                throw exc;
            }
            TrexException ex = new TrexException("Failed to index. Message: " + e.toString(), e); //$NON-NLS-1$
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (Exception e) {
            processing = false;
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.TREX,
                    "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",  //$NON-NLS-1$
                    new Object[] { e.getLocalizedMessage(), e.toString() });
            try {
                trexLog.setReturnMessage(e.getLocalizedMessage());
                trexLog.flush();
            } catch (TrexException ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(
                        SIGNATURE,
                        Categories.TREX,
                        "TrexException thrown by a general exception related to differend reasond. Message: {0}.",  //$NON-NLS-1$
                        new Object[] { e.toString() });
                TrexException exc =
                    new TrexException(
                            "TrexException in Method: "  //$NON-NLS-1$
                            + SIGNATURE
                            + ". Thrown by a general exception related to differend reasond. Message: "  //$NON-NLS-1$
                            + ex.toString(),
                        ex);
                TRACE.throwing(SIGNATURE, exc);
                throw exc;
            }
            TrexException ex =
                new TrexException(
                        "Exception in Method: "  //$NON-NLS-1$
                        + SIGNATURE
                        + ". Thrown by a general exception related to differend reasond. Message: "  //$NON-NLS-1$
                        + e.getLocalizedMessage()
                        + "; To-String: "  //$NON-NLS-1$
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }

        TRACE
            .debugT(
                    SIGNATURE,
                    "Finished processing of selected timeframe. Returning with success status: "  //$NON-NLS-1$
                    + processing);

        TRACE.exiting(SIGNATURE);
        return processing;
    }




	/*
	 * Selects the messages of the given time frame, filters them and sends
	 * them to the Trex index, recording the outcome in a log.
	 */
	public boolean deltaIndexing(TrexConfigurationObject trexConfiguration, Timestamp begin, Timestamp end) throws TrexException{

		final String SIGNATURE = "TrexManager: deltaIndexing( TrexConfigurationObject, Timestamp, Timestamp )";

		TRACE.entering(SIGNATURE);

		TRACE.debugT(SIGNATURE, "Entered with TrexConfiguration: {0}; Start-Timestamp: {1}; End-Timestamp: {2}.",
			new Object[]{trexConfiguration, begin, end});

		// Same flow as indexing(TrexConfigurationObject, Timestamp, Timestamp), except that the
		// overall log uses service process "DI" and TrexContext.indexing is called with false.
		boolean processing = true;

		DataAccess dataAccess = null;
		try{
			dataAccess = DataAccess.getDataAccess();
		}catch(TrexException e){
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.",
				new Object[]{e.toString()});
			TrexException ex = new TrexException("TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}catch(Exception e){
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.",
				new Object[]{e.getLocalizedMessage(), e.toString()});
			TrexException ex = new TrexException("Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}

		// If no trexConfiguration was passed, use the stored one.
		if(trexConfiguration == null){
			trexConfiguration = getTrexConfiguration();

			if(trexConfiguration == null){
				TRACE.debugT(SIGNATURE, "There are NO TrexConfiguration availble. Please check your configuration.", new Object[0]);
				TRACE.exiting(SIGNATURE);
				return false;
			}
		}

		// If the begin Timestamp is not null, check if it is after
		// currentTimestamp - retentionPeriod.
		// If NOT, set the begin Timestamp to this date.
		if(begin != null){
			// 86400000L is one day in milliseconds, so a retention of 2 days gives a bound of now
			// - 172,800,000 ms.
			Timestamp _timestamp = new Timestamp(System.currentTimeMillis() - (86400000L * trexConfiguration.getRetentionPeriod()));

			if(begin.before(_timestamp)){
				begin = _timestamp;
			}
		}

		// Instantiate new TrexLog object.
		TrexLog trexLog = new TrexLog(dataAccess, trexConfiguration.getIndex(), "DI");

		// Set the selection period to the passed dates.
		trexLog.setSelectionPeriod(begin, end);

		try{
			// First check if the Trex server is available.
			if(!isTrexServerAvailable()){
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("The Trex server is NOT availble. Please check your configuration.");
				trexLog.flush();
				TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[0]);
				TRACE.exiting(SIGNATURE);
				return false;
			}

			// Then check if the index is available on the Trex server.
			boolean isIndexAvailable = isIndexAvailable(trexConfiguration.getIndex());

			if(!isIndexAvailable){
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("The index: " + trexConfiguration.getIndex() + " is NOT available on the Trex server. Please create the index first!");
				trexLog.flush();
				TRACE.debugT(SIGNATURE, "The index: {0} is NOT available on the Trex server. Please create the index first!", new Object[]{trexConfiguration.getIndex()});
				TRACE.exiting(SIGNATURE);
				return false;
			}

			// The queue lookup runs only when the configuration uses the queue server, because &&
			// stops at the first false operand.
			if(trexConfiguration.useQServer() && getQueuesByIndexId(trexConfiguration.getIndex()) == null){
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("There is NO queue server assigned to the index: " + trexConfiguration.getIndex() + ". Please check your configuration.");
				trexLog.flush();
				TRACE.debugT(SIGNATURE, "There is NO queue server assigned to the index: {0}. Please check your configuration.", new Object[]{trexConfiguration.getIndex()});
				TRACE.exiting(SIGNATURE);
				return false;
			}

			// Select the Trex filter objects.
			TrexFilterObject[] aTrexFilterObject = dataAccess.selectTrexFilter("TREX");

			if(aTrexFilterObject == null){
				aTrexFilterObject = new TrexFilterObject[]{TrexFilterObject.getDefaultTrexFilter()};
			}

			FilterManager filterManager = FilterFactory.getInstance("Default");

			for(int i = 0; i < aTrexFilterObject.length; i++){
				filterManager.addFilter(new TrexFilter(aTrexFilterObject[i]));
			}

			// Select messages to be indexed in the selected time frame.

			Timestamp currentBegin = begin;
			Timestamp currentEnd = end;

			// Outer loop over chunks. currentEnd is reset to end at the start of every pass. The
			// chunk logs use service process "I", while the overall log uses "DI".
			while( currentBegin.before( end ) ) {
				// Create a new TrexLog for the current iteration.
				// According to the messages selected in this iteration we will
				// measure
				// whether processing was successful.
				TrexLog trexLogCurrentIteration = new TrexLog(dataAccess, trexConfiguration.getIndex(), "I");

				// We'd like to process all messages from current begin to currentEnd
				currentEnd = end;
				MsgObject[] aMsgObject = null;
				// Halve the timeframe as long as it holds too many messages
				while( currentEnd != currentBegin ) {
					// The loop test above compares references. currentEnd differs from
					// currentBegin on entry and is replaced by a new Timestamp on every halving,
					// so the loop is left only through the break after a successful select or the
					// rethrow at a 1 ms range.
					try{
						aMsgObject = dataAccess.selectMsg(currentBegin, currentEnd, true);
						// All messages in the current timeframe were successfully loaded
						currentBegin = currentEnd;
						break;
					}catch( TooManyMessagesException tmme ) {
						long timeDiff = currentEnd.getTime() - currentBegin.getTime();
						// A 1ms timeframe can't be split any further,
						// so processing is given up.
						if( timeDiff <= 1 ) {
							throw tmme;
						}
						// Halving uses long division: a 3 ms span gives an end 1 ms after begin,
						// and a further failure at that 1 ms range rethrows.
						currentEnd = new Timestamp( currentBegin.getTime() + timeDiff/2 );
					}
				}

				TRACE.debugT(SIGNATURE, "Number of messages before apply filter: " + (aMsgObject == null ? 0 : aMsgObject.length));

				// continue goes straight to the next chunk. currentBegin was already advanced, so
				// an empty range is not retried.
				if(aMsgObject == null) continue;

				// If any messages are loaded, check against given filter
				Vector filteredMsgObjects = new Vector();
				for(int i = 0; i < aMsgObject.length; i++){
					if(filterManager.filter(aMsgObject[i])){
						filteredMsgObjects.add(aMsgObject[i]);
					}
				}

				TRACE.debugT(SIGNATURE, "Number of messages after apply filter: " + filteredMsgObjects.size());

				// Chunks whose messages are all rejected by the filters are skipped the same way,
				// without touching either log.
				if(filteredMsgObjects.size() == 0) continue;

				MsgObject[] aFilteredMsgObject = new MsgObject[filteredMsgObjects.size()];

				System.arraycopy(filteredMsgObjects.toArray(), 0, aFilteredMsgObject, 0, filteredMsgObjects.size());

				trexLogCurrentIteration.setTotalNumberOfProcessedMessages(filteredMsgObjects.size());

				// Index the filtered messages
				TrexContext trexContext = TrexContext.getInstance();
				// Any false chunk result turns processing false for the rest of the run, unless
				// the final no-message rule below resets it.
				processing &= trexContext.indexing(trexConfiguration, trexLogCurrentIteration, aFilteredMsgObject, false);

				// Copy data from the single iteration to the accumulated trexLog
				trexLog.setNumberOfSuccessfullyProcessedMessages(trexLog.getNumberOfSuccessfullyProcessedMessages() + trexLogCurrentIteration.getNumberOfSuccessfullyProcessedMessages());
				trexLog.setNumberOfErroneousProcessedMessages(trexLog.getNumberOfErroneousProcessedMessages() + trexLogCurrentIteration.getNumberOfErroneousProcessedMessages());
				trexLog.setTotalNumberOfProcessedMessages(trexLog.getTotalNumberOfProcessedMessages() + trexLogCurrentIteration.getTotalNumberOfProcessedMessages());

				// Copy the return information of this iteration to the accumulated trexLog
				if( trexLogCurrentIteration.getReturnCode() == 0 && (trexLog.getReturnCode() != 0 || trexLogCurrentIteration.getReturnMessage() == null || trexLogCurrentIteration.getReturnMessage().length() <= 0)) continue;
				// Reached when the chunk failed, or when it succeeded with a message while no
				// failure was recorded; this is the same rule as in indexing.
				trexLog.setReturnMessage(trexLogCurrentIteration.getReturnMessage());
				trexLog.setReturnCode(trexLogCurrentIteration.getReturnCode());
			}

			// If the number of processed messages is 0 then no messages
			// were found. If errors occured, the return code is set to 1.
			if(trexLog.getTotalNumberOfProcessedMessages() == 0){
				// The final classification matches indexing: no processed messages is success with
				// code 0; with errors, code 1 is set when the queue server is used or when every
				// document failed.
				trexLog.setReturnCode(0);
				trexLog.setReturnMessage("No messages for indexing.");
				TRACE.debugT(SIGNATURE, "No messages for indexing.");
				TRACE.exiting(SIGNATURE);
				processing = true;
			}else if(trexLog.getReturnCode() == 0 && trexLog.getNumberOfErroneousProcessedMessages() > 0){
				if(trexConfiguration.useQServer()){
					trexLog.setReturnCode(1);
					trexLog.setReturnMessage("Error with Trex Server. Indexing result contains documents with errors.");
					TRACE.debugT(SIGNATURE, "Error with Trex Server. Indexing result contains documents with errors.");
					TRACE.exiting(SIGNATURE);
				}else if(trexLog.getTotalNumberOfProcessedMessages() == trexLog.getNumberOfErroneousProcessedMessages()){
					trexLog.setReturnCode(1);
					trexLog.setReturnMessage("Trex Server rejected all documents.");
					TRACE.debugT(SIGNATURE, "Trex Server rejected all documents.");
					TRACE.exiting(SIGNATURE);
				}
			}

			trexLog.flush();
		}catch(TrexException e){
			processing = false;
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "Failed to index. Message: {0}.",
				new Object[]{e.toString()});
			try{
				trexLog.setReturnCode(e._getErrorCode());
				trexLog.setReturnMessage(e.getLocalizedMessage());
				trexLog.flush();
			}catch(TrexException ex){
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.",
					new Object[]{e.toString()});
				TrexException exc = new TrexException("TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.toString(), ex);
				TRACE.throwing(SIGNATURE, exc);
				throw exc;
			}
			TrexException ex = new TrexException("Failed to index. Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}catch(Exception e){
			processing = false;
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.",
				new Object[]{e.getLocalizedMessage(), e.toString()});
			try{
				trexLog.setReturnMessage(e.getLocalizedMessage());
				trexLog.flush();
			}catch(TrexException ex){
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.",
					new Object[]{e.toString()});
				TrexException exc = new TrexException("TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.toString(), ex);
				TRACE.throwing(SIGNATURE, exc);
				throw exc;
			}
			TrexException ex = new TrexException("Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}
		TRACE.debugT(SIGNATURE, "Finished processing of selected timeframe. Returning with success status: " + processing);

		TRACE.exiting(SIGNATURE);
		return processing;
	}


    // TREX index IDs.

    // Max. Number of search result.

    /** 
    * Delete the index data from the trex server.
    * 
    * @param trexConf
    *        The trex configuration (which documents). If null, the configuration is read.
    * @param selEndTimestamp 
    *        The end of your data selection. If null, the current time is used.
    * @exception TrexException
    *            Exception happens by deleting index data.
    */
    public boolean deindexing(TrexConfigurationObject trexConf, Timestamp selEndTimestamp) throws TrexException
    {
        final String SIGNATURE = "TrexManager: deindexing( TrexConfigurationObject, Timestamp )";

        TRACE.debugT( SIGNATURE, "Entered with TrexConfiguration: {0}; Timestamp: {1}.", new  Object[] { trexConf, selEndTimestamp } );

        boolean processing = false;

        if( selEndTimestamp == null)
        {
            // Without an end timestamp the current time is used, so TrexContext.deindexing
            // receives now as the end of the selection.
            selEndTimestamp = new Timestamp(System.currentTimeMillis());

            TRACE.debugT( SIGNATURE, "The Timestamp is set to the curent time: {0}.", new  Object[] { selEndTimestamp } );
        }

        // get connection to the DB
        DataAccess dataAccess = null;

        try
        {
            dataAccess = DataAccess.getDataAccess();
        }
        catch(TrexException ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}.", new  Object[] { ex.toString() } );

             TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }
        catch(Exception ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

             TrexException te = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Couldn't instantiate the DataAccess object. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }


        // Check Trex configuration.
        if(trexConf == null)
        {
            // read the TREX configuration
            trexConf = getTrexConfiguration();

            // Falls back to the stored configuration; if none is available the method returns
            // false without writing a log entry.
            if ( trexConf == null )
            {
                TRACE.debugT( SIGNATURE, "The Trex configuration is NOT availble. Please check your configuration.", new  Object[] { } );

                return false;
            }
        }

        // Initialize Trex log.
        TrexLog tlog = new TrexLog(dataAccess, trexConf.getIndex(), "DEI");
        // The log records an open start (null) and the end timestamp as its selection period, with
        // service process "DEI".
        tlog.setSelectionPeriod(null, selEndTimestamp);

        try
        {
            // Check the TREX server.
            if(!isTrexServerAvailable())
            {
                // Set Trex log.
                tlog.setReturnCode(0);
                // As in the indexing methods, each failed precondition is logged with code 0 and a
                // message, flushed, and answered with false.
                tlog.setReturnMessage("The Trex server is NOT availble. Please check your configuration.");

                // Save Trex log.
                tlog.flush();

                TRACE.debugT( SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new  Object[] { } );

                return false;
            }

            // Check the index.
            boolean isIndexAvailable = isIndexAvailable( trexConf.getIndex() );

            if(isIndexAvailable == false)
            {
                // Set Trex log.
                tlog.setReturnCode(0);
                tlog.setReturnMessage("The index: " + trexConf.getIndex() + " is NOT available on the Trex server. Please create the index first!");

                // Save Trex log.
                tlog.flush();

                TRACE.debugT( SIGNATURE, "The index: {0} is NOT available on the Trex server. Please create the index first!", new  Object[] { trexConf.getIndex() } );

                return false;
            }

            // Check the queue,if it is used.
            if( (trexConf.useQServer() == true) && (getQueuesByIndexId(trexConf.getIndex()) == null) )
            {
                // Set Trex log.
                tlog.setReturnCode(0);
                tlog.setReturnMessage("There is NO queue server assigned to the index: " + trexConf.getIndex() + ". Please check your configuration.");

                // Save Trex log.
                tlog.flush();

                TRACE.debugT( SIGNATURE, "There is NO queue server assigned to the index: {0}. Please check your configuration.", new  Object[] { trexConf.getIndex() } );

                return false;
            }


            // Process here.
            TrexContext context = TrexContext.getInstance();
            // The deindexing result from TrexContext is returned as is. Every path that skips this
            // line either returns false or throws.
            processing = context.deindexing( trexConf, tlog, selEndTimestamp);
        }
        catch(TrexException ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException: Failed to index: Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

            try
            {
                 // Set Trex log.
                tlog.setReturnCode(ex._getErrorCode());
                // The error code and message of the TrexException are logged. The rethrown
                // exception carries only the localized message, without this method's name.
                tlog.setReturnMessage(ex.getLocalizedMessage());

                // Save Trex log.
                tlog.flush();
            }
            catch(TrexException tex)
            {
                 TRACE.catching(SIGNATURE, tex);
                 TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.", new  Object[] { ex.toString() } );

                 TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + tex.toString(), tex );
                 TRACE.throwing( SIGNATURE, te );
                 throw te;
            }

             TrexException te = new TrexException( ex.getLocalizedMessage(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }
        catch(Exception ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

            // For other exceptions only the message is logged; the return code stays as the
            // TrexLog had it.
            try
            {
                // Set Trex log.
                tlog.setReturnMessage(ex.getLocalizedMessage());

                // Save Trex log.
                tlog.flush();
            }
            catch(TrexException tex)
            {
                 TRACE.catching(SIGNATURE, tex);
                 TRACE.errorT( SIGNATURE, Categories.TREX, "TrexException thrown by a general exception related to differend reasond. Message: {0}.", new  Object[] { ex.toString() } );

                 TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + tex.toString(), tex );
                 TRACE.throwing( SIGNATURE, te );
                 throw te;
            }

            TrexException te = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex );
            TRACE.throwing( SIGNATURE, te );
            throw te;
        }

        return processing;
    }



    /**
     * Search the specified index
     * 
     * @param index
     *            Name of one ore more index to search in
     * @param attributes
     *            Array of criteria Attribute[] against attribute values.
     * @param query
     *            String containing a valid TREX expression for document content
     *            search.
     * @param flags
     *            Content type of the search.
     * @param from
     *            Start index of the matches.
     * @param to
     *            End index of the matches.
     * @return <code>Map</code> list of matching documents, null if none
     *         found.<br> First level key: indexId + ':' + documentKey <br>
     *         First level value: documentAttributes of the matching document <br>
     *         Second level key: attribute name <br>
     *         Second level value: value of the attribute
     * @exception TrexException
     *            Exception happens by the search method of TREX server. 
     */
    public Map search(String index[], Attribute[] attributes, String query, byte flags, int from, int to) throws TrexException
    {
        final String SIGNATURE = "TrexManager: search( String, Attribute[], String, byte, int, int )";

        if( TRACE.beLogged( Trace.SEVERITY_DEBUG ) )
        {
            TRACE.debugT( SIGNATURE, "Entered with Index: {0}; Attribute[]: {1}; Content-Query: {2}; Content-Type: {3}; From: {4}; To: {5}.", new  Object[] { index, attributes, query, Byte.toString( flags ), Integer.toString( from ), Integer.toString( to ) } );
        }

        Map searchMap = null;
        SearchResult result = null; 

        if( index == null )
        {
             // Null or empty index arrays return null without contacting the server.
             TRACE.debugT( SIGNATURE, "The Index[] is NULL. Nothing to search.", new  Object[] { } );
             return null;
        }

        if( index.length == 0 )
        {
             TRACE.debugT( SIGNATURE, "The Index[] is EMPTY. Nothing to search.", new  Object[] { } );
             return null;
        }

        if( query == null )
        {
            if( attributes == null )
            {
                 // A content query on its own is enough. Without one, at least one attribute
                 // criterion is required; otherwise null is returned.
                 TRACE.debugT( SIGNATURE, "No search criteria are entered. Please enter eather attributes or content.", new  Object[] { } );
                 return null;
            }

            if( attributes.length == 0 )
            {
                 TRACE.debugT( SIGNATURE, "No search criteria are entered. Please enter eather attributes or content.", new  Object[] { } );
                 return null;
            }
        }


        // Normalize the index names.
        for(int i=0; i<index.length; i++)
        {
            // Normalizes the names in the caller's own array, so the array holds the normalized
            // names after the call.
            index[i] = Util.normalizeIndex(index[i]);
        }

        try
        {
            // Check the TREX server.
            if(!isTrexServerAvailable())
            {
                // An unreachable server gives null, the same value as no hits. maxSearchResult
                // keeps its previous value in this case.
                TRACE.debugT( SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new  Object[] { } );

                return null;
            }

            // Initialize the context.
            TrexContext context = TrexContext.getInstance();

            // The second argument is always null here; the criteria, the range and the flags are
            // forwarded unchanged.
            result = context.search(index, null, attributes, query, flags, from, to);

            if(result == null)
            {
                // No hits reset maxSearchResult to 0, so getMaxSearchResult does not report a
                // total from an earlier search.
                maxSearchResult = 0;

                TRACE.debugT( SIGNATURE, "The SearchResult is NULL. MaxSearchResult: {0}", new  Object[] { Integer.toString( maxSearchResult ) } );

                return null;
            }
            else if(result.size() <= 0)
            {
                maxSearchResult = 0;

                TRACE.debugT( SIGNATURE, "The SearchResult is EMPTY. MaxSearchResult: {0}", new  Object[] { Integer.toString( maxSearchResult ) } );

                return null;
            }

            // Check for TREX errors.
            if(result.getLastError().getCode() != 0)
            {
                 // Exception.
                 TrexException te = new TrexException( result.getLastError().getMsg(), result.getLastError().getCode(), null );
                 // The server error code is checked only after a non-empty result. The
                 // TrexException raised here is caught by the handler below and wrapped once more.
                 TRACE.throwing( SIGNATURE, te );
                 throw te;
            }

            // Set the max. search result.
            maxSearchResult = result.getNoOfAllHitsInIndex();

            TRACE.debugT( SIGNATURE, "Number of Hits: {0}; MaxSearchResult: {1}; Index size: {2}.", new  Object[] { Integer.toString( result.size() ), Integer.toString( maxSearchResult ), Integer.toString( result.getIndexSize() ) } );

            /* here - building search result list */
            searchMap = new HashMap();

            // Get the first search result.
            ResultDocument resultDocument = result.getFirstResultDocument();

            /* read all attributes of matched documents */
            for(int i=0; i < result.size(); i++)
            {
                 // Walks result.size() documents with first/next cursors. Each document's map is
                 // stored under indexName + ":" + documentKey, such as idx1:K1; a second hit with
                 // the same index and key replaces the first map.
                 TRACE.debugT( SIGNATURE, "Document-Key: {0}; Document-Status: {1}; Document-Rank-Value: {2}.", new  Object[] { resultDocument.getDocumentKey(),  Integer.toString( resultDocument.getDocumentStatus() ), Float.toString( resultDocument.getRankValue() ) } );

                 Map attributeMap = new HashMap();

                 // The attributes of one document are walked with first/next until null is
                 // returned.
                 for(DocAttribute docAttribute = resultDocument.getFirstDocumentAttribute(); docAttribute != null; docAttribute = resultDocument.getNextDocumentAttribute())
                 {
                     // Names are uppercased with Locale.ENGLISH and mapped to their first value,
                     // so two names that differ only in case collapse into one key and the later
                     // one wins. INDEX_ID is added afterwards and overrides any document attribute
                     // of that name.
                     attributeMap.put( docAttribute.getAttributeName().toUpperCase(Locale.ENGLISH), docAttribute.getValue1() );
                 }

                 /* add Trex index name too */
                 attributeMap.put ( "INDEX_ID", resultDocument.getIndexId().getIndexName() );

                 /* add document to search result */
                 searchMap.put(resultDocument.getIndexId().getIndexName().concat(":").concat(resultDocument.getDocumentKey()), attributeMap);

                 // Get the next search result.
                 resultDocument = result.getNextResultDocument();
            }
        }
        catch(TrexException ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Failed to search. Message: {0}.", new  Object[] { ex.toString() } );

             TrexException te = new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to search. Message: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }
        catch(Exception ex)
        {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT( SIGNATURE, Categories.TREX, "Exception: thrown by a general exception related to differend reasond. Message: {0}; To-String: {1}.", new  Object[] { ex.getLocalizedMessage(), ex.toString() } );

             TrexException te = new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend reasond. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(), ex );
             TRACE.throwing( SIGNATURE, te );
             throw te;
        }

        return searchMap;
    }


    /* get max. search result */
    public int getMaxSearchResult()
    {
        // Total hits in the index from the last search or getAttributeDistribution on this
        // instance. It is 0 before any call and after a search without hits.
        return maxSearchResult;
    }



/**
     * get  message ID from the XI specific document key
     *
     * @param XIDocumentKey
     *
     * @return message ID
     *            if Document Key is in correct format returns MSGID part
     *            null
     *            if not
     */
    public static String getMsgID(String XIDocumentKey)
    {
        final String SIGNATURE = "TrexManager: getMsgID( String )";

        TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new  Object[] { XIDocumentKey } );


        if (XIDocumentKey == null)
        {
            TRACE.debugT( SIGNATURE, "The key is NULL.", new  Object[] { } );
            return null;
        }

        // Keys of at least 119 characters give their first 119 characters, trimmed: a
        // 130-character key yields characters 0 to 118 without surrounding blanks. Shorter keys
        // give null.
        if (XIDocumentKey.length() > (118))
            return ((XIDocumentKey.substring(0, 119)).trim());

        return null;
    }

    /**
     * Check the TREX version and return TRUE if it supports the fast analyser:
     * TREX 7.0 with a support package higher than 7, or any later version.
     *
     * @param trexVersion
     *            - the version of the TREX read from the index.
     *
     * @return boolean = TRUE TREX version supports the fast analyser
     *         boolean = FALSE TREX version doesn't support the fast analyser
     */
    public static boolean canUseFastAnalyser(Version trexVersion)
    {
        final String SIGNATURE = "TrexManager: canUseFastAnalyser( Version )";

        TRACE.debugT( SIGNATURE, "Entered with version: {0}.", new  Object[] { trexVersion } );

        // Null gives false. The decision goes by major, minor and support package: 6.x false, 8.x
        // true, 7.1 true, 7.0 with package 8 true, 7.0 with package 7 false. A Version with -1
        // parts, as produced by getTrexVersion when parsing fails, gives false.
        if (trexVersion == null)
            return false;

        if(7 > trexVersion.getMajorVersion())
            return false;
        else if(7 < trexVersion.getMajorVersion())
            return true;
        else if(7 == trexVersion.getMajorVersion())
        {
            // With major 7 the minor decides first; only minor 0 looks at the support package.
            if(0 != trexVersion.getMinorVersion())
                return true;
            else if(7 < trexVersion.getSupportPackageVersion())
                return true;
        }

        return false;
    }


    /**
      * Get direction from the XI specific document key
      *
      * @param XIDocumentKey
      *
      * @return direction
      *            if Document Key is in correct format returns
    *                     DIRECTION part
    *            null
    *            if not
    */
    public static String getDirection(String XIDocumentKey)
    {
        final String SIGNATURE = "TrexManager: getDirection( String )";

        TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new  Object[] { XIDocumentKey } );

        if (XIDocumentKey == null)
        {
            TRACE.debugT( SIGNATURE, "The key is NULL.", new  Object[] { } );
            return null;
        }

        // Only keys longer than 119 characters have a direction part: a 125-character key yields
        // characters 119 to 124, trimmed. A key of exactly 119 characters gives null here but a
        // message id in getMsgID.
        if (XIDocumentKey.length() > 119)
            return ((XIDocumentKey.substring(119)).trim());

        return null;
    }


    /**
      * Convert the Timestamp to the TREX specific String format
      * yyyyMMddHHmmss in UTC.
      *
      * @param timestamp the Timestamp.
      * @return the String representing the Timestamp in the TREX specific String fornat.
    */
    public synchronized static String convertTimestamp(Timestamp timestamp)
    {
        final String SIGNATURE = "TrexManager: convertTimestamp( Timestamp )";

        TRACE.debugT( SIGNATURE, "Entered with Timestamp: {0}.", new  Object[] { timestamp } );

        if(timestamp == null)
        {
            return null;
        }


        // A new formatter is created on each call, so no formatter state is shared between
        // callers.
        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        // Set the Time Zone to UTC.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Formats in UTC with second precision. Milliseconds are dropped, so two timestamps 400 ms
        // apart within the same second give the same string, and a time of 14:05:09 UTC ends in
        // 140509.
        return DATE_FORMAT.format(new Date(timestamp.getTime()));
    }

    /**
     * Convert the String in the TREX format yyyyMMddHHmmss (UTC) to the Timestamp.
     * 
     * @param sTimestamp
     * @return the Timestamp, or null if the String can't be parsed.
     */
    public synchronized static Timestamp convertTimestamp(String sTimestamp)
    {
        final String SIGNATURE = "TrexManager: convertTimestamp( String )";

        TRACE.debugT( SIGNATURE, "Entered with Timestamp: {0}.", new  Object[] { sTimestamp } );

        if(sTimestamp == null)
        {
            return null;
        }


        SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMddHHmmss");
        // Set the Time Zone to UTC.
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Parsing with a ParsePosition returns null on bad input instead of throwing. Text after a
        // complete yyyyMMddHHmmss match is ignored, and the default lenient mode rolls over
        // out-of-range fields, so month 13 becomes January of the following year.
        Date date = DATE_FORMAT.parse(sTimestamp, new ParsePosition(0) );

        if( date == null )
        {
             TRACE.warningT( SIGNATURE, "Couldn't parse the String input timestamp. The timestamp must have the following format: yyyyMMddHHmmss. NULL is returned.", new  Object[] { } );

            return null;
        }

        return new Timestamp( date.getTime() );
    }



    /**
     * Return a string representation of this object.
     * 
     */
    @Override
    public String toString() {
        String retStr = "";
        String indexID;
        // Lists the cached index ids one per line as "- id" plus CR LF, in HashSet iteration
        // order; with no cache the list part is empty. Ids a and b give "TrexManager:
        // XI-Index-List: - a\r\n- b\r\n", or the two lines in the other order.
        if (this.indexSet != null) {
            Iterator i = this.indexSet.iterator();
            while (i.hasNext()) {
                indexID = (String)i.next();

                retStr += "- " + indexID + "\r\n";
            }
        }

        retStr = "TrexManager: XI-Index-List: " + retStr;
        return retStr;
    }
}
