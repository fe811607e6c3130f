/*
 * Reads and writes reference elements while tying each reference to a numbered link role on an
 * owning XiObject. On store, a reference whose type id maps to a role in typeRolemap is given a
 * position within that role and registered as a link on the object. Role and pos attributes are
 * then written before the parent writes the key. On read, those attributes are used to return the
 * link already held by the object. Without a match, the parent builds a reference from the key,
 * and the getXiReference override gives it the object's own context.
 */
package com.sap.aii.ib.bom.flib.ser;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BaseException;
import com.sap.aii.utilxi.misc.api.RollbackException;
import com.sap.aii.utilxi.xml.xdom.XAttribute;
import com.sap.aii.utilxi.xml.xdom.XDOMFactory;
import com.sap.aii.utilxi.xml.xdom.XElement;
import com.sap.aii.utilxi.xml.xdom.XName;
import com.sap.aii.utilxi.xml.xdom.api.InconsistentException;
import com.sap.aii.utilxi.xml.xdom.api.XDOMLoadHandler;
import com.sap.aii.utilxi.xml.xdom.api.XDOMStoreHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Creator of XiReferences. In contrast to its super class always the same XiReference objects are returned.
 * XiReference objects must not be modified!
 */
public class ReferenceSerializer extends XiReferenceSerializer {

	/** XML tag for role. */
	private static final XName XNAME_ROLE = XDOMFactory.getXName("role");
	/** XML tag for position. */
	private static final XName XNAME_POS = XDOMFactory.getXName("pos");
	/** XML tag for reference. */
	public static final XName XNAME_XIREF = XDOMFactory.getXName("ref");

	private final Logger log = Logger.getLogger(ReferenceSerializer.class);
	
	private final XiObject object;
	/**
	 * Maps a reference type id to a role name string; it is consulted only by store.
	 */
	private final Map typeRolemap;

	public ReferenceSerializer(XiObject ob, Map typeRoleMap) {
		if (ob == null) {
			throw new NullPointerException("ob must not be null");
		}
		object = ob;
		typeRolemap = typeRoleMap;
	}
	
	/**
	 * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#getRootName
	 */
	public XName getRootName() { return XNAME_XIREF; }
    	
	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMLoadAgent#read
     */
	public Object read(XDOMLoadHandler _handler, Class _class, XElement _elem) throws BaseException {
		String role = _elem.getAttributeValue(XNAME_ROLE);
		String pos = _elem.getAttributeValue(XNAME_POS);
		if (role != null && pos != null) {
			// A non-numeric pos makes parseInt throw NumberFormatException, so both attributes
			// must be well formed when present.
			XiReference ref = object.getLink(ILinkRole.Factory.getInstance(role, Integer.parseInt(pos)));
			if (ref != null) {
				log.debug("Reference found.");
				return ref;
			}
		}
		// Reached when either attribute is missing or the object has no link at that role and
		// position; the reference is then rebuilt from its key.
		return super.read(_handler, _class, _elem);
	}

	/**
     * @see com.sap.aii.utilxi.xml.xdom.api.XDOMStoreAgent#store
     */
	public boolean store(XDOMStoreHandler _handler, Object _obj, XElement _toElem) throws InconsistentException, RollbackException {
		final XiReference reference = (XiReference) _obj;
		final String role = (String) typeRolemap.get(reference.getTypeId());
		// Types without a role get no role or pos attributes, only the key the parent writes.
		if (role != null) {
			log.debug("Role " + role + " found.");
			_toElem.add(new XAttribute(XNAME_ROLE, role));
			final int pos = getRolePosition(reference, role);
			// Store changes the owning object: the link registered here is seen by the next
			// getRolePosition call for the same role, so store order decides the positions.
			object.setLink(ILinkRole.Factory.getInstance(role, pos), reference);
			_toElem.add(new XAttribute(XNAME_POS, Integer.toString(pos)));
		}
		return super.store(_handler, _obj, _toElem);
	}

	/**
	 * Finds the position for ref in the given role. It returns 1 when the role has no links, the
	 * existing position when a link in the role has the same key, and otherwise one past the
	 * highest position. Example: links at positions 1 (key K1) and 3 (key K3); K3 gives 3, and a
	 * new key K5 gives 4.
	 */
	private int getRolePosition(final XiReference ref, final String role) {
		if (ref == null) {
			throw new NullPointerException("ref must not be null.");
		}
		if (role == null) {
			throw new NullPointerException("role must not be null.");
		}
		final ILinkRole[] roles = object.getLinkRoles(role);
		if (roles.length == 0) {
			return 1;
		}
		final TreeSet intSet = new TreeSet();
		final Map refMap = new HashMap();
		for (int i = 0; i < roles.length; i++) {
			final ILinkRole linkRole = roles[i];
			XiReference link = object.getLink(linkRole);
			// If two links share a key, the later one in the array wins.
			refMap.put(link.getKey(), linkRole);
			intSet.add(new Integer(linkRole.getRolePos())); 
		}
		final ILinkRole linkRole = (ILinkRole) refMap.get(ref.getKey());
		if (linkRole != null) {
			return linkRole.getRolePos();
		} else {
			return ((Integer) intSet.last()).intValue() + 1;
		}
	}

	protected XiReference getXiReference(final XiKey key) {
		if (key == null) {
			throw new NullPointerException("key must not be null.");
		}
		// Unlike the parent, new references take the owning object's context instead of the
		// undefined one.
		return XiReference.Factory.getInstance(key, object.getObjectReference().getContext());
	}

}
