package com.sap.aii.utilxi.swing.toolkit.docu;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.Style;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

/**
 * Encapsulates a <code>JEditorPane</code> component and its contextual helper
 * actions &quot;forward&quot;, &quot;back&quot;, &quot;start page&quot; and
 * &quot;cancel&quot; in a simple API.
 * <p>
 * Internal Hyperlinks that refer to the same file are handled internally.
 * Hyperlinks to other pages (files) can but not have to be followed directly.
 * This depends on the option <code>setFollowExternalLinks()</code> which is
 * set to <code>true</code> by default for this browser.
 * </p>
 * 
 */
public class HTMLBrowser
    extends JEditorPane
    implements PropertyChangeListener,
               Printable
{
    protected static final Logger logger = Logger.getLogger(HTMLBrowser.class.getName());

    private final static String RB = "com.sap.aii.utilxi.swing.toolkit.docu.rb_all.";
    private ParserGetterKit parserKit = new ParserGetterKit();

    private Object parentControl = null;
    
    // The Actions available
    private Action forwardAction = null;
    private Action backAction = null;
    private Action cancelAction = null;
    private Action startPageAction = null;
    private Action refreshAction = null;
    private Action openAction = null;
    private Action openInNewWindowAction = null;
    private Action printAction = null;
    private ContextMenu contextMenu = null;
    private URL mouseOverLink = null;

    // Cached CSS style rules
    private String cssStyles = "";


    // History
    private BrowserHistory history = new BrowserHistory();
    private boolean followExternalLinks = true;

    // Support for event listeners
    private EventListenerList listenerList = new EventListenerList();

    // The cursors used
    private Cursor oldCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

    // Change handler for the model
    private DocumentChangeHandler docChgHandler = new DocumentChangeHandler();

    /**
     * Constructor for the <code>HTMLBrowser</code>.
     * 
     */
    public HTMLBrowser(final Object parent)
    {
        browserInit(parent);
    }

    /**
     * Constructor for the <code>HTMLBrowser</code>. The content is loaded from
     * the given <code>URL</code>.
     * 
     */
    public HTMLBrowser(final Object parent,
                       final URL url)
    throws IOException
    {
        this(parent);
        setInitialPage(url);
    }

    /**
     * Constructor for the <code>HTMLBrowser</code> which loads the content
     * from a given <code>URL</code> and applies the style sheet to it.
     */
    public HTMLBrowser(final Object parent,
                       final URL docURL,
                       final StyleSheet styleSheet)
    throws IOException
    {
        this(parent, docURL);
        cssStyles = styleSheetToString(styleSheet);
        addStyleSheetToDocument(getDocument(), cssStyles);
    }

    /**
     * Constructor for the <code>HTMLBrowser</code> which loads the content
     * from a given <code>URL</code> and applies a style sheet which is also
     * specified by a <code>URL</code>.
     */
    public HTMLBrowser(final Object parent,
                       final URL docURL,
                       final URL styleSheetURL)
    throws IOException
    {
        this(parent, docURL);
        StyleSheet styleSheet = new StyleSheet();
        styleSheet.importStyleSheet(styleSheetURL);
        cssStyles = styleSheetToString(styleSheet);
        addStyleSheetToDocument(getDocument(), cssStyles);
    }

    /**
     * Initializes the <code>HTMLBrowser</code>.
     * 
     */
    private void browserInit(final Object parent)
    {
        parentControl = parent;
        forwardAction = new ForwardAction();
        backAction = new BackAction();
        cancelAction = new CancelAction();
        startPageAction = new StartPageAction();
        refreshAction = new RefreshAction();
        openAction = new OpenAction();
        printAction = new PrintAction();
        openInNewWindowAction = new OpenInNewWindowAction();

        forwardAction.setEnabled(false);
        backAction.setEnabled(false);
        cancelAction.setEnabled(false);
        startPageAction.setEnabled(false);
        refreshAction.setEnabled(false);
        openAction.setEnabled(false);
        printAction.setEnabled(false);
        openInNewWindowAction.setEnabled(false);

        setContentType("text/html");

        HTMLEditorKit editorKit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument) editorKit.createDefaultDocument();
        setEditorKit(editorKit);
        setDocument(doc);
        setEditable(false);

        // Start with an empty document
        fireLoadStarted(null);
        // setText runs through the normal load path. fireLoadStarted is sent first, but no success
        // event follows for this empty page.
        setText("<html><body></body></html>");

        // The handler is attached only after the empty initial text is set, so that setup is not
        // reported as a change.
        doc.addDocumentListener(docChgHandler);

        // Context menu is necessary for enabling context menus on hyperlinks
        contextMenu = new ContextMenu(openAction, openInNewWindowAction);

        addHyperlinkListener(new HyperLinkHandler());
        addPropertyChangeListener(this);
        addMouseListener(new ContextMenuHandler(this, contextMenu));
    }

    /**
     * Sets the initial page to load (start page).
     * 
     */
    public void setInitialPage(final URL url)
    throws IOException
    {
        setInitialPage(url, null);
    }

    /**
     * Sets the initial page to load. You can specify the content type (mime
     * type).
     * 
     */
    public void setInitialPage(final URL url,
                               final String type)
    throws IOException
    {
        // The change handler is detached while loading, so listeners get no documentChanged events
        // for the load itself. It is attached again on the event dispatch thread once the page
        // property changes or the text has been set.
        getDocument().removeDocumentListener(docChgHandler);
        // The history is cleared before loading, so the start page becomes the only entry, at
        // index 0.
        history.clear();

        if (type != null) {
            setContentType(type);
        }

        // The start page is added to the history even if loading fails.
        updatePage(url);
        history.addStartPage(url);
    }

    /**
     * Sets the initial page by a String containing the HTML content. A
     * <code>URLStreamHandler</code> delivering the text is registered as the
     * base of the document.
     */
    public void setInitialPage(final String docContent) 
    throws IOException 
    {
        setInitialPage(docContent, null);
    }
    

    /**
     * Sets the initial page by HTML content for the <code>ContentType</code> 
     * you can specify.
     */
    public void setInitialPage(final String docHTML,
                               final String type)
    throws IOException
    {
        getDocument().removeDocumentListener(docChgHandler);
        
        if (type != null) {
            setContentType(type);
        }

        fireLoadStarted(null);
        
        // Add styles to the document to be displayed
        addStyleSheetToDocument(getDocument(), cssStyles); 
        updatePage(docHTML);
        
        // Use <code>TextURLStreamHandler</code> to handle additional components
        URL contextURL = new URL("http", "localhost", "/InitialPage");
        // The empty spec resolves against the context URL. The stream handler passed in serves the
        // given HTML when the URL is opened.
        URL url = new URL(contextURL, "", new TextURLStreamHandler(docHTML));
        
        Document doc = getDocument();

        // Set a base URL so that relative references and bookmarks can be resolved
		if (doc instanceof HTMLDocument) {
			((HTMLDocument)doc).setBase(url);
		}

        history.addStartPage(url);
    }

    /**
     * Set the initial page with given base URL.
     * 
     */
    public void setInitialPage(final URL baseURL,
                               final String docHTML,
                               final String type)
    throws IOException
    {
        // The page name is appended directly to the file part of the base. A base file that lacks
        // a trailing slash therefore gets the name glued onto its last segment.
        URL contextURL = new URL(baseURL.getProtocol(),
                                 baseURL.getHost(),
                                 baseURL.getPort(),
                                 baseURL.getFile() + "InitialPage");

        URL url = new URL(contextURL, "", new TextURLStreamHandler(docHTML));
        setInitialPage(url, type);
    }

    /**
     * Sets a style sheet to be applied to HTML views.
     * 
     */
    public void setStyleSheet(URL styleSheetURL)
    throws IOException
    {
        if (styleSheetURL != null) {
            StyleSheet styleSheet = new StyleSheet();
            styleSheet.importStyleSheet(styleSheetURL);
            cssStyles = styleSheetToString(styleSheet);
            Document doc = getDocument();

            if (doc != null) {
                // The handler is detached while the rules are loaded, so loading styles is not
                // reported as a document change.
                doc.removeDocumentListener(docChgHandler);
                addStyleSheetToDocument(doc, cssStyles);
                doc.addDocumentListener(docChgHandler);
            }
        }
    }

    /**
     * Sets a style sheet to be applied to HTML views. The style sheet is given by
     * a string containing all style information.
     * 
     */
    public void setStyleSheet(String styleSheetHTML)
    throws IOException
    {
        if (styleSheetHTML != null) {
            cssStyles = styleSheetHTML;
            Document doc = getDocument();

            if (doc != null) {
                doc.removeDocumentListener(docChgHandler);
                addStyleSheetToDocument(doc, cssStyles);
                doc.addDocumentListener(docChgHandler);
            }
        }
    }

    /**
     * Returns the style rules of this <code>HTMLBrowser</code>.
     * 
     */
    public StyleSheet getStyleSheet()
    {
        StyleSheet styleSheet = new StyleSheet();

        try {
            StringReader strReader = new StringReader(cssStyles);
            styleSheet.loadRules(strReader, null);
        } catch (IOException e) {
            // Log error / warning
            logger.warning("getStyleSheet", e);
        }

        return styleSheet;
    }

    /**
     * Return the document content of this <code>HTMLBrowser</code>.
     */
    public String getContent()
    {
        return getDocumentContentAsString();
    }

    /**
     * Return the document content of this <code>HTMLBrowser</code> as written
     * by the current editor kit.
     * 
     */
    public String getDocumentContentAsString()
    {
        String s = "";
        EditorKit kit = getEditorKit();

        try {
            StringWriter out = new StringWriter();
            kit.write(out, getDocument(), 0, getDocument().getLength());
            s = new String(out.getBuffer());
        } catch (Exception e) {
            // Log the error
            logger.warning("getDocumentContentAsString", e);
        }

        return s;
    }

    /**
     * Indicate if external links (other URLs than the current) should or should not
     * be followed automatically. When the links are not followed automatically,
     * they can be opened in a separate Java browser window.
     * Default is <code>true</code>.
     */
    public void setFollowExternalLinks(boolean flag)
    {
        followExternalLinks = flag;
    }

    /**
     * Indicates if external links will be followed automatically.
     */
    public boolean getFollowExternalLinks()
    {
        return followExternalLinks;
    }

    /**
     * Sets the font for the whole document displayed by this <code>HTMLBrowser</code>.
     * 
     */
    public void setDocumentFont(Font font)
    {
        setFont(font);
    }

    /**
     * Reacts to property changes triggered through setting a new document
     * or setting a new page for the document view. In the document case the
     * style sheet needs to be reinitialized, in case of loading a new page 
     * the listeners are informed later on the event dispatch thread.
     * 
     */
    public void propertyChange(final PropertyChangeEvent pce)
    {
        // Each new document gets the cached rules again, because the style sheet of a document is
        // its own.
        if (pce.getPropertyName().equals("document")) {
            addStyleSheetToDocument(getDocument(), cssStyles);
        } else if (pce.getPropertyName().equals("page")) {
            // The page property changes once setPage has started loading, so success is reported
            // later on the event dispatch thread, together with re-attaching the handler and
            // restoring the cursor.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    getDocument().removeDocumentListener(docChgHandler);
                    getDocument().addDocumentListener(docChgHandler);
                    fireLoadSucceeded(getPage());
                    restoreCursor();
                }
            });
        }
    }

    /**
     * Add a style sheet to a given <code>Document</code> using the style rules from
     * a style sheet.
     * 
     */
    private void addStyleSheetToDocument(Document doc, String cssStyles)
    {
        // Documents that are not HTML and null rules are ignored without any message.
        if ((doc != null) && (cssStyles != null) && (doc instanceof HTMLDocument)) {
            HTMLDocument htmlDoc = (HTMLDocument) doc;
            StringReader strReader = new StringReader(cssStyles);

            try {
                // The rules are added to the rules the document already has, so calling this twice
                // adds them twice.
                htmlDoc.getStyleSheet().loadRules(strReader, null);
            } catch (IOException ex) {
                // Log error / warning
                logger.warning("addStyleSheet", ex);
            } finally {
                SafeCloseUtil.close(strReader);
            }
        }
    }

    /**
     * Updates the availability of the browser actions.
     * 
     */
    private void setActionStatus()
    {
        int numberOfEntries = history.getNumberOfEntries();
        forwardAction.setEnabled(true);
        backAction.setEnabled(true);
        startPageAction.setEnabled(true);
        printAction.setEnabled(true);

        int currentIndex = history.getCurrentIndex();
        // Refresh needs a current entry. Back needs an entry before the current one, and forward
        // needs one after it.
        refreshAction.setEnabled((currentIndex >= 0));
        backAction.setEnabled((currentIndex > 0));
        forwardAction.setEnabled((currentIndex < (numberOfEntries - 1)));

        // Start page is disabled while the start page is already shown.
        if ((history.getCurrent() != null) &&
            (history.getCurrent().equals(history.getStartPage()))) {
            startPageAction.setEnabled(false);
        }
    }

    /**
     * Enables &quot;is-over-hyperlink-only&quot; open actions..
     * 
     */
    private void enableOpenActions(boolean flag)
    {
        // Open is only offered when external links are followed, while open in a new window only
        // needs the pointer to be over a link.
        openAction.setEnabled(flag && getFollowExternalLinks());
        openInNewWindowAction.setEnabled(flag);

        if (contextMenu.isShowing()) {
            contextMenu.setVisible(false);
        }
    }

    /**
     * Returns the forward browser action.
     * 
     */
    public Action getForwardAction()
    {
        return forwardAction;
    }

    /**
     * Returns the back browser action.
     * 
     */
    public Action getBackAction()
    {
        return backAction;
    }

    /**
     * Returns the cancel current loading action.
     * 
     */
    public Action getCancelAction()
    {
        return cancelAction;
    }

    /**
     * Returns the start page action (go to start page).
     * 
     */
    public Action getStartPageAction()
    {
        return startPageAction;
    }

    /**
     * Returns the refresh current page action.
     * 
     */
    public Action getRefreshAction()
    {
        return refreshAction;
    }

    /**
     * Returns the open selected hyperlink action.
     * 
     */
    public Action getOpenAction()
    {
        return openAction;
    }

    /**
     * Returns the print current document action.
     * 
     */
    public Action getPrintAction()
    {
        return printAction;
    }

    /**
     * Returns the open selected hyperlink in a new window action.
     */
    public Action getOpenInNewWindowAction()
    {
        return openInNewWindowAction;
    }

    /**
     * Returns the current history of this <code>HTMLBrowser</code> as a
     * <code>Collection</code> of <code>URL</code>s.
     * 
     */
    public Collection getHistoryValues()
    {
        return history.getList();
    }

    /**
     * Returns a reference to the parent UI control of this <code>HTMLBrowser</code>.
     * 
     */
    public Object getParentControl()
    {
        return parentControl;
    }

    /**
     * Loads a resource from the given URL and returns if it succeeds. The
     * wait cursor is shown while loading.
     * 
     */
    private boolean updatePage(final URL url)
    {
        getDocument().removeDocumentListener(docChgHandler);

        boolean success = true;

        setWaitCursor();

        fireLoadStarted(url);

        boolean samePage = (url != null) && url.equals(getPage());

        // setPage may throw for an unreachable or malformed URL. Only in that case is load failure
        // reported here, and the cursor is restored straight away.
        try {
            setPage(url);

            // Showing the same URL again fires no page property change, so it is handled here.
            if (samePage) {
                propertyChange(new PropertyChangeEvent(this, "page", null, url));
            }
        } catch (Exception e) {
            // Log warning
            logger.warning("updatePage", e);
            fireLoadFailed(url);
            restoreCursor();
            success = false;
        }

        return success;
    }

    /**
     * Loads the content from a string containing HTML content.
     * The update is performed within the event dispatch thread.
     * 
     */
    private void updatePage(final String text)
    {
        getDocument().removeDocumentListener(docChgHandler);
        setWaitCursor();
        fireLoadStarted(getPage());
        // The text is applied later on the event dispatch thread, so the content is not yet
        // replaced when this method returns.
        SwingUtilities.invokeLater(new ModelUpdater(this, getPage(), text));
    }

    /**
     * This method set the old cursor again inside the event dispatch thread.
     */
    public void restoreCursor()
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                setCursor(oldCursor);
            }
        });
    }

    /**
     * This method sets the wait cursor inside the event dispatch thread.
     */
    public void setWaitCursor()
    {
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                // A second call while the wait cursor is shown must not store the wait cursor as
                // the one to restore.
                if (!getCursor().equals(waitCursor)) {
                    oldCursor = getCursor();
                    setCursor(waitCursor);
                }
            }
        });
    }

    /**
     * Returns the anchor properties assigned to the character elements
     * within a <code>JEditorPane</code> at the current caret position.
     * If no anchor is assigned to the character element under the caret
     * position an empty <code>Properties</code> object will be returned.
     */
    protected Properties getAnchorProperties()
    {
        Properties props = new Properties();
        AttributeSet attrSet = null;
        AttributeSet anchorAttrSet = null;
        // This cast assumes the document is an HTMLDocument, which browserInit sets up. A document
        // of another kind throws here.
        HTMLDocument doc = (HTMLDocument) getDocument();
        Element el = doc.getCharacterElement(getCaretPosition());

        // Only the attributes of a leaf element are read, and values that are null are skipped.
        if (el.isLeaf()) {
            attrSet = el.getAttributes();
            anchorAttrSet = (AttributeSet) attrSet.getAttribute(HTML.Tag.A);

            if (anchorAttrSet != null) {
                Enumeration e = anchorAttrSet.getAttributeNames();

                while (e.hasMoreElements()) {
                    Object key = e.nextElement();
                    Object value = anchorAttrSet.getAttribute(key);

                    if (value != null) {
                        props.put(key, value);
                    }
                }
            }
        }

        return props;
    }

    /**
     * Runnable class thats only responsibility is to change the text of a
     * a <code>JEditorPane</code> within the AWT event dispatch thread.
     */
    class ModelUpdater
    implements Runnable
    {
        private HTMLBrowser browser;
        private String text;
        private boolean success = true;
        private URL url;

        public ModelUpdater(final HTMLBrowser browser,
                            final URL url,
                            final String text)
        {
            this.browser = browser;
            this.text = text;
            this.url = url;
        }

        public void run()
        {
            // setText replaces the whole document. Success is reported with a null URL because the
            // content did not come from a page.
            browser.setText(text);
            browser.fireLoadSucceeded(null);
            browser.restoreCursor();
            browser.getDocument().addDocumentListener(docChgHandler);
        }
    }

    // Browser Actions

    /**
     * Performs forward within the current history.
     */
    public class ForwardAction
    extends AbstractAction
    {
        public ForwardAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("DOCBROWSER", "FORWARD", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            URL url = history.getNext();
            updatePage(url);
        }
    }

    /**
     * Performs print of the current document.
     */

    public class PrintAction
    extends AbstractAction
    {
        public PrintAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("DOCBROWSER", "PRINT", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            PrinterJob pj = PrinterJob.getPrinterJob();
            PageFormat def = pj.defaultPage();
            PageFormat pf = pj.pageDialog(def);

            // pageDialog returns the same instance when the user cancels, so reference equality is
            // used to detect a cancelled dialog and skip printing.
            if (pf == def) {
                return;
            }

            pj.setPrintable(HTMLBrowser.this, pf);
            if (pj.printDialog()) {
                try {
                    pj.print();
                } catch (PrinterException pex) {
                    Guitilities.showExceptionDialog(pex,
                                                    null,
                                                    BabelMessage.createString(RB + "ERROR_PRINTING_HTML", new Object[0]));
                }
            }
        }
    }

    /**
     * Performs back within the history.
     */
    public class BackAction
    extends AbstractAction
    {
        public BackAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("DOCBROWSER", "BACK", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            URL url = history.getPrevious();
            updatePage(url);
        }
    }

    /**
     * Cancel of the loading; does nothing.
     */
    public class CancelAction
    extends AbstractAction
    {
        public CancelAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("DOCBROWSER", "CANCEL", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
        }
    }

    /**
     * Performs navigation to the start page. The <code>updatePage</code> method
     * will be called in this case.
     */
    public class StartPageAction
    extends AbstractAction
    {
        public StartPageAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("DOCBROWSER", "STARTPAGE", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            // This assumes a start page has been set. Before setInitialPage, the URL is null and
            // equals would throw. Reloading is skipped when the start page is already shown.
            URL url = history.getStartPage();

            if (!url.equals(getPage())) {
                updatePage(url);
            }
        }
    }


    /**
     * Refreshes the current page within the browser.
     */
    public class RefreshAction
    extends AbstractAction
    {
        public RefreshAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("DOCBROWSER", "REFRESH", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            URL url = history.getCurrent();
            updatePage(url);

            // Fire page changed event without checking result.
            firePropertyChange("page", "refresh", url);
        }
    }

    /**
     * Opens the currently highlighted link in an HTML browser window.
     */
    public class OpenAction
    extends AbstractAction
    {
        public OpenAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("FILE", "OPEN", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            fireExternalLinkActivated(mouseOverLink, false);
        }
    }

    /**
     * Opens the currently highlighted link in a new sperated
     * window of this <code>HTMLBrowser</code>.
     * This action only can be called for hyperlinks.
     * 
     */
    public class OpenInNewWindowAction
    extends AbstractAction
    {
        public OpenInNewWindowAction()
        {
            ActionInfoFactory.getInstance().setActionProperties("FILE", "OPENNEWWIN", this, BabelMessage.getLocale());
        }

        public void actionPerformed(final ActionEvent e)
        {
            fireExternalLinkActivated(mouseOverLink, true);
        }
    }

    /**
     * Responsible for handling hyperlinks in the <code>JEditorPane</code> of
     * this class.
     * If the hyperlink is an internal bookmark jumping to a position within the
     * <code>JEditorPane</code> the browser updates its location to this position.
     * If the hyperlink is an external HTTP link, the link will not automatically
     * be followed except the <code>followExternalLinks</code> property of this
     * <code>HTMLBrowser</code> is set to <code>true</code>.
     */
    class HyperLinkHandler
    implements HyperlinkListener
    {
        public void hyperlinkUpdate(final HyperlinkEvent e)
        {
            URL url = e.getURL();

            // Links that cannot be resolved carry no URL and are ignored for every event type.
            if (url == null) {
                return;
            }

            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                Properties anchorProps = null;
                JEditorPane editorPane = (JEditorPane) e.getSource();

                if (url != null) {
                    // Get special data attached to any anchors.
                    anchorProps = getAnchorProperties();

                    // Check if current URL is the same (bookmark "#")
                    URL currentURL = history.getCurrent();

                    // A link into the same file, such as a bookmark, is not added to the history.
                    // The page is reloaded with the anchor.
                    if ((currentURL != null) && currentURL.sameFile(url)) {
                        fireInternalLinkActivated(url, anchorProps);
                        updatePage(url);
                    } else {
                        // A real external link - not same file
                        fireExternalLinkActivated(url, false, anchorProps);

                        // Check what to do next with external link referenced
                        if (followExternalLinks) {
                            boolean ok = updatePage(url);

                            // An external page is recorded only if setPage did not throw
                            // immediately.
                            if (ok) {
                                history.addEntry(url);
                            }
                        }
                    }
                }
            } else if (e.getEventType() == HyperlinkEvent.EventType.ENTERED) {
                fireLinkEntered(url);

                URL currentURL = history.getCurrent();

                // Open actions are offered only for links to other files. With no current page,
                // nothing is enabled.
                if ((currentURL != null) && (!currentURL.sameFile(url))) {
                    enableOpenActions(true);
                    mouseOverLink = url;
                }
            } else if (e.getEventType() == HyperlinkEvent.EventType.EXITED) {
                fireLinkExited(url);
                enableOpenActions(false);
                mouseOverLink = null;
            }
        }
    }

    /**
     * Handle document changes by informing the listeners with the current
     * URL of the history.
     */
    private class DocumentChangeHandler
    implements DocumentListener
    {
        public DocumentChangeHandler()
        {
        }

        public void changedUpdate(DocumentEvent e)
        {
            URL url = history.getCurrent();
            fireDocumentChanged(url);
        }

        public void insertUpdate(DocumentEvent e)
        {
            URL url = history.getCurrent();
            fireDocumentChanged(url);
        }

        public void removeUpdate(DocumentEvent e)
        {
            URL url = history.getCurrent();
            fireDocumentChanged(url);
        }
    }

    /**
     * History of an <code>HTMLBrowser</code>.
     *
     */
    private class BrowserHistory
    {
        /**
         * Once this maximum is exceeded, removeObsolete trims the history back to it.
         */
        private static final int DEFAULT_MAX_ENTRIES = 20;

        /** Maximum list elements of the history */
        private int maxElements = DEFAULT_MAX_ENTRIES;

        /** Entries of the history */
        private List history = Collections.synchronizedList(new LinkedList());

        /** Position index of current page in the history */
        private int index = -1;
        private URL startPage;

        /**
         * Creates a new and empty <code>BrowserHistory</code> object
         */
        public BrowserHistory()
        {
        }

        /**
         * Creates a new and empty <code>BrowserHistory</code> object
         * with a maximum entry size (maximum occurences in the list).
         */
        public BrowserHistory(int maxElements)
        {
            this.maxElements = maxElements;
        }

        /**
         * Removes all entries from the history.
         */
        public void clear()
        {
            history.clear();
            index = -1;
            startPage = null;
        }

        /**
         * Adds a new entry to the history and registers the URL as start page
         * of the <code>HTMLBrowser</code>.
         */
        public void addStartPage(URL url)
        {
            startPage = url;
            addEntry(url);
        }

        /**
         * Returns the URL that displays the start page of the <code>HTMLBrowser</code>.
         */
        public URL getStartPage()
        {
            return startPage;
        }

        /**
         * Returns the number of current entries of the history.
         */
        public synchronized int getNumberOfEntries()
        {
            return history.size();
        }

        /**
         * Returns the index of the current position within the
         * navigation history.
         */
        public synchronized int getCurrentIndex()
        {
            return index;
        }

        /**
         * Returns a copy of this <code>BrowserHistory</code> object in the
         * form of a <code>Collection</code> that lists each <code>URL</code>
         * within the history of this <code>HTMLBrowser</code>.
         */
        public synchronized List getList()
        {
            LinkedList list = new LinkedList();
            list.addAll(history);
            return list;
        }

        /**
         * Adds a <code>URL</code> after the current position in the history
         * of this <code>HTMLBrowser</code> and makes it the current entry.
         */
        public synchronized void addEntry(URL url)
        {
            // Insert new entry behind the current position
            index++;
            history.add(index, url);

            removeObsolete();
            setActionStatus();
            fireHistoryUpdated();
        }

        /**
         * Replaces a <code>URL</code> at the current position in the navigation
         * history of this <code>HTMLBrowser</code>.
         */
        public synchronized void replaceCurrent(URL url)
        {
            // Overwrite current entry
            history.remove(index);
            history.add(index, url);

            fireHistoryUpdated();
        }

        /**
         * Get the current position index within the navigation history
         * of this <code>HTMLBrowser</code>.
         */
        public int getIndex()
        {
            return index;
        }

        /**
         * Set the current position index within the navigation history
         * to the previous <code>URL</code> and return it.
         */
        public synchronized URL getPrevious()
        {
            setIndex(index - 1);
            setActionStatus();
            fireHistoryUpdated();

            return (URL) history.get(index);
        }

        /**
         * Set the current position index within the navigation history
         * to the next <code>URL</code> and return it.
         */
        public synchronized URL getNext()
        {
            setIndex(index + 1);
            setActionStatus();
            fireHistoryUpdated();

            return (URL) history.get(index);
        }

        /**
         * Returns the entry at the current position (index) within the
         * navigation history of this <code>HTMLBrowser</code>.
         */
        public synchronized URL getCurrent()
        {
            // An index of -1 means the history is empty, and null is returned instead of reading
            // from the list.
            return ((index >= 0) ? (URL) history.get(index) : null);
        }

        /**
         * Removes the entry at the current position (index) within the
         * navigation history of this <code>HTMLBrowser</code>.
         */
        public synchronized void removeCurrent()
        {
            history.remove(index);
            setIndex(index - 1);
            setActionStatus();
            fireHistoryUpdated();
        }

        /**
         * Set the index position within the navigation history to a
         * specific index.
         */
        public void setIndex(int newIndex)
        {
            // Indices outside the range are ignored, so stepping back from 0 or forward from the
            // end keeps the current position. In that case the getters return the same URL again.
            if ((newIndex >= 0) && (newIndex < history.size())) {
                index = newIndex;
            }

            setActionStatus();
        }

        /**
         * Return the entry at a specific index position within the
         * navigation history of this <code>HTMLBrowser</code>
         */
        public synchronized URL get(int index)
        {
            // The list is read with the argument even when setIndex rejects it, so an index
            // outside the range throws.
            setIndex(index);
            return (URL) history.get(index);
        }

        /**
         * Return the entry represented by a searched URL within the
         * navigation history of this <code>HTMLBrowser</code>.
         * This method scans whole history list.
         */
        public synchronized URL get(URL searchedURL)
        {
            URL url = null;
            ListIterator iter = history.listIterator();
            int i = 0;
            URL currentURL = null;

            while (iter.hasNext()) {
                currentURL = (URL) iter.next();

                if (currentURL.equals(searchedURL)) {
                    setIndex(i);
                    url = currentURL;

                    break;
                }

                i++;
            }

            return url;
        }

        /**
         * Removes the first or the last entry of the list, whichever is farther
         * from the current position, if the list grows beyond its maximum size.
         */
        private synchronized void removeObsolete()
        {
            if (history.size() > maxElements) {
                // The entry that is trimmed is the one farther from the current position. With 21
                // entries, mid is 10; an index of 15 drops the first entry, and an index of 3
                // drops the last.
                int mid = history.size() / 2;

                if (index >= mid) {
                    history.remove(0);
                    // The removed entry lay before the current position.
                    index--;
                } else {
                    history.remove(history.size() - 1);
                }

                dump();
            }
        }

        /**
         * Iterates over the complete list of history entries without
         * producing any output.
         */
        public synchronized void dump()
        {
            ListIterator iter = history.listIterator();
            int i = 0;
            URL url;

            while (iter.hasNext()) {
                url = (URL) iter.next();
                i++;
            }
        }
    }

    /**
     * This is the printable interface implementation.
     * It prints this <code>JEditorPane</code> as best it can.
     *
     * @param  g the context into which the page is drawn
     * @param  pf the size and orientation of the page being drawn
     * @param  pageIndex the zero based index of the page to be drawn
     * @return PAGE_EXISTS or NO_SUCH_PAGE
     */

    public int print(Graphics g,
                     PageFormat pf,
                     int pageIndex)
    throws PrinterException
    {
        Graphics2D g2 = (Graphics2D) g;

        String headerTxt = "";
        Font f = g2.getFont().deriveFont(9.0f);
        g2.setFont(f);

        int descent = g2.getFontMetrics().getDescent();
        int height = g2.getFontMetrics().getStringBounds(
                                headerTxt, g2).getBounds().height;

        // The header text is empty, so the height of its bounds is normally small; the 2 extra
        // points keep a gap between the header line and the content.
        int headerHeight = height + descent + 2;

        // Each page after the first starts lower by the imageable height minus the header strip,
        // so no content is lost under the header. For example, with an imageable height of 700 and
        // a header height of 14, page 2 starts at offset 2 * 686 = 1372.
        double pageOffset = pageIndex * (pf.getImageableHeight() - headerHeight);

        View htmlview = getUI().getRootView(this);

        // Printing stops once the offset passes the preferred height of the root view. A page
        // whose offset equals the preferred span exactly is still printed.
        if (pageOffset > htmlview.getPreferredSpan(View.Y_AXIS)) {
            return NO_SUCH_PAGE;
        }

        // Shifting the graphics up by the offset makes the root view paint the slice for this
        // page. Shifting it down by the header height leaves room for the header strip at the top.
        g2.translate(0, -pageOffset + headerHeight);
        Rectangle rect = new Rectangle();
        // The clip rectangle grows with the offset, so the root view still lays out the whole
        // document from its top.
        rect.setRect(pf.getImageableX(), pf.getImageableY(), pf.getImageableWidth(), pf.getImageableHeight() + pageOffset - headerHeight);
        htmlview.paint(g2, rect);

        g2.setColor(Color.white);
        // The header strip is cleared with white after the view is painted, so content that was
        // drawn into the header area is covered.
        g2.fillRect((int) pf.getImageableX(), (int) pf.getImageableY() + (int) pageOffset - headerHeight, (int) pf.getImageableWidth(), headerHeight);
        g2.setColor(Color.black);

        g2.setFont(f);
        g2.drawString(headerTxt, (int) pf.getImageableX(), (int) pf.getImageableY() + height + (int) pageOffset - headerHeight);
        // The separator line is drawn one point above the top of the content, in the same
        // translated coordinates as the header.
        g2.drawLine((int) pf.getImageableX(), (int) pf.getImageableY() + (int) pageOffset - 1, (int) (pf.getImageableX() + pf.getImageableWidth()), (int) pf.getImageableY() + (int) pageOffset - 1);

        return Printable.PAGE_EXISTS;
    }

    /**
     * Adds a listener to monitor navigation actions of the this <code>HTMLBrowser</code>.
     * The <code>HTMLBrowserListener</code> instance added to this <code>HTMLBrowser</code>
     * will be informed of all navigation and load status events.
     */
    public void addHTMLBrowserListener(HTMLBrowserListener listener)
    {
        listenerList.add(HTMLBrowserListener.class, listener);
    }

    /**
     * Removes a listener from the list of event listeners of this <code>HTMLBrowser</code>.
     */
    public void removeHTMLBrowserListener(HTMLBrowserListener listener)
    {
        listenerList.remove(HTMLBrowserListener.class, listener);
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the external link activation.
     */
    protected void fireExternalLinkActivated(URL url, boolean openNewWindow)
    {
        fireExternalLinkActivated(url, openNewWindow, new Properties());
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the external link activation including the anchor properties.
     */
    protected void fireExternalLinkActivated(final URL url,
                                             final boolean openNewWindow,
                                             final Properties props)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                // A new event object is created for each listener, so listeners cannot affect each
                // other through a shared event.
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url, openNewWindow, props);
                ((HTMLBrowserListener) listeners[i + 1]).externalLinkActivated(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the internal link activation.
     */
    protected void fireInternalLinkActivated(URL url)
    {
        fireInternalLinkActivated(url, new Properties());
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the internal link activation including the anchor (link) properties.
     */
    protected void fireInternalLinkActivated(final URL url,
                                             final Properties props)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url, props);
                ((HTMLBrowserListener) listeners[i + 1]).internalLinkActivated(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners that
     * the mouse entered an hyperlink.
     */
    protected void fireLinkEntered(final URL url)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url);
                ((HTMLBrowserListener) listeners[i + 1]).linkEntered(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners that
     * the mouse exited (a link) where is was posioned above before.
     */
    protected void fireLinkExited(final URL url)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url);
                ((HTMLBrowserListener) listeners[i + 1]).linkExited(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires an event indicating that the history of the <code>HTMLBrowser</code>
     * has been updated.
     */
    protected void fireHistoryUpdated()
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                // Listeners receive the URL the pane currently shows, not the history entry, which
                // may differ while a load is pending.
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, getPage());
                ((HTMLBrowserListener) listeners[i + 1]).historyUpdated(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the fact that a load failed.
     */
    protected void fireLoadFailed(URL url)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url);
                ((HTMLBrowserListener) listeners[i + 1]).loadFailed(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the start of a page load.
     */
    protected void fireLoadStarted(URL url)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url);
                ((HTMLBrowserListener) listeners[i + 1]).loadStarted(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires a <code>HTMLBrowserEvent</code> to inform the registered event listeners about
     * the fact that a page load succeeded.
     */
    protected void fireLoadSucceeded(URL url)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url);
                ((HTMLBrowserListener) listeners[i + 1]).loadSucceeded(htmlBrowserEvent);
            }
        }
    }

    /**
     * Fires event indicating that the document within this <code>HTMLBrowser</code>
     * has been changed.
     */
    protected void fireDocumentChanged(URL url)
    {
        // Guaranteed to return a non null and even array
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == HTMLBrowserListener.class) {
                HTMLBrowserEvent htmlBrowserEvent = new HTMLBrowserEvent(this, url);
                ((HTMLBrowserListener) listeners[i + 1]).documentChanged(htmlBrowserEvent);
            }
        }
    }

    /**
     * Class PageLoader is a runnable to load an URL into the browser.
     *
     */
    class PageLoader
    implements Runnable
    {
        private URL url;
        private HTMLBrowser browser;

        public PageLoader(final HTMLBrowser browser,
                          final URL url)
        {
            this.browser = browser;
            this.url = url;
        }

        public void run()
        {
            try {
                browser.setPage(url);
            } catch (Exception ex) {
                logger.warning("load page", ex);
            }
        }
    }


    /**
     * Implements a popup menu to be displayed.
     * Currently it displays only two actions (&quot;open&quot; and
     * &quot;open in new window&quot;) that will enable and disable
     * as necessary in this <code>HTMLBrowser</code>.
     * 
     */
    private class ContextMenu
    extends JPopupMenu
    {
        private JMenuItem openMenuItem;
        private JMenuItem openInNewWindowMenuItem;
        private Action openAction;
        private Action openInNewWindowAction;

        public ContextMenu(Action openAction,
                           Action openInNewWindowAction)
        {
            super();

            this.openAction = openAction;
            this.openInNewWindowAction = openInNewWindowAction;

            try {
                initializeControls();
            } catch (Exception e) {
                // Log warning
                logger.warning("initialize context menu", e);
            }
        }

        /**
         * Initialize the <code>ContextMenu</code>.
         */
        private void initializeControls()
        {
            openMenuItem = new JMenuItem(openAction);
            openInNewWindowMenuItem = new JMenuItem(openInNewWindowAction);

            add(openMenuItem);
            add(openInNewWindowMenuItem);
        }

        /**
         * Verifies if an open actions is enabled.
         */
        public boolean isOpenEnabled()
        {
            return (openAction.isEnabled() || openInNewWindowAction.isEnabled());
        }
    } // eo class ContextMenu


    /**
     * Handler for context menu operations.
     * 
     */
    private class ContextMenuHandler
    extends MouseAdapter
    {
        HTMLBrowser browser;
        ContextMenu contextMenu;

        public ContextMenuHandler(final HTMLBrowser browser,
                                  final ContextMenu contextMenu)
        {
            this.browser = browser;
            this.contextMenu = contextMenu;
        }

        public void mouseReleased(final MouseEvent e)
        {
            // The popup trigger is platform dependent. It can arrive on press, release or click,
            // so all three are checked.
            if (e.isPopupTrigger() && contextMenu.isOpenEnabled()) {
                showPopup(e.getX(), e.getY());
            }
        }

        public void mouseClicked(final MouseEvent e)
        {
            if (e.isPopupTrigger() && contextMenu.isOpenEnabled()) {
                showPopup(e.getX(), e.getY());
            }
        }

        public void mousePressed(final MouseEvent e)
        {
            if (e.isPopupTrigger() && contextMenu.isOpenEnabled()) {
                showPopup(e.getX(), e.getY());
            }
        }

        private void showPopup(int x, int y)
        {
            contextMenu.show(browser, x, y);
        }
    }

    /**
     * Makes the <code>HTMLEditorKit.Parser</code> accessible so that it
     * can be used with one of the callback classes to re-parse an HTML
     * document.
     * 
     */
    public class ParserGetterKit
    extends HTMLEditorKit
    {
        public ParserGetterKit()
        {
            super();
        }

        public HTMLEditorKit.Parser getParser()
        {
            return super.getParser();
        }
    } // eo class ParserGetterKit


    /**
     * Callback that can be used in conjunction with the parser
     * of the <code>ParserGetterKit</code>.
     * It rebuilds the HTML document, optionally stripping old style
     * sections, and inserts the given style rules at the end of the head.
     * 
     */
    public class BrowserCallback
    extends HTMLEditorKit.ParserCallback
    {
        String lineSeparator;
        StringBuffer content;
        String styleRules;
        boolean removeOldStyles;
        int currentPos;
        boolean strip;

        /**
         * Create a new callback for cleaning HTML for a <code>HTMLBrowser</code>.
         * 
         */
        public BrowserCallback(final String styleRules,
                               final boolean removeOldStyles)
        {
            super();
            // CRLF is used when the line separator property is missing.
            lineSeparator = System.getProperty("line.separator", "\r\n");
            content = new StringBuffer(4098);
            this.styleRules = ((styleRules != null) ? styleRules : "");
            this.removeOldStyles = removeOldStyles;
            currentPos = 0;
            strip = false;
            content.append("");
        }

        /**
         * Returns the filtered HTML content after the parser has finished.
         */
        public String getResult()
        {
            return new String(content);
        }

        /**
         * Handle start tags of an HTML document.
         */
        public void handleStartTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
        {
            // While a style element is being stripped, nested start tags are dropped. The end tag
            // of the style element turns stripping off again.
            if (tag == HTML.Tag.STYLE && removeOldStyles) {
                strip = true;
            }

            if (strip)
                return;

            content.append("<");
            content.append(tag);
            content.append(getAttributeString(attributes));
            content.append(">");
        }

        /**
         * Handle end tags of an HTML document.
         */
        public void handleEndTag(HTML.Tag tag, int pos)
        {
            if (tag == HTML.Tag.STYLE && removeOldStyles) {
                strip = false;
                return;
            }

            if (strip)
                return;

            // The new rules are written just before the head closes, so they come after the
            // original head content.
            if (tag == HTML.Tag.HEAD) {
                content.append("<style type=\"text/css\"> <!-- ");
                content.append(styleRules);
                content.append("--> </style>");
            }

            content.append("</");
            content.append(tag);
            content.append(">");
        }

        /**
         * Handle simple tags of an HTML document.
         */
        public void handleSimpleTag(HTML.Tag tag, MutableAttributeSet attributes, int pos)
        {
            if (strip)
                return;

            // Attributes of simple tags are dropped.
            content.append("<");
            content.append(tag);
            content.append(">");
        }

        /**
         * Handle text of an HTML document.
         */
        public void handleText(char[] data, int pos)
        {
            if (strip)
                return;

            content.append(data);
        }

        /**
         * Handle comment of an HTML document.
         */
        public void handleComment(char[] data, int pos)
        {
            if (strip)
                return;

            content.append("<!--");
            content.append(data);
            content.append("-->");
        }

        /**
         * Handle end of line string.
         */
        public void handleEndOfLineString(String eol)
        {
            if (strip)
                return;

            content.append(eol);
        }

        /**
         * Nothing to flush.
         */
        public void flush()
        {
        }

        /**
         * Returns the string attributes of the given set in HTML notation.
         */
        private String getAttributeString(AttributeSet attrs)
        {
            String result = "";

            for (Enumeration names = attrs.getAttributeNames();
                 names.hasMoreElements();) {
                Object name = names.nextElement();
                Object value = attrs.getAttribute(name);

                // Only string values are written, and they are written unescaped, so a value that
                // contains a quote breaks the output.
                if (value instanceof String) {
                    String strval = (String) attrs.getAttribute(name);

                    if (name == HTML.Attribute.HREF ||
                        name == HTML.Attribute.SRC ||
                        name == HTML.Attribute.LOWSRC ||
                        name == HTML.Attribute.CODEBASE) {
                        result = result + " " + name + "=" + '\"' + strval + '\"';
                    } else {
                        result = result + " " + name + "=" + '\"' + strval + '\"';
                    }
                }
            }

            return result;
        }
    }


    /**
     * Returns the given styles of a <code>StyleSheet</code> as a
     * string containing all style rules.
     */
    private String styleSheetToString(StyleSheet styleSheet)
    {
        // Each style is appended in its toString form, with a semicolon after each one.
        StringBuffer sb = new StringBuffer(1024);

        // Creates a list of styles and their attributes
        for (Enumeration ruleNames = styleSheet.getStyleNames();
             ruleNames.hasMoreElements();) {
            String name = (String) ruleNames.nextElement();
            Style rule = styleSheet.getStyle(name);
            sb.append(rule);
            sb.append(";");
        }

        return new String(sb);
    }

    /**
     * Just used for debugging the document styles loaded into the document of
     * the <code>HTMLBrowser</code>.
     * 
     */
    private void showDocumentStyles()
    {
        printDebugInfo("------ document styles --------");
        Document doc = getDocument();

        if (doc instanceof HTMLDocument) {
            HTMLDocument htmlDoc = (HTMLDocument) doc;
            StyleSheet styleSheet = htmlDoc.getStyleSheet();
            Enumeration ruleNames = styleSheet.getStyleNames();

            while (ruleNames.hasMoreElements()) {
                String name = (String) ruleNames.nextElement();
                Style rule = styleSheet.getStyle(name);
                printDebugInfo(rule);
            }
        }
    }

    /**
     * Just used for debugging the document styles loaded into the editor kit of
     * <code>HTMLBrowser</code>.
     * 
     */
    private void showEditorKitStyles()
    {
        printDebugInfo("------ editor kit styles --------");
        EditorKit kit = getEditorKit();

        if (kit instanceof HTMLEditorKit) {
            HTMLEditorKit editorKit = (HTMLEditorKit) kit;
            StyleSheet styleSheet = editorKit.getStyleSheet();
            Enumeration ruleNames = styleSheet.getStyleNames();

            while (ruleNames.hasMoreElements()) {
                String name = (String) ruleNames.nextElement();
                Style rule = styleSheet.getStyle(name);
                printDebugInfo(rule);
            }
        }
    }

    /**
     * Used for debugging.
     * Just prints out the given Object to the console.
     * 
     */
    private static void printDebugInfo(Object pValue)
    {
        IbSystem.out.println(pValue);
    }
}
