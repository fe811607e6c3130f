/*
 * Reformats XML for reading in one of two ways. The one-argument constructor parses the input with
 * XDOMInputter, prints it again with XDOMOutputter using two-space indents, line breaks and mixed
 * content off, and serves the UTF-8 bytes from memory. The two-argument constructor keeps the raw
 * stream and formats as it reads: read pulls one text run and tag at a time into a growing ring
 * buffer through readSome, which tracks nesting depth and rewrites the start of tags with a
 * newline and tabs. formatXML gathers the parsed and reprinted output into a String.
 */
package com.sap.aii.util.xml.xdom.io;

import com.sap.aii.util.xml.xdom.XDOMException;
import com.sap.aii.util.xml.xdom.XDocument;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * This is a filter stream for the xml stream that tries to break
 * long lines and format xml string to be more readable.
 */
public class XMLInputStream extends InputStream {
	
	private InputStream stream;
	/**
	 * Ring buffer of 1000 chars at first, doubled when full; incBuf and decBuf wrap positions at
	 * its current size, for example 999 + 1 gives 0.
	 */
	private char[] buffer = new char[1000];
	/**
	 * start is the next char to hand out, and once start equals end every buffered char has been
	 * returned.
	 */
	private int start = 0;
	private int end = 0;
	private int depth = 0;
	/**
	 * The slot just after the last tag's '>', where insertIdent writes its newline.
	 */
	private int lastPos = 0;
	/**
	 * True when the last tag seen was a closing or self-closing tag; a closing tag that follows it
	 * then gets its own indented line.
	 */
	private boolean closed = false;
	private boolean cdata = false;
	private boolean rec = false;
	
	private InputStream delegate;
	
	public XMLInputStream(InputStream stream) throws XDOMException
	{
		XDOMInputter inp = new XDOMInputter();
		
		XDocument doc = inp.read(stream);
		XDOMOutputter out = new XDOMOutputter("  ",true);
		out.setMixedContent( false);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			out.write(doc, baos );
		} catch (IOException ex) {
			
			// An IOException is only printed, and the delegate then serves whatever bytes were
			// written before it.
			ex.printStackTrace();
		} 
		
		delegate =  new ByteArrayInputStream(baos.toByteArray());		
	}
	
	public XMLInputStream(InputStream stream, boolean sure)
	{
		this.stream = stream;
	}
	
	public int read() throws IOException {
		
		if (delegate != null)
		{
			return delegate.read();
		}
		
		if (this.start == this.end) {
			readSome();
		}
		int pos = this.start;
		this.start = incBuf(this.start);
		int value = this.buffer[pos];
		// A char of 0xFFFF stands for the end of the underlying stream
		if (value == 0xFFFF) {
			return -1;
		}
		
		return this.buffer[pos];
	}
	
	private void readNext() throws IOException {
		
		// Grows the buffer when advancing end twice would reach start, so end never catches up
		// with start while a chunk is being read.
		if (incBuf(incBuf(this.end)) == this.start) {
			grow();
		}
		this.end = incBuf(end);
		this.buffer[this.end] = readChar();
	}
	
	private void readSome() throws IOException {
	
		this.buffer[this.end] = readChar();
		
		if (this.cdata) {
			
			if (this.buffer[this.end] == ']') {
				readNext();
				if (this.buffer[this.end] == ']') {
					readNext();
					if (this.buffer[this.end] == '>') {
						this.cdata = false;
					}

					this.end = incBuf(end);
					this.lastPos = this.end;

					this.closed = true;
					readSome();
					return;
				}
			}
		
			this.end = incBuf(this.end);
			return;
		}

		while (this.buffer[this.end] != '<') {
			readNext();
			if (this.buffer[this.end] == (char) 0xFFFF) {
				return;
			}
		}
		
		readNext();
		
		// For </x> the depth drops first, so the end tag lines up with its start tag. It is
		// indented only after another end tag, so <b>x</b> stays on one line.
		if (this.buffer[this.end] == '/') {
			this.depth--;
			if (this.closed) {
				insertIdent();
			}
			
			this.lastPos = incBuf(this.end);
			this.closed = true;
			this.rec = false;
			
		} else {
			if (this.buffer[this.end] == '!') {
				
				readNext();
				if (this.buffer[this.end] == '[') {
					
					readNext();
					if (this.buffer[this.end] == 'C') {
						
						readNext();
						if (this.buffer[this.end] == 'D') {
							
							readNext();
							// <![CD switches to CDATA mode. The decrement cancels the increment
							// below, just as for <? and other <! markup.
							this.cdata = true;
							this.depth--;
						}
					}
				}
				
			} else if (this.buffer[this.end] != '?') {
				// A start tag goes on a new line, indented by the depth before the increment, so a
				// child of the root gets one tab.
				insertIdent();
			} else {
				this.depth--;
			}
			this.depth++;
			this.closed = false;
		}
		
		while (this.buffer[this.end] != '>') {
			if (this.buffer[this.end] == (char) 0xFFFF) {
				break;
			}
			if (this.buffer[this.end] == '/') {
				readNext();
				if (this.buffer[end] == '>') {
					// A self-closing tag ends the level it opened.
					if (!this.closed) {
						this.depth--;
						this.closed = true;
					}
					break;
				}
			}
			readNext();
		}
		
		this.lastPos = incBuf(this.end);
		this.end = incBuf(this.end);
	}
	
	/**
	 * Rewrites the buffer from lastPos as a newline, one tab per depth level, '<' and the char
	 * that followed '<', and leaves end on that char.
	 */
	private void insertIdent() {
		
		char c = this.buffer[this.end];
		int start = this.lastPos;
		this.buffer[start] = '\n';
		start = incBuf(start);
			
		for (int i = 0; i < this.depth; i++) {
			
			this.buffer[start] = '\t';
			start = incBuf(start);
		}
		this.buffer[start] = '<';
		start = incBuf(start);
		this.buffer[start] = c;
		this.end = start;
	}
		
	private void grow() {
		
		int n = this.buffer.length;
		char[] larger = new char[n * 2];
		// Unrolls the ring so that the oldest char lands at index 0 and rebases the positions; for
		// example, with n 1000, start 990 and end 5, end becomes 15.
		for (int i = 0; i < n; i++) {
			larger[i] = this.buffer[(this.start + i) % n];
		}
		this.end = (this.end - this.start + n) % n;
		this.lastPos = (this.lastPos - this.start + n) % n;
		this.start = 0;
		this.buffer = larger;
	}
		
	private int incBuf(int i) {
		
		i++;
		if (i >= this.buffer.length) {
			i = 0;
		}
		return i;
	}

	private int decBuf(int i, int shift) {
		
		// Steps back with wrap-around; for example, 2 minus 5 in a 1000-char buffer gives 997.
		i -= shift;
		if (i < 0) {
			i += this.buffer.length;
		}
		return i;
	}
	
	private char readChar() throws IOException {
		
		// Each byte becomes one char, and the -1 end marker becomes 0xFFFF, which read turns back
		// into -1.
		return (char) this.stream.read();
	}
	
	public static String formatXML(String blobXML) throws XDOMException
	{			
		// getBytes encodes as UTF-8, the same charset used to decode the result.
		InputStream is = new ByteArrayInputStream(blobXML.getBytes(StandardCharsets.UTF_8));
		
		return formatXML(is);
	}

	public static String formatXML(InputStream blobXML) throws XDOMException
	{				
		// Uses the parsing constructor, so malformed XML raises XDOMException here.
		blobXML = new XMLInputStream(blobXML);			
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		try {
			int a;
			while ((a = blobXML.read()) >= 0)
				baos.write(a);
			// The printed bytes are UTF-8, the XDOMOutputter default, so they are decoded with the
			// same charset.
			return baos.toString("UTF-8");
		} catch (IOException ex) {
			// A read failure returns the exception text in place of the XML.
			return ex.toString();
		}
	}
	
	public static void main(String[] args) throws Exception
	{
		// Formats a fixed input file with the parsing constructor and copies each byte to a fixed
		// output file.
		XMLInputStream is = new XMLInputStream(new FileInputStream("c:\\src.xml"));
		FileOutputStream fos = new FileOutputStream("c:\\testout.xml");
		
		int k;
		while ((k = is.read()) >= 0)
		{
			fos.write(k);
		}
		
		fos.close();
	}
	
	
}
