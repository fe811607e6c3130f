/*
 * Concrete function module that the object factory builds either with its parameters and
 * exceptions or with catalogue data alone. In the second case both collections stay null until
 * RfmFunctionModule reads them on demand.
 */
package com.sap.mdi;

/**
 * A remote-enabled function module as the object factory reads it (see RfmFunctionModule).
 */
public final class Rfm extends RfmFunctionModule {

    Rfm(String name, RfmParameters params, RfmExceptions exceptions) {
        super(name);
        this.params = params;
        this.exceptions = exceptions;
        // Links the collections back to this module; null arguments are left null, so the getters
        // later read the collections from the back-end system.
        if (params != null) {
            params.parent = this;
        }
        if (exceptions != null) {
            exceptions.parent = this;
        }
    }

    Rfm(String name, String groupName, String application, String description) {
        super(name);
        this.groupName = groupName;
        this.application = application;
        this.description = description;
        // Records that the description was supplied here.
        this.descriptionInitialized = true;
    }

    Rfm(String name, String groupName, String application, String description, String devclass,
        String componentId) {
        // Chains to the four-text constructor so the description flag is set the same way for
        // every catalogue-built module.
        this(name, groupName, application, description);
        this.devclass = devclass;
        this.componentId = componentId;
    }

    Rfm(String name, String groupName, String application, String description, String devclass,
        String componentId, int released) {
        this(name, groupName, application, description, devclass, componentId);
        this.released = released;
    }
}
