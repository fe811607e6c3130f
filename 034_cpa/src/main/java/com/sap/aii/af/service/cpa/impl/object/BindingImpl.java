package com.sap.aii.af.service.cpa.impl.object;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.af.service.cpa.TableData;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectKey;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectValue;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.af.service.cpa.impl.util.XMLUtil;
import com.sap.aii.utilxi.star.AttributeLine;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Implements the <code>Binding</code> in the CPACache.
 * @see com.sap.aii.af.service.cpa.Binding
 * @see com.sap.aii.af.service.cpa.LookupManager
 */
public class BindingImpl extends AttributeExtendedCPAObjectImpl implements Binding, AttributeLine {

    /**
     * RCS version identifier.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/object/BindingImpl.java#1 $";

    /**
     * Trace object to write traces.
     * @see com.sap.aii.af.lib.trace.Trace
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 0x2AL;   

    /**
     * <p>Specifies the <code>Binding</code> flavour.</p>
     * <p><code>DEFAULT</code> - Not a WiCo and no associated WiCo exists for the binding</p>
     * <p><code>TO_WICO</code> - This is a binding which belongs to a WiCo (AI -> AF)</p>
     * <p><code>WICO</code> - This is the helper for a WiCo which is configured in the CPACache, the WiCo itself is only shown in the ID (AF -> AI/IB) (virtual binding)</p>
     * <p>the helper binding is sometimes also called pseudo binding</p>
     * <p><code>TO_RECVAGREEMENT</code> - this is a binding which belongs to a receiver agreement (inbound part)</p>
     */
    public enum Flavour {
        DEFAULT(0),
        TO_WICO(1),
        WICO(2),
        TO_RECVAGREEMENT(3);

        private int dbValue;

        private Flavour(final int dbValue) {
            this.dbValue = dbValue;
        }

        int getDBValue() {
            return dbValue;
        }

        /**
         * This maps a stored DB integer back to a flavour by a linear search. Any value other than
         * 0 to 3 throws an unchecked RuntimeException, not a CPAException.
         */
        static Flavour valueOf(final int i) {
            for (Flavour value : values()) {
                if (value.getDBValue() == i) {
                    return value;
                }
            }
            throw new RuntimeException("No Flavour defined by value " + i);
        }
    }
    
    /**
     * <br>Static name of the <code>Binding</code>, which imposed by
     * the <code>CPAObject</code> interface.</br>
     */
    private static final String OBJECT_NAME = CPAObjectType.BINDING.toString();
    
    /**
     * <p>Static type of the <code>Binding</code>, which imposed by
     * the <code>CPAObject</code> interface.</p>
     */
    private static final CPAObjectType OBJECT_TYPE = CPAObjectType.BINDING;

    /**
     * <p>Static table name of the <code>Binding</code>, which imposed by
     * the <code>CPAObjectImpl</code> class.</p>
     */
    private static final String TABLE_NAME = Constants.getTableName(CPAObjectType.BINDING);

    /**
     * <p>Holds the keys of the <code>Binding</code>.</p>
     * 
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectKey
     */
    private CPAObjectKey[] bindingKeys = new CPAObjectKey[]
        {
            new CPAObjectKey("ObjectId", "OBJECT_ID", "String", "initial", 32)
        };

    /**
     * <p>Holds the values of the <code>Binding</code>.</p>
     * 
     * @see com.sap.aii.af.service.cpa.impl.container.CPAObjectValue
     */ 
    private CPAObjectValue[] bindingValues = new CPAObjectValue[]
        {
            new CPAObjectValue("FromParty", "FROMPARTY", "String", null, 60),
            new CPAObjectValue("FromService", "FROMSRVC", "String", null, 60),
            new CPAObjectValue("ToParty", "TOPARTY", "String", null, 60),
            new CPAObjectValue("ToService", "TOSRVC", "String", null, 60),
            new CPAObjectValue("ActionNamespace", "ACTIONNS", "String", null, 255),
            new CPAObjectValue("ActionName", "ACTIONNAME", "String", null, 120),
            new CPAObjectValue("Direction", "DIRECTION", "String", null, 1),
            new CPAObjectValue("ChannelId", "CHANNEL_ID", "String", null, 32),
            new CPAObjectValue("AdapterType", "ADAPTERTYPE", "String", null, 120),
            new CPAObjectValue("AdapterNamespace", "ADAPTERNS", "String", null, 120),
            new CPAObjectValue("AdapterSWCV", "ADAPTERSWCV", "String", null, 32),
            new CPAObjectValue("HeaderMappingConfig", "HMCONFIG", "String", null, 0),
            new CPAObjectValue("Attributes", "ATTRIBS", "String", null, 0),
            new CPAObjectValue("MappingId", "MAPPING_ID", "String", null, 32),
            new CPAObjectValue("MappedActionNamespace", "MAPPEDANS", "String", null, 60),
            new CPAObjectValue("MappedActionName", "MAPPEDAN", "String", null, 120),
            new CPAObjectValue("MappingClassName", "MAPPINGCLASSNAME", "String", null, 200),
            new CPAObjectValue("InterfaceVersion", "INTERFACEVERSION", "String", null, 32),
            new CPAObjectValue("ValidationMode", "VALIDATIONMODE", "String", "0", 1),
            new CPAObjectValue("VirusScanMode", "VIRUSSCANMODE", "String", "0", 1),
            new CPAObjectValue("AllInOneObjectId", "A1_OBJECT_ID", "String", null, 32),
            new CPAObjectValue("EngineType", "ENGINETYPE", "String", null, 2),
            new CPAObjectValue("EngineName", "ENGINENAME", "String", null, 256),
            new CPAObjectValue("Flavour", "FLAVOUR", "Integer", Integer.valueOf(0), 0)
    };

    /**
     * <p>Method to return the corresponding database table name.
     * 
     * @return A <code>String</code> representing the table name.
     */
    protected String getDBTableName() {

        return TABLE_NAME;
    }
    
    /**
     * <p>Method to return a string representation of the object name.
     * 
     * @return a <code>String</code> representation of the object name.
     */
    public String getObjectName() {

        return OBJECT_NAME;
    }
    
    /**
     * <p>Method to return the type of the <code>CPAObject</code>.</p>
     * 
     * @return Value of type <code>CPAObjectType</code>.
     * 
     * @see com.sap.aii.af.service.cpa.CPAObject
     */
    public CPAObjectType getObjectType() {

        return OBJECT_TYPE;
    }
    
    /**
     * Renders the object data as cache update XML.
     * 
     * @return The object data as XML.
     * @exception CPAException Thrown in case of errors.
     */
    public String renderToCacheUpdateXML() throws CPAException {
    	return renderToCacheUpdateXML(false);
    }
    /**
     * With renderReceiver false, an outbound binding that belongs to an AllInOne emits only an XML
     * comment, so it is never written twice. The inbound binding of the same AllInOne renders it
     * later inside ReceiverConnectivityList, passing true.
     */
    private String renderToCacheUpdateXML(boolean renderReceiver) throws CPAException {

        XMLUtil xmlUtil = new XMLUtil(this);
        StringBuilder xml = new StringBuilder();
        // AllInOne membership is decided only by a non-null AllInOneObjectId. An empty string
        // still counts as a member.
        boolean allInOne = getAllInOneObjectId() != null;
        // getDirection() can return null if the DB flag cannot be read. Null is not INBOUND, so
        // such a binding with an AllInOne id takes this skip branch.
        if(allInOne && getDirection() != Direction.INBOUND && !renderReceiver) {
        	xml.append("\n<!-- Outbound Binding ")
        	.append(getObjectId())
        	.append(" belongs to AllInOne ")
        	.append(getAllInOneObjectId())
        	.append(" and will not be rendered separately -->\n");
        } else {
            xml.append(xmlUtil.renderObjectStartTag());
            xml.append(xmlUtil.renderTag("FromPartyName", this.getFromParty()));
            xml.append(xmlUtil.renderTag("FromServiceName", this.getFromService()));
            xml.append(xmlUtil.renderTag("ToPartyName", this.getToParty()));
            xml.append(xmlUtil.renderTag("ToServiceName", this.getToService()));
            // Only OUTBOUND gets the To* interface tags. INBOUND, and a null direction, fall
            // through to the From* tags.
            if (getDirection() == Direction.OUTBOUND) {
                xml.append(xmlUtil.renderTag("ToInterfaceName", this.getActionName()));
                xml.append(xmlUtil.renderTag("ToInterfaceNamespace", this.getActionNamespace()));
            }
            else {
                xml.append(xmlUtil.renderTag("FromInterfaceName", this.getActionName()));
                xml.append(xmlUtil.renderTag("FromInterfaceNamespace", this.getActionNamespace()));
            }
            // This opening SenderConnectivity tag must stay paired with the closing tag written
            // under the same condition further down. Both checks have to change together, or the
            // XML becomes unbalanced.
            if(allInOne && getDirection() == Direction.INBOUND) {
                xml.append("<SenderConnectivity>\n");
            }
            xml.append(xmlUtil.renderTag("ChannelObjectId", this.getChannelId()));
            xml.append(xmlUtil.renderTag("AdapterName", this.getAdapterType()));
            xml.append(xmlUtil.renderTag("AdapterNamespace", this.getAdapterNamespace()));
            xml.append(xmlUtil.renderTag("AdapterSWCV", this.getAdapterSWCV()));
            String bindingAttribTagName = null;
            // The attribute wrapper tag depends on AllInOne membership first and direction second.
            // Only AllInOne bindings additionally emit interface version, validation, virus scan
            // and engine tags.
            if (!allInOne) {
                if (getDirection() == Direction.OUTBOUND) {
                    bindingAttribTagName = "OutboundBindingAttributes";
                }
                else {
                    bindingAttribTagName = "InboundBindingAttributes";
                }
            }
            else {
                bindingAttribTagName = "AllInOneAttributes";
                xml.append(xmlUtil.renderTag("InterfaceVersion", this.getInterfaceVersion()));
                xml.append(xmlUtil.renderTag("ValidationMode", this.getValidationMode()));
                xml.append(xmlUtil.renderTag("VirusScanMode", this.getVirusScanMode()));
                xml.append(xmlUtil.renderTag("EngineType", this.getEngineType()));
                xml.append(xmlUtil.renderTag("EngineName", this.getEngineName()));
            }
            String attributesXML = this.getAttributes();
            // The stored attributes may carry their own XML prolog. It is stripped so the fragment
            // can be embedded unescaped (the false flag) inside the enclosing document.
            attributesXML = XMLUtil.removeLeadingXMLProlog(attributesXML);
            xml.append(xmlUtil.renderTag(bindingAttribTagName, attributesXML, false));
            StringBuilder sb = new StringBuilder();
            // Users are rendered through the LookupManager singleton, so this method needs an
            // initialized cache. A binding with no users gets no Users element at all, not an
            // empty one.
            LinkedList<BindingUser> bindingUsers = LookupManager.getInstance().getBindingUsersByBinding(this);
            for (BindingUser bindingUser: bindingUsers) {
                sb.append(CPAObjectAccessor.renderToCacheUpdateXML(bindingUser));
            }
            if (sb.length() > 0) {
                xml.append(xmlUtil.renderTag("Users", sb.toString(), false));
            }
            if(allInOne && getDirection() == Direction.INBOUND) {
                xml.append("\n</SenderConnectivity>");
            }
            // Header mapping is written only for outbound bindings and only when a value is
            // stored. The getValueAsString call here can throw CPAException, unlike the getters,
            // which swallow it.
            if (getDirection() == Direction.OUTBOUND) {
                String headerMappingXML = this.getValueAsString("HeaderMappingConfig");
                if (headerMappingXML != null) {
                    headerMappingXML = XMLUtil.removeLeadingXMLProlog(headerMappingXML);
                    xml.append(xmlUtil.renderTag("HeaderMapping", headerMappingXML, false));
                }
            }
            // For an inbound AllInOne binding, receiver configurations and receiver connectivities
            // are looked up by partial key, using the AllInOne id. Because pkey1 in
            // getPartialCacheKeys is "BINDING:" + AllInOne id, every binding sharing that id is
            // found here.
            if(allInOne && getDirection() == Direction.INBOUND) {
                xml.append("<ReceiverConfigurations>\n");
                Collection<ReceiverConfiguration> receivers =
                    LookupManager.getInstance().getCPAObjectsByPartialKey(
                        InternalCPAObjectType.RECEIVER_CONFIGURATION,
                        getAllInOneObjectId());
                for(ReceiverConfiguration receiver : receivers) {
                    xml.append(((CPAObjectImpl) receiver).renderToCacheUpdateXML());
                }
                xml.append("\n</ReceiverConfigurations>");
                xml.append("<ReceiverConnectivityList>\n");
                Collection<Binding> receiverConnList =
                    LookupManager.getInstance().getCPAObjectsByPartialKey(
                        InternalCPAObjectType.BINDING,
                        getAllInOneObjectId());
                // Only outbound members are rendered, with renderReceiver true, so the AllInOne
                // skip branch is bypassed. This binding itself is inbound and is therefore not
                // rendered recursively.
                for(Binding receiverConn : receiverConnList) {
                    if(receiverConn.getDirection() == Direction.OUTBOUND) {
                        xml.append(((BindingImpl) receiverConn).renderToCacheUpdateXML(true));
                    }
                }
                xml.append("\n</ReceiverConnectivityList>");
            }
            // The end tag is emitted only in the full-render branch. The skip branch produces a
            // comment only, with no object element.
            xml.append(xmlUtil.renderObjectEndTag());
        }
        return xml.toString();
    }
        
    /**
     * Default constructor.
     */
    public BindingImpl() throws CPAException {

        // Every constructor must call setKeys and setValues before any setter or key definition,
        // because those calls populate the field arrays that the setters write into.
        final String SIGNATURE = "BindingImpl()";
        TRACE.entering(SIGNATURE);
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        // The semantical key is defined after all values are set in this constructor. No MD5
        // object id is computed here; the object id stays at its key default until it is set or
        // read from the DB.
        this.defineSemanticalKey();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>Constructor for the object and its db table.
     * 
     * @param objectId Holds the ID of the <code>Binding</code>.
     */    
    public BindingImpl(String objectId) throws CPAException {

        final String SIGNATURE = "BindingImpl(String)";
        TRACE.entering(SIGNATURE, new Object[]{objectId});
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.defineSemanticalKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>Constructor for the object and its db table.
     * 
     * @param rs A <code>ResultSet</code> object that holds the <code>Binding</code>.
     */
    public BindingImpl(ResultSet rs) throws CPAException {

        final String SIGNATURE = "BindingImpl(ResultSet)";
        TRACE.entering(SIGNATURE, new Object[]{rs});
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.defineSemanticalKey();
        // Keys and values must be registered before reading, so that the result set columns can be
        // mapped onto the declared DB column names.
        DBAccess.readFromResultSet(this, rs);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Constructor for the object and its db table.
     * <br>The objectId is calculated from the semantical key.</br>
     * 
     * @param fromParty Defines the sender party.
     * @param fromService Defines the sender service.
     * @param toParty Defines the receiver party.
     * @param toService Defines the receiver service.
     * @param actionNamespace Defines the interface namespace.
     * @param actionName Defines the interface name.
     * @param direction <code>Direction.INBOUND</code> or <code>Direction.OUTBOUND</code>. Must not be <code>null</code>.
     */
    public BindingImpl(String fromParty, String fromService, String toParty, String toService, 
            String actionNamespace, String actionName, Direction direction) throws CPAException {

        final String SIGNATURE = "BindingImpl(String, String, String, String, String, String, Direction)";
        TRACE.entering(SIGNATURE, new Object[]{fromParty, fromService, toParty,
                toService, actionNamespace, actionName, direction});
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.setValueAsString("FromParty", fromParty);
        this.setValueAsString("FromService", fromService);
        this.setValueAsString("ToParty", toParty);
        this.setValueAsString("ToService", toService);
        this.setValueAsString("ActionNamespace", actionNamespace);
        this.setValueAsString("ActionName", actionName);
        // The direction must not be null; getDBFlag() would throw NullPointerException here. It is
        // stored as the one-character DB flag, matching the DIRECTION column length of 1.
        this.setValueAsString("Direction", direction.getDBFlag());
        // The order matters. The semantical key must be defined and its fields filled before
        // calculateMD5ObjectKey runs, since the id is derived from those seven fields. Equal
        // semantics therefore give equal ids.
        this.defineSemanticalKey();
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * <p>Alternative constructor to create a Binding object in main memory.
     * <br>The objectId is calculated from the semantical key.</br></p>
     * <p><code>headerMappingConfig</code> is only set for outbound bindings;
     * for inbound bindings an error is traced instead.</p>
     * 
     * @param fromParty Defines the sender party.
     * @param fromService Defines the sender service.
     * @param toParty Defines the receiver party.
     * @param toService Defines the receiver service.
     * @param actionNamespace Defines the interface namespace.
     * @param actionName Defines the interface name.
     * @param direction <code>Direction.INBOUND</code> or <code>Direction.OUTBOUND</code>. Must not be <code>null</code>.
     * @param channelId Defines the ID of the Channel that is used to handle the message.
     * @param adapterType Defines the name of the adapter.
     * @param adapterNamespace Defines the namespace of the adapter.
     * @param adapterSWCV Defines the software component version of the adapter.
     * @param headerMappingConfig The header mapping configuration. May be <code>null</code>.
     * @param attributes The binding attributes.
     */
    public BindingImpl(String fromParty, String fromService, String toParty, String toService, 
            String actionNamespace, String actionName, Direction direction,
            String channelId, String adapterType, String adapterNamespace,
            String adapterSWCV, String headerMappingConfig,
            String attributes) throws CPAException {

        final String SIGNATURE = "BindingImpl(String, String, String, String, String, String, Direction, String, String, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[]{fromParty, fromService, toParty, toService, actionNamespace, actionName,
                            direction, channelId, adapterType, adapterNamespace, adapterSWCV, headerMappingConfig, attributes});
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.setValueAsString("FromParty", fromParty);
        this.setValueAsString("FromService", fromService);
        this.setValueAsString("ToParty", toParty);
        this.setValueAsString("ToService", toService);
        this.setValueAsString("ActionNamespace", actionNamespace);
        this.setValueAsString("ActionName", actionName);
        this.setValueAsString("Direction", direction.getDBFlag());
        this.setValueAsString("ChannelId", channelId);
        this.setValueAsString("AdapterType", adapterType);
        this.setValueAsString("AdapterNamespace", adapterNamespace);
        this.setValueAsString("AdapterSWCV", adapterSWCV);
        // For non-outbound directions, the header mapping argument is dropped with an error trace,
        // even when it is null. No exception is thrown.
        if (direction == Direction.OUTBOUND) {
            this.setValueAsString("HeaderMappingConfig", headerMappingConfig);
        }
        else {
            String error = "HeaderMappingConfig can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
        }
        // Attributes are stored for both directions, unlike the header mapping.
        this.setValueAsString("Attributes", attributes);
        // All semantical fields are already set at this point, so the MD5 id computed next
        // reflects them. Setting any of them after this point would leave the id stale.
        this.defineSemanticalKey();
        // get the MD5 calculated objectId
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * <p>Alternative constructor to create a Binding object in main memory.
     * <br>The objectId is calculated from the semantical key.</br></p>
     * <p>The following values are only set for outbound bindings; for inbound
     * bindings they are not set and an error is traced instead:</p>
     * <ul>
     * <li><code>headerMappingConfig</code></li>
     * <li><code>mappingId</code></li>
     * <li><code>mappedActionNamespace</code></li>
     * <li><code>mappedActionName</code></li>
     * </ul>
     * @param fromParty Defines the sender party.
     * @param fromService Defines the sender service.
     * @param toParty Defines the receiver party.
     * @param toService Defines the receiver service.
     * @param actionNamespace Defines the interface namespace.
     * @param actionName Defines the interface name.
     * @param direction <code>Direction.INBOUND</code> or <code>Direction.OUTBOUND</code>. Must not be <code>null</code>.
     * @param channelId Defines the ID of the Channel that is used to handle the message.
     * @param adapterType Defines the name of the adapter.
     * @param adapterNamespace Defines the namespace of the adapter.
     * @param adapterSWCV Defines the software component version of the adapter.
     * @param headerMappingConfig The header mapping configuration. May be <code>null</code>.
     * @param attributes The binding attributes.
     * @param mappingId ID of the operation mapping.
     * @param mappedActionNamespace Namespace of the mapped interface.
     * @param mappedActionName Name of the mapped interface.
     */
    public BindingImpl(String fromParty, String fromService, String toParty, String toService, 
            String actionNamespace, String actionName, Direction direction,
            String channelId, String adapterType, String adapterNamespace,
            String adapterSWCV, String headerMappingConfig,
            String attributes, String mappingId, String mappedActionNamespace,
            String mappedActionName) throws CPAException {

        final String SIGNATURE = "BindingImpl(String, String, String, String, String, String, Direction, String, String, String, String, String, String, String, String, String)";
        TRACE.entering(SIGNATURE, new Object[]{fromParty, fromService, toParty, toService, actionNamespace, actionName,
                            direction, channelId, adapterType, adapterNamespace, adapterSWCV, headerMappingConfig, attributes, mappingId,
                            mappedActionNamespace, mappedActionName});
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.setValueAsString("FromParty", fromParty);
        this.setValueAsString("FromService", fromService);
        this.setValueAsString("ToParty", toParty);
        this.setValueAsString("ToService", toService);
        this.setValueAsString("ActionNamespace", actionNamespace);
        this.setValueAsString("ActionName", actionName);
        this.setValueAsString("Direction", direction.getDBFlag());
        this.setValueAsString("ChannelId", channelId);
        this.setValueAsString("AdapterType", adapterType);
        this.setValueAsString("AdapterNamespace", adapterNamespace);
        this.setValueAsString("AdapterSWCV", adapterSWCV);
        if (direction == Direction.OUTBOUND) {
            this.setValueAsString("HeaderMappingConfig", headerMappingConfig);
        }
        else {
            String error = "HeaderMappingConfig can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
        }
        this.setValueAsString("Attributes", attributes);
        // Mapping id, mapped namespace and mapped name follow the same outbound-only rule as the
        // header mapping. For inbound, each one traces its own error, even when the argument is
        // null.
        if (direction == Direction.OUTBOUND) {
            this.setValueAsString("MappingId", mappingId);
        }
        else {
            String error = "MappingId can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
        }
        if (direction == Direction.OUTBOUND) {
            this.setValueAsString("MappedActionNamespace", mappedActionNamespace);
        }
        else {
            String error = "MappedActionNamespace can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
        }
        if (direction == Direction.OUTBOUND) {
            this.setValueAsString("MappedActionName", mappedActionName);
        }
        else {
            String error = "MappedActionName can only be set for outbound bindings. Not set.";
            TRACE.errorT(SIGNATURE, error);
        }
        // As in the other computed-id constructors, the id depends only on the seven semantical
        // fields. The mapping fields do not affect it.
        this.defineSemanticalKey();
        // get the MD5 calculated objectId
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * <p>Alternative constructor to create a Binding object in main memory.
     * <br>The objectId is set by the caller.</br>
     * 
     * @param objectId The ID of the binding.
     * @param fromParty Defines the sender party.
     * @param fromService Defines the sender service.
     * @param toParty Defines the receiver party.
     * @param toService Defines the receiver service.
     * @param actionNamespace Defines the interface namespace.
     * @param actionName Defines the interface name.
     * @param direction <code>Direction.INBOUND</code> or <code>Direction.OUTBOUND</code>. Must not be <code>null</code>.
     * @param channelId Defines the ID of the Channel that is used to handle the message.
     * @param adapterType Defines the name of the adapter.
     * @param adapterNamespace Defines the namespace of the adapter.
     * @param adapterSWCV Defines the software component version of the adapter.
     * @param headerMappingConfig The header mapping configuration. May be <code>null</code>.
     * @param attributes The binding attributes.
     * @param interfaceVersion Defines the version of the interface.
     * @param validationMode Defines the content validation mode.
     * @param virusScanMode Defines the virus scan mode.
     * @param flavour The binding flavour; <code>null</code> means <code>DEFAULT</code>.
     */
    public BindingImpl(String objectId, String fromParty, String fromService, 
            String toParty, String toService, String actionNamespace, 
            String actionName, Direction direction, String channelId, 
            String adapterType, String adapterNamespace, String adapterSWCV,
            String headerMappingConfig, String attributes,
            String interfaceVersion, String validationMode, String virusScanMode, Flavour flavour)
            throws CPAException {
        final String SIGNATURE = "BindingImpl(String, String, String, String, String, String, String, Direction, String, String, String, String, String, String, String, String, String, Flavour)";
        // Entry and exit tracing is guarded by severity 200 here. The argument array for this long
        // constructor is built only when tracing is on.
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { objectId, fromParty, fromService, toParty, toService, actionNamespace,
                            actionName, direction, channelId, adapterType, adapterNamespace, adapterSWCV, headerMappingConfig,
                            attributes, interfaceVersion, validationMode, virusScanMode, flavour});
        }
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        // The object id is taken from the caller, not computed. Two bindings with the same
        // semantics can therefore carry different ids.
        this.setKeyAsString("ObjectId", objectId);
        this.setValueAsString("FromParty", fromParty);
        this.setValueAsString("FromService", fromService);
        this.setValueAsString("ToParty", toParty);
        this.setValueAsString("ToService", toService);
        this.setValueAsString("ActionNamespace", actionNamespace);
        this.setValueAsString("ActionName", actionName);
        this.setValueAsString("Direction", direction.getDBFlag());
        this.setValueAsString("ChannelId", channelId);
        this.setValueAsString("AdapterType", adapterType);
        this.setValueAsString("AdapterNamespace", adapterNamespace);
        this.setValueAsString("AdapterSWCV", adapterSWCV);
        this.setValueAsString("InterfaceVersion", interfaceVersion);
        this.setValueAsString("ValidationMode", validationMode);
        this.setValueAsString("VirusScanMode", virusScanMode);
        // Here a null header mapping is skipped silently. The error is traced only when a non-null
        // value is passed for a non-outbound binding.
        if (headerMappingConfig != null) {
            if (direction == Direction.OUTBOUND) {
                this.setValueAsString("HeaderMappingConfig", headerMappingConfig);
            } else {
                String error = "HeaderMappingConfig can only be set for outbound bindings. Not set.";
                TRACE.errorT(SIGNATURE, error);
            }
        }
        this.setValueAsString("Attributes", attributes);
        // A null flavour is stored as DEFAULT's DB value, 0. This matches the column default
        // declared in bindingValues.
        this.setValueAsInteger("Flavour",
                Integer.valueOf(flavour != null ? flavour.getDBValue() : Flavour.DEFAULT.getDBValue()));
        this.defineSemanticalKey();
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * <p>Alternative constructor to create a Binding object in main memory.
     * <br>The objectId is calculated from the semantical key.</br>
     * <br>This constructor creates bindings for the AllInOne case.</br></p>
     * @param fromParty Defines the sender party.
     * @param fromService Defines the sender service.
     * @param toParty Defines the receiver party.
     * @param toService Defines the receiver service.
     * @param actionNamespace Defines the interface namespace.
     * @param actionName Defines the interface name.
     * @param direction <code>Direction.INBOUND</code> or <code>Direction.OUTBOUND</code>. Must not be <code>null</code>.
     * @param channelId Defines the ID of the Channel that is used to handle the message.
     * @param adapterType Defines the name of the adapter.
     * @param adapterNamespace Defines the namespace of the adapter.
     * @param adapterSWCV Defines the software component version of the adapter.
     * @param headerMappingConfig The header mapping configuration. May be <code>null</code>.
     * @param attributes The binding attributes.
     * @param interfaceVersion Defines the version of the interface.
     * @param validationMode Defines the content validation mode.
     * @param virusScanMode Defines the virus scan mode.
     * @param engineType Defines the engine type.
     * @param engineName Defines the engine name.
     * @param allInOneObjectId The object ID of the All-in-One binding.
     */
    public BindingImpl(String fromParty, String fromService, String toParty,
            String toService, String actionNamespace, String actionName,
            Direction direction, String channelId, String adapterType,
            String adapterNamespace, String adapterSWCV,
            String headerMappingConfig, String attributes,
            String interfaceVersion, String validationMode,
            String virusScanMode, String engineType, String engineName,
            String allInOneObjectId) throws CPAObjectException {
        final String SIGNATURE = "BindingImpl(String, String, String, String, String, String, Direction, String, String, String, String, String, String, String, String, String, String, String, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] { fromParty, fromService,
                    toParty, toService, actionNamespace, actionName, direction,
                    channelId, adapterType, adapterNamespace, adapterSWCV,
                    headerMappingConfig, attributes, interfaceVersion,
                    validationMode, virusScanMode, engineType, engineName,
                    allInOneObjectId
                    });
        }
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.setValueAsString("FromParty", fromParty);
        this.setValueAsString("FromService", fromService);
        this.setValueAsString("ToParty", toParty);
        this.setValueAsString("ToService", toService);
        this.setValueAsString("ActionNamespace", actionNamespace);
        this.setValueAsString("ActionName", actionName);
        this.setValueAsString("Direction", direction.getDBFlag());
        this.setValueAsString("ChannelId", channelId);
        this.setValueAsString("AdapterType", adapterType);
        this.setValueAsString("AdapterNamespace", adapterNamespace);
        this.setValueAsString("AdapterSWCV", adapterSWCV);
        this.setValueAsString("InterfaceVersion", interfaceVersion);
        this.setValueAsString("ValidationMode", validationMode);
        this.setValueAsString("VirusScanMode", virusScanMode);
        if (headerMappingConfig != null) {
            if (direction == Direction.OUTBOUND) {
                this.setValueAsString("HeaderMappingConfig", headerMappingConfig);
            } else {
                String error = "HeaderMappingConfig can only be set for outbound bindings. Not set.";
                TRACE.errorT(SIGNATURE, error);
            }
        }
        this.setValueAsString("Attributes", attributes);
        // The AllInOne id is set before the MD5 id is computed, but it is not part of the
        // semantical key. Two AllInOne bindings that differ only in this id get the same object
        // id.
        this.setValueAsString("AllInOneObjectId", allInOneObjectId);
        this.setValueAsString("EngineType", engineType);
        this.setValueAsString("EngineName", engineName);
        this.defineSemanticalKey();
        // get the MD5 calculated objectId
        String objectId = calculateMD5ObjectKey();
        this.setKeyAsString("ObjectId", objectId);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * <p>Alternative constructor to create an All-in-One Binding object in main memory.
     * <br>The objectId is set by the caller.</br>
     * @param objectId The ID of the binding.
     * @param fromParty Defines the sender party.
     * @param fromService Defines the sender service.
     * @param toParty Defines the receiver party.
     * @param toService Defines the receiver service.
     * @param actionNamespace Defines the interface namespace.
     * @param actionName Defines the interface name.
     * @param direction <code>Direction.INBOUND</code> or <code>Direction.OUTBOUND</code>. Must not be <code>null</code>.
     * @param channelId Defines the ID of the Channel that is used to handle the message.
     * @param adapterType Defines the name of the adapter.
     * @param adapterNamespace Defines the namespace of the adapter.
     * @param adapterSWCV Defines the software component version of the adapter.
     * @param headerMappingConfig The header mapping configuration. May be <code>null</code>.
     * @param attributes The binding attributes.
     * @param interfaceVersion Defines the version of the interface.
     * @param validationMode Defines the content validation mode.
     * @param virusScanMode Defines the virus scan mode.
     * @param engineType Defines the engine type.
     * @param engineName Defines the engine name.
     * @param allInOneObjectId The object ID of the All-in-One binding.
     * @param flavour The binding flavour; <code>null</code> means <code>DEFAULT</code>.
     */
    public BindingImpl(String objectId, String fromParty, String fromService,
            String toParty, String toService, String actionNamespace,
            String actionName, Direction direction, String channelId,
            String adapterType, String adapterNamespace, String adapterSWCV,
            String headerMappingConfig, String attributes,
            String interfaceVersion, String validationMode,
            String virusScanMode, String engineType, String engineName,
            String allInOneObjectId, Flavour flavour)
            throws CPAObjectException {
        final String SIGNATURE = "BindingImpl(String, String, String, String, String, String, String, Direction, String, String, String, String, String, String, String, String, String, String, String, String, Flavour)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(
                    SIGNATURE,
                    new Object[] { objectId, fromParty, fromService, toParty,
                            toService, actionNamespace, actionName, direction,
                            channelId, adapterType, adapterNamespace,
                            adapterSWCV, headerMappingConfig, attributes,
                            interfaceVersion, validationMode, virusScanMode,
                            engineType, engineName, allInOneObjectId, flavour
                            });
        }
        this.setKeys(this.bindingKeys);
        this.setValues(this.bindingValues);
        this.setKeyAsString("ObjectId", objectId);
        this.setValueAsString("FromParty", fromParty);
        this.setValueAsString("FromService", fromService);
        this.setValueAsString("ToParty", toParty);
        this.setValueAsString("ToService", toService);
        this.setValueAsString("ActionNamespace", actionNamespace);
        this.setValueAsString("ActionName", actionName);
        this.setValueAsString("Direction", direction.getDBFlag());
        this.setValueAsString("ChannelId", channelId);
        this.setValueAsString("AdapterType", adapterType);
        this.setValueAsString("AdapterNamespace", adapterNamespace);
        this.setValueAsString("AdapterSWCV", adapterSWCV);
        this.setValueAsString("InterfaceVersion", interfaceVersion);
        this.setValueAsString("ValidationMode", validationMode);
        this.setValueAsString("VirusScanMode", virusScanMode);
        if (headerMappingConfig != null) {
            if (direction == Direction.OUTBOUND) {
                this.setValueAsString("HeaderMappingConfig", headerMappingConfig);
            } else {
                String error = "HeaderMappingConfig can only be set for outbound bindings. Not set.";
                TRACE.errorT(SIGNATURE, error);
            }
        }
        this.setValueAsString("Attributes", attributes);
        this.setValueAsString("AllInOneObjectId", allInOneObjectId);
        this.setValueAsString("EngineType", engineType);
        this.setValueAsString("EngineName", engineName);
        // Same null handling as the other flavour constructor: null becomes 0 (DEFAULT).
        this.setValueAsInteger("Flavour",
                Integer.valueOf(flavour != null ? flavour.getDBValue() : Flavour.DEFAULT.getDBValue()));
        this.defineSemanticalKey();
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE);
        }
    }
    
    /**
     * <p>Method to return the alternative cache keys for this object.</p>
     * <p>The object can be accessed by these keys in addition to the primary
     * cache key. The keys are built from the semantical key fields and from
     * the channel ID.</p>
     * @return Array of cache keys as strings to access the object.
     * 
     * @see com.sap.aii.af.service.cpa.LookupManager
     */
    protected String[] getAlternativeCacheKeys() {

        final String SIGNATURE = "getAlternativeCacheKeys()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }
        // The keys are built once and cached in altKeys. A later change to parties, services,
        // interface, direction or channel id is not reflected until altKeys is reset. The string
        // format must match the lookup side.
        if (this.altKeys == null) {
            // The first key is built from the seven semantical fields, using the direction's DB
            // flag. Example: "BINDING:FP=p;FS=s;TP=;TS=r;ANS=n;AN=a;D=" plus that flag and ";". A
            // null field appears as "null".
            String altCacheKey1 = OBJECT_NAME + ":FP=" + this.getFromParty() + ";FS=" + this.getFromService()
            + ";TP=" + this.getToParty() + ";TS=" + this.getToService() + ";ANS=" + this.getActionNamespace()
            + ";AN=" + this.getActionName() + ";D=" + this.getDirection().getDBFlag() + ";";
            
            // The second key allows lookup by channel id alone. Several bindings sharing a channel
            // produce the same alternative key.
            String altCacheKey2 = OBJECT_NAME + ":CID=" + this.getChannelId() + ";";
            this.altKeys = new String[]{altCacheKey1, altCacheKey2};
        }
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, this.altKeys) : this.altKeys;
    }
    
    /**
    * <p>Method to return the partial cache keys for this object.</p>
    * <p>The object can also be accessed by these keys beside the normal
    * cache key which is calculated using the semantical key.
    * For <code>WICO</code> bindings only the All-in-One key and the wildcard
    * key are returned.</p>
    *
    * @return Array of partial cache keys as strings to access the object.
    *
    * @see com.sap.aii.af.service.cpa.LookupManager
    */
    protected String[] getPartialCacheKeys() {

        final String SIGNATURE = "getPartialCacheKeys()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }
        // The partial keys are cached in partialKeys after the first call, under the same
        // staleness rule as the alternative keys.
        if (this.partialKeys == null) {
            String pkey = this.getObjectType().toString() + ":";
            // Inbound bindings are grouped by sender party and service, all others by receiver
            // party and service. The direction is appended here via toString(), not via the DB
            // flag.
            if (getDirection().equals(Direction.INBOUND)) {
                pkey += "FP:" + getFromParty() + ",FS:" + getFromService() + ",D:"
                        + getDirection();
            } else {
                pkey += "TP:" + getToParty() + ",TS:" + getToService() + ",D:"
                        + getDirection();
            }
            // pkey1 is "BINDING:" plus the AllInOne id, or null. It is the key used by
            // renderToCacheUpdateXML to collect the members of an AllInOne.
            String pkey1 =  getAllInOneObjectId() == null
                    ? null : this.getObjectType().toString() + ':' + getAllInOneObjectId();
            // A WICO helper binding returns early with only two keys. pkey1 may be null inside
            // that array, and the generic party, adapter and channel keys are never registered for
            // it.
            if (Flavour.WICO == getFlavour()) {
                final String partialWicoKey = renderPartialCacheKey(IcoWildcardUtil.buildPartialKeyForWicoBinding(this));
                this.partialKeys = new String[] { pkey1, partialWicoKey };
                return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE, this.partialKeys)
                        : this.partialKeys;
            }
            // The concatenation has no separators between segments. For example, "FP:aFS:b..."
            // relies on the field labels to keep neighbouring values apart.
            String partialKey2 = renderPartialCacheKey("FP:" + getFromParty() + "FS:"
                    + getFromService() + "TP:" + getToParty() + "TS:"
                    + getToService() + "D:" + getDirection().toString());
            String partialKey3 = renderPartialCacheKey(getAdapterType(),
                    getAdapterNamespace(), getAdapterSWCV());
            String partialKey4 = renderPartialCacheKey(getChannelId());
            String partialKey5 = renderPartialCacheKey(getAdapterType(),
                    getAdapterNamespace(), getDirection().toString(),
                    "FP:" + getFromParty(), "TP:" + getToParty());
            // A null pkey1 is left out, so non-AllInOne bindings get five keys instead of six.
            if (pkey1 != null){
                this.partialKeys = new String[] { pkey, pkey1, partialKey2,
                        partialKey3, partialKey4, partialKey5 };
            } else {
                this.partialKeys = new String[] { pkey, partialKey2,
                        partialKey3, partialKey4, partialKey5 };
            }
        }
        return TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.exiting(SIGNATURE,
                this.partialKeys) : this.partialKeys;
    }
    
    /**
     * Defines the internal semantical key, a composite of the parties,
     * services, action namespace, action name and direction.
     */
    private void defineSemanticalKey() {
        
        final String SIGNATURE = "defineSemanticalKey()";
        TRACE.entering(SIGNATURE);
        // The order of these names determines the order of the semantical key. Changing it
        // presumably changes the MD5 ids computed from it, so stored ids would no longer match.
        LinkedList<String> semanticalKey = new LinkedList<String>();
        semanticalKey.add("FromParty");
        semanticalKey.add("FromService");
        semanticalKey.add("ToParty");
        semanticalKey.add("ToService");
        semanticalKey.add("ActionNamespace");
        semanticalKey.add("ActionName");
        semanticalKey.add("Direction");
        super.setSemanticalKey(semanticalKey);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Gets the ID to identify the <code>Binding</code> object.
     * 
     * @return the ID as a <code>String</code> representation.
     */
    public String getObjectId() {
        
        final String SIGNATURE = "getObjectId()";
        TRACE.entering(SIGNATURE);
        String objectId = null;
        try {
            // Like the other getters, read failures are traced as fatal and yield null; they are
            // not propagated. Callers must handle null.
            objectId = this.getKeyAsString("ObjectId");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ObjectId. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, objectId);
        return objectId;
    }

    /**
     * <p>Method to return the <code>FromParty</code> value.</p>
     *
     * @return the FromParty, or <code>null</code> if it could not be read.
     */
    public String getFromParty() {
        
        final String SIGNATURE = "getFromParty()";
        TRACE.entering(SIGNATURE);
        String fromParty = null;
        try {
            fromParty = this.getValueAsString("FromParty");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get FromParty. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, fromParty);
        return fromParty;
    }

    /**
     * <p>Method to return the <code>FromService</code> value.</p>
     *
     * @return the FromService, or <code>null</code> if it could not be read.
     */
    public String getFromService() {
        
        final String SIGNATURE = "getFromService()";
        TRACE.entering(SIGNATURE);
        String fromService = null;
        try {
            fromService = this.getValueAsString("FromService");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get FromService. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, fromService);
        return fromService;
    }

    /**
     * <p>Method to return the <code>ToParty</code> value.</p>
     *
     * @return the <code>ToParty</code>, which can be empty.
     */
    public String getToParty() {
        
        final String SIGNATURE = "getToParty()";
        TRACE.entering(SIGNATURE);
        String toParty = null;
        try {
            toParty = this.getValueAsString("ToParty");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ToParty. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, toParty);
        return toParty;
    }

    /**
     * <p>Method to return the <code>ToService</code> value.</p>
     *
     * @return the <code>ToService</code>, which can be empty.
     */
    public String getToService() {
        
        final String SIGNATURE = "getToService()";
        TRACE.entering(SIGNATURE);
        String toService = null;
        try {
            toService = this.getValueAsString("ToService");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ToService. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, toService);
        return toService;
    }

    /**
     * <p>Method to return the message <code>ActionNamespace</code> value.</p>
     * 
     * @return The action namespace used.
     */
    public String getActionNamespace() {
        
        final String SIGNATURE = "getActionNamespace()";
        TRACE.entering(SIGNATURE);
        String actionNS = null;
        try {
            actionNS = this.getValueAsString("ActionNamespace");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ActionNamespace. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, actionNS);
        return actionNS;
    }

    /**
     * <p>Method to return the message <code>ActionName</code> value.</p>
     * 
     * @return The action name used.
     */
    public String getActionName() {
        
        final String SIGNATURE = "getActionName()";
        TRACE.entering(SIGNATURE);
        String actionName = null;
        try {
            actionName = this.getValueAsString("ActionName");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ActionName. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, actionName);
        return actionName;
    }
    
    /**
     * <p>Method to return the <code>Direction</code> value, derived from
     * the stored DB flag.</p>
     * 
     * @return The direction used.
     */
    public Direction getDirection() {
        
        final String SIGNATURE = "getDirection()";
        TRACE.entering(SIGNATURE);
        Direction direction = null;
        try {
            // A null direction is returned if the value cannot be read. Many callers compare or
            // dereference this result.
            direction = Direction.getDirectionFromDBFlag(this.getValueAsString("Direction"));
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Direction. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, direction);
        return direction;
    }
    
    /**
     * Returns the ID of the channel used by this binding.
     *
     * @return the channelId.
     */
    public String getChannelId() {
        
        final String SIGNATURE = "getChannelId()";
        TRACE.entering(SIGNATURE);
        String channelId = null;
        try {
            channelId = this.getValueAsString("ChannelId");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get ChannelId. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, channelId);
        return channelId;
    }
    
    /**
     * Returns the adapter type.
     *
     * @return the adapterType, which can be empty.
     */
    public String getAdapterType() {
        
        final String SIGNATURE = "getAdapterType()";
        TRACE.entering(SIGNATURE);
        String adapterType = null;
        try {
            adapterType = this.getValueAsString("AdapterType");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get AdapterType. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, adapterType);
        return adapterType;
    }
    
    /**
     * Returns the namespace of the adapter.
     *
     * @return the adapter namespace which can be empty.
     */
    public String getAdapterNamespace() {
        
        final String SIGNATURE = "getAdapterNamespace()";
        TRACE.entering(SIGNATURE);
        String adapterNamespace = null;
        try {
            adapterNamespace = this.getValueAsString("AdapterNamespace");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get adapterNamespace. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, adapterNamespace);
        return adapterNamespace;
    }
    
    /**
     * Returns the Software component versions of the adapter.
     *
     * @return The software component versions of the adapter.
     */
    public String getAdapterSWCV() {
        
        final String SIGNATURE = "getAdapterSWCV()";
        TRACE.entering(SIGNATURE);
        String adapterSWCV = null;
        try {
            adapterSWCV = this.getValueAsString("AdapterSWCV");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get adapterSWCV. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, adapterSWCV);
        return adapterSWCV;
    }

    /**
     * Returns the validation mode.
     *
     * @return The validation mode.
     */
    public String getValidationMode() {
        
        // The signature text below is used only for tracing.
        final String SIGNATURE = "getVaidationMode()";
        TRACE.entering(SIGNATURE);
        String validationMode = null;
        try {
            validationMode = this.getValueAsString("ValidationMode");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get validationMode. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, validationMode);
        return validationMode;
    }

    /**
     * Returns the virus scan mode.
     *
     * @return The virus scan mode.
     */
    public String getVirusScanMode() {
        
        final String SIGNATURE = "getVirusScanMode()";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE);
        }
        String virusScanMode = null;
        try {
            virusScanMode = this.getValueAsString("VirusScanMode");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get virusScanMode. Reason: {0}", new Object[]{coe});
        }
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, virusScanMode);
        }
        return virusScanMode;
    }

    /**
     * Returns the interface version.
     *
     * @return The version of the interface.
     */
    public String getInterfaceVersion() {
        
        final String SIGNATURE = "getInterfaceVersion()";
        TRACE.entering(SIGNATURE);
        String interfaceVersion = null;
        try {
            interfaceVersion = this.getValueAsString("InterfaceVersion");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get interfaceVersion. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, interfaceVersion);
        return interfaceVersion;
    }

    /**
     * Returns the header mapping configuration as UTF-8 bytes.
     * For inbound bindings <code>null</code> is returned and a warning is traced.
     *
     * @see com.sap.aii.af.service.cpa.Binding#getHeaderMappingConfig()
     */
    public byte[] getHeaderMappingConfig() {
        
        final String SIGNATURE = "getHeaderMappingConfig()";
        TRACE.entering(SIGNATURE);
        byte[] headerMappingConfig = null;
        // An inbound binding always returns null, whatever is stored. Non-inbound bindings,
        // including those with a null direction, read the value.
        if (this.getDirection() == Direction.INBOUND) {
            String error = "HeaderMappingConfig can only be read for outbound bindings.";
            TRACE.warningT(SIGNATURE, error);
        }
        else {
            try {
                String headerMappingString = this.getValueAsString("HeaderMappingConfig");
                // The value is encoded as UTF-8. Any failure, including a decoding problem, is
                // traced as an error and yields null.
                headerMappingConfig = headerMappingString == null ? null : headerMappingString.getBytes("UTF-8");
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Could not get HeaderMappingConfig. Reason: {0}", new Object[]{ex});
            }
        }
        // Only a placeholder is traced, never the configuration content. Attributes are handled
        // the same way below.
        TRACE.exiting(SIGNATURE, headerMappingConfig == null ? null : "HeaderMappingConfDummyString");
        return headerMappingConfig;
    }
    
    /**
     * Returns the binding attributes as string.
     *
     * @return The attributes in XML format.
     */
    public String getAttributes() {
        
        final String SIGNATURE = "getAttributes()";
        TRACE.entering(SIGNATURE);
        String attributes = null;
        try {
            attributes = this.getValueAsString("Attributes");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Attributes. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, attributes == null ? null : "AttributesDummyString");
        return attributes;
    }

    /**
     * Returns the ID of the associated operation mapping (if any).
     * This operation can only be called on bindings for which <code>getDirection()</code>
     * returns <code>OUTBOUND</code>. For <code>INBOUND</code>,
     * <code>null</code> is returned and the call is logged as warning.
     *
     * @return The Id of the associated operation mapping (if any). If there is no mapping,
     * <code>null</code> is returned. If this operation is called for inbound
     * binding, <code>null</code> is returned also (but the call is logged as warning).
     */
    public String getMappingId() {
        
        final String SIGNATURE = "getMappingId()";
        TRACE.entering(SIGNATURE);
        String mappingId = null;
        // Inbound bindings always return null here, even if a mapping id was stored through a path
        // that does not check direction.
        if (this.getDirection() == Direction.INBOUND) {
            String error = "MappingId can only be read for outbound bindings.";
            TRACE.warningT(SIGNATURE, error);
        }
        else {
            try {
                mappingId = this.getValueAsString("MappingId");
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Could not get MappingId. Reason: {0}", new Object[]{ex});
            }
        }
        TRACE.exiting(SIGNATURE, mappingId);
        return mappingId;
    }

    /**
     * Returns the mapped action name. Only read for outbound bindings.
     *
     * @return The mapped action name, or <code>null</code> for inbound bindings.
     */
    public String getMappedActionName() {
        
        final String SIGNATURE = "getMappedActionName()";
        TRACE.entering(SIGNATURE);
        String mappedActionName = null;
        if (this.getDirection() == Direction.INBOUND) {
            String error = "MappedActionName can only be read for outbound bindings.";
            TRACE.warningT(SIGNATURE, error);
        }
        else {
            try {
                mappedActionName = this.getValueAsString("MappedActionName");
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Could not get MappedActionName. Reason: {0}", new Object[]{ex});
            }
        }
        TRACE.exiting(SIGNATURE, mappedActionName);
        return mappedActionName;
    }

    /**
     * Returns the mapped action namespace. Only read for outbound bindings.
     *
     * @return The mapped action namespace, or <code>null</code> for inbound bindings.
     */
    public String getMappedActionNamespace() {
        
        final String SIGNATURE = "getMappedActionNamespace()";
        TRACE.entering(SIGNATURE);
        String mappedActionNamespace = null;
        if (this.getDirection() == Direction.INBOUND) {
            String error = "MappedActionNamespace can only be read for outbound bindings.";
            TRACE.warningT(SIGNATURE, error);
        }
        else {
            try {
                mappedActionNamespace = this.getValueAsString("MappedActionNamespace");
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Could not get MappedActionNamespace. Reason: {0}", new Object[]{ex});
            }
        }
        TRACE.exiting(SIGNATURE, mappedActionNamespace);
        return mappedActionNamespace;
    }

    /**
     * Returns the mapping class name. Only read for outbound bindings.
     * @return Mapping classname or <code>null</code>.
     */
    public String getMappingClassName() {
        
        final String SIGNATURE = "getMappingClassName()";
        TRACE.entering(SIGNATURE);
        String mappingClassName = null;
        if (this.getDirection() == Direction.INBOUND) {
            String error = "MappingClassName can only be read for outbound bindings.";
            TRACE.warningT(SIGNATURE, error);
        }
        else {
            try {
                mappingClassName = this.getValueAsString("MappingClassName");
            }
            catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Could not get MappingClassName. Reason: {0}", new Object[]{ex});
            }
        }
        TRACE.exiting(SIGNATURE, mappingClassName);
        return mappingClassName;
    }

    /**
     * <p>Method to return all attribute names that have been set.</p>
     * 
     * @return the attribute names as <code>String[] </code>.
     * @see AttributeExtendedCPAObjectImpl#getValueAsTable(String)
     */
    public String[] getAttributeNames() throws CPAException {
        
        final String SIGNATURE = "getAttributeNames()";
        TRACE.entering(SIGNATURE);
        String[] list = super.getAttributeNames();
        TRACE.exiting(SIGNATURE, list);
        return list;
    }

    /**
     * <p>Method to return the attribute value as <code>TableData</code>.</p>
     *
     * @return the attribute value as <code>TableData</code> object.
     * @see com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl#getValueAsTable(String)
     */
    public TableData getValueAsTable(String valueName) throws CPAException {
        
        final String SIGNATURE = "getValueAsTable(String)";
        TRACE.entering(SIGNATURE, new Object[]{valueName});
        TableData value = super.getValueAsTable(valueName);
        TRACE.exiting(SIGNATURE, value);
        return value;
    }
    
    /**
     * Returns engine type set for the binding
     */
    public String getEngineType() {
        final String SIGNATURE = "getEngineType()";
        TRACE.entering(SIGNATURE);
        String engineType = null;
        try {
            engineType = this.getValueAsString("EngineType");
        } catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get EngineType. Reason: {0}",
                    new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, engineType);
        return engineType;
    }

    /**
     * Returns engine name set for the binding
     */
    public String getEngineName() {
        final String SIGNATURE = "getEngineName()";
        TRACE.entering(SIGNATURE);
        String engineName = null;
        try {
            engineName = this.getValueAsString("EngineName");
        } catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get EngineName. Reason: {0}",
                    new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, engineName);
        return engineName;
    }

    /**
     * Returns the object ID of the All-in-One binding, or <code>null</code> if none is set.
     */
    public String getAllInOneObjectId() {
        
        final String SIGNATURE = "getAllInOneObjectId()";
        TRACE.entering(SIGNATURE);
        String a1ObjectId = null;
        try {
            a1ObjectId = this.getValueAsString("AllInOneObjectId");
        }
        catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get AllInOneObjectId. Reason: {0}", new Object[]{coe});
        }
        TRACE.exiting(SIGNATURE, a1ObjectId);
        return a1ObjectId;
    }

    /**
     * Returns the binding flavour; <code>DEFAULT</code> if it could not be read.
     */
    public Flavour getFlavour() {
        
        final String SIGNATURE = "getFlavour()";
        TRACE.entering(SIGNATURE);
        Flavour flavour = Flavour.DEFAULT;
        try {
            // Flavour.valueOf(int) throws a RuntimeException for a number outside 0 to 3. That
            // exception is not caught here, so only CPAException falls back to DEFAULT.
            int flavourValue = this.getValueAsInt("Flavour");
            flavour = Flavour.valueOf(flavourValue);
        } catch (CPAException coe) {
            TRACE.catching(SIGNATURE, coe);
            TRACE.fatalT(SIGNATURE, "Could not get Flavour. Reason: {0}", new Object[] { coe });
        }
        TRACE.exiting(SIGNATURE, flavour);
        return flavour;
    }

}
