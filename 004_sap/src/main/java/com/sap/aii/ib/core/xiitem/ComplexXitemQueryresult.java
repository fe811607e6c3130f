package com.sap.aii.ib.core.xiitem;

import com.sap.aii.ib.bom.gen.XiTypeId;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A complex queryresult is a set of XiServerItems grouped by their XiTypeId.
 * 
 */
public class ComplexXitemQueryresult implements IComplexXiItemQueryResult,
		Serializable {
	private static final long serialVersionUID = 42;

	private Map<XiTypeId, List<XiServerItem>> map = null;

	/**
	 * Creates an empty result.
	 */
	public ComplexXitemQueryresult() {
		this(new HashMap<XiTypeId, List<XiServerItem>>());
	}

	/**
	 * Creates a new result object encapsulating a XiTypeId =&gt;List&lt;
	 * XiServerItem&gt; map.
	 * 
	 * @param type2ItemMap
	 *            the type =&gt; List&lt;XiServerItem&gt; map
	 */
	public ComplexXitemQueryresult(Map<XiTypeId, List<XiServerItem>> type2ItemMap) {
		if (type2ItemMap != null) {
			// The given map is held directly, not copied, so merge changes the caller's map too.
			this.map = type2ItemMap;
		} else {
			// A fresh modifiable map is used so that merge can add the other result's types.
			this.map = new HashMap<XiTypeId, List<XiServerItem>>();
		}
	}

	/**
	 * Accessor for the type =&gt; List&lt;XiServerItem&gt; map.
	 * 
	 * @return Map&lt;XiTypeId, List&lt;XiServerItem&gt;&gt;
	 */
	public Map<XiTypeId, List<XiServerItem>> getType2ItemMap() {
		return this.map;
	}

	/**
	 * 
	 * Merges the contents of <i>toBeMerged</i> with the result object.
	 * 
	 * @see com.sap.aii.ib.core.xiitem.IComplexXiItemQueryResult#merge(com.sap.aii.ib.core.xiitem.IComplexXiItemQueryResult)
	 */
	public IComplexXiItemQueryResult merge(IComplexXiItemQueryResult toBeMerged) {
		// The other result's map is assumed to hold XiServerItem lists keyed by XiTypeId.
		Map<XiTypeId, List<XiServerItem>> otherMap = toBeMerged
				.getType2ItemMap();
		Set<XiTypeId> intersectionKeys = new HashSet<XiTypeId>(this.map.keySet());
		intersectionKeys.retainAll(otherMap.keySet());
		Set<XiTypeId> otherComplementKeys = new HashSet<XiTypeId>(otherMap
				.keySet());
		otherComplementKeys.removeAll(intersectionKeys);

		// put the others complement as is
		for (Iterator<XiTypeId> iter = otherComplementKeys.iterator(); iter
				.hasNext();) {
			XiTypeId element = iter.next();
			// The other result's list instance is shared rather than copied. Later merges that add
			// to it will also change the other result.
			this.map.put(element, otherMap.get(element));
		}
		// put the gathered items for those types that are common to this and
		// other
		for (Iterator<XiTypeId> iter = intersectionKeys.iterator(); iter
				.hasNext();) {
			Object element = iter.next();
			List<XiServerItem> thisList = this.map.get(element);
			List<XiServerItem> thatList = otherMap.get(element);
			// Types present in both results are appended in place to this result's list. The lists
			// must therefore be modifiable.
			thisList.addAll(thatList);
		}
		// Returns this same instance after changing it, not a new result.
		return this;
	}

}
