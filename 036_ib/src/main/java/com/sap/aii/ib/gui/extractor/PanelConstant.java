package com.sap.aii.ib.gui.extractor;

import com.sap.aii.ib.bom.gen.property.expr.ExpressionUtil;
import com.sap.aii.ib.bom.ifr.CtxObjConstants;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.awt.event.ItemEvent;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Panel to get constant extractors on GUI
 */
public class PanelConstant extends AbstractExtractorPanel
{
   private static final long	    serialVersionUID	= 42;

   protected JTextField			constantTF;
   protected JComboBox			dataTypeCB;
   private final boolean		dataTypeCBEditable;
   private final String			dataTypeCBDefault;

   /**
    * Creates a Panel for a "Constant" on GUI.
    * 
    * @param executionContext the context for elementary GUI operations
    * @param buttonGroup to put in the radioButton
    * @param dataTypeEditable true => data type is editable and a list of meaningful types is presented; 
    * false => data type is not editable
    * @param dataTypeDefault the default for the dataTypeCB; required if the data type is not editable
    * @param woRadioButton if true radioButton identifying this option isn't displayed
    */
   public PanelConstant( IExecutionContext executionContext, ButtonGroup buttonGroup, 
                         boolean dataTypeEditable, String dataTypeDefault, boolean woRadioButton )
   {
      super(executionContext, buttonGroup, woRadioButton);
      // A fixed data type must have a default, because the combo box will stay disabled. Without
      // one an InvalidArgumentException is thrown.
      if (dataTypeEditable == false && dataTypeDefault == null)
         throw new InvalidArgumentException("dataTypeEditable", Boolean.valueOf(dataTypeEditable));

      dataTypeCBEditable  = dataTypeEditable;
      dataTypeCBDefault   = dataTypeDefault;

      initGUI();
      // Runs after initGUI, because refreshState uses the radio button and the fields that initGUI
      // creates.
      refreshState();
   }

   
   /**
    * Nearly all initialization stuff happens here.
    */
   protected void initGUI()
   {
      // Create RadioButton
      myRadioButton = Guitilities.createRadioButton(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_CONSTANT", new Object[0]), true);
      myRadioButton.addItemListener(this);
      myButtonGroup.add(myRadioButton);
      
      // Create components on extractor row
      constantTF = Guitilities.createTextField();
      constantTF.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_CONSTANT", new Object[0]));
      constantTF.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.ib.gui.extractor.rb_all.TITLE_CONSTANT", new Object[0]));
      
      dataTypeCB = Guitilities.createComboBox();
      
      // The combo box offers every kind in CtxObjConstants.allKinds, and the default is then
      // preselected from that list.
      String[] types = CtxObjConstants.allKinds;         
      //Fill it with reasonable data type
      for (int i = 0; i < types.length; i++)
      {
         dataTypeCB.addItem(types[i]);
      }
      
      // preselect the default data type if one is given
      if (dataTypeCBDefault != null)
      {
         dataTypeCB.setSelectedItem(dataTypeCBDefault);
      }
      
      addExtractorRowComponents(constantTF, dataTypeCB, null);
   }
     
   @Override
   public ExtractorXL getResult()
   {
      Extractor res = Extractor.createExtractorKO(constantTF.getText(), 
                                                  (String)dataTypeCB.getSelectedItem());
      
      // The result is a constant extractor of type KO, built from the raw text and the selected
      // type.
      return new ExtractorXL(res,null);
   }

   @Override
   public MessageList checkResult()
   {
      String value = constantTF.getText();
      // Assumes a type is always selected; a null selection would throw here.
      String type = dataTypeCB.getSelectedItem().toString();

      CheckResult cr = new CheckResult();
      // Returns the collected messages when checkConstant returns true, and null otherwise.
      if (ExpressionUtil.checkConstant(0, value, type, cr))
         return cr.getMessageList();

      return null;
   }

   @Override
   public void setExtractor( Extractor extractor )
   {
      // Only KO extractors are accepted. Null resets the field to empty text with type xsd:string.
      if (extractor != null && !extractor.getType().equals("KO"))
         throw new InvalidArgumentException("extractor.type", extractor.getType());

      if (extractor == null)
      {
         constantTF.setText("");
         dataTypeCB.setSelectedItem("xsd:string");
      }
      else
      {
         constantTF.setText(extractor.getValue());
         dataTypeCB.setSelectedItem(extractor.getDataType());
      }

      // Selecting the radio button makes this option the active one in the button group.
      myRadioButton.setSelected(true);
   }

   @Override
   protected void refreshState()
   {
      myRadioButton.setEnabled(editable);
      // The fields are editable only while this option is selected, or when no radio button is
      // shown, and only while the panel is editable. The type also needs dataTypeCBEditable.
      constantTF.setEditable((myRadioButton.isSelected() || noRadioButton) && editable);
      dataTypeCB.setEnabled((myRadioButton.isSelected() || noRadioButton) && dataTypeCBEditable && editable);
   }

   @Override
   public void itemStateChanged( ItemEvent e )
   {
      refreshState();
   }
}
