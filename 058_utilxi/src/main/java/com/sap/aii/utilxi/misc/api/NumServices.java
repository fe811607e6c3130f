package com.sap.aii.utilxi.misc.api;

/**
 * This class helps developers to handle bits.
 * 
 * This class contains methods for converting numbers to bytes and to strings.
 * 
 * The bytes are shown in a binary or hexadecimal form.
 */
public class NumServices {

    /*
     * Tool for processing with bits.
     */

    private static final short byteBits = 8;

    private static final short shortBits = 16;

    private static final short intBits = 32;

    private static final short longBits = 64;

    private NumServices() {}

    /**
     * Method is used for long type. Method is alias for getBytes( long value );
     * 
     * @param value -
     *            source type for splitting.
     * @return arrays of bytes as a result of conversion
     */

    public static byte[] getBytes(long value) {
        return getBytes(value, byteBits);
    }

    /**
     * Method is used for int type. Method is alias for getBytes( long value );
     * 
     * @param value -
     *            source type for splitting.
     * @return arrays of bytes as a result of conversion
     */

    public static byte[] getBytes(int value) {
        // An int gives 32 / 8 = 4 bytes, a short gives 2; the long version gets 8 from byteBits.
        return getBytes(value, (short) (intBits / byteBits));
    }

    /**
     * Method is used for short type. Method is alias for getBytes( long value );
     * 
     * @param value -
     *            source type for splitting.
     * @return arrays of bytes as a result of conversion
     */

    public static byte[] getBytes(short value) {
        return getBytes(value, (short) (shortBits / byteBits));
    }

    /**
     * Method is used for byte type. To see the binary form of bytes
     * 
     * @param value
     *            -source type for splitting.
     * @return binary String
     */

    public static String toBinaryString(byte value) {
        return toBinaryString(value, byteBits);
    }

    /**
     * Method is used for short type. To see the binary form of bytes
     * 
     * @param value
     *            -source type for splitting.
     * @return binary String
     */

    public static String toBinaryString(short value) {
        return toBinaryString(value, shortBits);
    }

    /**
     * Method is used for int type. To see the binary form of bytes
     * 
     * @param value
     *            -source type for splitting.
     * @return binary String
     */

    public static String toBinaryString(int value) {
        return toBinaryString(value, intBits);
    }

    /**
     * Method is used for long type. To see the binary form of bytes
     * 
     * @param value
     *            -source type for splitting.
     * @return binary String
     */

    public static String toBinaryString(long value) {
        return toBinaryString(value, longBits);
    }

    /**
     * To see the bytes in hexadecimal form
     * 
     * @param value
     *            -source type for splitting.
     * @return hexadecimal String
     */

    public static String toHexString(byte value) {
        String ret;
        long v;
        v = value;
        // Shifts a negative byte into 0 to 255 so the result is two digits, e.g. -1 gives "ff" and
        // 10 gives "0a".
        if (v < 0) {
            v += 256;
        }
        ret = Long.toHexString(v);
        return ret.length() == 1 ? "0" + ret : ret;
    }

    /**
     * Splits a number in parts of 8 bit equals one byte and returns an array
     * 
     * @param value
     *            the number to split
     * @param numBytes
     *            the number of bytes to return
     * @return an array of bytes that make up the number value
     */

    private static byte[] getBytes(long value, int numBytes) {
        // Big-endian: index 0 holds the most significant byte, e.g. int 0x01020304 gives {1, 2, 3,
        // 4}.
        byte[] bytes = new byte[numBytes];
        for (int i = bytes.length - 1; i >= 0; i--) {
            bytes[i] = getByte(value, bytes.length - 1 - i);
        }
        return bytes;
    }

    /**
     * Transforms a part of length 8 bits from a number to a byte
     * 
     *
     * @param value
     *            the number that contains the byte
     * @param byteNumber
     *            position of the byte in the number as long as the number is
     *            split in bytes each of length 8 bits
     * @return the byte that was read
     */

    private static byte getByte(long value, int byteNumber) {
        // Byte i covers bits 8*i to 8*i+7, so its top bit is (i + 1) * 8 - 1, e.g. bits 15 down to
        // 8 for i = 1.
        long l = getBits(value, (byteNumber + 1) * 8 - 1, 8);
        Long aLong = new Long(l);
        return aLong.byteValue();
    }

    /**
     * Returns a part of the number with some length of bits beginning with a
     * concrete position
     * 
     * 
     * @param value
     *            the number that contains the part of interest
     * @param position
     *            the position of the last bit (the more significant bit) of the
     *            part of interest
     * @param length
     *            the count of the bits in the part of interest
     * @return the part of the number
     * 
     *         Example: 1010b   getBits(1010b, 1, 2) == 10b
     */

    public static long getBits(long value, int position, int length) {
        long rl;
        // The mask uses an int shift, so it works only for length below 32; length 8 gives 0xFF.
        // The shift of value is arithmetic, which the mask removes.
        rl = (value >> (position + 1 - length)) & ~(-1 << length);
        return rl;
    }

    /**
     * To see the bytes, shorts, ints, longs in binary form
     * 
     * @param value
     *            value transformed into String
     * @param count
     *            number of bits to format
     * @return converted to binary String
     */

    private static String toBinaryString(long value, short count) {
        // Writes exactly count digits from the most significant bit, e.g. byte 5 gives "00000101".
        StringBuffer sb = new StringBuffer(count);
        for (int i = count - 1; i >= 0; i--) {
            sb.append(getBits(value, i, 1) == 1 ? '1' : '0');
        }
        return new String(sb);
    }
}
