package com.sap.aii.mdt.itsam.mbeans.enginestatus.compositedata;

/**
 * This method returns the list of connections (systems) together with the current amount of messages 
 * in corresponding status; name  - name of queue/connection,
 *                          TBDL  - messages to be downloaded,
 *                          NDLV  - undelivered messages,
 *                          DLNG  - messages awiting delivery,
 *                          HOLD  - holding messages,
 *                          DLVD  - delivered messages,
 *                          FAIL  - messages with failed assignment from the sender, 
 *                                  for all error and log documents "direction up" and "down"
 *                          WAIT  - messages with failed assignment from the sender, 
 *                                  for all error and log documents "direction up" and "down"
 *                          TBDLDate, NDLVDate, DLNGDate, HOLDDate, DLVDDate, FAILDate, WAITDate &#8211; oldest timestamps (date/time format),
 *                          MethodParametersId - method need dto be invoked with parameters, to get this documents list
 *                          Caption            - Sets the caption of the parameter
 *                          Description        - Sets the description of the parameter
 *                          ElementName        - Sets the display name of the parameter
 */
public class SAP_ITSAMXIAEConnectionService implements java.io.Serializable {
    /**
     * Name stays null until setName is called; neither constructor assigns it, so consumers must
     * tolerate a null name.
     */
    private String Name = null;
    /**
     * Counters are primitive ints, so an unset count reads as 0 and cannot be told apart from an
     * actual zero.
     */
    private int TBDL = 0;
    private int NDLV = 0;
	private int DLNG = 0;
	private int HOLD = 0;
	private int DLVD = 0;
	private int FAIL = 0;
	private int WAIT = 0;
	/**
	 * Date fields stay null when no oldest timestamp was set, unlike the counters, which default
	 * to 0.
	 */
	private java.util.Date TBDLDate = null;
	private java.util.Date NDLVDate = null;
	private java.util.Date DLNGDate = null;
	private java.util.Date HOLDDate = null;
	private java.util.Date DLVDDate = null;
	private java.util.Date FAILDate = null;
	private java.util.Date WAITDate = null;
	/**
	 * These four descriptive fields are only assigned by the four-argument constructor and have no
	 * setters, so they are fixed once the object is built.
	 */
	private String MethodParametersId = null;
	private String Caption = null;
	private String Description = null;
	private String ElementName  = null;

 /**
  * Constructor.
  */
 public SAP_ITSAMXIAEConnectionService() {
 }

 /**
  * Constructor.
  */
 public SAP_ITSAMXIAEConnectionService(String MethodParametersId, String Caption, String Description, String ElementName) {
     // Arguments are stored as given; null values are accepted and returned unchanged by the
     // getters.
     this.MethodParametersId = MethodParametersId;
     this.Caption = Caption;
     this.Description = Description;
     this.ElementName = ElementName;
 }

    /**
    * Returns the Name field
    */
 public String getName() {
		return this.Name;
 }

  /**
   * Set the Name field
   */
  public void setName(String Name) {
        this.Name = Name;
  }

   /**
    * Returns the TBDL field
    */
 public int getTBDL() {
		return this.TBDL;
 }

  /**
   * Set the TBDL field
   */
  public void setTBDL(int TBDL) {
        this.TBDL = TBDL;
  }

   /**
    * Returns the NDLV field
    */
 public int getNDLV() {
		return this.NDLV;
 }

  /**
   * Set the NDLV field
   */
  public void setNDLV(int NDLV) {
        this.NDLV = NDLV;
  }

   /**
    * Returns the DLNG field
    */
 public int getDLNG() {
		return this.DLNG;
 }

  /**
   * Set the DLNG field
   */
  public void setDLNG(int DLNG) {
        this.DLNG = DLNG;
  }

   /**
    * Returns the HOLD field
    */
 public int getHOLD() {
		return this.HOLD;
 }

  /**
   * Set the HOLD field
   */
  public void setHOLD(int HOLD) {
        this.HOLD = HOLD;
  }

   /**
    * Returns the DLVD field
    */
 public int getDLVD() {
		return this.DLVD;
 }

  /**
   * Set the DLVD field
   */
  public void setDLVD(int DLVD) {
        this.DLVD = DLVD;
  }

   /**
    * Returns the FAIL field
    */
 public int getFAIL() {
		return this.FAIL;
 }

  /**
   * Set the FAIL field
   */
  public void setFAIL(int FAIL) {
        this.FAIL = FAIL;
  }

   /**
    * Returns the WAIT field
    */
 public int getWAIT() {
		return this.WAIT;
 }

  /**
   * Set the WAIT field
   */
  public void setWAIT(int WAIT) {
        this.WAIT = WAIT;
  }

   /**
    * Returns the TBDLDate field
    */
 public java.util.Date getTBDLDate() {
		// The stored Date reference itself is returned, so a caller that mutates it changes this
		// object's state too.
		return this.TBDLDate;
 }

  /**
   * Set the TBDLDate field
   */
  public void setTBDLDate(java.util.Date TBDLDate) {
        // The passed Date is kept by reference, so later changes by the caller show up here.
        this.TBDLDate = TBDLDate;
  }

   /**
    * Returns the NDLVDate field
    */
 public java.util.Date getNDLVDate() {
		return this.NDLVDate;
 }

  /**
   * Set the NDLVDate field
   */
  public void setNDLVDate(java.util.Date NDLVDate) {
        this.NDLVDate = NDLVDate;
  }

   /**
    * Returns the DLNGDate field
    */
 public java.util.Date getDLNGDate() {
		return this.DLNGDate;
 }

  /**
   * Set the DLNGDate field
   */
  public void setDLNGDate(java.util.Date DLNGDate) {
        this.DLNGDate = DLNGDate;
  }

   /**
    * Returns the HOLDDate field
    */
 public java.util.Date getHOLDDate() {
		return this.HOLDDate;
 }

  /**
   * Set the HOLDDate field
   */
  public void setHOLDDate(java.util.Date HOLDDate) {
        this.HOLDDate = HOLDDate;
  }

   /**
    * Returns the DLVDDate field
    */
 public java.util.Date getDLVDDate() {
		return this.DLVDDate;
 }

  /**
   * Set the DLVDDate field
   */
  public void setDLVDDate(java.util.Date DLVDDate) {
        this.DLVDDate = DLVDDate;
  }

   /**
    * Returns the FAILDate field
    */
 public java.util.Date getFAILDate() {
		return this.FAILDate;
 }

  /**
   * Set the FAILDate field
   */
  public void setFAILDate(java.util.Date FAILDate) {
        this.FAILDate = FAILDate;
  }

   /**
    * Returns the WAITDate field
    */
 public java.util.Date getWAITDate() {
		return this.WAITDate;
 }

  /**
   * Set the WAITDate field
   */
  public void setWAITDate(java.util.Date WAITDate) {
        this.WAITDate = WAITDate;
  }

   /**
    * Returns the MethodParametersId field
    */
 public String getMethodParametersId() {
		return this.MethodParametersId;
 }

	/**
	 * Returns the Caption field
	 */
 public String getCaption() {
		return Caption;
 }

	/**
	 * Returns the Description field
	 */
 public String getDescription() {
		return Description;
 }

    /**
    * Returns the ElementName field
    */
 public String getElementName() {
		return ElementName;
 }

}
