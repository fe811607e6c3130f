/*
 * Holds the fields of an XI error header and converts them to and from the XML element Error in
 * namespace NSURI. Callers fill the fields through the traced setters, or through the untraced
 * getCode/setCode, getContext/setContext and getText/setText pairs. marshal then writes the fields
 * in a fixed order to an XMLWriter, and unmarshal reads that same order back from an XMLScanner
 * positioned on the Error start tag, overwriting each field it finds. Category, Code and the area
 * attribute of Code are required in both directions, and both directions enforce their
 * MAX_LENGTH_* limits, but an overlong fault-message namespace is truncated by marshal and
 * rejected by unmarshal. The mustUnderstand flag is inherited: marshal refuses to write a header
 * where it is false, while unmarshal only warns.
 */
package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * mustUnderstand is not declared in this class, so the field both marshal and unmarshal use is
 * inherited. Each instance is a mutable holder that marshal reads and unmarshal overwrites field
 * by field.
 */
public class XMBErrorHeader extends ItemObject {
    private static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBErrorHeader.java#1 $";

    /**
     * The single trace location for every traced method here. Traced getters and setters log
     * entering, one debug line in Categories.ERROR_HEADER, and exiting. marshal and unmarshal
     * debug to ERROR_HEADER_RENDER and ERROR_HEADER_PARSE, and they send their error notices to
     * Categories.XI_SDK.
     */
    private static final Trace TRACE =
        new Trace("$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBErrorHeader.java#1 $");

    private static final int TRACE_CONTENT_MAX = 150;

    private static final String UNEXP_ATTR = "Unexpected content in attribute ";
    private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Error>";
    private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Error>";
    /**
     * These prefixes are joined directly to an element description to build exception texts, for
     * example MISSING_ELEMENT + "<sap:Category>" when no category is set, or UNEXP_LENGTH +
     * "<sap:Code> = " + the code.
     */
    private static final String UNEXP_LENGTH = "Unexpected length of element <sap:Error>";
    private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Error>";

    /*
     * global constants for element lengths ---------------------------------
     */
    public static final int MAX_LENGTH_CATEGORY = 20;
    /**
     * Marshal and unmarshal both reject values above these limits.
     */
    public static final int MAX_LENGTH_CODE = 30;
    /**
     * The area limit is enforced like the code limit on both paths. A fault message longer than
     * 120 characters is cut by marshal but is not length-checked by unmarshal.
     */
    public static final int MAX_LENGTH_AREA = 20;
    public static final int MAX_LENGTH_FAULT = 120;

    /**
     * Upper bound for the namespace attribute of ApplicationFaultMessage: marshal writes at most
     * its first 255 characters, and unmarshal throws when the attribute is longer.
     */
    public static final int MAX_LENGTH_FAULT_NS = 255;

    /**
     * marshal and unmarshal always use these two constants to name and match the root element,
     * even when a constructor passed other values to ItemObject.
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";
    public static final String LCNAME = "Error";

    /*
     * private member variables ---------------------------------------------
     */

    /**
     * The ErrorCategory element qualifies the class of the error. It is
     * rendered as the mandatory element &lt;sap:Category&gt;.
     */
    private String errorCategory;

    /**
     * The ErrorCode element qualifies the type of error. It is rendered as
     * the mandatory element &lt;sap:Code&gt;.
     */
    private String errorCode;
    /**
     * The ErrorArea is the mandatory attribute "area" of the &lt;sap:Code&gt;
     * element.
     */
    private String errorArea;
    /**
     * ErrorParameter1 ... ErrorParameter4 contain additional error
     * information, rendered as &lt;sap:P1&gt; ... &lt;sap:P4&gt;.
     */
    private String errorParameter1;
    /**
     * Parameters 2 to 4 follow the same rules as parameter 1: they are optional, have no length
     * limit, and marshal writes them only when they are non-null.
     */
    private String errorParameter2;
    private String errorParameter3;
    private String errorParameter4;
    /**
     * AdditionalErrorText contains free additional error information, which
     * is not qualified by ErrorCode or ErrorCategory.
     */
    private String additionalErrorText;
    /** 
     * The application fault message, rendered as &lt;sap:ApplicationFaultMessage&gt;.
     */
    private String applicationFaultMessage;
    /** 
     * The namespace of the ApplicationFaultMessage.
     */
    private String applicationFaultMessageNamespace;
    /**
     * The ErrorStack element contains detail error information, rendered as
     * &lt;sap:Stack&gt;.
     */
    private String errorStack;
    /*
     * private context variables
     */

    private String errorContext;

    /**
     * Like errorContext, this value is neither filled by unmarshal nor written by marshal, so it
     * is lost when the header goes through XML.
     */
    private String errorText;



    /*
     * constructors ---------------------------------------------------------
     */

    public XMBErrorHeader() {
        // Relies on ItemObject's no-argument constructor. Every field declared here starts as
        // null, so marshal throws until at least category, code and area are set.
        final String SIGNATURE = "XMBErrorHeader()";
        TRACE.entering(SIGNATURE, new Object[0]);

        // nothing to be done here

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Hands the element identity to ItemObject. The prefixes marshal writes still come from the
     * writer's mappings, falling back to "sap" and "SOAP", and this class does not read
     * defaultPrefix.
     */
    public XMBErrorHeader(String nsuri, String lcname, String defaultPrefix) {
        super(nsuri, lcname, defaultPrefix);

        final String SIGNATURE = "XMBErrorHeader(String, String, String)";
        TRACE.entering(SIGNATURE, new Object[]{nsuri, lcname, defaultPrefix});

        // nothing to be done here

        TRACE.exiting(SIGNATURE);
    }


    /*
         * methods --------------------------------------------------------------
         */


    /**
     *  Gets/sets the error category. 
     *  
     *  This element identifies the category of an error within processing of
     *  an XI message.
     */
    public void setErrorCategory(String errorCategory) {
        final String SIGNATURE = "setErrorCategory(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorCategory});

        // No length check is done on assignment. A category longer than MAX_LENGTH_CATEGORY (20)
        // is accepted here and rejected only when marshal runs.
        this.errorCategory = errorCategory;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorCategory: {0}",
            new Object[]{errorCategory});

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the stored value as it is, null included. The trace calls around it only log the
     * value.
     */
    public String getErrorCategory() {
        final String SIGNATURE = "getErrorCategory()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorCategory: {0}",
            new Object[]{errorCategory});

        TRACE.exiting(SIGNATURE, errorCategory);
        return errorCategory;

    }

    /**
     *  Gets/sets the error code. 
     *  
     *  This element denotes the specific error within processing of an XI message.
     */
    public void setErrorCode(String errorCode) {
        final String SIGNATURE = "setErrorCode(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorCode});

        // Writes the same field as setCode. A null code makes marshal throw MISSING_ELEMENT, and a
        // code longer than 30 characters is rejected there, not here.
        this.errorCode = errorCode;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorCode: {0}",
            new Object[]{errorCode});

        TRACE.exiting(SIGNATURE);
    }

    public String getErrorCode() {
        final String SIGNATURE = "getErrorCode()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorCode: {0}",
            new Object[]{errorCode});

        TRACE.exiting(SIGNATURE, errorCode);
        return errorCode;

    }

    /**
     *  Gets/sets error area. 
     *  
     *  This is the mandatory attribute "area" of the Code element.
     */
    public void setErrorArea(String errorArea) {
        final String SIGNATURE = "setErrorArea(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorArea});

        // marshal writes the area as the unprefixed attribute area of Code. It must be non-null
        // with a length of at most 20: a 21-character area makes marshal throw after the Code
        // start tag has already been written.
        this.errorArea = errorArea;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorArea: {0}",
            new Object[]{errorArea});

        TRACE.exiting(SIGNATURE);
    }

    public String getErrorArea() {
        final String SIGNATURE = "getErrorArea()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorArea: {0}",
            new Object[]{errorArea});

        TRACE.exiting(SIGNATURE, errorArea);
        return errorArea;

    }

    /**
     * Optional. With null, marshal leaves out the P1 element, while an empty string still produces
     * an empty P1 element.
     */
    public void setErrorParameter1(String errorParameter) {
        final String SIGNATURE = "setErrorParameter1(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorParameter});

        this.errorParameter1 = errorParameter;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter1: {0}",
            new Object[]{errorParameter1});

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Holds null unless it was set or an unmarshal found a P1 element, because unmarshal does not
     * clear a parameter that is absent from the input.
     */
    public String getErrorParameter1() {
        final String SIGNATURE = "getErrorParameter1()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter1: {0}",
            new Object[]{errorParameter1});

        TRACE.exiting(SIGNATURE, errorParameter1);
        return errorParameter1;

    }

    public void setErrorParameter2(String errorParameter) {
        final String SIGNATURE = "setErrorParameter2(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorParameter});

        this.errorParameter2 = errorParameter;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter2: {0}",
            new Object[]{errorParameter2});

        TRACE.exiting(SIGNATURE);
    }

    public String getErrorParameter2() {
        final String SIGNATURE = "getErrorParameter2()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter2: {0}",
            new Object[]{errorParameter2});

        TRACE.exiting(SIGNATURE, errorParameter2);
        return errorParameter2;

    }

    public void setErrorParameter3(String errorParameter) {
        final String SIGNATURE = "setErrorParameter3(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorParameter});

        this.errorParameter3 = errorParameter;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter3: {0}",
            new Object[]{errorParameter3});

        TRACE.exiting(SIGNATURE);
    }

    public String getErrorParameter3() {
        final String SIGNATURE = "getErrorParameter3()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter3: {0}",
            new Object[]{errorParameter3});

        TRACE.exiting(SIGNATURE, errorParameter3);
        return errorParameter3;

    }

    public void setErrorParameter4(String errorParameter) {
        final String SIGNATURE = "setErrorParameter4(String)";
        TRACE.entering(SIGNATURE, new Object[]{errorParameter});

        this.errorParameter4 = errorParameter;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter4: {0}",
            new Object[]{errorParameter4});

        TRACE.exiting(SIGNATURE);
    }

    public String getErrorParameter4() {
        final String SIGNATURE = "getErrorParameter4()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ErrorParameter4: {0}",
            new Object[]{errorParameter4});

        TRACE.exiting(SIGNATURE, errorParameter4);
        return errorParameter4;

    }

    /**
     *  Gets/sets additional error text. 
     *  
     *  This information may be used for further explanations to the error 
     *  that cannot be expressed within the error category and code.
     */
    public void setAdditionalErrorText(String additionalErrorText) {
        final String SIGNATURE = "setAdditionalErrorText(String)";
        TRACE.entering(SIGNATURE, new Object[]{additionalErrorText});

        // Rendered as AdditionalText with no length limit. null omits the element.
        this.additionalErrorText = additionalErrorText;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "AdditionalErrorText: {0}",
            new Object[]{additionalErrorText});

        TRACE.exiting(SIGNATURE);
    }

    /**
     * After unmarshal this holds the AdditionalText content, or the earlier value when the input
     * had no such element.
     */
    public String getAdditionalErrorText() {
        final String SIGNATURE = "getAdditionalErrorText()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "AdditionalErrorText: {0}",
            new Object[]{additionalErrorText});

        TRACE.exiting(SIGNATURE, additionalErrorText);
        return additionalErrorText;

    }

    /**
     *  Gets/sets application fault message. 
     *  
     *  This information may be used for further explanations to application fault
     *  
     */
    public void setApplicationFaultMessage(String applicationFaultMessage) {
        final String SIGNATURE = "setApplicationFaultMessage(String)";
        TRACE.entering(SIGNATURE, new Object[]{applicationFaultMessage});

        // Length is not checked here. marshal writes only the first MAX_LENGTH_FAULT (120)
        // characters, so a 150-character message loses its last 30 characters on output, and a
        // warning is traced.
        this.applicationFaultMessage = applicationFaultMessage;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ApplicationFaultMessage: {0}",
            new Object[]{applicationFaultMessage});

        TRACE.exiting(SIGNATURE);
    }

    public String getApplicationFaultMessage() {
        final String SIGNATURE = "getApplicationFaultMessage()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ApplicationFaultMessage: {0}",
            new Object[]{applicationFaultMessage});

        TRACE.exiting(SIGNATURE, applicationFaultMessage);
        return applicationFaultMessage;

    }

    /**
     *  Gets/sets namespace of application fault message. 
     *  
     *  This information may be used for further explanations to application fault
     *  
     */
    public void setApplicationFaultMessageNamespace(String appFaultMessageNS) {
        final String SIGNATURE = "setApplicationFaultMessageNamespace(String)";
        TRACE.entering(SIGNATURE, new Object[]{appFaultMessageNS});

        // Only written while applicationFaultMessage is also non-null, because marshal emits the
        // namespace as an attribute of that element. A namespace set on its own is dropped on
        // output.
        this.applicationFaultMessageNamespace = appFaultMessageNS;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ApplicationFaultMessageNamespace: {0}",
            new Object[]{applicationFaultMessageNamespace});

        TRACE.exiting(SIGNATURE);
    }

    /**
     * The trace text says "namespace" in lower case, unlike the setter's trace; the returned field
     * is the same.
     */
    public String getApplicationFaultMessageNamespace() {
        final String SIGNATURE = "getApplicationFaultMessageNamespace()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "ApplicationFaultMessagenamespace: {0}",
            new Object[]{applicationFaultMessageNamespace});

        TRACE.exiting(SIGNATURE, applicationFaultMessageNamespace);
        return applicationFaultMessageNamespace;

    }

    /**
     *  Gets/sets error stack. 
     *  
     *  This information may be used for further explanations to full stack 
     *  of the errors.
     */
    public void setStack(String stack) {
        final String SIGNATURE = "setStack(String)";
        TRACE.entering(SIGNATURE, new Object[]{stack});

        // Rendered as the Stack element, the last child written before the closing Error tag. null
        // omits it.
        this.errorStack = stack;

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "Stack: {0}",
            new Object[]{stack});

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Reads the same field setStack writes, which unmarshal fills from the Stack element.
     */
    public String getStack() {
        final String SIGNATURE = "getStack()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER,
            "Stack: {0}",
            new Object[]{errorStack});

        TRACE.exiting(SIGNATURE, errorStack);
        return errorStack;

    }

    /**
     * Gets/sets the error context information. It is not rendered into the
     * header.
     */
    public String getContext() {
        return errorContext;
    }

    /**
     * The value stays only on the instance. Since marshal and unmarshal never touch it, a header
     * rebuilt from XML has whatever context it held before.
     */
    public void setContext(String errorContext) {
        this.errorContext = errorContext;
    }

    /**
     * Gets/sets the error code without tracing; same field as
     * getErrorCode/setErrorCode.
     */
    public String getCode() {
        return errorCode;
    }

    /**
     * Skips the trace calls of setErrorCode but writes the same field, so marshal sees whichever
     * of the two ran last.
     */
    public void setCode(String errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * Gets/sets an error text. It is not rendered into the header.
     */
    public String getText() {
        return errorText;
    }

    /**
     * Plain assignment with no trace and no length rule.
     */
    public void setText(String errorText) {
        this.errorText = errorText;
    }



    /**
     * Writes the instance to an XMLWriter instance.
     * @param writer XML writer the instance is written to
     * @throws IOException If the instance can not be rendered
     */
    @Override
    public void marshal(XMLWriter writer) throws IOException {
        final String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering(SIGNATURE, new Object[]{writer});
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "namespace URI = {0}, local name = {1}",
            new Object[]{NSURI, LCNAME});

        // Reuses whatever prefix the writer already maps to the SOAP envelope namespace. On null,
        // "SOAP" is chosen, and soapnsdecl makes the code declare it on the Error element below.
        String soapprefix = writer.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
        boolean soapnsdecl = false;
        if (soapprefix == null) {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        // An empty prefix gets no colon, so names stay unqualified. For example, prefix "SOAP"
        // gives "SOAP:mustUnderstand", and prefix "" gives just "mustUnderstand".
        final String soappf = (soapprefix.length() > 0) ? soapprefix + ":" : soapprefix;

        // Same lookup for the XI namespace, falling back to "sap". The resulting xmbpf prefixes
        // every element this method writes, including the closing Error tag.
        String xmbprefix = writer.mapNamespaceURIToPrefix(NSURI);
        boolean xmbnsdecl = false;
        if (xmbprefix == null) {
            xmbprefix = "sap";
            xmbnsdecl = true;
        }
        final String xmbpf = (xmbprefix.length() > 0) ? xmbprefix + ":" : xmbprefix;

        // Output has begun from here. Any IOException thrown further down leaves the Error start
        // tag, its declarations and any children written so far already passed to the writer, with
        // no closing tag.
        writer.startElement(xmbpf + LCNAME);
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:Error> --- opening root element");

        // The declarations must come right after startElement so they become attributes of Error.
        // With an empty prefix, the attribute name is plain xmlns instead of xmlns:prefix.
        if (soapnsdecl) {
            writer.attribute((soapprefix.length() > 0) ? "xmlns:" + soapprefix : "xmlns",
                "http://schemas.xmlsoap.org/soap/envelope/");
        }

        if (xmbnsdecl) {
            writer.attribute((xmbprefix.length() > 0) ? "xmlns:" + xmbprefix : "xmlns", NSURI);
        }

        // Only true is accepted. It is always written as "1" under the SOAP prefix, and false
        // aborts the whole render before Category is written.
        if (this.mustUnderstand) {
            writer.attribute(soappf + "mustUnderstand", "1");
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
                "@mustUnderstand = {0}",
                new Object[]{new Boolean(this.mustUnderstand)});
        } else {
            TRACE.errorT(SIGNATURE,
                Categories.XI_SDK,
                "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "@mustUnderstand: attribute must not be 'false'");
            throw new IOException("mustUnderstand must not be 'false'");
        }

        // Category is mandatory. null throws with MISSING_ELEMENT, and a length over 20 throws
        // with UNEXP_LENGTH; for example, a 25-character category fails 25 <= 20, and no Category
        // element is written.
        if (this.errorCategory != null) {
            if (this.errorCategory.length() <= MAX_LENGTH_CATEGORY) {
                writer.startElement(xmbpf + "Category");
                writer.characters(this.errorCategory);
                writer.endElement(xmbpf + "Category");
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
                    "<sap:Category> = {0}",
                    new Object[]{this.errorCategory});
            } else {
                TRACE.errorT(SIGNATURE,
                    Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE,
                    "<sap:Category> is longer than 20 characters: {0}",
                    new Object[]{this.errorCategory});
                throw new IOException(UNEXP_LENGTH + "<sap:Category> = " + this.errorCategory);
            }
        } else {
            TRACE.errorT(SIGNATURE,
                Categories.XI_SDK,
                "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Category> = {0}", new Object[]{this.errorCategory});
            throw new IOException(MISSING_ELEMENT + "<sap:Category>");
        }

        // Code and area are checked together, and both must be non-null before anything is
        // written. The code length is tested before the Code start tag, but the area length only
        // after it. So a 31-character code adds nothing further to the output, while a
        // 21-character area leaves an open Code element behind its exception.
        if ((this.errorCode != null) && (this.errorArea != null)) {
            if (this.errorCode.length() <= MAX_LENGTH_CODE) {
                writer.startElement(xmbpf + "Code");

                if (this.errorArea.length() <= MAX_LENGTH_AREA) {
                    // The area attribute is written without a prefix, and it must be set before
                    // characters() so that it lands on the Code start tag.
                    writer.attribute("area", this.errorArea);
                    writer.characters(this.errorCode);
                    writer.endElement(xmbpf + "Code");
                    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
                        "<sap:Code> = {0}",
                        new Object[]{this.errorCode});
                    TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
                        "@sap:area = {0}",
                        new Object[]{this.errorArea});
                } else {
                    TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                    TRACE.errorT(SIGNATURE,
                        "<sap:Error @sap:area> is longer than 20 characters: {0}",
                        new Object[]{this.errorArea});
                    throw new IOException(UNEXP_LENGTH + "<sap:Code @sap:Area> = " + this.errorArea);
                }
            } else {
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Code> is longer than 30 characters: {0}",
                    new Object[]{this.errorCode});
                throw new IOException(UNEXP_LENGTH + "<sap:Code> = " + this.errorCode);
            }
        } else {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Code @sapArea={1}> = {0}",
                new Object[]{this.errorCode, this.errorArea});
            throw new IOException(MISSING_ELEMENT + "<sap:Code @sapArea>");
        }

        // The optional children follow in the fixed order unmarshal reads them: P1 to P4,
        // AdditionalText, ApplicationFaultMessage, Stack. Each is written only when non-null,
        // while its debug trace runs either way and may log null.
        if (this.errorParameter1 != null) {
            writer.startElement(xmbpf + "P1");
            writer.characters(this.errorParameter1);
            writer.endElement(xmbpf + "P1");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:P1> = {0}",
            new Object[]{this.errorParameter1});

        if (this.errorParameter2 != null) {
            writer.startElement(xmbpf + "P2");
            writer.characters(this.errorParameter2);
            writer.endElement(xmbpf + "P2");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:P2> = {0}",
            new Object[]{this.errorParameter2});

        if (this.errorParameter3 != null) {
            writer.startElement(xmbpf + "P3");
            writer.characters(this.errorParameter3);
            writer.endElement(xmbpf + "P3");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:P3> = {0}",
            new Object[]{this.errorParameter3});

        if (this.errorParameter4 != null) {
            writer.startElement(xmbpf + "P4");
            writer.characters(this.errorParameter4);
            writer.endElement(xmbpf + "P4");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:P4> = {0}",
            new Object[]{this.errorParameter4});

        if (this.additionalErrorText != null) {
            writer.startElement(xmbpf + "AdditionalText");
            writer.characters(this.additionalErrorText);
            writer.endElement(xmbpf + "AdditionalText");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:AdditionalText> = {0}",
            new Object[]{this.additionalErrorText});

        // The namespace attribute is handled before the text, since attributes belong on the start
        // tag and must precede any characters.
        if (this.applicationFaultMessage != null) {
            writer.startElement(xmbpf + "ApplicationFaultMessage");
            if (this.applicationFaultMessageNamespace != null) {
                // A namespace of exactly 255 characters passes unchanged. One of 300 characters is
                // written as characters 0 to 254 with a warning, which keeps the output within the
                // limit unmarshal enforces.
                if (this.applicationFaultMessageNamespace.length() <= MAX_LENGTH_FAULT_NS) {
                    writer.attribute("namespace", this.applicationFaultMessageNamespace);
                } else {
                    // overlong values are truncated rather than rejected
                    writer.attribute("namespace",
                        this.applicationFaultMessageNamespace.substring(0, MAX_LENGTH_FAULT_NS));
                    TRACE.warningT(SIGNATURE,
                        "<sap:ApplicationFaultMessageNamespace> is longer than 255 characters: {0}",
                        new Object[]{this.applicationFaultMessageNamespace});
                }
            }
            // The message text is capped the same way at MAX_LENGTH_FAULT: up to 120 characters
            // pass unchanged, and 121 or more are cut to the first 120 and logged as a warning
            // rather than failing the render.
            if (this.applicationFaultMessage.length() <= MAX_LENGTH_FAULT) {
                writer.characters(this.applicationFaultMessage);
            } else {
                writer.characters(this.applicationFaultMessage.substring(0, MAX_LENGTH_FAULT));
                TRACE.warningT(SIGNATURE,
                    "<sap:ApplicationFaultMessage> is longer than 120 characters: {0}",
                    new Object[]{this.applicationFaultMessage});
            }
            writer.endElement(xmbpf + "ApplicationFaultMessage");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:ApplicationFaultMessage> = {0}",
            new Object[]{this.applicationFaultMessage});
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "@sap:applicationFaultMessageNamespace = {0}",
            new Object[]{this.applicationFaultMessageNamespace});

        // Stack has no length limit and is the last optional child.
        if (this.errorStack != null) {
            writer.startElement(xmbpf + "Stack");
            writer.characters(this.errorStack);
            writer.endElement(xmbpf + "Stack");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:ErrorStack> = {0}",
            new Object[]{this.errorStack});

        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER,
            "<sap:Error> --- closing root element");
        // Closes Error with the same xmbpf prefix computed at the start, so opening and closing
        // tags always match.
        writer.endElement(xmbpf + LCNAME);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Unmarshals the instance from an XMLScanner instance.
     * @param scanner XML scanner the instance is read from
     * @throws XMLScanException If the current position does not point to
     * a start element or the instance can not be parsed from the scanner.
     */
    @Override
    public void unmarshal(XMLScanner scanner) throws XMLScanException {
        final String SIGNATURE = "unmarshal(XMLScanner)";
        TRACE.entering(SIGNATURE, new Object[]{scanner});
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
            "namespace URI = {0}, local name = {1}",
            new Object[]{NSURI, LCNAME});

        // The caller must position the scanner on the Error start tag. Any other position throws
        // before any field is changed.
        if (! scanner.atStartElement(NSURI, LCNAME)) {
            TRACE.errorT(SIGNATURE,
                Categories.XI_SDK,
                "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Error> --- cannot open root element");
            throw new XMLScanException("scanner not at start element <sap:Error>");
        }
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
            "<sap:Error> --- opening root element");

        // Only attributes in the SOAP envelope namespace are examined. Unqualified attributes,
        // those in NSURI, and those in any other namespace are skipped.
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        String avalue, alcname, ansuri;
        for (int ai = 0; ai < attrs.size(); ai++) {
            ansuri = attrs.getNSURI(ai);
            alcname = attrs.getLCName(ai);
            avalue = attrs.getValue(ai);
            if (ansuri.equals("")) {
                // ignore
            } else if (ansuri.equals(NSURI)) {
                // ignore
            } else if (ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/")) {
                // mustUnderstand is only assigned when this attribute is present, so without it
                // the inherited value from before the call remains. "1", "true" in any letter
                // case, and an empty value all give true.
                if (alcname.equals("mustUnderstand")) {
                    // "0" and any other value count as false
                    this.mustUnderstand = ((avalue.equals("1")) || (avalue.equalsIgnoreCase("true")) || (avalue.equals("")));
                }
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                    "@mustUnderstand = {0}",
                    new Object[]{new Boolean(this.mustUnderstand)});
            } else {
                // ignore
            }
        }

        // Unlike marshal, a false flag here produces only a warning, and parsing continues with
        // the children.
        if (! this.mustUnderstand) {
            TRACE.warningT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:Error SOAP:mustUnderstand='false'>");
        }

        // Moves the scanner past the Error start tag so that its first child can be matched.
        scanner.next();
        // Category must be the first child. When takeStartElement does not match it, the code goes
        // straight to MISSING_ELEMENT.
        if (scanner.takeStartElement(NSURI, "Category")) {
            this.errorCategory = scanner.getValue();

            // Parsing accepts a category of at most 20 characters; a longer value raises an
            // XMLScanException here.
            if (this.errorCategory.length() <= MAX_LENGTH_CATEGORY) {
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                    "<sap:Category> = {0}",
                    new Object[]{this.errorCategory});
            } else {
                TRACE.errorT(SIGNATURE,
                    Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE,
                    "<sap:Category> is longer than 20 characters: {0}",
                    new Object[]{this.errorCategory});
                throw new XMLScanException(UNEXP_LENGTH + "<sap:Category> = " + this.errorCategory);
            }

            // After the value is read, the text and the closing Category tag must be consumed in
            // turn. Anything else at that point throws UNEXP_CONTENT.
            scanner.takeCharacters();
            if (! scanner.takeEndElement(NSURI, "Category")) {
                throw new XMLScanException(UNEXP_CONTENT + "<sap:Error><sap:Category>");
            }
        } else { // Category not optional
            TRACE.errorT(SIGNATURE,
                Categories.XI_SDK,
                "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Category> = {0}", new Object[]{this.errorCategory});
            throw new XMLScanException(MISSING_ELEMENT + "<sap:Category>");
        }

        // atStartElement is used instead of takeStartElement because the area attribute has to be
        // read while the scanner is still on the Code start tag. The next() call below then moves
        // into its content.
        if (scanner.atStartElement(NSURI, "Code")) {
            XMLScanner.AttributeSet errAttr = scanner.getAttributes();
            String arvalue, arlcname, arnsuri;
            for (int ai = 0; ai < errAttr.size(); ai++) {
                arnsuri = errAttr.getNSURI(ai);
                arlcname = errAttr.getLCName(ai);
                arvalue = errAttr.getValue(ai);
                // area is accepted unqualified or in NSURI. Each match is assigned and
                // length-checked in turn, so if it appears twice the later value is kept.
                if ((arnsuri.equals("") || arnsuri.equals(NSURI)) && arlcname.equals("area")) {
                    this.errorArea = arvalue;

                    // Parsing accepts an area of at most 20 characters; a longer area is
                    // rejected.
                    if (this.errorArea.length() > MAX_LENGTH_AREA) {
                        TRACE.errorT(SIGNATURE,
                            Categories.XI_SDK,
                            "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                        TRACE.errorT(SIGNATURE,
                            "<sap:Error><sap:Code @area> is longer than 20 characters: {0}",
                            new Object[]{this.errorArea});
                        throw new XMLScanException(UNEXP_LENGTH + "<sap:Code @area> = " + this.errorArea);
                    }
                }
            }

            // A Code element without a matching area attribute throws MISSING_ELEMENT here, before
            // its text is read.
            if (this.errorArea == null) {
                TRACE.errorT(SIGNATURE,
                    Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Code @area> = {0}", new Object[]{this.errorArea});
                throw new XMLScanException(MISSING_ELEMENT + "<sap:Code @area>");
            }

            // Moves from the Code start tag into its content, mirroring the next() used after the
            // Error start tag.
            scanner.next();

            this.errorCode = scanner.getValue();

            // Parsing accepts a code of at most 30 characters; a longer code is rejected.
            if (this.errorCode.length() <= MAX_LENGTH_CODE) {
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                    "<sap:Code> = {0}",
                    new Object[]{this.errorCode});
            } else {
                TRACE.errorT(SIGNATURE,
                    Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE,
                    "<sap:Code> is longer than 30 characters: {0}",
                    new Object[]{this.errorCode});
                throw new XMLScanException(UNEXP_LENGTH + "<sap:Code> = " + this.errorCode);
            }

            // Consumes the code text and requires the closing Code tag next. Otherwise
            // UNEXP_CONTENT is thrown with "<sap:Code>" appended.
            scanner.takeCharacters();
            if (! scanner.takeEndElement(NSURI, "Code")) {
                throw new XMLScanException(UNEXP_CONTENT + "<sap:Code>");
            }

            // Each optional element is tried once, in the order marshal writes them. One that is
            // absent leaves its field unchanged rather than setting it to null.
            if (scanner.takeStartElement(NSURI, "P1")) {
                this.errorParameter1 = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "P1")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:P1>");
                }
            }
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:P1> = {0}",
                new Object[]{this.errorParameter1});

            if (scanner.takeStartElement(NSURI, "P2")) {
                this.errorParameter2 = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "P2")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:P2>");
                }
            }
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:P2> = {0}",
                new Object[]{this.errorParameter2});

            if (scanner.takeStartElement(NSURI, "P3")) {
                this.errorParameter3 = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "P3")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:P3>");
                }
            }
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:P3> = {0}",
                new Object[]{this.errorParameter3});

            if (scanner.takeStartElement(NSURI, "P4")) {
                this.errorParameter4 = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "P4")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:P4>");
                }
            }
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:P4> = {0}",
                new Object[]{this.errorParameter4});

            // AdditionalText is read like the parameters, with no length limit.
            if (scanner.takeStartElement(NSURI, "AdditionalText")) {
                this.additionalErrorText = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "AdditionalText")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:AdditionalText>");
                }
            }
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:AdditionalText> = {0}",
                new Object[]{this.additionalErrorText});

            // atStartElement again, so that the namespace attribute can be read before next()
            // steps into the text.
            if (scanner.atStartElement(NSURI, "ApplicationFaultMessage")) {
                XMLScanner.AttributeSet faultAttr = scanner.getAttributes();
                for (int ai = 0; ai < faultAttr.size(); ai++) {
                    arnsuri = faultAttr.getNSURI(ai);
                    arlcname = faultAttr.getLCName(ai);
                    arvalue = faultAttr.getValue(ai);
                    // Like area, namespace is recognised when unqualified or in NSURI, and
                    // attributes with other names are skipped.
                    if ((arnsuri.equals("") || arnsuri.equals(NSURI)) && arlcname.equals("namespace")) {
                        this.applicationFaultMessageNamespace = arvalue;
                        // Parsing rejects a fault namespace longer than 255 characters, whereas
                        // marshal truncates overlong namespaces to 255.
                        if (this.applicationFaultMessageNamespace.length() > MAX_LENGTH_FAULT_NS ) {
                            TRACE.errorT(SIGNATURE,
                                Categories.XI_SDK,
                                "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                            TRACE.errorT(SIGNATURE,
                                "<sap:ApplicationFaultMessageNamespace> is longer than 255" +
                                "characters: {0}",
                                new Object[]{this.applicationFaultMessageNamespace});
                            throw new XMLScanException(UNEXP_LENGTH + "<sap:ApplicationFaultMessageNamespace> = " +
                                this.applicationFaultMessageNamespace);
                        }
                    }
                }
                scanner.next();

                // The message text is stored without a length check, so a message longer than
                // MAX_LENGTH_FAULT is accepted here even though marshal would cut it to 120
                // characters.
                this.applicationFaultMessage = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "ApplicationFaultMessage")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:ApplicationFaultMessage>");
                }
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                    "<sap:ApplicationFaultMessage> = {0}",
                    new Object[]{this.applicationFaultMessage});
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                    "@ApplicationFaultMessageNamespace = {0}",
                    new Object[]{this.applicationFaultMessageNamespace});
            }

            // Stack is the last optional child and is read like the parameters.
            if (scanner.takeStartElement(NSURI, "Stack")) {
                this.errorStack = scanner.getValue();
                scanner.takeCharacters();
                if (! scanner.takeEndElement(NSURI, "Stack")) {
                    throw new XMLScanException(UNEXP_CONTENT + "<sap:Stack>");
                }
            }
            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:Stack> = {0}",
                new Object[]{this.errorStack});

            TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE,
                "<sap:Error> --- closing root element");
            // After the last optional child, the closing Error tag must follow. Any element that
            // none of the calls above took is still in place, which causes UNEXP_CONTENT_END.
            if (! scanner.takeEndElement(NSURI, LCNAME)) {
                TRACE.errorT(SIGNATURE,
                    Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Error>: cannot close the root element");
                throw new XMLScanException(UNEXP_CONTENT_END);
            }
        } else {
            // mandatory
            TRACE.errorT(SIGNATURE,
                Categories.XI_SDK,
                "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            // Reached when the element after Category is not Code. Code is mandatory, and nothing
            // after it is parsed.
            TRACE.errorT(SIGNATURE, "<sap:Code> = {0}", new Object[]{this.errorCode});
            throw new XMLScanException(MISSING_ELEMENT + "<sap:Code>");
        }


        // Exit is traced only on success. Every failure above leaves by exception, possibly after
        // some fields have already been overwritten from the input.
        TRACE.exiting("unmarshal(XMLScanner)");
    }
}
