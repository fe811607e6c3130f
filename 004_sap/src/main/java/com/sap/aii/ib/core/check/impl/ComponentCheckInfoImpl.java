/*
 * Holds the fixed description of one check: its type, category, visibility and the kinds of
 * objects it can run on. The factory builds it through the four-argument constructor. Callers then
 * read it through the getters, or ask whether a given selection is supported.
 */
package com.sap.aii.ib.core.check.impl;

import com.sap.aii.ib.core.check.ComponentCheckCategoryEnum;
import com.sap.aii.ib.core.check.ComponentCheckSelectionEnum;
import com.sap.aii.ib.core.check.ComponentCheckTypeEnum;
import com.sap.aii.ib.core.check.ComponentCheckVisibilityEnum;
import com.sap.aii.ib.core.check.IComponentCheckInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ComponentCheckInfoImpl implements IComponentCheckInfo
{

    private static final long serialVersionUID = 1L;

    private final ComponentCheckTypeEnum _type;

    /**
     * Filled once, in the constructor, by copying the caller's list, so later changes to that list
     * do not reach this object. Duplicates in the input are kept.
     */
    private final List<ComponentCheckSelectionEnum> _supportedObjectSelections = new ArrayList<ComponentCheckSelectionEnum>();

    private final ComponentCheckCategoryEnum _category;

    private final ComponentCheckVisibilityEnum _visibility;

    /*
     * Constructors
     */

    ComponentCheckInfoImpl(ComponentCheckTypeEnum pType, List<ComponentCheckSelectionEnum> pObjectSelections)
    {
        this(pType, pObjectSelections, ComponentCheckCategoryEnum.DEFAULT, ComponentCheckVisibilityEnum.EXTERNAL);
    }

    ComponentCheckInfoImpl(ComponentCheckTypeEnum pType, List<ComponentCheckSelectionEnum> pObjectSelections,
        ComponentCheckCategoryEnum pCategory, ComponentCheckVisibilityEnum pVisibility)
    {
        // These checks run only when assertions are enabled. Without them, a null list fails at
        // the addAll call below, while a null type, category or visibility is stored as given.
        assert (pType != null);
        assert (pObjectSelections != null);
        assert (pCategory != null);
        assert (pVisibility != null);

        _type = pType;
        _supportedObjectSelections.addAll(pObjectSelections);
        _category = pCategory;
        _visibility = pVisibility;
    }

    public List<ComponentCheckSelectionEnum> getSupportedObjectSelections()
    {
        // Returns a read-only view, so callers cannot change the selections, though the view still
        // follows the internal list.
        return Collections.unmodifiableList(_supportedObjectSelections);
    }

    public ComponentCheckTypeEnum getType()
    {
        return _type;
    }

    public boolean hasSupportForObjectSelection(ComponentCheckSelectionEnum pSelection)
    {
        // A plain equals-based membership test, so an object built with an empty selection list
        // supports no selection.
        return _supportedObjectSelections.contains(pSelection);
    }

    public ComponentCheckCategoryEnum getCategory()
    {
        return _category;
    }

    public ComponentCheckVisibilityEnum getVisibility()
    {
        return _visibility;
    }

}
