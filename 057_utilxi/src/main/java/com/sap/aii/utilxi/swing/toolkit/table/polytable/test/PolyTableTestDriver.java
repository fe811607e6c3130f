/*
 * Builds a manual test window for the poly-table components. main sets the look and feel, then
 * calls initialize() and execute() in that order on one driver instance. execute() creates a
 * DefaultPolyTable over a sortable model, plus a panel of checkboxes whose listeners add or remove
 * table agents at runtime. It also adds a second PolyTable showing custom actions and whatever
 * createCustomComponent() returns, then lays everything out in one frame. A nested drag-and-paste
 * panel moves four text fields through a DndContainer holding a String[], in a fixed order that
 * both sides rely on.
 */
package com.sap.aii.utilxi.swing.toolkit.table.polytable.test;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.ActivityContainer;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecutionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.tables.ObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.SortableObjectTableModel;
import com.sap.aii.utilxi.swing.framework.tables.TestTableModel;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.JCheckBoxExt;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataProvider;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataSource;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.IDataObject;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayoutConstraints;
import com.sap.aii.utilxi.swing.toolkit.table.ComboBoxRenderer;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.DefaultPolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.FilterSupport;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.IEditableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ISortableTableModel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.ITableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTablePanel;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableCellEditorEvent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.AdjustColumnsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CellRendererAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CopyPasteTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.CustomActionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.DetailTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.EditableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.GroupHeaderAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ModificationsAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectSelectionAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.PopupMenuAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SortableTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.SubObjectTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.agents.ToolTipTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.IFilterCondition;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.api.TableCellEditorListener;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.editors.PtComboBoxEditor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * Subclasses can override initialize() and createCustomComponent() to change what the window
 * contains; execute() calls createCustomComponent() once, while the frame is being laid out.
 */
public class PolyTableTestDriver {
   /**
    * Shared by every listener below; all diagnostic output of the window goes through it.
    */
   private static final Logger logger = Logger.getLogger(PolyTableTestDriver.class);

   /**
    * Look-and-feel setup runs before any table component is created; if it throws, the exception
    * is logged and the method returns without building the window.
    */
   public static void main(String[] args) {
      try {
         JButton bn = new JButton("");
         Guitilities.setLookAndFeel();
      } catch (Exception e) {
         logger.log(e);
         return;
      }
      
      PolyTableTestDriver driver = new PolyTableTestDriver();
      driver.initialize();
      
      driver.execute();
   }
   
   
   /**
    * Empty hook that main calls before execute(); overriding it lets a subclass do work before any
    * component exists.
    */
   public void initialize() {}
   
   /**
    * This method is called by method execute() to provide the possibility
    * in derived classes to add additional component to the test window.
    * per default it returns the test table component defined in method createTestSubObjectTableModelComponent()
    *
    * @return the component to add to the test window
    */
   public JComponent createCustomComponent() {
      return createTestSubObjectTableModelComponent();
   }
   
   
   /**
    * Builds a context with no target containers: getTargetDC() and getTargetAC() both return null,
    * so code using this context must cope with null targets. getApplicationTitle() evaluates
    * getClass().getName() on the anonymous subclass, so the title is that generated class name
    * rather than a fixed string. getDocumentClass() answers String.class for every key.
    */
   public static IExecutionContext createDefaultExecutionContext() {
      
      Application app = new Application() {
         public String getApplicationTitle() {
            return getClass().getName();
         }
         
         public Class getDocumentClass(Object key) {
            return String.class;
         }
      };
      
      IExecutionContext exeCtx = new ExecutionContext(app) {
         public DocumentContainer getTargetDC() {
            return null;
         }
         
         public ActivityContainer getTargetAC() {
            return null;
         }
      };
      return exeCtx;
   }
   
   
   /**
    * Order matters here: the listeners capture newOtp, sortableModel and the checkboxes as final
    * or effectively final locals, so everything they touch must exist before they are registered.
    * The frame is packed only after all four panels are added.
    */
   public void execute() {
      PolyTableTestTableModel groupableModel = new PolyTableTestTableModel();
      // The same sortableModel instance is reused whenever the set-model button switches back, so
      // state kept in it survives model swaps; the int array passes the column indices 0 through
      // 6.
      final SortableAndSubObjectTableModel sortableModel = new SortableAndSubObjectTableModel(groupableModel, new int[]{0, 1, 2, 3, 4, 5, 6});
      
      // All thirteen checkboxes start selected, so the first user click on any of them clears it
      // and runs the removal branch of its listener.
      JCheckBoxExt showToolBarCb = Guitilities.createCheckBox("ToolBar", true);
      JCheckBoxExt popupCb = Guitilities.createCheckBox("PopupAgent", true);
      JCheckBoxExt modEventCb = Guitilities.createCheckBox("ModificationEventAgent", true);
      JCheckBoxExt editableCb = Guitilities.createCheckBox("EditableAgent", true);
      JCheckBoxExt objectTableCb = Guitilities.createCheckBox("ObjectTableAgent", true);
      JCheckBoxExt groupHeaderCb = Guitilities.createCheckBox("GroupHeaderAgent", true);
      JCheckBoxExt groupableCb = Guitilities.createCheckBox("SubObjectAgent", true);
      JCheckBoxExt sortableCb = Guitilities.createCheckBox("SortableAgent", true);
      JCheckBoxExt detailsCb = Guitilities.createCheckBox("ShowDetailsAgent", true);
      JCheckBoxExt toolTipCb = Guitilities.createCheckBox("ToolTipAgent", true);
      JCheckBoxExt adjustCb = Guitilities.createCheckBox("AdjustColumnsAgent", true);
      JCheckBoxExt cpyPasteCb = Guitilities.createCheckBox("CopyPasteAgent", true);
      JCheckBoxExt addRemoveColumnsCb = Guitilities.createCheckBox("Add/Remove Columns", true);
      
      JButton setModelBn = Guitilities.createButton();
      setModelBn.setText("Set table model");
      JButton resetBn = Guitilities.createButton();
      resetBn.setText("Reset agents");
      
      // Evaluated once here: the sub-object box's editable state copies the sortable box's
      // selection at setup time, and no listener below updates it when the sortable box changes
      // later.
      groupableCb.setEditable(sortableCb.isSelected());
      
      
      // The drag-and-paste panel wires its own data source and drop target in its constructor, so
      // nothing else is needed here.
      DndPanel dndPanel = new DndPanel("Drag & Paste");
      
      GroupBox optionPanel = Guitilities.createGroupBox("Agents");
      TableLayout tl = new TableLayout(new int[]{150, 150, 150, 150, 150}, 20, 11, 5, 0, 0);
      optionPanel.setLayout(tl);
      optionPanel.add(popupCb, new TableLayoutConstraints(0, 0));
      optionPanel.add(modEventCb, new TableLayoutConstraints(1, 0));
      optionPanel.add(editableCb, new TableLayoutConstraints(2, 0));
      optionPanel.add(cpyPasteCb, new TableLayoutConstraints(3, 0));
      
      optionPanel.add(objectTableCb, new TableLayoutConstraints(0, 1));
      optionPanel.add(groupHeaderCb, new TableLayoutConstraints(1, 1));
      optionPanel.add(groupableCb, new TableLayoutConstraints(2, 1));
      optionPanel.add(sortableCb, new TableLayoutConstraints(3, 1));
      
      optionPanel.add(detailsCb, new TableLayoutConstraints(0, 2));
      optionPanel.add(toolTipCb, new TableLayoutConstraints(1, 2));
      optionPanel.add(adjustCb, new TableLayoutConstraints(2, 2));
      
      optionPanel.add(showToolBarCb, new TableLayoutConstraints(0, 3));
      optionPanel.add(addRemoveColumnsCb, new TableLayoutConstraints(1, 3));
      optionPanel.add(setModelBn, new TableLayoutConstraints(0, 4));
      optionPanel.add(resetBn, new TableLayoutConstraints(1, 4));
      // setColSpan(4) and setRowSpan(3) let the drag-and-paste panel cover a block of cells
      // starting at (0, 5), below the two buttons.
      TableLayoutConstraints dndConstraints = new TableLayoutConstraints(0, 5);
      dndConstraints.setColSpan(4);
      dndConstraints.setRowSpan(3);
      optionPanel.add(dndPanel, dndConstraints);
      
      final DefaultPolyTable newOtp = new DefaultPolyTable(sortableModel);
      final PolyTablePanel otpPanel = new PolyTablePanel(newOtp, 0);
      otpPanel.setTitle("Test");
      
      ITableAgent[] found = newOtp.getTopLevelCoordinatorAgent().getTableAgent(PopupMenuAgent.class);
      // When the table already holds a SortableTableModelAgent, a listener whose body does nothing
      // is attached to the first one found; with no such agent the block is skipped.
      found = newOtp.getTopLevelCoordinatorAgent().getTableAgent(SortableTableModelAgent.class);
      if (found.length > 0) {
         SortableTableModelAgent stma = (SortableTableModelAgent) found[0];
         stma.addModificationListener(new ModificationListener() {
            public void valueModified(ModificationEvent e) {
            }
         });
      }
      // Logs every modification reported by the main table with the class name of the event
      // source, which shows which agent or model raised it.
      newOtp.addModificationListener(new ModificationListener() {
         public void valueModified(ModificationEvent e) {
            logger.log("Data modified: src = " + e.getSource().getClass().getName());
         }
      });
      
      // Toolbar visibility follows the box directly; unlike the agent boxes, nothing is cached
      // between clicks.
      showToolBarCb.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               otpPanel.showToolBar(true);
            } else {
               otpPanel.showToolBar(false);
            }
         }
      });
      
      
      // The cast requires whatever model is currently set on the table to implement
      // IEditableTableModel; ObjTestModel, one of the two models the set-model button switches
      // between, does.
      editableCb.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               ((IEditableTableModel) newOtp.getModel()).setEditable(true);
            } else {
               ((IEditableTableModel) newOtp.getModel()).setEditable(false);
            }
         }
      });
      
      modEventCb.addActionListener(new ActionListener() {
         // Built once from the table's modification support, when the listener is created. On
         // removal the first removed instance replaces tc, so the next selection re-adds exactly
         // the agent that was taken out; if nothing of that class was installed, tc keeps its
         // previous instance.
         private ITableAgent tc = new ModificationsAgent(newOtp.getModificationSupport());
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               ITableAgent removed[] = newOtp.removeTableAgent(ModificationsAgent.class);
               if (removed.length > 0) {
                  tc = removed[0];
               }
            }
         }
      });
      
      // Same cache-and-reinstall pattern as the modification box: removed[0] becomes the instance
      // that is re-added next time.
      popupCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new PopupMenuAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               ITableAgent removed[] = newOtp.removeTableAgent(PopupMenuAgent.class);
               if (removed.length > 0) {
                  tc = removed[0];
               }
            }
         }
      });
      
      // Here the removal result is discarded, so re-selecting always adds this listener's own
      // ObjectTableModelAgent, whichever instance of that class the table held before.
      objectTableCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new ObjectTableModelAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableAgent(ObjectTableModelAgent.class);
            }
         }
      });
      
      // Removal is keyed on the model interface type that tc reports rather than on the agent
      // class, so the agent is found through the model interface it serves.
      groupHeaderCb.addActionListener(new ActionListener() {
         private ITableModelAgent tc = new GroupHeaderAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableModelAgent(tc.getModelInterfaceType());
            }
         }
      });
      
      // Same pattern as the group header box: the listener's own SubObjectTableModelAgent is
      // added, and removal goes through the model interface type it reports.
      groupableCb.addActionListener(new ActionListener() {
         private ITableModelAgent tc = new SubObjectTableModelAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableModelAgent(tc.getModelInterfaceType());
            }
         }
      });
      
      // The removed SortableTableModelAgent is cached in tc as for the popup box, so re-selection
      // reinstalls the instance the table actually held.
      sortableCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new SortableTableModelAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               ITableAgent removed[] = newOtp.removeTableAgent(SortableTableModelAgent.class);
               if (removed.length > 0) {
                  tc = removed[0];
               }
            }
         }
      });
      
      // The details, tooltip, adjust-columns and copy-paste boxes share this pattern: selection
      // adds the listener's own agent, and deselection removes by class and discards what was
      // removed.
      detailsCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new DetailTableModelAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableAgent(DetailTableModelAgent.class);
            }
         }
      });
      
      toolTipCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new ToolTipTableModelAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableAgent(ToolTipTableModelAgent.class);
            }
         }
      });
      
      adjustCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new AdjustColumnsAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableAgent(AdjustColumnsAgent.class);
            }
         }
      });
      
      
      // Removing this agent leaves the drag-and-paste panel working, because its provider builds
      // CopyPasteTableModelAgent.DndContainer objects directly.
      cpyPasteCb.addActionListener(new ActionListener() {
         private ITableAgent tc = new CopyPasteTableModelAgent();
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               newOtp.addTableAgent(tc, true);
            } else {
               newOtp.removeTableAgent(CopyPasteTableModelAgent.class);
            }
         }
      });
      
      addRemoveColumnsCb.addActionListener(new ActionListener() {
         // Holds the removed column between toggles. The box starts selected, so the first click
         // clears it and fills tabColumn before the add branch can run.
         private TableColumn tabColumn = null;
         
         public void actionPerformed(ActionEvent e) {
            if (((JCheckBox) e.getSource()).isSelected()) {
               // addColumn appends at the end of the column model, so the column is moved back to
               // view index 2. Example: with 7 visible columns, removing leaves 6; re-adding gives
               // 7 with the column at index 6, and moveColumn(6, 2) puts it back where it was
               // taken from.
               newOtp.getColumnModel().addColumn(tabColumn);
               int ci = newOtp.getColumnModel().getColumnCount();
               newOtp.getColumnModel().moveColumn(ci - 1, 2);
            } else {
               // The column is looked up by the name reported for index 2, so it is the currently
               // third visible column that is taken out and remembered.
               tabColumn = newOtp.getColumn(newOtp.getColumnName(2));
               newOtp.getColumnModel().removeColumn(tabColumn);
            }
         }
      });
      
      // Toggles between the shared sortableModel and a newly created ObjTestModel. A fresh
      // ObjTestModel is built on every switch, so its contents do not carry over, and a model of
      // any other type is set again unchanged.
      setModelBn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            TableModel tm = newOtp.getModel();
            if (tm instanceof SortableAndSubObjectTableModel) {
               tm = new ObjTestModel();
               logger.log("set the model to " + tm.getClass().getName());
            } else if (tm instanceof ObjTestModel) {
               tm = sortableModel;
               logger.log("set the model to " + tm.getClass().getName());
            }
            newOtp.setModel(tm);
         }
      });
      
      // resetAgents() changes the table; the boxes are then cleared only visually, because
      // setSelected does not fire ActionEvents, so none of the listeners above run. The
      // add/remove-columns box is left as it is, and each agent listener keeps its cached tc, so a
      // later click re-adds that instance.
      resetBn.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            newOtp.resetAgents();
            
            showToolBarCb.setSelected(false);
            popupCb.setSelected(false);
            modEventCb.setSelected(false);
            editableCb.setSelected(false);
            objectTableCb.setSelected(false);
            groupHeaderCb.setSelected(false);
            groupableCb.setSelected(false);
            sortableCb.setSelected(false);
            detailsCb.setSelected(false);
            toolTipCb.setSelected(false);
            adjustCb.setSelected(false);
            cpyPasteCb.setSelected(false);
         }
      });
      
      // A second table over its own ObjTestModel shows how agents and custom actions combine; it
      // shares no model or agent with newOtp.
      JFrame frame = new JFrame("ObjectTableExt Test Frame");
      logger.log("create Selection Test Table");
      ObjTestModel testModel = new ObjTestModel();
      PolyTable objTable = new PolyTable(testModel);
      PolyTablePanel objScrollPanel = new PolyTablePanel(objTable, "Test Custom Actions");
      objTable.addTableAgent(new ObjectSelectionAgent(), true);
      ObjectTableModelAgent otma = new ObjectTableModelAgent();
      PopupMenuAgent pma = new PopupMenuAgent();
      objTable.addTableAgent(pma, true);
      // These five actions are removed from otma before it is handed to the table, so the table
      // receives the agent without them.
      otma.removeAction(ObjectTableModelAgent.DeleteRowsAction.class);
      otma.removeAction(ObjectTableModelAgent.MoveUpAction.class);
      otma.removeAction(ObjectTableModelAgent.MoveDownAction.class);
      otma.removeAction(ObjectTableModelAgent.InsertAfterAction.class);
      otma.removeAction(ObjectTableModelAgent.InsertBeforeAction.class);
      objTable.addTableAgent(otma, true);
      EditableTableModelAgent etma = new EditableTableModelAgent();
      // The editable agent gets its own MoveUp, MoveDown and DeleteRows actions, bound to itself,
      // in place of those stripped from otma; DeleteRowsAction and ExampleTableAction1 use the
      // addAction overload with an extra int argument.
      etma.addAction(new ObjectTableModelAgent.MoveUpAction(etma), true, true);
      etma.addAction(new ObjectTableModelAgent.MoveDownAction(etma), true, true);
      etma.addAction(new ObjectTableModelAgent.DeleteRowsAction(etma), 1, true, true);
      etma.addAction(new ExampleTableAction1(etma), 0, true, true);
      objTable.addTableAgent(etma, true);
      CustomActionAgent caa = new CustomActionAgent();
      // ExampleTableAction1 is built once per owning agent, since each instance takes the agent it
      // belongs to as its constructor argument.
      final ExampleTableAction1 eta1 = new ExampleTableAction1(caa);
      ExampleTableAction2 eta2 = new ExampleTableAction2();
      caa.addAction(eta1, true, true);
      caa.addAction(eta2, 0, true, true);
      objTable.addTableAgent(caa, true);
      CellRendererAgent ra = new CellRendererAgent();
      objTable.addTableAgent(ra, true);
      objTable.setEditable(true);
      objTable.addTableAgent(new ModificationsAgent(), true);
      objTable.addModificationListener(new ModificationListener() {
         public void valueModified(ModificationEvent e) {
            logger.log("ObjTable data modified: src = " + e.getSource().getClass().getName());
         }
      });
      
      // Looks ObjectTableModelAgent up again through the coordinator and strips four action
      // classes from the first match; with no match nothing changes.
      found = objTable.getTopLevelCoordinatorAgent().getTableAgent(ObjectTableModelAgent.class);
      if (found.length > 0) {
         logger.log("found agent, remove actions");
         found[0].removeAction(ObjectTableModelAgent.DeleteRowsAction.class);
         found[0].removeAction(ObjectTableModelAgent.MoveDownAction.class);
         found[0].removeAction(ObjectTableModelAgent.MoveUpAction.class);
         found[0].removeAction(ObjectTableModelAgent.InsertAfterAction.class);
      }
      
      Container cp = frame.getContentPane();
      cp.setLayout(new GridBagLayout());
      // The options panel has weighty 0 and keeps its preferred height, while the three table
      // panels each have weighty 1.0 and share any extra height equally; the 12-pixel top insets
      // separate them. No component uses grid row 4, so the custom component sits directly under
      // the second table.
      cp.add(optionPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      cp.add(otpPanel, new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      cp.add(objScrollPanel, new GridBagConstraints(0, 3, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      cp.add(createCustomComponent(), new GridBagConstraints(0, 5, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      // Only the first table panel receives the default execution context; the second table and
      // the custom component get none here.
      otpPanel.setExecutionContext(PolyTableTestDriver.createDefaultExecutionContext());
      frame.pack();
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      //
      // Center the window
      //
      Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
      // frameSize is the packed size, clamped to the screen, and the location below is computed
      // from it, not from the 700 by 600 set afterwards, then shifted 50 pixels right and down.
      // Example: a 1920 by 1080 screen and a packed size of 800 by 900 give ((1920 - 800) / 2 +
      // 50, (1080 - 900) / 2 + 50) = (610, 140).
      Dimension frameSize = frame.getSize();
      if (frameSize.height > screenSize.height) {
         frameSize.height = screenSize.height;
      }
      if (frameSize.width > screenSize.width) {
         frameSize.width = screenSize.width;
      }
      frame.setSize(700, 600);
      frame.setLocation((screenSize.width - frameSize.width) / 2 + 50, (screenSize.height - frameSize.height) / 2 + 50);
      frame.setVisible(true);
   }
   
   
   /**
    * Builds two tables over one DefaultTableModel: the upper shows the base model directly, the
    * lower shows a FilterSupport view using a condition that is true where column 0 holds true. Of
    * the five rows added below, the condition holds only for the rows "ghi" and "stu".
    */
   public JComponent createFilteredTableComponent() {
      JPanel mainPanel = Guitilities.createGroupBox("Table filtering");
      mainPanel.setLayout(new GridBagLayout());
      
      JPanel configPanel = Guitilities.createPanel();
      configPanel.setLayout(new GridBagLayout());
      
      // test Filtered Table
      DefaultTableModel aModel = new DefaultTableModel(new Object[]{
            "selected", "col1", "col2"
      }, 0) {
         // Column classes are indexed directly by the column number, matching the three column
         // identifiers; asking for a column beyond 2 throws ArrayIndexOutOfBoundsException.
         Class[] cc = new Class[]{Boolean.class, String.class, String.class};
         
         public Class getColumnClass(int column) {
            return cc[column];
         }
      };
      FilterSupport filteredModel = new FilterSupport(aModel);
      PolyTable unfilteredTable = new PolyTable(aModel);
      PolyTablePanel ufScrollPanel = new PolyTablePanel(unfilteredTable, "Filtering Table");
      PolyTable filteredTable = new PolyTable(filteredModel);
      PolyTablePanel fScrollPanel = new PolyTablePanel(filteredTable, "Filtered Table");
      
      aModel.addRow(new Object[]{new Boolean(false), "abc", "def"});
      aModel.addRow(new Object[]{new Boolean(true), "ghi", "jkl"});
      aModel.addRow(new Object[]{new Boolean(false), "mno", "pqr"});
      aModel.addRow(new Object[]{new Boolean(true), "stu", "uvw"});
      aModel.addRow(new Object[]{new Boolean(false), "xyz", "zyx"});
      
      // Column 0 must hold a non-null Boolean in every row, since the value is cast and unboxed
      // without a check.
      filteredModel.applyFilter(new IFilterCondition() {
         public boolean appliesTo(TableModel model, int row) {
            Boolean b = (Boolean) model.getValueAt(row, 0);
            return b.booleanValue();
         }
      });
      
      mainPanel.add(ufScrollPanel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.5D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      mainPanel.add(fScrollPanel, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.5D, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(12, 0, 0, 0), 0, 0));
      
      return mainPanel;
   }
   
   
   /**
    * Builds a single table over a TestSubObjectTableModel with a combo-box editor and renderer on
    * its first column, and logs both editor data changes and table modifications.
    */
   public JComponent createTestSubObjectTableModelComponent() {
      logger.log("create Selection Test Table");
      JPanel mainPanel = Guitilities.createPanel();
      mainPanel.setLayout(new BorderLayout());
      
      JPanel configPanel = Guitilities.createPanel();
      configPanel.setLayout(new GridBagLayout());
      
      TestSubObjectTableModel testModel = new TestSubObjectTableModel();
      DefaultPolyTable testTable = new DefaultPolyTable(testModel);
      
      PolyTablePanel testScrollPanel = new PolyTablePanel(testTable, "ReferenceTable");
      // setComboBoxEditable(true) lets the user type a value outside the four offered ones. The
      // editor and renderer go on whichever column sits at view index 0 when this runs.
      PtComboBoxEditor cbEditor = new PtComboBoxEditor();
      cbEditor.setComboBoxEditable(true);
      String s = "XYZ";
      cbEditor.setValues(new String[]{"Abc", "Def", "Ghi", s}, null);
      cbEditor.addTableCellEditorListener(new TableCellEditorListener() {
         public void editorDataChange(TableCellEditorEvent e) {
            logger.log(e.toString());
         }
      });
      testTable.getColumnModel().getColumn(0).setCellEditor(cbEditor);
      testTable.getColumnModel().getColumn(0).setCellRenderer(new ComboBoxRenderer());
      
      testTable.addModificationListener(new ModificationListener() {
         public void valueModified(ModificationEvent e) {
            logger.log("TestTable: Data modified: src = " + e.getSource().getClass().getName());
         }
      });
      mainPanel.add(testScrollPanel, BorderLayout.CENTER);
      
      
      
      return mainPanel;
   }
   
   
   /**
    * Cells are editable only while isEditable() is true and only in columns 0, 1 and 2: cell (4,
    * 3) is never editable, and cell (4, 1) is editable only while the flag is set.
    */
   private class ObjTestModel extends TestTableModel implements IEditableTableModel {
      private static final long serialVersionUID = 42L;
      
      public boolean isCellEditable(int row, int column) {
         return isEditable() && column < 3;
      }
   }
   
   
   /**
    * Only passes the model and the column array to SortableObjectTableModel; it adds no behaviour
    * of its own.
    */
   private class MyModel extends SortableObjectTableModel implements ISortableTableModel {
      public MyModel(ObjectTableModel model, int[] sortcols) {
         super(model, sortcols);
      }
   }
   
   
   /**
    * Acts as both drag source and drop target for itself: the provider packs the four text fields
    * and the target unpacks them into the same fields. Type, name, namespace and version context
    * travel as array positions 0 to 3, so both sides must be changed together.
    */
   private class DndPanel extends GroupBox {
      private JButton pasteButton = Guitilities.createButton();
      
      private JLabel typeLabel = Guitilities.createLabel("Type");
      private JLabel nameLabel = Guitilities.createLabel("Name");
      private JLabel nspLabel = Guitilities.createLabel("Namespace");
      private JLabel swcvLabel = Guitilities.createLabel("VersionContext");
      
      private JTextField otype = Guitilities.createTextField();
      private JTextField name = Guitilities.createTextField();
      private JTextField nsp = Guitilities.createTextField();
      private JTextField swcv = Guitilities.createTextField();
      
      /**
       * Both are created in setup(); the paste action reads dataTarget, so it works only once the
       * constructor has finished.
       */
      private DataSource dataSource;
      private DataTarget dataTarget;
      
      private PasteAction pasteAction = new PasteAction();
      
      
      public DndPanel(String title) {
         super(title);
         setup();
      }
      
      
      private void setup() {
         dataSource = DataSource.makeDefaultDataSource(this, new DndProvider());
         dataTarget = DataTarget.makeDefaultDropTarget(this, new DndTarget());
         
         //
         // Manage Paste button actions
         //
         InputMap inputMap = pasteButton.getInputMap(JComponent.WHEN_FOCUSED);
         ActionMap actionMap = pasteButton.getActionMap();
         // The accelerator is stored under "AcceleratorKey", the value of Action.ACCELERATOR_KEY,
         // and bound in the WHEN_FOCUSED map, so Ctrl+V triggers the paste only while the button
         // has focus.
         inputMap.put((KeyStroke) pasteAction.getValue("AcceleratorKey"), "pasteAction");
         actionMap.put("pasteAction", pasteAction);
         pasteButton.setAction(pasteAction);
         // setAction copies the action's name into the button text, and PasteAction sets no name,
         // so the text has to be set after setAction or the button would be blank.
         pasteButton.setText("Paste");
         pasteButton.setMaximumSize(new Dimension(50, 20));
         
         // and lay out the components
         GridBagLayout gbl = new GridBagLayout();
         setLayout(gbl);
         add(nameLabel, new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(nspLabel, new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(swcvLabel, new GridBagConstraints(2, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(typeLabel, new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(name, new GridBagConstraints(0, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(nsp, new GridBagConstraints(1, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(swcv, new GridBagConstraints(2, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         add(otype, new GridBagConstraints(3, 1, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 6), 0, 0));
         // The paste button spans both the label row and the field row and does not stretch, while
         // the four columns to its left share extra width equally.
         add(pasteButton, new GridBagConstraints(4, 0, 1, 2, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
      }
      
      
      /**
       * Enabled from construction; firing it hands the paste to the panel's drop target.
       */
      private class PasteAction extends AbstractAction {
         private static final long serialVersionUID = 42L;
         
         public PasteAction() {
            this.putValue("AcceleratorKey", KeyStroke.getKeyStroke("control v"));
            
            setEnabled(true);
         }
         
         
         public void actionPerformed(ActionEvent e) {
            dataTarget.pasteData();
         }
      }
      
      
      private class DndProvider extends AbstractDataProvider {
         
         public DndProvider() {}
         
         public void getDataItems(IDataObject obj) {
            // it is required to create an individual object (here called DndContainer) to be able to unambiguously
            // identify the receiver of the data and as IDataObject doesn't allow for multiple Strings we have to put
            // everything together by hand and pack it into a String[]
            String[] data = new String[]{otype.getText(), name.getText(), nsp.getText(), swcv.getText()};
            CopyPasteTableModelAgent.DndContainer dndContainer = new CopyPasteTableModelAgent.DndContainer(data);
            // The id "TestSubObject" and the info string "DndTest" label the single object this
            // provider offers.
            obj.addObject(dndContainer, "TestSubObject");
            obj.setStringInfo("DndTest");
         }
      }
      
      private class DndTarget extends AbstractDataTarget {
         
         public DndTarget() {}
         
         /**
          * Accepts every offered class and name, so all data reaches setData, which then filters
          * by type.
          */
         public boolean acceptData(DataContext ctx, String className, String name) {
            return true;
         }
         
         
         /**
          * Only a DndContainer whose data is a String[] changes the panel; other input,
          * Serializable or not, leaves the fields untouched. Positions 0 to 3 go to type, name,
          * namespace and version context; a shorter array updates only the leading fields, and
          * entries from index 4 on are ignored. Example: {"A", "B"} sets type to A and name to B
          * and leaves namespace and version context as they were.
          */
         public void setData(DataContext ctx, Object data, String id) {
            Serializable content = null;
            if (data instanceof Serializable) {
               content = (Serializable) data;
            }
            if (data instanceof CopyPasteTableModelAgent.DndContainer) {
               content = ((CopyPasteTableModelAgent.DndContainer) data).data;
               // we expect a String[] in this dummy implementation
               if (content instanceof String[]) {
                  String[] values = (String[]) content;
                  for (int i = 0; i < values.length; i++) {
                     if (i == 0) {
                        otype.setText(values[i]);
                     }
                     if (i == 1) {
                        name.setText(values[i]);
                     }
                     if (i == 2) {
                        nsp.setText(values[i]);
                     }
                     if (i == 3) {
                        swcv.setText(values[i]);
                     }
                  }
               }
            }
         }
      }
   }
}
