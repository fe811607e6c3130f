/*
 * Runs a channel's configured chain of adapter modules over one message, passing each module's
 * returned ModuleData into the next. process looks up the channel and its module sequence through
 * the LookupManager, falling back to the per-adapter-type defaults built in ejbCreate. It may
 * prepend a mapping bean, builds a ModuleContext per module from its namespace's parameters, and
 * dispatches by module type to a plain class, a local bean or a remote bean. Each module that
 * finishes is pushed onto a stack as a name, context and instance-or-home triple. When an
 * exception escapes, performFaultRecovery pops those triples in reverse and calls onFault until a
 * pivot module is reached, then the exception is rethrown.
 */
package com.sap.aii.af.app.mp.ejb;

import com.sap.aii.af.app.mp.impl.ModuleContextImpl;
import com.sap.aii.af.app.mp.impl.ModuleProcessorCategories;
import com.sap.aii.af.lib.mp.module.Module;
import com.sap.aii.af.lib.mp.module.ModuleContext;
import com.sap.aii.af.lib.mp.module.ModuleData;
import com.sap.aii.af.lib.mp.module.ModuleException;
import com.sap.aii.af.lib.mp.module.ModuleLocal;
import com.sap.aii.af.lib.mp.module.ModuleRemote;
import com.sap.aii.af.lib.mp.module.SModule;
import com.sap.aii.af.lib.mp.module.SModuleHome;
import com.sap.aii.af.lib.mp.module.SModuleLocal;
import com.sap.aii.af.lib.mp.module.SModuleLocalHome;
import com.sap.aii.af.lib.mp.module.SModuleRemote;
import com.sap.aii.af.lib.mp.processor.ModuleProcessor;
import com.sap.aii.af.lib.mp.processor.ModuleProcessorException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.ClassUtil;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.impl.object.ModuleSequenceImpl;
import com.sap.aii.af.service.util.Util;
import com.sap.aii.af.service.util.ejb.FastEjbLookup;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Stack;

import javax.ejb.CreateException;
import javax.ejb.SessionBean;
import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * ModuleProcessorBean. The ModuleProcessorBean is a session bean which invokes the configured AF modules.
 */
public class ModuleProcessorBean implements SessionBean, ModuleProcessor
{

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_application_ejb_module/ejbm/api/com/sap/aii/af/app/mp/ejb/ModuleProcessorBean.java#2 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private SessionContext myContext;

	/**
	 * JNDI context created in ejbCreate; getModule looks up module names in it before falling back
	 * to loading a class of that name.
	 */
	private InitialContext initialContext;

	private LookupManager lookupManager;

	/**
	 * Default module chains keyed by the channel's adapter type, consulted by
	 * getDefaultSequenceList when a channel has no configured sequence; ejbCreate fills it for
	 * "RFC" and "File".
	 */
	private Hashtable<String, LinkedList<ModuleSequence>> defaultSequences;

	/**
	 * Default module parameters keyed by module namespace, used by getDefaultConfig when a
	 * namespace has no channel-specific parameters; a miss yields an empty list.
	 */
	private Hashtable<String, LinkedList<ModuleConfig>> defaultConfig;

	/**
	 * Context key under which createModuleContext stores each module's namespace.
	 */
	private static final String MODULE_NS_KEY = "module.key";

	/**
	 * Context parameter read in performFaultRecovery; a module whose context holds "true" here
	 * (case-insensitive, via Boolean.valueOf, null counts as false) ends the backward fault walk.
	 */
	private static final String MODULE_PIVOT_KEY = "module.pivot";

	/**
	 * Container callback that prepares the JNDI context, the lookup manager and the default
	 * sequence tables, all of which process and its helpers depend on.
	 */
	public void ejbCreate() throws CreateException
	{
		final String SIGNATURE = "ejbCreate()";
		TRACE.entering(SIGNATURE);
		try
		{
			initialContext = new InitialContext();
			lookupManager = LookupManager.getInstance();
			defaultSequences = new Hashtable();
			defaultConfig = new Hashtable();
			// Keys must equal Channel.getAdapterType() values exactly, since
			// getDefaultSequenceList matches them with containsKey.
			defaultSequences.put("RFC", createRFCAdapterDefaultSequence());
			defaultSequences.put("File", createFileAdapterDefaultSequence());
		}
		catch (NamingException ne)
		{
			TRACE.catching(SIGNATURE, ne);
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @return the processed message.
	 * @param channelId The sender/receiver channel.
	 * @param objectData The message module data.
	 * @exception ModuleException */
	public ModuleData process(String channelId, ModuleData objectData) throws ModuleException
	{
		final String SIGNATURE = "process(String , ModuleData)";

		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.entering(SIGNATURE, new Object[] { channelId, objectData });
		}
		/**
		 * log the current user.
		 */
		String currentUser = Util.getCurrentUser();
		TRACE.infoT(SIGNATURE, "Current user (MPBean.process): {0}", new Object[] { currentUser });

		// Holds triples pushed as name, context, module-or-home after each successful module;
		// performFaultRecovery pops object, context, name, so the push order here and the pop
		// order there must stay matched.
		Stack moduleStack = new Stack();

		MessageKey auditkey = null;
		try
		{

			LinkedList moduleSequenceList;
			ModuleSequence moduleSequence;
			String moduleNS;
			LinkedList moduleConfigList;
			ModuleContext moduleContext;
			ModuleData tmpObjectData;
			char moduleType;
			String modulename;
			/** Retrieve channel instance */
			Channel channel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelId);

			Object principal = null;
			if (objectData != null)
			{
				auditkey = (MessageKey) objectData.getSupplementalData("audit.key");
				principal = objectData.getPrincipalData();
			}
			// Audit key resolution order: an explicit "audit.key" supplemental entry wins, then
			// the key of a Message principal, then a key built from an XMBMessage id; the last
			// else belongs to the principal null check.
			if (auditkey == null)
				if (principal != null)
					if (principal instanceof Message)
					{
						Message msg = (Message) principal;
						auditkey = msg.getMessageKey();
					}
					else if (principal instanceof XMBMessage)
					{
						XMBMessage msg = (XMBMessage) principal;
						// The XMBMessage key takes the opposite direction of the channel: an
						// INBOUND channel yields an OUTBOUND key and any other direction yields
						// INBOUND.
						MessageDirection direction = (channel.getDirection() == Direction.INBOUND) ? MessageDirection.OUTBOUND
								: MessageDirection.INBOUND;
						auditkey = new MessageKey(msg.getMessageId().toString(), direction);
					}
					else
						TRACE.infoT(SIGNATURE, "Unknown message type. Message object type is: " + principal.getClass());
				else
					TRACE.warningT(SIGNATURE, "Cannot determine message key");

			// Measurement is started only for inbound channels with a known key; the per-module
			// size updates further down are likewise limited to inbound channels.
			if (auditkey != null && channel.getDirection() == Direction.INBOUND)
			{
				//Starts the performance measurement for inbound message
				PerformanceAPI.startPerformanceMeasurement(auditkey);
			}

			// An empty configured sequence falls back to the adapter-type default;
			// getDefaultSequenceList throws for an adapter type without a default, and the second
			// size check covers a default list that came out empty.
			moduleSequenceList = lookupManager.getModuleSequenceByChannelId(channelId);
			/**
			 * try and process default behavior
			 */
			if (moduleSequenceList.size() == 0)
			{
				moduleSequenceList = getDefaultSequenceList(channelId);
				if (moduleSequenceList.size() == 0)
				{
					ModuleException mpe = new ModuleException("Could not find module chain for channel id: " + channelId);
					TRACE.throwing(SIGNATURE, mpe);
					throw mpe;
				}
			}

			/**
			 * Now check for mapping module to be included in the sequence
			 */
			Object supData = objectData.getSupplementalData("mappingId");
			// A present "mappingId" puts the mapping bean first in a fresh copy of the list, so it
			// runs before every configured module and the list returned by the lookup stays
			// unchanged. Example: configured [A, B] becomes [mapping, A, B].
			if (supData != null)
			{
				ModuleSequence mappingModuleSeq = createMappingModuleSequence();
				LinkedList sequenceWithMapping = new LinkedList();
				sequenceWithMapping.addAll(moduleSequenceList);
				sequenceWithMapping.addFirst(mappingModuleSeq);
				moduleSequenceList = sequenceWithMapping;
			}

			for (int i = 0; i < moduleSequenceList.size(); i++)
			{
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Working on module sequence {0}...", new Object[] { new Integer(i) });

				moduleSequence = (ModuleSequence) moduleSequenceList.get(i);
				moduleNS = moduleSequence.getModuleNamespace();
				// Parameters are looked up per channel and module namespace; with none configured,
				// the namespace's default parameters are used, or an empty list.
				moduleConfigList = lookupManager.getModuleConfigByNamespace(channelId, moduleNS);
				/**
				 * try and process default behavior
				 */
				if (moduleConfigList.size() == 0)
				{
					moduleConfigList = getDefaultConfig(moduleNS);
				}

				moduleContext = createModuleContext(channelId, moduleNS, moduleConfigList);

				// tmpObjectData is the data entering this module, so the measuring point below is
				// keyed by the message as it stood before the module ran.
				tmpObjectData = objectData;
				// Only the first character of the type decides dispatch: 'R' remote bean, 'C'
				// plain class, 'L' local bean; anything else ends the chain with a
				// ModuleException.
				moduleType = moduleSequence.getModuleType().charAt(0);
				modulename = moduleSequence.getModuleName().trim();
				// Falls back to the chain's audit key when the current principal yields no key.
				MessageKey currMsgKey = auditkey; // default
				Object currPrincipal = tmpObjectData.getPrincipalData();
				if (currPrincipal != null) {
					if (currPrincipal instanceof Message) {
						currMsgKey = ((Message) currPrincipal).getMessageKey();
					} else if (currPrincipal instanceof XMBMessage) {
						MessageDirection direction = (channel != null && channel.getDirection() == Direction.INBOUND) ? MessageDirection.OUTBOUND:MessageDirection.INBOUND;
						currMsgKey = new MessageKey(((XMBMessage) currPrincipal).getMessageId().toString(), direction);
					} else {
						TRACE.debugT(SIGNATURE, "Unknown message type. Message object type is: " + currPrincipal.getClass());
					}
				} else {
					TRACE.debugT(SIGNATURE, "Unknown message type. Message principal is <null>");
				}
				if (currMsgKey != null) {
					String directionString = "";
					if (channel != null && Direction.INBOUND.equals(channel.getDirection()))
						directionString = "_in";
					else if (channel != null && Direction.OUTBOUND.equals(channel.getDirection()))
						directionString = "_out";
					// Point names carry the channel direction and the index is 1-based. Example:
					// the second module "X" on an inbound channel records "module_in:X" at index
					// 2; a channel that is neither inbound nor outbound gives "module:X".
					PerformanceAPI.addPerformanceMeasuringPoint(currMsgKey, "module"+directionString+":" + modulename, i + 1);
				}
				if (moduleType == 'R')
				{
					// A remote name carrying the local prefix loses its first ten characters, the
					// length of "localejbs/". Example: "localejbs/MyBean" becomes "MyBean".
					if (modulename.startsWith("localejbs"))
					{
						TRACE.warningT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Remote bean has the invalid prefix localjebs; removing the prefix: {0}",
								new Object[] { modulename });
						// strips "localejbs/"
						modulename = modulename.substring(10);
					}

					try
					{
						if (auditkey != null)
							Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, "MP: processing remote module {0}", new Object[] { modulename });

						TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "creating Remote Home...");

						ModuleRemote moduleRemote = getModuleRemote(modulename);

						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Processing RemoteBean: {0}", new Object[] { modulename });
						}
						// Each module's result replaces objectData, so the next module and finally
						// the caller see the previous module's output.
						objectData = moduleRemote.process(moduleContext, objectData);

						// stack module data
						moduleStack.push(modulename);
						moduleStack.push(moduleContext);
						// The remote home is stacked rather than the instance, since the instance
						// is removed next; recovery creates a fresh instance from the home when it
						// is an SModuleHome.
						moduleStack.push(moduleRemote.getEJBHome());

						moduleRemote.remove();
					}
					catch (ModuleException e)
					{
						// ModuleExceptions pass through unwrapped; other exceptions are wrapped
						// with the module name, so the outer handler sees a ModuleException either
						// way.
						throw e;
					}
					catch (Exception e)
					{
						String etxt = "Error during processing remote bean: " + modulename;
						TRACE.catching(SIGNATURE, e);

						TRACE.errorT(SIGNATURE, etxt);
						throw new ModuleException(etxt, e);
					}
				}
				else if (moduleType == 'C')
				{
					try
					{
						if (auditkey != null)
							Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, "MP: processing module {0}", new Object[] { modulename });

						// getModule returns either an object bound under this name in JNDI or a
						// new instance of the class with this name.
						Module module = getModule(modulename);
						if (module == null)
						{
							throw new ModuleException("class not found: " + modulename);
						}
						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Processing instance of: {0}", new Object[] { modulename });
						}

						objectData = module.process(moduleContext, objectData);

						// stack module data
						moduleStack.push(modulename);
						moduleStack.push(moduleContext);
						// The module instance itself is stacked; during recovery it receives
						// onFault only if it implements SModule.
						moduleStack.push(module);
					}
					catch (ModuleException e)
					{
						throw e;
					}
					catch (Exception e)
					{
						String etxt = "Error during processing local class: " + modulename;
						TRACE.catching(SIGNATURE, e);

						TRACE.errorT(SIGNATURE, etxt);
						throw new ModuleException(etxt, e);
					}
				}
				else if (moduleType == 'L')
				{
					// Local bean names are prefixed when needed. Example: "MyBean" becomes
					// "localejbs/MyBean", while "localejbs/MyBean" stays as is.
					if (!modulename.startsWith("localejbs"))
					{
						TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Local bean needs prexix localejbs: {0}", new Object[] { modulename });
						modulename = "localejbs/" + modulename;
					}

					try
					{

						if (auditkey != null)
							Audit.addAuditLogEntry(auditkey, AuditLogStatus.SUCCESS, "MP: processing local module {0}", new Object[] { modulename });

						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "creating Local Home...");
						}

						ModuleLocal moduleLocal = getModuleLocal(modulename);

						if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
						{
							TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Processing LocalBean: {0}", new Object[] { modulename });
						}

						objectData = moduleLocal.process(moduleContext, objectData);

						// stack module data
						moduleStack.push(modulename);
						moduleStack.push(moduleContext);
						// The local home is stacked so recovery can create a new SModuleLocal
						// instance after this one is removed.
						moduleStack.push(moduleLocal.getEJBLocalHome());

						moduleLocal.remove();
					}
					catch (ModuleException e)
					{
						throw e;
					}
					catch (Exception e)
					{
						String etxt = "Error during processing local bean: " + modulename;
						TRACE.catching(SIGNATURE, e);

						TRACE.errorT(SIGNATURE, etxt);
						throw new ModuleException(etxt, e);
					}
				}
				else
				{
					TRACE.errorT(
							SIGNATURE,
							ModuleProcessorCategories.MP_ROOT,
							"Type {0} not supported.  Ignoring...",
							new Object[] { new Character(moduleType) });

					// A module that fails or has an unknown type is never pushed, so recovery
					// starts at the module before it.
					throw new ModuleException("invalid module type: " + moduleType);
				}

				// Size is taken from the data this module returned: main payload length for a
				// Message, first payload size for an XMBMessage, 0 when absent. Example: a
				// 2048-byte main payload records 2048.
				if (channel.getDirection() == Direction.INBOUND)
				{
					principal = objectData.getPrincipalData();
					if ((principal != null) && (principal instanceof Message))
					{
						Message msg = (Message) principal;
						int payloadSize = (msg.getMainPayload() != null && msg.getMainPayload().getContent() != null) ? msg.getMainPayload().getContent().length : 0;
						MessageKey msgKey = msg.getMessageKey();
						PerformanceAPI.updateMessageSize(msgKey, payloadSize);
					}
					else if ((principal != null) && (principal instanceof XMBMessage))
					{
						XMBMessage msg = (XMBMessage) principal;
						MessageDirection direction = (channel.getDirection() == Direction.INBOUND) ? MessageDirection.OUTBOUND : MessageDirection.INBOUND;
						int payloadSize = (msg.numberOfPayloads() > 0 && msg.getPayload(0) != null) ? msg.getPayload(0).getSize() : 0;
						MessageKey msgKey = new MessageKey(msg.getMessageId().toString(), direction);
						PerformanceAPI.updateMessageSize(msgKey, payloadSize);
					}
				}
			}
			// The stack serves only recovery, so it is emptied once every module has run.
			moduleStack.clear(); /* success */
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Outgoing ModuleData data: {0} contains {1}", new Object[] { objectData,
						objectData == null ? null : objectData.getPrincipalData() });
			}
		}
		catch (ModuleException me)
		{
			TRACE.catching(SIGNATURE, me);

			// The audit entry reports the wrapped cause when there is one, otherwise the
			// exception's own message.
			Throwable cause = me.getCause();
			if (cause != null)
			{
				if (auditkey != null)
					Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR, "MP: exception caught with cause {0}", new Object[] { cause });

				TRACE.catching(SIGNATURE, cause);
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Me cause class: " + cause.getClass().getName());
			}
			else
			{
				if (auditkey != null)
					Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR, "MP: exception caught with message {0}", new Object[] { me.getMessage() });

				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Me cause is null");
			}

			// Recovery runs before the original exception is rethrown, so all onFault calls finish
			// before the caller sees the failure.
			objectData = performFaultRecovery(objectData, moduleStack, me);
			TRACE.throwing(SIGNATURE, me);
			throw me;
		}
		catch (Throwable e)
		{
			if (auditkey != null)
				Audit.addAuditLogEntry(auditkey, AuditLogStatus.ERROR, "MP: unexpected exception caught {0}", new Object[] { e });

			TRACE.catching(SIGNATURE, e);

			// Any other Throwable is wrapped as "Processing Error"; recovery runs only for
			// Exceptions, so Errors skip onFault processing.
			ModuleException mpe = new ModuleException("Processing Error", e);

			if (e instanceof Exception)
			{
				objectData = performFaultRecovery(objectData, moduleStack, (Exception) e);
			}

			TRACE.throwing(SIGNATURE, mpe);
			throw mpe;
		}
		if (TRACE.beLogged(Trace.SEVERITY_PATH))
		{
			TRACE.exiting(SIGNATURE, objectData);
		}
		return objectData;
	}

	public void ejbRemove()
	{
	}

	public void ejbActivate()
	{
	}

	public void ejbPassivate()
	{
	}

	/**
	 * Initialize EJBContext.
	 * 
	 * @param context
	 */
	public void setSessionContext(SessionContext context)
	{
		myContext = context;
	}

	/**
	 * Creates a remote module instance for the JNDI name via FastEjbLookup, with the thread's
	 * context class loader set to this bean's loader during the call and restored in finally even
	 * if the lookup throws.
	 */
	private ModuleRemote getModuleRemote(String moduleName) throws NamingException
	{

		final String SIGNATURE = "getModuleRemote(String)";
		TRACE.entering(SIGNATURE, new Object[] { moduleName });

		ModuleRemote moduleRemote = null;
		ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();

		try
		{
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			moduleRemote = FastEjbLookup.getInstance().createEjbInstance(moduleName, ModuleRemote.class);
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old_context_classloader);
		}
		TRACE.exiting(SIGNATURE, moduleRemote);
		return moduleRemote;
	}

	/**
	 * Local counterpart of getModuleRemote with the same class loader switch; process has already
	 * added the "localejbs/" prefix to the name.
	 */
	private ModuleLocal getModuleLocal(String moduleName) throws NamingException
	{

		final String SIGNATURE = "getModuleLocal(String)";
		TRACE.entering(SIGNATURE, new Object[] { moduleName });

		ModuleLocal moduleLocal = null;
		ClassLoader old_context_classloader = Thread.currentThread().getContextClassLoader();

		try
		{
			Thread.currentThread().setContextClassLoader(this.getClass().getClassLoader());
			moduleLocal = FastEjbLookup.getInstance().createEjbInstance(moduleName, ModuleLocal.class);
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(old_context_classloader);
		}
		TRACE.exiting(SIGNATURE, moduleLocal);
		return moduleLocal;
	}

	/**
	 * Resolves a 'C' module: an object bound under the name in JNDI is returned as is when it is a
	 * Module, otherwise the name is loaded as a class and instantiated through its no-argument
	 * constructor.
	 */
	private Module getModule(String moduleName) throws ClassNotFoundException, InstantiationException, IllegalAccessException
	{

		final String SIGNATURE = "getModuleClass(String)";
		TRACE.entering(SIGNATURE, new Object[] { moduleName });

		Module module = null;
		ClassLoader cl_old = Thread.currentThread().getContextClassLoader();
		try
		{
			Thread.currentThread().setContextClassLoader(ModuleProcessorBean.class.getClassLoader());
			// Lookup failures are swallowed so that loading the name as a class is still tried.
			try
			{
				Object obj = initialContext.lookup(moduleName);
				// A bound object that is not a Module is ignored and a new instance is created
				// instead.
				if (obj instanceof Module)
					return (Module) obj;
			}
			catch (Exception e)
			{
				// ignore (like for example NameNotFoundException, ConfigurationException)
			}

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "creating class...");
			}
			// A loaded class that does not implement Module fails this cast with
			// ClassCastException, which process wraps in a ModuleException.
			module = (Module) ClassUtil.forName(moduleName).newInstance();

			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Class created: {0}.", new Object[] { module });
			}
		}
		finally
		{
			Thread.currentThread().setContextClassLoader(cl_old);
		}
		TRACE.exiting(SIGNATURE, module);
		return module;
	}

	// Walks the stacked modules backwards and calls onFault until a pivot module is reached
	private ModuleData performFaultRecovery(ModuleData objectData, Stack moduleStack, Exception e)
	{

		final String SIGNATURE = "performFaultRecovery(ModuleData, Stack)";
		String modulename = null;

		try
		{
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "entering fault processing");
			}
			// Each pass pops one whole triple. A pivot module is popped but gets no onFault and
			// ends the walk. Example: completed A, B (pivot), C, with D failing, calls onFault on
			// C only.
			while (moduleStack.size() >= 3)
			{
				Object obj = moduleStack.pop();

				ModuleContext moduleContext = (ModuleContext) moduleStack.pop();
				modulename = (String) moduleStack.pop();

				if (Boolean.valueOf(moduleContext.getContextData(MODULE_PIVOT_KEY)).booleanValue())
				{
					break;
				}
				if (obj instanceof SModule)
				{
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "fault processing at : {0}", new Object[] { modulename });
					}
					// A module's onFault result becomes the data handed to the next, earlier
					// module.
					objectData = ((SModule) obj).onFault(moduleContext, objectData, e);
				}
				else if (obj instanceof SModuleLocalHome)
				{
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "fault processing at : {0}", new Object[] { modulename });
					}
					// Beans are recreated from the stacked home for each onFault call and removed
					// afterwards.
					SModuleLocal module = ((SModuleLocalHome) obj).create();
					objectData = module.onFault(moduleContext, objectData, e);
					module.remove();
				}
				else if (obj instanceof SModuleHome)
				{
					if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
					{
						TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "fault processing at : {0}", new Object[] { modulename });
					}
					SModuleRemote module = ((SModuleHome) obj).create();
					module.onFault(moduleContext, objectData, e);
					module.remove();
				}
			}
			if (TRACE.beLogged(Trace.SEVERITY_DEBUG))
			{
				TRACE.debugT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "leaving fault processing at : {0}", new Object[] { modulename });
			}
		}
		catch (Exception ex)
		{
			// Any failure during recovery ends the walk; the data as updated so far is still
			// returned, and the logged name shows where it stopped.
			TRACE.errorT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Fault processing error at {0} for {1}: {2}", new Object[] { modulename, e, ex });
			TRACE.catching(SIGNATURE, ex);
		}

		return objectData;
	}

	/**
	 * Returns the default parameters for a module namespace; a null namespace or a miss yields a
	 * new empty list, so callers never receive null.
	 */
	private LinkedList getDefaultConfig(String adapterNamespace)
	{
		final String SIGNATURE = "getDefaultConfig(String)";
		TRACE.entering(SIGNATURE, new Object[] { adapterNamespace });
		LinkedList configList = null;

		if (adapterNamespace != null)
		{
			configList = (LinkedList) defaultConfig.get(adapterNamespace);
		}
		if (configList == null)
		{
			configList = new LinkedList();
		}
		TRACE.exiting(SIGNATURE, configList);
		return configList;
	}

	/**
	 * Resolves the channel's adapter type and returns the stored default list itself, the same
	 * object on every call; process copies it before prepending the mapping module, which keeps
	 * the stored list unchanged. Unknown types raise ModuleProcessorException.
	 */
	private LinkedList getDefaultSequenceList(String channelId) throws ModuleException, CPAException
	{

		final String SIGNATURE = "processDefaultBean(String)";
		TRACE.entering(SIGNATURE, new Object[] { channelId });

		TRACE.warningT(SIGNATURE, "No modules are configured for channel ID: " + channelId);
		LinkedList defaultSequence = new LinkedList();

		Channel channel = lookupManager.getCPAObject(CPAObjectType.CHANNEL, channelId);
		String adapterType = channel.getAdapterType();

		if (defaultSequences.containsKey(adapterType))
		{
			TRACE.infoT(SIGNATURE, ModuleProcessorCategories.MP_ROOT, "Using default adapter for known type {0}.", new Object[] { adapterType });
			defaultSequence = (LinkedList) defaultSequences.get(adapterType);
			TRACE.exiting(SIGNATURE, defaultSequence);
			return defaultSequence;
		}
		ModuleProcessorException mpe = new ModuleProcessorException("No configuration / default adapter specified for " + adapterType);
		TRACE.throwing(SIGNATURE, mpe);
		throw mpe;
	}

	/**
	 * Builds the context map with the module namespace under "module.key" first, then each
	 * parameter in list order, so a later parameter with the same name replaces an earlier one,
	 * "module.key" included. Hashtable rejects a null name or value with NullPointerException.
	 */
	private ModuleContext createModuleContext(String channelId, String moduleNS, LinkedList moduleConfigList)
	{
		final String SIGNATURE = "createModuleContext(String, String, LinkedList)";
		TRACE.entering(SIGNATURE, new Object[] { channelId, moduleNS, moduleConfigList });
		Hashtable<String, String> moduleConfigs = new Hashtable<String, String>();
		ModuleConfig moduleConfig;

		moduleConfigs.put(MODULE_NS_KEY, moduleNS); /** Add module namespace as part of configurations. */

		for (int j = 0; j < moduleConfigList.size(); j++)
		{
			moduleConfig = (ModuleConfig) moduleConfigList.get(j);
			TRACE.debugT(
					SIGNATURE,
					ModuleProcessorCategories.MP_ROOT,
					"Adding param {0}, name: {1}, value: {2}, to module context.",
					new Object[] { new Integer(j), moduleConfig.getParameterName(), moduleConfig.getParameterValue() });

			moduleConfigs.put(moduleConfig.getParameterName(), moduleConfig.getParameterValue());
		}
		ModuleContext moduleContext = new ModuleContextImpl(channelId, moduleConfigs);

		TRACE.exiting(SIGNATURE, moduleContext);
		return moduleContext;
	}

	/**
	 * Builds the sequence entry that process prepends when a mapping id is present: a local ('L')
	 * bean under namespace "mappingmodule", whose parameters process then looks up like any other
	 * namespace.
	 */
	private ModuleSequence createMappingModuleSequence()
	{
		final String SIGNATURE = "createMappingModuleSequence()";
		TRACE.entering(SIGNATURE);
		String channelId = "defaultMappingChannel";
		String moduleName = "localejbs/MappingModuleBean";
		String moduleType = String.valueOf('L');
		String moduleNamespace = "mappingmodule";
		ModuleSequenceImpl impl = null;
		try
		{
			impl = new ModuleSequenceImpl(channelId, 0, moduleName, moduleType, moduleNamespace);
		}
		catch (CPAException ce)
		{
			TRACE.catching(SIGNATURE, ce);
		}
		TRACE.exiting(SIGNATURE, impl);
		return (ModuleSequence) impl;
	}

	/**
	 * Default chain for File adapter channels holding one local bean entry; if building the entry
	 * fails, the CPAException is traced and the list stays empty.
	 */
	private LinkedList<ModuleSequence> createFileAdapterDefaultSequence()
	{
		final String SIGNATURE = "createFileAdapterDefaultSequence()";
		TRACE.entering(SIGNATURE);
		String channelId = "defaultFileAdapterChannel";
		String moduleName = "localejbs/CallSapAdapter";
		String moduleType = String.valueOf('L');
		String moduleNamespace = "FileAdapterDefaultNS";
		LinkedList<ModuleSequence> defaultSequence = new LinkedList<ModuleSequence>();
		try
		{
			defaultSequence.add(new ModuleSequenceImpl(channelId, 0, moduleName, moduleType, moduleNamespace));
		}
		catch (CPAException ce)
		{
			TRACE.catching(SIGNATURE, ce);
		}
		TRACE.exiting(SIGNATURE, defaultSequence);
		return defaultSequence;
	}

	/**
	 * Same shape as the File default, for RFC adapter channels with their own bean and namespace.
	 */
	private LinkedList<ModuleSequence> createRFCAdapterDefaultSequence()
	{
		final String SIGNATURE = "createRFCAdapterDefaultSequence()";
		TRACE.entering(SIGNATURE);
		String channelId = "defaultRfcAdapterChannel";
		String moduleName = "localejbs/RfcAFBean";
		String moduleType = String.valueOf('L');
		String moduleNamespace = "RfcAdapterDefaultNS";

		LinkedList<ModuleSequence> defaultSequence = new LinkedList<ModuleSequence>();
		try
		{
			defaultSequence.add(new ModuleSequenceImpl(channelId, 0, moduleName, moduleType, moduleNamespace));
		}
		catch (CPAException ce)
		{
			TRACE.catching(SIGNATURE, ce);
		}
		TRACE.exiting(SIGNATURE, defaultSequence);
		return defaultSequence;
	}
}
