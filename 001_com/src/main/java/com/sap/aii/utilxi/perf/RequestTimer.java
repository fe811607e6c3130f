package com.sap.aii.utilxi.perf;

/**
 * This is a timer measuring how long a request needs. It hands out component
 * timers for the components involved in the request.
 * 
 */
public abstract class RequestTimer {
  /**
   * Get a sub timer for a specific component
   * 
   * @param level
   *          at which level are you measuring this?
   * @param componentName
   *          descriptor of the component you use
   * @return the timer used to measure execution time
   */
  public abstract ComponentTimer getTimer(int level, String componentName);

  /**
   * Get a component timer and start it immediately.
   * 
   * @param level
   *          at which level are you measuring this?
   * @param componentName
   *          descriptor of the component you use
   * @return the timer used to measure execution time
   * @see #getTimer
   */
  public ComponentTimer startTimer(int level, String componentName) {
    // The timer comes from the subclass's getTimer, so whether start actually measures anything
    // depends on that implementation and its level.
    ComponentTimer t = getTimer(level, componentName);
    // Starting before returning means the caller only has to call stop around the measured
    // section.
    t.start();
    return t;
  }

  /**
   * Get a component timer for a specific component and start it.
   * 
   * @param componentName
   *          descriptor of the component you use
   * @return the timer used to measure execution time
   * @see #getTimer
   */
  public ComponentTimer startTimer(String componentName) {
    // Without an explicit level, component timers are created at debug level, so they run only
    // when the active level is at least LEVEL_DEBUG.
    return startTimer(TimerFactory.LEVEL_DEBUG, componentName);
  }

  /**
   * Assigns a description to the request.
   * 
   * @param description
   *          the description for the request
   */
  public abstract void setDescription(String description);

  /**
   * Close the request.
   */
  public abstract void endRequest();
}
