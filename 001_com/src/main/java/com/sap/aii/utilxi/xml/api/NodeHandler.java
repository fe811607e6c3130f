package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Wraps a source <code>SAXHandler</code> and delegates the events to it
 * as long as no element is being skipped.
 * While the field <code>skipped</code> is set, events are not delegated,
 * until the end of the skipped element was reached.
 *
 * For every sub handler of the source handler a nested <code>NodeHandler</code>
 * is created and collected in a <code>ListFilterHandler</code>.
 */
class NodeHandler extends SAXHandler
{
  private static final Logger log =
      Logger.getLogger(NodeHandler.class.getName());

  /**
   * The source handler, to which the events are delegated
   */
  private final SAXHandler sh;

  /**
   * The List of handlers for the subnodes. May be empty (EMPTY) but not null.
   */
  final ListFilterHandler listHandler;

  /**
   * If this field is <code>null</code>, all events are delegated
   * to the source handler.
   * Otherwise events are ignored until this element ends.
   */
  SAXElement skipped = null;

  /**
   * Basic construct
   *
   * @param  sh  The source handler
   */
  NodeHandler(SAXHandler sh)
  {
    // One NodeHandler is built for each sub handler, so the wrapper tree mirrors the handler tree
    // of the source handler.
    this.sh = sh;

    Collection l = sh.getHandlers();
    
    // A null handler collection gets the shared ListFilterHandler.EMPTY instead of a new list, so
    // listHandler is never null.
    if (l == null) 
    {
      listHandler = ListFilterHandler.EMPTY;
    }
    else
    {
      listHandler = new ListFilterHandler();

      for (Iterator shs = l.iterator(); shs.hasNext();)
        listHandler.addHandler(new NodeHandler((SAXHandler) shs.next()));
    }
  }


  /************************************************************************************************************
   *
   * declaration events
   *
   ***********************************************************************************************************/
   
  /**
   * Passes a comment event onto the source handler,
   * if the source handler is comment aware.
   *
   * @param  ch The character array containing the comment
   * @param  start   Offset within the array
   * @param  length  Length of the comment in the array
   *
   * @throws XiSAXException if thrown from the given handler
   */
  public void comment(char[] ch, int start, int length)
                throws XiSAXException
  {
    // While an element is being skipped, startEvent returns false and the comment is dropped
    // before comment awareness is checked.
    if (startEvent() && sh.isCommentAware())
      sh.comment(ch, start, length);
  }


  /**
   * Passes the entity resolution onto the source handler, regardless of skipping.
   *
   * @param  publicId  the public identifier of the entity
   * @param  systemId  the system identifier of the entity
   *
   * @return the input source returned by the source handler
   *
   * @throws XiSAXException if thrown from the given handler
   */
  public InputSource resolveEntity(String publicId, String systemId) throws XiSAXException
  {
    // Entity resolution is delegated even while skipping, because the parser needs the returned
    // input source either way; the node is still registered as the actual node first.
    init();
    return sh.resolveEntity(publicId, systemId);
  }


  /**
   * Passes the notation declaration onto the source handler.
   *
   * @param  name    the notation's name
   * @param  publicId
   * @param  systemId the notation's systemId
   *
   * @throws XiSAXException if thrown
   */
  public void notationDecl(String name, String publicId, String systemId)
                    throws XiSAXException
  {
    if (startEvent()) 
      sh.notationDecl(name, publicId, systemId);
  }


  /**
   * Passes the unparsed entity declaration onto the source handler.
   *
   * @param  name    the unparsed entity's name
   * @param  publicId  the public identifier of unparsed entity
   * @param  systemId  the system identifier of unparsed entity
   * @param  notationName  the name of notation associated with unparsed entity
   *
   * @throws XiSAXException if thrown
   */
  public void unparsedEntityDecl(String name,
                          String publicId,
                          String systemId,
                          String notationName)
                   throws XiSAXException
  {
    if (startEvent()) 
      sh.unparsedEntityDecl(name, publicId, systemId, notationName);
  }


  /**
   * Passes the document locator onto the source handler.
   *
   * @param  locator   A locator for all SAX document events.
   */
  public void setDocumentLocator(Locator locator)
  {
    if (startEvent()) sh.setDocumentLocator(locator);
  }
  
  /**
   * Passes the start of document onto the source handler.
   *
   * @throws XiSAXException if thrown from the given handler
   */
  public void startDocument()  throws XiSAXException
  {
    if (startEvent()) sh.startDocument();
  }
  
  /**
   * Passes the end of document onto the source handler.
   *
   * @throws XiSAXException  if thrown from the given handler
   */
  public void endDocument()  throws XiSAXException
  {
    if (startEvent()) sh.endDocument();
  }



  /************************************************************************************
   *
   * error and warning events
   *
   ************************************************************************************/
   
  /**
   * Passes a warning onto the source handler.
   *
   * @param e The warning information encoded as an exception.
   * @exception XiSAXException if thrown from the given handler
   * @see SAXParseException
   */
  public void warning(SAXParseException e) throws XiSAXException
  {
    if (startEvent()) sh.warning(e);
  }
  
  /**
   * Logs a recoverable error and passes it onto the source handler.
   *
   * @param e The error information encoded as an exception.
   * @exception XiSAXException if thrown from the given handler
   * @see SAXParseException
   * @see org.xml.sax.ErrorHandler#error
   */
  public void error(SAXParseException e) throws XiSAXException
  {
    if (startEvent())
    {
      // The error is logged only when it is delegated, so errors inside a skipped element are
      // neither logged nor passed on.
      log.error("IBF.lib_cor.001578", "Exception logged in NodeHandler - error(): ", e);
      
      sh.error(e);
    }
  }
  
  /**
   * Logs a fatal error and passes it onto the source handler.
   *
   * @param e The error information encoded as an exception.
   * @exception XiSAXException if thrown from the given handler
   * @see org.xml.sax.ErrorHandler#fatalError
   */
  public void fatalError(SAXParseException e) throws XiSAXException
  {
    if (startEvent())
    {
      log.error("IBF.lib_cor.001579", "Exception logged in NodeHandler-fatal(): ", e);

      sh.fatalError(e);
    }
  }



  /************************************************************************************
   *
   * element events
   *
   ************************************************************************************/


  /**
   * Passes the start of an element onto the source handler.
   */
  public void startElement(String namespaceURI,
                           String localName,
                           String qName,
                           Attributes atts) throws XiSAXException
  {
    if (startEvent()) sh.startElement(namespaceURI, localName, qName, atts);
  }
  
  /**
   * Passes the end of an element onto the source handler
   * and ends skipping, if the skipped element ends.
   *
   * @throws XiSAXException if thrown from the given handler
   */
  public void endElement(String namespaceURI, String localName, String qName)
                                                               throws XiSAXException
  {
    // The end event of the skipped element itself is not delegated, because skipped is still set
    // at this point.
    if (startEvent()) sh.endElement(namespaceURI, localName, qName);
    
    // leave skipping mode when the skipped element ends
    
    if (skipped != null && skipped == getElement())
      skipped = null;
  }
 
 

  /**********************************************************************************************************
   *
   * character events
   *
   **********************************************************************************************************/


  /**
   * Passes character data onto the source handler.
   *
   * @param ch The characters from the XML document.
   * @param start The start position in the array.
   * @param length The number of characters to read from the array.
   *
   * @throws XiSAXException if there is a problem with SAX parsing
   */
  public void characters(char[] ch, int start, int length) throws XiSAXException
  {
    if (startEvent())  sh.characters(ch, start, length);
  }





  /**********************************************************************************************************
   *
   * startPrefixMapping, endPrefixMapping, ignorableWhitespace, processingInstruction & skippedEntity
   *
   **********************************************************************************************************/


  /**
   * Passes the begin of the scope of a prefix-URI Namespace mapping onto the source handler.
   *
   * @param  prefix  The namespace prefix.
   * @param  uri     The namespace URI.
   *
   * @throws XiSAXException if there is a problem with SAX parsing
   */
  public void startPrefixMapping(String prefix, String uri) throws XiSAXException
  {
    if (startEvent()) sh.startPrefixMapping(prefix, uri);
  }

  /**
   * Passes the end of the scope of a prefix-URI Namespace mapping onto the source handler.
   *
   * @param  prefix  The namespace prefix.
   *
   * @throws XiSAXException if there is a problem with SAX parsing
   */
  public void endPrefixMapping(String prefix) throws XiSAXException
  {
    if (startEvent()) sh.endPrefixMapping(prefix);
  }
  
  /**
   * Passes ignorable whitespace onto the source handler.
   *
   * @param ch The characters from the XML document.
   * @param start The start position in the array.
   * @param length The number of characters to read from the array.
   *
   * @throws XiSAXException if there is a problem with SAX parsing
   */
  public void ignorableWhitespace(char[] ch, int start, int length)
                           throws XiSAXException
  {
    if (startEvent())  sh.ignorableWhitespace(ch, start, length);
  }


  /**
   * Passes a processing instruction onto the source handler.
   *
   * @param  target  The target name of the processing instruction.
   * @param  data    The data of the processing instruction.
   *
   * @throws XiSAXException if there is a problem with SAX parsing
   */
  public void processingInstruction(String target, String data) throws XiSAXException
  {
    if (startEvent()) sh.processingInstruction(target, data);
  }

  /**
   * Passes a skipped entity onto the source handler.
   *
   * @param name
   *
   * @throws XiSAXException if there is a problem with SAX parsing
   */
  public void skippedEntity(String name) throws XiSAXException
  {
    if (startEvent())  sh.skippedEntity(name);
  }



  /**
   * Checks if the event is to be delegated and, if so, registers this node as actual node.
   */
  private boolean startEvent()
  {
    // Every delegated event first makes this node the actual node of the current manager, so the
    // manager can tell which handler is receiving events.
    if (skipped == null)
    {
      init();

      return true;
    }

    else
      return false;
  }


  void init()
  {
    // This relies on getActualManager returning a manager for the current parse.
    ManagingHandler.getActualManager().setActualNode(this);
  }
}
