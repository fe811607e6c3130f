/*
 * Stores attributes in a flat Vector where each attribute takes four consecutive slots: namespace
 * URI, local name, qualified name, value. The positional getters and delete(int) address slots
 * from index*4 on. The name-based lookups and deletes step four slots at a time, so entries must
 * only be added through add to keep the groups aligned.
 */
package com.sap.aii.af.sdk.xi.util;

import java.util.Vector;

class XMLAttributeSetImpl implements XMLScanner.AttributeSet {
    Vector values = new Vector();

    public int size() {
        // Rounds up, though with complete groups it equals the slot count divided by 4; for
        // example, 8 slots give 2.
        return (values.size() + 3) / 4;
    }

    public String getNSURI(int index) {
        return (String) values.elementAt(index * 4);
    }

    public String getLCName(int index) {
        return (String) values.elementAt(index * 4 + 1);
    }

    public String getQName(int index) {
        return (String) values.elementAt(index * 4 + 2);
    }

    public String getValue(int index) {
        return (String) values.elementAt(index * 4 + 3);
    }

    public void delete(int index) {
        int bindex = index * 4;
        // Each removal shifts later slots left, so removing at the same offset four times drops
        // one whole attribute.
        values.removeElementAt(bindex);
        values.removeElementAt(bindex);
        values.removeElementAt(bindex);
        values.removeElementAt(bindex);
    }

    public void delete(String nsuri, String lcname) {
        // Only the first matching attribute is removed; later duplicates stay.
        for (int i = 0; i < values.size();) {
            if (values.elementAt(i).equals(nsuri)
                    && values.elementAt(i + 1).equals(lcname)) {
                // i already points at the first of the four entries
                int bindex = i;
                values.removeElementAt(bindex);
                values.removeElementAt(bindex);
                values.removeElementAt(bindex);
                values.removeElementAt(bindex);
                break;
            }
            i = i + 4;
        }
    }

    public void delete(String qname) {
        for (int i = 0; i < values.size();) {
            if (values.elementAt(i + 2).equals(qname)) {
                int bindex = i;
                values.removeElementAt(bindex);
                values.removeElementAt(bindex);
                values.removeElementAt(bindex);
                values.removeElementAt(bindex);
                break;
            }
            i = i + 4;
        }
    }

    public String getValue(String nsuri, String lcname) {
        // Returns the value of the first match, or null when nothing matches.
        for (int i = 0; i < values.size(); i = i + 4)
            if (values.elementAt(i).equals(nsuri)
                    && values.elementAt(i + 1).equals(lcname))
                return (String) values.elementAt(i + 3);
        return null;
    }

    public String getValue(String qname) {
        for (int i = 0; i < values.size(); i = i + 4)
            if (values.elementAt(i + 2).equals(qname))
                return (String) values.elementAt(i + 3);
        return null;
    }

    public void clear() {
        values.clear();
    }

    public void add(String nsuri, String lcname, String qname, String value) {
        values.addElement(nsuri);
        values.addElement(lcname);
        values.addElement(qname);
        values.addElement(value);
    }
}
