package com.sap.aii.ib.core.transport.api.texts;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.Message;

/**
 * Wraps the standard logger and logs transport messages in the XI application
 * category.
 */
public class TransportLogger {

  /**
   * All methods share one logger with this name, so export and import entries land in the same
   * log.
   */
  private final static String TRANSPORT_LOGGER = "Transport";

  private static Logger transportLogger;


  private TransportLogger() {
    // helper class - private constructor to prevent instantiation
  }


  /**
   * Created lazily with no synchronization; two threads may both call getLogger, and the last
   * assignment wins.
   */
  private static void init() {
    if (transportLogger == null) {
      transportLogger = Logger.getLogger(TRANSPORT_LOGGER);
    }
  }

  /**
   * Logs transport related informative messages that may be relevant for
   * transports and imports or exports.
   *
   * @param message
   *          The message to be logged
   */
  public static void logTransport(final Message message) {
    init();
    log(transportLogger, Level.INFO, message);
  }


  /**
   * Logs transport related error messages.
   *
   * @param message
   *          The message to be logged
   */
  public static void logTransportError(final Message message) {
    init();
    log(transportLogger, Level.ERROR, message);
  }


  /**
   * Export method for giving log messages to developers.
   *
   * @see TransportLogger#logTransport
   */
  public static void logExport(final Message message) {
    init();
    log(transportLogger, Level.INFO, message);
  }


  /**
   * Import method for giving log messages to developers.
   *
   * @see TransportLogger#logTransport
   */
  public static void logImport(final Message message) {
    init();
    log(transportLogger, Level.INFO, message);
  }


  /**
   * Export method for giving error messages to developers.
   *
   * @see TransportLogger#logTransportError
   */
  public static void logExportError(final Message message) {
    init();
    log(transportLogger, Level.ERROR, message);
  }


  /**
   * Import method for giving error messages to developers.
   *
   * @see TransportLogger#logTransportError
   */
  public static void logImportError(final Message message) {
    init();
    log(transportLogger, Level.ERROR, message);
  }


  /**
   * Export method for giving warning messages to developers.
   *
   * @see TransportLogger#logTransportError
   */
  public static void logExportWarning(final Message message) {
    // Warnings use the WARNING level even though the see tag points at the error method.
    init();
    log(transportLogger, Level.WARNING, message);
  }


  /**
   * Import method for giving warning messages to developers.
   *
   * @see TransportLogger#logTransportError
   */
  public static void logImportWarning(final Message message) {
    init();
    log(transportLogger, Level.WARNING, message);
  }


  private static void log(final Logger logger, final Level level,
      final Message message) {

    // A null message is logged as an empty string rather than throwing.
    String messageString = "";

    if (message != null) {
      messageString = message.toString();
    }

    // Always logs in the XI application category, with no throwable and no extra arguments.
    logger.log(level, Category.getXiApplicationCategory(), messageString,
        null,
        new Object[] {});

  }
}
