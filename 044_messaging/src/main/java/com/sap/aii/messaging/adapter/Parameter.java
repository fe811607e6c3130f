/*
 * Holds settings in one Hashtable that can be replaced wholesale by a properties file, a caller's
 * table or the system properties. getWithDefault falls back to the given string only when the key
 * is absent.
 */
package com.sap.aii.messaging.adapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class Parameter {

	private Hashtable hashtable;
	
	public Parameter()   {
		hashtable = new Hashtable();
	}
	 
	/**
	 * If the file cannot be read, the parameters start out empty.
	 */
	public Parameter(File f) {
		super();
		hashtable = new Hashtable();
		load(f);
	}

	public Parameter(Hashtable h) {
		super();
		load(h);
	}

	public Object get(Object key) {
		return hashtable.get(key);				
	}
		
	public Object getWithDefault(Object key, String def) {
		Object value = hashtable.get(key);
		if (value==null)
			value = def;
		return value;				
	}
		
	public Hashtable get() {
		return hashtable;
	}
	
	public Enumeration keys() {
		return hashtable.keys();
	}

	/**
	 * On any failure the stack trace is printed and the previous table is kept; the stream is
	 * closed either way.
	 */
	public void load(File f) {
		FileInputStream fis = null;
		try {
			Properties prop = new Properties();
			fis = new FileInputStream(f);
			prop.load(fis);
			hashtable = prop;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	public void load(Hashtable h) {
		// The table is held, not copied, so put writes through to the caller's table.
		hashtable = h;
	}
	
	public void load() {
		hashtable = System.getProperties();
	}
	
	public void put(Object o1, Object o2) {
		hashtable.put(o1, o2);
	}
	
}
