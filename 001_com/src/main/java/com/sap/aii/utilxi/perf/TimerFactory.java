package com.sap.aii.utilxi.perf;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.StatisticCounter;
import com.sap.aii.utilxi.prop.api.AIIProperties;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The class TimerFactory creates request and component timers and collects the
 * measured times in named statistic counters. The timer levels are read from
 * the XI properties and re-read whenever they change.
 *
 */
public class TimerFactory {

  private static final Logger LOG = Logger.getLogger(TimerFactory.class
      .getName());

  /**
   * Central storage of all performance data gathered via timers.
   */
  private static Map<String, StatisticCounter> counterMap = new HashMap<String, StatisticCounter>();
  /**
   * Unsynchronized counter for temporary request names; concurrent callers may get the same name.
   */
  private static int count = 0;

  private static final String JARM_XI_PREFIX = "XI:IB:";

  /**
   * Switch the timer completely off.
   */
  private static final int LEVEL_OFF = -1;

  /**
   * Standard mode.
   */
  public static final int LEVEL_STANDARD = 0;

  /**
   * Debug mode.
   */
  public static final int LEVEL_DEBUG = 1;
  public static final int LEVEL_FINE = 2;
  /**
   * ON maps to a high value so every level up to 99 passes the "level <= activeLevel" check in
   * JarmTimer.start.
   */
  private static final int LEVEL_ON = 99;

  /**
   * With the default ON, timers record at all standard, debug and fine levels until a property
   * lowers it.
   */
  private static int DEFAULT_LEVEL = LEVEL_ON;
  private static int DEFAULT_LEVEL_JARM = LEVEL_STANDARD;
  /**
   * OFF (-1) is below every named level, so START and elapsed-time debug lines are not logged by
   * default.
   */
  private static int DEFAULT_LEVEL_LOG = LEVEL_OFF;

  private static int activeLevel = DEFAULT_LEVEL;
  private static int activeLevelJarm = DEFAULT_LEVEL_JARM;
  private static int activeLevelLog = DEFAULT_LEVEL_LOG;
  private static String userFilter = null;

  private static PropertyChangeListener listener = new TimerPropertyListener();

  static {
    AIIProperties aiip = AIIProperties.getInstance();
    // All four timer properties share one listener, which rereads every setting whenever any of
    // them changes.
    aiip.addPropertyChangeListener("com.sap.aii.ib.server.timer.level", listener);
    aiip
        .addPropertyChangeListener("com.sap.aii.ib.server.timer.level.jarm",
            listener);
    aiip.addPropertyChangeListener("com.sap.aii.ib.server.timer.level.log",
        listener);
    aiip.addPropertyChangeListener("com.sap.aii.ib.server.timer.userFilter",
        listener);

    // Runs after the listeners are registered, so the statics hold property values before the
    // first timer is built.
    readProperties();
  }

  private static int getLevelProperty(String propName, int defaultVal) {
    String value = AIIProperties.getInstance().getProperty(propName, null);
    if (value != null) {
      // Trimmed and uppercased with an English locale so " debug " and "Debug" both match,
      // independent of the default locale.
      value = value.trim().toUpperCase(Locale.ENGLISH);

      // ON and OFF are handled specially
      if (value.equals("ON")) {
        return LEVEL_ON;
      } else if (value.equals("OFF")) {
        return LEVEL_OFF;
      }

      // check for named levels next
      if (value.equals("STANDARD")) {
        return LEVEL_STANDARD;
      } else if (value.equals("DEBUG")) {
        return LEVEL_DEBUG;
      } else if (value.equals("FINE")) {
        return LEVEL_FINE;
      }

      // finally try to convert to an integer
      try {
        // Any integer is accepted, including values outside the named levels, e.g. "5" enables
        // fine timers as well.
        return Integer.parseInt(value);
      } catch (NumberFormatException ex) {
        // A non-numeric unknown value logs an error and falls back to the default instead of
        // failing the property reload.
        LOG.log(Level.ERROR, (Category) null, "IBF.lib_cor.005101",
            "XI property {0} contains illegal value {1}", ex, propName, value);
        // fall back to default value
        return defaultVal;
      }
    } else {
      return defaultVal;
    }
  }

  private static void readProperties() {
    AIIProperties aiip = AIIProperties.getInstance();

    activeLevel = getLevelProperty("com.sap.aii.ib.server.timer.level",
        DEFAULT_LEVEL);
    activeLevelJarm = getLevelProperty("com.sap.aii.ib.server.timer.level.jarm",
        DEFAULT_LEVEL_JARM);
    activeLevelLog = getLevelProperty("com.sap.aii.ib.server.timer.level.log",
        DEFAULT_LEVEL_LOG);

    // The user filter is read as a raw string; a blank or whitespace-only value turns it off
    // (null) below.
    userFilter = aiip.getProperty("com.sap.aii.ib.server.timer.userFilter", null);
    if (userFilter != null) {
      userFilter = userFilter.trim(); // be forgivin
      if (userFilter.length() < 1) {
        userFilter = null;
      }
    }

    LOG.debug("read timer settings: level=" + activeLevel + ", jarmLevel="
        + activeLevelJarm + ", userFilter=" + userFilter);
  }

  /** Helper class which is registered for property change notifications. */
  private static class TimerPropertyListener implements PropertyChangeListener {
    public void propertyChange(PropertyChangeEvent evt) {
      LOG.debug("got PropertyChangeEvent: " + evt.getPropertyName() + " (\""
          + evt.getOldValue() + "\" > \"" + evt.getNewValue() + "\")");

      // just rebuild all the settings
      readProperties();
    }
  }

  private static boolean checkUserFilter(String user) {
    // Null filter means every user passes; otherwise the comparison ignores case. user must not be
    // null, which getUserName ensures.
    return (userFilter == null || user.equalsIgnoreCase(userFilter));
  }

  /**
   * Nested implementation of RequestTimer.
   */
  private static class RequestTimerImpl extends RequestTimer {
    private String requestName;
    private boolean active;

    public RequestTimerImpl(String jarmRequestName) {
      // determine if we're active or not (based on settings and user)
      String user = getUserName();
      // The decision is taken once, when the request timer is created; later property changes do
      // not switch an existing request on or off.
      if (activeLevel >= LEVEL_STANDARD && checkUserFilter(user)) {
        active = true;
      } else {
        active = false;
      }

      requestName = jarmRequestName;
    }

    /**
     * ${@inheritDoc}
     */
    public ComponentTimer getTimer(int level, String name) {
      if (active) {
        return new JarmTimer(level, name);
      } else {
        // Inactive requests hand out timers that neither measure nor touch a counter.
        return new DummyTimer();
      }
    }

    /**
     * ${@inheritDoc}
     */
    public void endRequest() {
    }

    String getName() {
      return requestName;
    }

    /**
     * ${@inheritDoc}
     */
    public void setDescription(String info) {
    }

    /**
     * ${@inheritDoc}
     */
    @Override
    protected void finalize() throws Throwable {
      super.finalize();
    }
  }

  /**
   * Dummy implementation of ComponentTimer which measures nothing.
   */
  private static class DummyTimer extends ComponentTimer {
    public void start() {
    }

    public long stop() {
      return 0L;
    }

    public void setProperties(Object prop) {
    }
  }

  /**
   * Component timer which adds its measured times to a statistic counter.
   */
  private static class JarmTimer extends ComponentTimer {
    /** Name of the component. */
    protected String name;
    /** Level for this timer. */
    protected int level;

    protected StatisticCounter counter;
    protected Object compProps = null;

    protected JarmTimer(int level, String compName) {
      this.name = checkName(compName);
      this.level = level;
      // The counter is fetched or created at construction, so a name shows up in the statistics
      // even if the timer never runs.
      counter = getCounter(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.perf.ComponentTimer#start()
     */
    @Override
    public void start() {
      // A timer above the active level is never started, so isRunning stays false and stop records
      // nothing.
      if (level <= activeLevel) {
        if (level <= activeLevelLog) {
          LOG.debug("component(" + name + "): START");
        }
        super.start();
      }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.misc.api.Timer#stop()
     */
    @Override
    public long stop() {
      long time = 0L;
      // Guards against stopping a timer that was not started or was filtered by level; only real
      // measurements go into the counter.
      if (isRunning()) {
        time = super.stop();
        counter.add(time);
        if (level <= activeLevelLog) {
          LOG.debug("component(" + name + "): " + time + " ms.");
        }
      }
      return time;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.sap.aii.utilxi.perf.ComponentTimer#setProperties(java.lang.Object)
     */
    @Override
    public void setProperties(Object prop) {
      compProps = prop;
    }

    @Override
    protected void finalize() throws Throwable {
      // Stops a timer that was never stopped explicitly when it is finalized, so its elapsed time
      // is still counted.
      if (isRunning()) {
        stop();
      }
      super.finalize();
    }
  }

  private static class JarmTimer2 extends JarmTimer {

    private RequestTimerImpl reqTimer;

    JarmTimer2(int level, String name) {
      super(level, name);
      // Each timer from the static factory gets its own request timer with a fresh temporary name;
      // its active flag is not consulted by this class.
      reqTimer = (RequestTimerImpl) getRequestTimer();
    }

    @Override
    public long stop() {
      if (isRunning()) {
        long time = super.stop();
        // The request is closed only after a real measurement, and the subclass returns 0 without
        // ending it otherwise.
        reqTimer.endRequest();
        return time;
      } else {
        return 0L;
      }
    }

    @Override
    protected void finalize() throws Throwable {
      if (isRunning()) {
        stop();
      }
      super.finalize();
    }
  }

  public static StatisticCounter getCounter(String name) {
    StatisticCounter counter;

    // The map is a plain HashMap, so every access goes through this lock; two callers with one
    // name always share a single counter.
    synchronized (counterMap) {
      counter = counterMap.get(name);
      if (counter == null) {
        counter = new StatisticCounter();
        counterMap.put(name, counter);
      }
    }

    return counter;
  }

  public static String[] getCounterNames() {
    synchronized (counterMap) {
      // Returns a snapshot; counters created later are not included.
      return counterMap.keySet().toArray(
          new String[counterMap.size()]);
    }
  }

  public static void resetAllCounters() {
    synchronized (counterMap) {
      // Counters are reset in place rather than removed, so timers already holding a counter keep
      // feeding it.
      Iterator<StatisticCounter> i = counterMap
          .values().iterator();
      while (i.hasNext()) {
        StatisticCounter c = i.next();
        c.reset();
      }
    }
  }

  public static RequestTimer getRequestTimer() {
    return getRequestTimer(createTempRequestName());
  }

  /**
   * Get request timer for the given request name.
   * 
   * @param aReqName
   *          name of the request, prefixed if necessary
   * @return the request timer
   */
  public static RequestTimer getRequestTimer(String aReqName) {
    // Names are prefixed with "XI:IB:" unless they already start with it, so "x" and "XI:IB:x"
    // refer to the same request.
    return new RequestTimerImpl(checkName(aReqName));
  }

  /**
   * Create some temporary request name.
   * 
   * @return the generated request name
   */
  private static String createTempRequestName() {
    // Generates names like "XI:IB:request0", "XI:IB:request1" from the shared count.
    String s = JARM_XI_PREFIX + "request" + count;
    ++count;
    return s;
  }

  /**
   * Ensure the aName begins with the proper prefix.
   * 
   * @param aName
   * @return the prefixed aName
   */
  private static String checkName(String aName) {
    if (!aName.startsWith(JARM_XI_PREFIX)) {
      return JARM_XI_PREFIX + aName;
    } else {
      return aName;
    }
  }

  /**
   * Get a component timer for a specific component.
   * 
   * @param level
   *          at which level are you measuring this?
   * @param componentName
   *          descriptor of the component you use
   * @return the timer used to measure execution time
   */
  public static ComponentTimer getTimer(int level, String componentName) {
    // Unlike RequestTimerImpl.getTimer, this ignores the user filter and is limited only by the
    // level in start.
    return new JarmTimer2(level, componentName);
  }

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
  public static ComponentTimer startTimer(int level, String componentName) {
    ComponentTimer t = getTimer(level, componentName);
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
  public static ComponentTimer startTimer(String componentName) {
    return startTimer(LEVEL_DEBUG, componentName);
  }

  private static String getUserName() {
    String user = JArmSessionInfoProvider.getInfoProvider().getUserName();
    // A null from the provider becomes an empty string so checkUserFilter can call
    // equalsIgnoreCase safely.
    return (user != null) ? user : "";
  }

  /**
   * Get timer filter user name or null.
   * 
   * @return the userFilterName
   */
  public static String getUserFilter() {
    return userFilter;
  }

  /**
   * Get the active timer level.
   * 
   * @return the active level.
   */
  public static int getLevel() {
    return activeLevel;
  }

  /**
   * Get the JArm's active timer level.
   * 
   * @return the activeLevelJarm
   */
  public static int getJarmLevel() {
    return activeLevelJarm;
  }

  /**
   * Get the logging timer level.
   * 
   * @return the activeLevelLog
   */
  public static int getLogLevel() {
    return activeLevelLog;
  }

  /**
   * Print out a summary of the internally stored counter values.
   * 
   * @param out
   *          where to write to
   */
  public static void printCounterSummary(PrintStream out) {
    String[] names = TimerFactory.getCounterNames();
    // Sorted so the summary order is stable across runs; unsorted the HashMap order would vary.
    Arrays.sort(names);
    for (int i = 0; i < names.length; i++) {
      StatisticCounter sc = TimerFactory.getCounter(names[i]);
      out.println(names[i] + "\t" + sc.getCount() + "\t" + sc.getMin() + "\t"
          + sc.getMax() + "\t" + sc.getAvg());
    }
  }
}
/*
 * class TimerFactory
 */
