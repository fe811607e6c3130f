/*
 * Chooses how a REST receiver call's outcome is handled by checking the configured rules in order
 * and keeping the first match, and can build a custom response from that rule. One constructor
 * matches rules against a thrown exception. The other tests an HTTP response in doesMatch by
 * status code, status text, header, raw body, or a JSON or XPath value. Both store the winning
 * rule in resultHandlerInfo_. Callers check canHandle before isError or hasCustomMessage, and for
 * custom results call getCustomResultMessage, which fills the rule's template and may merge the
 * XML form of the result into it through StAX.
 */
package com.sap.aii.adapter.rest.ejb.receiver;

import com.sap.aii.adapter.rest.ejb.channel.HTTPWrapper;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexArray;
import com.sap.aii.adapter.rest.ejb.common.exception.CustomErrorException;
import com.sap.aii.adapter.rest.ejb.config.ReceiverSources;
import com.sap.aii.adapter.rest.ejb.parse.JSONParser;
import com.sap.aii.adapter.rest.ejb.parse.ParserFactoryImpl;
import com.sap.aii.adapter.rest.ejb.parse.XMLParserImpl;
import com.sap.aii.adapter.rest.ejb.util.GlobMatcher;
import com.sap.aii.adapter.rest.ejb.util.IntMatcher;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.utilxi.xml.hardener.DOMFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.TextPayload;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ReceiverResultHandler {
	private static final MessageTrace TRACE=new MessageTrace(ReceiverResultHandler.class.getName());	
	
	/**
	 * Holds the outcome of rule detection: the 1-based position of the matching rule in the
	 * configured list, the rule itself, and the rule's strategy, which is null if the rule has
	 * none set.
	 */
	public class ResultHandlerInfo {
		private int number_=0;
		private ReceiverResultHandlingAttribute handler_=null;
		private ReceiverResultHandlingAttribute.ResultHandlingStrategy strategy_=null;
		
		public ResultHandlerInfo(int number,ReceiverResultHandlingAttribute handler,ReceiverResultHandlingAttribute.ResultHandlingStrategy strategy) { 
			this.number_=number;
			this.handler_=handler; 
			this.strategy_=strategy; 
		}

		public int getNumber() { return this.number_; } 
		public ReceiverResultHandlingAttribute getHandler() { return this.handler_; }
		public ReceiverResultHandlingAttribute.ResultHandlingStrategy getStrategy() { return this.strategy_; }
	}
	
	/**
	 * Stays null when no rule matched or the exception was a CustomErrorException; canHandle
	 * reports this case.
	 */
	private ResultHandlerInfo resultHandlerInfo_=null;
	
	public ReceiverResultHandler(ComplexArray handlingRules,Exception exception) 
	{
		detectStrategyForException(handlingRules,exception);
	}

	public ReceiverResultHandler(ComplexArray handlingRules,HTTPWrapper wrapper) 
	{
		detectStrategyForHTTPResult(handlingRules,wrapper);
	}
	
	/**
	 * Requires a matched rule, because resultHandlerInfo_ is dereferenced without a null check, so
	 * call canHandle first; the same holds for isError.
	 */
	public boolean hasCustomMessage() {
		return (this.resultHandlerInfo_.getStrategy() == ReceiverResultHandlingAttribute.ResultHandlingStrategy.CustomResult);
	}
	
	public boolean isError() {
		return (this.resultHandlerInfo_.getStrategy() == ReceiverResultHandlingAttribute.ResultHandlingStrategy.Error);
	}
	
	/**
	 * True only when a rule matched and that rule carries a strategy; a matched rule with a null
	 * strategy counts as unhandled.
	 */
	public boolean canHandle() {
		return ( resultHandlerInfo_!=null && resultHandlerInfo_.strategy_!=null);
	}
	
	public final ResultHandlerInfo getResultHandlerInfo() {
		return resultHandlerInfo_;
	}

	
	/**
	 * Same as the five-argument form with no channel, so the conversion branch is never taken and
	 * {http_result} is replaced with the raw result text.
	 */
	public XIMessage getCustomResultMessage(XIMessage message,Map<String,ReceiverSources> sources,Map<String,String> generatedValues,XIMessage inputMessage) throws Exception
	{
		return getCustomResultMessage(message,sources,generatedValues,inputMessage,null);
	}
	
	/**
	 * Fills the matched rule's template and installs it as the main payload of message. The
	 * message is returned unchanged when there is no handler or the template is null or empty.
	 */
	public XIMessage getCustomResultMessage(XIMessage message,Map<String,ReceiverSources> sources,Map<String,String> generatedValues,XIMessage inputMessage,RESTReceiverChannel channel) throws Exception
	{
		if (resultHandlerInfo_.getHandler()==null) {
			return message;
		}
		
		String replacement=resultHandlerInfo_.getHandler().getCustomMessage();
		if (replacement!=null && !replacement.isEmpty()) 
		{
			// {http_result} is handed over as a skip pattern and is excluded from the loop below,
			// because its value depends on whether the result is merged as XML or inserted as
			// text.
			Vector<String> skippingPatterns=new Vector<String>();
			skippingPatterns.add("http_result");	
			replacement=RESTReceiverMappings.replacePattern(replacement, sources, inputMessage,generatedValues,false,skippingPatterns);
			
			// Fills each remaining {key} placeholder from generatedValues; for example, key msgId
			// with value 42 turns "<id>{msgId}</id>" into "<id>42</id>".
			for (Map.Entry<String, String> entry :generatedValues.entrySet()) {
				if (!entry.getKey().equals("http_result")) {
					replacement = replacement.replace("{"+entry.getKey()+"}",entry.getValue());
				}
			}
			
			// Conversion applies only when the channel converts JSON and the option
			// skipCustomResultConversion is not "true"; Boolean.parseBoolean treats a missing
			// (null) option as false.
			if (channel!=null && channel.doConvertJson() && !Boolean.parseBoolean(channel.getModuleOption("skipCustomResultConversion"))) 
			{
				// A template that is only the placeholder is replaced wholesale by the XML form of
				// the result, skipping the StAX merge.
				if (replacement.equals("{http_result}")) {
					replacement=generatedValues.get("http_result_xml");	
				} else {
					// This option is passed as namespaceBasedCleaning, which leaves out the result
					// document's root element during the merge.
					boolean mergeWithoutWrapper=Boolean.parseBoolean(channel.getModuleOption("mergeHTTPResultWithoutWrapper"));
					replacement=mergeCustomHttpResult(replacement, generatedValues.get("http_result_xml"), mergeWithoutWrapper);
				}
			} 
			else 
			{
				// Without conversion, the raw result text is spliced in as a string and the
				// template is never parsed as XML.
				replacement=replacement.replace("{http_result}",generatedValues.get("http_result"));
			}

			// Failures while building or setting the payload are only traced; the message is still
			// returned, possibly without the new payload.
			try {
				TextPayload returnPayload=message.createTextPayload();
				returnPayload.setContent(replacement.getBytes("UTF-8"), "UTF-8");
				
				message.setMainPayload(returnPayload);
				
				// For best-effort delivery the response is marked as an application response;
				// other delivery semantics keep the message class unchanged.
				if (inputMessage.getDeliverySemantics()==DeliverySemantics.BestEffort) {
					message.setMessageClass(MessageClass.APPLICATION_RESPONSE);
				}
			} catch (Exception ex) {
				TRACE.catching("Exception while generating custom result text", ex);
			}
		
			return message;
		}
				
		return message; 
	} 

	
	/**
	 * Streams the XML template through StAX, copying elements, attributes and text, and replaces a
	 * text node whose trimmed content is exactly {http_result} with the DOM nodes of
	 * httpResultXml. For example, template "<r>{http_result}</r>" and result "<d><a>1</a></d>"
	 * give, after the XML declaration, "<r><d><a>1</a></d></r>", or "<r><a>1</a></r>" when
	 * namespaceBasedCleaning is true. Event types outside the switch, such as comments or CDATA,
	 * are not copied.
	 */
	public String mergeCustomHttpResult(String template,String httpResultXml,boolean namespaceBasedCleaning) throws Exception
	{
		final String SIGNATURE="mergeCustomHttpResult(String, String, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { template, httpResultXml, Boolean.valueOf(namespaceBasedCleaning) });
		
	    StringWriter result=new StringWriter();
	    DocumentBuilder db=null;
	    XMLInputFactory xif=null;
	    XMLStreamReader streamReader=null;
	    XMLStreamWriter streamWriter=null;
  
		// A null or empty template is returned as given, and an empty result just removes the
		// placeholder as plain text, without parsing the template.
		if (template==null || template.isEmpty()) {
			return template;
		}
		
		if (httpResultXml==null || httpResultXml.isEmpty()) {
			return template.replace("{http_result}","");	
		}
		
	    try {
	    	// The result is parsed into a DOM first so its nodes can be replayed at the
	    	// placeholder; the StAX factory below turns off DTD support and external entities.
	    	db=XMLFactory.getNewSecuredDocumentBuilder(new DOMFeatures(true,false));
	    	final Document httpResDoc=db.parse(new ByteArrayInputStream(httpResultXml.getBytes("UTF-8")));

	    	xif=XMLInputFactory.newFactory();
	    	xif.setProperty("javax.xml.stream.supportDTD", Boolean.valueOf(false));
	    	xif.setProperty("javax.xml.stream.isSupportingExternalEntities",Boolean.valueOf(false));
	    	 
	    	streamReader=xif.createXMLStreamReader(new ByteArrayInputStream(template.getBytes("UTF-8")));
	    	XMLOutputFactory outf=XMLOutputFactory.newInstance();
	    	streamWriter=outf.createXMLStreamWriter(result);
	    	 
	    	// StAX event types: 1 start element, 2 end element, 4 characters, 7 start document, 8 end document
	    	while (streamReader.hasNext()) {
	    		int elementType=streamReader.next();
	    		switch (elementType) {
	    		
	    		case 7:
	    			streamWriter.writeStartDocument("UTF-8", "1.0");
	    			break;
	    		case 8:
	    			streamWriter.writeEndDocument();
	    			break;
	    		case 1:
	    			String prefix=streamReader.getPrefix();
	    			String nsURI=streamReader.getNamespaceURI();
	    			streamWriter.writeStartElement(prefix, streamReader.getLocalName(), nsURI);
	    			if (prefix!=null && !prefix.isEmpty()) {
	    				streamWriter.writeNamespace(prefix, nsURI);
	    			}
	    			for (int i=0;i<streamReader.getAttributeCount();i++) {
	    				streamWriter.writeAttribute(streamReader.getAttributePrefix(i),streamReader.getAttributeNamespace(i),streamReader.getAttributeLocalName(i),streamReader.getAttributeValue(i));
	    			}
	    			break;
	    		case 4:
	    			String chars=new String(streamReader.getText());
	    			// Only a text event that is the placeholder plus surrounding whitespace is
	    			// replaced; a placeholder embedded in other text is copied literally.
	    			if (chars.trim().equals("{http_result}")) {
	    				TRACE.debugT(SIGNATURE,"replacing placeholder with http result.");
	    				NodeList nl=httpResDoc.getChildNodes();
	    				// When the flag is on and the result document has exactly one child node,
	    				// that node's children are written instead, so its wrapper element is left
	    				// out.
	    				if (namespaceBasedCleaning && nl.getLength()==1) {
	    					nl=nl.item(0).getChildNodes();
	    				}
	    			    for (int i = 0; i < nl.getLength(); i++) {
	    			      writeElementToStream(streamWriter, nl.item(i));
	    			    }
	    			} else {
	    				streamWriter.writeCharacters(chars);
	    			}
	    			break;
	    		case 2:
	    			streamWriter.writeEndElement();
	    			break;
	    		}
	    	}
	    
	    } catch (IllegalArgumentException|ParserConfigurationException|org.xml.sax.SAXException|IOException|javax.xml.stream.XMLStreamException e) {
	    	TRACE.catching(SIGNATURE,e);
	    	throw e;
	    } finally {
	    	// Close errors are only traced, so they cannot replace an exception already in flight
	    	// or discard the result.
	    	if (streamReader!=null) {
	    		try {
	    			streamReader.close();
	    		} catch (javax.xml.stream.XMLStreamException e) {
	    			TRACE.catching(SIGNATURE,e);
	    		}
	    	}
	    	if (streamWriter!=null) {
	    		try {
	    			streamWriter.close();
	    		} catch (javax.xml.stream.XMLStreamException e) {
	    			TRACE.catching(SIGNATURE,e);
	    		}
	    	}
	    }
	    
	    return TRACE.exiting(SIGNATURE, result.toString());
	}
	
	/**
	 * Recursively copies a DOM subtree to the writer: element nodes (type 1) with their attributes
	 * and children, and text nodes (type 3) as characters. All other node types, such as comments
	 * or CDATA sections, are dropped.
	 */
	private void writeElementToStream(XMLStreamWriter writer, Node root) throws XMLStreamException
	{
		NamedNodeMap atts;
		if (root.getNodeType()==1) {
			String prefix=root.getPrefix();
			String nsURI=root.getNamespaceURI();
			writer.writeStartElement(prefix, root.getNodeName(), nsURI);
			if (prefix!=null && !prefix.isEmpty()) {
				writer.writeNamespace(prefix, nsURI);
			}
			
			atts = root.getAttributes();
			for (int i=0; atts!=null && i<atts.getLength(); i++) {
				Node att=atts.item(i);
				writer.writeAttribute(att.getPrefix(),att.getNamespaceURI(), att.getNodeName(), att.getNodeValue());
			}
	      
			NodeList childs=root.getChildNodes();
			for (int j=0;j<childs.getLength();j++) {
				writeElementToStream(writer,childs.item(j));
			}
			
			writer.writeEndElement();
	    
		}
		else if (root.getNodeType()==3) {	
			writer.writeCharacters(root.getTextContent());
		}  
	}
	
	
	
	/**
	 * Picks the first rule whose source is Exception, without consulting its NOT flag. A
	 * CustomErrorException bypasses all rules, so resultHandlerInfo_ stays null and canHandle
	 * returns false.
	 */
	private void detectStrategyForException(ComplexArray handlingRules,Exception exception)
	{
		final String SIG="getStrategyForException()";
		
		if (exception instanceof CustomErrorException) {
			return ;
		}
		
		int ruleCount=handlingRules.getSize();
		for (int index=0;index<ruleCount;index++) {
			ReceiverResultHandlingAttribute resultHandler=(ReceiverResultHandlingAttribute)handlingRules.get(index);

			if (resultHandler.getSource()==ReceiverResultHandlingAttribute.SourceType.Exception)
			{
				TRACE.infoT(SIG, new StringBuilder().append("Matching rule handler #").append(index+1).append(":").append(resultHandler.toString()).toString());
				// Rule numbers are 1-based, so the first entry of handlingRules is reported and
				// stored as #1.
				this.resultHandlerInfo_=new ResultHandlerInfo(index+1,resultHandler,resultHandler.getResultHandlingStrategy());
				return;
			}
		}
	}

	/**
	 * Picks the first rule, in configured order, that doesMatch accepts and ignores later ones;
	 * for example, an Always rule placed first shadows every rule after it.
	 */
	private void detectStrategyForHTTPResult(ComplexArray handlingRules, HTTPWrapper wrapper)
	{
		final String SIG="getStrategyForHTTPResult(HttpMethod)";
		int ruleCount=handlingRules.getSize();	
		for (int index=0;index<ruleCount;index++) {
			ReceiverResultHandlingAttribute resultHandler=(ReceiverResultHandlingAttribute)handlingRules.get(index);
		
			if (doesMatch(resultHandler,wrapper) )
			{
				TRACE.infoT(SIG, new StringBuilder().append("Matching rule handler #").append(index+1).append(":").append(resultHandler.toString()).toString());
				this.resultHandlerInfo_=new ResultHandlerInfo(index+1,resultHandler,resultHandler.getResultHandlingStrategy());
				return;
			}
		}
	}

	/**
	 * The NOT flag inverts the final result, including a false caused by an IOException. An UNUSED
	 * rule with NOT still never matches, because the null-source check and the UNUSED case return
	 * before the inversion.
	 */
	private boolean doesMatch(ReceiverResultHandlingAttribute resultHandlerAttribute,HTTPWrapper response)
	{
    	boolean result=false;
    	if (resultHandlerAttribute.getSource()==null) {
    		return false;
    	}
    	
    	try {
    		switch (resultHandlerAttribute.getSource())
    		{
    		case UNUSED: 
    			return false;
    		case Always: 
    			result=true;
    			break;
    		case StatusCode: 
    			result=IntMatcher.doesMatch(response.getStatusCode(), resultHandlerAttribute.getStatusCodes());
    			break;
    		case StatusText: 
    			result=GlobMatcher.matchGlob(response.getStatusText(), resultHandlerAttribute.getGlobText());
    			break;
    		case Header: 
    			result=GlobMatcher.matchGlob(getHttpHeaderValue(response, resultHandlerAttribute.getHeaderName()), resultHandlerAttribute.getGlobText());
    			break; 
    		case RawText: 
    			// With the empty flag set, only an empty body matches and the glob text is not
    			// used.
    			if (resultHandlerAttribute.getIsTextEmptyFlag()) {
    				result=(response.getResponseBodyAsString().isEmpty());
    			} else {
    				result=GlobMatcher.matchGlob(response.getResponseBodyAsString(), resultHandlerAttribute.getGlobText());
    			}
    			break;
    		case JSON: 
    			// A failed JSON or XPath extraction yields an empty string, so the glob is then
    			// matched against "" rather than the rule evaluation failing.
    			result=GlobMatcher.matchGlob(getJsonElement(response.getResponseBodyAsString(), resultHandlerAttribute.getJsonElement()), resultHandlerAttribute.getGlobText());
    			break;
    		case XML: 
    			result=GlobMatcher.matchGlob(getXmlElement(response.getResponseBodyAsString(), resultHandlerAttribute.getXPath()), resultHandlerAttribute.getGlobText());
    			break;
    		// Sources without a case here, Exception included, give false before the NOT inversion
    		// below.
    		default: 
    			result=false;
    			break;
    		}
    		
    	} catch (IOException e) {
    		TRACE.catching("Exception during rule evaluation",e);
    		result=false;
    	}
    	
    	return (resultHandlerAttribute.getNotFlag() ? !result : result);	
		
	}
	
    private String getHttpHeaderValue(HTTPWrapper response, String headerName) {
    	return response.getResponseHeader(headerName);
    }


	/**
	 * Any parsing or XPath error is traced, and an empty string is returned instead of an
	 * exception.
	 */
	private String getXmlElement(String xmlString, String xPathString)
	{
			String result="";
			
			try {
				XMLParserImpl parser=new XMLParserImpl(xmlString);
				result=parser.extract(xPathString);
			} catch (Exception e) {
				TRACE.catching("Exception while evaluating XPath expression",e);
			} 
			
			return result;
	}
    
    /**
     * Works like getXmlElement but for JSON bodies: errors are traced and "" is returned.
     */
    private String getJsonElement(String jsonString,String expression) 
    {
    	String result="";
    	
    	try {
    		JSONParser parser=new ParserFactoryImpl().createJSONParser(jsonString);
    		result=parser.extract(expression);
    	} catch (Exception e) {
    		TRACE.catching("Exception while evaluating JSON expression", e);
    	}
    	
    	return result;
    }
    
}
