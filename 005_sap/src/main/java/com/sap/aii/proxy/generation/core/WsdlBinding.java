/*
 * Holds one WSDL binding as parsed: its name, the QName of the port type it refers to, raw
 * extension elements, and its operations keyed by operation name. Wsdl.isRfc scans these extension
 * elements for the RFC namespace and style attribute.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xml.xdom.XElement;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class WsdlBinding {
       private String name;
       private XsdQName type;
       private List extentions;

       //operations is a hash table whose key is operation name, and values are WsdlBindingOperations.
       private Hashtable operations;
       
       public WsdlBinding()
       {
	   this.extentions = new ArrayList();
	   this.operations = new Hashtable();
       }
       
       public void setName(final String name)
       {
	   this.name = name;
       }
       
       public String getName()
       {
	   return this.name;
       }
       
       public void setType(final XsdQName type)
       {
	   this.type = type;
       }
       
       public XsdQName getType()
       {
	   return this.type;
       }
       
       public void addExtention(final XElement element)
       {
	   this.extentions.add(element);
       }
       
       public List getExtentions()
       {
	   return this.extentions;
       }
       
       public void addOperation(final WsdlBindingOperation operation)
       {
	   // Keyed by getName(), so a second operation with the same name replaces the first, and a
	   // null name makes Hashtable throw NullPointerException.
	   this.operations.put(operation.getName(), operation);
       }
       
       public WsdlBindingOperation getOperation(final String name)
       {
	   return (WsdlBindingOperation) this.operations.get(name);
       }
       
       public Enumeration	getOperations()
       {
	   // The enumeration follows Hashtable order, not the order in which operations were added.
	   return this.operations.elements();
       }
}
