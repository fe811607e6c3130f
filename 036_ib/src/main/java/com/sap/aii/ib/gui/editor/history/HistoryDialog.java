/*
 * A dialog that holds a HistoryPanel and a close button, and whose lifetime is tied to an optional
 * XiView. When a view is given, the constructor registers the dialog on it. dispose and onEscape
 * clear that registration, and the close button also leads to onEscape, so the view's open-dialog
 * check stays accurate. The caller must call setXiInfo after construction to load the versions and
 * to replace the empty caption in the title.
 */
package com.sap.aii.ib.gui.editor.history;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.versioning.history.VersionHistoryException;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class HistoryDialog extends BaseDialog implements ActionListener {

    private static final String RB =
        "com.sap.aii.ib.gui.editor.history.rb_history.";


    protected HistoryPanel contentPanel;
    protected JButton closeButton;
    protected final XiView view;

    public HistoryDialog(IExecutionContext context, XiView view) {
        // The title is first built with an empty caption argument; setXiInfo later supplies the
        // real caption.
        super(context.getDialogOwner(),
              new BabelMessage(RB + "TITLE_HISTORY", new Object[] { "" }).toString(),
              false);
        this.view = view;

        if (this.view != null)
            this.view.setHistoryDialog(this);

        contentPanel = new HistoryPanel(this, context);
        getContentPanel().add(contentPanel);
        closeButton = addSpecialButton(4);
        closeButton.addActionListener(this);
        // Packing happens after the panel is added, so the size fits the history content.
        Guitilities.packAndCenterDialog(this);
        setResizable(false);
    }

    /**
     * The table is loaded before the item is looked up, so if loading throws, the title keeps its
     * empty caption. Without an item, one is created from a one-element reference array and its
     * element 0 is used.
     */
    protected void setXiInfo(XiReference link, XiItem item)
        throws ResourceException, VersionHistoryException {
        contentPanel.setXiLink(link);
        if (item == null) {
            XiItem[]
            items = XiItemServiceProvider.getXiItemService().createXiItems(new XiReference[] { link }, null);
            item = items[0];
        }
        this.setTitle(BabelMessage.createString(RB + "TITLE_HISTORY",
                                                new Object[] { item.getPresentationSet().getCaption() }));

    }

    public void actionPerformed(ActionEvent e) {
        onEscape();
    }

    public void dispose() {
        super.dispose();
        if (view != null)
            view.setHistoryDialog(null);
    }

    /**
     * The dialog is hidden rather than disposed, and the view registration is dropped so the next
     * history command creates a fresh dialog.
     */
    public void onEscape() {
        setVisible(false);
        if (view != null)
            view.setHistoryDialog(null);
    }
}
