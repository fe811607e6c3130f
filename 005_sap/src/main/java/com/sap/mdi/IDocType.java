package com.sap.mdi;

/**
 * An IDoc (basic) type with its extensions and segments.
 */
public final class IDocType extends IDocTypeBase {

    IDocTypes parent;
    ObjectFactory bof;
    private final boolean generated;
    private IDocTypeExtensions iDocTypeExtensions = new IDocTypeExtensions();

    IDocType(String name, String description, String release, String developmentClass, boolean generated) {
        super(name, description, release, developmentClass);
        this.generated = generated;
        this.iDocTypeExtensions.parent = this;
    }

    public boolean isGenerated() { return generated; }

    public IDocTypeExtensions getIDocTypeExtensions() { return iDocTypeExtensions; }

    /** A copy with the same data and no extensions, to be attached to another message type. */
    IDocType getCopy() {
        // The copy keeps the factory but has no parent, no index and no extensions. Its getFactory
        // therefore relies on bof alone.
        IDocType c = new IDocType(name, description, release, developmentClass, generated);
        c.bof = bof;
        return c;
    }

    ObjectFactory getFactory() {
        // The type's own factory takes precedence. Otherwise it is found through IDocTypes and the
        // message type, and the result is null if either link is missing.
        if (bof != null) {
            return bof;
        }
        return parent == null || parent.parent == null ? null : parent.parent.getFactory();
    }

    /**
     * A basic type reads its segments under its own name with an empty extension name.
     */
    String getBasicTypeName() { return name; }

    String getExtensionName() { return ""; }
}
