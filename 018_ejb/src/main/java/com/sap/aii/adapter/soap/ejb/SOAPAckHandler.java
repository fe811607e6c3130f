/*
 * Sends a response message from the module chain back over HTTP to the endpoint its request came
 * from, and returns the HTTP reply as the new principal data. process unwraps the message and
 * works out which request it answers, from the SOAP hop of this adapter engine or from its
 * reference id. It then looks up the HTTP destination name stored under that id in the message id
 * mapper. process_ack resolves that name through the destination service obtained in ejbCreate,
 * and callHttpPost serializes the message to the connection and parses the answer. ejbCreate must
 * have run before process, since it fills the destinationService field.
 */
package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.app.modules.Categories;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHop;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.MIMEInputSource;
import com.sap.aii.af.sdk.xi.net.MIMEOutputSource;
import com.sap.aii.af.service.idmap.MessageIDMapper;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageAccess;
import com.sap.guid.GUID;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;
import com.sap.security.core.server.destinations.api.ConfigurationException;
import com.sap.security.core.server.destinations.api.DestinationException;
import com.sap.security.core.server.destinations.api.DestinationService;
import com.sap.security.core.server.destinations.api.HTTPDestination;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Module bean whose only state is the two services fetched in ejbCreate; the other lifecycle
 * callbacks do nothing.
 */
public class SOAPAckHandler
  implements SessionBean, Module
{
  private static final long serialVersionUID = 1L;
  private static final String SIGNATURE_PROCESS = "SOAPAckHandler:process()";
  private static final String SIGNATURE_PROCESS_ACK = "SOAPAckHandler:processAck()";
  private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/SOAPAckHandler.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/SOAPAckHandler.java#1 $");
  private static final String ADAPTERTYPENS = "http://sap.com/xi/XI/System/SOAP";
  /**
   * Resolves destination names to HTTP destinations in process_ack; a failed lookup in ejbCreate
   * aborts creation, so a created bean always has it set.
   */
  private DestinationService destinationService;
  private MessageAccess messageAccessApi;
  
  public SOAPAckHandler() {}
  
  public void ejbActivate()
    throws EJBException, RemoteException
  {}
  
  public void ejbPassivate()
    throws EJBException, RemoteException
  {}
  
  public void ejbRemove()
    throws EJBException, RemoteException
  {}
  
  public void setSessionContext(SessionContext context)
    throws EJBException, RemoteException
  {}
  
  /**
   * Looks up both services once per bean instance. A naming failure aborts creation with
   * CreateException, while a messaging failure is only traced, and creation then succeeds with
   * messageAccessApi left null.
   */
  public void ejbCreate()
    throws CreateException
  {
    try
    {
      Context ctx = new InitialContext();
      destinationService = ((DestinationService)ctx.lookup("tc~sec~destinations~service~local"));
      messageAccessApi = APIAccessFactory.getAPIAccess().getMessageAccess();
    }
    catch (NamingException e)
    {
      TRACE.catching("SOAPAckHandler:process()", e);
      TRACE.errorT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "Error wile retrieving the destinationService: {0}", new Object[] { e.getMessage() });
      throw new CreateException("Error while retrieving the destinationService: " + e.getMessage());
    }
    catch (MessagingException e)
    {
      TRACE.catching("SOAPAckHandler:process()", e);
      TRACE.errorT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "Error wile retrieving the messageAccessApi: {0}", new Object[] { e.getMessage() });
    }
  }
  
  /**
   * Only Message and XIMessage inputs are sent on. An XMBMessage input is traced and returned
   * unchanged, and any other type ends in a ModuleException. For a sent message the principal data
   * becomes the HTTP reply context, or null when no destination name is mapped for the message.
   */
  public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
    throws ModuleException
  {
    TRACE.entering("SOAPAckHandler:process()");
    XIMessage xiMessage = null;
    Message message = null;
    // The context carries the message and its id to callHttpPost, which serializes the whole
    // context rather than the bare message.
    MessageContext mc = new MessageContext();
    IGUID msgId = null;
    Object obj = inputModuleData.getPrincipalData();
    if ((obj instanceof XMBMessage))
    {
      TRACE.infoT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "module data: xmbMessage object found as input");
    }
    else
    {
      TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "module data: no xmb message object");
      if ((obj instanceof Message))
      {
        TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "module data: mo.Message object found as input");
        message = (Message)obj;
        TRACE.infoT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "xmbMessage object created from input message type");
      }
      else
      {
        TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "module data: no mo.Message object");
        if ((obj instanceof XIMessage))
        {
          TRACE.infoT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "module data: XIMessage object found as input");
          xiMessage = (XIMessage)obj;
          // The XIMessage is only unwrapped here; the reply later replaces the principal data
          // instead of being written back into this wrapper.
          message = (Message)xiMessage.getXMBMessage();
          TRACE.infoT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "xmbMessage object created from input message type");
        }
        else
        {
          TRACE.errorT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "module data: no XIMessage object, no valid object type {0} - must quit", new Object[] { obj.getClass().getName() });
          
          throw new ModuleException("no valid message format object found");
        }
      }
      msgId = XMBMessageOperator.getMessageId(message);
      
      TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "Message Id: " + msgId.toString());
      
      mc.setMessage(message);
      mc.setAttribute("MESSAGE_ID", msgId, 0);
      
      IGUID refToMsgId = XMBMessageOperator.getRefToMessageId(message);
      String referenceToMsgID = refToMsgId.toString();
      
      TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "RefToMessageId: " + referenceToMsgID);
      

      String parentReftoMessageId = null;
      
      // The hop list is searched by this engine's instance name, the AE type and the SOAP adapter
      // type and namespace; a message without such a hop keeps its own reference id for the
      // lookup.
      XMBHopListHeader hopListHeader = XMBMessageOperator.getHopListHeader(message);
      
      // The SOAP hop of this adapter engine carries the id of the original request message
      XMBHop soapHOP = hopListHeader.getHop(XIAdapter.getMyAFInstanceName(), "AE", "SOAP", "http://sap.com/xi/XI/System/SOAP");
      if (soapHOP != null)
      {
        // The read mark is set on the message itself, so it goes out with the serialized message.
        soapHOP.setWasRead(true);
        IGUID hopMessageId = soapHOP.getMessageId();
        parentReftoMessageId = hopMessageId != null ? hopMessageId.toString().trim() : null;
        TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "ParentRefToMessageId: " + parentReftoMessageId);
      }
      
      String httpDest = null;
      // The hop id wins only when it is non-empty and differs from the reference id. For example,
      // with reference id A and hop id B the destination is looked up under "soap:B" and the
      // message's reference id is rewritten to B before sending; with hop id A or no hop, "soap:A"
      // is used and the message stays as is.
      if ((parentReftoMessageId != null) && (parentReftoMessageId.length() > 0) && (!parentReftoMessageId.equals(referenceToMsgID)))
      {
        httpDest = MessageIDMapper.getInstance().getMappedId("soap:" + parentReftoMessageId);
        
        try
        {
          XMBMessageOperator.setRefToMessageId(message, GUID.parseGUID(parentReftoMessageId));
        }
        catch (GUIDFormatException e)
        {
          // A hop id that does not parse as a GUID becomes a ModuleException, and nothing is sent.
          throw new ModuleException(e);
        }
      }
      else
      {
        httpDest = MessageIDMapper.getInstance().getMappedId("soap:" + referenceToMsgID);
      }
      
      // A null result means no destination was recorded under that key; process_ack then sends
      // nothing and returns null.
      if (httpDest != null) {
        TRACE.debugT("SOAPAckHandler:process()", Categories.ADAPTER_APPL_ROOT, "HTTP destination found: " + httpDest);
      }
      inputModuleData.setPrincipalData(process_ack(mc, httpDest));
    }
    TRACE.exiting("SOAPAckHandler:process()");
    return inputModuleData;
  }
  
  /**
   * Resolves destName to an HTTPDestination and posts the context through callHttpPost; with a
   * null name nothing is sent and null is returned. Destination, remote and IO failures are each
   * wrapped in ModuleException, so process only ever sees that one type.
   */
  private MessageContext process_ack(MessageContext mc, String destName)
    throws ModuleException
  {
    TRACE.entering("SOAPAckHandler:processAck()");
    String errorStatusInfo = null;
    HTTPDestination httpDest = null;
    try
    {
      if (null != destName)
      {
        httpDest = (HTTPDestination)destinationService.getDestination("HTTP", destName);
        MessageContext out = callHttpPost(httpDest, mc, errorStatusInfo);
        TRACE.exiting("SOAPAckHandler:processAck()");
        return out;
      }
    }
    catch (DestinationException e)
    {
      TRACE.catching("HTTP Destination Exception: " + errorStatusInfo, e);
      throw new ModuleException(e);
    }
    catch (RemoteException e)
    {
      TRACE.catching("Remote Exception: " + errorStatusInfo, e);
      throw new ModuleException(e);
    }
    catch (IOException e)
    {
      TRACE.catching("Error Posting message: " + errorStatusInfo, e);
      throw new ModuleException(e);
    }
    TRACE.exiting("SOAPAckHandler:processAck()");
    return null;
  }
  
  /**
   * Performs one request and reply exchange. It opens the destination's connection and writes the
   * context with a MIMEOutputSource. The reply becomes a bounced MessageContext carrying the
   * status code and status message as attributes.
   */
  private MessageContext callHttpPost(HTTPDestination dest, MessageContext inmc, String errorStatusInfo)
    throws IOException
  {
    String SIG = "callHttpPost(dest, inmc)";
    TRACE.entering("callHttpPost(dest, inmc)", new Object[] { dest, inmc });
    
    // The initial -1 and null stay in the error texts when the failure happens before a response
    // arrives, e.g. "HTTP -1 null".
    int statuscode = -1;
    String statusMessage = null;
    MIMEOutputSource osource;
    try
    {
      HttpURLConnection con = dest.getURLConnection();
      // 30000 ms, so a connect attempt gives up after 30 seconds; the read timeout is left as the
      // connection has it.
      con.setConnectTimeout(30000);
      osource = new MIMEOutputSource();
      // Content length is not suppressed and multipart is not forced, with SOAP version setting 1
      // for the envelope.
      osource.setNoContentLength(false);
      osource.setMultipartEnforced(false);
      osource.setSOAPVersion(1);
      Message mo = inmc.getMessage();
      // The request's no-SOAP-part flag is read before sending, so the reply parser is told to
      // expect the same shape.
      boolean nosoappart = false;
      if (mo != null) {
        nosoappart = mo.hasNoSOAPPart();
      }
      osource.serialize(inmc, con);
      statuscode = con.getResponseCode();
      statusMessage = con.getResponseMessage();
      // Only 2xx passes. A 500, for example, throws here, and the outer IOException handler
      // rethrows it once more with the "unable to get URLConnection" prefix.
      if ((statuscode < 200) || (statuscode > 299)) {
        throw new IOException("HTTP Response code " + statuscode + " received.");
      }
      MessageContext responseContext = null;
      // 202 Accepted carries no body, so an empty message is used as response
      if (statuscode == 202) {
        responseContext = new MessageContext(new Message());
      } else {
        MIMEInputSource isource = new MIMEInputSource();
        if (nosoappart) {
          isource.setNoSOAPPart(nosoappart);
        }
        try
        {
          // The parser reads the reply body straight from the connection.
          responseContext = isource.parse(con);
        }
        catch (IOException e)
        {
          TRACE.catching("callHttpPost(dest, inmc)", e);
          // A body that fails to parse keeps the parser's message and gains the status, e.g. "...;
          // HTTP 200 OK".
          throw new IOException(e.getMessage() + "; HTTP " + statuscode + ' ' + statusMessage);
        }
      }
      // Every reply, including the empty one for 202, is marked bounced and carries the status as
      // strings, e.g. "202" under $HTTP_STATUS_CODE.
      responseContext.setBounced(true);
      responseContext.setAttribute("$HTTP_STATUS_CODE", Integer.toString(statuscode), 0);
      responseContext.setAttribute("$HTTP_STATUS_MESSAGE", statusMessage, 0);
      TRACE.exiting("callHttpPost(dest, inmc)");
      return responseContext;
    }
    catch (ConfigurationException e)
    {
      // A destination that cannot build its connection is reported as IOException, so process_ack
      // handles it in its IO branch.
      TRACE.catching("callHttpPost(dest, inmc)", e);
      errorStatusInfo = "HTTP " + statuscode + ' ' + statusMessage;
      TRACE.throwing("callHttpPost(dest, inmc)", e);
      throw new IOException("unable to get URLConnection: " + e);
    }
    catch (IOException e)
    {
      TRACE.catching("callHttpPost(dest, inmc)", e);
      errorStatusInfo = "HTTP " + statuscode + ' ' + statusMessage;
      TRACE.throwing("callHttpPost(dest, inmc)", e);
      throw new IOException("unable to get URLConnection: " + e);
    }
  }
}
