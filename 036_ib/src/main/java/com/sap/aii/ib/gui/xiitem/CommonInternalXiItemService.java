/*
 * Supplies the GUI presentation (caption, icon, expanded icon, path and tooltip) for internal item
 * types, with one nested InternalXiItemServiceBase subclass per XiTypeId. Each subclass passes its
 * type id and default icon to the base constructor and overrides fillInPresentationSet. That
 * method reads the Link, either its key elements or the header data of a specific link subclass,
 * and writes the result into the given PresentationSet. The changelist, transport list and
 * propagation list tooltips share one layout: a title row from the type's presentation set, then
 * label/value rows. In those tooltips the software component version name is looked up only in the
 * REPOSITORY application, through a lazily cached SwcInformationProvider. Shared static helpers
 * format creation dates, either as a bracketed caption suffix or as a full date-time for tooltips.
 */
package com.sap.aii.ib.gui.xiitem;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.TransportListLink;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.propagation.PropagationListData;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.transport.api.transportInfo.TpInformation;
import com.sap.aii.ib.core.transport.api.transportInfo.TpState;
import com.sap.aii.ib.core.versioning.VersionSetData;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.core.versioning.integration.VersionConflictListLink;
import com.sap.aii.ib.core.virtualobjects.Namespace;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.core.workspace.WorkspaceLink;
import com.sap.aii.ib.core.xiitem.IVisual;
import com.sap.aii.ib.gui.aris.ArisIcons;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.virtualobjects.PropagationListLink;
import com.sap.aii.ib.gui.xiitem.services.BaseTooltipProvider;
import com.sap.aii.ib.gui.xiitem.services.InternalXiItemServiceBase;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringConversion;
import com.sap.aii.utilxi.icons.IconFactory;
import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.guid.IGUID;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.swing.SwingConstants;
import javax.swing.text.DateFormatter;

/**
 * <p>
 * This Class contains constants and nested classes presenting internal xi items in a
 * meaningful way within the GUI.
 * </p>
 */
public class CommonInternalXiItemService {
    
    /**
     * Resource-key prefixes for BabelMessage lookups; each is concatenated with a key name such as
     * LABEL_OWNER, so each must end with the dot that separates bundle and key.
     */
    private static final String RB = "com.sap.aii.ib.gui.xiitem.rb_all.";
    private static final String RB_XIDOC = "com.sap.aii.ib.gui.editor.rb_XiDocument.";
    private static final String RB_CL = "com.sap.aii.ib.gui.editor.changelist.rb_changelist.";
    private static final String RB_TP = "com.sap.aii.ib.gui.transport.rb_transport.";
    
    private static final Logger log = Logger.getLogger(CommonInternalXiItemService.class.getName());
    
    /**
     * Shared by the changelist, transport list and propagation list tooltip builders; it is filled
     * on the first lookup that needs a software component version name and reused afterwards.
     */
    private static SwcInformationProvider swcInfoProvider = null;
    
    /**
     * Created on first use by getDateFormat and then shared by every tooltip that shows a creation
     * or activation time.
     */
    private static DateFormat dateFormat = null;
    
    /**
     * Builds the formatter lazily with full date style, short time style and the default locale;
     * later calls return the same instance.
     */
    private static DateFormat getDateFormat() {
        
        if (dateFormat == null) {
            dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT);
        }
        
        return dateFormat;
    }
    
    /**
     * Default pattern for caption suffixes: four-digit year, month, day, then hour (0-23) and
     * minute, separated by dashes and a colon.
     */
    private static String getDateTimeAppendix(Date myDate) {
        return getDateTimeAppendix(myDate, "yyyy-MM-dd-HH:mm");
    }
    
    /**
     * Returns a leading space plus the formatted date in square brackets, ready to append directly
     * to a caption. If formatting throws, the error is logged, the text stays null and the empty
     * string is returned, so the caption shows without a date suffix.
     */
    private static String getDateTimeAppendix(Date myDate, String formatString) {
        String result = "";
        
        SimpleDateFormat format = new SimpleDateFormat(formatString);
        DateFormatter formatter = new DateFormatter(format);
        String dings = null;
        try {
            dings = formatter.valueToString(myDate);
        } catch (ParseException e) {
            log.error("IBF.clntlib.000455", "Cannot format date", e);
        }
        if (dings != null) {
            result += (" [" + dings + "]");
        }
        return result;
    }
    
    /*
     ************************************************************************************************
     * INTERNAL ITEM SERVICES FOR UI
     ************************************************************************************************
     */
    
    public static class ForChangelist extends InternalXiItemServiceBase {
        
        /**
         * Registers for changelist items with the CHANGELIST icon as the type default;
         * fillInPresentationSet may replace it with the default-changelist icon.
         */
        public ForChangelist() {
            super(XiTypeId.CHANGELIST, null, XiIcons.CHANGELIST);
        }
        
        /**
         * Fills changelist Presentation Set
         * 
         * @param link
         *            changelist link
         * @param pset
         *            changelist presentationset, includes caption, toooltip and icon to be displayed
         */
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // Only ChangeListLink carries header data; any other link leaves the presentation set
            // exactly as the caller passed it.
            if (link instanceof ChangeListLink) {
                ChangeListData headerData = ((ChangeListLink) link).getHeaderChangeListData();
                
                AIIProperties aiiProperties = AIIProperties.getInstance();
                // The property decides whether the changelist id appears in the caption; it is
                // read on every call, so a change takes effect the next time the caption is built.
                boolean isShowChangelistIdEnabled = StringConversion.String2boolean(aiiProperties
                        .getProperty("com.sap.aii.ibrep.core.changelist.showChangelistId"));
                
                if (isShowChangelistIdEnabled) {
                    // With the id enabled, a changelist named CL1 whose id is hex ab12 gets the
                    // caption "CL1 [AB12]" followed by the bracketed creation date. Locale.ENGLISH
                    // keeps the upper-casing of the hex digits independent of the default locale.
                    pset
                            .setCaption(headerData.getName()
                                    + " ["
                                    + headerData.getChangeListID().toHexString()
                                            .toUpperCase(Locale.ENGLISH) + "]"
                                    + getDateTimeAppendix(headerData.getCreationTimestamp()));
                } else {
                    pset.setCaption(headerData.getName()
                            + getDateTimeAppendix(headerData.getCreationTimestamp()));
                }
                
                pset.setToolTipText(buildToolTip(headerData));
                
                // The default-changelist icon needs both conditions: the changelist must be OPEN
                // and flagged as default. A default changelist in any other state gets the plain
                // icon.
                if (headerData.getChangeListState().equals(EChangeListState.OPEN) && //
                        headerData.isDefault()) {
                    pset.setIcon(XiIcons.DEFAULT_CHANGELIST);
                } else {
                    pset.setIcon(XiIcons.CHANGELIST);
                }
            }
        }
        
        /*
         * Build Tooltip for Changelists
         */
        public String buildToolTip(ChangeListData headerData) {
            String name = headerData.getName(); // Name von der Changelist
            String swcvName = null;
            
            // The software component version row is added only in the REPOSITORY application, and
            // only when the assigned component id is not nil; otherwise swcvName stays null and
            // the row is skipped.
            if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
                IGUID swcId = headerData.getXiChangelistData().getAssignedComponentID();
                if (!swcId.isNil()) {
                    try {
                        if (swcInfoProvider == null) {
                            swcInfoProvider = SwcInformationProvider.getInstance();
                        }
                        // A failed lookup still produces a row, showing "???" as its value, so the
                        // tooltip keeps the same layout.
                        swcvName = swcInfoProvider.getDisplayName(swcId);
                    } catch (ResourceException e) {
                        // swc name could not be queried
                        log.warning("Could not get SWCV name", e);
                        swcvName = "???";
                    }
                }
            }
            
            // The title row is the inherited typePSet's icon and caption; every row after it is a
            // label ending in a colon, followed by its value.
            ToolTip tt = new ToolTip(2);
            tt.setHasTitle(true);
            tt.add(typePSet.getIcon(), 8, SwingConstants.LEFT);
            tt.add(typePSet.getCaption(), 1);
            
            tt
                    .add(BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME", new Object[] {})
                            + ":");
            tt.add(name);
            
            if (swcvName != null) {
                tt.add(BabelMessage.createString(RB_XIDOC
                        + "LABEL_FIELD_SOFTWARECOMPONENT", new Object[] {})
                        + ":");
                tt.add(swcvName);
            }
            
            String owner = headerData.getOwner();
            tt.add(BabelMessage.createString(RB_CL + "LABEL_OWNER", new Object[] {}) + ":");
            tt.add(owner);
            
            Date creationTime = headerData.getCreationTimestamp();
            if (creationTime != null) {
                tt.add(BabelMessage
                        .createString(RB_CL + "LABEL_CREATION_TIME", new Object[] {})
                        + ":");
                tt.add(getDateFormat().format(creationTime));
            }
            
            // The activation row is left out when the close timestamp is null or equals time zero,
            // which this code treats as a changelist that has not been closed.
            Date activationTime = headerData.getCloseTimestamp();
            if (activationTime != null && activationTime.getTime() != 0) {
                tt
                        .add(BabelMessage.createString(RB_CL + "LABEL_ACTIVATION_TIME",
                                new Object[] {})
                                + ":");
                tt.add(getDateFormat().format(activationTime));
            }
            
            return tt.toString();
        }
    }
    
    public static class ForESWC extends InternalXiItemServiceBase {
        
        public ForESWC() {
            super(XiTypeId.SWC_EXT_TYPE, null, XiIcons.SWC);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            String caption = null;
            // The caption joins key elements in the order 2, 0, 1, separated by commas; for a key
            // whose elements are a, b, c it reads "c, a, b". Elements 3 and 4 are not shown.
            caption = link.getKey().getKeyElement(2)
                    + ", "
                    + link.getKey().getKeyElement(0)
                    + ", "
                    + link.getKey().getKeyElement(1);
            pset.setCaption(caption);
        }
        
        @Override
        public Link createEmptyLink(XiTypeId typeId) {
            // An empty key for this type has five elements, matching the five-element keys this
            // service reads.
            return LinkFactory.createLink(XiKey.getInstance(typeId, new String[] { "", "", "", "",
                    "" }));
        }
    }
    
    public static class ForDocuObject extends InternalXiItemServiceBase {
        
        private static final String RB = "com.sap.aii.ib.gui.xiitem.rb_all.";
        /**
         * Created on the first fillInPresentationSet call and kept for the lifetime of this
         * service instance.
         */
        private ObjectHandler handler;
        
        public ForDocuObject() {
            super(XiTypeId.DOCU, null, XiIcons.DOCU);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            String caption = null;
            if (handler == null) {
                handler = ObjectHandler.newInstance();
            }
            XiKey parentKey = null;
            // Any exception while resolving the parent is logged and treated like a missing
            // parent, so the caption falls back to the key's NAME element.
            try {
                parentKey = handler.getParentKeyFromDocuKey(link.getKey());
            } catch (Exception e) {
                log.warning("could not get docu key", e);
            }
            if (parentKey != null) {
                Link parentLink;
                // The parent link keeps the same scope as the documentation link: the reference's
                // context when the link is an XiReference, otherwise its software component.
                if (link instanceof XiReference) {
                    parentLink = LinkFactory.createLink(parentKey, ((XiReference) link)
                            .getContext());
                } else {
                    parentLink = LinkFactory.createLink(parentKey, link.getSwc());
                }
                // The parent item is created through the global item service, so its caption comes
                // from whichever service handles the parent's type; that caption is then inserted
                // into the localized "documentation for" label.
                XiItem parentItem = XiItemServiceProvider.getXiItemService().createXiItems(
                        new Link[] { parentLink }, null)[0];
                caption = BabelMessage.createString(RB + "DOCUMENTATION_FOR_LABEL",
                        new Object[] { parentItem.getPresentationSet().getCaption() });
            } else {
                caption = link.getKey().getKeyElement(
                        getTypeInfo(typeId).getKeyElementIndex("NAME"));
            }
            // Caption and tooltip are set to the same text in both branches.
            pset.setCaption(caption);
            pset.setToolTipText(caption);
        }
        
        @Override
        public Link createEmptyLink(XiTypeId typeId) {
            // An empty documentation key has two empty elements.
            return LinkFactory.createLink(XiKey.getInstance(typeId, new String[] { "", "" }));
        }
    }
    
    public static class ForNamespace extends InternalXiItemServiceBase {
        
        public ForNamespace() {
            super(XiTypeId.NAMESPACE, null, XiIcons.NAMESPACE);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // Reserved namespaces are handed to a fresh ForReservedNamespace, which sets fixed
            // captions and icons. All other namespaces show the key's "name" element and get a
            // BaseTooltipProvider built from the link, that field and the type presentation set.
            if (Namespace.isReservedNamespace(link)) {
                new ForReservedNamespace().fillInPresentationSet(link, pset);
            } else {
                pset.setCaption(link.getKey().getKeyElement(
                        getTypeInfo(typeId).getKeyElementIndex("name")));
                pset.setToolTipBuilder(new BaseTooltipProvider(link, new String[] { "name" }, typePSet));
            }
        }
        
        @Override
        public Link createEmptyLink(XiTypeId typeId) {
            // The empty link is a Namespace built from the empty string, not a generic LinkFactory
            // link.
            return new Namespace("");
        }
    }
    
    /**
     * Folders: captioned by their name (attribute FOLDERNAME of the server's item, else the key),
     * with their namespace as path.
     */
    public static class ForFolder extends InternalXiItemServiceBase {

        public ForFolder() {
            super(XiTypeId.FOLDER, null, XiIcons.FOLDER);
        }

        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            pset.setCaption(link.getKey().getKeyElement(0));
        }

        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset, Map attrMap) {
            // The key-based caption is set first as the fallback; it is overwritten only when the
            // attribute map contains a folder name.
            fillInPresentationSet(link, pset);
            if (attrMap != null && attrMap.get(FolderObject.FIELD_FOLDERNAME) != null) {
                pset.setCaption((String) attrMap.get(FolderObject.FIELD_FOLDERNAME));
                // The path is updated together with the caption and only in that case, so a map
                // without a folder name leaves the path untouched.
                pset.setPathInfo((String) attrMap.get(FolderObject.FIELD_NAMESPACE));
            }
        }
    }

    public static class ForVirtualFolder extends InternalXiItemServiceBase {
        
        /**
         * One IconFactory instance is shared by every virtual-folder service.
         */
        private static final IconFactory fac = IconFactory.getInstance();
        
        public ForVirtualFolder() {
            // The type default icon is null because each virtual folder names its own icons.
            super(XiTypeId.VIRTUAL_FOLDER, null, null);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // The link must implement IVisual; any other link makes this cast throw
            // ClassCastException.
            IVisual vFolder = (IVisual) link;
            // Icon domain and icon name come from the link, so different virtual folders can show
            // different collapsed and expanded icons.
            SAPIcon ico = fac.getIconByName(vFolder.getIconDomain(), vFolder.getDefaultIcon());
            pset.setIcon(ico);
            ico = fac.getIconByName(vFolder.getIconDomain(), vFolder.getExpandedIcon());
            pset.setExpandedIcon(ico);
            pset.setCaption(vFolder.getDefaultCaption().toString());
        }
    }
    
    public static class ForReservedNamespace extends InternalXiItemServiceBase {
        
        public ForReservedNamespace() {
            super(XiTypeId.NAMESPACE, null, XiIcons.NAMESPACE);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // The link is compared against each reserved namespace constant in turn. A link equal
            // to none of them leaves the presentation set unchanged, including the NAMESPACE
            // default icon from the constructor.
            if (link.equals(NamespaceConstants.ARIS_MODELLING_NAMESPACE)) {
                // The modelling namespace explicitly clears both icons, so it shows its caption
                // alone.
                pset.setIcon(null);
                pset.setExpandedIcon(null);
                pset.setCaption(BabelMessage.createString(RB
                        + "NAMESPC_MODELLING_CAPTION", new Object[] {}));
            } else if (link.equals(NamespaceConstants.ARIS_CONFIG_NAMESPACE)) {
                pset.setIcon(ArisIcons.CONFIG);
                pset.setExpandedIcon(ArisIcons.CONFIG_OPEN);
                pset.setCaption(BabelMessage.createString(RB
                        + "NAMESPC_ARIS_CONFIG_CAPTION", new Object[] {}));
            } else if (link.equals(NamespaceConstants.ARIS_CONFIG_REPORTS_NAMESPACE)) {
                pset.setIcon(ArisIcons.ARIS_CONFIG_REPORTS);
                pset.setExpandedIcon(ArisIcons.ARIS_CONFIG_REPORTS_OPEN);
                pset.setCaption(BabelMessage.createString(RB
                        + "NAMESPC_CREPORTS_CAPTION", new Object[] {}));
            } else if (link.equals(NamespaceConstants.ARIS_CONFIG_MACROS_NAMESPACE)) {
                pset.setIcon(ArisIcons.ARIS_CONFIG_MACROS);
                pset.setExpandedIcon(ArisIcons.ARIS_CONFIG_MACROS_OPEN);
                pset.setCaption(BabelMessage.createString(RB
                        + "NAMESPC_CMACROS_CAPTION", new Object[] {}));
            } else if (link.equals(NamespaceConstants.ARIS_CONFIG_WEBPUBLISHER_NAMESPACE)) {
                pset.setIcon(ArisIcons.ARIS_CONFIG_WEBPUBLISHER);
                pset.setExpandedIcon(ArisIcons.ARIS_CONFIG_WEBPUBLISHER_OPEN);
                pset.setCaption(BabelMessage.createString(RB + "NAMESPC_CWPS_CAPTION",
                        new Object[] {}));
            } else if (link.equals(NamespaceConstants.ARIS_CONFIG_FILTER_NAMESPACE)) {
                pset.setIcon(ArisIcons.ARIS_CONFIG_FILTER);
                pset.setExpandedIcon(ArisIcons.ARIS_CONFIG_FILTER_OPEN);
                pset.setCaption(BabelMessage.createString(RB
                        + "NAMESPC_FILTER_CAPTION", new Object[] {}));
            } else if (link.equals(NamespaceConstants.CONFIG_NAMESPACE)) {
                // The general configuration namespace reuses the ARIS configuration icons but has
                // its own caption key.
                pset.setIcon(ArisIcons.CONFIG);
                pset.setExpandedIcon(ArisIcons.CONFIG_OPEN);
                pset.setCaption(BabelMessage.createString(RB
                        + "NAMESPC_CONFIG_CAPTION", new Object[] {}));
            }
        }
        
        @Override
        public Link createEmptyLink(XiTypeId typeId) {
            return new Namespace("");
        }
    }
    
    public static class ForWorkspace extends InternalXiItemServiceBase {
        
        public ForWorkspace() {
            super(XiTypeId.WORKSPACE, null, XiIcons.SWC);
        }
        
        /**
         * Workspaces cannot be presented from the link alone: this variant always throws, so
         * callers must use the overload that also takes the attribute map.
         */
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            throw new IllegalArgumentException();
        }
        
        public Link createEmptyLink(XiTypeId typeId) {
            return LinkFactory.createLink(XiKey.getInstance(typeId,
                    new String[] { "" }));
        }
        
        /**
         * Only WorkspaceLink is handled. The display name is fetched from SwcInformationProvider
         * on every call, and if that lookup fails the workspace id's string form is used as the
         * caption.
         */
        public void fillInPresentationSet(Link link, PresentationSet pset, @SuppressWarnings("rawtypes") Map attrMap) {
            String caption = null;
            WorkspaceLink wl = null;
            if (link instanceof WorkspaceLink) {
                wl = (WorkspaceLink) link;
                WorkspaceId id = wl.getWorkspaceId();
                try {
                    caption = SwcInformationProvider.getInstance().getDisplayName(id);
                } catch (ResourceException ex) {
                    ExceptionUtil.handleIgnoredException(ex);
                    caption = id.toString();
                }
                pset.setCaption(caption);
                // The tooltip builder receives the resolved caption and the current typePSet, so
                // later tooltip requests show the name fixed at this point.
                pset.setToolTipBuilder(new WorkspaceToolTipBuilder(caption, typePSet));
                return;
            }
        }
        
        /**
         * Non-static inner class holding the tooltip data; the text is built again on each
         * getTooltipText call from the stored name and presentation set.
         */
        private class WorkspaceToolTipBuilder implements ITooltipBuilder {
            
            private String name;
            private PresentationSet typePSet;
            
            public WorkspaceToolTipBuilder(String name, PresentationSet typePSet) {
                this.name = name;
                this.typePSet = typePSet;
            }
            
            public String getTooltipText() {
                ToolTip tt = new ToolTip(2);
                tt.setHasTitle(true);
                tt.add(typePSet.getIcon(), 8, SwingConstants.LEFT);
                tt.add(typePSet.getCaption(), 1);
                
                // The NAME label comes from the outer class's general bundle prefix, not from the
                // editor or changelist bundles.
                tt.add(BabelMessage.createString(RB + "NAME", new Object[] {}) + ":");
                tt.add(name);
                
                return tt.toString();
            }
            
        };
        
    }
    
    public static class ForImportSourceLastRelease extends InternalXiItemServiceBase {
        
        public ForImportSourceLastRelease() {
            super(XiTypeId.TP_ENTITY_LAST_RELEASE_EXT_TYPE, null, XiIcons.NAMESPACE);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // The caption is the key element at the index the type information gives for
            // "filename"; no icon or tooltip is set beyond the constructor defaults.
            pset.setCaption(link.getKey().getKeyElement(
                    getTypeInfo(typeId).getKeyElementIndex("filename")));
        }
    }
    
    public static class ForImportSourceCurrRelease extends InternalXiItemServiceBase {
        
        public ForImportSourceCurrRelease() {
            super(XiTypeId.TP_ENTITY_CURRENT_RELEASE_EXT_TYPE, null, XiIcons.NAMESPACE);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // Same "filename"-based caption as the last-release variant, registered for the
            // current-release type.
            pset.setCaption(link.getKey().getKeyElement(
                    getTypeInfo(typeId).getKeyElementIndex("filename")));
        }
    }
    
    public static class ForVersionConflictList extends InternalXiItemServiceBase {
        
        public ForVersionConflictList() {
            super(XiTypeId.VERSION_CONFLICT_LIST, null, XiIcons.CHANGELIST);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // For a VersionConflictListLink the source version set supplies the caption (its name)
            // and the tooltip (its short description); any other link leaves the set unchanged.
            if (link instanceof VersionConflictListLink) {
                VersionConflictList list = ((VersionConflictListLink) link).getList();
                VersionSetData vsd = list.getSourceVersionSet();
                pset.setCaption(vsd.getName());
                pset.setToolTipText(vsd.getShortDescr());
                return;
            }
        }
    }
    
    public static class ForTransportLists extends InternalXiItemServiceBase {
        
        public ForTransportLists() {
            super(XiTypeId.TRANSPORT_INFO, null, XiIcons.TRANSPORTLIST_WAITING);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // The inherited typePSet is replaced by the set being filled. buildToolTip therefore
            // reads the caption set just below and the icon chosen by state for its title row.
            this.typePSet = pset;
            if (link instanceof TransportListLink) {
                
                TpInformation tpInfo = ((TransportListLink) link).getTpInformation();
                // The caption is the version set caption followed by the bracketed creation date
                // from the admin info.
                pset
                        .setCaption(tpInfo.getTpContentInfo().getVersionsetCaption()
                                + getDateTimeAppendix(tpInfo.getAdminInfo().getCreationDate()));
                
                // The icon depends on state: waiting and failed have their own icons, exported and
                // notification-cancelled share the plain transport list icon, and imported has the
                // import icon. Any other state gets the conflicts icon; because equals is called
                // on the constants, a null state also lands there instead of throwing.
                if (TpState.STATE_WAITING_FOR_EXPORT.equals(tpInfo.getTpState())) {
                    pset.setIcon(XiIcons.TRANSPORTLIST_WAITING);
                } else if (TpState.STATE_EXPORT_FAILED.equals(tpInfo.getTpState())) {
                    pset.setIcon(XiIcons.TRANSPORTLIST_FAILED);
                } else if (TpState.STATE_EXPORTED.equals(tpInfo.getTpState())
                        || TpState.STATE_NOTIFICATION_CANCELLED.equals(tpInfo.getTpState())) {
                    pset.setIcon(ToolkitIcons.TRANSPORT_LIST);
                } else if (TpState.STATE_IMPORTED.equals(tpInfo.getTpState())) {
                    pset.setIcon(ToolkitIcons.TRANSPORT_LIST_IMPORT);
                } else {
                    pset.setIcon(XiIcons.CONFLICTS);
                }
                pset.setToolTipText(buildToolTip(tpInfo));
            }
        }
        
        /*
         * Build Tooltip for Transport Lists
         */
        public String buildToolTip(TpInformation tpInformation) {
            
            String name = tpInformation.getTpContentInfo().getVersionsetCaption();
            
            String swcvName = null;
            
            if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
                IGUID swcId = tpInformation.getTpContentInfo().getSwcv();
                // Unlike the changelist and propagation tooltips, the component id is checked only
                // for null, not for nil.
                if (swcId != null) {
                    try {
                        if (swcInfoProvider == null) {
                            swcInfoProvider = SwcInformationProvider.getInstance();
                        }
                        swcvName = swcInfoProvider.getDisplayName(swcId);
                    } catch (ResourceException e) {
                        // swc name could not be queried
                        log.warning("Could not get SWCV name", e);
                        swcvName = "???";
                    }
                }
            }
            
            ToolTip tt = new ToolTip(2);
            tt.setHasTitle(true);
            tt.add(typePSet.getIcon(), 8, SwingConstants.LEFT);
            tt.add(typePSet.getCaption(), 1);
            
            tt.add(BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME", new Object[] {})
                    + ":");
            tt.add(name);
            
            if (swcvName != null) {
                tt.add(BabelMessage.createString(RB_XIDOC
                        + "LABEL_FIELD_SOFTWARECOMPONENT", new Object[] {})
                        + ":");
                tt.add(swcvName);
            }
            
            // The state row always appears; its text is the caption TpState returns for the state.
            TpState tpState = tpInformation.getTpState();
            tt.add(BabelMessage.createString(RB_TP + "LABEL_TPSTATE", new Object[] {}) + ":");
            tt.add(TpState.getCaption(tpState).toString());
            
            String owner = tpInformation.getAdminInfo().getCreationUser();
            tt.add(BabelMessage.createString(RB_CL + "LABEL_OWNER", new Object[] {}) + ":");
            tt.add(owner);
            
            Date creationTime = tpInformation.getAdminInfo().getCreationDate();
            if (creationTime != null) {
                tt.add(BabelMessage.createString(RB_TP + "LABEL_CREATION_TIME", new Object[] {})
                        + ":");
                tt.add(getDateFormat().format(creationTime));
            }
            
            // The GUID label is added without a trailing colon, and the transport id follows as
            // lower-case hex exactly as toHexString returns it.
            tt.add(BabelMessage.createString(RB_CL + "LABEL_GUID", new Object[] {}));
            tt.add(tpInformation.getTransportId().toHexString());
            
            return tt.toString();
        }
    }
    
    public static class ForUMEUser extends InternalXiItemServiceBase {
        
        public ForUMEUser() {
            super(XiTypeId.UME_USER_EXT_TYPE, null, XiIcons.UME_USER);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // Users, roles and groups all use key element 0 as both caption and tooltip; only the
            // type id and icon differ among the three services.
            String name = link.getKey().getKeyElement(0);
            pset.setCaption(name);
            pset.setToolTipText(name);
        }
    }
    
    public static class ForUMERole extends InternalXiItemServiceBase {
        
        public ForUMERole() {
            super(XiTypeId.UME_ROLE_EXT_TYPE, null, XiIcons.UME_ROLE);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            String name = link.getKey().getKeyElement(0);
            pset.setCaption(name);
            pset.setToolTipText(name);
        }
    }
    
    public static class ForUMEGroup extends InternalXiItemServiceBase {
        
        public ForUMEGroup() {
            super(XiTypeId.UME_GROUP_EXT_TYPE, null, XiIcons.UME_GROUP);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            String name = link.getKey().getKeyElement(0);
            pset.setCaption(name);
            pset.setToolTipText(name);
        }
    }
    
    public static class ForACLVirtualRoot extends InternalXiItemServiceBase {
        
        public ForACLVirtualRoot() {
            super(XiTypeId.ACL_VIRTUAL_ROOT, null, XiIcons.FOLDER);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // The virtual root ignores the link entirely: every root shows the same localized
            // label as caption and tooltip.
            String name = BabelMessage.createString(RB + "LABEL_ACLVROOT", new Object[] {});
            pset.setCaption(name);
            pset.setToolTipText(name);
        }
    }
    
    public static class ForACLInvalidKey extends InternalXiItemServiceBase {
        
        public ForACLInvalidKey() {
            super(XiTypeId.ACL_INVALID_KEY, null, XiIcons.FOLDER);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            // All key elements are passed as message arguments, so the localized label can place
            // any of them in its text.
            String[] keyFields = link.getKey().getKeyElements();
            String name = BabelMessage.createString(RB + "LABEL_ACLINVALIDKEY", keyFields);
            pset.setCaption(name);
            pset.setToolTipText(name);
        }
    }
    
    public static class ForPropagationList extends InternalXiItemServiceBase {
        
        public ForPropagationList() {
            // No default icon is registered for propagation lists, and fillInPresentationSet also
            // sets the icon to null.
            super(XiTypeId.PROPAGATIONLIST, null, null);
        }
        
        @Override
        public void fillInPresentationSet(Link link, PresentationSet pset) {
            if (link instanceof PropagationListLink) {
                PropagationListData headerData = ((PropagationListLink) link)
                        .getHeaderPropagationlistData();
                
                // The caption uses the same bracketed date suffix as changelists; the header comes
                // only from a PropagationListLink, and any other link leaves the set unchanged.
                pset.setCaption(headerData.getName()
                        + CommonInternalXiItemService.getDateTimeAppendix(headerData
                                .getCreationTimestamp()));
                pset.setToolTipText(buildToolTip(headerData));
                
                pset.setIcon(null);
            }
        }
        
        /*
         * Build Tooltip for Propagationlists
         */
        public String buildToolTip(PropagationListData headerData) {
            String name = headerData.getName();
            String swcvName = null;
            
            if ("REPOSITORY".equals(ApplicationComponent.getApplicationId())) {
                // A nil assigned component id skips the software component version row; the name
                // lookup shares the cached provider with the other tooltip builders.
                IGUID swcId = headerData.getAssingedComponentID();
                if (!swcId.isNil()) {
                    try {
                        if (swcInfoProvider == null) {
                            swcInfoProvider = SwcInformationProvider.getInstance();
                        }
                        swcvName = swcInfoProvider.getDisplayName(swcId);
                    } catch (ResourceException e) {
                        // swc name could not be queried
                        log.warning("Could not get SWCV name", e);
                        swcvName = "???";
                    }
                }
            }
            
            ToolTip tt = new ToolTip(2);
            tt.setHasTitle(true);
            tt.add(typePSet.getIcon(), 8, SwingConstants.LEFT);
            tt.add(typePSet.getCaption(), 1);
            
            tt
                    .add(BabelMessage.createString(RB_XIDOC + "LABEL_OBJECT_NAME", new Object[] {})
                            + ":");
            tt.add(name);
            
            if (swcvName != null) {
                tt.add(BabelMessage.createString(RB_XIDOC
                        + "LABEL_FIELD_SOFTWARECOMPONENT", new Object[] {})
                        + ":");
                tt.add(swcvName);
            }
            
            // The owner row shows the propagation list's creator, using the changelist bundle's
            // owner label.
            String owner = headerData.getCreator();
            tt.add(BabelMessage.createString(RB_CL + "LABEL_OWNER", new Object[] {}) + ":");
            tt.add(owner);
            
            Date creationTime = headerData.getCreationTimestamp();
            if (creationTime != null) {
                tt.add(BabelMessage
                        .createString(RB_CL + "LABEL_CREATION_TIME", new Object[] {})
                        + ":");
                tt.add(getDateFormat().format(creationTime));
            }
            
            return tt.toString();
        }
        
    }
    
}
