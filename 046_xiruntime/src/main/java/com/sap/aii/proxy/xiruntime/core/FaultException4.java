/*
 * Turns a fault exception into a form that keeps only the fault's rendered XML and its WSDL
 * qualified name. The copying constructor renders the fault: an ESI2XIFault_Message supplies its
 * fault-specific XML and name, any other fault its own XML. If rendering throws, a generic fault
 * element carrying the error text takes their place. The other constructors pass straight to
 * BaseException and leave both fields null.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.proxy.xiruntime.core.esp.ESI2XIFault_Message;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Thrown when a proxy method of an application service fails. Contains an application
 * specific fault message.
 */
public class FaultException4 extends BaseException implements FaultExceptionRemote {

    private static final long serialVersionUID = 3014102003L;
    protected QName faultWsdlName = null;
    protected String faultXml = null;

    //>> Constructors

    /**
     * Standard constructor
     */
    protected FaultException4() {
        super();
    }

    public FaultException4(FaultException faultException) {
        // A null argument gives a null message and leaves both fault fields null.
        super(faultException == null ? null : faultException.toString());
        AbstractType fault = (faultException == null ? null : (AbstractType) faultException.getFault());
        if (fault != null) {
            this.faultWsdlName = fault.getWsdlName();
            try {
                // Both calls here replace the name set just above; if either throws, the catch
                // block overwrites both fields.
                if (fault instanceof ESI2XIFault_Message) {    // for the Exception from ESI2XIFunctionCall
                    this.faultXml = ((ESI2XIFault_Message) fault).toFaultSpecificXMl();
                    this.faultWsdlName = ((ESI2XIFault_Message) fault).getFaultSpecificWsdlName();
                } else {
                    this.faultXml = fault.toXml2();
                }
            } catch (Exception ex) {
                // fall back to a generic fault element carrying the error text
                String msg = "Exception occured in constructor of FaultException4: " + faultException.getMessage();
                this.faultWsdlName = new QName("Fault", "http://com.sap/aii/proxy/xiruntime/");
                // Builds a start tag, the message and an end tag, all with the prefix jpr, using
                // the name's local part and namespace.
                this.faultXml = XmlRenderer.getStartTag("jpr", this.faultWsdlName.getLocalName(), this.faultWsdlName.getNamespace()) +
                    msg + XmlRenderer.getEndTag("jpr", this.faultWsdlName.getLocalName());
            }
        }
    }

    protected FaultException4(Throwable cause) {
        super(cause);
    }

    protected FaultException4(String message) {
        super(message);
    }

    protected FaultException4(String message, Throwable cause) {
        super(message, cause);
    }

    protected FaultException4(BabelMessage babelMessage) {
        super(babelMessage);
    }

    protected FaultException4(BabelMessage babelMessage, Throwable cause) {
        super(babelMessage, cause);
    }

    /*
     * @see BaseException#getMessage()
     */
    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Returns the rendered XML string, not the original fault object.
     */
    public Object getFault() {
        return faultXml;
    }

    public QName getFaultWsdlName() {
        return faultWsdlName;
    }

}
