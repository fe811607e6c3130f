package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Document;

/**
 * Module that evaluates each get:<xpath> context parameter against the XML payload and stores the
 * result as supplemental data under "ValueBean." plus the parameter's value.
 */
public class GetPayloadValueBean implements SessionBean, Module {
    private static final long serialVersionUID = 1L;
    public static final String CONTEXT_PREFIX = "ValueBean.";
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/GetPayloadValueBean.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
  

   
    /**
     * This method will be called as part of the message processing.
     * 
     * @param moduleContext - context for the module
     * @param inputModuleData - data passed in from the module framework.
     * @return ModuleData - data after processing, which will be passed to the framework.
     * @exception ModuleException - to be thrown if an error occurs
     */
    @Override
    public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException
    {
        if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
          TRACE.entering(SIGNATURE_PROCESS, new Object[] { moduleContext, inputModuleData });
        }
        String chid = moduleContext.getChannelID();
        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "performing extracting values from message for channel " + chid);
                
		Object obj = null;
		Message msg = null;
		MessageKey amk = null;
		String CLASS_NAME = this.getClass().getSimpleName();
		DocumentBuilder builder = null;
		try {

			// get the message from the principal data
			obj = inputModuleData.getPrincipalData();
			// The cast assumes the principal data is a messaging API Message; any other type ends
			// up as a ModuleException.
			msg = (Message) obj;

			//get the key for audit entries of the clone
			amk = (MessageKey) inputModuleData.getSupplementalData("cloneBean.originalKey");

			// A clone module may have stored the original key; if so, audit entries go to the
			// original message instead of this one.
			if (amk == null) {
				//if key is null, build it from the message
				amk = new MessageKey(msg.getMessageId(), msg.getMessageDirection());
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_PROCESS, "amk created");
				}
			}

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				TRACE.debugT(SIGNATURE_PROCESS, "amk:" + amk);
			}

			Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS,
					CLASS_NAME + ": Module called");

			

			// get document from channel payload:
			XMLPayload xmlpayload = msg.getDocument();
                       
            // parse the payload with a secured document builder
                    DOMFeatures domFeatures = new DOMFeatures(false, true);
                    // The builder is disposed right after parsing and set to null, so the finally
                    // block only disposes it when parsing failed.
                    builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
                    Document document  = builder.parse(xmlpayload.getInputStream());
                    XMLFactory.dispose(builder);
                    builder = null;
            
			// get additionally defined namespace declarations	
			Map<String, String> namespaceMapping = new HashMap<String, String>();

			String xmlns = moduleContext.getContextData("xmlns");
			// check if 'xmlns' Contextdata contains prefix URI mapping
			if (xmlns != null) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_PROCESS, "xmlns: "
							+ xmlns);
				} 
				//in case 'xmlns' contains prefix URI mapping, do prefix-URI mapping	
				namespaceMapping = XPathUtils.parseNamespaceMapping(xmlns);
            } else {
            	//ignore this case and do not break execution as the 'xmlns' Context Data is not a mandatory parameter 
            	TRACE.warningT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT, "xmlns property is empty");
				// xmlns is optional. Without it the mapping stays empty, so XPath expressions that
				// use prefixes cannot resolve them.
				Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING,
						CLASS_NAME + ": xmlns property is empty");
			}

			// do the parsing for every property which starts with get:
			for (Enumeration contextKeys = moduleContext
					.getContextDataKeys(); contextKeys.hasMoreElements();) {
				String nextKey = (String) contextKeys.nextElement();
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
					TRACE.debugT(SIGNATURE_PROCESS, "nextKey:" + nextKey);
				}

				if (nextKey.startsWith("get:")) {
					String xpath = nextKey
							.substring(4);
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE_PROCESS, "xpath ="
								+ xpath);
					}
					Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS,
							CLASS_NAME + ": get:xpath =" + xpath);

					// key
					String keyName = CONTEXT_PREFIX + moduleContext
							.getContextData(nextKey);
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE_PROCESS, "key = " + keyName);
					}
					Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS,
							CLASS_NAME + ": key =" + keyName);

					// keyName always starts with the prefix, so this check never fires, even when
					// the get: parameter has no value; a missing value yields "ValueBean.null".
					if (StringUtils.isEmpty(keyName)) {
						throw new ModuleException(CLASS_NAME
								+ ": key cannot be null");
					}
					
					//get value for the key using  given xpath
					String value = XPathUtils.readValue(xpath, namespaceMapping, document);
					
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
						TRACE.debugT(SIGNATURE_PROCESS, "value = " + value);
					}

					// An XPath that finds nothing is treated as a configuration error and stops
					// processing; values set for earlier keys remain on the module data.
					if (value == null) {
						// if the value is null , throw an exception
						throw new ModuleException(CLASS_NAME + ": Value cannot be null: " + xpath);
					}

					// Results are put on the input module data, which is also the return value, so
					// later modules can read them by that key.
					inputModuleData.setSupplementalData(keyName, value);

				}
			}

			String anonSuccess = "GetPayloadValueBean: successfull";
			TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, anonSuccess);


		} catch (Exception e) {
			TRACE.catching(SIGNATURE_PROCESS, e);
			ModuleException me = new ModuleException(e);
			throw me;
		} finally {
			XMLFactory.dispose(builder);
		}
		return inputModuleData;
    }

    public void ejbActivate() throws EJBException, RemoteException {}

    public void ejbPassivate() throws EJBException, RemoteException {}

    public void ejbRemove() throws EJBException, RemoteException {}

    public void setSessionContext(SessionContext arg0) throws EJBException, RemoteException {}

    public void ejbCreate() throws CreateException {}

}
