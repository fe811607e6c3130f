/*
 * Asks the user, in a dialog, which character set to decode an unreadable stream with. resolve
 * finds the frame or dialog that owns the context's component, opens the dialog there and waits
 * until it closes. Choosing Use passes the charset name to the schema as its default encoding and
 * fires the schema's editor-committed notification. Cancel, a missing component, or an owner that
 * is neither frame nor dialog ends in a SilentCancellationException.
 */
package com.sap.aii.ib.gui.xmleditor.doc.res;

import com.sap.aii.ib.gui.xmleditor.doc.IProblemResolver;
import com.sap.aii.ib.gui.xmleditor.doc.XmlDocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.nio.charset.Charset;
import java.util.SortedMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Let a user choose an encoding for decoding of a stream, if the reading was not possible.
 */
public class DecodingResolver implements IProblemResolver {
	
	private UIContext context;
	private XmlDocSchema xml;
	
	public DecodingResolver(XmlDocSchema schema) {
		this.xml = schema;
	}

	public void resolve(UIContext uiContext) throws SilentCancellationException {
		// Without a context or component there is nothing to anchor the dialog to, so the problem
		// is left unresolved.
		if (uiContext == null || uiContext.getComponent() == null) {
			throw new SilentCancellationException();
		}
		context = uiContext;
		DecodingDialog dialog = null;
        Component parent = Guitilities.findParentFrameOrDialog(uiContext.getComponent());
        // Starts as unresolved, so when the owner is neither a Frame nor a Dialog no dialog is
        // shown and the method throws.
        boolean notResolved = true;
        if (parent instanceof Frame) {        
            dialog = new DecodingDialog((Frame)parent); 
        }
        if (parent instanceof Dialog) {        
            dialog = new DecodingDialog((Dialog)parent); 
        }
        if (dialog != null) {
            dialog.show();
            // the method blocks until the modal dialog is closed
            notResolved = dialog.cancelled();
        }
        // Only the Cancel action sets the flag; Use leaves it false, so resolve returns normally
        // after Use.
        if (notResolved) {
            throw new SilentCancellationException();
        }
    }
    
    private class DecodingDialog extends BaseDialog {
        
        private boolean cancelled = false;
        
        // all chars sets, that the VM can handle.
        private JComboBox combo;

        public DecodingDialog(Frame owner) {
            super(owner, RB_problems.CHOOSE_ENCODING.toString(), true);
            initUI();
        }

        public DecodingDialog(Dialog owner) {
            super(owner, RB_problems.CHOOSE_ENCODING.toString(), true);
            initUI();
        }

        public boolean cancelled() {
            return cancelled;
        }

        private void cancel() {
            cancelled = true;
            dispose();
        }
        
        private void initUI() {
            JPanel contentPane = getContentPanel();
            MTAction use = new MTAction(RB_problems.USE.toString()) {
                public void actionPerformed(ActionEvent e) {
                    use();
                }
            };
            MTAction cancel = new MTAction(RB_problems.CANCEL.toString()) {
                public void actionPerformed(ActionEvent e) {
                    cancel();
                }
            };
            // Offers every charset name the running JVM supports, in the sorted key order of
            // availableCharsets.
            SortedMap map = Charset.availableCharsets();
            combo = new JComboBox(new Vector(map.keySet()));
            
            JPanel panel = Guitilities.createPanel();
            panel.setLayout(new FlowLayout());
            panel.add(Guitilities.createLabel(RB_problems.SUPPORTED_CHARSETS.toString()));
            panel.add(combo);
            contentPane.setLayout(new BorderLayout());
            contentPane.add(panel,BorderLayout.CENTER);
            contentPane.add(Guitilities.createLabel("<html>" + RB_problems.ENCODING_PROBLEM.toString()),BorderLayout.NORTH);
            // Preselects UTF-8; if that name is not among the listed keys, the combo keeps its
            // current selection.
            combo.setSelectedItem("UTF-8");
            addButtonToPanel(use);
            addButtonToPanel(cancel);
            Guitilities.packAndCenterDialog(this);
            // Set after packing, so the fixed 350 by 150 size replaces the packed size.
            setSize(350, 150);
        }

        private void use() {
            String enc = combo.getSelectedItem().toString();
            // Sets the default encoding before firing the committed notification, then closes
            // without setting cancelled.
            xml.encodingByDefault(enc);
            xml.fireEditorCommited();
            dispose();
        }

    }
}
