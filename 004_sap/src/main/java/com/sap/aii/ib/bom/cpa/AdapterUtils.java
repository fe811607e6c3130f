package com.sap.aii.ib.bom.cpa;

import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.bom.cpa.generic.AttributeReference;
import com.sap.aii.ib.bom.cpa.generic.MetaDataParser;
import com.sap.aii.ib.bom.cpa.generic.PropertyContainer;
import com.sap.aii.ib.bom.cpa.generic.Protocol;
import com.sap.aii.ib.bom.cpa.generic.TableAttribute;
import com.sap.aii.ib.bom.cpa.generic.WrongMetadataException;
import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.HttpMetadata;
import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.IDocMetadata;
import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.IEMetadata;
import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.IXiObject;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.landscape.SLDElementNotFoundException;
import com.sap.aii.ib.bom.landscape.SoftwareComponent;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.IChangeListMgmtCommon_PvcTx;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.util.QueryUtils;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.util.LinkUtil;
import com.sap.aii.utilxi.applcomp.irmf.IRMException;
import com.sap.aii.utilxi.applcomp.irmf.impl.ReleaseManager;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.Digest;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AdapterUtils {

    public static final String TASK_TYPE_IS_ADMISSIBLE_SWCV = "adapterutils.isAdmissibleBasisSoftwareComponentVersion";

    public static final String TASK_TYPE_GET_AE_VERSION = "adapterutils.getAdapterEngineVersion";

    public static final String TASK_TYPE_GET_WS_ADAPTERS = "adapterutils.getWebServiceAdapters";

    /**
     * The ThreadLocal cache of adapter references for all channels, mapping the unique string of a channel to its adapter reference.
     */
    protected static ThreadLocal<Map<String, XiReference>> threadLocalChannelAmdMap = new ThreadLocal<Map<String, XiReference>>();

    /**
     * The one and only instance of this class (actually: of a subclass of it).
     */
    private static AdapterUtils instance;

    protected static final List<XiTypeId> sourceTypeIds = new ArrayList<XiTypeId>(1);
    static {
        sourceTypeIds.add(XiTypeId.INBOUND_BINDING);
    }

    /**
     * The standard logger for this class.
     */
    private static final Logger log = Logger.getLogger(AdapterUtils.class.getName());

    private static final String RB = "com.sap.aii.ib.bom.cpa.rb_adapter.";

    /**
     * The names of all technical adapter metadata such as the file adapter, the JMS adapter or the JDBC adapter.
     */
    private static final Set<String> technicalAdapters = new HashSet<String>(3, 1.0F);
    static {
        technicalAdapters.add("File");
        technicalAdapters.add("JDBC");
        technicalAdapters.add("JMS");
    }

    private static String WS_ADAPTER_TYPE = "WS";

    private static String FILE_ADAPTER_TYPE = "File";

    private static String SFTP_ADAPTER_TYPE = "SFTP";

    private static String SFTP_ADAPTER_NAMESPACE = "http://sap.com/xi/XI/SFTP";

    private static final Set<String> admissibleBooleanAttributeValues = new HashSet<String>(2, 1.0F);
    static {
        admissibleBooleanAttributeValues.add("1");
        admissibleBooleanAttributeValues.add("0");
    }

    /**
     * The link role from a channel to its adapter metadata.
     */
    public static final ILinkRole LINK_ROLE_ADAPTER = ILinkRole.Factory.getInstance("ADAPTER");

    /**
     * The link role "from binding to channel".
     */
    public static final ILinkRole LINKROLE_CHANNEL = ILinkRole.Factory.getInstance("Channel");

    /**
     * True if this adapter utils object runs in the repository application.
     */
    private final boolean isRepository = "REPOSITORY".equals(ApplicationComponent.getApplicationId());

    protected AdapterUtils() {
        super();
    }

    /**
     * Registers the implementation instance used by the static methods of this class.
     * 
     * @param adapterUtils the implementation instance.
     */
    public static final void registerAdapterUtils(AdapterUtils adapterUtils) {
        instance = adapterUtils;
    }

    /**
     * Returns the meta data for the specified adapter metadata.
     * 
     * @param adapterMetadata the adapter metadata XiReference.
     * @return the metadata.
     * @throws ResourceException if an error occurred.
     */
    public abstract AdapterMetaData getMetaData(XiReference adapterMetadata) throws ResourceException;

    /**
     * <p>
     * Returns the metadata parser for the specified adapter metadata.
     * </p>
     * <p>
     * Notice that there is a convenience method which takes an additional IXiObject parameter. This can be used in case of instances of
     * IChannelOrChannelTemplate or of IAgreement to localize the adapter metadata reference.
     * </p>
     * 
     * @param adapterMetadata the adapter metadata XiReference.
     * @return the metadata parser.
     * @throws ResourceException if an error occurred.
     * @see #getMetadataParser(XiReference, IXiObject)
     */
    public static final MetaDataParser getMetadataParser(XiReference adapterMetadata) throws ResourceException {
        try {
            // Fails with a NullPointerException if no implementation has been registered yet.
            return instance.getMetaData(adapterMetadata).getParser();
        } catch (WrongMetadataException e) {
            throw createResourceException(e, null, adapterMetadata);
        }
    }

    /**
     * <p>
     * Convenience method. Variant of {@link #getMetadataParser(XiReference)}.
     * </p>
     * <p>
     * This method is used in case of instances of IChannelOrChannelTemplate or of IAgreement, i.e. if one has the full object available to which the adapter
     * metadata belongs which is to be parsed.
     * </p>
     * 
     * @param adapterMetadata the adapter metadata XiReference.
     * @param objectReferringToTheAdapter the object referring to the adapter, e.g. channel or channel template - may be <code>null</code>
     * @return the metadata parser.
     * @throws ResourceException if an error occurred.
     */
    public static final MetaDataParser getMetadataParser(XiReference adapterMetadata, IXiObject objectReferringToTheAdapter) throws ResourceException {
        XiKey objectKey = null;
        if (objectReferringToTheAdapter != null) {
            objectKey = objectReferringToTheAdapter.getXiKey();
        }
        return getMetadataParser(adapterMetadata, objectKey);
    }

    /**
     * <p>
     * Convenience method. Variant of {@link #getMetadataParser(XiReference, IXiObject)} using the key of the object referring to the adapter metadata of type
     * {@link XiTypeId#CHANNEL} or {@link XiTypeId#CHANNEL_TEMPLATE}.
     * </p>
     * <p>
     * This method is used in case of instances of IChannelOrChannelTemplate or of IAgreement, i.e. if one has the full object available to which the adapter
     * metadata belongs which is to be parsed.
     * </p>
     * 
     * @param adapterMetadata the adapter metadata XiReference.
     * @param objectKey the object key of the object referring to the adapter metadata of type {@link XiTypeId#CHANNEL} or {@link XiTypeId#CHANNEL_TEMPLATE} - may
     *            be <code>null</code>
     * @return the metadata parser.
     * @throws ResourceException if an error occurred.
     */
    public static final MetaDataParser getMetadataParser(XiReference adapterMetadata, XiKey objectKey) throws ResourceException {
        try {
            return instance.getMetaData(adapterMetadata).getParser();
        } catch (WrongMetadataException e) {
            throw createResourceException(e, objectKey, adapterMetadata);
        }
    }

    /**
     * Checks whether the given object belongs to an open change list of the current user.
     * 
     * @param adapterMetadata the object reference, may be <code>null</code>.
     * @return <code>true</code> if the given object belongs to a change list.
     */
    protected final boolean isInChangeList(XiReference adapterMetadata) {
        boolean isInCL = false;
        // Only the repository application tracks change lists; everywhere else, and for a null
        // reference, the answer is always false.
        if ((isRepository) && (adapterMetadata != null)) {
            VersionSpecifier versionSpecifier = adapterMetadata.getVersionSpecifier();
            if (versionSpecifier != null) {
                // A version specifier of type 1 marks a change list version; any other type means
                // the object is not in one, and no lookup is done.
                isInCL = 1 == versionSpecifier.getType();
            } else {
                ChangelistSearchFilter filter = new ChangelistSearchFilter();
                try {
                    filter.setObjectFilter(adapterMetadata.getKey().getObjectId());
                    filter.setOwnerFilter(SessionInformation.getInstance().getUserName());
                    filter.addStateFilter(EChangeListState.OPEN);
                    if (adapterMetadata.hasSwc()) {
                        filter.setSwcvFilter(adapterMetadata.getSwc());
                    }
                    ChangeListData[] data = instance.getChangeListMgmt().getChangeLists(filter);
                    isInCL = (data != null) && (data.length > 0);
                } catch (ChangeListMgmtException e) {
                    // A failed change list lookup counts as "in a change list", so callers treat
                    // the object as editable rather than released.
                    isInCL = true;
                } catch (XiKeyException e) {
                    // A malformed key is treated the same way as a lookup failure: the object is
                    // reported as being in a change list.
                    isInCL = true;
                }
            }
        }
        return isInCL;
    }

    private static ResourceException createResourceException(BaseException e, XiKey objectReferringToTheAdapter, XiReference adapterMetadata) {
        ResourceException resourceException = new ResourceException(e.getBabelMessage(), e.getRootCause(), Level.ERROR);
        if (objectReferringToTheAdapter != null) {
            resourceException.setAssistanceMessage(new BabelMessage(RB + "OBJ_REFERS_TO_METADATA", new Object[] { objectReferringToTheAdapter, adapterMetadata }));
        }
        return resourceException;
    }

    /**
     * Checks, whether the specified value for a {@link Attribute} of type boolean is admissible. According to definition only
     * <ul>
     * <li>0</li>
     * <li>1</li>
     * </ul>
     * are admissible.
     * 
     * @param value The value to be checked - typically a {@link String}.
     * @return <code>true</code> for admissible values.
     * @see Attribute#getDataType()
     */
    public static final boolean isAdmissibleBooleanAttributeValue(Object value) {
        return admissibleBooleanAttributeValues.contains(value);
    }

    /**
     * @return a copy of the set of admissible values for attributes of type "xsd:boolean".
     * @see #isAdmissibleBooleanAttributeValue(Object)
     */
    public static final Set getAdmissibleBooleanAttributeValues() {
        Set valueSet = new HashSet(admissibleBooleanAttributeValues.size(), 1.0F);
        valueSet.addAll(admissibleBooleanAttributeValues);
        return valueSet;
    }

    /**
     * Returns the cross reference objects of the specified channel for the given change list context.
     * 
     * @param reference the XiReference to the channel.
     * @param context the change list context, e.g. {@link CLContext#NO_CHANGELISTS}.
     * @return the cross references - may be <code>null</code>; the caller must always deal with a null return value.
     * @throws ResourceException if an error occurred.
     */
    public abstract CRResultObject[] getCrossReferencesForChannel(XiReference reference, CLContext context) throws ResourceException;

    /**
     * Provides cross reference objects of type {@link CRResultObject} for the specified channel.
     * 
     * @param xiReference the reference to a channel. 
     * @param changeListContext the change list context, e.g. {@link CLContext#NO_CHANGELISTS}.
     * @return cross references for channel as returned by {@link AdapterUtils#getCrossReferencesForChannel(XiReference, CLContext)}.<br/>
     *         It may return a null value. The caller must always deal with a null return value.
     * @throws ResourceException if an error occurred.
     * @see AdapterUtils#getCrossReferencesForChannel(XiReference, CLContext)
     */
    public static final CRResultObject[] getCrossReferences(XiReference xiReference, CLContext changeListContext) throws ResourceException {
        return instance.getCrossReferencesForChannel(xiReference, changeListContext);
    }

    /**
     * <p>
     * Checks whether the specified adapter metadata is a technical one such as the file adapter or the JMS adapter. It is considered technical if it is among the
     * predefined technical adapters and has a key whose namespace is "http://sap.com/xi/XI/System".
     * </p>
     * <p>
     * Notice that only the predefined technical adapters are considered. Hence it returns <code>false</code> also for other technical adapters like the
     * SFTP adapter.
     * </p>
     * 
     * @param adapterMetadata the adapter metadata reference.
     * @return <code>true</code> if the adapter metadata is technical, <code>false</code> otherwise.
     */
    public static final boolean isTechnicalAdapter(XiReference adapterMetadata) {
        XiKey adapterMetadataKey = adapterMetadata.getKey();
        return technicalAdapters.contains(adapterMetadataKey.getName()) && "http://sap.com/xi/XI/System".equals(adapterMetadataKey.getNamespace());
    }

    /**
     * Creates a short logging string for the given XiReference, e.g. for a tracer.
     * 
     * @param xiReference the XiReference - may be <code>null</code>
     * @return the short string representation.
     */
    public static final String toLogString(XiReference xiReference) {
        if (xiReference == null) {
            return "";
        } else if (xiReference.hasSwc()) {
            String swcv;
            try {
                swcv = SwcInformationProvider.getInstance().getDisplayName(xiReference.getSwc());
            } catch (ResourceException e) {
                // Falls back to the raw GUID when no display name can be found.
                swcv = xiReference.getSwc().toHexString();
            }
            return new StringBuffer(toLogString(xiReference.getKey().getKeyElements())).append(" | ").append(swcv).toString();
        } else {
            return toLogString(xiReference.getKey().getKeyElements());
        }
    }

    /**
     * Creates a short logging string for the given array of key elements, e.g. for a tracer. The elements are joined with " | ".
     * 
     * @param keyElements the key elements - may be <code>null</code>
     * @return the short string representation.
     */
    public static final String toLogString(String[] keyElements) {
        String result;
        if (keyElements == null) {
            result = "";
        } else {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < keyElements.length; i++) {
                if (i > 0) {
                    sb.append(" | ");
                }
                sb.append(keyElements[i]);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Checks whether the given adapter metadata reference refers to the built in web service adapter of an admissible basis software component version.
     * 
     * @param reference the reference to the adapter metadata object.
     * @return <code>true</code> if the given reference refers to the built in web service adapter, <code>false</code> otherwise.
     */
    public static final boolean isWebServiceAdapter(XiReference reference) {

        // Unlike the file and SFTP checks, this one also requires the metadata to lie in an
        // admissible basis software component version.
        return ((reference != null) && (WS_ADAPTER_TYPE.equals(reference.getKey().getName())) && isAdmissibleBasisSoftwareComponentVersion(reference.getSwc()) && ("http://sap.com/xi/XI/System"
                .equals(reference.getKey().getNamespace()) && XiTypeId.ADAPTERMETADATA.equals(reference.getTypeId())));
    }

    /**
     * Checks whether the given adapter metadata reference refers to the built in file adapter.
     * 
     * @param reference the reference to the adapter metadata object.
     * @return <code>true</code> if the given reference refers to the built in file adapter, <code>false</code> otherwise.
     */
    public static final boolean isFileAdapter(XiReference reference) {

        return ((reference != null) && (FILE_ADAPTER_TYPE.equals(reference.getKey().getName()) && ("http://sap.com/xi/XI/System".equals(reference.getKey().getNamespace()) && XiTypeId.ADAPTERMETADATA
                .equals(reference.getTypeId()))));
    }

    /**
     * Checks whether the given adapter metadata reference refers to the built in secure file transfer protocol (SFTP) adapter.
     * 
     * @param reference the reference to the adapter metadata object.
     * @return <code>true</code> if the given reference refers to the built in SFTP adapter, <code>false</code> otherwise.
     */
    public static final boolean isSFTPAdapter(XiReference reference) {
        return (reference != null) && (SFTP_ADAPTER_TYPE.equals(reference.getKey().getName()) && (SFTP_ADAPTER_NAMESPACE.equals(reference.getKey().getNamespace()) && XiTypeId.ADAPTERMETADATA
                .equals(reference.getTypeId())));
    }

    /**
     * Checks, if the given basis software component is an admissible version, using the ReleaseManager.
     * 
     * @param swc reference to the basis software component, may be {@code null}.
     * @return {@code true} if the release manager considers the given basis software component version admissible, {@code false} otherwise or on error.
     */
    public static boolean isAdmissibleBasisSoftwareComponentVersion(IGUID swc) {

        boolean result = false;

        try {
            result = (swc != null) && ReleaseManager.getInstance().isAdmissibleBasisSoftwareComponentVersion(swc.toHexString());

        } catch (IRMException e) {

            log.error("Error occured while checking software component version", e);

            result = false;
        }
        return result;

    }

    /**
     * Checks whether the given adapter metadata reference refers to an adapter that is available in the ABAP AE.
     * 
     * @param reference the reference to the adapter metadata object.
     * @return <code>true</code> if the given reference refers to one of the built in ABAP adapters (WS, IDoc, HTTP or IE), <code>false</code> otherwise.
     */
    public static final boolean isAbapAdapter(XiReference reference) {
        if ((reference != null) && (XiTypeId.ADAPTERMETADATA.equals(reference.getTypeId())) && ("http://sap.com/xi/XI/System".equals(reference.getKey().getNamespace()))) {
            String name = reference.getKey().getName();
            return WS_ADAPTER_TYPE.equals(name) || IDocMetadata.adapterType.equals(name) || HttpMetadata.adapterType.equals(name) || IEMetadata.adapterType.equals(name);
        }
        return false;
    }

    /**
     * Returns a set of {@link XiReference}s to all Web Service adapters available on the current Integration Server. If none is found an
     * exception containing a BabelMessage saying "No Web Service adapter found" is thrown.
     * 
     * @return the set of references.
     * @throws ResourceException to be handled by caller.
     */
    public static final Set getWebServiceAdapters() throws ResourceException {
        QueryContext context = QueryContext.Factory.getWorkspaceQueryContextALL(CLContext.NO_CHANGELISTS, 'N');
        try {
            QueryResultContainer queryResultContainer = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] { XiTypeId.ADAPTERMETADATA }, context,
                    new ComplexQueryCondition(new QueryCondition[] { new SingleValueCondition("NAME", WS_ADAPTER_TYPE), new SingleValueCondition("NAMESPACE", "http://sap.com/xi/XI/System") }),
                    new String[] { "RA_XILINK" });
            Object[][] queryResult = null;
            if (queryResultContainer != null) {
                queryResult = queryResultContainer.getResultSet();
            }
            if ((queryResult == null) || (queryResult.length < 1)) {
                throw new ResourceException(new BabelMessage(RB + "NO_WS_ADAPTER_FOUND", new Object[] {}));
            }
            int length = queryResult.length;
            Set amdSet = new HashSet(length, 1.0F);
            for (int i = 0; i < length; i++) {
                amdSet.add(queryResult[i][0]);
            }
            if (log.isLoggable(Level.DEBUG)) {
                Iterator amdIterator = amdSet.iterator();
                StringBuffer message = new StringBuffer("Web service adapters found: ");
                // The iterator yields exactly one element per pass only if no duplicates were
                // dropped; the loop runs queryResult.length times, so duplicate references in the
                // result would exhaust the set and throw NoSuchElementException.
                for (int i = 0; i < length; i++) {
                    if (i > 0) {
                        message.append(", ");
                    }
                    message.append(createLogString((XiReference) amdIterator.next()));
                }
                log.debug(message.toString());
            }
            return amdSet;
        } catch (QueryServiceException e) {
            throw new ResourceException(e);
        } catch (UserAuthorizationException e) {
            throw new ResourceException(e);
        }
    }

    /**
     * Logs a nicely formatted error message for the specified ResourceException while appending the corresponding CheckMessage to the CheckResult.
     * 
     * @param e the ResourceException.
     * @param result the check result.
     */
    public static final void logMetaDataError(ResourceException e, ICheckResult result) {

        BabelMessage myMessage = e.getBabelMessage();
        if (e.getAssistanceMessage() != null) {
            String assistanceMessage = e.getAssistanceMessage().toString();
            // Ensures the assistance text starts on its own line when appended to the main
            // message.
            if (!assistanceMessage.startsWith("\n")) {
                assistanceMessage = new StringBuffer("\n").append(assistanceMessage).toString();
            }
            if (myMessage != null) {
                myMessage = BabelMessage.createFromString(new StringBuffer(myMessage.toString()).append(assistanceMessage).toString());
            } else {
                myMessage = BabelMessage.createFromString(assistanceMessage);
            }
        }
        CheckMessage resMesg = new CheckMessage(myMessage, Level.ERROR);
        result.append(resMesg);
    }

    /**
     * Adds all attributes from the given map of (channel attribute) {@link Attribute}s with defined default value to the given property container in
     * case there is no value in it.
     * 
     * @param attrValueMap the channel attribute values - must not be <code>null</code> if attrMap is not empty.
     * @param attrMap a map of channel {@link Attribute}s - may be <code>null</code> or empty, then nothing is done.
     * @throws IllegalArgumentException if attrValueMap is <code>null</code> while attrMap is not empty.
     */
    public static final void addDefaultAttributes(PropertyContainer attrValueMap, Map attrMap) {

        if ((attrMap == null) || attrMap.isEmpty()) {
            return;
        } else if (attrValueMap == null) {
            throw new IllegalArgumentException("'properties' must not be null.");
        }
        Iterator it = attrMap.entrySet().iterator();
        while (it.hasNext()) {
            Attribute attr = (Attribute) ((Map.Entry) it.next()).getValue();
            // Table attributes never receive defaults here, and values already present are left
            // untouched.
            if (attr.hasDefaultValue() && (!(attr instanceof TableAttribute))) {
                AttributeKey key = attr.getKey();
                if (attrValueMap.get(key) != null) {
                    continue;
                } else if ("xsd:boolean".equals(attr.getDataType()) && (!"1".equals(attr.getDefaultValue()))) {
                    attrValueMap.put(key, "0");
                } else {
                    attrValueMap.put(key, attr.getDefaultValue());
                }
            }
        }
    }

    /**
     * Utility method to return the protocol for the given protocol name and version.
     * 
     * @param protocolName protocol name
     * @param protocolVersion protocol version
     * @param inbound flag whether the requested protocol should match the inbound structure of the handler or not
     * @param adapterMetaDataParser the adapter metadata parser
     * @return the matching protocol, or the last protocol checked if none matches
     */
    public static final Protocol getProtocol(String protocolName, String protocolVersion, boolean inbound, MetaDataParser adapterMetaDataParser) {

        Protocol toCompare = null;
        Iterator iter = null;
        List tmp = adapterMetaDataParser.getMessageProtocols(inbound);
        for (iter = tmp.iterator(); iter.hasNext();) {
            toCompare = (Protocol) iter.next();
            if ((toCompare.getProtocolName().equals(protocolName)) && (toCompare.getProtocolVersion().equals(protocolVersion))) {
                return toCompare;
            }
        }
        // Falls back to the last protocol visited, so a caller cannot tell a match from a miss
        // without comparing name and version again; an empty protocol list yields null.
        return toCompare;
    }

    /**
     * Returns all attributes for a channel or channel template for all aggregated protocols for that channel or channel template.
     * 
     * @param aChannelOrChannelTemplate - channel or channel template to get all aggregated protocols for. Must not be null.
     * @param adapterReference adapter Reference. Must be not null.
     * @param transportProtocol for which the attributes should be collected.
     * @param transportProtocolVersion version of transport protocol.
     * @param messageProtocol for which the attributes should be collected.
     * @param messageProtocolVersion version of message protocol.
     * @param inbound true for sender channel or channel template.
     * @param attributeFilter a filter of attribute names. Only attribute with a name in this set are part of the result. If the set is <code>null</code> the
     *        filter is deactivated.
     * @return a List of AttributeReference objects. Not all fields of all AttributeReference object are filled.
     * @throws ResourceException if an error occurs.
     */
    public static final List<AttributeReference> getAdmissibleAttributesForChannelOrChannelTemplate(ContextForAdapter aChannelOrChannelTemplate,
            XiReference adapterReference, String transportProtocol, String transportProtocolVersion, String messageProtocol, String messageProtocolVersion,
            boolean inbound, Set attributeFilter) throws ResourceException {

        MetaDataParser mdp = getMetadataParser(adapterReference, aChannelOrChannelTemplate.getXiKey());
        if (mdp == null) {
            return null;
        } else if (attributeFilter == null) {
            return mdp.getAttributesForChannel(aChannelOrChannelTemplate, transportProtocol, transportProtocolVersion, messageProtocol, messageProtocolVersion, inbound);
        } else {
            List<AttributeReference> list = mdp.getAttributesForChannel(aChannelOrChannelTemplate, transportProtocol, transportProtocolVersion, messageProtocol,
                    messageProtocolVersion, inbound);
            List<AttributeReference> list1 = new ArrayList<AttributeReference>(attributeFilter.size());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                AttributeReference ref = (AttributeReference) it.next();
                if (attributeFilter.contains(ref.getName())) {
                    list1.add(ref);
                }
            }
            return list1;
        }
    }

    /**
     * Returns all attributes for a agreement for all aggregated protocols for that agreement.
     * 
     * @param anAgreement - agreement to get all aggregated protocols for. May be null.
     * @param adapterReference adapter Reference. Must be not null.
     * @param messageProtocol for which the attributes should be collected.
     * @param messageProtocolVersion version of message protocol.
     * @param inbound true for sender agreement.
     * @return a List of AttributeReference objects. Not all fields of all AttributeReference object are filled.
     * @throws ResourceException if an error occurs.
     */
    public static final List<AttributeReference> getAdmissibleAttributesForAgreement(ContextForAdapter anAgreement, XiReference adapterReference,
            String messageProtocol, String messageProtocolVersion, boolean inbound) throws ResourceException {
        MetaDataParser mdp;
        if (anAgreement == null) {
            mdp = getMetadataParser(adapterReference);
        } else {
            mdp = getMetadataParser(adapterReference, anAgreement.getXiKey());
        }
        if (mdp == null) {
            return null;
        } else {
            return mdp.getAttributesForBinding(anAgreement, messageProtocol, messageProtocolVersion, inbound);
        }
    }

    private static String createLogString(XiReference adapterMetadataReference) {
        StringBuffer result = new StringBuffer();
        String[] keys = adapterMetadataReference.getKey().getKeyElements();
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                result.append(" | ");
            }
            result.append(keys[i]);
        }
        if (adapterMetadataReference.getContext() != null) {
            result.append(" (").append(adapterMetadataReference.getContext().toString()).append(")");
        }
        return result.toString();
    }

    /**
     * Returns the keys of attributes of type password.
     * 
     * @param admissibleAttributes the list of admissible attributes.
     * @return the set of keys of attributes of type password.
     */
    public static final Set<AttributeKey> getPasswordAttributeKeys(List<AttributeReference> admissibleAttributes) {
        Set<AttributeKey> admissibleAttributeKeys = Collections.emptySet();
        if (admissibleAttributes != null) {
            Iterator<AttributeReference> iteratorAttributes = admissibleAttributes.iterator();
            while (iteratorAttributes.hasNext()) {
                AttributeReference attributeReference = iteratorAttributes.next();
                if (attributeReference.getAttr().isPassword()) {
                    // The shared empty set is immutable, so a mutable set is created on the first
                    // password key; callers get an immutable empty set when there are none.
                    if (admissibleAttributeKeys.isEmpty()) {
                        admissibleAttributeKeys = new HashSet<AttributeKey>(2, 1.0F);
                    }
                    admissibleAttributeKeys.add(attributeReference.getKey());
                }
            }
        }
        return admissibleAttributeKeys;
    }

    /**
     * Returns the adapter reference for the specified channel, taken from the thread local cache if available, otherwise by querying the channel's link to
     * its adapter metadata.
     * 
     * @param channelReference the channel reference - may be <code>null</code>
     * @return the adapter metadata reference, or <code>null</code> if none is found.
     * @throws QueryServiceException
     * @throws ResourceException
     * @throws UserAuthorizationException
     */
    public static final XiReference getAdapterReference(XiReference channelReference) throws QueryServiceException, ResourceException, UserAuthorizationException {
        XiReference cRef = null;

        if(channelReference != null) {
            try {
                // The cache is only consulted when a map has been placed for this thread; a miss,
                // or any error while reading it, falls through to the query below.
                if (AdapterUtils.threadLocalChannelAmdMap.get() != null) {
                    XiReference amdRef = AdapterUtils.threadLocalChannelAmdMap.get().get(channelReference.getKey().toUniqueString());
                    if (amdRef != null) {
                        return amdRef;
                    }
                }
            } catch (Throwable th) {
                AdapterUtils.log.error("problem in thread local cache", th);
            }
            ComplexQueryCondition cond = new ComplexQueryCondition(new QueryCondition[] { QueryUtils.getQueryConditionForKey(channelReference.getKey()), new SingleValueCondition("QA_LINK_ROLE", LINK_ROLE_ADAPTER.getRole()), new SingleValueCondition("QA_LINK_TARGET_TYPE", XiTypeId.ADAPTERMETADATA
                    .toString()) });
            String[] attributes = { "RA_LINK_TARGET_REFERENCE" };

            Object[][] qResult = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] { channelReference.getTypeId() },
                    QueryContext.Factory.getDirQueryContext(CLContext.NO_CHANGELISTS, 'N'), cond, attributes).getResultSet();
            XiReference[] rResult = LinkUtil.extractLinks(qResult);

            if (rResult != null) {
                // Only the first link is used; a channel is expected to link to exactly one
                // adapter metadata object.
                cRef = rResult[0];
            }
        }
        return cRef;

    }

    /**
     * Returns the adapter reference for all channels by querying the query service.
     * 
     * @return a Map containing all adapter metadata references of all channels if available, keyed by the unique string of the channel key.
     * @throws QueryServiceException
     * @throws ResourceException
     * @throws UserAuthorizationException
     */
    public static final Map<String, XiReference> getAdapterReferenceForAllChannels() throws QueryServiceException, ResourceException, UserAuthorizationException {

        ComplexQueryCondition cond = new ComplexQueryCondition(new QueryCondition[] { new SingleValueCondition("QA_LINK_ROLE", AdapterUtils.LINK_ROLE_ADAPTER.getRole()),
                new SingleValueCondition("QA_LINK_TARGET_TYPE", XiTypeId.ADAPTERMETADATA.toString()) });
        String[] attributes = { "RA_XILINK", "RA_LINK_TARGET_REFERENCE" };

        Object[][] qResult = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] { XiTypeId.CHANNEL }, QueryContext.Factory.getDirQueryContext(CLContext.NO_CHANGELISTS, 'N'),
                cond, attributes).getResultSet();

        Map<String, XiReference> channelAmdMap = new HashMap<String, XiReference>();

        // Rows missing either the channel or the adapter link are skipped instead of mapped to
        // null.
        for (int i = 0; i < qResult.length; i++) {

            XiReference clink = (XiReference) qResult[i][0];
            XiReference alink = (XiReference) qResult[i][1];

            if (clink != null && alink != null) {
                channelAmdMap.put(clink.getKey().toUniqueString(), alink);
            }
        }

        return channelAmdMap;

    }

    /**
     * Returns the adapter reference for a binding.
     * 
     * @param bindingReference a reference to the binding.
     * @return the reference to the adapter metdata object.
     * @throws QueryServiceException if an error occurs querying for the adapter metadata.
     * @throws ResourceException if an unexpected error occurs.
     * @throws UserAuthorizationException if the user is not authorized
     */
    public static final XiReference getAdapterReferenceForBinding(XiReference bindingReference) throws QueryServiceException, ResourceException,
            UserAuthorizationException {
        ComplexQueryCondition cond = new ComplexQueryCondition(new QueryCondition[] { QueryUtils.getQueryConditionForKey(bindingReference.getKey()),
                new SingleValueCondition("QA_LINK_ROLE", AdapterUtils.LINKROLE_CHANNEL.getRole()),
                new SingleValueCondition("QA_LINK_TARGET_TYPE", XiTypeId.CHANNEL.toString()) });
        String[] attributes = { "RA_LINK_TARGET_REFERENCE" };

        Object[][] qResult = QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[] { bindingReference.getTypeId() },
                QueryContext.Factory.getDirQueryContext(CLContext.NO_CHANGELISTS, 'N'), cond, attributes).getResultSet();
        XiReference[] rResult = LinkUtil.extractLinks(qResult);

        if (rResult != null) {
            XiReference channelReference = rResult[0];
            return getAdapterReference(channelReference);
        }

        return null;
    }

    /**
     * Returns an objectId for caching
     */
    public static final IGUID getObjectIdForCache(XiReference adapterReference) throws GUIDFormatException {

        byte[] inputText;
        // The cache id depends only on name, namespace and software component version, so
        // identical adapter metadata in one software component version maps to the same GUID.
        String objectId = "AdapterTypeMetaData" + adapterReference.getKey().getName() + adapterReference.getKey().getNamespace() + adapterReference.getSwc().toHexString();
        
        try {
            inputText = objectId.getBytes("UTF-8");
            Digest digester = new Digest(inputText);
            String md5Key = digester.toString();
            // The digest string is parsed as a hex GUID, so it must give a hex string of GUID
            // length.
            return GUIDFactory.getInstance().parseHexGUID(md5Key);
        } catch (UnsupportedEncodingException e) {
            log.error(e.getMessage(), e);
            throw new GUIDFormatException();
        }
    }

    /**
     * Provides the change list management for this adapter utils object.
     * 
     * @return the change list management.
     */
    protected abstract IChangeListMgmtCommon_PvcTx getChangeListMgmt();

    /**
     * Returns the version of an adapter engine.
     * 
     * @param adapterEngineName
     * @return the version of the adapter engine
     * @throws SLDElementNotFoundException
     */
    protected abstract int getAdapterEngineVersionOfAdapterEngine(String adapterEngineName) throws SLDElementNotFoundException;

    /**
     * Returns the version of an adapter engine. Variant of
     * {@link #getAdapterEngineVersionOfAdapterEngine(String)} with return value -1 instead of Exception.
     * 
     * @param adapterEngineName
     * @return the version of the adapter engine or -1
     */
    public static int getAdapterEngineVersion(String adapterEngineName) {
        int version;
        try {
            version = instance.getAdapterEngineVersionOfAdapterEngine(adapterEngineName);
        } catch (SLDElementNotFoundException ex) {
            // A missing engine is reported as -1, the same value the admissibility check treats as
            // "version unknown".
            version = -1;
        }
        return version;
    }

    /**
     * Returns <code>true</code> for admissible adapter metadata.
     * 
     * @param result the check result to be updated.
     * @param adapterMetaData for which to check.
     * @param adapterEngineName - may be null
     * @return <code>true</code> if the given adapter metadata must/can be used for the given adapter engine.
     * @see #isAdapterMetadataAdmissibleForAdapterEngine(ICheckResult,XiReference,String,int)
     */
    public static boolean isAdapterMetadataAdmissibleForAdapterEngine(ICheckResult result, XiReference adapterMetaData, String adapterEngineName) {
        return isAdapterMetadataAdmissibleForAdapterEngine(result, adapterMetaData, adapterEngineName, -1);
    }

    /**
     * Returns <code>true</code> for admissible adapter metadata.
     * 
     * @param result the check result to be updated.
     * @param adapterMetaData for which to check.
     * @param adapterEngineName - may be null
     * @param adaperEngineVersion of the adapter engine
     *            (e.g. determined by {@link #getAdapterEngineVersion(String)}), may be -1
     * @return <code>true</code> if the given adapter metadata must/can be used for the given adapter engine.
     */
    public static boolean isAdapterMetadataAdmissibleForAdapterEngine(ICheckResult result, XiReference adapterMetaData, String adapterEngineName, int adaperEngineVersion) {
        // Under the AEX usage type, ABAP adapters are rejected before any engine name or version
        // is considered.
        if (AIIProperties.isAEXUsageType() && AdapterUtils.isAbapAdapter(adapterMetaData)) {
            result.append(new CheckMessage(new BabelMessage("com.sap.aii.ib.bom.cpa.rb_messages.ERR_ADAPTER_NOT_ALLOWED_FOR_AEX", new Object[] { adapterMetaData }), Level.ERROR));
            return false;
        } else if ("_INTEGRATION_SERVER_".equals(adapterEngineName)) {
            return true;
        }
        try {
            // -1 means the version was not supplied by the caller and must be looked up, which may
            // throw SLDElementNotFoundException.
            if (adaperEngineVersion == -1) {
                adaperEngineVersion = instance.getAdapterEngineVersionOfAdapterEngine(adapterEngineName);
            }
            IGUID swcvGuid = adapterMetaData.getSwc();
            SoftwareComponent swc = null;
            try {
                swc = instance.getSoftwareComponentFromSLD(swcvGuid);
            } catch (SLDElementNotFoundException ex) {
                String displayName = "";
                try {
                    displayName = SwcInformationProvider.getInstance().getDisplayName(adapterMetaData.getSwc());
                } catch (ResourceException e) {
                    displayName = adapterMetaData.getSwc().toHexString();
                }
                log.warning(new BabelMessage("com.sap.aii.ib.bom.cpa.rb_messages.WARN_SWCV_VERSION_NOT_FOUND", new Object[] { displayName }).toString(), ex);
                // Without the software component from SLD no comparison is possible, so the
                // metadata is accepted and only a warning is logged.
                return true;
            }
            // from now we can check
            if (!"SAP_BASIS".equals(swc.getName())) {
                // adapters other than basis adapters -> no check
                log.warning(new BabelMessage("com.sap.aii.ib.bom.cpa.rb_messages.INFO_NOT_SAP_BASIS_SWCV", new Object[] { adapterEngineName }).toString());
                return true;
            } else {
                // The SAP_BASIS version must be numeric; otherwise the NumberFormatException
                // branch below accepts the metadata with a warning.
                int version = Integer.parseInt(swc.getVersion());
                // Example: engine version 731 with SAP_BASIS version 730 passes; engine version
                // 710 with 730 is rejected with an error message.
                if (adaperEngineVersion >= version) {
                    return true;
                }
                if (log.isLoggable(Level.DEBUG)) {
                    log.debug(new StringBuilder("Version '").append(adaperEngineVersion).append("' of adapter engine ").append(adapterEngineName).append(
                            " is lower then choosen SWCV version '").append(version).append("'").toString());
                }
                CheckMessage checkMessage = new CheckMessage(new BabelMessage("com.sap.aii.ib.bom.cpa.rb_messages.ERR_TOO_LOW_AE_VERSION", new Object[] { adapterEngineName, adaperEngineVersion,
                        version }), Level.ERROR);
                result.append(checkMessage);
            }
        } catch (SLDElementNotFoundException ex) {
            CheckMessage checkMessage = new CheckMessage(new BabelMessage("com.sap.aii.ib.bom.cpa.rb_messages.WARN_AE_VERSION_NOT_FOUND", new Object[] { adapterEngineName }), Level.WARNING);
            log.warning(ex.getMessage());
            result.append(checkMessage);
            return true;
        } catch (NumberFormatException ex) {
            CheckMessage checkMessage = new CheckMessage(new BabelMessage("com.sap.aii.ib.bom.cpa.rb_messages.WARN_SWCV_VERSION_NOT_FOUND", new Object[] { adapterMetaData.getSwc() }), Level.WARNING);
            checkMessage.add(ex.getMessage());
            result.append(checkMessage);
            return true;
        }
        return false;
    }

    /**
     * Returns the software component, which is accessed by the SLD.
     * 
     * @param swcvId id of the software component to return.
     * @throws SLDElementNotFoundException.
     */
    protected abstract SoftwareComponent getSoftwareComponentFromSLD(IGUID swcvId) throws SLDElementNotFoundException;

}// AdapterUtils
