package com.sap.aii.utilxi.swing.toolkit.table.polytable;

/**
 * TableActionFlags <br>
 * Class to encapsulate configuration flags for table actions for initialization purposes of derived actions.<br>
 * Can also be used as interim storage of the action configuration.<br>
 * Flags are set as ORed pairs of final integer static elements.
 * 
 * 
 * 
 * @see ITableAction
 */
public class TableActionFlags extends TableActionFlagsBase {

    /**
     * Default flags
     */
    private TableActionFlagsBase dfltFlags = new TableActionFlagsBase(TableActionFlagsBase.TB_VISIBLE,
                                                                      TableActionFlagsBase.TB_DISPLAY_ICON,
                                                                      TableActionFlagsBase.CM_VISIBLE);

    /**
     * Constructor
     * 
     */
    public TableActionFlags() {
        super();
        // A new instance starts from the defaults TB_VISIBLE, TB_DISPLAY_ICON and CM_VISIBLE,
        // which come to 0xD0 when combined.
        resetToDefault();
    }

    /**
     * Constructor
     * 
     * @param af flags to initialize from
     */
    public TableActionFlags(TableActionFlags af) {
        super();
        // The copy constructor copies only the current flags; the defaults of the new instance
        // stay at their initial values and are not taken from af.
        setFlags(af);
    }

    /**
     * Constructor
     * 
     * @param flagsToSet flags to set
     */
    public TableActionFlags(int... flagsToSet) {
        super();
        setFlags(flagsToSet);
    }

    /**
     * Replacing the defaults also discards the current flags, because resetToDefault is applied
     * straight away.
     */
    public void setDefaultFlags(int... dfltFlagsToSet) {
        this.dfltFlags.resetAllFlags();
        this.dfltFlags.setFlags(dfltFlagsToSet);
        this.resetToDefault();
    }

    public void resetToDefault() {
        // Only flags listed in DEFINED_FLAGS survive a reset, since setFlags(TableActionFlagsBase)
        // goes through getFlags().
        resetAllFlags();
        setFlags(this.dfltFlags);
    }

    public TableActionFlagsBase getDefault() {
        return this.dfltFlags;
    }
}
