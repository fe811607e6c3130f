/*
 * Holds a byte sequence as a view of count bytes starting at offset in a backing array, and offers
 * String-like length, indexing, search, comparison, substring, concat and replace over that view.
 * It also converts bytes to and from hex, Base64 and quoted-printable text. Constructors and
 * getBytes or toString take an encoding name: one of the three coding names selects a private
 * decoder or encoder, and any other name means raw bytes or a charset. Decoders read input through
 * ByteContainer and collect output in a ByteArrayOutputStream. The static lookup tables are filled
 * once in the static initializer before any of this runs.
 */
package com.sap.aii.messaging.lang;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

public final class Binary implements Serializable
{
    /**
     * Backing array: the bytes of this Binary are value[offset] through value[offset + count - 1].
     * The array may be longer than count and may also be referenced by other instances, because
     * substring returns views into the same array.
     */
    private byte[] value;

    private int offset;

    private int count;

    /**
     * Maps a 6-bit Base64 digit (0 to 63) to its alphabet character. It is used only by
     * writebase64bytes.
     */
    private static char[] ftable = new char[64];

    /**
     * Reverse of ftable, indexed by character code. Entries for characters outside the alphabet
     * stay 0.
     */
    private static byte[] itable = new byte[256];

    /**
     * Marks the character codes the Base64 decoder accepts: the 64 alphabet characters plus '='.
     * Every other input character is skipped as noise.
     */
    private static BitSet needDecoding = new BitSet(256);

    public static final String CODING_HEX = "HEX";

    public static final String CODING_BASE64 = "BASE64";

    public static final String CODING_QUOTEDPRINTABLE = "QUOTED-PRINTABLE";

    /**
     * Written by the quoted-printable encoder when a line gets long. The decoder drops this
     * sequence and writes nothing for it.
     */
    private static final byte[] SOFT_LINEBREAK = new byte[] { '=', '\r', '\n' };

    /**
     * CRLF, used after every 76 Base64 characters and for line ends in quoted-printable text mode.
     */
    private static final byte[] HARD_LINEBREAK = new byte[] { '\r', '\n' };

    /**
     * Platform line separator, encoded in the default charset. The quoted-printable decoder writes
     * it for every hard line break it reads, whether CR, LF or CRLF.
     */
    private static final byte[] SYSTEM_LINEBREAK = System.getProperty("line.separator").getBytes();

    static
    {
        // j is the next Base64 digit. The loops assign 0-25 to A-Z, 26-51 to a-z, 52-61 to 0-9,
        // then 62 to '+' and 63 to '/'.
        int j = 0;
        for (char i = 'A'; i <= 'Z'; i++)
        {
            itable[i] = (byte) j;
            ftable[j++] = i;
            needDecoding.set(i);
        }
        for (char i = 'a'; i <= 'z'; i++)
        {
            itable[i] = (byte) j;
            ftable[j++] = i;
            needDecoding.set(i);
        }
        for (char i = '0'; i <= '9'; i++)
        {
            itable[i] = (byte) j;
            ftable[j++] = i;
            needDecoding.set(i);
        }
        itable['+'] = (byte) j;
        ftable[j++] = '+';
        needDecoding.set('+');
        itable['/'] = (byte) j;
        ftable[j++] = '/';
        needDecoding.set('/');
        // '=' is marked so that padding ends a four-character group instead of being skipped, but
        // it gets no table entry.
        needDecoding.set('=');
    }

    public Binary()
    {
        this.value = new byte[0];
    }

    public Binary(BinaryBuffer buffer)
    {
        // Locking the buffer keeps setShared, getValue and length from interleaving with other
        // code that synchronizes on the same buffer. The array from getValue becomes this
        // instance's backing array at offset 0.
        synchronized (buffer)
        {
            buffer.setShared();
            this.value = buffer.getValue();
            this.offset = 0;
            this.count = buffer.length();
        }
    }

    /**
     * Builds a view without copying. substring, concat and replace use it to wrap an array they
     * built or share.
     */
    private Binary(int offset, int count, byte[] value)
    {
        this.value = value;
        this.offset = offset;
        this.count = count;
    }

    public Binary(Binary value)
    {
        // Only the view's count bytes are copied, so the new instance has offset 0 and an array
        // exactly count long.
        this.count = value.length();
        this.value = new byte[this.count];
        value.getBytes(0, this.count, this.value, 0);
    }

    public Binary(Binary value, String enc)
    {
        // Decodes exactly the source view's bytes, from value.offset for value.count bytes.
        this(value.value, value.offset, value.count, enc);
    }

    public Binary(byte[] value)
    {
        this.count = value.length;
        this.value = new byte[this.count];
        System.arraycopy(value, 0, this.value, 0, this.count);
    }

    public Binary(byte[] value, int offset, int count)
    {
        // The third test compares offset with value.length - count instead of adding offset and
        // count, so a large offset plus count cannot overflow past the check.
        if (offset < 0) throw new BinaryIndexOutOfBoundsException(offset);
        if (count < 0) throw new BinaryIndexOutOfBoundsException(count);
        if (offset > value.length - count) throw new BinaryIndexOutOfBoundsException(offset + count);
        this.value = new byte[count];
        this.count = count;
        System.arraycopy(value, offset, this.value, 0, count);
    }

    public Binary(byte[] value, String enc)
    {
        this(value, 0, value.length, enc);
    }

    public Binary(byte[] value, int offset, int count, String enc)
    {
        if (offset < 0) throw new BinaryIndexOutOfBoundsException(offset);
        if (count < 0) throw new BinaryIndexOutOfBoundsException(count);
        if (offset > value.length - count) throw new BinaryIndexOutOfBoundsException(offset + count);
        // Coding names are matched case-insensitively, so "base64" selects the Base64 decoder.
        String encupp = enc.toUpperCase();
        if (encupp.equals(CODING_HEX))
        {
            this.value = readhexbytes(new ByteContainer(value), offset, count).toByteArray();
            this.count = this.value.length;
        }
        else if (encupp.equals(CODING_BASE64))
        {
            this.value = readbase64bytes(new ByteContainer(value), offset, count).toByteArray();
            this.count = this.value.length;
        }
        else if (encupp.equals(CODING_QUOTEDPRINTABLE))
        {
            this.value = readquotedprintablebytes(new ByteContainer(value), offset, count).toByteArray();
            this.count = this.value.length;
        }
        else
        {
            // Any other name is ignored here: the bytes are copied unchanged and not treated as a
            // charset.
            this.count = count;
            this.value = new byte[count];
            System.arraycopy(value, offset, this.value, 0, count);
        }
    }

    public Binary(String value, String enc) throws UnsupportedEncodingException
    {
        // Coding names decode the string's characters as text. Any other name is passed to
        // String.getBytes as a charset, which throws UnsupportedEncodingException for unknown
        // names.
        String encupp = enc.toUpperCase();
        if (encupp.equals(CODING_HEX))
        {
            this.value = readhexbytes(new ByteContainer(value), 0, value.length()).toByteArray();
            this.count = this.value.length;
            this.offset = 0;
        }
        else if (encupp.equals(CODING_BASE64))
        {
            this.value = readbase64bytes(new ByteContainer(value), 0, value.length()).toByteArray();
            this.count = this.value.length;
            this.offset = 0;
        }
        else if (encupp.equals(CODING_QUOTEDPRINTABLE))
        {
            this.value = readquotedprintablebytes(new ByteContainer(value), 0, value.length()).toByteArray();
            this.count = this.value.length;
            this.offset = 0;
        }
        else
        {
            this.value = value.getBytes(enc);
            this.count = this.value.length;
            this.offset = 0;
        }
    }

    public Binary(String value)
    {
        // Uses the platform default charset.
        this.value = value.getBytes();
        this.count = this.value.length;
        this.offset = 0;
    }
    
    /**
     * Lets each decoder read either a String or a byte array through the same byteAt call, so no
     * string has to be converted to bytes first. For a String, byteAt returns the char code, which
     * can exceed 255.
     */
    private static class ByteContainer
    {
        private String svalue;
        
        private byte[] bvalue;
        
        ByteContainer(String value)
        {
            svalue = value;
        }
        
        ByteContainer(byte[] value)
        {
            bvalue = value;
        }
        
        int byteAt(int i)
        {
            // Bytes from an array are read unsigned, so bytes of 0x80 and above come out as 128 to 255.
            return svalue == null ? (0xff & bvalue[i]) : (int)svalue.charAt(i);
        }
    }
    
    /**
     * Decodes pairs of hex digits into bytes, accepting upper- and lowercase letters. A character
     * that is neither a digit nor a letter counts as 0, and a final unpaired character is ignored.
     * For example, "4F" gives 4 << 4 | 15 = 0x4F.
     */
    private static ByteArrayOutputStream readhexbytes(ByteContainer value, int offset, int count)
    {
        int vlen = offset + count;
        ByteArrayOutputStream out = new ByteArrayOutputStream(count);
        // i < vlen - 1 guarantees both characters of the pair exist. With 5 characters, only
        // positions 0-3 are read.
        for (int i = offset; i < vlen - 1;)
        {
            int bh;

            int bl;

            int c1 = value.byteAt(i++);

            int c2 = value.byteAt(i++);

            bh = 0;
            bl = 0;
            if (c1 >= '0' && c1 <= '9')
                bh = c1 - '0';
            else if (c1 >= 'a' && c1 <= 'z')
                bh = c1 - 'a' + 10;
            else if (c1 >= 'A' && c1 <= 'Z') bh = c1 - 'A' + 10;
            if (c2 >= '0' && c2 <= '9')
                bl = c2 - '0';
            else if (c2 >= 'a' && c2 <= 'z')
                bl = c2 - 'a' + 10;
            else if (c2 >= 'A' && c2 <= 'Z') bl = c2 - 'A' + 10;
            out.write((byte) (bh << 4 | bl));
        }
        return out;
    }

    /**
     * Decodes Base64 in groups of four accepted characters. Line breaks and other characters
     * outside needDecoding are skipped, so wrapped input decodes the same as unwrapped input.
     */
    private static ByteArrayOutputStream readbase64bytes(ByteContainer value, int offset, int count)
    {
        int vlen = offset + count;
        ByteArrayOutputStream out = new ByteArrayOutputStream(count);
        for (int i = offset; i < vlen;)
        {
            int c1 = 0, c2 = 0, c3 = 0, c4 = 0;

            // Each loop skips to the next accepted character. If the input runs out first, the
            // slot keeps the last unaccepted character read, or 0.
            while (i < vlen && !needDecoding.get(c1 = value.byteAt(i++)))
                ;
            while (i < vlen && !needDecoding.get(c2 = value.byteAt(i++)))
                ;
            while (i < vlen && !needDecoding.get(c3 = value.byteAt(i++)))
                ;
            while (i < vlen && !needDecoding.get(c4 = value.byteAt(i++)))
                ;
            
            // A group whose first slot is not an alphabet character, which only happens at the end
            // of input, writes nothing.
            if (needDecoding.get(c1))
            {
                // write keeps the low 8 bits. For example, "TWE=" gives T=19, W=22, E=4: (19 << 2)
                // | (22 >> 4) = 77 'M', then (22 << 4) | (4 >> 2) = 353, whose low byte is 97 'a'.
                // The '=' in slot four stops there, giving "Ma".
                out.write((itable[c1] << 2) | (itable[c2] >> 4));
                if (c3 != '=') out.write((itable[c2] << 4) | (itable[c3] >> 2));
                if (c4 != '=') out.write((itable[c3] << 6) | itable[c4]);
            }
        }
        return out;
    }

    /**
     * Decodes quoted-printable. "=XY" becomes one byte, '=' followed by optional blanks and then a
     * line break is dropped, and CR, LF or CRLF becomes SYSTEM_LINEBREAK. Spaces and tabs are held
     * back and written only when a later character other than a line break arrives, so trailing
     * whitespace on a line is dropped.
     */
    private static ByteArrayOutputStream readquotedprintablebytes(ByteContainer value, int offset, int count)
    {
        int vlen = offset + count;
        ByteArrayOutputStream out = new ByteArrayOutputStream(count);
        // Pending spaces and tabs, whpos of them. The buffer starts at 128 bytes and doubles when
        // full.
        byte[] whitespaces = new byte[128];
        int whpos = 0;
        for (int i = offset; i < vlen;)
        {
            int c1 = value.byteAt(i++);
            if (c1 == '=')
            {
                // Whitespace before '=' is inside the line, so it is written before the escape is
                // handled.
                if (whpos > 0)
                {
                    out.write(whitespaces, 0, whpos);
                    whpos = 0;
                }
                int c2 = ' ';
                // Blanks between '=' and a line break are skipped. Input that ends here returns
                // what has been decoded so far.
                while (c2 == ' ' || c2 == '\t')
                {
                    if (i == vlen) return out;
                    c2 = value.byteAt(i++);
                }
                // Soft line break. A CR not followed by LF is stepped back over, so the next
                // character is read again as ordinary input.
                if (c2 == '\r')
                {
                    if (i == vlen) return out;
                    int c3 = value.byteAt(i++);
                    if (c3 != '\n') i--;
                }
                else if (c2 == '\n')
                {
                    // soft line break ending in a bare LF
                }
                else
                {
                    int bh;

                    int bl;

                    // Only digits and uppercase A-F are decoded; any other character counts 0. For
                    // example, "=3D" gives 3 << 4 | 13 = 61 '='. A missing second digit at end of
                    // input reads as 0.
                    int c3 = i == vlen ? 0 : value.byteAt(i++);

                    bh = 0;
                    bl = 0;
                    if (c2 >= '0' && c2 <= '9')
                        bh = c2 - '0';
                    else if (c2 >= 'A' && c2 <= 'Z') bh = c2 - 'A' + 10;
                    if (c3 >= '0' && c3 <= '9')
                        bl = c3 - '0';
                    else if (c3 >= 'A' && c3 <= 'Z') bl = c3 - 'A' + 10;
                    out.write((byte) (bh << 4 | bl));
                }
            }
            else if (c1 == '\r')
            {
                // Discarding whpos drops the whitespace that ended the line.
                whpos = 0;
                out.write(SYSTEM_LINEBREAK, 0, SYSTEM_LINEBREAK.length);
                if (i == vlen) break;
                int c2 = value.byteAt(i++);
                if (c2 != '\n') i--;
            }
            else if (c1 == '\n')
            {
                whpos = 0;
                out.write(SYSTEM_LINEBREAK, 0, SYSTEM_LINEBREAK.length);
            }
            else if (c1 == ' ' || c1 == '\t')
            {
                // Doubling keeps any run of blanks, however long, in the buffer. For example, 128
                // blanks fill the initial 128 bytes and the 129th grows the buffer to 256.
                if (whpos == whitespaces.length)
                {
                    byte[] wh2 = new byte[whpos << 1];
                    System.arraycopy(whitespaces, 0, wh2, 0, whpos);
                    whitespaces = wh2;
                }
                whitespaces[whpos++] = (byte) c1;
            }
            else
            {
                // An ordinary character proves the held-back whitespace was inside the line, so it
                // is written first.
                if (whpos > 0)
                {
                    out.write(whitespaces, 0, whpos);
                    whpos = 0;
                }
                out.write(c1);
            }
        }
        return out;
    }

    public int length()
    {
        return count;
    }

    /**
     * The index is relative to the view and is checked against count, not against the backing
     * array.
     */
    public byte byteAt(int index)
    {
        if ((index < 0) || (index >= count)) throw new BinaryIndexOutOfBoundsException(index);
        return value[index + offset];
    }

    /**
     * Copies view bytes [srcBegin, srcEnd) to dst starting at dstBegin. The bounds of dst are left
     * to System.arraycopy.
     */
    public void getBytes(int srcBegin, int srcEnd, byte dst[], int dstBegin)
    {
        if (srcBegin < 0) throw new BinaryIndexOutOfBoundsException(srcBegin);
        if (srcEnd > count) throw new BinaryIndexOutOfBoundsException(srcEnd);
        if (srcBegin > srcEnd) throw new BinaryIndexOutOfBoundsException(srcEnd - srcBegin);
        System.arraycopy(value, offset + srcBegin, dst, dstBegin, srcEnd - srcBegin);
    }

    public byte[] getBytes()
    {
        byte[] result = new byte[this.count];
        System.arraycopy(this.value, this.offset, result, 0, this.count);
        return result;
    }

    /**
     * Unlike the constructors, a non-coding name is never used as a charset: the raw bytes are
     * returned.
     */
    public byte[] getBytes(String enc)
    {
        String encupp = enc.toUpperCase();
        if (encupp.equals(CODING_HEX)) return toHexByteArray();
        if (encupp.equals(CODING_BASE64)) return toBase64ByteArray();
        if (encupp.equals(CODING_QUOTEDPRINTABLE)) return toQuotedPrintableByteArray();
        byte[] result = new byte[this.count];
        System.arraycopy(this.value, this.offset, result, 0, this.count);
        return result;
    }

    /**
     * Compares only the bytes inside each view. Two instances over different arrays or offsets are
     * equal when their contents match.
     */
    public boolean equals(Object anObject)
    {
        if (this == anObject) { return true; }
        if ((anObject != null) && (anObject instanceof Binary))
        {
            Binary anotherBinary = (Binary) anObject;
            int n = this.count;
            if (n == anotherBinary.count)
            {
                byte v1[] = this.value;
                byte v2[] = anotherBinary.value;
                int i = this.offset;
                int j = anotherBinary.offset;
                while (n-- != 0)
                {
                    if (v1[i++] != v2[j++]) return false;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Bytes compare unsigned, so {0x80} is greater than {0x7F} (128 - 127 = 1). When one is a
     * prefix of the other, the shorter one sorts first by the length difference.
     */
    public int compareTo(Binary anotherBinary)
    {
        int len1 = this.count;
        int len2 = anotherBinary.count;
        int n = Math.min(len1, len2);
        byte v1[] = this.value;
        byte v2[] = anotherBinary.value;
        int i = this.offset;
        int j = anotherBinary.offset;
        while (n-- != 0)
        {
            int c1 = 0xff & v1[i++];
            int c2 = 0xff & v2[j++];
            if (c1 != c2) { return c1 - c2; }
        }
        return len1 - len2;
    }

    /**
     * Compares len bytes at toffset in this view with bytes at ooffset in other's view. Offsets
     * that would run past either view return false instead of throwing.
     */
    public boolean regionMatches(int toffset, Binary other, int ooffset, int len)
    {
        byte ta[] = this.value;
        int to = this.offset + toffset;
        int tlim = this.offset + this.count;
        byte pa[] = other.value;
        int po = other.offset + ooffset;

        if ((ooffset < 0) || (toffset < 0) || (toffset > this.count - len)
            || (ooffset > other.count - len)) return false;
        while (len-- > 0)
        {
            if (ta[to++] != pa[po++]) { return false; }
        }
        return true;
    }

    /**
     * A negative toffset or a prefix that would run past the end returns false. An empty prefix
     * matches at any toffset from 0 to count.
     */
    public boolean startsWith(Binary prefix, int toffset)
    {
        byte ta[] = this.value;
        int to = this.offset + toffset;
        int tlim = this.offset + this.count;
        byte pa[] = prefix.value;
        int po = prefix.offset;
        int pc = prefix.count;

        if ((toffset < 0) || (toffset > this.count - pc)) return false;
        while (--pc >= 0)
        {
            if (ta[to++] != pa[po++]) { return false; }
        }
        return true;
    }

    public boolean startsWith(Binary prefix)
    {
        return this.startsWith(prefix, 0);
    }

    public boolean endsWith(Binary suffix)
    {
        // A suffix longer than this view yields a negative toffset, which startsWith rejects.
        return this.startsWith(suffix, this.count - suffix.count);
    }

    /**
     * Equal contents give equal hashes, because only bytes inside the view are read.
     */
    public int hashCode()
    {
        int h = 0;
        int off = this.offset;
        byte val[] = this.value;
        int len = this.count;

        // Short views hash every byte, unsigned, with multiplier 37.
        if (len < 16)
        {
            for (int i = len; i > 0; i--)
            {
                h = h * 37 + (0xff & val[off++]);
            }
        }
        else
        {
            // Longer views sample every skip-th byte, where skip = len / 8. For example, 20 bytes
            // give skip 2 and sample bytes 0, 2 and so on to 18, ten samples in all.
            int skip = len / 8;
            for (int i = len; i > 0; i -= skip, off += skip)
                h = (h * 39) + (0xff & val[off]);
        }
        return h;
    }

    public int indexOf(int b)
    {
        return this.indexOf(b, 0);
    }

    /**
     * b is compared with signed byte values, so byte 0xFF is found with b = -1, not 255. A
     * negative fromIndex starts at 0, and one at or past count returns -1.
     */
    public int indexOf(int b, int fromIndex)
    {
        int max = this.offset + this.count;
        byte v[] = this.value;
        if (fromIndex < 0)
        {
            fromIndex = 0;
        }
        else if (fromIndex >= this.count) { return -1; }

        for (int i = this.offset + fromIndex; i < max; i++)
        {
            if (v[i] == b) { return i - this.offset; }
        }
        return -1;
    }

    public int lastIndexOf(int b)
    {
        return lastIndexOf(b, this.count - 1);
    }

    /**
     * A fromIndex at or past count starts at the last byte, and a negative one makes the loop
     * start before offset and return -1. Matching uses signed bytes, as in indexOf.
     */
    public int lastIndexOf(int ch, int fromIndex)
    {
        int min = this.offset;
        byte v[] = this.value;
        for (int i = this.offset + (fromIndex >= this.count ? this.count - 1 : fromIndex); i >= min; i--)
        {
            if (v[i] == ch) { return i - this.offset; }
        }
        return -1;
    }

    public int indexOf(Binary str)
    {
        return this.indexOf(str, 0);
    }

    /**
     * An empty pattern returns the clamped fromIndex, even when it is count.
     */
    public int indexOf(Binary str, int fromIndex)
    {
        byte v1[] = this.value;
        byte v2[] = str.value;
        // max is the last backing-array position where a match can start. For a pattern longer
        // than this view, it lies before every start, so the search returns -1.
        int max = this.offset + (this.count - str.count);

        if (fromIndex >= this.count) return -1;
        if (fromIndex < 0) fromIndex = 0;
        if (str.count == 0) return fromIndex;

        int strOffset = str.offset;
        byte first = v2[strOffset];
        // Jumps to the next occurrence of the pattern's first byte, then compares the remaining
        // bytes. For example, "abcabc" searched for "ca" reaches 'c' at 2, matches 'a' at 3 and
        // returns 2.
        for (int i = this.offset + fromIndex; i <= max; i++)
        {
            if (v1[i] != first)
            {
                while (++i <= max && v1[i] != first)
                    ;
            }
            if (i <= max)
            {
                int j = i + 1;
                int end = j + str.count - 1;
                for (int k = strOffset + 1; j < end && v1[j] == v2[k]; j++, k++);
                if (j == end) { return i - this.offset; }
            }
        }
        return -1;
    }

    public int lastIndexOf(Binary str)
    {
        return this.lastIndexOf(str, this.count);
    }

    /**
     * fromIndex is the latest start position allowed and is clamped to count - str.count, the last
     * start that fits.
     */
    public int lastIndexOf(Binary str, int fromIndex)
    {
        int rightIndex = this.count - str.count;
        if (fromIndex < 0) { return -1; }
        if (fromIndex > rightIndex)
        {
            fromIndex = rightIndex;
        }
        if (str.count == 0) { return fromIndex; }

        byte v1[] = this.value;
        byte v2[] = str.value;
        int strLastIndex = str.offset + str.count - 1;
        byte strLastByte = v2[strLastIndex];
        // min is where the pattern's last byte lies for a match starting at 0, and i is where it
        // lies for a match starting at fromIndex. The search walks i downward, looking for the
        // last byte first.
        int min = this.offset + str.count - 1;
        int i = min + fromIndex;

        startSearchForLastByte: while (true)
        {
            while (i >= min && v1[i] != strLastByte)
                i--;
            if (i < min) { return -1; }
            int j = i - 1;
            int start = j - (str.count - 1);
            int k = strLastIndex - 1;

            while (j > start)
            {
                if (v1[j--] != v2[k--])
                {
                    i--;
                    continue startSearchForLastByte;
                }
            }
            // For example, "abab" searched for "ab": i = 3 holds 'b', byte 2 matches 'a', and
            // start + 1 = 2 is returned.
            return start - this.offset + 1;
        }
    }

    public Binary substring(int beginIndex)
    {
        return this.substring(beginIndex, this.length());
    }

    /**
     * The result shares this backing array, with no copy. The whole range returns this instance
     * itself.
     */
    public Binary substring(int beginIndex, int endIndex)
    {
        if (beginIndex < 0) throw new BinaryIndexOutOfBoundsException(beginIndex);
        if (endIndex > count) throw new BinaryIndexOutOfBoundsException(endIndex);
        if (beginIndex > endIndex) throw new BinaryIndexOutOfBoundsException(endIndex - beginIndex);
        return ((beginIndex == 0) && (endIndex == count)) ? this
            : new Binary(offset + beginIndex, endIndex - beginIndex, value);
    }

    /**
     * Builds a new array holding both views back to back. An empty argument returns this
     * unchanged.
     */
    public Binary concat(Binary str)
    {
        int otherLen = str.length();
        if (otherLen == 0) { return this; }
        byte buf[] = new byte[this.count + otherLen];
        this.getBytes(0, this.count, buf, 0);
        str.getBytes(0, otherLen, buf, this.count);
        return new Binary(0, this.count + otherLen, buf);
    }

    /**
     * Returns this when oldByte is absent or equal to newByte. Otherwise it copies the bytes
     * before the first match unchanged and replaces from there on, always into a new array.
     */
    public Binary replace(byte oldByte, byte newByte)
    {
        if (oldByte != newByte)
        {
            int len = this.count;
            int i = -1;
            byte[] val = this.value;
            int off = this.offset;

            while (++i < len)
            {
                if (val[off + i] == oldByte)
                {
                    break;
                }
            }
            if (i < len)
            {
                byte buf[] = new byte[len];
                for (int j = 0; j < i; j++)
                {
                    buf[j] = val[off + j];
                }
                while (i < len)
                {
                    byte c = val[off + i];
                    buf[i] = (c == oldByte) ? newByte : c;
                    i++;
                }
                return new Binary(0, len, buf);
            }
        }
        return this;
    }

    /**
     * Decodes the view's bytes with the platform default charset.
     */
    public String toString()
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(this.count);
        for (int i = this.offset; i < this.count + this.offset; i++)
        {
            out.write(this.value[i]);
        }
        return out.toString();
    }

    /**
     * Coding names return the encoded text. Any other name is used as a charset for decoding, and
     * unknown charsets throw UnsupportedEncodingException.
     */
    public String toString(String enc) throws UnsupportedEncodingException
    {
        String encupp = enc.toUpperCase();
        if (encupp.equals(CODING_HEX)) return toHexString(this.value, this.offset, this.count);
        if (encupp.equals(CODING_BASE64)) return toBase64String(this.value, this.offset, this.count);
        if (encupp.equals(CODING_QUOTEDPRINTABLE))
            return toQuotedPrintableString(this.value, this.offset, this.count);
        ByteArrayOutputStream out = new ByteArrayOutputStream(this.count);
        for (int i = this.offset; i < this.count + this.offset; i++)
        {
            out.write(this.value[i]);
        }
        return out.toString(enc);
    }
    
    /**
     * Line breaks are on by default here and in the static overloads without slb.
     */
    public String toBase64String()
    {
        return toBase64String(true);
    }
    
    public byte[] toBase64ByteArray()
    {
        return toBase64ByteArray(true);
    }
    
    public String toBase64String(boolean slb)
    {
        return toBase64String(this.value, this.offset, this.count, slb);
    }

    public byte[] toBase64ByteArray(boolean slb)
    {
        return toBase64ByteArray(this.value, this.offset, this.count, slb);
    }
    
    public static String toBase64String(byte[] value)
    {
        return toBase64String(value, 0, value.length, true);
    }

    public static byte[] toBase64ByteArray(byte[] value)
    {
        return toBase64ByteArray(value, 0, value.length, true);
    }
    
    public static String toBase64String(byte[] value, int offset, int count)
    {
        return toBase64String(value, offset, count, true);
    }
    
    public static byte[] toBase64ByteArray(byte[] value, int offset, int count)
    {
        return toBase64ByteArray(value, offset, count, true);
    }
    
    public static String toBase64String(byte[] value, boolean slb)
    {
        return toBase64String(value, 0, value.length, slb);
    }

    public static byte[] toBase64ByteArray(byte[] value, boolean slb)
    {
        return toBase64ByteArray(value, 0, value.length, slb);
    }

    public static String toBase64String(byte[] value, int offset, int count, boolean slb)
    {
        return writebase64bytes(value, offset, count, slb).toString();
    }

    public static byte[] toBase64ByteArray(byte[] value, int offset, int count, boolean slb)
    {
        return writebase64bytes(value, offset, count, slb).toByteArray();
    }
    
    /**
     * Encodes each 3 bytes as 4 characters, padding a final 1 or 2 bytes with "==" or "=". For
     * example, "Ma" gives 77 and 97: 77 >> 2 = 19 'T', (77 << 4 | 97 >> 4) & 63 = 22 'W', (97 <<
     * 2) & 63 = 4 'E', then '=', giving "TWE=".
     */
    private static ByteArrayOutputStream writebase64bytes(byte[] value, int offset, int count, boolean slb)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(count);
        int c1, c2, c3, e = 0;
        int j;
        int i = offset;
        for (j = 0; j < count - 2; j += 3)
        {
            c1 = 0xff & value[i];
            c2 = 0xff & value[i + 1];
            c3 = 0xff & value[i + 2];
            out.write(ftable[(c1 >> 2) & 0x3f]);
            out.write(ftable[((c1 << 4) | (c2 >> 4)) & 0x3f]);
            out.write(ftable[((c2 << 2) | (c3 >> 6)) & 0x3f]);
            out.write(ftable[c3 & 0x3f]);
            // e counts characters on the current line in steps of 4, so CRLF follows every 76
            // characters, that is every 57 input bytes. Output of exactly 76 characters therefore
            // ends with CRLF.
            if (slb && (e = (e + 4) % 76) == 0) out.write(HARD_LINEBREAK, 0, 2);
            i += 3;
        }
        // Exactly two bytes remain when j = count - 2.
        if (j < count - 1)
        {
            c1 = 0xff & value[i];
            c2 = 0xff & value[i + 1];
            out.write(ftable[(c1 >> 2) & 0x3f]);
            out.write(ftable[((c1 << 4) | (c2 >> 4)) & 0x3f]);
            out.write(ftable[(c2 << 2) & 0x3f]);
            out.write('=');
            if (slb && (e = (e + 4) % 76) == 0) out.write(HARD_LINEBREAK, 0, 2);
        }
        else if (j < count)
        {
            c1 = 0xff & value[i];
            out.write(ftable[(c1 >> 2) & 0x3f]);
            out.write(ftable[(c1 << 4) & 0x3f]);
            out.write('=');
            out.write('=');
            if (slb && (e = (e + 4) % 76) == 0) out.write(HARD_LINEBREAK, 0, 2);
        }
        return out;
    }

    public String toHexString()
    {
        return toHexString(this.value, this.offset, this.count);
    }

    public byte[] toHexByteArray()
    {
        return toHexByteArray(this.value, this.offset, this.count);
    }
    
    public static String toHexString(byte[] value)
    {
        return toHexString(value, 0, value.length);
    }

    public static String toHexString(byte[] value, int offset, int count)
    {
        return writehexbytes(value, offset, count).toString();
    }

    public static byte[] toHexByteArray(byte[] value, int offset, int count)
    {
        return writehexbytes(value, offset, count).toByteArray();
    }
    
    /**
     * Encodes each byte as two lowercase hex digits, so the output is twice count long.
     */
    private static ByteArrayOutputStream writehexbytes(byte[] value, int offset, int count)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(count << 1);
        int i = offset;
        for (int j = 0; j < count; j++)
        {
            byte b = value[i];
            // Masking after promotion gives the high nibble of a negative byte too. For example,
            // (byte) 0xAF gives 0xA0 >> 4 = 10, which is written as 'a', so the byte becomes "af".
            int c1 = (0xf0 & b) >> 4;
            int c2 = 0xf & b;
            if (c1 < 10)
                out.write((char) (c1 + '0'));
            else
                out.write((char) (c1 + 'a' - 10));
            if (c2 < 10)
                out.write((char) (c2 + '0'));
            else
                out.write((char) (c2 + 'a' - 10));
            i++;
        }
        return out;
    }
    
    /**
     * Binary mode is the default here and in the static overloads without tmode, so CR and LF are
     * escaped as =0D and =0A.
     */
    public String toQuotedPrintableString()
    {
        return toQuotedPrintableString(false);
    }
    
    public byte[] toQuotedPrintableByteArray()
    {
        return toQuotedPrintableByteArray(false);
    }
    
    public String toQuotedPrintableString(boolean tmode)
    {
        return toQuotedPrintableString(this.value, this.offset, this.count, tmode);
    }

    public byte[] toQuotedPrintableByteArray(boolean tmode)
    {
        return toQuotedPrintableByteArray(this.value, this.offset, this.count, tmode);
    }
    
    public static String toQuotedPrintableString(byte[] value)
    {
        return toQuotedPrintableString(value, 0, value.length, false);
    }

    public static byte[] toQuotedPrintableByteArray(byte[] value)
    {
        return toQuotedPrintableByteArray(value, 0, value.length, false);
    }
    
    public static String toQuotedPrintableString(byte[] value, boolean tmode)
    {
        return toQuotedPrintableString(value, 0, value.length, tmode);
    }

    public static byte[] toQuotedPrintableByteArray(byte[] value, boolean tmode)
    {
        return toQuotedPrintableByteArray(value, 0, value.length, tmode);
    }

    public static String toQuotedPrintableString(byte[] value, int offset, int count)
    {
        return toQuotedPrintableString(value, offset, count, false);
    }

    public static byte[] toQuotedPrintableByteArray(byte[] value, int offset, int count)
    {
        return toQuotedPrintableByteArray(value, offset, count, false);
    }

    public static String toQuotedPrintableString(byte[] value, int offset, int count, boolean tmode)
    {
        return writequotedprintablebytes(value, offset, count, tmode).toString();
    }

    public static byte[] toQuotedPrintableByteArray(byte[] value, int offset, int count, boolean tmode)
    {
        return writequotedprintablebytes(value, offset, count, tmode).toByteArray();
    }
    
    /**
     * Writes d as "=XY" with uppercase digits, the form readquotedprintablebytes decodes.
     */
    private static void writehex(int d, ByteArrayOutputStream out)
    {
        int c1 = (0xf0 & d) >> 4;
        int c2 = 0xf & d;
        out.write('=');
        if (c1 < 10)
            out.write((char) (c1 + '0'));
        else
            out.write((char) (c1 + 'A' - 10));
        if (c2 < 10)
            out.write((char) (c2 + '0'));
        else
            out.write((char) (c2 + 'A' - 10));
    }

    /**
     * Walks the input with one byte of lookahead: b is the byte being written and bt the next one,
     * or LF after the last byte. This lets whitespace before a line end, or at the very end, be
     * escaped. Empty input writes nothing.
     */
    private static ByteArrayOutputStream writequotedprintablebytes(byte[] value, int offset, int count, boolean tmode)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream(count);
        boolean skipn = false;
        // clen is one more than the characters on the current line. Once it reaches 72, a soft
        // break is written before the next byte, so 71 literal characters fit on a line and an
        // escape can push the count slightly past that.
        int clen = 1;
        int i = offset + 1;
        int b = count == 0 ? 0 : 0xff & value[offset];
        // b is the current byte, bt the lookahead byte (a final LF at the end)
        for (int j = 1; j <= count; j++)
        {
            int bt = j == count ? 10 : 0xff & value[i];
            if (clen >= 72)
            {
                out.write(SOFT_LINEBREAK, 0, SOFT_LINEBREAK.length);
                clen = 1;
            }
            // Printable ASCII except '=' (61) is written as is. '=' and every other byte not
            // handled below becomes "=XY".
            if ((33 <= b && b <= 60) || (62 <= b && b <= 126))
            {
                out.write(b);
                clen++;
            }
            else if (b == 32 || b == 9)
            {
                // A space or tab before a line end is escaped so that it survives. For example, a
                // trailing space becomes "=20".
                if (bt == 13 || bt == 10)
                {
                    writehex(b, out);
                    clen += 3;
                }
                else
                {
                    out.write(b);
                    clen++;
                }
            }
            else if (tmode && b == 13)
            {
                // In text mode, CR, LF and CRLF each become one CRLF. skipn makes an LF right
                // after a CR produce nothing.
                out.write(HARD_LINEBREAK, 0, HARD_LINEBREAK.length);
                clen = 1;
                if (bt == 10) skipn = true;
            }
            else if (tmode && b == 10)
            {
                if (skipn)
                    skipn = false;
                else
                {
                    out.write(HARD_LINEBREAK, 0, HARD_LINEBREAK.length);
                    clen = 1;
                }
            }
            else
            {
                writehex(b, out);
                clen += 3;
            }
            b = bt;
            i++;
        }
        return out;
    }
    
    /**
     * Same result as getBytes(): a new array holding only the view's bytes.
     */
    public byte[] toByteArray()
    {
        byte[] result = new byte[count];
        getBytes(0, count, result, 0);
        return result;
    }
    
    /**
     * Static factories that only delegate to the matching constructors, with the same checks and
     * copying.
     */
    public static Binary valueOf(byte[] data)
    {
        return new Binary(data);
    }

    public static Binary valueOf(byte[] data, int offset, int count)
    {
        return new Binary(data, offset, count);
    }

    public static Binary valueOf(byte[] data, String enc)
    {
        return new Binary(data, enc);
    }

    public static Binary valueOf(byte[] data, int offset, int count, String enc)
    {
        return new Binary(data, offset, count, enc);
    }
}
