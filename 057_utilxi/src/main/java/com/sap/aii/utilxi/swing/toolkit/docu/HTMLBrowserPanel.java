package com.sap.aii.utilxi.swing.toolkit.docu;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.EventListenerList;

/**
 * This component is a simple WEB - browser. See {@link HTMLBrowser} for a
 * description of the features supported. This class provides in addition action- and status-panel
 * to improve navigation and provide user feedback.<br>
 * 
 * The following script demonstrates how to show documents.<br>
 * <code>
 *  helpBrowserPanel = new <em>HTMLBrowserPanel</em>(true, true);
 *  <em>HTMLBrowser</em> browser = helpBrowserPanel.getHTMLBrowser(); 
 *  helpBrowserPanel.<em>showEditButton</em>(false);
 *  helpBrowserPanel.<em>showHistory</em>(false);
 *       
 *  // attach requested document
 *  // 1st case: init with deploy data
 *  helpBrowserPanel.<em>setInitialPage</em>(fileUrl);
 *  // 2nd case:  init with deploy data and type
 *  helpBrowserPanel.<em>setInitialPage</em>(fileUrl, type);
 *  // 3rd case: init with dynamic data and type
 *  helpBrowserPanel.<em>setInitialPage</em>(contextURL, myDynamicHTMLData, type);
 * </code>
 *
 * @see HTMLBrowser
 */
public class HTMLBrowserPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private BorderLayout htmlBrowserViewLayout;
	private ActionPanel actionPanel;
	private DefaultComboBoxModel historyValues = new DefaultComboBoxModel();
	private HTMLBrowser htmlBrowser;
	private JScrollPane browserScrollPane;
	private JPanel statusPanel;
	private JLabel statusLabel;

	private boolean showActionPane = true;
	private boolean showStatusPane = true;

	/** The listener list */
	private EventListenerList listenerList = new EventListenerList();

	/** Object to send in all modification events */
	private transient ModificationEvent modificationEvent = null;
	
	/**
	 * Constructor for use mode
	 * It uses a non editable HTMLBrowser and is known as simple news or help viewer.
	 * You can use it for online help, online documentation, release notes, ...
	 * 
	 * @param showActionPane flag for command- and history - view
	 * @param showStatusPane flag for status- feedback view
	 */
	public HTMLBrowserPanel(boolean showActionPane, boolean showStatusPane){
        try{
            // The constructor passes no URL or style sheet, so initialize always builds the
            // browser with the one-argument HTMLBrowser constructor; any exception there is logged
            // and leaves the panel partly built.
            this.initialize(null, null, true, showActionPane, showStatusPane);
        }
        catch(Exception ex){
            logger.warning("initialze", ex);
        }
	}

	/**
	 * Initialize browser panel
	 * 
	 */
	private void initialize(URL url, URL styleSheetURL, boolean followExternalLinks, 
                    boolean showActionPane, boolean showStatusPane) throws IOException{
		Action forwardAction, backAction, startPageAction, cancelAction,
				refreshAction;

		if (url != null && styleSheetURL != null) {
			htmlBrowser = new HTMLBrowser(this, url, styleSheetURL);
		} else if (url != null) {
			htmlBrowser = new HTMLBrowser(this, url);
		} else {
			htmlBrowser = new HTMLBrowser(this);
		}
		htmlBrowser.addHTMLBrowserListener(new BrowserEventHandler());
		// The followExternalLinks parameter is not read here; external links start enabled in
		// every case, and callers change it afterwards through setFollowExternalLinks.
		htmlBrowser.setFollowExternalLinks(true);

		forwardAction = htmlBrowser.getForwardAction();
		backAction = htmlBrowser.getBackAction();
		startPageAction = htmlBrowser.getStartPageAction();
		cancelAction = htmlBrowser.getCancelAction();
		refreshAction = htmlBrowser.getRefreshAction();
		
		// The history combo model must be filled before ActionPanel is built, because ActionPanel
		// takes the same model object and shares it from then on.
		this.setHistoryValues();

        // ActionPanel throws IllegalArgumentException if any action or the model is null, so every
        // getter above must return a non-null action.
        actionPanel = new ActionPanel(forwardAction, backAction, cancelAction,
                startPageAction, refreshAction, historyValues);

        browserScrollPane = new JScrollPane();
        browserScrollPane.setBorder(BorderFactory.createEmptyBorder(6,0,6,0));
        // The browser is added to the viewport so the scroll pane scrolls long documents instead
        // of growing the panel.
        browserScrollPane.getViewport().add(htmlBrowser, null);

        // --- initialize status panel
        Border statusBorder;
        ActionInfoFactory.ActionInfo actionInfo;
        Border bevelBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED,
                Color.white,
                Color.white,
                new Color(148, 145, 140),
                new Color(103, 101, 98));
        Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
        statusBorder = BorderFactory.createCompoundBorder(bevelBorder,
                emptyBorder);
        // The status label icon comes from the action info looked up for the current BabelMessage
        // locale.
        actionInfo = ActionInfoFactory.getInstance().getActionInfo("DOCED",
                "SHOWHTML",
                BabelMessage.getLocale());
        // A single space rather than an empty string keeps the label at its text height before the
        // first status message arrives.
        statusLabel = new JLabel(" ");
        statusLabel.setIcon(actionInfo.getIcon());
        statusLabel.setFont(new java.awt.Font("Dialog", 0, 10));
        statusLabel.setPreferredSize(new java.awt.Dimension(200, 21));
        statusLabel.setBorder(statusBorder);

		htmlBrowserViewLayout = new BorderLayout();
		this.setLayout(htmlBrowserViewLayout);

        // These calls need actionPanel to exist, so they must stay after its construction; both
        // controls start hidden even when the action pane is shown.
        this.showEditButton( false);
        this.showHistory(false);
		// The action and status panes are only added when requested, but both are always built, so
		// the status handler can update the label even when it is never shown.
		if(showActionPane){
            add(actionPanel,BorderLayout.NORTH);
        }
		add(browserScrollPane, BorderLayout.CENTER);
        if(showStatusPane){
            add(statusLabel, BorderLayout.SOUTH);
        }
	}

	/**
	 * Initialize the HTML browser from given URL
	 * This method may be used in case of static HTML files.
	 * <br>
	 *
	 * <pre>
	 * // Example:
	 * // At first you have to create a URL for the source to show.
	 * URL helpUrl =  replaceLocalPrefixInUrl(url);
	 *
	 * helpBrowserPanel.<em>setInitialPage</em>(helpUrl);
	 * </pre>
	 *
	 * @param url The URL for the HTML file to show
	 * @exception IOException
	 *
	 * @see #setInitialPage(URL,String)
	 */
	public void setInitialPage(URL url) throws IOException{
        htmlBrowser.setInitialPage(url, null);
	}
    
    
	/**
	 * Initialize the HTML browser from given URL
	 * This method may be used in case of static HTML files.
	 *
	 * <pre>
	 * // Example:
	 * // At first you have to create a URL for the source to show.
	 * URL helpUrl =  replaceLocalPrefixInUrl(url);
	 *
	 * helpBrowserPanel.<em>setInitialPage</em>(helpUrl, type);
	 * </pre>
	 *
	 * @param url The URL for the HTML file to show
	 * @param type the document type, may be null
	 * @exception IOException
	 *
	 * @see #setInitialPage(URL)
	 */
	public void setInitialPage(URL url, String type) throws IOException{
		htmlBrowser.setInitialPage(url, type);
	}
    
	/**
	 * Install the HTML browser source from given URL
	 * This method may be used in case of dynamic
	 * e.g. computed HTML data.
	 * <br>
	 *
	 * <pre>
	 * // Example:
	 * // in a load order list, you want to show details for a single
	 * // load item. In this case you can solve this in general ways:
	 * // At first you have to create a source for the HTML document.
	 * // The HTML source may be static or at runtime computed.
	 * BabelMessageCode.addCode(..., myDynamicContent);
	 * String detailsDocU = BabelMessageCode.getWithLocale(
	 *                  ..., BabelMessage.getLocale());
	 *                  
     * URL contextURL = getClass().getResource("/");
     *                   
	 * helpBrowserPanel.<em>setInitialPage</em>(contextURL, detailsDocU, type);
	 * </pre>
     * 
	 * @param baseURL URL for base address for relative URL's e.g. images
     * @param docHTML the HTML source
     * @param type the document type, may be null
	 * @exception IOException
	 */
	public void setInitialPage(URL baseURL, String docHTML, String type)
    throws IOException{
        htmlBrowser.setInitialPage(baseURL, docHTML, type);
    }

	/**
	 * Set the HTML browser source for given string.
	 * This method may be used in case of dynamic
	 * e.g. computed HTML data where the context is unknown.
	 * <br>
	 *
	 * <pre>
	 * // Example:
	 * // in a load order list, you want to show details for a single
	 * // load item. In this case you can solve this in general ways:
	 * // At first you have to create a source for the HTML document.
	 * // The HTML source may be static or at runtime computed.
	 * BabelMessageCode.addCode(..., myDynamicContent);
	 * String detailsDocU = BabelMessageCode.getWithLocale(
	 *                  ..., BabelMessage.getLocale());
	 *
	 * helpBrowserPanel.<em>setInitialPage</em>(detailsDocU);
	 * </pre>
	 *
	 * @param docContent the HTML source
     *
	 * @exception IOException
	 * @see #setInitialPage(String, String)
	 */
	public void setInitialPage(String docContent) throws IOException{
		htmlBrowser.setInitialPage(docContent,null);
	}

	/**
	 * Set the HTML browser source for given string.
	 * This method may be used in case of dynamic
	 * e.g. computed HTML data where the context is unknown.
	 * In case of resources inside the HTML document
	 * you have to use absolute URL's vor images or other documents.
	 *
	 * <pre>
	 * // Example:
	 * // in a load order list, you want to show details for a single
	 * // load item. In this case you can solve this in general ways:
	 * // At first you have to create a source for the HTML document.
	 * // The HTML source may be static or at runtime computed.
	 * BabelMessageCode.addCode(..., myDynamicContent);
	 * String detailsDocU = BabelMessageCode.getWithLocale(
	 *                  ..., BabelMessage.getLocale());
     * 
	 * helpBrowserPanel.<em>setInitialPage</em>(detailsDocU, type);
	 * </pre>
	 *
	 * @param docContent the HTML source
	 * @param type the document type, may be null
     *
	 * @exception IOException
	 * @see #setInitialPage(String)
	 */
	public void setInitialPage(String docContent, String type) throws IOException{
		htmlBrowser.setInitialPage(docContent, type);
	}

    /**      
     * Set the style sheet for the document. It designs the appearance of the
     * document. The style sheet is a cascading style sheet..
     * <p>
     * <pre>
     * // Example:
     * // Use a cascading style sheet to view in the GUI control.
     * helpBrowserPanel.setStyleSheet(getClass().getResource("/" + Designs.getHTMLCSS()));      
     * 
     * </pre>
     * <p>
     * <em>Style in HTML</em><br>
     * We use cascading style sheets for that purpose.  There
     * are many attributes that can be used, the reference guide
     * for style sheets has a complete list. The actual key names
     * have to be prefixed with "CSS."
     * <p>
     * @param styleSheetURL The new Style Sheet URL
     *
     */
	public void setStyleSheet(URL styleSheetURL) throws IOException{
		htmlBrowser.setStyleSheet(styleSheetURL);
	}

	/**
	 * Set the style sheet for given string.
	 * This method may be used in case of dynamic
	 * e.g. computed HTML data where the context is unknown.
	 *
	 * <pre>
	 * // Example:
	 * // helpBrowserPanel.<em>setStyleSheet</em>(myDynamicHTMLData);
	 * </pre>
	 * 
	 * @param styleSheetHTML The HTML content for the style sheet
	 * @exception IOException
	 */
	public void setStyleSheet(String styleSheetHTML) throws IOException{
		htmlBrowser.setStyleSheet(styleSheetHTML);
	}

    /**
     * Set the font for document (default from peer)
     * 
     * @param font
     */
	public void setDocumentFont(Font font){
        this.htmlBrowser.setDocumentFont(font);
	}
	/**
     * Gets the current document contents as a string.
     * 
     * @return current document as string.
	 */
	public String getDocumentContentAsString(){
        return htmlBrowser.getDocumentContentAsString();
    }
    
	/** 
	 * Set/reset flag for following external links.
     * <p>The following example explains how to display an external HTML
     * file referenced by a URL.
     *
	 * <pre>
	 * // Example:
	 * // At first you have to create a URL for the source to show.
	 * URL helpUrl =  replaceLocalPrefixInUrl(url);
	 * 
	 * helpBrowserPanel.<em>setInitialPage</em>(helpUrl);
	 * 
	 * // Activate following of up external links.
	 * helpBrowserPanel.<em>setFollowExternalLinks</em>(true);
	 * </pre>
	 */
	public void setFollowExternalLinks(boolean followExternalLinks){
        htmlBrowser.setFollowExternalLinks(followExternalLinks);
	}
	/** 
	 * return of following links is set
     * 
     * @return flag for following external links
	 */
	public boolean getFollowExternalLinks(){
        return htmlBrowser.getFollowExternalLinks();
	}
	/**
     * Toggle the display to be editor/viewer
     * 
     * @param flag for editable
	 */
	public void setEditable(boolean flag){
        htmlBrowser.setEditable(flag);
	}
    
	/**
     * Toggle the display to show edit controlelements
     * 
     * @param showEditButton flag for editable
	 */
	public void showEditButton(boolean showEditButton){
		// Throws NullPointerException if initialize failed before actionPanel was assigned.
		actionPanel.showEditButton(showEditButton);
	}
    
	/**
     * Toggle the display to show history
     * 
     * @param showHistory flag 
	 */
	public void showHistory(boolean showHistory){
		actionPanel.showHistory(showHistory);
	}
	/**
     * Returns a pointer to the browser
     * 
     * @return the browser
	 */
	public HTMLBrowser getHTMLBrowser(){
        return htmlBrowser;
	}
        
    /**
     * Listeners are registered on the wrapped browser, not on this panel, so they receive the raw
     * browser events.
     */
    public void addHTMLBrowserListener(HTMLBrowserListener l){
        htmlBrowser.addHTMLBrowserListener(l);
    }
    
    public void removeHTMLBrowserListener(HTMLBrowserListener l){
        htmlBrowser.removeHTMLBrowserListener(l);
    }
    
    /** Add listener for modifications
     * <p>A modification event for this object is activated any time the content
     * of the view changes.
     */
    public void addModificationListener(ModificationListener l)
    {
        listenerList.add(ModificationListener.class, l);
    }
    
    /** Removes listener for modifications */
    public void removeModificationListener(ModificationListener l)
    {
        listenerList.remove(ModificationListener.class, l);
    }
    
    /** Fire a modification event */
    protected void fireValueModified() {
        Object[] listeners = listenerList.getListenerList();
        // EventListenerList stores pairs of class and listener; stepping by two from the end
        // notifies the most recently added listener first.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ModificationListener.class) {
                // One event object is created lazily and reused for every notification, because
                // the event carries only this panel as its source.
                if (modificationEvent == null) {
                    modificationEvent = new ModificationEvent(this);
                }
                ((ModificationListener)listeners[i+1]).valueModified(modificationEvent);
            }
        }
    }    

    //-------------------------- private methods  ----------------------------
    
	/**
	 * sets the history values into the combobox
	 */
	private void setHistoryValues(){
		// Called on construction and each time the browser reports a history update; the model is
		// rebuilt from scratch, so its order always matches the browser history.
		Collection history = htmlBrowser.getHistoryValues();
		Iterator iter = history.iterator();

		historyValues.removeAllElements();
		while (iter.hasNext()) {
			// Each history entry is cast to URL, so a non-URL entry throws ClassCastException.
			String urlString = "" + ((URL)iter.next()).toString();
			historyValues.addElement(urlString);
		}
	}
    
    /* Panels */
	private class ActionPanel extends JPanel {
		private BoxLayout buttonBarLayout;
		private Component hGlue = Box.createHorizontalGlue();
		private Component hStrut1 = Box.createHorizontalStrut(1);
		private Component hStrut2 = Box.createHorizontalStrut(0);
		private Component hStrut3 = Box.createHorizontalStrut(0);
		private Component hStrut4 = Box.createHorizontalStrut(0);
		private Component hStrut5 = Box.createHorizontalStrut(0);
		private Component hStrut6 = Box.createHorizontalStrut(6);
		private Component hStrut7 = Box.createHorizontalStrut(12);
		private Component hStrut8 = Box.createHorizontalStrut(6);

		private Action forwardAction;
		private Action backAction;
		private Action cancelAction;
		private Action startPageAction;
		private Action refreshAction;

		private JButton forwardButton;
		private JButton backButton;
		private JButton cancelButton;
		private JButton startPageButton;
		private JButton refreshButton;

		private JCheckBox editButton;

		private JComboBox historyList = Guitilities.createComboBox();
		private JLabel historyListLabel = new JLabel("History:");

		public ActionPanel(Action forward, Action back, Action cancel,
				Action start, Action refresh, ComboBoxModel historyValues) {
			if (forward == null || back == null || cancel == null
					|| start == null || refresh == null || historyValues == null) {
				// All five actions and the model are required because each becomes a button or the
				// combo box model.
				throw new IllegalArgumentException("Action == null");
			}

			forwardAction = forward;
			backAction = back;
			cancelAction = cancel;
			startPageAction = start;
			refreshAction = refresh;
			historyList.setModel(historyValues);

			try {
				// A failure while building controls is only logged, so later calls like
				// showEditButton may hit a null control.
				initControls();

			} catch (Exception ex) {
                logger.warning("initialze", ex);
			}
		}

		// controls
		void initControls() {
			Dimension minDimension, maxDimension, prefDimension;

			minDimension = new Dimension(30, 30);
			maxDimension = new Dimension(30, 30);
			prefDimension = new Dimension(30, 30);

			forwardButton = new JButton(forwardAction);
			// The text is cleared so each button shows only the icon that the action supplies.
			forwardButton.setText("");
			forwardButton.setBorder(null);

			backButton = new JButton(backAction);
			backButton.setText("");
			backButton.setBorder(null);

			cancelButton = new JButton(cancelAction);
			cancelButton.setText("");
			cancelButton.setBorder(null);
			// The cancel button is pinned to 30 by 30 pixels in all three size hints, though it is
			// never added to the bar.
			cancelButton.setMaximumSize(minDimension);
			cancelButton.setMinimumSize(maxDimension);
			cancelButton.setPreferredSize(prefDimension);

			startPageButton = new JButton(startPageAction);
			startPageButton.setText("");
			startPageButton.setBorder(null);

			refreshButton = new JButton(refreshAction);
			refreshButton.setText("");

			// The check box starts in the browser's current edit state and toggles that state on
			// each click rather than reading its own selection.
			editButton = new JCheckBox("editable",htmlBrowser.isEditable());
			editButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					@SuppressWarnings("unused")
                    JToggleButton button = (JToggleButton)e.getSource();
					htmlBrowser.setEditable(!htmlBrowser.isEditable());
				}
			});

			historyList.setPreferredSize(new Dimension(200, 21));
			// A large maximum width lets BoxLayout stretch the combo box to fill the remaining bar
			// width, while its height stays fixed at 21.
			historyList.setMaximumSize(new Dimension(99999, 21));

			buttonBarLayout = new BoxLayout(this,BoxLayout.X_AXIS);
			this.setLayout(buttonBarLayout);
			// The bar may stretch horizontally but is capped at 35 pixels high so
			// BorderLayout.NORTH does not give it extra height.
			this.setMaximumSize(new Dimension(32767, 35));
			this.setMinimumSize(new Dimension(125, 28));
			this.setPreferredSize(new Dimension(125, 38));

			this.add(hStrut1, null);
			this.add(backButton, null);
			this.add(forwardButton, null);
			this.add(startPageButton, null);
			this.add(hStrut5, null);
			this.add(hStrut6, null);
			this.add(editButton,null);
			this.add(hStrut7,null);
			this.add(historyListLabel,null);
			this.add(hStrut8,null);
			
			this.add(historyList, null);
		}

        /**
         * Show edit button only for modifiert content
         * @param showEditButton flag
         */
    	public void showEditButton(boolean showEditButton){
    		editButton.setVisible(showEditButton);
    	}
        /**
         * Show history for history documents
         * @param showHistory flag
         */
    	public void showHistory(boolean showHistory){
    		historyListLabel.setVisible(showHistory);
    		historyList.setVisible(showHistory);
    	}
	} // ActionPanel

	/**
	 * Turns browser events into status line text; document changes are only forwarded as
	 * modification events while the browser is editable.
	 */
	private class BrowserEventHandler extends HTMLBrowserEventAdapter {

		
		/** Link is under mouse cursor */
		public void linkEntered(HTMLBrowserEvent e){
			// Concatenating with an empty string turns a null URL into the text "null" instead of
			// throwing.
			String urlString = "" + e.getURL();
			statusLabel.setText(urlString);
		}
		
		/** Mouse cursor left link */
		public void linkExited(HTMLBrowserEvent e){
			statusLabel.setText(" ");
		}
		
		/** Anchor on external link was clicked */
		public void externalLinkActivated(HTMLBrowserEvent e) {
			String urlString = "" + e.getURL();
			statusLabel.setText("External link activated: " + urlString);
		}
		
		/** Anchor on internal link was clicked */
		public void internalLinkActivated(HTMLBrowserEvent e) {
			String urlString = "" + e.getURL();
			statusLabel.setText("Internal link activated: " + urlString);
		}

		/** History was updated */
		public void historyUpdated(HTMLBrowserEvent e) {
			setHistoryValues();
		}
		
		/** Load error */
		public void loadFailed(HTMLBrowserEvent e){
			String urlString = "" + e.getURL();
			statusLabel.setText("Load failed " + urlString);
		}
		
		/** Load started */
		public void loadStarted(HTMLBrowserEvent e){
			String urlString = "" + e.getURL();
			statusLabel.setText("Reading ... " + urlString);
		}
		/** Load done */
		public void loadSucceeded(HTMLBrowserEvent e){
			String urlString = "" + e.getURL();
			statusLabel.setText("Done " + urlString);
		}

		public void documentChanged(HTMLBrowserEvent e){
	      // Changes made while in view mode, such as loading a new page, do not count as user
	      // modifications.
	      if(htmlBrowser.isEditable()){
	          statusLabel.setText("Changed");
	          fireValueModified();
	      }
	    }

		
	} // BrowserEventHandler

    static protected final Logger logger = Logger.getLogger(HTMLBrowserPanel.class.getName());
	
}
