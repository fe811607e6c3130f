package com.sap.aii.utilxi.dtd.api;

import static com.sap.aii.utilxi.dtd.api.DtdPackageConstants.*;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * This is <code>DtdParser</code> class.
 * 
 * This class provides possibility to parse DTD content, represented as 
 * an <code>InputStream</code>, into an object of the 
 * <code>DtdSchema</code> class. To obtain an object of the
 * <code>XsdSchema</code> class from the parser result, the XSD converter
 * engine should be used.
 *
 * @see DtdSchema
 * @see DtdDocType
 * @see DtdHandler
 */
public class DtdParser {


  /**
   * This map has the following pairs (key/value):
   * <p/>
   *    <code>ResolveSchemaExternalSource  - true</code><br/>
   *    <code>DoNotStopAtTheFirstError     - false</code><br/>
   */
  private Properties properties = new Properties();

  /**
   * Static, so this flag is shared by every DtdParser; readProperties on one instance overwrites
   * it for all, while the error flag below is per instance.
   */
  private static boolean resolveExternalSchemaSource = false;
  private boolean doNotStopAtFirstErrorWhenParsing = false;

  private static final Logger logger = Logger.getLogger( DtdParser.class );

  /**
   * Public no-arguments constructor of the <code>DtdParser</code> class.
   */
  public DtdParser() {
    properties.setProperty( "ResolveSchemaExternalSource", L_TRUE );
    properties.setProperty( "DoNotStopAtTheFirstError", L_FALSE );
  }

  /**
   * This method parses DTD content from some <code>java.io.InputStream</code>
   * and converts to an object of the <code>com.sap.aii.utilxi.dtd.api.DtdSchema</code> class.
   * This method does not parse References to external DTD schemas.
   *
   * Resulted object can be further passed to the <code>com.sap.aii.utilxi.dtd.api.DtdConverter</code>
   * object to produce equivalent XML Schema or to the
   * <code>parseExternalSources</code> method of this class to parse external
   * DTD references.
   * <p/>
   * To apply custom properties, set them (who needed from them) using
   * the <code>setProperty</code> method of this class before invoking
   * this method.
   * 
   *
   * @param  is       a <code>java.io.InputStream</code> with one of the DTD schema's instance
   * 
   * @return          an object of the <code>com.sap.aii.utilxi.dtd.api.DtdSchema</code> class
   *
   * @throws          java.io.IOException In case of any I/O problem with Input stream
   *
   * @throws          com.sap.aii.utilxi.dtd.api.DtdException     In case if source does not contain any entities, or no parsed
   *                    data is present in it
   *
   * @see           #parseExternalSources( DtdSchema schema, IDtdExtRefResolver extResolver )
   */
  public DtdSchema parseInputSource( InputStream is ) throws IOException, DtdException {
    // Flags are refreshed from properties on every parse, so changes made via setProperty apply to
    // the next call.
    readProperties();
    DtdSchema schema = new DtdSchema();

    // A null result means the stream could not supply content; it is reported as an empty source.
    String dtd = DtdHelper.getString( is );
    if ( dtd == null ) {
      logger.errorWithID( "IBF.lib_cor.002400", "Problem in constructing DTD schema : Source of an input DTD does not have any elements, attributes or entities declarations." );
      throw new DtdException(new BabelMessage( RB + "MSG_EMPTY_DTD_SOURCE" ) );
    }
    schema.setSource( dtd );
    // The schema starts as completely parsed; later steps such as parseExternalSources may clear
    // the flag.
    schema.setCompletelyParsed( true  );
    schema.setDoNotStopAtFirstErrorWhenParsing( doNotStopAtFirstErrorWhenParsing );
    // The returned value is used only as a null check, meaning no declarations were found; the
    // parsed data lives in schema.
    DtdSchema test = schema.parseInputSource( dtd );
    if ( test == null ) {
      logger.errorWithID( "IBF.lib_cor.002400", "Problem in constructing DTD schema : Source of an input DTD does not have any elements, attributes or entities declarations." );
      throw new DtdException(new BabelMessage( RB + "MSG_EMPTY_DTD_SOURCE" ) );
    }
    // Root validation runs here only when there is no external DOCTYPE location; otherwise it
    // waits until parseExternalSources has merged external declarations.
    if ( schema.getDocType() == null ||
        (schema.getDocType() != null && schema.getDocType().getLocation() == null) ) {
      schema.isRootValid();
    }
    return schema;
  }

  /**
   * This method parses the external sources of some previously parsed DTD
   * object: the external DTD DOCTYPE source (if resolving of external
   * sources is enabled) and external entity references.
   *
   * <p/>
   * A <code>com.sap.aii.utilxi.dtd.api.IDtdExtRefResolver</code> is used to get
   * content of the external references.
   * <p/>
   * A resolver can be <code>null</code>. In this case the external DTD
   * DOCTYPE source is not resolved.
   * <p/>
   * If the external DTD DOCTYPE source has not been parsed, the given schema
   * is marked as not completely parsed.
   * <p/>
   * This method updates and returns the given object.
   *
   * <p/>
   * To apply custom properties, set them (who needed from them) using
   * the <code>setProperty</code> method of this class before invoking
   * this method.
   * 
   *
   * @param  schema       an object of the <code>com.sap.aii.utilxi.dtd.api.DtdSchema</code> class, which DTD DOCTYPE declaration has unparsed or external DTD DOCTYPE references to some other DTD entity
   *
   * @param  extResolver  a reference to external DTD schemas resolver
   *
   * @return              the given object of the <code>com.sap.aii.utilxi.dtd.api.DtdSchema</code> class,
   *                      filled with data of parsed entities from the external sources,
   *                      or <code>null</code>, if the given schema is <code>null</code>
   *
   * @throws          java.io.IOException In case of any I/O problem with Input stream
   *
   * @throws          com.sap.aii.utilxi.misc.api.ResourceException
   *                        In case of any internal resource problem
   *
   * @throws          com.sap.aii.utilxi.dtd.api.DtdException     In case if source does not contain any entities, or no parsed
   *                    data is present in it
   *
   * @see           #parseInputSource( InputStream is )
   */
  public DtdSchema parseExternalSources( DtdSchema schema, IDtdExtRefResolver extResolver )
      throws IOException, ResourceException, DtdException {

    // Reads the flags before the null check, so the static resolve flag is updated even when null
    // is returned.
    readProperties();

    if ( schema == null ) {
      return null;
    }

    // Stays true unless external content is parsed and merged, so a disabled option, null resolver
    // or null stream all mark the schema incomplete.
    boolean externalDoctypeNotParsed = true;

    if ( schema.isExternalSource() && resolveExternalSchemaSource ) {
      DtdDocType dt = schema.getDocType();
      InputStream is = null;
      if ( extResolver != null ) {
        is = extResolver.getExternalSchemaDefinition( dt.getLocation() );
      }
      if ( is != null ) {
        // The raw external text is kept on the DOCTYPE even if it turns out to contain no
        // declarations.
        String def = DtdHelper.getString( is );
        dt.setExternalSource( def );
        DtdSchema externalDtd = new DtdSchema();
        externalDtd = externalDtd.parseInputSource( def );
        // An empty external source is only recorded as a parser error on the schema and does not
        // throw.
        if ( externalDtd == null ) {
          DtdHelper.addParserErrorMessage(schema, new BabelMessage( RB + "EMPTY_EXTERNAL_SOURCE", dt.getLocation() ) );
        }
        else {
          // External declarations are merged into the original schema, which stays the object that
          // is returned.
          schema.addObjects( externalDtd );
          dt.setExternalSourceResolved( true );
          dt.setCompletelyParsed( true );  // set DocType to fully parsed
          externalDoctypeNotParsed = false;
        }
      }
    }

    if ( externalDoctypeNotParsed ) {
      schema.setCompletelyParsed( false );
    }

    // Entity references are resolved after the DOCTYPE merge so references to externally declared
    // entities can be found; root validation follows last.
    schema.parseExternalEntityReferences( schema, extResolver );
    schema.isRootValid();

    return schema;
  }

  /**
   * This method provides possibility to get current values of properties that
   * are used by the <code>DtdParser</code> class. By default, these properties
   * are as follows:
   * <br/><br/>
<blockquote><pre>
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
  <br/>

   * @return an object of the <code>java.util.Properties</code> class with possible properties:
   *     <br/>
<blockquote><pre>
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
  
   * @see #setProperty( String key, String property )
   * @see com.sap.aii.utilxi.dtd.api.DtdHandler#getProperties()
   */
  public Properties getProperties() {
    return properties;
  }

  /**
   * This method provides possibility to get current value of some property that
   * is used by the <code>DtdParser</code> class. By default, these properties
   * are as follows:
   * <br/><br/>
<blockquote><pre>
    ResolveSchemaExternalSource  - true
    DoNotStopAtTheFirstError     - false
</pre></blockquote>
  <br/>

   * @param key the key of the needed property
   * @return    a <code>java.lang.String</code> value of the given property key, or <code>null</code>, if propery with the given key does not exist
   * @see #setProperty( String key, String property )
   * @see com.sap.aii.utilxi.dtd.api.DtdHandler#getProperty(String key)
   */
  public String getProperty( String key ) {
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
    <b>The keys and the values of the properties are case sensitive.</b>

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
   *                    <code>ResolveSchemaExternalSource</code>.
   *                    <br>In this case, only <code>"true"</code> or <code>"false"</code>
   *                    (case sensitive) values are possible, otherwise this exception
   *                    will be thrown.
   *
   * @see #getProperty( String key )
   * @see com.sap.aii.utilxi.dtd.api.DtdHandler#setProperty(String key, String property)
   */
  public String setProperty( String key, String property ) throws DtdException {

    if ( key == null || property == null ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002401", "Neither the key (\"{0}\") or the property (\"{1}\") can't be null", (Throwable) null, (key != null ? key : "null" ), (property != null ? property : "null" ) );
      throw new DtdException(new BabelMessage( RB + MSG_NULL_PROPERTY, key, property ) );
    }

    // Only ResolveSchemaExternalSource is value-checked here; other values, including
    // DoNotStopAtTheFirstError, are stored as given and read as false unless exactly "true".
    if ( key.equals( "ResolveSchemaExternalSource" ) &&
      !property.equals( L_TRUE ) && !property.equals( L_FALSE ) ) {
      logger.log( Level.ERROR, (Category) null, "IBF.lib_cor.002402", "The value of this key must be \'true\' or \'false\' only. The key: \"{0}\", the value: \"{1}\".", (Throwable) null, key, property );
      throw new DtdException(new BabelMessage( RB + MSG_WRONG_LOGICAL_VALUE, key, property ) );
    }

    return (String) properties.setProperty( key, property );
  }

  /**
   * Private convenience method. Reads the properties into the parser's flags.
   */
  private void readProperties() {
    // Any value other than exactly "true", including a missing key, turns the option off.
    if ( L_TRUE.equals( properties.getProperty( "ResolveSchemaExternalSource" ) ) ) {
      resolveExternalSchemaSource = true;
    } else {
      resolveExternalSchemaSource = false;
    }

    if ( L_TRUE.equals( properties.getProperty( "DoNotStopAtTheFirstError" ) ) ) {
      doNotStopAtFirstErrorWhenParsing = true;
    } else {
      doNotStopAtFirstErrorWhenParsing = false;
    }
  }


}  //class DtdParser
