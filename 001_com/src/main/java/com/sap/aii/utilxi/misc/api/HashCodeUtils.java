/*
 * Computes content-based hash codes for int arrays, collections, maps, object arrays and arbitrary
 * values, all funnelled into one int-array mixing function, and compares object arrays element by
 * element. Hashes of arrays, maps and collections depend on iteration order, and collection
 * elements, object-array elements and map keys must be non-null because hashCode() is called on
 * them directly.
 */
package com.sap.aii.utilxi.misc.api;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class HashCodeUtils {
  
  public static int getHashCodeForArray(int[] ints) {
    return computeHashCodeForArray(ints);
  }

  public static int computeHashCodeForArray(int[] ints){// one at a time hash
    // Each int is added and mixed by a shift-add and an xor-shift, then three final steps spread
    // the bits; int overflow wraps silently, and an empty array returns 0. Example {1}: the loop
    // gives 1, 1025, 1041, then the final steps give 9369, 9373, 307143837.
    int hash = 0;
    for (int i = 0; i < ints.length; i++) {
      hash += ints[i];
      hash += hash << 10;
      hash ^= hash>>6;
    }
    hash += hash << 3;
    hash ^= hash>>11;
    hash += hash << 15;
    return hash;
  }
  
  public static int getHashCodeForCollection(Collection collection) {
    int[] ah = new int[collection.size()];
    int p = 0;
    for (Iterator iter = collection.iterator(); iter.hasNext();) {
      Object value = iter.next();
      ah[p] = value.hashCode();
      p++;
    }
    return computeHashCodeForArray(ah);
  }
  
  public static int getHashCodeForObjectArray(Object[] array) {
    if (array==null) {
      return 0;
    }
    int[] arr = new int[array.length];
    for (int i=0; i<arr.length; i++) {
      arr[i] = array[i].hashCode();
    }
    return computeHashCodeForArray(arr);
  }

  public static boolean equalsObjects(Object obj1, Object obj2) {
    if (obj1 instanceof Object[] && obj2 instanceof Object[]) {
      return equalsArrays((Object[])obj1, (Object[])obj2);
    }
    // A null obj1 equals only a null obj2; nested Object arrays are compared element by element.
    if (obj1 == null) {
      return obj2 == null;
    }
    return obj1.equals(obj2);
  }

  public static boolean equalsArrays(Object[] obj1, Object[] obj2) {
    if (obj1==null || obj2==null) {
      return false;
    }
    if (obj1.length != obj2.length) {
      return false;
    }
    // Recursing through equalsObjects lets nested Object arrays compare by content; two null
    // arrays give false here, unlike equalsObjects(null, null), which gives true.
    for (int i=0; i<obj2.length; i++) {
      if (!equalsObjects(obj1[i], obj2[i])) {
        return false;
      }
    }
    return true;
  }
  
  public static int getHashCodeForMap(Map map) {
    int[] props = new int[map.keySet().size()*2];
    int p = 0;
    for (Iterator iter = map.keySet().iterator(); iter.hasNext();) {
      Object key = iter.next();
      Object value = map.get(key);
      // Key and value hashes are interleaved at slots 2p and 2p+1; values go through
      // getHashCodeForValue so nested arrays, maps and collections hash by content.
      props[2*p] = key.hashCode();
      props[2*p+1] = getHashCodeForValue(value);
      p++;
    }
    return computeHashCodeForArray(props);
  }
  
  public static int getHashCodeForValue(Object value) { 
    if (value == null) {
      return 0;
    }
    if (value.getClass().isArray()) {
      // Primitive arrays pass isArray() too; their elements are read in boxed form.
      int[] ah = new int[Array.getLength(value)];
      for (int i = 0; i < ah.length; i++) {
        Object elem = Array.get(value, i);
        if (elem!=null) {
          ah[i] = elem.hashCode();  
        } else {
          // A null element contributes its index, so {null, null} hashes as the ints {0, 1}.
          ah[i] = i;
        }
      }
      return computeHashCodeForArray(ah);      
    }
    if (value instanceof Map) {
      return getHashCodeForMap((Map)value);
    }
    if (value instanceof Collection) {
      return getHashCodeForCollection((Collection)value);
    }
    return value.hashCode();
  }
}
