package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * Header mapping for sender and receiver. For each side it holds extractors for party, service,
 * agency and schema, and flags for whether the party and the service are mapped.
 */
public class HeaderMapping{

 /**
  * Fields are package-private; the extractors default to null and the flags to false until set.
  */
 Extractor senderPartyExtractor;
 Extractor senderAgencyExtractor;
 Extractor senderSchemaExtractor;
 Extractor senderServiceExtractor;
 
 Extractor receiverPartyExtractor;
 Extractor receiverServiceExtractor;
 Extractor receiverAgencyExtractor;
 Extractor receiverSchemaExtractor;
 
 /**
  * The flags are stored separately from the extractors, so a flag can be true while its extractor
  * is still null. Check both before use.
  */
 boolean isSenderPartyMapping;
 boolean isReceiverPartyMapping;
 boolean isSenderServiceMapping;
 boolean isReceiverServiceMapping;
 
    /**
     * @return Returns the senderPartyMapping.
     */
    public boolean isSenderPartyMapping() {
        return isSenderPartyMapping;
    }
    
    /**
     * @return Returns the senderServiceMapping.
     */
    public boolean isSenderServiceMapping() {
        return isSenderServiceMapping;
    }
    
    /**
     * @param senderPartyMapping The senderPartyMapping to set.
     */
    public void setSenderPartyMapping(boolean senderPartyMapping) {
        this.isSenderPartyMapping = senderPartyMapping;
    }
    /**
     * @param senderServiceMapping The senderServiceMapping to set.
     */
    public void setSenderServiceMapping(boolean senderServiceMapping) {
        this.isSenderServiceMapping = senderServiceMapping;
    }
    
    
    /**
     * @return Returns the receiverPartyMapping.
     */
    public boolean isReceiverPartyMapping() {
        return isReceiverPartyMapping;
    }
    
    /**
     * @return Returns the receiverServiceMapping.
     */
    public boolean isReceiverServiceMapping() {
        return isReceiverServiceMapping;
    }
    
    /**
     * @param receiverPartyMapping The receiverPartyMapping to set.
     */
    public void setReceiverPartyMapping(boolean receiverPartyMapping) {
        this.isReceiverPartyMapping = receiverPartyMapping;
    }
    /**
     * @param receiverServiceMapping The receiverServiceMapping to set.
     */
    public void setReceiverServiceMapping(boolean receiverServiceMapping) {
        this.isReceiverServiceMapping = receiverServiceMapping;
    }
 
    /**
     * @return Returns the receiverServiceExtractor.
     */
    public Extractor getReceiverServiceExtractor() {
        return receiverServiceExtractor;
    }
    /**
     * @return Returns the senderAgencyExtractor.
     */
    public Extractor getSenderAgencyExtractor() {
        return senderAgencyExtractor;
    }
    /**
     * @return Returns the senderPartyExtractor.
     */
    public Extractor getSenderPartyExtractor() {
        return senderPartyExtractor;
    }
    /**
     * @return Returns the senderSchemaExtractor.
     */
    public Extractor getSenderSchemaExtractor() {
        return senderSchemaExtractor;
    }
    /**
     * @return Returns the senderServiceExtractor.
     */
    public Extractor getSenderServiceExtractor() {
        return senderServiceExtractor;
    }
    /**
     * @param receiverServiceExtractor The receiverServiceExtractor to set.
     */
    public void setReceiverServiceExtractor(Extractor receiverServiceExtractor) {
        this.receiverServiceExtractor = receiverServiceExtractor;
    }
    /**
     * @param senderAgencyExtractor The senderAgencyExtractor to set.
     */
    public void setSenderAgencyExtractor(Extractor senderAgencyExtractor) {
        this.senderAgencyExtractor = senderAgencyExtractor;
    }
    /**
     * @param senderPartyExtractor The senderPartyExtractor to set.
     */
    public void setSenderPartyExtractor(Extractor senderPartyExtractor) {
        this.senderPartyExtractor = senderPartyExtractor;
    }
    /**
     * @param senderSchemaExtractor The senderSchemaExtractor to set.
     */
    public void setSenderSchemaExtractor(Extractor senderSchemaExtractor) {
        this.senderSchemaExtractor = senderSchemaExtractor;
    }
    /**
     * @param senderServiceExtractor The senderServiceExtractor to set.
     */
    public void setSenderServiceExtractor(Extractor senderServiceExtractor) {
        this.senderServiceExtractor = senderServiceExtractor;
    }
    /**
     * @return Returns the receiverAgencyExtractor.
     */
    public Extractor getReceiverAgencyExtractor() {
        return receiverAgencyExtractor;
    }
    /**
     * @return Returns the receiverPartyExtractor.
     */
    public Extractor getReceiverPartyExtractor() {
        return receiverPartyExtractor;
    }
    /**
     * @return Returns the receiverSchemaExtractor.
     */
    public Extractor getReceiverSchemaExtractor() {
        return receiverSchemaExtractor;
    }
    
    /**
     * @param receiverAgencyExtractor The receiverAgencyExtractor to set.
     */
    public void setReceiverAgencyExtractor(Extractor receiverAgencyExtractor) {
        this.receiverAgencyExtractor = receiverAgencyExtractor;
    }
    /**
     * @param receiverPartyExtractor The receiverPartyExtractor to set.
     */
    public void setReceiverPartyExtractor(Extractor receiverPartyExtractor) {
        this.receiverPartyExtractor = receiverPartyExtractor;
    }
    /**
     * @param receiverSchemaExtractor The receiverSchemaExtractor to set.
     */
    public void setReceiverSchemaExtractor(Extractor receiverSchemaExtractor) {
        this.receiverSchemaExtractor = receiverSchemaExtractor;
    }
}
