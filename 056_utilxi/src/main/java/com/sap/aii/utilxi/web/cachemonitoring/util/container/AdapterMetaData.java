/*
 * Holds cached metadata for one adapter: its swcv, name and namespace, an XML attributes tree, and
 * the vendor, version, name and element type id that belong to the swcv. The object id goes to
 * CacheObject, and every other field is null until a constructor or setter fills it.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.xml.api.XML;

public class AdapterMetaData extends CacheObject {
    
    private String swcv = null;
    private String name = null;
    private String ns = null;
    private XML attributes = null;
    
    /**
     * The vendor and swcv* fields are set one by one and are never derived from swcv, so the
     * caller must keep them consistent with each other.
     */
    private String vendor = null;
    private String swcvVersion = null;
    private String swcvName = null;
    
    private String swcvElementTypeid = null;
    
    public AdapterMetaData(String objectId) {
        super(objectId);
    }
    
    /**
     * Goes through the setters rather than the fields, so a subclass that overrides setSwcv,
     * setName or setNs sees these values during construction.
     */
    public AdapterMetaData(String objectId,String swcv,String name,String ns) {
        super(objectId);
        this.setSwcv(swcv);
        this.setName(name);
        this.setNs(ns);
    }
    public String getName() {
        return name;
    }
    public String getNs() {
        return ns;
    }
    public String getSwcv() {
        return swcv;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setNs(String ns) {
        this.ns = ns;
    }
    public void setSwcv(String swcv) {
        this.swcv = swcv;
    }
    public XML getAttributes() {
        return attributes;
    }
    public void setAttributes(XML attributes) {
        this.attributes = attributes;
    }
    public String getSwcvElementTypeid() {
        return swcvElementTypeid;
    }
    public String getSwcvName() {
        return swcvName;
    }
    public String getSwcvVersion() {
        return swcvVersion;
    }
    public String getVendor() {
        return vendor;
    }
    public void setSwcvElementTypeid(String elementtypeid) {
        this.swcvElementTypeid = elementtypeid;
    }
    public void setSwcvName(String swcvName) {
        this.swcvName = swcvName;
    }
    public void setSwcvVersion(String swcvVersion) {
        this.swcvVersion = swcvVersion;
    }
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
}
