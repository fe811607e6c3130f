package com.sap.aii.ib.gui.nav;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.swing.framework.navigation.tree.AbstractDandDTargetSupporter;
import com.sap.aii.utilxi.swing.framework.navigation.tree.DefaultHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IHierarchyNode;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTreeNode;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;

import java.util.HashMap;

import javax.swing.tree.TreePath;

/*******************************************************************************
 * Base implementation of target for dnd.
 * ******************************************************************************
 */
public class BaseDragAndDropTargetSupporter extends AbstractDandDTargetSupporter {

	public BaseDragAndDropTargetSupporter(IThreadedTree tree, HashMap aAllowedMap,
			HashMap aForbiddenMap) {
		super(tree, aAllowedMap, aForbiddenMap);
	}

	public BaseDragAndDropTargetSupporter(IThreadedTree tree, HashMap aAllowedMap,
			HashMap aForbiddenMap, boolean aSourceSupportMove, boolean aSourceSupportCopy,
			boolean aSourceSupportLink, boolean aTargetSupportMove, boolean aTargetSupportCopy,
			boolean aTargetSupportLink) {
		super(tree, aAllowedMap, aForbiddenMap, aSourceSupportMove, aSourceSupportCopy,
				aSourceSupportLink, aTargetSupportMove, aTargetSupportCopy, aTargetSupportLink);
	}



    /***************************************************************************
     * For each node of the dragcontext evaluate the corresponding target node.
     * If one of the drag-drop operations is not allowed according static rules,
     * the complete paste list is forbidden.
     **************************************************************************/
	public boolean acceptData(DataContext dataContext, String _sCollector, String _sTarget) {
		boolean rc = true;

		// reset source and target node
		clearTargetNode();

		// first check static rules
		rc = checkStaticRules(dataContext, _sCollector, _sTarget);
		// then check dynamic rules if static rules are ok
		if (rc) {
			// Dynamic rules run only after the static rules pass.
			rc = checkDynamicRules(dataContext, _sCollector, _sTarget);
		}

		return (rc);
	} // acceptData



    /***************************************************************************
     * Check standard rules to paste the items
     **************************************************************************/
	protected boolean checkStaticRules(DataContext dataContext, String _sCollector, String _sTarget) {

		// Without an allowed map nothing can be dropped.
		if (allowedMap == null)
			return (false);

		XiTypeId targetItemType = getTypeId(getTargetNode(dataContext));
		// avoid pasting of nodes if source-nodes were not retrieved
		if (getSourceNodes() == null) {
			// A drop is refused while the source nodes are not known.
			return (false);
		}

		// The target's type must be a key of the allowed map; a target with no type maps to null
		// and is refused unless null is a key.
		if (!allowedMap.containsKey(targetItemType)) {
			return (false);
		}

		// check the forbidden types and return if one to be paste is forbidden
		if (forbiddenMap != null) {

			XiTypeId[] forbiddenItemTypes = (XiTypeId[]) this.forbiddenMap.get(targetItemType);
			boolean paste_forbidden = false;
			if (forbiddenItemTypes != null) {
				// One forbidden source type is enough to refuse the whole drop.
				for (int i = 0; i < getSourceNodes().length; i++) {
					XiTypeId s = getTypeId(getSourceNodes()[i]);
					paste_forbidden = paste_forbidden || this.isIn(s, forbiddenItemTypes);
				}
			}
			if (paste_forbidden)
				return (false);
		}

		XiTypeId[] allowedItemTypes = (XiTypeId[]) allowedMap.get(targetItemType);
		boolean paste_allowed = true;
		// Every source type must be in the allowed list for the target; a source with no type
		// fails, while a null list allows every typed source.
		for (int i = 0; i < getSourceNodes().length; i++) {
			XiTypeId s = getTypeId(getSourceNodes()[i]);
			paste_allowed = paste_allowed && this.isIn(s, allowedItemTypes);
		}
		if (!paste_allowed)
			return (false);

		return (true);
	}

	/***************************************************************************
	 * Dummy method for dynamic rule validation with default behavior saying yes.
	 **************************************************************************/
	protected boolean checkDynamicRules(DataContext _oDataCtx, String _sCollector, String _sTarget)
	{
		// do nothing
		return (true);
	}



	/***********************************************************************************************
	 * Helper method: test, if the XiItem corresponding to the given tree node is contained in list
	 * of gien types.
	 *
	 **********************************************************************************************/
	protected boolean isIn(XiTypeId iType, XiTypeId[] list) {

		if (iType == null) {
			// no type known for the node
			return (false);
		}

		// A null list means no restriction, so any known type passes.
		if ((list == null)) {
			// allow always if no allowed-list is given
			return (true);
		} else {
			for (int ix = 0; ix < list.length; ix++) {
				if (iType.equals(list[ix])) {
					return (true);
				} // end if
			} // end for
		}
		return (false);
	}

	/***********************************************************************************************
	 * Helper method to get the type id of the XiItem of a node.
	 *
	 **********************************************************************************************/
	protected XiTypeId getTypeId(IThreadedTreeNode dragNode) {
		XiTypeId typeId = null;
		XiItem xiItem = getXiItem(dragNode);

		if (xiItem != null)
			typeId = xiItem.getTypeId();

		return (typeId);
	}



	public static XiItem getXiItem(IThreadedTreeNode iNode) {


		if (iNode != null) {
			IHierarchyNode oNode = iNode.strip();
			if (oNode != null)
				return ((XiItem) oNode.getDataObject());
		}
		return (null);
	}

	/**
	 * Creates the data provider for the tree
	 */
	protected AbstractDataProvider getDataProvider() {
		return new DataProvider(getTree());
	}


    /***********************************************************************************************
     * AbstractDataProvider that supplied data from tree to dnd-mechanism.
     ***********************************************************************************************/
    protected static class DataProvider
	    extends AbstractDataProvider {
    	protected IThreadedTree tree;


		public DataProvider(IThreadedTree aTree) {
	        super();
			this.tree = aTree;
		}

		/****************************************************************
	     * get data items
	     ****************************************************************
	     */
	    public void getDataItems(IDataObject data) {
	    	// Only the current tree selection is offered as drag data; no selection supplies
	    	// nothing.
	    	TreePath[]	aPaths 	= tree.getSelectionModel().getSelectionPaths();

			if (aPaths != null) {
			    IThreadedTreeNode	aNode	= null;
			    DefaultHierarchyNode node	= null;
			    StringBuffer sb = new StringBuffer();
			    for (int i = 0; i < aPaths.length; i++) {

			    	aNode = (IThreadedTreeNode)aPaths[i].getLastPathComponent();
					node = (DefaultHierarchyNode) aNode.getUserObject();

			    	if (node != null) {
			    	    Object ob = node.getDataObject();
			            if (ob instanceof XiItem) {
							XiItem dragItem = (XiItem) ob;
							if (dragItem != null) {
								// The comma is keyed on the path index, so a skipped first path
								// can leave a leading comma.
								if (i > 0) sb.append(",");

								sb.append(dragItem.getPresentationSet().getCaption());
								Link l = dragItem.getLink();
								XiTypeId t = dragItem.getTypeId();
								// Items without a link or type add their caption to the string
								// info but no transfer object.
								if(l != null && t != null) {
									data.addObject(l,t.toString());
								}
							}
			            }
			    	}
			    }
	            // The string info is a comma separated list of captions, e.g. "A,B" for two
	            // selected items.
	            data.setStringInfo(sb.toString());
	        }
	    }
	}

}
