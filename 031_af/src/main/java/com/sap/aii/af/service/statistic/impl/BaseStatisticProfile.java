package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.StreamXMLScanner;
import com.sap.aii.af.sdk.xi.util.StreamXMLWriter;
import com.sap.aii.af.sdk.xi.util.XMLScanException;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IApplication;
import com.sap.aii.af.service.statistic.IAttribute;
import com.sap.aii.af.service.statistic.IAttributeGroup;
import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.Resource;
import com.sap.aii.af.service.statistic.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

public abstract class BaseStatisticProfile implements IProfile, Serializable {
	private static final long serialVersionUID=-7250341517681500365L; 

	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/BaseStatisticProfile.java#1 $";

	static private final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * The profile. <br>
	 */
	private Profile profile = null;

	/**
	 * The profile activation timestamp. <br>
	 */
	private Timestamp activationTimestamp = null;

	/**
	 * The runtime keys. <br>
	 */
	private List <String> runtimeKeys = null;
	
	/**
	 * The runtime value keys. <br>
	 */
	private List <String> runtimeValueKeys = null;

	/*************************************************************************************************
	 * Creates a BaseStatisticProfile from the resource with the passed <br>
	 * resource name <br>
	 *
	 * @param resource
	 * @param resourceName
	 * @exception ProfileException
	 *************************************************************************************************/
	public BaseStatisticProfile(Resource resource, String resourceName) throws ProfileException {
		final String SIGNATURE = "BaseStatisticProfile(Resource, String)";
		TRACE.entering(SIGNATURE, new Object[] { resource, resourceName });

		InputStream inputStream = null;
		StreamXMLScanner scanner = null;

		try {
			// get the resource manager
			ResourceManager resourceManager = ResourceManager.getInstance(resource);
			// get the input stream
			inputStream = resourceManager.getInputStream(resourceName);

			// check if stream is not null
			if (inputStream == null) {
				ProfileException ex = new ProfileException("The entered profile is NOT valid (-> NULL Stream). You have to " +
													       "upload an profile with the following values: \r\n" +
														   "Application name: XPI_STATISTIC or IENGINE or XPI_PERFORMANCE_STATISTIC or IGW_STATISTIC\r\n" +
														   "Application namespace: http://sap.com/xi/XI/Message/30\r\n" +
														   "Application prefix: sap");
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}

			// parse the input stream
			scanner = StreamXMLScanner.createInstance();
			scanner.open(inputStream);

			// set the scanner to the right state. ATTENTION: don't change this
			if (scanner.state() != 0) {
				ProfileException ex = new ProfileException("Scanner not initialized");
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} else {
				scanner.next();
			}

			// get the profile
			profile = new Profile("http://sap.com/xi/XI/Message/30", "Profile", "sap");
			profile.unmarshal(scanner);

		} catch (XMLScanException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT parse the profile stream! Message: {0}.",
					new Object[]{e.toString()});

			ProfileException ex = new ProfileException("Could NOT parse the profile stream! Message: " + e.toString(), e);

			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		} finally {
			// Both resources are closed on every path; a failure while closing replaces any
			// exception already in flight from the try block.
			try {
				if (scanner != null) {
					scanner.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (XMLScanException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT parse the profile stream! Message: {0}.",
						new Object[]{e.toString()});

				ProfileException ex = new ProfileException("Could NOT parse the profile stream! Message: " + e.toString(), e);

				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			} catch (IOException e) {
				TRACE.catching(SIGNATURE, e);
				TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT close the input stream! Message: {0}.",
						new Object[]{e.toString()});

				ProfileException ex = new ProfileException("Could NOT lose the input stream! Message: " + e.toString(), e);

				TRACE.throwing(SIGNATURE, ex);
				throw ex;
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/*************************************************************************************************
	 * Creates a BaseStatisticProfile from the passed profile <br>
	 *
	 * @param profile
	 * @exception ProfileException
	 *************************************************************************************************/
	public BaseStatisticProfile(Profile profile) throws ProfileException {
		// The traced signature names a subclass, not this constructor.
		final String SIGNATURE = "XPIPerformanceStatisticProfile( Profile )";
		if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
			TRACE.debugT(SIGNATURE, "Entered with profile: {0}.", new Object[]{profile});
		}

		// check if profile is not null
		if (profile == null) {
			ProfileException ex = new ProfileException("The entered profile is NOT valid (-> NULL Stream). You have to " +
												       "upload an profile with the following values: \r\n" +
													   "Application name: XPI_STATISTIC or IENGINE or XPI_PERFORMANCE_STATISTIC or IGW_STATISTIC\r\n" +
													   "Application namespace: http://sap.com/xi/XI/Message/30\r\n" +
													   "Application prefix: sap");
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}

		this.profile = profile;
	}

	/**
	 *********************************************************************************************
	 * Return a correct instance of IProfile. <br>
	 *
	 * @param profile
	 * @return An instance of IProfile.
	 * @exception ProfileException
	 *********************************************************************************************/
	public static IProfile createIProfile( Profile profile ) throws ProfileException
	{
		final String SIGNATURE = "createStatisticsProfile(Profile)";
		TRACE.entering( SIGNATURE, new Object[]{ profile } );

		// if profile is null then exception
		if ( profile == null )
		{
			throw new ProfileException( "Profile is null" );
		}

		// if profile name is null then exception
		if ( profile.getName() == null )
		{
			throw new ProfileException( "Profile name is null" );
		}

		try
		{
			// generate a XPI statistic profile
			if ( ( "XPI_STATISTIC".equals( profile.getApplicationName() ) ||
				   "IENGINE".equals( profile.getApplicationName() ) )
				   &&
				   "XPI".equals( profile.getName().getValue() ) )
			{
				return new XPIStatisticProfile( profile );
			}

			// generate a XPI performance statistic profile
			if ( "XPI_PERFORMANCE_STATISTIC".equals( profile.getApplicationName() ) && "XPI_PERFORMANCE".equals( profile.getName().getValue() ) )
			{
				return new XPIPerformanceStatisticProfile( profile );
			}

			// generate a IGW statistic profile
			if ( "IGW_STATISTIC".equals( profile.getApplicationName() ) && "IGW".equals( profile.getName().getValue() ) )
			{
				return new IGWStatisticProfile( profile );
			}

			ProfileException ex = new ProfileException( "The entered profile is NOT valid. You have to upload an profile with the following values: \r\n" +
					                                    "Application name: XPI_STATISTIC or IENGINE or XPI_PERFORMANCE_STATISTIC or IGW_STATISTIC\r\n" +
					                                    "Application namespace: http://sap.com/xi/XI/Message/30\r\n" +
					                                    "Application prefix: sap" );
			TRACE.throwing( SIGNATURE, ex );
			throw ex;
		}
		finally
		{
			TRACE.exiting( SIGNATURE );
		}
	}

	/**
	 * Set profile. <br>
	 *
	 * @param profile
	 */
	protected void setProfile(Profile profile) {
		this.profile = profile;
	}

	/**
	 * Return the profile. <br>
	 *
	 * @return Profile
	 */
	public Profile getProfile() {
		return this.profile;
	}

	/**
	 * Return the IApplication. <br>
	 *<br>
	 * @return IApplication
	 */
	@Override
	public IApplication getIApplication() {
		return XPIApplication.getIApplication(profile.getApplicationPrefix(), profile.getApplicationName(), profile.getApplicationNamespace());
	}

	/**
	 * Return the name. <br>
	 *<br>
	 * If profile.getName == null then return null.<br>
	 * Else return profile.getName.getValue <br>
	 *
	 * @return String
	 */
	@Override
	public String getName() {
		if (profile.getName() == null) {
			return null;
		} else {
			return profile.getName().getValue();
		}
	}

	/**
	 * Return the GUI profile name.<br>
	 *<br>
	 *<br>
	 * @return profile.getGuiLabel(locale)
	 * @see com.sap.aii.af.service.statistic.IProfile#getIProfileName(java.util.Locale)
	 */
	@Override
	public String getIProfileName(Locale locale) {
		return profile.getGuiLabel(locale);
	}

	/**
	 * Return the activation timestamp. <br>
	 *<br>
	 *<br>
	 * @return Timestamp
	 */
	@Override
	public Timestamp getActivationTimestamp() {
		return this.activationTimestamp;
	}

	/**
	 * Sets the activation timestamp. <br>
	 *<br>
	 *<br>
	 * @param timestamp
	 */
	public void setActivationTimestamp(Timestamp timestamp) {
		this.activationTimestamp = timestamp;
	}

	/**
	 * Return the hash. <br>
	 * Only applicationName and profileName are represented in the hash. <br>
	 * The hash allows a correct identification of the IProfile and can be used for persistence. <br>
	 * <br>
	 * Hash is computed over the UTF-8 bytes of the IApplication key followed by the profile name. <br>
	 * <br>
	 *
	 * <br>
	 * @return byte[]
	 *<br>
	 */
	@Override
	public byte[] getHash() {
		String SIGNATURE = "getHash()";
		String input = "";
		byte[] aHash = null;

		// add the IApplication key to the returning string
		String iApplicationKey = getIApplication().getKey();
		// With both parts null the hash is computed over an empty byte array. The key and name are
		// joined without a separator, so different splits of the same text give the same hash.
		if (iApplicationKey != null) {
			input = input.concat(iApplicationKey);
		}

		// add the profile name to the returning string
		String name = getName();
		if (name != null) {
			input = input.concat(name);
		}
		TRACE.debugT(SIGNATURE, "Concatination value: {0}.", new Object[] { input });

		// now calculate the hash value
		try {
			aHash = com.sap.aii.af.service.statistic.impl.Util.getHash( input.getBytes( "UTF-8" ) );
		} catch (UnsupportedEncodingException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Character Encoding {0} is not supported. Message: {1}.",
					new Object[] { "UTF-8", e.toString() });
			ProfileException ex = new ProfileException("The Character Encoding UTF-8 is not supported. Message: " + e.toString(), e);
			// The exception is only traced, not thrown, so this path returns null.
			TRACE.throwing(SIGNATURE, ex);
		}
		return aHash;
	}

	/**
	 * Return the IAttributeGroups. <br>
	 * <br>
	 * If profile is null then return null. <br>
	 * If profile.getAggregationAttributes is null then return null. <br>
	 * Else: return profile.getAggregationAttributes.getAttributeGroups <br>
	 *
	 * @return IAttributeGroup[]
	 * @see com.sap.aii.af.service.statistic.IProfile#getIAttributeGroups()
	 *<br>
	 */
	@Override
	public IAttributeGroup[] getIAttributeGroups() {
		if (profile == null) {
			return null;
		}
		if (profile.getAggregationAttributes() == null) {
			return null;
		}
		
		return profile.getAggregationAttributes().getAttributeGroups();
	}

	/**
	 * Return the runtime keys. <br>
	 * <br>
	 *<br>
	 * @return List: String
	 * @see com.sap.aii.af.service.statistic.IProfile#getRuntimeKeys()
	 */
	@Override
	public List <String> getRuntimeKeys() {
		// The key list is built on first call and then reused, so it reflects the attribute groups
		// at that moment. Names appear in group order and duplicates are kept.
		if (runtimeKeys == null) {
			runtimeKeys = new ArrayList <String> ();
			if (getIAttributeGroups() == null || getIAttributeGroups().length <= 0) {
			} else {
				for (int i = 0; i < getIAttributeGroups().length; i++) {
					// extract the aggregation attributes
					IAttribute[] aIAttribute = getIAttributeGroups()[i].getIAttributes();
					if (aIAttribute == null)
						continue;
					else {
						// set the runtime key list
						for (int k = 0; k < aIAttribute.length; k++) {
							if (aIAttribute[k].getIAttributeName() == null) {
								continue;
							} else {
								runtimeKeys.add(aIAttribute[k].getIAttributeName());
							}
						}
					}
				}
			}
		}
		return runtimeKeys;
	}

	/**
	 * Return a map of aggregation attributes and their data types. <br>
	 * <br>
	 *<br>
	 * @return Map: String->Class
	 * @see com.sap.aii.af.service.statistic.IProfile#getAttributeTypes()
	 */
	@Override
	public Map<String, Class<?>> getAttributeTypes() {
		Map <String, Class<?>> types = new HashMap <String, Class<?>> ();
		if (getIAttributeGroups() == null) {
		} else {
			for (int i = 0; i < getIAttributeGroups().length; i++) {
				// extract the aggregation attributes
				IAttribute[] aIAttribute = getIAttributeGroups()[i].getIAttributes();
				if (aIAttribute == null) {
					continue;
				} else {
					// map each attribute name to its data type
					for (int k = 0; k < aIAttribute.length; k++) {
						String attributeName = aIAttribute[k].getIAttributeName();
						if (attributeName == null) {
							continue;
						} else {
							String typeString = aIAttribute[k].getIAttributeDataType();
							if ( "xsd:integer".equalsIgnoreCase( typeString ) ) {
								types.put(attributeName, Integer.class);
							} else if ( "xsd:long".equalsIgnoreCase( typeString ) ) {
								types.put(attributeName, Long.class);
							} else if ( "xsd:boolean".equalsIgnoreCase( typeString ) ) {
								types.put(attributeName, Boolean.class);
							} else if ( "xsd:string".equalsIgnoreCase( typeString ) ) {
								types.put(attributeName, String.class);
							} else {
								types.put(attributeName, String.class);
							}
						}
					}
				}
			}
		}

		return types;
	}

	/**
	 * Return the IAttribute searched by attributeName. <br>
	 * <br>
	 *<br>
	 * @return IAttribute
	 * @see com.sap.aii.af.service.statistic.IProfile#getIAttribute(java.lang.String)
	 */
	@Override
	public IAttribute getIAttribute(String attributeName) {
		if (getIAttributeGroups() == null) {
		} else {
			for (int i = 0; i < getIAttributeGroups().length; i++) {
				// extract the aggregation attributes
				IAttribute[] aIAttribute = getIAttributeGroups()[i].getIAttributes();
				if (aIAttribute == null) {
					continue;
				} else {
					// search the attribute with the passed name
					for (int k = 0; k < aIAttribute.length; k++) {
						// A null attributeName throws here once any group has attributes; the
						// first matching attribute across all groups wins.
						if (attributeName.equals(aIAttribute[k].getIAttributeName())) {
							return aIAttribute[k];
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * Return the runtime value keys. <br>
	 * <br>
	 *<br>
	 * @return List: String
	 * @see com.sap.aii.af.service.statistic.IProfile#getRuntimeValueKeys()
	 */
	@Override
	public List <String> getRuntimeValueKeys() {
		// Cached on first call like runtimeKeys; attributes without a name are skipped.
		if (runtimeValueKeys == null) {
			runtimeValueKeys = new ArrayList <String> ();
			IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups();
			if (aIAttributeGroup == null || aIAttributeGroup.length <= 0) {
			} else {
				for (int i = 0; i < aIAttributeGroup.length; i++) {
					// extract the aggregation values
					IAttribute[] aIAttribute = aIAttributeGroup[i].getIAttributes();
					if (aIAttribute == null || aIAttribute.length <= 0) {
						continue;
					} else {
						// set the runtime keys
						for (int l = 0; l < aIAttribute.length; l++) {
							if (aIAttribute[l].getIAttributeName() == null)
								continue;
							runtimeValueKeys.add(aIAttribute[l].getIAttributeName());
						}
					}
				}
			}
		}
		return runtimeValueKeys;
	}

	/**
	 * Return the runtime value keys of the passed attribute type. <br>
	 * <br>
	 *<br>
	 * @param type
	 * @return List: String
	 * @see com.sap.aii.af.service.statistic.IProfile#getRuntimeValueKeys(String)
	 */
	@Override
	public List <String> getRuntimeValueKeys( String type ) {
		final String SIGNATURE = "getRuntimeValueKeys( String )";
		TRACE.debugT( SIGNATURE, "Entered with IAttribute type: {0}.", new Object[]{ type } );

		// if type is null then return null
		if ( type == null )
		{
			return null;
		}

		// This local list shadows the cached field and is rebuilt on every call; the cache is not
		// touched.
		List<String> runtimeValueKeys = new ArrayList<String>();
		IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups();

		if ( aIAttributeGroup == null || aIAttributeGroup.length <= 0 )
		{
		}
		else
		{
			for ( int i = 0; i < aIAttributeGroup.length; i++ )
			{
				// extract the aggregation values
				IAttribute[] aIAttribute = aIAttributeGroup[i].getIAttributes();
				if ( aIAttribute == null || aIAttribute.length <= 0 )
				{
					continue;
				}
				else
				{
					// set the runtime keys
					for ( int l = 0; l < aIAttribute.length; l++ )
					{
						// if the iattribute name is null then continue
						if ( aIAttribute[l].getIAttributeName() == null )
							continue;

						// if the iattribute type equals the passed type then add
						if ( type.equals( aIAttribute[l].getIAttributeType() ) )
						{
							runtimeValueKeys.add( aIAttribute[l].getIAttributeName() );
						}
					}
				}
			}
		}

		return runtimeValueKeys;
	}

	/**
	 * Return the IAttributeGroups of the IAttributeValueGroups. <br>
	 * <br>
	 *<br>
	 * @return null or IAttributeGroup[]
	 * @see com.sap.aii.af.service.statistic.IProfile#getIAttributeValueGroups()
	 */
	@Override
	public IAttributeGroup[] getIAttributeValueGroups() {
		if ( profile == null )
		{
			return null;
		}

		// if the aggregation values are null then return null
		if ( profile.getAggregationValues() == null )
		{
			return null;
		}

		return profile.getAggregationValues().getAggregationGroups();
	}

	/**
	 * Return the AttributeGroupReference's. <br>
	 * <br>
	 * <i>Secondary method.</i> <br>
	 *<br>
	 * @return null or AttributeGroupReference[]
	 */
	private AttributeGroupReference[] getAttributeGroupReferences() {
		IAttributeGroup[] aIAttributeGroup = getIAttributeValueGroups();

		// if aIAttributeGroup is null then return null
		if ( aIAttributeGroup == null )
			return null;

		// get all AttributeGroupReference
		Vector<AttributeGroupReference> vAttributeGroupReference = new Vector<AttributeGroupReference>();
		for ( int i = 0; i < aIAttributeGroup.length; i++ )
		{
			// Groups that are skipped here shift every later reference down by one relative to the
			// value-group array, which getIAttributeValueGroup relies on not happening.
			if ( aIAttributeGroup[i] == null || !( aIAttributeGroup[i] instanceof AggregationGroup) || ( ( AggregationGroup ) aIAttributeGroup[i] ).getAttributeGroupReference() == null ) continue;
			vAttributeGroupReference.add( ( ( AggregationGroup ) aIAttributeGroup[i] ).getAttributeGroupReference() );
		}

		// if vAttributeGroupReference is empty then return null
		if ( vAttributeGroupReference.isEmpty() )
		{
			return null;
		}

		// copy the vector to an array
		AttributeGroupReference[] aAttributeGroupReference = new AttributeGroupReference[ vAttributeGroupReference.size() ];
		System.arraycopy( vAttributeGroupReference.toArray(), 0, aAttributeGroupReference, 0, vAttributeGroupReference.size() );

		return aAttributeGroupReference;
	}

	/**
	 * Return the IAttributeGroup of the IAttributeValueGroups by the submitted <br>
	 * IAttributeGroup. <br>
	 * <br>
	 *<br>
	 * @return null or IAttributeGroup
	 * @see com.sap.aii.af.service.statistic.IProfile#getIAttributeValueGroup(IAttributeGroup)
	 */
	@Override
	public IAttributeGroup getIAttributeValueGroup( IAttributeGroup iAttributeGroup )
	{
		final String SIGNATURE = "getIAttributeValueGroup( IAttributeGroup )";
		TRACE.debugT( SIGNATURE, "Entered with IAttributeGroup: {0}.", new Object[]{ iAttributeGroup } );

		if ( iAttributeGroup == null )
			return null;
		if ( iAttributeGroup.getIAttributeGroupName() == null )
			return null;

		// get all attribute group references
		AttributeGroupReference[] aAttributeGroupReference = getAttributeGroupReferences();

		// if aAttributeGroupReference is null return null
		if ( aAttributeGroupReference == null )
			return null;

		// search the correct reference
		for ( int i = 0; i < aAttributeGroupReference.length; i++ )
		{
			// if the name is null continue
			if ( aAttributeGroupReference[i].getReferenceName() == null )
				continue;

			// if the name equals the IAttributeGroupName, return the correct IAttributeGroup
			if ( iAttributeGroup.getIAttributeGroupName().equals( aAttributeGroupReference[i].getReferenceName().getValue() ) )
			{
				// The index i is only valid here because getAttributeGroupReferences keeps one
				// entry per value group. If a group was skipped there (null, not an
				// AggregationGroup, or without a reference), i no longer lines up with
				// getAggregationGroups and the wrong group, or an out-of-range index, results.
				return profile.getAggregationValues().getAggregationGroups()[i];
			}
		}

		return null;
	}

	/**
	 * Return the periods. <br>
	 * <br>
	 * See com.sap.aii.af.service.statistic.IProfile.getIPeriods() for more information. <br>
	 *<br>
	 * @return null or Period[]
	 * @see com.sap.aii.af.service.statistic.IProfile#getIPeriods()
	 */
	@Override
	public IPeriod[] getIPeriods()
	{
		final String SIGNATURE = "getIPeriods()";

		// if the profile is null then return null
		if ( profile == null ) return null;

		// if the aggregation periods are null then return null
		if ( profile.getAggregationPeriods() == null ) return null;
		if ( profile.getAggregationPeriods().getAttributes() == null ) return null;

		// get the attributes of the aggregation periods
		Attribute[] aAttribute = profile.getAggregationPeriods().getAttributes().getAttributes();
		if ( aAttribute == null ) return null;
		Vector<Period> vPeriod = new Vector<Period>();
		for ( int i = 0; i < aAttribute.length; i++ )
		{
			// -1 marks a value that was absent or could not be parsed; Period receives it
			// unchanged.
			long maxInterval = -1;
			long interval = -1;

			// get the period type
			PeriodType _PeriodType = PeriodType.getPeriodType( aAttribute[i].getIAttributeName() );
			// Attributes whose name is not a known period type are dropped, so the result can be
			// shorter than the attribute list.
			if ( _PeriodType == null ) continue;
			if ( aAttribute[i].getAttributeValue() != null )
			{
				String value = aAttribute[i].getAttributeValue().getValue();
				if ( value != null )
				{
					// get the correct interval size
					if ( value.indexOf( "maxc" ) >= 0 )
					{
						// take the correct maximum interval value
						String maxIntervalString = value.substring( value.indexOf( "maxc" ) + 4 );
						try
						{
							Long maxIntervalLong = Long.decode( maxIntervalString );
							maxInterval = maxIntervalLong.longValue();
						}
						catch ( java.lang.NumberFormatException e )
						{
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Thrown to indicate that the application has attempted to convert a string to one of the numeric types, but that the string does not have the appropriate format. Message: {0}.", new Object[]{ e.toString() } );
							ProfileException ex = new ProfileException( "Thrown to indicate that the application has attempted to convert a string to one of the numeric types, but that the string does not have the appropriate format. Message: " + e.toString(), e );
							// The exception is built and traced but not thrown, so a malformed
							// number leaves the value at -1 and the period is still added.
							TRACE.throwing( SIGNATURE, ex );
						}
					}

					// get the correct number of Intervals
					if ( value.startsWith( "i" ) && value.indexOf( "%" ) >= 0 )
					{
						// take the interval value between "i" and "%"
						String intervalString = value.substring( 1, value.indexOf( "%" ) );
						try
						{
							Long intervalLong = Long.decode( intervalString );
							interval = intervalLong.longValue();
						}
						catch ( java.lang.NumberFormatException e )
						{
							TRACE.catching( SIGNATURE, e );
							TRACE.errorT( SIGNATURE, Categories.IPROFILE, "Thrown to indicate that the application has attempted to convert a string to one of the numeric types, but that the string does not have the appropriate format. Message: {0}.", new Object[]{ e.toString() } );
							ProfileException ex = new ProfileException( "Thrown to indicate that the application has attempted to convert a string to one of the numeric types, but that the string does not have the appropriate format. Message: " + e.toString(), e );
							TRACE.throwing( SIGNATURE, ex );
						}
					}
				}
			}

			vPeriod.add( new Period( _PeriodType, maxInterval, interval, getAggregationTimezone() ) );
		}

		// convert the vector to a array
		if ( vPeriod.isEmpty() ) return null;
		Period[] aPeriod = new Period[ vPeriod.size() ];
		System.arraycopy( vPeriod.toArray(), 0, aPeriod, 0, vPeriod.size() );

		return aPeriod;
	}

	private  PeriodType[] periodTypes = null;
	
	@Override
	public PeriodType[] getPeriodTypes ()
	{
	   // The types are computed once and cached; later profile changes are not reflected. A
	   // profile without periods leaves the field null, so the lookup is repeated on every call.
	   if (periodTypes==null)
	   {
		   IPeriod[] periods= getIPeriods ();
		   if ( periods!=null)
		   {
			   periodTypes= new PeriodType[periods.length];
			   for (int i=0;i<periods.length;i++)
			   {
				   periodTypes[i]=periods[i].getType ();
			   }
		   }
	   }
		return periodTypes;
	}
	
	/**
	 * Returns the number of intervals for all period types of the profile. The number 
	 * of intervals define the size of interval buffers. Once a buffer overflow occurs
	 * the oldest interval gets lost.
	 *  
	 * @return Map with all period types adn the corresponding number of intervals
	 */
	public Map<PeriodType,Integer> getMaxIntervalsForPeriodTypes () 
	{
		// The traced signature names the setter, not this getter. A null profile returns an empty
		// map without the matching exit trace.
		final String SIGNATURE = "setMaxIntervallsForPeriodType(Map<PeriodType, Integer>)";
		TRACE.entering ( SIGNATURE );

		Map<PeriodType,Integer> result= new HashMap<PeriodType,Integer>();

		// if the profile is null then return 
		if ( profile == null )
		{	
			return result;
		}
		
		// The map comes directly from the profile and replaces the empty default.
		result=profile.getMaxIntervalsForPeriodTypes ();
		TRACE.exiting ( SIGNATURE );
		return result;
	}
	
	/**
	 * Sets the number of intervals for all period types of the profile. The number 
	 * of intervals define the size of interval buffers. Once a buffer overflow occurs
	 * the oldest interval gets lost.
	 *  
	 * @param newMaxIntervalsPerPeriodType Map with all period types and the corresponding number of intervals
	 */
	public void setMaxIntervalsForPeriodTypes (Map<PeriodType, Integer> newMaxIntervalsPerPeriodType )
	{
   		final String SIGNATURE = "setMaxIntervallsForPeriodType(Map<PeriodType, Integer>)";
		TRACE.entering ( SIGNATURE );

		// if the profile is null then return 
		if ( profile == null || newMaxIntervalsPerPeriodType==null)
		{	
			return;
		}
		
		profile.setMaxIntervalsForPeriodTypes (newMaxIntervalsPerPeriodType);		
		TRACE.exiting ( SIGNATURE );
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// The runtime key lists show as null until their getters have been called once.
		return ("IApplication: " + this.getIApplication() + "\r\n" + "Profile: " + this.profile + "\r\n"
				+ "Runtime key's: " + this.runtimeKeys + "\r\n" + "Runtime value key's: " + this.runtimeValueKeys);
	}

	/**
	 * Return the serialized profile. <br>
	 * <br>
	 * The profile is serialized in the UTF-8 encoding. <br>
	 * <br>
	 *
	 * @return byte[]
	 * @exception ProfileException
	 */
	@Override
	public byte[] serialize() throws ProfileException {
		String SIGNATURE = "serialize()";
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			// get the xml stream
			StreamXMLWriter streamXMLWriter = StreamXMLWriter.createInstance();
			// write the XML declaration
			streamXMLWriter.setXMLDeclarationMode(true);

			// write the profile to the output stream
			streamXMLWriter.open(byteArrayOutputStream, "UTF-8");
			// A null profile fails here with a NullPointerException rather than a
			// ProfileException.
			profile.marshal(streamXMLWriter);

			streamXMLWriter.flush();
		} catch (IOException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.IPROFILE, "Could NOT serialize the IProfile! Message: {0}.",
					new Object[] { e.toString() });
			ProfileException ex = new ProfileException("Could NOT serialize the IProfile! Message: " + e.toString(), e);
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
		}

		return byteArrayOutputStream.toByteArray();
	}

	/**
	 * Return the timezone. <br>
	 * <br>
	 * <i>Note: This method will call the equivalent method of the profile <br>
	 * object; without a profile UTC is returned.</i><br>
	 * <br>
	 *<br>
	 * @return TimeZone
	 * @see com.sap.aii.af.service.statistic.IProfile#getAggregationTimezone()
	 */
	@Override
	public TimeZone getAggregationTimezone() {
		if (profile != null) {
			return profile.getAggregationTimezone();
		}
		// Without a profile, UTC is used, so periods still get a defined time zone.
		return TimeZone.getTimeZone("UTC");
	}

	/**
	 * Set the timezone. <br>
	 * <br>
	 * <i>Note: This method will call the equivalent method of the profile <br>
	 * object.</i><br>
	 * <br>
	 *<br>
	 * @param aggregationTimezone
	 * @see com.sap.aii.af.service.statistic.IProfile#setAggregationTimezone(java.util.TimeZone)
	 */
	@Override
	public void setAggregationTimezone(TimeZone aggregationTimezone) {
		// Without a profile the time zone is silently discarded.
		if (profile != null) {
			profile.setAggregationTimezone(aggregationTimezone);
		}
	}
	
	/**
	 * Returns true if specified status is a final status, according to the status types that are defined in the profile.
	 * @param  status Status whose finality is checked.
	 * @param  profile Profile whose value groups are examined.
	 * @return True if specified status is a final status; false otherwise
	 */
	public static boolean isFinalStatus(String status, IProfile profile){
		
		final String method= "isFinalStatus(String, IProfile)";
		TRACE.entering (method);
		
		//get all value groups
		IAttributeGroup[] valueGroups= profile.getIAttributeValueGroups ();
		
		//Configure List with the content of the value group array as seed
		LinkedList <IAttributeGroup> groupsToExamine= new LinkedList <IAttributeGroup> ();
		// Arrays.asList throws on a null array, so a profile with no aggregation values makes this
		// method fail instead of returning.
		groupsToExamine.addAll( Arrays.asList(valueGroups ) );
		
		//As long as there are value groups in the list...
		while(!groupsToExamine.isEmpty()){
			//Remove a value group from the list
			IAttributeGroup currentGroup=groupsToExamine.removeFirst();
			
			//get values of value group
			IAttribute[] values= currentGroup.getIAttributes();
			
			// process values: check if one of them represents the searched status
			if(values!=null){
				for(int i=0;i<values.length;i++){
					
					//indicates whether touchID values referenced by this attribute are kept
					boolean messageKeysKnown= values[i].getIAttributeHoldKey();
					
					//If current attribute represents searched status, it is final unless its keys are kept
					if(status.equals(values[i].getIAttributeValue ())){
						if (!messageKeysKnown){						
							TRACE.debugT (method, "return with true");
							// The first attribute whose value equals the status decides the
							// result; later duplicates in other groups are never consulted.
							return TRACE.exiting (method, new Boolean (true));
						}
						else{
							TRACE.debugT (method, "return with false");
							return TRACE.exiting (method, new Boolean (false));
						}
					}
				}
			}
			//get all sub-groups 
			IAttributeGroup[] subGroups= currentGroup.getIAttributeGroups();
			
			// If there are sub-groups, process these as well beginning with the next iteration 
			if(subGroups!=null){
				for(int i=0;i<subGroups.length;i++){
					groupsToExamine.add(subGroups[i]);
				}
			}
		}
		//If processing reaches this line, then the status cannot be found
		//--> assume that it is final and return true
		TRACE.debugT (method, "return with true");
		return TRACE.exiting (method, new Boolean (true));
	}
	
	
	
	/**
	 * Return a list with the kind of status values that is referred to in a profile.
	 *
	 * @param profile IProfile whose status values will be processed
	 * @param returnFinalStatus whether final status values are returned
	 * @param returnNonfinalStatus whether non-final status values are returned
	 * 
	 * @return List: String
	 */
	public static List <String> getStatusValuesFromProfile (IProfile profile, 
				boolean returnFinalStatus, boolean returnNonfinalStatus) {
		
		final String method="getStatusValuesFromProfile(String, IProfile)";
		TRACE.entering(method);
		
		//The resulting array to be returned at the end of this method
		ArrayList<String> results=new ArrayList<String>();
		
		//get all value groups of the passed profile
		IAttributeGroup[] valueGroups= profile.getIAttributeValueGroups ();
				
		//Configure List with the content of the value group array as seed
		LinkedList <IAttributeGroup> groupsToExamine= new LinkedList <IAttributeGroup> ();
		// As in isFinalStatus, a profile without aggregation values makes Arrays.asList throw
		// here.
		groupsToExamine.addAll( Arrays.asList(valueGroups) );
		
		//As long as there are value groups in the list...
		while(!groupsToExamine.isEmpty()){
			//Remove a value group from the list
			IAttributeGroup currentGroup=groupsToExamine.removeFirst();
					
			//get values of value group
			IAttribute[] values= currentGroup.getIAttributes();
					
			// process values: collect the requested kinds of status
			if(values!=null){
				for(int i=0;i<values.length;i++){		
					//indicates whether touchID values referenced by this attribute are kept
					boolean messageKeysKnown= values[i].getIAttributeHoldKey();
					
					//get the status value referenced by the current attribute
					String status= values[i].getIAttributeValue().toString();
					
					//Add the status if its kind (final or non-final) was requested
					if ((messageKeysKnown && returnNonfinalStatus)||
							(!messageKeysKnown && returnFinalStatus)){
						results.add(status);
					}
				}
			}
			//get all sub-groups 
			IAttributeGroup[] subGroups= currentGroup.getIAttributeGroups();
			
			// If there are sub-groups, process these as well beginning with the next iteration 
			if(subGroups!=null){
				for(int i=0;i<subGroups.length;i++){
					groupsToExamine.add(subGroups[i]);
				}
			}
		}
		// The result holds duplicates when the same status appears in several groups; order
		// follows a breadth-first walk of the group tree.
		results.trimToSize();
		return (List)TRACE.exiting(method, results);
	}
}
