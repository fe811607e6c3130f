package com.sap.aii.utilxi.misc.encrypt;

import java.security.GeneralSecurityException;

/**
 * This class provides an interface if you want to store unencrypted data
 * into some database tables.
 * This allows only for binary data storage. No Base64Encoder is used
 */

public class NadaEncryptor extends Encryptor
{
	/**
	 * The same array is returned, so changes by the caller show up in both arguments and results.
	 */
	public byte[] encryptBytes2Bytes(byte[] phrase) throws GeneralSecurityException
	{
			return phrase;
	}

	public byte[] decryptBytes2Bytes(byte[] phrase) throws GeneralSecurityException
	{
			return phrase;
	}

	/**
	 * Uses the platform default charset; decryptBytes2String must run with the same default to
	 * round-trip.
	 */
	public byte[] encryptString2Bytes(String phrase) throws GeneralSecurityException
	{
			return phrase.getBytes();
	}

	public String decryptBytes2String(byte[] phrase) throws GeneralSecurityException
	{
			return new String(phrase);
	}

	/**
	 * Strings pass through unchanged, with no Base64 encoding.
	 */
	public String encryptString2String(String phrase) throws GeneralSecurityException
	{
			return phrase;
	}

	public String decryptString2String(String phrase) throws GeneralSecurityException
	{
			return phrase;
	}

	public static boolean isOperational()
	{
			return true;
	}
	
	public String getEncryptionMethod()
	{
		return "unencrypted" ;
	}

}
