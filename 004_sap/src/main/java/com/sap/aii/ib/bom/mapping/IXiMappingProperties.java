/*
 * Declares the zipped and binary parts of a mapping: metadata, extra metadata, source code, a jar
 * and source and target structures, plus the program, object and package names.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;

public interface IXiMappingProperties {

	/**
	 * The setters accept only in-memory blobs, while the getters return the wider AIIBlob type.
	 */
	void setZippedMetaData(AIIBlobMemory metaData);

	void setAdditionalMetaData(AIIBlobMemory additionalMetaData);

	void setJar(AIIBlobMemory jar);

	void setZippedSourceCode(AIIBlobMemory sourceCode);

	void setZippedSource(AIIBlobMemory zippedSource);

	void setZippedTarget(AIIBlobMemory zippedTarget);

	AIIBlob getZippedMetaData();

	AIIBlob getAdditionalMetaData();

	AIIBlob getZippedSourceCode();

	AIIBlob getJar();

	AIIBlob getZippedSource();

	AIIBlob getZippedTarget();

	String getProgramName();

	String getObjectName();

	String getPackageName();

	String getTestSubPackageName();

	String getTempSubPackageName();

}
