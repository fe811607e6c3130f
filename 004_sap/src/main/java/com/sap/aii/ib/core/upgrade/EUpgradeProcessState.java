package com.sap.aii.ib.core.upgrade;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 *  Serializable enumeration to store the upgrade process state.<br> 
 *  Consider the following state table:<br>
 *  <ul>
 *  <li> NOT_UPGRADED_YET: Upgrade process was not started</li>
 *  <li> RUNNING: Upgrade process is running</li>
 *  <li> ABORTED: Upgrade process was started but has been aborted</li>
 *  <li> FINISHED: Upgrade process finished successfully</li>
 *  </ul>
 *  
 */

public final class EUpgradeProcessState implements Serializable {

    /**
     * Enumeration pattern written by hand: ordinals come from construction order, so the constants
     * and VALUES must keep the same order.
     */
    private static final long serialVersionUID = 42;

    
    /**
     * Counts instances in static initialization order, which gives NOT_UPGRADED_YET 0 through
     * FINISHED 3.
     */
    private static int instanceCounter = 0;
    /**
     * Transient, so a deserialized copy has no name; readResolve swaps it for the canonical
     * instance.
     */
    private final transient String name;
    private final int ordinal;
    
    private EUpgradeProcessState(String aName) {
        name = aName;
        ordinal = instanceCounter;
        instanceCounter++;
    }
    
  /**
   * Returns a human-readable description of the state.<br>
   * The description must not be used as an identification because it may change.
   * 
   * @return The state's description.
   */
    @Override
    public String toString() {
      return name;
    }
    
    public int toInt() {
        return ordinal;
    }
    
  /**
   * Interprets the integer stateVal and returns the Enum-instance belonging to state
   * that is described by that value.
   * The parameter stateVal must be exactly the value given by toInt().
   * 
   * @param stateVal The state value that needs to be interpreted.
   * @return The state described by the intval
   */
    public static EUpgradeProcessState getFromIntVal(int stateVal) {
        // Checked only when assertions are enabled; otherwise an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        assert stateVal >= NOT_UPGRADED_YET.ordinal && stateVal <= FINISHED.ordinal : 
                    "Unexpected value for upgrade process state: " + stateVal;       
        return VALUES[stateVal];
    }
 
    private Object readResolve() throws ObjectStreamException  {
      // Returns the canonical constant so that identity comparison (==) still works after
      // deserialization.
      return VALUES[ordinal];
    }
  
      
    /// Upgrade process not started yet
    public static final EUpgradeProcessState NOT_UPGRADED_YET = 
      new  EUpgradeProcessState("not upgraded yet");
    
    /// Upgrade process is running
    public static final EUpgradeProcessState RUNNING =
      new EUpgradeProcessState("running");
    
    /// Upgrade process was started but has been canceled (and not yet re-started)
    public static final EUpgradeProcessState ABORTED =
      new EUpgradeProcessState("aborted");
    
    /// Upgrade process finished successful
    public static final EUpgradeProcessState FINISHED =
      new EUpgradeProcessState("finished");
      
    
    /**
     * Must be declared after the constants: static initializers run in text order, and placing it
     * earlier would fill the array with nulls.
     */
    private static final EUpgradeProcessState[] VALUES = {
                                                            EUpgradeProcessState.NOT_UPGRADED_YET,
                                                            EUpgradeProcessState.RUNNING,
                                                            EUpgradeProcessState.ABORTED,
                                                            EUpgradeProcessState.FINISHED 
                                                          };
  }
