package com.sap.aii.utilxi.log.api;

/**
 * Interface implemented by all log factories.
 */
public interface LogFactory {

  /**
   * Return the name of the implementation behind this log factory.
   * @return the name of the implementation
   */
  String getImplementationName();

  /**
   * Return the version of this log implementation.
   * @return the version string
   */
  String getImplementationVersion();

  /**
   * Activate or deactivate logging.
   * @param active true if log should be activated (otherwise deactivated)
   */
  void setActive(boolean active);

  /**
   * Returns the root logger of this factory.
   * @return the root logger
   */
  Logger getRootLogger();

  /**
   * Gets a logger for a given name. If no logger by that name is available, a new
   * logger is built up. If a logger is given including its path of a known logger,
   * then the new logger is created as child of that logger and therefore merges
   * the definitions of the parent logger. Otherwise in each case it is attached to
   * the root logger leading to a re-seed of default values. The caller must not use
   * a path prolonging the name of a regularly called logger because this would lead
   * to unpredictive results from now on.
   *
   * @param name ...
   * @return Returns a logger
   */
  Logger getLogger(String name);

  /**
   * Returns an array of all loggers.
   * @return all availbale loggers
   */
  Logger[] getAllLoggers();

  /**
   * Initializes the configuration of the logger system using implementation internal
   * defaults.
   */
  void initConfiguration();

  /**
   * Clear all loggers and their configurations. Beware of calling this method:
   * It should only be called if you exactly know what you are doing, else important
   * information will be lost for ever.
   */
  void clearConfiguration();

  /**
   * Gets a level by name.
   * @param name the name of the level
   * @return the level, or null if there is none of that name
   */
  default Level getLevel(String name) {
    // The levels are kept in Level, not in the factory, so all factories that keep this default
    // share one table of names.
    return Level.getLevel(name);
  }

  /**
   * Returns all defined levels.
   * @return array of defined levels
   */
  default Level[] getAllLevels() {
    // Includes levels made through Level.getLevel(int), not only the predefined ones.
    return Level.getAllLevels();
  }
}
