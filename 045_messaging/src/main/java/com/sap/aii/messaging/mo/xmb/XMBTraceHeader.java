package com.sap.aii.messaging.mo.xmb;

import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.messaging.mo.Item;
import com.sap.aii.messaging.util.StreamXMLScanner;
import com.sap.aii.messaging.util.StreamXMLWriter;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * header in converted XMB message
 */
public class XMBTraceHeader implements Item
{
  /**
   * version of sap:TraceHeader implemented, "1.0"
   */
  public static final String VERSION = "1.0";

  /**
   * version identifier
   */
  private static final String VERSION_ID =
    "$Id: //tc/xi/NW04S_19_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/mo/xmb/XMBTraceHeader.java#1 $";
  /**
   * trace facility
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * corresponds to sap:TraceHeader/@id attribute
   */
  private String idAttribute;

  /**
   * content of TraceHeader
   */
  private transient ByteArrayOutputStream traceContent =
    new ByteArrayOutputStream();

  /**
   * corresponds to soap:Header/sap:TraceHeader/@mustUnderstand
   */
  private boolean mustUnderstand;

  /**
   * corresponds to soap:Header/sap:TraceHeader/@actor
   */
  private String actor;

  /**
   * namespace URI
   * identifier : "http://sap.com/xi/XI/Message/30"
   */
  public static final String NSURI = "http://sap.com/xi/XI/Message/30";

  /**
   * local part
   * identifier : "TraceHeader"
   */
  public static final String LCNAME = "TraceHeader";

  /**
   * SOAP namespace URI
   * identifier : "http://schemas.xmlsoap.org/soap/envelope/"
   */
  public static final String SOAP_NSURI =
    "http://schemas.xmlsoap.org/soap/envelope/";

  /**
   * XMLNS namespace URI
   * identifier : "http://www.w3.org/2000/xmlns/"
   */
  private static final String XMLNS_NSURI =
    "http://www.w3.org/2000/xmlns/";


  /**
   * get sap:TraceHeader/@id attribute
   * @return sap:TraceHeader/@id attribute
   */
  public String getIdAttribute()
  {
    return this.idAttribute;
  }


  /**
   * set sap:TraceHeader/@id attribute
   * @params idAttribute sap:TraceHeader/@id attribute
   */
  public void setIdAttribute( String idAttribute )
  {
    this.idAttribute = idAttribute;
  }


  /**
   * get content of header
   * @return content of header
   */
  public String getText()
  {
    // The bytes are decoded with the platform default charset, the same one addText uses.
    return this.traceContent.toString();
  }


  /**
   * adds text to content
   * @params text text to be added
   */
  public void addText( String text )
  {
    final String SIGNATURE = "addText(String)";
    try {
      // The text is encoded with the platform default charset. getText decodes with the same
      // default, so text round-trips only within one platform encoding.
      this.traceContent.write( text.getBytes() );
    } catch( IOException e ) {
      TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, "Caught an IOException: " + e.getMessage() );
    }
  }


  /**
   * clears content
   */
  public void clearText()
  {
    // This empties the content but keeps the id, actor and mustUnderstand values.
    this.traceContent.reset();
  }


  /**
   * parses message header from xml data
   * @params scanner xml scanner
   * @throws XMLScanException scanner in error state
   */
  public void unmarshal( XMLScanner scanner ) throws XMLScanException
  {
    final String SIGNATURE = "unmarshal(XMLScanner)";

    if( !scanner.atStartElement( NSURI, LCNAME ) )
      throw new XMLScanException( "scanner not at start element" );

    XMLScanner.AttributeSet attrs;
    StreamXMLWriter writer = StreamXMLWriter.createInstance();

    try {
      // Resetting first makes a repeated unmarshal replace the earlier content instead of
      // appending to it.
      this.traceContent.reset();
      writer.open( this.traceContent );

      attrs = scanner.getAttributes();
      for( int i = 0; i < attrs.size(); ++i ) {
        String nsuri = attrs.getNSURI( i );
        String lcname = attrs.getLCName( i );
        String value = attrs.getValue( i );

        // Unprefixed attributes carry the empty namespace URI. Attributes in any namespace other
        // than this empty one or SOAP are ignored.
        if( nsuri.equals( "" ) ) {
          if( lcname.equals( "version" ) ) {
            if( !VERSION.equals( value ) )
              throw new XMLScanException("Wrong version sap:ErrorHeader/@version");
          } else if( lcname.equals( "id" ) )
            this.idAttribute = value;
        } else if( nsuri.equals( SOAP_NSURI ) ) {
          if( lcname.equals( "mustUnderstand" ) )
            this.mustUnderstand = value.equals( "1" );
          else if( lcname.equals( "actor" ) )
            this.actor = value;
        }
      }

      scanner.next();
      // Depth 1 stands for the TraceHeader element itself. Its own end tag ends the loop without
      // being written, so traceContent receives only the child markup and text, never the
      // enclosing element.
      int depth = 1;
      while( depth > 0 ) {
        int state = scanner.state();
        switch( state )
        {
        case 1: // start element
          ++depth;

          writer.startElement( scanner.getQName() );

          attrs = scanner.getAttributes();
          for( int i = 0; i < attrs.size(); ++i )
            writer.attribute( attrs.getQName( i ), attrs.getValue( i ) );

          scanner.next();
          break;

        case 3: // character data
          writer.characters( scanner.getValue() );

          scanner.next();
          break;

        case 2: // end element
          // An end tag is written only while depth stays positive. This skips the closing tag of
          // the outer element whose opening tag was never copied.
          if( --depth > 0 )
            writer.endElement( scanner.getQName() );

          scanner.next();
          break;

        default:
          // Any scanner state other than start element, end element or character data stops the
          // copy.
          throw new XMLScanException( "scanner in unexpected state: "
                                        + state );
        }
      }
      writer.flush();

    } catch( IOException e ) {
      TRACE.catching( SIGNATURE, e );
      TRACE.errorT( SIGNATURE, "Caught an IOException: " + e.getMessage() );
    } finally {
      try {
        writer.close();
      } catch( IOException e ) {
        TRACE.catching( SIGNATURE, e );
        TRACE.errorT( SIGNATURE, "Caught an IOException: " + e.getMessage() );
      }
    }
  }


  /**
   * writes message header to xml data
   * @params writer xml writer
   * @throws IOException writer in error state or content not well-formed
   */
  public void marshal( XMLWriter writer ) throws IOException
  {
    final String SIGNATURE = "marshal(XMLWriter)";

    String soapnspf =
      writer.mapNamespaceURIToPrefix( SOAP_NSURI );

    boolean soapnsdecl = false;

    // A null prefix means the SOAP namespace is not yet bound on the writer. A prefix is then
    // chosen here and declared on this element.
    if( soapnspf == null ) {
      soapnspf = "SOAP";
      soapnsdecl = true;
    }

    // An empty prefix means the namespace is the default one, so names get no colon, for example
    // "mustUnderstand" instead of "SOAP:mustUnderstand".
    String soappf = soapnspf.length() > 0 ? soapnspf + ":" : soapnspf;

    String sapnspf = writer.mapNamespaceURIToPrefix( NSURI );

    boolean sapnsdecl = false;

    // The same rule applies to the header namespace, which is bound to "sap" when the writer has
    // no prefix for it.
    if( sapnspf == null ) {
      sapnspf = "sap";
      sapnsdecl = true;
    }

    String sappf = sapnspf.length() > 0 ? sapnspf + ":" : sapnspf;

    writer.startElement( sappf + this.LCNAME );

    if( soapnsdecl )
      writer.attribute( (soapnspf.length() > 0 ? "xmlns:" + soapnspf : "xmlns"),
                        SOAP_NSURI );
    if( sapnsdecl )
      writer.attribute( (sapnspf.length() > 0 ? "xmlns:" + sapnspf : "xmlns"),
                        NSURI );

    // The version is always written as the fixed constant, matching the check unmarshal applies on
    // input.
    writer.attribute( "version",
                      this.VERSION );
    if( this.mustUnderstand )
      writer.attribute( soappf + "mustUnderstand", "1" );
    if( this.actor != null )
      writer.attribute( soappf + "actor", this.actor );
    // The id is written unprefixed, the same way unmarshal reads it from the empty namespace.
    if( this.idAttribute != null )
      writer.attribute( "id",
                        this.idAttribute );

    StreamXMLScanner scanner =
      StreamXMLScanner.createInstance();
    ByteArrayOutputStream ostream = new ByteArrayOutputStream();
    // The stored content holds only the children of the header, which may be several sibling
    // elements or bare text with no single root. Wrapping it in a dummy element gives the scanner
    // one well-formed document to read.
    ostream.write( "<x>".getBytes() );
    this.traceContent.writeTo( ostream );
    ostream.write( "</x>".getBytes() );
    ostream.flush();

    ByteArrayInputStream istream =
      new ByteArrayInputStream( ostream.toByteArray() );

    try {
      scanner.open( istream );
      // move past the <x> wrapper to the stored content
      scanner.next();
      // The second step leaves the scanner on the first item inside the wrapper, where the copy
      // loop expects to start.
      scanner.next();

      XMLScanner.AttributeSet attrs;
      // Depth 1 stands for the open wrapper. Its closing tag brings depth to 0, ends the loop and
      // is never written, so only the inner content reaches the writer.
      int depth = 1;
      while( depth > 0 ) {
        int state = scanner.state();
        switch( state )
        {
        case 1: // start element
          ++depth;

          writer.startElement( scanner.getQName() );

          attrs = scanner.getAttributes();
          for( int i = 0; i < attrs.size(); ++i )
            writer.attribute( attrs.getQName( i ), attrs.getValue( i ) );

          scanner.next();
          break;

        case 3: // character data
          writer.characters( scanner.getValue() );

          scanner.next();
          break;

        case 2: // end element
          if( --depth > 0 )
            writer.endElement( scanner.getQName() );

          scanner.next();
          break;

        default:
          throw new XMLScanException( "scanner in unexpected state: "
                                        + state );
        }
      }

    } catch( XMLScanException e ) {
      // Scan errors are rethrown as IOException, so marshal callers see a single exception type.
      throw new IOException( e.getMessage() );
    } finally {
      try {
        // Close failures are only logged, so they do not hide an exception already thrown from the
        // copy loop.
        scanner.close();
      } catch( XMLScanException e ) {
        TRACE.catching( SIGNATURE, e );
        TRACE.errorT( SIGNATURE, "Caught an IOException: " + e.getMessage() );
      }
    }

    // The header element is closed only after the whole stored content has been copied inside it.
    writer.endElement( sappf + this.LCNAME );
  }


  /**
   * get namespace URI
   * identifier : "http://sap.com/xi/XI/Message/30"
   * @return namespace URI
   */
  public String getNamespaceURI()
  {
    return NSURI;
  }


  /**
   * set namespace URI
   * identifier : "http://sap.com/xi/XI/Message/30"
   * @params nsuri namespace URI
   */
  public void setNamespaceURI( String nsuri )
  {
  }


  /**
   * get local name
   * identifier : "TraceHeader"
   * @return local name
   */
  public String getLocalName()
  {
    return LCNAME;
  }


  /**
   * set local name
   * identifier : "TraceHeader"
   * @params lcname local name
   */
  public void setLocalName( String lcname )
  {
  }


  /**
   * get boolean value of sap:TraceHeader/@mustUnderstand attribute
   * @return boolean value of sap:TraceHeader/@mustUnderstand attribute
   */
  public boolean getMustUnderstand()
  {
    return this.mustUnderstand;
  }


  /**
   * set boolean value of sap:TraceHeader/@mustUnderstand attribute
   * @params mustUnderstand boolean value of sap:TraceHeader/@mustUnderstand attribute
   */
  public void setMustUnderstand( boolean mustUnderstand )
  {
    this.mustUnderstand = mustUnderstand;
  }


  /**
   * get character data of sap:TraceHeader/@actor attribute
   * @return character data of sap:TraceHeader/@actor attribute
   */
  public String getActor()
  {
    return this.actor;
  }


  /**
   * set character data of sap:TraceHeader/@actor attribute
   * @params actor character data of sap:TraceHeader/@actor attribute
   */
  public void setActor( String actor )
  {
    this.actor = actor;
  }


  /**
   * serializes message header
   * @params out output stream to write to
   * @throws IOException output stream in error state
   */
  private synchronized void writeObject( ObjectOutputStream out )
    throws java.io.IOException
  {
    out.defaultWriteObject();
    // traceContent is transient, so its bytes are written here by hand after the default fields.
    // readObject must read them back in the same order.
    out.writeObject( this.traceContent.toByteArray() );
  }


  /**
   * deserializes message header
   * @params in intput stream to read from
   * @throws IOException input stream in error state
   * @throws ClassNotFoundException a Serializable class is missing in the
   *                                classpath
   */
  private synchronized void readObject( ObjectInputStream in )
    throws java.io.IOException, java.lang.ClassNotFoundException
  {
    in.defaultReadObject();
    byte[] traceContentValue = (byte[])in.readObject();
    // Default deserialization leaves the transient stream null, so a new one is built before the
    // saved bytes are copied in.
    this.traceContent = new ByteArrayOutputStream();
    this.traceContent.write( traceContentValue, 0, traceContentValue.length );
  }
}
