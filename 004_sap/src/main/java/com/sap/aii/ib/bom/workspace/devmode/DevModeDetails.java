package com.sap.aii.ib.bom.workspace.devmode;

import java.io.Serializable;

/**
 * DevModeDetails is the class to get information about the actual DeveloperMode that the user has chosen.
 */
public class DevModeDetails implements Serializable, Cloneable {
    private static final long serialVersionUID = 42L;

    /**
     * The selected backend compatibility mode.
     */
    private BackendCompatibilityMode backendMode = null;

    /**
     * 
     * Constructor of this class.
     * 
     * @param mode
     *          the selected BackendCompatibilityMode, or null for the default
     */
    public DevModeDetails(BackendCompatibilityMode mode) {
        // A null mode is resolved right away, so a later change of the default does not affect
        // this object.
        if (mode == null) {
            this.backendMode = BackendCompatibilityMode.getDefault();
        } else {
            this.backendMode = mode;
        }
    }

    /**
     * 
     * @return the selected BackendCompatibilityMode
     */
    public BackendCompatibilityMode getBackendCompatibilityMode() {
        return backendMode;
    }

    /**
     * Override cloneable.
     */
    @Override
    public Object clone() {
        // backendMode is never null after construction, so the copy keeps the same mode and never
        // falls back to the default.
        return new DevModeDetails(this.backendMode);
    }

    /**
     * Override toString.
     * 
     * @return the string representation of DevModeDetails
     */
    @Override
    public String toString() {
        String lcode = null;
        if (backendMode != null) {
            lcode = backendMode.getCode();
        }
        return "backend compatibility mode: " + lcode;
    }
}
