package com.sap.aii.ib.bom.cpa;

/**
 * Constant definitions for the ChannelTemplate BOM object
 * 
 */
public interface ChannelTemplateConstants {
	/**
	 * Single-character direction codes matching LENGTH_DIRECTION of 1.
	 */
	public static final char DIRECTION_OUTBOUND = 'O';
	public static final char DIRECTION_INBOUND = 'I';

	public static final String FIELD_DIRECTION       = "DIRECTION";
	public static final int LENGTH_DIRECTION         = 1;
  
	public static final String dataTable = "CHTEMPL";

	public static final String FIELD_MSG_PROTOCOL          = "MSGPROT";
	public static final int LENGTH_MSG_PROTOCOL            = 10;
  public static final String FIELD_MSG_PROTOCOL_VERSION  = "MSGPROTVERS";
  public static final int LENGTH_MSG_PROTOCOL_VERSION    = 10;
  public static final String FIELD_TRANS_PROTOCOL        = "TRNSPROT";
  public static final int LENGTH_TRANS_PROTOCOL          = 10;
  public static final String FIELD_TRANS_PROTOCOL_VERSION= "TRNSPROTVERS";
  public static final int LENGTH_TRANS_PROTOCOL_VERSION  = 10;
	public static final String FIELD_MIMETYPE              = "MIMETYPE";
	public static final int LENGTH_MIMETYPE                = 10;
	public static final String FIELD_ATTRIBUTES            = "ATTRBTS";
	/**
	 * The attributes field has length zero, unlike the fixed length of 10 used for the protocol
	 * fields.
	 */
	public static final int LENGTH_ATTRIBUTES              = 0;

	public static final String ENGINETYPE_INTEGRATION_SERVER 					="IS";
	public static final String ENGINETYPE_LOCAL_ADAPTER_ENGINE 					="AE";
	public static final String ENGINETYPE_CENTRAL_ADAPTER_ENGINE				="CA";
  
  /** 
   * Index of key element for the party of a channel
   */
  public static final int CHANNEL_KEY_ELEMENT_PARTY=0;
  /** 
   * Index of key element for the service of a channel
   */
  public static final int CHANNEL_KEY_ELEMENT_SERVICE=1;
  /** 
   * Index of key element for the channel of a channel
   */
  public static final int CHANNEL_KEY_ELEMENT_CHANNEL=2;
  /** 
   * Validation mode, indicates that XML validation is not enabled for this binding.
   */
  public static final int VALIDATION_NONE = 0;

  /** 
   * Validation mode, indicates that XML validation check should be done at adapter. 
   */
  public static final int VALIDATION_AT_ADAPTER = 1;
  
  /** 
  * Validation mode, indicates that XML validation should be done at Integration Engine. 
  */
  public static final int VALIDATION_AT_INTEGRATION_ENGINE= 2;

  /** 
   * Representation for the ADA_VALIDATION_MODE attribute 
   */
   public static final String FIELD_VALIDATIONMODE = "VALIDATIONMODE";

}
