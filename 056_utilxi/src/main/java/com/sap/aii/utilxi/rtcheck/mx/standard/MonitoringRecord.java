package com.sap.aii.utilxi.rtcheck.mx.standard;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * Data object for a single entry of the array.
 * Three level error types Monitoring Record class
 */
public class MonitoringRecord {

    /**
     * The logger instance for this class.
     *
     */
    private static final Logger _log = Logger
            .getLogger(MonitoringRecord.class.getName());

    /**
     * Constructor.
     * 
     * @param   newId 			ID of the entry.
     * @param   newType 		Type Level of a MonitoringRecord.
     * @param   newSubtype 		SubType Level of a MonitoringRecord.
     * @param   newSubsubtype 	SubSubType Level of a MonitoringRecord.
     * @param   newText 		Text value of the entry.
     * 
     * @pre none
     * 
     * @post The internal variables will have the correspondent strings. 
     * @result 1. ID of the entry    
     *		    2. Type Level of a MonitoringRecord.
     * 		    3. SubType Level of a MonitoringRecord.
     * 		    4. SubSubType Level of a MonitoringRecord.
     * 		    5. Text value of the entry.
     */
    public MonitoringRecord(String newId, String newType, String newSubtype,
            String newSubsubtype, String newText) {
        super();
        id = newId;
        type = newType;
        subtype = newSubtype;
        subsubtype = newSubsubtype;
        text = newText;
    }

    /**
     * ID of the entry.
     */
    private String id = new String();

    /**
     * Get ID of the entry.
     * 
     * @return ID of the entry
     * 
     * @pre none
     * @post $none
     */
    public String getId() {
        _log.debug(id);
        return (id);
    }

    /**
     * Set ID of the entry.
     * 
     * @param   newId new ID of the entry.
     * 
     * @pre none
     * 
     * @post The new ID of the entry.
     */
    public void setId(String newId) {
        id = newId;
    }

    /**
     * SubType Level of a MonitoringRecord
     */
    private String subtype = new String();

    /**
     * Get the current SubType Level of a MonitoringRecord
     * 
     * @return new SubType Level of a MonitoringRecord
     * 
     * @pre none
     * @post $none
     */
    public String getSubtype() {
        _log.debug(subtype);
        return (subtype);
    }

    /**
     * Set new SubType Level of a MonitoringRecord
     * 
     * @param    newSubtype new SubType
     * 
     * @pre none.
     * 
     * @post The new SubType Level of a MonitoringRecord.
     */
    public void setSubtype(String newSubtype) {
        subtype = newSubtype;
    }

    /**
     * SubSubType Level of a MonitoringRecord
     */
    private String subsubtype = new String();

    /**
     * Get current SubSubType Level of a MonitoringRecord
     * 
     * @return new SubSubType
     * 
     * @pre none.
     * @post $none
     */
    public String getSubsubtype() {
        _log.debug(subsubtype);
        return (subsubtype);
    }

    /**
     * Set new SubSubType Level of a MonitoringRecord
     * 
     * @param    newSubsubtype new SubSubType
     * 
     * @pre none.
     * @post The new SubSubType Level of a MonitoringRecord.
     */
    public void setSubsubtype(String newSubsubtype) {
        subsubtype = newSubsubtype;
    }

    /**
     * Text value of the entry.
     */
    private String text = new String();

    /**
     * Get the Text value of the entry.
     * @pre none.
     * @post $none.
     */
    public String getText() {
        _log.debug(text);
        return (text);
    }

    /**
     * Set the new Text value for this MonitoringRecord.
     * 
     * @param    newText
     * 
     * @pre none.
     * @post $none.
     */
    public void setText(String newText) {
        text = newText;
    }

    /**
     * Type Level of a MonitoringRecord.
     */
    private String type = new String();

    /**
     * Get the Type Level of a MonitoringRecord.
     * @pre none.
     * @post $none.
     */
    public String getType() {
        _log.debug(type);
        return (type);
    }

    /**
     * Overridden equals() method.
     * @pre none.
     * @post $none.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // Exact class match, so subclasses are never equal to a MonitoringRecord.
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            // null oder andere Klasse
            return false;
        }

        // object must be MonitoringRecord at this point
        MonitoringRecord otherRecord = (MonitoringRecord) obj;

        // Compares record classes ignoring case, so "A","b","c" equals "a","B","C".
        return (this.getRecordClass().equalsIgnoreCase(otherRecord
                .getRecordClass()));
    }

    /**
     * overridden hashcode method. 
     * 
     * The hashcode is the hashcode of the corresponding recordClass.
     * @pre none.
     * @post $none.
     */
    public int hashCode() {
        // This hash is case-sensitive, so records that are equal only by ignoring case may hash
        // differently.
        return this.getRecordClass().hashCode();
    }

    /**
     *  Generates the recordClass of the record.
     *  It is derived from the type,subtype, and subsubtype values
     *  by converting each value into a string by replacing nulls.
     *
     * @return a constructured string from subsubtype, subtype, and type values.
     */
    public String getRecordClass() {
        // Order is subsubtype, subtype, type with no separator; null or empty levels become
        // "null". For example ("errors","summary","total") gives "totalsummaryerrors". Different
        // triples can collide, such as ("ab","c") against ("a","bc").
        return (asString(this.getSubsubtype()) + asString(this.getSubtype()) + asString(this
                .getType()));
    }

    /**
       Transform object into a string.
       The objects are transformed with <code>toString</code> method.
       
       @param         anObject object to be transformed
       @return        string, when object is null or empty then string "null" is returned
       @see           java.lang.Object#toString()
     */
    protected static String asString(Object anObject) {
        if (anObject == null) {
            // Null and empty both map to "null", so they give the same record class.
            return "null";
        }

        String s = anObject.toString();

        if (s.length() == 0) {
            return "null";
        }

        return s;
    }

}
