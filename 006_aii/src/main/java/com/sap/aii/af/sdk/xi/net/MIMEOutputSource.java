package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.Base64OutputStream;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.ContentTypeDecoder;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.sdk.xi.util.HTTPTrace;
import com.sap.aii.af.sdk.xi.util.QuotedPrintableOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The MIMEOutputSource converts a given message context to the MIME
 * representation. The result can be written to an output stream, a header
 * map or a URL connection, or read from an input stream which builds the
 * parts on the fly.
 * <p>
 * A message without attachments (and without enforced multipart mode) is
 * written as a single part: the message headers, the headers of the part
 * and the entity. Otherwise a multipart package is written: the package
 * headers followed by the parts, each introduced by the boundary and
 * consisting of its MIME headers and its entity, closed by the terminating
 * boundary.
 * </p>
 */

public class MIMEOutputSource {

  public static final String VERSION_ID =
    "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/MIMEOutputSource.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Passed to rebuildRootDocument when the root document is rebuilt.
   */
  protected String xmlenc; // XML encoding of the root part
  protected boolean forcemp; // force multipart
  protected String mimetype = "multipart/related"; // content-tyope framing
  // package
  protected boolean omitclen; // omit content length
  protected boolean dispoadded; // create content disposition
  protected boolean versionadded; // add mime header
  /**
   * 1 selects SOAP 1.1 and 2 selects SOAP 1.2. Other values fall back to 1.1 in getSOAPNSURI.
   */
  protected int soapversion = 1;
  protected String transenc; // default transfer encoding
  protected String enc; // content encoding (gzip, deflate)
  /**
   * Stays set after the first multipart serialization. Later calls on the same instance reuse this
   * boundary.
   */
  protected String mboundary = null; // multipart boundary separator
  protected String mstart = null; // multipart header root part
  protected String mtype = null; // multipart header root part type
  protected Vector mparams = new Vector(); // other multipart parameters

  protected static final String[] SOAP_NSURI = {
    "http://schemas.xmlsoap.org/soap/envelope/", "http://www.w3.org/2003/05/soap-envelope"
  };
  protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";
  protected static final String SOAP_PREFIX = "SOAP";

  public static final String COL = ": ";
  public static final String SEMICOL = "; ";
  public static final String CRLF = "\r\n";
  public static final String DASH2 = "--";
  public static final String CONTENT_DISPOSITION = "Content-Disposition: ";
  public static final String CONTENT_ENCODING = "Content-Encoding: ";
  public static final String CONTENT_TRANS_ENC = "Content-Transfer-Encoding: ";
  public static final String CONTENT_TYPE = "Content-Type: ";
  public static final String CONTENT_LENGTH = "Content-Length: ";
  public static final String CONTENT_ID = "Content-ID: ";
  public static final String MIME_VERSION = "MIME-Version: 1.0";

  /**
   * These constants use the platform default charset. For these ASCII texts the byte counts equal
   * the character counts, which the size methods rely on.
   */
  protected static final byte[] C_CRLF = CRLF.getBytes();
  protected static final byte[] C_DASH2 = DASH2.getBytes();
  protected static final byte[] C_CONTENT_LENGTH = CONTENT_LENGTH.getBytes();
  protected static final byte[] C_CONTENT_ID = CONTENT_ID.getBytes();
  protected static final byte[] C_CONTENT_TYPE = CONTENT_TYPE.getBytes();
  protected static final byte[] C_CONTENT_TRANSFER_ENCODING = CONTENT_TRANS_ENC.getBytes();
  protected static final byte[] C_CONTENT_ENCODING = CONTENT_ENCODING.getBytes();
  protected static final byte[] C_CONTENT_DISPOSITION = CONTENT_DISPOSITION.getBytes();
  protected static final byte[] C_COLON = COL.getBytes();
  protected static final byte[] C_SEMICOLON = SEMICOL.getBytes();
  protected static final byte[] C_MIMEVERSION = MIME_VERSION.getBytes();

  /**
   * Scratch buffer of 8 KB.
   */
  protected byte[] btmpbuf = new byte[8192];
  private boolean encodeAttachment = false;


  /**
   * Gets the XML encoding of the root document.
   * @return encoding name
   */
  public String getXMLEncoding() {
    return xmlenc;
  }


  /**
   * Sets the XML encoding of the root document.
   * @param xmlenc encoding name
   */
  public void setXMLEncoding(String xmlenc) {
    this.xmlenc = xmlenc;
  }


  /**
   * Is multipart mode enforced.
   * @return true if the multipart mode forced
   */
  public boolean isMultipartEnforced() {
    return forcemp;
  }


  /**
   * Sets the enforced mode for the multipart packaging. The default
   * value is false, this means the multipart packaging is only
   * generated when the message contains attachments.
   * @param forcemp true forces the multipart packaging
   */
  public void setMultipartEnforced(boolean forcemp) {
    this.forcemp = forcemp;
  }


  /**
   * Generates content length in the MIME framing or forces to omit it.
   * @return true if MIME content length must be omitted, false 
   * otherwise
   */
  public boolean isNoContentLength() {
    return omitclen;
  }


  /**
   * Sets whether to generate or omit the content length headers.
   * @param omitclen true if the MIME content length headers must be 
   * omitted, false if they must be generated
   */
  public void setNoContentLength(boolean omitclen) {
    this.omitclen = omitclen;
  }


  /**
   * Is content disposition headers generated.
   * @return true if the MIME content disposition headers must be 
   * generated, false if not
   */
  public boolean isContentDispositionAdded() {
    return dispoadded;
  }


  /**
   * Forces to generate the content disposition headers.
   * @param dispoadded true if the MIME content disposition headers must 
   * be generated, false otherwise
   */
  public void setContentDispositionAdded(boolean dispoadded) {
    this.dispoadded = dispoadded;
  }


  /**
   * Returns the flag whether the mime version header is added to
   * the output message.
   * @return flag for the mime version header
   */
  public boolean isMIMEVersionAdded() {
    return versionadded;
  }


  /**
   * Sets the flag whether the mime version header must be added to
   * the output message. The default is false.
   * @param versionadded mime header added
   */
  public void setMIMEVersionAdded(boolean versionadded) {
    this.versionadded = versionadded;
  }


  /**
   * Gets the SOAP version 1.1 or 1.2.
   * @return SOAP version
   */
  public int getSOAPVersion() {
    return soapversion;
  }


  /**
   * Sets the SOAP version 1.1 or 1.2. The default value is 1.1.
   * @param v SOAP version, 1 for SOAP 1.1, 2 for SOAP 1.2
   */
  public void setSOAPVersion(int v) {
    soapversion = v;
  }


  /**
   * Gets the content transfer encoding name.
   * @return transfer encoding name
   */
  public String getTransferEncoding() {
    return transenc;
  }


  /**
   * Sets the transfer encoding name. If this property is 
   * defined all the parts (message documents and attachments) without 
   * MIME transfer encoding is transfered with the encoding name.
   * @param transenc content-transfer-encoding name (8bit, base64, etc.)
   */
  public void setTransferEncoding(String transenc) {
    this.transenc = transenc;
  }


  /**
   * Gets the content encoding name.
   * @return encoding name (gzip, deflate)
   */
  public String getEncoding() {
    return enc;
  }


  /**
   * Sets content encoding on the root level. If this property is 
   * defined the content encoding (gzip, deflate) is applied to all 
   * MIME parts simultaneously.
   * @param enc encoding name (gzip, deflate)
   */
  public void setEncoding(String enc) {
    this.enc = enc;
  }


  /**
   * Writes MIME encoded message from the message context to the given 
   * output stream. The root document will be rebuilt.
   * @param mc message context
   * @param out output stream
   * @exception IOException when I/O error occured
   */
  public void serialize(MessageContext mc, OutputStream out) throws IOException {
    serialize(mc, out, true);
  }


  /**
   * Writes MIME encoded message from the message context to the given 
   * output stream.
   * @param mc message context
   * @param out output stream
   * @param rebuild true means the root document will be rebuilt, false
   *  means the root document will not be rebuilt 
   * @exception IOException when I/O error occured
   */
  public void serialize(MessageContext mc, OutputStream out, boolean rebuild) throws IOException {
    final String SIGNATURE = "serialzie(MessageContext, OutputStream)";

    try {
      Message mo = mc.getMessage();
      // Check for whether Attachments must encoded in base64 or not
      encodeAttachment = false;
      Object oEncodeAttachment = mc.getAttribute("ENCODEATTACHMENT", 0);
      if (oEncodeAttachment != null) {
        String sEncodeAttachment = oEncodeAttachment.toString();
        if (sEncodeAttachment != null && sEncodeAttachment.equals("true")) {
          encodeAttachment = true;
        }
      }
      boolean nosoappart = mo.hasNoSOAPPart();
      int attcount = mo.numberOfAttachments();

      if (rebuild) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilding the root document ...");
        }
        mo.setSOAPNamespace(getSOAPNSURI());
        mo.rebuildRootDocument(xmlenc);
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilt");
        }
      }

      // to force reading of the root document
      mo.getRootDocument();
      checkMultipartParams(mc);

      OutputStream dout = null;
      BinaryBufferOutputStream bufout = null;

      // A message with only the root document, or with no SOAP part and at most one attachment, is
      // written as a single part unless multipart is forced. Any other combination needs the
      // multipart frame.
      if (forcemp || (!nosoappart && attcount > 0) || (nosoappart && attcount > 1)) {
        // multipart
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in multipart ...");
        }
        updateMultipartParams(mc);

        // Content length can be computed before writing only when no encoding changes the byte
        // count. With a content or transfer encoding and lengths required, the body is buffered
        // first so its real size can be put in the header.
        if (omitclen || (enc == null && transenc == null)) {
          // direct output, the size is calculated in advance
          dout = out;
          int size = -1;
          if (!omitclen) {
            // The precomputed size must match exactly what writeMultipartBody writes. Changing any
            // header or boundary writer requires the same change in the size methods.
            size = sizeMultipartBody(mo);
          }
          writeMultipartHeader(dout, size);
          writeMessageContextHeader(dout, mc);
          dout.write(C_CRLF);
          traceHeaders(mainHTTPHeaders);
        }
        else {
          // output after buffering
          bufout = new BinaryBufferOutputStream();
          dout = bufout;
        }
        // The content encoding (gzip, deflate, and so on) wraps the whole multipart body,
        // boundaries included. It is finished before the buffer is measured so that trailing
        // compressed bytes are counted.
        if (enc != null) {
          dout = createEncodedStream(dout, enc);
        }
        writeMultipartBody(dout, mo);
        if (enc != null) {
          finishEncodedStream(dout, enc);
        }
        // Headers follow the buffered body here because only now is the encoded length known. The
        // same header writers are called with that length, and then the buffered bytes are copied
        // out.
        if (!omitclen && (enc != null || transenc != null)) {
          // copy data to the real output, use the size
          dout.flush();
          Binary mentity = bufout.toBinary();
          writeMultipartHeader(out, mentity.length());
          writeMessageContextHeader(out, mc);
          out.write(C_CRLF);
          traceHeaders(mainHTTPHeaders);
          writeBinaryEntity(out, mentity);
        }
      }
      else {
        // single part
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in singlepart ...");
        }
        if (omitclen || (enc == null && transenc == null)) {
          // direct output, the size is calculated in advance
          dout = out;
          int size = -1;
          if (!omitclen) {
            size = sizeSinglepartBody(mo);
          }
          writeSinglepartHeader(dout, mo, size);
          writeMessageContextHeader(dout, mc);
          dout.write(C_CRLF);
          traceHeaders(partHTTPHeaders);
        }
        else {
          // output after buffering
          bufout = new BinaryBufferOutputStream();
          dout = new DataOutputStream(bufout);
        }
        OutputStream dout2 = null;
        boolean needtransenc = needsTransEnc(mo);
        // In single-part mode, the default transfer encoding is applied to the whole body. The
        // content encoding is stacked on top of it, so data is compressed first and the compressed
        // bytes are transfer-encoded.
        if (needtransenc) {
          dout = dout2 = createEncodedStream(dout, transenc);
        }
        if (enc != null) {
          dout = createEncodedStream(dout, enc);
        }
        writeSinglepartBody(dout, mo);
        // The inner content encoding must be finished before the outer transfer encoding.
        // Finishing in the other order would leave the compressed trailer outside the transfer
        // encoding.
        if (enc != null) {
          finishEncodedStream(dout, enc);
        }
        if (needtransenc) {
          finishEncodedStream(dout2, transenc);
        }
        if (!omitclen && (enc != null || transenc != null)) {
          // copy data to the real output, use the size
          dout.flush();
          Binary mentity = bufout.toBinary();
          writeSinglepartHeader(out, mo, mentity.length());
          writeMessageContextHeader(out, mc);
          out.write(C_CRLF);
          traceHeaders(mainHTTPHeaders);
          writeBinaryEntity(out, mentity);
        }
      }
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serialized");
      }
    } catch (OutOfMemoryError e) {
      String error = "Unable to eat more bytes";
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, error);
      throw new IOException(error);
    }
  }


  /**
   * Writes MIME encoded message from the message context to the given 
   * output stream, the MIME headers are written to the map. The root
   * document will be rebuilt.
   * @param mc message context
   * @param map map to write the MIME message headers
   * @param out output stream
   * @exception IOException when I/O error occured
   */
  public void serialize(MessageContext mc, Map map, OutputStream out)
    throws IOException {
    serialize(mc, map, out, true);
  }


  /**
   * Writes MIME encoded message from the message context to the given 
   * output stream, the MIME headers are written to the map. If the
   * output stream is null, only the headers are written.
   * @param mc message context
   * @param map map to write the MIME message headers
   * @param out output stream
   * @param rebuild true means the root document will be rebuilt, false
   * means the root document will not be rebuilt 
   * @exception IOException when I/O error occured
   */
  public void serialize(MessageContext mc, Map map, OutputStream out, boolean rebuild)
    throws IOException {
    final String SIGNATURE = "serialzie(MessageContext, Map, OutputStream, boolean)";

    try {
      Message mo = mc.getMessage();
      boolean nosoappart = mo.hasNoSOAPPart();
      int attcount = mo.numberOfAttachments();

      if (rebuild) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilding the root document ...");
        }
        mo.setSOAPNamespace(getSOAPNSURI());
        mo.rebuildRootDocument(xmlenc);
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilt");
        }
      }

      // to force reading of the root document
      mo.getRootDocument();
      checkMultipartParams(mc);

      OutputStream dout = null;
      BinaryBufferOutputStream bufout = null;

      if (forcemp || (!nosoappart && attcount > 0) || (nosoappart && attcount > 1)) {
        // multipart
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in multipart ...");
        }
        updateMultipartParams(mc);

        if (omitclen || (enc == null && transenc == null)) {
          // direct output, the size is calculated in advance
          int size = -1;
          if (!omitclen) {
            size = sizeMultipartBody(mo);
          }
          writeMultipartHeader(map, size);
          writeMessageContextHeader(map, mc);
        }
        else {
          // output after buffering
          bufout = new BinaryBufferOutputStream();
          dout = bufout;
        }
        // Only the direct-output case sends the body straight to the given stream. In the buffered
        // case the stream variable stays bound to the buffer.
        if (omitclen || (enc == null && transenc == null)) {
          dout = out;
        }
        // A null stream means only the headers are wanted. Body writing is skipped, which is how
        // MessageContextInputStream fills the map.
        if (null == out) {
          return;
        }
        if (enc != null) {
          dout = createEncodedStream(dout, enc);
        }
        writeMultipartBody(dout, mo);
        if (enc != null) {
          finishEncodedStream(dout, enc);
        }
        // In the buffered case the map's headers are written again, now with the encoded length,
        // overwriting the values put earlier.
        if (!omitclen && (enc != null || transenc != null)) {
          // copy data to the real output, use the size
          dout.flush();
          Binary mentity = bufout.toBinary();
          writeMultipartHeader(map, mentity.length());
          writeMessageContextHeader(map, mc);
          writeBinaryEntity(out, mentity);
        }
      }
      else {
        // single part
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in singlepart ...");
        }
        // write the header
        if (omitclen || (enc == null && transenc == null)) {
          // direct output, the size is calculated in advance
          int size = -1;
          if (!omitclen) {
            size = sizeSinglepartBody(mo);
          }
          writeSinglepartHeader(map, mo, size);
          writeMessageContextHeader(map, mc);
        }
        else {
          // output after buffering
          bufout = new BinaryBufferOutputStream();
          dout = new DataOutputStream(bufout);
        }
        // write the body
        if (omitclen || (enc == null && transenc == null)) {
          dout = out;
        }
        if (null == out) {
          return;
        } // written only to the map
        OutputStream dout2 = null;
        boolean needtransenc = needsTransEnc(mo);
        if (needtransenc) {
          dout = dout2 = createEncodedStream(dout, transenc);
        }
        if (enc != null) {
          dout = createEncodedStream(dout, enc);
        }
        writeSinglepartBody(dout, mo);
        if (enc != null) {
          finishEncodedStream(dout, enc);
        }
        if (needtransenc) {
          finishEncodedStream(dout2, transenc);
        }
        if (!omitclen && (enc != null || transenc != null)) {
          // copy data to the real output, use the size
          dout.flush();
          Binary mentity = bufout.toBinary();
          writeSinglepartHeader(map, mo, mentity.length());
          writeMessageContextHeader(map, mc);
          writeBinaryEntity(out, mentity);
        }
      }
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serialized");
      }
    } catch (OutOfMemoryError e) {
      String error = "Unable to eat more bytes";
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, error);
      throw new IOException(error);
    }
  }


  /**
   * Writes MIME encoded message from the message context to the 
   * connection object. The connection must be closed after this method
   * is called.
   * @param mc message context
   * @param con URL connection
   * @exception IOException when I/O error occured
   */
  public void serialize(MessageContext mc, URLConnection con) throws IOException {
    serialize(mc, con, true);
  }


  /**
   * Writes MIME encoded message from the message context to the 
   * connection object. The connection must be closed after this method
   * is called.
   * @param mc message context
   * @param con URL connection
   * @param rebuild true means the root document will be rebuilt, false
   * means the root document will not be rebuilt 
   * @exception IOException when I/O error occured
   */
  public void serialize(MessageContext mc, URLConnection con, boolean rebuild)
    throws IOException {
    final String SIGNATURE = "serialzie(MessageContext, URLConnection, boolean)";

    try {
      Message mo = mc.getMessage();
      boolean nosoappart = mo.hasNoSOAPPart();
      int attcount = mo.numberOfAttachments();

      if (rebuild) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilding the root document ...");
        }
        mo.setSOAPNamespace(getSOAPNSURI());
        mo.rebuildRootDocument(xmlenc);
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilt");
        }
      }

      // to force reading of the root document
      mo.getRootDocument();
      checkMultipartParams(mc);

      OutputStream dout = null;
      BinaryBufferOutputStream bufout = null;

      if (forcemp || (!nosoappart && attcount > 0) || (nosoappart && attcount > 1)) {
        // multipart
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in multipart ...");
        }
        updateMultipartParams(mc);

        if (omitclen || (enc == null && transenc == null)) {
          // direct output, the size is calculated in advance
          int size = -1;
          if (!omitclen) {
            size = sizeMultipartBody(mo);
          }
          writeMultipartHeader(con, size);
          writeMessageContextHeader(con, mc);
        }
        else {
          // output after buffering
          bufout = new BinaryBufferOutputStream();
          dout = bufout;
        }
        // Output must be enabled, and for HTTP the method set to POST, before getOutputStream is
        // called. Otherwise the connection would refuse output or send another method.
        con.setDoOutput(true);
        if (con instanceof HttpURLConnection) {
          ((HttpURLConnection) con).setRequestMethod("POST");
        }
        // For direct output the request properties must all be set before getOutputStream is
        // called, because the connection may send its headers once the stream is opened. That is
        // why the header writers run first.
        if (omitclen || (enc == null && transenc == null)) {
          dout = con.getOutputStream();
          getHTTPRequestHeaders(con);
          traceHeaders(mainHTTPHeaders);
        }
        if (enc != null) {
          dout = createEncodedStream(dout, enc);
        }
        writeMultipartBody(dout, mo);
        if (enc != null) {
          finishEncodedStream(dout, enc);
        }
        // In the buffered case the request properties are set only after the body has been
        // buffered and measured. The connection stream is opened last so the length header is
        // still accepted.
        if (!omitclen && (enc != null || transenc != null)) {
          // copy data to the real output, use the size
          dout.flush();
          Binary mentity = bufout.toBinary();
          writeMultipartHeader(con, mentity.length());
          writeMessageContextHeader(con, mc);
          getHTTPRequestHeaders(con);
          traceHeaders(mainHTTPHeaders);
          OutputStream out = con.getOutputStream();
          writeBinaryEntity(out, mentity);
        }
      }
      else {
        // single part
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in singlepart ...");
        }
        if (omitclen || (enc == null && transenc == null)) {
          // direct output, the size is calculated in advance
          int size = -1;
          if (!omitclen) {
            size = sizeSinglepartBody(mo);
          }
          writeSinglepartHeader(con, mo, size);
          writeMessageContextHeader(con, mc);
          getHTTPRequestHeaders(con);
          traceHeaders(partHTTPHeaders);
        }
        else {
          // output after buffering
          bufout = new BinaryBufferOutputStream();
          dout = new DataOutputStream(bufout);
        }
        con.setDoOutput(true);
        if (con instanceof HttpURLConnection) {
          ((HttpURLConnection) con).setRequestMethod("POST");
        }
        if (omitclen || (enc == null && transenc == null)) {
          dout = con.getOutputStream();
        }
        OutputStream dout2 = null;
        boolean needtransenc = needsTransEnc(mo);
        if (needtransenc) {
          dout = dout2 = createEncodedStream(dout, transenc);
        }
        if (enc != null) {
          dout = createEncodedStream(dout, enc);
        }
        writeSinglepartBody(dout, mo);
        if (enc != null) {
          finishEncodedStream(dout, enc);
        }
        if (needtransenc) {
          finishEncodedStream(dout2, transenc);
        }
        if (!omitclen && (enc != null || transenc != null)) {
          // copy data to the real output, use the size
          dout.flush();
          Binary mentity = bufout.toBinary();
          writeSinglepartHeader(con, mo, mentity.length());
          writeMessageContextHeader(con, mc);
          getHTTPRequestHeaders(con);
          traceHeaders(partHTTPHeaders);
          OutputStream out = con.getOutputStream();
          writeBinaryEntity(out, mentity);
        }
      }
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serialized");
      }
    } catch (OutOfMemoryError e) {
      String error = "Unable to eat more bytes";
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, error);
      throw new IOException(error);
    }
  }


  /**
   * Converts the MessageContext to an InputStream containining MIME
   * framed message.
   * @param mc mesage context
   * @param rebuild true means the root document will be rebuilt, false
   * means the root document will not be rebuilt 
   * @return input stream containing MIME encoded message
   * @exception IOException when I/O error occured
   */
  public InputStream serialize(MessageContext mc, 
                               boolean rebuild) throws IOException {
    return serialize(mc, (Map) null, rebuild);
  }


  /**
   * Converts the MessageContext to an InputStream containining MIME
   * framed message. Requires no additional memory. The MIME input 
   * parameter are specified in the message context properties like 
   * Content-Type etc.
   * @param mc mesage context
   * @return input stream containing MIME encoded message
   * @exception IOException when I/O error occured
   */
  public InputStream serialize(MessageContext mc) throws IOException {
    return serialize(mc, (Map) null);
  }


  /**
   * Converts the MessageContext to an InputStream containining MIME
   * framed message. Requires no additional memory. The MIME input 
   * parameter are specified in the message context properties like 
   * Content-Type etc.
   * @param mc mesage context
   * @param map map to write the MIME message headers
   * @return input stream containing MIME encoded message
   * @exception IOException when I/O error occured
   */
  public InputStream serialize(MessageContext mc, Map map) throws IOException {
    return serialize(mc, map, true);
  }


  /**
   * Converts the MessageContext to an InputStream containining MIME
   * framed message. Requires no additional memory when no encoding is
   * set. The MIME input parameter are specified in the message context
   * properties like Content-Type etc.
   * @param mc mesage context
   * @param map map to write the MIME message headers, or null
   * @param rebuild true means the root document will be rebuilt, false
   * means the root document will not be rebuilt 
   *  @exception IOException when I/O error occured
   * @return input stream containing MIME encoded message
   */
  public InputStream serialize(MessageContext mc, Map map, boolean rebuild)
    throws IOException {
    final String SIGNATURE = "serialzie(MessageContext, Map, boolean)";

    // Without any encoding, every byte count is known in advance and the stream can be produced
    // lazily. With encoding, the whole message is serialized into memory and then served from that
    // buffer.
    if (enc == null && transenc == null) {
      Message mo = mc.getMessage();
      if (rebuild) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilding the root document ...");
        }
        mo.setSOAPNamespace(getSOAPNSURI());
        mo.rebuildRootDocument(xmlenc);
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
          TRACE.debugT(SIGNATURE, Categories.XI_SDK, "rebuilt");
        }
      }
      checkMultipartParams(mc);
      return new MessageContextInputStream(mc, map);
    }

    BinaryBufferOutputStream bufout = new BinaryBufferOutputStream();
    if (map == null) {
      serialize(mc, bufout);
    }
    else {
      serialize(mc, map, bufout);
    }
    return new BinaryBufferInputStream(bufout.toBinary());
  }

  private HTTPTrace httpTrace = null;
  private boolean traceOn = false;
  private boolean recording = false;
  private List<String> mainHTTPHeaders;
  private List<String> partHTTPHeaders;

  /**
   * Methods to set the <code>HTTPTrace</code> object and a 
   * <code>List</code> of headers.
   * @param httpTrace the <code>HTTPTrace</code> object
   * @param headers <code>List</code> of headers or null to create
   *                an empty <code>List</code>
   */
  public void setHTTPTrace(HTTPTrace httpTrace, List<String> headers) {

    this.httpTrace = httpTrace;

    if (httpTrace != null) {

      String severity = httpTrace.getSeverity();
      traceOn = true;
            
      // A caller-supplied list receives the main headers, so the caller can see them after
      // serialization. Part headers always go to a new internal list.
      if (headers == null) {
        mainHTTPHeaders = new ArrayList<String>();
      } else {
        mainHTTPHeaders = headers;
      }
      partHTTPHeaders = new ArrayList<String>();
      
      // Body bytes are traced only for the "plain" and "hex" severities. Other severities trace
      // headers alone.
      if (severity.equals("plain") || severity.equals("hex")) {
        recording = true;
      }
    }
  }


  /**
  * Method to interrogate the HTTP request headers.
  * @param con the URLConnection
  */
  private void getHTTPRequestHeaders(URLConnection con) {
    final String SIGNATURE = "traceHTTPRequestHeaders(URLConnection)";
    try {
      if (traceOn) {
        
        List<String> headersList = new ArrayList<String>();
        String col = ": ", crlf = "\r\n", comma = ", ";
        StringBuilder helper = new StringBuilder();        

        if (con instanceof HttpURLConnection) {
          helper.append(((HttpURLConnection) con).getRequestMethod());
          helper.append(' ');
        }
        helper.append(con.getURL().getFile());
        helper.append(crlf);
        
        // The request line is put first so that the traced headers read like an HTTP request.
        // Example: "POST /path?x=1" followed by CRLF.
        mainHTTPHeaders.add(0, helper.toString());
        
        Map<String, List<String>> requestHeaders = con.getRequestProperties();

        Iterator<String> iterator = requestHeaders.keySet().iterator();

        while (iterator.hasNext()) {
          helper = new StringBuilder();
          String headerName = iterator.next();
          List<String> headerValue = requestHeaders.
                 get(headerName);
          helper.append(headerName);
          helper.append(col);
          
          // A header with several values is traced as one line with the values joined by ", ".
          if (headerValue.size() == 1) {
            helper.append(headerValue.get(0));
            
          } else {
            ListIterator<String> it = headerValue.listIterator();
            
            while (it.hasNext()) {
              helper.append(it.next());
              
              if (it.hasNext()) {
                helper.append(comma);
              }
            }
          }
          headersList.add(helper.toString());
        }
        mainHTTPHeaders.addAll(headersList);
      }
      
    } catch (Exception ex) {
      TRACE.errorT(SIGNATURE, "Tracing request HTTP headers failed.", ex);
    }
  }

  /**
   * Method to trace the headers gathered as part of processing.
   * @param httpHeaders
   */
  private void traceHeaders(List<String> httpHeaders) {

    if (traceOn) {
      httpTrace.traceHeaders(httpHeaders);
    }
  }
  
  
  /**
   * Checks whether Content-Type of the MessageContext defines a 
   * multipart package or not. Saves the initial multipart package 
   * parameters. 
   * @param mc message context
   */
  protected void checkMultipartParams(MessageContext mc) {
    // A Content-Type already present in the message context overrides the default
    // "multipart/related". If it is multipart, its boundary, type and start parameters are taken
    // over, and all other parameters are kept verbatim for the output.
    mparams.removeAllElements();
    String mcctype = (String) mc.getAttribute("CONTENT-TYPE", 1);
    if (mcctype != null) {
      Vector mcctypev = MIMEInputSource.decodeContentType(mcctype);
      mimetype = (String) mcctypev.elementAt(0);
      if (mimetype.toUpperCase(Locale.ENGLISH).startsWith("MULTIPART")) {
        for (int i = 1; i < mcctypev.size(); ++i) {
          String param = (String) mcctypev.elementAt(i);
          // A parameter without '=' is kept under its whole text as the name and gets an empty
          // value.
          int dpos = param.indexOf('=');
          String paramname = (dpos > 0 ?
                              param.substring(0, dpos) :
                              param).trim();
          String paramvalue =
            MIMEInputSource.decodeParamValue(dpos > 0 ?
                                             param.substring(dpos + 1) :
                                             "");
          if (paramname.equalsIgnoreCase("BOUNDARY"))
            mboundary = paramvalue;
          else if (paramname.equalsIgnoreCase("TYPE"))
            mtype = paramvalue;
          else if (paramname.equalsIgnoreCase("START"))
            mstart = paramvalue;
          else
            mparams.addElement(param);
        }
      }
    }
  }


  /**
   * Generates default multipart package parameters 
   * (boundary, root part type and identifier).
   * @param mc message context
   */
  protected void updateMultipartParams(MessageContext mc) {
    Message mo = mc.getMessage();
    boolean nosoappart = mo.hasNoSOAPPart();
    int attcount = mo.numberOfAttachments();

    Attachment att = null;
    if (!nosoappart) {
      // there is the root document in this message
      att = mo.getRootDocument();
    }
    else if (attcount > 0) {
      // first attament is considered as root part
      att = mo.getAttachment(0);
    }

    // The start and type parameters are filled in only for multipart/related, from the root part's
    // Content-ID and Content-Type, and only when the incoming Content-Type did not set them.
    if ((mimetype.equalsIgnoreCase("MULTIPART/RELATED"))
        && (att != null)) {
      // update the start attribute
      if (mstart == null) {
        mstart = att.getAttribute("CONTENT-ID");
      }
      if (mtype == null) {
        mtype = makeTypeParam(att.getAttribute("CONTENT-TYPE"));
      }
    }
    // A boundary is generated only when none was given. The new full Content-Type is stored back
    // in the context so that later readers of CONTENT-TYPE see the boundary actually used.
    if (mboundary == null) {
      // Example: a GUID g gives the boundary "SAP_" + g + "_END". Its length feeds directly into
      // the size calculation.
      mboundary = "SAP_" + GUIDFactory.getInstance().createGUID().toString() + "_END";
      // update the Content-Type in MessageContext
      String ctype = encodeContentTypeContentType();
      mc.setAttribute("CONTENT-TYPE", ctype, 1);
    }
  }


  /**
   * The type and start values are written in quotes, while boundary and other parameters are
   * written as given.
   */
  public static final String MULTIPART1 = "Content-Type: ";
  public static final String MULTIPART2 = "; boundary=";
  public static final String MULTIPART3 = "; type=";
  public static final String MULTIPART4 = "; start=";

  protected static final byte[] C_MULTIPART_TYPE1 = MULTIPART1.getBytes();
  protected static final byte[] C_MULTIPART_TYPE2 = MULTIPART2.getBytes();
  protected static final byte[] C_MULTIPART_TYPE3 = MULTIPART3.getBytes();
  protected static final byte[] C_MULTIPART_TYPE4 = MULTIPART4.getBytes();


  /**
   * Writes multipart message header
   * @param out output stream
   * @param clength body size or <code>-1</code> for none
   * @exception java.io.IOException when I/O error occured
   */
  protected void writeMultipartHeader(OutputStream out, int clength)
    throws IOException {
    if (versionadded) {
      out.write(C_MIMEVERSION);
      if (traceOn) {
        mainHTTPHeaders.add(MIME_VERSION);
      }
      out.write(C_CRLF);
    }
    out.write(C_MULTIPART_TYPE1);
    writeBytes(out, mimetype);

    out.write(C_MULTIPART_TYPE2);
    writeBytes(out, mboundary);

    StringBuilder multipartHeader = null;
    if (traceOn) {
      multipartHeader = new StringBuilder();
      multipartHeader.append(MULTIPART1);
      multipartHeader.append(mimetype);
      multipartHeader.append(MULTIPART2);
      multipartHeader.append(mboundary);
    }

    if (mtype != null) {
      out.write(C_MULTIPART_TYPE3);
      out.write('"');
      writeBytes(out, mtype);
      out.write('"');
      if (traceOn) {
        multipartHeader.append(MULTIPART3);
        multipartHeader.append('"');
        multipartHeader.append(mtype);
        multipartHeader.append('"');
      }
    }

    if (mstart != null) {
      out.write(C_MULTIPART_TYPE4);
      out.write('"');
      writeBytes(out, mstart);
      out.write('"');
      if (traceOn) {
        multipartHeader.append(MULTIPART4);
        multipartHeader.append('"');
        multipartHeader.append(mstart);
        multipartHeader.append('"');
      }
    }

    for (int i = 0; i < mparams.size(); ++i) {
      String mpara = (String) mparams.elementAt(i);
      out.write(C_SEMICOLON);
      writeBytes(out, mpara);
      if (traceOn) {
        multipartHeader.append(SEMICOL);
        multipartHeader.append(mpara);
      }
    }
    out.write(C_CRLF);
    if (traceOn) {
      mainHTTPHeaders.add(multipartHeader.toString());
    }

    if (enc != null) {
      out.write(C_CONTENT_ENCODING);
      writeBytes(out, enc);
      out.write(C_CRLF);
      if (traceOn) {
        mainHTTPHeaders.add(CONTENT_ENCODING + enc);
      }
    }

    if (clength >= 0) {
      out.write(C_CONTENT_LENGTH);
      writeBytes(out, Integer.toString(clength));
      out.write(C_CRLF);
      if (traceOn) {
        mainHTTPHeaders.add(CONTENT_LENGTH + clength);
      }
    }
  }


  /**
   * Builds the multipart Content-Type value in the same order as the stream writer: type,
   * boundary, type, start, then the extra parameters. Example: multipart/related; boundary=B;
   * type="text/xml"; start="<id>".
   */
  protected String encodeContentTypeContentType() {
    StringBuffer cvalue = new StringBuffer();
    cvalue.append(mimetype);
    cvalue.append("; boundary=");
    cvalue.append(mboundary);

    if (mtype != null) {
      cvalue.append("; type=\"");
      cvalue.append(mtype);
      cvalue.append("\"");
    }

    if (mstart != null) {
      cvalue.append("; start=\"");
      cvalue.append(mstart);
      cvalue.append("\"");
    }

    for (int i = 0; i < mparams.size(); ++i) {
      String mpara = (String) mparams.elementAt(i);
      cvalue.append("; ");
      cvalue.append(mpara);
    }

    return cvalue.toString();
  }


  /**
   * Writes multipart message header with the map.
   * @param map map to write the MIME headers
   * @param clength body size or <code>-1</code> for none
   * @exception java.io.IOException when I/O error occured
   */
  protected void writeMultipartHeader(Map map, int clength) throws IOException {
    if (versionadded) {
      map.put("MIME-VERSION", "1.0");
    }
    String ctypevalue = encodeContentTypeContentType();
    map.put("CONTENT-TYPE", ctypevalue);

    if (enc != null) {
      map.put("CONTENT-ENCODING", enc);
    }

    if (clength >= 0) {
      map.put("CONTENT-LENGTH", Integer.toString(clength));
    }
  }


  /**
   * Writes multipart message header with the URL connection.
   * @param con URL connection
   * @param clength body size or <code>-1</code> for none
   * @exception java.io.IOException when I/O error occured
   */
  protected void writeMultipartHeader(URLConnection con, int clength)
    throws IOException {

    if (versionadded) {
      con.setRequestProperty("MIME-VERSION", "1.0");
      if (traceOn) {
        mainHTTPHeaders.add(MIME_VERSION);
      }
    }

    String ctypevalue = encodeContentTypeContentType();
    con.setRequestProperty("CONTENT-TYPE", ctypevalue);
    if (traceOn) {
      mainHTTPHeaders.add(CONTENT_TYPE + ctypevalue);
    }
    if (enc != null) {
      con.setRequestProperty("CONTENT-ENCODING", enc);
      if (traceOn) {
        mainHTTPHeaders.add(CONTENT_ENCODING + enc);
      }
    }

    if (clength >= 0) {
      con.setRequestProperty("CONTENT-LENGTH",
                             Integer.toString(clength));
      if (traceOn) {
        mainHTTPHeaders.add(CONTENT_LENGTH + clength);
      }
    }

  }


  /**
   * Writes multipart body using with the document and all attachments 
   * from the message.
   * @param out output stream
   * @param mo message
   * @exception java.io.IOException when I/O error occured
   */
  protected void writeMultipartBody(OutputStream out, Message mo) throws IOException {
    // Part order is fixed: root document first, then the attachments in enumeration order, then
    // the closing boundary. sizeMultipartBody must follow the same layout.
    boolean nosoappart = mo.hasNoSOAPPart();
    if (!nosoappart) {
      Attachment root = mo.getRootDocument();
      out.write(C_DASH2);
      writeBytes(out, mboundary);
      out.write(C_CRLF);
      if (recording) {
        partHTTPHeaders = new ArrayList<String>();
        partHTTPHeaders.add(DASH2 + mboundary);
      }
      writeSOAPPart(out, root);
      // CRLF after each body separates it from the next delimiter, as MIME requires.
      out.write(C_CRLF);
    }

    int iAttachmentCount = 0;
    for (Enumeration e = mo.getAttachments(); e.hasMoreElements();) {
      Attachment att = (Attachment) e.nextElement();
      out.write(C_DASH2);
      writeBytes(out, mboundary);
      out.write(C_CRLF);
      if (recording) {
        partHTTPHeaders = new ArrayList<String>();
        partHTTPHeaders.add(DASH2 + mboundary);
      }
      // Check for whether Attachments must encoded in base64 or not
      if (encodeAttachment) {
        // With base64 switched on, the first attachment keeps its own encoding and all later ones
        // are marked for base64. The marker attribute is removed again while the part is written.
        if (iAttachmentCount > 0) {
          att.setAttribute("ChangeEncoding", "true");
        }
        else {
          att.setAttribute("ChangeEncoding", "false");
        }
      }
      writeBinaryPart(out, att);
      out.write(C_CRLF);
      iAttachmentCount++;
    }

    // The closing delimiter is "--" + boundary + "--" + CRLF.
    out.write(C_DASH2);
    writeBytes(out, mboundary);
    out.write(C_DASH2);
    out.write(C_CRLF);
    if (recording) {
      httpTrace.traceHeaders(DASH2 + mboundary);
    }
  }


  /**
   * Calculates the size of the multipart body.
   * @param mo message
   */
  protected int sizeMultipartBody(Message mo) {
    // Mirrors writeMultipartBody byte for byte. The boundary is counted in characters, so this
    // assumes the boundary is ASCII. Example for a root part R and boundary B of 44 characters: 2
    // + 44 + 2 + R + 2, then 2 + 44 + 2 + 2 for the close.
    int size = 0;
    boolean nosoappart = mo.hasNoSOAPPart();
    if (!nosoappart) {
      Attachment root = mo.getRootDocument();
      size +=
        C_DASH2.length + mboundary.length() + C_CRLF.length;
      size += sizeSOAPPart(root);
      size += C_CRLF.length;
    }

    for (Enumeration e = mo.getAttachments(); e.hasMoreElements();) {
      Attachment att = (Attachment) e.nextElement();
      size += C_DASH2.length + mboundary.length() + C_CRLF.length;
      size += sizeBinaryPart(att);
      size += C_CRLF.length;
    }

    size += C_DASH2.length + mboundary.length() + C_DASH2.length + 
    	C_CRLF.length;
    return size;
  }


  /**
  * Writes SinglePart Header
  * 
  * @param OutputStream the output stream
  * @param Message the Message
  * @param int the Size of the Body.
  * @exception java.io.IOException
  */
  protected void writeSinglepartHeader(OutputStream out, 
                                       Message mo, 
                                       int clength) throws IOException {
    
    // In single-part mode the part headers are the message headers, so both trace lists point at
    // the same list.
    if (traceOn) {
      partHTTPHeaders = mainHTTPHeaders;
    }
    
    if (versionadded) {
      out.write(C_MIMEVERSION);
      out.write(C_CRLF);
      if (traceOn) {
        partHTTPHeaders.add(MIME_VERSION);
      }
    }
    boolean nosoappart = mo.hasNoSOAPPart();
    // Without a SOAP part, the first attachment supplies the single part's headers. With no
    // attachment at all, only the MIME-Version line can be written.
    if (nosoappart) {
      if (mo.numberOfAttachments() > 0)
        writeBinaryHeader(out, mo.getAttachment(0), clength, true);
    }
    else {
      Attachment root = mo.getRootDocument();
      // top is true here, so Content-Encoding appears in the part headers, which are also the
      // message headers in single-part mode.
      writeSOAPHeader(out, root, clength, true);
    }
  }


  /**
  * Writes SinglePart Header
  *
  * @param URLConnection the output stream
  * @param Message the Message
  * @param int the Size of the Body.
  * @exception java.io.IOException
  */
  protected void writeSinglepartHeader(URLConnection con,
                                       Message mo,
                                       int clength) throws IOException {

    if (traceOn) {
      partHTTPHeaders = mainHTTPHeaders;
    }
    if (versionadded) {
      con.setRequestProperty("MIME-VERSION", "1.0");
      if (traceOn) {
        partHTTPHeaders.add(MIME_VERSION);
      }
    }
    boolean nosoappart = mo.hasNoSOAPPart();
    if (nosoappart) {
      if (mo.numberOfAttachments() > 0)
        writeBinaryHeader(con, mo.getAttachment(0), clength);
    }
    else {
      Attachment root = mo.getRootDocument();
      writeSOAPHeader(con, root, clength);
    }
  }

  /**
   * Writes SinglePart Header
   * 
   * @param Map the Map
   * @param Message the Message
   * @param int the Size of the Body.
   * @exception java.io.IOException
   */
  protected void writeSinglepartHeader(Map map, Message mo, int clength)
    throws IOException {
    if (versionadded) {
      map.put("MIME-VERSION", "1.0");
    }
    boolean nosoappart = mo.hasNoSOAPPart();
    if (nosoappart) {
      if (mo.numberOfAttachments() > 0)
        writeBinaryHeader(map, mo.getAttachment(0), clength);
    }
    else {
      Attachment root = mo.getRootDocument();
      writeSOAPHeader(map, root, clength);
    }
  }


  /**
  * Writes the singlepath body on the fly
  * 
  * @param OutputStream the output stream
  * @param Message the Message.
  * @exception java.io.IOException
  */
  protected void writeSinglepartBody(OutputStream out, Message mo)
    throws IOException {
    boolean nosoappart = mo.hasNoSOAPPart();
    Binary value = null;
    if (nosoappart) {
      if (mo.numberOfAttachments() > 0)
        value = mo.getAttachment(0).getData();
    }
    else {
      Attachment root = mo.getRootDocument();
      value = root.getData();
    }

    if (value != null)
      writeBinaryEntity(out, value);
  }


  /**
  * Calculates the size of the singlepart body.
  * @param Message the Message
  */
  protected int sizeSinglepartBody(Message mo) {
    int size = 0;
    boolean nosoappart = mo.hasNoSOAPPart();
    Binary value = null;
    if (nosoappart) {
      if (mo.numberOfAttachments() > 0)
        value = mo.getAttachment(0).getData();
    }
    else {
      Attachment root = mo.getRootDocument();
      value = root.getData();
    }
    // Only the raw data length is counted. Any encoding changes the size, which is why encoded
    // output goes through the buffered path instead.
    size += (value == null ? 0 : value.length());
    return size;
  }


  /**
  * Writes message context as outside header in the Output Stream.
  * 
  * @param OutputStream the output stream
  * @param MessageContext the message context
  * @exception java.io.IOException
  */
  protected void writeMessageContextHeader(OutputStream out, 
                                           MessageContext mc) throws IOException {
    for (Enumeration e = mc.getAttributeKeys(1); e.hasMoreElements();) {
      String key = (String) e.nextElement();
      // Context attributes starting with '$' are internal, and CONTENT-* attributes are written by
      // the header writers. Both are excluded so that no header appears twice.
      if (key.charAt(0) != '$' && !key.startsWith("CONTENT-")) {
        Object[] values = mc.getAttributes(key, 1);
        // In the stream form every value of a repeated key becomes its own header line. The
        // connection and map forms take only one value per key.
        for (int i = 0; i < values.length; ++i) {
          String value = (String) values[i];
          writeBytes(out, key);
          out.write(C_COLON);
          writeBytes(out, value);
          out.write(C_CRLF);
          if (traceOn) {
            mainHTTPHeaders.add(key + COL + value);
          }
        }
      }
    }
  }


  /**
  * Writes message context as outside header in the URL connection.
  *
  * @param URLConnection the URL connection object
  * @param MessageContext the message context
  * @exception java.io.IOException
  */
  protected void writeMessageContextHeader(URLConnection con,
                                         MessageContext mc) throws IOException {

    for (Enumeration e = mc.getAttributeKeys(1);
         e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (key.charAt(0) != '$' && !key.startsWith("CONTENT-")) {
        String value = (String) mc.getAttribute(key, 1);
        con.setRequestProperty(key, value);
        if (traceOn) {
          mainHTTPHeaders.add(key + COL + value);
        }
      }
    }
  }


  /**
   * Writes message context as outside header in the Map.
   * 
   * @param Map the Map
   * @param MessageContext the message context
   * @exception java.io.IOException
   */
  protected void writeMessageContextHeader(Map map, MessageContext mc)
    throws IOException {
    for (Enumeration e = mc.getAttributeKeys(1);
         e.hasMoreElements();) {
      String key = (String) e.nextElement();
      if (key.charAt(0) != '$' && !key.startsWith("CONTENT-")) {
        String value = (String) mc.getAttribute(key, 1);
        // Map keys are upper-cased so that they match the CONTENT-* keys written by the other map
        // writers.
        map.put(key.toUpperCase(Locale.ENGLISH), value);
      }
    }
  }


  /**
  * Creates a Stream for the Content-Encoding,
  * GZIP, DEFLATE, BASE64 and QUOTED-PRINTABLE are supported,
  * other names leave the stream unchanged.
  *
  * @param  OutputStream the stream
  * @return OutputStream an encoding stream
  * @exception java.io.IOException
  */
  protected OutputStream createEncodedStream(OutputStream out, String encname)
    throws IOException {
    final String SIGNATURE = "createEncodedStream(OutputStream)";

    TRACE.debugT(SIGNATURE, Categories.XI_SDK, "starting in encoding " + encname);

    // Names are compared without regard to case. A name not listed here returns the stream
    // unchanged, and finishEncodedStream then does nothing for it.
    if (encname.equalsIgnoreCase("GZIP") ||
        encname.equalsIgnoreCase("X-GZIP")) {
      out = new GZIPOutputStream(out);
    }
    else if (encname.equalsIgnoreCase("DEFLATE")) {
      out = new DeflaterOutputStream(out);
    }
    else if (encname.equalsIgnoreCase("BASE64")) {
      out = new Base64OutputStream(out);
    }
    else if (encname.equalsIgnoreCase("QUOTED-PRINTABLE")) {
      out = new QuotedPrintableOutputStream(out);
    }
    return out;
  }


  /**
  * Finishes an encoded message.
  * 
  * @param OutputStream the stream
  * @exception java.io.IOException
  */
  protected void finishEncodedStream(OutputStream out,
                                     String encname) throws IOException {
    final String SIGNATURE = "finishEncodedStream(OutputStream)";

    TRACE.debugT(SIGNATURE, Categories.XI_SDK, "ending in encoding " + encname);

    // finish flushes the encoder's trailing bytes without closing the underlying stream, so
    // writing can continue after this. The stream passed in must be the one returned by
    // createEncodedStream for the same name, or the cast fails.
    if (encname.equalsIgnoreCase("GZIP") ||
        encname.equalsIgnoreCase("X-GZIP")) {
      ((GZIPOutputStream) out).finish();
    }
    else if (encname.equalsIgnoreCase("DEFLATE")) {
      ((DeflaterOutputStream) out).finish();
    }
    else if (encname.equalsIgnoreCase("BASE64")) {
      ((Base64OutputStream) out).finish();
    }
    else if (encname.equalsIgnoreCase("QUOTED-PRINTABLE")) {
      ((QuotedPrintableOutputStream) out).finish();
    }
  }


  /**
  * Encodes an arbitrary content with the given transfer encoding.
  * 
  * @param  Binary the entity
  * @param ctenc transfer encoding
  * @return encoded entity
  * @exception java.io.IOException
  */
  protected Binary encodeContent(Binary entity, String ctenc) throws IOException {
    final String SIGNATURE = "encodeContent(Binary,String)";

    if (ctenc != null &&
        (ctenc.equalsIgnoreCase("BASE64") ||
         ctenc.equalsIgnoreCase("QUOTED-PRINTABLE"))) {
      TRACE.debugT(SIGNATURE, Categories.XI_SDK,
                   "encoding content-transfer-encoding " + ctenc);
      // Only base64 and quoted-printable change the bytes. Other transfer encodings such as 8bit
      // or binary leave the entity as is.
      entity = new Binary(entity.getBytes(ctenc));
    }
    return entity;
  }


  /**
  * Converts String to a byte array.
  * 
  * @param out output stream header property.
  * @param value header value
  * @exception java.io.IOException
  */
  protected static void writeBytes(OutputStream out, String value) throws IOException {
    // Uses the platform default charset, so header text outside ASCII depends on the platform.
    out.write(value.getBytes());
  }


  /**
  * Writes a MIME Binary part on the fly
  * 
  * @param out Output Stream
  * @param att Attachment
  * @exception java.io.IOException
  */
  protected void writeBinaryPart(OutputStream out, Attachment att) throws IOException {
    Binary partvalue = att.getPart();
    // A part without a prebuilt frame gets its headers generated here, followed by the blank line.
    // A prebuilt frame is copied as is, including its own headers.
    if (partvalue == null) {
      // To force changing of the encoding of the Attachment to Base64
      boolean changeEncodingForAttachment = false;
      if (encodeAttachment) {
        if (att.getAttribute("ChangeEncoding").equals("true")) {
          changeEncodingForAttachment = true;
        }
      }
      att.deleteAttribute("ChangeEncoding");
      writeBinaryHeader(out, att, -1, false);
      out.write(C_CRLF);
      if (recording) {
        traceHeaders(partHTTPHeaders);
      }

      Binary value = att.getData();

      // The default transfer encoding applies only to parts that do not declare their own.
      boolean needtransenc = (att.getAttribute("CONTENT-TRANSFER-ENCODING") ==
                              null &&
                              transenc != null);

      // The part is marked base64 here, after its header has already been written. The new
      // attribute therefore affects later serializations of this attachment, not this header.
      if (changeEncodingForAttachment) {
        att.setAttribute("CONTENT-TRANSFER-ENCODING", "base64");
        if (needtransenc) {
          out = createEncodedStream(out, "base64");
        }
        writeBinaryEntity(out, value);
        if (needtransenc) {
          finishEncodedStream(out, "base64");
        }
      }
      else {
        if (needtransenc) {
          out = createEncodedStream(out, transenc);
        }
        writeBinaryEntity(out, value);
        if (needtransenc) {
          finishEncodedStream(out, transenc);
        }
      }
    }
    else {
      writeBinaryEntity(out, partvalue);
    }
  }


  /**
  * Calculates the size of the binary part.
  * @param Attachment the attachment
  */
  protected int sizeBinaryPart(Attachment att) {
    Binary partvalue = att.getPart();
    if (partvalue == null) {
      int size = 0;
      size += sizeBinaryHeader(att, -1, false);
      size += C_CRLF.length;
      Binary value = att.getData();
      // Counts the raw data length only. The default transfer encoding is not counted here, so
      // exact lengths rely on the buffered path whenever a transfer encoding is set.
      size += value.length();
      return size;
    }
    else {
      return partvalue.length();
    }
  }


  /**
  * Writes a MIME binary part header (for attachments) on the fly
  * 
  * @param Output Stream
  * @param Attachment the Attachment
  * @exception java.io.IOException
  */
  protected void writeBinaryHeader(OutputStream out,
                                 Attachment att,
                                 int clength,   boolean top) throws IOException {

    for (Enumeration e = att.getAttributes(); e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      String name = attr.getName();
      String value = attr.getValue();
      writeBytes(out, name);
      out.write(C_COLON);
      writeBytes(out, value);
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(name + COL + value);
      }
    }
    // A disposition is generated only when the part has none. An existing one is already written
    // with the other attributes.
    if (dispoadded) {
      String cdispo = att.getAttribute("CONTENT-DISPOSITION");
      if (cdispo == null) {
        // generate a disposition
        cdispo = generateDisposition(att);
        out.write(C_CONTENT_DISPOSITION);
        writeBytes(out, cdispo);
        out.write(C_CRLF);
        if (recording && partHTTPHeaders != null) {
          partHTTPHeaders.add(CONTENT_DISPOSITION + cdispo);
        }
      }
    }

    if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {

      out.write(C_CONTENT_TRANSFER_ENCODING);
      writeBytes(out, transenc);
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(CONTENT_TRANS_ENC + transenc);
      }
    }

    // top marks the outermost headers. Content-Encoding is written there only, because inside a
    // multipart package the encoding wraps the whole body, not a single part.
    if (top && enc != null) {
      out.write(C_CONTENT_ENCODING);
      writeBytes(out, enc);
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(CONTENT_ENCODING + enc);
      }
    }

    if (clength >= 0) {
      out.write(C_CONTENT_LENGTH);
      writeBytes(out, Integer.toString(clength));
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(CONTENT_LENGTH + clength);
      }
    }
  }


  /**
  * Calculates the size of the Binary Part header.
  * @param Attachment the attachment
  */
  protected int sizeBinaryHeader(Attachment att, int clength, boolean top) {
    int size = 0;
    for (Enumeration e = att.getAttributes(); e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      size +=
        attr.getName().getBytes().length +
        C_COLON.length +
        attr.getValue().getBytes().length +
        C_CRLF.length;
    }

    if (dispoadded) {
      String cdispo = att.getAttribute("CONTENT-DISPOSITION");
      if (cdispo == null) {
        // add a disposition
        cdispo = generateDisposition(att);
        // Must add the same bytes as writeBinaryHeader writes for the generated disposition.
        size +=
          C_CONTENT_DISPOSITION.length + cdispo.getBytes().length +
          C_CRLF.length;
      }
    }

    if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {
      // The transfer encoding name is counted in characters, assuming an ASCII name such as
      // "base64".
      size +=
        C_CONTENT_TRANSFER_ENCODING.length + transenc.length() + C_CRLF.length;
    }

    if (top && enc != null) {
      size +=
        C_CONTENT_ENCODING.length + enc.length() + C_CRLF.length;
    }

    if (clength >= 0) {
      size +=
        C_CONTENT_LENGTH.length +
        Integer.toString(clength).length() +
        C_CRLF.length;
    }
    return size;
  }


  /**
  * Writes a MIME binary part header (for attachments) on the fly
  * 
  * @param URL connection
  * @param Attachment the Attachment
  * @exception java.io.IOException
  */
  protected void writeBinaryHeader(URLConnection con,
                                 Attachment att,
                                 int clength) throws IOException {

    for (Enumeration e = att.getAttributes();
         e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      String name = attr.getName();
      String value = attr.getValue();
      con.setRequestProperty(name, value);
      if (traceOn) {
        partHTTPHeaders.add(name + COL + value);
      }
    }
    if (dispoadded) {
      String cdispo = att.getAttribute("CONTENT-DISPOSITION");
      if (cdispo == null) {
        // generate a disposition
        cdispo = generateDisposition(att);
        con.setRequestProperty("CONTENT-DISPOSITION", cdispo);
        if (traceOn) {
          partHTTPHeaders.add(CONTENT_DISPOSITION + cdispo);
        }
      }
    }

    if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {
      con.setRequestProperty("CONTENT-TRANSFER-ENCODING",
                             transenc);
      if (traceOn) {
        partHTTPHeaders.add(CONTENT_TRANS_ENC + transenc);
      }
    }

    if (enc != null) {
      con.setRequestProperty("CONTENT-ENCODING",
                             enc);
      if (traceOn) {
        partHTTPHeaders.add(CONTENT_ENCODING + enc);
      }
    }

    if (clength >= 0) {
      con.setRequestProperty("CONTENT-LENGTH",
                             Integer.toString(clength));
      if (traceOn) {
        partHTTPHeaders.add(CONTENT_LENGTH + clength);
      }
    }
  }


  /**
  * Generates a default content disposition from
  * the attachment object.
  * 
  * @param  Attachment the attachment
  * @return String the generated disposition as <b>Content-Disposition</b> header value
  */
  protected String generateDisposition(Attachment att) {

    String atype = att.getAttribute("CONTENT-TYPE");
    String aname = null;
    att.getAttribute("CONTENT-TYPE");
    if (atype != null) {
      String latype = atype.toLowerCase(Locale.ENGLISH);
      // d > 0 requires something before "name", so a value starting with "name" is not matched.
      // The value runs from '=' to the next ';' or the end. Example: "application/pdf;
      // name=\"a.pdf\"" gives a.pdf.
      int d = latype.indexOf("name");
      if (d > 0) {
        d = latype.indexOf('=', d);
        if (d > 0) {
          int d2 = latype.indexOf(';', d);
          aname =
              atype.substring(d + 1, d2 < 0 ? atype.length() : d2).trim();
          // One pair of surrounding double or single quotes is removed.
          if ((aname.startsWith("\"") &&
               aname.endsWith("\"")) ||
              (aname.startsWith("'") &&
               aname.endsWith("'"))) {
            aname =
                aname.substring(1, aname.length() - 1).trim();
          }
        }
      }
    }
    if (aname == null) {
      aname =
              att.getAttribute("CONTENT-DESCRIPTION");
    }
    if (aname == null) {
      // Fallback when there is neither a name parameter nor a description. The file extension is
      // derived from the content type.
      aname =
              "Untitled" + ContentTypeDecoder.getFileExtension(atype);
    }

    // Example: aname a.pdf gives attachment;filename="a.pdf".
    return "attachment;filename=\"" + aname + "\"";
  }


  /**
  * Writes a MIME binary part header (for attachments) on the fly
  * 
  * @param Map the Map
  * @param Attachment the Attachment
  * @exception java.io.IOException
  */
  protected void writeBinaryHeader(Map map,
                                 Attachment att,
                                 int clength) throws IOException {

    for (Enumeration e = att.getAttributes();
         e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      map.put(attr.getName().toUpperCase(Locale.ENGLISH),
              attr.getValue());
    }

    if (dispoadded) {
      String cdispo = att.getAttribute("CONTENT-DISPOSITION");
      if (cdispo == null) {
        // generate a disposition
        cdispo = generateDisposition(att);
        map.put("CONTENT-DISPOSITION", cdispo);
      }
    }

    if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {
      map.put("CONTENT-TRANSFER-ENCODING",
              transenc);
    }

    if (enc != null) {
      map.put("CONTENT-ENCODING", enc);
    }

    if (clength >= 0) {
      map.put("CONTENT-LENGTH", Integer.toString(clength));
    }
  }


  /**
  * Writes a binary entity to the outputstream.
  * 
  * @param OutputStream the output stream
  * @param Binary the binary entity
  * @exception java.io.IOException
  */
  protected void writeBinaryEntity(OutputStream out, 
                                   Binary value) throws IOException {
    // Trace recording sees the entity bytes before any encoding, because it receives the Binary
    // and not the encoded output.
    value.writeTo(out);
    if (recording) {
      httpTrace.trace(value);
    }
  }


  /**
  * Writes a mime part (the root document).
  * 
  * @param OutputStream the output stream
  * @param Attachment the root attachment
  * @exception java.io.IOException
  */
  protected void writeSOAPPart(OutputStream out, Attachment root)
    throws IOException {
    Binary partvalue = root.getPart();
    if (partvalue == null) {
      // The root part inside a package gets no Content-Length and no Content-Encoding (top false).
      // Only its own attributes and the default transfer encoding are written.
      writeSOAPHeader(out, root, -1, false);
      out.write(C_CRLF);
      traceHeaders(partHTTPHeaders);
      Binary value = root.getData();

      boolean needtransenc = (
                              root.getAttribute("CONTENT-TRANSFER-ENCODING") ==
                              null &&
                              transenc != null);

      if (needtransenc) {
        out = createEncodedStream(out, transenc);
      }
      writeBinaryEntity(out, value);
      if (needtransenc) {
        finishEncodedStream(out, transenc);
      }
    }
    else {
      // writes a part
      writeBinaryEntity(out, partvalue);
    }
  }


  /**
  * Calculates the size of the SOAP part.
  * 
  * @param Attachment the root attachment
  */
  protected int sizeSOAPPart(Attachment root) {
    Binary partvalue = root.getPart();
    if (partvalue == null) {
        // Mirrors writeSOAPPart: header, blank line and raw data. A transfer encoding would change
        // the data length.
        return sizeSOAPHeader(root, -1, false) + C_CRLF.length +
               root.getData().length();
    }
    else {
      return partvalue.length();
    }
  }


  /**
  * Writes a MIME part header for root document on the fly
  * 
  * @param Output Stream
  * @param Attachment the root attachment
  * @exception java.io.IOException
  */
  protected void writeSOAPHeader(OutputStream out,
                               Attachment root,
                               int clength,
                               boolean top) throws IOException {
    for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      String name = attr.getName();
      String value = attr.getValue();
      writeBytes(out, name);
      out.write(C_COLON);
      writeBytes(out, value);
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(name + COL + value);
      }
    }

    if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {

      out.write(C_CONTENT_TRANSFER_ENCODING);
      writeBytes(out, transenc);
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(CONTENT_TRANS_ENC + transenc);
      }
    }

    if (top && enc != null) {
      out.write(C_CONTENT_ENCODING);
      writeBytes(out, enc);
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(CONTENT_ENCODING + enc);
      }
    }

    if (clength >= 0) {
      out.write(C_CONTENT_LENGTH);
      writeBytes(out, Integer.toString(clength));
      out.write(C_CRLF);
      if (recording && partHTTPHeaders != null) {
        partHTTPHeaders.add(CONTENT_LENGTH + clength);
      }
    }
  }


  /**
  * Calculates the size of the SOAP header.
  * @param Attachment the Attachment
  */
  protected int sizeSOAPHeader(Attachment root, int clength, boolean top) {
    int size = 0;
    for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      size +=
        attr.getName().getBytes().length +
        C_COLON.length +
        attr.getValue().getBytes().length +
        C_CRLF.length;
    }

    if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {
      size +=
        C_CONTENT_TRANSFER_ENCODING.length + transenc.length() + C_CRLF.length;
    }

    if (top && enc != null) {
      size +=
        C_CONTENT_ENCODING.length + enc.length() + C_CRLF.length;
    }

    if (clength >= 0) {
      size +=
        C_CONTENT_LENGTH.length +
        Integer.toString(clength).length() +
        C_CRLF.length;
    }
    return size;
  }


  /**
   * Writes a MIME part header for root document on the fly
   * 
  * @param URL connection
  * @param Attachment the Attachment
  * @exception java.io.IOException
  */
  protected void writeSOAPHeader(URLConnection con,
                                   Attachment root,
                                   int clength) throws IOException {

    for (Enumeration e = root.getAttributes();
         e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      String name = attr.getName();
      String value = attr.getValue();
      con.setRequestProperty(name, value);
      if (traceOn) {
        partHTTPHeaders.add(name + COL + value);
      }
    }

    if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {
      con.setRequestProperty("CONTENT-TRANSFER-ENCODING",
                             transenc);
      if (traceOn) {
        partHTTPHeaders.add(CONTENT_TRANS_ENC + transenc);
      }
    }

    if (enc != null) {
      con.setRequestProperty("CONTENT-ENCODING",
                             enc);
      if (traceOn) {
        partHTTPHeaders.add(CONTENT_ENCODING + enc);
      }
    }

    if (clength >= 0) {
      con.setRequestProperty("CONTENT-LENGTH",
                             Integer.toString(clength));
      if (traceOn) {
        partHTTPHeaders.add(CONTENT_LENGTH + clength);
      }
    }
  }


  /**
   * Writes a MIME part header for root document on the fly
   * 
   * @param Map the Map
   * @param Attachment the root attachment
   * @exception java.io.IOException
   */
  protected void writeSOAPHeader(Map map, Attachment root, int clength)
    throws IOException {
    for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {
      AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
      map.put(attr.getName().toUpperCase(Locale.ENGLISH), attr.getValue());
    }

    if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null &&
        transenc != null) {

      map.put("CONTENT-TRANSFER-ENCODING", transenc);
    }

    if (enc != null) {
      map.put("CONTENT-ENCODING", enc);
    }

    if (clength >= 0) {
      map.put("CONTENT-LENGTH", Integer.toString(clength));
    }
  }


  /**
  * Returns the SOAP NS URI for the current SOAP version.
  */
  protected String getSOAPNSURI() {
    // Versions 1 and 2 select the SOAP 1.1 or 1.2 envelope namespace. Any other value falls back
    // to 1.1.
    if (soapversion >= 1 &&
        soapversion <= 2) {
      return SOAP_NSURI[soapversion - 1];
    }
    else {
      return SOAP_NSURI[0]; // SOAP 1.1
    }
  }


  /**
  * Returns true when no buffering is needed to calculate a size of the message.
  * 
  * @param Message the Message object
  * @return
  */
  protected boolean needsNoBuffering(Message mo) {

    // No buffering is needed when lengths are omitted or nothing is encoded. Otherwise, a part
    // declaring its own transfer encoding requires buffering.
    if (omitclen || (enc == null && transenc == null)) {
      return true;
    }

    if (!mo.hasNoSOAPPart() &&
        mo.getRootDocument().getAttribute("CONTENT-TRANSFER-ENCODING") != null) {
      return false;
    }
    for (int i = 0; i < mo.numberOfAttachments(); ++i) {
      Attachment att = mo.getAttachment(i);
      if (att.getAttribute("CONTENT-TRANSFER-ENCODING") != null) {
        return false;
      }
    }
    return true;
  }


  /**
  * Returns true when default content-transfer-encoding must
  * be applied. (When no buffered writing is done.)
  * 
  * @param Message the Message object.
  * @return
  */
  protected boolean needsTransEnc(Message mo) {
    Attachment s = null;
    if (mo.hasNoSOAPPart()) {
      if (mo.numberOfAttachments() > 0)
        s = mo.getAttachment(0);
    }
    else
      s = mo.getRootDocument();

    // With no part at all, no transfer encoding is needed. Otherwise it is needed only when the
    // single part declares none and a default is set.
    return s == null ? false :
      (s.getAttribute("CONTENT-TRANSFER-ENCODING") ==
       null && transenc != null);
  }


  /**
  * Returns the cleaned value for the <b>type</b> parameter
  * of the multipart type.
  * 
  * @param String the input value (Content-Type header value).
  * @return cleaned value
  */
  protected static String makeTypeParam(String t) {
    if (t != null) {
      // Keeps only the media type. Example: "text/xml; charset=utf-8" gives "text/xml". A ';' at
      // position 0 is not treated as a separator.
      int dp = t.indexOf(';');
      if (dp > 0) {
        t = t.substring(0, dp);
      }
      t = t.trim();
    }
    return t;
  }

  /**
   * Streams the MIME form of a message context by producing it lazily, piece by piece: package
   * header, then per part a boundary, a header and a body, then the closing boundary. Only the
   * small headers and boundaries are buffered; bodies are served from the message's own binaries.
   */
  private class MessageContextInputStream extends InputStream {
    private MessageContext msgContext;
    private int index;
    private int position;
    private Binary ref;
    private int reftype;
    private Binary packageheader;
    private boolean nosoappart;
    private int parts;


    public MessageContextInputStream(MessageContext msgContext,
                                     Map map) throws IOException {
      this.msgContext = msgContext;
      Message mo = msgContext.getMessage();
      nosoappart = mo.hasNoSOAPPart();
      parts = mo.numberOfAttachments();
      // The same multipart decision as in the serialize methods. Multipart is chosen when it is
      // forced, when a SOAP part has any attachments, or when there is no SOAP part and more than
      // one attachment.
      if (forcemp || (!nosoappart && parts > 0) ||
          (nosoappart && parts > 1)) {
        // multipart
        updateMultipartParams(msgContext);
        // With a map, the package headers go into the map (the output stream argument is null, so
        // only headers are written) and no header bytes are put in front of the stream. Without a
        // map, the header bytes are read first.
        if (map == null)
          packageheader = createPackageHeader(msgContext, true); // multipart write header
        else
          serialize(msgContext, map, null, false);
        reftype = 0; // boundary
        // Index -1 stands for the root document, which only exists when the message has a SOAP
        // part. Without one, the first attachment at index 0 is the first part of the package.
        index = nosoappart ? 0 : -1;
        ref = getNextReference(msgContext);
      }
      else {
        if (map == null)
          packageheader = createPackageHeader(msgContext, false); // first loads  the header
        else
          serialize(msgContext, map, null, false);
        reftype = 3; // single body
        // In single-part mode the only piece is the root document data. Without a SOAP part it is
        // the first attachment's data. With neither, it is null and the stream ends right after
        // the header.
        ref = getSingleReference(msgContext);
      }
    }


    /**
    * Pack the whole Package Header in the internal buffer.
    */
    private Binary createPackageHeader(MessageContext msgContext, boolean mp) {
      final String SIGNATURE = "createPackageHeader(MessageContext, boolean)";

      BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
      Message mo = msgContext.getMessage();
      try {
        // write header
        if (mp) {
          // multipart
          int size = -1;
          if (!omitclen) {
            size = sizeMultipartBody(mo);
          }
          writeMultipartHeader(tmpbuf, size);
          writeMessageContextHeader(tmpbuf, msgContext);
          tmpbuf.write(C_CRLF);
        }
        else {
          // single part
          int size = -1;
          if (!omitclen) {
            size = sizeSinglepartBody(mo);
          }
          writeSinglepartHeader(tmpbuf, mo, size);
          writeMessageContextHeader(tmpbuf, msgContext);
          tmpbuf.write(C_CRLF);
        }
      }
      catch (IOException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Unexpected exception at package-header generation");
      }
      return tmpbuf.toBinary();
    }


    /**
    * This method does a read ahead and prepares the stream for "available()"
    */
    private Binary getNextReference(MessageContext msgContext) {
      final String SIGNATURE = "getNextReference(MessageContext)";
      
      Binary bin = null;
      Message mo = msgContext.getMessage();
      try {
        if (index < parts) {
          if (reftype == 0) {
            BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
            // Every boundary except the very first one is preceded by CRLF, which closes the
            // previous body. The first boundary follows the package header's blank line directly,
            // so it gets no leading CRLF.
            if (index > 0 || (index == 0 && !nosoappart)) {
              tmpbuf.write(C_CRLF);
            }
            // writes a boundary
            tmpbuf.write(C_DASH2);
            writeBytes(tmpbuf, mboundary);
            tmpbuf.write(C_CRLF);
            bin = tmpbuf.toBinary();
          }
          else if (reftype == 1) {
            BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
            // writes a header
            if (index >= 0) {
              Attachment att = mo.getAttachment(index);
              // A part that carries its own prebuilt frame (getPart not null) gets no generated
              // header here. The state-2 step then emits that frame as the whole part, matching
              // writeBinaryPart.
              if (att.getPart() == null) {
                writeBinaryHeader(tmpbuf, att, -1, false);
                tmpbuf.write(C_CRLF);
              }
            }
            else {
              Attachment att = mo.getRootDocument();
              if (att.getPart() == null) {
                writeSOAPHeader(tmpbuf, att, -1, false);
                tmpbuf.write(C_CRLF);
              }
            }
            bin = tmpbuf.toBinary();
          }
          else if (reftype == 2) {
            // writes a body
            if (index >= 0) {
              Attachment att = mo.getAttachment(index);
              if (att.getPart() == null)
                bin = att.getData();
              else
                bin = att.getPart();
            }
            else {
              Attachment att = mo.getRootDocument();
              if (att.getPart() == null)
                bin = att.getData();
              else
                bin = att.getPart();
            }
          }
        }
        else if (index == parts && reftype == 0) {
          // writes termination String
          BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
          tmpbuf.write(C_CRLF);
          tmpbuf.write(C_DASH2);
          writeBytes(tmpbuf, mboundary);
          tmpbuf.write(C_DASH2);
          tmpbuf.write(C_CRLF);
          bin = tmpbuf.toBinary();
        }
      }
      catch (IOException e) {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, "Unexpected exception at part-header generation");
      }
      // Advances the part state machine after each piece is produced: boundary (0), then header
      // (1), then body (2). Only when the cycle wraps back to the boundary does the part index
      // move on. So each part yields three pieces in order before the next part starts.
      reftype = (reftype + 1) % 3;
      if (reftype == 0)
        index++;
      return bin;
    }


    private Binary getSingleReference(MessageContext msgContext) {
      Message mo = msgContext.getMessage();
      if (nosoappart) {
        if (mo.numberOfAttachments() > 0)
          return mo.getAttachment(0).getData();
        else
          return null;
      }
      else {
        Attachment root = mo.getRootDocument();
        return root.getData();
      }
    }


    public int read() throws IOException {
      if (packageheader != null) {
        if (position < packageheader.length()) {
          // Masking with 0xFF maps the signed byte onto 0..255. Without it, a byte such as 0xFF
          // would be returned as -1 and read as end of stream.
          return 0xFF & packageheader.byteAt(position++);
        }
        else {
          position = 0;
          packageheader = null;
        }
      }
      while (ref != null) {
        if (position < ref.length()) {
          return 0xFF & ref.byteAt(position++);
        }
        else {
          position = 0;
          // The single-part state (3) never fetches another piece, so the stream ends after the
          // one body. In multipart mode, fetching continues until the closing boundary has been
          // served.
          if (reftype != 3 &&
              index <= parts)
            ref = getNextReference(msgContext);
          else
            ref = null;
        }
      }
      return -1;
    }


    /**
     * Reports only the bytes left in the current piece. It can return 0 before the end of the
     * stream, at the boundary between two pieces.
     */
    public int available() throws IOException {
      if (packageheader != null && position < packageheader.length())
        return packageheader.length() - position;
      if (ref != null && position < ref.length())
        return ref.length() - position;
      else
        return 0;
    }


    public int read(byte[] b,
                    int off,
                    int len) throws IOException {
      if (packageheader != null && position < packageheader.length()) {
        int n = packageheader.length() - position;
        // Serves the precomputed package header first. The position counter is shared with the
        // following pieces, so it is reset to 0 once the header has been fully delivered.
        if (len < n) {
          packageheader.getBytes(position, position + len, b, off);
          position += len;
          return len;
        }
        else {
          packageheader.getBytes(position, packageheader.length(), b, off);
          position = 0;
          packageheader = null;
          return n;
        }
      }
      // The loop also runs when position equals the length of the current piece. In that case the
      // exhausted piece is replaced by the next one, and an empty piece (for example, a header
      // suppressed because the part carries a prebuilt frame) is skipped without returning 0.
      while (ref != null && position <= ref.length()) {
        int n = ref.length() - position;
        if (len < n) {
          ref.getBytes(position, position + len, b, off);
          position += len;
          return len;
        }
        else {
          // This returns the remaining bytes of the current piece even when the caller asked for
          // more. Callers must loop until -1; a short count does not mean the stream has ended.
          if (n > 0) {
            ref.getBytes(position, ref.length(), b, off);
            position = ref.length();
            return n;
          }
          else {
            if (reftype != 3 &&
                index <= parts) {
              position = 0;
              ref = getNextReference(msgContext);
            }
            else {
              position = 0;
              ref = null;
            }
          }
        }
      }
      return -1;
    }
  }

}
