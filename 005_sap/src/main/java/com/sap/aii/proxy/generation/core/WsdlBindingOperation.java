/*
 * Describes one operation inside a WSDL binding: its name, extension elements, the binding
 * parameters for input and output, and fault parameters looked up by fault name. Input and output
 * stay null until set, while the extension list and fault table start empty.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.util.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class WsdlBindingOperation {
       private String name;
       private List extentions;
       private WsdlBindingParameter input;
       private WsdlBindingParameter output;
       //The key of faults is fault.getName(). Values are WsdlBindingParameters.
       private Hashtable faults;
       
       public WsdlBindingOperation()
       {
	   extentions = new ArrayList();
	   faults = new Hashtable();
       }
       
       public void setName(final String name)
       {
	   this.name = name;
       }
       
       public String getName()
       {
	   return this.name;
       }
       
       public void addExtention(final XElement element)
       {
	   extentions.add(element);
       }
       
       public List getExtentions()
       {
	   return this.extentions;
       }
       
       public void setInput(final WsdlBindingParameter input)
       {
	   this.input = input;
       }
       
       public WsdlBindingParameter getInput()
       {
	   return this.input;
       }
       
       public void setOutput(final WsdlBindingParameter output)
       {
	   this.output = output;
       }
       
       public WsdlBindingParameter getOutput()
       {
	   return this.output;
       }
       
       public void addFault(final WsdlBindingParameter fault)
       {
	   // Keyed by the fault's name: a duplicate name replaces the earlier fault, and a null name
	   // makes Hashtable throw NullPointerException.
	   faults.put(fault.getName(), fault);
       }
       
       public WsdlBindingParameter getFault(final String name)
       {
	   // Returns null when no fault with that name was added.
	   return (WsdlBindingParameter) faults.get(name);
       }
       
       public Enumeration getFaults()
       {
	   // The enumeration follows Hashtable order, not insertion order.
	   return faults.elements();
       }
}
