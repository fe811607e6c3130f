package com.sap.aii.mapping.lookup;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The entity for a channel, identified by a 16 byte ID
 * with an optional party, service and name.
 */
public final class Channel implements Serializable {
	
	/** Uid to fulfill the serialization contract. */
    private static final long serialVersionUID = 420L;
	
	/** The length of a channel ID in bytes */
	private static final int LENGTH = 16;
	/**
	 * The array passed in is stored without copying, while getChannelId hands out copies.
	 */
	private final byte [] id;
	private final String name;
	private final String service;
	private final String party;


	/**
	 * Constructs a <code>Channel</code> object.
	 * @param	channelId	The ID of channel object.
	 * @throws	NullPointerException	If <code>channelId</code> is <code>null</code>.
	 * @throws	IllegalArgumentException	If the length of <code>channelId</code>
	 * 				is not 16 bytes.
	 */
    Channel(byte [] channelId)
    {
       // Party, service and name become empty strings, so toString shows only the hex id.
       this(channelId, "", "", "");
    }

	/**
	 * Constructs a <code>Channel</code> object.
	 * @param	objectId	The object ID.
	 * @param	channelParty	The party of the channel.
	 * @param	channelSvc	The service of the channel.
	 * @param	channelName	The name of the channel.
	 * @throws	NullPointerException	If some paramters are <code>null</code>.
	 * @throws	IllegalArgumentException	If the length of <code>objectId</code>
	 * 				is not 16 bytes.
	 */
	Channel(byte [] objectId, String channelParty, String channelSvc, String channelName) 
	{

		// Null checks run before the length check, so a null id gives a NullPointerException, not
		// an IllegalArgumentException.
		if(objectId == null)
		{
		  throw new NullPointerException("Channel ID is null. ");
		}
		if(channelParty == null)
		{
		  throw new NullPointerException("Party is null.");
		}
		if (channelSvc == null)
		{
		   throw new NullPointerException("Service is null.");
		}
		if (channelName == null)
		{
			 throw new NullPointerException("Name is null.");
		}
		if(objectId.length != LENGTH)
		{
			throw new IllegalArgumentException("Channel ID has wrong length "+objectId.length);
		}

		id = objectId;
		name = channelName;
		service = channelSvc;
		party = channelParty;
	}

	/**
	 * Clones an OBJECTID, i.e. returns a new object with the same content.
	 */
	private static byte [] cloneId(byte [] objectId)
	{
		byte [] copy = new byte[objectId.length];
		System.arraycopy(objectId, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * Access to the byte array that represents the channel ID.
	 * This method is package protected.
	 * @return	A copy of the channel ID as byte array.
	 */
	byte [] getChannelId()
	{
		return cloneId(id);
	}

	public String toString()
	{
		String objectIdS = ChannelHelper.serializeChannel(this);
		// An empty name prints only the 32 hex digits; otherwise "N (Party: P, Service: S, Object
		// ID: <hex>)".
		if("".equals(name) )
		{
			return objectIdS;
		}
		else{
			StringBuffer sb = new StringBuffer();
			sb.append(name);
			sb.append(" (Party: ").append(party).append(", Service: ").append(service).append(", Object ID: ");
			sb.append(objectIdS);
			sb.append(")");

			return sb.toString();
		}
	}
   
   /**
    * Equality uses only the id bytes. Channels with the same id but different party, service or
    * name are equal.
    */
   public boolean equals(Object ob) 
   {
	   if(!(ob instanceof Channel)){
		   return false;
	   }
	   return Arrays.equals(id, ((Channel)ob).id);
   }

   public int hashCode() 
   {
	   int result = 17;
	   for(int i=0;i<id.length;i++) {
		   // Bytes are signed (-128..127) and overflow wraps. Hashing the id alone keeps it
		   // consistent with equals.
		   result = 37*result + id[i];
	   }
	   return result;
   }

}
