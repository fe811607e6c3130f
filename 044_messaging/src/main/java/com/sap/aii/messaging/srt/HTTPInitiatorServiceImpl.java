package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.net.Endpoint;
import com.sap.aii.messaging.net.Factory;
import com.sap.aii.messaging.net.MIMEInputSource;
import com.sap.aii.messaging.net.MessageListenerInOut;
import com.sap.aii.messaging.net.Part;
import com.sap.aii.messaging.net.ServerAsync;
import com.sap.aii.messaging.net.TransportException;
import com.sap.aii.messaging.net.TransportMessage;
import com.sap.aii.messaging.pkg.NoSuchProfileException;
import com.sap.aii.messaging.pkg.Profile;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.QName;
import com.sap.tc.logging.Location;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;

//=====================================================================================================================
 /**		
  * This class implements InitiatorService class. This InitiatorService will get triggered by any HTTP request.
  * Services using the same port share one HTTP server. Any messages including user defined HTTP headers can be
  * sent to this service.
  * 
  *<B>Parameters used in this class are,<BR></B>
  * 1. Port <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;The port to which the HTTP Adapter will be bound to. Default port 4444 <BR>
  * 2. Bubble <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;Sets and gets the bubble value.<BR>
  * 3. Path <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;The path in the URL through which the adapter will be accessed. Default value "/"<BR>
  * 4. NoSOAP <BR>
  * &nbsp;&nbsp;&nbsp;&nbsp;If the body items are not wrapped inside a SOAP envelope <BR>
  */
 //This is the java class which implements the InitiatorService interface
 
 public class HTTPInitiatorServiceImpl implements InitiatorService {

//====================================================================Private Constants==================================

     private static Factory netfactory = Factory.createInstance();

     private ServerAsync serverhttp;

     private int port = 4444;

     private String path = "/";

     private Endpoint endpoint;

     private Listener listener = new Listener();

     private Profile profile;

     private Bubble bubble;

     private String xmlenc;

     private boolean nosoap;

     /**
      * Shared across all instances and keyed by port text, so services on the same port reuse one
      * HTTP server.
      */
     private static Hashtable servertable = new Hashtable();

     private static final Location loc = Location.getLocation(
                                       "com.sap.aii.messaging.srt.HTTPInitiatorServiceImpl");

     private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";

/**
 * The constructor for HTTPInitiatorServiceImpl.
 */

 //Constructor for this main class
     public HTTPInitiatorServiceImpl()
         throws TransportException
     {
     }

/**
 * This method is used to set the path value.
 * @param path  The path in the URL through which the adapter will be accessed.
 */
 //Sets the path information for further processing.
     public void setPath(String path)
         throws TransportException
     {
         this.path = path;
         // The endpoint is built here, or by start for the default "/" if setPath is never
         // called.
         endpoint = netfactory.createEndpoint("http", path);
     }

/**
 * This method returns the value of path.
 * @return java.lang.String Returns the path values.
 */
     public String getPath()
     {
         return path;
     }

/**
 * This method is used to set the port value.
 * @param port The port to which the HTTP Adapter will be bound to.
 */
     public void setPort(int port)
     {
         this.port = port;
     }

/**
 * This method returns the value of port. The is the port to which the HTTP Adapter will be bound to.
 * @return int Returns the port information.
 */
     public int getPort()
     {
         return port;
     }

/**
 * This method sets the Profile value.
 * @param profile The name of the profile to use.
 */
     public void setProfile(String profile)
         throws NoSuchProfileException
     {
         this.profile = Profile.getInstance(profile);
     }

/**
 * This method returns the value of Profile.
 * @return java.lang.String Returns the Profile name.
 */
     public String getProfile()
     {
         return profile != null ? profile.getName() : null;
     }

/**
 * Setter for bubble value.
 * @param bubble Sets the bubble value.
 */
     public void setBubble(Bubble bubble)
     {
         this.bubble = bubble;
     }

/**
 * This method returns the value of bubble.
 * @return com.sap.aii.messaging.srt.Bubble The bubble value.
 */
     public Bubble getBubble()
     {
         return bubble;
     }

/**
 * This method sets the xml encoding value.
 * @param xmlenc The xml encoding value.
 */
     public void setXMLEncoding(String xmlenc)
     {
         this.xmlenc = xmlenc;
     }

/**
 * This method returns the value of xml encoding.
 * @return java.lang.String The xml encoding value.
 */
     public String getXMLEncoding()
     {
         return xmlenc;
     }

 /**
 * This method sets an boolean value for nosoap.
 * @param nosoap If the body items are not wrapped inside a SOAP envelope.
 */
     public void setNoSOAP(boolean nosoap)
     {
         this.nosoap = nosoap;
     }

 /**
 * This method returns the value of no soap
 * @return If the body items are not wrapped inside a SOAP envelope.
 */
     public boolean getNoSOAP()
     {
         return nosoap;
     }

 /**
  * This method initializes the server.
  */
     private synchronized void initserver()
         throws TransportException
     {
         synchronized(servertable)
         {
         String portkey = Integer.toString(port);
         SharedServer gserver = (SharedServer)servertable.get(portkey);
         // The first service on a port creates the server with a count of 1; later services only
         // increase the count.
         if (gserver == null)
         {
             Hashtable httpprops = new Hashtable();
             httpprops.put("httpPort", portkey);
             serverhttp = netfactory.createServerAsync("http", httpprops);
             gserver = new SharedServer(serverhttp);
             servertable.put(portkey, gserver);
         }
         else
         {
             gserver.attach();
         }
         serverhttp = gserver.getServer();
         }
     }

 /**
  * This method destroys the server value.
  * @exception TransportException If any unexpected exception that occurs during the communication layer
  */
     private synchronized void destroyserver()
         throws TransportException
     {
         synchronized(servertable)
         {
         String portkey = Integer.toString(port);
         SharedServer gserver = (SharedServer)servertable.get(portkey);
         if (gserver != null)
         {
             gserver.detach();
             // The server stops only when the last service attached to the port detaches.
             if (gserver.count() == 0)
             {
                 servertable.remove(portkey);
                 gserver.getServer().stopServer();
             }
         }
         }
     }

/**
 * This method starts the the initiator service by itself.
 * @exception BubbleException When any unexpet situation occurs when calling the TransportException.
 */
     public void start()
         throws BubbleException
     {
         try
         {
             // The server is looked up once per instance, so a port change after the first start
             // does not take effect.
             if(serverhttp == null)
                 initserver();
             if(endpoint == null)
                 endpoint = netfactory.createEndpoint("http", path);
             serverhttp.startListenerInOut(endpoint, listener);
         }
         catch(TransportException e)
         {
             throw new BubbleException("Error in starting listener: " + e);
         }
     }

/**
 * Stops the initiator service by itself, no other messagees will be processed further.
 * @exception BubbleException When any unexpet situation occurs when calling the TransportException.
 */
     public void stop()
         throws BubbleException
     {
         try
         {
             if(serverhttp != null)
                 serverhttp.stopListener(endpoint);
         }
         catch(TransportException e)
         {
             throw new BubbleException("Error in stopping listener: " + e);
         }
     }

/**
 * This method destroys the initiator service by itself.
 */

     public void destroy()
         throws BubbleException
     {
         try
         {
             if(serverhttp != null)
                 destroyserver();
         }
         catch(TransportException e)
         {
             throw new BubbleException("Error in destroying listener: " + e);
         }
     }

 //========================================================Private Classes===========================================

     private class Listener
         implements MessageListenerInOut
     {

         public TransportMessage onMessage(TransportMessage message)
             throws TransportException
         {
             try
             {
                 MIMEInputSource mis = new MIMEInputSource();
                 MessageContext inmc = mis.parse(message.getBinding(), message.getInputStream());

                 // The return value is unused; the call only reads the message from the parsed
                 // context.
                 inmc.getMessage();

                 Hashtable tbind = message.getBinding();
                 if(tbind != null)
                 {
                     for(Enumeration e = tbind.keys(); e.hasMoreElements();)
                     {
                         String key = (String)e.nextElement();
                         // Transport binding keys are upper-cased, as the file initiator does for
                         // MIME headers.
                         inmc.setAttribute(key.toUpperCase(), (String)tbind.get(key), 0);
                     }

                 }

                 MessageContext outmc = bubble.onMessage(inmc);

                 Part part = null;
                 if(outmc != null && outmc.getMessage() != null)
                     part = profile.serialize(outmc.getMessage(), xmlenc);
                 else
                 {
                     part = new Part();
                     // When there is no reply message, an empty text/plain body is sent.
                     part.setContent("text/plain", "");
                 }

                 tbind = new Hashtable();
                 // Attributes starting with '$' are not sent back as headers.
                 if(outmc != null)
                 {
                     for(Enumeration e = outmc.getAttributeKeys(1); e.hasMoreElements();)
                     {
                         String key = (String)e.nextElement();
                         // charAt(0) assumes attribute keys are non-empty.
                         if(key.charAt(0) != '$')
                             tbind.put(key, outmc.getAttribute(key, 1));
                     }
                 }

                 return new TransportMessage(tbind, part);
             }
             catch(Exception e)
             {
                 // Any failure, including one from the bubble, becomes an HTTP 500 whose body is a
                 // SOAP fault.
                 throw new TransportException("HTTP", "500", "Internal Server Error",
                         createSOAPFault(e));
             }
         }

     }

     /**
      * Counts how many services on one port use the shared server; attach and detach run under the
      * lock on servertable in init and destroy.
      */
     private class SharedServer
     {

         private ServerAsync server;

         private int count;

         public SharedServer(ServerAsync server)
         {
             this.server = server;
             count = 1;
         }

         public void attach()
         {
             count++;
         }

         public void detach()
         {
             count--;
         }

         public ServerAsync getServer()
         {
             return server;
         }

         public int count()
         {
             return count;
         }

     }

 //===========================================================Private Methods========================================

     private static TransportMessage createSOAPFault(Exception e)
     {
         TransportMessage part = new TransportMessage();
         // A GUID makes each fault part's Content-ID unique.
         String soapcid = "<soap-" + GUIDFactory.getInstance().createGUID().toHexString() + "@sap.com>";

         part.addHeader("Content-ID", soapcid);

         StringWriter sr = new StringWriter();
         PrintWriter pr = new PrintWriter(sr);

         String errorcode = getErrorCode(e);
         QName faultcode = getFaultCode(e);
         String faultstring = getFaultString(e);

         pr.println("<?xml version='1.0'?>");
         pr.println("<!-- see the documentation -->");
         pr.println("<SOAP:Envelope xmlns:SOAP='http://schemas.xmlsoap.org/soap/envelope/'>");
         pr.println("  <SOAP:Body>");

         // With no fault code the generic SOAP:Server code is used; a code in the SOAP envelope
         // namespace reuses the SOAP prefix, and any other code declares its own prefix on the
         // Fault element.
         if(faultcode == null)
         {
             pr.println("    <SOAP:Fault>");
             pr.println("      <faultcode>SOAP:Server</faultcode>");
         }
         else
         if(faultcode.getNamespaceURI().equals("http://schemas.xmlsoap.org/soap/envelope/"))
         {
             pr.println("    <SOAP:Fault>");
             pr.println("      <faultcode>SOAP:" + faultcode.getLocalName() + "</faultcode>");
         }
         else
         {
             pr.println("    <SOAP:Fault xmlns:" + faultcode.getDefaultPrefix() + "='" + faultcode.getNamespaceURI() + "'>");
             pr.println("      <faultcode>" + faultcode.getDefaultPrefix() + ":" + faultcode.getLocalName() + "</faultcode>");
         }

         if(faultstring == null)
             pr.println("      <faultstring>Server Error</faultstring>");
         else
             pr.println("      <faultstring>" + escapeXML(faultstring) + "</faultstring>");

         pr.println("      <detail>");
         pr.println("        <s:SystemError xmlns:s='http://sap.com/xi/WebService/xi20'>");
         pr.println("          <context>XIAdapter</context>");
         pr.println("          <code>" + errorcode + "</code>");
         pr.println("          <text><![CDATA[");
         e.printStackTrace(pr);
         pr.println("          ]]></text>");
         pr.println("        </s:SystemError>");
         pr.println("      </detail>");
         pr.println("    </SOAP:Fault>");
         pr.println("  </SOAP:Body>");
         pr.println("</SOAP:Envelope>");

         pr.flush();

         part.setContent("text/xml; charset=utf-8", sr.toString());

         return part;
     }

     private static void writeSOAPFault(Exception e, PrintWriter pr)
     {
     }

     // Escapes text so that it can be placed inside an XML element.
     private static String escapeXML(String text)
     {
         StringBuffer sb = new StringBuffer();
         for(int i = 0; i < text.length(); i++)
         {
             char ch = text.charAt(i);
             if(ch == '<')
                 sb.append("&lt;");
             else if(ch == '>')
                 sb.append("&gt;");
             else if(ch == '&')
                 sb.append("&amp;");
             else
                 sb.append(ch);
         }
         return sb.toString();
     }

     private static String getErrorCode(Exception e)
     {
         if(e instanceof BubbleException)
         {
             Throwable cause = ((BubbleException)e).getCause();
             // A BubbleException without an Exception cause reports a fixed code; otherwise the
             // cause's simple class name is used, e.g. java.io.IOException gives "IOException".
             if(cause != null && (cause instanceof Exception))
                 e = (Exception)cause;
             else
                 return "BubbleUnknownException";
         }
         String clsname = e.getClass().getName();
         return clsname.substring(clsname.lastIndexOf('.') + 1);
     }

     private static QName getFaultCode(Exception e)
     {
         QName code = null;
         if(e instanceof BubbleException)
             code = ((BubbleException)e).getCode();
         return code;
     }

     private static String getFaultString(Exception e)
     {
         String msg = null;
         if(e instanceof BubbleException)
             msg = ((BubbleException)e).getMessage();
         return msg;
     }

 }
