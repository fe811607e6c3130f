/*
 * Defines named log levels ordered by an integer priority clamped to 0..10000. Each construction
 * registers the instance in a static name map, so the predefined constants and any level made by
 * getLevel(int) can be looked up by name and appear in getAllLevels. getLevel(int) tries an exact
 * match on a predefined priority, then a registered level named by the number's decimal string,
 * and only then creates and registers a new level. Equality, hashing and ordering use priority
 * alone.
 */
package com.sap.aii.util.log.api;

import java.io.Serializable;

/**
 * @see java.util.logging.Level
 */
public class Level implements Serializable, Comparable{

    static final long serialVersionUID = -8597698560773402178L;

    /**
     * Must stay declared before the constants below: static initializers run in textual order, and
     * each constructor call puts itself into this map.
     */
    private static NameMap levels = new NameMap();

    static final int PRIO_MAX  = 10000;
    static final int PRIO_FATAL = 8000;
    static final int PRIO_ERROR = 7000;
    static final int PRIO_WARNING = 6000;
    static final int PRIO_INFO = 5000;
    static final int PRIO_PATH = 4250;
    static final int PRIO_DEBUG = 4000;
    static final int PRIO_FINE = 3000;
    static final int PRIO_FINER = 2000;
    static final int PRIO_FINEST = 1000;
    static final int PRIO_MIN = 0;

    // java.util.logging comp.
    public static final Level OFF     = new Level("OFF",     PRIO_MAX );
    public static final Level FATAL   = new Level("FATAL",   PRIO_FATAL );
    /**
     * Shares PRIO_FATAL, so SEVERE equals FATAL, and findExactLevel(8000) yields FATAL, not
     * SEVERE.
     */
    public static final Level SEVERE  = new Level("SEVERE",  PRIO_FATAL );
    public static final Level ERROR   = new Level("ERROR",   PRIO_ERROR );
    public static final Level WARNING = new Level("WARNING", PRIO_WARNING );
    public static final Level INFO    = new Level("INFO",    PRIO_INFO );
    public static final Level PATH    = new Level("PATH",    PRIO_PATH );
    public static final Level DEBUG   = new Level("DEBUG",   PRIO_DEBUG );
    public static final Level FINE    = new Level("FINE",    PRIO_FINE );
    public static final Level FINER   = new Level("FINER",   PRIO_FINER );
    public static final Level FINEST  = new Level("FINEST",  PRIO_FINEST );
    public static final Level ALL     = new Level("ALL",     PRIO_MIN );

    public static final Level DEFAULT = Level.INFO;

    private String name;
    private int priority;

    /**
     * Out-of-range priorities are clamped, e.g. -5 becomes 0 and 12000 becomes 10000, while the
     * name is kept as given.
     */
    Level(String name, int priority){
        this.name = name;
        if(priority < PRIO_MIN){
            this.priority = PRIO_MIN;
        }else if (priority > PRIO_MAX){
            this.priority = PRIO_MAX;
        }else{
            this.priority = priority;
        }
        levels.put(name, this);
    }

    public static Level getLevel(int priority) {
        Level level;

        // try with integer...
        level = findExactLevel(priority);
        if( level != null ) {
            return level;
        }

        // ...and with string.
        String name = Integer.toString(priority);
        level = getLevel(name);
        if(level != null){
            return level;
        }

        // Example: getLevel(4500) finds no exact match and no level named "4500" on the first
        // call, so it creates and registers one; later calls find it by name.
        return new Level(name, priority);
    }

    /**
     * Rounds up to the nearest standard level at or above prio, skipping DEBUG: 3500 gives PATH
     * (4250), and anything above 7000 gives FATAL.
     */
    static Level findNextLevel(int prio) {
        if(prio <= Level.PRIO_FINEST) {
            return FINEST;
        } else if (prio <= Level.PRIO_FINER) {
            return FINER;
        } else if (prio <= Level.PRIO_FINE) {
            return FINE;
        } else if (prio <= Level.PRIO_PATH) {
            return PATH;
        } else if (prio <= Level.PRIO_INFO) {
            return INFO;
        } else if (prio <= Level.PRIO_WARNING) {
            return WARNING;
        } else if (prio <= Level.PRIO_ERROR) {
             return ERROR;
        } else {
            return FATAL;
        }
    }

    /**
     * Returns null for any priority not held by a predefined constant.
     */
    static Level findExactLevel(int prio) {
        if(prio == Level.PRIO_FINEST) {
            return FINEST;
        } else if (prio == Level.PRIO_FINER) {
            return FINER;
        } else if (prio == Level.PRIO_FINE) {
            return FINE;
        } else if (prio == Level.PRIO_DEBUG) {
            return DEBUG;
        } else if (prio == Level.PRIO_PATH) {
            return PATH;
        } else if (prio == Level.PRIO_INFO) {
            return INFO;
        } else if (prio == Level.PRIO_WARNING) {
             return WARNING;
        } else if (prio == Level.PRIO_ERROR) {
             return ERROR;
        } else if (prio == Level.PRIO_FATAL) {
             return FATAL;
        } else if (prio == Level.PRIO_MIN) {
             return ALL;
        } else if (prio == Level.PRIO_MAX) {
             return OFF;
        }
        return null;
    }

    public static Level getLevel(String name){
        return (Level) levels.get(name);
    }

    public String getName(){
        return name;
    }

    public int getPriority(){
        return priority;
    }

    public int intValue(){
        return priority;
    }

    public String toString(){
        return name;
    }

    public static Level[] getAllLevels(){
        // Includes levels created on demand by getLevel(int), not only the constants.
        return (Level[]) levels.values().toArray(new Level[0]);
    }

    public int compareTo(Object o) throws ClassCastException{
        // Subtraction cannot overflow because priorities are clamped to 0..10000.
        return getPriority() - ((Level)o).getPriority();
    }

    public int hashCode(){
        return intValue();
    }

    public boolean equals(Object obj){
        if(obj == null){
            return false;
        }

        if(! (obj instanceof Level)){
            return false;
        }

        // Compares priorities only, so two differently named levels with the same priority are
        // equal, consistent with hashCode.
        return intValue() == ((Level)obj).intValue();
    }

}
