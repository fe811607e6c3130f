package com.sap.aii.ib.loadrunner;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.WorkspaceContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeCategory;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.text.LanguageSettings;
import com.sap.aii.ib.bom.workspace.IWorkspace;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.client.oa.ObjectHandler;
import com.sap.aii.ib.client.session.ClientSessionInformationProvider;
import com.sap.aii.ib.client.workspace.WorkspaceHandler;
import com.sap.aii.ib.clsif.login.LoginService;
import com.sap.aii.ib.clsif.login.LoginServiceProvider;
import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangeListMgmtException;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.oa.ObjectLockedException;
import com.sap.aii.ib.core.query.CRResultObject;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.core.query.WrongOperatorException;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.ib.core.virtualobjects.SoftwareCompLine;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.log.impl.PropertiesConfigurator;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.CheckResult;
import com.sap.aii.utilxi.misc.api.ClientServerException;
import com.sap.aii.utilxi.misc.api.ConsistencyException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.IBaseException;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.MessageTable;
import com.sap.aii.utilxi.misc.api.RenditionContext;
import com.sap.aii.utilxi.misc.api.ServerExceptionInfo;
import com.sap.aii.utilxi.prop.api.AIIProperties;
import com.sap.guid.IGUID;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import solmetia.lr;

/**
 * 
 * Helper class for all kind of initialization and transactions.
 */
public class TestUtil
  {

  /**
   * Gateway object of the change list manager.
   */
  private static final ChangeListHandler clHandler = ChangeListHandler.newInstance();

  /**
   * Gateway object of the object manager.
   */
  private static final ObjectHandler objHandler = ObjectHandler.newInstance();

  /**
   * Gateway object of the workspace manager.
   */
  private static final WorkspaceHandler wsHandler = WorkspaceHandler.newInstance();

  /** Think time in seconds before retrying an activation. */
  public static final int RETRY_INTERVAL = 5;

  public static WorkspaceId TEST_WORKSPACE_ID = null;

  /** Default prefix for unique names. */
  public static final String NSPREFIX = "http://loadtest";

  /**
   * Creates a new TestUtil object.
   */
  private TestUtil()
    {

    }

  /**
   * Read object keys to be processed.
   * 
   * @param fileName The filename
   * @param mode One of {@link Data#ALL}, {@link Data#ARIS} or {@link Data#NON_ARIS}.
   * @return The data read from the file.
   * @throws Exception Any error while reading or querying.
   */
  public static Data readObjectData(final String fileName, final int mode) throws Exception
    {
    final Data d = new Data();
    final FileReader in = new FileReader(fileName);
    final BufferedReader lBufferedReader = new BufferedReader(in);
    int i = 0;
    XiTypeId type = null;
    XiKey key = null;
    boolean isArisType = false;
    VUserSettings vus = null;
    String lInputLine;
    // Reads the file line by line. Lines starting with "#" and blank lines are skipped and do not
    // advance the counter i, so the workspace line is the first non-comment line, not line one of
    // the file.
    while( (lInputLine = lBufferedReader.readLine()) != null )
      {
      final String line = lInputLine.trim();
      if( !line.startsWith("#") && line.length() != 0 )
        {
        lr.message( i + ":" + line );
        // The first significant line holds the source workspace GUID in hex, optionally followed
        // by a target GUID, separated by ',' or '|'. A missing or malformed first token makes
        // nextToken or parseHexGUID throw, which aborts the whole read.
        if( i == 0 )
          {
          // first line: source workspace id [, target workspace id]
          final StringTokenizer tk = new StringTokenizer(line, ",|");
          final SwcInformationProvider sInfo = SwcInformationProvider.getInstance();
          d.wkId = new WorkspaceId(GUIDFactory.getInstance().parseHexGUID(tk.nextToken().trim()));
          lr.message( " Source workspace: " + sInfo.getDisplayName(d.wkId) + ", " + d.wkId.toString());
          // countTokens is checked after the source token has been consumed. A target is therefore
          // read only when exactly one token remains; with three or more GUIDs on the line, no
          // target is set.
          if( tk.countTokens() == 1 )
            {
            d.targetWkId =
                new WorkspaceId(GUIDFactory.getInstance().parseHexGUID(tk.nextToken().trim()));
            lr.message( " Target workspace: " + sInfo.getDisplayName(d.targetWkId) + ", " + d.targetWkId.toString());
            }
          }
        else
          {
          final StringTokenizer tk = new StringTokenizer(line, ",|");
          String token = tk.nextToken();
          // "T:" opens a type section. Every object line after it is keyed with this type and
          // classified as ARIS or non-ARIS, until the next "T:" line. An object line that comes
          // before any "T:" line runs with a null type.
          if( token.startsWith("T:") )
            {
            type = XiTypeId.getInstance( token.substring(2).trim() );
            isArisType = XiTypeCategory.arisTypes.contains(type);
            lr.message( " New type section: " + type );
            }
          else if( token.startsWith("TAN:") )
            {
            // TAN:reads[,writes]
            final TANumbers tan = new TANumbers();
            try
              {
              // A non-numeric value is only logged, never rethrown. If reads parses but writes
              // does not, nothing is stored for the key. Integer is auto-unboxed into the int
              // field.
              tan.reads = (new Integer(token.substring(4).trim()));
              if( tk.hasMoreElements() )
                {
                tan.writes = (new Integer(tk.nextToken().trim()));
                }
              if( key != null )
                {
                d.key2TANumbers.put(key, tan);
                }
              }
            catch( NumberFormatException e )
              {
              lr.message( "Could not get TANumbers: " + line + ". " + e.getMessage());
              }
            }
          else if( token.startsWith("VUS_counter:") )
            {
            if( vus == null )
              {
              vus = new VUserSettings();
              }
            // 12 is the length of "VUS_counter:". The substring offsets in this chain must match
            // their prefix lengths: 4 for "TAN:", 10 for "VUS_start:", 8 for "VUS_end:", 14 for
            // "VUS_namespace:".
            vus.count = (new Integer(token.substring(12).trim()));
            }
          else if( token.startsWith("VUS_start:") )
            {
            if( vus == null )
              {
              vus = new VUserSettings();
              }
            vus.start = (new Integer(token.substring(10).trim()));
            }
          else if( token.startsWith("VUS_end:") )
            {
            if( vus == null )
              {
              vus = new VUserSettings();
              }
            vus.end = (new Integer(token.substring(8).trim()));
            }
          else if( token.startsWith("VUS_namespace:") )
            {
            if( vus == null )
              {
              vus = new VUserSettings();
              }
            vus.namespace = (token.substring(14).trim());
            }
          else if( ( mode == Data.ALL ) || ( mode == Data.ARIS && isArisType ) 
          		|| ( mode == Data.NON_ARIS && !isArisType ) )
            {
            // key is cleared first, so a following TAN line cannot attach to the previous object
            // when this line yields no key.
            key = null;
            // For ARIS types the first token is an object GUID. It is resolved to a full key by a
            // query in the source workspace, which is why the workspace line must come first.
            // Remaining tokens are stored as additional parameters for the key.
            if( isArisType )
              {
              final IGUID objectId = GUIDFactory.getInstance().parseHexGUID(token.trim());
              final QueryResultContainer qres =
                  QueryServiceProvider.getQueryService().generalQuery(new XiTypeId[]
                    {
                    type }, 
                  QueryContext.Factory.getWorkspaceQueryContext(d.wkId, false, CLContext.NO_CHANGELISTS, 'N'), 
                  new SingleValueCondition("QA_KEY_RESTRICTION", objectId), 
                    new String[]
                    {
                    "RA_XILINK" }
                  );
              final Object[][] res = qres.getResultSet();
              // Zero matches or more than one match leave key null. The line is then ignored,
              // apart from the query's cost.
              if( res.length == 1 )
                {
                key = ( (com.sap.aii.ib.bom.gen.XiReference)res[0][0] ).getKey();
                    List<String>  additional =new ArrayList<String>();
                    while( tk.hasMoreElements() )
                        additional.add(tk.nextToken().trim());
                    d.key2additional.put(key,additional);
                }
              }
            else
              {
              // For other types the key elements are the tokens themselves, in file order. The
              // first token is not trimmed, unlike the rest. For example, "Obj1 | urn:ns" gives
              // the elements ["Obj1 ", "urn:ns"]. The capacity of countTokens()+1 covers the token
              // already taken.
              final ArrayList<String> elem = new ArrayList<String>(tk.countTokens() + 1);
              elem.add(token);
              lr.message( token + ", " );
              while( tk.hasMoreTokens() )
                {
                token = tk.nextToken().trim();
                lr.message( token + ", " );
                elem.add(token);
                }
              key = XiKey.getInstance(type, elem.toArray(new String[elem.size()]));
              }
            if( key != null )
              {
              lr.message( "Key: " + key );
              // keys is a set, so a duplicate object line adds the key once. A later TAN line
              // still replaces that key's numbers.
              d.keys.add(key);
              }
            }
          }
        i++;
        }
      }
    // vuSet stays null when the file has no VUS_* line at all. The reader is closed only on normal
    // completion; an exception thrown earlier leaves it open.
    d.vuSet = vus;
    lBufferedReader.close();
    return d;
    }

  /**
   * Log the CheckMessages (inside a ConsistencyException) for analysis.
   * 
   * @param ce The ConsistencyException with its CheckMessages.
   */
  public static void logCheckmessage(final ConsistencyException ce)
    {
    final RenditionContext rc =
        new RenditionContext(RenditionContext.RenditionMode.DISPLAY,
            RenditionContext.ToggleMode.ALL_TRUE);
    for( int j = 0; j < ce.size(); j++ )
      {
      final CheckMessage mes = ce.get(j);
      for( int i = 0; i < mes.size(); i++ )
        {
        final Message m = mes.get(i);
        if( m != null )
          {
          if( m instanceof MessageTable )
            {
            lr.message( ( (MessageTable)m ).toHTML(Locale.ENGLISH, rc));
            }
          else
            {
            lr.message( m.toString() );
            }
          }
        }
      }
    }

  /**
   * Set the workspace to modifiable and original.
   * 
   * @param wsID The Workspace id.
   * @param thinktime time between vuser operations.
   * @throws Exception any error
   */
  public static void setWorkspaceModifyable(final WorkspaceId wsID, final long thinktime)
      throws Exception
    {
    IWorkspace workspace = wsHandler.read(wsID);
    final boolean isModifyable = workspace.isModifyable();
    final boolean isOriginal = workspace.isOriginal();
    if( !isModifyable || !isOriginal )
      {
      // On a lock conflict, waits thinktime seconds and starts over with a fresh read. There is no
      // retry limit, and each retry adds a stack frame.
      try
        {
        workspace = wsHandler.openForEdit(workspace.getWorkspaceId());
        }
      catch( final ObjectLockedException ole )
        {
        lr.error_message( "Workspace object is already locked. Wait and retry ..." );
        Thread.sleep(thinktime * 1000L);
        TestUtil.setWorkspaceModifyable(wsID, thinktime);
        return;
        }

      // Once opened for edit, the workspace is always closed in the finally block, even when save
      // fails, so the edit lock is released.
      try
        {
        workspace.setIsModifyable(true);
        workspace.setIsOriginal(true);
        wsHandler.save( workspace, null );
        }
      finally
        {
        wsHandler.close(workspace);
        }
      }
    }

  /**
   * Register the WS proxies for WS AII/IB-SWC.
   * 
   * @param jndi for registration of bean with same interface "SESSIONS/..."
   * @param pack "LANGUAGESETTING"
   * @param home "LanguageSettingSBeanHome"
   * @param beanName "LanguageSettingBean"
   */
  public static void registerIbBean(final String jndi, final String pack, final String home,
      final String beanName)
    {
    // Builds the home and bean class names from fixed package roots. For example, pack
    // "LANGUAGESETTING" with home "LanguageSettingSBeanHome" gives
    // com.sap.aii.ib.sbeans.LANGUAGESETTING.LanguageSettingSBeanHome.
    LoginServiceProvider.registerBean(jndi, "com.sap.aii.ib.sbeans." + pack + "."
        + home, "com.sap.aii.ib.server." + pack + "." + beanName);
    }

  /**
   * Register the WS proxies for WS AII/IBREP-SWC.
   * 
   * @param jndi for registration of bean with same interface
   *          "SESSION/CONFIGURATIONRULEDEFINITION"
   * @param pack "CONFIGURATIONRULEDEFINITION"
   * @param home "ConfigurationRuleDefinitionSBeanHome"
   * @param beanName "ConfigurationRuleDefinitionBean"
   */
  public static void registerIbRepBean(final String jndi, final String pack,
      final String home, final String beanName)
    {
    // Same as registerIbBean, but under the ibrep package roots.
    LoginServiceProvider.registerBean(jndi, "com.sap.aii.ibrep.sbeans."
        + pack + "." + home, "com.sap.aii.ibrep.server."
        + pack + "." + beanName);
    }

  /**
   * Print stacktrace to string.
   * 
   * @param aThrowable The Exception.
   * @return The result.
   */
  public static String getStackTraceAsString(Throwable aThrowable)
    {
    final StringWriter lStringWriter = new StringWriter();
    final PrintWriter lPrintWriter = new PrintWriter(lStringWriter);
    aThrowable.printStackTrace(lPrintWriter);
    lPrintWriter.flush();
    lStringWriter.flush();
    return lStringWriter.toString();
    }

  /**
   * Return the system properties.
   * 
   * @return The system properties as text.
   */
  public static String getSystemPropertiesAsString()
    {
    // Each entry ends with "\n\r" (LF then CR, in that order). Keys and values are cast to String,
    // so a non-String system property would throw ClassCastException.
    final StringBuffer lResult = new StringBuffer("System properties:\n\r");
    for( final Iterator lEntries = System.getProperties().entrySet().iterator(); lEntries.hasNext(); )
      {
      final Map.Entry lEntry = (Map.Entry)lEntries.next();
      String lName = (String)lEntry.getKey();
      String lValue = (String)lEntry.getValue();
      lResult.append(lName).append('=').append(lValue).append('\n').append('\r');
      }
    lResult.append("---------------\n\r");
    return lResult.toString();
    }

  /**
   * Return the AII properties.
   * 
   * @return The AII properties as text.
   */
  public static String getAiiPropertiesAsString()
    {
    final StringBuffer lResult = new StringBuffer("AII properties:\n\r");

    for( final Enumeration lEntries = AIIProperties.getInstance().propertyNames(); lEntries
        .hasMoreElements(); )
      {
      String lName = (String)lEntries.nextElement();
      String lValue = AIIProperties.getInstance().getProperty(lName);
      lResult.append(lName).append('=').append(lValue).append('\n').append('\r');
      }
    lResult.append("---------------\n\r");
    return lResult.toString();
    }

  /**
   * Register the test sql driver for IB repository and directory.
   * 
   * @param driverName The driver
   * @throws Exception Any error.
   */
  private static void registerSQLDriver4LocalMode(final String driverName) throws Exception
    {
    // The registration class is loaded by reflection, so this class has no compile-time dependency
    // on it. Any failure is logged and rethrown, which aborts login in test mode.
    try
      {
      final Class sqlReg = Class.forName("com.sap.aii.utilxi.sql.api.SqlRegistration");
      final Method m = sqlReg.getMethod("registerLocalDriver", new Class[]
        {
        String.class });
      m.invoke(null, new String[]
        {
        driverName });
      }
    catch( final Exception e )
      {
      lr.message( "Could not register sql driver:" + e );
      throw e;
      }
    }

  /**
   * Login virtual user.
   * 
   * @param initData Init data for application.
   * @param startupCmd startup command
   * @param loginAndUserPreferredLanguage Login and user preferred language.
   * @throws Exception Any error.
   */
  public static void loginVUser(
      final TestInitData initData, final IAppStartupCmd startupCmd, final Language loginAndUserPreferredLanguage
      )
      throws Exception
    {
    // Webstart mode is the default. Only the system property LocalTestMode=true switches to local
    // test mode.
    final boolean lWebstartMode = !Boolean.getBoolean("LocalTestMode");

    lr.message( "Application startup and log-in started ("
        + ( lWebstartMode ? "webstart mode" : "test mode" ) + ") ..." );
    System.setProperty("jnlp.client", ( lWebstartMode ? "true" : "false" ));

    // Logging is configured before the AII properties and before startup, so the later steps can
    // log.
    initLoggingProperties(initData.getLogPropsFile());

    //Init AII properties
    lr.message( "Log-in started ..." );

    initAIIProperties( initData.getAiiPropsFile() );
    lr.message( "Finished initialization of AIIProperties" );

    String lTypeId = initData.getAppID();
    // Test mode accepts only the two WSCLIENT application ids. It maps each one to its _TEST
    // category and registers the matching local SQL driver before startup.
    if( !lWebstartMode )
      {
      //test mode switches also to another application category (to allow testing
      // repository client also in test context)
      if( "REPOSITORY_WSCLIENT".equals(lTypeId) )
        {
        lTypeId = "REPOSITORY_TEST";
        registerSQLDriver4LocalMode("XIREP");
        }
      else if( "DIRECTORY_WSCLIENT".equals(lTypeId) )
        {
        lTypeId = "DIRECTORY_TEST";
        registerSQLDriver4LocalMode("XIDIR");
        }
      else
        {
        throw new IllegalArgumentException(
            "initData.getAppID(): Illegal application type id " + lTypeId);
        }
      }
    // The type id has to be set before either startup path runs.
    ApplicationComponent.setTypeId(lTypeId);
    lr.message( "Application type id set to " + lTypeId );

    try
      {
      if( lWebstartMode )
        {
        lr.message( "Starting up application (minimal) ..." );
        startupCmd.onStartup();
        }
      else
        {
        lr.message( "Starting up application (standard) ..." );
        ApplicationComponent.startup();
        }
      lr.message( "Starting up application ... DONE." );
      }
    catch( final Exception e )
        {
        lr.error_message("Starting up application ... FAILED! Exception is\n"
            + getCompleteStacktrace(e));
        throw e;
        }

    //INIT log-in

    lr.message( "Try to log-in. User = " + initData.getUser() + ", VUser is = "
        + initData.getVUser() );
    final LoginService loginService = LoginServiceProvider.getLoginService();
    // Login is called before the client session delegate is registered, so the remote login call
    // is not routed through the client session provider.
    loginService.login(initData.getUser(), initData.getPW(), null, loginAndUserPreferredLanguage, null, null);
    loginService.setUserPreferredContentLanguage(loginAndUserPreferredLanguage, true, true );

    if( lWebstartMode )
      {//Note: provide correct client session provider after login related stuff
        // (i.e. don't prevent remote login call)
      CoreSessionInformationProvider.getInstance().registerDelegate(
          ClientSessionInformationProvider.getInstance());
      }

    lr.message( "Log-in successful" );
    }

  /**
   * Logout VUser from AII context.
   * 
   * @throws Exception Any error
   */
  public static void logoutVUser() throws Exception
    {
    final LoginService loginService = LoginServiceProvider.getLoginService();
    // Business interface initialization
    loginService.getBusinessInterface("LoginServiceBean");
    // Log off
    loginService.logout();
    }

  /**
   * Simple performance test for changelist activation.
   * 
   * @param changelist Given changelist.
   * @param performCheck Flag, whether to perform consistency check.
   */
  public static void txActivateChangelist(
      final ChangeListData changelist, final boolean performCheck)
    {
    final String tx_name = "ActivateChangelistRetry";
    // The transaction covers all retries and their think times. Its duration therefore includes
    // the waits spent on locks.
    lr.start_transaction( tx_name );
    try
      {
      // retries the release as long as the component is locked
      TestUtil.releaseChangelist(changelist.getChangeListID(), performCheck);
      lr.end_transaction( tx_name, lr.PASS );
      }
    catch( final Exception e )
      {
      handleError(tx_name, null, null, e);
      }
    }

  /**
   * Gets a given number of changelists from the ChangeListMgmt.
   * 
   * @param swcvID GUID of the SWCV for which the CL are queried.
   * @param owner Name of the owner of the CL.
   * @param clPrefix Prefix of the CL to be found.
   * @return The array of ChangelistData.
   */
  public static ChangeListData[] txGetChangelists(
      final IGUID swcvID, final String owner, final String clPrefix
      )
    {
    final String tx_name = "GetChangelists";
    lr.start_transaction( tx_name );

    try
      {
      final ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
      searchFilter.setOwnerFilter(owner);
      if( swcvID != null )
        {
        searchFilter.setSwcvFilter(swcvID);
        }
      searchFilter.addStateFilter(EChangeListState.OPEN);
      final ChangeListData[] changelists = clHandler.getChangeLists(searchFilter);
      final ArrayList<ChangeListData> tmp = new ArrayList<ChangeListData>(changelists.length);
      for( int i = 0; i < changelists.length; i++ )
        {
        // The prefix filter is applied on the client, after the server has filtered by owner,
        // state OPEN and, when swcvID is not null, the SWCV. A null clPrefix would throw
        // NullPointerException, which is reported as a failed transaction with an empty result.
        if( changelists[i].getName().startsWith(clPrefix) )
          {
          tmp.add(changelists[i]);
          }
        }
      final ChangeListData[] clArr =
          tmp.toArray(new ChangeListData[tmp.size()]);
      lr.end_transaction( tx_name, lr.PASS );
      return clArr;
      }
    catch( final Exception e )
      {
      handleError(tx_name, null, null, e);
      // On error, returns an empty array rather than null, so callers can iterate over the result.
      return new ChangeListData[0];
      }

    }

  /**
   * Simple performance test for opening an object in edit mode.
   * 
   * @param obj The given reference to the object.
   * @return The opened XiObject (to perform modifications).
   */
  public static XiObject txOpenObject(final XiReference obj)
    {
    final String tx_name = "OpenObject";
    TestUtil.startTransaction(tx_name, obj, null);
    XiObject object = null;
    try
      {
      object = objHandler.openForEdit(obj, null);
      TestUtil.endTransaction(tx_name, obj, null);
      }
    catch( final Exception e )
      {
      handleError(tx_name, obj, null, e);
      }
    // Returns null when opening fails. Callers must check before modifying the object.
    return object;
    }

  /**
   * Simple performance test for closing an object.
   * 
   * @param obj The given reference to the object.
   */
  public static void txCloseObject(final XiObject obj)
    {
    if( obj == null )
      {
      return;
      }
    final String tx_name = "CloseObject";
    TestUtil.startTransaction(tx_name, obj.getObjectReference(), null);
    try
      {
      objHandler.close(obj);
      TestUtil.endTransaction(tx_name, obj.getObjectReference(), null);
      }
    catch( final Exception e )
      {
      handleError(tx_name, obj.getObjectReference(), null, e);
      }
    }

  /**
   * Start LoadRunner transaction(s) with the given name [and reference or name suffix].
   * 
   * @param tx_name Given name for the transaction.
   * @param ref Object reference or
   * @param name Suffix for the transaction name. <br>
   *          One of both must be null (priority object reference).
   */
  public static void startTransaction(final String tx_name, final XiReference ref, final String name)
    {
    // The base transaction always starts. Ends must use the same ref and name to close the same
    // pair.
    lr.start_transaction( tx_name );
    String add = name;
    if( ref != null )
      {
      add = ref.getKey().getKeyElement(0);
      }
    if( add != null )
      {
      lr.start_transaction( tx_name + "_" + add );
      }
    }

  /**
   * End LoadRunner transaction(s) with the given name [and reference or name suffix].
   * 
   * @param tx_name Given name for the transaction.
   * @param ref Object reference or
   * @param name Suffix for the transaction name. <br>
   *          One of both must be null (priority object reference).
   */
  public static void endTransaction(final String tx_name, final XiReference ref, final String name)
    {
    String add = name;
    if( ref != null )
      {
      add = ref.getKey().getKeyElement(0);
      }
    if( add != null )
      {
      // The inner transaction is closed before the outer one, the reverse of the start order.
      lr.end_transaction( tx_name + "_" + add, lr.PASS );
      }
    lr.end_transaction( tx_name, lr.PASS );
    }

  /**
   * Simple performance test for saving a given object.
   * 
   * @param obj The XiObject which shall be saved.
   * @param changelist The changelist of this object.
   * @return The saved object.
   */
  public static XiObject txSaveObject(final XiObject obj, final ChangeListData changelist)
    {
    final String tx_name = "SaveObject";
    TestUtil.startTransaction(tx_name, obj.getObjectReference(), null);
    XiObject object = null;
    try
      {
      object = objHandler.save(obj, changelist.getChangeListID(), null);
      TestUtil.endTransaction(tx_name, obj.getObjectReference(), null);
      }
    catch( final Exception e )
      {
      handleError(tx_name, obj.getObjectReference(), null, e);
      // object is always null here, since save threw before assigning. The unsaved input object is
      // returned instead, so the caller can still close it.
      if( object == null )
        {
        return obj;
        }
      }
    return object;
    }

  /**
   * Simple performance test for creating a new Changelist.
   * 
   * @param clName The name of the changelist.
   * @param swcvID The ID of the software component version.
   * @return The created changelist.
   */
  public static ChangeListData txCreateChangelist(final String clName, final IGUID swcvID)
    {
    final String tx_name = "CreateChangelist";
    lr.start_transaction( tx_name );

    try
      {
      final ChangeListData changelist = clHandler.createChangeList(swcvID, clName, "");
      lr.end_transaction( tx_name, lr.PASS );
      return changelist;

      }
    catch( final Exception e )
      {
      handleError(tx_name, null, null, e);
      }

    // Reached only after an error. Callers must handle a null changelist.
    return null;

    }

  /**
   * Read an object with given transaction names (<transactionName>_<objectName> if specific is
   * true and transactionName if specific is false).
   * 
   * @param objRef Object reference.
   * @param tx_name Name of the transaction.
   * @param specific Flag whether transaction name contains objectName or not.
   * @return Read object.
   */
  public static XiObject txReadObject(final XiReference objRef, final String tx_name, final boolean specific)
    {

    if( specific )
      {
      TestUtil.startTransaction(tx_name, objRef, null);
      }
    else
      {
      lr.start_transaction( tx_name );
      }
    XiObject testObject = null;

    try
      {
      testObject = objHandler.read(objRef, LanguageSettings.MASTER_LANGUAGE);

      if( specific )
        {
        TestUtil.endTransaction(tx_name, objRef, null);
        }
      else
        {
        lr.end_transaction( tx_name, lr.PASS );
        }

      }
    catch( final Exception e )
      {
      if( specific )
        {
        handleError(tx_name, objRef, null, e);
        }
      else
        {
        handleError(tx_name, null, null, e);
        }
      }
    return testObject;
    }

  /**
   * Simple performance test for activation a changelist. Automatic reverts a changelist in case of
   * an error.
   * 
   * @param changelist The changelist to be activated.
   * @param performCheck Flag, whether a changelist check should be performed.
   */
  public static void txActivateWithoutRetry(final ChangeListData changelist, final boolean performCheck)
    {
    final String tx_name = "ActivateChangelist";
    lr.start_transaction( tx_name );

    Exception toBeThrown = null;
    try
      {
      // A lock conflict on the target does not fail the transaction. The changelist is reverted,
      // and the transaction ends with PASS.
      clHandler.submitChangeList(changelist.getChangeListID(), performCheck);
      }
    catch( final ChangeListMgmtException cle )
      {
      toBeThrown = cle;
      // a locked target is not treated as an error: the changelist is reverted instead
      final List nestedExceptions = cle.getNestedInformation();
      String exceptionName = null;
      ServerExceptionInfo info = null;
      for( final ListIterator iter = nestedExceptions.listIterator(); iter.hasNext(); )
        {
        info = (ServerExceptionInfo)iter.next();
        exceptionName = info.getExceptionName();
        if( exceptionName.equals("com.sap.aii.ib.server.pvcadapt.lockmgr.XiLockDeniedException")
            || exceptionName.equals("com.sap.aii.ib.server.lockauth.LockAuthException") )
          {
          // Cleared so that the later revert and handleError do not run a second time for a lock
          // conflict.
          toBeThrown = null;
          lr.log_message("Target Devline locked - activation aborted. Revert changelist ..." );
          TestUtil.revertChangelist(changelist);
          break;
          }
        }
      }
    catch( final Exception e )
      {
      toBeThrown = e;
      }

    if( toBeThrown == null )
      {
      lr.end_transaction( tx_name, lr.PASS );
      }
    else
      {
      // revert changelist in case of an exception
      TestUtil.revertChangelist(changelist);
      handleError(tx_name, null, null, toBeThrown);
      }
    }

  /**
   * Releases a changelist and retries as long as the activation fails because of a lock.
   * 
   * @param changelistID The id of the changelist to be activated.
   * @param performCheck Flag whether a changelist check should be done.
   * @throws Exception during submitting the changelist this exception has not been found to be
   *           recovered.
   */
  public static void releaseChangelist(final IGUID changelistID, final boolean performCheck)
      throws Exception
    {
    try
      {
      clHandler.submitChangeList(changelistID, performCheck);
      }
    catch( final ChangeListMgmtException cle )
      {
      boolean doRetry = false;
      final List nestedExceptions = cle.getNestedInformation();
      ServerExceptionInfo info = null;
      for( final ListIterator iter = nestedExceptions.listIterator(); iter.hasNext(); )
        {
        info = (ServerExceptionInfo)iter.next();
        // Each lock exception causes a retry after RETRY_INTERVAL seconds through recursion. There
        // is no retry limit, so a lock that never clears keeps the vuser retrying.
        if( info.getExceptionName().equals("com.sap.aii.ib.server.pvcadapt.lockmgr.XiLockDeniedException") )
          {
          doRetry = true;
          lr.error_message("Activation failed due to LockDeniedException. Retry activation ..." );
          lr.think_time(RETRY_INTERVAL);
          TestUtil.releaseChangelist(changelistID, performCheck);
          break;
          }
        else
          {
          if( info.getExceptionName().equals("com.sap.aii.ib.server.lockauth.LockAuthException") )
            {
            doRetry = true;
            lr.error_message("Activation failed due to LockAuthException. Retry activation ..." );
            lr.think_time(RETRY_INTERVAL);
            TestUtil.releaseChangelist(changelistID, performCheck);
            break;
            }
          else
            {
            // A nested server ConsistencyException is rethrown as a new, empty
            // ConsistencyException. It is caught by the sibling catch below only if Java routes it
            // there; a throw inside a catch clause is not caught by other catches of the same try,
            // so it propagates to the caller.
            if( info.getExceptionName().equals("com.sap.aii.util.misc.api.ConsistencyException") )
              {
              throw new ConsistencyException(new CheckResult());
              }
            }
          }
        }
      // Retry happened only when a lock exception was found. Any other nested cause rethrows the
      // original exception.
      if( !doRetry )
        {
        throw cle;
        }
      }
    catch( final ConsistencyException ce )
      {
      TestUtil.logCheckmessage(ce);
      }
    catch( final Exception e )
      {
      throw e;
      }
    }

  /**
   * Build a unique name from the given prefix and the VUser.
   * 
   * @param namePrefix Prefix for name and namespace setter.
   * @param vuser specifies if the name is for load test or normal object creation.
   * @return The unique name.
   */
  public static String getUniqueName(final String namePrefix, final String vuser)
    {
    // Without a vuser string, the name is prefix_group_vuserId. For example, "VUser" in group g1
    // with id 7 gives "VUser_g1_7".
    if( ( vuser == null ) || vuser.equals("") )
      {
      final StringBuffer strBuf = new StringBuffer(namePrefix);
      strBuf.append('_');
      strBuf.append(lr.get_group_name());
      strBuf.append('_');
      strBuf.append(Math.abs(lr.get_vuser_id()));
      return strBuf.toString();
      }

    // With a vuser string, the suffix starts at the first "__" and keeps it. For example,
    // "grp__12" with prefix "p" gives "p__12". A vuser without "__" throws.
    final int pos = vuser.indexOf("__");
    if( pos < 0 )
      {
      lr.error_message("vuser does not contain __ :" + vuser );
      throw new BaseRuntimeException("vuser does not contain __ :" + vuser);
      }
    final String number = vuser.substring(pos);

    String prefix;
    if( ( namePrefix == null ) || namePrefix.equals("") )
      {
      prefix = NSPREFIX;
      }
    else
      {
      prefix = namePrefix;
      }

    final StringBuffer strBuf = new StringBuffer(prefix);
    strBuf.append(number);

    return strBuf.toString();
    }

  /**
   * Emulates the behaviour of a user running through some object where he reads, writes and
   * searches for it.
   * 
   * @param thinkTime Time to sleep between changing context.
   * @param objRef Reference to the object to be worked on.
   * @param changelist The changelist in which the modifications should be made in.
   * @param tan numbers of read and write actions per object.
   * @param readSubRefs Flag whether to read all subrefs or not
   * @param vuser Specifies if the name is for load test or normal object creation. <br>
   *          Must always be lr.get_Vuser().
   */
  public static void recurringObjectActions(
      final int thinkTime, final XiReference objRef, final ChangeListData changelist, final TANumbers tan, final boolean readSubRefs, final String vuser
      )
    {
    XiObject testObject = null;

    // The last successful read is kept for resolving sub-references. If every read failed, or
    // reads is 0, sub-references are skipped.
    for( int i = 0; i < tan.reads; i++ )
      {
      testObject = txReadObject(objRef, "Read_" + objRef.getTypeId().toString() , true);

      lr.think_time(thinkTime);
      }

    // get all subrefs and read them
    if( testObject != null )
      {
      lr.think_time(thinkTime);
      if( readSubRefs )
        {
        final XiReference[] references = getReferencedObjects(testObject);
        for( int i = 0; i < references.length; i++ )
          {
          final XiObject referencedObj = txReadObject(references[i], "Read_ReferencedObject", false);
          lr.think_time(thinkTime);
          txCloseObject(referencedObj);
          }
        }
      }
    // do an usage query
    txDetermineWhereUsedList(objRef);

    lr.think_time(thinkTime);

    for( int i = 0; i < tan.writes; i++ )
      {

      // Each write cycle opens the object, runs a name query, changes the description and saves.
      // The object is closed in finally even if saving fails. A failed open skips that cycle.
      testObject = txOpenObject(objRef);
      if( testObject != null )
        {
        // do a name query
        //Note: use workspace here for name!
        txSearchObjectWithName(
            ( (WorkspaceContext)objRef.getContext() ).getWorkspaceId(), objRef.getTypeId(), objRef
                .getKey().getName() );

        lr.think_time(thinkTime);

        // change the description
        testObject.setDescription(getUniqueName("VUser", vuser) + ", iteration #" + i);
        lr.think_time(thinkTime);
          try
            {
            testObject = txSaveObject(testObject, changelist);
            }
          finally
            {
              TestUtil.txCloseObject(testObject);
            }
        }  
      }
    }

  /**
   * Init the AII properties from file as jnlp.* system properties.
   * 
   * @param aiiPropsFile the AII property file.
   * @throws Exception Because of problems to load the property file.
   */
  private static void initAIIProperties(final File aiiPropsFile) throws Exception
    {
    final Properties props = loadProperties(aiiPropsFile);

    final Set propsSet = props.entrySet();
    Map.Entry entry = null;

    final String propPrefix = "jnlp.";
    Iterator iter = propsSet.iterator();
    while( iter.hasNext() )
      {
      entry = (Map.Entry)iter.next();
      // Each entry becomes a system property with the "jnlp." prefix. For example, key "a.b"
      // becomes "jnlp.a.b".
      System.setProperty(propPrefix + (String)entry.getKey(), (String)entry.getValue());
      lr.message( "Set system property " + propPrefix + (String)entry.getKey() + " to "
          + (String)entry.getValue() );
      }
    }

  /**
   * Load the given log-file and configure logging with it.
   * 
   * @param logPropsFile The given log-file.
   * @throws Exception Because of problems to load the property file.
   */
  private static void initLoggingProperties(final File logPropsFile) throws Exception
    {
    final Properties props = loadProperties(logPropsFile);

    // The order matters: configure first, then write the defaults file from the same properties,
    // then reset.
    PropertiesConfigurator.configure(props); //set the system
    PropertiesConfigurator.writeDefaultPropertiesFile(props); //write the default
                                                              // properties file
    PropertiesConfigurator.resetAll(); //reset the properties which are set
    }

  /**
   * Load properties from file.
   * 
   * @param propsFile Given file.
   * @return Loaded properties.
   * @throws Exception Because of problems to load the property file.
   */
  private static Properties loadProperties(final File propsFile) throws Exception
    {
    FileInputStream fis = null;
    try
      {
      fis = new FileInputStream(propsFile);
      final Properties props = new Properties();
      props.load(fis);
      // Echoes the loaded properties to standard out.
      props.list(System.out);
      return props;
      }
    finally
      {
      if( fis != null )
        {
        fis.close();
        }
      }
    }

  /**
   * Simple performance test for reverting a changelist.
   * 
   * @param changelist The given ChangeListData.
   */
  public static void revertChangelist(final ChangeListData changelist)
    {
    try
      {
      clHandler.revertChangeList(changelist.getChangeListID());
      }
    catch( final Exception e )
      {
      lr.error_message("Reverting the Changelist named " + changelist.getName()
          + " failed: " + ExceptionUtil.getStacktrace(e));
      }
    }

  /**
   * Performance test for where used query.
   * 
   * @param target The target reference.
   */
  public static void txDetermineWhereUsedList(final XiReference target)
    {
    final String tx_name = "Where_Used_List";
    TestUtil.startTransaction(tx_name, target, null);
    final QueryService qs = QueryServiceProvider.getQueryService();
    try
      {
      final CRResultObject[] res =
          qs.getCrossReferences(target, null, null, CLContext.ALL_USER_CHANGELISTS, false);
      lr.message( "Where used list for " + target.getKey() + " contains " + res.length
          + " objects." );
      TestUtil.endTransaction(tx_name, target, null);
      }
    catch( final Exception e )
      {
      handleError(tx_name, target, null, e);
      }
    }

  /**
   * Performance test for query for name.
   * 
   * @param wkId WorkspaceId of the workspace to be searched in or <code>null</code> for all
   *          workspaces.
   * @param type The TypeId of the object to be searched.
   * @param name Name of the object to be searched.
   */
  public static void txSearchObjectWithName(final WorkspaceId wkId, final XiTypeId type, final String name)
    {
    final String tx_name = "Search_Object_Name";
    TestUtil.startTransaction(tx_name, null, name);
    final QueryService qs = QueryServiceProvider.getQueryService();
    QueryContext qctx = null;
    if( wkId == null )
      {
      qctx = QueryContext.Factory.getWorkspaceQueryContextALL(CLContext.ALL_USER_CHANGELISTS, 'N');
      }
    else
      {
      qctx =
          QueryContext.Factory.getWorkspaceQueryContext(wkId, true, CLContext.ALL_USER_CHANGELISTS, 'N');
      }

    QueryCondition qc = null;
    // ARIS models are searched by attribute text fragment. The name condition is combined with
    // attribute type number 1 under the tag "ATTR-1". If the operator is rejected, qc stays null
    // and the query runs without a condition.
    if( type.equals(XiTypeId.ARIS_MODEL) )
      {
      try
        {
        qc =
            new ComplexQueryCondition(new QueryCondition[]
              {
                new SingleValueCondition( "MODA_ATTRTYPENUM", "EQ", new Integer( 1 ), false, "ATTR-1"),
                new SingleValueCondition( "MODA_TEXTFRAGMENT", "EQ", name, true, "ATTR-1")
              }
            );
        }
      catch( final WrongOperatorException e )
        {
        }
      }
    else
      {
      qc = new SingleValueCondition("NAME", name);
      }
    try
      {
      final Object[][] res = qs.generalQuery(new XiTypeId[]
        {
        type }, qctx, qc, new String[]
        {
        "RA_XILINK", "TEXT", "CREATEUSER" }
      ).getResultSet();
      lr.message( "Query for object with type " + type + " and name " + name
          + " was successful. " + res.length + " objects found" );
      TestUtil.endTransaction(tx_name, null, name);
      }
    catch( final Exception e )
      {
      handleError(tx_name, null, name, e);
      }
    }

  /**
   * Performance test for query for namespace type specific.
   * 
   * @param wkId The WorkspaceId of the workspace to be searched in or <code>null</code> for all
   *          workspaces.
   * @param type The TypeId of the object to be searched.
   * @param namespace Namespace of the object to be searched.
   */
  public static void txSearchObjectInNamespace(final WorkspaceId wkId, final XiTypeId type, final String namespace)
    {
    final String tx_name = "Search_Object_Namespace";
    TestUtil.startTransaction(tx_name, null, namespace);
    final QueryService qs = QueryServiceProvider.getQueryService();
    QueryContext qctx = null;
    if( wkId == null )
      {
      qctx = QueryContext.Factory.getWorkspaceQueryContextALL(CLContext.ALL_USER_CHANGELISTS, 'N');
      }
    else
      {
      qctx =
          QueryContext.Factory.getWorkspaceQueryContext(wkId, true, CLContext.ALL_USER_CHANGELISTS, 'N');
      }

    QueryCondition qc = null;
    // For ARIS models no namespace condition is built, so the query returns all ARIS models in the
    // context.
    if( !type.equals(XiTypeId.ARIS_MODEL) )
      {
      qc = new SingleValueCondition("NAMESPACE", namespace);
      }
    try
      {
      final Object[][] res = qs.generalQuery(new XiTypeId[]
        {
        type }, qctx, qc,
          new String[]
            {
            "RA_XILINK", "TEXT", "CREATEUSER" }
        ).getResultSet();
      lr.message( "Query for objects of type " + type + " in namespace " + namespace
          + " was successful. " + res.length + " objects found" );
      TestUtil.endTransaction(tx_name, null, namespace);
      }
    catch( final Exception e )
      {
      handleError(tx_name, null, namespace, e);
      }
    }

  /**
   * Performance test for query for ARIS models of a given type.
   * 
   * @param wkId The WorkspaceId of the workspace to be searched in or <code>null</code> for all
   *          workspaces.
   * @param p_iTypenum Aris Model typenum to look for 
   * @param p_sTypeGuid Aris Model type guid to look for 
   */
  public static void txSearchModelWithType(final WorkspaceId wkId, final int p_iTypenum, final String p_sTypeGuid)
    {
    final String tx_name = "Search_Model_Type_";
    // The suffix is the type number, so the nested transaction is named, for example,
    // "Search_Model_Type__5" (note the double underscore).
    TestUtil.startTransaction(tx_name, null, "" + p_iTypenum );
    final QueryService qs = QueryServiceProvider.getQueryService();
    QueryContext qctx = null;
    if( wkId == null )
      {
      qctx = QueryContext.Factory.getWorkspaceQueryContextALL(CLContext.ALL_USER_CHANGELISTS, 'N');
      }
    else
      {
      qctx =
          QueryContext.Factory.getWorkspaceQueryContext(wkId, true, CLContext.ALL_USER_CHANGELISTS, 'N');
      }

    QueryCondition qc = null;
    // If building the condition fails, qc stays null and the query runs unfiltered.
    try
      {
      SingleValueCondition svc1 = new SingleValueCondition( "MODEL_TYPENUM", "EQ", new Integer( p_iTypenum ), false, "ATTR-1");
      SingleValueCondition svc2 = new SingleValueCondition( "MODEL_TYPGUID", "EQ", p_sTypeGuid, false, "ATTR-1");
      qc = new ComplexQueryCondition(new QueryCondition[]{ svc1, svc2 });
      }
    catch( final WrongOperatorException e )
        {
        }
    try
      {
      final Object[][] res = qs.generalQuery( new XiTypeId[]{ XiTypeId.ARIS_MODEL }, qctx, qc,
          new String[]
            {
            "RA_XILINK", "TEXT", "CREATEUSER" }
        ).getResultSet();
      lr.message( "Query for object with type " + XiTypeId.ARIS_MODEL + " and name Aris typenum " + p_iTypenum
          + " was successful. " + res.length + " objects found" );
      TestUtil.endTransaction(tx_name, null, "" + p_iTypenum );
      }
    catch( final Exception e )
      {
      handleError(tx_name, null, "" + p_iTypenum, e);
      }
    }

  /**
   * Get the named references of the given object.
   * 
   * @param testObject new XiObject object
   * @return XiReference[].
   */
  private static XiReference[] getReferencedObjects(final XiObject testObject)
    {
    if( testObject == null )
      {
      return new XiReference[0];
      }
    final ILinkRole[] linkRoles = testObject.getLinkRoles();
    // The set removes duplicate targets linked under several roles. References with a null or
    // empty key name are left out.
    final HashSet<XiReference> refs = new HashSet<XiReference>(linkRoles.length);
    XiReference ref = null;
    String refName = null;
    for( int i = 0; i < linkRoles.length; i++ )
      {
      ref = testObject.getLink(linkRoles[i]);
      // skip roles without a link and all references without name
      if( ref == null )
        {
        continue;
        }
      refName = ref.getKey().getName();
      if( ( refName != null ) && !refName.equals("") )
        {
        refs.add(ref);
        }
      }
    return refs.toArray(new XiReference[refs.size()]);
    }

  /**
   * Get the AII stacktrace for given exception.
   * 
   * @param throwable the exception.
   * @return the AII stacktrace
   */
  public static String getCompleteStacktrace(final Throwable throwable)
    {
    String output = "";
    // ClientServerException is checked first, since it may also be an IBaseException. Its nested
    // server exceptions are appended in order.
    if( throwable instanceof ClientServerException )
      {
      output += "\nClientServerException exception:" + throwable.getMessage() + "\n"
          + ExceptionUtil.getStacktrace(throwable);
      final List serializedExceptions = ( (ClientServerException)throwable ).getNestedInformation();
      final Iterator iter = serializedExceptions.iterator();
      while( iter.hasNext() )
        {
        final ServerExceptionInfo exceptionIfo = (ServerExceptionInfo)iter.next();
        output += "\nSerialized exception:" + exceptionIfo.getMessage() + "\n"
            + exceptionIfo.getStackTrace();
        }
      }
    else
      {
      if( throwable instanceof IBaseException )
        {
        output += "\nIBaseException:" + throwable.getMessage() + "\n"
            + ExceptionUtil.getStacktrace(throwable);
        // Recurses into root causes and RemoteException details. A cyclic cause chain would not
        // end.
        if( ( (IBaseException)throwable ).getRootCause() != null )
          {
          output +=
              getCompleteStacktrace(( (IBaseException)throwable ).getRootCause());
          }
        }
      else
        {
        if( throwable instanceof RemoteException )
          {
          output += "\nRemoteException:" + throwable.getMessage() + "\n"
              + ExceptionUtil.getStacktrace(throwable);
          final Throwable detail = ( (RemoteException)throwable ).detail;
          if( detail != null )
            {
            output += "\nDetail of RemoteException:\n" + getCompleteStacktrace(detail);
            }
          }
        else
          {
          output += "Plain exception:" + throwable.getMessage() + "\n"
              + ExceptionUtil.getStacktrace(throwable);
          }
        }
      }
    return output;
    }

  /**
   * Handle the error by LR operations.
   * 
   * @param tx_name The name for transaction.
   * @param ref The reference for the transaction.
   * @param name Then name of the transaction.
   * @param e The exception thrown.
   */
  private static void handleError(final String tx_name, final XiReference ref, final String name, final Exception e)
    {
    // The suffix is resolved the same way as in startTransaction, so the same nested transaction
    // is closed, with FAIL.
    String add = name;
    if( ref != null )
      {
      add = ref.getKey().getKeyElement(0);
      }
    if( add != null )
      {
      lr.end_transaction( tx_name + "_" + add, lr.FAIL );
      }
    lr.end_transaction( tx_name, lr.FAIL );
    lr.error_message("Error during LoadRunner transaction " + tx_name + ": "
        + ExceptionUtil.getStacktrace(e));
    }


  /**
   * Data container for the load test initialization data from file. <br>
   * Format:<br>
   * 
   * <pre>
   *         WorkspaceId!!!
   *         TYPE | EXAMPLE OBJECTNAME | ......... | ..... |
   * </pre>
   *
   */
  public static class Data
    {

    /** All type categories. */
    public static int ALL = 0;

    /** Aris type categories. */
    public static int ARIS = 1;

    /** Non Aris type categories. */
    public static int NON_ARIS = 2;

    /**
     * Settings per user.
     */
    public VUserSettings vuSet = null;
    /**
     * Source workspace Id.
     */
    public WorkspaceId wkId;

    /**
     * Target workspace Id, null = not set.
     */
    public WorkspaceId targetWkId;

    /**
     * the set of keys that will be worked on.
     */
    public Set<XiKey> keys = new HashSet<XiKey>();

    /**
     * the set of all test keys, used for test purpose.
     */
    public Set<XiKey> testKeys = new HashSet<XiKey>();

    /**
     * an object's Path (SWCL, WS, Namespace, FolderId(s)), used for save as (test) purpose.
     */
    public Map<XiKey, Path> key2path = new HashMap<XiKey, Path>();

    /**
     * the map with objects and TAN numbers, if it isn't specify,you get {@link TANumbers} .
     */
    public Map<XiKey, TANumbers> key2TANumbers = new HashMap<XiKey, TANumbers>();

    /** List of additional parameters stored by key */
    public Map<XiKey, List<String>> key2additional = new HashMap<XiKey, List<String>>(); 
    
    /**
     * Represents the Vuser context (used by tests)
     */
    public String vUser = "?";

    /**
     * Defaults to "?", like vUser.
     */
    public String loginUser = "?";
    }

  /**
   * TAN Numbers for concrete object. The numbers will specify, how many each actions these VUser do.
   */
  public static class TANumbers
    {
    /** Number of reads of object. */
    public int reads = 3;

    /** Number of writes to object. */
    public int writes = 1;

    /** Number of property dialogs opened per object. */
    public int propDialogsPerObj = 1;

    /** Number of reports created on one task. */
    public int reportsPerItem = 1;

    /**
     * Returns the object information as string.
     * 
     * @return dump object info.
     */
    public String toString()
      {
      return "Reads:" + reads + ", Writes:" + writes + ", PropertyDialogs:"
          + propDialogsPerObj + ", reports:" + reportsPerItem;
      }
    }

  /**
   * All information for VUser load test initialization.
   */
  public static class VUserSettings
    {

    /**
     * Count of vusers.
     */
    public int count = 1;

    /**
     * Open start.
     */
    public int start = 1;

    /**
     * Open end.
     */
    public int end = -1;

    /**
     * Current namespace prefix, empty = use default.
     */
    public String namespace = "";

    }
  
    /**
     * Holder for an object's path information; the shown code only declares the fields.
     */
    public static class Path
    {
        public SoftwareCompLine line; 
        public WorkspaceId wkId;
        public String namespace;
        public XiTypeId type;
        public XiKey key;
        public List<IGUID> folderList = new ArrayList<IGUID>(0);
    }

  }
