package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

import java.util.HashSet;
import java.util.Set;

/**
 * Utility that offers several helper methods to handle repository
 * references.
 */
public class ReferenceUtil {

  /**
   * Checks if the key of the passed XiReference has been set properly.
   * 
   * @param xiRef
   *          Object that shall be checked
   * @return <code>true</code>, if the key is completely empty,
   *         <code>false</code> otherwise
   */
  public static boolean isKeyEmpty(final XiReference xiRef) {
    // Starts true so that a key with zero elements counts as empty; it turns false at the first
    // element that is neither null nor "".
    boolean result = true;
    final XiKey key = xiRef.getKey();
    for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
      final String value = key.getKeyElement(i);
      if ((value != null) && (value.length() > 0)) {
        result = false;
        break;
      }
    }
    return result;
  }


  /**
   * Checks key completeness depending on the kind of the referenced object.
   * 
   * @param xiRef
   *          Reference to check for completeness
   * @return <code>true</code>, if the key is complete, <code>false</code>
   *         otherwise
   */
  public static boolean isKeyComplete(final XiReference xiRef) {
    boolean result = true;
    // The left operand calls equals on the reference's type id, so a null type id throws here,
    // while the right operand tolerates null.
    if (xiRef.getTypeId().equals(XiTypeId.EXTERNAL_MESSAGE)
        || XiTypeId.GLOBAL_TYPE_IDOC.equals(xiRef.getTypeId())) {
      result = isExtMsgKeyComplete(xiRef);
    } else {
      // Every other type is split by the type service: inner objects may leave sub-namespace
      // elements blank, all others need every element.
      final XiTypeInformation xiTypeInfo = TypeServiceProvider.getTypeService().getTypeInformation(xiRef.getTypeId());
      if (xiTypeInfo.isInnerObject()) {
        result = isInnerObjectKeyComplete(xiRef);
      } else {
        result = isStandardKeyComplete(xiRef);
      }
    }
    return result;
  }


  /**
   * Checks the key completeness of a normal element
   * 
   * @param xiRef
   *          Reference to check for completeness
   * @return <code>true</code>, if the key is complete, <code>false</code>
   *         otherwise
   */
  public static boolean isStandardKeyComplete(final XiReference xiRef) {
    boolean result = true;
    boolean oneEmpty = false;
    final XiKey key = xiRef.getKey();

    // Services are judged only by element 1 and channels only by elements 1 and 2; their other
    // elements may stay empty.
    if (XiTypeId.SERVICE.equals(key.getTypeId())) {
      return !StringUtil.isStringEmpty(key.getKeyElement(1));
    }
    if (XiTypeId.CHANNEL.equals(key.getTypeId())) {
      return !StringUtil.isStringEmpty(key.getKeyElement(1)) && !StringUtil.isStringEmpty(key.getKeyElement(2));
    }

    // Returns at the first empty element; a key with no elements therefore counts as complete.
    for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
      final String value = key.getKeyElement(i);
      oneEmpty = oneEmpty | StringUtil.isStringEmpty(value);
      if (oneEmpty) {
        break;
      }
    }
    result = !oneEmpty;
    return result;
  }


  /**
   * Checks the key completeness of an external message element. The last key
   * element is not required.
   * 
   * @param xiRef
   *          Reference to check for completeness
   * @return <code>true</code>, if the key is complete, <code>false</code>
   *         otherwise
   */
  public static boolean isExtMsgKeyComplete(final XiReference xiRef) {
    boolean result = true;
    boolean oneEmpty = false;
    final XiKey key = xiRef.getKey();

    final int numKeyElements = key.getNumberOfKeyElements();
    for (int i = 0; i < numKeyElements; i++) {
      final String value = key.getKeyElement(i);
      // The last element is skipped whatever its value, so a key with a single element is always
      // complete.
      if (i != (numKeyElements - 1)) {
        oneEmpty = oneEmpty | StringUtil.isStringEmpty(value);
        if (oneEmpty) {
          break;
        }
      }
    }
    result = !oneEmpty;
    return result;
  }


  /**
   * Checks the key completeness of an inner object. Sub-namespace key
   * elements are not required.
   * 
   * @param xiRef
   *          Current inner-object reference
   * @return <code>true</code>, if the key is complete, <code>false</code>
   *         otherwise
   */
  public static boolean isInnerObjectKeyComplete(final XiReference xiRef) {
    boolean result = true;
    boolean oneEmpty = false;
    final XiTypeInformation xiTypeInfo =
        TypeServiceProvider.getTypeService().getTypeInformation(xiRef.getTypeId());
    final XiKey key = xiRef.getKey();

    for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
      final String value = key.getKeyElement(i);
      // Elements whose attribute id is SUBNAMESPACE or SUBSUBNAMESPACE are allowed to be empty;
      // every other element must be filled.
      if (!"SUBNAMESPACE".equals(xiTypeInfo.getKeyElementAttributeId(i))
          && !"SUBSUBNAMESPACE".equals(xiTypeInfo.getKeyElementAttributeId(i))) {
        oneEmpty = oneEmpty | StringUtil.isStringEmpty(value);
        if (oneEmpty) {
          break;
        }
      }
    }
    result = !oneEmpty;
    return result;
  }


  /**
   * A reference has a version context when its context is not null, or, for a software component
   * context ('S'), when its component GUID differs from the null GUID.
   */
  public static boolean hasVersionContext(final XiReference xiRef) {
    // The cast throws ClassCastException if the context is set but is not a VersionContext.
    final VersionContext vc = (VersionContext) xiRef.getContext();
    if (vc == null) {
      return false;
    }
    // software component context: requires a non-null component GUID
    if (vc.getVcType() == 'S') {
      return !((SwcContext) vc).getSwcGuid().equals(GUIDFactory.NULL_GUID);
    } else {
      return true;
    }
  }


  /**
   * Empty means both no filled key element and no usable version context; a filled key with no
   * context is neither empty nor complete.
   */
  public static boolean isReferenceEmpty(final XiReference xiRef) {
    return isKeyEmpty(xiRef) && !hasVersionContext(xiRef);
  }


  /**
   * Complete means a complete key for the object's kind plus a usable version context.
   */
  public static boolean isReferenceComplete(final XiReference xiRef) {
    return isKeyComplete(xiRef) && hasVersionContext(xiRef);
  }


  /**
   * This filter method removes all esr references from the argument that are
   * incomplete or have the same type and key. Note that the ESR reference's or
   * darc reference's version context does not count when checking for
   * equality.</br></br> Use this method when you need a list of references that
   * is wel defined but contains each reference only once.
   * 
   * @param repositoryReferences
   *          An array of ESR references or darc references that may contain
   *          doubles or incomplete references.
   * @return A Set that only includes complete references, and only such that
   *         are distinct ignoring the version context.
   */
  public static Set<XiReference> filterEsrReferences(final XiReference[] repositoryReferences) {
    // Dedup runs on PureESRReference wrappers so that, per the contract above, the version context
    // is ignored; the result set itself would compare the full references.
    final Set<PureESRReference> pureReferences = new HashSet<PureESRReference>(repositoryReferences.length);
    final Set<XiReference> filteredReferences = new HashSet<XiReference>(repositoryReferences.length);

    for (XiReference ref : repositoryReferences) {
      // Null entries and references with incomplete keys are dropped silently; the version context
      // is not checked here.
      if ((ref == null) || !isKeyComplete(ref)) {
        continue; // the reference is not worth to deal with
      }

      final PureESRReference pureRef = new PureESRReference(ref);
      // The first occurrence in array order is kept, so which of several duplicates survives
      // depends on input order.
      if (!pureReferences.contains(pureRef)) {
        pureReferences.add(pureRef);
        filteredReferences.add(ref);
      }
    }

    return filteredReferences;
  }
}
