package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * TableActionFlagsBase <br>
 * Class to encapsulate configuration flags for table actions for initialization purposes of derived actions.<br>
 * Can also be used as interim storage of the action configuration.<br>
 * Flags are set as ORed pairs of final integer static elements.<br>
 * <i>Note:</i><br>
 * Flag "0" (UNDEFINED) is not considered as a boolean value but means that the action does not need this<br>
 * flag -> can be used as "don't care" item.
 * 
 * @see ITableAction
 */
public class TableActionFlagsBase {
    // Generic
    public static final int UNDEFINED         = 0x00;

    // Toolbar
    public static final int TB_TOGGLE_BUTTON  = 0x02;  // button is implemented as toggle-button
    /**
     * Each flag is a distinct single bit, so any combination can be ORed together and later tested
     * on its own. Bit 0x01 is not used.
     */
    public static final int TB_LINK_BUTTON    = 0x04;  // button is implemented as link (no button
                                                       // frame)
    public static final int TB_DISPLAY_BUTTON_TEXT = 0x08;  // button displays also text next to the
                                                       // icon
    public static final int TB_DISPLAY_ICON   = 0x10;  // button displays the icon of the action (if
                                                       // specified)
    public static final int TB_RIGHT_JUSTIFIED = 0x20;  // button is oriented to the right side of
                                                       // the toolbar viewport
    public static final int TB_VISIBLE        = 0x40;  // action is (currently) displayed in toolbar

    // Context menu
    public static final int CM_VISIBLE        = 0x80;  // action is (currently) displayed in menu
    /**
     * Only flags listed in DEFINED_FLAGS are returned by getFlags() and carried over when
     * copying flags through setFlags(TableActionFlagsBase).
     */
    public static final int CM_DISPLAY_ICON   = 0x100; // action displays the icon next to the menu text

    /* An array to hold all defined Flag values */
    public static final int[] DEFINED_FLAGS = { TB_TOGGLE_BUTTON,  TB_LINK_BUTTON,        TB_DISPLAY_BUTTON_TEXT,
        TB_DISPLAY_ICON,    TB_RIGHT_JUSTIFIED,     TB_VISIBLE,     CM_VISIBLE,     CM_DISPLAY_ICON };


    /**
     * Holds value of currently set flags.
     */
    private int flagsSet = 0;

    /**
     * Default Constructor
     * 
     */
    public TableActionFlagsBase() {
        super();
    }

    /**
     * Constructor
     * 
     * @param flags instance to be copied
     */
    public TableActionFlagsBase(TableActionFlagsBase flags) {
        super();
        setFlags(flags);
    }

    /**
     * Constructor
     * 
     * @param flagsToSet flags to set
     */
    public TableActionFlagsBase(int... flagsToSet) {
        super();
        setFlags(flagsToSet);
    }


    /**
     * Retrieves an array of all defined Flag values
     * 
     * @return An array of all defined Flag values.
     */
    public int[] getDefinedFlags() {
        return DEFINED_FLAGS;
    }

    /**
     * Sets (overrides) the current flag set with another existing TableActionFlags object.
     * 
     * @param flags the flags to overwrite with.
     */
    public void setFlags(TableActionFlagsBase flags) {
        // The flags are copied through getFlags(), so only bits in DEFINED_FLAGS are carried over;
        // any other bits set in the source are lost.
        setFlags(flags.getFlags());
    }

    /**
     * Sets (overrides) the current flag set with the flags defined as parameters.
     * 
     * @param flagsToSet the flags to overwrite with.
     */
    public void setFlags(int... flagsToSet) {
        // setFlags replaces the flags completely, while addFlags merges them. Calling it with no
        // arguments leaves every flag cleared.
        this.resetAllFlags();
        for (int i=0; i<flagsToSet.length; i++) {
            this.flagsSet |= flagsToSet[i];
        }
    }

    /**
     * Adds the flags defined as parameters to the current flag set.
     * 
     * @param flagsToSet the flags to be set.
     */
    public void addFlags(int... flagsToSet) {
        for (int i=0; i<flagsToSet.length; i++) {
            this.flagsSet |= flagsToSet[i];
        }
    }

    /**
     * Retrieves the defined flags which are currently set.
     * 
     * @return An array of the set defined flag values.
     */
    public int[] getFlags() {
        int[] definedFlags = this.getDefinedFlags();
        int[] tmp = new int[definedFlags.length];
        int j = 0;
        for (int i=0; i<definedFlags.length; i++) {
            // The first pass collects the set flags into a scratch array; the second trims it to
            // the number actually found, so the result is never longer than DEFINED_FLAGS.
            if (this.isSet(definedFlags[i]) ) {
                tmp[j] = definedFlags[i];
                j++;
            }
        }
        int[] theFlags = new int[j];
        for (int i=0; i<j; i++) {
            theFlags[i] = tmp[i];
        }
        return theFlags;
    }

    /**
     * Checks if the flags instance is "empty", i.e. no flag is set.
     * 
     * @return true if no flags are set, false otherwise.
     */
    public boolean isEmpty() {
        return this.flagsSet == 0;
    }



    /**
     * Checks if one or several (ored) flags are set.
     * 
     * @param someFlags params holding the flag(s).
     * @return true if at least one defined flag is set, false otherwise.
     */
    public boolean isSet(int... someFlags) {
        boolean rvalue = false;

        for (int i=0; i<someFlags.length; i++) {
            // The result is an OR over the arguments: it is true if any one argument has all of
            // its bits set. UNDEFINED (0) always matches, so isSet(0) is true; with no arguments
            // the result is false.
            rvalue |= ((flagsSet & someFlags[i]) == someFlags[i]);
        }
        return rvalue;
    }

    /**
     * Resets flags of the current instance.
     * 
     * @param flagsToBeCleared the flags to be cleared.
     */
    public void resetFlags(int... flagsToBeCleared) {
        for (int i=0; i<flagsToBeCleared.length; i++) {
            // Clearing a bit that is not set has no effect.
            this.flagsSet &= ~flagsToBeCleared[i];
        }
    }

    /**
     * Resets all flags of current instance (to undefined).
     * 
     */
    public void resetAllFlags() {
        flagsSet = 0;
    }


}
