package com.sap.aii.messaging.util;

import java.util.Hashtable;

public abstract class XMLMarshallableFactory{

    /**
     * Factories registered by binding name; Hashtable rejects null keys and values, so setInstance
     * needs both non-null.
     */
    private static Hashtable others=new Hashtable();

    /**
     * The default factory, shared by every caller of getInstance().
     */
    private static XMLMarshallableFactory std=new XMLMarshallableFactoryImpl();

    public static XMLMarshallableFactory getInstance() {
        return std;
    }


    /**
     * Returns null for a binding never set with setInstance.
     */
    public static XMLMarshallableFactory getInstance(String binding) {
        return (XMLMarshallableFactory)others.get(binding);
    }


    public static void setInstance(String binding, XMLMarshallableFactory factory) {
        others.put(binding,factory);
    }

    /**
     * lookup the Class of the XMLMarshallable object 
     * which is bound to nsuri and lcname pair 
     */
	public abstract Class lookup(String nsuri, String lcname);

    /**
     * lookup the Class of the XMLMarshallable object 
     * which is bound to nsuri and lcname pair 
     * @param returnbase, 
     * if true, return the Class of the XMLMarshallableNode when there is no class bound to the pair
     * if false, just return null
     */
    public abstract Class lookup(String nsuri, String lcname, boolean returnbase);

    /**
     * bind a Class of the XMLMarshallable object to  nsuri and lcname pair 
     */
    public abstract void bind(String nsuri, String lcname, Class cls);


    /**
     * unbind the class to nsuri and lcname pair
     */
    public abstract void unbind(String nsuri, String lcname);

    /**
     * remove all bindings
     */
    public abstract void clear();
}
