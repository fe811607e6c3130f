/*
 * Parse error for a URL whose literal element differs from the literal its pattern expects. It
 * records the element number, the text found, the URL and the URL position, then the expected
 * text, the pattern and the pattern position. getParams returns all seven, with the ints boxed,
 * for {0} to {6}.
 */
package com.sap.aii.adapter.rest.ejb.parse;

import com.sap.aii.adapter.rest.ejb.common.exception.Text;

@Text("Literal element {0} ('{1}') in URL '{2}' at position '{3}' does not match expected value '{4}' in pattern '{5}' at position {6}")
public class LiteralElementMismatchException extends ParseException {

	public LiteralElementMismatchException(int element, String got, String url, int urlPos,
			String want, String pattern, int patternPos) {
		super();
		this.element = element;
		this.got = got;
		this.url = url;
		this.urlPos = urlPos;
		this.want = want;
		this.pattern = pattern;
		this.patternPos = patternPos;
	}

	@Override
	public Object[] getParams() {
		return new Object[] {element, got, url, urlPos, want, pattern, patternPos};
	}

	private int element;
	private String got;
	private String url;
	private int urlPos;
	private String want;
	private String pattern;
	private int patternPos;
}
