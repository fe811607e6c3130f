package com.sap.aii.utilxi.swing.toolkit.docu;

import java.util.EventListener;

/**
 * Listener Interface for HTMLBrowserEvent notification.
 */
public interface HTMLBrowserListener extends EventListener
{
  /**
   * A link to an external URL which is not an anchor within this document
   * is activated.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void externalLinkActivated(HTMLBrowserEvent e);

  /**
   * A link to an internal URL (within this document) is activated.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void internalLinkActivated(HTMLBrowserEvent e);

  /**
   * The Mouse pointer has entered on the source of the HTMLBrowserEvent.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void linkEntered(HTMLBrowserEvent e);

  /**
   * The Mouse pointer has left the source of the HTMLBrowserEvent.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void linkExited(HTMLBrowserEvent e);

  /**
   * Navigation history is updated.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void historyUpdated(HTMLBrowserEvent e);

  /**
   * Event Status: Loading HTML Document failed.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void loadFailed(HTMLBrowserEvent e);

  /**
   * Event Status: Load HTML Document started.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void loadStarted(HTMLBrowserEvent e);

  /**
   * Event Status: HTML Document successfully loaded.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void loadSucceeded(HTMLBrowserEvent e);

  /**
   * Event Status: The displayed HTML document was modified.
   *
   * @param e The HTMLBrowserEvent to process
   */
  void documentChanged(HTMLBrowserEvent e);
}
