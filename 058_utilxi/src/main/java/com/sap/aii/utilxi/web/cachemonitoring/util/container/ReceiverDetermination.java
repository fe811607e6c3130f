/*
 * Cache entry for a receiver determination. Beyond the sender, receiver and interface identity
 * held by the shared superclass, it keeps a receiver list, namespace prefixes, a software
 * component version id, three handling flags, four Extractor values for party, service, agency and
 * schema, a dynamic flag and a mapping's name, software component version and namespace. All
 * fields are set independently through setters; none is derived from another.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class ReceiverDetermination extends RD_ID_SA_RA_CommonParts_CacheObject {

    /**
     * Raw list, so element types are not checked when it is stored.
     */
    List recievers;
    List prefixes;
    String swcvId;
    /**
     * Three independent flags defaulting to false; nothing here stops more than one being true.
     */
    boolean isIgnored = false;
    boolean isStopped = false;
    boolean isSubstituted = false;
    /**
     * Each stays null until set; an Extractor's getConcatenatedName renders it for display
     * according to its type.
     */
    Extractor sParty;
    Extractor sService;
    Extractor sAgency;
    Extractor sSchema;
    /**
     * Primitive, so it reads false until setDynamic runs.
     */
    boolean isDynamic;
    String mappingName;
    String mappingSWCV;
    String mappingNameSpace;

    public String getMappingName() {
        return mappingName;
    }

    public void setMappingName(String mappingName) {
        this.mappingName = mappingName;
    }

        public String getMappingNameSpace() {
        return mappingNameSpace;
    }

    public void setMappingNameSpace(String mappingNameSpace) {
        this.mappingNameSpace = mappingNameSpace;
    }

    public String getMappingSWCV() {
        return mappingSWCV;
    }

    public void setMappingSWCV(String mappingSWCV) {
        this.mappingSWCV = mappingSWCV;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    /**
     * Passes the seven identity values unchanged to the superclass; every other field keeps its
     * default until a setter runs.
     */
    public ReceiverDetermination(String objectId, String fromParty,
                String fromService, String toParty, String toService, String interf, String interfNs) {
        super(objectId, fromParty, fromService, toParty, toService, interf, interfNs);
    }

    public List getPrefixes() {
        return prefixes;
    }

    public void setPrefixes(List list) {
        prefixes = list;
    }

    public String getSwcvId() {
        return swcvId;
    }

    public void setSwcvId(String string) {
        swcvId = string;
    }

    public List getRecievers() {
        return recievers;
    }

    public void setRecievers(List list) {
        recievers = list;
    }

    public boolean isSubstituted() {
        return isSubstituted;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void setIgnored(boolean b) {
        isIgnored = b;
    }

    public void setStopped(boolean b) {
        isStopped = b;
    }

    public Extractor getSAgency() {
        return sAgency;
    }

    public Extractor getSParty() {
        return sParty;
    }

    public Extractor getSSchema() {
        return sSchema;
    }

    public Extractor getSService() {
        return sService;
    }

    public void setSubstituted(boolean b) {
        isSubstituted = b;
    }

    public void setSAgency(Extractor extractor) {
        sAgency = extractor;
    }

    public void setSParty(Extractor extractor) {
        sParty = extractor;
    }

    public void setSSchema(Extractor extractor) {
        sSchema = extractor;
    }

    public void setSService(Extractor extractor) {
        sService = extractor;
    }
}
