package com.sap.aii.ib.gui.condition.freetexteditor.tiles;

import com.sap.aii.ib.bom.condition.Condition;
import com.sap.aii.ib.bom.condition.Expression;
import com.sap.aii.ib.bom.condition.Minterm;
import com.sap.aii.ib.gui.condition.freetexteditor.ConditionEditorView;
import com.sap.aii.ib.gui.extractor.ExtractorContext;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Modal dialog that hosts a ConditionEditorView, with OK and Cancel buttons; callers read
 * getResult afterwards.
 */
public class ConditionEditorDialog extends BaseDialog implements ActionListener {

   private final static String RB = "com.sap.aii.ib.gui.condition.rb_ConditionEditor."; //$NON-NLS-1$

   /**
    * Defines the Display-Panel for the Datamanager
    */
   protected JPanel myConditionPanel;

   /**
    * Defines the condition editor view shown in the Dialog
    */
   private ConditionEditorView view;

   /**
    * Holds the BOM Condition-Object set on this Dialog
    */
   protected Condition myCondition;

   /**
    * Defines the ExecutionContext; is passed to the View
    */
   protected IExecutionContext myExecutionContext;
   
   /**
    * Defines the ExtractorContext; passed to the View
    */
   protected ExtractorContext myExtractorContext;
    
   /**
    * Defines the ok-button for this Dialog
    */
   protected JButton okBtn;

   /**
    * Defines the cancel-button for this Dialog
    */
   protected JButton cancelBtn;

   /**
    * Stores the userSelection; must be 0 if the dialog was commited, or 2 if
    * the dialog was cancelled
    */
   private int result = 2;

   public ConditionEditorDialog(IExecutionContext context,
         ExtractorContext extrContext) {
      // The dialog title comes from the resource key TITLE_DIALOG under RB, and the final true
      // makes the dialog modal.
      super(context.getDialogOwner(), new BabelMessage(
            RB + "TITLE_DIALOG", new Object[0]).toString(), true); //$NON-NLS-1$

      myExecutionContext = context;
      myExtractorContext = extrContext;
      
      // The arguments 0 and 3 pick which special buttons BaseDialog creates; their meaning is
      // defined there.
      okBtn = addSpecialButton(0);
      okBtn.addActionListener(this);

      cancelBtn = addSpecialButton(3);
      cancelBtn.addActionListener(this);

      //init dialogBounds
      setBounds(300, 200, 700, 600);
      
      getContentPanel().setLayout(new BorderLayout());
      // This list is filled with three operators but is never passed to the view.
      ArrayList arraylist = new ArrayList();
      arraylist.add(ConditionEditorView.LESS_THAN_OPRTR);
      arraylist.add(ConditionEditorView.LESS_THAN_EQUAL_TO_OPRTR);
      arraylist.add(ConditionEditorView.GREATER_THAN_OPRTR);
    
      view = new ConditionEditorView (new tempClass(context, extrContext));
      this.myConditionPanel = view.getConditionEditorPanel();
      
      getContentPanel().add(myConditionPanel, BorderLayout.CENTER);
      // Each time the dialog gains focus, the view is refreshed so it shows current state.
      addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusGained(FocusEvent e)
         {
        	 requestFocusBack(); 
         }
      });
   }

   public void requestFocusBack() {
		view.refresh();
   }
   public void setEditable(boolean state) {
      // is ignored
   }

   public void setCondition(Condition c) {
      myCondition = c;
   }

   public Condition getCondition(){
      return myCondition;}

   public ExtractorContext getExtractorContext(){
      return myExtractorContext;}
   
   public int getResult() {
      return result;
   }

   /**
    * OK sets result to 0 and Cancel sets it to 2, and either one hides the dialog; a modal
    * dialog's caller then resumes and reads the result.
    */
   public void actionPerformed(ActionEvent e) {
      if (e.getSource().equals(okBtn)) {
         result = 0;
         this.setVisible(false);
      }
      if (e.getSource().equals(cancelBtn)) {
         result = 2;
         this.setVisible(false);
      }
   }

   @Override
   public void onEscape() {
      // Escape counts as cancel, so a dialog closed this way reports 2 just like Cancel.
      result = 2;
      this.setVisible(false);
   }

   /**
    * Creates a copy of the given condition with new extractors for each expression.
    * 
    * @param cond
    * @return clonedCondition
    */
   private Condition cloneCondition(Condition cond){
      // Builds new minterms and expressions; each side that is non-null gets a fresh Extractor
      // built from it, and a null side stays null in the copy.
      Condition clonedCondition = new Condition();
      Minterm[] terms = cond.getMinterms();
      Expression[] exprs;
      for(int i=0; i<terms.length; i++){
         Minterm mt = new Minterm();
         exprs = terms[i].getExpressions();
         for(int u=0; u<exprs.length; u++){
            Expression exp = new Expression();
            /*
             * Build extractor-Object for the left and right side of the expression,
             * if available
             */
            Extractor lextr = null;
            if(exprs[u].getLeftSide()!=null){
               lextr = new Extractor(exprs[u].getLeftSide());
            }
            Extractor rextr = null;
            if(exprs[u].getRightSide()!=null){
               rextr = new Extractor(exprs[u].getRightSide());
            }
            exp.setOperator(exprs[u].getOperator());
            exp.setLeftSide(lextr);
            exp.setRightSide(rextr);
            mt.addExpression(exp);
         }
         clonedCondition.addMinterm(mt);
      }
      return clonedCondition;
   }
}
