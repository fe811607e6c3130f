package com.sap.aii.util.misc.api;

// Bit-related services dealing with the binary representation of integers.

public class NumServices
{
  private final static short byteBits = 8;
  private final static short shortBits = 16;
  private final static short intBits = 32;
  private final static short longBits = 64;

  private NumServices()
  {
    // Class for purely static methods.
  }

  /**
   * Returns a new byte array containing the bytes of the object
   * representation of the specified long.
   * The lowest order byte is array[0].
   */
  public static byte[] getBytes( long value )
  {
    return getBytes(value, 8);
  }

  /**
   * Returns a new byte array containing the bytes of the object
   * representation of the specified int.
   * The lowest order byte is array[0].
   */
  public static byte[] getBytes( int value )
  {
    return getBytes(value, 4);
  }

  /**
   * Returns a new byte array containing the bytes of the object
   * representation of the specified short.
   * The lowest order byte is array[0].
   */
  public static byte[] getBytes( short value )
  {
    return getBytes(value, 2);
  }

  /**
   * Returns a binary string representation of the specified byte value.
   */
  public static String toBinaryString( byte value )
  {
    return toBinaryString( value, byteBits );
  }

  /**
   * Returns a binary string representation of the specified short value.
   */
  public static String toBinaryString( short value )
  {
    return toBinaryString( value, shortBits );
  }

  /**
   * Returns a binary string representation of the specified int value.
   */
  public static String toBinaryString( int value )
  {
    return toBinaryString( value, intBits );
  }

  /**
   * Returns a binary string representation of the specified long value.
   */
  public static String toBinaryString( long value )
  {
    return toBinaryString( value, longBits );
  }

  /**
   * Returns a hex string representation of the specified byte value.
   */
  public static String toHexString( byte value )
  {
    // Widening to long keeps the sign. Adding 0x100 maps -1 to 255, giving "ff".
    long v = value;
    if( v < 0 )
    {
      // Convert from twos complement.
      v = 0x100L + v;
    }
    String ret = Long.toHexString( v );
    // Single-digit results are padded so the output is always two hex digits, for example 10
    // becomes "0a".
    if (ret.length() == 1)
    {
      return "0" + ret;
    }
    else
    {
      return ret;
    }
  }

  private static byte[] getBytes( long value, int numBytes )
  {
    byte[] bytes = new byte[numBytes];
    // Byte i holds bits 8*i through 8*i+7. For the int 0x01020304 this gives the array {4,3,2,1}.
    for( int i = numBytes - 1; i >= 0; i-- )
    {
      bytes[i] = getByte( value, i );
    }
    return bytes;
  }

  private static byte getByte( long value, int bytePos )
  {
    long l = getBits( value, ( bytePos + 1 ) * byteBits - 1, byteBits );
    return new Long( l ).byteValue();
  }

  /**
   * Returns the n bits ending at bit pos, counted from bit 0, shifted down to the low end. For
   * example, getBits(0xF0, 7, 4) is 0xF. The mask is built with an int shift, so it is only right
   * for n of 31 or less, and the arithmetic shift of a negative value carries sign bits into the
   * result.
   */
  public static long getBits( long value, int pos, int n )
  {
    long rl = ( value >> ( pos + 1 - n ))
      & ~( -1 << n );
    return rl;
  }

  private static String toBinaryString( long value, short numBits )
  {
    StringBuffer sb = new StringBuffer( numBits );
    for( int i = numBits - 1; i >= 0; i-- )
    {
      // Goes from the highest bit to the lowest, so the output has leading zeros and a fixed
      // width, for example the byte 5 becomes "00000101".
      sb.append( getBits( value, i, 1 ) == 1 ? '1' : '0' );
    }
    return new String( sb );
  }

}
