package com.sap.aii.ib.bom.workspace.devmode;

import com.sap.aii.ib.core.util.PropertyUtil;
import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.core.collections.MapSet;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * BackendCompatibilityMode is the class to get a Backend Compatibility Mode.
 */
public class BackendCompatibilityMode extends com.sap.aii.ib.core.util.Enum {
    private static final long serialVersionUID = 42L;

    /**
     * 
     * Constructor of this class.
     * 
     * @param code
     *          code of the mode.
     * @param resourceId
     *          id of corresponding resource bundle
     */
    private BackendCompatibilityMode(String code, String resourceId) {
        super(code, resourceId);
    }

    private static final Logger log = Logger.getLogger(BackendCompatibilityMode.class);

    /**
     * Resource bundle prefix.
     */
    private static final String RB = "com.sap.aii.ib.bom.workspace.devmode.rb_all.";

    /**
     * 
     * Reference Map to determine compatibility.
     */
    private static final MapSet compatibilityMap = new MapSet();

    /**
     * 
     * The active Backend Compatibility Modes.
     */
    private static List<BackendCompatibilityMode> activeModesDefault = new ArrayList<BackendCompatibilityMode>(3);

    /**
     * 
     * The Backend Compatibility Modes which are allowed to be added. If this list is empty, all modes are allowed;
     * otherwise all modes which are not part of it are denied.
     */
    private static List<BackendCompatibilityMode> allowedModes = new ArrayList<BackendCompatibilityMode>(4);

    /**
     * 
     * The default dev mode property which can be set to declare the default. If not set, default is taken from
     * constant NW07_MYSAP.
     */
    private static BackendCompatibilityMode defaultDevMode;

    /**
     * 
     * The prefix of default dev modes in exchange profile.
     */
    private static final String DEFAULT_PREFIX = "DEFAULT:";

    /**
     * 
     * The begin position of modes in exchange profile.
     */
    private static final int MODE_BEGIN = DEFAULT_PREFIX.length();

    /**
     * UNDEFINED Backend Compatibility Mode.
     */
    public static final BackendCompatibilityMode UNDEFINED = new BackendCompatibilityMode("UNDEFINED", RB + "UNDEFINED");

    /**
     * NW04s Backend Compatibility Mode.
     */
    public static final BackendCompatibilityMode NW04S = new BackendCompatibilityMode("NW04S", RB + "NW04s");

    /**
     * NW07_MYSAP Backend Compatibility Mode.
     */
    public static final BackendCompatibilityMode NW07_MYSAP = new BackendCompatibilityMode("NW07_MYSAP", RB + "NW07_MYSAP");
    
    /**
     * NW07 Backend Compatibility Mode.
     */
    public static final BackendCompatibilityMode NW07 = new BackendCompatibilityMode("NW07", RB + "NW07");
    
    /**
     * NW731_ABAP Backend Compatibility Mode.
     */
    public static final BackendCompatibilityMode NW731_ABAP = new BackendCompatibilityMode("ABAP", RB + "ABAP");

    /**
     * register enum type
     */
    static {
        // The empty string is registered as the null code for this enum type.
        BackendCompatibilityMode.defineNullCode(BackendCompatibilityMode.class, "");
    }

    /**
     * Initialization of the static map.
     */
    static {
        // NW731_ABAP accepts only itself, and no other mode lists it, so it is isolated from the
        // NW04S/NW07 family.
        Set<BackendCompatibilityMode> lset = Collections.singleton(NW731_ABAP);
        // Each mode maps to the set of modes it accepts, itself included; isCompatible reads this
        // map, so a mode with no entry here cannot be checked.
        compatibilityMap.addAll(NW731_ABAP, lset);
        lset = Collections.singleton(NW04S);
        compatibilityMap.addAll(NW04S, lset);
        Set<BackendCompatibilityMode> lmySapCompSet = new HashSet<BackendCompatibilityMode>();
        lmySapCompSet.add(NW04S);
        lmySapCompSet.add(NW07_MYSAP);
        compatibilityMap.addAll(NW07_MYSAP, lmySapCompSet);
        Set<BackendCompatibilityMode> lnw07CompSet = new HashSet<BackendCompatibilityMode>();
        lnw07CompSet.add(NW04S);
        lnw07CompSet.add(NW07_MYSAP);
        lnw07CompSet.add(NW07);
        compatibilityMap.addAll(NW07, lnw07CompSet);
        // UNDEFINED accepts every mode except NW731_ABAP, so it is the broadest of the chain NW04S
        // ⊂ NW07_MYSAP ⊂ NW07 ⊂ UNDEFINED.
        Set<BackendCompatibilityMode> lundefinedCompSet = new HashSet<BackendCompatibilityMode>();
        lundefinedCompSet.add(NW04S);
        lundefinedCompSet.add(NW07_MYSAP);
        lundefinedCompSet.add(NW07);
        lundefinedCompSet.add(UNDEFINED);
        compatibilityMap.addAll(UNDEFINED, lundefinedCompSet);
    }

    /**
     * 
     * Method to give BackendCompatibilityModes from bootstrap.
     * 
     * @param activeModesDefault
     *          . BackendCompatibilityMode to be added.
     */
    public static void setActiveModesDefault(String activeModesDefault) {
        // An unknown code is logged and skipped, so bootstrap setup never fails here; repeated
        // calls with the same code add it again, since this list does not check for duplicates.
        try {
            BackendCompatibilityMode mode = getFromCode(BackendCompatibilityMode.class, activeModesDefault);
            BackendCompatibilityMode.activeModesDefault.add(mode);
        } catch (EnumException e) {
            log.log(Level.WARNING, "code: " + activeModesDefault + " is not a valid backend compatiblity mode!");
        }
    }

    /**
     * Creates a default comparator.
     * 
     * @return the default comparator
     */
    public static Comparator<BackendCompatibilityMode> createDefaultComparator() {
        return new Comparator<BackendCompatibilityMode>() {
            public int compare(BackendCompatibilityMode o1, BackendCompatibilityMode o2) {
                // The labels are compared as strings, so the order follows the resolved label text
                // and may differ between locales.
                return o1.getLabel().toString().compareTo(o2.getLabel().toString());
            }
        };
    }

    /**
     * 
     * Returns the active modes from bootstrap properties and exchange profile. This method creates a defined order of
     * the active modes.
     * 
     * @return lret List of BackendCompatibilityModes.
     */
    public static List<BackendCompatibilityMode> getActiveModes() {
        List<BackendCompatibilityMode> lret = new ArrayList<BackendCompatibilityMode>();
        // A TreeSet both removes duplicates and fixes the order by the modes' natural ordering, so
        // the result does not depend on the order of the bootstrap and profile entries.
        SortedSet<BackendCompatibilityMode> lactModesSet = new TreeSet<BackendCompatibilityMode>();
        lactModesSet.addAll(activeModesDefault);
        // Profile entries are filtered by the allowed modes, but bootstrap defaults are added
        // above without that filter.
        List<BackendCompatibilityMode> laddedModes = getFromProperty(false);
        for (BackendCompatibilityMode lcurrentMode : laddedModes) {
            if (!lactModesSet.contains(lcurrentMode)) {
                lactModesSet.add(lcurrentMode);
            }
        }
        lret.addAll(lactModesSet);
        return lret;
    }

    /**
     * 
     * Returns the default Backend Compatibility Mode for new DevModeDetails objects.
     * 
     * @return by default NW07_MYSAP, except exchange profile or bootstrap property is set. If both are set the
     *         exchange profile value is returned.
     */
    public static BackendCompatibilityMode getDefault() {
        // first look if there was a property set in exchange profile
        List<BackendCompatibilityMode> ldefault = getFromProperty(true);
        // Only the first profile entry with the DEFAULT: prefix counts; later ones are ignored.
        if (ldefault.size() > 0) {
            return ldefault.get(0);
        }
        // if no default is set on exchange profile, look if there is a default dev mode set by startup:
        if (getDefaultDevMode() == null) {
            // if NULL, get default by constant:
            return NW07_MYSAP;
        }
        return getDefaultDevMode();
    }

    /**
     * 
     * Returns the additional Backend Compatibility Modes configured in exchange profile.
     * 
     * @param onlyDefault
     *          if true only the mode which is declared as default value is returned.
     * @return lret
     */
    private static List<BackendCompatibilityMode> getFromProperty(boolean onlyDefault) {
        List<BackendCompatibilityMode> lret = new ArrayList<BackendCompatibilityMode>();
        // Each entry is either a plain mode code or "DEFAULT:" followed by a code, for example
        // "DEFAULT: NW07"; the code is trimmed before lookup.
        List lpropValue = PropertyUtil.getPropertyList("com.sap.aii.ibrep.core.devmode.additionalBackendCompModes");
        for (Object lcurrentEntry : lpropValue) {
            String lcurrentValue = (String) lcurrentEntry;
            String lcurrentDevModeCode = null;
            if (lcurrentValue.startsWith(DEFAULT_PREFIX)) {
                lcurrentDevModeCode = lcurrentValue.substring(MODE_BEGIN);
                lcurrentDevModeCode = lcurrentDevModeCode.trim();
                log.debug("new backend compatibility mode default: " + lcurrentDevModeCode + " set in exchange profile");
            } else {
                lcurrentDevModeCode = lcurrentValue.trim();
                // In default-only mode plain entries are dropped, but DEFAULT: entries are still
                // kept when the whole list is read.
                if (onlyDefault) {
                    lcurrentDevModeCode = null;
                }
            }
            try {
                if (lcurrentDevModeCode == null) {
                    continue;
                }
                BackendCompatibilityMode laddedMode = getFromCode(BackendCompatibilityMode.class, lcurrentDevModeCode);
                if (!lret.contains(laddedMode)) {
                    // mode allowed?
                    boolean valid = false;
                    // An empty allowed list admits every mode; otherwise only listed modes are
                    // added, and rejected ones are dropped without a warning.
                    if (!getAllowedModes().isEmpty() && getAllowedModes().contains(laddedMode)) {
                        valid = true;
                    }
                    if (valid || getAllowedModes().isEmpty()) {
                        lret.add(laddedMode);
                    }
                    // This debug line is written even when the mode was rejected by the allowed
                    // list.
                    log.debug("additional backend compatiblilty mode: " + laddedMode.getCode() + " added from exchange profile");
                }
            } catch (EnumException e) {
                log.log(Level.WARNING, "code: " + lcurrentDevModeCode + " is not a valid backend compatiblity mode!");
            }
        }
        return lret;
    }

    /**
     * 
     * Compares two backend compatibility mode instances regarding compatibility.
     * 
     * @param mode
     *          the mode to check as compatible with the current mode.
     * @return returns true if given mode is compatible to the inquired mode and false if not.
     */
    public boolean isCompatible(BackendCompatibilityMode mode) {
        // The map holds only the five modes filled in above; a mode without an entry would give a
        // null set here.
        Set<BackendCompatibilityMode> lcurrentCompSet = compatibilityMap.get(this);
        return lcurrentCompSet.contains(mode);
    }

    /**
     * Gets the allowedModes.
     * 
     * @return the allowedModes
     */
    public static List<BackendCompatibilityMode> getAllowedModes() {
        // This returns the live list, so callers' changes alter the filter used by
        // getFromProperty.
        return allowedModes;
    }

    /**
     * Adds a mode to the allowedModes.
     * 
     * @param allowedMode
     *          the code of the mode to allow
     */
    public static void setAllowedModes(String allowedMode) {
        // Each call adds one code; once anything is added, every mode not listed is refused from
        // the profile.
        try {
            BackendCompatibilityMode mode = getFromCode(BackendCompatibilityMode.class, allowedMode);
            allowedModes.add(mode);
        } catch (EnumException e) {
            log.log(Level.WARNING, "code: " + allowedMode + " is not a valid backend compatiblity mode!");
        }
    }

    /**
     * Gets the defaultDevMode.
     * 
     * @return the defaultDevMode
     */
    public static BackendCompatibilityMode getDefaultDevMode() {
        return defaultDevMode;
    }

    /**
     * Sets the defaultDevMode.
     * 
     * @param defaultMode
     *          the code of the defaultDevMode to set
     */
    public static void setDefaultDevMode(String defaultMode) {
        try {
            // An invalid code leaves any earlier default in place.
            defaultDevMode = getFromCode(BackendCompatibilityMode.class, defaultMode);
        } catch (EnumException e) {
            log.log(Level.WARNING, "code: " + defaultMode + " is not a valid backend compatiblity mode!");
        }
    }

}
