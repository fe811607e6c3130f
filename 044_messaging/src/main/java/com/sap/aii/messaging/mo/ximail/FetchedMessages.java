/*
 * Holds the fetched mail list: new and total counts carried as integer attributes, and a Vector of
 * FetchedMessage children named item. Reading parses the two counts and then collects consecutive
 * item elements. Writing emits both counts and marshals each item in Vector order. FetchReport
 * reaches the same Vector through getitems and adds to it directly.
 */
package com.sap.aii.messaging.mo.ximail;

import com.sap.aii.messaging.util.XMLMarshallableObject;
import com.sap.aii.messaging.util.XMLScanException;
import com.sap.aii.messaging.util.XMLScanner;
import com.sap.aii.messaging.util.XMLWriter;

import java.io.IOException;
import java.util.Vector;

public class FetchedMessages extends XMLMarshallableObject
{

    public static final String NSURI = "http://sap.com/xi/XI/Mail/30";

    public static final String LCNAME = "FetchedMessages";

    public static final String PREFIX = "xim";


    //========== Attributes

    private int anew;
    /**
     * Both counts default to 0 when the attribute is absent. They are kept separate from the size
     * of eitems, and nothing here keeps them in step.
     */
    private int atotal;


    //========== Content Elements

    private Vector eitems = new Vector();


    //========== Constructors

    public FetchedMessages()
    {
        this(NSURI,LCNAME,PREFIX);
    }

    public FetchedMessages(String nsuri,
                           String lcname,
                           String defaultPrefix)
    {
        super(nsuri,lcname,defaultPrefix);
    }


    //========== Content Handling

    protected void readAttributes(XMLScanner scanner)
            throws XMLScanException
    {
        XMLScanner.AttributeSet attrs = scanner.getAttributes();
        for(int ai=0;ai<attrs.size();ai++)
        {
            String ansuri  = attrs.getNSURI(ai);
            String alcname = attrs.getLCName(ai);
            String avalue  = attrs.getValue(ai);

            if(ansuri.equals("") &&
                    alcname.equals("new"))
            {
                try
                {
                    // Integer.parseInt accepts a decimal int, so new="3" gives 3. A value such as
                    // "3.0", or one above 2147483647, becomes an XMLScanException. total is
                    // handled the same way.
                    anew = Integer.parseInt(avalue);
                }
                catch(NumberFormatException e)
                {
                    throw new XMLScanException("illegal value in @{}new");
                }
            }
            else
                if(ansuri.equals("") &&
                        alcname.equals("total"))
                {
                    try
                    {
                        atotal = Integer.parseInt(avalue);
                    }
                    catch(NumberFormatException e)
                    {
                        throw new XMLScanException("illegal value in @{}total");
                    }
                }
        }
    }

    protected void readContent(XMLScanner scanner)
            throws XMLScanException
    {
        // Items are optional, so with no item child nothing is read. Each item is created in the
        // empty namespace and unmarshalled, and the loop ends once the scanner is no longer at an
        // item start tag.
        if(scanner.atStartElement("","item"))
        {
            while(scanner.atStartElement("","item"))
            {
                FetchedMessage eitem = new FetchedMessage("","item","");
                eitem.unmarshal(scanner);
                eitems.addElement(eitem);
            }
        }
    }

    protected void writeAttributes(XMLWriter writer)
            throws IOException
    {
        writer.attribute("new",Integer.toString(anew));
        writer.attribute("total",Integer.toString(atotal));
    }

    protected void writeContent(XMLWriter writer)
            throws IOException
    {
        // A null list, which setitems(null) can produce, writes no children. Each element is cast
        // to FetchedMessage, so any other type fails here.
        if(eitems!=null)
        {
            for(int i=0;i<eitems.size();i++)
            {
                FetchedMessage eitem = (FetchedMessage)eitems.elementAt(i);
                eitem.marshal(writer);
            }
        }
    }


    //========== Accessors

    public int getnew()
    {
        return anew;
    }

    public void setnew(int anew)
    {
        this.anew = anew;
    }

    public int gettotal()
    {
        return atotal;
    }

    public void settotal(int atotal)
    {
        this.atotal = atotal;
    }

    public Vector getitems()
    {
        return eitems;
    }

    public void setitems(Vector eitems)
    {
        this.eitems = eitems;
    }

}
