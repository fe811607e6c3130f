package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.TextFieldAdapter;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Create a new Password Control which is basically a container for two JPasswordFields and
 * a given maximum length of characters.
 */
public final class PasswordControl extends JPanel {
	
	private JPasswordField pass1TF;
	private JPasswordField pass2TF;
	/**
	 * Values of zero or less mean no maximum length.
	 */
	private final int maxlen;

	/**
	 * Listeners are kept in a HashSet, so a listener is registered once and notification order is
	 * unspecified.
	 */
	private final Set<ModificationListener> listeners = new HashSet<ModificationListener>();
    private JLabel comparisonLabel;
    
	private final String passwordsEqual = BabelMessage.createString("com.sap.aii.ib.gui.cpa.generic.rb_all.LABEL_PASSWORDS_IDENTICAL",
			new Object[0]);
	private final String passwordsNotEqual = BabelMessage.createString("com.sap.aii.ib.gui.cpa.generic.rb_all.LABEL_PASSWORD_NOT_IDENTICAL",
			new Object[0]);
	
	/**
	 * Creates a new password control without a maximum length.
	 */
	PasswordControl()
	{
		this(-1);
	}
				
	/**
	 * Creates a new password control with a given maximum length (If value is not greater than zero, no maximum length is used !)
	 * @param maxlen   the maximum length of the JPasswordField components
	 */
	public PasswordControl(final int maxlen)
	{
		this.maxlen = maxlen;
		setOpaque(false);
		initGUI();
	}

	/**
	 * Creates the GUI for this control
	 */
	private void initGUI()
	{
		this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

		if (maxlen > 0)
		{
			pass1TF = new PasswordControlField(maxlen);
			pass2TF = new PasswordControlField(maxlen);
		}
		else
		{
			pass1TF = new PasswordControlField();
			pass2TF = new PasswordControlField();
		}
		pass2TF.getAccessibleContext().setAccessibleDescription(BabelMessage.createString("com.sap.aii.ib.gui.cpa.generic.rb_all.REPEAT_PW",
				new Object[0]));
		registerTF(pass1TF,true);
		registerTF(pass2TF,true);


		comparisonLabel = Guitilities.createLabel();
		comparisonLabel.setToolTipText(passwordsEqual);
		comparisonLabel.setIcon(ToolkitIcons.OPERATOR_EQUAL);
		
		ToolkitIcons.OPERATOR_EQUAL.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_EQUAL",
				new Object[0]));
        ToolkitIcons.OPERATOR_NOT_EQUAL.getAccessibleContext().setAccessibleName(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_NOT_EQUAL",
        		new Object[0]));
		ToolkitIcons.OPERATOR_EQUAL.setDescription(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_EQUAL",
				new Object[0]));
		ToolkitIcons.OPERATOR_NOT_EQUAL.setDescription(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.OPERATOR_NOT_EQUAL",
				new Object[0]));
        
		comparisonLabel.setFocusable(true);	
		comparisonLabel.addFocusListener(new FocusAdapter()
		{

			public void focusGained(final FocusEvent e)
			{
				// The focus border is painted directly with a fixed 16x16 size matching the
				// comparison icon, so it is lost on the next repaint.
				Guitilities.drawFocusBorder(comparisonLabel, getGraphics(), comparisonLabel.getX(), comparisonLabel.getY(), 16, 16);
			}

			public void focusLost(final FocusEvent e) 
			{
				comparisonLabel.setBorder(null);
				comparisonLabel.repaint();
			}
		}); 

		
		int separator = 2;
		// The repeat field stays disabled until the first keystroke in either field enables it
		// through updateTextFieldEvent.
		pass2TF.setEnabled(false);
		this.add(pass1TF);
		this.add(Box.createHorizontalStrut(separator));
		this.add(comparisonLabel);
		this.add(Box.createHorizontalStrut(separator));
		this.add(pass2TF);

		// Both fields report the control's own parent as their accessible parent, so assistive
		// tools see them as siblings of the control.
		pass1TF.getAccessibleContext().setAccessibleParent(this.getAccessibleContext().getAccessibleParent());
		pass2TF.getAccessibleContext().setAccessibleParent(this.getAccessibleContext().getAccessibleParent());
		
		// Focus given to the panel is handed on to the first field.
		addFocusListener(new FocusAdapter()
		{
			public void focusGained(final FocusEvent e)
			{
				pass1TF.requestFocus();
			}
		});
	}

	/**
	 * Sets the password for the two fields of the password control.
	 *
	 * @param pw   the password for both of the password fields
	 */
	public void setPassword(final String pw)
	{
		if (pw != null)
		{
			pass1TF.setText(pw);
			pass2TF.setText(pw);
		}
		else
		{
			pass1TF.setText("");
			pass2TF.setText("");
		}
		// Setting the password does not update the comparison icon, so it may still show the state
		// from the last typed input.
		fireModificationEvent(new ModificationEvent(this));
	}

	/**
	 * Sets the password for a single field of the password control.
	 * @param iPwField Index of the field which is to receive the password
	 * @param pw   Password to be inserted
	 */
	public void setPasswordForField(final int iPwField, final String pw)
	{
		String sPwd = pw;
		if (pw == null)
		{
			sPwd = "";
		}
		if (iPwField == 1)
		{
			pass1TF.setText(sPwd);
		}
		else if (iPwField == 2)
		{
			pass2TF.setText(sPwd);
		}
		fireModificationEvent(new ModificationEvent(this));
	}

	/**
	 * Returns the password which is currently entered in the first password field.
	 *
	 * @return   the password that is currently in the components
	 */
	public String getPassword()
	{
		// Only the first field is returned; callers must check passwordsAreEqual to see whether
		// the repeat matches.
		return new String(pass1TF.getPassword());
	}

	/**
	 * Returns the password which is currently entered in the specified password field.
	 * @param iPwField Index of the Password field
	 * @return   the password that is currently in the (single) component
	 */
	public String getPassword(final int iPwField)
	{
		if (iPwField == 1)
		{
			return new String(pass1TF.getPassword());
		}
		else if (iPwField == 2)
		{
			return new String(pass2TF.getPassword());
		}		
		// Any index other than 1 or 2 yields an empty string.
		return "";
	}
	
	/**
	 * Adds a ModificationListener to the control.
	 *
	 * @param l   the ModificationListener
	 */
	public void addModificationListener(final ModificationListener l)
	{
		listeners.add(l);
	}

	/**
	 * Removes the ModificationListener from the control.
	 *
	 * @param l   the ModificationListener to be removed
	 */
	public void removeModificationListener(final ModificationListener l)
	{
		listeners.remove(l);
	}

	/**
	 * Fires a ModificationEvent to the listeners.
	 *
	 * @param e   the ModificationEvent to be fired
	 */
	private void fireModificationEvent(final ModificationEvent e)
	{
		for (Iterator it = listeners.iterator(); it.hasNext();)
		{
			((ModificationListener) it.next()).valueModified(e);
		}
	}

	/**
	 * Sets this PasswordControl enabled or disabled - the client
	 * will generally use this method instead to enable/disable the PasswordControl
	 * as single fields.
	 *
	 * @see JPasswordField#setEnabled(boolean)
	 */
	public void setEnabled(final boolean enable)
	{
		super.setEnabled(enable);
		pass1TF.setEnabled(enable);
		pass1TF.setEditable(enable);
		// Enabling the control leaves the repeat field disabled, so it becomes usable only after
		// the next keystroke, which also clears it.
		if (enable)
		{
			pass2TF.setEnabled(!enable);
			pass2TF.setEditable(!enable);
		}
		else
		{
			pass2TF.setEnabled(false);
			pass2TF.setEditable(false);
		}
	}

	/**
	 * This function enables the second text field and tells the listeners that the
	 * control content was modified.
	 */
	private void updateTextFieldEvent()
	{
		// Runs after each key release in an editable field; a disabled repeat field counts as
		// empty and is cleared and enabled here.
		String pass1 = new String(pass1TF.getPassword());
		String pass2;

		if (pass2TF.isEnabled())
		{
			pass2 = new String(pass2TF.getPassword());
		}
		else
		{
			pass2 = "";
			// Property: After first KeyStroke the second field is enabled and reset to ""
			pass2TF.setText(pass2);
			pass2TF.setEnabled(true);
			pass2TF.setEditable(true);
		}
		
		if (pass1.equals(pass2))
		{
			comparisonLabel.setIcon(ToolkitIcons.OPERATOR_EQUAL);
			comparisonLabel.setToolTipText(passwordsEqual);
			comparisonLabel.getAccessibleContext().setAccessibleDescription(passwordsEqual);
			// The client property "AccessibleName" is updated along with the description so screen
			// readers announce the current comparison state.
			comparisonLabel.putClientProperty("AccessibleName", passwordsEqual);
		}
		else
		{
			comparisonLabel.setIcon(ToolkitIcons.OPERATOR_NOT_EQUAL);
			comparisonLabel.setToolTipText(passwordsNotEqual);
			comparisonLabel.getAccessibleContext().setAccessibleDescription(passwordsNotEqual);				
			comparisonLabel.putClientProperty("AccessibleName", passwordsNotEqual);
		}
		
		fireModificationEvent(new ModificationEvent(this));
	}
	
	/**
	 * Requests the focus for the specified password field
	 * @param number 2 for the second password field, everything else for the first
	 */
	public void requestFocusForTf(final int number)
	{
		if (number == 2)
		{
			pass2TF.requestFocus();
		}
		else
		{
			pass1TF.requestFocus();
		}
	}
	
	/**
	 * This method adds a keyAdapter to the given password field. It will check for special
	 * keystrokes irrespective of the password length.
	 * @param passwordField The password field for which the key adapter should be generated
	 */
	private void registerTF(final JPasswordField passwordField, final boolean resetContentAtFirstKeyStroke)
	{
		new TextFieldAdapter(passwordField) {
			private boolean reset = resetContentAtFirstKeyStroke;
			
			public void textUpdated(){}
            
			public void keyPressed(final KeyEvent e)
			{
				// Tab in the first field moves straight to the repeat field, skipping the
				// focusable comparison label.
				if (passwordField == pass1TF && e.getKeyCode() == KeyEvent.VK_TAB)
				{
						pass2TF.requestFocus();
						e.consume();
				}
				// The first key pressed in a field clears any prefilled content, so a stored
				// password is replaced and never edited in place.
				if (reset)
				{
					if (!"".equals(new String(passwordField.getPassword())))
					{
						passwordField.setText("");
					}
				}			
				reset = false;
			}
			
			public void textInput()
			{
				updateTextFieldEvent();
			}
			
			public void keyReleased(final KeyEvent e)
			{
				if (passwordField.isEditable())
				{
					textInput();
				}
				// Every key release except Enter is consumed, so Enter can still reach outer
				// handlers such as a dialog's default button.
				if (e.getKeyCode() != KeyEvent.VK_ENTER)
					e.consume();
			}
		};
	}

	/**
	 * Determines whether the two password fields show the same content or not.
	 * @return   true if the passwords are identical
	 */
	public boolean passwordsAreEqual()
	{
		return new String(pass1TF.getPassword()).equals(new String(pass2TF.getPassword()));
	}
	
	/**
	 * @return the first password field
	 */
	public JComponent getFocusableComponent()
	{
		return pass1TF;
	}
	
	/**
	 * Sets the tool tip text for the control and both password fields.
	 */
	public void setToolTipText(final String text)
	{
		super.setToolTipText(text);
		
		// The fields are null when the superclass constructor calls this before initGUI runs.
		if (pass1TF != null)
		{
			pass1TF.setToolTipText(text);	
		}
		if (pass2TF != null)
		{
			pass2TF.setToolTipText(text);	
		}
	}

	/**
	 * This method returns an AccessibleContext associated with the password control.
	 * For password controls, the AccessibleContext takes the form of an 
	 * AccessiblePasswordControlPanel.
	 * A new AccessiblePasswordControlPanel instance is created if necessary.
	 * @return AccessibleContext for this JComponent
	 */
	public AccessibleContext getAccessibleContext() 
	{
		if (accessibleContext == null) 
		{
			accessibleContext = new AccessiblePasswordControlPanel();
		}
		return accessibleContext;
	}
	
	/**
	 * This class implements accessibility support for the PasswordControl class.  It provides an implementation of the Java
	 * Accessibility API appropriate to password controls.
	 */
	protected class AccessiblePasswordControlPanel extends AccessibleJPanel 
	{

		/**
		 * Constructor for an AccessiblePasswordControlPanel
		 */
		protected AccessiblePasswordControlPanel()
		{
			super();
		}
		
        /**
         * Just overridden to pass the accessible name on to both password fields
         * @param s the accessible name for this object. 
         */
        public void setAccessibleName(String s)
        {
        	super.setAccessibleName(s);
        	pass1TF.getAccessibleContext().setAccessibleName(s);
        	pass2TF.getAccessibleContext().setAccessibleName(s);
        }
	}
	
	/**
	 * This class implements a password field for the password control class.
	 */
	protected class PasswordControlField extends JPasswordField
	{
		/**
		 * Creates a new instance of a PasswordControlField
		 */
		public PasswordControlField()
		{
			super();
		}
		
		/**
		 * Creates a new instance of a PasswordControlField with a certain length
		 * @param maxlen  the maximum length of the PasswordControlField
		 */
		public PasswordControlField(final int maxlen)
		{
			super(new PlainDocument()
			{
				public void insertString(final int offs, final String str, final AttributeSet a) throws BadLocationException
				{
					String s = str;
					if (s != null && getLength() + s.length() > maxlen)
					{
						s = s.substring(0, Math.max(0, maxlen - getLength()));
					}
					super.insertString(offs, s, a);
				}
			}, null, maxlen);
		}
		
		/**
		 * This method returns an AccessibleContext associated with the PasswordControlField.
		 * For PasswordControlFields, the AccessibleContext takes the form of an 
		 * AccessiblePasswordControlField.
		 * A new AccessiblePasswordControlField instance is created if necessary.
		 * @return AccessibleContext for this JComponent
		 */
		public AccessibleContext getAccessibleContext() 
		{
			if (accessibleContext == null) 
			{
				accessibleContext = new AccessiblePasswordControlField();
			}
			return accessibleContext;
		}
		
		/**
		 * This class implements accessibility support for the PasswordControlField class.  It provides an implementation 
		 * of the Java Accessibility API appropriate to password fields.
		 */
		protected class AccessiblePasswordControlField extends AccessibleJPasswordField 
		{
			/**
			 * Constructor for an AccessiblePasswordControlField
			 */
			protected AccessiblePasswordControlField()
			{
				super();
			}
			
			/**
			 * @see AccessibleContext#getAccessibleParent()
			 */
			public Accessible getAccessibleParent()
			{
				// The parent is read from the control at call time, so it follows the control if
				// it is moved.
				return PasswordControl.this.getAccessibleContext().getAccessibleParent();
			}
		}		
	}
}
