package com.sap.aii.ib.gui.editor.mme;

import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.gui.editor.RB_XiDocument;
import com.sap.aii.ib.gui.editor.XiDocument;
import com.sap.aii.ib.gui.editor.XiView;
import com.sap.aii.ib.gui.editor.mme.ca.CAModificationController;
import com.sap.aii.ib.gui.editor.mme.ca.ClientCADManager;
import com.sap.aii.ib.gui.editor.mme.ca.CustomAttributePanel;
import com.sap.aii.ib.gui.editor.mme.ca.editor.CAVersionConflictPanel;
import com.sap.aii.ib.gui.misc.XiIcons;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.navigation.tree.IThreadedTree;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.esr.core.metamodel.api.IAttribute;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * This class represents the view for custom attributes.
 *
 */
public class CustomMetaDataView extends JPanel
{
    /** 
     * Default version. 
     */
    private static final long serialVersionUID = 1L;
    
    private static final Logger sLogger = Logger.getLogger(CustomMetaDataView.class.getName());
    
    /** 
     * The tree structure containing the custom attributes to be viewed. 
     */ 
    private CustomMetaDataTreePanel treePanel = null;

    /** 
     * The type ID for the parent element.
     */
    private XiTypeId    parentXiType  = null;
    
    /**
     * The customMetaData handler for the document.
     */
    private CustomMetaDataHandler handler = null;
    
    /**
     * The Custom Attribute Panel.
     */
    private CustomAttributePanel caPanel = null;
    
    /**
     * The title component.
     */
    private HyperLinkTitleComponent titleComp = null;
    
    /**
     * Panel for version conflicts.
     */
    protected CAVersionConflictPanel conflictPanel = null;
    
    /**
     * Execution context for the View callbacks.
     */
    protected IExecutionContext executionContext;
    
    /**
     * Custom attribute history dialog.
     */
    private CAHistoryDialog caHistoryDialog;
    
    /**
     * View object for the current tab.
     */
    private XiView xiView;
    
    
    /** 
     * Array of custom attributes. 
     */ 
    private IAttribute[] cads = new IAttribute[0]; 
    
    /** 
     * Returns the array of CAD attributes that have been initialized. 
     * 
     * @return  Array of custom attribute types
     */ 
    public IAttribute[] getAttributeDefinitions()
    {
        // Starts as an empty array, so callers get no entries rather than null before
        // initAttributes has run.
        return cads; 
    }
    
    /**
     * Controller for modification types.
     */
    private CAModificationController modificationController = null;
    
    
    /**
     * Constructor for the view.
     * @param pXiView the View object
     * @param parentXiType the type for the CMD
     */
    public CustomMetaDataView(XiView pXiView, XiTypeId parentXiType)
    {
        super();
        xiView = pXiView;
        // Caches the document context at construction; a later switch of document on the view does
        // not update it.
        executionContext = pXiView.getDocument().getContext();

        this.parentXiType                  = parentXiType; 
        // The controller is bound to the view given here; setModificationController can replace
        // it, but buttons built earlier keep the old one.
        modificationController             = new CAModificationController(xiView);
        
    }
    
    /**
     * Initializes the CADs defined for the parent type.
     */
    public void initAttributes()
    {
        // An unknown type is expected to give an empty array, never null; the length check below
        // and later tree reloads both read the array without a null guard.
        cads = ClientCADManager.getCADefinitionListForType(getParentXiTypeID());
        
        // An empty result is only logged; the view still builds, just with no definitions in the
        // tree.
        if (cads.length <= 0)
        {
            sLogger.debug("No CAD definitions associated with the type " + getParentXiTypeID());
        }

        sLogger.debug("Initialized the view object with CA attributes defined for "
                  + getParentXiTypeID());
    }
    
    /**
     * Returns the known categories.
     *
     * @return the categories
     */
    public String[] getCategories()
    {
        return ClientCADManager.getAllCategories(getParentXiTypeID());
    }

    /** 
     * Gets the tree structure underlying the custom attributes view. 
     * 
     * @return  The tree structure
     */ 
    public IThreadedTree getCadTree()
    {
        // The tree panel exists only after initGUI or initFallBack; calling this before either
        // fails the assertion.
        AssertUtil.assertNotNull(treePanel); 
        return treePanel.getTree(); 
    }

    /** 
     * Gets the tree panel underlying the custom attributes view. 
     * 
     * @return  The tree structure
     */ 
    public CustomMetaDataTreePanel getCustomMetaDataTreePanel()
    {
        return treePanel; 
    }

    
    
    /**
     * Getter for the modification controller.
     * @return the modification controller.
     */
    public CAModificationController getModificationController()
    {
        return modificationController;
    }
    
    /**
     * Setter for the modification controller.
     * @param modificationController the modification controller
     */
    public void setModificationController(CAModificationController modificationController)
    {
        this.modificationController = modificationController;
    }
    
    /**
     * Gets the type  ID of this elements parent. 
     *
     * @return  The type ID of this elements parent
     */
    public XiTypeId getParentXiTypeID()
    {
        return parentXiType; 
    }
    
    /**
     * Sets the custom attribute handler from the document.
     */
    public void setCustomMetaDataHandler()
    {
        // Caches the handler from the current document; clearCMDataView resets it to null, while
        // getCustomMetaDataHandler always fetches it fresh.
        handler = ((XiDocument)xiView.getDocument()).getCMDataHandler();
    }
    
    /**
     * Retrieves the custom attribute handler. 
     * 
     * @return CustomMetaDataHandler
     */
    protected CustomMetaDataHandler getMetaDataHandler()
    {
        return handler; 
    }
    
    /**
     * Gets the custom attribute editing panel
     * @return CustomAttributePanel.
     */
    public CustomAttributePanel getCAPanel()
    {
        return caPanel;
    }

    /**
     * Gets the hyperlink component.
     * @return HyperLinkTitleComponent.
     */
    public HyperLinkTitleComponent getHyperLinkTitleComponent()
    {
    	return titleComp;
    }
    
    /**
     * Enables/disables the card.
     * @param isEditable the edit mode.
     */
    public void setEditable ( boolean isEditable )
    {
        sLogger.debug("Setting Edit State [" + isEditable + "]");
        // Nothing changes while the view is collapsed, so the state set then is not applied later
        // unless this is called again.
        if(getXiView().isCmDataViewExpanded())
        {
            // While conflicts inhibit editing, neither enabling nor disabling is applied, and the
            // panel keeps its previous state.
            if(!getCustomMetaDataHandler().getConflictHandler().isEditInhibited())
            {
              super.setEnabled(isEditable);
              if(caPanel!= null)
              {
                  caPanel.setEditable(isEditable);
              }
            }
            else
            {
                sLogger.debug("Edit is inhibited due to conflicts in Custom Attribute Object");
            }
        }
    }
    
    /**
     * Initializes the card view GUI.
     */
    private void initGUI()
    {
    	// The main panel layout
        setLayout(new BorderLayout());
        
        
        titleComp = new HyperLinkTitleComponent(RB_XiDocument.T_CMD_TOGGLECA.toString());
        JPanel basePanel = Guitilities.createPanel();
        basePanel.setLayout(new BorderLayout());
        basePanel.add(titleComp, BorderLayout.NORTH);
        
        // The conflict panel takes this view before the tree and attribute panels exist, so its
        // constructor must not reach them.
        conflictPanel = new CAVersionConflictPanel(this);
        
        treePanel = new CustomMetaDataTreePanel("CADTree",this);
        
        // Links activated in the title are forwarded to the tree through the rendition context;
        // without this listener title links do nothing.
        titleComp.getRenditionContext().addInteractionListener(treePanel);
        
        JSplitPane mainSplit = Guitilities.createSplitPane();
        
        mainSplit.setOneTouchExpandable(true);
        mainSplit.setDividerSize(8);
        // The divider starts in the middle, and the resize weight shares extra space equally
        // between tree and attribute panel.
        mainSplit.setDividerLocation(.50);
        mainSplit.setResizeWeight(.50);
        
        mainSplit.setLeftComponent(treePanel);
        
        caPanel = new CustomAttributePanel(this);
        mainSplit.setRightComponent(caPanel);
        
        
        // The conflict panel sits under the title inside the header, so both stay above the split
        // pane.
        basePanel.add(conflictPanel.getPanel(), BorderLayout.CENTER);
        add(basePanel, BorderLayout.NORTH);
        add(mainSplit, BorderLayout.CENTER);
        
        sLogger.debug("Custom Meta Data view initialized");
    }
   
    /**
     * Clears the Custom Meta Data View.
     */
    public void clearCMDataView()
    {
        handler = null;
        // Removes every child component but keeps the old panel fields; those are replaced only
        // when initGUI or initFallBack builds new ones.
        removeAll();
        // The dialog counts as open whenever a reference is set; it is only hidden here and the
        // reference stays.
        if(isHistoryDialogOpen())
        {
            caHistoryDialog.setVisible(false);
        }
        
        if(caPanel != null)
        {
            caPanel.clearCAView();
        }
        sLogger.debug("Custom Meta Data view cleared");
    }

    /**
     * Getter for the customMetaDataHandler.
     * @return the handler
     */
    public CustomMetaDataHandler getCustomMetaDataHandler()
    {
        return ((XiDocument)xiView.getDocument()).getCMDataHandler();
    }
    
    /**
     * Getter for fake scope.
     * @return this
     */
    private CustomMetaDataView getCustomMetaDataView()
    {
        return this;
    }

    /**
     * Getter for the XiView object.
     * @return the XiView
     */
    public XiView getXiView()
    {
        return xiView;
    }

    /**
     * Init card values.
     */
    public void initFromCMDataHandler()
    {
        // Requires caPanel, so initCmDataView must have run; in the fallback view caPanel may be
        // stale or null.
        caPanel.initFromMetaDataHandler(getCustomMetaDataHandler());
        sLogger.debug("CustomAttributesView:Initialized data from the CustomMetaData Handler");
    }

    /**
     * Save card values.
     */
    public void transferToCMDataHandler()
    {
        // Pending cell edits are committed first so the values being typed are included in the
        // transfer.
        stopEditing();
        caPanel.transferToMetaDataHandler(getCustomMetaDataHandler());
        sLogger.debug("CustomAttributesView:Transfer data from the CustomMetaData Handler Complete");
    }
    
    
    /**
     * Stop the editor here.
     */
    private void stopEditing()
    {
        caPanel.stopEditing();
    }

    /**
     * Hyperlink component.
     */
    public class HyperLinkTitleComponent extends JPanel 
                                         implements HyperlinkListener 
    {
        /**
         * Default version.
         */
        private static final long serialVersionUID = 1L;

        /**
         * Event type to broadcast.
         */
        public static final String DEFAULT_EVENT_TYPE = "DEFAULT";

        /**
         *  Html Area reference.
         */
        private AccessibleHTMLArea htmlArea          = null;
        
        /**
         *  Interaction listener processing.
         */
        private RenditionContext renditionContext    = null;

        /**
         * Button for the CAHistoryAction.
         */
        private AbstractButton       historyButton   = null;
        
        /**
         * Button for the ClearAttributeAction.
         */
        private AbstractButton       clearButton     = null;
        
        public RenditionContext getRenditionContext()
        {
            return renditionContext;
        }
        
        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            // The description is passed on as the href because it holds the raw link text even
            // when it is not a valid URL.
            String href = e.getDescription();
            HyperlinkEvent.EventType type = e.getEventType();

            // Only a click fires the interaction; hover enter and exit events are ignored.
            if (HyperlinkEvent.EventType.ACTIVATED.equals(type))
            {
                renditionContext.fireInteraction(href, DEFAULT_EVENT_TYPE);
            }
        }
      
        /**
         * Sets the history actions enabled and selects the definition in the list.
         * @param cadGUID the custom attribute that we want to view the histoy.
         */
        public void setHistoryEnabled(String cadGUID)
        {
            ((CAHistoryAction)historyButton.getAction()).setDefinition(cadGUID);
            // The definition is set on the action before the button is enabled, so a click always
            // sees the selected entry.
            historyButton.setEnabled(true);
        }

        /**
         * Constructor of the title component.
         *
         * @param text the text to initialize the component with
         */
        public HyperLinkTitleComponent(String text)
        {
            htmlArea          = new AccessibleHTMLArea();
            renditionContext  = new RenditionContext();
            
            htmlArea.setBackground(ColorFactory.getColor(29));
            htmlArea.setEditable(false);
            htmlArea.addHyperlinkListener(this);
        
            // Make component look like a title
            setBackground(ColorFactory.getColor(11));
            setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
            htmlArea.setText(text);
            add(htmlArea);
            add(Box.createHorizontalGlue());
            
            JPanel toolBar = Guitilities.createPanel();
            toolBar.setLayout(new BoxLayout(toolBar, BoxLayout.X_AXIS));
            toolBar.setBackground(ColorFactory.getColor(29));
            // Runs while the outer constructor path is still in initGUI, so it uses the view's
            // current modification controller.
            clearButton = Guitilities.createToolbarButton(new ClearAttributeAction(getCustomMetaDataView(), CustomMetaDataView.this.modificationController));
            clearButton.setIcon(XiIcons.ICON_CA_METADATA_CLEAR);
            clearButton.setToolTipText(RB_all.TOOLTIP_CLEAR_CA.toString());
            clearButton.setMinimumSize( new Dimension(20, 20) );
            clearButton.setMaximumSize( new Dimension(20, 20) );
            // Both buttons start disabled and are enabled only once a selection calls
            // setClearEnabled or setHistoryEnabled.
            clearButton.setEnabled( false );
            clearButton.setOpaque( true );
            clearButton.setRolloverEnabled( true );
            clearButton.putClientProperty( "buttontype", "Toolbar" );

            //History action
            historyButton = Guitilities.createToolbarButton(new CAHistoryAction(getCustomMetaDataView()));
            historyButton.setIcon(XiIcons.ICON_CA_HISTORY);
            historyButton.setToolTipText(RB_all.TOOLTIP_HISTORY_CA.toString());
            historyButton.setMinimumSize( new Dimension(20, 20) );
            historyButton.setMaximumSize( new Dimension(20, 20) );
            historyButton.setEnabled( false );
            historyButton.setOpaque( true );
            historyButton.setRolloverEnabled( true );
            historyButton.putClientProperty( "buttontype", "Toolbar" );
            
            
            toolBar.add(clearButton);
            toolBar.add(Box.createHorizontalStrut(5));
            toolBar.add(historyButton);
            toolBar.add(Box.createHorizontalStrut(5));
            add(toolBar);
            
        }

        /**
         * Getter for edit pane.
         * @return JEditorPane.
         */
        public JEditorPane getEditorPane()
        {
            return htmlArea;
        }

        /**
         * Method to refresh the panel.
         */
        public void refresh()
        {
            clearButton.setEnabled( false );
            historyButton.setEnabled( false );
        }
        
        /**
         * Method to set the clear button.
         * @param id the id of object.
         */
        public void setClearEnabled(String[] id)
        {
            // In display mode the clear button is forced off even when definitions are selected.
            if(!CustomMetaDataView.this.xiView.getDocument().isDisplayMode())
            {
                ((ClearAttributeAction)clearButton.getAction()).setSelectedDefinitions(id);
                clearButton.setEnabled(true);
            }
            else
            {
                clearButton.setEnabled(false);
            }
        }
    }   
 
    
   /**
    * Reload the tree contents.
    */
    public void reload()
    {
        initAttributes();

        // Reloads the definitions first so the tree and categories match the same type, then drops
        // the selection state of the attribute panel.
        treePanel.reload(cads, ClientCADManager.getAllCategories(getParentXiTypeID()));
        caPanel.clearState();
    }
    
    /**
     * Refresh the card.
     */
    public void refresh()
    {        
        titleComp.refresh();
        conflictPanel.refresh();
    }
    
    /**
     * Initialize the view.
     */
    public void initCmDataView()
    {
        // Clears first so a repeated init does not stack a second set of components on the panel.
        clearCMDataView();
        initAttributes();
        initGUI();
        
        // Editability follows the document mode, and setEditable still applies its collapse and
        // conflict checks.
        setEditable(!getXiView().getDocument().isDisplayMode());
        
        sLogger.debug("CAView created");
    }

    /**
     * @return the executionContext.
     */
    public IExecutionContext getExecutionContext()
    {
        return executionContext;
    }

    /**
     * @param dialog the dialog
     */
    public void setHistoryDialog(CAHistoryDialog dialog)
    {
        this.caHistoryDialog = dialog;
    }
    
    /**
     * @return the dialog.
     */
    public CAHistoryDialog getHistoryDialog()
    {
        return this.caHistoryDialog;
    }

    /**
     * @return if the dialog is open.
     */
    public boolean isHistoryDialogOpen()
    {
        return this.caHistoryDialog != null;
    }
    
    
    /**
     * Brings the history dialog to the front if it is non null.
     */
    public void focusHistoryDialog()
    {
        if (caHistoryDialog != null)
        {
            caHistoryDialog.toFront();
        }
    }
    
    /**
     * Method to initialize Fall back GUI. 
     */
    public void initFallBack()
    {
        clearCMDataView();
        // Builds the header and tree panel only so title links still have a listener; the tree
        // itself is never added to the layout.
        MessageComponent msgComponent = new MessageComponent(BabelMessage.createBoldFromString("Object Deleted"));
        msgComponent.setBorder(BorderFactory.createLineBorder(Color.black));
        this.setLayout(new BorderLayout());
        titleComp = new HyperLinkTitleComponent(RB_XiDocument.T_CMD_TOGGLECA.toString());
        JPanel basePanel = Guitilities.createPanel();
        basePanel.setLayout(new BorderLayout());
        basePanel.add(titleComp, BorderLayout.NORTH);
        
        conflictPanel = new CAVersionConflictPanel(this);
        
        treePanel = new CustomMetaDataTreePanel("CADTree",this);
        
        titleComp.getRenditionContext().addInteractionListener(treePanel);
        
        basePanel.add(conflictPanel.getPanel(), BorderLayout.NORTH);
        basePanel.add(msgComponent, BorderLayout.CENTER);
        
        // The title component is added directly to this panel, which moves it out of basePanel,
        // where it was placed before.
        this.add(titleComp, BorderLayout.NORTH);
        this.add(basePanel, BorderLayout.CENTER);
        sLogger.debug("Custom Meta Data fallback view initialized");
    }
    
}
