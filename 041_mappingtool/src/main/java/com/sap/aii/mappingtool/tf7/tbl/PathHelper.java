/*
 * Static helpers that split and compare slash-separated element paths.
 */
package com.sap.aii.mappingtool.tf7.tbl;

import java.util.StringTokenizer;

public class PathHelper {
	
	private PathHelper() { }
	
	/**
	 * For example, "/a/b/c" gives "/a/b"; a path without a slash comes back unchanged.
	 */
	public static String cutLastLevel( String s ) {
		int i = s.lastIndexOf( '/' );
		if( -1 == i ) return s;
		return s.substring( 0, i );
	}
	
 	/**
 	 * Compares level by level, for example "/a/b/c" and "/a/b/d" give "/a/b", and "/x" and "/y"
 	 * give "/"; an empty input gives "".
 	 */
 	public static String firstCommonAncestor (String path1, String path2) {
 		StringBuffer res = new StringBuffer();
 		StringTokenizer st1 = new StringTokenizer(path1, "/");
 		StringTokenizer st2 = new StringTokenizer(path2, "/");
 		while (st1.hasMoreTokens() && st2.hasMoreTokens()) {
 			String token1 = st1.nextToken();
 			String token2 = st2.nextToken();
 			if (!token1.equals(token2)) break;
 			res.append('/');
 			res.append(token1);
 		}
 		// non-empty paths without a common level share the root
 		if (res.length() == 0 && path1.length() != 0 && path2.length() != 0) {
 			res.append('/');
 		}
 		return res.toString();
	}
}
