package com.sap.aii.ib.gui.link;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.LinkFactory;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.ib.gui.misc.WorkspaceHelper;
import com.sap.aii.ib.gui.shelp.Filter;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemService;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.guid.IGUID;

/** 
 * This class is used to encapsulate a helper, which is used by a 
 * <code>LinkControl</code> to set dropped data.
 * 
 */
public class LinkControlSingleSwcvHelper {
	/**
	 * Sets the <code>Link</code> data into the control. The acceptability
	 * is taken from the F4 actions if they decide it, otherwise the F4 filter
	 * conditions are checked. An acceptable object is set into the control.
	 * Otherwise a message is put to the execution context whose title depends
	 * on whether the workspace of the object is the same as or underlies the
	 * workspace of the control.
	 * @param lc The <code>LinkControl</code> to set the data into.
	 * @param context The <code>DataContext</code> in whose scope this method is called.
	 * @param data The <code>Link</code> which should be set.
	 * @param id The identifier passed with the data.
	 */
	public static void setData(LinkControl lc, DataContext context, Object data, String id) {
		boolean acceptable = false;

		// A non-null answer from the F4 actions decides alone; the filter is checked only when it
		// is null.
		Boolean isAcceptable = lc.checkObjectAgainstF4Actions((Link) data);
		if (isAcceptable != null) {
			//an apriori given acceptability "rules" this object
			acceptable = isAcceptable.booleanValue();
		}else {
			//check the filter conditions
			QueryContext qctx = lc.getQueryContext();
			// If the control has no query context, one is determined for F4.
			if (qctx == null)
				qctx = lc.determineF4QueryContext(true);

			Filter aFilter = lc.getFilter();
			// A missing filter is replaced by an empty Filter so the check still runs.
			if (aFilter == null)
				aFilter = new Filter();

			acceptable = lc.checkObjectAgainstFilterConditions(qctx, aFilter, (Link) data);
		}

		if (acceptable) {
			Link aLink = (Link) data;
			//enrich aLink with the versioncontext of the control, if there is one
			if (lc.getVersionContext() != null) {
				// Only the key of the dropped link is kept; its version context is replaced by the
				// one of the control.
				aLink = LinkFactory.createLink(aLink.getKey(), lc.getVersionContext());
			}

			XiItemService service = XiItemServiceProvider.getXiItemService();
			// Exactly one link goes in, so the first item is taken.
			XiItem[] items = service.createXiItems(new Link[] { aLink }, null);
			//set this item to the link control
			lc.setXiItem(items[0], lc.getPresentationStyle());
		}else {
			//the object is not acceptable, so show a message. The workspace
			//of the control is taken from its item, or from its versioncontext
			//if the item has none.
			IExecutionContext executionContext = lc.getExecutionContext();
			// Without an execution context a rejected drop is dropped silently.
			if (executionContext != null) {
				WorkspaceHelper wrksHelper = new WorkspaceHelper();
				Link link;
				link = (Link) data;
				IGUID refSwc = link.getSwc();
				// The current item of the control must not be null here.
				IGUID oldSwc = lc.getXiItem().getLink().getSwc();
				// An empty SWC on the current item falls back to the SWC of a WorkspaceContext
				// version context.
				if (oldSwc == null || oldSwc.equals(GUIDFactory.NULL_GUID)) {
					//try the versioncontext
					VersionContext vc = lc.getVersionContext();
					if (vc instanceof WorkspaceContext) {
						oldSwc = ((WorkspaceContext) vc).getSwcGuid();
					}
				}

				String msg = null;
				String title = null;
				String typeLabel = TypeServiceProvider.getTypeService().getTypeInformation(link.getTypeId()).getLabel().toString();
				boolean b = false;
				try {
					// If the workspace check fails, the exception is shown and b stays false, so
					// the title for another workspace is used.
					b = wrksHelper.isSameOrUnderlyingWorkspace(new WorkspaceId(oldSwc), new WorkspaceId(refSwc));
				} catch (Exception e) {
					lc.showException(e);
				}

				if (b) {
					msg = BabelMessage.createString("com.sap.aii.ib.gui.link.rb_linkControl.CONDITION_CHECK_MSG", new Object[0]);
					//set title with type parameter
					title = BabelMessage.createString("com.sap.aii.ib.gui.link.rb_linkControl.CONDITION_CHECK_TITLE", new Object[] {
						typeLabel
					});
				}else {
					//only the title differs
					msg = BabelMessage.createString("com.sap.aii.ib.gui.link.rb_linkControl.CONDITION_CHECK_MSG", new Object[0]);
					title = BabelMessage.createString("com.sap.aii.ib.gui.link.rb_linkControl.SINGLE_SWCV_MSGIF_TITLE", new Object[] {
						typeLabel
					});
				}
				// The message text is the same in both cases; only the title differs.
				executionContext.putMessage(msg, title);
			}
		}
	}
}
