/*
 * Encodes and decodes the data exchanged by an interface-information service as strings and XML.
 * It holds the service and method identifiers and a text form of a single reference, built on the
 * GDI streamer. RootMapParser turns a bijective map of operation names to qualified names into a
 * tree of Parsable nodes (a table of rows, each row a map of strings), writes that tree under a
 * versioned root tag, and later rebuilds a new map from it. MatchingSifsSerializer and
 * IsSensitiveMapSerializer encode request and response documents made of references. Both share
 * one serializer per class, obtained when the class loads, and both rethrow parse and write
 * failures as SerializationException.
 */
package com.sap.aii.ib.bom.ifr;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.hmi.core.gdi2.IbGdiForPrimitives;
import com.sap.aii.ib.core.serialization.gen.SerializationServiceProvider;
import com.sap.aii.ib.core.serialization.gen.exceptionHandling.SerializationException;
import com.sap.aii.ib.core.serialization.gen.serializer.XI71Serializer;
import com.sap.aii.utilxi.core.collections.BijectiveMap;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.hmi.core.gdi2.GdiCharStreamer;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.api.XMLException;
import com.sap.aii.utilxi.xml.api.XMLMemoryStream;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XDOMInputter;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.xml.sax.InputSource;

/**
 * Helper class for interface information
 */
public class HmiInterfaceInformationUtil {
  /**
   * Raw identifier strings; the public UriElement constants below are built from them when the
   * class is initialized, so each string and its UriElement must be changed together.
   */
  private final static String SERVICEID =        "interfaceinfo" ;
  private final static String METHODID_GET_ROOT_MAP   =         "getRootMap" ;
  private final static String METHODID_GET_MATCHING_SIFS =       "getMatchingSifs" ;
  private final static String METHODID_QUERY_IS_SENSITIVE =                    "queryIsSensitive" ;
  private final static String METHODID_QUERY_IS_SENSITIVE_FOR_SET =            "queryIsSensitiveForSet" ;
  private final static String METHODID_QUERY_IS_SENSITIVE_FOR_ALL =            "queryIsSensitiveForAll" ;
 
  public final static UriElement ServiceId = UriElement.getInstanceFromUriString( SERVICEID) ;
  public final static UriElement MethodId_GetRootMap = UriElement.getInstanceFromUriString( METHODID_GET_ROOT_MAP);
  public final static UriElement MethodId_GetMatchingSifs = UriElement.getInstanceFromUriString( METHODID_GET_MATCHING_SIFS);
  public final static UriElement MethodId_QueryIsSensitive = UriElement.getInstanceFromUriString( METHODID_QUERY_IS_SENSITIVE);
  public final static UriElement MethodId_QueryIsSensitiveForAll = UriElement.getInstanceFromUriString( METHODID_QUERY_IS_SENSITIVE_FOR_ALL);
  public final static UriElement MethodId_QueryIsSensitiveForSet = UriElement.getInstanceFromUriString( METHODID_QUERY_IS_SENSITIVE_FOR_SET);

  public static final String PARAMETER_SIF       = "sif" ;
  public static final String PARAMETER_ROOT_MAP  = "rootmap" ;


  /**
   * Renders the reference to its GDI form and streams that to text; parseSif runs the same two
   * steps in reverse, so text written here is meant to be read back there.
   */
  public static String serializeSif( XiReference ref) {
    return GdiCharStreamer.gdiToString( IbGdiForPrimitives.GdiXiReference.render( ref)) ;
  }

  /**
   * Expects text in the form serializeSif produces: the string is streamed back to GDI, and the
   * GDI value is then parsed into a reference.
   */
  public static XiReference parseSif( String ref) {
    return IbGdiForPrimitives.GdiXiReference.parse( GdiCharStreamer.stringToGdi( ref)) ;
  }

  /**
   * helping class: serialize rootalias table
   */
  public static class RootMapParser {

    /** name of the root */
    private static final String TAG_ROOT_MAP = "RootMap" ;
 
    /** version of parser algorithm */
    private static final String ATTR_VERSION = "version" ;
    /**
     * Written as the version attribute of every serialized root map; parse neither reads nor
     * checks it.
     */
    private static final String VERSION_710 = "710" ;
    

    /** name of a partial parsable component */
    private static final String TAG_OPERATION = "Op" ;
    /**
     * Short element names used as the keys of each row map, holding the operation, the local name
     * and the namespace URI of the mapped name.
     */
    private static final String TAG_NAME = "Na" ;
    private static final String TAG_NAMESPACE = "Ns" ;

    /**
     * Example: a map from "op1" to a name "A" in namespace "urn:x" becomes a RootMap element with
     * version 710 and type tab, holding one Row of type map whose Op, Na and Ns children hold op1,
     * A and urn:x.
     */
    public static void serialize( BijectiveMap bmap, XMLStream xmlstream) throws XMLException {
      // we need some generic framework
      Parsable pa = rootmapToParsable( bmap) ;

      xmlstream.openTag( TAG_ROOT_MAP) ;
      xmlstream.addAttr( ATTR_VERSION, VERSION_710) ;
      // The table adds its type attribute to the RootMap tag that is still open, then writes one
      // Row per entry, so this call must come after the version attribute and before anything else
      // is written into the tag.
      pa.serialize( xmlstream) ;
      xmlstream.closeTag() ;

      // The stream is closed here, so callers cannot write more to it after serialize returns.
      xmlstream.close() ;
    }

    /**
     * Only the first element is read, and it is taken as the RootMap element whose children are
     * the rows. An empty array throws ArrayIndexOutOfBoundsException, and the root's version and
     * type attributes are not checked.
     */
    public static BijectiveMap parse( XElement[] elements) {
      // we need some generic framework
      ParsableTable plist = new ParsableTable() ;
      // Null text is passed because a table builds its content only from child elements.
      plist.parse( elements[ 0].getSubElements(), null) ;

      BijectiveMap bmap = parsableToRootmap( plist) ;

      return bmap ;
    }

    /**
     * unpack BijectiveMap into parsable component of table type
     * @param bmap BijectiveMap
     * @return parsable component
     */
    private static Parsable rootmapToParsable( BijectiveMap bmap) {
      // for each operation ...
      ParsableTable plist = new ParsableTable() ;
      // Row order follows the key order of the map; parsing puts the rows back into a map, so this
      // order does not affect the rebuilt result.
      Iterator iter = bmap.keySet().iterator() ;
      while ( iter.hasNext()) {
        // ... we prepare a map holding operation, name and namespace
        ParsableMap pmap = new ParsableMap() ;

        String operation = (String) iter.next() ;
        pmap.put( TAG_OPERATION, new ParsableString( operation)) ;
        // Each value must be an XName: another type throws ClassCastException, and a null value
        // throws NullPointerException on getName.
        XName xname = (XName) bmap.get( operation) ;
        pmap.put( TAG_NAME, new ParsableString( xname.getName())) ;
        // Only the namespace URI is kept, because parsableToRootmap rebuilds the name from its
        // local name and URI with XDOMFactory.getXName.
        pmap.put( TAG_NAMESPACE, new ParsableString( xname.getXNamespace().getUri())) ;

        plist.add( pmap) ;
      }

      return plist ;
    }

    /**
     * pack parsable component of table type
     * @param plist parsable component
     * @return BijectiveMap
     */
    private static BijectiveMap parsableToRootmap( ParsableTable plist) {
      BijectiveMap bmap = new BijectiveMap() ;

      // Each row must be a map with Op, Na and Ns string entries. A row of another type throws
      // ClassCastException, and a missing entry gives null, which throws NullPointerException on
      // toString.
      ListIterator iter = plist.getListIterator() ;
      while ( iter.hasNext()) {
        ParsableMap pmap = (ParsableMap) iter.next() ;
    
        String operation = ((ParsableString)pmap.get( TAG_OPERATION)).toString() ;
        String name = ((ParsableString)pmap.get( TAG_NAME)).toString() ;
        String namespace = ((ParsableString)pmap.get( TAG_NAMESPACE)).toString() ;
        XName xname = XDOMFactory.getXName( name, namespace) ;
        bmap.put( operation, xname) ;
      }
      
      return bmap ;
    }
  }

  /**
   * Requests have the form matchingInterfacesRequest, then InterfaceKeyList, then one ref per key.
   * Responses have the form matchingInterfacesResponse with one requestedIfKey per request; each
   * requestedIfKey holds the requested ref followed by a matchingIfKeys element with the matching
   * refs. The readers select children named ref.
   */
  public static class MatchingSifsSerializer
  {

    public static final String REQUEST_ROOT_TAG = "matchingInterfacesRequest";

    public static final String KEY_LIST = "InterfaceKeyList";

    public static final String RESPONSE_ROOT_TAG = "matchingInterfacesResponse";

    public static final String REQUESTED_IF_KEY = "requestedIfKey";

    public static final String MATCHING_KEYS = "matchingIfKeys";

    /** 
     * Instance of XI71Serializer
     */
    private static XI71Serializer serializer;

    /*
     * Instantiates a XI71Serializer
     */
    static {
      // Runs once when the class loads; every method of this class then shares the same
      // serializer.
      serializer = SerializationServiceProvider.getXI71Serializer();
    }

    /**
     * Parses the text, requires the root to be matchingInterfacesRequest (otherwise it throws
     * InvalidArgumentException), and converts each ref under the key list into a reference, in
     * document order.
     */
    public static XiReference[] deserializeInterfaceKeys( String interfaceKeysAsString) throws SerializationException
    {
      try
      {
        XElement matchingSifsElement =
          (new XDOMInputter()).parse( new InputSource( new StringReader( interfaceKeysAsString)));

        if( !REQUEST_ROOT_TAG.equals( matchingSifsElement.getName()))
          throw new InvalidArgumentException( REQUEST_ROOT_TAG, matchingSifsElement.getName());

        XElement[] lkeyList = XDOMHelper.selectSubElements( matchingSifsElement, KEY_LIST);

        // Only the first InterfaceKeyList is read, and any further lists are ignored; if no list
        // is present, the index throws ArrayIndexOutOfBoundsException.
        XElement[] lsifKeys = XDOMHelper.selectSubElements( lkeyList[0], "ref");
        List lsifRefList = new ArrayList();
        for( int i = 0; i < lsifKeys.length; i++ )
        {
          XiReference lcurrentSifRef = serializer.createXiReference( lsifKeys[i]);
          lsifRefList.add( lcurrentSifRef);
        }
        // The typed array is sized to the list, so toArray fills it and returns it in document
        // order.
        return (XiReference[]) lsifRefList.toArray( new XiReference[lsifRefList.size()]);
      }
      catch( XDOMException e )
      {
        throw new SerializationException( e);
      }
    }

    /**
     * Takes a map from each requested reference to a List of matching references. Output order
     * follows the map's key iteration; an empty list gives an empty matchingIfKeys element, and a
     * null list throws NullPointerException at the iterator call.
     */
    public static String serializeMatchingSifs( Map matchingSifs) throws SerializationException
    {
      try
      {
        XMLMemoryStream lxmlStream = new XMLMemoryStream( 0, "UTF-8");
        lxmlStream.openTag( RESPONSE_ROOT_TAG);
        Iterator lreqSif = matchingSifs.keySet().iterator();
        while( lreqSif.hasNext() )
        {
          XiReference lreqKey = (XiReference) lreqSif.next();
          lxmlStream.openTag( REQUESTED_IF_KEY);
          serializer.appendXiReference( null, lxmlStream, lreqKey);
          lxmlStream.openTag( MATCHING_KEYS);
          List lmatchKeys = (List) matchingSifs.get( lreqKey);
          Iterator lmatchKeysIt = lmatchKeys.iterator();
          while( lmatchKeysIt.hasNext() )
          {
            serializer.appendXiReference( null, lxmlStream, (XiReference)lmatchKeysIt.next());
          }
          // The first close ends matchingIfKeys and the second ends requestedIfKey; the close
          // after the loop ends the root.
          lxmlStream.closeTag();
          lxmlStream.closeTag();
        }
        lxmlStream.closeTag();
        return lxmlStream.toString();
      }
      catch( UnsupportedEncodingException e )
      {
        throw new SerializationException( e);
      }
      catch( XMLException e )
      {
        throw new SerializationException( e);
      }
    }

    /**
     * Writes the layout that deserializeInterfaceKeys reads: one InterfaceKeyList with one ref per
     * array element, in array order. An empty array gives an empty list, and a null array throws
     * NullPointerException.
     */
    public static String serializeInterfaceKeys( XiReference[] sifs) throws SerializationException
    {
      try
      {
        XMLMemoryStream lxmlStream = new XMLMemoryStream( 0, "UTF-8");
        lxmlStream.openTag( REQUEST_ROOT_TAG);
        lxmlStream.openTag( KEY_LIST);
        for( int i = 0; i < sifs.length; i++ )
        {
          serializer.appendXiReference( null, lxmlStream, sifs[i]);
        }
        lxmlStream.closeTag();
        lxmlStream.closeTag();
        return lxmlStream.toString();
      }
      catch( UnsupportedEncodingException e )
      {
        throw new SerializationException( e);
      }
      catch( XMLException e )
      {
        throw new SerializationException( e);
      }
    }

    /**
     * Flattens the response: the matches of every requestedIfKey are appended to one list, and the
     * requested refs themselves are not returned. For example, two requests with matches A, B and
     * C give A, B, C, with no record of which request each match answered.
     */
    public static List deserializeMatchingSifs( String matchingSifsAsString) throws SerializationException
    {
      List matchingSifs = new ArrayList();
      try
      {
        XElement matchingSifsElement =
          (new XDOMInputter()).parse( new InputSource( new StringReader( matchingSifsAsString)));

        if( !RESPONSE_ROOT_TAG.equals( matchingSifsElement.getName()))
          throw new InvalidArgumentException( RESPONSE_ROOT_TAG, matchingSifsElement.getName());

        XElement[] lrequestedKeyList = XDOMHelper.selectSubElements( matchingSifsElement, REQUESTED_IF_KEY); 
        for( int i = 0; i < lrequestedKeyList.length; i++ )
        {
          XElement[] lkeyList = XDOMHelper.selectSubElements( lrequestedKeyList[i], MATCHING_KEYS);
          // Every requestedIfKey must contain a matchingIfKeys element, otherwise lkeyList[0]
          // throws ArrayIndexOutOfBoundsException; only the first such element is read.
          XElement[] lsifKeys = XDOMHelper.selectSubElements( lkeyList[0], "ref");
          for( int j = 0; j < lsifKeys.length; j++ )
          {
            XiReference lcurrentSifRef = serializer.createXiReference( lsifKeys[j]);
            matchingSifs.add( lcurrentSifRef);
          }
        }
        return matchingSifs;
      }
      catch( XDOMException e )
      {
        throw new SerializationException( e);
      }
    }
  }

  
  /**
   * combination of maps, lists, strings
   * - a parsable is a Map<String,Parsable>, List<Parsable>, String
   */
  private static abstract class Parsable {


    /**
     * Tables and maps write this attribute on the element opened for them, and createParsable
     * reads it back to choose the node class.
     */
    public static final String ATTR_TYPE = "type" ;

    public static final String TYPE_TAB = "tab" ;
    public static final String TYPE_MAP = "map" ;
    public static final String TYPE_STRING = "string" ;
   
    public static final String TYPE_ROOTMAP = "rootmap" ;

    public abstract String getType() ;
    public abstract void serialize( XMLStream xmlstream) throws XMLException ;

    /**
     * Receives an element's child iterator and its text: containers build their content from the
     * children, and strings keep only the text.
     */
    public abstract void parse( Iterator elements, String text)  ;

    /**
     * Strings are written without a type attribute, so when they are read the attribute is
     * missing, and whatever value comes back matches neither tab nor map; every string node is
     * therefore rebuilt through the fallback branch.
     */
    public static Parsable createParsable( String type) {
      if ( TYPE_TAB.equals( type)) {
        return new ParsableTable() ;
      }
      else if ( TYPE_MAP.equals( type)) {
        return new ParsableMap() ;
      }
      else if ( TYPE_STRING.equals( type)) {
        return new ParsableString() ;
      }
      // unknown types fall back to a string
      return new ParsableString() ;
    }
  } 


  /**
   * Ordered list of nodes, each one serialized inside its own Row element.
   */
  private static class ParsableTable extends Parsable {
    
    private final List list ;

    private ParsableTable() {
      list = new ArrayList() ;
    }

    public void add( Parsable entry) {
      list.add( entry) ;
    }

    public ListIterator getListIterator() {
      return list.listIterator() ;
    }

    /**
     * Children not named Row are skipped without notice; each Row is parsed recursively according
     * to its type attribute.
     */
    public void parse( Iterator elements, String text) {
      while ( elements.hasNext()) {
        XElement element = (XElement)elements.next() ;
        if ( TAG_ROW.equals( element.getName())) {
          Parsable pa = createParsable( element.getAttributeValue( ATTR_TYPE)) ;
          pa.parse( element.getSubElements(), element.getText()) ;
          add( pa) ;
        }
      }          
    }

    /**
     * Adds the type attribute to the tag the caller has just opened, so it must run before any
     * child tag or text is written.
     */
    public void serialize( XMLStream xmlstream) throws XMLException {
      xmlstream.addAttr( ATTR_TYPE, getType()) ;

      ListIterator iter = getListIterator() ;
      while ( iter.hasNext()) {
        Parsable element = (Parsable) iter.next() ;
        xmlstream.openTag( TAG_ROW) ;
        element.serialize( xmlstream) ;
        xmlstream.closeTag() ;
      }          
    }

    public String getType() {
      return TYPE_TAB ;
    }
 
    private static final String TAG_ROW = "Row" ;
  }

    /**
     * Keys become element names when serialized, so each key must be a valid XML name; the HashMap
     * sets the write order, which is not defined.
     */
    private static class ParsableMap extends Parsable {
    
    private final Map map ;

    private ParsableMap() {
      map = new HashMap() ;
    }

    public String getType() {
      return TYPE_MAP ;
    }

    public Parsable get( String key) {
      return (Parsable) map.get( key) ;
    }

    public void put( String key, Parsable value) {
      map.put( key, value) ;
    }

    public void serialize( XMLStream xmlstream) throws XMLException {
      xmlstream.addAttr( ATTR_TYPE, getType()) ;

      Iterator iter = map.keySet().iterator() ;
      while ( iter.hasNext()) {
        String key = (String) iter.next() ;
        Parsable value = (Parsable) map.get( key) ;
        xmlstream.openTag( key) ;
        value.serialize( xmlstream) ;
        xmlstream.closeTag() ;
      }
    }

    /**
     * Every child becomes an entry keyed by its element name; a repeated name overwrites the
     * earlier entry.
     */
    public void parse( Iterator elements, String text) {
      while ( elements.hasNext()) {
        XElement element = (XElement)elements.next() ;
        String key = element.getName() ;
        Parsable value =  createParsable( element.getAttributeValue(ATTR_TYPE)) ;
        value.parse( element.getSubElements(), element.getText()) ;
        map.put( key, value) ;
      }
    }
  }
    
  /**
   * Holds a single text value; the no-argument constructor leaves it null until parse sets it.
   */
  private static class ParsableString extends Parsable {

    public ParsableString() {
    }
    public ParsableString( String text) {
      this.text = text ;
    }

    public String getType() {
      return TYPE_STRING ;
    }

    /**
     * Writes only the text, with no type attribute, so reading it back relies on the fallback in
     * createParsable.
     */
    public void serialize( XMLStream xmlstream) throws XMLException {
      xmlstream.addText( text) ;
    }

    /**
     * Child elements are ignored; only the element's own text is kept.
     */
    public void parse( Iterator elements, String text) {
      this.text = text ;
    }

    public String toString() {
      return text ;
    }

    private String text ;
  }
  
  
  /**
   * Utility class used to de-/serialize a map of XiReference/Boolean values
   * Format:
   * <IsSensitiveMap>
   *   <MapEntry>
   *     <ref>...</ref>
   *     <IsSensitive>...</IsSensitive>
   *   </MapEntry>
   * </IsSensitiveMap>    
   */
  public static class IsSensitiveMapSerializer {
    private static String TAG_RESPONSE_IS_SENSITIVE_MAP   =                            "IsSensitiveMap";
    private static String TAG_MAP_ENTRY                   =                   "MapEntry";
    private static String TAG_IS_SENSITIVE                =                   "IsSensitive";
	

	/**
	 * Fetched once when the class loads and shared by both methods.
	 */
	private static XI71Serializer serializer = SerializationServiceProvider.getXI71Serializer();

	/***********************************************************************************/  
    /*****************  NOTE: Generating Methods *************************************/  
	/***********************************************************************************/
    public static String serializeMap(HashMap<XiReference, Boolean> isSensitiveMap) throws SerializationException {
      try {
        // create target output
        XMLMemoryStream xmlStream = new XMLMemoryStream(0, "UTF-8");
        // generate map tag
        xmlStream.openTag(TAG_RESPONSE_IS_SENSITIVE_MAP);
        // create xml for map and serialize contents
        Iterator<XiReference> xiReferences = isSensitiveMap.keySet().iterator();
        while ( xiReferences.hasNext()) {
          // generate xml for map entry
          xmlStream.openTag(TAG_MAP_ENTRY);
          // Each MapEntry holds the serialized ref and an IsSensitive text tag containing true or
          // false from Boolean.toString; a null flag in the map throws NullPointerException.
          XiReference xiReference = xiReferences.next();
          // serialize xidata
          serializer.appendXiReference(null, xmlStream, xiReference);
          // serialize isSensitive flag
          xmlStream.addTextTag(TAG_IS_SENSITIVE, isSensitiveMap.get(xiReference).toString());
          xmlStream.closeTag();
        }  
        xmlStream.closeTag();

        return xmlStream.toString();           
      } catch (UnsupportedEncodingException e) {
        throw new SerializationException(e);
      } catch (XMLException e) {
        throw new SerializationException(e);
      }
    }
		/***********************************************************************************/
	  /*****************  NOTE: Parsing Methods *************************************/  
		/***********************************************************************************/
    public static HashMap<XiReference, Boolean> deserializeMap(String input) throws SerializationException {
      // A new map is built on each call; the input text must have IsSensitiveMap as its root,
      // otherwise InvalidArgumentException is thrown.
      HashMap<XiReference, Boolean> isSensitiveMap = new HashMap<XiReference, Boolean>();
      try {
        // parse input
        XElement rootElem = new XDOMInputter().parse(new InputSource(new StringReader(input)));
        // check tag of document root.
        if (!TAG_RESPONSE_IS_SENSITIVE_MAP.equals(rootElem.getName())){
          throw new InvalidArgumentException(TAG_RESPONSE_IS_SENSITIVE_MAP, rootElem.getName());    
        }
        // recreate map
        XElement[] mapEntries = XDOMHelper.selectSubElements(rootElem, TAG_MAP_ENTRY);
        // Each MapEntry gives one map entry. parseBoolean yields true only for text equal to true,
        // ignoring case, and false for anything else, including null; entries with equal
        // references overwrite earlier ones.
        for (int i = 0; i < mapEntries.length; i++) {
          XElement xiReferenceElem = XDOMHelper.findSubElement(mapEntries[i], "ref");
          XElement isSensitiveElem = XDOMHelper.findSubElement(mapEntries[i], TAG_IS_SENSITIVE);
          // create Xi Reference
          XiReference currentRef = serializer.createXiReference(xiReferenceElem);
          // create isSensitive flag
          Boolean isSensitive = Boolean.parseBoolean(isSensitiveElem.getText());
          // add entry to map
          isSensitiveMap.put(currentRef, isSensitive);
        }
        return isSensitiveMap;
      } catch (XDOMException e) {
        throw new SerializationException(e);
      }
    }

		
  }
}
