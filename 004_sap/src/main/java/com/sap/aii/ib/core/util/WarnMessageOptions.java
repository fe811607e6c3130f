package com.sap.aii.ib.core.util;

import com.sap.aii.ib.bom.gen.XiReference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/**
 * Class that provides read access to different warn messages.
 * A warnmessage has a category, and an object along with that.
 * When this object had a reference, it could get a value
 * answered in case the question was asked before.
 *
 */
public class WarnMessageOptions implements Serializable {
	
	private static final long serialVersionUID = 42L;
	/**
	 * Kept in insertion order; addOption never adds a second entry with the same category and
	 * equal reference, it overwrites the value instead.
	 */
	private List<WarnMessageOption> options = new ArrayList<WarnMessageOption>();
	
	
	public WarnMessageOptions(WarnMessageOption... opts) {
		super();
		for (WarnMessageOption option : opts) {
			addOption(option);
		}
	}
	
	public WarnMessageOptions(WarnMessageCategory category, XiReference object, Serializable value) {
		this(new WarnMessageOption(category, object, value));
	}

	public Collection<WarnMessageCategory> getCategories() {
		Collection<WarnMessageCategory> result = new HashSet<WarnMessageCategory>();
		for (WarnMessageOption option : options) {
			result.add(option.getCategory());
		}
		return result;
	}
	
	/**
	 * With onlyNew set, options that report isAnswered are skipped; the result is a fresh list, so
	 * changing it leaves this container untouched.
	 */
	public List<WarnMessageOption> getOptionsForCategory(WarnMessageCategory category, boolean onlyNew) {
		List<WarnMessageOption> result = new ArrayList<WarnMessageOption>();
		for (WarnMessageOption option : options) {
			if (option.getCategory().equals(category)) {
				if (onlyNew && option.isAnswered()) {
					continue;
				}
				result.add(option);
			}
		}
		return result;
	}
	
	public List<WarnMessageOption> getAllOptions(boolean onlyNew) {
		if (onlyNew) {
			List<WarnMessageOption> result = new ArrayList<WarnMessageOption>();
			for (WarnMessageOption option : options) {
				if (! option.isAnswered()) {
					result.add(option);
				}
			}
			return result;
		}
		else {
			// Returns the live internal list, so callers that add or remove entries change this
			// container directly.
			return options;
		}
	}
		
	/**
	 * Get Option for a category and reference.
	 * Note, that this method also takes the XiReference into account.
	 * At first it tries to find an option with the same reference
	 * (by #equalsKeyAndContext).
	 * If it has not found such an option, it returns the option
	 * which has a null reference.
	 */
	public WarnMessageOption getOption(WarnMessageCategory category, XiReference ref) {
		// The option with a null reference is kept only as a fallback; a later null-reference
		// option of the same category replaces an earlier one.
		WarnMessageOption genericOption = null;
		for (WarnMessageOption option : options) {
			if (option.getCategory().equals(category)) {
				XiReference optionRef = option.getObject();
				if (refsEqual(optionRef, ref)) {
					return option;
				}
				if (optionRef == null) {
					genericOption = option;
				}
			}
		}
		return genericOption;
	}
	
    /**
     * Two null references count as equal; a non-null one is compared by key and context rather
     * than by identity.
     */
    private static boolean refsEqual(XiReference ref1, XiReference ref2) {
		if (ref1 == null) {
			return ref2 == null;
		}
		return ref1.equalsKeyAndContext(ref2);
	}

    
    /**
     * Adds a new option to the options list
     */
    public void addOption(WarnMessageOption newOption) {
		// search option in list.
    	// If it exists, then change value
    	for (WarnMessageOption option : options) {
			// Category and reference together form the identity of an option, so the same category
			// may appear several times with different references.
			if (option.getCategory().equals(newOption.getCategory())
					&& refsEqual(option.getObject(), newOption.getObject())) {
				// found option: change value, and return
				if (safeEquals(option.getValue(), newOption.getValue())) {
					// Equal values leave the existing option untouched, so an unchanged answer
					// does not rewrite the stored option.
					return;
				}
				// The stored option object is mutated in place, so anyone holding that option sees
				// the new value.
				option.setValue(newOption.getValue());
				return;
			}
    	}
    	// have not found an existing option => add
		options.add(newOption);
	}

    private static boolean safeEquals(Object obj1, Object obj2) {
    	if (obj1 == null) {
    		return obj2 == null;
    	}
    	return obj1.equals(obj2);
    }
    
    public void addOption(WarnMessageOptions opts) {
    	// Each incoming option goes through the single-option merge, so matching entries update
    	// values and only unmatched ones are appended.
    	for (WarnMessageOption option : opts.getAllOptions(false)) {
    		addOption(option);
    	}
    }
    
	/**
	 * Whether the option for the given category and reference
	 * has the value <code>Boolean.TRUE</code>.
	 */
	public boolean isOptionTrue(WarnMessageCategory cat, XiReference ref) {
		return isOptionSet(cat, ref, Boolean.TRUE);
	}

	public boolean isOptionSet(WarnMessageCategory cat, XiReference ref, Serializable value) {
		WarnMessageOption option = getOption(cat, ref);
		// A missing option and an option with a null value both count as not set, so a null value
		// never matches.
		if (option == null || option.getValue() == null) {
			return false;
		}
		else {
			return option.getValue().equals(value);
		}
	}

	/**
	 * Whether the options are processed without user interaction;
	 * always false here.
	 */
	public boolean isNonInteractive() {
		return false;
	}

	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("Options: \n");
		for (WarnMessageOption option : options) {
			sb.append(option);
			sb.append("\n");
		}
		return sb.toString();
	}
}
