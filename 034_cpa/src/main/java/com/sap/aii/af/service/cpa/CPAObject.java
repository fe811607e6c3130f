package com.sap.aii.af.service.cpa;

import java.sql.Timestamp;
import java.util.Date;

/**
 * Base type of every CPA object. Because it extends Comparable<CPAObject>, compareTo has to accept
 * any CPA object, not only one of the same type. All getValue methods take the CPA attribute name
 * and declare CPAException. The int and long getters sit beside the Integer and Long ones, and
 * only the wrapper forms can carry null.
 */
public interface CPAObject extends Comparable<CPAObject> {
    /**
     * Returns a String representation of an object id, which uniquely
     * identifies a CPA object.
     *
     * @return A String representation of an object id, which uniquely
     *         identifies a CPA object.
     */
    public String getObjectId();

    /**
     * Returns a String representation of an unique object name.
     *
     * @return A String representation of an unique oject name.
     */
    public String getObjectName();

    /**
     * Returns the type of the cpa object.
     *
     * @return The type of the cpa object.
     */
    public CPAObjectType getObjectType();

    /**
     * Returns the value of the specified property name as an Object.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as an Object.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public Object getValue(String name) throws CPAException;

    /**
     * Returns <code>true</code> if the attribute specified by <code>name</code>
     * is of type password; retruns <code>false</code> otherwise.
     *
     * @param name Attribute name
     * @return <code>true</code> if the attribute specified by <code>name</code>
     *                           is of type password; retruns <code>false</code> otherwise
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public boolean isPassword(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as a String.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as a String.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public String getValueAsString(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as a primitive int.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as a primitive int.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public int getValueAsInt(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as an Integer.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as an Integer.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public Integer getValueAsIntObject(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as a primitive long.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as a primitive long.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public long getValueAsLong(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as a Long.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as a Long.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public Long getValueAsLongObject(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as a primitive boolean.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as a primitive boolean.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public boolean getValueAsBoolean(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as an binary object.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as an binary object.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public BinaryData getValueAsBinary(String name) throws CPAException;

   /**
      * Returns the value of the specified table valued property name as table data.
      * The property name is the CPA attribute name.
      *
      * @param name CPA attribute name
      * @return The value of the specified table valued property name as table data.
      * @exception com.sap.aii.af.service.cpa.CPAException
      *                CPAException thrown by the implementation
      */
    public TableData getValueAsTable(String name) throws CPAException;


    /**
     * Returns the value of the specified property name as an Timestamp.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as an Timestamp.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public Timestamp getValueAsTimestamp(String name) throws CPAException;

    /**
     * Returns the value of the specified property name as an Date.
     * The property name is the CPA attribute name.
     *
     * @param name CPA attribute name
     * @return The value of the specified property name as an Date.
     * @exception com.sap.aii.af.service.cpa.CPAException
     *                CPAException thrown by the implementation
     */
    public Date getValueAsDate(String name) throws CPAException;

    /**
     * Returns a String representation of this CPA object.
     *
     * @return A String representation of this CPA object.
     */
    public String getStringRepresentation();

}
