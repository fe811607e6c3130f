package com.sap.aii.utilxi.swing.toolkit.memento;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Vector;

/**
 * The default implementation of IMemento using a <code>HashMap</code>
 * to hold the state entries. Provides methods to store and 
 * retrieve the originator of the <code>IMemento</code> and
 * submementos. 
 */
public class BaseMemento
    extends HashMap
    implements IMemento
{

    /** Serial version UID */
    private final static long serialVersionUID = 42;

    /** Key against witch the source of the memento is stored */
    public final static String SOURCE = "source";
    /** Key against witch the role of the memento originator is stored */
    public final static String SOURCE_ROLE = "source_role";
    /** Key against witch submementos are stored */
    public final static String SUBMEMENTOS = "submementos";

    /**
     * Standard constructor.
     *
     */
    public BaseMemento()
    {
        super();
    }

    /**
     * Stores the parameter as the source of this memento.
     *
     * @param source the object that controls the creation and state of this
     *               memento
     */
    public BaseMemento(Object source)
    {
        this();
        setSource( source );
    }

    /**
     * Returns the object that created the memento state.
     *
     * @return the originator of this <code>IMemento</code>
     */
    public Object getSource()
    {
        return getStateEntry( SOURCE );
    }
    
    /**
     * Retrieves the source role from the memento.
     *
     * @return the source role or null if none was set
     */
    public String getSourceRole()
    {
        // Throws ClassCastException if a non-String was stored under SOURCE_ROLE through
        // setStateEntry.
        return (String) getStateEntry( SOURCE_ROLE );   
    }

    /**
     * If the memento has submementos it returns them in an array, otherwise
     * returns null.
     *
     * @return an array of submementos, or null if there are none
     */
    public IMemento[] getSubMementos()
    {
        IMemento[] mementos = null;

        // Submementos must be stored as a Vector; any other value under SUBMEMENTOS makes this
        // cast fail.
        Vector v = (Vector)getStateEntry( SUBMEMENTOS );

        if(v!=null)
        {
            // Returns a fresh array each call; changing it does not change the stored submementos.
            mementos = (IMemento[]) v.toArray(new IMemento[v.size()]);
        }

        return mementos;

    }

    /**
     * Sets the source of this memento to the given one.
     *
     * @param source the new source
     */
    public void setSource( Object source )
    {
        setStateEntry( SOURCE, source );
    }

    /**
     * Stores the given String under the SOURCE_ROLE key of this memento.
     *
     * @param role the name of the role
     */
    public void setSourceRole(String role)
    {
        setStateEntry(SOURCE_ROLE, role);
    }
    
    /**
     * Creates the submemento vector if needed and adds the given SubMemento.
     *
     * @param memento the submemento to add to this memento
     */
    public void addSubMemento(IMemento memento)
    {
        Vector v = (Vector)getStateEntry( SUBMEMENTOS );
        if(v==null)
        {
            v = new Vector();
            // The Vector is stored before the first add, so later calls append to the same
            // instance.
            setStateEntry(SUBMEMENTOS, v);
        }
        v.add(memento);
    }

    /**
     * Sets the given array of submementos to be the memento children of
     * this memento.
     *
     * @param mementos the submementos to set; if null, nothing happens
     */
    public void setSubMementos(IMemento[] mementos)
    {
        if(mementos==null) return;
        // stored as a Vector, as getSubMementos and addSubMemento expect
        setStateEntry(SUBMEMENTOS, new Vector(Arrays.asList(mementos)));
    }

    /**
     * Sets the given vector of submementos to be the memento children of
     * this memento.
     *
     * @param mementos the submementos to set; if null, nothing happens
     */
    public void setSubMementos(Vector mementos)
    {
        // The given Vector is stored as is, so later changes by the caller show up in this
        // memento.
        if (mementos != null) setStateEntry(SUBMEMENTOS, mementos);
    }

    /**
     * Assign the given state object to the central state map of the Memento.
     * Currently the state map is the memento itself as it implements a Map.
     * An existing entry under the same key is replaced.
     *
     * @param entryKey UID of the state object to be added
     * @param entryState state object to be stored in the memento
     */
    public void setStateEntry(String entryKey, Object entryState)
    { 
      put(entryKey, entryState);
    }

    /**
     * Returns the requested state object.
     *
     * @param id UID of the state object requested
     * @return the state object of null if none is found
     */
    public Object getStateEntry(String id)
    {
        return get(id);
    }
    
}
