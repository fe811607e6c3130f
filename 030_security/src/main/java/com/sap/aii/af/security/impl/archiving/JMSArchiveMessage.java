package com.sap.aii.af.security.impl.archiving;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.exception.ArchivingException;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.frame.RuntimeProperties;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.util.Enumeration;
import java.util.Vector;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This utility class comprises various methods with regard to handling archiving
 * JMS-Messages.
 * <p>
 * For details concerning the methods, please refer to the Javadoc of the particular
 * method.
 *
 */
public class JMSArchiveMessage
{
  /**
   * The class local logging location.
   */
  final static Location LOCATION =
    Location.getLocation(JMSArchiveMessage.class);

  /**
   * The class local logging category.
   */
  final static Category CATEGORY = Categories.SECURITY_ROOT;





/**
 * The method performs:
 * <ul>
 * <li>opens a JMS-connection</li>
 * <li>creates a JMS-TextMessage, sets the JMS-Message's Property ARCHIVE_USER and
 * sets the JMS-Message's Property COLLECTION if the parameter is not NULL</li>
 * <li>sends the JMS-TextMessage to the java-Queue Queue{MessageSecurityServiceFrame.QUEUE},
 * where Queue{MessageSecurityServiceFrame.QUEUE} is the name of java-Queue to which the
 * JMS-Message shall be posted.</li>
 * <li>closes the JMS-connection with JMS-MessageProducer, JMS-Session and
 * JMS-Connection</li>
 * </ul>
 * The method throws an <code>ArchivingException</code> in the case of:
 * <ul>
 * <li>A <code>NamingException</code> is encountered.
 * <li>The type of the connection factory is casted as
 * <code>QueueConnectionFactory</code>.
 * <li>The JMS provider fails to create the queue connection due to some internal error.
 * </ul>
 */
public static void sendJMSTextMessageToQueue( String COLLECTION )
  throws ArchivingException
{
  final String MC =
    "sendJMSTextMessageToQueue()";
  LOCATION.entering(CATEGORY,
    "Enter JMSArchiveMessage.{0} with COLLECTION: {1}.",
    new Object[]{MC,COLLECTION});
  Queue queue = null;

  QueueConnectionFactory qcf = null;
  QueueConnection qc = null;
  QueueSession qSession = null;
  QueueSender qSender = null;
  TextMessage tMessage = null;
  try
  {
    // The naming context comes from StartMode. Both the factory and the queue are looked up
    // through it.
    InitialContext ctx =
      StartMode.setContext();
    // Lookup QueueConnectionFactory.
    qcf =
      (QueueConnectionFactory)ctx.lookup(MessageSecurityServiceFrame.QUEUE_CONNECTION_FACTORY);
    qc = qcf.createQueueConnection();
    // The session is non-transacted with AUTO_ACKNOWLEDGE, so send delivers at once without a
    // commit.
    qSession =
      qc.createQueueSession(
        false,
        Session.AUTO_ACKNOWLEDGE);
    // Lookup Queue.
    queue =
      (Queue)ctx.lookup( MessageSecurityServiceFrame.QUEUE );
    qSender = qSession.createSender(queue);
    // the contain of the JMS-Message is - to be send - stored in a plain string.
    tMessage = qSession.createTextMessage();
    // writes the user to the JMS-Message. If no user exists - for system -
    // writes "null".
    int userPropertyId =
      2;
    String userName =
      RuntimeProperties.get(userPropertyId);
    // Null and empty user names are both stored as the literal string "null", so ARCHIVE_USER is
    // always present on the message.
    if( userName==null  ||  "".equals(userName) )
      tMessage.setStringProperty("ARCHIVE_USER","null");
    else
      tMessage.setStringProperty("ARCHIVE_USER",userName);
    if( LOCATION.beDebug() )
      LOCATION.debugT(CATEGORY,
        "JMSArchiveMessage.sendJMSTextMessageToQueue()",
        "USER: {0}.", new Object[]{userName});
    // COLLECTION is only set if a value is given.
    if( COLLECTION != null ) {
      tMessage.setStringProperty("COLLECTION",COLLECTION);
    }
    qSender.send(tMessage);
  }
  catch( NamingException nE )
  {
    // Each failure is logged with its cause before being wrapped. The ArchivingException carries
    // only a text message, not the cause.
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.sendJMSTextMessageToQueue()",
       "NamingException. A naming exception is encountered.",
       new Object[]{},
       nE);
     throw new ArchivingException(
        "NamingException in Method: "+MC+
        ". A naming exception is encountered." );
  }
  catch( ClassCastException cCE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.sendJMSTextMessageToQueue()",
       "ClassCastException. (QueueConnectionFactory) or (Queue).",
       new Object[]{},
       cCE);
     throw new ArchivingException(
        "ClassCastException in Method: "+MC+
        ". (QueueConnectionFactory) or (Queue)." );
  }
  catch( JMSException jmsE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.sendJMSTextMessageToQueue()",
       "JMSException.  The JMS provider fails to create the queue " +
       "connection due to some internal error.",
       new Object[]{},
       jmsE);
     throw new ArchivingException(
        "JMSException in Method: "+MC+
        ". The JMS provider fails to create the queue connection due " +
        "to some internal error." );
  }
  // The close() method on the Connection releases the Session and
  // MessageConsumer as well as MessageProducer objects that are
  // associated with the Connection.
  finally
  {
    // Resources are closed in reverse order of creation: sender, session, then connection. A
    // failed close throws and skips the remaining ones.
    if( qSender != null )
    {
      try
      {
        qSender.close();
      }
      catch( JMSException jmsE )
      {
        // exiting() is logged here because the throw bypasses the exiting() at the end of the
        // finally block.
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToQueue()",
           "JMSException - qSender.close().  The JMS provider fails to create the queue " +
           "connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qSender.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( qSession != null )
    {
      try
      {
        qSession.close();
      }
      catch( JMSException jmsE )
      {
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToQueue()",
           "JMSException - qSession.close().  The JMS provider fails to create the queue " +
           "connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qSession.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( qc != null )
    {
      try
      {
        qc.close();
        qc = null;
      }
      catch( JMSException jmsE )
      {
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToQueue()",
           "JMSException - qc.close().  The JMS provider fails to create the queue " +
           "connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qc.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    LOCATION.exiting();
  }
}





/**
 * The method performs:
 * <ul>
 * <li>browses the JMS Error-Queue to find a JMS Message wich has the JMS Property
 * COLLECTION == value of the parameter.
 * <li>opens a JMS-connection</li>
 * <li>creates a JMS Message and sets the JMS Message Properties with the JMS
 * Message Property of the JMS Message (found in the Error-Queue)</li>
 * <li>sends the JMS Message to the java-Queue Queue{MessageSecurityServiceFrame.QUEUE}
 * <li>consumes the JMS Message from Error-Queue
 * <li>closes the JMS-connection with JMS-MessageProducer, JMS-Session, JMS-QueueBrowser
 * and JMS-Connection</li>
 * </ul>
 * The method throws an <code>ArchivingException</code> in the case of:
 * <ul>
 * <li>A <code>NamingException</code> is encountered.
 * <li>The type of the connection factory is casted as
 * <code>QueueConnectionFactory</code>.
 * <li>The JMS provider fails to create the queue connection due to some internal error.
 * </ul>
 */
public static void sendJMSTextMessageToErrorQueue( String COLLECTION )
  throws ArchivingException
{
  final String MC =
    "sendJMSTextMessageToErrorQueue()";
  LOCATION.entering(CATEGORY,
    "Enter JMSArchiveMessage.{0} with COLLECTION: {1}.",
    new Object[]{MC,COLLECTION});

  Queue errorQueue = null;
  Queue queue = null;

  QueueConnectionFactory qcf = null;
  QueueConnection qc = null;
  QueueSession receiverSession = null;
  QueueSession senderSession = null;
  QueueBrowser qBrowser = null;
  QueueSender qSender = null;
  QueueReceiver qReceiver = null;
  TextMessage tMessage = null;

  String collection = null;
  // Waits at most 10 ms for the matching error-queue message; receive returns null if none arrives
  // in that time.
  long timeout = 10L; // 10 milliseconds
  try
  {
    // A null COLLECTION does nothing: no lookup is made, no connection is opened, and the method
    // returns without error.
    if( COLLECTION != null )
    {
      InitialContext ctx =
        StartMode.setContext();
      // Lookup QueueConnectionFactory.
      qcf =
        (QueueConnectionFactory)ctx.lookup(MessageSecurityServiceFrame.QUEUE_CONNECTION_FACTORY);
      qc = qcf.createQueueConnection();
      receiverSession =
        qc.createQueueSession(
          false,
          Session.CLIENT_ACKNOWLEDGE);
      // Sending runs on its own session, apart from the session that browses and receives from the
      // error queue. Both are non-transacted, so each send takes effect at once and needs no
      // commit; a received message leaves the error queue when it is acknowledged.
      senderSession =
        qc.createQueueSession(
          false,
          Session.AUTO_ACKNOWLEDGE);
      errorQueue =
        (Queue)ctx.lookup( MessageSecurityServiceFrame.ERROR_QUEUE );
      qBrowser =
        receiverSession.createBrowser(errorQueue);
      // The enumeration walks the error queue without removing anything. Messages are taken off
      // only by the receiver created for a match.
      Enumeration enumeration =
        qBrowser.getEnumeration();
      while( enumeration.hasMoreElements() )
      {
        // Every message on the error queue must be a TextMessage. Any other type raises a
        // ClassCastException, which is reported with the factory/queue cast message below.
        tMessage = (TextMessage)enumeration.nextElement();
        JMSMessageProperties jmsMessageProperties =
          new JMSMessageProperties(tMessage);
        collection = jmsMessageProperties.getCollection();
        // only messages whose COLLECTION matches the parameter are moved
        if( collection != null  &&  collection.equals(COLLECTION) )
        {
          // single quotes are doubled to keep the selector literal intact
          String selector =
            "COLLECTION = '"+COLLECTION.replace("'","''")+"'";
          // The selector matches every error-queue message with this COLLECTION. A single receive
          // below takes at most one of them.
          qReceiver =
            receiverSession.createReceiver(errorQueue,selector);
          // The connection must be started before receive can deliver any message. Browsing above
          // does not depend on this call.
          qc.start();
          queue =
            (Queue)ctx.lookup( MessageSecurityServiceFrame.QUEUE );
          qSender = senderSession.createSender(queue);
          // Only properties are carried over to the new message; the browsed message's text body
          // is not copied.
          tMessage = senderSession.createTextMessage();
          // sets the JMS Message Properties with the JMS
          // Message Properties of the JMS Message (found in the Error-Queue)
          tMessage =
            setJMSMessageProperties(tMessage,jmsMessageProperties);
          // The copy is sent only once the error-queue message is received. If m is null, nothing
          // is sent and the error-queue message stays.
          Message m = qReceiver.receive(timeout);
          // The receiver session uses CLIENT_ACKNOWLEDGE, so the message counts as consumed only
          // once it is acknowledged after the copy is sent.
          if( m != null )
          {
            qSender.send(tMessage);
            // acknowledge the message consumed from the Error-Queue
            m.acknowledge();
            if( LOCATION.beDebug() )
               LOCATION.debugT(CATEGORY,
               "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
               "The JMSMessage with ID is consumed: {0}, Timeout: {1}.",
               new Object[]{m.getJMSMessageID(), new Long(timeout)});
          }
          // The sender and receiver are closed for each match because the next match creates new
          // ones. The finally block then closes only the last pair.
          if( qSender != null )
          {
            try
            {
              qSender.close();
            }
            catch( JMSException jmsE )
            {
              CATEGORY.logThrowableT(
                 Severity.ERROR,
                 LOCATION,
                 "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
                 "JMSException - qSender.close().  The JMS provider fails to create " +
                 "the queue connection due to some internal error.",
                 new Object[]{},
                 jmsE);
               throw new ArchivingException(
                  "JMSException - qSender.close() in Method: " +
                  MC+". The JMS provider fails to create the queue connection due " +
                  "to some internal error." );

            }
          }
          if( qReceiver != null )
          {
            try
            {
              qReceiver.close();
            }
            catch( JMSException jmsE )
            {
              CATEGORY.logThrowableT(
                 Severity.ERROR,
                 LOCATION,
                 "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
                 "JMSException - qReceiver.close().  The JMS provider fails to create " +
                 "the queue connection due to some internal error.",
                 new Object[]{},
                 jmsE);
               throw new ArchivingException(
                  "JMSException - qReceiver.close() in Method: " +
                  MC+". The JMS provider fails to create the queue connection due " +
                  "to some internal error." );

            }
          }
        }
      }
      // This close runs only on the normal path. On an exception, closing receiverSession in the
      // finally block also releases the browser.
      qBrowser.close();
    }
  }
  catch( NamingException nE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
       "NamingException. A naming exception is encountered.",
       new Object[]{},
       nE);
     throw new ArchivingException(
        "NamingException in Method: "+MC+
        ". A naming exception is encountered." );
  }
  catch( ClassCastException cCE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
       "ClassCastException. (QueueConnectionFactory) or (Queue).",
       new Object[]{},
       cCE);
     throw new ArchivingException(
        "ClassCastException in Method: "+MC+
        ". (QueueConnectionFactory) or (Queue)." );
  }
  catch( JMSException jmsE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
       "JMSException.  The JMS provider fails to create the queue " +
       "connection due to some internal error.",
       new Object[]{},
       jmsE);
     throw new ArchivingException(
        "JMSException in Method: "+MC+
        ". The JMS provider fails to create the queue connection due " +
        "to some internal error." );
  }
  // The close() method on the Connection releases the Session and
  // MessageConsumer as well as MessageProducer objects that are
  // associated with the Connection.
  finally
  {
    // A throw from any close in this block skips the closes after it. It also replaces any
    // ArchivingException already thrown from the catch blocks above.
    if( qSender != null )
    {
      try
      {
        qSender.close();
      }
      catch( JMSException jmsE )
      {
        // exiting() is logged before each throw in this block, because the throw skips the closing
        // exiting() at the end.
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
           "JMSException - qSender.close().  The JMS provider fails to create " +
           "the queue connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qSender.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( qReceiver != null )
    {
      try
      {
        qReceiver.close();
      }
      catch( JMSException jmsE )
      {
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
           "JMSException - qReceiver.close().  The JMS provider fails to create " +
           "the queue connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qReceiver.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( senderSession != null )
    {
      try
      {
        senderSession.close();
      }
      catch( JMSException jmsE )
      {
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
           "JMSException - senderSession.close().  The JMS provider fails to create " +
           "the queue connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - senderSession.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( receiverSession != null )
    {
      try
      {
        receiverSession.close();
      }
      catch( JMSException jmsE )
      {
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
           "JMSException - receiverSession.close().  The JMS provider fails to create " +
           "the queue connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - receiverSession.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( qc != null )
    {
      try
      {
        qc.close();
        qc = null;
      }
      catch( JMSException jmsE )
      {
        LOCATION.exiting();
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.sendJMSTextMessageToErrorQueue()",
           "JMSException - qc.close().  The JMS provider fails to create the queue " +
           "connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qc.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    LOCATION.exiting();
  }
}





/**
 * The method performs:
 * <ul>
 * <li>opens a JMS-connection</li>
 * <li>browses the JMS Error-Queue to find all JMS Messages.
 * <li>store all JMS Message Properties of each JMS Message in a
 * JMSMessageProperties[]-Array (null if the Error-Queue is empty)
 * <li>closes the JMS-connection with JMS-Session, JMS-QueueBrowser and
 * JMS-Connection</li>
 * </ul>
 * The method throws an <code>ArchivingException</code> in the case of:
 * <ul>
 * <li>A <code>NamingException</code> is encountered.
 * <li>The type of the connection factory is casted as
 * <code>QueueConnectionFactory</code>.
 * <li>The JMS provider fails to create the queue connection due to some internal error.
 * </ul>
 */
public static JMSMessageProperties[] browseJMSErrorQueue()
  throws ArchivingException
{
  final String MC =
    "browseJMSErrorQueue()";

  Queue errorQueue = null;

  QueueConnectionFactory qcf = null;
  QueueConnection qc = null;
  QueueSession qSession = null;
  QueueBrowser qBrowser = null;
  TextMessage tMessage = null;

  // Every error-queue message is collected, in browse order.
  Vector vJMSMessageProperties = new Vector();
  JMSMessageProperties aJMSMessageProperties[] = null;
  try
  {
    // This method opens its own connection on each call. It shares no state with the send methods.
    InitialContext ctx =
      StartMode.setContext();
    // Lookup QueueConnectionFactory.
    qcf =
      (QueueConnectionFactory)ctx.lookup(MessageSecurityServiceFrame.QUEUE_CONNECTION_FACTORY);
    qc = qcf.createQueueConnection();
    qSession =
      qc.createQueueSession(
        false,
        Session.AUTO_ACKNOWLEDGE);
    errorQueue =
      (Queue)ctx.lookup( MessageSecurityServiceFrame.ERROR_QUEUE );
    qBrowser =
      qSession.createBrowser(errorQueue);
    Enumeration enumeration =
      qBrowser.getEnumeration();
    while( enumeration.hasMoreElements() )
    {
      // Every message on the error queue must be a TextMessage; any other type fails the whole
      // browse.
      tMessage = (TextMessage)enumeration.nextElement();
      JMSMessageProperties jmsMessageProperties =
        new JMSMessageProperties(tMessage);
      vJMSMessageProperties.add(jmsMessageProperties);
    }
    // the Vector has JMSMessageProperties['s]
    if( !vJMSMessageProperties.isEmpty() )
    {
      aJMSMessageProperties =
        new JMSMessageProperties[vJMSMessageProperties.size()];
      for( int i=0; i<vJMSMessageProperties.size(); i++ )
      {
        aJMSMessageProperties[i] =
          (JMSMessageProperties)vJMSMessageProperties.elementAt(i);
      }
    }
    // The browser is closed only on success. Otherwise closing qSession in the finally block
    // releases it.
    qBrowser.close();
    // The return value is fixed here; a throw from a close in the finally block still replaces it.
    return aJMSMessageProperties;
  }
  catch( NamingException nE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.browseJMSErrorQueue()",
       "NamingException. A naming exception is encountered.",
       new Object[]{},
       nE);
     throw new ArchivingException(
        "NamingException in Method: "+MC+
        ". A naming exception is encountered." );
  }
  catch( ClassCastException cCE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.browseJMSErrorQueue()",
       "ClassCastException. (QueueConnectionFactory) or (Queue).",
       new Object[]{},
       cCE);
     throw new ArchivingException(
        "ClassCastException in Method: "+MC+
        ". (QueueConnectionFactory) or (Queue)." );
  }
  catch( JMSException jmsE )
  {
    CATEGORY.logThrowableT(
       Severity.ERROR,
       LOCATION,
       "JMSArchiveMessage.browseJMSErrorQueue()",
       "JMSException.  The JMS provider fails to create the queue " +
       "connection due to some internal error.",
       new Object[]{},
       jmsE);
     throw new ArchivingException(
        "JMSException in Method: "+MC+
        ". The JMS provider fails to create the queue connection due " +
        "to some internal error." );
  }
  // The close() method on the Connection releases the Session and
  // MessageConsumer as well as MessageProducer objects that are
  // associated with the Connection.
  finally
  {
    // This method logs no entering or exiting, unlike the two send methods.
    if( qSession != null )
    {
      try
      {
        qSession.close();
      }
      catch( JMSException jmsE )
      {
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.browseJMSErrorQueue()",
           "JMSException - qSession.close().  The JMS provider fails to " +
           "create the queue connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qSession.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
    if( qc != null )
    {
      try
      {
        qc.close();
        qc = null;
      }
      catch( JMSException jmsE )
      {
        CATEGORY.logThrowableT(
           Severity.ERROR,
           LOCATION,
           "JMSArchiveMessage.browseJMSErrorQueue()",
           "JMSException - qc.close().  The JMS provider fails to create " +
           "the queue connection due to some internal error.",
           new Object[]{},
           jmsE);
         throw new ArchivingException(
            "JMSException - qc.close() in Method: "+MC+
            ". The JMS provider fails to create the queue connection due " +
            "to some internal error." );

      }
    }
  }
}





/**
 * This utility method adds the JMS-Message-Properties to the
 * parameter-JMS-Message.
 * The following JMS-Propeties are added:
 * <ul>
 * <li>COLLECTION
 * <li>ARCHIVE_STATUS
 * <li>ARCHIVE_RETURN_MESSAGE
 * <li>ARCHIVE_PROCESS
 * <li>ARCHIVE_USER
 * </ul>
 * The values are obtained from the parameter <code>JMSMessageProperties</code>. If the
 * value of a property is null, it is not set (exception: the JMS-Property ARCHIVE_USER
 * which equals "null", if it was null).
 *
 */
private static TextMessage setJMSMessageProperties(
  TextMessage tMessage,
  JMSMessageProperties jmsMessageProperties )
  throws JMSException
{
  final String MC =
    "setJMSMessageProperties()";
  // A null properties object is reported as a JMSException, so callers handle it in their
  // JMSException branch.
  if( jmsMessageProperties == null )
     throw new JMSException("IllegalArgumentException in Method: "+MC+". The " +
    "JMS-Message-Properties == NULL." );
  // A null message is returned unchanged as null, with no properties set.
  if( tMessage != null )
  {
    // ArchivingMessage COLLECTION
    if( jmsMessageProperties.getCollection() != null )
      tMessage.setStringProperty("COLLECTION",jmsMessageProperties.getCollection());

    // ARCHIVE_STATUS - mandatory Property of the JMS-Message
    tMessage.setIntProperty("ARCHIVE_STATUS",jmsMessageProperties.getStatus());
    // ARCHIVE_RETURN_MESSAGE
    if( jmsMessageProperties.getReturnMessage() != null )
      tMessage.setStringProperty("ARCHIVE_RETURN_MESSAGE",jmsMessageProperties.getReturnMessage());
    // ARCHIVE_PROCESS
    if( jmsMessageProperties.getProcess() != null )
      tMessage.setStringProperty("ARCHIVE_PROCESS",jmsMessageProperties.getProcess());
    // user
    int userPropertyId =
      2;
    String userName =
      RuntimeProperties.get(userPropertyId);
    if( userName==null  ||  "".equals(userName) )
      tMessage.setStringProperty("ARCHIVE_USER","null");
    else
      tMessage.setStringProperty("ARCHIVE_USER",userName);
    if( LOCATION.beDebug() )
      LOCATION.debugT(CATEGORY,
        "JMSArchiveMessage.setJMSMessageProperties()",
        "USER: {0}.", new Object[]{userName});
  }
  return tMessage;
}





  /**
   * Resolves a class object of a given class name. If the class is not found - which
   * means the class is not present - a <code>NoClassDefFoundError</code> instance is
   * thrown.
   */
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch(ClassNotFoundException e)
    {
      // The checked exception becomes an Error, so callers need no catch clause. The missing class
      // name is kept in the message.
      throw(new NoClassDefFoundError(e.getMessage()));
    }
  }

}
