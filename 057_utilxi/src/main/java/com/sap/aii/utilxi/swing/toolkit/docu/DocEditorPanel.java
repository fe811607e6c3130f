package com.sap.aii.utilxi.swing.toolkit.docu;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.SafeCloseUtil;
import com.sap.aii.utilxi.swing.toolkit.FontFactory;
import com.sap.aii.utilxi.swing.toolkit.ModificationEvent;
import com.sap.aii.utilxi.swing.toolkit.ModificationListener;
import com.sap.aii.utilxi.swing.toolkit.actions.ActionInfoFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.EventListenerList;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.html.HTMLEditorKit;

/**
 * This class implements a swing component to display and edit documentation 
 * in HTML format.
 */

public class DocEditorPanel extends JPanel implements ModificationListener
{
  private JPanel textView = new JPanel();
  private BorderLayout textViewLayout = new BorderLayout();
  private JScrollPane editorScrollPane = new JScrollPane();
  private JPanel htmlView = new JPanel();
  private BorderLayout htmlViewLayout = new BorderLayout();
  private JScrollPane browserScrollPane = new JScrollPane();
  private HTMLBrowser htmlBrowser;
  private HTMLTextEditor textEditor;
  private BorderLayout editorLayout = new BorderLayout();
  private ActionPanel actionPanel;
  private ContentPanel contentPanel;
  private ToggleViewAction toggleViewAction;
  private EditHTMLAction editHTMLAction;
  /**
   * This holds HTML as normalized by formatContent, or as last taken from one of the editors.
   */
  private String content = "";
  /**
   * This stays null until setContent runs, and showHTMLView dereferences it, so setContent must be
   * called first.
   */
  private URL baseURL = null;
  private String styles = "";
  private EventListenerList listenerList = new EventListenerList();
  private transient ModificationEvent modificationEvent = null;
  private boolean isHTMLEditable = false;
  private BrowserEventHandler browserEventHandler;
  private Point editorPosition = new Point(0,0);
  private Point browserPosition = new Point(0,0);

  private Frame stdDialogOwner = null;
  private static final Logger logger = Logger.getLogger(DocEditorPanel.class.getName());

  /**
   * Creates a DocEditor instance. <br>
   * Initializes the swing GUI components.
   */
  public DocEditorPanel()
  {
    // Initialization failures are only logged, so the panel may be left partly built.
    try
    {
      initialize();
    }
    catch (Exception ex)
    {
      logger.warning("initialize", ex);
    }
  }


  /**
   * Initializes the GUI components.
   */
  private void initialize()
  {
    // HTML View
    htmlBrowser = new HTMLBrowser(this);
    // External links are not followed unless setFollowExternalLinks(true) is called later.
    htmlBrowser.setFollowExternalLinks(false);
    htmlBrowser.setToolTipText("ObjectDocumentation as HTML");
    browserEventHandler = new BrowserEventHandler(htmlBrowser);
    htmlBrowser.addHTMLBrowserListener(browserEventHandler);
    browserScrollPane.getViewport().add(htmlBrowser, null);
    htmlView.setLayout(htmlViewLayout);
    htmlView.add(browserScrollPane, BorderLayout.CENTER);

    // Text View
    textEditor = new HTMLTextEditor();
    textEditor.setToolTipText("Object documentation as plain text");
    // Text edits reach this panel through valueModified, which copies them into content.
    textEditor.addModificationListener(this);
    editorScrollPane.getViewport().add(textEditor, null);
    textView.setLayout(textViewLayout);
    textView.add(editorScrollPane, BorderLayout.CENTER);

    // Button Panel
    toggleViewAction = new ToggleViewAction();
    editHTMLAction = new EditHTMLAction();
    actionPanel = new ActionPanel(htmlBrowser, toggleViewAction, editHTMLAction);
    // isHTMLEditable is still false during construction, so the edit check box starts hidden.
    // setHTMLEditable takes effect at the next switch to the HTML view.
    actionPanel.showEditButton(isHTMLEditable);
    // Main Panel
    contentPanel = new ContentPanel(textView, htmlView);
    this.setLayout(editorLayout);
    this.add(actionPanel, BorderLayout.NORTH);
    this.add(contentPanel, BorderLayout.CENTER);
    setDocumentFont(FontFactory.getFont((byte) -2, (byte) 0, (byte) 12));
  }


  /**
   * Show the HTML version of the current text.
   */
  public void showHTMLView()
  {
    // save scroll position.
    editorPosition = editorScrollPane.getViewport().getViewPosition();

    try
    {
      viewChange = viewChange == 0 ? 1 : 0;
      URL contextURL = new URL(baseURL.getProtocol(),
                               baseURL.getHost(),
                               baseURL.getPort(),
                               baseURL.getFile() + "InitialPage" + viewChange
      );
      // Opening this URL goes through the handler built from the current content instead of the
      // protocol's default handler.
      URL url = new URL(contextURL, "", new TextURLStreamHandler(content));
      htmlBrowser.setInitialPage(url);
    }
    catch (MalformedURLException ex)
    {
      logger.warning("show HTML", ex);
    }
    catch (IOException ex)
    {
      logger.warning("show HTML", ex);
    }

    // The HTML card is shown even when building the page URL failed.
    contentPanel.showHTMLView();
  }


  /**
   * Show the plain text version of the content.
   */
  public void showTextView()
  {
    // save scroll position.
    browserPosition = browserScrollPane.getViewport().getViewPosition();

    // The text editor is reloaded from content on every switch, so edits made in the HTML view
    // carry over.
    textEditor.setContent(content);
    contentPanel.showTextView();
  }


  /**
   * Set the documentation content.
   * The content has to be provided in HTML format.
   *
   * @param content The documentation as HTML
   */
  public void setContent(String content)
  {
    setContent(null, content);
  }


  /**
   * Set the documentation content.
   * The content has to be provided in HTML format.
   *
   * @param baseURL The base URL for relative links.
   * @param content The documentation as HTML
   */
  public void setContent(URL baseURL, String content)
  {
    if (baseURL == null)
    {
      try
      {
        this.baseURL = new URL("http", "localhost", "/");
      }
      catch (MalformedURLException ex)
      {
        logger.warning("set content", ex);
      }
    }
    else
    {
      this.baseURL = baseURL;
    }
    // getContent returns this reformatted HTML, not the exact string passed in.
    this.content = formatContent(content);
  }

  /** 
   * Reformat HTML content.
   *
   * @param content The unformatted HTML document
   * @return The formatted HTML content.
   */
  private String formatContent(String content)
  {
    // A read or write failure leaves the content empty. A null argument fails earlier, in the
    // StringReader constructor.
    String s = "";  // empty string is default value if an exception occurs

    HTMLEditorKit kit = new HTMLEditorKit();
    Document doc = kit.createDefaultDocument();

    StringReader reader = new StringReader(content);
    StringWriter out = new StringWriter();

    try
    {
      // The text is parsed into a document and written back, which rewrites the markup into
      // HTMLEditorKit's own output form.
      kit.read(reader, doc, 0);
      kit.write(out, doc, 0, doc.getLength());
      s = new String(out.getBuffer());
    }
    catch (IOException ex)
    {
      logger.warning("format HTML", ex);
    }
    catch (BadLocationException ex)
    {
      logger.warning("format HTML", ex);
    }
    finally
    {
      SafeCloseUtil.close(reader);
      SafeCloseUtil.close(out);
    }

    return s;
  }
  
  /**
   * Get the current documentation content.
   *
   * @return The documentation content.
   */
  public String getContent()
  {
    return content;
  }
  
  /**
   * Get the current documentation content.
   * The HTML Body content
   * @return The documentation content.
   */
  public String getHTMLBodyContent()
  {
	  return textEditor.getHTMLBodyContent(getContent());
  }

  /**
   * Set the style sheet to use in the HTML view.
   *
   * @param styles The CSS style rules.
   */
  public void setStyles(String styles)
  {
    // The style rules are stored even if applying them to the browser fails. Such a failure is
    // only logged.
    this.styles = styles;
    try
    {
      htmlBrowser.setStyleSheet(styles);
    }
    catch (Exception ex)
    {
      logger.warning("set style rules", ex);
    }
  }


  /**
   * Set the edit state of the plain text view.
   *
   * @param isEditable flag indicating whether the plain text view is editable.
   */
  public void setEditable(boolean isEditable)
  {
    textEditor.setEditable(isEditable);
    // A repaint is requested only while the panel is on screen.
    if (isShowing())
    {
      repaint();
    }
  }
  
  /**
   * Set whether a hyperlink to external resource will be followed.
   *
   * @param flag flag indicating whether an external resource is
   *             to be loaded or external load of external resources
   *             should be suppressed.
   */
  public void setFollowExternalLinks(boolean flag)
  {
    htmlBrowser.setFollowExternalLinks(flag);
  }

  /**
   * Check wether a hyperlink to external resource will be followed.
   *
   * @return boolean flag indicating whether an external resource is
   *             to be loaded or suppressed.
   */
  public boolean getFollowExternalLinks()
  {
    return htmlBrowser.getFollowExternalLinks();
  }


  /**
   * show or hide the "Edit" button.
   *
   * @param flag <code>true</code> to show the edit button
   *             <code>false</code> otherwise.
   */
  private void showEditButton(boolean flag)
  {
    actionPanel.showEditButton(flag);
  }


  /**
   * Set the edit state of the HTML view.
   * This setting is used for switching the view for the first time.
   *
   * @param flag <code>true</code> if the htmlview should be editable
   *             <code>false</code> otherwise.
   */
  public void setHTMLEditable(boolean flag)
  {
    isHTMLEditable = flag;
  }


  /**
   * Show or Hide the toggle button for switching the view.
   *
   * @param flag <code>true</code> to show the toggle button
   *             <code>false</code> otherwise.
   */
  public void showToggleButton(boolean flag)
  {
    actionPanel.showToggleButton(flag);
  }

  /**
   * Show or Hide the action buttons on the top of this panel.
   *
   * @param flag <code>true</code> to show the button panel
   *             <code>false</code> otherwise.
   */
  public void showButtonPanel(boolean flag)
  {
    actionPanel.setVisible(flag);
  }

  public void setStandardDialogOwner(Frame owner)
  {
    this.stdDialogOwner = owner;
  }
  
  /**
   * Set the font to use in the document.
   *
   * @param font The font to apply
   */
  public void setDocumentFont(Font font)
  {
    htmlBrowser.setDocumentFont(font);
    textEditor.setDocumentFont(font);
  }


  /**
   * Add a listener for link activation, document changes and navigation history events.
   * @param l The event listener to add
   */
  public void addHTMLBrowserListener(HTMLBrowserListener l)
  {
    htmlBrowser.addHTMLBrowserListener(l);
  }


  /**
   * De-Register a listener for link and document state events.
   * @param l the event listener to remove.
   */
  public void removeHTMLBrowserListener(HTMLBrowserListener l)
  {
    htmlBrowser.removeHTMLBrowserListener(l);
  }


  /**
   * Register a listener for text or HTML document modification events.
   * @param l ModificationListener the listener to register.
   */
  public void addModificationListener(ModificationListener l)
  {
    listenerList.add(ModificationListener.class, l);
  }


  /**
   * Remove the specified ModificationListener.
   * @param l ModificationListener the listener to remove.
   */
  public void removeModificationListener(ModificationListener l)
  {
    listenerList.remove(ModificationListener.class, l);
  }


  /**
   * Dispatch the specified modification event to all registered
   * ModificationListeners. Notifying all listeners that have
   * registered interest for notification on this event type.
   * @param event The event to dispatch.
   *
   */
  protected void fireValueModified(ModificationEvent event)
  {
    Object[] listeners = listenerList.getListenerList();

    // EventListenerList stores [class, listener] pairs. Walking backwards in steps of two notifies
    // the most recently added listener first.
    for (int i = listeners.length-2; i>=0; i-=2)
    {
      if (listeners[i] == ModificationListener.class)
      {
        ((ModificationListener)listeners[i+1]).valueModified(event);
      }
    }
  }


  /**
   * <code>valueModified()</code> is called, if the editor content has been
   * changed.
   *
   * @param event ModificationEvent
   */
  public void valueModified(ModificationEvent event)
  {
    // retrieve current content from the text editor.
    content = textEditor.getContent();
    // content is updated before listeners run, so getContent called from a listener sees the edit.
    fireValueModified(event);
  }


  /**
   * This inner class adds the toolBar with the buttons to the widget.
   * The buttons toggle between the text and HTML view and switch
   * the edit mode of the HTML view.
   */
  private class ActionPanel extends JPanel
  {
    private BoxLayout actionPanelLayout;

    private Component hStrut1 = Box.createHorizontalStrut(1);
    private Component hStrut2 = Box.createHorizontalStrut(6);
    private Component hGlue = Box.createHorizontalGlue();

    private HTMLBrowser browser;
    private ToggleViewAction toggleAction;
    private JButton toggleButton;
    private EditHTMLAction editHTMLAction;
    private JCheckBox editHTMLButton;


    public ActionPanel(HTMLBrowser browser,
                       ToggleViewAction toggleAction,
                       EditHTMLAction editHTMLAction)
    {
      this.browser = browser;
      this.toggleAction = toggleAction;
      this.editHTMLAction = editHTMLAction;

      try
      {
        initialize();
      }
      catch (Exception ex)
      {
        logger.warning("initialize action panel", ex);
      }
    }


    public void initialize()
    {
      toggleButton = new JButton(toggleAction);
      toggleButton.setText("");
      toggleButton.setBorder(null);

      editHTMLButton = new JCheckBox(editHTMLAction);
      // The check box starts in the browser's current edit state.
      editHTMLButton.setSelected(browser.isEditable());

      actionPanelLayout = new BoxLayout(this, BoxLayout.X_AXIS);
      this.setLayout(actionPanelLayout);

      this.add(hStrut1, null);
      this.add(toggleButton);
      this.add(hStrut2, null);
      this.add(editHTMLButton);
      this.add(hGlue);

      // The width of 32767 lets BoxLayout stretch the bar across the whole panel, while the height
      // stays bounded.
      this.setMaximumSize(new Dimension(32767, 35));
      this.setMinimumSize(new Dimension(125, 28));
      this.setPreferredSize(new Dimension(125, 38));

      showEditButton(isHTMLEditable);
    }


    public void showEditButton(boolean flag)
    {
      editHTMLButton.setVisible(flag);
    }


    public void showToggleButton(boolean flag)
    {
      toggleButton.setVisible(flag);
    }
  }


  /**
   * This inner class is used as container for the
   * plain text and the HTML view.
   */
  private class ContentPanel extends JPanel
  {
    private static final String TEXTVIEW = "TEXTVIEW";
    private static final String HTMLVIEW = "HTMLVIEW";

    private CardLayout contentLayout = new CardLayout();
    private JPanel textView;
    private JPanel htmlView;


    public ContentPanel(JPanel textView, JPanel htmlView)
    {
      this.textView = textView;
      this.htmlView = htmlView;

      try
      {
        initialize();
      }
      catch (Exception ex)
      {
        logger.warning("initialize content panel", ex);
      }
    }


    public void initialize()
    {
      this.setLayout(contentLayout);
      // CardLayout shows the first card added, so the panel starts in the text view.
      this.add(textView, TEXTVIEW);
      this.add(htmlView, HTMLVIEW);
    }


    public void showHTMLView()
    {
      contentLayout.show(this, HTMLVIEW);
    }


    public void showTextView()
    {
      contentLayout.show(this, TEXTVIEW);
    }
  }


  /**
   * This is toggled between 0 and 1 by showHTMLView to vary the page URL.
   */
  private int viewChange = 0;


  /**
   * This class implements the action for toggling between
   * TextView and HTMLView.
   */
  private class ToggleViewAction extends AbstractAction
  {
    public ToggleViewAction()
    {
      ActionInfoFactory.getInstance().setActionProperties("DOCED",
                                                          "TOGGLEDISPCHG",
                                                          this,
                                                          BabelMessage.getLocale()
      );
    }


    public void actionPerformed(ActionEvent e)
    {
      // The visible card decides the direction of the switch.
      if (textView.isShowing())
      {
        DocEditorPanel.this.showEditButton(isHTMLEditable);
        DocEditorPanel.this.showHTMLView();
      }
      else
      {
        DocEditorPanel.this.showEditButton(false);
        // The browser's content is captured before switching, so HTML-view edits appear in the
        // text view.
        DocEditorPanel.this.content = htmlBrowser.getContent();
        DocEditorPanel.this.showTextView();
      }
    }
  }


  /**
   * This class implements the action for toggling between
   * the editable and read only mode of the HTML Viewer.
   */
  private class EditHTMLAction extends AbstractAction
  {
    public EditHTMLAction()
    {
      ActionInfoFactory.getInstance().setActionProperties("DOCED",
                                                          "EDITHTML",
                                                          this,
                                                          BabelMessage.getLocale()
      );
    }


    public void actionPerformed(ActionEvent e)
    {
      htmlBrowser.setEditable(!htmlBrowser.isEditable());
    }
  }


  /**
   * This inner class is the event handler for HTMLBrowser events.
   */
  private class BrowserEventHandler extends HTMLBrowserEventAdapter
  {
    HTMLBrowser browser;


    public BrowserEventHandler(HTMLBrowser browser)
    {
      this.browser = browser;
    }


    public void externalLinkActivated(HTMLBrowserEvent e)
    {
      String urlString = "" + e.getURL();
    }


    public void loadFailed(HTMLBrowserEvent e)
    {
      String urlString = "" + e.getURL();
    }


    public void documentChanged(HTMLBrowserEvent e)
    {
      // Listeners are notified before content is refreshed from the browser.
      fireValueModified(new ModificationEvent(e.getSource()));
      content = htmlBrowser.getContent();
    }
  }
}
