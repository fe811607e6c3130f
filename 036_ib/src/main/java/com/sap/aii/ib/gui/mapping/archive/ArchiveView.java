package com.sap.aii.ib.gui.mapping.archive;

/**
 * Verwendet zur Uebermittlung der Archiveditorpanelinstanz.
 */
public interface ArchiveView {

  /**
   * Returns this view's editor panel instance.
   * 
   * @return ArchiveEditor instance
   */
  ArchiveEditor getEditorPanel();
}
