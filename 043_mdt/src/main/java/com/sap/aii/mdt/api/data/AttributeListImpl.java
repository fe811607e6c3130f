/*
 * Keeps an ordered, growable list of attribute values and exposes the whole list as one attribute
 * value, so a list can be displayed, compared and hashed like a single value. Subclasses fix the
 * element type. addAttribute appends, the indexed and array getters read back, and the string
 * methods join each element's own text. Ordering is element by element, then by length.
 */
package com.sap.aii.mdt.api.data;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class AttributeListImpl<T extends AttributeValue<T>> implements AttributeList<T>
{

  /**
   * Holds the values in insertion order; addAttribute appends without checking for duplicates, and
   * every other method reads this list.
   */
  private ArrayList<T> list = new ArrayList<T>();

  public AttributeListImpl()
  {
    super();
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeList#getAttribute(int)
   */
  public T getAttribute(int f)
  {
    return list.get(f);
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeList#getAttributes()
   */
  public T[] getAttributes()
  {
    // The runtime array type is the element type declared by the subclass, or AttributeValue[]
    // when it cannot be determined.
    return list.toArray((T[]) Array.newInstance(elementType(), list.size()));
  }

  /**
   * Walks up from the runtime class to the class whose direct superclass is AttributeListImpl and
   * reads its type argument. For example, a subclass declared as extending AttributeListImpl of
   * StringX yields StringX.class. A type variable there is not a Class, so AttributeValue.class is
   * used. The loop ends because the abstract class itself is never the runtime class.
   */
  private Class<?> elementType()
  {
    Class<?> c = getClass();
    while (c.getSuperclass() != AttributeListImpl.class)
    {
      c = c.getSuperclass();
    }
    Type t = c.getGenericSuperclass();
    if (t instanceof ParameterizedType)
    {
      Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
      if (arg instanceof Class)
      {
        return (Class<?>) arg;
      }
    }
    return AttributeValue.class;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeValue#toString(com.sap.aii.mdt.api.data.
   * AttributeContext)
   */
  public String toString(AttributeContext context)
  {
    // Joins the elements with a newline between them, with no leading or trailing break; an empty
    // list gives "".
    Iterator<T> it = list.iterator();
    String string = "";
    if (it.hasNext())
    {
      string = it.next().toString(context);
    }
    while (it.hasNext())
    {
      string = string + "\n" + it.next().toString(context);
    }
    return string;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeValue#toHtmlString(com.sap.aii.mdt.api.data.
   * AttributeContext)
   */
  public String toHtmlString(AttributeContext context)
  {
    Iterator<T> it = list.iterator();
    String string = "";
    if (it.hasNext())
    {
      // Uses each element's toString(context), separated by "<BR>"; an empty list gives "".
      string = it.next().toString(context);
    }
    while (it.hasNext())
    {
      string = string + "<BR>" + it.next().toString(context);
    }
    return string;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString()
  {
    Iterator<T> it = list.iterator();
    String string = "";
    if (it.hasNext())
    {
      string = it.next().toString();
    }
    while (it.hasNext())
    {
      string = string + "\n" + it.next().toString();
    }
    return string;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeList#compareTo(com.sap.aii.mdt.api.data.AttributeValue
   * )
   */
  public int compareTo(AttributeList<T> o)
  {
    // Compares position by position. Because the call runs on the other list's element, the result
    // is negated to order this list against the other. When one list is a prefix of the other, the
    // longer one is greater: [a,b] against [a] gives 1.
    int size1 = list.size();
    int size2 = o.getSize();
    int max = (size1 > size2) ? size1 : size2;
    int min = (size1 < size2) ? size1 : size2;
    int result = 0;
    for (int i = 0; i < min; i++)
    {
      result = o.getAttribute(i).compareTo(list.get(i));

      if (result != 0)
      {
        return -result;
      }
    }

    if (size1 != size2)
    {
      return ((size1 == max)) ? 1 : -1;
    }
    return 0;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeList#getSize()
   */
  public int getSize()
  {
    return list.size();
  }

  /**
   * Add an AttributeValue to the list
   * 
   * @param value AttributeValue
   */
  public void addAttribute(T value)
  {
    list.add(value);
  }

  /**
   * Equals method for AttributeList's
   * 
   * @param o Object to compare
   * @return True, if Object is AttributeList with equal content
   */
  public boolean equals(AttributeList<? extends T> o)
  {
    // Equal only when the sizes match and each pair at the same index is equal by the other list's
    // element equals.
    int size1 = list.size();
    int size2 = o.getSize();
    if (size1 != size2)
    {
      return false;
    }
    for (int i = 0; i < size1; i++)
    {
      if (!(o.getAttribute(i)).equals(list.get(i)))
      {
        return false;
      }
    }
    return true;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object o)
  {
    if (o instanceof AttributeList)
    {
      @SuppressWarnings("rawtypes")
      AttributeList attrList = (AttributeList) o;
      // The static type is AttributeList, so this call resolves to the typed overload rather than
      // recursing into equals(Object).
      return this.equals(attrList);
    }
    return false;
  }

  /*
   * (non-Javadoc)
   * @see java.lang.Object#hashCode()
   */
  public int hashCode()
  {
    // XOR of the element hashes, independent of order, so equal lists hash alike. Pairs cancel:
    // [x,x] hashes to 0, as the empty list does.
    Iterator it = list.iterator();
    int code = 0;
    while (it.hasNext())
    {
      code ^= ((AttributeValue) it.next()).hashCode();
    }
    return code;
  }

  /*
   * (non-Javadoc)
   * @see com.sap.aii.mdt.api.data.AttributeValue#isEmpty()
   */
  public boolean isEmpty()
  {
    return list.isEmpty();
  }

}
