/*
 * Builds the log messages for transport imports: migration imports, deserialization, writing and
 * post-processing of import sources, and four argument-free messages about import CLs. Each
 * factory method is static and keeps no state. It appends a fixed message name to MSG_PREFIX to
 * form the lookup key. It wraps its arguments, in parameter order, into a BabelMessage. No method
 * checks or formats its arguments, so nulls and any text are passed through unchanged.
 */
package com.sap.aii.ib.core.transport.api.texts;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class TpLogTextProvider {
  /**
   * Shared key prefix that each factory joins directly with its message name. It ends with the dot
   * that separates the bundle path from the name, as in MSG_PREFIX + "FAILED_WRITING".
   */
  private final static String MSG_PREFIX = "com.sap.aii.ib.core.transport.api.texts.rb_TransportLogging.";

  // Messages for migration imports

  public static BabelMessage createMsg_STARTING_MIGRATION_IMPORT(
      final String applicationName) {

    // Single-argument form: the application name is the only element of the argument array, at
    // position 0.
    return new BabelMessage(MSG_PREFIX + "STARTING_MIGRATION_IMPORT",
        new Object[] { applicationName });
  }


  public static BabelMessage createMsg_HAS_MORE_MIG_ENTITIES(
      final String migrationFolderPath, final String applicationName) {

    // The array fixes the argument order: folder path at position 0 and application name at
    // position 1. Swapping the two strings at a call site swaps the values passed as arguments 0
    // and 1.
    return new BabelMessage(MSG_PREFIX + "HAS_MORE_MIG_ENTITIES", new Object[] {
        migrationFolderPath, applicationName });
  }


  public static BabelMessage createMsg_N_IMPORT_SOURCES_LEFT(
      final String numberOfImportSources, final String applicationName) {

    // The count arrives as a String, so callers convert the number first; for example 3 is passed
    // as "3" and lands at position 0, ahead of the application name.
    return new BabelMessage(MSG_PREFIX + "N_IMPORT_SOURCES_LEFT", new Object[] {
        numberOfImportSources, applicationName });
  }


  public static BabelMessage createMsg_ALL_SOURCES_IMPORTED(
      final String applicationName) {

    return new BabelMessage(MSG_PREFIX + "ALL_SOURCES_IMPORTED",
        new Object[] { applicationName });
  }


  public static BabelMessage createMsg_IMPORTING_NEXT_ENTITY(
      final String absoluteName, final String applicationName) {

    return new BabelMessage(MSG_PREFIX + "IMPORTING_NEXT_ENTITY",
        new Object[] { absoluteName, applicationName });
  }


  public static BabelMessage createMsg_COLLECTED_4_POST(
      final String importSourceName) {

    return new BabelMessage(MSG_PREFIX + "COLLECTED_4_POST",
        new Object[] { importSourceName });
  }


  public static BabelMessage createMsg_STARTING_DESERIAL(
      final String importSrcIdAsString) {

    return new BabelMessage(MSG_PREFIX + "STARTING_DESERIAL",
        new Object[] { importSrcIdAsString });
  }


  public static BabelMessage createMsg_FAILED_DESERIAL(
      final String importSrcIdAsString, final String errorMessage) {

    // Example: createMsg_FAILED_DESERIAL("id1", "timeout") yields key MSG_PREFIX +
    // "FAILED_DESERIAL" with arguments {"id1", "timeout"}. FAILED_WRITING and
    // FAILED_POSTPROCESSING use the same id-then-error order.
    return new BabelMessage(MSG_PREFIX + "FAILED_DESERIAL", new Object[] {
        importSrcIdAsString, errorMessage });
  }


  public static BabelMessage createMsg_SUCCESS_DESERIAL(
      final String messageIdAsString) {

    return new BabelMessage(MSG_PREFIX + "SUCCESS_DESERIAL",
        new Object[] { messageIdAsString });
  }


  public static BabelMessage createMsg_STARTING_WRITING(
      final String messageIdAsString) {

    return new BabelMessage(MSG_PREFIX + "STARTING_WRITING",
        new Object[] { messageIdAsString });
  }


  public static BabelMessage createMsg_FAILED_WRITING(
      final String messageIdAsString, final String errorMessage) {

    return new BabelMessage(MSG_PREFIX + "FAILED_WRITING", new Object[] {
        messageIdAsString, errorMessage });
  }


  public static BabelMessage createMsg_SUCCESS_WRITING(
      final String messageIdAsString) {

    return new BabelMessage(MSG_PREFIX + "SUCCESS_WRITING",
        new Object[] { messageIdAsString });
  }


  public static BabelMessage createMsg_STARTING_NONGEN_POST(
      final String messageIdAsString) {

    return new BabelMessage(MSG_PREFIX + "STARTING_NONGEN_POST",
        new Object[] { messageIdAsString });
  }


  public static BabelMessage createMsg_FAILED_POSTPROCESSING(
      final String messageIdAsString, final String errorMessage) {

    return new BabelMessage(MSG_PREFIX + "FAILED_POSTPROCESSING",
        new Object[] { messageIdAsString, errorMessage });
  }


  public static BabelMessage createMsg_SUCCESS_POSTPROCESSING(
      final String messageIdAsString) {

    return new BabelMessage(MSG_PREFIX + "SUCCESS_POSTPROCESSING",
        new Object[] { messageIdAsString });
  }


  public static BabelMessage createMsg_NO_IMPORT_CL() {

    // Argument-free messages pass an empty array rather than null; the three factories that follow
    // do the same.
    return new BabelMessage(MSG_PREFIX + "NO_IMPORT_CL", new Object[] {});
  }


  public static BabelMessage createMsg_IMPORT_CL_ACTIVATED() {

    return new BabelMessage(MSG_PREFIX + "IMPORT_CL_ACTIVATED", new Object[] {});
  }


  public static BabelMessage createMsg_INVALID_CL_EXISTS() {

    return new BabelMessage(MSG_PREFIX + "INVALID_CL_EXISTS", new Object[] {});
  }


  public static BabelMessage createMsg_NO_INVALID_CL() {

    return new BabelMessage(MSG_PREFIX + "NO_INVALID_CL", new Object[] {});
  }
}
