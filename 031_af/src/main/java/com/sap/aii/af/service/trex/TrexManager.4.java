package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.utilxi.jms.auth.PrivilegedActionHelper;
import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Removes messages from AFTrexQueue, either by listed JMS message IDs or all of them. Each call
 * opens its own JMS connection and closes it before returning.
 */
public class TrexManager  {

    /**
     * The trace.
     */
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

    /**
      * Delete a message with a specific JMS_MESSAGE_ID from AFTrexQueue.
      *
      * @param aJMSMessageID The list of JMS ID's.
      * @throws TrexException
      */
     public void deleteJMSMessage (String[] aJMSMessageID)
         throws TrexException {
         final String SIGNATURE = "TrexManager: deleteJMSMessage( String[] )";

         // The array is traced only when the trace level check passes, which avoids building the
         // argument array otherwise.
         if (TRACE.beLogged(100)) {
             TRACE.debugT(SIGNATURE,
                 "Entered with JMSMessageID's: {0}.",
                 new Object[] { aJMSMessageID } );
         }

         Queue queue                  = null;
         QueueConnectionFactory qcf   = null;
         QueueConnection qc           = null;
         QueueSession qSession        = null;
         QueueReceiver qReceiver      = null;

         // The wait per message is in milliseconds. It is also logged with each consumed message.
         final long timeout           = 100;

         // A null array returns before any JNDI lookup or connection is made. An empty array still
         // opens and closes the connection but consumes nothing.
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

             // Both methods look up the same factory and queue names, so they always act on the
             // same AFTrexQueue.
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

             // The session is non-transacted and uses AUTO_ACKNOWLEDGE. Each successful receive
             // therefore removes its message at once; there is no commit or rollback across the
             // batch.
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

             // IDs are processed in array order. A failure on one ID, such as a null receiver or a
             // close error, stops the loop, so earlier IDs stay consumed and later ones are left
             // in the queue.
             for (int i = 0; i < aJMSMessageID.length; i++) {
                 // single quotes are doubled so the ID stays inside the selector literal
                 String messageId = aJMSMessageID[i] == null
                     ? null : aJMSMessageID[i].replace("'", "''");
                 // Each ID gets its own receiver whose selector matches only that JMSMessageID, so
                 // only the listed messages are consumed and others stay queued. For an ID of a'b
                 // the selector becomes JMSMessageID = 'a''b'. A null array element becomes the
                 // text null inside the quotes.
                 qReceiver = PrivilegedActionHelper.createReceiver(
                     qSession,
                     queue,
                     "JMSMessageID = '"
                     +   messageId + "'",
                     "AFW"
                 );

                 if (qReceiver != null) {
                     // A JMS connection delivers no messages until it is started, so start must
                     // come before receive. Calling it again on later loop passes leaves the
                     // connection started.
                     qc.start();

                     // This waits at most 100 ms. If no matching message arrives in that time,
                     // receive returns null and the ID is skipped without an error, so an ID that
                     // is absent from the queue is not reported.
                     Message _message = qReceiver.receive(timeout);

                     if (_message != null) {
                         // The session is non-transacted with AUTO_ACKNOWLEDGE, so the receive
                         // itself removes the message from the queue. The explicit acknowledge
                         // follows the same path in both methods.
                         _message.acknowledge();
                         TRACE.debugT(SIGNATURE,
                             "The JMSMessage with ID is consumed: {0}, Timeout: {1}.",
                             new Object[]{_message.getJMSMessageID(), new Long(timeout)});
                     }

                     try {
                         // The receiver is closed on every pass because the next pass replaces
                         // qReceiver with a receiver for a different selector. A close failure
                         // here aborts the remaining IDs.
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
                     // A missing receiver is treated as fatal for the whole call, not just for
                     // this ID.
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
             // Cleanup closes in the order receiver, session, connection, the reverse of creation.
             // Each close is attempted only for objects that were actually created before a
             // failure.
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

             // Closing the session also releases any consumers it still owns.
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
                     // Closing the connection is the last step. Setting qc to null afterwards
                     // keeps the local from pointing to a closed connection.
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

             // A browser only reads messages and removes nothing. Each browsed message is removed
             // below by a receiver that selects its JMSMessageID.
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

             // Messages are taken one at a time in browse order. A receiver is created and closed
             // for each message, so the cost grows with queue length.
             for (Enumeration enumeration = qBrowser.getEnumeration(); enumeration.hasMoreElements();) {
                 Message message = (Message)enumeration.nextElement();

                 // The selector matches exactly the browsed message's ID. Unlike deleteJMSMessage,
                 // the ID is inserted as it is returned by the provider.
                 qReceiver = PrivilegedActionHelper.createReceiver(
                     qSession,
                     queue,
                     "JMSMessageID = '"
                     +   message.getJMSMessageID() + "'",
                     "AFW"
                     );

                 // A missing receiver aborts the clean. Messages removed before this point stay
                 // removed.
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

                 // The connection must be started before receive can deliver. The first pass
                 // starts it, and later calls leave it running.
                 qc.start();

                 // A message that another consumer took after it was browsed is not found within
                 // 100 ms. It is then skipped and the loop continues with the next message.
                 Message _message = qReceiver.receive(timeout);

                 if (_message != null) {
                     _message.acknowledge();

                     TRACE.debugT(SIGNATURE,
                                 "The JMSMessage with ID is consumed: {0}, Timeout: {1}.",
                                 new Object[]{_message.getJMSMessageID(), new Long(timeout)});
                 }

                 try {
                     // The per-message receiver is closed before the next pass reassigns
                     // qReceiver. After normal loop completion the finally block closes the last
                     // one again.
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
             // The browser is closed first, then the receiver, session and connection. If a close
             // throws, the TrexException leaves the finally block and the later closes are not
             // attempted.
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

}
