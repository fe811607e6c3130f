/*
 * Final, serializable holder of a source path, a target path and a link position. It is built
 * either from a TemplateReference, whose paths are copied and which must not be null, or from raw
 * values.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.misc.api.InvalidArgumentException;

import java.io.Serializable;

/**
 * Implementation of TemplateReferencePathes
 * 
 */
public final class TemplateReferencePathesImpl implements TemplateReferencePathes,
Serializable {

	private static final long serialVersionUID = 420L;

	private int linkPostion = -1;
	private String sourcePath = null;
	private String targetPath = null;
	
	TemplateReferencePathesImpl(TemplateReference templRef, int aLinkPosition) {
		super();
		if(templRef == null) {
            throw new InvalidArgumentException("templRef","null");
        }
		
		// Only the two strings are taken from the reference; the XiReference itself is not kept.
		sourcePath = templRef.getSourcePath();
		targetPath = templRef.getTargetPath();
		linkPostion = aLinkPosition;	
	}

	/**
	 * No null checks here, so unlike TemplateReferenceImpl this form can hold null paths.
	 */
	TemplateReferencePathesImpl(String aSourcePath, String aTargetPath, int aLinkPosition) {
		super();
		sourcePath = aSourcePath;
		targetPath = aTargetPath;
		linkPostion = aLinkPosition;	
	}
	public String getSourcePath() {
		return sourcePath;
	}
	public String getTargetPath() {
		return targetPath;
	}
	public int getLinkPosition() {
		return linkPostion;
	}
}
