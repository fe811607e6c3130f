/*
 * Lists the repository object types that reports can cover, pairing each with a numeric context id
 * and its XiTypeId. Callers go from a constant to its id, type or display label, or from an
 * XiTypeId back to its constant. getESRTypesForReports gives the whole list of types in
 * declaration order.
 */
package com.sap.aii.ib.bom.aris;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeId;

/**
 * enum for report types
 *
 */
public enum AReportTypes {

    /**
     * Context ids run from 1 to 11 in declaration order, each paired with a different XiTypeId.
     */
    SERVICE_INTERFACE(1, XiTypeId.SERVICE_INTERFACE),
    DT_ENHANCEMENT(2, XiTypeId.DT_ENHANCEMENT),
    MESSAGE_TYPE(3, XiTypeId.MESSAGE_TYPE),
    DATA_TYPE(4, XiTypeId.DATA_TYPE),
    AGENT(5, XiTypeId.AGENT),
    MAPPING(6, XiTypeId.MAPPING),
    PROCESS_COMPONENT(7, XiTypeId.PROCESS_COMPONENT),
    BUSINESS_OBJECT(8, XiTypeId.BUSINESS_OBJECT),
    DOCU(9, XiTypeId.DOCU),
    UI_TEXTS(10, XiTypeId.UI_TEXTS),
    CHANNELTEMPLATE(11, XiTypeId.CHANNELTEMPLATE);

	private static final long serialVersionUID = 420L;
	
	private final int m_nID;
    private final XiTypeId m_type;

    /**
     * 
     * @param p_nID int
     * @param p_type XiTypeId
     */
    private AReportTypes(final int p_nID, final XiTypeId p_type) {
        m_nID = p_nID;
        m_type = p_type;
    }

    /**
     * 
     * @return name String
     */
    public String getName() {
        // The label is looked up from the global type service on every call rather than stored in
        // the constant.
        return TypeServiceProvider.getTypeService().getTypeInformation(m_type).getLabel().toString();
    }

    /**
     * 
     * @return m_nID int
     */
    public int getContextID() {
        return m_nID;
    }
    
    /**
     * 
     * @return m_type XiTypeId
     */
    public XiTypeId getType() {
        return m_type;
    }

    /**
     * 
     * @param p_id XiTypeId
     * @return ret AReportTypes
     */
    public static AReportTypes getReportTypeForXITypeId(final XiTypeId p_id) {
        // Scans the constants in declaration order and returns the first whose type equals the
        // argument, or null when none matches.
        AReportTypes ret = null;
        AReportTypes[] types = AReportTypes.values();
        for (AReportTypes type : types) {
            if (type.m_type.equals(p_id)) {
                ret = type;
                break;
            }
        }
        return ret;
    }
    
    /**
     * @return XiTypeId[]
     */
    public static XiTypeId[] getESRTypesForReports() {
        final AReportTypes[] typesReport = AReportTypes.values();
        final XiTypeId[] typeXiReportTypes = new XiTypeId[typesReport.length];
        // The array is filled from back to front, but slot i always receives constant i's type, so
        // index 0 holds SERVICE_INTERFACE and index 10 holds CHANNELTEMPLATE.
        for (int i = typesReport.length - 1; i >= 0 ; i--) {
            typeXiReportTypes[i] = typesReport[i].getType();
        }
        return typeXiReportTypes;
    }
}
