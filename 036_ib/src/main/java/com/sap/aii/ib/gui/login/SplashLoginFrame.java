/*
 * Drives the login window of a Swing client. It is a fixed-size panel with a header logo, a
 * message area, user and password fields, and login, cancel and options buttons; a language box
 * appears only when the extended options are toggled on. Each doLogin variant creates a fresh
 * LoginController and starts ApplicationComponent.startup on a StartupThread, so startup runs
 * while the user types. The login action posts a StartupWaiter to the event queue, which waits for
 * that thread, runs LoginController.doTrial and passes the LoginResult to updateGuiAfterLogin.
 * After a successful trial a WorkList runs the supplied work items and the application start. GUI
 * updates from other threads go through ThreadPool.assureAWTEventQueueing.
 */
package com.sap.aii.ib.gui.login;

import com.sap.aii.ib.client.translation.LanguageHandlingSupport;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.applcomp.StartupLogging;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.LoginUtil;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.UserAuthPwChangeException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.gui.misc.NWBasePanel;
import com.sap.aii.ib.gui.misc.SystemMessagePoller;
import com.sap.aii.ib.gui.operations.OperationsServiceProvider;
import com.sap.aii.ib.gui.personalization.CommonResource;
import com.sap.aii.ib.gui.personalization.LoginResource;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.LogManager;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.log.impl.PropertiesConfigurator;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.IbSystem;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageIcon;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.MessagePara;
import com.sap.aii.utilxi.misc.api.Timer;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.ApplicationListener;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ExecutionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.personalization.IPersonaService;
import com.sap.aii.utilxi.swing.framework.personalization.IResource;
import com.sap.aii.utilxi.swing.framework.personalization.PersonalizationManager;
import com.sap.aii.utilxi.swing.toolkit.AccessibleHTMLArea;
import com.sap.aii.utilxi.swing.toolkit.BaseDialog;
import com.sap.aii.utilxi.swing.toolkit.ButtonPanel;
import com.sap.aii.utilxi.swing.toolkit.ColorFactory;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;
import com.sap.aii.utilxi.swing.toolkit.IBMessageUtils;
import com.sap.aii.utilxi.swing.toolkit.IBMessages;
import com.sap.aii.utilxi.swing.toolkit.ToolkitIcons;
import com.sap.aii.utilxi.swing.toolkit.WorkItem;
import com.sap.aii.utilxi.swing.toolkit.WorkList;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteResource;
import com.sap.aii.utilxi.swing.toolkit.autocomplete.AutoCompleteTextField;
import com.sap.aii.utilxi.swing.toolkit.layout.TableLayout2;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * This class implements the splash &amp; login frame.
 */
public class SplashLoginFrame extends JFrame implements DocumentListener {

  //~ magic constants

  private static final short LOGIN_FAILED = 0;

  /**
   * Result codes of a login trial, together with LOGIN_FAILED above. doTrial starts each trial at
   * LOGIN_OK, replaces it on failure and stores it in LoginResult.result, and updateGuiAfterLogin
   * switches on it.
   */
  private static final short LOGIN_OK = 1;

  private static final short LOGIN_CANCELED = 2;

  /**
   * Set when the server login succeeded but a post-login step threw
   * PostLoginActionFailedException; doFailedAttempt(true) then logs the session out before the
   * frame is reopened.
   */
  private static final short POST_LOGIN_ERROR = 3;

  /**
   * Panel height in pixels with the extended options hidden. showOptions adds 40, giving 335, and
   * hideOptions restores 295; the width comes from the header image in both cases.
   */
  private static final int DEFAULT_SCREEN_HEIGTH = 295;

  /**
   * Height of the DISTANCE_INPUT_FIELD_BUTTON spacer in ToggleOptionsAction.
   */
  private static final int SPACER_HEIGHT = 25;

  private static final int DISTANCE_BUTTONS_COPYRIGHT = 10;

  //~ static fields

  /** resource base name */
  private static final String RB = SplashLoginFrame.class.getPackage().getName() + ".rb_login.";

  private static final Logger log = Logger.getLogger(SplashLoginFrame.class.getName());

  /**
   * Name of a system property. If it is set to any value, debugAWTEventQueue installs a listener
   * that reports AWT events handled outside the event dispatch thread.
   */
  private static final String CHECK_AWT_EVENT_QUEUE = "DebugAWTEventQueue";

  /**
   * A single static spacer instance that ToggleOptionsAction moves between row 7 and row 11; a
   * Swing component has only one parent at a time, so the same object cannot sit in both places.
   */
  private static final JPanel DISTANCE_MANDATORY_BUTTON = NWBasePanel.createSpacer(1, 40);

  //~ instance fields --------------------------------------------------------

  private DebugRouterData debugRouterData;

  /**
   * Created lazily by getLoginAction, so the login button and the programmatic doLogin variants
   * invoke the same action instance.
   */
  private Action loginAction;

  /**
   * Read-only HTML area below the header; setMessage replaces its whole text with each new
   * message.
   */
  private AccessibleHTMLArea msgComponent;

  private AutoCompleteTextField userField;

  private JTextField passField;

  private JComboBox languageBox;

  private JLabel languageLabel;

  private ButtonPanel buttonPanel;

  private JButton loginButton, cancelButton;

  private JToggleButton toggleOptionsButton;

  /**
   * Caller-supplied work items; startStartupWorkList builds its work list from them and adds the
   * startup items to it.
   */
  private List<WorkItem> startupWorkListItems;

  /**
   * Kept so the debug dialog can be opened with it as its initial value; may be null.
   */
  private String routeString;

  /**
   * Replaced by each doLogin call. checkCompleteNess writes the current field contents into it on
   * every document or popup change, and the StartupWaiter chain reads its result.
   */
  private LoginController loginController;

  /**
   * Mutable size shared with the panel's size settings; ToggleOptionsAction changes its height in
   * place and sets it on the panel again before pack().
   */
  private Dimension logonDim;

  private Application application;

  /**
   * Carries the outcome of doStartup from one work item in startStartupWorkList to the item that
   * follows it.
   */
  private boolean startupOk = false;

  /**
   * Cached so that doLogin(String, String) can remove the identical listener object and later add
   * it back.
   */
  private PropertyChangeListener persListener;

  private NWBasePanel nwPanel;

  //~ constructors -----------------------------------------------------------

  /**
   * Creates the login frame.
   * 
   * @param  applicationTitle     used for the frames title
   * @param  appl                 the application to be started after login
   * @param  applicationId        used for personalization
   * @param  workItems            work items run after a successful login
   * @param  routeString          <code>sapRouterString</code>, may be <code>null</code>
   */
  public SplashLoginFrame(
    final String applicationTitle,
    final Application appl,
    final String applicationId,
    final List<WorkItem> workItems,
    final String routeString) {

    this.application = appl;
    this.startupWorkListItems = workItems;

    // set the router string
    this.setRouterString(routeString);

    // Called with the application id before any resource is registered; later code, such as
    // initGUI, uses the parameterless getInstance().
    PersonalizationManager.getInstance(applicationId);
    // The login resource gets client-side storage, so it can be read before a server session
    // exists; doTrial adds the server-side storage class only after a successful login call.
    PersonalizationManager.registerResource(
      "LoginResource",
      IPersonaService.StorageClass.CLIENT_SIDE,
      "com.sap.aii.ib.gui.personalization.LoginResource");

    PersonalizationManager.registerResource("GeneralResource", "com.sap.aii.ib.gui.personalization.CommonResource");

    // Set before initGUI creates any components, so they are built with this look and feel.
    Guitilities.setLookAndFeel();
    initGUI(applicationTitle);

    // The parent rectangle is the whole screen placed at the origin, so the packed frame is
    // centred on the screen.
    final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    final Rectangle parentBounds = new Rectangle(new Point(0, 0), screenSize);
    setLocation(Guitilities.centerWithin(parentBounds, getSize(), screenSize));
  }

  //~ methods ----------------------------------------------------------------
  int DEFAULT_SPACER_HEIGHT = 5;

  /**
   * This method initializes the GUI.
   */
  private void initGUI(final String applicationTitle) {
    setTitle(applicationTitle);
    setIconImage(ToolkitIcons.SAP_APPLICATION.getImage());
    // Closing the window exits the application until a successful login switches to
    // DO_NOTHING_ON_CLOSE; a failed application start switches back to EXIT_ON_CLOSE.
    setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    nwPanel = new NWBasePanel();
    this.getContentPane().add(nwPanel);

    final int[] colSizes = new int[] { 0, 0, 10, 150, 100, 100 };
    nwPanel.setLayout(new TableLayout2(colSizes, 0, 0, 0, 0, 0));

    final JLabel headerText = NWBasePanel.createGraphicsLabel(getImageStringForApp(), "jpg");
    // The frame is exactly as wide as the header logo image and DEFAULT_SCREEN_HEIGTH pixels tall.
    logonDim = new Dimension(headerText.getIcon().getIconWidth(), DEFAULT_SCREEN_HEIGTH);

    // Preferred, maximum and minimum sizes are set to the same value so that pack() yields exactly
    // this size; ToggleOptionsAction repeats these three calls after it changes the height.
    nwPanel.setPreferredSize(logonDim);
    nwPanel.setMaximumSize(logonDim);
    nwPanel.setMinimumSize(logonDim);

    nwPanel.add(headerText, "0,0,6");
    nwPanel.add(NWBasePanel.createSpacer(1, 8), "0,2");

    // Not editable and borderless. Its 35-pixel height matches the scroll pane below, which adds a
    // vertical scroll bar only when a message is longer.
    msgComponent = Guitilities.createHTMLEditorPane();
    msgComponent.setExtendedFocusing(true);
    msgComponent.setBorder(null);
    msgComponent.setEditable(false);
    msgComponent.setPreferredSize(new Dimension(800, 35));

    final JScrollPane msgCompScrollPane = Guitilities.createScrollPane(msgComponent);

    msgCompScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    msgCompScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    msgCompScrollPane.setPreferredSize(new Dimension(0, 35));
    msgCompScrollPane.setBorder(null);
    msgCompScrollPane.setBackground(ColorFactory.getColor(7));
    nwPanel.add(msgCompScrollPane, "1,3,4");
    nwPanel.add(NWBasePanel.createSpacer(1, 18), "1,3,6");

    // Both shortcuts use WHEN_IN_FOCUSED_WINDOW, so they fire whichever component inside the frame
    // has focus. Ctrl+Shift+D opens the debug router dialog.
    ActionMap am = nwPanel.getActionMap();
    InputMap im = nwPanel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

    final String DEBUG_MODE = "debugMode";
    am.put(DEBUG_MODE, new DebugModeAction());
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), DEBUG_MODE);

    // Ctrl+Shift+L writes the client debug logging configuration file.
    final String LOGGING_MODE = "loggingMode";
    am.put(LOGGING_MODE, new LoggingModeAction());
    im.put(KeyStroke.getKeyStroke(KeyEvent.VK_L, KeyEvent.CTRL_MASK | KeyEvent.SHIFT_MASK), LOGGING_MODE);

    // The user field draws its suggestions from the "AutoCompleteUser" personalization resource; a
    // successful non-SSO login adds the typed name to its history.
    userField =
      new AutoCompleteTextField(
        (AutoCompleteResource) PersonalizationManager.getInstance().getResource("AutoCompleteUser"));

    userField.setColumns(20);
    userField.setAutoRecentValue(true);
    // The login button stays disabled while the suggestion popup is shown; this listener re-runs
    // checkCompleteNess when the popup appears or closes.
    userField.addPropertyChangeListener("popUpVisibility", getPersonalizationListener());

    final JLabel userLabel = Guitilities.createMandatoryLabel(BabelMessage.createString(RB + "LABEL_USERNAME"));

    userLabel.setLabelFor(userField);
    nwPanel.add(userLabel, "1,4");
    nwPanel.add(userField, "3,4");

    nwPanel.add(NWBasePanel.createSpacer(1, DEFAULT_SPACER_HEIGHT), "0,5");

    passField = Guitilities.createPasswordField(20);

    final JLabel passLabel = Guitilities.createMandatoryLabel(BabelMessage.createString(RB + "LABEL_PASSWORD"));
    passLabel.setLabelFor(passField);
    nwPanel.add(passLabel, "1,6");
    nwPanel.add(passField, "3,6");

    // Fills row 7 at first; showOptions moves it to row 11 and puts the language row in between.
    nwPanel.add(DISTANCE_MANDATORY_BUTTON, "0,7");

    final LoginResource cResource = (LoginResource) PersonalizationManager.getResource("LoginResource");
    // The language box and its label are created here, but only showOptions adds them to the
    // panel. getCurrentLanguage reads the chosen language through the same LoginResource.
    languageBox = cResource.createLoginLanguageBox(false, true);

    languageLabel = Guitilities.createLabel(BabelMessage.createString(RB + "LABEL_LANGUAGE"));
    languageLabel.setLabelFor(languageBox);

    // The login button comes from the lazily created LoginAction. setLoginEnabling always disables
    // it; only checkCompleteNess enables it.
    buttonPanel = new ButtonPanel(this.getRootPane(), ButtonPanel.PLAIN_STYLE);
    loginButton = buttonPanel.addButtonToPanel(this.getLoginAction());
    // Registered after loginButton exists, because checkCompleteNess changes that button's state.
    userField.getDocument().addDocumentListener(this);
    passField.getDocument().addDocumentListener(this);

    cancelButton = buttonPanel.addButtonToPanel(new CancelAction());
    buttonPanel.getPanel().setOpaque(false);
    nwPanel.add(buttonPanel.getPanel(), "1,12,4");

    nwPanel.add(NWBasePanel.createSpacer(1, DISTANCE_BUTTONS_COPYRIGHT), "0,13");
    buttonPanel.addButtonPanelStrut(DISTANCE_BUTTONS_COPYRIGHT);
    // setAction takes the button label from the action's NAME, which uses the same resource key.
    // The toggle starts unselected, matching the hidden options.
    toggleOptionsButton = buttonPanel.addToggleButtonToPanel(new BabelMessage(RB + "BUTTON_EXTENDED"));
    toggleOptionsButton.setAction(new ToggleOptionsAction());
    toggleOptionsButton.setSelected(false);

    // add copyright line
    final JPanel footer = new JPanel();
    footer.setOpaque(false);
    footer.setLayout(new BoxLayout(footer, BoxLayout.X_AXIS));
    final JLabel copyrightLabel = new JLabel(NWBasePanel.COPYRIGHT_TEXT);
    copyrightLabel.setForeground(ColorFactory.getColor(33));
    copyrightLabel.setAlignmentY(Box.BOTTOM_ALIGNMENT);
    footer.add(copyrightLabel);
    footer.add(Box.createHorizontalGlue());
    footer.add(Box.createHorizontalStrut(DISTANCE_BUTTONS_COPYRIGHT));
    nwPanel.add(footer, "1,14,6");

    // some vertical and horizontal distance at the end
    nwPanel.add(NWBasePanel.createSpacer(15, 7), "0,15");
    nwPanel.add(NWBasePanel.createSpacer(15, 7), "5,15");

    // pack() runs after all components are added; turning off resizing keeps the frame at that
    // size.
    pack();
    setResizable(false);
  }

  /**
   * Method to get the image string for the login logo.
   *
   * @return  name of the logo image for the current application
   */
  private String getImageStringForApp() {
    // Picks the logo image base name from the application id. "DIRECTORY" and "PCK" have their own
    // logos; any other id, null included, gets the Enterprise Services Builder logo.
    final String currentAppId = ApplicationComponent.getApplicationId();

    if ("DIRECTORY".equals(currentAppId)) {
      return "NW_Integration_Builder_logo";

    } else if ("PCK".equals(currentAppId)) {
      return "NW_Partner_Connectivity_Kit_logo";
    }

    return "NW_Enterprise_Services_Builder_logo";
  }

  /**
   * Lazily creates one listener. It reacts only to events from userField and then re-checks
   * whether the login button may be enabled.
   */
  private PropertyChangeListener getPersonalizationListener() {
    if (persListener == null) {
      persListener = new PropertyChangeListener() {
          public void propertyChange(final PropertyChangeEvent evt) {
            if (evt.getSource() == userField) {
              checkCompleteNess();
            }
          }
        };
    }

    return persListener;
  }

  /**
   * Sets the sapRouterString and, if given, the debug router data derived from it.
   *
   * @param  sapRouteString  router string, may be <code>null</code>
   */
  private void setRouterString(final String sapRouteString) {
    // A null router string leaves debugRouterData unset, so doTrial uses the plain user/password
    // login; a non-null string makes it use the overload that takes router data.
    routeString = sapRouteString;

    if (routeString != null) {
      debugRouterData = new DebugRouterData(null, routeString);
    }
  }

  /**
   * Returns the debug router data.
   *
   * @return  the debug router data, may be <code>null</code>
   */
  private DebugRouterData getDebugRouterData() {
    return debugRouterData;
  }

  //~ inner classes ----------------------------------------------------------

  /**
   * Opens the debug dialog to enter router and server information.
   */
  private class DebugModeAction extends AbstractAction {
    /**
     * Opens the debug dialog prefilled with the router string. Unless the dialog was cancelled,
     * its router data replaces debugRouterData and so decides which login overload doTrial uses.
     */
    public void actionPerformed(final ActionEvent e) {
      final DebugDialog dlg = new DebugDialog(SplashLoginFrame.this, routeString);
      Guitilities.packAndCenterDialog(dlg);
      dlg.show();

      if (!dlg.isCancelled()) {
        debugRouterData = dlg.getDebugRouterData();

        String router = debugRouterData.getSapRouterString();
        final String server = debugRouterData.getServerElementID();

        // A message is shown only if at least one of the two values is set, and the missing one
        // appears as a pair of double-quote characters. For example, server "X" with no router
        // shows "X" and the pair of quotes.
        if ((router != null) || (server != null)) {
          if (router == null) {
            router = "\"\"";
          }

          // String concatenation turns the server id into text; for null, the literal pair of
          // quotes replaces it below.
          String serverStr = server + "";

          if (server == null) {
            serverStr = "\"\"";
          }

          setMessage(
            new MessagePara(
              new Message[] {
                MessageIcon.INFO,
                new BabelMessage(RB + "MSG_SERVER_ELEMENT", new Object[] { serverStr, router })
              }));
        }
      }
    }
  }

  /**
   * Writes the client debug logging configuration file and resets the logging configuration.
   */
  private class LoggingModeAction extends AbstractAction {
    /**
     * Copies the internal "clientdebug" properties into the local logging configuration file,
     * truncating any existing content. It then resets the logging configuration and reports the
     * file path in the message area.
     */
    public void actionPerformed(final ActionEvent evt) {
      final byte[] properties = StartupLogging.readInternalProperties("clientdebug");
      final File file = PropertiesConfigurator.getLocalConfigurationFile();

      try {
        final String fileName = file.getCanonicalPath();
        final FileOutputStream out = new FileOutputStream(file);
        out.write(properties);
        out.close();
        setMessage(BabelMessage.createFromString("wrote logging configuration file \"" + fileName + '"'));
        LogManager.resetConfiguration();
      } catch (final Exception e) {
        log.warning("could not write logging configuration file", e);

        final MessageList msgList = new MessageList();
        msgList.add(BabelMessage.createFromString(
            "could not write logging configuration file \""
                + file.getAbsolutePath()
                + "\"..."));
        msgList.add(BabelMessage.createFromString(e.toString()));
        setMessage(msgList);
      }
    }
  }

  /**
   * Lets the button panel update its buttons before the frame is shown.
   */
  @Override
  public void show() {
    buttonPanel.onShow();
    super.show();
  }
  
  @Override
  public void setVisible(final boolean visible) {
    super.setVisible(visible);
  }

  /**
   * Starts an interactive login.
   */
  public void doLogin() {
    // A fresh controller resets the trial count to three. doPrepareLogin returns true, so the
    // input fields are enabled, but the login button stays disabled until checkCompleteNess sees
    // complete input.
    loginController = new LoginController();
    setLoginEnabling(doPrepareLogin());

    setVisible(true);

    // The splash screen is closed only after the login frame is visible.
    Application.getInstance().closeSplashScreen();

    toFront();
    // Focus goes to the password field when a user name was restored from personalization,
    // otherwise to the user field.
    setInputFocus();
  }

  /**
   * Starts a login with the given SSO ticket.
   *
   * @param  ssoTicket  the SSO ticket
   */
  public void doLogin(final String ssoTicket) {
    // SSO login without showing the frame. With a ticket set, getLoginType reports IS_SSO_LOGIN,
    // so the first trial uses the ticket.
    loginController = new LoginController();

    loginController.setSSoTicket(ssoTicket);

    if (doPrepareLogin()) {
      setLoginEnabling(false);
      setVisible(false);

      // A synthetic event with the login button as its source triggers the same action that a
      // click would.
      final ActionEvent ae = new ActionEvent(loginButton, ActionEvent.ACTION_PERFORMED, loginButton.getActionCommand());
      getLoginAction().actionPerformed(ae);
    }
  }

  /**
   * Starts a login with the given user name and password.
   *
   * @param  userName  the user name
   * @param  password  the password
   */
  public void doLogin(final String userName, final String password) {
    // The listeners are detached so that filling the fields below does not run checkCompleteNess,
    // which would copy the field text into the controller and toggle the login button.
    userField.removePropertyChangeListener(
      "popUpVisibility",
      getPersonalizationListener());

    userField.getDocument().removeDocumentListener(this);
    passField.getDocument().removeDocumentListener(this);

    loginController = new LoginController();
    loginController.setUserName(userName);
    loginController.setPassWord(password);

    if (doPrepareLogin()) {
      setLoginEnabling(false);

      setVisible(false);

      // The controller already holds both values; the fields are filled only so that later field
      // checks and a reshown frame see them.
      if (userName != null) {
        userField.setText(userName);
      }

      if (password != null) {
        passField.setText(password);
      }

      final ActionEvent ae = new ActionEvent(loginButton, ActionEvent.ACTION_PERFORMED, loginButton.getActionCommand());
      getLoginAction().actionPerformed(ae);
    }

    // The action only posts a StartupWaiter, so the trial itself runs later on the event queue,
    // after the listeners are back in place.
    userField.getDocument().addDocumentListener(this);
    passField.getDocument().addDocumentListener(this);
    userField.addPropertyChangeListener("popUpVisibility", getPersonalizationListener());
  }

  /**
   * Lazy creation keeps one LoginAction for the button and for every doLogin variant.
   */
  private Action getLoginAction() {
    if (loginAction == null) {
      loginAction = new LoginAction();
    }

    return loginAction;
  }

  /**
   * If property {@value #CHECK_AWT_EVENT_QUEUE} is set, reports AWT events that are dispatched outside of the event
   * dispatch thread.
   */
  private void debugAWTEventQueue() {
    // check if we access the event queue only from the event dispatch thread...
    final java.awt.Toolkit tk = Toolkit.getDefaultToolkit();

    // Registered on every doPrepareLogin call while the property is set, so each login start adds
    // one more listener; the Long.MAX_VALUE mask selects every event type.
    if (null != System.getProperty(CHECK_AWT_EVENT_QUEUE)) {
      tk.addAWTEventListener(
        new AWTEventListener() {
          public void eventDispatched(final AWTEvent e) {
            // Events from a thread named "ARIS_STARTUP" are exempt; any other event dispatched off
            // the event dispatch thread is printed with a stack trace of the current thread.
            if (
              !Thread.currentThread().getName().equals("ARIS_STARTUP")
                  && !SwingUtilities.isEventDispatchThread()) {
              IbSystem.out.println(
                "AWTEvent not from within the dispatch thread: thread=" + Thread.currentThread() + "; event="
                + e.getSource());
              new Exception().printStackTrace();
            }
          }
        },
        Long.MAX_VALUE);
    }
  }

  /**
   * Loads pre-login personalization under a busy cursor and restores the most recent user name.
   * Failures are only logged, so login still proceeds with empty fields.
   */
  private void readPreLoginPersonalizationData() {
    try {
      this.setBusy(true);
      // read application independent pre-login data
      PersonalizationManager.loadPreLoginData();

      // restore the most recent user name
      userField.setRecentValue();

    } catch (final Exception e) {
      log.warning("Could not read pre-login personalization info", e);
    } finally {
      this.setBusy(false);
    }
  }

  /**
   * Copies both fields into the controller, then enables the login button only for an SSO or
   * complete user/password login while the popup is closed. For example, user "u" with an empty
   * password gives IS_INTERACTIVE_LOGIN, so the button is disabled.
   */
  private void checkCompleteNess() {
    loginController.setPassWord(passField.getText());
    loginController.setUserName(userField.getText());

    /* check whether all info needed are available */
    setAComponentsEnabling(
      (loginController.isUserPassWordLogin() || loginController.isSSOLogin()) && !userField.isPopUpVisible(),
      loginButton);
  }

  /**
   * Every text change in either field re-runs checkCompleteNess, including programmatic ones such
   * as clearing the password after a failed trial.
   */
  public void insertUpdate(final DocumentEvent e) {
    checkCompleteNess();
  }

  public void removeUpdate(final DocumentEvent e) {
    checkCompleteNess();
  }

  public void changedUpdate(final DocumentEvent e) {
    checkCompleteNess();
  }

  /**
   * Shows the trial's messages first, then reacts to the result code; codes other than the four
   * constants are ignored.
   */
  private void updateGuiAfterLogin(final LoginController analyzer) {
    setMessage(analyzer.getLoginResult().msgList);

    switch (analyzer.getLoginResult().result) {
      case LOGIN_FAILED:
        doFailedAttempt(false);

        break;

      case LOGIN_OK:
        // SSO logins do not add the user field's value to the history, because the ticket, not the
        // field, was used for the login.
        if (!analyzer.isSSOLogin()) {
          userField.addCurrentValueToHistory();
        }

        setLoginEnabling(false);

        // The fields and the login button stay disabled, and the close box is ignored, while the
        // work list starts the application.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        break;

      // A cancelled login brings the frame to the front with its fields disabled.
      case LOGIN_CANCELED:
        if (!isVisible()) {
          setVisible(true);
        }

        toFront();
        setLoginEnabling(false);

        break;

      // Post-login errors take the same failure path, but the server session is logged out first.
      case POST_LOGIN_ERROR:
        doFailedAttempt(true);
        break;

      default:
        break;
    }
  }

  private void releaseSession() {
    LoginServiceProvider.getLoginService().logout();
  }

  /**
   * Error dialog shown when the login fails.
   */
  private class ErrorDialog extends BaseDialog {
    private static final long serialVersionUID = 1L;

    //~ constructors ---------------------------------------------------------

    /**
     * Creates a new ErrorDialog object.
     *
     * @param  detailedMessage  the message to display
     */
    public ErrorDialog(final Message detailedMessage) {
      // Titled with the login-problem text and owned by the login frame; closing it disposes it.
      super(
        SplashLoginFrame.this,
        BabelMessage.createString(RB + "TITLE_LOGINPROBLEM"),
        true);
      this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);

      final JPanel panel = Guitilities.createPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

      // When wrapMessage returns null, the panel stays empty and the dialog shows only its button.
      final JComponent messageComponent = IBMessageUtils.wrapMessage(detailedMessage, true);
      if (messageComponent != null) {
        messageComponent.setAlignmentY(Component.TOP_ALIGNMENT);

        if (detailedMessage instanceof Message) {
          // add some empty space at the top of this component
          final Border emptySpaceAtTop = BorderFactory.createEmptyBorder(8, 0, 0, 0);
          messageComponent.setBorder(emptySpaceAtTop);
        }

        panel.add(messageComponent);
      }

      this.getContentPanel().setLayout(new GridBagLayout());
      this.getContentPanel()
      .add(
        panel,
        new GridBagConstraints(
          0,
          0,
          1,
          1,
          1.0,
          1.0,
          GridBagConstraints.NORTHWEST,
          GridBagConstraints.BOTH,
          new Insets(0, 0, 6, 0),
          0,
          0));
      // The special button returned here only disposes the dialog.
      final JButton okButton = this.addSpecialButton(4);
      okButton.addActionListener(
        new ActionListener() {
          public void actionPerformed(final ActionEvent e) {
            ErrorDialog.this.dispose();
          }
        });
    }
  }

  /**
   * Handles a failed login. With SSO enabled an {@link ErrorDialog} with the login messages is shown and the
   * application exits. Otherwise, after post login errors the session is logged off, and the login frame is shown
   * again.
   * 
   * @param  postLogin  true if the error happened after the login itself
   */
  private void doFailedAttempt(final boolean postLogin) {
    // This exit path requires SSO to be enabled in LoginUtil and a ticket in the controller. The
    // ticket stays set after disableSSO, so any failed trial of a controller created with a ticket
    // comes here while LoginUtil reports SSO enabled, and the application ends with exit code 0.
    if (LoginUtil.isSSOenabled() && (loginController.ssoTicket != null)) {
      log.debug("Error encountered during Login with SSO enabled. Application will exit!");
      log.debug("Check SSO settings, Credentials as well as Roles/Privileges used!");

      // Show error dialog with login messages collected
      final MessageList errorMessage = loginController.getLoginResult().msgList;
      // The error dialog is shown only when the trial collected messages; the exit follows either
      // way.
      if ((errorMessage != null) && (errorMessage.size() > 0)) {
        final ErrorDialog errorDialog = new ErrorDialog(errorMessage);

        Guitilities.packAndCenterDialog(errorDialog, true);
        errorDialog.show();
        errorDialog.toFront();
      }

      Application.getInstance();
      Application.exit(0);
    }

    else {
      // A post-login error means a server session exists, so it is logged out before the user
      // retries.
      if (postLogin) {
        // if we end up with an error during the post-login we should reset the server-side session!
        log.debug("Error encountered after Login, session will be reset!");
        log.debug("Check Roles/Privileges used!");

        // release server session
        releaseSession();
      } else {
        log.debug("Error encountered during Login!");
        log.debug("Check Credentials as well as Roles/Privileges used!");
      }

      // Programmatic logins keep the frame hidden, so a failure shows it here before the fields
      // are re-enabled. The login button stays disabled until new input completes the form.
      if (!isVisible()) {
        setVisible(true);
      }

      toFront();
      setLoginEnabling(true);
    }
  }

  /**
   * Builds a work list from the supplied items and adds two more. The first runs doStartup under a
   * busy cursor; the second disposes the login frame on success, or re-enables exiting through the
   * close box on failure.
   */
  private void startStartupWorkList() {
    // finally we start a simple work list displaying the gui-initializing job
    final WorkList startupWorkList = new WorkList(startupWorkListItems);

    startupWorkList.addItem(
      new WorkItem() {
        /**
         * here we start the application's startup sequence.
         */
        public void run() {
          setBusy(true);

          try {
            startupOk = doStartup();
          } finally {
            setBusy(false);
          }
        }
      });

    startupWorkList.addItem(
      new WorkItem() {
        /**
         * if we reach this point the startup sequence has finished!
         */
        public void run() {
          if (startupOk) {
            dispose();
          } else {
            setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          }
        }
      });

    startupWorkList.start();
  }

  /**
   * Returns the login language stored in the language box's resource; doTrial leaves the default
   * locale unchanged when this is null.
   */
  private Language getCurrentLanguage() {
    final LoginResource cResource = (LoginResource) PersonalizationManager.getResource("LoginResource");
    return cResource.getLoginLanguage();
  }

  /**
   * Returns null when "GeneralResource" is not a CommonResource; that null is passed on unchanged
   * to setUserPreferredContentLanguage.
   */
  private Language getUserPreferredContentLanguageFromPersonalization() {
    final IResource cResource = PersonalizationManager.getResource("GeneralResource");

    if (cResource instanceof CommonResource) {
      return ((CommonResource) cResource).getContentLanguage();
    } else {
      return null;
    }
  }

  /**
   * Shows the exception on the event queue. The frame is made visible first, because a
   * programmatic login may have kept it hidden and the dialog uses it as owner.
   */
  private void showExceptionDialog(final Exception e) {
    try {
      ThreadPool.assureAWTEventQueueing(
        new Runnable() {
          public void run() {
            if (!isVisible()) {
              setVisible(true);
            }

            Guitilities.showExceptionDialog(
              e,
              SplashLoginFrame.this,
              BabelMessage.createString(RB + "TITLE_LOGINPROBLEM"));
          }
        },
        true);
    } catch (final Exception x) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }

  /**
   * Wraps the message's HTML for the default locale in html tags and shows it from the top. Focus
   * moves to the message area only for non-empty text with extended focusing on, so an empty
   * message just clears the area.
   */
  private void setMessage(final Message msg) {
    try {
      ThreadPool.assureAWTEventQueueing(
        new Runnable() {
          public void run() {
            final String html = msg.toHTML(Locale.getDefault()).trim();
            final String htmlText = "<html>" + html + "</html>";

            // update html text of msgComponent and scroll to the beginning of the text
            msgComponent.setText(htmlText);
            msgComponent.setCaretPosition(0);
            msgComponent.repaint();

            if ((html.length() > 0) && Guitilities.isExtendedFocusOn()) {
              msgComponent.requestFocus();
            }
          }

        });
    } catch (final Exception e) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }

  /**
   * setAComponentsEnabling, requestAFocus, setBusy and setLoginEnabling share one pattern. The
   * change is handed to ThreadPool.assureAWTEventQueueing, and any exception from that call goes
   * to handleIgnoredException, so the startup thread and work items can call them too.
   */
  private void setAComponentsEnabling(final boolean enabled, final Component component) {
    try {
      ThreadPool.assureAWTEventQueueing(
        new Runnable() {
          public void run() {
            component.setEnabled(enabled);
          }
        });
    } catch (final Exception e) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }

  private void requestAFocus(final JComponent component) {
    try {
      ThreadPool.assureAWTEventQueueing(
        new Runnable() {
          public void run() {
            component.requestFocus();
          }
        });
    } catch (final Exception e) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }

  private void setBusy(final boolean busy) {
    try {
      ThreadPool.assureAWTEventQueueing(
        new Runnable() {
          public void run() {
            if (busy) {
              setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            } else {
              // Removes the frame's own cursor, which ends the wait cursor.
              setCursor(null);
            }
          }
        });
    } catch (final Exception e) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }

  /**
   * Focus goes to the password field once a user name is present, otherwise to the user field.
   */
  private void setInputFocus() {
    if (userField.getText().length() > 0) {
      requestAFocus(passField);
    } else {
      requestAFocus(userField);
    }
  }

  /**
   * Enables or disables the input fields. The cancel button is always enabled and the login button disabled.
   *
   * @param  enabled  If true fields get enabled otherwise disabled.
   */
  private void setLoginEnabling(final boolean enabled) {
    // Whatever the argument, the login button ends up disabled, because only checkCompleteNess
    // decides when input is complete; cancel is enabled in both cases.
    try {
      ThreadPool.assureAWTEventQueueing(
        new Runnable() {
          public void run() {
            cancelButton.setEnabled(true);
            loginButton.setEnabled(false);
            userField.setEnabled(enabled);
            passField.setEnabled(enabled);
            languageBox.setEnabled(enabled);
          }
        });
    } catch (final Exception e) {
      ExceptionUtil.handleIgnoredException(e);
    }
  }

  /**
   * Runs the application component startup in a separate thread.
   */
  private class StartupThread extends Thread {
    /**
     * Runs ApplicationComponent.startup once and records the outcome in two plain fields, read by
     * isStartupFinished and waitForStartupToFinish. result starts true, and only a caught
     * exception sets it false.
     */
    boolean result = true;
    boolean finished = false;

    @Override
    public void run() {
      Timer timer = new Timer();
      log.info(">>>>>>>>>>>>>>>>>");
      timer.start();

      try {
        // A RuntimeException is wrapped with the startup error message, and a BaseException is
        // shown as it is. Either one stops the pending login trial from running.
        ApplicationComponent.startup();     
      } catch (final RuntimeException ex) {
        result = false;
        showExceptionDialog(
          new BaseRuntimeException(RB_login.MSG_APP_STARTUP_ERROR, ex));
      } catch (final BaseException ex) {
        result = false;
        showExceptionDialog(ex);
      }

      // finished is set after either outcome, so the StartupWaiter stops polling; the startup time
      // is logged afterwards.
      finished = true;

      timer.stop();
      log.info(">>>>>>>>>>>>>>>>> Startup time = " + timer.getTime() + " ms");
    }
  }

  /**
   * Null until the first doPrepareLogin; isStartupFinished treats null as finished.
   */
  private StartupThread startupThread = null;

  /**
   * Returns true unconditionally. Each call starts a new StartupThread and replaces the reference,
   * so every doLogin call runs the component startup again.
   */
  private boolean doPrepareLogin() {
    debugAWTEventQueue();
    readPreLoginPersonalizationData();

    startupThread = new StartupThread();
    startupThread.start();
    return true;
  }

  private boolean isStartupFinished() {
    if (startupThread == null) {
      return true;
    }

    return startupThread.finished;
  }

  /**
   * Blocks until the startup thread ends. An interrupt is only logged, and the result recorded so
   * far is returned.
   */
  private boolean waitForStartupToFinish() {
    try {
      startupThread.join();
    } catch (final InterruptedException e) {
      log.error("Problems while waiting for Startup to finish ", e);
    }
    return startupThread.result;
  }

  /**
   * Hands the application to the operations service and registers the poller and cleanup listeners
   * before starting it. Any exception is shown and false is returned, so the next work item keeps
   * the frame with EXIT_ON_CLOSE.
   */
  private boolean doStartup() {
    boolean result;

    try {
      OperationsServiceProvider.getOperationsService().setApplication(application);
      application.addApplicationListener(getSystemPollerListener(), 1000L);
      application.addApplicationListener(getCleanupListener(), Long.MIN_VALUE);
      application.startApplication();
      result = true;
    } catch (final Exception e) {
      result = false;
      showExceptionDialog(e);
    }

    return result;
  }

  /**
   * Starts SystemMessagePoller when the application starts; application exit needs no action here.
   */
  private static ApplicationListener getSystemPollerListener() {
    return new ApplicationListener() {
        public void applicationStart(final Application app) {
          SystemMessagePoller.startPolling(app);
        }

        public void applicationExit(final Application app) {
          // do nothing
        }
      };
  }

  /**
   * On application exit, shuts ApplicationComponent down, logging any failure, then ends the
   * process with exit code 0.
   */
  private static ApplicationListener getCleanupListener() {
    return new ApplicationListener() {
        public void applicationStart(final Application app) {
          // do nothing
        }

        public void applicationExit(final Application app) {
          // perform clean-up
          try {
            ApplicationComponent.shutdown();
          } catch (final Exception e) {
            log.warning("Error during shutdown", e);
          }

          Application.exit(0);
        }
      };
  }

  /**
   * Waits on the event dispatch thread without blocking it for long. While startup runs, it sleeps
   * 100 ms and re-posts itself, so queued events run between checks; a startup needing 350 more
   * milliseconds causes about four passes. Once finished, a follow-up runnable re-checks, and a
   * final one joins the thread. If startup succeeded, that final runnable runs doTrial, updates
   * the GUI and clears the busy cursor.
   */
  private final class StartupWaiter implements Runnable {
    public void run() {
      // re-post itself to the event queue until the startup thread has finished
      if (isStartupFinished() == false) {
        try {
          Thread.currentThread().sleep(100);
        } catch (final Throwable th) {
        	 log.debug("Error encountered", th);
        }

        SwingUtilities.invokeLater(new StartupWaiter());
      } else {
        SwingUtilities.invokeLater(
          new Runnable() {
            public void run() {
              while (isStartupFinished() == false) {
                try {
                  Thread.currentThread().sleep(100);
                } catch (final Throwable th2) {
                	 log.debug("Error encountered", th2);
                }
              }
              SwingUtilities.invokeLater(
                new Runnable() {
                  public void run() {
                    // doTrial runs on the event dispatch thread, so its dialogs and field updates
                    // happen there directly. If startup failed, no trial is made and none of the
                    // three is used up.
                    if (waitForStartupToFinish() == true) {
                      try {
                        loginController.doTrial();
                        updateGuiAfterLogin(loginController);

                        // Only a LOGIN_OK result starts the work list that launches the
                        // application.
                        if (loginController.getLoginResult().result == LOGIN_OK) {
                          log.info("*****************L O G I N   S U C C E S S F U L**************************");
                          startStartupWorkList();
                        }
                      } finally {
                        setBusy(false);
                      }
                    }
                  }
                });
            }
          });
      }
    }
  }

  //~ inner classes ----------------------------------------------------------

  /**
   * Performs a login trial as long as trials remain.
   */
  private final class LoginAction extends AbstractAction {
    //~ constructors ---------------------------------------------------------

    /**
     * Creates a new LoginAction object.
     */
    public LoginAction() {
      putValue(AbstractAction.NAME, BabelMessage.createString(RB + "BUTTON_LOGIN"));
    }

    //~ methods --------------------------------------------------------------

    public void actionPerformed(final ActionEvent e) {
      // With trials left, this disables input, shows the wait cursor and queues a StartupWaiter.
      // After three failed trials remainingTrials is 0, so pressing login only disables the fields
      // again and nothing is queued.
      if (loginController.getRemainingTrials() > 0) {
        setLoginEnabling(false);
        setBusy(true);
        SwingUtilities.invokeLater(new StartupWaiter());
      } else {
        setLoginEnabling(false);
      }
    }
  }

  /**
   * Holds the login data and performs the login trials.
   */
  private class LoginController {
    //~ static fields/initializers -------------------------------------------

    public static final short LOGIN_TRIALS = 3;

    /**
     * Login types that getLoginType derives from the data held; they are separate from the result
     * codes of the outer class.
     */
    public static final short IS_SSO_LOGIN = 0;

    public static final short IS_USER_PASSWORD_LOGIN = 1;

    public static final short IS_INTERACTIVE_LOGIN = 2;

    //~ instance fields ------------------------------------------------------

    private String ssoTicket, userName, passWord;
    private LoginResult loginResult;
    private boolean ssoEnabled;
    /**
     * Starts at LOGIN_TRIALS and is decreased by doTrial before each attempt, so failed and
     * successful attempts both count.
     */
    private short remainingTrials;

    //~ constructors ---------------------------------------------------------

    /**
     * Creates a new LoginController object.
     */
    public LoginController() {
      // SSO starts enabled; the first SSO trial disables it, so any later trial of this controller
      // uses user and password.
      this.ssoEnabled = true;
      this.remainingTrials = (short) LOGIN_TRIALS;
    }

    //~ methods --------------------------------------------------------------

    public void disableSSO() {
      ssoEnabled = false;
    }

    public void setSSoTicket(final String ssoTicket) {
      this.ssoTicket = ssoTicket;
    }

    public void setUserName(final String userName) {
      this.userName = userName;
    }

    public void setPassWord(final String passWord) {
      this.passWord = passWord;
    }

    public short getRemainingTrials() {
      // remainingTrials is not decreased in this method!!!

      return remainingTrials;
    }

    public void setLoginResult(final LoginResult loginResult) {
      this.loginResult = loginResult;
    }

    public LoginResult getLoginResult() {
      return loginResult;
    }

    /**
     * Determines the login type from the available login data.
     *
     * @return  one of {@link #IS_SSO_LOGIN}, {@link #IS_USER_PASSWORD_LOGIN} or {@link #IS_INTERACTIVE_LOGIN}
     */
    public short getLoginType() {
      // Precedence is SSO, then user/password, then interactive. For example, a ticket with SSO
      // still enabled gives IS_SSO_LOGIN; after disableSSO, user "u" and password "p" give
      // IS_USER_PASSWORD_LOGIN; an empty or null name or password gives IS_INTERACTIVE_LOGIN.
      short loginType = IS_INTERACTIVE_LOGIN;

      if ((ssoTicket != null) && ssoEnabled) {
        loginType = IS_SSO_LOGIN;
      } else if (
        (((userName != null) && !userName.equals("")) && (passWord != null) && !passWord.equals(""))) {
        loginType = IS_USER_PASSWORD_LOGIN;
      }

      return loginType;
    }

    public boolean isSSOLogin() {
      return getLoginType() == IS_SSO_LOGIN;
    }

    public boolean isUserPassWordLogin() {
      return getLoginType() == IS_USER_PASSWORD_LOGIN;
    }

    public boolean isInterActiveLogin() {
      return getLoginType() == IS_INTERACTIVE_LOGIN;
    }

    public void doTrial() {
      short loginResult = LOGIN_OK;
      final MessageList msgList = new MessageList();
      // The default locale is switched to the login language before the attempt, so text built
      // later uses that language; a null language keeps the current locale.
      final Language lang = getCurrentLanguage();

      if ((lang != null) && !Locale.getDefault().equals(lang.getLocale())) {
        Locale.setDefault(lang.getLocale());
      }

      // Counted before the attempt, so a trial that throws still uses up one of the three.
      --remainingTrials;

      // Captured before disableSSO runs, because isSSOLogin reports false afterwards. The
      // post-login block uses it to skip the failed-attempts query for SSO.
      final boolean ssoLogin = isSSOLogin();

      try {
        try {
          if (ssoLogin) {
            disableSSO();
            log.debug("Login via sso ticket...");
            LoginServiceProvider.getLoginService().login(ssoTicket, lang);
            PersonalizationManager.addStorageClass(IPersonaService.StorageClass.SERVER_SIDE);
          } else if (isUserPassWordLogin() && (getDebugRouterData() == null)) {
            log.debug("Login via user and password...");
            LoginServiceProvider.getLoginService().login(userName, passWord, lang);
            PersonalizationManager.addStorageClass(IPersonaService.StorageClass.SERVER_SIDE);
          } else if (isUserPassWordLogin() && (getDebugRouterData() != null)) {
            log.debug("Login via user and password and router info...");
            LoginServiceProvider.getLoginService().login(userName, passWord, lang, getDebugRouterData());
            PersonalizationManager.addStorageClass(IPersonaService.StorageClass.SERVER_SIDE);
          } else {
            // An interactive login type lands in the generic catch below and is reported as an
            // internal problem.
            throw new BaseException("Internal error: unknown login type");
          }
        } catch (UserAuthPwChangeException pe) {
          // When a password change is required, the dialog collects a new password and the login
          // is repeated with the old and new passwords and the router data, which may be null.
          // Failures of that repeat land in the outer catches.
          final PWChangeDialog pcd = new PWChangeDialog(SplashLoginFrame.this);
          Guitilities.packAndCenterDialog(pcd);
          pcd.show();

          final String newPass = pcd.getNewPass();

          LoginServiceProvider.getLoginService().login(userName, passWord, newPass, lang, getDebugRouterData());
        }
      } catch (final ServerAccessException e) {
        // Server access problems get both an exception dialog and a message in the frame. Every
        // failure branch clears the password, which re-checks the login button through the
        // document listener.
        log.warning("login failed", e);
        Guitilities.showExceptionDialog(
          e,
          SplashLoginFrame.this,
          BabelMessage.createString(RB + "TITLE_LOGINPROBLEM"));

        msgList.add(
          new MessagePara(
            new Message[] {
              MessageIcon.getIconFor(e.getSeverity()),
              new BabelMessage(RB + "MSG_LOGIN_NO_SERVER_ACCESS")
            }));
        passField.setText("");
        loginResult = LOGIN_FAILED;
      } catch (final UserAuthorizationException e) {
        // Authorization and authentication failures show only the exception's own message in the
        // frame, without a dialog.
        log.warning("login failed", e);

        msgList.add(new MessagePara(new Message[] { MessageIcon.getIconFor(e.getSeverity()), e.getBabelMessage() }));
        passField.setText("");
        loginResult = LOGIN_FAILED;
      } catch (final UserAuthenticationException e) {
        log.warning("login failed", e);

        msgList.add(new MessagePara(new Message[] { MessageIcon.getIconFor(e.getSeverity()), e.getBabelMessage() }));
        passField.setText("");
        loginResult = LOGIN_FAILED;
      } catch (final Exception e) {
        // Any other exception, including the unknown-type case above, gets a dialog and a generic
        // internal-problem message.
        log.warning("login failed", e);
        Guitilities.showExceptionDialog(
          e,
          SplashLoginFrame.this,
          BabelMessage.createString(RB + "TITLE_LOGINPROBLEM"));

        msgList.add(
          new MessagePara(
            new Message[] { MessageIcon.ERROR, new BabelMessage(RB + "MSG_LOGIN_INTERNAL_PROBLEM") }));
        passField.setText("");
        loginResult = LOGIN_FAILED;
      }

      // post login actions, only if the login was OK
      if (loginResult == LOGIN_OK) {
        // Runs only after LOGIN_OK, in this order: language settings, usage profile, content
        // language, then notices. A PostLoginActionFailedException from any step skips the
        // remaining steps.
        final IResource resource = PersonalizationManager.getResource("GeneralResource");
        AssertUtil.assertTrue(
          resource instanceof CommonResource,
          "found unexpected resource type: {0}",
          new Object[] { resource.getClass().getName() });

        final CommonResource cResource = (CommonResource) resource;

        try {
          //Check the language setting of the user
          checkAndSetLanguageSettings(cResource);

          // check the usage profile settings of the user
          checkAndSetUsageProfileSettings();

          // set variable "default content original language" in server and client session information 
          // and register corresponding property change listener:
          updateDefaultContentOriginalLanguage();

          // inform about failed login attempts and password expiration
          int noOfFailedAttempts = 0;
          // Failed attempts are queried only for non-SSO logins, so SSO leaves the count at 0.
          if (!ssoLogin) {
            noOfFailedAttempts = LoginServiceProvider.getLoginService().getNoOfFailedAttempts();
          }
          final long pwdExpirationDays =
            LoginServiceProvider.getLoginService().getPasswordExpirationNotificationDays();
          final Component parent = getContentPane();

          // When both notices apply, they are merged into one info dialog. For example, 2 failed
          // attempts and 5 days to expiry give the combined message; 0 attempts and 5 days give
          // only the expiry message.
          if (noOfFailedAttempts > 0 && pwdExpirationDays > 0) {
            IBMessages.showInfo(
              parent,
              RB_login.TITLE_MESSGAGE,
              RB_login.MSG_PWD_EXP_AND_FAILED_ATMPTS(pwdExpirationDays, noOfFailedAttempts));
          } else if (noOfFailedAttempts > 0) {
            IBMessages.showInfo(
              parent,
              RB_login.TITLE_MESSGAGE,
              RB_login.MSG_NO_OF_FAILED_ATTEMPTS(noOfFailedAttempts));
          } else if (pwdExpirationDays > 0) {
            IBMessages.showInfo(
              parent,
              RB_login.TITLE_MESSGAGE,
              RB_login.MSG_PWD_EXPIRATION_DAYS(pwdExpirationDays));
          }

        } catch (final PostLoginActionFailedException ex) {
          // A post-login failure turns the result into POST_LOGIN_ERROR, so updateGuiAfterLogin
          // logs the session out through doFailedAttempt(true).
          log.error("IBF.clntlib.005100", "Post login action failed", ex);
          Guitilities.showExceptionDialog(ex, SplashLoginFrame.this, RB_login.TITLE_LOGINPROBLEM.toString());

          msgList.add(
            new MessagePara(
              new Message[] { MessageIcon.ERROR, RB_login.MSG_LOGIN_INTERNAL_PROBLEM }));
          passField.setText("");
          loginResult = POST_LOGIN_ERROR;

        }
      }

      // Stored on every path, because updateGuiAfterLogin and doFailedAttempt read the result
      // right after the trial.
      setLoginResult(new LoginResult(loginResult, msgList));
    }

    /**
     * Sets the user preferred content language in the server and client session information and registers the
     * corresponding property change listener.
     *
     * @throws  PostLoginActionFailedException  if setting the user preferred content language fails.
     */
    private void updateDefaultContentOriginalLanguage() throws PostLoginActionFailedException {
      final String logMsg =
          "updating default content original language in server and client session information "
          + "and registering corresponding property change listener ...";

      if (log.isDebugEnabled()) {
        log.debug(logMsg);
      }

      // Null when the general resource is not a CommonResource.
      final Language upcl = getUserPreferredContentLanguageFromPersonalization();

      try {
        LoginServiceProvider.getLoginService()
        .setUserPreferredContentLanguage(upcl, true, true);
      } catch (final LoginServiceException ex) {
        // A failure here is reported as a post-login error; the listener below is registered only
        // after the language was set.
        throw new PostLoginActionFailedException(ex);
      }
      LoginServiceProvider.getLoginService().registerUserPreferredContentLanguagePropertyChangeListener();

      if (log.isDebugEnabled()) {
        log.debug(logMsg + " DONE.");
      }
    }

    private void checkAndSetLanguageSettings(final CommonResource pResource) throws PostLoginActionFailedException {
      // the PCK always uses English as content language
      if ("PCK".equals(ApplicationComponent.getApplicationId())) {
        // For the "PCK" application the content language is fixed to English, and no further
        // checks run.
        pResource.setContentLanguage(Language.EN);
        return;
      }

      // Nothing changes when the user's language configuration is valid.
      if (!LanguageHandlingSupport.hasUserValidLanguageConfiguration()) {
        Language preferredContentLanguage = LanguageHandlingSupport.getUpPreferredContentLanguage();

        // An undefined preferred language is replaced by a calculated default. If that is
        // undefined too, the trial fails with MSG_EMPTY_EP_PCLS_LIST as a post-login error; a
        // defined but invalid configuration opens the correction dialog instead.
        if (Language.UNDEFINED.equals(preferredContentLanguage)) {
          // calculate a default content language for the user
          final Language defaultContentLanguage = LanguageHandlingSupport.calculateUserDefaultContentLanguage();
          if (Language.UNDEFINED.equals(defaultContentLanguage)) {
            log.warning("No content language defined in profile.");
            // report the missing content language to the user with message MSG_EMPTY_EP_PCLS_LIST
            throw new PostLoginActionFailedException(RB_login.MSG_EMPTY_EP_PCLS_LIST);
          }

          //and set the user preferred content language in personalization.
          pResource.setContentLanguage(defaultContentLanguage);
        } else {
          final LanguageSettingCorrectionDialog lsc = new LanguageSettingCorrectionDialog(SplashLoginFrame.this);

          Guitilities.packAndCenterDialog(lsc);
          lsc.show();
        }
      }
    }

    /*
     * Runs the usage profile filter setting command.
     */
    private void checkAndSetUsageProfileSettings() throws PostLoginActionFailedException {
      // Runs the usage profile filter command in a simple execution context bound to the login
      // frame.
      try {
        IExecutionContext context = ExecutionContext.createSimpleContext(Application.getInstance(), SplashLoginFrame.this);
        Command cmd = new UsageProfileFilterSettingCommand();
        context.execute(cmd);
      } catch (ExecuteException ex) {
        // A PostLoginActionFailedException cause is rethrown unchanged, so its own message reaches
        // the user; any other execute failure is logged and wrapped.
        if (ex.getCause() != null && ex.getCause() instanceof PostLoginActionFailedException) {
          throw (PostLoginActionFailedException) ex.getCause();
        } else {
            log.log(ex);
            throw new PostLoginActionFailedException(ex);
        }
      }
    }

  }

  /**
   * Pairs a result code with the messages collected in one trial; the outer class reads its fields
   * directly.
   */
  private static class LoginResult {
    //~ instance fields ------------------------------------------------------

    short result;
    MessageList msgList;

    //~ constructors ---------------------------------------------------------

    /**
     * Creates a new LoginResult object.
     *
     * @param  result   the login result code
     * @param  msgList  the messages collected during login
     */
    public LoginResult(final short result, final MessageList msgList) {
      this.result = result;
      this.msgList = msgList;
    }
  }

  //~ inner classes ----------------------------------------------------------

  /**
   * Exits the application.
   */
  private class CancelAction extends AbstractAction {
    //~ constructors ---------------------------------------------------------

    /**
     * Creates a new CancelAction object.
     */
    public CancelAction() {
      putValue(AbstractAction.NAME, BabelMessage.createString(RB + "BUTTON_CANCEL"));
    }

    //~ methods --------------------------------------------------------------

    public void actionPerformed(final ActionEvent e) {
      // Exits only for events whose source is the cancel button; the same action fired from any
      // other source does nothing.
      if (e.getSource() == cancelButton) {
        Application.exit(0);
      }
    }
  }

  /**
   * Shows or hides the extended login options.
   */
  private class ToggleOptionsAction extends AbstractAction {
    //~ instance fields ------------------------------------------------------

    // individual spacer instances, since they are added and removed when toggling the view
    private final JPanel DISTANCE_INPUT_FIELD_GROUP = NWBasePanel.createSpacer(1, DEFAULT_SPACER_HEIGHT * 3);
    private final JPanel DISTANCE_INPUT_FIELD_BUTTON = NWBasePanel.createSpacer(1, SPACER_HEIGHT);
    private final JPanel DISTANCE_FIELD_FIELD = NWBasePanel.createSpacer(1, DEFAULT_SPACER_HEIGHT);

    //~ constructors ---------------------------------------------------------

    /**
     * Creates a new ToggleOptionsAction object.
     */
    public ToggleOptionsAction() {
      putValue(AbstractAction.NAME, BabelMessage.createString(RB + "BUTTON_EXTENDED"));
    }

    //~ methods --------------------------------------------------------------

    public void actionPerformed(final ActionEvent e) {
      // The toggle button has already changed its selection when the action runs, so a selected
      // state means the options are to be shown; pack() then applies the new panel size.
      if (toggleOptionsButton.isSelected()) {
        showOptions();
      } else {
        hideOptions();
      }

      pack();
    }

    /**
     * Moves the shared spacer from row 7 to row 11 and puts a 15-pixel spacer (three times
     * DEFAULT_SPACER_HEIGHT) in row 7. It adds the language label and box in row 8 and grows the
     * height from 295 to 335 pixels.
     */
    private void showOptions() {
      nwPanel.remove(DISTANCE_MANDATORY_BUTTON);

      nwPanel.add(DISTANCE_INPUT_FIELD_GROUP, "0,7");

      nwPanel.add(languageLabel,"1,8");
      nwPanel.add(languageBox,"3,8");
      
      nwPanel.add(DISTANCE_MANDATORY_BUTTON, "0,11");

      // Returns focus to the user or password field after the toggle button was pressed.
      setInputFocus();

      logonDim.setSize(logonDim.getWidth(), (double) (DEFAULT_SCREEN_HEIGTH + 40));
      nwPanel.setPreferredSize(logonDim);
      nwPanel.setMaximumSize(logonDim);
      nwPanel.setMinimumSize(logonDim);
    }

    /**
     * Reverses showOptions: the language row and the extra spacers leave, the shared spacer
     * returns to row 7, and the height goes back to 295 pixels.
     */
    private void hideOptions() {
      nwPanel.remove(languageLabel);
      nwPanel.remove(languageBox);
      
      nwPanel.remove(DISTANCE_INPUT_FIELD_BUTTON);
      nwPanel.remove(DISTANCE_INPUT_FIELD_GROUP);
      nwPanel.add(DISTANCE_MANDATORY_BUTTON, "0,7");

      setInputFocus();

      logonDim.setSize(logonDim.getWidth(), (double) DEFAULT_SCREEN_HEIGTH);
      nwPanel.setPreferredSize(logonDim);
      nwPanel.setMaximumSize(logonDim);
      nwPanel.setMinimumSize(logonDim);
    }
  }
}
