/*
 * Decrypts and validates a message's SOAP root document against a security policy in a Runnable,
 * then writes the verified XML and the attachment list back into the message. The constructor
 * captures the message operator, its message and the policy. run() unmarshals the policy, parses
 * the root document and passes both, with the attachments, to the WS-Security implementation
 * returned by getWSSecurityImpl(); it then serializes the result. The policy object is the shared
 * lock and signal: run() holds its monitor during the work and calls notifyAll when finished.
 * Callers then read getProcessedStatus(), getThrowable() and getMessage(), because exceptions are
 * logged and stored instead of thrown.
 */
package com.sap.aii.af.security.impl.wsse;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.af.security.StartMode;
import com.sap.aii.af.security.impl.Mode;
import com.sap.aii.af.security.impl.exception.MessageSecurityException;
import com.sap.aii.af.security.impl.exception.PolicyException;
import com.sap.aii.af.security.impl.policy.Policy;
import com.sap.aii.af.security.impl.util.MessageOperator;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.util.QName;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.core.policy.WSPolicy;
import com.sap.security.core.policy.exceptions.VerifyException;
import com.sap.security.core.server.util0.IDException;
import com.sap.security.core.server.util0.IDMessage;
import com.sap.security.core.server.xmlbind.exception.XMLBindConfigException;
import com.sap.security.core.server.xmlbind.exception.XMLBindException;
import com.sap.security.core.ws.mapping.WSMappingUtil;
import com.sap.security.core.ws.wss.AttachmentList;
import com.sap.security.core.ws.wss.WSSecurity;
import com.sap.security.core.ws.wss.WSSecurityContext;
import com.sap.security.core.ws.wss.WSSecurityImpl;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;
import com.sap.util.monitor.jarm.IMonitor;
import com.sap.util.monitor.jarm.TaskMonitor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.SAXException;

/**
*   Thread-Class, which is used to verifi ( decrypt and validate ) messages.
*/
public class VerifyThread implements Runnable
{
	/**
	 * Logging location used for debug traces; errors are written through CATEGORY against this
	 * location.
	 */
	static final Location      LOCATION 		   = Location.getLocation(VerifyThread.class);
	static final Category      CATEGORY 		   = Categories.SECURITY_ROOT;
	private Message            message             = null;
	private Policy             policy              = null;
	private MessageOperator    messageOperator     = null;
	/**
	 * Set to true in run()'s finally block whether verification succeeded or failed, so it signals
	 * completion rather than success.
	 */
	private boolean            isProcessed         = false;
	/**
	 * Holds the MessageSecurityException built by whichever catch block in run() fired; it stays
	 * null after a successful run.
	 */
	private Throwable          e                   = null;
	/**
	 * Only assigned when the JARM flag is on, which is why the finally blocks test it for null
	 * before ending components.
	 */
	private IMonitor           monitor             = null;
	/**
	 * Request name for performance monitoring. The component names are appended to it, so with a
	 * prefix "P:" the outer component is "P:VerifyThreadVerifyThread" and the inner one is
	 * "P:VerifyThreadVerifyThread.verifyPolicy".
	 */
	private String   		   request             = MessageSecurityServiceFrame.JARM_PREFIX.concat( "VerifyThread" );



	/**
		Constructor;
		@param mo The MessageOperator of the Message, which should be verified.
		@param p The Policy, which contains the decryption and validation
		        information.
		@exception MessageSecurityException
	*/
	public VerifyThread( MessageOperator mo, Policy p ) throws MessageSecurityException
	{
	    // Method name used only to build the exception texts below.
	    final String METHOD = "VerifyThread( MessageOperator, Policy )";
	    
        // Each of the three checks throws before any field is assigned, so an instance is never
        // built with a null operator, message or policy.
        if( mo == null )
            throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". " +
                        "The Message operator == NULL." );
        
        if ( mo.getMessage() == null )
            throw new MessageSecurityException ( "IllegalArgumentException in Method: " + METHOD + ". " + 
                        "The Message == NULL." );

        if( p == null )
        	throw new MessageSecurityException( "IllegalArgumentException in Method: " + METHOD + ". " +
        				"The Policy == NULL." );

        // The message is taken from the operator once here; run() later replaces it with the
        // message returned by the operator after the attachments are set.
        this.message         = mo.getMessage();
        this.policy          = p;
        this.messageOperator = mo;
        this.isProcessed     = false;
	}



	/**
		Returns the processed status. If true, the appropriate thread has been
		processed; false - else.
		@return The processed status.
	*/
	public boolean getProcessedStatus()
	{
	   // Read this together with getThrowable(): true with a null throwable means the verification
	   // completed without a caught exception.
	   return this.isProcessed;
	}



	/**
		Returns the message. After a successful run() of this class,
		this is the verified message.
		@return The message.
	*/
	public Message getMessage()
	{
	   // After a successful run this is the message returned by messageOperator.setAttachments. If
	   // verification fails before the root document is replaced, it is still the unchanged input
	   // message.
	   return this.message;
	}


		
	/**
		Returns the Throwable. NULL, if no Throwable occurs during
		the run() method of this class.
		@return NULL, if no Throwable occurs during the run() method of
			this class.
	*/
	public Throwable getThrowable()
	{
		// Exceptions raised in run() are wrapped in a MessageSecurityException whose text names
		// the exception type. The original cause is only written to the log.
		return this.e;
	}



   	/**
	   Does the decryption and validation.
	*/
	public void run()
	{
        final String METHOD = "run()";
        
        if ( this.message == null ) 
        {
            this.isProcessed = true;

        	// notify the waiting caller
            policy.notifyAll();
            
            return;
        }
        
        /**
        *   Start the sub - RequestMonitor of this request.
        */
        if( MessageSecurityServiceFrame.JARM )
        {
            // Starts the outer component, and the matching endComponent and endRequest calls in
            // the outer finally block use the same concatenated names.
            monitor = TaskMonitor.getRequestMonitor( MessageSecurityServiceFrame.JARM_USER, request );
            monitor.startComponent( request.concat( "VerifyThread" ) );
        }
        
        /**
        *   Synchronize on the policy; waiting callers are notified when finished.
        */ 
        synchronized( policy )
        {
            // Declared outside the try so the VerifyException handler can use it. It stays null if
            // the failure happens before the policy object is read.
            String wsseNamespace = null;
            
            try
            {
                // Registers the security provider named IAIK only when it is not already
                // available, so repeated runs do not add it twice.
                if( ! com.sap.aii.security.lib.util.SecurityProvider.isProviderAvailable( "IAIK" ) ) 
                	com.sap.aii.security.lib.util.SecurityProvider.addIAIKProvider( false );

                InputStream is = policy.getPolicyAsStream();
                wsseNamespace = policy.getPolicyObject().getWSSENamespace();
                WSMappingUtil mapping = WSMappingUtil.get( WSMappingUtil.POLICY_MAPPING );
                
                // Unmarshalling uses WSPolicy's own class loader so the mapping resolves the
                // policy classes from that loader. A result of another type fails the cast and is
                // handled by the ClassCastException block.
                WSPolicy wsPolicy = (WSPolicy) mapping.unmarshall( is, WSPolicy.class.getClassLoader() );

                if( message.getRootDocument() == null )
                {
                    throw new MessageSecurityException ( "Method: " + METHOD + "." +
                            " No Root-Document in the Message available." );
                }
                
                // The root document data must be a Binary; anything else ends in the
                // ClassCastException handler.
                Binary b = (Binary)message.getRootDocument().getData();
                BinaryBufferInputStream bbis = new BinaryBufferInputStream( b );
                
                // At debug level the whole SOAP payload is logged Base64-encoded, before it is
                // parsed.
                if( LOCATION.beDebug() ) 
                {
                   Base64 base64 = Base64.getBase64();
                   LOCATION.debugT( CATEGORY, "VerifyThread." + METHOD, "SOAP-Binary: {0}.", new Object[] { base64.encode( b.getBytes() ) } );
                }
                
                // Namespace awareness is needed so that the security verification can match
                // elements by namespace. DTD validation is switched off.
                DocumentBuilderFactory f = new com.sap.engine.lib.jaxp.DocumentBuilderFactoryImpl();
                f.setNamespaceAware( true );
                f.setValidating( false );
                try
                {
                    // Asks the parser to reject any document containing a DOCTYPE declaration. A
                    // parser that does not know the feature throws ParserConfigurationException,
                    // which is swallowed so parsing goes on without that restriction.
                    f.setFeature( "http://apache.org/xml/features/disallow-doctype-decl", true );
                }
                catch ( ParserConfigurationException unsupported )
                {
                    // feature not supported by this parser
                }
                DocumentBuilder parser = f.newDocumentBuilder();
                
                org.w3c.dom.Document soapDoc = parser.parse( bbis );
               
                // The same list object is passed to verifyPolicy and later to setAttachments, so
                // whatever the verification leaves in it is what the message receives.
                AttachmentList v_attachments = messageOperator.getAttachmentList();
                
                // Returns null if the JNDI lookup fails, after logging the reason.
                WSSecurity ws          = VerifyThread.getWSSecurityImpl();
                
                try
                {
                     // This inner component is nested inside the outer component started before
                     // the lock was taken. Its finally block closes it even when verifyPolicy
                     // throws.
                     if( MessageSecurityServiceFrame.JARM )
            	         monitor.startComponent( request.concat( "VerifyThread.verifyPolicy" ) );
               	    
                    // Verifies soapDoc against the unmarshalled policy. The steps after this
                    // serialize soapDoc itself, so the message carries the document as it stands
                    // after this call; a failed check surfaces as a VerifyException.
                    ws.verifyPolicy( soapDoc, v_attachments, wsPolicy, new WSSecurityContext() );
                }

                finally
                {
                    if ( monitor != null )
                        monitor.endComponent( request.concat( "VerifyThread.verifyPolicy" ) );

                }
                
                // serialize the verified document
                Transformer t = new com.sap.engine.lib.jaxp.TransformerFactoryImpl().newTransformer();
                // The XML declaration is dropped and indentation is turned off, so the serializer
                // does not add a declaration or whitespace text nodes to the rewritten root
                // document.
                t.setOutputProperty( OutputKeys.OMIT_XML_DECLARATION, "yes" );
                t.setOutputProperty( OutputKeys.INDENT, "no" );
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                StreamResult sr = new StreamResult( baos );
                // Only the document element is serialized, so no document-level nodes outside it
                // are written back.
                Source source = new DOMSource( soapDoc.getDocumentElement() );
                t.transform( source, sr );
                baos.flush();
                baos.close();
                
                byte[] buf = baos.toByteArray();
                
                if( buf == null )
                {
                    throw new MessageSecurityException ( "Method: " + METHOD + "." + " The serialized DOM object is NULL." );
                }
                
                if( LOCATION.beDebug() )
                {
                   Base64 base64 = Base64.getBase64();
                   LOCATION.debugT( CATEGORY, "VerifyThread." + METHOD, "Serialized DOM after security verifies: {0}.", new Object[] { base64.encode( buf ) } );
                }
                
                // The serialized bytes are stored as a fresh attachment that replaces the
                // message's root document.
                Attachment attachment_5_0 = new Attachment();
                attachment_5_0.setData( new Binary( buf ) );
                message.setRootDocument( attachment_5_0 );
                
                // make the state of the message visible
                message = messageOperator.setAttachments( v_attachments );
                
                // must reparse the root document
                message.reparseRootDocument();
                 
            }
            
            catch( ClassCastException cce )
            {   
                // The log text lists the casts in this block that can fail: the policy object, the
                // root document data or the attribute mapping.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, 
                     "ClassCastException. (WSPolicy)object, (Binary)message.getRootDocument().getData() or attribute mapping.", new Object[0], cce );
                     
                this.e = new MessageSecurityException ( "ClassCastException in Method: " + METHOD + "." +
                        " (WSPolicy)o or (Binary)message.getRootDocument().getData()," +
                        " (X509Certificate)vX509Certificate.elementAt(j) or attribute mapping." );
            }  
            catch ( IOException ioe )
            {
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "IOException.", new Object[0], ioe );
                this.e = new MessageSecurityException ( "IOException in Method: " + METHOD + "." );
            } 
            
            catch ( VerifyException ve )
            {
                // The error key from the verification library's message is logged and copied into
                // the wrapped exception text.
                IDMessage idm = ( (IDException) ve ).getIDMessage();
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, 
                        "VerifyException. Key: {0}", 
                        new Object[] { idm.getBaseMsg().getKey() }, ve );
                this.e = new MessageSecurityException ( "VerifyException in Method: " + METHOD + "." +
                    	 " Key: " + idm.getBaseMsg().getKey() );
                    	 
                // When the policy's WS-Security namespace is known, the exception also carries a
                // FailedCheck fault code in that namespace with a fixed fault string, for building
                // a SOAP fault.
                if( wsseNamespace != null )
                {
                   ( (MessageSecurityException) this.e ). _setFaultCode( new QName( wsseNamespace, "FailedCheck", "wsse" ) );
                   ( (MessageSecurityException) this.e ). _setFaultString( "The signature or decryption was invalid." );           	 
                }
            }

            catch ( PolicyException pe )
            {   
               // Only the exception type reaches the wrapped exception; details stay in the log.
               CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "PolicyException.", new Object[0], pe );
               
               this.e = new MessageSecurityException ( "PolicyException in Method: " + METHOD + "." );
            }
            
            catch ( ParserConfigurationException pce )
            {  
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "ParserConfigurationException.", new Object[0], pce );
                this.e = new MessageSecurityException ( "ParserConfigurationException in Method: " + METHOD + "." ); 
            }
            
            catch ( XMLBindConfigException xbce )
            {
                // The two binding exceptions are caught separately so the log and wrapped text
                // name which one occurred.
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "XMLBindConfigException.", new Object[0], xbce );
                this.e = new MessageSecurityException ( "XMLBindConfigException in Method: " + METHOD + "." ); 
            }
             
            catch ( XMLBindException xbe )
            { 
                CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "XMLBindException.", new Object[0], xbe );
                this.e = new MessageSecurityException ( "XMLBindException in Method: " + METHOD + "." ); 
            }
            
            catch ( SAXException saxe )
            {
               CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "SAXException.", new Object[0], saxe );
               
               this.e = new MessageSecurityException ( "SAXException in Method: " + METHOD + "." );
            }
            catch ( Exception ex )
            {
               // Catch-all for any other checked or runtime exception; the more specific handlers
               // above must come before it.
               CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "Exception.", new Object[0], ex );
               
               this.e = new MessageSecurityException ( "Exception in Method: " + METHOD + "." );
            }
            
            finally
            {
                // Ends the outer component and the whole monitored request. It is skipped when
                // monitoring was never started.
                if ( monitor != null )
                {
                    monitor.endComponent( request.concat( "VerifyThread" ) );      
                    monitor.endRequest( request );
                }
                
                // The flag is set before notifyAll so that a woken caller re-checking it sees
                // true. Waiters can only proceed once the policy monitor is released at the end of
                // the synchronized block.
                this.isProcessed = true;
    
                /**
                *   Notify the caller waiting for the verification to be finished.
                */
                policy.notifyAll();
            } // finally
            
        } // synchronized
		
	}
	
	

   /**
   * Returns an implementation of the WSSecuirty Interface.
   * @return <code>com.sap.security.core.ws.wss.WSSecurity</code> - The WSSecurity interface;
   *         NULL, if the lookup fails.
   */
   private static WSSecurity getWSSecurityImpl()
   {
     // Used only in the log texts below.
     final String METHOD = "getWSSecurityImpl()";
     Object o = null;
     
    // In client mode the implementation is created directly. Otherwise it is looked up as a server
    // service through JNDI.
    if( StartMode.mode.equals( Mode.CLIENT ) )
    {
       o = new WSSecurityImpl();
    }
    
    else
    {
      // Look up the WSSecurity service via JNDI.
      try
      {
        // A default InitialContext is used, so the lookup depends on the environment's JNDI
        // settings.
        Context ctx = new InitialContext();
    		
        // Set the context class loader for the lookup
        ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();

        try 
        {
        	// The context class loader is switched to this class's loader for the lookup so the
        	// returned object can be resolved against types visible to this class.
        	Thread.currentThread().setContextClassLoader( VerifyThread.class.getClassLoader() );
            
        	// The cast is done inside the try, so a wrong object type is reported by the
        	// ClassCastException handler instead of escaping.
        	o = ( (WSSecurity) ctx.lookup( "tc~sec~wssec~service" ) );
        }
        finally 
	    {
			// The caller's context class loader is restored even when the lookup throws.
			Thread.currentThread().setContextClassLoader( old_context_classloader );
		}
      }
      
      catch ( NamingException ne )
      { 
         // On lookup failure the error is logged and o stays null, so the method returns null.
         CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "NamingException. Unable to Look-Up WSSecurity service: {0}", 
                                 new Object[] { "tc~sec~wssec~service" }, ne );
      }
      
      catch ( ClassCastException cce )
      { 
         CATEGORY.logThrowableT( Severity.ERROR, LOCATION, "VerifyThread." + METHOD, "ClassCastException. (WSSecurity) ctx.lookup( WSSecurity.JNDI_KEY ): {0}", 
                                 new Object[] { "tc~sec~wssec~service" }, cce );
      }
    }

     // This is null on either failure path, and the cast of null succeeds.
     return (WSSecurity) o;
   }
   
   static Class class$( String className )
   {
     try
     {
       return Class.forName( className );
     }
     catch ( ClassNotFoundException ex )
     {
       throw new NoClassDefFoundError( ex.getMessage() );
     }
   }
}
