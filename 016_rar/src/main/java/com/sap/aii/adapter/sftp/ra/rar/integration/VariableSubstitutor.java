/*
 * Resolves %name% placeholders in a configured string when the variableSubstitution.enabled
 * property is true. getSubstitutedValue checks that flag; substituteParameters then walks the
 * channel's substitution table in row order, splitting each replacement into a type and a value
 * and passing the running result to the message or payload method. Either method sanitizes the
 * found value with replaceForbiddenFileSystemCharacters, checks it with checkForInvalidContent,
 * replaces the placeholder and records the result in the trace and in the audit log under amk. Any
 * bad row or missing value aborts with a ResourceException.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration;

import com.sap.aii.adapter.sftp.ra.property.handler.PropertyHandler;
import com.sap.aii.adapter.sftp.ra.rar.trace.ITrace;
import com.sap.aii.adapter.sftp.ra.rar.trace.TraceFactory;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.io.IOException;
import java.util.regex.Matcher;

import javax.resource.ResourceException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class VariableSubstitutor {

	public static final String VERSION_ID = VariableSubstitutor.class.getName();
	private static final ITrace TRACE = TraceFactory.getTrace(VERSION_ID);
	private final Channel channel; 
	/**
	 * The raw input string. It is returned as is when substitution is off and is the starting
	 * value for the first table row otherwise.
	 */
	private final String unsubstitutedValue;
	private final Message message;
	private final MessageKey amk;
	/**
	 * Supplies both the enabled flag and the securityCheck flag read by checkForInvalidContent.
	 */
	private PropertyHandler propHandler;
	
	public VariableSubstitutor(Channel channel, String valueAsString, Message message, MessageKey amk, PropertyHandler propHandler) {
		this.channel = channel;
 		unsubstitutedValue = valueAsString;
 		this.message = message;
 		this.amk = amk;	
 		this.propHandler = propHandler;
	}

	/**
	 * Returns the input unchanged when the enabled flag is false; otherwise returns the result
	 * after every table row has been applied.
	 */
	public String getSubstitutedValue() throws CPAException, ResourceException {

		String SIGNATURE = "getSubstitutedValue()";
		TRACE.entering(SIGNATURE);

		if (!isSubstitionEnabled()) {
			return unsubstitutedValue;	
		}
		TRACE.exiting(SIGNATURE);
		return substituteParameters();
		
	}

	private String substituteParameters() throws CPAException, ResourceException {

		String SIGNATURE = "substituteParameters()";
		TRACE.entering(SIGNATURE);
		
		// Each row holds a variable name and a typed replacement spec. With zero rows the loop is
		// skipped and the input comes back unchanged.
		TableData table =  channel.getValueAsTable("variableSubstitution.table");
		String ret = unsubstitutedValue;

		int n = table.getRowCount();
		// Rows are applied one after another to the same string, so a later row also sees text
		// inserted by an earlier one.
		for (int i=0;i<n;i++){
			TableData.Row row = table.getRow(i);
			String fieldName = row.getFieldValue("variableSubstitution.table.name");
			String fieldValue = row.getFieldValue("variableSubstitution.table.replacement");
			TRACE.debugT(SIGNATURE, "FieldName: "+fieldName +" and Fieldvalue: "+fieldValue+" for Variable substitution row: "+(i+1));

			// For "payload:Order,1,Id,1" the type is "payload" and the value is "Order,1,Id,1".
			// Any text after a second colon is dropped, since only the first two parts are read.
			// "message:" splits to a single element, because trailing empty strings are removed,
			// so it fails the length check.
			String[] valueSplit = fieldValue.split(":");
			if (valueSplit.length < 2) {
				throw new ResourceException("The variable substitution parameter "+fieldName+" has to be prefixed with either message: or payload:");
			}
			
			
			String type = valueSplit[0];
			String  value = valueSplit[1];
			// A row named ID matches the text %ID%. This string is later used as a regular
			// expression pattern by replaceAll.
			String variableName = "%"+fieldName+"%";

			if (type.equals("message")) {
				ret = substituteMessageParameter(ret, variableName, value);
			} else if (type.equals("payload")) {
				ret = substitutePayloadParameter(ret, variableName, value);
			} else {
				throw new ResourceException("The variable substitution parameter "+fieldName+" has to be prefixed with either message: or payload:");
			}
		}
		TRACE.exiting(SIGNATURE);
		return ret;
	}

	/**
	 * Parses the message's main document into a DOM tree and walks the name/index path down from
	 * the root. It takes the first child node's value of the element it reaches and substitutes
	 * that into currentValue. Parse, path and lookup failures all become ResourceException.
	 */
	String substitutePayloadParameter(String currentValue, String variableName, String variableValue) throws ResourceException, CPAException {
		String SIGNATURE = "substitutePayloadParameter(String currentValue, String variableName, String variableValue)";
		TRACE.entering(SIGNATURE, new Object[]{currentValue, variableName, variableValue});
		DocumentBuilderFactory documentBuilderFactory  = DocumentBuilderFactory.newInstance();
		// Without namespace awareness, node names keep their prefix (for example ns0:Order), so
		// the path is matched through getLocalName.
		documentBuilderFactory.setNamespaceAware(false);
		
		Document document;
		try {
			// do not resolve external entities or DTDs of the payload
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			document = documentBuilder.parse(message.getDocument().getInputStream());
		} catch (final ParserConfigurationException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ResourceException("The variable substitution parser can not be configured: "+e.getMessage());
		} catch (SAXException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ResourceException("The variable substitution can not parse the message xml: "+e.getMessage());
		} catch (final IOException e) {
			TRACE.catching(SIGNATURE, e);
			throw new ResourceException("The variable substitution can not parse the message xml: "+e.getMessage());
		}	
		
		// Merges adjacent text nodes so that the element's first child carries its whole text run
		// rather than a fragment.
		document.normalize();
		
		// the path is a comma-separated list of element name / occurrence index pairs
		String[] path = variableValue.split(",");
		
		Element element = document.getDocumentElement();
		
		int pathLength = path.length;
		// "Order,1,Item,2" has four entries and forms two pairs. An odd count such as
		// "Order,1,Item" is rejected before any lookup.
		if (pathLength % 2 != 0) {
			throw new ResourceException("The variable substitution path length has to be an even number");
		}
		
		
		for (int i = 0; i < pathLength; i = i+2) {	
			String elementName = path[i];
			String elementIndex = path[i+1];
			
			int elementIndexInt;
			try {
				elementIndexInt = Integer.parseInt(elementIndex);
			} catch (final NumberFormatException e) {
				TRACE.catching(SIGNATURE, e);
				throw new ResourceException("The variable substitution occurence index "+elementIndex+" is invalid: "+e.getMessage());		
			}
			
			
			// After the root pair, each pair picks the Nth direct child (counting from 1) whose
			// local name matches. For example, "Item,2" skips the first Item child and stops at
			// the second. Grandchildren are never searched.
			if (i != 0) {
				NodeList childNodes = element.getChildNodes();
				int index = 0;
				boolean found = false;
				
				for (int j = 0; j < childNodes.getLength(); j++) {
					Node item = childNodes.item(j);
					String localItemName = getLocalName(item);
					if (elementName.equals(localItemName)) {			
						// Counting starts at 1, so an index of 0 or a negative index never matches
						// and ends in the not-found exception.
						if (++index == elementIndexInt) {
							element = (Element) item;
							found = true;
							break;
						} 
					} 	
				}
				if (!found) {
					throw new ResourceException("The variable substitution occurence #"+elementIndexInt+" of element "+elementName+" can not be found");
				}
			} else {
				// first one
				String localName = getLocalName(element);
				if (!elementName.equals(localName)) {
					throw new ResourceException("The first variable substitution element name is not "+elementName+" but "+localName);
				}
				// The root pair only confirms the document element's local name, so its index must
				// be exactly 1.
				if (elementIndexInt != 1) {
					throw new ResourceException("The first variable substitution element index must be 1");
				}
			}
		}
		
		// Only the first child node's value is taken; an element that is empty or starts with a
		// child element is rejected, and another first node such as a comment yields its value
		// rather than the text.
		Node firstChild = element.getFirstChild();
		String nodeValue = firstChild == null ? null : firstChild.getNodeValue();
		if (nodeValue == null) {
			throw new ResourceException("The variable substitution element "+getLocalName(element)+" has no text value");
		}
		String secureReplacement = replaceForbiddenFileSystemCharacters(nodeValue);
		checkForInvalidContent(secureReplacement);
		// quoteReplacement makes any $ or \ in the value literal in the result. Every match of the
		// placeholder is replaced.
		String ret = currentValue.replaceAll(variableName, Matcher.quoteReplacement(secureReplacement));
		TRACE.infoT(SIGNATURE,  "The variable substitution payload parameter {0} has been replaced with {1}. The new value is {2}", new Object[] {variableName, secureReplacement, ret});
		Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS,  "The variable substitution payload parameter {0} has been replaced with {1}. The new value is {2}", new Object[] {variableName, secureReplacement, ret});
		TRACE.exiting(SIGNATURE);
		return ret;
	}

	/**
	 * Strips everything up to the first colon: "ns0:Order" gives "Order". Names without a colon,
	 * such as "#text", are returned unchanged.
	 */
	private String getLocalName(Node node) {
		String nodeName = node.getNodeName();
		int indexOfColon = nodeName.indexOf(":");
		if (indexOfColon == -1) {
			return nodeName;
		} else {
			return nodeName.substring(indexOfColon+1);
		}
	}

	/**
	 * When the securityCheck flag is true, rejects values containing '/', '\\' or "..". Both
	 * callers sanitize the value first, turning slashes into underscores, so in practice only ".."
	 * can trigger the rejection.
	 */
	private void checkForInvalidContent(String value) throws ResourceException, CPAException {
		String SIGNATURE = "checkForInvalidContent(String value)";
		TRACE.entering(SIGNATURE, new Object[]{value});

		if (propHandler.getPropertyValueAsBoolean("variableSubstitution.securityCheck")) {
			
			TRACE.infoT(SIGNATURE, "Variable substitution Security Check is enabled. Performing Security check.");
			int indexOf1 = value.indexOf('/');
			int indexOf2 = value.indexOf('\\');
			int indexOf3 = value.indexOf("..");
			if ((indexOf1 != -1) || (indexOf2 != -1) || (indexOf3 != -1)) {
				throw new ResourceException("Security check failed. The variable substitution  value "+value+" contains illegal characters");
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Maps a fixed set of names, matched case-insensitively, to the message's party, service,
	 * interface or message ID. message_id_hex is the message ID with its hyphens removed. Any
	 * other name raises a ResourceException before anything is replaced.
	 */
	private String substituteMessageParameter(String currentValue, String variableName, String variableValue) throws ResourceException, CPAException {
		String SIGNATURE = "substituteMessageParameter(String currentValue, String variableName, String variableValue)";
		TRACE.entering(SIGNATURE, new Object[]{currentValue, variableName, variableValue});

		String replacement;
		
		if ( variableValue.equalsIgnoreCase("sender_party")) {
			replacement = message.getFromParty().getName();
		} else if ( variableValue.equalsIgnoreCase("sender_service")) {
			replacement =  message.getFromService().getName();
		} else if ( variableValue.equalsIgnoreCase("receiver_party")) {
			replacement =  message.getToParty().getName();
		} else if ( variableValue.equalsIgnoreCase("receiver_service")) {
			replacement =  message.getToService().getName();
		} else if ( variableValue.equalsIgnoreCase("interface_name")) {
			replacement =  message.getAction().getName();
		} else if ( variableValue.equalsIgnoreCase("interface_namespace")) {
			replacement =  message.getAction().getType();
		} else if ( variableValue.equalsIgnoreCase("message_id")) {
			replacement = message.getMessageId();
		} else if ( variableValue.equalsIgnoreCase("message_id_hex")) {
			//e6b98ef8-f361-11e1-b9ba-5cff3541e210
			replacement =  message.getMessageId().replaceAll("\\-","");
		} else {
			throw new ResourceException("The variable substitution message parameter name "+variableName+" is invalid");
		}
		String secureReplacement = replaceForbiddenFileSystemCharacters(replacement);
		checkForInvalidContent(secureReplacement);
		
		String ret = currentValue.replaceAll(variableName, Matcher.quoteReplacement(secureReplacement));
		TRACE.infoT(SIGNATURE,  "The variable substitution message parameter {0} has been replaced with {1}. The new value is {2}", new Object[] {variableName, secureReplacement, ret});
		Audit.addAuditLogEntry(amk, AuditLogStatus.SUCCESS,  "The variable substitution message parameter {0} has been replaced with {1}. The new value is {2}", new Object[] {variableName, secureReplacement, ret});
		TRACE.exiting(SIGNATURE);
		return ret;
	}

	/**
	 * Replaces each of \ / : * ? " < > | with an underscore, so "a/b:c" becomes "a_b_c". Other
	 * characters, including dots, are kept.
	 */
	String replaceForbiddenFileSystemCharacters(String value) {
		return value.replaceAll("\\\\|\\/|\\:|\\*|\\?|\\\"|\\<|\\>|\\|", "_");		
	}

	private boolean isSubstitionEnabled() throws CPAException {	
		return propHandler.getPropertyValueAsBoolean("variableSubstitution.enabled");
		
	}
}
