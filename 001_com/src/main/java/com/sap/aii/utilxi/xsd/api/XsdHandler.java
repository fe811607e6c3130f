package com.sap.aii.utilxi.xsd.api;

import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * 
 * 
 * This is the central class, which you must access if you want to parse or create XSD schemas.
 * 
 * 
 */

public class XsdHandler
{

  public XsdHandler()
  {
  }

  /**
   * Transforms the input XSD schema file to an XML element.
   *
   * @return  An element which can be used in a program or which can be written with an 
   *          <code>XMLPrinter</code>
   * @throws   XsdException   a general exception which happens when the XSD schema cannot be fully
   *          transformed  
   * @throws XDOMException 
   *
   */
  public XElement saveSchemaToElement(XsdSchema schema) throws XsdException, XDOMException
  {
    // Passing null as the parent makes the schema save as a standalone root element rather than as
    // a child of an existing element.
    return schema.save(null);
  }

  /**
   * Transforms the input XSD schema file to an XML document.
   *
   * @return  A document which can be used in a program or which can be written with an 
   *          <code>XMLPrinter</code>
   * @throws   XsdException   a general exception which happens when the XSD schema cannot be fully
   *          transformed  
   * @throws XDOMException 
   *
   */
  public XElement saveSchemaToDocument(XsdSchema schema) throws XsdException, XDOMException
  {
    // Identical to saveSchemaToElement, because a document here is represented by its root
    // XElement.
    return schema.save(null);
  }

  /**
   * Parses an xsd schema from the given stream. Parsing stops at the first error.
   *
   * @param    in   an input stream to the file content
   * @return   The parsed schema.
   * @throws   XsdException   a general exception which happens when the XSD schema cannot be fully
   *          parsed
   */
  public XsdSchema parseSchema(InputStream in) throws XsdException, XDOMException
  {
    // Delegates with strict mode, so the first schema error ends parsing with an XsdException.
    return parseSchema(in, false);
  }

  /**
   * This method gives you the same functionality like the method parse(InputStream) but works directly with a String
   * which must contain a valid XML document.<br>
   * The String can be also of Unicode type.
   */
  public XsdSchema parseSchema(String schema) throws XsdException, XDOMException, UnsupportedEncodingException

  {
    // The string is converted to XML bytes before parsing, so its characters go through
    // StringConversion rather than the platform default charset.
    return parseSchema(new ByteArrayInputStream(StringConversion.string2Xml(schema)));
  }

  /**
   * Same as parseSchema() but allows you to control what happens when the XSD file has errors.
   * <br><b>By default a <code>XsdException</code> will be thrown and the parsing will be stopped at the
   * first error. If you give the parameter <code>doNotStopAtFirstErrorWhenParsing</code> the <code>true</code> value the parsing
   * still will be executed and you can find in the thrown exception the errors encountered.</b>
   */
  public XsdSchema parseSchema(InputStream in, boolean doNotStopAtFirstErrorWhenParsing) throws XsdException,
                                                                                                XDOMException
  {

    // Parsing happens in two stages: raw XML into an XDOM tree first, then the tree into schema
    // objects. Malformed XML therefore fails here with an XDOMException before any schema rule is
    // checked.
    XDOMInputter inputter = new XDOMInputter();
    XElement doc = inputter.parse(in);
    return parseSchema(doc, doNotStopAtFirstErrorWhenParsing);
  }

  /**
   * Parses an already built xdom structure into a schema. Parsing stops at the first error.
   */
  public XsdSchema parseSchema(XElement root) throws XsdException
  {
    return parseSchema(root, false);
  }

  /**
   * When doNotStopAtFirstErrorWhenParsing is true, errors are collected and reported together in
   * the thrown exception instead of aborting at the first one.
   */
  public XsdSchema parseSchema(XElement root, boolean doNotStopAtFirstErrorWhenParsing) throws XsdException

  {
    return XsdNode.getXsdSchemaFromXdomRoot(root, doNotStopAtFirstErrorWhenParsing);

  }

}
