/*
 * An ArrayList of strings that reads itself from and writes itself to a "list" XML element whose
 * items are "entry" child elements. decode appends entry texts to the list; encode writes the list
 * tag with optional client and type attributes. NavigationResource stores both root stacks and
 * hidden cards in this form.
 */
package com.sap.aii.ib.gui.personalization;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.xml.api.XMLStream;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class StringList extends ArrayList<String>
{
    private static final long serialVersionUID = 42L;

    protected static final Logger log = Logger.getLogger(StringList.class);

    public StringList()
    {
        super();
    }

    /**
     * Copies the elements of c in iteration order.
     */
    public StringList(Collection<String> c)
    {
        addAll(c);
    }

    /**
     * Appends rather than replaces: decoding entries "a" and "b" into a list holding "x" gives
     * ["x", "a", "b"]. It always returns true.
     */
    public boolean decode(XElement element)
    {

        boolean result = true;
        XElement[] nodes = XDOMHelper.selectSubElements(element, "entry");
        if (nodes != null)
        {
            for (int i = 0; i < nodes.length; i++)
            {
                add(nodes[i].getText());
            }
        }

        return result;
    }

    /**
     * An empty list writes nothing, and a null client or type leaves out that attribute. Any
     * exception from the stream is logged and turns the result false.
     */
    public boolean encode(String client, String type, XMLStream xmlStream)
    {
        boolean result = true;

        try
        {
            if (size() > 0)
            {
                xmlStream.openTag("list");
                if (client != null)
                {
                    xmlStream.addAttr("client", client);
                }
                if (type != null)
                {
                    xmlStream.addAttr("type", type);
                }

                Iterator iter = iterator();
                while (iter.hasNext())
                {
                    // Each element is written through toString.
                    xmlStream.addTextTag("entry", iter.next().toString());
                }

                xmlStream.closeTag("list");
            }
        }
        catch (Exception ex)
        {
            log.warning("XML encoding of TaggedList failed", ex);
            result = false;
        }

        return result;

    }
}
