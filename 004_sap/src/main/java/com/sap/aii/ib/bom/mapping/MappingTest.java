package com.sap.aii.ib.bom.mapping;

import com.sap.aii.ib.bom.gen.AbstractInnerXiObject;
import com.sap.aii.ib.bom.gen.IXiObject;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.utilxi.blob.api.AIIBlob;
import com.sap.aii.utilxi.blob.api.AIIBlobMemory;

/**
 * This class is inner object of Mapping class, used for storing compressed testdata.<br/>
 * 
 * {@link IXiObject}
 * {@link Mapping}
 *
 */
public class MappingTest extends AbstractInnerXiObject {

  /** Serial version UID. */
  private static final long serialVersionUID = 420L;

  /** testData as Blob. */
  private AIIBlobMemory testData = null;

  /**
   * Creates a new MappingTest instance. Don't use this constructor directly.
   *
   * @param     key key
   * @param     outer outer object
   */
  MappingTest(XiKey key, IXiObject outer) {
    super(key, outer);
  }

  /**
   * Retrieve test data
   * 
   * @return
   *   The compressed testdata linked to the MappingTest object.
   */
  public AIIBlob getTestData() {
    // Returns the stored blob as given to setTestData, still zipped;
    // MappingTestUtil.unzipAndGetTestData returns it unzipped.
    return testData;
  }

  /**
   * Sets testData.
   *
   * @param aTestData compressed test data 
   */
  public void setTestData(AIIBlob aTestData) {
    // The blob is held in memory here, so the stored value no longer depends on the caller's blob
    // source after this call.
    this.testData = XiMappingUtil.getBlobIntoMemory(aTestData);
  }
}
