/*
 * Wraps the engine's ProtectionDomainContext, obtained once in the constructor through a JNDI
 * lookup of "security" and then the chain SecurityContext, AuthorizationContext,
 * ProtectionDomainContext. It uses that context to grant and clear permissions on named protection
 * domains and to read the current domain stack or all registered domains. Most instance methods
 * read the stored context, so the constructor must succeed before they are used. The permission
 * checks report each outcome to the PERMISSION inspection from MonitorFactory as a positive or
 * negative count. Two static synchronized checks need no instance and test a Permission against
 * the calling thread's access control context. Failures are logged to CATEGORY and then either
 * turned into false or rethrown as PermissionException or SecurityException under the key
 * "PermissionResourceAccessor_0100".
 */
package com.sap.aii.af.security;

import com.sap.aii.af.security.impl.util.PermissionThread;
import com.sap.aii.security.lib.exception.PermissionException;
import com.sap.aii.security.lib.monitor.MonitorFactory;
import com.sap.aii.security.lib.util.Categories;
import com.sap.engine.interfaces.security.AuthorizationContext;
import com.sap.engine.interfaces.security.ProtectionDomainContext;
import com.sap.engine.interfaces.security.SecurityContext;
import com.sap.engine.lib.security.ProtectedProtectionDomain;
import com.sap.tc.logging.Category;
import com.sap.tc.logging.Location;
import com.sap.tc.logging.Severity;

import java.security.AccessControlContext;
import java.security.AccessController;
import java.security.Permission;
import java.security.ProtectionDomain;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Modify permissions for ProtectionDomains in the active instance of the engine.
 */
public class PermissionManager
{


  //****************************************************************************
  // Class/static variables.
  //****************************************************************************

  private static final Location LOCATION = Location.getLocation( PermissionManager.class );
  /**
   * Category under which every error and debug entry of this class is written; it is
   * package-visible, so other classes in this package can log to the same root.
   */
  static final Category CATEGORY = Categories.SECURITY_ROOT;


  //****************************************************************************
  // Instance variables.
  //****************************************************************************

  private ProtectionDomainContext protectionDomainContext = null;


  //****************************************************************************
  // Constructors.
  //****************************************************************************

  /**
   * Constructor for the PermissionManager class.
   *
   * @exception PermissionException Permission exception.
   */
  public PermissionManager() throws PermissionException
  {
    final String METHOD = "PermissionManager: PermissionManager()";

    // The constructor either fills protectionDomainContext or throws. Each null step and each
    // lookup failure becomes a PermissionException with key "PermissionResourceAccessor_0100" and
    // a parameter array of exception type, method label and text, so a created instance always
    // holds a non-null context.
    try
    {
      SecurityContext securityContext = null;
      // The caller's context class loader is saved here so it can be put back after the lookup.
      ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();
      try
      {
        // The lookup runs with this class's loader as the context loader, so the naming provider
        // resolves the "security" object through the loader that loaded PermissionManager, and the
        // SecurityContext cast matches the type this class sees.
        Thread.currentThread().setContextClassLoader( PermissionManager.class.getClassLoader() );
        securityContext = ( SecurityContext )( new InitialContext() ).lookup( "security" );
      }
      finally
      {
        // Restored in finally, so the thread gets its own loader back whether the lookup succeeds,
        // returns null or throws.
        Thread.currentThread().setContextClassLoader( old_context_classloader );
      }
      // A null lookup result is refused here rather than failing later with a NullPointerException
      // on the next call in the chain.
      if ( securityContext == null )
      {
        Object[] objects = new Object[ 3 ];
        objects[ 0 ] = "PermissionException";
        objects[ 1 ] = METHOD;
        objects[ 2 ] = "A naming exception is encountered, couldn't instantiate the "+
          "com.sap.engine.interfaces.security.SecurityContext. The SecurityContext == NULL.";

        throw new PermissionException( LOCATION,
          "PermissionResourceAccessor_0100", objects, null );
      }
      // Each link of the chain is checked separately, so the exception text names the object that
      // was missing.
      AuthorizationContext authorizationContext = securityContext.getAuthorizationContext();
      if ( authorizationContext == null )
      {
        Object[] objects = new Object[ 3 ];
        objects[ 0 ] = "PermissionException";
        objects[ 1 ] = METHOD;
        objects[ 2 ] = "Couldn't instantiate the AuthorizationContext. The AuthorizationContext == NULL.";

        throw new PermissionException( LOCATION,
          "PermissionResourceAccessor_0100", objects, null );
      }
      // This is the only assignment of the field; every grant, clear and stack method below reads
      // it.
      protectionDomainContext = authorizationContext.getProtectionDomainContext();
      if ( protectionDomainContext == null )
      {
        Object[] objects = new Object[ 3 ];
        objects[ 0 ] = "PermissionException";
        objects[ 1 ] = METHOD;
        objects[ 2 ] = "Couldn't instantiate the protectionDomainContext. The protectionDomainContext == NULL.";

        throw new PermissionException( LOCATION,
          "PermissionResourceAccessor_0100", objects, null );
      }
    }
    catch ( ClassCastException exception )
    {
      // Reached when the object bound under "security" is not a SecurityContext; the cause is
      // logged first and then rethrown wrapped, so callers see only PermissionException.
      String stringPrivateMethod = "Keystore.PermissionManager: PermissionManager()";
      String stringText = "ClassCastException. (SecurityContext)cont.lookup( Constants.JNDI_LOOKUP_NAME_SECURITY ): {0}.";
      Object[] objects = new Object[ 1 ];
      objects[ 0 ] = "security";
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION, stringPrivateMethod, stringText, objects, exception );

      Object[] parameter = new Object[ 3 ];
      parameter[ 0 ] = "ClassCastException";
      parameter[ 1 ] = METHOD;
      parameter[ 2 ] = "(SecurityContext)cont.lookup( Constants.JNDI_LOOKUP_NAME_SECURITY ): "+
        "security"+
        ". Message: "+exception.getLocalizedMessage()+
        ". To-String: "+exception.toString()+".";

      throw new PermissionException( LOCATION, 
        "PermissionResourceAccessor_0100", parameter, exception );
    }
    catch ( NamingException ne )
    {
      // A NamingException comes from creating the InitialContext or from the lookup; its message
      // and explanation are logged and also copied into the thrown exception's text.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager.PermissionManager: PermissionManager()",
        "NamingException. A naming exception is encountered, couldn't instantiate the "+
        "com.sap.engine.interfaces.security.SecurityContext. Message: {0}. Explanation: {1}. To-String: {2}.",
        new Object [] { ne.getLocalizedMessage(), ne.getExplanation(), ne.toString() }, ne );

      Object[] parameter = new Object[ 3 ];
      parameter[ 0 ] = "NamingException";
      parameter[ 1 ] = METHOD;
      parameter[ 2 ] = "A naming exception is encountered, couldn't instantiate the "+
        "com.sap.engine.interfaces.security.SecurityContext. Message: "+
        ne.getLocalizedMessage()+
        ". Explanation: "+ne.getExplanation()+
        ". To-String: "+ne.toString()+".";

      throw new PermissionException( LOCATION,
        "PermissionResourceAccessor_0100",
        parameter, ne );
    }
  }


  //****************************************************************************
  // Methods.
  //****************************************************************************


  /**
   * Grants the specified permission to the specified protection domain.
   * <p>
   * This method returns true, if no exceptions occurred, else false
   *
   * @param  protectionDomain String The protection domain.
   * @param  permission String The permission to be granted.
   * @param  permissionTarget String The permission target.
   * @param  permissionAction String The permission action to be granted for the specified protection domain.
   *
   * @return Boolean Result of the operation, true if no exceptions occurred, else false;
   *
   * @see    com.sap.engine.interfaces.security.ProtectionDomainContext#grantPermission( String, String, String, String )
   * @see    com.sap.engine.interfaces.security.ProtectionDomainContext
   */
  public boolean grantPermission( String protectionDomain, String permission,
    String permissionTarget, String permissionAction )
  {
    final String METHOD = "PermissionManager: grantPermission( String, String, String, String )";

    // The argument array is built only when debug tracing is on, so ordinary calls pay nothing for
    // logging.
    if ( LOCATION.beDebug() )
    {
      Object[] objects = new Object[ 4 ];
      objects[ 0 ] = protectionDomain;
      objects[ 1 ] = permission;
      objects[ 2 ] = permissionTarget;
      objects[ 3 ] = permissionAction;

      LOCATION.debugT( CATEGORY, "PermissionManager.PermissionManager: grantPermission( String, String, String, String )",
        "Protection domain: {0}; permission: {1}; permission target: {2}; permission action: {3}.", objects );
    }
    // Stays false unless the context call below returns without throwing.
    boolean permissionGranted = false;
    try
    {
      // The four strings go unchanged to the engine's grantPermission. A
      // java.lang.SecurityException is logged with all four arguments and yields false; any other
      // runtime exception is not caught and reaches the caller.
      protectionDomainContext.grantPermission( protectionDomain, permission,
      permissionTarget, permissionAction );
      permissionGranted = true;
    }
    catch ( java.lang.SecurityException se )
    {
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager.PermissionManager: grantPermission( String, String, String, String )",
        "java.lang.SecurityException. A java.lang.SecurityException encountered, "+
        "couldn't grant permission. Protection-Domain: {0}; Permission: {1}; Permission-Target: {2}; "+
        "Permission-Action: {3}. Message: {4}. To-String: {5}.",
        new Object[] { protectionDomain,permission,permissionTarget, permissionAction,
        se.getLocalizedMessage(), se.toString() }, se );
    }
    return permissionGranted;
  }


  /**
   * Grants the specified permission to the specified protection domain in a separate
   * system thread and waits until that thread has processed the request.
   *
   * @param  protectionDomain String The protection domain.
   * @param  permission String The permission to be granted.
   * @param  permissionTarget String The permission target.
   * @param  permissionAction String The permission action to be granted for the specified protection domain.
   *
   * @return Boolean Has the permission been granted?
   *
   * @see    com.sap.engine.interfaces.security.ProtectionDomainContext
   */
  public boolean grantPermissionSystemLevel( String protectionDomain, String permission,
    String permissionTarget, String permissionAction )
  {
    final String METHOD = "PermissionManager: grantPermissionSystemLevel( String, String, String, String )";

    if ( LOCATION.beDebug() )
    {
      Object[] objects = new Object[ 4 ];
      objects[ 0 ] = protectionDomain;
      objects[ 1 ] = permission;
      objects[ 2 ] = permissionTarget;
      objects[ 3 ] = permissionAction;

      LOCATION.debugT( CATEGORY, "PermissionManager.PermissionManager: grantPermissionSystemLevel( String, String, String, String )",
        "Protection domain: {0}; permission: {1}; permission target: {2}; permission action: {3}.", objects );
    }
    // Declared outside the try, so the thread's result can still be read after an interrupt or a
    // PermissionException.
    PermissionThread permissionThread = null;
    boolean isPermissionGrated = false;
    try
    {
      // A string literal is interned, so every call to this method locks and waits on the same
      // shared object; the PermissionThread is handed that same object as its token.
      String synchronizationToken = "syn";
      // The thread receives the stored context and the four arguments and performs the grant
      // itself; this method only starts it and collects the outcome afterwards.
      permissionThread = new PermissionThread( protectionDomainContext,
        synchronizationToken, protectionDomain, permission, permissionTarget,
        permissionAction );

      // The grant runs on a thread from the engine's thread system, not on the calling thread,
      // while the caller blocks below.
      MessageSecurityServiceFrame.getThreadSystem()
        .startThread( permissionThread, true );

      // The loop re-checks this call's own thread status after every wake-up, so a spurious
      // wake-up or a notification meant for another caller sharing the token does not end the
      // wait. For the wait to return normally, the status must be set and the token notified while
      // its lock is held.
      synchronized ( synchronizationToken )
      {
        while ( permissionThread.getProcessedStatus() == false )
        {
          synchronizationToken.wait();
        }
      }
    }
    catch ( InterruptedException ie )
    {
      // An interrupt ends the wait early; the method then reads whatever the thread reports at
      // that moment, which may still be not granted.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager Method: PermissionManager: grantPermissionSystemLevel( String, String, String, String )",
         "InterruptedException. Another thread has interrupted the current "+
         "thread. The interrupted status of the current thread is cleared "+
         "when this exception is thrown. Message: {0}. To-String: {1}.",
         new Object[] { ie.getLocalizedMessage(), ie.toString() }, ie );
    }
    catch ( PermissionException pe )
    {
      // If the PermissionException arises before permissionThread is assigned, the variable stays
      // null and the method returns false.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager.PermissionManager: grantPermissionSystemLevel( String, String, String, String )",
        "java.lang.SecurityException. A java.lang.SecurityException encountered, "+
        "couldn't grant permission. Protection-Domain: {0}; Permission: {1}; Permission-Target: {2}; "+
        "Permission-Action: {3}. Message: {4}. To-String: {5}.",
        new Object[] { protectionDomain,permission,permissionTarget, permissionAction,
        pe.getLocalizedMessage(), pe.toString() }, pe );
    }
    // Null only when the thread was never created; otherwise its grant flag is returned as is, and
    // any throwable it recorded is logged but not rethrown.
    if ( permissionThread != null )
    {
      Throwable throwable = permissionThread.getThrowable();
      isPermissionGrated = permissionThread.isPermissionGrated();
      if ( throwable != null )
      {
        CATEGORY.logThrowableT( Severity.ERROR,LOCATION,
          "PermissionManager Method: PermissionManager: grantPermissionSystemLevel( String, String, String, String )",
          "Failed to grant permission. Message: {0}. To-String: {1}.", new Object[]
          { throwable.getLocalizedMessage(), throwable.toString() }, throwable );
      }
    }
    return isPermissionGrated;
  }


  /**
   * Passes the specified permission to clearPermission of the protection domain context.
   * <p>
   * This method returns true, if no exceptions occurred, else false
   *
   * @param  protectionDomain String The protection domain.
   * @param  permission String The permission.
   * @param  permissionTarget String The permission target.
   * @param  permissionAction String The permission action for the specified protection domain.
   * @return Has the permission been cleared?
   *
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext
   */
  public boolean clearPermission( String protectionDomain, String permission,
    String permissionTarget, String permissionAction )
  {
    final String METHOD = "PermissionManager: clearPermission( String, String, String, String )";

    if ( LOCATION.beDebug() )
    {
      Object[] objects = new Object[ 4 ];
      objects[ 0 ] = protectionDomain;
      objects[ 1 ] = permission;
      objects[ 2 ] = permissionTarget;
      objects[ 3 ] = permissionAction;

      LOCATION.debugT( CATEGORY, "PermissionManager.PermissionManager: clearPermission( String, String, String, String )",
        "Protection domain: {0}; permission: {1}; permission target: {2}; permission action: {3}.", objects );
    }
    // Here the flag means the clear call returned normally; false follows only from a
    // java.lang.SecurityException.
    boolean permissionGranted = false;
    try
    {
      // This passes the arguments to clearPermission of the context and reports true when no
      // SecurityException is thrown.
      protectionDomainContext.clearPermission( protectionDomain, permission,
      permissionTarget, permissionAction );
      permissionGranted = true;
    }
    catch ( java.lang.SecurityException se )
    {
      // The failure is logged and swallowed, so callers learn of it only through the false return
      // value.
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager.PermissionManager: clearPermission( String, String, String, String )",
        "java.lang.SecurityException. A java.lang.SecurityException encountered, "+
        "couldn't clear permission. Protection-Domain: {0}; Permission: {1}; Permission-Target: {2}; "+
        "Permission-Action: {3}. Message: {4}. To-String: {5}.",
        new Object[] { protectionDomain,permission,permissionTarget, permissionAction,
        se.getLocalizedMessage(), se.toString() }, se );
    }
    return permissionGranted;
  }


  /**
   * Returns an array of ProtectionDomain objects.
   *
   * @return ProtectionDomain[] Protection Domain.
   *
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext#getProtectionDomainStack()
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext
   */
  public ProtectionDomain[] getProtectionDomainStack()
  {
    final String METHOD = "PermissionManager: getProtectionDomainStack()";

    // The engine's stack array is returned as obtained, with no copy or filtering in this method;
    // it may be null.
    ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();
    if ( LOCATION.beDebug() )
    {
      // Each domain's toString is joined with CR LF into one debug entry; a null array logs an
      // empty string.
      String protectionDomain = "";
      if ( aProtectionDomain != null )
      {
        for ( int i = 0; i < aProtectionDomain.length; i++ )
        {
          protectionDomain+= aProtectionDomain[ i ].toString()+"\r\n";
        }
      }
      LOCATION.debugT( CATEGORY,
        "PermissionManager.PermissionManager: getProtectionDomainStack()",
        "Protection domains: {0}.", new Object[] { protectionDomain } );
    }
    return aProtectionDomain;
  }


  /**
   * Returns an array of ProtectionDomain names, or null if the stack is empty.
   *
   * @return  String[] Protection domain names.
   *
   * @exception com.sap.aii.security.lib.exception.SecurityException Security exception.
   *
   * @see com.sap.aii.security.lib.exception.SecurityException
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext#getProtectionDomainStack()
   * @see com.sap.engine.lib.security.ProtectedProtectionDomain
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext
   */
  public String[] getProtectionDomainStackNames()
    throws com.sap.aii.security.lib.exception.SecurityException
  {
    final String METHOD = "PermissionManager: getProtectionDomainStackNames()";

    // Stays null when the context returns no stack array.
    String domainNames[] = null;
    ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();
    if ( aProtectionDomain != null )
    {
      // Names are filled by index, so name i belongs to stack entry i; for example, a stack of
      // three protected domains gives three names in the same order.
      domainNames = new String[ aProtectionDomain.length ];
      for ( int i = 0; i < aProtectionDomain.length; i++ )
      {
        try
        {
          // Each entry must be a ProtectedProtectionDomain, the type that supplies getName here.
          // The first entry of another type aborts the whole call with a SecurityException, and no
          // partial array is returned.
          ProtectedProtectionDomain domain = ( ProtectedProtectionDomain )aProtectionDomain[ i ];
          domainNames[ i ] = domain.getName();
        }
        catch ( ClassCastException ce )
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
            "PermissionManager.PermissionManager: getProtectionDomainStackNames()",
            "ClassCastException. The ProtectionDomain is not a ProtectedProtectionDomain. "+
            "Instead: {0}.", new Object[] { aProtectionDomain[ i ].getClass().getName() },
            ce );

          Object[] parameter = new Object[ 3 ];
          parameter[ 0 ] = "ClassCastException";
          parameter[ 1 ] = METHOD;
          parameter[ 2 ] = "The ProtectionDomain is not a ProtectedProtectionDomain. "+
            "Instead: "+aProtectionDomain[ i ].getClass().getName()+". "+
            "Message: "+ce.getLocalizedMessage()+
            ". To-String: "+ce.toString()+".";

          throw new com.sap.aii.security.lib.exception.SecurityException( LOCATION,
            "PermissionResourceAccessor_0100", parameter, ce );
        }
      }
      // A zero-length stack is reported as null, so callers test only for null and never get an
      // empty array from this method.
      if ( domainNames != null && domainNames.length == 0 )
      {
        domainNames = null;
      }
    }
    if ( LOCATION.beDebug() )
    {
      String protectedProtectionDomain = "";
      if ( domainNames != null )
      {
        for ( int i = 0; i < domainNames.length; i++ )
        {
          // Each name is followed by CR LF in the debug text.
          protectedProtectionDomain+= domainNames[ i ]+"\r\n";
        }
      }
      LOCATION.debugT( CATEGORY,
        "PermissionManager.PermissionManager: getProtectionDomainStackNames()",
        "Protected protection domains: {0}.", new Object[] { protectedProtectionDomain } );
    }
    return domainNames;
  }


  /**
   * Returns an array of ProtectionDomain objects for all protection domains registered at this protection domain context.
   *
   * @return ProtectionDomain[] Protection domains.
   *
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext#getProtectionDomains()
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext
   */
  public ProtectionDomain[] getProtectionDomains()
  {
    final String METHOD = "PermissionManager: getProtectionDomains()";

    // Unlike the stack methods, this asks the context for all domains registered with it rather
    // than those on the current stack.
    ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomains();
    if ( LOCATION.beDebug() )
    {
      String protectionDomain = "";
      if ( aProtectionDomain != null )
      {
        for ( int i = 0; i < aProtectionDomain.length; i++ )
        {
          protectionDomain+= aProtectionDomain[ i ].toString()+"\r\n";
        }
      }
      LOCATION.debugT( CATEGORY,
        "PermissionManager.PermissionManager: getProtectionDomains()",
        "Protection domains: {0}.", new Object[] { protectionDomain } );
    }
    return aProtectionDomain;
  }


  /**
   * Returns the protection domain stack as ProtectedProtectionDomain objects.
   *
   * @return ProtectedProtectionDomain[] Protected protection domains.
   *
   * @exception com.sap.aii.security.lib.exception.SecurityException Security exception.
   *
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext#getProtectionDomainStack()
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext
   * @see com.sap.engine.lib.security.ProtectedProtectionDomain
   */
  public ProtectedProtectionDomain[] getProtectedProtectionDomain()
    throws com.sap.aii.security.lib.exception.SecurityException
  {
    final String METHOD = "PermissionManager: getProtectedProtectionDomain()";

    // Null only when the context returns no stack; a zero-length stack gives a zero-length array,
    // unlike getProtectionDomainStackNames, which turns that case into null.
    ProtectedProtectionDomain[] aProtectedProtectionDomain = null;
    ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();
    if ( aProtectionDomain != null )
    {
      aProtectedProtectionDomain = new ProtectedProtectionDomain[ aProtectionDomain.length ];
      for ( int i = 0; i < aProtectionDomain.length; i++ )
      {
        try
        {
          // Entries are cast one by one; the first entry that is not protected throws and discards
          // the entries already copied.
          aProtectedProtectionDomain[ i ] = ( ProtectedProtectionDomain )aProtectionDomain[ i ];
        }
        catch ( ClassCastException ce )
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
            "PermissionManager.PermissionManager: getProtectedProtectionDomain()",
            "ClassCastException. The ProtectionDomain is not a ProtectedProtectionDomain. "+
            "Instead: {0}.", new Object[] { aProtectionDomain[ i ].getClass().getName() },
            ce );

          Object[] parameter = new Object[ 3 ];
          parameter[ 0 ] = "ClassCastException";
          parameter[ 1 ] = METHOD;
          parameter[ 2 ] = "The ProtectionDomain is not a ProtectedProtectionDomain. "+
            "Instead: "+aProtectionDomain[ i ].getClass().getName()+". "+
            "Message: "+ce.getLocalizedMessage()+
            ". To-String: "+ce.toString()+".";

          throw new com.sap.aii.security.lib.exception.SecurityException( LOCATION,
            "PermissionResourceAccessor_0100", parameter, ce );
        }
      }
    }
    if ( LOCATION.beDebug() )
    {
      String protectionDomain = "";
      if ( aProtectedProtectionDomain != null )
      {
        for ( int i = 0; i < aProtectedProtectionDomain.length; i++ )
        {
          // The entry is cast back to ProtectionDomain only to build the debug text with toString.
          protectionDomain+= ( ( ProtectionDomain )aProtectedProtectionDomain[ i ] )
            .toString()+"\r\n";
        }
      }
      LOCATION.debugT( CATEGORY,
        "PermissionManager.PermissionManager: getProtectedProtectionDomain()",
        "Protection protection domains: {0}.", new Object[] { protectionDomain } );
    }
    return aProtectedProtectionDomain;
  }


  /**
   * Checks the permission via a domainName.
   * <p>
   * @param  domainName String
   * @param isApplicationDomain boolean Is an application domain.
   * @return boolean Has the permission been granted?
   *
   * @exception com.sap.aii.security.lib.exception.SecurityException Security exception.
   *
   * @see com.sap.aii.security.lib.exception.SecurityException
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext#getProtectionDomainStack()
   * @see com.sap.engine.interfaces.security.ProtectionDomainContext
   * @see com.sap.engine.lib.security.ProtectedProtectionDomain
   */
  public boolean checkPermissionViaDomainName( String domainName, boolean isApplicationDomain )
    throws com.sap.aii.security.lib.exception.SecurityException
  {
    final String METHOD = "checkPermissionViaDomainName( String, boolean )";

    if ( LOCATION.beDebug() )
    {
      LOCATION.debugT( CATEGORY,
        "PermissionManager.checkPermissionViaDomainName( String, boolean )",
        "Domain name: {0}; isApplicationDomain: {1}.", new Object[] { domainName,new Boolean( isApplicationDomain ).toString() } );
    }
    // A null name is refused before any monitor count is made.
    if ( domainName == null )
    {
      return false;
    }
    // The PERMISSION inspection records one positive count for a match, or one negative count when
    // the whole stack has no match.
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    com.sap.aii.security.lib.monitor.Inspection inspection =
      monitorFactory.getInspection( MonitorFactory.PERMISSION );

    ProtectionDomain[] aProtectionDomain = protectionDomainContext.getProtectionDomainStack();
    if ( aProtectionDomain != null )
    {
      for ( int i = 0; i < aProtectionDomain.length; i++ )
      {
        try
        {
          // Casting a null entry does not throw, so null entries pass the cast and are skipped by
          // the null check below; a non-null entry of another type throws a SecurityException.
          ProtectedProtectionDomain domain = ( ProtectedProtectionDomain )aProtectionDomain[ i ];
          if ( domain != null )
          {
            if ( domainName.equals( domain.getName() ) )
            {
              // With isApplicationDomain true, a name match counts only if that domain's
              // isApplicationDomain field is also set; with false, any name match counts. For
              // example, name "A" with true over a stack [A not application, A application] passes
              // over the first entry and returns true at the second.
              if ( isApplicationDomain && domain.isApplicationDomain )
              {
                inspection.addPosCounter( 1 );
                return true;
              }
              else if ( !isApplicationDomain )
              {
                inspection.addPosCounter( 1 );
                return true;
              }
            }
          }
        }
        catch ( ClassCastException ce )
        {
          CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
            "PermissionManager.checkPermissionViaDomainName( String, boolean )",
            "ClassCastException. The ProtectionDomain is not a ProtectedProtectionDomain. "+
            "Instead: {0}.", new Object[] { aProtectionDomain[ i ].getClass().getName() },
            ce );

          Object[] parameter = new Object[ 3 ];
          parameter[ 0 ] = "ClassCastException";
          parameter[ 1 ] = METHOD;
          parameter[ 2 ] = "The ProtectionDomain is not a ProtectedProtectionDomain. "+
            "Instead: "+aProtectionDomain[ i ].getClass().getName()+". "+
            "Message: "+ce.getLocalizedMessage()+
            ". To-String: "+ce.toString()+".";

          throw new com.sap.aii.security.lib.exception.SecurityException( LOCATION,
            "PermissionResourceAccessor_0100", parameter, ce );
        }
      }
    }
    // Reached only when every entry was examined without a match, or when the context returned no
    // stack.
    inspection.addNegCounter( 1 );
    return false;
  }


  /**
   * Checks the specified permission for the specified protection domain.
   * <p>
   * @param protectionDomain ProtectionDomain The protection domain.
   * @param permission Permission The permission to be checked.
   *
   * @return boolean Has the permission been granted?
   *
   * @exception com.sap.aii.security.lib.exception.SecurityException Security exception.
   *
   * @see com.sap.aii.security.lib.exception.SecurityException
   */
  public boolean checkPermission( ProtectionDomain protectionDomain, Permission permission )
    throws com.sap.aii.security.lib.exception.SecurityException
  {
    final String METHOD = "checkPermission( ProtectionDomain, Permission )";

    // A missing domain is denied and a missing permission is allowed; both cases return before any
    // monitor count.
    if ( protectionDomain == null )
    {
      return false;
    }
    if ( permission == null )
    {
      return true;
    }
    if ( LOCATION.beDebug() )
    {
      LOCATION.debugT( CATEGORY,
        "PermissionManager.checkPermission( ProtectionDomain, Permission )",
        "Protection domain: {0}; permission: {1}.", new Object[] { protectionDomain,permission.getName() } );
    }
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    com.sap.aii.security.lib.monitor.Inspection inspection =
      monitorFactory.getInspection( MonitorFactory.PERMISSION );

    boolean hasPermission = false;
    // The decision rests only on the given domain through ProtectionDomain.implies; neither the
    // caller's stack nor the stored context is consulted.
    hasPermission = protectionDomain.implies( permission );
    if ( hasPermission )
    {
      inspection.addPosCounter( 1 );
    }
    else
    {
      inspection.addNegCounter( 1 );
    }
    return hasPermission;
  }


  /**
   * Checks the requested permission against the access control context of the current thread.
   * <p>
   * @param permission Permission Provided permission.
   *
   * @return boolean Has the permission been granted?
   *
   * @see java.security.AccessControlContext
   * @see java.security.Permission
   */
  public static synchronized boolean checkPermissionViaAccessControlContext( Permission permission )
  {
    final String METHOD = "checkPermissionViaAccessControlContext( Permission )";

    // Static synchronized locks the class object, so this method and
    // checkPermissionViaAccessController never run at the same time in two threads. A null
    // permission yields false and is not counted, the opposite of checkPermission.
    boolean hasPermission = false;
    if ( permission == null )
    {
      return hasPermission;
    }
    if ( LOCATION.beDebug() )
    {
      LOCATION.debugT( CATEGORY,
        "PermissionManager.checkPermissionViaAccessControlContext( Permission )",
        "Permission: {0}.", new Object[] { permission.getName() } );
    }
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    com.sap.aii.security.lib.monitor.Inspection inspection =
      monitorFactory.getInspection( MonitorFactory.PERMISSION );

    try
    {
      // getContext captures the calling thread's current stack of protection domains.
      // checkPermission then throws AccessControlException if any domain in it lacks the
      // permission, stopping at a doPrivileged boundary.
      AccessControlContext accessControlContext = AccessController.getContext();
      accessControlContext.checkPermission( permission );
      inspection.addPosCounter( 1 );
      hasPermission = true;
    }
    catch ( java.security.AccessControlException ace )
    {
      // A denial is counted as negative and logged in full, then reported as false instead of
      // being thrown.
      inspection.addNegCounter( 1 );
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager.checkPermissionViaAccessControlContext( Permission )", 
        "java.security.AccessController An java.security.AccessController "+
        "encountered, the specified permission is not permitted, based "+
        "on the current security policy and the context encapsulated by "+
        "this object. This exception is thrown by the AccessController to "+
        "indicate that a requested access (to a critical system resource "+
        "such as the file system or the network) is denied. The reason "+
        "to deny access can vary. For example, the requested permission "+
        "might be of an incorrect type, contain an invalid value, or "+
        "request access that is not allowed according to the security "+
        "policy. Such information should be given whenever possible at "+
        "the time the exception is thrown. Please check if your Code has "+
        "the XiSecurityRuntimePermission. Message: {0}; To-String: {1}; "+
        "Permission-Name: {2}; Permission-Actions: {3}; Permission: {4}.",
        new Object[] { ace.getLocalizedMessage(), ace.toString(),
        permission.getName(),permission.getActions(),
        permission.toString() }, ace );
    }
    return hasPermission;
  }


  /**
   * Determines whether or not the requested permission is to be allowed,
   * according to the current security policy.
   * <p>
   * @param permission Permission
   *
   * @return boolean Has the permission been granted?
   *
   * @see java.security.AccessControlContext
   * @see java.security.AccessController
   * @see java.security.Permission
   */
  public static synchronized boolean checkPermissionViaAccessController( Permission permission )
  {
    final String METHOD = "checkPermissionViaAccessController( Permission )";

    // As in the previous method, a null permission returns false without a monitor count.
    boolean hasPermission = false;
    if ( permission == null )
    {
      return hasPermission;
    }
    if ( LOCATION.beDebug() )
    {
      LOCATION.debugT( CATEGORY,
        "PermissionManager.checkPermissionViaAccessController( Permission )",
        "Permission: {0}.", new Object[] { permission.getName() } );
    }
    MonitorFactory monitorFactory = MonitorFactory.getInstance();
    com.sap.aii.security.lib.monitor.Inspection inspection =
      monitorFactory.getInspection( MonitorFactory.PERMISSION );

    try
    {
      // Performs the same test on the current context directly, without keeping a context object;
      // the result and counters behave as in the previous method.
      AccessController.checkPermission( permission );
      inspection.addPosCounter( 1 );
      hasPermission = true;
    }
    catch ( java.security.AccessControlException ace )
    {
      // Only AccessControlException is turned into false here; any other exception from the check
      // reaches the caller uncounted.
      inspection.addNegCounter( 1 );
      CATEGORY.logThrowableT( Severity.ERROR, LOCATION,
        "PermissionManager.checkPermissionViaAccessController( Permission )",
        "java.security.AccessController An java.security.AccessController "+
        "encountered, the specified permission is not permitted, based "+
        "on the current security policy and the context encapsulated by "+
        "this object. This exception is thrown by the AccessController to "+
        "indicate that a requested access (to a critical system resource "+
        "such as the file system or the network) is denied. The reason "+
        "to deny access can vary. For example, the requested permission "+
        "might be of an incorrect type, contain an invalid value, or "+
        "request access that is not allowed according to the security "+
        "policy. Such information should be given whenever possible at "+
        "the time the exception is thrown. Please check if your Code has "+
        "the XiSecurityRuntimePermission. Message: {0}; To-String: {1}; "+
        "Permission-Name: {2}; Permission-Actions: {3}; Permission: {4}.",
        new Object[] { ace.getLocalizedMessage(), ace.toString(),
        permission.getName(),permission.getActions(),
        permission.toString() }, ace );
    }
    return hasPermission;
  }
}
