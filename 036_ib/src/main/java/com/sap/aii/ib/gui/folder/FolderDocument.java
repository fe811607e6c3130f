/*
 * Document for a folder object. It derives the version context from the document's link, builds
 * the folder header layout once and caches it, names NAMESPACE as an extra attribute, and
 * remembers the last XiItem set on it.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.FolderObject;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.oa.ChangeListException;
import com.sap.aii.ib.core.oa.ObjectAccessException;
import com.sap.aii.ib.gui.editor.HeaderLayoutProvider;
import com.sap.aii.ib.gui.editor.ILCLayout;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.xiitem.XiItem;

public class FolderDocument extends XiDocument
{
  private ILCLayout headerLayout = null;
  private XiItem item = null;
  
  public final VersionContext getVersionContext () throws ObjectAccessException, ChangeListException
  {
    XiReference key = getXiLink ();
    // Returns null both when there is no link and when the link carries no context.
    if (key == null) { return null; }
    if (key.getContext () != null) { return key.getContext (); }
    return null;
  }

  protected ILCLayout getHeaderLayout ()
  {
    if (this.headerLayout == null)
    {
      // Fetched from HeaderLayoutProvider on the first call only; later calls reuse it.
      this.headerLayout = HeaderLayoutProvider.getInstance ().getLayout (XiTypeId.FOLDER);
    }
    return this.headerLayout;
  }

  protected String[] getAdditionalAttributes ()
  {
    return new String[] {"NAMESPACE"};
  }
  
  public FolderObject getFolderObject ()
  {
    return (FolderObject) this.getXiObject ();
  }
  
  public void setXiItem (XiItem item)
  {
    super.setXiItem (item);
    // Stored after the superclass has handled the item so that getItem returns it.
    this.item = item;
  }
  
  /**
   * Returns the xi item last set on this document.
   */
  public XiItem getItem ()
  {
    return this.item;
  }
}
