package com.sap.aii.mapping.key;

import com.sap.aii.mapping.lookup.LookupService;

import java.util.Map;
import java.util.TreeMap;

/**
 * The class {@code KeyMappingService} offer methods
 * to read and write values for value mapping.<br>
 * <br>
 * This holds a default implementation object and the
 * implementations registered per application.
 */
public abstract class KeyMappingService
{
	/**
	 * The map of the registered services. Only filled for the applications REPOSITORY and RUNTIME.
	 */
	private static final Map<Object, KeyMappingService> serviceMap = new TreeMap<>();

	/**
	 * The registered service.
	 */
	private static KeyMappingService instance = new DummyKeyMapping();

	/** Registers a {@code KeyMappingService} implementation.
	 * @param	impl	A service implementation.
	 */
	public static void registerImplementation(KeyMappingService impl){
		// A null implementation is rejected before any registry state changes.
		if(impl==null)
			throw new NullPointerException("service is null");
		String className=impl.getClass().getName();
		Object appl = LookupService.Internal.applicationId.get();
		// For REPOSITORY and RUNTIME only the two named class names pass. Any other application
		// id, including null, replaces the default instance without a class check and adds no map
		// entry.
		if("REPOSITORY".equals(appl)||"RUNTIME".equals(appl)) {
			if(!className.equals("com.sap.aii.mapping.key.DummyKeyMapping") &&
					!className.equals("com.sap.aii.ibrun.server.keyMapping.KeyMappingServiceApi"))
				throw new IllegalArgumentException("The class "+className+" is not a valid service.");
			// For these applications only DummyKeyMapping and the ERP service
			// are accepted. The default instance is replaced for RUNTIME, or
			// if it is not set yet or still the dummy implementation.
			if("RUNTIME".equals(appl))
				instance = impl;
			else if( instance == null)
				instance = impl;
			else if( DummyKeyMapping.class.getName().equals(instance.getClass().getName()) )
				instance = impl;
			// The key is the application id string. A second registration for the same application
			// replaces the first.
			serviceMap.put(appl, impl);
		}else{
			instance = impl;
		}
	}

	/**
	 * Gets an instance of the implementation.
	 * @return	The implementation of the service.
	 */
	public static KeyMappingService getInstance(){
		// Looks up the service for the current thread's application id, falling back to the
		// default instance. It writes diagnostics to standard output on every call.
		KeyMappingService result = null;
		
		System.out.println("Number of registered services: " + serviceMap.size());
		Object ob = LookupService.Internal.applicationId.get();
		// Ids that are not strings skip the map and always get the default instance.
		if (ob != null && ob instanceof String )
		{
			System.out.println("Thread local application: " + ob);
			result = serviceMap.get(ob);
			if( result == null ){
				System.out.println("Service map has not a service for the application. Default service is returned.");
				result = instance;
			}else{
				System.out.println("Service found for application.");
			}
		}
		else
		{
			System.out.println("Thread local application is null or not a string: " + ob +
								". The default service is returned.");
			result = instance;
		}
		// Callers can rely on a non-null result; otherwise an IllegalStateException is thrown.
		if(result==null)
			throw new IllegalStateException("Internal value mapping service is not registered. Inform your system administrator.");
		return result;
	}

	/**
	 * Creates a representation with all four attributes.
	 * @param	system	The system.
	 * @param	namespace	The namespace.
	 * @param	objectType	The object type.
	 * @param	key	The key of the object.
	 * @return	The representation of the object.
	 */
	public abstract IRepresentation newRepresentation(String system, String namespace, String objectType, String key);

	/**
	 * Creates a representation. Only the three attribute
	 * {@code system}, {@code namespace},
	 * and {@code objectType} are set.
	 * @param	system	The system.
	 * @param	namespace	The namespace.
	 * @param	objectType	The object type.
	 * @return	The representation of the object.
	 */
	public abstract IRepresentation newRepresentation(String system, String namespace, String objectType);

	/**
	 * Creates an empty group.
	 * @return	The new group object .
	 */
	public abstract IGroup newGroup();


	/**
	 * Gets the value for a target representation in a group. 
	 * @param	source	The representation of the source.
	 * @param	target	The representation of the target.
	 * @return	The target key.
	 * @throws	Exception	If an error occurs.
	 */		 
	 public abstract String query(IRepresentation source, IRepresentation target) throws Exception;
	 
	/**
	 * Gets the value for a target representation as string. 
	 * @param	source	The representation of the source.
	 * @param	target	The representation of the target.
	 * @return	The target key.
	 */
	public abstract String queryX(IRepresentation source, IRepresentation target);
	
	/**
	 * Gets the value for a target representation as string. 
	 * The representations are created internally from the given attributes.
	 * @param	sourceSystem	The source system.
	 * @param	sourceNamespace	The source namespace.
	 * @param	sourceObjectType	The source object type.
	 * @param	sourceKey	The source key.
	 * @param	targetSystem	The target system.
	 * @param	targetNamespace	The target namespace.
	 * @param	targetObjectType	The target object type.
	 * @return	The target key.
	 */
	public static String queryS(String sourceSystem,
								String sourceNamespace,
								String sourceObjectType,
								String sourceKey,
								String targetSystem,
								String targetNamespace,
								String targetObjectType){
		// Uses the service for the calling thread's application. The target is built without a
		// key, so queryX supplies it.
		KeyMappingService service = KeyMappingService.getInstance();
		IRepresentation source = service.newRepresentation(
			sourceSystem,
			sourceNamespace,
			sourceObjectType,
			sourceKey);
		IRepresentation target = service.newRepresentation(
			targetSystem,
			targetNamespace,
			targetObjectType);
		return service.queryX(source, target);
	}

	/**
	 * Queries duplicate entries of a given representation.
	 *
	 * @param	source	The key representation that is looked up.
	 * @param	target	Representation for which no key value should be specified.
	 * @return	If no duplications occur {@code null} is returned.
	 * @throws	Exception	If an error occurs.
	 */
	public abstract IGroup queryDuplicates(IRepresentation source,
                                           IRepresentation target) throws Exception;

	/**
	 * Returns the group of the representation, if in the group
	 * only the specified entries occur. If the first entry for the
	 * representation is found in a group that has more entries
	 * than the specified representation {@code null} is returned.
	 * @param	r	The representation for query.
	 * @return	The group if only the specified entries occur. Otherwise {@code null}.
	 * @throws	Exception	If an error occurs.
	 */
	public abstract IGroup getSingleGroup(IRepresentation r) throws Exception;


	/**
	 * Inserts a new group to the system. All elements of the group
	 * are included to the system as single elements.
	 * @param	group	The grouping that is written to the key mapping system or service.
	 * @throws	Exception	If an error occurs.
	 */
	public abstract void insertGroup(IGroup group) throws Exception;
	
	/**
	 * Deletes a group. It is enough to have the representation of
	 * one of the involved values to determine the group.
	 * @param	repr	The representation of one of the grouped values.
	 * @throws	Exception	If an error occurs.
	 */
	public abstract void deleteGroup(IRepresentation repr) throws Exception;

}
