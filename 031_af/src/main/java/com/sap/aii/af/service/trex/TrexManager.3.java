package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.Value;
import com.sap.aii.af.utilxi.jms.auth.PrivilegedActionHelper;

import java.sql.Timestamp;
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

public class TrexManager
{
	/**
	 * The trace location string is passed unchanged to the Trace constructor and identifies this
	 * class in trace output.
	 */
	private static final Trace TRACE = new Trace(
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $"
	);

  	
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
        	
		try { //try_100
			//InitialContext - environment for naming services.
			InitialContext initialContext = new InitialContext();
			// Each acquisition step is followed by a null check that logs an error and throws
			// TrexException, so callers see a single exception type whichever step yields nothing.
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
			// A QueueBrowser only inspects messages. They stay on the queue, and each call returns
			// whatever is queued at that moment, in receive order.
			for(Enumeration enumeration = qBrowser.getEnumeration(); enumeration.hasMoreElements();){
				message = (Message)enumeration.nextElement();
                    
				//Return the JMSMessageID together with the JMSTimestamp and the property names.
				attribute = new Attribute("JMSMessageID", 
					new Value(message.getJMSMessageID()));
                    
				// The provider's long JMSTimestamp is wrapped as java.sql.Timestamp.
				// sendJMSMessage turns a Timestamp back into a Long of milliseconds, so the value
				// keeps the same number either way, e.g. 1000 ms becomes Timestamp(1000) and then
				// Long 1000.
				Attribute sub_attribute = new Attribute("JMSTimestamp", 
					new Value(new java.sql.Timestamp(message.getJMSTimestamp())));
				// The JMSMessageID attribute is the root of the hierarchy. Timestamp and property
				// names hang beneath it as sub-attributes.
				attribute.addAttribute(sub_attribute); //create AttributeHierarchy.
                        
				String properties = null;
				for(Enumeration enumerationProperties = message.getPropertyNames(); 
				enumerationProperties.hasMoreElements();){
					// The property list is null until the first name arrives, so a message with no
					// properties gets no JMSPropertyNames sub-attribute at all rather than an
					// empty one.
					if(properties == null){ properties = new String(""); }
                        // Each name is prefixed with " -". For property names A and B the result
                        // is " -A -B", with a leading space and no trailing separator.
                        properties = properties.concat( " -".concat((String)enumerationProperties.nextElement()) );
					}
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
				TRACE.debugT(SIGNATURE, "No attributes found.", new Object[0]);
				// An empty queue yields null, not a zero-length array, so callers must test for
				// null before reading the result. The finally block still closes all resources on
				// this path.
				return null;
				}
                
			//Set the array which is to return.
			aAttribute = new Attribute[vAttribute.size()];
			// Vector.toArray() returns Object[], so the elements are copied into a typed
			// Attribute[] of the same size.
			System.arraycopy(vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size());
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
				// Resources close child-first: browser, then session, then connection. A
				// TrexException thrown from any close here leaves this block at once, so whatever
				// follows it is not closed in this call.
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
						// Clearing the reference after a successful close marks the connection as
						// released.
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
		// The level check keeps the argument array and the list and array formatting from being
		// built when debug tracing at this level is off.
		if(TRACE.beLogged(100)){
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
				oMessage = qSession.createObjectMessage(); 
				}
                                
			//Attach Attributes.
			if(aAttribute != null){
				// Only the first value of each attribute is used. Further values are ignored.
				for(int i=0; i<aAttribute.length; i++){
					// String values become string properties under the attribute key. A later
					// property with the same key overwrites an earlier one.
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
							// JMS properties accept only primitive wrappers and String, so a
							// Timestamp is stored as its epoch milliseconds in a Long. Receivers
							// must read it as a long, not as a Timestamp.
							Long lTimestamp = new Long(((java.sql.Timestamp)aAttribute[i].getValues()[0].
								getObjectValue()).getTime()); //recalculate Timestamp as Long value.
							// A Long property set here is the form browseJMSQueue's counterpart
							// value is built from on the read side.
							oMessage.setObjectProperty(aAttribute[i].getKey(), lTimestamp);
							}
						else{
							// Serializable values other than Timestamp are skipped with a debug
							// trace only. No exception is raised, and the message is still sent
							// without that property.
							TRACE.debugT(SIGNATURE, 
							"The value: {0} is NOT supported. Only Long as objectified primitive object"+
							"is supported! NO JMS property is set.",
							new Object[] { aAttribute[i].getValues()[0].getObjectValue().getClass().getName() } );
							}	
						}
					else {
						// Non-serializable values are likewise dropped silently apart from the
						// trace.
						TRACE.debugT(SIGNATURE, 
							"The value: {0} is NOT serializable. NO JMS property is set.",
							new Object[] { aAttribute[i].getValues()[0].getObjectValue().getClass().getName() } );
						}
					} //end of for
				} //end of if
			else {
				// With a null attribute array the message carries no custom properties but is
				// still sent.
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
				// Closing runs sender, then session, then connection, the reverse of creation. A
				// failing close throws and ends the block before the later resources are reached.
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
						// Clearing the reference after a successful close marks the connection as
						// released.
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
  }
