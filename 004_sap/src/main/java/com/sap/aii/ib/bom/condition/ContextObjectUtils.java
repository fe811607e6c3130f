/*
 * For an interface or operation reference, picks the schema reference that context objects come
 * from. It loads those objects lazily through the context information service and fills CO-type
 * extractors with their XPath, data type and multi-line flag. The constructor derives mySchemaRef
 * from the type id and from whether the context's VC type is 'S'. getAppContextObjects fails
 * without a schema reference and caches the XPath map and object list on first success. addXPathCO
 * matches an extractor by name and namespace against that cached list.
 */
package com.sap.aii.ib.bom.condition;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.ifr.CtxInformationServiceProvider;
import com.sap.aii.ib.bom.ifr.IfrKeyComputation;
import com.sap.aii.ib.bom.ifr.InterfaceInformationService;
import com.sap.aii.ib.bom.ifr.InterfaceInformationServiceProvider;
import com.sap.aii.ib.bom.ifr.InterfacePattern;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.api.XPathMap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContextObjectUtils implements Serializable
{

	private static final long serialVersionUID = 42L;

	private static final Logger myLogger = Logger.getLogger( ContextObjectUtils.class.getName(  ) );

	/**
	 * Starts as the constructor argument; for an operation it is replaced by the owning service
	 * interface reference.
	 */
	private XiReference myInterfaceRef = null;

	/**
	 * Stays null for references without an 'S' context, for service interfaces that are not XI 3.0
	 * compatible or whose pattern lookup fails, and for type ids not handled below.
	 */
	private XiReference mySchemaRef = null;

	private XPathMap myXPM = null;

	/**
	 * Null until the first successful getAppContextObjects; later calls return this same list.
	 */
	private List myAppCOs = null;

	private NamespaceMapping myNSM = null;


	public ContextObjectUtils( XiReference someRef, NamespaceMapping nsm )
	{
		myNSM = nsm;
		myInterfaceRef = someRef;

		if (  ( someRef != null ) && ( someRef.getContext(  ) != null )
			  && ( someRef.getContext(  ).getVcType(  ) == 'S' )
		   )
		{
			// IDoc and function references serve as their own schema reference.
			if ( 
				someRef.getTypeId(  ).equals( XiTypeId.CLASSIC_IDOC ) == true
				|| someRef.getTypeId(  ).equals( XiTypeId.CLASSIC_FUNCTION ) == true )
			{
				mySchemaRef = someRef;
			}
			else if ( someRef.getTypeId(  ).equals( XiTypeId.SERVICE_INTERFACE ) )
			{
				mySchemaRef = null;

				try 
				{
					InterfaceInformationService ifInfoSrvc = 
						InterfaceInformationServiceProvider.getInterfaceInformationService(  );
					InterfacePattern ifPattern = 
						ifInfoSrvc.queryInterfacePattern( someRef );
					if ( ifPattern == null )
					{
						myLogger.warning( "......Interface not found in Repository (even though SWC_CONTEXT is set)"
								+ " - set reference to null" );
						 // Returns with mySchemaRef still null, so the failure shows up later as
						 // an exception from getAppContextObjects.
						 return;
					}
					// only XI 3.0 compatible interfaces get a schema reference (their first operation)
					if ( ifPattern.equals( InterfacePattern.XI30COMPATIBLE ) ) 
					{
						List ops = 
							ifInfoSrvc.queryOperationReferences( someRef );
						// Expects at least one operation reference in the result.
						mySchemaRef = (XiReference) ops.get( 0 );
					}

				}
				catch ( ResourceException e )
				{
					// Logged and not rethrown, so construction succeeds with a null schema
					// reference.
					myLogger.error(  "......Error reading Operations ", e);
				}

			}
			else if ( someRef.getTypeId(  ).equals( XiTypeId.OPERATION ) )
			{
				// Computes the service interface key from the operation key and keeps the
				// operation's context.
				XiKey ifKey = IfrKeyComputation.getServiceIfKey( someRef.getKey(  ) );
				myInterfaceRef = 
					XiReference.Factory.getInstance( ifKey, someRef.getContext(  ) );

				mySchemaRef = someRef;
			}

		}
		else
		{
			myLogger.warning( "......Interface not from Repository (no SWC_CONTEXT)"
					+ " - set reference to null" );
			mySchemaRef = null;
		}
	}


	public List getAppContextObjects( ) throws BaseException
	{
		// Chooses the error in order: a null schema reference with an 'S' service interface gives
		// CO_NOT_ALLOWED, any other null gives IF_NULL, and a non-'S' schema context gives IF_SWC.
		if ( mySchemaRef == null )
		{

			if (  ( myInterfaceRef != null )
				  && ( XiTypeId.SERVICE_INTERFACE.equals( myInterfaceRef.getTypeId(  ) ) )
				  && ( myInterfaceRef.getContext(  ) != null )
				  && ( myInterfaceRef.getContext(  ).getVcType(  ) == 'S' )
			   )
			{
				myLogger.warning( "......reading XPathMap from Repository not possible"
					+ " - co is not allowed in non operation specific mode" );
				throw new BaseException( Level.ERROR, new BabelMessage(
					"com.sap.aii.ib.bom.condition.rb_ConditionException.CO_UTILS_CO_NOT_ALLOWED", new Object[0] ) );
			}

			myLogger.warning( "......reading XPathMap from Repository not possible - interfaceRef = null" );
			throw new BaseException( Level.ERROR, new BabelMessage(
				"com.sap.aii.ib.bom.condition.rb_ConditionException.CO_UTILS_IF_NULL", new Object[0] ) );
		}
		else if ( mySchemaRef.getContext(  ).getVcType(  ) != 'S' )
		{
			myLogger.warning( "......reading XPathMap from Repository not possible"
				+ " - interfaceRef not from Repository" );
			throw new BaseException( Level.ERROR, new BabelMessage(
				"com.sap.aii.ib.bom.condition.rb_ConditionException.CO_UTILS_IF_SWC", new Object[0] ) );
		}

		// Built once per instance; the repository is not queried again even if it changes.
		if ( myAppCOs == null )
		{
			myLogger.debug( "......reading XPathMap from Repository" );
			myXPM = 
				CtxInformationServiceProvider.getCtxInformationService(  )
											 .getContextObjectInformation( 
					mySchemaRef, myNSM );

			myAppCOs = new ArrayList(  );
			ContextObject co;

			// One ContextObject per key in the XPath map, each tagged "CO" and given the map's own
			// namespace mapping rather than myNSM.
			for ( Iterator it = myXPM.getKeys(  ).iterator(  ); it.hasNext(  ); )
			{
				XiReference ref = (XiReference) it.next(  );
				co = 
					new ContextObject( 
						ref, myXPM.getXPath( ref ), myXPM.getKind( ref ), myXPM.isMulti( ref ),
						myXPM.getNamespaceMapping(  ), "CO" );
				myLogger.debug( ".........adding CO: " + co.getName(  ) );
				myAppCOs.add( co );
			}
		}

		return myAppCOs;
	}

	public NamespaceMapping getNamespaceMapping( )
	{
		// Only logs the null case; callers still receive null.
		if ( myNSM == null )
		{
			myLogger.warning( "......returning NULL as NamespaceMapping" );
		}
		else
		{
			myLogger.debug( "......returning NamespaceMapping" + myNSM.toLogString(  ) );
		}

		return myNSM;
	}

	public void addXPathCO( Extractor extractor ) throws BaseException
	{
	    myLogger.debug( "...extending Context Object from XPathMap" );
	    
	    try
	    {
		// Only "CO" extractors are enriched; any other type falls through to the exception below.
		if ( extractor.getType(  ).equals( "CO" ) )
		{
			List appCOs = getAppContextObjects(  );
			ContextObject co;

			for ( Iterator iter = appCOs.iterator(  ); iter.hasNext(  ); )
			{
				co = (ContextObject) iter.next(  );

				if (  ( co.getName(  ).equals( extractor.getCntxtObjName(  ) ) )
					  && ( co.getNamespace(  ).equals( extractor.getCntxtObjNs(  ) ) )
				   )
				{
					// The first match by name and namespace wins; its XPath becomes the extractor
					// value.
					extractor.setValue( co.getXPath(  ) );
					extractor.setDataType( co.getDataType(  ) );
					extractor.setMultiLine( co.isMultiLine(  ) );
					myLogger.debug( "...new Extractor: " + extractor.toLogString(  ) );

					return;
				}
			}
		}

		// Reached when no context object matches; the message names the context object and the
		// interface.
		throw new BaseException( 
			new BabelMessage( 
				"com.sap.aii.ib.bom.condition.rb_ConditionException.CO_UTILS_ENRICH_FAILED",
				new Object[]{
					extractor.getCntxtObjName(  ),
					myInterfaceRef.getKey(  ).getName(  )
				} ) );
	    }
	    catch (BaseException be)
	    {
		// failures only matter if the extractor has no value yet
		if (StringUtil.isStringEmpty (extractor.getValue()))
		    throw be;
	    }
	}

	/**
	 * For an operation reference this is the derived service interface, not the argument.
	 */
	public XiReference getInterfaceRef( )
	{
		return myInterfaceRef;
	}
}
