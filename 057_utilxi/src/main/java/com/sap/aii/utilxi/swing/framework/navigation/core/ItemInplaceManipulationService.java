package com.sap.aii.utilxi.swing.framework.navigation.core;

import java.util.EventListener;

/**
 * 
 *
 * Interface implemented by an in place manipulation service implementor coupled to a view given
 * by the same developer. Using the given interface will by provided a way to handle 
 * additions, renaming and copying in the navigation wihout knowlegde of the implimented
 * navigation service. Imidiatly after receiving an create or copy order the userinput will be titled by
 * checkname and if valid the ItemCreationHandle is provided to perform future creation
 * 
 *  
 */
public interface ItemInplaceManipulationService extends EventListener {
  
  /**
   * To be called to perform an persistence object creation given by the ItemCreationHandle
   * @param parentItem The parent of the future item, to be ensured the same as when userInputController.validateAndDefine(parentItem) as been called
   * @param creationHandle The given handle including all userdata, to be ensured the same as the one given by userInputController.getCreationHandleHolder(parentItem).getCreationHandle()
   * @return true if successfully done
   */
  public boolean doCreate(IDomainItem parentItem, ItemCreationHandle creationHandle);

  /**
   * Return the user input handling triad in user context manager instance
   * @return
   */
  public ItemCreationHandle acceptCreate(IDomainItem actualItem);

  /**
   * To be called to perform an persistence object copy given by the ItemCreationHandle
   * @param parentItem The parent of the future item, to be ensured the same as when userInputController.validateAndDefine(parentItem) as been called
   * @param creationHandle The given handle including all userdata, to be ensured the same as the one given by userInputController.getCopyHandleHolder(parentItem).getCopyHandle()
   * @return true if successfully done
   */
  public boolean doCopy(IDomainItem parent, ItemCreationHandle creationHandle);

  /**
   * Return the user input handling triad in user context manager instance
   * @return
   */
  public ItemCreationHandle acceptCopy(IDomainItem actualItem);

  /**
   * doRename takes a plain name rather than a handle, unlike doCreate and doCopy.
   */
  public boolean doRename(IDomainItem parent, String newName);

  /**
   * Return the user input handling triad in user context manager instance
   * @return - The manipulator needs to check the differenate rename if possible before returning.
   */
  public ItemRenameHandle acceptRename(IDomainItem actualItem);

  
  /**
   * Return the user input handling triad in user context manager instance
   * @param position The position of the future item
   * @param name Name for the child item's label
   * @return truewhen accepted
   */
  public boolean checkName(int position, String name);

}
