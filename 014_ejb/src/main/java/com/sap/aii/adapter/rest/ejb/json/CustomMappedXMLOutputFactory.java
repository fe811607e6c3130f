/*
 * Creates Jettison stream and event writers that apply this adapter's element rules. Each writer
 * gets a convention built from the configuration, the tag name mangler and the metadata list. It
 * then gets the value key and, when enabled, the XML to JSON rename map.
 */
package com.sap.aii.adapter.rest.ejb.json;

import java.io.Writer;
import java.util.List;

import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.MappedXMLOutputFactory;

/**
 * <pre>
 * This class is an extension of the Jettison class, to support XML Metadata in the transformation.
 * 
 * </pre>
 */
public class CustomMappedXMLOutputFactory extends MappedXMLOutputFactory {

	private TagNameMangler m_; 
    private MappedNamespaceConvention convention; 
    private final List<ElementMetdata> metadata_;
    private final CustomConfiguration config_;
    
    public CustomMappedXMLOutputFactory(CustomConfiguration config, TagNameMangler m) {    	
        super(config);
        this.convention = new CustomMappedNamespaceConvention(config);
        this.m_ = m;
        this.metadata_ = config.getElementMetadata();
        this.config_ = config;
    }

       
    @Override
    public XMLStreamWriter createXMLStreamWriter(Writer writer) throws XMLStreamException {
    	// A new writer is built on every call, but all of them share the one convention object and
    	// so its event context.
    	CustomMappedXMLStreamWriter customwriter = new CustomMappedXMLStreamWriter(convention, writer, m_, metadata_);
    	if (this.config_!=null){
    		String tag = this.config_.getAttributeValueTag();
			// An empty tag keeps the writer's own value key.
			if (tag!=null && !tag.isEmpty()){
				customwriter.setValueKey(tag); 
			}
			
			if (this.config_.doXMLtoJSONNameConversion()){
				customwriter.setXmlToJsonNameConversion(true);
				customwriter.setXmlToJsonNames(this.config_.getXmlToJsonName());
			}
    	}

        return customwriter;
    }

        
    @Override
    public XMLEventWriter createXMLEventWriter(Writer writer) throws XMLStreamException {
        // Wraps a stream writer from createXMLStreamWriter, so event writers get the same
        // settings.
        return new CustomXMLEventWriter(createXMLStreamWriter(writer));
    }      
}
