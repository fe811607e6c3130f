/*
 * Holds a slice of bytes (a backing array, an offset and a count) and offers String-like access,
 * search, comparison and slicing on it, plus conversion to and from hex, Base64 and
 * quoted-printable text. Decoding constructors upper-case the coding name and pass the input to
 * the private read helpers, which read through ByteContainer so that byte arrays and Strings share
 * one parser. Encoding methods go through write helpers that write to any OutputStream, with
 * ByteArrayOutputStream wrappers that produce a String or byte[]. The static initializer fills the
 * lookup tables once, and both Base64 directions share them. substring keeps a reference to the
 * existing backing array instead of copying it.
 */
package com.sap.aii.af.sdk.xi.lang;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Locale;

/**
 * Binary class represents a string of bytes. It encapsulates a byte array.
 *
 * <p>Title: Binary </p>
 * <p>Description: Accesses a byte array, and offers string like interface.</p>
 */
public final class Binary implements Serializable {

  /**
   * Backing storage: this object's bytes are value[offset] up to value[offset + count - 1]. A
   * substring may reference the same array.
   */
  private byte value[];
  /**
   * Nonzero only for objects made by the private constructor from substring. Every public
   * constructor leaves it at 0.
   */
  private int offset;
  private int count;

  /**
   * ftable maps a 6-bit value 0..63 to its Base64 character. itable is the inverse, indexed by
   * character code: A-Z give 0-25, a-z give 26-51, 0-9 give 52-61, '+' gives 62 and '/' gives 63.
   */
  private static char[] ftable = new char[64];
  private static byte[] itable = new byte[256];
  /**
   * Marks the character codes the Base64 reader treats as significant: the 64 alphabet characters
   * and '='. Anything else, such as CR, LF or spaces, is skipped while decoding.
   */
  private static BitSet needDecoding = new BitSet (256);

  /**
   *  Constants used for toString method.
   */
  public static final String CODING_HEX = "HEX";
  /**
   * These are compared with the coding argument after it is upper-cased with Locale.ENGLISH, so
   * "base64" and "Base64" also match.
   */
  public static final String CODING_BASE64 = "BASE64";
  public static final String CODING_QUOTEDPRINTABLE = "QUOTED-PRINTABLE";

  /**
   *  Constants used here.
   */
  private static final byte[] SOFT_LINEBREAK = new byte[]{'=', (byte) 13, (byte) 10};
  /**
   * CR LF, used for Base64 line wrapping and for line ends in quoted-printable tmode.
   */
  private static final byte[] HARD_LINEBREAK = new byte[]{(byte) 13, (byte) 10};
  /**
   * The platform line separator in the default charset. Quoted-printable decoding turns each hard
   * line break in the input into this sequence, so the decoded bytes depend on the platform.
   */
  private static final byte[] SYSTEM_LINEBREAK = System.getProperty("line.separator").getBytes();

  static {
    // j is the next 6-bit value to assign, so the order of the loops fixes the alphabet order.
    int j = 0;
    char i;
    for (i = 'A'; i <= 'Z'; i++)
    {
      itable[ i] = ( byte)j;
      ftable[j++] = i;
      needDecoding.set ((byte) i);
    }
    for (i = 'a'; i <= 'z'; i++)
    {
      itable[ i] = ( byte)j;
      ftable[j++] = i;
      needDecoding.set ((byte) i);
    }
    for (i = '0'; i <= '9'; i++)
    {
      itable[ i] = ( byte)j;
      ftable[j++] = i;
      needDecoding.set ((byte) i);
    }
    itable['+'      ] = ( byte) j;
    ftable[j++      ] = '+';
    needDecoding.set ((byte)'+');

    itable['/'      ] = ( byte) j;
    ftable[j++      ] = '/';
    needDecoding.set ((byte)'/');
    // '=' is marked significant but gets no itable entry, so it indexes as 0. The Base64 reader
    // therefore checks for it explicitly to decide how many bytes a final group yields.
    needDecoding.set ((byte)'=');
  }

  /**
   * An empty binary: offset and count keep their default of 0.
   */
  public Binary() {
    this.value = new byte[0];
  }

  /**
   * Copies only the visible slice of the other Binary, so the new object starts at offset 0 and
   * does not share its array.
   */
  public Binary(Binary value) {
    this.count = value.length();
    this.value = new byte[this.count];
    value.getBytes(0, this.count, this.value, 0);
  }
  /**
   * Decodes the other Binary's visible slice as text in coding enc. Its offset and count select
   * the input bytes.
   */
  public Binary(Binary value, String enc) {
    this(value.value, value.offset, value.count, enc);
  }

  public Binary(byte value[]) {
    this.count = value.length;
    this.value = new byte[count];
    System.arraycopy(value, 0, this.value, 0, count);
  }
  /**
   * The test offset > value.length - count avoids the int overflow that offset + count could
   * produce. For example, length 10, offset 8 and count 3 give 8 > 7, so it throws with 11.
   */
  public Binary(byte[] value, int offset, int count) {
    if(offset < 0) {
        throw new BinaryIndexOutOfBoundsException(offset);
    } else if(count < 0) {
        throw new BinaryIndexOutOfBoundsException(count);
    } else if(offset > value.length - count) {
        throw new BinaryIndexOutOfBoundsException(offset + count);
    }
    this.value = new byte[count];
    this.count = count;
    System.arraycopy(value, offset, this.value, 0, count);
  }
  public Binary(byte value[], String enc) {
    this(value, 0, value.length, enc);
  }
  /**
   * Same bounds rules as the plain copy constructor. enc picks a decoder, and any other name
   * copies the bytes unchanged. Decoded results come from a fresh, exactly sized array, and offset
   * stays 0.
   */
  public Binary(byte[] value, int offset, int count, String enc) {
    if(offset < 0) {
        throw new BinaryIndexOutOfBoundsException(offset);
    } else if(count < 0) {
        throw new BinaryIndexOutOfBoundsException(count);
    } else if(offset > value.length - count) {
        throw new BinaryIndexOutOfBoundsException(offset + count);
    }
    String encupp = enc.toUpperCase(Locale.ENGLISH);
    if (encupp.equals(CODING_HEX)) {
      this.value = readhexbytes(new ByteContainer(value), offset, count).toByteArray();
      this.count = this.value.length;
    } else if (encupp.equals(CODING_BASE64)) {
      this.value = readbase64bytes(new ByteContainer(value), offset, count).toByteArray();
      this.count = this.value.length;
    } else if (encupp.equals(CODING_QUOTEDPRINTABLE)) {
      this.value = readquotedprintablebytes(new ByteContainer(value), offset, count).toByteArray();
      this.count = this.value.length;
    } else {
      // BINARY or unknown coding type
      this.count = count;
      this.value = new byte[count];
      System.arraycopy(value, offset, this.value, 0, count);
    }
  }

  /**
   * For HEX, BASE64 and QUOTED-PRINTABLE, each char of the String is read as one byte code. Any
   * other name is used as a Java charset name for String.getBytes, which throws
   * UnsupportedEncodingException if that charset is unknown.
   */
  public Binary(String value, String enc) throws UnsupportedEncodingException {
    String encupp = enc.toUpperCase(Locale.ENGLISH);
    if (encupp.equals(CODING_HEX)) {
      this.value = readhexbytes(new ByteContainer(value), 0, value.length()).toByteArray();
      this.count = this.value.length;
      this.offset = 0;
    } else if (encupp.equals(CODING_BASE64)) {
      this.value = readbase64bytes(new ByteContainer(value), 0, value.length()).toByteArray();
      this.count = this.value.length;
      this.offset = 0;
    } else if (encupp.equals(CODING_QUOTEDPRINTABLE)) {
      this.value = readquotedprintablebytes(new ByteContainer(value), 0, value.length()).toByteArray();
      this.count = this.value.length;
      this.offset = 0;
    } else {
      // BINARY or unknown coding type
      this.value = value.getBytes(enc);
      this.count = this.value.length;
      this.offset = 0;
    }
  }
  /**
   * Encodes with the platform default charset.
   */
  public Binary (String value) {
    this.value = value.getBytes ();
    this.count = this.value.length;
    this.offset = 0;
  }

  /**
   * Holding the buffer's lock keeps the array and the length consistent with each other while both
   * are read. The array is taken as returned, and count comes from buffer.length(), which may be
   * shorter than the array.
   */
  public Binary (BinaryBuffer buffer) {
    synchronized (buffer) {
      buffer.setShared ();
      this.value = buffer.getValue ();
      this.offset = 0;
      this.count = buffer.length ();
    }
  }

  /**
   * Takes the array without copying and without bounds checks, so callers must pass a valid slice.
   * Its parameter order differs from the public (byte[], int, int) constructor, which keeps the
   * two signatures distinct.
   */
  private Binary (int offset, int count, byte value[]) {
    this.value = value;
    this.offset = offset;
    this.count = count;
  }

  /**
   * Helper class to access byte[] and String with same interface.
   * Used for internal methods to decode these arrays.
   */
  private static class ByteContainer {
    /**
     * Exactly one of svalue and bvalue is set, chosen by the constructor. byteAt checks svalue to
     * decide which one to read.
     */
    private String svalue;
    private byte[] bvalue;
    ByteContainer(String value) {
      this.svalue = value;
    }
    ByteContainer(byte[] value) {
      this.bvalue = value;
    }
    /**
     * Bytes come back unsigned, so values 0x80 to 0xFF are 128 to 255.
     */
    int byteAt(int i) {
      // For a String the char code is returned unchanged, so it is not limited to 0..255.
      return this.svalue == null ? (0xff & this.bvalue[i]) : (int)this.svalue.charAt(i);
    }
  }

  /**
   * Reads characters in pairs, high nibble first: "4a" yields 0x4A, and upper and lower case
   * letters are both accepted. The loop needs two remaining characters, so an odd final character
   * is ignored. The initial capacity of count bytes is twice what the output needs.
   */
  private static ByteArrayOutputStream readhexbytes(ByteContainer value, int offset, int count) {
    int vlen = offset + count;
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    int c1, c2, i=offset, bh, bl;
    while (i < vlen-1) {
      c1 = value.byteAt(i++);
      c2 = value.byteAt(i++);
      bh = 0;
      bl = 0;
      if (c1 >= '0' & c1 <= '9') {
        bh = c1 - '0';
      } else if (c1 >= 'a' & c1 <= 'z') {
        bh = (c1 - 'a') + 10;
      } else if (c1 >= 'A' & c1 <= 'Z') {
        bh = (c1 - 'A') + 10;
      }
      if (c2 >= '0' & c2 <= '9') {
        bl = c2 - '0';
      } else if (c2 >= 'a' & c2 <= 'z') {
        bl = (c2 - 'a') + 10;
      } else if (c2 >= 'A' & c2 <= 'Z') {
        bl = (c2 - 'A') + 10;
      }
      out.write((byte)((bh << 4) | bl));
    }
    return out;
  }

  /**
   * Each pass collects the next four significant characters and skips everything outside
   * needDecoding, such as the CR LF the encoder inserts. out.write keeps only the low 8 bits,
   * which drops the high bits left over from the shifts. For "TWE=", T=19, W=22 and E=4 give
   * 19<<2|22>>4 = 77 ('M') and (22<<4|4>>2)&0xFF = 97 ('a'). c4 is '=', so no third byte is
   * written.
   */
  private static ByteArrayOutputStream readbase64bytes(ByteContainer value, int offset, int count) {
    int vlen = offset + count;
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    int c1, c2, c3, c4, i = offset;
    while (i < vlen) {
      c1 = c2 = c3 = c4 = 0;
      while (i < vlen && !needDecoding.get(c1=value.byteAt(i++)));
      while (i < vlen && !needDecoding.get(c2=value.byteAt(i++)));
      while (i < vlen && !needDecoding.get(c3=value.byteAt(i++)));
      while (i < vlen && !needDecoding.get(c4=value.byteAt(i++)));
      // If the input ran out before a significant character was found, c1 is 0 or a skipped
      // character, and the group produces nothing.
      if (needDecoding.get(c1)) {
        out.write(((itable[c1] << 2) | (itable[c2] >> 4)));
        if (c3 != '=') out.write((itable[c2] << 4) | (itable[c3] >> 2));
        if (c4 != '=') out.write((itable[c3] << 6) | itable[c4]);
      }
    }
    return out;
  }

  /**
   * Spaces and tabs are held in a buffer and written only once a following character shows they
   * are not at the end of a line, so whitespace just before a hard line break is dropped. '='
   * followed by CR or LF, optionally after spaces or tabs, is a soft break and produces no output.
   * '=' followed by two characters yields one byte, so "=3D" gives 0x3D. Only digits and uppercase
   * letters count here, matching writehex.
   */
  private static ByteArrayOutputStream readquotedprintablebytes(ByteContainer value, int offset, int count) {
    int vlen = offset + count;
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    int c1, c2, c3, i = offset, bh, bl, whpos = 0;
    byte[] wh2;
    byte[] whitespaces = new byte[128]; //most occurings length of inordinate whitespaces
    while (i < vlen) {
      c1 = value.byteAt(i++);
      bh = 0;
      bl = 0;
      if (c1 == '=') { //don't read the equals now
        // Whitespace in front of '=' is not at a line end, so it is kept.
        if (whpos > 0) { //write away occured whitespaces
          out.write(whitespaces, 0, whpos);
          whpos = 0;
        }
        do { //read the char behind the equals, jump over whitespaces
          // An '=' at the very end of the input is treated as a soft break.
          if (i == vlen) return out;  //return as if soft break on end of buffer
          c2 = value.byteAt(i++);
        } while (c2 == 32 || c2 == 9);
        if (c2 == '\r') { //jump over a soft break (in an extent error tolerant manner)
          if (i == vlen) return out; //return as if soft break on end of buffer
          c3 = value.byteAt(i++);
          // A lone CR after '=' also counts as a soft break. Stepping back lets the character that
          // follows be read normally.
          if (c3 != '\n') i--;
        } else if (c2 != '\n') { //read the next two chars as byte value
          // If the input ends after one hex digit, the low nibble becomes 0, so "=4" yields 0x40.
          c3 = (i == vlen) ? 0 : value.byteAt(i++); //on end of buffer the low nibble is 0
          if (c2 >= '0' & c2 <= '9') {
            bh = c2 - '0';
          } else if (c2 >= 'A' & c2 <= 'Z') {
            bh = (c2 - 'A') + 10;
          }
          if (c3 >= '0' & c3 <= '9') {
            bl = c3 - '0';
          } else if (c3 >= 'A' & c3 <= 'Z') {
            bl = (c3 - 'A') + 10;
          }
          out.write((byte)((bh << 4) | bl));
        } //else skip hex byte and a soft break
      } else if (c1 == '\r') { //hard break
        // CR LF, a lone CR and a lone LF each become one SYSTEM_LINEBREAK. Setting whpos to 0
        // discards the whitespace held before the break.
        whpos = 0;
        out.write(SYSTEM_LINEBREAK, 0, SYSTEM_LINEBREAK.length);
        if (i == vlen) break;
        c2 = value.byteAt(i++);
        // Steps back unless the CR is followed by LF, so a lone CR does not swallow the next
        // character.
        if (c2 != '\n') i--;
      } else if (c1 == '\n') { //hard break
        whpos = 0;
        out.write(SYSTEM_LINEBREAK, 0, SYSTEM_LINEBREAK.length);
      } else if (c1 == ' ' || c1 == '\t') {
        // Grows the buffer by doubling, so long runs of whitespace cost amortized constant time
        // per character.
        if (whpos == whitespaces.length) {
          wh2 = new byte[whpos << 1]; //enlarge array by doubling it
          System.arraycopy(whitespaces, 0, wh2, 0, whpos);
          whitespaces = wh2;
        }
        whitespaces[whpos++] = (byte)c1; //collect whitespaces of unknown end
      } else { //not on whitespace: flush away the collection buffer
        if (whpos > 0) {
          out.write(whitespaces, 0, whpos);
          whpos = 0;
        }
        out.write(c1);
      }
    }
    return out;
  }

  public int length() {
    return this.count;
  }

  /**
   * The index is relative to this slice, and offset is added only after the bounds check.
   */
  public byte byteAt(int index) {
    if(((index < 0)) || (index >= this.count)) {
      throw new BinaryIndexOutOfBoundsException(index);
    }
    return value[index + offset];
  }

  /**
   * srcEnd is exclusive. The destination range is not checked here; System.arraycopy throws
   * IndexOutOfBoundsException if dst is too small.
   */
  public void getBytes(int srcBegin, int srcEnd, byte[] dst, int dstBegin) {
    if(srcBegin < 0) {
      throw new BinaryIndexOutOfBoundsException(srcBegin);
    }
    if(srcEnd > count) {
      throw new BinaryIndexOutOfBoundsException(srcEnd);
    }
    if(srcBegin > srcEnd) {
      throw new BinaryIndexOutOfBoundsException(srcEnd - srcBegin);
    }
    System.arraycopy(value, offset + srcBegin, dst, dstBegin, srcEnd - srcBegin);
  }

  public byte[] getBytes() {
    byte[] result = new byte[this.count];
    System.arraycopy(this.value, this.offset, result, 0, count);
    return result;
  }

  /**
   * Unlike Binary(String, String), an unknown coding name is not treated as a charset here: the
   * raw bytes are returned unchanged.
   */
  public byte[] getBytes(String enc) {
    String encupp = enc.toUpperCase(Locale.ENGLISH);
    if (encupp.equals(CODING_HEX)) {
      return toHexByteArray();
    } else if (encupp.equals(CODING_BASE64)) {
      return toBase64ByteArray();
    } else if (encupp.equals(CODING_QUOTEDPRINTABLE)) {
      return toQuotedPrintableByteArray();
    }
    // BINARY or unknown coding type
    byte[] result = new byte[this.count];
    System.arraycopy(this.value, this.offset, result, 0, count);
    return result;
  }


  /**
   * Compares only the visible slices byte by byte, so two objects with different offsets or
   * backing arrays are equal when their contents match.
   */
  public boolean equals(Object anObject) {
    if (this == anObject) {
        return true;
    }
    if ((anObject != null) && (anObject instanceof Binary)) {
        Binary anotherBinary = (Binary)anObject;
        int n = this.count;
        if (n == anotherBinary.count) {
            byte[] v1 = this.value;
            byte[] v2 = anotherBinary.value;
            int i = this.offset;
            int j = anotherBinary.offset;
            while (n-- != 0) {
                if (v1[i++] != v2[j++])
                    return false;
            }
            return true;
        }
    }
    return false;
  }


  /**
   * Bytes are compared as unsigned values, so 0x80 sorts after 0x7F. For {0x01, 0xFF} against
   * {0x01, 0x00} the result is 255. When one slice is a prefix of the other, the length difference
   * decides.
   */
  public int compareTo(Binary anotherBinary) {
    int len1 = this.count;
    int len2 = anotherBinary.count;
    int n = Math.min(len1, len2);
    byte v1[] = value;
    byte v2[] = anotherBinary.value;
    int i = offset;
    int j = anotherBinary.offset;
    while (n-- != 0) {
        int c1 = 0xFF & v1[i++];
        int c2 = 0xFF & v2[j++];
        if (c1 != c2) {
            return c1 - c2;
        }
    }
    return len1 - len2;
  }

  /**
   * Returns false instead of throwing when either offset is negative or when len bytes would run
   * past the end of either slice. A len of 0 or less with valid offsets returns true.
   */
  public boolean regionMatches(int toffset, Binary other, int ooffset, int len) {
     byte ta[] = this.value;
     int to = this.offset + toffset;
     int tlim = this.offset + this.count;
     byte pa[] = other.value;
     int po = other.offset + ooffset;
     if ((ooffset < 0) || (toffset < 0) || (toffset > this.count - len)
          || (ooffset > other.count - len)) {
          return false;
     }
     while (len-- > 0) {
     if (ta[to++] != pa[po++]) {
          return false;
     }
     }
     return true;
  }

  /**
   * toffset is relative to this slice. A prefix longer than the remaining bytes makes toffset >
   * count - pc, so the result is false.
   */
  public boolean startsWith(Binary prefix, int toffset) {
    byte ta[] = value;
    int to = offset + toffset;
    int tlim = offset + count;
    byte pa[] = prefix.value;
    int po = prefix.offset;
    int pc = prefix.count;

    if (((toffset < 0) || (toffset > count - pc))) {
        return false;
    }
    while (--pc >= 0)
          if (ta[to++] != pa[po++])
              return false;
      return true;
  }

  public boolean startsWith(Binary prefix) {
    return startsWith(prefix, 0);
  }

  public boolean endsWith(Binary suffix) {
    // A suffix longer than this object gives a negative toffset, which startsWith rejects with
    // false.
    return startsWith(suffix, count - suffix.count);
  }

  /**
   * Slices shorter than 16 bytes hash every byte with multiplier 37. Longer ones sample every (len
   * / 8)-th byte with multiplier 39: a length of 20 gives skip 2 and samples the 10 positions 0,
   * 2, ..., 18. Equal slices sample the same positions, so equals and hashCode stay consistent.
   */
  public int hashCode() {
    int h = 0;
    int off = offset;
    byte val[] = value;
    int len = count;
    if (len < 16) {
      for (int i = len ; i > 0; i--) {
        h = (h * 37) + (0xFF & val[off++]);
      }
    } else {
        // only sample some characters
        int skip = len / 8;
        for (int i = len ; i > 0; i -= skip, off += skip) {
          h = (h * 39) + (0xFF & val[off]);
        }
    }
    return h;
  }

  public int indexOf(int b) {
    return indexOf(b, 0);
  }

  /**
   * b is compared with signed byte values, so to find 0xFF pass -1 or (byte) 0xFF; 255 never
   * matches. A negative fromIndex searches from the start.
   */
  public int indexOf(int b, int fromIndex) {
    int max = offset + count;
    byte v[] = value;
    if (fromIndex < 0) {
        fromIndex = 0;
    } else if (fromIndex >= count) {
        return -1;
      }
    for (int i = offset + fromIndex ; i < max ; i++) {
      if (v[i] == b) {
          return i - offset;
      }
    }
    return -1;
  }

  public int lastIndexOf(int b) {
    return lastIndexOf(b, count - 1);
  }

  /**
   * fromIndex is capped at count - 1. A negative fromIndex, or an empty slice, starts the loop
   * below offset, so the result is -1.
   */
  public int lastIndexOf(int ch, int fromIndex) {
    int min = offset;
    byte v[] = value;
    int i = offset + ((fromIndex >= count) ? count - 1 : fromIndex);
    for ( ; i >= min ; i--) {
      if (v[i] == ch) {
          return i - offset;
      }
    }
    return -1;
  }

  public int indexOf(Binary str) {
    return indexOf(str, 0);
  }

  /**
   * An empty pattern returns fromIndex after it is clamped to 0. max is the last backing-array
   * position where a match can start. For "abcab" and "ca", max = 3, and the first-byte scan stops
   * at 2, where "a" also matches, so the result is 2.
   */
  public int indexOf(Binary str, int fromIndex) {
    byte[] v1 = this.value;
    byte[] v2 = str.value;

      // Check for empty string argument
      if (fromIndex >= count) {
        return -1;
      }
      if (fromIndex < 0) {
        fromIndex = 0;
      }
      if (str.count == 0) {
        return fromIndex;
      }

    int strOffset = str.offset;
    byte first = v2[strOffset];
    int max = offset + (count - str.count);

    for (int i = offset + fromIndex; i <= max; i++) {
        /* Look for first byte */
      if (v1[i] != first) {
          while (++i <= max && v1[i] != first);
      }

      /* Found first byte; now look at the rest of v2 */
      if (i <= max) {
          // j to end covers the pattern's remaining str.count - 1 bytes. Reaching end means every
          // byte matched.
          int j = i + 1;
          int end = j + str.count - 1;
          for (int k = strOffset + 1; j < end && v1[j] == v2[k]; j++, k++);

        if (j == end) {
            /* Found whole string. */
            return i - offset;
        }
      }
    }
    return -1;
  }

  public int lastIndexOf (Binary str) {
    return lastIndexOf(str, count);
  }

  public int lastIndexOf (Binary str, int fromIndex) {
    // rightIndex is the last start position at which str still fits, and fromIndex is capped to
    // it. If str is longer than this slice, rightIndex is negative and the search finds nothing.
    int rightIndex = count - str.count;
    if (fromIndex < 0) {
        return -1;
    }
    if (fromIndex > rightIndex) {
        fromIndex = rightIndex;
    }
    if (str.count == 0) {
        return fromIndex;
    }

      byte[] v1 = this.value;
      byte[] v2 = str.value;

      int strLastIndex = str.offset + str.count - 1;
      byte strLastByte = v2[strLastIndex];
      // i points at the candidate position of str's last byte. The search moves left to find that
      // byte, then compares the preceding bytes. For "abcab" and "ab", fromIndex is capped to 3
      // and i = 4 ('b'). The byte before it, 'a', matches, and start + 1 = 3 is returned.
      int min = offset + str.count - 1;
      int i = min + fromIndex;

    startSearchForLastChar:
    while (true) {
      while (i >= min && v1[i] != strLastByte) {
          i--;
      }
      if (i < min) {
          return -1;
      }
      int j = i - 1;
      int start = j - (str.count - 1);
      int k = strLastIndex - 1;

      while (j > start) {
          if (v1[j--] != v2[k--]) {
          i--;
          continue startSearchForLastChar;
          }
      }
      return start - offset + 1;
    }
  }

  public Binary substring(int beginIndex) {
    return substring(beginIndex, length());
  }

  /**
   * endIndex is exclusive. The full range returns this. Any other range returns a new object over
   * the same backing array, with no copy.
   */
  public Binary substring(int beginIndex, int endIndex) {
    if (beginIndex < 0) {
        throw new BinaryIndexOutOfBoundsException(beginIndex);
    }
    if (endIndex > count) {
        throw new BinaryIndexOutOfBoundsException(endIndex);
    }
    if (beginIndex > endIndex) {
        throw new BinaryIndexOutOfBoundsException(endIndex - beginIndex);
    }
    return ((beginIndex == 0) && (endIndex == count)) ? this : new Binary(offset + beginIndex, endIndex - beginIndex, value);
  }

  /**
   * Returns this when str is empty. Otherwise both slices are copied into a new array of count +
   * otherLen bytes.
   */
  public Binary concat(Binary str) {
    int otherLen = str.length();
    if (otherLen == 0) {
        return this;
    }
    byte buf[] = new byte[count + otherLen];
    getBytes(0, count, buf, 0);
    str.getBytes(0, otherLen, buf, count);
    // int offset, int count, byte value[]
    return new Binary(0, count + otherLen, buf);
  }

  /**
   * First scans for oldByte. If it does not occur, or both bytes are equal, this is returned
   * unchanged. Otherwise the bytes before the first match are copied as they are and every later
   * oldByte is replaced.
   */
  public Binary replace(byte oldByte, byte newByte) {
    if (oldByte != newByte) {
        int len = count;
        int i = -1;
        byte[] val = value;
        int off = offset;
        while (++i < len) {
          if (val[off + i] == oldByte) {
              break;
          }
        }

        if (i < len) {
            byte buf[] = new byte[len];
            for (int j = 0; j < i; j++) {
                buf[j] = val[off + j];
            }
            while (i < len) {
                byte c = val[off + i];
                buf[i] = (c == oldByte) ? newByte : c;
                    i++;
            }
            // int offset, int count, byte value[]
          return new Binary(0, len, buf);
        }
    }
    return this;
  }

  /**
   * Decodes the bytes with the platform default charset.
   */
  public String toString() {
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    for (int i=offset; i < count+offset; i++) {
      out.write(value[i]);
    }
    return out.toString();
  }

  /**
   * As with getBytes(String), the three coding names produce encoded text. Any other name is used
   * as a charset to decode the raw bytes, and an unknown charset throws
   * UnsupportedEncodingException.
   */
  public String toString(String enc) throws UnsupportedEncodingException {
    String encupp = enc.toUpperCase(Locale.ENGLISH);
    if (encupp.equals(CODING_HEX)) {
      return toHexString(value, offset, count);
    } else if (encupp.equals(CODING_BASE64)) {
      return toBase64String(value, offset, count);
    } else if (encupp.equals(CODING_QUOTEDPRINTABLE)) {
      return toQuotedPrintableString(value, offset, count);
    }
    // BINARY or unknown coding type
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    for (int i=offset; i < count+offset; i++) {
      out.write(value[i]);
    }
    return out.toString(enc);
  }

  /**
   * The no-flag Base64 methods pass slb as true, which wraps lines with CR LF.
   */
  public String toBase64String() {
    return toBase64String(true);
  }

  public byte[] toBase64ByteArray() {
    return toBase64ByteArray(true);
  }

  public String toBase64String(boolean slb) {
    return toBase64String(value, offset, count, slb);
  }

  public byte[] toBase64ByteArray(boolean slb) {
    return toBase64ByteArray(value, offset, count, slb);
  }


  public static String toBase64String(byte[] value){
    return toBase64String(value, 0, value.length, true);
  }

  public static byte[] toBase64ByteArray(byte[] value){
    return toBase64ByteArray(value, 0, value.length, true);
  }


  public static String toBase64String(byte[] value, int offset, int count){
    return toBase64String(value, offset, count, true);
  }

  public static byte[] toBase64ByteArray(byte[] value, int offset, int count){
    return toBase64ByteArray(value, offset, count, true);
  }

  public static String toBase64String(byte[] value, boolean slb) {
    return toBase64String(value, 0, value.length, slb);
  }

  public static byte[] toBase64ByteArray(byte[] value, boolean slb) {
    return toBase64ByteArray(value, 0, value.length, slb);
  }

  public static String toBase64String(byte[] value, int offset, int count, boolean slb) {
    return writebase64bytes(value, offset, count, slb).toString();
  }

  public static byte[] toBase64ByteArray(byte[] value, int offset, int count, boolean slb) {
    return writebase64bytes(value, offset, count, slb).toByteArray();
  }

  /**
   * The IOException is ignored because ByteArrayOutputStream.write never throws it. The initial
   * capacity is only a starting size that the stream grows as needed.
   */
  private static ByteArrayOutputStream writebase64bytes(byte[] value, int offset, int count, boolean slb) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    try { writebase64bytes(value, offset, count, slb, out); }  //write with ByteArrayOutputStream never throws an exception
    catch (IOException e) {}
    return out;
  }

  /**
   * Every three input bytes become four characters. e counts the characters on the current line,
   * and when slb is set a CR LF follows every 76 characters (19 groups, or 57 bytes). Two leftover
   * bytes give three characters plus '=', and one gives two plus "==". For "Ma", 77 and 97 give
   * T(19), W(22), E(4), '='.
   */
  private static void writebase64bytes(byte[] value, int offset, int count, boolean slb, OutputStream out) throws IOException {
    int c1, c2, c3, j, e=0, i=offset;
    for (j=0; j<count-2; j+=3) {
      c1 = 0xff & value[ i ];
      c2 = 0xff & value[i+1];
      c3 = 0xff & value[i+2];
      out.write(ftable[ c1 >> 2           &  0x3f]);
      out.write(ftable[(c1       << 4
                      | c2 >> 4)          &  0x3f]);
      out.write(ftable[(c2       << 2
                      | c3 >> 6)          &  0x3f]);
      out.write(ftable[c3                 &  0x3f]);
      // Since 76 is a multiple of 4, e returns to 0 exactly after 19 groups. An input of 57 bytes
      // therefore ends with CR LF.
      if (slb && ((e=(e+4)%76) == 0)) out.write(HARD_LINEBREAK, 0, 2);
      i+=3;
    }
    if (j < count-1) {
      c1 = 0xff & value[ i ];
      c2 = 0xff & value[i+1];
      out.write(ftable[ c1 >> 2           &  0x3f]);
      out.write(ftable[(c1       << 4
                      | c2 >> 4)          &  0x3f]);
      out.write(ftable[ c2       << 2         &  0x3f]);
      out.write('=');
      if (slb && ((e=(e+4)%76) == 0)) out.write(HARD_LINEBREAK, 0, 2);
    } else if (j < count) {
      c1 = 0xff & value[ i ];
      out.write(ftable[ c1 >> 2           &  0x3f]);
      out.write(ftable[ c1       << 4         &  0x3f]);
      out.write('=');
      out.write('=');
      if (slb && ((e=(e+4)%76) == 0)) out.write(HARD_LINEBREAK, 0, 2);
    }
  }

  public String toHexString() {
    return toHexString(value, offset, count);
  }

  public byte[] toHexByteArray() {
    return toHexByteArray(value, offset, count);
  }

  public static String toHexString(byte[] value) {
    return toHexString(value, 0, value.length);
  }

  public static String toHexString(byte[] value, int offset, int count) {
    return writehexbytes(value, offset, count).toString();
  }

  public static byte[] toHexByteArray(byte[] value, int offset, int count) {
    return writehexbytes(value, offset, count).toByteArray();
  }

  private static ByteArrayOutputStream writehexbytes(byte[] value, int offset, int count) {
    // Two hex characters per byte, so count << 1 is the exact output size.
    ByteArrayOutputStream out = new ByteArrayOutputStream(count << 1);
    try { writeheybytes(value, offset, count, out); }  //write with ByteArrayOutputStream never throws an exception
    catch (IOException e) {}
    return out;
  }

  /**
   * Lowercase hex, high nibble first. The nibble is masked before shifting so the sign extension
   * of a negative byte drops out: -1 (0xFF) gives "ff".
   */
  private static void writeheybytes(byte[] value, int offset, int count, OutputStream out) throws IOException {
    int c1, c2, j, i=offset;
    byte b;
    for (j=0; j<count; j++) {
      b = value[i];
      c1 = (0xf0 & b) >> 4;
      c2 = 0x0f & b;
      if (c1 < 10) { out.write((char)(c1 + '0')); }
      else { out.write((char)(c1 + 'a' - 10)); }
      if (c2 < 10) { out.write((char)(c2 + '0')); }
      else { out.write((char)(c2 + 'a' - 10)); }
      i++;
    }
  }

  public String toQuotedPrintableString() {
    // These overloads pass tmode as false, so CR and LF bytes are encoded as =0D and =0A.
    return toQuotedPrintableString(false);
  }

  public byte[] toQuotedPrintableByteArray() {
    return toQuotedPrintableByteArray(false);
  }

  public String toQuotedPrintableString(boolean tmode) {
    return toQuotedPrintableString(value, offset, count, tmode);
  }

  public byte[] toQuotedPrintableByteArray(boolean tmode) {
    return toQuotedPrintableByteArray(value, offset, count, tmode);
  }


  public static String toQuotedPrintableString(byte[] value){
    return toQuotedPrintableString(value, 0, value.length, false);
  }

  public static byte[] toQuotedPrintableByteArray(byte[] value){
    return toQuotedPrintableByteArray(value, 0, value.length, false);
  }

  public static String toQuotedPrintableString(byte[] value, boolean tmode) {
    return toQuotedPrintableString(value, 0, value.length, tmode);
  }

  public static byte[] toQuotedPrintableByteArray(byte[] value, boolean tmode) {
    return toQuotedPrintableByteArray(value, 0, value.length, tmode);
  }

  public static String toQuotedPrintableString(byte[] value, int offset, int count){
    return toQuotedPrintableString(value, offset, count, false);
  }

  public static byte[] toQuotedPrintableByteArray(byte[] value, int offset, int count){
    return toQuotedPrintableByteArray(value, offset, count, false);
  }

  public static String toQuotedPrintableString(byte[] value, int offset, int count, boolean tmode) {
    return writequotedprintablebytes(value, offset, count, tmode).toString();
  }

  public static byte[] toQuotedPrintableByteArray(byte[] value, int offset, int count, boolean tmode) {
    return writequotedprintablebytes(value, offset, count, tmode).toByteArray();
  }

  /**
   * Writes '=' and two uppercase hex digits, so 10 gives "=0A". Uppercase matches what
   * readquotedprintablebytes accepts.
   */
  private static void writehex(int d, OutputStream out) throws IOException {
    int c1 = (d & 0xff) >> 4;
    int c2 = d & 0xf;
    out.write('=');
    if (c1 < 10) out.write((char)(c1 + '0'));
    else out.write((char)(c1 + 'A' - 10));
    if (c2 < 10) out.write((char)(c2 + '0'));
    else out.write((char)(c2 + 'A' - 10));
  }

  private static ByteArrayOutputStream writequotedprintablebytes(byte[] value, int offset, int count, boolean tmode) {
    ByteArrayOutputStream out = new ByteArrayOutputStream(count);
    try { writequotedpritablebyts(value, offset, count, tmode, out); }  //write with ByteArrayOutputStream never throws an exception
    catch (IOException e) {}
    return out;
  }

  /**
   * Works one byte behind: b is the byte being written and bt is the next one, with a '\n'
   * supplied after the last byte so that trailing spaces or tabs are escaped. Bytes 33-60 and
   * 62-126 are written as they are, so '=' (61) becomes "=3D". A space or tab is escaped only
   * before CR or LF. clen counts the characters on the line, and a soft break is written once it
   * reaches 72.
   */
  private static void writequotedpritablebyts(byte[] value, int offset, int count, boolean tmode, OutputStream out) throws IOException {
    int b, bt, i = offset + 1, clen = 1;
    boolean skipn = false;
    if (count == 0) return; //nothing to encode
    b = 0xff & value[offset];
    for (int j = 1; j <= count; j++) {
      bt = (j == count) ? '\n' : (0xff & value[i]);
      if (clen >= 72) {
        out.write(SOFT_LINEBREAK, 0, SOFT_LINEBREAK.length);
        clen = 1;
      }
      if ((  33 <= b && b <=  60) || (62 <= b && b <= 126)) {
        out.write(b);
        clen++;
      } else if (b == ' ' || b == '\t') {
        if (bt == '\r' || bt == '\n') {
          writehex(b, out);
          clen += 3;
        } else {
          out.write(b); //whitespaces are only equaled before a line break
          clen++;
        }
      } else if (tmode && b == '\r') {
        out.write(HARD_LINEBREAK, 0, HARD_LINEBREAK.length);
        clen = 1;
        if (bt == '\n') skipn = true;
      } else if (tmode && b == '\n') {
        if (skipn) skipn = false;
        else {
          out.write(HARD_LINEBREAK, 0, HARD_LINEBREAK.length);
          clen = 1;
        }
      } else {
        writehex(b, out);
        clen += 3;
      }
      b = bt;
      i++;
    }
  }

  /**
   * Same result as getBytes(): a new array holding only the visible slice.
   */
  public byte[] toByteArray() {
    byte[] result = new byte[this.count];
    getBytes(0, count, result, 0);
    return result;
  }

  public static Binary valueOf (byte data[]) {
    return new Binary(data);
  }

  public static Binary valueOf (byte data[], int offset, int count) {
    return new Binary(data, offset, count);
  }

  public static Binary valueOf (byte data[], String enc) {
    return new Binary(data, enc);
  }

  public static Binary valueOf (byte data[], int offset, int count, String enc) {
    return new Binary(data, offset, count, enc);
  }

  /**
   * Writes the raw slice with no coding.
   */
  public void writeTo(OutputStream out) throws IOException {
    out.write(value, offset, count);
  }

  /**
   * Uses the same coding names as the other methods. Base64 is written with line wrapping and
   * quoted-printable without tmode. Any other name writes the raw bytes, and IOExceptions from out
   * are passed on to the caller.
   */
  public void writeTo(OutputStream out, String enc) throws IOException {
    String encupp = enc.toUpperCase(Locale.ENGLISH);
    if (encupp.equals(CODING_HEX)) {
      writeheybytes(value, offset, count, out);
    } else if (encupp.equals(CODING_BASE64)) {
      writebase64bytes(value, offset, count, true, out);
    } else if (encupp.equals(CODING_QUOTEDPRINTABLE)) {
      writequotedpritablebyts(value, offset, count, false, out);
    } else {
      // BINARY or unknown coding type
      out.write(value, offset, count);
    }
  }

  public InputStream getInputStream() {
    return new BinaryBufferInputStream(this);
  }
}
