/*
 * Keeps attributes in one flat Vector, four entries each, in the order namespace URI, local name,
 * qualified name and value, so attribute i occupies positions 4i to 4i+3. add appends one group.
 * Lookups step through the Vector four entries at a time and act on the first match.
 */
package com.sap.aii.messaging.util;

import java.util.Vector;

class XMLAttributeSetImpl implements XMLScanner.AttributeSet{

	Vector values=new Vector();

	public int size(){
		// Rounds up to whole groups; since add always appends four entries, 8 entries give 2.
		return (values.size()+3)/4;
	}

	public String getNSURI(int index){
		return (String)values.elementAt(index*4);
	}

	public String getLCName(int index){
		return (String)values.elementAt(index*4+1);
	}

	public String getQName(int index){
		return (String)values.elementAt(index*4+2);
	}

	public String getValue(int index){
		return (String)values.elementAt(index*4+3);
	}

	public void delete(int index){
        // Each removal shifts the rest left, so removing at the same position four times drops the
        // whole group.
        int bindex=index*4;
		values.removeElementAt(bindex);
		values.removeElementAt(bindex);
		values.removeElementAt(bindex);
		values.removeElementAt(bindex);
    }

    public void delete(String nsuri,String lcname){
		for(int i=0;i<values.size();i+=4){
			// Only the first attribute matching both names is removed; the loop ends right after.
			if(values.elementAt(i).equals(nsuri) && 
               values.elementAt(i+1).equals(lcname)){
                int bindex=i;
		        values.removeElementAt(bindex);
		        values.removeElementAt(bindex);
		        values.removeElementAt(bindex);
		        values.removeElementAt(bindex);
				break;
			}
        }
    }

    public void delete(String qname){
		for(int i=0;i<values.size();i+=4){
			if(values.elementAt(i+2).equals(qname)){
                int bindex=i;
		        values.removeElementAt(bindex);
		        values.removeElementAt(bindex);
		        values.removeElementAt(bindex);
		        values.removeElementAt(bindex);
				break;
			}
        }
    }

    /**
     * Returns the first matching value, or null when no attribute matches.
     */
    public String getValue(String nsuri,String lcname){
	    for(int i=0;i<values.size();i+=4){
			if(values.elementAt(i).equals(nsuri) && 
			   values.elementAt(i+1).equals(lcname)){
				return (String) values.elementAt(i+3);
			}
    	}
		return null;
    }

	public String getValue(String qname){
	    for(int i=0;i<values.size();i+=4){
			if(values.elementAt(i+2).equals(qname)){
				return (String) values.elementAt(i+3);
			}
    	}
		return null;
    }

	public void clear(){
		values.clear();
	}

	public void add(String nsuri,String lcname,String qname, String value){
		values.addElement(nsuri);
		values.addElement(lcname);
		values.addElement(qname);
		values.addElement(value);
    }
}
