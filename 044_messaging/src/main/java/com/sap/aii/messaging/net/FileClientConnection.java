/*
 * Writes one object to, or reads one object from, the local file named by a file-scheme URI,
 * framing it as header lines, a blank line and a body. put stores a MessageContext through
 * MIMEOutputSource, or a Binary as property and encoding headers followed by compressed and
 * encoded bytes; getBinary and getMessageContext reverse this and fill the property table from the
 * headers read. The setters shape the next put, and recording wraps each opened stream so
 * getRecord can return what it captured. readline, readbyte and readbytes share a one-byte
 * pushback and a line buffer kept in the instance.
 */
package com.sap.aii.messaging.net;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.lang.Binary;
import com.sap.aii.messaging.lang.BinaryBufferInputStream;
import com.sap.aii.messaging.lang.BinaryBufferOutputStream;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.RecordableInputStream;
import com.sap.aii.messaging.util.RecordableOutputStream;
import com.sap.aii.messaging.util.RecordableStream;
import com.sap.aii.messaging.util.URI;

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
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * File connection implementation.
 */
public class FileClientConnection {

  /** Version identifier. */
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/FileClientConnection.java#1 $";

  /** Initialize trace. */
  private static final Trace TRACE =
    new Trace(FileClientConnection.VERSION_ID);

  /** Destination URL. */
  protected URI target;
  
  /** Properties to send. */
  protected Hashtable properties = new Hashtable();

  /** Multipart flag. */
  protected boolean forcemp;

  /** XML encoding. */
  protected String xmlenc;

  /** Context Transfer encoding. */
  protected String transenc;

  /** Context encoding. */
  protected String enc;

  /** SOAP version number. */
  protected int soapver = 1;

  /** Packageless flag. */
  protected boolean packageless;

  /** Recording flag. */
  protected boolean rec;

  /** Recordable Stream. */
  protected RecordableStream recio;

  /** CR-LF separator. */
  protected static final byte[] C_CRLF = "\r\n".getBytes();
  /** User agent. */
  protected static final byte[] C_USER_AGENT =
    "User-Agent: SAP-Messaging-com.sap.aii.messaging/1.0\r\n".getBytes();
  protected static final byte[] C_COLON = ": ".getBytes();
  protected static final byte[] C_CONTENT_LENGTH = "Content-Length: ".getBytes();
  protected static final byte[] C_CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding: ".getBytes();
  protected static final byte[] C_CONTENT_ENCODING = "Content-Encoding: ".getBytes();

  /** Constant zum mitteilen des gewünschten Outputs. */
  protected static final int TYPE_BINARY = 1;
  /**
   * These values choose the parse path in getObject; the two message-context types differ only in
   * telling MIMEInputSource that no SOAP part is present.
   */
  protected static final int TYPE_MESSAGE_CONTEXT = 2;
  protected static final int TYPE_MESSAGE_CONTEXT_NOSOAP = 3;
  /** Buffer Size. */
  protected static final int WB_SIZE = 8192;

  /**
   * Only the "file" scheme is accepted, and this is checked at each put or get, not here.
   */
  public FileClientConnection(URI url) {
    this.target = url;
  }

  public String getXMLEncoding() { return xmlenc; }

  public void setXMLEncoding(String xmlenc) {
    this.xmlenc = xmlenc;
  }

  public boolean isMultipartEnforced() { return forcemp; }

  public void setMultipartEnforced(boolean forcemp) {
    this.forcemp = forcemp;
  }

  public int getSOAPVersion() { return soapver; }

  public void setSOAPVersion(int v) { this.soapver = v; }

  public String getTransferEncoding() { return transenc; }

  public void setTransferEncoding(String transenc) {
    this.transenc = transenc;
  }

  public String getEncoding() { return enc; }

  public void setEncoding(String enc) {
    this.enc = enc;
  }

  public boolean isPackageless() { return packageless; }

  public void setPackageless(boolean packageless) {
    this.packageless = packageless;
  }

  public void setProperty(String name, String value) {
    // Names are stored uppercased, so getProperty finds "Subject" and "SUBJECT" alike. A null name
    // or value fails with NullPointerException, from toUpperCase or from Hashtable.
    properties.put(name.toUpperCase(), value);
  }

  public String getProperty(String name) {
    return (String)properties.get(name.toUpperCase());
  }

  /**
   * Keys are uppercase; after getBinary they are the header names found in the file, not the ones
   * set before.
   */
  public Enumeration getPropertyKeys() { return properties.keys(); }

  public void setRecording(boolean rec) { this.rec = rec; }

  public boolean isRecording() { return rec; }

  /**
   * getOutputStream and getInputStream replace recio on each call, so this reflects only the most
   * recent put or get made with recording on, and it is null before any such call.
   */
  public Binary getRecord() { return recio == null ? null : recio.getRecord(); }

  public void put(Binary bin) throws IOException { putObject(bin); }

  public void put(MessageContext mc) throws IOException { putObject(mc); }

  public Binary getBinary() throws IOException {
    return (Binary)getObject(TYPE_BINARY);
  }

  /**
   * Reads a message context from the file; with nosoap set, no SOAP part is expected.
   */
  public MessageContext getMessageContext(boolean nosoap) throws IOException {
    return (MessageContext)getObject(nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP : TYPE_MESSAGE_CONTEXT);
  }

  /**
   * Reads a message context from the file (with nosoap false).
   */
  public MessageContext getMessageContext() throws IOException {
    return getMessageContext(false);
  }

  /**
   * Writes the whole file in one pass and closes it. Header bytes are written directly; the Binary
   * path then adds encoding headers, a length and the body.
   */
  protected void putObject(Object obj) throws IOException {
    final String SIGNATURE = "put(Object)";
    // default: send in MIME envelope
    String proto = target.getScheme();
    OutputStream out = null;

    if (proto.equals("file")) {
      String path = target.getPath();
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
                    "opening file for writing: " + path);
      }

      // Missing parent directories are created first; if that fails, opening the file reports the
      // error.
      File file = new File(path);
	  File dir = file.getParentFile();
	  if ((dir != null) && (! dir.exists())) {
		  dir.mkdirs();
	  }
      out = getOutputStream(file);
      // Packageless mode drops the User-Agent line and, for a Binary, the Content-Length and blank
      // line, but property lines and encoding headers are still written.
      if (!packageless) out.write(C_USER_AGENT);

      // Each property becomes one "KEY: value" line, in the Hashtable's enumeration order.
      for (Enumeration pe = properties.keys(); pe.hasMoreElements(); ) {
	    String key = (String)pe.nextElement();
	    String value = (String)properties.get(key);

	    out.write(key.getBytes());
	    out.write(C_COLON);
	    out.write(value.getBytes());
	    out.write(C_CRLF);
      }
      if (obj instanceof MessageContext) {
        MIMEOutputSource osource = new MIMEOutputSource();
        osource.setNoContentLength(false);
        osource.setMultipartEnforced(forcemp);
        osource.setSOAPVersion(soapver);
        if (transenc != null) osource.setTransferEncoding(transenc);
        if (enc != null) osource.setEncoding(enc);
        if (xmlenc != null) osource.setXMLEncoding(xmlenc);
        osource.serialize((MessageContext)obj, out);
      }
      else if (obj instanceof Binary) {
        // Compression runs before transfer encoding, so the stored body is encode(compress(data));
        // getObject undoes them in reverse order. An enc other than GZIP, X-GZIP or DEFLATE writes
        // no Content-Encoding header and leaves the data as it is.
        if (enc != null) {
          BinaryBufferOutputStream zout = new BinaryBufferOutputStream();

	      if (enc.equalsIgnoreCase("GZIP") || enc.equalsIgnoreCase("X-GZIP")) {
	        GZIPOutputStream gzipout = new GZIPOutputStream(zout);
	        gzipout.write(((Binary)obj).getBytes());
	        // finish writes the gzip trailer into zout without closing it; without it the stored
	        // stream would be incomplete.
	        gzipout.finish();
	        obj = zout.toBinary();

	        out.write(C_CONTENT_ENCODING);
	        out.write(enc.getBytes());
	        out.write(C_CRLF);
	      }
	      else if (enc.equalsIgnoreCase("DEFLATE")) {
	        DeflaterOutputStream deflout = new DeflaterOutputStream(zout);
	        deflout.write(((Binary)obj).getBytes());
	        deflout.finish();
	        obj = zout.toBinary();

	        out.write(C_CONTENT_ENCODING);
	        out.write(enc.getBytes());
	        out.write(C_CRLF);
	      }
        }

        if (transenc != null) {
          // The Content-Transfer-Encoding header is written for any transenc value, whatever
          // Binary.getBytes makes of it.
          obj = new Binary(((Binary)obj).getBytes(transenc));

          out.write(C_CONTENT_TRANSFER_ENCODING);
          out.write(transenc.getBytes());
          out.write(C_CRLF);
        }

        // The length is taken after compression and encoding, so Content-Length counts the bytes
        // actually stored.
        int objlen = ((Binary)obj).length();

        if (!packageless) {
          out.write(C_CONTENT_LENGTH);
          out.write(Integer.toString(objlen).getBytes());
          out.write(C_CRLF);

          // The second CRLF makes the empty line that getObject's header loop treats as the end of
          // the header.
          out.write(C_CRLF);
        }
        // Copies the body in 8192-byte chunks. For objlen 20000 the loop writes [0,8192) and
        // [8192,16384), leaves i at 24576, then writes [16384,20000), which is 20000-24576+8192 =
        // 3616 bytes. For objlen exactly 8192 the loop does not run and one full chunk is written.
        if (objlen >= WB_SIZE) {
          byte[] objbuf = new byte[WB_SIZE];
          int i = WB_SIZE;
          for (; i < objlen; i += WB_SIZE) {
            ((Binary)obj).getBytes(i - WB_SIZE, i, objbuf, 0);
            out.write(objbuf);
          }
          ((Binary)obj).getBytes(i - WB_SIZE, objlen, objbuf, 0);
          out.write(objbuf, 0, objlen - i + WB_SIZE);
        } else {
        	out.write(((Binary)obj).getBytes());
        }
      }
      else {
        // Any other object, null included, adds only a CRLF after the header lines.
        out.write(C_CRLF);
      }
      // Closing flushes the BufferedOutputStream; until then the last bytes may not reach the
      // file.
      out.close();
    }
    else {
	  throw new IOException("invalid protocol name: " + proto);
    }
  }

  /**
   * Opens the file, clears the property table and parses by type: message contexts go to
   * MIMEInputSource, and binaries go through the header loop below, then transfer decoding, then
   * decompression. The stream is closed even when parsing throws.
   */
  protected Object getObject(int type) throws IOException {
    final String SIGNATURE = "get(Object)";
    Object result = null;
    // default: send in MIME envelope
    String proto = target.getScheme();
    InputStream in = null;

    if (proto.equals("file")) {
	  String path = target.getPath();
      if (TRACE.beLogged(Trace.SEVERITY_INFO)) {
        TRACE.infoT(SIGNATURE, PublicCategories.XI_SDK,
                    "opening file for reading: " + path);
      }

      File file = new File(path);
	  // Parent directories are created even for a read; a missing file still fails when it is
	  // opened.
	  File dir = file.getParentFile();
	  if ((dir != null) && (! dir.exists())) {
	    dir.mkdirs();
	  }
      in = getInputStream(file);
      try {
      // Cleared before parsing so the table holds only this file's headers; on the message-context
      // path nothing here refills it, so it stays empty.
      properties.clear();

		if ((type == TYPE_MESSAGE_CONTEXT) || (type == TYPE_MESSAGE_CONTEXT_NOSOAP)) {
			MIMEInputSource isource = new MIMEInputSource();
			
			if (type == TYPE_MESSAGE_CONTEXT_NOSOAP) {
				isource.setNoSOAPPart(true);
			}
			
			// The parser reads from the start of the file, header lines included.
			result = isource.parse(in);
		}
		else if (type == TYPE_BINARY) {
			String ctransenc = null;
			String cenc = null;
			
			// readline with tab true joins folded lines, and the loop stops at the first empty
			// line or at end of file.
			for (String line; (line = readline(in, true)) != null; ) {
				if (line.length() == 0) break; // end of header
				int mpos = line.indexOf(':');
				int len = line.length();
				// A header line without a colon aborts the read; the finally block still closes
				// the stream.
				if (mpos < 0) {
					throw new IOException("invalid syntax in MIME header: " + line);
				}
				// Uppercasing makes header names case-insensitive, and interning lets == match
				// them against the string literals below, which Java interns. Example:
				// "content-encoding: gzip" gives name "CONTENT-ENCODING" and value "gzip".
				String headername = line.substring(0, mpos).toUpperCase().intern();
				String headervalue = line.substring(mpos + 1).trim();
				if (headername == "CONTENT-TRANSFER-ENCODING") {
					ctransenc = headervalue;
				}
				else if (headername == "CONTENT-ENCODING") {
					cenc = headervalue;
				}
				else {
					// Every other header, including User-Agent and Content-Length as written by
					// putObject, is kept as a property; Content-Length does not limit the body,
					// which is read to end of file.
					properties.put(headername, headervalue);
				}
			}
			BinaryBufferOutputStream bout = new BinaryBufferOutputStream();
			byte[] objbuf = new byte[WB_SIZE];
			// readbytes first hands back any byte readline pushed back while looking for a folded
			// line.
			for (int len; (len = readbytes(in, objbuf)) >= 0; ) {
				bout.write(objbuf, 0, len);
			}
			result = bout.toBinary();
			if (ctransenc != null) {
				// Only BASE64 and QUOTED-PRINTABLE are decoded; any other value leaves the bytes
				// as read.
				if (ctransenc.equalsIgnoreCase("BASE64") || ctransenc.equalsIgnoreCase("QUOTED-PRINTABLE")) {
					result = new Binary((Binary)result, ctransenc);
				}
			}
			if (cenc != null) {
				InputStream zin = new BinaryBufferInputStream((Binary)result);
				int zlen;
				byte[] zinbuf = new byte[WB_SIZE];
				BinaryBufferOutputStream zout = new BinaryBufferOutputStream();
				// For any other value zin stays the plain buffer stream, so the loop copies the
				// data unchanged.
				if (cenc.equalsIgnoreCase("GZIP") || cenc.equalsIgnoreCase("X-GZIP")) {
					zin = new GZIPInputStream(zin);
				}
				else if (cenc.equalsIgnoreCase("DEFLATE")) {
					zin = new InflaterInputStream(zin);
				}
				while ((zlen = zin.read(zinbuf)) >= 0) {
					zout.write(zinbuf, 0, zlen);
				}
				result = zout.toBinary();
			}
		}
      } finally {
        in.close();
      }
    }
    else {
	  throw new IOException("invalid protocol name: " + proto);
    }
    return result;
  }
  
  /**
   * Constructs and returns a new OutputStream; if recording is set a
   * recorder is constructed and attached as a filter.
   *
   * @return output stream
   */
  protected OutputStream getOutputStream(File file) throws IOException {
  	// A new recorder replaces recio on each call, so the record covers only this stream.
  	OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
  	if (rec) {
  		recio = new RecordableOutputStream(out);
  		recio.setRecording(true);
  		out = (RecordableOutputStream)recio;
  	}
  	return out;
  }

  /**
   * Constructs and returns a new InputStream; if recording is set a
   * recorder is constructed and attached as a filter.
   *
   * @return input stream
   */
  protected InputStream getInputStream(File file) throws IOException {
  	InputStream in = new BufferedInputStream(new FileInputStream(file));
  	if (rec) {
  		recio = new RecordableInputStream(in);
  		recio.setRecording(true);
  		in = (RecordableInputStream)recio;
  	}
  	return in;
  }

  /**
   * linebuf grows by this many chars whenever readline fills it and keeps its size for later
   * calls.
   */
  protected static final int INIT_LINE_BUF_SIZE = 128;
  protected char[] linebuf = new char[INIT_LINE_BUF_SIZE];
  /**
   * One-byte pushback shared by readbyte, unreadbyte and readbytes; -1 means empty.
   */
  protected int tmpbyte = -1;

  /**
   * Returns the pushed-back byte first if one is held, otherwise reads from the stream; -1 means
   * end of stream.
   */
  protected int readbyte (InputStream in) throws IOException {
    int c = -1;
    if (tmpbyte < 0) {
    	c = in.read();
    }
    else {
    	c = tmpbyte;
    	tmpbyte = -1;
    }
    return c;
  }

  /**
   * Only one byte can be held; a second push before a read throws IOException.
   */
  protected void unreadbyte (int c) throws IOException {
    if (tmpbyte < 0) {
    	tmpbyte = c;
    }
    else {
    	throw new IOException("buffer overflow");
    }
  }

  protected int readbytes (InputStream in, byte[] buf) throws IOException {
    return readbytes(in, buf, 0, buf.length);
  }

  /**
   * With a held byte, it goes to buf[index] and only len-1 more bytes are read. At end of stream
   * in.read gives -1, so this returns 0, and the next call returns -1, which ends getObject's copy
   * loop.
   */
  protected int readbytes (InputStream in, byte[] buf, int index, int len) throws IOException {
    int rlen;
    if (tmpbyte >= 0) {
      buf[index] = (byte)tmpbyte;
      tmpbyte = -1;
      rlen = in.read(buf, index + 1, len - 1) + 1;
    }
    else {
      rlen = in.read(buf, index, len);
    }
    return rlen;
  }


  /**
   * Reads one line ended by LF, CR or CRLF, leaving the line end out of the result. With tab true,
   * a line end followed by a space or tab continues the same line, unless nothing has been read
   * yet. Any byte read past the line end is pushed back for the next read.
   */
  protected String readline(InputStream in, boolean tab) throws IOException {
    int b;
    int b2;
    int filled = 0;
    int unfilled = linebuf.length;
    line:
      for (;;) {
        b = readbyte(in);
      switch (b) {
        case -1: break line;
        case 0x0A:
          b2 = readbyte(in);
          if (b2 == -1) {
            break line;
          }
          if (tab) {
            // The folding space or tab is consumed, not stored: "Subject: a" CRLF " b" returns
            // "Subject: ab".
            if (filled > 0 && ((b2 == 9) || (b2 == 32))) continue;  // continues the line
          }
      unreadbyte(b2);
      break line;

      case 0x0D:
        b2 = readbyte(in);
        if (b2 == -1) {
          break line;
        }
        // CRLF counts as one line end; with tab set, one more byte is read to check for folding
        // and pushed back if it does not continue the line.
        if (b2 == 10) {
          if (tab) {
            b2 = readbyte(in);
            if (filled > 0 && (b2 == 9 || b2 == 32)) continue line; // continues the line
            unreadbyte(b2);
          }
          break line;
        }
        // A lone CR ends the line unless it is followed by folding whitespace; the byte after it
        // is pushed back.
        if (tab) {
          if (filled > 0 && (b2 == 9 || b2 == 32)) { // continues the line
            continue line;
          }
        }
        unreadbyte(b2);
      break line;

      default: {
        // unfilled is decremented before each store, so with 128 chars the 128th byte grows the
        // buffer to 256 before it is stored at index 127.
        if (--unfilled <= 0) {
          char[] linebuf2 = new char[linebuf.length + INIT_LINE_BUF_SIZE];
          System.arraycopy(linebuf, 0, linebuf2, 0, filled);
          linebuf = linebuf2;
          unfilled = linebuf.length - filled;
        }
        linebuf[filled++] = (char)b;
      } // default
      } // switch
    } // for

    // null only at end of stream with nothing read; an empty line returns "", which is how the
    // header loop finds the end of the header.
    if (b == -1 && filled == 0) {
      return null;
    }
    else {
      return new String(linebuf, 0, filled);
    }
  } // end of readline
}
