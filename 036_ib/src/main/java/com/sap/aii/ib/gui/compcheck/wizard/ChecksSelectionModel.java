/*
 * Supplies a two-level tree of checks: category nodes under a root node, and under each category
 * the checks of that category that support the current object-type selection. Checks are grouped
 * by category once at construction. Checks that are not visible outside internal mode are dropped
 * first, then any category left empty. The combo box is read afresh each time a category's
 * children are fetched, so the listed checks follow its current selection. Instances come from
 * create, and initSource sets the root the tree starts from.
 */
package com.sap.aii.ib.gui.compcheck.wizard;

import com.sap.aii.ib.core.check.ComponentCheckCategoryEnum;
import com.sap.aii.ib.core.check.ComponentCheckSelectionEnum;
import com.sap.aii.ib.core.check.ComponentCheckVisibilityEnum;
import com.sap.aii.ib.core.check.IComponentCheckInfo;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.UnreachableException;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;

public class ChecksSelectionModel extends AbstractHierarchyModel
{
    private static final Logger LOG = Logger.getLogger(ChecksSelectionModel.class);

    /**
     * Contains only visible checks and only non-empty categories; as a HashMap it gives no fixed
     * category order.
     */
    private final Map<ComponentCheckCategoryEnum, List<IComponentCheckInfo>> _checksByCategory;

    private final JComboBox _objectSelectionBox;

    /**
     * @param pSelectionBox  Combo box holding the selected object type.
     * @param pAllChecks  All available checks.
     * @throws Exception 
     */
    private ChecksSelectionModel(final JComboBox pSelectionBox, final List<IComponentCheckInfo> pAllChecks) throws Exception
    {
        _checksByCategory = splitChecksInCategories(pAllChecks);

        _objectSelectionBox = pSelectionBox;
    }

    /**
     * Any exception from the constructor is logged and wrapped in BaseRuntimeException, so callers
     * need no checked exception handling.
     */
    public static ChecksSelectionModel create(final JComboBox pSelectionBox, final List<IComponentCheckInfo> pAllChecks)
    {
        try
        {
            return new ChecksSelectionModel(pSelectionBox, pAllChecks);
        }
        catch (final Exception ex)
        {
            LOG.error("Exception while creating ChecksSelectionModel", ex);

            throw new BaseRuntimeException(ex);
        }

    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel#initSource()
     */
    @Override
    public void initSource()
    {
        // The root carries no data object and no parent; getChildren recognizes it by its null
        // parent.
        final PresentationSet pSet = new PresentationSet(null, "", "");

        setRoot(new DefaultHierarchyNode(this, null, pSet, null, null, false));
    }

    /* (non-Javadoc)
     * @see com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractHierarchyModel#getChildren(com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode)
     */
    @Override
    public IHierarchyNode[] getChildren(final IHierarchyNode pParent) throws Exception
    {
        final List<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        // A node without a parent is the root, and its children are one category node per key of
        // the map.
        if (pParent.getParent() == null)
        {
             return createCategoryNodes(this, pParent, _checksByCategory.keySet());
        }
        // Category nodes carry their enum as data object. Any other non-root node, such as a check
        // leaf, ends in UnreachableException, so leaves must not be asked for children.
        if (pParent.getDataObject() instanceof ComponentCheckCategoryEnum)
        {
            final ComponentCheckCategoryEnum category = (ComponentCheckCategoryEnum) pParent.getDataObject();

            for (final IComponentCheckInfo checkInfo : _checksByCategory.get(category))
            {
                final String checkLabel = checkInfo.getType().getLabel().toString();
                final PresentationSet pSet = new PresentationSet(null, checkLabel, checkLabel);

                // The node is built before the support test and dropped if the check does not
                // support the selection. A category with three checks, one of which rejects the
                // selected object type, yields two children.
                final DefaultHierarchyNode node = 
                    new DefaultHierarchyNode(this, null, pSet, checkInfo, (AbstractHierarchyNode) pParent, true);
                
                // The selection is read from the combo box on each call, so children fetched after
                // a change of the selection reflect the new value.
                boolean isCheckSupported = checkInfo.hasSupportForObjectSelection(getObjectTypeSelection());
                
                if (isCheckSupported)
                {
                    nodes.add(node);
                }
            }

            return nodes.toArray(new IHierarchyNode[nodes.size()]);
        }
        else
        {
            throw new UnreachableException();
        }
    }

    /**
     * One non-leaf node per category, using the category label as both texts, in the iteration
     * order of the given set.
     */
    private static IHierarchyNode[] createCategoryNodes(final AbstractHierarchyModel pModel, final IHierarchyNode pParent, Set<ComponentCheckCategoryEnum> pCategories)
    {
        final List<IHierarchyNode> nodes = new ArrayList<IHierarchyNode>();
        for (ComponentCheckCategoryEnum category : pCategories)
        {
            String cat = category.getLabel().toString();
            final PresentationSet pSet = new PresentationSet(null, cat, cat);
            nodes.add(new DefaultHierarchyNode(pModel, null, pSet, category, (AbstractHierarchyNode) pParent, false));
        }
        return nodes.toArray(new IHierarchyNode[nodes.size()]);

    }
    
    /**
     * A check is kept when the boolean property com.sap.aii.ib.client.InternalMode is true
     * (default false) or its visibility is EXTERNAL. With the property unset, only EXTERNAL checks
     * remain.
     */
    private static boolean isCheckVisible(IComponentCheckInfo pCheckInfo)
    {
        AIIProperties aiiProps = AIIProperties.getInstance();

        final boolean isInternalMode = aiiProps.getBooleanProperty("com.sap.aii.ib.client.InternalMode", false);
        
        final boolean isCheckExternalVisible = isInternalMode || (pCheckInfo.getVisibility() == ComponentCheckVisibilityEnum.EXTERNAL);

        return isCheckExternalVisible;
    }
    
    private static Map<ComponentCheckCategoryEnum, List<IComponentCheckInfo>> splitChecksInCategories(final List<IComponentCheckInfo> pChecks)
    {
        final Map<ComponentCheckCategoryEnum, List<IComponentCheckInfo>> result = new HashMap<ComponentCheckCategoryEnum, List<IComponentCheckInfo>>();

        for (final IComponentCheckInfo checkInfo : pChecks)
        {
            ComponentCheckCategoryEnum category = checkInfo.getCategory();
            // A list is created for a category even if none of its checks turns out visible. For
            // example, a category whose two checks are both non-external gets an empty list here,
            // which filterNonEmptyCategories then removes.
            if (!result.containsKey(category))
            {
                result.put(category, new ArrayList<IComponentCheckInfo>());
            }
            List<IComponentCheckInfo> checks = result.get(category);
            if (isCheckVisible(checkInfo))
            {
                checks.add(checkInfo);
            }

        }
        return filterNonEmptyCategories(result);
    }

    /**
     * Copies into a new map only the entries whose check list is non-empty.
     */
    private static Map<ComponentCheckCategoryEnum, List<IComponentCheckInfo>> filterNonEmptyCategories(
                    Map<ComponentCheckCategoryEnum, List<IComponentCheckInfo>> categoryToChecks)
    {
        Map<ComponentCheckCategoryEnum, List<IComponentCheckInfo>> filteredMap = new HashMap<ComponentCheckCategoryEnum, List<IComponentCheckInfo>>();
        for (ComponentCheckCategoryEnum category : categoryToChecks.keySet()) 
        {
            if (categoryToChecks.get(category).size() == 0)
                continue;
            filteredMap.put(category, categoryToChecks.get(category));
        }
        return filteredMap;
    }
    
    public ComponentCheckSelectionEnum getObjectTypeSelection()
    {
        // The cast requires the combo box items to be ComponentCheckSelectionEnum values; with
        // nothing selected the result is null.
        final ComponentCheckSelectionEnum selection = (ComponentCheckSelectionEnum) _objectSelectionBox.getSelectedItem();
        
        return selection;
    }

}
