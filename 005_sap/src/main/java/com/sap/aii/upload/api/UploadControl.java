/*
 * Carries the options for one upload run in serializable form. The overwrite, reference-loading
 * and documentation-loading flags start true, and test mode starts false. Languages accumulate in
 * a set, so each language appears once. The logger is static and so is not serialized with the
 * options.
 */
package com.sap.aii.upload.api;

import com.sap.aii.util.log.api.Logger;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UploadControl implements Serializable {
    /**
     * Serial Version UID
     */
    private static final long serialVersionUID = 42L;

    private static final Logger log = Logger.getLogger(UploadControl.class.getName());

    // languages
    private Set languages = new HashSet();

    // overwrite all upload objects
    private boolean overwrite = true;

    // overwrite referenced upload objects
    private boolean overwriteRefs = true;

    // load Control object referenced upload objects
    private boolean loadRefs = true;

    // test mode
    private boolean testMode;
    
    // load referenced documentation
    private boolean loadDocuRefs = true;
    
    public UploadControl() {
        testMode = false;
    }

    public boolean getOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public boolean getOverwriteRefs() {
        return overwriteRefs;
    }

    public void setOverwriteRefs(boolean overwrite) {
        this.overwriteRefs = overwrite;
    }
    
    public boolean getLoadRefs() {
        return loadRefs;
    }

    public void setLoadRefs(boolean load) {
        this.loadRefs = load;
    }
    
    public boolean getLoadDocuRefs() {
        return loadDocuRefs;
    }

    public void setLoadDocuRefs(boolean load) {
        this.loadDocuRefs = load;
    }
    
    public void setTestMode(boolean mode) {
        testMode = mode;
    }
    
    public boolean getTestMode() {
        return testMode;
    }
    
    /**
     * A repeated language is kept once. Any exception from the set is logged rather than thrown.
     */
    public void addLanguage(String l) {
        try {
            languages.add(l);
        }
        catch (Exception e) {
            log.error("IBF.aiiprx.003150", "Unexcepted Exception", e);
        }
    }

    /**
     * Returns a read-only view that reflects later addLanguage calls.
     */
    public Set getLanguages() {
        return Collections.unmodifiableSet(languages);
    }
}
