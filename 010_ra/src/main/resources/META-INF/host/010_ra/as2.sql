-- com/sap/aii/adapter/as2/util/ejb/MDNHelper.java: asynchronous MDNs (serialized) waiting for delivery
CREATE TABLE IF NOT EXISTS XI_AS2_MDN (
  REF_ID VARCHAR(128),
  OBJ_BYTES BLOB,
  CREATED TIMESTAMP
);
