package com.sap.aii.ib.gui.xmleditor.doc;

import com.sap.aii.utilxi.xml.xdom.XName;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers for nodes and node paths.
 */
public class NodeHelper {
	
	private static final int   defaultVal = 1;

	private NodeHelper(){
	}

	/**
	 * Compares the paths of the nodes
	 *
	 * @param left - one of the paths for comparison
	 * @param right - the other of the paths for comparison
	 *
	 * @return - true if the paths are equal,
	 * 		   - false if they aren't
	 */
	public static boolean comparePath(Node left, Node right){
		Node pathRoot;
		for (pathRoot = left;
		pathRoot != null && right != null;
		pathRoot = pathRoot.getParentNode(),
		right = right.getParentNode())
		{
			// Compares names while walking up both chains together; it stops at the shorter chain,
			// so a path and one of its ancestor-length suffixes count as equal.
			if (!pathRoot.getXName().equals(right.getXName()))
				return false;
		}
		return true;
	}

	/**
	 * Collects the names (<code>XName.getName()</code>) of the
	 * successive parent paths of the path
	 *
	 * @param _path
	 * @return list of names
	 */
	public static List<String> explode(String _path) {
		List<String> array = new ArrayList<String>();
		explode(_path, array);
		return array;
	}


	/**
	 * Collects the names (<code>XName.getName()</code>) of the
	 * successive parent paths of the path into the given list
	 *
	 * @param _path
	 * @param _array the list to fill; it is cleared first
	 */
	public static void explode(String _path, List<String> _array) {
		// Each round adds the name of the current parent path, then continues from the path's
		// tail.
		_array.clear();
		String nodeName, rest = _path;
		do {
			nodeName = extractFirstParent(rest);
			if (nodeName != null) {
				_array.add(XName.getName(nodeName));
				rest = extractFirstTail(rest);
			}
		} while (nodeName != null);
	}

	/**
	 * Works with the concept of the NodePath: the string in form
	 * "/name1/name2/name3/....". The '/' at the beginning could
	 * or couldn't exist. The method takes the substring until the
	 * next '/' or the string end, which of them occurs first and returns it.
	 * <u>Note:</u> <b>returns "" for "/", works also if only slash exists</b>
	 *
	 * @param spath - The path
	 */
	public static String extractFirstName(String spath)
	{
		// An empty path is returned unchanged.
		if (spath.length() == 0) return spath;

		String res = spath;
		// Leading slashes are skipped; for "//a/b" the result is "a".
		while (res.charAt(0) == '/'){
			if (res.length() == 1) return ("");//case with slash
			res = res.substring(1);
		}
		int index;
		index = res.indexOf('/');
		if (index < 0){
			return res;
		}
		res = res.substring(0, index);
		return res;
	}

	/**
	 * Returns the path up to its last '/'
	 * e.g. for /aaaN1/bbbN2/cccN3/dddN4
	 * ---- return "/aaaN1/bbbN2/cccN3"
	 * @param spath the String to get the first parent from
	 * @return the first parent as a string, or null if there is none
	 */
	public static String extractFirstParent(String spath) {
		String res;
		if (spath.length() != 0) {
			res = spath;
			int index;
			index = res.lastIndexOf('/');
			// A slash only at index 0 gives no parent: "/a" returns null, "/a/b/c" returns
			// "/a/b/c" minus "/c", i.e. "/a/b".
			if (index > 0) {
				res = res.substring(0, index);
				if (res.length() != 0)
					return res;
			}
		}
		return null;
	}

	/**
	 * @param spath the String to extract the first tail from
	 * @return the path from its second '/' on, or null if there is none
	 */
	public static String extractFirstTail(String spath) {
		if (spath.length() == 0)
			return null;

		String res;
		int index;
		res = spath;

		// Searching from index 1 skips a leading slash: "/a/b/c" gives "/b/c", "/a" gives null.
		index = res.indexOf('/', 1);
		if (index > 0) {
			res = res.substring(index);
			return res;
		}
		return null;
	}

	/**
	 * @return the first visible parent of the node
	 */
	public static Node getFirstVisibleParent(Node node){
		// Walks up until a node whose ancestors are all expanded; null if none is found.
		while (node != null) {
			if (isNodeVisible(node))
				return node;
			node = node.getParentNode();
		}
		return null;
	}

	/**
	 * get the maximal element repetition according to the xml property 'maxOccurs'
	 *
	 * @return max element repetition according to schema or -1 if it is not specified
	 */
	public static int getMaxOccurs(Node node) {
		int ret;
        String max = node.getProperty("maxOccurs");
		try {
			// A missing value (null) also throws NumberFormatException, so an absent or unparsable
			// maxOccurs gives -1.
			ret = Integer.parseInt(max);
		} catch (NumberFormatException ex) {
			ret = -1;
		}
		return ret;
	}

	/**
	 * get the minimal element repetition according to xml property 'minOccurs'
	 *
	 * @return min element repetition according to schema, 1 for a node
	 * without it or if it can't be parsed
	 */
	public static int getMinOccurs(Node node) {
		int ret;
        String min = node.getProperty("minOccurs");
		// A node without minOccurs is defaulted.
		if (min == null){
			return defaultVal;
        }
		// Any value starting with '0' counts as 0 without parsing, so "05" also gives 0; an empty
		// string fails here.
		if (min.charAt(0) == '0')
			ret = 0;
		else {
			try {
				ret = Integer.parseInt(min);
			} catch (NumberFormatException ex) {
				ret = defaultVal;
			}
		}
		return ret;
	}

	/**
	 * Used for paths supposed to be correct, for example a node path
	 * the parent of a path
	 *
	 * @param path - the path to get parent from, e.g. '/a/b/c'
	 * @return the parent path, e.g. '/a/b'
	 */
	public static String getParentPath(String path){
		// Expects a path containing '/'; without one, lastIndexOf returns -1 and substring throws.
		return path.substring(0, path.lastIndexOf('/'));
	}

	/**
	 * Checks if the node is visible
	 *
	 * @param node - the node checked
	 * @return - true, if the node is visible
	 * 			- false - otherwise
	 */
	public static boolean isNodeVisible(Node node){
		Node root = node;
		while (root.getParentNode() != null){
			NodeDelegate nd = root.getParentNode().getDelegate();
			// Each ancestor's delegate must already have a view state handler, i.e. a view logic
			// must have been set.
			if (!nd.getCacheState().isExpanded())
				return false;
			root = root.getParentNode();
		}
		return true;
	}
}
