/*
 * Produces a transformed XML for a type id, configuration references, properties and a processor
 * name, either through a remote bean looked up by name or through an HTTP client. The path is
 * chosen once, when the instance is built, from a client property. Only the remote path records a
 * status message, taken from the result container. getXML clears any earlier message before it
 * transforms, so status accessors reflect only the latest call.
 */
package com.sap.aii.ib.client.transformation;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.clsif.gen.BeanAccessHandler;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.transformation.TransformationHttp;
import com.sap.aii.ib.core.transformation.TransformationResultContainer;
import com.sap.aii.ib.sbeans.transformation.TransformationServiceBI;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.xml.api.TransformationException;
import com.sap.aii.utilxi.xml.api.XML;

import java.rmi.RemoteException;
import java.util.Properties;

/**
 * Client to transform directly the object tree without an Que to execute.
 */
public class Transformation extends BeanAccessHandler {
    private static final Logger log = Logger.getLogger(Transformation.class.getName());
    private static final String TSB_JNDI_NAME = "TransformationServiceBean";
    
    /**
     * Stays null until a remote result carries a message; hasStatusMsg treats null as "no
     * message".
     */
    private MessageList statusMsg;
    
    // whether to use RMI to transform or not
    private boolean rmi;
    
    private Transformation() {
        super(LoginServiceProvider.getLoginService());
        
        // Boolean.valueOf accepts only "true", ignoring case, so a value such as "yes" or "1"
        // selects HTTP; an unset property defaults to RMI.
        String s = AIIProperties.getInstance().getProperty("com.sap.aii.ib.client.transformation.rmi", "true");
        this.rmi = Boolean.valueOf(s).booleanValue();
    }
    
    /**
     * Creates a new instance.
     * @return a new instance.
     */
    public static Transformation getInstance() {
        return new Transformation(); 
    }
    
    private TransformationServiceBI getBean() {
        return (TransformationServiceBI) this.getBean(TSB_JNDI_NAME);
    }
    
    /**
     * Returns the whole accumulated list, typed as a single Message.
     */
    public Message getStatusMsg() {
        return statusMsg;
    }
    
    public boolean hasStatusMsg() {
        return statusMsg != null;
    }
    
    private void clearMsg() {
        statusMsg = null;
    }
    
    /**
     * A null container or a container without a message leaves statusMsg untouched; the list is
     * created lazily on the first message.
     */
    private void addMsg(TransformationResultContainer res) {
        if (res == null)
            return;
        Message msg = res.getMessage();
        if (msg == null)
            return;
        if (statusMsg == null)
            statusMsg = new MessageList();
        statusMsg.add(msg);
    }
    
    public XML getXML(XiTypeId type, XiReference[] config, 
            Properties prop, String processor) 
        throws TransformationException, UserAuthorizationException, ResourceException {
        
        // Cleared first so a message from a previous call cannot be reported for this one; the
        // HTTP branch leaves it null.
        clearMsg();
        
        if (this.rmi) {
            TransformationServiceBI bean=null; 
            try{
                bean=getBean();
                TransformationResultContainer res = bean.getXML(type, config, prop, processor);
                addMsg(res);
                return res.getResult();
            }
            catch(RemoteException re){
                // If the handler returns normally, the following throw still ends the method,
                // since it must return or throw.
                handleRemoteExInBusinessMethod(re);
                throw new UnreachableException();
            }            
            catch(RuntimeException e){
                // bean is still null here when getBean itself failed, and is passed on as null.
                handleRuntimeExInBusinessMethod(e, bean); 
                throw new UnreachableException();
            }
        }
        else {
            log.debug("Starting transformation via HTTP...");
            // A new HTTP client is made for each call.
            TransformationHttp httpTransf = new TransformationHttp();
            XML res = httpTransf.getXML(type, config, prop, processor);
            log.debug("Got transformed XML via HTTP.");
            return res;
        }
    }
}
