package com.sap.aii.ib.gui.shelp;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JTextField;

/**
 * Basic implementation of text field based InputBox.
 */
public class BasicTfInputBox extends TextComponentInputBox
{

   private static final long serialVersionUID = 42L;

   public BasicTfInputBox()
   {
   }
   public BasicTfInputBox(int triggerPosition)
   {
      super(triggerPosition);
   }
   

   public BasicTfInputBox(Object value)
   {
      this(value, 0);
   }


   public BasicTfInputBox(Object value, int triggerPosition)
   {
      // The no-value path must run first so the input component and its handlers exist before
      // setValue uses them.
      this(triggerPosition);
      setValue(value);
   }

   public void createInputComponent()
   {
      // Auto history is switched off, so typed values are not recorded by the field itself.
      inputComponent = new InputBoxTextField(this);
      ((InputBoxTextField)inputComponent).setAutoHistory(false);
   }

   public JTextField getInputTextField()
   {
      return (JTextField)inputComponent;
   }
   
   protected void registerHandlers()
   {
      super.registerHandlers();
      // forward popup events
      AutoCompleteFieldHandler pch = new AutoCompleteFieldHandler();
      // Only "popUpVisibility" changes of the text field are passed on, so listeners of the box
      // see the popup state.
      inputComponent.addPropertyChangeListener("popUpVisibility", pch);
   }
   
   /**
    * Sets the maximum length of the input field.
    * 
    * @param maxLength the maximum character length 
    */   
   public void setMaxLength(int maxLength)
   {
      ((InputBoxTextField)inputComponent).setMaxLength(maxLength);
   }

   /**
    * Returns the maximum length of the input field.
    * 
    * @return Returns the maxLength.
    */
   public int getMaxLength()
   {
      return ((InputBoxTextField)inputComponent).getMaxLength();
   }   


   /**
    * Returns whether the popup of the text field is visible.
    */   
   public boolean isEditing()
   {
      // True only while the field's popup is shown, not during plain typing.
      return ((InputBoxTextField)inputComponent).isPopUpVisible();
   }

   /**
    * Re-fires the text field's "popUpVisibility" event through the box's own bound property
    * support, unchanged.
    */
   protected class AutoCompleteFieldHandler implements PropertyChangeListener
   {
      public void propertyChange(PropertyChangeEvent e)
      {
         if(e.getPropertyName().equals("popUpVisibility"))
         {
            boundSupport.firePropertyChange(e);
         }
      }
   }




}
