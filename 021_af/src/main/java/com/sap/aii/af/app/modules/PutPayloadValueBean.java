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
 * This class is a module which can be used for putting predefined values in a
 * message element.<br>
 * The parameter:<br>
 * <b>xmlns</b> (ex. "ns1=http://myuri.example/ns1;ns2=http://myuri.example/ns2") <br>
 * <d>A string consisting of name spaces prefix/value pairs<br>
 * <br>
 * <b>put:&lt;xpath&gt;</b> (ex. "put://ns1:MT_NAME/ns1:ABCD") <br>
 * <d><i>&lt;xpath&gt;</i> is the place in the XML document where the value should be set <br>
 *    check your message for the correct place <br>
 * <d>in our example, we want to put a value in the node ABCD, for example  <br>
 * <d><i>&lt;MT_NAME mandt="001"&gt;</i> <br>
 * <d>   <i>&lt;ABCD&gt;xyz&lt;/ABCD&gt;</i> <br>
 * <d><i>&lt;/MT_NAME&gt</i> <br>
 * <br>
 * 
 * <br><br>
 * 
 * For each parameter starting with <b>put:</b>, the module will use the value
 * of this parameter as <i>&lt;contextKey></i> and will put the
 * value taken from the context, or a constant if <i>&lt;contextKey></i> is enclosed in quotes, in the message
 * at the location given by <i>&lt;xpath></i><br>
 * 
 * if <i>&lt;contextKey></i> is enclosed in quotes, the value will be the string enclosed by the quotes, otherwise
 * the value will be the string extracted from the context by using the field <i>&lt;contextKey></i>
 * 
 * 
 * For each parameter put:xxx, <i>&lt;xpath></i> is the part of the parameter name
 * following <i>put:</i>.
 * 
 * 
 */
public class PutPayloadValueBean implements SessionBean, Module {

  private static final long serialVersionUID = 1L;
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/PutPayloadValueBean.java#1 $";

  /**
   * trace object
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";



  /*
   * (non-Javadoc)
   * 
   * @see
   * com.sap.aii.af.lib.mp.module.Module#process(com.sap.aii.af.lib.mp.module
   * .ModuleContext, com.sap.aii.af.lib.mp.module.ModuleData)
   */
  @Override
  public ModuleData process(ModuleContext anModuleContext, ModuleData anInputModuleData) throws ModuleException {

    final String cmp_name = SIGNATURE_PROCESS;
    ModuleData outputMd = null;
    if (TRACE.beLogged(Severity.PATH)) {
      TRACE.entering(cmp_name, new Object[] { anModuleContext,
        anInputModuleData });
    }

    String chid = anModuleContext.getChannelID();
    TRACE.infoT(cmp_name, ModuleCategories.SAP_MODULE_ROOT,
        "performing putting values into message for channel " + chid);

    Object obj = null;
    Message msg = null;
    MessageKey amk = null;
    String CLASS_NAME = this.getClass().getSimpleName();

    Transformer transformer = null;
    DocumentBuilder builder = null;

    try {
      // The principal data must be a messaging API Message; any other type fails the cast and is
      // wrapped in a ModuleException.
      obj = anInputModuleData.getPrincipalData();

      // get XI Message from provided content
      msg = (Message) obj;
      // create AuditMessageKey
      amk = (MessageKey) anInputModuleData.getSupplementalData("cloneBean.originalKey");
      if (amk == null) {
        amk = new MessageKey(msg.getMessageId(), msg.getMessageDirection());

        if (TRACE.beLogged(Severity.DEBUG)) {
          TRACE.debugT(cmp_name, "amk created");
        }
      }
      if (TRACE.beLogged(Severity.DEBUG)) {
        TRACE.debugT(cmp_name, "amk:" + amk);
      }
      // auditlog entry
      Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": Module called");

      XMLPayload xmlpayload = msg.getDocument();
      DOMFeatures domFeatures = new DOMFeatures(false, true);
      builder = XMLFactory.getSecuredDocumentBuilder(domFeatures);
      // The payload is parsed with the secured builder; a payload that is not well-formed XML
      // throws and ends the module with a ModuleException.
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
        if (TRACE.beLogged(Severity.DEBUG)) {
          TRACE.debugT(cmp_name, "xmlns: " + xmlns);
        }

        namespaceMapping = XPathUtils.parseNamespaceMapping(xmlns);
      } else {
        TRACE.warningT(cmp_name, ModuleCategories.SAP_MODULE_ROOT,
            "xmlns property is empty");
        Audit.addAuditLogEntry(amk, AuditLogStatus.WARNING, CLASS_NAME + ": xmlns is empty");
      }

      // check all parameters for "put:"
      Enumeration en = anModuleContext.getContextDataKeys();
      
      // Context keys come in the order the context enumerates them, so when two put: paths touch
      // the same node the later one wins and that order is not defined here.
      while (en.hasMoreElements()) {
        String nextKey = (String) en.nextElement();
        if (TRACE.beLogged(Severity.DEBUG)) {
          TRACE.debugT(cmp_name, "nextKey:" + nextKey);
        }
        if (nextKey.startsWith("put:")) {

          String xpath = nextKey.substring(4);
          if (TRACE.beLogged(Severity.DEBUG)) {
            TRACE.debugT(cmp_name, "xpath:" + xpath);
          }

          // auditlog entry
          Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": put:xpath =" + xpath);

          String keyName = anModuleContext.getContextData(nextKey);
          if (TRACE.beLogged(Severity.DEBUG)) {
            TRACE.debugT(cmp_name, "keyName:" + keyName);
          }

          // auditlog entry
          Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": contextKey =" + keyName);

          // if the keyName starts and ends with " then it is a constant value
          // that is in between " "
          // otherwise it is taken from the context
          String value = null;
          // An empty or missing context key aborts the whole module; no value is written for any
          // path in that case.
          if (StringUtils.isEmpty(keyName)){
            throw new ModuleException(CLASS_NAME + ": contextKey cannot be null");
          }else if (keyName.startsWith("\"") && keyName.endsWith("\"")) {
            if (TRACE.beLogged(Severity.DEBUG)) {
              TRACE.debugT(cmp_name, "value is a constant");
            }
            // get the value from the contextKey
            value = keyName.substring(1, keyName.length() - 1);

          }else {
            // get the value from the context
            if (TRACE.beLogged(Severity.DEBUG)) {
              TRACE.debugT(cmp_name, "value is taken from the context");
            }
            // Unquoted names are looked up in supplemental data with the ValueBean. prefix:
            // keyName ma reads ValueBean.ma.
            value = (String) anInputModuleData.getSupplementalData("ValueBean." + keyName);
          }
          
          if (TRACE.beLogged(Severity.DEBUG)) {
            TRACE.debugT(cmp_name, "value=" + value);
          }
          // A missing supplemental value aborts the module rather than leaving the node unchanged.
          if (value == null){
            throw new ModuleException(CLASS_NAME + ": Value cannot be null");
          }
          // auditlog entry
          Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS, CLASS_NAME + ": value ="
              + value);

          // put the value
          XPathUtils.storeValue(xpath, value, namespaceMapping, document);

        }
      }
      //transform the document into a byte array
      transformer = XMLFactory.getSecuredTransformer();
      Source src = new DOMSource(document);

      ByteArrayOutputStream myBytes = new ByteArrayOutputStream();
      Result dest = new StreamResult(myBytes);
      transformer.transform(src, dest);
      byte[] docContent = myBytes.toByteArray();
      
      //set the payload in the message
      if (docContent != null) {
        xmlpayload.setContent(docContent);
        // The message object is the same one taken from the principal data; it is set back after
        // its payload content was replaced.
        anInputModuleData.setPrincipalData(msg);
      }
      String successMessage = "PutPayloadValueBean: successfull";
      TRACE.infoT(cmp_name, ModuleCategories.SAP_MODULE_ROOT, successMessage);

      // return modulaData
      outputMd = anInputModuleData;
    }

    catch (Exception e) {
      ModuleException me = new ModuleException(e);// throw module exception
      throw me;
    } finally {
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
