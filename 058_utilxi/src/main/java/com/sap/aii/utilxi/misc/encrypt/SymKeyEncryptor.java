package com.sap.aii.utilxi.misc.encrypt;

import com.sap.aii.utilxi.log.api.Logger;

import iaik.security.provider.IAIK;

import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.StringTokenizer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

/*
 * This class encrypts or decrypts strings using a symmetric key 
 */
public class SymKeyEncryptor extends Base64Encryptor {

	// Defines if IAIK is available as encryption provider
	private static boolean isIaikAvailable = false;
	// Defines if the availability of IAIK was already checked
	// (for caching reasons)
	private static boolean isIaikChecked = false;

	// The initialization Vector
	private static IvParameterSpec defaultIvParam = null;
	
	//	Default value of the algorithm used for key generation and
	//	encryption/decryption.
	private static final String defaultAlgorithm = "3DES/CBC/PKCS5Padding";
	
	// The used cipher.
	private Cipher cipher;
	
	// The key used for encryption / decryption.
	private SecretKey key;

	// The parameter spec for the initialization vector, used for ciphering
	private IvParameterSpec ivParam;
	
	private static final Logger log = 
		Logger.getLogger(SymKeyEncryptor.class.getName());
	
	/**
	 * The static initializer initializes the default initialization vector
	 */	
	static {
		/*
			NEVER CHANGE THIS IV! or old messages can't be read anymore...
		*/
		byte [] iv = { 0x12, 0x34, 0x56, 0x78,
					   (byte) 0x90, (byte)0xAB, (byte)0xCD, (byte)0xEF };
		// The IV and the provider are set up only when isOperational() holds. Otherwise
		// defaultIvParam stays null and every constructor hands that null on until setIV is
		// called. The 8 bytes match the 64-bit block of DES and 3DES in CBC mode; a cipher with
		// another block size rejects this IV at init.
		if (isOperational()) {
			IAIK.addAsProvider();
			defaultIvParam = new IvParameterSpec(iv);
		}
	}


	/**
	 * Encrypts the string and returns the result encoded as a string.
	 */	
	public String encryptString2String(String string) 
		throws InvalidKeyException, 
		       IllegalBlockSizeException,
			   BadPaddingException,
			   InvalidAlgorithmParameterException {
		return(encode(encryptString2Bytes(string)));
	}

	/**
	 * Decodes the encrypted string and returns the decrypted string.
	 */	
	public String decryptString2String(String encryptString) 
		throws InvalidKeyException, 
		       IllegalBlockSizeException,
			   BadPaddingException,
			   InvalidAlgorithmParameterException {
		return(decryptBytes2String(decode(encryptString)));	
	}

	public byte[] encryptBytes2Bytes(byte[] data) 
		throws GeneralSecurityException {
		// Each call re-initialises the one cipher with the current key and ivParam. This lets an
		// instance alternate between encrypting and decrypting, and it picks up a later setIV.
		cipher.init(Cipher.ENCRYPT_MODE,key,ivParam);
		return( cipher.doFinal(data) );
	}

	public byte[] decryptBytes2Bytes(byte [] data)
		throws GeneralSecurityException {
		cipher.init(Cipher.DECRYPT_MODE,key,ivParam);
		return( cipher.doFinal(data) );
	}

	public byte[] encryptString2Bytes(String string) 
		throws InvalidKeyException, 
		       IllegalBlockSizeException,
			   BadPaddingException,
			   InvalidAlgorithmParameterException {
		cipher.init(Cipher.ENCRYPT_MODE,key,ivParam);		
		// getBytes() uses the platform default charset, and decryptBytes2String rebuilds the text
		// with the same default. Text outside ASCII round-trips only if both sides run with the
		// same default charset.
		return( cipher.doFinal(string.getBytes()) );
	}

	public String decryptBytes2String(byte [] encrypted)
		throws InvalidKeyException, 
		       IllegalBlockSizeException,
			   BadPaddingException,
			   InvalidAlgorithmParameterException {
		cipher.init(Cipher.DECRYPT_MODE,key,ivParam);		
		return( new String( cipher.doFinal(encrypted) ) );
	}

	/**
	 * An instance of this class is operational only if
	 * the SuperClass and IAIK is available at runtime.
	 */
	public static boolean isOperational() {
		// Call first the super class
		boolean isSuperOk = Base64Encryptor.isOperational();
		// The class lookup is done once and cached in the statics. While the super class is not
		// operational the check is skipped, so a later call still performs it.
		if (isSuperOk && !isIaikChecked) {
			isIaikChecked = true;
			try {
				Class.forName("iaik.security.provider.IAIK");
				// If we arrive here - the class could be loaded, so
				// we are ready.
				isIaikAvailable = true;
			}
			catch (Exception e) {
				isIaikAvailable = false;
			}
		}
		// Both flags must hold. If the IAIK check never ran, isIaikAvailable keeps its initial
		// false.
		return isSuperOk & isIaikAvailable;
	}

	/**
	 * Returns the name of the encryption method.
	 */
	public String getEncryptionMethod() {
		return("symmetric key");
	}

	/**
	 * Returns the used Key.
	 *
	 * @return The Key used
	 */
	public SecretKey getKey() {
		return key;
	}

	/**
	 * Returns the actual used algorithm. 
	 * The algorithm description contains the algorithm 
	 * per se, the mode of operation with additional parameters
	 * @return A string describing the algorithm
	 */	
	public String getAlgorithm() {
		// This returns the full transformation as given to Cipher.getInstance, not just the key
		// algorithm.
		return cipher.getAlgorithm();
	}

	/**
	 * Get the default algorithm used for key generation and encryption/
	 * decryption.
	 *
	 * @return The algorithms name.
	 */
	public static String getDefaultAlgorithm ()
	{
		return defaultAlgorithm;
	}


	/*
		From the algorithm-description we need the first token
		to retrieve the algorithm for the key generator
	*/
	private static String getAlgoFromDesc( String algorithmDescription) {
		// The key algorithm is the part before the first '/', e.g. "3DES/CBC/PKCS5Padding" gives
		// "3DES". A description without '/' is returned whole, and an empty one throws
		// NoSuchElementException.
		StringTokenizer tokenizer = new StringTokenizer(algorithmDescription, "/");
		return tokenizer.nextToken();
	}


	/**
	 * The default constructor creates a SymKeyEncryptor-instance
	 * with the class-default algorithm and a random key generated
	 * internally. The key can be retrieved by getKey().
	 *
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchPaddingException
	 */
	public SymKeyEncryptor()
	 	throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		cipher = Cipher.getInstance(defaultAlgorithm);
		// The key is generated for the cipher's own base algorithm so that cipher.init accepts it.
		key = SecretKeyGenerator.createRandom(getAlgoFromDesc(defaultAlgorithm));
		ivParam = defaultIvParam;
	}

	/**
	 * This constructor creates a SymKeyEncryptor-instance
	 * with the algorithm-description given by the user
	 * and a random key generated internally. The key can be
	 * retrieved by getKey().
	 *
	 * @param algorithmDescription describes the Algorithm as described above
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchPaddingException
	 */
	public SymKeyEncryptor(String algorithmDescription)
		throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		cipher = Cipher.getInstance(algorithmDescription);
		key = SecretKeyGenerator.createRandom(getAlgoFromDesc(algorithmDescription));
		ivParam = defaultIvParam;
	}



	/**
	 * This constructor creates a SymKeyEncryptor-instance
	 * with the class-default algorithm and a calculated key
	 * on the input of secretData. The secretData can be calculated
	 * from a "pass phrase" or any other well defined thing...
	 *
	 * @param secretData the data the key is calculated of
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchPaddingException
	 */
	public SymKeyEncryptor(byte [] secretData)
		throws NoSuchAlgorithmException, NoSuchPaddingException
	{
		cipher = Cipher.getInstance(defaultAlgorithm);
		key = SecretKeyGenerator.create(getAlgoFromDesc(defaultAlgorithm), secretData);
		ivParam = defaultIvParam;
	}



	/**
	 * This constructor creates a SymKeyEncryptor-instance
	 * with the algorithm-description given and a key is calculated
	 * on the input of secretData. The secretData can be calculated
	 * from a "pass phrase" or any other well defined thing...
	 *
	 * @param algorithmDescription describes the Algorithm as described above
	 * @param secretData the data the key is calculated of
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchPaddingException
	 */
	public SymKeyEncryptor(String algorithmDescription, byte [] secretData)
		throws NoSuchAlgorithmException, NoSuchPaddingException		
	{
		cipher = Cipher.getInstance(algorithmDescription);
		key = SecretKeyGenerator.create(getAlgoFromDesc(algorithmDescription), secretData);
		ivParam = defaultIvParam;
	}



	/**
	 * This constructor creates a SymKeyEncryptor-instance.
	 * The algorithm is the one given as a description, the 
	 * used key is the one given as a parameter.
	 *
	 * @param algorithmDescription describes the Algorithm as described above
	 * @param keyToUse The Key for the Cipher
	 * @exception NoSuchAlgorithmException
	 * @exception NoSuchPaddingException
	 */
	public SymKeyEncryptor(String algorithmDescription, 
						   SecretKey keyToUse)
		throws NoSuchAlgorithmException, NoSuchPaddingException		
	{
		cipher = Cipher.getInstance(algorithmDescription);
		// The key is not checked against the algorithm here. A mismatch only shows up at the first
		// encrypt or decrypt as an InvalidKeyException.
		key = keyToUse;	
		ivParam = defaultIvParam;
	}

	/**
	 * Sets the initialization vector used for subsequent encryption and decryption.
	 * @param initializationVector
	 */
	public void setIV(byte[] initializationVector){
		// This affects only this instance. Data can be decrypted only with the IV it was encrypted
		// with, and the length must equal the cipher's block size, or init fails.
		ivParam = new IvParameterSpec(initializationVector);
	}

	/**
	 * Test-method. Four things are tested:
	 * 1. Generate a Key
	 * 2. Encrypt a string
	 * 3. Decrypt it
	 * 4. Log both strings.
	 *
	 * @param argv Not used
	 */
	public static void main (String argv[])
	{

		try {
			//  The secret message as string...
			String 	secretStr = "This is very secret text",
					encryptedStr = null; //  to hold encrypted string
			SecretKey randomKey = null;
			SymKeyEncryptor 	strGen = new SymKeyEncryptor();
			
			encryptedStr = strGen.encryptString2String(secretStr);
			log.debug("Original string : This is very secret text.");
			log.debug("Encrypted string: " + encryptedStr + ".");

			randomKey = strGen.getKey();
			// The key from the first instance alone is enough to decrypt, because both instances
			// share the same default IV.
			SymKeyEncryptor strGen1 = new SymKeyEncryptor(getDefaultAlgorithm(), randomKey);
			String decryptedStr = strGen1.decryptString2String(encryptedStr);
			log.debug("Decrypted string: " + decryptedStr + ".");

			//  Secret data for calculating the key.
			String secretDataString = "this is a secret passphrase";

			byte [] secretData = secretDataString.getBytes();
			SymKeyEncryptor strGen2 = new SymKeyEncryptor(secretData);
			encryptedStr = strGen2.encryptString2String(secretStr);
			log.debug("Original string : This is very secret text.");
			log.debug("Encrypted string: " + encryptedStr + ".");

			// A separate instance built from the same secretData derives the same key, so it can
			// decrypt strGen2's output.
			SymKeyEncryptor strGen3 = new SymKeyEncryptor(secretData);
			String decryptedStr1 = strGen3.decryptString2String(encryptedStr);
			log.debug("Decrypted string: " + decryptedStr1 + ".");
		}
		catch (Exception exc) {
			log.error ("Exception caught: " , exc);
		}
	}
}
