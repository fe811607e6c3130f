/*
 * Generates the Java sources for one WSDL port type: the proxy class or interface, its message
 * inner classes, holder classes and, in EJB mode, the bean, remote, local and home types. The
 * constructor chooses the inbound or outbound path, creates the companion types, then walks the
 * operations; each generated operation adds methods to the proxy and its companions and appends
 * one entry to initProxyDescriptor. That buffer is Java source for a descriptor factory call that
 * becomes a static attribute. Because the methods share that buffer and typeClass, they must run
 * in the constructor's order: open the descriptor, add operations, close it, then attach it.
 * Parameter lists and generated call sites come from the WSDL parameterOrder plus the input and
 * output parts, with non-return output parts passed as holders.
 */
package com.sap.aii.proxy.generation.core;

import com.sap.aii.proxy.generation.api.GenerationType;
import com.sap.aii.proxy.generation.api.Info;
import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.binding.sap.SapBinding;
import com.sap.aii.proxy.generation.core.binding.sap.TypeMapping;
import com.sap.aii.proxy.generation.core.nameMapping.GlobalNameMapping;
import com.sap.aii.proxy.generation.core.nameMapping.LocalOperationMapping;
import com.sap.aii.proxy.generation.core.nameMapping.ParameterMapping;
import com.sap.aii.proxy.generation.core.util.Pair;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Produces one proxy type per port type, read through getGenericClass or getTypeClass; bean,
 * interface and holder classes created on the way are registered with addAdditionalClass instead.
 */
class PortTypeGenerator extends SimpleClassGenerator implements GlobalSimpleGenerator
{
	private static final Logger sLogger = Logger.getLogger(PortTypeGenerator.class.getName());
	/**
	 * Separator used to split a qualified Java type into package and simple name when holder class
	 * names are derived.
	 */
	private static final char DOT_CHAR = '.';
	private static final boolean TEST = false;
	/**
	 * Generation mode chosen by the caller: isEJB decides whether the bean, remote and home types
	 * are emitted and how inbound message classes are named, and isEJB_2_0 adds the local and
	 * local-home interfaces.
	 */
	private final GenerationType type;
	/**
	 * Java source of the BaseProxyDescriptor factory call, built step by step: the constructor
	 * opens it, each operation method appends one Object[][] entry, the add*Operations methods
	 * close the array, and the constructor finishes the call before storing it as the
	 * staticDescriptor initializer. All writers share this one buffer, so the calls must follow
	 * that order.
	 */
	private StringBuffer initProxyDescriptor = new StringBuffer();
	/**
	 * The proxy type being generated; operation methods, message inner classes, the InHelp helper
	 * and the static attributes are added to it.
	 */
	private GenericOuterClass typeClass;
	
	PortTypeGenerator(WsdlPortType portType, GlobalNameMapping globalNames,
					Info.ClassMap oldFiles, Wsdl wsdl,
							SapBinding binding, boolean isRfc, GenerationType type)
								throws ProxyGenerationException
	{
		super(globalNames, wsdl, binding, isRfc);
		this.type = type;
		XsdQName qName = portType.getQName();
		sLogger.info("generate portType: " + qName.toString());
		try
		{
			// Three names derived from the port type QName by the global name mapping: the
			// qualified proxy name, its simple name and its package. The bean, interfaces and
			// holders reuse them as prefixes or suffixes.
			String fullPortTypeName = globalNames.getFullNamePortType(qName),
					localPortTypeName = globalNames.getLocalNamePortType(qName),
						portTypePackageName = globalNames.getPackageName(qName);
			boolean isInbound = portType.isInbound();
			// Starts as a class; the inbound branch below replaces it with an interface before any
			// member is added.
			typeClass = this.initClass(localPortTypeName, portTypePackageName, ProxyTypes.OUTBOUND_PROXY);
			// The descriptor expression begins as createNewBaseProxyDescriptor("<qname>", new
			// java.lang.Object[][][]{ and stays open until the operations have been appended.
			this.initProxyDescriptor.append(
			"com.sap.aii.proxy.framework.core.BaseProxyDescriptorFactory.createNewBaseProxyDescriptor");
			this.initProxyDescriptor.append("(");
			this.initProxyDescriptor.append(ProxyHelper.getString(qName.toString()));
			this.initProxyDescriptor.append(", ");
			this.initProxyDescriptor.append("new ");
			this.initProxyDescriptor.append("java.lang.Object");
			this.initProxyDescriptor.append("[]");
			// Three bracket pairs: the outer array holds one entry per operation, each entry is a
			// list of rows, and each row is an Object[], such as the name row or a message row.
			this.initProxyDescriptor.append("[]");
			this.initProxyDescriptor.append("[]");
			this.initProxyDescriptor.append("{");
			
			// Companion types are created for every port type so that the operation methods can
			// fill them, but they reach the output only through the addAdditionalClass calls
			// guarded by isEJB.
			GenericOuterInterface remoteClass = new GenericOuterInterface(localPortTypeName + "Remote",
																			portTypePackageName),
									localClass =  new GenericOuterInterface(localPortTypeName + "Local",
																			portTypePackageName);
			GenericOuterClass beanClass = new GenericOuterClass(localPortTypeName + "Bean",
																			portTypePackageName);

			if(type.isEJB())
			{
				this.addAdditionalClass(beanClass);
			}
			if(isInbound)
			{
				beanClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInboundBean");

				// The inbound bean delegates to an instance of <full name>Impl, which this
				// generator refers to by name only.
				GenericAttribute beanProxyAttr = new GenericAttribute("proxy$",
									fullPortTypeName + "Impl", PRIVATE, false, false,
									"new " + fullPortTypeName + "Impl" + "()");
				beanClass.addAttribute(beanProxyAttr);

				remoteClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInboundRemote");
				if(type.isEJB())
				{
					// Inbound EJB output consists of a home interface without a create method and
					// the remote interface, plus the local home and local interfaces for EJB 2.0.
					this.addAdditionalClass(getHomeInterface(
															localPortTypeName,
															fullPortTypeName,
															portTypePackageName,
															true));
					this.addAdditionalClass(remoteClass);
					if(type.isEJB_2_0())
					{
						this.addAdditionalClass(
											getLocalHomeInterface(
																localPortTypeName,
																fullPortTypeName,
																portTypePackageName,
																true));
						this.addAdditionalClass(localClass);
					}
				}
				// Inbound proxies are interfaces extending AbstractProxyInbound. This replacement
				// has to come before addOperationsIn, which adds the InHelp class, the helper$
				// attribute and the operation declarations to typeClass.
				typeClass = new GenericOuterInterface(localPortTypeName,
																portTypePackageName);
				typeClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInbound");
				addOperationsIn(portType.getOperations(),
									globalNames.getLocalMappingPortType(qName), 
									fullPortTypeName, beanClass);
			}
			else
			{
				// Outbound path: the bean and remote interface extend the plain proxy framework
				// bases, and the bean's proxy$ is an instance of the generated proxy class itself.
				beanClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyBean");
				remoteClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyRemote");
				if(type.isEJB())
				{
					this.addAdditionalClass(remoteClass);
					this.addAdditionalClass(getHomeInterface(
														localPortTypeName,
														fullPortTypeName,
														portTypePackageName,
																false));
					if(type.isEJB_2_0())
					{
						this.addAdditionalClass(
											getLocalHomeInterface(
																localPortTypeName,
																fullPortTypeName,
																portTypePackageName,
																false));
						this.addAdditionalClass(localClass);
					}
				}
				GenericAttribute beanProxyAttr = new GenericAttribute("proxy$",
								fullPortTypeName, PRIVATE, false, false,
								"new " + fullPortTypeName + "()");
				beanClass.addAttribute(beanProxyAttr);
				typeClass.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxy");
				// Only the outbound proxy is a class, so only it gets a constructor.
				addConstructor();
			
				// The WSDL target namespace and the port type's local name are written into each
				// generated send$ call as string literals.
				addOperationsOut(portType.getOperations(),
									portType.wsdl.getTargetNamespace(),
										qName.getLocalName(),
									globalNames.getLocalMappingPortType(qName),
										fullPortTypeName, remoteClass, localClass, beanClass);
			}
			// After the operations array is closed, the connection type and the proxy class
			// literal complete the call, giving for example
			// createNewBaseProxyDescriptor("<qname>", new java.lang.Object[][][]{...}, <connection
			// type>, p.PT.class).
			this.initProxyDescriptor.append(", ");
			this.initProxyDescriptor.append(getConnectionType());
			this.initProxyDescriptor.append(", ");
			this.initProxyDescriptor.append(globalNames.getFullNamePortType(qName));
			this.initProxyDescriptor.append(".class");
			this.initProxyDescriptor.append(")");
			// Inbound descriptors become public attributes and outbound ones private.
			addStaticPortTypeAttributes(initProxyDescriptor.toString(), portType.isInbound());
			if(isInbound){getImpl(typeClass);}
		}
		catch(PathException e)
		{
			// Only PathException is handled here: the port type is added to the error path before
			// logging and rethrowing. A ProxyGenerationException passes through unchanged.
			e.addPathPart("<portType " + qName.toString() + ">");
			sLogger.log(Level.ERROR, "IBF.aiiprx.002410",
						"Unexpected error while instantiating \"{0}\".", e, getClass().toString());
			throw e;
		}
	}
	/**
	 * Builds the <name>Home interface. Inbound homes only extend AbstractProxyInboundHome.
	 * Outbound homes extend EJBHome and declare create(), which returns <fullName>Remote and
	 * throws RemoteException and CreateException.
	 */
	private GenericOuterInterface getHomeInterface(
										String name, String fullName,
										String packageName, boolean isInbound)
	{
		GenericMethod create;
		GenericOuterInterface home = new GenericOuterInterface(name + "Home", packageName);
		if(isInbound)
		{
			home.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInboundHome");
		}
		else
		{
			home.setSuperClass("javax.ejb.EJBHome");
			create = new GenericMethod("create");
			create.setExport(fullName + "Remote");
			create.addException("java.rmi.RemoteException");
			create.addException("javax.ejb.CreateException");
			home.addMethod(create);
		}
		return home;
	}
	/**
	 * Adds the outbound operations to the proxy, bean, remote and local types and writes their
	 * descriptor entries. The port type's RFC flag chooses between the RFC generator and the
	 * message-part generator.
	 */
	private final void addOperationsOut(List operations, String namespace, String interfaceName,
										LocalOperationMapping opMapping, String fullPortTypeName,
										GenericOuterInterface remote, GenericOuterInterface local,
										GenericClass bean)
					throws ProxyGenerationException, PathException
	{
		for(int i=0; i < operations.size(); ++i)
		{
			// Entries are comma separated, so the separator goes before every operation except the
			// first.
			if(i>0){this.initProxyDescriptor.append(", ");}
			WsdlOperation operation = (WsdlOperation) operations.get(i);
			if(isRfc())
			{
				addRfcOperationOut(operation, namespace, interfaceName, opMapping,
																remote, bean);
			}
			else
			{
				addOperationOut(operation, namespace, interfaceName, opMapping,
					fullPortTypeName, remote, local, bean);
			}
		}
		// Closes the operations array opened by the constructor.
		this.initProxyDescriptor.append("}");
		// The bean and the remote interface receive the delegating framework methods; the local
		// interface gets none.
		addProxyBeanMethodsOut(bean);
		addProxyBeanMethodsOut(remote);
	}
	/**
	 * Builds the inbound dispatch code. The bean's invokeMethod, requestType and methodExists, and
	 * the InHelp counterparts, are each a chain of if blocks, one per operation, that compare the
	 * method name argument. addOperationIn appends one block to each, and the fallback statements
	 * added after the loop run when no name matches.
	 */
	private final void addOperationsIn(List operations, LocalOperationMapping opMapping,
									String fullPortTypeName, GenericClass bean)
								throws ProxyGenerationException, PathException
	{
		// invokeMethod starts with only its fault exceptions; its parameters, return type and
		// RemoteException are set inside the operation loop.
		GenericMethod invoke = new GenericMethod("invokeMethod");
		invoke.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
		invoke.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
		bean.addMethod(invoke);
		GenericMethod getType = new GenericMethod("requestType");
		getType.addImport("methodName$", "java.lang.String");
		getType.setExport("com.sap.aii.proxy.framework.core.AbstractType");
		getType.addException("java.rmi.RemoteException");
		bean.addMethod(getType);
		GenericMethod exists = new GenericMethod("methodExists");
		exists.setExport("boolean");
		exists.addImport("methodName$", "java.lang.String");
		exists.addException("java.rmi.RemoteException");
		bean.addMethod(exists);

		// InHelp is a nested helper of the inbound interface. Its invokeMethod takes the proxy
		// instance as in$ and the request message as abstractType$, and returns the response
		// message.
		GenericInnerClass inHelp = new GenericInnerClass("InHelp");
		inHelp.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInbound.Helper");
		GenericMethod methodInHelp = new GenericMethod("invokeMethod");
		methodInHelp.addImport("methodName$", "java.lang.String");
		methodInHelp.addImport("in$", "com.sap.aii.proxy.framework.core.AbstractProxyInbound");
		methodInHelp.addImport("abstractType$", "com.sap.aii.proxy.framework.core.AbstractType");
		methodInHelp.setExport("com.sap.aii.proxy.framework.core.AbstractType");
		methodInHelp.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
		methodInHelp.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
		inHelp.addMethod(methodInHelp);
		GenericMethod existsHelp = new GenericMethod("methodExists");
		existsHelp.setExport("boolean");
		existsHelp.addImport("methodName$", "java.lang.String");
		inHelp.addMethod(existsHelp);
		// The constructor is private; the helper$ initializer inside the interface creates the
		// instance.
		GenericConstructor cons = new GenericConstructor("InHelp");
		cons.setAccessLevel(PRIVATE);
		inHelp.addConstructor(cons);
		GenericMethod getHelp = new GenericMethod("requestType");
		getHelp.addImport("methodName$", "java.lang.String");
		getHelp.setExport("com.sap.aii.proxy.framework.core.AbstractType");
		inHelp.addMethod(getHelp);
		typeClass.addInnerClass(inHelp);
		// helper$ is typed as the framework Helper and initialized with new InHelp(), which
		// exposes the dispatch helper through the interface.
		GenericAttribute help = 
				new GenericAttribute("helper$",
				"com.sap.aii.proxy.framework.core.AbstractProxyInbound.Helper"
				, PUBLIC, true, true, "new InHelp()");
		typeClass.addAttribute(help);
		for(int i=0; i < operations.size(); ++i)
		{
			if(i>0){this.initProxyDescriptor.append(", ");}
			WsdlOperation operation = (WsdlOperation)operations.get(i);
			// Dispatch code is generated only for non-RFC port types.
			if(!isRfc())
			{
				// The signature becomes BeanMessage invokeMethod(String methodName$, BeanMessage
				// beanMessage$), which also declares RemoteException.
				invoke.setExport("com.sap.aii.proxy.framework.core.BeanMessage");
				invoke.addImport("methodName$", "java.lang.String");
				invoke.addImport("beanMessage$", "com.sap.aii.proxy.framework.core.BeanMessage");
				invoke.addException("java.rmi.RemoteException");
				addOperationIn(operation, opMapping, fullPortTypeName,
								invoke, getType, exists, methodInHelp,
									getHelp, bean, inHelp);
			}
		}
		// Fallbacks after all if blocks: for an unknown name, invokeMethod returns
		// createException(methodName$) and the helper throws it, requestType returns null and
		// methodExists returns false.
		invoke.addImplementation("return createException(methodName$)" + END_LINE);
		methodInHelp.addImplementation(" throw createException(methodName$)" + END_LINE);
		getType.addImplementation("return null" + END_LINE);
		getHelp.addImplementation("return null" + END_LINE);
		exists.addImplementation("return false" + END_LINE);
		// The helper's methodExists reuses the bean's complete body, including the per-operation
		// blocks and the final return false.
		existsHelp.addImplementation(exists.implementation);
		this.initProxyDescriptor.append("}");
		// Inbound beans get only the message specifier and runtime delegates, not the outbound
		// metadata getters.
		addProxyBeanMethodsIn(bean);
	}
	/**
	 * Generates one RFC operation: a proxy method whose body wraps send$ with the input message
	 * object, a bean method that delegates to it, and a remote declaration. Message types here are
	 * the global message classes from getFullNameMessage, and the input message is passed whole
	 * rather than split into parts.
	 */
	private final void addRfcOperationOut(WsdlOperation operation,
										String namespace,
										String interfaceName,
										LocalOperationMapping opMapping,
										GenericOuterInterface remote,
										GenericClass bean)
								throws ProxyGenerationException
	{
		// The method name is registered together with the operation's input and output message
		// names and the RFC flag.
		String methodName = addOperationToMapping(operation, opMapping, true);
		
		GenericMethod op = new GenericMethod(methodName),
						opRemote = new GenericMethod(methodName),
							opBean = new GenericMethod(methodName);

		// Only the remote variant declares RemoteException; the fault exceptions are added to all
		// three methods below.
		opRemote.addException("java.rmi.RemoteException");

		// Generated body: declare $result, call send$ inside a try, map ApplicationFaultException
		// onto the declared fault types, then check and cast $result.
		StringBuffer implementation = new StringBuffer();
		implementation.append("com.sap.aii.proxy.framework.core.BaseType").append(" ");
		implementation.append("$result").append(" = ").append("null").append(END_LINE);
		implementation.append("try" + " {").append(NEW_LINE);

		// Name row of the descriptor entry: the WSDL operation name, the Java method name and the
		// name TypeMapping.getAbapName gives for the operation.
		this.initProxyDescriptor.append("{").append("{");
		initProxyDescriptor.append(ProxyHelper.getString(operation.getName())).append(", ");
		initProxyDescriptor.append(ProxyHelper.getString(methodName)).append(", ");
		initProxyDescriptor.append(ProxyHelper.getString(TypeMapping.getAbapName(operation.getName())));
		initProxyDescriptor.append("}");
		
		WsdlParameter out = operation.getOutput(), in = operation.getInput();
		// Input row: the message QName string and the generated class name, both as string
		// literals.
		if(in!=null)
		{
			XsdQName name = in.getMessage();
			String className = getGlobalNames().getFullNameMessage(name);
			initProxyDescriptor.append(", ").append("{");
			initProxyDescriptor.append(ProxyHelper.getString(name.toString())).append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className)).append("}");
		}
		// This block runs before the send$ block below so that "$result = " is written ahead of
		// the call. Without an output the call's result is discarded and $result stays null.
		if(out != null)
		{
			op.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			op.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			opRemote.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			opRemote.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			XsdQName name = out.getMessage();
			String className = getGlobalNames().getFullNameMessage(name);
			op.setExport(className);
			opRemote.setExport(className);
			opBean.setExport(className);
			initProxyDescriptor.append(", ").append("{");
			initProxyDescriptor.append(ProxyHelper.getString(name.toString())).append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className)).append("}");
			implementation.append("$result").append(" = ");
		}
		if(in != null)
		{
			op.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			op.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			opRemote.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			opRemote.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			XsdQName name = in.getMessage();
			// The input message becomes the single parameter, named by its local message name.
			String attributeName = getGlobalNames().getLocalNameMessage(name);
			op.addImport(attributeName, getGlobalNames().getFullNameMessage(name));
			opRemote.addImport(attributeName, getGlobalNames().getFullNameMessage(name));
			opBean.addImport(attributeName, getGlobalNames().getFullNameMessage(name));
			implementation.append("send$").append("(");
			implementation.append(attributeName).append(", ");
			implementation.append(ProxyHelper.getString(namespace)).append(", ");
			implementation.append(ProxyHelper.getString(interfaceName)).append(", ");
			implementation.append(ProxyHelper.getString(operation.getName())).append(", ");
			// send$ receives null for one-way operations; otherwise it receives a new instance of
			// the output message class.
			if(out == null)
				{implementation.append("null");}
			else
			{
				implementation.append("new ");
				implementation.append(getGlobalNames().getFullNameMessage(out.getMessage()));
				implementation.append("()");
			}
			implementation.append(")").append(END_LINE);
		}
		// Without an input no send$ call is written, so the try block is empty.
		implementation.append("}"); 
		implementation.append("catch (");
		implementation.append("com.sap.aii.proxy.framework.core.ApplicationFaultException").append(" ");
		implementation.append("e").append(")").append("{").append(NEW_LINE);
		// Each fault maps to <message class>_Exception. The exception is declared on all three
		// methods and described by a row of three strings, such as {"<qname>", "p.F_Exception",
		// "p.F"}. It is rethrown with a cast when the caught ApplicationFaultException is an
		// instance of it.
		List faults = operation.getFaults();
		for(int i=0; i<faults.size(); i++)
		{
			initProxyDescriptor.append(", ");
			WsdlParameter fault = (WsdlParameter)faults.get(i);
			XsdQName name = fault.getMessage();
			String className = getGlobalNames().getFullNameMessage(name) + "_Exception";
			op.addException(className);
			opRemote.addException(className);
			opBean.addException(className);
			
			initProxyDescriptor.append("{").append(
								ProxyHelper.getString(name.toString())).append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className)).append(", ");
			initProxyDescriptor.append(
							ProxyHelper.getString(getGlobalNames().getFullNameMessage(name)))
								.append("}");
			implementation.append("if (").append("e").append(" instanceof ").append(className);
			implementation.append(")").append(" ").append("{");
			implementation.append(" throw ").append("(").append(className).append(")").append("e").append(";");
			implementation.append("}").append(NEW_LINE);
		}
		// A caught fault that matches none of the declared types is rethrown through
		// createExceptionWrongExceptionType$.
		implementation.append(" throw createExceptionWrongExceptionType$(").append("e").append(")").append(";");
		implementation.append("}").append(NEW_LINE);

		// A null result, or one of the output class, is cast and returned; a result of any other
		// type is thrown through createExceptionWrongType$.
		if(out != null)
		{	
			XsdQName name = out.getMessage();
			String className = getGlobalNames().getFullNameMessage(name);
			implementation.append("if (").append("(").append("$result").append(" == ").append("null")
							.append(")");
			implementation.append(" || ").append("(").append("$result").append(" instanceof ").append(className)
							.append(")").append(")");
			implementation.append("{").append(NEW_LINE);
			implementation.append("return ").append("(").append(className).append(")").append("$result");
			implementation.append(END_LINE).append("}").append(" else ").append("{");
			implementation.append(" throw createExceptionWrongType$(").append("$result").append(")");
			implementation.append(";").append("}").append(NEW_LINE);
		}
		// Closes this operation's descriptor entry.
		this.initProxyDescriptor.append("}");
		// The proxy method gets the generated body, the bean method a one-line delegation to
		// proxy$, and the remote method no body. addBeanImpl runs after the imports and export are
		// set because it builds the call from them.
		op.addImplementation(implementation.toString());
		typeClass.addMethod(op);
		addBeanImpl(opBean);
		remote.addMethod(opRemote);
		bean.addMethod(opBean);
	}
	/**
	 * Generates one non-RFC outbound operation. Input and output messages become inner classes of
	 * the proxy. The Java method takes one parameter per message part, with non-return output
	 * parts as holders. Its body fills the request from those parameters, calls send$, copies
	 * response parts back into the holders and returns the return part.
	 */
	private final void addOperationOut(WsdlOperation operation, String namespace,
					String interfaceName, LocalOperationMapping opMapping,
							String fullPortTypeName,
							GenericOuterInterface remote, GenericClass local,
							GenericClass bean)
						throws ProxyGenerationException, PathException
	{
		// Registers the operation and obtains its parameter mapping from part names to Java
		// parameter names.
		String methodName = opMapping.addOperation(operation);
		ParameterMapping partMapping = opMapping.getParameterMapping(operation);
		
		GenericMethod op = new GenericMethod(methodName),
							opBean = new GenericMethod(methodName);

		StringBuffer implementation = new StringBuffer();
		StringBuffer send = new StringBuffer();
		String returnPart = null,
				returnType = null,
					returnPartJava = null;
		// WSDL parameter order; it fixes the parameter sequence and, through getReturn, which
		// output part is returned.
		String[] parameterOrder = operation.getParameterOrder();
		// Maps each part name to its Java parameter type. Input parts get their Java type, and
		// non-return output parts are later overwritten with their holder class name.
		Map typeMap = new Hashtable();
		
		List inParts = new ArrayList(), outParts = new ArrayList();

		implementation.append("com.sap.aii.proxy.framework.core.BaseType").append(" ");
		implementation.append("$result").append(" = ").append("null");
		implementation.append(END_LINE);
		implementation.append("try" + " {").append(NEW_LINE);

		// Name row, built the same way as in the RFC variant.
		this.initProxyDescriptor.append("{").append("{");
		initProxyDescriptor.append(ProxyHelper.getString(operation.getName())).append(", ");
		initProxyDescriptor.append(ProxyHelper.getString(methodName)).append(", ");
		initProxyDescriptor.append(ProxyHelper.getString(
				TypeMapping.getAbapName(operation.getName()))).append("}");

		WsdlParameter out = operation.getOutput(), in = operation.getInput();
		if(in!=null)
		{
			XsdQName name = in.getMessage();
			String messageName = opMapping.getFullMessageName(name),
						className = null;
			messageName = getGlobalNames().getLocalNameMessage(name);
			WsdlMessage message = getWsdl().getMessage(name);
			// The input message is generated as an inner class of the proxy rather than as a
			// global message class.
			AnonymMessageGenerator messageGenerator =
													new AnonymMessageGenerator(
																		message,
																		messageName,
																		getGlobalNames(),
																		getOldFile(),
																		getWsdl(),
																		getBinding(),
																		isRfc());
			typeClass.addInnerClass(messageGenerator.getGenericInnerClass());
			inParts = getPartNameList(message);
			// Source name of that inner class, such as p.PT.Req; it is also written to the
			// descriptor input row.
			className = fullPortTypeName + "." + messageName;
	
			initProxyDescriptor.append(", ");
			initProxyDescriptor.append("{");
			initProxyDescriptor.append(ProxyHelper.getString(name.toString()));
			initProxyDescriptor.append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className));
			initProxyDescriptor.append("}");

			implementation.append(className).append(" ").append("request$").append(" = ");
			implementation.append("new ").append(className).append("()");
			implementation.append(END_LINE);
			// An input part that is also a non-return output part is passed as a holder, so its
			// value is set on the request. Every other input part is passed by value.
			WsdlMessage outMessage = out == null ? null : getWsdl().getMessage(out.getMessage());
			// getPartNameList yields an empty list for a null message, so one-way operations have
			// no holder parts.
			List holderParts = getPartNameList(outMessage);
			holderParts.remove(getReturn(parameterOrder, outMessage));
			// define and fill parameters
			List parts = message.getParts();
			// Each input part is named through partMapping.addParameter and copied onto request$
			// through its setter, with the parameter itself or, for a holder, its .value.
			for (int i = 0; i < parts.size(); i++) {
				WsdlPart part = (WsdlPart) parts.get(i);
				String partName = getPartName(part),
							partJavaName = partMapping.addParameter(partName),
								partType = getFullJavaType(part);
				typeMap.put(partName, partType);
				implementation.append("request$").append(".set").append(ProxyHelper.getUpName(partJavaName))
								.append("(").append(ProxyHelper.getMethodParameterName(partJavaName));
				if(holderParts.contains(partName)) implementation.append(".value");
				else typeMap.put(partName, partType);
				implementation.append(")").append(END_LINE);
			}
		}
		// The output message gets its own inner class, its parts become outParts, and its global
		// class name goes into the descriptor output row.
		if(out != null)
		{
			op.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			op.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			XsdQName name = out.getMessage();
			
			WsdlMessage message = getWsdl().getMessage(name);
			String messageName = getGlobalNames().getLocalNameMessage(name),
						className = null;
			AnonymMessageGenerator messageGenerator =
													new AnonymMessageGenerator(
																		message,
																		messageName,
																		getGlobalNames(),
																		getOldFile(),
																		getWsdl(),
																		getBinding(),
																		isRfc());
			typeClass.addInnerClass(messageGenerator.getGenericInnerClass());

			outParts = getPartNameList(getWsdl().getMessage(name));
			className = getGlobalNames().getFullNameMessage(name);
			initProxyDescriptor.append(", ").append("{");
			initProxyDescriptor.append(ProxyHelper.getString(name.toString())).append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className)).append("}");
			
			// Written to the separate send buffer before the send$ call so that the call's result
			// lands in $result.
			send.append("$result").append(" = ");
		}
		if(in != null)
		{
			op.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			op.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			opBean.addException("com.sap.aii.proxy.framework.core.SystemFaultException");

			send.append("send$").append("(");
			send.append("request$").append(", ");
			send.append(ProxyHelper.getString(namespace)).append(", ");
			send.append(ProxyHelper.getString(interfaceName)).append(", ");
			send.append(ProxyHelper.getString(operation.getName())).append(", ");
			// Passes null for one-way operations; otherwise it passes a new instance of the
			// proxy's inner output message class.
			if(out == null)
			send.append("null");
			else
			{
				send.append("new ")
					.append(fullPortTypeName + "." + getGlobalNames().getLocalNameMessage(out.getMessage()));
				send.append("()");
			}
			send.append(")").append(END_LINE);
		}
		
		// The catch clause closes the try opened in implementation and is written whether or not a
		// send$ call was generated.
		send.append("}").append("catch (").append("com.sap.aii.proxy.framework.core.ApplicationFaultException");
		send.append(" ").append("e").append(")");
		send.append("{").append(NEW_LINE);
		List faults = operation.getFaults();
		for(int i=0; i<faults.size(); i++)
		{
			initProxyDescriptor.append(", ");
			WsdlParameter fault = (WsdlParameter)faults.get(i);
			XsdQName name = fault.getMessage();
			// Unlike the RFC variant, fault rows carry class literals, such as {"<qname>",
			// p.F_Exception.class, p.F.class}.
			String className = getGlobalNames().getFullNameMessage(name) + "_Exception";
			op.addException(className);
			opBean.addException(className);
			initProxyDescriptor.append("{").append(ProxyHelper.getString(name.toString()));
			initProxyDescriptor.append(", ").append(className).append(".class");
			initProxyDescriptor.append(", ").append(getGlobalNames().getFullNameMessage(name)).append(".class")
									.append("}");
			send.append("if (").append("e").append(" instanceof ").append(className);
			send.append(")").append(" ").append("{");
			send.append(" throw ").append("(").append(className).append(")")
										.append("e").append(";").append("}").append(NEW_LINE);
		}
		send.append(" throw createExceptionWrongExceptionType$(").append("e").append(")").append(";");
		send.append("}").append(NEW_LINE);
		// The response is cast to the proxy's inner output class. Each non-return part is copied
		// into the .value of its holder parameter, and the return part, if any, is returned.
		if(out != null)
		{
			XsdQName name = out.getMessage();
			String className = fullPortTypeName + "." + getGlobalNames().getLocalNameMessage(name);
			send.append("if (").append("(").append("$result").append(" == ").append("null")
							.append(")");
			send.append(" || ").append("(").append("$result").append(" instanceof ").append(className)
							.append(")").append(")");
			send.append("{").append(NEW_LINE);
			send.append(className).append(" ").append("response$").append(" = ")
							.append("(").append(className).append(")")
								.append("$result").append(END_LINE);
			List parts = getWsdl().getMessage(name).getParts();
			// Example: parameterOrder {a, b} with output parts {b, r} leaves r, so r is returned
			// and b becomes a holder. Parts {x, y} with an empty order leave two names, so
			// returnPart is null and the method gets no return type.
			returnPart = getReturn(parameterOrder, getWsdl().getMessage(name));
			for (int i = 0; i < parts.size(); i++) {
				WsdlPart part = (WsdlPart) parts.get(i);
				String partName = getPartName(part),
							partJavaName = partMapping.addParameter(partName),
								partType = getFullJavaType(part);
				if(partName.equals(returnPart))
				{
					returnType = partType;
					returnPartJava = partJavaName;
				}
				else
				{
					// Holder class for the part type, such as p.holders.AHolder for p.A. The
					// holder class is generated and replaces the part's typeMap entry, so the
					// parameter is declared as the holder.
					String holder = getFullName(getHolderNameAndPackage(partType));
					GenericOuterClass holderCl = getHolderClass(partType);
					if(holderCl!=null) this.addAdditionalClass(holderCl);
					typeMap.put(partName, holder);
					send.append(ProxyHelper.getMethodParameterName(partJavaName)).append(".value");
					send.append(" = ")
						.append("response$")
							.append(".get").append(ProxyHelper.getUpName(partJavaName))
								.append("()").append(END_LINE);
				}
			}
			if(returnPart != null) send.append("return ")
										.append("response$").append(".get")
											.append(ProxyHelper.getUpName(returnPartJava))
												.append("()").append(END_LINE);
			send.append("}").append(" else ").append("{");
			send.append(" throw createExceptionWrongType$(").append("$result").append(")");
			send.append(";").append("}").append(NEW_LINE);
		}
		
		this.initProxyDescriptor.append("}");
		// The send code follows the request-building code, giving the order declare, try, fill,
		// send, catch, check.
		implementation.append(send.toString());
		op.addImplementation(implementation.toString());
		// The proxy and bean methods receive the same parameter list and return type, built from
		// the final typeMap.
		addMethodParameters(op, parameterOrder, inParts, outParts, typeMap, returnPart, returnType, partMapping);
		addMethodParameters(opBean, parameterOrder, inParts, outParts, typeMap, returnPart, returnType, partMapping);
		// addBeanImpl must follow addMethodParameters because it reads the bean method's imports
		// and export to write the delegating call.
		addBeanImpl(opBean);
		typeClass.addMethod(op);
		// The remote and local interfaces get signature copies of the bean method with
		// RemoteException added.
		remote.addMethod(getRemoteMethod(opBean));
		local.addMethod(getRemoteMethod(opBean));
		bean.addMethod(opBean);
	}
	/**
	 * Generates one inbound operation: a method on the inbound interface, plus one if block each
	 * for the bean's invokeMethod, requestType and methodExists and for the helper's invokeMethod
	 * and requestType. Both invokeMethod blocks pull the parameters out of the request message,
	 * call the operation on the proxy and pack the results into a response message.
	 */
	private final void addOperationIn(WsdlOperation operation,
				LocalOperationMapping opMapping, String fullPortTypeName,
					GenericMethod invoke, GenericMethod getType, GenericMethod exists, GenericMethod help,
							GenericMethod getHelp, GenericClass beanClass, GenericClass helpClass)
						throws ProxyGenerationException, PathException
	{
		String methodName = opMapping.addOperation(operation);
		ParameterMapping partMapping = opMapping.getParameterMapping(operation);
		
		GenericMethod op = new GenericMethod(methodName);

		StringBuffer impl = new StringBuffer(), getImpl = new StringBuffer(),
						existsImpl = new StringBuffer(), getHelpImpl = new StringBuffer(),
							helpImpl = new StringBuffer();
		// Helper block header: matches the method name and casts in$ to the inbound interface as
		// proxy$.
		helpImpl.append("if (").append(ProxyHelper.getString(methodName)).append(".equals(");
		helpImpl.append("methodName$").append(")");
		helpImpl.append(")").append("{").append(NEW_LINE);
		helpImpl.append(fullPortTypeName).append(" ").append("proxy$").append(" = ");
		helpImpl.append("(").append(fullPortTypeName).append(")");
		helpImpl.append("in$").append(END_LINE);
		
		existsImpl.append("if (").append(ProxyHelper.getString(methodName)).append(".equals(");
		existsImpl.append("methodName$").append(")");
		existsImpl.append(")").append("{").append(NEW_LINE);
		// methodExists answers true for the name of each generated operation.
		existsImpl.append("return ").append("true").append(";").append("}").append(NEW_LINE);
		exists.addImplementation(existsImpl.toString());
		
		// Bean block header: hands the incoming message specifier to the bean's proxy$ before the
		// call.
		impl.append("if (").append(ProxyHelper.getString(methodName)).append(".equals(");
		impl.append("methodName$").append(")");
		impl.append(")").append("{").append(NEW_LINE);
		impl.append("proxy$").append(".setMessageSpecifier$")
					.append("(").append("beanMessage$").append(".getMessageSpecifier()").append(")")
						.append(END_LINE);
		String returnPart = null,
				returnType = null;
		String[] parameterOrder = operation.getParameterOrder();
		Map typeMap = new Hashtable();
		
		List inParts = new ArrayList(), outParts = new ArrayList();

		initProxyDescriptor.append("{").append("{");
		initProxyDescriptor.append(ProxyHelper.getString(operation.getName())).append(", ");
		initProxyDescriptor.append(ProxyHelper.getString(methodName)).append(", ");
		initProxyDescriptor.append(ProxyHelper.getString(
				TypeMapping.getAbapName(operation.getName()))).append("}");

		WsdlParameter out = operation.getOutput(), in = operation.getInput();
		if(in!=null)
		{
			XsdQName name = in.getMessage();
			String messageName = getGlobalNames().getLocalNameMessage(name);
			WsdlMessage message = getWsdl().getMessage(name);
			
			AnonymMessageGenerator messageGenerator =
													new AnonymMessageGenerator(
																		message,
																		messageName,
																		getGlobalNames(),
																		getOldFile(),
																		getWsdl(),
																		getBinding(),
																		isRfc());
			// The same inner class object for the input message is added to both the bean and
			// InHelp.
			GenericInnerClass beanMessageClass = messageGenerator.getGenericInnerClass();
			beanClass.addInnerClass(beanMessageClass);
			helpClass.addInnerClass(beanMessageClass);
			inParts = getPartNameList(message);
			
			// The helper's message class has the binary form p.PT$InHelp$Req; in EJB mode the
			// bean's nested class p.PTBean.Req is used instead. The descriptor and the bean code
			// use className, while the helper code uses classNameHelp with each $ replaced by a
			// dot, because source code names nested classes with dots.
			String classNameHelp = fullPortTypeName + "$" + "InHelp" + "$" + messageName,
						className = classNameHelp;
			if(isEJB()) className = fullPortTypeName + "Bean" + "." + messageName;
						
			classNameHelp = classNameHelp.replace('$', '.');

			initProxyDescriptor.append(", ");
			initProxyDescriptor.append("{");
			initProxyDescriptor.append(ProxyHelper.getString(name.toString()));
			initProxyDescriptor.append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className));
			initProxyDescriptor.append("}");

			helpImpl.append(classNameHelp).append(" ").append("request$").append(" = ").append("(");
			helpImpl.append(classNameHelp).append(")").append("abstractType$");
			helpImpl.append(END_LINE);
			
			getImpl.append("if (").append(ProxyHelper.getString(methodName)).append(".equals(");
			getImpl.append("methodName$").append(")");
			getImpl.append(")").append("{").append(NEW_LINE);
			// The requestType blocks return a new request message for the matching name: the bean
			// uses className and the helper uses classNameHelp.
			getImpl.append("return ").append("new ").append(className).append("()");
			getImpl.append(";").append("}").append(NEW_LINE);
			
			getHelpImpl.append("if (").append(ProxyHelper.getString(methodName)).append(".equals(");
			getHelpImpl.append("methodName$").append(")");
			getHelpImpl.append(")").append("{").append(NEW_LINE);
			getHelpImpl.append("return ").append("new ").append(classNameHelp).append("()");
			getHelpImpl.append(";").append("}").append(NEW_LINE);
			
			// The bean reads the request from the incoming BeanMessage; the helper reads it from
			// its abstractType$ argument.
			impl.append(className).append(" ").append("request$").append(" = ");
			impl.append("(").append(className).append(")");
			impl.append("beanMessage$").append(".getMessageType()").append(END_LINE);
			// define and fill parameters
			List parts = message.getParts();
			// Records each input part's Java type and registers its Java parameter name.
			for (int i = 0; i < parts.size(); i++) {
				WsdlPart part = (WsdlPart) parts.get(i);
				String partName = getPartName(part),
							partJavaName = partMapping.addParameter(partName),
								partType = getFullJavaType(part);
				typeMap.put(partName, partType);
				if(!outParts.contains(partName)) typeMap.put(partName, partType);
			}
		}
		// The first halves are flushed here and the buffers restarted because the call from
		// getCallPart must go between the request extraction and the response building appended
		// below.
		impl.append("try" + " {").append(NEW_LINE);
		invoke.addImplementation(impl.toString());
		help.addImplementation(helpImpl.toString());
		helpImpl = new StringBuffer();
		impl = new StringBuffer();
		// Output message classes are added to the bean and the helper like the input ones, and the
		// descriptor output row follows the same naming rule.
		if(out != null)
		{
			op.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			op.addException("com.sap.aii.proxy.framework.core.SystemFaultException");

			XsdQName name = out.getMessage();
			WsdlMessage message = getWsdl().getMessage(name);
			String messageName = getGlobalNames().getLocalNameMessage(name);
			AnonymMessageGenerator messageGenerator =
													new AnonymMessageGenerator(
																		message,
																		messageName,
																		getGlobalNames(),
																		getOldFile(),
																		getWsdl(),
																		getBinding(),
																		isRfc());
			GenericInnerClass beanMessageClass = messageGenerator.getGenericInnerClass();
			beanClass.addInnerClass(beanMessageClass);
			helpClass.addInnerClass(beanMessageClass);

			outParts = getPartNameList(getWsdl().getMessage(name));
			String className = fullPortTypeName + "$" + "InHelp"
							+ "$"
								+ messageName;
			if(isEJB())
			{
				className = fullPortTypeName + "Bean" + "." + messageName;
			}
			
			initProxyDescriptor.append(", ").append("{");
			initProxyDescriptor.append(ProxyHelper.getString(name.toString())).append(", ");
			initProxyDescriptor.append(ProxyHelper.getString(className)).append("}");
		}
		if(in != null)
		{
			op.addException("com.sap.aii.proxy.framework.core.ApplicationFaultException");
			op.addException("com.sap.aii.proxy.framework.core.SystemFaultException");
		}
		// Faults are only declared on the interface method and described in the descriptor; no
		// rethrow code is generated on the inbound side.
		List faults = operation.getFaults();
		for(int i=0; i<faults.size(); i++)
		{
			initProxyDescriptor.append(", ");
			WsdlParameter fault = (WsdlParameter)faults.get(i);
			XsdQName name = fault.getMessage();
			String className = getGlobalNames().getFullNameMessage(name) + "_Exception";
			op.addException(className);
			
			initProxyDescriptor.append("{").append(ProxyHelper.getString(name.toString()));
			initProxyDescriptor.append(", ").append(className).append(".class");
			initProxyDescriptor.append(", ").append(getGlobalNames().getFullNameMessage(name)).append(".class")
									.append("}");
		}
		
		if(out != null)
		{
			XsdQName name = out.getMessage();
			String messageName = getGlobalNames().getLocalNameMessage(name);
			String classNameHelp = fullPortTypeName + "$" + "InHelp" + "$" + messageName,
			className = classNameHelp;
			if(isEJB()) className = fullPortTypeName + "Bean" + "." + messageName;
			classNameHelp = classNameHelp.replace('$', '.');
			
			// Both dispatchers create an empty response, then copy each output part from the local
			// $response_<name>: the return part directly, and other parts from the holder's
			// .value.
			impl.append(className).append(" ").append("response$").append(" = ");
			impl.append("new ").append(className).append("()").append(END_LINE);
			helpImpl.append(classNameHelp).append(" ").append("response$").append(" = ");
			helpImpl.append("new ").append(classNameHelp).append("()").append(END_LINE);

			List parts = getWsdl().getMessage(name).getParts();
			returnPart = getReturn(parameterOrder, getWsdl().getMessage(name));
			for (int i = 0; i < parts.size(); i++) {
				WsdlPart part = (WsdlPart) parts.get(i);
				String partName = getPartName(part),
							partJavaName = partMapping.addParameter(partName),
								javaParam = "$response_" + partJavaName,
									partType = getFullJavaType(part);
				if(partName.equals(returnPart))
				{
					returnType = partType;
					impl.append("response$").append(".").append("set");
					impl.append(ProxyHelper.getUpName(partJavaName)).append("(");
					impl.append(javaParam).append(")").append(END_LINE);

					helpImpl.append("response$").append(".").append("set");
					helpImpl.append(ProxyHelper.getUpName(partJavaName)).append("(");
					helpImpl.append(javaParam).append(")").append(END_LINE);
				}
				else
				{
					// As on the outbound side, non-return output parts become holder types in
					// typeMap, which makes getCallPart wrap them in new holder instances.
					String holder = getFullName(getHolderNameAndPackage(partType));
					GenericOuterClass holderCl = getHolderClass(partType);
					if(holderCl!=null) addAdditionalClass(holderCl);
					typeMap.put(partName, holder);
					impl.append("response$").append(".").append("set");
					impl.append(ProxyHelper.getUpName(partJavaName)).append("(");
					impl.append(javaParam).append(".value").append(")");
					impl.append(END_LINE);
					
					helpImpl.append("response$").append(".").append("set");
					helpImpl.append(ProxyHelper.getUpName(partJavaName)).append("(");
					helpImpl.append(javaParam).append(".value").append(")");
					helpImpl.append(END_LINE);
				}
			}
			// The helper returns the response, or null for one-way operations, and closes its if
			// block.
			helpImpl.append("return ").append("response$").append(END_LINE).append("}");
		}
		else
		{
			helpImpl.append("return ").append("null").append(END_LINE).append("}");
		}
		this.initProxyDescriptor.append("}");
		// op gets no body; it is declared on the inbound interface with the same parameter rules
		// as the outbound methods.
		addMethodParameters(op, parameterOrder, inParts, outParts, typeMap, returnPart, returnType, partMapping);
		typeClass.addMethod(op);
		// The bean returns a BeanMessage built from the response (left out for one-way operations)
		// and the proxy's message specifier, followed by the CATCH_FAULT text.
		impl.append("return ").append("new ").append("com.sap.aii.proxy.framework.core.BeanMessage").append("(");
		if(out != null)
		impl.append("response$").append(", ");
		impl.append("proxy$");
		impl.append(".").append("messageSpecifier").append(")");
		impl.append(END_LINE);
		impl.append(CATCH_FAULT);
		getType.addImplementation(getImpl.toString());
		getHelp.addImplementation(getHelpImpl.toString());

		// Each invokeMethod gets the call part first and then the response part, completing the
		// block begun above.
		help.addImplementation(
					getCallPart(parameterOrder, inParts, outParts, typeMap, 
							returnPart, returnType, partMapping, methodName));
		help.addImplementation(helpImpl.toString());
		invoke.addImplementation(
				getCallPart(parameterOrder, inParts, outParts, typeMap, 
						returnPart, returnType, partMapping, methodName));
		invoke.addImplementation(impl.toString());
	}
	private final void getImpl(GenericOuterClass inbound)
	{
	}
	/**
	 * Adds the static staticDescriptor and staticGenerationInfo attributes, public on inbound
	 * interfaces and private on outbound classes. The descriptor attribute is initialized with the
	 * assembled descriptor expression.
	 */
	private final void addStaticPortTypeAttributes(String initDescriptor, boolean isInbound)
	{
		AccessLevel accessLevel;
		accessLevel = PRIVATE;
		if(isInbound) accessLevel = PUBLIC;

		typeClass.addAttribute(
				new GenericAttribute("staticDescriptor",
						"com.sap.aii.proxy.framework.core.BaseProxyDescriptor",
							accessLevel, true, true, initDescriptor));
		typeClass.addAttribute(
				new GenericAttribute("staticGenerationInfo", "com.sap.aii.proxy.framework.core.GenerationInfo",
					accessLevel, true, true, ProxyHelper.getGenerationInfoInit()));
	}
	/**
	 * Returns the proxy type; for inbound port types this is the interface created in the
	 * constructor.
	 */
	public final GenericOuterClass getGenericClass()
	{
		return typeClass;
	}
	/**
	 * Replaces a bean method's body with a call to proxy$ that passes the arguments in declaration
	 * order and returns the result when an export type is set. For example, String m(a, b) gets
	 * return proxy$.m(a, b) followed by END_LINE.
	 */
	private static void addBeanImpl(GenericMethod beanMethod)
	{
		String export = beanMethod.getExport();
		StringBuffer impl = new StringBuffer();
		if(export != null)
		{
			impl.append("return ");
		}
		impl.append("proxy$.").append(beanMethod.getName()).append("(");
		List imports = beanMethod.getImporting();
		for(int i=0; i<imports.size(); ++i)
		{
			if(i>0){impl.append(", ");}
			Pair pair = (Pair) imports.get(i);
			impl.append(pair.getKey());
		}
		impl.append(")").append(END_LINE);
		beanMethod.setImplementation(impl.toString());
	}
	
	/**
	 * Outbound bean methods: the inbound set plus getters that return the proxy's generationInfo,
	 * jcoRuntimeMetaData and descriptor fields, each declaring RemoteException.
	 */
	private static void addProxyBeanMethodsOut(GenericClass bean)
	{
		addProxyBeanMethodsIn(bean);
		GenericMethod genInfo = new GenericMethod("$generationInfo"),
			metadata = new GenericMethod("$jcoRuntimeMetaData"),
				descriptor = new GenericMethod("$descriptor");

		genInfo.setExport("com.sap.aii.proxy.framework.core.GenerationInfo");
		genInfo.addImplementation("return proxy$.generationInfo" + END_LINE);
		genInfo.addException("java.rmi.RemoteException");
		bean.addMethod(genInfo);

		metadata.setExport("com.sap.aii.proxy.framework.core.JcoRuntimeMetaData");
		metadata.addImplementation("return proxy$.jcoRuntimeMetaData" + END_LINE);
		metadata.addException("java.rmi.RemoteException");
		bean.addMethod(metadata);

		descriptor.setExport("com.sap.aii.proxy.framework.core.Descriptor");
		descriptor.addImplementation("return proxy$.descriptor" + END_LINE);
		descriptor.addException("java.rmi.RemoteException");
		bean.addMethod(descriptor);
	}
	/**
	 * Bean delegates for message specifier and runtime access, each declaring RemoteException.
	 */
	private static void addProxyBeanMethodsIn(GenericClass bean)
	{
		GenericMethod specifier = new GenericMethod("$messageSpecifier"),
			setSpecifier = new GenericMethod("$messageSpecifier"),
				runtime = new GenericMethod("$runtime");

		specifier.setExport("com.sap.aii.proxy.framework.core.MessageSpecifier");
		// The getter clears the proxy's message specifier before returning it, so each read hands
		// back a cleared object.
		specifier.addImplementation("proxy$.messageSpecifier.clear()" + END_LINE);
		specifier.addImplementation("return proxy$.messageSpecifier" + END_LINE);
		specifier.addException("java.rmi.RemoteException");
		bean.addMethod(specifier);

		// Setter overload of $messageSpecifier; it passes the argument on to
		// proxy$.setMessageSpecifier$.
		setSpecifier.addImport("messageSpecifier", "com.sap.aii.proxy.framework.core.MessageSpecifier");
		setSpecifier.addImplementation("proxy$.setMessageSpecifier$(messageSpecifier)".concat(END_LINE));
		setSpecifier.addException("java.rmi.RemoteException");
		bean.addMethod(setSpecifier);
		runtime.setExport("java.lang.Object");
		// $runtime forwards an int selector and an Object array to proxy$.runtime$ and returns its
		// result.
		runtime.addImport("selector", "int");
		runtime.addImport("args", "Object".concat("[]"));
		runtime.addImplementation("return proxy$.runtime$(selector, args);");
		runtime.addException("java.rmi.RemoteException");
		bean.addMethod(runtime);
	}
	/**
	 * Registers an RFC operation with the mapping, passing null for a missing input or output
	 * message.
	 */
	private static String addOperationToMapping(WsdlOperation operation,
										LocalOperationMapping mapping, boolean isRfc)
	{
		WsdlParameter in = operation.getInput();
		XsdQName inputMessage = null;
		if(in != null)
		{
			inputMessage = in.getMessage();
		}
		WsdlParameter out = operation.getOutput();
		XsdQName outputMessage = null;
		if(out != null)
		{
			outputMessage = out.getMessage();
		}
		return mapping.addOperation(operation.getName(), inputMessage, outputMessage, isRfc);
	}
	/**
	 * Generates a holder class for a Java type. It implements the JAX-RPC Holder interface,
	 * exposes a public value field, and has a no-argument constructor and one that stores a value.
	 */
	private static GenericOuterClass getHolderClass(String javaType)
	{
		String packageName, className;
        String[] names = getHolderNameAndPackage(javaType);
        packageName = names[1];
        className = names[0];
        
		GenericOuterClass holder = new GenericOuterClass(className, packageName);
		holder.addInterface("javax.xml.rpc.holders.Holder");
		GenericAttribute value = new GenericAttribute(
						"value", javaType, PUBLIC, false, false, null);
			holder.addAttribute(value);
		
		GenericConstructor cons = new GenericConstructor(className);
			holder.addConstructor(cons);
		GenericConstructor consValue = new GenericConstructor(className);
		consValue.addImport("value", javaType);
		consValue.setImplementation("this.value = value;");
		holder.addConstructor(consValue);
		return holder;
	}
	/**
	 * Returns {simple name, package} for the holder of a type. Built-in types use getHolderName
	 * and a fixed package. Other types use <package>.holders and <simple name>Holder: p.q.A gives
	 * {AHolder, p.q.holders}, and a type without a dot, A, gives {AHolder, holders}.
	 */
	private static String[] getHolderNameAndPackage(String javaType)
	{
		if(ProxyHelper.isBuildInType(javaType))
		{
			String className = getHolderName(javaType);
			return new String[] {className, "javax.mxl.rpc.holders"};
		}
		else
		{
			int index = javaType.lastIndexOf(DOT_CHAR);
			String packageName = "holders", className = javaType + "Holder";
			if(index!=-1)
			{
				packageName = javaType.substring(0, index) + "." + packageName;
				className = javaType.substring(index + 1) + "Holder";
			}
			return new String[] {className, packageName};
		}
	}
	/**
	 * int maps to IntHolder; any other type uses its last name segment plus Holder, so
	 * java.lang.String gives StringHolder.
	 */
	private static String getHolderName(String javaType)
	{
		if("int".equals(javaType))
		{
			return "IntHolder";
		}
		int index = javaType.lastIndexOf(DOT_CHAR);
		if(index!=-1)
		{
			return javaType.substring(index + 1) + "Holder";
		}
		return javaType + "Holder";
	}
	/**
	 * Declares a method's parameters and return type. A return part is removed from the output
	 * list and becomes the export. Parameters follow parameterOrder first, then the remaining
	 * input parts, then the remaining output-only parts, with each name once. Example: order {a},
	 * inParts {a, b}, outParts {a, c, r} and return r give r's type as the export and parameters
	 * a, b, c typed from typeMap.
	 */
	static void addMethodParameters(GenericMethod method, String[] parameterOrder,
				List inParts, List outParts, Map typeMap, 
					String returnName, String returnType, ParameterMapping partMapping)
	{
		int lengthOrder = parameterOrder.length;
		// Copies are taken because the caller's lists are reused for the bean method and for
		// getCallPart.
		List in = new ArrayList(inParts), out = new ArrayList(outParts);
		if(returnName!=null)
		{
			out.remove(returnName);
			method.setExport(returnType);
		}
		for(int i=0; i<lengthOrder; ++i)
		{
			String name = parameterOrder[i];
			method.addImport(partMapping.getParameterName(name), (String)typeMap.get(name));
			in.remove(name);
			out.remove(name);
		}
		// Removing the name from out as well keeps parts that are both input and output from being
		// declared twice.
		while(0 != in.size())
		{
			String name = (String) in.get(0);
			method.addImport(partMapping.getParameterName(name), (String)typeMap.get(name));
			in.remove(0);
			out.remove(name);
		}
		while(0 != out.size())
		{
			String name = (String) out.get(0);
			method.addImport(partMapping.getParameterName(name), (String)typeMap.get(name));
			out.remove(0);
		}
	}
	/**
	 * Writes the dispatch code that calls the proxy. It declares a local for each parameter, read
	 * from request$ and wrapped in a new holder when the type ends in Holder. Then
	 * proxy$.<method>(...) receives the locals in the same order as addMethodParameters, and the
	 * return part is assigned to $response_<name>. The order and types must match
	 * addMethodParameters for the generated call to compile.
	 */
	private static String getCallPart(String[] parameterOrder, List inParts,
							List outParts, Map typeMap, String returnName,
								String returnType, ParameterMapping partMapping,
									String methodName)
	{
		List in = new ArrayList(inParts), out = new ArrayList(outParts),
				params = new ArrayList();
		StringBuffer call = new StringBuffer(), impl = new StringBuffer();
		if(returnName!=null)
		{
			call.append(returnType).append(" ")
				.append("$response_" + partMapping.getParameterName(returnName))
											.append(" = ");
			out.remove(returnName);
		}
		call.append("proxy$").append(".").append(methodName).append("(");
		int lengthOrder = parameterOrder.length;

		for(int i=0; i<lengthOrder; ++i)
		{
			String name = parameterOrder[i];
			String type = (String)typeMap.get(name),
					javaName = partMapping.getParameterName(name),
						javaParam = "$response_" + javaName;
			impl.append(type).append(" ").append(javaParam).append(" = ");
			// Holder types are recognized only by the Holder suffix of the type name.
			if(type.endsWith("Holder"))
			{
				impl.append("new ")	.append(type).append("(");
				impl.append("request$").append(".").append("get").append(ProxyHelper.getUpName(javaName));
				impl.append("()").append(")");
			}
			else
			{
				impl.append("request$").append(".").append("get").append(ProxyHelper.getUpName(javaName));
				impl.append("()");
			}
			impl.append(END_LINE);
			params.add(javaParam);
			in.remove(name);
			out.remove(name);
		}
		while(0 != in.size())
		{
			String name = (String) in.get(0);
			String type = (String)typeMap.get(name),
					javaName = partMapping.getParameterName(name),
						javaParam = (out.contains(name) ? "$response_" : "$request_") + javaName;
			impl.append(type).append(" ").append(javaParam).append(" = ");
			if(type.endsWith("Holder"))
			{
				impl.append("new ")	.append(type).append("(");
				impl.append("request$").append(".").append("get").append(ProxyHelper.getUpName(javaName));
				impl.append("()").append(")");
			}
			else
			{
				impl.append("request$").append(".").append("get").append(ProxyHelper.getUpName(javaName));
				impl.append("()");
			}
			impl.append(END_LINE);
			params.add(javaParam);
			in.remove(name);
			out.remove(name);
		}
		while(0 != out.size())
		{
			String name = (String) out.get(0);
			String type = (String)typeMap.get(name),
					javaName = partMapping.getParameterName(name),
						javaParam = "$response_" + javaName;
			impl.append(type).append(" ").append(javaParam).append(" = ");
			if(type.endsWith("Holder"))
			{
				impl.append("new ")	.append(type).append("(");
				impl.append("request$").append(".").append("get").append(ProxyHelper.getUpName(javaName));
				impl.append("()").append(")");
			}
			else
			{
				impl.append("request$").append(".").append("get").append(ProxyHelper.getUpName(javaName));
				impl.append("()");
			}
			impl.append(END_LINE);
			params.add(javaParam);
			out.remove(name);
		}
		impl.append(call.toString());
		for(int i=0; i<params.size(); ++i)
		{
			if(i>0){impl.append(", ");}
			impl.append((String)params.get(i));
		}
		impl.append(")").append(END_LINE);
		return impl.toString();
	}
	/**
	 * The return part is the only output part not named in parameterOrder; with zero or several
	 * such parts there is none. For example, order {a} with parts {a, r} gives r, while parts {a}
	 * or {r, s} give null.
	 */
	private static String getReturn(String[] parameterOrder, WsdlMessage message)
	{
		List parts = getPartNameList(message);
		List parameter = Arrays.asList(parameterOrder);
		parts.removeAll(parameter);
		if(parts.size()==1) return (String) parts.get(0);
		return null;
	}
	/**
	 * Part names in declaration order; a null message yields an empty list, which callers rely on
	 * for absent messages.
	 */
	private static List getPartNameList(WsdlMessage message)
	{
		List partNames = new ArrayList();
		if(message != null)
		{
			List parts = message.getParts();
			for(int i=0; i<parts.size(); ++i)
			{
				WsdlPart part = (WsdlPart)parts.get(i);
				partNames.add(part.getName());
			}
		}
		return partNames;
	}
	/**
	 * Joins {name, package} back into package.name.
	 */
	private static String getFullName(String[] holderName)
	{
		return holderName[1] + "." + holderName[0];
	}
	@Override
	GenericClass getTypeClass()
	{
		return getGenericClass();
	}
	private boolean isEJB()
	{
		return type.isEJB();
	}
	/**
	 * Copies a bean method's name, access level, return type, exceptions and parameters into a new
	 * method without a body and adds RemoteException, for the remote and local interfaces.
	 */
	private final static GenericMethod getRemoteMethod(GenericMethod beanMethod)
	{
		GenericMethod remoteMethod = new GenericMethod();
		remoteMethod.setName(beanMethod.getName());
		remoteMethod.setAccessLevel(beanMethod.getAccessLevel());
		remoteMethod.setExport(beanMethod.getExport());
		Set exceptions = beanMethod.getExceptions();
		for(Iterator i = exceptions.iterator(); i.hasNext();)
		{
			String exception = (String) i.next();
			remoteMethod.addException(exception);
		}
		remoteMethod.addException("java.rmi.RemoteException");
		Pair in;
		List importing = beanMethod.getImporting();
		for(int i=0, length = importing.size(); i<length; ++i)
		{
			in = (Pair) importing.get(i);
			remoteMethod.addImport((String)in.getKey(), (String) in.getValue());
		}
		return remoteMethod;
	}
	/**
	 * Same as getHomeInterface but named "<name>LocalHome". The outbound variant extends
	 * EJBLocalHome and declares create() returning "<fullName>Local".
	 */
	private GenericOuterInterface getLocalHomeInterface(
			String name, String fullName, String packageName, boolean isInbound)
	{
		GenericMethod create;
		GenericOuterInterface home = new GenericOuterInterface(name + "LocalHome", packageName);
		// Inbound local homes only extend the framework base and declare no create method.
		if(isInbound)
		{
			home.setSuperClass("com.sap.aii.proxy.framework.core.AbstractProxyInboundLocalHome");
		}
		else
		{
			home.setSuperClass("javax.ejb.EJBLocalHome");
			create = new GenericMethod("create");
			create.setExport(fullName + "Local");
			create.addException("javax.ejb.CreateException");
			home.addMethod(create);
		}
		return home;
	}
}
