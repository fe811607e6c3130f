/*
 * Holds one cached integration process: its party and service, repository name, namespace and
 * swcv, a release string, a return code and the process definition as XML. Both constructors pass
 * the object id to CacheObject. The second also sets party and service, which otherwise stay null
 * until their setters run. The object id can be changed later through setObjectId.
 */
package com.sap.aii.utilxi.web.cachemonitoring.util.container;

import com.sap.aii.utilxi.xml.api.XML;

public class IntegrationProccess extends CacheObject {
    
    

    private String party;
    private String service;
    /**
     * aufgabe and time are plain strings with no format check; they are only stored and read back.
     */
    private String aufgabe;
    private String time;
    
    private String repositoryName;
    private String repositoryNS;
    private String repSWCVName;
    /**
     * repSWCVId and repSWCVName are set independently, and neither is derived from the other.
     */
    private String repSWCVId;

    private String sapRelease;
    /**
     * An int, so it reads 0 until setReturnCode runs, and an unset code cannot be told apart from
     * an explicit 0.
     */
    private int returnCode;
    
    private XML proccess;
    
    
    public IntegrationProccess(String objectId) {
        super(objectId);
    }
    
    public IntegrationProccess(String objectId,String party,String service) {
        super(objectId);
        this.party = party;
        this.service = service;
    }
    
    public XML getProccess() {
        return proccess;
    }
    public int getReturnCode() {
        return returnCode;
    }
    public String getSapRelease() {
        return sapRelease;
    }
    public String getService() {
        return service;
    }
    public void setProccess(XML proccess) {
        this.proccess = proccess;
    }
    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }
    public void setSapRelease(String sapRelease) {
        this.sapRelease = sapRelease;
    }
    public void setService(String service) {
        this.service = service;
    }
    public String getAufgabe() {
        return aufgabe;
    }
    public String getParty() {
        return party;
    }
    public void setAufgabe(String aufgabe) {
        this.aufgabe = aufgabe;
    }
    public void setParty(String party) {
        this.party = party;
    }
    /**
     * Reads the objectId field inherited from CacheObject directly. setObjectId below writes the
     * same field, so a later call to it changes what this returns.
     */
    @Override
    public String getObjectId() {
        return objectId;
    }
    /**
     * @return Returns the repositoryName.
     */
    public String getRepositoryName() {
        return repositoryName;
    }
    /**
     * @return Returns the repositoryNS.
     */
    public String getRepositoryNS() {
        return repositoryNS;
    }
    /**
     * @return Returns the repSWCVName.
     */
    public String getRepSWCVName() {
        return repSWCVName;
    }
    /**
     * @param objectId The objectId to set.
     */
    @Override
    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }
    /**
     * @param repositoryName The repositoryName to set.
     */
    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
    }
    /**
     * @param repositoryNS The repositoryNS to set.
     */
    public void setRepositoryNS(String repositoryNS) {
        this.repositoryNS = repositoryNS;
    }
    /**
     * @param repSWCVName The repSWCVName to set.
     */
    public void setRepSWCVName(String repSWCVName) {
        this.repSWCVName = repSWCVName;
    }
    /**
     * @param time The time to set.
     */
    public void setTime(String time) {
        this.time = time;
    }
    /**
     * @return Returns the repSWCVId.
     */
    public String getRepSWCVId() {
        return repSWCVId;
    }
    /**
     * @return Returns the time.
     */
    public String getTime() {
        return time;
    }
    /**
     * @param repSWCVId The repSWCVId to set.
     */
    public void setRepSWCVId(String repSWCVId) {
        this.repSWCVId = repSWCVId;
    }
}
