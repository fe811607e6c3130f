package com.sap.aii.utilxi.applcomp.irmf.impl;

import com.sap.aii.utilxi.applcomp.irmf.IChangeEntity;
import com.sap.aii.utilxi.applcomp.irmf.IChangeEntityManager;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.IRMFConstants;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Factory for Change Entity creation.
 * 
 */
public class InternalChangeEntityManager
{

	private static final Logger log = Logger.getLogger(InternalChangeEntityManager.class.getName());

	//Map which stores ChangeType to its corresponding IChangeEntityManager mapping.
	private static Map<IRMFConstants.ChangeType, IChangeEntityManager> entityMap = new HashMap<IRMFConstants.ChangeType, IChangeEntityManager>();

	/**
	 * Associates an Entity manager for a change type
	 * @param changeType  ChangeType of the entities for which mgr is used.
	 * @param mgr IChangeEntityManager for the change type.
	 * @throws IRMException if any of the parameters is invalid
	 */
	public static void registerEntityManager(IRMFConstants.ChangeType changeType, IChangeEntityManager mgr) throws IRMException
	{
		// A null key or value is refused here, so a lookup result of null can only mean that no
		// manager is registered.
		if (mgr == null || changeType == null)
		{
			log.debug("Invalid Parameters" + " for Entity Manager for type: " + changeType + " , mgr = " + mgr);
			throw new IRMException("Null Parameters Passed ,Invalid Parameters" + " for Entity Manager for type: " + changeType
					+ " , mgr = " + mgr);
		}
		log.finest("Entity Manager for type: " + changeType + " registered");
		// Registering the same type again replaces the earlier manager; only the last registration
		// is kept.
		entityMap.put(changeType, mgr);
	}

	/**
	 * Creates a change entity of a specified type and adds the properties to it.
	 * @param type ChangeType of the entity to be created
	 * @param properties Properties to be added to the entity. 
	 * @return IChangeEntity the Change entity
	 * @throws IRMException
	 */
	public static IChangeEntity createChangeEntity(IRMFConstants.ChangeType type, Properties properties) throws IRMException
	{
		IChangeEntity entity = null;
		// A null type finds no entry, because null keys are never stored, so it falls through to
		// the unknown entity.
		IChangeEntityManager mgr = entityMap.get(type);

		//If no manager is registered for the ChangeType an unknown entity with the
		//properties passed will be created.
		if (mgr == null)
		{
			log.finest("created unknown entity type");
			// An unregistered type does not raise an error; the properties are wrapped in an
			// UnknownChangeEntity instead.
			entity = new UnknownChangeEntity(properties);
		}
		else
		{
			//create the entity of specific change type with the properties passed.
			log.finest("created object of type" + mgr.toString());
			entity = mgr.createChangeEntity(properties);
		}
		return entity;
	}
}
