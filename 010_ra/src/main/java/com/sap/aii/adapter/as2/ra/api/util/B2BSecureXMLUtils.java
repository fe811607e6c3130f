/*
 * Builds XML readers, parser factories and transformer factories with the JAXP secure-processing
 * feature switched on and, where the type accepts them, external entities and external DTD loading
 * switched off. Each public method creates a new instance on every call and applies its features
 * through a private helper for that type. Each helper catches any exception from setFeature and
 * only traces it at severity 400. So a parser that does not recognise a feature is still returned,
 * with that feature left at its default. Apart from the log location the methods share no state.
 */
package com.sap.aii.adapter.as2.ra.api.util;

import com.sap.tc.logging.Location;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Disable access to external entities in XML and avoid
 * attacks on XML parsing (XXE - XML External Entities).
 */
public class B2BSecureXMLUtils {

  private static final Location log = Location.getLocation(B2BSecureXMLUtils.class);

  private static final String FEATURE_SECURE_PROCESSING = "http://javax.xml.XMLConstants/feature/secure-processing";
  private static final String FEATURE_PARAMETER_ENTITIES = "http://xml.org/sax/features/external-parameter-entities";
  private static final String FEATURE_GENERAL_ENTITIES = "http://xml.org/sax/features/external-general-entities";
  private static final String FEATURE_EXTERNAL_DTD = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
  private static final String FEATURE_DTD_GRAMMAR = "http://apache.org/xml/features/nonvalidating/load-dtd-grammar";
  private static final String FEATURE_LEXICAL_HANDLER_PARAM_ENTITIES = "http://xml.org/sax/features/lexical-handler/parameter-entities";

  /**
   * The reader comes from XMLReaderFactory's default lookup. Only three features are set here; the
   * two DTD-loading features used by the factories below are not applied. SAXException escapes
   * only when the reader itself cannot be created.
   */
  public static XMLReader getSecureXMLReader () throws SAXException {
    XMLReader reader = XMLReaderFactory.createXMLReader();
    setXMLReaderFeature(reader,FEATURE_SECURE_PROCESSING,true); 
    setXMLReaderFeature(reader,FEATURE_PARAMETER_ENTITIES,false);
    setXMLReaderFeature(reader,FEATURE_GENERAL_ENTITIES,false);

    return reader;    
  }
  
  /**
   * Five features are applied, in order. Any feature that the configured implementation rejects is
   * skipped after tracing, so the returned factory may have fewer restrictions than listed.
   */
  public static DocumentBuilderFactory getSecureDocumentBuilderFactory () {

    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    setDocumentBuilderFeature(documentBuilderFactory,FEATURE_SECURE_PROCESSING,true);
    setDocumentBuilderFeature(documentBuilderFactory,FEATURE_GENERAL_ENTITIES,false);
    setDocumentBuilderFeature(documentBuilderFactory,FEATURE_PARAMETER_ENTITIES,false);
    setDocumentBuilderFeature(documentBuilderFactory,FEATURE_EXTERNAL_DTD,false);
    setDocumentBuilderFeature(documentBuilderFactory,FEATURE_DTD_GRAMMAR,false);

    return documentBuilderFactory;
  } 
  
  /**
   * This is the only method that also sets the lexical-handler parameter-entities flag, which
   * gives it six features in total.
   */
  public static SAXParserFactory getSecureSAXParserFactory () {

    SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
    setSAXParserFeature(saxParserFactory,FEATURE_SECURE_PROCESSING,true);
    setSAXParserFeature(saxParserFactory,FEATURE_GENERAL_ENTITIES,false);
    setSAXParserFeature(saxParserFactory,FEATURE_PARAMETER_ENTITIES,false);
    setSAXParserFeature(saxParserFactory,FEATURE_EXTERNAL_DTD,false);
    setSAXParserFeature(saxParserFactory,FEATURE_DTD_GRAMMAR,false);
    setSAXParserFeature(saxParserFactory,FEATURE_LEXICAL_HANDLER_PARAM_ENTITIES,false);

    return saxParserFactory;
  } 
  
  public static SAXTransformerFactory getSecureSAXTransformerFactory () {

    // newInstance is declared to return TransformerFactory. If the configured implementation does
    // not extend SAXTransformerFactory, this cast throws ClassCastException.
    SAXTransformerFactory tf = (SAXTransformerFactory)SAXTransformerFactory.newInstance();
    setTransformerFactoryFeature(tf,FEATURE_SECURE_PROCESSING,true);
    
    return tf;
  }
  
  public static TransformerFactory getSecureTransformerFactory () {

    TransformerFactory tf = TransformerFactory.newInstance();
    setTransformerFactoryFeature(tf,FEATURE_SECURE_PROCESSING,true);
    
    return tf;
  }
  
  /**
   * The trace message joins the prefix and the feature name with no space between them.
   */
  private static void setXMLReaderFeature (XMLReader reader, String featureName, boolean active) {
    
    try
    {
      reader.setFeature(featureName, active);
    } catch (Exception e){
      log.traceThrowableT(400,"XMLReaderFeature"+featureName+" not supported", e);
    }
  }
  
  private static void setDocumentBuilderFeature (DocumentBuilderFactory db, String featureName, boolean active) {
    
    try
    {
      db.setFeature(featureName, active);
    } catch (Exception e){
      log.traceThrowableT(400,"DocumentBuilder"+featureName+" not supported" , e);
    }
    
  }
  
  private static void setSAXParserFeature (SAXParserFactory sax, String featureName, boolean active) {
 
    try
    {
      sax.setFeature(featureName, active);
    } catch (Exception e){
      log.traceThrowableT(400,"SAXParserFeature" + featureName + " not supported" , e);
    }
 
  }
  
  private static final void setTransformerFactoryFeature (TransformerFactory factory, String featureName, boolean active) {
    
    try
    {
      factory.setFeature(featureName, active);
    } catch (Exception e){
      log.traceThrowableT(400,"SAXTransformerFactoryFeature" + featureName + " not supported" , e);
    }
  }
}
