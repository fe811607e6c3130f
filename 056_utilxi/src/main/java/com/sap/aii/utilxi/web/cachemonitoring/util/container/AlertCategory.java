/*
 * Holds one cached alert category as a set of independent text fields plus one list, cont. Only
 * the object id is given at construction, and it is passed to CacheObject. Every other field
 * starts null and is filled through its own setter, with no checks that tie the fields together.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import java.util.List;

public class AlertCategory extends CacheObject {
    
    private String swcv= null;  
    private String name= null;  
    private String ns= null;    
    private String alias= null; 
    private String category= null;  
    private String desc= null;  
    private String className= null; 
    /**
     * priority, maxNumberDelivery and expTime are kept as strings, and nothing here parses them,
     * so a value that is not a number is stored as given.
     */
    private String priority= null;  
    private String maxNumberDelivery= null; 
    private String expTime= null;
    private String shottext= null;  
    private String longtext= null;
    /**
     * A raw List with package-private access, so code in this package can change it directly;
     * setCont keeps the caller's list itself.
     */
    List cont= null;
    
    public String getAlias() {
        return alias;
    }
    public void setAlias(String alias) {
        this.alias = alias;
    }
    public String getCategory() {
        return category;
    }
    public void setCategory(String category) {
        this.category = category;
    }
    public String getClassName() {
        return className;
    }
    public void setClassName(String className) {
        this.className = className;
    }
    public List getCont() {
        return cont;
    }
    public void setCont(List cont) {
        this.cont = cont;
    }
    public String getDesc() {
        return desc;
    }
    public void setDesc(String desc) {
        this.desc = desc;
    }
    public String getExpTime() {
        return expTime;
    }
    public void setExpTime(String expTime) {
        this.expTime = expTime;
    }
    public String getLongtext() {
        return longtext;
    }
    public void setLongtext(String longtext) {
        this.longtext = longtext;
    }
    public String getMaxNumberDelivery() {
        return maxNumberDelivery;
    }
    public void setMaxNumberDelivery(String maxNumberDelivery) {
        this.maxNumberDelivery = maxNumberDelivery;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getNs() {
        return ns;
    }
    public void setNs(String ns) {
        this.ns = ns;
    }
    public String getPriority() {
        return priority;
    }
    public void setPriority(String priority) {
        this.priority = priority;
    }
    public String getShottext() {
        return shottext;
    }
    public void setShottext(String shottext) {
        this.shottext = shottext;
    }
    public String getSwcv() {
        return swcv;
    }
    public void setSwcv(String swcv) {
        this.swcv = swcv;
    }
    /**
     * This is the only constructor, so every instance carries an object id even while all other
     * fields are still null.
     */
    public AlertCategory(String objectId) {
        super(objectId);
    }
    
}
