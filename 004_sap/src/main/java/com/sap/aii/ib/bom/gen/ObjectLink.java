package com.sap.aii.ib.bom.gen;

import com.sap.aii.utilxi.core.collections.EnumException;
import com.sap.aii.utilxi.misc.api.UnreachableException;

import java.io.Serializable;
import java.util.Set;

/**
 * An ObjectLink is a reference from the content of an object oo to another
 * object or object version ot. oo is called the source object of this link, ot
 * is called the target object.
 * 
 * A link consists of 
 * <ul>
 *   <li>source reference</li>
 *   <li>target reference</li>
 *   <li>target resolve mode</li>
 *   <li>role (see specification in ILinkRole)</li>
 * </ul>
 */
public interface ObjectLink extends Serializable {

	/**
	 * Note: returned reference does not carry the context. The context is part
	 * of the link (see ObjectLinkService). Not null. java.io.Serializable.
	 */
	public XiReference getSource();

	/**
	 * Note: returned key does not carry the context. The context is part
	 * of the link (see ObjectLinkService). Not null. java.io.Serializable.
	 */
	public XiKey getTargetKey();
	
	/**
	 * not null, java.io.Serializable
	 */
	public ILinkRole getRole();

	/**
	 * not null
	 */
	public ResolveMode getResolveMode();

	/**
	 * Each mode is keyed by one char, and getFromChar and getChar convert both ways, so the chars
	 * must stay unique.
	 */
	public enum ResolveMode {

		ABSOLUTE('A'), RELATIVE('R'), NEWEST('N');

		private static final long serialVersionUID = 42L;
		
		private char c;

		ResolveMode(char value) {
			this.c = value;
		}

		/**
		 * An unknown char throws EnumException.UnknownValue and never returns null.
		 */
		static public ResolveMode getFromChar(char value) {
			for (ResolveMode r : ResolveMode.values()) {
				if (r.c == value) {
					return r;
				}
			}
			throw new EnumException.UnknownValue(Character.toString(value),
					ResolveMode.class);
		}

		public char getChar() {
			return this.c;
		}
	}

	public enum Type {
		/** link must be resoved with ABSOLUTE mode */
		ABSOLUTE,
		/** link must be resoved with RELATIVE mode */
		RELATIVE,
		/** no requirement on resolve mode */
		AUTOMATIC,
		/** special */
		SPECIAL;

		private static final long serialVersionUID = 42L;
		
		// available mode sets
		private static Set<ResolveMode> resolveRELATIVE = java.util.EnumSet
				.of(ResolveMode.RELATIVE);
		private static Set<ResolveMode> resolveABSOLUTE = java.util.EnumSet
				.of(ResolveMode.ABSOLUTE);
		private static Set<ResolveMode> resolveBOTH = java.util.EnumSet.of(
				ResolveMode.RELATIVE, ResolveMode.ABSOLUTE);

		/**
		 * AUTOMATIC and SPECIAL both allow relative and absolute; NEWEST is in no set. The sets
		 * are shared EnumSets, so callers must not modify what is returned.
		 */
		public Set<ResolveMode> getResolveModes() {
			if (this == AUTOMATIC) {
				return resolveBOTH;
			} else if (this == ABSOLUTE) {
				return resolveABSOLUTE;
			} else if (this == RELATIVE) {
				return resolveRELATIVE;
			} else if (this == SPECIAL) {
				return resolveBOTH;
			}
			// Reached only if a constant is added without a branch above.
			throw new UnreachableException();
		}
	};
}
