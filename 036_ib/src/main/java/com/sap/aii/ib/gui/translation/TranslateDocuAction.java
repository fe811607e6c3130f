/*
 * Opens a modal TranslateDocuDialog for a DocuDocument, editable only when the document is not in
 * display mode. After the dialog closes it marks the document as loaded or created, re-sets the
 * modified flag when the dialog was canceled on a document that was already modified, and
 * refreshes the view. refreshIcon swaps icon and tooltip between the display and edit variants.
 */
package com.sap.aii.ib.gui.translation;

import com.sap.aii.ib.client.translation.TranslationUtils;
import com.sap.aii.ib.gui.editor.docu.DocuDocument;
import com.sap.aii.ib.gui.editor.docu.InternalDocuView;
import com.sap.aii.utilxi.icons.IconFactory;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * An Action that opens a dialog for translating the documentation of a document.
 */
public class TranslateDocuAction extends AbstractAction
{
  protected DocuDocument document;
  protected InternalDocuView view;

  public TranslateDocuAction( DocuDocument doc, InternalDocuView view )
  {
    // The starting icon and tooltip match what refreshIcon(true) sets, so the action starts in
    // display appearance.
    super("Translate Documentation", IconFactory.getInstance().getIconByName("ICON_TRANSLATION_SHOW"));
    putValue(Action.SHORT_DESCRIPTION, RB_translation.DISPLAY_TRANSLATIONS.toString());

    this.document = doc;
    this.view = view;
  }


  public void refreshIcon(boolean displayMode)
  {
    if (displayMode)
    {
      putValue(Action.SMALL_ICON, IconFactory.getInstance().getIconByName("ICON_TRANSLATION_SHOW").getImageIcon());
      putValue(Action.SHORT_DESCRIPTION, RB_translation.DISPLAY_TRANSLATIONS.toString());
    }
    else
    {
      putValue(Action.SMALL_ICON, IconFactory.getInstance().getIconByName("ICON_TRANSLATION").getImageIcon());
      putValue(Action.SHORT_DESCRIPTION, RB_translation.EDIT_TRANSLATIONS.toString());
    }
  }


  public void actionPerformed(ActionEvent e)
  {
    // Read before the dialog runs so that, after a cancel, the earlier dirty state can be
    // restored.
    boolean isDocumentModified = document.isModified();

    TranslateDocuDialog tdd = new TranslateDocuDialog(document.getContext().getDialogOwner(), RB_translation.TITLE_DIALOG.toString(), true);
    tdd.setEditable(!document.isDisplayMode());
    tdd.setDocument(document);
    tdd.pack();

    Rectangle r = tdd.getBounds();
    // Enforces a minimum height of 350 pixels: a packed height of 280 becomes 350, while 400 stays
    // 400.
    r.height = Math.max(r.height, 350);
    tdd.setBounds(r);
    TranslationUtils.setInitialBounds(tdd, true);

    tdd.setVisible(true);
    document.setLoadedOrCreated(true);
    
    // If the actual document was modified before, we don't want to reset the dirty signal
    if (isDocumentModified && tdd.wasCanceled)
      document.setModified();

    view.refreshControl();
    view.refresh();
  }
}
