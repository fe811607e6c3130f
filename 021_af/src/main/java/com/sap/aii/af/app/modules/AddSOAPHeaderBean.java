/*
 * Adds custom SOAP header items to an adapter message, one for each module parameter. The process
 * method takes the message from the principal data, reads the required namespace parameter through
 * getParaRequired, and derives a prefix from the module key. It then turns every other context
 * entry into a small XML element in that namespace and adds it as a header item. Any exception
 * along the way is wrapped into a ModuleException.
 */
package com.sap.aii.af.app.modules;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.DefaultItem;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.ValueDecoder;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.rmi.RemoteException;
import java.util.Enumeration;

import javax.ejb.CreateException;
import javax.ejb.EJBException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;

public class AddSOAPHeaderBean implements SessionBean, Module {
  private static final long serialVersionUID = -71585596349203108L;
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/modules/AddSOAPHeaderBean.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private static final String DCPARAM_NS = "http://sap.com/xi/XI/System/Mail";
  private static final String SIGNATURE_PROCESS = "process(ModuleContext , ModuleData)";
  private static final String SIGNATURE = "process(ModuleContext moduleContext, ModuleData inputModuleData)";
  /**
   * The value under this key becomes the suffix of the namespace prefix, and the key itself never
   * becomes a header element.
   */
  private static final String MODULE_KEY = "module.key";
  private static final String NS_CTDATA = "namespace";
  /**
   * A key that contains this marker becomes an element named by the text after the key's first
   * dot.
   */
  private static final String PWD = "pwd.";

  /**
   * The session bean lifecycle callbacks hold no state and do nothing.
   */
  public void ejbActivate() throws EJBException, RemoteException {
  }

  public void ejbPassivate() throws EJBException, RemoteException {
  }

  public void ejbRemove() throws EJBException, RemoteException {
  }

  public void setSessionContext(SessionContext sessionContext) throws EJBException, RemoteException {
  }

  public void ejbCreate() throws CreateException {
  }

  @Override
  public ModuleData process(ModuleContext mctxt, ModuleData inputModuleData) throws ModuleException {
    // The same ModuleData object is returned, since header items are added to the message it
    // carries rather than to a copy.
    ModuleData outputModuleData = inputModuleData;
    if (TRACE.beLogged(Trace.SEVERITY_PATH))
      TRACE.entering(SIGNATURE, new Object[]{mctxt, inputModuleData});

    try {
      Object obj = inputModuleData.getPrincipalData();

      Message incomingMessage = null;
      // Only these two principal data types yield a message; anything else logs a warning, and the
      // method returns the data unchanged.
      if (obj instanceof XIMessage)
        incomingMessage = (Message) ((XIMessage) obj).getXMBMessage();
      else if (obj instanceof MessageContext)
        incomingMessage = ((MessageContext) obj).getMessage();
      else
        TRACE.warningT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "no message found");

      if (incomingMessage != null) {

        // This flag is set before the namespace lookup, so it stays set even when a missing
        // namespace aborts the call.
        inputModuleData.setSupplementalData("AddSOAPHeader", "true");
        // A missing or empty namespace throws here, and the catch block rethrows it as a
        // ModuleException.
        String namespace = AddSOAPHeaderBean.getParaRequired(mctxt, NS_CTDATA, null);
        // For example, module key "A1" and namespace "urn:x" give prefix "nsA1" and the attribute
        // xmlns:nsA1='urn:x'.
        String namespaceprefix = "ns" + mctxt.getContextData(MODULE_KEY);
        namespace = "xmlns:" + namespaceprefix + "='" + namespace + "'";

        Enumeration e = mctxt.getContextDataKeys();
        while (e.hasMoreElements()) {
          String strElement = (String) e.nextElement();
          if(!strElement.equals(MODULE_KEY) && !strElement.equals(NS_CTDATA)) {
            String strItem = mctxt.getContextData(strElement);
            DefaultItem usrItem = new DefaultItem();
            if (!(strElement.contains(PWD))) {
              // For example, key "Sender" with value "abc" yields <nsA1:Sender
              // xmlns:nsA1='urn:x'>abc</nsA1:Sender>, added under the namespace URI and local name
              // the item reports.
              usrItem.setData(new Binary("<" + namespaceprefix + ":" + strElement + " " + namespace + ">" + strItem + "</" + namespaceprefix + ":" + strElement + ">"));
              incomingMessage.addHeaderItem(usrItem.getNamespaceURI(), usrItem.getLocalName(), usrItem);
            } else {
              // element name is the part after the first '.'
              String strTmp = strElement.substring(strElement.indexOf('.') + 1);
              usrItem.setData(new Binary("<" + namespaceprefix + ":" + strTmp + " " + namespace + ">" + strItem + "</" + namespaceprefix + ":" + strTmp + ">"));
              incomingMessage.addHeaderItem(usrItem.getNamespaceURI(), usrItem.getLocalName(), usrItem);
            }//if
          }
        }//while

      } else
        TRACE.infoT(SIGNATURE_PROCESS, ModuleCategories.SAP_MODULE_ROOT, "AddSOAPHeader: message is empty");

      return outputModuleData;
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);

      // The original exception is kept as the cause, and its message becomes the module error
      // text.
      MessagingException re = new MessagingException(e);
      ModuleException me = new ModuleException(e.getMessage(), re);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

  }

  /**
   * Reads a parameter and treats an empty string as missing. A missing parameter is logged and
   * thrown, and the value is passed through vdec when a decoder is given.
   */
  protected static String getParaRequired(ModuleContext mctxt, String key, ValueDecoder vdec) throws Exception {
    boolean hidden = key.indexOf("Password") >= 0;
    String value = mctxt.getContextData(key, true);
    if (value != null && value.length() == 0)
      value = null;

    String value1 = null;
    // The value is masked in the trace when the key contains "Password".
    TRACE.infoT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "getting parameter " + key + " as " + (hidden ? "********" : value));
    if (value == null) {
      TRACE.errorT(SIGNATURE, ModuleCategories.SAP_MODULE_ROOT, "the required parameter " + key + " is missing ");
      throw new Exception("Bubble configuration error: parameter '" + key + "' is missing");
    }

    if(vdec == null) {
      value1 = value;
    }
    else {
      value1 = vdec.decode(value);
    }
    return value1;
  }

}//public class AddSOAPHeaderBean implements SessionBean, Module
