package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate;
import com.sap.aii.ib.core.versioning.integration.EVersionConflictState;
import com.sap.aii.ib.core.versioning.integration.VSIID;
import com.sap.aii.ib.core.versioning.integration.VersionConflict;
import com.sap.aii.ib.core.versioning.integration.VersionConflictLink;
import com.sap.aii.ib.core.versioning.integration.VersionConflictList;
import com.sap.aii.ib.core.versioning.integration.VersionConflictListLink;
import com.sap.aii.ib.core.versioning.integration.VersionSetIntegrationException;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.guid.IGUID;

/**
 * Abstract base implementation of the <code>IHierarchyModel</code> interface
 * for dealing with version conflicts.
 */
public abstract class ConflictModel extends BaseChangeListModel
{
	private static final String RB = "com.sap.aii.ib.gui.nav.rb_nav.";
	
	protected HierarchyNode conflictsNode;
	
	/**
	 * Constructor.
	 */
    public ConflictModel() throws Exception
    {
        super();
    }

	/**
	 * Initializes the model's data source.
	 * 
	 * A hierarchy node 'Conflicts' is set as root; it is the parent node
	 * for all version conflict list nodes.
	 */
	public void initSource()
	{
		// The old root is given as the parent, and the new node then replaces it as root.
		conflictsNode = new HierarchyNode(this, null, createConflictsItem(), (HierarchyNode) getRoot(), false);
		NavigationContext c = new NavigationContext();
		// Stores the model in the root context so nodes can reach it.
		c.put("the_model", this);
		conflictsNode.setContext(c);
		setRoot(conflictsNode);
	}

	/*
	 * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel#getNodeUpdate(com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode)
	 */
	public IHierarchyNode getNodeUpdate(IHierarchyNode node)
	{
		// Refreshes a node by building a new XiItem from its current link; the node keeps its old
		// item if none comes back.
		com.sap.aii.ib.bom.gen.Link link = ((XiItem) node.getDataObject()).getLink();
		XiItem[] items = (XiItemServiceProvider.getXiItemService().createXiItems(new com.sap.aii.ib.bom.gen.Link[] { link }, null));
		if (items.length > 0)
		{
			node.setDataObject(items[0]);
		}
		return node;
	}
	
	
	/*
	 * @see com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyModel#getChildren(com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode)
	 */
	public IHierarchyNode[] getChildren(IHierarchyNode parent)
		 throws InterruptedException
	{
		IHierarchyNode[] result = new IHierarchyNode[0];
		// The context stored in the node decides which level of children is loaded.
		NavigationContext con = ((HierarchyNode) parent).getId();
		//prevent NullPointerException if the node has no context
		if (con == null)
		{
			con = new NavigationContext();
		}

		// Three levels: with no SWCV key, SWCV nodes; with a SWCV key, the conflict lists; and
		// once "conflictlist" is also set, the conflicts themselves.
		if (con.containsKey("conflictlist_swcv"))
		{
			if (con.containsKey("conflictlist"))
			{
				//get version conflicts
				result = getVersionConflicts(parent, con);
			}
			else
			{
			//get version conflict lists
				result = getVersionConflictLists(parent);
			}
		}
		else
		{
			result = getSWCVsWithConflictLists(parent);
		}
		return result;
	}

	/**
	 * Returns the software component version nodes having version
	 * conflict lists.
	 * 
	 * @param parent the parent node
	 * @return array of child hierarchy nodes
	 */
	protected abstract IHierarchyNode[] getSWCVsWithConflictLists(IHierarchyNode parent);

	/**
	 * Returns all version conflict lists for the passed parent node.
	 * 
	 * @param parent the parent node
	 * @return array of version conflict list nodes
	 */
	protected IHierarchyNode[] getVersionConflictLists(IHierarchyNode parent)
	{
		IHierarchyNode[] result = new IHierarchyNode[0];
		// Unlike getChildren, this does not guard against a null context.
		NavigationContext c = (NavigationContext) parent.getContext();
		Object ob = c.get("conflictlist_swcv");
		if (ob instanceof IGUID)
		{
			IGUID targetSwcvID = (IGUID) ob;
			com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate crd = com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate.getInstance();
			VersionConflictList[] lists = null;
			try
			{
				 lists = crd.getVersionConflictLists(targetSwcvID);
			}
			catch (VersionSetIntegrationException e)
			{
				// When fetching fails, a warning is logged and an empty child array is returned.
				log.warning("Could not get version conflict lists.", e);
			}
			if (lists != null)
			{
				//create links
				VersionConflictListLink[] links = new VersionConflictListLink[lists.length];
				for (int i = 0; i < lists.length; i++)
				{
					links[i] = new VersionConflictListLink(lists[i]);
				}
				//create nodes
				XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(links, null);
				if (items != null)
				{
					result = new IHierarchyNode[items.length];
					for (int i = 0; i < items.length; i++)
					{
						// Each child gets its own copy of the context, so adding "conflictlist"
						// changes neither the parent nor its siblings.
						NavigationContext context = c.getClone();
						context.put("conflictlist", "true");
						IHierarchyNode newNode = new HierarchyNode(this, context, items[i], (HierarchyNode) parent, false);
						// Conflict list nodes may disappear from the tree once they have no
						// children left.
						newNode.setRemovableOnNoChildren(true);
						result[i] = newNode;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns all open version conflicts given a parent node and a parent context.
	 * 
	 * @param parent the parent node
	 * @param con the parent node's context
	 * @return array of version conflict nodes
	 */
	protected IHierarchyNode[] getVersionConflicts(IHierarchyNode parent, NavigationContext con)
	{
		IHierarchyNode[] result = new IHierarchyNode[0];
		com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate crd = com.sap.aii.ib.client.versioning.integration.ConflictResolutionDelegate.getInstance();
		// The parent must be a conflict list node, because its link is cast to
		// VersionConflictListLink.
		VersionConflictListLink vcll = (VersionConflictListLink) ((XiItem) parent.getDataObject()).getLink();
		VSIID vsiid = vcll.getList().getUniqueID();
		VersionConflict[] conflicts = null;
		try
		{
			// Only open conflicts are listed, so resolved ones drop out after a refresh.
			conflicts = crd.getVersionConflicts(
				vsiid, 
				EVersionConflictState.OPEN);
		}
		catch (VersionSetIntegrationException e)
		{
			log.warning("Can't get version conflicts from list.", e);
		}

		if (conflicts != null && conflicts.length > 0)
		{
			//create links
			VersionConflictLink[] links = new VersionConflictLink[conflicts.length];
			for (int i = 0; i < conflicts.length; i++)
			{
				links[i] = new VersionConflictLink(conflicts[i]);
			}
			//create nodes
			XiItem[] items = XiItemServiceProvider.getXiItemService().createXiItems(links, null);
			if (items != null)
			{
				result = new IHierarchyNode[items.length];
				for (int i = 0; i < items.length; i++)
				{
					// Conflict nodes are leaves and share the parent's context object.
					IHierarchyNode newNode = new HierarchyNode(this, con, items[i], (HierarchyNode) parent, true);
					newNode.setRemovableOnNoChildren(true);
					result[i] = newNode;
				}
			}
		}
		return result;
	}

	/**
	 * Fabricates the item for the 'Conflicts' node.
	 */
	private XiItem createConflictsItem()
	{
		BabelMessage conflictsLabel = new BabelMessage(RB + "LABEL_CONFLICTS");
		BabelMessage conflictsTip = new BabelMessage(RB + "TOOLTIP_CONFLICTS");
		// A plain label item with no link or type, used only as the root caption.
		XiItem conflictsItem = new XiItem(new PresentationSet(null,
								conflictsLabel,
								conflictsLabel,
								conflictsTip),
								null, null, null, null);
		conflictsItem.getPresentationSet().setBold(true);
		return conflictsItem;
	}
}
