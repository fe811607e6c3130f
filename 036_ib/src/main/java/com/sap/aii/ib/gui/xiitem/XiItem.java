/*
 * Wraps a repository link together with its caption presentation, type presentation, type id,
 * attribute map, optional navigation context and follow-up cursor. Identity rests on the link
 * alone, because equals and hashCode use only myLink. Ordering goes through compareTo. It defers
 * to a per-item comparator when one is set. Otherwise it ranks by type through a shared
 * TypeComparator, then by locale-aware caption collation, and orders namespaces by their position
 * in the reserved list. getXiServerItem turns the item into an XiServerItem that carries a copy of
 * its attributes.
 */
package com.sap.aii.ib.gui.xiitem;

import com.sap.aii.ib.bom.gen.Link;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.VersionSpecifier;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.core.nav.INavigationCursor;
import com.sap.aii.ib.core.virtualobjects.NamespaceConstants;
import com.sap.aii.ib.core.xiitem.XiServerItem;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

/**
 * general type of an item
 */
public class XiItem implements Comparable
{
  private static final Comparator typeComparator = new TypeComparator();
  /**
   * Shared by all items and created lazily, for the default locale, on the first caption
   * comparison.
   */
  private static java.text.Collator collator = null;
  protected Link myLink;
  protected Object myContext;
  protected PresentationSet myPresentationSet;
  protected PresentationSet myTypePresentationSet;
  protected XiTypeId myTypeId;
  protected Map myAttributeMap;
  protected Comparator comparator;
  /**
   * Computed from the caption the first time it is needed and reused afterwards, so it reflects
   * the caption at that moment.
   */
  protected java.text.CollationKey collationKey;
  private INavigationCursor followUpCursor;

  /**
   * construct from parameters
   */
  public XiItem(PresentationSet pSet, Link link, XiTypeId typeid, PresentationSet typePresentationSet,
      Map attributeMap)
  {
    myPresentationSet = pSet;
    myLink = link;

    myTypePresentationSet = typePresentationSet;
    myAttributeMap = attributeMap;

    // An explicit type id wins. Otherwise the id is taken from the link, and with neither it stays
    // null, which makes defaultCompareTo return -1.
    if (typeid != null)
    {
      this.myTypeId = typeid;
    }
    else
    {
      if (myLink != null)
      {
        this.myTypeId = myLink.getTypeId();
      }
    }
  }

  public PresentationSet getPresentationSet()
  {
    return myPresentationSet;
  }

  public Link getLink()
  {
    return myLink;
  }

  public void setContext(Object context)
  {
    myContext = context;
    // Only a reference link given a version context is rebuilt, keeping its key; since equals and
    // hashCode depend on myLink, the item's identity can change here.
    if (myLink instanceof XiReference && context instanceof VersionContext)
    {
      myLink = XiReference.Factory.getInstance(myLink.getKey(), (VersionContext) context);
    }
  }
  
  public Object getNavigationContext()
  {
    return myContext;
  }

  public PresentationSet getTypePresentationSet()
  {
    return myTypePresentationSet;
  }

  public XiTypeId getTypeId()
  {
    return myTypeId;
  }

  public Map getAttributeMap()
  {
    return myAttributeMap;
  }

  public void setAttributeMap(Map aMap)
  {
    myAttributeMap = aMap;
  }

  /**
   * @return Returns the comparator.
   */
  public Comparator getComparator()
  {
    return comparator;
  }

  /**
   * @param comparator The comparator to set.
   */
  public void setComparator(Comparator comparator)
  {
    this.comparator = comparator;
  }

  /**
   * checks if this is in a change list
   */
  public boolean isInChangelist()
  {
    if (myLink instanceof XiReference)
    {
      // A reference without a version specifier counts as not being in a change list.
      return (((XiReference) myLink).getVersionSpecifier() != null
          && ((XiReference) myLink).getVersionSpecifier().getType() == VersionSpecifier.Type.CHANGELIST_VERSION);
    }
    return false;
  }

  public String toString()
  {
    return getPresentationSet().getCaption();
  }

  public boolean equals(Object o)
  {
    // Items are equal when their links are equal; an item without a link equals nothing, not even
    // itself.
    if (o instanceof XiItem && myLink != null)
    {
      return myLink.equals((((XiItem) o).myLink));
    }
    else
    {
      return false;
    }
  }

  public int hashCode()
  {
    int result = 0;
    if (myLink != null)
    {
      result = myLink.hashCode();
    }
    return result;
  }

  public int compareTo(Object o)
  {
    // A set comparator receives this item as its first argument, so it decides the order for
    // comparisons started from this side.
    if (comparator != null)
    {
      return comparator.compare(this, o);
    }
    else
    {
      return defaultCompareTo(o);
    }
  }

  public int defaultCompareTo(Object o)
  {
    if (this.equals(o))
    {
      return 0; // identical
    }

    if (o instanceof XiItem && this.getTypeId() != null)
    {
      XiTypeId thisType = this.getTypeId();
      XiTypeId thatType = ((XiItem) o).getTypeId();

      if (thisType.equals(XiTypeId.NAMESPACE) && thatType.equals(XiTypeId.NAMESPACE))
      {
        return namespaceCompareTo(this, (XiItem) o);
      }

      // A MAPPING item against a DATA_TYPE item, for example, returns -1 here without looking at
      // captions.
      int typeComp = typeComparator.compare(thisType, thatType);
      if (typeComp == 0)
      {
        PresentationSet thisPset = this.getPresentationSet();
        PresentationSet thatPset = ((XiItem) o).getPresentationSet();

        // Without both presentation sets there is no caption to compare, and this item is placed
        // first (-1).
        if (thisPset != null && thatPset != null)
        {
          java.text.CollationKey thisS = this.getCollationKey();
          java.text.CollationKey thatS = ((XiItem) o).getCollationKey();

          if (thisS != null && thatS != null)
          {
            int capComp = thisS.compareTo(thatS);
            if (capComp == 0)
            {
              // Equal captions are ordered by hash code and then by identity, so non-equal items
              // almost never compare as 0 and sorted sets keep both.
              int thisHash = this.hashCode();
              int thatHash = o.hashCode();
              if (thisHash == thatHash)
              {
                thisHash = System.identityHashCode(this);
                thatHash = System.identityHashCode(o);
              }
              return thisHash < thatHash ? -1 : (thisHash > thatHash ? 1 : 0);
            }
            else
            {
              return capComp;
            }
          }
          else
          {
            return -1;
          }
        }
        else
        {
          return -1;
        }

      }
      else
      {
        return typeComp;
      }
    }
    else
    {
      return -1;
    }
  }

  private java.text.CollationKey getCollationKey()
  {
    if (collator == null)
    {
      synchronized (XiItem.class)
      {
        collator = java.text.Collator.getInstance();
      }
    }
    if (collationKey == null)
    {
      PresentationSet pSet = getPresentationSet();
      collationKey = collator.getCollationKey(pSet.getCaption());
    }
    return collationKey;
  }

  private int namespaceCompareTo(XiItem thisItem, XiItem thatItem)
  {
    // indexOf uses equals, so a namespace counts as reserved when its link appears in
    // RESERVED_NAMESPACES; -1 means not reserved.
    int thisReservedPos = NamespaceConstants.RESERVED_NAMESPACES.indexOf(thisItem.getLink());
    int thatReservedPos = NamespaceConstants.RESERVED_NAMESPACES.indexOf(thatItem.getLink());

    if (thisReservedPos > -1 && thatReservedPos > -1)
    {
      // Two reserved namespaces keep the list's order; positions 0 and 2, for example, give -2.
      return thisReservedPos - thatReservedPos;
    }
    else
    {
      if (thisReservedPos > -1)
      {
        return -1;
      }
      else
      {
        if (thatReservedPos > -1)
        {
          return 1;
        }
      }
    }
    // Non-reserved namespaces come after reserved ones and compare by caption with plain
    // String.compareTo rather than the collator.
    return thisItem.toString().compareTo(thatItem.toString());

  }

  public INavigationCursor getFollowUpCursor()
  {
    return followUpCursor;
  }

  public void setFollowUpCursor(INavigationCursor followUpCursor)
  {
    this.followUpCursor = followUpCursor;
  }

  public XiServerItem getXiServerItem()
  {
    // A null attribute map becomes an empty HashMap, and otherwise the entries are copied into a
    // new one, so entries added to or removed from either map do not reach the other.
    return new XiServerItem(this.myLink, this.myAttributeMap == null ? new HashMap() : new HashMap(this.myAttributeMap));
  }

}
