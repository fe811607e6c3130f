package com.sap.aii.adapter.xi.mapping;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.mapping.MappingException;
import com.sap.aii.utilxi.core.io.IOUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.nio.CharBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventFactory;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLEventWriter;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.EndElement;
import javax.xml.stream.events.Namespace;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * This class is responsible for wrapping content inside a multi-structure document and splitting
 * multi-structure documents into their payloads.
 */
public class MultiStructureDocumentHandler {

  /** Constant <code>VERSION_ID</code> */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/mapping/MultiStructureDocumentHandler.java#2 $";

  /** Constant <code>TRACE</code> */
	private static final Trace TRACE = new Trace(VERSION_ID);

  /** Constant <code>HIERARCHY_VERSION_ID</code> */
	private static final String HIERARCHY_VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/mapping/MultiStructureDocumentHandler.java#2 $";

  /** Constant <code>HIERARCHY_TRACE</code> */
	private static final Trace HIERARCHY_TRACE = new Trace(HIERARCHY_VERSION_ID);
  private static final String PROLOG_FLAG = "PROLOG"; 

  /**
   * Wraps a payload content in a multistructure document of the following form
   * <br>
   * <Messages><Message1>
   *     payload
   * </Message1></Messages>
   * <br>
   * An XML prolog at the start of the payload is removed before wrapping.
   *
   * @param inputContent a payload (i.e. message) in byte array format to be wrapped inside a multistructure document
   * @param skipWhenBinary if true, content in which no XML prolog is found is returned unchanged
   * 
   * @return the given payload content wrapped in a multistructure document, or the unchanged input content
   *         if it is skipped.
   * @throws com.sap.aii.af.service.mapping.MappingException 
   *           if an IO exception occurs during construction of the byte array
   *          
   */
  public byte[] wrapInputContentInMultiStructDoc(final byte[] inputContent, boolean skipWhenBinary) throws MappingException {
    
    final String SIGNATURE = "wrapInputContentInMultiStructDoc(byte[], boolean)";
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {inputContent, Boolean.valueOf(skipWhenBinary)});
    }
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      traceByteAsString(inputContent, "content to be wrapped in multistruct document ", SIGNATURE);
    }

    Reader payloadIn = null;
    ByteArrayOutputStream payloadBuf = null;
    Writer payloadOut = null;
    byte[] multiStructContent = null;
    
    try {
      payloadIn = new InputStreamReader(new ByteArrayInputStream(inputContent), "UTF-8");
      //strip away the prolog, if one is found in the document
      
      Map<String, String> context = new HashMap<String, String>();
      // The reader returned here must replace the original one, because the chars already read sit
      // in its pushback buffer.
      payloadIn = removeProlog(payloadIn, context);
      
      // With skipWhenBinary, content without an XML prolog is treated as binary and returned as
      // the same array, not wrapped.
      if (skipWhenBinary && !Boolean.TRUE.toString().equals(context.get(PROLOG_FLAG))) {
        multiStructContent = inputContent;
      } else {
        // Sized to the input length as a starting capacity; the wrapper tags make the result
        // somewhat larger.
        payloadBuf = new ByteArrayOutputStream(inputContent.length);
        payloadOut = new OutputStreamWriter(payloadBuf, "UTF-8");
        // The stripped prolog is replaced by a UTF-8 one, matching the encoding of the writer.
        payloadOut.write("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>");
        payloadOut.write("<sxi:Messages xmlns:sxi=\"http://sap.com/xi/XI/SplitAndMerge\">");
        payloadOut.write("<sxi:Message1>"); //no line feed here
        // The payload chars follow the Message1 start tag directly, so the first payload element
        // is not preceded by any added whitespace.
        IOUtil.copyCharStream(payloadIn, payloadOut);
        payloadOut.write("</sxi:Message1>");
        payloadOut.write("</sxi:Messages>");
        // Flush before toByteArray, otherwise chars still held by the writer would be missing from
        // the result.
        payloadOut.flush();
        multiStructContent = payloadBuf.toByteArray();
      }
    } catch (IOException ioe) {
      TRACE.catching(SIGNATURE, ioe);
      TRACE.errorT(SIGNATURE, "Creating the multistruct document failed, due to {0}", new Object[] {ioe.getMessage()});
      throw TRACE.throwing(SIGNATURE, new MappingException("Failed to create multistruct document", ioe));
    } finally {
      // Runs on both success and failure; null entries from an early failure are skipped.
      cleanupIOResources(payloadIn, payloadBuf, payloadOut);
    }
    
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      traceByteAsString(multiStructContent, "Multi-structure document", SIGNATURE);
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      return TRACE.exiting(SIGNATURE, multiStructContent);
    } else {
      return multiStructContent;
    }
  }
  
  /** 
   * Traces a byte array as a String using UTF-8 encoding.
   *
   * @param toTrace the bytes to trace.
   * @param identifier a description of the traced content.
   * @param SIGNATURE the signature of the calling method.
   */
  private void traceByteAsString(final byte[] toTrace, final String identifier, final String SIGNATURE) {
    String multiStructString;
    try {
      multiStructString = new String(toTrace, "UTF-8");
      TRACE.debugT(SIGNATURE, "{0} is {1} ", new Object[] {identifier, multiStructString});
    } catch (UnsupportedEncodingException uee) {
      TRACE.catching(SIGNATURE, uee);
      TRACE.errorT(SIGNATURE, "Failed to read content of " + identifier + " , due to Encoding error: ", new Object[] {uee.getMessage()});
    } 
  }

  
  /**
   * Cleans up the IO resources.
   *
   * @param closeableIOResources the resources to close; null entries are skipped.
   */
  private void cleanupIOResources(Closeable... closeableIOResources) {
    final String SIGNATURE = "cleanupIOResources(Closeable...)";
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, (Object[])closeableIOResources);
    }

    for (Closeable closeable : closeableIOResources) {
      if (closeable != null) {
        try {
          closeable.close();
        } catch (IOException e) {
          TRACE.catching(SIGNATURE, e);
          TRACE.errorT(SIGNATURE, "Closing IO Resource {0} failed, due to {1}", new Object[] {closeable.getClass().toString(), e.getMessage()});
        }
      }
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Cleanup the XMLEventReader/Writer.
   *
   * @param writer a {@link javax.xml.stream.XMLEventWriter} object.
   * @param reader a {@link javax.xml.stream.XMLEventReader} object.
   */
  private void cleanupXMLEventResources(XMLEventWriter writer, XMLEventReader reader) {
    final String SIGNATURE = "cleanupXMLEventResources(XMLEventWriter, XMLEventReader)";
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {writer, reader});
    }
    if (writer != null) {
      try {
        writer.close();
      } catch (XMLStreamException xse) {
        TRACE.catching(SIGNATURE, xse);
        TRACE.errorT(SIGNATURE, "Closing XMLEventWriter failed, due to {0}", new Object[] {xse.getMessage()});
      }
    }

    if (reader != null) {
      try {
        reader.close();
      } catch (XMLStreamException xse) {
        TRACE.catching(SIGNATURE, xse);
        TRACE.errorT(SIGNATURE, "Closing XMLEventReader failed, due to {0}", new Object[] {xse.getMessage()});
      }
    }
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }
  
  /**
   * This method extracts all sections which are nested inside the Message1, Message2, .. tags of a Messages tag of the given
   * document. The first element inside a Message tag determines the message type; each element of that type on the
   * top level becomes one payload.
   * <br>
   * <br>
   * <code> 
   * <pre>
   * For instance having a input payload of type 
   * 
   * <Messages><Message1><IFX>..</IFX><IFX>..</IFX></Message1><Message2><IDOC>..</IDOC></Message2></Messages>
   * 
   * the split method returns a list of lists view below
   * [ [IFXDir1, IFXDir2], [IDOCDir1] ]
   * 
   * where each entry represents a byte array, i.e. the actual content of a payload.
   * </pre>
   * </code>
   *
   * @param multiSourceDoc the multi-structure document
   * @param retainMsgsTag whether the Messages tag is only recognized in the SplitAndMerge namespace.
   * @return a list of lists of byte arrays, each byte arrays being a bytestring representing a (sub) document representing a valid XI XML
   *         document.
   * @throws com.sap.aii.af.service.mapping.MappingException in case of a {@link javax.xml.stream.XMLStreamException} or any other
   *         exception while parsing
   */
  public List<List<byte[]>> splitMultiSourceDoc(final byte[] multiSourceDoc, boolean retainMsgsTag
                                                ) throws MappingException {
    
    final String SIGNATURE = "splitMultiSourceDoc(byte[], boolean)";

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {multiSourceDoc, Boolean.valueOf(retainMsgsTag)});
    }

    List<List<byte[]>> payloadsPerMsgs = new ArrayList<List<byte[]>>();
    List<byte[]>  payloadsForCurrentMsg = null;

    String messageType = ""; 
    Hierarchy hierarchy = new Hierarchy();

//Variables and streams for incoming and outgoing payload
    InputStream in = null;
    XMLEventReader parser = null;
    ByteArrayOutputStream out = null;
    XMLOutputFactory outputFactory = null;
    XMLEventFactory ef = null;
    XMLEventWriter writer = null;

    int messageNumber = 1;
    boolean nextElementMessageType = false; 
    String msgTag = "Message" + messageNumber;



    try{
      in = new ByteArrayInputStream(multiSourceDoc);
      XMLInputFactory inputFactory = XMLInputFactory.newInstance();
      // External entities are not resolved while parsing the multi-structure document.
      inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
      parser = inputFactory.createXMLEventReader(in, "UTF-8");
      outputFactory = XMLOutputFactory.newInstance();
      ef = XMLEventFactory.newInstance();
      QName qName = null;
      
      Map<String, Namespace> outRootNamespacesMap = new HashMap<String,Namespace>();

      XMLEvent event = null;
      while (parser.hasNext()) {

//Get next event without consuming it
        event = parser.peek();

//The first element after the actual message tag determines the message type
        if (nextElementMessageType) {
          
          // An empty Message element has no type element; its end tag is consumed and the type
          // stays as before.
          if (event.isEndElement()) {
            parser.next();
            nextElementMessageType = false;
            continue;
          }
          
          // Text or other events between a Message tag and its first child are dropped, so they
          // never reach a payload.
          while (!event.isStartElement() && !event.isEndElement()) {
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
              TRACE.debugT(SIGNATURE, "Skipping characters/other event types before Start tag: {0}", 
                           new Object[] { event.isCharacters()? 
                                          event.asCharacters().toString() :
                                          Integer.valueOf(event.getEventType())});
            }
            parser.nextEvent();  //just ditch it
            event = parser.peek();
          }
          if (event.isEndElement()) {
            parser.next();
            nextElementMessageType = false;
            continue;
          }
          messageType = event.asStartElement().getName().getLocalPart();
          nextElementMessageType = false;
        }
        if (event.isStartElement()) {
          StartElement start = event.asStartElement();
          qName = start.getName();

          // Message tags must appear in order Message1, Message2, ...; a tag with another number
          // is treated as ordinary content.
          if (qName.getLocalPart().equalsIgnoreCase(msgTag)) {

            // Each Message element gets its own list, so an empty Message still yields an empty
            // entry in the result.
            payloadsForCurrentMsg = new ArrayList<byte[]>();
            payloadsPerMsgs.add(payloadsForCurrentMsg);

            nextElementMessageType = true;
            messageNumber++;
            msgTag = "Message" + messageNumber;
            parser.next();  //consume the Message<number> tag, element of a messages collection
            continue;
          } else if (isMessagesTag(qName, retainMsgsTag)) {
            // Namespaces declared on Messages are collected so every payload root can declare
            // them.
            copyNamespaces(outRootNamespacesMap, start); 
            parser.next();    //consume a <Messages> start tag
            continue;
          } else if (hierarchy.isInitial() && start.getName().getLocalPart().equals(messageType)) {  
            hierarchy.enterLevel(start.getName().getLocalPart());
            copyNamespaces(outRootNamespacesMap, start);
            
            // The previous payload's bytes were already added to the list, so replacing this
            // buffer loses nothing.
            out = new ByteArrayOutputStream();  //new buffer per payload, collected in payloadsForCurrentMsg
            writer = outputFactory.createXMLEventWriter(out, "UTF-8");
            
            writer.add(ef.createStartDocument("UTF-8"));
            // The root element gets the namespaces of Messages and of earlier roots too, since the
            // map is never cleared between payloads.
            StartElement outRootElem = ef.createStartElement(start.getName(), 
                                                             start.getAttributes(), outRootNamespacesMap.values().iterator());
            writer.add(outRootElem);  //copy the actual non multistruct doc tag
            writer.flush();

            nextElementMessageType = false;
          } else {
            hierarchy.enterLevel(start.getName().getLocalPart());
            // Inner elements are written as read; writer is null if content precedes the first
            // payload, which leads to the generic error below.
            writer.add(start);
            writer.flush();
          }
        } 

        if (event.isEndElement()) {
          EndElement end = event.asEndElement();
          qName = end.getName();
          // Only the end tag of the most recently opened Message number is recognized as such.
          if (qName.getLocalPart().equalsIgnoreCase("Message" + (messageNumber - 1))) {
            parser.next();  //consume message tag
            continue;
          } else if (!isMessagesTag(qName, retainMsgsTag)) {
            // The end element is written with an empty name; the writer closes the element it has
            // open.
            writer.add(ef.createEndElement(new QName(""), null));
            writer.flush();
            hierarchy.leaveLevel(end.getName().getLocalPart());
            // Back at the initial level means the payload root has just closed, so the buffer now
            // holds one complete payload.
            if (hierarchy.isInitial()) {
              payloadsForCurrentMsg.add(out.toByteArray());
            }
          }
        }

//this part only if event not consumed
        if (event.isCharacters()) {
          Characters chars = event.asCharacters();
          if (writer != null) {
            writer.add(chars);
            writer.flush();
          }
        }
      
        parser.nextEvent();
      }
    } catch (XMLStreamException ex) {
        TRACE.catching(SIGNATURE, ex);
        TRACE.errorT(SIGNATURE, "Parsing the multi-structure document failed, due to {0}", new Object[] {ex.getMessage()});
        throw TRACE.throwing(SIGNATURE, new MappingException("Parsing of the multi-structure document failed. ", ex));
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE,"Parsing the multi-structure document failed, due to unexpected error: {0}", new Object[] {e.getMessage()});
      throw TRACE.throwing(SIGNATURE, new MappingException("Unexpected error while parsing the multi-structure document", e));
    } finally {
      // Readers and writers are closed whether parsing succeeded or not.
      cleanupXMLEventResources(writer, parser);
      cleanupIOResources(in, out);
    }

    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
      StringBuffer buf = new StringBuffer("Returning splitted multi source doc with the following structure:\n");
      buf.append("- Contains sections for ").append(Integer.toString(payloadsPerMsgs.size())).append(" interfaces\n");
      for (int i = 0; i < payloadsPerMsgs.size(); i++) {
        buf.append("- Contains ").append(Integer.toString(payloadsPerMsgs.get(i).size())).append(" payloads for interface with idx ").append(Integer.toString(i)).append("\n");
      }
      TRACE.debugT(SIGNATURE, buf.toString());
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      return TRACE.exiting(SIGNATURE, payloadsPerMsgs);
    } else {
      return payloadsPerMsgs;
    }
  }
  
  /**
   * Example: <Messages xmlns:ns0="ns" xmlns:ns1="ns1" xmlns:ns2="ns2">.
   *
   * @param qName a {@link javax.xml.namespace.QName} object.
   * @param considerNS whether the namespace has to be the SplitAndMerge namespace.
   * @return a boolean.
   */
  private static boolean isMessagesTag(QName qName, boolean considerNS) {
    // Without the namespace check, any element named Messages in any namespace is treated as the
    // wrapper.
    return (  "Messages".equals(qName.getLocalPart())
                                                            &&
                                                               (!considerNS ||
                                                                "http://sap.com/xi/XI/SplitAndMerge".equalsIgnoreCase(qName.getNamespaceURI())
                                                               )
                                                            );
  }

  /**
   * Copies the namespaces of the given element into the map, keyed by prefix, except the
   * SplitAndMerge namespace; a prefix already contained is bound to the new namespace.
   *
   * @param nsMap a {@link java.util.Map} object.
   * @param elem a {@link javax.xml.stream.events.StartElement} object.
   */
  private void copyNamespaces(Map<String, Namespace> nsMap, StartElement elem) {
    Iterator<Namespace> namespaces = elem.getNamespaces(); 
    Namespace ns;
    while (namespaces.hasNext()) {
      ns = namespaces.next();
      // The SplitAndMerge namespace is not copied into payload roots.
      if (ns.getValue().equalsIgnoreCase("http://sap.com/xi/XI/SplitAndMerge")) {
        //SplitAndMerge namespace identified, nothing to do here
      } else {
        nsMap.put(ns.getPrefix(), ns);
      }
    }
  }
  
     
  /**
   * Removes the XML prolog (<?xml ... ?>) from the start of the document read by the given Reader.
   * The content is read in chunks of at most 1024 chars; the chars read are pushed back into the returned
   * Reader without the prolog. The whitespace occurring before and after the prolog is NOT removed.
   *  
   * @param inpReader a {@link java.io.Reader} object.
   * @param context map in which the flag PROLOG is set to whether an XML prolog was found.
   * @return a {@link java.io.Reader} object delivering the chars, apart from the XML prolog.
   * @throws java.io.IOException if any.
   */
  private Reader removeProlog(Reader inpReader, Map<String, String> context) throws IOException {
    
    final String SIGNATURE = "removeProlog(Reader)";
    
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[] {inpReader});
    }
    
    final int charlim = 1024;
    final char[] firstChunk = new char[charlim];  //first chunk no more than 1024 chars
    final PushbackReader pushBackReader = new PushbackReader(inpReader, charlim);
    final CharBuffer charSeqBuf = CharBuffer.wrap(firstChunk);
    // The first non-whitespace char decides whether a '<' is looked for at all; an all-whitespace
    // chunk leads to another read.
    final Pattern firstChar = Pattern.compile("\\S");
    final Pattern prologStart = Pattern.compile("<");
    final Pattern prologEnding = Pattern.compile("\\?>");
    final Pattern fullEnd = Pattern.compile("xml\\s+.*?\\?>");
    final Pattern xmlStart = Pattern.compile("<\\?xml");
    final Pattern fullPrologPtn = Pattern.compile("<\\?xml\\s+.*?\\?>");
    Matcher matcher;
    boolean found = false, needsFullCheck = false; 
    int prologBeg = 0; int prologEnd = 0, prologLen = 0, c = 0, remaining = 0;
    char[] newChunk;

    // Stops at end of input or on a break once the prolog is located or ruled out.
    while (c != -1) {
      
      charSeqBuf.clear();
      c = pushBackReader.read(charSeqBuf);
      // A read count above the buffer size cannot be handled here, so the chunk is read again.
      if (c > charlim) continue;
      
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        TRACE.debugT(SIGNATURE, "Number of chars read witht this iteration: " + c);
      }

      charSeqBuf.flip();
      
      if (found) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'<'  has been found with the previous iteration.");
        // A prolog found across chunks is taken to start at offset 0 of the new chunk, so its
        // removal covers everything up to the end match.
        prologBeg = 0;
        
        if (needsFullCheck) {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "Needs full check.");
          // After 0 or 1 spare chars the "xml" keyword itself may still be ahead, so the whole
          // remainder of the prolog is matched, not just the closing "?>".
          Matcher fullEndMatcher = fullEnd.matcher(charSeqBuf);
          if (fullEndMatcher.find()) {
            prologEnd = fullEndMatcher.end();
            prologLen = prologEnd - prologBeg;
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "The full XML prolog is found from position: " + prologBeg + " to position: " + prologEnd + ". Length is: " + prologLen);
            break;
          }
        } else {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "Needs full check.");
          Matcher restMatcher = prologEnding.matcher(charSeqBuf);
          if (restMatcher.find()) {
            prologEnd = restMatcher.end();
            prologLen = prologEnd;
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "The full XML prolog is found from position: " + prologBeg + " to position: " + prologEnd + ". Length is: " + prologLen);
            break;
          }
        }
      } 
      
      matcher = firstChar.matcher(charSeqBuf);
      if (matcher.find()) {
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "Non-whitespace character is found at position: " + matcher.start());

        Matcher startMatcher = prologStart.matcher(charSeqBuf);
        if (startMatcher.find()) {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'<' character is found at position: " + startMatcher.start());

          prologBeg = startMatcher.start();
          // Chars in the chunk after the '<'; more than 4 leaves room for the whole "<?xml" to be
          // matched in this chunk. Example: '<' at 1020 gives 1024 - 1020 - 1 = 3, so only "?xm"
          // fits after it.
          remaining = charlim - prologBeg - 1;
          if (remaining > 4) {
         
            Matcher xmlMatcher = xmlStart.matcher(charSeqBuf);
            if (xmlMatcher.find()) {
              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'<?xml'  is found at position: " + prologBeg);
              found = true;
              Matcher wholePrologMatcher = fullPrologPtn.matcher(charSeqBuf);
              if (wholePrologMatcher.find()) {
                found = true;
                prologEnd = wholePrologMatcher.end();
                prologLen = prologEnd - wholePrologMatcher.start();
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "The full XML prolog is found from position: " + prologBeg + " to position: " + prologEnd + ". Length is: " + prologLen);
                break;   
              }
              // the prolog ends in the next chunk
            } else {
              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'<?xml'  is not found.");
              break;
            }
          } else if (remaining !=0 && remaining !=1) {  
            if (remaining  > 1 && charSeqBuf.get(prologBeg + 1) == '?') {
              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'?'  is found at position: " + (prologBeg + 1));
              if (charSeqBuf.get(prologBeg + 2) == 'x') {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'x'  is found at position: " + (prologBeg + 2));
                // A chunk that only partly shows "<?xml" still counts as found; the prolog end is
                // then searched at the start of the next chunk.
                if (									//last 2, 3 or 4
                    remaining == 2 || 
                    remaining == 3 && charSeqBuf.get(prologBeg + 3) == 'm' ||
                    remaining == 4 && charSeqBuf.get(prologBeg + 4) == 'l'
                    ) {
                  if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "2 symbols are remaining or 'm'  is found at position 3 or l is found at position 4.");
                  found = true;
                } else {
                  continue;
                }
              }
            } else {
              if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "No XML prolog is found.");  
              break;
           }
        
          } else 
          {
          // 0 or 1 chars remaining in the chunk, the prolog end is searched in the next chunk
          needsFullCheck = true;
          found = true;
          continue;
          }
          
        } else {
          if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "'<'  is not found.");
          break;
        }
         
       } 
      }           
      
    int bufferLength = charSeqBuf.length();
    if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "Chars Buffer length is: " + bufferLength);
    
    if (found) {
      setPrologFlagInContext(context, true);
      // The new chunk is the whole buffer minus the prolog length; prologBeg and prologEnd must
      // index the same chunk for the two copies below to fit.
      newChunk = new char[bufferLength - prologLen];

      System.arraycopy(firstChunk, 0, newChunk, 0, prologBeg);
      // Copy the text before the prolog, then the text after it; the prolog chars from prologBeg
      // up to prologEnd are dropped. Example: 1024 chars read, prolog at 3 to 41, so 3 + 983 = 986
      // chars are pushed back.
      System.arraycopy(firstChunk, prologEnd, newChunk, prologBeg, bufferLength - prologEnd);
      // Pushing back the kept chars means the returned reader delivers them first, then the rest
      // of the stream unchanged; unread cannot take more than charlim chars, and bufferLength
      // never exceeds charlim.
      pushBackReader.unread(newChunk);
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "After removal of xml prolog new chunk is: " + String.valueOf(newChunk));
    } else {
      setPrologFlagInContext(context, false);
      newChunk = new char[bufferLength];

      System.arraycopy(firstChunk, 0, newChunk, 0, bufferLength);
      pushBackReader.unread(newChunk);
      if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) TRACE.debugT(SIGNATURE, "There was no xml prolog new chunk is: " + String.valueOf(newChunk));
    }

    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      return (Reader)TRACE.exiting(SIGNATURE, pushBackReader);
    }
    
    return pushBackReader;

  }

  //Records in the context whether an XML prolog was found
  private void setPrologFlagInContext(Map<String, String> context, boolean prologAvailable) {
    // A null context is allowed; the flag is then simply not recorded.
    if (context != null) context.put(PROLOG_FLAG, Boolean.toString(prologAvailable));
  }

  /**
   * Level of hierarchy.
   *
  */
  private class Hierarchy {
    /**
     * Before any payload root is entered; entering the root makes the level 0.
     */
    private static final int INITIAL = -1;
    private int level;
    
    Hierarchy() {
      level = INITIAL;
    }
    
    void enterLevel(String levelName) {
      final String SIGNATURE = "enterLevel()"; //$NON-NLS-1$
      
      if (HIERARCHY_TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        HIERARCHY_TRACE.debugT(SIGNATURE, "Entering level with name \"{0}\". Current level: {1}, new level: {2} ", new Object[] {levelName, Integer.valueOf(level), Integer.valueOf(level + 1)});
      }
      level++;
    }
    
    void leaveLevel(String levelName) throws Exception {
      final String SIGNATURE = "leaveLevel()"; //$NON-NLS-1$
      
      if (HIERARCHY_TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
        HIERARCHY_TRACE.debugT(SIGNATURE, "Leaving level with name \"{0}\". Current level: {1}, new level: {2}", new Object[] {levelName, Integer.valueOf(level), Integer.valueOf(level - 1)});
      }
      if (!isInitial()) {
        level--;
      } else {
        // Leaving more levels than entered means the end tags do not match the start tags seen.
        throw new Exception("Hierarchy problem: cannot leave initial level.");
      }
    }
    
    boolean isInitial() {
      return (level == INITIAL);
    }    
  }

}   //End of class MultiStructureDocumentHandler
