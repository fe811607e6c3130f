package com.sap.aii.utilxi.wsdl.api;

import com.sap.aii.utilxi.core.collections.OrderedMap;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.xml.api.NamespaceMapping;
import com.sap.aii.utilxi.xml.xdom.XDOMHelper;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xsd.api.XsdException;
import com.sap.aii.utilxi.xsd.api.XsdNode;
import com.sap.aii.utilxi.xsd.api.XsdSchema;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the superclass for all WSDL nodes.
 * This class is an attempt to give a general view of a Wsdl structure of any type for easy and comfortable access,
 * but still not violating the WSDL specification. Hence the Wsdl structure is not a tree but has some node linking.
 */
public abstract class WsdlNode implements Serializable, Cloneable
{

	private static final long serialVersionUID = 420L;
	private static final Comparator nodeComparator;
	private static final Logger log;
	static
	{
		nodeComparator = new NodeComparator();
		log = Logger.getLogger(WsdlNode.class.getName());
	}

	/** The WSDL documentation node. */
	private XElement documentation;
	
	/** The WSDL usePolicy node. */
	private XElement usePolicy;

	/** The name of the <code>WsdlNode</code>. */
	private final String elementname;
	
	/** The parent node of this node (as understood by WSDL structure; not by 
	 * the implementation / subtree of this model). The root <code>Wsdl</code> node does not has 
	 * a parent so this field will be null in the root <code>Wsdl</code>. */
	private WsdlNode parent;

	private final WsdlFactory fact;

	/** Holds WSDL subelements and WsdlNode.get<<i>subtype</i>>s. */
	private List allSubElements;

	/**
	 * Holds the NSMapping for this specific node.
	 */
	private NamespaceMapping nsm = null;

	WsdlNode(final String elementname, final WsdlFactory fact)
	{
		super();
		this.documentation = null;
		this.usePolicy = null;
		this.parent = null;
		this.allSubElements = new ArrayList();
		this.elementname = elementname;
		this.fact = fact;
	}

	WsdlFactory getWsdlFactory()
	{
		return fact;
	}

	/**
	 * Sets the &#60;documentation&#62;-node of the <code>WsdlNode</code>.
	 * If this <code>WsdlNode</code> already has a &#60;documentation&#62;-node, the old one will be 
	 * replaced by the new one if update is allowed. A WSDL node can not have more then one 
	 * &#60;documentation&#62; element. This is a restriction imposed by this implementation.
	 *
	 * @param documentation the &#60;documentation&#62;-node.
	 *
	 * @throws InvalidDocumentationException
	 * @see #getDocumentation()
	 * @see #documentation
	 */
	public void setDocumentation(final XElement documentation) throws InvalidArgumentException
	{
		//Check Parameter			
		if (!WsdlParser.isWsdl(documentation.getXName()) || !"documentation".equals(documentation.getName()))
		{
			log.error("IBF.lib_cor.001563", "Documentation error in WsdlNode: ", (Throwable) null);
			throw (new InvalidDocumentationException(documentation));
		}
		else
		{
			//Replacement is only allowed if the factory allows update
			if(this.documentation != null && !allowsUpdate())	//if doku is already set and update is not allowed throw exception
			{
				log.error("IBF.lib_cor.001562", "Error in setDocumentation in WsdlNode: ", (Throwable) null);
				throw new WsdlReplacementException(this, documentation);
			}
			// Removing before adding keeps exactly one documentation entry in the sub element
			// list; on the first call the old value is null and nothing is removed.
			this.removeElement(this.documentation);
			this.addElement(documentation);
			this.documentation = documentation;
		}
		return;
	}

	
	
	/**
	 * Sets the documentation node only if no documentation node was set before.
	 * @param aWsdl the Wsdl the WsdlNode is contained in.
	 * @param documentation the (original) &#60;documentation&#62;-node.
	 * 
	 * @see #setDocumentation(XElement)
	 */
	void setDocumentation(final Wsdl aWsdl, final XElement documentation)
	{
		//Check Parameter			
		if (!WsdlParser.isWsdl(documentation.getXName())
				|| !"documentation".equals(documentation
						.getName())
				|| this.documentation != null) //if doku is already set do nothing
		{
			return;
		}
		else
		{
			this.addElement(documentation);
			this.documentation = documentation;
		}
		return;
	}

	/** Returns the &#60;documentation&#62;-node of the <code>WsdlNode</code>. 
	 * 
	 * @return a copy of the &#60;documentation&#62;-node or <code>null</code> if the <code>WsdlNode</code>
	 * does not have any.
	 * 
	 * @see #setDocumentation(XElement)
	 * @see #documentation
	 */
	public XElement getDocumentation()
	{
		if (documentation == null)
		{
			return (null);
		}
		// A clone is returned, so changes made by the caller do not touch this node.
		return ((XElement) documentation.clone());
	}

	/** Sets the &#60;usePolicy&#62;-node of the <code>WsdlNode</code>.
	 * 
	 * @param usePolicy the &#60;usePolicy&#62;-node.
	 * 
	 * @see #getUsePolicy()
	 * 
	 */
	public void setUsePolicy(final XElement usePolicy)
	{
		this.usePolicy = usePolicy;
		addElement(usePolicy);
	}

	/** Returns the &#60;usePolicy&#62;-node of the <code>WsdlNode</code>.
	 * 
	 * 
	 * @return the &#60;usePolicy&#62;-node or <code>null</code> if the <code>WsdlNode</code>
	 * does not have any.
	 * 
	 * @see #setUsePolicy(XElement)
	 * 
	 */
	public XElement getUsePolicy(){
		// Unlike getDocumentation, this returns the stored element itself, not a copy.
		return usePolicy;
	}
	
	
	/**
	 * Gets the namespace mapping valid for this specific wsdl node,
	 * creating it on first access.
	 * @return the namespace mapping
	 */
	public synchronized NamespaceMapping getNamespaceMapping()
	{
		// Synchronized so that concurrent first calls create only one mapping per node.
		if (nsm == null)
		{
			nsm = new NamespaceMapping();
		}
		return nsm;
	}

	/** Returns the name of this element in the WSDL (without namespace). */
	public String getElementName()
	{
		return this.elementname;
	}

	/**
	 * Objects of other types are ignored without notice.
	 */
	void addElement(final Object object)
	{
		if (object instanceof WsdlNode)
		{
			this.addElement((WsdlNode)object);
		}
		else if (object instanceof XElement)
		{
			this.addElement((XElement)object);
		}
		else if (object instanceof XsdSchema)
		{
			this.addElement((XsdSchema)object);
		}
	}
	
	
	void addElement(final XElement el)
	{
		this.allSubElements.add(el);
	}

	void addElement(final WsdlNode node)
	{
		if (node == null)
		{
			return;
		}
		this.allSubElements.add(node);
		// Adding a node also makes this node its parent; a null node is not added.
		node.setParent(this);
	}

	void addElement(final XsdSchema schema)
	{
		allSubElements.add(schema);
	}
	
	void removeElement(final WsdlNode node)
	{
		if (node != null)
		{
			this.allSubElements.remove(node);
		}
	}

	private void removeElement(final XElement el)
	{
		if (el != null)
		{
			this.allSubElements.remove(el);
		}
	}

	boolean allowsUpdate()
	{
		return (fact.allowsReplacement());
	}

	WsdlNodeNameable putNode(final Map nodes, final WsdlNodeNameable node)
	{
		final WsdlNodeNameable ret = (WsdlNodeNameable) nodes.put(node.getName(), node);
		// The map already holds the new node at this point, so the old entry is put back before
		// throwing; the map and the sub element list are then unchanged.
		if ((ret != null) && !allowsUpdate()) //not allowed to overwrite, so put back
		{
			nodes.put(ret.getName(), ret);
			throw new NameReplacementException(this, node);
		}
		if (ret != null)
		{
			// On an allowed replacement, the old node leaves the sub element list and the new one
			// is appended at the end. The replaced node is returned, or null when the name was
			// new.
			allSubElements.remove(ret);
		}
		addElement(node);
		return ret;
	}
	
	void putNode(final Wsdl aWsdl, final XElement element, final Map nodes, final WsdlNodeNameable node)
	{
		final WsdlNodeNameable ret = (WsdlNodeNameable) nodes.put(node.getName(), node);
		if (ret == null)
		{
			this.removeElement((WsdlNode)ret);
			this.addElement(node);
		}
		else 
		{
			// For a duplicate name, the report gets the path of the element's parent; it stays
			// null when no element is given.
			String parentName = null;
			if(element != null)
			{
				parentName = XDOMHelper.getXElementPath( element.getParent() );
			}
			WsdlParser.doubleNode(aWsdl, parentName, ((WsdlNode) node).getElementName(), 
					node.getName(), "name");
		}
	}

	/** Returns the raw list of sub elements added to this <code>WsdlNode</code>.
	 * 
	 * @return the sub elements
	 */
	public final List<Object> getSubElements()
	{
		// This is the live list, not a copy; changes to it change this node's sub elements.
		return (this.allSubElements);
	}

	/**
	 * Reads sub element list.
	 * If <code>normalize</code> is set to <code>true</code> the sub element list is sorted.
	 * 
	 * @param normalize
	 * @return the sub elements
	 */
	final List getSubElements(final boolean normalize, final boolean wsiCompliantExtensions)
	{
		if (normalize)
		{
			return (getNormalizedSubelements(wsiCompliantExtensions));
		}
		else
		{
			return (getSubElements());
		}
	}

	private List getNormalizedSubelements(final boolean wsiCompliantExtensions)
	{
		//Ensure that the List is sorted
		final List subelements = getSubElements();
		final Object[] subs = subelements.toArray();
		if (nodeComparator instanceof NodeComparator)
		{
			((NodeComparator) nodeComparator)
				.wsiCompliantExtensions = wsiCompliantExtensions;
		}
		// Arrays.sort on objects is stable, so every pair the comparator rates as 0 keeps its
		// input order.
		Arrays.sort(subs, nodeComparator);
		// A sorted copy is returned; the node's own list keeps its insertion order, and the
		// returned list has a fixed size.
		return (Arrays.asList(subs));
	}

	/** Clones the <code>WsdlNode</code>, i.e. performs a shallow clone and clones
	 * any subnodes.
	 * 
	 * Clone the node tree and correct tree references node -> subnodes.
	 * Node type specific references have not been affected by <code>Object.clone()</code> 
	 * and have to be handled in extending classes:
	 * subclasses can overwrite {@link #cloneSpecAttributes(List)}.
	 * 
	 * @return a clone
	 */
	public Object clone()
	{
		WsdlNode ret;
		try
		{
			ret = (WsdlNode) super.clone();
		}
		catch (final CloneNotSupportedException e)
		{
			log.error("IBF.lib_cor.001564", "Unable to Clone. Exception in WsdlNode: ", e);
			throw new UnexpectedException(e);
		}
		ret.cloneState();
		return ret;
	}

	/**
	 * Runs on the shallow copy made by super.clone(), which still shares the original's sub
	 * element list and namespace mapping; both are replaced here so that changes to the clone
	 * never reach the original.
	 */
	private void cloneState()
	{
		// The mapping must be cloned before the loop, because each cloned child is linked to this
		// new mapping; a null mapping stays null and children are then linked to null.
		if (nsm != null)
			nsm = nsm.clone(false);
		
		Object old;
		final List oldList = allSubElements;
		this.allSubElements = new ArrayList(allSubElements.size());
		final Iterator olds = oldList.iterator();
		while (olds.hasNext())
		{
			old = olds.next();
			if (old instanceof WsdlNode)
			{
				WsdlNode oldNode = (WsdlNode) old;
				old = oldNode.clone();
				oldNode = (WsdlNode) old;
				// link the cloned child's namespace mapping to this node's mapping
				if (oldNode.nsm != null)
				{
					oldNode.nsm.setFatherMapping(nsm);
				}
			}
			else if (old instanceof XElement)
			{
				old = ((XElement) old).clone();
			}
			else if (old instanceof XsdSchema)
			{
				try
				{
					old = ((XsdSchema)old).cloneSchema();
				}
				catch(final XsdException ex)
				{
					log.error("IBF.lib_cor.001565", "Unable to Clone state. Exception in WsdlNode: ", ex);
					throw new UnexpectedException(ex);
				}
			}
			// For a WsdlNode this also makes the clone its parent. getClonedAttribute relies on
			// position i of the new list holding the clone of position i of oldList, so elements
			// must be appended one per iteration in the original order.
			addElement(old);
		}
		documentation = (XElement)getClonedAttribute(oldList, documentation);
		usePolicy = (XElement)getClonedAttribute(oldList, usePolicy);
		// Runs last, so subclasses can look up their references in the fully rebuilt sub element
		// list.
		cloneSpecAttributes(oldList);
	}

	/** Finds a clone of an attribute given as parameter in oldList in a list 
	 * equivalent of oldList (list.get(i) is clone of oldList.get(i)).
	 * 
	 * @param oldList the original list of attributes
	 * @param oldAttribute the original attribute (in the list <code>oldList</code>).
	 * @return the clone.
	 * 
	 * @see #getClonedMap(List, Map)
	 */
	Object getClonedAttribute(final List oldList, final Object oldAttribute)
	{
		if (oldAttribute == null)
		{
			return (null);
		}
		// indexOf uses equals, so the first equal element is found; an attribute that is not in
		// the list is returned as it is and stays shared with the original.
		final int i = oldList.indexOf(oldAttribute);
		if (i >= 0)
		{
			return (this.allSubElements.get(i));
		}
		else
		{
			//this should not happen, but clone is clone, don't lose anything
			return (oldAttribute);
		}
	}

	/** Clones a <code>Map</code>. The Map <code>oldMap</code> must contain all values 
	 * to be cloned  in the list <code>oldList</code>.
	 * 
	 * @param oldList the original list of attributes
	 * @param oldMap the original map to be cloned. <code>oldMap</code> 
	 * must contain only values contained in <code>oldList</code>.

	 * @return the cloned map
	 * 
	 * @see #getClonedAttribute(List, Object)
	 */
	Map getClonedMap(final List oldList, final Map oldMap)
	{
		final Map ret = new HashMap(oldMap.size());
		cloneMap(oldList, oldMap, ret);
		return ret;
	}

	/** Clones an <code>OrderedMap</code>. The Map <code>oldMap</code> 
	 * must contain only values contained in the List <code>oldList</code>.
	 * 
	 * @param oldList the original list of attributes
	 * @param oldMap the original map
	 * @return the cloned map
	 * 
	 * @see #getClonedAttribute(List, Object)
	 * @see #getClonedMap(List, Map)
	 */
	OrderedMap getClonedMap(final List oldList, final OrderedMap oldMap)
	{
		final OrderedMap ret = new OrderedMap(oldMap.size());
		cloneMap(oldList, oldMap, ret);
		return ret;
	}

	/**
	 * Clones <code>oldMap</code> into <code>newMap</code>. <code>oldMap</code> 
	 * must contain only values contained in the List <code>oldList</code>.
	 * 
	 * @param oldList
	 * @param oldMap
	 * @param newMap
	 */
	private void cloneMap(final List oldList, final Map oldMap, final Map newMap)
	{
		Map.Entry entry;
		for (Iterator i = oldMap.entrySet().iterator(); i.hasNext();)
		{
			entry = (Map.Entry) i.next();
			newMap.put(entry.getKey(), getClonedAttribute(oldList, entry.getValue()));
		}
	}

	/** Called by {@link #clone()} after the sub elements have been cloned.
	 * Subclasses overwrite this method to clone their node specific references.
	 * 
	 * @param list the original list of sub elements
	 */
	void cloneSpecAttributes(final List list)
	{
		
	}

	final void setParent(final WsdlNode parent)
	{
		this.parent = parent;
	}

	public final WsdlNode getParent()
	{
		return (this.parent);
	}

	/**
	 * Internal comparator for rendering (serialisation). 
	 * Imports and documentation come first. Depending on a flag, extensions or xml elements 
	 * (external contents) are sorted prior to all other node types (WS-I compliant mode) or 
	 * after the other node types but prior to binding operations and binding parameters.
	 */
	private static class NodeComparator implements Comparator
	{
		private boolean wsiCompliantExtensions = false;

		/** Compares two object to sort the WSDL components.
		 * 
		 * Imports and documentation elements are sorted first.
		 * If both objects are <code>instanceof XElement</code> they are considered 
		 * to be equal and <code>0</code> is returned, because they may be very specific,
		 * so nothing is assumed about them.
		 * 
		 * If objects are only <code>instanceof WsdlNode</code>, they are compared by their
		 * element name, where fault is given the highest order, followed by the WSDL 
		 * node type order.
		 * 
		 * @see Comparator#compare(Object, Object)
		 */
		public int compare(final Object o1, final Object o2)
		{
			// Resulting order: WSDL-namespace elements and UsingPolicy first, then imports, then
			// the rest. For example, [message, import, documentation] sorts to [documentation,
			// import, message].
			if (o1 instanceof WsdlImport)
			{
				if (o2 instanceof WsdlImport)
				{
					return (0);
				}
				else if (isDocumentation(o2))
				{
					return (1);
				}
				else
				{
					return (-1);
				}
			}
			else if (o2 instanceof WsdlImport)
			{
				if (isDocumentation(o1))
				{
					return (-1);
				}
				else
				{
					return (+1);
				}
			}
			else if (isDocumentation(o1))
			{
				return (-1);
			}
			else if (isDocumentation(o2))
			{
				return (+1);
			}
		
			if(!wsiCompliantExtensions)
			{
				// Outside WS-I mode, extension elements go after the WSDL nodes, except that they
				// go before binding operations and binding parameters.
				if (o1 instanceof XElement)  
				{
					if (o2 instanceof XElement) 
					{
						//two instances of XElements are considered to be equal, because they may be very specific
						//(extensions defined in namespace other than wsdl) so nothing is assumed about them.
						return (0);
					}
					else	// first is XElement: greater than second, unless second is a binding operation or parameter
					{  
						return !(o2 instanceof WsdlBindingOperation) && 
						       !(o2 instanceof WsdlBindingParameter) ? 1 : -1;
					}
				}
				else if (o2 instanceof XElement)
				{			// second is XElement: first is less, unless first is a binding operation or parameter
					return !(o1 instanceof WsdlBindingOperation) && 
				           !(o1 instanceof WsdlBindingParameter) ? -1 : 1;
				}   
				else if (o1 instanceof XsdNode || o2 instanceof XsdNode)
				{    // from class XsdNode or its subclasses
					return 0; // do not change order of input
				}
			}
			else
			{
				// In WS-I mode, extension elements go before every other non-import node.
				if (o1 instanceof XElement)
				{
					if (o2 instanceof XElement)
				    {
						//two instances of XElements are considered to be equal, because they may be very specific
						//(extensions defined in namespace other than wsdl) so nothing is assumed about them.
				        return (0);
				    }
				    else	// second is not XElement and first is, so set first less than second
				    {                                     
				        return -1; 		// extensions on operation level are written prior to parameter extension
				    }
				}
				else if (o2 instanceof XElement)
				{		// first is not XElement and second is, so set first greater than second
				    return 1;          // extensions on parameter level are written after extensions on operation level
				}   
				else if (o1 instanceof XsdNode || o2 instanceof XsdNode)
				{    // from class XsdNode or its subclasses
				    return 0; // do not change order of input
				}
				
			}
			
			//default text book definition
			final WsdlNode n1 = (WsdlNode) o1;
			final WsdlNode n2 = (WsdlNode) o2;
			final String name1 = n1.getElementName();
			final String name2 = n2.getElementName();
			// Among WSDL nodes, fault is always last and an operation policy comes before
			// everything else; the rest follow types, message, portType, binding, and all other
			// pairs keep their input order.
			if (name1.equals(name2))
			{
				return (0);
			}
			else if (name1.equals("fault"))
			{
				return (+1); //element fault is really on the bottom line
			}
			else if (name2.equals("fault"))
			{
				return (-1);
			}
			//BPWS
			else if (n1 instanceof WsdlOperationPolicy)
			{
				return (-1);
			}
			else if (n2 instanceof WsdlOperationPolicy)
			{
				return (+1);
			}
			
			//Default spec
			else if (n1 instanceof WsdlTypes)
			{
				return (-1);
			}
			else if (n2 instanceof WsdlTypes)
			{
				return (+1);
			}
			else if (n1 instanceof WsdlMessage)
			{
				return (-1);
			}
			else if (n2 instanceof WsdlMessage)
			{
				return (+1);
			}
			else if (n1 instanceof WsdlPortType)
			{
				return (-1);
			}
			else if (n2 instanceof WsdlPortType)
			{
				return (+1);
			}
			else if (n1 instanceof WsdlBinding)
			{
				return (-1);
			}
			else if (n2 instanceof WsdlBinding)
			{
				return (+1);
			}
			else
			{
				return (0); //do not change order of input
			}
		}

		private boolean isDocumentation(final Object o)
		{
			if (!(o instanceof XElement))
			{
				return (false);
			}
			final XElement element = (XElement) o;
			// Elements named UsingPolicy count as documentation whatever their namespace.
			if ("UsingPolicy".equals(element.getName()))
				return true;

			// Any XElement in the WSDL namespace is sorted like documentation, not only
			// documentation elements.
			return (WsdlParser.isWsdl(element.getXName()));
		}
	}

}
