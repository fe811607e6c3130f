package com.sap.aii.af.service.statistic;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.statistic.impl.DataAccess;
import com.sap.aii.af.service.statistic.impl.ProfileHashObject;
import com.sap.aii.af.service.statistic.impl.StatisticLookupHelper;
import com.sap.aii.security.lib.util.Hex;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import com.sap.sql.DuplicateKeyException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The Class HashManager gives access to the datapool of PRofile and CPA information.<br>
 */
public class HashManager {

    
    /** The WHOLE version string of this class. */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW730EXT_05_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/HashManager.java#1 $";
    
    /** The trace object for this class. */
    private static final Trace TRACE = new Trace( VERSION_ID );
    
    /** This attribute is used to indicate the inbound channel of a message. */
    public static final String ATTRIBUTE_NAME_INBOUND_CHANNEL  = "INBOUND_CHANNEL";
    /** This attribute is used to indicate the outbound channel of a message. */
    public static final String ATTRIBUTE_NAME_OUTBOUND_CHANNEL = "OUTBOUND_CHANNEL";
    /** This attribute is used to indicate the direction of a message. */
    public static final String ATTRIBUTE_NAME_DIRECTION        = "DIRECTION";
    /** This attribute is used to indicate the Quality of Service. */
    public static final String ATTRIBUTE_NAME_DELIVERY_SEMANTICS = "DELIVERY_SEMANTICS";
    /** This attribute is used to indicate the server node, where a message was processed. */
    public static final String ATTRIBUTE_NAME_SERVER_NODE = "SERVER_NODE";
    
    /** This attribute is used to indicate the allInOne ID of a loopback message. */
    public static final String ATTRIBUTE_NAME_ALL_IN_ONE_ID = "ALL_IN_ONE_ID";
    
    /** This attribute is used to identify the receiver of a message. */
    public static final String ATTRIBUTE_NAME_TO_PARTY_NAME    = "TO_PARTY_NAME";
    /** This attribute is used to identify the receiver of a message. */
    public static final String ATTRIBUTE_NAME_TO_SERVICE_NAME  = "TO_SERVICE_NAME";
    /** This attribute is used to identify the sender of a message. */
    public static final String ATTRIBUTE_NAME_FROM_PARTY_NAME  = "FROM_PARTY_NAME";
    /** This attribute is used to identify the sender of a message. */
    public static final String ATTRIBUTE_NAME_FROM_SERVICE_NAME = "FROM_SERVICE_NAME";

    /** This attribute is used to define the action within a service. */
    public static final String ATTRIBUTE_NAME_ACTION_NAME      = "ACTION_NAME";    
    /** This attribute is used to define the action-type within a service. */
    public static final String ATTRIBUTE_NAME_ACTION_TYPE      = "ACTION_TYPE";

    /** This attribute is used to define the action, which will be used on the receiver side ( !!! This is only used in case of loopback messages !!! ). */
    public static final String ATTRIBUTE_NAME_RECEIVER_ACTION_NAME      = "RECEIVER_ACTION_NAME";
    /** This attribute is used to define the action-type, which will be used on the receiver side ( !!! This is only used in case of loopback messages !!! ). */
    public static final String ATTRIBUTE_NAME_RECEIVER_ACTION_TYPE      = "RECEIVER_ACTION_TYPE";
    

    
    /** The attributes. */
    private static LinkedList<String> attributeNames = null;

    /** the active state of the profiling */
    public static boolean ACTIVE = false;
    
    // initialize attributes list
    static {
        // The order of these additions sets the order returned by getIAttributeNames and shown by
        // toString.
        attributeNames = new LinkedList<String>();
        
        attributeNames.add( ATTRIBUTE_NAME_INBOUND_CHANNEL );
        attributeNames.add( ATTRIBUTE_NAME_OUTBOUND_CHANNEL );
        attributeNames.add( ATTRIBUTE_NAME_DIRECTION );
        
        attributeNames.add( ATTRIBUTE_NAME_DELIVERY_SEMANTICS );
        attributeNames.add( ATTRIBUTE_NAME_SERVER_NODE );        
        attributeNames.add( ATTRIBUTE_NAME_ALL_IN_ONE_ID );
        
        attributeNames.add( ATTRIBUTE_NAME_TO_PARTY_NAME );
        attributeNames.add( ATTRIBUTE_NAME_TO_SERVICE_NAME );
        attributeNames.add( ATTRIBUTE_NAME_FROM_PARTY_NAME );
        attributeNames.add( ATTRIBUTE_NAME_FROM_SERVICE_NAME );
        attributeNames.add( ATTRIBUTE_NAME_ACTION_NAME );
        attributeNames.add( ATTRIBUTE_NAME_ACTION_TYPE );
        
        attributeNames.add( ATTRIBUTE_NAME_RECEIVER_ACTION_NAME );
        attributeNames.add( ATTRIBUTE_NAME_RECEIVER_ACTION_TYPE );
    }
        
    
    
    
    //########################################################################################
    
    /**
     * Instantiates a new hash manager.
     */
    private HashManager() {
        super();
    }

    //########################################################################################
    
    
    
    //**************************************************************************
    //******************************************************************************
    //**** Factory Methods *********************************************************
    //******************************************************************************
    //**************************************************************************
    
    /**
	 * Factory method for the HashManager.
	 * 
	 * @return HashManager - The instance of the HashManager.
	 */
	public static HashManager getInstance() {
	    // Each call creates a new instance, and there is no shared singleton. All state is static
	    // or lives in the profile manager's cache and the database.
	    return new HashManager();
	}

    
    
    //**************************************************************************
    //******************************************************************************
    //**** HashManager specific administration methods *********************************
    //******************************************************************************
    //**************************************************************************
    
    
    /**
     * Gives a list of all IAttributes names that are known to the IProfile. Please take care
     * that the hash is created by the combination of all attribute.
     *
     * 
     * @return String[] - A list of all IAttribute names that are known to the HashManager.
     */
    public static String[] getIAttributeNames(){
        // A fresh array is built on each call, so callers cannot change the shared attribute list
        // through it.
        String[] aString = new String[attributeNames.size()];
        System.arraycopy(attributeNames.toArray(), 0, aString, 0, attributeNames.size());
        return aString;
    }


    
    /**
     * Checks if the provided string is a valid IAttribute name
     *
     * @param key String
     * @return boolean - True if the String is a valid IAttribute name.
     */
    public static boolean isIAttributeNameValid(String key){
    	// Only the exact names listed in the static block are valid. The match is case-sensitive.
    	return attributeNames.contains(key);
    }

    
    
    //**************************************************************************
    //******************************************************************************
    //**** HashManager methods **************************************************
    //******************************************************************************
    //**************************************************************************
    
    
    
    /**
     * Gets the profile hash for the provided message.
     *
     * @param messageKey the message key
     * @param statusCollectorData the status collector data
     * @param license - inidcator for license version 
     * @return byte[] -  The hash value for the IProfile. According to following structure:<br>
     * 
     * 1) instanceof MessageKey allows us to use message context (i.e. MSMP header and payload)<br>
     * 2) instanceof StatusCollectorData takes details from memory (i.e. selected CPA objects)<br>
     * 
     * @throws ProfileException {@link ProfileException}
     */
    public byte[] getProfileHash(MessageKey messageKey, StatusCollectorData statusCollectorData, boolean license)
    throws ProfileException {
    	
    	String SIGNATURE = "HashManager: getProfileHash( MessageKey, StatusCollectorData, boolean )";
            
    	// The entry trace is guarded so that its argument array is only built when that level is
    	// logged.
    	if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ) {
            TRACE.debugT( 
                    SIGNATURE, 
                    "Entered with message key: {0}, status collector data: {1} and license: {2}.", 
                    new Object[] { messageKey, statusCollectorData, Boolean.toString( license ) } );
        }
    	  	
    	byte[] aHash  = null; 	
    	String hexHash = null;
    	
        // get the IProfileHash
        ProfileHashObject profileHash = new ProfileHashObject(messageKey, statusCollectorData, license);

        
        hexHash = profileHash.getHashInHex();

        aHash = profileHash.getHash();
        
        // Check if the profile hash value is available
        if (!ProfileManager.profileHashSet.contains(hexHash)){

            // hash not available in Set - check in DB
            DataAccess dataAccess = DataAccess.getDataAccess();

            // ask for the Profile Hash to check if it is available in the db
            ProfileHashObject[] aProfileHash = dataAccess.selectProfileHash(aHash);

            // A null select result means the hash is not stored yet. Any non-null result, even an
            // empty array, is treated as already present and only the cache is updated.
            if (aProfileHash == null){
                
            	try {
            		dataAccess.insertProfileHash(profileHash);

                    // add the new hash to the set
                    ProfileManager.profileHashSet.add(hexHash);
                                            
            	} catch (ProfileException e){
            	
            		// check if we recognize a Duplicate Key Exception in this case we ignore the log 
            		// entry - the reason is that we can have a simple synchronization problem only
            		// the log entry will get an error status - in this case we can allow this 
            		// exception - this problem will not be executed in the same VM only
            		
            		Throwable throwable = e._getThrowable();
            		
            		// Only a duplicate key from the insert is tolerated. It means another node
            		// stored the same hash between the select and the insert, so the row exists as
            		// wanted. Every other data access failure is passed to the caller.
            		if (!(throwable instanceof DuplicateKeyException)){
                		// is no DuplicateKeyException - rethrow the exception
            			            			
            			TRACE.catching( 
                                SIGNATURE, 
                                e );
            			TRACE.errorT( 
                                SIGNATURE, 
                                Categories.IPROFILE,
                                "ProfileException: thrown by any problem related to the DataAccess: " + 
            					"Message: {0}.",
                                new Object[] { e.toString() } );
            			
            			throw e;
            		}
            		
            		TRACE.catching( 
                            SIGNATURE, 
                            e );
        			TRACE.errorT( 
                            SIGNATURE, 
                            Categories.IPROFILE,
                            "DuplicateKeyException: thrown by any problem related to the DataAccess. " +
                            "DuplicateKeyException for ProfileHash: {0}. " +
                            "Message: {1}.",
                            new Object[] { profileHash, e.toString() } );
            	}
            } else {
            	
            	// add the new hash to the set
                ProfileManager.profileHashSet.add(hexHash);
            
            	TRACE.debugT( 
                        SIGNATURE, 
                        "The hash value is already in the database - update only cache.",
                        new Object[0] );
            }
        }
                    
        // return the hash 
        TRACE.debugT( 
                SIGNATURE, 
                "Return profile hash: {0}.", 
                new Object[] { hexHash } );

        // The raw bytes are returned whether the hash was newly inserted, already present or hit a
        // duplicate key.
        return aHash;
    }
    
    
    
    
    
    /**
     * Gets the IAttributeGroup for the provided hash value.
     *
     * @param aHash - byte[][] containing the list of hash values.
     * @return Map - The map of IAttributeGroup for the provided hash value.
     * @throws ProfileException {@link ProfileException}
     */
    public Map<String, IAttributeGroup> getIAttributeGroupMap(byte[][] aHash) 
    throws ProfileException {
        
        String SIGNATURE = "HashManager: getIAttributeGroupMap( byte[][] )";
        
        // check the provided hash
        if (aHash == null ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash array is NULL.",
                    new Object[0] );
            return null;
        }
        
        if (aHash.length == 0 ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash array is EMPTY. Return NULL.",
                    new Object[0] );
            return null;
        }
        
        // check in DB
        DataAccess dataAccess = DataAccess.getDataAccess();

        // ask for the Profile Hashes to check if it is available in the db
        ProfileHashObject[] aProfileHash = dataAccess.selectProfileHash(aHash);
        
        // Null, empty and all-empty results all give null, never an empty map.
        if (aProfileHash == null){
            TRACE.debugT( 
                    SIGNATURE, 
                    "For the hash are no profile hash values available.",
                    new Object[0] );
            return null;
        }

        if (aProfileHash.length == 0){
            TRACE.debugT( 
                    SIGNATURE, 
                    "For the hash are EMPTY profile hash values available. Return NULL.",
                    new Object[0] );
            return null;
        }
        
        // iterate over the found profile hash values and create a map with IAttribute Group
        Map<String, IAttributeGroup> map = new HashMap<String, IAttributeGroup>(); 
        
        for (int i=0; i<aProfileHash.length; i++){
            // Map keys are the hex form of the stored hash, the same encoding used by the profile
            // hash cache.
            map.put(Hex.encode(aProfileHash[i].getHash()), aProfileHash[i].getIAttributeGroup());
        }
        
        // Return attributeGroup
        if (map.isEmpty()){
        		return null;
        }
        
        return map;
    }
    
    
    /**
     * Gets the encoding of the bytes value.
     *
     * @param aHash - The hash value to encode.
     * @return String - The encoding for the byte value.
     */
    public static String getHexEncoding(byte[] aHash){
        return Hex.encode(aHash);
    }
    
    
    
    
    /**
     * Gets the channels of this message.
     *
     * @param aHash - byte[] containing the hash value.
     * @return Map - The map of channels.<br>
     * 
     * The following cases need to be distinguished:<br><br>
     * 
     * Case 1 (standard case)<br>
     * If we have a non loopback message, the direction from the profile group is used.<br>
     * The value in the direction attribute holds the value (INBOUND or OUTBOUND) that tells us if 
     * the profile is used on the sending or on the receiving side of the adapter.<br>
     * Based on this we have to do the lookup differently.<br><br>
     * 
     * Case 2 (loopback case)<br>
     * The special handling for loopbacks relies on the fact that the inbound as well as the 
     * outboudn channel have some attribute values that are different compared to a non 
     * loopback message. We there have two "independent" messages. The messages are lined by one ID.
     * We have to do two lookups (independent from the sides).<br>
     * 
     * @throws ProfileException {@link ProfileException}
     */
    public Map<Direction, Channel> getChannels(byte[] aHash) 
    throws ProfileException {
        
        String SIGNATURE = "HashManager: getChannels( byte[] )";
        
        // check the provided hash
        if (aHash == null ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash is NULL.",
                    new Object[0] );
            return null;
        }

        if (aHash.length == 0 ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash is EMPTY. Return NULL.",
                    new Object[0] );
            return null;
        }
        
        // check in DB
        DataAccess dataAccess = DataAccess.getDataAccess();

        // ask for the Profile Hashes to check if it is available in the db
        ProfileHashObject[] aProfileHash = dataAccess.selectProfileHash(aHash);
        
        if (aProfileHash == null){
            TRACE.debugT( 
                    SIGNATURE, 
                    "For the hash are no profile hash values available.",
                    new Object[0] );
            return null;
        }

        if (aProfileHash.length == 0){
            TRACE.debugT( 
                    SIGNATURE, 
                    "For the hash are EMPTY profile hash values available. Return NULL.",
                    new Object[0] );
            return null;
        }
        
        // Get identification values for CPA lookup
        IAttributeGroup iAttributeGroup = aProfileHash[0].getIAttributeGroup();
        
        if (iAttributeGroup == null ){
        	TRACE.debugT( 
                    SIGNATURE, 
                    "The IAttribute group for the related hash is NULL.",
                    new Object[0] );
        	return null;	
        }
        
        // Each attribute that is absent or has no values becomes the empty string. Only the first
        // value of an attribute is used.
        IAttribute[] aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_PARTY_NAME );
        String fParty = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	fParty = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_PARTY_NAME )[0].getIAttributeValue();            	
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_PARTY_NAME );
        String tParty = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	tParty = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_PARTY_NAME )[0].getIAttributeValue();                	
        }
        
        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_SERVICE_NAME );
        String fService = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	fService = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_SERVICE_NAME )[0].getIAttributeValue();                	
        }
        
        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_SERVICE_NAME );
        String tService = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	tService = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_SERVICE_NAME )[0].getIAttributeValue();                	
        }
        
        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_ACTION_NAME );
        String action = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	action = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_ACTION_NAME )[0].getIAttributeValue();                	
        }
        
        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_ACTION_TYPE );
        String aType = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	aType = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_ACTION_TYPE )[0].getIAttributeValue();                	
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_RECEIVER_ACTION_NAME );
        String receiverAction = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	receiverAction = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_RECEIVER_ACTION_NAME )[0].getIAttributeValue();
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_RECEIVER_ACTION_TYPE );
        String receiverAType = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	receiverAType = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_RECEIVER_ACTION_TYPE )[0].getIAttributeValue();
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_DIRECTION );
        // Direction and both channel values default to null, not the empty string. The loopback
        // test depends on that difference.
        String direction = null;
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	direction = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_DIRECTION )[0].getIAttributeValue();
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_OUTBOUND_CHANNEL );
        String outboundDirection = null;
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	outboundDirection = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_OUTBOUND_CHANNEL )[0].getIAttributeValue();
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_INBOUND_CHANNEL );
        String inboundDirection = null;
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	inboundDirection = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_INBOUND_CHANNEL )[0].getIAttributeValue();
        }

        
        boolean isLoopback = false;
        String allInOneId = null;
        
        // The loopback branch is taken unless one of the two channel values is exactly the empty
        // string. A value that stayed null because the attribute was absent also passes this test.
        if ( ! ("".equals(outboundDirection)) && ! ("".equals(inboundDirection)) ){
        	// we have both channels set - we can determine the ID for the loopback part
        	// get the ID of this loopback message
        	isLoopback = true;
        	aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_ALL_IN_ONE_ID );
            if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
            	allInOneId = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_ALL_IN_ONE_ID )[0].getIAttributeValue();                	
            }
        }
        
        Map<Direction, Channel> map = new HashMap<Direction, Channel>(); 
        
        try {

        	Channel channel = null;
        	
        	if ( isLoopback ){
				try {
					// Without an all-in-one ID the outbound side is skipped, and the map can hold
					// at most the inbound channel.
					if (allInOneId != null){
						// The outbound side of a loopback is looked up with the all-in-one ID and
						// the receiver action and type, not the sender action used for the inbound
						// side.
						channel = StatisticLookupHelper.lookupOutboundChannel(allInOneId, 
								fParty, tParty, 
		        				fService, tService, 
		        				receiverAction, receiverAType);
						if (channel != null){
							Direction channelDirection = channel.getDirection();
							if (channelDirection != null){
								// Entries are keyed by the channel's own direction. If both
								// lookups report the same direction, the later put replaces the
								// earlier channel.
								map.put(channelDirection, channel);	
							}
						}
					}
				} catch (CPAObjectNotFoundException e) {
					
					TRACE.catching( 
	                        SIGNATURE, 
	                        e );
					TRACE.errorT( 
                            SIGNATURE, 
                            Categories.IPROFILE,
                            "CPAObjectNotFoundException: Didn't found channel for " + 
                            "From-Party: {0}; To-Party: {1}; " +  
                            "From-Service: {2}; To-Service: {3}; " + 
                            "Action: {4} and Action-Type{5}. " +
                            "Message: {6}; To-String: {7}.",
                            new Object[] { fParty, tParty, fService, tService, action, aType, e.getLocalizedMessage(), e.toString() } );
					
					// Build and trace the exception
					ProfileException e2 = new ProfileException( 
							"CPAObjectNotFoundException in Method: HashManager: getChannels( byte[] ). Didn't found channel for " + 
	                        "From-Party: " + fParty + "; To-Party:  " + tParty + "; " +  
	                        "From-Service:  " + fService + "; To-Service:  " + tService + "; " + 
	                        "Action: " + action + " and Action-Type: " + aType + " " +
	                        "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
					e2._setErrorKey(ProfileException.ErrorKey.W_700_CPAObjectNotFoundException);
					TRACE.throwing( 
	                        SIGNATURE, 
	                        e2 );
				}

				try {
					// This runs whether or not the outbound lookup above found a channel, so a
					// loopback can yield one or both directions.
					channel = StatisticLookupHelper.lookupInboundChannel(fParty, tParty, fService, tService, action, aType);
					if (channel != null){
						Direction channelDirection = channel.getDirection();
						if (channelDirection != null){
							map.put(channelDirection, channel);	
						}
					}
				} catch (CPAObjectNotFoundException e) {
					TRACE.catching( 
	                        SIGNATURE, 
	                        e );
					TRACE.errorT( 
                            SIGNATURE, 
                            Categories.IPROFILE,
                            "CPAObjectNotFoundException: Didn't found channel for " + 
                            "From-Party: {0}; To-Party: {1}; " +  
                            "From-Service: {2}; To-Service: {3}; " + 
                            "Action: {4} and Action-Type{5}. " +
                            "Message: {6}; To-String: {7}.",
                            new Object[] { fParty, tParty, fService, tService, action, aType, e.getLocalizedMessage(), e.toString() } );
					
					// Build and trace the exception
					ProfileException e2 = new ProfileException( 
							"CPAObjectNotFoundException in Method: HashManager: getChannels( byte[] ). Didn't found channel for " + 
	                        "From-Party: " + fParty + "; To-Party:  " + tParty + "; " +  
	                        "From-Service:  " + fService + "; To-Service:  " + tService + "; " + 
	                        "Action: " + action + " and Action-Type: " + aType + " " +
	                        "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
					e2._setErrorKey(ProfileException.ErrorKey.W_700_CPAObjectNotFoundException);
					TRACE.throwing( 
	                        SIGNATURE, 
	                        e2 );
				}
				
        	} else {
        		// non loopback case
        		
        		if ( MessageDirection.OUTBOUND.equals( MessageDirection.valueOf(direction) ) ){
        			// A message that is outbound in the profile is matched against the inbound
        			// side of the adapter, as described in the method comment.
        			channel = StatisticLookupHelper.lookupInboundChannel(fParty, tParty, fService, tService, action, aType);
        		} else {
        			// inbound case
        			channel = StatisticLookupHelper.lookupOutboundChannel(fParty, tParty, fService, tService, action, aType);
        		}
        		
        		if (channel != null){
        			Direction channelDirection = channel.getDirection();
        			if (channelDirection != null){
        				map.put(channelDirection, channel);	
        			}
        		}
        	}

        	
        } catch (CPAObjectNotFoundException e) {
			
            TRACE.catching( 
                    SIGNATURE, 
                    e );
			TRACE.errorT( 
                    SIGNATURE, 
                    Categories.IPROFILE,
                    "CPAObjectNotFoundException: Didn't found channel for " + 
                    "From-Party: {0}; To-Party: {1}; " +  
                    "From-Service: {2}; To-Service: {3}; " + 
                    "Action: {4} and Action-Type{5}. " +
                    "Message: {6}; To-String: {7}.",
                    new Object[] { fParty, tParty, fService, tService, action, aType, e.getLocalizedMessage(), e.toString() } );

            // Build and trace the exception
			ProfileException e2 = new ProfileException( 
					"CPAObjectNotFoundException in Method: HashManager: getChannels( byte[] ). Didn't found channel for " + 
                    "From-Party: " + fParty + "; To-Party:  " + tParty + "; " +  
                    "From-Service:  " + fService + "; To-Service:  " + tService + "; " + 
                    "Action: " + action + " and Action-Type: " + aType + " " +
                    "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			e2._setErrorKey(ProfileException.ErrorKey.W_700_CPAObjectNotFoundException);
			TRACE.throwing( 
                    SIGNATURE, 
                    e2 );
        } catch (CPAException e){
        	TRACE.catching( 
                    SIGNATURE, 
                    e );
			TRACE.errorT( 
                    SIGNATURE, 
                    Categories.IPROFILE,
                    "CPAException: Couldn't get the channel for " + 
                    "From-Party: {0}; To-Party: {1}; " +  
                    "From-Service: {2}; To-Service: {3}; " + 
                    "Action: {4} and Action-Type{5}. " +
                    "Message: {6}; To-String: {7}.",
                    new Object[] { fParty, tParty, fService, tService, action, aType, e.getLocalizedMessage(), e.toString() } );

            // Throw exception
			ProfileException e2 = new ProfileException( 
					"CPAException in Method: HashManager: getChannels( byte[] ).Couldn't get the channel for " + 
                    "From-Party: " + fParty + "; To-Party:  " + tParty + "; " +  
                    "From-Service:  " + fService + "; To-Service:  " + tService + "; " + 
                    "Action: " + action + " and Action-Type: " + aType + " " +
                    "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			TRACE.throwing( 
                    SIGNATURE, 
                    e2 );

			throw e2;
		}
					
        // Return channels
        if (map.isEmpty()){
        		return null;
        }
        
        return map; 
    }
    
    
    
    /**
     * Gets the module sequence list for this the related channel.
     *
     * @param channel the channel
     * @return LinkedList - The linked list of module sequences.
     * @throws ProfileException {@link ProfileException}
     */
    public LinkedList<ModuleSequence> getModuleSequenceList(Channel channel) 
    throws ProfileException {
        
        String SIGNATURE = "HashManager: getModuleSequenceList( Channel )";
        
        TRACE.debugT( 
                SIGNATURE, 
                "Entered with channel: {0}.", 
                new Object[] { channel } );

        // check the provided channel
        if (channel == null ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash is NULL.",
                    new Object[0] );
            return null;
        }
        
        // get the module sequence from the lookup-manager
        LinkedList<ModuleSequence> moduleSequenceList = null;

        try {
            
            LookupManager lookupManager = LookupManager.getInstance();

            // Module sequences are found by the channel's object ID, so the channel must carry the
            // ID known to the lookup manager.
            moduleSequenceList = lookupManager.getModuleSequenceByChannelId(channel.getObjectId());
            
        } catch (CPAException e){
        	            
            TRACE.catching( 
                    SIGNATURE, 
                    e );
            
			TRACE.errorT( 
                    SIGNATURE, 
                    Categories.IPROFILE,
                    "CPAException: Couldn't get the module sequence list. " +
                    "Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );
			
			ProfileException e2 = new ProfileException( 
					"CPAException in Method: HashManager: getModuleSequenceList( Channel ).Couldn't get the module sequence list. " + 
                    "Message: " + e.getLocalizedMessage() + "; To-String: " + e.toString(), e);
			
			TRACE.throwing( 
                    SIGNATURE, 
                    e2 );
        }
        
        // When a CPA failure is caught above, this still returns null.
        return moduleSequenceList;
    }
    
    
    
    /**
     * Informs if the from or to party is a third party service.<br> 
     * <b>true</b>  - at least one of the two service is a third party service<br>
     * <b>false</b> - both the involved service are NOT third party.<br>
     *
     * @param aHash - byte[] containing the hash value.
     * 
     * @throws ProfileException {@link ProfileException}
     */
    public boolean isThirdParty(byte[] aHash) 
    throws ProfileException {
        
        String SIGNATURE = "HashManager: isThirdParty( byte[] )";
        
        // check the provided hash
        if (aHash == null ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash is NULL.",
                    new Object[0] );
            
            ProfileException e2 = new ProfileException("The entered profile hash value is NULL.");
            TRACE.throwing( 
                    SIGNATURE, 
                    e2 );

            throw e2;
        }

        if (aHash.length == 0 ){
            TRACE.debugT( 
                    SIGNATURE, 
                    "The profile hash is EMPTY. Return NULL.",
                    new Object[0] );

            ProfileException e2 = new ProfileException("The entered profile hash is EMPTY.");
            TRACE.throwing( 
                    SIGNATURE, 
                    e2 );
            
            throw e2;
        }
        
        // check in DB
        DataAccess dataAccess = DataAccess.getDataAccess();

        // ask for the Profile Hashes to check if it is available in the db
        ProfileHashObject[] aProfileHash = dataAccess.selectProfileHash(aHash);
        
        if (aProfileHash == null){
            TRACE.debugT( 
                    SIGNATURE, 
                    "For the hash are no profile hash values available.",
                    new Object[0] );

			ProfileException e2 = new ProfileException("For the hash are no profile hash values available.");
			
			TRACE.throwing( 
	                    SIGNATURE, 
	                    e2 );
			
			throw e2;
        }

        if (aProfileHash.length == 0){
            TRACE.debugT( 
                    SIGNATURE, 
                    "For the hash are EMPTY profile hash values available. Return NULL.",
                    new Object[0] );
            
			ProfileException e2 = new ProfileException("For the hash are EMPTY profile hash values available. Return NULL.");
			
			TRACE.throwing( 
	                    SIGNATURE, 
	                    e2 );
			
			throw e2;
        }
        
        // Get identification values for CPA lookup
        IAttributeGroup iAttributeGroup = aProfileHash[0].getIAttributeGroup();
        
        // Unlike getChannels, this method throws for every missing input or lookup result, because
        // a boolean has no null value to return.
        if (iAttributeGroup == null ){
        	TRACE.debugT( 
                    SIGNATURE, 
                    "The IAttribute group for the related hash is NULL.",
                    new Object[0] );

			ProfileException e2 = new ProfileException("The IAttribute group for the related hash is NULL.");
			
			TRACE.throwing( 
	                    SIGNATURE, 
	                    e2 );
			
			throw e2;
        }
        
        // An absent attribute leaves the value as the empty string, which is then passed to the
        // service lookup.
        IAttribute[] aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_PARTY_NAME );
        String fParty = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	fParty = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_PARTY_NAME )[0].getIAttributeValue();            	
        }

        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_PARTY_NAME );
        String tParty = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	tParty = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_PARTY_NAME )[0].getIAttributeValue();                	
        }
        
        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_SERVICE_NAME );
        String fService = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	fService = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_FROM_SERVICE_NAME )[0].getIAttributeValue();                	
        }
        
        aIAttribute = iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_SERVICE_NAME );
        String tService = "";
        if ( (aIAttribute != null) && (aIAttribute.length > 0) ){
        	tService = (String) iAttributeGroup.getIAttributes( HashManager.ATTRIBUTE_NAME_TO_SERVICE_NAME )[0].getIAttributeValue();                	
        }
        
        LookupManager lookupManager = LookupManager.getInstance();

        // In case of a failed lookup the service is treated as third party
        boolean isThirdParty = false;
                
        Service service = null;
        
        // check the from service
        try {
			service = lookupManager.getServiceByPartyService(fParty, fService);
			if (service != null){
				isThirdParty = service.isThirdParty();
			} else {
				TRACE.debugT( 
						SIGNATURE, 
						"The service lookup for FROM part: {0} - service {1} failed!",
						new Object[] { fParty, fService });

				// A missing service counts as third party, so an unknown sender or receiver never
				// yields false.
				isThirdParty = true;
			}
		} catch (CPAException e) {

			TRACE.catching( 
                    SIGNATURE, 
                    e );
			
			TRACE.debugT( 
                    SIGNATURE, 
                    Categories.IPROFILE,
                    "CPAException: Couldn't get the FROM service. " +
                    "Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );
			
			// A lookup failure is also treated as third party, and it is traced at debug level
			// only instead of being thrown.
			isThirdParty = true;
		}
		
		// The check stops at the first third-party or failed lookup. The TO service is only looked
		// up when the FROM service exists and is not third party.
		if (isThirdParty){
			// at least one service is third party - no need to check the other one
			
			return isThirdParty;
		}
		
		// check the to service
		try {
			service = null;
			service = lookupManager.getServiceByPartyService(tParty, tService);
			if (service != null){
				isThirdParty = service.isThirdParty();
			} else {
				TRACE.debugT( 
						SIGNATURE, 
						"The service lookup for TO part: {0} - service {1} failed!",
						new Object[] { tParty, tService });

				isThirdParty = true;
			}
		} catch (CPAException e) {

			TRACE.catching( 
                    SIGNATURE, 
                    e );
			
			TRACE.debugT( 
                    SIGNATURE, 
                    Categories.IPROFILE,
                    "CPAException: Couldn't get the service. " +
                    "Message: {0}; To-String: {1}.",
                    new Object[] { e.getLocalizedMessage(), e.toString() } );
			
			isThirdParty = true;
		}

        return isThirdParty;
    }
    
    
    
    /**
     * Makes sure the profile hash of the provided message is registered.
     * If the hash is already cached we do nothing. Otherwise we add it to the DB and the cache.
     *
     * @param messageKey the message key. MUST be filled! 
     * @param statusCollectorData the status collector data
     * @return <b>false</b>  - if the hash is already cached and nothing has been done
     * @return <b>true</b>  - in all other cases
     * @throws ProfileException {@link ProfileException}
     */
    public static boolean registerProfileHash(MessageKey messageKey, StatusCollectorData statusCollectorData) 
    throws ProfileException {
    	
    	String SIGNATURE = "HashManager: registerProfileHash( MessageKey, StatusCollectorData, boolean )";
            
    	if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ) {
            TRACE.debugT( 
                    SIGNATURE, 
                    "Entered with message key: {0} and status collector data: {1}.", 
                    new Object[] { messageKey, statusCollectorData } );
        }
    	  	
        // get the IProfileHash
        ProfileHashObject profileHash = new ProfileHashObject(messageKey, statusCollectorData, false);

        // An early false means only that this node's cache already knew the hash; no database
        // access happens.
        if (ProfileManager.profileHashSet.contains(profileHash.getHashInHex())){
        	// hash already available - nothing to do
     	   TRACE.debugT( 
                   SIGNATURE, 
                   "The hash value is already in the database/cache.",
                   new Object[0] );
     	   
     	   return false;
        }

        // check if the hash is already available in the DB
        DataAccess dataAccess = DataAccess.getDataAccess();

        // ask for the Profile Hash to check if it is available in the db
        ProfileHashObject[] aProfileHash = dataAccess.selectProfileHash(profileHash.getHash());

        // A null select result is the only case that leads to an insert. A non-null result just
        // fills the cache.
        if (aProfileHash == null){
            
        	try {
        		dataAccess.insertProfileHash(profileHash);

                // add the new hash to the cache
                ProfileManager.profileHashSet.add(profileHash.getHashInHex());
                                        
        	} catch (ProfileException e){
        	
        		// Check if we recognize a Duplicate Key Exception in this case we ignore the log 
        		// entry - the reason is that we can have a simple synchronization problem. 
        		// The log entry will get an error status - in this case we can allow 
        		// this exception - this problem will not be executed in the same VM only.
        		
        		Throwable throwable = e._getThrowable();
        		
				// The same duplicate key rule applies as in getProfileHash. A concurrent insert of
				// the same hash counts as registered, and the method still returns true.
				if (!(throwable instanceof DuplicateKeyException)){
					// is NOT DuplicateKeyException - rethrow the exception

					TRACE.catching( 
							SIGNATURE, 
							e );

					TRACE.errorT( 
							SIGNATURE, 
							Categories.IPROFILE,
							"ProfileException: thrown by any problem related to the DataAccess: " +
							"Message: {0}.",
							new Object[] { e.toString() } );

					throw e;
				}

				// DuplicateKeyException
        		TRACE.catching( 
                        SIGNATURE, 
                        e );
    			TRACE.errorT( 
                        SIGNATURE, 
                        Categories.IPROFILE,
                        "DuplicateKeyException: thrown by any problem related to the DataAccess. " +
                        "DuplicateKeyException for ProfileHash: {0}. " +
                        "Message: {1}.",
                        new Object[] { profileHash, e.toString() } );
        	}
        } else {
        	
        	// add the hash to the cache
            ProfileManager.profileHashSet.add(profileHash.getHashInHex());
            
        	TRACE.debugT( 
                    SIGNATURE, 
                    "The hash value is already in the database - update only cache.",
                    new Object[0] );
        }
        
        return true;
    }
    
    
    
    //****************************************************************************************
    
    @Override
    public String toString(){
    	// Lists the supported attribute names in their registration order. Instance state plays no
    	// part.
    	return "Attribute list: " + Arrays.toString(getIAttributeNames());
    }
    
    
    
}
