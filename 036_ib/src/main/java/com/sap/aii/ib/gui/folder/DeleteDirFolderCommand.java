/*
 * Collects a folder and everything beneath it and deletes them. getDocumentKeys builds the list of
 * links once: first the main folder, then a depth-first walk in which addFolderContentToList
 * descends into every item of the FOLDER type. getEnabledDocumentKeys returns that same
 * collection. execute runs the inherited mass deletion on it and then notifies folder listeners.
 * execute1 gathers the same tree, lets the user pick items in a DeleteFolderDialog when the folder
 * has content, and then runs a single deletion.
 */
package com.sap.aii.ib.gui.folder;

import com.sap.aii.ib.bom.folder.notify.FolderNotifier;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.DirFolderUtil;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.SilentCancellationException;
import com.sap.guid.IGUID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class DeleteDirFolderCommand extends DeleteFolderCommand
{
  private static final Logger log = Logger.getLogger (DeleteFolderCommand.class.getName ());

  /**
   * Stays null until the first getDocumentKeys call and is reused after that, so content added to
   * the folder later is not picked up by this command instance.
   */
  private Collection<Link> documentKeys = null;
  /**
   * Written only by execute1, either with the references the user checked in the dialog or with
   * the main folder's link alone.
   */
  private Collection<Object> enabledDocumentKeys;

  public DeleteDirFolderCommand (XiItem mainFolder)
  {
    super (mainFolder);
    setTitle (new BabelMessage ("com.sap.aii.ib.gui.folder.rb_TypeLabels.T_CMD_DELETE").toString ());
  }

  protected Collection getDocumentKeys () throws ExecuteException
  {
    if (documentKeys == null)
    {
      documentKeys = new ArrayList<Link> ();
      
      List content = new ArrayList ();
      // The main folder goes first, so the list always has at least one entry; a folder holding
      // two documents yields three links: folder, first document, second document.
      content.add(mainFolder);
      
      try
      {
        IGUID id = mainFolder.getLink().getKey().getObjectId();
        DeleteDirFolderCommand.addFolderContentToList(content, id);
        
        for (Object o : content)
        {
          XiItem item = (XiItem) o;
          documentKeys.add (item.getLink ());
        }        
      }
      catch (Throwable th)
      {
        // Any throwable from the lookups is wrapped; documentKeys is already assigned at this
        // point and keeps whatever links were added before the failure.
        throw new ExecuteException (th);
      }
    }
    return documentKeys;
  }

  public void execute() throws ExecuteException
  {
    doMassDeletion ();
    FolderNotifier.notifyListeners (null);
  }
  
  public void execute1() throws ExecuteException
  {
    XiItem[] folderContent;

    try
    {
      List content = new ArrayList ();
      content.add(mainFolder);
      
      IGUID id = mainFolder.getLink().getKey().getObjectId();
      DeleteDirFolderCommand.addFolderContentToList(content, id);
      
      folderContent = new XiItem [ content.size() ];

      folderContent = (XiItem[]) content.toArray(folderContent);
    }
    catch (Exception e)
    {
      throw new ExecuteException (e);
    }

    // A length of 1 means only the main folder was found, so an empty folder skips the dialog and
    // is deleted directly.
    if (folderContent.length > 1)
    {
      String folderName = (String)mainFolder.getAttributeMap().get("FOLDERNAME");
      DeleteFolderDialog delete = new DeleteFolderDialog (getContext ().getDialogOwner (), folderContent, folderName);
      delete.show ();

      if (delete.isCancelled ())
      {
        // Closing the dialog without pressing Delete ends the command without an error message.
        throw new SilentCancellationException ();
      }

      List chosenOnes = delete.getChosenRefs ();
      if (chosenOnes.size () == 0)
      {
        // If the user unchecks every row, the method returns and nothing is deleted.
        return;
      }
      this.enabledDocumentKeys = chosenOnes;
    }
    else
    {
      this.enabledDocumentKeys = Collections.singletonList (mainFolder.getLink ());
    }
    doSingleDeletion ();
  }

  protected Collection getEnabledDocumentKeys () throws ExecuteException
  {
    return getDocumentKeys ();
  }
  
  /**
   * Pre-order recursion: each subfolder is appended before its own content. For folder A holding
   * subfolder B (which holds x) and then y, the list becomes A, B, x, y.
   */
  private static void addFolderContentToList(List content, IGUID folderId)
    throws BaseException
  {
    XiItem[] folderContent = DirFolderUtil.getInstance().getDirFolderContent( folderId );
    for (int i = 0; i < folderContent.length; i++)
    {
      content.add (folderContent [i]);
      
      // in case of subfolder content (a subfolder) we have to scan for the subfolder 
      // content and every other folder within those until all folders are identified
      if (XiTypeId.FOLDER.equals(folderContent [i].getTypeId()))
      {
        IGUID subId = folderContent [i].getLink().getKey().getObjectId();
        DeleteDirFolderCommand.addFolderContentToList(content, subId);
      }
    }
  }
  
  /**
   * Reports the command as enabled in every state.
   */
  public boolean isEnabled() {
	  return true;
  }
}
