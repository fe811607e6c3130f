/*
 * Text input box that adds an Alt+F4 value-list action and takes any dropped object as its value.
 * When triggered, the action puts the box's trimmed text into the shared static f4 personalization
 * resource. It then either runs an OldF4TableAction with a namespace filter, or borrows the
 * configuration of a matching F4 action and runs the inherited search help. Both paths clear that
 * stored input after the search help returns.
 */
package com.sap.aii.ib.gui.shelp;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.gui.table.OldF4TableAction;
import com.sap.aii.utilxi.swing.toolkit.dnd.AbstractDataTarget;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataContext;
import com.sap.aii.utilxi.swing.toolkit.dnd.DataTarget;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

/**
 * Text field able to display and accept text input with
 * context menu and 'drop target' functionality.
 */
public class ValueListEnhancedTfInputBox extends TfInputBox {

  private static final long serialVersionUID = 1L;

/**
 * This initializer runs after the TfInputBox constructor and before the body below, so the key
 * bindings already exist when the action is registered.
 */
private AdvancedValueListAction valueListAction = new AdvancedValueListAction(this);

  public ValueListEnhancedTfInputBox() {
    addF4Action(valueListAction,false);
    DataTarget.makeDefaultDropTargetRec(this, new VLDropHandler());
  }

  private class AdvancedValueListAction extends ValueListAction {

	private static final long serialVersionUID = 42L;
	String actionName = "enhancedValueListAction";
    public AdvancedValueListAction(InputBox ibox){
      super();
      this.ibox= ibox;
      // The key is bound under the same actionName in both the box's maps and its input
      // component's maps, so Alt+F4 works while either one, or a child of it, has focus.
      KeyStroke keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_F4, KeyEvent.ALT_DOWN_MASK);
      setAccelerator(keyStroke);
      InputMap inputMap = ValueListEnhancedTfInputBox.this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.put(keyStroke, actionName);
      ValueListEnhancedTfInputBox.this.getActionMap().put(actionName, this);
      inputMap =  ValueListEnhancedTfInputBox.this.getInputComponent().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
      inputMap.put(keyStroke, actionName);
      ValueListEnhancedTfInputBox.this.getInputComponent().getActionMap().put(actionName, this);
    }  
    
	public void actionPerformed(ActionEvent event) {
      // Only non-blank text is stored, trimmed: "  a* " becomes "a*". The inherited executeF4Help
      // turns it into a LIKE condition.
      if(f4!=null && ValueListEnhancedTfInputBox.this.getValue() != null && !ValueListEnhancedTfInputBox.this.getValue().toString().trim().equals(""))
          f4.setUserInput(ValueListEnhancedTfInputBox.this.getValue().toString().trim());
      ValueListAction[] actions = ValueListEnhancedTfInputBox.this.getF4Actions();
      for(int i = 0; i < actions.length; i++){
        // For namespace help with an old table action, the text goes into this box's filter
        // instead, and the return skips super.executeF4Help.
        if(ValueListEnhancedTfInputBox.this.getSearchHelpKey() != null && ValueListEnhancedTfInputBox.this.getSearchHelpKey().equals(XiTypeId.NAMESPACE) && actions[i] instanceof OldF4TableAction){
          if(f4!=null && f4.getUserInput() != null){
            try {
              QueryCondition qc = new SingleValueCondition("NAMESPACE","LIKE", f4.getUserInput());
              ValueListEnhancedTfInputBox.this.filter.addCondition(qc);
            }
            catch (WrongOperatorException e){
              ValueListEnhancedTfInputBox.this.logger.error("IBF.clntlib.000454", "Operator not permitted", e);
            }
          }
          actions[i].executeF4Help();
          if(f4!=null) f4.setUserInput(null);
          return;
        }
        // The first action with one of these four F4 names lends its configuration; break keeps
        // that first match.
        if(actions[i].getF4Name().equals("DATA_TYPE") || actions[i].getF4Name().equals("NAMESPACE")
            || actions[i].getF4Name().equals("UI_TEXTSObjects") || actions[i].getF4Name().equals("UI_TEXTSTexts")){
          this.setF4Configuration(actions[i].getF4Configuration());
          break;
        }
      }
      super.executeF4Help();
    }
  }

  private class VLDropHandler extends AbstractDataTarget{

    public boolean acceptData(DataContext context, String className, String name) 
    {
      // Every drop is accepted; setData hands the dropped object unchanged to setValue.
      return true;
    }
    
    public void setData(DataContext context, Object obj, String id)
    {
      ValueListEnhancedTfInputBox.this.setValue(obj);
    }
  }
}
