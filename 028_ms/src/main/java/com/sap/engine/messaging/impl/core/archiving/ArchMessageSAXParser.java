package com.sap.engine.messaging.impl.core.archiving;

import com.sap.aii.af.service.auditlog.AuditDirection;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayInputStream;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This class wraps the SAX Parsing of an archived message XML representation
 * and stores the content read from the XML-document in a HashMap.
 * 
 * Furthermore each <code>LOG_ENTRY</code> tag is represented by an 
 * <code>AuditLogEntry</code> object.
 *  
 */
public class ArchMessageSAXParser extends DefaultHandler {
	
	/** Version information. */
	public static final String VERSION_ID = 
		"$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/archiving/ArchMessageSAXParser.java#1 $";
	
	/** Trace handle. */
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * HashMap for the parsed values.
	 */
	private HashMap tagContent = null;
	
	/**
	 * The date representation which is used by AuditLog 
	 * <code>Timestamp</code> fields.
	 */
	private SimpleDateFormat dateFormatter = new SimpleDateFormat(
		"yyyy-MM-dd HH:mm:ss");
	
	/** Store the content of the current SAX-Element in this String. */
	private String currentSAXString = null;
	
	/**
	 * <code>true</code> if a tags open bracked has already been detected, 
	 * else <code>false</code>.
	 */
	private boolean tagOpen = false;
	
	/**
	 * <code>true</code> if inner tag character data is processed, 
	 * else <code>false</code>.
	 */
	private boolean inChar = false;
	
	/**
	 * <code>true</code> if parsing log entries, <code>false</code> otherwise.
	 */
	private boolean inLogEntryDef = false;
	
	/**
	 * All parsed <code>LOG_ENTRY</code> tags are represented by an 
	 * <code>AuditLogEntry</code> instance in this list.
	 */
	private LinkedList auditLogEntries = null;
	
	/**
	 * Creates a new SAXParser for the passed {@link ArchivedMessage} representing
	 * XML.
	 *
	 * @param archMessageXML the archived message representing XML 
	 * @throws Exception if the XML document is not well formed and therefore 
	 *			not parseable
	 */
	public ArchMessageSAXParser(String archMessageXML) throws Exception {
		final String SIGNATURE = "ArchMessageSAXParser(String)";
		TRACE.entering(SIGNATURE, new Object[] {
			"archMessageXML"
		});
		
		tagContent = new HashMap();
		auditLogEntries = new LinkedList();
		
		// SAXParserFactory.newInstance() looks up its implementation through the thread context
		// class loader, so this class's own loader is set for the lookup and the caller's loader
		// is put back right after.
		ClassLoader cl_this = Thread.currentThread().getContextClassLoader();
		ClassLoader cl_new = getClass().getClassLoader();
		Thread.currentThread().setContextClassLoader(cl_new);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		Thread.currentThread().setContextClassLoader(cl_this);
		
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// External general and parameter entities are switched off, so the document cannot pull in
		// content from outside the passed string.
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		factory.setNamespaceAware(true);
		SAXParser saxParser = factory.newSAXParser();
		
		// we need a UTF-8 ByteArrayInputStream !
		ByteArrayInputStream is = new ByteArrayInputStream(archMessageXML
			.getBytes("UTF-8"));
		
		// Reaching ARCHIVED_VERSIONS ends the parse through StopParsingException, so no element
		// after it is stored in tagContent or auditLogEntries.
		try {
			saxParser.parse(is, this);
		} catch (StopParsingException spex) {
			// this is okay here. It is used to terminate parsing, when
			// archived_versions have been reached
			TRACE.debugT(SIGNATURE, "The parsing was aborted, "
				+ "because archived message versions have been reached.");
		}
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Returns the content of the passed xpathStr if available, else 
	 * <code>null</code> is returned.
	 *
	 * @param xpathStr the key in the HashMap
	 * @return the content of the key, or null
	 */
	protected String getTagContent(String xpathStr) {
		return (String) tagContent.get(xpathStr);
	}
		
	/**
	 * Returns all <code>AuditLogEntry</code> objects as 
	 * <code>ArchivingAuditLog</code> object.
	 * 
	 * @return the <code>ArchivingAuditLog</code> object containing all 
	 *		<code>AuditLogEntry</code> objects
	 */
	protected ArchivingAuditLog getArchivingAuditLog() {
		// create the auditlog
		return new ArchivingAuditLog(auditLogEntries);
	}
	
	/**
	 * Clears the tagContent HashMap from old entries of a previously read 
	 * AuditLog LOG_ENTRY tag.
	 */
	private void clearLogEntryFields() {
		tagContent.remove("LE_MSG_KEY");
		tagContent.remove("LE_TIME_MILLIS");
		tagContent.remove("LE_TIME_STAMP");
		tagContent.remove("LE_THREAD_ID");
		tagContent.remove("LE_STATUS");
		tagContent.remove("LE_TEXTKEY");
		tagContent.remove("LE_PARAM_0");
		tagContent.remove("LE_PARAM_1");
		tagContent.remove("LE_PARAM_2");
		tagContent.remove("LE_PARAM_3");
		tagContent.remove("LE_PARAM_4");
	}
	
	/////////////  Specializations of the SAX-handlers for tags and chars ///////////////
	
	public void startElement(String namespaceURI, String sName // simple name
		, String qName // qualified name
		, Attributes attrs) throws SAXException {
		// check if the parsing should be stopped
		if (sName.equalsIgnoreCase("ARCHIVED_VERSIONS")) {
			// Throwing is how a SAX parse is ended early; the constructor catches this exception
			// type and treats it as normal completion.
			throw new StopParsingException(this);
		}
		
		if (sName.equalsIgnoreCase("LOG_ENTRY")) {
			// log entry start
			// clear old fields
			clearLogEntryFields();
			// Values left over from the previous LOG_ENTRY are dropped first, so a field missing
			// in this entry reads as null rather than the older value.
			inLogEntryDef = true;
		}
		
		tagOpen = true;
		inChar = false;
		// Each element starts with empty text, so text seen before a child element is dropped when
		// the child starts.
		currentSAXString = null;
	}
	
	public void endElement(String namespaceURI, String sName, // simple name
		String qName) // qualified name
		throws SAXException {
		final String SIGNATURE = "endElement(String, String, String)";
		if (sName.equalsIgnoreCase("LOG_ENTRY")) {
			// create AuditLogEntry here
			try {
				// the message key has the form <msgId>(<direction>)
				String msgKey = (String) tagContent.get("LE_MSG_KEY");
				// Example: "abc(OUTBOUND)" gives msgId "abc" and msgDir "OUTBOUND". A missing key
				// or a missing '(' throws here; the catch below logs it and skips only this entry.
				int firstBracked = msgKey.indexOf('(');
				String msgId = msgKey.substring(0, firstBracked);
				String msgDir = msgKey.substring(firstBracked + 1, msgKey
								.length() - 1);
				
				AuditMessageKey auditMsgKey = new AuditMessageKey(msgId,
								AuditDirection.valueOf(msgDir));
				
				// milliseconds from 1970
				long timeMillis = Long.parseLong((String) tagContent
								.get("LE_TIME_MILLIS"));
				
				// parse timeStamp
				String timeStamp = (String) tagContent.get("LE_TIME_STAMP");
				Timestamp stamp = null;
				if (timeStamp != null && timeStamp.length() > 0) {
					// Everything after the last '.' is dropped, so "HH:mm:ss.SSS" input becomes
					// whole seconds. A '.' at index 0 is left in place.
					if (timeStamp.lastIndexOf('.') > 0) {
						// remove the fractional seconds
						timeStamp = timeStamp.substring(0, timeStamp.lastIndexOf('.'));
					}
					stamp = new Timestamp(dateFormatter.parse(timeStamp).getTime());
				}
				
				// the remaining fields
				String threadId = (String) tagContent.get("LE_THREAD_ID");
				String status = (String) tagContent.get("LE_STATUS");
				String textKey = (String) tagContent.get("LE_TEXTKEY");
				
				// Always five slots; a parameter that is absent stays null.
				String[] params = new String[5];
				params[0] = (String) tagContent.get("LE_PARAM_0");
				params[1] = (String) tagContent.get("LE_PARAM_1");
				params[2] = (String) tagContent.get("LE_PARAM_2");
				params[3] = (String) tagContent.get("LE_PARAM_3");
				params[4] = (String) tagContent.get("LE_PARAM_4");
				
				AuditLogEntry auditEntry = new AuditLogEntry(auditMsgKey,
								timeMillis, stamp, threadId, status, textKey, params);
				
				// add the newly created AuditLogEntry
				auditLogEntries.add(auditEntry);
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, "Could not parse AuditLogEntry "
								+ "from archived message XML. Reason: {0}"
								, new Object[] { ex.getMessage() });
			}
			// Cleared again so that no LE_ key outlives its entry or can be read through
			// getTagContent.
			clearLogEntryFields();
			inLogEntryDef = false;
		} else if (inLogEntryDef) {
			// Child elements of LOG_ENTRY are stored with an "LE_" prefix, e.g. TEXTKEY becomes
			// LE_TEXTKEY. Empty text and the literal "null", in any case, are not stored.
			if (currentSAXString != null 
							&& !currentSAXString.equalsIgnoreCase("null")) {
				tagContent.put(new StringBuffer("LE_").append(sName)
								.toString(), currentSAXString);
			}
		} else if (currentSAXString != null 
						&& !currentSAXString.equalsIgnoreCase("null")) {
			
			// Keyed by simple name only; a later element with the same name replaces the earlier
			// value.
			tagContent.put(sName, currentSAXString);
		}
		
		tagOpen = false;
		inChar = false;
		currentSAXString = null;
	}
	
	public void characters(char[] buf, int offset, int len) throws SAXException {
		// Text counts only between a start tag and the next tag. Once a child element closes,
		// tagOpen is false, so the parent's trailing text is ignored.
		if (tagOpen) {
			// The parser may deliver one text node in several chunks; later chunks are appended to
			// the earlier ones.
			if (inChar) {
				// character parsing not finished
				// -> append to the previous data
				currentSAXString = new StringBuffer().append(currentSAXString).append(
					new String(buf, offset, len)).toString();
			} else {
				currentSAXString = new String(buf, offset, len);
			}
			inChar = true;
		}
	}
	
	/////////////  Class inner classes ///////////////
	
	/**
	 * Exception used for interruption of the SAX-parsing.
	 */
	private static class StopParsingException extends SAXException {
		private final ArchMessageSAXParser parser;
		
		/**
		 * Creates a new instance of StopParsingException
		 */
		public StopParsingException(ArchMessageSAXParser parser) {
			super("Stop parsing.");
			this.parser = parser;
		}
	}
}
