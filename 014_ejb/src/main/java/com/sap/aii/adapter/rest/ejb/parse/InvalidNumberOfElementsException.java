/*
 * Parse error for a URL whose element count differs from what its pattern needs. getParams gives
 * the URL, the wanted count and the actual count as {0}, {1} and {2}.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Invalid number of elements in URL '{0}'; wanted {1}, got {2}")
public class InvalidNumberOfElementsException extends ParseException {
	public InvalidNumberOfElementsException(String url, int want, int have) {
		super();
		this.url = url;
		this.want = want;
		this.have = have;
	}

	@Override
	public Object[] getParams() {
		return new Object[] {url, want, have};
	}

	private String url;
	private int want;
	private int have;
}
