package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.MenuBuilderException;

import java.awt.Component;

import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * Builds menus, popup menus and toolbars from a tree of paths. Leaves are commands and folders
 * group them. Toolbar entries refer to leaves already in the menu tree, so a leaf must be added
 * before it can be linked.
 */
public interface IActionUIBuilder
{
   public void setExcludedMnemonics(char[] mnemonics);

   /**
    * Tells whether the path exists, so callers can avoid the exceptions thrown when adding or
    * removing.
    */
   public boolean hasNode(String path);

   public void addLeaf(String path, Command action) throws MenuBuilderException;

   public void addLeaf(String path, String label, Command action)
      throws MenuBuilderException;

   public void removeMenuNode(String path) throws MenuBuilderException;

   public void addFolder(String path, String label)
      throws MenuBuilderException;

   public void addFolder(String path, String label, String tooltip)
      throws MenuBuilderException;

   public void renameFolder(String path, String newName)
      throws MenuBuilderException;

   public void addSeparator(String path) throws MenuBuilderException;

   public void addSeparator(String parent, String label)
      throws MenuBuilderException;

   public JPopupMenu createPopupMenu();

   /**
    * Adds the built entries to a menu the caller already has instead of creating a new one.
    */
   public JPopupMenu extendPopupMenu(JPopupMenu componentMenu);

   public JMenuBar createMenuBar();
   
   
   //-------------------------------------------------------------
   // addon for toolbar
   
   /**
    * adds a leaf specified by path from the existing menu structure to the
    * toolbar
    * 
    * @param path    the path is delivered seperated by '/'
    */
   public void addToolbarLink(String path) throws MenuBuilderException;

   /**
    * adds a leaf specified by path from the existing menu structure to the
    * toolbar using the label also as a tooltip
    * 
    * @param path    the path is delivered seperated by '/'
    * @param label
    */
   public void addToolbarLink(String path, String label)
         throws MenuBuilderException;
   
   /**
    * adds a separator to the toolbar
    * 
    * @param path
    */
   public void addToolbarSeparator(String path) throws MenuBuilderException;
   
   /**
    * removes a button from the toolbar 
    * 
    * @param path
    * @throws MenuBuilderException
    */
   public void removeToolbarLink(String path) throws MenuBuilderException;
   
   /**
    * adds a separate component to the toolbar
    * 
    * @param c
    */
   public void addToolbarComponent(Component c);
   
   /**
    * adds a separator to the toolbar
    */
   public void addToolbarSeparator();
   
   /**
    * adds a glue to the toolbar
    */   
   public void addToolbarGlue();

   /**
    * creates a Toolbar
    */
   public JToolBar createToolBar();


   
   
   //-------------------------------------------------------------

   public int getLeafNodeCount();

   /**
    * Mnemonics taken by the top-level entries. They can be passed to setExcludedMnemonics on
    * another builder so the two do not clash.
    */
   public char[] getTopLevelMnemonics();

}
