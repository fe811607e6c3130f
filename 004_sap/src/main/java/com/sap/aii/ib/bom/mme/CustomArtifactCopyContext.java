package com.sap.aii.ib.bom.mme;

import com.sap.aii.ib.core.oa.copy.CopyContext;

/**
 * This class represents the copy context for CA objects during copy operation.
 * It carries the source and target CA names and categories.
 *
 */

public class CustomArtifactCopyContext extends CopyContext {


    /**
     * This is a plain value holder. It does no checks, and any of the four names or categories may
     * be null.
     */
    private static final long serialVersionUID = 1L;

    // source CA name.
    private String sourceCadName = null;

    // source CA category.
    private String sourceCadCategory = null;

    // target CA name.
    private String targetCadName = null;

    // target CA category.
    private String targetCadCategory = null;


    /**
     * Constructor.
     *
     * @param srcArtifactName source CA name.
     * @param srcArtifactCategory source CA category.
     * @param tgtArtifactName target CA name.
     * @param tgtArtifactCategory target CA category.
     */
    public CustomArtifactCopyContext(final String srcArtifactName,
    		final String srcArtifactCategory, final String tgtArtifactName,
    		final String tgtArtifactCategory) {
    	// The fields are never reassigned after construction, because the class has getters only.
    	this.sourceCadName = srcArtifactName;
    	this.sourceCadCategory = srcArtifactCategory;
    	this.targetCadName = tgtArtifactName;
    	this.targetCadCategory = tgtArtifactCategory;
	}

	/**
     * Returns the source CA name.
     *
     * @return source CA name.
     */
    public String getSourceCadName() {
            return sourceCadName;
    }

    /**
     * Returns the source CA category.
     *
     * @return source CA category.
     */
    public String getSourceCadCategory() {
            return sourceCadCategory;
    }

    /**
     * Returns the target CA name.
     *
     * @return target CA name.
     */
    public String getTargetCadName() {
            return targetCadName;
    }

    /**
     * Returns the target CA category.
     *
     * @return target CA category.
     */
    public String getTargetCadCategory() {
            return targetCadCategory;
    }
}
