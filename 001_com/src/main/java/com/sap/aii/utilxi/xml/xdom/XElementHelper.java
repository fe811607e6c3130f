/*
 * Concatenates the toString of every String or XCData entry in a linked entry list from the given
 * entry onward, skipping all other entries.
 */
package com.sap.aii.utilxi.xml.xdom;

/**
 * Class XElementHelper.
 *
 */
class XElementHelper {

	/**
	 * Collect text.
	 *
	 * @param cur the cur
	 * @return the string
	 */
	public static String collectText(ListEntry cur)
	{
		String res = "";
		while (cur != null && !(cur.getContent() instanceof String) && !(cur.getContent() instanceof XCData))
			cur = cur.getNext();
		
		// No String or XCData entry was found, including when the list is null from the start.
		if (cur == null)
			return "";

		res = cur.getContent().toString();
		cur = cur.getNext();
		while (cur != null && !(cur.getContent() instanceof String) && !(cur.getContent() instanceof XCData))
			cur = cur.getNext();

		// With a single text entry, its string is returned without building a buffer.
		if (cur == null)
			return res;
		
		StringBuffer sb = new StringBuffer(res);

		while (cur != null) {
			sb.append(cur.getContent().toString());
			cur = cur.getNext();
			while (cur != null && !(cur.getContent() instanceof String) && !(cur.getContent() instanceof XCData))
				cur = cur.getNext();
		}
		return sb.toString();
	}

}
