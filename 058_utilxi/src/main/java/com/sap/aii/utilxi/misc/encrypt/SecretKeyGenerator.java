package com.sap.aii.utilxi.misc.encrypt;

import com.sap.aii.utilxi.log.api.Logger;

import iaik.security.provider.IAIK;
import iaik.security.random.AutoSeedGenerator;
import iaik.security.random.SeedGenerator;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * A Generator for the secret Key needed for the symmetric encryption.
 * IAIK is added as a provider to the JDK by a call to
 * IAIK.addAsProvider() in the static initializer of this class.
 * After that the SecretKeyGenerator (or any other class)
 * can use IAIK-functionality.
 */

public class SecretKeyGenerator {

	//	Default value of the algorithm used for key generation.
	private static final String defaultKeyAlgorithm = "3DES";
 
	//  The Algorithm used to calculate the key
	private static final String randomAlgorithm = "SHA1PRNG";

	//  The Random-Generator, seeded by iaik.security.random.AutoSeedGenerator.
	private static SecureRandom _random = null;
	

	private static final Logger log = 
		Logger.getLogger(SecretKeyGenerator.class.getName());

	/**
	 * The static initializer adds IAIK as a Provider and seeds the
	 * random generator used for random keys.
	 */
	static {		
		// The provider is registered before any getInstance lookup in this class, so those lookups
		// can resolve names the IAIK provider supplies.
		IAIK.addAsProvider(); 	

		try {
			_random = SecureRandom.getInstance(randomAlgorithm);
		} catch ( NoSuchAlgorithmException exc) {
			log.error("Exception caught: " , exc);
		}
		SeedGenerator seedGen = new AutoSeedGenerator();
		// The shared generator is seeded once, at class load. Every createRandom call afterwards
		// draws from this one stream.
		_random.setSeed(seedGen.getSeed());
	}

	/**
	 * Little function to show the data from the byte-array as
	 * Hex-values.
	 */

	private static String asHexString(byte[] data) {
		int len = data.length;
		StringBuffer dest = new StringBuffer(2*len);  
		for (int i = 0; i < len; i++)
		{
			int n;
			if (data[i] < 0)
			{
				// This maps the signed byte to 0..255, e.g. -1 becomes 255, which prints as "ff".
				n = 256 + data[i];
			} else
			{
				n = data[i];
			}
			if (n < 16)
			{
				// Padding single-digit values, e.g. 10 to "0a", keeps every byte at exactly two
				// characters, so the result has 2*len characters.
				dest.append("0");
			}
			dest.append(Integer.toHexString(n));
		}
		return dest.toString();
	}
	

	/**
	 * Generates a random Key for 3DES.
	 * @return a secret Key for 3DES
	 */
	public static SecretKey createRandom ()
	 throws	NoSuchAlgorithmException
	{	
		return createRandom(defaultKeyAlgorithm);
	}

	/**
	 * Generates a random Key for the algorithm given by algorithmDescr.
	 * @param algorithmDescr describes the algorithm used
	 * @return a secret Key for the specified algorithm
	 */
	public static SecretKey createRandom (String algorithmDescr)
	 throws	NoSuchAlgorithmException
	{
		KeyGenerator keyGen = KeyGenerator.getInstance(algorithmDescr);
		// Random keys come from the shared, auto-seeded generator, so two calls give different
		// keys.
		keyGen.init(_random);
		return keyGen.generateKey();
	}

	/**
	 * Returns a calculated Key for 3DES
	 * @param secretData the data where the algorithm is calculated of
	 * @return a calculated secret Key for 3DES
	 */
	public static SecretKey create (byte[] secretData)
	 throws	NoSuchAlgorithmException
	{
		return create(defaultKeyAlgorithm, secretData);
	}

	/**
	 * Returns a calculated Key for the specified algorithm
	 * @param algorithmDescr describes the algorithm used
	 * @param secretData the data where the algorithm is calculated of
	 * @return a calculated secret Key for the specified algorithm
	 */
	public static SecretKey create (String algorithmDescr, byte[] secretData)
	 throws	NoSuchAlgorithmException
	{
		// This uses a new generator per call rather than the shared _random, so the derived key
		// depends only on secretData and not on how many keys were generated before.
		SecureRandom random = SecureRandom.getInstance( randomAlgorithm );	

		// Seeding a fresh SHA1PRNG before it has produced any output is what lets the same
		// secretData give the same key again. SymKeyEncryptor.main relies on this when a second
		// instance built from the same pass phrase decrypts the first one's output.
		random.setSeed( secretData );

		KeyGenerator keyGen = KeyGenerator.getInstance( algorithmDescr );
		keyGen.init( random );
		return keyGen.generateKey();
	}
 
	/**
	 * Get the default algorithm used for key generation.
	 * @return the key's algorithm.
	 */
	public static String getDefaultAlgorithm ()
	{
		return defaultKeyAlgorithm;
	}

	/**
	 * Test-method. Three things are tested:
	 * 1. Generate a Key
	 * 2. Get back the Algorithm from the key
	 * 3. Get the Key-Data and display them as binary-data
	 * Afterwards, another key is created on base of binary-data.
	 * @param argv Not used
	 */
	public static void main (String argv[])
	{

		String algorithmDescr;	//  The name of the algorithm

		try {
			SecretKey    key;  //  The secret Key
			
			key = SecretKeyGenerator.createRandom();
			algorithmDescr = key.getAlgorithm();
			log.debug("Algorithm = " + algorithmDescr);
			log.debug("Generated random key = >" +
					asHexString(key.getEncoded()) + "<");	

			//  Secret data for the calculated key.
			byte [] secretData = { 0x00, 0x00, 0x00, 0x00,
									0x00, 0x00, 0x00, 0x00 };

			key = SecretKeyGenerator.create("DES", secretData 	);
			algorithmDescr = key.getAlgorithm();
			log.debug("Algorithm = " + algorithmDescr);
			log.debug("Generated random key = >" +
					asHexString(key.getEncoded()) + "<");	
		}
		catch (Exception exc) {
			log.error ("Exception caught: " , exc);
		}
	}
}
