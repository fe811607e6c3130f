package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.utilxi.xml.hardener.SAXFeatures;
import com.sap.aii.utilxi.xml.hardener.XMLFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.xml.parsers.SAXParser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implementation of class {@link com.sap.aii.af.sdk.xi.util.StreamXMLScanner}.
 */
class StreamXMLScannerImpl extends StreamXMLScanner
{
  /**
   * Object ID.
   */
  final private static String VERSION_ID = 
    "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/StreamXMLScannerImpl.java#1 $";



  /**
   * Trace.
   */
  final private static Trace TRACE = new Trace(VERSION_ID);



  /**
   * Last state event returned by {@link #state()}.
   */
  private int state = -1;



  /**
   * For the current record, the namespace URI of the name of the element.
   */
  private String cNSURI;



  /**
   * For the current record, the local name of the name of the element.        
   */
  private String cLCName;



  /**
   * For the current record, the qualified name of the name of the element.           
   */
  private String cQName;



  /**
   * For the current record, the value of the element's character data.
   */
  private String cValue;


  /**
   * For the current record, the element's set of attributes.
   */
  private XMLAttributeSetImpl cAttributes = new XMLAttributeSetImpl();



  /**
   * Mapper for namespace prefixes to URIs for the current element.
   */
  private XMLNamespaceContext nscontext = new XMLNamespaceContext();
    
          
    
  /**
   * Implementation of an XML record as a queue.
   */
  static class EventQueue
  {
    /**
     * Internal ArrayList.
     */
    private ArrayList list;
   
   
    
    /**
     * Current queue index.
     */
    private int index;
        
    
  
    /**
     * Constructor.
     * @param size Initial queue size
     */
    public EventQueue(int size)
    {
      // The list only grows until reset(); dequeue moves an index instead of removing, so a parsed
      // document stays in memory until the next open().
      list = new ArrayList(size);
      index = 0;
    }
    
    
    
    /**
     * Reset queue.
     */
    public void reset()
    {
      // Clearing both list and index is what lets one queue be reused across open() calls;
      // resetting only the index would replay the previous document.
      list.clear();
      index = 0;
    }
    
    
    
    /**
     * Enqueue an element.
     * @param obj Element to be enqueued
     */
    public void enqueue(Object obj)
    {
      list.add(obj);
    }
    
    
    
    /**
     * Dequeue the next element. 
     * @return Dequeued element, or <em>null</em> if the queue is exhausted
     */
    public Object dequeue()
    {
      // Returning null at the end rather than throwing means a reader that casts the result to
      // Integer fails with a NullPointerException, which updateState() reports and rethrows.
      if( index >= list.size() )
        return null;
      
      // Post-increment: the returned element is the one at the old index, and the next call sees
      // the following one.
      return list.get(index++);
    }
    
    
    
    /**
     * Examine the next element. 
     * @return Next element, or <em>null</em> if the queue is exhausted
     */
    public Object peek()
    {
      if( index >= list.size() )
        return null;
      
      // Unlike dequeue(), the index is left unchanged, so repeated peeks return the same element.
      return list.get(index);
    }
  }
  
  
  
  /**
   * Custom event handler class implementation. 
   */
  static class EventHandler extends DefaultHandler
  {
    /**
     * Queue receiving the parser events.
     */
    private EventQueue queue;
    
    
    
    /**
     * Reused string buffer to assemble single character fragments. 
     */
    private StringBuffer charbuf = new StringBuffer();
    
    
    
    /**
     * ID for "initialized" state.
     */
    public final static Object M_INITIALIZED = new Integer(0);
    
    
    
    /**
     * ID for "start element" state.
     */
    public final static Object M_START_ELEMENT = new Integer(1);
    
    
    
    /**
     * ID for "end element" state.
     */
    public final static Object M_END_ELEMENT = new Integer(2);
    
    
    
    /**
     * ID for "characters" state.
     */
    public final static Object M_CHARACTERS = new Integer(3);
    
    
    
    /**
     * ID for "terminated" state.
     */
    public final static Object M_TERMINATED = new Integer(4);
    
    
    
    /**
     * ID for "attribute" state.
     */
    public final static Object M_ATTRIBUTE = new Integer(10);
    
    
    
    /**
     * ID for "no attribute" state.
     */
    public final static Object M_NO_ATTRIBUTE = new Integer(11);      
        

    
    /**
     * Constructor.
     * @param queue Document record queue to fill
     */
    public EventHandler(EventQueue queue)
    {
      // The handler fills this queue during parsing; the scanner reads it afterwards, so the
      // record layout written here must match the reads in updateState().
      this.queue = queue;
    }
    
    
    
    // Resolve external entity: replaced by an empty document
    public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
    	// Any external entity or external DTD is replaced by an empty stream, so parsing goes on
    	// without loading anything from outside the document.
    	final String SIGNATURE = "resolveEntity(String, String)";
    	TRACE.errorT(SIGNATURE, "XML Doctype definitions are not allowed! Removing.");
    	return new InputSource(new ByteArrayInputStream(new byte[0]));
    }

    

    /**
     * Send an event on characters() event.
     */
    public void characters(char[] ch, int start, int length)
    {
      // SAX may split one text run into several calls; they are joined here and emitted as one
      // characters record at the next element boundary or document end.
      charbuf.append(ch, start, length);
    }
        
    
    
    /**
     * Send an event on endDocument() event.
     */
    public void endDocument()
    {
      // Text after the root element's last child is flushed before the terminated marker, so it is
      // not lost.
      if( charbuf.length() > 0 )
      {
        // Record layout: marker, then the text as one String.
        queue.enqueue(M_CHARACTERS);
        queue.enqueue(charbuf.toString());
        charbuf.setLength(0);
      }
      
      queue.enqueue(M_TERMINATED);
    }
        
    
    
    /**
     * Send an event on endElement() event.
     */
    public void endElement(String namespaceURI, String localName, String qName)
    {
      // Pending text must be queued before the end record so records keep document order.
      if( charbuf.length() > 0 )
      {
        queue.enqueue(M_CHARACTERS);
        queue.enqueue(charbuf.toString());
        charbuf.setLength(0);
      }
      
      // Record layout: marker, then namespace URI, local name, qualified name, which updateState()
      // reads in this order.
      queue.enqueue(M_END_ELEMENT);
      queue.enqueue(namespaceURI);          
      queue.enqueue(localName);
      queue.enqueue(qName);
    }
        
    
    
    /**
     * Send an event on ignorableWhitespace() event.
     */
    public void ignorableWhitespace(char[] ch, int start, int length)
    {
      // Ignorable whitespace goes into the same buffer as text, so it also shows up as characters
      // records.
      charbuf.append(ch, start, length);
    }
        
    
    
    /**
     * Send an event on startDocument() event.
     */
    public void startDocument()
    {
      // Queued first, so the initial updateState() in open() reads state 0.
      queue.enqueue(M_INITIALIZED);
    }
        
    
    
    /**
     * Send an event on startElement() event. Namespace declarations are
     * enqueued as attributes in the xmlns namespace.
     */
    public void startElement(
      String namespaceURI,
      String localName,
      String qName,
      Attributes attrs)
    {
      // Pending text is queued before the start record, for example "a<b/>" gives characters "a"
      // and then start b.
      if( charbuf.length() > 0 )
      {
        queue.enqueue(M_CHARACTERS);
        queue.enqueue(charbuf.toString());
        charbuf.setLength(0);
      }
      
      // Record layout: marker, three names, then any number of attribute groups, closed by the
      // no-attribute marker.
      queue.enqueue(M_START_ELEMENT);
      queue.enqueue(namespaceURI);          
      queue.enqueue(localName);
      queue.enqueue(qName);
      
      // Namespace declarations only appear here because the namespace-prefixes feature is turned
      // on for the parser.
      for( int i=0 ; i < attrs.getLength() ; i++ )
      {
        queue.enqueue(M_ATTRIBUTE);     
        
        String alcname;
        String ansname;
        
        // Every qualified name starting with "xmlns" is treated as a declaration, including any
        // other name that happens to start with those letters.
        String aqname = attrs.getQName(i);
        
        if( aqname.startsWith("xmlns") )
        {
          // namespace mapping: "missing" local name is derived from prefix
          int lp = aqname.indexOf(':');
          // "xmlns:p" gives local name "p"; a plain "xmlns" (default namespace) gives "".
          alcname = lp < 0 ?
            "" :
            aqname.substring(lp+1);           
          // Declarations are put in the xmlns namespace, which updateState() checks to record
          // prefix bindings.
          ansname = "http://www.w3.org/2000/xmlns/";
        }
        else
        {
          // "real" attribute: use local name and namespace URI as provided
          alcname = attrs.getLocalName(i);
          // These values come from the parser as they are.
          ansname = attrs.getURI(i);
        }
        
        // Order after each attribute marker is URI, local name, qualified name, value;
        // updateState() reads these four in that order.
        queue.enqueue(ansname);
        queue.enqueue(alcname);
        queue.enqueue(aqname);
        queue.enqueue(attrs.getValue(i));
      }
      
      // Terminates the attribute list, so updateState() knows to stop even when there are no
      // attributes.
      queue.enqueue(M_NO_ATTRIBUTE);
    }
  }
  
  
  
  /**
   * Queue of parser events.
   */
  EventQueue queue = new EventQueue(StreamXMLScannerImpl.INIT_QUEUE_SIZE);
  
  
  
  /**
   * Initial event queue size.
   */
  private final static int INIT_QUEUE_SIZE = 1024;
  


  /**
   * String constant used internally to indicate a non-specified value.
   */
  private final static String NO_VALUE_STRING = "";



  /**
   * String constant used internally to indicate a wildchar value.
   */
  private final static String C_WILDCHAR = "*";
  
      
  
  /**
   * Internal state: scanning through attributes.
   */
  private final static int ISTATE_ATTRIBUTE = 10;
      
  
  /**
   * Turning this feature on makes the parser report xmlns declarations as attributes, which the
   * namespace tracking depends on.
   */
  private static final String SECURE_FACTORY_FEATURE_POSITIVE =  "http://xml.org/sax/features/namespace-prefixes";
  private static final SAXFeatures saxFeatures;
  static { 
   // Built once per class and shared by all scanners; done() ends its setup before any parser is
   // taken.
   saxFeatures = new SAXFeatures(false, true);
   saxFeatures.addPositiveFeature(SECURE_FACTORY_FEATURE_POSITIVE);
   saxFeatures.setXIncludeAware(false);
   saxFeatures.ensureUnique();
   saxFeatures.setResourcesPoolSize(64);
   saxFeatures.done();
  }
    
    
  /**
   * Internal state: no more attributes.
   */
  private final static int ISTATE_NO_ATTRIBUTE = 11;
      
  
  
  /**
   * @see StreamXMLScanner#open(InputStream)                   
   */
  public void open(InputStream in) throws XMLScanException
  {
    final String SIGNATURE = "open()";
    SAXParser parser = null;
    try
    {
      // Clears values left from an earlier document before the new one is parsed.
      resetCache();
      queue.reset();
     
      EventHandler handler = new EventHandler(queue);
      // The whole document is parsed eagerly into the queue here; the scanning methods afterwards
      // only read the queue.
      parser = XMLFactory.getSecuredSAXParser(saxFeatures);
      parser.parse(in, handler);
      // Setting parser to null after disposing keeps the finally block from disposing it a second
      // time.
      XMLFactory.dispose(parser);
      parser = null;
           
      // at this point, a valid XML stream is assumed -- thus we can safely
      // clear current namespace context
      nscontext.clear();
                    
      // Moves to the first record, which is state 0 from startDocument.
      updateState();
    }
    catch( Exception e )
    {
      // Every failure, parse or queue, is wrapped into XMLScanException.
      TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an Exception: {0}", new Object[] {e});
      XMLScanException xmlse = new XMLScanException("Can't parse the document", e);
      throw xmlse;
    }
    finally{
    	// Also runs on failure, so a parser is given back even when parse() throws.
    	XMLFactory.dispose(parser, saxFeatures);
    }
  }
  

  /**
   * @see StreamXMLScanner#close()                
   */
  public void close() throws XMLScanException
  {
    // Moves to the terminated state, so next() no longer advances.
    state = 4;
  }


  
  /**
   * @see StreamXMLScanner#state()              
   */
  public int state() throws XMLScanException
  {
    // -1 before open(), then 0 to 4 by the record markers: 0 init, 1 start, 2 end, 3 characters, 4
    // terminated.
    return state;
  }



  /**
   * @see StreamXMLScanner#next()               
   */
  public void next() throws XMLScanException
  {
    final String SIGNATURE = "next()";
       
    try
    {
	    // advance to the next record, unless terminated
	    switch( state )
	    {
	      // Only non-final states advance; at 4 or -1 next() does nothing, so reading past the end
	      // is never attempted.
	      case 0:
	      case 1:
	      case 2:
	      case 3:
	        updateState();
	        break;
	    }
    }
    catch( Exception e )
    {
      TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an Exception: {0}", new Object[] {e});
      XMLScanException xmlse = new XMLScanException("unable to update the state", e);
      throw xmlse;
    }
  }
  
  
  /**
   * @see StreamXMLScanner#mapNamespacePrefixToURI(String)
   */
  public String mapNamespacePrefixToURI(String prefix)
  {
    return nscontext.mapPrefixToURI(prefix);
  }



  /**
   * @see StreamXMLScanner#mapNamespaceURIToPrefix(String)
   */
  public String mapNamespaceURIToPrefix(String uri)
  {
    return nscontext.mapURIToPrefix(uri);
  }



  /**
   * @see StreamXMLScanner#getNamespacePrefixes
   */
  public Enumeration getNamespacePrefixes()
  {
    return nscontext.getPrefixes();
  }


  /**
   * Reset all cached values of the current record.
   */
  private void resetCache()
  {
    // The empty string is used instead of null so the getters and equals() comparisons never see
    // null.
    cNSURI = NO_VALUE_STRING;
    cLCName = NO_VALUE_STRING;
    cQName = NO_VALUE_STRING;
    cValue = NO_VALUE_STRING;

    cAttributes.clear();
  }



  /**        
   * Internal helper. Get next XML record and update cache.
   * @throws Exception On queue read error
   */
  private void updateState() throws Exception
  {
    // Reads exactly one record and its payload; the number of dequeues per case must match what
    // EventHandler enqueued.
    final String SIGNATURE = "updateState()";
    try
    {
      // first, get state after previous atttributes 
      state = ((Integer)queue.dequeue()).intValue();
      
      // update cache
      switch( state )
      { 
        // reset internal state on init or finished
        case 0:
        // Terminated also clears cached values, so getters return "" after the end.
        case 4:
          resetCache();
          break;
         
        // use given values on start element
        case 1:
          // A new namespace level is opened before this element's declarations are bound, so they
          // apply to it and its children.
          nscontext.down();

          cNSURI = (String)queue.dequeue();
          cLCName = (String)queue.dequeue();          
          cQName = (String)queue.dequeue();
          cValue = NO_VALUE_STRING;
          
          cAttributes.clear();
              
          // loop through attributes; the terminating marker is consumed as well
          while( ((Integer)queue.dequeue()).intValue() == ISTATE_ATTRIBUTE )
          {
            String icnsuri = (String)queue.dequeue();
            String iclcname = (String)queue.dequeue();
            String icqname = (String)queue.dequeue();
            String icvalue = (String)queue.dequeue();
            
            cAttributes.add(icnsuri, iclcname, icqname, icvalue);
            
            // save local and prefix for a namespace mapping
            if( icnsuri.equals("http://www.w3.org/2000/xmlns/") )
              nscontext.setBinding(iclcname, icvalue);
          }
          
          break;
          
        // use given values on end element
        case 2:              
          // The end record carries its own names, so matching in atEndElement does not depend on
          // the start record.
          cNSURI = (String)queue.dequeue();
          cLCName = (String)queue.dequeue();          
          cQName = (String)queue.dequeue();
          cValue = NO_VALUE_STRING;
          
          cAttributes.clear();
          
          // The level is closed after the names are read, so the bindings of this element are
          // dropped only once its end is reached.
          nscontext.up();
          
          break;
        
        // use given value on character state
        case 3:
          // Characters records have no names; they are cleared so an earlier element's names are
          // not mistaken for this one's.
          cNSURI = NO_VALUE_STRING;
          cLCName = NO_VALUE_STRING;
          cQName = NO_VALUE_STRING;
        
          cValue = (String)queue.dequeue();
          cAttributes.clear();
          break;
      }       
    }
    catch( Exception e )
    {
      TRACE.errorT(SIGNATURE, Categories.XI_SDK,
            "Excetption {0} at state {1} with current values {2} {3} {4}", 
            new Object[] { e, new Integer(state), cNSURI, cLCName, cValue });
      TRACE.catching(SIGNATURE, e);
      
      // Rethrown after tracing; next() and open() wrap it into XMLScanException.
      throw e;
    }   
  }



  /**
   * @see StreamXMLScanner#getNSURI()
   */
  public String getNSURI()
  {
    return cNSURI;
  }



  /**
   * @see StreamXMLScanner#getLCName()
   */
  public String getLCName()
  {
    return cLCName;
  }



  /**
   * @see StreamXMLScanner#getQName()
   */
  public String getQName()
  {
    return cQName;
  }



  /**
   * @see StreamXMLScanner#getValue()
   */
  public String getValue()
  {
    return cValue;
  }



  /**
   * @see StreamXMLScanner#getAttributes()
   */
  public XMLScanner.AttributeSet getAttributes()
  {
    return cAttributes;
  }



  /**
   * @see StreamXMLScanner#atStartElement(String, String)
   */
  public boolean atStartElement(String nsuri, String lcname)
  {
    final String SIGNATURE = "atStartElement(String, String)";
    
    // automatically get next event, if previous one was whitespace characters
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        // A failure is only traced; the match below then uses whatever state is left.
        next();        
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
    }
    
    // "*" acts as a wildcard for either name; otherwise the match must be exact.
    return state == 1 && 
      (C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri)) &&
      (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname));
  }      



  /**
   * @see StreamXMLScanner#atStartElement()                
   */
  public boolean atStartElement()
  {
    final String SIGNATURE = "atStartElement()";
    
    // automatically get next event, if previous one was whitespace characters
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();        
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
    }
    
    return state == 1;
  }      
 

  /**
   * @see StreamXMLScanner#takeStartElement(String, String)
   */
  public boolean takeStartElement(String nsuri, String lcname)
  {
    final String SIGNATURE = "atStartElement()";
        
    // On a match the scanner moves past the start record, so the next record is its first child or
    // its text.
    if( atStartElement(nsuri, lcname) )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
      
      return true;
    }
    
    return false;
  }      
  
    

  /**
   * @see StreamXMLScanner#takeStartElement()                
   */
  public boolean takeStartElement()
  {
    final String SIGNATURE = "takeStartElement()";
        
    if( atStartElement() )
    {
      try
      {
        next();
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
      
      return true;
    }
    
    return false;
  }      
  
    

  /**
   * @see StreamXMLScanner#atEndElement(String, String)
   */
  public boolean atEndElement(String nsuri, String lcname)
  {
    // Same whitespace skip as atStartElement, so indentation before an end tag does not block the
    // match.
    final String SIGNATURE = "atEndElement(String, String)";
    
    // automatically get next event, if previous one was whitespace characters
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();        
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
    }
    
    // An empty element like <a/> still yields a separate end record, so this matches there too.
    return state == 2 && 
      (C_WILDCHAR.equals(nsuri) || cNSURI.equals(nsuri)) &&
      (C_WILDCHAR.equals(lcname) || cLCName.equals(lcname));
  }      
    


  /**
   * @see StreamXMLScanner#atEndElement()                
   */
  public boolean atEndElement()
  {
    final String SIGNATURE = "atEndElement()";
    
    // automatically get next event, if previous one was whitespace characters
    if( state == 3 && isWhitespace(cValue) )
    {
      try
      {
        next();        
      }
      catch( XMLScanException e )
      {
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
    }
    
    return state == 2;
  }      
  
  
  /**
   * @see StreamXMLScanner#takeEndElement(String, String)
   */
  public boolean takeEndElement(String nsuri, String lcname)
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
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
      
      return true;
    }
    
    return false;
  }      

  

  /**
   * @see StreamXMLScanner#takeEndElement()                
   */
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
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
      
      return true;
    }
    
    return false;
  }      
    
 

  /**
   * @see StreamXMLScanner#atCharacters()                
   */
  public boolean atCharacters()
  {
    // Unlike the element checks this does not skip whitespace, so whitespace text is still visible
    // here.
    return state == 3;
  }
  
  
  
  /**
   * @see StreamXMLScanner#takeCharacters()                
   */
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
        TRACE.errorT(SIGNATURE, Categories.XI_SDK, "Caught an XMLScanException: {0}", new Object[] {e});
      }
      
      return true;
    }
    
    return false;
  }
  
  
  
  /**
   * Check, if the given string consists of whitespaces only.
   * @param v String to be checked
   * @return
   *   If <em>v</em> consists of whitespaces only, <em>true</em>
   */
  private boolean isWhitespace(String v)
  {
    // Only space, tab, CR and LF count; an empty string also counts as whitespace.
    for( int i = 0 ; i < v.length() ; i++ )
    { 
      char c = v.charAt(i);
      if( c != ' ' && c != '\t' && c != '\r' && c != '\n' )
        return false; 
    }
    
    return true;
  }
  
    
}
