/*
 * Opens a standalone Swing window that previews the menus and toolbars described in a resource
 * bundle, and lists the actions, mnemonics and accelerators that ActionInfoFactory reports for one
 * locale. showActionViewerFrame builds everything once: two combo boxes filled from the bundle's
 * menu-bar and toolbar name lists, the ALL menu bar and toolbar, and a tabbed pane with three
 * read-only tables. Choosing a name in a combo box rebuilds that menu bar or toolbar from the
 * bundle and swaps it into the frame, so the builder and the listeners share the frame, menuBar,
 * toolBar and locale fields. Menus nest recursively: a token becomes a submenu only when the
 * bundle holds an item list keyed by that token.
 */
package com.sap.aii.utilxi.swing.toolkit.actions;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.toolkit.JComboBoxExt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * Each Swing component is kept in a field so the listeners created in showActionViewerFrame can
 * reach and replace the current menu bar and toolbar after that method returns.
 */
public class ActionInfoViewer {
  
  private static final Logger LOG = Logger.getLogger(ActionInfoViewer.class);

  /**
   * Base name of the bundle behind every lookup here. Its keys are _MENUBARS, _TOOLBARS,
   * _MENUBAR$name, _MENUBAR$name.MENU[token] and _TOOLBAR$name, and each value is a list split on
   * commas, spaces, tabs and newlines.
   */
  private static final String BUNDLE = "com.sap.aii.utilxi.swing.toolkit.actions.rb_actions";
  
  /**
   * Used by the duplicate-accelerator check; the private builders fetch their own instance through
   * getInstance instead.
   */
  private ActionInfoFactory aif = ActionInfoFactory.getInstance();

  private JFrame frame;
  
  /**
   * Menu bar currently installed in the frame; it starts as the ALL bar, and the menu listener
   * removes it before installing a newly built one.
   */
  private JMenuBar menuBar;

  /**
   * Toolbar currently placed in the content pane's NORTH slot; it starts as the ALL toolbar and is
   * replaced by the toolbar listener.
   */
  private JToolBar toolBar;
  
  private Border scrollPaneBorder;

  private Border panelBorder;

  // north panel

  private JPanel mainPanel;
  
  private JPanel menuPanel;

  private JLabel menuLabel;
  
  private JComboBox menuBox;
  
  private JLabel toolBarLabel;
  
  private JComboBox toolBarBox;
  
  // actions panel
  
  private JTabbedPane tabbedPane;

  // actions
  
  private JPanel tablePanel;
    
  private TableModel tableModel;
  
  private MyTable actionTable;
  
  private JScrollPane scrollPane;
  
  // buttons  
  
  private JPanel tableButtonPanel;
  
  private JButton checkButton;
  
  // mnemonics
  
  private JPanel mnemonicPanel;
  
  private TableModel mnemonicModel;
  
  private MyTable mnemonicTable;
  
  private JScrollPane mnemonicScrollPane;
  
  // accelerators
  
  private JPanel acceleratorPanel;
  
  private TableModel acceleratorModel;

  private MyTable acceleratorTable;
  
  private JScrollPane acceleratorScrollPane;
  

  /**
   * Locale passed to showActionViewerFrame; the listeners read it when they rebuild menus and
   * toolbars after that method has returned.
   */
  private Locale locale;
  
  
  /**
   *  Logger
   */
  protected static final Logger logger = Logger.getLogger(ActionInfoViewer.class.getName());


  
  private void showActionViewerFrame(Locale currentlocale)
  {
    try 
    {
      // This runs before any component is created so that all of them use the system look and
      // feel; a failure is only logged and leaves the current look and feel in place.
      UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
    } catch (Exception e) { logger.warning("set look&feel", e); }

    locale = currentlocale;
    
    frame = new JFrame("Action Info Viewer");
      
    // borders
    scrollPaneBorder = BorderFactory.createEtchedBorder(
                                  Color.white, 
                                  new Color(148, 145, 140));
    panelBorder = BorderFactory.createEmptyBorder(6, 6, 6, 6);
      
    // main panel  
    mainPanel = new JPanel(new BorderLayout());

    // menu and toolbar selection
    menuPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      
      menuLabel = new JLabel("Menus:");
        // The combo boxes list the names from the _MENUBARS and _TOOLBARS entries. A missing entry
        // leaves a list empty, while a missing bundle throws out of this method, because those
        // helpers call getBundle outside their try blocks.
        menuBox = new JComboBoxExt(getListOfMenus(locale));
        menuBox.setToolTipText("Show selected menu");
        menuLabel.setLabelFor(menuBox);

      toolBarLabel = new JLabel("Toolbars:");
        toolBarBox = new JComboBoxExt(getListOfToolBars(locale));
        toolBarBox.setToolTipText("Show selected toolbar");

      menuPanel.add(menuLabel);
      menuPanel.add(menuBox);
      menuPanel.add(toolBarLabel);
      menuPanel.add(toolBarBox);
      
    mainPanel.add(menuPanel, BorderLayout.NORTH);
      
    ActionListener menuAL = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The old bar is removed from the layered pane before setJMenuBar installs the new one.
          // A name without a _MENUBAR$ entry gives an empty bar, because createMenuBar logs the
          // failure and returns what it has built.
          if (menuBar != null)
            frame.getRootPane().getLayeredPane().remove(menuBar);
        
          String name = (String)menuBox.getSelectedItem();
          // getSelectedItem returns null when the list is empty, so a warning dialog is shown
          // instead of a bar being built.
          if (name != null)
          {
            menuBar = createMenuBar(name, locale);
            frame.setJMenuBar(menuBar);
            frame.validate();
          }
          else
          {
            JOptionPane.showMessageDialog(frame, 
                                          "No menu selected", 
                                          "ActionInfoViewer", 
                                          JOptionPane.WARNING_MESSAGE);
          }
        }
        catch (Exception ex)
        {
          LOG.warning("", ex);
        }
      }
    };
    
    ActionListener toolBarAL = new ActionListener() {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The old toolbar must come out first: otherwise it would stay a child of the content
          // pane, while BorderLayout lays out only the newest component added to NORTH.
          if (toolBar != null)
          {
            frame.getContentPane().remove(toolBar);
            frame.validate();
          }
        
          String name = (String)toolBarBox.getSelectedItem();
          if (name != null)
          {
            toolBar = createToolBar(name, locale);
            frame.getContentPane().add(toolBar, BorderLayout.NORTH);
            frame.validate();
          }
          else
          {
            JOptionPane.showMessageDialog(frame, 
                                          "No toolbar selected", 
                                          "ActionInfoViewer", 
                                          JOptionPane.WARNING_MESSAGE);
          }
        }
        catch (Exception ex)
        {
          LOG.warning("", ex);
        }
      }
    };
    
    menuBox.addActionListener(menuAL);
    toolBarBox.addActionListener(toolBarAL);


    // action info panels
    tabbedPane = new JTabbedPane();
    
    // action info table
    tablePanel = new JPanel(new BorderLayout());
    tablePanel.setBorder(panelBorder);
    
    // Each model loads its rows once, in its constructor, so the tables do not reflect later
    // changes in the factory's data.
    tableModel = new ActionTableModel(locale);
    actionTable = new MyTable(tableModel);
    // Four extra pixels of row height leave room for the menu-item components drawn in the
    // MenuItem column.
    actionTable.setRowHeight(actionTable.getRowHeight() + 4);
    // The model reports JMenuItemRenderer.class for column 2, so this default renderer is picked
    // for that column and draws the menu item the model builds for each row.
    actionTable.setDefaultRenderer(JMenuItemRenderer.class, new JMenuItemRenderer());
    // Only the view's column model loses these columns; the model still serves their values. The
    // names must match getColumnName exactly, or JTable.getColumn throws IllegalArgumentException.
    hideColumn(actionTable, "Caption");
    hideColumn(actionTable, "Icon");
    hideColumn(actionTable, "Mnemonic");
    hideColumn(actionTable, "Accelerator");
    
    scrollPane = new JScrollPane(actionTable);
    scrollPane.setBorder(scrollPaneBorder);
    
    tablePanel.add(scrollPane, BorderLayout.CENTER);
    tableButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
      checkButton = new JButton("Check duplicate accelerators");
      checkButton.setToolTipText("Check for duplicate accelerators");
      tableButtonPanel.add(checkButton);
    tablePanel.add(tableButtonPanel, BorderLayout.SOUTH);
      
    ActionListener checkListener = new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        try
        {
          // The duplicates are passed as the selection values of an input dialog, so the user sees
          // them as a browsable list; the value the dialog returns is ignored.
          ArrayList duplicates = aif.getListOfDuplicateAccelerators(locale);
          JOptionPane.showInputDialog(frame, 
                                      "Duplicates", 
                                      "ActionInfoViewer", 
                                      JOptionPane.ERROR_MESSAGE, 
                                      null, 
                                      duplicates.toArray(),  
                                      null);
        }
        catch (Exception ex)
        {
          LOG.warning("", ex);
        }
      }
    };
    
    checkButton.addActionListener(checkListener);
    
    // Mnemonics table
    mnemonicPanel = new JPanel(new BorderLayout());
    mnemonicPanel.setBorder(panelBorder);
    
    mnemonicModel = new MnemonicTableModel(locale);
    mnemonicTable = new MyTable(mnemonicModel);
    
    mnemonicScrollPane = new JScrollPane(mnemonicTable);
    mnemonicScrollPane.setBorder(scrollPaneBorder);
    
    mnemonicPanel.add(mnemonicScrollPane, BorderLayout.CENTER);

    // Accelerators table
    acceleratorPanel = new JPanel(new BorderLayout());
    acceleratorPanel.setBorder(panelBorder);
    
    acceleratorModel = new AcceleratorTableModel(locale);
    acceleratorTable = new MyTable(acceleratorModel);

    acceleratorScrollPane = new JScrollPane(acceleratorTable);
    acceleratorScrollPane.setBorder(scrollPaneBorder);
    
    acceleratorPanel.add(acceleratorScrollPane, BorderLayout.CENTER);
    
    
    // main panel
    frame.getContentPane().setLayout(new BorderLayout());
    
    // Before the user makes any combo-box choice, the frame gets the menu bar and toolbar named
    // ALL.
    menuBar = createMenuBar("ALL", locale);
    frame.setJMenuBar(menuBar);

    toolBar = createToolBar("ALL", locale);
    // The toolbar takes the content pane's NORTH slot and mainPanel takes CENTER, so the menu and
    // toolbar selectors sit below the toolbar.
    frame.getContentPane().add(toolBar, BorderLayout.NORTH);
    
    
    // assemble action panels
    tabbedPane.addTab("Action List", tablePanel);
    tabbedPane.addTab("Mnemonics", mnemonicPanel);
    tabbedPane.addTab("Accelerators", acceleratorPanel);
    
    mainPanel.add(tabbedPane, BorderLayout.CENTER);
    
    frame.getContentPane().add(mainPanel, BorderLayout.CENTER);
    
    frame.setSize(new Dimension(900, 500));
    frame.setVisible(true);
      
    // Closing only hides and disposes this window; no System.exit call is made here.
    WindowAdapter wa = new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        Window w = e.getWindow();
        w.setVisible(false);
        w.dispose();
      }
      public void windowClosed(WindowEvent e)
      {
      }
    };
     
    frame.addWindowListener(wa);
  }
  
  /**
   * Entry point; it shows the viewer for English resources.
   */
  public static void main(String[] args)
  {
    ActionInfoViewer viewer = new ActionInfoViewer();
    viewer.showActionViewerFrame(Locale.ENGLISH);
  }

//======================================================
// Private methods

  private JMenuBar createMenuBar(String name, Locale locale)
  {
    // Builds the bar from the _MENUBAR$name entry. Each token is split into a context and an
    // action name by ActionInfoFactory.splitKey, turned into a JMenu by the factory, and then
    // filled by createMenuItems. For example, name ALL reads _MENUBAR$ALL, and a token T listed
    // there has its items read from _MENUBAR$ALL.MENU[T].
    ActionInfoFactory aif = ActionInfoFactory.getInstance();
    
    JMenuBar menuBar = new JMenuBar();
    
    try
    {
      ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);

      String menuBarKey = resBundle.getString("_MENUBAR$" + name);

      try
      {
        // An exception on any token ends the loop, so the bar keeps only the menus built before
        // it. A missing key or bundle reaches the outer handler and leaves the bar empty.
        StringTokenizer st = new StringTokenizer(menuBarKey, ", \t\n");

        while (st.hasMoreTokens())
        {
          String token = st.nextToken();

          // get menu context and action name
          String[] keys = ActionInfoFactory.splitKey(token);

          JMenu menu = (JMenu)aif.createButton(keys[0], keys[1], JMenu.class, locale);

          createMenuItems(name, token, menu, false, locale);

          menuBar.add(menu);
        }
      }
      catch (Exception e)
      {
        logger.warning("create menu bar", e);
      }
    }
    catch (Exception e)
    {
      logger.warning("create menu bar", e);
    }

    return menuBar;
  }
  
  /**
   * Fills menu from the entry _MENUBAR$menuName.MENU[itemName] and returns true only when that
   * entry exists; the caller reads false as meaning itemName is a leaf. When the entry is missing,
   * getString throws, the rest is skipped and the result stays false. That case is expected for
   * submenus, so the warning is logged only for top-level menus.
   */
  private boolean createMenuItems(String menuName, String itemName, JMenu menu, boolean isSubMenu, Locale locale)
  {
    boolean result = false;
    
    try
    {
      ActionInfoFactory aif = ActionInfoFactory.getInstance();
      ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);

      String name = "_MENUBAR$" + menuName + ".MENU[" + itemName + "]";
      String menuItems = resBundle.getString(name);
      // This is set as soon as the key is found, so an entry whose items all fail still counts as
      // a submenu.
      result = true;
      
      StringTokenizer st = new StringTokenizer(menuItems, ", \t\n");

      while (st.hasMoreTokens())
      {
        String token = st.nextToken();

        // get menu item context and action name
        String[] keys = ActionInfoFactory.splitKey(token);

        // A token whose context part is | becomes a separator instead of an item.
        if (keys[0].equals("|"))  menu.addSeparator();
        else
        {
          try
          {
            boolean b = false;
            // Each item is first built as a JMenu, and the recursive call decides its fate. If the
            // item has its own .MENU[token] entry, it is added as a submenu. Otherwise it is
            // dropped, and the same context and action are rebuilt as a JMenuItemRenderer leaf.
            // Recursion ends only at tokens without their own list, so an entry must not list
            // itself directly or through its children.
            JMenu subMenu = (JMenu)aif.createButton(keys[0], keys[1], JMenu.class, locale);
            // An item without an icon gets a blank 16 by 16 icon so its text lines up with items
            // that have icons.
            if (subMenu.getIcon() == null) subMenu.setIcon(new EmptyIcon());

            b = createMenuItems(menuName, token, subMenu, true, locale);
            
            if (b)  menu.add(subMenu);
            else
            {
              JMenuItem menuItem = (JMenuItem)aif.createButton(keys[0], keys[1], JMenuItemRenderer.class, locale);
              if (menuItem.getIcon() == null) menuItem.setIcon(new EmptyIcon());
              menu.add(menuItem);
            }
          }
          catch (Exception e)
          {
            // A failure on one item is logged, and the loop goes on with the next token.
            logger.warning("create menu items", e);
          }
        }
      }
    }
    catch (Exception x)
    {
      // no sub menu
      if (!isSubMenu) logger.warning("create menu items", x);
    }

    return result;
  }

  private JToolBar createToolBar(String name, Locale locale)
  {
    // Builds the toolbar from the _TOOLBAR$name entry. Unlike createMenuBar, this method looks up
    // the bundle outside the try, so a missing bundle throws to the caller, while a missing key
    // gives an empty toolbar.
    ActionInfoFactory aif = ActionInfoFactory.getInstance();
    ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
    JToolBar toolBar = new JToolBar();

    try
    {
      String toolBarKey = resBundle.getString("_TOOLBAR$" + name);

      try
      {
        StringTokenizer st = new StringTokenizer(toolBarKey, ", \t\n");

        while (st.hasMoreTokens())
        {
          String token = st.nextToken();

          // get tool bar context and action name
          String[] keys = ActionInfoFactory.splitKey(token);

          // a no-op action that only carries the action properties
          Action action = new AbstractAction()
          {
            public void actionPerformed(ActionEvent e)
            {
            }
          };

          // set the action properties 
          action = aif.setActionProperties(keys[0], keys[1], action, locale);

          // JToolBar.add creates a button bound to the action, so the button shows whatever
          // properties the factory set on it; clicking it does nothing.
          toolBar.add(action);
        }
      }
      catch (Exception e)
      {
        logger.warning("create tool bar", e);
      }
    }
    catch (Exception e)
    {
      logger.warning("create tool bar", e);
    }

    return toolBar;
  }

  /**
   * Returns the names from the _MENUBARS entry in bundle order, with duplicates kept. A missing
   * entry is logged and gives an empty vector, while a missing bundle throws before the try.
   */
  private Vector getListOfMenus(Locale locale)
  {
    ActionInfoFactory.getInstance();
    ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
    Vector data = new Vector();

    try
    {
      String menuKey = resBundle.getString("_MENUBARS");

      try
      {
        StringTokenizer st = new StringTokenizer(menuKey, ", \t\n");

        while (st.hasMoreTokens())
        {
          String token = st.nextToken();
          data.add(token);          
        }
      }
      catch (Exception e)
      {
        logger.warning("get list of menus", e);
      }
    }
    catch (Exception e)
    {
      logger.warning("get list of menus", e);
    }
    
    return data;
  }

  /**
   * Works like getListOfMenus, but reads the _TOOLBARS entry.
   */
  private Vector getListOfToolBars(Locale locale)
  {
    ActionInfoFactory.getInstance();
    ResourceBundle resBundle = ResourceBundle.getBundle(BUNDLE, locale);
    Vector data = new Vector();

    try
    {
      String menuKey = resBundle.getString("_TOOLBARS");

      try
      {
        StringTokenizer st = new StringTokenizer(menuKey, ", \t\n");

        while (st.hasMoreTokens())
        {
          String token = st.nextToken();
          data.add(token);          
        }
      }
      catch (Exception e)
      {
        logger.warning("get list of toolbars", e);
      }
    }
    catch (Exception e)
    {
      logger.warning("get list of toolbars", e);
    }
    
    return data;
  }

//======================================================
// inner class MyTable

  private class MyTable extends JTable
  {
    /**
     * A JTable with helpers that measure header and cell components to size columns to their
     * content.
     */
    public MyTable(TableModel model)
    {
      super(model);
    }
    
    // Method for self calculation of column width

    // We should call this method 
    // right before showing the JTable on the screen. If later on some rows will be
    // deleted from the content, it would not cause any harm - column width will 
    // be even more adequate. But adding new rows under this rule will cause that 
    // they will be cut out!
    public void setPreferredColumnWidth() 
    {
      // Sets each column's minimum width to the wider of its header and its widest cell, plus one
      // pixel for the grid line, and caps Boolean columns at that width so checkboxes do not
      // stretch. For example, a header of 60 px and a widest cell of 110 px give a minimum of 111
      // px.
      for (int i = 0; i < getColumnCount(); i++) 
      { 
        TableColumn column = getColumn(getColumnName(i));
        Class columnClass = getColumnClass(i);

        int width = getPreferredWidthForColumn(column) + 1; //+1 if you have
                                                            //grid

        // for every column set minimum and deside to make it resizable or not
        column.setMinWidth(width);
        if (columnClass == Boolean.class) 
        {
          column.setMaxWidth(width); //size for checkbox if it is a checkbox
        }

        sizeColumnsToFit(i);
      }
    }

    // Method for calculation of the column's preffered width
    public int getPreferredWidthForColumn(TableColumn column) 
    {
      // Takes the larger of the header width and the content width; a table with no rows yields
      // the header width.
      int headerWidth = getColumnHeaderWidth(column);
      int columnWidth = getMaxWidthInColumn(column);

      return (headerWidth > columnWidth) ? headerWidth : columnWidth;
    }


    // Method for calculation of the column's header preffered width
    public int getColumnHeaderWidth(TableColumn column) 
    {
      // Falls back to the table header's default renderer when the column has no renderer of its
      // own, then measures the component it returns for the header value.
      TableCellRenderer renderer = column.getHeaderRenderer();

      if (renderer == null) renderer = getTableHeader().getDefaultRenderer();

      Component comp = renderer.getTableCellRendererComponent(this, column.getHeaderValue(), false, false, 0, 0);

      return comp.getPreferredSize().width;
    }


    // Method for calculation of the column's preffered width
    public int getMaxWidthInColumn(TableColumn column) 
    {
      // Asks the renderer for each row's component and keeps the largest preferred width, so the
      // cost grows with the row count; with no rows the result is 0.
      int cindex = column.getModelIndex(); 

      int width = 0; 
      int maxwidth = 0;

      for (int row = 0; row < getRowCount(); row++) 
      { 
        TableCellRenderer renderer = getCellRenderer(row, cindex);

        Component comp = 
          renderer.getTableCellRendererComponent(this, getValueAt(row, cindex), false, false, row, cindex);

        width = comp.getPreferredSize().width;
        maxwidth = (width > maxwidth) ? width : maxwidth 
            ;

      }

      return maxwidth;
    }
  }  // end of class MyTable

  /**
   * Table model with one row for each ActionInfo the factory lists for the locale, and nine
   * columns, four of which the viewer hides.
   */
  class ActionTableModel extends AbstractTableModel
  {
    private ArrayList data = null;
    
    private Locale locale = Locale.ENGLISH;
    
    public ActionTableModel(Locale locale)
    {
      this.locale = locale;
      // The list is read once here, and no change events are ever fired.
      data = ActionInfoFactory.getInstance().getListOfActionInfos(locale);
    }
    
    public int getRowCount() 
    {
      return data.size();
    }
 
    public int getColumnCount() 
    {
      // This count must match the cases in getValueAt and getColumnName; a column outside them
      // would give a null value and an empty name.
      return 9;
    }
 
    public Object getValueAt(int row, int column) 
    {
      Object value = null;
      ActionInfoFactory.ActionInfo ai = (ActionInfoFactory.ActionInfo)data.get(row);
      
      switch (column)
      {
        case 0 :
        {
          value = ai.getContext();
          break;
        }
        case 1 :
        {
          value = ai.getActionName();
          break;
        }
        case 2 :
        {
          try
          {
            // A new menu item is built on every call, which includes every repaint. If the factory
            // fails, the failure is logged and null is returned, and JMenuItemRenderer then draws
            // itself as a blank item.
            value = ActionInfoFactory.getInstance().createButton(ai.getContext(), ai.getActionName(), JMenuItemRenderer.class, locale);
          }
          catch (Exception e)
          {
            logger.warning("getValueAt", e);
            value = null;
          }
          break;
        }
        case 3 :
        {
          value = ai.getShortDescription();
          break;
        }
        case 4 :
        {
          value = ai.getLongDescription();
          break;
        }
        case 5 :
        {
          value = ai.getCaption();
          break;
        }
        case 6 :
        {
          value = ai.getIcon();
          break;
        }
        case 7 :
        {
          value = ai.getAcceleratorAsString();
          break;
        }
        case 8 :
        {
          value = ai.getMnemonic();
          break;
        }
      }
      return value;
    }

    public String getColumnName(int column)
    {
      String columnName = "";
      
      switch(column)
      {
        case 0 : columnName = "Context"; break;
        case 1 : columnName = "ActionName"; break;
        case 2 : columnName = "MenuItem"; break;
        case 3 : columnName = "ShortDescription"; break; 
        case 4 : columnName = "LongDescription()"; break;
        case 5 : columnName = "Caption"; break;
        case 6 : columnName = "Icon"; break;
        case 7 : columnName = "Accelerator"; break;
        case 8 : columnName = "Mnemonic"; break;
      }
      
      return columnName;
    }
    
    /**
     * In the viewer only column 2's class changes the rendering, since it routes those cells to
     * JMenuItemRenderer; the Icon and Mnemonic columns are hidden.
     */
    public Class getColumnClass(int column)
    {
      Class clazz = String.class;;
      
      switch (column)
      {
        case 2: clazz = JMenuItemRenderer.class; break;
        case 6: clazz = ImageIcon.class; break;
        case 8: clazz = Character.class; break;
      }
      
      return clazz;
    }
  }

  /**
   * One row for each MnemonicInfo from the factory, holding the mnemonic character, the context
   * and the action name.
   */
  class MnemonicTableModel extends AbstractTableModel
  {
    private ArrayList data = null;
    
    private Locale locale = Locale.ENGLISH;
    
    public MnemonicTableModel(Locale locale)
    {
      this.locale = locale;
      data = ActionInfoFactory.getInstance().getListOfMnemonics(locale);
    }
    
    public int getRowCount() 
    {
      return data.size();
    }
 
    public int getColumnCount() 
    {
      return 3;
    }
 
    public Object getValueAt(int row, int column) 
    {
      Object value = null;
      ActionInfoFactory.MnemonicInfo mi = (ActionInfoFactory.MnemonicInfo)data.get(row);
      
      switch (column)
      {
        case 0 :
        {
          // The mnemonic comes back as a char and is boxed into a Character for the table.
          value = new Character(mi.getMnemonic());
          break;
        }
        case 1 :
        {
          value = mi.getContext();
          break;
        }
        case 2 :
        {
          value = mi.getActionName();
          break;
        }
      }
      return value;
    }

    public String getColumnName(int column)
    {
      String columnName = "";
      
      switch(column)
      {
        case 0 : columnName = "Mnemonic"; break;
        case 1 : columnName = "Context"; break;
        case 2 : columnName = "ActionName"; break;
      }
      
      return columnName;
    }
    
    public Class getColumnClass(int column)
    {
      Class clazz = String.class;
      
      switch (column)
      {
        case 2: clazz = Character.class; break;
      }
      
      return clazz;
    }
  }

  /**
   * One row for each AcceleratorInfo, holding the accelerator as text, the context and the action
   * name; every column is a String.
   */
  class AcceleratorTableModel extends AbstractTableModel
  {
    private ArrayList data = null;
    
    private Locale locale = Locale.ENGLISH;
    
    public AcceleratorTableModel(Locale locale)
    {
      this.locale = locale;
      data = ActionInfoFactory.getInstance().getListOfAccelerators(locale);
    }
    
    public int getRowCount() 
    {
      return data.size();
    }
 
    public int getColumnCount() 
    {
      return 3;
    }
 
    public Object getValueAt(int row, int column) 
    {
      Object value = null;
      ActionInfoFactory.AcceleratorInfo ai = (ActionInfoFactory.AcceleratorInfo)data.get(row);
      
      switch (column)
      {
        case 0 :
        {
          value = ai.getAcceleratorAsString();
          break;
        }
        case 1 :
        {
          value = ai.getContext();
          break;
        }
        case 2 :
        {
          value = ai.getActionName();
          break;
        }
      }
      return value;
    }

    public String getColumnName(int column)
    {
      String columnName = "";
      
      switch(column)
      {
        case 0 : columnName = "Accelerator"; break;
        case 1 : columnName = "Context"; break;
        case 2 : columnName = "ActionName"; break;
      }
      
      return columnName;
    }
    
    public Class getColumnClass(int column)
    {
      return String.class;
    }
  }

  /**
   * Removes the column from the table's column model only, so its values stay reachable through
   * the model; a null table or name does nothing.
   */
  public static void hideColumn(JTable table, String columnName) 
  {
    if (table != null && columnName != null) 
    {
      TableColumn column = table.getColumn(columnName);
           TableColumnModel tcm = table.getColumnModel();
           tcm.removeColumn(column);
      }
  }

//======================================================
// inner class JMenuItemRenderer

  public static class JMenuItemRenderer extends JMenuItem implements TableCellRenderer 
  {

    /**
     * Starts with empty text, so when this renderer itself is returned as the cell component it
     * draws a blank menu item.
     */
    public JMenuItemRenderer()
    {
      super("");
    }

    /**
     * When the cell value is itself a JMenuItemRenderer built by the factory, that item becomes
     * the component, so the cell looks like the real menu entry; any other value, null included,
     * shows this blank renderer. Colors are copied from the table, and a selected row arms the
     * item so that it shows the menu highlight.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
    {
      Component comp = this;
      
      if (value instanceof JMenuItemRenderer)
      {
        JMenuItemRenderer renderer = (JMenuItemRenderer)value;
        
        // use an empty icon
        if (renderer.getIcon() == null)
          renderer.setIcon(new EmptyIcon());
        
        comp = (Component)value;
      }
      
      comp.setBackground(table.getBackground());
      comp.setForeground(table.getForeground());
      
      if (isSelected) ((JMenuItem)comp).setArmed(true);
        
      return comp;
    } 
  }
 
  // An empty icon to align the text of JMenuItems
  private static class EmptyIcon implements Icon
  {
    /**
     * Paints nothing; only its 16 by 16 size matters, since it reserves the icon slot of a menu
     * item.
     */
    public void paintIcon(Component c, Graphics g, int x, int y) {}
    public int getIconWidth() { return 16;  }
    public int getIconHeight(){ return 16;  }
  }


}
