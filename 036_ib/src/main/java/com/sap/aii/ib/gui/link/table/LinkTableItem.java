/*
 * Pairs a Link with a LinkControlState as one table row. The setters replace either part in place,
 * toString defers to the link, and isLinkEmpty scans the link's key elements.
 */
package com.sap.aii.ib.gui.link.table;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.gui.link.LinkControlState;

public class LinkTableItem 
{
    private Link link;
    private LinkControlState state;


    public LinkTableItem() {}


    public LinkTableItem(Link link, LinkControlState state)
    {
        this.link = link;
        this.state=state;
    }

    public void setStatus(LinkControlState state) {
        this.state = state;
    }

    public void setLink(Link link){
        this.link = link;
    }

    public LinkControlState getState() {
        return this.state;
    }

    public Link getLink() {
        return link;
    }

    public String toString()
    {
        // Throws NullPointerException if no link was set, as after the no-argument constructor.
        return link.toString();
    }


    /**
     * Returns true, if all key element values of the link are empty or <code>null</code>, else <code>false</code>.
     */
    public boolean isLinkEmpty(){
        XiKey key = link.getKey();
                    
        // Any non-null, non-empty element ends the scan with false, and a key with zero elements
        // counts as empty.
        for (int ii=0; ii < key.getNumberOfKeyElements(); ++ii) {
            if (key.getKeyElement(ii)!=null &&  key.getKeyElement(ii).length()>0)
                return false;
        }
        
        return true;
    }
}
