package com.sap.aii.ib.gui.misc;

import com.sap.aii.ib.bom.gen.SwcContext;
import com.sap.aii.ib.bom.gen.VersionContext;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

/**
 * Utility methods used in a Java Swing context to determine the state of references.
 */
public class ReferenceUtil {

	/**
	 * Determines whether the key of the given xiReference is empty or not. Does just look
	 * whether the key fields contain some values.
	 * @param xiRef
	 * @return true if key is empty, false if at least one key field is set.
	 */
	public static boolean isKeyEmpty(XiReference xiRef) {
		// Starts as empty; one non-empty element is enough to call the key non-empty, and a key
		// with no elements counts as empty.
		boolean result = true;

		XiKey key = xiRef.getKey();
		for (int i=0; i<key.getNumberOfKeyElements(); i++) {
			String value = key.getKeyElement(i);
			// Null and zero-length values both count as unset.
			if ((value != null) && (value.length() > 0)) {
				result = false;
				break;
			}
		}

		return result;
	}

	/**
	 * Checks whether the key is complete, depending on the type of the type id of the
	 * xiReference.
	 *
	 * @param xiRef
	 * @return true if the key is complete, otherwise false.
	 */
	public static boolean isKeyComplete(XiReference xiRef) {
		boolean result = false;

		// External messages and the IDoc global type use the external message rule, which skips
		// the last key element; both are tested before type information is looked up.
		if (xiRef.getTypeId().equals(XiTypeId.EXTERNAL_MESSAGE) || XiTypeId.GLOBAL_TYPE_IDOC
				.equals(xiRef.getTypeId())) { // external message
			result = isExtMsgKeyComplete(xiRef);
		} else {
			// Every other type is split by its type information: inner objects ignore their
			// subnamespace elements, all others need every element set.
			XiTypeInformation xiTypeInfo = XiItemServiceProvider.getXiItemService()
					.getXiTypeInformation(xiRef.getTypeId());
			if (xiTypeInfo.isInnerObject()) {
				result = isInnerObjectKeyComplete(xiRef);
			} else {
				result = isStandardKeyComplete(xiRef);
			}
		}

		return result;
	}

	/**
	 * Checks whether the key is complete, i.e. all key elements contain some information.
	 *
	 * @param xiRef
	 * @return true if the key is complete, otherwise false.
	 */
	public static boolean isStandardKeyComplete(XiReference xiRef) {
		// A key with no elements counts as complete, since the loop never runs.
		boolean result = true;

		boolean oneEmpty = false;
		XiKey key = xiRef.getKey();
		for (int i=0; i<key.getNumberOfKeyElements(); i++) {
			String value = key.getKeyElement(i);
			// The flag only ever turns true, so the loop stops at the first empty element.
			oneEmpty |= StringUtil.isStringEmpty(value);
			if (oneEmpty) {
				break;
			}
		}

		result = !oneEmpty;

		return result;
	}

	/**
	 * @param xiRef
	 * @return <code>true</code> if all relevant key elements of the external message are
	 *         stored, otherwise <code>false</code>.
	 */
	public static boolean isExtMsgKeyComplete(XiReference xiRef) {
		boolean result = true;

		boolean oneEmpty = false;
		XiKey key = xiRef.getKey();
		int numKeyElements = key.getNumberOfKeyElements();
		for (int i = 0; i < numKeyElements; i++) {
			String value = key.getKeyElement(i);
			// The last element may be empty and the key still counts as complete; a key with one
			// element is therefore always complete.
			if (i == (numKeyElements - 1)) {
				// the last key element is not checked
			} else {
				oneEmpty |= StringUtil.isStringEmpty(value);
			}

			if (oneEmpty) {
				break;
			}
		}

		result = !oneEmpty;

		return result;
	}

	/**
	 * Checks whether the key is complete, i.e. all relevant key elements contain some information. Depending on the inner
	 * object type the subnamespace is ignored.
	 * @param xiRef
	 * @return true if the key is complete, otherwise false.
	 * @see #isKeyComplete(XiReference)
	 */
	public static boolean isInnerObjectKeyComplete(XiReference xiRef) {
		boolean result = true;

		boolean oneEmpty = false;
		XiTypeInformation xiTypeInfo = XiItemServiceProvider.getXiItemService().getXiTypeInformation(xiRef.getTypeId());
		XiKey key = xiRef.getKey();
		for (int i = 0; i < key.getNumberOfKeyElements(); i++) {
			String value = key.getKeyElement(i);
			// Elements whose attribute id is SUBNAMESPACE or SUBSUBNAMESPACE may be empty; all
			// other elements must be set.
			if ("SUBNAMESPACE".equals(xiTypeInfo.getKeyElementAttributeId(i))
					|| "SUBSUBNAMESPACE"
					.equals(xiTypeInfo.getKeyElementAttributeId(i))) {
				continue;
			}
			oneEmpty |= StringUtil.isStringEmpty(value);
			if (oneEmpty) {
				break;
			}
		}

		result = !oneEmpty;

		return result;
	}

    /**
	 * Determines whether the given reference has a version context at all.
	 * @param xiRef the reference to check.
	 * @return <code>true</code> if the reference has a version context with not <code>null</code> values.
	 */
	public static boolean hasVersionContext(XiReference xiRef) {
		VersionContext vc = xiRef.getContext();
		// No context object at all means no version context.
		if (vc == null) {
			return false;
		}

		// For context type 'S' the context is cast to SwcContext and counts only if its component
		// GUID is not the null GUID; every other context type counts as present.
		if (vc.getVcType() == 'S') {
			SwcContext swcContext = (SwcContext)vc;
			return !(swcContext.getSwcGuid().equals(GUIDFactory.NULL_GUID));
		} else {
			return true;
		}
	}

	/**
     * Determines whether the given reference is empty or not. This means that both the key and the version context
     * are unset.
     * @param xiRef the reference to check.
     * @return <code>true</code> if the reference's key is empty and there is no version context.
     */
	public static boolean isReferenceEmpty(XiReference xiRef) {
		// Empty needs both an empty key and no version context; a key alone does not make the
		// reference non-empty.
		return isKeyEmpty(xiRef) && !hasVersionContext(xiRef);
	}

	/**
	 * Determines whether the given reference is complete, i.e. the
	 * key is complete and there is a version context.
	 * @param xiRef the reference to check.
	 * @return <code>true</code> if the key is complete and there is a version context.
	 */
	public static boolean isReferenceComplete(XiReference xiRef) {
		// Complete needs both a complete key and a version context.
		return isKeyComplete(xiRef) && hasVersionContext(xiRef);
	}

}
