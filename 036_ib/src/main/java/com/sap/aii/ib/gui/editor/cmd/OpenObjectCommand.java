/*
 * Opens an editor document for an existing object: the superclass gets the object's reference, and
 * load later puts the object itself into the document, marks it loaded and, if requested, switches
 * it to edit mode and marks it modified.
 */
package com.sap.aii.ib.gui.editor.cmd;

import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.PersistenceException;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;

public class OpenObjectCommand extends OpenCommand
{
  private XiObject object;
  private boolean  shouldBeModified;

  public OpenObjectCommand(XiObject object,
                           boolean inNewContainer,
                           boolean shouldBeModified)
  {
    super(new Object[] { object.getObjectReference() }, inNewContainer);

    this.object = object;
    this.shouldBeModified = shouldBeModified;
  }

  protected void load(Document doc)
    throws PersistenceException
  {
    // Only an XiDocument is accepted here; any other Document type fails on this cast.
    XiDocument xidoc = (XiDocument)doc;

    xidoc.setXiObject(object);
    xidoc.setLoadedOrCreated(true);
    if (shouldBeModified)
    {
      xidoc.setDisplayMode(false);
      xidoc.setModified();
    }
  }
}
