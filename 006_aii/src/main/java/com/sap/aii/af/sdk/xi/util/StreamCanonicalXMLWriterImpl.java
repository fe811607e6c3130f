/*
 * Turns XMLWriter calls into UTF-8 XML text in a canonical form. A start tag stays open until the
 * next element, end or text call, so that the attributes gathered in between can be written in
 * sorted order. Namespace declarations come first, sorted by attribute name, with redundant ones
 * dropped; the other attributes follow, sorted by namespace URI and then by the name part after
 * the prefix. The state field records what was written last, and the namespace context is pushed
 * by startElement and popped by endElement. open must be called before anything else, because it
 * creates the writer.
 */
package com.sap.aii.af.sdk.xi.util;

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

class StreamCanonicalXMLWriterImpl extends StreamCanonicalXMLWriter{

    private static final String NO_VALUE_STRING = "";

    private OutputStreamWriter writer;

    /**
     * -1 before open, 0 just opened, 1 start tag open with no attributes, 2 after an end tag, 3
     * start tag with pending attributes, 4 after text, 5 closed.
     */
    private int state  = -1;
    private XMLNamespaceContext nscontext = new XMLNamespaceContext();
    private TreeMap   sortednsdecls   = new TreeMap();
    private HashMap   unsortedattrs   = new HashMap();
    /**
     * Holds {qname, namespace URI, name from the colon on} arrays built in flushAttributes. The
     * comparator orders them by URI and then by that name, and entries that compare equal are kept
     * only once.
     */
    private TreeSet   sortedattrs     = new TreeSet(new Comparator()
    {
      public int compare(Object o1, Object o2)
      {
        int c;
        c=((String)((Object[])o1)[1]).compareTo(((String)((Object[])o2)[1]));
        if (c>0 || c<0) return c;
        c=((String)((Object[])o1)[2]).compareTo(((String)((Object[])o2)[2]));
        if (c>0 || c<0) return c;
        return 0;
      }
      public boolean equals(Object o1, Object o2){ return 0==compare(o1, o2);}
    });


    /**
     * UTF-8 is always supported by the platform, so the empty catch is not reached.
     */
    public void open(OutputStream out){
        try {
            writer = new OutputStreamWriter(out, "UTF-8");
            state = 0;
            nscontext.clear();
        } catch (UnsupportedEncodingException e) {}
    }

    /**
     * Only flushes; the underlying stream stays open for its owner.
     */
    public void close() throws IOException{
        writer.flush();
        state = 5;
    }

    public void flush() throws IOException{
        writer.flush();
    }

    /**
     * Closes a pending start tag first, writing its attributes if any were given. An empty element
     * therefore comes out as a start tag followed by an end tag, never in short form.
     */
    public void startElement(String qname) throws IOException{

        switch(state){
            case 1: writer.write('>');break;
            case 3: flushAttributes(); writer.write('>');break;
            default:break;
        }

        writer.write('<');
        writer.write(qname);

        state = 1;

        // Pushed after the tag name, so declarations from the attribute calls that follow bind in
        // the new element's scope.
        nscontext.down();

    }


    public void endElement(String qname) throws IOException{

        switch(state){
            case 1: writer.write('>');break;
            case 3: flushAttributes(); writer.write('>');break;
            default:break;
        }

        writer.write("</");
        writer.write(qname, 0, qname.length());
        writer.write('>');

        state = 2;

        nscontext.up();
    }

    public void attribute(String qname, String value) throws IOException{
        if(qname.startsWith("xmlns")){
            int cpos = qname.indexOf(':');
            // With no colon the prefix becomes empty: for "xmlns", cpos is 4 and substring(5) is
            // "", the default namespace, while "xmlns:p" gives cpos 5 and prefix "p".
            if(cpos<0) cpos = qname.length()-1;
            String prefix = qname.substring(cpos+1);
            String uri = nscontext.mapPrefixToURI(prefix);
            // redundant declarations are not written again
            if(!value.equals(uri) && (uri!=null || value.length()!=0)){
                nscontext.setBinding(prefix, value);
                sortednsdecls.put(qname, value);
            }
        }else{
            // A repeated name overwrites the earlier value.
            unsortedattrs.put(qname, value);
        }
        // Nothing is written yet; the output waits until the start tag is closed.
        state = 3;
    }

    public void characters(String value) throws IOException{

        switch(state){
            case 1: writer.write('>');break;
            case 3: flushAttributes(); writer.write('>');break;
            default:break;
        }

        writeEscapedCharValue(value);

        state = 4;
    }

    public String mapNamespacePrefixToURI(String prefix) {
        return nscontext.mapPrefixToURI(prefix);
    }

    public String mapNamespaceURIToPrefix(String uri) {
        return nscontext.mapURIToPrefix(uri);
    }

    public Enumeration getNamespacePrefixes() {
        return nscontext.getPrefixes();
    }

    /**
     * A name without a colon looks up the empty prefix and keeps the whole name as its sort key. A
     * prefixed name such as "p:a" keys on p's URI and ":a". A null URI becomes "", so such
     * attributes sort before those that have a URI.
     */
    private void flushAttributes() throws IOException{
        int cpos;
        for(Iterator it = unsortedattrs.keySet().iterator(); it.hasNext();){
            String qname = (String) it.next();
            cpos = qname.indexOf(':');
            if(cpos<0) cpos=0;
            String nskey = nscontext.mapPrefixToURI(qname.substring(0, cpos));
            if(nskey==null) nskey = NO_VALUE_STRING;
            sortedattrs.add(new Object[]{qname, nskey, qname.substring(cpos)});
        }

        String qname;
        String value;
        // TreeMap string order puts "xmlns" before every "xmlns:" name, so the default declaration
        // comes first, followed by the prefixes in alphabetical order.
        for(Iterator it = sortednsdecls.keySet().iterator(); it.hasNext();){
            qname = (String)it.next();
            value = (String)sortednsdecls.get(qname);
            writer.write(' ');
            writer.write(qname);
            writer.write('=');
            writer.write('"');
            writeEscapedAttrValue(value);
            writer.write('"');
        }

        for(Iterator it = sortedattrs.iterator(); it.hasNext();){
            qname = (String)((Object[])it.next())[0];
            value = (String)unsortedattrs.get(qname);
            writer.write(' ');
            writer.write(qname);
            writer.write('=');
            writer.write('"');
            writeEscapedAttrValue(value);
            writer.write('"');
        }

        // Cleared so the next element starts with no pending attributes.
        sortednsdecls.clear();
        unsortedattrs.clear();
        sortedattrs.clear();
    }


    /**
     * Escapes &, <, the double quote and the three whitespace characters, and leaves > as it is.
     */
    private void writeEscapedAttrValue(String value) throws IOException{

        for(int i=0; i<value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case CHAR_AMP:  writer.write(CODE_AMP);break;
                case CHAR_LT:   writer.write(CODE_LT);break;
                case CHAR_QUOT: writer.write(CODE_QUOT);break;
                case CHAR_SPx9: writer.write(CODE_SPx9);break;
                case CHAR_SPxA: writer.write(CODE_SPxA);break;
                case CHAR_SPxD: writer.write(CODE_SPxD);break;
                default: writer.write(c);
            }
        }
    }

    /**
     * Text escapes &, < and >, and only carriage return among the whitespace characters.
     */
    private void writeEscapedCharValue(String value) throws IOException{

        for(int i=0; i<value.length(); i++){
            char c = value.charAt(i);
            switch(c){
                case CHAR_AMP:  writer.write(CODE_AMP);break;
                case CHAR_LT:   writer.write(CODE_LT);break;
                case CHAR_GT:   writer.write(CODE_GT);break;
                case CHAR_SPxD: writer.write(CODE_SPxD);break;
                default: writer.write(c);
            }
        }
    }

}
