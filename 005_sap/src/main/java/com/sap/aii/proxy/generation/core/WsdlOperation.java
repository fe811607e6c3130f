/*
 * Describes one WSDL port type operation: input and output parameters, faults in the order added,
 * an inbound flag, and a parameter order parsed from a space-separated string. Wsdl.addPortType
 * copies these faults into its own set.
 */
package com.sap.aii.proxy.generation.core;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class WsdlOperation
{
  String name;
  WsdlParameter input;
  WsdlParameter output;
  List faults = new ArrayList();
  /**
   * Starts as an empty array and is only ever replaced by another array, so getParameterOrder
   * never returns null.
   */
  String [] parameterOrder = new String [0];

  boolean inbound;

  public void setName(final String name)
  {
    this.name = name;
  }

  public String getName()
  {
    return name;
  }

  public void setInbound(boolean isInbound)
  {
    this.inbound = isInbound;
  }

  public void setInput(final WsdlParameter input)
  {
    this.input = input;
  }

  public WsdlParameter getInput()
  {
    return input;
  }

  public void setOutput(final WsdlParameter output)
  {
    this.output = output;
  }

  public WsdlParameter getOutput()
  {
    return output;
  }

  public List addFault(final WsdlParameter fault)
  {
    faults.add(fault);
    return faults;
  }

  public final List getFaults()
  {
    return faults;
  }

  void setParameterOrder(String parameters)
  {
     if( parameters != null )
     {
        // Splits on spaces only, and runs of spaces yield no empty tokens; for example, "a  b c"
        // gives {"a","b","c"}. A null argument leaves the previous order in place.
        StringTokenizer tokenizer = new StringTokenizer(parameters," ",false);
        int size=tokenizer.countTokens();
        parameterOrder=new String[size];
        for(int i=0; tokenizer.hasMoreTokens();++i)
        {
           String tmp = tokenizer.nextToken();
           parameterOrder[i]=tmp;
        }
     }
  }

  String [] getParameterOrder()
  {
      return parameterOrder;
  }
}
