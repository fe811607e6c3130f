/*
 * Supports dragging items out of change lists and dropping them onto another change-list node in a
 * threaded tree. The drop moves those items into the target change list. The static white and
 * black lists handed to the base class are both keyed on the change-list type. checkDynamicRules
 * records the target item in a shared field, and the drop handler later reads that field to build
 * the move command. A drop therefore only runs after a check has seen a target node.
 * CLDataProvider fills the drag payload from the current tree selection.
 */
package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.gui.operations.MoveToCLCommand;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.INodesWillDropEvent;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.NodesWillDropListener;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.util.HashMap;

import javax.swing.tree.TreePath;

public class ChangeListDandDSupporter extends BaseDragAndDropTargetSupporter
{
	/**
	 * Set by checkDynamicRules whenever it finds a target node and read by WillDropHandler; while
	 * it is null, drops do nothing.
	 */
	protected XiItem targetItem = null;

	public ChangeListDandDSupporter(IThreadedTree tree)
	{
		super(tree, getDAndDWhiteList(), getDAndDBlackList());
		// Without this listener a permitted drop would not start the move command.
		this.addNodesWillDropListener(new WillDropHandler());
	}

	/**
	 * Initializes the white list (source types) of the drag and drop
	 * operations.
	 */
	public static HashMap getDAndDWhiteList()
	{
		HashMap result = new HashMap();
		// Only the key is given here; the value is null.
		result.put(XiTypeId.CHANGELIST, null);
		return result;
	}

	/**
	 * Initializes the black list for drag and drop nodes (target types).
	 */
	protected static HashMap getDAndDBlackList()
	{
		HashMap result = new HashMap();
		//don't allow d&d into other change list nodes
		result.put(XiTypeId.CHANGELIST, new XiTypeId[] { XiTypeId.VIRTUAL_SWCID, XiTypeId.USER, XiTypeId.CHANGELIST });
		return result;
	}

	/*
	 * @see com.sap.aii.ib.gui.nav.BaseDragAndDropTargetSupporter#checkDynamicRules(com.sap.aii.utilxi.swing.toolkit.dnd.DataContext, java.lang.String, java.lang.String)
	 */
	protected boolean checkDynamicRules(DataContext con, String targetTypeID, String sourceTypeID)
	{
		// Starts true, so the check passes when there is no target node or there are no source
		// nodes.
		boolean result = true;
		IThreadedTreeNode node = getTargetNode(con);
		if (node != null)
		{
			//get target item context parameters
			targetItem = getXiItem(node);
			Link targetLink = targetItem.getLink();
			
			//ChangeLists can not be d&d onto closed ChangeList nodes
			if (targetLink instanceof ChangeListLink)
			{
				// A target change list in any state other than OPEN rejects the drop before any
				// source is inspected.
				if (!((ChangeListLink) targetLink).getHeaderChangeListData().getChangeListState().equals(
					EChangeListState.OPEN))
				{
					return false;
				}
			}
			NavigationContext targetContext = (NavigationContext) targetItem.getNavigationContext();
			// The target's user and software component version are compared with those of every
			// dragged source below.
			Object targetUser = targetContext.get("user");
			Object targetSWCV = targetContext.get("changelist_swcv");

			for (int i = 0; i < getSourceNodes().length; i++)
			{
				//get dragged item/node
				XiItem sourceItem = getXiItem(getSourceNodes()[i]);
				//get context dragged node
				NavigationContext sourceContext = (NavigationContext) sourceItem.getNavigationContext();
				Object sourceUser = sourceContext.get("user");
				Object sourceSWCV = sourceContext.get("changelist_swcv");
				//ChangeLists can only be d&d from a changeList node
				Object sourceCL = sourceContext.get("changelist");
				// A source whose context holds no FullChangeListData under "changelist" rejects
				// the whole drop.
				if (!(sourceCL instanceof FullChangeListData))
				{
					result = false;
					return result;
				}
				//only items of open changeLists can be d&d
				FullChangeListData clData = (FullChangeListData) sourceCL;
				// result is still true at this point, so this reduces to the state check; the
				// first non-open source returns false.
				result = result && clData.getChangelistHeader().getChangeListState().equals(EChangeListState.OPEN);
				if (!result)
				{
					return result;
				}
				//ChangeLists can only be d&d onto other changeLists from same user and same software component version
				result = result && targetUser.equals(sourceUser) && targetSWCV.equals(sourceSWCV);
				if (!result)
				{
					return result;
				}
			}
		}

		return result;
	}

	/*
	 * @see com.sap.aii.ib.gui.nav.BaseDragAndDropTargetSupporter#getDataProvider()
	 */
	protected AbstractDataProvider getDataProvider()
	{
		return new CLDataProvider(getTree());
	}

	//data provider class for change lists
	private static class CLDataProvider extends DataProvider
	{
		public CLDataProvider(IThreadedTree tree)
		{
			super(tree);
		}

		/*
		 * @see com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider#getDataItems(com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject)
		 */
		public void getDataItems(IDataObject obj)
		{
			// When nothing is selected the array is null, and no objects or string info are added.
			TreePath[] paths = tree.getSelectionModel().getSelectionPaths();
			if (paths != null)
			{
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < paths.length; i++)
				{
					Object ob = paths[i].getLastPathComponent();
					if (ob instanceof IThreadedTreeNode)
					{
						IThreadedTreeNode node = (IThreadedTreeNode) ob;
						if (node.getUserObject() instanceof DefaultHierarchyNode)
						{
							DefaultHierarchyNode userObject = (DefaultHierarchyNode) node.getUserObject();
							XiItem xiItem = (XiItem) userObject.getDataObject();
							// Items from another user's change list are skipped, so they add
							// neither a caption nor a link.
							if (!OperationsServiceProvider.getOperationsService().isFromAnotherUsersChangelist(xiItem))
							{
								// The separator depends on the path index, so it goes before every
								// path except the first.
								if (i > 0)
								{
									sb.append(",");
								}
								sb.append(xiItem.getPresentationSet().getCaption());
								
								Link link = xiItem.getLink();
								XiTypeId typeId = xiItem.getTypeId();
								if (link != null && typeId != null)
								{
									// The link is registered under its type id string; an item
									// without a link or type id still contributes its caption.
									obj.addObject(link, typeId.toString());
								}
							}
						}
					}
				}
				// For two selected items captioned A and B, the string info is "A,B".
				obj.setStringInfo(sb.toString());
			}

		}
	}

	//drop handler 
	protected class WillDropHandler implements NodesWillDropListener
	{
		public void drop(INodesWillDropEvent nwd)
		{
			if (targetItem != null && getSourceNodes() != null)
			{
				// startMoveOperation and finishMoveOperation bracket the command, and the finish
				// call receives the command's success flag.
				startMoveOperation();
				XiItem[] itemsToMove = new XiItem[getSourceNodes().length];
				for (int i = 0; i < getSourceNodes().length; i++)
				{
					itemsToMove[i] = getXiItem(getSourceNodes()[i]);
				}
				// The target link is cast to ChangeListLink, which relies on the target being a
				// change-list node.
				MoveToCLCommand cmd = new MoveToCLCommand(itemsToMove, (ChangeListLink) targetItem.getLink());
				IExecutionContext ctx = Application.getInstance().getDefaultExecutionContext(getTree().getComponent());
				// executeSafe returns whether the command succeeded.
				boolean successful = ctx.executeSafe(cmd);
				finishMoveOperation(null, successful);
			}
		}
	}
}
