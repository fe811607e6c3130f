package com.sap.aii.mapping.lookup;

/**
 * A channel is identified by a GUID. The class <code>ChannelHelper</code>
 * contains auxiliary methods to read or create a channel object.
 * 
 * @see	Channel
 */
public final class ChannelHelper 
{

	/**
	 * The constructor is declared {@code private},
	 * because the class has no instance variables or methods.
	 */
	private ChannelHelper() 
	{
	}
	
    /**
	 * Creates a <code>Channel</code> object.
	 *
	 * @param	channelId	The ID of channel object.
	 * @return	The new <code>Channel</code> object.
	 * @throws	NullPointerException	If <code>channelId</code> is <code>null</code>.
	 * @throws	IllegalArgumentException	If the length of <code>channelId</code>
	 * 				is not 16 bytes.
	 */
	public static Channel createChannel(byte [] channelId) 
	{
		return new Channel(channelId);
	}

    /**
	 * Creates a <code>Channel</code> object.
	 *
	 * @param	objectId	The object ID.
	 * @param	channelParty	The party of the channel.
	 * @param	channelSvc	The service of the channel.
	 * @param	channelName	The name of the channel.
	 * @return	The new <code>Channel</code> object.
	 * @throws	NullPointerException	If some paramters are <code>null</code>.
	 * @throws	IllegalArgumentException	If the length of <code>objectId</code>
	 				is not 16 bytes.
	 */
	public static Channel createChannel(byte[] objectId, String channelParty, String channelSvc, String channelName)
	{
		return new Channel(objectId, channelParty, channelSvc, channelName);
	}

    /**
     * Access to byte array that represents the channel object.
     * 
     * @param	ch	A channel object.
     * @return	A copy of the internal byte array that represents the channel.
     */
    public static byte [] getChannelId(Channel ch) 
    {
    	// Returns a copy, so changing the result does not change the channel. A null channel
    	// throws NullPointerException.
    	return ch.getChannelId();
    }

    /**
     * Serializes a <code>Channel</code> object to a string. The string
     * contains the 16 bytes of the channel id as hexadecimal digits
     * (i.e. the length of the string is 32).
     * 
     * @param	ch	The channel object.
     * @return	The serialized channel.
     */
    public static String serializeChannel(Channel ch) 
    {
    	// Lowercase, two digits per byte. Example: bytes 0x12, 0xab, ... give "12ab...", always 32
    	// characters.
    	return hexstringFromBytes( getChannelId(ch) );
    }


	/* ---------------------- Help methods for serialization ---------- */

	/**
	 * Digits for values 0 to 15.
	 */
	private final static char [] DIGIT =
 	  { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * The length of a channel ID in bytes.
	 */
	private static final int LENGTH = 16;

	/**
	 * Deserializes the hexstring to a byte array. The string must have
	 * 32 lowercase hexadecimal digits.
	 */
	private static byte [] bytesFromHexstring(String s)
	{
		// Exactly 32 characters are required. Only lowercase digits are found in DIGIT, so "AB"
		// throws IllegalArgumentException.
		if( s == null || s.length() != 32 )
		{
			throw new IllegalArgumentException("Hex string has wrong length. " + s);
		}
		byte [] id = new byte[LENGTH];
		for(int i=0;i<LENGTH;i++ )
		{
			// Byte i comes from characters 2i and 2i+1.
			id[i] = byteFromInteger( integerFromCharacters( s.charAt(2*i), s.charAt(2*i+1)) );
		}
		return id;
    }

	/**
	 * Returns a byte value for an integer.
	 * @param	n	An integer in the byte range 0<=n<256.
	 * @return	The byte value.
	 */
	private static byte byteFromInteger(int n)
	{
		// Maps 0..255 to a signed byte: 127 stays 127, 128 becomes -128, 255 becomes -1.
		int value = n < 128 ? n : n-256; 
		return (byte)value;
	}

	/**
	 * Returns the integer from two characters.
	 * @param	first	The first hexadecimal digit.
	 * @param	second	The second hexadecimal digit.
	 * @return	The integer value that is represented from two hexadecimal digits.
	 */
	private static int integerFromCharacters(char first, char second)
	{
		// Example: 'a','b' gives 16*10 + 11 = 171.
		return 16 * integerFromCharacter(first) + integerFromCharacter(second);
	}

	/**
	 * Exchanges a Character to its corresponding integer value.
	 * The argument is a hexa digit; for any other character an
	 * <code>IllegalArgumentException</code> is thrown.
	 * @param	c	Character for which the corresponding integer value is returned.
	 * @return		The integer value for the character.
	 */
	private static int integerFromCharacter(char c)
	{
		// The index in DIGIT is the digit's value.
		for(int i=0;i<DIGIT.length;i++)
		{
			if( DIGIT[i] == c )
			{
				return i;
			}
		}
		throw new IllegalArgumentException("Illegal character in hexstring: " + c);
   }

    /**
     * @return	A hexstring with 32 characters.
     */
    private static String hexstringFromBytes(byte [] id)
    {
      // Only exactly 16 bytes are accepted, which gives a 32-character result.
      if(id == null || id.length != LENGTH )
      {
        throw new IllegalArgumentException("ID is null or has wrong length. ");
      }
      StringBuffer buffer = new StringBuffer();
      for(int i=0;i<LENGTH;i++)
      {
        char first = characterFromInteger( getFirstInteger(id[i]) );
        char second = characterFromInteger( getSecondInteger(id[i]) );
        buffer.append(first).append(second);
      }
      return buffer.toString();
    }

    /**
     * Converts an integer to the corresponding hexa digit.
     * @param	i	An integer between 0 and 15.
     * @return	The hexadecimal value as character.
     */
    private static char characterFromInteger(int i) 
    {
    	return DIGIT[i];
    }

   /**
    * Returns the integer for the first half of a byte.
	* Example: 0x1a is converted to 1, 0xf7 is converted to 15.
	* @param	b	The byte from which the leading integer is returned.
	* @return	The leading integer of the byte.
	*/
    private static int getFirstInteger(byte b) 
    {
    	// The shift keeps the sign. Example: 0xf7 is -9, -9 >> 4 is -1, and -1 + 16 is 15.
    	int result = b >> 4;
    	return result >= 0 ? result : result + 16;
    }

    /**
     * Returns the integer for the second half of a byte.
	 * Example: 0x1a is converted to 10, 0xf7 is converted to 7.
	 * @param	b	The byte from which the trailing integer is returned.
	 * @return	The trailing integer of the byte.
	 */
	private static int getSecondInteger(byte b) 
	{
		// Example: 0xf7 is -9, -9 + 256 is 247, and 247 % 16 is 7.
		int n = b >= 0 ? (int)b : (int)b + 256;
    	return n % 16;
	}

	/**
	 * Tests if the serialization method works correctly.
	 * @param	args	Not used.
	 */
	public static void main(String [] args)
	{
		try
		{
			testSerialization();
    	}
    	catch(Exception e) 
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Tests if the serialization methods work correctly.
	 */
	private static void testSerialization()
	{
		// Covers the sign boundaries 0x7f, 0x80 and 0xff. Both printed lines should show the same
		// hex and the bytes 127,-128,-1 at the end.
		String hex = "12ab12341234123412341234127f80ff";
		System.out.print(hex+" +++ ");
		byte [] byt = bytesFromHexstring(hex);
        printBytes(byt);
        hex = hexstringFromBytes(byt);
        System.out.print(hex+" +++ ");
        byt = bytesFromHexstring(hex);
        printBytes(byt);
	}
	
	private static void printBytes(byte [] bytes)
	{
		for(int i=0;i<bytes.length;i++)
		{
			System.out.print(bytes[i]+",");
		}
		System.out.println();
	}

}
