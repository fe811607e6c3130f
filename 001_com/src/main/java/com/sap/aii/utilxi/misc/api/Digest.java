package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringConversion;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * MD5 digest of a byte array; a null digest stands for "no data".
 */
public class Digest implements Serializable {

	private static final long serialVersionUID = 42;
	private static final String ALGORITHM = "MD5";

	public static final Digest NULL_DIGEST = new Digest();

	private byte[] digest = null;

	/**
	 * Construct a digest of the given data.
	 *
	 * @param data The data to calculate the digest for.
	 *             Valid values: <code>null</code>.
	 */
	public Digest(byte[] data)
	{
		// Null data leaves digest null, which then equals NULL_DIGEST.
		this();
		if (data != null) {
			MessageDigest impl = getDigestImpl();
			impl.reset();
			digest = impl.digest(data);
			}
	}

	private Digest() {
	}

	/**
	 * Construct a Digest directly.
	 * This should only be used when the digest is taken from an existing
	 * original.
	 *
	 * @param array MD5 digest (16 bytes long)
	 */
	public static Digest fromByteArray(byte[] array)
	{
		Digest d = new Digest();
		// The array is stored as given, neither copied nor checked for length.
		d.digest = array;
		return d;
	}

	private MessageDigest getDigestImpl()
	{
		try {
			return MessageDigest.getInstance(ALGORITHM);
		}
		catch (NoSuchAlgorithmException e) {
			throw new UnexpectedException("Internal error: Could not get the MD5 algorithm for digest " +
			"calculation (check java.security settings).", e);
		}
	}

	public byte[] toByteArray()
	{
		return digest;
	}

	public boolean equals(Digest other)
	{
		if (other == null) return false;
		// Two null digests are equal, and so is the same array.
		if (digest == other.digest) return true;
		if ((digest == null) || (other.digest == null)) return false;
		else return MessageDigest.isEqual(digest,other.digest);
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof Digest) return equals((Digest)obj);
		else return false;
	}

	public int hashCode()
	{
		// Stays consistent with equals: a null digest hashes to 0, otherwise the hash follows the
		// content.
		return (digest==null)?0:Arrays.hashCode(digest);
	}

	public String getAlgorithm()
	{
		return ALGORITHM;
	}

	public String toString()
	{
		// The hex string is built from the raw bytes and is also called when digest is null.
		return StringConversion.byteArrayToHex(digest);
	}
}
