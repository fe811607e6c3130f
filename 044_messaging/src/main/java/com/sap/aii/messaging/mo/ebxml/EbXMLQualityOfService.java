/*
 * Holds three ebXML quality-of-service settings as int codes and converts code families to and
 * from their text names. Each family has public code constants, a name array indexed by code, and
 * a Hashtable filled in a static block that maps each name back to its Integer index, so a name's
 * array position must equal its code. The valueOf methods turn a code into a name, falling back to
 * the family's code 0 when out of range; the parse methods go the other way and return -1 for an
 * unknown name.
 */
package com.sap.aii.messaging.mo.ebxml;

import java.io.Serializable;
import java.util.Hashtable;


/**
 * Only the three int fields are instance state and so serialized; the static arrays and maps
 * belong to the class.
 */
public class EbXMLQualityOfService implements Serializable
{
    /**
     * These initial values are always replaced, because the single constructor assigns all three
     * fields from its arguments.
     */
    private int deliverySemantics = DELIVERY_BEST_EFFORT;
    
    private int messageOrderSemantics = ORDER_NOT_GUARANTEED;
    
    private int deliveryReceiptRequested = RECEIPT_NONE;

    public static final int DELIVERY_BEST_EFFORT = 0;

    public static final int DELIVERY_ONCE_AND_ONLY_ONCE = 1;
    
    private static Hashtable MAP_DELIVERY_CODE;
    
    private static String[] MAP_DELIVERY_NAME = { "BestEffort", "OnceAndOnlyOnce" };
    
    /**
     * Static initializers run in textual order, so MAP_DELIVERY_NAME must stay declared above this
     * block; reading it from an earlier block would not compile.
     */
    static
    {
        MAP_DELIVERY_CODE = new Hashtable();
        for (int i=0; i<MAP_DELIVERY_NAME.length; i++)
        {
            MAP_DELIVERY_CODE.put(MAP_DELIVERY_NAME[i], new Integer(i));
        }
    }

    public static final int ORDER_NOT_GUARANTEED = 0;

    public static final int ORDER_GUARANTEED = 1;
    
    private static Hashtable MAP_ORDER_CODE;
    
    private static String[] MAP_ORDER_NAME = { "NotGuaranteed", "Guaranteed" };
    
    static
    {
        MAP_ORDER_CODE = new Hashtable();
        for (int i=0; i<MAP_ORDER_NAME.length; i++)
        {
            MAP_ORDER_CODE.put(MAP_ORDER_NAME[i], new Integer(i));
        }
    }
    
    public static final int RECEIPT_NONE = 0;
    
    public static final int RECEIPT_UNSIGNED = 1;
    
    public static final int RECEIPT_SIGNED = 2;
    
    private static Hashtable MAP_RECEIPT_CODE;
    
    private static String[] MAP_RECEIPT_NAME = { "None", "Unsigned", "Signed" };
    
    static
    {
        MAP_RECEIPT_CODE = new Hashtable();
        for (int i=0; i<MAP_RECEIPT_NAME.length; i++)
        {
            MAP_RECEIPT_CODE.put(MAP_RECEIPT_NAME[i], new Integer(i));
        }
    }
    
    public static final int SEQUENCE_UNSET = 0;
        
    public static final int SEQUENCE_RESET = 1;
        
    public static final int SEQUENCE_CONTINUE = 2;
    
    private static Hashtable MAP_SEQUENCE_CODE;
    
    private static String[] MAP_SEQUENCE_NAME = { "", "Reset", "Continue" };
    
    static
    {
        MAP_SEQUENCE_CODE = new Hashtable();
        for (int i=0; i<MAP_SEQUENCE_NAME.length; i++)
        {
            MAP_SEQUENCE_CODE.put(MAP_SEQUENCE_NAME[i], new Integer(i));
        }
    }

    public EbXMLQualityOfService(int deliverySemantics, int messageOrderSemantics, int deliveryReceiptRequested)
    {
        this.deliverySemantics = deliverySemantics;
        this.messageOrderSemantics = messageOrderSemantics;
        this.deliveryReceiptRequested = deliveryReceiptRequested;
    }

    public int getDeliverySemantics()
    {
        return this.deliverySemantics;
    }
    
    /**
     * Stores the code unchecked; an out-of-range value such as 7 stays here and is only mapped to
     * "BestEffort" by valueOfDeliverySemantics.
     */
    public void setDeliverySemantics(int code)
    {
        this.deliverySemantics = code;
    }
    
    public int getMessageOrderSemantics()
    {
        return this.messageOrderSemantics;
    }
    
    public void setMessageOrderSemantics(int code)
    {
        this.messageOrderSemantics = code;
    }
    
    public int getDeliveryReceiptRequested()
    {
        return this.deliveryReceiptRequested;
    }
    
    public void setDeliveryReceiptRequested(int code)
    {
        this.deliveryReceiptRequested = code;
    }
    
    public static String valueOfDeliverySemantics(int code)
    {
        // Clamps bad codes to the default instead of throwing: 5 or -1 both become 0 and yield
        // "BestEffort".
        if (code < 0 || code >= MAP_DELIVERY_NAME.length) code = DELIVERY_BEST_EFFORT;
        return MAP_DELIVERY_NAME[code];
    }
    
    public static String valueOfMessageOrderSemantics(int code)
    {
        if (code < 0 || code >= MAP_ORDER_NAME.length) code = ORDER_NOT_GUARANTEED;
        return MAP_ORDER_NAME[code];
    }
    
    public static String valueOfDeliveryReceiptRequested(int code)
    {
        if (code < 0 || code >= MAP_RECEIPT_NAME.length) code = RECEIPT_NONE;
        return MAP_RECEIPT_NAME[code];
    }
    
    public static int parseDeliverySemantics(String name)
    {
        // Lookup is exact and case-sensitive: "OnceAndOnlyOnce" gives 1, "onceandonlyonce" finds
        // nothing and gives -1, and a null name makes Hashtable.get throw NullPointerException.
        Integer ival = (Integer) MAP_DELIVERY_CODE.get(name);
        if (null != ival) return ival.intValue();
        else return -1;
    }
    
    public static int parseMessageOrderSemantics(String name)
    {
        Integer ival = (Integer) MAP_ORDER_CODE.get(name);
        if (null != ival) return ival.intValue();
        else return -1;
    }
    
    public static int parseDeliveryReceiptRequested(String name)
    {
        Integer ival = (Integer) MAP_RECEIPT_CODE.get(name);
        if (null != ival) return ival.intValue();
        else return -1;
    }
    
}
