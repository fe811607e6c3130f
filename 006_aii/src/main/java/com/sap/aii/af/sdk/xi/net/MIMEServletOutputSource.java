/*
 * Writes a message context into a servlet response, either as one MIME entity or as a multipart
 * body, and maps the MIME headers onto response headers. serialize picks the layout. It then
 * either streams headers and body directly, or buffers the encoded body first so that its exact
 * length can be set. The write*Header methods set the content type, the length and the part
 * attributes, and writeMessageContextHeader adds the context attributes. All headers are set
 * before any body bytes are written, and the encoding settings, flags and multipart parameters
 * come from inherited state.
 */
package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.Attachment;
import com.sap.aii.af.sdk.xi.mo.AttachmentAttribute;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.Categories;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

/**
 * Utility class for sending a MIME document over the web by using the Servlet
 * API. It serves for the sending only.
 */
public class MIMEServletOutputSource extends MIMEOutputSource {

	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/MIMEServletOutputSource.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Serializes the <code>MessageContext</code> into a
	 * <code>ServletResponse</code>. A MIME like header is inserted into the
	 * <code>ServletResponse</code> and the following message or document is
	 * appended.
	 */
	public void serialize(MessageContext mc, ServletResponse resp) throws IOException {

		final String SIGNATURE = "serialzie(MessageContext, ServletResponse)";

		try {
			Message mo = mc.getMessage();

			boolean nosoappart = mo.hasNoSOAPPart();
			int attcount = mo.numberOfAttachments();
			mo.setSOAPNamespace(getSOAPNSURI());
			mo.rebuildRootDocument(xmlenc);
			mo.getRootDocument();
			checkMultipartParams(mc);

			OutputStream dout = null;
			BinaryBufferOutputStream bufout = null;

			// Multipart is used when forced, when a SOAP part has at least one attachment, or when
			// there is no SOAP part and there are two or more attachments. For example, a SOAP
			// part alone, or a single attachment without a SOAP part, is sent as a single part.
			if (forcemp || (!nosoappart && attcount > 0) || (nosoappart && attcount > 1)) {
				// multi part
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in multipart ...");
				updateMultipartParams(mc);
				// Direct streaming is used when no length is wanted, or when no encoding changes
				// the byte count; a size of -1 leaves Content-Length unset. Otherwise the body
				// goes to a buffer so the encoded length is known before headers are set, because
				// headers set after the response is committed are ignored.
				if (omitclen || (enc == null && transenc == null)) {
					dout = resp.getOutputStream(); // get outputstream
					int size = -1;
					if (!omitclen)
						size = sizeMultipartBody(mo);
					writeMultipartHeader(resp, size);
					writeMessageContextHeader(resp, mc);
				} else {
					bufout = new BinaryBufferOutputStream();
					dout = bufout;
				}
				// In multipart only the content encoding wraps the stream; the transfer encoding
				// here only decides whether the body is buffered.
				if (enc != null)
					dout = createEncodedStream(dout, enc);
				writeMultipartBody(dout, mo);
				if (enc != null)
					finishEncodedStream(dout, enc);

				if (omitclen || (enc == null && transenc == null)) {
					// headers and body already written directly
				} else {
					// Flushing after the encoding is finished pushes any pending bytes into the
					// buffer before its length is taken.
					dout.flush();
					Binary mentity = bufout.toBinary();
					OutputStream out = resp.getOutputStream();
					writeMultipartHeader(resp, mentity.length());
					writeMessageContextHeader(resp, mc);
					writeBinaryEntity(out, mentity);
				}
			} else {
				// single part
				if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serializing in singlepart ...");
				if (omitclen || (enc == null && transenc == null)) {
					dout = resp.getOutputStream(); // get outputstream
					int size = -1;
					if (!omitclen)
						size = sizeSinglepartBody(mo);
					writeSinglepartHeader(resp, mo, size);
					writeMessageContextHeader(resp, mc);
				} else {
					bufout = new BinaryBufferOutputStream();
					dout = new DataOutputStream(bufout);
				}
				OutputStream dout2 = null;
				// Transfer encoding is the inner wrapper and content encoding the outer one, so
				// content-encoded bytes are then transfer-encoded. dout2 keeps the inner stream so
				// it can be finished after the outer stream has emitted its last bytes.
				boolean needtransenc = needsTransEnc(mo);
				if (needtransenc)
					dout = dout2 = createEncodedStream(dout, transenc);
				if (enc != null)
					dout = createEncodedStream(dout, enc);
				writeSinglepartBody(dout, mo);
				if (enc != null)
					finishEncodedStream(dout, enc);
				if (needtransenc)
					finishEncodedStream(dout2, transenc);

				if (omitclen || (enc == null && transenc == null)) {
					// headers and body already written directly
				} else {
					dout.flush();
					Binary mentity = bufout.toBinary();
					OutputStream out = resp.getOutputStream();
					writeSinglepartHeader(resp, mo, mentity.length());
					writeMessageContextHeader(resp, mc);
					writeBinaryEntity(out, mentity);
				}
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
				TRACE.debugT(SIGNATURE, Categories.XI_SDK, "serialized");
		} catch (OutOfMemoryError e) {
			String error = "Unable to eat more bytes";
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, error);
			throw new IOException(error);
		}
	}

	/**
	 * Writes MIME headers for an attachment (BINARY)
	 */
	protected void writeBinaryHeader(ServletResponse resp, Attachment att, int clength) throws IOException {

		String val = att.getType();
		if (val != null)
			resp.setContentType(val);

		// Every attachment attribute except Content-Type becomes a header. Because setHeader is
		// used, a later attribute with the same name replaces an earlier one.
		if (resp instanceof HttpServletResponse) {
			Enumeration e = att.getAttributes();
			while (e.hasMoreElements()) {
				AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
				if (!attr.getName().equalsIgnoreCase("CONTENT-TYPE"))
					((HttpServletResponse) resp).setHeader(attr.getName(), attr.getValue());
			}

			// A Content-Disposition is generated only when adding dispositions is enabled and the
			// attachment has none of its own.
			if (dispoadded) {
				String cdispo = att.getAttribute("CONTENT-DISPOSITION");
				if (cdispo == null) {
					cdispo = generateDisposition(att);
					((HttpServletResponse) resp).setHeader("Content-Disposition", cdispo);
				}
			}

			// The default transfer encoding is used only when the attachment carries no
			// transfer-encoding attribute.
			if (att.getAttribute("CONTENT-TRANSFER-ENCODING") == null && transenc != null)
				((HttpServletResponse) resp).setHeader("CONTENT-TRANSFER-ENCODING", transenc);
			if (enc != null)
				((HttpServletResponse) resp).setHeader("CONTENT-ENCODING", enc);
		}
		// A negative length, passed when the length is omitted, leaves Content-Length unset.
		if (clength >= 0)
			resp.setContentLength(clength);
	}

	/**
	 * Writes MIME headers for the start of a multipart message
	 */
	protected void writeMultipartHeader(ServletResponse resp, int clength) throws IOException {

		if (versionadded && resp instanceof HttpServletResponse)
			((HttpServletResponse) resp).setHeader("MIME-VERSION", "1.0");
		String ctypevalue = encodeContentTypeContentType();
		resp.setContentType(ctypevalue);
		if (clength >= 0) {
			resp.setContentLength(clength);
		}
	}

	/**
	 * Writes MIME headers for the start of a single part message.
	 */
	protected void writeSinglepartHeader(ServletResponse resp, Message mo, int clength) throws IOException {

		if (versionadded && resp instanceof HttpServletResponse)
			((HttpServletResponse) resp).setHeader("MIME-VERSION", "1.0");

		boolean nosoappart = mo.hasNoSOAPPart();

		// Without a SOAP part, the first attachment supplies the headers; if there are no
		// attachments either, no content headers are set.
		if (nosoappart) {
			if (mo.numberOfAttachments() > 0) {
				writeBinaryHeader(resp, mo.getAttachment(0), clength);
			}
		} else {
			Attachment root = mo.getRootDocument();
			writeSOAPHeader(resp, root, clength);
		}
	}

	/**
	 * Writes MIME headers for a SOAP attachement.
	 */
	protected void writeSOAPHeader(ServletResponse resp, Attachment root, int clength) throws IOException {

		// Content-Type comes from the root document's own attribute; the other steps match
		// writeBinaryHeader except for the disposition handling.
		String ctype = root.getAttribute("CONTENT-TYPE");
		resp.setContentType(ctype);
		if (resp instanceof HttpServletResponse) {
			Enumeration e = root.getAttributes();
			while (e.hasMoreElements()) {
				AttachmentAttribute attr = (AttachmentAttribute) e.nextElement();
				if (!attr.getName().equalsIgnoreCase("CONTENT-TYPE"))
					((HttpServletResponse) resp).setHeader(attr.getName(), attr.getValue());
			}
			if (root.getAttribute("CONTENT-TRANSFER-ENCODING") == null && transenc != null)
				((HttpServletResponse) resp).setHeader("Content-Transfer-Encoding", transenc);
			if (enc != null)
				((HttpServletResponse) resp).setHeader("Content-Encoding", enc);
		}
		if (clength >= 0)
			resp.setContentLength(clength);

	}

	/**
	 * Writes MIME headers for the message context.
	 */
	protected void writeMessageContextHeader(ServletResponse resp, MessageContext mc) throws IOException {

		if (resp instanceof HttpServletResponse) {
			// Only attributes fetched with argument 1 are copied. Keys starting with '$' or with
			// the case-sensitive prefix "CONTENT-" are skipped, because content headers are set by
			// the other writers. addHeader keeps every value, so a key with two values produces
			// two header lines.
			Enumeration e = mc.getAttributeKeys(1);
			while (e.hasMoreElements()) {

				String key = (String) e.nextElement();
				if (key.charAt(0) == '$' || key.startsWith("CONTENT-"))
					continue;
				Object[] values = mc.getAttributes(key, 1);
				for (int i = 0; i < values.length; i++) {
					String value = (String) values[i];
					((HttpServletResponse) resp).addHeader(key, value);
				}
			}
		}
	}
}
