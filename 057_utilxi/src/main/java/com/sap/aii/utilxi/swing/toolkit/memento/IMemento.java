package com.sap.aii.utilxi.swing.toolkit.memento;

/**
 * Specifies generic functionality for capturing state within an IMementoHandler. 
 * <p>
 * In order to allow IMementoHandlers the ability to retrieve or set
 * the state they have written into the memento, this interface allows
 * for access to the state map. The IMementoHandler has to identify 
 * the keys it has used to store state information in the state map.
 */
public interface IMemento
{
    /**
     * Returns the originator of the <code>IMemento</code>.
     *
     * @return the source of this memento
     */
    public Object getSource();

    /**
     * If set, retrieves the role the source is playing for the memento.
     *
     * @return the source role or null if none was set
     */
    public String getSourceRole();

    /**
     * returns the submementos of this memento or null if it has none
     *
     * @return an array of submemento, or <code>null</code> if none are set
     */
    public IMemento[] getSubMementos();

    /**
     * Assign the given state object to the given ID.
     * A state object is associated with an ID used as the key to the object in
     * the central state map.
     *
     * @param id UID of the state object to be added
     * @param data state object to be stored in the memento
     */
    public void setStateEntry( String id, Object data );
    /**
     * Returns the requested state object.
     *
     * @param id UID of the state object requested
     * @return the state object of null if none is found
     */
    public Object getStateEntry( String id );

}
