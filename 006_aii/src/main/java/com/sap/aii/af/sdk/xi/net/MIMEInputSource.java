package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.HTTPTrace;
import com.sap.aii.af.sdk.xi.util.RecordableInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

//////////////////////////////////////////////////////////////////////////////
// class MIMEInputSource
//////////////////////////////////////////////////////////////////////////////

/**
 * Provides input methods for XI Messages in order to transform them into the internal representation, the
 * Message object.
 * <P>
 * The input into this class depends on the methods used to access it: see {@link #parse(URLConnection) parse(URLConnection)}.
 * The content type of the input is decoded and conversions are applied according to that content type.
 * The input can be SOAPandMIME (SOAP with attachments) according to the content type and the method of invocation.
 */

public class MIMEInputSource
{
    /**
    * Source code version information string.
    */
    public static final String VERSION_ID = "$Id: com/sap/aii/af/sdk/xi/net/MIMEInputSource.java $";


    private static final Trace TRACE = new Trace(VERSION_ID);

    protected static final String SOAP11_NSURI = "http://schemas.xmlsoap.org/soap/envelope/";
    protected static final String SOAP12_NSURI = "http://www.w3.org/2003/05/soap-envelope";
    protected static final String XMLNS_NSURI  = "http://www.w3.org/2000/xmlns/";
    protected static final String SOAP_PREFIX  = "SOAP";

    /**
     * 0 until a SOAP version is determined. 1 selects SOAP 1.1 and 2 selects SOAP 1.2.
     */
    protected int          soapversion = 0;

    /**
    * Content length in the HTTP header.
    */
    protected int          clength     = -1;
    /**
    * Content description in the HTTP header.
    */
    protected String       cdescription = null;
    /**
    * Content disposition in the HTTP header.
    */
    protected String       cdisposition = null;
    /**
    * Content id in the HTTP header.
    */
    protected String       cid          = null;
    /**
    * Content transfer encoding in the HTTP header.
    */
    protected String       ctransferencoding = null;
    /**
    * Content encoding in the HTTP header.
    */
    protected String       cencoding    = null;
    /**
    * Content MIME type in the HTTP header.
    */
    protected String       ctype       = "text/plain";
    /**
    * MIME multipart boundary in a MIME multipart content type.
    */
    protected Binary       mboundary   = null;
    /**
    * MIME type parameter in a MIME multipart content type.
    */
    protected String       mtype       = null;
    /**
    * MIME multipart start parameter value in a MIME multipart content type.
    */
    protected String       mstart      = null;
    /**
    * The message context with parsed headers and document parts.
    */
    protected MessageContext mc;
    /**
    * The resulting Message object.
    */
    protected Message        mo;
    /**
     * shall the root document be treated as a SOAP-encoded document
     * or can a root document of arbitrary content type be attached.
     */
    protected boolean      nosoappart;
    /**
     * Whether leading and trailing whitespace of the SOAP part is cut off before it is parsed.
     */
    protected boolean      trimWhiteSpaces;
    /**
     * Whether parts after the SOAP part are kept as whole MIME parts (headers and body) instead of
     * their decoded body.
     */
    protected boolean      multipartAttachment;
    /**
     * HTTP trace of the response being parsed, with its status line; null if not tracing.
     */
    protected HTTPTrace    httpTrace;
    protected String       httpStatusLine;
    /**
     * Records the bytes read by parse(InputStream) while an HTTP trace is set.
     */
    protected RecordableInputStream recin;


    //////////////////////////////////////////////////////////////////////////
    // Interface
    //////////////////////////////////////////////////////////////////////////

    /**
    * Returns the SOAP version.
    *
    * @return The SOAP version as its current status (initially 0)
    */
    public int getSOAPVersion()
    {
		return this.soapversion;
    }

	public void setNoSOAPPart(boolean nosoappart) {
		this.nosoappart = nosoappart;
	}

    /**
     * Sets whether leading and trailing whitespace of the SOAP part is trimmed before parsing.
     */
    public void setTrimWhiteSpaces(boolean trimWhiteSpaces) {
        this.trimWhiteSpaces = trimWhiteSpaces;
    }

    /**
     * Sets whether the parts following the SOAP part are attached as complete MIME parts.
     */
    public void setMultipartAttachment(boolean multipartAttachment) {
        this.multipartAttachment = multipartAttachment;
    }

    /**
     * Traces the response read by the next parse(InputStream) to the given HTTP trace, headed by
     * the HTTP status line.
     */
    public void setHTTPTrace(HTTPTrace httpTrace, String statusline) {
        this.httpTrace = httpTrace;
        this.httpStatusLine = statusline;
    }

    /**
     * Writes what was read of a response that could not be parsed to the HTTP trace.
     */
    public void traceErrorHTTPResponse() {
        traceHTTPResponse();
    }

    private void traceHTTPResponse() {
        if (httpTrace == null || recin == null) {
            return;
        }
        if (httpStatusLine != null) {
            httpTrace.traceHeaders(httpStatusLine);
        }
        httpTrace.trace(recin);
        // Recording stops once traced, so further reads through recin are not buffered.
        recin.setRecording(false);
    }

    //////////////////////////////////////////////////////////////////////////
    // Access Input
    //////////////////////////////////////////////////////////////////////////

    /**
     * Starts a new parse: sets mo to a new empty Message, mc to a new context around it, and
     * clears cid.
     */
    protected void newMessage()
    {
        mo = new Message();
        mc = new MessageContext(mo);
        cid = null;
    }

    /*
    * Access input from a stream; the MIME headers and the body are both read from the stream.
    *
    * @param in        The stream to read from.
    * @return          The message context read.
    * @exception java.io.IOException Upon errors.
    */
    public MessageContext parse(InputStream in) throws IOException
    {
        final String SIGNATURE = "parse(InputStream)";
        TRACE.entering(SIGNATURE, new Object[] { in });
        try
        {
            newMessage();
            // -1 means the length is unknown and the body is read to end of stream. A stale length
            // from an earlier parse must not limit this one.
            clength = -1;

			if (nosoappart) mo.setNoSOAPPart(nosoappart);

            // The stream is wrapped before the MIMEReader is built so that header bytes are
            // recorded too.
            if (httpTrace != null) {
                recin = new RecordableInputStream(in);
                recin.setRecording(true);
                in = recin;
            }
            MIMEReader mreader = new MIMEReader(in);
            readHeader(mreader);
            // A Content-Length of 0 skips the body, so the message is returned without a root
            // document.
            if(clength != 0)
                readBody(mreader);
            // This runs only after a successful parse. After a failure, callers can write what was
            // read so far with traceErrorHTTPResponse.
            traceHTTPResponse();
            TRACE.exiting(SIGNATURE);
            return mc;
        }
        catch(OutOfMemoryError e)
        {
            String error = "Unable to eat more bytes";
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, error);
		    throw new java.io.IOException(error);
        }
    }

    /*
    * Access input with the headers given in a map; the body is read from the stream.
    *
    * @param map       The headers.
    * @param in        The stream to read from.
    * @return          The message context read.
    * @exception java.io.IOException Upon errors.
    */
    public MessageContext parse(Map map, InputStream in) throws IOException
    {
        final String SIGNATURE = "parse(Map,InputStream)";
        TRACE.entering(SIGNATURE, new Object[] { map, in });
        try
        {
            newMessage();
            clength = -1;

			if (nosoappart) mo.setNoSOAPPart(nosoappart);
			
            readHeader(map);
            MIMEReader mreader = new MIMEReader(in);
            if(clength != 0)
                readBody(mreader);
            TRACE.exiting(SIGNATURE);
            return mc;
        }
        catch(OutOfMemoryError e)
        {
            String error = "Unable to eat more bytes";
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, error);
		    throw new java.io.IOException(error);
        }
    }

    /*
    * Access input at a given HTTP connection; data is parsed and content type decoded.
    * Content-length is used if available and data is parsed according to the content-type:
    * - <code>multipart/*</code>: the data is parsed as MIME multipart entities
    *      and the first body part is taken as the SOAP-envelope.
    * - <code>text/xml</code>, <code>application/xml</code>, <code>application/soap+xml</code>:
    *      the data is parsed as SOAP-envelope
    * The transfer-encoding and content-encoding are considered in order to decode the bytes content.
    * If the connection reports an error, the HTTP error stream is read instead.
    *
    * @param con       The HTTP connection
    * @return          The message context read.
    * @exception java.io.IOException Upon errors.
    */
    public MessageContext parse(URLConnection con) throws IOException
    {
        final String SIGNATURE = "parse(URLConnection)";
        TRACE.entering(SIGNATURE, new Object[] { con });
        try
        {
            newMessage();

            // No reset of clength is needed here, because readHeader(URLConnection) always sets it
            // from getContentLength, which returns -1 when the length is unknown.
            readHeader(con);
            InputStream in = null;
            try {
			    in = con.getInputStream();
            } catch (IOException e) {
                if(con instanceof HttpURLConnection)
                    in = ((HttpURLConnection)con).getErrorStream();
                if(in == null)
                    throw e;
            }
            MIMEReader mreader = new MIMEReader(in);
            if(clength != 0)
                readBody(mreader);
            TRACE.exiting(SIGNATURE);
            return mc;
        }
        catch(OutOfMemoryError e)
        {
            String error = "Unable to eat more bytes";
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, error);
		    throw new java.io.IOException(error);
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Parsing methods
    //////////////////////////////////////////////////////////////////////////

    /*
     * Read header lines from the MIME reader up to the first empty line.
    */
    protected void readHeader(final MIMEReader mreader) throws IOException
    {
        final String SIGNATURE = "readHeader(MIMEReader)";

        while(true)
        {
            String line = mreader.readHeaderLine(true);
            if(line == null || line.length() == 0)
                break;
            // header is key-value line, +parameters may follow after ";"
            // e.g. "Content-Type: multipart/related; boundary=part1"
            int mpos = line.indexOf(':');
            if(mpos < 0)
                throw new IOException("invalid syntax in MIME header: " + line);
            final String headername  = line.substring(0, mpos).trim();
            final String headervalue = line.substring(mpos + 1).trim();
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading header: (" + headername + ',' + headervalue + ')');
            // MIME-Version is accepted and dropped.
            if(headername.equalsIgnoreCase("MIME-VERSION")) {
            } else if (headername.equalsIgnoreCase("CONTENT-TYPE")) {
                ctype = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else if(headername.equalsIgnoreCase("CONTENT-LENGTH")) {
                try {
                    // An unparsable value leaves clength unchanged (-1 after the reset in parse),
                    // so the body is read to end of stream.
                    clength = Integer.parseInt(headervalue);
                } catch(NumberFormatException el) {
                // ignore parse failure
                }
            } else if(headername.equalsIgnoreCase("CONTENT-DESCRIPTION")) {
                cdescription = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else if(headername.equalsIgnoreCase("CONTENT-DISPOSITION")) {
                cdisposition = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else if(headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
                ctransferencoding = headervalue;
            } else if (headername.equalsIgnoreCase("CONTENT-ENCODING")) {
                cencoding = headervalue;
            } else if(headername.equalsIgnoreCase("CONTENT-ID")) {
                cid = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else { // other headers, add to protocol headers
                mc.addAttribute(headername, headervalue, 0); // add to context
            }
        }
    }

    /*
    * Read header from parsed HTTP headers.
    */
    protected void readHeader(final Map map)
    {
        final String SIGNATURE = "readHeader(Map)";

        for (Iterator it = map.keySet().iterator(); it.hasNext();) {

            String headername = (String) it.next();
            String headervalue = (String) map.get(headername);

            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
                    "reading header: (" +
                    headername +
                    ',' +
                    headervalue +
                    ')');

            if (headername.equalsIgnoreCase("MIME-VERSION"))
            	{
            	} 
            else if (headername.equalsIgnoreCase("CONTENT-TYPE"))
            	{
                ctype = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
                } 
            else if (headername.equalsIgnoreCase("CONTENT-LENGTH"))
            	{
                try {
                    clength = Integer.parseInt(headervalue);
                    } 
                catch (NumberFormatException el)
                	{
                	// ignore parse failure
                    }
                } 
            else if (headername.equalsIgnoreCase("CONTENT-DESCRIPTION"))
            	{
                cdescription = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
                } 
            else if (headername.equalsIgnoreCase("CONTENT-DISPOSITION"))
            	{
                cdisposition = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
                } 
            else if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING"))
            	{
                ctransferencoding = headervalue;
                } 
            else if (headername.equalsIgnoreCase("CONTENT-ENCODING"))
            	{
                cencoding = headervalue;
                } 
            else if (headername.equalsIgnoreCase("CONTENT-ID"))
            	{
                cid = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
                } 
            else
            	{
                // other headers, add to protocol headers
                mc.addAttribute(headername, headervalue, 0); // add to context
                }
            }
    }


    /*
    * Read header from parsed HTTP headers.
    */
    protected void readHeader(final URLConnection con)
    {
        final String SIGNATURE = "readHeader(URLConnection)";
        ctype = con.getContentType();
		// The attribute is stored before the default is applied, so it can be null while ctype
		// falls back to text/plain.
		mc.setAttribute("Content-Type",ctype, 0); // add to context
        if (ctype == null)
            ctype = "text/plain";
        clength = con.getContentLength();
        if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "request header: content-type=" + ctype + "; contentl-length=" + clength);

        // The loop starts at 1 because index 0 of an HTTP connection holds the status line, which
        // has no key. It stops at the first null key.
        int i = 1;
        while(true)
        {
            String headername = con.getHeaderFieldKey(i);
            if(headername == null)
                break;
            String headervalue = con.getHeaderField(i);
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading header: (" + headername + ',' + headervalue + ')');
            if(headername.equalsIgnoreCase("MIME-VERSION")) {
            } else if(headername.equalsIgnoreCase("CONTENT-DESCRIPTION")) {
                cdescription = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else if(headername.equalsIgnoreCase("CONTENT-DISPOSITION")) {
                cdisposition = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else if(headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
                ctransferencoding = headervalue;
            } else if (headername.equalsIgnoreCase("CONTENT-ENCODING")) {
                cencoding = headervalue;
            } else if(headername.equalsIgnoreCase("CONTENT-ID")) {
                cid = headervalue;
                mc.setAttribute(headername, headervalue, 0); // add to context
            } else { // other headers, add to protocol headers
                // Content-Type and Content-Length have no case in this loop, so they also land
                // here as protocol headers.
                mc.addAttribute(headername, headervalue, 0); // add to context
            }
            i++;
        }
    }

    //////////////////////////////////////////////////////////////////////////
    // Parsing
    //////////////////////////////////////////////////////////////////////////

    /*
     * Read body from parsed HTTP content.
    */
    protected void readBody(final MIMEReader mreader) throws IOException
    {
        final String SIGNATURE = "readBody(MIMEReader)";

        Vector ctypeparams  = decodeContentType(ctype);
        // The main type is upper-cased so that the comparisons below ignore case.
        String ctypemain = ((String)ctypeparams.elementAt(0)).toUpperCase();
        if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "mime type: " + ctypemain);

        if(ctypemain.startsWith("MULTIPART"))
        {
            decodeMultipartParams(ctypeparams);
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "mime multipart params: " + mboundary + "; " + mtype + "; " + mstart);
            // A non-identity encoding on a multipart body is only warned about. It is still
            // decoded below, before the body is split into parts.
            if(ctransferencoding != null && !ctransferencoding.equalsIgnoreCase("7BIT") && !ctransferencoding.equalsIgnoreCase("8BIT") && !ctransferencoding.equalsIgnoreCase("BINARY"))
                TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "inconsistent content-transfer-encoding for multipart: " + ctransferencoding);
            // read all body part at once
            Binary bblock = mreader.readContent(clength);
            int breadtotal = bblock.length();
            if(TRACE.beLogged(Trace.SEVERITY_INFO))
                TRACE.infoT(SIGNATURE, "clen={0}; readtotal={1}", new Object[]{ Integer.toString(clength), Integer.toString(breadtotal) });
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, breadtotal + " bytes read");
            if(clength > 0 && breadtotal != clength)
                TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, breadtotal + " bytes read, inconsistent content length given: " + clength);
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading body " + (bblock.length() < DEBUG_BLOCK_SIZE ? bblock.toString() : bblock.substring(0, DEBUG_BLOCK_SIZE/2).toString() + " ... " + bblock.substring(bblock.length() - DEBUG_BLOCK_SIZE/2)));
            if (ctransferencoding != null || cencoding != null) {
                bblock = decodeContent(bblock, ctransferencoding, cencoding);
            }
            decodeParts(bblock, mo);
        }
        else if(nosoappart || ctypemain.equals("TEXT/XML") || ctypemain.equals("APPLICATION/XML") || ctypemain.equals("APPLICATION/SOAP+XML"))
        {
            Binary bentity = mreader.readContent(clength);
            int breadtotal = bentity.length();
            if(TRACE.beLogged(Trace.SEVERITY_INFO))
                TRACE.infoT(SIGNATURE, "clen={0}; readtotal={1}", new Object[]{ Integer.toString(clength), Integer.toString(breadtotal) });
            // Unlike the multipart branch, only a short read is reported here.
            if(clength > 0 && breadtotal < clength)
                TRACE.warningT(SIGNATURE, PublicCategories.XI_SDK, "inconsistent content length given: " + clength);
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading body " + (bentity.length() < DEBUG_BLOCK_SIZE ? bentity.toString() : bentity.substring(0, DEBUG_BLOCK_SIZE/2).toString() + " ... " + bentity.substring(bentity.length() - DEBUG_BLOCK_SIZE/2)));

            if (ctransferencoding != null || cencoding != null) {
                bentity = decodeContent(bentity, ctransferencoding, cencoding);
            }
            decodePart(bentity, mo);
        }
        else
            throw new IOException("invalid content type for SOAP: " + ctypemain);
    }

    protected Binary decodeContent(Binary entity, String ctenc, String cenc) throws IOException {
    	
        final String SIGNATURE = "decodeContent(Binary,String,String)";

        // Transfer encoding is removed first because it is the outer layer over any compression.
        // 7bit, 8bit and binary pass through unchanged.
        if (ctenc != null && (ctenc.equalsIgnoreCase("BASE64") || ctenc.equalsIgnoreCase("QUOTED-PRINTABLE"))) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "decoding content-transfer-encoding " + ctenc);
            entity = new Binary(entity, ctenc);
        }
        if (cenc != null) {
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "decoding content-encoding " + cenc);
            InputStream zin = new BinaryBufferInputStream(entity);
            byte[] zinbuf = new byte[DEBUG_BLOCK_SIZE];
            BinaryBufferOutputStream zout = new BinaryBufferOutputStream();

            // gzip, x-gzip and deflate are inflated. Any other content encoding is copied through
            // the loop below unchanged.
            if (cenc.equalsIgnoreCase("GZIP") || cenc.equalsIgnoreCase("X-GZIP")) {
                zin = new GZIPInputStream(zin);
            } else if (cenc.equalsIgnoreCase("DEFLATE")) {
                zin = new InflaterInputStream(zin);
            }

            int zlen;
            while ((zlen = zin.read(zinbuf)) >= 0) {
                zout.write(zinbuf, 0, zlen);
            }
            entity = zout.toBinary();
        }
        return entity;
    }

    /*
     * Decode the content type header.
     */
    protected static Vector decodeContentType(final String ctype)
    {
        final String SIGNATURE = "decodeContentType(String)";
        Vector ctypeparams = new Vector();
        // "multipart/related; boundary=b; type=text/xml" gives ["multipart/related", "boundary=b",
        // "type=text/xml"]. A trailing ';' adds an empty element. A ';' at position 0 leaves the
        // whole string as one element.
        int dpos1 = ctype.indexOf(';');
        int dposend = ctype.length();
        if(dpos1 > 0)
        {
            ctypeparams.addElement(ctype.substring(0, dpos1++).trim());
            do {
                int dpos2 = ctype.indexOf(';', dpos1);
                if(dpos2 < 0)
                    dpos2 = dposend;
                String ctypeparam = ctype.substring(dpos1, dpos2).trim();
                ctypeparams.addElement(ctypeparam);
                dpos1 = dpos2 + 1;
            } while(dpos1 <= dposend);
        }
        else
            ctypeparams.addElement(ctype);
        // trace output
        if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            StringBuffer tmpbuf = new StringBuffer();
            tmpbuf.append((String)ctypeparams.firstElement());
            tmpbuf.append("; (");
            for(int i=1; i<ctypeparams.size(); i++)
            {
                tmpbuf.append((String)ctypeparams.elementAt(i));
                tmpbuf.append("); ");
            }
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "decoding content-type as " + tmpbuf.toString());
        }
        return ctypeparams;
    }

    /*
     * Decode the charset parameter of a content type header.
     */
    protected static String decodeCharset(final Vector params)
    {
        final String SIGNATURE = "decodeContentType(String)";
        
        String charset = null;

        // Starts at 0, unlike decodeMultipartParams. The main type has no '=' and so only matches
        // if it is literally "charset". The last charset parameter wins, and null means none was
        // given.
        for(int i=0; i<params.size(); i++)
        {
            final String param = (String)params.elementAt(i);
            int dpos = param.indexOf('=');
            final String paramname  = (dpos > 0 ? param.substring(0, dpos) : param).trim();
            final String paramvalue = decodeParamValue(dpos > 0 ? param.substring(dpos+1) : "");
            // known dictionary values
            if(paramname.equalsIgnoreCase("CHARSET"))
                charset = paramvalue;
        }

        if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "decoded charset=" + charset);
        return charset;
    }

    /*
     * Decode the parameters of a MIME multipart content type header.
     */
    protected void decodeMultipartParams(final Vector params)
    {
        final String SIGNATURE = "decodeMultipartParams(Vector)";

        // Index 0 is the main type and is skipped. A repeated parameter keeps its last value, and
        // a parameter without '=' gets an empty value.
        for(int i=1; i<params.size(); i++)
        {
            final String param = (String)params.elementAt(i);
            int dpos = param.indexOf('=');
            final String paramname  = (dpos > 0 ? param.substring(0, dpos) : param).trim();
            final String paramvalue = decodeParamValue(dpos > 0 ? param.substring(dpos+1) : "");
            // known dictionary values
            if(paramname.equalsIgnoreCase("BOUNDARY"))
                mboundary = new Binary(paramvalue);
            else if(paramname.equalsIgnoreCase("TYPE"))
                mtype = paramvalue;
            else if(paramname.equalsIgnoreCase("START"))
                mstart = paramvalue;
        }

        if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
            TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "decoded multipart bounadary=" + mboundary + "; type=" + mtype + "; start=" + mstart);
    }

    /*
     * Decode a parameter value, removing enclosing <code>"</code> or <code>'</code> and white spaces.
     */
    protected static String decodeParamValue(String value)
    {
        // "\" b \"" gives "b". The quotes are removed before the inner trim.
        if(value.startsWith("\"") && value.endsWith("\"") || value.startsWith("'") && value.endsWith("'"))
            return value.substring(1, value.length() - 1).trim();
        else
            return value.trim();
    }

    /*
     * Decode the parts of a MIME multipart entity or its body.
     * The first part is the SOAP part unless nosoappart is set.
     */
    protected void decodeParts(final Binary block, final Message mo) throws IOException
    {
        final String SIGNATURE = "decodeParts(Binary,Message)";
        int mboundarylen = mboundary.length();
        // Each loop pass takes the bytes between one boundary and the next. Bytes before the first
        // boundary are dropped, and so is everything from the last boundary on, because no further
        // boundary follows it.
        int bpos1, bpos2 = block.indexOf(mboundary);
        int bpos3;
        Binary bpart;
        Attachment att;
        Vector bparts = new Vector();

        while(true)
        {
            // Skips the boundary itself and its line end (CRLF or bare LF), so the part starts at
            // its first header line.
            bpos1 = bpos2 + mboundarylen;
            if(block.byteAt(bpos1) == '\r')
                bpos1++;
            if(block.byteAt(bpos1) == '\n')
                bpos1++;
            bpos2 = block.indexOf(mboundary, bpos1);
            if(bpos2 < 0)
                break;  // reached end of input
            // skip the "--" before the boundary and the preceding line end
            bpos3 = bpos2 - 3;
            if(block.byteAt(bpos3) == '\n')
                bpos3--;
            if(block.byteAt(bpos3) == '\r')
                bpos3--;
            bpart = block.substring(bpos1, bpos3 + 1);
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "extracting part " + (bpart.length() < DEBUG_BLOCK_SIZE ? bpart.toString() : bpart.substring(0, DEBUG_BLOCK_SIZE/2).toString() + " ... " + bpart.substring(bpart.length() - DEBUG_BLOCK_SIZE/2)));
            if(TRACE.beLogged(Trace.SEVERITY_INFO))
                TRACE.infoT(SIGNATURE, "extracing part with size{0}", new Object[]{ Integer.toString(bpart.length()) });
            // Parts are collected before any is decoded, so index i below is the part's position
            // in the body; position 0 is the SOAP part unless nosoappart is set.
            bparts.addElement(bpart);
        }
        // decode bparts
        for(int i=0; i<bparts.size(); i++)
        {
            bpart = (Binary)bparts.elementAt(i);
            att = new Attachment();
            String ctransferencodingp = null;
            String cencodingp = null;
            MIMEReader breader = new MIMEReader(bpart);
            // parse headers:
            while(true)
            {
                String line = breader.readHeaderLine(true);
                if(line == null || line.length() == 0)
                    break;
                // header is key-value line, +parameters may follow after ";"
                // e.g. "Content-Type: multipart/related; boundary=part1"
                int mpos = line.indexOf(':');
                if(mpos < 0)
                    throw new IOException("invalid syntax in MIME header: " + line);
                String headername = line.substring(0, mpos).trim();
                String headervalue = line.substring(mpos + 1).trim();
                if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                    TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading header: (" + headername + ',' + headervalue + ')');
                // A part's Content-Length is ignored, since the body runs to the next boundary.
                // The encoding headers are only used to decode the body and are not stored on the
                // attachment.
                if(headername.equalsIgnoreCase("CONTENT-LENGTH")) {
                } else if(headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
                    ctransferencodingp = headervalue;
                } else if (headername.equalsIgnoreCase("CONTENT-ENCODING")) {
                    cencodingp = headervalue;
               } else { // other headers, add to attachment headers
                    att.setAttribute(headername, headervalue); // add to context
                }
            }
            // read and decode body:
            Binary bentity = breader.readContent(-1);
            if(TRACE.beLogged(Trace.SEVERITY_DEBUG))
                TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "reading body " + (bentity.length() < DEBUG_BLOCK_SIZE ? bentity.toString() : bentity.substring(0, DEBUG_BLOCK_SIZE/2).toString() + " ... " + bpart.substring(bpart.length() - DEBUG_BLOCK_SIZE/2)));

            if (ctransferencodingp != null || cencodingp != null) {
                bentity = decodeContent(bentity, ctransferencodingp, cencodingp);
            }
            // With multipartAttachment, parts other than the SOAP part keep their raw bytes,
            // headers included. The SOAP part always gets its decoded body, because readSOAPPart
            // parses it as the root document.
            att.setData(multipartAttachment && (i > 0 || nosoappart) ? bpart : bentity);
            // The stream always exposes the whole raw part, headers included, whichever data was
            // chosen above.
            att.setInputStream(new BinaryBufferInputStream(bpart));

            // With nosoappart every part, the first included, becomes an attachment and no root
            // document is set.
            if (i == 0 && !nosoappart) {
                readSOAPPart(mo, att);
            } else {
                readNonSOAPPart(mo, att);
            }
        }
    }


    /*
     * Wrap a single-part body with the content headers into an attachment and add it to the message.
     */
    protected void decodePart(final Binary block, final Message mo) throws IOException
    {
        Attachment att = new Attachment();
        att.setData(block);
        // Only non-null header values are copied. The encoding headers are left out because the
        // block has already been decoded.
        if (cid != null) att.setAttribute("Content-ID",cid);
        if (ctype != null) att.setAttribute("Content-Type",ctype);
        if (cdescription != null) att.setAttribute("Content-Description",cdescription);
        if (cdisposition != null) att.setAttribute("Content-Disposition",cdisposition);
        if (nosoappart) {
            readNonSOAPPart(mo, att);
        } else {
            readSOAPPart(mo, att);
        }
    }

    protected void readSOAPPart(Message mo, final Attachment soappart) throws MalformedMessageException {
		Binary soap = soappart.getData();
		if (trimWhiteSpaces && soap != null) {
			int begin = 0;
			int end = soap.length();
			while (begin < end && soap.byteAt(begin) <= ' ') begin++;
			while (end > begin && soap.byteAt(end - 1) <= ' ') end--;
			// The data is replaced only when something was actually cut.
			if (begin > 0 || end < soap.length()) soappart.setData(soap.substring(begin, end));
		}
		mo.setRootDocument(soappart);
		mo.reparseRootDocument();
    }

    protected void readNonSOAPPart(Message mo, final Attachment nonsoappart)
    {
		final String acid = nonsoappart.getAttribute("CONTENT-ID");
		String aname = acid;
		// in case there's no content-id given, auto-generate it:
		if (acid == null) {
			// The generated id is wrapped in angle brackets so it takes the same stripping path as
			// a received Content-ID.
			aname = "att-"+GUIDFactory.getInstance().createGUID().toHexString()+"@mime.example";
			aname = '<' + aname + '>';
		}
        // "<a@b>" becomes the name "cid:a@b". The length check keeps an empty Content-ID from
        // reaching charAt, and such an id yields "cid:".
        if (aname.length() > 0 && aname.charAt(0) == '<' && aname.charAt(aname.length()-1) == '>')
			aname = aname.substring(1,aname.length()-1);
		final String aref = "cid:"+aname;
		nonsoappart.setName(aref);
		mo.addAttachment(aref,nonsoappart);
    }


    //////////////////////////////////////////////////////////////////////////
    // Data structures
    //////////////////////////////////////////////////////////////////////////

    /**
    * Helper class to read headers and fixed-length contents from a binary (byte buffer) or stream.
    */
    protected class MIMEReader
    {
        /**
        * PushbackInputStream to read from, if binary is null.
        */
        private PushbackInputStream pin;
        /**
        * Binary buffer to read from if not null.
        */
        private Binary bin;
        /**
        * Binary byte buffer position to read from if not null.
        */
        private int binpos;

        /*
        * Constructor for reading from an input stream.
        */
        public MIMEReader(InputStream in)
        {
            // An existing PushbackInputStream is reused so bytes already pushed back into it are
            // not lost.
            if(!(in instanceof PushbackInputStream))
                pin = new PushbackInputStream(in);
            else
                pin = (PushbackInputStream)in;
        }

        /*
        * Constructor for reading from a binary data object.
        */
        public MIMEReader(Binary bin)
        {
            this.bin = bin;
        }

        /*
         * Read next header line from the source; this is either terminated by CRLF, LF, or CR.
         * <P>
         * @param tab Indicates if implied line continuation occurs for tabs and spaces at the start of a header line.
        */
        public String readHeaderLine(boolean tab) throws IOException
        {
            // determine line length
            int b, b2;
            int filled = 0;
            int unfilled = linebuf.length;
L:          while(true)
            {
                switch(b = readbyte())
                {
                case '\r':
                    // return current line
                    if((b2 = readbyte()) == -1)
                        break L; // EOF
                    if(b2 == '\n')
                    {
                        // regular CRLF line end
                        if(tab)
                        {
                            int b3 = readbyte();
                            // A line end followed by a space or tab folds the next line into this
                            // one. The line end and that first blank are dropped, so "a;\r\n\tb=1"
                            // becomes "a;b=1". filled > 0 keeps an empty line, which ends the
                            // headers, from ever being folded.
                            if((b3 == 9 || b3 == 32) && filled > 0)
                            {
                                // this must be a header continuation line
                                continue;
                            }
                            else if(b3 >= 0) // no more data after stream end
                                unreadbyte(b3); // start of next line, should not have been read
                        }
                    }
                    else if((b2 == 9 || b2 == 32) && tab && filled > 0)
                    {
                        // this must be a header continuation line
                        continue;
                    }
                    else
                        unreadbyte(b2);
                    break L; // line has ended at CR
                case '\n':
                    // return current line
                    if((b2 = readbyte()) == -1)
                        break L; // EOF
                    if((b2 == 9 || b2 == 32) && tab && filled > 0)
                    {
                        // this must be a header continuation line
                        continue;
                    }
                    unreadbyte(b2); // start of next line
                    break L; // line has ended at LF
                default:
                    // besides newline characters everything is appended to line buffer
                    if(--unfilled <= 0)
                    {
                        // expand line buffer if full
                        char[] linebuf2 = new char[linebuf.length + INIT_LINE_BUF_SIZE];
                        System.arraycopy(linebuf, 0, linebuf2, 0, filled);
                        linebuf = linebuf2;
                        unfilled = linebuf.length - filled;
                    }
                    // Each byte becomes one char (0-255) with no charset decoding, so header text
                    // is read as ISO-8859-1.
                    linebuf[filled++] = (char)b;
                    break;
                }
            }
            // return parsed line if not EOF
            if(b == -1 && filled == 0)
                return null;
            String rstring = new String(linebuf, 0, filled);

            return rstring;
        }

        /*
         * Read up to clength bytes (everything if clength is negative) of the content as binary.
        */
        public Binary readContent(int clength) throws IOException
        {
            final String SIGNATURE = "readContent(int)";
            final Binary b;
            if(bin == null)
            {
                int bread;
                int breadtotal = 0;
                // The size is only an initial capacity: clength + 32 for small known lengths,
                // otherwise 8192.
                BinaryBufferOutputStream bblockbuf = new BinaryBufferOutputStream(clength < 0 || clength > DEBUG_BLOCK_SIZE ? DEBUG_BLOCK_SIZE : clength + 32);
                // A negative clength reads to end of stream. A clength of 0 reads nothing.
                while(clength < 0 || breadtotal < clength)
                {
                    bread = pin.read(btmpbuf);
                    if(bread < 0)
                        break;
                    bblockbuf.write(btmpbuf, 0, bread);
                    breadtotal += bread;
                }
				if(TRACE.beLogged(Trace.SEVERITY_INFO))
					TRACE.infoT(SIGNATURE, "read total length: {0}", new Object[] { Integer.toString(breadtotal) });
                return bblockbuf.toBinary();
            }
            else if(clength < 0 || bin.length() - binpos < clength)
            {
                b = bin.substring(binpos);
                binpos = bin.length();
                return b;
            }
            else
            {
                b = bin.substring(binpos, clength);
                binpos += clength;
                return b;
            }
        }

        /*
         * Read next byte of data from either the stream or binary buffer.
         */
        protected int readbyte() throws IOException
        {
            if(bin == null)
                return pin.read();
            else
                return binpos < bin.length() ? bin.byteAt(binpos++) & 0xff : -1;
        }

        /*
         * Unread a byte of data from the stream.
         * For the binary buffer the read position is moved back.
         */
        protected void unreadbyte(int b) throws IOException
        {
            // For the binary buffer the value is ignored and the position moves back one. This
            // only holds directly after a readbyte that returned a byte.
            if(bin == null)
                pin.unread(b);
            else
                binpos--;
        }
    }

    /*
     * Contruct the appropriate SOAP namespace URI from the soap version.
     */
    protected String getSOAPNSURI()
    {
        // The initial 0 and any other unknown value fall back to SOAP 1.1.
        if (soapversion == 1)
            return SOAP11_NSURI;
        else if (soapversion == 2)
            return SOAP12_NSURI;
        else
            return SOAP11_NSURI; // default is SOAP 1.1
    }


    //////////////////////////////////////////////////////////////////////////
    // Static Data Structures
    //////////////////////////////////////////////////////////////////////////

    protected static final int DEBUG_BLOCK_SIZE  = 8192;

    /**
     * The initial line buffer length, and also the step by which it grows.
     */
    protected static final int INIT_LINE_BUF_SIZE = 128;

    /**
     * These buffers belong to the outer instance and are shared by every MIMEReader it creates.
     * Parses on one instance therefore must not run concurrently.
     */
    protected char[]  linebuf = new char[INIT_LINE_BUF_SIZE];
    protected byte[]  btmpbuf = new byte[DEBUG_BLOCK_SIZE];

}
