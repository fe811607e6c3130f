package com.sap.aii.ib.clsif.login;

import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.client.session.IClientSessionInformation;
import com.sap.aii.ib.core.ejbutil.InitializationException;
import com.sap.aii.ib.core.login.LoginServiceException;
import com.sap.aii.ib.core.login.ServerAccessException;
import com.sap.aii.ib.core.login.UserAuthenticationException;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.gui.login.ReconnectDialog;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.ReconnectRuntimeException;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;

/**
 * Control and monitor reconnect process and its sub processes. Expect method calls synchronized with EDT.
 */
public class ReconnectProcessor {
  private final static Logger logger = Logger.getLogger(ReconnectProcessor.class.getName());

  /** Uniform resource bundle prefix */
  private static final String RB = "com.sap.aii.ib.clsif.login.rb_all.";

  /* store for listeners. */
  private Set<ReconnectListener> reconnectListeners = new HashSet<ReconnectListener>();

  /* store for post reconnect listeners */
  private final Set<ReconnectListener> postReconnectListeners = new HashSet<ReconnectListener>();

  /* storage for the one and only instance of this class */
  private static final ReconnectProcessor theInstance = new ReconnectProcessor();

  /* current status of reconnect process */
  private ReconnectState currentReconnectState;

  /* flag for test reconnect processing */
  private boolean reconnectTest;
  private boolean reconnectTestSuccess;

  /**
   * Special constructor for singleton implementation: Private!
   */
  private ReconnectProcessor() {
    currentReconnectState = new OffState();
  }

  /**
   * @return the only instance of this class
   */
  public static ReconnectProcessor getInstance() {
    return theInstance;
  }

  /**
   * Register for listener on reconnection event. Usually only called once at initialization time.<br>
   * 
   * @param reconnectListener
   */
  public synchronized void register(ReconnectListener reconnectListener) {
    this.reconnectListeners.add(reconnectListener);
  }

  /**
   * Register for listener after successful reconnect.<br>
   * 
   * @param reconnectListener
   */
  public synchronized void registerPostReconnectionListeners(ReconnectListener reconnectListener) {
    this.postReconnectListeners.add(reconnectListener);
  }

  /**
   * Starts a dialog to collect password for current user and try to re-connect to server to continue with current user
   * session.<br>
   * If a reconnect process is running this method does not start another one and immediately throws the current
   * reconnect result - caller needs to evaluate if original request needs to be processed or the fact that a reconnect
   * is running is reported sufficiently. If reconnect succeeded caller needs to execute his action measures. These may
   * fail again. In that case the reconnect process has to start all over.
   */
  void reconnect(final Map remoteInterfaceCache, final Throwable rootCause, final LoginService loginService)
      throws ReconnectRuntimeException {
    // Do not perform any attempt in case reconnect is already running.
    checkIsReconnectPossible(rootCause);
    // Every path ends in a thrown exception, so the caller never returns normally. After a
    // successful reconnect it gets a SuccessState exception and must run its own action again.
    if (!isReconnectRunning()) {

      // The dialog has to be opened on the EDT. A non-EDT caller blocks in invokeAndWait until the
      // whole process, including all dialog rounds, has finished.
      if (SwingUtilities.isEventDispatchThread()) {
        reconnectProcessControl(remoteInterfaceCache, rootCause, loginService);
      } else {
        try {
          SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
              reconnectProcessControl(remoteInterfaceCache, rootCause, loginService);
            }
          });
        } catch (InterruptedException e) {
          // An interrupt is only logged here. The result thrown afterwards reflects whatever state
          // the process has reached at that point.
          logger.warning("Reconnect process has been interrupted.", e);
        } catch (InvocationTargetException e) {
          logger.error("IBF.clntlib.005140", "Unexpected problem during reconnect process", e);
          throw new BaseRuntimeException(e.getTargetException());
        }
      }

    }
    ReconnectRuntimeException rre = getReconnectResult(rootCause);
    throw rre;
  }

  private void reconnectProcessControl(Map remoteInterfaceCache, Throwable rootCause, LoginService loginService) {
    // analyze state and create initial message list
    MessageList popupMessages = createInitialPopupMessages(rootCause);

    // This locks the state object that exists on entry. Every assignment inside replaces
    // currentReconnectState, so later synchronized blocks in this class lock a different object
    // from this one.
    synchronized (currentReconnectState) {
      // set status for running process
      currentReconnectState = new RunningState();

      // get current session information
      IClientSessionInformation si = ClientSessionInformationProvider.getInstance().getCurrentClientSession();
      String user = si.getUserName();
      Language lang = si.getUserLanguage();
      Language userPreferredContentLanguage = si.getUserPreferredContentLanguage();

      MessageList processMessages = null;
      // The loop repeats while the state is Running or Failed. It ends only on SuccessState (login
      // worked) or AbortedState (dialog cancelled or no execution context).
      while (isReconnectRunning()) {
        String pw = getReconnectPassword(popupMessages, processMessages);
        if (pw == null) {
          // Cancel pressed - complete reconnect process.
          currentReconnectState = new AbortedState();
          // The loop condition then sees AbortedState and exits. getReconnectResult later resets
          // that state to OffState.
          continue;
        }
        // set status to reconnect running
        currentReconnectState = new RunningState();
        // try re-connect
        try {
          executeReconnect(remoteInterfaceCache, user, pw, lang, userPreferredContentLanguage, loginService);
          currentReconnectState = new SuccessState();
        } catch (ReconnectRuntimeException rre) {
          // Add detailed problem information to Message list. It will be used for password dialog.
          if (processMessages == null) {
            processMessages = new MessageList();
          }
          // The newest failure goes first so the dialog shows it on top. processMessages persists
          // across attempts, so the messages pile up over the rounds.
          processMessages.add(0, rre.getBabelMessage());

          currentReconnectState = new FailedState();
        } catch (BaseException e) {
          // Add detailed problem information to Message list. It will be used for password dialog.
          if (processMessages == null) {
            processMessages = new MessageList();
          }
          processMessages.add(0, e.getBabelMessage());

          currentReconnectState = new FailedState();
        } catch (Throwable e) {
          // An unexpected error still counts as Failed, so the user is prompted again without any
          // extra message.
          logger.error("IBF.clntlib.005141", "Reconnect failed due to an unexpected reason. Please contact SAP support.", e);
          currentReconnectState = new FailedState();
        }

      }// while reconnect running

      // Post-reconnect listeners run only after a real success. They run after the thread pool
      // reset and after the ordinary reconnect listeners have run inside executeReconnect.
      if (currentReconnectState instanceof SuccessState) {
        try {
          ThreadPool.getInstance().reset();
        } catch (InterruptedException ignored) {
          logger.debug("Thread interrupted during ThreadPool reset");
        }
        // execute registered post reconnect actions if any
        Iterator<ReconnectListener> it = this.postReconnectListeners.iterator();
        while (it.hasNext()) {
          it.next().reconnect();
        }
      }
    }// synchronized
  }

  /**
   * Creates a list of Messages that will be used during dialog to enter new password.
   * 
   */
  private MessageList createInitialPopupMessages(Throwable rootCause) {
    MessageList popupMessages = new MessageList();
    Message assistMsg;
    // A ReconnectRuntimeException root cause supplies its own main message and an optional
    // assistance message. Any other cause gets the two generic bundle messages. MSG3 is always
    // appended last.
    if (rootCause instanceof ReconnectRuntimeException) {
      popupMessages.add(((ReconnectRuntimeException) rootCause).getBabelMessage());
      assistMsg = ((ReconnectRuntimeException) rootCause).getAssistanceMessage();
      if (assistMsg != null) {
        popupMessages.add(assistMsg);
      }
    } else {
      popupMessages.add(new BabelMessage(RB + "RECONNECT_MSG1"));
      popupMessages.add(new BabelMessage(RB + "RECONNECT_MSG2"));
    }
    popupMessages.add(new BabelMessage(RB + "RECONNECT_MSG3"));
    return popupMessages;
  }

  /**
   * Method to provide status information about this Reconnect Processor to external callers.
   * 
   * @return boolean value to inform if reconnection is running at the moment: True = running/ reconnect failed. False =
   *         reconnect process successful, aborted (cancelled) or not started.
   */
  boolean isReconnectRunning() {
    boolean isReconnectRunning = false;
    synchronized (currentReconnectState) {
      // FailedState counts as running because the dialog loop keeps prompting after a failed
      // attempt.
      if (currentReconnectState instanceof RunningState || currentReconnectState instanceof FailedState) {
        isReconnectRunning = true;
      }
    }
    return isReconnectRunning;
  }

  /**
   * Set flag for reconnect test.
   * 
   */
  void setReconnectTest(boolean success) {
    // This state is set directly, without any dialog. reconnectTest stays true until a simulated
    // success clears it in simulateReconnect.
    reconnectTest = true;
    synchronized (currentReconnectState) {
      if (success) {
        currentReconnectState = new SuccessState();
      } else {
        currentReconnectState = new FailedState();
      }
    }
    reconnectTestSuccess = success;
    return;
  }

  /**
   * Test if reconnection is possible (in the moment of the request). If not it raises a runtime exception that reflects
   * the reason.
   */
  private void checkIsReconnectPossible(Throwable reconnectRootCause) {
    // Without an Application instance no password dialog can be shown. The original cause is
    // rethrown as a BaseRuntimeException, keeping its BabelMessage when it has one.
    if (Application.getInstance() == null) {
      // Don't perform reconnect - no UI application available.
      if (reconnectRootCause instanceof BaseException) {
        throw new BaseRuntimeException(((BaseException) reconnectRootCause).getBabelMessage(), reconnectRootCause);
      }
      throw new BaseRuntimeException(reconnectRootCause);
    }
  }

  /**
   * Clears the remote interface cache, closes the remote factory and logs in again (or simulates the login in test
   * mode). On success the registered reconnect listeners are notified.
   */
  private void executeReconnect(Map remoteInterfaceCache, String user, String pw, Language lang,
      Language userPreferredContentLanguage, LoginService loginService) throws ServerAccessException,
      UserAuthorizationException, UserAuthenticationException, LoginServiceException {
    // clear cache of remote interfaces and release remote
    // factory
    remoteInterfaceCache.clear();

    // Cleanup failures are never fatal. The login is attempted even if closing the remote factory
    // fails.
    try {
      EJBHomeFactory homeFactory = EJBHomeFactory.getRemoteFactory();
      homeFactory.closeRemoteFactory();
    } catch (InitializationException e) {
      ExceptionUtil.handleIgnoredException(e);
    } catch (Exception e) {
      logger.warning("Reconnect process is continued ignoring problems during internal cleanup.", e);
    }

    if (reconnectTest) {
      simulateReconnect();
    } else {
      // try to log in again.
      loginService.login(user, pw, lang);
      // The state is Success as soon as login returns. A failure while setting the content
      // language afterwards is only logged and does not undo that.
      currentReconnectState = new SuccessState();

      //Set default user language on server side after successful reconnect
      try {
        if(null == userPreferredContentLanguage){
          // The cast assumes the service is a LoginServiceImpl. Any other implementation throws
          // ClassCastException here, which the catch below logs.
          userPreferredContentLanguage = ((LoginServiceImpl) loginService).getUserPreferredContentLanguageFromPersonalization();
        }
        loginService.setUserPreferredContentLanguage(userPreferredContentLanguage, true, true);
      } catch (Exception e) {
        String lMsg = "Reconnect succeeded, but setting default content original language on server failed!";
        logger.error("IBF.clntlib.005142",lMsg,e);
      }

      // execute registered reconnect actions if any
      Iterator<ReconnectListener> it = reconnectListeners.iterator();
      while (it.hasNext()) {
        it.next().reconnect();
      }
    }
  }

  /**
   * Open dialog to collect reconnect password from user. Use passed process-message, if exists, as additional
   * information.
   * 
   * @param popupMessages
   *          popupMessages
   * @param additionalMsg
   *          processMessages
   * @return new password for reconnect, or null if cancelled or no execution context is available
   */
  private String getReconnectPassword(MessageList popupMessages, Message additionalMsg) {

    // resultant message
    if (additionalMsg != null) {
      // set any additional message to the top of the message list.
      popupMessages.add(0, additionalMsg);
    }

    // Open dialog for password entry.
    IExecutionContext eContext = Application.getInstance().getDefaultExecutionContext(null);
    // With no execution context this returns null, just like Cancel, so the reconnect ends as
    // Aborted.
    if (eContext != null) {
      ReconnectDialog dlg = new ReconnectDialog(eContext.getDialogOwner(), popupMessages);
      // pack and center dialog
      Guitilities.packAndCenterDialogToScreen(dlg);
      dlg.toFront();
      dlg.show();
      if (!dlg.isCancelled()) {
        // password entered
        return dlg.getPass();
      }
      // in case of cancel process.
      return null;
    }

    return null;
  }

  /**
   * @throws BaseRuntimeException
   *           in case of failed reconnection
   */
  private void simulateReconnect() throws BaseRuntimeException {
    // A simulated success switches test mode off, so the next reconnect does a real login. A
    // simulated failure leaves test mode on.
    if (reconnectTestSuccess) {
      // next time no test is performed!
      reconnectTest = false;
      return;
    }
    throw new BaseRuntimeException("Simulate reconnection failure");
  }

  /**
   * Creates the exception describing the current reconnect state; an aborted state is reset afterwards.
   */
  private ReconnectRuntimeException getReconnectResult(Throwable rootCause) {
    ReconnectRuntimeException rre = null;
    synchronized (currentReconnectState) {
      // Both branches build the same exception. Only AbortedState is reset to OffState, so the
      // next call can start a new process.
      if (!(currentReconnectState instanceof AbortedState)) {
        rre = currentReconnectState.createProcessInfo(rootCause);
      } else {
        rre = currentReconnectState.createProcessInfo(rootCause);

        // Immediately restart status for next call!
        currentReconnectState = new OffState();
      }
    }
    return rre;
  }

}
