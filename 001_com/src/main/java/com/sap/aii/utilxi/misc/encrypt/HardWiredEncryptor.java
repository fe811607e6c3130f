package com.sap.aii.utilxi.misc.encrypt;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * This class provides an encryption/decryption
 * based on symmetric algorithms.
 * It derives from Base64Encryptor to have a method for BASE64 encoding
 */
public class HardWiredEncryptor extends Base64Encryptor
{
	/**
	 * When null, strings are converted with the platform default charset; the same setting is used
	 * in both directions, so both sides must agree.
	 */
	private String characterEncoding = null;
	
	public HardWiredEncryptor (){		
		super();
	}
	
	/**
	 * The charset name is only checked when used; an unknown name surfaces as a
	 * GeneralSecurityException from the string methods.
	 */
	public HardWiredEncryptor (String aCharacterEncoding){
		characterEncoding = aCharacterEncoding;
	}
	
	/**
	 * Encrypt a string and encode the result to a base 64 string
	 * @param phrase the clear text
	 * @return String the encoded encrypted bytes
	 * @exception GeneralSecurityException
	 */
	public String encryptString2String(String phrase) 
		throws GeneralSecurityException
	{
		// Encrypting happens before Base64 encoding, so decryptString2String must decode first and
		// then decrypt.
		return encode(encryptString2Bytes(phrase));
	}

	/**
	 * Encrypt a byte array. Currently this is implemented by xor'ing all bytes with a hard coded value
	 * and storing them in reverse order after a leading version byte.
	 * @param aByteArray bytes to be encrypted
	 * @return byte[] the encrypted bytes
	 * @exception GeneralSecurityException
	 */
	public byte[] encryptBytes2Bytes(byte[] aByteArray) 
		throws GeneralSecurityException
	{
		// do something with the bytes to be encrypted
		int len = aByteArray.length;
		// result has one more byte for the version number 
		byte[] result = new byte[len+1];
		for (int i = 0; i< len; i++){
			// Bytes are stored in reverse order after the version byte. Example: {a,b,c} becomes
			// {1, c^0x74, b^0x74, a^0x74}. An empty input gives just {1}.
			result[len - i] = (byte) (aByteArray[i] ^ 0x74);
		}
		// this is the version number. It is the first byte !
		result[0] = 1;
		return result;

	}

	/**
	 * Decrypt a byte array. Currently this is implemented by xor'ing all bytes with a hard coded value
	 * and reversing their order; the leading version byte is dropped.
	 * @param aByteArray bytes to be decrypted
	 * @return byte[] the decrypted bytes, or null if the version is unknown
	 * @exception GeneralSecurityException
	 */
	public byte[] decryptBytes2Bytes(byte[] aByteArray) 
		throws GeneralSecurityException
	{
		// An empty array is rejected here, but {1} is accepted and decrypts to an empty array.
		if (aByteArray == null || aByteArray.length == 0)
	  		throw new GeneralSecurityException( " no password given ");

		//check encryption version
		if (aByteArray[0] != 1)
			return null;
		
		// Inverse of encryptBytes2Bytes: index i maps to len-1-i. Example: {1,z,y,x} of length 4
		// gives result[2]=z^0x74 and result[0]=x^0x74.
		int len = aByteArray.length;
		//result does not have the version number
		byte[] result = new byte[len-1];
		
		for (int i = 1; i< len; i++){
			result[len - 1 - i] = (byte) (aByteArray[i] ^ 0x74);
		}
		return result;
	}

	/**
	 * Decode a base 64 string and decrypt the result to a clear text string
	 * @param phrase the base 64 encoded, encrypted bytes
	 * @return String the clear text
	 * @exception GeneralSecurityException
	 */
		public String decryptString2String(String phrase) 
		throws GeneralSecurityException
	{
		// Reverse order of encryptString2String: Base64 decoding first, then decryption.
		return decryptBytes2String(decode(phrase));
	}
	

	/**
	 * Decrypt some bytes and return them as a String.
	 * @param aByteArray the bytes to be decrypted
	 * @return String the clear text
	 * @exception GeneralSecurityException
	 */
	public String decryptBytes2String(byte[] aByteArray)
		throws GeneralSecurityException
	{
		try {
			if (characterEncoding == null)
				return new String(decryptBytes2Bytes(aByteArray));
			else
				return new String(decryptBytes2Bytes(aByteArray),characterEncoding);
		} catch (UnsupportedEncodingException unsupportedEncodingEx) {
			// Only the message of the encoding error is kept; the cause is not attached.
			throw new GeneralSecurityException (unsupportedEncodingEx.getMessage());
		}
	}	
	
	/**
	 * Encrypt a String. 
	 * @param phrase the clear text
	 * @return byte[] the encrypted bytes
	 * @exception GeneralSecurityException
	 */
	public byte[] encryptString2Bytes(String phrase)
		throws GeneralSecurityException
	{
		try {
			if (characterEncoding == null)
				return encryptBytes2Bytes(phrase.getBytes());
			else
				return encryptBytes2Bytes(phrase.getBytes(characterEncoding));
		} catch (UnsupportedEncodingException unsupportedEncodingEx){
			throw new GeneralSecurityException (unsupportedEncodingEx.getMessage());
		}
	}	



	public String getEncryptionMethod()	{
		return "Hugo's obfuscator";
	}	

}
