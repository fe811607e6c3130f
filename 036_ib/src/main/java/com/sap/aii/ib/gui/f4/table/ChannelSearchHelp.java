package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.cpa.ChannelUtils;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.SpecialQueryCondition;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.DefaultAttributeRenderer;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.NameValueSearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.QuerySettings;
import com.sap.aii.ib.gui.f4.SearchHelpUtilities;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Special search help implementation for communication channels, operating
 * on a table model.
 */
public final class ChannelSearchHelp extends AbstractTableSearchHelp {
	private static final String RB = "com.sap.aii.ib.bom.cpa.rb_adapter."; //$NON-NLS-1$

	/** Name of the 'Only Web service channels' search condition */
	private static final String ONLY_WEB_SERVICE_CHANNELS = "Only Web service channels"; //$NON-NLS-1$

	/**
	 * Possible value of {@link #getDirectionCondition(boolean)} specifying a
	 * Sender Channel
	 */
	public static final String SENDER = new String(new char[] { 'I' });

	/**
	 * Possible value of {@link #getDirectionCondition(boolean)} specifying a
	 * Receiver Channel
	 */
	public static final String RECEIVER = new String(new char[] { 'O' });

	/**
	 * Attribute renderer for 'Only web service channels' search condition
	 */
	private static final AttributeRenderer WEB_SERVICE_CONDITION_RENDERER = new OnlyWebServiceChannelsConditionAttributeRenderer();

	/** the adapter meta data key condition name */
	private static final String ADAPTERMETADATA_KEY = "AdapterMetaDataKey"; //$NON-NLS-1$

	/** renderer for {@link #ADAPTERMETADATA_KEY} attribute */
	private static final AttributeRenderer ADAPTER_TYPE_CONDITION_RENDERER = new KeyAttributeRenderer(
			BabelMessage.createString(
					"com.sap.aii.ib.gui.cpa.rb_all.LABEL_ADAPTERTYPE", new Object[0])); //$NON-NLS-1$

	/**
	 * Performs the actual search
	 */
	private static class ChannelTableAccessor extends XiItemTableAccessor {

		/** Creates a new accessor */
		ChannelTableAccessor() {
			super(TypeServiceProvider.getTypeService().getTypeInformation(
					XiTypeId.CHANNEL));

			setUsedAttributes(new String[] {
					"CHANNEL", //$NON-NLS-1$
					"PARTY", //$NON-NLS-1$
					"SERVICE", //$NON-NLS-1$
					"TEXT" }); //$NON-NLS-1$
		}

		/**
		 * Overrides the standard implementation.
		 * 
		 * Executes a special search via the general query if the
		 * {@link #ADAPTERMETADATA_KEY} condition is present or if only Web
		 * service channels are requested.
		 * 
		 * @see AbstractTableAccessor#getData()
		 */
		@Override
		public List<XiItem> getData() throws BaseException {
			// A valid adapter type condition takes precedence: the 'Only Web service channels'
			// flag is then ignored.
			XiReference adapterType = getAdapterType();
			if (adapterType == null) {
				// use standard search:
				if (getOnlyWebServiceChannels()) {
					return getWebServiceChannels();
				} else {
					return super.getData();
				}
			} else {
				return executeSpecialSearch(new XiReference[] { adapterType });
			}
		}

		/**
		 * Returns a list of XiItems of all communication channels available for
		 * executing Web services
		 * 
		 * @return list of Web service communication channels
		 */
		private List<XiItem> getWebServiceChannels() throws BaseException {

			Set webServiceAdapters = AdapterUtils
					.getWebServiceAdapters();

			// A null adapter set yields an empty result rather than an unrestricted search.
			if (webServiceAdapters != null) {
				int size = webServiceAdapters.size();
				Iterator wsaIterator = webServiceAdapters
						.iterator();
				// The array is sized from the set before iterating, so the set must not change
				// during the copy; each element is cast to XiReference.
				XiReference[] adapterTypes = new XiReference[webServiceAdapters
						.size()];
				for (int i = 0; i < size; i++) {
					adapterTypes[i] = (XiReference) wsaIterator.next();
				}
				return executeSpecialSearch(adapterTypes);
			} 
			return Collections.emptyList();

		}

		/**
		 * Checks if the 'Only Web service channels' condition is enabled.
		 * 
		 * @return if only Web service channels should be returned
		 */
		private boolean getOnlyWebServiceChannels() {
			ISearchCondition con = getCondition(ONLY_WEB_SERVICE_CHANNELS);
			if (con != null) {
				// Identity comparison: only the Boolean.TRUE instance counts as enabled, so a
				// separately constructed true Boolean would read as false.
				return (con.getValue() == Boolean.TRUE);
			} else {
				return false;
			}
		}

		/**
		 * Executes a query of all communication channels associated with one of
		 * the given adapter types.
		 * 
		 * @param adapterTypes
		 *            adapter types in the form of XIReferences
		 * 
		 * @return List of XiItems of type {@link XiTypeId#CHANNEL}
		 * 
		 */
		private List<XiItem> executeSpecialSearch(XiReference[] adapterTypes)
				throws BaseException {
			QueryCondition additionalConditions = null;

			// basically there should always be an adapter type.
			int length = adapterTypes != null ? adapterTypes.length : 0;
			// With no adapter types the query runs with only the user's conditions, which would
			// return channels of every adapter.
			if (length > 0) {

				QueryCondition[] adapterConditions = new QueryCondition[length];
				for (int i = 0; i < length; i++) {
					// One condition per adapter type; e.g. two Web service adapters give two
					// QA_LINK_TARGET_REFERENCE conditions combined into one ComplexQueryCondition.
					adapterConditions[i] = new SingleValueCondition(
							"QA_LINK_TARGET_REFERENCE", //$NON-NLS-1$
							adapterTypes[i]);
				}

				additionalConditions = new ComplexQueryCondition(
						adapterConditions);
			}

			QuerySettings querySettings = getQuerySettings(additionalConditions);

			// request all references...
			QueryResultContainer qContainer = Query.getInstance()
					.callGeneralQuery(new XiTypeId[] { XiTypeId.CHANNEL },
							querySettings.getQueryContext(),
							querySettings.getQueryCondition(),
							new String[] { "RA_XILINK" }); //$NON-NLS-1$

			// create XITtems:
			return makeItemList(qContainer);
		}

		@Override
		protected QuerySettings getQuerySettings() {
			// Shares the party/service rewriting with the special search, with no extra condition.
			return getQuerySettings(null);
		}

		/**
		 * Returns the query settings for this table, extended by the given
		 * additional condition.
		 * 
		 * If more than two conditions are used and both a party and a service
		 * condition are among them, these two are replaced by a special party
		 * and service related QueryCondition.
		 * 
		 * @param additionalCondition
		 *            additional QueryCondition, may be null
		 * 
		 * @return query settings for this table
		 */
		private QuerySettings getQuerySettings(QueryCondition additionalCondition) {
			ISearchCondition[] searchConditions = getUsedConditions();
			int length = searchConditions != null ? searchConditions.length
					: 0;

			// check if there is special handling of PARTY and SERVICE search
			// conditions:
			if (length > 2) {
				String partyOrProcessComponent = null;
				String processComponentOrService = null;
				ISearchCondition currentSearchCondition;
				String currentAttributeId;
				// Collects all conditions except PARTY and SERVICE, which are replaced by the
				// special condition; a later duplicate PARTY or SERVICE overwrites the earlier
				// value.
				List<ISearchCondition> otherSearchConditions = new ArrayList<ISearchCondition>(
						length);
				for (int i = 0; i < length; i++) {
					currentSearchCondition = searchConditions[i];
					currentAttributeId = currentSearchCondition.getAttributeId();
					if ("PARTY" //$NON-NLS-1$
							.equals(currentAttributeId)) {
						partyOrProcessComponent = (String) currentSearchCondition
								.getValue();
					} else if ("SERVICE" //$NON-NLS-1$
							.equals(currentAttributeId)) {
						processComponentOrService = (String) currentSearchCondition
								.getValue();
					} else {
						otherSearchConditions.add(currentSearchCondition);
					}
				}
				// Both values are needed; if either is missing the original conditions, including
				// the one that was set, are used unchanged.
				if (partyOrProcessComponent != null
						&& processComponentOrService != null) {
					// special handling: add on success
					QuerySettings querySettings = SearchHelpUtilities
							.deriveQuerySettings(otherSearchConditions
									.toArray(new ISearchCondition[otherSearchConditions
											.size()]));
					// The additional condition must be added before wrapping, so it ends up inside
					// the special condition's base condition; here it is passed even when null.
					querySettings.addQueryCondition(additionalCondition);
					querySettings
							.setQueryCondition(getSpecialQueryCondition(
									partyOrProcessComponent,
									processComponentOrService,
									querySettings.getQueryCondition()));
					return querySettings;
				}
			}

			// no special handling, take as specified:
			QuerySettings querySettings = SearchHelpUtilities
					.deriveQuerySettings(searchConditions);
			if (additionalCondition != null) {
				querySettings.addQueryCondition(additionalCondition);
			}
			return querySettings;
		}

		/**
		 * Creates a list of XiItems based on QueryResultContainer
		 * 
		 * @param qContainer
		 *            null is permissible (results in empty list)
		 * @return list of items
		 */
		private static List<XiItem> makeItemList(QueryResultContainer qContainer) {
			if (qContainer == null) {
				return Collections.emptyList();
			}

			Object[][] qResult = qContainer.getResultSet();
			int length = qResult != null ? qResult.length : 0;

			if (length == 0) {
				return Collections.emptyList();
			}

			XiReference[] channelRefs = new XiReference[length];

			for (int i = 0; i < length; i++) {
				// Assumes every row has at least one column whose first value is an XiReference;
				// anything else throws ClassCastException.
				channelRefs[i] = (XiReference) qResult[i][0];
			}

			// Arrays.asList returns a fixed-size list, so callers cannot add or remove items.
			return Arrays.asList(XiItemServiceProvider.getXiItemService()
					.createXiItems(channelRefs, null));
		}

		/**
		 * Returns the adapter type used as a search condition
		 * 
		 * @return the adapter type reference
		 */
		private XiReference getAdapterType() {
			ISearchCondition con = getCondition(ADAPTERMETADATA_KEY);
			if (con != null) {
				Object val = con.getValue();
				// A value of any other type is treated as absent, falling back to the non-adapter
				// search.
				if (val instanceof XiReference) {
					return (XiReference) val;
				}
			}
			return null;
		}

		/**
		 * Returns a search condition with the given name/attribute id
		 * 
		 * @param attributeId
		 *            the attribute id
		 * @return the search condition with this name/attribute id
		 */
		private ISearchCondition getCondition(String attributeId) {
			ISearchCondition[] scs = getUsedConditions();
			if (scs == null) {
				return null;
			}
			for (int i = 0; i < scs.length; i++) {
				ISearchCondition con = scs[i];
				// The first condition with a matching id wins; attributeId must not be null.
				if (attributeId.equals(con.getAttributeId())) {
					return con;
				}
			}
			return null;
		}
	}

	/** Default Constructor. Creates a new instance with default settings */
	public ChannelSearchHelp() {
		super(new TableSelectionControl(new ChannelTableAccessor()));

		setTitle(BabelMessage.createString(
				"com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE", //$NON-NLS-1$
				new Object[] { TypeServiceProvider.getTypeService()
						.getTypeInformation(XiTypeId.CHANNEL).getLabel()
						.toString() }));
	}

	/**
	 * Creates an 'Adapter meta data key' search condition. This is a condition
	 * for communication channels associated with a certain adapter type. It
	 * gets a special treatment in the ChannelSearchHelp.
	 * 
	 * @param adapterMetaDataReference
	 *            the reference to the AdapterMetaData document
	 * @return the adapter meta data search condition
	 */
	public static ISearchCondition getAdapterMetaDataKeyCondition(
			XiReference adapterMetaDataReference) {

		if (adapterMetaDataReference == null) {
			throw new InvalidArgumentException("adapterMetaDataReference", //$NON-NLS-1$
					"null"); //$NON-NLS-1$
		}
		// Only ADAPTERMETADATA references are accepted, since the value is later used as a link
		// target in the channel query.
		if (!XiTypeId.ADAPTERMETADATA.equals(adapterMetaDataReference
				.getTypeId())) {
			throw new InvalidArgumentException(
					"adapterMetaDataReference.getTypeId()", //$NON-NLS-1$
					adapterMetaDataReference.getTypeId());
		}
		ISearchCondition result = new NameValueSearchCondition(
				ADAPTERMETADATA_KEY, adapterMetaDataReference);

		result.setAttributeRenderer(ADAPTER_TYPE_CONDITION_RENDERER);

		return result;

	}

	/**
	 * Creates a 'communication direction' search condition with the value
	 * SENDER or RECEIVER.
	 * 
	 * @param isReceiver
	 *            if the CommunicationChannel is a receiver channel
	 * @return the direction condition
	 */
	public static ISearchCondition getDirectionCondition(boolean isReceiver) {

		// DIRECTION is 'O' for receivers and 'I' for senders.
		return new NameValueSearchCondition("DIRECTION", //$NON-NLS-1$
				isReceiver ? RECEIVER : SENDER);
	}

	/**
	 * Creates a boolean search condition: 'only Web service channels', if
	 * switched on, only channels using Web service adapters will be returned.
	 * By default, this condition is not set and hence all channels are
	 * returned.
	 * 
	 * @param onlyWebServiceChannels
	 *            if only Web service channels should be returned
	 * @return the Web service search condition
	 */
	public static ISearchCondition getOnlyWebServiceChannelsCondition(
			boolean onlyWebServiceChannels) {
		ISearchCondition condition = new QuerySearchCondition(
				ONLY_WEB_SERVICE_CHANNELS, Operator.EQUAL,
				onlyWebServiceChannels ? Boolean.TRUE : Boolean.FALSE);

		condition.setAttributeRenderer(WEB_SERVICE_CONDITION_RENDERER);

		return condition;
	}

	/**
	 * Creates a SpecialQueryCondition for the party and service search terms
	 * when searching for channels.
	 * 
	 * If nameOfPartyOrProcessComponent is empty or a process component, the
	 * condition matches party-less channels and channels of party '*' with the
	 * given nameOfProcessComponentOrService.
	 * 
	 * Otherwise, if nameOfProcessComponentOrService is a process component or
	 * '*', the condition matches channels of the given party with service '*'.
	 * 
	 * Otherwise, if the party is '*', the condition matches channels of party
	 * '*' with the given service; else it matches channels with the given
	 * party and service, with party '*' and the given service, and with the
	 * given party and service '*'.
	 * 
	 * @param nameOfPartyOrProcessComponent
	 *            the name of the party or the process component
	 * @param nameOfProcessComponentOrService
	 *            the name of the process component or the service (wildcard
	 *            allowed)
	 * @param additionalQueryCondition
	 *            additional query condition
	 * @return the special query condition as described
	 */
	private static SpecialQueryCondition getSpecialQueryCondition(
			String nameOfPartyOrProcessComponent,
			String nameOfProcessComponentOrService,
			QueryCondition additionalQueryCondition) {

		SpecialQueryCondition specialCondition = null;

		// A party equal to a process component name is handled like an empty party.
		if (!StringUtil.isStringEmpty(nameOfPartyOrProcessComponent)
				&& !ChannelUtils.isNameOfProcessComponent(nameOfPartyOrProcessComponent)) {

			// search term for party not empty:

			if (!ChannelUtils.isNameOfProcessComponent(nameOfProcessComponentOrService)
					&& !"*".equals(nameOfProcessComponentOrService)) {

				// For a '*' party the three combinations below collapse into one, since b) and a)
				// would coincide.
				if ("*".equals(nameOfPartyOrProcessComponent)) {

					// wildcard party:
					specialCondition = new SpecialQueryCondition(
							new ComplexQueryCondition[] { new ComplexQueryCondition(
									new QueryCondition[] {
											new SingleValueCondition("PARTY", "*"), //$NON-NLS-1$ //$NON-NLS-2$
											new SingleValueCondition("SERVICE", //$NON-NLS-1$
													nameOfProcessComponentOrService) }) },
							additionalQueryCondition);
				} else {
					ComplexQueryCondition[] partyOrServiceOrRegularChannels;

					// NON-empty party (excluding wildcard), in 3 combinations:
					partyOrServiceOrRegularChannels = new ComplexQueryCondition[] {

						// a) both as specified

						new ComplexQueryCondition(new QueryCondition[] {
						new SingleValueCondition("PARTY", nameOfPartyOrProcessComponent), //$NON-NLS-1$
						new SingleValueCondition("SERVICE", //$NON-NLS-1$
								nameOfProcessComponentOrService) }),

						// b) wildcard party with the specified service

						new ComplexQueryCondition(new QueryCondition[] {
						new SingleValueCondition("PARTY", "*"), //$NON-NLS-1$ //$NON-NLS-2$
						new SingleValueCondition("SERVICE", //$NON-NLS-1$
								nameOfProcessComponentOrService) }),

						// c) specified party with wildcard service

						new ComplexQueryCondition(new QueryCondition[] {
							new SingleValueCondition("PARTY", nameOfPartyOrProcessComponent), //$NON-NLS-1$
							new SingleValueCondition("SERVICE", "*") })}; //$NON-NLS-1$ //$NON-NLS-2$

					specialCondition = new SpecialQueryCondition(partyOrServiceOrRegularChannels,
							additionalQueryCondition);
				}
			}

			else {

				// service is a process component or a wildcard:
				specialCondition = new SpecialQueryCondition(
						new ComplexQueryCondition[] { new ComplexQueryCondition(
								new QueryCondition[] {
										new SingleValueCondition(
												"PARTY", //$NON-NLS-1$
												nameOfPartyOrProcessComponent),
										new SingleValueCondition(
												"SERVICE", //$NON-NLS-1$
												"*") }) }, //$NON-NLS-1$
						additionalQueryCondition);
			}
		}

		else {

			// empty party or process component:
			ComplexQueryCondition partylessServiceChannels = 
				new ComplexQueryCondition(new QueryCondition[] {
					new SingleValueCondition("PARTY", ""), //$NON-NLS-1$ //$NON-NLS-2$
					new SingleValueCondition("SERVICE", //$NON-NLS-1$
							nameOfProcessComponentOrService) });

			ComplexQueryCondition crossPartyServiceChannels = 
				new ComplexQueryCondition(new QueryCondition[] {
					new SingleValueCondition("PARTY", "*"), //$NON-NLS-1$ //$NON-NLS-2$
					new SingleValueCondition("SERVICE", //$NON-NLS-1$
							nameOfProcessComponentOrService) });

			specialCondition = new SpecialQueryCondition(
					new ComplexQueryCondition[] { partylessServiceChannels,
							crossPartyServiceChannels }, additionalQueryCondition);
		}

		return specialCondition;

	}

	/**
	 * This renderer renders a key attribute of a XiReference.
	 */
	private static final class KeyAttributeRenderer extends
			DefaultAttributeRenderer {

		public KeyAttributeRenderer(String caption) {
			super(caption);
		}

		/**
		 * @see com.sap.aii.ib.gui.f4.DefaultAttributeRenderer#getRenderingValue(Object)
		 */
		@Override
		public Object getRenderingValue(Object value) {
			if (value instanceof XiReference) {
				XiReference ref = (XiReference) value;
				XiKey key = ref.getKey();
				// Renders as "name | namespace", with " (context)" appended when the reference has
				// a software component; the key must be non-null.
				StringBuffer buf = new StringBuffer(key.getName());
				buf.append(" | ") //$NON-NLS-1$
						.append(key.getNamespace());
				if (ref.hasSwc()) {
					buf.append(" (") //$NON-NLS-1$
							.append(ref.getContext())
							.append(")"); //$NON-NLS-1$
				}
				return buf.toString();
			}
			return super.getRenderingValue(value);
		}
	}

	/**
	 * Attribute Renderer for the OnlyWebServiceChannels Condition
	 */
	private static class OnlyWebServiceChannelsConditionAttributeRenderer
			implements AttributeRenderer {

		private static final String CAPTION = new BabelMessage(RB
				+ "ONLY_WS_CHANNELS", new Object[0]).toString(); //$NON-NLS-1$

		/**
		 * @see AttributeRenderer#getCaption()
		 */
		public String getCaption() {
			return CAPTION;
		}

		/**
		 * @see AttributeRenderer#getAttributeValue(Object)
		 */
		public Object getAttributeValue(Object row) {
			// The condition is not bound to a row attribute, so there is no row value.
			return null;
		}

		/**
		 * @see AttributeRenderer#getRenderingValue(Object)
		 */
		public Object getRenderingValue(Object attributeValue) {
			// Throws NullPointerException for a null value; any non-TRUE value renders as FALSE.
			if (attributeValue.equals(Boolean.TRUE)) {
				return new BabelMessage(RB + "TRUE", new Object[0]).toString(); //$NON-NLS-1$
			} else {
				return new BabelMessage(RB + "FALSE", new Object[0]).toString(); //$NON-NLS-1$
			}
		}

	}
}
