package com.sap.mdi;

/**
 * An extension of an IDoc type; its segments are those of the basic type with the extension.
 */
public final class IDocTypeExtension extends IDocTypeBase {

    IDocTypeExtensions parent;
    private final String basicType;

    IDocTypeExtension(String name, String description, String release, String developmentClass, String basicType) {
        super(name, description, release, developmentClass);
        this.basicType = basicType;
    }

    /** The IDoc type the extension extends. */
    public String getBasicType() { return basicType; }

    /** The name of the IDoc type the extension extends. */
    public String getIDocTypeName() { return getBasicTypeName(); }

    IDocTypeExtension getCopy() {
        // The copy has no parent, so it falls back to the stored basicType and has no factory
        // until it is attached.
        return new IDocTypeExtension(name, description, release, developmentClass, basicType);
    }

    ObjectFactory getFactory() {
        // Extensions have no factory of their own. It is reached only through the owning IDocType.
        return parent == null || parent.parent == null ? null : parent.parent.getFactory();
    }

    /**
     * When attached, the owning IDocType's name takes precedence over the stored basicType.
     */
    String getBasicTypeName() { return parent != null && parent.parent != null ? parent.parent.getName() : basicType; }

    String getExtensionName() { return name; }
}
