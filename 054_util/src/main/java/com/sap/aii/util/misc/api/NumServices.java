package com.sap.aii.util.misc.api;

/**
 * Class for converting numerical values into strings
 * 
 */

public class NumServices {
	/**
	 * This is a static utility and is never instantiated.
	 */
	private NumServices() {
	}

	private static final short byteBits = 8;
	private static final short shortBits = 16;
	private static final short intBits = 32;
	private static final short longBits = 64;

	/**
	 * This method converts a long value into an array of bytes.
	 * 
	 * @param value
	 *            long value, which will be converted into an array of bytes
	 * @return long value of input as array of bytes
	 */
	public static byte[] getBytes(long value) {
		return getBytes(value, 8);
	}

	/**
	 * This method converts an int value into an array of bytes.
	 * 
	 * @param value
	 *            int value, which will be converted into an array of bytes
	 * @return int value of input as array of bytes
	 */
	public static byte[] getBytes(int value) {
		return getBytes(value, 4);
	}

	/**
	 * This method converts a short value into an array of bytes.
	 * 
	 * @param value
	 *            short value, which will be converted into an array of bytes
	 * @return short value of input as array of bytes
	 */
	public static byte[] getBytes(short value) {
		return getBytes(value, 2);
	}

	/**
	 * This method converts a byte value into a string containing a binary
	 * representation of the value (0 = '0', 1 = '1').
	 * 
	 * @param value
	 *            byte value, which will be converted into a binary string
	 * @return String containing the values bits represented by '0' and '1'
	 */
	public static String toBinaryString(byte value) {
		// The byte is sign-extended to long, but only the low 8 bits are printed, so (byte) -1
		// gives "11111111".
		return toBinaryString((long) value, byteBits);
	}

	/**
	 * This method converts a short value into a string containing a binary
	 * representation of the value (0 = '0', 1 = '1').
	 * 
	 * @param value
	 *            short value, which will be converted into a binary string
	 * @return String containing the values bits represented by '0' and '1'
	 */
	public static String toBinaryString(short value) {
		return toBinaryString((long) value, shortBits);
	}

	/**
	 * This method converts an int value into a string containing a binary
	 * representation of the value (0 = '0', 1 = '1').
	 * 
	 * @param value
	 *            int value, which will be converted into a binary string
	 * @return String containing the values bits represented by '0' and '1'
	 */
	public static String toBinaryString(int value) {
		return toBinaryString((long) value, intBits);
	}

	/**
	 * This method converts a long value into a string containing a binary
	 * representation of the value (0 = '0', 1 = '1').
	 * 
	 * @param value
	 *            long value, which will be converted into a binary string
	 * @return String containing the values bits represented by '0' and '1'
	 */
	public static String toBinaryString(long value) {
		return toBinaryString(value, longBits);
	}

	/**
	 * This method converts a byte value into a string containing a hexadecimal
	 * representation of the value.
	 * 
	 * @param value
	 *            byte value, which will be converted into a hexadecimal string
	 * @return string containing the value as hexadecimal number
	 */
	public static String toHexString(byte value) {
		String ret = "";
		// Negative bytes are moved into 0..255, so -1 becomes 255 and prints as "ff".
		long v = (long) value;
		if (v < 0)
			v = 256 + v;
		ret = Long.toHexString(v);
		// The result is padded to exactly two digits, for example 10 gives "a", which becomes
		// "0a".
		if (ret.length() == 1) {
			ret = "0" + ret;
		}
		return ret;
	}

	private static byte[] getBytes(long value, int numBytes) {
		byte bytes[] = new byte[numBytes];
		// bytes[0] receives the least significant byte, so getBytes(0x0102) for an int gives
		// {0x02, 0x01, 0x00, 0x00}.
		for (int i = numBytes - 1; i >= 0; i--)
			bytes[i] = getByte(value, i);
		return bytes;
	}

	// bytePos: 0=least significant, 7=most significant
	private static byte getByte(long value, int bytePos) {
		// get least significant byte of specified byte value
		long l = getBits(value, 8 * (bytePos + 1) - 1, 8);
		// byteValue keeps only the low 8 bits, so 255 becomes -1.
		return new Long(l).byteValue();
	}

	/* pos: where to start counting, counting starts from the right @return the n-bits ending at position pos */
	public static long getBits(long value, int pos, int n) {
		long rl = value;
		// For example, getBits(0xAB, 7, 4) shifts right by 4 to get 0xA, and then the mask 0xF
		// leaves 10.
		rl = rl >> ((pos + 1) - n);
		// The mask is n one-bits, built from int ~0 and then widened to long. Callers in this
		// class pass n of 1 or 8.
		rl = rl & ~(~0 << n);
		return rl;
	}

	private static String toBinaryString(long value, short numBits) {
		StringBuffer sb = new StringBuffer(numBits);
		// Bits are appended from most significant to least, so the string reads in normal binary
		// order.
		for (int i = numBits - 1; i >= 0; i--)
			sb.append(getBits(value, i, 1) == 1 ? '1' : '0');
		return new String(sb);
	}
}
