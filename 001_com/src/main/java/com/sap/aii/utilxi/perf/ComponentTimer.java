package com.sap.aii.utilxi.perf;

import com.sap.aii.utilxi.misc.api.Timer;

/**
 * Timer measuring how long a request spends in a single component. Component
 * sub timers can be created in <em>RequestTimer</em>.
 * 
 * @see com.sap.aii.utilxi.perf.RequestTimer
 */
public abstract class ComponentTimer extends Timer {
  /**
   * Used to associate the timer with application specific request data.
   * 
   * @param prop
   *          arbitrary object
   */
  public abstract void setProperties(Object prop);
}
