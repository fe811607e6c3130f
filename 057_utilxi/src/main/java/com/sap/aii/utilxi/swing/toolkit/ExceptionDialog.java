package com.sap.aii.utilxi.swing.toolkit;

import com.sap.aii.utilxi.icons.SAPIcon;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.Handler;
import com.sap.aii.utilxi.log.impl.MemLogHandler;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.CloseableManager;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ServerExceptionInfo;
import com.sap.aii.utilxi.swing.framework.FrameworkException;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.accessibility.AccessibleContext;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * This modal dialog shows information about a thrown Throwable.
 * <p>
 * If applicable, several exceptions are shown in a hierarchical order. Technical
 * details are available from several different locations (data is collected lazily):
 * <li> By pressing the save log button, all log messages from the RootMemLog
 * handler are added to the exception stacktrace.
 * <li> The "Details" view shows a tree that lists
 * <li>     all exceptions in the chain, each as a parent line with a severity icon
 * <li>         and message text and full message ID
 * <li>     the stack trace of all exceptions, diffed by common entries
 * <p>
 * For server-side exceptions their serialized stacktrace is used, i.e.
 * those of each ServerExceptionInfo of a ClientServerException. Whenever
 * IBaseException objects take part that contain BabelMessage objects
 * the full message ID is displayed in addition.
 *
 * @see FrameworkException
 * @see ICheckResult
 */
public class ExceptionDialog extends BaseDialog {
  /**
   * Shared by all instances; init logs every throwable here before the dialog is built, so it
   * reaches the log even if the dialog is never shown.
   */
  private static final Logger log = Logger.getLogger(ExceptionDialog.class.getName());

  /** Prefix of the BabelMessage resource bundle keys of this class. */
  private static final String RB = "com.sap.aii.utilxi.swing.toolkit.rb_toolkit.";

  /** Maximum number of characters to appear in single line before wrapping. */
  private static final int WORD_WRAP_LIMIT = 50;

  /** The Throwable to provide details about. */
  private Throwable throwable;

  /** Button to save the log. */
  protected JButton saveLogButton;

  /** Button to close the dialog. */
  protected JButton closeButton;

  /**
   * Built lazily by getDetailsComponent on first request and reused afterwards; null until then.
   */
  private Component detailsComponent;

  /**
   * Assigned together with detailsComponent; null until the details view is first built.
   */
  private JTree detailsTree;

  /**
   * Guards activateDetailsButton so the details button is added at most once.
   */
  private boolean isDetailsButtonActivated = false;

  /**
   * The dialog is always modal.
   * The title is set according to the type of Throwable:
   * <li>If it is a ICheckResult containing messages, the title matches its
   *     maximum severity, at most 'Error'.
   * <li>If it is an IBaseException, then Fatal/Error/Warning/Information may be shown.
   * <li>If it is something else, a 'Fatal' title is shown.
   *
   * @param   throwable     the Throwable to be shown. If possible, an IBaseException is best.
   * @param   dialogOwner   the frame in which context the dialog is to be shown
   */
  public ExceptionDialog(Throwable throwable, Frame dialogOwner) {
    this(throwable, dialogOwner, null);
  }

  /**
   * The dialog is always modal.
   * The title is set according to the type of Throwable:
   * <li>If it is a ICheckResult containing messages, the title matches its
   *     maximum severity, at most 'Error'.
   * <li>If it is an IBaseException, then Fatal/Error/Warning/Information may be shown.
   * <li>If it is something else, a 'Fatal' title is shown.
   *
   * @param   throwable     the Throwable to be shown. If possible, an IBaseException is best.
   * @param   dialogOwner   the frame in which context the dialog is to be shown
   * @param   title         the dialog title; if null, the title for the severity
   *                        like 'Warning' is used.
   */
  public ExceptionDialog(Throwable throwable, Frame dialogOwner, String title) {
    // The superclass gets "" instead of null; init then replaces it with the severity title when
    // no title was given.
    super(dialogOwner, title == null ? "" : title, true, true);
    init(title, throwable);
  }

  /**
   * Creates the dialog with a parent dialog as owner.
   */
  public ExceptionDialog(Throwable throwable, Dialog owner, String title) {
    super(owner, title == null ? "" : title, true, true);
    init(title, throwable);
  }

  /**
   * Does something only in developer mode, and only on the first call, so calling it repeatedly
   * never adds a second details button.
   */
  public void activateDetailsButton() {
    if (!isDetailsButtonActivated && DeveloperModeInfo.isDeveloperMode()) {
      addSpecialButton(5);
      isDetailsButtonActivated = true;
    }
  }

  /**
   * Common code for all constructors. Builds up the GUI.
   */
  private void init(String title, Throwable throwable) {
    // Severity is taken from the throwable as passed, before any wrapping below, so a plain
    // exception counts as FATAL and is logged as an error.
    if (getLevel(throwable).getPriority() <= Level.WARNING.getPriority()) {
      // Not very severe => log as warning only
      log.warning("Throwable", throwable);
    } else {
      // If the dialog is shown it's an error anyway...
      log.error("IBF.lib_gui.005265", "Failed to initialize Exception Dialog", throwable);
    }
    // Non-IBaseException throwables are wrapped so the details tree always starts with an
    // IBaseException, and the original becomes the next node in the chain.
    if (throwable instanceof IBaseException) {
      this.throwable = throwable;
    } else {
      this.throwable =
        new FrameworkException(
          FrameworkException.createMsg_INTERNAL_PROBLEM(),
          throwable);
    }
    // Uses the parameter, not this.throwable, so the wrapper's own severity never affects the
    // title, icon or details button.
    Level level = getLevel(throwable);
    // Icon on the left, aligned with the top of the text
    JPanel headerBox = getContentPanel();
    headerBox.setLayout(new BoxLayout(headerBox, BoxLayout.X_AXIS));
    // Title
    String defaultTitle = getDialogTitle(level);
    // With a caller-supplied title, the severity word is still exposed through the accessible
    // name, e.g. "Save failed Error".
    if (title == null) {
      setTitle(defaultTitle);
    } else {
      AccessibleContext ctx = getAccessibleContext();
      ctx.setAccessibleName(title + " " + defaultTitle);
    }
    Icon bigIcon = getBigIcon(level);
    // ICheckResult throwables get no large icon; their message list carries its own severity
    // markers.
    if (!(throwable instanceof ICheckResult)) {
      JLabel iconLabel = new JLabel(bigIcon);
      iconLabel.setAlignmentY(TOP_ALIGNMENT);
      headerBox.add(iconLabel);
    }

    // Collect the messages of the exception chain
    MessageList messageList = new MessageList();
    for (Message msg : extractExceptionRootInfo(throwable)) {
      messageList.add(msg);
    }

    // ICheckResult with messages => show specific list of messages.
    if (throwable instanceof ICheckResult && ((ICheckResult) throwable).size() > 0) {
      // A check result with messages also lists every check message after the exception chain
      // messages.
      messageList.add(((ICheckResult) throwable).getMessageList());
    }

    // Outside developer mode, the hint to consult the log is appended after the real messages.
    if (!DeveloperModeInfo.isDeveloperMode()) {
      messageList.add(BabelMessage.createFromString(RB_toolkit.CHECK_LOG.toString()));
    }

    JComponent c = IBMessageUtils.wrapMessage(messageList);
    c.setAlignmentY(TOP_ALIGNMENT);
    headerBox.add(Box.createHorizontalStrut(10));
    headerBox.add(c);

    // Button "Details.." for TECHNICAL details.
    boolean showDetailsButton = level.getPriority() >= Level.FATAL.getPriority();
    // Only FATAL throwables get a visible details button, and only in developer mode (see
    // activateDetailsButton); the other levels get the hidden Alt+F7 shortcut instead.
    if (showDetailsButton) {
      activateDetailsButton();
    } else {
      // No details button; Alt+F7 toggles the details instead
      final String SHOW_DETAILS = "showDetails";
      ActionMap am = getContentPanel().getActionMap();
      am.put(SHOW_DETAILS, new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          toggleDetails();
        }
      });
      // WHEN_IN_FOCUSED_WINDOW lets the shortcut work whichever child component has the focus.
      InputMap im = getContentPanel().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
      im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F7, KeyEvent.ALT_MASK), SHOW_DETAILS);
    }

    // Add a button for saving the MemLog, i.e. MemLogHandler with name 'RootMemLog'
    ActionListener l = new MyButtonListener();
    saveLogButton =
      createButton(
        new BabelMessage(RB + "BUTTON_SAVELOG"));
    addButtonToPanel(saveLogButton);
    saveLogButton.addActionListener(l);
    // Enabled only when a "RootMemLog" handler exists, because saveMemLog has nothing to write
    // otherwise; the button also stays hidden.
    saveLogButton.setEnabled(Handler.getHandler("RootMemLog") != null);
    saveLogButton.setVisible(false);

    // Finally a "close"/"ok" button
    closeButton = addSpecialButton(4);
    closeButton.addActionListener(l);
    // Enter activates the close button.
    setStandardDefaultButton(closeButton);
  }

  /*
   * Getter for this.saveLogButton.
   */
  protected JButton getSaveLogButton() {
    return saveLogButton;
  }

  /**
   * Escape hides and disposes the dialog, while the close button only hides it.
   */
  public void onEscape() {
    setVisible(false);
    dispose();
  }

  /**
   * Breaks the line at the first whitespace reached once at least limit characters have been
   * placed on it. That whitespace character is replaced by the newline, not kept. Words are never
   * split, so a line can exceed limit. Example: limit 3, "abcd ef" gives "abcd\nef". A null s
   * gives "".
   */
  private String wrapString(String s, int limit) {
    StringBuffer buf = new StringBuffer();
    int j = 0;
    if (s != null) {
      for (int i = 0; i < s.length(); i++) {
        char c = s.charAt(i);
        if (j >= limit && Character.isWhitespace(c)) {
          buf.append("\n");
          j = 0;
        } else {
          buf.append(c);
          j++;
        }
      }
    }
    return buf.toString();
  }

// ----------------------------------------------------------
// MY BUTTON LISTENER
// ----------------------------------------------------------
  private class MyButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      // Compared by identity; both buttons share this one listener.
      if (source == saveLogButton) {
        saveMemLog(ExceptionDialog.this);
      } else if (source == closeButton) {
        setVisible(false);
      }
    }
  }

// ----------------------------------------------------------
// ACCESS TO THROWABLE
// ----------------------------------------------------------
  /**
   * Check for an exception that is just a wrapper without an
   * own message.
   */
  private static boolean isWrapperException(Throwable pThrowable) {
    // A wrapper is an IBaseException whose message equals its root cause's toString(), so the
    // wrapper adds no text of its own.
    if (!(pThrowable instanceof IBaseException)) {
      return false;
    }
    IBaseException ex = (IBaseException) pThrowable;
    if (ex.getRootCause() == null) {
      return false;
    }
    return ex.getRootCause().toString().equals(
      ex.getMessage());
  }

  /**
   * Recurses through causes until it reaches an IBaseException with its own message, or a
   * throwable with no cause. The result therefore comes from exactly one exception in the chain. A
   * blank BabelMessage is skipped, so the list may hold only the assistance message, or be empty.
   */
  private static List<Message> extractExceptionRootInfo(Throwable pThrowable) {
    List<Message> list = new ArrayList<>();
    if ((pThrowable instanceof IBaseException) && !isWrapperException(pThrowable)) {
      // Nested IBaseException objects
      IBaseException ex = (IBaseException) pThrowable;
      // Add Message
      BabelMessage msg = ex.getBabelMessage();
      if (msg != null && msg.toString().trim().length() > 0) {
        list.add(msg);
      }
      // Add ASSISTANCE message if not NULL
      Message assistance = ex.getAssistanceMessage();
      if (assistance != null) {
        list.add(assistance);
      }
    } else {
      // Either a wrapper IBaseException or not an IBaseException at all:
      // use the messages of the cause, or else the message of this exception.
      if (pThrowable.getCause() != null) {
        // The recursion follows getCause(), not getRootCause(), so a wrapper is only skipped when
        // its cause is set.
        return extractExceptionRootInfo(pThrowable.getCause());
      } else {
        list.add(BabelMessage.createFromString(getMessage(pThrowable)));
      }
    }
    return list;
  } // extractExceptionRootInfo

  /**
   * Falls back to the class name when the message is null or empty, so no node or message is ever
   * blank.
   */
  private static String getMessage(Throwable t) {
    String msg = t.getMessage();
    if (msg == null || msg.length() == 0) {
      msg = t.getClass().getName();
    }
    return msg;
  } // getMessage

  /**
   * Returns the short message ID, i.e. the resource bundle key.
   * @return the message ID or NULL if the Exception is not of type IBaseException
   * or has no BabelMessage.
   */
  public static String getShortMessageId(Throwable t) {
    if (t instanceof IBaseException) {
      BabelMessage msg = ((IBaseException) t).getBabelMessage();
      if (msg != null) {
        return msg.getResourceBundleKey();
      }
    }
    return null;
  }

  /**
   * Returns the full message ID, i.e. the resource ID.
   * @return the message ID or NULL if the Exception is not of type IBaseException
   * or has no BabelMessage.
   */
  public static String getFullMessageId(Throwable t) {
    if (t instanceof IBaseException) {
      BabelMessage msg = ((IBaseException) t).getBabelMessage();
      if (msg != null) {
        return msg.getResourceId();
      }
    }
    return null;
  }

  /**
   * An ICheckResult without messages is treated by its exception type instead. Severities above
   * ERROR are reported as ERROR. Any throwable that is not an IBaseException is FATAL.
   */
  public static Level getLevel(Throwable t) {
    // If it is a ICheckResult actually report the MAX reported severity, but maximum an ERROR level.
    if (t instanceof ICheckResult && ((ICheckResult) t).size() > 0) {
      Level l = ((ICheckResult) t).getMaxSeverity();
      if (l.getPriority() > Level.ERROR.getPriority()) {
        l = Level.ERROR;
      }
      return l;
    }

    if (t instanceof IBaseException) {
      return ((IBaseException) t).getSeverity();
    } else {
      return Level.FATAL;
    }
  }

  /**
   * Any level other than WARNING, FATAL or INFO, including ERROR, gets the error icon.
   */
  public static Icon getBigIcon(Level level) {
    if (level.equals(Level.WARNING)) {
      return ToolkitIcons.MESSAGE_WARNING;
    } else if (level.equals(Level.FATAL)) {
      return ToolkitIcons.MESSAGE_CRITICAL;
    } else if (level.equals(Level.INFO)) {
      return ToolkitIcons.MESSAGE_INFORMATION;
    } else {
      return ToolkitIcons.MESSAGE_ERROR;
    }
  }

  public static SAPIcon getIcon(Level level) {
    if (level.equals(Level.WARNING)) {
      return ToolkitIcons.MESSAGE_WARNING_SMALL;
    } else if (level.equals(Level.FATAL)) {
      return ToolkitIcons.MESSAGE_CRITICAL_SMALL;
    } else if (level.equals(Level.INFO)) {
      return ToolkitIcons.MESSAGE_INFORMATION_SMALL;
    } else {
      return ToolkitIcons.MESSAGE_ERROR_SMALL;
    }
  }

  /**
   * Levels other than WARNING, FATAL or INFO fall back to the Error title.
   */
  public static String getDialogTitle(Level level) {
    if (level.equals(Level.WARNING)) {
      return BabelMessage.createString(
        RB + "TITLE_WARNING");
    } else if (level.equals(Level.FATAL)) {
      return BabelMessage.createString(
        RB + "TITLE_FATAL");
    } else if (level.equals(Level.INFO)) {
      return BabelMessage.createString(
        RB + "TITLE_INFO");
    } else {
      return BabelMessage.createString(
        RB + "TITLE_ERROR");
    }
  }

  public static Icon getSmallIcon(Level level) {
    if (level.equals(Level.WARNING)) {
      return ToolkitIcons.MESSAGE_WARNING_SMALL;
    } else if (level.equals(Level.FATAL)) {
      return ToolkitIcons.MESSAGE_CRITICAL_SMALL;
    } else if (level.equals(Level.INFO)) {
      return ToolkitIcons.MESSAGE_INFORMATION_SMALL;
    } else {
      return ToolkitIcons.MESSAGE_ERROR_SMALL;
    }
  }

  /**
   * The dialog is packed and centered before setVisible; being modal, setVisible blocks until the
   * dialog is closed.
   */
  public void showIt() {
    HelperFunctions.throwAbortedMethodIfProfilingEnabled(
      this.getClass(),
      "void showIt()");
    Guitilities.packAndCenterDialog(this);
    this.setVisible(true);
  }

// ----------------------------------------------------------
// DETAILS
// ----------------------------------------------------------
  protected boolean hasDetails() {
    return true;
  } // hasDetails

  /**
   * Built once and cached. The tree has one top node per exception in the chain, plus one per
   * serialized server exception, each with its message ID and stack frames as children.
   */
  protected Component getDetailsComponent() {
    if (detailsComponent == null) {
      detailsTree = new BasicTree();
      detailsTree.setCellRenderer(new CellRenderer());

      DefaultMutableTreeNode root =
        new DefaultMutableTreeNode(
          BabelMessage.createString(
            RB + "BUTTON_DETAILS"));
      DefaultTreeModel model = new DefaultTreeModel(root);
      Throwable t = throwable;
      // Starts empty, so the first exception's trace is printed in full; later traces omit the
      // frames they share with the trace printed before them.
      StackTraceElement[] previousTrace = new StackTraceElement[0];
      while (t != null) {
        // Message line with severity icon
        DefaultMutableTreeNode iconAndMsgNode =
          addIconAndMsgNode(root, getLevel(t), wrapString(getMessage(t), WORD_WRAP_LIMIT), getShortMessageId(t));
        addTechnicalDetailsNodes(
          iconAndMsgNode,
          getFullMessageId(t),
          getStackTraceAsStringList(t, previousTrace));
        previousTrace = t.getStackTrace();

        if (t instanceof ClientServerException) {
          ClientServerException cse = (ClientServerException) t;
          // Serialized server infos are shown only when no local root cause exists; otherwise the
          // chain continues through the root cause.
          if (cse.getRootCause() == null) {
            // No root cause on this side: show the serialized server-side exception infos.
            List serializedExceptions = cse.getNestedInformation();
            Iterator iter = serializedExceptions.iterator();
            while (iter.hasNext()) {
              ServerExceptionInfo exceptionIfo = (ServerExceptionInfo) iter.next();
              BabelMessage bmsg = exceptionIfo.getBabelMessage();
              String shortMessageId = null;
              String fullMessageId = null;
              if (bmsg != null) {
                shortMessageId = bmsg.getResourceBundleKey();
                fullMessageId = bmsg.getResourceId();
              }
              // Message line with severity icon
              iconAndMsgNode =
                addIconAndMsgNode(
                  root,
                  exceptionIfo.getSeverity(),
                  wrapString(exceptionIfo.getMessage(), WORD_WRAP_LIMIT),
                  shortMessageId);
              StackTraceElement[] trace = exceptionIfo.getStackTrace();
              Vector stackTraceStringList =
                getStackTraceAsStringList(
                  trace,
                  exceptionIfo.getExceptionName(),
                  bmsg,
                  previousTrace);
              // Each server trace is compared with the one printed just before it, whether local
              // or serialized.
              previousTrace = trace;
              addTechnicalDetailsNodes(iconAndMsgNode, fullMessageId, stackTraceStringList);
            }
          }
        }

        // IBaseException chains via its root cause.
        if (t instanceof IBaseException) {
          t = ((IBaseException) t).getRootCause();
        } else {
          t = t.getCause();
        }
      } // while exceptions to show

      detailsTree.setModel(model);
      // Only the root row is expanded, so one line per exception is visible until the user expands
      // it.
      detailsTree.expandRow(0);

      JScrollPane scrollPane = new JScrollPane(
        ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
        ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      scrollPane.getViewport().add(detailsTree);

      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      panel.add(scrollPane);
      scrollPane.setAlignmentX(0.5f);
      panel.add(Guitilities.createVerticalStrut());
      detailsComponent = panel;
    } // if null

    return detailsComponent;
  } // getDetailsComponent

  private static DefaultMutableTreeNode addIconAndMsgNode(
    DefaultMutableTreeNode root,
    Level level,
    String text,
    String shortMsgId) {
    NodeUserObject uo = new NodeUserObject();
    uo.level = level;
    uo.text = text;
    // Example: text "Save failed" with key "ERR_X" becomes "Save failed (ERR_X)".
    if (shortMsgId != null) {
      uo.text = uo.text + " (" + shortMsgId + ")";
    }
    DefaultMutableTreeNode iconAndMsgNode = new DefaultMutableTreeNode(uo);
    root.add(iconAndMsgNode);
    return iconAndMsgNode;
  } // addIconAndMsgNode

  private static void addTechnicalDetailsNodes(
    DefaultMutableTreeNode parent,
    String fullMsgId,
    Vector stackTraceStringList) {

    if (fullMsgId != null) {
      DefaultMutableTreeNode msgIdNode =
        new DefaultMutableTreeNode(
          "MESSAGE ID: " + fullMsgId,
          false);
      parent.add(msgIdNode);
    }

    for (int i = 0; i < stackTraceStringList.size(); i++) {
      DefaultMutableTreeNode stackTraceNode =
        new DefaultMutableTreeNode(stackTraceStringList.elementAt(i), false);
      parent.add(stackTraceNode);
    }
  } // addTechnicalDetailsNodes

  private static Vector getStackTraceAsStringList(
    StackTraceElement[] trace,
    String className,
    BabelMessage msg,
    StackTraceElement[] previousTrace) {

    Vector result = new Vector();
    result.add("SERIALIZED STACKTRACE:");
    String header = className;
    if (msg != null) {
      // The header is always in English, whatever the user's locale.
      header += ": " + msg.toString(Locale.ENGLISH);
    }
    result.add(header);

    addStacktrace(result, trace, previousTrace);
    return result;
  } // getStackTraceAsStringList

  private static Vector getStackTraceAsStringList(
    Throwable t,
    StackTraceElement[] previousTrace) {
    Vector result = new Vector();
    result.add("STACKTRACE:");

    if (t instanceof IBaseException) {
      // Use English locale for the technical details.
      String msg = ((IBaseException) t).getMessage(Locale.ENGLISH);
      result.add(t.getClass().getName() + ": " + msg);
    } else {
      result.add(t.toString());
    }

    StackTraceElement[] trace = t.getStackTrace();
    addStacktrace(result, trace, previousTrace);
    return result;
  } // getStackTraceAsStringList

  /**
   * Trailing frames equal to the end of previousTrace are dropped and summarized. Example: trace
   * of 5 frames, previousTrace of 3, last 2 equal: m ends at 2, so 3 frames are printed, then "...
   * 2 more".
   */
  private static void addStacktrace(
    Vector result,
    StackTraceElement[] trace,
    StackTraceElement[] previousTrace) {
    // Omit the frames in common with the previous trace,
    // like Throwable.printStackTrace does for causes.
    int m = trace.length - 1;
    int n = previousTrace.length - 1;
    // The walk stops at the first mismatch, so only a common suffix counts; equal frames elsewhere
    // are still printed.
    while (m >= 0 && n >= 0 && trace[m].equals(previousTrace[n])) {
      m--;
      n--;
    }
    int framesInCommon = trace.length - 1 - m;
    for (int i = 0; i <= m; i++) {
      result.add("    at " + trace[i]);
    }
    if (framesInCommon != 0) {
      result.add("    ... " + framesInCommon + " more");
    }
  } // addStacktrace

// ----------------------------------------------------------
// TREE METHODS
// ----------------------------------------------------------
  private static class NodeUserObject {
    Level level;
    String text;
    public String toString() {
      return text;
    } // toString
  } // <nested> class NodeUserObject

  private static class CellRenderer extends DefaultTreeCellRenderer {
    private JPanel panel;
    private JLabel label1;
    private JLabel label2;
    private JTextArea area;
    private Color selBg;
    protected Insets areaInsets;

    public CellRenderer() {
      // Builds a plain Color with the same RGB as the renderer's selection background.
      selBg = new Color(getBackgroundSelectionColor().getRGB());

      panel = new JPanel();
      label1 = new JLabel();
      label1.setOpaque(false);
      areaInsets = new Insets(2, 4, 2, 0);
      // Fixed insets keep the text clear of the icon (4 px on the left) and pad it 2 px top and
      // bottom.
      area = new JTextArea() {
        public Insets getInsets() {
          return areaInsets;
        }
      };
      area.setEditable(false);
      area.setOpaque(false);
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
      panel.add(label1);
      panel.add(area);

      label2 = new JLabel();
    }

    public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {
      // One panel and one label are reused for every row, so each call has to set every property,
      // including opacity, again.
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
      Object obj = node.getUserObject();

      // Message nodes render as icon plus multi-line text area, because wrapString inserts
      // newlines that a JLabel would not show.
      if (obj != null && obj instanceof NodeUserObject) { // First part of tree
        NodeUserObject uo = (NodeUserObject) node.getUserObject();
        label1.setIcon(getSmallIcon(uo.level));
        area.setText(uo.text);
        String accName = getDialogTitle(uo.level) + ": " + uo.text;
        AccessibleContext ac = panel.getAccessibleContext();
        ac.setAccessibleName(accName);
        if (sel) {
          panel.setBackground(selBg);
          panel.setOpaque(true);
        } else {
          panel.setOpaque(false);
        }
        panel.invalidate();
        return panel;
      } else {
        // Message IDs and stack frames come in as String leaves and are drawn as a single-line
        // label.
        if (leaf && obj != null && obj instanceof String) { // Second part of tree
          label2.setText((String) obj);
          if (sel) {
            label2.setBackground(selBg);
            label2.setOpaque(true);
          } else {
            label2.setOpaque(false);
          }
          return label2;
        } else {
          return super.getTreeCellRendererComponent(
            tree,
            value,
            sel,
            expanded,
            leaf,
            row,
            hasFocus);
        }
      }
    } // getTreeCellRendererComponent
  } // <nested> class CellRenderer

// ----------------------------------------------------------
// LOG HANDLER
// ----------------------------------------------------------
  private static String LINE_SEPARATOR = System.getProperty("line.separator");

  private void saveMemLog(Window dialogOwner) {
    log.log(Level.FINEST, "Entered the method saveMemLog");
    // The cast assumes the handler named "RootMemLog", if present, is a MemLogHandler.
    MemLogHandler mh = (MemLogHandler) Handler.getHandler("RootMemLog");
    log.log(Level.FINEST, "Got handler for RootMemLog: " + mh);

    if (mh != null) {
      try {
        Enumeration e = mh.getLogMessages(null, null, null);
        log.log(Level.FINEST, "Got log messages.");
        // The messages are collected before the file chooser opens, so the saved log ends at the
        // moment the button was pressed.
        StringBuilder buf = new StringBuilder(2048);
        while (e.hasMoreElements()) {
          buf.append((String) e.nextElement());
          buf.append(LINE_SEPARATOR);
        }
        log.log(Level.FINEST, "Creating file chooser...");
        JFileChooser fc = new JFileChooser("");
        // Cancelling the chooser writes nothing and shows no message.
        if (fc.showSaveDialog(dialogOwner) == JFileChooser.APPROVE_OPTION) {
          File file = fc.getSelectedFile();
          if (file != null) {
            // A local CloseableManager closes the writer
            CloseableManager mgr = CloseableManager.createInstance();
            try {
              PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
              mgr.add(pw);

              // The dialog's exception, which may be a FrameworkException wrapper, is written
              // ahead of the log content.
              if (throwable != null) {
                pw.println("====================================================================");
                pw.println("= Root Exception ===================================================");
                pw.println("====================================================================");
                pw.println(ExceptionUtil.getStacktrace(throwable));
                pw.println();
                pw.println();
                pw.println("====================================================================");
                pw.println("== Content from the LogHandler =====================================");
                pw.println("====================================================================");
              }
              pw.print(buf.toString());
            } finally {
              mgr.close();
            }
          }
        }
      } catch (IOException ex) {
        log.warning("Exception while saving log", ex);
        OptionPaneWrapper.showMessageDialog(
          dialogOwner,
          BabelMessage.createString(RB + "MSG_SAVELOGPROBLEM"),
          BabelMessage.createString(RB + "TITLE_SAVELOGPROBLEM"),
          0);
      } // catch IOException
    } // if handler exists
  } // saveMemLog
}
