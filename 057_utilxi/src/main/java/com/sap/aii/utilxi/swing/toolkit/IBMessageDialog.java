/*
 * Shows a message with an optional icon and an optional extra component above one button per
 * option, and records which button was pressed. The setters must run before execute, which needs a
 * non-empty options array. execute then builds the buttons, picks the initial one, lays out the
 * content, packs and centers the dialog, and shows it. After the dialog closes, getResultValue
 * reports the pressed button's index.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.swing.framework.mtaction.MTAction;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class IBMessageDialog extends BaseDialog {

	private static Border ICON_BORDER = BorderFactory.createEmptyBorder(6,6,6,12);
	private static final Border MESSAGE_BORDER = BorderFactory.createEmptyBorder(8,0,0,0);

	private Icon icon;
	private Component component;
	/**
	 * Stays -1 when the dialog is closed by Escape or by the window's close action, because only a
	 * button press sets it.
	 */
	private int selectedOption = -1;
	private JButton initialButton;
	private JButton[] buttons;
	private Object defaultOption;
	private Object[] options;

	IBMessageDialog(Frame owner, String _title) {
		super(owner, _title, true, true);
    	globalInit();
	}

	IBMessageDialog(Dialog owner, String _title) {
		    super(owner, _title, true, true);
        globalInit();
	}

  public void onEscape() {
	  dispose();
  }

	public void setDefaultOption(Object _defaultOption) {
		defaultOption = _defaultOption;
	}

	public void setIcon(Icon _icon) {
		icon = _icon;
	}

	public void setComponent(Component _component) {
		component = _component;
	}

	public void setOptions(Object[] _options) {
		options = _options;
	}

	/**
	 * Runs before any button is built, so an unset or empty options array fails here instead of at
	 * the buttons[0] fallback.
	 */
	private void check() {
		if (options == null) {
			throw new IllegalStateException("Options are not set yet. Impossible to show message");
		}
		if (options.length == 0) {
			throw new IllegalStateException("There should be at least one option. Impossible to show message");
		}
	}

  //
  // Execute
  //
	public void execute(Object message)
	{
		check();

    buttons = new JButton[options.length];

    // Each option's toString() becomes a button label. If several options equal defaultOption, the
    // last of them wins. For example, options {"Yes","No"} with default "No" make buttons[1] the
    // initial button.
    for (int i = 0; i < options.length; i++) {
    	buttons[i] = addButtonToPanel(new ButtonAction(options[i].toString()));
			if (defaultOption != null && defaultOption.equals(options[i])) {
				initialButton = buttons[i];
			}
    }

  	// With no default, or a default matching no option, focus starts on the first button.
  	if (initialButton == null) {
  		initialButton = buttons[0];
  	}

  	// Add Message Panel
    JPanel panel = Guitilities.createPanel();
  	panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

    // Add icon
    if (icon != null) {
  	  JLabel iconLabel = new JLabel(icon);
  	  iconLabel.setBorder(ICON_BORDER);
  	  iconLabel.setAlignmentY(0.0F);
  	  panel.add(iconLabel);
    }

    // Passing icon == null lets the text use the wider no-icon width: 380 pixels instead of 340.
    JComponent messageComponent = IBMessageUtils.wrapMessage(message, icon == null);
    if (messageComponent != null) {
	    messageComponent.setAlignmentY(0.0F);
	    // Only String and Message messages get the 8-pixel top gap that lines them up with the
	    // icon's border.
	    if (message instanceof String || message instanceof Message) {
				messageComponent.setBorder(MESSAGE_BORDER);
			}
	  	panel.add(messageComponent);
    }


		JPanel contentPanel = getContentPanel();
		contentPanel.setLayout(new GridBagLayout());
		// The message row takes all extra space in both directions. The optional component row
		// below it only stretches horizontally.
		contentPanel.add(panel, new GridBagConstraints(0,
				0, 1, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 6, 0), 0, 0));

		if (component != null) {
			contentPanel.add(component, new GridBagConstraints(0,
				1, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 6, 0), 0, 0));
		}

		Guitilities.packAndCenterDialog(this, true);
		show();
  } // method execute


  int getResultValue() {
  	return selectedOption;
  }

  private void globalInit() {
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);

  	// Request focus on initial button
    if (!Guitilities.isExtendedFocusOn()) {
    	// Focus is requested only once the window has opened. An earlier request would have no
    	// visible target.
    	addWindowListener(new WindowAdapter() {
    		public void windowOpened(WindowEvent e) {
    			if (initialButton != null) {
    				initialButton.requestFocus();
    			}
    		}
    	});
    }
  }

	//
	// ButtonAction
	//
	private class ButtonAction extends MTAction {
		public ButtonAction(String name) {
			super(name);
		}

		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Maps the clicked button back to its option index by identity, then closes the
			// dialog.
			for (int i = 0; i < buttons.length; i++) {
				if (source == buttons[i]) {
					selectedOption = i;
					dispose();
				}
			}
		}
	} // class ButtonAction

} // dialog
