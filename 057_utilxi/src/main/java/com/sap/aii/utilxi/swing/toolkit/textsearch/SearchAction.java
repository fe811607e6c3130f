package com.sap.aii.utilxi.swing.toolkit.textsearch;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

/**
 * The look of a search button: text and icon. The search itself is done by the listeners that
 * the button's owner registers on the button.
 */
public class SearchAction extends AbstractAction {

    private static final long serialVersionUID = 42L;

    public SearchAction() {
        super(BabelMessage.createString("com.sap.aii.utilxi.swing.toolkit.textsearch.rb_search.BUTTON_FIND"));
        // Without the icon the button shows the text only.
        if (ToolkitIcons.SEARCH != null) {
            putValue(Action.SMALL_ICON, ToolkitIcons.SEARCH.getImageIcon());
        }
    }

    /**
     * Empty: the search runs in the listeners added to the button.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
