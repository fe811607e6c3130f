/*
 * Moves a text and its identifying GUID between an XSD node's annotation and memory. The GUID is
 * stored as hex in the appinfo whose source is the text-id URI, and the text is stored in the
 * documentation. extractFromXsd reads both, and putToNode writes both, creating the annotation,
 * appinfo and documentation when needed. addToMap collects texts keyed by hex GUID, and
 * putTextToNode writes them back to nodes by their stored id.
 */
package com.sap.aii.ib.core.xsd;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.xsd.api.XsdAnnotation;
import com.sap.aii.utilxi.xsd.api.XsdAppinfo;
import com.sap.aii.utilxi.xsd.api.XsdDocumentation;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.Iterator;
import java.util.Map;

/**
 * This holds a text with a GUID identifying it.<br>
 *
 * Between schema and this class, a guid (hex representation) and a text are
 * exchanged. The guid is kept in an appinfo with the text source, the text
 * in the annotation's documentation.<br>
 * Calling {@link #putToNode} writes both to a node, generating a guid and
 * creating the text source appinfo when needed.<br>
 */
public class TextInSchema {

  /**
   * Shared factory used both to create new GUIDs and to parse hex GUIDs read from schemas.
   */
  private static final GUIDFactory fact = GUIDFactory.getInstance();
  private static final String SOURCE_TEXT_ID = "http://sap.com/xi/TextID";
  private static final Logger logger = Logger.getLogger( TextInSchema.class );

  //~ Data members

  private IGUID guid;
  /**
   * Null means no text; getText then returns an empty string.
   */
  private String text;

  //~ constructors

  public TextInSchema() {
    guid = null;
    text = null;
  }

  //~ methods

  public synchronized IGUID getGuid() {
    // Created lazily on first request. Synchronized so concurrent callers get the same GUID, which
    // means putToNode always has a GUID to write.
    if( guid == null ) {
      guid = fact.createGUID();
    }
    return guid;
  }

  public String getText() {
    if( text == null ) {
      return "";
    }
    return text;
  }

  public void setText( String text ) {
    this.text = text;
  }

  public static TextInSchema extractFromXsd( XsdNode node ) {
    TextInSchema ret = new TextInSchema();
    XsdAnnotation annotation = node.getAnnotation();
    if( annotation == null ) {
      return ret;
    }

    XsdAppinfo appInfo = annotation.getAppinfo( SOURCE_TEXT_ID );
    if( appInfo != null ) {
      String hex = appInfo.getText();
      if( hex != null ) {
        try {
          // An invalid hex value is logged and leaves guid null, so addToMap skips such a node.
          ret.guid = fact.parseHexGUID( hex );
        }
        catch( GUIDFormatException e ) {
          logger.warning( "Text id " + hex + " is no valid Guid", e );
        }
      }
    }

    // Joins every documentation text with " / ". For example, texts A and B give "A / B", and no
    // documentation gives an empty string.
    StringBuffer desc = new StringBuffer();

    String preword = "";
    for( Iterator docus = annotation.getDocumentations().iterator(); docus.hasNext();  ) {
      XsdDocumentation docu = (XsdDocumentation)docus.next();
      // A null documentation text is appended by StringBuffer as the four characters null.
      String text = docu.getText();

      desc.append( preword ).append( text );
      // only first documentation has no distinguishing prefix
      preword = " / ";
    }

    ret.text = desc.toString();

    return ret;
  }

  public void putToNode( XsdNode node ) {
    XsdAnnotation annotation = node.getAnnotation();
    if( annotation == null ) {
      annotation = new XsdAnnotation();
      node.setAnnotation( annotation );
    }

    XsdAppinfo appinfo = annotation.getAppinfo( SOURCE_TEXT_ID );
    if( appinfo == null ) {
      appinfo = new XsdAppinfo();
      appinfo.setSource( SOURCE_TEXT_ID );
      annotation.addAppinfo( appinfo );
    }
    appinfo.setText( getGuid().toHexString() );

    putTextToAnnotation( annotation, text );
  }

  public static void putTextToNode( XsdNode node, Map textMap ) {
    XsdAnnotation annotation = node.getAnnotation();
    if( annotation == null ) {
      // Nodes without an annotation, or without a text-id appinfo, are left unchanged.
      return;
    }

    XsdAppinfo appinfo = annotation.getAppinfo( SOURCE_TEXT_ID );
    if( appinfo == null ) {
      return;
    }

    String hex = appinfo.getText();
    // An id that is missing from the map gives null, and that null is still written to the
    // documentation.
    String text = (String)textMap.get( hex );

    putTextToAnnotation( annotation, text );
  }

  public static void addToMap( XsdNode node, Map textMap ) {
    TextInSchema tis = extractFromXsd( node );
    if( tis.guid == null ) {
      return;
    }
    // A later node with the same GUID replaces the earlier text in the map.
    textMap.put( tis.guid.toHexString(), tis.text );
  }

  private static void putTextToAnnotation( XsdAnnotation annotation, String text ) {
    Iterator docus = annotation.getDocumentations().iterator();
    XsdDocumentation documentation;
    // Only the first documentation is overwritten. Any further documentations stay, so a later
    // extractFromXsd would join them again.
    if( docus.hasNext() ) {
      documentation = (XsdDocumentation)docus.next();
    }
    else {
      documentation = new XsdDocumentation();
      annotation.addDocumentation( documentation );
    }

    // set text on the first documentation
    documentation.setText( text );
    // Clears the language, since the written text is not tied to one.
    documentation.setLanguage( null );
  }

}
