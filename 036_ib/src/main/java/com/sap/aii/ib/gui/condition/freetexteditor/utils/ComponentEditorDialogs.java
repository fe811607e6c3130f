/*
 * Shows a condition editor dialog for one condition and returns the condition the caller should
 * keep afterwards. Before the dialog opens, it saves copies of the condition's token string,
 * variable declaration container and variable binding property set. If the dialog reports 0, the
 * dialog's namespace mapping is written back to the parent container, and the editor's condition
 * is returned, cloned when tokens, bindings or declarations differ from the copies. For any other
 * result, the copies are written back into the passed condition, which is then returned. Both
 * paths call the dialog's beforeDialogClose.
 */
package com.sap.aii.ib.gui.condition.freetexteditor.utils;

import com.sap.aii.ib.bom.condition.xi71.Condition;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;

public class ComponentEditorDialogs {
	private static Logger m_logger = Logger.getLogger(ComponentEditorDialogs.class.getName());

	public ComponentEditorDialogs() {
		super();
	}

	public static Condition startConditionEditor(IExecutionContext context, Condition cond, boolean display_only, XiDocument doc) {
		Container cont = cond.getDataManager().getParentContainer();
		// Without a parent container, a fresh mapping is used, and the mapping produced later is
		// not stored anywhere.
		NamespaceMapping map = cont != null ? cont.getNamespaceMap() : new NamespaceMapping();

		ExtractorContext ccontext = new ExtractorContext(1, null, null, map);
		ccontext.setContextObjectFlags(13);

		// These copies must be taken before the dialog opens, because the editor can change the
		// passed condition in place and the cancel path restores from them.
		String oldTokens =new String(cond.getTokens());		
		Container oldContainer=(Container)cond.getDataManager().getVariableDeclaration().clone();
		PropertySet oldPropertySet = new PropertySet();
		cond.getDataManager().getVariableBinding().clone(oldPropertySet);

		ConditionEditorDialog condEditDlg = new ConditionEditorDialog(context, ccontext, cond,doc);
		condEditDlg.setCondition(cond);
		condEditDlg.setEditable(!display_only);
		condEditDlg.show();

		// 0 is JOptionPane.OK_OPTION, which the dialog sets only when OK is pressed; Cancel and
		// Escape leave CANCEL_OPTION.
		if (condEditDlg.getResult() == 0) {

			condEditDlg.getExtractorContext().setNamespaceMapping(cond.getDataManager().getNamespaceMapping());
			if (cont != null) {
				cont.setNamespaceMap(condEditDlg.getExtractorContext().getNamespaceMapping());
			}
             boolean isCondChanged=false;
             
             Condition condvalue=condEditDlg.getCondition();
             
             // The checks stop at the first difference found: tokens first, then bindings, then
             // declarations.
             if (!oldTokens.equals(condvalue.getTokens())){
            	 isCondChanged=true;
             }
            else if(!condvalue.getDataManager().getVariableBinding().equals(oldPropertySet)){ 
            	 isCondChanged=true;
             }
            else if(!oldContainer.equals(condvalue.getDataManager().getVariableDeclaration())){
            	isCondChanged=true;
            }
           if(isCondChanged) {
        	   // A clone is returned so that clearing the editor's condition on the next line does
        	   // not empty the value the caller gets.
        	   condvalue=(Condition)((condEditDlg.getCondition().clone()));
        	   condEditDlg.getCondition().clear();
           }
           condEditDlg.beforeDialogClose();
           oldPropertySet.clear();
           oldPropertySet=null;
           oldContainer.setParent(null);
           oldContainer=null;
           return condvalue;
		}
		condEditDlg.beforeDialogClose();
		 boolean isCondChanged=false;
	      
		
		 // On this path only the tokens are put back conditionally; declarations and bindings are
		 // always restored.
		 if (!oldTokens.equals(cond.getTokens())){
        	 isCondChanged=true;
         }
      
       if(isCondChanged) {
    	   cond.setTokens(oldTokens);
       }
       // the editor changed the passed condition in place: its declarations and bindings are put back from the saved copies
       Container decl = cond.getDataManager().getVariableDeclaration();
       decl.clear();
       try {
    	   // A failed copy is only logged, so the declaration can stay cleared or partly filled.
    	   Container.containerCopy(decl, oldContainer);
       } catch (CollectionException e) {
    	   m_logger.error("startConditionEditor: ", e);
       }
       // This is the same clone-into-argument call used to make the copy, now run from the copy
       // back into the condition.
       oldPropertySet.clone(cond.getDataManager().getVariableBinding());
		oldPropertySet.clear();
		oldPropertySet=null;
		oldContainer.setParent(null);
		oldContainer=null;


		return cond;
	}
}
