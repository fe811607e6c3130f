package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.DataAccess;
import com.sap.aii.af.service.trex.impl.TrexConfigurationObject;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.TrexLog;
import com.sap.aii.af.service.trex.impl.Util;
import com.sap.aii.af.service.trex.impl.Value;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sapportals.trex.core.admin.IndexShortDescription;
import com.sapportals.trex.core.admin.ServerIndexList;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Locale;

public class TrexManager {

  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

  /* HashSet für die Namespaces */
  private HashSet indexSet = null;

  /* Ein Flag, ob schon einmal gefüllt */
  private boolean isIndexCached = false;
  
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

      // A null or empty index is reported as not set, and the server is not contacted.
      if( index == null ) {
          return false;
      }
      if( "".equals( index ) ) {
          return false;
      }
      index = Util.normalizeIndex( index );
      try {
          // Once the cache is filled, the server is not asked again until refreshIndexCache runs,
          // so indexes created later are reported as missing until then.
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
              ServerIndexList serverIndexList = trexContext.getIndexByNS("xi_msg");
              IndexShortDescription indexShortDescription = null;
              // A fresh set replaces the old one before it is filled; the flag below is set only
              // after the loop ends, so a failure part way leaves isIndexCached unchanged.
              indexSet = new HashSet();
              // The server list is read as a cursor: the first element comes from
              // getFirstIndexShortDescription and every later one from
              // getNextIndexShortDescription, so the loop must keep this order.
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
              return indexSet.contains( index.toLowerCase(Locale.ENGLISH) );
          }
      }
      //If an exception is thrown just write a log and throw an Exception("failure").
      catch (TrexException e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, Categories.TREX, "TrexException: Failed to determine the availability of the Trex index: Message: {0}.", new Object[]{e.toString()} );
          // Every failure is rethrown as a TrexException carrying the cause, so callers only need
          // to handle that one type.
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
      // This trace signature names isIndexSet, so trace entries from this method appear under that
      // name.
      String SIGNATURE = "TrexManager: isIndexSet( String )";
      TRACE.debugT(SIGNATURE, "Entered with namespace: {0}.", new Object[]{namespace});
      namespace = Util.normalizeIndex( namespace );
      try {
          // A null namespace, including one that normalization turns into null, asks the server
          // for all indexes.
          if( namespace == null ) {
              TrexContext trexContext = TrexContext.getInstance();
              return trexContext.getIndexList( null );
          }
          else if( "xi_msg".equals(namespace) && isIndexCached) { 
              if( indexSet == null )
                  return null;
              else if( indexSet.size() <= 0 )
                  return null;
              else {
                  // The cached names are returned lower-cased, as they were stored, in hash-set
                  // order.
                  String[] aIndex = new String[indexSet.size()];
                  System.arraycopy( indexSet.toArray(), 0, aIndex, 0, indexSet.size() );
                  return aIndex;
              }
          }
          else {
              //return index list based on a given trex configuration
              TrexContext trexContext = TrexContext.getInstance();
              // Any other namespace, and "xi_msg" before the cache is filled, is read from the
              // server each time.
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
    // This rebuilds the same "xi_msg" cache that isIndexSet fills on first use, and marks it as
    // filled so later lookups use the new contents.
    String SIGNATURE = "TrexManager: refreshIndexCache()";
    try {
        //look into config if the index/namespace is available
        TrexContext trexContext = TrexContext.getInstance();
        ServerIndexList serverIndexList = trexContext.getIndexByNS("xi_msg");
        IndexShortDescription indexShortDescription = null;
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
    if (TRACE.beLogged(100)) {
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
        TRACE.debugT(SIGNATURE, "The attribute list for update is NULL. Nothing to do. Return true.", new Object[0]);
        return true;
    }
    if (aMessageKey == null) {
        TRACE.debugT(SIGNATURE, "The MessageKey is NULL. Nothing to do. Return true.", new Object[0]);
        return true;
    }
    try {
        // The data access is obtained before the configuration check, so failure to get it throws
        // even when no configuration exists.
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
        // This only traces a null service process; the null value itself is passed on to the log
        // unchanged.
        TRACE.debugT(SIGNATURE, "The service process is NULL. Set service process to: {0}.", new Object[]{" "}); 
    }
    
    //if the Trex configuration isn't available, return false
    trexConfiguration = this.getTrexConfiguration();
    // A missing configuration, an unreachable server or a missing index returns false rather than
    // throwing, so callers must check the result.
    if (trexConfiguration == null) {
        TRACE.debugT(SIGNATURE, "The Trex configuration is NOT availble. Please check your configuration." , new Object[0]);
        return false;
    } 
    TrexLog trexLog = new TrexLog(dataAccess,
                                               trexConfiguration.getIndex(), 
                                               serviceProcess);
    // The log is told the full key count before the update, so the total is recorded even when the
    // update fails.
    trexLog.setTotalNumberOfProcessedMessages(aMessageKey.length);
    try {
        //check whether the trex server is running
        boolean trexAvailable = isTrexServerAvailable();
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
                        // On failure, the error code and message are written to the log and
                        // flushed before the wrapped exception is thrown. If the flush fails, that
                        // failure is thrown instead and the first error only appears in the trace.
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
                        // For exceptions other than TrexException, no error code is set; only the
                        // message is recorded and flushed.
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
                // The result from the server is returned as is; it stays false only when the
                // server reports the update as unsuccessful.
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
    // Indexing runs only in SLD mode; otherwise the call only writes a trace line and returns.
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
        if( !trexAvailable ) {
            TRACE.debugT(SIGNATURE, "The Trex server is NOT availble. Please check your configuration.", new Object[0] );
            return;
        }
        //check whether the index is available on the Trex server
        //if yes, go ahead. otherwise return
        String index = "xi_msg".concat( ":" ).concat( Util.getIndex() );
        boolean isIndexAvailable = isIndexAvailable( index );        
        if( !isIndexAvailable ) {
            TRACE.debugT(SIGNATURE, "The index: {0} is not available on the Trex server - no indexing!", new Object[]{index} );
        }
        else {
            //check whether RETENTION PERIOD is reached, if yes, set limit
            if( from != null ) {
                // The retention period is counted in days: days × 24 × 60 × 60 × 1000 gives
                // milliseconds, so 30 days moves the limit back by 2,592,000,000 ms. The cast to
                // long comes before the multiplications so the product is not computed in int
                // range.
                Timestamp ts = new Timestamp( System.currentTimeMillis() - (long)( trexConfiguration.getRetentionPeriod() ) * 24 * 60 * 60 * 1000L );
                // A start earlier than the retention limit is raised to the limit, so indexing
                // never asks for messages older than the retention period; a null start stays null
                // and means no lower bound.
                if( from.before( ts ) ) {
                    from = ts;
                }
            }
            attrProcTyp = new Attribute("PROCESSING_TYPE", new Value("indexing") );
            //set begin index value
            if( from != null ) {
                attrFrom = new Attribute("EXETIMEST_FROM", new Value(from) );
            }
            //set end index value
            if( to != null ) {
                attrTo = new Attribute("EXETIMEST_UNTIL", new Value(to) );;
            }
            // The attribute array holds only the bounds that were given, so it never contains a
            // null element; PROCESSING_TYPE is always first.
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
                // The indexing request is only sent when the index exists; when it is missing, the
                // method traces this and returns without sending.
                sendJMSMessage(null, aAttribute);
        }
    }
    else {
        TRACE.debugT(SIGNATURE, "Trex is only available with SLD connection!" );
    }
  }
}
