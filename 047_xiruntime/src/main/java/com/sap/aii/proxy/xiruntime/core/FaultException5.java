/*
 * Turns a FaultException into RMI-transportable data: a message taken from its toString, plus the
 * fault's WSDL QName and the XML text rendered by toXml2. Remote callers therefore read the fault
 * as XML through getFault instead of as the proxy object. The fields remain null for a null
 * wrapped exception, for a null fault, or for any protected constructor.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * This nested FaultException is used to transport the client fault exception across RMI-boundaries.
 */
public class FaultException5 extends BaseException implements FaultExceptionRemote {
  protected QName faultWsdlName = null;
  protected String faultXml = null;

  protected FaultException5() {}

  public FaultException5(final FaultException faultEx) {
    super(faultEx == null ? null : faultEx.toString());
    // A null faultEx leaves proxyFault null, so the block below is skipped and only a null message
    // is set. A non-null fault must be an AbstractType.
    final AbstractType proxyFault = (faultEx == null) ? null : (AbstractType) faultEx.getFault();

    if (proxyFault != null) {
      faultWsdlName = proxyFault.getWsdlName();
      try {
        faultXml = proxyFault.toXml2();
      } catch (Exception ex) {
        // When toXml2 throws, the fault data is replaced by a generic Fault QName and one jpr
        // element holding this text. The wrapped exception must be a BaseException for this cast.
        final String errmsg = "Exception occured in constructor of FaultException5: " + ((BaseException) faultEx).getMessage();
        faultWsdlName = new QName("Fault", "http://com.sap/aii/proxy/xiruntime/");
        faultXml = XmlRenderer.getStartTag("jpr", faultWsdlName.getLocalName(), faultWsdlName.getNamespace()) + errmsg
            + XmlRenderer.getEndTag("jpr", faultWsdlName.getLocalName());
      }
    }
  }

  protected FaultException5(final Throwable cause) {
    super(cause);
  }

  protected FaultException5(String msg) {
    super(msg);
  }

  protected FaultException5(String msg, Throwable rootCause) {
    super(msg, rootCause);
  }

  protected FaultException5(BabelMessage babelMessage) {
    super(babelMessage);
  }

  protected FaultException5(BabelMessage babelMessage, Throwable rootCause) {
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
