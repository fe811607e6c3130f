package com.sap.aii.utilxi.swing.framework;

/** Interface to mark <code>Document</code>'s that want to be able to ask the user after a disassociation of its implementing <code>ActivityContainers</code>
 *  about how to deal with this obsolete document
 *
 * Special <code>TypeContainer</code>'s implementing the <code>IMultipleDocumentTypeContainer</code> interface have the possibility to open different <code>Document</code>'s at
 * the same time. So in the editor of this <code>DocumentContainer</code> the user can edit any of those opened Documents. The dropdown menu provided by this editor allows
 * the user to choose between the different opened Documents.
 * <br> But if the user modifies the detail part of the active document within the editor of the multiple document type <code>DocumentContainer</code>
 * a reparted dialog is popping up asking the user if he really wants to delete this Document that has been modified, but not persisted yet.
 * <br> In the moment the user decides to delete the document, the modifications that were made on it are definitely lost. So therefore the edit status of the container
 * containing this modified Document should be neglected in the moment the user presses yes or OK within the dialog and the document is removed from the dropdown menu in
 * the <code>ActiivityContainer</code> editor of the <code>DocumentContainer</code>.
 *
 * Thus if the state of its associated ActivityContainers should be considered as NON-MODIFIED. This is targeted by setting the documentProxy modified status back to <code>false</code>
 * while deleting the hidden <code>ActivityContainer</code> in case of an obsolete <code>Document</code>.
 *
 *
 * @see IMultipleDocumentTypeContainer
 * @see AbstractMultipleDocumentContainer
 * @see DocumentProxy
 *
 */
public interface IObsoletDocumentDeletionHook {
  /**
   * This method will be called if previously activated document is detached. For instance the JConnect container
   * modifies that the Designtime object in is removed so it make cooperate with CM to show a superflous dialog
   * if the user is not really interessted to handel it. Thus in the canceled case he will throw a
   * {@code SilentCancelationException} that prevent displaying the toast msg. Furtermore fellow, the Exception
   * should be only caught and nearly nothing should happen.
   *
   * @throws SilentCancellationException is a business exception
   */
  public void beforeDelete() throws SilentCancellationException;
}
