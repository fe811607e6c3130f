package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiObject;
import com.sap.aii.ib.bom.gen.XiReference;

/**
 * Facade class to Blob objects of type
 * "mapping".
 */
@SuppressWarnings("rawtypes")
public final class TransformationJar
	extends XiObject
	implements Comparable, Archive
{

	//------------------------------ 
	// constants 
	//------------------------------ 

	/** 
	 * Version ID used for serialization 
	 */
	private static final long serialVersionUID = 1069501523116789492L;

	/** 
	 * Mime Type for Transformation Jars
	 */
	public static final String MIME_TYPE = "jar";

	/**
	 * Used to indicate that the encoding is
	 * still undefined.
	 */
	public static final String ENCODING_UNDEFINED = "UNDEFINED";


	//------------------------------ 
	// members 
	//------------------------------ 

	/**
	 * The actual jar bytes.
	 */
    private byte[] jar = null;
	
	/**
	 * The encoding. Signals which
	 * encoding was used to write
	 * the jar file.<br>
	 * If it is "UNDEFINED", we
	 * cannot say anything about the
	 * status of the jar at present.
	 */
	private String encoding = null;


	//------------------------------ 
	// constructors
	//------------------------------ 

	/**
	 * Create a new TransformationJar
	 * with reference to the given
	 * XiKey. 
	 * 
	 * @param aKey - assumed to link to a Blob
	 * with TypeId "mapping"
	 */
	public TransformationJar(XiKey aKey)
	{
		super(aKey);
	}


	//------------------------------ 
	// public methods
	//------------------------------ 

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xiframe.ResourceProperties#setJar(byte[])
	 */
	public void setJar(byte[] aJar) {
		// The array is stored as given, so later changes by the caller to its elements show
		// through getJar().
		jar = aJar;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.Archive#setEncoding(java.lang.String)
	 */
	public void setEncoding(String aEncoding) {
		encoding = aEncoding;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.Archive#setFileName(java.lang.String)
	 */
	public void setFileName(String fileName) {
		// The file name is kept by FileNameUtil on this object, so it stays in step with
		// getFileName().
		FileNameUtil.setFileName(fileName, this);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.TransformationJar#getProgramLinks()
	 */
	public void setProgramLinks(XiReference[] links) {
		// Program links are the inner links of this object; this call replaces any that were set
		// before.
		replaceInnerLinks(links);
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.core.xiframe.ResourceProperties#getJar()
	 */
	public byte[] getJar() {
		return jar;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.Archive#getEncoding()
	 */
	public String getEncoding() {
		return encoding;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.Archive#getFileName()
	 */
	public String getFileName() {
		return FileNameUtil.getFileName(this);
	}

	/**
	 * Returns the name of this jar's key.
	 */
	public String getName() {
		return getXiKey().getName();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.bom.mapping.TransformationJar#setProgramLinks(XiReference[])
	 */
	public XiReference[] getProgramLinks() {
		return getInnerLinks();
	}

	/**
	 * As Comparable.
	 * 
	 * @param o - must be of class
	 * TransformationJar,
	 * @return positive, negative, resp. 0,
	 * depending on whether the name of "o"
	 * is bigger (positive), smaller (negative)
	 * resp. equal (0) to this TransformationJar. 
	 */
	public int compareTo(Object o) {
		// Throws ClassCastException if o is not a TransformationJar, so jars only sort among
		// themselves.
		return compareTo((TransformationJar)o);
	}

	/**
	 * As Comparable.
	 * 
	 * @param o
	 * @return positive, negative, resp. 0,
	 * depending on whether the name of "o"
	 * is bigger (positive), smaller (negative)
	 * resp. equal (0) to this TransformationJar. 
	 */
	private int compareTo(TransformationJar o) {
		// Ordering is by key name alone, so two jars with the same name compare as 0 even if their
		// bytes differ.
		return getName().compareTo(o.getName());
	}

	/**
	 * Returns this jar's name.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// The name is used as the display text, for example in sorted lists of jars.
		return getName();
	}

}
