/*
 * Sends a message from the module chain to one configured web service endpoint through a
 * TransportBubble and hands the reply back into the chain. The first process call on a bean
 * instance runs setup, which reads the module parameters once. setup builds the endpoint selector
 * and one of two caller implementations into the bubble field, and later calls on that instance
 * reuse it unchanged. process turns the principal data into a MessageContext, lets the bubble send
 * it, and puts the reply back in the input's form, with every failure leaving as ModuleException.
 */
package com.sap.aii.adapter.soap.ejb;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.srt.CallerServiceImpl;
import com.sap.aii.af.sdk.xi.srt.CallerServiceImpl2;
import com.sap.aii.af.sdk.xi.srt.EndpointSelectorFixed;
import com.sap.aii.af.sdk.xi.srt.EndpointSelectorVariable;
import com.sap.aii.af.sdk.xi.srt.TransportBubble;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.Hashtable;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class SendMessageBean
  implements SessionBean, Module
{
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/SendMessageBean.java#1 $";
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_ejb_module/ejbm/api/com/sap/aii/adapter/soap/ejb/SendMessageBean.java#1 $");
  
  static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
  static final String SIGNATURE_SETUP = "setup(ModuleContext)";
  /**
   * Built lazily by setup on the first process call; null means setup has not run yet, and its
   * settings then stay fixed for the life of the bean instance.
   */
  private TransportBubble bubble;
  private SessionContext myContext;
  
  public SendMessageBean() {}
  
  public void ejbRemove() {}
  
  public void ejbActivate() {}
  
  public void ejbPassivate() {}
  
  public void setSessionContext(SessionContext context)
  {
    myContext = context;
  }
  
  public void ejbCreate()
    throws CreateException
  {}
  
  /**
   * Every parameter is optional. A channel with no parameters gets a fixed-endpoint selector with
   * a null target URL and the version-2 caller with SOAP version 1.
   */
  protected void setup(ModuleContext mctxt)
    throws Exception
  {
    TRACE.entering("setup(ModuleContext)", new Object[] { mctxt });
    
    // Only the text "true", in any letter case, enables the query-string selector; anything else,
    // including a missing value, gives false.
    boolean usequerystring = Boolean.valueOf(getParaOptional(mctxt, "XMBWS.UseQueryString", "false")).booleanValue();
    String csimplversion = getParaOptional(mctxt, "Net.ClientImpl", null);
    Hashtable transprops = new Hashtable();
    bubble = new TransportBubble();
    
    // User and password are embedded into the URL by makeTargetURL only when both are given.
    String targeturl = makeTargetURL(getParaOptional(mctxt, "XMBWS.TargetURL", null), getParaOptional(mctxt, "XMBWS.User", null), getParaOptional(mctxt, "XMBWS.Password", null));
    
    String proxyhost = getParaOptional(mctxt, "XMBWS.ProxyHost", null);
    String proxyport = getParaOptional(mctxt, "XMBWS.ProxyPort", null);
    String proxyuser = getParaOptional(mctxt, "XMBWS.ProxyUser", null);
    String proxypassword = getParaOptional(mctxt, "XMBWS.ProxyPassword", null);
    
    // Proxy settings are passed only as a complete host and port pair, and proxy credentials only
    // when both parts are set as well; a host without a port means no proxy entries at all.
    if ((proxyhost != null) && (proxyport != null))
    {
      transprops.put("proxyHost", proxyhost);
      transprops.put("proxyPort", proxyport);
      if ((proxyuser != null) && (proxypassword != null))
      {
        transprops.put("proxyUser", proxyuser);
        transprops.put("proxyPassword", proxypassword);
      }
    }
    
    String mailfrom = getParaOptional(mctxt, "XMBWS.MailFrom", null);
    String mailto = getParaOptional(mctxt, "XMBWS.MailTo", null);
    String mailsubject = getParaOptional(mctxt, "XMBWS.MailSubject", null);
    // Mail and encoding settings are each added only when set, so the Hashtable never receives a
    // null value, which it would reject with NullPointerException.
    if (mailfrom != null) {
      transprops.put("mailFrom", mailfrom);
    }
    if (mailto != null) {
      transprops.put("mailTo", mailto);
    }
    if (mailsubject != null) {
      transprops.put("mailSubject", mailsubject);
    }
    String transenc = getParaOptional(mctxt, "XMBWS.TransferEncoding", null);
    String enc = getParaOptional(mctxt, "XMBWS.Encoding", null);
    String acceptenc = getParaOptional(mctxt, "XMBWS.AcceptEncoding", null);
    if (transenc != null) {
      transprops.put("contentTransferEncoding", transenc);
    }
    if (enc != null) {
      transprops.put("contentEncoding", enc);
    }
    if (acceptenc != null) {
      transprops.put("acceptEncoding", acceptenc);
    }
    String sapclient = getParaOptional(mctxt, "XI.Client", null);
    String saplanguage = getParaOptional(mctxt, "XI.Language", null);
    String xmlenc = getParaOptional(mctxt, "XMBWS.XMLEncoding", null);
    int soapversion = 1;
    try
    {
      soapversion = Integer.parseInt(getParaOptional(mctxt, "XMBWS.SOAPVersion", "1"));
    }
    catch (NumberFormatException ignored) {
      // an unparsable value keeps the default SOAP version
    }
    // With the query-string option, the target URL goes to EndpointSelectorVariable together with
    // the $QUERY_STRING name; otherwise every message goes to the fixed target URL.
    if (usequerystring) {
      bubble.setEndpointSelector(new EndpointSelectorVariable("$QUERY_STRING", targeturl));
    } else {
      bubble.setEndpointSelector(new EndpointSelectorFixed(targeturl));
    }
    // A missing Net.ClientImpl or the value "2" selects CallerServiceImpl2, and any other value,
    // such as "1", selects CallerServiceImpl. The SOAP version parameter is applied only to the
    // version-2 caller.
    if ((csimplversion == null) || (csimplversion.equals("2")))
    {
      CallerServiceImpl2 caller = new CallerServiceImpl2(transprops);
      if (sapclient != null) {
        caller.setDefaultBinding("sap-client", sapclient);
      }
      if (saplanguage != null) {
        caller.setDefaultBinding("sap-language", saplanguage);
      }
      caller.setXMLEncoding(xmlenc);
      caller.setSOAPVersion(soapversion);
      bubble.setCaller(caller);
    }
    else
    {
      // Added before the caller is constructed, since the constructor is where the property table
      // is handed over.
      transprops.put("acceptNOK", "true");
      CallerServiceImpl caller = new CallerServiceImpl(transprops);
      caller.setProfile("http://schemas.xmlsoap.org/soap/envelope/");
      if (sapclient != null) {
        caller.setDefaultBinding("sap-client", sapclient);
      }
      if (saplanguage != null) {
        caller.setDefaultBinding("sap-language", saplanguage);
      }
      caller.setXMLEncoding(xmlenc);
      bubble.setCaller(caller);
    }
    TRACE.exiting("setup(ModuleContext)");
  }
  
  /**
   * Runs setup while bubble is still null, then sends through bubble.onMessage. ModuleExceptions
   * pass through unchanged and a TransportException is wrapped with its text. Anything else, e.g.
   * a ClassCastException from an unsupported principal data type, is wrapped as it is.
   */
  public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData)
    throws ModuleException
  {
    TRACE.entering("process(ModuleContext , ModuleData)", new Object[] { moduleContext, inputModuleData });
    try
    {
      String chid = moduleContext.getChannelID();
      TRACE.debugT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "Channel '" + chid + "' called");
      if (bubble == null) {
        setup(moduleContext);
      }
      // The principal data is the XIMessage that the module chains hand on, or a MessageContext;
      // the response goes back in the same form.
      Object obj = inputModuleData.getPrincipalData();
      MessageContext response = bubble.onMessage(toMessageContext(obj));
      
      // An XIMessage input gets the reply written into that same XIMessage, or null when there is
      // no reply message; a MessageContext input is replaced directly by whatever the bubble
      // returned.
      inputModuleData.setPrincipalData(obj instanceof XIMessage ? toXIMessage((XIMessage) obj, response) : response);
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        TRACE.infoT("process(ModuleContext , ModuleData)", ModuleCategories.SAP_MODULE_ROOT, "HTTP Message sent successfully");
      }
    }
    catch (ModuleException e)
    {
      throw e;
    }
    catch (TransportException e)
    {
      TRACE.catching("process(ModuleContext , ModuleData)", e);
      throw new ModuleException(e.text, e);
    }
    catch (Exception e)
    {
      TRACE.catching("process(ModuleContext , ModuleData)", e);
      throw new ModuleException(e);
    }
    TRACE.exiting("process(ModuleContext , ModuleData)");
    return inputModuleData;
  }
  
  /** The message context of the principal data: an XIMessage's message, or the MessageContext itself. */
  static MessageContext toMessageContext(Object principalData)
  {
    // Any other principal data type fails the cast with ClassCastException, which process turns
    // into a ModuleException.
    return principalData instanceof XIMessage
        ? new MessageContext((Message) ((XIMessage) principalData).getXMBMessage()) : (MessageContext) principalData;
  }
  
  /** The XIMessage carrying the response, or null without one (an asynchronous call). */
  static XIMessage toXIMessage(XIMessage ximessage, MessageContext response) throws MessagingException
  {
    if ((response == null) || (response.getMessage() == null)) {
      return null;
    }
    // The reply is converted to an XMB message and replaces the one inside the given wrapper, so
    // the caller's XIMessage object itself is changed and returned.
    ximessage.setXMBMessage(XMBMessageOperator.createXMBMessage(response.getMessage()));
    return ximessage;
  }
  
  /**
   * Reads one module context value and traces it with its default, e.g. "getting parameter
   * XMBWS.ProxyPort [null] as 8080". Only a null value falls back to the default, so a value that
   * is present but empty is returned rather than the default.
   */
  private static String getParaOptional(ModuleContext mctxt, String key, String deflt)
  {
    String value = mctxt.getContextData(key);
    // password values are masked in the trace
    String loggedValue = (value != null && key.endsWith("Password")) ? "********" : value;
    TRACE.infoT("setup(ModuleContext)", ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key + " [" + deflt + "] as " + loggedValue);
    if (value == null) {
      value = deflt;
    }
    return value;
  }
  
  // Puts user:pass into the URL, replacing any user info already present
  static String makeTargetURL(String url, String user, String pass)
  {
    // URL, user and password must all be non-null; otherwise the URL comes back unchanged, so a
    // user without a password adds nothing.
    if ((user != null) && (pass != null) && (url != null))
    {
      int schemeIndex = url.indexOf("://");
      // The regex cuts the URL after its authority, so only an '@' before the first '/', '?' or
      // '#' counts as existing user info; an '@' in the path or query is ignored.
      int atIndex = url.replaceFirst("^(.*?://[^/?#]*).*", "$1").lastIndexOf('@');
      if (schemeIndex > 0) {
        if (atIndex > 0) {
          url = url.substring(0, schemeIndex + 3) + user + ":" + pass + '@' + url.substring(atIndex + 1);
        } else {
          url = url.substring(0, schemeIndex + 3) + user + ":" + pass + '@' + url.substring(schemeIndex + 3);
        }
      }
    }
    return url;
  }
}
