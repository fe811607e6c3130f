/*
 * Holds the metadata of one XSD attribute and renders it as a descriptorSetAttributeProperties
 * call in generated code. The two constructors differ only in which attribute supplies the use
 * value, so a referring attribute can pass the referenced declaration separately. Attributes are
 * never tables and never RFC items.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xsd.api.XsdAttribute;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdTypeDef;

class AttributeMetadata extends ItemMetadata implements ProxyCodingSegments, JavaTypes{
    
	private boolean isEnum;
	private String use;


	AttributeMetadata(XsdAttribute attribute, String name, String type, boolean isEnum) {
		super(attribute.getQName(), name, type,getXsdType(attribute));
	    
		this.isEnum = isEnum;
		
		// The attribute acts as its own reference here, so its own use value is taken.
		init(attribute,attribute);
	}
	
	AttributeMetadata(XsdAttribute attribute,XsdAttribute referenceAttribute, String name, String type, boolean isEnum) {
	  
    super(attribute.getQName(), name, type,getXsdType(attribute));
	  
	  this.isEnum = isEnum;
	  
	    
	  init(attribute,referenceAttribute);
	 
	  
	}

	private void init (XsdAttribute attribute, XsdAttribute referenceAttribute) {
	  
	  setDefaultValue(attribute.getDefault());
    setFixedValue(attribute.getFixed());
    setForm(attribute.getForm());
    
    // Only use comes from the reference attribute; the default, fixed value, form and facets come
    // from the attribute itself.
    use = referenceAttribute.getUse();
    setFacets(ProxyHelper.getRestriction(attribute));
	}

	/**
	 * The argument order is fixed: descriptor, id, local name, default, fixed value, form, XSD
	 * type, namespace, use, Java name, Java type, initial instance and restrictions. For id 3 the
	 * line starts with "descriptorSetAttributeProperties(descriptor, 3, " and ends with a
	 * semicolon and a line separator.
	 */
	StringBuffer getDescriptorLine(int id){
	    
		StringBuffer txt = new StringBuffer();
	    
		txt.append("descriptorSetAttributeProperties(");
		txt.append("descriptor").append(COMMA);
		txt.append(id).append(COMMA);
	    
		txt.append(ProxyHelper.getString(getLocalName())).append(COMMA);
		txt.append(ProxyHelper.getString(getDefaultValue())).append(COMMA);
		txt.append(ProxyHelper.getString(getFixedValue())).append(COMMA);
		txt.append(ProxyHelper.getString(getForm())).append(COMMA);
				
		txt.append(ProxyHelper.getString(getXsdType())).append(COMMA);
		txt.append(ProxyHelper.getString(getNamespace())).append(COMMA);
		txt.append(ProxyHelper.getString(use)).append(COMMA);
		
		txt.append(ProxyHelper.getString(getJavaName())).append(COMMA);
		txt.append(ProxyHelper.writeType(getJavaType())).append(COMMA);
		// Enum attributes get null in place of a new instance of their Java type.
		if(isEnum){
			txt.append(NULL);
		}else{
			txt.append(ProxyHelper.getNewInstance(getJavaType()));
		}
		txt.append(COMMA);
		txt.append(ProxyHelper.getRestrictions(getFacets()));
	    
		txt.append(RIGHT_PARENTHESIS);
		txt.append(END_LINE);
	    
		return txt;
	}
	
	boolean isTable() {
		return false;
	}
	
	String getGetType() {
		return ".getAttribute";
	}
	
	String getType() {
		return "Attribute";
	}
	
	boolean isNillable() {
        // True only when use is exactly "optional".
        return use.equals("optional");
    }

  /**
   * Prefers the global type name. For a locally defined type it falls back to that definition's
   * base type name, and it returns null when neither exists.
   */
  private static XsdQName getXsdType(XsdAttribute attribute) {
    
    XsdQName type = attribute.getGlobalTypeName();
    if(type!=null){
      return type;
    }
    XsdTypeDef def = attribute.getLocalTypeDef();
    if(def!=null){
      return def.getBaseTypeName();
    }
    return null;
  }

  boolean isRfc() {
    return false;
  }

  String getMetadataCast() {
    return "";
  }

  String getMetadataType() {
    return "com.sap.aii.proxy.framework.core.AttributeMetaData";
  }

  String getLineType() {
    return null;
  }
    
}
