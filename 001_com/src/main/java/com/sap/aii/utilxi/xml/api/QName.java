package com.sap.aii.utilxi.xml.api;

import com.sap.aii.utilxi.log.api.Category;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

class QName implements Serializable
{
  private static final long serialVersionUID = 42L;
  
  private static final Logger log =
      Logger.getLogger(QName.class.getName());

  /**
   * The "qualified name" in the form qname = &lt;prefix&gt;:&lt;name&gt;
   */
  private final String qname;

  /**
   * The prefix
   *
   */
  private final String prefix;
  
  /**
   * The local element name
   *
   */
  private final String name;

  /**
   * Constructs a <code>QName</code> by a combination of
   * a prefix (that is non-null) and element/attribute name.
   *
   * @param  prefix  The prefix. Must not be a <code>null</code> reference,
   *                 but it may be an empty (zero length) String.
   *                 It must not contain colons!
   * @param  name    The name (without prefix), must not be a <code>null</code> reference.
   */
  public QName(String prefix, String name)
  {
    // A null prefix or name throws NullPointerException here or when building qname, instead of
    // InvalidArgumentException.
    if (prefix.indexOf( ':' ) != -1)
    {
      log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001585", "Encountered illegal char in prefix: {0}", (Throwable) null, prefix);
      
      throw new InvalidArgumentException(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.ILLEGAL_CHAR", ":", prefix));
    }

    this.prefix = prefix;
    this.name   = name;
    // An empty prefix yields just the name; for example, ("a", "b") gives "a:b" and ("", "b")
    // gives "b".
    this.qname =  NamespaceMapping.computePrestring(prefix) + name;
  }

  /**
   * Constructs a <code>QName</code> from a qualified name,
   * splitting it into prefix and name.
   *
   * @param qname The "qualified name", must not start with a colon.
   */
  public QName(String qname)
  {
    this.qname = qname;
    
    int pos = qname.indexOf(':');

    // A leading colon is rejected, but only the first colon is used as separator, so "a:b:c" gives
    // prefix "a" and name "b:c".
    if (pos == 0)
    {
      log.log(Level.ERROR, (Category) null, "IBF.lib_cor.001586", "Encountered illegal char in qname: {0} : ", (Throwable) null, qname);
      
      throw new InvalidArgumentException(new BabelMessage("com.sap.aii.utilxi.xml.api.rb_exception.COLON", qname));
    }

    if (pos == -1)
    {
      this.prefix = "";
      this.name = qname;
    }
    else
    {
      this.prefix = qname.substring(0, pos);
      this.name  = qname.substring(pos + 1);
    }
  }

  /**
   * Returns the qualified name of the node.
   *
   * @return The qualified name (&lt;prefix&gt;:&lt;name&gt;) of the node
   *         or just the <code>name</code> in case of <code>prefix = ""</code>.
   */
  public String getQName()
  {
    return qname;
  }

  /**
   * Returns the prefix of the element/attribute
   *
   * @return The prefix, may be empty.
   */
  public String getPrefix()
  {
    return prefix;
  }

  /**
   * Returns the element's/attributes's local name
   *
   * @return The <code>localName</code> (name only).
   */
  public String getName()
  {
    return name;
  }

  public boolean equals(Object o)
  {
    // Equality compares only the qualified text, so two names with the same prefix text are equal
    // even if that prefix is bound to different namespaces.
    return (o != null && o instanceof QName && qname.equals(((QName) o).qname));
  }


  public int hashCode()
  {
    // Uses the same qname field as equals, so equal objects have equal hash codes.
    return qname.hashCode();
  }
}
