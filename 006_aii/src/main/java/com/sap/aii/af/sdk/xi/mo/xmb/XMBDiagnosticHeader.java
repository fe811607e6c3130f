package com.sap.aii.af.sdk.xi.mo.xmb;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.ItemObject;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.Logging;
import com.sap.aii.af.sdk.xi.util.TraceLevel;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.sdk.xi.util.XMLScanner;
import com.sap.aii.af.sdk.xi.util.XMLWriter;

import java.io.IOException;

/**
 * <code>XMBDiagnosticHeader</code> is a SAP extension of SOAP 1.1. It implements a SOAP header block containing
 * diagnostic information defined by the control parameters {@link TraceLevel}, and {@link Logging}.
 * 
 */
public class XMBDiagnosticHeader extends ItemObject
{
    private static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/mo/xmb/XMBDiagnosticHeader.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private static final String MISSING_ELEMENT = "Missing mandatory element <sap:Diagnostic>";
    private static final String UNEXP_CONTENT = "Unexpected content in element <sap:Diagnostic>";
    private static final String UNEXP_CONTENT_END = "Unexpected content before end element <sap:Diagnostic>";

    /**
     * namespace URI of the diagnostic header
     */
    public static final String NSURI = "http://sap.com/xi/XI/Message/30";

    /**
     * local name of the diagnostic header
     */
    public static final String LCNAME = "Diagnostic";
    
    /**
     * mandatory. the level of runtime traces
     */
    private String traceLevel;

    /**
     * mandatory. the logging setting
     */
    private String logging;

    /**
     * <code>setTraceLevel</code> is used to set a control element defining the level of traces.
     * 
     * @param traceLevel
     *            define the required trace level
     */
    public void setTraceLevel(String traceLevel)
    {
        final String SIGNATURE = "setTraceLevel(String)";
        TRACE.entering(SIGNATURE, new Object[] { traceLevel });
        // The value is stored as given, without validation. It is checked against TraceLevel only
        // when marshal runs.
        this.traceLevel = traceLevel;
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "TraceLevel: {0}", new Object[] { traceLevel });
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <code>getTraceLevel</code> retrieves the control element defining the level of traces.
     * 
     * @return The level of traces as set by calling <code>setTraceLevel</code>
     */
    public String getTraceLevel()
    {
        final String SIGNATURE = "getTraceLevel()";
        TRACE.entering(SIGNATURE, new Object[0]);
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "TraceLevel: {0}", new Object[] { traceLevel });
        TRACE.exiting(SIGNATURE, traceLevel);
        return traceLevel;
    }

    /**
     * 
     * <code>setLogging</code> is used to set a control element defining the logging.
     * 
     * @param logging
     *            set the logging value
     */
    public void setLogging(String logging)
    {
        final String SIGNATURE = "setLogging(String)";
        TRACE.entering(SIGNATURE, new Object[] { logging });
        // The value is stored as given, with no check. An invalid or null logging value is
        // reported only by marshal.
        this.logging = logging;

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Logging: {0}", new Object[] { logging });
        TRACE.exiting(SIGNATURE);
    }

    /**
     * 
     * <code>getLogging</code> retrieves the control element defining the logging.
     * 
     * @return The logging value previously set by calling <code>setLogging</code>
     */
    public String getLogging()
    {
        final String SIGNATURE = "getLogging()";
        TRACE.entering(SIGNATURE, new Object[0]);

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "Logging: {0}", new Object[] { logging });

        TRACE.exiting(SIGNATURE, logging);
        return logging;
    }

    /**
     * <code>marshal</code> renders the diagnostic settings information. The diagnostic settings in the
     * <code>sap:Diagnostic</code> element are represented by a {@link TraceLevel} value written to
     * <code>sap:TraceLevel</code> and a {@link Logging} value written to <code>sap:Logging</code>, both validated
     * against valid values.
     * 
     * @param w
     *            writes the rendered diagnostic information set by {@link #setTraceLevel(String)} and
     *            {@link #setLogging(String)}
     * @exception IOException
     *                This exception is thrown if <code>w</code> could not be written, if mustUnderstand is
     *                <code>false</code>, or if {@link #getTraceLevel()} or {@link #getLogging()} returns
     *                <code>null</code> or an illegal value.
     */
    @Override
    public void marshal(XMLWriter w) throws IOException
    {
        final String SIGNATURE = "marshal(XMLWriter)";
        TRACE.entering(SIGNATURE, new Object[] { w });
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "namespace URI = {0}, local name = {1}", new Object[] { NSURI,
                LCNAME });

        // bind the SOAP envelope namespace; declare it with prefix "SOAP" if not yet bound
        String soapprefix = w.mapNamespaceURIToPrefix("http://schemas.xmlsoap.org/soap/envelope/");
        boolean soapnsdecl = false;
        if (soapprefix == null)
        {
            soapprefix = "SOAP";
            soapnsdecl = true;
        }
        // An empty prefix means the namespace is the default one, so names are written without a
        // colon. For example, "" gives "mustUnderstand", while "SOAP" gives "SOAP:mustUnderstand".
        String soappf = soapprefix.length() > 0 ? soapprefix + ":" : soapprefix;

        // start with "sap" if not already bound
        String xmbprefix = w.mapNamespaceURIToPrefix(NSURI);
        boolean xmbnsdecl = false;
        if (xmbprefix == null)
        {
            xmbprefix = "sap";
            xmbnsdecl = true;
        }
        String xmbpf = xmbprefix.length() > 0 ? xmbprefix + ":" : xmbprefix;

        // render root element
        w.startElement(xmbpf + LCNAME);
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Diagnostic> --- opening root element");

        // declare required namespaces
        if (soapnsdecl)
        {
            // Namespace declarations must be written right after startElement and before any child
            // element, while the start tag is still open. An empty prefix declares the default
            // namespace with a plain xmlns attribute.
            w.attribute(soapprefix.length() > 0 ? "xmlns:" + soapprefix : "xmlns",
                    "http://schemas.xmlsoap.org/soap/envelope/");
        }
        if (xmbnsdecl)
        {
            w.attribute(xmbprefix.length() > 0 ? "xmlns:" + xmbprefix : "xmlns", NSURI);
        }

        // render mustUnderstand attribute; it must not be 'false'
        if (mustUnderstand)
        {
            w.attribute(soappf + "mustUnderstand", "1");
        }
        else
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "@mustUnderstand: attribute must not be 'false'");
            throw new IOException("mustUnderstand must not be 'false'");
        }

        // Reached only when mustUnderstand is true, because the false case has already thrown.
        TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_RENDER, "@mustUnderstand = {0}",
                new Object[] { new Boolean(mustUnderstand) });

        // render mandatory trace level element
        if (traceLevel != null)
        {
            // simple check for correct trace level values
            try
            {
                // valueOf is used only as a check that the value is known, and its result is
                // discarded. The raw string is written as given. The check runs before any
                // TraceLevel output, so an illegal value leaves no partial child element.
                TraceLevel.valueOf(traceLevel);
                w.startElement(xmbpf + "TraceLevel");
                w.characters(traceLevel);
                w.endElement(xmbpf + "TraceLevel");
            }
            catch (IllegalArgumentException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:TraceLevel> has an illegal value: {0}", new Object[] { traceLevel });
                throw new IOException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:TraceLevel> "
                        + e.getMessage());
            }
        }
        else
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:TraceLevel> = {0}", new Object[] { traceLevel });
            throw new IOException(MISSING_ELEMENT + "<sap:TraceLevel>");
        }
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:TraceLevel> = {0}", new Object[] { traceLevel });

        // render mandatory logging element
        if (logging != null)
        {
            // simple check for correct logging values
            try
            {
                // The Logging value is checked the same way as TraceLevel: it must be a valid
                // Logging name or marshal fails. Because the null case is handled by the else
                // branch, valueOf never sees null here.
                Logging.valueOf(logging);
                w.startElement(xmbpf + "Logging");
                w.characters(logging);
                w.endElement(xmbpf + "Logging");
            }
            catch (IllegalArgumentException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Logging> has an illegal value: {0}", new Object[] { logging });
                throw new IOException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:Logging> "
                        + e.getMessage());
            }
        }
        else
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during rendering an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Logging> = {0}", new Object[] { logging });
            throw new IOException(MISSING_ELEMENT + "<sap:Logging>");
        }
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Logging> = {0}", new Object[] { logging });

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Diagnostic> --- closing root element");
        w.endElement(xmbpf + LCNAME);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <code>unmarshal</code> parses the diagnostic settings information. The diagnostic settings in the
     * <code>sap:Diagnostic</code> element are validated against valid values for {@link TraceLevel} and
     * {@link Logging}.
     * 
     * @param iter
     *            provides the diagnostic information for the {@link #setTraceLevel(String)}, and
     *            {@link #setLogging(String)}
     * @exception XMLScanException
     *                This exception is thrown if the scanner position does not represent a start of element
     *                <code>sap:Diagnostic</code>, if "TraceLevel" or "Logging" is missing or has an invalid value, or
     *                if unexpected content is found.
     */
    @Override
    public void unmarshal(XMLScanner iter) throws XMLScanException
    {
        final String SIGNATURE = "unmarshal(XMLScanner)";
        TRACE.entering(SIGNATURE, new Object[] { iter });
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "namespace URI = {0}, local name = {1}", new Object[] { NSURI,
                LCNAME });

        // The scanner must already be positioned on the start of sap:Diagnostic. The caller is
        // responsible for moving it there.
        if (!iter.atStartElement(NSURI, LCNAME))
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Diagnostic> --- cannot open root element");
            throw new XMLScanException("scanner not at start element <sap:Diagnostic>");
        }
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Diagnostic> --- opening root element");

        // get and evaluate known attributes in known namespaces
        XMLScanner.AttributeSet attrs = iter.getAttributes();
        for (int ai = 0; ai < attrs.size(); ++ai)
        {
            String ansuri = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue = attrs.getValue(ai);

            // Only attributes in the SOAP envelope namespace are looked at. The first two tests
            // never reject anything the third test accepts, so attributes without a namespace or
            // in the sap namespace are ignored. Any other attribute is skipped without error.
            if (!ansuri.equals("") && !ansuri.equals(NSURI)
                    && ansuri.equals("http://schemas.xmlsoap.org/soap/envelope/"))
            {
                // The mustUnderstand attribute counts as true for "1" or a case-insensitive
                // "true". Any other value sets it false. If the attribute is absent, the inherited
                // value is left as it is.
                if (alcname.equals("mustUnderstand"))
                    mustUnderstand = avalue.equals("1") || avalue.equalsIgnoreCase("true");
                TRACE.debugT(SIGNATURE, Categories.ERROR_HEADER_PARSE, "@mustUnderstand = {0}",
                        new Object[] { new Boolean(mustUnderstand) });
            }
        }

        // On parsing, a false mustUnderstand only logs a warning and parsing goes on. Marshal,
        // however, refuses to write a false value, so such a header can be read but cannot be
        // written back.
        if (!mustUnderstand)
        {
            TRACE.warningT(SIGNATURE, Categories.ERROR_HEADER_PARSE, "<sap:Error SOAP:mustUnderstand='false'>");
        }

        // Advance past the Diagnostic start tag, so that the first child can be matched.
        // TraceLevel must come before Logging, and no other child is allowed between them or after
        // them.
        iter.next();

        // parse mandatory TraceLevel element
        if (iter.takeStartElement(NSURI, "TraceLevel"))
        {
            // The TraceLevel value is checked here, before the character content is consumed, so
            // an unknown value fails the parse even when the closing tag is well formed. A valueOf
            // call with a null value throws NullPointerException, which this block does not catch,
            // unlike the Logging block below.
            traceLevel = iter.getValue();
            try
            {
                // simple valid value check
                TraceLevel.valueOf(traceLevel);
            }
            catch (IllegalArgumentException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:TraceLevel> has an illegal value: {0}", new Object[] { traceLevel });
                throw new XMLScanException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:TraceLevel>: "
                        + e.getMessage());
            }
            // Skip the text content of TraceLevel that getValue already read, so that the end tag
            // is the next item.
            iter.takeCharacters();
            if (!iter.takeEndElement(NSURI, "TraceLevel"))
            {
                throw new XMLScanException(UNEXP_CONTENT + "<sap:Diagnostic><sap:TraceLevel>");
            }
        }
        else
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "Missing mandatory element <sap:Diagnostic><sap:TraceLevel> = {0}",
                    new Object[] { traceLevel });
            throw new XMLScanException(MISSING_ELEMENT + "<sap:TraceLevel>");
        }

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:TraceLevel> = {0}", new Object[] { traceLevel });

        // parse mandatory Logging element
        if (iter.takeStartElement(NSURI, "Logging"))
        {
            // The NullPointerException handler below covers a null value from getValue. It turns
            // that case into an XMLScanException instead of an unchecked failure.
            logging = iter.getValue();
            try
            {
                // simple logging values check
                Logging.valueOf(logging);
            }
            catch (IllegalArgumentException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Logging> has an illegal value: {0}", new Object[] { logging });
                throw new XMLScanException("Caught an IllegalArgumentException in <sap:Diagnostic><sap:Logging>: "
                        + e.getMessage());
            }
            catch (NullPointerException n)
            {
                TRACE.catching(SIGNATURE, n);
                TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                        "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
                TRACE.errorT(SIGNATURE, "<sap:Logging> has an illegal value: {0}", new Object[] { logging });
                throw new XMLScanException("Caught an NullPointerException in <sap:Diagnostic><sap:Logging>: "
                        + n.getMessage());
            }
            iter.takeCharacters();
            if (!iter.takeEndElement(NSURI, "Logging"))
            {
                throw new XMLScanException(UNEXP_CONTENT + "<sap:Diagnostic><sap:Logging>");
            }
        }
        else
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "Missing mandatory element <sap:Diagnostic><sap:Logging> = {0}",
                    new Object[] { logging });
            throw new XMLScanException(MISSING_ELEMENT + "<sap:Logging>");
        }

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Logging> = {0}", new Object[] { logging });

        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "<sap:Diagnostic> --- closing root element");
        // Any content left after Logging, such as an extra child element, makes the end tag fail
        // to match and rejects the whole header.
        if (!iter.takeEndElement(NSURI, LCNAME))
        {
            TRACE.errorT(SIGNATURE, Categories.XI_SDK,
                    "The SAP XI Adapter Framework Messaging Service caught an exception during parsing an XML Message. Details can be found in the trace file for Location com.sap.aii.af.sdk.xi.mo.xmb. Action: Please contact SAP Support and provide the trace file.");
            TRACE.errorT(SIGNATURE, "<sap:Diagnostic>: cannot close the root element");
            throw new XMLScanException(UNEXP_CONTENT_END);
        }
    }
}
