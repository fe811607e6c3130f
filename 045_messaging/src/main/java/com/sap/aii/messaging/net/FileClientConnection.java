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
 * The <code>FileClientConnection</code> class reads a binary or a message context from,
 * or writes one to, a file specified by a URI using the <i>file</i> URI scheme.
 *
 * <p>
 * Unless the connection is packageless, a <kbd>User-Agent</kbd> header line and, for binaries,
 * a <kbd>Content-Length</kbd> header line are written. All properties set using the
 * <code>setProperty(String,String)</code> method are written as header lines; when a binary
 * is read, the header lines found are stored as properties.
 * </p>
 */
public class FileClientConnection
{
	// The revison
	public static final String VERSION_ID = "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/net/FileClientConnection.java#1 $";


	/*
	 * static variables
	 */

	private static final Trace TRACE = new Trace(VERSION_ID);


	//-------------------------------------------------------------------------
	// FIELDS
	//-------------------------------------------------------------------------

	protected URI target;
	protected Hashtable	properties;
	protected boolean forcemp;
	protected String xmlenc;
	protected String transenc;
	protected String enc;
	protected int soapver;
	protected boolean packageless;
	protected boolean rec;
	protected RecordableStream recio;


	//-------------------------------------------------------------------------
	// CONSTRUCTOR
	//-------------------------------------------------------------------------

	/**
	 * Constructor, using URI <code>url</code> as target file.
	 * @param url The target uri of the file to connect to.
	 */
	public FileClientConnection (URI url)
		{
			this.properties = new Hashtable ();
			this.target = url;
			this.soapver = 1;
		}


	//-------------------------------------------------------------------------
	// PUBLIC METHODS
	//-------------------------------------------------------------------------

	/**
	 * Get the name of the XML encoding used when serializing a message context.
	 * @see #setXMLEncoding
	 * @return Current value of the property or <code>null</code> if not set.
	 */
	public String getXMLEncoding ()
		{
			return this.xmlenc;
		}


	/**
	 * Set the name of the XML encoding used when serializing a message context.
	 * @param xmlenc The encoding to be forced.
	 * @see #getXMLEncoding
	 */
	public void setXMLEncoding (String xmlenc)
		{
			this.xmlenc = xmlenc;
		}


	/**
	 * Determine, if a multipart message shall be created, regardless the message
	 * to write contains no attachments.
	 * @see #setMultipartEnforced
	 * @return Current value of the property.
	 */
	public boolean isMultipartEnforced ()
		{
			return this.forcemp;
		}


	/**
	 * Set if a multipart message shall be created regardless the message
	 * being written to a file contains no attachments.
	 * @param forcemp Value to set.
	 * @see #isMultipartEnforced
	 */
	public void setMultipartEnforced (boolean forcemp)
		{
			this.forcemp = forcemp;
		}


	/**
	 * Get version of SOAP protocol used in the SOAP envelope of a message.
	 * @see #setSOAPVersion
	 * @return Current value of the property.
	 */
	public int getSOAPVersion ()
		{
			return this.soapver;
		}


	/**
	 * Set version of SOAP protocol used in the SOAP envelope of a message.
	 * @param version Value to set.
	 * @see #getSOAPVersion
	 */
	public void setSOAPVersion (int version)
		{
			this.soapver = version;
		}


	/**
	 * Get transfer encoding to use for the body (or attachment parts);
	 * @see #setTransferEncoding
	 * @return Current value of the property or <code>null</code> if not set.
	 */
	public String getTransferEncoding ()
		{
			return this.transenc;
		}


	/**
	 * Set transfer encoding to use for the body (or attachment parts);
	 * @param transenc Value to set.
	 * @see #getTransferEncoding
	 */
	public void setTransferEncoding (String transenc)
		{
			this.transenc = transenc;
		}


	/**
	 * Set encoding for the message body.
	 * @param enc Encoding to set.
	 */
	public void setEncoding (String enc)
		{
			this.enc = enc;
		}


	/**
	 * Get encoding set for the message body.
	 * @return Encoding set for the message body.
	 */
	public String getEncoding ()
		{
			return this.enc;
		}


	/**
	 * Set wheter the messages to be read from or written to a file do not represent a HTTP request.
	 * @param packageless <code>True</code> to set packageless message handling.
	 * @see #isPackageless
	 */
	public void setPackageless (boolean packageless)
		{
			this.packageless = packageless;
		}


	/**
	 * Determine whether an HTTP request will or will not be (de)serialized.
	 * @return <code>True</code> if packageless message handling will be done.
	 * @see #setPackageless
	 */
	public boolean isPackageless ()
		{
			return this.packageless;
		}


	/**
	 * Set a (HTTP header) property.
	 * @param name Name of the property to set.
	 * @param value Value to set to the property specified by <code>name</code>.
	 * @see #getProperty
	 */
	public void setProperty (String name, String value)
		{
			// Names are stored upper-cased, so lookups ignore case, and a second put under another
			// case replaces the first. A null name or value causes an exception here.
			this.properties.put (name.toUpperCase (), value);
		}


	/**
	 * Get a (HTTP header) property.
	 * @param name Name of the property to get.
	 * @see #setProperty
	 */
	public String getProperty (String name)
		{
			return (String)this.properties.get (name.toUpperCase ());
		}


	/**
	 * Get all property keys set so far.
	 * @return All property keys set so far.
	 */
	public Enumeration getPropertyKeys ()
		{
			return this.properties.keys ();
		}


	/**
	 * Turn on/off recording.
	 * @param rec Set to <code>true</code> if a connection will be recorded,
	 *                    or <code>false</code> if not.
	 */
	public void setRecording (boolean rec)
		{
			this.rec = rec;
		}


	/**
	 * Determine if recording is turned on or off.
	 * @see #getRecord
	 * @return Whether connection shall be recorded.
	 */
	public boolean isRecording ()
		{
			return this.rec;
		}


	/**
	 * Get the record recorded during message communication.
	 * @return The record recorded during message communication.
	 */
	public Binary getRecord ()
		{
			// The record belongs to the stream opened most recently, because each open replaces
			// recio. It is null until a recording open has happened.
			return (this.recio == null) ? null : this.recio.getRecord ();
		}


	public void put (Binary bin) throws IOException
		{
			putObject (bin);
		}


	public void put (MessageContext mc) throws IOException
		{
			putObject (mc);
		}


	/**
	 * Reading uses the same file URI that put writes to, so a put followed by getBinary reads back
	 * the headers and payload written.
	 */
	public Binary getBinary () throws IOException
		{
			return (Binary)getObject (TYPE_BINARY);
		}


	public MessageContext getMessageContext (boolean nosoap) throws IOException
		{
			return (MessageContext)getObject
				(nosoap ? TYPE_MESSAGE_CONTEXT_NOSOAP : TYPE_MESSAGE_CONTEXT);
		}


	public MessageContext getMessageContext () throws IOException
		{
			return this.getMessageContext (false);
		}

	/**
	 * The loop runs once and is left by break, so break works as an early exit from the write
	 * sequence.
	 */
	protected void putObject (Object obj) throws IOException
		{
			final String SIGNATURE = "put(Object)";
			// Only the file scheme is supported; any other scheme throws IOException before the
			// file is touched.
			String proto = this.target.getScheme ();
			OutputStream out = null;

			if (proto.equals ("file"))
				for (;;)
					{
						// Determine path in URI containing name of
						// output file to create and wirte to.
						String path = this.target.getPath ();

						if (TRACE.beLogged (300))
							TRACE.infoT (SIGNATURE, PublicCategories.XI_SDK,
								 		 "opening file for writing: " + path);

						// Create parent path(s) first, if not existing already
						File file = new File (path);
						File dir = file.getParentFile ();

            			// The parent directories are created so that the FileOutputStream can open
            			// a new file in a path that does not exist yet.
            			if ((dir != null) && !dir.exists ())
            				dir.mkdirs ();

						// Create and open file for writing
						out = getOutputStream (file);

						// Write standard header including the user agent
						if (!this.packageless)
							out.write (C_USER_AGENT);

						// Write all given properties (if any present)
						String key, value;
						Enumeration keys;
						keys = this.properties.keys ();

						// Header order follows the hashtable's enumeration, not the order in which
						// properties were set. Keys are already upper-cased by setProperty.
						while (keys.hasMoreElements ())
							{
								key = (String)keys.nextElement ();
								value = (String)this.properties.get (key);

								out.write (key.getBytes ());
								out.write (C_COLON);
								out.write (value.getBytes ());
								out.write (C_CRLF);
							}

						// What kind of data we've got to set?
						if (obj instanceof MessageContext)
							{
								// Serialize the message context to the stream
								MIMEOutputSource osource =
									new MIMEOutputSource ();

								osource.setNoContentLength (false);
								osource.setMultipartEnforced (this.forcemp);
								osource.setSOAPVersion (this.soapver);

								if (this.transenc != null)
									osource.setTransferEncoding (this.transenc);

								if (this.enc != null)
									osource.setEncoding (this.enc);

								if (this.xmlenc != null)
									osource.setXMLEncoding (this.xmlenc);

								osource.serialize ((MessageContext)obj, out);
							}

						// If being a binary rather than a message,
						// the binary will be written right away
						// rather than using the MIME serializer
						else
						if (obj instanceof Binary)
							{
								// Take care for compression to apply first
								if (this.enc != null)
									{
										BinaryBufferOutputStream zout =
											new BinaryBufferOutputStream ();

										if (this.enc.equalsIgnoreCase ("GZIP") || this.enc.equalsIgnoreCase ("X-GZIP"))
											{
												GZIPOutputStream gzipout =
													new GZIPOutputStream (zout);

												gzipout.write (((Binary)obj).getBytes ());
												// finish writes the GZIP trailer into zout without
												// closing it, so zout can still be turned into a
												// binary afterwards.
												gzipout.finish ();

												obj = zout.toBinary ();
												out.write (C_CONTENT_ENCODING);
												out.write (this.enc.getBytes ());
												out.write (C_CRLF);
											}
										else
										if (this.enc.equalsIgnoreCase ("DEFLATE"))
											{
												DeflaterOutputStream deflout =
													new DeflaterOutputStream (zout);

												deflout.write (((Binary)obj).getBytes ());
												deflout.finish ();

												obj = zout.toBinary ();
												out.write (C_CONTENT_ENCODING);
												out.write (this.enc.getBytes ());
												out.write (C_CRLF);
											}
									}

								// Take care for transfer encoding second
								if (this.transenc != null)
									{
										obj = new Binary (((Binary)obj).getBytes (this.transenc));
										out.write (C_CONTENT_TRANSFER_ENCODING);
										out.write (this.transenc.getBytes ());
										out.write (C_CRLF);
									}

								// Get total binary length
								int objlen = ((Binary)obj).length ();

								// Write length if required
								if (!this.packageless)
									{
										out.write (C_CONTENT_LENGTH);
										out.write (Integer.toString (objlen).getBytes ());
										out.write (C_CRLF);
										// The second CRLF gives the blank line that ends the
										// header. A packageless binary has no separator, so its
										// properties run straight into the data.
										out.write (C_CRLF);
									}

								// Write the given binary, as it may be compressed and/or
								// put through other transfer encodings now.
								if (objlen >= WB_SIZE)
									{
										int i;
										byte[] objbuf = new byte [WB_SIZE];

										for (i = WB_SIZE; i < objlen; i += WB_SIZE)
											{
												((Binary)obj).getBytes (i - WB_SIZE, i, objbuf, 0);
												out.write (objbuf);
											}

										((Binary)obj).getBytes (i - WB_SIZE, objlen, objbuf, 0);
										// The tail length is objlen - (i - WB_SIZE), which lies
										// between 1 and WB_SIZE. With 20000 bytes this writes 3616
										// bytes. An exact multiple such as 16384 makes the final
										// chunk a full 8192 bytes.
										out.write (objbuf, 0, objlen - i + WB_SIZE);
									}
								else
									out.write (((Binary)obj).getBytes ());
							}

						// Writing some other object than a binary or message context
						// is not implemented here, only the header
						// properties are written and the object remains ignored.
						else
							out.write (C_CRLF);

						// Everything done, close the stream
						out.close ();
						break;
					}

			// Invalid protocol requested
			else
				throw new IOException ("invalid protocol name: " + proto);
		}


	protected Object getObject (int type) throws IOException
		{
			final String SIGNATURE = "get(Object)";
			String proto = this.target.getScheme ();
			InputStream in = null;
			Object obj;

			try {
			if (proto.equals ("file"))
				for (;;)
					{
						// Determine path in URI containing name of input file to read from
						String path = this.target.getPath ();

						if (TRACE.beLogged (300))
							TRACE.infoT (SIGNATURE, PublicCategories.XI_SDK,
							 			 "opening file for reading: " + path);

						// Create parent path(s) first, if not existing already
						File file = new File (path);
						File dir = file.getParentFile ();

						// Directories are also created when reading, even though the file must
						// already exist for the open to succeed.
						if ((dir != null) && !dir.exists ())
							dir.mkdirs ();

						// Create and open file for reading and clear properties first
						in = getInputStream (file);
						// Properties set before this call are dropped. For a binary, only the
						// headers read from the file remain, apart from the two encoding headers,
						// which are never stored.
						this.properties.clear ();
						obj = null;

						// Message contexts are parsed by the MIME parser, binaries are read here
						if (type == TYPE_MESSAGE_CONTEXT || type == TYPE_MESSAGE_CONTEXT_NOSOAP)
							{
								// Parse the message context from the input stream
								MIMEInputSource isource = new MIMEInputSource ();

								if (type == TYPE_MESSAGE_CONTEXT_NOSOAP)
									isource.setNoSOAPPart (true);

								obj = isource.parse (in);
								break;
							}

						else
							if (type == TYPE_BINARY)
								{
									// Store content encoding and transfer encoding here
									String ctransenc = null;
									String cenc = null;

									// Read all properties first
									for (;;)
										{
											// Read property line, if any...
											String line = readline (in, true);
											int mpos;

				    						if ((line != null) && (line.length () != 0))
				    							{
				    								// Decompose line into name an value part
				    								if ((mpos = line.indexOf (':')) < 0)
														throw new IOException
															("invalid syntax in MIME header: " + line);

												    int len = line.length ();
			    									// Names are upper-cased and interned so that the ==
			    									// comparisons below match the literal constants.
			    									// Without intern these tests would never be true.
			    									String headername = line.substring (0, mpos).toUpperCase ().intern ();
													String headervalue = line.substring (mpos + 1).trim ();

				    								// Detect which header, then set it to the appropriate variable
				    								// in order to be delivered or returned to the caller...
				    								if (headername == "CONTENT-TRANSFER-ENCODING")
				    									ctransenc = headervalue;
				    								else
				    								if (headername == "CONTENT-ENCODING")
				    									cenc = headervalue;
				    								else
				    									this.properties.put (headername, headervalue);
				    							}

				    						// End of the header of not packageless, or
				    						// end of message if packageless.
				    						else
				    							break;
										}

									// Create a buffer to read content into
									int len;
									BinaryBufferOutputStream bout = new BinaryBufferOutputStream ();
									byte[] objbuf = new byte [WB_SIZE];

									// Read entire content
									while (true)
										{
											// A negative count ends the body, so everything after
											// the blank header line, up to the end of the file, is
											// the content. A Content-Length header is kept only as
											// a property, never used to limit the read.
											if ((len = readbytes (in, objbuf)) < 0)
												break;

											bout.write (objbuf, 0, len);
										}

									// Construct a binary from the data read
									obj = bout.toBinary ();

									// If a transfer encoding has been specified, decode the
									// binary according to the appropriate encoding
									if ((ctransenc != null) && (ctransenc.equalsIgnoreCase ("BASE64") || ctransenc.equalsIgnoreCase ("QUOTED-PRINTABLE")))
										obj = new Binary ((Binary)obj, ctransenc);

									// If a compression has been specified, unzip the binary data now
									if (cenc != null)
										{
											// Create an input stream reading from the binary and
											// an output stream taking the decompressed data.
											InputStream zin = new BinaryBufferInputStream ((Binary)obj);
											byte[] zinbuf = new byte [WB_SIZE];
											BinaryBufferOutputStream zout = new BinaryBufferOutputStream ();

											// Depending on the compression method requested,
											// create a GZIP input stream or an InflaterInputStream (deflation)
											if (cenc.equalsIgnoreCase ("GZIP") || cenc.equalsIgnoreCase ("X-GZIP"))
												zin = new GZIPInputStream (zin);
											else
											if (cenc.equalsIgnoreCase ("DEFLATE"))
												zin = new InflaterInputStream (zin);

											// Read all data into the buffer of the output stream
											while (true)
												{
													if ((len = zin.read (zinbuf)) < 0)
														break;

													zout.write (zinbuf, 0, len);
												}

											// Finally replace the obj variable previously only 
											// representing the compressed data by the decompressed,
											// clear text data now.
											obj = zout.toBinary ();
										}

									// Binary object read from and returned, break here...
									break;
								}

							else
								{
									// Unknown type codes return null after the file is opened.
									obj = null;
									break;
								}
					}

			// Invalid protocol requested
			else
				throw new IOException ("invalid protocol name: " + proto);
			} finally {
				if (in != null)
					in.close ();
			}

			return obj;
		}


	//-------------------------------------------------------------------------
	// PROTECTED METHODS
	//-------------------------------------------------------------------------

	/**
	 * Get an output stream writing to the given file. Override this method
	 * if the output stream returned shall be a different one than the default
	 * buffered file output stream. If recording is turned on, the stream is
	 * wrapped so that all bytes written are recorded.
	 */
	protected OutputStream getOutputStream (File file) throws IOException
		{
			OutputStream out = out =
                new BufferedOutputStream (new FileOutputStream (file));

			if (this.rec)
				{
					// The recorder wraps the buffered stream, so it sees bytes before they are
					// buffered.
					this.recio = new RecordableOutputStream (out);
					this.recio.setRecording (true);
					out = (RecordableOutputStream)this.recio;
           }

			return out;
		}


	protected InputStream getInputStream (File file) throws IOException
		{
			InputStream in = in =
				new BufferedInputStream (new FileInputStream (file));

 			if (this.rec)
				{
					this.recio = new RecordableInputStream (in);
					this.recio.setRecording (true);
					in = (RecordableInputStream)this.recio;
				}

			return in;
		}


	//-------------------------------------------------------------------------
	// CONSTANTS
	//-------------------------------------------------------------------------

	/*
	 * Header fragments written to the file, message types requested and buffer sizes.
	 */

	protected static final byte[] C_CRLF =
		"\r\n".getBytes ();

	protected static final byte[] C_USER_AGENT =
		"User-Agent: SAP-Messaging-com.sap.aii.messaging/1.0\r\n".getBytes ();

	protected static final byte[] C_COLON =
		": ".getBytes ();

	protected static final byte[] C_CONTENT_LENGTH =
		"Content-Length: ".getBytes ();

	protected static final byte[] C_CONTENT_TRANSFER_ENCODING =
		"Content-Transfer-Encoding: ".getBytes ();

	protected static final byte[] C_CONTENT_ENCODING =
		"Content-Encoding: ".getBytes ();

	protected static final int TYPE_BINARY = 1;
	protected static final int TYPE_MESSAGE_CONTEXT = 2;
	protected static final int TYPE_MESSAGE_CONTEXT_NOSOAP = 3;

	/**
	 * This is the chunk size for copying payload and for reading file content and decompressed
	 * data.
	 */
	protected static final int WB_SIZE = 8 * 1024;
	protected static final int INIT_LINE_BUF_SIZE = 128;


	//-------------------------------------------------------------------------
	// PROTECTED HELPERS
	//-------------------------------------------------------------------------

	protected char[] linebuf =
		new char [INIT_LINE_BUF_SIZE];

	/**
	 * This is a single byte of pushback, so at most one byte can wait between calls. A value of -1
	 * means the slot is empty.
	 */
	protected int tmpbyte = -1;

	protected int readbyte (InputStream in) throws IOException
		{
			int c = -1;

			if (this.tmpbyte < 0)
				c = in.read ();
			else
				{
					c = this.tmpbyte;
					tmpbyte = -1;
				}

			return c;
		}


	/**
	 * A second unread before a read fails, because only one byte can be held.
	 */
	protected void unreadbyte (int c) throws IOException
		{
			if (this.tmpbyte < 0)
				this.tmpbyte = c;
			else
				throw new IOException ("buffer overflow");
		}


	protected int readbytes (InputStream in, byte[] buf) throws IOException
		{
			return readbytes (in, buf, 0, buf.length);
		}


	protected int readbytes (InputStream in, byte[] buf, int index, int len) throws IOException
		{
			int rlen;

			if (this.tmpbyte >= 0)
				{
					// Put out buffered character if any and adjust parameters afterwards
					buf [index] = (byte)this.tmpbyte;
					this.tmpbyte = -1;

					// Handle the entire rest via stream read method subsequently
					rlen = 1 + in.read (buf, index + 1, len - 1);
				}

			// Let the InputStream#read(byte[],int,int) method do the job
			else
				rlen = in.read (buf, index, len);

			// Return number of bytes read
			return rlen;
		}


	protected String readline (InputStream in, boolean tab) throws IOException
		{
			char[] linebuf2;
			int len;
			int ch, next, following;

			// Dynamic buffer size...
			len = 0;
			int unus = this.linebuf.length;

			while (true)
				{
					// Read one character from stream
					switch (ch = readbyte (in))
						{
							// CR LF, a lone CR and a lone LF all end a line. A line ending at end
							// of stream is returned normally.
							case '\r': // 0x0d

								// .. and again, so we will have the 2nd character now
								next = readbyte (in);
			
								// Carriage return at end of stream ends the line
								if (next == -1)
									break;
			
								// Regular end of line
								if (next == '\n')
									{
										if (tab)
											{
												// Read next matching character
												following = readbyte (in);
					
												// No continuation follows, so the line ends here
												if ((following != '\t') && (following != ' '))
													{
														// The byte after the line break is pushed back so
														// the next readline or readbytes begins with it. A
														// -1 at end of stream is ignored, because only
														// non-negative values take the slot.
														unreadbyte (following);
														break;
													}

												// Continuation line, keep on reading
												continue;
											}

										// Other end of line denotation, break here...
										break;
									}

								// Continuation line, keep on reading
								if (tab && ((next == '\t') || (next == ' ')))
									continue;

								unreadbyte (next);
								break;

							case '\n': // 0x0a

								// Read ahead
								next = readbyte (in);

								// Line feed at end of stream ends the line
								if (next == -1)
									break;

								// Continuation line, keep on reading
								if (tab && ((next == '\t') || (next == ' ')))
									continue;

								unreadbyte (next);
								break;

							case -1:
								break;

							default:
								// Write this character to the line buffer
								// and continue by reading the next character

								// Extend buffer size by 128 characters if
								// not more than 1 character is left.
								if (--unus <= 0)
									{
										linebuf2 = new char [this.linebuf.length + INIT_LINE_BUF_SIZE];
										System.arraycopy (this.linebuf, 0, linebuf2, 0, len);
										this.linebuf = linebuf2;
										unus = this.linebuf.length - len;
									}

								// Write character and continue the loop
								this.linebuf [len++] = (char)ch;
								continue;
						}

					// End of stream without any character read
					if ((ch == -1) && (len == 0))
						return null;

					// Return the line buffer as a string consisting of exactly the length of characters
					// processed and read.
					return new String (this.linebuf, 0, len);
				}
		}

}
