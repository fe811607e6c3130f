/*
 * Asks the user, in a dialog, for a character set when a document's text has an encoding problem.
 * resolve anchors the dialog on the frame or dialog owning the context's component, waits until it
 * closes, and throws SilentCancellationException when there is no component, no such owner, or the
 * user cancels. Use encodes the held text with the chosen charset and installs those bytes as the
 * schema's source, with that charset as default encoding. Replace, offered only when the text has
 * a quoted encoding attribute, rewrites that attribute's value and sets the new text on the
 * schema.
 */
package com.sap.aii.ib.gui.xmleditor.doc.res;

import com.sap.aii.ib.gui.xmleditor.doc.EditorProblemException;
import com.sap.aii.ib.gui.xmleditor.doc.IProblemResolver;
import com.sap.aii.ib.gui.xmleditor.doc.XmlDocSchema;
import com.sap.aii.ib.gui.xmleditor.doc.api.UIContext;
import com.sap.aii.utilxi.blob.api.BlobServices;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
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
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.SortedMap;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JPanel;

public class EncodingResolver implements IProblemResolver {
	
	/**
	 * The document text from the constructor; isReplaceable and replace search it, and use encodes
	 * it.
	 */
	private String text;
	/**
	 * Kept from resolve so replace can pass it on when setting the rewritten text raises a further
	 * problem.
	 */
	private UIContext context;
	private XmlDocSchema xml;
	
	private static final Logger logger = Logger.getLogger(EncodingResolver.class);
	
	/**
	 * 
	 * @param text the document text, whose encoding declaration may be replaced
	 */
	public EncodingResolver(String text, XmlDocSchema xml) {
		this.text = text;
		this.xml = xml;
	}

	public void resolve(UIContext uiContext) throws SilentCancellationException {
		if (uiContext == null || uiContext.getComponent() == null) {
			throw new SilentCancellationException();
		}
		context = uiContext;
		EncodingDialog dialog = null;
        Component parent = Guitilities.findParentFrameOrDialog(uiContext.getComponent());
        // Stays true when no Frame or Dialog owner is found, so the method throws without showing
        // anything.
        boolean notResolved = true;
        if (parent instanceof Frame) {        
            dialog = new EncodingDialog((Frame)parent); 
        }
        if (parent instanceof Dialog) {        
            dialog = new EncodingDialog((Dialog)parent); 
        }
        if (dialog != null) {
            dialog.show();
            // the method blocks until the modal dialog is closed
            notResolved = dialog.cancelled();
        }
        // replace sets cancelled only when the nested resolution is cancelled, and use never sets
        // it, so both normally let resolve return.
        if (notResolved) {
            throw new SilentCancellationException();
        }
    }
    
    private class EncodingDialog extends BaseDialog {
        
        private boolean cancelled = false;
        
        // all chars sets, that the VM can handle.
        private JComboBox combo;

        public EncodingDialog(Frame owner) {
            super(owner, RB_problems.CHOOSE_ENCODING.toString(), true);
            initUI();
        }

        public EncodingDialog(Dialog owner) {
            super(owner, RB_problems.CHOOSE_ENCODING.toString(), true);
            initUI();
        }

        public boolean cancelled() {
            return cancelled;
        }

        /**
         * Looks for a double-quoted encoding attribute first, then a single-quoted one, and needs
         * a matching closing quote; the offset 10 is the length of encoding=" so the search begins
         * at the value. In <?xml version="1.0" encoding="ISO-8859-1"?> the attribute starts at 20,
         * the search starts at 30 and the closing quote is found at 40.
         */
        public boolean isReplaceable() {
            String quote = "\"";
            int startIndex = text.indexOf("encoding=\"");
            if (startIndex == -1) {
                quote = "\'";
                startIndex = text.indexOf("encoding=\'");
            }
            // A miss gives -1 and fails here; a match at index 0 fails as well.
            if (startIndex > 0) {
                int lastIndex = text.indexOf(quote, startIndex + 10);
                if (lastIndex > startIndex) {
                   return true;
                }
            }
            return false;
        }

        private void cancel() {
            cancelled = true;
            dispose();
        }
        
        private void initUI() {
            JPanel contentPane = getContentPanel();
            MTAction replace = new MTAction(RB_problems.REPLACE.toString()) {
                public void actionPerformed(ActionEvent e) {
                    replace();
                }
            };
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
            SortedMap map = Charset.availableCharsets();
            combo = new JComboBox(new Vector(map.keySet()));
            contentPane.setLayout(new BorderLayout());
            JPanel panel = Guitilities.createPanel();
            panel.setLayout(new FlowLayout());
            panel.add(Guitilities.createLabel(RB_problems.SUPPORTED_CHARSETS.toString()));
            panel.add(combo);
            contentPane.add(panel,BorderLayout.CENTER);
            contentPane.add(Guitilities.createLabel("<html>" + RB_problems.ENCODING_PROBLEM.toString()),BorderLayout.NORTH);
            combo.setSelectedItem("UTF-8");
            // The Replace button appears only when the text has a rewritable encoding attribute.
            if (isReplaceable()) {
                addButtonToPanel(replace);
            }
            addButtonToPanel(use);
            addButtonToPanel(cancel);
            Guitilities.packAndCenterDialog(this);
            setSize(350, 150);
        }

        
        private void replace() {
            String enc = combo.getSelectedItem().toString();
            String quote = "\"";
            int startIndex = text.indexOf("encoding=\"");
            if (startIndex == -1) {
                quote = "\'";
                startIndex = text.indexOf("encoding=\'");
            }
            if (startIndex > 0) {
                int lastIndex = text.indexOf(quote, startIndex + 10);
                if (lastIndex > startIndex) {
                   // Keeps everything before the attribute, writes encoding="<chosen>" with double
                   // quotes whatever the old quote was, then resumes after the old closing quote;
                   // in the example above with UTF-8, characters 0 to 19 are kept and the text
                   // resumes at index 41 with ?>.
                   StringBuffer newText = new StringBuffer();
                   newText.append(text.substring(0,startIndex));
                   newText.append("encoding=\"");
                   newText.append(enc);
                   newText.append('"');
                   newText.append(text.substring(lastIndex + 1));
                   
                   try {
                    xml.setText(newText.toString());
                   } catch (EditorProblemException ex) {
                       // this will resolve again.
                       try {
                           // The exception's own resolver gets the same UI context; a cancellation
                           // there marks this dialog cancelled so the outer resolve throws too.
                           ex.resolve(context);
                       }
                       catch (SilentCancellationException esc) {
                           cancelled = true;
                       }
                   }
                }
            }
            dispose();
        }
        
        private void use() {
            String enc = combo.getSelectedItem().toString();
            try {
                // Encodes the held string with the chosen charset, sets that charset as default
                // encoding, then makes the bytes, typed as xml, the schema's new source.
                byte array[] = text.getBytes(enc);
                xml.encodingByDefault(enc);
                xml.setSource(BlobServices.getBlobFromArray(array,"xml"));
            } catch (UnsupportedEncodingException ex) {
                // The name comes from the JVM's own charset list, so this branch is not expected.
                logger.error("IBF.clntlib.002402", "Encoding problem during conversion of string to byte's", ex);
                // impossible
                throw new UnexpectedException(ex);
            } catch (ResourceException ex ) {
                // Either failure is logged and rethrown unchecked, skipping dispose.
                logger.error("IBF.clntlib.002403", "Unexcepted problem while setting the text", ex);
                throw new UnexpectedException(ex);
            }
            dispose();
        }

    }
}
