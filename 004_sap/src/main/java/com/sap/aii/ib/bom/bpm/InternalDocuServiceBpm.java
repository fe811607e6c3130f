/*
 * Supplies the fixed list of documentation sections for business process objects, overriding the
 * default service's list.
 */
package com.sap.aii.ib.bom.bpm;

import com.sap.aii.ib.bom.docu.DocuSection;
import com.sap.aii.ib.bom.docu.InternalDocuServiceDefault;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class InternalDocuServiceBpm extends InternalDocuServiceDefault {

    private final static DocuSection[] sections = new DocuSection[] {
        DocuSection.INACTIVE_MAIN,
        DocuSection.INACTIVE_DESCRIPTION,
        DocuSection.USAGE,
        DocuSection.REQUIREMENTS,
        DocuSection.PROCESS,
        DocuSection.INACTIVE_INSTRUCTIONS
    };

    /**
     * Wrapped as unmodifiable so the shared list returned by getSections cannot be changed by
     * callers; the order of the sections array is the order returned.
     */
    private final static List list = Collections.unmodifiableList(Arrays.asList(sections));

    public InternalDocuServiceBpm() {}

    @Override
    public List getSections() {
        return list;
    }
}
