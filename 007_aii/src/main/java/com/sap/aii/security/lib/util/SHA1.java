package com.sap.aii.security.lib.util;

import java.util.Arrays;

/**
 * <p>
 * This class defines a SHA1
 * </p>
 */
public class SHA1
	implements IDigest, Cloneable {
	private static final int H0 = 0x67452301;
	private static final int H1 = 0xefcdab89;
	private static final int H2 = 0x98badcfe;
	private static final int H3 = 0x10325476;
	private static final int H4 = 0xc3d2e1f0;	
	
	private static final int K1 = 0x5a827999;
	private static final int K2 = 0x6ed9eba1;
	private static final int K3 = 0x8f1bbcdc;
	private static final int K4 = 0xca62c1d6;
	
	private static final int BLOCK_SIZE		= 64;
	private static final int _PADDING  = 0x80;
	private static final byte[] PADDING = new byte[BLOCK_SIZE];
	
	static {
		for (int i=0; i<BLOCK_SIZE; i++) {
			if (i==0) {
				PADDING[i] = (byte)_PADDING;
			} else {
				PADDING[i] = 0;
			}
		}
	}
	
	private int[] 	aDigest 				= null;
	private long	counterInputBytes		= 0;
	private byte[]	aBlock					= null;
	private int		usedBlockSize			= 0;
	
	
	private SHA1() {
		super();
		reset();
		return;
	}
	
	public static SHA1 getInstance() {
		return new SHA1();
	}
	
	public final String getAlgorithm() {
		return "SHA1";
	}
	
	public final int getDigestLength() {
		return 20;
	}
	
	public int getBlockLength() {
		return BLOCK_SIZE;
	}

	public static boolean isEqual(byte[] digestA, byte[] digestB) {
		return Arrays.equals(digestA, digestB);
	}

	public void update(byte input) {
		update(new byte[]{input});
		return;
	}

	public void update(byte[] aByte) {
		if (aByte!=null) {
			update(aByte, 0, aByte.length);
		}		
		return;
	}

	public void update(byte[] aByte, int offset, int length) {
		// An empty or null array is ignored, so a zero-length update leaves the count and buffer
		// untouched.
		if ((aByte==null) || (aByte.length <= 0)) {
			return;
		}
		// The total is counted before any copying and uses the given length, not aByte.length, so
		// the bit length written by digest() follows the caller's range.
		counterInputBytes += length;
		int _offset = offset;
		int _numberOfBufferInputBytes = 0;
		while(length > 0) {
			_numberOfBufferInputBytes = Math.min(BLOCK_SIZE - usedBlockSize, length);
			System.arraycopy(aByte, _offset, aBlock, usedBlockSize, _numberOfBufferInputBytes);
			usedBlockSize += _numberOfBufferInputBytes;
			// A partly filled block stays buffered until later input fills it; only full 64-byte
			// blocks are compressed.
			if (usedBlockSize < BLOCK_SIZE) {
				return;
			}
			processMessageBlock();
			usedBlockSize = 0;
			// A fresh array is used after each block, so a clone never shares its block buffer
			// with this instance.
			aBlock = new byte[BLOCK_SIZE];
			_offset += _numberOfBufferInputBytes;
			length -= _numberOfBufferInputBytes;
		}
		return;
	}

	public byte[] digest() {
		
		// Append the padding bits
		// Append the length of the message of the message in a 64bit representation
		long bBits = counterInputBytes * 8;
		byte[] bByte = new byte[8];
		bByte[0] = (byte) ((bBits >>> 56) & 0xff);
		bByte[1] = (byte) ((bBits >>> 48) & 0xff);
		bByte[2] = (byte) ((bBits >>> 40) & 0xff);
		bByte[3] = (byte) ((bBits >>> 32) & 0xff);		
		bByte[4] = (byte) ((bBits >>> 24) & 0xff);
		bByte[5] = (byte) ((bBits >>> 16) & 0xff);
		bByte[6] = (byte) ((bBits >>> 8) & 0xff);
		bByte[7] = (byte) (bBits & 0xff);
		
		// Here has to execute the padding, with length
		int _paddingLength = (int)counterInputBytes % BLOCK_SIZE;
		// Padding must leave the buffer 8 bytes short of a block so the length fits; e.g. 10 bytes
		// buffered gives 46, and 60 bytes buffered gives 60 so the length ends a second block.
		int paddingLength = (_paddingLength<56) ? 56 - _paddingLength : 120 - _paddingLength;
		update(PADDING,0,paddingLength);
		// The 8-byte big-endian bit count completes the final block, and this update triggers its
		// compression.
		update(bByte,0,8);
		
		byte[] _aDigest = new byte[getDigestLength()];
		for (int i=0;i<5;i++) {
			_aDigest[4*i]   = (byte)((aDigest[i] >>> 24 & 0xff));
			_aDigest[4*i+1] = (byte)((aDigest[i] >>> 16 & 0xff));
			_aDigest[4*i+2] = (byte)((aDigest[i] >>>  8 & 0xff));
			_aDigest[4*i+3] = (byte)((aDigest[i]        & 0xff));
		}
		// digest() resets the state, so a second call without new input yields the hash of empty
		// input.
		reset();
		return _aDigest;
	}

	public int digest(byte[] aDigest, int offset, int length) {
		if (aDigest==null) {
			return 0;
		}
		if (aDigest.length==0) {
			return 0;
		}
		// Bad arguments return 0 before digest() runs, so the accumulated state is kept.
		if ((offset<0) || (offset>aDigest.length-1)) {
			return 0;	
		}
		if (length<0) {
			return 0;
		}
		byte[] digest = digest();
		// Copies at most the space left after offset, the requested length, and 20 bytes; the
		// return value is the count actually written.
		int fillBytes = Math.min(aDigest.length-offset, length);
		fillBytes = Math.min(fillBytes, digest.length);
		System.arraycopy(digest, 0, aDigest, offset, fillBytes);
		
		return fillBytes;
	}

	public byte[] digest(byte[] aByte) {
		update(aByte);
		return digest();
	}

	public void reset() {
		aDigest = new int[]{H0,H1,H2,H3,H4};
		counterInputBytes = 0;
		usedBlockSize = 0;
		aBlock = new byte[BLOCK_SIZE];
		return;
	}

	public Object clone() {
		// The new instance starts reset; every state field is then overwritten so both hashes
		// continue independently.
		SHA1 SHA1Clone = new SHA1();
		System.arraycopy(this.aDigest, 0, SHA1Clone.aDigest, 0, this.aDigest.length);
		SHA1Clone.counterInputBytes = this.counterInputBytes;
		System.arraycopy(this.aBlock, 0, SHA1Clone.aBlock, 0, this.aBlock.length);
		SHA1Clone.usedBlockSize = this.usedBlockSize;
		
		return SHA1Clone;
	}

	public String toString() {
		// This shows the current chaining words, not a finished digest; padding is not applied.
		byte[] _aDigest = new byte[getDigestLength()];
		for (int i=0;i<5;i++) {
			_aDigest[4*i]   = (byte)((aDigest[i] >>> 24 & 0xff));
			_aDigest[4*i+1] = (byte)((aDigest[i] >>> 16 & 0xff));
			_aDigest[4*i+2] = (byte)((aDigest[i] >>>  8 & 0xff));
			_aDigest[4*i+3] = (byte)((aDigest[i]        & 0xff));
		}
		// With no input the chaining words are still the start values, so only the initial state
		// is reported.
		if (counterInputBytes==0) {
			return new StringBuilder()
				.append("Digest: ").append(getAlgorithm()).append("; ")
				.append("Digest-Length: ").append(Long.toString(_aDigest.length)).append("\r\n")
				.append("Initialized state!")
				.toString();
		}
		return new StringBuilder()
			.append("Digest: ").append(getAlgorithm()).append("; ")
			.append("Digest-Length: ").append(Long.toString(_aDigest.length)).append("\r\n")
			.append("Digest: ").append(Hex.encodeColon(_aDigest))
			.toString();
	}

	private void processMessageBlock() {
		
		int _H0 = aDigest[0];
		int _H1 = aDigest[1];
		int _H2 = aDigest[2];
		int _H3 = aDigest[3];
		int _H4 = aDigest[4];
		
		int[] aBlock = new int[16];
		// Each block consists of 16 words of 32bit length (512bit / 8bit = 64 byte)
		for (int i=0;i<16;i++) {
			aBlock[i] = (this.aBlock[4*i]   & 0xff) << 24 |
			            (this.aBlock[4*i+1] & 0xff) << 16 |
			            (this.aBlock[4*i+2] & 0xff) <<  8 |
			            (this.aBlock[4*i+3] & 0xff);
		}
		
		int[] aWord = new int[80];
		// Prepare the message schedule
		for (int i=0;i<16;i++) {
			aWord[i] = aBlock[i];
		}
		for (int i=16;i<80;i++) {
			// Each expanded word is the XOR of four earlier words rotated left by one bit.
			aWord[i] = circularShift(aWord[i-3] ^ aWord[i-8] ^ aWord[i-14] ^ aWord[i-16],1);
		}
		
		// Process per 4 * 20 logical functions on words of 32bit-length (part of the blocks)
		// Function 1
		int _TEMP = 0;
		for (int i=0;i<20;i++) {
			_TEMP = plus(circularShift(_H0,5),_Ch(_H1, _H2, _H3));
			_TEMP = plus(_TEMP,_H4);
			_TEMP = plus(_TEMP,aWord[i]);
			_TEMP = plus(_TEMP,K1);
			_H4 = _H3;
			_H3 = _H2;
			_H2 = circularShift(_H1,30);
			_H1 = _H0;
			_H0 = _TEMP;
		}
		// Function 2
		// The constant used is the same in all rounds
		for (int i=20;i<40;i++) {
			_TEMP = plus(circularShift(_H0,5),_Parity(_H1, _H2, _H3));
			_TEMP = plus(_TEMP,_H4);
			_TEMP = plus(_TEMP,aWord[i]);
			_TEMP = plus(_TEMP,K2);
			_H4 = _H3;
			_H3 = _H2;
			_H2 = circularShift(_H1,30);
			_H1 = _H0;
			_H0 = _TEMP;
		}
		// Function 3
		for (int i=40;i<60;i++) {
			_TEMP = plus(circularShift(_H0,5),_Maj(_H1, _H2, _H3));
			_TEMP = plus(_TEMP,_H4);
			_TEMP = plus(_TEMP,aWord[i]);
			_TEMP = plus(_TEMP,K3);
			_H4 = _H3;
			_H3 = _H2;
			_H2 = circularShift(_H1,30);
			_H1 = _H0;
			_H0 = _TEMP;
		}
		// Function 4
		// The constant used is the same in all rounds
		for (int i=60;i<80;i++) {
			_TEMP = plus(circularShift(_H0,5),_Parity(_H1, _H2, _H3));
			_TEMP = plus(_TEMP,_H4);
			_TEMP = plus(_TEMP,aWord[i]);
			_TEMP = plus(_TEMP,K4);
			_H4 = _H3;
			_H3 = _H2;
			_H2 = circularShift(_H1,30);
			_H1 = _H0;
			_H0 = _TEMP;
		}
		
		// The block's result is added to the chaining value, not written over it.
		aDigest[0] = plus(aDigest[0], _H0);
		aDigest[1] = plus(aDigest[1], _H1);
		aDigest[2] = plus(aDigest[2], _H2);
		aDigest[3] = plus(aDigest[3], _H3);
		aDigest[4] = plus(aDigest[4], _H4);
		
		return;
	}
	
	private static int  circularShift(int word, int n) {
		// Valid for n from 1 to 31; the unsigned shift keeps the sign bit from spreading into the
		// rotated bits.
		return word<<n | word>>>(32-n);
	}
	
	private static int plus(int word1, int word2) {
		// Java int addition already wraps modulo 2^32; the long mask gives the same result.
		return (int)(((long)word1 + word2) & 0xffffffffL);
	}
	
	/**
	 * 
	 * @param x Word of 32 bit length
	 * @param y Word of 32 bit length
	 * @param z Word of 32 bit length
	 * @return Return (x AND y) XOR ((NOT x) AND z)
	 */
	private static int _Ch (int x, int y, int z) {
		return (x & y) | ((~x) & z);
	}
	
	/**
	 * 
	 * @param x Word of 32 bit length
	 * @param y Word of 32 bit length
	 * @param z Word of 32 bit length
	 * @return Return x XOR y XOR z
	 */
	private static int _Parity (int x, int y, int z) {
		return x ^ y ^ z;
	}
	
	/**
	 * 
	 * @param x Word of 32 bit length
	 * @param y Word of 32 bit length
	 * @param z Word of 32 bit length
	 * @return Return (x AND y) XOR (x AND z) XOR (y AND z)
	 */
	private static int _Maj (int x, int y, int z) {
		return (x & y) | (x & z) | (y & z);
	}
	
}
