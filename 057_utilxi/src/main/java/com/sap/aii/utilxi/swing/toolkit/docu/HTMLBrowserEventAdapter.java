package com.sap.aii.utilxi.swing.toolkit.docu;

/**
 * Empty implementation of the HTMLBrowserListener interface.
 * Derived classes will override those methods which handle events of interest.
 */
public abstract class HTMLBrowserEventAdapter implements HTMLBrowserListener
{
  /**
   * A link to an external URL which is not an anchor within this document
   * is activated.
   *
   * @see HTMLBrowserListener#externalLinkActivated
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void externalLinkActivated(HTMLBrowserEvent e) { }


  /**
   * A link to an internal URL (within this document) is activated.
   *
   * @see HTMLBrowserListener#internalLinkActivated
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void internalLinkActivated(HTMLBrowserEvent e) { }


  /**
   * The Mouse pointer has entered on the source of the HTMLBrowserEvent.
   *
   * @see HTMLBrowserListener#linkEntered
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void linkEntered(HTMLBrowserEvent e) { }


  /**
   * The Mouse pointer has left the source of the HTMLBrowserEvent.
   *
   * @see HTMLBrowserListener#linkExited
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void linkExited(HTMLBrowserEvent e) { }


  /**
   * Navigation history is updated.
   *
   * @see HTMLBrowserListener#historyUpdated
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void historyUpdated(HTMLBrowserEvent e) { }


  /**
   * Event Status: Loading HTML Document failed.
   *
   * @see HTMLBrowserListener#loadFailed
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void loadFailed(HTMLBrowserEvent e) { }


  /**
   * Event Status: Load HTML Document started.
   *
   * @see HTMLBrowserListener#loadStarted
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void loadStarted(HTMLBrowserEvent e) { }


  /**
   * Event Status: HTML Document successfully loaded.
   *
   * @see HTMLBrowserListener#loadSucceeded
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void loadSucceeded(HTMLBrowserEvent e) { }


  /**
   * Event Status: The displayed HTML document was modified.
   *
   * @see HTMLBrowserListener#documentChanged
   *
   * @param e The HTMLBrowserEvent to process
   */
  public void documentChanged(HTMLBrowserEvent e) { }
}
