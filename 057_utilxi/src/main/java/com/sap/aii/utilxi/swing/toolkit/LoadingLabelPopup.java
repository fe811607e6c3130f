package com.sap.aii.utilxi.swing.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
   A popup which shows an animated "loading" label during rendering process. it can be disposed when the
   rendering is ready.
**/
public class LoadingLabelPopup {

    // instance information
    private ReactingPopup popup;

    // constants
    private static int DEFAULT_HORIZONTAL_BORDER = 15;
    private static int DEFAULT_VERTICAL_BORDER = 15;

    // constructor
    public LoadingLabelPopup(Component parent, String message, Color backgroundColor) {
	// Both borders default to 15 pixels.
	this (parent, message, DEFAULT_HORIZONTAL_BORDER, DEFAULT_VERTICAL_BORDER, backgroundColor);
    }

    public LoadingLabelPopup(Component parent, String message, int horizontalBorder, int verticalBorder,
                             Color backgroundColor)
    {
        JLabel loadingLabel =  Guitilities.createLabel();
        loadingLabel.setIcon(ToolkitIcons.GENERATE_ANIMATED);
        loadingLabel.setText(message);

        // background panel to make the popup window opaque
        GridBagLayout                         gbl = new GridBagLayout();
	GridBagConstraints                    gbc = new GridBagConstraints();
        gbc.anchor = GridBagConstraints.CENTER;
 	JPanel         contents = new JPanel();
	gbl.setConstraints(loadingLabel, gbc);
        contents.setLayout(gbl);
	contents.setBackground(backgroundColor);
	// calculate expected size of the contents panel in advance
	int width = loadingLabel.getPreferredSize().width + horizontalBorder;
	int height = loadingLabel.getPreferredSize().height + verticalBorder;
	contents.setSize(width, height);
	contents.setPreferredSize(new Dimension(width, height));
       
        // put it together
        contents.add(loadingLabel);
        // The popup is shown centered on the parent as soon as it is constructed; the caller must
        // call dispose to remove it.
        popup = new ReactingPopup(parent, contents, ReactingPopup.STRATEGY_CENTERED);
        
    }
    
    public void dispose() {
        popup.dispose();
    }
    
}
