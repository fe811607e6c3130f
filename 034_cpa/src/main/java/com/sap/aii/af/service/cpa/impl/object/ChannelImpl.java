/*
 * Represents one channel record as a generic key/value object: a single ObjectId key plus eighteen
 * named string values, all held in descriptors that the superclass manages and addressed by name
 * strings. Every constructor installs the same key and value descriptors and the
 * Party/Service/Channel semantical key. Each then fills values from its arguments, from a database
 * result set, or not at all. Typed getters read the named values back, tracing a failure at fatal
 * severity and returning null instead of throwing. The object also derives cache keys from its
 * adapter and identity values. It renders itself into the XML used for cache update messages,
 * together with the module sequences and module configurations looked up for its ObjectId.
 */
package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;

import java.sql.ResultSet;
import java.util.LinkedList;

/**
 * Keeps no state of its own beyond the descriptor arrays channelKeys and channelValues. The first
 * argument of each descriptor (ObjectId, Party, Service and so on) is the exact string that the
 * setKeyAsString, setValueAsString and getValueAsString calls in this class pass, so renaming an
 * entry means changing every matching literal here as well. Because both arrays are instance
 * fields, each new object builds its own descriptor objects instead of sharing one set with other
 * channels.
 */
public class ChannelImpl extends AttributeExtendedCPAObjectImpl implements Channel {
    /** Version/Track/Release identifier. */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/ChannelImpl.java#1 $";
    
    /** Trace object. */
    private static final Trace TRACE  = new Trace(VERSION_ID);
    
    
    /** The serial version UID for this class. */
    private static final long serialVersionUID = 42;
    
    /** based on {@link CPAObjectType}. */
    private static final String OBJECT_NAME  = CPAObjectType.CHANNEL.toString();

    /** CPAObjectType. */
    private static final CPAObjectType OBJECT_TYPE  = CPAObjectType.CHANNEL;

    /** DB table name. */
    private static final String TABLE_NAME = Constants.getTableName(CPAObjectType.CHANNEL);
    
    /** keys of the Channel. */
    private CPAObjectKey[] channelKeys = {
            new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32)
    };
    
    /** values of the Channel. */
    private CPAObjectValue[] channelValues = {
            new CPAObjectValue("Party", "PARTY", "String", null, 60),
            new CPAObjectValue("Service", "SERVICE", "String", null, 60),
            new CPAObjectValue("Channel", "CHANNEL", "String", null, 60),
            new CPAObjectValue("EngineType", "ENGINETYPE", "String", null, 2),
            new CPAObjectValue("EngineName", "ENGINENAME", "String", null, 256),
            new CPAObjectValue("AdapterType", "ADAPTERTYPE", "String", null, 120),
            new CPAObjectValue("AdapterNamespace", "ADAPTERNS", "String", null, 120),
            new CPAObjectValue("AdapterSWCV", "ADAPTERSWCV", "String", null, 32),
            new CPAObjectValue("Direction","DIRECTION" , "String", null, 1),
            new CPAObjectValue("MsgProt", "MSGPROT", "String", null, 10),
            new CPAObjectValue("MsgProtVers", "MSGPROTVERS", "String", null, 10),
            new CPAObjectValue("TransProt", "TRNSPROT", "String", null, 10),
            new CPAObjectValue("TransProtVers", "TRNSPROTVERS", "String", null, 10),
            new CPAObjectValue("FromPartyAgency", "FROMPARTYAGENCY", "String", null, 120),
            new CPAObjectValue("FromPartySchema", "FROMPARTYSCHEMA", "String", null, 120),
            new CPAObjectValue("ToPartyAgency", "TOPARTYAGENCY", "String", null, 120),
            new CPAObjectValue("ToPartySchema", "TOPARTYSCHEMA", "String", null, 120),
            new CPAObjectValue("Attributes", "ATTRIBS", "String", null, 0)
    };
    
    /**
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObject#getPartialCacheKeys()
     */
    protected String[] getPartialCacheKeys()
    {
        final String SIGNATURE =
            "getPartialCacheKeys()";
        // The entering call is made only when path-level tracing is enabled, unlike the
        // constructors and value getters, which call TRACE.entering unconditionally.
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
        {
            TRACE.entering( SIGNATURE );
        }

        // Two partial keys are rendered from adapter values only. The first combines adapter type
        // and namespace, and the second adds the adapter SWCV as a third part. Party, service and
        // channel name play no part in either key.
        String   partialKey  = renderPartialCacheKey(getAdapterType(),getAdapterNamespace());
        String   partialKey1 = renderPartialCacheKey(getAdapterType(),getAdapterNamespace(),getAdapterSWCV());

        // Both strings are computed on every call, but the inherited partialKeys array is assigned
        // only while it is still null. Once set, later calls return that first array, even if the
        // adapter values read by the getters have changed since.
        if (partialKeys == null)
            partialKeys = new String[] { partialKey, partialKey1 };

        // When path tracing is on, the returned value is whatever TRACE.exiting yields for
        // partialKeys. Otherwise partialKeys is returned directly, without any trace call.
        return ( TRACE.beLogged(Trace.SEVERITY_PATH) ) ?
                TRACE.exiting( SIGNATURE, partialKeys ) :
                    partialKeys;
    }
    
        
    
    /**
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObject#getAlternativeCacheKeys()
     */
    protected String[] getAlternativeCacheKeys()
    {
        final String SIGNATURE =
            "getAlternativeCacheKeys()";
        if ( TRACE.beLogged(Trace.SEVERITY_PATH) )
        {
            TRACE.entering( SIGNATURE );
        }

        // Builds one identity string from party, service, channel name, adapter type and adapter
        // namespace, each behind a fixed prefix. For example, P1, S1, C1, File and ns give
        // "P:P1,S:S1,C:C1,A:File,AN:ns". A null value, which the getters return when a read fails,
        // is concatenated as the text null.
        String altKey = "P:" + getParty() +
                        ",S:" + getService() +
                        ",C:" + getChannelName() +
                        ",A:" + getAdapterType() +
                        ",AN:" + getAdapterNamespace();

        // Same rule as for the partial keys: the alternative key is computed on every call but
        // stored only while altKeys is null, so the first computed array is reused on later calls.
        if (altKeys == null)
            altKeys = new String[] { altKey };

        // With path tracing on, the result passes through TRACE.exiting before it is returned;
        // otherwise altKeys is returned as is.
        return ( TRACE.beLogged(Trace.SEVERITY_PATH) ) ?
                TRACE.exiting( SIGNATURE, altKeys ) :
                    altKeys;
    }
    
        
    /**
     * Return the database table name of this object.
     *
     * @return the database table name
     */
    protected String getDBTableName()
    {
        // The table name is resolved from Constants once, when the class is initialised, and is
        // the same for every instance.
        return TABLE_NAME;
    }
    
    /**
     * Return the object name of this object based on {@link CPAObjectType}.
     *
     * @return the object name
     */
    public String getObjectName()
    {
        // Derived once at class initialisation from the toString text of CPAObjectType.CHANNEL, so
        // it always agrees with getObjectType.
        return OBJECT_NAME;
    }
    
    /**
     * Get the object type of this object.
     *
     * @return the object type
     */
    public CPAObjectType getObjectType()
    {
        // Constant for all instances; this is the same enum constant whose text feeds the object
        // name and the table lookup.
        return OBJECT_TYPE;
    }
    
    /**
     * Render this CPAObject into XML sets, necessary for
     * cache update messages.
     *
     * @return the rendered XML sets
     * @exception CPAException
     *                if something went wrong
     */
    public String renderToCacheUpdateXML() throws CPAException
    {
        // The XMLUtil is built around this object, which is why renderObjectStartTag and
        // renderObjectEndTag below need no arguments.
        XMLUtil xmlUtil = new XMLUtil(this);

        // Output is assembled in a fixed order: the start tag, the identity and adapter fields,
        // engine, direction, protocols, party agency and schema values, then the attributes, the
        // pipeline data and the end tag.
        StringBuilder xml = new StringBuilder("");

        // put a start tag for this object if necessary
        xml.append(xmlUtil.renderObjectStartTag());

        // write attribute values into xml
        xml.append(xmlUtil.renderTag("PartyName", getParty()));
        // Each plain field goes through the two-argument renderTag with the value returned by its
        // getter, so a failed read reaches the renderer as null.
        xml.append(xmlUtil.renderTag("ServiceName", getService()));
        xml.append(xmlUtil.renderTag("ChannelName", getChannelName()));
        xml.append(xmlUtil.renderTag("AdapterName", getAdapterType()));
        xml.append(xmlUtil.renderTag("AdapterNamespace", getAdapterNamespace()));
        xml.append(xmlUtil.renderTag("AdapterSWCV", getAdapterSWCV()));
        xml.append(xmlUtil.renderTag("EngineType", getEngineType()));
        xml.append(xmlUtil.renderTag("EngineName", getEngineName()));
        // Only the first character of the Direction's toString text is written here, not the DB
        // flag that is actually stored in the Direction value. This needs getDirection to return
        // non-null: a failed read yields null, and calling toString on it throws
        // NullPointerException.
        xml.append(xmlUtil.renderTag("ChannelDirection", getDirection().toString().substring(0, 1)));
        xml.append(xmlUtil.renderTag("MessageProtocol", getMsgProt()));
        xml.append(xmlUtil.renderTag("MessageProtocolVersion", getMsgProtVers()));
        xml.append(xmlUtil.renderTag("TransportProtocol", getTransProt()));
        xml.append(xmlUtil.renderTag("TransportProtocolVersion", getTransProtVers()));
        xml.append(xmlUtil.renderTag("FromPartyAgency", getFromPartyAgency()));
        xml.append(xmlUtil.renderTag("FromPartySchema", getFromPartySchema()));
        xml.append(xmlUtil.renderTag("ToPartyAgency", getToPartyAgency()));
        xml.append(xmlUtil.renderTag("ToPartySchema", getToPartySchema()));

        // The Attributes value is a whole XML document held as one string. Its leading prolog is
        // stripped before nesting, because an XML declaration may appear only at the very start of
        // a document.
        String attributesXML = getAttributes();
        attributesXML = XMLUtil.removeLeadingXMLProlog(attributesXML);
        // The three-argument renderTag with false is used here and for PipelineData, ModuleData
        // and PipelineAttributes. Each of those contents is already XML, produced by other
        // renderers or stored as a document.
        xml.append(xmlUtil.renderTag("ChannelAttributes", attributesXML, false));
        
        //render PipelineAttributes : Work Flow Information
        StringBuilder pipelineDataContent = new StringBuilder("");
        // Module sequences are fetched from the LookupManager singleton by this channel's
        // ObjectId, so the result depends on that key having been set. Each sequence is rendered
        // through CPAObjectAccessor, and the fragments are concatenated in list order.
        LinkedList<ModuleSequence> modSeqList = LookupManager.getInstance().getModuleSequenceByChannelId(getObjectId());
        for (ModuleSequence modSeq : modSeqList) {        	
        	pipelineDataContent.append(CPAObjectAccessor.renderToCacheUpdateXML(modSeq));
        }
        // If no sequences are found, the content is the empty string, which is still passed to
        // renderTag as the PipelineData body.
        String pipelineData = xmlUtil.renderTag("PipelineData",pipelineDataContent.toString(), false); 
        
        StringBuilder moduleDataContent = new StringBuilder("");
        // Module configurations are looked up by the same ObjectId and rendered the same way; the
        // loop variable name modSeq is reused here for ModuleConfig entries.
        LinkedList<ModuleConfig> modConfList = LookupManager.getInstance().getModuleConfigByChannelId(getObjectId());
        for (ModuleConfig modSeq : modConfList) {        	
        	moduleDataContent.append(CPAObjectAccessor.renderToCacheUpdateXML(modSeq));
        }
        // As with PipelineData, an empty configuration list still produces a call to renderTag,
        // with empty content.
        String moduleData = xmlUtil.renderTag("ModuleData",moduleDataContent.toString(), false);
        // PipelineData comes first and ModuleData second inside the PipelineAttributes tag; the
        // order is fixed by this concatenation.
        String pipelineAttributes = pipelineData+moduleData;
        xml.append(xmlUtil.renderTag("PipelineAttributes", pipelineAttributes, false));
        
        // put an end tag for this object if necessary
        xml.append(xmlUtil.renderObjectEndTag());

        // Nothing in this method catches CPAException, so any failure from the renderers or the
        // lookups propagates to the caller, and no partial XML is returned.
        return xml.toString();
    }
    
    
    /**
     * Create empty instance.
     *
     * @throws CPAException
     *             if construction of this object failed
     */
    public ChannelImpl() throws CPAException
    {
        final String SIGNATURE =
            "ChannelImpl()";
        // The constructors trace entry and exit without checking beLogged first.
        TRACE.entering( SIGNATURE );

        // Every constructor installs the descriptor arrays before doing anything else. All later
        // setKeyAsString and setValueAsString calls address entries by name within these
        // descriptors.
        setKeys(channelKeys);
        setValues(channelValues);

        // Only the semantical key is defined here; no key or value is set, so the object holds
        // just the defaults given in the descriptor arrays.
        defineSemanticalKey();

        TRACE.exiting( SIGNATURE );
    }

    /**
     * Create Channel using objectId.
     *
     * @param objectId
     *            the object Id
     *
     * @throws CPAException
     *             if construction of this object failed
     */
    public ChannelImpl(String objectId) throws CPAException
    {
        final String SIGNATURE =
             "ChannelImpl(String)";
        TRACE.entering( SIGNATURE ,
                        new Object[] { objectId });

        setKeys(channelKeys);
        setValues(channelValues);

        defineSemanticalKey();

        // The caller's ObjectId is stored as given and no values are set, so only getObjectId
        // returns something set from an argument.
        setKeyAsString("ObjectId", objectId);

        TRACE.exiting( SIGNATURE );
    }

    /**
    * Create Channel from given result set.
    *
    * @param rs
    *            result set
    *
    * @throws CPAException
    *             if construction of this object failed
    */
    public ChannelImpl(ResultSet rs) throws CPAException
    {
        final String SIGNATURE =
            "ChannelImpl(ResultSet)";
        TRACE.entering( SIGNATURE ,
                        new Object[] { rs });
        setKeys(channelKeys);
        setValues(channelValues);

        defineSemanticalKey();

        // DBAccess fills the descriptors installed just above from rs. Because nothing here
        // catches exceptions, a CPAException from the read leaves construction to fail at the
        // caller.
        DBAccess.readFromResultSet(this, rs);
        TRACE.exiting( SIGNATURE );
    }

    /**
     * Creates a new object.
     *
     * @param party
     *            Party of this channel
     * @param service
     *            Service of this channel
     * @param channel
     *            Name of this channel
     *
     * @throws CPAException
     *             if construction of this object failed
     */
    public ChannelImpl(String party, String service, String channel) throws CPAException
    {
        final String SIGNATURE =
            "ChannelImpl(String, String, String)";
        TRACE.entering( SIGNATURE ,
                        new Object[] { party, service, channel });

        setKeys(channelKeys);
        setValues(channelValues);

        // Party, Service and Channel, the three semantical-key values, are the only values this
        // constructor sets. They are set before the ObjectId is computed.
        setValueAsString("Party", party);
        setValueAsString("Service", service);
        setValueAsString("Channel", channel);

        // The semantical key is defined after the three values are set, and before the ObjectId
        // calculation that follows.
        defineSemanticalKey();

        // calculateMD5ObjectKey is called only once the three values and the semantical key are in
        // place. Its result becomes the ObjectId, so the id is not taken from the caller here.
        String objectId = calculateMD5ObjectKey();
        setKeyAsString("ObjectId", objectId);

        TRACE.exiting( SIGNATURE );
    }

    /**
     * Creates a new object with a full set of values.
     *
     * @param party
     *            Party of this channel
     * @param service
     *            Service of this channel
     * @param channel
     *            Name of this channel
     * @param engineType
     *            Type of the engine this channel uses
     * @param engineName
     *            Name of the engine this channel uses
     * @param adapterType
     *            Type of the adapter this channel uses
     * @param adapterNamespace
     *            Namespace of the adapter this channel uses
     * @param adapterSWCV
     *            SWCV of the adapter this channel uses
     * @param direction
     *            Direction of this channel
     * @param msgProt
     *            Message protocol of this channel
     * @param msgProtVers
     *            Message protocol version of this channel
     * @param transProt
     *            Transport protocol of this channel
     * @param transProtVers
     *            Transport protocol version of this channel
     * @param fromPartyAgency
     *            Agency for the from party of this channel
     * @param fromPartySchema
     *            Schema for the from party of this channel
     * @param toPartyAgency
     *            Agency for the to party of this channel
     * @param toPartySchema
     *            Schema for the to party of this channel
     * @param attributes
     *            additional attributes as XMLDocument
     *
     * @throws CPAException
     *             if construction of this object failed
     */
    public ChannelImpl(String party, String service, String channel, String engineType,
                      String engineName, String adapterType, String adapterNamespace,
                      String adapterSWCV, Direction direction, String msgProt,
                      String msgProtVers, String transProt, String transProtVers,
                      String fromPartyAgency, String fromPartySchema,
                      String toPartyAgency, String toPartySchema,
                      String attributes) throws CPAException
    {
        final String SIGNATURE =
            "ChannelImpl(String, String, String, String, String, String, String, "+
            "String, String, String, String, String, String, String, String, "+
            "String, String, String)";
        TRACE.entering( SIGNATURE ,
                        new Object[] { party, service, channel, engineType, engineName,
                                       adapterType, adapterNamespace, adapterSWCV,
                                       direction, msgProt, msgProtVers, transProt,
                                       transProtVers, fromPartyAgency, fromPartySchema,
                                       toPartyAgency, toPartySchema, attributes });

        setKeys(channelKeys);
        setValues(channelValues);

        // Values are set by descriptor name in declaration order. Each name must match an entry in
        // channelValues exactly.
        setValueAsString("Party", party);
        setValueAsString("Service", service);
        setValueAsString("Channel", channel);
        setValueAsString("EngineType", engineType);
        setValueAsString("EngineName", engineName);
        setValueAsString("AdapterType",adapterType);
        setValueAsString("AdapterNamespace",adapterNamespace);
        setValueAsString("AdapterSWCV",adapterSWCV);
        // Direction is stored as its DB flag string; getDirection maps it back with
        // Direction.getDirectionFromDBFlag. A null direction argument throws NullPointerException
        // on this call.
        setValueAsString("Direction",direction.getDBFlag());
        setValueAsString("MsgProt", msgProt);
        setValueAsString("MsgProtVers",msgProtVers);
        setValueAsString("TransProt",transProt);
        setValueAsString("TransProtVers",transProtVers);
        setValueAsString("FromPartyAgency",fromPartyAgency);
        setValueAsString("FromPartySchema",fromPartySchema);
        setValueAsString("ToPartyAgency",toPartyAgency);
        setValueAsString("ToPartySchema",toPartySchema);
        // The attribute document is stored as a single string; its descriptor is the only one
        // declared with length 0.
        setValueAsString("Attributes",attributes);

        // The semantical key is defined after all values are set and before the ObjectId is
        // generated.
        defineSemanticalKey();

        // As in the three-argument constructor, the ObjectId is generated from this instance only
        // after every value and the semantical key are set.
        String objectId = calculateMD5ObjectKey();
        setKeyAsString("ObjectId", objectId);

        TRACE.exiting( SIGNATURE );
    }

    /**
    * Creates a new object with a full set of values and specified ObjectId.
    *
    * @param objectId
    *            the object Id
    * @param party
    *            Party of this channel
    * @param service
    *            Service of this channel
    * @param channel
    *            Name of this channel
    * @param engineType
    *            Type of the engine this channel uses
    * @param engineName
    *            Name of the engine this channel uses
    * @param adapterType
    *            Type of the adapter this channel uses
    * @param adapterNamespace
    *            Namespace of the adapter this channel uses
    * @param adapterSWCV
    *            SWCV of the adapter this channel uses
    * @param direction
    *            Direction of this channel
    * @param msgProt
    *            Message protocol of this channel
    * @param msgProtVers
    *            Message protocol version of this channel
    * @param transProt
    *            Transport protocol of this channel
    * @param transProtVers
    *            Transport protocol version of this channel
    * @param fromPartyAgency
    *            Agency for the from party of this channel
    * @param fromPartySchema
    *            Schema for the from party of this channel
    * @param toPartyAgency
    *            Agency for the to party of this channel
    * @param toPartySchema
    *            Schema for the to party of this channel
    * @param attributes
    *            additional attributes as XMLDocument
    *
    * @throws CPAException
    *             if construction of this object failed
    */
    public ChannelImpl(String objectId,String party, String service, String channel, String engineType,
                      String engineName, String adapterType, String adapterNamespace,
                      String adapterSWCV, Direction direction, String msgProt,
                      String msgProtVers, String transProt, String transProtVers,
                      String fromPartyAgency, String fromPartySchema,
                      String toPartyAgency, String toPartySchema,
                      String attributes) throws CPAException
    {
        final String SIGNATURE =
            "ChannelImpl(String, String, String, String, String, String, String, "+
            "Direction, String, String, String, String, String, String, String, "+
            "String, String, String, String)";
        TRACE.entering( SIGNATURE ,
                        new Object[] { objectId, party, service, channel, engineType, engineName,
                                       adapterType, adapterNamespace, adapterSWCV,
                                       direction, msgProt, msgProtVers, transProt,
                                       transProtVers, fromPartyAgency, fromPartySchema,
                                       toPartyAgency, toPartySchema, attributes });

        setKeys(channelKeys);
        setValues(channelValues);

        // Here the ObjectId is taken from the caller and calculateMD5ObjectKey is never called.
        // Whether the id agrees with the party, service and channel values is left to the caller.
        // The key is set first, whereas the generating constructors set it last.
        setKeyAsString("ObjectId", objectId);
        setValueAsString("Party", party);
        setValueAsString("Service", service);
        setValueAsString("Channel", channel);
        setValueAsString("EngineType", engineType);
        setValueAsString("EngineName", engineName);
        setValueAsString("AdapterType",adapterType);
        setValueAsString("AdapterNamespace",adapterNamespace);
        setValueAsString("AdapterSWCV",adapterSWCV);
        // Same DB-flag conversion as in the generating constructor, with the same
        // NullPointerException on a null direction.
        setValueAsString("Direction", direction.getDBFlag());
        setValueAsString("MsgProt", msgProt);
        setValueAsString("MsgProtVers",msgProtVers);
        setValueAsString("TransProt",transProt);
        setValueAsString("TransProtVers",transProtVers);
        setValueAsString("FromPartyAgency",fromPartyAgency);
        setValueAsString("FromPartySchema",fromPartySchema);
        setValueAsString("ToPartyAgency",toPartyAgency);
        setValueAsString("ToPartySchema",toPartySchema);
        setValueAsString("Attributes",attributes);

        // The semantical key is defined last here, after the key and all values have been set.
        defineSemanticalKey();

        TRACE.exiting( SIGNATURE );
    }

    /**
     * Method to set the semantical primary key for this object.
     */
    private void defineSemanticalKey()
    {
        final String SIGNATURE =
            "defineSemanticalKey()";
        TRACE.entering( SIGNATURE );

        // The list order Party, Service, Channel is the order in which the semantical key is
        // handed to the superclass. Each entry must match a value name in channelValues.
        LinkedList<String> semanticalKey = new LinkedList<String>();
        semanticalKey.add("Party");
        semanticalKey.add("Service");
        semanticalKey.add("Channel");

        // super is called explicitly, so the superclass setter runs even if a subclass overrides
        // setSemanticalKey.
        super.setSemanticalKey(semanticalKey);

        TRACE.exiting( SIGNATURE );
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getObjectId()
     */
    public String getObjectId()
    {
        final String SIGNATURE =
            "getObjectId()";
        TRACE.entering( SIGNATURE );

        String objectId = null;
        try
        {
            // On a CPAException the error is traced at fatal severity and null is returned instead
            // of rethrowing. Every value getter from here through getAttributes follows this same
            // pattern, so callers must be ready for null, including the cache key and XML code
            // above.
            objectId = getKeyAsString("ObjectId");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get ObjectId. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, objectId );
        return objectId;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getParty()
     */
    public String getParty()
    {
        final String SIGNATURE =
            "getParty()";
        TRACE.entering( SIGNATURE );

        String party = null;
        try
        {
            // Party is the first semantical-key value and the first part of the alternative cache
            // key.
            party = getValueAsString("Party");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get Party. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, party );
        return party;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getService()
     */
    public String getService()
    {
        final String SIGNATURE =
            "getService()";
        TRACE.entering( SIGNATURE );

        String service = null;
        try
        {
            service = getValueAsString("Service");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get Service. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, service );
        return service;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getChannelName()
     */
    public String getChannelName()
    {
        final String SIGNATURE =
            "getChannelName()";
        TRACE.entering( SIGNATURE );

        String channel = null;
        try
        {
            // The value is stored under the name Channel, but it is exposed as getChannelName, so
            // it does not clash with the interface type name.
            channel = getValueAsString("Channel");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get ChannelName. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, channel );
        return channel;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getEngineType()
     */
    public String getEngineType()
    {
        final String SIGNATURE =
            "getEngineType()";
        TRACE.entering( SIGNATURE );

        String engineType = null;
        try
        {
            engineType = getValueAsString("EngineType");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get EngineType. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, engineType );
        return engineType;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getEngineName()
     */
    public String getEngineName()
    {
        final String SIGNATURE =
            "getEngineName()";
        TRACE.entering( SIGNATURE );

        String engineName = null;

        try
        {
            engineName = getValueAsString("EngineName");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get EngineName. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, engineName );
        return engineName;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getAdapterType()
     */
    public String getAdapterType()
    {
        final String SIGNATURE =
            "getAdapterType()";
        TRACE.entering( SIGNATURE );

        String adapterType = null;
        try
        {
            // Adapter type feeds both partial cache keys and the alternative key, and it is
            // rendered as AdapterName in the cache update XML.
            adapterType = getValueAsString("AdapterType");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get AdapterType. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, adapterType );
        return adapterType;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getAdapterNamespace()
     */
    public String getAdapterNamespace()
    {
        final String SIGNATURE =
            "getAdapterNamespace()";
        TRACE.entering( SIGNATURE );

        String adapterNamespace = null;
        try
        {
            adapterNamespace = getValueAsString("AdapterNamespace");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get adapterNamespace. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, adapterNamespace );
        return adapterNamespace;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getAdapterSWCV()
     */
    public String getAdapterSWCV()
    {
        final String SIGNATURE =
            "getAdapterSWCV()";
        TRACE.entering( SIGNATURE );

        String adapterSWCV = null;
        try
        {
            // The SWCV value appears only in the second, narrower partial cache key and in the
            // AdapterSWCV tag.
            adapterSWCV = getValueAsString("AdapterSWCV");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get adapterSWCV. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, adapterSWCV );
        return adapterSWCV;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getDirection()
     */
    public Direction getDirection()
    {
        final String SIGNATURE =
            "getDirection()";
        TRACE.entering( SIGNATURE );

        Direction direction = null;
        try
        {
            // The stored flag is mapped back to a Direction. A CPAException from either the read
            // or the mapping leaves direction null, which renderToCacheUpdateXML cannot handle.
            direction = Direction.getDirectionFromDBFlag(getValueAsString("Direction"));
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get Direction. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, direction );
        return direction;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getMsgProt()
     */
    public String getMsgProt()
    {
        final String SIGNATURE =
            "getMsgProt()";
        TRACE.entering( SIGNATURE );

        String msgProt = null;
        try
        {
            msgProt = getValueAsString("MsgProt");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get MsgProt. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, msgProt );
        return msgProt;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getMsgProtVers()
     */
    public String getMsgProtVers()
    {
        final String SIGNATURE =
            "getMsgProtVers()";
        TRACE.entering( SIGNATURE );

        String msgProtVers = null;
        try
        {
            msgProtVers = getValueAsString("MsgProtVers");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get MsgProtVers. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, msgProtVers );
        return msgProtVers;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getTransProt()
     */
    public String getTransProt()
    {
        final String SIGNATURE =
            "getTransProt()";
        TRACE.entering( SIGNATURE );

        String transProt = null;
        try
        {
            transProt = getValueAsString("TransProt");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get TransProt. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, transProt );
        return transProt;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getTransProtVers()
     */
    public String getTransProtVers()
    {
        final String SIGNATURE =
            "getTransProtVers()";
        TRACE.entering( SIGNATURE );

        String transProtVers = null;
        try
        {
            transProtVers = getValueAsString("TransProtVers");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get TransProtVers. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, transProtVers );
        return transProtVers;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getFromPartyAgency()
     */
    public String getFromPartyAgency()
    {
        final String SIGNATURE =
            "getFromPartyAgency()";
        TRACE.entering( SIGNATURE );

        String fromPartyAgency = null;
        try
        {
            fromPartyAgency  = getValueAsString("FromPartyAgency");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get FromPartyAgency. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, fromPartyAgency );
        return fromPartyAgency;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getFromPartySchema()
     */
    public String getFromPartySchema()
    {
        final String SIGNATURE =
            "getFromPartySchema()";
        TRACE.entering( SIGNATURE );

        String fromPartySchema = null;
        try
        {
            fromPartySchema = getValueAsString("FromPartySchema");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get FromPartySchema. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, fromPartySchema );
        return fromPartySchema;
    }


    /**
     * @see com.sap.aii.af.service.cpa.Channel#getToPartyAgency()
     */
    public String getToPartyAgency()
    {
        final String SIGNATURE =
            "getToPartyAgency()";
        TRACE.entering( SIGNATURE );

        String toPartyAgency = null;
        try
        {
            toPartyAgency  = getValueAsString("ToPartyAgency");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get ToPartyAgency. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, toPartyAgency );
        return toPartyAgency;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getToPartySchema()
     */
    public String getToPartySchema()
    {
        final String SIGNATURE =
            "getToPartySchema()";
        TRACE.entering( SIGNATURE );

        String toPartySchema = null;
        try
        {
            toPartySchema = getValueAsString("ToPartySchema");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get ToPartySchema. Reason: {0}",
                          new Object[] {coe});
        }

        TRACE.exiting( SIGNATURE, toPartySchema );
        return toPartySchema;
    }

    /**
     * @see com.sap.aii.af.service.cpa.Channel#getAttributes()
     */
    public String getAttributes()
    {
        final String SIGNATURE =
            "getAttributes()";
        TRACE.entering( SIGNATURE );

        String attributes = null;
        try
        {
            // Returns the full attribute XML string as stored, prolog included; only the cache
            // update rendering strips the prolog.
            attributes = getValueAsString("Attributes");
        }
        catch (CPAException coe)
        {
            TRACE.catching( SIGNATURE, coe );
            TRACE.fatalT( SIGNATURE,
                          "Could not get Attributes. Reason: {0}",
                          new Object[] {coe});
        }

        // Only a fixed placeholder, or null when there are no attributes, goes to the trace, so
        // the attribute XML itself is never written to the trace output.
        TRACE.exiting( SIGNATURE,
                       (attributes == null) ? null : "AttributesDummyString" );
        return attributes;
    }
    
    /**
     * @see com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl#getAttributeNames()
     */
    public String[] getAttributeNames() throws CPAException {
        final String SIGNATURE =
            "getAttributeNames()";
        TRACE.entering( SIGNATURE );

        // Delegates to the superclass unchanged; the override only adds entry and exit tracing.
        // Unlike the value getters, it lets CPAException propagate.
        String[] list = super.getAttributeNames();

        TRACE.exiting( SIGNATURE, list );
        return list;
    }
    
    /**
     * @see com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl#getValueAsTable(java.lang.String)
     */
    public TableData getValueAsTable(String valueName) throws CPAException {
        
        final String SIGNATURE =
            "getValueAsTable(String)";
        TRACE.entering( SIGNATURE, new Object[] { valueName } );

        // Same delegation as getAttributeNames: the superclass resolves valueName into table data,
        // this override only traces the call, and any CPAException reaches the caller.
        TableData value = super.getValueAsTable(valueName);

        TRACE.exiting( SIGNATURE, value );
        return value;
    }
}
