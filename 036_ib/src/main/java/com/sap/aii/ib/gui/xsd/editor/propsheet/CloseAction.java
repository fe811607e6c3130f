package com.sap.aii.ib.gui.xsd.editor.propsheet;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class CloseAction extends AbstractXiAction
{    
    /**
     * Prefix of the resource keys used below for the localized name and tooltip.
     */
    public final static String RB = "com.sap.aii.ib.gui.xsd.editor.propsheet.rb_propertysheet.";
    
    protected AbstractButton toggleButton;

    
    public CloseAction(AbstractButton toggleButton)
    {
        setActionCmdKey("close");
        setIcon(ToolkitIcons.CLOSE.getImageIcon());
        // The name and tooltip are resolved from keys under the RB prefix, with no message
        // arguments.
        setName(BabelMessage.createString(RB + "close_action_name", new Object[0]));
        setShortDescription(BabelMessage.createString(RB + "close_action_quickinfo", new Object[0]));
        this.toggleButton = toggleButton;
    }


    public void actionPerformed(ActionEvent e)
    {
        // Clicks the given toggle button, so that button's own listeners and state change carry
        // out the close.
        toggleButton.doClick();
    }    
}
