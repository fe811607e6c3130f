package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringConversion;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 *  Immutable value object that represents a digest of a byte array. Currently the MD5 algorithm is used.
 *  To obtain such a digest, pass a byte array to the constructor. The resulting byte[] is then accessible
 *  through {@link #toByteArray()}. Comparison of two {@link Digest}s can be done either using {@link #equals(Object)}
 *  or {@link #equals(Digest)}, which performs the comparison in constant time.
 */
/*
    The digest itself is mostly a byte[]. To print it, call {@link #toString()}, which transforms
the byte[] to a hex string.
*/
public class Digest  implements Serializable{
    private static final long serialVersionUID = 42L;

    /**
     * Changing the algorithm changes every stored digest value, so existing digests would no
     * longer compare equal to new ones.
     */
    private static final String ALGORITHM = "MD5";
    /**
     * NULL_DIGEST holds a null byte array; it equals only digests that also hold null, and its
     * hash code is 0.
     */
    public static final Digest NULL_DIGEST = new Digest();

    /**
     * the internal representation of the digest
     */
    private byte[] digest = null;


    /**
     * Construct a new digest from a byte[] by applying {@link #ALGORITHM}
     * on it
     */
    public Digest( byte[] data ){
      this();
      // A null input leaves the digest null rather than hashing an empty array.
      if( data != null ) {
          MessageDigest impl = getDigestImpl();
          // A fresh instance is fetched each call, so no state is shared across threads; reset is
          // only a precaution.
          impl.reset();
          digest = impl.digest(data);
      }
    }

    private Digest(){
    }

    /**
     * Construct a digest from an array of bytes, rather than computing the
     * digest of this array by applying {@link #ALGORITHM}.
     * <P>
     * *NOTE*: Use this method only, if you know what you are doing
     */
    public static Digest fromByteArray(byte[] array){
       Digest d = new Digest();
       // The array is taken as given, neither hashed nor checked for length, so any bytes may be
       // wrapped.
       d.digest = array;
       return d;
    }

    private MessageDigest getDigestImpl(){
      try {
          return MessageDigest.getInstance(ALGORITHM);
      } catch (NoSuchAlgorithmException e) {
        // this really shouldn't happen
        throw new UnexpectedException(e);
      }

    }

    /**
	 * returns the digest as byte array
	 */
	public byte[] toByteArray(){
		// The internal array itself is returned, so a caller that writes into it changes this
		// digest.
		return digest;
	}

	/**
     * Check whether this digest equals another digest.
     * The algorithm takes constant time to complete.
     * @param other the other digest that we're comparing with in constant time
     * @return true or false
     */
    public boolean equals(Digest other){
        if( other == null ) return false;
          // same instance, equals.
        if(  digest == other.digest ) return true;
          // cannot compare, if one of the digests is <code>null</code>
        if(  (digest == null) || (other.digest == null) ) return false;
        // MessageDigest.isEqual compares the arrays in constant time instead of stopping at the
        // first difference.
        return MessageDigest.isEqual( digest, other.digest );
    }


    public boolean equals(Object obj){
      if (obj instanceof Digest){
      	return equals( (Digest) obj );
      } else {
      	return false;
      }
    }

	/**
	 *  Compute hash code.
	 */
	public int hashCode(){
		// Content-based hash, consistent with equals comparing contents.
		return (digest == null) ? 0 : Arrays.hashCode(digest);
	}

    /**
     * returns the String representation the digest algorithm ({@link #ALGORITHM})
     */
    public String getAlgorithm(){
       return ALGORITHM;
    }

    /**
     * Returns a String representation of the digest. Important to note that the
     * String won't contain the String representation of the underlying bytes
     * composing the digest. It will be hexadecimal encoded.
     */
    public String toString(){
        return StringConversion.byteArrayToHex(digest);
    }
}
