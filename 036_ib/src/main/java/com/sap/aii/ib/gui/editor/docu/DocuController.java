/*
 * Listens for edits and, on each modification event, marks the documentation document modified and
 * then refreshes the internal view so it shows the change.
 */
package com.sap.aii.ib.gui.editor.docu;

import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;

public class DocuController implements ModificationListener  {
  
  protected DocuDocument document;
  protected InternalDocuView view;
  
  public DocuController ( DocuDocument doc,InternalDocuView view)
  {
    document = doc;
    this.view = view;
  }
  
  public void valueModified(ModificationEvent modificationEvent)
  {
      document.setModified();
      view.refresh();
  }

}
