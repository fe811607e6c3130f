package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * This class persists Service objects. It is derived from CPAObjectImpl which provides all methods needed for caching
 * and database access.
 */
public class ServiceImpl extends CPAObjectImpl implements Service
{
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ServiceImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final long serialVersionUID = 42L;

    private static final String OBJECT_NAME = CPAObjectType.SERVICE.toString();
    private static final CPAObjectType OBJECT_TYPE = CPAObjectType.SERVICE;

    private static final String TABLE_NAME = Constants.getTableName(CPAObjectType.SERVICE);

    // key and value definition
    private CPAObjectKey[] serviceKeys = { 
            new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32) 
    };

    /**
     * Column widths here bound what the persistence layer can store, for example 60 characters for
     * party and service names and 2 for the service type. Both flags default to FALSE, so a
     * constructor that never sets them leaves them false.
     */
    private CPAObjectValue[] serviceValues = { 
            new CPAObjectValue("Party", "PARTY", "String", null, 60), 
            new CPAObjectValue("Service", "SERVICE", "String", null, 60), 
            new CPAObjectValue("ServiceType", "SERVICETYPE", "String", null, 2),
            new CPAObjectValue("IsThirdParty", "IS_THIRD_PARTY", "Boolean", Boolean.FALSE, 0), 
            new CPAObjectValue("isNWBPMProcess", "IS_NWBPM_PROCESS", "Boolean", Boolean.FALSE, 0) 
    };

    /**
     * Returns the table name in which an object is persisted.
     * 
     * @return table name
     */
    @Override
    protected String getDBTableName()
    {
        return TABLE_NAME;
    }

    /**
     * Returns the object name.
     * 
     * @return object name
     */
    @Override
    public String getObjectName()
    {
        return OBJECT_NAME;
    }

    /**
     * Returns the object type.
     * 
     * @return object type
     */
    @Override
    public CPAObjectType getObjectType()
    {
        return OBJECT_TYPE;
    }

    /**
     * Returns the XML representation of this object for updating the cache.
     * 
     * @return XML representation of this object for updating the cache
     * @throws CPAException
     *             if the object cannot be rendered to XML
     */
    @Override
    public String renderToCacheUpdateXML() throws CPAException
    {
        XMLUtil xmlUtil = new XMLUtil(this);
        StringBuffer xml = new StringBuffer("");

        xml.append(xmlUtil.renderObjectStartTag());
        
        xml.append(xmlUtil.renderTag("PartyName", getParty()));
        xml.append(xmlUtil.renderTag("ServiceName", getService()));
        xml.append(xmlUtil.renderTag("ServiceType", getServiceType()));
        xml.append(xmlUtil.renderTag("IsThirdParty", "" + isThirdParty()));
        xml.append(xmlUtil.renderTag("isNWBPMProcess", "" + isNWBPMProcess()));

        // Render all ServiceIdentifier objects
        LinkedList serviceIDs = LookupManager.getInstance().getServiceIdentifiersByService(this);
        for (int i = 0; i < serviceIDs.size(); i++)
        {
            ServiceIdentifier serviceID = (ServiceIdentifier) serviceIDs.get(i);
            xml.append(CPAObjectAccessor.renderToCacheUpdateXML(serviceID));
        }

        // Users go into a separate buffer first, so that an empty list can be told apart and the
        // wrapper tag left out.
        StringBuffer sb = new StringBuffer();

        // Render all related ServiceUser objects
        LinkedList serviceUsers = LookupManager.getInstance().getServiceUserByService(this);
        for (int i = 0; i < serviceUsers.size(); i++)
        {
            ServiceUser serviceUser = (ServiceUser) serviceUsers.get(i);
            sb.append(CPAObjectAccessor.renderToCacheUpdateXML(serviceUser));
        }

        // The Users tag is only rendered if there are service users
        if (sb.length() > 0) xml.append(xmlUtil.renderTag("Users", sb.toString(), false));

        xml.append(xmlUtil.renderObjectEndTag());
        return xml.toString();

    }

    /**
     * Default Constructor. Delivers an object with its metadata but without data.
     * 
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl() throws CPAException
    {
        final String SIGNATURE = "ServiceImpl()";
        TRACE.entering(SIGNATURE);
        this.setKeys(serviceKeys);
        this.setValues(serviceValues);
        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor.
     * 
     * @param objectId
     *            id of the object
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(String objectId) throws CPAException
    {
        final String SIGNATURE = "ServiceImpl(String)";
        TRACE.entering(SIGNATURE, new Object[] { objectId });

        this.setKeys(serviceKeys);
        this.setValues(serviceValues);
        defineSemanticalKey();
        this.setKeyAsString("ObjectId", objectId);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor. This constructor instantiates an object with data given by a result set received from the data base.
     * 
     * @param rs
     *            result set with object data
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(ResultSet rs) throws CPAException
    {
        final String SIGNATURE = "ServiceImpl(ResultSet)";
        TRACE.entering(SIGNATURE, new Object[] { rs });

        this.setKeys(serviceKeys);
        this.setValues(serviceValues);
        defineSemanticalKey();
        DBAccess.readFromResultSet(this, rs);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor. The object id is calculated from party and service.
     * 
     * @param partyName
     *            internal party name like SAMPLE_IMPORT
     * @param service
     *            service name
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(String partyName, String service) throws CPAException
    {
        final String SIGNATURE = "ServiceImpl(String, String)";
        TRACE.entering(SIGNATURE, new Object[] { partyName, service });
        this.setKeys(serviceKeys);
        this.setValues(serviceValues);

        this.setValueAsString("Party", partyName);
        this.setValueAsString("Service", service);

        defineSemanticalKey();
        // The id is derived from the semantical key, so Party and Service have to be set, and
        // defineSemanticalKey has to have run, before this call. The same party and service pair
        // always yields the same ObjectId, so a second construction for that pair addresses the
        // same row.
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor. 
     * 
     * @param party
     *            description of the party 
     * @param service
     *            service
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(Party party, String service) throws CPAException
    {
        // The delegating constructor has to run first, so the entering and exiting trace lines
        // appear only after the object is fully built. A null party fails here, before any
        // tracing.
        this(party.getParty(), service);
        final String SIGNATURE = "ServiceImpl(Party, String)";
        TRACE.entering(SIGNATURE, new Object[] { party, service });
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Constructor. The object id is calculated from party and service.
     * 
     * @param partyId
     *            internal party name like SAMPLE_IMPORT
     * @param service
     *            service name
     * @param serviceType
     *            service type
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(String partyId, String service, String serviceType) throws CPAException
    {
        final String SIGNATURE = "ServiceImpl(String, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { partyId, service, serviceType });

        this.setKeys(serviceKeys);
        this.setValues(serviceValues);

        this.setValueAsString("Party", partyId);
        this.setValueAsString("Service", service);
        this.setValueAsString("ServiceType", serviceType);

        defineSemanticalKey();
        // ServiceType is set, but the id still rests only on Party and Service, so two services
        // that differ only in type get the same ObjectId.
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor. 
     * 
     * @param objectId
     *            unique object id
     * @param partyId
     *            internal party name like SAMPLE_IMPORT
     * @param service
     *            service name
     * @param serviceType
     *            service type
     * @param isThirdParty
     *            third party flag
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(String objectId, String partyId, String service, String serviceType, boolean isThirdParty) throws CPAException
    {
        final String SIGNATURE = "ServiceImpl(String, String, String, String, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { objectId, partyId, service, serviceType, isThirdParty });

        this.setKeys(serviceKeys);
        this.setValues(serviceValues);

        // The caller supplies the ObjectId, and no check ties it to party and service. An id that
        // differs from the derived MD5 key makes a second identity for the same pair.
        this.setKeyAsString("ObjectId", objectId);
        this.setValueAsString("Party", partyId);
        this.setValueAsString("Service", service);
        this.setValueAsString("ServiceType", serviceType);
        this.setValueAsBoolean("IsThirdParty", Boolean.valueOf(isThirdParty));

        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor.  
     * 
     * @param objectId 
     *            unique object id
     * @param partyId
     *            internal party name like SAMPLE_IMPORT
     * @param service
     *            service name
     * @param serviceType
     *            service type
     * @param isThirdParty
     *            third party flag
     * @param isNWBPMProcess
     *            Is this is NW Bpm Process?
     * @throws CPAException
     *             if an exception occurs during creation
     */
    public ServiceImpl(String objectId, String partyId, String service, String serviceType, boolean isThirdParty, boolean isNWBPMProcess) throws CPAException
    {
        final String SIGNATURE = "ServiceImpl(String, String, String, String, boolean , boolean)";
        TRACE.entering(SIGNATURE, new Object[] { objectId, partyId, service, serviceType, isThirdParty , isNWBPMProcess });
        this.setKeys(serviceKeys);
        this.setValues(serviceValues);

        // As in the five-argument constructor, the ObjectId is taken as given and is not derived
        // from party and service.
        this.setKeyAsString("ObjectId", objectId);
        this.setValueAsString("Party", partyId);
        this.setValueAsString("Service", service);
        this.setValueAsString("ServiceType", serviceType);
        this.setValueAsBoolean("IsThirdParty", Boolean.valueOf(isThirdParty));
        this.setValueAsBoolean("isNWBPMProcess", Boolean.valueOf(isNWBPMProcess));
        
        defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the keys with which an object is stored in the cache. The cache key is of the following format:
     * <object_name>:P=<party_name>;S=<service_name>;
     * 
     * @return artificial key like "<object_name>:P=SAMPLE_PARTY;S=SAMPLE_SERVICE;"
     */
    @Override
    protected String[] getAlternativeCacheKeys()
    {
        final String SIGNATURE = "getAlternativeCacheKeys()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE);
        }
        // The key is built once and then reused, so a later change to Party or Service does not
        // change it. For party P1 and service S1 the key is the object name followed by
        // ":P=P1;S=S1;". A null party shows up as the text "null".
        if (altKeys == null)
        {
            altKeys = new String[] { OBJECT_NAME + ":P=" + getParty() + ";S=" + getService() + ";"}; 
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            // The trace call hands back the array it was given, which keeps the return value the
            // same whether or not tracing is on.
            return TRACE.exiting(SIGNATURE, altKeys);
        }
        return altKeys;
    }
    /**
     * Define the Semantical Key of this object (party and service).
     */
    private void defineSemanticalKey(){
        final String SIGNATURE = "defineSemanticalKey()";
        TRACE.entering(SIGNATURE);
        
        // The order of the names, Party before Service, is the order the semantical key is made
        // from, and the MD5 object id rests on it.
        LinkedList<String> semanticalKey = new LinkedList<String>();
        semanticalKey.add("Party");
        semanticalKey.add("Service");
        super.setSemanticalKey(semanticalKey);
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the object id which is used to access it.
     * 
     * @return unique object id
     */
    @Override
    public String getObjectId()
    {
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        // On a read failure the error is traced as fatal and null is returned; no exception
        // reaches the caller. The other getters do the same, and the boolean getters return false.
        String objectId = null;
        try
        {
            objectId = this.getKeyAsString("ObjectId");
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, objectId);
        return objectId;
    }

    /**
     * Returns the party.
     * 
     * @return internal party name like SAMPLE_IMPORT
     */
    @Override
    public String getParty()
    {
        final String SIGNATURE = "getParty()";
        TRACE.entering(SIGNATURE);
        String party = null;
        try
        {
            party = this.getValueAsString("Party");
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Party. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, party);
        return party;
    }

    /**
     * Returns the service.
     * 
     * @return service name
     */
    @Override
    public String getService()
    {
        final String SIGNATURE = "getService()";
        TRACE.entering(SIGNATURE);
        String service = null;
        try
        {
            service = this.getValueAsString("Service");
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Service. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, service);
        return service;
    }

    /**
     * Returns the service type.
     * 
     * @return service type
     */
    @Override
    public String getServiceType()
    {
        final String SIGNATURE = "getServiceType()";
        TRACE.entering(SIGNATURE);
        String serviceType = null;
        try
        {
            serviceType = this.getValueAsString("ServiceType");
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ServiceType. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, serviceType);
        return serviceType;
    }

    /**
     * Returns the third party flag.
     * 
     * @return value of the IsThirdParty flag
     */
    @Override
    public boolean isThirdParty()
    {
        final String SIGNATURE = "isThirdParty()";
        TRACE.entering(SIGNATURE);
        // A failure reads as false, which cannot be told apart from a stored false.
        boolean isThirdParty = false;
        try
        {
            isThirdParty = this.getValueAsBoolean("IsThirdParty");
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get IsThirdParty flag value. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, isThirdParty);
        return isThirdParty;
    }

    /**
     * Returns if this process is NetWeaver BPM Process.
     * 
     * @return "true" if this is NW BPM process
     */
    public boolean isNWBPMProcess()
    {
        final String SIGNATURE = "isNWBPMProcess()";
        TRACE.entering(SIGNATURE);
        boolean isNWBPMProcess = false;
        try
        {
            isNWBPMProcess = this.getValueAsBoolean("isNWBPMProcess");
        }
        catch (CPAException coe)
        {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get isNWBPMProcess flag value. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, isNWBPMProcess);
        return isNWBPMProcess;
    }
    
    /**
     * Sets if this process is NetWeaver BPM Process.
     * 
     * @param isNWBPMProcess
     *            "true" if this is NW BPM process, else "false"
     * 
     * @throws CPAObjectException
     *             if the value cannot be set
     */
    public void setIsNWBPMProcess(boolean isNWBPMProcess) throws CPAObjectException
    {
        final String SIGNATURE = "setIsNWBPMProcess()";
        TRACE.entering(SIGNATURE);
        
        this.setValueAsBoolean("isNWBPMProcess",Boolean.valueOf(isNWBPMProcess));
        
        TRACE.exiting(SIGNATURE, isNWBPMProcess);       
    }

}
