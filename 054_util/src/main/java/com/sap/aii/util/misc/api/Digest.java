package com.sap.aii.util.misc.api;

import com.sap.aii.util.log.api.Logger;

import java.security.MessageDigest;
import java.util.Arrays;

public class Digest {
    
    private static final Logger log = Logger.getLogger(Digest.class.getName());

    /**
     * A single shared MessageDigest, which is not thread-safe, so constructor calls synchronize
     * on it. If MD5 is unavailable it stays null and constructing a digest throws a
     * NullPointerException.
     */
    private static MessageDigest md5;
    static {
        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            log.fatal("cannot init constants", e);
        }
    }

    /**
     * NULL_DIGEST has no data, and equals treats a null digest as unequal to everything, even
     * itself.
     */
    public static final Digest NULL_DIGEST = new Digest();
    
    private byte[] digest;
    
    /**
     * create digest for a byte array
     * @param data data
     */
    public Digest(byte[] data) {
        // reset clears any partial state before hashing; digest() also resets afterwards.
        synchronized (md5) {
            md5.reset();
            digest = md5.digest(data);
        }
    }
    
    private Digest() {
        digest = null;
    }
    

    /**
     * Stores the caller's array without copying, so changing that array changes this digest.
     */
    public static Digest fromByteArray(byte[] array) {
        Digest d = new Digest();
        d.digest = array;
        return d;
    }
    
    /**
     * get an array of bytes for this object
     * @return a reference to the internally stored byte array
     */
    public byte[] toByteArray() {
      return digest;
    }
    
    
    /**
     * compare digests
     * Two digests are considered equal if their digest data is equal.
     * @param other another digest
     * @return <code>true</code>, if digests are equal
     */
    public boolean equals(Digest other) {
        if (other == null) return false;
        if (digest == null || other.digest == null) return false;
        return MessageDigest.isEqual(digest, other.digest);
    }    
    
    /**
     * compare object to another digest
     * @param obj another object
     * @return <code>true</code>, if other object is a digest and 
     * the digest data is equal
     */
    public boolean equals(Object obj) {
        if (obj instanceof Digest) {
            return equals((Digest) obj);
        }
        return false;
    }

    /**
     * get hash code
     * @return hash code
     */
    public int hashCode() {
        // Content-based, which matches MessageDigest.isEqual in equals.
        return digest == null ? 0 : Arrays.hashCode(digest); 
    }
    
    /**
     * get algorithm "MD5"
     * @return algoritmh name
     */
    public String getAlgorithm() {
        return md5.getAlgorithm();
    }

    /** 
     * output for debugging
     * @return the digest as hex string
     */
    public String toString() {
        return Util.byteArrayToHex(digest);
    }

}
