package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.cpa.AdapterMetaData;
import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.cpa.generic.MDInternalParser;
import com.sap.aii.ib.bom.cpa.generic.MessageProtocol;
import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.JDBCMetadata;
import com.sap.aii.ib.bom.cpa.generic.adaptermetadata.RfcMetadata;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.clsif.misc.MiscServices;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.QuerySettings;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.ResourceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Search help for adapter metadata. They can be searched for their implementation stack (Java or ABAP).
 */
public final class AdapterMetadataSearchHelp extends AbstractTableSearchHelp
{

    private static final Logger log = Logger.getLogger(AdapterMetadataSearchHelp.class.getName());

    /**
     * Prefix for resource bundle keys; the renderers append a key such as "ADAPTER_IMPL_STACK" to
     * form the full message key.
     */
    private static final String RB = "com.sap.aii.ib.bom.cpa.rb_adapter.";

    private static final String ATTRIBUTE_ID_IMPLEMENTATION_STACK = "ATTRIBUTE_ID_IMPLEMENTATION_STACK";

    private static final String ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS = "ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS";

    private static final String ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS = "ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS";

    public static final String ABAP = "ABAP";

    public static final String JAVA = "JAVA";

    public static final String TRUE = "TRUE";

    public static final String FALSE = "FALSE";

    private static final String LOOKUP_SOAP = "SOAP";

    private static final String LOOKUP_RFC = RfcMetadata.adapterType;

    private static final String LOOKUP_JDBC = JDBCMetadata.adapterType;

    /**
     * Adapter names accepted by the lookup-adapter filter in getDataSpecial; matched against the
     * object name only when the namespace is the system namespace.
     */
    static final List LOOKUP_ADAPTER_NAMES =
            Arrays.asList(new String[] { LOOKUP_JDBC, LOOKUP_RFC, LOOKUP_SOAP });

    /**
     * Creates a new <code>AdapterMetadataSearchHelp</code> object.
     */
    public AdapterMetadataSearchHelp()
    {
        super(new TableSelectionControl(new MyTableAccessor()));

        setTitle(BabelMessage.createString(
                    "com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE",
                    new Object[] {
                        TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ADAPTERMETADATA)
                        .getLabel().toString()
                    }));
    }

    /**
     * Provides a search condition with attribute <code>ATTRIBUTE_ID_IMPLEMENTATION_STACK</code>.
     *
     * @param anImplementationStack Either <code>AdapterMetadataSearchHelp.JAVA</code> or <code>AdapterMetadataSearchHelp.ABAP</code>
     * @return A search condition for the implementation stack
     */
    public static final ISearchCondition getSearchConditionForImplementationStack(final String anImplementationStack)
    {
        return new QuerySearchCondition(ATTRIBUTE_ID_IMPLEMENTATION_STACK, Operator.EQUAL, anImplementationStack);
    }

    /**
     * Provides a query condition with attribute <code>ATTRIBUTE_ID_IMPLEMENTATION_STACK</code>.
     *
     * @param anImplementationStack Either <code>AdapterMetadataSearchHelp.JAVA</code> or <code>AdapterMetadataSearchHelp.ABAP</code>
     * @return A query condition for the implementation stack
     */
    public static final QueryCondition getQueryConditionForImplementationStack(final String anImplementationStack)
    {
        return new SingleValueCondition(ATTRIBUTE_ID_IMPLEMENTATION_STACK, anImplementationStack);
    }

    /**
     * Provides a search condition with attribute <code>ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS</code>.
     *
     * @param hasMessageSecurity Specifies whether the adapter metadata has message security for all message protocols
     * @return A search condition for message security for all message protocols
     */
    public static final ISearchCondition getSearchConditionForMessageSecurityForAllMessageProtocols(
            final boolean hasMessageSecurity)
    {
        return new QuerySearchCondition(
                ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS,
                Operator.EQUAL,
                hasMessageSecurity ? TRUE : FALSE);
    }

    /**
     * Provides a search condition with attribute <code>ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS</code>.
     * This only returns RFC, JDBC and SOAP adapter.
     *
     * @return A search condition for SAP lookup adapters
     */
    public static final ISearchCondition getSearchConditionForLookupAdapter()
    {
        return new QuerySearchCondition(ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS, Operator.EQUAL, TRUE);
    }

    /**
     * Extended admissible conditions. These comprise:
     *
     * a) The default conditions for adapter metadata.
     * b) ATTRIBUTE_ID_IMPLEMENTATION_STACK
     * c) ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS
     * d) ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS
     *
     * @return The extended admissible conditions.
     */
    static final ISearchCondition[] getMyAdmissibleConditions()
    {
        ISearchCondition[] searchConditions =
            SearchHelpUtilities.getAdmissibleConditions(
                    TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ADAPTERMETADATA));

        // The empty value is a placeholder so the condition is offered in the search UI; the user
        // supplies the real value.
        ISearchCondition searchConditionImplementationStack = new QuerySearchCondition(
                ATTRIBUTE_ID_IMPLEMENTATION_STACK, Operator.EQUAL, "");
        searchConditionImplementationStack.setAttributeRenderer(new ImplementationStackAttributeRenderer());
        ISearchCondition searchConditionMessageSecurityForAllMessageProtocols =
            new QuerySearchCondition(
                    ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS, Operator.EQUAL, "");
        searchConditionMessageSecurityForAllMessageProtocols
            .setAttributeRenderer(new HasMessageSecurityForAllMessageProtocolsAttributeRenderer());

        ISearchCondition searchConditionSAPLookupAdapters = new QuerySearchCondition(
                ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS, Operator.EQUAL, "");
        searchConditionSAPLookupAdapters.setAttributeRenderer(new SAPLookupAdaptersAttributeRenderer());

        // Copied into an ArrayList because the list from Arrays.asList has a fixed size and would
        // reject add.
        List conditionList = new ArrayList(Arrays.asList(searchConditions));
        conditionList.add(searchConditionImplementationStack);
        conditionList.add(searchConditionMessageSecurityForAllMessageProtocols);
        conditionList.add(searchConditionSAPLookupAdapters);

        return (ISearchCondition[]) conditionList.toArray(new ISearchCondition[conditionList.size()]);
    }

    /**
     * Returns a new array without the first condition whose attribute id matches; only that first
     * match is removed. If nothing matches, the same array instance is returned unchanged.
     */
    static ISearchCondition[] removeCondition(final ISearchCondition[] theConditions, final String aSearchConditionAttributeId)
    {
        List conditions = new ArrayList(Arrays.asList(theConditions));

        for (int i = 0; i < theConditions.length; i++)
        {
            // Index i stays valid on the copied list because the loop returns right after the
            // single remove.
            if (aSearchConditionAttributeId.equals(((ISearchCondition) conditions.get(i)).getAttributeId()))
            {
                conditions.remove(i);
                return (ISearchCondition[]) conditions.toArray(new ISearchCondition[conditions.size()]);
            }
        }

        return theConditions; // Condition not found.
    }

    /**
     * Returns the first condition with a matching attribute id, or null when there is none. Every
     * element and its attribute id must be non-null.
     */
    static ISearchCondition getCondition(final ISearchCondition[] theConditions, final String aSearchConditionAttributeId)
    {
        for (int i = 0; i < theConditions.length; i++)
        {
            if (theConditions[i].getAttributeId().equals(aSearchConditionAttributeId))
                return theConditions[i];
        }

        return null; // Condition not found.
    }

    static boolean containsCondition(final ISearchCondition[] theConditions, final String aSearchConditionAttributeId)
    {
        for (int i = 0; i < theConditions.length; i++)
        {
            if (theConditions[i].getAttributeId().equals(aSearchConditionAttributeId))
                return true;
        }

        return false; // Condition not found.
    }

    /**
     * True only if at least one in or out message protocol exists and every one has security
     * attributes. With no protocols, false is returned.
     */
    static boolean hasMessageSecurityForAllMessageProtocols(AdapterMetaData anAdapterMetaData)
    {
        MDInternalParser amdParser = new MDInternalParser();

        // A parse failure is only logged; the check then runs on whatever the parser collected, so
        // a metadata document that fails to parse usually yields false.
        try
        {
            anAdapterMetaData.getMetaDescription().SAXparse(amdParser);
        }
        catch (ResourceException resourceEx)
        {
            log.warning(resourceEx.getMessage(), resourceEx);
        }
        catch (SAXException saxEx)
        {
            log.warning(saxEx.getMessage(), saxEx);
        }

        boolean result = false;

        // At least one message protocol must exist, and every protocol found must have
        // security attributes. The first protocol without security attributes ends the check.
        Iterator iter = amdParser.getInMessageProtocols().iterator();
        while (iter.hasNext())
        {
            if (((MessageProtocol)iter.next()).getSecurityAttributes().size() == 0)
                return false;

            result = true;
        }
        // Outbound protocols follow the same rule, so one outbound protocol without security
        // attributes makes the result false even when every inbound protocol has them.
        Iterator iter1 = amdParser.getOutMessageProtocols().iterator();
        while (iter1.hasNext())
        {
            if (((MessageProtocol)iter1.next()).getSecurityAttributes().size() == 0)
                return false;

            result = true;
        }

        return result;
    }

    /**
     * Table accessor for this search help. Overrides <code>getData()</code> in order to support
     * non-existent attributes of the adapter metadata (computed attributes).
     */
    private static class MyTableAccessor extends XiItemTableAccessor
    {

        public MyTableAccessor()
        {
            super(
                    TypeServiceProvider.getTypeService().getTypeInformation(XiTypeId.ADAPTERMETADATA),
                    AdapterMetadataSearchHelp.getMyAdmissibleConditions());
        }

        /**
         * Returns the fetched data. Overrides <code>getData()</code> in order to support a
         * non-existent attribute of the adapter metadata (computed attribute):
         *
         * <ul>
         *   <li>ATTRIBUTE_ID_IMPLEMENTATION_STACK
         *   <li>ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS
         *   <li>ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS
         * </ul>
         *
         * @return The fetched data.
         * @throws BaseException If an error occurs during data read.
         */
        @Override
        public List getData() throws BaseException
        {
            // The computed attributes are not stored, so the repository query cannot filter on
            // them; such searches go through getDataSpecial.
            if (containsCondition(getUsedConditions(), ATTRIBUTE_ID_IMPLEMENTATION_STACK)
                    || containsCondition(getUsedConditions(), ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS)
                    || containsCondition(getUsedConditions(), ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS))
                return getDataSpecial();

            return super.getData();
        }

        /**
         * Get data if a computed attribute is included in conditions.
         *
         * @return The implementation stack filtered data.
         * @throws BaseException If an error occurs during data read.
         */
        private List getDataSpecial() throws BaseException
        {
            // Queries without the computed conditions, then filters each hit in memory. The
            // message-security and lookup-adapter conditions are evaluated here as well.
            Object[][] queryResult = (Object[][])null;

            ISearchCondition[] usedConditions = getUsedConditions();
            // The computed conditions must be removed before the query settings are derived,
            // because the repository does not know those attributes.
            QuerySettings querySettings =
                SearchHelpUtilities.deriveQuerySettings(removeCondition(removeCondition(removeCondition(usedConditions,
                    ATTRIBUTE_ID_IMPLEMENTATION_STACK), ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS),
                    ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS));

            // Only the reference column is fetched; each row's element 0 is cast to XiReference
            // below.
            String[] queryAttributes = { "RA_XILINK" };

            queryResult =
                Query.getInstance().generalQuery(
                    new XiTypeId[] { XiTypeId.ADAPTERMETADATA },
                    querySettings.getQueryContext(),
                    querySettings.getQueryCondition(),
                    queryAttributes);

            // A null result is treated the same as an empty one.
            int length = queryResult != null ? queryResult.length : 0;

            if (length == 0)
                return Collections.EMPTY_LIST;

            List data = new ArrayList(length);

            ISearchCondition implementationStackSearchCondition = getCondition(usedConditions, ATTRIBUTE_ID_IMPLEMENTATION_STACK);
            String implementationStackConditionValue = null;
            if (implementationStackSearchCondition != null)
                implementationStackConditionValue = (String)implementationStackSearchCondition.getValue();

            ISearchCondition hasMessageSecuritySearchCondition =
                    getCondition(usedConditions, ATTRIBUTE_ID_HAS_MESSAGE_SECURITY_FOR_ALL_MESSAGE_PROTOCOLS);
            String hasMessageSecurityConditionValue = null;
            if (hasMessageSecuritySearchCondition != null)
                hasMessageSecurityConditionValue = (String)hasMessageSecuritySearchCondition.getValue();

            ISearchCondition hasSAPLookupAdaptersSearchCondition =
                getCondition(usedConditions, ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS);

            XiReference ref;
            for (int i = 0; i < length; i++)
            {
                ref = (XiReference)queryResult[i][0];

                // ATTRIBUTE_ID_SAP_LOOKUP_ADAPTERS: get only Rfc, JDBC and SOAP adapter of the system namespace
                if (hasSAPLookupAdaptersSearchCondition != null)
                {
                    String namespace = ref.getKey().getNamespace();
                    if ("http://sap.com/xi/XI/System".equals(namespace))
                    {
                        // check type
                        String name = ref.getKey().getName();
                        if (LOOKUP_ADAPTER_NAMES.contains(name))
                        {
                            data.add(XiItemServiceProvider.getXiItemService().createXiItems(
                                        new Link[] { ref }, new String[] { })[0]);
                        }

                        continue;
                    }
                }

                // ATTRIBUTE_ID_IMPLEMENTATION_STACK, check first
                boolean implementationStackConditionResult = true;

                // Any stack value other than ABAP or JAVA, including null, excludes every object.
                if (implementationStackSearchCondition != null)
                {
                    if (ABAP.equals(implementationStackConditionValue))
                        implementationStackConditionResult = AdapterUtils.isAbapAdapter(ref);
                    else if (JAVA.equals(implementationStackConditionValue))
                        implementationStackConditionResult = !AdapterUtils.isAbapAdapter(ref);
                    else
                        implementationStackConditionResult = false;
                }

                if (implementationStackConditionResult)
                {
                    boolean hasMessageSecurityForAllMessageProtocolsConditionResult = true;

                    // Loading and parsing the metadata is the costly step, so it runs only when
                    // this condition is present and the stack check has passed.
                    if (hasMessageSecuritySearchCondition != null)
                    {
						AdapterMetaData amd =
							(AdapterMetaData) new MiscServices().getAdapterMetadata(ref);

                        // Any value other than TRUE or FALSE excludes every object.
                        if (TRUE.equals(hasMessageSecurityConditionValue))
                            hasMessageSecurityForAllMessageProtocolsConditionResult = hasMessageSecurityForAllMessageProtocols(amd);
                        else if (FALSE.equals(hasMessageSecurityConditionValue))
                            hasMessageSecurityForAllMessageProtocolsConditionResult = !hasMessageSecurityForAllMessageProtocols(amd);
                        else
                            hasMessageSecurityForAllMessageProtocolsConditionResult = false;
                    }

                    if (hasMessageSecurityForAllMessageProtocolsConditionResult)
                    {
                        data.add(XiItemServiceProvider.getXiItemService().createXiItems(new Link[] { ref } , new String[] { })[0]);
                    }
                }
            }

            return data;
        }
    }

    /**
     * Renders the implementation stack attribute value ("ABAP" or otherwise Java).
     */
    private static class ImplementationStackAttributeRenderer implements AttributeRenderer
    {

        /**
         * Gets the caption of the attribute.
         *
         * @return The caption.
         */
        public String getCaption()
        {
            // Caption text is looked up in the resource bundle each time it is requested.
            return new BabelMessage(RB + "ADAPTER_IMPL_STACK" , new Object[] { }).toString();
        }

        /**
         * Gets the rendering value of the given attribute value.
         *
         * @param anAttributeValue The attribute value.
         * @return The renderering value.
         */
        public Object getRenderingValue(Object anAttributeValue)
        {
            String attributeValue = (String)anAttributeValue;

            // Any value other than ABAP, such as JAVA, renders as the Java label. A null value
            // throws NullPointerException.
            if (attributeValue.equals(ABAP))
                return new BabelMessage(RB + "ADAPTER_IMPL_STACK_ABAP" , new Object[] { }).toString();
            else
                return new BabelMessage(RB + "ADAPTER_IMPL_STACK_JAVA" , new Object[] { }).toString();
        }

        /**
         * Gets the attribute value of the given parent object.
         *
         * @param aParentObject The parent object (in this case an XiItem).
         * @return The attribute value.
         */
        public Object getAttributeValue(Object aParentObject)
        {
            // Always null; the value is computed in getDataSpecial rather than read from the item.
            return null;
        }
    }

    /**
     * Renders the "TRUE"/"FALSE" value of the message security for all the message protocols attribute.
     */
    private static class HasMessageSecurityForAllMessageProtocolsAttributeRenderer implements AttributeRenderer
    {

        /**
         * Gets the caption of the attribute.
         *
         * @return The caption.
         */
        public String getCaption()
        {
            return new BabelMessage(RB + "ADAPTER_M_SEC_4_ALL_M_PROT" , new Object[] { }).toString();
        }

        /**
         * Gets the rendering value of the given attribute value.
         *
         * @param anAttributeValue The attribute value.
         * @return The renderering value.
         */
        public Object getRenderingValue(Object anAttributeValue)
        {
            String attributeValue = (String)anAttributeValue;

            // Any value other than TRUE renders as the false label. A null value throws
            // NullPointerException.
            if (attributeValue.equals(TRUE))
                return new BabelMessage(RB + "TRUE" , new Object[] { }).toString();
            else
                return new BabelMessage(RB + "FALSE" , new Object[] { }).toString();
        }

        /**
         * Gets the attribute value of the given parent object.
         *
         * @param aParentObject The parent object (in this case an XiItem).
         * @return The attribute value.
         */
        public Object getAttributeValue(Object aParentObject)
        {
            return null;
        }
    }

    /**
     * Renders the "TRUE"/"FALSE" value of the SAP lookup adapters attribute.
     */
    private static class SAPLookupAdaptersAttributeRenderer implements AttributeRenderer
    {

        /**
         * Resolved once, when the class is initialised, so the caption keeps the text resolved at
         * that point.
         */
        private static final String CAPTION = new BabelMessage(RB + "SAP_LOOKUP_ADAPTERS" , new Object[] { }).toString();;

        /**
         * Gets the caption of the attribute.
         *
         * @return The caption.
         */
        public String getCaption()
        {
            return CAPTION;
        }

        /**
         * Gets the rendering value of the given attribute value.
         *
         * @param anAttributeValue The attribute value.
         * @return The renderering value.
         */
        public Object getRenderingValue(Object anAttributeValue)
        {
            String attributeValue = (String)anAttributeValue;

            // Any value other than TRUE renders as the false label. A null value throws
            // NullPointerException.
            if (attributeValue.equals(TRUE))
                return new BabelMessage(RB + "TRUE" , new Object[] { }).toString();
            else
                return new BabelMessage(RB + "FALSE" , new Object[] { }).toString();
        }

        /**
         * Gets the attribute value of the given parent object.
         *
         * @param aParentObject The parent object (in this case an XiItem).
         * @return The attribute value.
         */
        public Object getAttributeValue(Object aParentObject)
        {
            return null;
        }
    }

}
