package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.util.ArrayList;

/**
 * Helpers for reading and writing positioned links of an {@link XiObject}
 * under a given link role.
 */
public abstract class MapLinkUtil {

	/**
	 * Replaces all links of role <b>role</b> with the given references, each
	 * stored at its index in the array.
	 */
	public static void setLinks(XiReference[] links, String role, XiObject ob) {

		//in
		if (role == null)
			throw new InvalidArgumentException("role", "null");
		if (ob == null)
			throw new InvalidArgumentException("ob", "null");

		//out
		ob.removeLinks(role);
		// Existing links are removed first, so a null array leaves the role empty.
		if (links == null)
			return;
		for (int i = 0; i < links.length; i++) {
			// Array index becomes the position, so a null element is stored as is rather than
			// removed.
			ob.setLink(ILinkRole.Factory.getInstance(role, i), links[i]);
		}
	}

	/**
	 * Sets a reference at given position for a given link role. A null
	 * reference removes the link at that position.
	 */
	public static void setLink(XiReference link, String role, int pos, XiObject ob) {

		//in
		if (role == null)
			throw new InvalidArgumentException("role", "null");
		if (ob == null)
			throw new InvalidArgumentException("ob", "null");

		//out
		ILinkRole linkRole = ILinkRole.Factory.getInstance(role, pos);
		// A null link clears that position, it does not store null.
		if (link == null)
			ob.removeLink(linkRole);
		else
			ob.setLink(linkRole, link);
	}

	/**
	 * Returns the links of role <b>role</b>, ordered by their position.
	 */
	public static XiReference[] getLinks(String role, XiObject ob) {

		//in
		if (role == null)
			throw new InvalidArgumentException("role", "null");
		if (ob == null)
			throw new InvalidArgumentException("ob", "null");

		//out
		ArrayList result = new ArrayList();

		// Positions may have gaps, so the roles are sorted by position instead of being indexed
		// directly.
		ILinkRole[] roles = ob.getLinkRoles(role);
		Integer[] nums = new Integer[roles.length];
		for (int i = 0; i < roles.length; i++) {
			int num = (roles[i]).getRolePos();
			nums[i] = new Integer(num);
		}
		// The result holds indices into roles in ascending position order, e.g. positions 3,0,5
		// give indices 1,0,2.
		int[] indices = ArrayUtil.sort(nums, true);
		for (int i = 0; i < roles.length; i++) {
			result.add(ob.getLink(roles[indices[i]]));
		}
		// An empty array, never null, when the role has no links.
		return (XiReference[]) result.toArray(new XiReference[result.size()]);
	}

	/**
	 * Returns the reference at the given position of the link role.
	 */
	public static XiReference getLink(String role, int position, XiObject ob) {

		//in
		if (role == null)
			throw new InvalidArgumentException("role", "null");
		if (ob == null)
			throw new InvalidArgumentException("ob", "null");

		//out
		ILinkRole linkRole = ILinkRole.Factory.getInstance(role, position);
		return ob.getLink(linkRole);
	}

	/**
	 * Appends link after the highest existing position of the role and returns
	 * its position, or -1 if link is null.
	 */
	public static int addLink(XiReference link, String role, XiObject ob) {

		//in
		if (role == null)
			throw new InvalidArgumentException("role", "null");
		if (ob == null)
			throw new InvalidArgumentException("ob", "null");

		//out
		if (link == null)
			return -1;
		// The null check allows for getLinkRoles returning null here.
		ILinkRole[] linkRoles = ob.getLinkRoles(role);
		int position = 0;
		int maxPosition = -1;
		if (linkRoles != null) {
			for (int i = 0; i < linkRoles.length; i++) {
				ILinkRole linkRole = linkRoles[i];
				position = linkRole.getRolePos();
				if (position > maxPosition)
					maxPosition = position;
			}
		}
		// With no links maxPosition stays -1, so the first link goes to 0; with positions 0 and 4
		// the new one goes to 5, never filling gaps.
		position = maxPosition + 1;
		setLink(link, role, position, ob);
		return position;
	}
}
