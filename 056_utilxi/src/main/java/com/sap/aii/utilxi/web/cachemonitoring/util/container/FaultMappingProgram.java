package com.sap.aii.utilxi.web.cachemonitoring.util.container;

/**
 * A mapping program whose direction the constructor fixes to "Fault". It adds the fault message
 * names and namespaces for the inbound and outbound sides.
 */
public class FaultMappingProgram extends MappingProgram {
   
    private String inbFaultMessage;
  	private String inbFaultMsgNameSpace;
  	private String outFaultMessage;
  	private String outFaultMsgNameSpace;
	
	public FaultMappingProgram() {
        this.setDirection("Fault");
	}
    
    /**
     * @return Returns the inbFaultMessage.
     */
    public String getInbFaultMessage() {
        return inbFaultMessage;
    }
    /**
     * @param inbFaultMessage The inbFaultMessage to set.
     */
    public void setInbFaultMessage(String inbFaultMessage) {
        this.inbFaultMessage = inbFaultMessage;
    }
    /**
     * @return Returns the inbFaultMsgNameSpace.
     */
    public String getInbFaultMsgNameSpace() {
        return inbFaultMsgNameSpace;
    }
    
    /**
     * @param inbFaultMsgNameSpace The inbFaultMsgNameSpace to set.
     */
    public void setInbFaultMsgNameSpace(String inbFaultMsgNameSpace) {
        this.inbFaultMsgNameSpace = inbFaultMsgNameSpace;
    }

    /**
     * @return Returns the outFaultMessage.
     */
    public String getOutFaultMessage() {
        return outFaultMessage;
    }
    
    /**
     * @param outFaultMessage The outFaultMessage to set.
     */
    public void setOutFaultMessage(String outFaultMessage) {
        this.outFaultMessage = outFaultMessage;
    }
    
    /**
     * @return Returns the outFaultMsgNameSpace.
     */
    public String getOutFaultMsgNameSpace() {
        return outFaultMsgNameSpace;
    }
    
    /**
     * @param outFaultMsgNameSpace The outFaultMsgNameSpace to set.
     */
    public void setOutFaultMsgNameSpace(String outFaultMsgNameSpace) {
        this.outFaultMsgNameSpace = outFaultMsgNameSpace;
    }
    

   
   
}
