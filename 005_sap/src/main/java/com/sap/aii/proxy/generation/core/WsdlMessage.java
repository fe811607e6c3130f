/*
 * Holds one WSDL message with its parts in insertion order and resolves its qualified name against
 * the owning Wsdl.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xsd.api.XsdQName;

import java.util.ArrayList;
import java.util.List;

public class WsdlMessage {
     protected List parts;
     protected String name;
     private Wsdl wsdl;

     private String namespace = null;
     
     public WsdlMessage(Wsdl wsdl) {
            this.wsdl = wsdl;
            parts = new ArrayList();
     }
     
     public void setName(final String name) {
            this.name = name;
     }
      
     public String getName() {
            return name;
     }

     public void setNamespace(final String name) {
            this.namespace = name;
     }

     public String getNamespace() {
            // Without an explicit namespace, this reads the Wsdl's target namespace at call time,
            // so a later setTargetNamespace changes the result.
            if (namespace == null) {
                return wsdl.getTargetNamespace();   
            } else {
                return namespace;
            }
     }

     public XsdQName getQName() {
            // Builds a new XsdQName on each call; Wsdl.getMessage matches messages by comparing
            // these with equals.
            return new XsdQName(name, getNamespace());
     }
     
     public List addPart(final WsdlPart part) {
            parts.add(part);
            return parts;
     }
     
     public List getParts() {
            return parts;
     }
}
