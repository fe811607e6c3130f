package com.sap.aii.messaging.mo;

import com.sap.aii.messaging.util.XMLMarshallable;

import java.io.Serializable;

/**
 * Interface to be implemented by all XI item objects.
 * 
 */
public interface Item extends XMLMarshallable, Serializable
{
    /**
     * Returns the mustUnderstand attribute.
     *
     * @return Item element attribute true = 1
     */
    public boolean getMustUnderstand();

    /**
     * Sets the object's mustUnderstand attribute.
     *
     * @param mustUnderstand Item element attribute true = 1
     */
    public void setMustUnderstand(boolean mustUnderstand);

    /**
     * Returns the object's optional actor attribute.
     *
     * @return the object's optional actor attribute
     */
    public String getActor();

    /**
     * Sets the object's optional actor attribute value.
     *
     * @param actor optional actor attribute's value
     */
    public void setActor(String actor);
}
