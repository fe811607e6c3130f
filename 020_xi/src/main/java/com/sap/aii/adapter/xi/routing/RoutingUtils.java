/*
 * Wraps lookups in the CPA cache held by LookupManager, plus a few routing helpers, so that
 * routing strategies get configuration objects or a RoutingException instead of a CPAException.
 * Most of these RoutingExceptions carry error category ROUTING and an error code. Collection
 * lookups pass a key array to getCPAObjectsByPartialKey, where each added element narrows the
 * match: an allInOneObjectId alone, or with a receiver id and an operation's name and type. Single
 * objects come from getCPAObject by id. determineOperationOfMessage reads the payload's root
 * element into an Action, which the operation-dependent lookups take. The retry helpers resolve a
 * receiver channel and copy its admin-monitor retry count and interval onto the message, while
 * normalizeParty and applyInterimReceiver build Receiver objects for routing.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.handler.Receiver;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.RootElementParser;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.retry.RetryManager;
import com.sap.aii.af.service.cpa.A1ObjectProperties;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Extractor;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.MappingRecvDetermination;
import com.sap.aii.af.service.cpa.NamespaceMapping;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.ReceiverAssignment;
import com.sap.aii.af.service.cpa.ReceiverConfiguration;
import com.sap.aii.af.service.cpa.ReceiverInAssignment;
import com.sap.aii.af.service.cpa.impl.lookup.ChannelLookup;
import com.sap.engine.interfaces.messaging.api.Action;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * CPA-related utility functions used by RoutingStrategies.
 * Enables simple calls to be used by RoutingStrategies and keeps
 * CPA handling isolated to this class to hide the details.
 * 
 * All methods within the class are static.
 */
public class RoutingUtils {
    
    // party agency/scheme of XI parties, the target of party normalization
    public static final String XI_PARTY_AGENCY = "http://sap.com/xi/XI";
    /**
     * normalizeParty fills a missing scheme with this value, and it skips the normalization lookup
     * when the receiver's scheme already equals it.
     */
    public static final String XI_PARTY_SCHEME = "XIParty";
    
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/routing/RoutingUtils.java#1 $";
    /**
     * Shared trace for every method. Each method passes its own SIGNATURE string so that entering,
     * exiting, catching and throwing records can be told apart.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Builds the message's operation from only the root element of the main payload, without
     * reading the whole document.
     */
    public static Action determineOperationOfMessage(XIMessage msg) throws RoutingException {
        final String SIGNATURE = "determineOperationOfMessage(XIMessage)";
        // Unlike the other methods, this one writes its entering record without first checking
        // beLogged.
        TRACE.entering(SIGNATURE, new Object[] { msg.getMessageKey() });

        RootElementParser rootElemParser = new RootElementParser();
        // The empty initial values only satisfy definite assignment. Every catch below throws, so
        // a returned Action always holds the parser's values.
        String fromXMLRoot = ""; // initialize with empty string
        String fromXMLRootNS = ""; // initialize with empty string
        try {
            // Consumes the main payload's input stream. Parser configuration, XML syntax and I/O
            // failures each become a RoutingException with code PAYLOAD_PARSE_EXCEPTION.
            rootElemParser.parse(msg.getMainPayload().getInputStream());
            fromXMLRoot = rootElemParser.getRootElementName();
            fromXMLRootNS = rootElemParser.getRootElementNamespace();
        } catch (ParserConfigurationException e) {
            // The cause's toString is appended straight onto the message text, and the cause is
            // not chained as a Throwable.
            RoutingException re = new RoutingException("Cannot instantiate SAX parser to determine operation for receiver determination" + e);
            re.setErrorCategory("ROUTING");
            re.setErrorCode("PAYLOAD_PARSE_EXCEPTION");
            throw TRACE.throwing(SIGNATURE, re);
        } catch (SAXException e) {
            RoutingException re = new RoutingException("Unable to parse XML message payload to extract operation for receiver determination" + e);
            re.setErrorCategory("ROUTING");
            re.setErrorCode("PAYLOAD_PARSE_EXCEPTION");
            // Only the SAX branch writes an error-level record naming the message key, so bad
            // payload content is visible even without path tracing.
            TRACE.errorT(SIGNATURE,
                    "Unable to parse XML payload of message {0} to extract operation for receiver determination",
                    new Object[] { msg.getMessageKey() });
            throw TRACE.throwing(SIGNATURE, re);
        } catch (IOException e) {
            TRACE.catching(SIGNATURE, e);
            RoutingException re = new RoutingException("Cannot parse message payload to determine operation for receiver determination" + e);
            re.setErrorCategory("ROUTING");
            re.setErrorCode("PAYLOAD_PARSE_EXCEPTION");
            throw TRACE.throwing(SIGNATURE, re);
        }

        // The Action's name is the root element name and its type is the root namespace. For
        // example, root Order in namespace urn:a gives Action("Order", "urn:a"), which the
        // operation-aware lookups split back into the getName and getType key elements.
        return TRACE.exiting(SIGNATURE, new Action(fromXMLRoot, fromXMLRootNS));
    }

    /**
     * Query CPA Cache for A1ObjectProperties object with given key.
     */
    public static A1ObjectProperties queryCPAForA1ObjectProperties(
            String allInOneObjectId) throws RoutingException {
        final String SIGNATURE = "queryCPAForA1ObjectProperties(String)";
        // Entering and exiting records are written only at path severity, to avoid building the
        // argument arrays on every routed message.
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId });

        A1ObjectProperties a1ObjectProperties = null;
        try {
            // Exact lookup by id in the internal A1O_PROPS object type.
            a1ObjectProperties = LookupManager.getInstance().getCPAObject(
                    InternalCPAObjectType.A1O_PROPS, allInOneObjectId);
        } catch (CPAException cpae) {
            // Any CPA failure is wrapped with its cause and code CONFIGURATION_ERROR. Unlike the
            // lookups from MappingRecvDetermination onward, this method calls TRACE.throwing
            // whatever the trace level.
            RoutingException re = new RoutingException(
                    "Unable to retrieve A1ObjectProperties object from CPACache",
                    TRACE.catching(SIGNATURE, cpae));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("CONFIGURATION_ERROR");
            throw TRACE.throwing(SIGNATURE, re);
        }

        // When path tracing is on, the result passes through TRACE.exiting and the value it hands
        // back is returned. Otherwise the lookup result is returned directly.
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	a1ObjectProperties = TRACE.exiting(SIGNATURE, a1ObjectProperties);
        return a1ObjectProperties;
    }

    /**
     * Query CPA Cache for Extractor with given key.
     */
    public static String getExtractorValue(String extractorId) throws RoutingException
    {

		//Query CPA Cache for Extractor with given key
    	return queryCPAForExtractor(extractorId).getValue();
	}
    /**
     * Query CPA Cache for ReceiverAssignments with given key.
     */
    public static Collection<ReceiverAssignment> queryCPAForReceiverAssignments(
            String allInOneObjectId) throws RoutingException {
        final String SIGNATURE = "queryCPAForReceiverAssignments(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId });

        Collection<ReceiverAssignment> receiverAssignments = null;

        try {
            // The partial key holds only the allInOneObjectId. The overload below adds the
            // operation's name and type as further key elements.
            receiverAssignments = LookupManager.getInstance()
                    .getCPAObjectsByPartialKey(InternalCPAObjectType.RECEIVER_ASSIGNMENT,
                            new Object[] { allInOneObjectId });
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve ReceiverAssignment objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            // Code NO_RECEIVER_ASSIGNMENT is set for any CPA failure, not only for an absent
            // assignment.
            ce.setErrorCode("NO_RECEIVER_ASSIGNMENT");
            throw TRACE.throwing(SIGNATURE, ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	receiverAssignments = TRACE.exiting(SIGNATURE, receiverAssignments);
        return receiverAssignments;
    }

    /**
     * Query CPA Cache for ReceiverAssignments with given key.
     */
    public static Collection<ReceiverAssignment> queryCPAForReceiverAssignments(
            String allInOneObjectId, Action operation) throws RoutingException {
        final String SIGNATURE = "queryCPAForReceiverAssignments(String, Action)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, operation });

        Collection<ReceiverAssignment> receiverAssignments = null;

        try {
            // The operation must be non-null because its getName and getType are read while
            // building the key, so a null operation ends in NullPointerException rather than
            // RoutingException. The key order is id, name, type.
            receiverAssignments = LookupManager.getInstance()
                    .getCPAObjectsByPartialKey(
                            InternalCPAObjectType.RECEIVER_ASSIGNMENT,
                            new Object[] { allInOneObjectId, operation.getName(),
                                    operation.getType() });
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve operation-dependent ReceiverAssignment objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            ce.setErrorCode("NO_RECEIVER_ASSIGNMENT");
            throw TRACE.throwing(SIGNATURE, ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	receiverAssignments = TRACE.exiting(SIGNATURE, receiverAssignments);
        return receiverAssignments;
    }

    /**
     * Query CPA Cache for ReceiverInAssignments with given key.
     */
    public static Collection<ReceiverInAssignment> queryCPAForReceiverInAssignments(
            ReceiverAssignment receiverAssignment) throws RoutingException {
        final String SIGNATURE = "queryCPAForReceiverInAssignments(ReceiverAssignment)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { receiverAssignment });

        Collection<ReceiverInAssignment> receivers = null;

        try {
            // The key is the given assignment's getObjectId. This links a result of
            // queryCPAForReceiverAssignments to its ReceiverInAssignment entries.
            receivers = LookupManager.getInstance().getCPAObjectsByPartialKey(
                    InternalCPAObjectType.RECEIVER_IN_ASSIGNMENT,
                    new Object[] { receiverAssignment.getObjectId() });
        } catch (CPAException cpae) {
            RoutingException re = new RoutingException(
                    "Unable to retrieve ReceiverInAssignment objects from CPACache.",
                    TRACE.catching(SIGNATURE, cpae));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("NO_RECEIVER_ASSIGNMENT");
            throw TRACE.throwing(SIGNATURE, re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	receivers = TRACE.exiting(SIGNATURE, receivers);
        return receivers;
    }

    /**
     * Query CPA Cache for MappingRecvDetermination with given key.
     */
    public static Collection<MappingRecvDetermination> queryCPAForMappingRecvDeterminations(
            String allInOneObjectId) throws RoutingException {
        final String SIGNATURE = "queryCPAForMappingRecvDeterminations(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId });

        Collection<MappingRecvDetermination> mappingRecvDeterminations = null;

        try {
            // One-element key on the internal MAP_RECV_DETERMINATION type.
            mappingRecvDeterminations = LookupManager
                    .getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.MAP_RECV_DETERMINATION,
                            new Object[] { allInOneObjectId });
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve MappingRecvDetermination objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            ce.setErrorCode("NO_MAPPING_RECV_DETERMINATION");
            // From here on, TRACE.throwing runs only when path tracing is enabled; otherwise the
            // exception is thrown untraced. TRACE.catching has still recorded the cause while the
            // exception was being built.
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, ce) : ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	mappingRecvDeterminations = TRACE.exiting(SIGNATURE,
                    mappingRecvDeterminations);
        return mappingRecvDeterminations;
    }

    /**
     * Query CPA Cache for MappingRecvDetermination with given key.
     */
    public static Collection<MappingRecvDetermination> queryCPAForMappingRecvDeterminations(
            String allInOneObjectId, Action operation) throws RoutingException {
        final String SIGNATURE = "queryCPAForMappingRecvDeterminations(String, Action)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, operation });

        Collection<MappingRecvDetermination> mappingRecvDeterminations = null;

        try {
            // Same id, operation name, operation type key order as the operation-dependent
            // receiver assignment lookup.
            mappingRecvDeterminations = LookupManager
                    .getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.MAP_RECV_DETERMINATION,
                            new Object[] { allInOneObjectId, operation.getName(),
                                    operation.getType() });
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve operation-dependent MappingRecvDetermination objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            ce.setErrorCode("NO_MAPPING_RECV_DETERMINATION");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, ce) : ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	mappingRecvDeterminations = TRACE.exiting(SIGNATURE,
                    mappingRecvDeterminations);
        return mappingRecvDeterminations;
    }

    /**
     * Query CPA Cache for InterfaceDetermination with given key.
     */
    public static Collection<InterfaceDetermination> queryCPAForInterfaceDeterminations(
            String allInOneObjectId, String receiverId) throws RoutingException {
        final String SIGNATURE = "queryCPAForInterfaceDeterminations(String, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, receiverId });

        Collection<InterfaceDetermination> interfaceDeterminations = null;

        try {
            // The second key element here is the receiver id. In the (String, Action) overload of
            // queryCPAForInterfaceDeterminationsOfIco, that position holds the operation name
            // instead.
            interfaceDeterminations = LookupManager
                    .getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE_DETERMINATION,
                            new Object[] { allInOneObjectId, receiverId });
        } catch (CPAException cpae) {
            RoutingException e = new RoutingException(
                    "Unable to retrieve InterfaceDetermination objects from CPA Cache",
                    TRACE.catching(SIGNATURE, cpae));
            e.setErrorCategory("ROUTING");
            // NO_INTERFACE_DET_OBJECTS is shared by all interface-determination lookups and by
            // queryCPAForInterfaces.
            e.setErrorCode("NO_INTERFACE_DET_OBJECTS");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, e) : e);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	interfaceDeterminations = TRACE.exiting(SIGNATURE,
                    interfaceDeterminations);
        return interfaceDeterminations;
    }

    /**
     * Query CPA Cache for InterfaceDeterminations of the given iCO.
     */
    public static Collection<InterfaceDetermination> queryCPAForInterfaceDeterminationsOfIco(
            String allInOneObjectId) throws RoutingException {
        final String SIGNATURE = "queryCPAForInterfaceDeterminationsOfIco(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId });

        Collection<InterfaceDetermination> interfaceDeterminations = null;

        try {
            // The key holds only the allInOneObjectId, with no receiver id and no operation.
            interfaceDeterminations = LookupManager
                    .getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE_DETERMINATION,
                            new Object[] { allInOneObjectId });
        } catch (CPAException e) {
            RoutingException re = new RoutingException(
                    "Unable to retrieve InterfaceDetermination objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	interfaceDeterminations = TRACE.exiting(SIGNATURE,
                    interfaceDeterminations);
        return interfaceDeterminations;
    }

    /**
     * Query CPA Cache for InterfaceDeterminations of the given iCO and operation.
     */
    public static Collection<InterfaceDetermination> queryCPAForInterfaceDeterminationsOfIco(
            String allInOneObjectId, Action operation) throws RoutingException {
        final String SIGNATURE = "queryCPAForInterfaceDeterminationsOfIco(String, Action)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, operation });

        Collection<InterfaceDetermination> interfaceDeterminations = null;

        try {
            // Three-element key: id, operation name, operation type. There is no receiver id,
            // unlike the four-element overload below.
            interfaceDeterminations = LookupManager
                    .getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE_DETERMINATION,
                            new Object[] { allInOneObjectId, operation.getName(),
                                    operation.getType() });
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve operation-dependent InterfaceDetermination objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            ce.setErrorCode("NO_INTERFACE_DET_OBJECTS");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, ce) : ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	interfaceDeterminations = TRACE.exiting(SIGNATURE,
                    interfaceDeterminations);
        return interfaceDeterminations;
    }

    /**
     * Query CPA Cache for InterfaceDetermination with given key.
     */
    public static Collection<InterfaceDetermination> queryCPAForInterfaceDeterminations(
            String allInOneObjectId, String receiverId, Action operation)
            throws RoutingException {
        final String SIGNATURE = "queryCPAForInterfaceDeterminations(String, String, Action)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, receiverId, operation });

        Collection<InterfaceDetermination> interfaceDeterminations = null;

        try {
            // The most specific key: id, receiver id, operation name, operation type, in that
            // order. A null operation throws NullPointerException while the key is built.
            interfaceDeterminations = LookupManager
                    .getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE_DETERMINATION,
                            new Object[] { allInOneObjectId, receiverId, operation.getName(),
                                    operation.getType() });
        } catch (CPAException cpae) {
            RoutingException re = new RoutingException(
                    "Unable to retrieve operation-dependent InterfaceDetermination objects from CPA Cache",
                    TRACE.catching(SIGNATURE, cpae));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
	    	interfaceDeterminations = TRACE.exiting(SIGNATURE,
	                interfaceDeterminations);
        return interfaceDeterminations;
    }

    /**
     * Query CPA Cache for Interface with allInOneObjectId and interfaceDeterminationObjectId.
     */
    public static Collection<Interface> queryCPAForInterfaces(
            InterfaceDetermination ifDet)
            throws RoutingException {
        final String SIGNATURE = "queryCPAForInterfaces(String, String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { ifDet });

        Collection<Interface> interfaces = null;

        try {
            // Both key elements come from the determination itself, its getAllInOneObjectId and
            // getObjectId. So the argument ties each Interface result to one
            // InterfaceDetermination returned by the lookups above.
            interfaces = LookupManager.getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE,
                            new Object[] { ifDet.getAllInOneObjectId(), ifDet.getObjectId() });
        } catch (CPAException e) {
            RoutingException re = new RoutingException("Unable to retrieve Interface objects from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	interfaces = TRACE.exiting(SIGNATURE, interfaces);
        return interfaces;
    }
    
    /**
     * Query CPA Cache for ReceiverConfiguration with given key.
     */
    public static ReceiverConfiguration queryCPAForReceiverConfiguration(String receiverId)
            throws RoutingException {
        final String SIGNATURE = "queryCPAForReceiverConfiguration(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { receiverId });

        ReceiverConfiguration receiverConfiguration = null;
        try {
            // Exact lookup by receiver id. applyInterimReceiver reads this result's extractor ids.
            receiverConfiguration = LookupManager.getInstance()
                    .getCPAObject(InternalCPAObjectType.RECEIVER_CONFIGURATION, receiverId);
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve ReceiverConfiguration object from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            ce.setErrorCode("CONFIGURATION_ERROR");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, ce) : ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	receiverConfiguration = TRACE.exiting(SIGNATURE, receiverConfiguration);
        return receiverConfiguration;
    }

    /**
     * Query CPA Cache for Extractor with given key.
     */
    public static Extractor queryCPAForExtractor(String extractorId) throws RoutingException {
        final String SIGNATURE = "queryCPAForExtractor(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { extractorId });

        Extractor extractor = null;
        try {
            // Exact lookup by extractor id. getExtractorValue calls this method and returns
            // getValue of the result.
            extractor = LookupManager.getInstance().getCPAObject(
                    InternalCPAObjectType.EXTRACTOR, extractorId);
        } catch (CPAException e) {
            RoutingException ce = new RoutingException(
                    "Unable to retrieve Extractor object from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            ce.setErrorCategory("ROUTING");
            ce.setErrorCode("CONFIGURATION_ERROR");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, ce) : ce);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	extractor = TRACE.exiting(SIGNATURE, extractor);
        return extractor;
    }
    
    /**
     * Query CPA Cache for Binding with given key.
     */
    public static Binding queryCPAForBinding(String bindingId) throws RoutingException {
        final String SIGNATURE = "queryCPAForBinding(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { bindingId });

        Binding binding = null;
        try {
            // Exact lookup by binding id. applyRetrySettingsToMessage takes getChannelId from such
            // a Binding.
            binding = LookupManager.getInstance().getCPAObject(
                    InternalCPAObjectType.BINDING, bindingId);
        } catch (CPAException e) {
            RoutingException re = new RoutingException(
                    "Unable to retrieve Binding object from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("CONFIGURATION_ERROR");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	binding = TRACE.exiting(SIGNATURE, binding);
        return binding;
    }
    
    /**
     * Query CPA Cache for Channel with given key.
     */
    public static Channel queryCPAForChannel(String channelId) throws RoutingException {
        final String SIGNATURE = "queryCPAForChannel(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { channelId });

        Channel channel = null;
        try {
            // Uses the public CPAObjectType.CHANNEL, where the other lookups use
            // InternalCPAObjectType constants.
            channel = LookupManager.getInstance().getCPAObject(
                    CPAObjectType.CHANNEL, channelId);
        } catch (CPAException e) {
            RoutingException re = new RoutingException(
                    "Unable to retrieve Channel object from CPA Cache",
                    TRACE.catching(SIGNATURE, e));
            re.setErrorCategory("ROUTING");
            re.setErrorCode("CONFIGURATION_ERROR");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	channel = TRACE.exiting(SIGNATURE, channel);
        return channel;
    }

    /**
     * Query the admin monitor for retry settings of the given receiver channel.
     */
    public static int getRetriesFromAdminMonitor(Channel rcvChannel,
            RetryManager retryManager, int defaultRetries) {
        final String SIGNATURE = "getRetriesFromAdminMonitor(Channel, RetryManager, int)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        TRACE.entering(SIGNATURE, new Object[] { rcvChannel, retryManager,
                    Integer.valueOf(defaultRetries) });

        // The default is set first so that the IllegalArgumentException path still returns it.
        int cRetries = defaultRetries;

        try {
            // A value of -1 from the channel retry settings means not set. With default 3,
            // settings of -1 give 3 and settings of 5 give 5, while 0 is kept as 0.
            cRetries = retryManager.getChannelRetrySettings(rcvChannel).getRetries();
            if (cRetries == -1) {
                cRetries = defaultRetries;
            }
        } catch (IllegalArgumentException ex) {
            // Only IllegalArgumentException is caught. Other runtime exceptions, such as a
            // NullPointerException from a null retryManager, reach the caller.
            TRACE.catching(SIGNATURE, ex);
            TRACE
                    .warningT(
                            SIGNATURE,
                            "Caught IllegalArgumentException '{0}' while trying to get retries for channel '{1}' from RetryManager. Using default retries '{2}' instead.",
                            new Object[] { ex, rcvChannel, Integer.valueOf(defaultRetries) });
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	cRetries = TRACE.exiting(SIGNATURE, Integer.valueOf(cRetries)).intValue();
        return cRetries;
    }

    /**
     * Query the admin monitor for retry interval of the given receiver channel.
     */
    public static long getRetryIntervalFromAdminMonitor(Channel rcvChannel,
            RetryManager retryManager, long defaultRetryInterval) {
        final String SIGNATURE = "getRetryIntervalFromAdminMonitor(Channel, RetryManager, long)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        TRACE.entering(SIGNATURE, new Object[] { rcvChannel, retryManager,
                    Long.valueOf(defaultRetryInterval) });

        long cRetryInterval = defaultRetryInterval;

        try {
            // Same -1 rule as for the retry count. With default 60000 and an interval of -1 from
            // the settings, the result is 60000.
            cRetryInterval = retryManager.getChannelRetrySettings(rcvChannel).getRetryInterval();
            if (cRetryInterval == -1) {
                cRetryInterval = defaultRetryInterval;
            }
        } catch (IllegalArgumentException ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE
                    .warningT(
                            SIGNATURE,
                            "Caught IllegalArgumentException '{0}' while trying to get retryInterval for channel '{1}' from AAM RetryManager. Using default retryInterval '{2}' instead.",
                            new Object[] { ex, rcvChannel, Long.valueOf(defaultRetryInterval) });
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	cRetryInterval = TRACE.exiting(SIGNATURE, Long.valueOf(cRetryInterval)).longValue();
        return cRetryInterval;
    }
    
    /**
     * Tries to retrieve retry settings from the channel, and caught exceptions are ignored
     */
    public static void tryApplyRetrySettingsToMessage(XIMessage xiMessage, Receiver receiver,
            Action recvIf) {
        final String SIGNATURE = "tryApplyRetrySettingsToMessage(XIMessage, Receiver, Action)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        TRACE.entering(SIGNATURE, new Object[] { xiMessage.getMessageKey(), receiver, recvIf });
        
        // Records whether a channel was found and applied, so that the debug record below fires
        // only when it was not.
        boolean retrySettingsApplied = false;
        try {
            // The channel is resolved from the message's sender party and service names, the
            // receiver's party and service, and the interface name and type. It is searched within
            // the scenario of the message's sender agreement object id.
            Channel receiverChannel = new ChannelLookup(xiMessage.getFromParty().getName(),
                    receiver.getParty(), xiMessage.getFromService().getName(),
                    receiver.getService(), recvIf.getName(), recvIf.getType())
                    .getOutboundChannelFromAllInOneScenario(xiMessage.getSenderAgreementObjectId());
            
            // A null channel leaves the message's existing retry values untouched.
            if (receiverChannel != null) {
                applyRetrySettingsFromChannel(xiMessage, receiverChannel);
                retrySettingsApplied = true;
            }
        } catch (CPAException e) {
            // CPA failures are traced and swallowed, so routing continues with the message's
            // current retry settings. Exceptions other than CPAException are not caught here.
            TRACE.traceThrowable(300, "Ignoring Exception during CPA Lookup of receiver channel", e);            
        }
        
        // This debug record is written both when the lookup returned null and when it failed with
        // a CPAException.
        if (!retrySettingsApplied && TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE.debugT(
                    SIGNATURE,
                    "No channel available to retrieve retry settings for msg {0} with FP=\"{1}\" FS=\"{2}\" TP=\"{3}\" TS=\"{4}\" IF=\"{5}\" IFNS=\"{6}\".",
                    new Object[] { xiMessage.getMessageKey(), xiMessage.getFromParty().getName(),
                            xiMessage.getFromService().getName(), receiver.getParty(),
                            receiver.getService(), recvIf.getName(), recvIf.getType() });
        }
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Apply the channel parameters relevant to retry handling to the given message.
     */
    public static void applyRetrySettingsToMessage(XIMessage xiMessage, Binding receiverBinding)
            throws RoutingException {
        final String SIGNATURE = "applyRetrySettingsToMessage(XIMessage, Binding)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { xiMessage.getMessageKey(), receiverBinding });

        // queryCPAForChannel may already throw with CONFIGURATION_ERROR. Only a null result
        // reaches the NO_CHANNELS_FOUND branch.
        Channel receiverChannel = RoutingUtils.queryCPAForChannel(receiverBinding.getChannelId());

        if (receiverChannel != null) {
            applyRetrySettingsFromChannel(xiMessage, receiverChannel);
        } else {
            // This exception carries no cause because no lower-level exception exists here.
            RoutingException re = new RoutingException(
                    "Cannot determine retry settings because channel cannot be found");
            re.setErrorCategory("ROUTING");
            re.setErrorCode("NO_CHANNELS_FOUND");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Apply the channel parameters relevant to retry handling to the given message.
     */
    private static void applyRetrySettingsFromChannel(XIMessage xiMessage, Channel receiverChannel)
    {
        final String SIGNATURE = "applyRetrySettingsFromChannel(XIMessage, Channel)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE,
                    new Object[] { xiMessage.getMessageKey(), receiverChannel.getObjectId() });

        // The RetryManager is fetched from the factory singleton on every call and shared by both
        // lookups below.
        RetryManager retryManager = MonitoringAdapterAdminManagerFactory.getInstance()
        .getRetryManager();
        
        // The message's current count is passed as the default. A channel with no setting, or an
        // IllegalArgumentException, therefore leaves the count unchanged; for example, a message
        // count of 3 and a channel count of 5 give 5.
        xiMessage.setRetries(getRetriesFromAdminMonitor(receiverChannel, retryManager, xiMessage
                .getRetries()));

        // Resolved independently of the count, with the message's current interval as the
        // fallback, so one setting may change while the other keeps its old value.
        xiMessage.setRetryInterval(getRetryIntervalFromAdminMonitor(receiverChannel, retryManager,
                xiMessage.getRetryInterval()));

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
            TRACE
                    .debugT(
                            SIGNATURE,
                            "Setting message retry attributes for message {0} based upon channel {1}: retry count = {2}, retry interval = {3}",
                            new Object[] {
                                    xiMessage.getMessageKey(),
                                    receiverChannel.getObjectId(),
                                    Integer.valueOf(xiMessage.getRetries()),
                                    Long.valueOf(xiMessage.getRetryInterval()) });
        }
        
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.exiting(SIGNATURE);
    }

    /**
     * Query CPA Cache for NamespaceMapping objects with given allInOneObjectId.
     */
    public static Collection<NamespaceMapping> queryCPAForNamespaceMappings(String icoId)
            throws RoutingException {
        final String SIGNATURE = "queryCPAForNamespaceMappings(String)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { icoId });

        Collection<NamespaceMapping> cpaMappingObjects = null;

        try {
            // Unlike the other partial-key lookups, this one calls an overload with a leading
            // boolean argument of false.
            cpaMappingObjects = LookupManager.getInstance().getCPAObjectsByPartialKey(
                    false,
                    InternalCPAObjectType.NAMESPACE_MAPPING,
                    new Object[] { icoId });
        } catch (CPAException cpae) {
            RoutingException re = new RoutingException(
                    "Unable to retrieve Namespace-Mappings objects from CPA Cache",
                    TRACE.catching(SIGNATURE, cpae));
            re.setErrorCategory("ROUTING");
            // Failures here use CONFIGURATION_ERROR, not a mapping-specific code.
            re.setErrorCode("CONFIGURATION_ERROR");
            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	cpaMappingObjects = TRACE.exiting(SIGNATURE, cpaMappingObjects);
        return cpaMappingObjects;
    }

    /**
     * Create a map of namespace prefixes to namespace URIs.
     */
    public static Map<String, String> getMapOfNamespaceMappings(Collection<NamespaceMapping> cpaNamespaceMappingObjects)
    {
    	// A null collection yields Collections.emptyMap, which is immutable, so callers cannot
    	// rely on modifying the returned map.
    	if (cpaNamespaceMappingObjects != null) {
	    	// Each prefix becomes a key and its URI the value, so mappings a to urn:x and b to
	    	// urn:y give a two-entry map. Collectors.toMap throws IllegalStateException if two
	    	// mappings share a prefix, and NullPointerException on a null URI.
	    	return cpaNamespaceMappingObjects.stream().collect(Collectors.toMap(
	    			(x) -> {
	    				return x.getPrefix();
	    			},
	    			(x) -> {
	    				return x.getURI();
	    			}));
	    } else {
	    	return Collections.emptyMap();
	    }
    }

    /**
     * Normalize the party of the given receiver if possible, for use by routing strategy classes.
     *
     * @return a new receiver with normalized party OR original receiver if normalization not possible
     */
    public static Receiver normalizeParty(Receiver receiver) throws RoutingException {
        final String SIGNATURE = "normalizeParty(Receiver)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	TRACE.entering(SIGNATURE, new Object[] { receiver } );
        
        // The given receiver is returned unchanged when its party is null, when it already carries
        // the XI agency or scheme, or when no XI party is found.
        Receiver normalizedReceiver = receiver;
        
        String partyName = receiver.getParty();
    	// A receiver without a party name skips normalization entirely.
    	if (partyName != null) {
	        String partyAgency = receiver.getPartyAgency();
	        String partyScheme = receiver.getPartyScheme();
	            
	        // The lookup runs only when the agency differs from XI_PARTY_AGENCY and the scheme
	        // also differs from XI_PARTY_SCHEME. A receiver matching just one of them is treated
	        // as already normalized.
	        if (!RoutingUtils.XI_PARTY_AGENCY.equals(partyAgency) && !RoutingUtils.XI_PARTY_SCHEME.equals(partyScheme)) {
	            // not already normalized, do lookup
	        	
	            if (partyAgency == null) {
	                // A missing agency or scheme is filled with the XI value before the lookup.
	                // With agency null and scheme S1, the condition above holds, and the lookup
	                // uses XI_PARTY_AGENCY, S1 and the party name.
	                partyAgency = RoutingUtils.XI_PARTY_AGENCY;
	            }
	            
	            if (partyScheme == null) {
	                partyScheme = RoutingUtils.XI_PARTY_SCHEME;
	            }
	            
	            try {
					// On a match, a new Receiver is built with the normalized party name, the XI
					// agency and scheme, and the original service. The given receiver object is
					// not changed.
					Party normalizedParty = NormalizationManager.getInstance().getXIParty(partyAgency, partyScheme, partyName);
					
					if (normalizedParty != null) {
						// found normalization: update receiver
						normalizedReceiver = new Receiver(normalizedParty.getParty(), XI_PARTY_AGENCY, XI_PARTY_SCHEME, receiver.getService());
					}
				} catch (CPAException e) {
		            // No error category or code is set on this exception, unlike the other
		            // RoutingExceptions in this class.
		            RoutingException re = new RoutingException("Normalizing Party of determined Receiver failed.",
		                    TRACE.catching(SIGNATURE, e));

		            throw (TRACE.beLogged(Trace.SEVERITY_PATH) ? TRACE.throwing(SIGNATURE, re) : re);
				}
	        }
    	}
    	
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        	normalizedReceiver = TRACE.exiting(SIGNATURE, normalizedReceiver);
        return normalizedReceiver;
    }
    
    /**
     * Set the interim receiver.
     */
    public static void applyInterimReceiver(RoutingContext ctx, Receiver receiver)
    {
        // Hands the receiver straight to the routing context; no normalization is done here.
        ctx.updateXIMessageAdapterWithInterimReceiver(receiver);
    }
    
    /**
     * Set the interim receiver.
     */
    public static void applyInterimReceiver(RoutingContext ctx, String receiverId)
    throws RoutingException
    {
    	//Query CPA Cache for ReceiverConfiguration with given key.
        ReceiverConfiguration receiverConfig = RoutingUtils.queryCPAForReceiverConfiguration(receiverId);
        
        // Each of the four fields (party, agency, schema, service) is a separate extractor lookup,
        // passed in the constructor order that normalizeParty also uses. Any failing lookup throws
        // before a receiver is applied.
        Receiver recv = new Receiver(getExtractorValue(receiverConfig.getPartyExtractorId()),
        		getExtractorValue(receiverConfig.getPartyAgencyExtractorId()),
        		getExtractorValue(receiverConfig.getPartySchemaExtractorId()),
        		getExtractorValue(receiverConfig.getServiceExtractorId()));
        
        // The built receiver is applied as read from configuration, without going through
        // normalizeParty.
        RoutingUtils.applyInterimReceiver(ctx, recv);
    }
    
}
