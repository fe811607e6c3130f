/*
 * Builds plain-text comment strings for generated code from XSD data: annotation documentation,
 * the value space of a type name, list occurrence bounds and restriction facets. The element
 * variant joins the type, documentation and facet text. All methods are static on a class that
 * cannot be instantiated.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.core.nameMapping.RfcGlobalNameMapping;
import com.sap.aii.proxy.generation.core.util.Util;
import com.sap.aii.util.xsd.api.XsdAnnotation;
import com.sap.aii.util.xsd.api.XsdDocumentation;
import com.sap.aii.util.xsd.api.XsdElement;
import com.sap.aii.util.xsd.api.XsdFacet;
import com.sap.aii.util.xsd.api.XsdQName;
import com.sap.aii.util.xsd.api.XsdRestriction;
import com.sap.aii.util.xsd.api.XsdSimpleType;

import java.util.List;

class Comments implements ProxyCodingSegments{
    
  private static final String VALUE_SPACE = "Value space = ";
  private static final String XSDL = "Xsdl ";
  
  private Comments(){}
    
    /**
     * Scans the documentations in order and returns the first content item of the first one that
     * has any. With no annotation or no content it returns an empty string.
     */
    static final String getComment(XsdAnnotation annotation) {
        if(annotation != null){
            List docs = annotation.getDocumentations();
            for (int i = 0; i < docs.size(); i++) {
                List doc = ((XsdDocumentation) docs.get(i)).getContent();
                if(doc.size()>0){
                  return (String)doc.get(0);
                }
            }
        }
        return new String();
    }
    
    static final String getComment(XsdElement element) {
    
        // The facet text always begins with a line separator, so it sits on its own lines below
        // the type and documentation text. Trimming then removes leading and trailing whitespace
        // from the joined result.
        String comment = getComment(ProxyHelper.getXsdlTypeQName(element))+getComment(element.getAnnotation())+NEW_LINE+getFacetComment(ProxyHelper.getRestriction(element));
        if(comment.trim().equals(NEW_LINE)){
            return "";
        }
        return comment.trim();
    }

    /**
     * For minOccurs 0 and maxOccurs -1 the result is "List:", a line separator, then "MinOccurs =
     * 0; MaxOccurs = unbounded".
     */
    static final String getTableComment(XsdElement element) {
    
        StringBuffer comment = new StringBuffer("List:");
        comment.append(NEW_LINE);
        comment.append("MinOccurs = ");
        comment.append(element.getMinOccurs());
        comment.append(COLON).append(SPACE);
        comment.append("MaxOccurs = ");
        int max = element.getMaxOccurs();
        if (max == -1) {
            comment.append("unbounded");
        } else {
            comment.append(max);
        }
    
        return comment.toString();
    }
        
    
    static final String getComment(XsdSimpleType sType){
        
        StringBuffer comment = new StringBuffer();
        XsdRestriction facets = sType.getRestriction();
        // the facet text is built but not added to the comment
        getFacetComment(facets);
        return comment.toString();
    }
    
    /**
     * A schema-namespace name yields, for example, "Value space = Xsdl string", and RFC date and
     * time types get Abap labels. Any other name, a null name, or a schema name with a null local
     * name gives an empty string.
     */
    static final String getComment(XsdQName type) {
      if(type!=null){
        if(Util.isSchemaNamespace(type.getNamespaceUri())) {
          String local = type.getLocalName();
          if(local==null){
            return "";
          }
          return VALUE_SPACE+XSDL+local; 
        } else if(RfcGlobalNameMapping.isRfcDate(type)) {
                return VALUE_SPACE+"Abap Date";
         }else if(RfcGlobalNameMapping.isRfcTime(type)) {
             return VALUE_SPACE+"Abap Time";
         } 
      }
      return "";
    }
    
    
    private static String getFacetComment(XsdRestriction restriction){
      
        StringBuffer text = new StringBuffer();
    
        text.append(NEW_LINE);
        boolean start = true;
        // Without a restriction only the leading line separator is returned. Otherwise
        // "Restrictions:" follows, then each facet as name = value, with a comma before every
        // facet after the first.
        if (restriction != null) {
            text.append("Restrictions:");
          
            List facets = restriction.getFacets();
            for (int i = 0; i < facets.size(); i++) {
                XsdFacet facet = (XsdFacet) facets.get(i);
                if(i!=0){
                  text.append(COMMA );
                }
                text.append(ProxyHelper.getString(facet.getFacetName()));
                text.append(IS);
                text.append(ProxyHelper.getString(facet.getFacetValue()));
                
            }
        }
                
        return text.toString();
    }
    
     private void test(){
        XsdAnnotation an = null;
        an.getDocumentations();       
            
        XsdDocumentation doc = null;
        doc.getContent();
    }
}
