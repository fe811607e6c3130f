/*
 * Builds a modal or modeless Swing dialog whose content pane holds a ShrinkPanel (content area in
 * the centre, a ButtonPanel at the bottom, an optional side panel on the left) and, when
 * needDetails() allows it, a details panel stacked beneath it. All layout and the Escape binding
 * are set up once by init(), which every constructor calls after fixing the close operation and
 * the message-dialog flag. Button methods forward to the ButtonPanel. A button added with special
 * type 5 drives toggleDetails(), which asks the subclass hooks hasDetails(), getDetailsComponent()
 * and getSaveLogButton() and then re-packs the dialog. Escape and the window-close event both end
 * in the onEscape() hook.
 */
package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class BaseDialog extends JDialog implements IButtonPanel
{
    /**
     * Written to only from init(), when a dialog is built without an owner.
     */
    private static final Logger log = Logger.getLogger(BaseDialog.class.getName());

    /**
     * Key that links the Escape entry in the root pane's input map to the action registered under
     * it in the action map.
     */
    private static final String ON_ESCAPE = "onEscape";

    /**
     * Static, so every dialog instance shares one border object for the content, side and details
     * panels.
     */
    private static Border emptyBorder = Guitilities.createEmptyBorder();

    /**
     * Root of the dialog's own layout; getSidePanel() and toggleDetails() switch its mode through
     * setMode.
     */
    protected ShrinkPanel panel;
    private boolean isBusy = false;
    private JPanel sidePanel;
    private JPanel contentPanel;
    private ButtonPanel butPanel;
    protected JPanel detailsPanel;
    /**
     * Flipped only by toggleDetails(), and only when hasDetails() is true.
     */
    private boolean detailsShown = false;
    /**
     * Keeps the exact component that was added when details were shown, so the hide branch removes
     * that same instance; it is null while details are hidden.
     */
    private Component detailsComponent;
    /**
     * Read by init() when it builds the ButtonPanel, so the protected constructors assign it
     * before calling init().
     */
    private boolean isMessageDialogStyle = false;

	/**
	 * The public constructors always build a dialog without the message-dialog style.
	 */
	public BaseDialog(Dialog owner, String title, boolean modal)
	{
		super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        init(owner);
	}


	public BaseDialog(Frame owner, String title, boolean modal)
	{
		super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        init(owner);
	}


    protected BaseDialog(Dialog owner, String title, boolean modal, boolean isMessageDialogStyle)
    {
        super(owner,title,modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.isMessageDialogStyle = isMessageDialogStyle;
        init(owner);
    }


    protected BaseDialog(Frame owner, String title, boolean modal, boolean isMessageDialogStyle)
    {
        super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        this.isMessageDialogStyle = isMessageDialogStyle;
        init(owner);
    }


	/**
	 * Accepts either a Dialog or a Frame owner, because the only thing done with it is the null
	 * check.
	 */
	private void init(Object owner)
	{
		if (owner == null)
		{
			// The exception is created but never thrown; it only gives the warning a stack trace
			// that shows who built the dialog, and construction goes on without an owner.
			IllegalArgumentException e = new IllegalArgumentException();
			log.warning("No owner set for dialog (class=" + getClass().getName() + ")", e);
		}

		contentPanel = new JPanel();
		contentPanel.setBorder(emptyBorder);

		// Built from the root pane, and before the panel that displays it, because its component
		// is added to the SOUTH region on the next lines.
		butPanel = new ButtonPanel(getRootPane(), isMessageDialogStyle);

		panel = new ShrinkPanel(0);
		panel.setLayout(new BorderLayout());
		panel.add(contentPanel, BorderLayout.CENTER);
		panel.add(butPanel.getPanel(), BorderLayout.SOUTH);

		// Width follows the layout, but height is fixed by the hook: with one details component
		// present the preferred height is getPreferredDetailsComponentHeight() (250 by default),
		// and with none it is 0, so pack() gives the hidden details area no space.
		detailsPanel = new JPanel()
		{
			public Dimension getPreferredSize()
			{
				int n = this.getComponentCount();
				Dimension dim = super.getPreferredSize();
				Dimension prf = new Dimension();
				prf.width = dim.width;
				prf.height = (n > 0) ? getPreferredDetailsComponentHeight() : 0;
				return prf;
			}
		};
		detailsPanel.setLayout(new BoxLayout(detailsPanel, BoxLayout.Y_AXIS));

        // Runs inside the superclass constructor, so an override of needDetails() must not depend
        // on instance fields of the subclass, which are not yet initialised at that point.
        if(needDetails())
        {
            this.getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
            getContentPane().add(panel);
            getContentPane().add(detailsPanel);
        }
        else
        {
            this.getContentPane().setLayout(new BorderLayout());
            getContentPane().add(panel, BorderLayout.CENTER);
        }

		JRootPane rootPane = getRootPane();
		// Bound on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so Escape reaches
		// onEscape() whichever child component holds the focus.
		InputMap im = rootPane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), ON_ESCAPE);
		ActionMap am = rootPane.getActionMap();
		am.put(ON_ESCAPE, new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				onEscape();
			}
		});
	}

    /**
     * This call back returns true if the dialog is to be used with a details button. The default is true.
     * @return true, if the dialog should have a details-panel, otherwise false.
     */
    protected boolean needDetails()
    {
        return true;
    }


    /**
     * Sets the title of the details button.
     * @param detailsButtonTitle
     */
    public void setDetailsButtonTitle(BabelMessage detailsButtonTitle)
    {
        butPanel.setDetailsButtonTitle(detailsButtonTitle);
    }


    /**
     * Callback which is called when the escape-key was pressed. Default implementation does nothing!
     */
    public void onEscape()
    {

    }

    /**
     * The superclass handles the closing event first (with DISPOSE_ON_CLOSE that disposes the
     * dialog), and onEscape() then runs, so closing through the window frame and pressing Escape
     * reach the same hook.
     */
    protected void processWindowEvent(WindowEvent pEvent) {
        super.processWindowEvent(pEvent);
        if(pEvent.getID()== WindowEvent.WINDOW_CLOSING)
        {
            onEscape();
        }
    }



	public JPanel getContentPanel()
	{
		return contentPanel;
	}


	/**
	 * Created lazily; only the first call switches the panel mode and adds the side panel to the
	 * WEST region, and later calls return the same panel.
	 */
	public JPanel getSidePanel()
	{
		if (sidePanel == null)
		{
			panel.setMode(1);

			sidePanel = new JPanel();
			sidePanel.setBackground(ColorFactory.getColor(1));
			sidePanel.setBorder(emptyBorder);
			panel.add(sidePanel, BorderLayout.WEST);
		}
		return sidePanel;
	}


	/**
	 * With the default false, toggleDetails() does nothing, so a subclass must override this for
	 * the details button to have any effect.
	 */
	protected boolean hasDetails()
	{
		return false;
	}


	protected boolean isBusy()
	{
		return isBusy;
	}


	/**
	 * Called again each time details are shown, so an override that returns a new component
	 * rebuilds the details content on every toggle.
	 */
	protected Component getDetailsComponent()
	{
		return new JPanel();
	}


	protected int getPreferredDetailsComponentHeight()
	{
		return 250;
	}


	/**
	 * Only special type 5 gets an extra listener that calls toggleDetails(); every other type is
	 * returned just as the ButtonPanel made it.
	 */
	public JButton addSpecialButton(int specialButtonType)
	{
		JButton button = butPanel.addSpecialButton(specialButtonType);
		if (specialButtonType == 5)
		{
			button.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					toggleDetails();
				}
			});
		}
		return button;
	}


    public JButton createButton(BabelMessage buttonTitle)
    {
        return butPanel.createButton(buttonTitle);
    }


    public JButton createButton(Action action)
    {
        return butPanel.createButton(action);
    }


    public JButton addButtonToPanel(BabelMessage buttonTitle)
	{
		return butPanel.addButtonToPanel(buttonTitle);
	}


    public JToggleButton addToggleButtonToPanel(BabelMessage buttonTitle)
    {
        return butPanel.addToggleButtonToPanel(buttonTitle);
    }

    
    public JToggleButton addToggleButtonToPanel(Icon icon, String tooltip)
    {
        return butPanel.addToggleButtonToPanel(icon, tooltip);
    }
    
    
    public void removeAllButtons()
    {
    	butPanel.removeAllButtons();
    }
    
    
	public JButton addButtonToPanel(Action action)
	{
		return butPanel.addButtonToPanel(action);
	}


	public void addButtonToPanel(JButton button)
	{
		butPanel.addButtonToPanel(button);
	}


	public JButton addButtonToPanel(ImageIcon icon, String toolTip)
	{
		return butPanel.addButtonToPanel(icon, toolTip);
	}


	public ButtonPanel getButtonPanel()
	{
		return butPanel;
	}


	public void addButtonPanelGlue()
	{
		butPanel.addButtonPanelGlue();
	}


	public void addButtonPanelStrut(int width)
	{
		butPanel.addButtonPanelStrut(width);
	}


	public void setStandardDefaultButton(JButton standardDefaultButton)
	{
		butPanel.setStandardDefaultButton(standardDefaultButton);
	}


    public void setFallbackDefaultButton(JButton fallbackDefaultButton)
    {
    }


    /**
     * Lets the ButtonPanel prepare itself before the dialog becomes visible.
     */
    public void show()
	{
		butPanel.onShow();
		super.show();
	}


    public void setBusy(boolean state)
    {
        // The flag is stored whatever the cursor change does, so isBusy() reports the last
        // requested state.
        this.isBusy = state;

        Container p = this;
        if (state)
        {
            p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
            // A null cursor makes the dialog go back to the cursor it inherits from its parent.
            p.setCursor(null);
        }
    }


	protected boolean areDetailsShown()
	{
		return detailsShown;
	}


    protected JButton getSaveLogButton()
    {
        return null;
    }

	/**
	 * Each call reverses the state: shown adds a fresh details component, applies the border and
	 * makes the save-log button visible; hidden removes that component, clears the border and
	 * hides the button.
	 */
	protected void toggleDetails()
	{
		if (hasDetails())
		{
			detailsShown = !detailsShown;
			if (detailsShown)
			{
                detailsComponent = getDetailsComponent();
				detailsPanel.add(detailsComponent);
				detailsPanel.setBorder(emptyBorder);
				panel.setMode(2);

                JButton saveLog = getSaveLogButton();
                if(saveLog != null)
                    saveLog.setVisible(true);
                /* Schedule for later possibility to request the focus for some component in this window.
                * If this is called, before the actual rendering of the component right now, the request has no effect. */
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        Guitilities.focusNextComponent(detailsPanel);
                    }
                });
			}
			else
			{
				detailsPanel.remove(detailsComponent);
				detailsPanel.setBorder(null);
				panel.setMode(0);
                detailsComponent = null;

                JButton saveLog = getSaveLogButton();
                if(saveLog != null)
                    saveLog.setVisible(false);
			}
			// pack() recomputes the size from the details panel's preferred height (250 when
			// shown, 0 when hidden by default), so the dialog grows or shrinks to match.
			pack();
            repaint();
		}
	}
}
