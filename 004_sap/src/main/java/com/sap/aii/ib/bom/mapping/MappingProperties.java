/*
 * Declares how zipped test data is set and read as blobs, with each blob addressed by a message
 * direction and a step number.
 */
package com.sap.aii.ib.bom.mapping;

import com.sap.aii.utilxi.blob.api.AIIBlob;

/**
 * Interface to a casted properties.
 */
public interface MappingProperties {

   void setZippedTestData( AIIBlob aData, Direction aDirection, int aNumOfStep );

   AIIBlob getZippedTestDataFor( Direction aDirection, int aNumOfStep );   	
    
}
