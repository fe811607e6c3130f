package com.sap.mdi;

/**
 * An (API) method of a business object type: name, text, the function module implementing it,
 * its parameters and exceptions, and how it can be called (instance, factory, asynchronously
 * through an IDoc).
 */
public final class BOMethod {

    final String name;
    private final String description;
    private final String rfmName;
    private final boolean isClassMethod;
    BOMethods parent;
    int index;
    boolean isFactoryMethod;
    boolean isReleased;
    boolean usesDialog;
    String releaseCreated = "";
    String releaseObsolete = "";
    String[] documentation;
    boolean asyncInitialized;
    String asyncMessageType = "";
    String asyncIDocType = "";
    final BOParameters boParameters = new BOParameters();
    final BOExceptions boExceptions = new BOExceptions();

    BOMethod(String name, String description, String rfmName, boolean isClassMethod) {
        this.name = name;
        this.description = description;
        this.rfmName = rfmName;
        this.isClassMethod = isClassMethod;
        // These back-references let the parameters and exceptions reach this method and, through
        // it, the object factory.
        this.boParameters.parent = this;
        this.boExceptions.parent = this;
    }

    public String getName() { return name; }
    public String getDescription() { return description; }
    /** The name of the function module implementing the method. */
    public String getRfmName() { return rfmName; }
    public boolean isInstanceMethod() { return !isClassMethod; }
    public boolean isFactoryMethod() { return isFactoryMethod; }
    public boolean isReleased() { return isReleased; }
    public boolean usesDialog() { return usesDialog; }
    public String getReleaseCreated() { return releaseCreated; }
    public String getReleaseObsolete() { return releaseObsolete; }
    public int getIndex() { return index; }
    public String[] getDocumentation() { return documentation; }

    /**
     * Walks from the method list to the business object type and its parent to reach the factory.
     * Each link must be set, or this throws NullPointerException.
     */
    private ObjectFactory bof() { return parent.parent.parent.bof; }

    /** The function module implementing the method, or null when it does not exist. */
    public Rfm getRfm() throws MetaDataAccessException {
        // Goes to the factory on every call and may throw MetaDataAccessException.
        return bof().getRfm(rfmName);
    }

    /** True when the implementing function module exists. */
    public boolean isConsistent() throws MetaDataAccessException {
        // Reads the function module through getRfm on each call, so it can fail with
        // MetaDataAccessException.
        return getRfm() != null;
    }

    /** The parameters, read with the business object type. */
    public BOParameters getBOParameters() throws MetaDataAccessException {
        // Makes sure the type's methods, and with them these parameters, are read before the list
        // is returned. Without this call the list may still be empty.
        parent.parent.getBOMethods();
        return boParameters;
    }

    public BOExceptions getBOExceptions() throws MetaDataAccessException {
        // Same reason as in getBOParameters: the exceptions are filled when the type's methods are
        // read.
        parent.parent.getBOMethods();
        return boExceptions;
    }

    /** The message type of the asynchronous (IDoc) call, read on first use. */
    public String getAsyncMessageType() throws MetaDataAccessException {
        // getAsyncIDocType is guarded by the same flag. The flag is not set here, so the read
        // repeats until the factory sets it.
        if (!asyncInitialized) {
            bof().initAsyncBOMethod(this);
        }
        return asyncMessageType;
    }

    public String getAsyncIDocType() throws MetaDataAccessException {
        if (!asyncInitialized) {
            bof().initAsyncBOMethod(this);
        }
        return asyncIDocType;
    }
}
