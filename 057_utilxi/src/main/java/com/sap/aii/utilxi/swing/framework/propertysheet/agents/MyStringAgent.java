/*
 * Edits a string property through a text field and renders it as a label. While the agent listener
 * reports the property as mandatory and still initial, it renders a red asterisk instead. The
 * field is created once, seeded from the stored value, and given a key listener. That listener
 * ends editing on Enter through the agent listener and checks every other typed character. Each
 * keystroke gets a fresh StringErrorInfo before the check. A rejected character is reported to the
 * token error listener, if one is set, and consumed so the field does not insert it.
 */
package com.sap.aii.utilxi.swing.framework.propertysheet.agents;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.swing.framework.propertysheet.IAgentListener;
import com.sap.aii.utilxi.swing.framework.propertysheet.IPropertyLineAgent;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JLabel;
import javax.swing.JTextField;

public class MyStringAgent implements IPropertyLineAgent {
	private static Logger logger=com.sap.aii.utilxi.log.api.Logger.getLogger(MyStringAgent.class);
	/**
	 * Starts as an empty string for the no-argument constructor; the three-argument constructor
	 * may set it to null.
	 */
	private String value="";
	 private boolean isMultiline = false;
	  private boolean isStatic = false;
	 private JTextField fld = null;
	 /**
	  * Replaced on every typed key, so it only ever describes the most recent keystroke.
	  */
	 private StringErrorInfo errorInfo = null;
	  private IStringTokenError listener = null;
	private IAgentListener lstn;
	public MyStringAgent(){}
	public MyStringAgent(String val,boolean isMultiline,boolean isStatic){
		this.value=val;
		this.isMultiline = isMultiline;
		    this.isStatic = isStatic;
		    logger.log("In MyStringAgent Constructor ");
	}
	public int getPropertyType() {
		logger.log("In MyStringAgent GetPropertyType ");
		return 1;
	}

	public int getPropertyDisplayStyle() {
		logger.log("In MyStringAgent getPropertyDisplayStyle ");
		return -1;
	}

	/**
	 * For example, multiline and static gives 5, multiline but not static gives 6, and any
	 * single-line setup gives 1 whatever isStatic is.
	 */
	public int getMultilineType() {
		 if ((isMultiline)&&(isStatic)) {
			      return 5;
			    }
			    else if ((isMultiline)&&(!isStatic)) {
			      return 6;
			    }
			    else {
			      return 1;
			    }
	}

	public Object getValue() {
		logger.log("In MyStringAgent GetValue ");
		return null;
	}

	public Color getPropertyLineColor() {
		logger.log("In MyStringAgent getPropertyLineColor ");
		return null;
	}

	public Component getPropertyEditor() {
		 ActionListener listener = new ActionListener() {
			      public void actionPerformed(ActionEvent e) {
			        handleAction(e);
			      }
			    };
			    // The action listener is attached only on this first creation; later calls return
			    // the same field with its current text.
			    if (fld == null) {
			      fld = new JTextField();
			      fld.addKeyListener(new strKeyListener());
			      // A null value leaves the field empty.
			      if (value != null)
			        fld.setText(value);
			      fld.addActionListener(listener);

			    }
			    return fld;
	}
	/**
	 * Without an agent listener the property is never treated as mandatory.
	 */
	private boolean mandatoryCheck()
	  {
	   
	    if(lstn!=null)
	    {
	      return lstn.isMandatory()&&lstn.isInitial();
	    }   
	    else return false;
	  }
	public Component getPropertyRenderer() {
		   
	    // The asterisk wins even when value holds text, as long as the listener still reports the
	    // property initial.
	    if(mandatoryCheck())
	    {
	      JLabel lbl=new JLabel("*");
	      lbl.setForeground(new Color(0xd0001d));
	      lbl.setEnabled(true);
	      lbl.setFont(FontFactory.getFont((byte)-2, (byte)1, (byte)12));
	    return lbl;
	    }
	    else if(value!=null)
	    {
	      // A null value falls through to an empty label.
	      return new JLabel(value);
	    }
	    return new JLabel();
	  }

	public IAgentListener getAgentListener() {
		
		return lstn;
	}

	public void setAgentListener(IAgentListener l) {

			this.lstn=l;
	}

	/**
	 * Throws ClassCastException for a non-String argument, and it only reaches the editor if
	 * called before the field is first created, since the field is seeded once.
	 */
	public void setInitialValue(Object val) {
		 value=(String)val;
		
	}
	public boolean canDrop(Object obj) {
		return false;
	}

	public void drop(Object obj) {
		
	}
	 public void handleAction(ActionEvent e)
	 {
	 }
	private class strKeyListener implements KeyListener {
	      public void keyTyped(KeyEvent arg) {
	    	  // Enter commits the edit and is never checked; this needs an agent listener to be
	    	  // set.
	    	  if(arg.getKeyChar()=='\n')
	    	    {
	    	      lstn.stopCellEditing();
	    	      return;
	    	    }
	    	  if (errorInfo != null) {
	    	        errorInfo = null;
	    	        
	    	      }
	    	  errorInfo = new StringErrorInfo();
	    	  boolean isvalid = MyStringAgent.this.validateToken(arg.getKeyChar());
	    	      if (!isvalid) {
	    	                if (listener != null) {
	    	                  listener.tokenError(errorInfo);
	    	                }
	    	                // Consuming the typed event keeps the rejected character out of the
	    	                // field.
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
	    /**
	     * Used by the KeyListener implementation to validate individual tokens.
	     * Every token is accepted.
	     * @param val the value of the token to check.
	     * @return a boolean indicating whether or not the token is valid.
	     */
	    private boolean validateToken(char val) {
	    return true;
	    }
	    public void keyActionPerformed(String actionid){}
	
}
