/*
 * Supplies item presentation for a fixed set of repository types whose keys are read as a name and
 * a namespace. The constructor registers each type through addType, which stores the type
 * information and a presentation set for the type itself in a table keyed by type id. The
 * supported-type array is built from that table after the last registration. fillInPresentationSet
 * and getTypeXiItem later look types up in the table, while createEmptyLink needs no entry.
 */
package com.sap.aii.ib.gui.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.Hashtable;

/**
 * This class implements methods to create XIItems with a name namespace link
 * for a set of XITypes. The set of supported XITypes is hardcoded below.
 * All names are taken from the type information resources.
 */

public class InternalXiItemServiceForNameNamespaceObjects extends InternalXiItemService {

    /**
     * Maps each registered XiTypeId to its Entry. Only addType writes it, and only during
     * construction, so a type id added twice keeps just its last Entry.
     */
    private Hashtable typeIdToEntryTable = new Hashtable();

    private static class Entry { // contains the type information and presentation data for a type
        XiTypeInformation myTypeinformation; // the type information 
        XiTypeId myTypeTypeId; // the typeid for the type object or null 
        PresentationSet myTypePresentationSet; // the presentation set of the type object 
        XiItem myTypeXiItem; // the xi item that represents the type
    } // Entry 

    /**
     * A snapshot of the table keys. Its order follows the Hashtable's iteration order, not the
     * order of the addType calls.
     */
    private XiTypeId[] typeIds;

    /**
     * Every registration calls TypeServiceProvider, and for a non-null type-object id also
     * XiItemServiceProvider, so those services must be reachable before this constructor runs.
     */
    public InternalXiItemServiceForNameNamespaceObjects() {

        addType(XiTypeId.processID, XiTypeId.TYPE_PROCESS);
        addType(XiTypeId.processStepID, XiTypeId.TYPE_PROCESSSTEP);
        addType(XiTypeId.DATA_TYPE, XiTypeId.TYPE_DATATYPE);
        addType(XiTypeId.DT_ENHANCEMENT, XiTypeId.TYPE_DTENHANCEMENT);
        addType(XiTypeId.OPERATION, XiTypeId.TYPE_OPERATION);
        addType(XiTypeId.FAULTMESSAGE_TYPE, XiTypeId.TYPE_FAULTMESSAGETYPE);
        addType(XiTypeId.MESSAGE_TYPE, XiTypeId.TYPE_MESSAGETYPE);
        addType(XiTypeId.EXTERNAL_DEFINITION, XiTypeId.TYPE_EXTERNAL_DEFINITION);
        addType(XiTypeId.CONTEXT_OBJECT, XiTypeId.TYPE_CONTOBJECT);
        addType(XiTypeId.UI_TEXTS, XiTypeId.TYPE_UITEXTS);

        addType(XiTypeId.CLASSIC_IDOC, XiTypeId.TYPE_CLASSIC_IDOC);
        addType(XiTypeId.CLASSIC_FUNCTION, XiTypeId.TYPE_CLASSIC_RFC);
        addType(XiTypeId.CLASSIC_TYPEDEF, XiTypeId.CLASSIC_TYPEDEF);
        addType(XiTypeId.CLASSIC_IDOCEXTENSION, XiTypeId.CLASSIC_IDOCEXTENSION);
        addType(XiTypeId.CLASSIC_IDOCMESSAGE, XiTypeId.CLASSIC_IDOCMESSAGE);
        addType(XiTypeId.CLASSIC_IDOCSEGMENT, XiTypeId.CLASSIC_IDOCSEGMENT);
        addType(XiTypeId.CLASSIC_IDOCTYPE, XiTypeId.CLASSIC_IDOCTYPE);

        addType(XiTypeId.TRANSFORMATION_JAR, XiTypeId.TYPE_TRANSFORMATIONJAR);
        addType(XiTypeId.XI_TRANSFORMATION, XiTypeId.TYPE_XITRANSFORMATION);
        addType(XiTypeId.FUNCTION_LIBRARY, XiTypeId.TYPE_FUNCTION_LIBRARY);
        addType(XiTypeId.MAPPING, XiTypeId.TYPE_MAPPING);
        addType(XiTypeId.MAPPING_TEMPLATE, XiTypeId.TYPE_MAPPING_TEMPLATE);

        addType(XiTypeId.REPBPMPROCESS, XiTypeId.TYPE_REPBPMPROCESS);
        addType(XiTypeId.REPBAMPROCESS, XiTypeId.TYPE_REPBAMPROCESS);
        addType(XiTypeId.REPSUBPROCESS, XiTypeId.TYPE_REPSUBPROCESS);
        addType(XiTypeId.REPPATPROCESS, XiTypeId.TYPE_REPPATPROCESS);
        addType(XiTypeId.ADAPTERMETADATA, XiTypeId.TYPE_ADAPTERMETADATA);
        addType(XiTypeId.CHANNELTEMPLATE, XiTypeId.TYPE_CHANNELTEMPLATE);

        addType(XiTypeId.BUSINESS_OBJECT, XiTypeId.TYPE_BUSINESS_OBJECT);
        addType(XiTypeId.BO_ENHANCEMENT, XiTypeId.TYPE_BO_ENHANCEMENT);
        addType(XiTypeId.SERVICE_INTERFACE, XiTypeId.TYPE_SERVICE_INTERFACE);
        addType(XiTypeId.ALERT_CATEGORY, XiTypeId.ALERT_CATEGORY_TYPE);

        addType(XiTypeId.CONN_TEST_OBJECT, XiTypeId.TYPE_CONN_TEST_OBJ);
        addType(XiTypeId.AGENT, XiTypeId.TYPE_AGENT);

        addType(XiTypeId.PROCESS_COMPONENT, XiTypeId.TYPE_PROCESS_COMPONENT);
        addType(XiTypeId.BTM_TASK_TYPE, XiTypeId.TYPE_BTM_TASK_TYPE);
        addType(XiTypeId.BTM_TASK_AGENT, XiTypeId.TYPE_BTM_TASK_AGENT);

        // Built only after the last addType; a type added after this line would be in the table
        // but missing from getSupportedTypes.
        typeIds = (XiTypeId[])typeIdToEntryTable.keySet().toArray(new XiTypeId[ 0 ]);

    } // InternalXiItemServiceForNameNamespaceObjects 


    /**
     * The type information always comes from the type service. The presentation set comes from an
     * empty XiItem of the type-object id or, when that id is null, from a new set with the SAP
     * icon and the type label in all three text slots.
     */
    private void addType( XiTypeId typeId, // the type to add
                          XiTypeId typeTypeId ) { // the typeid for the type object or null 
        Entry entry = new Entry();
        entry.myTypeTypeId = typeTypeId;
        entry.myTypeinformation = TypeServiceProvider.getTypeService().getTypeInformation(typeId);
        if (typeTypeId != null) {
            entry.myTypeXiItem = XiItemServiceProvider.getXiItemService().createEmptyXiItem(
                                            typeTypeId);
            entry.myTypePresentationSet = entry.myTypeXiItem.getPresentationSet();
        } else {
            BabelMessage myTypeLabel =  entry.myTypeinformation.getLabel();
            entry.myTypePresentationSet = new PresentationSet(XiIcons.SAP,
                                                        myTypeLabel,
                                                        myTypeLabel,
                                                        myTypeLabel );
        } // if 
        typeIdToEntryTable.put(typeId, entry);
    } // addType 


    // @see com.sap.aii.ib.gui.xiitem.services.InternalXiItemService#getSupportedTypes() 
    public XiTypeId[] getSupportedTypes() {
        // The clone is shallow, so callers can reorder or overwrite their array without touching
        // this one, but the XiTypeId elements are shared.
        return typeIds.clone();
    } // getSupportedTypes 


    // @see com.sap.aii.ib.gui.xiitem.services.InternalXiItemService#fillInPresentationSet(Link, PresentationSet) 
    public void fillInPresentationSet( Link link, // contains the key for setting caption resp pathInfo
                                       PresentationSet pset ) { // caption, icon, pathInfo
        // The link's type must be a registered one, because the Entry fetched here is dereferenced
        // without a null check.
        XiTypeId myTypeId = link.getTypeId();
        Entry entry = (Entry) typeIdToEntryTable.get(myTypeId);
        // The caption is the key element at whatever index the type information reports for NAME,
        // so each type's key layout decides it; if NAME is at index 0, the caption is the first
        // key element.
        String caption = link.getKey().getKeyElement(entry.myTypeinformation.getKeyElementIndex("NAME"));
        pset.setCaption(caption);
        pset.setPathInfo(link.getKey().getNamespace());
        // The provider receives the stored type presentation set itself and builds its text only
        // when asked.
        pset.setToolTipBuilder(new NameNamespaceTooltipProvider(link, entry.myTypeinformation, entry.myTypePresentationSet));
    } // fillInPresentationSet 


    // @see com.sap.aii.ib.gui.xiitem.services.InternalXiItemService#createEmptyLink(XiTypeId) 
    public Link createEmptyLink( XiTypeId typeId ) {
        // The new key holds two empty strings and the type table is not consulted.
        return LinkFactory.createLink(XiKey.getInstance(typeId, new String[]{ "", "" }));
    } // createEmptyLink 


    // @see com.sap.aii.ib.gui.xiitem.services.InternalXiItemService#getTypeXiItem(XiTypeId) 
    public XiItem getTypeXiItem( XiTypeId typeId ) {
        // The type must be registered, and the same cached XiItem object is returned on every call
        // for it.
        Entry entry = (Entry) typeIdToEntryTable.get(typeId);
        // Each call replaces the item's presentation set field with the result of getCopy on the
        // set stored at registration.
        entry.myTypeXiItem.myPresentationSet = entry.myTypePresentationSet.getCopy();
        return entry.myTypeXiItem;
    } // getTypeXiItem 

} // InternalXiItemServiceForNameNamespaceObjects
