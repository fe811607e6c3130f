/*
 * Converts between JSON and XML text with Jettison's mapped convention, using options set on the
 * instance beforehand. jsonToXML parses the JSON and can nest it under a wrapper element and then
 * a root element. It replays a MappedXMLStreamReader's events into a StAX writer, restoring
 * namespace prefixes, renaming and mangling names and converting typed text. xmlToJson pipes every
 * StAX event of the XML into a writer from CustomMappedXMLOutputFactory, which produces the JSON.
 * Both build a TagNameMangler from the current flags, so the setters must be called before
 * converting.
 */
package com.sap.aii.adapter.rest.ejb.json;

import com.sap.aii.adapter.rest.ejb.parse.InvalidJSonContent;
import com.sap.aii.adapter.rest.ejb.parse.InvalidXMLContent;
import com.sap.aii.af.lib.trace.MessageTrace;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.codehaus.jettison.json.JSONTokener;
import org.codehaus.jettison.mapped.MappedXMLStreamReader;

public class JsonConverter {
	
	/**
	 * Set by addWrapper. namespace_ is read only when this is true, and then it must be non-null
	 * because jsonToXML calls isEmpty on it.
	 */
	private boolean doWrap_ = false;
	private boolean addRoot_ = false;
	private String element_;
	private String namespace_;
	/**
	 * Passed to TagNameMangler as escapeFirst and escapeInvalid; with both false, which is the
	 * default, names pass through unchanged.
	 */
	private boolean mangleStart_ = false;
	private boolean mangleInvalid_ = false;
	private String escapeSequence_ = "";
	/**
	 * Written into the configuration through setReadNullAsString on every jsonToXML call,
	 * replacing any value the caller set there.
	 */
	private boolean doNullAsString_ = false;
	
	public JsonConverter() {
		
	}
		
	public void addWrapper(String element, String namespace) {
		element_ = element;
		namespace_ = namespace;
		doWrap_ = true;
	}
	
	public void addRoot() {
		addRoot_ = true;
	}
	
	public void mangleStart() {
		mangleStart_ = true;
	}
	
	public void mangleInvalid() {
		mangleInvalid_ = true;
	}
	
	public void setEscapeSequence(String escape) {
		escapeSequence_ = escape;
	}
	
	public void doNullAsString(boolean doNullAsString) {
		doNullAsString_ = doNullAsString;
	}
	
	private static final MessageTrace TRACE = new MessageTrace(JsonConverter.class.getName());
	/**
	 * Uses a fresh default CustomConfiguration.
	 */
	public String jsonToXML(String json) throws InvalidJSonContent {
		return jsonToXML(json,new CustomConfiguration());
	}
	
	public String jsonToXML(String json, CustomConfiguration config) throws InvalidJSonContent {
		final String SIG="jsonToXML(String, CustomConfiguration)";
		TRACE.entering(SIG);
		
		StringWriter sw = new StringWriter();
		XMLStreamReader reader = null;
		XMLStreamWriter writer = null;
		
		// nsMap is keyed by prefix plus '.', so prefix x for namespace urn:x becomes the entry
		// "x." -> "urn:x".
		boolean doMapNamespaces = false;
		Map<String, String> nsMap = new HashMap<String, String>();
		
		// Namespaces already declared by the prefix branch below, so their declaration is not
		// repeated.
		Set<String> addedNs = new HashSet<String>();
		
		// Prepare map to be used for adding namespaces before processing JSON
		if (!config.isIgnoreNamespaces() && config.getXmlToJsonNamespaces()!=null && !config.getXmlToJsonNamespaces().isEmpty()) {
			// The prefix has "." after it. Therefore adding a dot on the prefix
			for (Map.Entry<String, String> entry : ((Map<String, String>) config.getXmlToJsonNamespaces()).entrySet())
				nsMap.put(entry.getValue() + ".", entry.getKey());
			
			doMapNamespaces = true;
		}
		TagNameMangler mangler = new TagNameMangler(mangleStart_, mangleInvalid_, escapeSequence_);
	
		try {
			Object token;
			JSONTokener tok = new JSONTokener(json);
			token = tok.nextValue();
			JSONObject jsonobj = null;
			// Skip UTF-8 BOM
			if (token instanceof String && token.equals("\ufeff")) {
				token = tok.nextValue();
			}
			
			// A top-level array has no element name, so it goes under "root"; a bare string or
			// number is a syntax error that the catch turns into InvalidJSonContent.
			if (token instanceof JSONObject) {
				jsonobj = (JSONObject)token;
			} else if (token instanceof JSONArray) {
				jsonobj = new JSONObject();
				jsonobj.put("root", token);
            } else {
            	throw tok.syntaxError("Input is not valid JSON");
            }
			
			// The wrapper is added before root, so with both options {"a":1} becomes
			// {"root":{wrapper:{"a":1}}}.
			if (doWrap_) {
				jsonobj = new JSONObject().put(element_, jsonobj);
			}
			
			if (addRoot_) {
				jsonobj = new JSONObject().put("root", jsonobj);
			}
			
			config.setReadNullAsString(doNullAsString_);
			
			CustomMappedNamespaceConvention convention = new CustomMappedNamespaceConvention(config);
			MappedXMLStreamReader mappedReader = new MappedXMLStreamReader(jsonobj, convention);
			writer = XMLOutputFactory.newInstance().createXMLStreamWriter(sw);
			if (config.doWriteXMLDeclaration())
				writer.writeStartDocument(config.getXMLDeclarationEncoding(),config.getXMLDeclarationVersion());
	      // tag holds the name of the most recently started element and selects the type for text
	      // events; count counts start elements written.
	      String tag = "";
	      String prefix = "ns1";
	      int count = 0;
	      while(mappedReader.hasNext()) {
	    	  mappedReader.next();
	    	  switch(mappedReader.getEventType()) {
			  	  case javax.xml.stream.XMLStreamConstants.START_ELEMENT:
			  		  tag = mappedReader.getLocalName();
			  		  // Maps the reported namespace URI back to its prefix key, e.g. "Order" in
			  		  // urn:x becomes "x.Order", so the renaming lookup and the prefix split below
			  		  // see the prefixed form.
			  		  if (nsMap.containsValue(mappedReader.getNamespaceURI())) {
			  			  for (Map.Entry<String, String> entry : nsMap.entrySet()) {
			  				  if (entry.getValue().equals(mappedReader.getNamespaceURI())) {
			  					  tag = entry.getKey() + tag;
			  					  TRACE.debugT(SIG,"Adding the prefix on element: " + tag);
			  					  break;
			  				  }
			  			  }
			  		  }
			  		  TRACE.debugT(SIG,"Processing start element: " + tag);
			  		  // Renaming keys therefore include any restored prefix, such as "x.Order".
			  		  if (config.doJsonToXMLNameConversion()) {
			  			  String newTag = config.getJsonToXmlName().get(tag);
			  			  if (newTag != null) {
			  				  tag = newTag;
			  				  TRACE.debugT(SIG,"Mapping element to new name: " + tag);
			  			  }
			  		  }
			  		  // Add namespace to the root element
			  		  if (((count == 0 && doWrap_) || (count == 1 && doWrap_ && addRoot_)) && !namespace_.isEmpty()) {
			  			  // Taken for element 0 whenever a wrapper is used, and also for element 1
			  			  // when root is added, so root and wrapper then both carry namespace_.
			  			  // "p:Order" gives prefix p and name Order, otherwise ns1 is used; this
			  			  // branch skips mangling, prefix mapping and attributes.
			  			  String[] parts = tag.split(":");
			  			  prefix = "ns1";
			  			  if (parts.length > 1) {
			  				  prefix = parts[0];
			  				  tag = parts[1];
			  			  }
			  			  writer.setPrefix(prefix, namespace_);
			  			  writer.writeStartElement(prefix, tag, namespace_);
			  			  writer.writeNamespace(prefix, namespace_);
			  		  } else {
			  			  // Mangling happens before the prefix keys are compared, so they are
			  			  // matched against the mangled name.
			  			  tag = mangler.mangle(tag);
			  			  boolean doAddNamespace = false;
			  			  boolean doAddPrefix = false;
			  			  String mappedNamespace = null;
			  			  if (doMapNamespaces) { 
			  				  for (Map.Entry<String, String> entry : nsMap.entrySet()) {
			  					  // Key "x." against "x.Order" gives prefix x and local name
			  					  // Order; the first match in HashMap iteration order wins.
			  					  if (tag.startsWith(entry.getKey())) {
			  						  doAddPrefix = true;
			  						  // The prefix has "." after it. So I should take a substring
			  						  prefix = tag.substring(0 , entry.getKey().length() - 1);
			  						  tag = tag.substring((entry.getKey().length()));
			  						  mappedNamespace = entry.getValue();
			  						  TRACE.debugT(SIG,"Preparing... prefix: " + prefix + " for XML element name: " + tag);
			  						  if (!addedNs.contains(mappedNamespace)) {
			  							  addedNs.add(entry.getValue().trim());
			  							  doAddNamespace = true;
			  							  TRACE.debugT(SIG,"Preparing... namespace: \"" + mappedNamespace + "\" for XML element name: " + tag);
			  						  }
			  						  break;
			  					  }
			  				  }
			  			  }
			  			  if (doAddPrefix) {
			  				  writer.setPrefix(prefix, mappedNamespace);
			  				  writer.writeStartElement(prefix, tag, mappedNamespace);
			  				  TRACE.debugT(SIG,"Adding prefix: " + prefix + " to XML element: " + tag);
			  				  if (doAddNamespace) {
			  					  writer.writeNamespace(prefix, mappedNamespace);
			  					  TRACE.debugT(SIG,"Adding namespace: \"" + mappedNamespace + "\" to XML element: " + tag);
			  				  }   
			  				  // Only the first element also declares every other mapped prefix, so
			  				  // that descendants can use them. The entry whose prefix equals the
			  				  // current one, ignoring case, is skipped because it was declared
			  				  // just above.
			  				  if (count == 0) {
			  					  // Add namespace declaration for all the namespaces
			  					  for (Map.Entry<String, String> entry : nsMap.entrySet()) {
			  						  String prefixNS = entry.getKey().substring(0, entry.getKey().length() - 1);
			  						  String namespaceForAdding = entry.getValue();
			  						  if (!prefixNS.equalsIgnoreCase(prefix)) {
			  							  TRACE.debugT(SIG,"Adding namespace: \"" + namespaceForAdding + "\" for prefix: " + prefixNS + " on element: " + tag);
			  							  writer.writeNamespace(prefixNS, namespaceForAdding);
			  						  }
			  					  }
			  				  }
			  			  } else {
			  				  // Names without a mapped prefix get no namespace.
			  				  writer.writeStartElement(tag);
			  				  TRACE.debugT(SIG,"Write start XML element: " + tag);
			  			  }
			  			  
			  			  // Process attributes
			  			  for (int i=0; i<mappedReader.getAttributeCount(); i++) {
			  				  TRACE.debugT(SIG,"@attribute: " + mappedReader.getAttributeLocalName(i) + "=" + mappedReader.getAttributeValue(i));
			  				  writer.writeAttribute(mappedReader.getAttributeLocalName(i), mappedReader.getAttributeValue(i));
			  			  }
			  		  }
			  		  
			  		  // Counted in both branches, so the count tests above refer to start elements
			  		  // in document order.
			  		  count++;
			  		  break;
				  case javax.xml.stream.XMLStreamConstants.CHARACTERS:
					  TRACE.debugT(SIG,"Processing element value: " + tag);
					  // The text is converted with the type mapped for tag; after an end element,
					  // tag still holds the last started name.
					  writer.writeCharacters(convention.convertType(		  		  
						  mappedReader.getText(),
						  convention.getMappedTypeFromName(tag),
						  null).toString());
					  break;

				  case javax.xml.stream.XMLStreamConstants.END_ELEMENT:
					  TRACE.debugT(SIG,"Processing end element: " + mappedReader.getLocalName());
					  writer.writeEndElement();
					  break;
	    	  }
	      }
	      // Paired with the optional writeStartDocument above.
	      if (config.doWriteXMLDeclaration()) writer.writeEndDocument();
	      writer.flush();
	     
	    }catch (JSONException e) {
	        // JSON parse errors become InvalidJSonContent; writer failures are rethrown unchecked.
	        throw new InvalidJSonContent(e.getMessage());
	    } catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
	
		sw.flush();
		TRACE.exiting(SIG);
		return sw.toString();
	}
	
	
	
	/**
	 * Uses a fresh default CustomConfiguration.
	 */
	public String xmlToJson(String xml) throws InvalidXMLContent {
		return xmlToJson(xml,new CustomConfiguration());
	}
	
	public String xmlToJson(String xml, CustomConfiguration config) throws InvalidXMLContent {
		
		final String SIG="xmlToJson(String, CustomConfiguration)";
		TRACE.entering(SIG);
		
		StringWriter sw = new StringWriter();
		
		TagNameMangler mangler = new TagNameMangler(mangleStart_, mangleInvalid_, escapeSequence_);
		try {
			XMLInputFactory xif = XMLInputFactory.newInstance();
			try {
				// Turns off DTD processing; if the factory rejects the property, only a warning is
				// traced and parsing goes on.
				xif.setProperty("javax.xml.stream.supportDTD", Boolean.FALSE);
			} catch(Exception e) {
				TRACE.warningT(SIG,e.getMessage());
			}
			XMLEventReader reader = xif.createXMLEventReader(new StringReader(xml));
			// The JSON is produced inside this event writer, which gets the configuration and the
			// mangler; add(reader) copies every event.
			XMLEventWriter writer = new CustomMappedXMLOutputFactory(config, mangler).createXMLEventWriter(sw);
			writer.add(reader);
			writer.flush();
			reader.close();
			writer.close();
			sw.flush();
			sw.close();
			
		} catch (XMLStreamException e) {
			// Malformed XML is reported as InvalidXMLContent; IOException is declared by closing
			// the StringWriter.
			throw new InvalidXMLContent(e.getMessage());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		TRACE.exiting(SIG);
		return sw.toString();
	}
}
