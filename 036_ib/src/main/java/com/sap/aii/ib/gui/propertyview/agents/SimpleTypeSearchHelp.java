/*
 * A search help for objects of one type within one software component. The constructor builds a
 * workspace query context from the component GUID plus a condition list, getValue opens the table
 * search help for the type with those conditions, and validate accepts only references of that
 * type from that component. For mappings the list also filters on a category, which defaults to
 * source-local/target-local. setMappingAttribute only stores a new category, so setCondition has
 * to run again before that category reaches the conditions.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.mapping.Mapping;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.Operator;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.table.TableSearchHelpSettings;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.guid.IGUID;

import java.awt.Frame;
import java.util.ArrayList;

/**
 * This Type help is to get Simple Types (Data type, Mapping type etc.,)
 */

public class SimpleTypeSearchHelp implements IPropertySearchHelp
{
	private Frame dialogOwner = null;

	private QueryContext queryContext;

	private XiTypeId xiSimpleType;

	private IGUID guid = null;

	protected ArrayList searchConditions = new ArrayList ();

	private Object mappingAttribute = Mapping.Category.SOURCE_LOCAL_TARGET_LOCAL;
	
	public SimpleTypeSearchHelp (Frame dialogOwn, VersionContext swcContext,
			XiTypeId simpStype)
	{
		// With no context the constructor returns early, leaving the type, GUID and query context
		// null and the condition list empty.
		if (swcContext == null)
		{
			return;
		}
		this.dialogOwner = dialogOwn;
		this.xiSimpleType = simpStype;
		this.guid = ((SwcContext)swcContext).getSwcGuid ();
		queryContext = QueryContext.Factory.getWorkspaceQueryContextStandard (new WorkspaceId(((SwcContext)swcContext).getSwcGuid()));
		setCondition();
	}

	protected XiItem getValueForType(XiTypeId xiSimpleType) {
		
		
		AbstractSearchHelp searchHelp = SearchHelpProvider
				.getSearchHelp (xiSimpleType);
		// Conditions come from getUsedConditions, so any extra filters a subclass adds there take
		// part in the search.
		searchHelp.setSearchHelpSettings (new TableSearchHelpSettings (dialogOwner,this.getUsedConditions()));

		return (XiItem) searchHelp.getValue ();
		
	}
	
	
	public XiItem getValue ()
	{
		return getValueForType(xiSimpleType);
	}
	
	public String getToolTip ()
	{
		return XiTypeId.typeIdToVariableName (xiSimpleType);
	}
	
	/**
	 * Validates the passed XiReference, makes sure this item is of this type
	 * and belongs to this software component
	 * @param ref
	 * @return
	 */
	public boolean validate(XiReference ref)
	{
		// For example, a reference of the configured type whose component equals guid gives true;
		// the same type from another component gives false.
		if(ref != null && ref.getTypeId ().equals (xiSimpleType))
		{
			if ((guid!=null && !(ref == null)))
				return guid.equals(ref.getSwc ());
		}
		 
		return false;	
	}
	
	
	public void setMappingAttribute(Object mappingType)
	{
	  mappingAttribute = mappingType;
		
	}
	
	public void setCondition()
	{
		// Clearing first means a repeated call replaces the conditions instead of adding a second
		// context filter.
		searchConditions.clear ();
		searchConditions.add (QuerySearchCondition.createQueryContextCondition (queryContext));
		//Filter the mappings by the selected category
		if(this.xiSimpleType.equals (XiTypeId.MAPPING))
		{
			
			// The category used is whatever mappingAttribute holds at the time of this call.
			searchConditions.add(new QuerySearchCondition("CATEGORY",Operator.EQUAL,mappingAttribute));
		}

		
	}
	
	
	public ISearchCondition[] getUsedConditions() {
		
			return (ISearchCondition[]) searchConditions
				.toArray (new ISearchCondition[searchConditions.size ()]);
	}
}
