package com.sap.aii.ib.bom.condition.xi71;

import com.sap.aii.ib.bom.condition.ContextObject;
import com.sap.aii.ib.bom.condition.xi71.data.DataManager;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.utilxi.base64.api.Base64;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.UnsupportedEncodingException;

/**
 * This utility class provides predefined fragments for the condition XML
 * format and some conversion routines to and from the extractor XML
 * representation.
 */
public class ConditionXmlUtil {
	
  /**
   * Returns a predefined XML fragment representing a <code>BRR_OPERAND</code>
   * element.
   * 
   * @param elemId   the identifier for the second level element
   * @param xmlOperandType   the type of operand (EN|CO)
   * @return   the predefined BRR_OPERAND XML fragment
   */
  public static XElement buildFragment_BRR_OPERAND(String elemId, String xmlOperandType) {
	  
	// Only OPERANDID and OPERANDTYPE are added; the reader treats missing NEGATION and PARENTHESES
	// as false and 0.
	XElement retval = new XElement(ConditionXmlTagLib.Element.BRR_OPERAND);
	XElement temp;
	
	temp = new XElement(ConditionXmlTagLib.Element.OPERANDID);
	temp.add(elemId);
	retval.add(temp);
	
	temp = new XElement(ConditionXmlTagLib.Element.OPERANDTYPE);
	temp.add(xmlOperandType);
	retval.add(temp);
	
	return retval;  
  }

  /**
   * Returns a predefined XML fragment representing a
   * <code>BRR_TOKEN</code> element.
   * 
   * @param elemId   the identifier for the first level element
   * @param xmlTokenType   the type of the condition token
   * @return   the predefined BRR_TOKEN XML fragment
   */
  public static XElement buildFragment_BRR_TOKEN(String elemId, String xmlTokenType) {
	  
	// The OPERANDS child must still be added, or the reader fails when the token is read.
	XElement retval = new XElement(ConditionXmlTagLib.Element.BRR_TOKEN);
	XElement temp;
	
	temp = new XElement(ConditionXmlTagLib.Element.ID);
	temp.add(elemId);
	retval.add(temp);
	
	temp = new XElement(ConditionXmlTagLib.Element.TOKENTYPE);
	temp.add(xmlTokenType);
	retval.add(temp);
	
	return retval;  
  }

  /**
   * Returns a predefined XML fragment representing a
   * <code>BRR_COMPARISON</code> element.
   * 
   * @param elemId   the identifier for the first level element
   * @param xmlOperator   the type of the comparison operator
   * @return   the predefined BRR_COMPARISON XML fragment
   */
  public static XElement buildFragment_BRR_COMPARISON(String elemId, String xmlOperator) {
	  
	// The EXPRID child must still be added, since the reader requires at least one expression per
	// comparison.
	XElement retval = new XElement(ConditionXmlTagLib.Element.BRR_COMPARISON);
	XElement temp;
	
	temp = new XElement(ConditionXmlTagLib.Element.ID);
	temp.add(elemId);
	retval.add(temp);
	
	temp = new XElement(ConditionXmlTagLib.Element.OPERATOR);
	temp.add(xmlOperator);
	retval.add(temp);
	
	return retval; 
  }
  
  /**
   * Returns an extractor type, according to the specified <code>int</code>
   * value.
   * 
   * @param type   the type of the extractor
   * @return   the type as string
   */
  public static String getExtractorType(int type) {
	  // Any type outside 0 to 3 gives the empty string.
	  String extr = "";
	    switch (type){
	      case 0: extr = "xsd:integer"; break;
	      case 1: extr = "xsd:date"; break;
	      case 2: extr = "xsd:time"; break;
	      case 3: extr = "xsd:string"; break; }
	    return extr;
  }

  /**
   * Encoding a stream to base64
   * @param stream
   * @return encode String
   */
  public static String encode(String stream)
  {
      String result = null;
    try
    {
      // UTF-8 is used so decode gives the same text back; the platform charset is used only if
      // UTF-8 is reported as unsupported.
      result = Base64.encode(stream.toString().getBytes("UTF-8"));
    }
    catch (UnsupportedEncodingException e)
    {
        result = Base64.encode(stream.toString().getBytes());
    }
      return result;
  }
  
  /**
   * Decoding a stream base64 to String
   * @param text base64
   * @return decoded String
   */
  public static String decode(String text)
  {
      String result = null;
    try
    {
      // Must use the same charset as encode, or non-ASCII characters change.
      result = new String(Base64.decode(text), "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      result = new String(Base64.decode(text));
    }
    return result;
  }
  
  /** 
   * Tries to make an extractor instance out of an object.
   * 
   * @param o   The object to be converted.
   * @param mgr   The data manager holding variable bindings.
   * @return   An equivalent extractor instance.
   * @throws ExpressionException   Thrown, if variable binding instance
   * 								   can not be created.  
   */
  public static Extractor toExtractor(Object o, DataManager mgr) throws ExpressionException {
    Extractor retval;
    if (o instanceof Extractor)
      retval = (Extractor)o;
    else if(o instanceof ContainerElement) {
      ContainerElement e = (ContainerElement)o;
      // An existing binding for the element's name wins over a new container element extractor.
      if (mgr.getVariableBinding().containsProperty(e.getName()))
        retval = mgr.getBindingForVariable(e.getName());
      else
        retval = Extractor.createExtractorCE(e.getName(), null, e.isMultiline()); }
    else if(o instanceof ContextObject) {
      ContextObject co = (ContextObject)o;
      // "CO" and any unknown type both give a context object extractor; "CT" and "HE" use their
      // own factories.
      if ("CO".equals(co.getExtractorType()))
        retval = Extractor.createExtractorCO(
                    co.getXPath(),
                    co.getDataType(),
                    co.isMultiLine(),
                    co.getNamespace(),
                    co.getName());
      else if ("CT".equals(co.getExtractorType()))
        retval = Extractor.createExtractorCOTEC(co.getNamespace(),co.getName());
      else if ("HE".equals(co.getExtractorType()))
        retval =  Extractor.createExtractorHE(co.getName());
      else
        retval = Extractor.createExtractorCO(co.getXPath(), co.getDataType(),
        		co.isMultiLine(), co.getNamespace(), co.getName());
        }
    else
      retval = null;
    return retval; 
  }

}
