package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.IView;
import com.sap.aii.af.service.statistic.IViewData;
import com.sap.aii.security.lib.util.Hex;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

public class XPIStatisticViewData implements IViewData, Serializable
{
private static final long serialVersionUID = -1423109039696414624L;

	// Constant
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/XPIStatisticViewData.java#1 $";	
	private static final Trace TRACE = new Trace( VERSION_ID );
	
	// Map which stores key, attribute value.
	private Map<Object, Object> dataMap = new HashMap<Object, Object>();
	
	// List which stores data key's.
	private List<String> dataList = null;
	
	// Map which stores for each attribute the datatype.
	private Map<String, Class<?>> dataTypes = new HashMap<String, Class<?>>();
	
	// Map which stores key, value data.
	private Map<Object, Object> dataValueMap = new HashMap<Object, Object>();
		
	// List which stores data value key's.
	private List<String> dataValueList = null;
	
	// The map Key, Value Map key.
	private Map<String, String> groupMap = new HashMap<String, String>();
	
	// The value group data.
	private Map<String, Object> dataValueGroupMap = null;
	
	// The value group key's.
	private ArrayList<String> dataValueGroupList = null;

	// This Hash specifies uniquely the used data profile.
	private byte[] aHash = null;

	//This hash specifies uniquely the used data profile (HEX-encoded).
	private String hashInHex = null;
	
	// Key= status of the data value, value = messageKey's.
	private HashMap<String, MessageKey[]> statusMessageKeyMap = new HashMap<String, MessageKey[]>();
	
	// ID of the label which for error data rows.
	private int errorLabelId = 0;
	
	Map<String,byte[]> hashMap = new HashMap<String, byte[]>();
	/**
	 * Constructor based on the used view.
	 * 
	 * @param iView, the used view, view can also be a profile.
	 * @param resolveGroupMapping, resolve the group mapping Profile<--> ViewData (True or False)
	 */
	public XPIStatisticViewData( IView iView, boolean resolveGroupMapping )
		{
  		final String SIGNATURE = "XPIStatisticViewData( IView )";
		TRACE.debugT( SIGNATURE, "Entered with IView: {0}.", new Object[] { iView } );
		if ( iView == null )
		{
			TRACE.debugT( SIGNATURE, "The entered IView is NOT valid (-> NULL)." );
			dataList = new ArrayList<String>( 0 );
			dataValueList = new ArrayList<String>( 0 );
		}
		else
		{
			// The runtime key list is kept as the same list object, whereas the value key list is
			// copied so that addDataValueKey does not modify the view's list.
			List<String> runtimeKeys = iView.getRuntimeKeys();
			
			if ( runtimeKeys != null ){ dataList = runtimeKeys; }
			else{ dataList = new ArrayList<String>( 0 ); }
			
			if ( iView.getIProfile() != null ){ dataTypes = iView.getIProfile().getAttributeTypes(); }
			else{ dataTypes = new HashMap<String, Class<?>>(); }
				
			List<String> runtimeValueKeys = iView.getRuntimeValueKeys();
			
			if ( runtimeValueKeys != null ){ dataValueList = new ArrayList<String>( runtimeValueKeys ); }
			else{ dataValueList = new ArrayList<String>( 0 ); }
			
			// Retrieve the group map.
			if ( resolveGroupMapping == true )
			{
				Map<String, String> groupMap = getGroupMap( iView.getIProfile() );
				if ( groupMap != null ){ this.groupMap = groupMap; }
				
				// Set the group value keys.
				if ( dataValueGroupList == null ) { dataValueGroupList = new ArrayList<String>(dataValueList.size()); }
				// populate list
				Iterator<String> dataValueIt = dataValueList.iterator();
				while ( dataValueIt.hasNext() )
				{
					Object key = dataValueIt.next();
					if ( this.groupMap.containsKey( key ) && !dataValueGroupList.contains( this.groupMap.get( key ) ) )
					{ 
						dataValueGroupList.add( this.groupMap.get( key ) ); 
					}
				}
			}
		}
		}
	
	/**
	 * This method can be used to add a keyName to the End of the DataValueKeys.
	 * This method is thread save.
	 * @param keyName
	 */
	public void addDataValueKey(String keyName)
		{
		synchronized ( dataValueList )
		{
			// Duplicate names are ignored, so each value key appears once.
			if(!dataValueList.contains(keyName))
				dataValueList.add(keyName);
		}
		}
	/**
	 * Constructor based on the used profile.
	 * 
	 * @param iProfile, the used profile
	 */
	public XPIStatisticViewData( IProfile iProfile )
		{
	  final String SIGNATURE = "XPIStatisticViewData( IProfile )";
		TRACE.debugT( SIGNATURE, "Entered with IProfile: {0}.", new Object[] { iProfile } );
		if ( iProfile == null )
		{
			TRACE.debugT( SIGNATURE, "The entered IProfile is NOT valid (-> NULL)." );
			dataList = new ArrayList<String>( 0 );
			dataValueList = new ArrayList<String>( 0 );
		}
		else
		{
			List<String> runtimeKeys = iProfile.getRuntimeKeys();
			// When the profile has no runtime keys, its attribute types are ignored as well.
			if ( runtimeKeys != null )
			{ 
				dataList = runtimeKeys;
				dataTypes = iProfile.getAttributeTypes();
			}
			else
			{ 
				dataList = new ArrayList<String>( 0 ); 
				dataTypes = new HashMap<String, Class<?>>( 0 );
			}
			
			List<String> runtimeValueKeys = iProfile.getRuntimeValueKeys();
			if ( runtimeValueKeys != null ){ dataValueList = new ArrayList<String>( runtimeValueKeys ); }
			else{ dataValueList = new ArrayList<String>( 0 ); }
			
			// Get the value group keys.
			Map<String, String> groupMap = getGroupMap( iProfile );
			if ( groupMap != null ){ this.groupMap = groupMap; }
			
			// Set the group value keys.
			if ( dataValueGroupList == null ) { dataValueGroupList = new ArrayList<String>(dataValueList.size()); }
			Iterator<String> dataValueIt = dataValueList.iterator();
			while ( dataValueIt.hasNext() )
			{
				Object key = dataValueIt.next();
				if ( this.groupMap.containsKey( key ) && !dataValueGroupList.contains( this.groupMap.get( key ) ) )
				{ dataValueGroupList.add( this.groupMap.get( key ) ); }
			}
		}
		}
		
	/**
	 * Method which returns the keys corresponding to the entered status label.
	 * 
	 * @param status, the status for which the categorized kes need to be retrieved.
	 * @return MessageKey[], the list of categorized key's.
	 */
	@Override
	public MessageKey[] getMessageKeysFromStatus( String status )
		{
		// Returns null when no keys were stored for the status.
		return statusMessageKeyMap.get( status );
		}
		
	/**
	 * Method which stores the message keys to a specific status label.
	 * 
	 * @param status, the status for which the message keys have to be stored.
	 * @param messageKeys, the to be stored Message keys.
	 */
	public void setStatusMessageKeyMap( String status, MessageKey[] messageKeys )
		{
		// Replaces any keys already stored for the status; merging happens only in
		// groupDataValues.
		statusMessageKeyMap.put( status, messageKeys );	
		}
		
	/**
	 * Method which returns all the Data Keys for this data collection.
	 * 
	 * @return java.util.List<String>, the data keys.
	 */
	@Override
	public List<String> getDataKeys()
		{
		return dataList;
		}
	
	/**
	 * Method which returns all the data for the specified key.
	 * 
	 * @param key, the key for which the data should be extracted.
	 * @return Object, the data.
	 */
	@Override
	public Object getData( Object key )
		{
  		final String SIGNATURE = "XPIStatisticViewData: getData( Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new Object[] { key } );
		return dataMap.get( key );
		}
		
	@Override
	public Object getTypedData( Object key )
		{
	  final String SIGNATURE = "XPIStatisticViewData: getTypedData( Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new Object[] { key } );
		// A missing or null value becomes an empty string before conversion. For an Integer
		// attribute this makes the parse fail and yields 0. Example: null gives 0 and "12" gives
		// 12.
		Object data = dataMap.get( key );
		if ( data == null ){ data = ""; }
		
		Class<?> type = dataTypes.get( key );
		if ( Integer.class.equals( type ) )
		{
			try
			{
				return Integer.parseInt( data.toString() );
			}
			catch( Exception e )
			{
				return 0;
			}
		}
		else if ( Boolean.class.equals( type ) )
		{
			// Only "true" or "1", ignoring case, count as true; every other text, including "",
			// gives FALSE.
			if ( "true".equalsIgnoreCase( data.toString() ) || "1".equalsIgnoreCase( data.toString() ) ){ return Boolean.TRUE; }
			return Boolean.FALSE;
		}
		else
		{
			// Attributes with no type or another type are returned as their toString text.
			return data.toString();
		}
		}
	
	/**
	 * Method which returns a list of all the current stored data.
	 * 
	 * @return List<Object>, the current data.
	 */
	@Override
	public List<Object> getDatas()
		{
		List<Object> arrayList = new ArrayList<Object>();
		for ( int i = 0; i < dataList.size(); i++ )
		{
			// One entry per data key in key order, with null where nothing was stored, so
			// positions line up with getDataKeys.
			if ( dataMap.containsKey( dataList.get( i ) ) ){ arrayList.add( dataMap.get( dataList.get( i ) ) ); }
			else{ arrayList.add( null ); }
		}
		return arrayList;	
		}
	
	/**
	 * Method which returns a list of all the current stored data.
	 * 
	 * @return List<Object>, the current data.
	 */
	@Override
	public List<Object> getTypedData()
		{
		List<Object> arrayList = new ArrayList<Object>();
		for ( int i = 0; i < dataList.size(); i++ )
		{
			String attributeName = dataList.get( i );
			// Keys without an entry yield null, but keys stored with a null value are converted
			// the way getTypedData(Object) converts them. Example: a stored null for an Integer
			// attribute yields 0 here, while a missing key yields null.
			if ( dataMap.containsKey( attributeName ) )
			{
				Object data = dataMap.get( attributeName );
				if ( data == null ){ data = ""; }
				
				Class<?> type = dataTypes.get( attributeName );
				if ( Integer.class.equals( type ) )
				{
					try
					{
						arrayList.add( Integer.parseInt( data.toString() ));
					}
					catch( Exception e )
					{
						arrayList.add( 0 );
					}
				}
				else if ( Boolean.class.equals( type ) )
				{
					if ( "true".equalsIgnoreCase( data.toString() ) || "1".equalsIgnoreCase( data.toString() ) ){ arrayList.add( Boolean.TRUE ); }
					else { arrayList.add( Boolean.FALSE ); }
				}
				else
				{
					arrayList.add( data.toString() );
				} 
			}
			else{ arrayList.add( null ); }
		}
		return arrayList;	
		}
		
	/**
	 * Method which stores data corresponding with the specified key.
	 * 
	 * @param key, the key for which a data value has to be stored.
	 * @param value, the data value to be stored.
	 */
	public boolean putData( Object key, Object value )
		{
  		final String SIGNATURE = "XPIStatisticViewData: putData( Object, Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}; value: {1}.", new Object[] { key, value } );
		// Only keys listed in dataList are accepted; any other key is refused, and the method
		// returns false.
		if ( isValidDataKey( key ) )
		{ 
			dataMap.put( key, value ); 
			return true; 
		}
		return false;
		}
		
	/**
	 * Method which indicates if the entered data key is a valid data key for the corresponding data collection.
	 * 
	 * @param key, the to be examined key.
	 * @return boolean, true if the entered key is one of the data keys.
	 */
	private boolean isValidDataKey( Object key )
		{
  		final String SIGNATURE = "XPIStatisticViewData: isValidDataKey( Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new Object[] { key } );
		return dataList.contains( key );	
		}
		
	/**
	 * Method which returns all the Value Data Keys for this data collection.
	 * 
	 * @return java.util.List<String>, the data keys.
	 */
	@Override
	public List<String> getDataValueKeys()
		{
		return dataValueList;
		}
	
	/**
	 * Method which returns the data value for the specified key.
	 * 
	 * @param key, the unique key for which the data value should be returned.
	 * @return Object, the returned data value.
	 */
	@Override
	public Object getDataValue( Object key )
		{
  		final String SIGNATURE = "XPIStatisticViewData: getDataValue( Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new Object[] { key } );
		return dataValueMap.get( key );	
		}
		
	/**
	 * Method which returns a list of all the current stored data values.
	 * 
	 * @return List<Object>, the current data values.
	 */
	@Override
	public List<Object> getDataValues()
		{
		List<Object> arrayList = new ArrayList<Object>();
		for ( int i = 0; i < dataValueList.size(); i++ )
		{
			// Unlike getDataValues' counterpart for data, missing keys are skipped rather than
			// added as null. The resulting list can therefore be shorter than dataValueList and
			// need not line up with it by index.
			if ( dataValueMap.containsKey( dataValueList.get( i ) ) ){ arrayList.add( dataValueMap.get( dataValueList.get( i ) ) ); }
		}
		return arrayList;	
		}
		
	/**
	 * Method which stores the data value corresponding with the specified key.
	 * 
	 * @param key, the key for which the data value1 has to be stored.
	 * @param value, the numeric value to be stored.
	 */
	public boolean putValueData( Object key, Object value )
		{
  		final String SIGNATURE = "XPIStatisticViewData: putValueData( Object, Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}; value: {1}.", new Object[] { key, value } );
		 
		// Only keys in dataValueList are stored; the method returns false otherwise.
		if ( isValidValueDataKey( key ) )
		{ 
			dataValueMap.put( key, value ); 
			return true;
		}
		return false;
		}
		
	/**
	 * Method which indicates if the entered key is valid value data key.
	 * 
	 * @param key, the to be examined key.
	 * @return boolean, true if the entered key is valid data value key for the data collection.
	 */
	private boolean isValidValueDataKey( Object key )
		{
  		final String SIGNATURE = "XPIStatisticViewData: isValidValueDataKey( Object )";
		TRACE.debugT( SIGNATURE, "Entered with key: {0}.", new Object[] { key } );
		return dataValueList.contains( key );	
		}
		
	/**
	 * Method which performs the group by operation on the numeric attribute values (digesting data values).
	 * 
	 * @param iViewData, the to be digested IViewData.
	 */
	@Override
	public void groupDataValues( IViewData iViewData )
		{
  		final String SIGNITURE = "groupDataValues( IViewData iViewData )";
		if ( iViewData == null ){ return; }
		// Silently ignores any IViewData that is not this class, because the merge reads its
		// private maps directly.
		if ( !( iViewData instanceof XPIStatisticViewData )){ return; }

		
		//Store the message keys.
		HashMap<String, MessageKey[]> stausMap = ((XPIStatisticViewData)iViewData).statusMessageKeyMap;
		if(stausMap.keySet() != null)
			{
			String stat;
			MessageKey[] newMessageKey;
			Iterator<String> statusIter = stausMap.keySet().iterator();
			while(statusIter.hasNext())
				{
				stat = statusIter.next();
				newMessageKey = stausMap.get( stat);
				// Keys for a new status are stored as the same array object. Existing statuses are
				// merged through a HashSet, so duplicates vanish and the order of the resulting
				// array is not preserved.
				if(!statusMessageKeyMap.containsKey( stat ))
					{
					statusMessageKeyMap.put(stat, newMessageKey);
					}
				else
					{
					MessageKey[] oldKeys = statusMessageKeyMap.get( stat );
					HashSet<MessageKey> mergedMessageKeysSet = new HashSet<MessageKey>();
					
					//Ensure that enties from old messagekey's and new are merged and are not duplicated
					if(oldKeys != null)
						{
						mergedMessageKeysSet.addAll(Arrays.asList(oldKeys));
						}
					if(newMessageKey != null)
						{
						mergedMessageKeysSet.addAll(Arrays.asList(newMessageKey));
						}
					
				    MessageKey mergedMessageKeys[] = mergedMessageKeysSet.toArray(new MessageKey[mergedMessageKeysSet.size()]);
					
					statusMessageKeyMap.put(stat, mergedMessageKeys);
					}
				}
			}
		
		//set the label ID.
		int tmpErroroLabelId = ((XPIStatisticViewData)iViewData).errorLabelId;
		// Only a positive label ID from the merged data replaces the current one, so 0 never
		// resets an ID that was already set.
		if(tmpErroroLabelId > 0)
			{
			errorLabelId = tmpErroroLabelId;
			}
		
		//Add all hash values from the given input argument to the actual hashMap.
		Map<String, byte[]> iViewDataHashMap = ((XPIStatisticViewData)iViewData).hashMap;	
		Set<String> iViewDataHashKeys = iViewDataHashMap.keySet();
		if(iViewDataHashKeys != null)
			{
			for(String currentHashInHex : iViewDataHashKeys)
				{
				// For a hex key already present, the existing bytes are kept. A null byte array is
				// logged and skipped rather than stored.
				if(!hashMap.containsKey( currentHashInHex ))
					{
					byte[] currentHash = iViewDataHashMap.get( currentHashInHex );
					if(currentHash != null)
						{
						hashMap.put(currentHashInHex, currentHash);
						}
					else
						{
						TRACE.warningT(SIGNITURE, " Missing hash value for key: " + currentHashInHex);
						}
					}
				}
			}
		
		// Retrieve the values from the value map.
		Map<Object, Object> map = ((XPIStatisticViewData)iViewData).dataValueMap;
		if ( map == null ){ return; }
		if ( dataValueMap == null ){ dataValueMap = new HashMap<Object, Object>(); }
		
		Iterator<Object> iterator = map.keySet().iterator();
		while ( iterator.hasNext() )
		{
			Object object = iterator.next();
			Object newValue = map.get( object );
			
			// If the value exits, perform the digesting operation.
			if ( dataValueMap.containsKey( object ) )
			{
				Object oldValue = dataValueMap.get( object );
				// Values are summed only when both sides share the same numeric type, Integer with
				// Integer or Long with Long. Any other pairing keeps the old value unchanged. The
				// sums use plain int or long arithmetic, so they wrap on overflow.
				if ( oldValue instanceof Integer && newValue instanceof Integer )
				{
					Integer newInt = (Integer)newValue;
					Integer oldInt = (Integer)oldValue;
					dataValueMap.put( object, new Integer( newInt.intValue() + oldInt.intValue() ) );
				}
				else if ( oldValue instanceof Long && newValue instanceof Long )
				{
					Long newLong = (Long)newValue;
					Long oldLong = (Long)oldValue;
					dataValueMap.put( object, new Long( newLong.longValue() + oldLong.longValue() ) );
				}
				else
				{
					// Can't further digest Timestamp and Display String attribute types.
				}
			}
			else
			{
				// Only add attributes which belongs value group within the groupMap.
				if ( groupMap.containsKey( object ) ){   dataValueMap.put( object, newValue );  }
			}
		}
		}
		
	/**
	 * Method which returns all the value group keys for this data collection.
	 * 
	 * @return java.util.List<String>, the value group keys.
	 */
	@Override
	public List<String> getDataValueGroupKeys()
		{
		return dataValueGroupList;	
		}
	
	/**
	 * Method which returns the data values grouped per value group.
	 * 
	 * @return List<Object>, the grouped data values.
	 */
	@Override
	public List<Object> getDataValueGroups()
		{
		setDataValueGroupMap();
		
		List<Object> list = new ArrayList<Object>();
		Iterator<String> iterator = dataValueGroupList.iterator();
		while( iterator.hasNext() )
		{
			String key = iterator.next();
			if ( dataValueGroupMap.containsKey( key ) ){ list.add( dataValueGroupMap.get( key ) ); }
		}
		return list;	
		}
	
	/*
	 * (non-Javadoc)
	 * @see com.sap.aii.af.service.statistic.IViewData#getIViewData(...)
	 */
	@Override
	public IViewData getIViewData( IView iView )
		{
  		final String SIGNATURE = "XPIStatisticViewData: getIViewData( IView )";
		TRACE.debugT( SIGNATURE, "Entered with IView: {0}.", new Object[] { iView } );
		
		if ( iView == null ){ return null; }
		
		// The new instance shares dataMap, dataValueMap, groupMap, statusMessageKeyMap and hashMap
		// with this object rather than copying them. Writes through either object are therefore
		// visible in both.
		XPIStatisticViewData xPIStatisticViewData = new XPIStatisticViewData( iView, false );
		
		// Getting the groupMap is important, based on this group map, the group map persists.
		xPIStatisticViewData.groupMap = groupMap;
		
		// Getting the datalist and the datavalue list is important.
		xPIStatisticViewData.dataList = iView.getRuntimeKeys();
		if ( xPIStatisticViewData.dataList == null ){ xPIStatisticViewData.dataList = new ArrayList<String>( 0 ); }
		
		// Set the statistic data.
		xPIStatisticViewData.dataMap = dataMap;

		// Get the values according the value list from the view.
		xPIStatisticViewData.dataValueList = iView.getRuntimeValueKeys();
		if ( xPIStatisticViewData.dataValueList == null ){ xPIStatisticViewData.dataValueList = new ArrayList<String>( 0 ); }
		
		// Get the values.
		xPIStatisticViewData.dataValueMap = dataValueMap;
	
		// Set the group value keys.
		if ( xPIStatisticViewData.dataValueGroupList == null ) { xPIStatisticViewData.dataValueGroupList = new ArrayList<String>( xPIStatisticViewData.dataValueList.size() ); }
		// populate list
		Iterator<String> dataValueIt = xPIStatisticViewData.dataValueList.iterator();
		while ( dataValueIt.hasNext() )
		{
			String key = dataValueIt.next();
			if ( xPIStatisticViewData.groupMap.containsKey( key ) && !xPIStatisticViewData.dataValueGroupList.contains( xPIStatisticViewData.groupMap.get( key ) ) )
			{ 
				xPIStatisticViewData.dataValueGroupList.add( xPIStatisticViewData.groupMap.get( key ) ); 
			}
		}
		//Set the capacity to represent the real size.
		xPIStatisticViewData.dataValueGroupList.trimToSize();
		
		//Store the message keys.
		xPIStatisticViewData.statusMessageKeyMap = statusMessageKeyMap;
		
		//set the error row label ID.
		xPIStatisticViewData.errorLabelId = errorLabelId;
		
		// Set the hash value.
		xPIStatisticViewData.setHash( getHash() );
		
		//Store the hashValues.
		xPIStatisticViewData.hashMap=hashMap;
		return xPIStatisticViewData;
		}
	
	/*
	 * Overrides super class method. 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone()
		{
		// Starts from the empty state given by a null profile and then copies each field. The data
		// and value maps are new HashMaps, with Integer, Long and Timestamp values copied
		// individually; other values, such as Strings, are shared.
		XPIStatisticViewData xPIStatisticViewData = new XPIStatisticViewData( null );
		
		// Copy the data map.
		if ( dataMap != null )
		{
			xPIStatisticViewData.dataMap = (Map<Object, Object>)((HashMap<Object, Object>)dataMap).clone();
			// Secure deep clone.
			Set<Object> set = xPIStatisticViewData.dataMap.keySet();
			
			if ( set != null )
			{
				Iterator<Object> iterator = set.iterator();
				while ( iterator.hasNext() )
				{
					Object key = iterator.next();
					if ( key != null )
					{
						Object value = xPIStatisticViewData.dataMap.get( key );
						
						if ( value instanceof Integer )
						{
							Integer integer = (Integer)value;
							xPIStatisticViewData.dataMap.put( key, new Integer( integer.intValue() ) );
						}
						else if ( value instanceof Long )
						{
							Long longObj = (Long)value;
							xPIStatisticViewData.dataMap.put( key, new Long( longObj.longValue() ) );
						}
						else if ( value instanceof Timestamp )
						{
							Timestamp timestamp = (Timestamp)value;
							xPIStatisticViewData.dataMap.put( key, timestamp.clone() );
						}
					}
				}
			}
		}
		// Copy the data keys.
		if ( dataList != null ){ xPIStatisticViewData.dataList = new ArrayList<String>( dataList ); }
		
		// copy the types.
		xPIStatisticViewData.dataTypes = new HashMap<String, Class<?>>( dataTypes );
		
		// Copy the data value.
		if ( dataValueMap != null )
		{
			xPIStatisticViewData.dataValueMap = (Map<Object, Object>)((HashMap<Object, Object>)dataValueMap).clone();
			// Secure deep clone for all kind objects.
			Set set = xPIStatisticViewData.dataValueMap.keySet();
			if ( set != null )
			{
				Iterator iterator = set.iterator();
				while ( iterator.hasNext() )
				{
					Object key = iterator.next();
					if ( key != null )
					{
						Object value = xPIStatisticViewData.dataValueMap.get( key );
						
						if ( value instanceof Integer )
						{
							Integer integer = (Integer)value;
							xPIStatisticViewData.dataValueMap.put( key, new Integer( integer.intValue() ) );
						}
						else if ( value instanceof Long )
						{
							Long longObj = (Long)value;
							xPIStatisticViewData.dataValueMap.put( key, new Long( longObj.longValue() ) );
						}
						else if ( value instanceof Timestamp )
						{
							Timestamp timestamp = (Timestamp)value;
							xPIStatisticViewData.dataValueMap.put( key, timestamp.clone() );
						}
					}
				}
			}
		}
		// Copy the data value keys.
		if ( dataValueList != null ){ xPIStatisticViewData.dataValueList = dataValueList; }
		
		// Copy the group map.
		if ( groupMap != null ){ xPIStatisticViewData.groupMap = (Map<String, String>)((HashMap<String, String>)groupMap).clone(); }		

		// Copy the value group map.
		if ( dataValueGroupMap != null ) 
		{ 
			xPIStatisticViewData.dataValueGroupMap = (Map<String, Object>)((HashMap<String, Object>)dataValueGroupMap).clone(); 
			// Secure deep clone for all kind objects.
			Set<String> set = xPIStatisticViewData.dataValueGroupMap.keySet();
			if ( set != null )
			{
				Iterator<String> iterator = set.iterator();
				while ( iterator.hasNext() )
				{
					String key = iterator.next();
					if ( key != null )
					{
						Object value = xPIStatisticViewData.dataValueGroupMap.get( key );
						if ( value instanceof Integer )
						{
							Integer integer = (Integer)value;
							xPIStatisticViewData.dataValueGroupMap.put( key, new Integer( integer.intValue() ) );
						}
						else if ( value instanceof Long )
						{
							Long longObj = (Long)value;
							xPIStatisticViewData.dataValueGroupMap.put( key, new Long( longObj.longValue() )  );
						}
						else if ( value instanceof Timestamp )
						{
							Timestamp timestamp = (Timestamp)value;
							xPIStatisticViewData.dataValueGroupMap.put( key, timestamp.clone() );
						}
					}
				}
			}
		}

		// Copy the data value group keys.
		if ( dataValueGroupList != null ){ xPIStatisticViewData.dataValueGroupList = dataValueGroupList; }
		
		//Copy the Status message key map.
		if(statusMessageKeyMap != null){xPIStatisticViewData.statusMessageKeyMap = (HashMap<String, MessageKey[]>)statusMessageKeyMap.clone();}
		
		// Copy the error label Id.
		xPIStatisticViewData.errorLabelId = errorLabelId;
		
		//We leave the old hash value.
		xPIStatisticViewData.setHash( getHash() );
		
		//Copy the hashMap
		if(hashMap != null) {xPIStatisticViewData.hashMap = (Map<String, byte[]>)((HashMap<String, byte[]>)hashMap).clone();}
		
		return xPIStatisticViewData;
		}
		
	/**
	 * Compares this XPIStatisticViewData with another XPIStatisticViewData in the following way:
     * The attribute data set is retrieved, row by row, for this -and for the other XPIStatisticViewData.
	 * A row where exactly one of the two values is NULL decides the result; otherwise the
	 * first unequal row decides. 
     * If both data sets are NULL or empty, or both data sets are equal for all rows, both data sets are considered equal.
     * Note: The data set values must be of type String.
	 * 
	 * @param object, the entered object, must be an instanceof XPIStatisticViewData, otherwise a 
	 * 				  ClassCastException is thrown.
	 * @return int, 0 = equal, otherwise the result of the first deciding row.
	 */
	@Override
	public int compareTo( Object object )
		{
  		// The trace argument array is built only when the debug level is active, because compareTo
  		// can run often during sorting.
  		if ( TRACE.beLogged( Trace.SEVERITY_DEBUG ) ){
			TRACE.debugT( "XPIStatisticViewData: compareTo( Object )", "Entered with object: {0}.", new Object[] { object } );
		}
		
		if ( object == null ){ throw new ClassCastException( "The entered object is NULL!" ); }
		if ( !(object instanceof XPIStatisticViewData) ){ throw new ClassCastException( "The entered object is NOT an instanceof XPIStatisticViewData!" ); }
		
		XPIStatisticViewData xPIStatisticViewData = (XPIStatisticViewData)object;
		
		// Indicate if both this and the other data set are NULL or empty.
		List<String> list = getDataKeys();
		List<String> otherKeys = xPIStatisticViewData.getDataKeys();
		
		// A null key list orders after any non-null one. An empty list orders before a null one
		// and after a non-empty one.
		if ( list == null )
		{
			if ( otherKeys == null ) return 0; 
			// The other data set is not NULL -> this data set is smaller.
			return 1;
		}
		else
		{
			if ( list.isEmpty() )
			{
				if ( otherKeys == null ) return -1;
				if ( otherKeys.isEmpty() ) return 0;
				return 1;	// The other data set is not empty, this data set is smaller.
			}
		}

		
		// Rows are taken from this object's key list only; keys that exist only in the other
		// object are not compared. A null value orders after a non-null one. Non-null values are
		// cast to String, so a non-String value raises a ClassCastException.
		Object value = null;
		Object otherValue = null;
		
		// Compare the data set row by row.
		Iterator<String> it = list.iterator();
		while ( it.hasNext() )
		{
			String key = it.next();
			value = getData( key );
			otherValue = xPIStatisticViewData.getData( key );
			
			if ( value == null )
			{
				if ( otherValue != null ) return 1;// if other is not null, the other is greater then me.
			}
			else
			{
				if ( otherValue == null ) return -1; // If this value is not NULL, this value is greater. 
				// Compare this row value with the other row value.
				int result = ((String)value).compareTo( (String)otherValue );

				// If the values are not equal, they are not equal.
				if ( result != 0 ) return result;
			}
		}	
		return 0;
		}
		
	/**
	 * Method which returns a string array with the data key and data value elements.
	 * 
	 * @param asValueGroup, the indicator to signal the data values are grouped.
	 * 		  True = data values are grouped by value group, false = data values per value key.
	 * 
	 * @param locale, the locale for which the boolean needs to be displayed in the right language. 
	 * 
	 * @return String[], the characteristics and values of the collection.
	 */
	@Override
	public String[] toStringArray( boolean asValueGroup, Locale locale )
		{
  		final String SIGNATURE = "XPIStatisticViewData: toStringArray( boolean )";
		TRACE.debugT( SIGNATURE, "Entered with group value indicator: {0}.", new Object[] { new Boolean( asValueGroup ).toString() } );
		
		// Get the initial locale.
		if ( locale == null ){ locale = Locale.getDefault(); }
		ResourceBundle rb = ResourceBundle.getBundle( "com.sap.aii.af.service.statistic.rb_profile", locale, Thread.currentThread().getContextClassLoader() );
	
		List<Object> dataList = getTypedData();
		List<Object> dataValueList = null;

		// Get the values.
		if ( asValueGroup ) 
		{ 
			setDataValueGroupMap();
		
			List<Object> list = new ArrayList<Object>();
			Iterator<String> iterator = dataValueGroupList.iterator();
			while( iterator.hasNext() )
			{
				String key = iterator.next();
				if ( dataValueGroupMap.containsKey( key ) ){ list.add( dataValueGroupMap.get( key ) ); }
			}
			dataValueList = list;
		}
		else{ dataValueList = getDataValues(); }
		
		// The array holds the typed data first, followed by the value list. Values of a type not
		// handled below leave their slot null.
		String[] aString = new String[ dataList.size() + dataValueList.size() ];
		int counter = 0;
		
		// Convert data set.
		Iterator<Object> iterator = dataList.iterator();
		while ( iterator.hasNext() )
		{
			Object data = iterator.next();
			
			if ( data == null ){ aString[ counter ] = null; }
			else if ( data instanceof String ){ aString[ counter ] = (String)data; }
			else if ( data instanceof Integer ){ aString[ counter ] = ((Integer)data).toString(); }
			else if ( data instanceof Long ){ aString[ counter ] = ((Long)data).toString(); }
			else if ( data instanceof Boolean ){ aString[ counter ] = (Boolean.TRUE.equals(data) ? rb.getString("YES") : rb.getString("NO"));}
			counter = counter +1;
		}
		
		iterator = dataValueList.iterator();
		while ( iterator.hasNext() )
		{
			Object data = iterator.next();
			
			if ( data == null ){ aString[ counter ] = null; }
			else if ( data instanceof String ){ aString[ counter ] = (String)data; }
			else if ( data instanceof Integer ){ aString[ counter ] = ((Integer)data).toString(); }
			else if ( data instanceof Long ){ aString[ counter ] = ((Long)data).toString(); }
			counter = counter +1;
		}
		
		// An empty result is returned as null, not as an empty array.
		if ( aString.length == 0 ){ return null; }
		return aString;
		}
	
	@Override
	public int getErrorLabelId()
		{
		return errorLabelId;
		}
	/**
	 * Method which sets the error label for this view data.
	 * 
	 * @param errorLabelId, the labelID for the erroneous data in a table row.
	 */
	public void setErrorLabelId( int errorLabelId )
		{
		this.errorLabelId = errorLabelId;	
		}
		
	/**
	 * Method which builds, once, the values grouped according a value group.
	 */
	private void setDataValueGroupMap()
		{
		// The grouped map is built once, on the first call, and then kept. Values put or merged
		// afterwards through putValueData or groupDataValues do not show up in getDataValueGroups
		// or in toStringArray(true). Example: value keys a and b in group G with Integer values 2
		// and 3 give G = 5.
		if ( dataValueGroupMap == null )
		{
			dataValueGroupMap = new HashMap<String, Object>();

			// Avoid in Concurrent Modification in the group method and the addDataValue method.
			synchronized ( dataValueList )
			{	
				// For each key, value pair, add the key group in the map.
				Iterator<String> iterator = dataValueList.iterator();
				while ( iterator.hasNext() )
				{
					String object = iterator.next();
					Object value = dataValueMap.get( object );
					// If key is a Grouped key.
					if ( groupMap.containsKey( object ) )
					{
						if ( value instanceof Integer )
						{
							Integer integer = (Integer)value;
							// If the group value already exists within the group map.
							if ( dataValueGroupMap.containsKey( groupMap.get( object ) ) )
							{
								Integer groupInteger = (Integer)dataValueGroupMap.get( groupMap.get( object ) );
								
								// If group value is NULL, just store the integer as group value.
								if ( groupInteger == null )
								{
									dataValueGroupMap.put( ( groupMap.get( object ) ), new Integer( integer.intValue() ) );
								}
								else
								{
									// Add the integer to the existing group value.
									dataValueGroupMap.put( ( groupMap.get( object ) ), new Integer( groupInteger.intValue() + integer.intValue() ) );
								}
							}
							else
							{
								// If the group value not already exists within the group map.
								dataValueGroupMap.put( ( groupMap.get( object ) ), value );
							}
						}
						else if ( value instanceof Long )
						{
							Long valueLong = (Long)value;
							
							// If the group value already exists within the group map.
							if ( dataValueGroupMap.containsKey( groupMap.get( object ) ) )
							{
								Long groupLong = (Long)dataValueGroupMap.get( groupMap.get( object ) );
							
								// If group value is NULL, just store the long as group value.
								if ( groupLong == null )
								{
									dataValueGroupMap.put( ( groupMap.get( object ) ), new Long( valueLong.longValue() ) );
								}
								else
								{
									// Add the long to the existing group value.
									dataValueGroupMap.put( ( groupMap.get( object ) ), new Long( groupLong.longValue() + valueLong.longValue() ) );
								}
							}
							else
							{
								// If the group value not already exists within the group map.
								dataValueGroupMap.put( ( groupMap.get( object ) ), value );
							}
						}
						else 
						{
							// Add grouped name, value for all other type objects (java.sql.Timestamp, java.lang.String, etc.
							if ( !dataValueGroupMap.containsKey( groupMap.get( object ) ) )
							{
								dataValueGroupMap.put( ( groupMap.get( object ) ), value );
							}
						}
					}
				}
			}
		}
		}
		
	/**
	 * Method which returns a map which maps the value key to the group key.
	 * 
	 * @param iProfile, the to be examined IProfile.
	 * @return java.util.Map<String, String>, containing the map value key, group key.
	 */
	private Map<String, String> getGroupMap( IProfile iProfile ) 
		{
		if ( iProfile == null ){ return null; }
		Map<String, String> groupMap = new HashMap<String, String>();
		
		// For each value group within the profile, retrieve the value key's of the various values.
		IAttributeGroup[] aIAttributeValueGroups = iProfile.getIAttributeValueGroups();
		if ( aIAttributeValueGroups != null && aIAttributeValueGroups.length > 0 )
		{
			for ( int i =0; i<aIAttributeValueGroups.length; i++ )
			{
				IAttributeGroup[] nestedGroups = aIAttributeValueGroups[i].getIAttributeGroups();
				if ( nestedGroups != null && nestedGroups.length > 0 )
				{
					for ( int k =0; k<nestedGroups.length; k++ )
					{
						IAttributeGroup iAttributeGroup = nestedGroups[k];
						// Only nested groups that are AttributeGroup instances contribute; other
						// IAttributeGroup implementations and null entries are skipped. If a value
						// key is referenced by several groups, the group visited last overwrites
						// the earlier mapping. A group without a name maps its keys to null.
						if ( iAttributeGroup != null && iAttributeGroup instanceof AttributeGroup )
						{
							AttributeGroup attributeGroup = (AttributeGroup)iAttributeGroup;
							AttributeReference[] aAttributeReference = attributeGroup.getAttributeReferences();
							if ( aAttributeReference != null )
							{
								for ( int l=0; l<aAttributeReference.length; l++ )
								{
									ReferenceName referenceName = aAttributeReference[l].getReferenceName();
									if ( referenceName != null && referenceName.getValue() != null )
									{
										if ( attributeGroup.getName() == null ){ groupMap.put( referenceName.getValue(), null ); }
										else{ groupMap.put( referenceName.getValue(), attributeGroup.getName().getValue() ); }
									}
								}
							}
						}
					}
				}
			}
		}
		return groupMap;
		}
		
	/**
	 * This method sets the hash value for the profile on which this data needs to be based.
	 * @param aHash
	 */
	public void setHash(byte[] aHash)
		{ 
		this.aHash = aHash; 
		// The hex form doubles as the key in hashMap. Setting the same hash twice keeps the first
		// byte array stored for it.
		hashInHex = Hex.encode( this.aHash );
		
		//Add the new hash to the hashMap if not yet present.
		if(!hashMap.containsKey(hashInHex)){
		hashMap.put(hashInHex, this.aHash);
		}
		}
		
	/**
	 * This method returns the hash value.
	 * @return
	 */
	public byte[] getHash()
		{
		return aHash; 	
		}
	
	/**
	 * This method can be used to set the hash value in HEX.
	 * @param hashInHex
	 */
	public void setHashInHex(String hashInHex)
		{
		// Only the hex string changes; aHash and hashMap are left as they were.
		this.hashInHex=hashInHex;
		}
	
	/**
	 * This method will return the hash in HEX decimal format.
	 * @return
	 */
	public String getHashInHex()
		{
		return hashInHex;
		}
	
	/**
	 * This method can be used to get all different hash values which are registered in this view data set.
	 * @return
	 */
	public List<byte[]> getHashes()
		{
		// The order follows HashMap iteration, not registration order.
		List<byte[]> hashesList = new ArrayList<byte[]>();
		Iterator<byte[]> hashValuesIterator = hashMap.values().iterator();
		byte[] currentHash;
		while(hashValuesIterator.hasNext())
			{
			currentHash = hashValuesIterator.next();
			hashesList.add(currentHash);
			}
		return hashesList;
		}
	
	/**
	 * Overrides the super class method. Returns a matrix string with the data map.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
		{
		StringBuilder stringBuilder = new StringBuilder();
		
		stringBuilder.append( "Data key's: " ).append( dataList ).append( "\r\n" );
		stringBuilder.append( "Data map: " ).append( dataMap ).append( "\r\n" );
		stringBuilder.append( "Data value key's: " ).append( dataValueList ).append( "\r\n" );
		stringBuilder.append( "Data value map: " ).append( dataValueMap ).append( "\r\n" );
		stringBuilder.append( "Data value group list: " ).append( dataValueGroupList ).append( "\r\n" );
		stringBuilder.append( "Data value group map: " ).append( dataValueGroupMap ).append( "\r\n" );
		stringBuilder.append( "Group map: " ).append( groupMap ).append( "\r\n" );
		stringBuilder.append( "Hash in HEX: ").append(getHashInHex()).append(".");
			
		return stringBuilder.toString();	
		}

	}
