/*
 * Carries a client FaultException across RMI boundaries by replacing its typed fault object with
 * serializable data. The wrapped exception's toString becomes the message, and the fault is
 * reduced to its WSDL QName and an XML string produced by toXml2. getFault returns that XML string
 * rather than the fault object, and getFaultWsdlName returns the QName. Both fields stay null when
 * the wrapped exception or its fault is null, or when a protected constructor is used.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This nested FaultException is used to transport the client fault exception across RMI-boundaries.
 */
public class FaultException4 extends BaseException implements FaultExceptionRemote {
  private static final long serialVersionUID = 3014102003L;
  protected QName faultWsdlName = null;
  protected String faultXml = null;

  protected FaultException4() {}

  public FaultException4(final FaultException faultEx) {
    super(faultEx == null ? null : faultEx.toString());
    // The fault object must be an AbstractType; otherwise the cast throws ClassCastException
    // before any field is set.
    final AbstractType proxyFault = (faultEx == null) ? null : (AbstractType) faultEx.getFault();

    if (proxyFault != null) {
      faultWsdlName = proxyFault.getWsdlName();
      try {
        faultXml = proxyFault.toXml2();
      } catch (Exception ex) {
        // If rendering fails, the wsdl name is overwritten with a generic Fault name, and the XML
        // becomes a single jpr-prefixed element whose text is this error message. The cast
        // requires the wrapped exception to be a BaseException.
        final String errmsg = "Exception occured in constructor of FaultException4: " + ((BaseException) faultEx).getMessage();
        faultWsdlName = new QName("Fault", "http://com.sap/aii/proxy/xiruntime/");
        faultXml = XmlRenderer.getStartTag("jpr", faultWsdlName.getLocalName(), faultWsdlName.getNamespace()) + errmsg
            + XmlRenderer.getEndTag("jpr", faultWsdlName.getLocalName());
      }
    }
  }

  protected FaultException4(final Throwable cause) {
    super(cause);
  }

  protected FaultException4(String msg) {
    super(msg);
  }

  protected FaultException4(String msg, Throwable rootCause) {
    super(msg, rootCause);
  }

  protected FaultException4(BabelMessage babelMessage) {
    super(babelMessage);
  }

  protected FaultException4(BabelMessage babelMessage, Throwable rootCause) {
    super(babelMessage, rootCause);
  }

  public String getMessage() {
    return super.getMessage();
  }

  public Object getFault() {
    return faultXml;
  }

  public QName getFaultWsdlName() {
    return faultWsdlName;
  }
}
