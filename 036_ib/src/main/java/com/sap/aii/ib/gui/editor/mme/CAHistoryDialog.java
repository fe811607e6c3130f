/*
 * Non-modal dialog that holds a CAHistoryPanel for one custom attribute definition and a close
 * button. It passes the version list on to the panel. On close, escape or dispose, it clears the
 * view's reference to itself, so the view no longer holds this dialog.
 */
package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.core.versioning.history.HistoryReference;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class CAHistoryDialog extends BaseDialog implements ActionListener {
	private static final long serialVersionUID = 1L;
	protected final CustomMetaDataView view;
	protected CAHistoryPanel contentPanel;
	protected JButton closeButton;
	
	public CAHistoryDialog(IExecutionContext context, CustomMetaDataView view,String cadGUID) {
		super(context.getDialogOwner(), 
				  RB_all.CUSTOM_ATTRIBUTE_HISTORY_TITLE.toString(),
				  /*modal*/false);		
		this.view = view;
		this.contentPanel = new CAHistoryPanel(this, context,cadGUID);
		// Create panel
		getContentPanel().setLayout(new BorderLayout());		
		getContentPanel().add(contentPanel, BorderLayout.CENTER);		
		// The special button created here acts as the close button: its clicks go through
		// actionPerformed to onEscape.
		closeButton = addSpecialButton(4);
		closeButton.addActionListener(this);
		// Finish
		Guitilities.packAndCenterDialog(this);
		setResizable(false);
	}
	
	public void setHistoryReferences(HistoryReference[] references){
		contentPanel.setHistoryReferences(references);
	}
	public void actionPerformed(ActionEvent e) {
		onEscape();
	}
	
	@Override
	public void dispose(){
		super.dispose();
		if(view != null){
			view.setHistoryDialog(null);
		}
	}
	
	@Override
	public void onEscape() {
		// Only hides the dialog rather than disposing it; the view reference is still cleared, so
		// CAHistoryAction builds a new dialog the next time it fires.
		setVisible(false);
		if(view != null){
			view.setHistoryDialog(null);
		}
	}
}
