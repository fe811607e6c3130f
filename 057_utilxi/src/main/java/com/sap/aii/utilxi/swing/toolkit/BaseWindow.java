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
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class BaseWindow extends JDialog implements IButtonPanel
{
    /**
     * Host that receives the layout and to which visibility, packing and the close operation are
     * delegated; set only by setup().
     */
    private BaseWindowOwner myOwner;
    /**
     * Window used for the missing-owner warning and as the target of setBusy's cursor change.
     */
    private Window myDialogOwner; // may be null!
    private String myTitle;
    private boolean myModal;
    /**
     * Map handed to setup(); getProperty() reads from it.
     */
    private Map properties;

	/**
	 * Gives init() one way to reach the content pane, default button and key maps of a JFrame, a
	 * JDialog or a plain Container.
	 */
	public static interface RootPaneAdapter
	{
		void setDefaultButton(JButton defaultButton);
		Container getContentPane();

		/**
		 * @see javax.swing.JComponent#getInputMap( int condition )
		 */
		InputMap getInputMap(int condition);
		/**
		 * @see javax.swing.JComponent#getInputMap(  )
		 */
		InputMap getInputMap();
		/**
		 * @see javax.swing.JComponent#setActionMap( ActionMap am )
		 */
		void setActionMap(ActionMap am);

		/**
		 * @see javax.swing.JComponent#getActionMap(  )
		 */
		ActionMap getActionMap();
	}

	/**
	 * Forwards every call to the wrapped JRootPane unchanged.
	 */
	public static class RootPaneProxy implements RootPaneAdapter
	{
		JRootPane pane;

		public RootPaneProxy(JRootPane pane)
		{
			super();
			this.pane = pane;
		}

		public void setDefaultButton(JButton defaultButton)
		{
			pane.setDefaultButton(defaultButton);
		}

		public Container getContentPane()
		{
			return pane.getContentPane();
		}

		/**
		 * @see javax.swing.JComponent#getInputMap( int condition )
		 */
		public InputMap getInputMap(int condition)
		{
			return pane.getInputMap(condition);
		}

		/**
		 * @see javax.swing.JComponent#getInputMap(  )
		 */
		public InputMap getInputMap()
		{
			return pane.getInputMap();
		}

		/**
		 * @see javax.swing.JComponent#setActionMap( ActionMap am )
		 */
		public void setActionMap(ActionMap am)
		{
			pane.setActionMap(am);
		}

		/**
		 * @see javax.swing.JComponent#getActionMap(  )
		 */
		public ActionMap getActionMap()
		{
			return pane.getActionMap();
		}
	}

	/**
	 * Treats the container itself as its content pane; setDefaultButton has no effect, and the map
	 * methods work only when the container is a JComponent.
	 */
	public static class RootPaneForContainer implements RootPaneAdapter
	{
		Container cnt;

		public RootPaneForContainer(final Container cnt)
		{
			super();
			this.cnt = cnt;
		}

		public void setDefaultButton(JButton defaultButton)
		{
			;
		}

		public Container getContentPane()
		{
			return cnt;
		}

		/**
		 * @see javax.swing.JComponent#getInputMap( int condition )
		 */
		public InputMap getInputMap(int condition)
		{
			if (cnt instanceof JComponent)
			{
				JComponent jc = (JComponent) cnt;
				return jc.getInputMap(condition);
			}
			// Returns null for a container that is not a JComponent.
			return null;
		}

		/**
		 * @see javax.swing.JComponent#getInputMap(  )
		 */
		public InputMap getInputMap()
		{
			if (cnt instanceof JComponent)
			{
				JComponent jc = (JComponent) cnt;
				return jc.getInputMap();
			}
			return null;
		}

		/**
		 * @see javax.swing.JComponent#setActionMap( ActionMap am )
		 */
		public void setActionMap(ActionMap am)
		{
			if (cnt instanceof JComponent)
			{
				JComponent jc = (JComponent) cnt;
				jc.setActionMap(am);
			}
		}

		/**
		 * @see javax.swing.JComponent#getActionMap(  )
		 */
		public ActionMap getActionMap()
		{
			if (cnt instanceof JComponent)
			{
				JComponent jc = (JComponent) cnt;
				return jc.getActionMap();
			}
			return null;
		}
	}

    /**
     * Abstracts the host that shows the window, so BaseWindow can forward title, visibility,
     * packing, disposal and the close operation without knowing its type.
     */
    public static interface BaseWindowOwner
    {
        void packAndRepaint();

        void setVisible(boolean bool);

        void setDefaultCloseOperation(int operation);

        Window getWindow();

        /**
         * Obtain the (equivalent) rootpane for JFrame, JDialog or whatever BaseWindow is contained in now.
         *
         * @return the root pane adapter of the host
         */
        RootPaneAdapter getRootPaneAdapter();

        void dispose();

        void setTitle(String title);
    }

    //----------------
    public static class DialogBaseWindowOwner implements BaseWindowOwner
    {
        private JDialog dlg;
		private RootPaneAdapter pane;

        public DialogBaseWindowOwner(final JDialog dlg)
        {
            super();
            this.dlg = dlg;
			// The adapter is built once here from the dialog's root pane and reused by every later
			// getRootPaneAdapter() call.
			this.pane = new RootPaneProxy(dlg.getRootPane());
		}

        /**
         * setVisible() and show() use this to tell whether the host dialog is this BaseWindow
         * itself.
         */
        public JDialog getDialog()
        { return dlg; }

        public Window getWindow()
        { return dlg; }

        public void setTitle(String title)
        { dlg.setTitle(title); }


		public RootPaneAdapter getRootPaneAdapter()
		{ return pane; }

        public void packAndRepaint()
        { dlg.pack(); dlg.repaint(); }

        public void setVisible(boolean bool)
        { dlg.setVisible(bool); }

        public void dispose()
        { dlg.dispose(); }

        public void setDefaultCloseOperation(int operation)
        { dlg.setDefaultCloseOperation(operation); }
    }

    //----------------
    public static class FrameBaseWindowOwner implements BaseWindowOwner
    {
        private JFrame frame;
		private RootPaneAdapter pane;

        public FrameBaseWindowOwner(final JFrame frame)
        {
            super();
            this.frame = frame;
			// Wraps the frame's real root pane, so the layout and the Escape binding land directly
			// in the frame.
			this.pane = new RootPaneProxy(frame.getRootPane());
		}

        public Window getWindow()
        { return frame; }


		public RootPaneAdapter getRootPaneAdapter()
		{ return pane; }

        public void setTitle(String title)
        { frame.setTitle(title); }

        public void packAndRepaint()
        { frame.pack(); frame.repaint(); }

        public void setVisible(boolean bool)
        { frame.setVisible(bool); }

        public void dispose()
        { frame.dispose(); }

        public void setDefaultCloseOperation(int operation)
        { frame.setDefaultCloseOperation(operation); }
    }

    //----------------
    public static class ContainerBaseWindowOwner implements BaseWindowOwner
    {
        private Container cnt;
		private RootPaneAdapter pane;

        public ContainerBaseWindowOwner(final Container cnt)
        {
            super();
            this.cnt = cnt;
			// Uses the container-backed adapter, so init() adds the layout straight into the
			// container.
			this.pane = new RootPaneForContainer(cnt);
		}

        public Window getWindow()
        {
            // Looks up the enclosing frame or dialog; anything that is not a Window, including no
            // result, gives null.
            Object c = Guitilities.findParentFrameOrDialog(cnt);

            if(c instanceof Window)
	            return (Window)c;

            return null;
        }


		public RootPaneAdapter getRootPaneAdapter()
		{ return pane; }

        /**
         * Title, packing, visibility, disposal and the close operation all have empty bodies here,
         * so a container host keeps its own size and visibility.
         */
        public void setTitle(String title)
        { ; }

        public void packAndRepaint()
        { ; }

        public void setVisible(boolean bool)
        { ; }

        public void dispose()
        { ; }

        public void setDefaultCloseOperation(int operation)
        { ; }
    }

    //----------------
    public static class Factory
    {
        /**
         * Each owner, Frame, Dialog or null, yields a new host JDialog with the given title and modality.
         * baseWindowClass needs a public no-argument constructor, because newInstance() uses it. A
         * class that is not a BaseWindow fails with ClassCastException.
         */
        public static BaseWindow create(final Class baseWindowClass
                                        , final Window owner
                                        , final String title
                                        , final boolean modal
                                        , final Map properties) throws InstantiationException, IllegalAccessException
        {
            // The host dialog is always a new JDialog distinct from the BaseWindow instance made
            // below, so visibility calls on the result are forwarded to this host.
            JDialog dlg = null;

            if(owner instanceof Frame)
            {
                Frame frm = (Frame)owner;

                dlg = new JDialog(frm, title, modal);
            }
            else if(owner instanceof Dialog)
            {
                dlg = new JDialog((Dialog)owner, title, modal);
            }
            else
            {
                // The cast chooses the Frame overload of the JDialog constructor; without it a
                // bare null would be an ambiguous call.
                dlg = new JDialog((Frame)null, title, modal);
            }

            DialogBaseWindowOwner bwo = new DialogBaseWindowOwner(dlg);

            // The class is instantiated before setup(), so its no-argument constructor must not
            // rely on anything that setup() sets.
            Object obj = baseWindowClass.newInstance();

            BaseWindow bw = (BaseWindow)obj;
            bw.setup(bwo, owner, title, modal, false,properties);
            return bw;
        }

        /**
         * The given frame becomes the host; owner is only stored as the dialog owner and is not
         * the parent of that frame.
         */
        public static BaseWindow createForFrame(final Class baseWindowClass
                                        , final JFrame frame
                                        , final Window owner
                                        , final String title
                                        , final boolean modal
                                        , final Map properties) throws InstantiationException, IllegalAccessException
        {
            // Kept as a separate local only to name the frame that is handed to the host wrapper.
            JFrame focusOwnerFrame = frame;

            FrameBaseWindowOwner bwo = new FrameBaseWindowOwner(focusOwnerFrame);

            Object obj = baseWindowClass.newInstance();

            BaseWindow bw = (BaseWindow)obj;
            bw.setup(bwo, owner, title, modal, false,properties);
            return bw;
        }

        /**
         * The layout is added to cnt itself, and getWindow() of the host later finds the enclosing
         * frame or dialog.
         */
        public static BaseWindow createForContainer(final Class baseWindowClass
                                        , final Container cnt
                                        , final Window owner
                                        , final String title
                                        , final boolean modal
                                        , final Map properties) throws InstantiationException, IllegalAccessException
        {
            ContainerBaseWindowOwner bwo = new ContainerBaseWindowOwner(cnt);

            Object obj = baseWindowClass.newInstance();

            BaseWindow bw = (BaseWindow)obj;
            bw.setup(bwo, owner, title, modal, false,properties);
            return bw;
        }
    }

    // accessor
    public Object getProperty(final Object key)
    {
        // Needs setup() to have stored a map; the result is whatever that map holds for the key,
        // or null if the key is absent.
        return properties.get(key);
    }

    public Window getDialogOwner()
    {return myDialogOwner;}

    public BaseWindowOwner getBaseWindowHost()
    {
        return myOwner;
    }

    private static final Logger log = Logger.getLogger(BaseDialog.class.getName());

    private static final String ON_ESCAPE = "onEscape";

    private static Border emptyBorder = Guitilities.createEmptyBorder();

    protected ShrinkPanel panel;
    private boolean isBusy = false;
    private JPanel sidePanel;
    private JPanel contentPanel;
    private ButtonPanel butPanel;
    protected JPanel detailsPanel;
    private boolean detailsShown = false;
    private Component detailsComponent;
    private boolean isMessageDialogStyle = false;


    /**
     * The no-argument constructor is the one Factory reaches through newInstance(); the window has
     * no layout until setup() runs.
     */
    public BaseWindow()
    {
        super();
    }

    public BaseWindow(Dialog owner)
    {
        super(owner);
    }

    public BaseWindow(Frame owner)
    {
        super(owner);
    }

    /**
     * Stores the owner, title, modality, style flag and properties, then sets DISPOSE_ON_CLOSE on
     * the host rather than on this window, and finally builds the layout through init().
     */
    public void setup(BaseWindowOwner bwo
                      , Window owner
                      , final String title
                      , final boolean modal
                      , final boolean isMessageDialogStyle
                      , Map properties
                    )
    {
        myDialogOwner = owner;
        myTitle = title;
        myModal = modal;
        myOwner = bwo;
        this.isMessageDialogStyle = isMessageDialogStyle;
        this.myOwner.setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);

        this.properties = properties;

        init();
    }

    /**
     * Same steps as the dialog variant, but every container, input map and action map is taken
     * from the host's RootPaneAdapter instead of this window's own root pane.
     */
    protected void init()
    {
          if (myDialogOwner == null)
        {
            IllegalArgumentException e = new IllegalArgumentException();
            log.warning("No owner set for dialog (class=" + getClass().getName() + ")", e);
        }

        contentPanel = new JPanel();
        contentPanel.setBorder(emptyBorder);

        panel = new ShrinkPanel(0);
        panel.setLayout(new BorderLayout());
        panel.add(contentPanel, BorderLayout.CENTER);
        panel.add(butPanel.getPanel(), BorderLayout.SOUTH);

        // Preferred height is getPreferredDetailsComponentHeight() while a details component is
        // present and 0 while it is empty; width follows the layout.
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

        // needDetails() is called during setup(), after construction, so overrides here may use
        // the subclass's fields.
        if(needDetails())
        {
            myOwner.getRootPaneAdapter().getContentPane().setLayout(new BoxLayout(myOwner.getRootPaneAdapter().getContentPane(), BoxLayout.Y_AXIS));
            myOwner.getRootPaneAdapter().getContentPane().add(panel);
            myOwner.getRootPaneAdapter().getContentPane().add(detailsPanel);
        }
        else
        {
            myOwner.getRootPaneAdapter().getContentPane().setLayout(new BorderLayout());
            myOwner.getRootPaneAdapter().getContentPane().add(panel, BorderLayout.CENTER);
        }

        RootPaneAdapter rootPane = myOwner.getRootPaneAdapter();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT lets Escape call onEscape() from any focused child of
        // the host's root pane or container.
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

	public JPanel getContentPanel()
	{
		return contentPanel;
	}


	/**
	 * Created on the first call only; that call switches the panel mode and adds the side panel on
	 * the WEST side, and later calls return it unchanged.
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
	 * The default false leaves toggleDetails() without effect until a subclass overrides it.
	 */
	protected boolean hasDetails()
	{
		return false;
	}


	protected boolean isBusy()
	{
		return isBusy;
	}


	protected Component getDetailsComponent()
	{
		return new JPanel();
	}


	protected int getPreferredDetailsComponentHeight()
	{
		return 250;
	}


	/**
	 * Only type 5 gets an extra listener that runs toggleDetails() on every click.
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
     * The ButtonPanel is told about showing only when bool is true; hiding skips that step.
     */
    public void setVisible(final boolean bool)
    {
        if(bool)
            butPanel.onShow();

        // Only a host dialog that is this window itself is shown directly; any other host is delegated to.
        if(myOwner instanceof BaseWindow.DialogBaseWindowOwner)
        {
            DialogBaseWindowOwner dwo = (DialogBaseWindowOwner)myOwner;
            if(dwo.getDialog() == this)
            {
                super.setVisible(bool);
            }
            else
            {
                myOwner.setVisible(bool);
            }
        }
        else
        {
            myOwner.setVisible(bool);
        }
    }

    /**
     * Uses the same rule as setVisible: this window's own show() runs only when the dialog host is
     * this window, and in every other case the host is made visible.
     */
    public void show()
	{
		butPanel.onShow();
        if(myOwner instanceof BaseWindow.DialogBaseWindowOwner)
        {
            DialogBaseWindowOwner dwo = (DialogBaseWindowOwner)myOwner;
            if(dwo.getDialog() == this)
            {
		        super.show();
            }
            else
            {
                myOwner.setVisible(true);
            }
        }
        else
        {
            myOwner.setVisible(true);
        }
	}


    public void setBusy(boolean state)
    {
        this.isBusy = state;

        // Unlike the dialog variant, the wait cursor goes on the dialog owner and not on this
        // window; with no owner only the flag changes.
        Window p = myDialogOwner;
        if (p == null)
            return;
        if (state)
        {
            p.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        else
        {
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
	 * Each call reverses detailsShown: showing fetches a new details component and shows the
	 * save-log button, and hiding removes the stored component and hides that button.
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
            // Resizing goes through the host, so a dialog or frame host is packed to the new
            // details height, while a container host does nothing here.
            myOwner.packAndRepaint();
		}
	}

}
