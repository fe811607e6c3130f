package com.sap.aii.utilxi.swing.framework;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.ICopyContext;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageAnchor;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.personalization.FavouriteManager;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.DefaultHyperLinkListener;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.MessageComponent;
import com.sap.aii.utilxi.swing.toolkit.UILayoutSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * The Dialog for copying Objects.
 */
public class CopyDialog extends BaseDialog implements PropertyChangeListener, ComponentListener {
  /**
   * Logs only the key of a successfully copied document, and only when debug level is enabled.
   */
  private static final Logger LOG = Logger.getLogger(CopyDialog.class);

  /**
   * Source of the dialog owner, the application and the target passed to createDocument; set once
   * in the constructor.
   */
  private IExecutionContext context = null;
  private DocumentClassInfo classInfo = null;
  /**
   * Key of the object being copied. It is handed to the create panel, used to find the source
   * container, and passed to Document.copy.
   */
  private Object hints = null;

  // the key of the created Object
  private Object keyOfCreatedDoc = null;

  /**
   * The container built by createNewObjectPanel, holding the create panel's specific component and
   * the message area.
   */
  private JPanel newObjectComponent = null;
  private CopyAction copyAction = null;
  /**
   * Null when the panel class could not be instantiated. showDialog and doCopy check for that, but
   * initDialog and setHints would still dereference it.
   */
  private ICreatePanel createPanel = null;
  private JButton copyButton = null;
  private MessageComponent msgComponent = null;

  /**
   * Once true, further copy button presses are ignored; set by a successful copy and by cancel.
   */
  private boolean copyFinished = false;
  /**
   * Reset to true each time the dialog is shown, and cleared only after Document.copy succeeds, so
   * closing the window any other way reads as a cancel.
   */
  private boolean cancelled;
  private JPanel rPanel;

  /**
   * @param context The context.
   * @param classInfo information about the class that should be showed in the
   * dialog
   */
  public CopyDialog(IExecutionContext context, final DocumentClassInfo classInfo) {
    // Modal dialog, so showDialog blocks until the dialog is hidden.
    super(context.getDialogOwner(), RB_framework.TITLE_COPY(classInfo.getDescription()).toString(), true);

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    this.context = context;
    this.classInfo = classInfo;

    // The copy action must exist before initDialog, because createButtonPanel registers it on the
    // copy button.
    copyAction = new CopyAction();
    initDialog();
  }

  /**
   * Set the object whose data shall be copied
   *
   * @param hints Object.
   */
  public void setHints(Object hints) {
    this.hints = hints;
    // Requires createPanel to be non-null; there is no null check here, unlike showDialog.
    createPanel.setHints(hints);
  }

  /**
   * Show the dialog
   */
  public void showDialog() {
    // show mandatory messages
    if (createPanel != null) {
      Message msg = createPanel.getMessage();
      if (msg != null) {
        msgComponent.setMessage(msg, true);
      }
    }

    // Clears the result of an earlier run so that a reused dialog does not report a stale key.
    keyOfCreatedDoc = null;

    Dimension dim = rPanel.getPreferredSize();
    // Clamps the preferred width to the range 500 to 600, keeping the preferred height. For
    // example, 420 becomes 500, 550 stays 550, and 800 becomes 600.
    dim.width = Math.max(Math.min(dim.width, 600), 500);
    rPanel.setPreferredSize(dim);

    // Center the frame
    Guitilities.packAndCenterDialog(this);

    // Eventually fit the Frame to the desktop
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    Rectangle mySize = getBounds();
    // Keeps a 50 pixel margin on each side when the packed dialog is wider than the screen. On a
    // 1024 wide screen, width is capped at 924 and x is set to 50.
    if (mySize.width > screenSize.width - 100) {
      mySize.x = 50;
      mySize.width = screenSize.width - 100;
    }
    setBounds(mySize);

    // This must run before setVisible, because the modal setVisible blocks and the copy action
    // clears the flag while the dialog is open.
    setDefaults();

    setVisible(true);
  }

  /**
   * returns the key of the created document if the dialog wasn't canceled.
   *
   * @return Object the key of the created document.
   */
  public Object getKeyOfCreatedDoc() {
    return keyOfCreatedDoc;
  }

  private void setDefaults() {
    cancelled = true;
    copyFinished = false;
  }

  public boolean isCancelled() {
    return cancelled;
  }

  /**
   * Setup the additional look and feel
   */
  private void initDialog() {
    JPanel panel = new JPanel();
    addComponentListener(this);
    this.addKeyListener(new KeyHandler());

    // prepare and insert new object panel
    panel.setLayout(new BorderLayout());

    // The message panel built here assigns msgComponent, which showDialog and doCopy depend on.
    newObjectComponent = createNewObjectPanel();
    rPanel = Guitilities.createPanel();
    rPanel.setLayout(new BorderLayout());
    rPanel.add(newObjectComponent, BorderLayout.CENTER);

    // insert button panel
    createButtonPanel();

    panel.add(rPanel, BorderLayout.CENTER);
    getContentPanel().setLayout(new BorderLayout());
    getContentPanel().add(panel, BorderLayout.CENTER);
    setName("CopyDialogID.COPY_OBJECT_DIALOG");
  }

  /**
   * create the button panel.
   */
  private void createButtonPanel() {
    copyButton = super.addButtonToPanel(copyAction);
    // Starts disabled. propertyChange enables it once the create panel reports that its input is
    // complete.
    copyButton.setEnabled(false);

    // Argument 3 selects one of the base dialog's special buttons; its own action is then replaced
    // by CancelAction.
    JButton cancelButton = super.addSpecialButton(3);
    cancelButton.setAction(new CancelAction());
  }

  /**
   * Create CreatePanel instance specific to the document class.
   *
   * @param info Information about document class.
   * @return The CreatePanel or null, if no panel can be created because of an
   * Exception occured.
   */
  private ICreatePanel createSpecificPanel(DocumentClassInfo info) {

    try {
      Class panelClass = info.getCreatePanelClass();
      // Any failure to instantiate the class, including a class that does not implement
      // ICreatePanel, is caught below and shown as an error.
      ICreatePanel createSpecificPanel = (ICreatePanel) panelClass.newInstance();
      // Copy mode must be set before the class info and context are passed to the panel. The
      // dialog registers as a listener so it can track whether the panel's input is complete.
      createSpecificPanel.setCopyMode();
      createSpecificPanel.setDocumentClassInfo(info);
      createSpecificPanel.addPropertyChangeListener(this);
      createSpecificPanel.setExecutionContext(context);
      return createSpecificPanel;
    }
    catch (Exception e) {
      IBMessages.showException(context.getDialogOwner(), RB_framework.TITLE_COPY(null), e);
      return null;
    }
  }

  /**
   * Sets up a panel in which the attributes of the new Document can be
   * chosen.
   *
   * @return the panel in which the new Document can be defined.
   */
  private JPanel createNewObjectPanel() {
    // If this returns null, the call that follows throws NullPointerException, because there is no
    // null check.
    createPanel = createSpecificPanel(classInfo);

    // get specific component in which the new object is defined.
    Component specificComponent = createPanel.getSpecificComponent();
    JPanel compPanel = Guitilities.createPanel();
    compPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    compPanel.setOpaque(false);
    compPanel.setLayout(new BoxLayout(compPanel, BoxLayout.Y_AXIS));

    JLabel targetObjectlab = Guitilities.createLabel();
    targetObjectlab.setText(RB_framework.TITLE_COPY_DATA.toString());
    targetObjectlab.setFont(targetObjectlab.getFont().deriveFont(Font.BOLD));
    compPanel.add(targetObjectlab);
    compPanel.add(Box.createVerticalStrut(UILayoutSettings.getVGapCompGroups()));

    // create label showing generic info (document class/object type)
    JLabel lab = Guitilities.createLabel();
    lab.setIcon(classInfo.getIcon());
    lab.setText(classInfo.getDescription());

    lab.setFont(lab.getFont().deriveFont(Font.BOLD));
    lab.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    compPanel.add(lab);

    // add specific component
    ((JComponent) specificComponent).setAlignmentX(JComponent.LEFT_ALIGNMENT);
    compPanel.add(specificComponent);

    // put all together.
    JPanel panel = Guitilities.createPanel();
    panel.setOpaque(true);
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(Guitilities.createEmptyBorder());
    panel.add(compPanel);
    panel.add(createMessagePanel());

    return panel;
  }

  /**
   * Create the messages panel.
   *
   * @return the message panel.
   */
  private JPanel createMessagePanel() {
    JPanel msgPanel = Guitilities.createPanel();
    msgPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
    msgPanel.setLayout(new BorderLayout());
    msgPanel.setBorder(Guitilities.createEmptyBorder());
    msgComponent = new MessageComponent("");
    // Fixed preferred size for the message area; its width stays below the 500 minimum that
    // showDialog applies.
    msgComponent.setPreferredSize(new Dimension(340, 115));
    msgComponent.setBorder(null);
    msgPanel.add(msgComponent, BorderLayout.CENTER);

    AccessibleHTMLArea msgArea = msgComponent.getEditorPane();
    RenditionContext rc = new RenditionContext();
    msgArea.addHyperlinkListener(new DefaultHyperLinkListener(rc));
    // The error details link shows the exception stored in _cause by the last failed copy. If no
    // copy has failed yet, clicking the link does nothing.
    rc.addInteractionListener(new CommandExecuteInteractionListener(new Command () {
      public void execute() {
        if (_cause != null) {
          IBMessages.showException(CopyDialog.this, RB_framework.TITLE_COPY(classInfo.getDescription()), _cause, true);
        }
      }
    }));

    return msgPanel;
  }

  // If a child Panel has a problem the dialog is not able to copy
  public void propertyChange(PropertyChangeEvent e) {
    // Only events from the create panel are handled. Events that arrive before the copy button
    // exists are ignored.
    if (e.getSource() instanceof ICreatePanel && copyButton != null) {
      // The button update is deferred to the event dispatch thread, and completeness is re-read at
      // that time instead of being taken from the event.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          copyButton.setEnabled(createPanel.checkCompleteness());
        }
      });

    }
  }

  class CancelAction extends AbstractAction {
    public CancelAction() {
      super(RB_framework.BUTTON_CANCEL.toString());
    }

    public void actionPerformed(final ActionEvent evt) {
      doCancel();
    }
  }

  /**
   * Hiding the modal dialog returns control to the caller of showDialog, which then reads
   * isCancelled as true.
   */
  private void doCancel() {
    cancelled = true;
    copyFinished = true;
    setVisible(false);
  }

  @Override
  public void onEscape() {
    doCancel();
  }

  /**
   * The Action of the CopyButton.
   */
  class CopyAction extends AbstractAction {
    public CopyAction() {
      super(RB_framework.BUTTON_COPY.toString());
    }

    public void actionPerformed(final ActionEvent evt) {
      if (!copyFinished) {
        // Shows a wait cursor during the copy; every path that returns normally resets it.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        doCopy();
      }
    }
  }

  private void doCopy() {
    if (createPanel != null) {
      // try copy only if all attributes of the new object are valid.
      boolean complete = createPanel.checkCompleteness();

      if (complete) {
        // A key message means the target key cannot be used, so it is shown and no document is
        // created.
        if (createPanel.getKeyMsg() != null) {
          msgComponent.setMessage(createPanel.getKeyMsg().getMessageList(), true);
        }
        else {
          CheckResult cr = new CheckResult();

          DocumentClassInfo info = createPanel.getDocumentClassInfo();
          Class docClass = info.getDocumentClass();
          Object key = createPanel.getDocumentKey();

          // add key to favorites (if that has not been done yet).
          FavouriteManager.getInstance().objectOpened(key);

          ICopyContext copyContext = createPanel.getCopyContext();
          DocumentContainer container = null;
          Document doc = null;
          final Application app = context.getApplication();

          try {
            // create document container
            container = app.findDocumentContainerByKey(key);
            // If the target key is already open in another container, the copy is rejected. The
            // copy may proceed only when the open container is the source's own container.
            DocumentContainer hintContainer = app.findDocumentContainerByKey(hints);

            // if there is a container with the target-key and it's not the
            // same container as that of the hints, the operation cannot be
            // carried out.
            if ((container != null) && (hintContainer != container)) {
              ExecuteException eex = new ExecuteException(RB_framework.ERROR_TARGET_OPEN);
              eex.setSeverity(Level.ERROR);
              throw eex;
            }
            // Only an ExecuteException is caught here. On that path doc stays null, so nothing is
            // copied and the dialog stays open.
            container = app.createDocument(context.getTargetDC(), docClass, true);
            doc = container.getDocument();
          }
          catch (ExecuteException ex) {
            IBMessages.showException(
                context.getDialogOwner(),
                RB_framework.TITLE_COPY_PROBLEM.toString(),
                ex);
          }

          // create
          if (doc != null) {
            // only if a new document instance has been created, a file shall
            // be created or an error occurred, the container has to to
            // released/removed form the app.
            boolean isError = false;
            // Both flags decide in the finally block whether the new container is released. Other
            // exceptions leave both flags false, so the container is kept.
            boolean isSilentCancellation = false;
            try {
              // set document key
              container.setDocumentKey(key);
              // The key is set before preCreate and copy, so both of them see the target key.
              createPanel.preCreate(doc);

              // copy
              if (doc.copy(hints, copyContext)) {
                createPanel.postCreate(doc);
                if (LOG.isLoggable(Level.DEBUG)) {
                  LOG.debug("Created '" + key + "'");
                }

                // set up gui - view only shows loaded documents
                container.getView().initFromDocument();

                // The view is initialized before the document is marked loaded. The key and the
                // cleared cancelled flag are what make the dialog close afterwards.
                doc.setLoadedOrCreated(true);
                keyOfCreatedDoc = key;

                // Listeners are told a document was saved only when the key is non-null, although
                // the copy itself succeeded.
                if (key != null) {
                  app.notifyFrameworkListeners(new FrameworkListener.Messenger() {
                    public void notify(FrameworkListener listener) {
                      listener.documentSaved(app, key);
                    }
                  });
                }
                cancelled = false;

                container.refreshView();
                container.getDCWrapper().highlight();
                app.getWindowManager().updateEnabling((short) 2, container, null);
              }
              else {
                // When copy returns false, the container is released here, and the dialog stays
                // open because cancelled remains true.
                container.detachDocument();
                // remove document, which is not attached to any container.
                if (!container.isDocumentAttached()) {
                  app.getWindowManager().removeDocumentContainer(container);
                }
              }

              // For classes without their own editor, the new container is closed whether or not
              // the copy succeeded.
              if (info.hasNoProperEditor()) {
                final CloseContainerCommand ccmd = new CloseContainerCommand();
                container.executeSafe(ccmd);
              }

              isError = false;
              isSilentCancellation = false;
            }
            catch (RuntimeException ex) {
              isError = true;
              LOG.error("IBF.lib_gui.005257", "error occured during copy.", ex);
              setCursor(null);
              // Resets the cursor because the normal reset below is skipped when the exception is
              // rethrown.
              throw ex;
            }
            catch (SilentCancellationException ex) {
              isError = false;
              isSilentCancellation = true;
              // higher layers will provide the information to the user
              ExceptionUtil.handleIgnoredException(ex);
            }
            catch (ExecuteException ex) {
              isError = true;
              // Unwraps the exception's cause when it has one, so the message comes from the
              // underlying error. Check results are merged as they are, base exceptions become
              // check messages, and anything else becomes an error message.
              _cause = ex; // will be presented on link click
              Throwable cause;
              if (ex.getCause() != null) {
                cause = ex.getCause();
              }
              else {
                cause = ex;
              }
              if (cause instanceof ICheckResult) {
                cr.append((ICheckResult) cause);
              }
              else if (cause instanceof BaseException) {
                cr.append(new CheckMessage((BaseException) cause));
              }
              else {
                cr.append(new CheckMessage(cause.getMessage(), Level.ERROR));
              }
              if (cause instanceof BaseException) {
                Message msg = ((BaseException) cause).getAssistanceMessage();
                if (msg != null) {
                  cr.append(new CheckMessage(msg, Level.INFO));
                }
              }
              // Adds a link at the end of the messages; clicking it opens the stored exception
              // through the listener set up in createMessagePanel.
              cr.append(new CheckMessage(new MessageAnchor(RB_framework.LINK_SHOW_ERROR_DETAILS, "", "")));

            }
            finally {
              // release container in error cases.
              if (isError || isSilentCancellation) {
                container.detachDocument();
                // remove document, which is not attached to any container.
                if (!container.isDocumentAttached()) {
                  app.getWindowManager().removeDocumentContainer(container);
                }
              }
            }
          }

          if (cr.size() > 0) {
            msgComponent.setMessage(cr.getMessageList(), true);
          }
        }
      }
    }

    setCursor(null);

    // Closes the dialog only after a successful copy. Otherwise it stays visible, and
    // setVisible(true) is called only if it was hidden.
    if (!cancelled) {
      copyFinished = true;
      if (isVisible()) {
        setVisible(false);
      }
    }
    else {
      if (!isVisible()) {
        setVisible(true);
      }
    }
  }

  /**
   * Escape cancels the dialog in the same way as onEscape and the cancel button.
   */
  class KeyHandler extends KeyAdapter {
    public void keyPressed(final KeyEvent e) {
      if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
        doCancel();
      }
    }
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentHidden(java.awt.event.ComponentEvent)
   */
  public void componentHidden(ComponentEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentMoved(java.awt.event.ComponentEvent)
   */
  public void componentMoved(ComponentEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentResized(java.awt.event.ComponentEvent)
   */
  public void componentResized(ComponentEvent e) {
  }

  /* (non-Javadoc)
   * @see java.awt.event.ComponentListener#componentShown(java.awt.event.ComponentEvent)
   */
  public void componentShown(ComponentEvent e) {
    // Notifies the create panel each time the dialog becomes visible. Requires createPanel to be
    // non-null.
    createPanel.onSelect();
  }

  /**
   * Set only by a failed copy, and never cleared, so the details link keeps showing the last
   * failure.
   */
  private Throwable _cause;
}
