/*
 * Gives Java method names to operations and Java class names to messages inside one container,
 * reusing the inherited containing element for full names. An operation is identified by its WSDL
 * name plus its input and output message names, so operations sharing a name but differing in
 * messages get separate entries. A key seen before returns its stored name. Messages are collected
 * either through addMessage or when an operation is added with a Wsdl, and getAllMessages lists
 * whatever was collected.
 */
package com.sap.aii.proxy.generation.core.nameMapping;

import com.sap.aii.proxy.generation.api.ProxyGenerationException;
import com.sap.aii.proxy.generation.core.Wsdl;
import com.sap.aii.proxy.generation.core.WsdlOperation;
import com.sap.aii.proxy.generation.core.WsdlParameter;
import com.sap.aii.util.log.api.Level;
import com.sap.aii.util.log.api.Logger;
import com.sap.aii.util.xsd.api.XsdQName;

import java.io.Serializable;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Implementation of LocalOperationMapping for operations.
 *
 */
class LocalOperationMappingImpl
	extends LocalNameMappingImpl
	implements LocalOperationMapping, Serializable {
	private static final long serialVersionUID = -2806444658374760275L;
	private final static Logger logger =
		Logger.getLogger(LocalOperationMappingImpl.class.getName());
	private static final String UNDER_SCORE = "_";
	public static final String DOT = ".";
	OperationsTable operations = new OperationsTable();
	MessageTable messages = new MessageTable();

	LocalOperationMappingImpl(
		GlobalNameMapping globalMapping,
		NameMapping.Element element) {
		super(globalMapping, element);
	}

	/**
	 * Returns the stored name for a known key unchanged, so isRFC only matters the first time a
	 * key is added.
	 */
	private String add(String wsdlName, OperationKey key, boolean isRFC) {
		if (operations.containsKey(key))return operations.getName(key);

		String javaName = getJavaName(wsdlName, isRFC);
		operations.put(key, javaName);
		return javaName;

	}
	/**
	 * RFC names get the lowest free numeric suffix among stored operation names. Non-RFC names
	 * come straight from GlobalNameMappingImpl.getMethodName with no numbering, so two keys can
	 * end up with the same method name.
	 */
	private String getJavaName(String wsdlName, boolean isRFC) {
		if (isRFC) {

			String javaName =
				RfcGlobalNameMapping.getJavaName(
					wsdlName,
					"",
					false);
			if (!operations.containsName(javaName))	return javaName;

			int i = 1;
			while (operations.containsName(javaName + i))i++;
			return javaName + i;
		}
		return GlobalNameMappingImpl.getMethodName(wsdlName);
	}
	/**
	 * Stores a name from the RFC branch of getJavaName, replacing any earlier name for the same
	 * message. Unlike MessageTable.add, it does not number the name against other message names.
	 */
	public String addMessage(XsdQName message) {
		String javaName = getJavaName(message.getLocalName(), true);
		messages.put(message, javaName);
		return javaName;
	}
	public String addOperation(String wsdlName, XsdQName inMessage, XsdQName outMessage, boolean isRFC) {
		OperationKey key =
			new OperationKey(wsdlName, inMessage, outMessage);
		return add(wsdlName, key, isRFC);
	}
	/**
	 * Besides the operation, records its input and output messages; MessageTable.add skips null
	 * messages and ones already present.
	 */
	public String addOperation(
		String wsdlName,
		XsdQName inMessage,
		XsdQName outMessage,
		Wsdl wsdl) {
		OperationKey key =
			new OperationKey(wsdlName, inMessage, outMessage);
		if (operations.containsKey(key))return operations.getName(key);

		String javaName = getJavaName(wsdlName, false);
		ParameterMapping mapping = new ParameterMapping(javaName);
		messages.add(inMessage);
		messages.add(outMessage);
		operations.put(key, javaName);
		return javaName;
	}
	/**
	 * Builds the key from the operation's own messages, counting a missing input or output as
	 * null.
	 */
	public String addOperation(WsdlOperation op) {
		OperationKey key = new OperationKey(op);
		return add(op.getName(), key, false);
	}

	/**
	 * Upper-cases the WSDL name, so getOrder gives GETORDER. No table is consulted, so names never
	 * added are converted too.
	 */
	public String getAbapOperationName(String wsdlName) throws ProxyGenerationException {
		return wsdlName.toUpperCase();
	}
	public XsdQName[] getAllMessages() {
		return messages.getAllKeys();
	}
	/**
	 * Prefixes the containing element's full name and a dot to the message's local name.
	 */
	public String getFullMessageName(XsdQName name)
		throws ProxyGenerationException {
		return element.getFullName() + DOT + getLocalMessageName(name);
	}

	public String getLocalMessageName(XsdQName name) throws ProxyGenerationException{
		return messages.get(name);
	}
	/**
	 * Throws NO_OPERATION unless this exact combination of name and messages was added.
	 */
	public String getOperationName(
		String wsdlName,
		XsdQName inMessage,
		XsdQName outMessage) throws ProxyGenerationException {
			String opName = operations.getName(new OperationKey(wsdlName, inMessage, outMessage));
			if (opName==null) {
				logger.log(Level.ERROR, "IBF.aiiprx.002434", "Operation {0} not defined.", (Throwable)null, wsdlName);
				throw new ProxyGenerationException(MessageId.NO_OPERATION, new Object[] {wsdlName});
			}
			else return opName;	
	}
	/**
	 * Returns null when no operation with this name and these messages was added.
	 */
	public ParameterMapping getParameterMapping(WsdlOperation op) {
		OperationKey key = new OperationKey(op);
		return operations.get(key);
	}

	/**
	 * Identifies an operation by its WSDL name and its input and output messages, either of which
	 * may be null.
	 */
	private final class OperationKey implements Serializable{
		private static final long serialVersionUID = -7655509943621599762L;
		String name;
		private XsdQName parameter;
		private XsdQName returnParameter;
		OperationKey(String wsdlName, XsdQName inMessage, XsdQName outMessage) {
			init(wsdlName, inMessage, outMessage);
		}
		OperationKey(WsdlOperation operation) {
			WsdlParameter in = operation.getInput();
			XsdQName inputMessage = null;
			if (in != null) {
				inputMessage = in.getMessage();
			}
			WsdlParameter out = operation.getOutput();
			XsdQName outputMessage = null;
			if (out != null) {
				outputMessage = out.getMessage();
			}
			init(operation.getName(), inputMessage, outputMessage);
		}
		private void init(String wsdlName, XsdQName inMessage, XsdQName outMessage) {
			name = wsdlName;
			parameter = inMessage;
			returnParameter = outMessage;
		}
		/**
		 * Hashes on the name only, which stays consistent with equals because equal keys have
		 * equal names. Keys differing only in their messages share a bucket and are told apart by
		 * equals.
		 */
		public int hashCode() {
			return name.hashCode();
		}
		public boolean equals(Object o) {
			if (this==o)return true;
			if (o instanceof OperationKey) {
				OperationKey key = (OperationKey) o;
				// Keys are equal only when the names and both messages match.
				if (compareString(key.name, this.name)) {
					if (compareXsdQName(key.parameter, this.parameter)) {
						return compareXsdQName(
							key.returnParameter,
							this.returnParameter);
					}
					return false;
				}
				return false;
			}
			return false;
		}

		/**
		 * Two nulls match and a null never matches a non-null; otherwise XsdQName.equals decides.
		 */
		private boolean compareXsdQName(XsdQName s1, XsdQName s2) {
			if (s1 == null && s2 == null)return true;
			if (s1 == null && s2 != null)return false;
			return s1.equals(s2);
		}
		private boolean compareString(String s1, String s2) {
			if (s1 == null && s2 == null)return true;
			if (s1 == null && s2 != null)return false;
			return s1.equals(s2);
		}
	}
	/**
	 * Stores a ParameterMapping per key, built from the Java name, which getName reads back.
	 */
	private final class OperationsTable implements Serializable {
		private Map operations = new Hashtable();
		private boolean containsKey(OperationKey key){
			return operations.containsKey(key);
		}
		private boolean containsName(String name) {
			return operations.containsValue(name);
		}
		private void put(OperationKey key, String name) {
			operations.put(key, new ParameterMapping(name));
		}

		private ParameterMapping get(OperationKey key) {
			return (ParameterMapping) operations.get(key);
		}
		private String getName(OperationKey key) {
			ParameterMapping mapping = get(key);
			// unknown keys yield null so callers can report them
			return mapping == null ? null : mapping.getName();
		}
	}

	/**
	 * Maps each message to its Java class name; clash checks compare stored names ignoring case.
	 */
	private final class MessageTable implements Serializable {
		private Map names = new Hashtable();
		/**
		 * Derives a class name and numbers it until no stored name equals it ignoring case. For
		 * example, with Order and order1 present, the next becomes Order2.
		 */
		private void add(XsdQName message) {
			if (message == null)return;
			if (containsKey(message))return;
			String javaName =
				GlobalNameMappingImpl.getClassName(message.getLocalName());
			if (containsName(javaName)) {
				int i = 1;
				while (containsName(javaName + i))i++;
				javaName += i;
			}
			names.put(message, javaName);
		}
		private void put(XsdQName message, String name) {
			names.put(message, name);
		}
		private boolean containsKey(XsdQName key) {
			return names.containsKey(key);
		}
		private String get(XsdQName key) {
			return (String) names.get(key);
		}
		private boolean containsName(String name) {
			Collection values = names.values();
			boolean contains = false;
			Iterator iter = values.iterator();
			while (iter.hasNext() && contains == false) {
				String currentName = (String) iter.next();
				contains = currentName.equalsIgnoreCase(name);
			}
			return contains;
		}
		/**
		 * Copies the keys into a new array in the Hashtable's iteration order, which is
		 * unspecified.
		 */
		private XsdQName[] getAllKeys() {
			Set keys = names.keySet();
			XsdQName[] messages = new XsdQName[keys.size()];
			return (XsdQName[]) keys.toArray(messages);
		}
		/**
		 * Reverse lookup ignoring case: returns the first matching message in iteration order, or
		 * null.
		 */
		private XsdQName getKey(String name) {
			Set keys = names.keySet();
			Iterator iter = keys.iterator();
			while (iter.hasNext()) {
				XsdQName key = (XsdQName) iter.next();
				String currentName = get(key);
				if (currentName.equalsIgnoreCase(name))return key;
			}
			return null;
		}
	}
}
