/*
 * Builds and shows a dialog around a ChooserPanel and reports what the user picked. The dialog can
 * have an "all" / "detailed" radio choice above the panel, and it has OK, optional Apply and
 * Cancel buttons below. showDialog resets the shared static tracker and canceled flag, builds a
 * ChooserDialog through createDialog, wires up focus, size limiting and close handling, then shows
 * it. OK or a double click copies the panel's value into the tracker, and Cancel sets the flag.
 * Any hiding of the dialog also disposes it. Because the tracker and flag are static, a second
 * call made while a dialog is open overwrites the first call's state.
 */
package com.sap.aii.ib.gui.f4.list;

import com.sap.aii.ib.gui.auth.ValueHolder;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.framework.layouttemplates.GroupBoxFactory;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.groupbox.GroupBox;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class BasicChooser
{

	/**
	 * Sentinel that showDialog returns after Cancel; callers compare against it by identity.
	 */
	public final static Object CANCELED = new Object();
	/**
	 * Upper bound of 400 by 400 pixels for the content panel; when limitSize is set, a dialog
	 * taller than 400 is shrunk back after it is shown.
	 */
	public final static Dimension STANDARD_CHOOSER_PANEL_SIZE = new Dimension(400, 400);
	/**
	 * Prefix for resource keys; the key names used below are appended to it.
	 */
	protected final static String RB = "com.sap.aii.ib.gui.f4.list.rb_list.";
	/**
	 * Shared by all showDialog calls and replaced at the start of each one, so it always belongs
	 * to the most recent dialog.
	 */
	private static ValueTracker tracker;
	/**
	 * Set by the cancel listener and read after show returns; reset to false at the start of every
	 * showDialog.
	 */
	private static boolean canceled = false;

	/**
	 * Base for the panels a ChooserDialog hosts: holds the value the dialog starts from and the
	 * dialog's OK button, which ChooserDialog sets once it has created that button.
	 */
	public static class ChooserPanel extends JPanel implements ValueHolder
	{
		protected Object initialValue;

		protected JButton okButton;
		
		private boolean isBusy;

		public void setInitialValue(Object initialValue)
		{
			this.initialValue = initialValue;
		}

		public Object getInitialValue()
		{
			return initialValue;
		}

		public void setOkButton(JButton okButton)
		{
			this.okButton = okButton;
		}

		public JButton getOkButton()
		{
			return this.okButton;
		}

		/**
		 * Subclasses return the user's selection here; the base version returns the initial value
		 * unchanged, so OK without a subclass yields what was passed in.
		 */
		public Object getValue()
		{
			// Das muss vererbt und überschrieben werden!
			return initialValue;
		}

		/**
		 * Hook that runs each time the dialog is shown, after focus and size have been handled;
		 * empty here.
		 */
		public void adjustView()
		{
		}
		
		/**
		 * Empty override: mouse listeners added to a ChooserPanel, including the double-click
		 * handler from showDialog, are dropped unless a subclass overrides this again.
		 */
		public void addMouseListener (MouseListener l)
		{
		}
		
		/**
		 * Shows the wait cursor over the panel while busy and clears the panel's own cursor
		 * afterwards, so the parent's cursor shows again; the flag is stored but not read in this
		 * class.
		 */
		public void setBusy (boolean busy)
		{
			isBusy = busy;
			
			Container parent = this;
			if (busy)
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			else
				parent.setCursor (null);
		}
	}

	/**
	 * Same as the longer overload with a null OK title, so the OK button gets its standard label.
	 */
	public static Object showDialog(Frame parent, String title,
			boolean isModal, ChooserPanel chooserPane,
			ActionListener applyListener, boolean activateAllorDetailedOption,
			boolean isAll, boolean limitSize)
	{
		return showDialog(parent, title, isModal, null, chooserPane, applyListener,
				activateAllorDetailedOption, isAll, limitSize);
	}
	
	public static Object showDialog(Frame parent, String title,
			boolean isModal, BabelMessage okButtonTitel, ChooserPanel chooserPane,
			ActionListener applyListener, boolean activateAllorDetailedOption,
			boolean isAll, final boolean limitSize)
	{
		// A fresh tracker per call keeps a value left from an earlier dialog from being returned.
		tracker = new ValueTracker(chooserPane);
		canceled = false;

		// Dialog aufbauen
		ActionListener okayListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Captures the panel's value at the moment OK is pressed; for a modal dialog this
				// is what showDialog later returns.
				tracker.setValue(chooserPane.getValue());
			}
		};

		ActionListener cancelListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				canceled = true;
			}
		};

		// Dialog füllen
		final ChooserDialog dialog = createDialog(parent, title, okButtonTitel, isModal, chooserPane,
				okayListener, applyListener, cancelListener,
				activateAllorDetailedOption, isAll);
		// Caps the content panel at the standard size, and turning off resizing stops the user
		// from enlarging the dialog.
		dialog.getContentPanel().setMaximumSize(STANDARD_CHOOSER_PANEL_SIZE);
		dialog.setResizable(false);

		chooserPane.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				// A click count of 2 or more acts like OK: it stores the value and hides the
				// dialog, which the DisposeOnClose listener then disposes.
				if (e.getClickCount() >= 2)
				{
					tracker.setValue(chooserPane.getValue());
					dialog.hide();
				}
			}
		});

		// Focusierung auf ersten Eingabe-Button
		dialog.addComponentListener(new ComponentAdapter()
		{
			public void componentShown(ComponentEvent e)
			{
				// The radio buttons exist only when the dialog was built with the all/detailed
				// choice. Focus goes to "detailed" when the panel is enabled and to "all" when it
				// is disabled; without radio buttons it goes to OK.
				if (dialog != null  && dialog.chooserPane != null && dialog.detailedOption != null)
				{
				    if (dialog.chooserPane.isEnabled())
				    	dialog.detailedOption.requestFocus();
				    else
				    	dialog.allOption.requestFocus();
				}
				else 
					dialog.okButton.requestFocus();

				// Only height is checked: a dialog taller than 400 gets its content panel set to
				// 400 by 400 and is packed again.
				if (limitSize)
				{
					Dimension dim = dialog.getSize();
					if (dim.height > STANDARD_CHOOSER_PANEL_SIZE.height)
					{
						dialog.getContentPanel().setSize(STANDARD_CHOOSER_PANEL_SIZE);
						dialog.pack();
					}
				}

				chooserPane.adjustView();
			}
		});

		// Closing from the window frame only hides the dialog and leaves canceled false. A modal
		// call then returns the tracker value, which is null unless OK or a double click set it.
		dialog.addWindowListener(new Closer());
		dialog.addComponentListener(new DisposeOnClose());

		Guitilities.packAndCenterDialog(dialog);
		// For a modal dialog, show blocks until the dialog is hidden, so the result below is
		// ready; a non-modal dialog returns at once and the dialog itself is handed back.
		dialog.show();

		// Checked before isModal, so a cancelled modal dialog returns CANCELED rather than a
		// value.
		if (canceled)
		{
			return CANCELED;
		}
		else if (isModal)
		{
			return tracker.getValue();
		}
		return dialog;
	}

	public static ChooserDialog createDialog(Frame parent, String title,
			BabelMessage okButtonTitel, boolean isModal, ChooserPanel chooserPane,
			ActionListener okListener, ActionListener applyListener,
			ActionListener cancelListener,
			boolean activateAllorDetailedOption, boolean isAll) {
		return new ChooserDialog(parent, title, okButtonTitel, isModal, chooserPane,
				okListener, applyListener, cancelListener,
				activateAllorDetailedOption, isAll);
	}

	static class Closer extends WindowAdapter implements Serializable
	{
		public void windowClosing(WindowEvent e)
		{
			Window w = e.getWindow();
			w.hide();
		}
	}

	static class DisposeOnClose extends ComponentAdapter implements Serializable
	{
		public void componentHidden(ComponentEvent e)
		{
			Window w = (Window) e.getComponent();
			w.dispose();
		}
	}

	/**
	 * Holds a value taken from a ValueHolder: setValue stores one directly, while actionPerformed
	 * reads it from the chooser.
	 */
	static class ValueTracker implements ActionListener, Serializable
	{
		ValueHolder chooser;
		Object value;

		public ValueTracker(ValueHolder chooser)
		{
			this.chooser = chooser;
		}

		public void actionPerformed(ActionEvent e)
		{
			value = chooser.getValue();
		}

		public Object getValue()
		{
			return value;
		}

		public void setValue(Object value)
		{
			this.value = value;
		}
	}

	/**
	 * Dialog that puts the chooser panel in a group box, with an optional radio panel above it and
	 * OK, optional Apply and Cancel buttons; OK and Cancel each end with a listener that hides it.
	 */
	public static class ChooserDialog extends BaseDialog
	{
		JButton okButton;
		JButton applyButton;
		JButton cancelButton;
		JRadioButton allOption;
		JRadioButton detailedOption;
		ButtonGroup group;
		JPanel radioPanel;
		ChooserPanel chooserPane;

		/**
		 * Builds the dialog without the radio panel and with the standard OK label.
		 */
		public ChooserDialog(Frame owner, String title, boolean modal,
				ChooserPanel chooserPane, ActionListener okListener,
				ActionListener applyListener, ActionListener cancelListener)
		{
			this(owner, title, null, modal, chooserPane, okListener, applyListener, cancelListener,
					false, false);
		}

		public ChooserDialog(Frame owner, String title, BabelMessage okButtonTitel, boolean modal,
				ChooserPanel chooserPane, ActionListener okListener,
				ActionListener applyListener, ActionListener cancelListener,
				boolean activateAllorDetailed, boolean isAll)
		{
			super(owner, title, modal, false);
			this.chooserPane = chooserPane;

			GroupBox groupBox = GroupBoxFactory.getGroupBox(); 
			groupBox.getMainPanel().setLayout(new BorderLayout());

			JPanel contentPane = getContentPanel();
			contentPane.setLayout(new BorderLayout());
			if (activateAllorDetailed)
			{
				chooserPane.getInitialValue();
				// The radio panel preselects "all" when the chooser panel is disabled and
				// "detailed" when it is enabled.
				contentPane.add(getRadioPanel(!this.chooserPane.isEnabled()), BorderLayout.NORTH);
			}
			groupBox.getMainPanel().add(chooserPane, BorderLayout.CENTER);
			contentPane.add(groupBox, BorderLayout.CENTER);

			// A null title gives the standard OK button; any other title makes a button with that
			// text.
			if (okButtonTitel == null)
				okButton = addSpecialButton(0); // OK button
			else
				okButton = addButtonToPanel(okButtonTitel);
			// The apply listener is attached to OK as well, so pressing OK also applies.
			if (applyListener != null)
			{
				applyButton = addButtonToPanel(new BabelMessage(RB + "BUTTON_APPLY", new Object[0]));
				applyButton.addActionListener(applyListener);
				okButton.addActionListener(applyListener);
			}
			chooserPane.setOkButton(okButton);
			cancelButton = addSpecialButton(3); // Cancel button
			if (okListener != null)
				okButton.addActionListener(okListener);

			// Hiding here fires componentHidden, which disposes the dialog when showDialog has
			// added DisposeOnClose.
			okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					hide();
				}
			});
			if (cancelListener != null)
			{
				cancelButton.addActionListener(cancelListener);
			}

			cancelButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					hide();
				}
			});

		}

		/**
		 * Builds the radio panel on the first call and reuses it after that; each call only resets
		 * which option is selected. Choosing "all" disables the chooser panel and "detailed"
		 * enables it, so the panel's enabled state follows the radio choice.
		 */
		private JPanel getRadioPanel(boolean isAll)
		{
			if (radioPanel == null)
			{
				radioPanel = Guitilities.createPanel();
				radioPanel.setLayout(new BorderLayout());

				allOption = Guitilities.createRadioButton(BabelMessage
						.createString(RB + "SELECTION_ALL", new Object[0]), true);
				detailedOption = Guitilities.createRadioButton(BabelMessage
						.createString(RB + "SELECTION_DETAILED", new Object[0]), false);
				group = new ButtonGroup();
				group.add(allOption);
				group.add(detailedOption);
				radioPanel.add(allOption, BorderLayout.NORTH);
				radioPanel.add(detailedOption, BorderLayout.CENTER);
				allOption.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						chooserPane.setEnabled(false);
					}
				});
				detailedOption.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						chooserPane.setEnabled(true);
					}
				});

			}
			allOption.setSelected(isAll);
			detailedOption.setSelected(!isAll);
			return radioPanel;
		}
	}
}
