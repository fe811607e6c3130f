/*
 * Adapts a JCo destination to the JcoDestination interface, either by looking one up by name or by
 * wrapping one that already exists, and keeps the factory that created it. Function execution,
 * attribute reads and repository lookups all go through the wrapped destination. Each checked
 * JCoException is turned into the unchecked JcoException built by Factory.
 */
package com.sap.mdi.jco7;

import com.sap.conn.jco.JCoDestination;
import com.sap.conn.jco.JCoDestinationManager;
import com.sap.conn.jco.JCoException;
import com.sap.conn.jco.JCoFunction;
import com.sap.mdi.jco.JcoAttributes;
import com.sap.mdi.jco.JcoDestination;
import com.sap.mdi.jco.JcoFactory;
import com.sap.mdi.jco.JcoFunction;
import com.sap.mdi.jco.JcoRepository;

public class Destination implements JcoDestination {
    
    private JCoDestination destination = null;
    private JcoFactory factory = null;
    
    /**
     * Returns null for a null name; otherwise the lookup happens in the constructor and may throw
     * the converted exception.
     */
    public static Destination make(String destinationName, JcoFactory factory) {
        if (destinationName == null) {
            return null;
        }
        return new Destination(destinationName, factory);
    }
    
    public static Destination make(JCoDestination destination, JcoFactory factory) {
        if (destination == null) {
            return null;
        }
        return new Destination(destination, factory);
    }
    
    private Destination(String destinationName, JcoFactory factory) {
        try {
            this.destination = JCoDestinationManager.getDestination(destinationName);
        } catch (JCoException ex) {
            throw Factory.makeException(ex);
        }
        this.factory = factory;
    }
    
    private Destination(JCoDestination destination, JcoFactory factory) {
        this.destination = destination;
        this.factory = factory;
    }
    
    /**
     * The function's content must be a JCoFunction, as produced by Function in this package, or
     * the cast fails.
     */
    public void execute(JcoFunction function) {
        try {
            ((JCoFunction) function.getContent()).execute(destination);
        } catch (JCoException ex) {
            throw Factory.makeException(ex);
        }
    }
    
    public String getLanguage() {
        return destination.getLanguage();
    }
    
    public String getUser() {
        return destination.getUser();
    }
    
    public JcoAttributes getAttributes() {
        try {
            return Attributes.make(destination.getAttributes());
        } catch (JCoException ex) {
            throw Factory.makeException(ex);
        }
    }
    
    public void connect() {
    }
    
    public void disconnect() {
    }
    
    public JcoFactory getFactory() {
        return factory;
    }
    
    /**
     * Both overloads hand the wrapped destination to Repository.make, which reads the repository
     * and the partner release number from it and may throw the converted exception.
     */
    public JcoRepository getRepository() {
        return Repository.make("", destination);
    }
    
    public JcoRepository getRepository(String name) {
        return Repository.make(name, destination);
    }
    
    /**
     * Returns the raw JCoDestination, which Function.execute casts back when it runs a call.
     */
    public Object getContent() {
        return destination;
    }
    
    public String getClient() {
        return destination.getClient();
    }
    
    /**
     * The system ID is taken from the destination's R3 name.
     */
    public String getSystemID() {
        return destination.getR3Name();
    }
}
