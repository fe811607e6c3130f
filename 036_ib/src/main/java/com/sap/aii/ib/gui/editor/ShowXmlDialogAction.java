package com.sap.aii.ib.gui.editor;

import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This action displays the XML representation of an object
 * in a modal dialog.
 */
public  class ShowXmlDialogAction extends ShowXmlAction {
	
    private static final long serialVersionUID = 42L;
    protected Frame owner;
 	protected String title;
	protected ActionListener listener;
    


	/**
	 * Creates a new ShowXmlDialogAction
	 */
	public ShowXmlDialogAction(XmlTextPanel xmlPanel, Frame owner, String title, ActionListener listener) {
		super(xmlPanel);
		this.owner = owner;
		this.title=title;
		this.listener = listener;
	}




	public void actionPerformed(ActionEvent e) {
				
		// The listener runs before the dialog opens, so whatever it does is in place when the
		// dialog shows; a null listener throws here and no dialog opens.
		listener.actionPerformed(e);			
		
		// open simple dialog 
		XmlDialog xmld = new XmlDialog(owner,title);
		// The dialog is modal, so this call blocks until the dialog is disposed.
		xmld.show();
	}

    /**
     * @see ShowXmlAction
     * 
     * Also provides the export action with the new parameter.
     */
    public void setXmlGenerationParameter(IXmlGenerationParameter param) {
        // Calls the superclass first so configureExportAction reads the new parameter, not the old
        // one.
        super.setXmlGenerationParameter(param);
        configureExportAction();
    }
    
    public void configureExportAction(){
        xmlTextPanel.setExportParameter(xmlParameter);
    }


	/**
	 * A simple dialog which holds a text panel
	 */
	private class XmlDialog extends BaseDialog implements ActionListener {
				 
		protected JButton cancelButton;
		
		public  XmlDialog(Frame owner, String title) {
			super(owner,title,true);
			
			JPanel panel = getContentPanel();
			
			panel.setLayout(new GridBagLayout());
			
			// The shared xmlTextPanel is added to a new dialog on each action; Swing removes a
			// component from its previous parent when it is added elsewhere.
			panel.add(xmlTextPanel, new GridBagConstraints(
				0,
				0,
				1,
				1,
				1,
				1,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0,0,0,0),
				0,
				0
			));

			panel.setPreferredSize(new Dimension(800,600));
			
			// index 4: cancel button
			cancelButton = addSpecialButton(4);
			cancelButton.addActionListener(this);		
			
			// pack this thingy!
			Guitilities.packAndCenterDialog(this);
		}

		public void actionPerformed(ActionEvent e) {		
		
			// Other special buttons, if any, also reach this listener and are ignored.
			if(e.getSource() == cancelButton) {
				dispose();
			} 
		}
	}
		
}
