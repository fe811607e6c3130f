/*
 * Writes XML as JSON through Jettison with three additions. Elements whose metadata marks them as
 * arrays are registered for array output at construction. Start element names can be renamed by
 * local name and are then unmangled. The event context and default lookups are passed on to the
 * convention when it is the custom one.
 */
package com.sap.aii.adapter.rest.ejb.json;

import java.io.Writer;
import java.util.HashMap;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.MappedXMLStreamWriter;

/**
 * <pre>
 * This class is an extension of the Jettison class, to support XML Metadata in the transformation.
 * 
 * </pre>
 */
public class CustomMappedXMLStreamWriter extends MappedXMLStreamWriter {
	private final MappedNamespaceConvention convention_;
	private final TagNameMangler m_; 
	/**
	 * Replaced, not merged, by setXmlToJsonNames, and read only when xmlToJsonNameConversion is
	 * true.
	 */
	private HashMap <String,String> xmlToJsonNames = new HashMap <String,String>();
	private boolean xmlToJsonNameConversion  = false;
	
	public boolean doXmlToJsonNameConversion() {
		return xmlToJsonNameConversion;
	}

	public void setXmlToJsonNameConversion(boolean xmlToJsonNameConversion) {
		this.xmlToJsonNameConversion = xmlToJsonNameConversion;
	}

	public HashMap<String,String> getXmlToJsonNames() {
		return xmlToJsonNames;
	}

	public void setXmlToJsonNames(HashMap<String,String>  names) {
		this.xmlToJsonNames = names;
	}


	/**
	 * Array keys are built with the convention's own createKey over prefix, namespace and local
	 * name, the same key form as its type and default maps.
	 */
	public CustomMappedXMLStreamWriter(MappedNamespaceConvention convention, Writer writer, TagNameMangler m, List<ElementMetdata> metadata){
	      super(convention, writer);
	      m_=m;
	      convention_ = convention;
	        
	        if (metadata != null){    
	            for (ElementMetdata metadataSet : metadata) {
	                String key = convention.createKey(metadataSet.getPrefix(), metadataSet.getNamespace(), metadataSet.getLocal());
	                
	                if (metadataSet.isArray()){
	                	this.serializeAsArray(key);
	                } 

	            }
	        }
	    }
	 

	/**
	 * The rename map is looked up by local name alone, so the same local name in different
	 * namespaces gets the same JSON name; names without an entry pass through. Unmangling runs
	 * after renaming, on the renamed name.
	 */
	@Override
    public void writeStartElement(String prefix, String local, String ns) throws XMLStreamException {
		if (doXmlToJsonNameConversion()){
			String newLocal = xmlToJsonNames.get(local);
			if (newLocal!=null){
				local = newLocal;
			}
		}
        super.writeStartElement(prefix,  m_.unmangle(local), ns);
    }

	 /**
	  * With any other convention the context is dropped.
	  */
	 public void setXMLEventContext(XMLEvent eventContext){
		 if (convention_ instanceof CustomMappedNamespaceConvention){
			 ((CustomMappedNamespaceConvention)convention_).setXMLEventContext(eventContext);
		 }
	 }
	 
	 /**
	  * Returns null when the convention is not the custom one.
	  */
	 public String getDefaultValue(QName elementName) {
		 if (convention_ instanceof CustomMappedNamespaceConvention){
			return ((CustomMappedNamespaceConvention)convention_).getDefaultValue(elementName);
		 }
		 return null;
	}
	 
	 
}
