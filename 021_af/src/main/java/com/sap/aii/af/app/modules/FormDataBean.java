package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.DynamicConfiguration;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

/**
 * Adapter module that turns context parameters of the form key.N, value.N, location.N,
 * contentType.N and contentEncoding.N into one form-data attachment per key.N and adds them to the
 * message.
 */
public class FormDataBean implements SessionBean, Module
{
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/FormDataBean.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";

  // Required EJB methods
  public void ejbActivate() {
  }

  public void ejbPassivate() {
  }

  public void ejbRemove() {
  }

  public void setSessionContext(SessionContext cntxt) {
    this.myContext = cntxt;
  }

  /**
   * Nothing in this class reads or writes this table.
   */
  protected Hashtable cachedChannels = new Hashtable();
  protected SessionContext myContext;

  public void ejbCreate() throws CreateException {
  }

  /**
  * This method will be called synchronously as part of the message processing.
  *
  * @param moduleContext - context for the module
  * @param inputModuleData - data passed in from the module framework.
  *
  * @return ModuleData - data after processing, which will be passed to the framework.
  *
  * @exception ModuleException - to be thrown if an error occurs
  */
  @Override
  public ModuleData process(ModuleContext moduleContext, ModuleData inputModuleData) throws ModuleException {
    if(TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE_PROCESS, new Object[] { moduleContext, inputModuleData });
    }
    try {
      // The input data is returned as it is; the attachments are added to the message object it
      // carries.
      ModuleData outputModuleData = inputModuleData;
      String chid = moduleContext.getChannelID();
      TRACE.infoT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT, "performing adding of attachments by given key value pairs for channel: " + chid);

      // get Message intf object 
      Object obj = inputModuleData.getPrincipalData();
      Message mo = null;
      // The message can arrive wrapped in either of two principal data types. For any other type
      // mo stays null, so a later header lookup or addAttachment call fails and is rethrown as a
      // ModuleException.
      if (obj instanceof XIMessage) {
        mo = (Message) ((XIMessage)obj).getXMBMessage();
      } else if (obj instanceof MessageContext) {
        mo = ((MessageContext) obj).getMessage();
      } else {
        TRACE.warningT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT, "no message found");
      }

      Vector<Attachment> vectorAttr = new Vector();
      // retrieve module params
      Enumeration moduleParams = moduleContext.getContextDataKeys();
      while (moduleParams.hasMoreElements()) {
        // The key is trimmed before the prefix check, so surrounding blanks in a parameter name
        // still match. The suffix after "key." is then used as is to look up the related value.,
        // location., contentType. and contentEncoding. parameters.
        String contextElement = ((String) moduleParams.nextElement()).trim();
        
        // Mapping of the module keys: key., value., location., contentType., contentEncoding.
        if (contextElement.startsWith("key.")) {
          
          TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Processing module key parameter: " + contextElement);
          Attachment att = new Attachment();
          //key.
          String keyId = contextElement.substring(4);
          //location.
          String location = moduleContext.getContextData("location." + keyId);
          
          //Content-Disposition
          String name = moduleContext.getContextData(contextElement);          
          // The disposition only gets a name part when key.N has a non-empty value, for example
          // key.1=file gives form-data; name="file".
          String contentDisp = "form-data";
          
          if (name != null && !name.isEmpty()) {
              contentDisp+="; name=\"" + name + "\"";
              //set attachment name
              att.setName(name);
          }
          
          //value.
          String value = moduleContext.getContextData("value." + keyId);
          
          // A missing, empty or "fixed" location takes the configured value literally. A missing
          // value gives an empty attachment, not an error.
          if (location == null || location.isEmpty() || location.equalsIgnoreCase("fixed")) {                          
              //location=fixed or empty: use the configured value
              if (value != null) {
                  //set attachment data
                  att.setData(new Binary(value));
              } else {
                  //just set empty attachment
                  att.setData(new Binary(""));
              }
          
          } else if (location.equalsIgnoreCase("headers")) {
              //get the header's namespace and name given in the value.keyId
              String[] keyValues = value.split("#");
              // The value must be exactly namespace#name, so "a#b#c" or a value without '#' is
              // rejected. If location is headers and value.N is missing, split throws a
              // NullPointerException, which the outer catch wraps.
              if(keyValues.length != 2){
                  String errorStatus = "The value of value." + keyId + " is not in required format.";
                  TRACE.errorT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, errorStatus);
                  throw new ModuleException(errorStatus);
              }
              
              //get the value of the header given in the keyValues[0] (namespace) and keyValues[1] (header's name)
              String headerValue = getHeaderValue(keyValues[0], keyValues[1], mo);
              
              // A header that is not found comes back as "", so it also produces an empty
              // attachment rather than an error.
              if(headerValue != null && !headerValue.isEmpty()){
                  //set attachment data
                  att.setData(new Binary(headerValue));
              } else {
                  //just set empty attachment
                  att.setData(new Binary(""));
              }
          } else {
              //the location value is not allowed
              String errorStatus = "The value for location." + keyId + " = \"" + location + "\" is not from the preselected: \"fixed\" or \"headers\"";
              TRACE.errorT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, errorStatus);
              // Any location other than fixed or headers (case-insensitive) stops the whole
              // module, and no attachments are added.
              throw new ModuleException(errorStatus);
          }
          
          
          //if there is no name and thus neither Content-Disposition form-data was specified, set the name=keyId (key's number)
          if (att.getName() == null || att.getName().isEmpty()) {
              //set attachment name
              att.setName(keyId);
          }
          // When no name was given, the key suffix becomes the attachment name, while the
          // Content-Disposition stays bare "form-data".
          TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Adding data to the attachment for key " + keyId);
          
          //set Content-Disposition header with or without name
          att.setAttribute("Content-Disposition", contentDisp);
          
          String contentType = moduleContext.getContextData("contentType." + keyId); 
          if (contentType != null && !contentType.isEmpty()) {
            att.setAttribute("Content-Type", contentType);
          }
          String contentEncoding = moduleContext.getContextData("contentEncoding." + keyId); 
          if (contentEncoding != null && !contentEncoding.isEmpty()) { 
            att.setAttribute("Content-Transfer-Encoding", contentEncoding);
          }
          
          TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "Adding Content-Disposition header with value " + contentDisp + " for key " + keyId);
          // Attachments are collected first and added only after every key has passed validation,
          // so a bad key leaves the message without any of them.
          vectorAttr.add(att);         
        }    
      }
      
      for (Attachment attachment : vectorAttr) {
          //add each attachment to the message
          mo.addAttachment(attachment.getName(), attachment);
          TRACE.infoT(SIGNATURE_PROCESS,ModuleCategories.SAP_MODULE_ROOT, "Adding attachment with name " + attachment.getName());
      }
      
      return outputModuleData;
      
    } catch(Exception e) {
      TRACE.catching(SIGNATURE_PROCESS, e);
      // Every failure, including the module's own ModuleExceptions, is wrapped again into a new
      // ModuleException.
      throw new ModuleException(e);
    }
  }
  
  /**
  * This method gets the value of the header, which namespace and name are provided as String arguments headerNamespace and headerName
  *
  * @param String headerNamespace - namespace of the header
   * @param String headerName - the name of the header element
   * @param Message message - the message object
   * @return String - the value of the header
  */
  private String getHeaderValue(String headerNamespace, String headerName, Message message) {
      final String SIGNATURE = "getHeaderValue(String headerNamespace, String headerName, Message message)";
      TRACE.entering(SIGNATURE, new Object[]{ headerNamespace, headerName, message });
      // The dynamic configuration is fetched with true on every call; that flag is part of the
      // XMBMessageOperator call and is not explained by the shown code.
      DynamicConfiguration dc = XMBMessageOperator.getDynamicConfiguration(message, true);
                    
      Iterator keyIterator = dc.getKeys();
      // loop through key set
      while (keyIterator.hasNext()) {
          DynamicConfiguration.Key key = (DynamicConfiguration.Key) keyIterator.next();
          String value = dc.get(key);                       
          //getting also namespaces of the headers
          //key namespace = Category
          //key name = Name of the header
          if (key.getNamespace().equalsIgnoreCase(headerNamespace) && key.getName().equalsIgnoreCase(headerName)) {
              TRACE.infoT(SIGNATURE, "Header found with namespace: " + headerNamespace + " and name: " + headerName + " and value: " + value);
              return value;
          }
      }
      // An empty string, never null, signals that no matching header exists.
      return "";
  }
}
