package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.MalformedMessageException;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.NamespaceContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBPayload;
import com.sap.aii.af.sdk.xi.net.ClientIn;
import com.sap.aii.af.sdk.xi.net.ClientInOut;
import com.sap.aii.af.sdk.xi.net.Endpoint;
import com.sap.aii.af.sdk.xi.net.Factory;
import com.sap.aii.af.sdk.xi.net.LogonData;
import com.sap.aii.af.sdk.xi.net.Multipart;
import com.sap.aii.af.sdk.xi.net.Part;
import com.sap.aii.af.sdk.xi.net.ServerAsync;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.NoSuchProfileException;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.MessageClass;
import com.sap.aii.af.sdk.xi.util.PayloadType;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.sdk.xi.util.QualityOfService;
import com.sap.aii.proxy.xiruntime.core.XmlLogonData;
import com.sap.aii.proxy.xiruntime.core.XmlSystemAccess;
import com.sap.guid.IGUID;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Connection for sending and receiving JPF messages via HTTP, files or local sockets.
 */
public class JPFConnection {
	
	/** Property key of the message logging level. */
	private static final String JPF_LOGGING_LEVEL_KEY = "com.sap.aii.proxy.xiruntime.messageLoggingLevel";

	/** The default logging level */
	private static final String JPF_LOGGING_LEVEL = "0";

	/** Property key of the message logging file name. */
	private static final String JPF_LOGGING_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.messageLoggingFilename";

	/** The default logging file name */
	private static final String JPF_LOGGING_FILENAME = "jpf.log";

	/** Property key of the source file name */
	private static final String JPF_SOURCE_FILENAME_KEY = "com.sap.aii.proxy.xiruntime.sourceFilename";

	/** The default JPF payload name */
	public static final String JPF_PAYLOAD_NAME = "JPFDocument";

	/** The default JPF payload contentType */
	public static final String JPF_PAYLOAD_CONTENT_TYPE = "application/xml";

	/** The profile name */
	public static final String PROFILE_NAME = "http://sap.com/xi/XI/Message/30";

	/** The sync mode marker */
	private static final String MODE_SYNC = "[Sync]";

	/** The async mode marker */
	private static final String MODE_ASYNC = "[Async]";

	/** The end of a transmission marker */
	private static final String END_MARKER = "[End]";

	/** The response okay marker */
	private static final String RESPONSE_OKAY = "[Okay]";

	/** Line separator used for socket documents */
	private static final String CRLF = "\r\n";

	private static final Location loc = Location.getLocation(JPFConnection.class.getName());

	/** The Profile instance used for this connector */
	private static Profile jpfProfile = null;
	
	/** The Profile instance used for this connection instance */
	private Profile profile = null;

	/**  Name of service channel */
	private String serviceName = null;

	/**  Endpoint of the service channel on server side */
	private Endpoint serviceEndpoint = null;

	/**  ServerAsync for listening at service channel */
	private ServerAsync serviceServerAsync = null;

	/**  Port number of service channel */
	private String portNumber = null;

	/**  Endpoint of the client channel on client side for a client in/out channel */
	private Endpoint clientEndpoint = null;

	/**  ClientInOut for sending to service channel */
	private ClientInOut clientInOut = null;
	
	/** ClientIn for sending to client channel */
	private ClientIn clientIn = null;

	/** log on data needed for the client channel */
	private LogonData logonData = null;

	/**  Endpoint of the file channel on server side */
	private Endpoint fileEndpoint = null;

	/**  ServerAsync for listening at file channel */
	private ServerAsync fileServerAsync = null;

	/** ServerSocket managed by this JPFConnection */
	private ServerSocket serverSocket = null;

	/** Socket to send a document */
	private Socket senderSocket = null;
	
	/** printWriter to send a document */
	private PrintWriter printWriter = null;
	
	/** bufferedInputStreamReader to receive a document */
	private BufferedReader bufferedInputStreamReader = null;
	
	/** Flag, whether the last call is synchronous */
	private boolean isSynchronous = false;

	/** The logging management level. */
	private String messageLoggingLevel = JPF_LOGGING_LEVEL;

	/** The logging management file name. */
	private String messageLoggingFilename = JPF_LOGGING_FILENAME;

	/** The input source file name. */
	private String sourceFilename = null;
	
	static {
		// The profile is looked up once per class. If it is not registered it stays null, and then
		// call and getMessageDocument log the problem and return null instead of throwing.
		try {
			jpfProfile = Profile.getInstance(PROFILE_NAME);
		} catch (NoSuchProfileException e) {
			jpfProfile = null; // Profile not registered/deployed
		}
	}

	/**
	 * Creates a connection configured by the given properties.
	 */
	JPFConnection(Properties properties) {
		// Only sourceFilename is read from the properties. A null Properties leaves it null, so
		// call serializes the given message.
		loadProperties(properties);
		setupEnvironment();
	}

	/**
	 *  Creates a JPF connection serving a client ClientInOut.
	 */ 
	JPFConnection(JPFEndpoint endpoint, Properties properties, XmlLogonData logonData) {
		this(properties);
		
		Factory factory = Factory.createInstance();
		try {
			clientEndpoint = factory.createEndpoint("http", endpoint.toString());
			Hashtable params = new Hashtable();
			clientInOut = factory.createClientInOut("http", params);
			this.logonData = new LogonData(logonData.getUsername(), logonData.getPassword(), logonData.getClientId(), logonData.getLanguage());
		} catch (TransportException e) {
			// On a transport failure all three fields are reset to null. call then skips the HTTP
			// branch and falls through to the later branches.
			clientEndpoint = null;
			clientInOut = null;
			this.logonData = null;
		}
	}

	/**
	 *  Creates a JPF connection instance that listens at a service channel. 
	 */ 
	JPFConnection(int portNumber, String serviceName, Properties properties) {
		this(properties);

		// Register Listener to service channel
		Factory factory = Factory.createInstance();
		try {
			this.serviceName = serviceName;
			// The service name is used as the endpoint address on the listening side. The port is
			// passed as the "httpPort" parameter in string form.
			serviceEndpoint = factory.createEndpoint("http", this.serviceName);
			this.portNumber = Integer.toString(portNumber);
			Hashtable hashtable = new Hashtable();
			hashtable.put("httpPort", this.portNumber);
			serviceServerAsync = factory.createServerAsync("http", hashtable);
			// Listening starts inside the constructor. Incoming request/response calls go to the
			// shared in/out listener.
			serviceServerAsync.startListenerInOut(serviceEndpoint, JPFMessageListener.getInOutListener());
		} catch (TransportException e) {
			// serviceName is nulled on failure because close and getPortNumber use it, or
			// serviceServerAsync, to tell whether a listener is running.
			this.serviceName = null;
			serviceEndpoint = null;
			serviceServerAsync = null;
			this.portNumber = null;
		}
	}

	/**
	 *  Creates a JPF connection instance that writes to the directory 
	 *  for a client channel. 
	 */ 
	JPFConnection(String pathName, Properties properties) {
		this(properties);
		
		Factory factory = Factory.createInstance();
		try {
			File file = new File(pathName);
			// The endpoint is the bare file name and the base directory is its parent. For a path
			// with no directory part, the current directory is used.
			clientEndpoint = factory.createEndpoint("file", file.getName());
			Hashtable params = new Hashtable();
			params.put("baseDirectory", file.getParent() != null ? file.getParent() : ".");
			clientIn = factory.createClientIn("file", params);
		} catch (TransportException e) {
			clientEndpoint = null;
			clientIn = null;
		}
	}

	/**
	 *  Creates a JPF connection instance with a JPFMessageListener
	 *  to receive messages from a file.
	 */ 
	JPFConnection(Properties properties, String pathName) {
		this(properties);
		
		// Register Listener to file.
		if (pathName != null && pathName.length() > 0) {
			File file = new File(pathName);

			Factory factory = Factory.createInstance();
			try {
				fileEndpoint = factory.createEndpoint("file", file.getName());
				Hashtable hashtable = new Hashtable();
				hashtable.put("baseDirectory", file.getParent() != null ? file.getParent() : ".");
				// The file listener polls the directory and passes the interval as the string
				// "3000".
				hashtable.put("pollingInterval", "3000");
				fileServerAsync = factory.createServerAsync("file", hashtable);
				fileServerAsync.startListenerIn(fileEndpoint, JPFMessageListener.getInListener());
			} catch (TransportException e) {
				fileEndpoint = null;
				fileServerAsync = null;
			}
		}
	}

	/**
	 *  Creates a JPF connection instance that opens a server socket on the given port. 
	 */ 
	JPFConnection(Properties properties, int portNumber) throws JPFException {
		// Create Listener on socket.
		try {
			// This constructor does not chain to this(properties), so sourceFilename stays null
			// for socket connections.
			serverSocket = new ServerSocket(portNumber);
			// A 1000 ms accept timeout makes a blocking accept on this socket return with a
			// SocketTimeoutException every second instead of waiting forever.
			serverSocket.setSoTimeout(1000);
		} catch (IOException e) {
			throw new JPFException(e.getMessage());
		}
	}

	/**
	 * Creates an XMBMessage from a given proxy body String.
	 * MessageClass := ApplicationMessage
	 * 
	 * @param proxyBody The proxy body.
	 * @return The message
	 * @throws JPFException Thrown if an error occurs
	 * @see XMBMessage
	 */
	public XMBMessage createMessage(String proxyBody, ProcessingMode pMode, QualityOfService qos, IGUID messageID, String queueId) throws JPFException {
		String _methodName = "createMessage(...)";
		
		NamespaceContext nsContext = new NamespaceContext();

		// Build a Message to be sent
		XMBMessage xmbMessage = null;
		xmbMessage = XMBMessageOperator.createXMBMessage();
		Message message = (Message) xmbMessage;
		XMBMessageOperator.setMessageClass(message, MessageClass.APPLICATION_MESSAGE);
		if (messageID != null) {
			XMBMessageOperator.setMessageId(message, messageID);
		}
		XMBMessageOperator.setProcessingMode(message, pMode);
		XMBMessageOperator.setQualityOfService(message, qos);
		if (queueId != null) {
			XMBMessageOperator.setQueueId(message, queueId);
		}
		

		// A null or empty body produces a message with no payload at all.
		if ((proxyBody != null) && (proxyBody.length() > 0)) {
			// Create a XMLPayload for the Message to be sent
			XMBPayload payload = XMBMessageOperator.createPayload();
			payload.setPayloadKeys(JPF_PAYLOAD_NAME, "", PayloadType.APPLICATION);
			try {
				// The payload is always encoded as UTF-8. Documents read back from files or
				// sockets use the platform default charset via getBytes().
				byte[] proxyBytes = proxyBody.getBytes("UTF-8");
				Binary binaryContent = new Binary(proxyBytes);
				payload.setContent(binaryContent, JPF_PAYLOAD_CONTENT_TYPE);
			} catch (UnsupportedEncodingException e) {
				String msg = "Unsupported encoding UTF-8 when writing proxy body";
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName);
				}
				throw new JPFException(msg, e);
			}
			XMBMessageOperator.addPayload(message, payload);
		}
		
		return xmbMessage;
	}

	/**
	 * Closes a JPFConnection.
	 */
	public void close() throws JPFException {
		// Resources are released in order: file listener, then HTTP service, then server socket. A
		// failure on an earlier one throws before the later ones are closed.
		if (fileServerAsync != null) {
			try {
				fileServerAsync.stopListener(fileEndpoint);
			} catch (TransportException e) {
				throw new JPFException(e.getMessage());
			}
			fileEndpoint = null;
			fileServerAsync = null;
		}
		
		if (serviceName != null) { // stop server to stop listening to this port
			try {
				// The listener is stopped before the server, and the server is stopped as well so
				// the HTTP port is freed.
				serviceServerAsync.stopListener(serviceEndpoint);
				serviceServerAsync.stopServer();
			} catch (TransportException e) {
				throw new JPFException(e.getMessage());
			}
			serviceEndpoint = null;
			serviceServerAsync = null;
			serviceName = null;
			portNumber = null;
		}

		if (serverSocket != null) {
			try {
				serverSocket.close();
				serverSocket = null;
			} catch (IOException e) {
				throw new JPFException(e.getMessage());
			}
		}
	}

	/**
	 * Returns the MessageDocument from a given XMBMessage.
	 * 
	 * @param message The Message.
	 * @param filename Name of file to copy the message to. If <code>filename</code> 
	 *						is <code>null</code> no copy operation is done. Might be 
	 *						used for logging purposes.
	 * @return The XML document as String.
	 * @throws JPFException Thrown if an error occurs
	 * @see XMBMessage
	 */
	public static String getMessageDocument(XMBMessage message, String filename) throws JPFException {
		if (message == null)
			return null;
			
		String _methodName = "getMessageDocument(...)";
		// Without the profile nothing can be serialized, so null is returned rather than an
		// exception.
		if (jpfProfile == null) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "No profile {0} for connection", new Object[]{PROFILE_NAME});
			}
			return null;
		}

		String msgDoc = null;
		Part part = null;
		try {
			part = jpfProfile.serialize((Message) message);
		} catch (IOException e) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "Cannot serialize message using profile {0}", new Object[]{jpfProfile.getName()});
				XmlSystemAccess.logStackTrace(e, _methodName);
			}
			throw new JPFException(e.getMessage());
		}

		try {
			// The serialized part is turned into a String with the platform default charset.
			msgDoc = new String(part.writeTo());
			if (filename != null) {
				copyToFile(msgDoc, filename);
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, _methodName, "Message copied to file {0}", new Object[]{filename});
				}
			}
		} catch (Exception e) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "Cannot write part to message document", null);
				XmlSystemAccess.logStackTrace(e, _methodName);
			}
			throw new JPFException(e.getMessage());
		}
		
		return msgDoc;
	}

	/**
	 * Sends the message to the given endpoint and waits for the return.
	 * 
	 * @param endpoint The Endpoint for the message.
	 * @param message The Message.
	 * @throws JPFException Thrown if an error occurs
	 * @return The return message
	 * @see JPFEndpoint
	 * @see XMBMessage
	 */
	public XMBMessage call(XMBMessage message, JPFEndpoint endpoint, boolean synchronous) throws JPFException {
		String _methodName = "call(...)";

		XMBMessage responseMessage = null;
		String responseDoc = null;
		Part responsePart = null;
		
		// The mode is recorded before the profile check, so isSynchronous reflects this call even
		// when it returns null.
		isSynchronous = synchronous;
		
		if (jpfProfile == null) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "No profile {0} for connection", new Object[]{PROFILE_NAME});
			}
			return null;
		}

		// Get request document.
		Part requestPart = null;
		// A configured source file replaces the given message as the request. The message content
		// is then ignored, and a file that cannot be read ends in a JPFException from the readFrom
		// block.
		if (sourceFilename == null) {
			try {
				requestPart = jpfProfile.serialize((Message) message);
			} catch (IOException e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName, "Cannot serialize message using profile {0}", new Object[]{jpfProfile.getName()});
					XmlSystemAccess.logStackTrace(e, _methodName);
				}
				throw new JPFException(e.getMessage());
			}
		} else {
			String sourceDoc = readFromFile(sourceFilename);
			requestPart = new Part();
			try {
				requestPart.readFrom(new Binary(sourceDoc.getBytes()));
			} catch (Exception e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName, "Cannot read part from source document in file {0}", new Object[]{sourceFilename});
					XmlSystemAccess.logStackTrace(e, _methodName);
				}
				throw new JPFException(e.getMessage());
			}
		}
		
		// Write request document.
		String requestDoc = null;
		try {
			requestDoc = new String(requestPart.writeTo());
			// The request is copied to a file only when a global request file name is set. Copy
			// failures are logged inside copyToFile and do not stop the call.
			if (XmlSystemAccess.requestFilename != null) {
				copyToFile(requestDoc, XmlSystemAccess.requestFilename);
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, _methodName, "Message copied to file {0}", new Object[]{XmlSystemAccess.requestFilename});
				}
			}
		} catch (Exception e) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "Cannot write part to document", null);
				XmlSystemAccess.logStackTrace(e, _methodName);
			}
			throw new JPFException(e.getMessage());
		}
		
		// Call method in respective way.
		if (clientInOut != null) { // via HTTP
		
			// create a request TransportMessage to be sent	
			TransportMessage requestTransportMessage;
			// Logon data is null when the HTTP constructor failed. In that case clientInOut is
			// also null, so this branch is not reached with half-built state.
			if (logonData == null) {
				// create request transport message without logon data
				requestTransportMessage = new TransportMessage(requestPart);
			}
			else {
				// create request transport message with logon data
				requestTransportMessage = new TransportMessage(logonData.getBindingLogonData(), requestPart);
			}
			
			// send request and read response
			TransportMessage responseTransportMessage = null;
			try {
				responseTransportMessage = clientInOut.call(requestTransportMessage, clientEndpoint);
			} catch (Exception e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName, "Error transporting message via HTTP. GUID = {0}, Exception: {1}", new Object[] {message.getMessageId(),  e.toString()});
					XmlSystemAccess.logStackTrace(e, _methodName);
				}
				throw new JPFException(e.getMessage());
			}
			
			if (responseTransportMessage != null) {
				// The response transport message is itself a Part, so it can be written out as the
				// response document without copying.
				responsePart = responseTransportMessage; // TransportMessage is subclass of Part
				try {
					// Only this branch sets responseMessage directly. The other branches leave it
					// null, and it is parsed from responsePart further down.
					responseMessage = (XMBMessage) jpfProfile.parse(responseTransportMessage);
				} catch (Exception e) {
					if (loc.beLogged(Severity.ERROR)) {
						loc.logT(500, _methodName, "Error parsing response message. Exception: {0}", new Object[] {e.toString()});
					}
					XmlSystemAccess.logStackTrace(e, _methodName);
					throw new JPFException(e.getMessage());
				}
				try {
					responseDoc = new String(responsePart.writeTo());
				} catch (Exception e) {
					if (loc.beLogged(Severity.ERROR)) {
						loc.logT(500, _methodName, "Error writing part of response message to document. Exception: {0}", new Object[] {e.toString()});
						XmlSystemAccess.logStackTrace(e, _methodName);
					}
					throw new JPFException(e.getMessage());
				}
			}
			
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, _methodName, "Message sent to {0}", new Object[]{clientEndpoint.toString()});
			}
		} else if (senderSocket != null) { // via local socket
		
			try {
				// Send service type
				String prolog = synchronous ? MODE_SYNC : MODE_ASYNC;
				sendLine(prolog, senderSocket); // e.g "[Async]"
				// Send request and response.
				sendDocument(requestDoc, senderSocket);
				// Receive response.
				String responseCode = receiveLine(senderSocket);
				// Anything other than exactly "[Okay]", including null when the peer closed the
				// stream, releases the socket streams. The received code becomes the exception
				// message.
				if (responseCode == null || !responseCode.equals(RESPONSE_OKAY)) {
					// Close socket due to an error.
					closeSocket(senderSocket);
					senderSocket = null;
					throw new JPFException(responseCode);
				}
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, _methodName, "Message sent to port {0}", new Object[]{Integer.toString(senderSocket.getLocalPort())});
				}
				// The response document is read only after "[Okay]". An empty document comes back
				// as null, and then no response Part is built.
				responseDoc = receiveDocument(senderSocket);
				// Close socket.
				closeSocket(senderSocket);
				senderSocket = null;
				// Initialize response Part if response document is there
				if (responseDoc != null) {
					responsePart = new Part();
					responsePart.readFrom(new Binary(responseDoc.getBytes()));
				}
			} catch (Exception e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName, "Error sending and/or receiving document via local socket. Exception: {0}", new Object[] {e.toString()});
					XmlSystemAccess.logStackTrace(e, _methodName);
				}
				throw new JPFException(e.getMessage());
			}
		}
		else if (clientIn != null) { // via file writer
		
			// create a TransportMessage to be sent
			TransportMessage requestTransportMessage = new TransportMessage(requestPart);

			// Send request.
			try {
				clientIn.send(requestTransportMessage, clientEndpoint);
			} catch (Exception e) {
				if (loc.beLogged(Severity.ERROR)) {
					loc.logT(500, _methodName, "Error sending and/or receiving document via filewriter. Exception: {0}", new Object[] {e.toString()});
					XmlSystemAccess.logStackTrace(e, _methodName);
				}
				throw new JPFException(e.getMessage());
			}
		} else { // get filename and read response.
			// The endpoint's own file name takes precedence. The global response file name is only
			// the fallback when the endpoint's name is null or empty.
			String filename = endpoint.getFileName();
			if (filename == null || filename.length() == 0) {
				filename = XmlSystemAccess.responseFilename;
			}

			if (filename != null) {
				responseDoc = readFromFile(filename);
				if (responseDoc != null) {
					responsePart = new Part();
					try {
						responsePart.readFrom(new Binary(responseDoc.getBytes()));
						// responseDoc is cleared after parsing so the response is not copied back
						// onto the file it was just read from, and the trace shows "<null>".
						responseDoc = null;
					} catch (Exception e) {
						if (loc.beLogged(Severity.ERROR)) {
							loc.logT(500, _methodName, "Error reading part of response document. Exception: {0}", new Object[] {e.toString()});
							XmlSystemAccess.logStackTrace(e, _methodName);
						}
						throw new JPFException(e.getMessage());
					}
				}
			}
		}
		
		if (loc.beLogged(Severity.DEBUG)) {
			loc.logT(100, _methodName, "Response is {0}", new Object[] {responseDoc == null ? "<null>" : responseDoc});
		}
		
		// The file writer branch never sets responsePart, so it returns null. For socket and file
		// responses the message is parsed from the Part here.
		if (responsePart != null) {
			// The response copy is written only when responseDoc is still set, which means the
			// HTTP and socket branches.
			if (responseDoc != null && XmlSystemAccess.responseFilename != null) {
				copyToFile(responseDoc, XmlSystemAccess.responseFilename);
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, _methodName, "Response message copied to file {0}", new Object[]{XmlSystemAccess.responseFilename});
				}
			}
			if (responseMessage == null) {
				if (jpfProfile == null) {
					if (loc.beLogged(Severity.ERROR)) {
						loc.logT(500, _methodName, "No profile {0} for connection", new Object[]{PROFILE_NAME});
					}
					
				}		
				TransportMessage responseTransportMessage = new TransportMessage(responsePart);
				try {
					responseMessage = (XMBMessage) jpfProfile.parse(responseTransportMessage);
				} catch (MalformedMessageException e) {
					if (loc.beLogged(Severity.ERROR)) {
						loc.logT(500, _methodName, "Error parsing response Message. Exception: {0}", new Object[] {e.toString()});
						XmlSystemAccess.logStackTrace(e, _methodName);
					}
					throw new JPFException(e.getMessage());
				}
			}
		}
		
		return responseMessage;
	}

	/**
	 * Returns if the last method call is synchronous.
	 * 
	 * @return <code>true</code> if last method call is synchronous,
	 * 			<code>false</code> otherwise
	 */
	public boolean isSynchronous() {
		return isSynchronous;
	}

	/**
	 * Returns the port number for this connection, if it is a service or null otherwise.
	 * 
	 * @return Number of port or null
	 */
	public String getPortNumber() {
		// The port is reported only while the service listener exists. It becomes null again after
		// close or a failed setup.
		return (serviceServerAsync != null) ? portNumber : null;
	}

	// Copies given document to given file for logging purposes.
	private static void copyToFile(String msgDoc, String filePath) {
		String _methodName = "copyToFile(...)";

		try {
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, _methodName, "Writing message to file {0}", new Object[]{filePath});
			}
			// Write whole document into file
			File file = new File(filePath);
			// Deleting first and then opening in append mode amounts to overwriting the file.
			file.delete();
			Writer fw = new FileWriter(filePath, true);
			fw.write(msgDoc.toString());
			fw.close();
			// Write XML payload into another file
			msgDoc = concatXMLParts(msgDoc, "DummyTag");
			if (msgDoc != null && msgDoc.length() > 0) {
				// The text from the first dot onwards is replaced. For example, "req.txt" becomes
				// "req.xml", and "req" becomes "req.xml".
				int dotIndex = filePath.indexOf('.');
				filePath = (dotIndex >= 0 ? filePath.substring(0, dotIndex) : filePath) + ".xml";
				if (loc.beLogged(Severity.INFO)) {
					loc.logT(300, _methodName, "Writing XML part to file {0}", new Object[]{filePath});
				}
				file = new File(filePath);
				file.delete();
				fw = new FileWriter(filePath, true);
				// Umlauts are transcribed only in the XML copy. The full document above is written
				// unchanged.
				msgDoc = replaceUmlauts(msgDoc);
				fw.write(msgDoc.toString());
				fw.close();
			}
			
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, _methodName, "Message written to file {0}", new Object[]{filePath});
			}
		} catch (IOException e) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "Error while writing to file {0}", new Object[]{filePath});
			}
		}
	}

	// Reads document from given file.
	private static String readFromFile(String filePath) {
		String _methodName = "readFromFile(...)";

		String result = null;
		
		try {
			File file = new File(filePath);
			Reader fr = new FileReader(filePath);

			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, _methodName, "Reading message document from {0}", new Object[]{filePath});
			}

			StringBuffer buffer = new StringBuffer();
			int c;
			// The file is read character by character with the platform default charset. On any
			// IOException, null is returned and only a log entry remains.
			while ( (c = fr.read()) != -1) {
				buffer.append((char) c);
			}
			result = new String(buffer);
			fr.close();
			if (loc.beLogged(Severity.INFO)) {
				loc.logT(300, _methodName, "Read message document from {0}", new Object[]{filePath});
			}
		} catch (IOException e) {
			if (loc.beLogged(Severity.ERROR)) {
				loc.logT(500, _methodName, "Error while reading file {0}", new Object[]{filePath});
			}
		}
		
		return result;
	}

	// Replaces German umlauts and sharp s with ASCII transcriptions.
	private static String replaceUmlauts(String doc) {
		if (doc == null)
			return null;
		
		StringBuffer buffer = new StringBuffer();
		// offset marks the start of text not yet copied. Unchanged runs are appended in one piece.
		// For example, "Mäße" becomes "Maesse".
		int offset = 0;
		int length = doc.length();
		String umlaut = null;
		for (int i = 0; i < length; i++) {
			switch (doc.charAt(i)) {
				case 'Ä' :
					umlaut = "Ae";
					break;
				case 'Ö' :
					umlaut = "Oe";
					break;
				case 'Ü' :
					umlaut = "Ue";
					break;
				case 'ä' :
					umlaut = "ae";
					break;
				case 'ö' :
					umlaut = "oe";
					break;
				case 'ü' :
					umlaut = "ue";
					break;
				case 'ß' :
					umlaut = "ss";
					break;
			}
			if (umlaut != null) {
				if (offset < i) {
					buffer.append(doc.substring(offset, i));
				}
				offset = i + 1;
				buffer.append(umlaut);
				umlaut = null;
			}
		}
		if (offset < length) {
			buffer.append(doc.substring(offset));
		}
		return new String(buffer);
	}

	// Concatenates all payloads with mime type xml as String doc.
	private static String concatXMLParts(String msgDoc, String tagName) {
		StringBuffer buffer = new StringBuffer();
		if (tagName != null) {
			buffer.append("<" + tagName + ">");
		}
		Part part = new Part();
		try {
			// The document must parse as a multipart. Otherwise the cast or the parse fails, and
			// the error text is written inside the tags instead of being thrown.
			part.readFrom(new Binary(msgDoc));
			Multipart multipart = (Multipart) part.getContent();
			int count = multipart.getCount();
			for (int i = 0; i < count; i++) {
				Part bodypart = multipart.getBodyPart(i);
				String contentType = bodypart.getContentType();
				// Any content type that contains "xml" is included, in body part order, with
				// nothing between the parts.
				if (contentType != null && contentType.indexOf("xml") >= 0) {
					buffer.append(bodypart.getContent().toString());
				}
			}
		} catch (Exception e) {
			buffer.append("Error reading msgDoc: " + e.getMessage());
		}
		if (tagName != null) {
			buffer.append("</" + tagName + ">");
		}
		return new String(buffer);
	}

	// Escapes ampersands that do not already start an "&amp;" sequence.
	private String escapeSpecialChars(String doc) {
		if (doc == null)
			return null;
		
		StringBuffer buffer = new StringBuffer();
		int offset = 0;
		int length = doc.length();
		String escape = null;
		for (int i = 0; i < length; i++) {
			switch (doc.charAt(i)) {
				case '&' :
					// An ampersand already followed by "amp;" is kept as is. Every other one
					// becomes "&amp;".
					if (! doc.substring(i + 1, i + 5).equals("amp;"))
						escape = "&amp;";
					break;
			}
			if (escape != null) {
				if (offset < i) {
					buffer.append(doc.substring(offset, i));
				}
				offset = i + 1;
				buffer.append(escape);
				escape = null;
			}
		}
		if (offset < length) {
			buffer.append(doc.substring(offset));
		}
		return new String(buffer);
	}

	// Reads the first line of the response of the given URL connection.
	private String receiveDocument(URLConnection urlConnection) throws IOException, JPFException {
		// Only the first line of the response is returned, and the reader is closed afterwards.
		BufferedReader bufferedInputStreamReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		String document = bufferedInputStreamReader.readLine();
		bufferedInputStreamReader.close();
		return document;
	}

	// Sends a line to given socket.
	private void sendLine(String line, Socket socket) throws IOException, JPFException {
		// The writer is created once per socket exchange with autoflush, so each line is sent
		// immediately. It is reused until closeSocket resets it.
		if (printWriter == null)
			printWriter = new PrintWriter(socket.getOutputStream(), true);

		printWriter.println(line);
	}

	// Receives a line for socket communication.
	private String receiveLine(Socket socket) throws IOException, JPFException {
		// The reader is kept across calls because a new BufferedReader would lose input already
		// buffered by the previous one.
		if (bufferedInputStreamReader == null)
			bufferedInputStreamReader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		String line = bufferedInputStreamReader.readLine();
		return line;
	}

	// Sends a document followed by the end marker via the given socket.
	private void sendDocument(String document, Socket socket) throws IOException, JPFException {
		sendLine(document, socket);
		// Send trailer.
		sendLine(END_MARKER, socket);
	}

	// Receives a xml document for socket communication.
	private String receiveDocument(Socket socket) throws IOException, JPFException {
		StringBuffer document = new StringBuffer();
		String s;
		// Lines are joined with CRLF up to the "[End]" marker, which is not included. For example,
		// "a", "b", "[End]" gives "a\r\nb\r\n".
		while (!(s = receiveLine(socket)).equals(END_MARKER)) {
			document.append(s);
			document.append(CRLF);
		}

		// An empty document is returned as null so callers can skip building a Part.
		return (document.length() > 0) ? new String(document) : null;
	}

	// Closes the reader and writer used for socket communication; the socket itself stays open.
	private void closeSocket(Socket socket) throws JPFException {
		try {
			// Both fields are reset to null so the next exchange creates fresh streams for its
			// socket.
			if (bufferedInputStreamReader != null) {
				bufferedInputStreamReader.close();
				bufferedInputStreamReader = null;
			}
			if (printWriter != null) {
				printWriter.close();
				printWriter = null;
			}
		} catch (IOException e) {
			throw new JPFException(e.getMessage());
		}
	}

	/**
	 * Load variables.
	 */
	private void loadProperties(Properties properties) {
		if (properties == null)
			return;
		
		sourceFilename = properties.getProperty(JPF_SOURCE_FILENAME_KEY);
	}

	/**
	 * Setup environment variables.
	 */
	private void setupEnvironment() {
	}
}
