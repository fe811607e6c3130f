package com.sap.aii.adapter.xi.util;

import com.sap.aii.adapter.xi.ms.XIAdapter;
import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.RoutingException;
import com.sap.aii.adapter.xi.routing.condition.ConditionEvaluator;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.RootElementParser;
import com.sap.aii.af.lib.util.StringUtils;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Interface;
import com.sap.aii.af.service.cpa.InterfaceDetermination;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContext;
import com.sap.aii.af.service.cpa.impl.lookup.LookupContextManager;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class InterfaceDeterminationHelper
{
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW730EXT_05_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/util/InterfaceDeterminationHelper.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Orders interfaces by name, then namespace, then receiver connectivity id, so the
     * concatenated interface string, and with it the hash, does not depend on the order in which
     * the cache returns the interfaces.
     */
    private static final Comparator<Interface> interfaceComparator = new Comparator<Interface>()
            {
        public int compare(final Interface o1, final Interface o2)
        {
            int res = 0;
            res = o1.getInterfaceName().compareTo(o2.getInterfaceName());
            if (res == 0)
            {
                res = o1.getInterfaceNamespace().compareTo(o2.getInterfaceNamespace());
            }
            if (res == 0)
            {
                res = o1.getReceiverConnectivityId().compareTo(o2.getReceiverConnectivityId());
            }
            return res;
        }
            };

    /**
     * Static helper only; no instances.
     */
    private InterfaceDeterminationHelper()
    {
    }

    /**
     * Retrieves InterfaceDetermination object from the CPA cache based on information contained in
     * XIMessage
     * @param message
     * @return InterfaceDetermination or null if no all-in-one object id can be determined
     * @throws RoutingException if objects cannot be looked up or determined uniquely
     */
    public static InterfaceDetermination retrieveInterfaceDetermination(final XIMessage message) throws RoutingException
    {
        final String SIGNATURE = "retrieveInterfaceDetermination(XIMessage)";
        TRACE.entering(SIGNATURE, new Object[] { message.getMessageKey() });

        // 1. determine all-in-one object id
        final String allInOneObjectId = determineAllInOneObjectId(message);

        // 2. find corresponding IfDetermination
        InterfaceDetermination result = null;
        // With no all-in-one id, null is returned and no lookup is made; once an id is known, a
        // missing interface determination is an error.
        if (allInOneObjectId != null)
        {
            result = retrieveInterfaceDetermination(allInOneObjectId, message);
            if (result == null)
            {
                TRACE.errorT(SIGNATURE,
                        "No interface determination found for sender agreement (GUID: {0}, All-in-One ID {1}) while processing message {2}",
                        new Object[]
                                { message.getSenderAgreementObjectId(), allInOneObjectId, message.getMessageKey() });
                throw TRACE.throwing(SIGNATURE, new RoutingException(
                        "No interface determination found for sender agreement (GUID: "
                        + message.getSenderAgreementObjectId() + ", All-in-One ID " + allInOneObjectId + ")"));
            }
        }

        return TRACE.exiting(SIGNATURE, result);
    }

    /**
     * Retrieve InterfaceDetermination by looking up the available interface determinations and finding the 
     * single one that is matching with regard to the payload root element.<br>
     * For non-application messages, the interface determination set in the lookup context is used.
     * @param allInOneObjectId
     * @param message
     * @return The IfDet
     * @throws RoutingException in case the operation can't be determined 
     */
    public static InterfaceDetermination retrieveInterfaceDetermination(
            final String allInOneObjectId, final XIMessage message) throws RoutingException
    {
        final String SIGNATURE = "retrieveInterfaceDetermination(String, XIMessage)";
        TRACE.entering(SIGNATURE, new Object[] { allInOneObjectId, message.getMessageKey() });
        InterfaceDetermination ifDet = null;

        final LookupContext lookupCtx = LookupContextManager.getLookupContext();

        //if app message, we perform payload parsing to determine the ifdet
        if (message.getMessageClass() == MessageClass.APPLICATION_MESSAGE)
        {
            //Get all InterfaceDetermination objects without refering
            // to a specific XML root to determine payload root
            Collection<InterfaceDetermination> ifDets;
            try
            {
                ifDets = LookupManager.getInstance().getCPAObjectsByPartialKey(
                        InternalCPAObjectType.INTERFACE_DETERMINATION, new Object[]
                                { allInOneObjectId });
            }
            catch (final CPAException e)
            {
                TRACE.catching(SIGNATURE, e);
                final RoutingException re = new RoutingException("No InterfaceDetermination objects found in CPA Cache" + e);
                re.setErrorCategory("ROUTING");
                re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
                throw TRACE.throwing(SIGNATURE, re);
            }

            // A single interface determination for the all-in-one id is taken as is, without
            // reading the payload; only with zero or several candidates is the payload parsed to
            // narrow the lookup by root element.
            if (ifDets.size() != 1) //if we found exactly one ifDet: Fine!  Otherwise...
            //we have to parse the payload
            {
                // Empty defaults keep the narrowed lookup key non-null if the parser reports no
                // name or namespace.
                String xmlRootElementName = "";
                String xmlRootElementNS = "";
                final RootElementParser rootElemParser = new RootElementParser();
                try
                {
                    rootElemParser.parse(message.getMainPayload().getInputStream());
                    xmlRootElementName = rootElemParser.getRootElementName();
                    xmlRootElementNS = rootElemParser.getRootElementNamespace();
                }
                catch (final ParserConfigurationException e)
                {
                    final RoutingException ce = new RoutingException(
                            "Cannot instantiate SAX parser to determine operation for receiver determination",
                            TRACE.catching(SIGNATURE, e));
                    ce.setErrorCategory("ROUTING");
                    ce.setErrorCode("PAYLOAD_PARSE_EXCEPTION");
                    throw TRACE.throwing(SIGNATURE, ce);
                }
                catch (final SAXException e)
                {
                    final RoutingException ce = new RoutingException(
                            "Unable to parse XML message payload to extract operation for receiver determination",
                            TRACE.catching(SIGNATURE, e));
                    TRACE.errorT(
                            SIGNATURE,
                            "Unable to parse XML payload of message {0} to extract operation for receiver determination",
                            new Object[]
                                    { message.getMessageKey() });
                    ce.setErrorCategory("ROUTING");
                    ce.setErrorCode("PAYLOAD_PARSE_EXCEPTION");
                    throw TRACE.throwing(SIGNATURE, ce);
                }
                catch (final IOException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    final RoutingException ce = new RoutingException(
                            "Cannot parse message payload to determine operation for receiver determination", TRACE
                            .catching(SIGNATURE, e));
                    ce.setErrorCategory("ROUTING");
                    ce.setErrorCode("PAYLOAD_PARSE_EXCEPTION");
                    throw TRACE.throwing(SIGNATURE, ce);
                }

                //get specific interface determination based on payload root element and all in one id
                try
                {
                    // The narrowed lookup keys on all-in-one id, root element name and root
                    // element namespace, in that order.
                    ifDets = LookupManager.getInstance().getCPAObjectsByPartialKey(
                            InternalCPAObjectType.INTERFACE_DETERMINATION, new Object[]
                                    { allInOneObjectId, xmlRootElementName, xmlRootElementNS });
                }
                catch (final CPAException e)
                {
                    TRACE.catching(SIGNATURE, e);
                    TRACE
                            .errorT(
                                    SIGNATURE,
                                    "No InterfaceDetermination objects matching XML root {0} (NS {1}) found in CPA Cache while processing message {2}",
                                    new Object[]
                                            { xmlRootElementName, xmlRootElementNS, message.getMessageKey() });
                    final RoutingException re = new RoutingException(
                            "No InterfaceDetermination objects matching XML root '" + xmlRootElementName + "' (NS '"
                            + xmlRootElementNS + "') found in CPA Cache" + e);
                    re.setErrorCategory("ROUTING");
                    re.setErrorCode("NO_INTERFACE_DET_OBJECTS");
                    throw TRACE.throwing(SIGNATURE, re);
                }
                // Anything other than exactly one match after narrowing is rejected, so zero
                // matches also end up here.
                if (ifDets.size() != 1)
                {
                    TRACE.errorT(SIGNATURE,
                            "Found multiple interface determinations for operation while processing message {0}",
                            new Object[]
                                    { message.getMessageKey() });
                    final RoutingException ce = new RoutingException(
                            "Found multiple interface determinations for operation");
                    ce.setErrorCategory("ROUTING");
                    ce.setErrorCode("MULTIPLE_INTERFACE_DET");
                    throw TRACE.throwing(SIGNATURE, ce);
                }
                ifDet = ifDets.iterator().next();
            }
            else
            {
                ifDet = ifDets.iterator().next();
            }
            //set ifdet id in message
            message.setInterfaceDeterminationObjectId(ifDet.getObjectId());
        }
        else
        {
            // for other message classes use the InterfaceDetermination
            // registered in the lookup context
            if (lookupCtx == null || lookupCtx.getInterfaceDeterminationObjectId() == null)
            {
                // Spells out which of the two conditions failed so the log and exception text show
                // the exact cause.
                final String cause = //check to give the exact reason for further error analyis
                lookupCtx == null ? "No lookup context"
                        : lookupCtx.getInterfaceDeterminationObjectId() == null ? "No interface determination set in lookup context"
                                : "Unknown error";
                TRACE.errorT(
                        SIGNATURE,
                        "No interface determination and mapping available for message {0}: {1}",
                        new Object[]
                                { message.getMessageKey(), cause });
                final RoutingException ce = new RoutingException("Unable to retrieve interface determination: " + cause);
                ce.setErrorCategory("ROUTING");
                ce.setErrorCode("IF_DETERMINATION_NOT_FOUND");
                throw TRACE.throwing(SIGNATURE, ce);
            }
            final String ifDetObjectId = lookupCtx.getInterfaceDeterminationObjectId();
            try
            {
                ifDet = LookupManager.getInstance().getCPAObject(
                        InternalCPAObjectType.INTERFACE_DETERMINATION, ifDetObjectId);
            }
            catch (final CPAException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE
                        .errorT(
                                SIGNATURE,
                                "Unable to retrieve interface determination with object ID {0} from CPA cache while processing message {1}: {2}",
                                new Object[]
                                        { ifDetObjectId, message.getMessageKey(), e });
                final RoutingException ce = new RoutingException(
                        "Unable to retrieve interface determination with object ID " + ifDetObjectId + " from CPA cache", e);
                ce.setErrorCategory("ROUTING");
                ce.setErrorCode("IF_DETERMINATION_NOT_FOUND");
                throw TRACE.throwing(SIGNATURE, ce);
            }
        }
        return TRACE.exiting(SIGNATURE, ifDet);
    }

    /**
     * Retrieves InterfaceDetermination object based on its object id
     * @param ifDetId object id of the interface determination
     * @return InterfaceDetermination or null in case its not available in the cpa cache anymore
     * @throws RoutingException if the object lookup fails 
     */
    public static InterfaceDetermination retrieveInterfaceDetermination(final String ifDetId) throws RoutingException
    {
        final String SIGNATURE = "retrieveInterfaceDetermination(String)";
        TRACE.entering(SIGNATURE, new Object[] { ifDetId });
        InterfaceDetermination ifDet = null;

        try
        {
            ifDet = LookupManager.getInstance().getCPAObject(
                    InternalCPAObjectType.INTERFACE_DETERMINATION, ifDetId);
        }
        catch (final CPAObjectNotFoundException onfe)
        {
            // a missing object is not an error here, it is only reported on debug level
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
            {
                TRACE.debugT(SIGNATURE,
                        "For the given Id {0} , no corresponding InterfaceDetermination object exists in the CPA Cache. Maybe the configuration was changed in between.",
                        new Object[]
                                { ifDetId });
            }
            if (TRACE.beLogged(Trace.SEVERITY_PATH))
            {
                TRACE.exiting(SIGNATURE, "<null>");
            }
            return null;

        }
        catch (final CPAException e)
        {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE,
                    "Unable to retrieve interface determination with object ID {0} from CPA cache : {1} ", new Object[]
                            { ifDetId, e });
            final RoutingException ce = new RoutingException(
                    "Unable to retrieve interface determination with object ID " + ifDetId + " from CPA cache", e);
            ce.setErrorCategory("ROUTING");
            throw TRACE.throwing(SIGNATURE, ce);
        }

        return TRACE.exiting(SIGNATURE, ifDet);
    }

    /**
     * Retrieves the receiver connectivity id (receiver agreement) of the interface of the given
     * interface determination that has the given name and namespace.
     * @return the receiver connectivity id or null if no interface of the determination matches
     * @throws RoutingException if the interfaces cannot be looked up
     */
    public static String retrieveReceiverConnectivityId(final InterfaceDetermination ifDet, final String ifName,
            final String ifNamespace) throws RoutingException
    {
        final String SIGNATURE = "retrieveReceiverConnectivityId(InterfaceDetermination, String, String)";
        TRACE.entering(SIGNATURE, new Object[] { ifDet, ifName, ifNamespace });
        Collection<Interface> ifs;
        try
        {
            ifs = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE, new Object[]
                    { ifDet.getAllInOneObjectId(), ifDet.getObjectId() });
        }
        catch (final CPAException e)
        {
            TRACE.catching(SIGNATURE, e);
            final RoutingException re = new RoutingException(e);
            re.setErrorCategory("ROUTING");
            re.setErrorCode("CONFIGURATION_ERROR");
            throw TRACE.throwing(SIGNATURE, re);
        }
        String connId = null;
        for (final Interface ifc : ifs)
        {
            if (ifc.getInterfaceName().equals(ifName) && ifc.getInterfaceNamespace().equals(ifNamespace))
            {
                connId = ifc.getReceiverConnectivityId();
                break;
            }
        }
        return TRACE.exiting(SIGNATURE, connId);
    }

    /**
     * Calculates final hash for an interface determination object.
     * @param ifDet the interface determination object to be used
     * @return the calculated hash
     * @throws RoutingException if is the objects conditions cannot be resolved for following "assembleConditionString"
     * @see com.sap.aii.adapter.xi.util.InterfaceDeterminationHelper#assembleConditionString(String, String)
     */
    public static String calculateInterfaceDeterminationObjectHash(final InterfaceDetermination ifDet)
            throws RoutingException
    {
        final String SIGNATURE = "calculateInterfaceDeterminationObjectHash(InterfaceDetermination)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { ifDet });
        }
        long starttime = 0L;
        long endtime = 0L;
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            starttime = System.nanoTime();
        }
        final String allInOneId = ifDet.getAllInOneObjectId();
        // hash over the associated interfaces
        final String ifKey = calculateInterfaceHash(ifDet);

        // The hash input is a plain concatenation in a fixed order: type tag, all-in-one id,
        // operation, root element, root namespace, optional condition, interface hash, then
        // mapping data. Changing the order or any piece changes every stored hash and breaks
        // matching of messages that already carry one.
        String ifDetString = "InterfaceDetermination";
        ifDetString = ifDetString + ifDet.getAllInOneObjectId();

        //operation name
        String fromOperation = ifDet.getFromOperation();
        // Null attributes are written as the text "null" so a missing value contributes a fixed
        // string to the hash input.
        if (fromOperation == null)
        {
            fromOperation = "null";
        }
        ifDetString = ifDetString + fromOperation;

        //fromXmlRoot
        String fromXmlRoot = ifDet.getFromXmlRoot();
        if (fromXmlRoot == null)
        {
            fromXmlRoot = "null";
        }
        ifDetString = ifDetString + fromXmlRoot;

        //fromXmlRootNS
        String fromXmlRootNS = ifDet.getFromXmlRootNamespace();
        if (fromXmlRootNS == null)
        {
            fromXmlRootNS = "null";
        }
        ifDetString = ifDetString + fromXmlRootNS;

        //string of condition
        if (ifDet.getInterfaceConditionId() != null && !StringUtils.isBlank(ifDet.getInterfaceConditionId()))
        {
            ifDetString = ifDetString + assembleConditionString(allInOneId, ifDet.getInterfaceConditionId());
        }

        //associated interfaces
        ifDetString = ifDetString + ifKey;

        // Mapping id and mapping software component version only take part in the hash when a
        // mapping is required.
        if (ifDet.getMappingRequired() != InterfaceDetermination.MappingRequired.NO_MAPPING)
        {
            //mapping id and mapping software component version
            ifDetString = ifDetString + ifDet.getInterfaceMappingObjectId() + ifDet.getInterfaceMappingSWCV();
        }

        //Calculate Digest
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.debugT(SIGNATURE, "IfDet-String to be used for hash calculation: {0}", new Object[]
                    { ifDetString });
        }
        // Uses the platform default charset for the bytes, so the hash is only reproducible where
        // that charset matches.
        final com.sap.aii.utilxi.misc.api.Digest digest = new com.sap.aii.utilxi.misc.api.Digest(ifDetString.getBytes());
        final String finalHash = digest.toString();

        //DEBUG timing
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            endtime = System.nanoTime();
            // Timing is logged only when the start time was actually taken at debug level.
            if (starttime > 0)
            {
                final long calcTime = endtime - starttime;
                TRACE.debugT(SIGNATURE, "calculating the interface determination hash done in {0} nsecs", new Object[]
                        { calcTime });
            }
        }

        // Return the final hash
        return (TRACE.beLogged(Trace.SEVERITY_PATH)) ? TRACE.exiting(SIGNATURE, finalHash) : finalHash;
    }

    /**
     * Calculates a hash over the interfaces (name, namespace, receiver connectivity id)
     * of the interface determination object.
     * 
     * @param ifDet
     * @return String
     * @throws RoutingException
     */
    private static final String calculateInterfaceHash(final InterfaceDetermination ifDet) throws RoutingException
    {
        final String SIGNATURE = "calculateInterfaceHash(InterfaceDetermination)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { ifDet });
        }
        final String allInOneId = ifDet.getAllInOneObjectId();
        String ifKey = null;
        String ifString = "Interfaces";

        // With multi mapping the interfaces are read from the cache under the all-in-one id and
        // interface determination id; otherwise the single interface stored on the interface
        // determination itself is used.
        if (ifDet.getMappingRequired() == InterfaceDetermination.MappingRequired.MULTI_MAPPING)
        {
            Collection<Interface> ifs = null;
            try
            {
                ifs = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE, new Object[]
                        { allInOneId, ifDet.getObjectId() });
            }
            catch (final CPAException e)
            {
                TRACE.catching(SIGNATURE, e);
                final RoutingException re = new RoutingException(e);
                re.setErrorCategory("ROUTING");
                re.setErrorCode("CONFIGURATION_ERROR");
                throw TRACE.throwing(SIGNATURE, re);
            }
            final ArrayList<Interface> ifList = new ArrayList<Interface>(ifs);
            // Sorting is required before concatenation; without it the same set of interfaces
            // could yield different hashes and the hash based fallback would fail to match.
            Collections.sort(ifList, interfaceComparator);

            for (final Interface ifc : ifList)
            {
                final String ifName = ifc.getInterfaceName();
                final String ifNS = ifc.getInterfaceNamespace();
                final String connId = ifc.getReceiverConnectivityId();
                // Fields are joined without separators; for example name "AB" with namespace "C"
                // gives the same text as name "A" with namespace "BC".
                ifString = ifString + ifName + ifNS + connId;
            }
        }
        else
        {
            ifString = ifString + ifDet.getInterfaceName() + ifDet.getInterfaceNamespace() + ifDet.getReceiverConnectivityId();
        }

        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE.debugT(SIGNATURE, "Interface-String to be used for hash calculation: {0}", new Object[]
                    { ifString });
        }
        // Calculate Digest
        final com.sap.aii.utilxi.misc.api.Digest digest = new com.sap.aii.utilxi.misc.api.Digest(ifString.getBytes());
        ifKey = digest.toString();

        return (TRACE.beLogged(Trace.SEVERITY_PATH)) ? TRACE.exiting(SIGNATURE, ifKey) : ifKey;
    }

    /**
     * Get string representation for a condition from cpa cache
     * @param allInOneId
     * @param conditionId
     * @return Condition String
     * @throws RoutingException
     */
    public static final String assembleConditionString(final String allInOneId, final String conditionId)
            throws RoutingException
    {
        final String SIGNATURE = "assembleConditionString(String allInOneId, String conditionId)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { allInOneId, conditionId });
        }
        String condString = null;

        try
        {
            // Any exception from building the condition text is turned into a routing exception so
            // hash calculation fails as a whole.
            condString = ConditionEvaluator.getStringRepresentationForCondition(allInOneId, conditionId);
        }
        catch (final Exception e)
        {
            final RoutingException re = new RoutingException(e);
            re.setErrorCategory("ROUTING");
            re.setErrorCode("STRING_GEN_ERR");
            throw new RoutingException("Could not generate String representation for consition", e);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE, condString);
        }
        return condString;
    }

    /**
     * This method implements the fallback mechanism for retrieving the ifDet.
     * It is assumed that the correct ifDet object can formally no longer be retrieved.
     * Now it tries to find the logically correct ifDet object by comparing the hash.
     * As the provided hash was calculated based on all relevant attributes of the interfaceDetermination object, 
     * a matching hash identifies the logically corresponding determination.
     * 
     * @param allInOneId
     * @param fallbackHash
     * @param msgId - only used for logging
     * @return the best matching InterfaceDetermination object as fallback
     * @throws RoutingException 
     */
    public static final InterfaceDetermination performFallbackIfDetRetrieval(
            final String allInOneId, final String fallbackHash, final String msgId) throws RoutingException
    {
        final String SIGNATURE = "performFallbackIfDetRetrieval(String a1oId, String fallbackHash, String msgId)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { allInOneId, fallbackHash, msgId });
        }
        //Get all InterfaceDetermination objects in a certain configuration
        Collection<InterfaceDetermination> ifDets = null;

        try
        {
            // Loads every interface determination of the configuration; each is hashed in turn, so
            // the cost grows with the number of candidates.
            ifDets = LookupManager.getInstance().getCPAObjectsByPartialKey(InternalCPAObjectType.INTERFACE_DETERMINATION,
                    new Object[]
                            { allInOneId });
        }
        catch (final CPAException cpae)
        {
            throw new RoutingException(
                    "Configuration for AllInOne object " + allInOneId + " seems to be broken. No InterfaceDetermination at all is available in CPA Cache");
        }
        //Gather the relevant data
        final int numIfDets = ifDets.size();
        if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
        {
            TRACE
                    .debugT(
                            SIGNATURE,
                            "For Integrated Configuration {0} , there were a total of {1} InterfaceDetermination objects found in CPA Cache. Now trying to find the correct one...",
                            new Object[]
                                    { allInOneId, numIfDets });
        }
        InterfaceDetermination ifDet = null;
        int numAnalyzed = 0;
        //loop over the objects to find the one with matching hash
        for (final InterfaceDetermination interfaceDetermination : ifDets)
        {
            numAnalyzed++;
            // Hash calculation may itself throw if conditions or interfaces cannot be resolved,
            // which ends the whole search.
            final String curObjHash = calculateInterfaceDeterminationObjectHash(interfaceDetermination);
            //and compare it
            if (curObjHash.equals(fallbackHash))
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE
                            .debugT(
                                    SIGNATURE,
                                    "Relevant InterfaceDetermination object found after analyzing {0} of {1} potential relevant objects",
                                    new Object[]
                                            { numAnalyzed, numIfDets });
                }
                ifDet = interfaceDetermination;
                break;
            }
        }
        //perform final check if IfDet could be resolved
        if (ifDet == null)
        {
            if (TRACE.beLogged(Trace.SEVERITY_INFO))
            {
                TRACE
                        .infoT(SIGNATURE,
                                "No matching InterfaceDetermination was found at all. Manual action required to fix message {0}",
                                new Object[]
                                        { msgId });
            }
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.exiting(SIGNATURE, ifDet);
        }
        return ifDet;
    }

    /**
     * Determines the all-in-one object id for a message from its sender agreement or, without
     * sender agreement, from the lookup context.
     * @param message
     * @return the all-in-one object id or null if none can be determined
     * @throws RoutingException if the sender agreement cannot be looked up
     */
    private static String determineAllInOneObjectId(final XIMessage message) throws RoutingException
    {
        final String SIGNATURE = "determineAllInOneObjectId(XIMessage)";
        String allInOneObjectId = null;
        // without sender agreement use the lookup context, otherwise the agreement
        if (message.getSenderAgreementObjectId() == null)
        {
            final LookupContext lookupCtx = LookupContextManager.getLookupContext();
            if (lookupCtx != null)
            {
                allInOneObjectId = lookupCtx.getAllInOneObjectId();
            }
        }
        else
        {
            BindingImpl senderAgreement;
            try
            {
                senderAgreement = (BindingImpl) LookupManager.getInstance()
                        .getCPAObject(CPAObjectType.BINDING, message.getSenderAgreementObjectId());
            }
            catch (final CPAException e)
            {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE,
                        "Could not retrieve sender agreement (GUID: {0}) for interface determination from CPA Cache while processing message {1}: {2}",
                        new Object[]
                                { message.getSenderAgreementObjectId(), message.getMessageKey(), e });
                throw TRACE.throwing(SIGNATURE, new RoutingException(
                        "Could not retrieve sender agreement (GUID: " + message.getSenderAgreementObjectId()
                        + ") for interface determination from CPA Cache", e));
            }
            // A null sender agreement leaves the all-in-one id null, so the caller gets null
            // rather than a failure.
            if (senderAgreement != null)
            {
                allInOneObjectId = senderAgreement.getAllInOneObjectId();
            }
        }
        return allInOneObjectId;
    }

    /**
     * Resolves the InterfaceDetermination object for a message, either via a manually set object id,
     * the object id stored in the message (with hash based fallback) or the message content.
     * @param message
     * @return the resolved InterfaceDetermination
     * @throws ConfigException
     * @throws RoutingException
     */
    public static final InterfaceDetermination resolveInterfaceDeterminationObject(final XIMessage message)
            throws ConfigException, RoutingException
    {
        final String SIGNATURE = "resolveInterfaceDeterminationObject(XIMessage)";
        if (TRACE.beLogged(Trace.SEVERITY_PATH))
        {
            TRACE.entering(SIGNATURE, new Object[] { message.getMessageKey() });
        }

        InterfaceDetermination ifDet = null;
        // A stored object id means the interface determination was already determined earlier for
        // this message; otherwise it is determined from message content.
        if (message.getInterfaceDeterminationObjectId() != null)
        {
            //the message already offers an object ID
            String overruleId = null;
            //test if a manual set ifDet overrules this...
            final MessagePropertyKey manualPropertyKey = new MessagePropertyKey("ManualInterfaceDeterminationId",
                    "http://sap.com/xi/XI/Message/30/routing");
            // A manually set id in the routing namespace takes precedence over the stored id and
            // never falls back to the hash.
            if ((overruleId = message.getMessageProperty(manualPropertyKey)) != null)
            {
                if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
                {
                    TRACE.debugT(SIGNATURE, "Using manual set object id {0} to resolve interface determination", new Object[]
                            { overruleId });
                }
                ifDet = InterfaceDeterminationHelper.retrieveInterfaceDetermination(overruleId);
                // A manual id that no longer resolves is fatal, since no hash exists for it.
                if (ifDet == null)
                {
                    throw new RoutingException("Manual set InterfaceDetermination cannot be resolved anymore.");
                }
            }
            else
            {
                //no, there's no manual set of a ifDet Id...
                //retriever the recently determined ifDetermination by the usual way - preferably via objectId
                //if there's no ifdet for the given object ID, the fallback mechanism is triggered to resolve the ifDet
                //by checking the hash...
                ifDet = retrieveInterfaceDetermination(message.getInterfaceDeterminationObjectId());
                // The stored id may no longer exist after a configuration change; the hash stored
                // in the message is then used to find the equivalent object.
                if (ifDet == null)
                {
                    // try fallback to find IfDet
                    if (!XIAdapter.isIfDetFallbackMechanismDisabled())
                    {
                        final MessagePropertyKey fallbackPropertyKey = new MessagePropertyKey("InterfaceDeterminationHash",
                                "http://sap.com/xi/XI/Message/30/routing");
                        final String fallbackHash = message.getMessageProperty(fallbackPropertyKey);
                        if (fallbackHash != null)
                        {
                            if (TRACE.beLogged(Trace.SEVERITY_INFO))
                            {
                                TRACE
                                        .infoT(
                                                SIGNATURE,
                                                "InterfaceDetermination object is no more available. Possibly the configuration was changed in between. As the fallbackHash is available, now triggering fallback mechanism to find the correct InterfaceDetermination.");
                            }
                            // The all-in-one id is determined the same way as for the regular
                            // lookup and passed to the fallback.
                            ifDet = performFallbackIfDetRetrieval(determineAllInOneObjectId(message), fallbackHash,
                                    message.getMessageId());
                        }
                    }
                    // Reached when the fallback is disabled, no hash is present or no candidate
                    // matched.
                    if (ifDet == null)
                    {
                        throw new RoutingException("InterfaceDetermination cannot be found anymore. Manual action is required.");
                    }
                }
            }
        }
        else
        {
            // not preset, so lets get the ifDet
            // based on the other parameters in the message
            ifDet = retrieveInterfaceDetermination(message);
        }

        return (TRACE.beLogged(Trace.SEVERITY_PATH)) ? TRACE.exiting(SIGNATURE, ifDet) : ifDet;
    }
}
