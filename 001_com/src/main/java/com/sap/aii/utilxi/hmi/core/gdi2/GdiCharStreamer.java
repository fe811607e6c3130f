/*
 * Converts generic data instances (GDIs) to and from a small XML dialect of nested instance,
 * attribute and value elements. Writing runs writeGdi through writeGenericDataInstance,
 * writeGenericDataAttributes and writeGenericDataMultivalue, which recurse into each other for
 * nested instances and emit text through XmlCharWriter, whose startDocument must come first and
 * endDocument last. Reading gives a namespace-aware SAX reader from getGdiXmlReader a
 * GdiCharReader as content handler. That handler keeps a stack of PartialResult objects, one per
 * open instance element, which collect attributes and indexed values until the closing tags turn
 * them into finished objects. The parser factory is built once and kept in a static field behind a
 * synchronized getter.
 */
package com.sap.aii.utilxi.hmi.core.gdi2;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

/**
 * Read and write generic data instances from resources of type <code>Reader</code> /
 * <code>Writer</code>.
 *
 */
public class GdiCharStreamer
{

  /**
   * Class-wide logger; the nested writer and reader classes have their own loggers with the same
   * name pattern.
   */
  private static final Logger sLogger = Logger
      .getLogger(GdiCharStreamer.class.getName());

  /**
   * Create generic data instance from char stream.
   *
   * <p>Note that the stream is not closed by this method.
   *
   * @param aReader The reader containing the GDI to be read.
   *
   * @return The generic data instance that was created from the XML contained in <code>aReader</code>.
   */
  public static GenericDataInstance readGdi(final Reader aReader)
  {
    sLogger.finest("Reading GDI from char stream ...");

    // prepare XML parser for GDI content handler
    final XMLReader lReader = getGdiXmlReader();

    // register content handler for parsing GDI
    final GdiCharReader lGdiContentHandler = new GdiCharReader();
    // A new reader and handler are made on each call, so separate reads share only the cached
    // parser factory; the handler keeps the result after parsing ends.
    lReader.setContentHandler(lGdiContentHandler);

    // let XML parser do the work
    try
    {
      // NOTE that the stream is not closed
      lReader.parse(new InputSource(aReader));
      // Reaching this line means the handler's endDocument ran and found a completed root
      // instance.
      sLogger.finest("Reading GDI ... DONE.");
    }
    catch (final SAXParseException e)
    {
      // Malformed XML is reported with the line and column the parser put into the exception, and
      // only the message text is wrapped; the SAXException and IOException branches below wrap the
      // exception itself instead.
      final String lMsg = "Reading GDI ... FAILED. Source is not well formed. "
          + "SAXParseException at line " + e.getLineNumber() + ", column "
          + e.getColumnNumber() + ". Details:\n"
          + HelperFunctions.getThrowableAsString(e);
      sLogger.error(lMsg);
      throw new BaseRuntimeException(lMsg);
    }
    catch (final SAXException e)
    {
      final String lMsg = "Reading GDI ... FAILED. SAXException:\n"
          + HelperFunctions.getThrowableAsString(e);
      sLogger.finest(lMsg);
      throw new BaseRuntimeException(e);
    }
    catch (final IOException e)
    {
      final String lMsg = "Reading GDI ... FAILED. IOException:\n"
          + HelperFunctions.getThrowableAsString(e);
      sLogger.finest(lMsg);
      throw new BaseRuntimeException(e);
    }

    // Not null here, because GdiCharReader.endDocument throws when no root instance was completed.
    final GenericDataInstance lResult = lGdiContentHandler.getResult();

    // The result is serialized back to text only when finest logging is on, since gdiToString
    // writes the whole instance; HelperFunctions.trunc limits the logged text with 4096 as its
    // limit.
    if (sLogger.isLoggable(Level.FINEST))
    {
      final String lResultAsString = gdiToString(lResult);
      sLogger.finest("Result is:\n"
          + HelperFunctions.trunc(lResultAsString, 4096, true));
    }

    return lResult;
  }

  /**
   * Writes a GDI to a writer.
   *
   * <p>Note that the stream is not closed by this method.
   *
   * @param aGdi The GDI to be written.
   *
   * @param aWriter The writer to which the GDI is written.
   *
   * @param aEncoding The encoding declared in the XML header. If this is not specified, no
   * encoding is declared.
   */
  public static void writeGdi(final GenericDataInstance aGdi,
      final Writer aWriter, final String aEncoding)
  {
    // A fresh XmlCharWriter per call; it holds the target writer only between startDocument and
    // endDocument.
    final XmlCharWriter lWriter = new XmlCharWriter();
    try
    {
      // A null aEncoding yields an XML header without an encoding attribute.
      lWriter.startDocument(aWriter, aEncoding);
      writeGenericDataInstance(lWriter, aGdi);
      lWriter.endDocument();
    }
    catch (final IOException e)
    {
      final String lMsg = "writeGdi failed with IOException! Details:\n"
          + HelperFunctions.getThrowableAsString(e);
      // An IOException from the target writer is rethrown unchecked, with its stack trace text in
      // the message.
      throw new BaseRuntimeException(lMsg);
    }
  }

  /**
   * Get generic data instance represented by string.
   *
   * @param aSource String that represents the GDI to be read.
   *
   * @return The generic data instance that was created from the XML contained in
   * <code>aSource</code>.
   */
  public static GenericDataInstance stringToGdi(final String aSource)
  {
    sLogger.finest("stringToGdi ...");

    // The StringReader holds no outside resource, so readGdi leaving it open is harmless.
    final StringReader lReader = new StringReader(aSource);

    final GenericDataInstance lGdi = readGdi(lReader);

    sLogger.finest("stringToGdi ... DONE.");

    return lGdi;
  }

  /**
   * Returns a string representation of the specified GDI.
   *
   * @param aGdi The GDI to be converted into a string.
   *
   * @return String representation of the specified <code>aGdi</code>. This has UTF-8 encoding.
   */
  public static String gdiToString(final GenericDataInstance aGdi)
  {
    sLogger.finest("gdiToString ...");

    final StringWriter lWriter = new StringWriter();
    // UTF-8 only goes into the XML header; StringWriter keeps characters, so no bytes are encoded
    // here.
    writeGdi(aGdi, lWriter, "UTF-8");

    sLogger.finest("gdiToString ... DONE.");

    // The string starts with the XML header line and ends with the newline written by endDocument.
    return lWriter.getBuffer().toString();
  }

  /**
   * A very simple writer that writes GDIs with streaming. No feature support, no error handling,
   * nothing.
   *
   */
  public static class XmlCharWriter
  {
    private static final Logger sLogger = Logger
        .getLogger(XmlCharWriter.class.getName());

    /**
     * Read once per instance from an AII property; each call traces itself only when both this
     * flag and the logger's FINEST level are on, so per-element logging is off by default.
     */
    private boolean iLoggingFinestEnabled;

    private Writer iWriter;
    private String iEncoding;

    /**
     * Number of open elements: raised in startElement before logging and lowered in endElement
     * after writing, so an element's start and end tags are logged at the same depth.
     */
    private int iCurrentElementDepth;

    /**
     * Depth 0 gives "0 "; any other depth is formatted by HelperFunctions.rightAlign with '.' as
     * padding character, followed by a space.
     */
    private String cedPrefix()
    {
      return (iCurrentElementDepth == 0) ? "0 " : HelperFunctions.rightAlign(
          iCurrentElementDepth, iCurrentElementDepth, '.')
          + " ";
    }

    public XmlCharWriter()
    {
      super();

      sLogger.finest("Instantiation of " + this);

      // Boolean.valueOf yields true only for "true" in any letter case, so a missing or misspelled
      // property leaves tracing off.
      final String lLoggingFinestEnabled = AIIProperties.getInstance()
          .getProperty("util.hmi.core.gdi2.loggingfinestenabled", "false");
      iLoggingFinestEnabled = Boolean.valueOf(lLoggingFinestEnabled)
          .booleanValue();
    }

    public void startDocument(final Writer aWriter, final String aEncoding)
      throws IOException
    {
      // Resetting the depth lets one writer serve another document after endDocument.
      iCurrentElementDepth = 0;

      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest("startDocument()");
      }

      iWriter = aWriter;
      iEncoding = aEncoding;

      // With encoding "UTF-8" the header reads <?xml version="1.0" encoding="UTF-8" ?> followed by
      // a newline.
      if (iEncoding == null)
      {
        iWriter.write("<?xml version=\"1.0\"?>\n");
      }
      else
      {
        iWriter.write("<?xml version=\"1.0\" encoding=\"" + iEncoding
            + "\" ?>\n");
      }
    }

    /**
     * Map keys and values must be Strings, or the casts below throw ClassCastException; the map is
     * written in its own iteration order, and the callers in this class pass TreeMaps so
     * attributes come out sorted by name.
     */
    public void startElement(final String aLocalName, final Map aAttributes)
      throws IOException
    {
      iCurrentElementDepth++;

      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "startElement(..., " + aLocalName
            + ", ...)");
      }

      iWriter.write('<');
      iWriter.write(aLocalName);
      // A null or empty map writes just the bare start tag, e.g. <instance>.
      if (aAttributes != null && aAttributes.size() > 0)
      {
        // the entries are ordered by attribute name
        final Iterator lEntryIter = aAttributes.entrySet().iterator();
        while (lEntryIter.hasNext())
        {
          final Map.Entry lEntry = (Map.Entry) lEntryIter.next();
          final String lAttrName = (String) lEntry.getKey();
          final String lAttrValue = (String) lEntry.getValue();

          iWriter.write(' ');
          iWriter.write(lAttrName);
          iWriter.write('=');
          iWriter.write('"');
          iWriter.write(lAttrValue);
          iWriter.write('"');
        }
      }
      // The empty-element form is never written; every element gets a separate end tag from
      // endElement.
      iWriter.write('>');
    }

    public void endElement(final String aLocalName) throws IOException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger
            .finest(cedPrefix() + "endElement(..., " + aLocalName + ", ...)");
      }

      iWriter.write('<');
      iWriter.write('/');
      iWriter.write(aLocalName);
      iWriter.write('>');

      iCurrentElementDepth--;
    }

    /**
     * Text is written unchanged; writeGenericDataMultivalue escapes string values before calling
     * this.
     */
    public void characters(final String aText) throws IOException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "characters(\"" + aText + ")");
      }

      iWriter.write(aText);
    }

    /**
     * Writes the slice of aLength characters starting at aStart.
     */
    public void characters(final char[] aText, final int aStart,
        final int aLength) throws IOException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "characters(\""
            + new String(aText, aStart, aLength) + "\", " + aStart + ", "
            + aLength + ")");
      }

      iWriter.write(aText, aStart, aLength);
    }

    public void endDocument() throws IOException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest("endDocument()");
      }

      // Ends with a newline; the caller's writer is neither flushed nor closed here.
      iWriter.write('\n');

      // After this, startDocument must be called again before any other method, since the writer
      // reference is gone.
      iWriter = null;
      iEncoding = null;
    }

  } // class

  /**
   * A writer that writes GDIs with streaming.
   *
   */
  public static void writeGenericDataInstance(final XmlCharWriter aWriter,
      final GenericDataInstance aGdi) throws IOException
  {
    // create attributes
    final Map lAttributes = new TreeMap();
    // The instance element carries only typeid; a type id "T" gives <instance typeid="T">.
    lAttributes.put("typeid", aGdi.getTypeId());

    aWriter.startElement("instance", lAttributes);

    // Attributes of the instance become child elements of the instance element.
    writeGenericDataAttributes(aWriter, aGdi.getAttributes());

    aWriter.endElement("instance");
  }

  /**
   * A writer that writes GDIs with streaming.
   *
   */
  public static void writeGenericDataAttributes(final XmlCharWriter aWriter,
      final GenericAttributes aGas) throws IOException
  {
    // Attributes are written in the iteration order of the map from getAttributes(); the reader
    // collects them into a HashMap, so that order carries no meaning.
    final Iterator lEntryIter = aGas.getAttributes().entrySet().iterator();
    while (lEntryIter.hasNext())
    {
      final Map.Entry lEntry = (Map.Entry) lEntryIter.next();

      final String lAttrName = (String) lEntry.getKey();
      final GenericAttributeMultivalue lAttrValue = (GenericAttributeMultivalue) lEntry
          .getValue();

      // create attributes
      final Map lAttributes = new TreeMap();
      lAttributes.put("name", lAttrName);
      // isleave is always written as "true" or "false", while the leaf type and encoding appear
      // only when non-null; on reading, a leaf without them gets "string" and "none".
      lAttributes.put("isleave", String.valueOf(lAttrValue.getIsLeave()));
      if (lAttrValue.getLeaveTypeId() != null)
      {
        lAttributes.put("leave_typeid", lAttrValue.getLeaveTypeId());
      }
      if (lAttrValue.getLeaveEncoding() != null)
      {
        lAttributes.put("leave_encoding", lAttrValue.getLeaveEncoding());
      }
      // Because the map is a TreeMap, the XML attributes come out as isleave, leave_encoding,
      // leave_typeid, name.
      aWriter.startElement("attribute", lAttributes);

      writeGenericDataMultivalue(aWriter, lAttrValue);

      aWriter.endElement("attribute");
    }
  }

  public static void writeGenericDataMultivalue(final XmlCharWriter aWriter,
      final GenericAttributeMultivalue aGam) throws IOException
  {
    // One value kind is chosen for all values of the attribute; a non-leaf attribute holds nested
    // instances regardless of its leaf type id.
    final String lLeaveTypeId = aGam.getLeaveTypeId();
    aGam.getLeaveEncoding();

    final int VtGdi = 0;
    final int VtString = 1;
    final int VtInputStream = 2;
    final int VtByteArray = 3;
    int lValueType = -1;
    // Leaf type ids are compared exactly, so "String" or null is rejected below, before any value
    // element is written.
    if (aGam.getIsLeave() == false)
    {
      lValueType = VtGdi;
    }
    else if ("string".equals(lLeaveTypeId))
    {
      lValueType = VtString;
    }
    else if ("inputstream".equals(lLeaveTypeId))
    {
      lValueType = VtInputStream;
    }
    else if ("bytearray".equals(lLeaveTypeId))
    {
      lValueType = VtByteArray;
    }
    else
    {
      final String lMsg = "writeGenericDataMultivalue: leaveTypeId "
          + lLeaveTypeId + " is not supported!";
      sLogger.error(lMsg);
      throw new BaseRuntimeException(lMsg);
    }

    // One map is reused for every value; both keys are overwritten on each pass, so nothing
    // carries over, and sorting puts index before isnull.
    final Map lAttributes = new TreeMap();

    // Indices run from 0 to size-1 without gaps, which GdiCharReader requires when it rebuilds the
    // value list.
    for (int i = 0; i < aGam.getSize(); i++)
    {
      final boolean lIsNull = aGam.getIsNull(i);

      lAttributes.put("index", String.valueOf(i));
      lAttributes.put("isnull", String.valueOf(lIsNull));
      aWriter.startElement("value", lAttributes);
      // A null value becomes an empty element, e.g. <value index="2" isnull="true"></value>; the
      // reader checks isnull against whether the element had content.
      if (!lIsNull)
      {
        switch (lValueType)
        {
          case VtGdi :
          {
            // Recursion: the nested instance is written inside this value element, so XML depth
            // follows the data's nesting depth.
            final GenericDataInstance lGdiValue = aGam.getGenericDataInstance(i);
            writeGenericDataInstance(aWriter, lGdiValue);
            break;
          }
          case VtString :
          {
            final String lValue = aGam.getString(i);
            // Escaping is needed because XmlCharWriter.characters writes text unchanged; the SAX
            // parser undoes it on reading.
            final String lValueQuoted = StringUtil.escapeXMLChars(lValue);
            aWriter.characters(lValueQuoted);
            break;
          }
          case VtInputStream :
          {
            throw new UnsupportedOperationException(
                "writeGenericDataMultivalue: InputStream not yet supported!");
          }
          case VtByteArray :
          {
            throw new UnsupportedOperationException(
                "writeGenericDataMultivalue: Byte[] not yet supported!");
          }
          default :
          {
            throw new BaseRuntimeException(
                "writeGenericDataMultivalue: Invalid internal state: lValueType="
                    + lValueType);
          }
        }
      }
      aWriter.endElement("value");
    }
  }

  /**
   * A very simple reader that parses GDIs with streaming.
   *
   */
  public static class GdiCharReader implements ContentHandler
  {
    private static final Logger sLogger = Logger
        .getLogger(GdiCharReader.class.getName());

    private boolean iLoggingFinestEnabled;

    private Locator iLocator;

    /**
     * Partial results from parsing that may still be changed. Was incomplete (so not a complete GDI)
     * and now will be completed with other information.
     */
    private LinkedList iParsingContexts;

    /**
     * Elements, needed to determine current position for log messages and for detecting CDATA inside
     * structural elements.
     */
    private LinkedList iElementStack;

    /**
     * The resulting GDI.
     */
    /* package */GenericDataInstance iResult;

    /**
     * The list head is the top: one context per instance element currently open, innermost first.
     */
    private void push(final PartialResult aNewTop)
    {
      iParsingContexts.addFirst(aNewTop);
    }

    /**
     * Counts open instances; endElement uses it to tell a nested instance from the root.
     */
    private int size()
    {
      return iParsingContexts.size();
    }

    /**
     * getFirst throws NoSuchElementException on an empty list, e.g. for an attribute or value
     * element outside any instance.
     */
    private PartialResult top()
    {
      return (PartialResult) iParsingContexts.getFirst();
    }

    private PartialResult pop()
    {
      final PartialResult lLastTop = top();
      iParsingContexts.removeFirst();
      return lLastTop;
    }

    /**
     * Depth comes from the element stack, which is null before startDocument and after endDocument
     * and then counts as zero.
     */
    private String cedPrefix()
    {
      final int lCed = (iElementStack == null) ? 0 : iElementStack.size();
      return (lCed == 0) ? "0 " : HelperFunctions.rightAlign(lCed, lCed, '.')
          + " ";
    }

    /**
     * Null until the outermost instance element closes.
     */
    public GenericDataInstance getResult()
    {
      return iResult;
    }

    /**
     * Uses the same tracing property as XmlCharWriter.
     */
    public GdiCharReader()
    {
      super();

      sLogger.finest("Instantiation of " + this);

      final String lLoggingFinestEnabled = AIIProperties.getInstance()
          .getProperty("util.hmi.core.gdi2.loggingfinestenabled", "false");
      iLoggingFinestEnabled = Boolean.valueOf(lLoggingFinestEnabled)
          .booleanValue();
    }

    protected void finalize() throws Throwable
    {
      sLogger.finest("Finalization of " + this);
      super.finalize();
    }

    /**
     * Fresh stacks for each parse, so contexts from an earlier document cannot leak in.
     */
    public void startDocument() throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest("startDocument()");
      }

      iParsingContexts = new LinkedList();
      iElementStack = new LinkedList();
    }

    public void startElement(final String aNamespaceUri,
        final String aLocalName, final String aQualifiedName,
        final Attributes aAttributes) throws SAXException
    {
      // Pushed before the name is checked, so the element stack matches the open tags even when an
      // unknown element then aborts parsing.
      iElementStack.addFirst(aLocalName);

      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "startElement(..., " + aLocalName
            + ", ...)");
      }

      // Each instance opens its own context; attribute and value elements below always work on the
      // innermost one.
      if ("instance".equals(aLocalName))
      {
        push(new PartialResult());
        final String lTypeId = aAttributes.getValue("typeid");
        top().beginGdi(lTypeId);
      }
      else if ("attribute".equals(aLocalName))
      {
        final String lName = aAttributes.getValue("name");
        final String lIsLeaveAsString = aAttributes.getValue("isleave");
        // Boolean.valueOf makes a missing isleave, or any text but "true", mean non-leaf.
        final Boolean lIsLeave = Boolean.valueOf(lIsLeaveAsString);
        String lLeaveTypeId = aAttributes.getValue("leave_typeid");
        // For <attribute name="a" isleave="true"> with no more attributes, the leaf type becomes
        // "string" and the encoding "none"; non-leaf attributes keep null for both.
        if (lIsLeave.booleanValue() && lLeaveTypeId == null)
        {
          lLeaveTypeId = "string";
        }
        String lLeaveEncoding = aAttributes.getValue("leave_encoding");
        if (lIsLeave.booleanValue() && lLeaveEncoding == null)
        {
          lLeaveEncoding = "none";
        }
        top().beginGa(lName, lIsLeave, lLeaveTypeId, lLeaveEncoding);
      }
      else if ("value".equals(aLocalName))
      {
        final String lIndexAsString = aAttributes.getValue("index");
        // A missing or non-numeric index makes Integer.valueOf throw NumberFormatException.
        final Integer lIndex = Integer.valueOf(lIndexAsString);

        final String lIsNullAsString = aAttributes.getValue("isnull");
        // A missing isnull reads as false, i.e. the value element must then have content.
        final Boolean lIsNull = Boolean.valueOf(lIsNullAsString);

        top().beginGsv(lIndex, lIsNull);
      }
      else
      {
        // Any other element name, including a different root element, aborts parsing.
        final String lMsg = "Parsing generic data instance: begin of unexpected element \""
            + aLocalName + "\"!";
        sLogger.error(lMsg + " => throwing exception ...");
        throw new BaseRuntimeException(lMsg);
      }
    }

    public void endElement(final String aNamespaceUri,
        final String aLocalName, final String qualifiedName)
        throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger
            .finest(cedPrefix() + "endElement(..., " + aLocalName + ", ...)");
      }

      // Removed before the name check, so the element stack keeps mirroring the open tags.
      iElementStack.removeFirst();

      if ("instance".equals(aLocalName))
      {
        // getGdi builds the instance from the context and clears it, after which the context
        // itself is dropped.
        top().endGdi();
        final GenericDataInstance lGdi = top().getGdi();
        pop();

        // A remaining context means this instance is a value of the outer context's current
        // attribute, set through setGsv; otherwise it is the root and becomes the result.
        if (size() > 0)
        {
          // GDI is embedded in other GDI
          if (top().gaIsLeave)
          {
            // gaIsLeave is a Boolean unboxed in the condition above, so an instance placed
            // directly in another instance, with no attribute open, ends in a NullPointerException
            // there.
            final String lMsg = "Parsing generic data instance: value is leave, "
                + "but contained generic data instance!";
            sLogger.error(lMsg + " => throwing exception ...");
            throw new BaseRuntimeException(lMsg);
          }

          top().setGsv(lGdi);
        }
        else
        {
          // XML allows a single root element, so this runs at most once per parse.
          iResult = lGdi;
        }
      }
      else if ("attribute".equals(aLocalName))
      {
        // Turns the values collected for the attribute into a multivalue and files it under the
        // attribute name.
        top().endGa();
      }
      else if ("value".equals(aLocalName))
      {
        // Checks the value against its isnull flag and stores it under its index.
        top().endGsv();
      }
      else
      {
        final String lMsg = "Parsing generic data instance: end of unexpected element \""
            + aLocalName + "\"!";
        sLogger.error(lMsg + " => throwing exception ...");
        throw new BaseRuntimeException(lMsg);
      }
    }

    /**
     * A SAX parser may split one text node into several calls, so value text is appended rather
     * than set.
     */
    public void characters(final char[] aText, final int aStart,
        final int aLength) throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "characters(\""
            + new String(aText, aStart, aLength) + "\", " + aStart + ", "
            + aLength + ")");
      }

      // Text is taken only when the innermost element is value, and addToGsv accepts it only for
      // leaf attributes, so a non-leaf value must not hold even whitespace around its nested
      // instance; the writer never emits any.
      if ("value".equals(iElementStack.getFirst()))
      {
        top().addToGsv(aText, aStart, aLength);
      }
      else
      {
        // Whitespace-only text between structural elements, such as indentation, is accepted; any
        // other text aborts parsing.
        final String lCdata = new String(aText, aStart, aLength);
        if (lCdata.trim().length() > 0)
        {
          final String lMsg = "Error parsing GDI: Unexpected CDATA in element "
              + iElementStack.getFirst() + ":\n" + lCdata;
          sLogger.error(lMsg + "\nThrowing exception now ...");
          throw new BaseRuntimeException(lMsg);
        }
      }
    }

    /**
     * Without validation this is only logged, so whitespace reported here never reaches a value.
     */
    public void ignorableWhitespace(final char[] aText, final int aStart,
        final int aLength) throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "ignorableWhitespace(...)");
      }
    }

    public void processingInstruction(final String aTarget, final String aData)
        throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "processingInstruction(" + aTarget + ", "
            + aData + ")");
      }
    }

    public void endDocument() throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest("endDocument()");
      }

      // Dropping the stacks is harmless for logging, since cedPrefix treats a null element stack
      // as depth zero.
      iElementStack = null;
      iParsingContexts = null;

      // Guards that parsing completed a root instance before readGdi asks for the result.
      if (iResult == null)
      {
        final String lMsg = "Parsing generic data instance: no result!";
        sLogger.error(lMsg + " => throwing exception ...");
        throw new BaseRuntimeException(lMsg);
      }
    }

    public void setDocumentLocator(final Locator aLocator)
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "setDocumentLocator(" + aLocator + ")");
      }

      iLocator = aLocator;
    }

    public void startPrefixMapping(final String aPrefix, final String aUri)
        throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "startPrefixMapping(" + aPrefix + ", "
            + aUri + ")");
      }
    }

    public void endPrefixMapping(final String aPrefix) throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "endPrefixMapping(" + aPrefix + ")");
      }
    }

    public void skippedEntity(final String aName) throws SAXException
    {
      if (iLoggingFinestEnabled && sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest(cedPrefix() + "skippedEntity(" + aName + ")");
      }
    }

    /**
     * Partial result during parsing a GDI.
     *
     */
    private static class PartialResult
    {
      /**
       * Three groups of fields: gdi* for the instance, ga* for the attribute being read, gsv* for
       * the value being read; each group is cleared when its element closes, so one context serves
       * consecutive attributes and values.
       */
      String gdiTypeId;
      Map gdiAttributes; // from String to GenericAttributeMultivalue

      String gaName;
      Boolean gaIsLeave;
      String gaLeaveTypeId;
      String gaLeaveEncoding;

      /**
       * The value at index 0 is kept apart so deriveGam can demand it; the others sit in a TreeMap
       * keyed by Integer, which iterates in ascending index order.
       */
      Object gaSingleValueAtIndexZero;
      boolean gaHasValueAtIndexZero;
      SortedMap gaSingleValuesAtIndicesLargerZero;

      Integer gsvIndex;
      Boolean gsvIsNull;
      /**
       * Holds a StringBuffer while leaf text accumulates, a String once a leaf value is finished,
       * or a nested instance for non-leaf attributes.
       */
      Object gsvValue; // may also be StringBuffer

      /* package */void beginGdi(final String aTypeId)
      {
        gdiTypeId = aTypeId;
        // A HashMap, so a repeated attribute name replaces the earlier attribute of that name.
        gdiAttributes = new HashMap();
      }

      /* package */void endGdi()
      {
      }

      /* package */GenericDataInstance getGdi()
      {
        // Fields are cleared afterwards, so each context yields its instance once.
        final GenericAttributes lGas = new GenericAttributes(gdiAttributes);
        final GenericDataInstance lGdi = new GenericDataInstance(gdiTypeId,
            lGas);

        gdiTypeId = null;
        gdiAttributes = null;

        return lGdi;
      }

      /* package */void beginGa(final String aAttributeName,
          final Boolean aIsLeave, final String aLeaveTypeId,
          final String aLeaveEncoding)
      {
        gaName = aAttributeName;
        gaIsLeave = aIsLeave;
        gaLeaveTypeId = aLeaveTypeId;
        gaLeaveEncoding = aLeaveEncoding;
      }

      /* package */GenericAttributeMultivalue deriveGam()
      {
        // assemble single values
        int lNumberOfValues = 0;
        // Counts values read, only to size the list below.
        if (gaHasValueAtIndexZero)
        {
          lNumberOfValues++;
        }
        if (gaSingleValuesAtIndicesLargerZero != null)
        {
          lNumberOfValues += gaSingleValuesAtIndicesLargerZero.size();
        }

        final List lSingleValues = new ArrayList(lNumberOfValues);

        // Values at indices 1 and 2 without an index 0 end here.
        if (lNumberOfValues > 0 && !gaHasValueAtIndexZero)
        {
          // values at larger indices require a value element with index 0
          final String lMsg = "Inconsistency parsing values: missing value with index 0!";
          sLogger.error(lMsg + " => throwing exception now ...");
          throw new BaseRuntimeException(lMsg);
        }

        // Index 0 is added even when no value element was read, so an attribute without values
        // yields a one-element list holding null.
        lSingleValues.add(gaSingleValueAtIndexZero);
        if (gaSingleValuesAtIndicesLargerZero != null)
        {
          int lExpectedIndexOfNextValue = 1;
          final Iterator lEntryIter = gaSingleValuesAtIndicesLargerZero
              .entrySet().iterator();
          while (lEntryIter.hasNext())
          {
            final Map.Entry lEntry = (Map.Entry) lEntryIter.next();
            final int lIndex = ((Integer) lEntry.getKey()).intValue();
            // For indices 0, 1 and 3 the map yields 1 then 3; 3 differs from the expected 2, so
            // parsing fails with "missing value with index 2". A repeated index silently replaces
            // the earlier value instead.
            if (lIndex != lExpectedIndexOfNextValue)
            {
              final String lMsg = "Inconsistency parsing values: missing value with index "
                  + lExpectedIndexOfNextValue + "!";
              sLogger.error(lMsg + " => throwing exception now ...");
              throw new BaseRuntimeException(lMsg);
            }

            lSingleValues.add(lEntry.getValue());

            lExpectedIndexOfNextValue++;
          }
        }

        // gaIsLeave is unboxed here; beginGa set it from the isleave attribute.
        final GenericAttributeMultivalue lGam = new GenericAttributeMultivalue(
            gaIsLeave.booleanValue(), lSingleValues, gaLeaveTypeId,
            gaLeaveEncoding);

        // Clears the attribute state for the next attribute; gaName stays until endGa has used it
        // as map key.
        gaIsLeave = null;
        gaSingleValueAtIndexZero = null;
        gaHasValueAtIndexZero = false;
        gaSingleValuesAtIndicesLargerZero = null;
        gaLeaveTypeId = null;
        gaLeaveEncoding = null;

        return lGam;
      }

      /* package */void endGa()
      {
        final GenericAttributeMultivalue lValue = deriveGam();

        // A repeated attribute name replaces the earlier entry.
        gdiAttributes.put(gaName, lValue);

        gaName = null;
      }

      /* package */void beginGsv(final Integer aIndex, final Boolean aIsNull)
      {
        // Resetting gsvValue keeps text or an instance from the previous value out of this one.
        gsvIndex = aIndex;
        gsvIsNull = aIsNull;
        gsvValue = null;
      }

      /* package */void setGsv(final GenericDataInstance aSingleValue)
      {
        // A nested instance is allowed only under a non-leaf attribute and only once per value
        // element.
        if (aSingleValue == null)
        {
          throw new BaseRuntimeException("aSingleValue == null");
        }
        if (gaIsLeave.booleanValue())
        {
          throw new BaseRuntimeException("gaIsLeave == true!");
        }
        if (gsvValue != null)
        {
          throw new BaseRuntimeException("gsvValue != null");
        }

        gsvValue = aSingleValue;
      }

      /* package */void addToGsv(final char[] aText, final int aStart,
          final int aLength)
      {
        if (aText == null)
        {
          throw new BaseRuntimeException("aText == null");
        }
        // Text is accepted only for leaf attributes; a non-leaf attribute's values must be nested
        // instances.
        if (!gaIsLeave.booleanValue())
        {
          throw new BaseRuntimeException("gaIsLeave != true!");
        }

        // The first text chunk creates the buffer; later chunks of the same value are appended.
        if (gsvValue == null)
        {
          gsvValue = new StringBuffer();
        }

        ((StringBuffer) gsvValue).append(aText, aStart, aLength);
      }

      /* package */void endGsv()
      {
        // <value index="0" isnull="false"></value> under a string leaf reads as the empty string;
        // for other leaf types an empty element fails the null check below.
        if (gsvValue == null && !gsvIsNull.booleanValue()
            && "string".equals(gaLeaveTypeId))
        {
          // was not "touched" by calls of addToGsv above, so is empty leave
          // value
          gsvValue = new StringBuffer("");
        }
        // isnull="true" with text "x" inside, or isnull="false" with nothing inside, both throw.
        if (gsvIsNull.booleanValue() != (gsvValue == null))
        {
          final String lMsg = "Inconsistency parsing value: "
              + (gsvIsNull.booleanValue() ? "attribute states that value is null, "
                  + "but value element is not empty!"
                  : "attribute states that value is not null, "
                      + "but value element is empty!");
          sLogger.error(lMsg + " => throwing exception ...");
          throw new BaseRuntimeException(lMsg);
        }
        if (gaIsLeave.booleanValue())
        {
          // Only string leaves can be read; any other leaf type id throws here even when the value
          // is null.
          if (!"string".equals(gaLeaveTypeId))
          {
            throw new BaseRuntimeException("primitive " + gaLeaveTypeId
                + " not yet supported!");
          }

          if (gsvValue != null)
          {
            // from StringBuffer to String
            gsvValue = ((StringBuffer) gsvValue).toString();
          }
        }
        // Index 0 goes to its own field, others to the sorted map; an index of -1 lands in the map
        // and later fails in deriveGam as "missing value with index 1".
        if (gsvIndex.intValue() == 0)
        {
          gaSingleValueAtIndexZero = gsvValue;
          gaHasValueAtIndexZero = true;
        }
        else
        {
          if (gaSingleValuesAtIndicesLargerZero == null)
          {
            gaSingleValuesAtIndicesLargerZero = new TreeMap();
          }
          gaSingleValuesAtIndicesLargerZero.put(gsvIndex, gsvValue);
        }

        // Cleared so the next value element starts from nothing.
        gsvIsNull = null;
        gsvIndex = null;
        gsvValue = null;
      }

    } // class

  } // class

  /**
   * Creates a new XML reader for parsing GDIs, using the shared parser factory.
   */
  public static XMLReader getGdiXmlReader()
  {
    try
    {
      if (sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest("Creating XMLReader for parsing GDIs ...");
      }

      // The factory is created and configured on the first call only; later calls reuse it.
      final SAXParserFactory lParserFactory = PartialCopyOfXMLServices
          .getParserFactory();

      // allocate parser instance
      final SAXParser lParser = lParserFactory.newSAXParser();

      // A new parser and reader per call, so each parse has its own reader state.
      final XMLReader lReader = lParser.getXMLReader();

      if (sLogger.isLoggable(Level.FINEST))
      {
        sLogger.finest("Creating XMLReader for parsing GDIs ... DONE.");
      }

      return lReader;
    }
    catch (final Exception e)
    {
      // Any failure, including factory configuration errors, is wrapped with its cause.
      final String lMsg = "Creating SAP XMLReader for parsing GDIs ... FAILED!";
      sLogger.error(lMsg + " Exception: "
          + HelperFunctions.getThrowableAsString(e));
      throw new BaseRuntimeException(lMsg, e);
    }
  }

  /**
   * Provides a parser factory according to the following specification: Use
   * "com.sap.engine.lib.jaxp.SAXParserFactoryImpl" as default parser factory <strong>which is not the
   * default</strong>! <strong>The more precise specification does the job</strong>! You can override
   * the default by setting the AII property <code>com.sap.aii.utilxi.xml.parserFactory</code> to the name
   * of the class you would like to use instead.
   */
  private static abstract class PartialCopyOfXMLServices
  {

    /**
     * Own logger for factory creation, separate from the outer class's logger.
     */
    private static final Logger log = Logger
        .getLogger(PartialCopyOfXMLServices.class.getName());

    /**
     * Name of default XML parser factory.
     */
    private static final String DEFAULT_PARSER_FACTORY = "com.sap.engine.lib.jaxp.SAXParserFactoryImpl";

    /**
     * XML parser factory to be used.
     */
    private static SAXParserFactory factory = null;

    /**
     * Provides a parser factory according to the following specification: Use
     * "com.sap.engine.lib.jaxp.SAXParserFactoryImpl" as default parser factory <strong>which is not
     * the default</strong>! <strong>The more precise specification does the job</strong>! You can
     * override the default by setting the AII property
     * <code>com.sap.aii.utilxi.xml.parserFactory</code> to the name of the class you would like to use
     * instead.
     */
    public static synchronized SAXParserFactory getParserFactory()
    {
      // Created lazily on the first call; the synchronized getter lets only one thread run the
      // creation.
      if (factory == null)
      {
        final AIIProperties props = AIIProperties.getInstance();
        // The AII property names the factory class; without it the default class name above is
        // used.
        final String name = props.getProperty(
            "com.sap.aii.utilxi.xml.parserFactory", DEFAULT_PARSER_FACTORY);

        log.finest("ParserFactory \"" + name + "\"");
        try
        {
          // load
          factory = (SAXParserFactory) Class.forName(name).newInstance();
          // Logs where the JAXP SAXParserFactory API class was loaded from, not the implementation
          // class, and only when finest logging is active.
          if (log.getActiveLevel().compareTo(Level.FINEST) <= 0)
          {
            final ClassLoader cl = PartialCopyOfXMLServices.class
                .getClassLoader();
            final URL url = cl
                .getResource("javax/xml/parsers/SAXParserFactory.class");
            log.finest("got ParserFactory \"" + factory.getClass().getName()
                + "\" from \"" + url + "\"");
          }
          // configure the factory to support namespaces.
          factory.setNamespaceAware(true);
          // Namespace processing makes the parser report local names, which GdiCharReader matches
          // element names against; prefix reporting is off.
          factory.setFeature(
              "http://xml.org/sax/features/namespaces", true);
          factory.setFeature(
              "http://xml.org/sax/features/namespace-prefixes", false);
          // No DTD validation; GdiCharReader checks the structure itself.
          factory.setValidating(false);
          // GDIs never need external entities
          disableFeature("http://xml.org/sax/features/external-general-entities");
          // These go through disableFeature, which tolerates factories lacking the feature, unlike
          // the setFeature calls above, which fail the creation.
          disableFeature("http://xml.org/sax/features/external-parameter-entities");

        }
        catch (final Exception e)
        {
          // Loading, instantiation and configuration failures all surface unchecked.
          throw new BaseRuntimeException(e);
        }
      }

      return factory;
    }

    /**
     * Switches a feature off, only logging at finest when the factory rejects it, so factory
     * creation continues.
     */
    private static void disableFeature(final String aFeature)
    {
      try
      {
        factory.setFeature(aFeature, false);
      }
      catch (final Exception e)
      {
        // parser factory does not support this feature
        log.finest("Feature \"" + aFeature + "\" not supported");
      }
    }

  } // class

}
