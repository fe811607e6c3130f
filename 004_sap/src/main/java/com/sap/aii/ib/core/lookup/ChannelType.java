/*
 * Holds shared constants that identify the RFC and JDBC adapter metadata. Each key is a name key
 * in the same system namespace, and each reference wraps one key. The private constructor stops
 * the class from being instantiated.
 */
package com.sap.aii.ib.core.lookup;

import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.JDBCMetadata;
import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.RfcMetadata;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * Constants for the different channel types.
 */
public class ChannelType {

    /**
     * Keep the keys above the references that use them, because static fields initialize in source
     * order.
     */
    public static final XiKey RFC_KEY =
        XiKey.getNameInstance(XiTypeId.ADAPTERMETADATA, RfcMetadata.adapterType, "http://sap.com/xi/XI/System");

    public static final XiKey JDBC_KEY =
        XiKey.getNameInstance(XiTypeId.ADAPTERMETADATA, JDBCMetadata.adapterType, "http://sap.com/xi/XI/System");

    public static final XiReference RFC = XiReference.Factory.getInstance(RFC_KEY);
    public static final XiReference JDBC = XiReference.Factory.getInstance(JDBC_KEY);

    private ChannelType() {
        ;
    }
}
