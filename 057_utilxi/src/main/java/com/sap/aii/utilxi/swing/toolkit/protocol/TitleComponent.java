/*
 * Builds a bar with an etched border, holding a title label at the left and a close button that
 * glue pushes to the right edge. Pressing the button calls the abstract onClose, so each subclass
 * decides what closing does. setTitle changes the label text after construction.
 */
package com.sap.aii.utilxi.swing.toolkit.protocol;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * Title component with a title label and a close button.
 */
public abstract class TitleComponent extends JPanel {
    private JLabel titleLabel;

    public TitleComponent(String text) {

        this.setBackground(ColorFactory.getColor (11));
        this.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

        titleLabel = new JLabel(text);

        // title label
        titleLabel.setBorder(null);
        add(titleLabel);

        add(Box.createHorizontalGlue());

        // close action button
        Action action = new AbstractAction() {
            public void actionPerformed (ActionEvent e) {
                onClose();
            }

            {
                // This instance initializer stores the icon and tooltip under the key strings of
                // Action.SMALL_ICON and Action.SHORT_DESCRIPTION, which the button built from this
                // action displays.
                putValue("SmallIcon", ToolkitIcons.CLOSE.getImageIcon());
                putValue("ShortDescription", BabelMessage.createString("com.sap.aii.utilxi.swing.framework.cmd.rb_commands.T_CMD_CLOSE", new Object[0]));
            }
        };
        JButton closeButton = Guitilities.createAppToolbarButton(action);

        add(closeButton);
    }

    public void setTitle(String text) {
        titleLabel.setText(text);
    }

    /**
     * Called from actionPerformed on the Swing event thread whenever the close button is pressed.
     */
    public abstract void onClose();
}
