package com.sap.aii.security.lib.util;

/**
 * A message digest (or HMAC) that is fed byte by byte and then gives its value; implemented by
 * {@link MD5} and {@link SHA1} and fed by the digest filter streams.
 */
public interface IDigest {

  /** The name of the algorithm, e.g. MD5. */
  String getAlgorithm();

  /** The length of the digest in bytes. */
  int getDigestLength();

  /**
   * Feeds a single byte; the overloads below feed a whole array or a range of it.
   */
  void update(byte input);

  void update(byte[] input);

  void update(byte[] input, int offset, int length);

  /** Completes the digest and returns it; the object is reset afterwards. */
  byte[] digest();

  /** Completes the digest into the buffer and returns the number of bytes written. */
  int digest(byte[] buffer, int offset, int length);

  /** Updates with the bytes, then completes the digest. */
  byte[] digest(byte[] input);

  /**
   * Discards everything fed since the last completion without producing a digest.
   */
  void reset();
}
