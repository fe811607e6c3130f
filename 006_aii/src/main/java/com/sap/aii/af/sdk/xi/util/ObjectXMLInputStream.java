/*
 * Turns an XML rendering of a Java serialization stream, in the jxos namespace, into the binary
 * serialization format and reads it back through a standard ObjectInputStream. The constructor
 * opens the XML scanner, joins a pipe, starts an Agent thread and only then wraps the pipe's read
 * end in the ObjectInputStream; each ObjectInput call is passed straight to that stream. The Agent
 * runs parseStream, a recursive descent over stream, content, object, class, array, string,
 * classDesc, reference and block elements, and each parse method emits the matching type codes and
 * big-endian values into the pipe through the write helpers. While parsing, classStack holds the
 * class descriptors whose field values are still to be read, and handleTable maps wire handles
 * taken from id attributes to descriptors so that later references can resolve them.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectStreamConstants;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Stack;
import java.util.Vector;

public class ObjectXMLInputStream implements ObjectInput{

    /**
     * XML pull scanner; opened and moved to the first start element on the caller's thread in the
     * constructor, then driven only by the Agent thread.
     */
    private StreamXMLScanner scanner;

    /**
     * Read side of the pipe, decoding the bytes the Agent writes; the DataInput and ObjectInput
     * methods below delegate to it.
     */
    private ObjectInputStream oistream;

		/**
		 * Write end of the pipe, written only by the write helpers on the Agent thread and closed
		 * when the Agent finishes, which gives the reader end-of-stream.
		 */
		private PipedOutputStream postream;

    private Agent agent;

    /**
     * Descriptors whose field values parseNewObject must still read, with null pushed as a marker
     * at the start of each object, class or array so a nested object never pops past its own
     * descriptors. A superclass sits above its subclass, so pops run from the topmost superclass
     * down.
     */
    private Stack classStack=new Stack(); 

    /**
     * Indexed by handle minus baseWireHandle; holds an ObjectXMLStreamClass for class descriptors
     * and null for objects, classes, arrays and strings, since only descriptors are looked up
     * again by parseClassDesc.
     */
    private Vector handleTable=new Vector();

	/**
	 * Handle from the last idref attribute read by parsePrevObject; parseClassDesc uses it right
	 * after that call to find the referenced descriptor.
	 */
	private int reference;

    /**
     * Handle from the last id attribute seen. It is not reset between elements, so an element
     * without an id reuses the previous value.
     */
    private int newHandle=ObjectStreamConstants.baseWireHandle;

  private final static String JXOS_URI = "http://sap.com/xi/jxos";


    public ObjectXMLInputStream(InputStream is) throws java.io.IOException
    {
				// A scanner failure here is rethrown as an IOException carrying only its message,
				// so the constructor exposes only IOException.
				try {
						scanner=StreamXMLScanner.createInstance();
						scanner.open(is);
            scanner.next();   // Advance from start to first START_ELEMENT
        }
        catch(XMLScanException e) {
			      throw new IOException(e.getMessage());
        }

        // The pipe is connected before the Agent starts, since a write on an unconnected
        // PipedOutputStream throws.
        PipedInputStream pistream=new PipedInputStream();
        postream=new PipedOutputStream();
        pistream.connect(postream);

        agent=new Agent();
        agent.start();

        // Created after the Agent starts because the ObjectInputStream constructor reads the four
        // header bytes from the pipe and blocks until the Agent has written them; if parsing fails
        // before the header, the Agent closes the pipe and this constructor ends with an
        // IOException instead.
        oistream=new ObjectInputStream(pistream);
    }

    /////////////////////////////////////////////////////////////////
    // DataInput interface
    /////////////////////////////////////////////////////////////////

		public void readFully(byte b[]) throws IOException
    { oistream.readFully(b); }

		/**
		 * This and the delegating methods below only forward to oistream; a read blocks until the
		 * Agent has written enough bytes or has closed the pipe.
		 */
		public void readFully(byte b[], int off, int len) throws IOException
    { oistream.readFully(b,off,len); }

		public int skipBytes(int n) throws IOException
    { return oistream.skipBytes(n); }

		public boolean readBoolean() throws IOException
    { return oistream.readBoolean(); }

		public byte readByte() throws IOException
    { return oistream.readByte(); }

		public int readUnsignedByte() throws IOException
    { return oistream.readUnsignedByte(); }

		public short readShort() throws IOException
    { return oistream.readShort(); }

		public int readUnsignedShort() throws IOException
    { return oistream.readUnsignedShort(); }

		public char readChar() throws IOException
    { return oistream.readChar(); }

		public int readInt() throws IOException
    { return oistream.readInt(); }

		public long readLong() throws IOException
    { return oistream.readLong(); }

		public float readFloat() throws IOException
    { return oistream.readFloat(); }

		public double readDouble() throws IOException
    { return oistream.readDouble(); }

		public String readLine() throws IOException
    { return oistream.readLine(); }

		public String readUTF() throws IOException
    { return oistream.readUTF(); }

		/**
		 * Rebuilds the next object from the binary form the Agent writes, so the object graph and
		 * its back references follow the type codes and handle numbers taken from the XML.
		 */
		public Object readObject() throws IOException, ClassNotFoundException
    { return oistream.readObject(); }

		public int read() throws IOException
    { return oistream.read(); }

		public int read(byte b[]) throws IOException
    { return oistream.read(b); }
  
		public int read(byte b[], int off, int len) throws IOException
    { return oistream.read(b,off,len); }

		public long skip(long n) throws IOException
    { return oistream.skip(n); }

		public int available() throws IOException
    { return oistream.available(); }

		/**
		 * Closes only the reading side; if the Agent is still parsing, its next write into the
		 * closed pipe throws an IOException, which ends its parse and lets the thread finish.
		 */
		public void close() throws IOException
    { oistream.close(); }

    /////////////////////////////////////////////////////////////////
    // Parsing
    /////////////////////////////////////////////////////////////////
    
    private void parseStream() throws IOException, XMLScanException
    {
        // parse <jxos:stream>
        if(!scanner.takeStartElement(JXOS_URI,"stream")) {
            throw new IOException("expecting <jxos:stream>");
        }

        // write stream header
        writeShort(ObjectStreamConstants.STREAM_MAGIC);
        // Together with the magic just written, this forms the four-byte header that the
        // ObjectInputStream constructor reads before it returns.
        writeShort(ObjectStreamConstants.STREAM_VERSION);

        // parse contents of stream
        parseContents();

        // parse </jxos:stream>
        if(!scanner.takeEndElement(JXOS_URI,"stream")) {
            throw new IOException("expecting </jxos:stream>");
        }
    }

    private void parseContents() throws IOException, XMLScanException
    {
        // parse while not </jxos:stream>
        while(!scanner.atEndElement(JXOS_URI,"stream")) {
            // Each iteration consumes one whole content element; anything else before the closing
            // stream tag makes parseContent throw.
            parseContent();
        }
    }

    /**
     * Object-like children go to parseObject, blockdata and endBlockdata emit block markers, and
     * panic emits one raw byte. Besides top-level content, this handles class annotations and
     * writeObject data, called from parseNewObject and parseNewClassDesc.
     */
    private void parseContent() throws IOException, XMLScanException
    {
        // parse <jxos:content>
        if(!scanner.takeStartElement(JXOS_URI,"content")) {
            throw new IOException("expecting <jxos:content>");
        }

        // skip events until first start element
        while(!scanner.atStartElement()) {
            // Whitespace and other non-element events between the content tag and its child are
            // skipped.
            scanner.next();
        }

        scanner.getNSURI();
        // Dispatch is by local name only; the namespace is not compared here, though each called
        // method then checks JXOS_URI.
        String lcname=scanner.getLCName();

        // parse specific type of content
        if(lcname.equals("object") || lcname.equals("class") ||
           lcname.equals("array") || lcname.equals("string") ||
           lcname.equals("classDesc") || lcname.equals("reference") ||
           lcname.equals("null") || lcname.equals("exception") ||
           lcname.equals("reset"))
        {
            parseObject();
        } else if(lcname.equals("blockdata")) {
            parseBlockdata();
        } else if(lcname.equals("endBlockdata")) {
            parseEndBlockdata();
        } else if(lcname.equals("panic")) {
            // Panic carries one hex byte as text, e.g. "7e" becomes 126; unparsable text writes 0
            // and an empty element writes nothing. The second next() steps past the closing panic
            // tag.
            scanner.next();
            if(scanner.atCharacters()) {
                String hexstr=scanner.getValue();
                int value=0;
                try {
                    value=Integer.parseInt(hexstr,16);
                }
                catch(NumberFormatException e) {}
                writeByte(value);
                scanner.next();
            }
            scanner.next(); // skip </jxos:panic>
        } else {
            throw new IOException("unknown content in <jxos:content>");
        }

        // parse </jxos:content>
        if(!scanner.takeEndElement(JXOS_URI,"content")) {
            throw new IOException("expecting </jxos:content>");
        }
    }

    /**
     * Expects the scanner on the child's start element and leaves it after that child's end tag; a
     * name not in the list is ignored and nothing is consumed.
     */
    private void parseObject() throws IOException, XMLScanException
    {
        //
        // assume scanner is positioned on the start element of the object
        //

        scanner.getNSURI();
        String lcname=scanner.getLCName();

        // dispatch on element name
        if(lcname.equals("object")) {
            parseNewObject();
        } else if(lcname.equals("class")) {
            parseNewClass();
        } else if(lcname.equals("array")) {
            parseNewArray();
        } else if(lcname.equals("string")) {
            parseNewString();
        } else if(lcname.equals("classDesc")) {
            parseNewClassDesc();
        } else if(lcname.equals("reference")) {
            parsePrevObject();
        } else if(lcname.equals("null")) {
            parseNullReference();
        } else if(lcname.equals("exception")) {
            parseException();
        } else if(lcname.equals("reset")) {
            parseReset();
        } 

        // assume next have been advanced by calling parse method
    }

    /**
     * Reads the body of one value element for the given field typecode and writes it in that
     * type's binary layout, e.g. 'I' as four big-endian bytes, while 'L' and '[' recurse into
     * parseObject. Each numeric branch keeps zero when its text does not parse as a number. A
     * typecode not listed writes nothing.
     */
    private void parseValue(int typecode) throws IOException, XMLScanException
    {
        //
        // assume <jxos:value> has been parsed
        //

        String value=null;
        switch(typecode) {

        case 'B': // jxos:byte
            {
                int b=0;

                if(!scanner.takeStartElement(JXOS_URI,"byte")) {
                    throw new IOException("expecting <jxos:byte>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    // Decimal text, e.g. "-5" writes 0xFB; values beyond a byte keep only their
                    // low eight bits in writeByte.
                    b=Integer.parseInt(value);
                }
                catch(NumberFormatException e) {}

                writeByte(b);

                // parse </jxos:byte>
                if(!scanner.takeEndElement(JXOS_URI,"byte")) {
                    throw new IOException("expecting </jxos:byte>");
                }
            }
            break;

        case 'C': // jxos:char
            {
                char c='\0';

                if(!scanner.takeStartElement(JXOS_URI,"char")) {
                    throw new IOException("expecting <jxos:char>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    // The text is the char's numeric code, not the character itself: "65" becomes
                    // 'A' and is written as the two bytes 0x00 0x41.
                    c=(char)Integer.parseInt(value);
                }
                catch(NumberFormatException e) {}

                writeChar(c);

                // parse </jxos:char>
                if(!scanner.takeEndElement(JXOS_URI,"char")) {
                    throw new IOException("expecting </jxos:char>");
                }
            }
            break;

        case 'F': // jxos:float
            {
                float f=0.0f;

                if(!scanner.takeStartElement(JXOS_URI,"float")) {
                    throw new IOException("expecting <jxos:float>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    f=Float.parseFloat(value);
                }
                catch(NumberFormatException e) {}

                writeFloat(f);

                // parse </jxos:float>
                if(!scanner.takeEndElement(JXOS_URI,"float")) {
                    throw new IOException("expecting </jxos:float>");
                }
            }
            break;

        case 'D': // jxos:double
            {
                double d=0.0;

                if(!scanner.takeStartElement(JXOS_URI,"double")) {
                    throw new IOException("expecting <jxos:double>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    d=Double.parseDouble(value);
                }
                catch(NumberFormatException e) {}

                writeDouble(d);

                // parse </jxos:double>
                if(!scanner.takeEndElement(JXOS_URI,"double")) {
                    throw new IOException("expecting </jxos:double>");
                }
            }
            break;

        case 'I': // jxos:int
            {
                int i=0;

                if(!scanner.takeStartElement(JXOS_URI,"int")) {
                    throw new IOException("expecting <jxos:int>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    i=Integer.parseInt(value);
                }
                catch(NumberFormatException e) {}

                writeInt(i);

                // parse </jxos:int>
                if(!scanner.takeEndElement(JXOS_URI,"int")) {
                    throw new IOException("expecting </jxos:int>");
                }
            }
            break;

        case 'J': // jxos:long
            {
                long j=0;

                if(!scanner.takeStartElement(JXOS_URI,"long")) {
                    throw new IOException("expecting <jxos:long>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    j=Long.parseLong(value);
                }
                catch(NumberFormatException e) {}

                writeLong(j);

                // parse </jxos:long>
                if(!scanner.takeEndElement(JXOS_URI,"long")) {
                    throw new IOException("expecting </jxos:long>");
                }
            }
            break;

        case 'L': // jxos:object
        case '[': // jxos:object
            // Object and array fields hold a full nested element such as object, string, reference
            // or null, dispatched by parseObject instead of a typed wrapper element.
            parseObject();
            break;

        case 'S': // jxos:short
            {
                short s=0;

                if(!scanner.takeStartElement(JXOS_URI,"short")) {
                    throw new IOException("expecting <jxos:short>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                try {
                    s=Short.parseShort(value);
                }
                catch(NumberFormatException e) {}

                writeShort(s);

                // parse </jxos:short>
                if(!scanner.takeEndElement(JXOS_URI,"short")) {
                    throw new IOException("expecting </jxos:short>");
                }
            }
            break;

        case 'Z': // jxos:boolean
            {
                if(!scanner.takeStartElement(JXOS_URI,"boolean")) {
                    throw new IOException("expecting <jxos:boolean>");
                }
                if(scanner.atCharacters()) {
                    value=scanner.getValue();
                    scanner.next();
                }
                // Only the exact text "true" yields true; any other text, including "TRUE" or "1",
                // writes 0.
                boolean z=value.equals("true");

                writeBoolean(z);

                // parse </jxos:boolean>
                if(!scanner.takeEndElement(JXOS_URI,"boolean")) {
                    throw new IOException("expecting </jxos:boolean>");
                }
            }
            break;
        }

        // positioned on </jxos:value>
        // caller will parse </jxos:value>
    }

    /**
     * Writes TC_OBJECT, the class descriptor chain, then the field values of each class from the
     * topmost superclass down, each followed by its writeObject data and TC_ENDBLOCKDATA when the
     * class has SC_WRITE_METHOD set.
     */
    private void parseNewObject() throws IOException, XMLScanException
    {
        // parse <jxos:object>
        if(!scanner.takeStartElement(JXOS_URI,"object")) {
            throw new IOException("expecting <jxos:object>");
        }
 
        // write TC_OBJECT
        writeByte(ObjectStreamConstants.TC_OBJECT);

        // push null on stack as end marker, so that the classData
        // loop stops after the classes of this object
        classStack.push(null);

        // parse <jxos:classDesc>
        parseClassDesc();

        // parse <jxos:classData>
        if(!scanner.atStartElement(JXOS_URI,"classData")) {
            throw new IOException("expecting <jxos:classData>");
        }
        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            // assign object id
            if(alcname.equals("id")) {
                try {
                    // The id is hex, e.g. "7e0003" gives handle 0x7E0003, table index 3. The
                    // object's handle is recorded after its descriptors, matching the order
                    // ObjectInputStream assigns handles in.
                    newHandle=Integer.parseInt(avalue,16);
                }
                catch(NumberFormatException e) {}
            }
        }
        // insert newHandle into handleTable with null ObjectXMLStreamClass
        insertHandle(null,newHandle);
        scanner.next(); // skip <jxos:classData>

        ObjectXMLStreamClass streamClass;
        ObjectXMLStreamField[] streamFields;
        ObjectXMLStreamField streamField;
        // Example: class B extends A. parseClassDesc pushes B, then A while parsing B's
        // superClass, so the stack is null, B, A; this loop reads A's fields first, then B's, and
        // stops at the null marker, matching the superclass-first order of serialized field data.
        while((streamClass=(ObjectXMLStreamClass)classStack.pop())!=null) {

        // parse <jxos:value></jxos:value> for each field
        streamFields=streamClass.getFields();
        for(int sfi=0; sfi<streamFields.length; sfi++) {
            streamField=streamFields[sfi];

            // parse <jxos:value>
            if(!scanner.takeStartElement(JXOS_URI,"value")) {
                throw new IOException("expecting <jxos:value>");
            }

            // Value elements must appear in the same order and number as the descriptor's fields.
            parseValue(streamField.getTypecode());

            // parse </jxos:value>
            if(!scanner.takeEndElement(JXOS_URI,"value")) {
                throw new IOException("expecting </jxos:value>");
            }
        }

        // if SC_WRITE_METHOD then expect object content
        if((streamClass.getClassDescFlags() &
            ObjectStreamConstants.SC_WRITE_METHOD) != 0)
        {
            // parse object content before TC_ENDBLOCKDATA
            while(scanner.atStartElement(JXOS_URI,"content")) {
                // Each content element here carries data produced by the class's writeObject
                // method, closed by the TC_ENDBLOCKDATA below.
                parseContent();
            }
            writeByte(ObjectStreamConstants.TC_ENDBLOCKDATA);
        }

        }

        // parse </jxos:classData>
        if(!scanner.takeEndElement(JXOS_URI,"classData")) {
            throw new IOException("expecting </jxos:classData>");
        }

        // parse </jxos:object>
        if(!scanner.takeEndElement(JXOS_URI,"object")) {
            throw new IOException("expecting </jxos:object>");
        }
    }

    /**
     * A Class object has no instance data, so after the descriptor chain is written everything
     * pushed since the marker is popped and discarded; the classData element only supplies the id
     * of the new handle and must be empty.
     */
    private void parseNewClass() throws IOException, XMLScanException
    {
        // parse <jxos:class>
        if(!scanner.takeStartElement(JXOS_URI,"class")) {
            throw new IOException("expecting <jxos:class>");
        }
 
        // write TC_CLASS
        writeByte(ObjectStreamConstants.TC_CLASS);

        // push null on stack as end marker
        classStack.push(null);

        // parse <jxos:classDesc>
        parseClassDesc();

        // remove class descriptors and end marker from stack
        while(classStack.pop()!=null) {
        }

        // parse <jxos:classData>
        if(!scanner.atStartElement(JXOS_URI,"classData")) {
            throw new IOException("expecting <jxos:classData>");
        }
        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            // assign object id
            if(alcname.equals("id")) {
                try {
                    newHandle=Integer.parseInt(avalue,16);
                }
                catch(NumberFormatException e) {}
            }
        }
        // insert newHandle into handleTable with null ObjectXMLStreamClass
        insertHandle(null,newHandle);
        scanner.next(); // skip <jxos:classData>

        // parse </jxos:classData>
        if(!scanner.takeEndElement(JXOS_URI,"classData")) {
            throw new IOException("expecting </jxos:classData>");
        }

        // parse </jxos:class>
        if(!scanner.takeEndElement(JXOS_URI,"class")) {
            throw new IOException("expecting </jxos:class>");
        }
    }

    /**
     * Writes TC_ARRAY, the array's class descriptor, the element count from the size attribute,
     * then one value per element typed by the second character of the array class name.
     */
    private void parseNewArray() throws IOException, XMLScanException
    {
        // parse <jxos:array>
        if(!scanner.takeStartElement(JXOS_URI,"array")) {
            throw new IOException("expecting <jxos:array>");
        }
 
        // write TC_ARRAY
        writeByte(ObjectStreamConstants.TC_ARRAY);

        // push null on stack as end marker
        classStack.push(null);

        // parse <jxos:classDesc>
        parseClassDesc();

        // parse <jxos:arrayData>
        if(!scanner.atStartElement(JXOS_URI,"arrayData")) {
            throw new IOException("expecting <jxos:arrayData>");
        }
        int size=0;
        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            // assign object id
            if(alcname.equals("id")) {
                try {
                    newHandle=Integer.parseInt(avalue,16);
                }
                catch(NumberFormatException e) {}
            }
            else if(alcname.equals("size")) {
                try {
                    // Size is decimal and stays 0 when missing or unparsable, which writes an
                    // empty array and reads no value elements.
                    size=Integer.parseInt(avalue);
                }
                catch(NumberFormatException e) {}
            }
        }
        // write array size
        writeInt(size);

        // insert newHandle into handleTable with null ObjectXMLStreamClass
        insertHandle(null,newHandle);
        scanner.next(); // skip <jxos:arrayData>


        // This relies on the array descriptor having a null superClass, so the top of the stack is
        // the array's own descriptor; the loop below drops the rest down to the marker.
        ObjectXMLStreamClass streamClass=(ObjectXMLStreamClass)classStack.pop();

        // remove end marker from stack
        while(classStack.pop()!=null) {
        }

        // element typecode follows the '[' of the array class name
        int typecode=streamClass.getClassName().charAt(1);

        // parse <jxos:value></jxos:value> for each element
        for(int sfi=0; sfi<size; sfi++) {

            // parse <jxos:value>
            if(!scanner.takeStartElement(JXOS_URI,"value")) {
                throw new IOException("expecting <jxos:value>");
            }

            // E.g. "[I" gives 'I' and each value holds an int element, while "[Ljava.lang.String;"
            // gives 'L' and "[[I" gives '[', both read as nested objects.
            parseValue(typecode);

            // parse </jxos:value>
            if(!scanner.takeEndElement(JXOS_URI,"value")) {
                throw new IOException("expecting </jxos:value>");
            }
        }

        // parse </jxos:arrayData>
        if(!scanner.takeEndElement(JXOS_URI,"arrayData")) {
            throw new IOException("expecting </jxos:arrayData>");
        }

        // parse </jxos:array>
        if(!scanner.takeEndElement(JXOS_URI,"array")) {
            throw new IOException("expecting </jxos:array>");
        }
    }

    /**
     * Strings take a handle like any object; text under 0x7FFF UTF-8 bytes uses TC_STRING with a
     * two-byte length, longer text uses TC_LONGSTRING with an eight-byte length, and an element
     * with no text writes an empty TC_STRING. Field type signatures also pass through here.
     */
    private void parseNewString() throws IOException, XMLScanException
    {
        // check that scanner on <jxos:string>
        if(!scanner.atStartElement(JXOS_URI,"string")) {
            throw new IOException("expecting <jxos:string>");
        }
 
        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            // assign object id
            if(alcname.equals("id")) {
                try {
                    newHandle=Integer.parseInt(avalue,16);
                }
                catch(NumberFormatException e) {}
            }
        }
        // insert newHandle into handleTable with null ObjectXMLStreamClass
        insertHandle(null,newHandle);
        scanner.next(); // skip <jxos:string>

        // parse content (if any)
        if(scanner.atCharacters()) {
            String str=scanner.getValue();

            // The limit counts encoded bytes, not characters: 100 ASCII characters give 100 bytes
            // and a short string.
            if(str.getBytes("UTF-8").length<0x7FFF) {
                //
                // write Normal String
                //
                writeByte(ObjectStreamConstants.TC_STRING);
                writeString(str);
            } else {
                //
                // write Long String 
                //
                writeByte(ObjectStreamConstants.TC_LONGSTRING);
                writeLongString(str);
            }
            scanner.next();
        }
        else {
            //
            // write empty String
            //
            writeByte(ObjectStreamConstants.TC_STRING);
            writeString("");
        }

        // parse </jxos:string>
        if(!scanner.takeEndElement(JXOS_URI,"string")) {
            throw new IOException("expecting </jxos:string>");
        }
    }

    /**
     * With a name attribute this writes TC_CLASSDESC, the name, serialVersionUID, flags and field
     * descriptors; without one it writes TC_PROXYCLASSDESC and interface names. Both branches
     * record the descriptor under its handle, link it as parent of the descriptor on top of
     * classStack, push it, write annotation content and TC_ENDBLOCKDATA, then recurse through
     * superClass.
     */
    private void parseNewClassDesc() throws IOException, XMLScanException
    {
        // check that scanner on <jxos:classDesc>
        if(!scanner.atStartElement(JXOS_URI,"classDesc")) {
            throw new IOException("expecting <jxos:classDesc>");
        }

        // Missing or unparsable numeric attributes stay 0; size counts fields for a normal class
        // and interfaces for a proxy.
        long serialVersionUID=0;
        int classDescFlags=0;
        String className=null;
        int cdsize=0;

        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            if(alcname.equals("id")) {
                try {
                    newHandle=Integer.parseInt(avalue,16);
                }
                catch(NumberFormatException e) {}
            }
            else if(alcname.equals("serialVersionUID")) {
                try {
                    serialVersionUID=Long.parseLong(avalue);
                }
                catch(NumberFormatException e) {}
            }
            else if(alcname.equals("classDescFlags")) {
                try {
                    classDescFlags=Integer.parseInt(avalue);
                }
                catch(NumberFormatException e) {}
            }
            else if(alcname.equals("size")) {
                try {
                    cdsize=Integer.parseInt(avalue);
                }
                catch(NumberFormatException e) {}
            }
            else if(alcname.equals("name")) {
                className=avalue;
            }
        }

        scanner.next(); // skip <jxos:classDesc>

       if(className!=null) {

        //
        // write TC_CLASSDESC
        //
        writeByte(ObjectStreamConstants.TC_CLASSDESC);
        writeString(className);
        writeLong(serialVersionUID);
        // Only the low eight bits of the flags are written, e.g. 2 for SC_SERIALIZABLE alone, 3
        // with SC_WRITE_METHOD as well.
        writeByte(classDescFlags);
        writeShort(cdsize);

        // create ObjectXMLStreamClass
        ObjectXMLStreamClass streamClass=
          new ObjectXMLStreamClass(className,serialVersionUID,classDescFlags,newHandle,cdsize);

        // insert newHandle into handleTable with streamClass
        insertHandle(streamClass,newHandle);

        //
        // parse fields
        //
        String fieldName;
        int typecode;
        ObjectXMLStreamField streamField;
        // Exactly cdsize field elements must follow, each stored on the descriptor at position i
        // so parseNewObject later reads values in that same order.
        for(int i=0; i<cdsize; i++) {

            // parse <jxos:field>
            if(!scanner.atStartElement(JXOS_URI,"field")) {
                throw new IOException("expecting <jxos:field>");
            }
            fieldName=null;
            typecode=0;
            attrs=scanner.getAttributes();
            for(int ai=0; ai<attrs.size(); ai++) {
                String alcname=attrs.getLCName(ai);
                String avalue=attrs.getValue(ai);
    
                if(alcname.equals("name")) {
                    fieldName=avalue;
                }
                else if(alcname.equals("type")) {
                    // The type attribute becomes a one-character typecode through
                    // ObjectXMLStreamField; an absent type leaves 0, which is then written as the
                    // typecode.
                    typecode=ObjectXMLStreamField.mapTypenameToCode(avalue);
                }
            }

            //
            // write field descriptor
            //
            writeByte(typecode);
            writeString(fieldName);

            scanner.next(); // skip <jxos:field>

            streamField=new ObjectXMLStreamField(fieldName,typecode);
            streamClass.insertField(streamField,i);

            // parse non-primitive field
            switch(typecode) {
            case 'L':
            case '[':

                // Object and array fields may carry their type signature as a className string or
                // as a reference to one sent earlier; with no child element, nothing more is
                // written for the field.
                if(!(scanner.atStartElement())) {
                    break;
                }

                scanner.getNSURI();
                String cllcname = scanner.getLCName();

                // parse className
                if(cllcname.equals("className"))
                {
                    scanner.next(); // skip <jxos:className>
                    // Writes the signature as TC_STRING or TC_LONGSTRING and takes a handle, so
                    // the id on that string must fit the handle sequence.
                    parseNewString();

                    // parse </jxos:className>
                    if(!scanner.takeEndElement(JXOS_URI,"className")) {
                        throw new IOException("expecting </jxos:className>");
                    }
                }
                // parse classReference
                else if(cllcname.equals("classReference"))
                {
                    scanner.next(); // skip <jxos:classReference>
                    // Points back to a signature string already sent, writing TC_REFERENCE and its
                    // handle in place of the string.
                    parsePrevObject();

                    // parse </jxos:classReference>
                    if(!scanner.takeEndElement(JXOS_URI,"classReference")) {
                        throw new IOException("expecting </jxos:classReference>");
                    }
                }
                else {
                    throw new IOException("unknown content in <jxos:classDesc>");
                }
                break;
            }
            // parse </jxos:field>
            if(!scanner.takeEndElement(JXOS_URI,"field")) {
                throw new IOException("expecting </jxos:field>");
            }
        }

        //
        // positioned on <jxos:superClass> or content
        //
        ObjectXMLStreamClass currentClass=(ObjectXMLStreamClass)classStack.peek();
        // The entry below is the subclass, or the null marker when this is the first descriptor of
        // an object; linking here lets a later reference to the subclass rebuild the whole
        // superclass chain in parseClassDesc.
        if(currentClass!=null) {
          currentClass.setParent(streamClass);
        }
        // Pushed before the annotations and the superclass so the superclass lands above it and
        // its fields are read first.
        classStack.push(streamClass);

        // check if any content before super class
        while(scanner.atStartElement(JXOS_URI,"content")) {
           // Class annotations; a content element may hold a whole object, which stacks its own
           // null marker and so leaves this descriptor in place.
           parseContent();
        }

        //
        // write TC_ENDBLOCKDATA
        //
        writeByte(ObjectStreamConstants.TC_ENDBLOCKDATA);

        // parse <jxos:superClass>
        if(!scanner.takeStartElement(JXOS_URI,"superClass")) {
            throw new IOException("expecting <jxos:superClass>");
        }

        // Recurses into the superclass descriptor, which is another classDesc, a reference or
        // null; a null writes TC_NULL and ends the chain.
        parseClassDesc();

        // parse </jxos:superClass>
        if(!scanner.takeEndElement(JXOS_URI,"superClass")) {
            throw new IOException("expecting </jxos:superClass>");
        }
       }
       else {
            //
            // write TC_PROXYCLASSDESC
            //
            writeByte(ObjectStreamConstants.TC_PROXYCLASSDESC);
            // For a proxy the interface count is written as a four-byte int, followed by each
            // interface name.
            writeInt(cdsize);

            // create ObjectXMLStreamClass without fields for the proxy class
            ObjectXMLStreamClass streamClass=
              new ObjectXMLStreamClass(className,serialVersionUID,classDescFlags,newHandle,0);

            // insert newHandle into handleTable with streamClass
            insertHandle(streamClass,newHandle);

            //
            // parse proxy interfaces
            //
            String proxyName;
            int typecode;
            // Proxy descriptors are built with no fields, so parseNewObject reads no values for
            // this class.
            for(int i=0; i<cdsize; i++) {

                // parse <jxos:proxyInterface>
                if(!scanner.atStartElement(JXOS_URI,"proxyInterface")) {
                    throw new IOException("expecting <jxos:proxyInterface>");
                }
                proxyName=null;
                typecode=0;
                attrs=scanner.getAttributes();
                for(int ai=0; ai<attrs.size(); ai++) {
                    String alcname=attrs.getLCName(ai);
                    String avalue=attrs.getValue(ai);

                    if(alcname.equals("name")) {
                        proxyName=avalue;
                    }
                }

                //
                // write proxyName
                //
                writeString(proxyName);

                scanner.next(); // skip <jxos:proxyInterface>

                // parse </jxos:proxyInterface>
                if(!scanner.takeEndElement(JXOS_URI,"proxyInterface")) {
                    throw new IOException("expecting </jxos:proxyInterface>");
                }
            }

            //
            // positioned on <jxos:superClass> or content
            //
            ObjectXMLStreamClass currentClass=(ObjectXMLStreamClass)classStack.peek();
            if(currentClass!=null) {
              currentClass.setParent(streamClass);
            }
            classStack.push(streamClass);

            // check if any content before super class
            while(scanner.atStartElement(JXOS_URI,"content")) {
               parseContent();
            }

            //
            // write TC_ENDBLOCKDATA
            //
            writeByte(ObjectStreamConstants.TC_ENDBLOCKDATA);

            // parse <jxos:superClass>
            if(!scanner.takeStartElement(JXOS_URI,"superClass")) {
                throw new IOException("expecting <jxos:superClass>");
            }

            parseClassDesc();

            // parse </jxos:superClass>
            if(!scanner.takeEndElement(JXOS_URI,"superClass")) {
                throw new IOException("expecting </jxos:superClass>");
            }
        }

        // parse </jxos:classDesc>
        if(!scanner.takeEndElement(JXOS_URI,"classDesc")) {
            throw new IOException("expecting </jxos:classDesc>");
        }

    }

    /**
     * Writes TC_REFERENCE and the four-byte handle from the hex idref attribute, e.g. "7e0001"
     * gives 0x007E0001; a missing or unparsable idref writes 0.
     */
    private void parsePrevObject() throws IOException, XMLScanException
    {
        // check that scanner on <jxos:reference>
        if(!scanner.atStartElement(JXOS_URI,"reference")) {
            throw new IOException("expecting <jxos:reference>");
        }

        // write TC_REFERENCE
        writeByte(ObjectStreamConstants.TC_REFERENCE);

        int handle=0;
        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            if(alcname.equals("idref")) {
                try {
                    handle=Integer.parseInt(avalue,16);
                }
                catch(NumberFormatException e) {}
            }
        }

        // write java handle
        writeInt(handle);

		// save reference to peek ObjectXMLStreamClass where "parseClassDesc()" necessary
		reference=handle;

        scanner.next(); // skip <jxos:reference>

        // parse </jxos:reference>
        if(!scanner.takeEndElement(JXOS_URI,"reference")) {
            throw new IOException("expecting </jxos:reference>");
        }
    }

    /**
     * Emits TC_NULL, used both for null values and for the end of a superclass chain.
     */
    private void parseNullReference() throws IOException, XMLScanException
    {
        // parse <jxos:null>
        if(!scanner.takeStartElement(JXOS_URI,"null")) {
            throw new IOException("expecting <jxos:null>");
        }

        // write TC_NULL
        writeByte(ObjectStreamConstants.TC_NULL);

        // parse </jxos:null>
        if(!scanner.takeEndElement(JXOS_URI,"null")) {
            throw new IOException("expecting </jxos:null>");
        }
    }

    /**
     * The exception is written as TC_EXCEPTION, TC_RESET, the exception object, TC_RESET, since
     * each parseReset call writes TC_RESET whether or not a reset element is present.
     */
    private void parseException() throws IOException, XMLScanException
    {
        // parse <jxos:exception>
        if(!scanner.takeStartElement(JXOS_URI,"exception")) {
            throw new IOException("expecting <jxos:exception>");
        }

        // write TC_EXCEPTION
        writeByte(ObjectStreamConstants.TC_EXCEPTION);

        // parse exception reset
        parseReset();

        // parse exception object
        parseNewObject();

        // parse exception reset
        parseReset();

        // parse </jxos:exception>
        if(!scanner.takeEndElement(JXOS_URI,"exception")) {
            throw new IOException("expecting </jxos:exception>");
        }
    }

    /**
     * Called from parseObject on a reset element, and around exception objects where the element
     * may be absent; the marker byte goes out either way.
     */
    private void parseReset() throws IOException, XMLScanException
    {
        // write TC_RESET
        writeByte(ObjectStreamConstants.TC_RESET);

        // parse <jxos:reset></jxos:reset> if present
        if(scanner.atStartElement(JXOS_URI,"reset")) {
            scanner.next(); // skip <jxos:reset>

            // parse </jxos:reset>
            if(!scanner.takeEndElement(JXOS_URI,"reset")) {
                throw new IOException("expecting </jxos:reset>");
            }
        }
    }

    /**
     * Decodes the hex text of a blockdata element into size raw bytes, preceded by a one-byte or
     * four-byte length header. The text must hold at least 2*size characters; characters beyond
     * that are ignored.
     */
    private void parseBlockdata() throws IOException, XMLScanException
    {
        // check that scanner on <jxos:blockdata>
        if(!scanner.atStartElement(JXOS_URI,"blockdata")) {
            throw new IOException("expecting <jxos:blockdata>");
        }

        int size=0;
        XMLScanner.AttributeSet attrs=scanner.getAttributes();
        for(int ai=0; ai<attrs.size(); ai++) {
            String alcname=attrs.getLCName(ai);
            String avalue=attrs.getValue(ai);

            if(alcname.equals("size")) {
                try {
                    size=Integer.parseInt(avalue);
                }
                catch(NumberFormatException e) {}
            }
        }
        scanner.next(); // skip <jxos:blockdata>

        // write blockdata size
        if(size<256) {
            // E.g. size 200 writes TC_BLOCKDATA then 0xC8; size 300 writes TC_BLOCKDATALONG then
            // 00 00 01 2C.
            writeByte(ObjectStreamConstants.TC_BLOCKDATA);
            writeByte(size);
        }
        else {
            writeByte(ObjectStreamConstants.TC_BLOCKDATALONG);
            writeInt(size);
        }

        // read blockdata content
        if(scanner.atCharacters()) {
            String hexstr=scanner.getValue();
            // Each byte takes two characters, high digit first: "a3" gives 10<<4 + 3 = 163 (0xA3).
            // A character that is not a hex digit counts as 0.
            for(int i=0,ci=0; i<size; i++,ci+=2) {
                int c1=(int)hexstr.charAt(ci);
                int c2=(int)hexstr.charAt(ci+1);
                
                // convert pair of hex digits to byte
                int b=0;
                // char [a,f]->Int [10,15]
                if(c1>=0x61 && c1<=0x66) {
                    b=c1-0x61+10;
                }
                // char [A,F]->Int [10,15]
                else if(c1>=0x41 && c1<=0x46) {
                    b=c1-0x41+10;
                }
                // char [0,9]->Int [0,9]
                else if(c1>=0x30 && c1<=0x39) {
                    b=c1-0x30;
                }
                b <<= 4;
                if(c2>=0x61 && c2<=0x66) {
                    b+=c2-0x61+10;
                }
                else if(c2>=0x41 && c2<=0x46) {
                    b+=c2-0x41+10;
                }
                else if(c2>=0x30 && c2<=0x39) {
                    b+=c2-0x30;
                }

                writeByte(b);
            }
            scanner.next(); // skip value
        }
        else {
            throw new IOException("expecting non empty content in <jxos:blockdata>");
        }

        // parse </jxos:blockdata>
        if(!scanner.takeEndElement(JXOS_URI,"blockdata")) {
            throw new IOException("expecting </jxos:blockdata>");
        }
    }

    /**
     * Emits a lone TC_ENDBLOCKDATA where the XML marks the end of block data explicitly.
     */
    private void parseEndBlockdata() throws IOException, XMLScanException
    {
        // parse <jxos:endBlockdata/>
        if(!scanner.takeStartElement(JXOS_URI,"endBlockdata")) {
            throw new IOException("expecting <jxos:endBlockdata>");
        }

        // write TC_ENDBLOCKDATA 
        writeByte(ObjectStreamConstants.TC_ENDBLOCKDATA);

        // parse </jxos:endBlockdata>
        if(!scanner.takeEndElement(JXOS_URI,"endBlockdata")) {
            throw new IOException("expecting </jxos:endBlockdata>");
        }
    }

    /**
     * Emits the descriptor for an object, class, array or superclass and leaves classStack with
     * that descriptor and all its superclasses pushed, superclasses on top; a null descriptor
     * pushes nothing.
     */
    private void parseClassDesc() throws IOException, XMLScanException
    {
        //
        // parse class descriptor of an object, class, array or super class
        //
        if(!scanner.atStartElement()) {
            throw new IOException("expecting <jxos:classDesc>, <jxos:null>, or <jxos:reference>");
        }

        scanner.getNSURI();
        String lcname=scanner.getLCName();

        //
        // class desc
        //
        if(lcname.equals("classDesc")) {
           parseNewClassDesc();
        }
        //
        // class desc null reference
        //
        else if(lcname.equals("null")) {
           parseNullReference();
        }
        //
        // class desc reference
        //
        else if(lcname.equals("reference")) {

           // parse object reference and put reference object on stack
           parsePrevObject();
 
           // The descriptor on top becomes the subclass of the referenced one, as in
           // parseNewClassDesc.
           ObjectXMLStreamClass currentClass=(ObjectXMLStreamClass)classStack.peek();
		   // Looks up the descriptor that parseNewClassDesc stored under the handle just read.
		   ObjectXMLStreamClass streamClass=(ObjectXMLStreamClass)getHandle(reference);
		   if(currentClass!=null) {
			 currentClass.setParent(streamClass);
		   }
		   classStack.push(streamClass);

           // push parents on stack
		   while((streamClass=streamClass.getParent())!=null) {
			 // The parent links set when the descriptors were first parsed restore the chain: a
			 // reference to B with parent A pushes B then A, the same stack a full classDesc would
			 // leave.
			 classStack.push(streamClass);
		   }
        }

        // positioned after </jxos:classDesc> or </jxos:reference> or </jxos:null>
    }

    /////////////////////////////////////////////////////
    // Handle Table
    /////////////////////////////////////////////////////

    // Insert with "newHandle" in handleTable 
    private void insertHandle(Object obj, int handle)
    {
        // E.g. handle 0x7E0002 maps to index 2. insertElementAt shifts later entries up, so each
        // new handle must equal the current table size to land at its own index without moving the
        // others.
        int index=handle-ObjectStreamConstants.baseWireHandle;
        handleTable.insertElementAt(obj,index);
    }
 
    // Retrieve Object from handleTable
    private Object getHandle(int handle)
    {
        int index=handle-ObjectStreamConstants.baseWireHandle;
        return (index<handleTable.size())?handleTable.elementAt(index):null;
    }

    /////////////////////////////////////////////////////////////////
    // Write methods
    /////////////////////////////////////////////////////////////////

    private void writeChar(char c) throws IOException
    {
        // A char is written as its two-byte code unit, big-endian.
        int v=c;
        writeShort(v);
    }

    private void writeByte(int v) throws IOException
    {
        // Only the low eight bits of v are written, so negative values work: -1 writes 0xFF.
        postream.write(v);
        // Flushing after each byte wakes a reader blocked on the pipe.
        postream.flush();
    }

    private void writeShort(int v) throws IOException
    {
        // Big-endian: 0xACED writes 0xAC then 0xED; bits above 16 are dropped.
        writeByte((v>>8)&0xFF);
        writeByte((v>>0)&0xFF);
    }

    private void writeInt(int v) throws IOException
    {
        // Most significant byte first, e.g. 300 writes 00 00 01 2C.
        writeByte((v >> 24) & 0xFF);
        writeByte((v >> 16) & 0xFF);
        writeByte((v >>  8) & 0xFF);
        writeByte((v >>  0) & 0xFF);
    }

    private void writeLong(long v) throws IOException
    {
        // Eight bytes, most significant first, the layout DataInput.readLong expects.
        writeByte((int)(v >> 56) & 0xFF);
        writeByte((int)(v >> 48) & 0xFF);
        writeByte((int)(v >> 40) & 0xFF);
        writeByte((int)(v >> 32) & 0xFF);
        writeByte((int)(v >> 24) & 0xFF);
        writeByte((int)(v >> 16) & 0xFF);
        writeByte((int)(v >>  8) & 0xFF);
        writeByte((int)(v >>  0) & 0xFF);
    }

    private void writeFloat(float v) throws IOException
    {
        // Written as raw IEEE 754 bits, e.g. 1.0f writes 3F 80 00 00.
        writeInt(Float.floatToIntBits(v));
    }

    private void writeDouble(double v) throws IOException
    {
        writeLong(Double.doubleToLongBits(v));
    }

    private void writeBytes(byte[] b) throws IOException
    {
        postream.write(b);
        postream.flush();
    }

    private void writeString(String value) throws IOException
    {
        try {
            // The length prefix counts encoded bytes, not characters; parseNewString sends only
            // text under 0x7FFF bytes here, while class, field and interface names also come
            // through this method.
            byte[] strbuf=value.getBytes("UTF-8");
            writeShort(strbuf.length);
            writeBytes(strbuf);
        }
        catch(UnsupportedEncodingException e) {}
    }
 
    private void writeLongString(String value) throws IOException
    {
        try {
            byte[] strbuf=value.getBytes("UTF-8");
            // TC_LONGSTRING takes an eight-byte length, so the byte count is widened to a long.
            writeLong(strbuf.length);
            writeBytes(strbuf);
        }
        catch(UnsupportedEncodingException e) {}
    }

    private void writeBoolean(boolean v) throws IOException
    {
        if(v) {
            writeByte(1);
        }
        else {
            writeByte(0);
        }
    }
  /**
   * Producer thread that runs the whole parse once, filling the pipe that oistream reads;
   * PipedOutputStream writes block while the pipe's buffer is full, so parsing advances only as
   * fast as the caller reads.
   */
  private class Agent extends Thread {
      public void run() {
          try {
              // Any IOException or XMLScanException stops parsing without being reported; the
              // reader sees only the end of the pipe.
              parseStream();
          }
          catch(IOException e) {
          }
          catch(XMLScanException e) {
          }
          finally {
              // close pipe so that the reader does not wait for more data
              try {
                  postream.close();
              }
              catch(IOException e) {
              }
          }
      }
  }
}
