package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.EventListener;
import java.util.HashSet;
import java.util.Iterator;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.border.Border;

/**
 * The button panel for a dialog.
 * 
 */
public class ButtonPanel implements IButtonPanel {

	/**
	 * Style spec for default dialogs.
	 */
	public static int DEFAULT_STYLE = 0;

	/**
	 * Style spec for message dialogs.
	 */
	public static int MESSAGE_DIALOG_STYLE = 1;

	/**
	 * Style spec for plain dialogs.
	 */
	public static int PLAIN_STYLE = 2;

	/**
	 * Logger instance.
	 */
	private static final Logger log = Logger.getLogger(ButtonPanel.class
			.getName());

	/**
	 * Prefix for the resource keys of the button titles.
	 */
	private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

	private static Border emptyBorder = Guitilities.createEmptyBorder();

	private int buttonsOnPanel = 0;

	private HashSet buttonSet = new HashSet();

	/**
	 * Highest special button type added so far. It starts at 0, so only types 3 and above push
	 * later plain buttons in front of them.
	 */
	private int highestSpecialButton;

	/**
	 * Indexed by special button type 0 to 6; only the first button added per type is kept.
	 */
	private JButton[] specialButtons = new JButton[7];

	private BabelMessage detailsButtonTitle = new BabelMessage(RB + "BUTTON_DETAILS");

	private JButton standardDefaultButton;

	private JButton fallbackDefaultButton;

	private JButton defaultButton = null;

	JPanel outerButtonPanel;

	private JPanel buttonPanel;

	private JRootPane rootPane;

	private static final String PREFIX = "<html><div style=\"font-family: dialog; font-size: small\">";
	private static final String PREFIX_DISABLED = "<html><div style=\"font-family: dialog; font-size: small; color: gray\">";

	private static final String SUFFIX = "</div></html>";

	/**
	 * Constructor. You have to call the onShow method in order to make the
	 * default button of the button panel the default button of the dialog.
	 */
	public ButtonPanel(JRootPane rootPane) {
		this(rootPane, false);
	}

	/**
	 * Constructor. You have to call the onShow method in order to make the
	 * default button of the button panel the default button of the dialog.
	 */
	public ButtonPanel(JRootPane rootPane, boolean isMessageDialogStyle) {
		this(rootPane, isMessageDialogStyle ? MESSAGE_DIALOG_STYLE : DEFAULT_STYLE);
	}

	/**
	 * Constructor. You have to call the onShow method in order to make the
	 * default button of the button panel the default button of the dialog.
	 */
	public ButtonPanel(JRootPane rootPane, int style) {
		this.rootPane = rootPane;

		// Default and message styles wrap the buttons in a framed outer panel. Any other style
		// returns the button row itself.
		if ((style == MESSAGE_DIALOG_STYLE) || (style == DEFAULT_STYLE)) {
			buttonPanel = new ShrinkPanel(2);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			outerButtonPanel = new JPanel();
			outerButtonPanel.setLayout(new BorderLayout());
			outerButtonPanel.add(buttonPanel, BorderLayout.CENTER);
			outerButtonPanel.setBorder(Guitilities.createFramedBorder(null));
		} else {
			buttonPanel = new ShrinkPanel(3);
			buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
			outerButtonPanel = buttonPanel;
		}
	}

	/**
	 * Set a title for the details button.
	 */
	public void setDetailsButtonTitle(BabelMessage detailsButtonTitle) {
		this.detailsButtonTitle = detailsButtonTitle;
	}

	/**
	 * Return the button panel.
	 */
	public JPanel getPanel() {
		return outerButtonPanel;
	}

	/**
	 * Add a button of the specified type to the button panel.
	 */
	public JButton addSpecialButton(int specialButtonType) {
		// Valid types are 0 to 6, matching specialButtons, so the default branch is never reached.
		if ((specialButtonType < 0) || (specialButtonType > 6)) {
			throw new IllegalArgumentException("Unknown special button type.");
		}

		BabelMessage buttonTitle;

		switch (specialButtonType) {
		case 0:
			buttonTitle = new BabelMessage(RB + "BUTTON_OK");
			break;

		case 1:
			buttonTitle = new BabelMessage(RB + "BUTTON_YES");
			break;

		case 2:
			buttonTitle = new BabelMessage(RB + "BUTTON_NO");
			break;

		case 3:
			// Cancel and Close get an extra strut, which widens the gap in front of them.
			addSpacerToButtonPanel();
			buttonTitle = new BabelMessage(RB + "BUTTON_CANCEL");
			break;

		case 4:
			addSpacerToButtonPanel();
			buttonTitle = new BabelMessage(RB + "BUTTON_CLOSE");
			break;

		case 5:
			buttonTitle = detailsButtonTitle;
			break;

		case 6:
			buttonTitle = new BabelMessage(RB + "BUTTON_HELP");
			break;

		default:
			buttonTitle = new BabelMessage(RB + "BUTTON_OK");
			break;
		}

		JButton button = addButtonToPanel(buttonTitle, specialButtonType);

		if (specialButtonType == 5) {
			button.setIcon(ToolkitIcons.EXPAND_ALL.getImageIcon());
		}

		// A duplicate type is still added to the panel, but only the first button of that type
		// stays registered.
		if (specialButtons[specialButtonType] != null) {
			log.warning("Special button of type " + specialButtonType + " has already been added before (class " + getClass().getName() + ")");
		} else {
			specialButtons[specialButtonType] = button;
		}

		if (highestSpecialButton > specialButtonType) {
			log.warning("Special button of type " + specialButtonType + " was not added in order (class " + getClass().getName() + ")");
		} else {
			highestSpecialButton = specialButtonType;
		}

		return button;
	}

	/**
	 * Create a new button.
	 */
	public JButton createButton(final BabelMessage buttonTitle) {
		final MyButton b = new MyButton(buttonTitle.toString());
		prepareForDefaultButtonHandling(b);
		return b;
	}

	/**
	 * Create a new button.
	 */
	public JButton createButton(final Action action) {
		final MyButton b = new MyButton(action);
		prepareForDefaultButtonHandling(b);
		return b;
	}

	/**
	 * Create a new button.
	 */
	public JButton createButton(final ImageIcon icon, final String toolTip) {
		final MyButton b = new MyButton(icon, toolTip);
		prepareForDefaultButtonHandling(b);
		return b;
	}

	/**
	 * Create a new button and add it to this button panel.
	 */
	public JButton addButtonToPanel(BabelMessage buttonTitle) {
		JButton b = createButton(buttonTitle);
		addButtonToPanel(b, -1); // -1: not a special button
		return b;
	}

	/**
	 * Create a new button and add it to this button panel.
	 */
	private JButton addButtonToPanel(BabelMessage buttonTitle, int specialButtonType) {
		JButton b = createButton(buttonTitle);
		addButtonToPanel(b, specialButtonType);
		return b;
	}

	/**
	 * remove all buttons from this button panel.
	 */
	public void removeAllButtons() {
		buttonPanel.removeAll();
		buttonsOnPanel = 0;
		standardDefaultButton = null;
		specialButtons = new JButton[7];
		highestSpecialButton = 0;
		buttonPanel.repaint();
	}

	/**
	 * Add a button that executes the specified action to this button panel.
	 */
	public JButton addButtonToPanel(Action action) {
		JButton b = createButton(action);
		addButtonToPanel(b, -1); // -1: not a special button
		return b;
	}

	/**
	 * Add an icon button to this button panel.
	 */
	public JButton addButtonToPanel(ImageIcon icon, String toolTip) {
		JButton b = createButton(icon, toolTip);
		addButtonToPanel(b, -1); // -1: not a special button
		return b;
	}

	/**
	 * Add the given button to the button panel.
	 */
	private AbstractButton addButtonToPanel(AbstractButton button, int specialButtonType) {

		int insertIndex = buttonPanel.getComponentCount();

		// When adding a non-special button and there are special buttons, add it before them.
		if (specialButtonType == -1 && highestSpecialButton >= 3) {
			int previousButtonPos = -1;
			outer: for (int i = 0; i < insertIndex; i++) {
				Component c = buttonPanel.getComponent(i);
				for (int j = 3; j <= 6; j++) {
					if (specialButtons[j] == c) {
						insertIndex = previousButtonPos + 1;
						break outer;
					}
				}

				if (c instanceof JButton) {
					previousButtonPos = i;
				}
			}
		}

		// Every button except one at position 0 is preceded by a strut.
		if (insertIndex > 0) {
			buttonPanel.add(Guitilities.createHorizontalStrut(), insertIndex++);
		}

		buttonPanel.add(button, insertIndex);

		buttonsOnPanel++;

		// The first JButton added becomes the standard default unless one was set before; toggle
		// buttons never do.
		if (standardDefaultButton == null && button instanceof JButton) {
			standardDefaultButton = (JButton) button;
		}

		return button;
	}

	private void addSpacerToButtonPanel() {
		buttonPanel.add(Guitilities.createHorizontalStrut());
	}

	/**
	 * Add glue to the button panel.
	 */
	public void addButtonPanelGlue() {
		buttonPanel.add(Box.createHorizontalGlue());
	}

	/**
	 * Add strut to the button panel.
	 */
	public void addButtonPanelStrut(int width) {
		buttonPanel.add(Box.createHorizontalStrut(width));
	}

	/**
	 * Register the preferred default button that will be focused and
	 * highlighted when the button panel is active. This should be the first or
	 * the last button in the panel. If the button gets disabled, the fallback
	 * button will become the default.
	 */
	public void setStandardDefaultButton(final JButton standardDefaultButton) {
		this.standardDefaultButton = standardDefaultButton;
	}

	/**
	 * Register a fallback button as the default button that will be focused and
	 * highlighted when the button panel is active and the default button is
	 * disabled. If more than two default button candidates are needed, you have
	 * to set the one you like as default button by calling setDefault(button).
	 */
	public void setFallbackDefaultButton(final JButton fallbackDefaultButton) {
		this.fallbackDefaultButton = fallbackDefaultButton;
	}

	/**
	 * Create a new toggle button without trying to figure out if this button
	 * should be the default button.
	 */
	public JToggleButton addToggleButtonToPanel(BabelMessage buttonTitle) {
		final MyToggleButton tb = new MyToggleButton(buttonTitle.toString());
		addButtonToPanel(tb, -1);
		return tb;
	}

	/**
	 * Create a new toggle button without trying to figure out if this button
	 * should be the default button.
	 */
	public JToggleButton addToggleButtonToPanel(Icon icon, String tooltip) {
		// A plain JToggleButton, so its label is never HTML-formatted or bolded.
		JToggleButton b = new JToggleButton(icon);
		b.setToolTipText(tooltip);
		addButtonToPanel(b, -1);
		return b;
	}

	/**
	 * Do not try to figure out if this button should be the default button.
	 */
	public void addButtonToPanel(JButton button) {
		// Always appends with a leading strut. It ignores special button placement and does not
		// register the button for default button handling.
		buttonPanel.add(Guitilities.createHorizontalStrut());
		buttonPanel.add(button);
		buttonsOnPanel++;
	}

	/**
	 * To be called when the dialog is shown.
	 */
	public void onShow() {
		focusDefaultButton();
	}

	/**
	 * Make the standard default button the default button of its root pane.
	 */
	public void focusDefaultButton() {
		// Cleared first so setDefault does not skip the button that was default before; then every
		// created button is unbolded. The standard button wins if it is enabled or if there is no
		// fallback.
		defaultButton = null;

		Iterator it = buttonSet.iterator();
		while (it.hasNext()) {
			((MyButton) it.next()).setBoldface(false);
		}

		if (standardDefaultButton != null && (standardDefaultButton.isEnabled() || fallbackDefaultButton == null)) {
			setDefault(standardDefaultButton);
		} else if (fallbackDefaultButton != null) {
			setDefault(fallbackDefaultButton);
		}
	}

	/**
	 * Register the given (new) button in the button set and register the
	 * default button listener if necessary.
	 */
	private void prepareForDefaultButtonHandling(final MyButton button) {
		// buttonSet lets focusDefaultButton unbold every created button.
		buttonSet.add(button);
		// make sure we don't add the same listener twice
		final EventListener[] listeners = button.getListeners(FocusListener.class);
		for (int i = 0; i < listeners.length; i++) {
			if (listeners[i] == defaultButtonListener) {
				return;
			}
		}
		button.addFocusListener(defaultButtonListener);
		button.addPropertyChangeListener("enabled", defaultButtonListener);
	}

	private DefaultButtonListener defaultButtonListener = new DefaultButtonListener();

	private class DefaultButtonListener implements FocusListener, PropertyChangeListener {
		public void focusGained(final FocusEvent e) {
			// Temporary focus changes, such as switching windows, leave the default button
			// unchanged.
			if (e.isTemporary()) {
				return;
			}
			if (e.getComponent() instanceof JButton) {
				setDefault((JButton) e.getComponent());
			}
		}

		public void focusLost(final FocusEvent e) {
			if (e.isTemporary()) {
				return;
			}
			if (e.getComponent() instanceof JButton) {
				resetDefault((JButton) e.getComponent());
			}
		}

		public void propertyChange(final PropertyChangeEvent e) {
			if (e.getSource() instanceof JButton && "enabled".equals(e.getPropertyName())) {
				final JButton src = (JButton) e.getSource();
				// The new value of an enabled property change is a Boolean.
				final boolean enabled = ((Boolean) e.getNewValue()).booleanValue();
				enablingChanged(src, enabled);
			}
		}
	}

	/**
	 * Make the given button the default button.
	 */
	protected void setDefault(final JButton button) {
		// Every button reaching this method must be a MyButton, because it is cast without a
		// check. A previous default other than the standard or fallback button is not unbolded
		// here; resetDefault does that when it loses focus.
		if (button == null || button == defaultButton) {
			return;
		}

		// make the current default button and its dependent button non-default
		if (button != standardDefaultButton && defaultButton == standardDefaultButton && standardDefaultButton != null) {
			((MyButton) standardDefaultButton).setBoldface(false);
		} else if (button != fallbackDefaultButton && defaultButton == fallbackDefaultButton && fallbackDefaultButton != null) {
			((MyButton) fallbackDefaultButton).setBoldface(false);
		}

		// make the given button the new default button
		((MyButton) button).setBoldface(true);
		defaultButton = button;
		rootPane.setDefaultButton(defaultButton);
	}

	/**
	 * Called when the focus leaves a button, so another button may become the
	 * new default button.
	 */
	protected void resetDefault(final JButton button) {
		if (button != defaultButton) {
			return;
		}

		// When the standard or fallback button loses focus, it stays the default. Any other button
		// hands the default back to the standard button, or to the fallback if the standard one is
		// disabled or missing. Without either, no button stays default.
		if (button != standardDefaultButton && button != fallbackDefaultButton) {
			// make the standard default button the current default button
			((MyButton) button).setBoldface(false);
			if ((standardDefaultButton == null || !standardDefaultButton.isEnabled()) && fallbackDefaultButton != null) {
				((MyButton) fallbackDefaultButton).setBoldface(true);
				defaultButton = fallbackDefaultButton;
			} else if (standardDefaultButton == null) {
				defaultButton = null;
			} else {
				((MyButton) standardDefaultButton).setBoldface(true);
				defaultButton = standardDefaultButton;
			}
			rootPane.setDefaultButton(defaultButton);
		}
	}

	/**
	 * Handle the potential default button changes after the enabled status of a
	 * button panel button has changed.
	 */
	protected void enablingChanged(final JButton button, final boolean enabled) {
		if (button != standardDefaultButton) {
			// already handled in resetDefault(button) or setDefault(button)
			return;
		}

		if (!enabled) {
			// when disabling the standard default button, keep the focus
			// traversal within the
			// button panel happening and make the fallback button the default
			// one if necessary
			if (defaultButton == standardDefaultButton && fallbackDefaultButton != null) {
				((MyButton) button).setBoldface(false);
				((MyButton) fallbackDefaultButton).setBoldface(true);
				defaultButton = fallbackDefaultButton;
				rootPane.setDefaultButton(defaultButton);
			}
		} else {
			// when enabling the standard default button, make it default
			// again unless the fallback button has the focus
			if (fallbackDefaultButton != null && defaultButton == fallbackDefaultButton && !fallbackDefaultButton.hasFocus()) {
				((MyButton) fallbackDefaultButton).setBoldface(false);
				((MyButton) standardDefaultButton).setBoldface(true);
				defaultButton = standardDefaultButton;
				rootPane.setDefaultButton(defaultButton);
			}
		}
	}

	/**
	 * MyButton overrides JButton and handles the bolding of its text itself.
	 */
	public static class MyButton extends JButton {
		private String plainText;

		private boolean isBoldface = false;

		private Font boldFont;

		private Font normalFont;

		/**
		 * Keeps plainText in step with setText calls. updateText sets the same text again, which
		 * fires no further change event, so this does not loop.
		 */
		private PropertyChangeListener pcl = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				String pName = evt.getPropertyName();
				if ("text".equals(pName)) {
					plainText = (String) evt.getNewValue();
					updateText(isEnabled());
				}
			}
		};

		/**
		 * Constructor.
		 * 
		 * @param plainText
		 *            Button's text without HTML
		 */
		public MyButton(String plainText) {
			normalFont = getFont();
			boldFont = normalFont.deriveFont(Font.BOLD);
			this.plainText = plainText;

			AccessibleContext ac = getAccessibleContext();
			ac.setAccessibleName(plainText);

			setBoldface(false);

			// get text change from button
			addPropertyChangeListener(pcl);
		}

		/**
		 * Constructor.
		 * 
		 * @param action
		 *            Action
		 */
		public MyButton(Action action) {
			super(action);
			normalFont = getFont();
			boldFont = normalFont.deriveFont(Font.BOLD);

			plainText = (String) action.getValue(Action.NAME);

			AccessibleContext ac = getAccessibleContext();
			ac.setAccessibleName(plainText);

			setBoldface(false);

			// get text change from button
			addPropertyChangeListener(pcl);
		}

		/**
		 * Constructor for icon buttons.
		 */
		public MyButton(ImageIcon icon, String toolTip) {
			super(icon);
			normalFont = getFont();
			boldFont = normalFont.deriveFont(Font.BOLD);

			setToolTipText(toolTip);
			setBoldface(false);

			// get text change from button
			addPropertyChangeListener(pcl);
		}

		/**
		 * Set's the text of the button with bold face.
		 */
		public void setBoldface(final boolean b) {
			isBoldface = b;
			updateText(isEnabled());
		}

		@Override
		public void setEnabled(final boolean e) {
			updateText(e);
			// updateText runs first and gets the new state explicitly, because isEnabled() still
			// returns the old one.
			super.setEnabled(e);
		}

		private void updateText(final boolean isEnabled) {
			// plainText is still null while the superclass constructor runs, for example when
			// JButton(Action) calls setEnabled; boldButton does not exist yet at that point. Icon
			// buttons keep plainText null permanently.
			if (plainText == null) {
				return;
			}

			String text = null;

			final StringBuilder buf = new StringBuilder();
			buf.append(isEnabled ? PREFIX : PREFIX_DISABLED);
			buf.append("<b>").append(plainText).append("</b>").append(SUFFIX);

			if (isBoldface) {
				setFont(boldFont);
				super.setText(plainText);
				text = plainText;
			} else {
				setFont(normalFont);
				super.setText(plainText);
				text = plainText;
			}

			// boldButton mirrors the text in bold with a space on each side. The preferred size is
			// therefore that of the bold label, and the button keeps its width when it becomes
			// default.
			boldButton.setText(" " + text + " ");
			boldButton.setFont(boldFont);
			boldButton.setIcon(getIcon());
			boldButton.setBorder(getBorder());
		}

		@Override
		public Dimension getMaximumSize() {
			// Stops BoxLayout from stretching the button beyond its preferred size.
			return getPreferredSize();
		}

		// Do not use MyButton to calculate the size to avoid recursion.
		// Bold button works the same way as MyButton, but should have the same
		// size.
		private JButton boldButton = new JButton();

		@Override
		public Dimension getPreferredSize() {
			// Icon buttons have no text and use the normal size.
			if ("".equals(getText()) || getText() == null) {
				return super.getPreferredSize();
			}

			return boldButton.getPreferredSize();
		}
	}

	/**
	 * MyToggleButton overrides JToggleButton and handles the bolding of its
	 * text itself.
	 */
	public static class MyToggleButton extends JToggleButton {
		private String plainText;

		private boolean isBoldface = false;

		/**
		 * Constructor.
		 * 
		 * @param plainText
		 *            Button's text without HTML
		 */
		public MyToggleButton(String plainText) {
			this.plainText = plainText;

			AccessibleContext ac = getAccessibleContext();
			ac.setAccessibleName(plainText);

			setBoldface(false);
		}

		/**
		 * Constructor.
		 * 
		 * @param action
		 *            Action
		 */
		public MyToggleButton(Action action) {
			super(action);
			plainText = (String) action.getValue(Action.NAME);

			AccessibleContext ac = getAccessibleContext();
			ac.setAccessibleName(plainText);

			setBoldface(false);
		}

		/**
		 * Constructor with icon.
		 */
		public MyToggleButton(ImageIcon icon, String toolTip) {
			super(icon);
			setToolTipText(toolTip);
		}

		/**
		 * Set's the text of the button with bold face.
		 */
		public void setBoldface(final boolean b) {
			isBoldface = b;
			updateText(isEnabled());
		}

		@Override
		public void setEnabled(final boolean e) {
			updateText(e);
			super.setEnabled(e);
		}

		private void updateText(final boolean isEnabled) {
			// Null while the superclass constructor runs and for icon toggle buttons, whose text
			// is therefore never changed here.
			if (plainText == null) {
				return;
			}

			if (isBoldface) {
				// The enabled state is shown through the HTML prefix; the disabled variant colours
				// the text gray itself.
				setText((isEnabled ? PREFIX : PREFIX_DISABLED) + "<b>" + plainText + "</b>" + SUFFIX);
			} else {
				setText((isEnabled ? PREFIX : PREFIX_DISABLED) + plainText + SUFFIX);
			}
		}

		@Override
		public Dimension getMaximumSize() {
			return getPreferredSize();
		}
	}
}
