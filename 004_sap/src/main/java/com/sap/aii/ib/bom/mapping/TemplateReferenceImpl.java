/*
 * Immutable value pairing an XiReference with a source path and a target path. The constructor
 * refuses null for each, so every instance holds all three. equals and hashCode read the fields
 * through the getters, so an instance can be compared with any other TemplateReference
 * implementation.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

/**
 * Implementation of TemplateReference
 * 
 */
public class TemplateReferenceImpl implements TemplateReference
{

	private static final long serialVersionUID = 420L;

	private XiReference ref = null;
	private String sourcePath = null;
	private String targetPath = null;

	/**
	 * Constructor
	 *  
	 */
	TemplateReferenceImpl(XiReference aRef, String aSourcePath, String aTargetPath)
	{
		super();

		// Checks run in the order ref, source path, target path; only the first null found is
		// reported.
		if (aRef == null)
			throw new InvalidArgumentException("aRef", "null");
		else if (aSourcePath == null)
			throw new InvalidArgumentException("aSourcePath", "null");
		else if (aTargetPath == null)
			throw new InvalidArgumentException("aTargetPath", "null");

		ref = aRef;
		sourcePath = aSourcePath;
		targetPath = aTargetPath;
	}

	public XiReference getReference()
	{
		return ref;
	}

	public String getSourcePath()
	{
		return sourcePath;
	}

	public String getTargetPath()
	{
		return targetPath;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean equals(Object ob)
	{
		// The other object may be any TemplateReference, so its fields are read through its
		// getters, and each pair is compared null-safely.
		if (ob == null)
			return false;
		else if (this == ob)
			return true;
		else if (!(ob instanceof TemplateReference))
			return false;

		TemplateReference tr = (TemplateReference) ob;

		if (getReference() == null)
		{
			if (tr.getReference() != null)
				return false;
		}
		else if (!getReference().equals(tr.getReference()))
			return false;

		if (getSourcePath() == null)
		{
			if (tr.getSourcePath() != null)
				return false;
		}
		else if (!getSourcePath().equals(tr.getSourcePath()))
			return false;

		if (getTargetPath() == null)
		{
			if (tr.getTargetPath() != null)
				return false;
		}
		else if (!getTargetPath().equals(tr.getTargetPath()))
			return false;

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashCode()
	{
		// XOR of the three hashes, a null contributing nothing. Example: identical source and
		// target strings cancel, leaving just the reference's hash.
		int result = 0;

		if (getReference() != null)
			result = getReference().hashCode();
		if (getSourcePath() != null)
			result ^= getSourcePath().hashCode();
		if (getTargetPath() != null)
			result ^= getTargetPath().hashCode();

		return result;
	}
}
