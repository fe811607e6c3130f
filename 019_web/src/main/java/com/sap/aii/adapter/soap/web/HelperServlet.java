/*
 * Runs a servlet that answers channel lookups against the adapter's channel directory
 * (LookupManager), over HTTP GET as plain XML or HTML and over POST as SOAP. doGet picks an
 * operation from the "action" query parameter and writes straight to the response writer. doPost
 * splits the request headers between a transport binding and a message header, reads the body by
 * Content-Length and parses it with the shared Profile. It then checks the single SOAP body child
 * and dispatches by element name, buffering the reply so that any failure yields a clean SOAP
 * fault. Both paths share processFindChannel and processGetChannelInfo, which build ChannelInfo
 * XML or, on error, a fault body that carries a trace log id.
 */
package com.sap.aii.adapter.soap.web;

import com.sap.aii.af.lib.mp.module.ModuleCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.lang.Binary;
import com.sap.aii.af.sdk.xi.mo.Item;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.net.HeaderField;
import com.sap.aii.af.sdk.xi.net.TransportException;
import com.sap.aii.af.sdk.xi.net.TransportMessage;
import com.sap.aii.af.sdk.xi.pkg.Profile;
import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.aii.af.sdk.xi.util.XMLMarshallableFactory;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.security.core.server.csi.util.StringUtils;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The only per-instance state is the Profile captured in init; every request method otherwise
 * works on locals, so concurrent requests share nothing mutable here.
 */
public class HelperServlet extends HttpServlet{
	
	public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_soap_application_web_module/webm/api/com/sap/aii/adapter/soap/web/HelperServlet.java#1 $" ;
	/**
	 * One Trace, keyed by VERSION_ID, is shared by all methods for entering/exiting, info and
	 * debug output.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID) ;
	//signature constants
	static final String SIGNATURE_INIT = "init(ServletConfig)" ;
	/**
	 * The SIGNATURE_ constants are the method labels passed as the first argument of each trace
	 * call, so trace lines can be grouped by method.
	 */
	static final String SIGNATURE_DOGET = "doGet(HttpServletRequest, HttpServletResponse)" ;
	static final String SIGNATURE_DOPOST = "doPost(HttpServletRequest, HttpServletResponse)" ;
	static final String SIGNATURE_GET_CHANNEL_INFO = "getChannelInfo(String, boolean, PrintWriter)" ; 
    static final String SIGNATURE_FIND_CHANNEL = "findChannel(Strimg. boolean, PrintWriter)" ;
	
	//content-type constants
	private static final String CONTENT_TYPE_HTML = "text/html; charset=utf-8" ;
	private static final String CONTENT_TYPE_XML = "text/xml; charset=utf-8" ;
	
	//internal constants
	private static final char CHANNEL_DELIMITER = ':' ;
	/**
	 * WS_NS is the namespace of the request and response elements: the factory binds it, doPost
	 * rejects any other body namespace, and the s: prefix on ChannelInfo output is declared to it.
	 */
	private static final String WS_NS = "http://sap.com/xi/WebService/xi30" ;
	private static final String SYSERROR_NS = "http://sap.com/xi/WebService/xi2.0" ; 
	private static final String WSDLSOAP_NS = "http://schemas.xmlsoap.org/wsdl/soap/" ;
	private static final String WSDL_NS = "http://schemas.xmlsoap.org/wsdl/" ;
	private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/" ;
	private static final String XSD_NS = "http://www.w3.org/2001/XMLSchema" ;

	//request
	private static final String NAME_GETCHANNELINFO = "GetChannelInfo" ; 
	/**
	 * These names serve both as GET "action" values and as SOAP body element local names;
	 * FindChannel and FindChannels are routed to the same processFindChannel call.
	 */
	private static final String NAME_FINDCHANNEL = "FindChannel" ; 
	private static final String NAME_FINDCHANNELS = "FindChannels" ;
	
	//register the request and response item classes
	static{
		// Binding these element names in WS_NS lets profile.parse in doPost return the body items
		// as instances of these classes, which the casts to GetChannelInfo and FindChannel in
		// doPost rely on.
		XMLMarshallableFactory itemreg = XMLMarshallableFactory.getInstance();
		try {
			itemreg.bind(WS_NS,NAME_FINDCHANNEL,Class.forName("com.sap.aii.adapter.soap.web.FindChannel")) ;
			itemreg.bind(WS_NS,NAME_GETCHANNELINFO, Class.forName("com.sap.aii.adapter.soap.web.GetChannelInfo")) ;
			itemreg.bind(WS_NS,"ChannelInfo", Class.forName("com.sap.aii.adapter.soap.web.ChannelInfo")) ;
		}catch(ClassNotFoundException e) {
			// Turning the missing class into an InternalError makes the class initialization fail,
			// so the servlet cannot load without its request item classes.
			throw new InternalError(e.toString()) ;
		}
	}

	/**
	 * Set once in init and used only by doPost to parse the incoming transport message.
	 */
	private Profile profile ;

	public void init(ServletConfig cfg) throws ServletException{
		super.init(cfg) ;
        TRACE.entering(SIGNATURE_INIT) ;
		// The base init must run first; the Profile is then obtained once and reused for every
		// POST.
		this.profile = Profile.getInstance() ;
        TRACE.exiting(SIGNATURE_INIT) ;
	}
	
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{

		TRACE.entering(SIGNATURE_DOGET, new Object[]{request, response}) ;
		TRACE.infoT(SIGNATURE_DOGET, 
					ModuleCategories.MP_CALLER,
					"HelperServlet(Version: {0}) was pinged by {1}",
					new Object[] { VERSION_ID,
								   request.getRemoteAddr() }) ;
		
		// The full request URL is reused to build the self-referencing help and WSDL links and the
		// SOAP address in the WSDL.
		String requrl = request.getRequestURL().toString() ;
		String servletpath = request.getServletPath() ;
		
		// The writer is fetched before any content type is set, and each branch below writes its
		// whole page or document through it.
		PrintWriter out = response.getWriter() ;
		String action = request.getParameter("action") ;
		
		// With no action, only a pointer to the help page is returned.
		if(action == null) {
			response.setContentType(CONTENT_TYPE_HTML) ;
			out.println("<html>") ;
			out.println("<head><title>HelperServlet</title></head>") ;
			out.println("<body>") ;
			out.println("<h2>Result</h2>") ;
			out.println("<br/>See <a href=\"" + requrl + "?action=help\">" + requrl + "?action=help</a>") ;
			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "null action") ;
			out.println("</body></html>") ;
		}
		else if(action.equals(NAME_FINDCHANNEL) || action.equals(NAME_FINDCHANNELS)) {
			response.setContentType(CONTENT_TYPE_XML) ;
			String chname = request.getParameter("channel") ;
			String chtype = request.getParameter("type") ;
			// soapMode is false here, so the reply is a bare XML document with no SOAP envelope,
			// and a fault is written as a standalone SOAP:Fault element.
			processFindChannel(chname, chtype, false, action.equals(NAME_FINDCHANNELS), out) ;
		}
		else if(action.equals(NAME_GETCHANNELINFO)) {
			response.setContentType(CONTENT_TYPE_XML) ;
			String chid = request.getParameter("channelID") ;
			// A missing channelID parameter reaches processGetChannelInfo as null, which it
			// reports as a fault rather than throwing.
			processGetChannelInfo(chid, false, out) ;
		}
		else if(action.equals("wsdl")) {
			response.setContentType(CONTENT_TYPE_XML) ;
			// The WSDL is emitted as text and describes only the POST/SOAP operations.
			getWSDL(requrl, out) ;
		}
		else if(action.equals("help")) {
			response.setContentType(CONTENT_TYPE_HTML) ;
			getHelp(requrl, out) ;
		}
		else if(action.equals("status")) {
			response.setContentType(CONTENT_TYPE_HTML) ;
			out.println("<html>") ;
			out.println("<head><title>HelperServlet</title></head>") ;
			out.println("<body>") ;
			out.println("<h2>Result</h2>") ;
			out.println("<h3>Status information:</h3>") ;
			out.println("Servlet " + this.getClass().getName() + " (Version " + VERSION_ID + ") bound to " + servletpath ) ;
			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, 
				 		"Servlet {0} bound to {1}", 
				 		new Object[] { this.getClass().getName(),servletpath }) ;
			out.println("</body></html>") ;
		}   
		else {
			response.setContentType(CONTENT_TYPE_HTML) ;
			out.println("<html>") ;
			out.println("<head><title>HelperServlet</title></head>") ;
			out.println("<body>") ;
			out.println("<h2>Result</h2>") ;
			// The unrecognized action is echoed back, so it is escaped to make characters such as
			// < appear as text instead of being read as markup.
			out.println("<h3>Unknown action: " + StringUtils.escapeToHTML(action) + "</h3>") ;
			out.println("<br/>See <a href=\'" + requrl + "?action=help\'>" + requrl + "?action=help</a>") ;
			TRACE.infoT(SIGNATURE_DOGET, ModuleCategories.MP_CALLER, "unknown action: " + action) ;
			out.println("</body></html>") ;
		}
		TRACE.exiting(SIGNATURE_DOGET) ;
	}

	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{

		TRACE.entering(SIGNATURE_DOPOST, new Object[]{request, response}) ;

		String action = request.getParameter("action") ;
		if(action != null && action.equals("set")) { 
			
		}
		
		try { 
			//read transport message
			TransportMessage transportMessage = new TransportMessage() ;
			// header collects HeaderField entries for the transport message, binding collects the
			// selected HTTP headers, and contentLength stays 0 when no Content-Length header is
			// sent, which leads to an empty body.
			Vector header = new Vector() ;
			Enumeration headerNames = request.getHeaderNames() ;
			Hashtable binding = new Hashtable() ;
			int contentLength = 0 ;

			while (headerNames.hasMoreElements()) {
				String headerName = (String) headerNames.nextElement() ;
				String headerValue = request.getHeader(headerName) ;
				//these header fields go to the transport binding, the rest to the message header
				if(headerName.equalsIgnoreCase("Date") || headerName.equalsIgnoreCase("Pragma")){
					binding.put(headerName, headerValue) ;
					if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Request(Binding): got Headerfield {0} with value {1}", new Object[]{headerName, headerValue}) ;
				}
				else if(headerName.equalsIgnoreCase("Authorization") ||
						headerName.equalsIgnoreCase("From") ||
						headerName.equalsIgnoreCase("If-Modified-Since") ||
						headerName.equalsIgnoreCase("Referer") ||
						headerName.equalsIgnoreCase("User-Agent")){
					binding.put(headerName, headerValue) ;
					// The Authorization value is replaced by *** in the debug trace so credentials
					// do not appear in the log.
					if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Request(Binding): got Headerfield {0} with value {1}", new Object[]{headerName, headerName.equalsIgnoreCase("Authorization") ? "***" : headerValue}) ;
				}
				else {
	            	if (headerName.equalsIgnoreCase("content-length")) {
	                	// A non-numeric Content-Length throws NumberFormatException, which the
	                	// outer catch turns into a 500 SOAP fault.
	                	contentLength = Integer.parseInt(headerValue) ;
						if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Request: Content-Length is {0}", new Object[]{headerValue}) ;
	            	}
					header.addElement(new HeaderField(headerName, headerValue)) ;
					if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Request: got Headerfield {0} with value {1}", new Object[]{headerName, headerValue}) ;
				}
			}
			transportMessage.setBinding(binding) ;
			ServletInputStream inputStream = request.getInputStream() ;
			// A negative length is rejected before any bytes are read; zero passes and yields an
			// empty body.
			if(contentLength < 0) throw new TransportException("Invalid Content-Length: " + contentLength) ;
			ByteArrayOutputStream bodyBuffer = new ByteArrayOutputStream() ;
			byte[] chunk = new byte[4096] ;
			// Reads exactly contentLength bytes in chunks of at most 4096; for 10000 the requests
			// are 4096, 4096 and then min(4096, 1808) = 1808, assuming each read fills what it
			// asks for.
			int remaining = contentLength ;
			while(remaining > 0) {
				int len = inputStream.read(chunk, 0, Math.min(chunk.length, remaining)) ;
				// On early end of stream the loop stops and the body is simply shorter than
				// declared; no error is raised here.
				if(len == -1) break ;
				bodyBuffer.write(chunk, 0, len) ;
				remaining -= len ;
			}
			byte[] bytes = bodyBuffer.toByteArray() ;
			if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Request: got HTTP-Body with Value:\r\n{0}", new Object[]{new String(bytes)}) ;
	        // The header vector and raw body bytes are handed to the TransportMessage together
	        // with the binding set above, forming the input that profile.parse consumes.
	        transportMessage.readFrom(header, new Binary(bytes)) ;
			
			//parse as message object
			Message message = profile.parse(transportMessage) ;
			// The reply is built in memory first, so an exception thrown anywhere before the final
			// print leaves the response untouched and the catch block can write a complete fault
			// instead.
			StringWriter outbuf = new StringWriter() ;
			PrintWriter out = new PrintWriter(outbuf) ;
			
			//get body child
			int itemCount = message.numberOfBodyItems() ;
			// Exactly one body child is required; zero children or several both fail with the same
			// TransportException.
			if(itemCount != 1) throw new TransportException("No SOAP Body child") ;
			Item item = message.getBodyItem(0) ;
			String namespaceUri = item.getNamespaceURI() ;
			// Only elements in WS_NS are accepted; the local name alone then selects the
			// operation.
			if(!WS_NS.equals(namespaceUri)) throw new TransportException("Unknown method namespace: " + namespaceUri) ;
			String localName = item.getLocalName() ;
			new ChannelInfo() ;
			if(NAME_GETCHANNELINFO.equals(localName)) {
				// The cast is valid because GetChannelInfo in WS_NS was bound to the
				// GetChannelInfo class in the static block.
				String chid = ((GetChannelInfo) item).getchannelID() ;
				processGetChannelInfo(chid, true, out) ;
			}
			else if(NAME_FINDCHANNEL.equals(localName) || NAME_FINDCHANNELS.equals(localName)) {
				String ch = ((FindChannel) item).getchannel() ;
				String chtype = null ;
				QName chtypeQName = ((FindChannel) item).gettype() ;
				// The QName is flattened into the same "namespace^localName" form that the GET
				// type parameter uses, so processFindChannel parses both alike; a missing type
				// stays null and later defaults to SOAP.
				if(chtypeQName != null) chtype = chtypeQName.getNamespaceURI() + '^' + chtypeQName.getLocalName() ;
				processFindChannel(ch, chtype, true, NAME_FINDCHANNELS.equals(localName), out) ;
			}
			else {
				throw new TransportException("Unknown method name: " + localName) ;
			}
			
			
			// Reached only when the dispatch succeeded; lookup errors inside the process methods
			// are already written into the buffer as a fault body, so they are still sent with
			// status 200.
			response.setStatus(200) ;  
			response.setContentType(CONTENT_TYPE_XML) ;
			String body = outbuf.toString() ;
			response.getOutputStream().print(body) ;
			if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "Response: set HTTP-Body with value:\r\n{0}", new Object[]{body}) ;
		}
		catch(Exception e) {
			// Any exception from header parsing, body reading, parsing or dispatch ends here and
			// produces a status 500 SOAP fault; flush is needed because the PrintWriter wraps the
			// output stream with its own buffer.
			PrintWriter errorWriter = new PrintWriter(response.getOutputStream()) ;
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR) ;
			response.setContentType(CONTENT_TYPE_XML) ;
			getSOAPFault(e, errorWriter) ;
			errorWriter.flush() ;
			if(TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
				StringWriter sr = new StringWriter() ;
				e.printStackTrace(new PrintWriter(sr)) ;
				TRACE.debugT(SIGNATURE_DOPOST, ModuleCategories.MP_CALLER, "{0}", new Object[]{sr.toString()}) ;
			}
		}
		TRACE.exiting(SIGNATURE_DOPOST) ;
	}

	/**
	 * Writes the XML prolog and, in soapMode, the envelope opening; it then either emits channel
	 * info or, on any exception, a fault body inside the same document, and closes the envelope in
	 * both cases. The channel string must be party:service:channel, where any part may be "*" to
	 * match all values.
	 */
	void processFindChannel(String chname, String chtype, boolean soapMode, boolean listAll, PrintWriter out) {
		
		TRACE.entering(SIGNATURE_FIND_CHANNEL, new Object[]{chname, chtype, (soapMode?Boolean.TRUE:Boolean.FALSE), (listAll?Boolean.TRUE:Boolean.FALSE), out}) ;
		
		out.println("<?xml version=\'1.0\'?>") ;
		if(soapMode) {
			out.println("<SOAP:Envelope xmlns:SOAP=\'" + SOAP_NS + "\'>") ;
			out.println("  <SOAP:Body>") ;
		}
		try {
			// Null and colon-less inputs are turned into exceptions so the catch below reports
			// them as faults instead of letting them escape.
			if(chname == null) throw new Exception("invalid channel (party:service:channel) = <null>") ;
			int firstColon = chname.indexOf(CHANNEL_DELIMITER) ;
			if(firstColon < 0) throw new Exception("invalid channel (party:service:channel) = " + chname) ;
			String party = chname.substring(0, firstColon) ;
			boolean wparty = party.equals("*") ;
			// Example "P1:S1:C1": the first colon at 2 gives party "P1"; searching from 3 finds
			// the second colon at 5, giving service "S1"; the rest after 6 is the channel "C1".
			// Further colons stay in the channel name, so "A:B:C:D" yields channel "C:D".
			firstColon++ ;
			int secondColon =  chname.indexOf(CHANNEL_DELIMITER, firstColon) ;
			if(secondColon < 0) throw new Exception("invalid channel (party:service:channel) = " + chname) ;
			String service = chname.substring(firstColon, secondColon) ;
			boolean wservice = service.equals("*") ;
			secondColon++;
			chname = chname.substring(secondColon) ;
			boolean wchname = chname.equals("*") ;
			TRACE.debugT(SIGNATURE_FIND_CHANNEL, ModuleCategories.MP_CALLER, "Finding channel for {0}:{1}:{2}:{3} ...", new Object[]{party, service, chname, chtype}) ;
			String chtypens, chtypelc ;
			// Without a type the lookup defaults to the SOAP adapter type in the system namespace.
			if(chtype == null) {
				chtype = "http://sap.com/xi/XI/System^SOAP" ;
				chtypens = "http://sap.com/xi/XI/System" ;
				chtypelc = "SOAP" ;
			}
			else {
				// The type is split at its first '^' into namespace and local name; the local name
				// keeps any later '^' characters.
				firstColon = chtype.indexOf('^') ;
				if(firstColon < 0) throw new Exception("invalid channel type: " + chtype) ;
				chtypens = chtype.substring(0,firstColon) ;
				chtypelc = chtype.substring(firstColon+1) ;
			}
			LookupManager lookupManager = LookupManager.getInstance() ;
			// If any part is a wildcard, every channel of the adapter type is fetched and filtered
			// here; a "*" part matches everything and the other parts need an exact equals.
			if(wparty || wservice || wchname) {
				LinkedList list = lookupManager.getChannelsByAdapterType(chtypelc, chtypens) ;
				java.util.Vector chlist = new java.util.Vector() ;
				for(Iterator iterator = list.iterator() ; iterator.hasNext() ;) {
					Channel ch = (Channel) iterator.next() ;
					if((wparty || ch.getParty().equals(party)) && 
					   (wservice || ch.getService().equals(service)) &&
					   (wchname || ch.getChannelName().equals(chname))) {
							   	chlist.addElement(ch) ;
					}
				}
				// An empty match set is reported as a fault; the escaped parts go only into the
				// exception message, which the fault records in the trace log.
				if(chlist.size() == 0 ) {
					throw new Exception("Channel not found for " +
										StringUtils.escapeToHTML(party)+':'+
										StringUtils.escapeToHTML(service)+':'+
										StringUtils.escapeToHTML(chname)+ " in {"+
										StringUtils.escapeToHTML(chtypens)+"}"+
										StringUtils.escapeToHTML(chtypelc));
				}
				getChannelInfoList(chlist, out) ;
			}
			else {
				// Without wildcards a single exact lookup is made, and its result is written as a
				// standalone ChannelInfo that declares its own namespace.
				Channel ch = lookupManager.getChannelByChannelName(party, service, chname, chtypelc, chtypens) ; 
				if(ch == null) {
					throw new Exception("Channel not found for "+
										StringUtils.escapeToHTML(party)+':'+
										StringUtils.escapeToHTML(service)+':'+
										StringUtils.escapeToHTML(chname)+ " in {"+
										StringUtils.escapeToHTML(chtypens)+"}"+
										StringUtils.escapeToHTML(chtypelc));
				}
				getChannelInfo(ch, true, out) ;
			}
		}
		catch(Exception e) {
			// Catching here keeps the envelope well formed, since the closing Body and Envelope
			// tags below are still written after the fault.
			getSOAPFaultBody(e, soapMode, out) ;
		}
		if(soapMode) {
			out.println("  </SOAP:Body>") ;
			out.println("</SOAP:Envelope>") ;
		}
		TRACE.exiting(SIGNATURE_FIND_CHANNEL) ;
	}

	
	/**
	 * Same document framing as processFindChannel, but looks up one channel by its object id; a
	 * null id or an unknown id both become fault bodies.
	 */
	void processGetChannelInfo(String chid, boolean soapMode, PrintWriter out) {
		
		TRACE.entering(SIGNATURE_GET_CHANNEL_INFO, new Object[]{chid, (soapMode?Boolean.TRUE:Boolean.FALSE), out}) ;
		
		out.println("<?xml version=\'1.0\'?>") ;
		if(soapMode) {
			out.println("<SOAP:Envelope xmlns:SOAP=\'" + SOAP_NS + "\'>") ;
			out.println("  <SOAP:Body>") ;
		}
		try {
			if(chid == null) throw new Exception("ChannelId = null") ;
			TRACE.debugT(SIGNATURE_GET_CHANNEL_INFO, ModuleCategories.MP_CALLER, "Finding channel for {0} ...", new Object[]{chid}) ;
			LookupManager lookupManager = LookupManager.getInstance() ;
 			// The channel object is fetched by type and id from the CPA lookup.
 			Channel ch = lookupManager.getCPAObject(CPAObjectType.CHANNEL, chid) ;
			if(ch == null) throw new Exception("Channel not found") ;
			getChannelInfo(ch, true, out) ;
		}
		catch(Exception e) {
			getSOAPFaultBody(e, soapMode, out) ;
		}
		if(soapMode) {
			out.println("  </SOAP:Body>") ;
			out.println("</SOAP:Envelope>") ;
		}
		TRACE.exiting(SIGNATURE_GET_CHANNEL_INFO) ;
	}
	
	
	/**
	 * When top is true the element declares the s prefix itself; when false it relies on the
	 * enclosing ChannelInfoList declaring it. The type is written as a QName, with prefix st bound
	 * to the adapter namespace.
	 */
	void getChannelInfo(Channel ch, boolean top, PrintWriter out) {
		if(top) {
			out.println("    <s:ChannelInfo xmlns:s=\'" + WS_NS + "\'>") ;
		}
		else {
			out.println("    <s:ChannelInfo>") ;
		}
		out.println("      <channelID>" + ch.getObjectId() + "</channelID>") ;
		out.println("      <name>" + ch.getChannelName() + "</name>") ;
		out.println("      <type xmlns:st=\'" + ch.getAdapterNamespace() + "\'>st:" + ch.getAdapterType() + "</type>") ;
		out.println("      <direction>" + ch.getDirection() + "</direction>") ;
		out.println("      <party>" + ch.getParty() + "</party>") ;
		out.println("      <service>" + ch.getService() + "</service>") ;
		out.println("    </s:ChannelInfo>") ;
	}
	
	/**
	 * Declares the s prefix once on the list element and writes each channel with top false, in
	 * the order the filter collected them.
	 */
	void getChannelInfoList(Vector chlist, PrintWriter out) {
		out.println("    <s:ChannelInfoList xmlns:s=\'" + WS_NS + "\'>") ;
		for(int i=0;i<chlist.size();i++) {
			getChannelInfo((Channel) chlist.elementAt(i), false, out) ;
		}
		out.println("    </s:ChannelInfoList>") ;
	}
	
	/**
	 * In soapMode the enclosing envelope already declares the SOAP prefix, so the Fault does not
	 * repeat it; outside soapMode the Fault is the document root and must declare the prefix
	 * itself.
	 */
	void getSOAPFaultBody(Exception e, boolean soapMode, PrintWriter out) {
		if(soapMode) { 
			out.println("    <SOAP:Fault>") ;
		}
		else {
			out.println("    <SOAP:Fault xmlns:SOAP=\'" + SOAP_NS + "\'>") ;  
		}
		out.println("      <faultcode>SOAP:Server</faultcode>") ;
		out.println("      <faultstring>Server Error</faultstring>") ;
		out.println("      <detail>") ;
		out.println("        <s:SystemError xmlns:s=\'" + SYSERROR_NS + "\'>") ;
		out.println("          <context>XIAdapter</context>") ;
		out.println("          <code>ADAPTER.SOAP_EXCEPTION</code>") ;
		out.println("          <text><![CDATA[") ;
		// Only a log id is put in the fault; the exception itself goes to the trace, so the caller
		// must look it up there.
		String logId = getLogIdFromCatchingException("", e) ;
		out.println("See log trace with id: " + logId) ;
		out.println("          ]]></text>") ;
		out.println("        </s:SystemError>") ;
		out.println("      </detail>") ;
		out.println("    </SOAP:Fault>") ;
	}
	
	/**
	 * Wraps the fault body in a full envelope with soapMode true, for use when nothing else has
	 * been written to the response.
	 */
	void getSOAPFault(Exception e, PrintWriter out) {
		out.println("<?xml version=\'1.0\'?>") ;
		out.println("<!-- see the documentation -->") ;
		out.println("<SOAP:Envelope xmlns:SOAP=\'" + SOAP_NS + "\'>") ;
		out.println("  <SOAP:Body>") ;
		getSOAPFaultBody(e, true, out) ;
		out.println("  </SOAP:Body>") ;
		out.println("</SOAP:Envelope>") ;
	}
	
	/**
	 * The document describes two operations, HelpGetChannelInfo and HelpFindChannel, both
	 * document/literal and both answering with ChannelInfo.
	 */
	void getWSDL(String requrl, PrintWriter out) {
		out.println("<?xml version=\'1.0\'?>") ;
		out.println("<wsdl:definitions name=\'XISOAPAdapterHelper\' targetNamespace=\'" + WS_NS + "\'") ;
		out.println("  xmlns:tns=\'" + WS_NS + "\' xmlns:soap=\'" + WSDLSOAP_NS + "\' xmlns:wsdl=\'" + WSDL_NS + "\'>") ;
		out.println("<wsdl:types>") ;
		out.println("  <xsd:schema xmlns:xsd=\'" + XSD_NS + "\' xmlns:tns=\'" + WS_NS + "\' xmlns:soap=\'" + SOAP_NS + "\' targetNamespace=\'" + WS_NS + "\'>") ;
		out.println("    <xsd:annotation>") ;
		out.println("\t  <xsd:documentation xml:lang=\'en\'>SOAPAdapterHelp Service elements</xsd:documentation>") ;
		out.println("    </xsd:annotation>") ;
		out.println("    <xsd:element name=\'GetChannelInfo\'>") ;
		out.println("  \t    <xsd:complexType>") ;
		out.println("   \t\t <xsd:sequence>") ; 
		out.println("    \t\t\t<xsd:element name=\'channelID\' type=\'xsd:string\'>") ;
		out.println("    \t\t\t   <xsd:annotation>") ;
		out.println("    \t\t\t\t  <xsd:documentation xml:lang=\'en\'>channel ID</xsd:documentation>") ;
		out.println("    \t\t\t   </xsd:annotation>") ;
		out.println("    \t\t\t</xsd:element>") ;
		out.println("    \t\t </xsd:sequence>") ;
		out.println("    \t  </xsd:complexType>") ;
		out.println("       </xsd:element>") ;
		out.println("       <xsd:element name=\'FindChannel\'>") ;
		out.println("    \t  <xsd:complexType>") ;
		out.println("    \t\t <xsd:sequence>") ;
		out.println("    \t\t\t<xsd:element name=\'channel\' type=\'xsd:string\'>") ;
		out.println("    \t\t\t   <xsd:annotation>") ;
		out.println("    \t\t\t\t  <xsd:documentation xml:lang=\'en\'>channel composed of tuple party:service:channel</xsd:documentation>") ;
		out.println("    \t\t\t   </xsd:annotation>") ;
		out.println("    \t\t\t</xsd:element>") ;
		out.println("    \t\t\t<xsd:element name=\'type\' type=\'xsd:QName\' minOccurs=\'0\'>") ;
		out.println("    \t\t\t   <xsd:annotation>") ;
		out.println("    \t\t\t\t  <xsd:documentation xml:lang=\'en\'>optional channel type as qname; default is SOAP</xsd:documentation>") ;
		out.println("    \t\t\t   </xsd:annotation>") ;
		out.println("    \t\t\t</xsd:element>") ;
		out.println("    \t\t </xsd:sequence>") ;
		out.println("    \t  </xsd:complexType>") ;
		out.println("       </xsd:element>") ;
		out.println("       <xsd:element name=\'ChannelInfo\'>") ;
		out.println("    \t  <xsd:complexType>") ;
		out.println("    \t\t <xsd:sequence>") ;
		out.println("    \t\t\t<xsd:element name=\'channelID\' type=\'xsd:string\'/>") ;
		out.println("    \t\t\t<xsd:element name=\'name\' type=\'xsd:string\'/>") ;
		out.println("    \t\t\t<xsd:element name=\'type\' type=\'xsd:QName\'/>") ;
		out.println("    \t\t\t<xsd:element name=\'direction\' type=\'xsd:string\'/>") ;
		out.println("    \t\t\t<xsd:element name=\'party\' type=\'xsd:string\'/>") ;
		out.println("    \t\t\t<xsd:element name=\'service\' type=\'xsd:string\'/>") ;
		out.println("    \t\t </xsd:sequence>") ;
		out.println("    \t  </xsd:complexType>") ;
		out.println("       </xsd:element>") ;
		out.println("    </xsd:schema>") ;
		out.println("    \t</wsdl:types>") ;
		out.println("    \t<wsdl:message name=\'GetChannelInfoRequest\'>") ;
		out.println("    \t\t<wsdl:part name=\'body\' element=\'tns:GetChannelInfo\'/>") ;
		out.println("    \t</wsdl:message>") ;
		out.println("    \t<wsdl:message name=\'FindChannelRequest\'>") ;
		out.println("    \t\t<wsdl:part name=\'body\' element=\'tns:FindChannel\'/>") ;
		out.println("    \t</wsdl:message>") ;
		out.println("    \t<wsdl:message name=\'ChannelInfoResponse\'>") ;
		out.println("    \t\t<wsdl:part name=\'body\' element=\'tns:ChannelInfo\'/>") ;
		out.println("    \t</wsdl:message>") ;
		out.println("    \t<wsdl:portType name=\'SOAPAdapterHelpPortType\'>") ;
		out.println("    \t\t<wsdl:operation name=\'HelpGetChannelInfo\'>") ;
		out.println("    \t\t   <wsdl:input message=\'tns:GetChannelInfoRequest\'/>") ;
		out.println("    \t\t   <wsdl:output message=\'tns:ChannelInfoResponse\'/>") ;
		out.println("    \t\t</wsdl:operation>") ;
		out.println("    \t\t<wsdl:operation name=\'HelpFindChannel\'>") ;
		out.println("    \t\t   <wsdl:input message=\'tns:FindChannelRequest\'/>") ;
		out.println("    \t\t   <wsdl:output message=\'tns:ChannelInfoResponse\'/>") ;
		out.println("    \t\t</wsdl:operation>") ;
		out.println("    \t</wsdl:portType>") ;
		out.println("    \t<wsdl:binding name=\'SOAPAdapterHelpSoapBinding\' type=\'tns:SOAPAdapterHelpPortType\'>") ;
		out.println("    \t\t<soap:binding style=\'document\' transport=\'http://schemas.xmlsoap.org/soap/http\'/>") ;
		out.println("    \t\t<wsdl:operation name=\'HelpGetChannelInfo\'>") ;
		out.println("    \t\t   <soap:operation soapAction=\'\'/>") ;
		out.println("    \t\t   <wsdl:input>") ;
		out.println("    \t\t\t   <soap:body use=\'literal\'/>") ;
		out.println("    \t\t   </wsdl:input>") ;
		out.println("    \t\t   <wsdl:output>") ;
		out.println("    \t\t\t   <soap:body use=\'literal\'/>") ;
		out.println("    \t\t   </wsdl:output>") ;
		out.println("    \t\t</wsdl:operation>") ;
		out.println("    \t\t<wsdl:operation name=\'HelpFindChannel\'>") ;
		out.println("    \t\t   <soap:operation soapAction=\'\'/>") ;
		out.println("    \t\t   <wsdl:input>") ;
		out.println("    \t\t\t   <soap:body use=\'literal\'/>") ;
		out.println("    \t\t   </wsdl:input>") ;
		out.println("    \t\t   <wsdl:output>") ;
		out.println("    \t\t\t   <soap:body use=\'literal\'/>") ;
		out.println("    \t\t   </wsdl:output>") ;
		out.println("    \t\t</wsdl:operation>") ;
		out.println("    \t</wsdl:binding>") ;
		out.println("    \t<wsdl:service name=\'SOAPAdapterHelpService\'>") ;
		out.println("    \t\t<wsdl:documentation>SOAP Adapter Help Service</wsdl:documentation>") ;
		out.println("    \t\t<wsdl:port name=\'SOAPAdapterHelpPort\' binding=\'tns:SOAPAdapterHelpSoapBinding\'>") ;
		// The port address is derived from the URL of the request that asked for the WSDL, so it
		// points at the host and path the client used.
		out.println("    \t\t   <soap:address location=\'" + requrl + "?format=soap\'/>") ;
		out.println("    \t\t</wsdl:port>") ;
		out.println("    \t</wsdl:service>") ;
		out.println("    </wsdl:definitions>") ;	
	}

	/**
	 * Produces a static HTML page whose examples embed the request URL and the element names and
	 * namespace from the constants, so they stay in step with what the servlet accepts.
	 */
	void getHelp(String requrl, PrintWriter out) {
		out.println("<html>") ;
		out.println("<head><title>HelperServlet</title></head>") ;
		out.println("<body>") ;
		out.println("<h2>Result</h2>") ;
		out.println("<h3>Using GET</h3>") ;
		out.println("<p>The request URL form is:<br />") ;
		out.println(requrl + "?action=<em>action</em>&amp;param&amp;param&amp;...</em></p>") ;

		out.println("<p>The set of available <em>action</em>s are: <br />") ;
		out.println("<ul>") ;

		out.println("<li>" + NAME_GETCHANNELINFO + ": GetChannelnfo(channelID) returns channel information given channel ID<br />") ;
		out.println("<em>e.g., ?action="+NAME_GETCHANNELINFO+"&channelID=0123456789abcdef0123456789abcdef</em></li>") ;

		out.println("<li>" + NAME_FINDCHANNEL + ": FindChannel(channel) returns channel information given tuple party:service:channel<br />") ;
		out.println("<em>e.g., ?action="+NAME_FINDCHANNEL+"&channel=MyParty:MyService:MyChannel</em> or <br /><em>?action="+NAME_FINDCHANNEL+"&channel=MyParty:MyService:MyChannel&type=TypeNSURI^TypeLCName</em></li>") ;

		out.println("<li>help: help() shows this message<br />") ;
		out.println("<em>e.g., ?action=help</em></li>") ;

		out.println("</ul>") ;
		out.println("<h2>Using POST</h2>") ;
		out.println("<p>There request URL forms are: <br />") ;
		out.println(requrl + "?format=post<br />") ;
		out.println(requrl + "?format=soap</p>") ;

		out.println("<p>If the post format is used, the input message must be an XML document.</p>") ;

		out.println("<p>The set of acceptable documents are: <br />") ;
		out.println("<ul>") ;
		
		out.println("<li>GetChannelInfo") ;  
		out.println("<pre>&lt;sws:" + NAME_GETCHANNELINFO + " xmlns:sws=\'" + WS_NS + "\'&gt;") ;
		out.println("  &lt;channelID&gt;<i>Channel_ID</i>&lt;/channelID&gt;") ;
		out.println("&lt;/sws:" + NAME_GETCHANNELINFO + "&gt;</pre></li>") ;

		out.println("<li>FindChannel") ;  
		out.println("<pre>&lt;sws:" + NAME_FINDCHANNEL + " xmlns:sws=\'" + WS_NS + "\'&gt;") ;
		out.println("  &lt;channel&gt;<i>party:service:channel</i>&lt;/channel&gt;") ;
		out.println("  &lt;type xmlns:pfx=\'<i>typensuri</i>\'&gt;pfx:<i>typelcname</i>&lt;/type&gt;?") ;
		out.println("  ...") ;
		out.println("&lt;/sws:" + NAME_FINDCHANNEL + "&gt;</pre></li>") ;
		
		out.println("</ul>") ;

		out.println("<p>If the soap format is used, the above document must be included in the SOAP body (See <a href=\'" + requrl + "?action=wsdl\'>WSDL</a>)</p>") ;
		
		out.println("<hr />") ;
		out.println("</body></html>") ;
	}
	
	
	
	/**
	 * Returns "n/a" unless the trace location is available and yields a record with an id; with no
	 * location the exception is still traced through TRACE.catching, but no id can be reported.
	 */
	private String getLogIdFromCatchingException(String signature, Throwable e) {
		String logId = "n/a" ;
		Location loc = TRACE.getLocation() ;
		if(loc == null) {
			TRACE.catching(signature, e) ;
		}
		else {
			// The throwable is traced at severity 400 under the given signature, and the id of the
			// resulting record becomes the reference shown in the fault text.
			LogRecord logRecord = loc.traceThrowableT(400, signature, e) ;
			if(logRecord != null && logRecord.getId() != null)
				logId = logRecord.getId().toString() ;
		}
		return(logId) ; 
	}
	

}
