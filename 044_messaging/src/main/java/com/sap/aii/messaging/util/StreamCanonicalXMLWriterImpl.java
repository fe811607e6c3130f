/*
 * Writes canonical XML by leaving each start tag open until the next event, so its attributes can
 * be gathered and written in sorted order. startElement, characters and endElement first close a
 * pending start tag; if attributes were buffered, flushAttributes writes them before the closing
 * '>'. Namespace declarations go out sorted by qualified name, and other attributes sorted by
 * namespace URI, then by local part. startElement pushes the namespace context and endElement pops
 * it. That context resolves prefixes both for sorting and for callers.
 */
package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;

class StreamCanonicalXMLWriterImpl
    extends StreamCanonicalXMLWriter
{
    private static final String NO_VALUE_STRING = "";

    private OutputStreamWriter writer;

    // 0 opened, 1 start tag, 2 end tag, 3 attributes, 4 characters, 5 closed
    private int state;

    private XMLNamespaceContext nscontext;

    /**
     * Pending namespace declarations of the open start tag, from qualified name to URI. TreeMap
     * order is the output order, so xmlns comes before xmlns:a.
     */
    private TreeMap sortednsdecls;

    /**
     * Pending ordinary attributes, from qualified name to value; sortedattrs holds triples of
     * qualified name, URI and local part that are built from it at flush time.
     */
    private HashMap unsortedattrs;
    private TreeSet sortedattrs;

    StreamCanonicalXMLWriterImpl()
    {
        // -1 marks a writer not yet opened; no case in the switch statements matches it.
        state = -1;

        nscontext = new XMLNamespaceContext();
        sortednsdecls = new TreeMap();
        unsortedattrs = new HashMap();
        sortedattrs = new TreeSet(new Comparator() {
            public int compare(Object o1, Object o2)
            {
                // Compares by namespace URI, then by local part; c <= 0 && c >= 0 means c == 0.
                int c = ((String)((Object[])o1)[1]).compareTo((String)((Object[])o2)[1]);
                if(c <= 0 && c >= 0)
                {
                    c = ((String)((Object[])o1)[2]).compareTo((String)((Object[])o2)[2]);
                    if(c <= 0 && c >= 0) return 0;
                }
                return c;
            }

            public boolean equals(Object o1, Object o2)
            {
                return compare(o1, o2) == 0;
            }
        });
    }

    public void open(OutputStream out)
    {
        try
        {
            // Output is always UTF-8, which every Java platform supports, so the empty catch is
            // not reached.
            writer = new OutputStreamWriter(out, "UTF-8");
            state = 0;
            nscontext.clear();
        }
        catch(UnsupportedEncodingException e) { }
    }

    /**
     * Flushes but does not close the OutputStream given to open; the caller still closes it.
     */
    public void close()
        throws IOException
    {
        writer.flush();

        state = 5;
    }

    public void flush()
        throws IOException
    {
        writer.flush();
    }

    public void startElement(String qname)
        throws IOException
    {
        // States 1 and 3 mean "<qname" was written without its '>', which must come before any
        // child.
        switch(state)
        {
        case 1:
            writer.write(CHAR_GT);
            break;
        case 3:
            flushAttributes();
            writer.write(CHAR_GT);
            break;
        }

        writer.write(CHAR_LT);
        writer.write(qname);

        state = 1;

        nscontext.down();
    }

    public void endElement(String qname)
        throws IOException
    {
        switch(state)
        {
        case 1:
            writer.write(CHAR_GT);
            break;
        case 3:
            flushAttributes();
            writer.write(CHAR_GT);
            break;
        }

        // An element without content still gets an explicit end tag: startElement("a") then
        // endElement("a") writes <a></a>.
        writer.write("</");
        writer.write(qname, 0, qname.length());
        writer.write(CHAR_GT);

        state = 2;

        nscontext.up();
    }

    public void attribute(String qname, String value)
        throws IOException
    {
        if(qname.startsWith("xmlns"))
        {
            // "xmlns" alone gives cpos 4 and so the empty prefix of the default namespace;
            // "xmlns:p" gives prefix p.
            int cpos = qname.indexOf(':');
            if(cpos < 0) cpos = qname.length() - 1;

            String prefix = qname.substring(cpos + 1);
            String uri = nscontext.mapPrefixToURI(prefix);

            // only declarations that change the current binding are written
            do
            {
                if(value.equals(uri)) break;
                // Clearing a default namespace that is not bound changes nothing, so it is dropped
                // as well.
                if(uri == null && value.length() == 0) break;

                nscontext.setBinding(prefix, value);
                sortednsdecls.put(qname, value);

            } while(false);
        }
        else
        {
            unsortedattrs.put(qname, value);
        }

        // Nothing is written here; state 3 makes the next element or text event flush the buffers.
        state = 3;
    }

    public void characters(String value)
        throws IOException
    {
        switch(state)
        {
        case 1:
            writer.write(CHAR_GT);
            break;
        case 3:
            flushAttributes();
            writer.write(CHAR_GT);
            break;
        }

        writeEscapedCharValue(value);

        state = 4;
    }

    public String mapNamespacePrefixToURI(String prefix)
    {
        return nscontext.mapPrefixToURI(prefix);
    }

    public String mapNamespaceURIToPrefix(String uri)
    {
        return nscontext.mapURIToPrefix(uri);
    }

    public Enumeration getNamespacePrefixes()
    {
        return nscontext.getPrefixes();
    }

    private void flushAttributes()
        throws IOException
    {
        int cpos;
        String qname;
        String value;
        String nskey;

        Object[] sortedattritem;

        Iterator it = unsortedattrs.keySet().iterator();

        while(it.hasNext())
        {
            qname = (String)it.next();

            // For "p:x" the prefix is p and the local part kept is ":x", colon included. For "x",
            // cpos 0 gives the empty prefix and the local part x. A prefix with no binding sorts
            // under the empty URI.
            cpos = qname.indexOf(':');
            if(cpos < 0) cpos = 0;

            nskey = nscontext.mapPrefixToURI(qname.substring(0, cpos));
            if(nskey == null) nskey = NO_VALUE_STRING;

            // qualified name, namespace URI, local part as sort keys
            sortedattritem = new Object[3];
            sortedattritem[0] = qname;
            sortedattritem[1] = nskey;
            sortedattritem[2] = qname.substring(cpos);

            sortedattrs.add(sortedattritem);
        }

        // Namespace declarations are written before ordinary attributes.
        it = sortednsdecls.keySet().iterator();

        while(it.hasNext())
        {
            qname = (String)it.next();
            value = (String)sortednsdecls.get(qname);

            writer.write(' ');
            writer.write(qname);
            writer.write('=');
            writer.write('"');
            writeEscapedAttrValue(value);
            writer.write('"');
        }

        it = sortedattrs.iterator();

        while(it.hasNext())
        {
            qname = (String)((Object[])it.next())[0];
            // Triples hold names only, so each value is looked up again by qualified name.
            value = (String)unsortedattrs.get(qname);

            writer.write(' ');
            writer.write(qname);
            writer.write('=');
            writer.write('"');
            writeEscapedAttrValue(value);
            writer.write('"');
        }

        // Emptied so the next start tag begins with no pending attributes.
        sortednsdecls.clear();
        unsortedattrs.clear();
        sortedattrs.clear();
    }

    /**
     * In attribute values, <, &, " and tab, line feed and carriage return become references; > is
     * written as is.
     */
    private void writeEscapedAttrValue(String value)
        throws IOException
    {
        char c;

        for(int i = 0; i < value.length(); i++)
        {
            c = value.charAt(i);

            switch(c)
            {
            default:
                writer.write(c);
                break;
            case CHAR_LT:
                writer.write(CODE_LT);
                break;
            case CHAR_AMP:
                writer.write(CODE_AMP);
                break;
            case CHAR_QUOT:
                writer.write(CODE_QUOT);
                break;
            case CHAR_SPx9:
                writer.write(CODE_SPx9);
                break;
            case CHAR_SPxA:
                writer.write(CODE_SPxA);
                break;
            case CHAR_SPxD:
                writer.write(CODE_SPxD);
                break;
            }
        }
    }

    /**
     * In text, <, >, & and carriage return are escaped; tab and line feed stay literal.
     */
    private void writeEscapedCharValue(String value)
        throws IOException
    {
        char c;

        for(int i = 0; i < value.length(); i++)
        {
            c = value.charAt(i);

            switch(c)
            {
            default:
                writer.write(c);
                break;
            case CHAR_LT:
                writer.write(CODE_LT);
                break;
            case CHAR_GT:
                writer.write(CODE_GT);
                break;
            case CHAR_AMP:
                writer.write(CODE_AMP);
                break;
            case CHAR_SPxD:
                writer.write(CODE_SPxD);
                break;
            }
        }
    }
}
