package com.sap.aii.ib.bom.gen;

import com.sap.aii.ib.core.applcomp.ApplicationComponent;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.guid.IGUID;

/**
 * Reference built from a mandatory key, an optional version context and an optional version
 * specifier. None of the three can be changed after construction. Equality compares keys and
 * context contents, then the specifiers. hashCode combines the same parts, using hashContent to
 * match the equalsContent comparison in equals.
 */
class XiReferenceImpl implements XiReference {

  private static final long serialVersionUID=42L;
  
  private XiKey key=null;
  private VersionContext context=null;               // may be null
  private VersionSpecifier version=null;

  XiReferenceImpl(XiKey key, VersionContext context, VersionSpecifier vs) {
    // A null key is rejected here, so every getter and method below can dereference key without a
    // check.
    if (key==null) throw new InternalErrorException(BabelMessage.createFromString("Key missing in XiReference"));
    this.key=key;
    this.context=context;
    this.version = vs;
  }
  
  public XiKey getKey() {
		return key;
	}
	public XiTypeId getTypeId() {
	  return key.getTypeId();
	}
	public VersionContext getContext() {
		return context;
	}

	public VersionSpecifier getVersionSpecifier() {
		return version;
	}
  
  /**
   * With no specifier, this object already holds only key and context and is returned as is.
   * Otherwise a copy is made that keeps key and context and drops the specifier.
   */
  public XiReference getKeyAndContext() {
    if (getVersionSpecifier()!=null) {
      return new XiReferenceImpl(getKey(), getContext(), null);
    } else 
      return this;
  }
  
  /**
   * Checks, whether this version specifier or context permits a persistent storage in sync layer.
   * It is checked both for reference contexts and version contexts.
   * @return true if one should store the sync object
   */
  public boolean isStorableInSyncLayer() {
      // The upgrade-application check runs first and wins over every other condition.
      if (ApplicationComponent.isUpgradeApp())
          return false;
      // A present specifier alone decides the result; the context is not examined in that case.
      if (version!=null) {
          // only these version specifier types are storable
          switch(version.getType()) {
          case 1:
          case 4:
          case 10:
          case 12:
              return true;
          default:
              return false;
          }
      }
      // Example: no specifier and an SwcContext with support package 3 gives false; with support
      // package 0 it gives true.
      if (context instanceof SwcContext) {
          SwcContext ctx = (SwcContext)context;
          if (ctx.getSupportPackage()>0)
              return false;
      }
      return true;                            // store by default
  }
  
  public boolean equals(Object obj) {
  	if (obj==null) return false;
  	if (!(obj instanceof XiReference)) return false;
  	XiReference ref = (XiReference)obj;
    if (!equalsKeyAndContext(ref)) return false;
  	// Specifiers must both be null or be equal. For example, two references with the same key and
  	// context, one with a specifier and one without, are not equal.
  	if (getVersionSpecifier()!=null) {
  		if (!getVersionSpecifier().equals(ref.getVersionSpecifier())) return false;
    } else {
  		if (ref.getVersionSpecifier()!=null) return false;
    }
    return true;
  }
  
  public boolean equalsKeyAndContext(XiReference ref2) {
    if (ref2 == null) return false;
  	if (!getKey().equals(ref2.getKey())) return false;
    VersionContext context1 = getContext();
    VersionContext context2 = ref2.getContext();
    if (context1==null) {
      if (context2!=null) return false;
    } else {
      // Contexts are compared by content, not by identity.
      if (!context1.equalsContent(context2)) return false;
    }
    return true;
  }
  
  public int hashCode() {
  	int hash = getKey().hashCode(); 
  	// XOR combines the parts, so a missing context or specifier simply adds nothing to the key's
  	// hash.
  	if (context!=null) hash^=context.hashContent();	
  	if (version!=null) hash^=version.hashCode();
    return hash;
  }

  /**
   * The version specifier is left out of this text, so two unequal references can print the same.
   */
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append(getKey().toString());
    if (getContext()!=null)
      buf.append(" (").append(getContext().toString()).append(")");
    else 
      buf.append("(null)");
    return buf.toString();
  }
  
  /**
   * @return short text representation of this 
   */
  public String toLogString() {
      StringBuffer buf = new StringBuffer();
      buf.append(getKey().toLogString());
      buf.append("<");
      if (getContext()!=null)
          buf.append(getContext().toLogString());
      else 
          buf.append("(null)");
      buf.append(">");
      if (getVersionSpecifier()!=null)
          buf.append("<"+getVersionSpecifier().toString()+">");
      return buf.toString();
  }

  /**
   * Returns -1 when the context is not an SwcContext, which includes a null context.
   */
  public int getSP() {
    if (context instanceof SwcContext)
      return ((SwcContext)context).getSupportPackage();
    else
      return -1;
  }

  /**
   * Returns null when the context is null or is not an SwcContext.
   */
  public IGUID getSwc() {
    if (context instanceof SwcContext)
      return ((SwcContext)context).getSwcGuid();
    else
      return null;
  }

  public boolean hasSwc() {
    if (context instanceof SwcContext)
      return true;
    else
      return false;
  }

}
