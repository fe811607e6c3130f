package com.sap.aii.utilxi.dtd.api;

import static com.sap.aii.utilxi.dtd.api.DtdPackageConstants.*;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

/**
 * This is <code>DtdHandler</code> class.
 * 
 * This class provides possibility to parse DTD content, represented as 
 * <code>InputStream</code>, and convert parser's result - an object of 
 * the <code>DtdSchema</code> class to equivalent XSD presentation,
 * represented as an object of the <code>XsdSchema</code> class.
 *
 * USAGE EXAMPLE:
 *<br><br> 
<blockquote><pre>
import java.io.FileInputStream;

import com.sap.aii.utilxi.dtd.api.DtdHandler;
import com.sap.aii.utilxi.dtd.api.IDtdExtRefResolver;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

class DtdConverter {

static void usageExample1() throws Exception {
  DtdHandler dtdHandler = new DtdHandler();
  FileInputStream inputFile1 = new FileInputStream( "D:/DTDToTest/file1.dtd" );
  XsdSchema schema1 = dtdHandler.convertSchemaToXsd( inputFile1, null );
  if ( !dtdHandler.isDtdSchemaParsedCompletely() ) {
    List<DtdObject> unparsedObjects = dtdHandler.getDtdSchemaUnparsedObjects();
    for ( DtdObject source : unparsedObjects ) {
      System.out.println( source.getName() );
    }
    List<DtdObject> ignoredObjects = dtdHandler.getDtdSchemaIgnoredObjects();
    for ( DtdObject source : ignoredObjects ) {
    }
  }
  System.out.println( "\n\n" + schema1.getComment() + "\n" + schema1.getTypesName() + "\n\n" );
}

static void usageExample2() throws Exception {
  DtdHandler dtdHandler = new DtdHandler();

  dtdHandler.setProperty( "DoNotStopAtTheFirstError", "true" );
  dtdHandler.setProperty( "CreateTypesInsteadOfElements", "false" );

  FileInputStream inputFile1 = new FileInputStream( "D:/DTDToTest/file2.dtd" );
  XsdSchema schema1 = dtdHandler.convertSchemaToXsd( inputFile1, null );
  if ( !dtdHandler.isDtdSchemaParsedCompletely() ) {
    System.out.println( "Something happens with this conversion!!!" );  
  }
  System.out.println( "\n\n" + schema1.getComment() + "\n" + schema1.getTypesName() + "\n\n" );
}

static void usageExample3() throws Exception {
  DtdHandler dtdHandler = new DtdHandler();

  dtdHandler.setProperty( "ResolveSchemaExternalSource", "true" );
  dtdHandler.setProperty( "CreateTypesInsteadOfElements", "true" );

  FileInputStream inputFile1 = new FileInputStream( "D:/DTDToTest/file3.dtd" );
  FileInputStream external1 = new FileInputStream( "D:/DTDToTest/file3External1.dtd" );
  FileInputStream external2 = new FileInputStream( "D:/DTDToTest/file3External2.dtd" );
  FileInputStream external3 = new FileInputStream( "D:/DTDToTest/file3External3.dtd" );
  DtdH2008 resolver = new DtdH2008( external1, external2, external3 );
  XsdSchema xsd3 = dtdHandler.convertSchemaToXsd( inputFile1, resolver );
    
  System.out.println( "\n\n" + xsd3.getComment() + "\n" + xsd3.getTypesName() + "\n\n" );
}

} //class DtdConverter

class DtdH2008 implements IDtdExtRefResolver {

FileInputStream external1 = null;
FileInputStream external2 = null;
FileInputStream external3 = null;

DtdH2008( FileInputStream a, FileInputStream b, FileInputStream c ) {
  external1 = a;
  external2 = b;
  external3 = c;
}

public InputStream getExternalSchemaDefinition( String ref ) {
  Vector<String> references = new Vector<String>();
  references.add( "abc1.dtd" );
  references.add( "abc2.dtd" );
  references.add( "abc3.dtd" );
  InputStream result = null;
  if ( ref == null ) {
    return result;
  }
  if ( references.indexOf( ref ) == -1 ) {
    result = null;
  }
  else {
    switch ( references.indexOf( ref ) ) {
      case 0:
        result = external1;
        break;
      case 1:
        result = external2;
        break;
      case 2:
        result = external3;
        break;
      default:
        result = null;
    }
  }
  return result;
}

} //class DtdH2008

</pre></blockquote>
 *
 *
 * @see DtdParser
 * @see DtdConverter
 */
public class DtdHandler {

  /**
   * Message key suffix appended to RB when the external DOCTYPE source yields no declarations; the
   * resource bundle must define this key.
   */
  private static final String MSG_EMPTY_EXTERNAL_DOCTYPE = "MSG_EMPTY_EXTERNAL_DOCTYPE";

  /** @link dependency */
  private DtdParser parser = null;
  /** @link dependency */
  private DtdConverter converter = null;
  /**
   * Instance of the <code>DtdSchema</code> class, filled with values of
   * the DTD entity content.
   * Value of this object is updated only by the <code>parseDtdSchema</code>
   * method, which is invoked every time when the
   * <code>convertSchemaToXsd</code> method is invoked.
   */
  private DtdSchema dtdSchema = null;
  /**
   * This map has the following pairs (key/value):
   * <p/>
   * <code>CreateTypesInsteadOfElements - true</code>, by default;<br/>
   * <code>AlwaysCreateRootElement      - false</code>, by default;<br/>
   * <code>ResolveSchemaExternalSource  - true</code>, by default;<br/>
   * <code>DoNotStopAtTheFirstError     - false</code>, by default.<br/>
   */
  private Properties properties = new Properties();

  /**
   * One logger shared by all handler instances; message IDs passed to it are fixed strings per
   * error case.
   */
  private static final Logger logger = Logger.getLogger( DtdHandler.class );

  /**
   * Public no-arguments constructor of the <code>DtdHandler</code> class.
   */
  public DtdHandler() {
    // Each handler owns its own parser and converter, so properties pushed to them by
    // readProperties do not leak between handlers.
    parser = new DtdParser();
    converter = new DtdConverter();

    // Defaults are stored as the exact strings "true" and "false", the only values setProperty
    // accepts for these four keys.
    properties.setProperty( "CreateTypesInsteadOfElements", L_TRUE );
    properties.setProperty( "AlwaysCreateRootElement", L_FALSE );
    properties.setProperty( "ResolveSchemaExternalSource", L_TRUE );
    properties.setProperty( "DoNotStopAtTheFirstError", L_FALSE );

  }

  /**
   * Convenience method.
   *
   * This method requires content of the DTD schema as an <code>InputStream</code>
   * object and a reference resolver object.
   * This method replaces the current value of the <code>DtdSchema</code> object,
   * parses and converts content from the given <code>inputSchema</code> to
   * an <b>XML Schema</b> equivalent presentation and returns an object of the
   * <code>XsdSchema</code> class.
   *
   * The reference resolver is responsible for resolving external references (if any in
   * the given DTD schema), and its implementation can use DTD schemas from the
   * local disk and/or from the Internet.
   *
   * The reference resolver can be <code>null</code>.
   *
   * <p/>
   * To apply custom properties, set them (who needed from them) using
   * the <code>setProperty</code> method of this class before invoking
   * this method.
   *
   * After invoking this method, it is possible to check if schema has
   * been parsed completely, using the <code>isDtdSchemaParsedCompletely</code>
   * method.
   *
   * The <code>getDtdSchemaUnparsedObjects</code>, <code>getDtdSchemaIgnoredObjects</code>
   * and <code>getDtdSchemaWrongParsedObjects</code> methods can be used for checking which
   * of the DTD schema declarations are not parsed, ignored or not used to generate result XSD.
   *
   * @param inputSchema       a <code>java.io.InputStream</code> object that represents content of the DTD schema
   * @param extRefResolver    a reference to <code>com.sap.aii.utilxi.dtd.api.IDtdExtRefResolver</code> implementation class that can provide possibility to resolve
   *                            external references located in the DTD schema (can be <code>null</code>,
   *                            but in this case external references are not resolved)
   *
   * @return                  an instance of the <code>com.sap.aii.utilxi.xsd.api.XsdSchema</code> class
   *
   * @throws                  java.io.IOException                  in case of any I/O problem with the Input stream
   * @throws                  com.sap.aii.utilxi.misc.api.ResourceException  in case of problems with the resources
   * @throws                  com.sap.aii.utilxi.dtd.api.DtdException        in case it is impossible to parse the DTD content
   *
   * @see com.sap.aii.utilxi.dtd.api.IDtdExtRefResolver
   * @see #parseDtdSchema(java.io.InputStream, com.sap.aii.utilxi.dtd.api.IDtdExtRefResolver)
   */
  public XsdSchema convertSchemaToXsd( InputStream inputSchema, IDtdExtRefResolver extRefResolver )
    throws IOException, ResourceException, DtdException {
    // Parsing must come first: it refreshes dtdSchema and pushes the current properties into the
    // converter before convertToXsd reads them.
    parseDtdSchema( inputSchema, extRefResolver );
    // Converts whatever parseDtdSchema left in dtdSchema; if parsing throws, this line is never
    // reached and the previous dtdSchema value stays in place.
    return converter.convertToXsd( dtdSchema );
  }

  /**
   * Convenience package scope method.
   * DO NOT USE THIS METHOD DIRECTLY!
   */
  void parseDtdSchema( InputStream inputSchema, IDtdExtRefResolver extRefResolver )
      throws IOException, ResourceException, DtdException {
    // Properties are copied to the parser and converter on every call, so setProperty changes made
    // between conversions take effect on the next parse.
    readProperties( parser, converter );
    // The field is overwritten here before any check, so after a failed parse the getters report
    // on this attempt rather than the previous one.
    dtdSchema = parser.parseInputSource( inputSchema );
    if ( dtdSchema == null ) {
      throw new DtdException(new BabelMessage( RB + "MSG_EMPTY_DTD_SOURCE" ) );
    }
    // A schema not marked completely parsed goes through a second pass for external sources; a
    // complete one skips the resolver entirely.
    if ( !dtdSchema.isCompletelyParsed() ) {
      // The resolver may be null; the parser then leaves the external DOCTYPE unresolved and marks
      // the schema incomplete instead of failing.
      dtdSchema = parser.parseExternalSources( dtdSchema, extRefResolver );
      // Defensive check: parseExternalSources returns null only for a null schema, which the
      // earlier check already excludes.
      if ( dtdSchema == null ) {
        logger.errorWithID( "IBF.lib_cor.002406", "Source with external DTD DOCTYPE declaration data does not have any elements, attributes or entities declarations." );
        throw new DtdException(new BabelMessage( RB + MSG_EMPTY_EXTERNAL_DOCTYPE ) );
      }
    }
  }

  /**
   * This method provides possibility to get current values of properties that
   * are used by the <code>DtdHandler</code> class. By default, these properties
   * are as follows:
   * <br/><br/>
<blockquote><pre>
    CreateTypesInsteadOfElements - true
    AlwaysCreateRootElement      - false
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
  <br/>

   * @return an object of the <code>java.util.Properties</code> class with possible properties:
   *     <br/>
<blockquote><pre>
    CreateTypesInsteadOfElements - true
    AlwaysCreateRootElement      - false
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
   * @see #setProperty( String key, String property )
   * @see com.sap.aii.utilxi.dtd.api.DtdConverter#getProperties()
   * @see com.sap.aii.utilxi.dtd.api.DtdParser#getProperties()
   */
  public Properties getProperties() {
    // Returns the live Properties object, not a copy; writing to it directly bypasses the
    // true/false validation in setProperty.
    return properties;
  }

  /**
   * This method provides possibility to get current value of some property that
   * is used by the <code>DtdHandler</code> class. By default, these properties
   * are as follows:
   * <br/><br/>
<blockquote><pre>
    CreateTypesInsteadOfElements - true
    AlwaysCreateRootElement      - false
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
  <br/>

   * @param key the key of the needed property
   * @return    a <code>java.lang.String</code> value of the given property key, or <code>null</code>, if propery with the given key does not exist
   * @see #setProperty( String key, String property )
   * @see com.sap.aii.utilxi.dtd.api.DtdConverter#getProperty(String key)
   * @see com.sap.aii.utilxi.dtd.api.DtdParser#getProperty(String key)
   */
  public String getProperty( String key ) {
    // A null key yields null instead of letting Properties.getProperty throw a
    // NullPointerException.
    if ( key == null ) {
      return null;
    }
    return properties.getProperty( key );
  }

  /**
   * This method provides possibility to set some property with key
   * <code>key</code>.
   * <p/>
   * Possible properties are as follows:<br/><br/>
<blockquote><pre>
    CreateTypesInsteadOfElements - true
    AlwaysCreateRootElement      - false
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
  <br/>

   * @param key       a <code>java.lang.String</code> representation of the key
   * @param property  a <code>java.lang.String</code> representation of the property
   *
   * @return          a <code>java.lang.String</code> representation of the property before
   *                    its new value is set
   *
   * @throws          com.sap.aii.utilxi.dtd.api.DtdException If <code>key</code> or <code>property</code>
   *                    is <code>null</code>.<br/>
   *                    If value of the given <code>property</code> is incorrect, when the given <code>key</code> is one of the following:<br/>
   *                    <code>CreateTypesInsteadOfElements</code>,
   *                    <code>AlwaysCreateRootElement</code>,
   *                    <code>ResolveSchemaExternalSource</code>,
   *                    <code>DoNotStopAtTheFirstError</code>.
   *                    <br>In this case, only <code>"true"</code> or <code>"false"</code>
   *                    (case sensitive) values are possible, otherwise this exception
   *                    will be thrown.
   *
   * @see #getProperty( String key )
   * @see com.sap.aii.utilxi.dtd.api.DtdConverter#setProperty(String key, String property)
   * @see com.sap.aii.utilxi.dtd.api.DtdParser#setProperty(String key, String property)
   */
  public String setProperty( String key, String property ) throws DtdException {

    // Null is rejected for both arguments because Properties, backed by a Hashtable, cannot store
    // null keys or values.
    if ( key == null || property == null ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002401", "Neither the key (\"{0}\") or the property (\"{1}\") can't be null", (Throwable) null, (key != null ? key : "null" ), (property != null ? property : "null" ) );
      throw new DtdException(new BabelMessage( RB + MSG_NULL_PROPERTY, key, property ) );
    }

    // The four boolean keys accept only "true" or "false", case sensitive; "TRUE" or "yes" is
    // rejected. Other keys are stored without any check.
    if ( key.equals( "CreateTypesInsteadOfElements" ) &&
      !property.equals( L_TRUE ) && !property.equals( L_FALSE ) ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002402", "The value of this key must be \'true\' or \'false\' only. The key: \"{0}\", the value: \"{1}\".", (Throwable) null, key, property );
      throw new DtdException(new BabelMessage( RB + MSG_WRONG_LOGICAL_VALUE, key, property ) );
    }

    if ( key.equals( "AlwaysCreateRootElement" ) &&
      !property.equals( L_TRUE ) && !property.equals( L_FALSE ) ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002402", "The value of this key must be \'true\' or \'false\' only. The key: \"{0}\", the value: \"{1}\".", (Throwable) null, key, property );
      throw new DtdException(new BabelMessage( RB + MSG_WRONG_LOGICAL_VALUE, key, property ) );
    }

    if ( key.equals( "ResolveSchemaExternalSource" ) &&
      !property.equals( L_TRUE ) && !property.equals( L_FALSE ) ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002402", "The value of this key must be \'true\' or \'false\' only. The key: \"{0}\", the value: \"{1}\".", (Throwable) null, key, property );
      throw new DtdException(new BabelMessage( RB + MSG_WRONG_LOGICAL_VALUE, key, property ) );
    }

    if ( key.equals( "DoNotStopAtTheFirstError" ) &&
      !property.equals( L_TRUE ) && !property.equals( L_FALSE ) ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002402", "The value of this key must be \'true\' or \'false\' only. The key: \"{0}\", the value: \"{1}\".", (Throwable) null, key, property );
      throw new DtdException(new BabelMessage( RB + MSG_WRONG_LOGICAL_VALUE, key, property ) );
    }

    // Returns the previous value, or null if the key was new; the cast is safe because only
    // strings are ever stored through this method.
    return (String) properties.setProperty( key, property );
  }


  /**
   * Private convenience method. Passes the relevant properties to the
   * parser and the converter.
   */
  private void readProperties( DtdParser parser, DtdConverter converter ) throws DtdException {

    // Enumeration order of a Properties table is unspecified, so each key is handled independently
    // of the others.
    Enumeration keys = properties.keys();
    String key;
    while ( keys.hasMoreElements() ) {
      key = (String) keys.nextElement();
      // Hashtable keys are never null; this guard only protects the cast result.
      if ( key == null ) {
        continue;
      }
      // Converter receives the three keys that affect XSD generation; ResolveSchemaExternalSource
      // is not sent to it.
      if ( key.equals( "CreateTypesInsteadOfElements" ) ||
        key.equals( "AlwaysCreateRootElement" ) ||
        key.equals( "DoNotStopAtTheFirstError" ) ) {
        String value = getProperty( key );
        converter.setProperty( key, value );
      }
      // DoNotStopAtTheFirstError is deliberately sent to both the converter and the parser; the
      // parser needs only it and ResolveSchemaExternalSource.
      if ( key.equals( "ResolveSchemaExternalSource" ) ||
        key.equals( "DoNotStopAtTheFirstError" ) ) {
        // Values here were validated by setProperty, so the parser's own setProperty is not
        // expected to throw.
        String value = getProperty( key );
        parser.setProperty( key, value );
      }
    }
  }


  /**
   * This method provides possibility to get current value of the object
   * that is filled with values of DTD instance content.
   *
   * Value of this object is available only after some DTD content has been
   * parsed using the <code>convertSchemaToXsd</code> method or
   * the <code>parseDtdSchema</code> method, and it is replaced with the
   * newly parsed value after every next parsing.
   *
   * @return      a reference to the <code>com.sap.aii.utilxi.dtd.api.DtdSchema</code>
   *                parsing result object of the last DTD parsing performed by
   *                the convertSchemaToXsd or parseDtdSchema method
   *              or <code>null</code>, if there was no DTD parsing yet
   * @see           #isDtdSchemaParsedCompletely()
   */
  public DtdSchema getDtdSchema() {
    return dtdSchema;
  }

  /**
   * Convenience method.
   * This method checks if DTD schema has been parsed completely.
   *
   * If schema is not parsed completely, there may have problems if XSD is
   * used to convert some XML document.
   *
   * @return <code>false</code>, if no DTD schema has been parsed yet
   *
   * @see #getDtdSchema()
   * @see #getDtdSchemaUnparsedObjects()
   * @see #getDtdSchemaIgnoredObjects()
   * @see #getDtdSchemaWrongParsedObjects()
   */
  public boolean isDtdSchemaParsedCompletely() {
    // Before any parse, or after a parse that threw before assignment, the answer is false rather
    // than an exception.
    if ( dtdSchema == null ) {
      return false;
    }
    return dtdSchema.isCompletelyParsed();
  }

  /**
   * Convenience method.
   * This method returns a list of <code>com.sap.aii.utilxi.dtd.api.DtdObject</code>
   * objects that are not parsed.
   *
   * If the result list is not empty, then most probably XSD schema, converted
   * from this DTD, won't be correct and really useful.
   *
   * @return an empty list, if every object from the last one DTD source is parsed successfully;<br/>
   *         not empty list, if there are some not parsed objects in the last one DTD source;<br/>
   *         empty list, if there is no any DTD source parsed up to the moment.
   *
   * @see    #getDtdSchema()
   * @see    #isDtdSchemaParsedCompletely()
   * @see    #getDtdSchemaIgnoredObjects()
   * @see    #getDtdSchemaWrongParsedObjects()
   * @see    com.sap.aii.utilxi.dtd.api.DtdObject
   */
  public List<DtdObject> getDtdSchemaUnparsedObjects() {
    if ( dtdSchema == null ) {
      // Immutable empty list: callers must not add to the result when no schema has been parsed
      // yet.
      return Collections.emptyList();
    }
    return dtdSchema.getUnparsedObjects();
  }

  /**
   * Convenience method.
   * This method returns a list of <code>com.sap.aii.utilxi.dtd.api.DtdObject</code>
   * objects that were ignored by the parser.
   *
   * @return an empty list, if no object from the last one DTD source has been ignored;<br/>
   *         not empty list, if there are some ignored objects in the last one DTD source;<br/>
   *         empty list, if there is no any DTD source parsed up to the moment.
   *
   * @see    #getDtdSchema()
   * @see    #isDtdSchemaParsedCompletely()
   * @see    #getDtdSchemaWrongParsedObjects()
   * @see    com.sap.aii.utilxi.dtd.api.DtdObject
   */
  public List<DtdObject> getDtdSchemaIgnoredObjects() {
    if ( dtdSchema == null ) {
      return Collections.emptyList();
    }
    return dtdSchema.getIgnoredObjects();
  }

  /**
   * Convenience method.
   * This method returns a list of <code>com.sap.aii.utilxi.dtd.api.DtdObject</code>
   * objects that are wrong (corrupted).
   *
   * @return an empty list, if every object from the last one DTD source is parsed successfully;<br/>
   *         not empty list, if there are some wrong (corrupted) objects in the last one DTD source;<br/>
   *         empty list, if there is no any DTD source parsed up to the moment.
   *
   * @see    #getDtdSchema()
   * @see    #isDtdSchemaParsedCompletely()
   * @see    #getDtdSchemaUnparsedObjects()
   * @see    #getDtdSchemaIgnoredObjects()
   * @see    com.sap.aii.utilxi.dtd.api.DtdObject
   */
  public List<DtdObject> getDtdSchemaWrongParsedObjects() {
    if ( dtdSchema == null ) {
      return Collections.emptyList();
    }
    return dtdSchema.getWrongparsedObjects();
  }

}  //class DtdHandler
