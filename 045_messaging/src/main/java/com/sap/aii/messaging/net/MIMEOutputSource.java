/*
 * Serializes the message in a MessageContext (an optional SOAP root document plus attachments) as
 * a MIME entity, written to an OutputStream, split into a header Map and a body stream, set onto a
 * URLConnection, or produced on demand through an InputStream. Each entry point can first rebuild
 * the root document, then reads multipart parameters from the context's CONTENT-TYPE attribute
 * through checkMultipartParams, picks single-part or multipart, and for multipart completes
 * boundary, start and type through updateMultipartParams. When a Content-Length is wanted and an
 * encoding is configured, the body is first written into a memory buffer so the header can carry
 * the encoded length. Otherwise the length is computed ahead by the size* methods, which add up
 * the pieces the write* methods emit, and the body is streamed. Configuration and multipart fields
 * are instance state kept across calls, and all body copying goes through the one btmpbuf buffer.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.Attachment;
import com.sap.aii.messaging.mo.AttachmentAttribute;
import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.Base64OutputStream;
import com.sap.aii.messaging.util.ContentTypeDecoder;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.aii.messaging.util.QuotedPrintableOutputStream;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * <code>MIMEOutputSource</code> serializes a MessageContext as a single-part
 * or multipart MIME entity, either into an OutputStream, into a header map,
 * onto a URLConnection, or as an InputStream that produces the entity on
 * demand.
 */

public class MIMEOutputSource {
	/* Version Id */
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/MIMEOutputSource.java#2 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Passed to rebuildRootDocument whenever a serialize call rebuilds the root document.
	 */
	protected String xmlenc; // used in xml preamble

	/**
	 * When true, the multipart layout is used even for a message that would fit one part, such as
	 * a SOAP envelope without attachments.
	 */
	protected boolean forcemp;

	/**
	 * Top-level MIME type for the multipart header. It starts as multipart/related and is replaced
	 * whenever checkMultipartParams finds a CONTENT-TYPE attribute in the context, so it keeps the
	 * last value seen across calls.
	 */
	protected String mimetype;

	/**
	 * When true, no Content-Length is computed or written, and the body is streamed without
	 * buffering even when encodings are set.
	 */
	protected boolean omitclen;

	/**
	 * When true, attachment headers get a generated Content-Disposition if the attachment has
	 * none; SOAP root headers never get one.
	 */
	protected boolean dispoadded;

	/**
	 * When true, a MIME-Version 1.0 header precedes the other top-level headers.
	 */
	protected boolean versionadded;

	/**
	 * Chooses the SOAP envelope namespace in getSOAPNSURI: 1 or 2 index SOAP_NSURI, and any other
	 * value falls back to the first entry.
	 */
	protected int soapversion;

	/**
	 * Named in a Content-Transfer-Encoding header and applied through createEncodedStream to each
	 * part body built here whose attachment declares no CONTENT-TRANSFER-ENCODING of its own;
	 * prebuilt parts are left as they are.
	 */
	protected String transenc; // used in all parts

	/**
	 * Content-Encoding of the whole body: in single-part mode it wraps the transfer-encoded
	 * stream, in multipart mode it wraps the entire body including boundaries.
	 */
	protected String enc;

	/**
	 * Multipart boundary, taken from the context's CONTENT-TYPE or generated by
	 * updateMultipartParams when still null. checkMultipartParams does not clear it, so a value
	 * from an earlier call stays unless the context supplies a new one.
	 */
	protected String mboundary;

	/**
	 * start parameter for multipart/related, filled from the context or from the first part's
	 * CONTENT-ID; kept across calls like mboundary.
	 */
	protected String mstart;

	/**
	 * type parameter: the first part's content type without parameters, derived only for
	 * multipart/related when the context gives none.
	 */
	protected String mtype;

	/**
	 * Other Content-Type parameters from the context, kept as raw text and appended after
	 * boundary, type and start; emptied on every checkMultipartParams call.
	 */
	protected Vector mparams;

	/**
	 * Creates a serializer with the default settings.
	 */
	public MIMEOutputSource() {
		this.mimetype = "multipart/related";
		this.soapversion = 1;
		this.mboundary = null;
		this.mstart = null;
		this.mtype = null;
		this.mparams = new Vector();
		// One 8192-byte copy buffer owned by this instance; writeBinaryEntity moves every body
		// through it in chunks of at most this size.
		this.btmpbuf = new byte[8192];
	}

	public String getXMLEncoding() {
		return xmlenc;
	}

	public void setXMLEncoding(String xmlEncoding) {
		xmlenc = xmlEncoding;
	}

	public boolean isMultipartEnforced() {
		return forcemp;
	}

	public void setMultipartEnforced(boolean p) {
		forcemp = p;
	}
	
	public boolean isNoContentLength() {
		return omitclen;
	}

	/**
	 * Setting true also turns off the in-memory buffering that encodings otherwise need to learn
	 * the encoded length.
	 */
	public void setNoContentLength(boolean b) {
		omitclen = b;
	}

	public boolean isContentDispositionAdded() {
		return dispoadded;
	}

	public void setContentDispositionAdded(boolean addthem) {
		dispoadded = addthem;
	}

	public boolean isMIMEVersionAdded() {
		return versionadded;
	}

	public void setMIMEVersionAdded(boolean addit) {
		versionadded = addit;
	}

	public int getSOAPVersion() {
		return soapversion;
	}

	/**
	 * Only 1 and 2 select distinct namespaces; for example 3 ends up with the version 1 namespace.
	 */
	public void setSOAPVersion(int version) {
		this.soapversion = version;
	}

	public String getTransferEncoding() {
		return transenc;
	}

	/**
	 * createEncodedStream recognizes GZIP, X-GZIP, DEFLATE, BASE64 and QUOTED-PRINTABLE,
	 * case-insensitively; any other name is still written in the header but leaves the data
	 * unchanged.
	 */
	public void setTransferEncoding(String encname) {
		transenc = encname;
	}

	public String getEncoding() {
		return enc;
	}

	/**
	 * Takes the same names as setTransferEncoding; a non-null value also makes the InputStream
	 * variants of serialize buffer the whole entity instead of producing it lazily.
	 */
	public void setEncoding(String encname) {
		enc = encname;
	}

	/**
	 * Serializes a MessageContext into an OutputStream, rebuilding the root
	 * document first.
	 * @param mc
	 * @param out
	 * @throws IOException
	 */
	public void serialize(MessageContext mc, OutputStream out)
			throws IOException {
		serialize(mc, out, true);
	}

	/**
	 * Serializes a MessageContext into an OutputStream.
	 * @param mc
	 * @param out
	 * @param rebuild
	 * @throws IOException
	 */
	public void serialize(MessageContext mc, OutputStream out, boolean rebuild)
			throws IOException {
		final String SIGNATURE = "serialzie(MessageContext, OutputStream)";
		try {
			Message mo = mc.getMessage();
			// Part presence and attachment count are read before any rebuild; together with
			// forcemp they choose single-part or multipart below.
			boolean nosoappart = mo.hasNoSOAPPart();
			int attcount = mo.numberOfAttachments();
			if (rebuild) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"rebuilding the root document ...");

				// The namespace is set before rebuildRootDocument so the rebuilt envelope uses the
				// namespace of the configured SOAP version.
				mo.setSOAPNamespace(getSOAPNSURI());
				mo.rebuildRootDocument(xmlenc);

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "rebuilt");
			}
			// 1. get the root document
			mo.getRootDocument();
			// 1. decide how to send: single or multipart?
			checkMultipartParams(mc);
			OutputStream dout = null;
			BinaryBufferOutputStream bufout = null;
			// Single-part only when not forced and there is at most one body: a SOAP root with no
			// attachments, or no root and at most one attachment. Example: root plus 1 attachment
			// gives multipart; no root and 1 attachment gives single-part; no root and 2
			// attachments gives multipart.
			if (forcemp == false
					&& (nosoappart || attcount <= 0)
					&& (nosoappart == false || attcount <= 1)) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"serializing in singlepart ...");
				// SINGLE-PART
				// 2.1.1 buffer, create header & encode only if needed
				if (omitclen == false && (enc != null || transenc != null)) {
					// A wanted Content-Length together with an encoding cannot be computed ahead,
					// because encoded sizes are known only after encoding, so the body goes into
					// this memory buffer and the header is written afterwards.
					bufout = new BinaryBufferOutputStream();
					dout = (OutputStream) new DataOutputStream(
							(OutputStream) bufout);
				} else {
					// Streaming path: if a length is wanted, no encoding is set, so the raw data
					// length computed here equals the bytes written.
					dout = out;
					// A size of -1 tells the header writers to leave out Content-Length.
					int size = -1;
					if (omitclen == false)
						size = sizeSinglepartBody(mo);

					// 2.1.2 write header
					writeSinglepartHeader(dout, mo, size);

					// Context attributes follow the part's own headers; the blank line written
					// next ends the header block.
					writeMessageContextHeader(dout, mc);

					// 2.1.2 end of header
					dout.write(C_CRLF);
				}
				// 2.1.3 write binary body
				OutputStream dout2 = null;
				// Transfer encoding applies only when configured and the single part declares
				// none; with no body at all it is false.
				boolean needtransenc = needsTransEnc(mo);
				if (needtransenc) {
					// dout2 keeps the transfer-encoding wrapper so it can be finished separately;
					// the content encoder then wraps it, so data is content-encoded first and the
					// result transfer-encoded.
					dout = dout2 = createEncodedStream(dout, transenc);
				}
				if (enc != null) {
					dout = createEncodedStream(dout, enc);
				}

				writeSinglepartBody(dout, mo);

				if (enc != null) {
					// Encoders are finished innermost first, so the content encoder's last bytes
					// reach the transfer encoder before that one writes its own end.
					finishEncodedStream(dout, enc);
				}
				if (needtransenc) {
					finishEncodedStream(dout2, transenc);
				}

				// 2.1.4 buffer, write header & write body with cl
				if (omitclen == false && (enc != null || transenc != null)) {
					// The flush pushes anything still held by the wrappers into bufout before its
					// content is taken as the entity.
					dout.flush();
					Binary mentity = bufout.toBinary();
					// The header now carries the exact buffered length, e.g. a body that encodes
					// to 420 bytes yields Content-Length 420.
					writeSinglepartHeader(out, mo, mentity.length());

					writeMessageContextHeader(out, mc);

					out.write(C_CRLF);
					writeBinaryEntity(out, mentity);
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"serializing in multipart ...");

				// MULTI-PART

				// 0. expand multipart params (if necessary)
				updateMultipartParams(mc);

				// 1. buffer, create header & encode only if needed
				if (omitclen == false && (enc != null || transenc != null)) {
					// Buffered multipart: transfer encoding is applied per part inside
					// writeMultipartBody, so only the content encoding wraps the whole body here.
					bufout = new BinaryBufferOutputStream();
					dout = (OutputStream) bufout;
				} else {
					// Streaming path; sizeMultipartBody needs mboundary, which
					// updateMultipartParams has just ensured.
					dout = out;
					int size = -1;
					if (omitclen == false)
						size = sizeMultipartBody(mo);

					// 1.1 write header
					writeMultipartHeader(dout, size);

					writeMessageContextHeader(dout, mc);

					dout.write(C_CRLF);
				}
				// 2. write body
				if (enc != null) {
					dout = createEncodedStream(dout, enc);
				}

				writeMultipartBody(dout, mo);

				if (enc != null) {
					finishEncodedStream(dout, enc);
				}

				// 3. buffer, write header & write body with cl
				if (omitclen == false && (enc != null || transenc != null)) {
					dout.flush();
					Binary mentity = bufout.toBinary();
					writeMultipartHeader(out, mentity.length());
					writeMessageContextHeader(out, mc);
					out.write(C_CRLF);
					writeBinaryEntity(out, mentity);
				}
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "serialized");
		} catch (OutOfMemoryError e) {
			String error = "Unable to eat more bytes";
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, error);
			// An OutOfMemoryError while building large bodies or buffers is logged and rethrown as
			// an IOException, so callers only see I/O failures.
			throw new IOException(error);
		}
	}

	/**
	 * Serializes a MessageContext, putting the headers into a map and the
	 * body into an OutputStream, rebuilding the root document first.
	 * 
	 * @param mc
	 * @param map
	 * @param out
	 * @throws IOException
	 */
	public void serialize(MessageContext mc, Map map, OutputStream out)
			throws IOException {
		serialize(mc, map, out, true);
	}

	/**
	 * Serializes a MessageContext, putting the headers into a map and the
	 * body into an OutputStream; a null stream only fills the map.
	 * 
	 * @param mc
	 * @param map
	 * @param out
	 * @param rebuild
	 * @throws IOException
	 */
	public void serialize(MessageContext mc, Map map, OutputStream out,
			boolean rebuild) throws IOException {
		final String SIGNATURE = "serialzie(MessageContext, Map, OutputStream, boolean)";
		try {
			Message mo = mc.getMessage();
			boolean nosoappart = mo.hasNoSOAPPart();
			int attcount = mo.numberOfAttachments();
			if (rebuild == true) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"rebuilding the root document ...");

				mo.setSOAPNamespace(getSOAPNSURI());
				mo.rebuildRootDocument(xmlenc);

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "rebuilt");
			}
			// 1. get the root document
			mo.getRootDocument();
			// 1. decide how to send: single or multipart?
			checkMultipartParams(mc);
			OutputStream dout = null;
			BinaryBufferOutputStream bufout = null;
			if (forcemp == false
					&& (nosoappart || attcount <= 0)
					&& (nosoappart == false || attcount <= 1)) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"serializing in singlepart ...");
				// SINGLE-PART
				// 2.1.1 buffer, create header & encode only if needed
				if (omitclen == false && (enc != null || transenc != null)) {
					bufout = new BinaryBufferOutputStream();
					dout = (OutputStream) new DataOutputStream(
							(OutputStream) bufout);
				} else {
					// Headers go into the map instead of a stream: unbuffered they are put before
					// the body, buffered only after it, so with a null stream the buffered case
					// returns before anything is put.
					int size = -1;
					if (omitclen == false)
						size = sizeSinglepartBody(mo);

					// 2.1.2 write header
					writeSinglepartHeader(map, mo, size);
					writeMessageContextHeader(map, mc);
				}
				if ((omitclen == false && (enc != null || transenc != null)) == false) {
					dout = out;
				}
				// A null stream means headers only; MessageContextInputStream relies on this to
				// fill a map while it produces the body itself.
				if (out == null) {
					return;
				}
				// 2.1.3 write binary body
				OutputStream dout2 = null;
				boolean needtransenc = needsTransEnc(mo);
				if (needtransenc == true) {
					dout = dout2 = createEncodedStream(dout, transenc);
				}
				if (enc != null) {
					dout = createEncodedStream(dout, enc);
				}

				writeSinglepartBody(dout, mo);

				if (enc != null) {
					finishEncodedStream(dout, enc);
				}
				if (needtransenc == true) {
					finishEncodedStream(dout2, transenc);
				}

				// 2.1.4 buffer, write header & write body with cl
				if (omitclen == false && (enc != null || transenc != null)) {
					dout.flush();
					Binary mentity = bufout.toBinary();
					writeSinglepartHeader(map, mo, mentity.length());
					writeMessageContextHeader(map, mc);
					// Only body bytes go to out; all headers stay in the map.
					writeBinaryEntity(out, mentity);
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"serializing in multipart ...");

				// MULTI-PART

				// 0. expand multipart params (if necessary)
				updateMultipartParams(mc);

				// 1. buffer, create header & encode only if needed
				if (omitclen == false && (enc != null || transenc != null)) {
					bufout = new BinaryBufferOutputStream();
					dout = (OutputStream) bufout;
				} else {
					int size = -1;
					if (omitclen == false)
						size = sizeMultipartBody(mo);

					// 1.1 write header
					writeMultipartHeader(map, size);
					writeMessageContextHeader(map, mc);
				}
				if ((omitclen == false && (enc != null || transenc != null)) == false) {
					dout = out;
				}
				if (out == null) {
					return;
				}

				// 2. write body
				if (enc != null) {
					dout = createEncodedStream(dout, enc);
				}

				writeMultipartBody(dout, mo);

				if (enc != null) {
					finishEncodedStream(dout, enc);
				}

				// 3. buffer, write header & write body with cl
				if (omitclen == false && (enc != null || transenc != null)) {
					dout.flush();
					Binary mentity = bufout.toBinary();
					writeMultipartHeader(map, mentity.length());
					writeMessageContextHeader(map, mc);
					writeBinaryEntity(out, mentity);
				}
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "serialized");
		} catch (OutOfMemoryError e) {
			String error = "Unable to eat more bytes";
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, error);
			throw new IOException(error);
		}
	}

	/**
	 * Serializes a MessageContext onto a URLConnection, rebuilding the root
	 * document first.
	 * 
	 * @param mc
	 * @param con
	 * @throws IOException
	 */
	public void serialize(MessageContext mc, URLConnection con)
			throws IOException {
		serialize(mc, con, true);
	}

	/**
	 * Serializes a MessageContext onto a URLConnection.
	 * 
	 * @param mc
	 * @param con
	 * @param rebuild
	 * @throws IOException
	 */
	public void serialize(MessageContext mc, URLConnection con, boolean rebuild)
			throws IOException {
		final String SIGNATURE = "serialzie(MessageContext, URLConnection, boolean)";
		try {
			Message mo = mc.getMessage();
			boolean nosoappart = mo.hasNoSOAPPart();
			int attcount = mo.numberOfAttachments();
			if (rebuild == true) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"rebuilding the root document ...");

				mo.setSOAPNamespace(getSOAPNSURI());
				mo.rebuildRootDocument(xmlenc);

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "rebuilt");
			}
			// 1. get the root document
			mo.getRootDocument();
			// 1. decide how to send: single or multipart?
			checkMultipartParams(mc);
			OutputStream dout = null;
			BinaryBufferOutputStream bufout = null;
			if (forcemp == false
					&& (nosoappart || attcount <= 0)
					&& (nosoappart == false || attcount <= 1)) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"serializing in singlepart ...");
				// SINGLE-PART
				// 2.1.1 buffer, create header & encode only if needed
				if (omitclen == false && (enc != null || transenc != null)) {
					bufout = new BinaryBufferOutputStream();
					dout = (OutputStream) new DataOutputStream(
							(OutputStream) bufout);
				} else {
					// The connection's request properties can only be set before it connects, so
					// in the unbuffered path every header is set before getOutputStream below.
					int size = -1;
					if (omitclen == false)
						size = sizeSinglepartBody(mo);
					// 2.1.2 write header
					writeSinglepartHeader(con, mo, size);

					writeMessageContextHeader(con, mc);
				}
				// setDoOutput must precede getOutputStream, and an HTTP connection is switched to
				// POST so it can carry the body.
				con.setDoOutput(true);
				if (con instanceof HttpURLConnection) {
					((HttpURLConnection) con).setRequestMethod("POST");
				}
				// Unbuffered: getting the output stream connects, after which no further headers
				// can be added.
				if ((omitclen == false && (enc != null || transenc != null)) == false) {
					dout = con.getOutputStream();
				}
				// 2.1.3 write binary body
				OutputStream dout2 = null;
				boolean needtransenc = needsTransEnc(mo);
				if (needtransenc == true) {
					dout = dout2 = createEncodedStream(dout, transenc);
				}
				if (enc != null) {
					dout = createEncodedStream(dout, enc);
				}

				writeSinglepartBody(dout, mo);

				if (enc != null) {
					finishEncodedStream(dout, enc);
				}
				if (needtransenc == true) {
					finishEncodedStream(dout2, transenc);
				}

				// 2.1.4 buffer, write header & write body with cl
				if (omitclen == false && (enc != null || transenc != null)) {
					dout.flush();
					Binary mentity = bufout.toBinary();
					// Buffered: headers with the final length are set before getOutputStream is
					// first called, which is why the body was collected in memory and not written
					// to the connection.
					writeSinglepartHeader(con, mo, mentity.length());
					writeMessageContextHeader(con, mc);
					OutputStream out = con.getOutputStream();
					writeBinaryEntity(out, mentity);
				}
			} else {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"serializing in multipart ...");

				// MULTI-PART

				// 0. expand multipart params (if necessary)
				updateMultipartParams(mc);

				// 1. buffer, create header & encode only if needed
				if (omitclen == false && (enc != null || transenc != null)) {
					bufout = new BinaryBufferOutputStream();
					dout = (OutputStream) bufout;
				} else {
					int size = -1;
					if (omitclen == false)
						size = sizeMultipartBody(mo);

					// 1.1 write header
					writeMultipartHeader(con, size);
					writeMessageContextHeader(con, mc);

				}
				con.setDoOutput(true);
				if (con instanceof HttpURLConnection) {
					((HttpURLConnection) con).setRequestMethod("POST");
				}
				if ((omitclen == false && (enc != null || transenc != null)) == false) {
					dout = con.getOutputStream();
				}
				// 2. write body
				if (enc != null) {
					dout = createEncodedStream(dout, enc);
				}

				writeMultipartBody(dout, mo);

				if (enc != null) {
					finishEncodedStream(dout, enc);
				}

				// 3. buffer, write header & write body with cl
				if (omitclen == false && (enc != null || transenc != null)) {
					dout.flush();
					Binary mentity = bufout.toBinary();
					writeMultipartHeader(con, mentity.length());
					writeMessageContextHeader(con, mc);
					OutputStream out = con.getOutputStream();
					writeBinaryEntity(out, mentity);
				}
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "serialized");
		} catch (OutOfMemoryError e) {
			String error = "Unable to eat more bytes";
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, error);
			throw new IOException(error);
		}
	}

	/**
	 * Returns an input stream producing the serialized message context.
	 * 
	 * @param mc
	 * @param rebuild
	 * @return
	 * @throws IOException
	 */
	public InputStream serialize(MessageContext mc, boolean rebuild)
			throws IOException {
		// Passes a null map, so the returned stream starts with the MIME headers themselves.
		return serialize(mc, (Map) null, rebuild);
	}

	/**
	 * Returns an input stream producing the serialized message context.
	 * 
	 * @param mc
	 * @return
	 * @throws IOException
	 */
	public InputStream serialize(MessageContext mc) throws IOException {
		return serialize(mc, (Map) null);
	}

	/**
	 * Returns an input stream producing the serialized message context; the
	 * headers go into the map if one is given.
	 * 
	 * @param mc
	 * @param map
	 * @return
	 * @throws IOException
	 */
	public InputStream serialize(MessageContext mc, Map map) throws IOException {
		return serialize(mc, map, true);
	}

	/**
	 * Returns an input stream producing the serialized message context; the
	 * headers go into the map if one is given.
	 * 
	 * @param mc
	 * @param map
	 * @param rebuild
	 * @return
	 * @throws IOException
	 */
	public InputStream serialize(MessageContext mc, Map map, boolean rebuild)
			throws IOException {
		final String SIGNATURE = "serialzie(MessageContext, Map, boolean)";
		// With no encoding the entity can be produced lazily piece by piece; with one, the whole
		// entity is serialized into memory first so encoded lengths are known.
		if (enc == null && transenc == null) {
			// stream directly without buffering
			Message mo = mc.getMessage();
			if (rebuild == true) {
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK,
							"rebuilding the root document ...");

				mo.setSOAPNamespace(getSOAPNSURI());
				mo.rebuildRootDocument(xmlenc);

				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, "rebuilt");
			}

			// MessageContextInputStream reads mimetype and the multipart fields set here, so this
			// must run before it is built.
			checkMultipartParams(mc);
			return new MessageContextInputStream(this, mc, map);
		} else {
			// encoded output is serialized into a buffer first
			BinaryBufferOutputStream bufout = new BinaryBufferOutputStream();
			// A null map puts the headers into the buffered bytes; otherwise they go into the map
			// and the stream holds only the body.
			if (map == null) {
				serialize(mc, (OutputStream) bufout);
			} else {
				serialize(mc, map, (OutputStream) bufout);
			}
			BinaryBufferInputStream bufin = new BinaryBufferInputStream(bufout
					.toBinary());
			return (InputStream) bufin;
		}
	}

	/**
	 * Splits the CONTENT-TYPE context attribute (scope 1) into the fields used for multipart
	 * headers. Example: multipart/related; boundary=B1; start=X; charset=utf-8 sets mimetype to
	 * multipart/related, mboundary and mstart to the values decoded from B1 and X, and keeps the
	 * charset entry raw in mparams. A non-multipart type still replaces mimetype but its
	 * parameters are ignored; with no attribute only mparams changes.
	 */
	protected void checkMultipartParams(MessageContext mc) {
		// mparams is rebuilt on every call so extra parameters do not pile up across calls.
		mparams.removeAllElements();
		String mcctype = (String) mc.getAttribute("CONTENT-TYPE", 1);
		if (mcctype != null) {
			Vector mcctypev = MIMEInputSource.decodeContentType(mcctype);
			mimetype = (String) mcctypev.elementAt(0);
			if (mimetype.toUpperCase().startsWith("MULTIPART")) {
				for (int i = 1; i < mcctypev.size(); i++) {
					String param = (String) mcctypev.elementAt(i);
					int dpos = param.indexOf('=');
					// Names are matched case-insensitively; a parameter with no '=' after its
					// first character uses its whole trimmed text as the name and an empty raw
					// value.
					String paramname = (dpos > 0 ? param.substring(0, dpos)
							: param).trim();
					String rawvalue = (dpos > 0 ? param.substring(dpos + 1) : "");
					String paramvalue = MIMEInputSource.decodeParamValue(rawvalue);
					if (paramname.equalsIgnoreCase("BOUNDARY")) {
						mboundary = paramvalue;
					} else if (paramname.equalsIgnoreCase("TYPE")) {
						mtype = paramvalue;
					} else if (paramname.equalsIgnoreCase("START")) {
						mstart = paramvalue;
					} else {
						// Unknown parameters keep their original, untrimmed text.
						mparams.addElement(param);
					}
				}
			}
		}
	}

	/**
	 * Completes the multipart parameters just before a multipart write; the first part is the SOAP
	 * root, or attachment 0 when there is no root.
	 */
	protected void updateMultipartParams(MessageContext mc) {
		Message mo = mc.getMessage();
		boolean nosoappart = mo.hasNoSOAPPart();
		int attcount = mo.numberOfAttachments();
		Attachment att = null;
		if (nosoappart == false) {
			att = mo.getRootDocument();
		} else {
			if (attcount > 0) {
				att = mo.getAttachment(0);
			}
		}
		// start and type are derived only for multipart/related and only where the context gave
		// none; e.g. a first part with Content-Type text/xml; charset=utf-8 gives type text/xml.
		if (mimetype.equalsIgnoreCase("MULTIPART/RELATED") && (att != null)) {
			if (mstart == null) {
				mstart = att.getAttribute("CONTENT-ID");
			}
			if (mtype == null) {
				mtype = makeTypeParam(att.getAttribute("CONTENT-TYPE"));
			}
		}
		if (mboundary == null) {
			// A missing boundary is built from a fresh GUID between a fixed prefix and suffix, so
			// each such call yields a new boundary.
			mboundary = new StringBuffer().append("SAP_").append(
					GUIDFactory.getInstance().createGUID().toString())
					.append("_END").toString();
			String ctype = encodeContentTypeContentType();
			// The full Content-Type goes back into the context only when the boundary was
			// generated here; later checkMultipartParams calls on the same context then parse this
			// boundary back instead of generating another.
			mc.setAttribute("CONTENT-TYPE", ctype, 1);
		}
	}

	protected static final byte[] C_MULTIPART_TYPE1 = "Content-Type: "
			.getBytes();

	protected static final byte[] C_MULTIPART_TYPE2 = "; boundary=".getBytes();

	protected static final byte[] C_MULTIPART_TYPE3 = "; type=".getBytes();

	protected static final byte[] C_MULTIPART_TYPE4 = "; start=".getBytes();

	/**
	 * Writes the top-level multipart header lines without the ending blank line, which callers add
	 * after the context headers. Example: Content-Type: multipart/related; boundary=B;
	 * type="text/xml"; start="X", then Content-Encoding and Content-Length when set. The boundary
	 * is unquoted while type and start are quoted; a clength below zero leaves out Content-Length.
	 */
	protected void writeMultipartHeader(OutputStream out, int clength)
			throws IOException {
		if (versionadded == true) {
			out.write(this.C_MIMEVERSION);
			out.write(this.C_CRLF);
		}
		out.write(this.C_MULTIPART_TYPE1);
		writeBytes(out, this.mimetype);
		out.write(this.C_MULTIPART_TYPE2);
		writeBytes(out, this.mboundary);
		if (this.mtype != null) {
			out.write(this.C_MULTIPART_TYPE3);
			out.write('\"');
			writeBytes(out, this.mtype);
			out.write('\"');
		}
		if (this.mstart != null) {
			out.write(this.C_MULTIPART_TYPE4);
			out.write('\"');
			writeBytes(out, this.mstart);
			out.write('\"');
		}
		// Extra parameters follow in the order checkMultipartParams collected them, each after a
		// semicolon and a space.
		for (int i = 0; i < this.mparams.size(); i++) {
			String mpara = (String) this.mparams.elementAt(i);
			out.write(this.C_SEMICOLON);
			writeBytes(out, mpara);
		}
		out.write(this.C_CRLF);
		if (this.enc != null) {
			out.write(this.C_CONTENT_ENCODING);
			writeBytes(out, this.enc);
			out.write(this.C_CRLF);
		}
		if (clength >= 0) {
			out.write(this.C_CONTENT_LENGTH);
			writeBytes(out, Integer.toString(clength));
			out.write(this.C_CRLF);
		}
	}

	/**
	 * Builds the same Content-Type value as the stream header writer, for request properties, map
	 * entries and the write-back to the context; e.g. multipart/related with boundary B and no
	 * type or start gives multipart/related; boundary=B.
	 */
	protected String encodeContentTypeContentType() {
		StringBuffer cvalue = new StringBuffer();
		cvalue.append(this.mimetype);
		cvalue.append("; boundary=");
		cvalue.append(this.mboundary);
		if (this.mtype != null) {
			cvalue.append("; type=\"");
			cvalue.append(this.mtype);
			cvalue.append('\"');
		}
		if (this.mstart != null) {
			cvalue.append("; start=\"");
			cvalue.append(this.mstart);
			cvalue.append('\"');
		}
		for (int i = 0; i < this.mparams.size(); i++) {
			String mpara = (String) this.mparams.elementAt(i);
			cvalue.append("; ");
			cvalue.append(mpara);
		}
		return cvalue.toString();
	}

	/**
	 * Map keys are upper-case header names; put replaces any earlier value under the same key.
	 */
	protected void writeMultipartHeader(Map map, int clength)
			throws IOException {
		if (versionadded == true) {
			map.put("MIME-VERSION", "1.0");
		}
		String ctypevalue = encodeContentTypeContentType();
		map.put("CONTENT-TYPE", ctypevalue);

		if (enc != null) {
			map.put("CONTENT-ENCODING", enc);
		}
		if (clength >= 0) {
			map.put("CONTENT-LENGTH", Integer
					.toString(clength));
		}
	}

	/**
	 * Request properties are set, not added, so each call replaces earlier values for these names;
	 * the connection must not be connected yet.
	 */
	protected void writeMultipartHeader(URLConnection con, int clength)
			throws IOException {
		if (versionadded == true) {
			con.setRequestProperty("MIME-VERSION", "1.0");
		}
		String ctypevalue = encodeContentTypeContentType();
		con
				.setRequestProperty("CONTENT-TYPE",
						ctypevalue);

		if (enc != null) {
			con
					.setRequestProperty("CONTENT-ENCODING",
							enc);
		}
		if (clength >= 0) {
			con.setRequestProperty("CONTENT-LENGTH", Integer
					.toString(clength));
		}
	}

	/**
	 * Frames each part as two dashes, boundary, CRLF, part bytes, CRLF, with the SOAP root first
	 * and attachments in enumeration order, then closes with --boundary-- and CRLF. Example with a
	 * root and one attachment under boundary B: --B, root part, --B, attachment part, --B--.
	 */
	protected void writeMultipartBody(OutputStream out, Message mo)
			throws IOException {
		boolean nosoappart = mo.hasNoSOAPPart();
		if (nosoappart == false) {
			Attachment root = mo.getRootDocument();
			out.write(this.C_DASH2);
			writeBytes(out, this.mboundary);
			out.write(this.C_CRLF);
			writeSOAPPart(out, root);
			out.write(this.C_CRLF);
		}
		for (Enumeration e = mo.getAttachments(); e.hasMoreElements();) {
			Attachment att = (Attachment) e.nextElement();
			out.write(this.C_DASH2);
			writeBytes(out, this.mboundary);
			out.write(this.C_CRLF);
			writeBinaryPart(out, att);
			out.write(this.C_CRLF);
		}
		out.write(this.C_DASH2);
		writeBytes(out, this.mboundary);
		out.write(this.C_DASH2);
		out.write(this.C_CRLF);
	}

	/**
	 * Adds up the pieces writeMultipartBody emits, so mboundary must be set; the boundary is
	 * counted in characters, which equals bytes for ASCII. Example: boundary of 10 characters, no
	 * root, one part of 50 bytes gives 14 + 50 + 2 + 16 = 82.
	 */
	protected int sizeMultipartBody(Message mo) {
		int size = 0;
		boolean nosoappart = mo.hasNoSOAPPart();
		if (nosoappart == false) {
			Attachment root = mo.getRootDocument();
			size += this.C_DASH2.length + this.mboundary.length()
					+ this.C_CRLF.length;
			size += sizeSOAPPart(root);
			size += this.C_CRLF.length;
		}
		for (Enumeration e = mo.getAttachments(); e.hasMoreElements();) {
			Attachment att = (Attachment) e.nextElement();
			size += this.C_DASH2.length + this.mboundary.length()
					+ this.C_CRLF.length;
			size += sizeBinaryPart(att);
			size += this.C_CRLF.length;
		}
		size += this.C_DASH2.length + this.mboundary.length()
				+ this.C_DASH2.length + this.C_CRLF.length;
		return size;
	}

	/**
	 * Top-level header of a single part: the part's own header lines with top set, so
	 * Content-Encoding is included; with no root and no attachments only the optional MIME-Version
	 * line is written.
	 */
	protected void writeSinglepartHeader(OutputStream out, Message mo,
			int clength) throws IOException {
		if (versionadded) {
			out.write(this.C_MIMEVERSION);
			out.write(this.C_CRLF);
		}
		boolean nosoappart = mo.hasNoSOAPPart();
		if (nosoappart == true) {
			if (mo.numberOfAttachments() > 0) {
				writeBinaryHeader(out, mo.getAttachment(0), clength, true);
			}
		} else {
			Attachment root = mo.getRootDocument();
			writeSOAPHeader(out, root, clength, true);
		}
	}

	/**
	 * Connection variant of the same choice; its binary and SOAP header writers add
	 * Content-Encoding whenever enc is set.
	 */
	protected void writeSinglepartHeader(URLConnection con, Message mo,
			int clength) throws IOException {
		if (this.versionadded == true) {
			con.setRequestProperty("MIME-VERSION", "1.0");
		}
		boolean nosoappart = mo.hasNoSOAPPart();
		if (nosoappart) {
			if (mo.numberOfAttachments() > 0) {
				writeBinaryHeader(con, mo.getAttachment(0), clength);
			}
		} else {
			Attachment root = mo.getRootDocument();
			writeSOAPHeader(con, root, clength);
		}
	}

	/**
	 * Map variant of the same choice between attachment 0 and the SOAP root.
	 */
	protected void writeSinglepartHeader(Map map, Message mo, int clength)
			throws IOException {
		if (versionadded) {
			map.put("MIME-VERSION",
					"1.0");
		}
		boolean nosoappart = mo.hasNoSOAPPart();
		if (nosoappart == true) {
			if (mo.numberOfAttachments() > 0) {
				writeBinaryHeader(map, mo.getAttachment(0), clength);
			}
		} else {
			Attachment root = mo.getRootDocument();
			writeSOAPHeader(map, root, clength);
		}
	}

	/**
	 * Writes the raw data of the single part, the root or attachment 0; a message with neither
	 * writes nothing. Any encoding comes from the stream the caller wrapped.
	 */
	protected void writeSinglepartBody(OutputStream out, Message mo)
			throws IOException {
		boolean nosoappart = mo.hasNoSOAPPart();
		Binary value = null;
		if (nosoappart) {
			if (mo.numberOfAttachments() > 0) {
				value = (Binary) (mo.getAttachment(0).getData());
			}
		} else {
			Attachment root = mo.getRootDocument();
			value = (Binary) (root.getData());
		}
		if (value != null) {
			writeBinaryEntity(out, value);
		}
	}

	/**
	 * Raw length of the same body, 0 when there is none; used as Content-Length only when no
	 * encoding is set, where raw and written lengths agree.
	 */
	protected int sizeSinglepartBody(Message mo) {
		int size = 0;
		boolean nosoappart = mo.hasNoSOAPPart();
		Binary value = null;
		if (nosoappart) {
			if (mo.numberOfAttachments() > 0) {
				value = (Binary) (mo.getAttachment(0).getData());
			}
		} else {
			Attachment root = mo.getRootDocument();
			value = (Binary) (root.getData());
		}
		size += (value == null ? 0 : value.length());

		return size;
	}

	/**
	 * Adds the context's scope-1 attributes as header lines; each value of a multi-valued key gets
	 * its own line.
	 */
	protected void writeMessageContextHeader(OutputStream out,
			MessageContext mc) throws IOException {
		for (Enumeration e = mc
				.getAttributeKeys(1); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			// Keys starting with $ are not sent as headers.
			if (key.charAt(0) == '$')
				continue;
			// CONTENT- keys are skipped because the part and multipart header writers produce
			// those headers; the comparison is case-sensitive.
			if (key.startsWith("CONTENT-"))
				continue;

			Object[] values = mc.getAttributes(key, 1);
			for (int i = 0; i < values.length; i++) {
				String value = (String) values[i];

				writeBytes(out, key);
				out.write(this.C_COLON);
				writeBytes(out, value);
				out.write(this.C_CRLF);
			}
		}
	}

	/**
	 * Only the single value returned by getAttribute is sent per key, and setRequestProperty
	 * replaces any value already set under that key.
	 */
	protected void writeMessageContextHeader(URLConnection con,
			MessageContext mc) throws IOException {
		for (Enumeration e = mc
				.getAttributeKeys(1); e
				.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.charAt(0) == '$')
				continue;
			if (key.startsWith("CONTENT-"))
				continue;

			String value = (String) mc.getAttribute(key, 1);
			con.setRequestProperty(key, value);
		}
	}

	/**
	 * Keys are upper-cased like the other map writers' keys; one value per key, as in the
	 * connection variant.
	 */
	protected void writeMessageContextHeader(Map map, MessageContext mc)
			throws IOException {
		for (Enumeration e = mc
				.getAttributeKeys(1); e
				.hasMoreElements();) {
			String key = (String) e.nextElement();
			if (key.charAt(0) == '$')
				continue;
			if (key.startsWith("CONTENT-"))
				continue;

			String value = (String) mc.getAttribute(key, 1);
			map.put(key.toUpperCase(), value);
		}
	}

	/**
	 * Wraps out in the encoder for encname, compared case-insensitively; unknown names return out
	 * unchanged, so their data is written unencoded. The returned stream must later go to
	 * finishEncodedStream with the same name.
	 */
	protected OutputStream createEncodedStream(OutputStream out, String encname)
			throws IOException {
		final String SIGNATURE = "createEncodedStream(OutputStream)";
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer()
				.append("starting in encoding ").append(encname).toString());
		if (encname.equalsIgnoreCase("GZIP")
				|| encname.equalsIgnoreCase("X-GZIP")) {
			out = (OutputStream) new GZIPOutputStream(out);
		} else if (encname.equalsIgnoreCase("DEFLATE")) {
			out = (OutputStream) new DeflaterOutputStream(out);
		} else if (encname.equalsIgnoreCase("BASE64")) {
			out = (OutputStream) new Base64OutputStream(out);
		} else if (encname.equalsIgnoreCase("QUOTED-PRINTABLE")) {
			out = (OutputStream) new QuotedPrintableOutputStream(out);
		}

		return out;
	}

	/**
	 * Ends each encoder's output; for GZIP and DEFLATE, finish writes the remaining compressed
	 * data without closing the underlying stream. The casts require out to be the object
	 * createEncodedStream returned for the same name, and unknown names do nothing.
	 */
	protected void finishEncodedStream(OutputStream out, String encname)
			throws IOException {
		final String SIGNATURE = "finishEncodedStream(OutputStream)";
		TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer()
				.append("ending in encoding ").append(encname).toString());
		if (encname.equalsIgnoreCase("GZIP")
				|| encname.equalsIgnoreCase("X-GZIP")) {
			((GZIPOutputStream) out).finish();
		} else if (encname.equalsIgnoreCase("DEFLATE")) {
			((DeflaterOutputStream) out).finish();
		} else if (encname.equalsIgnoreCase("BASE64")) {
			((Base64OutputStream) out).finish();
		} else if (encname.equalsIgnoreCase("QUOTED-PRINTABLE")) {
			((QuotedPrintableOutputStream) out).finish();
		}
	}

	/**
	 * Re-encodes only for BASE64 or QUOTED-PRINTABLE, through Binary.getBytes with that name; a
	 * null or any other name returns the entity as given.
	 */
	protected Binary encodeContent(Binary entity, String ctenc)
			throws IOException {
		final String SIGNATURE = "encodeContent(Binary,String)";
		if ((ctenc != null)
				&& (ctenc.equalsIgnoreCase("BASE64") == true || ctenc
						.equalsIgnoreCase("QUOTED-PRINTABLE") == true)) {
			TRACE.debugT(SIGNATURE, PublicCategories.XI_SDK, new StringBuffer()
					.append("encoding content-transfer-encoding ")
					.append(ctenc).toString());
			entity = new Binary(entity.getBytes(ctenc));
		}
		return entity;
	}

	/**
	 * Uses the platform default charset; the size methods count names and values with the same
	 * getBytes, but boundary and encoding names by characters.
	 */
	protected static void writeBytes(OutputStream out, String value)
			throws IOException {
		out.write(value.getBytes());
	}

	/**
	 * A part with a prebuilt byte form (getPart) is written verbatim; otherwise header, blank line
	 * and data are built here, with the data transfer-encoded when transenc is set and the
	 * attachment declares none.
	 */
	protected void writeBinaryPart(OutputStream out, Attachment att)
			throws IOException {
		Binary partvalue = att.getPart();
		if (partvalue == null) {
			// Length -1 and top false, so a part inside a multipart body gets neither
			// Content-Length nor Content-Encoding.
			writeBinaryHeader(out, att, -1, false);
			out.write(this.C_CRLF);
			Binary value = (Binary) att.getData();
			boolean needtransenc = (att
					.getAttribute("CONTENT-TRANSFER-ENCODING") == null && transenc != null);
			if (needtransenc == true) {
				out = createEncodedStream(out, transenc);
			}
			writeBinaryEntity(out, value);
			if (needtransenc == true) {
				// Only the local wrapper is finished; the caller keeps writing boundaries to the
				// unwrapped stream.
				finishEncodedStream(out, transenc);
			}
		} else {
			writeBinaryEntity(out, partvalue);
		}
	}

	/**
	 * Mirrors writeBinaryPart but counts the raw data length, which matches the written bytes only
	 * without transfer encoding, the only case in which sizes are used.
	 */
	protected int sizeBinaryPart(Attachment att) {
		Binary partvalue = att.getPart();
		if (partvalue == null) {
			int size = 0;
			size += sizeBinaryHeader(att, -1, false);
			size += this.C_CRLF.length;
			Binary value = (Binary) att.getData();
			size += value.length();
			return size;
		} else {
			return partvalue.length();
		}
	}

	/**
	 * Copies every attachment attribute as a header line in its stored case, then adds generated
	 * headers; a CONTENT-TRANSFER-ENCODING already among the attributes is written by the loop and
	 * not again below.
	 */
	protected void writeBinaryHeader(OutputStream out, Attachment att,
			int clength, boolean top) throws IOException {
		for (Enumeration e = att.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			writeBytes(out, attr.getName());
			out.write(this.C_COLON);
			writeBytes(out, attr.getValue());
			out.write(this.C_CRLF);
		}
		if (dispoadded == true) {
			// generate a disposition only if the attachment has none
			String cdispo = att.getAttribute("CONTENT-DISPOSITION");
			if (cdispo == null) {
				cdispo = generateDisposition(att);
				out.write(this.C_CONTENT_DISPOSITION);
				writeBytes(out, cdispo);
				out.write(this.C_CRLF);
			}
		}
		if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			out.write(this.C_CONTENT_TRANSFER_ENCODING);
			writeBytes(out, this.transenc);
			out.write(this.C_CRLF);
		}
		// Content-Encoding belongs only in the top-level header, not in parts inside a multipart
		// body.
		if (top == true && enc != null) {
			out.write(this.C_CONTENT_ENCODING);
			writeBytes(out, this.enc);
			out.write(this.C_CRLF);
		}
		if (clength >= 0) {
			out.write(this.C_CONTENT_LENGTH);
			writeBytes(out, Integer.toString(clength));
			out.write(this.C_CRLF);
		}
	}

	/**
	 * Byte count of what writeBinaryHeader writes for the same arguments; generateDisposition is
	 * called again and yields the same text for the same attachment.
	 */
	protected int sizeBinaryHeader(Attachment att, int clength, boolean top) {
		int size = 0;

		for (Enumeration e = att.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			size += attr.getName().getBytes().length + this.C_COLON.length
					+ attr.getValue().getBytes().length + this.C_CRLF.length;
		}
		if (dispoadded == true) {
			// generate a disposition only if the attachment has none
			String cdispo = att.getAttribute("CONTENT-DISPOSITION");
			if (cdispo == null) {
				cdispo = generateDisposition(att);
				size += this.C_CONTENT_DISPOSITION.length + cdispo.getBytes().length
						+ this.C_CRLF.length;
			}
		}
		if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			size += this.C_CONTENT_TRANSFER_ENCODING.length + transenc.length()
					+ this.C_CRLF.length;
		}
		if (top == true && enc != null) {
			size += this.C_CONTENT_ENCODING.length + enc.length()
					+ this.C_CRLF.length;
		}
		if (clength >= 0) {
			size += this.C_CONTENT_LENGTH.length
					+ Integer.toString(clength).length() + this.C_CRLF.length;
		}

		return size;
	}

	/**
	 * Connection variant, reached only through the single-part header, so Content-Encoding is set
	 * without a top flag.
	 */
	protected void writeBinaryHeader(URLConnection con, Attachment att,
			int clength) throws IOException {
		for (Enumeration e = att.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			con.setRequestProperty(attr.getName(), attr.getValue());
		}
		if (dispoadded == true) {
			// generate a disposition only if the attachment has none
			String cdispo = att.getAttribute("CONTENT-DISPOSITION");
			if (cdispo == null) {
				cdispo = generateDisposition(att);
				con
						.setRequestProperty(
								"CONTENT-DISPOSITION",
								cdispo);
			}
		}
		if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			con
					.setRequestProperty(
							"CONTENT-TRANSFER-ENCODING",
							transenc);
		}
		if (enc != null) {
			con
					.setRequestProperty(
							"CONTENT-ENCODING", enc);
		}
		if (clength >= 0) {
			con.setRequestProperty("CONTENT-LENGTH",
					Integer.toString(clength));
		}
	}

	/**
	 * Builds attachment;filename="..." from a name parameter in the Content-Type, else from
	 * Content-Description, else Untitled plus an extension from ContentTypeDecoder. Example:
	 * application/pdf; name="report.pdf" gives attachment;filename="report.pdf".
	 */
	protected String generateDisposition(Attachment att) {
		String atype = att.getAttribute("CONTENT-TYPE");
		String aname = null;
		att.getAttribute("CONTENT-TYPE");
		if (atype != null) {
			String latype = atype.toLowerCase();
			// The search runs in a lower-cased copy but the value is cut from the original, so the
			// name keeps its case; a match at index 0 is not accepted.
			int d = latype.indexOf("name");
			if (d > 0) {
				d = latype.indexOf('=', d);
				if (d > 0) {
					int d2 = latype.indexOf(';', d);
					aname = atype.substring((d + 1), (d2 < 0 ? atype.length()
							: d2)).trim();
					// One pair of matching double or single quotes is removed and the rest
					// trimmed.
					if ((aname.startsWith("\"") && aname.endsWith("\""))
							|| (aname.startsWith("'") && aname.endsWith("'"))) {
						aname = aname.substring(1, (aname.length() - 1)).trim();
					}
				}
			}
		}
		if (aname == null) {
			aname = att.getAttribute("CONTENT-DESCRIPTION");
		}
		if (aname == null) {
			aname = new StringBuffer().append("Untitled").append(
					ContentTypeDecoder.getFileExtension(atype)).toString();
		}
		String acdispo = new StringBuffer().append("attachment;filename=\"")
				.append(aname).append('\"').toString();

		return acdispo;
	}

	/**
	 * Map variant used by the single-part header, so Content-Encoding is put whenever enc is set.
	 */
	protected void writeBinaryHeader(Map map, Attachment att, int clength)
			throws IOException {
		for (Enumeration e = att.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			map.put(attr.getName().toUpperCase(), attr.getValue());
		}
		if (dispoadded == true) {
			// generate a disposition only if the attachment has none
			String cdispo = att.getAttribute("CONTENT-DISPOSITION");
			if (cdispo == null) {
				cdispo = generateDisposition(att);
				map.put("CONTENT-DISPOSITION",
						cdispo);
			}
		}
		if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			map.put("CONTENT-TRANSFER-ENCODING",
					transenc);
		}
		if (enc != null) {
			map.put("CONTENT-ENCODING", enc);
		}
		if (clength >= 0) {
			map.put("CONTENT-LENGTH", Integer
					.toString(clength));
		}
	}

	/**
	 * Copies value in chunks of up to btmpbuf.length bytes until the source reports end of data
	 * with a negative count.
	 */
	protected void writeBinaryEntity(OutputStream out, Binary value)
			throws IOException {
		BinaryBufferInputStream bblockbuf = new BinaryBufferInputStream(value);
		int bread;
		while ((bread = bblockbuf.read(this.btmpbuf)) >= 0) {
			out.write(this.btmpbuf, 0, bread);
		}
	}

	/**
	 * SOAP counterpart of writeBinaryPart: a prebuilt part verbatim, else header, blank line and
	 * optionally transfer-encoded data, never with a Content-Disposition.
	 */
	protected void writeSOAPPart(OutputStream out, Attachment root)
			throws IOException {
		Binary partvalue = root.getPart();
		if (partvalue == null) {
			writeSOAPHeader(out, root, -1, false);
			out.write(this.C_CRLF);
			Binary value = (Binary) root.getData();
			boolean needtransenc;

			needtransenc = (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null && transenc != null);
			if (needtransenc) {
				out = createEncodedStream(out, transenc);
			}

			writeBinaryEntity(out, value);
			if (needtransenc) {
				finishEncodedStream(out, transenc);
			}
		} else {
			writeBinaryEntity(out, partvalue);
		}
	}

	/**
	 * Counts the same pieces as writeSOAPPart, with the raw data length.
	 */
	protected int sizeSOAPPart(Attachment root) {
		Binary partvalue = root.getPart();
		if (partvalue == null) {
			return sizeSOAPHeader(root, -1, false) + this.C_CRLF.length
					+ ((Binary) root.getData()).length();
		} else {
			return partvalue.length();
		}
	}

	/**
	 * Like writeBinaryHeader but without a disposition; top adds Content-Encoding.
	 */
	protected void writeSOAPHeader(OutputStream out, Attachment root,
			int clength, boolean top) throws IOException {
		for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			writeBytes(out, attr.getName());
			out.write(this.C_COLON);
			writeBytes(out, attr.getValue());
			out.write(this.C_CRLF);
		}
		if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			out.write(this.C_CONTENT_TRANSFER_ENCODING);
			writeBytes(out, this.transenc);
			out.write(this.C_CRLF);
		}
		if (top == true && enc != null) {
			out.write(this.C_CONTENT_ENCODING);
			writeBytes(out, enc);
			out.write(this.C_CRLF);
		}
		if (clength >= 0) {
			out.write(this.C_CONTENT_LENGTH);
			writeBytes(out, Integer.toString(clength));
			out.write(this.C_CRLF);
		}
	}

	/**
	 * Byte count of writeSOAPHeader's output for the same arguments.
	 */
	protected int sizeSOAPHeader(Attachment root, int clength, boolean top) {
		int size = 0;
		for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {

			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			size += attr.getName().getBytes().length + this.C_COLON.length
					+ attr.getValue().getBytes().length + this.C_CRLF.length;
		}
		if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			size += this.C_CONTENT_TRANSFER_ENCODING.length + transenc.length()
					+ this.C_CRLF.length;
		}
		if (top == true && enc != null) {
			size += this.C_CONTENT_ENCODING.length + enc.length()
					+ this.C_CRLF.length;
		}
		if (clength >= 0) {
			size += this.C_CONTENT_LENGTH.length
					+ Integer.toString(clength).length() + this.C_CRLF.length;
		}
		return size;
	}

	/**
	 * Connection variant for a single-part SOAP body; Content-Encoding is set whenever enc is.
	 */
	protected void writeSOAPHeader(URLConnection con, Attachment root,
			int clength) throws IOException {
		for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			con.setRequestProperty(attr.getName(), attr.getValue());
		}
		if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			con
					.setRequestProperty(
							"CONTENT-TRANSFER-ENCODING",
							transenc);
		}
		if (enc != null) {
			con
					.setRequestProperty(
							"CONTENT-ENCODING", enc);
		}
		if (clength >= 0) {
			con.setRequestProperty("CONTENT-LENGTH",
					Integer.toString(clength));
		}
	}

	protected void writeSOAPHeader(Map map, Attachment root, int clength)
			throws IOException {
		for (Enumeration e = root.getAttributes(); e.hasMoreElements();) {
			AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
			map.put(attr.getName().toUpperCase(), attr.getValue());
		}
		if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& transenc != null) {
			// configured transfer encoding unless the part declares its own
			map.put("CONTENT-TRANSFER-ENCODING",
					transenc);
		}
		if (enc != null) {
			map.put("CONTENT-ENCODING", enc);
		}
		if (clength >= 0) {
			map.put("CONTENT-LENGTH", Integer
					.toString(clength));
		}
	}

	/**
	 * soapversion 1 selects the SOAP 1.1 envelope namespace and 2 the SOAP 1.2 one; 0, 3 or
	 * negative values fall back to 1.1.
	 */
	protected String getSOAPNSURI() {
		if (this.soapversion >= 1 && this.soapversion <= 2) {
			return SOAP_NSURI[this.soapversion - 1];
		} else {
			return SOAP_NSURI[0];
		}
	}

	/**
	 * True when no Content-Length is wanted or no encoding is configured; otherwise false as soon
	 * as the root or any attachment declares its own CONTENT-TRANSFER-ENCODING, and true when none
	 * does.
	 */
	protected boolean needsNoBuffering(Message mo) {
		if (this.omitclen || (this.enc == null && this.transenc == null)) {
			return true;
		}
		if (mo.hasNoSOAPPart() == false) {
			Attachment root = mo.getRootDocument();
			if (root.getAttribute("CONTENT-TRANSFER-ENCODING") != null) {
				return false;
			}
		}
		for (int i = 0; i < mo.numberOfAttachments(); i++) {
			Attachment att = mo.getAttachment(i);
			if (att.getAttribute("CONTENT-TRANSFER-ENCODING") != null) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Picks the part the single-part writers use, the root or attachment 0 when there is no root;
	 * with no such part there is nothing to encode.
	 */
	protected boolean needsTransEnc(Message mo) {
		Attachment s = null;
		if (mo.hasNoSOAPPart() == true) {
			if (mo.numberOfAttachments() > 0) {
				s = mo.getAttachment(0);
			} 
		} else {
			s = mo.getRootDocument();
		}
		
		if(s == null){
			return false;
		}else	
		return s.getAttribute("CONTENT-TRANSFER-ENCODING") == null
				&& this.transenc != null;
	}

	/**
	 * Strips parameters from a content type for the multipart type parameter; e.g. text/xml;
	 * charset=utf-8 gives text/xml. A ';' at index 0 is not cut, only trimmed, and null stays
	 * null.
	 */
	protected static String makeTypeParam(String t) {
		if (t != null) {
			int dp = t.indexOf(';');
			if (dp > 0) {
				t = t.substring(0, dp);
			}
			t = t.trim();
		}
		return t;
	}

	/**
	 * Produces the serialized entity on demand without buffering it: first the optional package
	 * header, then Binary pieces fetched one at a time. It is built only when neither encoding is
	 * set, so raw part data can be served as is.
	 */
	private static class MessageContextInputStream extends InputStream {
		private MessageContext msgContext;

		/**
		 * Part index: -1 for the SOAP root, 0 to parts-1 for attachments, parts for the closing
		 * boundary.
		 */
		private int index;

		/**
		 * Read offset in the piece being served, shared by packageheader and ref and reset to 0 on
		 * each switch.
		 */
		private int position;

		/**
		 * Piece being served; null once the entity is exhausted.
		 */
		private Binary ref;

		/**
		 * Kind of the next piece getNextReference builds: 0 boundary, 1 part header, 2 part data;
		 * 3 marks single-part, which has one piece only.
		 */
		private int reftype;

		/**
		 * Top-level header bytes including the blank line; null when headers go to a map or once
		 * fully read.
		 */
		private Binary packageheader;

		private boolean nosoappart;

		private int parts;

		private final MIMEOutputSource outer;

		public MessageContextInputStream(MIMEOutputSource outer,
				MessageContext msgContext, Map map) throws IOException {
			super();

			this.outer = outer;
			this.msgContext = msgContext;
			Message mo = msgContext.getMessage();
			nosoappart = mo.hasNoSOAPPart();
			parts = mo.numberOfAttachments();

			// Negation of the single-part test in serialize, so both paths agree on the layout.
			if (outer.forcemp == true
					|| (nosoappart || parts <= 0) == false
					|| (nosoappart && parts > 1)) {
				// MULTI-PART
				outer.updateMultipartParams(msgContext);
				if (map == null) {
					packageheader = createPackageHeader(msgContext, true);
				} else {
					// With a null stream serialize only fills the map and returns; it rereads
					// CONTENT-TYPE, now holding any boundary updateMultipartParams generated, so
					// the map and the body share one boundary.
					outer.serialize(msgContext, map, null, false);
				}

				reftype = 0;
				// Starts at the SOAP root when there is one; the first getNextReference call
				// returns the first boundary and moves reftype to 1.
				index = (nosoappart ? 0 : -1);
				ref = getNextReference(msgContext);
			} else {
				// SINGLE-PART
				if (map == null) {
					packageheader = createPackageHeader(msgContext, false);
				} else {
					outer.serialize(msgContext, map, null, false);
				}

				reftype = 3;
				ref = getSingleReference(msgContext);
			}
		}

		/**
		 * Builds the header lines and the ending blank line in memory, with Content-Length from
		 * raw sizes unless omitclen is set; an IOException is logged and the bytes gathered so far
		 * are returned.
		 */
		private Binary createPackageHeader(MessageContext msgContext, boolean mp) {
			final String SIGNATURE = "createPackageHeader(MessageContext, boolean)";
			BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
			Message mo = msgContext.getMessage();
			try {
				if (mp) {

					int size = -1;
					if (outer.omitclen == false)
						size = outer.sizeMultipartBody(mo);
					outer.writeMultipartHeader(tmpbuf, size);
					outer.writeMessageContextHeader(tmpbuf, msgContext);

					tmpbuf.write(C_CRLF);
				} else {
					int size = -1;
					if (outer.omitclen == false)
						size = outer.sizeSinglepartBody(mo);
					outer.writeSinglepartHeader(tmpbuf, mo, size);
					outer.writeMessageContextHeader(tmpbuf, msgContext);

					tmpbuf.write(C_CRLF);
				}
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
						"Unexpected exception at package-header generation");
			}
			return tmpbuf.toBinary();
		}

		/**
		 * Returns the piece for the current index and reftype, then steps reftype cyclically and
		 * moves to the next index after each data piece. Trace with a root and one attachment:
		 * boundary, root header, root data (index -1), boundary, header, data (index 0), closing
		 * boundary (index 1), then null.
		 */
		private Binary getNextReference(MessageContext msgContext) {
			final String SIGNATURE = "getNextReference(MessageContext)";
			Binary bin = null;
			Message mo = msgContext.getMessage();
			try {
				if (index < parts) {
					if (reftype == 0) {
						// multipart
						// mboundary
						BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
						// The CRLF that ends the previous part's data is sent in front of each
						// boundary except the very first.
						if (index > 0 || (index == 0 && nosoappart == false)) {
							tmpbuf.write(C_CRLF);
						}
						tmpbuf.write(C_DASH2);
						writeBytes(tmpbuf, outer.mboundary);
						tmpbuf.write(C_CRLF);
						bin = tmpbuf.toBinary();
					} else if (reftype == 1) {
						// multipart
						// mheader
						BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
						Attachment att;
						if (index >= 0) {
							att = mo.getAttachment(index);
							// Prebuilt parts carry their own headers, so their header piece is
							// empty and their data piece is the prebuilt bytes.
							if (att.getPart() == null) {
								outer.writeBinaryHeader(tmpbuf, att, -1, false);
								tmpbuf.write(C_CRLF);
							}
						} else {
							att = mo.getRootDocument();
							if (att.getPart() == null) {
								outer.writeSOAPHeader(tmpbuf, att, -1, false);
								tmpbuf.write(C_CRLF);
							}
						}
						bin = tmpbuf.toBinary();
					} else if (reftype == 2) {
						Attachment att;
						if (index >= 0) {
							att = mo.getAttachment(index);
							if (att.getPart() == null) {
								bin = (Binary) att.getData();
							} else {
								bin = att.getPart();
							}
						} else {
							att = mo.getRootDocument();
							if (att.getPart() == null) {
								bin = (Binary) att.getData();
							} else {
								bin = att.getPart();
							}
						}
					}
				} else {
					// Closing boundary; later calls with index at or past parts return null.
					if (index == parts && reftype == 0) {
						// multipart
						// mboundaryfinal
						BinaryBufferOutputStream tmpbuf = new BinaryBufferOutputStream();
						tmpbuf.write(C_CRLF);
						tmpbuf.write(C_DASH2);
						writeBytes(tmpbuf, outer.mboundary);
						tmpbuf.write(C_DASH2);
						tmpbuf.write(C_CRLF);
						bin = tmpbuf.toBinary();
					}

				}
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE,
						"Unexpected exception at part-header generation");
			}
			// The step happens even when bin is null or an IOException was logged.
			reftype = (reftype + 1) % 3;
			if (reftype == 0) {
				index = index + 1;
			}
			return bin;
		}

		/**
		 * The only piece in single-part mode, the root's or attachment 0's data; null for an empty
		 * message, so the stream ends after the header.
		 */
		private Binary getSingleReference(MessageContext msgContext) {
			Message mo = msgContext.getMessage();
			if (nosoappart) {
				// return attachment element
				if (mo.numberOfAttachments() > 0) {
					return (Binary) (mo.getAttachment(0).getData());
				}else{
					return null;
				}
			} else {
				Attachment root = mo.getRootDocument();
				return (Binary) (root.getData());
			}
		}

		/**
		 * Serves header bytes first, then the pieces in order, masking each byte to 0..255 so that
		 * only the end returns -1; empty pieces are passed over.
		 */
		public int read() throws IOException {
			if (packageheader != null) {
				if (position < packageheader.length()) {
					return 0xff & packageheader.byteAt(position++);
				}
				position = 0;
				packageheader = null;
			}
			while (ref != null) {
				if (position < ref.length()) {
					return 0xff & ref.byteAt(position++);
				}
				position = 0;
				// Single-part has only one piece, and an index past parts means all parts are
				// done; otherwise getNextReference is asked, which yields null once the closing
				// boundary has been served.
				if (reftype == 3 || index > parts) {
					ref = null;
					continue;
				}
				ref = getNextReference(msgContext);
			}
			return -1;
		}

		/**
		 * Counts only the bytes left in the current piece, not the whole entity, so 0 can come
		 * before more data.
		 */
		public int available() throws IOException {
			if (packageheader != null && position < packageheader.length()) {
				return packageheader.length() - position;
			}
			if (ref != null && position < ref.length()) {
				return ref.length() - position;
			}
			return 0;
		}

		/**
		 * Each call returns bytes from one piece only, at most the rest of the header or of the
		 * current piece. Example: 30 header bytes and len 100 return 30, and the next call starts
		 * on the first piece.
		 */
		public int read(byte[] b, int off, int len) throws IOException {
			if (packageheader != null && position < packageheader.length()) {
				// packageheader
				int n = packageheader.length() - position;
				if (len < n) {
					packageheader.getBytes(position, position + len, b, off);
					position += len;
					return len;
				} else {
					packageheader.getBytes(position, packageheader.length(), b,
							off);
					position = 0;
					packageheader = null;
					return n;
				}
			} else {
				// The <= admits an exhausted piece so the loop can move on to the next one before
				// returning data; empty pieces are passed over this way.
				while (ref != null && position <= ref.length()) {
					// ref
					int n = ref.length() - position;
					if (len < n) {
						// fill the caller's buffer
						ref.getBytes(position, position + len, b, off);
						position += len;
						return len;
					} else {
						if (n > 0) {
							ref.getBytes(position, ref.length(), b, off);
							position = ref.length();
							return n;
						} else {
							// Same end test as read(); once ref is null the method returns -1.
							if (reftype == 3 || index > parts) {
								// end of document
								position = 0;
								ref = null;
							} else {
								position = 0;
								ref = getNextReference(msgContext);
							}
						}
					}
				}
			}
			return -1;
		}
	}

	/**
	 * Byte forms of the fixed header text; the size methods add these array lengths, so a change
	 * here alters both written and counted bytes.
	 */
	protected static final byte[] C_CRLF = "\r\n".getBytes();

	protected static final byte[] C_DASH2 = "--".getBytes();

	protected static final byte[] C_CONTENT_LENGTH = "Content-Length: "
			.getBytes();

	protected static final byte[] C_CONTENT_ID = "Content-ID: ".getBytes();

	protected static final byte[] C_CONTENT_TYPE = "Content-Type: ".getBytes();

	protected static final byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: "
			.getBytes();

	protected static final byte[] C_CONTENT_ENCODING = "Content-Encoding: "
			.getBytes();

	protected static final byte[] C_CONTENT_DISPOSITION = "Content-Disposition: "
			.getBytes();

	protected static final byte[] C_COLON = ": ".getBytes();

	protected static final byte[] C_SEMICOLON = "; ".getBytes();

	protected static final byte[] C_MIMEVERSION = "MIME-Version: 1.0".getBytes();

	protected byte[] btmpbuf;

	/**
	 * Indexed by soapversion - 1 in getSOAPNSURI.
	 */
	protected static final String[] SOAP_NSURI = {
		"http://schemas.xmlsoap.org/soap/envelope/",
		"http://www.w3.org/2003/05/soap-envelope" };

	protected static final String XMLNS_NSURI = "http://www.w3.org/2000/xmlns/";

	protected static final String SOAP_PREFIX = "SOAP";
}
