package com.sap.aii.security.lib.util;

import java.util.Arrays;

/**
 * MD5 calculates the 128 bit message digest.
 */
public class MD5 implements IDigest, Cloneable {

    // "magic initialization" constants
    private static final int A = 0x67452301;
    /**
     * The four chaining words are stored as little-endian ints, so A is the byte sequence 01 23 45
     * 67 once serialized by digest().
     */
    private static final int B = 0xefcdab89;
    private static final int C = 0x98badcfe;
    private static final int D = 0x10325476;

    // shift-rounds constants
    private static final int[] C_Shift_Round_1 = { 7, 12, 17, 22 };
    /**
     * Each round cycles through its four shift amounts once per group of four steps; shift is
     * reset to 0 at the top of every loop iteration.
     */
    private static final int[] C_Shift_Round_2 = { 5, 9, 14, 20 };
    private static final int[] C_Shift_Round_3 = { 4, 11, 16, 23 };
    private static final int[] C_Shift_Round_4 = { 6, 10, 15, 21 };

    // message block words using constants
    private static final int[] MESSAGE_WORD_PART_Round_1 = { 0, 1 };
    /**
     * Index 0 is the starting word of the round and index 1 the stride; with mod 16 a round of 16
     * steps touches each of the 16 words once, e.g. round 2 reads 1, 6, 11, 0, 5, ...
     */
    private static final int[] MESSAGE_WORD_PART_Round_2 = { 1, 5 };
    private static final int[] MESSAGE_WORD_PART_Round_3 = { 5, 3 };
    private static final int[] MESSAGE_WORD_PART_Round_4 = { 0, 7 };

    // T[j] wirkt seriell, also Index j: 0 ... 63 durchlaufen.
    private static final int[] T = { 
    0xd76aa478,
    0xe8c7b756,
    0x242070db,
    0xc1bdceee,
    0xf57c0faf,
    0x4787c62a,
    0xa8304613,
    0xfd469501,
    0x698098d8,
    0x8b44f7af,
    0xffff5bb1,
    0x895cd7be,
    0x6b901122,
    0xfd987193,
    0xa679438e,
    0x49b40821,
    0xf61e2562,
    0xc040b340,
    0x265e5a51,
    0xe9b6c7aa,
    0xd62f105d,
    0x02441453,
    0xd8a1e681,
    0xe7d3fbc8,
    0x21e1cde6,
    0xc33707d6,
    0xf4d50d87,
    0x455a14ed,
    0xa9e3e905,
    0xfcefa3f8,
    0x676f02d9,
    0x8d2a4c8a,
    0xfffa3942,
    0x8771f681,
    0x6d9d6122,
    0xfde5380c,
    0xa4beea44,
    0x4bdecfa9,
    0xf6bb4b60,
    0xbebfbc70,
    0x289b7ec6,
    0xeaa127fa,
    0xd4ef3085,
    0x04881d05,
    0xd9d4d039,
    0xe6db99e5,
    0x1fa27cf8,
    0xc4ac5665,
    0xf4292244,
    0x432aff97,
    0xab9423a7,
    0xfc93a039,
    0x655b59c3,
    0x8f0ccc92,
    0xffeff47d,
    0x85845dd1,
    0x6fa87e4f,
    0xfe2ce6e0,
    0xa3014314,
    0x4e0811a1,
    0xf7537e82,
    0xbd3af235,
    0x2ad7d2bb,
    0xeb86d391 
    };

    // padding
    private static final int _PADDING = 0x80;
    /**
     * First byte 0x80 followed by zeros; digest() uses a prefix of at most 56 bytes... up to 64 in
     * the wrap case, never more than BLOCK_SIZE.
     */
    private static final byte[] PADDING;

    /**
     * Chaining state A, B, C, D; replaced by reset() and folded forward after every 64-byte block.
     */
    private int[] aDigest = null;
    private long counterInputBytes;
    private byte[] aBlock = null;
    private static final int BLOCK_SIZE = 64;
    /**
     * Number of bytes currently buffered in aBlock, always in 0..63 between calls.
     */
    private int usedBlockSize;

    static {
        // initialize the padding array
        PADDING = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            if (i == 0)
                PADDING[i] = (byte) _PADDING;
            else
                PADDING[i] = (byte) 0;
        }
    }

    /**
     * Private so instances only come from getInstance(); reset() puts the object into the initial
     * state.
     */
    private MD5() {
        reset();
    }

    /**
     * Make a new instance.
     *
     * @return  MD5
     */
    public static MD5 getInstance() {
        return new MD5();
    }

    /**
     * Returns the algorithm name of this IDigest object. The name is MD5.
     *
     * @return  String
     */
    public final String getAlgorithm() {
        return "MD5";
    }

    /**
     * Returns the length of the digest in bytes, here 16.
     *
     * @return  int
     */
    public final int getDigestLength() {
        return 16;
    }

    /**
     * Returns the block length of MD5.
     * @return int
     */
    public int getBlockLength() {
        return BLOCK_SIZE;
    }

    /**
     * Compares two digest and returns true, if these are the same, otherwise false.
     *
     * @param   digestA digest
     * @param   digestB digest
     * @return  boolean
     */
    public static boolean isEqual(byte[] digestA, byte[] digestB) {

        return Arrays.equals(digestA, digestB);
    }

    /**
     * Updates the digest-object using the parameter <code>input</code>.
     * @param   input
     */
    public void update(byte input) {
        update(new byte[] { input });
    }

    /**
     * Updates the digest-object using the parameter <code>aByte</code>, a byte array.
     * Here only the general update(byte[] bytesToProcess, int offset, int intLength)
     * instance method is used for code-reuse.
     * @param   aByte
     */
    public void update(byte[] aByte) {

        // A null array is silently ignored rather than throwing.
        if (aByte != null)
            update(aByte, 0, aByte.length);
    }

    /**
     * Updates the bytes of the input-object, which are beginning at the offset position.
     *
     * @param   aByte byte[]; object for updating
     * @param   offset int; offset of object
     * @param   length int; length of object
     */
    public void update(byte[] aByte, int offset, int length) {

        // verify inputs
        if (aByte == null) {
            // Null input is ignored; offset and length are not range-checked, so System.arraycopy
            // throws on a bad range.
            return;
        }

        // if the array doesn't contain an element, return, too
        if (aByte.length <= 0) {
            // An empty array returns before the byte counter changes.
            return;
        }

        // Counted up front because the loop may return early after buffering a partial block.
        counterInputBytes += length;

        // Bytes copied in one pass: at most the space left in the block, e.g. 40 buffered and 100
        // given gives 24, then 64, then 12.
        int _numberOfBufferInputBytes;

        // fill the block buffer and process every completed 64 byte block
        while (length > 0) {
            // calculate the number of input bytes
            _numberOfBufferInputBytes = Math.min(BLOCK_SIZE - usedBlockSize, length);
            // fill the input object with the values of the input byte array indexed with 'offset'
            System.arraycopy(aByte, offset, aBlock, usedBlockSize, _numberOfBufferInputBytes);
            // append number of buffered bytes for counting
            usedBlockSize += _numberOfBufferInputBytes;
            // process message: block calculation
            if (usedBlockSize < BLOCK_SIZE) return;
            // Runs only on a full 64-byte block; a partial tail stays in aBlock until more input
            // arrives.
            processMessageBlock();
            // reset values
            usedBlockSize = 0;
            // A fresh buffer so no stale bytes remain; padding later fills the rest anyway.
            aBlock = new byte[BLOCK_SIZE];
            // reset 'offset' respectively 'length'
            offset += _numberOfBufferInputBytes;
            // Advance past the consumed bytes so the next pass copies the following slice.
            length -= _numberOfBufferInputBytes;
        }
    }

    /**
     * Computes the final hash value and resets the digest-object.
     * @return byte[]
     */
    public byte[] digest() {

        // Step 2: bound length, secrete length
        // length as 64-Bit number
        long bBits = counterInputBytes * 8;
        // Bit count written little-endian as the final 8 bytes; e.g. 3 input bytes gives 24, so
        // bByte[0] is 0x18 and the rest are zero.
        byte[] bByte = new byte[8];
        // a) from less valuable, facing end
        bByte[0] = (byte) (bBits & 0x00000000000000FFL);
        // b) after that, the second less valuable, facing the end
        bByte[1] = (byte) ((bBits >>> 0x8) & 0x00000000000000FFL);
        // c) etc.
        bByte[2] = (byte) ((bBits >>> 0x10) & 0x00000000000000FFL);
        // Unsigned shifts so the upper bytes come out right even if the bit count's top bit is
        // set.
        bByte[3] = (byte) ((bBits >>> 0x18) & 0x00000000000000FFL);
        bByte[4] = (byte) ((bBits >>> 0x20) & 0x00000000000000FFL);
        bByte[5] = (byte) ((bBits >>> 0x28) & 0x00000000000000FFL);
        bByte[6] = (byte) ((bBits >>> 0x30) & 0x00000000000000FFL);
        bByte[7] = (byte) ((bBits >>> 0x38) & 0x00000000000000FFL);

        // Step 1: padding the input to the basic size of 512 Bits
        // number of bytes in the last block of input message
        int _paddingLength = (int) (counterInputBytes % BLOCK_SIZE);
        // number of padding bytes
        int paddingLength = (_paddingLength < 56) ? 56 - _paddingLength : 120 - _paddingLength;

        // Padding makes the length 56 mod 64, so the 8 length bytes end exactly on a block
        // boundary: 3 bytes pad 53, 60 bytes pad 60.
        update(PADDING, 0, paddingLength);
        // This update also adds 8 to counterInputBytes, but bBits was captured beforehand and
        // reset() follows, so it has no effect.
        update(bByte, 0, 8);
        // final state
        // intermediate or final MD buffer state, 16 Bytes
        byte[] _aDigest = new byte[16];
        // one word has 4 Bytes
        for (int i = 0; i < 4; i++) {
            // Each state word is emitted low byte first, giving the standard 16-byte MD5 output
            // order.
            _aDigest[4 * i] = (byte) (aDigest[i] & 0xFF);
            _aDigest[4 * i + 1] = (byte) ((aDigest[i] >>> 0x8) & 0xFF);
            _aDigest[4 * i + 2] = (byte) ((aDigest[i] >>> 0x10) & 0xFF);
            _aDigest[4 * i + 3] = (byte) ((aDigest[i] >>> 0x18) & 0xFF);
        }

        // The object is reusable after this call; the state for the finished message is gone.
        reset();

        return _aDigest;
    }

    /**
     * Stores the digested data in the given buffer <code>aBuffer</code> from position <code>offset</code>.
     * There are written maximal <code>length</code> number of bytes.
     * The number of written bytes is returned.
     *
     * @param   aBuffer byte[]; buffer for the result
     * @param   offset int; is the start point in the result buffer aBuffer
     * @param   length int; number of bytes are max. written
     *                      the number of written bytes is given by the covered value.
     */
    public int digest(byte[] aBuffer, int offset, int length) {

        // verify parameter
        if (aBuffer == null)
            return 0;
        if (aBuffer.length == 0)
            return 0;
        // offset must point inside the buffer; any invalid argument returns 0 without computing a
        // digest.
        if (offset < 0 || offset > aBuffer.length - 1)
            return 0;
        if (length < 0)
            return 0;

        // perform the dig
        byte[] aDigest = digest();

        // copy the data

        // at most the smalest possible length
        // => no exception will be thrown
        int fillBytes = Math.min(aBuffer.length - offset, length);
        // Writes at most 16 bytes; a shorter room truncates the digest, and the state is reset
        // either way.
        fillBytes = Math.min(fillBytes, aDigest.length);
        // copy
        System.arraycopy(aDigest, 0, aBuffer, offset, fillBytes);
        return fillBytes;
    }

    /**
     * Updates the digest-object with <code>aByte</code> and returns the final digest.
     * @param   aByte byte[]
     * @return  byte[]
     */
    public byte[] digest(byte[] aByte) {

        // A null argument is ignored, so this returns the digest of the data passed so far.
        update(aByte);

        return digest();
    }

    /**
     * Deletes all processed data of the digest-object.
     */
    public void reset() {

        // Step 3: initialize MD buffer
        aDigest = new int[] { A, B, C, D };

        counterInputBytes = 0;
        usedBlockSize = 0;
        // A new buffer rather than zeroing, so a clone never shares it.
        aBlock = new byte[BLOCK_SIZE];

    }

    /**
     * Retuns a copy of this object. Here MD5.
     *
     * @return      MD5-Object
     */
    public Object clone() {

        // The constructor allocates fresh state arrays, so the clone shares no arrays with this
        // object and both can continue independently.
        MD5 md5Clone = new MD5();

        System.arraycopy(aDigest, 0, md5Clone.aDigest, 0, aDigest.length);
        md5Clone.counterInputBytes = counterInputBytes;
        System.arraycopy(aBlock, 0, md5Clone.aBlock, 0, aBlock.length);
        md5Clone.usedBlockSize = usedBlockSize;

        return md5Clone;
    }

    /**
     * Returns the data of the digest-object as String.
     *
     * @return  String
     */
    public String toString() {

        // for using the step 4 explanations we use the same naming conventions...
        // final state
        // intermediate or final MD buffer state, 16 Bytes
        byte[] _aDigest = new byte[16];
        // one word has 4 Bytes
        for (int i = 0; i < 4; i++) {
            // Shows the current chaining state, which equals the real digest only before any data
            // was added; it does not finish or reset the hash.
            _aDigest[4 * i] = (byte) (aDigest[i] & 0xFF);
            _aDigest[4 * i + 1] = (byte) ((aDigest[i] >>> 0x8) & 0xFF);
            _aDigest[4 * i + 2] = (byte) ((aDigest[i] >>> 0x10) & 0xFF);
            _aDigest[4 * i + 3] = (byte) ((aDigest[i] >>> 0x18) & 0xFF);
        }

        // An object with only a partial block buffered still shows the initial-state words after
        // the counter check.
        if (counterInputBytes == 0)
            return "Digest: MD5; Digest-Length: " + Long.toString(_aDigest.length) + "\r\n"
                    + "Initialized state!";

        return "Digest: MD5; Digest-Length: " + Long.toString(_aDigest.length) + "\r\n"
                + "Digest: " + Hex.encodeColon (_aDigest);
    }

    /**
     * Processes the buffered message block.
     */
    // Step 4: process message in 16-word blocks
    private void processMessageBlock() {

        // Change A
        int _A = aDigest[0];
        // Working copies; the originals are needed after the 64 steps for the feed-forward
        // addition.
        int _B = aDigest[1];
        int _C = aDigest[2];
        int _D = aDigest[3];

        // Step 4: process message in 16-word blocks
        int[] aBlock = new int[16];
        // each block has 64 bytes => 16 words, one word with 4 bytes
        for (int i = 0; i < 16; i++)
            aBlock[i] = (this.aBlock[4 * i] & 0xFF) | 
            ((this.aBlock[4 * i + 1] & 0xFF) << 8) | 
            ((this.aBlock[4 * i + 2] & 0xFF) << 16) | 
            ((this.aBlock[4 * i + 3] & 0xFF) << 24);

        // Index into T across all four rounds, running 0..63 without reset.
        int rotation = 0;
        int messageWordPart = 0;
        int shift = 0;

        // Round 1
        // T[j] wirkt seriell, also Index j: 0 ... 15 durchlaufen.
        // messageWordPart ist der Blockindex ==> Index: 0 ... 15
        for (int j = 0; j < 4; j++) {
            // Steps rotate roles A, D, C, B, so each word is rewritten once per group of four.
            shift = 0;
            _A = auxiliaryFunction(_A, _B, _F(_B, _C, _D), aBlock[messageWordPart % 16], C_Shift_Round_1[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_1[1];
            _D = auxiliaryFunction(_D, _A, _F(_A, _B, _C), aBlock[messageWordPart % 16], C_Shift_Round_1[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_1[1];
            _C = auxiliaryFunction(_C, _D, _F(_D, _A, _B), aBlock[messageWordPart % 16], C_Shift_Round_1[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_1[1];
            _B = auxiliaryFunction(_B, _C, _F(_C, _D, _A), aBlock[messageWordPart % 16], C_Shift_Round_1[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_1[1];
        }
        // 16 rounds used ==> Index j = 15

        // Round 2
        // T[j] wirkt seriell, also Index j: 16 ... 31 durchlaufen.
        messageWordPart = MESSAGE_WORD_PART_Round_2[0];

        // Round 2 starts at word 1 with stride 5.
        for (int j = 0; j < 4; j++) {
            shift = 0;
            _A = auxiliaryFunction(_A, _B, _G(_B, _C, _D), aBlock[messageWordPart % 16], C_Shift_Round_2[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_2[1];
            _D = auxiliaryFunction(_D, _A, _G(_A, _B, _C), aBlock[messageWordPart % 16], C_Shift_Round_2[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_2[1];
            _C = auxiliaryFunction(_C, _D, _G(_D, _A, _B), aBlock[messageWordPart % 16], C_Shift_Round_2[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_2[1];
            _B = auxiliaryFunction(_B, _C, _G(_C, _D, _A), aBlock[messageWordPart % 16], C_Shift_Round_2[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_2[1];
        }
        // 32 rounds used ==> Index j = 31

        // Round 3
        // T[j] wirkt seriell, also Index j: 32 ... 47 durchlaufen.
        messageWordPart = MESSAGE_WORD_PART_Round_3[0];

        // Round 3 starts at word 5 with stride 3.
        for (int j = 0; j < 4; j++) {
            shift = 0;
            _A = auxiliaryFunction(_A, _B, _H(_B, _C, _D), aBlock[messageWordPart % 16], C_Shift_Round_3[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_3[1];
            _D = auxiliaryFunction(_D, _A, _H(_A, _B, _C), aBlock[messageWordPart % 16], C_Shift_Round_3[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_3[1];
            _C = auxiliaryFunction(_C, _D, _H(_D, _A, _B), aBlock[messageWordPart % 16], C_Shift_Round_3[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_3[1];
            _B = auxiliaryFunction(_B, _C, _H(_C, _D, _A), aBlock[messageWordPart % 16], C_Shift_Round_3[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_3[1];
        }
        // 48 rounds used ==> Index j = 47

        // Round 4
        // T[j] wirkt seriell, also Index j: 48 ... 63 durchlaufen.
        messageWordPart = MESSAGE_WORD_PART_Round_4[0];

        // Round 4 starts at word 0 with stride 7.
        for (int j = 0; j < 4; j++) {
            shift = 0;
            _A = auxiliaryFunction(_A, _B, _I(_B, _C, _D), aBlock[messageWordPart % 16], C_Shift_Round_4[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_4[1];
            _D = auxiliaryFunction(_D, _A, _I(_A, _B, _C), aBlock[messageWordPart % 16], C_Shift_Round_4[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_4[1];
            _C = auxiliaryFunction(_C, _D, _I(_D, _A, _B), aBlock[messageWordPart % 16], C_Shift_Round_4[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_4[1];
            _B = auxiliaryFunction(_B, _C, _I(_C, _D, _A), aBlock[messageWordPart % 16], C_Shift_Round_4[shift++], rotation++);
            messageWordPart += MESSAGE_WORD_PART_Round_4[1];
        }
        // 64 rounds used ==> Index j = 63

        // set digest with the calculated values
        aDigest[0] = plus(aDigest[0], _A);
        // Feed-forward: adding the input state makes each block's result depend on the chain so
        // far.
        aDigest[1] = plus(aDigest[1], _B);
        aDigest[2] = plus(aDigest[2], _C);
        aDigest[3] = plus(aDigest[3], _D);
    }

    // cyclic left shift of 'word' by 'n' bits
    private static int circularShift(int word, int n) {

        // Valid for n in 1..31; every shift table value is in that range.
        return (word << n | word >>> (32 - n));
    }

    /**
     * Adds two words modulo 2^32.
     * @param word1 int
     * @param word2 int
     * @return int
     */
    private static int plus(int word1, int word2) {
        // Java int addition already wraps mod 2^32, so the masking gives the same result as a
        // plain +.
        return (int) (((long) word1 + word2) & 0x00000000ffffffffL);
    }

    // <F,G,H,I> are the basic logical bitwise operators, i.e.
    // AND, OR, XOR and NOT ... with the same functionality, but different in the
    // order of the operations.
    /**
     * Auxiliary function F (used in round 1) for producing the single intermediate
     * digest. Each auxiliary function takes as input three 32-bit words and
     * produces as output one 32-bit word:
     * F(X,Y,Z) = XY v not(X) Z
     * G(X,Y,Z) = XZ v Y not(Z)
     * H(X,Y,Z) = X xor Y xor Z
     * I(X,Y,Z) = Y xor (X v not(Z))
     * F is a bitwise conditional: if X then Y else Z.
     *
     * @param   x int
     * @param   y int
     * @param   z int
     * @return  int
     */
    private static int _F(int x, int y, int z) {
        return (x & y) | ((~x) & z);
    }

    /**
     * Auxiliary function G (used in round 2), see F.
     *
     * @param   x int
     * @param   y int
     * @param   z int
     * @return  int
     */
    private static int _G(int x, int y, int z) {
        return (x & z) | (y & (~z));
    }

    /**
     * Auxiliary function H (used in round 3), see F.
     *
     * @param   x int
     * @param   y int
     * @param   z int
     * @return  int
     */
    private static int _H(int x, int y, int z) {
        return x ^ y ^ z;
    }

    /**
     * Auxiliary function I (used in round 4), see F.
     *
     * @param   x int
     * @param   y int
     * @param   z int
     * @return  int
     */
    private static int _I(int x, int y, int z) {
        return y ^ (x | (~z));
    }

    /**
     * Part of every round
     * @param word1 int
     * @param word2 int
     * @param auxiliaryFunctionResult int
     * @param messageWordPart int
     * @param n int
     * @param rotation int
     * @return int
     */
    private static int auxiliaryFunction(int word1, int word2, int auxiliaryFunctionResult,
            int messageWordPart, int n, int rotation) {
    	
    	// The sum wraps in int arithmetic before the mask, so the long adds no range; T[rotation]
    	// requires rotation < 64.
    	long _temp = ((word1 + auxiliaryFunctionResult + messageWordPart + T[rotation]) & 0x00000000ffffffffL);
        return plus(word2, circularShift((int) _temp, n));
    }
}
