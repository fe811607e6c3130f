package com.sap.mdi;

import com.sap.mdi.jco.JcoTable;

/**
 * A remote-enabled function module of the back-end system: name, texts, group, package, and
 * (read on demand through the object factory) its parameters and exceptions.
 */
public class RfmFunctionModule {

    String name;
    String description = "";
    String groupName = "";
    String application = "";
    String devclass = "";
    String componentId = "";
    /**
     * Stays 0 (not released) unless the constructor that takes the released flag sets it.
     */
    int released = 0;
    boolean descriptionInitialized = false;
    RfmFunctionModules parent;
    RfmParameters params;
    RfmExceptions exceptions;

    RfmFunctionModule(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getApplication() {
        return application;
    }

    public String getDevclass() {
        return devclass;
    }

    public String getComponentId() {
        return componentId;
    }

    /** 0: not released, 1: released (internally), 2: released for customers. */
    public int getReleased() {
        return released;
    }

    /** The parameters, read from the back-end system on first use. */
    public RfmParameters getRfmParameters() throws MetaDataAccessException {
        if (params == null) {
            // Lazy read: this must be an Rfm whose parent is set, because the read goes through
            // parent.bof.
            parent.bof.initRfm((Rfm) this);
        }
        return params;
    }

    public RfmParameter getRfmParameter(String name) throws MetaDataAccessException {
        return getRfmParameters().getRfmParameter(name);
    }

    /** The exceptions, read from the back-end system on first use. */
    public RfmExceptions getRfmExceptions() throws MetaDataAccessException {
        if (exceptions == null) {
            // Reads only while exceptions is still null; once it is set, later calls do not reach
            // the back-end system.
            parent.bof.initRfm((Rfm) this);
        }
        return exceptions;
    }

    public RfmException getRfmException(String name) throws MetaDataAccessException {
        return getRfmExceptions().getRfmException(name);
    }

    public String toString() {
        return name;
    }
}
