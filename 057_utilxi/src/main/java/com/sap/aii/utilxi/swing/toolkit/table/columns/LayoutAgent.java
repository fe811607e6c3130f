/*
 * Adds a column-layout toolbar action to a PolyTable. setup takes the column model and controller
 * from a LayoutAgentModel, or wraps the plain table model in DefaultColumnModel and
 * DefaultTableController, applies the controller's default layout and builds a LayoutAction bound
 * to both. Running that action shows a ColumnsDialog for the same model and controller.
 */
package com.sap.aii.utilxi.swing.toolkit.table.columns;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.AbstractTableModelAgent;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.PolyTable;
import com.sap.aii.utilxi.swing.toolkit.table.polytable.TableAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.table.TableModel;

/**
 * Tableview sheme specific toolkit agent<br>
 *
 * Use this class in tools section of PolyTable
 */
public class LayoutAgent extends AbstractTableModelAgent implements RBConst{
  LayoutAction action;
  public boolean canReset() {
    return true;
  }

  public LayoutAgent(){
    this(true,true);
  }

  public LayoutAgent(boolean isToolbarIconVisible,boolean isToolbarSeparatorNeeded) {
    super();
    this.isToolbarIconVisible=isToolbarIconVisible;
    this.isToolbarSeparatorNeeded=isToolbarSeparatorNeeded;
    createActions();
  }

  //----------------------------------------------------
  protected void createActions(){
    actions=new Vector();
    if (isToolbarIconVisible) {
      // This action carries no column model or controller; setup builds a separate LayoutAction
      // that has both.
      actions.add(new LayoutAction(table, null, null));
    }
  }

  public void setup(PolyTable table,TableModel model){
    ColumnModel cm=null;
    TableController contr=null;
    if (model instanceof LayoutAgentModel){
     LayoutAgentModel lamodel=(LayoutAgentModel)model;
     cm=lamodel.getColumnModel();
     contr=lamodel.getTableController();
     // The controller supplied by the model is pointed at this table before the layout is applied,
     // since the layout calls read its table.
     contr.setTable(table);
    } else {
     cm=new DefaultColumnModel(model);
     contr = new DefaultTableController(table,cm);
    }
    //set columns
    contr.setColumnLayout(contr.getDefaultColumnLayout());

    action=new LayoutAction(table, cm, contr);
    // The toolbar button is only added when the flag is true at setup time.
    if (isToolbarIconVisible){
      table.addToolBarButton(action);
    }

  }
  private boolean isToolbarIconVisible=true;
  private boolean isToolbarSeparatorNeeded=false;

  public void setToolbarIconVisible(boolean flag){
    isToolbarIconVisible=flag;
  }

  public void setToolbarSeparatorNeeded(boolean flag){
    isToolbarSeparatorNeeded=flag;
  }


  class LayoutAction extends TableAction{
    ColumnModel model=null;
    TableController controller;
    ColumnsDialog dlg=null;


  public LayoutAction(PolyTable table,ColumnModel cmodel,TableController cont) {
      super(ToolkitIcons.PERSONALIZE_LIST,
          BabelMessage.createString(RB + RB_COMMAND_NAME, new Object[0]),
          BabelMessage.createString(RB + RB_COMMAND_DESC, new Object[0]));
      model=cmodel;
      controller=cont;
      setTable(table);
      actionFlags.addFlags( 4 );
      actionFlags.addFlags( 32 );
      actionFlags.resetFlags( 16 );
    }

    private ColumnsDialog getColumnsDialog(){
      // The dialog is created once per action and reused; refresh is called before each showing.
      if (dlg!=null){
        return dlg;
      }
      Component cmp=getTable();
      JFrame frame=null;
      // Walks up the parents to the nearest JFrame; if there is none, frame stays null and is
      // passed as such.
      while ((frame==null)&& (cmp!=null)){
        cmp=cmp.getParent();
        if (cmp instanceof JFrame){
          frame=(JFrame)cmp;
        }
      } //end while
      dlg=new ColumnsDialog(frame, true, model, controller);
      return dlg;
   }//end method

    public void actionPerformed(ActionEvent e) {
      ColumnsDialog d=getColumnsDialog();
      if (d!=null){
        d.refresh();
        Guitilities.packAndCenterDialog(d);
        d.show();
      }//end if
    }//end method

}
//end inner class
}

//end class
