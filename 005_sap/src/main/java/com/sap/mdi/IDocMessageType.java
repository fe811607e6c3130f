/*
 * Holds one IDoc message type and the IDoc types it owns, and gives that subtree a route to the
 * object factory through the owning collection.
 */
package com.sap.mdi;

/**
 * An IDoc message type with the IDoc types that carry it.
 */
public final class IDocMessageType {

    private final String name;
    private final String description;
    IDocMessageTypes parent;
    int index;
    private final IDocTypes iDocTypes = new IDocTypes();

    IDocMessageType(String name, String description) {
        this.name = name;
        this.description = description;
        // The back link lets an IDoc type reach the factory through this message type.
        this.iDocTypes.parent = this;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    public IDocTypes getIDocTypes() { return iDocTypes; }

    /**
     * Returns null while the message type is not attached to an IDocMessageTypes collection.
     */
    ObjectFactory getFactory() {
        return parent == null ? null : parent.bof;
    }
}
