package com.sap.aii.utilxi.swing.framework;

import java.io.Serializable;

/** Generic interface for clients who want to open objects remotely.
 *
 * @see Document
 *
 *
 */

// This Interface is the Interface of the "Open Factory".

public interface IRemoteObjOpener {
  /**
  * This method gives the information about a Object to openObject and some
  * references to framework objects. The do not intent to be used as a context
  * but as a shortcut to the needed objects.
  *
  * A object of the <code>Class Object</code> frequently <code>RemoteObject</code>
  * for this maybe implemented a <code>RemoteObjOpener</code>
  * @createAndInitContainer().
  *
  * @see IDocumentContent
  * @see INetworkableContext
  * @see Application#openRemoteObjInNewContainer(Object,IRemoteObjOpener)
  * @see DocumentContainer
  * @see ActivityContainer logic via MDOpener
  * @param target object to be opened frequently <code>RemoteObject</code>
  * @param context <code>ExecContext</code> for this object
  * @exception RemoteObjectException
  */
  public void openObject(Serializable target, IExecutionContext context) throws RemoteObjectException;
}
