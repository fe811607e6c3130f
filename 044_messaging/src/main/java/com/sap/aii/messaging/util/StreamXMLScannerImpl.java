/*
 * Parses a whole XML input up front with a namespace-aware SAX parser and then serves the recorded
 * events one at a time as a pull-style cursor. open builds a parser from one shared factory, lets
 * EventHandler write every event into the EventQueue as a flat run of objects, then calls
 * updateState. updateState reads the next record into the current-value fields and the namespace
 * context. next and the at/take methods move the cursor through states 0 (initialized), 1 (start
 * element), 2 (end element), 3 (characters) and 4 (terminated). The record layout written by
 * EventHandler must match, item for item, what updateState reads back.
 */
package com.sap.aii.messaging.util;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

//==============================================================================
class StreamXMLScannerImpl extends StreamXMLScanner
{
	//-----------------------------------------------------------------------------
	// Interface-Implementierung
	//-----------------------------------------------------------------------------
  
	EventQueue queue = new EventQueue(INIT_QUEUE_SIZE);
  /**
   * Identifier handed to the Trace instance; it is not parsed anywhere in this class.
   */
  private static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_sdk/_xi/java/com/sap/aii/messaging/util/StreamXMLScannerImpl.java#2 $";
  private static final Trace TRACE = new Trace(VERSION_ID);  
  /**
   * Stays -1 until open consumes the first record; the other values are the event codes written by
   * EventHandler.
   */
  private int state = -1;
  private String cNSURI;
  private String cLCName;
  private String cQName;
  private String cValue;
  /**
   * One object is reused and cleared on every event, so a reference returned by getAttributes
   * changes its content as the scanner advances.
   */
  private XMLAttributeSetImpl cAttributes = new XMLAttributeSetImpl(); 
  
  /**
   * Holds the bindings from xmlns attributes in scope at the current position; it goes down one
   * level on each start element and up one level on each end element.
   */
  private XMLNamespaceContext nscontext = new XMLNamespaceContext();
  
  //----------------------------------------------------------------------------
  // Hidden Part
  //----------------------------------------------------------------------------

  private static SAXParserFactory saxfactory;
  
  /**
   * Only the initial capacity of the backing list, which grows as the document needs it.
   */
  private static final int INIT_QUEUE_SIZE = 1024;          
  private static final String NO_VALUE_STRING = "";
  private static final String C_WILDCHAR = "*";
  
  /**
   * These codes must equal M_ATTRIBUTE and M_NO_ATTRIBUTE, which frame each attribute record and
   * end the attribute list of a start element.
   */
  private static final int ISTATE_ATTRIBUTE = 10;
  private static final int ISTATE_NO_ATTRIBUTE = 11;
  
  /**
   * Set to true; namespace-prefixes makes the parser report xmlns declarations as attributes,
   * which updateState turns into namespace bindings.
   */
  private static final String [] SECURE_FACTORY_FEATURES_POSITIVE =
    { 
    "http://xml.org/sax/features/namespace-prefixes",
    "http://javax.xml.XMLConstants/feature/secure-processing",
    };
  /**
   * Set to false so the parser does not fetch external entities or an external DTD.
   */
  private static final String [] SECURE_FACTORY_FEATURES_NEGATIVE =
    { "http://xml.org/sax/features/external-general-entities",
      "http://xml.org/sax/features/external-parameter-entities",
      "http://apache.org/xml/features/nonvalidating/load-external-dtd",
    };
  
  
  //----------------------------------------------------------------------------
  // Construction 
  //----------------------------------------------------------------------------
  
  StreamXMLScannerImpl()
  {
    final String SIGNATURE = "<init>";
    // The factory is created by the first construction and then shared by every instance; later
    // constructions skip this block.
    if( saxfactory == null )
    {
      synchronized( StreamXMLScannerImpl.class )
      {
        // the factory is created with the class loader of this class
        ClassLoader cl_this = Thread.currentThread().getContextClassLoader();
        // The class loader of this class becomes the context loader while newInstance looks up the
        // parser provider; the finally block puts the caller's loader back.
        ClassLoader cl_new = getClass().getClassLoader();
        try
        {
          Thread.currentThread().setContextClassLoader(cl_new);
          try
          {
            saxfactory = SAXParserFactory.newInstance();
            saxfactory.setNamespaceAware(true);
            saxfactory.setValidating(false);
          }
          catch( Exception ex )
          {
            TRACE.traceThrowable(500, "SAXParserFactory could not be properly created.", ex);
          }
          // Each feature is set on its own, so one the parser does not support is only traced and
          // the rest are still applied; OutOfMemoryError and ThreadDeath are rethrown, not traced.
          for( int i = 0; i < SECURE_FACTORY_FEATURES_POSITIVE.length; i++ )
          {
            try
            {
              saxfactory.setFeature(SECURE_FACTORY_FEATURES_POSITIVE[i], true);
            }
            catch( OutOfMemoryError e )
            {
              throw e;
            }
            catch( ThreadDeath e )
            {
              throw e;
            }
            catch( Throwable e )
            {
              TRACE.infoT(SIGNATURE, "Feature " + SECURE_FACTORY_FEATURES_POSITIVE[i] + " could not be set!");
            }
          }
          for( int i = 0; i < SECURE_FACTORY_FEATURES_NEGATIVE.length; i++ )
          {
            try
            {
              saxfactory.setFeature(SECURE_FACTORY_FEATURES_NEGATIVE[i], false);
            }
            catch( OutOfMemoryError e )
            {
              throw e;
            }
            catch( ThreadDeath e )
            {
              throw e;
            }
            catch( Throwable e )
            {
              TRACE.infoT(SIGNATURE, "Feature " + SECURE_FACTORY_FEATURES_NEGATIVE[i] + " could not be set!");
            }
          }
        }
        finally
        {
          Thread.currentThread().setContextClassLoader(cl_this);
        }
      }
    }
  }
  //----------------------------------------------------------------------------
  // Servicing 
  //----------------------------------------------------------------------------
  
  public void open( InputStream in )
    throws XMLScanException
  {
    final String SIGNATURE = "open()";
    try
    {
      // Clears the values left from any earlier document before this one is parsed.
      resetCache();
      SAXParser parser;
      // A factory is not guaranteed to be thread-safe, so parser creation is serialized on the
      // shared instance.
      synchronized( saxfactory )
      {
        parser = saxfactory.newSAXParser();
      }
      // the whole document is parsed into the event queue
      queue.reset();
      EventHandler handler = new EventHandler(queue);
      // Blocks until the whole input is read, so the full event record is held in memory before
      // the first event is served.
      parser.parse(in, handler);
      nscontext.clear();
      // Consumes the code from startDocument, so a successful open leaves the scanner in state 0
      // with empty values.
      updateState();
    }
    catch( Exception e )
    {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception: {0}", new Object[]{e});
      // Any parser or queue failure surfaces to the caller as an XMLScanException that carries the
      // cause.
      throw new XMLScanException("Can't parse the document", e);
    }
  }
  public void close()
    throws XMLScanException
  {
    // Only changes the state; the queue keeps its records, and next does nothing from state 4.
    state = 4; // terminated
  }
  public int state()
    throws XMLScanException
  {
    return state;
  }
  public void next()
    throws XMLScanException
  {
    final String SIGNATURE = "next()";
    try
    {
      // Only states 0 to 3 advance; before open (-1) and after termination (4) a call does
      // nothing.
      switch( state )
      {
      case 0: // initialized
      case 1: // start element
      case 2: // end element
      case 3: // characters
        updateState();
        break;
      default:
        break;
      }
    }
    catch( Exception e )
    {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an Exception: {0}", new Object[]{e});
      throw new XMLScanException("unable to update the state", e);
    }
  }
	public String mapNamespacePrefixToURI( String prefix )
  { 
	  return nscontext.mapPrefixToURI(prefix);
  }

  public String mapNamespaceURIToPrefix( String uri )
  { 
    return nscontext.mapURIToPrefix(uri);
  }
	public Enumeration getNamespacePrefixes()
  {
    return nscontext.getPrefixes();
  }
  
  /**
   * Empty strings rather than null let the name comparisons in the at methods run without a null
   * check.
   */
  private void resetCache()
  {
    cNSURI = NO_VALUE_STRING;
    cLCName = NO_VALUE_STRING;
    cQName = NO_VALUE_STRING;
    cValue = NO_VALUE_STRING;
    cAttributes.clear();
  }
  
  // takes the next event from the queue and fills the current values
  private void updateState() throws Exception
  {
    final String SIGNATURE = "updateState()";
    try
    {
      // Each record starts with its Integer code. For <a x='1'/> without namespaces the queue is
      // 0, 1, "", "a", "a", 10, "", "x", "x", "1", 11, 2, "", "a", "a", 4.
      state = ((Integer)queue.dequeue()).intValue();
      switch( state )
      {
      case 0: // initialized
      case 4: // terminated
        resetCache();
        break;
      case 1: // start element
        // The new level is opened before the attributes are read, so xmlns bindings land in the
        // scope of this element.
        nscontext.down();
        cNSURI = (String)queue.dequeue();
        cLCName = (String)queue.dequeue();
        cQName = (String)queue.dequeue();
        cValue = NO_VALUE_STRING;
        cAttributes.clear();
        while( true )
        {
          // Reads attribute records until the code 11 that EventHandler writes after the last one.
          int istate = ((Integer)queue.dequeue()).intValue();
          if( istate != ISTATE_ATTRIBUTE )
            break;
          String icnsuri = (String)queue.dequeue();
          String iclcname = (String)queue.dequeue();
          String icqname = (String)queue.dequeue();
          String icvalue = (String)queue.dequeue();
          cAttributes.add(icnsuri, iclcname, icqname, icvalue);
          // EventHandler marks xmlns declarations with this URI. The local name is the declared
          // prefix, and it is "" for a default declaration.
          if( icnsuri.equals("http://www.w3.org/2000/xmlns/") )
            nscontext.setBinding(iclcname, icvalue);
        }
        break;
      case 2: // end element
        cNSURI = (String)queue.dequeue();
        cLCName = (String)queue.dequeue();
        cQName = (String)queue.dequeue();
        cValue = NO_VALUE_STRING;
        cAttributes.clear();
        // Runs after the names are read, so the end element's fields are filled before the
        // bindings of the closed element are dropped.
        nscontext.up();
        break;
      case 3: // characters
        cNSURI = NO_VALUE_STRING;
        cLCName = NO_VALUE_STRING;
        cQName = NO_VALUE_STRING;
        cValue = (String)queue.dequeue();
        cAttributes.clear();
        break;
      default:
        break;
      }
    }
    catch( Exception e )
    {
      TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK,
          "Excetption {0} at state {1} with current values {2} {3} {4}",
          new Object[]{e, new Integer(state), cNSURI, cLCName, cValue});
      TRACE.catching(SIGNATURE, e);
      // Rethrown after tracing so that next and open can wrap it in an XMLScanException.
      throw e;
    }
  }
  
  //----------------------------------------------------------------------------
  // Properties
  //----------------------------------------------------------------------------
	public String getNSURI()
  {
    return cNSURI;
  }
  public String getLCName()
  {
    return cLCName;
  }
  public String getQName()
  {
    return cQName;
  }
  public String getValue()
  {
    return cValue;
  }
  public AttributeSet getAttributes()
  {
    return cAttributes;
  }
  
  //----------------------------------------------------------------------------
  // Syntactic Methods
  //----------------------------------------------------------------------------
  
  public boolean atStartElement( String nsuri, String lcname )
  {
    final String SIGNATURE = "atStartElement(String, String)";
    // A whitespace-only text event is skipped before the check. One step is enough because
    // EventHandler never records two text events in a row.
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
    }
	  // "*" matches any value; atStartElement("*", "a") is true for <a/> and for <p:a
	  // xmlns:p='urn:p'/>.
	  return state == 1
        && (C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri))
        && (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname));
  }
  public boolean atStartElement()
  {
    final String SIGNATURE = "atStartElement()";
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
    }
	  return state == 1;  
  }
  /**
   * The event is consumed only on a match; an exception from next is traced, not thrown, and true
   * is still returned.
   */
  public boolean takeStartElement( String nsuri, String lcname )
  {
    final String SIGNATURE = "atStartElement()";
	  if(atStartElement(nsuri, lcname)) {
		  try
		  {
		    next();
		  }
		  catch( XMLScanException e )
		  {
		    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
		  }
		  return true;
	  }
	return false;  
  }
  public boolean takeStartElement()
  {
    final String SIGNATURE = "takeStartElement()";
	  if (atStartElement()) {
		  try
		  {
		    next();
		  }
		  catch( XMLScanException e )
		  {
		    TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
		  }
		  return true;
	  }
	return false;  
  }
  
  public boolean atEndElement( String nsuri, String lcname )
  {
    final String SIGNATURE = "atEndElement(String, String)";
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
    }
	  return state == 2
        && (C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri))
        && (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname));
  }
  public boolean atEndElement()
  {
    final String SIGNATURE = "atEndElement()";
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
    }
	  return state == 2;
  }
    public boolean takeEndElement( String nsuri, String lcname )
  {
    final String SIGNATURE = "takeEndElement(String, String)";
    if( atEndElement(nsuri, lcname) )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
      return true;
    }
	  return false;
  }
  public boolean takeEndElement()
  {
    final String SIGNATURE = "takeEndElement()";
    if( atEndElement() )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
      return true;
    }
	  return false;
  }
  
  /**
   * Unlike the element checks, this does not skip whitespace-only text, so such text can be seen
   * and taken here.
   */
  public boolean atCharacters()
  {
	  return state == 3;
  }
    public boolean takeCharacters()
  {
    final String SIGNATURE = "takeCharacters()";
    if( atCharacters() )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, PublicCategories.XI_SDK, "Caught an XMLScanException: {0}", new Object[]{e});
      }
      return true;
    }
	  return false;
  }
  
  //----------------------------------------------------------------------------
  // Helpers
  //----------------------------------------------------------------------------

  private boolean isWhitespace(String v)
  {
    // Only space, tab, carriage return and line feed count; an empty string counts as whitespace.
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      if (c != ' ' && c != '\t' && c != '\r' && c != '\n')
        return false;
    }
    return true;
  }

  //----------------------------------------------------------------------------
  // Inner Classes
  //----------------------------------------------------------------------------

  /**
   * records the SAX events of the parsed document into the event queue.
   */
  static class EventHandler extends DefaultHandler
  {
    private EventQueue queue;
    /**
     * Gathers text across successive characters and ignorableWhitespace callbacks; it is written
     * out as one text record at the next start element, end element or document end.
     */
    private StringBuffer charbuf = new StringBuffer();
    /**
     * Boxed codes are queued; updateState reads them back with intValue, so the numbers must match
     * the states it switches on.
     */
    public static final Object M_INITIALIZED = new Integer(0);
    public static final Object M_START_ELEMENT = new Integer(1);
    public static final Object M_END_ELEMENT = new Integer(2);
    public static final Object M_CHARACTERS = new Integer(3);
    public static final Object M_TERMINATED = new Integer(4);
    public static final Object M_ATTRIBUTE = new Integer(10);
    public static final Object M_NO_ATTRIBUTE = new Integer(11);

    public EventHandler( EventQueue queue )
    {
      this.queue = queue;
    }

    public void characters( char[] ch, int start, int length )
    {
      charbuf.append(ch, start, length);
    }

    public void endDocument()
    {
      if( charbuf.length() > 0 )
      {
        queue.enqueue(M_CHARACTERS);
        queue.enqueue(charbuf.toString());
        charbuf.setLength(0);
      }
      queue.enqueue(M_TERMINATED);
    }

    public void endElement( String namespaceURI, String localName, String qName )
    {
      if( charbuf.length() > 0 )
      {
        queue.enqueue(M_CHARACTERS);
        queue.enqueue(charbuf.toString());
        charbuf.setLength(0);
      }
      queue.enqueue(M_END_ELEMENT);
      queue.enqueue(namespaceURI);
      queue.enqueue(localName);
      queue.enqueue(qName);
    }

    public void ignorableWhitespace( char[] ch, int start, int length )
    {
      charbuf.append(ch, start, length);
    }

    public void startDocument()
    {
      queue.enqueue(M_INITIALIZED);
    }

    public void startElement( String namespaceURI, String localName, String qName, Attributes attrs )
    {
      if( charbuf.length() > 0 )
      {
        queue.enqueue(M_CHARACTERS);
        queue.enqueue(charbuf.toString());
        charbuf.setLength(0);
      }
      queue.enqueue(M_START_ELEMENT);
      queue.enqueue(namespaceURI);
      queue.enqueue(localName);
      queue.enqueue(qName);
      for( int i = 0; i < attrs.getLength(); i++ )
      {
        queue.enqueue(M_ATTRIBUTE);
        String aqname = attrs.getQName(i);
        String alcname;
        String ansname;
        // Declarations reported through namespace-prefixes are given the xmlns URI. The local name
        // is taken after the colon, so xmlns:p yields "p" and a plain xmlns yields "".
        if( aqname.startsWith("xmlns") )
        {
          // namespace declarations are reported in the xmlns namespace
          int lp = aqname.indexOf(':');
          alcname = lp < 0 ? "" : aqname.substring(lp + 1);
          ansname = "http://www.w3.org/2000/xmlns/";
        }
        else
        {
          alcname = attrs.getLocalName(i);
          ansname = attrs.getURI(i);
        }
        queue.enqueue(ansname);
        queue.enqueue(alcname);
        queue.enqueue(aqname);
        queue.enqueue(attrs.getValue(i));
      }
      // Ends the attribute list even when the element has no attributes, so updateState always
      // meets a terminator.
      queue.enqueue(M_NO_ATTRIBUTE);
    }

    public InputSource resolveEntity( String publicId, String systemId )
    {
      final String SIGNATURE = "resolveEntity(String, String)";
      StreamXMLScannerImpl.TRACE.errorT(SIGNATURE, "XML Doctype definitions are not allowed! Removing.");
      // Every external entity resolves to an empty stream, so its content is never read; each
      // request is traced as an error.
      return new InputSource(new ByteArrayInputStream(new byte[0]));
    }
  }

  /**
   * holds the recorded parser events, which are read in order.
   */
  static class EventQueue
  {
    /**
     * Items stay in the list after dequeue and only the read index moves; memory is released by
     * reset.
     */
    private ArrayList list;
    private int index;
    public EventQueue( int size)
    {
    	list = new ArrayList(size);
    	index = 0;
    }

    public void reset()
    {
      list.clear();
      index = 0;
    }
    
    public void enqueue( Object obj )
    {
      list.add(obj);
    }
    
    public Object dequeue()
    {
      // Returns null once every item has been read.
      if( index >= list.size() )
        return null;
      return list.get(index++);
    }
    
    /**
     * Returns the next item without moving the read index.
     */
    public Object peek()
    {
      if( index >= list.size() )
        return null;
      return list.get(index);
    }
  };

} // class
//==============================================================================
