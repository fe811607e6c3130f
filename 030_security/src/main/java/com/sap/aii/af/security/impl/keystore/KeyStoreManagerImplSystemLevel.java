/*
 * Gives system-level access to key store views, key stores, their entries, and ISsfProfile and
 * ISsfPab objects, by handing each request to one worker run through the message security
 * service's thread system. Every public operation follows the same sequence: load the request into
 * the worker with the matching init call, start it, wait on the synchronization token until the
 * worker reports it has processed, then read the worker's result and its throwable. A non-null
 * throwable, or an interruption during the wait, reaches the caller as a KeyStoreException.
 * Construction can demand a runtime permission before the worker is created.
 */
package com.sap.aii.af.security.impl.keystore;

import com.sap.aii.af.security.MessageSecurityServiceFrame;
import com.sap.aii.af.security.PermissionManager;
import com.sap.aii.security.lib.KeyStoreManager;
import com.sap.aii.security.lib.util.Categories;
import com.sap.security.api.ssf.ISsfPab;
import com.sap.security.api.ssf.ISsfProfile;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.LogController;
import com.sap.tc.logging.Severity;

import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.util.Properties;

/**
 * Implements KeyStoreManager with blocking methods whose work is done on another thread. The
 * caller's thread only prepares the request, starts the worker, waits, and collects the outcome.
 */
public class KeyStoreManagerImplSystemLevel implements KeyStoreManager
{

    /**
     * Logging location for this class. getKeyStore and getKeyStores also cast it to LogController
     * to ask whether debug tracing is active before building debug messages.
     */
    private final static Location LOCATION = Location.getLocation(KeyStoreManagerImplSystemLevel.class);
    /**
     * Category used for error and debug entries. It is package-visible rather than private, so
     * other classes in this package can log under the same category.
     */
    static final Category CATEGORY =  Categories.SECURITY_ROOT;
    /**
     * Worker that carries each request and its result. It is assigned once in the constructor,
     * after the permission check.
     */
    private KeyStoreManagerThread keyStoreManagerThread = null;

    /**
     * Monitor on which callers wait for the worker. The same object is passed to the worker's
     * constructor, so both sides refer to one monitor.
     */
    private String synchronizationToken = null;



    /**
     * Constructs KeyStoreManagerImpl for system level.
     * Unless <code>ignorePermission</code> is set, the caller requires the
     * runtime permission XiSecurityRuntimePermission.
     * @param ignorePermission
     * @exception KeyStoreException
     */

    public KeyStoreManagerImplSystemLevel( boolean ignorePermission ) throws KeyStoreException
    {
        // Names the constructor in the exception text only.
        final String METHOD = "KeyStoreManagerImplSystemLevel( boolean )";

        // With ignorePermission true the check is skipped entirely. Otherwise the current access
        // control context must grant the RuntimePermission named XiSecurityRuntimePermission.
        if ( ! ignorePermission )
        {
          // The check reports a boolean instead of throwing, so a denial is handled here and no
          // instance is built.
          boolean hasPermission = PermissionManager.checkPermissionViaAccessControlContext( new RuntimePermission("XiSecurityRuntimePermission") );
          if ( ! hasPermission )
          {
            // A denial surfaces as KeyStoreException, the only checked exception the constructor
            // declares, not as an AccessControlException. Callers must read the message to tell it
            // apart from other key store failures.
            throw new KeyStoreException
              ( "AccessControlException in Method: "
                + METHOD + ". "
                + "This exception is thrown by the AccessController to indicate "
                + "that a requested access (to a critical system resource such as"
                + " the file system or the network) is denied. "
                + "The reason to deny access can vary. "
                + "For example, the requested permission might be of an incorrect type, "
                + "contain an invalid value, or request access that is not allowed "
                + "according to the security policy. "
                + "Such information should be given whenever possible at the time "
                + "the exception is thrown. "
                + "Please check that your Code has the XiSecurityRuntimePermission."
              );

          }
        }

        // new String creates a distinct object rather than the interned literal, so no other code
        // using the literal "Syn" can lock or notify on this manager's monitor.
        synchronizationToken = new String( "Syn" );

        // One worker object is created per manager and reused for every call. Each public method
        // loads a request into it with an init call, starts it, and then reads its results. Calls
        // on one instance share this worker's request and result state, so the public methods
        // are synchronized and run one at a time.
        keyStoreManagerThread =  new KeyStoreManagerThread( synchronizationToken );

    }



    /**
     * Sets the keyStore view using <code> Properties </code>
     *
     * @param aKeyStoreView , String name of the key store view
     * @param   aPermission , Properties for the key store view
     * @exception KeyStoreException
     *
     */

    public synchronized void setKeyStoreView
    (String aKeyStoreView, Properties aPermission ) throws KeyStoreException
    {


        // Label used in the log and exception text of this method.
        final String METHOD = "setKeyStoreView( String, Properties )";

        // Loads the view name and its Properties into the worker. No null check is made here, so
        // null arguments are passed on unchanged.
        keyStoreManagerThread.initSetKeyStore( aKeyStoreView, aPermission );
        // Starts the worker. From here on this thread learns of completion only through the
        // worker's processed status.
        MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
        try
        {
          // wait must be called while holding the token's monitor, or it throws
          // IllegalMonitorStateException. Waiting releases only the token's monitor; the lock on
          // this manager stays held, so another caller of a synchronized method stays blocked
          // until this call has read its outcome.
          synchronized( synchronizationToken )
          {
            // The status is checked in a loop, so a wakeup that comes before the worker has
            // finished, including a spurious one, leads to another wait instead of reading
            // unfinished state. If the worker already finished before this thread takes the
            // monitor, the loop body never runs.
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
          }
        } catch ( InterruptedException iE  )
          {
             // The interruption is logged at ERROR with its message and text. The throwable is
             // passed too, so its stack trace is recorded.
             CATEGORY.logThrowableT
             (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
             );

              // The caller sees a KeyStoreException that carries only the interruption's message
              // and toString text. The InterruptedException is not attached as a cause.
              throw new KeyStoreException
              ( "InterruptedException "
               + "in Method: "
               + METHOD + ". "
               + "Another thread has interrupted the current thread. "
               + "The interrupted status of the current thread is cleared "
               + "when this exception is thrown. "
               + "Message: " + iE.getLocalizedMessage() + ". "
               + "To-String: " + iE.toString()
             );


        }


        // Read only after the wait has ended. A non-null value means the request failed inside the
        // worker.
        Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

        // Any throwable, not only a KeyStoreException, is converted here. Only its message and
        // toString text are copied into the new exception, and no cause is attached.
        if ( keyStoreManagerImplSystemLevelThrowable != null )
        {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
        }

    }



    /**
     * Returns all available key stores.
     * @return String array of available key stores.
     * @exception KeyStoreException
     */

    public synchronized String[] getAllKeyStoreViews()
    throws KeyStoreException
    {


      // Lists the views by the same start-and-wait sequence as setKeyStoreView. The array comes
      // from the worker and is returned only when the worker reports no throwable.
      final String METHOD = "getAllKeyStoreViews()";

      // Needs no arguments; the init call only switches the worker to the listing request.
      keyStoreManagerThread.initGetAllKeyStoreViews();
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);

      try
      {
        // The lock on this manager is still held during this wait, so the listing cannot be mixed
        // with another request's state.
        synchronized( synchronizationToken )
        {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
        }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
             (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
             );


          // An interrupted caller gets no partial list; the method ends with this exception.
          throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );
      }

      // The result is read before the throwable check. When a throwable is present, the array is
      // discarded and the exception is thrown instead.
      String[] aKeyStoreView = keyStoreManagerThread.getAllKeyStoreViews();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }



      // Returned as the worker produced it, with no check for null or empty here.
      return aKeyStoreView;

   }



  /**
   * Returns a <code> KeyStore </code> for supplied KeyStore View.
   * @param aKeyStoreView String , keyStoreview for which <code> KeyStore </code>
   *         is required.
   * @return java.security.KeyStore
   * @exception KeyStoreException
   */

    public synchronized KeyStore getKeyStore( String aKeyStoreView)
    throws KeyStoreException
    {

      // Resolves one view name to a KeyStore. A null name is answered locally; every other name
      // goes through the worker.
      final String METHOD = "getKeyStore( String )";

      // A null view name returns null at once, without logging or starting the worker.
      if ( aKeyStoreView == null )
      {
        return null;
      }

      // Testing the debug level first means the argument array and message are built only when
      // debug tracing is on for this location.
      if ( ((LogController) LOCATION).beDebug() )
      {
        LOCATION.debugT
          ( CATEGORY,
            "KeyStoreManagerImplSystemLevel "
            + "Method: "
            + METHOD,
            "KeyStore view: {0}.",
          new Object[]{ aKeyStoreView }
          );
      }



      // Prepares the worker for a single-view lookup, replacing whatever request it held before.
      keyStoreManagerThread.initGetKeyStore( aKeyStoreView );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);

      try
      {
          // Same blocking wait as the other operations: hold the token, recheck the status, wait
          // again until processed.
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }

          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

          // Any KeyStore the worker may still produce after the interruption is never read by this
          // call.
          throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );
      }



      // Read before the failure check, as in the other getters, and dropped if a throwable is
      // present.
      KeyStore keyStore = keyStoreManagerThread.getKeyStore();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }



      // Returned as the worker produced it, with no null check.
      return keyStore ;

    }



    /**
     * Returns <code> KeyStore </code> array for supplied KeyStore Views.
     * @param aKeyStoreView String[] , array of keyStoreview for which <code> KeyStore </code> array
     *         is required.
     * @return KeyStore[]
     * @exception KeyStoreException
     */

    public synchronized KeyStore[] getKeyStores(String[] aKeyStoreView )
    throws KeyStoreException
    {

      // Label for this method's log and exception text.
      final String METHOD = "getKeyStore( String[] )";

      // Only a null array short-circuits. An empty array is still sent to the worker.
      if ( aKeyStoreView == null )
      {
        return null;
      }


      if ( ((LogController) LOCATION).beDebug() )
      {

        // Joins the view names for the debug message, each preceded by a colon. For {"A","B"} the
        // loop yields ":A:B"; for an empty array the string stays empty.
        String viewString = "";
        for ( int i = 0; i < aKeyStoreView.length; i++)
        {
          viewString = viewString.concat( ":".concat( aKeyStoreView[i] ) );
        }




        LOCATION.debugT
          ( CATEGORY,
            "KeyStoreManagerImplSystemLevel "
            + "Method: "
            + METHOD,
          "KeyStore view's: {0}.",
          new Object[]{ viewString }
          );
      }



      // Hands the whole array to the worker as one request, so all views are handled in a single
      // worker run and a single wait.
      keyStoreManagerThread.initGetKeyStores( aKeyStoreView );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              // One wakeup with processed status covers the whole array, not each view.
              synchronizationToken.wait();
            }
          }
      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );
      }

      // Taken from the worker after the wait. Its length is not compared here with the number of
      // requested views.
      KeyStore[] aKeyStore = keyStoreManagerThread.getKeyStores();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }



      // Returned only when the worker reported no throwable.
      return aKeyStore ;

    }



    /**
     * Returns All aliases in the supplied <code> KeyStore  </code>
     * @param aKeyStore <code> KeyStore </code> object for which alias is need.
     * @return String[] Array of alias '
     * @exception KeyStoreException
     */

     public synchronized String[] getKeyStoreAliases( KeyStore aKeyStore ) throws KeyStoreException
    {


      // Lists the aliases of a KeyStore object that the caller already holds, such as one returned
      // by getKeyStore.
      final String METHOD = "getKeyStoreAliases( KeyStore )";

      // A null key store returns null without involving the worker. setCertificateEntry,
      // setKeyEntry, isCertificateEntry and isKeyEntry make no such check.
      if ( aKeyStore == null )
      {
        return null;
      }




      // The KeyStore object itself is handed to the worker, so the aliases are read from that
      // instance.
      keyStoreManagerThread.initGetKeyStoreAliases( aKeyStore );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
        synchronized( synchronizationToken )
        {
          while( ! keyStoreManagerThread.getProcessedStatus() )
          {
            // Until the worker reports processed, this thread holds both this manager's lock and,
            // between wakeups, the token.
            synchronizationToken.wait();
          }
      }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

        throw new KeyStoreException
          ( "InterruptedException "
            + "in Method: "
            + METHOD + ". "
            + "Another thread has interrupted the current thread. "
            + "The interrupted status of the current thread is cleared "
            + "when this exception is thrown. "
            + "Message: " + iE.getLocalizedMessage() + ". "
            + "To-String: " + iE.toString()
        );
      }

      // Read before the failure check; a failure discards it.
      String[] aAlias = keyStoreManagerThread.getKeyStoreAliases();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }



      // May be null or empty as delivered by the worker; no check is made here.
      return aAlias ;

    }


    /**
     * Sets a certificate entry for the given alias in the <code>keystore</code>.
     * @param aKeyStore <code> KeyStore </code> the keyStore object for which the entry is to be set
     * @param aAlias String the alias name for entry
     * @param aCertificate <code>Certificate</code> the Certificate for entry

     * @exception KeyStoreException
     */

     public synchronized void setCertificateEntry
      ( KeyStore aKeyStore , String aAlias, Certificate aCertificate )
      throws KeyStoreException
    {

      // Writes a certificate entry through the worker and returns nothing. Completing without an
      // exception is the only sign of success.
      final String METHOD = "setCertificateEntry( KeyStore, String, Certificate )";


      // The key store, alias and certificate are forwarded without validation, so null values
      // reach the worker unchanged.
      keyStoreManagerThread.initSetCertificateEntry(  aKeyStore, aAlias, aCertificate );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          // The caller is not released until the worker has finished the write, so a later call on
          // this manager sees the write as done.
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );
      }



      // With no result to read, this check and the interruption path are the only ways a failure
      // of the write reaches the caller.
      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );

      }

    }

    /**
     * Sets a key entry with its certificate chain for the given alias in the <code>keystore</code>.
     * @param aKeyStore <code> KeyStore </code> the keyStore object for which the entry is
     * to be set
     * @param aAlias String the alias name for entry
     * @param aKey <code>Key</code> the Key for entry
     * @param aPassword String the password for the created entry
     * @param aChain <code>Certificate[]</code> the chain of certificates to be associated with the key
     * @exception KeyStoreException
     */
     public synchronized void setKeyEntry
      ( KeyStore aKeyStore , String aAlias, Key aKey, String aPassword, Certificate[] aChain )
      throws KeyStoreException
    {

      // Writes a key entry with its chain through the worker. Like setCertificateEntry, it reports
      // failure only by exception.
      final String METHOD = "setKeyEntry( KeyStore, String, Key, String, Certificate[] )";

      // The key, the password as a String and the certificate chain all go to the worker together.
      // Nothing is checked or converted here, including a null or empty chain.
      keyStoreManagerThread.initSetKeyEntry(  aKeyStore, aAlias, aKey, aPassword, aChain );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          // The worker holds the key and password as its request until another init call replaces
          // them.
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );


      }



      // A failed write is rethrown from here; the entry's state in the key store is whatever the
      // worker left.
      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }

   }


  /**
   * Checks whether a non-null certificate has been configured for a given entry.
   *
   * @param aKeyStore KeyStore.KeyStore
   * @param aAlias String.Entry alias
   * @return boolean.true if a certificate has been configured for this
   *         entry, otherwise false.
   * @exception KeyStoreException
   */
    public synchronized boolean isCertificateEntry( KeyStore aKeyStore , String aAlias )
    throws KeyStoreException
    {


      // Asks the worker whether the alias names a certificate entry and returns its answer unless
      // the worker failed.
      final String METHOD = "isCertificateEntry( KeyStore, String )";

      // No null check on the key store or alias; both reach the worker as given.
      keyStoreManagerThread.initIsCertificateEntry(  aKeyStore, aAlias );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );
      }


      // Read before the failure check. If a throwable is present the boolean is not returned, so a
      // false answer never stands in for an error.
      boolean isCertificate = keyStoreManagerThread.isCertificateEntry();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }


      // The worker's answer, returned only when it recorded no throwable.
      return isCertificate;


   }

  /**
   * Checks whether a key entry has been configured for a given alias.
   *
   * @param aKeyStore KeyStore.KeyStore
   * @param aAlias String.Entry alias
   * @return boolean.true if a key has been configured for this
   *          entry, otherwise false.
   * @exception KeyStoreException
   */
    public synchronized boolean isKeyEntry( KeyStore aKeyStore , String aAlias )
    throws KeyStoreException
    {

      // Same flow as isCertificateEntry, but asks about a key entry.
      final String METHOD = "isKeyEntry( KeyStore, String )";


      // Key store and alias are passed on unchecked, including null.
      keyStoreManagerThread.initIsKeyEntry(  aKeyStore, aAlias );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );
      }


      // Read before the failure check and ignored if a throwable follows.
      boolean isKey = keyStoreManagerThread.isKeyEntry();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }


      // The worker's answer, returned only when it recorded no throwable.
      return isKey;

   }

  /**
   * <p>Returns the <code> ISsfProfile </code> object
   * for the supplied <code> KeyStore </code>.
   *
   * </p>
   * @param aKeyStore <code> KeyStore  </code>
   * @param aAlias alias of the <code> KeyStore  </code> entry to be retrieved
   * @param aPassword password of the entry
   *
   * @return <code> ISsfProfile  </code> object
   * @exception KeyStoreException
   */

   public synchronized ISsfProfile getISsfProfile( KeyStore aKeyStore , String aAlias , String aPassword)
   throws KeyStoreException
    {

      // Gets an ISsfProfile for one entry. The key store and alias are required; the password is
      // passed through as given.
      final String METHOD = "getISsfProfile( KeyStore, String, String )";

      // Both the key store and the alias must be non-null, or null is returned without starting
      // the worker.
      if ( aKeyStore == null )
      {
        return null;
      }

      // A null password is not tested, so it still reaches the worker.
      if ( aAlias == null )
      {
        return null;
      }




      // The password is held in the worker's request state along with the key store and alias.
      keyStoreManagerThread.initGetISsfProfile(  aKeyStore, aAlias, aPassword );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              synchronizationToken.wait();
            }
          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );


      }


      // Read before the failure check; a failure discards it.
      ISsfProfile iSsfProfile = keyStoreManagerThread.getISsfProfile();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }


      // Returned as the worker produced it, with no null check here.
      return iSsfProfile ;

    }



  /**
   * Returns the ISsfPab object for the supplied keyStore Objects.
   * @param aKeyStore <code> KeyStore </code> array for which ISsfPab object is needed.
   * @return ISsfPab ISsfPab object
   * @exception KeyStoreException
   */
   public synchronized ISsfPab getISsfPab(KeyStore[] aKeyStore)
   throws KeyStoreException
    {

      // Gets an ISsfPab built from an array of key stores, using the same start-and-wait sequence.
      final String METHOD = "getISsfPab( KeyStore[] )";

      // Only a null array is rejected. An empty array, or one containing null elements, goes to
      // the worker.
      if ( aKeyStore == null )
      {
        return null;
      }



      // All key stores are passed in one request, so one worker run produces a single ISsfPab for
      // the whole array.
      keyStoreManagerThread.initGetISsfPab(  aKeyStore );
      MessageSecurityServiceFrame.getThreadSystem().startThread(keyStoreManagerThread, true);
      try
      {
          synchronized( synchronizationToken )
          {
            while( ! keyStoreManagerThread.getProcessedStatus() )
            {
              // The lock on this manager is held throughout, so no other request can replace this
              // array in the worker before its result is read.
              synchronizationToken.wait();
            }
          }

      } catch ( InterruptedException iE  )
        {
          CATEGORY.logThrowableT
            (
                Severity.ERROR,
                LOCATION,
                "KeyStoreManagerImplSystemLevel "
                + "Method: "
                + METHOD,
                "InterruptedException. "
                + "Another thread has interrupted the current thread. "
                + "The interrupted status of the current thread is cleared "
                + "when this exception is thrown. "
                + "Message: {0}. "
                + "To-String: {1}.",
                new Object[]
                {
                  iE.getLocalizedMessage(),
                  iE.toString(),
                },
                iE
              );

           throw new KeyStoreException
            ( "InterruptedException "
              + "in Method: "
              + METHOD + ". "
              + "Another thread has interrupted the current thread. "
              + "The interrupted status of the current thread is cleared "
              + "when this exception is thrown. "
              + "Message: " + iE.getLocalizedMessage() + ". "
              + "To-String: " + iE.toString()
            );


      }


      // Read before the failure check; if a throwable is present it is discarded.
      ISsfPab iSsfPab = keyStoreManagerThread.getISsfPab();

      Throwable keyStoreManagerImplSystemLevelThrowable = keyStoreManagerThread.getThrowable();

      if ( keyStoreManagerImplSystemLevelThrowable != null )
      {
          throw new KeyStoreException
            ( "KeyStoreManagerImplSystemLevel "
              + "in Method: "
              + METHOD + ". "
              + "A KeyStoreException encountered: "
              + keyStoreManagerImplSystemLevelThrowable.getLocalizedMessage() + ". "
              + "To-String: " + keyStoreManagerImplSystemLevelThrowable.toString()
            );
      }


      // Returned as the worker produced it, only when the worker reported no throwable.
      return iSsfPab ;

    }

}
