package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.FrameworkListener;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Defines the save action for the document
 * 
 * 
 */

public class SaveAction extends AbstractAction {

  protected DocuDocument document;

  protected InternalDocuView view;

  protected Application appl;

  public SaveAction(DocuDocument doc, InternalDocuView view, Application appl) {
    // The "Save" name and the icon are what a button or menu item built from this action shows.
    super("Save", ToolkitIcons.SAVE.getImageIcon());
    // ShortDescription is the Swing key for a tooltip.
    this.putValue("ShortDescription", RB_all.DOCU_CMD_TT_SAVE.toString());

    this.document = doc;
    this.view = view;
    this.appl = appl;
  }

  /**
   * @param e
   *          the action event
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(ActionEvent e) {
    boolean saved = false;
    try {
      // A failed save is reported to the user in a dialog, and the method then still goes on to
      // refresh.
      document.save();
      saved = true;
    } catch (Exception ex) {
      IBMessages.showException(view, null, ex);
    }

    // refresh all
    view.docuEditControl.refresh();
    // The edit control is refreshed before the view.
    view.refresh();

    // Listeners are told the document was saved only when the save succeeded.
    if (saved) {
      propagateSaved(document.getXiLink());
    }
  }

  private void propagateSaved(final XiReference link) {
    // Each registered framework listener receives documentSaved with the application and the
    // document's link.
    appl.notifyFrameworkListeners(new FrameworkListener.Messenger() {
      public void notify(FrameworkListener listener) {
        listener.documentSaved(appl, link);
      }
    });
  }

}
