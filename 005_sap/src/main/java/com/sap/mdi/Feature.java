package com.sap.mdi;

/**
 * A feature of the metadata access that depends on a function module of the back-end system;
 * whether it is supported is found out once, on first use.
 */
public final class Feature {

    private final String name;
    private final String rfmName;
    private boolean initialized;
    boolean supported;

    /**
     * When initialized is true, the supported flag is already known; when false, it is found out
     * on first use.
     */
    Feature(String name, String rfmName, boolean initialized, boolean supported) {
        this.name = name;
        this.rfmName = rfmName;
        this.initialized = initialized;
        this.supported = supported;
    }

    public String getName() { return name; }
    public String getRfmName() { return rfmName; }
    public boolean isInitialized() { return initialized; }
    void setInitialized(boolean initialized) { this.initialized = initialized; }
    public boolean isSupported() { return supported; }
    void setSupported(boolean supported) { this.supported = supported; }
}
