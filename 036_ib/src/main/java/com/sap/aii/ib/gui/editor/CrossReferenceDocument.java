/*
 * Holds the result list of a "where used" query for one item, keyed by a CrossReferenceKey.
 * setDocumentKey derives the XiReference to query from the key's item, and load then runs
 * queryResults. queryResults sends that reference to Query and maps each hit to a link. It
 * batch-creates XiItems for those links and tags each item with direct, role and user-data
 * attributes. It then drops duplicate lines before storing the array that getQueryResults returns.
 * Nothing is saved; save does nothing.
 */
package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.gui.misc.ReferenceUtil;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrossReferenceDocument extends Document {
    private static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";

    private XiItem crossItem;

    private XiReference crossRef;

    /**
     * Starts empty so getQueryResults never returns null, even before load runs.
     */
    private XiItem queryResults[] = new XiItem[0];

    /**
     * Parallel to the query hits by index. Only plain references are stored, and slots for
     * workspace and ARIS hits stay null.
     */
    private XiReference[] result;

    private static final Logger logger = Logger.getLogger(CrossReferenceDocument.class);
    
    private static boolean isReferenceOfWorkspaceType(XiTypeId p_TypeId) {
    	return XiTypeId.WORKSPACE.equals(p_TypeId);
    }
    
    /**
     * Hits of these four ARIS types are shown through their root object rather than the hit
     * itself.
     */
    private static boolean isReferenceOfArisType(XiTypeId p_TypeId) {
    	return (
    				XiTypeId.ARIS_CXNOCC.equals(p_TypeId) ||
    				XiTypeId.ARIS_OBJOCC.equals(p_TypeId) ||
    				XiTypeId.ARIS_TEXTOCC.equals(p_TypeId)||
    				XiTypeId.ARIS_COMOCC.equals(p_TypeId)
    			);
    }


    public void queryResults() throws ResourceException, UserAuthorizationException, QueryServiceException,
            GUIDFormatException {
        // Both arrays are reset first, so an empty key or a failed query leaves no stale rows from
        // an earlier run.
        queryResults = new XiItem[0];
        result = new XiReference[0];
        if (ReferenceUtil.isKeyEmpty(crossRef)) {
            return;
        }
        CRResultObject[] res;
        Map key2item = new HashMap();
        Query query;
        // The two branches differ only in the fifth argument, which takes the key's extended flag.
        if (((CrossReferenceKey) getDocumentKey()).extended()) {
            query = Query.getInstance();
            res = query.getCrossReferences(crossRef, null, null, CLContext.ALL_USER_CHANGELISTS, true, true);
        } else {
            query = Query.getInstance();
            res = query.getCrossReferences(crossRef, null, null, CLContext.ALL_USER_CHANGELISTS, false, true);
        }
        result = new XiReference[res.length];
        List links = new ArrayList(res.length);
        List references = new ArrayList(res.length);
        Map resultOrder = new HashMap(res.length);
        Map resultOrderToItem = new HashMap(res.length);
        int i;
        for (i = 0; i < res.length; i++) {
            CRResultObject theResult = res[i];
            XiReference theRef = theResult.getLink();
            XiTypeId theTypeId = theRef.getTypeId();
            // For a workspace hit, the first key element is parsed as a GUID, which can throw
            // GUIDFormatException, and wrapped as a WorkspaceLink.
            if(isReferenceOfWorkspaceType(theTypeId)) {
            	IGUID wkID = GUIDFactory.getInstance().parseGUID(theRef.getKey().getKeyElement(0));
                Link link = new WorkspaceLink(new WorkspaceId(wkID));
                links.add(link);
                // resultOrder maps each link to its hit index. If two hits share a link, the later
                // index overwrites the earlier one, so only one item is placed for them.
                resultOrder.put(link, new Integer(i));
			} else if (isReferenceOfArisType(theTypeId)) {
				XiReference rootRef = theResult.getRootObjectReference();
				references.add(rootRef);
				resultOrder.put(rootRef, new Integer(i));
			} else {
	            references.add(theRef);
	            resultOrder.put(theRef, new Integer(i));
	            result[i] = theRef;
            }

        }
        XiItemService service = XiItemServiceProvider.getXiItemService();
        if (links.isEmpty() == false) {
            // Workspace links and references are converted in two separate batch calls. Each
            // returned item is matched back to its hit index through its own link.
            XiItem[] theItems = service.createXiItems((Link[]) links.toArray(new Link[links.size()]), null);
            for (i = 0; i < theItems.length; i++) {
                XiItem item = theItems[i];
                Link link = item.getLink();
                Integer order = (Integer) resultOrder.get(link);
                resultOrderToItem.put(order, item);
            }
        }
        if (references.isEmpty() == false) {
            XiItem[] theItems = service.createXiItems(
                    (XiReference[]) references.toArray(new XiReference[references.size()]), null);
            for (i = 0; i < theItems.length; i++) {
                XiItem item = theItems[i];
                Link link = item.getLink();
                Integer order = (Integer) resultOrder.get(link);
                resultOrderToItem.put(order, item);
            }
        }
        // Walks the hits in query order. Indexes with no created item are skipped.
        for (i = 0; i < res.length; i++) {
            XiItem item = (XiItem) resultOrderToItem.get(i);
            if (item != null) {
                Link key = item.getLink();
                // Each result item records the queried reference as its context.
                item.setContext(crossRef);
                Map attMap = item.getAttributeMap();
                if (attMap == null) {
                    attMap = new HashMap();
                }
                // Stored as a Boolean under "DIRECT_FIELD". Role and user-data entries are added
                // only when present, and user data can overwrite the first two entries.
                attMap.put("DIRECT_FIELD", new Boolean(res[i].isDirectReference()));
                ILinkRole lRole = res[i].getLinkRole();
                if (lRole != null)
                    attMap.put("ROLE_FIELD", lRole.getRole());
                Map userData = res[i].getUserData();
                if (userData != null)
                    attMap.putAll(userData);
                item.setAttributeMap(attMap);
                // Dedup rule: a line is skipped once a direct line for the same link exists. For
                // example, a direct hit then an indirect hit for link L keeps only (L, TRUE). An
                // indirect hit then a direct hit keeps both (L, FALSE) and (L, TRUE).
                CRLineKey cr = new CRLineKey(key, Boolean.TRUE);
                if (!key2item.containsKey(cr)) {
                    key2item.put(new CRLineKey(key, new Boolean(res[i].isDirectReference())), item);
                }
            }
        }
        // Order is that of the HashMap, not the query order. The array is sized to the map, so
        // toArray returns an array of exactly the map's size.
        queryResults = (XiItem[]) key2item.values().toArray(new XiItem[key2item.size()]);
        logger.debug("Found " + queryResults.length + " cross references.");
    }

    public XiItem[] getQueryResults() {
        return queryResults;
    }

    public XiReference[] getRefResult() {
        return result;
    }

    public String getTitle() {
        // Returns an empty title when no key is set. A key whose item has an empty caption falls
        // back to the generic label.
        String title = "";
        if (crossItem != null) {
            title = crossItem.getPresentationSet().getCaption();
            if ("".equals(title)) {
                title = BabelMessage.createString(RB + "CROSSREF_LABEL", new Object[0]);
            }
        }
        return title;
    }

    public void setDocumentKey(Object key) {
        super.setDocumentKey(key);
        crossItem = ((CrossReferenceKey) key).getItem();
        // Workspace items are turned into an XiReference built from the link key and workspace
        // GUID, so both kinds can be queried the same way. Any other link must already be an
        // XiReference.
        if (crossItem.getLink() instanceof WorkspaceLink) {
            WorkspaceLink link = (WorkspaceLink) crossItem.getLink();
            crossRef = XiReference.Factory.getInstance(link.getKey(), link.getWorkspaceId().getId());
        } else
            crossRef = (XiReference) crossItem.getLink();
    }

    /**
     * Errors from the query are shown in a dialog and not rethrown. The document still opens, with
     * whatever results were set before the failure.
     */
    public void load() throws PersistenceException {
        try {
            queryResults();
        } catch (Exception e) {
            IBMessages.showException(getContainer().getDialogOwner(), BabelMessage
                    .createString(RB + "CROSS_REF_ERROR", new Object[0]), e);
        }
    }

    /**
     * Intentionally empty: the result list is read-only and has nothing to persist.
     */
    public void save() throws PersistenceException, SilentCancellationException {
    }

    /**
     * Compare self's KEY with that of another document, where "equal" is
     * defined as meaning "they refer to the same resource".
     * 
     * @see #getDocumentKey()
     * @param anotherKey
     *            Key of another document.
     * @return true if the two documents refer to the same resource, false
     *         otherwise.
     */
    public boolean isDocumentKeyEqual(Object anotherKey) {
        // A null or foreign key counts as equal only when this document has no key either.
        if (anotherKey == null)
            return (getDocumentKey() == null);
        if (!(anotherKey instanceof CrossReferenceKey)) {
            return (getDocumentKey() == null);
        }
        // Only the item links are compared, so plain and extended keys for the same item count as
        // the same document here. CrossReferenceKey.equals also compares the flag.
        return ((CrossReferenceKey) anotherKey).getItem().getLink().equals(
                ((CrossReferenceKey) getDocumentKey()).getItem().getLink());
    }

    /**
     * Dedup key for one result line: a link plus whether the reference is direct.
     */
    private class CRLineKey {
        private Object key;

        private Boolean isDirect;

        CRLineKey(Object key, Boolean isDirect) {
            super();
            this.key = key;
            this.isDirect = isDirect;
        }

        public int hashCode() {
            // The hash XORs the link hash with the flag hash. Like equals, it fails with
            // NullPointerException if either part is null.
            return key.hashCode() ^ isDirect.hashCode();
        }

        public boolean equals(Object o) {
            if (!(o instanceof CRLineKey))
                return false;
            return key.equals(((CRLineKey) o).getKey()) && isDirect.equals(((CRLineKey) o).isDirect());
        }

        public Object getKey() {
            return key;
        }

        public Boolean isDirect() {
            return isDirect;
        }

    }
}
