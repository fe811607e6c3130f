package com.sap.aii.ib.bom.transport;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Basis class for common things like creating (global) {@link XiTypeInformation} and similar.
 *
 */
public class TransportTisProvider {
    
    /**
     * Ends with a dot so that the message keys below can be appended directly.
     */
    private final static String RB = "com.sap.aii.ib.bom.transport.rb_labels.";
    
    public static final  String FIELD_FILENAME        = "filename";
    public static final String FIELD_DATE            = "date";
    public static final String FIELD_SIZE            = "size";
    public static final String FIELD_TYPE            = "type";
    public static final String FIELD_EXPORT_SYSTEM    = "exportsystem";
    
    /**
     * Static factory method that builds a type information for the transport entity external type
     * @param typeId must not be null
     * @return a full information of a external type of a transport entity
     */
    public static final XiTypeInformation getTransportEntityExtTypeTi(final XiTypeId typeId) {
        
        // One type information per call; each call builds a fresh instance, so callers can add
        // attributes without affecting others.
        final XiTypeInformation ti = new XiTypeInformation(typeId,
                "EXTERNALOBJECT",
                "REPOSITORY",
                false,
                new BabelMessage(RB + "IMPORT_SOURCE", new Object[0]));
        
        // Only the filename uses the shorter overload; the other four fields pass two extra false
        // flags. The date field uses 2 as its second argument, all others 0.
        ti.addAttributeInformation(FIELD_FILENAME, 0, true, new BabelMessage(RB + "LABEL_FILENAME", new Object[0]));
        ti.addAttributeInformation(FIELD_DATE, 2, true, new BabelMessage(RB + "LABEL_DATE", new Object[0]), false, false);
        ti.addAttributeInformation(FIELD_SIZE, 0, true, new BabelMessage(RB + "LABEL_SIZE", new Object[0]), false, false);
        ti.addAttributeInformation(FIELD_TYPE, 0, true, new BabelMessage(RB + "LABEL_TYPE", new Object[0]), false, false);
        ti.addAttributeInformation(FIELD_EXPORT_SYSTEM, 0, true, new BabelMessage(RB + "LABEL_EXPORT_SYSTEM", new Object[0]), false, false);
        
        return ti;
    }
    
    
    
}
