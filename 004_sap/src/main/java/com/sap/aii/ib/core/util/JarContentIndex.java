/*
 * Maps package names to jar file names and stores that map as delimiter-separated text. list
 * writes a "Package;Jarfile" header, then one line per package in sorted order; load reads such
 * text back through CSVReader and stores one jar name per package.
 */
package com.sap.aii.ib.core.util;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

/**
 * JarContentIndex stores which packages are contained in which jar file
 */
public class JarContentIndex extends Hashtable {

	/** Version for Serialization */
	private static final long serialVersionUID = 420L;

	public static final char FIELD_DELIMITER    = ';';
	public static final char INSTANCE_DELIMITER = ',';

	public static final String PACKAGENAME = "Package";
	public static final String JARNAME = "Jarfile";
	
	public void list (OutputStream out) {
		PrintStream printStream = null;
		printStream = new PrintStream(out);
		printStream.println(PACKAGENAME + FIELD_DELIMITER + JARNAME);
		
		// Keys are sorted for a fixed output order and cast to String below, so a key of another
		// type throws.
		ArrayList keys = new ArrayList(keySet());
		Collections.sort(keys);
		
		for(Iterator keyIterator = keys.iterator();keyIterator.hasNext();) {
			String actKey = (String)keyIterator.next();
			Object value = get(actKey);
			// A value may be a Set of jar names or a single object, so {a.jar, b.jar} prints as
			// "pkg;a.jar,b.jar" in the Set's iteration order.
			Set actValue = (value instanceof Set) ? (Set)value : Collections.singleton(value);
			Iterator valueIterator = actValue.iterator();
			StringBuffer buffer = new StringBuffer(32);
			while (valueIterator.hasNext()) {
				if (buffer.length() > 0) buffer.append(INSTANCE_DELIMITER);
				buffer.append(valueIterator.next().toString());
			}
			printStream.println(actKey + FIELD_DELIMITER + buffer.toString());
		}
		// Closing the PrintStream also closes the caller's OutputStream.
		if (printStream != null) printStream.close();
	}
	
	public void load (URL url) {
		try {
			InputStreamReader reader = new InputStreamReader(url.openStream());
			CSVReader csvReader = new CSVReader(reader,FIELD_DELIMITER);
			while (csvReader.hasMoreLines()) {
				Hashtable line = csvReader.getNextLine();
				String jarName = (String)line.get(JARNAME);
				String packName = (String)line.get(PACKAGENAME);
				// A later line for the same package replaces the earlier jar name; a missing field
				// gives null, which Hashtable.put rejects, so the load stops in the catch with
				// earlier entries kept.
				put(packName,jarName);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
