/*
 * Starts a set of JMS queue listeners from a table of string settings and records whether they are
 * running. startup takes the queue connection factory held in a static field of JmsStartupControl
 * and opens one connection. It checks the required settings, then creates one session and Receiver
 * per configured listener on that connection and starts it. A failure inside this work calls
 * deactivate, which closes the connection before the exception is rethrown. active becomes true
 * only after the connection has started, and isActive and the two name getters read this state and
 * the settings.
 */
package com.sap.engine.messaging.impl.core.transport.jms;

import com.sap.engine.interfaces.messaging.api.ConnectionFactory;
import com.sap.engine.messaging.impl.ConnectionFactoryImpl;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;

import java.util.Hashtable;

import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSession;

public class ReceiverStartupControl {

	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/transport/jms/ReceiverStartupControl.java#1 $";

	private static final Trace TRACE = new Trace( VERSION_ID );
	
	/**
	 * Set true only as the last step of a successful startup, and cleared by deactivate before the
	 * connection is closed.
	 */
	protected boolean active = false;
	protected javax.jms.Queue queue = null;
	/**
	 * The single connection that all listener sessions share; deactivate closes it and sets it to
	 * null, so a second deactivate does nothing.
	 */
	protected QueueConnection conn = null;
	/**
	 * Settings looked up by key; each value is cast to String, so a non-String value under a used
	 * key throws ClassCastException.
	 */
	protected Hashtable args = null;
	protected javax.naming.Context ic = null;

	/**
	 * Stores the table reference itself, so later changes to the table are seen by the getters and
	 * by startup.
	 */
	public ReceiverStartupControl(Hashtable args) {
		final String SIGNATURE = "HTTPTransmitter(Hashtable)";
		TRACE.entering( SIGNATURE, new Object[] { args } );
		this.args = args;
		TRACE.exiting( SIGNATURE );
	}

	public boolean isActive() {
		final String SIGNATURE = "isActive()";
		TRACE.entering( SIGNATURE );
		TRACE.exiting( SIGNATURE, new Boolean( active ).toString() );
		return active;
	}

	/**
	 * A failed close is only traced; conn is still set to null so that a later startup opens a
	 * fresh connection.
	 */
	public void deactivate() {
		final String SIGNATURE = "deactivate()";
		TRACE.entering( SIGNATURE );
		active = false;
		if ( conn != null ) {
			try {
				conn.close();
			} catch ( javax.jms.JMSException closeFailure ) {
				TRACE.errorT( SIGNATURE, Categories.SERVER_JMS, "Closing the JMS queue connection failed." );
			}
			conn = null;
		}
		TRACE.exiting( SIGNATURE );
	}

	public String getQueueName() {
		final String SIGNATURE = "getQueueName()";
		TRACE.entering( SIGNATURE );
		String ret = (String)args.get( "queueName" );
		TRACE.exiting( SIGNATURE, ret );
		return ret;
	}

	public String getConnectionName() {
		final String SIGNATURE = "getConnectionName()";
		TRACE.entering( SIGNATURE );
		String ret = (String)args.get( "connectionName" );
		TRACE.exiting( SIGNATURE, ret );
		return ret;
	}

  public void startup() throws Exception {
  	final String SIGNATURE = "startup()";
  	TRACE.entering( SIGNATURE );
    // If this static factory is null, the else branch below traces and throws without opening
    // anything.
    QueueConnectionFactory qcf = JmsStartupControl.jmsFactory;
    if ( qcf != null ) {
      // Created outside the try, so an exception here propagates directly and deactivate is not
      // called.
      conn = qcf.createQueueConnection();
      try {
      // Required settings are checked in this order; the first missing one throws an exception
      // naming that key.
      String profile = (String)args.get( "profile" );
      if ( profile == null ) {
      	Exception e = new Exception( "profile is not set" );
      	TRACE.throwing( SIGNATURE, e );
        throw e;
      }
      
      String connectionName = (String)args.get( "connectionName" );
      if ( connectionName == null ) {
      	Exception e = new Exception( "connectionName is not set" );
      	TRACE.throwing( SIGNATURE, e );
        throw e;
      }
      String queueName = (String)args.get( "queueName" );
      if ( queueName == null ) {
      	Exception e = new Exception( "queueName is not set" );
      	TRACE.throwing( SIGNATURE, e );
      	throw e;
      }
      String providerName = (String)args.get( "providerName" );
      if ( providerName == null ) {
      	Exception e =  new Exception( "providerName is not set" );
      	TRACE.throwing( SIGNATURE, e );
      	throw e;
      }
      Transport jmsTransport = null;
      // Any exception from Transport.valueOf is replaced by a generic one, so the original cause
      // is not carried along.
      try {
      	jmsTransport = Transport.valueOf( providerName );
      } catch (Exception ex) {
        Exception e =  new Exception( "providerName is not a valid JMS transport." );
      	TRACE.throwing( SIGNATURE, e );
      	throw e;
      }      
      // The key is built from providerNumber: "2" gives "jms.2.messageLengthKey", and a missing
      // number yields "jms.null.messageLengthKey".
      String msgLengthKeyLookupString = "jms." + (String)args.get( "providerNumber" ) + ".messageLengthKey";
      String messageLengthKey;
      messageLengthKey = MessagingSystem.getProperty( msgLengthKeyLookupString );
      // A missing key only logs a warning, and only for this provider name compared
      // case-insensitively; a null messageLengthKey is still passed to each Receiver.
      if ( messageLengthKey == null && providerName.equalsIgnoreCase( "SonicMQ" ) ) {
      	((com.sap.aii.af.service.trace.Trace) TRACE).warningT( SIGNATURE, "Required property messageLengthKey not set for JMS provider soniqMQ." );
      }    
      
      String messageSelector = (String)args.get( "messageSelector" );
      
      ConnectionFactory cfactory = ConnectionFactoryImpl.getInstance();
      // One ServerConnection is shared by all receivers created in the loop below.
      ServerConnection sconn = cfactory.createServerConnection( connectionName );

      String numberOfQueueListeners = (String)args.get( "numberOfQueueListeners" );
      int number;
      // Defaults to 1 listener. A non-numeric value throws NumberFormatException into the outer
      // catch, and 0 or a negative value creates no receivers but still starts the connection and
      // sets active.
      number = numberOfQueueListeners == null ? 1 : Integer.parseInt(numberOfQueueListeners);
      
      for ( int i = 0; i < number; i++ ) {
        // Each listener gets its own non-transacted, auto-acknowledge session, because a JMS
        // session must not be shared across threads.
        QueueSession qsession = conn.createQueueSession( false, javax.jms.Session.AUTO_ACKNOWLEDGE );
        Queue queue = qsession.createQueue( queueName );
        Receiver rc = new Receiver(
          profile, qsession, queue, messageLengthKey, messageSelector, sconn, jmsTransport );
      }
      ( (javax.jms.Connection)conn ).start(); 
      active = true;
      } catch ( Exception failure ) {
        // Closing the connection also closes every session created on it, so a failure partway
        // through the loop leaves no open sessions.
        deactivate();
        throw failure;
      }
      TRACE.exiting( SIGNATURE );
    }
    else {    	
    	// Reached when JmsStartupControl has not supplied a factory.
    	String error = "No JMSConnectionFactory available through the JmsStartupControl.";
    	TRACE.errorT( SIGNATURE, Categories.SERVER_JMS, error );
    	Exception e = new Exception( error );
    	TRACE.throwing( SIGNATURE, e );
    	throw e;
    }
  }
  
}
