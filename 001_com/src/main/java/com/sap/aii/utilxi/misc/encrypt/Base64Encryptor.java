package com.sap.aii.utilxi.misc.encrypt;

import java.security.GeneralSecurityException;

/**
 * This class provides an interface if you want to store encrypted data like passwords
 * encoded in Base64 into some database tables.
 * The base 64 encoding routines will be disabled if the Base64 encoder is not set.
 * In this implementation no encryption is done at all ! If you want to get some encryption,
 * write a subclass and implement the encryptBytes2Bytes() method.
 */
public class Base64Encryptor extends Encryptor
{
	// This default is needed for base 64 encoding (XI)
	private static IBase64 encoder = DefaultBase64.instance();
	
	public IBase64 getBase64Encoder(){
		return encoder;
	}
	
	/**
	 * The encoder field is static, so this changes encoding for all instances and subclasses at
	 * once.
	 */
	public void setBase64Encoder(IBase64 aEncoder)	{
		encoder = aEncoder;
	}

	public IBase64 getDefaultBase64Encoder(){
		return DefaultBase64.instance();
	}	
	
	/**
	 * With no encoder set, the bytes are turned back into text with the platform default charset
	 * and are not Base64 encoded.
	 */
	protected String encode(byte[] aByteArray)	{
		if (encoder == null)
			return new String( aByteArray );
		return encoder.encode(aByteArray);
	}
	
	/**
	 * Decode string argument, return byte array
	 * @param aString
	 * @return decodedBytes
	 */
	protected byte[] decode(String aString){
		// Mirrors encode(): with no encoder the string only goes back to default-charset bytes.
		if (encoder == null)
			return aString.getBytes();
		return encoder.decode(aString);
	}
	// implemented functions

	public String encryptString2String(String phrase) throws GeneralSecurityException
	{
		return encode(phrase.getBytes());
	}

	public String decryptString2String(String phrase) throws GeneralSecurityException
	{
		return new String (decode(phrase));
	}	

	
	/**
	 * The bytes go to Base64 text and then to default-charset bytes, so the result is text bytes,
	 * not the input bytes.
	 */
	public byte[] encryptBytes2Bytes(byte[] aByteArray) throws GeneralSecurityException	{
		return encode(aByteArray).getBytes();
	}
	
	public byte[] decryptBytes2Bytes(byte[] aByteArray) throws GeneralSecurityException	{
		return decode(new String (aByteArray));
	}

	/**
	 * Unlike encryptString2String, no Base64 encoding is done here; subclasses override this.
	 */
	public byte[] encryptString2Bytes(String phrase) throws GeneralSecurityException
	{
			return phrase.getBytes();
	}	
	
	public String decryptBytes2String(byte[] aByteArray) throws GeneralSecurityException
	{
			return new String(aByteArray);
	}

	/**
	 * Static like the encoder, so it reports the shared setting for every instance.
	 */
	public static boolean isOperational(){
		return (encoder != null);
	}
	
	public String getEncryptionMethod()	{
		return "base64 encoded";
	}

}
