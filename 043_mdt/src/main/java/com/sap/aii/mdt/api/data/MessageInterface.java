package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * Contains the name and namespace of the interface - for outbound interfaces, inbound interfaces or both.
  * @see MessageData
 */
public class MessageInterface implements AttributeValue, Serializable, Comparable {

	private String name;
	private String namespace;
	
	/** Do nothing constructor, e.g. for deserialization of the object.
	 */
	public MessageInterface()
	{
		// Empty strings let equals, compareTo and hashCode work on a default-constructed object.
		name = "";
		namespace = "";
	}
	
	/**
	 * Constructor
	 * @param namespace Namespace of the interface, might be "".
	 * @param name Name of the interface
	 */
	public MessageInterface( String namespace, String name )
	{
		// Unlike the setters, this constructor stores null unchanged. equals, compareTo and
		// hashCode dereference both fields.
		this.name = name;
		this.namespace = namespace;
	}
	
	/**
	 * Getter method for the interface name.
	 * @return name of the interface, "" if not set
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Getter method for the namespace.
	 * @return namespace of the interface, e.g. "urn:sap-com:document:sap:rfc:functions". Might be "", if "not in name spaces" has been selected for the interface.
	 */
	public String getNamespace()
	{
		return namespace;
	}
	
	/**
	 * Setter method for the interface name.
	 * @param name Name of the interface. "" if null is set.
	 * @see #setNamespace(String)
	 */
	public void setName( String name )
	{
		this.name = (name != null) ? name : "";
	}
	
	/**
	 * Setter method for the interface namespace.
	 * @param namespace Namespace of the interface. "" if null is set.
	 * @see #setName(String)
	 */
	public void setNamespace( String namespace )
	{
		this.namespace = (namespace != null) ? namespace : "";
	}
	
	/** Returns the contents of the interface for the usage in HTML.
	 * @return String "namespace<BR>name" with no namespace if it is empty or "*".
	 */
	@SuppressWarnings("nls")
    public String toHTMLString()
	{
		// A namespace of "*" is treated like an empty one. ("*", "Foo") gives "Foo"; ("urn:a",
		// "Foo") gives "urn:a<BR>Foo".
		return ((namespace.length() > 0) && !namespace.equals( "*" )) ? (namespace + "<BR>" + name) : (name);
	}
	
	/** Returns the contents of the interface.
	 * @return "namespace name", separated by a single blank.
	 */
	@SuppressWarnings("nls")
    public String toString()
	{
		// An empty namespace leaves a leading blank, e.g. " Foo".
		return namespace + " " + name;
	}
	
	
	/**
	 * This method check if both objects are equal.
	 * It compare with other MessageInterface	
	 * @param obj A reference to an MessageInterface
	 * @return True if object != null, object is a MessageInterface and name and namespace are equal.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof MessageInterface) {
			MessageInterface interf = (MessageInterface) obj;
			// Uses the same two fields as hashCode, which keeps equals and hashCode consistent.
			return name.equals(interf.name) && namespace.equals(interf.namespace);
		}
		return false;
	}

	/**
	 * This method compare itself with another MessageInterface object in order
	 * to check which one is smaller.
	 * @param o A reference to another MessageInterface
	 * @return Negative if this shall be ordered before o, 0 if they are equal, positive if this shall be ordered after o.
	 */	
	public int compareTo(Object o) {
		// Throws ClassCastException for another type and NullPointerException for null.
		MessageInterface int2 = (MessageInterface)o;
		// Namespace decides first and name only breaks ties, so sorting groups interfaces by
		// namespace.
		int comp = namespace.compareTo(int2.namespace);
		if (comp == 0) {
			comp = name.compareTo(int2.name);
		}
		return comp;
	}	
	/**
	 * This method calculate the hash code of this object.
	 * In MessageInterface the hash code will be calculated by the exclusive or of the hashcode from Namespace and Name.
	 * @return the hash code
	 */
	@Override
	public int hashCode() {
		// XOR gives the same hash when namespace and name are swapped, and 0 when both are equal.
		return namespace.hashCode() ^ name.hashCode();
	}
	
	/**
	 * Returns the contents of this MessageInterface object as a localized String.
	 * For this class, no translation is applied and the default toString() representation is returned.
	 * @return the contents String.valueOf() on this MessageInterface object.
	 */
	public String toString(AttributeContext c) {
		return this.toString();
	}
	
	/**
	 * Returns the contents of this MessageInterface object as a localized 
	 * HTML String.
	 * For this class, no translation is applied 
	 * and the default toHTMLString() representation is returned.
	 * @return the contents String.valueOf() on this MessageInterface object.
	 */
	public String toHtmlString(AttributeContext c) {
		return this.toHTMLString();
	}
	
	/**
	 * This method parses a MessageInterface object from a String.
	 * @return an object of MessageInterface
	 */
	public static AttributeValue parseFromString(AttributeContext context, String str) {
		return parseFromString(str);
	}
	
	/**
	 * This method parses a MessageInterface object from a String in a Non EJB/Session Context
	 * <p>
	 * @return a MessageInterface; the part before the first blank is the namespace
	 */
	public static AttributeValue parseFromString(String str) {
		int pos = -1;
		// Splits at the first blank only, so the name may contain blanks. " Foo" parses to
		// namespace "" and name "Foo", matching toString. A null str throws NullPointerException.
		if ((pos = str.indexOf(' ')) >= 0) {
			return new MessageInterface(str.substring(0, pos), str.substring(pos+1));
		} else {
			return new MessageInterface("", str);
		}
	}
	 /**
    * Returns true if both name and namespace are empty.
    */
   public boolean isEmpty()
   {
   	// The null checks matter only for values passed through the two-argument constructor.
   	return  (( name == null || name.length() == 0) && (namespace == null || namespace.length() == 0));
   }

	
}
