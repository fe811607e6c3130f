/*
 * Holds one named search attribute: a non-empty key, an optional namespace, a set of Value objects
 * and an optional set of nested Attribute children. Both constructors validate the key through
 * checkValues and reject a null value, so a new instance starts with exactly one value. Further
 * values and children are added with addValue and addAttribute, which ignore null.
 * clearObjectValues and clearObjectAttributes prune everything that is not a string value and set
 * a set to null when nothing remains, which getValues and getAttributes then report as null.
 * getEncodedKey derives an identifier from key and namespace by Base64 encoding, with '+', '/' and
 * '=' swapped for '-', '$' and '%'.
 */
package com.sap.aii.af.service.trex.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.Categories;
import com.sap.aii.af.service.trex.TrexException;
import com.sap.aii.security.lib.util.Base64;
import com.sap.aii.security.lib.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Attribute {

    //~ Static fields/initializers -----------------------------------------------------

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/impl/Attribute.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    public static final String MSGGUID    = "MSGGUID";

    public static final String PID       = "PID";

    public static final String QOSMODE = "QOSMODE";

    public static final String MSGSTATE = "MSGSTATE";

    public static final String SENDTIMEST = "SENDTIMEST";

    public static final String INITTIMEST = "INITTIMEST";

    public static final String EXETIMEST = "EXETIMEST";

    public static final String EXETIMEST_FROM = "EXETIMEST_FROM";

    public static final String EXETIMEST_UNTIL = "EXETIMEST_UNTIL";

    public static final String INDEXTIMEST = "INDEXTIMEST";

    public static final String OB_PARTY = "OB_PARTY";

    public static final String OB_SYSTEM = "OB_SYSTEM";

    public static final String IB_PARTY = "IB_PARTY";

    public static final String IB_SYSTEM = "IB_SYSTEM";

    public static final String IB_NAME = "IB_NAME";
    
    public static final String IB_NS = "IB_NS";

    public static final String OB_NAME = "OB_NAME";
    
    public static final String OB_NS = "OB_NS";

    public static final String ERRCAT = "ERRCAT";

    public static final String ERRCODE       = "ERRCODE";

    public static final String PERSIST = "PERSIST";

    /**
     * Filled once by the static block with every key constant except EXETIMEST_FROM and
     * EXETIMEST_UNTIL, so it holds 19 names.
     */
    public static final Set requestedKey = new HashSet();

    static {
        requestedKey.add(MSGGUID);
        requestedKey.add(PID);
        requestedKey.add(QOSMODE);
        requestedKey.add(MSGSTATE);
        requestedKey.add(SENDTIMEST);
        requestedKey.add(INITTIMEST);
        requestedKey.add(EXETIMEST);
        requestedKey.add(INDEXTIMEST);
        requestedKey.add(OB_PARTY);
        requestedKey.add(OB_SYSTEM);
        requestedKey.add(IB_PARTY);
        requestedKey.add(IB_SYSTEM);
        requestedKey.add(IB_NAME);
        requestedKey.add(IB_NS);
        requestedKey.add(OB_NAME);
        requestedKey.add(OB_NS);
        requestedKey.add(ERRCAT);
        requestedKey.add(ERRCODE);
        requestedKey.add(PERSIST);
    }

    //~ Instance fields ----------------------------------------------------------------

    private String         key             = null;
    /**
     * Null means no namespace; getEncodedKey then Base64-encodes the raw key instead of an MD5
     * digest of namespace plus key.
     */
    private String         namespace       = null;
    /**
     * Non-null after construction; it becomes null only when clearObjectValues removes every
     * value, after which getValues returns null and getValueSize returns 0.
     */
    private Set            valueSet        = null;
    /**
     * Created on the first addAttribute; null means no children, and getAttributes then returns
     * null.
     */
    private Set            attributeSet    = null;
    
    //~ Constructors -------------------------------------------------------------------

    public Attribute(String key, Value value) throws TrexException {
        final String SIGNATURE = "Attribute( String, Value )";
        TRACE.debugT(SIGNATURE,
            "Entered with key: {0}; value: {1}.", new Object[]{key, value});
        // The key must be stored before checkValues runs, because checkValues reads the field, not
        // the argument; a null or empty key throws before any value is kept.
        this.key = key;
        checkValues();
        // Rejecting a null value here means valueSet never starts out empty.
        if (value == null) {
            TRACE.errorT(SIGNATURE, Categories.TREX, "The value is NULL.");
            TrexException e = 
                new TrexException(SIGNATURE + ". The value is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } else {
            valueSet = new HashSet();
            valueSet.add(value);    
        }
    }
    
    public Attribute(String key, String namespace, Value value)
        throws TrexException {
        final String SIGNATURE = "Attribute( String, String, Value )";
        TRACE.debugT(SIGNATURE, "Entered with key: {0}; namespace: {1}; value: {2}.", new Object[]{key, namespace, value});
        this.key = key;
        // The namespace is not validated; null is allowed and changes how getEncodedKey encodes.
        this.namespace = namespace;
        checkValues();
        if (value == null) {
            TRACE.errorT(SIGNATURE, Categories.TREX, "The value is NULL.");
            TrexException e = 
                new TrexException(SIGNATURE + ". The value is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        } else {
            valueSet = new HashSet();
            valueSet.add(value);    
        }
    }

    //~ Methods ------------------------------------------------------------------------

	public String getNamespace() {
		return namespace;
	}

    public String getKey() {
        return key;
    }

    /**
     * Returns the encoded key.
     */
    public String getEncodedKey() throws TrexException {
        // Encodes the key with the same steps as the static getEncodedKey, but the key here is
        // already checked non-null by the constructor, so there is no null branch.
        final String SIGNATURE = "Attribute: getEncodedKey()";        
        TRACE.debugT(SIGNATURE, "Start encoding for namespace: {0}; key: {1}.", new Object[]{namespace, key});
        String encoded = null;
        try {
            Base64 base64 = Base64.getBase64();
            if (namespace != null) {
                MD5 md5 = MD5.getInstance();
                byte []aMd5 = 
                md5.digest(namespace.concat(key).getBytes("UTF-8"));
                encoded = base64.encode(aMd5);
            } else {                
                encoded = base64.encode(key.getBytes("UTF-8"));
            }
            // Swaps the Base64 characters '+', '/' and '=' for '-', '$' and '%'; for example
            // "ab+/c=" becomes "ab-$c%".
            encoded = encoded.replace('+', '-');
            encoded = encoded.replace('/', '$');
            encoded = encoded.replace('=', '%');
        } catch (UnsupportedEncodingException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                SIGNATURE,
                Categories.TREX,
                "UnsupportedEncodingException; "
                    + "The Character Encoding UTF-8 is not supported. "
                    + "Message: {0}; To-String: {1}.",
                new Object[] {
                    e.getLocalizedMessage(),
                    e.toString()});
            TrexException ex = 
                new TrexException(
                    "The Character Encoding UTF-8 is not supported. "
                        + "Message: "
                        + e.getLocalizedMessage()
                        + "; To-String: "
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        TRACE.debugT(SIGNATURE, "Encoding to: {0}.", new Object[]{encoded});
        return encoded;
    }

    /**
     * Returns the encoded key, or null if the key is null.
     */
    public synchronized static String getEncodedKey(String key, String namespace) throws TrexException {
        // Works like the instance method, but takes key and namespace as arguments and returns
        // null for a null key instead of failing. It is synchronized on the class, so concurrent
        // callers run one at a time.
        final String SIGNATURE = "Attribute: getEncodedKey( String, String )";
        TRACE.debugT(SIGNATURE, "Start encoding for namespace: {0}; key: {1}.", new Object[]{namespace, key});
        String encoded = null;
        try {
            // A null key skips all encoding and leaves encoded null, which is then returned.
            if (key != null) {
                Base64 base64 = Base64.getBase64();
                if (namespace != null) {
                    MD5 md5 = MD5.getInstance();
                    byte []aMd5 =
                    md5.digest(namespace.concat(key).getBytes("UTF-8"));
                    encoded = base64.encode(aMd5);
                } else {
                    encoded = base64.encode(key.getBytes("UTF-8"));
                }
                encoded = encoded.replace('+', '-');
                encoded = encoded.replace('/', '$');
                encoded = encoded.replace('=', '%');
            }
        } catch (UnsupportedEncodingException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(
                SIGNATURE,
                Categories.TREX,
                "UnsupportedEncodingException; "
                    + "The Character Encoding UTF-8 is not supported. "
                    + "Message: {0}; To-String: {1}.",
                new Object[] {
                    e.getLocalizedMessage(),
                    e.toString()});
            TrexException ex = 
                new TrexException(
                    "The Character Encoding UTF-8 is not supported. "
                        + "Message: "
                        + e.getLocalizedMessage()
                        + "; To-String: "
                        + e.toString(),
                    e);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        }
        TRACE.debugT(SIGNATURE, "Encoding to: {0}.", new Object[]{encoded});
        return encoded;
    }

    public void addValue(Value value) {
        // A null value is ignored; a value equal to one already held, by Value.equals, is stored
        // only once because valueSet is a HashSet.
        final String SIGNATURE = "Attribute: addValue( String )";
        TRACE.debugT(SIGNATURE, "Entered with Value: {0}.", new Object[]{value});
        if (value != null) {
            valueSet.add(value);
        }
    }

    /**
     * Returns a fresh array of the held Value references, in HashSet iteration order, which has no
     * fixed sequence; changing the array does not change the set.
     */
    public Value[] getValues() {
        if (valueSet == null) {
            return null;
        }
        Value[] aValue = new Value[valueSet.size()];
        // toArray yields an Object[], so the elements are copied into a Value[] to give callers a
        // typed array.
        System.arraycopy(valueSet.toArray(), 0, aValue, 0, valueSet.size());
        return aValue;
    }

    public int getValueSize() {
        if (valueSet == null) {
            return 0;
        }
        return valueSet.size();
    }

    /**
     * Rebuilds valueSet keeping only values whose isStringValue is true. For example, three values
     * of which one is a string leave a set of one; no string values leave valueSet null.
     */
    public void clearObjectValues() {
        Value[] aValue = getValues();
        if (aValue != null) {
            valueSet = new HashSet();
            for (int i = 0; i < aValue.length; i++) {
                if (aValue[i].isStringValue()) { // object-values are not 
                                                 // allowed with indexing
                    valueSet.add(aValue[i]);
                }
            }
            if (valueSet.isEmpty()) {
                valueSet = null;
            }
        }                
    }
        
    /**
     * - addAttribute( Attribute ):<BR>
     * &nbsp;&nbsp;&nbsp;[to avoid eventual infinity-loops we don't track<BR> 
     * &nbsp;&nbsp;&nbsp;the circle of attributes.]<BR>
     * &nbsp;&nbsp;&nbsp;Each sub-tree-structure, where itself isn't root,<BR>
     * &nbsp;&nbsp;&nbsp;can contain the same attribute-elements. This is ok,<BR>
     * &nbsp;&nbsp;&nbsp;because nobody hinders the developer of TREX-<BR>
     * &nbsp;&nbsp;&nbsp;client-application to add the same attribute to<BR>
     * &nbsp;&nbsp;&nbsp;different attribute-lists, which maybe not identical.
     * 
     */
    public void addAttribute(Attribute attribute) {
        // A direct self-add is refused by the equals check, and only with a trace message, not an
        // exception; a child equal to one already held is stored once.
        final String SIGNATURE = "Attribute: addAttribute( String )";
        TRACE.debugT(SIGNATURE, "Entered with Attribute: {0}.", new Object[]{attribute});
        if (attribute != null) {
            if (this.equals(attribute)) {
                TRACE.debugT(SIGNATURE, "It is not permittet to circle attributes!", new Object[]{});
            } else {
                if ( attributeSet == null ) {
                    attributeSet = new HashSet();
                    attributeSet.add(attribute);
                } else {
                    attributeSet.add(attribute);
                }
            }
        }
    }

    /**
     * Same copy pattern as getValues: a new typed array in unspecified order, or null when no
     * child was ever added or all were pruned.
     */
    public Attribute[] getAttributes() {
        if ( attributeSet == null ) {
            return null;
        }
        Attribute[] aAttribute = new Attribute[attributeSet.size()];
        System.arraycopy(attributeSet.toArray(), 0, aAttribute, 0, attributeSet.size());
        return aAttribute;
    }

    public int getAttributeSize() {
        if ( attributeSet == null ) {
            return 0;
        }
        return attributeSet.size();
    }

    /**
     * Changes each child in place through its clearObjectValues, then keeps only children that
     * still have values. For example, children A with one string value and B with only object
     * values leave a set holding A alone. The children's own nested attributes are not pruned.
     */
    public void clearObjectAttributes() {
        Attribute[] aAttribute = getAttributes();
        if (aAttribute != null) {
            attributeSet = new HashSet();
            for ( int i=0; i<aAttribute.length; i++ ) {
                aAttribute[i].clearObjectValues();
                Value[] aValue = aAttribute[i].getValues();
                if (aValue != null) {
                    attributeSet.add(aAttribute[i]);
                }
            }
            if (attributeSet.isEmpty()) {
                attributeSet = null;
            }
        }                
    }
    
    /**
     * Checks only the key, first for null and then for the empty string, each with its own
     * message; the namespace and values are not checked here.
     */
    private void checkValues() throws TrexException {
        final String SIGNATURE = "Attribute: checkValues()";
        
        if (key == null) {
            TRACE.errorT(SIGNATURE, Categories.TREX, "The key is NULL.");
            TrexException e = 
                new TrexException(SIGNATURE + ". The key is NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if ("".equals(key)) {
            TRACE.errorT(SIGNATURE, Categories.TREX, "The key is EMPTY.");
            TrexException e = 
                new TrexException(SIGNATURE + ". The key is EMPTY.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
    }

    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Lists each value, then each child through the child's own toString, one per
        // CRLF-terminated line prefixed with "- ".
        String valueList = "";
        if (valueSet != null) {
            for (Iterator iterator = valueSet.iterator(); iterator.hasNext();) {
                valueList += 
                "- " + ((Value)iterator.next()).toString() + "\r\n"; 
            }
        }
        String attributeList = "";
        if ( attributeSet != null ) {
            for ( Iterator iterator=attributeSet.iterator(); iterator.hasNext(); ) {
                Attribute attribute = (Attribute)iterator.next(); 
                // A child equal to this attribute is left out of the listing.
                if (this.equals(attribute)) {
                    ; // avoid circle advertisement
                } else {
                    attributeList += "- " + attribute.toString() + "\r\n";
                }                
            }
        }
        return "Key: " + key + "\r\n" 
            + "Namespace: " + namespace + "\r\n"
            + "Value's: " + valueList + "\r\n"
            + "Attribute's: " + attributeList;
    }

}
