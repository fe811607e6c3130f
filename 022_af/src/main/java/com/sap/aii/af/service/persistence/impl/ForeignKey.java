/*
 * Pairs a class with an array of key values, storing and returning both exactly as given, with no
 * copying or checks.
 */
package com.sap.aii.af.service.persistence.impl;

public class ForeignKey
{
    private Class clazz_;
    private Object[] keyValues_;

    public ForeignKey( Class clazz, Object[] keyValues )
    {
        clazz_ = clazz;
        keyValues_ = keyValues;
    }

    public Class getClazz()
    {
        return clazz_;
    }

    public Object[] getKeyValues()
    {
        return keyValues_;
    }
}
