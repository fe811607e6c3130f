package com.sap.mdi;

/**
 * Common part of an IDoc type and an IDoc type extension: name, text, release, package and the
 * segments, read on first use through the object factory (IDOCTYPE_READ_COMPLETE).
 */
public abstract class IDocTypeBase {

    final String name;
    final String description;
    final String release;
    final String developmentClass;
    int index;
    /**
     * Null until the first successful getIDocSegments call.
     */
    IDocSegments iDocSegments;

    IDocTypeBase(String name, String description, String release, String developmentClass) {
        this.name = name;
        this.description = description;
        this.release = release;
        this.developmentClass = developmentClass;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    /** The release since which the type is released (empty if not released). */
    public String getRelease() { return release; }
    public String getDevelopmentClass() { return developmentClass; }

    abstract ObjectFactory getFactory();

    /** Basic type and extension names passed to the object factory to read the segments. */
    abstract String getBasicTypeName();

    abstract String getExtensionName();

    /** The top level segments, read from the back-end system on first use. */
    public synchronized IDocSegments getIDocSegments() throws MetaDataAccessException {
        if (iDocSegments == null) {
            // The segments are built in a local variable and published only after initSegments
            // returns. A failed read leaves the field null, and the next call tries again.
            IDocSegments segments = new IDocSegments();
            segments.parent = this;
            ObjectFactory bof = getFactory();
            // Checked before any read, so a type without a factory fails here with a clear
            // message.
            if (bof == null) {
                throw new MetaDataAccessException("IDoc type " + name + " is not attached to an object factory");
            }
            bof.initSegments(getBasicTypeName(), getExtensionName(), segments);
            iDocSegments = segments;
        }
        return iDocSegments;
    }

    public String toString() {
        return name;
    }
}
