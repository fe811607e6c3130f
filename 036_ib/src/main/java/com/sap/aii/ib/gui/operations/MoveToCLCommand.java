package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.core.clmgmt.FullChangeListData;
import com.sap.aii.ib.gui.nav.NavigationContext;
import com.sap.aii.ib.gui.virtualobjects.ChangeListLink;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * This command is used to move items from changelists into target changelist
 * represented by a changelist link on IntegrationBuilder Explorer View.
 */
public class MoveToCLCommand extends Command {

    private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";

    /**
     * Object Access delegate
     */
    private ObjectHandler oa = ObjectHandler.newInstance();

    /**
     * The changelist link on which the items should be moved to
     */
    private ChangeListLink targetCLLink;
    /**
     * Contains items, which have to be moved into target object
     */
    private XiItem[] itemsToMove;

    /**
     * Creates new Command, which moves the contained items from their
     * changelists into the target changelist. The changelist assignments are
     * updated directly in the Object Access delegate.
     * 
     * @param itemsToMove
     *            items, which have to be moved to target object
     * @param targetCLLink
     *            changelist link on which the items should be moved to
     */
    public MoveToCLCommand(XiItem[] itemsToMove, ChangeListLink targetCLLink) {
        super();
        this.targetCLLink = targetCLLink;
        this.itemsToMove = itemsToMove;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.sap.aii.utilxi.swing.framework.Command#execute()
     */
    public void execute() throws ExecuteException {

        // formulate warning message in case there are unsaved
        // objects in the documents
        BabelMessage title = new BabelMessage(RB + "TITLE_MOVE_TO_CHANGELIST");

        // format message to display
        MessageList msgList = new MessageList();
        msgList.add(new BabelMessage(RB + "MSG_CANT_MOVE_UNSAVED"));

        // format objects
        MessageList objList = new MessageList(2);

        msgList.add(objList);

        // find all unsaved documents

        DocumentContainer[] dcs = getApplication().getDocumentContainers();

        Vector dcsToClose = new Vector();

        // Every item is checked against every open container, so one item shown in several windows
        // adds each of them, and a container may be added more than once.
        for (int i = 0; i < itemsToMove.length; i++) {
            Link link = itemsToMove[i].getLink();

            // check if this node is open in an edit window
            for (int j = 0; j < dcs.length; j++) {
                Document doc = dcs[j].getDocument();

                if (doc != null) {
                    // compare document keys of container and dropped node
                    if (doc.isDocumentKeyEqual(link)) {

                        // remember this container
                        dcsToClose.add(dcs[j]);

                        // modified documents are listed in the warning
                        if (doc.isModified()) {
                            // Only modified documents fill objList; an open but unmodified
                            // document never blocks the move.
                            objList.add(BabelMessage.createFromString(doc.getTitle()));
                        }
                    }
                }
            }
        }

        // A single modified document cancels the whole move: the warning is shown and no
        // changelist assignment is changed.
        if (objList.size() > 0) {
            getContext().putWarning(msgList, title.toString());
        } else {

            // This iterator is never read; it is replaced by the bucket key iterator below before
            // use.
            Iterator it = dcsToClose.iterator();

            IGUID targetChangeListId = targetCLLink.getHeaderChangeListData().getChangeListID();

            // items grouped by source changelist
            HashMap buckets = new HashMap();

            // Items are grouped so moveToChangelist runs once per source changelist, as that call
            // takes a single source id.
            for (int i = 0; i < itemsToMove.length; i++) {
                NavigationContext sourceContext = (NavigationContext) itemsToMove[i].getNavigationContext();

                // item belong to a changelist
                Object clOb = sourceContext.get("changelist");
                // Items whose navigation context holds no FullChangeListData under "changelist"
                // are skipped with no message.
                if (clOb instanceof FullChangeListData) {
                    FullChangeListData clData = (FullChangeListData) clOb;
                    IGUID sourceChangeListId = clData.getChangelistHeader().getChangeListID();

                    ArrayList list2 = (ArrayList) buckets.get(sourceChangeListId);
                    if (list2 == null) {
                        list2 = new ArrayList();
                        buckets.put(sourceChangeListId, list2);
                    }

                    list2.add(itemsToMove[i].getLink());
                }

            }

            // HashMap iteration order is unspecified, so the order in which source changelists are
            // processed is not fixed.
            it = buckets.keySet().iterator();
            while (it.hasNext()) {
                IGUID sourceChangeListId = (IGUID) it.next();
                ArrayList refs = (ArrayList) buckets.get(sourceChangeListId);

                // move items to changelist
                try {
                    oa.moveToChangelist(refs, sourceChangeListId, targetChangeListId);
                } catch (Exception e) {
                    // A failure stops the loop, so buckets handled before it stay moved while the
                    // rest are not attempted.
                    throw new ExecuteException(e);
                }

            }
        }
    }

}
