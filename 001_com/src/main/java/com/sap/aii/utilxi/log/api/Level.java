package com.sap.aii.utilxi.log.api;

import java.io.Serializable;

/**
 * Simple property class providing a name and a priority for a loglevel. Use the
 * predefined Levels in this class. A Level cannot be changed later.
 */
public class Level implements Serializable, Comparable {
  /** The serial version uid of the <tt>Level</tt> class. */
  static final long serialVersionUID = -8597698560773402178L;

  /**
   * Level name to Level lookup table.
   */
  private static NameMap levels = new NameMap();

  /** Maximum priority; no messages are debugged. */
  static final int PRIO_MAX       = 10000;
  /** Fatal error priority, severity 3. */
  static final int PRIO_FATAL     = 8000;
  /** Error priority, severity 2. */
  static final int PRIO_ERROR     = 7000;
  /** Warning priority, severity 1. */
  static final int PRIO_WARNING   = 6000;
  /** Info priority, information messages, OK. */
  static final int PRIO_INFO      = 5000;
  /** General priority to log path messages only. */
  static final int PRIO_PATH      = 4250;
  /** Debug priority, nonstandard messages to check program flow. */
  static final int PRIO_DEBUG     = 4000;
  /** Fine priority, more detailed than debug level. */
  static final int PRIO_FINE      = 3000;
  /** Finer priority, more detailed than fine. */
  static final int PRIO_FINER     = 2000;
  /** Finest priority, more detailed than finer. */
  static final int PRIO_FINEST    = 1000;
  /** Minimum priority; all messages are debugged.  */
  static final int PRIO_MIN       = 0;

  // public levels
  /** logging off: do not log at all */
  public static final Level OFF = new Level("OFF", PRIO_MAX);
  /** fatal error level: the abortion of the program was due to a fatal error */
  public static final Level FATAL = new Level("FATAL", PRIO_FATAL);
  /** alias for {@link FATAL}*/
  public static final Level SEVERE = new Level("SEVERE", PRIO_FATAL);
  /** error level: an error occurred */
  public static final Level ERROR = new Level("ERROR", PRIO_ERROR);
  /** WARNING level: a warning was issued by the application, although still running */
  public static final Level WARNING = new Level("WARNING", PRIO_WARNING);
  /** info level */
  public static final Level INFO = new Level("INFO", PRIO_INFO);
  /** trace level */
  public static final Level PATH = new Level("PATH", PRIO_PATH);
  /** Level 'debug': fine grained debug messages to patch where a trouble arises*/
  public static final Level DEBUG = new Level("DEBUG", PRIO_DEBUG);
  /** fine level: general information about program execution */
  public static final Level FINE = new Level("FINE", PRIO_FINE);
  /** finer level: general information about program execution */
  public static final Level FINER = new Level("FINER", PRIO_FINER);
  /** finest level: detailed information about program execution */
  public static final Level FINEST = new Level("FINEST", PRIO_FINEST);
  /** all messages allowed to be passed */
  public static final Level ALL = new Level("ALL", PRIO_MIN);

  /** default level definition for a logger */
  public static final Level DEFAULT = Level.INFO;


  /** Name of the level. */
  private String name;
  /** Priority of the level. */
  private int priority;

  /**
   * Creates a Level of a certain name and a certain priority.
   * @param n the name of the level
   * @param prio the priority of the level
   */
  Level(String n, int prio) {
    // Clamping keeps every priority within 0..10000, so a request for 12000 yields 10000, the same
    // priority as OFF, and equals then treats the two as equal.
    name = n;
    // do not allow an illegal priority (i.e. < 0 or > 10000)
    if (prio < PRIO_MIN) {
      // Negative priorities collapse to 0, the same priority as ALL.
      priority = PRIO_MIN;
    }
    else if (prio > PRIO_MAX) {
      priority = PRIO_MAX;
    }
    else {
      priority = prio;
    }
    // register level in level map
    levels.put(n, this);
  }

  /**
   * Get a Level for a certain priority. If a standard level with exactly this
   * priority exists, the standard level is returned. Otherwise a level named
   * after the priority converted into a string is looked up, and created if
   * it does not exist yet.
   *
   * @param prio ...
   * @return Level for the priority
   *
   * @see #getLevel(String)
   */
  public static Level getLevel(int prio) {
    // there are standard levels available for the priority
    Level level = Level.findExactLevel(prio);
    // A standard priority always returns the predefined object, so getLevel(5000) is the same
    // instance as INFO.
    if (level != null) {
      return level;
    }

    // A non-standard priority is named by its digits, so 4500 becomes a level named "4500".
    String prioString = Integer.toString(prio);
    // is there a level of with this name?
    level = Level.getLevel(prioString);
    // A level made earlier for the same priority is reused, so repeated calls return one object
    // per name.
    if (level != null) {
      return level;
    }

    // create new Level!
    return new Level(prioString, prio);
  }

  /**
   * Find the standard Level with the next higher or equal priority for a
   * given priority.
   *
   * @param prio ...
   * @return Level reference
   */
  static Level findNextLevel(int prio) {
    // Boundaries round upward: 1 through 1000 give FINEST and 3001 through 4250 give PATH. DEBUG
    // is never returned, because PRIO_DEBUG (4000) falls inside the PATH band.
    if (prio <= PRIO_FINEST) {
      // Zero and negative priorities also give FINEST here, never ALL.
      return Level.FINEST;
    }
    else if (prio <= PRIO_FINER) {
      return Level.FINER;
    }
    else if (prio <= PRIO_FINE) {
      return Level.FINE;
    }
    else if (prio <= PRIO_PATH) {
      return Level.PATH;
    }
    else if (prio <= PRIO_INFO) {
      // 4251 through 5000 give INFO, so a priority just above PATH rounds up to INFO.
      return Level.INFO;
    }
    else if (prio <= PRIO_WARNING) {
      return Level.WARNING;
    }
    else if (prio <= PRIO_ERROR) {
      return Level.ERROR;
    }
    else {
      // Every priority above 7000 maps to FATAL, and that includes 10000, so OFF is never returned
      // from here.
      return Level.FATAL;
    }
  }

  /**
   * Find the Level for a given priority. Level.OFF, Level.ALL, and the
   * default priorities are mapped to the corresponding Level object.
   *
   * @param prio ...
   * @return Level reference, or null if no standard level has this priority
   */
  static Level findExactLevel(int prio) {
    // there are standard levels available for the priority
    if (prio == Level.PRIO_FINEST)
      return Level.FINEST;
    else if (prio == Level.PRIO_FINER)
      return Level.FINER;
    else if (prio == Level.PRIO_FINE)
      return Level.FINE;
    else if (prio == Level.PRIO_DEBUG)
      return Level.DEBUG;
    else if (prio == Level.PRIO_PATH)
      return Level.PATH;
    else if (prio == Level.PRIO_INFO)
      return Level.INFO;
    else if (prio == Level.PRIO_WARNING)
      return Level.WARNING;
    else if (prio == Level.PRIO_ERROR)
      return Level.ERROR;
    else if (prio == Level.PRIO_FATAL)
      return Level.FATAL;
    else if (prio == Level.PRIO_MIN)
      return Level.ALL;
    else if (prio == Level.PRIO_MAX)
      return Level.OFF;
    // ALL and OFF are matched too, so null only means the priority has no standard level.
    return null;
  }

  /**
   * Gets a level by name.
   * @param name the name of the level
   * @return the level with the corresponding name or null if no such level
   */
  public static Level getLevel(String name) {
    // The lookup is by exact name. SEVERE and FATAL share a priority but keep separate entries, so
    // both names resolve.
    return (Level) Level.levels.get(name);
  }

  /**
   * Returns the name of the level.
   * @return the name
   */
  public String getName() {
    // For a level made by getLevel(int), this is the priority's digits, e.g. "4500".
    return this.name;
  }

  /**
   * Returns the priority of the level.
   * @return the priority
   */
  public int getPriority() {
    // This is the clamped value. findExactLevel sees the raw 12000 and finds no standard level, so
    // getLevel(12000) makes a new level named "12000" that reports 10000 and equals OFF.
    return this.priority;
  }

  /**
   * Returns the priority of the level (same value as provided by getPriority()!).
   * @return the priority
   */
  public int intValue() {
    // hashCode and equals both go through this method, not getPriority.
    return this.priority;
  }

  /**
   * Returns the name of the level.
   * @return the name
   */
  public String toString() {
    // Returns the name, so SEVERE prints as "SEVERE" even though it equals FATAL.
    return this.name;
  }

  /**
   * Returns an array of all defined levels.
   * @return array of defined levels
   */
  public static Level[] getAllLevels() {
    // SEVERE and FATAL are both in the table, so the result holds two entries with priority 8000.
    Object[] levelArray;
    // Values come from the shared name table, so levels created through getLevel(int) appear here
    // as well as the standard ones.
    levelArray = levels.values().toArray();

    // create result array of correct size
    Level[] ret = new Level[levelArray.length];
    // The copy turns Object[] into Level[]. Only the constructor puts into levels, so every
    // element is a Level.
    System.arraycopy(levelArray, 0, ret, 0, levelArray.length);
    return ret;
  }

  /**
   * Compares this level with the given level.
   * @param o ...
   * @return the difference of the priorities: negative if less, 0 if equal,
   *         and positive if greater
   * @exception ClassCastException if o is no Level object
   */
  public int compareTo(Object o) throws ClassCastException  {
    // Subtraction is safe from overflow because the constructor clamps priorities to 0..10000.
    return (this.getPriority() - ((Level) o).getPriority());
  }

  /**
   * Returns a hash code for this level.
   * @return a hash code for this level
   */
  public int hashCode() {
    // The hash uses only the priority, which keeps it consistent with equals.
    return this.intValue();
  }

  /**
   * Returns true if level o matches this level, based on considering
   * the priorities of the level objects.
   * @param o ...
   * @return true on match
   */
  public boolean equals(Object o) {
    // An object of a Level subclass with the same priority is equal too, since only instanceof and
    // the priority are checked.
    if (   o == null
        || !(o instanceof Level))
      return false;
    // Equality compares priority only, so SEVERE equals FATAL even though their names differ.
    return (this.intValue() == ((Level) o).intValue());
  }
}
