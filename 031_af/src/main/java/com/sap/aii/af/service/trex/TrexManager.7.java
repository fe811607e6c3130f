package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.Util;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

/**
 * Each public method writes an entry trace (except the name server getter), delegates to the
 * shared TrexContext instance, and turns every failure into a TrexException that names the method
 * and keeps the original as its cause.
 */
public class TrexManager
{
    /**
     * a trace object
     */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $"); //$NON-NLS-1$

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

        // Normalization runs outside the try block. Anything it throws reaches the caller
        // unwrapped, without the error trace or the TrexException wrapping below.
        trexIndex = Util.normalizeIndex(trexIndex);

        // Every failure reaches the caller as a TrexException whose cause is the exception
        // actually caught.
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
        // Removes the index on the server and, in one transaction level, its filter, runtime,
        // configuration and data entries and the JMS queue. The log and message log entries are
        // removed only after that level has been committed.
        final String SIGNATURE = "TrexManager: cleanIndex( String )";
        TRACE.debugT(SIGNATURE,
                     "Entered with Index: {0}.",
                     new Object[] { trexIndex } );

        // A null index is not an error. The method only traces it and returns without touching the
        // server or the database.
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
            // From here on every trace message and every deletion uses the normalized name, not
            // the caller's string.
            trexIndex = Util.normalizeIndex(trexIndex);

            // The ticket stays null until the transaction level is entered. The finally block uses
            // it to tell whether a level still has to be left.
            TransactionTicket transactionTicket = null;
            try
            {
                // Opens the transaction level that covers the server deletion and the filter,
                // runtime, configuration and data deletions below. If this call throws, the ticket
                // is still null and the finally block leaves no level.
                transactionTicket = TxManager.required();

                TrexContext trex = TrexContext.getInstance();
                // The server index is deleted before any database rows. If a later step fails and
                // the level is rolled back, the server-side deletion is already done and is not
                // restored by that rollback.
                trex.deleteIndex(trexIndex);
                TRACE.debugT(SIGNATURE,
                             "Trex index cleaned: {0}.",
                             new Object[] { trexIndex } );

                DataAccess da = DataAccess.getDataAccess();

                // delete TrexFilter entries
                da.deleteTrexFilter("TREX");
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexFilter for index: {0}.",
                             new Object[] { trexIndex } );

                // delete TrexRuntime entries
                da.deleteTrexRuntime(trexIndex);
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
                TRACE.debugT(SIGNATURE,
                             "Cleaned TrexData for index: {0}.",
                             new Object[] { trexIndex } );

                // The JMS queue is cleaned inside the same level, so it comes before the commit
                // below.
                cleanJMSQueue();
                TRACE.debugT(SIGNATURE,
                             "Cleaned JMS queue for index: {0}.",
                             new Object[] { trexIndex } );
                
                // Commit and leave have to happen in this order. Clearing the ticket right after
                // stops the finally block from leaving the same level a second time.
                TxManager.commitLevel(transactionTicket);
                TxManager.leaveLevel(transactionTicket);
                transactionTicket = null;

                // This deletion runs after the commit, outside the level opened above. If it or
                // the message log deletion fails, the filter, runtime, configuration and data
                // deletions stay committed.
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
                // Each handler first marks the current transaction rollback-only and only then
                // traces and wraps the original exception. If marking fails, the method throws a
                // TrexException caused by that failure instead, and the original exception is
                // neither traced nor chained.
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

                // The caught exception is kept as the cause, so callers can still reach the
                // transaction failure through the chain.
                TrexException toThrow = new TrexException("TxRollbackException in Method: TrexManager: cleanIndex( String ). Thrown by any problem related to the DataAccess. Message: " + ex.getLocalizedMessage() + "; To-String: " + ex.toString(),
                                                          ex);
                TRACE.throwing(SIGNATURE,
                               toThrow);

                throw toThrow;
            }
            catch (TxException ex)
            {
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
                // The general handler also catches runtime exceptions such as a
                // NullPointerException. They go through the same rollback-only marking and
                // wrapping as the checked ones.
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
                // A non-null ticket here means the level was entered but not yet left, because an
                // exception came before the commit. It is left without a commit; the rollback-only
                // mark set by the handler decides the outcome.
                if (transactionTicket != null)
                {
                    try
                    {
                        // If leaving the level fails, the TrexException thrown here replaces any
                        // exception already on its way out of the handlers, following normal Java
                        // finally semantics.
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

        // Both numbers are passed through unchecked. Zero, negative or very large values reach the
        // server call as they are.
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

        // Only assigned on success. Every failure path throws, so the caller never sees this
        // initial null because of an error.
        String nameServer = null;

        // No entry trace is written here, because the method takes no arguments.
        try
        {
            TrexContext trex = TrexContext.getInstance();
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

        // The initial zero is never returned after a failure, because every catch block throws. A
        // returned zero therefore comes from the server call.
        int documentCounter = 0;

        // Normalization happens outside the try block, so exceptions from it are not wrapped in a
        // TrexException.
        trexIndex = Util.normalizeIndex(trexIndex);

        try
        {
            TrexContext trex = TrexContext.getInstance();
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

        // As with the plain document counter, zero is returned only when the server reports zero,
        // never as a fallback after an error.
        int documentStateCounter = 0;

        // The state value is passed to the server call unchecked. Only the index name is
        // normalized.
        trexIndex = Util.normalizeIndex(trexIndex);

        try
        {
            TrexContext trex = TrexContext.getInstance();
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

}
