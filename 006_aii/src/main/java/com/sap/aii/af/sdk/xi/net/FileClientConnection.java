package com.sap.aii.af.sdk.xi.net;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferInputStream;
import com.sap.aii.af.sdk.xi.lang.BinaryBufferOutputStream;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.Categories;
import com.sap.aii.af.sdk.xi.util.RecordableInputStream;
import com.sap.aii.af.sdk.xi.util.RecordableOutputStream;
import com.sap.aii.af.sdk.xi.util.RecordableStream;
import com.sap.aii.af.sdk.xi.util.URI;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Sends messages and binaries by using a file connection.
 * 
 */
public class FileClientConnection {

	/** version id */
	public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/net/FileClientConnection.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	protected URI target;
	protected Hashtable properties = new Hashtable();
	protected boolean forcemp;
	protected String xmlenc;
	protected String transenc;
	protected String enc;
	protected int soapver = 1; // SOAP 1.1 default
	protected boolean packageless;
	protected boolean rec;
	protected RecordableStream recio;

	/**
	 * Creates a new file connection with URL <code>url</code>.
	 * 
	 * @param url
	 *            the URL for the connection
	 */
	public FileClientConnection(URI url) {
		target = url;
	}

	/**
	 * Returns the XML encoding to be used on the wire.
	 * 
	 * @return XML encoding
	 */
	public String getXMLEncoding() {
		return xmlenc;
	}

	/**
	 * Sets the XML encoding to be used on the wire.
	 * 
	 * @param xmlenc
	 *            XML encoding
	 */
	public void setXMLEncoding(String xmlenc) {
		this.xmlenc = xmlenc;
	}

	/**
	 * Returns whether multipart format should be enforced for messages.
	 * 
	 * @return true if multipart format should be enforced
	 */
	public boolean isMultipartEnforced() {
		return forcemp;
	}

	/**
	 * Sete whether multipart format should be enforced for messages.
	 * 
	 * @param forcemp
	 *            set to true to not use non-MIME (SOAP only) sending of
	 *            messages
	 */
	public void setMultipartEnforced(boolean forcemp) {
		this.forcemp = forcemp;
	}

	/**
	 * Returns the SOAP version.
	 * 
	 * @return either <code>SOAPConnection#SOAP_1_1</code> or
	 *         <code>SOAPConnection#SOAP_1_2</code>
	 */
	public int getSOAPVersion() {
		return soapver;
	}

	/**
	 * Set the SOAP version to use. Default is SOAP 1.1.
	 * 
	 * @param version
	 *            either <code>SOAPConnection#SOAP_1_1</code> or
	 *            <code>SOAPConnection#SOAP_1_2</code>
	 */
	public void setSOAPVersion(int version) {
		soapver = version;
	}

	/**
	 * Gets the Transfer-Encoding to be used on the wire (example
	 * quoted-printable).
	 * 
	 * @return the transient encoding to be used for sending binary content
	 */
	public String getTransferEncoding() {
		return transenc;
	}

	/**
	 * Sets the Transfer-Encoding to be used on the wire for binary content
	 * (example quoted-printable). Default is no transfer encoding.
	 * 
	 * @param transenc
	 *            the transient encoding to be used for sending binary content
	 */
	public void setTransferEncoding(String transenc) {
		this.transenc = transenc;
	}

	/**
	 * Gets the encoding to be used on the wire (example gzip).
	 * 
	 * NOTE: this parameter applies to binaries only.
	 * 
	 * @return the encoding to be used for sending binaries
	 */
	public String getEncoding() {
		return enc;
	}

	/**
	 * Sets the encoding to be used on the wire (example gzip). Default is no
	 * encoding.
	 * 
	 * NOTE: this parameter applies to binaries only.
	 * 
	 * @param enc
	 *            the encoding to be used for sending binaries
	 */
	public void setEncoding(String enc) {
		this.enc = enc;
	}

	/**
	 * Returns whether headers and other MIME overhead leading up to the payload
	 * should be suppressed when sending messages.
	 * 
	 * This means that MIME headers not required for the payload, such as
	 * User-Agent information or Content-Length, will not be written.
	 * 
	 * @return true if headers and other MIME overhead leading up to the payload
	 *         should be suppressed
	 */
	public boolean isPackageless() {
		return packageless;
	}

	/**
	 * Sets whether headers and other MIME overhead leading up to the payload
	 * should be suppressed when sending messages.
	 * 
	 * This means that MIME headers not required for the payload, such as
	 * User-Agent information or Content-Length, will not be written.
	 * 
	 * @param packageless
	 *            set to true to suppress non-essential MIME headers
	 */
	public void setPackageless(boolean packageless) {
		this.packageless = packageless;
	}

	/**
	 * Sets a property that is written as an additional header line.
	 * 
	 * @param name
	 *            Property name (case-insensitive)
	 * @param value
	 *            Property value
	 */
	public void setProperty(String name, String value) {
		properties.put(name.toUpperCase(Locale.ENGLISH), value);
	}

	/**
	 * Gets the value of the specified property.
	 * 
	 * @param name
	 *            Property name (case-insensitive)
	 * @return the property's current value, or null if not set
	 */
	public String getProperty(String name) {
		return (String) properties.get(name.toUpperCase(Locale.ENGLISH));
	}

	/**
	 * Get an enumeration of all property names.
	 * 
	 * @return an enumeration of all property names.
	 */
	public Enumeration getPropertyKeys() {
		return properties.keys();
	}

	/**
	 * Turns data recording on or off. When data recording is turned on,
	 * sessions can be logged for debugging purposes once they are closed. You
	 * can retrieve the recorded bits by calling the getRecord() method.
	 * 
	 * @param rec
	 *            true to record request and response data
	 */
	public void setRecording(boolean rec) {
		this.rec = rec;
	}

	/**
	 * Returns whether request and response data should be recorded so that they
	 * can be logged for debugging purposes.
	 * 
	 * @return true if request and response data are being recorded
	 */
	public boolean isRecording() {
		return rec;
	}

	/**
	 * Gets a binary record of all data sent out over the wire, and all data
	 * read in.
	 * 
	 * @return binary record of all data sent, and read
	 */
	public Binary getRecord() {
		return recio == null ? null : recio.getRecord();
	}

	/**
	 * Sends the indicated binary content to the inbound address [@URL].
	 * 
	 * @param bin
	 *            the content to send
	 * @exception IOException
	 *                if the connection cannot be opened or a failure occurs
	 *                while the binary data is being transmitted
	 */
	public void put(Binary bin) throws IOException {
		putObject(bin);
	}

	/**
	 * Sends the indicated message to the inbound address [@URL].
	 * 
	 * @param mc
	 *            the content to send
	 * @exception IOException
	 *                if the connection cannot be opened or a failure occurs
	 *                while the SOAP message is being transmitted
	 */
	public void put(MessageContext mc) throws IOException {
		putObject(mc);
	}

	protected static final int TYPE_BINARY = 1;
	protected static final int TYPE_MESSAGE_CONTEXT = 2;
	protected static final int TYPE_MESSAGE_CONTEXT_NOSOAP = 3;

	/**
	 * Requests the binary content from the outbound address [@URL].
	 * 
	 * @return the requested content
	 * @exception IOException
	 *                if the connection cannot be opened or if a failure occurs
	 *                while the binary data is being received
	 */
	public Binary getBinary() throws IOException {
		return (Binary) getObject(TYPE_BINARY);
	}

	/**
	 * Requests the next message from the outbound address [@URL].
	 * 
	 * @param nosoap
	 *            set to true to suppress SOAP parsing
	 * @return the next message received
	 * @exception IOException
	 *                if the connection cannot be opened or if a failure occurs
	 *                while the message is being received
	 */
	public MessageContext getMessageContext(boolean nosoap) throws IOException {
		return (MessageContext) getObject(nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP
				: TYPE_MESSAGE_CONTEXT);
	}

	/**
	 * Requests the next message from the outbound address [@URL]. This method
	 * is equivalent to getMessageContext(false).
	 * 
	 * @return the next message received
	 * @exception IOException
	 *                if the connection cannot be opened or if a failure occurs
	 *                while the message is being received
	 */
	public MessageContext getMessageContext() throws IOException {
		return getMessageContext(false);
	}

	/**
	 * Writes one file: optional User-Agent line, property headers, then either a serialized
	 * message, a binary with its own headers and body, or a lone CRLF when obj is neither.
	 */
	protected void putObject(Object obj) throws IOException {
		final String SIGNATURE = "put(Object)";
		String proto = target.getScheme();
		OutputStream out = null;
		try {
			// Only the "file" scheme is handled here; the comparison is case-sensitive, unlike the
			// factory.
			if (!proto.equals("file")) {
				throw new IOException("invalid protocol name: " + proto);
			}
			String path = target.getPath();
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.infoT(SIGNATURE, Categories.XI_SDK,
						"opening file for writing: " + path);
			}
			File file = new File(path);
			File dir = file.getParentFile();
			// Creates missing parent directories so that opening the stream does not fail on a
			// fresh path.
			if( ( dir != null ) && !dir.exists() ) {
				dir.mkdirs();
			}
			out = getOutputStream(file);
			if (!packageless) {
				out.write(C_USER_AGENT);
			}

			// now write out properties
			Enumeration keys = properties.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				String value = (String) properties.get(key);
				out.write(key.getBytes());
				out.write(C_COLON);
				out.write(value.getBytes());
				out.write(C_CRLF);
			}

			if (obj instanceof MessageContext) {
				// serialize outbound mc
				MIMEOutputSource osource = new MIMEOutputSource();
				// Message serialization always writes Content-Length, even when packageless is
				// set.
				osource.setNoContentLength(false);
				osource.setMultipartEnforced(forcemp);
				osource.setSOAPVersion(soapver);
				if (transenc != null) {
					osource.setTransferEncoding(transenc);
				}
				if (enc != null) {
					osource.setEncoding(enc);
				}
				if (xmlenc != null) {
					osource.setXMLEncoding(xmlenc);
				}

				osource.serialize((MessageContext) obj, out);
			} else if (obj instanceof Binary) {

				// Compression runs before the transfer encoding, so a reader must undo the
				// transfer encoding first; any encoding other than gzip, x-gzip or deflate sends
				// the bytes unchanged and without a header.
				if (enc != null) {
					BinaryBufferOutputStream zout = new BinaryBufferOutputStream();

					if (enc.equalsIgnoreCase("GZIP")
							|| enc.equalsIgnoreCase("X-GZIP")) {
						GZIPOutputStream gzipout = new GZIPOutputStream(zout);
						gzipout.write(((Binary) obj).getBytes());
						// finish() flushes the compressed trailer into zout; calling toBinary
						// before it would return truncated data.
						gzipout.finish();
						obj = zout.toBinary();

						out.write(C_CONTENT_ENCODING);
						out.write(enc.getBytes());
						out.write(C_CRLF);
					} else if (enc.equalsIgnoreCase("DEFLATE")) {
						DeflaterOutputStream deflout = new DeflaterOutputStream(
								zout);
						deflout.write(((Binary) obj).getBytes());
						deflout.finish();
						obj = zout.toBinary();

						out.write(C_CONTENT_ENCODING);
						out.write(enc.getBytes());
						out.write(C_CRLF);
					}
				}

				if (transenc != null) {
					obj = new Binary(((Binary) obj).getBytes(transenc));

					out.write(C_CONTENT_TRANSFER_ENCODING);
					out.write(transenc.getBytes());
					out.write(C_CRLF);
				}

				int objlen = ((Binary) obj).length();
				// The blank line after Content-Length ends the header block; in packageless mode
				// no blank line is written, so a reader sees the body as headers.
				if (!packageless) {
					out.write(C_CONTENT_LENGTH);
					out.write(Integer.toString(objlen).getBytes());
					out.write(C_CRLF);
					out.write(C_CRLF);
				}

				// Payloads shorter than one buffer are written in a single call; anything else is
				// copied through a reused 8192-byte buffer.
				if (objlen < WB_SIZE) {
					out.write(((Binary) obj).getBytes());
				} else {
					// write out binary in 'large' chunks, if data exceeds
					// the write-buffer size
					byte[] objbuf = new byte[WB_SIZE];
					// The loop leaves i at the end of the last partial chunk; for objlen 20000,
					// full chunks cover 0..16384 and the tail writes 20000-24576+8192 = 3616
					// bytes.
					int i = WB_SIZE;
					for (; i < objlen; i = i + WB_SIZE) {
						((Binary) obj).getBytes(i - WB_SIZE, i, objbuf, 0);
						out.write(objbuf);
					}
					((Binary) obj).getBytes(i - WB_SIZE, objlen, objbuf, 0);
					out.write(objbuf, 0, objlen - i + WB_SIZE);
				}
			} else {
				// nil object, i.e. ACK
				out.write(C_CRLF);
			}
			out.flush();
		} finally {
			// The buffered stream is flushed before closing, so a close failure here is only
			// traced.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
				}
			}
		}
	}

	/**
	 * Reads the whole target file, returning a message context or a binary according to type; any
	 * other type returns null after opening the file.
	 */
	protected Object getObject(int type) throws IOException {
		final String SIGNATURE = "get(Object)";
		String proto = target.getScheme();
		InputStream in = null;
		Object result = null;
		try {
			if (!proto.equals("file")) {
				throw new IOException("invalid protocol name: " + proto);
			}
			String path = target.getPath();
			if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
				TRACE.infoT(SIGNATURE, Categories.XI_SDK,
						"opening file for reading: " + path);
			}
			File file = new File(path);
			File dir = file.getParentFile();
			if( ( dir != null ) && !dir.exists() ) {
				dir.mkdirs();
			}
			in = getInputStream(file);
			// Properties from earlier calls are dropped, so afterwards they hold only the headers
			// of the file just read.
			properties.clear();

			if (type == TYPE_MESSAGE_CONTEXT
					|| type == TYPE_MESSAGE_CONTEXT_NOSOAP) {
				MIMEInputSource isource = new MIMEInputSource();
				if (type == TYPE_MESSAGE_CONTEXT_NOSOAP) {
					isource.setNoSOAPPart(true);
				}
				result = isource.parse(in);

			} else if (type == TYPE_BINARY) {
				String ctransenc = null, cenc = null;

				// first read MIME headers
				String line;
				while (true) {
					line = readline(in, true);
					// An empty line or end of file ends the headers; a file without headers then
					// starts its body at the first byte.
					if (line == null || line.length() == 0) {
						break;
					}

					int mpos = line.indexOf(':');
					int epos = line.length();
					// epos is always at least mpos, so only a missing colon reaches the syntax
					// error.
					if (mpos >= 0 && epos >= 0 && mpos < epos) {
						String headername = line.substring(0, mpos);
						String headervalue = line.substring(mpos + 1).trim();
						if (headername.equalsIgnoreCase("CONTENT-TRANSFER-ENCODING")) {
							ctransenc = headervalue;
						} else if (headername.equalsIgnoreCase("CONTENT-ENCODING")) {
							cenc = headervalue;
						} else {
							properties.put(headername, headervalue);
						}
					} else {
						throw new IOException(
								"invalid syntax in MIME header: " + line);
					}
				}

				// now get binary
				BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
				byte[] objbuf = new byte[WB_SIZE];
				// readbytes is used instead of in.read so that a byte pushed back by readline is
				// not lost.
				for (int len; (len = readbytes(in, objbuf)) >= 0;) {
					bout.write(objbuf, 0, len);
				}
				result = bout.toBinary();

				// Only BASE64 and QUOTED-PRINTABLE are decoded; other transfer encodings leave the
				// bytes as read.
				if (ctransenc != null
						&& (ctransenc.equalsIgnoreCase("BASE64") || ctransenc
								.equalsIgnoreCase("QUOTED-PRINTABLE"))) {
					result = new Binary((Binary) result, ctransenc);
				}

				// An unknown Content-Encoding still copies the data through unchanged.
				if (cenc != null) {
					InputStream zin = new BinaryBufferInputStream((Binary) result);
					byte[] zinbuf = new byte[WB_SIZE];

					bout = new BinaryBufferOutputStream();

					if (cenc.equalsIgnoreCase("GZIP")
							|| cenc.equalsIgnoreCase("X-GZIP")) {
						zin = new GZIPInputStream(zin);

					} else if (cenc.equalsIgnoreCase("DEFLATE")) {
						zin = new InflaterInputStream(zin);

					}
					for (int len; (len = zin.read(zinbuf)) >= 0;) {
						bout.write(zinbuf, 0, len);
					}
					result = bout.toBinary();
				}
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					TRACE.catching(SIGNATURE, e);
				}
			}
		}
		return result;
	}

	/**
	 * opens a buffered output stream on the file, and creates a recording
	 * output stream on top of it, if recording is activated by isRecording()
	 */
	protected OutputStream getOutputStream(File file) throws IOException {
		// Each call replaces recio, so getRecord reflects only the most recent read or write.
		OutputStream out = new BufferedOutputStream(
				new FileOutputStream(file));
		if (rec) {
			recio = new RecordableOutputStream(out);
			((RecordableOutputStream) recio).setRecording(true);
			out = (RecordableOutputStream) recio;
		}
		return out;
	}

	/**
	 * opens a buffered input stream on the file, and creates a recording
	 * input stream on top of it, if recording is activated by isRecording()
	 */
	protected InputStream getInputStream(File file) throws IOException {
		InputStream in = new BufferedInputStream(
				new FileInputStream(file));
		if (rec) {
			recio = new RecordableInputStream(in);
			((RecordableInputStream) recio).setRecording(true);
			in = (RecordableInputStream) recio;
		}
		return in;
	}

	protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];

	protected int tmpbyte = -1;

	/**
	 * Returns the single pushed-back byte first if there is one, otherwise reads from the stream.
	 */
	protected int readbyte(InputStream in) throws IOException {
		int c = -1;
		if (tmpbyte < 0) {
			c = in.read();
		} else {
			c = tmpbyte;
			tmpbyte = -1;
		}
		return c;
	}

	/**
	 * Only one byte can be pushed back; a second push before a read throws.
	 */
	protected void unreadbyte(int c) throws IOException {
		if (tmpbyte < 0) {
			tmpbyte = c;
		} else {
			throw new IOException("buffer overflow");
		}
	}

	protected int readbytes(InputStream in, byte[] buf) throws IOException {
		return readbytes(in, buf, 0, buf.length);
	}

	protected int readbytes(InputStream in, byte[] buf, int index, int len)
			throws IOException {
		int rlen;
		if (tmpbyte >= 0) {
			buf[index] = (byte) tmpbyte;
			tmpbyte = -1;
			// If the stream is at end, read returns -1 and rlen becomes 0, so the loop sees 0
			// instead of -1 for that chunk.
			rlen = in.read(buf, index + 1, len - 1) + 1;
		} else {
			rlen = in.read(buf, index, len);
		}
		return rlen;
	}

	/**
	 * Reads one header line, accepting CRLF, lone CR or lone LF; with tab set, a line break
	 * followed by a space or tab continues the same line with the break dropped. Returns null only
	 * at end of input with nothing read.
	 */
	protected String readline(InputStream in, boolean tab) throws IOException {
		int filled, unfilled;
		filled = 0;
		unfilled = linebuf.length;
		while (true) {
			// read a character (expand buffer if needed and read again)
			int b;
			switch (b = readbyte(in)) {
			case '\r': // but will we see a '\n'?
			{
				if ((b = readbyte(in)) == -1) {
					break;
				} else if (b == '\n') { // yup, strip to '\n'
					if (tab && ((b = readbyte(in)) == '\t' || b == ' ') && filled > 0) {
						continue;
					}
					// The byte read to check for continuation belongs to the next line and is
					// pushed back.
					if (tab) {
						unreadbyte(b);
					}
					break;
				} else if (tab && (b == '\t' || b == ' ') && filled > 0) {
					continue;
				}
				unreadbyte(b);
				break;
			}
			case '\n': {
				if ((b = readbyte(in)) == -1) {
					break;
				} else if (tab && (b == '\t' || b == ' ') && filled > 0) {
					continue;
				}
				unreadbyte(b);
				break;
			}
			case -1: {
				// Don't return null if we've got partial data
				if (filled != 0) {
					break;
				}
				return null;
			}
			default: {
				// The buffer grows by 128 characters whenever it fills, so line length is
				// unbounded.
				if (--unfilled <= 0) {
					char[] linebuf = new char[this.linebuf.length
							+ INIT_LINE_BUF_SIZE];
					System.arraycopy(this.linebuf, 0, linebuf, 0, filled);
					this.linebuf = linebuf;
					unfilled = this.linebuf.length - filled;
				}
				// Bytes are cast straight to chars, so header text is read as ISO-8859-1.
				this.linebuf[filled++] = (char) b;
				continue;
			}
			}
			break;

		}
		return new String(linebuf, 0, filled);
	}

	protected static final byte[] C_CRLF = "\r\n".getBytes();

	protected static final byte[] C_USER_AGENT = "User-Agent: SAP-Messaging-com.sap.aii.af.sdk.xi/1.0\r\n".getBytes();

	protected static final byte[] C_COLON = ": ".getBytes();

	protected static final byte[] C_CONTENT_LENGTH = "Content-Length: "
			.getBytes();

	protected static final byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: "
			.getBytes();

	protected static final byte[] C_CONTENT_ENCODING = "Content-Encoding: "
			.getBytes();

	/** write-buffer size */
	protected static final int WB_SIZE = 8192;

	/** size of the line buffer */
	protected static final int INIT_LINE_BUF_SIZE = 128;

}
