package com.sap.aii.ib.gui.xiitem.services;

import com.sap.aii.ib.bom.gen.EoLink;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VoLink;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.transport.gen.TransportServiceProvider;
import com.sap.aii.ib.client.xiitem.XiServerItemServiceDelegate;
import com.sap.aii.ib.clsif.extobjects.EOAServiceDelegatorProvider;
import com.sap.aii.ib.core.extobjects.ExternalOasAccessException;
import com.sap.aii.ib.core.extobjects.ExternalOasProcessException;
import com.sap.aii.ib.core.extobjects.ExternalOasServiceException;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.service.ServiceBase;
import com.sap.aii.ib.core.sldquery.SLDQueryContext;
import com.sap.aii.ib.core.transport.api.TransportCsException;
import com.sap.aii.ib.core.xiitem.ComplexXitemQueryresult;
import com.sap.aii.ib.core.xiitem.IComplexXiItemQueryResult;
import com.sap.aii.ib.core.xiitem.IItemQueryContext;
import com.sap.aii.ib.core.xiitem.XiItemQueryContext;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.ib.core.xiitem.XiServerItemException;
import com.sap.aii.ib.core.xiitem.XiServerItemServiceProvider;
import com.sap.aii.ib.gui.virtualobjects.gen.VirtualObjectsServiceProvider;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.core.collections.ListPartition;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XiItemServiceProvider implements com.sap.aii.ib.gui.xiitem.services.XiItemService {

	/**
	 * Single shared instance; registerService writes into its service base, so registrations are
	 * global.
	 */
	static final XiItemServiceProvider myInstance = new XiItemServiceProvider();

	static final String SERVICE_NAME = "XIITEMSERVICE";

	final ServiceBase<XiTypeId, InternalXiItemService> myServiceBase =
	ServiceBase.createServiceBase(
	    SERVICE_NAME,
	    InternalXiItemService.class,
	    new InternalXiItemServiceImplDefault());

	/**
	 * Register service
	 * 
	 * @param service service
	 */
	public static void registerService(InternalXiItemService service) {
		// A service that declares no types is ignored. Null entries are skipped, and each
		// remaining type is bound to this service in the shared service base.
		XiTypeId[] types = service.getSupportedTypes();
		if (types == null || types.length == 0) {
			return;
		}
		for (int i = 0; i < types.length; i++) {
			final XiTypeId type = types[i];
			if (type != null) {
				myInstance.myServiceBase.registerServiceImpl(type, service);
			}
		}
	}

	/**
	 * Get instance of {@link XiItemService}
	 * 
	 * @return Instance of {@link XiItemService}
	 */
	public static XiItemService getXiItemService() {
		return myInstance;
	}

	private XiItemServiceProvider() {
	}

	/*
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.ib.gui.xiitem.services.XiItemService#createEmptyXiItem(com.sap
	 * .aii.ib.bom.gen.XiTypeId)
	 */
	@Override
	public XiItem createEmptyXiItem(XiTypeId type) {
		// The type must resolve to an implementation in the service base. The cast assumes every
		// registered implementation is an InternalXiItemService.
		return myServiceBase.getServiceImpl(type).createEmptyXiItem(type);
	}

	/*
	 * 
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.ib.gui.xiitem.services.XiItemService#getTypeXiItem(com.sap.
	 * aii.ib.bom.gen.XiTypeId, java.lang.Object)
	 */
	@Override
	public XiItem getTypeXiItem(XiTypeId type, Object context) {
		XiItem xiitem = myServiceBase.getServiceImpl(type).getTypeXiItem(type);
		// A missing type id falls back to UNKNOWN_TYPE, so the key and the item built below always
		// carry a type.
		XiTypeId typeId = xiitem.getTypeId();
		if (typeId == null) {
			typeId = XiTypeId.UNKNOWN_TYPE;
		}
		PresentationSet pSet = xiitem.getTypePresentationSet();
		if (pSet != null) {
			// The type presentation set is copied, so changes to the returned item do not reach
			// the set held by the service's template item.
			pSet = pSet.getCopy();
		}
		// The key's single part is the string form of context; a null context becomes "null".
		xiitem = new XiItem(xiitem.getPresentationSet(), new VoLink(XiKey.getInstance(
		    typeId,
		    new String[] { "" + context })), typeId, pSet, null);
		return xiitem;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.ib.gui.xiitem.services.XiItemService#createXiItems(com.sap
	 * .aii.ib.bom.gen.Link[], java.lang.String[],
	 * com.sap.aii.ib.core.xiitem.IItemQueryContext)
	 */
	@Override
	public XiItem[] createXiItems(Link[] links, String[] attributeKeys, IItemQueryContext pctx) {
		// Null or empty input returns the shared empty array, without touching any service.
		if (links == null || links.length == 0) {
			return EMPTY_XI_ITEMS;
		}
		// A null context is replaced by a fresh XiItemQueryContext, so callees never receive null.
		final IItemQueryContext ctx = (pctx != null) ? pctx : new XiItemQueryContext();
		// Groups links by type id. A null type id is kept as its own group, since HashMap allows a
		// null key.
		Map typeMap = new HashMap();

		for (int i = 0; i < links.length; i++) {
			XiTypeId type = links[i].getTypeId();
			if (!typeMap.containsKey(type)) {
				typeMap.put(type, new LinkedList());
			}
			List l = (List) typeMap.get(type);
			l.add(links[i]);
		}

		List result = new LinkedList();
		Iterator it = typeMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry) it.next();
			XiTypeId type = (XiTypeId) me.getKey();
			List l = (List) me.getValue();
			// Each type's links are sent to createXiItemsTypeId in chunks of at most 500, so 1200
			// links of one type make three calls (500, 500, 200). The order of the result follows
			// the HashMap's iteration over types, not the order of the input links.
			List[] lists = ListPartition.makePartitions(l, 500);
			for (int i = 0; i < lists.length; i++) {
				Link[] tlinks = (Link[]) lists[i].toArray(new Link[lists[i].size()]);
				XiItem[] res = createXiItemsTypeId(type, tlinks, attributeKeys, ctx);
				for (int u = 0; u < res.length; u++) {
					result.add(res[u]);
				}
			}
		}
		return (XiItem[]) result.toArray(new XiItem[result.size()]);
	}

	/**
	 * Create XiItems for links that all have the same type.
	 * 
	 * @param typeid the common type of the links
	 * @param links the links
	 * @param attributeKeys the attributes to read from the server, may be null
	 * @param ctx the query context
	 * @return an array of XiItems
	 */
	protected XiItem[] createXiItemsTypeId(XiTypeId typeid, Link[] links, String[] attributeKeys, IItemQueryContext ctx) {
		boolean needsAttributes = false;
		XiTypeInformation typeInfo = null;
		if (TypeServiceProvider.getTypeService().isRegistered(typeid)) {
			typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(typeid);
			needsAttributes = typeInfo.needXiItemAttributes();
		}
		// When the type asks for attributes, or the caller names any, the items are read from the
		// server through the delegate. Attributes are then filled per item, and no per-type
		// service builds them.
		if (needsAttributes || (attributeKeys != null && attributeKeys.length != 0)) {
			XiServerItem[] items;
			try {
				Set attrs = new HashSet();
				if (attributeKeys != null && attributeKeys.length != 0) {
					attrs.addAll(Arrays.asList(attributeKeys));
				}
				XiServerItemServiceDelegate del = new XiServerItemServiceDelegate();
				items = del.createXiServerItems(links, attrs, ctx);
				return createXiItems(items);
			} catch (XiServerItemException e) {
				// The server exception is wrapped unchecked because the interface method declares
				// no checked exceptions.
				throw new BaseRuntimeException(e);
			}
		}

		InternalXiItemService service = null;
		XiServerItem[] items = null;
		// An inner type with no service registered for it is built by its root type's service.
		// Each link must then be an XiReference; it is mapped to the key of its root object,
		// keeping its original context.
		if (typeInfo != null && myServiceBase.existsServiceImpl(typeid, false) == false && typeInfo.isInnerObject()) {
			// no service for the inner type: use the service of its root type
			XiTypeId outerTypeId = typeInfo.getRootTypeId();
			XiReference[] refs = new XiReference[links.length];
			for (int i = 0; i < links.length; i++) {
				XiReference ref = (XiReference) links[i];
				XiKey key = typeInfo.getInnerObjectKeyCalculation().getKeyOfRootObject(ref);
				XiReference outerRef = XiReference.Factory.getInstance(key, ref.getKeyAndContext().getContext());
				refs[i] = outerRef;
			}
			try {
				items = XiServerItemServiceProvider.getInstance().createXiServerItems(refs);
			} catch (com.sap.aii.ib.core.xiitem.XiServerItemException e) {
				throw new BaseRuntimeException(e);
			}
			service = myServiceBase.getServiceImpl(outerTypeId);
		} else {
			service = myServiceBase.getServiceImpl(typeid);
			// Without server attributes, items are built from the links alone, with no server
			// call.
			items = XiServerItem.createFromLinks(links);
		}

		return service.createXiItems(items);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.ib.gui.xiitem.services.XiItemService#queryXiItems(com.sap.aii.ib.bom.gen
	 * .XiTypeId,
	 * com.sap.aii.ib.core.query.QueryContext,com.sap.aii.ib.core.query.QueryCondition,
	 * java.lang.String[])
	 */
	@Override
	public XiItem[] queryXiItems(XiTypeId type, QueryContext context, QueryCondition queryCondition, String[] attributeKeys) throws BaseException {
		return queryXiItems(new XiTypeId[] { type }, context, queryCondition, attributeKeys);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.ib.gui.xiitem.services.XiItemService#queryXiItems(com.sap.aii.ib.bom.gen
	 * .XiTypeId[],
	 * com.sap.aii.ib.core.query.QueryContext,com.sap.aii.ib.core.query.QueryCondition,
	 * java.lang.String[])
	 */
	@Override
	public XiItem[] queryXiItems(XiTypeId[] types, QueryContext context, QueryCondition queryCondition, String[] attributeKeys) throws BaseException {
		// Results are concatenated in category order: normal/inner/unversioned first, then
		// external, then virtual. Types with no type information or another category are silently
		// dropped.
		XiItem[] result = new XiItem[0];
		XiTypeId[] actTypes = null;
		Map categMap = getTypeCategories(types);

		ArrayList actTypesList = (ArrayList) categMap.get(NORMAL_INNER_UNVERSIONED);
		if (actTypesList != null) {
			actTypes = (XiTypeId[]) actTypesList.toArray(new XiTypeId[0]);
			result = queryNormalInnerUnversioned(actTypes, context, queryCondition, attributeKeys);
		}

		actTypesList = (ArrayList) categMap.get(EXTERNAL);
		if (actTypesList != null) {
			actTypes = (XiTypeId[]) actTypesList.toArray(new XiTypeId[0]);
			Map eoaMap = null;
			// Only an SLD query context can request bypassing the SLD cache. Any other context
			// passes a null option map.
			if (context != null && context instanceof SLDQueryContext) {
				eoaMap = new HashMap();
				SLDQueryContext sldContext = (SLDQueryContext) context;
				if (sldContext.isSLDCacheBypassed()) {
					eoaMap.put("QUERY_OPTION_BYPASS_CACHE", Boolean.TRUE);
				}
			}
			XiItem[] internResult = queryExternal(actTypes, eoaMap);
			result = (XiItem[]) ArrayUtil.appendArrays(result, internResult, XiItem.class);
		}

		actTypesList = (ArrayList) categMap.get(VIRTUAL);
		if (actTypesList != null) {
			actTypes = (XiTypeId[]) actTypesList.toArray(new XiTypeId[0]);
			XiItem[] internResult = queryVirtual(actTypes, context, queryCondition);
			result = (XiItem[]) ArrayUtil.appendArrays(result, internResult, XiItem.class);
		}

		return result;
	}

	/**
	 * Group the given types by their query category.
	 * 
	 * @param types the types to analyze
	 * @return a map from category id to the list of types in that category
	 */
	private Map getTypeCategories(XiTypeId[] types) {
		HashMap res = new HashMap(3);
		for (int i = 0; i < types.length; i++) {
			XiTypeInformation myTypeinformation = TypeServiceProvider.getTypeService().getTypeInformation(types[i]);
			if (myTypeinformation != null) {
				// Category ids are compared by exact string. Each type lands in at most one group.
				if ("NORMALXIOBJECT".equals(myTypeinformation.getCategoryId())
				    || "INNERXIOBJECT".equals(myTypeinformation.getCategoryId())
				    || "UNVERSIONEDOBJECT".equals(myTypeinformation.getCategoryId())) {
					addToCategory(types[i], res, NORMAL_INNER_UNVERSIONED);
				} else {
					if ("EXTERNALOBJECT".equals(myTypeinformation.getCategoryId())) {
						addToCategory(types[i], res, EXTERNAL);
					} else {
						if ("VIRTUALGUIOBJECT".equals(myTypeinformation.getCategoryId())) {
							addToCategory(types[i], res, VIRTUAL);
						}
					}
				}
			}
		}
		return res;
	}

	/**
	 * Add given type to the given category
	 * 
	 * @param type the type
	 * @param res the collecting map
	 * @param id the category id
	 */
	private void addToCategory(XiTypeId type, Map res, String id) {
		List l = (List) res.get(id);
		if (l == null) {
			l = new ArrayList();
			res.put(id, l);
		}
		l.add(type);
	}

	/**
	 * Query virtual object types
	 * 
	 * @param types the types to query for
	 * @param context the context
	 * @param queryCondition the query condition
	 * @return an array of XiItems
	 * @throws BaseException if an error happened
	 */
	private XiItem[] queryVirtual(XiTypeId[] types, QueryContext context, QueryCondition queryCondition) throws BaseException {
		ArrayList list = new ArrayList();
		for (int i = 0; i < types.length; i++) {
			InternalXiItemService service = myServiceBase.getServiceImpl(types[i]);

			// Virtual objects come as links from the virtual objects service and are turned into
			// items by the service registered for that type.
			Link[] links = VirtualObjectsServiceProvider.getService().getLinks(types[i], context, queryCondition);
			XiServerItem[] items = XiServerItem.createFromLinks(links);

			XiItem[] xiitems = service.createXiItems(items);
			if (xiitems != null && xiitems.length != 0) {
				for (int j = 0; j < xiitems.length; j++) {
					list.add(xiitems[j]);
				}
			}
		}
		if (list.size() != 0) {
			XiItem[] xiitems = new XiItem[list.size()];
			list.toArray(xiitems);
			return xiitems;
		} else {
			return EMPTY_XI_ITEMS;
		}
	}

	/**
	 * Query EXTERNAL object types
	 * 
	 * @param types the types to query for
	 * @param eoaOptions map of options for the external object access, e.g. QUERY_OPTION_BYPASS_CACHE; may be null
	 * @return an array of XiItems
	 * @throws UserAuthorizationException if an error happened
	 * @throws ResourceException if an error happened
	 * @throws TransportCsException if an error happened
	 * @throws ExternalOasServiceException if an error happened
	 * @throws ExternalOasProcessException if an error happened
	 * @throws ExternalOasAccessException if an error happened
	 * @throws ServerAccessException if an error happened
	 * @throws LoginServiceException if an error happened
	 * @throws UserAuthenticationException if an error happened
	 */
	private XiItem[] queryExternal(XiTypeId[] types, Map eoaOptions)
	    throws
	    UserAuthorizationException,
	    ResourceException,
	    TransportCsException,
	    ExternalOasServiceException,
	    ExternalOasProcessException,
	    ExternalOasAccessException,
	    ServerAccessException,
	    LoginServiceException,
	    UserAuthenticationException {

		ArrayList list = new ArrayList();

		for (int i = 0; i < types.length; i++) {
			InternalXiItemService service = myServiceBase.getServiceImpl(types[i]);
			XiServerItem[] items = null;
			// Both transport entity types are listed from the transport service's import sources,
			// not from external object access.
			if (XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE.equals(types[i])
			    || XiTypeId.TP_ENTITY_LAST_RELEASE_EXT_TYPE.equals(types[i])) {
				Link[] links = TransportServiceProvider.getTransportService().getImportSources(null);
				items = XiServerItem.createFromLinks(links);
			} else {
				Link[] links = EOAServiceDelegatorProvider.getEOAServiceDelegator().getEoLinks(types[i], eoaOptions);
				// EoLinks carry additional attributes that become the server item's attribute map.
				// Plain links yield items without them.
				if (links instanceof EoLink[]) {
					// links are EoLinks --> we can create proper XiServerItems here
					EoLink[] eoLinks = (EoLink[]) links;
					items = new XiServerItem[eoLinks.length];
					for (int j = 0; j < eoLinks.length; j++) {
						items[j] = new XiServerItem(eoLinks[j], eoLinks[j].getAdditionalAttributes());
					}
				} else {
					items = XiServerItem.createFromLinks(links);
				}
			}
			XiItem[] xiitems = service.createXiItems(items);
			if (xiitems != null && xiitems.length != 0) {
				for (int j = 0; j < xiitems.length; j++) {
					list.add(xiitems[j]);
				}
			}
		}

		if (list.size() != 0) {
			XiItem[] xiitems = new XiItem[list.size()];
			list.toArray(xiitems);
			return xiitems;
		} else {
			return EMPTY_XI_ITEMS;
		}
	}

	/**
	 * Query EXTERNAL object types
	 * 
	 * @param types the types to query for
	 * @return an array of XiItems
	 * @throws UserAuthorizationException
	 * @throws ResourceException
	 * @throws TransportCsException
	 * @throws ExternalOasServiceException
	 * @throws ExternalOasProcessException
	 * @throws ExternalOasAccessException
	 * @throws ServerAccessException
	 * @throws LoginServiceException
	 * @throws UserAuthenticationException
	 */
	private XiItem[] queryExternal(XiTypeId[] types)
	    throws
	    UserAuthorizationException,
	    ResourceException,
	    TransportCsException,
	    ExternalOasServiceException,
	    ExternalOasProcessException,
	    ExternalOasAccessException,
	    ServerAccessException,
	    LoginServiceException,
	    UserAuthenticationException {
		return queryExternal(types, null);
	}

	/**
	 * Query NORMAL objects, INNER objects and UNVERSIONED objects.
	 * 
	 * @param types the types to query for
	 * @param context the query context
	 * @param queryCondition the query condition
	 * @param attributeKeys the attributes to read, may be null
	 * @return an array of XiItems
	 * @throws XiServerItemException
	 */
	private XiItem[] queryNormalInnerUnversioned(XiTypeId[] types, QueryContext context, QueryCondition queryCondition, String[] attributeKeys)
	    throws XiServerItemException {
		Set attributes = null;
		if (attributeKeys != null) {
			attributes = new HashSet(Arrays.asList(attributeKeys));
		}
		XiServerItemServiceDelegate del = new XiServerItemServiceDelegate();
		XiServerItem[] items = del.queryXiItems(types, context, queryCondition, attributes);
		return createXiItems(items);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.sap.aii.ib.gui.xiitem.services.XiItemService#complexQueryXiItems(java.lang.String,
	 * java.lang.Object, java.lang.String[])
	 */
	@Override
	public IComplexXiItemQueryResult complexQueryXiItems(String queryId, Object constraints, String[] attributeKeys) throws BaseException {

		XiServerItemServiceDelegate del = new XiServerItemServiceDelegate();
		// A null attribute list is passed on as null, not as an empty set.
		Set attributes = (attributeKeys != null) ? new HashSet(Arrays.asList(attributeKeys)) : null;
		IComplexXiItemQueryResult items = del.complexQueryXiItems(queryId, constraints, attributes);
		HashMap result = new HashMap();

		if (items != null) {
			Map map = items.getType2ItemMap();
			Set keySet = map.keySet();
			Iterator iter = keySet.iterator();
			while (iter.hasNext()) {
				XiTypeId actKey = (XiTypeId) iter.next();
				// A null list for a type is kept in the result as a null value under that type.
				ArrayList actList = (ArrayList) map.get(actKey);
				XiItem[] xiItems = null;
				if (actList != null) {
					xiItems = createXiItems((XiServerItem[]) actList.toArray(new XiServerItem[0]));
				}
				result.put(
				    actKey,
				    (xiItems == null) ? null : Arrays.asList(xiItems));
			}
		}
		return new ComplexXitemQueryresult(result);
	}

	/*
	 * 
	 * @see com.sap.aii.ib.gui.xiitem.services.XiItemService#getXiTypeInformation(com.sap.aii.ib.bom.
	 * gen.XiTypeId)
	 */
	@Override
	public XiTypeInformation getXiTypeInformation(XiTypeId type) {
		return TypeServiceProvider.getTypeService().getTypeInformation(type);
	}

	/*
	 * 
	 * 
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.ib.gui.xiitem.services.XiItemService#createXiItems(com.sap.
	 * aii.ib.bom.gen.Link[], java.lang.String[])
	 */

	@Override
	public XiItem[] createXiItems(Link[] links, String[] attributeKeys) {
		return createXiItems(links, attributeKeys, new XiItemQueryContext());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.sap.aii.ib.gui.xiitem.services.XiItemService#createXiItems(com.sap
	 * .aii.ib.core.xiitem.XiServerItem[])
	 */
	@Override
	public XiItem[] createXiItems(XiServerItem[] items) {
		// The output array runs parallel to the input; each item is converted one at a time by its
		// type's service. The service is looked up again only when the type changes from the
		// previous item, so sorting the input by type saves lookups.
		XiItem[] result = new XiItem[items.length];
		XiTypeId oldType = null;
		InternalXiItemService service = null;

		for (int i = 0; i < items.length; i++) {
			if (oldType == null) {
				oldType = items[i].getTypeId();
			}
			XiTypeId type = items[i].getTypeId();
			// A null type id throws NullPointerException here.
			if (!type.equals(oldType) || service == null) {
				service = myServiceBase.getServiceImpl(items[i].getTypeId());
			}
			result[i] = service.createXiItems(new XiServerItem[] { items[i] })[0];
			Map attrMap = items[i].getAttributeMap();
			// Each item's attribute map must be non-null. A missing FOLLOW_UP_CURSOR entry sets a
			// null cursor.
			result[i].setFollowUpCursor((INavigationCursor) attrMap.get("FOLLOW_UP_CURSOR"));
			oldType = items[i].getTypeId();
		}
		return result;
	}

	private static final String NORMAL_INNER_UNVERSIONED = "NORMAL_INNER_UNVERSIONED";
	private static final String EXTERNAL = "EXTERNAL";
	private static final String VIRTUAL = "VIRTUAL";

	/**
	 * Shared zero-length result; being empty, it cannot be modified by callers.
	 */
	private static final XiItem[] EMPTY_XI_ITEMS = new XiItem[0];

}
