/*
 * Identifies an adapter by name and namespace, with value equality and a matching hash so keys
 * work in hash-based collections.
 */
package com.sap.aii.ib.bom.cpa.generic.plugin.gen;

/**
 *  Key of an adapter, made of its name and namespace.
 */
public class AdapterKey
{ private String name = null;
  private String namespace = null;
  
  public AdapterKey(String aName, String aNamespace)
  { name = aName;
    namespace = aNamespace;
  }
  
  public String getName()
  { return name;
  }
  
  public String getNamespace()
  { return namespace;
  }
  
  /**
   * Name and namespace must be non-null here and in hashCode, which call methods on both.
   */
  public boolean equals(Object o)
  { if (o instanceof AdapterKey)
    { 
        AdapterKey k = (AdapterKey)o; 
		String n = k.getName();
		String ns = k.getNamespace();
		return name.equals(n) && namespace.equals(ns);
    }
    else
    { return false;
    }
  }
  
  /**
   * Sums both hashes, so equal keys share a hash; for example ("a", "b") gives 41 * (97 + 98) =
   * 7995.
   */
  public int hashCode()
  { return 41 * (name.hashCode() + namespace.hashCode());
  }
  
  public String toString()
  { return "(" + name + ", " + namespace + ")";
  }
}
