/*
 * Generic element that unmarshals whatever start tag the scanner is on, keeping every attribute
 * and an ordered list of children and text, and writes both back out. unmarshal copies the
 * scanner's current name and prefix into the inherited fields so the base class's start-tag check
 * always passes. The base class then calls readAttributes, moves past the start tag, calls
 * readContent and consumes the matching end tag. readContent builds children through
 * XMLMarshallableFactory and lets each consume its own subtree; marshal in the base class replays
 * attributes and content through writeAttributes and writeContent.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.IOException;
import java.io.Serializable;
import java.util.Vector;

/***
 * A base XMLMarshallable that has unrestricted attributes, 
 * and can contain arbitrary content in the form of arbitrary 
 * XMLMarshallable nodes or opaque objects.
 */
public class XMLMarshallableNode extends XMLMarshallableObject
{
    /**
     * writeAttributes emits attributes by index, so index order here is output order.
     */
    private XMLAttributeSetImpl attributes = new XMLAttributeSetImpl();
    
    /**
     * Mixed list of XMLMarshallable children and, from readContent, String text runs; addContent
     * accepts any object, which writeContent outputs via toString.
     */
    private Vector content = new Vector();


   /***********************************************************
    *****        C O N S T R U C T O R S                   *****
    ***********************************************************
    */

    public XMLMarshallableNode ()
    {
        // Leaves namespace, local name and prefix null until unmarshal or the setters fill them;
        // marshal reads the namespace's length.
        this(null,null,null);
    }

    public XMLMarshallableNode (String nsuri, String lcname, String defaultPrefix)
    {
        super(nsuri,lcname,defaultPrefix);
    }

    
   /***********************************************************
    *****        P U B L I C   M E T H O D S               *****
    ***********************************************************
    */

   /***
    * useful accessors
    ***/

    public String getAttrNSURI (int index)
    {
        return attributes.getNSURI(index);
    }

    public String getAttrLCName (int index)
    {
        return attributes.getLCName(index);
    }

    public String getAttrQName (int index)
    {
        return attributes.getQName(index);
    }

    public String getAttrValue (int index)
    {
        return attributes.getValue(index);
    }

    public String getAttrValue (String qname)
    {
        return attributes.getValue(qname);
    }

    public String getAttrValue (String nsuri, String lcname)
    {
        return attributes.getValue(nsuri,lcname);
    }

    public int getAttrSize ()
    {
        return attributes.size();
    }
    
    public void addAttr (String nsuri, String lcname, String qname, String value)
    {
        attributes.add(nsuri,lcname,qname,value);
    }

    public void deleteAttr (int index)
    {
        attributes.delete(index);
    }

    public void deleteAttr (String nsuri, String lcname)
    {
        attributes.delete(nsuri,lcname);
    }

    public void deleteAttr (String qname)
    {
        attributes.delete(qname);
    }

    public void clearAttrs ()
    {
        attributes.clear();
    }
    

    /***
     * useful accessors for XMLMarshallable content
     ***/

    public String getContentNSURI (int index)
    {
        Object obj = content.elementAt(index);
        // Text and other non-XMLMarshallable entries report an empty string rather than null; an
        // index outside 0..size-1 throws from elementAt.
        return obj instanceof XMLMarshallable ? ((XMLMarshallable)obj).getNamespaceURI() : "";
    }

    public String getContentLCName (int index)
    {
        Object obj = content.elementAt(index);
        return obj instanceof XMLMarshallable ? ((XMLMarshallable)obj).getLocalName() : "";
    }

    public Object getContentNode (int index)
    {
        return content.elementAt(index);
    }

    public int getContentSize ()
    {
        return content.size();
    }

    public void addContent (Object xmlobj)
    {
        content.addElement(xmlobj);
    }

    public void insertContent (Object xmlobj, int index)
    {
        content.insertElementAt(xmlobj,index);
    }

    public void deleteContent (int index)
    {
        content.removeElementAt(index);
    }
    
    public void clearContent ()
    {
        content.clear();
    }
    
    /***********************************************************
     *****            O V E R R I D E N   M E T H O D S    *****
     ***********************************************************
     */

    protected void readAttributes (XMLScanner xmlscan)
    throws XMLScanException
    {
        XMLScanner.AttributeSet inattrs = xmlscan.getAttributes();
        for ( int ai = 0; ai < inattrs.size(); ai++ )
        {
            String attrnsuri = inattrs.getNSURI(ai);
            String attrlcname = inattrs.getLCName(ai);
            String attrqname = inattrs.getQName(ai);
            String attrvalue = inattrs.getValue(ai);
            attributes.add(attrnsuri,attrlcname,attrqname,attrvalue);
        }
    }

    protected void writeAttributes (XMLWriter xmlwriter)
    throws IOException 
    {
        int asize = attributes.size();
        for ( int ai = 0; ai < asize; ai++ )
        {
            String aqname = attributes.getQName(ai);
            String avalue = attributes.getValue(ai);
            // Namespace declarations: the prefix is the text after the colon, so "xmlns:ns1" gives
            // "ns1", while a bare "xmlns" gives cpos = 4 and substring(5) = "", the
            // default-namespace prefix.
            if ( aqname.startsWith("xmlns") )
            {
                int cpos = aqname.indexOf(':');
                if ( cpos < 0 )
                {
                    cpos = aqname.length()-1;
                }
                String nsprefix = aqname.substring(cpos+1);
                String nsuri = xmlwriter.mapNamespacePrefixToURI(nsprefix);
                // A declaration the writer already has in force with the same URI is not repeated;
                // an unbound or different URI is written.
                if ( nsuri != null && nsuri.equals(avalue) )
                {
                    continue;
                }
            }
            xmlwriter.attribute(aqname,avalue);
        }
    }

    protected void readContent (XMLScanner xmlscan) 
    throws XMLScanException
    {
        // depth only goes from 1 to 0: each nested element is consumed whole by its child's
        // unmarshal, so the first end element seen is this node's own. That end tag is left
        // unconsumed for takeEndElement in the base unmarshal.
        for ( int depth = 1; depth > 0; )
        {
            int state = xmlscan.state();
            switch ( state )
            {
                case XMLScanner.STATE_START_ELEMENT:
                    String ensuri = xmlscan.getNSURI();
                    String elcname = xmlscan.getLCName();
                    Class elementClass = 
                        XMLMarshallableFactory.getInstance().lookup(ensuri,elcname);
                    try
                    {
                        // The child's unmarshal must leave the scanner just past the child's end
                        // tag, as the base implementation does, so the loop resumes at the next
                        // sibling event.
                        XMLMarshallable child = (XMLMarshallable) elementClass.newInstance();
                        child.unmarshal(xmlscan);
                        content.addElement(child);
                    }
                    catch ( Exception ex )
                    {
                        // Any failure, including a scan error inside the child, becomes a new
                        // XMLScanException whose message gives the element as uri^localname, the
                        // class and the original exception's text.
                        throw new XMLScanException(
                            "Error occured during parsing element " 
                                + ensuri + "^" + elcname
                            + " using class " + elementClass 
                            + " --- " + ex.toString() + "; ");
                    }
                    continue;
    
                case XMLScanner.STATE_END_ELEMENT:
                    --depth;
                    continue;

                case XMLScanner.STATE_CHARACTERS:
                    String tvalue = xmlscan.getValue();
                    content.addElement(tvalue);
                    xmlscan.next();
                    continue;
                    
                default:
                    // Any other state, such as STATE_TERMINATED, means input ended before this
                    // element's end tag.
                    throw new XMLScanException("scanner in unexpected state: " + state);
            }
        }
    }

    protected void writeContent (XMLWriter xmlwriter) 
    throws IOException 
    {
        int csize = content.size();
        for ( int i = 0; i < csize; i++ )
        {
            Object item = content.elementAt(i);
            if ( item instanceof XMLMarshallable )
            {
                XMLMarshallable obj = (XMLMarshallable) item;
                obj.marshal(xmlwriter);
            }
            else
            {
                // Non-marshallable items are written as character data, so text strings from
                // readContent round-trip as text.
                xmlwriter.characters(item.toString());
            }
        }
    }
    
    public void unmarshal (XMLScanner xmlscan) throws XMLScanException
    {
        // Adopting the current element's name makes the base class's atStartElement check match,
        // so this node accepts any element.
        setNamespaceURI(xmlscan.getNSURI());
        setLocalName(xmlscan.getLCName());
        String qname = xmlscan.getQName();
        // "ns1:Order" gives "ns1" and "Order" gives ""; marshal uses this prefix when the writer
        // has none bound for the namespace.
        int cpos = qname.indexOf(':');
        if ( cpos < 0 )
        {
            setDefaultPrefix("");
        }
        else
        {
            setDefaultPrefix(qname.substring(0,cpos));
        }
        super.unmarshal(xmlscan);
    }

    
   /***********************************************************
    *****        N O D E    A T T R I B U T E              *****
    ***********************************************************
    */

    private static class NodeAttribute implements Serializable
    {
        /***
         * Instance Variables
         ***/
        
        private String nsuri;
        
        private String lcname;
        
        private String qname;
        
        private String value;
        
      /***********************************************************
        ***** C O N S T R U C T O R                           *****
        ***********************************************************
        */

        NodeAttribute (String nsuri, String lcname, String qname, String value)
        {
            this.nsuri = nsuri;
            this.lcname = lcname;
            this.qname = qname;
            this.value = value;
        }

        
       /***********************************************************
        *****        A C C E S S O R S                         ****
        ***********************************************************
        */

        String getNSURI ()
        { 
            return nsuri; 
        }

        String getLCName ()
        { 
            return lcname; 
        }

        String getQName ()
        { 
            return qname; 
        }

        String getValue ()
        { 
            return value; 
        }

    }
    
}
