package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.tc.logging.Severity;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * This class is a module which can be used for setting the reliable messaging header parameters <br>
 * <br>
 * <b>Content of Operator Configuration:</b> <br>
 * There a two possible values that can be set in the Context the module is called: <br>
 * <ul>
 * <li><b>AckRequestType</b> (ex: "all"): <br>
 *     Keywords (possibly concatenated by semicolon) for ack requests. The authorized keywors are:<br>
 *	   <ul>
 *		 <li><b>all</b>:              request acknowledgment for all kinds of acks</li>
 *       <li><b>None</b>:             request no acknowledgement at all</li>
 *       <li><b>System</b>:           request system acknowledgment</li>
 *       <li><b>SystemNone</b>:       request no system acknowledgment</li>
 *       <li><b>SystemError</b>:      request system error acknowledgment</li>
 *       <li><b>SystemErrorNone</b>:  request no system error acknowledgment</li>
 *       <li><b>Application</b>:      request application acknowledgment</li>
 *       <li><b>ApplicationNone</b>:  request no application acknowledgment</li>
 *       <li><b>ApplicationError</b>: request application error acknowledgment</li>
 *       <li><b>ApplicationErrorNone</b>: request no application error acknowledgment</li>
 *     </ul>
 *     <b>Note:</b> The keywords are compared case-insensitively.
 *     To request no acknowledgement at all, use "none"; an empty value leaves the header unchanged.<br>
 * </li>
 * <li><b>key</b> (ex: "ma"):   <br>
 *     Only read, if <i>module.key</i> not present. The value is only traced.<br><br>
 * </li>
 * </ul>
 * <br><i>If the value of the property key AckRequestType is not empty, this module sets the
 * reliable messaging header parameters of the message currently processed accordingly.<br></i>
 */
public class PutHeaderValueBean implements SessionBean, Module {
  
  private static final long serialVersionUID = 1L;
  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/PutHeaderValueBean.java#1 $";

  /**
   * trace object
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final String SIGNATURE_PROCESS =
    "process(ModuleContext , ModuleData)";



  /* (non-Javadoc)
   * @see com.sap.aii.af.lib.mp.module.Module#process(com.sap.aii.af.lib.mp.module.ModuleContext, com.sap.aii.af.lib.mp.module.ModuleData)
   */
  @Override
  public ModuleData process(ModuleContext anModuleContext, 
                            ModuleData anInputModuleData)
                            throws ModuleException {

    // The name of process is used as the trace location for every entry in this call.
    final String cmp_name = SIGNATURE_PROCESS;
    ModuleData outputMd = null;
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(cmp_name, new Object[] { anModuleContext, anInputModuleData });
    }
    
      
    String chid = anModuleContext.getChannelID();
    TRACE.infoT(cmp_name, ModuleCategories.SAP_MODULE_ROOT,
              "performing putting header values for channel " + chid);

    Object obj = null;
    Message msg = null;
    XIMessage ximsg = null;
    String CLASS_NAME = this.getClass().getSimpleName();
    
    try{
      obj = anInputModuleData.getPrincipalData();
      // This cast runs before the XIMessage and MessageContext checks, so principal data that is
      // not a messaging API Message fails here and is rethrown as a ModuleException by the catch
      // block below.
      com.sap.engine.interfaces.messaging.api.Message msMsg = (com.sap.engine.interfaces.messaging.api.Message)obj;
      
      //XI object cast in old or new interface if possible
      if(obj instanceof XIMessage){
        ximsg = (XIMessage) obj;
        // msg stays null when the principal data is neither an XIMessage nor a MessageContext; a
        // non-empty AckRequestType then reaches the header operators with a null message.
        msg = (Message) ximsg.getXMBMessage();
      }
      else if( obj  instanceof MessageContext){
        MessageContext mc = (MessageContext) obj;
        msg = mc.getMessage();
      }
        
      //create AuditMessageKey
      MessageKey amk = msMsg.getMessageKey();
      if(TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(cmp_name, "amk created");
      }
      if(TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(cmp_name, "amk:"+amk);
      }
        
      Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": Module called");//auditlog entry
        
      //read the module key, falling back to "key"
      String key = anModuleContext.getContextData("module.key");
      // module.key takes precedence; key is read only when module.key is absent, and the result is
      // only traced.
      if(key == null){
        key = anModuleContext.getContextData("key");
      }
      if(TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(cmp_name, "key="+key);
      }
      
      //parse the acknowledgment type from the context
      String value = anModuleContext.getContextData("AckRequestType");
      // A null AckRequestType yields an empty array, so the loop never runs. Split drops trailing
      // empty tokens: "System;;Application;" gives three entries, the middle one empty and
      // matching no keyword.
      String[] requests = value == null ? new String[0] : value.split(";");
      if(TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(cmp_name, "value="+value);
      }
      // The raw value, including null, is written to the audit log before any check, so the log
      // shows what was configured even when nothing is changed.
      Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": AckRequestType=" + value);//auditlog entry

      //set the acks requests parameters
      if (StringUtils.isNotEmpty(value)){
        // The before values are read only under DEBUG tracing, so the extra header reads cost
        // nothing when tracing is off.
        if(TRACE.beLogged(Severity.DEBUG)) {
          boolean sysAckReq       = XMBMessageOperator.getReliableMessagingHeader(msg).getSystemAckRequested();
          boolean sysErrAckReq    = XMBMessageOperator.getReliableMessagingHeader(msg).getSystemErrorAckRequested();
          boolean appAckReq       = XMBMessageOperator.getReliableMessagingHeader(msg).getApplicationAckRequested();
          boolean appErrAckReq    = XMBMessageOperator.getReliableMessagingHeader(msg).getApplicationErrorAckRequested();
          TRACE.debugT(cmp_name, 
              "Ack settings before manipulation:\n SystemAckRequested = " + sysAckReq + 
              " SystemErrorAckRequested = " + sysErrAckReq + "\n" +
              " ApplicationAckRequested = " + appAckReq +
              " ApplicationErrorAckRequested = " + appErrAckReq);
        }
        // Keywords apply left to right and later ones override earlier ones: "all;SystemNone"
        // leaves system ack off and the other three on, while "SystemNone;all" turns all four on.
        for(int i = 0; i < requests.length; ++i) {        
          if(TRACE.beLogged(Severity.DEBUG)) {
            TRACE.debugT(cmp_name, "Ack requested: " + requests[i]);
          }
          // Comparison is case-insensitive; a token with surrounding spaces, such as " System",
          // matches nothing and is skipped without any error or log beyond the debug trace.
          if(requests[i].equalsIgnoreCase("none")) {
            XMBMessageOperator.setSystemAckRequested(msg, false);
            XMBMessageOperator.setSystemErrorAckRequested(msg, false);
            XMBMessageOperator.setApplicationAckRequested(msg, false);
            XMBMessageOperator.setApplicationErrorAckRequested(msg, false);
          }
          else if(requests[i].equalsIgnoreCase("System")) {
            XMBMessageOperator.setSystemAckRequested(msg, true);
          }
          else if(requests[i].equalsIgnoreCase("SystemNone")) {
            XMBMessageOperator.setSystemAckRequested(msg, false);
          }
          else if(requests[i].equalsIgnoreCase("SystemError")) {
            XMBMessageOperator.setSystemErrorAckRequested(msg, true);
          }
          else if(requests[i].equalsIgnoreCase("SystemErrorNone")) {
            XMBMessageOperator.setSystemErrorAckRequested(msg, false);
          }
          else if(requests[i].equalsIgnoreCase("Application")) {
            XMBMessageOperator.setApplicationAckRequested(msg, true);
          }
          else if(requests[i].equalsIgnoreCase("ApplicationNone")) {
            XMBMessageOperator.setApplicationAckRequested(msg, false);
          }
          else if(requests[i].equalsIgnoreCase("ApplicationError")) {
            XMBMessageOperator.setApplicationErrorAckRequested(msg, true);
          }
          else if(requests[i].equalsIgnoreCase("ApplicationErrorNone")) {
            XMBMessageOperator.setApplicationErrorAckRequested(msg, false);
          }
          else if(requests[i].equalsIgnoreCase("all")) {
            XMBMessageOperator.setSystemAckRequested(msg, true);
            XMBMessageOperator.setSystemErrorAckRequested(msg, true);
            XMBMessageOperator.setApplicationAckRequested(msg, true);
            XMBMessageOperator.setApplicationErrorAckRequested(msg, true);
          }
          
        }
      }
      
      //check reliable messaging headers after manipulating
      if(TRACE.beLogged(Severity.DEBUG)) {
        // This is checked even when AckRequestType was empty, so with DEBUG tracing on and a null
        // msg the header read itself can fail.
        boolean sysAckReq		= XMBMessageOperator.getReliableMessagingHeader(msg).getSystemAckRequested();
        boolean sysErrAckReq	= XMBMessageOperator.getReliableMessagingHeader(msg).getSystemErrorAckRequested();
        boolean appAckReq	    = XMBMessageOperator.getReliableMessagingHeader(msg).getApplicationAckRequested();
        boolean appErrAckReq	= XMBMessageOperator.getReliableMessagingHeader(msg).getApplicationErrorAckRequested();
        TRACE.debugT(cmp_name, 
                    "Ack settings after manipulation:\n SystemAckRequested = " + sysAckReq + 
                    " SystemErrorAckRequested = " + sysErrAckReq + "\n" +
                    " ApplicationAckRequested = " + appAckReq +
                    " ApplicationErrorAckRequested = " + appErrAckReq);
        
      }
      
      //return modulaData
      outputMd = anInputModuleData;  
    }
    
    catch(Exception e){
      // Every failure, including a ClassCastException from the principal data, is wrapped so the
      // caller only ever sees ModuleException.
      ModuleException me = new ModuleException(e);//throw module exception
      throw me;
    }
    
    return outputMd;
  }

  public void ejbActivate() throws EJBException, RemoteException {

  }

  public void ejbPassivate() throws EJBException, RemoteException {

  }

  public void ejbRemove() throws EJBException, RemoteException {

  }

  public void setSessionContext(SessionContext arg0) throws EJBException,
    RemoteException {

  }

  public void ejbCreate() throws CreateException {

  }

}
