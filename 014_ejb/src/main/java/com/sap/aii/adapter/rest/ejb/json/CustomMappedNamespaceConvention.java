/*
 * Decides the JSON value written for each element's text by looking the element up in type and
 * default rules taken from the configuration's ElementMetdata list. Both maps are keyed by
 * createKey over prefix, namespace and local name. setXMLEventContext must be given the current
 * start or end element before text is converted, because convertToJSONPrimitive reads that shared
 * field to find the element. Without a context, or for an element with no rule, the text goes to
 * the plain type converter. convertType parses the text into the rule's type, falls back to the
 * rule's default, and throws when there is none.
 */
package com.sap.aii.adapter.rest.ejb.json;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

import org.codehaus.jettison.mapped.DefaultConverter;
import org.codehaus.jettison.mapped.MappedNamespaceConvention;
import org.codehaus.jettison.mapped.TypeConverter;

/**
 * <pre>
 * This class is an extension of the Jettison class, extended to take XML schema into account.
 * </pre>
 */
public class CustomMappedNamespaceConvention extends MappedNamespaceConvention {
    private static final String NULL_STRING = "null";
    
    private final TypeConverter typeConverter_;
    private final List<ElementMetdata> metadata_;
    /**
     * Element the next conversion belongs to; this shared state stays until it is replaced.
     */
    private XMLEvent eventContext_;
    
    public static enum JSONType {
    	string,
    	bool,
    	integer,
    	decimal,
    	float_,
    	double_,
    	unsupported
    }
    
    private final Map<String, JSONType> typeMap_ = new HashMap<String, JSONType>();
    private final Map<String, String> defaultMap_ = new HashMap<String, String>();
  
    /**
     * Uses Jettison's DefaultConverter and no rules, so every conversion falls through to that
     * converter.
     */
    public CustomMappedNamespaceConvention(){
    	typeConverter_ = new DefaultConverter();
        metadata_ = new ArrayList<ElementMetdata>();
    }
    
    /**
     * When null is not written as a string, the converter is wrapped so the exact text "null"
     * becomes JSON null. Rules that share a key keep the last one's type and default.
     */
    public CustomMappedNamespaceConvention(CustomConfiguration config){
    	super(config);
    	TypeConverter typeConverter = config.getTypeConverter();
    	if (!config.isWriteNullAsString() && typeConverter != null){
    		typeConverter = new NullStringConverter(typeConverter);
    	}

    	typeConverter_ = typeConverter;
    	
    	metadata_ = config.getElementMetadata();
    	if (metadata_ != null){
    		for (ElementMetdata metadataSet : metadata_) {
                String key = createKey(metadataSet.getPrefix(), metadataSet.getNamespace(), metadataSet.getLocal());                
                typeMap_.put(key, metadataSet.getType());
                defaultMap_.put(key, metadataSet.getDefault());
            }
    	}
    }

    public void setXMLEventContext(XMLEvent eventContext){
    	this.eventContext_ = eventContext;
    }

    /**
     * Returns the configured default text for the element, or null when it has no rule.
     */
    public String getDefaultValue(QName elementName) {
    	String key = createKey(elementName.getPrefix(), elementName.getNamespaceURI(), elementName.getLocalPart());         
        if (defaultMap_.containsKey(key)){
        	return defaultMap_.get(key);
        }
        return null;
	}
    
    public Object convertToJSONPrimitive(String text){
    	
    	if (eventContext_!=null){
    		QName qname = null;
			//StartElement Handling
    		if (eventContext_.isStartElement()){
    			StartElement element = eventContext_.asStartElement();
    			qname = element.getName();
    		}
    		//End Element Handling
    		else if (eventContext_.isEndElement()){
    			EndElement element = eventContext_.asEndElement();
    			qname = element.getName();
    		}
    		
    		if (qname!=null){
                String key = createKey(qname.getPrefix(), qname.getNamespaceURI(), qname.getLocalPart());         
                
                // The literal text "null" skips any type rule; with the wrapping converter it
                // becomes JSON null.
                if (text != null && NULL_STRING.equals(text)){
                	return typeConverter_.convertToJSONPrimitive(text);
                } else if (typeMap_.containsKey(key)){
                	// For example, a rule with type integer and the text "42" gives Long 42.
                	return convertType(text, typeMap_.get(key), defaultMap_.get(key));
                } 
        	}
    	}
    	
    	return typeConverter_.convertToJSONPrimitive(text);
    }

    public JSONType getMappedTypeFromName(String name){
    	return typeMap_.get(name);
    }

    /**
     * A null type uses the default converter unless null is read as a string, and then the text
     * stays unchanged. decimal keeps every digit of the text, so "0.1" becomes BigDecimal 0.1. A bool
     * accepts only true or false in any case; anything else falls through to the default.
     */
    public Object convertType(String text, JSONType type, String defaultValue){
    	
    	
        
		try {
			
			if (type==null && !isReadNullAsString() ||type==JSONType.unsupported){
				return typeConverter_.convertToJSONPrimitive(text);
			}
			
			if (type==JSONType.string || type==null && isReadNullAsString()){
				return text;
			}
			
			if (type==JSONType.decimal){
				return new BigDecimal(text.trim());
			}
			
			if (type==JSONType.float_){
				return Float.valueOf(text);
			}
			
			if (type==JSONType.double_){
				return Double.valueOf(text);
			}

			if (type==JSONType.integer){
				// Long.valueOf does not trim, so " 42" fails and falls to the default, while
				// decimal trims first.
				return Long.valueOf(text);
			}
			
			if (type==JSONType.bool){
				String val = text.toLowerCase();
				
				if ("false".equals(val)){
					return Boolean.valueOf(text);
				} else if ("true".equals(val)){
					return Boolean.valueOf(text);
				}
				
			}
		
		} catch (Exception e) {
			//Ignore exception and use default value
		}
    	
		// Reached when parsing fails or a bool is neither true nor false. For example, an integer
		// rule with text "abc" and default "0" returns the String "0", not a number. With no
		// default, the exception chosen depends on whether the text is null, empty or other.
		if (defaultValue == null){
	        if (text == null){
	        	throw new TypeConversionNullException(type.toString());
	        } else if (text.isEmpty()){
	        	throw new TypeConversionEmptyException(type.toString());
	        } else {
	        	throw new TypeConversionException(text, type.toString());
	        }
		}

		// Quoted default texts are unwrapped: "\"null\"" gives the string null, a plain null gives
		// Java null, and "\"\"" gives an empty string; any other default is returned as text.
		if ("\"null\"".equals(defaultValue)){
			return "null";
		} else if ("null".equals(defaultValue)){
			return null;
		} else if ("\"\"".equals(defaultValue)){
			return "";
		} else {
			return defaultValue;
		}
    }
    
    /**
     * Turns the exact text "null" into Java null and hands any other text to the wrapped
     * converter.
     */
    private static class NullStringConverter implements TypeConverter {
        private TypeConverter converter;

        public NullStringConverter(TypeConverter converter) {
            this.converter = converter;
        }

        public Object convertToJSONPrimitive(String text) {
            if (text != null && NULL_STRING.equals(text)) {
                return null;
            } else {
                return converter.convertToJSONPrimitive(text);
            }
        }
    }
}
