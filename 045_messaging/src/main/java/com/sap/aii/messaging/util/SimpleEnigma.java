package com.sap.aii.messaging.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * A simple rotor cipher, keyed by the MD5 digest of a password. It can be
 * used for crypting data.
 * 
 */

public class SimpleEnigma {

	// the "rotor"-size, 0x100=256 is used, due to the byte-range
	private static final int ROTOR_SIZE = 0x100;

	// mask for byte-range 0..255
	private static final int MASK = ROTOR_SIZE - 1;

	// the internal "rotors" and "deck"
	// the first index denotes the rotor, the second the element in the chosen
	// rotor
	private byte[][] rotor = new byte[3][ROTOR_SIZE];

	// the deck of cards, this index denotes the actual value of the byte in the
	// deck
	private byte[] deck = new byte[ROTOR_SIZE];

	// the digest is the crypting key
	private byte[] digest;

	// indicates, that the deck has been shuffled since the last setup
	private boolean shuffled;

	// sets up the whole thing
	private void setup() {
		long seed = 123;
		int k, i, bi, ic;
		byte t;

		// derive the seed from the digest
		for (i = 0; i < digest.length; i++) {
			// Every digest byte is folded in. Long overflow wraps silently but deterministically,
			// so the same password always gives the same seed.
			seed = seed * (digest[i] & 0xFF) + i;
		}

		// initialize rotors
		for (i = 0; i < ROTOR_SIZE; i++) {
			// rotor[0] and deck start as identity permutations. A zero in rotor[2] marks a slot as
			// not yet paired.
			rotor[0][i] = (byte) i;
			rotor[1][i] = 0;
			rotor[2][i] = 0;
			deck[i] = (byte) i;
		}

		// now shuffle, under control of the above random sequence generator
		for (i = 0; i < ROTOR_SIZE; i++) {
			// calculate next random number
			seed = 5 * seed + (digest[i % digest.length] & 0xFF);

			// 16 bits are enough for each step
			bi = (int) (seed % 65521L);

			// start at the back, and work forwards
			k = ROTOR_SIZE - 1 - i;

			// select a pseudorandom number 0..k
			ic = (bi & MASK) % (k + 1);
			// The low 8 bits chose the swap. The next 8 bits choose the pair partner below.
			bi >>= 8;

			// quickly swap the rotor[0] contents
			t = rotor[0][k];
			// Swapping position k with a random position in 0..k keeps rotor[0] a permutation of
			// 0..255.
			rotor[0][k] = rotor[0][ic];
			rotor[0][ic] = t;

			// build a random set of pairs for rotor[2]

			if (rotor[2][k] == 0) {
				// no entry for this value yet
				// pick another one to pair with, using the remaining bits
				ic = (bi & MASK) % k;

				// find a spare slot in rotor[2]
				while (rotor[2][ic] != 0)
					ic = (ic + 1) % k;

				// we have found an unused spot, so now we can set up our pair
				rotor[2][k] = (byte) ic;
				// Pairs are symmetric: rotor[2][k] is ic and rotor[2][ic] is k.
				rotor[2][ic] = (byte) k;
			}
			// else: this entry is already set up...
			// - move to the next i
		}

		// now set rotor[1] to be a "mirror image" of rotor[0]
		// such that: mirror[original[i]] = i
		for (i = 0; i < ROTOR_SIZE; i++) {
			// The mask is needed because Java bytes are signed. (byte)200 is -56, and -56 & 0xFF
			// gives 200 back.
			rotor[1][rotor[0][i] & 0xFF] = (byte) i;
		}

		shuffled = false;
	}

	private void shuffle() {
		// The swap sequence depends only on the digest. It is applied to the current deck, so
		// successive shuffles keep changing the deck.
		long seed = 123;
		int k, bk, j, ic;
		byte t;

		// shuffle the deck as well
		for (j = 0; j < ROTOR_SIZE; j++) {
			// calculate next random number
			seed = 5 * seed + (digest[j % digest.length] & 0xFF);

			// 16 bits are enough for each step
			bk = (int) (seed % 65521L);

			// select a pseudorandom number 0..k

			k = ROTOR_SIZE - 1 - j;
			ic = (bk & MASK) % (k + 1);
			// swap deck entries
			t = deck[k];
			deck[k] = deck[ic];
			deck[ic] = t;
		}

		// The flag tells _crypt to rebuild the initial state before its next call.
		shuffled = true;
	}

	/**
	 * The constructor passes the "crypt"-key, a String, to the class and the
	 * class makes an array of bytes, containing a MD5 digest. Then the Cypher
	 * is "set up".
	 * 
	 * @param password
	 *            the password used as key
	 */
	public SimpleEnigma(String password) {

		try {
			// A null password is caught here as well. digest then stays null and setup throws
			// NullPointerException.
			MessageDigest md = MessageDigest.getInstance("MD5");
			digest = md.digest(password.getBytes("UTF-8"));
		}
		catch (Exception ex) {
			// should never happen
		}
		setup();
	}

	/**
	 * Crypt a byte array.
	 * 
	 * @param b
	 *            input bytes
	 * @return crypted bytes
	 */
	public byte[] crypt(byte[] b) {
		// Byte-array streams do not raise IOException.
		ByteArrayInputStream bin = new ByteArrayInputStream(b);
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			crypt(bin, bout);
		}
		catch (IOException ioex) {
		}
		return bout.toByteArray();
	}

	/**
	 * Crypt an inputstream and write the result to an outputstream.
	 * 
	 * @param in
	 *            inputstream
	 * @param out
	 *            outputstream
	 * @exception IOException
	 *                read/write error
	 */
	public void crypt(InputStream in, OutputStream out) throws IOException {
		_crypt(in, out);
	}

	/**
	 * Streams will be crypted byte by byte.
	 * 
	 * @param in
	 *            inputstream
	 * @param out
	 *            outputstream
	 * @exception IOException
	 *                read/write error
	 */
	private synchronized void _crypt(InputStream in, OutputStream out) throws IOException {

		// The indices are local, so every call starts the key stream at position 0. The method is
		// synchronized because it changes deck and shuffled.
		int index1 = 0, index2 = 0, r1 = 0, r2 = 0;
		// Rebuilding after an earlier shuffle makes each call with the same key start from the
		// same state.
		if (shuffled)
			setup();

		int cipher;
		int p;
		do {
			p = in.read();
			if (p == -1)
				break;
			cipher = p;

			r1 = deck[index1] & 0XFF;
			r2 = deck[r1] & 0XFF;
			cipher = (int) (cipher + r1);

			// The rotor bytes are signed. The sums are masked to 0..255 before they are used as
			// indexes.
			p = rotor[0][cipher & 0XFF];
			p = rotor[2][(p + r2) & 0XFF];
			cipher = (int) ((p - r2) & 0XFF);
			p = rotor[1][cipher];
			// The result may fall outside 0..255. write keeps only the low 8 bits, so -3 is
			// written as 253.
			cipher = (p - r1);
			out.write(cipher);

			index1++;

			// After every 256 bytes the deck is reshuffled, which changes r1 and r2 for the next
			// block.
			if (index1 == ROTOR_SIZE) {
				index1 = 0;
				index2++;
				if (index2 == ROTOR_SIZE) {
					index2 = 0;
				}
				shuffle();
			}
		}
		while (true);

		out.flush();
	}

	/**
	 * Crypts a file.
	 * 
	 * @param in
	 *            File to crypt
	 * @param out
	 *            File, which will be written with crypted data
	 * @exception IOException
	 *                read/write error
	 */
	public void crypt(File in, File out) throws IOException {
		FileInputStream fin = new FileInputStream(in);
		FileOutputStream fout = new FileOutputStream(out);
		crypt(fin, fout);
		fin.close();
		fout.close();
	}

}
