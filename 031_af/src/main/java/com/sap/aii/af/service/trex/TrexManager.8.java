package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.af.service.trex.impl.Attribute;
import com.sap.aii.af.service.trex.impl.TrexContext;
import com.sap.aii.af.service.trex.impl.Util;
import com.sap.aii.af.service.trex.impl.Value;
import com.sapportals.trex.core.AttributeDistribution;
import com.sapportals.trex.core.AttributeDistributionValue;
import com.sapportals.trex.core.SearchResult;
import com.sapportals.trex.core.queueserver.QueueStateList;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class TrexManager {

	/**
	 * TRACE for TrexManager
	 */
	private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/TrexManager.java#1 $");

	/**
	 * Maximum number for the search result.
	 * Generally the maximum result are the search result and the number of 
	 * all hit in the complete Index.
	 * (max. Searchresult = No. of all hits in Index); no. of all Hits is a part of the 
	 * the Attribute Distribution.
	 */
	private int maxSearchResult = 0;


	/**
	 * Returns one Attribute per distribution that has at least one value with hits, with names
	 * upper-cased in English locale. Returns null for null or empty input, no result, or no
	 * attributes. Any failure is rethrown as a TrexException. Side effect: the entries of aIndex
	 * are normalized in place, so callers see the changed array.
	 */
	public Attribute[] getAttributeDistribution(String[] aIndex, String[] aAttributeKey, int maxNumberOfValues)
	throws TrexException
	{
		String SIGNATURE = "TrexManager: getAttributeDistribution( String[], String[], int )";

		if ( TRACE.beLogged(100) )
			TRACE.debugT(SIGNATURE, "Entered with Index: {0}; attribute key: {1}; max result: {2}.", new Object[]{ aIndex, aAttributeKey, Integer.toString(maxNumberOfValues) });

		Attribute[] aAttribute = null;
		// Check the input.
		if ( aIndex == null )
		{
			TRACE.debugT(SIGNATURE, "The Index[] is NULL.", new Object[0]);
			return null;
		}
		else if ( aIndex.length == 0 )
		{
			TRACE.debugT(SIGNATURE, "The Index[] is EMPTY.", new Object[0]);
			return null;
		}
		else if ( aAttributeKey == null )
		{
			TRACE.debugT(SIGNATURE, "The Attribute[] is NULL.", new Object[0]);
			return null;
		}
		else if ( aAttributeKey.length == 0 )
		{
			TRACE.debugT(SIGNATURE, "The Attribute[] is EMPTY.", new Object[0]);
			return null;
		}

		// Normalize the Index.
		for ( int i = 0; i < aIndex.length; i++ )
		aIndex[i] = Util.normalizeIndex( aIndex[i] );

		try
		{
			TrexContext trexContext = TrexContext.getInstance();
            SearchResult sResult = trexContext.getAttributeDistribution( aIndex, aAttributeKey, maxNumberOfValues ); 

			if ( sResult == null )
			{
				TRACE.debugT(SIGNATURE, "Nothing found.", new Object[0]);
				return null;
			}
            else if ( sResult.getLastError().getCode() != 0 )
            {
				// A non-zero error code on the result is turned into a TrexException carrying that
				// code, so the catch below wraps it a second time.
				TrexException ex 
					= new TrexException(sResult.getLastError().getMsg(), sResult.getLastError().getCode(), null);
				TRACE.throwing(SIGNATURE, ex);
				throw ex;
            }
            else
            {
				// Remembers the total hits of the whole index from the last successful call. It is
				// overwritten on every call, so it reflects only the most recent query.
				this.maxSearchResult = sResult.getNoOfAllHitsInIndex();

                TRACE.debugT( SIGNATURE, 
								"Number of Hits: {0}; MaxSearchResult: {1}; Index size: {2}; Attribute-Distribution counter: {3}.",
								new Object[] { 
									Integer.toString(sResult.size()),
									Integer.toString(maxSearchResult), 
									Integer.toString(sResult.getIndexSize()),
									Integer.toString(sResult.countAttributeDistributions())
									});

       			// get all Attributes
                Vector vAttribute = new Vector();
                if ( sResult.countAttributeDistributions() > 0 )
                {
                	AttributeDistribution aDistribution = sResult.getFirstAttributeDistribution();
                	// do-while assumes getFirstAttributeDistribution is non-null whenever the
                	// count is positive. The loop ends when getNextAttributeDistribution returns
                	// null.
                	do 
                	{
						if ( aDistribution.countAttributeDistributionValues() > 0 )
						{
							// The message has two placeholders but only the value count is passed,
							// so the attribute name slot stays unfilled.
							TRACE.debugT( SIGNATURE, "Distribution: {0} for attribute: {1}.",
											new Object[] { Integer.toString(aDistribution.countAttributeDistributionValues()) });

								Attribute attribute = null;
								int _NumberOfHits = 0;

								// Add all attribute values to this attribute.
								AttributeDistributionValue aDistributionValue 
									= aDistribution.getFirstAttributeDistributionValue();
								if ( aDistributionValue != null )
								{
									// Create new attribute object.
									if ( aDistributionValue.getNumberOfHits() > 0 )
									{
										// This pre-created attribute is always replaced inside the
										// loop below, because the loop starts with no hits counted
										// and the first value with hits builds a new Attribute
										// anyway.
										attribute = new Attribute( 
															aDistribution.getAttributeName().toUpperCase(Locale.ENGLISH),
															new Value(aDistributionValue.getValue(),
																		aDistributionValue.getNumberOfHits()));
									}

									// Add values to this attribute.
									do 
									{
										// The hit counter, not a null check, decides whether to
										// append or create. Values with zero hits are skipped, and
										// the first value with hits creates the attribute, e.g.
										// hits 0, 3, 2 give an attribute built from the second
										// value with the third appended.
										if ( aDistributionValue.getNumberOfHits() > 0
											&& _NumberOfHits > 0 )
										{
											attribute.addValue
												( new Value(aDistributionValue.getValue(),
															aDistributionValue.getNumberOfHits()) );
										}
										// If this is the first element, then create the attribute with 
										// this value. 
										else if ( aDistributionValue.getNumberOfHits() > 0 
												  && _NumberOfHits == 0 )
										{
											attribute = new Attribute(
																		aDistribution.getAttributeName().toUpperCase(Locale.ENGLISH),
																		new Value(aDistributionValue.getValue(),
																		aDistributionValue.getNumberOfHits()));
										}
										// If number of hits is zero, then no attribute is added.

										_NumberOfHits += aDistributionValue.getNumberOfHits();
										aDistributionValue = aDistribution.getNextAttributeDistributionValue();
									}
									while ( aDistributionValue != null );

									if ( attribute != null )
									{
										vAttribute.add(attribute);
										TRACE.debugT(SIGNATURE, "Added attribute: {0}.", new Object[]{ attribute });
									}
								}
							} // end if: aDistribution.countAttributeDistributionValues() > 0

							// Advancing happens for every distribution, including those without
							// values, so none stops the iteration early.
							aDistribution = sResult.getNextAttributeDistribution();
						}
						while ( aDistribution != null  );
					}

					// An empty result is reported as null rather than as an empty array, matching
					// the other "nothing found" paths.
					if ( vAttribute.isEmpty() == false )
					{
						aAttribute = new Attribute[vAttribute.size()];
						System.arraycopy( vAttribute.toArray(), 0, aAttribute, 0, vAttribute.size() );

						TRACE.debugT(SIGNATURE, "Added attributes.", new Object[0]);
					}
					else
					{
						TRACE.debugT(SIGNATURE, "No attributes found.", new Object[0]);
						return null;
					}

				} // end else: sResult.getLastError().getCode() == 0
			}
		catch ( TrexException e )
			{
			TRACE.catching(SIGNATURE, e);
			if ( TRACE.beLogged(500) )
				TRACE.errorT( SIGNATURE, Categories.TREX, 
								"TrexException: Failed to get attribute distribution for the " +
								"Trex index: {0}. Message: {1}.", new Object[]{ aIndex, e.toString() });

			// The TrexException thrown above for a non-zero error code also lands here and is
			// wrapped once more. Concatenating aIndex prints the array reference, not its
			// contents.
			TrexException ex
				= new TrexException( "TrexException in Method: " + SIGNATURE + ". Failed to get attribute distribution for the Trex index: "
														+ aIndex + ". Message: " + e.toString(), e );
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch ( Exception e )
			{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"Exception: thrown by a general exception related to differend " +
							"reasond. Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend " +
												 "reasond. Message: " + e.getLocalizedMessage() + "; To-String: "
												 + e.toString(), e );
			TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}

		return aAttribute;

	} // End getAttributeDistribution().

	/**
	 * Extracts all dynamic attributes from the CPA cache and returns it as an Attribute object
	 *
	 * @param   name       the adapter type
	 * @param   namespace  the adapter namespace
	 * @return	Attribute
	 */
	public Attribute getDynamicHeader(String name, String namespace)
	throws TrexException 
	{
		String SIGNATURE = "TrexManager: getDynamicHeader( String, String )";

        TRACE.debugT(SIGNATURE, "Entered with name: {0}; namespace: {1}.", new Object[] { name, namespace });

		// Check the input.
		if ( name == null )
		{
			TRACE.debugT(SIGNATURE, "The name is NULL. Return NULL.", new Object[0]);
			return null; 
		}
		else if ( namespace == null )
		{
			TRACE.debugT(SIGNATURE, "The namespace is NULL. Return NULL.", new Object[0]);
			return null;
		}

		try
		{
			LookupManager lookupManager = LookupManager.getInstance();
			LinkedList llMetadata = lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);

			if ( llMetadata == null )
			{
				TRACE.debugT(SIGNATURE, "No metadata available. Return NULL.", new Object[0]);
				return null;
			}

			SchemaManager schemaManager = SchemaManager.getInstance();

			for ( int i = 0; i < llMetadata.size(); i++ )
			{
				AdapterTypeMetaData aTypeMetaData = (AdapterTypeMetaData)llMetadata.get(i); 

				TRACE.debugT(SIGNATURE, 
								"Found MetaData; adapter type: {0}; adapter namespace: " +
								"{1}; adapter SWCV: {2}.",
								new Object[] {
									aTypeMetaData.getAdapterType(),
									aTypeMetaData.getAdapterNamespace(),
									aTypeMetaData.getAdapterSWCV()
								});

				// name and namespace are known non-null here, so equals tolerates null values in
				// the metadata.
				if ( name.equals(aTypeMetaData.getAdapterType()) 
						&& namespace.equals(aTypeMetaData.getAdapterNamespace()) )
				{
					String[] aAttributeName = schemaManager.getDynamicAttributeNames(aTypeMetaData);
				
					if ( aAttributeName != null && aAttributeName.length > 0 )
					{
						return new Attribute(name, namespace, new Value(aAttributeName) );	
					}
				}
			}
			TRACE.debugT(SIGNATURE, "For the entered name: {0} and namespace: {1} are no " +
									"metadata available! Return NULL.", 
									new Object[] { name, namespace });
			return null;
		}
		catch ( CPAException e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX,
							"CPAException: Couldn't get the dynamic header for name: {0} and namespace: " +
							"{1}. Message: {2}; To-String: {3}.", 
							new Object[] { name, namespace, e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "CPAException in Method: " + SIGNATURE + ". Couldn't get the dynamic header for name: " + name + 
														" and namespace: " + namespace +
														"Message: " + e.getLocalizedMessage() + "; To-String: " + 
														e.toString(), e );

			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}
		catch ( Exception e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"Exception: thrown by a general exception related to differend reasond. " +
							"Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend " +
												 "reasond. Message: " + e.getLocalizedMessage() + 
												 "; To-String: " + e.toString(), e );

			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}

	} // End getDynamicHeader( String, String ).


	/**
	 * Extracts all dynamic attributes from the CPA cache at once.
	 * 
	 * @return	Map of the dynamic attributes, keyed by "namespace%type" or by the adapter 
	 * 			type alone; null if none are available
	 */
	public Map getDynamicHeader()
	throws TrexException 
	{
		String SIGNATURE = "TrexManager: getDynamicHeader()";

		Map map = new TreeMap();

		try
		{
			LookupManager lookupManager = LookupManager.getInstance();
			LinkedList llMetadata = lookupManager.getAllCPAObjects(InternalCPAObjectType.ADAPTERTYPE_METADATA);

			if ( llMetadata == null )
			{
				TRACE.debugT(SIGNATURE, "No metadata available. Return NULL.", new Object[0]);
				return null;
			}

			SchemaManager schemaManager = SchemaManager.getInstance();

			for ( int i = 0; i < llMetadata.size(); i++ )
			{
				AdapterTypeMetaData aTypeMetaData = (AdapterTypeMetaData)llMetadata.get(i); 

				TRACE.debugT(SIGNATURE,
								"Found MetaData; adapter type: {0}; adapter namespace: {1}; " +
								"adapter SWCV: {2}.", 
								new Object[] {
									aTypeMetaData.getAdapterType(),
									aTypeMetaData.getAdapterNamespace(),
									aTypeMetaData.getAdapterSWCV()
									});

				String[] aAttributeName = schemaManager.getDynamicAttributeNames(aTypeMetaData);

				if ( aAttributeName != null )
				{	
					if ( aAttributeName.length > 0 )
					{
						TRACE.debugT(SIGNATURE, 
										"Set dynamic attributes for adapter type: {0}; adapter " +
										"namespace: {1}; adapter SWCV: {2}.", 
										new Object[] {
											aTypeMetaData.getAdapterType(),
											aTypeMetaData.getAdapterNamespace(),
											aTypeMetaData.getAdapterSWCV()
											});

						// Entries without an adapter type are only traced and left out of the map.
						if ( aTypeMetaData.getAdapterType() == null )
						{
							TRACE.debugT( SIGNATURE,
											"The adapter type is NULL for adapter namespace: {0}; " +
											"adapter SWCV: {1}.", 
											new Object[] {
												aTypeMetaData.getAdapterNamespace(),
												aTypeMetaData.getAdapterSWCV()
												});
						}
						else if ( aTypeMetaData.getAdapterNamespace() != null )
						{
							map.put( 
										aTypeMetaData.getAdapterNamespace().concat("%")
											.concat(
												aTypeMetaData.getAdapterType()
												),
										new Attribute(
														 aTypeMetaData.getAdapterType(),
														 aTypeMetaData.getAdapterNamespace(),
														 new Value(aAttributeName))
										);
						}
						else
						{
							// Without a namespace the bare type is the key, so it cannot collide
							// with a namespaced key unless the type itself contains "%".
							map.put( 
										aTypeMetaData.getAdapterType(),
										new Attribute(
														 aTypeMetaData.getAdapterType(),
														 new Value(aAttributeName))
										);
						}
	
					} // end if
					else
					{
						TRACE.debugT(SIGNATURE,
										"No dynamic attributes avaiable for adapter type: {0}; " +
										"adapter namespace: {1}; adapter SWCV: {2}.", 
										new Object[] {
											aTypeMetaData.getAdapterType(),
											aTypeMetaData.getAdapterNamespace(),
											aTypeMetaData.getAdapterSWCV()
										});
					}
				}
				else
				{
					TRACE.debugT(SIGNATURE,	
									"No dynamic attributes avaiable for adapter type: {0}; " +
									"adapter namespace: {1}; adapter SWCV: {2}.", 
									new Object[] {
										aTypeMetaData.getAdapterType(),
										aTypeMetaData.getAdapterNamespace(),
										aTypeMetaData.getAdapterSWCV()
									});
				}
			}

			if ( map.isEmpty() == false )
				return map;
			else
				return null;
		}
		catch ( CPAException e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.TREX,
							"CPAException: Couldn't get the dynamic headers. Message: " + 
							"{0}; To-String: {1}.",
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "CPAException in Method: " + SIGNATURE + ". Couldn't get the dynamic headers. Message: " + 
				 										 e.getLocalizedMessage() + "; To-String: " + 
				 										 e.toString(), e );
			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}
		catch ( Exception e )
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX,
							"Exception: thrown by a general exception related to differend reasond. " +
							"Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related to differend " +
												 "reasond. Message: " + e.getLocalizedMessage() + 
												 "; To-String: " + e.toString(), e );

			TRACE.throwing(SIGNATURE, ex);
            throw ex;
		}

	} // End getDynamicHeader().
	
	

	/**
	 * Returns the Queue-State.
	 *
	 * @param index the Trex index
	 * @return aQueueStateList the fitting queue state of each queue of the defined index.
	 */
	public QueueStateList getQueuesByIndexId( String index )
		throws TrexException
	{
		// The signature text names a different method, so trace entries from here appear under
		// that name.
		String SIGNATURE = "TrexManager: setQueueServerParameter( String, int, int )";

		TRACE.debugT(SIGNATURE, "Entered with Index: {0}.", new Object[]{ index });

		// Check the input.
		if ( index == null )
		{
			TRACE.debugT(SIGNATURE, "The Index is NULL.", new Object[0]);
			return null;
		}
		else if ( "".equals(index) )
		{
			TRACE.debugT(SIGNATURE, "The Index is EMPTY.", new Object[0]);
			return null;
		}

		QueueStateList qStateList = null;

		try
		{
			TrexContext trexContext = TrexContext.getInstance();
			qStateList = trexContext.getQueuesByIndexId(index);
		}
		catch ( TrexException e )
			{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"TrexException: Failed to set the Queue-Server-Parameter for " +
							"Index: {0}. Message: {1}.",
							new Object[]{ index, e.toString() });

			// The message speaks of setting queue server parameters although this method only
			// reads queue states. Search the trace by this text, not by the method name.
			TrexException ex
				= new TrexException( "Failed to set the Queue-Server-Parameter for Index: " 
													+ index + ". Message: " + e.toString(), e);
            TRACE.throwing(SIGNATURE, ex);
			throw ex;
			}
		catch ( Exception e )
			{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT( SIGNATURE, Categories.TREX, 
							"Exception: thrown by a general exception related to " +
							"differend reasond. Message: {0}; To-String: {1}.", 
							new Object[] { e.getLocalizedMessage(), e.toString() });

			TrexException ex 
				= new TrexException( "Exception in Method: " + SIGNATURE + ". Thrown by a general exception related " +
												 "to differend reasond. Message: " + e.getLocalizedMessage() 
												 + "; To-String: " + e.toString(), e );
            TRACE.throwing(SIGNATURE, ex);

			throw ex;
			}

		return qStateList;

	} // End getQueuesByIndexId().
	
	
	

	// End class.
}
