/*
 * Exercises the BaseTypeData of a new Sxms_Pf_Level12_Aggdata_Opt_Input record at element index 3.
 * A BigDecimal is set, read and deleted; a long is set twice and read as a BigDecimal after each
 * write.
 */
package com.sap.aii.proxy.framework.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util.jco.Sxms_Pf_Level12_Aggdata_Opt_Input;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

/** Values of a new JCo proxy type, read back as the generated accessors read them. */
class ProxyJcoBaseTypeDataTest {

    @Test
    void decimalSetOnANewRecordIsReadAndDeleted() {
        BaseTypeData data = new Sxms_Pf_Level12_Aggdata_Opt_Input().baseTypeData();
        data.setElementValue(3, new BigDecimal("20200101"));
        assertEquals(new BigDecimal("20200101"), data.getElementValue(3));
        data.deleteElementValue(3);
        assertFalse(data.hasElementValue(3));
    }

    @Test
    void decimalReadAfterALongIsWrittenAgain() {
        BaseTypeData data = new Sxms_Pf_Level12_Aggdata_Opt_Input().baseTypeData();
        // A long must read back as the equal BigDecimal. The second write checks that the value
        // read after the first write is replaced rather than kept.
        data.setElementValue(3, 20200101L);
        assertEquals(new BigDecimal("20200101"), data.getElementValueAsBigDecimal(3));
        data.setElementValue(3, 20210101L);
        assertEquals(new BigDecimal("20210101"), data.getElementValueAsBigDecimal(3));
    }
}
