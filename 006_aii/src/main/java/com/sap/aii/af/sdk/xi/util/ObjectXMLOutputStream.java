/*
 * Converts Java object serialization into an XML document. Calls to the ObjectOutput methods go
 * through an ObjectOutputStream into a pipe, and a background Agent thread reads the pipe one byte
 * at a time. The Agent parses the serialization grammar with recursive descent and writes matching
 * jxos elements as UTF-8 to the caller's stream. The parser keeps a one-byte lookahead, a stack of
 * class descriptors that gives each object's field layout, and a handle table used to resolve back
 * references to class descriptors. The flushed, done and failure fields, guarded by flushLock, let
 * flush() and close() wait for the Agent and let close() rethrow a parse error.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.ObjectStreamConstants;
import java.io.OutputStreamWriter;

/**
 * ObjectXMLOutputStream implements ObjectOutput.
 * <p>
 * It handles serialized Java objects and produces XML output representing
 * the Java object stream.
  */
public class ObjectXMLOutputStream implements java.io.ObjectOutput {

  /**
   * Written into an XML comment at the start of every output document.
   */
  private static final String VERSION = "$last-modified:2002-02-18T14:29:59$";
  /**
   * Only the parse methods write to this, and they run on the Agent thread.
   */
  private OutputStreamWriter writer;
  /**
   * Serializer used on the caller's thread; its bytes reach pistream through the pipe.
   */
  private java.io.ObjectOutputStream oostream;
  /**
   * Read by the Agent; flush() also checks available() to see whether unparsed bytes remain.
   */
  private java.io.PipedInputStream pistream;
  private Agent agent;
  /**
   * Together with fillbuf this forms a one-byte lookahead: while fillbuf is true, buf holds a byte
   * already taken from the pipe that the next readByte call returns again.
   */
  private int buf;
  private boolean fillbuf;
  /**
   * Holds class descriptors while an object is parsed. A null entry marks the bottom, the object's
   * own class is pushed first and each superclass above it, so pops go from the topmost superclass
   * down.
   */
  private java.util.Stack classStack = new java.util.Stack();
  /**
   * Indexed by handle minus 0x7e0000. Class descriptors store their ObjectXMLStreamClass here;
   * every other handled item stores null.
   */
  private java.util.Vector handleTable = new java.util.Vector();
  /**
   * Handle read by the latest parsePrevObject, or 0 after a null reference; parseClassDesc reads
   * it straight after parsing a reference.
   */
  private int reference;
  /**
   * Next handle to hand out, counted in the same order as the serializer numbers its objects so
   * back references match. For example, a first object's class descriptor gets 0x7e0000 and the
   * object itself gets 0x7e0001.
   */
  private int newHandle = 0x7e0000;
  /**
   * Guards flushed, done and failure, and is the monitor that flush() and close() wait on.
   */
  private Object flushLock = new Object();
  /**
   * Set by the Agent once it has drained the pipe and flushed the XML; cleared by every write call
   * and whenever new data is parsed.
   */
  private boolean flushed;
  private boolean done;
  /**
   * Parse error seen by the Agent, rethrown by close().
   */
  private java.io.IOException failure;

  /**
   * Create an ObjectXMLOutputStream which writes to a given OutputStream.
   * <p>
   * Written data is serialized into a pipe and converted to XML by a
   * background thread.
   *
   * @param out  the java.io.OutputStream to write to
   * @exception  java.io.IOException
   */
  public ObjectXMLOutputStream (java.io.OutputStream out) throws java.io.IOException {
    // The output encoding is UTF-8, falling back to the platform default if that encoding is
    // reported as unsupported.
    try {
      writer = new java.io.OutputStreamWriter(out, "UTF-8");
    } catch (java.io.UnsupportedEncodingException e) {
      writer = new java.io.OutputStreamWriter(out);
    }
    // The pipe must be connected before the ObjectOutputStream is built, because that constructor
    // writes the stream header at once, and writing to an unconnected pipe fails.
    java.io.PipedOutputStream postream = new java.io.PipedOutputStream();
    pistream = new java.io.PipedInputStream();
    pistream.connect(postream);
    oostream = new java.io.ObjectOutputStream(postream);
    // The Agent starts last, so the header is already waiting in the pipe when it begins to read.
    agent = new Agent();
    agent.start();
  }

  /**
   * Writes an object.
   *
   * @param  obj  the object to be written
   * @exception  java.io.IOException
   */
  public void writeObject(Object obj) throws java.io.IOException {
    // Each write clears flushed, so a later flush() waits until the parser has caught up with this
    // data.
    flushed = false;
    oostream.writeObject(obj);
  }

  /**
   * Writes a byte.
   *
   * @param  b  the byte
   * @exception  java.io.IOException
   */
  public void write(int b) throws java.io.IOException {
    flushed = false;
    oostream.write(b);
  }

  /**
   * Writes an array of bytes.
   *
   * @param  b  the data
   * @exception  java.io.IOException
   */
  public void write(byte[] b) throws java.io.IOException {
    flushed = false;
    oostream.write(b);
  }

  /**
   * Writes a sub array of bytes.
   *
   * @param  b  the data
   * @param  off  the start offset in the data
   * @param  len  the number of bytes that are written
   * @exception  java.io.IOException
   */
  public void write(byte[] b, int off, int len) throws java.io.IOException {
    flushed = false;
    oostream.write(b, off, len);
  }

  /**
   * Writes a boolean.
   *
   * @param  v  the boolean to be written
   * @exception  java.io.IOException
   */
  public void writeBoolean(boolean v) throws java.io.IOException {
    flushed = false;
    oostream.writeBoolean(v);
  }

  /**
   * Writes an 8 bit byte.
   *
   * @param  v  the byte value to be written
   * @exception  java.io.IOException
   */
  public void writeByte(int v) throws java.io.IOException {
    flushed = false;
    oostream.writeByte(v);
  }

  /**
   * Writes a 16 bit short.
   *
   * @param  v  the short value to be written
   * @exception  java.io.IOException
   */
  public void writeShort(int v) throws java.io.IOException {
    flushed = false;
    oostream.writeShort(v);
  }

  /**
   * Writes a 16 bit char.
   *
   * @param  v  the char value to be written
   * @exception  java.io.IOException
   */
  public void writeChar(int v) throws java.io.IOException {
    flushed = false;
    oostream.writeChar(v);
  }

  /**
   * Writes a 32 bit int.
   *
   * @param  v  the integer value to be written
   * @exception  java.io.IOException
   */
  public void writeInt(int v) throws java.io.IOException {
    flushed = false;
    oostream.writeInt(v);
  }

  /**
   * Writes a 64 bit long.
   *
   * @param  v  the long value to be written
   * @exception  java.io.IOException
   */
  public void writeLong(long v) throws java.io.IOException {
    flushed = false;
    oostream.writeLong(v);
  }

  /**
   * Writes a 32 bit float.
   *
   * @param  v  the float value to be written
   * @exception  java.io.IOException
   */
  public void writeFloat(float v) throws java.io.IOException {
    flushed = false;
    oostream.writeFloat(v);
  }

  /**
   * Writes a 64 bit double.
   *
   * @param  v  the double value to be written
   * @exception  java.io.IOException
   */
  public void writeDouble(double v) throws java.io.IOException {
    flushed = false;
    oostream.writeDouble(v);
  }

  /**
   * Writes bytes.
   *
   * @param  s  the String containing the bytes to write
   * @exception  java.io.IOException
   */
  public void writeBytes(String s) throws java.io.IOException {
    flushed = false;
    oostream.writeBytes(s);
  }

  /**
   * Writes chars.
   *
   * @param  s  the String containing the char values to write
   * @exception  java.io.IOException
   */
  public void writeChars(String s) throws java.io.IOException {
    flushed = false;
    oostream.writeChars(s);
  }

  /**
   * Writes utf chars.
   *
   * @param  s  the String containing the utf chars to write
   * @exception  java.io.IOException
   */
  public void writeUTF(String s) throws java.io.IOException {
    flushed = false;
    oostream.writeUTF(s);
  }

  /**
   * Flush the stream.  This will write any buffered output bytes and flush
   * through to the underlying stream.
   *
   * @exception  java.io.IOException
   */
  public void flush() throws java.io.IOException {
    // Pushes the serializer's buffered bytes into the pipe so the Agent can see them.
    oostream.flush();
    try {
      synchronized (flushLock) {
        // Waits until the Agent has drained the pipe and flushed the XML, or until parsing has
        // ended. A notify that comes while bytes are still pending just leads to another wait.
        while (! done && (! flushed || pistream.available() > 0)) {
          // An interrupt is swallowed and the flush is cut short.
          flushLock.wait();
        }
      }
      oostream.flush();
    } catch (InterruptedException x) {}
  }

  /**
   * Close the stream.
   *
   * @exception  java.io.IOException
   */
  public void close() throws java.io.IOException {
    // Closing the serializer closes the writing end of the pipe, so the Agent reads end of stream,
    // closes the root element and sets done.
    oostream.close();
    try {
      synchronized (flushLock) {
        while (! done) {
          flushLock.wait();
        }
        // Reached only after done is set; an interrupt while waiting leaves by the catch, so any
        // failure is not thrown then.
        if (failure != null) {
          throw failure;
        }
      }
    } catch (InterruptedException x) {}
  }

  /**
   * Agent entry point. It opens the root element, checks the header, parses items until end of
   * stream and closes the root element.
   */
  private void parseStream () throws java.io.IOException {
    writer.write("<jxos:stream xmlns:jxos='http://sap.com/xi/jxos'>");
    writer.write("<!-- java xml object serialization " + VERSION + " -->");
    // STREAM_MAGIC is a short whose top bit is set, so it widens to a negative int. Masking with
    // 0xffff gives the unsigned value that readShort returns, in the range 0 to 65535.
    if (readShort() != (ObjectStreamConstants.STREAM_MAGIC & 0xffff)) {
      throw new java.io.IOException("wrong magic");
    }
    if (readShort() != ObjectStreamConstants.STREAM_VERSION) {
      throw new java.io.IOException("wrong version");
    }
    parseContents();
    writer.write("</jxos:stream>");
    writer.flush();
    // Marks parsing as finished and wakes a waiter, so close() can return.
    synchronized (flushLock) {
      if (! done) {
        done = true;
        flushLock.notify();
      }
    }
  }

  /**
   * Parses top-level items until readByte reports end of stream (-1).
   */
  private void parseContents () throws java.io.IOException {
    while (true) {
      // The pipe is checked before the next read, which may block. When it is empty and new data
      // has been parsed since the last flush, the XML is flushed and flushed is set, which
      // releases flush().
      if (pistream.available() == 0) {
        synchronized (flushLock) {
          if (! flushed) {
            writer.flush();
            flushed = true;
            flushLock.notify();
          }
        }
      }
      // Only peeks, so the tag stays in the lookahead for parseContent.
      if (readByte(false) == -1) {
        return;
      }
      // Another item has arrived, so flush() must keep waiting until it is parsed.
      synchronized (flushLock) {
        flushed = false;
      }
      parseContent();
    }
  }

  /**
   * Wraps one item in a content element. The tag is only peeked here; each parser called below
   * reads it again with move true.
   */
  private void parseContent () throws java.io.IOException {
    writer.write("<jxos:content>");
    writer.flush();
    switch (readByte(false)) {
      case ObjectStreamConstants.TC_BLOCKDATA:
      case ObjectStreamConstants.TC_BLOCKDATALONG:
        parseBlockdata();
        break;
      case ObjectStreamConstants.TC_ENDBLOCKDATA:
        parseEndBlockdata();
        break;
      case ObjectStreamConstants.TC_OBJECT:
      case ObjectStreamConstants.TC_CLASS:
      case ObjectStreamConstants.TC_ARRAY:
      case ObjectStreamConstants.TC_STRING:
      case ObjectStreamConstants.TC_LONGSTRING:
      case ObjectStreamConstants.TC_PROXYCLASSDESC:
      case ObjectStreamConstants.TC_CLASSDESC:
      case ObjectStreamConstants.TC_REFERENCE:
      case ObjectStreamConstants.TC_NULL:
      case ObjectStreamConstants.TC_EXCEPTION:
      case ObjectStreamConstants.TC_RESET:
      case ObjectStreamConstants.TC_ENUM:
        parseObject();
        break;
    }
    writer.write("</jxos:content>");
    writer.flush();
  }

  /**
   * Peeks the tag and dispatches. Each target method consumes the tag itself and most of them
   * check that it is the expected one.
   */
  private void parseObject () throws java.io.IOException {
    switch (readByte(false)) {
      case ObjectStreamConstants.TC_NULL:
        parseNullReference();
        break;
      case ObjectStreamConstants.TC_OBJECT:
        parseNewObject();
        break;
      case ObjectStreamConstants.TC_CLASS:
        parseNewClass();
        break;
      case ObjectStreamConstants.TC_ARRAY:
        parseNewArray();
        break;
      case ObjectStreamConstants.TC_STRING:
      case ObjectStreamConstants.TC_LONGSTRING:
        parseNewString();
        break;
      case ObjectStreamConstants.TC_CLASSDESC:
      case ObjectStreamConstants.TC_PROXYCLASSDESC:
        parseNewClassDesc();
        break;
      case ObjectStreamConstants.TC_REFERENCE:
        parsePrevObject();
        break;
      case ObjectStreamConstants.TC_RESET:
        parseReset();
        break;
      case ObjectStreamConstants.TC_EXCEPTION:
        parseException();
        break;
      case ObjectStreamConstants.TC_ENUM:
        parseNewEnum();
        break;
    }
  }

  /**
   * Reads one field value or array element by its type code. For example, 'I' with bytes 00 00 01
   * 00 writes <jxos:int>256</jxos:int>. Object and array codes parse a nested object, which may
   * also be null or a reference.
   */
  private void parseValue (int typecode) throws java.io.IOException {
    switch (typecode) {
      case 'B':
        int b = readByte(true);
        writer.write("<jxos:byte>");
        // readByte returns 0 to 255; the cast restores the sign, so 0xff is written as -1.
        writer.write(Byte.toString((byte) b));
        writer.write("</jxos:byte>");
        break;
      case 'C':
        char c = readChar();
        writer.write("<jxos:char>");
        // A single char can be &, < or >, so it is escaped like string text.
        writer.write(toXMLString(String.valueOf(c)));
        writer.write("</jxos:char>");
        break;
      case 'D':
        double d = readDouble();
        writer.write("<jxos:double>");
        writer.write(Double.toString(d));
        writer.write("</jxos:double>");
        break;
      case 'F':
        float f = readFloat();
        writer.write("<jxos:float>");
        writer.write(Float.toString(f));
        writer.write("</jxos:float>");
        break;
      case 'I':
        int i = readInt();
        writer.write("<jxos:int>");
        writer.write(Integer.toString(i));
        writer.write("</jxos:int>");
        break;
      case 'J':
        long j = readLong();
        writer.write("<jxos:long>");
        writer.write(Long.toString(j));
        writer.write("</jxos:long>");
        break;
      case 'S':
        int s = readShort();
        writer.write("<jxos:short>");
        // The cast restores the sign, so 0xfffe is written as -2.
        writer.write(Short.toString((short) s));
        writer.write("</jxos:short>");
        break;
      case 'Z':
        boolean z = readBoolean();
        writer.write("<jxos:boolean>");
        writer.write(z ? "true" : "false");
        writer.write("</jxos:boolean>");
        break;
      case 'L':
      case '[':
        parseObject();
      break;
    }
  }

  private void parseNewObject () throws java.io.IOException {
    writer.write("<jxos:object>");
    if (readByte(true) != ObjectStreamConstants.TC_OBJECT) {
      throw new java.io.IOException("not object");
    }
    // The null marks where this object's class chain ends, so nested objects parsed inside field
    // values push and pop above it.
    classStack.push(null);
    parseClassDesc();
    ObjectXMLStreamClass streamClass;
    writer.write("<jxos:classData ");
    // The object's handle comes after the handles of its new class descriptors, the same order the
    // serializer uses.
    writer.write("id='" + Integer.toHexString(newHandle) + "'>");
    insertHandle(null, newHandle); newHandle++;
    // Class data is read from the topmost superclass down to the object's own class, matching the
    // order in which the serializer writes it.
    while ((streamClass = (ObjectXMLStreamClass) classStack.pop()) != null) {
      ObjectXMLStreamField[] streamFields = streamClass.getFields();
      for (int sfi = 0; sfi < streamFields.length; sfi++) {
        ObjectXMLStreamField streamField = streamFields[sfi];
        writer.write("<jxos:value name='" + streamField.getFieldName() + "' class='" + streamClass.getClassName() + "'>");
        parseValue(streamField.getTypecode());
        writer.write("</jxos:value>");
      }
      // Flag bit 0x01 (SC_WRITE_METHOD) means the class wrote extra data with its own writeObject.
      // That data runs as contents up to TC_ENDBLOCKDATA.
      if ((streamClass.getClassDescFlags() & 1) != 0) {
        while (readByte(false) != ObjectStreamConstants.TC_ENDBLOCKDATA) {
          parseContent();
        }
        // Consumes the end marker that the loop above only peeked.
        if (readByte(true) != ObjectStreamConstants.TC_ENDBLOCKDATA) {
          throw new java.io.IOException("missing endblockdata in classAnnotation");
        }
      }
    }
    writer.write("</jxos:classData>");
    writer.write("</jxos:object>");
  }

  private void parseNewClass () throws java.io.IOException {
    writer.write("<jxos:class>");
    readByte(true);
    // A Class object carries no field data, so the descriptors pushed for it are discarded.
    classStack.push(null);
    parseClassDesc();
    while (classStack.pop() != null) {
    }
    // The Class object takes the handle after its descriptor's handle.
    writer.write("<jxos:classData id='" + Integer.toHexString(newHandle) + "'/>");
    insertHandle(null, newHandle); newHandle++;
    writer.write("</jxos:class>");
  }

  private void parseNewArray () throws java.io.IOException {
    writer.write("<jxos:array>");
    readByte(true);
    parseClassDesc();
    // The element count follows the descriptor and comes before the elements.
    int size = readInt();
    ObjectXMLStreamClass streamClass;
    writer.write("<jxos:arrayData ");
    writer.write("id='" + Integer.toHexString(newHandle) + "' " + "size='" + size + "'>");
    insertHandle(null, newHandle); newHandle++;
    // Takes the array class's own descriptor, which the parseClassDesc call above pushed.
    streamClass = (ObjectXMLStreamClass) classStack.pop();
    // An array class name begins with '[' and its second character is the element type code. So
    // "[I" gives 'I', "[[I" gives '[' and "[Ljava.lang.String;" gives 'L'.
    int typecode = (int) streamClass.getClassName().charAt(1);
    for (int sfi = 0; sfi < size; sfi++) {
      writer.write("<jxos:value>");
      parseValue(typecode);
      writer.write("</jxos:value>");
    }
    writer.write("</jxos:arrayData>");
    writer.write("</jxos:array>");
  }

  private void parseNewString () throws java.io.IOException {
    writer.write("<jxos:string ");
    String value = null;
    int tc = readByte(true);
    // The handle is assigned before the text is read, as the serializer does for strings.
    writer.write("id='" + Integer.toHexString(newHandle) + "'>");
    insertHandle(null, newHandle); newHandle++;
    switch (tc) {
      case ObjectStreamConstants.TC_STRING:
        // TC_STRING carries a two-byte length and TC_LONGSTRING an eight-byte length.
        value = readString();
        break;
      case ObjectStreamConstants.TC_LONGSTRING:
        value = readLongString();
        break;
    }
    writer.write(toXMLString(value));
    writer.write("</jxos:string>");
  }

  private void parseNewEnum () throws java.io.IOException {
    writer.write("<jxos:enum>");
    readByte(true);
    classStack.push(null);
    parseClassDesc();
    writer.write("<jxos:enumData id='" + Integer.toHexString(newHandle) + "'>");
    insertHandle(null, newHandle); newHandle++;
    // Enum descriptors carry no field data, so the pushed classes are discarded.
    while (classStack.pop() != null) {
    }
    // The constant's name follows as a string object or a reference to one.
    parseObject();
    writer.write("</jxos:enumData>");
    writer.write("</jxos:enum>");
  }

  /**
   * A class descriptor holds the name, serialVersionUID, flags and field count, then a type code
   * and name for each field. Object and array fields also carry a type signature string, which may
   * be a reference. After that come the class annotation contents, an end marker and the
   * superclass descriptor.
   */
  private void parseNewClassDesc () throws java.io.IOException {
    writer.write("<jxos:classDesc ");
    switch (readByte(true)) {
      case ObjectStreamConstants.TC_CLASSDESC:
        String className = readString();
        long serialVersionUID = readLong();
        int classDescFlags = readByte(true);
        int fieldsCount = readShort();
        writer.write("id='" + Integer.toHexString(newHandle) + "' " + "name='" + className + "' " + "serialVersionUID='" + Long.toString(serialVersionUID) + "' " + "classDescFlags='" + classDescFlags + "' " + "size='" + fieldsCount + "'>");
        ObjectXMLStreamClass streamClass = new ObjectXMLStreamClass(className, serialVersionUID, classDescFlags, newHandle, fieldsCount);
        // The only place where a real object enters the handle table, so that a later reference to
        // this class descriptor can be resolved by parseClassDesc.
        insertHandle(streamClass, newHandle); newHandle++;
        for (int i = 0; i < fieldsCount; i++) {
          int typecode = readByte(true);
          String fieldName = readString();
          writer.write("<jxos:field name='" + fieldName + "' " + "type='" + ObjectXMLStreamField.mapTypecodeToName(typecode) + "'>");
          ObjectXMLStreamField streamField = new ObjectXMLStreamField(fieldName, typecode);
          streamClass.insertField(streamField, i);
          switch (typecode) {
            case 'L':
            case '[':
              switch (readByte(false)) {
                case ObjectStreamConstants.TC_REFERENCE:
                  writer.write("<jxos:classReference>");
                  parsePrevObject();
                  writer.write("</jxos:classReference>");
                  break;
                case ObjectStreamConstants.TC_STRING:
                  writer.write("<jxos:className>");
                  parseNewString();
                  writer.write("</jxos:className>");
                  break;
                default:
                  writer.write("<jxos:classUnknown/>");
              }
              break;
          }
          writer.write("</jxos:field>");
        }
        // The stack top is the subclass descriptor parsed just before this one (or the null
        // marker), so the subclass gets this class as its parent.
        ObjectXMLStreamClass currentClass = classStack.empty() ? null : (ObjectXMLStreamClass) classStack.peek();
        if (currentClass != null) {
          currentClass.setParent(streamClass);
        }
        classStack.push(streamClass);
        if (readByte(false) != ObjectStreamConstants.TC_ENDBLOCKDATA) {
          parseContents();
        }
        if (readByte(true) != ObjectStreamConstants.TC_ENDBLOCKDATA) {
          throw new java.io.IOException("missing endblockdata in classAnnotation");
        }
        writer.write("<jxos:superClass>");
        // Recurses up the superclass chain; each new descriptor pushes itself above this one, and
        // TC_NULL ends the chain.
        parseClassDesc();
        writer.write("</jxos:superClass>");
        break;
      case ObjectStreamConstants.TC_PROXYCLASSDESC:
        int proxyCount = readInt();
        writer.write("id='" + Integer.toHexString(newHandle) + "' " + "size='" + proxyCount + "'>");
        // A proxy descriptor stores null in the handle table.
        insertHandle(null, newHandle); newHandle++;
        for (int i = 0; i < proxyCount; i++) {
          String proxyName = readString();
          writer.write("<jxos:proxyInterface name='" + proxyName + "'/>");
        }
        if (readByte(false) != ObjectStreamConstants.TC_ENDBLOCKDATA) {
          parseContents();
        }
        if (readByte(true) != ObjectStreamConstants.TC_ENDBLOCKDATA) {
          throw new java.io.IOException("missing classAnnotation");
        }
        writer.write("<jxos:superClass>");
        parseClassDesc();
        writer.write("</jxos:superClass>");
        break;
    }
    writer.write("</jxos:classDesc>");
  }

  private void parsePrevObject () throws java.io.IOException {
    writer.write("<jxos:reference ");
    if (readByte(true) != ObjectStreamConstants.TC_REFERENCE) {
      throw new java.io.IOException("no reference");
    }
    int handle = readInt();
    // Saved because parseClassDesc needs the handle after this method returns.
    reference = handle;
    writer.write("idref='" + Integer.toHexString(handle) + "'>");
    writer.write("</jxos:reference>");
  }

  private void parseNullReference () throws java.io.IOException {
    writer.write("<jxos:null/>");
    if (readByte(true) != ObjectStreamConstants.TC_NULL) {
      throw new java.io.IOException("no null reference");
    }
    reference = 0;
  }

  /**
   * Expects the exception tag, a reset, the Throwable as a new object, and another reset.
   */
  private void parseException () throws java.io.IOException {
    writer.write("<jxos:exception>");
    readByte(true);
    parseReset();
    parseNewObject();
    parseReset();
    writer.write("</jxos:exception>");
  }

  private void parseReset () throws java.io.IOException {
    writer.write("<!-- parseReset -->");
    if (readByte(true) != ObjectStreamConstants.TC_RESET) {
      throw new java.io.IOException("no reset");
    }
  }

  /**
   * TC_BLOCKDATA has a one-byte length (0 to 255), and TC_BLOCKDATALONG a four-byte length.
   */
  private void parseBlockdata () throws java.io.IOException {
    writer.write("<jxos:blockdata ");
    int size = 0;
    int tc = readByte(true);
    switch (tc) {
      case ObjectStreamConstants.TC_BLOCKDATA:
        size = readByte(true);
        break;
      case ObjectStreamConstants.TC_BLOCKDATALONG:
        size = readInt();
        break;
    }
    writer.write("size='" + size + "'>");
    for (int i = 0; i < size; i++) {
      // ORing with 0x100 and dropping the first character always gives two hex digits, so 0x0a
      // becomes "10a" and then "0a".
      writer.write(Integer.toHexString(0x100 | readByte(true)).substring(1));
    }
    writer.write("</jxos:blockdata>");
  }

  private void parseEndBlockdata () throws java.io.IOException {
    readByte(true);
    writer.write("<jxos:endBlockdata/>");
  }

  /**
   * Loads a class chain onto classStack. A new descriptor is parsed, pushing itself and its
   * superclasses. A reference pushes the stored descriptor and then its whole stored parent chain.
   * TC_NULL pushes nothing.
   */
  private void parseClassDesc () throws java.io.IOException {
    switch (readByte(false)) {
      case ObjectStreamConstants.TC_CLASSDESC:
      case ObjectStreamConstants.TC_PROXYCLASSDESC:
        parseNewClassDesc();
        break;
      case ObjectStreamConstants.TC_REFERENCE:
        parsePrevObject();
        ObjectXMLStreamClass currentClass = classStack.empty() ? null : (ObjectXMLStreamClass) classStack.peek();
        ObjectXMLStreamClass streamClass = (ObjectXMLStreamClass) getHandle(reference);
        if (currentClass != null) {
          currentClass.setParent(streamClass);
        }
        classStack.push(streamClass);
        while ((streamClass = streamClass.getParent()) != null) {
          classStack.push(streamClass);
        }
        break;
      case ObjectStreamConstants.TC_NULL:
        parseNullReference();
        break;
    }
  }

  /**
   * Handles are handed out in rising order from 0x7e0000, so the index equals the current size and
   * the insert appends. For example, handle 0x7e0003 goes into slot 3.
   */
  private void insertHandle (Object obj, int handle) {
    int index = handle - 0x7e0000;
    handleTable.insertElementAt(obj, index);
  }

  private Object getHandle (int handle) {
    int index = handle - 0x7e0000;
    // A handle beyond the table yields null.
    return index < handleTable.size() ? handleTable.elementAt(index) : null;
  }

  private char readChar () throws java.io.IOException {
    // Two bytes, big-endian.
    return (char) (readByte(true) << 8 | readByte(true));
  }

  // with move == false the next byte is only peeked and returned again by the following call
  private int readByte (boolean move) throws java.io.IOException {
    int value;
    // A peeked byte is served from buf, and with move true it is consumed as well.
    if (fillbuf) {
      value = buf;
      if (move) {
        fillbuf = false;
      }
    } else {
      // Blocks until a byte arrives; -1 at end of stream is stored in buf like a byte.
      value = pistream.read();
      buf = value;
      if (! move) {
        fillbuf = true;
      }
    }
    return value;
  }

  private int readShort () throws java.io.IOException {
    // Big-endian and unsigned: bytes 01 02 give 258.
    return readByte(true) << 8 | readByte(true);
  }

  private int readInt () throws java.io.IOException {
    // Big-endian; the first byte shifted by 24 supplies the sign bit.
    return readByte(true) << 24 | readByte(true) << 16 | readByte(true) << 8 | readByte(true);
  }

  private long readLong () throws java.io.IOException {
    // Each byte is widened to long before shifting, because an int shift by 32 or more would be
    // taken modulo 32.
    return (long) readByte(true) << 56 | (long) readByte(true) << 48 | (long) readByte(true) << 40 | (long) readByte(true) << 32 | (long) readByte(true) << 24 | (long) readByte(true) << 16 | (long) readByte(true) << 8 | readByte(true);
  }

  private float readFloat () throws java.io.IOException {
    return Float.intBitsToFloat(readInt());
  }

  private double readDouble () throws java.io.IOException {
    return Double.longBitsToDouble(readLong());
  }

  private String readString (int length) throws java.io.IOException {
    String value = null;
    try {
      // Reads exactly length bytes, then decodes them as UTF-8.
      byte strbuf[] = new byte[length];
      for (int i = 0; i < length; i++) {
        strbuf[i] = (byte) readByte(true);
      }
      value = new String(strbuf, 0, length, "UTF-8");
    } catch (java.io.UnsupportedEncodingException x) {}
    return value;
  }

  private String readString () throws java.io.IOException {
    return readString(readShort());
  }

  private String readLongString () throws java.io.IOException {
    // The eight-byte length is narrowed to int before the bytes are read.
    return readString((int) readLong());
  }

  private boolean readBoolean () throws java.io.IOException {
    return readByte(true) != 0 ? true : false;
  }

  /**
   * A first scan skips building a new string when nothing needs escaping. &, < and > become
   * numeric character references.
   */
  private static String toXMLString (String v) {
    boolean needescape = false;
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      if (c == '&' || c == '<' || c == '>') {
        needescape = true;
        break;
      }
    }
    if (needescape) {
      StringBuffer vbuf = new StringBuffer();
      for (int i = 0; i < v.length(); i++) {
        char c = v.charAt(i);
        switch (c) {
          case '&':
            vbuf.append("&#38;");
            break;
          case '<':
            vbuf.append("&#60;");
            break;
          case '>':
            vbuf.append("&#62;");
            break;
          default:
            vbuf.append(c);
            break;
        }
      }
      return vbuf.toString();
    }
    return v;
  }

  /**
   * The thread that runs the whole parse, so the caller's write calls only block when the pipe's
   * buffer is full.
   */
  private class Agent extends Thread {
    public void run () {
      try {
        // Parse errors set done and are reported by close().
        parseStream();
      } catch (java.io.IOException x) {
        // Setting both flushed and done ends any wait in flush() or close(), and notifyAll wakes
        // every waiter.
        synchronized (flushLock) {
          failure = x;
          flushed = true;
          done = true;
          flushLock.notifyAll();
        }
      }
    }
  }
}
