package com.sap.aii.utilxi.swing.framework.propertysheet.agents;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineDragSource;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * String agent that can limit typed input by numeric range, length, character class and include or
 * exclude lists, checking each key as it is typed.
 */
public class StringAgent implements IPropertyLineAgent,IPropertyLineDragSource {
    private IAgentListener lstn;
	       private JTextField fld = null;
	       protected String value = null;
	       private boolean isMultiLine = false;
	       private boolean isStatic = false;
	       private boolean numericVal = false;
	       private boolean lengthConstraint = false;
	       private boolean alphaConstraint = false;
	       private boolean charConstraint = false;
	       private char[] excludechars;
	       private char[] includechars;
	       private int minVal = -1;
	       private int maxVal = -1;
	       private int maxLength = -1; //maximum length

	       private int minLength = -1; 

	       private boolean hasMinLength = false;
	       private boolean hasMaxLength = false;
	       private boolean hasMax = false;
	       private boolean hasMin = false;
	       private StringErrorInfo errorInfo = null;
	       private IStringTokenError listener = null;
	       private final static Logger log = Logger.getLogger(StringAgent.class.getName()); 
	       public StringAgent(String val) {
	         value = val;
	       }

	       public StringAgent() {
	         
	       }

	       public StringAgent(String val, boolean multiline, boolean lstatic) {
	         value = val;
	         this.isMultiLine = multiline;
	         this.isStatic = lstatic;
	       }

	       public int getPropertyType() {
	         return 1;
	       }

	       public int getPropertyDisplayStyle() {
	         return -1;
	       }

	       /**
	        * Based on the parameters used to set up the agent, we determine
	        * which kind of multiline property we'll create.
	        * @return an int value to indicate the type of property.
	        */
	       public int getMultilineType() {
	         if ((isMultiLine)&&(isStatic)) {
	           return 5;
	         }
	         else if ((isMultiLine)&&(!isStatic)) {
	           return 6;
	         }
	         else {
	           return 1;
	         }
	       }

	       /**
	        * @return the color of the property line, here always null.
	        */
	       public Color getPropertyLineColor() {
	         return null;
	       }

	       /**
	        * Creates this agent's editing component and configures it with a listener and
	        * existing value.  If the component already exists then we just return it.
	        * @return the editing component.
	        */
	       public Component getPropertyEditor() {
	         ActionListener lstn = new ActionListener() {
	               public void actionPerformed(ActionEvent e) {
	                 handleAction(e);
	               }
	             };
	         // The field and its key listener are set up once; later calls return the same field.
	         if (fld == null) {
	           fld = new JTextField();
	           fld.addKeyListener(new strKeyListener());
	           if (value != null)
	             fld.setText(value);
	           fld.addActionListener(lstn);
	           
	         }
	         return fld;
	       }

	       /**
	        * helper to determine if the cell is mandatory and still initial.
	        * @return a boolean indicating if the property is mandatory and initial.
	        */
	       private boolean mandatoryCheck() {
	       
	         if(lstn!=null) {
	           return lstn.isMandatory()&&lstn.isInitial();
	         }	
	         else return false;
	       }
	       
	       /**
	        * creates the renderer for this agent.  i.e. the component that shows up when it doesn't have focus.
	        * @return the rendering component.
	        */
	       public Component getPropertyRenderer() {
	           // The red marker appears only while the value is empty and the property is
	           // mandatory and initial.
	           if((value==null||value.equals(""))&&mandatoryCheck()) {
	           	JLabel lbl=new JLabel("?");
	               lbl.setForeground(new Color(0xd0001d));
	               lbl.setEnabled(true);
	               lbl.setFont(FontFactory.getFont((byte)-2, (byte)1, (byte)12));
	               		
		        return lbl;
	           }
	           else if(value!=null) {
	             return new JLabel(value);
	           }
	           return new JLabel();
	       }

	       public void setAgentListener(IAgentListener l) {
	         lstn = l;
	       }
	       
	       public IAgentListener getAgentListener() {
	         return lstn;
	       }

	       /**
	        * Returns the value of the string held by the agent.  If we currently have
	        * a field configured then we base the info from there else
	        * we base it on our internal value.
	        * @return the string information.
	        */
	       public Object getValue() {
	         // Once the editor exists the field text is the source of truth and overwrites the
	         // stored value.
	         if (fld != null)
	           value = fld.getText();
	         return value;
	       }

	       public void setInitialValue(Object val) {
	         value = (String)val;
	       }
	       
	        
	        public void handleAction(ActionEvent e)
	        {
	        }
	        

	       /**
	        * Sets whether or not the string is numeric.
	        * @param constraint
	        */
	       public void setNumericConstraint(boolean constraint) {
	         numericVal = constraint;
	       }

	       public void setLengthConstraint(boolean val) {
	         lengthConstraint = val;
	       }
	       
	       /**
	        * Constraint to verify that we can only have characters inside.
	        * @param val
	        */
	       public void setCharConstraint(boolean val) {
	         charConstraint = val;
	       }

	       /**
	        * Constraints to verify that we can only have alphanumeric characters inside.
	        * @param val
	        */
	       public void setAlphaNumericConstraint(boolean val) {
	         alphaConstraint = val;
	       }

	       /**
	        * Constraint to verify a minimum numeric value.
	        * @param val the lowest value allowed by the string.
	        */
	       public void setMinval(int val) {
	         numericVal = true;
	         minVal = val;
	         hasMin = true;
	       }

	       /**
	        * Constraint to verify a maximum numeric value.
	        * @param val the highest value allowed by the string.
	        */
	       public void setMaxval(int val) {
	         numericVal = true;
	         maxVal = val;
	         hasMax = true;
	       }

	       /**
	        * Constraint to specify a minimum length for the string.
	        * @param val the lowest length allowed.
	        */
	       public void setMinLength(int val) {
	         minLength = val;
	         hasMinLength = true;
	       }
	       
	       /**
	        * Constraint to specify a maximum length for the string.
	        * @param val the highest value length.
	        */
	       public void setMaxLength(int val) {
	         maxLength = val;
	         hasMaxLength = true;
	       }
	       
	       /**
	        * Sets a list of characters that we will definitely allow in the string.  For example if we said include Z and we typed Z then we will allow the character immediately as we type.
	        * @param val the values of the characters to include.
	        */
	       public void setIncludeCharacters(char[] val) {
	         includechars = val;
	       }

	       /**
	        * Sets a list of characters to exclude from this string.  For example if we say not to allow Z then no Zs are allowed as we type.
	        * @param val the values to be excluded.
	        */
	       public void setExcludeCharacters(char[] val) {
	         excludechars = val;
	       }

	       /**
	        * called to set the listener for any violations of the constraints.
	        * @param l the listener to register.
	        */
	       public void setTokenListener(IStringTokenError l) {
	         listener = l;
	       }

	       public boolean canDrop(Object obj) {
	         return false;
	       }

	       public void drop(Object obj) {
	       }
	       
	       /**
	        * Returns true if the maximum value was violated.  If so then it populates the error information.
	        * @param txt the string value to use to evaluate it.
	        * @return a boolean indicating whether or not the value violated the maximum value.
	        */
	       private boolean violatesMax(String txt)
	       {  
	         
	         // An empty field never violates the bound, so the user can clear it and start again.
	         try
	         {
	           if(txt.length()==0)return false;
	           if(!hasMax)return false;
	           // The text must parse as an int; text like "-" alone or a number beyond int range
	           // throws, is logged, and counts as a violation.
	           if (new Integer(txt).intValue() <= maxVal) return false;
	           errorInfo.setType(StringErrorInfo.MAX_VALUE_CONSTRAINT);	                
	           errorInfo.setAllowedValue(maxVal);
	           return true;	     
	         }
	         catch(Exception e)
	         {
	           log.log(e);
	           return true;
	           
	         }
	           
	       }
	       /**
	        * Same as violatesMax with the lower bound; a non-negative value below it is still allowed
	        * while typing, since further digits can raise it, e.g. "1" on the way to "15".
	        */
	       private boolean violatesMin(String txt)
	       {  
	         
	         try
	         {
	           if(txt.length()==0)return false;
	           if(!hasMin)return false;
	           int typedVal = new Integer(txt).intValue();
	           if (typedVal >= minVal || typedVal >= 0) return false;
	           errorInfo.setType(StringErrorInfo.MIN_VALUE_CONSTRAINT);	                
	           errorInfo.setAllowedValue(minVal);
	           return true;	     
	         }
	         catch(Exception e)
	         {
	           log.log(e);
	           return true;
	           
	         }
	           
	       }	       

	       /**
	        * Length checks only fail on an exception (logged) when the length limit is not set.
	        */
	       private boolean violatesMinLength(String txt)
	       { 
	         try
	         {
	           if((!hasMinLength))return false; 
	            if ((txt.length() >= minLength)) return false;
	            errorInfo.setType(StringErrorInfo.MIN_LENGTH_CONSTRAINT);	                
	                errorInfo.setAllowedLength(minLength);
	           return true;	     
	         }
	         catch(Exception e)
	         {
	           log.log(e);
	           return false;
	           
	         }
	           
	       }

	       private boolean violatesMaxLength(String txt)
	       {
	         try
	         {
	           
	           if (!(hasMaxLength)) return false;
	           if ((txt.length() <= maxLength)) 
	           {
	             return false;
	           
	           }
	           errorInfo.setType(StringErrorInfo.MAX_LENGTH_CONSTRAINT);	                
	           errorInfo.setAllowedLength(maxLength);
	           return true;
	         }
	         catch(Exception e)
	         {
	           log.log(e);
	           return false;
	           
	         }
	       }

	       private boolean validateToken(char c) { 
	               		
	         // Ignorable control characters are accepted before any constraint is checked.
	         if(Character.isIdentifierIgnorable(c))
	         {
	           return true;
	         }
	         
	         // text as it would look after the typed character is inserted
	         String actual=null;	
	         // Builds the text as it would look after the key replaces the selection, e.g. "ab|c"
	         // with 'x' typed at 2 gives "abxc".
	         int start=fld.getSelectionStart();
	         int end=fld.getSelectionEnd();
	         if(start==end)
	         {
	           if(start==fld.getText().length())
	           {
	             actual=fld.getText()+c;	
	           }
	           else
	           {
	              actual = fld.getText().substring(0,start)+c+fld.getText().substring(end,fld.getText().length());	
	           }
	           
	           
	         }
	         else
	         {
	            actual=fld.getText().substring(0,start)+c+fld.getText().substring( end,fld.getText().length());
	          }
	          // Included characters bypass every other check except the maximum length.
	          if (shouldInclude(c) && !violatesMaxLength(actual)) {
	           return true;	
	         }

	       // The exclude list is checked before the numeric and character-class constraints and
	       // always wins over them.
	       if (shouldExclude(c)) {
	         errorInfo.setType(StringErrorInfo.INVALID_CHARACTER_CONSTRAINT);
	         return false;
	       }
           if (numericVal) {
	         // A minus sign is allowed only at the start, and not when a non-negative minimum is
	         // set.
	         if (c == '-') {
	           if (fld.getCaretPosition() != 0) {
	             errorInfo.setType(StringErrorInfo.INVALID_CHARACTER_CONSTRAINT);
	             return false;
	           }
	           else if ((minVal >= 0) && (hasMin)) {
	             errorInfo.setType(StringErrorInfo.POSTIVE_NUMERIC_CONSTRAINT);
	             return false;
	           }
	           return true;
	         }

	         // Backspace and delete pass through so they are never blocked as non-digits.
	         if (!Character.isDigit(c) && c !='\b' && c !='\177')
	           {	
	             errorInfo.setType(StringErrorInfo.NUMERIC_VALUE_CONSTRAINT);
	             return false;
	          }

	         // Range checks run on the prospective text, so with maxVal 99 typing '0' after "10"
	         // is refused, since 100 > 99.
	         if (violatesMax(actual) || violatesMin(actual))
	           return false;
	           
	         }
	   	      
	       if (charConstraint) {
	             if (!Character.isLetter(c) && c !='\b' && c !='\177'){
	                 errorInfo.setType(StringErrorInfo.INVALID_CHARACTER_CONSTRAINT);
	               return false;
	        		   
	           }
	       }

	       if (alphaConstraint) {
	             if (!Character.isLetterOrDigit(c) && c !='\b' && c !='\177') {
	                 errorInfo.setType(StringErrorInfo.INVALID_CHARACTER_CONSTRAINT);
	               return false;
	           }
	       }

	       // Maximum length is the final check and applies to every character that got this far.
	       if (violatesMaxLength(actual)) {	                		
	               return false;
	       }
	       else
	         return true;
	              
	     }
		   
	       private boolean validateLiteral(String val) {
	               
	        return true;
	       }
	 /**
	  * A null or empty include list includes nothing.
	  */
	 private boolean shouldInclude(char c)
     {
       if((includechars==null)||(includechars.length==0)) return false;
       for(int i=0;i<includechars.length;i++)
       {
         if (includechars[i]==c) return true;
       }
       return false;
       
     }
     private boolean shouldExclude(char c)
     {
       if((excludechars==null)||(excludechars.length==0)) return false;
       for(int i=0;i<excludechars.length;i++)
       {
         if (excludechars[i]==c) return true;
       }
       return false;
       
     }

	       public void keyActionPerformed(String actionid){}

	       private class strKeyListener implements KeyListener {
	         public void keyTyped(KeyEvent arg) {
	           // Enter ends editing and skips validation; it needs an agent listener, otherwise it
	           // throws a NullPointerException.
	           if(arg.getKeyChar()=='\n')
	           {
	             lstn.stopCellEditing();
	             return;
	           }
	           if (errorInfo != null) {
	             errorInfo = null;
	             
	           }
	           // The validation helpers write into this record, so it must exist before
	           // validateToken runs.
	           errorInfo = new StringErrorInfo();
	           
	           boolean isvalid = validateToken(arg.getKeyChar());
	           if (!isvalid) {
	             if (listener != null) {
	               listener.tokenError(errorInfo);
	             }
	             // Consuming the event keeps the rejected character out of the field.
	             arg.consume();
	           }

	         }

	         /**
	          * Implementation of the KeyListener Interface.
	          */
	         public void keyPressed(KeyEvent arg) {
	         }

	         /**
	          * Implementation of the KeyListener Interface.
	          */
	         public void keyReleased(KeyEvent arg) {
	         }
	       };
	       public Serializable getDragData() {
			return value;
		}
	}
