package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.XNamespace;

import java.util.Iterator;

/**
 * SoapHelper contains helper methods for SOAP extensions.
 *
 */

public class SoapHelper
{
  /**
   * Static helpers only; instances are never needed.
   */
  private SoapHelper()
  {
	
  }

  private static final XNamespace SOAP =
    XDOMFactory.getXNamespace("http://schemas.xmlsoap.org/wsdl/soap/");

  private static final XName SOAP_BINDING = XDOMFactory.getXName("binding", SOAP);

  private static final XName SOAP_OPERATION =
    XDOMFactory.getXName("operation", SOAP);

  private static final XName SOAP_BODY = XDOMFactory.getXName("body", SOAP);

  private static final XName SOAP_FAULT = XDOMFactory.getXName("fault", SOAP);

  private static final XName SOAP_ADDRESS = XDOMFactory.getXName("address", SOAP);

  private static final String A_STYLE = "style";
  private static final String A_TRANSPORT = "transport";
  private static final String A_SOAP_ACTION = "soapAction";
  private static final String A_USE = "use";
  private static final String A_NAME = "name";
  private static final String A_LOCATION = "location";

  private static final String V_DOCUMENT = "document";
  private static final String V_RPC = "rpc";
  /**
   * Every binding operation built here gets this fixed soapAction value, whatever the operation.
   */
  private static final String V_ACTION_URI = "http://sap.com/xi/WebService/soap1.1";
  private static final String V_LITERAL = "literal";
  private static final String V_ENCODED = "encoded";

  /** The SOAP namespace */
  static final String NAMESPACE_SOAP = "http://schemas.xmlsoap.org/wsdl/soap/";

  /**
   * Adds Soap Binding to passed Wsdl Binding.
   * 
   * @param binding 
   *          Wsdl Binding where Soap Binding is to be added
   *          
   * @param documentStyle 
   *          true if document style shall be set, false for rpc style
   *          
   * @param transport 
   *          String that shall be added as transport. Can be <code> null </code>, 
   *          then no transport will be added.
   * 
   */
  public static void addSoapBinding(
    WsdlBinding binding,
    boolean documentStyle,
    String transport)
  {
    // Builds a soap:binding element with style set to document or rpc.
    XElement soap = new XElement(SOAP_BINDING);

    String style;
    if (documentStyle) {
      style = V_DOCUMENT;
    } else {
      style = V_RPC;
    }

    soap.add(new XAttribute(A_STYLE, style));
    // A null transport leaves the transport attribute out.
    if (transport != null) {
      soap.add(new XAttribute(A_TRANSPORT, transport));
    }
    // The extension goes on the binding given; nothing is returned.
    binding.addExtension(soap);
  }

  /**
   * Creates Soap Binding Operation from Wsdl Operation
   * 
   * @param operation 
   *          WSDL Operation to be converted to Soap Binding Operation
   *          
   * @param literalUse 
   *          true if literal use shall be set, false for soap encoded use
   *          
   * @param checkOperationCategory 
   *          <code> true </code> if the order of input and output shall depend on
   *          whether the operation is inbound.
   *                        
   * @return 
   *          Wsdl Operation in form of SoapBindingOperation
   * 
   */
  public static WsdlBindingOperation getSoapBindingOperation(
    WsdlOperation operation,
    boolean literalUse,
    boolean checkOperationCategory)
  {
    // The binding operation comes from the operation's own factory, so it belongs to the same
    // model.
    WsdlFactory fact = operation.getWsdlFactory();

    WsdlBindingOperation ret = fact.createBindingOperation();

    // The binding operation is matched to the port type operation by name, so the names must
    // agree.
    ret.setName(operation.getName());

    XElement soap = new XElement(SOAP_OPERATION);
    soap.add(new XAttribute(A_SOAP_ACTION, V_ACTION_URI));
    ret.addExtension(soap);

    // Without the category check, input is always set before output.
    if(!checkOperationCategory)
    {
      WsdlParameter input = operation.getInput();

      if (input != null) {
        WsdlBindingParameter inputBinding = fact.createBindingInputParameter();
        addSoapBody(/*body*/true, inputBinding, literalUse, /*name*/null);
        // no faults for input parameters are possible
        ret.setInput(inputBinding);
      }

      WsdlParameter output = operation.getOutput();

      if (output != null) {
        WsdlBindingParameter outputBinding = fact.createBindingOutputParameter();
        addSoapBody(/*body*/true, outputBinding, literalUse, /*name*/null);
        ret.setOutput(outputBinding);
      }
    }
    else if(checkOperationCategory)
    {
      // Inbound operations add input then output; others add output first. Only the order of the
      // addElement calls differs, so the child order in the XML changes.
      if(operation.isInbound())
      {
        WsdlParameter input = operation.getInput();
  
        if (input != null) {
          WsdlBindingParameter inputBinding = fact.createBindingInputParameter();
          addSoapBody(/*body*/true, inputBinding, literalUse, /*name*/null);
          // no faults for input parameters are possible
          ret.setInput(inputBinding);
        }
  
        WsdlParameter output = operation.getOutput();
  
        if (output != null) {
          WsdlBindingParameter outputBinding = fact.createBindingOutputParameter();
          addSoapBody(/*body*/true, outputBinding, literalUse, /*name*/null);
          ret.setOutput(outputBinding);
        }        
      }
      else
      {
        WsdlParameter output = operation.getOutput();
  
        if (output != null) {
          WsdlBindingParameter outputBinding = fact.createBindingOutputParameter();
          addSoapBody(/*body*/true, outputBinding, literalUse, /*name*/null);
          ret.setOutput(outputBinding);
        }
        
        WsdlParameter input = operation.getInput();

        if (input != null) {
          WsdlBindingParameter inputBinding = fact.createBindingInputParameter();
          addSoapBody(/*body*/true, inputBinding, literalUse, /*name*/null);
          // no faults for input parameters are possible
          ret.setInput(inputBinding);
        }        
      }
    }
    

    // Each fault gets a soap:fault carrying its name; soap:body, used for input and output,
    // carries no name.
    Iterator faults = operation.getFaults().values().iterator();

    while (faults.hasNext()) {
      WsdlParameter fault = (WsdlParameter) faults.next();

      WsdlBindingParameter faultBinding = fact.createBindingFaultParameter();

      String name = fault.getName();
      faultBinding.setName(name);
      addSoapBody(/*body*/false, faultBinding, literalUse, /*name*/name);
      ret.putFault(faultBinding);
    }

    return ret;

  }
  /**
   * Creates Soap Binding Operation from Wsdl Operation, convenience method
   * without operation category check.
   */
  public static WsdlBindingOperation getSoapBindingOperation(
    WsdlOperation operation,
    boolean literalUse)
  {
    // Same as calling the three-argument form with the category check off, so input always comes
    // before output.
    return getSoapBindingOperation(operation,literalUse,false); 
  }


  /**
   * body true gives soap:body, false gives soap:fault; literalUse picks use="literal" or
   * use="encoded"; a null name leaves the name attribute out.
   */
  private static void addSoapBody(
    boolean body,
    WsdlBindingParameter parameter,
    boolean literalUse,
    String name)
  {
    XName elementName;
    if (body) {
      elementName = SOAP_BODY;
    } else {
      elementName = SOAP_FAULT;
    }

    XElement soap = new XElement(elementName);
    String use;
    if (literalUse) {
      use = V_LITERAL;
    } else {
      use = V_ENCODED;
    }
    soap.add(new XAttribute(A_USE, use));
    if (name != null) {
      soap.add(new XAttribute(A_NAME, name));
    }

    parameter.addExtension(soap);
  }

  /**
   * Adds Soap Address to Wsdl Port
   * 
   * @param port 
   *          the Wsdl Port to which the Soap Address shall be added
   *          
   * @param serverLocation 
   *          String that will be set as serverLocation in the Soap Address
   *           
   */
  public static void addSoapAddress(WsdlPort port, String serverLocation)
  {
    // A null serverLocation is passed straight to the attribute; nothing is checked here.
    XElement address = new XElement(SOAP_ADDRESS);
    address.add(new XAttribute(A_LOCATION, serverLocation));

    port.addExtension(address);
  }
}
