package com.sap.aii.mdt.api.data;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;

/**
 * This class provides an ArrayList extension to collect
 * MessageData objects. In this ArrayList MessageData objects can be 
 * stored and also retrieved.
 * @see MessageData
 */
public class MessageList extends ArrayList<MessageData> {
    
    /**
     * Keep this value fixed so that lists serialized earlier still deserialize.
     */
    private static final long serialVersionUID = -4484562507857474519L;
    
    private static final transient Logger log = Logger.getLogger(MessageList.class.getName());

	public MessageList( int initialCapacity )
	{
        super(initialCapacity);
	}
	
	public MessageList()
	{
        super();
	}
	
	/** This method adds one message to the list.
	 * It is used when a new object is added to the end of the list.
	 * @param message Object reference to be added to the list.
	 */
	public boolean addMessage( MessageData message )
	{
        return super.add( message );
	}

	/** This method adds a message at a specific position in the list.
	 * @param index Position (0 for the first entry, selected message in many cases).
	 * @param message Object reference to be stored in the list.
	 */
	public void addMessage( int index, MessageData message )
	{
        super.add( index, message );
	}
	
	/**
	 * This method returns the object at the specified index.
	 * @param index index of the message to return.
	 * @return the message at the specified index.
	 */
	public MessageData getMessage( int index )
	{
        return super.get( index );
	}
	
	/**
	 * Replaces the object in the specified index.
	 * @param index index of the message to be replaced.
	 * @param message message to be set at the specified position.
	 * @return the message at the specified index
	 */
	public MessageData setMessage( int index, MessageData message )
	{
        return super.set( index, message );
	}

	/** This method returns a message array as a subarray of the list.
	 * @param fromIndex first index included in the subarray.
	 * @param toIndex last index included in the subarray. The object at this index is not included in the result array.
	 * @return MessageData[] subarray of list.
	 */
	public MessageData[] toSubArray( int fromIndex, int toIndex )
	{
        // toIndex is exclusive: (2, 5) returns the 3 entries at indexes 2, 3 and 4. Throws
        // IndexOutOfBoundsException when the range is out of bounds.
        return  super.subList(fromIndex, toIndex).toArray( new MessageData[toIndex-fromIndex] );
	}
	
	/** Deletes superfluous objects from the list.
	 * The logical condition for checking is ">". This means: If the list
	 * has more objects in the list, than maxMessages indicates, the list will be
	 * reduced to maxMessages.
	 * @param maxMessages Number of MessageData objects to leave in the list.
	 * @return true if objects have been deleted, that is, if the list had more than maxMessages objects.
	 */
	public boolean deleteMessages( int maxMessages )
	{	
		String method = "deleteMessages(maxMessages)";
		boolean tooMany = false;		
		// With a negative maxMessages, the loop below removes every entry.
		if( this.size() > maxMessages )
		{  
			log.debug(method + ": found more than " + maxMessages + ". Deleting the superfluous messages." );	
			// Removes from the end, so the first maxMessages entries are kept. For size 7 and
			// maxMessages 5, indexes 6 and 5 are removed.
			for( int i = this.size() - 1; i >= maxMessages; i-- )
			{
				remove( i );
				tooMany = true;
			}
		}
		return tooMany;
	}

}
