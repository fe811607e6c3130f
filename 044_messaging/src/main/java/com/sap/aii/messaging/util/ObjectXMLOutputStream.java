/*
 * Converts the Java object serialization byte stream into an XML document, which it writes as
 * UTF-8 to the given output stream. Each write call goes into an ObjectOutputStream whose bytes
 * flow through a pipe to a background Agent thread. The agent parses the protocol records
 * recursively and emits matching jxos elements. The caller's thread and the agent share the
 * flushed, done and failure flags under flushLock, so flush waits until the agent has drained the
 * pipe, and close waits for the closing tag or rethrows a parse error. Parsed class descriptors
 * are kept in a handle table and a class stack so that later objects can find the field layout
 * they need to decode their values.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

public class ObjectXMLOutputStream implements ObjectOutput {
  private OutputStreamWriter writer;
  private ObjectOutputStream oostream;
  private PipedInputStream pistream;
  /**
   * Background thread that runs the whole parse; it is started in the constructor and ends when
   * the pipe reaches end of stream or a read fails.
   */
  private Agent agent;

  /**
   * One-byte lookahead: while fillbuf is true, buf holds a byte that a peek has already read from
   * the pipe but not yet consumed.
   */
  private int buf;
  private boolean fillbuf;

  /**
   * Class descriptors for the object being parsed; a null entry marks where the stack stood before
   * the current object's class description was read.
   */
  private Stack classStack = new Stack();
  /**
   * Indexed by wire handle minus 0x7e0000; holds the descriptor for class descriptions and null
   * for every other item that takes a handle.
   */
  private Vector handleTable = new Vector();

  /**
   * Handle read by the last reference record, or 0 after a null record; parseClassDesc reads it to
   * look up a referenced descriptor.
   */
  private int reference;
  /**
   * Next wire handle to assign; it starts at 0x7e0000, the first handle of the Java serialization
   * protocol, and grows by one for each new string, class, array, object, enum or descriptor.
   */
  private int newHandle = 0x7e0000;

  private final static String VERSION = "$last-modified:2002-02-18T14:29:59$";
  private Object flushLock = new Object();
  /**
   * flushed is true once the agent has written out everything it had read; done is true once
   * parsing has finished or failed; failure keeps the IOException that close rethrows.
   */
  private boolean flushed;
  private boolean done;
  private IOException failure;

  public ObjectXMLOutputStream(OutputStream out) throws IOException {
    try {
      writer = new OutputStreamWriter(out, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      writer = new OutputStreamWriter(out); // hope for the best
    }
    PipedOutputStream postream = new PipedOutputStream();
    pistream = new PipedInputStream();
    pistream.connect(postream);
    // The ObjectOutputStream writes the stream header into the pipe as it is constructed, and
    // parseStream later checks that header as magic and version.
    oostream = new ObjectOutputStream(postream);
    agent = new Agent();
    agent.start();
  }
  /**
   * Each write method clears flushed first, so that a following flush waits until the agent has
   * caught up with the new bytes.
   */
  public void writeObject(Object obj) throws IOException {
    flushed = false;
    oostream.writeObject(obj);
  }
  public void write(int b) throws IOException {
    flushed = false;
    oostream.write(b);
  }
  public void write(byte[] b) throws IOException {
    flushed = false;
    oostream.write(b);
  }
  public void write(byte[] b, int off, int len) throws IOException {
    flushed = false;
    oostream.write(b, off, len);
  }
  public void writeBoolean(boolean v) throws IOException {
    flushed = false;
    oostream.writeBoolean(v);
  }
  public void writeByte(int v) throws IOException {
    flushed = false;
    oostream.writeByte(v);
  }
  public void writeShort(int v) throws IOException {
    flushed = false;
    oostream.writeShort(v);
  }
  public void writeChar(int v) throws IOException {
    flushed = false;
    oostream.writeChar(v);
  }
  public void writeInt(int v) throws IOException {
    flushed = false;
    oostream.writeInt(v);
  }
  public void writeLong(long v) throws IOException {
    flushed = false;
    oostream.writeLong(v);
  }
  public void writeFloat(float v) throws IOException {
    flushed = false;
    oostream.writeFloat(v);
  }
  public void writeDouble(double v) throws IOException {
    flushed = false;
    oostream.writeDouble(v);
  }
  public void writeBytes(String s) throws IOException {
    flushed = false;
    oostream.writeBytes(s);
  }
  public void writeChars(String s) throws IOException {
    flushed = false;
    oostream.writeChars(s);
  }
  public void writeUTF(String str) throws IOException {
    flushed = false;
    oostream.writeUTF(str);
  }
  /**
   * Blocks until the agent has read the pipe empty and finished what it read; an interrupt ends
   * the wait silently.
   */
  public void flush() throws IOException {
    // Pushes buffered serialization bytes into the pipe before waiting; otherwise the agent could
    // find an empty pipe and report flushed while data is still held back.
    oostream.flush();
    try {
      synchronized (flushLock) {
        // Waits while the agent has not reported flushed or bytes remain unread in the pipe; done
        // also ends the wait, which covers an agent that failed.
        while (!done && (!flushed || pistream.available() > 0)) {
          flushLock.wait();
        }
      }
      oostream.flush();
    } catch (InterruptedException e) {
    }
  }
  /**
   * Waits for the agent to finish the closing stream tag or to fail; a parse error is rethrown
   * here.
   */
  public void close() throws IOException {
    // Closing the ObjectOutputStream closes the write side of the pipe, so the agent's read
    // returns -1 and its parse loop ends.
    oostream.close();
    try {
      synchronized (flushLock) {
        while (!done) {
          flushLock.wait();
        }
        if (failure != null) {
          throw failure;
        }
      }
    } catch (InterruptedException e) {
    }
  }
  private void parseStream() throws IOException {
    writer.write("<jxos:stream xmlns:jxos='http://sap.com/xi/jxos'>");
    writer.write("<!-- ");
    writer.write("java xml object serialization ");
    writer.write(VERSION);
    writer.write(" -->");
    // 0xACED and 5 are the stream magic and version that ObjectOutputStream writes; the root
    // element and comment above are written before this check.
    if (readShort() != 0xACED) throw new IOException("wrong magic");
    if (readShort() != 0x0005) throw new IOException("wrong version");
    parseContents();
    writer.write("</jxos:stream>");
    writer.flush();
    // Wakes a thread waiting in flush or close; the agent's failure path sets done on its own.
    synchronized (flushLock) {
      if (!done) {
        done = true;
        flushLock.notify();
      }
    }
  }
  private void parseContents() throws IOException {
    for (;;) {
      // When the pipe is momentarily empty, the agent flushes the writer and reports flushed so
      // that a waiting flush call can return; the check on flushed limits this to once per batch,
      // because the write methods clear it.
      if (pistream.available() == 0) {
        synchronized (flushLock) {
          if (!flushed) {
            writer.flush();
            flushed = true;
            flushLock.notify();
          }
        }
      }
      // Peeks the next byte without consuming it; -1 means the write side was closed and the
      // stream has ended.
      if (readByte(false) == -1) break;
      synchronized (flushLock) {
        flushed = false;
      }
      parseContent();
    }
  }
  private void parseContent() throws IOException {
    writer.write("<jxos:content>");
    writer.flush();
    // Only peeks the typecode, so the parse method it picks can consume and check it itself; block
    // data and end markers are handled as top-level items alongside the object records.
    switch (readByte(false)) {
      case 0x70: // TC_NULL
      case 0x71: // TC_REFERENCE
      case 0x72: // TC_CLASSDESC
      case 0x73: // TC_OBJECT
      case 0x74: // TC_STRING
      case 0x75: // TC_ARRAY
      case 0x76: // TC_CLASS
      case 0x79: // TC_RESET
      case 0x7b: // TC_EXCEPTION
      case 0x7c: // TC_LONGSTRING
      case 0x7d: // TC_PROXYCLASSDESC
      case 0x7e: // TC_ENUM
        parseObject();
        break;
      case 0x77: // TC_BLOCKDATA
      case 0x7a: // TC_BLOCKDATALONG
        parseBlockdata();
        break;
      case 0x78: // TC_ENDBLOCKDATA
        parseEndBlockdata();
        break;
    }
    writer.write("</jxos:content>");
    writer.flush();
  }
  private void parseObject() throws IOException {
    switch (readByte(false)) {
      case 0x70: // TC_NULL
        parseNullReference();
        break;
      case 0x71: // TC_REFERENCE
        parsePrevObject();
        break;
      case 0x72: // TC_CLASSDESC
      case 0x7d: // TC_PROXYCLASSDESC
        parseNewClassDesc();
        break;
      case 0x73: // TC_OBJECT
        parseNewObject();
        break;
      case 0x74: // TC_STRING
      case 0x7c: // TC_LONGSTRING
        parseNewString();
        break;
      case 0x75: // TC_ARRAY
        parseNewArray();
        break;
      case 0x76: // TC_CLASS
        parseNewClass();
        break;
      case 0x79: // TC_RESET
        parseReset();
        break;
      case 0x7b: // TC_EXCEPTION
        parseException();
        break;
      case 0x7e: // TC_ENUM
        parseNewEnum();
        break;
    }
  }
  /**
   * Reads one field value or array element by its type character: object and array types recurse
   * into parseObject, and primitives are read big-endian and written as text. Example: 0x49 ('I')
   * with bytes 00 00 01 00 writes <jxos:int>256</jxos:int>.
   */
  private void parseValue(int typecode) throws IOException {
    int b;
    int s;
    int i;
    long j;
    float f;
    double d;
    char c;
    boolean z;
    switch (typecode) {
      case 0x42: // B
        b = readByte(true);
        writer.write("<jxos:byte>");
        // The cast restores the sign, so the byte 0xff prints as -1.
        writer.write(Byte.toString((byte)b));
        writer.write("</jxos:byte>");
        break;
      case 0x43: // C
        c = (char)readShort();
        writer.write("<jxos:char>");
        writer.write(toXMLString(String.valueOf(c)));
        writer.write("</jxos:char>");
        break;
      case 0x44: // D
        d = readDouble();
        writer.write("<jxos:double>");
        writer.write(Double.toString(d));
        writer.write("</jxos:double>");
        break;
      case 0x46: // F
        f = readFloat();
        writer.write("<jxos:float>");
        writer.write(Float.toString(f));
        writer.write("</jxos:float>");
        break;
      case 0x49: // I
        i = readInt();
        writer.write("<jxos:int>");
        writer.write(Integer.toString(i));
        writer.write("</jxos:int>");
        break;
      case 0x4a: // J
        j = readLong();
        writer.write("<jxos:long>");
        writer.write(Long.toString(j));
        writer.write("</jxos:long>");
        break;
      case 0x4c: // L
      case 0x5b: // [
        parseObject();
        break;
      case 0x53: // S
        s = readShort();
        writer.write("<jxos:short>");
        // readShort yields 0 to 65535, so the cast restores the sign; for example, 0xfffe prints
        // as -2.
        writer.write(Short.toString((short)s));
        writer.write("</jxos:short>");
        break;
      case 0x5a: // Z
        z = readBoolean();
        writer.write("<jxos:boolean>");
        writer.write(z ? "true" : "false");
        writer.write("</jxos:boolean>");
        break;
    }
  }
  private void parseNewObject() throws IOException {
    writer.write("<jxos:object>");
    if (readByte(true) != 0x73) throw new IOException("not object");
    // Pushes the null sentinel, and parseClassDesc then pushes the class and each superclass above
    // it, so the pops below start with the topmost superclass, matching the stream, where
    // superclass data comes first. Example: for C extending S the stack becomes null, C, S; S's
    // fields are read, then C's, and the null ends the loop.
    classStack.push(null);
    parseClassDesc();
    writer.write("<jxos:classData ");
    writer.write("id='");
    writer.write(Integer.toHexString(newHandle));
    writer.write("'>");
    // The object takes its handle only after its class description, because the descriptors read
    // in parseClassDesc take the handles before it.
    insertHandle(null, newHandle++);
    ObjectXMLStreamClass oxmlsc;
    while ((oxmlsc = (ObjectXMLStreamClass)classStack.pop()) != null) {
      ObjectXMLStreamField[] streamFields = oxmlsc.getFields();
      for (int sfi = 0; sfi < streamFields.length; sfi++) {
        ObjectXMLStreamField streamField = streamFields[sfi];
        writer.write("<jxos:value name='");
        writer.write(streamField.getFieldName());
        writer.write("' class='");
        writer.write(oxmlsc.getClassName());
        writer.write("'>");
        parseValue(streamField.getTypecode());
        writer.write("</jxos:value>");
      }
      // Flag bit 0x01 (SC_WRITE_METHOD) means the class wrote custom data with writeObject, so
      // content items follow its fields up to an end-block marker, which is then consumed.
      if ((oxmlsc.getClassDescFlags() & 0x01) != 0) {
        while (readByte(false) != 0x78) parseContent();
        if (readByte(true) != 0x78) throw new IOException("missing endblockdata in classAnnotation");
      }
    }
    writer.write("</jxos:classData>");
    writer.write("</jxos:object>");
  }
  private void parseNewClass() throws IOException {
    writer.write("<jxos:class>");
    readByte(true);
    // A Class object carries no field data, so the descriptors pushed for it are discarded.
    classStack.push(null);
    parseClassDesc();
    while (classStack.pop() != null) {
    }
    writer.write("<jxos:classData id='");
    writer.write(Integer.toHexString(newHandle));
    writer.write("'/>");
    insertHandle(null, newHandle++);
    writer.write("</jxos:class>");
  }
  private void parseNewArray() throws IOException {
    writer.write("<jxos:array>");
    readByte(true);
    parseClassDesc();
    int size = readInt();
    writer.write("<jxos:arrayData ");
    writer.write("id='");
    writer.write(Integer.toHexString(newHandle));
    writer.write("' ");
    writer.write("size='");
    writer.write(String.valueOf(size));
    writer.write("'>");
    insertHandle(null, newHandle++);
    // No sentinel is pushed for arrays: the class description leaves the array class on top and an
    // array descriptor's superclass is null, so a single pop yields it.
    ObjectXMLStreamClass streamClass = (ObjectXMLStreamClass)classStack.pop();
    // Array class names start with '[', so the second character is the element typecode. For "[I"
    // it is 'I'; for "[Ljava.lang.String;" it is 'L', and each element is parsed as an object.
    int typecode = streamClass.getClassName().charAt(1);
    for (int sfi = 0; sfi < size; sfi++) {
      writer.write("<jxos:value>");
      parseValue(typecode);
      writer.write("</jxos:value>");
    }
    writer.write("</jxos:arrayData>");
    writer.write("</jxos:array>");
  }
  private void parseNewString() throws IOException {
    writer.write("<jxos:string ");
    int tc = readByte(true);
    writer.write("id='");
    writer.write(Integer.toHexString(newHandle));
    writer.write("'>");
    // The handle is assigned before the characters are read, in the order the protocol numbers new
    // strings.
    insertHandle(null, newHandle++);
    String value = null;
    // TC_STRING carries a two-byte length and TC_LONGSTRING an eight-byte length.
    switch (tc) {
      case 0x74:
        value = readString();
        break;
      case 0x7c:
        value = readLongString();
        break;
    }
    writer.write(toXMLString(value));
    writer.write("</jxos:string>");
  }
  private void parseNewEnum() throws IOException {
    writer.write("<jxos:enum>");
    readByte(true);
    classStack.push(null);
    parseClassDesc();
    writer.write("<jxos:enumData id='" + Integer.toHexString(newHandle) + "'>");
    insertHandle(null, newHandle++);
    // Enum descriptors carry no field data, so the pushed classes are discarded.
    while (classStack.pop() != null) {
    }
    // Reads the enum constant's name, which arrives either as a new string or as a reference to an
    // earlier one.
    parseObject();
    writer.write("</jxos:enumData>");
    writer.write("</jxos:enum>");
  }
  private void parseNewClassDesc() throws IOException {
    writer.write("<jxos:classDesc ");
    switch (readByte(true)) {
      case 0x72: {
        // A class description holds the name, serialVersionUID, a flag byte and a field count,
        // followed by a typecode and name for each field.
        String className = readString();
        long serialVersionUID = readLong();
        int classDescFlags = readByte(true);
        int fieldsCount = readShort();
        writer.write("id='");
        writer.write(Integer.toHexString(newHandle));
        writer.write("' ");
        writer.write("name='");
        writer.write(className);
        writer.write("' ");
        writer.write("serialVersionUID='");
        writer.write(Long.toString(serialVersionUID));
        writer.write("' ");
        writer.write("classDescFlags='");
        writer.write(String.valueOf(classDescFlags));
        writer.write("' ");
        writer.write("size='");
        writer.write(String.valueOf(fieldsCount));
        writer.write("'>");
        ObjectXMLStreamClass streamClass1 = new ObjectXMLStreamClass(className, serialVersionUID, classDescFlags, newHandle, fieldsCount);
        // Stores the descriptor itself under its handle so that a later reference record can reach
        // it through getHandle.
        insertHandle(streamClass1, newHandle++);
        for (int i = 0; i < fieldsCount; i++) {
          int typecode = readByte(true);
          String fieldName = readString();
          writer.write("<jxos:field name='");
          writer.write(fieldName);
          writer.write("' ");
          writer.write("type='");
          writer.write(ObjectXMLStreamField.mapTypecodeToName(typecode));
          writer.write("'>");
          ObjectXMLStreamField streamField = new ObjectXMLStreamField(fieldName, typecode);
          streamClass1.insertField(streamField, i);
          // Object and array fields also carry their type's class name, either as a new string or
          // as a reference to an earlier string.
          switch (typecode) {
            case 0x5b: // [
            case 0x4c: // L
              switch (readByte(false)) {
                case 0x71: // REFERENCE
                  writer.write("<jxos:classReference>");
                  parsePrevObject();
                  writer.write("</jxos:classReference>");
                  break;
                case 0x74: // STRING
                  writer.write("<jxos:className>");
                  parseNewString();
                  writer.write("</jxos:className>");
                  break;
                default:
                  writer.write("<jxos:classUnknown/>");
                  break;
              }
              break;
          }
          writer.write("</jxos:field>");
        }
        // Links the descriptor below it on the stack to this one as its superclass before pushing;
        // when a null sentinel is on top, nothing is linked.
        ObjectXMLStreamClass currentClass = classStack.empty() ? null : (ObjectXMLStreamClass)classStack.peek();
        if (currentClass != null) currentClass.setParent(streamClass1);
        classStack.push(streamClass1);
        if (readByte(false) != 0x78) parseContents();
        // The class annotation must end with an end-block marker, which is consumed here before
        // the superclass description.
        if (readByte(true) != 0x78) throw new IOException("missing endblockdata in classAnnotation");
        writer.write("<jxos:superClass>");
        // The superclass follows as a new description, a reference to an earlier one, or null,
        // which ends the chain.
        parseClassDesc();
        writer.write("</jxos:superClass>");
        break;
      }
      case 0x7d: // TC_PROXYCLASSDESC
        int proxyCount = readInt();
        writer.write("id='");
        writer.write(Integer.toHexString(newHandle));
        writer.write("' ");
        writer.write("size='");
        writer.write(String.valueOf(proxyCount));
        writer.write("'>");
        insertHandle(null, newHandle++);
        for (int i = 0; i < proxyCount; i++) {
          String proxyName = readString();
          writer.write("<jxos:proxyInterface name='");
          writer.write(proxyName);
          writer.write("'/>");
        }
        if (readByte(false) != 0x78) parseContents();
        if (readByte(true) != 0x78) throw new IOException("missing classAnnotation");
        writer.write("<jxos:superClass>");
        parseClassDesc();
        writer.write("</jxos:superClass>");
        break;
    }
    writer.write("</jxos:classDesc>");
  }
  private void parsePrevObject() throws IOException {
    writer.write("<jxos:reference ");
    // The reference handle is remembered in reference so parseClassDesc can resolve a referenced
    // descriptor.
    if (readByte(true) != 0x71) throw new IOException("no reference");
    int handle = readInt();
    reference = handle;
    writer.write("idref='");
    writer.write(Integer.toHexString(handle));
    writer.write("'>");
    writer.write("</jxos:reference>");
  }
  private void parseNullReference() throws IOException {
    writer.write("<jxos:null/>");
    if (readByte(true) != 0x70) throw new IOException("no null reference");
    reference = 0;
  }
  private void parseException() throws IOException {
    writer.write("<jxos:exception>");
    readByte(true);
    // A TC_EXCEPTION record wraps the exception object between two reset markers, each of which
    // parseReset checks.
    parseReset();
    parseNewObject();
    parseReset();
    writer.write("</jxos:exception>");
  }
  private void parseReset() throws IOException {
    writer.write("<!-- parseReset -->");
    if (readByte(true) != 0x79) throw new IOException("no reset");
  }
  private void parseBlockdata() throws IOException {
    writer.write("<jxos:blockdata ");
    int tc = readByte(true);
    int size = 0;
    switch (tc) {
      case 0x77:
        // TC_BLOCKDATA has a one-byte length (0 to 255), while TC_BLOCKDATALONG has a four-byte
        // length.
        size = readByte(true);
        break;
      case 0x7a:
        size = readInt();
        break;
    }
    writer.write("size='");
    writer.write(String.valueOf(size));
    writer.write("'>");
    for (int i = 0; i < size; i++) {
      // OR-ing with 0x100 and dropping the first character gives exactly two hex digits: 0x0a
      // becomes "10a" and then "0a".
      writer.write(Integer.toHexString(0x100|readByte(true)).substring(1));
    }
    writer.write("</jxos:blockdata>");
  }
  private void parseEndBlockdata() throws IOException {
    readByte(true);
    writer.write("<jxos:endBlockdata/>");
  }
  private void parseClassDesc() throws IOException {
    switch (readByte(false)) {
      case 0x70: // TC_NULL
        parseNullReference();
        break;
      case 0x71: // TC_REFERENCE
        parsePrevObject();
        // A reference to an earlier descriptor pushes it and then each recorded superclass, giving
        // the same stack shape as parsing the descriptions anew.
        ObjectXMLStreamClass currentClass = classStack.empty() ? null : (ObjectXMLStreamClass)classStack.peek();
        ObjectXMLStreamClass streamClass = (ObjectXMLStreamClass)getHandle(reference);
        if (currentClass != null) currentClass.setParent(streamClass);
        classStack.push(streamClass);
        while ((streamClass = streamClass.getParent()) != null) {
          classStack.push(streamClass);
        }
        break;
      case 0x72: // TC_CLASSDESC
      case 0x7d: // TC_PROXYCLASSDESC
        parseNewClassDesc();
        break;
    }
  }
  private void insertHandle(Object obj, int handle) {
    // Handles are handed out consecutively from 0x7e0000, so each insert lands at the end of the
    // table.
    int index = handle-0x7e0000;
    handleTable.insertElementAt(obj, index);
  }
  private Object getHandle(int handle) {
    int index = handle-0x7e0000;
    // A handle beyond the table yields null.
    return index < handleTable.size() ? handleTable.elementAt(index) : null;
  }
  private char readChar() throws IOException {
    return (char)((readByte(true) << 8) | readByte(true));
  }
  /**
   * move=false peeks: the byte is read once, kept in buf, and returned again by the next call.
   * move=true consumes it. Example: readByte(false) returns 0x73 and keeps it; readByte(true)
   * returns the same 0x73 and clears fillbuf; the next call reads a fresh byte.
   */
  private int readByte(boolean move) throws IOException {
    int value;
    if (fillbuf) {
      value = buf;
      if (move) fillbuf = false;
    } else {
      // Blocks until the writing thread puts bytes into the pipe, and returns -1 once the write
      // side is closed.
      value = pistream.read();
      buf = value;
      if (!move) fillbuf = true;
    }
    return value;
  }
  private int readShort() throws IOException {
    // Big-endian: the high byte comes first, giving an unsigned result from 0 to 65535.
    return (readByte(true) << 8) | readByte(true);
  }
  private int readInt() throws IOException {
    return (readByte(true) << 24) | (readByte(true) << 16) | (readByte(true) << 8) | readByte(true);
  }
  private long readLong() throws IOException {
    return ((long)readByte(true) << 56) | ((long)readByte(true) << 48) | ((long)readByte(true) << 40) | ((long)readByte(true) << 32) |
           ((long)readByte(true) << 24) | ((long)readByte(true) << 16) | ((long)readByte(true) << 8) | readByte(true);
  }
  private float readFloat() throws IOException {
    return Float.intBitsToFloat(readInt());
  }
  private double readDouble() throws IOException {
    return Double.longBitsToDouble(readLong());
  }
  private String readString(int length) throws IOException {
    String value = null;
    try {
      byte[] strbuf = new byte[length];
      for (int i = 0; i < length; i++) strbuf[i] = (byte)readByte(true);
      // Reads exactly length bytes and decodes them as UTF-8.
      value = new String(strbuf, 0, length, "UTF-8");
    } catch (UnsupportedEncodingException e) {
    }
    return value;
  }
  private String readString() throws IOException {
    return readString(readShort());
  }
  private String readLongString() throws IOException {
    return readString((int)readLong());
  }
  private boolean readBoolean() throws IOException {
    return readByte(true) != 0;
  }
  /**
   * Escapes &, < and > as numeric character references and returns the input unchanged when none
   * of them occur. Example: "a<b" becomes "a&#60;b".
   */
  private static String toXMLString(String v) {
    boolean needescape = false;
    for (int i = 0; i < v.length(); i++) {
      char c = v.charAt(i);
      if (c == '&' || c == '<' || c == '>')
      {
        needescape = true;
        break;
      }
    }
    if (needescape)
    {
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
    else
    {
      return v;
    }
  }
  private class Agent extends Thread {
    public void run() {
      try {
        parseStream();
      } catch (IOException e) {
        // Records the error and sets both flags, waking every waiter in flush or close; close then
        // rethrows the stored failure.
        synchronized (flushLock) {
          failure = e;
          flushed = true;
          done = true;
          flushLock.notifyAll();
        }
      }
    }
  }
}
