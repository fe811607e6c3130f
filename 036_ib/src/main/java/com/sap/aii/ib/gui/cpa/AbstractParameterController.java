package com.sap.aii.ib.gui.cpa;

import com.sap.aii.ib.bom.cpa.generic.MessageProtocol;
import com.sap.aii.ib.bom.cpa.generic.TransportProtocol;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.gui.editor.ComboBoxItem;
import com.sap.aii.ib.gui.editor.XiFieldMapper;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.text.JTextComponent;

/**
 * Controller for the parameter modification of the Adapter communication parameters.
 * 
 * Designed in a loose Manner. Can be seen as an independent dialog that can be used by all communication paramater containing GUI elements.
 * 
 * 
 */

public class AbstractParameterController implements ItemListener, ModificationListener {

    /**
     * The view of this structure.
     */
    protected AbstractParameterView view = null;

    /**
     * The foundation of our structure.
     */
    protected IAbstractParameterDocument document = null;

    /**
     * The mapper that syncs TextFields with a Document attributes.
     */
    protected XiFieldMapper mapper = null;

    /**
     * Constructor for the AbstractParameterController
     * 
     * @param view
     *            view
     * @param doc
     *            the Document
     * @param mapper
     *            the mapper
     */
    public AbstractParameterController(AbstractParameterView view, IAbstractParameterDocument doc, XiFieldMapper mapper) {
        this.view = view;
        this.document = doc;
        this.mapper = mapper;
    }

    /**
     * Reacts to a selection in the direction radio buttons and the transport and message protocol combo boxes.
     * 
     * @param e
     *            the ItemEvent.
     */
    public void itemStateChanged(ItemEvent e) {
        // Deselection events are ignored; every change also fires a SELECTED event for the new
        // item, which carries the work.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        Object eventSource = e.getSource();
        if (eventSource.equals(view.outboundRB)) {
            // The document is marked modified only when the direction really changes, so
            // reselecting the current button keeps it unchanged.
            if (document.getDirection() != 'O') {
                document.setDirection('O');
                view.adapterTypeChanged(false);
                document.setModified();
            }
        } else if (eventSource.equals(view.inboundRB)) {
            if (document.getDirection() != 'I') {
                document.setDirection('I');
                view.adapterTypeChanged(false);
                document.setModified();
            }
        } else if (eventSource.equals(view.transportCB)) {
            ComboBoxItem cb = (ComboBoxItem) e.getItem();
            TransportProtocol tp = (TransportProtocol) cb.getKey();
            // A transport protocol counts as changed when either name or version differs; the
            // document is updated before the view reacts so the view reads the new values.
            if (!tp.getProtocolName().equals(document.getTrnsProt()) || !tp.getProtocolVersion().equals(document.getTrnsProtVers())) {
                document.setTransportProtocol(tp);
                document.setModified();
                view.transProtoChanged();
                view.refresh();
            }
        } else if (eventSource.equals(view.messageTypeCB)) {
            ComboBoxItem cb = (ComboBoxItem) e.getItem();
            MessageProtocol mp = (MessageProtocol) cb.getKey();
            // Old values are read before setMessageProtocol overwrites them, because the view
            // needs both old and new to react.
            String oldMsgProt = document.getMsgProt();
            String oldMsgProtVers = document.getMsgProtVers();
            String newMsgProt = mp.getProtocolName();
            String newMsgProtVers = mp.getProtocolVersion();
            if (!newMsgProt.equals(oldMsgProt) || !newMsgProtVers.equals(oldMsgProtVers)) {
                document.setMessageProtocol(mp);
                document.setModified();
                view.protocolChanged(newMsgProt, newMsgProtVers, oldMsgProt, oldMsgProtVers);
                view.refresh();
            }
        }
    }

    // //////////////////////////////////////////////////////////////
    // ///// R E A C I O N T O T E X T F I E L D C H A N G E S //////
    // //////////////////////////////////////////////////////////////

    /**
     * Method called after changes on textfields where edited.
     * 
     * @param textfield
     *            the textfield.
     */
    public void updateTextFieldEvent(JTextComponent textfield) {
        mapper.propertyUpdated(textfield);
        view.refresh();
    }

    /**
     * Method called after a TextField has entered the edit mode.
     * 
     * @param textfield
     *            the textfield.
     */
    public void inputForField(JTextComponent textfield) {
        // Entering edit mode alone marks the document modified, before any text is committed.
        document.setModified();
    }

    /**
     * ModificationListenerMethod for the Adapter Type combo box.
     * 
     * @param modificationEvent
     *            the ModificationEvent
     */
    public void valueModified(ModificationEvent modificationEvent) {
        if (modificationEvent.getSource() == view.adapterTypeCB) {
            XiReference ref = (XiReference) view.adapterTypeCB.getXiItem().getLink();
            // An empty key in the combo box means no adapter, and is treated as a null link.
            if (view.adapterTypeCB.isKeyEmtpy()) {
                ref = null;
            }
            XiReference cval = document.getAdapterLink();
            // Same instance, or both null, means nothing changed.
            if (cval == ref) {
                return; // no changes
            }
            boolean nameOrNamespaceHasChanged;
            if ((cval != null) && (ref != null)) {
                // Equal key and context means no change; if only the context differs the link is
                // still replaced, but the name-or-namespace flag stays false.
                if (cval.equalsKeyAndContext(ref)) {
                    return; // both not empty, both equal, no changes needed
                }
                nameOrNamespaceHasChanged = !cval.getKey().equals(ref.getKey());
            } else {
                // Going from null to a link or back always counts as a name or namespace change.
                nameOrNamespaceHasChanged = true;
            }
            document.setAdapterLink(ref);
            document.setModified();
            view.adapterTypeChanged(nameOrNamespaceHasChanged);
        }
    }
}
