/*
 * Holds one inbound interface entry as independent fields set through setters; nothing here checks
 * or combines them. Index and condition are kept as strings, and quality defaults to false.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class InboundInterface {
    
    private String name;
    private String nameSpace;
    private String index;
    private String condition;
    /**
     * getId and setId work on objectId, not on this field.
     */
    private  String id;

    private String swcv;
    private String mapping;
    private String mappNS;
    private String objectId;
    
    private boolean quality;
    
    private List props;
    
    /**
     * The operation names start as "" instead of null, so they can be read before they are set; a
     * caller can still set them to null.
     */
    private String fromOper = "";
    private String toOper = "";
     
    public String getMapping() {
        return mapping;
    }
    public String getName() {
        return name;
    }
    public String getNameSpace() {
        return nameSpace;
    }
    public void setMapping(String mapping) {
        this.mapping = mapping;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNameSpace(String nameSpace) {
        this.nameSpace = nameSpace;
    }
    public String getCondition() {
        return condition;
    }
    public String getIndex() {
        return index;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }
    public void setIndex(String index) {
        this.index = index;
    }
    public String getId() {
        return objectId;
    }
    public void setId(String id) {
        this.objectId = id;
    }
    public String getSwcv() {
        return swcv;
    }
    public void setSwcv(String swcv) {
        this.swcv = swcv;
    }
    
    public boolean getQuality() {
        return quality;
    }
    public void setQuality(boolean quality) {
        this.quality = quality;
    }
    public String getMappNS() {
        return mappNS;
    }
    /**
     * Writes mappNS even though the parameter is called mapping, and leaves the mapping field
     * unchanged.
     */
    public void setMappNS(String mapping) {
        this.mappNS = mapping;
    }
    public List getProps() {
        return props;
    }
    /**
     * Keeps the caller's List itself rather than a copy.
     */
    public void setProps(List props) {
        this.props = props;
    }
    public String getFromOper() {
        return fromOper;
    }
    public void setFromOper(String fromOper) {
        this.fromOper = fromOper;
    }
    public String getToOper() {
        return toOper;
    }
    public void setToOper(String toOper) {
        this.toOper = toOper;
    }
    
    
}
