package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.rmi.RemoteException;
import java.util.Iterator;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Adapter module as a session bean: the container creates it, holds no per-call state, and drives
 * everything through process.
 */
public class CloneMessageBean implements SessionBean, Module{
    private static final long serialVersionUID = 1L;
    /**
     * Supplemental-data key under which process stores the key of the message that was replaced,
     * so later modules can still reach the original.
     */
    public static final String ORIGINAL_MESSAGE_KEY = "cloneBean.originalKey";

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/CloneMessageBean.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
    
    /**
     * Replaces the message of the input module data by a clone of it.
     * The key of the original message is kept as supplemental data
     * under {@link #ORIGINAL_MESSAGE_KEY}.
     * 
     * @param moduleContext specifies context data and other parameters
     * 
     * @param inputModuleData contains the data of the current adapter module
     * instance
     * 
     * @return ModuleData contains the data of the current adapter module
     *         instance adjusted according the processing logic of the adapter
     *         module.
     */
    @Override
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException {
        if(TRACE.beLogged(Trace.SEVERITY_PATH)){
            TRACE.entering(SIGNATURE_PROCESS, new Object[]{moduleContext , inputModuleData});
        }
        
        // The channel ID is used only for the trace line; cloning itself does not depend on the
        // channel.
        String chid = moduleContext.getChannelID();
        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "performing cloning of message for channel " + chid);
        
        Object obj = null;

        Message msg = null;
        MessageKey amk = null;

        final String CLASS_NAME = this.getClass().getSimpleName();
        try {
            obj = inputModuleData.getPrincipalData();
            msg = (Message) obj;            
            // A key stored earlier under "original.messageKey" wins; only when it is absent is one
            // built from the current message, so audit entries go to that earlier message.
            amk = (MessageKey)inputModuleData.getSupplementalData("original.messageKey");
            if(amk == null){
                amk = new MessageKey(msg.getMessageId(), msg.getMessageDirection());
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    TRACE.debugT(SIGNATURE_PROCESS, "amk created");
            }
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE_PROCESS, "amk:" + amk);
            Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": Module called");
            
            // "module.key" is read first and "key" is only a fallback; the value is only traced,
            // never used for cloning.
            String key = moduleContext.getContextData("module.key");
            if (key == null)
            	key = moduleContext.getContextData("key");            

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE_PROCESS, "key=" + key);

            // The principal data must be an XIMessage; any other type fails this cast and is
            // rethrown as a ModuleException.
            XIMessage ximsg = (XIMessage)msg;
            // The clone gets the same message GUID, parties, services and action, so it carries
            // the same identity as the original.
            XIMessage ximsg_clone = new XIMessage(ximsg.getMessageGuid(),
            									  ximsg.getFromParty(),
            									  ximsg.getToParty(),
            									  ximsg.getFromService(),
            									  ximsg.getToService(),
            									  ximsg.getAction());
            // Payload objects are handed over, not copied, so the clone and the original share the
            // main payload and the attachments.
            ximsg_clone.setMainPayload(ximsg.getMainPayload());
            ximsg_clone.setDeliverySemantics(msg.getDeliverySemantics());
            ximsg_clone.setDirection(ximsg.getMessageDirection());
            // Attachments are added in iteration order; with no attachments the loop is skipped
            // and the clone has only the main payload.
            Iterator iter = ximsg.getAttachmentIterator();
            while (iter.hasNext()) {
				Payload payload = (Payload) iter.next();
				ximsg_clone.addAttachment(payload);
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    TRACE.debugT(SIGNATURE_PROCESS, "payload added: " + payload.getName());
			}

            // add original Message key to the module data
            MessageKey omk = new MessageKey(msg.getMessageId(), msg.getMessageDirection());
            // The key is stored before the principal data is swapped, while msg still refers to
            // the original.
            inputModuleData.setSupplementalData(ORIGINAL_MESSAGE_KEY, omk);
            
            // From here on, every later module in the chain sees the clone instead of the original
            // message.
            inputModuleData.setPrincipalData(ximsg_clone);
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE_PROCESS, "original message is replaced by a clone");
            
            String anonSuccess = "CloneMessageBean: successfull";
            TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonSuccess);
            return inputModuleData;
        } catch (Exception e) {
            // Every failure, including cast and null errors, reaches the caller as a
            // ModuleException wrapping the cause.
            ModuleException me = new ModuleException(e);
            throw me;
        }
    }

    /**
     * Method required due to SessionBean interface.
     * @see javax.ejb.SessionBean#ejbActivate()
     */
    public void ejbActivate() throws EJBException, RemoteException {
    }

    /**
     * Method required due to SessionBean interface.
     * @see javax.ejb.SessionBean#ejbPassivate()
     */
    public void ejbPassivate() throws EJBException, RemoteException {
    }

    /**
     * Method required due to SessionBean interface. 
     * The container calls this method before it removes the session object.
     * @see javax.ejb.SessionBean#ejbRemove()
     */
    public void ejbRemove() throws EJBException, RemoteException {
    }

    /**
     * Method required due to SessionBean interface.
     * @see javax.ejb.SessionBean#setSessionContext(javax.ejb.SessionContext)
     */
    public void setSessionContext(SessionContext context) throws EJBException, RemoteException {        
    }

    /**
     * Container method for the new Session Bean instance
     * @see javax.ejb.SessionBean#ejbCreate()
     */
    public void ejbCreate() throws CreateException {

    }   
    
}
