package com.sap.aii.ib.gui.operations;

import com.sap.aii.ib.bom.gen.CLContext;
import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.client.clmgmt.ChangeListHandler;
import com.sap.aii.ib.core.clmgmt.ChangeListData;
import com.sap.aii.ib.core.clmgmt.ChangelistSearchFilter;
import com.sap.aii.ib.core.clmgmt.EChangeListState;
import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.ib.core.login.UserAuthorizationException;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.QueryResultContainer;
import com.sap.aii.ib.core.query.QueryService;
import com.sap.aii.ib.core.query.QueryServiceException;
import com.sap.aii.ib.core.query.QueryServiceProvider;
import com.sap.aii.ib.core.transport.api.constants.XiTypeIdListProvider;
import com.sap.aii.ib.core.workspace.WorkspaceId;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.HelperFunctions;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.misc.thread.Task;
import com.sap.aii.utilxi.misc.thread.ThreadPool;
import com.sap.aii.utilxi.swing.framework.ActivityContainer;
import com.sap.aii.utilxi.swing.framework.Application;
import com.sap.aii.utilxi.swing.framework.Command;
import com.sap.aii.utilxi.swing.framework.DocumentContainer;
import com.sap.aii.utilxi.swing.framework.ExecuteException;
import com.sap.aii.utilxi.swing.framework.ExecutionContext;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.framework.cmd.CloseAllCommand;
import com.sap.aii.utilxi.swing.framework.cmd.CloseContainerCommand;
import com.sap.aii.utilxi.swing.framework.cmd.ExitCommand;
import com.sap.aii.utilxi.swing.framework.cmd.OpenCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SaveCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SetDisplayModeCommand;
import com.sap.aii.utilxi.swing.framework.cmd.SetEditModeCommand;
import com.sap.guid.GUIDFormatException;
import com.sap.guid.IGUID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Command to run the memory leak test in different configurations.
 * If a properties file name is given, the settings and the objects to test are read from that file.
 * Otherwise a dialog is opened where the configuration can be chosen, and the documents that are
 * currently open are used as the pre-selection of objects.
 */
public class TestMemCommand extends Command {

	private static final String RB = "com.sap.aii.ib.gui.operations.rb_commands.";
	private static final Logger logger = Logger.getLogger(TestMemCommand.class.getName());

	private String fileName = null;
	private String clientId = null;

	private static final long sUndefinedTableNumber = 0L;
	private static long sLastTableNumber = sUndefinedTableNumber;
	private static long sLastRowNumber = 0;
	
	/**
	 * Constructor for a TestMemCommand.
	 */
	public TestMemCommand() {
		super(null, BabelMessage.createString(RB + "T_CMD_TESTMEM", new Object[0]), BabelMessage.createString(RB + "D_CMD_TESTMEM", new Object[0]));
		setScope((short) 4);
	}

	/**
	 * Constructor for a TestMemCommand.
	 */
	public TestMemCommand(String filename, String clientId) {
		super(null, BabelMessage.createString(RB + "T_CMD_TESTMEM", new Object[0]), BabelMessage.createString(RB + "D_CMD_TESTMEM", new Object[0]));
		setScope((short) 4);
		this.fileName = filename;
		this.clientId = clientId;
	}

	/**
	 * @see com.sap.aii.utilxi.swing.framework.Command#isEnabled()
	 */
	public boolean isEnabled() {
		return true;
	}

	/**
	 * Starts the test with the settings from the properties file, or shows a dialog where the
	 * configuration of the test can be set and starts the test after a click on OK in the dialog.
	 */
	public void execute()
		throws ExecuteException  {

		if(fileName != null) {
			Properties prop = new Properties();
			try {
				// The properties are read from the file name as given, relative to the working
				// directory.
				prop.load(new FileInputStream(fileName));
			}
			catch (FileNotFoundException e) {
				throw new ExecuteException(e);
			}
			catch (IOException e) {
				throw new ExecuteException(e);
			}
			TestMemSettings tms = new TestMemSettings();
			tms.setProperties(prop);
			Vector keys = readKeysFromProperties(prop);
			// The test runs on a pool thread, so this command returns at once. GUI steps are
			// handed back to the Swing thread from there.
			ThreadPool.getInstance().addRequest(new Task(new MyTask(keys, tms)));
		}
		else { 
			Vector keys = new Vector();

			// use the keys of all open documents
			Application app = getApplication();
			DocumentContainer[] dcs = app.getWindowManager().getDocumentContainers();

			for(int i=0;i<dcs.length;i++) {
				// The keys of all open documents become the pre-selection, unless SWCV settings in
				// the dialog replace them.
				keys.add(dcs[i].getDocument().getDocumentKey());
			}
			
			TestMemDialog tmd = new TestMemDialog(getContext());
			// The dialog is expected to block until it is closed, because its result is read right
			// afterwards.
			tmd.setVisible(true);
	
			// Don't run the test if the user doesn't want to
			if (tmd.getResult() != 0) {
				return;
			}
			TestMemSettings tms = tmd.getData();
			ThreadPool.getInstance().addRequest(new Task(new MyTask(keys, tms)));
		}
	}

	
	/**
	 * Reads the properties which are set as the performance test settings. The Result is
	 * the creation of a Key array which means that this array is used to load the defined
	 * objects in the test routine.
	 * @param prop the properties
	 */
	protected Vector readKeysFromProperties(Properties prop) {
		Vector<XiReference> result = new Vector<XiReference>();
		int i = 0;
		// Only the keys object.key0 to object.key99 are read. Gaps are allowed, and any keys from
		// 100 upward are ignored.
		while (i < 100) {
			if (prop.containsKey("object.key" + i)) {
				String value = prop.getProperty("object.key" + i);
				// The value has the form typeId#keyElements#version. The first token is the type
				// id, the second holds the key elements, and the third is either DIRCONTEXT or a
				// hex GUID.
				StringTokenizer st = new StringTokenizer(value, "#");
				String typeId = null;
				XiKey key = null;
				XiReference ref = null;
				while (st.hasMoreTokens()) {
					String token = st.nextToken();
					if (typeId == null) {
						typeId = token;
					} 
					else if (key == null) {
						// The key part is run through MessageFormat, so a {0} in it is replaced by
						// the client id. Single quotes in it follow MessageFormat quoting rules.
						String token1 = MessageFormat.format(token, this.clientId);
						// Key elements are separated by "|". Because StringTokenizer skips empty
						// tokens, empty elements are dropped.
						StringTokenizer st1 = new StringTokenizer(token1, "|");
						java.util.ArrayList keyf = new java.util.ArrayList();
						while (st1.hasMoreTokens()) {
							keyf.add(st1.nextToken());
						}
						key = XiKey.getInstance(XiTypeId.getInstance(typeId), (String[])keyf.toArray(new String[0]));
					} 
					else {
						if (token.equals("DIRCONTEXT")) {
							ref = XiReference.Factory.getInstance(key, VersionContext.Factory.getDirInstance());
						}
						else {
							try {
								ref = XiReference.Factory.getInstance(key, GUIDFactory.getInstance().parseHexGUID(token));
							} 
							catch (GUIDFormatException ex) {
								logger.error("Could not parse GUID: " + token + " : " + ex.getMessage(),  ex);
							}
						}
					}
				}
				// A reference is added for every key entry that exists, even when it could not be
				// built.
				result.add(ref);
			}
			i++;
		}
		return result;
	}
	
	private static class AbortableRunnable implements Runnable {
		private boolean iWasAborted = false;
		private IExecutionContext iExCtx;
		private Command iCmd;
		private Throwable iCaughtThrowable = null;
		public boolean wasAborted() { return iWasAborted; }
		public boolean wasException() { return !iWasAborted && iCaughtThrowable != null;}
		public Throwable getCaughtThrowable() { return iCaughtThrowable; }
		public AbortableRunnable(IExecutionContext aExCtx, Command aCmd) {
			iExCtx = aExCtx;
			iCmd = aCmd;
		}
		/**
		 * This runs on the Swing thread through invokeAndWait. It records whether the command was
		 * aborted or threw an exception, so that the calling worker thread can inspect the outcome
		 * afterwards.
		 */
		public void run() {
			try {
				iExCtx.execute(iCmd);
			} catch (HelperFunctions.AbortedMethodException ex) {
				ExceptionUtil.handleIgnoredException(ex);
				iWasAborted = true;
			} catch (Exception ex) {
				iCaughtThrowable = ex;
				logger.error("Error executing command " + iCmd, ex);
			}
		}
	}
	
	
	private static class XiKeyComparator implements Comparator {
		public int compare(Object aObj1, Object aObj2) {
			if(aObj1 instanceof XiKey && aObj2 instanceof XiKey)
				return compare((XiKey) aObj1, (XiKey) aObj2);
			throw new IllegalArgumentException("!(aObj1 instanceof XiKey && aObj2 instanceof XiKey)");
		}
		/**
		 * Compare XiKeys based on the String representations of the XiTypeIds and then element by element
		 * on the respective key element arrays. If one key element array is a prefix of the other,
		 * the shorter one sorts first.
		 * Note: the method 'equals()' is not necessarily in synch with this 'compare()' method.
		 * @param aKey1 XiKey to sort first
		 * @param aKey2 XiKey to sort second
		 * @return sign corresponds to order of sorting, magnitude is meaningless.
		 */
		int compare(XiKey aKey1, XiKey aKey2) {
			// The type ids are compared by their string form first, so all keys of one type sort
			// together.
			int lTypeCompare = 
			aKey1.getTypeId().toString().compareTo(aKey2.getTypeId().toString())
			;
			if(lTypeCompare != 0)
				return lTypeCompare;
			String[] lKeyEls1 = aKey1.getKeyElements();
			int m = lKeyEls1.length;
			String[] lKeyEls2 = aKey2.getKeyElements();
			int n = lKeyEls2.length;
			for(int i = 0, j = 0; i < m && j < n; i++, j++) {
				int lKeyElCompare = lKeyEls1[i].compareTo(lKeyEls2[j]);
				if(lKeyElCompare != 0)
					return lKeyElCompare;
			}
			// When one element array is a prefix of the other, the shorter array sorts first. For
			// example, [a] comes before [a, b].
			return m == n ? 0 : (m < n ? -1 : +1);
		}
	}
	
	private static class XiLinkComparator extends XiKeyComparator {
		private XiLinkComparator() {
			super();
		}
		public int compare(Object aObj1, Object aObj2) {
			if(aObj1 instanceof Link && aObj2 instanceof Link) {
				Link lLink1 = (Link) aObj1;
				Link lLink2 = (Link) aObj2;
				int lKeyCompare = super.compare(lLink1.getKey(), lLink2.getKey());
				if(lKeyCompare != 0)
					return lKeyCompare;
					
				// if the keys are equal, we check the swcv key and sp	
				if(lLink1.hasSwc() && lLink2.hasSwc()) {
					int lSwcCompare = lLink1.getSwc().compareTo(lLink2.getSwc());
					if(lSwcCompare != 0)
						return lSwcCompare;
					return lLink1.getSP() == lLink2.getSP() ? 0
						: (lLink1.getSP() < lLink2.getSP() ? -1 : +1);
				} else
					return lLink1.hasSwc() ? -1  : +1;
			}
			throw new IllegalArgumentException("!(aObj1 instanceof XiKey && aObj2 instanceof XiKey)");
		}
	}
	
	/**
	 * Performs the test runs: the selected objects are opened, optionally switched to edit mode,
	 * saved and closed, grouped by type, as configured in the settings.
	 */
	class MyTask implements Runnable {
		
		private Vector iPreSelectedKeys;
		private Vector iSelectedKeys;
		private Vector iGoodKeys;
		private Vector iBadKeys;
		private Map iGoodKeysGroupedByType;
		private TestMemSettings iTestMemSettings;
		PrintWriter iProfLog;
		long iLogEntryNumber = 0;
		
		private void proflog(Object aMessage) {
			if(iProfLog == null)
				return;
			// Every entry gets a running number and a timestamp, and it is flushed right away so
			// the file stays readable if the process stops.
			iProfLog.println("#" + ++iLogEntryNumber + " @ " + new Date());
			iProfLog.println(aMessage);
			iProfLog.println("----------");
			iProfLog.flush();
		}
		
		/**
		 * Constructor, specifies what actions should be performed on which number of objects.
		 * @param aPreSelectedKeys objects to be processed, may remain unused if SWCV access is configured
		 * @param aTestMemSettings how to run the profiling
		 */
		public MyTask(Vector aPreSelectedKeys, TestMemSettings aTestMemSettings) {
			if(aTestMemSettings == null)
				throw new IllegalArgumentException("aTestMemSettings == null");
			iTestMemSettings = aTestMemSettings;
			// The pre-selection is cloned, so changes the caller makes later do not affect the
			// task. A null pre-selection becomes an empty vector.
			iPreSelectedKeys = aPreSelectedKeys == null ? new Vector() : (Vector) aPreSelectedKeys.clone();
			iSelectedKeys = null;
			iGoodKeys = null;
			iBadKeys = null;
			iGoodKeysGroupedByType = null;
			// The log file name carries a timestamp down to the second, so two tasks started in
			// the same second write to the same file name.
			SimpleDateFormat lSdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String lTime = lSdf.format(new Date());
			String lLogFileName = "xiib.prof.task." + lTime + ".log";
			File lLogFile = new File(lLogFileName);
			FileOutputStream lFos;
			try {
				lFos = new FileOutputStream(lLogFile);
				iProfLog = new PrintWriter(lFos);
			} catch (FileNotFoundException e) {
				logger.warning("Could not create log file \"" + lLogFileName + "\"", e);
				iProfLog = null;
			}
			proflog("Created log for " + this);
			logSystemProperties();
		}
		
		private void deriveGoodAndBadKeys() {
			if(iSelectedKeys == null)
				throw new IllegalStateException("iSelectedKeys == null");
			iGoodKeys = new Vector();
			iBadKeys = new Vector();
			String lUserName = SessionInformation.getInstance().getUserName();
			int lPercentCompletedLastShown = 0;
			int lNumberOfKey = 1;
			// The -1 passed here tells processKey that this is the check run.
			final int sNumberOfCheckRun = -1;
			resetJarmData();
			// Any exception while processing a key moves that key into the bad list. Only good
			// keys take part in the measured runs.
			for (Iterator lRefIter = iSelectedKeys.iterator(); lRefIter.hasNext();) {
				XiReference lRef = (XiReference) lRefIter.next();
				try {
					lPercentCompletedLastShown =
						processKey(lRef, sNumberOfCheckRun, lNumberOfKey, lUserName, lPercentCompletedLastShown);
					iGoodKeys.add(lRef);
				} catch (Exception e) {
					iBadKeys.add(lRef);
					logger.error("Exception on opening object " + lRef, e);
				}
				lNumberOfKey++;
			}
			collectJarmData(sNumberOfCheckRun, 0, iSelectedKeys.size(), "MIXED");
			logger.info("Done with check run.");
			StringBuffer lBadKeysAsString = new StringBuffer("Bad keys (" + iBadKeys.size() + "):" + "\r\n");
			int i = 1;
			for (Iterator lRefIter = iBadKeys.iterator(); lRefIter.hasNext();) {
				XiReference lRef = (XiReference) lRefIter.next();
				lBadKeysAsString.append(i)
					.append('\t')
					.append(lRef.getKey().toLogString())
					.append("\r\n");
				i++;
			}
			logger.info(lBadKeysAsString.toString());
			proflog(lBadKeysAsString);
		}
		
		private void deriveGoodKeysGroupedByType() {
			if(iGoodKeys == null)
				throw new IllegalStateException("iGoodKeys == null");
			iGoodKeysGroupedByType = new TreeMap();
			// One comparator instance is shared by all groups, because it holds no state.
			XiLinkComparator lRefComparator = new XiLinkComparator();
			Iterator lKeyIter = iGoodKeys.iterator();
			while(lKeyIter.hasNext()) {
				XiReference lRef = (XiReference) lKeyIter.next();
				XiKey lKey = lRef.getKey();
				XiTypeId lTypeId = lKey.getTypeId();
				// Keys are grouped in a TreeMap on the XiTypeId. Each group is a TreeSet ordered
				// by XiLinkComparator, so references that compare equal under it are kept only
				// once per group.
				Collection lKeysForType = (Collection) iGoodKeysGroupedByType.get(lTypeId);
				if(lKeysForType == null) {
					lKeysForType = new TreeSet(lRefComparator);
					iGoodKeysGroupedByType.put(lTypeId, lKeysForType);
				}
				lKeysForType.add(lRef);
			}
			TypeService lTis = TypeServiceProvider.getTypeService();
			StringBuffer lGroupsAsString =
				new StringBuffer("Groups of good keys (" + iGoodKeysGroupedByType.size() + "):" + "\r\n");
			StringBuffer lGoodKeysGroupedByTypeAsString =
				new StringBuffer("Good keys grouped by type (" + iGoodKeys.size() + "):" + "\r\n");
			int g = 1;
			for (Iterator lGroupIter = iGoodKeysGroupedByType.entrySet().iterator(); lGroupIter.hasNext();) {
				Map.Entry lEntry = (Map.Entry) lGroupIter.next();
				Collection lKeysForType = (Collection) lEntry.getValue();
				XiTypeId lTypeId = (XiTypeId) lEntry.getKey();
				XiTypeInformation lTypeInfo = lTis.getTypeInformation(lTypeId);
				lGroupsAsString.append(g)
					.append('\t')
					.append(lTypeInfo.getLabel())
					.append(" - ")
					.append(lTypeId)
					.append("\t (")
					.append(lKeysForType.size())
					.append(")")
					.append("\r\n");
				lGoodKeysGroupedByTypeAsString.append(g)
					.append('\t')
					.append(lTypeInfo.getLabel())
					.append(" - ")
					.append(lTypeId)
					.append("\r\n");
				int i = 1;
				for (Iterator lRefIter = lKeysForType.iterator(); lRefIter.hasNext();) {
					XiReference lRef = (XiReference) lRefIter.next();
					lGoodKeysGroupedByTypeAsString
						.append(g)
						.append('.')
						.append(i)
						.append('\t')
						.append(lRef.getKey().toLogString())
						.append("\r\n");
					i++;
				}
				g++;
			}
			logger.info(lGroupsAsString.toString());
			proflog(lGroupsAsString);
			logger.info(lGoodKeysGroupedByTypeAsString.toString());
			proflog(lGoodKeysGroupedByTypeAsString);
		}
		
		private void deriveSelectedKeys() {
			// When SWCV access settings are present, the objects are queried from that software
			// component version, and the pre-selected keys are ignored.
			if(iTestMemSettings.swcvAccessSettings != null) {
				TestMemSettings.SwcvAccessSettings lSas = iTestMemSettings.swcvAccessSettings;
				logger.info("Selection is based on SWCV with GUID " + lSas.swcvGuid);
				XiTypeId[] lTypeIds;
				// An empty or null type id list means all types that are relevant for repository
				// export.
				if(lSas.typeIds != null && lSas.typeIds.size() > 0) {
					StringBuffer lTypeIdsAsString = new StringBuffer();
					for(Iterator i = lSas.typeIds.iterator(); i.hasNext();)
						lTypeIdsAsString.append(i.next()).append(' ');
					logger.info("Using the following type id selection: " + lTypeIdsAsString.toString());
					lTypeIds = (XiTypeId[]) lSas.typeIds.toArray(new XiTypeId[0]);
				} else {
					logger.info("Getting all type ids relevant for repository export ...");
					lTypeIds = XiTypeIdListProvider.getTypesForRepositoryExport();
				}
				logger.info("Getting references of objects with given type ids from SWCV ...");
				try {
					XiReference[] lReferences = SwcvAccessUtil.getReferences(lSas.swcvGuid, lTypeIds);
					iSelectedKeys = new Vector(lReferences.length);
					for(int i = 0; i < lReferences.length; iSelectedKeys.add(lReferences[i++]));
				} catch (ResourceException e) {
					// The checked ResourceException is wrapped, so it reaches the catch block in
					// run and ends the task.
					throw new BaseRuntimeException(e);
				}
				logger.info("Setup done. Continuing with SWCV-based selection (" + iSelectedKeys.size() + " objects)");
			} else {
				logger.info("Selection is based on pre-selection of size " + iPreSelectedKeys.size());
				iSelectedKeys = iPreSelectedKeys;
			}
			StringBuffer lSelectedKeysAsString = new StringBuffer("Selected keys (" + iSelectedKeys.size() + "):" + "\r\n");
			int i = 1;
			for (Iterator lRefIter = iSelectedKeys.iterator(); lRefIter.hasNext();) {
				XiReference lRef = (XiReference) lRefIter.next();
				lSelectedKeysAsString.append(i).append('\t').append(lRef.getKey().toLogString()).append("\r\n");
				i++;
			}
			logger.info(lSelectedKeysAsString.toString());
			proflog(lSelectedKeysAsString);
		}
		
		/**
		 * Log all system properties.
		 */
		private void logSystemProperties() {
			Properties lSysProps = System.getProperties();
			StringBuffer lSystemPropertiesAsString
				= new StringBuffer("System properties (" + lSysProps.size() + "):" + "\r\n");
			int i = 1;
			for(Iterator lPropIter = lSysProps.entrySet().iterator(); lPropIter.hasNext(); ) {
				Map.Entry lEntry = (Map.Entry) lPropIter.next();
				lSystemPropertiesAsString
					.append(i)
					.append('\t')
					.append(lEntry.getKey())
					.append('=')
					.append(lEntry.getValue())
					.append("\r\n");
				i++;
			}
			logger.info(lSystemPropertiesAsString.toString());
			proflog(lSystemPropertiesAsString);
			
		}
		
		public void run()  {
			// The profiling flag is set for the whole duration of the test.
			HelperFunctions.sIsProfilingEnabled = Boolean.TRUE;
			try {

				// All documents are closed before anything else, so the check run starts with no
				// containers open.
				doCloseAll();

				// The order matters. Selection produces iSelectedKeys, the check run splits them
				// into good and bad keys, and grouping needs the good keys. Each step throws
				// IllegalStateException if the one before it has not run.
				deriveSelectedKeys();
				deriveGoodAndBadKeys();
				deriveGoodKeysGroupedByType();
					 
				String lUserName = SessionInformation.getInstance().getUserName();

				TypeService lTis = TypeServiceProvider.getTypeService();

				// now run it!!
				logger.info(
					"Performing "
						+ iTestMemSettings.numRuns
						+ " runs on "
						+ iGoodKeys.size()
						+ " objects ..."
				);
				long time1 = System.currentTimeMillis();
					
				for (int lNumberOfRun = 0; lNumberOfRun < iTestMemSettings.numRuns; lNumberOfRun++) {
					logger.info("run : " + lNumberOfRun + " / " + iTestMemSettings.numRuns);
					try {
						// The pause at the start of each run comes from the settings. An
						// interruption is ignored and the run goes on.
						Thread.sleep(iTestMemSettings.sleepRunStart);
					} catch (Exception ex) {
						ExceptionUtil.handleIgnoredException(ex);
					}
											
					int lPercentCompletedLastShown = 0;
					int lNumberOfKey = 1;
					int lNumberOfGroup = 1;
					for(Iterator lGroupIter = iGoodKeysGroupedByType.entrySet().iterator(); lGroupIter.hasNext(); ) {
						Map.Entry lEntry = (Map.Entry) lGroupIter.next();
						XiTypeId lTypeId = (XiTypeId) lEntry.getKey();
						XiTypeInformation lTypeInfo = lTis.getTypeInformation(lTypeId);
						Collection lKeysForType = (Collection) lEntry.getValue();
						resetJarmData();
						int lNumberOfKeyInGroup = 1;
						for (Iterator lRefIter = lKeysForType.iterator(); lRefIter.hasNext();) {
							XiReference lRef = (XiReference) lRefIter.next();
							lPercentCompletedLastShown =
								processKey(
									lRef,
									lNumberOfRun,
									lNumberOfKey,
									lUserName,
									lPercentCompletedLastShown
								);
							lNumberOfKey++;
							lNumberOfKeyInGroup++;
						}
						collectJarmData(lNumberOfRun, lNumberOfGroup, lKeysForType.size(), lTypeInfo.getLabel().toString());
						lNumberOfGroup++;
					}
					if (iTestMemSettings.doCloseAll)
						doCloseAll();
					// Revert and submit happen on runs whose number is divisible by numRevert or
					// numSubmit. This includes run 0.
					if (iTestMemSettings.doRevert && (lNumberOfRun) % iTestMemSettings.numRevert == 0) doRevert();
					if (iTestMemSettings.doSubmit && (lNumberOfRun) % iTestMemSettings.numSubmit == 0) doSubmit();
					logger.info("Done with run #" + (lNumberOfRun + 1) + ".");
				}
					
				// Clean up: revert all open change lists.
				doRevert();					
				if (iTestMemSettings.doExit) doExit();
				long duration = System.currentTimeMillis() - time1;
				logger.info(
					"Performing "
						+ iTestMemSettings.numRuns
						+ " runs on "
						+ iSelectedKeys.size()
						+ " objects ... DONE."
				);
				logger.info("duration : " + duration + "ms");
			} catch (Exception e) {
				logger.error("Exception occured while executing profiling command " + this + "!", e);
			} finally {
				HelperFunctions.sIsProfilingEnabled = Boolean.TRUE;
			}
		}

		private int processKey(XiReference aRef, int aNumberOfRun, int aNumberOfKey, String aUserName, int aPercentCompletedLastShown) {
			// A run number of -1 marks the check run. It always switches to edit mode and always
			// closes, whatever the switch and close settings say, so that every selected key is
			// tried once.
			boolean isCheckRun = aNumberOfRun == -1;
			DocumentContainer lDocCont = null;
			lDocCont = doOpen(aUserName, aNumberOfRun, aRef);
			ExecutionContext lExCtx = new MyExecutionContext(lDocCont);
			try {
				Thread.sleep(iTestMemSettings.sleepOpen);
			} catch (Exception ex) {
				ExceptionUtil.handleIgnoredException(ex);
			}

			// In normal runs the switch happens only on every numSwitch-th run, counted from run
			// 0.
			if (iTestMemSettings.doSwitch && (isCheckRun || aNumberOfRun % iTestMemSettings.numSwitch == 0)) {
				doSwitch(lExCtx);
				try {
					Thread.sleep(iTestMemSettings.sleepEdit);
				} catch (Exception ex) {
					ExceptionUtil.handleIgnoredException(ex);
				}
				// Saving is only done in edit mode.
				if (iTestMemSettings.doSave && aNumberOfRun % iTestMemSettings.numSave == 0) {
					doSave(lExCtx, lDocCont);
				}
			}

			// Each document is closed right away during the check run. Otherwise every selected
			// object would stay open during the measured runs.
			if (iTestMemSettings.doClose || isCheckRun) {
				doClose(aUserName, aNumberOfRun, aRef, lExCtx);
			}

			// Progress is measured against the selected keys during the check run and against the
			// good keys in later runs, because only the good keys are processed after the check
			// run. With 40 good keys, key 3 gives 3 * 100 / 40 = 7 percent.
			int lPercentCompleted = (int) ((float) (aNumberOfKey * 100) / (isCheckRun ? iSelectedKeys.size() : iGoodKeys.size()));
			// A progress line is logged only after at least 5 more percent have passed since the
			// last one. The new last-shown value is returned so that the caller can pass it back
			// in for the next key.
			if (lPercentCompleted - aPercentCompletedLastShown >= 5) {
				logger.info(
					((isCheckRun) ? "Check run" : "Run #" + aNumberOfRun)
						+ ": "
						+ lPercentCompleted
						+ "% completed"
						+ " ("
							+ aNumberOfKey
							+ " objects out of "
							+ iSelectedKeys.size() + ")"
				);
				aPercentCompletedLastShown = lPercentCompleted;
			}
			return aPercentCompletedLastShown;
		}
		
		/**
		 * Add a row to a 'table of tables'.
		 * @param aCells non-null list of values of the cells
		 * @param aTable non-null destination table
		 * @param aTableNumber number of table to add the row to, anything less than 1 means new table
		 * @return the number of the table the row was added to
		 */
		private synchronized long addRow(List aCells, StringBuffer aTable, long aTableNumber) {
			if(aCells == null)
				throw new IllegalArgumentException("aCells == null");
			if(aTable == null)
				throw new IllegalArgumentException("aTable == null");
			// A table number of 0 or less starts a new table. Table and row counters are static,
			// so numbering continues across tasks and across tables. For example, if the last
			// table was 2 and the last row was 17, a call with 0 writes "3\t18".
			long lTableNumber = aTableNumber <= 0 ? ++sLastTableNumber : aTableNumber;
			aTable.append(lTableNumber).append('\t').append(++sLastRowNumber);
			for(Iterator i = aCells.iterator(); i.hasNext();) {
				aTable.append('\t').append(i.next());
			}
			aTable.append("\r\n");
			return lTableNumber;
		}
		
		private void resetJarmData() {
			// no JARM data is collected
		}
		
		private void collectJarmData(int aNumberOfRun, int aNumberOfGroup, int aSizeOfGroup, String aTypeId) {
			// no JARM data is collected
		}
		
		
		/**
		 * opens a document for a clean open use. In an override it can also be used to open a document during the runtime.
		 * @param aUserName the user name (from the session information)
		 * @param aNumberOfRun the run number
		 * @param key XiReference of the object to be opened
		 * @return DocumentContainer
		 */
		protected DocumentContainer doOpen(String aUserName, int aNumberOfRun, XiReference key) {
			String lDimFunc = "doOpen";
			String lDimType = key.getTypeId().toString();
			final String sTotal = "TOTAL";
			final String sSlash = "/";
			String lMemLeakName = "prof" + sSlash + lDimFunc + sSlash + sTotal;
			String lCompBothName = "prof" + sSlash + lDimFunc + sSlash + lDimType;
			String lRequestName =
			  lCompBothName
				+ " @ #" + aNumberOfRun
				+ " @ " + key.getKey().toLogString()
				+ (key.getVersionSpecifier() == null ? "" : ("(" + key.getVersionSpecifier().getVersionID() + ")"))
				;
			
			// A document that is already open is reused instead of being opened a second time.
			DocumentContainer dc = getApplication().findDocumentContainerByKey(key);
			if(dc != null)
			  return dc;
			
			try {
				// open the document in the GUI thread
				OpenCommand ocmd = new OpenCommand(new Object[] { key }, true);
				AbortableRunnable lRunOpen = new AbortableRunnable(getContext(), ocmd);
				SwingUtilities.invokeAndWait(lRunOpen);
				if(lRunOpen.wasAborted() && lRunOpen.wasException())
					return null;
				
				// The container is looked up again after opening. It can be null if the open did
				// not produce a document.
				dc = getApplication().findDocumentContainerByKey(key);
				return dc;
				
			} catch (Exception ex) {
				logger.error(lCompBothName, ex);
				return null;
			}
		}


		/**
		 * switches to the edit mode. In an override it can also be used to switch the edit mode during the runtime.
		 * @param context the execution context
		 */	
		protected void doSwitch(IExecutionContext context) {
			try {
				// switch the document to edit mode
				SetEditModeCommand semc = new SetEditModeCommand();
				context.execute(semc);

			} catch (Exception ex) {
				logger.error("doSwitch", ex);
			}
		}

		/**
		 * saves the document. In an override it can also be used to save changes during the runtime.
		 * @param context the execution context
		 * @param dc the document container
		 */	
		protected void doSave(IExecutionContext context, DocumentContainer dc) {
			// mark the document as modified so that it is actually saved
			dc.getDocument().setModified();
			
			try {
				SaveCommand svc = new SaveCommand();
				context.execute(svc);
				
				// switch back to display mode
				SetDisplayModeCommand sedc = new SetDisplayModeCommand();
				context.execute(sedc);

			} catch (Exception ex) {
				logger.error("doSave", ex);
			}
		}
		
		/**
		 * closes the document. In an override it can also be used to close the document during the runtime.
		 * @param aUserName the user name (from the session information)
		 * @param aNumberOfRun the run number
		 * @param key XiReference of the object to be closed
		 * @param context the execution context
		 */			
		protected void doClose(String aUserName, int aNumberOfRun, XiReference key, IExecutionContext context) {
			String lDimFunc = "doClose";
			String lDimType = key.getTypeId().toString();
			final String sTotal = "TOTAL";
			final String sSlash = "/";
			String lMemLeakName = "prof" + sSlash + lDimFunc + sSlash + sTotal;
			String lCompBothName = "prof" + sSlash + lDimFunc + sSlash + lDimType;
			String lRequestName =
			  lCompBothName
				+ " @ #" + aNumberOfRun
				+ " @ " + key.getKey().toLogString()
				+ (key.getVersionSpecifier() == null ? "" : ("(" + key.getVersionSpecifier().getVersionID() + ")"))
				;
			
			try {
				// close document
				CloseContainerCommand ccmd = new CloseContainerCommand();
				
				// execute the command in the GUI thread
				AbortableRunnable lRunOpen = new AbortableRunnable(getContext(), ccmd);
				SwingUtilities.invokeAndWait(lRunOpen);
				if(lRunOpen.wasAborted() && lRunOpen.wasException()) {
					return;
				}
			} catch (Exception ex) {
				logger.error("doClose", ex);
			}
		}
		
		/**
		 * closes all objects
		 */
		protected void doCloseAll() {
			CloseAllCommand cla = new CloseAllCommand();
			try {
				getContext().execute(cla);
			} catch (Exception ex) {
				logger.error("close all", ex);
			}
		}
		
		/**
		 * exits the application
		 */
		protected void doExit() {
			ExitCommand ex = new ExitCommand();
			try {
				getContext().execute(ex);
			} catch (Exception e) {
				logger.error("exit", e);
			}

		}
		
		/**
		 * Reverts all open change lists of the current user
		 */
		protected void doRevert() {
			try {
				ChangeListHandler handler = ChangeListHandler.newInstance();
				ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
				searchFilter.addStateFilter(EChangeListState.OPEN);
				searchFilter.setOwnerFilter(SessionInformation.getInstance().getUserName());
				ChangeListData[] cls = handler.getChangeLists(searchFilter);
				for (int u = 0; u < cls.length; u++) {
					handler.revertChangeList(cls[u].getChangeListID());
				}
			} catch (Exception ex) {
				logger.error("revert", ex);
			}
		}

		/**
		 * Submits all open change lists of the current user
		 */
		protected void doSubmit() {
			try {
				ChangeListHandler handler = ChangeListHandler.newInstance();
				ChangelistSearchFilter searchFilter = new ChangelistSearchFilter();
				searchFilter.addStateFilter(EChangeListState.OPEN);
				searchFilter.setOwnerFilter(SessionInformation.getInstance().getUserName());
				ChangeListData[] cls = handler.getChangeLists(searchFilter);
				for (int u = 0; u < cls.length; u++) {
					handler.submitChangeList(cls[u].getChangeListID());
				}
			} catch (Exception ex) {
				logger.error("revert", ex);
			}
		}

	}

	/**
	 * ExecutionContext for the memleaktest.
	 */
	class MyExecutionContext extends ExecutionContext {
		/**
		 * This context targets one fixed document container, so edit, save and display commands
		 * act on that document and not on whatever has focus.
		 */
		private DocumentContainer dc = null;
		public MyExecutionContext(DocumentContainer dc) {
			this.dc = dc;
		}
		/**
		 * Get the target <code>DocumentContainer</code>.
		 */
		public DocumentContainer getTargetDC() {
			return dc;
		}
		/**
		 * Get the target <code>ActivityContainer</code>.
		 */
		public ActivityContainer getTargetAC() {
			return null;
		}
		/**
		 * Get the current <code>Application</code>.
		 */
		public Application getApplication() {
			// This call needs a non-null container.
			return dc.getApplication();
		}
	
	}
	
	/**
	 * Helper class for accessing the contents of a SW component version store.
	 */
	public abstract static class SwcvAccessUtil {
		/**
		 * This collects every type id the type service knows into a new list.
		 */
		public static List getAllTypeIds() {
			TypeService lTis = TypeServiceProvider.getTypeService();
			ArrayList lTypeIds = new ArrayList();
			for(Iterator lTypeIdsIter = lTis.getTypeIds(); lTypeIdsIter.hasNext(); ) {
				lTypeIds.add(lTypeIdsIter.next());
			}
			return lTypeIds;
		}

		public static XiReference[] getReferences(IGUID aSwcvGuid, XiTypeId[] aTypeIds) throws ResourceException {
			// Both arguments are required, and a null argument fails before any query is run.
			if(aSwcvGuid == null)
				throw new IllegalArgumentException("aSwcvGuid == null");
			if(aTypeIds == null)
				throw new IllegalArgumentException("aTypeIds == null");
			try {
				// The delete mode 'N' is passed to the workspace query context.
				char deleteMode = 'N';
				QueryService queryService = QueryServiceProvider.getQueryService();
				QueryContext queryContext = QueryContext.Factory.getWorkspaceQueryContext(
					new WorkspaceId(aSwcvGuid)
					, false
					, CLContext.NO_CHANGELISTS
					, deleteMode
				);
				QueryResultContainer rs = queryService.generalQuery(
					aTypeIds,
					queryContext,
					null,
					new String[] { "RA_XILINK" }
				);
				Object[][] queryResult = rs.getResultSet();
				ArrayList refList = new ArrayList();
				for (int i = 0; i < queryResult.length; i++) {
					XiReference nextRef = (XiReference) queryResult[i][0];
					refList.add(nextRef);
				}
				return (XiReference[]) refList.toArray(new XiReference[refList.size()]);
			} catch (QueryServiceException e) {
				throw new ResourceException(e);
			} catch (UserAuthorizationException e) {
				throw new ResourceException(e);
			}
		}
	}
}
