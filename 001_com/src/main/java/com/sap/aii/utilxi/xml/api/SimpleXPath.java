package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * <br>&nbsp;&nbsp;specialized class for simple Xpaths consisting of<ul>
 * <li>a list of node names ({@linkplain XName}), whose prefixes are resolved by a provided
 * {@linkplain NamespaceMapping}</li>
 * <li>an indicator (true) if the last node represents an attribute</li>
 * </ul>
 * Invalid paths cause an {@linkplain InvalidArgumentException} together with an ERROR log.
 * </br>
 *
 */
public final class SimpleXPath implements Serializable,Cloneable
{
	private static final long serialVersionUID = 42L;
	/** log for the class */
	private static final Logger log = Logger.getLogger(SimpleXPath.class.getName());
	/** delimiter */
	public static final String DELIM = "/";
	/** marks attribute */
	public static final String ATT = "@";

    /**
     * 	List&lt;XName&gt; of the xpath
     * */
	private List<XName> names = new ArrayList<XName>();
	/** marks xpath specifing an attribute */
	private boolean endsWithAttribute = false;

	/**
	 * default constructor
	 */
	public SimpleXPath() {}

	/**
	 * constructor for given xpath and namespace mapping
	 * @param xpath The xpath of the node
	 * @param nsm The namespace mapping
	 */
	public SimpleXPath(String xpath,NamespaceMapping nsm)
	{
		// An empty or null xpath yields an empty path with no names and no attribute flag, not an
		// error.
		if (StringUtil.isStringEmpty(xpath))
		{
			return;
		}
		// Only absolute paths are accepted; a relative path such as "a/b" is rejected before any
		// token is read.
		if (!xpath.startsWith(DELIM))
		{
			log.log(Level.ERROR,null,"IBF.lib_cor.001573","Invalid xpath-Namespace prefix in SimpleXPath: {0} :",null,new BabelMessage(
				"com.sap.aii.utilxi.xml.api.rb_exception.INVALID_FIRST",xpath).toString());
			throw new InvalidArgumentException(new BabelMessage(
				"com.sap.aii.utilxi.xml.api.rb_exception.INVALID_FIRST",xpath));
		}
		// StringTokenizer skips empty tokens, so "//a" and "/a/" parse the same as "/a", and "/"
		// alone gives no names.
		StringTokenizer tokens = new StringTokenizer(xpath,DELIM);
		while (tokens.hasMoreTokens())
		{
			String token = tokens.nextToken();
			// Set for every token, so after the loop it reflects only the last token.
			endsWithAttribute = token.startsWith(ATT);
			if (endsWithAttribute)
			{
				// An attribute token must be the last one; "/@a/b" fails here.
				if (tokens.hasMoreTokens())
				{
					log.log(Level.ERROR,null,"IBF.lib_cor.001574","Invalid arguments - {0} :",null,new BabelMessage(
						"com.sap.aii.utilxi.xml.api.rb_exception.ATT_LAST",token).toString());
					throw new InvalidArgumentException(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.ATT_LAST",token));
				}
				// Strip the "@" so the prefix lookup sees only the qualified name, e.g. "@p:id"
				// becomes "p:id".
				token = token.substring(1);
			}
			QName qname = new QName(token);
			String nsp;
			// Attributes and elements resolve prefixes through separate lookups of the mapping.
			if (endsWithAttribute)
			{
				nsp = nsm.getAttributeNamespace(qname.getPrefix());
			}
			else
			{
				nsp = nsm.getNamespace(qname.getPrefix());
			}

			// An unresolved prefix fails the whole construction; names already added are discarded
			// with the instance.
			if (nsp == null)
			{
				log.log(Level.ERROR,null,"IBF.lib_cor.001575","Invalid arguments - {0} :",null,new BabelMessage(
					"com.sap.aii.utilxi.xml.api.rb_exception.UNDECL_PREFIX",qname.getPrefix()).toString());
				throw new InvalidArgumentException(new BabelMessage(
					"com.sap.aii.utilxi.xml.api.rb_exception.UNDECL_PREFIX",qname.getPrefix()));
			}
			names.add(XDOMFactory.getXName(qname.getName(),nsp));
		}
	}


	/**
	 * specifies last path node refers to an attribute
	 * @return true if the path specifies a xml attribute
	 */
	public boolean specifiesAttribute()
	{
		return endsWithAttribute;
	}

	/**
	 * readonly access
	 * @return Unmodifiable List&lt;{@linkplain XName}&gt;
	 */
	public List<XName> getNames()
	{
		// Callers get a read-only view; changes go only through appendNode.
		return Collections.unmodifiableList(names);
	}

	/**
	 * getXPath representation for a {@linkplain NamespaceMapping}
	 * @param nsm The provided NamespaceMapping
	 * @return String representation of the XPath
	 */
	public String getXPathString(NamespaceMapping nsm)
	{
		// Mirrors the constructor: an empty path prints as "" and not as "/".
		if (names.isEmpty())
		{
			return "";
		}
		StringBuffer ret = new StringBuffer();

		Iterator namesIt = names.iterator();
		while(namesIt.hasNext())
		{
			ret.append(DELIM);
			XName name = (XName)namesIt.next();
			String nsp = name.getXNamespace().getUri();

			// Only the last name gets the "@" marker, and only when the path ends with an
			// attribute.
			if (endsWithAttribute&&!namesIt.hasNext())
			{
				ret.append(ATT);
				// Attribute prefix strings are not null-checked, unlike element prefixes below.
				ret.append(nsm.getAttributePrestring(nsp,true));
			}
			else
			{
				String prestring = nsm.getPrestring(nsp,true);
				// Fails when the mapping has no prefix string for an element namespace.
				if (prestring == null)
				{
					log.log(Level.ERROR,null,"IBF.lib_cor.001576","Invalid arguments - {0} :",null,new BabelMessage(
						"com.sap.aii.utilxi.xml.api.rb_exception.EMPTY_NSP_IMP",nsm.getNamespace("")).toString());
					throw new InvalidArgumentException(new BabelMessage(
						"com.sap.aii.utilxi.xml.api.rb_exception.EMPTY_NSP_IMP",nsm.getNamespace("")));
				}
				ret.append(prestring);
			}
			ret.append(name.getName());
		}
		return ret.toString();
	}

	/**
	 * appends a node to the SimpleXPath
	 * @param name node name as {@linkplain XName}
	 * @param isAttribute Indicates an attribute
	 */
	public void appendNode(XName name, boolean isAttribute)
	{
		// Once the path ends with an attribute, nothing more may follow it.
		if (endsWithAttribute)
		{
			log.error("IBF.lib_cor.001577","This instance already specifies an attribute: ",null);
			throw new InvalidArgumentException (new BabelMessage ("com.sap.aii.utilxi.xml.api.rb_exception.NOT_APPEND"));
		}
		endsWithAttribute = isAttribute;
		names.add(name);
	}


	/**
	 *
	 * @return The hash code for a given object
	 */
	public int hashCode()
	{
		// Consistent with equals: equal paths have equal name lists, although paths differing only
		// in the attribute flag share a hash.
		return names.hashCode();
	}

	/**
	 * equality test
	 * @param obj Object to test
	 * @return true if the object is "equal" to this one
	 */
	public boolean equals(Object obj)
	{
		return (obj instanceof SimpleXPath)&&equals((SimpleXPath)obj);
	}


	/**
	 * equality test
	 * @param path object to test
	 * @return true if the object given is "equal" to this one
	 */
	private boolean equals(SimpleXPath path)
	{
		// The attribute flag counts, so "/a/b" and "/a/@b" differ even with equal names.
		return (path!=null)&&(path.endsWithAttribute==endsWithAttribute)&&names.equals(path.names);
	}

	/**
	 * Cloning outer instance, names list copied
	 * @return clone
	 */
	public Object clone()
	{
		return cloneSimpleXPath();
	}

	/**
	 * Cloning outer instance, names list copied
	 * @return clone
	 */
	public SimpleXPath cloneSimpleXPath()
	{
		// A fresh list is built so appending to the clone leaves this path unchanged; the XName
		// entries themselves are shared.
		SimpleXPath ret = new SimpleXPath();
		ret.endsWithAttribute = endsWithAttribute;
		ret.names.addAll(names);
		return ret;
	}
}
