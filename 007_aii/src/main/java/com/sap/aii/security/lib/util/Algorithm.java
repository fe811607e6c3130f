/*
 * Defines a fixed set of named cipher, digest and signature algorithm identifiers as typesafe
 * constants. Each public static Algorithm instance wraps the string constant of the same name, and
 * toString returns that string, so callers can pass either the object or its plain name. The
 * protected constructor limits new identifiers to this class and its subclasses.
 */
package com.sap.aii.security.lib.util;

import java.io.Serializable;

public class Algorithm implements Serializable {
  /**
   * Plain string names; each one is also the value wrapped by the Algorithm instance of the same
   * name declared below.
   */
  public static final String _AES128_CBC = "AES128_CBC";
  
  public static final String _AES256_CBC = "AES256_CBC";
  
  public static final String _DES_EDE3_CBC = "DES_EDE3_CBC";
  
  public static final String _DES_CBC = "DES_CBC";

  public static final String _RC2_40_CBC = "RC2_40_CBC";

  public static final String _RC2_64_CBC = "RC2_64_CBC";

  public static final String _RC2_128_CBC = "RC2_128_CBC";

  public static final String _MD5 = "MD5";

  public static final String _SHA1 = "SHA1";

  public static final String _RSA_ENCRYPTION = "RSA_ENCRYPTION";

  public static final String _MD5_WITH_RSA_ENCRYPTION = "MD5_WITH_RSA_ENCRYPTION";

  public static final String _SHA1_WITH_RSA_ENCRYPTION = "SHA1_WITH_RSA_ENCRYPTION";

  public static final String _DSA_WITH_SHA = "DSA_WITH_SHA";
  
  public static final String _DSA_WITH_SHA1 = "DSA_WITH_SHA1";  
  
  /**
   * The name returned by toString; it is set once by the constructor and no code here changes it.
   */
  private String value;

  protected Algorithm(String value) {
    this.value = value;
  }

  public static final Algorithm
    AES128_CBC = new Algorithm(_AES128_CBC);

  public static final Algorithm
    AES256_CBC = new Algorithm(_AES256_CBC);

  public static final Algorithm
    DES_EDE3_CBC = new Algorithm(_DES_EDE3_CBC);
  
  public static final Algorithm
    DES_CBC = new Algorithm(_DES_CBC);
  
  public static final Algorithm
    RC2_40_CBC = new Algorithm(_RC2_40_CBC);

  public static final Algorithm
    RC2_64_CBC = new Algorithm(_RC2_64_CBC);

  public static final Algorithm
    RC2_128_CBC = new Algorithm(_RC2_128_CBC);

  public static final Algorithm
    MD5 = new Algorithm(_MD5);

  public static final Algorithm
    SHA1 = new Algorithm(_SHA1);

  public static final Algorithm
    RSA_ENCRYPTION = new Algorithm(_RSA_ENCRYPTION);

  public static final Algorithm
    MD5_WITH_RSA_ENCRYPTION = new Algorithm(_MD5_WITH_RSA_ENCRYPTION);

  public static final Algorithm
    SHA1_WITH_RSA_ENCRYPTION = new Algorithm(_SHA1_WITH_RSA_ENCRYPTION);

  public static final Algorithm
    DSA_WITH_SHA = new Algorithm(_DSA_WITH_SHA);
  
  public static final Algorithm
    DSA_WITH_SHA1 = new Algorithm(_DSA_WITH_SHA1);

  /**
   * Returns the wrapped name unchanged, e.g. AES256_CBC.toString() yields "AES256_CBC"; this is
   * the only way to read the name back.
   */
  public String toString() {
    return value;
  }
}
