package com.sap.aii.af.app.modules;

import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.XMLPayload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.tc.logging.Severity;

import java.io.ByteArrayOutputStream;
import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * This class is a module which can be used for removing elements from a XML
 * payload.
 * 
 * The parameter:<br>
 * <b>xmlns</b> (ex. "ns1=http://myuri.example/ns1;ns2=http://myuri.example/ns2") <br>
 * <d>A string consisting of name spaces prefix/value pairs<br>
 * <br>
 * <b>remove:&lt;xpath&gt;</b> (ex. "remove://ns1:MT_NAME/ns1:ABCD") <br>
 * <d>For each parameter starting with 'remove:' the module will remove <br>
 * <d>the elements in the message specified by <i>&lt;xpath&gt;</i> part of the parameter <br>
 * <br>
 * Example: <br>
 * <b>remove:&lt;xpath&gt;</b> (ex. "remove://ns1:MT_NAME/ns1:ABCD") <br>
 * <d>will remove <i>&lt;ABCD&gt;&lt;/ABCD&gt;</i> from <br>
 * <d>   <i>&lt;MT_NAME mandt="001"&gt;</i> <br>
 * <d>      <i>&lt;ABCD&gt;xyz&lt;/ABCD&gt;</i> <br>
 * <d>   <i>&lt;/MT_NAME&gt</i> <br>
 */
public class RemovePayloadValueBean implements SessionBean, Module {

  private static final long serialVersionUID = 1L;

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/RemovePayloadValueBean.java#1 $";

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
                            ModuleData anInputModuleData
                            )throws ModuleException {

    final String cmp_name = SIGNATURE_PROCESS;
    ModuleData outputMd = null;
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(cmp_name, new Object[] { anModuleContext, anInputModuleData});
    }
      
    String chid = anModuleContext.getChannelID();
    TRACE.infoT(cmp_name, ModuleCategories.SAP_MODULE_ROOT,
              "performing removing values from message for channel " + chid);

    Object obj = null;
    Message msg = null;
    MessageKey amk = null;
    String CLASS_NAME = this.getClass().getSimpleName();

    DocumentBuilder builder = null;
    Transformer transformer = null;

    try{
      // The principal data must be a messaging API Message; any other type fails the cast and is
      // wrapped in a ModuleException.
      obj = anInputModuleData.getPrincipalData();
      
      //get XI Message from provided content
      msg = (Message)obj;
      // create AuditMessageKey
      amk = (MessageKey) anInputModuleData.getSupplementalData("cloneBean.originalKey");
      if (amk == null) {
        amk = new MessageKey(msg.getMessageId(), msg.getMessageDirection());

        if(TRACE.beLogged(Severity.DEBUG)) {
          TRACE.debugT(cmp_name, "amk created");
        }
      }
      if(TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(cmp_name, "amk:"+amk);
      }
        
      Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": Module called");//auditlog entry
        
      XMLPayload xmlpayload = msg.getDocument();
      DOMFeatures domFeatures = new DOMFeatures(false, true);
      builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
      // The payload is parsed with the secured builder; malformed XML throws and ends the module
      // with a ModuleException.
      Document document = builder.parse(xmlpayload.getInputStream());
      //return the document builder immediatelly
      XMLFactory.dispose(builder);
      builder = null;
      // get all the parameters
      Map<String, String> namespaceMapping = new HashMap<String, String>();
      // check the first parameter to be "xmlns"
      String xmlns = anModuleContext.getContextData("xmlns");

      // Without xmlns the mapping stays empty, so prefixed XPath expressions have no namespaces to
      // resolve against.
      if (xmlns != null) {
        if(TRACE.beLogged(Severity.DEBUG)) {
          TRACE.debugT(cmp_name, "xmlns: " + xmlns);
        }
        namespaceMapping = XPathUtils.parseNamespaceMapping(xmlns);
      }
      else{
        TRACE.warningT(cmp_name, ModuleCategories.SAP_MODULE_ROOT,
                       "xmlns property is empty");
        Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING, CLASS_NAME + ": xmlns property is empty");
      }

      // check all parameters for "remove"
      Enumeration en = anModuleContext.getContextDataKeys();
      
      while (en.hasMoreElements()) {
        String nextKey = (String) en.nextElement();
        if(TRACE.beLogged(Severity.DEBUG)) {
          TRACE.debugT(cmp_name, "nextKey:" + nextKey);
        }
        if (nextKey.startsWith("remove:")) {
          String xpath = nextKey.substring(7);
          if(TRACE.beLogged(Severity.DEBUG)) {
            TRACE.debugT(cmp_name, "xpath:" + xpath);
          }
                        
          // auditlog entry
          Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": remove:xpath =" + xpath);
                        
          // Removals are applied one by one in context enumeration order on the same document, so
          // a path may find nodes already removed by an earlier one.
          XPathUtils.removeValue(xpath, namespaceMapping, document);

        }
      }
      
        
      //transform the document into a byte array
      Source src=new DOMSource(document);
      ByteArrayOutputStream myBytes = new ByteArrayOutputStream();
      Result dest = new StreamResult(myBytes);
      transformer = XMLFactory.getSecuredTransformer();
      transformer.transform(src, dest);
      byte[] docContent = myBytes.toByteArray();
      //return the transformer immediatelly
      XMLFactory.dispose(transformer);
      transformer = null;
      //set the payload in the message
      if(docContent != null) {
        // The serialized document replaces the payload content of the same message object that was
        // taken from the principal data.
        xmlpayload.setContent(docContent);
        anInputModuleData.setPrincipalData(msg);
      }
        
      String successMessage = "RemovePayloadValueBean: successfull";
      TRACE.infoT(cmp_name, ModuleCategories.SAP_MODULE_ROOT, successMessage);
        
      //return modulaData
      outputMd = anInputModuleData;  
    }
    
    catch(Exception e){
      // Every failure, including parse and XPath errors, is wrapped so the caller only ever sees
      // ModuleException.
      ModuleException me = new ModuleException(e);//throw module exception
      throw me;
    }finally {
      XMLFactory.dispose(builder);
      XMLFactory.dispose(transformer);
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
