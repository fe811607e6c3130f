package com.sap.aii.ib.gui.mapping.archive;

import com.sap.aii.utilxi.core.strings.EncodingUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
 * Utility Classes dealing with Java Properties Files
 * 
 */
public abstract class PropertiesUtil {

  /**
   * The extension of property files
   */
  static final String EXTENSION = "properties";
  
  /**
   * The encoding that is used to read propertiy files 
   */
  static final String ENCODING = "ISO-8859-1"; // Latin-1

  /**
   * Tells whether a file with the name fileNameWithExtension shall be
   * interpreted as a property file
   * 
   * @param fileNameWithExtension
   *            The file name with extension.
   * @return true iff the filename has proeprty file extension
   */
  static boolean hasPropertiesExtension(final String fileNameWithExtension) {
    // A null name is rejected with an exception instead of returning false.
    if (fileNameWithExtension == null) {
      throw new InvalidArgumentException("fileName",
          "null");
    }
    // The match is case-sensitive and needs the dot, so "a.PROPERTIES" and "aproperties" both give
    // false, while "a.properties" gives true.
    return fileNameWithExtension.endsWith("."
        + PropertiesUtil.EXTENSION);
  }

  /**
   * Determines an encoding for a byte array that represents a property file.
   * 
   * @param bytes
   *            The byte representation of the properties
   * @return the encoding. Default is ISO-8859-1
   */
  static String determinePropertyFileEncoding(final byte[] bytes) {

    // Null is rejected up front so the BOM check never sees it.
    if (bytes == null) {
      throw new InvalidArgumentException("bytes",
          "null");
    }
    // A byte order mark takes precedence; without one the bytes fall back to Latin-1, the encoding
    // the java.util.Properties stream loader uses. An empty array has no mark and so also gets
    // Latin-1.
    String encoding = EncodingUtil.getEncodingFromBOM(bytes);
    if (encoding == null) {
      encoding = PropertiesUtil.ENCODING;
    }
    return encoding;
  }
}
