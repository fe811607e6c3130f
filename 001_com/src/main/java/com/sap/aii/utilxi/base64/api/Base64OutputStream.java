/*
 * Encodes the bytes written to it as Base64 text on a Writer, either the one given or a US-ASCII
 * writer wrapping an OutputStream. Whole 3-byte groups are encoded directly; up to two leftover
 * bytes wait in buffer until a later write completes the group or flush encodes them.
 */
package com.sap.aii.utilxi.base64.api;

import com.sap.aii.utilxi.misc.api.UnexpectedException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class Base64OutputStream extends OutputStream {

	private Writer out;

	public Base64OutputStream(Writer out) {
		this.out = out;
	}
	
	public Base64OutputStream(OutputStream out) {
		try {
			this.out = new OutputStreamWriter(out,"US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new UnexpectedException(e);
		}
	}
	
	private static final int BLOCKS=1000;
	/**
	 * Each 3 bytes become 4 chars, so a 3000-byte block fills the 4000-char charBuffer exactly.
	 */
	private static final int BLOCK_LENGTH=3*BLOCKS;
	int bufferCount=0;
	byte[] buffer=new byte[3];
	char[] charBuffer=new char[4*BLOCKS];
	private int linelength=0;
	
	public void setLineLength(int length) {
		this.linelength=length-3;
	}
	
	@Override
	public void write(byte[] b) throws IOException {
		//don't give anything to the base class
		write(b, 0, b.length);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		int l;
		// Completes a pending group first so later groups stay aligned. For example, with
		// bufferCount=2 and len=7, one byte completes the group and the remaining 6 bytes encode
		// to 8 chars.
		while((bufferCount>0)&&(len>0)) {
			writeByte(b[off++]);
			--len;
		}
		while(len>=BLOCK_LENGTH)
		{
			l=Base64.encode(b,off,BLOCK_LENGTH,charBuffer,0);
			out.write(charBuffer,0,l);
			off+=BLOCK_LENGTH;
			len-=BLOCK_LENGTH;
		}
		// Bytes past the last whole group are kept in buffer instead of being encoded here.
		int rest=len%3;
		len-=rest;
		l=Base64.encode(b,off,len,charBuffer,0);
		out.write(charBuffer,0,l);
		off+=len;
		for(int i=0;i<rest;i++) {
			writeByte(b[off++]);
		}
	}

	@Override
	public void write(int c) throws IOException {
		writeByte((byte)c);
		
	}
	
	private void writeByte(byte c) throws IOException {
		buffer[bufferCount++]=c;
		if(bufferCount==3) {
			int l=Base64.encode(buffer,0,3,charBuffer,0);
			out.write(charBuffer,0,l);
			bufferCount=0;
		}
	}

	@Override
	public void flush() throws IOException {
		// Encodes any pending partial group.
		int l=Base64.encode(buffer,0,bufferCount,charBuffer,0);
		out.write(charBuffer,0,l);
		out.flush();
		bufferCount=0;
	}
	
	@Override
	public void close() throws IOException {
		flush();
	}

}
