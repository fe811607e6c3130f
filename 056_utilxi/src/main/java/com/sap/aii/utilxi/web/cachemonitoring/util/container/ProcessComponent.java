/*
 * Cached process component carrying a directory name and a repository name and namespace; the
 * constructor sets only the object id, so the three names stay null until their setters run.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

public class ProcessComponent extends CacheObject{
	private String dirName;
	private String repName;
	private String repNS;

	public ProcessComponent(String objectId) {
		super(objectId);
	}

	public String getDirName() {
		return dirName;
	}

	public void setDirName(String dirName) {
		this.dirName = dirName;
	}

	public String getRepName() {
		return repName;
	}

	public void setRepName(String repName) {
		this.repName = repName;
	}

	public String getRepNS() {
		return repNS;
	}

	public void setRepNS(String repNS) {
		this.repNS = repNS;
	}
	
}
