package com.sap.aii.ib.gui.editor;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.ObjectLinkService;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.filter.EScope;
import com.sap.aii.ib.core.filter.ETypeCategory;
import com.sap.aii.ib.core.filter.FilterServiceProvider;
import com.sap.aii.ib.gui.link.LinkControl;
import com.sap.aii.ib.gui.link.XlcInputBox;
import com.sap.aii.ib.gui.link.XlcLabel;
import com.sap.aii.ib.gui.misc.ApplicationBase;
import com.sap.aii.ib.gui.xiitem.TypeComparator;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.BaseTooltipProvider;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.DocumentClassInfo;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.JFocusablePanel;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.text.JTextComponent;

/**
 * This control is used to model a cross reference attribute. The end user
 * can drop objects of acceptable types on the control. In addition to that,
 * she can select the type of the referenced object by using a prefilled
 * combo box. The key and version fields of the referenced object are shown
 * read-only.
 */
public class CrossReferenceLinkControl extends LinkControl implements ItemListener {

    public static final int SELECT = 99;

    protected static final String RB = "com.sap.aii.ib.gui.editor.rb_all.";

    public static final String FIELD_TITLE_LABEL = "titleLabel";
    public static final String FIELD_TITLE_COMPONENT = "titleComponent";

    private JComboBox xiTypeIdBox;
    private JComponent captionComp;

    private XiItem innerItem;
    private JLabel innerLabel;
    private JTextField innerTf;

    /**
     * Caches the result of calls to ObjectLinkService.getSourceTypes(). Maps from XiTypes
     * to sets of XiTypes. The result of the query is associated with the query parameter.
     */
    private static Map typeListMap;

    /**
     * Local reference to the ObjectLinkService.
     */
    private static ObjectLinkService service;

    /**
     * Local reference to the TypeService.
     */
    private static TypeService typeService;

    static {
        typeListMap = new HashMap();
        service = ObjectLinkServiceProvider.getLinkService();
        typeService = TypeServiceProvider.getTypeService();
    }

    /**
     * Main constructor.
     *
     * @param context
     * @param item
     */
    public CrossReferenceLinkControl(IExecutionContext context, XiItem item) {
        super(context, item, 0);

        // The box exists only if createCaptionLayoutForLink has already run while the base class
        // was being built. Otherwise the model setup is skipped.
        if (xiTypeIdBox != null) {
            DefaultComboBoxModel cbm = getComboBoxModel();
            this.xiTypeIdBox.setModel(cbm);
            // The row count is set to the model size so the popup lists every type without a
            // scroll bar.
            this.xiTypeIdBox.setMaximumRowCount(cbm.getSize());
            // The listener is detached while the first selection is set. Otherwise
            // itemStateChanged would replace the item with an empty one of that type and fire
            // SELECT during construction.
            this.xiTypeIdBox.removeItemListener(this);
            this.xiTypeIdBox.setSelectedItem(xiItem.getTypeId());
            this.xiTypeIdBox.addItemListener(this);
        }

        activateOperation(9, false, false);

        setSearchHelpEnabled(true); // Set search help as default, because no alternative is possible.
        setEditable(true); // Editing control is always on
        disableFields();

    }

    /**
     * Updates the <code>XiItem</code> on display.
     * If the item is an inner object, the root object is displayed and
     * the inner object is shown as an additional field.
     *
     * @param   linkItem    the <code>XiItem</code> to display
     * @param   style   the <code>PresentationStyle</code> for the item
     */
    @Override
    public void setXiItem(XiItem linkItem, int style) {

        // For an inner object the root object is what gets displayed, so the link is resolved to
        // its root key in the same software component. The inner item is kept for the extra field
        // and the tooltip.
        if (typeService.getTypeInformation(linkItem.getTypeId()).isInnerObject()) {
            this.innerItem = linkItem;
            XiKey rootKey = typeService.getKeyOfRootObject((XiReference) linkItem.getLink());
            XiReference rootRef = XiReference.Factory.getInstance(rootKey, linkItem.getLink().getSwc());
            linkItem = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{rootRef}, null)[0];
        } else {
            this.innerItem = null;
            if (innerLabel != null) {
                innerLabel.setVisible(false);
                innerTf.setVisible(false);
            }
        }

        // innerItem must be assigned before this call, because the layout built here reads it to
        // decide whether to add the inner object row.
        super.setXiItem(linkItem, style);

        // These operations are switched off again after the base call, so they stay off even if
        // the base class reactivates them when it loads the new item.
        activateOperation(0, false, false);
        activateOperation(4, false, false);
        activateOperation(7, false, false);
        activateOperation(8, false, false);
        activateOperation(9, false, false);

        // The listener is detached here too, so showing the item's type does not count as a user
        // choice. Otherwise it would reset the item and lead straight back into setXiItem.
        if (xiTypeIdBox != null) {
            xiTypeIdBox.removeItemListener(this);
            xiTypeIdBox.setSelectedItem(linkItem.getTypeId());
            xiTypeIdBox.addItemListener(this);
        }

        // The fields are disabled again because the base call may have rebuilt or reset them.
        disableFields();

    }

    /**
     * Sets a new version context. If it differs from the current one, an empty
     * item of the current type is displayed in the new version context.
     *
     * @param vctx
     */
    public void setVersionContext(VersionContext vctx) {

        // This compares references, so only the same instance returns early. An equal but
        // different context still resets the item.
        if (this.vcontext == vctx) return;

        // The current object is dropped; only its type carries over into the new context.
        XiItem oldItem = XiItemServiceProvider.getXiItemService().createEmptyXiItem(xiItem.getTypeId());
        XiItem newItem = setVersionContext(oldItem, vctx);
        setXiItem(newItem, getPresentationStyle());

        // The context is stored only after the new item is shown. A second call with the same
        // instance then does nothing.
        this.vcontext = vctx;

    }

    /**
     * Returns the tooltip text for the control.
     */
    public String getToolTipText() {
        if (innerItem != null) {
            String[] attrIDs = TypeServiceProvider.getTypeService().getTypeInformation(innerItem.getTypeId()).getKeyAttributeIds();
            ITooltipBuilder builder = new BaseTooltipProvider(innerItem.getLink(), attrIDs, innerItem.getTypePresentationSet());
            return builder.getTooltipText();
        }
        return super.getToolTipText();
    }

    /**
     * Internal helper. Sets all key and version context fields to not editable.
     */
    private void disableFields() {
        // Set key fields and version fields to not editable
        Vector keys = new Vector(getKeyControls());
        // Key and version context fields are handled alike: none of them can be edited here.
        keys.addAll(getVersionContextControls());
        for (int i = 0; i < keys.size(); i++) {
            LabelAndField laf = (LabelAndField) keys.get(i);
            JComponent field = laf.getField();
            // Input boxes are locked through their property name, plain text components are made
            // read-only, and anything else is disabled.
            if (field instanceof XlcInputBox) {
                setFieldEditingEnabled(((XlcInputBox) field).getPropertyName(), false);
            } else if (field instanceof JTextComponent) {
                ((JTextComponent) field).setEditable(false);
            } else {
                field.setEnabled(false);
            }
        }

        // In the repository, activate the search help button for the version ID field
        if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
            // Search help is turned on only if a VERSIONID control actually exists in this layout.
            JComponent vcc = getControlForVersionContextElement("VERSIONID", 1);
            if (vcc != null) {
                setSearchHelpEnabled("VERSIONID", true);
                setSearchHelpButtonPermanent("VERSIONID", true);
            }
        }
    }

    /**
     * Internal helper. Create the combo box model.
     *
     * @return  The combo box model
     */
    protected DefaultComboBoxModel getComboBoxModel() {

        // All possible types
        AIIProperties.getInstance().getProperty("com.sap.aii.ibrep.core.usage_type");
        Vector<XiTypeId> ids = new Vector<XiTypeId>();
        ObjectLinkService service = ObjectLinkServiceProvider.getLinkService();

        Set<XiTypeId> allTypes = FilterServiceProvider.getFilterService().getFilter().getTypes(EScope.FILTERED, ETypeCategory.TYPE_SERVICE_ALL); Iterator it = allTypes.iterator();
        while (it.hasNext()) {
            XiTypeId typeId = (XiTypeId) it.next();

            // Skip the Business Process types in case of AEX
            if (AIIProperties.isAEXUsageType() &&
                    (XiTypeId.ROUTING_RULE.equals(typeId) ||
                            XiTypeId.DIR_PROCESS_COMPONENT.equals(typeId) ||
                            XiTypeId.INBOUND_BINDING.equals(typeId) ||
                            XiTypeId.OUTBOUND_BINDING.equals(typeId) ||
                            XiTypeId.MAPPING_RELATION.equals(typeId) ||
                            XiTypeId.ROUTING_RELATION.equals(typeId) ||
                            XiTypeId.P2P_BINDING.equals(typeId))) {
                continue;
            }

            // Inner types have no entry of their own in the document class infos, so the lookup
            // uses their root type.
            XiTypeId rootTypeId = typeId;
            if (typeService.getTypeInformation(typeId).isInnerObject()) {
                // Use the root typeId for the DocumentClassInfo mappings
                rootTypeId = typeService.getTypeInformation(typeId).getRootTypeId();
            }

            // Exclude object types, which have no source types
            if (ApplicationComponent.getApplicationId().equals(typeService.getTypeInformation(typeId).getOwnerApplicationId()) && // These types are only owned by the actual perspective
                    !service.getSourceTypes(typeId, true).isEmpty() &&
                    ((ApplicationBase) getExecutionContext().getApplication()).getDocumentClassInfoForType(rootTypeId) != null &&
                    !typeId.equals(XiTypeId.DOCU)) {
                ids.add(typeId);
            }
        }

        // Remove the folder type
        if (ids.contains(XiTypeId.FOLDER)) {
            ids.remove(XiTypeId.FOLDER);
        }

        // Add the workspace type in the repository
        if (ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
            // WORKSPACE skips the ownership and source-type checks. Like every id, it still shows
            // up only if a matching class info exists in the loop below.
            ids.add(XiTypeId.WORKSPACE);
        }

        // Sort List for display
        List<XiDocumentClassInfo> infos = XiDocumentClassInfo.extractXiDocumentClassInfosFromApplication(executionContext.getApplication());
        // Class infos are ordered by description, so the combo lists types alphabetically by their
        // descriptions.
        Collections.sort(infos, new ClassInfoComparator());

        // Sort original list according to the sorted class infos
        Vector<XiTypeId> sortedIds = new Vector<XiTypeId>(ids.size());

        // Any id with no matching class info is silently dropped. A type that appears in several
        // infos would be listed more than once.
        for (XiDocumentClassInfo info : infos) {
            XiTypeId id = info.getTypeId();
            if (ids.contains(id)) {
                sortedIds.add(id);
            }
        }

        // Create a ComboBoxModel from the sorted ids
        DefaultComboBoxModel cbm = new DefaultComboBoxModel(sortedIds);

        // In the directory add further types, starting with ADAPTER METADATA
        if (ApplicationComponent.getApplicationId().equals("DIRECTORY")) {
            // Directory-only entries are appended after the sorted part, in a fixed order.
            // ADAPTERMETADATA must stay first, because the renderer draws the separator line above
            // it.
            cbm.addElement(XiTypeId.ADAPTERMETADATA);

            // Add Business Process if usage type is not AEX
            if (!AIIProperties.isAEXUsageType()) {
                cbm.addElement(XiTypeId.REPBPMPROCESS);
            }

            // Add ProcessID
            cbm.addElement(XiTypeId.processID);

            // Add ARIS Model
            cbm.addElement(XiTypeId.ARIS_MODEL);

            // Add Mapping Program
            cbm.addElement(XiTypeId.MAPPING);

            // Add Process Component
            if (!AIIProperties.isAEXUsageType()) {
                cbm.addElement(XiTypeId.PROCESS_COMPONENT);
            }
            // Add Service Interface
            cbm.addElement(XiTypeId.SERVICE_INTERFACE);

        }

        return cbm;
    }

    /**
     * Creates a topdown layout for the key components of the control.
     */
    @Override
    protected JComponent createDefaultLinkLayout(XiItem linkItem) {

        PresentationSet ps = linkItem.getPresentationSet();

        // Set a GridBagLayout as default Layout for this control
        GridBagLayout layout = new GridBagLayout();
        JFocusablePanel panel = new JFocusablePanel();
        panel.setLayout(layout);
        panel.setToolTipText(ps.getToolTipText());
        panel.setBackground(getBackground());

        // Create the operation controls
        createOperationLayout(panel, style);

        // Create the captions
        if (captionComp == null) {
            // The caption is built only once and then reused on later relayouts. This keeps the
            // same combo box, and the listener attached to it, alive.
            captionComp = createCaptionLayoutForLink(panel, linkItem);
        }

        panel.add(captionComp, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // Create the fields for the object
        JComponent keyComp;


        // DIRECTORY Layout
        if (ApplicationComponent.getApplicationId().equals("DIRECTORY")) {

            keyComp = createMyKeyComponent(panel, linkItem);

            // The insets differ depending on whether the custom header panel or the default key
            // layout was returned, so the operation control lines up with the first field.
            if (keyComp instanceof JFocusablePanel) {
                panel.add(getControlForOperation(3), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.VERTICAL,
                        new Insets(8, -4, 5, 0), 0, 0));
            } else {
                panel.add(getControlForOperation(3), new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTH,
                        GridBagConstraints.VERTICAL,
                        new Insets(6, 0, 3, 0), 0, 0));
            }

        } else {
            // Outside the directory the default key layout from the base class is used.
            keyComp = createKeyLayout(panel, linkItem, style);
        }



        // Add the keys
        panel.add(keyComp, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
                GridBagConstraints.SOUTHWEST,
                GridBagConstraints.BOTH,
                new Insets(6, 0, 0, 0), 0, 0));

        // If the object is an inner object add the caption of the inner object.
        if (innerItem != null) {
            // Inner object
            this.innerLabel = Guitilities.createLabel(innerItem.getTypePresentationSet().getCaption());
            // Row 10 places the inner object's label and field below the key rows of the root
            // object.
            keyComp.add(innerLabel, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.NONE,
                    new Insets(0, 0, 6, 0), 0, 0));
            this.innerTf = Guitilities.createTextField(innerItem.getPresentationSet().getCaption());
            innerTf.setEditable(false);
            keyComp.add(innerTf, new GridBagConstraints(1, 10, 1, 1, 1.0, 0.0,
                    GridBagConstraints.NORTHWEST,
                    GridBagConstraints.HORIZONTAL,
                    new Insets(0, 0, 6, 0), 0, 0));
        }

        return panel;
    }

    /**
     * Internal helper. Creates a layout for the key component.
     *
     * @param parent
     * @param linkItem  The xiItem
     * @return  The component with the layout
     */
    protected JComponent createMyKeyComponent(JComponent parent, XiItem linkItem) {

        XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(linkItem.getTypeId());

        // Repository-owned types, or types with no type information, fall back to the default key
        // layout.
        if (typeInfo == null || typeInfo.getOwnerApplicationId().equals("REPOSITORY")) {
            return super.createKeyLayout(parent, linkItem, style);
        }

        ILCLayout lcLayout = HeaderLayoutProvider.getInstance().getLayout(linkItem.getTypeId());

        JFocusablePanel panel = new JFocusablePanel();
        panel.setLayout(lcLayout.getLayoutManager(2));
        Vector keys = getKeyControls();

        // Add the components
        for (int i = 0; i < keys.size(); i++) {
            LabelAndField laf = (LabelAndField) keys.get(i);

            JComponent field = laf.getField();
            XlcLabel lab = (XlcLabel) laf.getLabel();

            String fieldName = lab.getPropertyName();

            // Labels, fields and any extra components are placed only as the header layout for
            // this type allows. Fields it does not display are left out of the panel.
            if (lcLayout.hasAlternateLabelText(2, fieldName)) {
                lab.setText(lcLayout.getLabelText(2, fieldName));
            }
            if (lcLayout.isLabelDisplayed(2, fieldName)) {
                panel.add(lab, lcLayout.getLabelLayoutConstraints(2, fieldName));
            }
            if (lcLayout.isFieldDisplayed(2, fieldName)) {
                panel.add(field, lcLayout.getFieldLayoutConstraints(2, fieldName));
            }
        }

        Map addComps = lcLayout.getAdditionalComponents(2);
        Iterator it = addComps.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            panel.add((Component) entry.getKey(), entry.getValue());
        }

        return panel;
    }


    /**
     * Internal helper. Creates a Layout for the caption.
     *
     * @param parent
     * @param linkItem  The xiItem
     * @return  The component with the layout
     */
    protected JComponent createCaptionLayoutForLink(JComponent parent, XiItem linkItem) {

        // Create a combo box
        this.xiTypeIdBox = Guitilities.createComboBox();

        BoxRenderer renderer = new BoxRenderer();
        xiTypeIdBox.setRenderer(renderer);

        // Create a panel for the component
        JPanel panel = Guitilities.createPanel();
        panel.setLayout(new GridBagLayout());
        panel.setBackground(parent.getBackground());

        // Add a label to the panel
        JLabel label = Guitilities.createLabel(BabelMessage.createString(RB + "CROSSREF_DESCRIPTION", new Object[0]));

        label.setFont(label.getFont().deriveFont(Font.BOLD));
        panel.add(label, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 6), 0, 0));

        // Add the combo box
        panel.add(xiTypeIdBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST,
                GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));

        // Add the operation control
        panel.add(getControlForOperation(3), new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE,
                new Insets(0, 6, 0, 0), 0, 0));

        return panel;
    }


    /**
     * Tests whether a given data is supported for drop if the cursor is currently positioned
     * over this control. The drop is allowed if the type with the given name has
     * source types.
     *
     * @param context           The <code>DataContext</code>
     * @param className         The class name
     * @param name              The name of the type
     * @return <code>true</code> if the data can be dropped, otherwise <code>false</code>
     */
    public boolean acceptData(DataContext context, String className, String name) {
        // The drop decision depends only on the type name; the context and class name are not
        // used.
        return isAcceptable(name);
    }

    /**
     * Sets the given data on this control.
     *
     * @param context   The <code>DataContext</code>
     * @param obj       The data to be set (should be <code>XiReference</code>)
     * @param id        The id
     */
    public void setData(DataContext context, Object obj, String id) {
        // Anything other than an XiReference is ignored without any message.
        if (!(obj instanceof XiReference)) {
            return;
        }
        XiReference itemLink = (XiReference) obj;

        // In the repository, references with an SP other than -1 are not accepted.
        if ((itemLink.getSP() != -1) && ApplicationComponent.getApplicationId().equals("REPOSITORY")) {
            return;
        }
        XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(new Link[]{itemLink}, null);
        setXiItem(items[0], 0);
        // Listeners are told about the change only after the new item is shown.
        fireOperationPerformed(this, 1);
    }

    /**
     * Internal helper. Returns true if type is acceptable for this control.
     *
     * @param name  The name of the <code>XiTypeId</code>
     * @return <code>true</code> if type is acceptable, otherwise <code>false</code>
     */
    private boolean isAcceptable(String name) {
        XiTypeId typeId = XiTypeId.getInstance(name);
        if (typeId == null) return false;
        // The cache is static, so it is shared by all instances and filled once per type for the
        // life of the class. Later changes to the source types are not seen.
        Set types = (Set) typeListMap.get(typeId);
        if (types == null) {
            types = new HashSet(service.getSourceTypes(typeId, true));
            // In the directory, SERVICE and PARTY also count as referenced by these binding and
            // relation types, on top of what the link service reports.
            if (ApplicationComponent.getApplicationId().equals("DIRECTORY") &&
                    (typeId.equals(XiTypeId.SERVICE) || typeId.equals(XiTypeId.PARTY))) {
                types.add(XiTypeId.ROUTING_RELATION);
                types.add(XiTypeId.P2P_BINDING);
                types.add(XiTypeId.INBOUND_BINDING);
                types.add(XiTypeId.OUTBOUND_BINDING);
                types.add(XiTypeId.MAPPING_RELATION);
            }
            typeListMap.put(typeId, types);
        }
        // A type that no other type can point to is rejected for drop.
        return types.size() > 0;
    }

    /**
     * Listener method that is called by the Box if an item has been
     * selected or deselected.
     */
    public void itemStateChanged(ItemEvent e) {
        // Only selections are handled; the DESELECTED event that comes with every change is
        // ignored.
        if (ItemEvent.SELECTED == e.getStateChange()) {
            XiTypeId selectedType = (XiTypeId) e.getItem();
            XiItem item = XiItemServiceProvider.getXiItemService().createEmptyXiItem(selectedType);
            // A workspace is not tied to a version context, so it is left as created.
            if (!(item.getTypeId().equals(XiTypeId.WORKSPACE))) {
                item = setVersionContext(item);
            }
            setXiItem(item, 0);
            // The context is cleared after the new item is set, so the next setVersionContext call
            // never returns early.
            this.vcontext = null;
            fireOperationPerformed(this, SELECT);
        }
    }

    /**
     * Sets the control in an empty status.
     * The version context will be set to a software component version
     * context with the null GUID.
     *
     */
    public void setEmpty() {
        // The version context is reset before the base class clears the fields, so the emptied
        // control shows an empty item of the current type.
        setVersionContext(VersionContext.Factory.getSwcInstance(GUIDFactory.NULL_GUID));
        super.setEmpty();
    }

    /**
     * Internal helper. Implements a comparator to sort the <code>DocumentClassInfo</code>
     * according to the description of the <code>DocumentClassInfo</code>.
     */
    protected class ClassInfoComparator implements Comparator<DocumentClassInfo> {

        /**
         * Implements Comparator. Compares the descriptions of o1 and o2 lexically.
         *
         * @return An int value according to the documentation of
         *  <code>Comparable.compareTo</code>
         */
        public int compare(DocumentClassInfo o1, DocumentClassInfo o2) {
            // Descriptions are compared by case-sensitive String order. A null description throws.
            return o1.getDescription().compareTo(o2.getDescription());
        }
    }

    /**
     * Internal helper. Implements a comparator to sort the <code>XiTypeId</code>
     * according to the <code>TypeComparator</code>.
     */
    protected class XiTypeIdComparator implements Comparator {

        /**
         * Implements Comparator. Compares o1 with o2 according to the
         * <code>TypeComparator</code>.
         *
         * @param o1    The first <code>Object</code>
         * @param o2    The second <code>Object</code>
         * @return  The int result according to the TypeComparator, or 0 if
         *  one of the objects is no <code>XiTypeId</code>
         */
        public int compare(Object o1, Object o2) {
            if (o1 instanceof XiTypeId && o2 instanceof XiTypeId) {
                return new TypeComparator().compare(o1, o2);
            }
            // Mixed or non-XiTypeId values compare as equal, so they keep their relative order in
            // a stable sort.
            return 0;
        }
    }


    /**
     * Internal helper. Implements the <code>ListCellRenderer</code> for the
     * combo box.
     */
    protected class BoxRenderer extends BasicComboBoxRenderer {

        /**
         * The colors are copied into new Color objects from their RGB values, so the renderer uses
         * fixed colors instead of the UIManager's own instances.
         */
        Color selectionForeGround = new Color(UIManager.getColor("ComboBox.selectionForeground").getRGB());
        Color selectionBackGround = new Color(UIManager.getColor("ComboBox.selectionBackground").getRGB());
        Color foreground = new Color(UIManager.getColor("ComboBox.foreground").getRGB());
        Color background = new Color(UIManager.getColor("ComboBox.background").getRGB());

        /**
         * Returns the label for the cell given by value and informs about the
         * state of the cell given by the three booleans.
         *
         * @param list          The <code>JList</code>
         * @param value         The value for the cell
         * @param index         The index of the cell
         * @param isSelected    The boolean state information of the cell
         * @param cellHasFocus  The boolean focus information of the cell
         * @return  The <code>Component</code> for the specified cell
         */
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            XiTypeId id;
            if (value instanceof XiTypeId) {
                id = (XiTypeId) value;
                XiItem item = XiItemServiceProvider.getXiItemService().createEmptyXiItem(id);
                item = setVersionContext(item);
                // The displayed text is the type's label, not the value's toString.
                setText(XiItemServiceProvider.getXiItemService().getXiTypeInformation(id).getLabel().toString());
                setBackground(isSelected ? selectionBackGround : background);
                setForeground(isSelected ? selectionForeGround : foreground);

                // Separate the entries added in the directory by a line above ADAPTER METADATA
                if (id.equals(XiTypeId.ADAPTERMETADATA) && index != -1 && ApplicationComponent.getApplicationId().equals("DIRECTORY")) {
                    JPanel dummy = new JPanel();
                    dummy.setLayout(new GridBagLayout());
                    dummy.setBackground(Color.black);
                    dummy.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
                    // The renderer itself is placed inside the panel, below a 1-pixel strut on a
                    // black background. The strut shows as a line above the entry.
                    dummy.add(this, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                            GridBagConstraints.NORTHWEST,
                            GridBagConstraints.HORIZONTAL,
                            new Insets(0, 0, 0, 0), 0, 0));
                    return dummy;
                }
            }
            return this;
        }
    }
}
