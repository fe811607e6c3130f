package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.ArgumentCheckUtil;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * A menu bar builder usable to dynamically construct a <code>JMenuBar</code>,
 * a <code>JPopupMenu</code> or a
 * <code>JToolBar</code> given a external descriptor model.
 * The <code>MenuBuilder</code> does not itself know about special
 * menu entries such as Copy, Paste etc.
 * But it provides the ability to execute special menu additions and removals,
 * which may be exactly these things if rquired.
 <pre>
 Menu builder example:

 <code>
mb.addFolder("/&fooMenu", "Foo")
......................
</code>
</pre>
 * Menu paths are character string seperated by a / and corresponding to
 * the list like menu name sequence needed to reach the target menu/menuitem.
 <pre>Example:
 <code>
         mb.addLeaf("&FileMenu/Job/Run", theRunCommand);
         ....
         mb.addLeaf("&FileMenu/Job/Step", "&FileMenu/Job/Run", theStepCommand);
 </code>
 </pre>
 * Each command defines its title.
 *
 */
public class MenuBuilder
{
  private static final Logger LOG = Logger.getLogger(MenuBuilder.class);

  static final String PATH_SEPARATOR = "/";
  /**
   * Must stay the same character as PATH_SEPARATOR.
   */
  static final char PATH_SEPARATOR_CHAR = '/';

  private final FolderNode root;
  /**
   * Order is the toolbar order; entries are shared Node instances from the menu tree plus
   * separators, glue and components.
   */
  private final List<Node> toolbarNodes = Collections.synchronizedList(new ArrayList<Node>());
  private final IExecutionContext context;
  /**
   * Counts leaves added minus leaves removed directly; used for information only.
   */
  private int leafNodeCount = 0;

  /**
   * Null means no characters are excluded.
   */
  private char[] excludedMnemonics = null;       // Mnemonic characters that should not be used for top level menus.


  ///////////////////////////////////////////////////////////////////////////
  //                          Constructors                                 //
  ///////////////////////////////////////////////////////////////////////////


  /**
   * Creates a new menu bar builder given an execution context.
   */
  public MenuBuilder(IExecutionContext context)
  {
    // A context is required, because every added leaf command is bound to it.
    ArgumentCheckUtil.assertNotNull(context, "context");
    this.context = context;
    root = new FolderNode();
  }

  /**
   * Sets the mnemonic characters that should not be used for top level menus.
   */
  public void setExcludedMnemonics(char[] excludedMnemonics)
  {
    this.excludedMnemonics = excludedMnemonics;
  }

  /**
   * Returns the current context.
   */
  public IExecutionContext getContext()
  {
    return context;
  }

  ///////////////////////////////////////////////////////////////////////////
  //                          Helpers                                      //
  ///////////////////////////////////////////////////////////////////////////
  /**
   * Util to check if the leaf node with the given path exists
   * @param path String the leaf node path
   * @return boolean
   */
  public boolean hasNode(String path){
    try{
      // Any lookup failure, including a path without '/', is reported as "not present" and not
      // thrown.
      final FolderNode parent = root.findParentNodeByPath(path);
      final String identifier = getIdentifierFromPath(path);
      return parent.findChild(identifier) != null;
    }
    catch (MenuBuilderException ex){
      ExceptionUtil.handleIgnoredException(ex);
      return false;
    }
  }

  public boolean hasToolbarLink(String path){
    for (final Iterator it = toolbarNodes.iterator(); it.hasNext(); ) {
      final Node node = (Node) it.next();

      // Compares leaf paths exactly; separators, glue and components never match.
      if(node.getType() == Node.Type.LEAF &&
          ((LeafNode) node).getPath().equals(path))
        return true;
    }
    return false;
  }

  public Command getLeafCommand(String pMenuPath){
    try{
      final Node node =root.findNodeByPath(pMenuPath);
      // Folders and separators give null, just as an unknown path does.
      if(node.getType() != Node.Type.LEAF)
        return null;
      else
        return ((LeafNode)node).getCommand();
    }
    catch (MenuBuilderException ex){
      ExceptionUtil.handleIgnoredException(ex);
      return null;
    }
  }

  ///////////////////////////////////////////////////////////////////////////
  //                          Methods to add leaves                        //
  ///////////////////////////////////////////////////////////////////////////
  private static void assertIsNotNull(Object pValue, String pMsg) throws MenuBuilderException{
    if(pValue == null)
      throw new MenuBuilderException(pMsg);
  }

  private void addLeafInternal(String pMenuPath, String pAfterPath, Command pCommand, boolean pIsAtFirst) throws MenuBuilderException
  {
    //check for null command and not adding them to the tree
    if (pCommand == null || Command.NULL_COMMAND.equals(pCommand))
      return;

    assertIsNotNull(pMenuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    assertIsNotNull(pCommand, MenuBuilderException.createMsg_MENU_CMD_NULL());
    assertIsNotNull(pCommand.getTitle(), MenuBuilderException.createMsg_TITLE_NULL());

    final String identifier = getIdentifierFromPath(pMenuPath);
    final LeafNode node = new LeafNode(identifier, pCommand);
    // Every leaf's command is bound to this builder's context, so commands shared between builders
    // end up with the context of the last one.
    pCommand.setContext(context);

    // An after path is reduced to its last segment and looked up only in the new leaf's parent,
    // not in the folder the after path names.
    final String afterNodeName = (pAfterPath != null) ? getIdentifierFromPath(pAfterPath) : null;
    final FolderNode parent = root.findParentNodeByPath(pMenuPath);
    // Putting the leaf first wins over an after path; with neither, the leaf is appended.
    if(pIsAtFirst)
      parent.addChildFirst(node);
    else if(afterNodeName != null)
      parent.addChild(node, afterNodeName);
    else
      parent.addChild(node);
    // Counts successful adds only; if the parent lookup or insert throws, the count stays as it
    // was.
    leafNodeCount++;
  }

  /**
   * Adds a leaf node to the menu bar builder given the menu path and a command.
   * The leaf node is added at the end of the list.
   * @param pMenuPath Flag for the method to location/structure in the menu
   * @param pCommand The command
   * @throws MenuBuilderException
   */
  public void addLeaf(String pMenuPath, Command pCommand) throws MenuBuilderException{
    addLeafInternal(pMenuPath, null, pCommand, false);
  }
  /**
   * Adds a leaf node to the menu bar builder given the menu path and a command.
   * The leaf node is added at the first position.
   * @param pMenuPath Flag for the method to location/structure in the menu
   * @param pCommand The command
   * @throws MenuBuilderException
   */
  public void addLeafFirst(String pMenuPath, Command pCommand) throws MenuBuilderException
  {
    addLeafInternal(pMenuPath, null, pCommand, true);
  }


  /**
   * Adds a leaf node to the menu bar builder given the menu path and a command.
   * The leaf node is added after the leaf given by the after path.
   * @param pMenuPath Flag for the method to location/structure in the menu
   * @param pAfterPath The path to the leaf item
   * @param pCommand The command
   * @throws MenuBuilderException
   */
  public void addLeaf(String pMenuPath, String pAfterPath, Command pCommand)
          throws MenuBuilderException

  {
    addLeafInternal(pMenuPath, pAfterPath, pCommand, false);
  }

  /**
   * Removes a folder node (incl. sub-folders) or a leaf node (menu item) from the menu.<br>
   * If the menu bar builder does not possess a menu node given by the menu path nothing is done.
   * If the path is <code>null</code> a <code>MenuBuilderException</code> is thrown.
   *
   * @param menuPath String
   * @throws MenuBuilderException
   */
  public void removeMenuNode(String menuPath) throws MenuBuilderException
  {
    assertIsNotNull(menuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    Node node = null;
    try {
      // A missing node is not an error here: the exception is swallowed and nothing is removed.
      node = root.findNodeByPath(menuPath);
    }
    catch (MenuBuilderException ex) {
      ExceptionUtil.handleIgnoredException(ex);
      return;
    }
    final FolderNode parent = root.findParentNodeByPath(menuPath);
    parent.removeChild(node);
    // Only leaves change the count, so removing a folder with leaves inside leaves them counted.
    if(node.getType() == Node.Type.LEAF)
      leafNodeCount--;
  }

  public void addFolder(String menuPath, String title) throws MenuBuilderException
  {
    assertIsNotNull(menuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    assertIsNotNull(title, MenuBuilderException.createMsg_TITLE_NULL());
    final String identifier = getIdentifierFromPath(menuPath);
    final FolderNode parent = root.findParentNodeByPath(menuPath);
    final Node node;
    // Only top-level folders get the excluded mnemonics, because only they appear directly in the
    // menu bar.
    if (parent == root){
      node = new FolderNode(identifier, title, excludedMnemonics);
    }
    else{
      node = new FolderNode(identifier, title);
    }
    parent.addChild(node);
  }

  public void addFolder(String menuPath, String insertAfter, String title)
          throws MenuBuilderException
  {
    assertIsNotNull(menuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    assertIsNotNull(title, MenuBuilderException.createMsg_TITLE_NULL());
    final String identifier = getIdentifierFromPath(menuPath);
    // Unlike the two-argument form, this fails with a NullPointerException when insertAfter is
    // null.
    final String afterNode = getIdentifierFromPath(insertAfter);
    final FolderNode parent = root.findParentNodeByPath(menuPath);
    final Node node;
    if (parent == root){
      node = new FolderNode(identifier, title, excludedMnemonics);
    }
    else{
      node = new FolderNode(identifier, title);
    }
    parent.addChild(node, afterNode);
  }

  public void renameFolder(String menuPath, String newTitle) throws MenuBuilderException
  {
    assertIsNotNull(menuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    // Throws ClassCastException if the path names a leaf or separator rather than a folder; a null
    // title is not checked.
    final FolderNode parent = (FolderNode)root.findNodeByPath(menuPath);
    parent.setTitle(newTitle);
  }

  /**
   * Adds a menu separator to the folder given by the specified path.
   * The separator is appended as the last child of that folder.
   *
   * @param menuPath String
   * @throws MenuBuilderException
   */
  public void addSeparator(String menuPath) throws MenuBuilderException
  {
    assertIsNotNull(menuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    final Node parent = root.findNodeByPath(menuPath);
    // The target must be a folder; a leaf path is rejected instead of adding a separator next to
    // it.
    if (parent.getType() == Node.Type.FOLDER)
      ((FolderNode) parent).addChild(Node.SEPARATOR);
    else
      throw new MenuBuilderException(MenuBuilderException.createMsg_NOT_A_FOLDER(parent.getIdentifier()));
  }

  /**
   * Adds a named menu separator after the node given by afterPath.
   *
   * @param menuPath String
   * @param afterPath String
   * @throws MenuBuilderException
   */
  public void addSeparator(String menuPath, String afterPath) throws MenuBuilderException
  {
    assertIsNotNull(menuPath, MenuBuilderException.createMsg_MENU_PATH_NULL());
    final Node node = Node.createSeparator(getIdentifierFromPath(menuPath));
    final String afterNodeName = getIdentifierFromPath(afterPath);
    // The parent comes from afterPath, not menuPath; menuPath supplies only the separator's name.
    final FolderNode parent = root.findParentNodeByPath(afterPath);
    parent.addChild(node, afterNodeName);
  }

  ///////////////////////////////////////////////////////////////////////////
  //                          Conversion routines                          //
  ///////////////////////////////////////////////////////////////////////////

  static String getIdentifierFromPath(String path) throws MenuBuilderException
  {
    // Only '/' separates path segments; a path without any '/' is rejected here rather than being
    // taken as a bare identifier.
    final int index = path.lastIndexOf('/');

    if (index == -1)
      throw new MenuBuilderException(MenuBuilderException.createMsg_INCORRECT_MENU_PATH(path));

    // Keeps everything after the last '/', e.g. "&FileMenu/Job/Run" gives "Run"; a trailing '/'
    // gives an empty identifier.
    return path.substring(index+1,path.length());
  }

  ///////////////////////////////////////////////////////////////////////////
  //                          Add Action to Menu methods                   //
  ///////////////////////////////////////////////////////////////////////////
  /**
   * @param pAction The action to add
   * @param pMenu the menu to which the leaf node should be added
   * @param pMnemonicKey Characters as String which shall be used as mnemonic iff its is definied as a null char it will be ignored
   * @param pIsPopup boolean
   */
  static JMenuItem addActionToMenu(CommandAction pAction, Component pMenu, char pMnemonicKey, boolean pIsPopup)
  {
    JMenuItem item;
    if (pMenu instanceof JMenu)
    {
      // JMenu
      final JMenu menu = (JMenu)pMenu;
      if (pAction.getCommand() instanceof ToggleCommand)
      {
        item = new JCheckBoxMenuItem(pAction);
        menu.add(item);
        pAction.setMenuItem(item);
      }
      else
      {
        final JMenuItem menuItem = new JMenuItem(pAction);
        item = menu.add(menuItem);
      }
    }
    else if (pMenu instanceof JPopupMenu)
    {
      // JPopupMenu
      final JPopupMenu menu = (JPopupMenu)pMenu;
      // Disabled actions are left out of popups completely, and null is returned; menu bar items
      // are always added.
      if (pAction.isEnabled())
      {
        if (pAction.getCommand() instanceof ToggleCommand)
        {
          item = new JCheckBoxMenuItem(pAction);
          ((JCheckBoxMenuItem)item).setSelected(((ToggleCommand)pAction.getCommand()).getToggleState());
          menu.add(item);
          pAction.setMenuItem(item);
        }
        else
        {
          item = menu.add(pAction);
        }
      }
      else
        item = null;
    }
    else
      throw new IllegalArgumentException("The menu parameter must be of type JMenu or JPopupMenu");

    if (item != null) {
      // Popup items lose their icon unless the command is CommandCheckable, so the check mark is
      // not covered by an icon.
      if (pIsPopup && !(pAction.getCommand() instanceof CommandCheckable)) {
        item.setIcon(null);
      }
      // Assumes the action has a non-null "Name" value; it is used as both the accessible name and
      // the accessible description.
      String title = pAction.getValue("Name").toString();
      item.getAccessibleContext().setAccessibleName(title);
      item.getAccessibleContext().setAccessibleDescription(title);
      // A '\0' mnemonic means none.
      if (pMnemonicKey != '\0')
        setMnemonicChar(item, pMnemonicKey);
      final Object obj = pAction.getValue("AcceleratorKey");
      // Only KeyStroke accelerators are applied; any other value type is ignored.
      if (obj != null && obj instanceof KeyStroke)
        item.setAccelerator((KeyStroke) obj);
    }
    return item;
  }

  /** Helper method to handle internationalisation of mnemonic handling */

  public static void setMnemonicChar(JMenuItem menuItem, char c)
  {
    menuItem.setMnemonic(c);                       // Mnemonic handling is character based
  }

  ///////////////////////////////////////////////////////////////////////////
  //                          Create JPopupMenu methods                    //
  ///////////////////////////////////////////////////////////////////////////

  public JPopupMenu createPopupMenu()
  {
    return (JPopupMenu) root.buildMenuBar(true);
  }

  public JPopupMenu extendPopupMenu(JPopupMenu popupMenu){
    // The root keeps the popup to extend, and the following build adds to it instead of creating a
    // new menu.
    root.setPopupMenuToExtend(popupMenu);

    return (JPopupMenu) root.buildMenuBar(true);
  }


  ///////////////////////////////////////////////////////////////////////////
  //                          Create JMenuBar methods                      //
  ///////////////////////////////////////////////////////////////////////////

  public JMenuBar createMenuBar()
  {

    return (JMenuBar) root.buildMenuBar(false);
  }


  ///////////////////////////////////////////////////////////////////////////
  //                          Create JToolBar methods                      //
  ///////////////////////////////////////////////////////////////////////////


    /** Adds a command to the toolbar.
        The command will appear as the last tool bar entry.
        The path is the leaf path in the menu bar, e.g. &File/&Save.
     */
    public void addToolbarLink(String path) throws MenuBuilderException
    {
      ArgumentCheckUtil.assertNotNull(path, "path");
      Node node=null;
      try {
        // A link to an unknown path is ignored without error, but a path to a non-leaf throws.
        node = root.findNodeByPath(path);
      }catch(MenuBuilderException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
        return;
      }
      if (node.getType() != Node.Type.LEAF)
        throw new MenuBuilderException(MenuBuilderException.createMsg_LINK_NO_LEAF(path));
      // Duplicates are not checked, so linking the same leaf twice gives two toolbar buttons.
      toolbarNodes.add(node);
    }

    /**
     * Adds a command to the toolbar.
     * @param path path to the node
     * @param after is the path after which the entry will appear
     * @throws MenuBuilderException
     */
    public void addToolbarLink(String path, String after)
            throws MenuBuilderException
    {
      assertIsNotNull(path, MenuBuilderException.createMsg_MENU_PATH_NULL());
      Node node=null;
      try {
        node = root.findNodeByPath(path);
      }catch (MenuBuilderException ex) {
        ExceptionUtil.handleIgnoredException(ex);
        return;
      }
      if (node.getType() != Node.Type.LEAF)
        throw new MenuBuilderException(MenuBuilderException.createMsg_LINK_NO_LEAF(path));
      updateToolbar(after,node);
    }

    /**
     * helper method to updata the toolbar insertion point
     * @param after String
     * @param node Node
     */
    private void  updateToolbar(String after, Node node){
      int index;
      try{
        final Node afterNode = root.findNodeByPath(after);
        // If the after node is not on the toolbar, indexOf gives -1 and the node is appended.
        index = toolbarNodes.indexOf(afterNode);
      }catch(MenuBuilderException ex){
        LOG.debug("Could not find the after node, add the node at the end.", ex);
        // A missing after node is logged at debug level and the node is appended rather than
        // failing.
        index = -1;
      }
      if(index >= 0)
        toolbarNodes.add(index+1, node);
      else
        toolbarNodes.add(node);
    }

    /**
     * Adds a separator to the tool bar after a node given by after path.
     * @param after String
     * @throws MenuBuilderException
     */
    public void addToolbarSeparator(String after) throws MenuBuilderException{
      assertIsNotNull(after, MenuBuilderException.createMsg_MENU_PATH_NULL());
      // Node.SEPARATOR is one shared instance, so indexOf and remove match the first separator
      // found.
      updateToolbar(after, Node.SEPARATOR);
    }

    public void removeToolbarLink(String path) throws MenuBuilderException
    {
      assertIsNotNull(path, MenuBuilderException.createMsg_MENU_PATH_NULL());
      Node node;
      try {
        node = root.findNodeByPath(path);
      }catch (MenuBuilderException ex)
      {
        ExceptionUtil.handleIgnoredException(ex);
        return;
      }
      if (node.getType() != Node.Type.LEAF)
        throw new MenuBuilderException(MenuBuilderException.createMsg_LINK_NO_LEAF(path));
      toolbarNodes.remove(node);
    }

    /** Adds a component to the toolbar.
        The component will appear at the last position
     */
    public void addToolbarComponent(Component c)
    {
      toolbarNodes.add(new ComponentNode(c));
    }

    /** Adds a separator to the tool bar.
     */
    public void addToolbarSeparator()
    {
      toolbarNodes.add(Node.SEPARATOR);
    }

    /** Adds a glue to the tool bar.
     */
    public void addToolbarGlue()
    {
      toolbarNodes.add(Node.GLUE);
    }


  /**
   * Create the app toolBar.
   * @return the main frame toolBar
   */

  public JToolBar createToolBar()
  {
    return createToolBar(true);
  }

  /** Creates a toolar according to the model set.
      Currently only (trivial) JToolBarButton based toolbars are created.
      @param isAppToolbar If true,  creates a toolbar for the main frame, else a toolbar for a document frame.
      @return a toolbar corresponding to the given model
      @WARNING Do not use for floatable toolbars.
      @See IFloatableContainer.
     */
  public JToolBar createToolBar(boolean isAppToolbar)
  {
    final JToolBar bar;
    if(isAppToolbar)
     bar = Guitilities.createAppToolBar();
    else
     bar = Guitilities.createToolBar();
    // Always non-floatable, whatever the Guitilities factory set.
    bar.setFloatable(false);

    // The list is synchronized, but iterating it is not; changes to the toolbar during a build can
    // throw ConcurrentModificationException.
    for (final Iterator it = toolbarNodes.iterator(); it.hasNext();) {
      final Node node = (Node)it.next();
      if (node.getType() == Node.Type.COMPONENT) {
        bar.add(((ComponentNode)node).getComponent());
      }
      else if (node.getType() == Node.Type.LEAF) {
        final LeafNode ln = (LeafNode)node;
        final Command cmd = ln.getCommand();
        final CommandAction action = cmd.getAction();
        // Leaves whose command has no action yet are left out of the toolbar.
        if (action != null) {
          final AbstractButton b;
          if (cmd instanceof ToggleCommand) {
            if (isAppToolbar)
              b = Guitilities.createAppToolbarToggleButton(action);
            else
              b = Guitilities.createToolbarToggleButton(action);
            // The action keeps the toggle button, presumably to keep the button's state in step;
            // only the last toolbar built stays linked.
            action.setToggleButton((JToggleButton)b);
          } else
          {
            if (isAppToolbar)
              b = Guitilities.createAppToolbarButton(action);
            else
              b = Guitilities.createToolbarButton(action);
          }

          bar.add(b);
        }
      }
      else if (node.getType() == Node.Type.SEPARATOR)
        bar.addSeparator();
        // TODO: think of something better than a horizontal glue ...
      else if (node.getType() == Node.Type.GLUE)
        bar.add(Box.createHorizontalGlue());
    }
    return bar;
  }


/** Only informative method. However, can be used to see if there
      are any links to provide at all. Anyway, one always can provide a
      context sensitive interface instead.
   */
  public int getLeafNodeCount()
  {
    return leafNodeCount;
  }

  /**
   * This method goes through the menu tree and collects the mnemonic characters of the top level menus.
   * @return an array of the top level mnemonics
   */
  public char[] getTopLevelMnemonics()
  {
    final int n = root.getChildCount();
    // One slot per top-level child, in child order; children without a mnemonic yield whatever
    // getMnemonicKey returns for them.
    final char[] result = new char[n];
    for (int i = 0; i < n ; i++)
    {
      result[i] = root.getChild(i).getMnemonicKey();
    }
    return result;
  }
}
