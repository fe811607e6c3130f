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

/**
 * This is the entry point for storing and reading search filters and log entries through
 * DataAccess. Every public method logs the failure and rethrows it as a TrexException, with the
 * original exception as the cause.
 */
public class TrexManager {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $";
    private static final Trace TRACE = new Trace((VERSION_ID));

    public static final String INDEX_ID = "INDEX_ID";

    /**
     * indexSet, isIndexCached and maxSearchResult are read or written by none of the methods here.
     */
    private java.util.HashSet indexSet = null;
    private boolean isIndexCached = false;

    // limit search
    private int maxSearchResult = 0;

    /**
     * These three values are the character codes of 'A', 'O' and 'P'.
     */
    public static final byte CONTENT_TYPE_AND = 65;
    public static final byte CONTENT_TYPE_OR = 79;
    public static final byte CONTENT_TYPE_PHRASE = 80;
    /**
     * These queue-document states run from 0 to 11 without gaps.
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
     * The standard analyser is 2 and the fast analyser is 0, so no analyser type uses 1.
     */
    public static final int ANALYSER_TYPE_STANDARD = 2;
    public static final int ANALYSER_TYPE_FAST_ANALYSER = 0;

    /**
     * The constructor is private so that instances come only from getInstance.
     */
    private TrexManager() {
    }

    /**
     * Get TrexManager
     *
     * @return a new TrexManager
     */
    public static TrexManager getInstance() {
        // getInstance builds a new object on every call, so instances share no state.
        return new TrexManager();
    }

    /**
     * addTrexFilter inserts the filters next to the ones already stored, with no delete first and
     * no transaction level of its own. A null array is skipped and only traced.
     */
    public void addTrexFilter(final TrexFilterObject[] aTrexFilter) throws TrexException {

        final String SIGNATURE = "TrexManager: addTrexFilter( TrexFilterObject[] )";

        if (aTrexFilter != null) {
            try {

                DataAccess dataAccess = DataAccess.getDataAccess();
                dataAccess.insertTrexFilter(aTrexFilter);

            } catch (TrexException e) {
                // A TrexException gets its own catch so the message can say the failure came from
                // DataAccess. Because this catch comes first, the general Exception catch below
                // never sees a TrexException.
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
            TRACE.debugT(SIGNATURE, "The entered TrexFilter is NULL. Skip setting any filter.", new Object[] {});
        }
    }

    /**
     * setTrexFilter replaces every stored filter of the "TREX" kind with the given array. If the
     * array is null, nothing is deleted and only a trace is written.
     */
    public void setTrexFilter(final TrexFilterObject[] aTrexFilterObject, boolean batch) throws TrexException {

        final String SIGNATURE = "TrexManager: setTrexFilter( TrexFilterObject[], boolean )";
        if (aTrexFilterObject != null) {
            TransactionTicket transactionTicket = null;
            try {
                // Everything up to commitLevel runs at one transaction level, so the delete and
                // the insert that follows are meant to take effect together. If the insert fails,
                // the catch blocks mark the transaction rollback-only and the delete should not
                // survive on its own.
                transactionTicket = TxManager.required();

                DataAccess dataAccess = DataAccess.getDataAccess();
                // Every filter of the "TREX" kind is removed before the new set is written, so
                // after a commit the stored filters are exactly the array passed in. An empty
                // array therefore leaves no filters at all.
                dataAccess.deleteTrexFilter("TREX");

                // The batch flag changes only which DataAccess insert is used. The filters written
                // are the same either way.
                if (batch) {
                    dataAccess.batchInsertTrexFilter(aTrexFilterObject);
                } else {
                    dataAccess.insertTrexFilter(aTrexFilterObject);
                }
                TxManager.commitLevel(transactionTicket);
            } // try
            catch (TxRollbackException e) {
                // If setRollbackOnly itself fails, that failure is rethrown from here, the
                // original rollback cause reaches only the trace, and the log entries below are
                // never written. The same holds in the three catch blocks that follow.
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
                // The ticket stays null when TxManager.required() throws, and then there is no
                // level to leave. leaveLevel is reached after commitLevel and after every catch.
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

                        // An exception thrown from finally replaces whatever the try or catch
                        // block was throwing, so a leaveLevel failure hides the earlier error from
                        // the caller.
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
     * getTrexFilter returns the stored filters of the "TREX" kind. Null is returned only when none
     * are stored and dTrexFilter is false.
     */
    public TrexFilterObject[] getTrexFilter(boolean dTrexFilter) throws TrexException {

        final String SIGNATURE = "TrexManager: getTrexFilter( boolean )";

        TrexFilterObject[] aTrexFilterObject = null;

        try {
            DataAccess dataAccess = DataAccess.getDataAccess();
            aTrexFilterObject = dataAccess.selectTrexFilter("TREX");

            // Null from selectTrexFilter is replaced by the single default filter only when
            // dTrexFilter is true. Otherwise null is returned as is. A non-null result is never
            // merged with the default.
            if (aTrexFilterObject == null && dTrexFilter) {
                aTrexFilterObject = new TrexFilterObject[] { TrexFilterObject.getDefaultTrexFilter() };
            }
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
     * deleteTrexFilter removes one filter by ID. The ID is limited to 40 characters, and a null ID
     * is handed straight to DataAccess.
     */
    public void deleteTrexFilter(String filterID) throws TrexException {
        final String SIGNATURE = "TrexManager: deleteTrexFilter( String )";

        try {
            if (filterID == null) {
                DataAccess dataAccess = DataAccess.getDataAccess();
                // A null filterID is still passed down instead of being rejected, so what gets
                // deleted depends on how DataAccess.deleteTrexFilter treats null.
                dataAccess.deleteTrexFilter(null, "TREX");
            } else {
                // IDs longer than 40 characters delete nothing and only produce a debug trace,
                // with no exception. A 41-character ID therefore returns normally while the stored
                // filter stays in place.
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
     * cleanTrexFilter removes every stored filter of the "TREX" kind.
     */
    public void cleanTrexFilter() throws TrexException {
        final String SIGNATURE = "TrexManager: cleanTrexFilter()";

        try {
            DataAccess dataAccess = DataAccess.getDataAccess();
            // This is the same delete that setTrexFilter runs first, but here it has no
            // transaction level of its own and nothing is inserted afterwards.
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
     * setTrexLog inserts a single log entry. A null entry is only traced and is not reported as an
     * error.
     */
    public void setTrexLog(TrexLogObject trexLog) throws TrexException {

        final String SIGNATURE = "TrexManager: setTrexLog( TrexLogObject )";

        // The log object is traced before the null check, so a null argument also shows up in this
        // trace.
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
}
