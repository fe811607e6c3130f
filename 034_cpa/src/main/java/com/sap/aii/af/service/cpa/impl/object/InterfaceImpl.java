package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.sql.ResultSet;

/**
 * Each constructor calls setKeys and setValues before any key or value is set. The setKeyAsString
 * and setValueAs calls look fields up by these names, so the descriptors must be in place first.
 */
public class InterfaceImpl extends CPAObjectImpl implements Interface {

	/* VERSION_ID identifies the source version of this class */
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/InterfaceImpl.java#1 $";
	
	/* Trace location of this class */
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final long serialVersionUID = 42L;
	
		
	private static final String OBJECT_NAME = InternalCPAObjectType.INTERFACE.toString();
	
	private static final CPAObjectType OBJECT_TYPE = InternalCPAObjectType.INTERFACE;
	
	/**
	 * Table name, object name and type all come from InternalCPAObjectType.INTERFACE, so all three
	 * stay consistent with one another.
	 */
	private static final String TABLE_NAME = Constants.getTableName(InternalCPAObjectType.INTERFACE);
	
	/* Constants for accessing field information */
	private static final String NAME_OBJECTID = "ObjectId";
	private static final String NAME_A1OBJECTID = "AllInOneObjectId";
	private static final String NAME_IFDETID = "InterfaceDeterminationId";
	private static final String NAME_IFNAME = "InterfaceName";
	private static final String NAME_IFNS = "InterfaceNamespace";
	private static final String NAME_RECVCONNID = "ReceiverConnectivityId";
	private static final String NAME_SEQNBR = "SequenceNumber";
	private static final String NAME_POSITION = "Position";
	
	
	/**
	 * These arrays are instance fields, not static. Each object hands its own CPAObjectKey and
	 * CPAObjectValue instances to setKeys and setValues, so two objects never share value holders.
	 */
	private CPAObjectKey[] PRIMARY_KEY = {
			new CPAObjectKey(NAME_OBJECTID , "OBJECT_ID", "String", "initial", 32)
	};
			
	/**
	 * The lengths bound the columns: 32 for the id columns, 120 for the interface name and 255 for
	 * the namespace. SequenceNumber and Position default to 0.
	 */
	private CPAObjectValue[] VALUES = {
			new CPAObjectValue(NAME_A1OBJECTID, "A1_OBJECT_ID", "String", null, 32),
			new CPAObjectValue(NAME_IFDETID, "IF_DET_ID", "String", null, 32),
			new CPAObjectValue(NAME_IFNAME, "IFNAME", "String", null, 120),
			new CPAObjectValue(NAME_IFNS, "IFNAMESPACE", "String", null, 255),
			new CPAObjectValue(NAME_RECVCONNID, "RCVR_CONN_ID", "String", null, 32),
			new CPAObjectValue(NAME_SEQNBR, "SEQUENCE_NBR", "Integer", Integer.valueOf(0)),
			new CPAObjectValue(NAME_POSITION, "IF_POSITION", "Integer", Integer.valueOf(0))
	};
	
	/**
	 * Constructor creates a new, empty Interface object
	 * 
	 * @throws CPAException
	 */
	public InterfaceImpl() throws CPAException {
		
		// SIGNATURE is used only to tag the trace entry and exit.
		String SIGNATURE = "InterfaceImpl()";
		TRACE.entering(SIGNATURE);
		
		/* Set array of primary keys */
		this.setKeys(PRIMARY_KEY);
		
		/* Set array of other values */
		this.setValues(VALUES);
		
		/* Trace exit */
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Constructor creates a new InterfaceImpl object out of a ResultSet
	 * 
	 * @param rs The ResultSet containing the needed information about the InterfaceImpl object
	 * 
	 * @throws CPAException
	 */
	public InterfaceImpl(ResultSet rs) throws CPAException {
		
		// Keys and values must be registered before readFromResultSet so that it has the field
		// descriptors to fill from the row.
		String SIGNATURE = "InterfaceImpl(ResultSet)";
		TRACE.entering(SIGNATURE, new Object[]{rs});
		
		/* Set array of primary keys */
		this.setKeys(PRIMARY_KEY);
		
		/* Set array of other values */
		this.setValues(VALUES);
		
		/* Init the object with the entries from ResultSet */
		DBAccess.readFromResultSet(this, rs);
				
		/* Trace exit */
		TRACE.exiting(SIGNATURE);
	}
	
	
	/**
	 * The constructor creates a new InterfaceImpl object out of
	 * the information given. The ObjectId is generated internally.
	 * 
	 * @param a1ObjectId 
	 * @param interfaceDeterminationId
	 * @param interfaceName
	 * @param interfaceNamespace
	 * @param receiverConnectivityId
	 * @param sequenceNumber
	 * @param position
	 * 
	 * @throws CPAObjectException
	 */
	public InterfaceImpl(String a1ObjectId, String interfaceDeterminationId, String interfaceName,
			String interfaceNamespace, String receiverConnectivityId, int sequenceNumber, int position) 
					throws CPAObjectException {
		
		final String SIGNATURE = "InterfaceImpl("
					+ "String a1ObjectId, "
					+ "String interfaceDeterminationId, "
					+ "String interfaceName, "
					+ "String interfaceNamespace, "
					+ "String receiverConnectivityId, "
					+ "int sequenceNumber, "
					+ "int position)";
		// The argument array and the boxed integers are built only when level 200 is logged. This
		// keeps construction cheap when tracing is off.
		if(TRACE.beLogged(Trace.SEVERITY_PATH)){
			TRACE.entering(SIGNATURE, new Object[]{a1ObjectId, interfaceDeterminationId, 
				interfaceName, interfaceNamespace, receiverConnectivityId,
				Integer.valueOf(sequenceNumber), Integer.valueOf(position)});
		}
		
		/* Set array of primary keys */
		this.setKeys(PRIMARY_KEY);
		
		/* Set array of other values */
		this.setValues(VALUES);
				
		/* Get GUIDFactory and generate new GUID for primary key */
		IGUID objectId;
		// The version 1 GUID is tried first; if the factory rejects that version, the default GUID
		// is used, so a key is always set and the constructor does not fail on
		// GUIDVersionException.
		try {
			/* Request a version 1 GUID, fall back to the default GUID on failure */
			objectId = GUIDFactory.getInstance().createGUID(1);
		} catch (GUIDVersionException e) {
			TRACE.catching(SIGNATURE, e);
			objectId = GUIDFactory.getInstance().createGUID();
		}
		// The key is stored as hex text in OBJECT_ID, declared with length 32. A different GUID
		// format would have to fit that column.
		this.setKeyAsString(NAME_OBJECTID, objectId.toHexString());
		
		/* Set array of other values */
		this.setValueAsString(NAME_A1OBJECTID, a1ObjectId);
		// The strings are stored as given, including null, with no length check here against the
		// 32, 120 and 255 column sizes.
		this.setValueAsString(NAME_IFDETID, interfaceDeterminationId);
		this.setValueAsString(NAME_IFNAME, interfaceName);
		this.setValueAsString(NAME_IFNS, interfaceNamespace);
		this.setValueAsString(NAME_RECVCONNID, receiverConnectivityId);
		this.setValueAsInteger(NAME_SEQNBR, Integer.valueOf(sequenceNumber));
		this.setValueAsInteger(NAME_POSITION, Integer.valueOf(position));
						
		/* Trace exit */
		TRACE.exiting(SIGNATURE);

	}
	
	/**
	 * The constructor creates a new InterfaceImpl object out of a given ObjectId
	 * 
	 * @param objectId The unique ObjectId in String representation needed for finding the 
	 * 					InterfaceImpl object
	 * 
	 * @throws CPAException
	 */
	public InterfaceImpl(String objectId) throws CPAException {
		
		// This constructor sets only the primary key; all other values keep their defaults until
		// the object is filled from elsewhere.
		String SIGNATURE = "InterfaceImpl(String)";
		TRACE.entering(SIGNATURE, new Object[]{objectId});
		
		/* Set array of primary keys */
		this.setKeys(PRIMARY_KEY);
		
		/* Set array of other values */
		this.setValues(VALUES);
		
		/* Set PrimaryKey */
		this.setKeyAsString(NAME_OBJECTID, objectId);
		
		TRACE.exiting(SIGNATURE);
	}
	
	/* GETTER METHOD/INTERFACE FUNCTIONS FOR PRIMARY KEY */
    /**
     * Method to get ObjectId of Interface 
     * 
     * @return ObjectId Returns ObjectId of interface
     * 
     * @see Interface#getObjectId()
     */
    @Override
    public String getObjectId() {
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        // If the key cannot be read, the failure is traced as fatal and null is returned instead
        // of throwing. Callers must handle a null ObjectId.
        String objectId = null;
        try {
            objectId = this.getKeyAsString(NAME_OBJECTID);
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { e });
        }
        return TRACE.exiting(SIGNATURE, objectId);
    }
	
	/* METHOD FOR PROVIDING TABLE_NAME */
	@Override
	protected String getDBTableName() {
		// Returns the table that rows of this type are read from and written to.
		return InterfaceImpl.TABLE_NAME;
	}

	@Override
	public String getObjectName() {
	    return InterfaceImpl.OBJECT_NAME;
	}

    @Override
    public CPAObjectType getObjectType() {
        return InterfaceImpl.OBJECT_TYPE;
    }

    @Override
    protected String[] getPartialCacheKeys() {
        final String SIGNATURE = "getPartialCacheKeys()";
        if(TRACE.beLogged(Trace.SEVERITY_PATH)){
            TRACE.entering(SIGNATURE);
        }
        // The partial keys are built once and reused. They read AllInOneObjectId and
        // InterfaceDeterminationId at first call, so setting those values later leaves stale keys
        // here.
        if(this.partialKeys == null){
            partialKeys = new String[]{
                renderPartialCacheKey(this.getAllInOneObjectId()),
                renderPartialCacheKey(this.getAllInOneObjectId(), this.getInterfaceDeterminationId())
            };
        }
        // The keys are passed through TRACE.exiting only when level 200 is logged. Otherwise the
        // array is returned directly, avoiding the tracing cost.
        return ((TRACE.beLogged(Trace.SEVERITY_PATH)) ? TRACE.exiting(SIGNATURE, partialKeys) : partialKeys);
      
    }

    /**
	 * Method to get AllInOneObjectId of Interface 
	 * 
	 * @return AllInOneObjectId Returns AllInOneObjectId of interface
	 */
	@Override
	public String getAllInOneObjectId() {
		final String SIGNATURE = "getAllInOneObjectId()";
		TRACE.entering(SIGNATURE);
		// Read errors are logged, not rethrown, so null means either an unset value or a failed
		// read.
		String allInOneObjectId = null;
		try {
			allInOneObjectId = this.getValueAsString(NAME_A1OBJECTID);
		}
		catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object[] {e});
		}
		
		return TRACE.exiting(SIGNATURE, allInOneObjectId);
	}
	
	
	/**
	 * Method to get InterfaceDeterminationId of Interface 
	 * 
	 * @return InterfaceDeterminationId InterfaceDeterminationId of interface
	 * 
	 * @see Interface#getInterfaceDeterminationId()
	 */
	@Override
	public String getInterfaceDeterminationId() {
		final String SIGNATURE = "getInterfaceDeterminationId()";
		TRACE.entering(SIGNATURE);
		String interfaceDeterminationId = null;
		try {
			interfaceDeterminationId = this.getValueAsString(NAME_IFDETID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get InterfaceDeterminationId. Reason: {0}", new Object[] {e});
		}
		
		return TRACE.exiting(SIGNATURE, interfaceDeterminationId);
	}
	
	/**
	 * Method to get InterfaceName of Interface 
	 * 
	 * @return InterfaceName InterfaceName of interface
	 * 
	 * @see Interface#getInterfaceName()
	 */
	@Override
	public String getInterfaceName() {
		final String SIGNATURE = "getInterfaceName()";
		TRACE.entering(SIGNATURE);
		String interfaceName = null;
		try {
			interfaceName = this.getValueAsString(NAME_IFNAME);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get InterfaceName. Reason: {0}", new Object[] {e});
		}
		
		return TRACE.exiting(SIGNATURE, interfaceName);
	}
	
	/**
	 * Method to get InterfaceNamespace of Interface 
	 * 
	 * @return InterfaceNamespace InterfaceNamespace of interface
	 * 
	 * @see Interface#getInterfaceNamespace()
	 */
	@Override
	public String getInterfaceNamespace() {
		final String SIGNATURE = "getInterfaceNamespace()";
		TRACE.entering(SIGNATURE);
		String interfaceNamespace = null;
		try {
			interfaceNamespace = this.getValueAsString(NAME_IFNS);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get InterfaceNamespace. Reason: {0}", new Object[] {e});
		}
		
		return TRACE.exiting(SIGNATURE, interfaceNamespace);
	}
	
	/**
	 * Method to get ReceiverConnectivityId of Interface 
	 * 
	 * @return ReceiverConnectivityId ReceiverConnectivityId of interface
	 */
	@Override
	public String getReceiverConnectivityId() {
		final String SIGNATURE = "getReceiverConnectivityId()";
		TRACE.entering(SIGNATURE);
		String receiverConnectivityId = null;
		try {
			receiverConnectivityId = this.getValueAsString(NAME_RECVCONNID);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get ReceiverConnectivityId. Reason: {0}", new Object[] {e});
		}
		
		return TRACE.exiting(SIGNATURE, receiverConnectivityId);
	}
	
	/**
	 * Method to get Sequence Number of Interface
	 * 
	 * @return sequenceNumber
	 */
	@Override
	public int getSequenceNumber() {
		final String SIGNATURE = "getSequenceNumber()";
		if(TRACE.beLogged(Trace.SEVERITY_PATH)){
			TRACE.entering(SIGNATURE);
		}
		// On a read error 0 is returned, the same as the declared default, so a failed read cannot
		// be told apart from a stored 0.
		int sequenceNumber = 0;
		try {
			sequenceNumber = this.getValueAsInt(NAME_SEQNBR);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get SequenceNumber. Reason: {0}", new Object[] {e});
		}
		if(TRACE.beLogged(Trace.SEVERITY_PATH)){
            TRACE.exiting(SIGNATURE, Integer.valueOf(sequenceNumber));
        }
		return sequenceNumber;
	}
	
	/**
	 * Method to get Position of Interface
	 * 
	 * @return interfacePosition
	 */
	@Override
	public int getInterfacePosition() {
		final String SIGNATURE = "getInterfacePosition()";
		if(TRACE.beLogged(Trace.SEVERITY_PATH)){
		    TRACE.entering(SIGNATURE);
		}
		// On a read error 0 is returned, the same as the declared default for IF_POSITION.
		int position = 0;
		try {
			position = this.getValueAsInt(NAME_POSITION);
		} catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Could not get Position. Reason: {0}", new Object[] {e});
		}
		if(TRACE.beLogged(Trace.SEVERITY_PATH)){
            TRACE.exiting(SIGNATURE, Integer.valueOf(position));
        }
		return position;
	}
	
} /* End implementation class InterfaceImpl */
