package com.sap.aii.ib.bom.scenario;

import com.sap.aii.ib.bom.cpa.generic.PropertyContainer;
import com.sap.aii.ib.bom.gen.ILinkRole;
import com.sap.aii.ib.bom.gen.InnerObjectKeyCalculation;
import com.sap.aii.ib.bom.gen.ObjectLink;
import com.sap.aii.ib.bom.gen.ObjectLinkImpl;
import com.sap.aii.ib.bom.gen.ObjectLinkServiceProvider;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.bom.ifr.InterfacePattern;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A visited class that represents a connection between two process steps in a
 * process.
 */
public class Connection implements Serializable, ScenarioEntity {

	/**
	 * Each INDEX_* value below is combined with the connection id to form the role under which one
	 * link is stored in the owning process. The values must stay distinct and unchanged, because
	 * stored links are looked up again only by this role.
	 */
	private static final long serialVersionUID = 42L;
	private static final int INDEX_INBOUND = 0;
	private static final int INDEX_OUTBOUND = 1;
	private static final int INDEX_MAPPING = 2;
	private static final int INDEX_OCHANNEL = 3;
	private static final int INDEX_ICHANNEL = 4;
   private static final int INDEX_OUTBOUND_SIF = 5;
   private static final int INDEX_INBOUND_SIF = 6;
	
	/**
	 * Codes for the communication field. They are compared with equals, so a connection whose
	 * communication is null throws in equals().
	 */
	public final static String ASYNCHRONEOUS="A";
	public final static String SYNCHRONEOUS="S";
	public final static String SEQUENCE="I";
   public final static String ARIS_CONNECTION="M";
	
	private IGUID id;
	private String communication = "";
	private ProcessStepProcess processStepIn;
	private ProcessStepProcess processStepOut;
	/** Cache  attached channels for the outbound connection */
	private Set<XiReference> outboundChannelTemplates = new HashSet<XiReference>(); 
	/** Cache  attached receiver channels */
	private Set<XiReference> inboundChannelTemplates = new HashSet<XiReference>();
	/**
	 * Transient, so it is not serialized and is false again after deserialization.
	 */
	private transient boolean isP2P;
	/**
	 * This flag is only honoured together with a B2B sender; see isOmitSplit().
	 */
	private boolean omitSplit = false;
    private InterfacePattern  interfacePattern = InterfacePattern.XI30COMPATIBLE;
    /**
     * These parameter containers are transient and are lost when the connection is serialized.
     */
    private transient PropertyContainer senderChannelParameters;
    private transient PropertyContainer receiverChannelParameters;
    private transient PropertyContainer senderAgreementParameters;
    private transient PropertyContainer receiverAgreementParameters;
    /** Helper attribute to store the name of an adapter engine */
    private transient String adapterEngineName = "";
    /** Key is a CompoundKey (sender party + sender service + receiver party + 
     *   receiver service) value is a channel agreement property object
     * */
    private transient Map<CompoundKey, IChannelAgreementProperties> srSpecificReceiverPropertyMap =
            new HashMap<CompoundKey, IChannelAgreementProperties>();
    
    /** Agency of the sender party's scheme */
    private String senderAgency;
    private String senderScheme;
    private String receiverAgency;
    private String receiverScheme;
	
	/** The module process */
	private Object moduleProcess;

	/**
	 * Creates a new connection.
	 *
	 * @param in  the process step the connection goes to
	 * @param communication ASYNCHRONEOUS or SYNCHRONEOUS
	 *
	 */
	public Connection(ProcessStepProcess in, String communication) {
		// Every connection built here gets a fresh GUID, so two connections built separately never
		// compare equal.
		this.id = GUIDFactory.getInstance().createGUID();
		this.processStepIn = in;
		this.communication = communication;
        // Each new connection starts as non-P2P until setP2P is called.
        this.isP2P = false;
	}

	/**
	 * Creates a new connection with the given id.
	 *
	 * @param id the connection's id
	 * @param in the process step the connection goes to
	 * @param communication ASYNCHRONEOUS or SYNCHRONEOUS
	 *
	 */
	public Connection(IGUID id, ProcessStepProcess in, String communication) {
		this.id = id;
		this.processStepIn = in;
		this.communication = communication;
		this.isP2P = false;
	}
	
	/**
	 * Returns the id of the connection
	 * 
	 * @return the connection id
	 * */
	public IGUID getId(){
		return this.id;
	}

	/**
	 * Returns ASYNCHRONEOUS or SYNCHRONEOUS
	 * @return ASYNCHRONEOUS or SYNCHRONEOUS
	 */
	public String getCommunication() {
		return this.communication;
	}
	
	/**
	 * Sets ASYNCHRONEOUS or SYNCHRONEOUS
	 * 
	 * @param communication the communication to set
	 */
	public void setCommunication(String communication){
		this.communication = communication;
	}

	/**
	 * Sets the process step, the connection goes to.
	 *
	 * @param in the process step to set
	 */
	public void setProcessStepIn(ProcessStepProcess in) {
		this.processStepIn = in;
	}

	/**
	 * Return the receiver process step of the connection.
	 *
	 * @return the receiver process step of the connection
	 */
	public ProcessStepProcess getProcessStepIn() {
		return this.processStepIn;
	}

	/**
	 * Sets the process step, the connection originates from.
	 *
	 * @param out the process step to set
	 */
	public void setProcessStepOut(ProcessStepProcess out) {
		this.processStepOut = out;
	}

	/**
	 * Return the sender process step of the connection.
	 *
	 * @return the sender process step of the connection
	 */
	public ProcessStepProcess getProcessStepOut() {
		return this.processStepOut;
	}

    /**
	 * InboundInterface
	 * 
	 * @param link The receiver interface
	 */
	public void setInboundInterface(final XiReference link) {
		// The role is the hex form of the connection id, so links for different connections in the
		// same process never share a role.
		var role = this.getId().toHexString();    
        final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_INBOUND);
        final var template = this.getProcessStepOut().getComponentProcess().getType().equals("abstract");
        // The existing link is read before the null check so that a non-null target reuses it
        // instead of creating a second link for the same role.
        var olink = this.getProcess().getObjectLink(linkrole);
        // A null target removes the link rather than storing null.
        if (link == null) {    
            this.getProcess().removeLink(linkrole);
        } else {
        	if (olink == null) {
                // A link is created only on first use; later calls retarget the same link object.
                olink = this.getProcess().createLink(linkrole, link);
        	}	
            ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, link);
            // When template is true the link resolves relatively, otherwise absolutely. Each call
            // sets the mode again, so a reused link always reflects the current sender step.
            if (template) {
                ((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.RELATIVE);
            } else {
            	((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.ABSOLUTE);
            }
        }
		// In case of internal binding the user already types the serviceInterface directly
		// So we have to check if our link provides to serviceInterface or if it is a global object
		XiReference servInterfIn = null;
		// The service interface is derived from the new target and stored after it. Passing null
		// clears both links, so the two never disagree.
		if(link != null){
			servInterfIn = this.getServiceInterfaceRef(link);
		}
		this.setInboundServiceInterface(servInterfIn);
	}
    
    /**
     * Sets the service interface link of the inbound agreement
     * @param link
     */
    public void setInboundServiceInterface(XiReference link) {
        // This follows the same pattern as setInboundInterface, but under the INDEX_INBOUND_SIF
        // role. It is normally called from there with a derived reference.
        var role = this.getId().toHexString();
        final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_INBOUND_SIF);
        final var template = this.getProcessStepOut().getComponentProcess().getType().equals("abstract");
        var olink = this.getProcess().getObjectLink(linkrole);
        if (link == null) {    
            this.getProcess().removeLink(linkrole);
        } else {
            if (olink == null) {
                olink = this.getProcess().createLink(linkrole, link);
            }   
            ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, link);
            if (template) {
                ((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.RELATIVE);
            } else {
                ((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.ABSOLUTE);
            }
        }
    }
    
    /**
     * Gets the service interface link of the inbound agreement
     * @return The service interface link
     */
    public XiReference getInboundServiceInterface() {
        var role = this.getId().toHexString();
        final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_INBOUND_SIF);
        // Returns whatever is stored for the role, which may be absent if nothing was set.
        return this.getProcess().getLink(linkrole);
    }

	/**
	 * Gets the inbound interface link of the component.
	 * 
	 * @return inbound interface link
	 */
	public XiReference getInboundInterface() {
		var role = this.getId().toHexString();
		final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_INBOUND);
		return this.getProcess().getLink(linkrole);
	}

	/**
	 * OutboundInterface
	 * 
	 * @param link The sender interface
	 */
	public void setOutboundInterface(final XiReference link) {
		var role = this.getId().toHexString();
		final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_OUTBOUND);
		final var template = this.getProcessStepOut().getComponentProcess().getType().equals("abstract");
		// A null target removes the outbound interface link. The service interface link is then
		// cleared below as well.
		if (link == null) {
			this.getProcess().removeLink(linkrole);
		} else {
			var olink = this.getProcess().getObjectLink(linkrole);
			if (link == null) {
				this.getProcess().removeLink(linkrole);
			} else {
				if (olink == null) {
					olink = this.getProcess().createLink(linkrole, link);
				}
				ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, link);
				if (template) {
					((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.RELATIVE);
				} else {
					((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.ABSOLUTE);
				}
			}
		}
		// In case of internal binding the user already types the serviceInterface directly
		// So we have to check if our link provides to serviceInterface or if it is a global object
		XiReference servInterfOut = null;
		if(link != null){
			servInterfOut = this.getServiceInterfaceRef(link);
		}
		// This call runs after the interface link is set, so the service interface always follows
		// the current outbound interface.
		this.setOutboundServiceInterface(servInterfOut);
	}
    
    /**
     * Sets the service interface link of the outbound agreement
     * @param link
     */
    public void setOutboundServiceInterface(XiReference link) {
        // Outbound service interface link under the INDEX_OUTBOUND_SIF role. A null argument
        // removes it.
        var role = this.getId().toHexString();
        final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_OUTBOUND_SIF);
        final var template = this.getProcessStepOut().getComponentProcess().getType().equals("abstract");
        if (link == null) {
            this.getProcess().removeLink(linkrole);
        } else {
            var olink = this.getProcess().getObjectLink(linkrole);
            if (link == null) {
                this.getProcess().removeLink(linkrole);
            } else {
                if (olink == null) {
                    olink = this.getProcess().createLink(linkrole, link);
                }
                ObjectLinkServiceProvider.getLinkService().setLinkTarget(olink, link);
                if (template) {
                    ((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.RELATIVE);
                } else {
                    ((ObjectLinkImpl) olink).setResolveMode(ObjectLink.ResolveMode.ABSOLUTE);
                }
            }
        }
    }
    
    /**
     *  Gets the outbound interface
     * @return
     */
    public XiReference getOutboundInterface() {
        var role = this.getId().toHexString();
        final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_OUTBOUND);
        return this.getProcess().getLink(linkrole);
    }
    
    /**
     *  Gets the outbound service interface
     * @return
     */
    public XiReference getOutboundServiceInterface() {
        var role = this.getId().toHexString();
        final var linkrole = ILinkRole.Factory.getInstance(role, INDEX_OUTBOUND_SIF);
        return this.getProcess().getLink(linkrole);
    }

	/**
	 * Mapping 
	 * 
	 */
	public void setMapping( final  XiReference link ) {
        String role = this.getId().toHexString();
        final ILinkRole linkrole = ILinkRole.Factory.getInstance(role, INDEX_MAPPING);
        // Unlike the interface setters, mapping and channel links use setLink directly and never
        // set a resolve mode.
        if (link == null) {
        	this.getProcess().removeLink(linkrole);
        } else {
        	this.getProcess().setLink(linkrole, link);
        }
	}

	public XiReference getMapping() {
        final String role = this.getId().toHexString();
        final var linkrole = 
            ILinkRole.Factory.getInstance(role, INDEX_MAPPING);
    
		return this.getProcess().getLink(linkrole);
	}
    
    /**
     * All links of this connection live in the process of the sending step's component. So
     * processStepOut must be set before any link getter or setter is called, or a
     * NullPointerException follows.
     */
    private Process getProcess(){
        final var compProcess = 
            this.processStepOut.getComponentProcess();
    
        return compProcess.getProcess(); 
    }

	/**
	 * Setter for attribute outboundChannel.
	 * 
	 * @param outboundChannel The outboundChannel to set.
	 */
	public void setOutboundChannelTemplate(final XiReference outboundChannel) {
		// Create a new linkRole
        String role = this.id.toHexString();
        // Single channel link under INDEX_OCHANNEL. It is separate from the
        // outboundChannelTemplates set, which is a local cache.
        ILinkRole linkRole = ILinkRole.Factory.getInstance(role, INDEX_OCHANNEL);
        if (outboundChannel == null) {
        	this.getProcess().removeLink(linkRole);
        } else {
        	this.getProcess().setLink(linkRole, outboundChannel);
        }
    }    

	/**
	 * Getter for attribute outboundChannel.
	 * 
	 * @return Returns the outboundChannel.
	 */
	public XiReference getOutboundChannelTemplate() {
        String role = this.id.toHexString();
        ILinkRole linkRole = 
            ILinkRole.Factory.getInstance(role, INDEX_OCHANNEL);
		return this.getProcess().getLink(linkRole);
	}
	
	/**
	 * Removes the link in the same way as setOutboundChannelTemplate(null).
	 */
	public void removeOutboundChannelTemplate(){
		String role = this.id.toHexString();
		final ILinkRole linkRole = ILinkRole.Factory.getInstance(role, INDEX_OCHANNEL);
        this.getProcess().removeLink(linkRole);
	}

	/**
	 * Setter for attribute inboundChannel.
	 * 
	 * @param inboundChannel The inboundChannel to set.
	 * 
	 */
	public void setInboundChannelTemplate(final XiReference inboundChannel) {
        final String role = this.id.toHexString();
        final ILinkRole linkRole = ILinkRole.Factory.getInstance(role, INDEX_ICHANNEL);
        if (inboundChannel == null) {
        	this.getProcess().removeLink(linkRole);
        } else {
        	this.getProcess().setLink(linkRole, inboundChannel);
        }
	}

	/**
	 * Getter for attribute inboundChannel.
	 * 
	 * @return Returns the inboundChannel.
	 */
	public XiReference getInboundChannelTemplate() {
        final String role = this.id.toHexString();
        final ILinkRole linkRole = ILinkRole.Factory.getInstance(role, INDEX_ICHANNEL);
        
        return this.getProcess().getLink(linkRole);
	}
	
	/**
	 * Removes the link in the same way as setInboundChannelTemplate(null).
	 */
	public void removeInboundChannelTemplate(){
		final String role = this.id.toHexString();
		final ILinkRole linkRole = ILinkRole.Factory.getInstance(role, INDEX_ICHANNEL);
        this.getProcess().removeLink(linkRole);
	}
    
	@Override
	public boolean equals(Object obj) {
		// Equality needs both the same id and the same communication. hashCode uses only the id,
		// which keeps it consistent, because equal connections always share an id.
		if(obj instanceof Connection){
			Connection conn2 = (Connection)obj;
			boolean equal = this.getId().equals(conn2.getId());
			equal &= this.getCommunication().equals(conn2.getCommunication());
			return equal;
		}
		return false;
		
		
	}
	
	/**
	 * accept the visiting Visitor 
	 * @param visitor
	 */
	public void receive(AScenarioVisitor visitor) {
		visitor.visitConnection(this);
		
	}
	@Override
	public int hashCode() {
		return this.id.hashCode();
	}

    /**
	 * Returns a copy of the connection with a new id.
     * 
     * @param out
     * @param in
     * @return
     */
	public Connection copy(ProcessStepProcess out, ProcessStepProcess in) {
        // The copy gets a new GUID, so its link roles never collide with the source's roles in the
        // same process.
        IGUID connGuid = GUIDFactory.getInstance().createGUID();
		Connection clone = new Connection(connGuid, in, this.communication);
        // The sending step must be set before the link setters run, because they locate the
        // process through it. The copied links are stored in out's process.
        clone.setProcessStepOut(out);
		final XiReference oif = this.getOutboundInterface();
		// Setting the interfaces also derives and stores the service interfaces. Channel
		// templates, channel parameters, agency and scheme values, the omit-split flag and P2P
		// state are not copied.
		clone.setOutboundInterface(oif);
		final XiReference iif = this.getInboundInterface();
		clone.setInboundInterface(iif);
        final XiReference mapping = this.getMapping();
        clone.setMapping(mapping);
        clone.setInterfacePattern(this.interfacePattern);

		return clone;
	}
    
	/**
	 * Is one of the entities connected to this connection b2b
	 * @return
	 */
	public boolean isB2BConnection(){
        // Both steps must be non-null. The non-short-circuit '|' always evaluates both sides.
        boolean senderB2B = this.getProcessStepOut().getComponentProcess().isExternalComponent();
		boolean receiverB2B = this.getProcessStepIn().getComponentProcess().isExternalComponent();	
		return senderB2B | receiverB2B;
	}
	
	/**
	 * Is the sender of this connection b2b
	 * @return
	 */
	public boolean senderIsB2B(){
		return this.getProcessStepOut().getComponentProcess().isExternalComponent();
		 
	}
	/**
	 * Is the receiver of this connection b2b
	 * @return
	 */
	public boolean receiverIsB2B(){
		return this.getProcessStepIn().getComponentProcess().isExternalComponent();
		
	}


	/** Sets the transient boolean value 'isP2P'.<br>
	 * <b>Note that this value is not stored persistently on the Connection object.</b>
	 *
	 * @param b
	 */
	public void setP2P(boolean b) {
		this.isP2P = b;
	}

	/**
	 * @see #setP2P(boolean)
	 * @return
	 */
	public boolean isP2P() {
		return this.isP2P;
	}
	
    public XiReference getOutboundProcessComponent(){
        return this.getProcessStepOut().getComponentProcess().getProcessComponent();
    }
    
    public XiReference getInboundProcessComponent(){
        return this.getProcessStepIn().getComponentProcess().getProcessComponent();
    }

    public InterfacePattern getInterfacePattern() {
        return interfacePattern;
    }

    public void setInterfacePattern(InterfacePattern interfacePattern) {
        this.interfacePattern = interfacePattern;
    }
    
	/**
	 * Adds the passed channel template to the list of temporally 
	 * stored outbound channels (for later mapping)  
	 * @param channelTemplate
	 */
	public void addOutboundChannelTemplate(XiReference channelTemplate){
		// Backed by a HashSet, so adding the same reference twice keeps only one entry.
		this.outboundChannelTemplates.add(channelTemplate);
	}
	
	/**
	 * Adds the passed channel template to the list of temporally 
	 * stored inbound channels (for later mapping)  
	 * @param channelTemplate
	 */
	public void addInboundChannelTemplate(XiReference channelTemplate){
		this.inboundChannelTemplates.add(channelTemplate);
	}

	/**
	 * Returns the list of temporally stored channels
	 * @return
	 */
	public Collection<XiReference> getOutboundChannelTemplates(){
		// Returns the live set, so callers' changes affect this connection.
		return this.outboundChannelTemplates;
	}

	/**
	 * Returns the live set, so callers' changes affect this connection.
	 */
	public Collection<XiReference> getInboundChannelTemplates() {
		return this.inboundChannelTemplates;
	}
	



    public void clearInboundChannelTemplates() {
        this.inboundChannelTemplates.clear();
    }
    
    public void clearOutboundChannelTemplates() {
        this.outboundChannelTemplates.clear();
    }



	/**
	 * Returns the parameters of the receiver channel of the inbound agreement. 
	 */
	public PropertyContainer getReceiverChannelParameters() {
		return receiverChannelParameters;
	}

	/**
	 * Sets the parameters of the receiver channel of the inbound agreement. 
	 * @see #setInboundChannelTemplate(XiReference)
	 * @param receiverChannelParameters The parameters to set.
	 */
	public void setReceiverChannelParameters(PropertyContainer receiverChannelParameters) {
		this.receiverChannelParameters = receiverChannelParameters;
	}

	/**
	 * Returns the parameters of the sender channel of the outbound agreement. 
	 */
	public PropertyContainer getSenderChannelParameters() {
		return this.senderChannelParameters;
	}

	/**
	 * Sets the parameters of the sender channel of the outbound agreement. 
	 * @see #setOutboundChannelTemplate(XiReference)
	 * @param senderChannelParameters The parameters to set.
	 */
	public void setSenderChannelParameters(PropertyContainer senderChannelParameters) {
		this.senderChannelParameters = senderChannelParameters;
	}

    /**
     * @return Returns the receiverAgency.
     */
    public String getReceiverAgency() {
        return this.receiverAgency;
    }

    /**
     * @param receiverAgency The receiverAgency to set.
     */
    public void setReceiverAgency(String receiverAgency) {
        this.receiverAgency = receiverAgency;
    }

    /**
     * @return Returns the receiverScheme.
     */
    public String getReceiverScheme() {
        return this.receiverScheme;
    }

    /**
     * @param receiverScheme The receiverScheme to set.
     */
    public void setReceiverScheme(String receiverScheme) {
        this.receiverScheme = receiverScheme;
    }

    /**
     * @return Returns the senderAgency.
     */
    public String getSenderAgency() {
        return this.senderAgency;
    }

    /**
     * @param senderAgency The senderAgency to set.
     */
    public void setSenderAgency(String senderAgency) {
        this.senderAgency = senderAgency;
    }

    /**
     * @return Returns the senderScheme.
     */
    public String getSenderScheme() {
        return this.senderScheme;
    }

    /**
     * @param senderScheme The senderScheme to set.
     */
    public void setSenderScheme(String senderScheme) {
        this.senderScheme = senderScheme;
    }

    /**
     * {@inheritDoc}
     */
    public ScenarioEntity.Type getScenarioEntityType() {
        return ScenarioEntity.Type.CONNECTION;
    }
    
    /**
     * Returns the parameters of the receiver agreement. 
     */
    public PropertyContainer getReceiverAgreementParameters() {
        return receiverAgreementParameters;
    }

    /**
     * Sets the parameters of the receiver agreement.
     * @param receiverAgreementParameters the receiverAgreementParameters to set
     */
    public void setReceiverAgreementParameters(
            PropertyContainer receiverAgreementParameters) {
        this.receiverAgreementParameters = receiverAgreementParameters;
    }

    /**
     * Returns the parameters of the sender agreement. 
     */
    public PropertyContainer getSenderAgreementParameters() {
        return senderAgreementParameters;
    }

    /**
     * Sets the parameters of the sender agreement.
     * @param senderAgreementParameters the senderAgreementParameters to set
     */
    public void setSenderAgreementParameters(
            PropertyContainer senderAgreementParameters) {
        this.senderAgreementParameters = senderAgreementParameters;
    }

	public String getAdapterEngineName() {
		return this.adapterEngineName;
	}

	public void setAdapterEngineName(String adapterEngineName) {
		this.adapterEngineName = adapterEngineName;
	}
	
	
	/**
	 * @param moduleProcess the moduleProcess to set
	 */
	public void setModuleProcess(Object moduleProcess) {
		this.moduleProcess = moduleProcess;
	}

	/**
	 * @return the moduleProcess
	 */
	public Object getModuleProcess() {
		return this.moduleProcess;
	}

    /**
     * Classic function and IDoc references are returned unchanged. Any other reference is mapped
     * to the key of its root object, read in the same context. This yields the service interface
     * that contains the operation.
     */
    private XiReference getServiceInterfaceRef(XiReference operationRef){
    	if (!operationRef.getTypeId().equals(XiTypeId.CLASSIC_FUNCTION)
			&& !operationRef.getTypeId().equals(XiTypeId.CLASSIC_IDOC)){
    		XiTypeInformation typeInfo = 
				TypeServiceProvider.getTypeService().getTypeInformation(operationRef.getTypeId());
    		
    		InnerObjectKeyCalculation keyCalc = typeInfo.getInnerObjectKeyCalculation();
    		XiKey sifKey = keyCalc.getKeyOfRootObject(operationRef);
    		return XiReference.Factory.getInstance(sifKey, operationRef.getContext());
    	}
    	return operationRef;
    }

	public boolean isOmitSplit() {
		// True only when the flag is set and the sender component is external. Setting the flag on
		// a non-B2B sender has no visible effect.
		return this.senderIsB2B() && omitSplit;
	}

	/**
	 * Sets whether the split may be omitted. The flag only takes effect
	 * if the sender of the connection is external (B2B).
	 */
	public void setOmitSplit(boolean omitSplit) {
		this.omitSplit = omitSplit;
	}
    
    /** 
     * Sets a channel and agreement properties object that shall be used for the passed sender and receiver
     * @param senderParty           the sender party
     * @param senderService         the sender service
     * @param receiverParty         the receiver party
     * @param receiverService       the receiver service
     * @param properties            a channel agreement property object
     */
    public void setReceiverChannelAgreementProperties(final String senderParty, final String senderService,
            final String receiverParty, final String receiverService, final IChannelAgreementProperties properties) {
        // The key is built from the four values in this fixed order. A lookup must pass the same
        // values in the same order to find the entry.
        String[] constitutingElements = new String[]{senderParty, senderService, receiverParty, receiverService};
        final CompoundKey sPartyKey = new CompoundKey(constitutingElements);
        // A put for an existing key replaces the earlier properties. The map is transient; after
        // Java deserialization the field is null, because field initializers do not run then.
        this.srSpecificReceiverPropertyMap.put(sPartyKey, properties);   
    }
    
    /** 
     * Returns the channel agreement property object for the passed parameters
     * @param senderParty           the sender party
     * @param senderService         the sender service
     * @param receiverParty         the receiver party
     * @param receiverService       the receiver service
     * */
    public IChannelAgreementProperties getReceiverChannelAgreementProperties(final String senderParty, final String senderService,
            final String receiverParty, final String receiverService){
        String[] constitutingElements = new String[]{senderParty, senderService, receiverParty, receiverService};
        final CompoundKey sPartyKey = new CompoundKey(constitutingElements);
        // Returns null when no properties were stored for this combination of parties and
        // services.
        return this.srSpecificReceiverPropertyMap.get(sPartyKey);
    }
    
    /**
     * Returns all receiver channel properties set 
     * @return
     */
    public Collection<IChannelAgreementProperties> getAllReceiverChannelAgreementProperties(){
        // Returns a live view of the map's values, so later puts show up in a collection that was
        // returned earlier.
        return this.srSpecificReceiverPropertyMap.values();
    }
	
}
