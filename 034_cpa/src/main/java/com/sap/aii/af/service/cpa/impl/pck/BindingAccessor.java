package com.sap.aii.af.service.cpa.impl.pck;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;

/**
 * This class offers utility methods for setting configuration-internal
 * attributes of the CPAObjects Binding.
 * 
 */
public abstract class BindingAccessor {

	/**
	 * Version identifier for this class
	 */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/pck/BindingAccessor.java#1 $";

	/**
	 * The trace
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/**
	 * Only static utility methods.
	 */
	protected BindingAccessor() {        
	}

	/**
	 * Sets a channel id onto the binding
	 * @param binding Binding on which to set channel id
	 * @param channelId Channel id
	 */
	public static void setChannelId(
			final Binding binding,
			final String channelId) {

		// Every setter in this class follows the same shape: trace entry, write one named string
		// attribute through CPAObjectAccessor, trace any failure, trace exit. The attribute key is
		// passed as a literal, so it must match the key the reader side uses, spelled exactly,
		// including case.
		final String SIGNATURE = "setChannelId(Binding, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				binding, channelId});

		// A CPAException from the write is caught and never rethrown, so this method always
		// returns normally. The caller cannot tell whether ChannelId was stored and must read it
		// back if it needs to be sure.
		try
		{
			CPAObjectAccessor.setValueAsString(
					binding,
					"ChannelId", 
					channelId);
		}
		catch (final CPAException coe)
		{
			// The failure is recorded twice: catching() logs the exception itself, and fatalT()
			// logs a readable message whose {0} placeholder is filled from the single-element
			// array.
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set ChannelId. Reason: {0}", 
					new Object[]{coe});
		}

		// Reached on both the success and the failure path, so entering/exiting trace records stay
		// paired.
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Sets an adapter type onto the binding
	 * @param binding Binding on which to set adapter type
	 * @param adapterType Adapter type
	 */
	public static void setAdapterType(
			final Binding binding,
			final String adapterType) {

		final String SIGNATURE = "setAdapterType(Binding, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				binding, adapterType});

		// Same swallowing rule as setChannelId: a failed write leaves AdapterType unchanged and
		// the caller is not told.
		try
		{
			CPAObjectAccessor.setValueAsString(
					binding,
					"AdapterType", 
					adapterType);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set AdapterType. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
    /**
     * Enhanced method, sets an adapter type onto the binding with other two attributes.
     * @param binding Binding on which to set adapter type
     * @param adapterType Adapter type
     * @param adapterSWCV adapter SWCV
     * @param adapterNamespace adapter namespace
     */
    public static void setAdapterType(final Binding binding, 
    								  final String adapterType, 
    								  final String adapterSWCV,
					                  final String adapterNamespace) {
		// This overload writes three attributes inside one try block, so they are not set
		// atomically.
		final String SIGNATURE = "setAdapterType(Binding, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[] { binding, adapterType, adapterSWCV, adapterNamespace });
		// If one write throws, the writes after it are skipped and the writes before it stay in
		// place. For example, if AdapterNamespace fails, AdapterType is already set and
		// AdapterSWCV is left unchanged. Reordering these lines changes which values survive such
		// a partial failure.
		try {
    		CPAObjectAccessor.setValueAsString(binding, "AdapterType", adapterType);
    		CPAObjectAccessor.setValueAsString(binding, "AdapterNamespace", adapterNamespace);
    		CPAObjectAccessor.setValueAsString(binding, "AdapterSWCV", adapterSWCV);
		} catch (final CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			// The message names only AdapterType even when the namespace or SWCV write failed; the
			// exception text in {0} tells which write failed.
			TRACE.fatalT(SIGNATURE, "Could not set AdapterType. Reason: {0}", new Object[] { coe });
		}
		TRACE.exiting(SIGNATURE);
	}
    
    /**
     * Sets an adapter Namespace attribute onto the binding
     * @param binding Binding on which to set adapter Namespace
     * @param adapterNamespace Adapter Namespace
     */
    public static void setAdapterNamespace(
    		final Binding binding,
    		final String adapterNamespace) {

    	final String SIGNATURE = "setAdapterNamespace(Binding, String)";        
    	TRACE.entering(SIGNATURE, 
    			new Object[]{
    			binding, adapterNamespace});

    	// Unlike the four-argument setAdapterType, this sets only AdapterNamespace and leaves
    	// AdapterType and AdapterSWCV untouched.
    	try {
    		CPAObjectAccessor.setValueAsString(
    				binding, "AdapterNamespace", adapterNamespace);
    	} catch (final CPAException coe) {
    		TRACE.catching(SIGNATURE, coe);
    		TRACE.fatalT(SIGNATURE, 
    				"Could not set AdapterNamespace. Reason: {0}", 
    				new Object[]{coe});
    	}

    	TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets an adapter SWCV attribute onto the binding
     * @param binding Binding on which to set adapter SWCV
     * @param adapterSWCV Adapter SWCV
     */
    public static void setAdapterSWCV(
    		final Binding binding,
    		final String adapterSWCV) {

    	final String SIGNATURE = "setAdapterSWCV(Binding, String)";        
    	TRACE.entering(SIGNATURE, 
    			new Object[]{
    			binding, adapterSWCV});

    	try
    	{
    		CPAObjectAccessor.setValueAsString(binding, 
    				"AdapterSWCV", adapterSWCV);
    	}
    	catch (final CPAException coe)
    	{
    		TRACE.catching(SIGNATURE, coe);
    		TRACE.fatalT(SIGNATURE,
    				"Could not set AdapterSWCV. Reason: {0}", 
    				new Object[]{coe});
    	}

    	TRACE.exiting(SIGNATURE);
    }

	/**
	 * Sets an interface version onto the binding
	 * @param binding Binding on which to set interface version
	 * @param interfaceVersion Interface version
	 */
	public static void setInterfaceVersion(
			final Binding binding,
			final String interfaceVersion) {

		final String SIGNATURE = "setInterfaceVersion(Binding, String)";        
		TRACE.entering(SIGNATURE, 
				new Object[]{
				binding, interfaceVersion});

		// The interface version is stored as a plain string; this method does not parse or check
		// its format.
		try
		{
			CPAObjectAccessor.setValueAsString(binding, 
					"InterfaceVersion", interfaceVersion);
		}
		catch (final CPAException coe)
		{
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set InterfaceVersion. Reason: {0}", 
					new Object[]{coe});
		}

		TRACE.exiting(SIGNATURE);
	}
	
	 /**
     * Sets a validation mode onto the binding 
     * @param binding Binding on which to set the info
     * @param validationMode validation mode
     */
    public static void setValidationMode(final Binding binding, final String validationMode) {
        final String SIGNATURE = "setValidationMode(Binding, String)";
        TRACE.entering(SIGNATURE, new Object[]{binding, validationMode});

        // The validation mode is passed through as given; no check against allowed values happens
        // here.
        try {
            CPAObjectAccessor.setValueAsString(binding, 
            								   "ValidationMode", 
            								   validationMode);
        } catch (final CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, 
            		"Could not set ValidationMode. Reason: {0}", 
            		new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }

	/**
	 * Sets a header mapping config onto the binding <br>
     * If the binding is inbound then no configuration is set and an error is written to trace.
	 * @param binding Binding on which to set header mapping config
	 * @param headerMappingConfig Header mapping config
	 */
	public static void setHeaderMappingConfig(final Binding binding,
			final String headerMappingConfig) {
		// Header mapping is accepted only for bindings whose direction is not INBOUND. Any other
		// direction value goes on to the write.
		final String SIGNATURE = "setHeaderMappingConfig(Binding, String)";
		TRACE.entering(SIGNATURE, new Object[] { binding, headerMappingConfig });

        // The direction is read before the try block, so a null binding raises an exception that
        // is not caught here.
        if (binding.getDirection() == Direction.INBOUND)
        {
            // Rejecting an inbound binding is reported as an errorT trace, not as an exception.
            // The caller sees a normal return and the attribute stays unset.
            final String error = "HeaderMappingConfig can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
            // The early return must trace exiting itself, because it bypasses the exiting call at
            // the end of the method.
            TRACE.exiting(SIGNATURE);
            return;
        }
		try {
			CPAObjectAccessor.setValueAsString(binding,
					"HeaderMappingConfig", headerMappingConfig);
		} catch (final CPAException coe) {
			TRACE.catching(SIGNATURE, coe);
			TRACE.fatalT(SIGNATURE,
					"Could not set HeaderMappingConfig. Reason: {0}",
					new Object[] { coe });
		}

		TRACE.exiting(SIGNATURE);
	}
	
	/**
     * Sets some attributes onto the binding
     * @param binding Binding on which to set attributes
     * @param attributes additional attributes
     */
    public static void setAttributes(final Binding binding, 
    								 final String attributes) {
    
        // The attribute string is stored as one opaque value under "Attributes"; any inner
        // structure is not interpreted here.
        final String SIGNATURE = "setAttributes(Binding, String)";
        TRACE.entering(SIGNATURE, new Object[] { binding, attributes });
        try {
            CPAObjectAccessor.setValueAsString(binding, 
            								   "Attributes", 
            								   attributes);
        } catch (final CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE,
                    	"Could not set Attributes. Reason: {0}", 
                    	new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }
	
	/**
     * Sets a mapping id onto the specified binding <br>
     * If the binding is inbound then no configuration is set and an error is written to trace.
     * @param binding The binding on which to set the mapping id
     * @param mappingId The mapping id
     */
    public static void setMappingId(final Binding binding, 
    								final String mappingId) {
    
        final String SIGNATURE = "setMappingId(Binding, String)";
        TRACE.entering(SIGNATURE, new Object[] { binding, mappingId });

        // The same outbound-only guard as setHeaderMappingConfig. An inbound binding gets an error
        // trace and returns without writing MappingId.
        if (binding.getDirection() == Direction.INBOUND)
        {
            final String error = "MappingId can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
            TRACE.exiting(SIGNATURE);
            return;
        }
        try
        {
            CPAObjectAccessor.setValueAsString(binding, "MappingId", mappingId);
        }
        catch (final CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not set MappingId. Reason: {0}", new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets a mapped action namespace (input) onto the specified binding <br>
     * If the binding is inbound then no configuration is set and an error is written to trace.
     * @param binding The binding on which to set the mapped action namespace (input)
     * @param mappedActionNamespace The mapped action namespace (input) which is the namespace of the action (input)
     */
    public static void setMappedActionNamespace(final Binding binding,
                                                final String mappedActionNamespace)
    {
        final String SIGNATURE = "setMappedActionNamespace(Binding, String)";
        TRACE.entering(SIGNATURE, new Object[] { binding, mappedActionNamespace });

        // The mapped action namespace is accepted only for outbound bindings. Callers setting both
        // namespace and name get the same rejection for each on an inbound binding.
        if (binding.getDirection() == Direction.INBOUND)
        {
            final String error = "MappedActionNamespace can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
            TRACE.exiting(SIGNATURE);
            return;
        }
        try
        {
            CPAObjectAccessor.setValueAsString(binding, "MappedActionNamespace",
                    mappedActionNamespace);
        }
        catch (final CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not set MappedActionNamespace. Reason: {0}", new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }

    
    /**
     * Sets a mapped action name (input) onto the specified binding <br>
     * If the binding is inbound then no configuration is set and an error is written to trace.
     * @param binding The binding on which to set the mapped action name (input)
     * @param mappedActionName The mapped action name (input)
     */
    public static void setMappedActionName(final Binding binding,
                                           final String mappedActionName)
    {
        final String SIGNATURE = "setMappedActionName(Binding, String)";
        TRACE.entering(SIGNATURE, new Object[] { binding, mappedActionName });

        // The outbound-only guard is repeated per setter rather than shared, so each rejection
        // produces its own trace message naming its attribute.
        if (binding.getDirection() == Direction.INBOUND)
        {
            final String error = "MappedActionName can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
            TRACE.exiting(SIGNATURE);
            return;
        }
        try
        {
            CPAObjectAccessor.setValueAsString(binding, "MappedActionName",
                    mappedActionName);
        }
        catch (final CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not set MappedActionName. Reason: {0}", new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Sets a mapping class name onto the specified binding <br>
     * If the binding is inbound then no configuration is set and an error is written to trace.
     * @param binding The binding on which to set the mapping class name
     * @param mappingClassName The mapping class name
     */
    public static void setMappingClassName(final Binding binding,
                                           final String mappingClassName)
    {
        final String SIGNATURE = "setMappingClassName(Binding, String)";
        TRACE.entering(SIGNATURE, new Object[] { binding, mappingClassName });

        // The mapping class name follows the same outbound-only rule as the other mapping
        // attributes in this class.
        if (binding.getDirection() == Direction.INBOUND)
        {
            final String error = "MappingClassName can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
            TRACE.exiting(SIGNATURE);
            return;
        }
        try
        {
            CPAObjectAccessor.setValueAsString(binding, "MappingClassName",
                    mappingClassName);
        }
        catch (final CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not set MappingClassName. Reason: {0}", new Object[] { coe });
        }

        TRACE.exiting(SIGNATURE);
    }
    
}
