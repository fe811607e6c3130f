package com.sap.aii.utilxi.swing.framework.navigation.core;

/**
 * The default implementation of a domain event.
 * 
 */
public class DomainEvent implements IDomainEvent
{

    /**
     * The item on which the event occurred.
     */
    private IDomainItem item;

    /**
     * The cause. 
     */
    private int cause;

    /**
     * Constructs a new DomainEvent with the specified item and cause.
     *  
     */
    public DomainEvent(final IDomainItem item, final int cause)
    {
        this.item = item;
        this.cause = cause;
    } //end of the constructor

    /**
     * Returns the item that is subject to the navigation operation.
     * 
     * @return the item that is subject to the navigation operation
     */
    public IDomainItem getItem()
    {
        return item;
    } //end of the method getItem()

    /**
     * Returns the cause for this event class.
     * 
     * @return int value constant that identifies the cause
     */
    public int getCause()
    {
        return cause;
    } //end of the method getCause()

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object o)
    {
        // Equality compares only the items. The cause is ignored, so two events on the same item
        // with different causes are equal.
        if (!(o instanceof IDomainEvent))
        {
            return false;
        }

        IDomainEvent other = (IDomainEvent) o;

        // Two events with null items are equal, which matches the hash of 0 for a null item.
        if (getItem() == null)
        {
            return other.getItem() == null;
        }
        else
        {
            return getItem().equals(other.getItem());
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        // This hash follows the item only, which agrees with equals.
        return (item != null ? item.hashCode(): 0);
    }

} // end of the class DomainEvent
