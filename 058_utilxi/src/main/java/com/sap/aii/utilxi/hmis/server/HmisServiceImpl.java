package com.sap.aii.utilxi.hmis.server;

import com.sap.aii.utilxi.applcomp.ApplCompLevel;
import com.sap.aii.utilxi.hmi.api.HmiCoreException;
import com.sap.aii.utilxi.hmi.api.HmiMethodFault;
import com.sap.aii.utilxi.hmi.api.HmiMethodInput;
import com.sap.aii.utilxi.hmi.api.HmiMethodOutput;
import com.sap.aii.utilxi.hmi.api.UriElement;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Iterator;
import java.util.Map;

public class HmisServiceImpl implements HmisService, HmisEnvironment.Accessor
{
	private static final String sClassName = HmisServiceImpl.class.getName();
	private static final Logger sLogger = Logger.getLogger(sClassName);
	private final HmisEnvironment.AccessorAdapter iHeaa = new HmisEnvironment.AccessorAdapter(sLogger);

	public HmisEnvironment getEnvironment()  { return iHeaa.getEnvironment(); }

	public void setEnvironment(HmisEnvironment aEnvironment) { iHeaa.setEnvironment(aEnvironment); }

	private Map iMethodRegister;

	private final synchronized void createMethodRegister()
	{
		if ( iMethodRegister != null )
		{ return; }

		// The environment must already be set. The register is created on first use, not in the
		// constructor, because setEnvironment runs only after construction.
		iMethodRegister = getEnvironment().createMethodRegister("Http Method Invocation Service");
		if ( iMethodRegister == null )
		{ throw new IllegalStateException("iMethodRegister == null (environment did not create non-null register)"); }
	}

	private final Map getMethodRegister()
	{
		// The unsynchronized null check is a fast path. createMethodRegister re-checks under the
		// lock, so only one register is ever created.
		if ( iMethodRegister == null )
		{ createMethodRegister(); }

		return iMethodRegister;
	}

	private HmisServiceImpl()
	{
		iHeaa.setTarget(this);
	}

	public static HmisServiceImpl createInstance(HmisEnvironment aEnvironment)
	{
		HmisServiceImpl lServiceImpl = new HmisServiceImpl();
		lServiceImpl.setEnvironment(aEnvironment);

		return lServiceImpl;
	}

	/**
	 * Register a method implementation at the service.
	 *
	 * <p>
	 * Registers method implementation for the given service id, method is and
	 * client application compatibility level.
	 * </p>
	 */
	public void registerMethodImpl(UriElement aServiceId, UriElement aMethodId, ApplCompLevel aClientLevel, HmisMethod aMethod)
	{
		// A null method is silently ignored, so it cannot remove or replace an existing
		// registration.
		if ( aMethod == null )
		{ return; }

		// Ids are lower-cased before they form the key, and lookup does the same, so matching is
		// case-insensitive. Without this, "Foo" registered here would never be found by a lookup
		// for "foo".
		UriElement lServiceId = UriElement.getInstanceFromUriString(aServiceId.toString().toLowerCase());
		UriElement lMethodId = UriElement.getInstanceFromUriString(aMethodId.toString().toLowerCase());

		HmisAbsoluteMethodId lAbsoluteMethodId = new HmisAbsoluteMethodId(lServiceId, lMethodId, aClientLevel);

		// Registering the same service, method and level again replaces the earlier
		// implementation.
		getMethodRegister().put(lAbsoluteMethodId, aMethod);
	}

	/**
	 * Register a method implementation at the service regardless of the client compatibility level.
	 *
	 * <p>
	 * Registers method implementation for the given service id and method id
	 * and any client application compatibility level.
	 * </p>
	 */
	public void registerMethodImpl(UriElement aServiceId, UriElement aMethodId, HmisMethod aMethod)
	{
		// Registers under the wildcard level, which the last lookup step always tries. So this
		// method matches any client level that has no more specific registration.
		registerMethodImpl(aServiceId, aMethodId, ApplCompLevel.Constants.AnyLevel, aMethod);
	}

	/**
	 * Looks up the method from the service register.
	 *
	 * <p>
	 * Throws appropriate exception if there is no suitable method available.
	 * </p>
	 */
	private HmisMethod lookupMethod(UriElement aServiceId, UriElement aMethodId, ApplCompLevel aClientLevel)
		throws HmiCoreException
	{
		final UriElement lServiceId = UriElement.getInstanceFromUriString(aServiceId.toString().toLowerCase());
		final UriElement lMethodId = UriElement.getInstanceFromUriString(aMethodId.toString().toLowerCase());

		// Lookup falls back from most to least specific: exact release and support package, then
		// the release with any support package, then any level. The first match wins, so an exact
		// registration shadows a wildcard one for the same ids.
		ApplCompLevel lLookupLevels[] =
			new ApplCompLevel[]
			{
				new ApplCompLevel(aClientLevel.getRelease(), aClientLevel.getSupportPackage()),
				new ApplCompLevel(aClientLevel.getRelease(), "*"),
				new ApplCompLevel("*", "*")
			};

		for ( int i = 0; i < lLookupLevels.length; i++ )
		{
			ApplCompLevel lLookupLevel = lLookupLevels[i];

			final HmisAbsoluteMethodId lAbsoluteMethodId = new HmisAbsoluteMethodId(lServiceId, lMethodId, lLookupLevel);

			sLogger.debug("HMI method lookup using " + lAbsoluteMethodId + " ...");

			if ( getMethodRegister().containsKey(lAbsoluteMethodId) )
			{
				HmisMethod lMethod = (HmisMethod)getMethodRegister().get(lAbsoluteMethodId);
				sLogger.debug("HMI method lookup ... SUCCESS.");
				return lMethod;
			}
			else
			{
				// Logs only between attempts; after the last miss the overall failure is logged
				// below instead.
				if ( i + 1 < lLookupLevels.length ) // not last lookupLevel to try
				{
					sLogger.debug("HMI method lookup ... failed. Trying less specific ...");
				}
			}
		}

		sLogger.debug("HMI method lookup ... FAILED!");

		// On failure, all registered keys are logged to help diagnose mismatched ids or levels.
		Iterator lRegisteredMethodIterator = getMethodRegister().keySet().iterator();
		sLogger.debug ("HMI method lookup ... registered are:");
		while ( lRegisteredMethodIterator.hasNext() )
		{
			HmisAbsoluteMethodId lAbsoluteMethodId = (HmisAbsoluteMethodId)lRegisteredMethodIterator.next();
			sLogger.debug ("    " + lAbsoluteMethodId);
		}

		sLogger.debug ("HMI method lookup ... sorry, method does not exist, therefore throwing exception!");
		// The exception reports the ids as the caller passed them, not the lower-cased form.
		throw HmiCoreException.newMethodDoesNotExist(aServiceId, aMethodId, aClientLevel);
	}

	/**
	 * Invokes a method using the given input parameters and returns the output.
	 *
	 * <p>
	 * The implementation will throw with the proper exception in case the service id
	 * does not exist, the method id or is version is not supported, etc.
	 * </p>
	 */
	public HmiMethodOutput invokeMethod(UriElement aServiceId,
											   UriElement aMethodId,
											   ApplCompLevel aClientLevel,
											   HmisMethodExecutionContext aExecutionContext,
											   HmiMethodInput aInput)
		throws HmiCoreException,
			   HmiMethodFault
	{
		// The service id is lower-cased here and again inside lookupMethod. The timer names below
		// still use the id as it was passed in.
		final UriElement lServiceId = UriElement.getInstanceFromUriString(aServiceId.toString().toLowerCase());

		HmisMethod lMethod = this.lookupMethod(lServiceId, aMethodId, aClientLevel);

		// Timers start only after lookup succeeds, so a failed lookup is never timed.
		Object lPerServiceTimer =
			getEnvironment().timerStart(false, false, sClassName + ".invoke(" + aServiceId + ")");

		Object lPerMethodAndLevelTimer =
			getEnvironment().timerStart(false, true, sClassName + ".invoke(" + aServiceId + ", " + aMethodId + ", " + aClientLevel + ")");

		try
		{
			HmiMethodOutput lOutput = lMethod.process(aMethodId, aInput, aExecutionContext);
			return lOutput;
		}
		finally
		{
			// Stopped in reverse order of starting, even when process throws.
			getEnvironment().timerStop(lPerMethodAndLevelTimer);
			getEnvironment().timerStop(lPerServiceTimer);
		}
	}

	Iterator getIdsOfRegisteredMethods()
	{
		return getMethodRegister().keySet().iterator();
	}
}
