/*
 * JAXB model of the AdapterTypeMetaData document, which holds the attribute dictionary, the
 * inbound and outbound channel definitions, tabs, tables and dynamic attribute references. The add
 * methods return this, so a model can be built in one chained expression. attributeVisible decides
 * whether an attribute applies to a given channel. It finds the attribute's reference in the tabs
 * of the protocols that match the channel, then evaluates the reference's first condition.
 * conditionMet dispatches recursively over edit, and, or and not conditions, and edit conditions
 * read the channel's value through the attribute dictionary.
 */
package com.sap.aii.adapter.rest.ejb.common.config.jaxb;

import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.AttributeAdapter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ParameterValidationException;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.RequiredParameterMissingException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.Direction;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "AdapterTypeMetaData")
@XmlAccessorType(XmlAccessType.NONE)
public class AdapterMetadata {
    /**
     * JAXB needs a no-argument constructor to unmarshal this class.
     */
    public AdapterMetadata() {}

    /** Default version of adapter type attribute information, static. */
    @XmlAttribute(name = "version")
    public String version = "30";
    
    /** Name of actual java class that handles GUI. */
    @XmlElement(name = "GuiHandlerClassName")
    public String guiHandlerClassName = "";
    
    /** Adapter type. */
    @XmlElement(name = "Type")
    public String type;

    /** GUI labels for use by the configuration tool. */
    @XmlElement(name = "GuiLabels")
    public GuiLabels guiLabels;

    /** Sender-side definition of the configuration attributes. */
    @XmlElement(name = "Inbound")
    public ChannelDefinition inboundChannel;

    /** Receiver-side definition of the configuration attributes. */
    @XmlElement(name = "Outbound")
    public ChannelDefinition outboundChannel;

    /** References to dynamic attributes. */
    @SuppressWarnings("rawtypes")
    @XmlElementWrapper(name = "DynamicAttributes")
    @XmlElement(name = "AttributeReference")
    public List<AttributeReference> dynamicAttributes = new ArrayList<AttributeReference>();
    
    /** Definition of custom tab pages. */
    @SuppressWarnings("rawtypes")
    @XmlElement(name = "TabDefinition")
    public List<TabDefinition> tabDefinitions = new ArrayList<TabDefinition>();

    /** Attribute dictionary. */
    @SuppressWarnings("rawtypes")
    @XmlJavaTypeAdapter(AttributeAdapter.class)
    @XmlElement(name = "Attribute")
    public List<Attribute> attributes = new ArrayList<Attribute>();

    /** Attribute tables. */
    @SuppressWarnings("rawtypes")
    @XmlElement(name = "AttributeTable")
    public List<AttributeTable> tables = new ArrayList<AttributeTable>();

    /**
     * Only type is set. The lists start empty, and guiLabels, inboundChannel and outboundChannel
     * stay null until assigned.
     */
    public AdapterMetadata(String type) {
        this.type = type;
    }

    /**
     * The add methods append in call order and return this for chaining.
     */
    public AdapterMetadata addTabDefinition(TabDefinition def) {
        this.tabDefinitions.add(def);
        return this;
    }

    public AdapterMetadata addAttribute(Attribute attr) {
        this.attributes.add(attr);
        return this;
    }

    public AdapterMetadata addTable(AttributeTable table) {
        this.tables.add(table);
        return this;
    }
    
    /**
     * Linear scan that returns the first attribute whose name matches exactly, and throws if there
     * is none.
     */
    public Attribute getAttribute(String name) throws AttributeNotFoundException {
        for (Attribute attr: attributes) {
            if (attr.name.equals(name)) {
                return attr;
            }
        }
        throw new AttributeNotFoundException(name);
    }
    
    /**
     * Stores only a reference by name; the attribute itself must be added separately through
     * addAttribute.
     */
    public AdapterMetadata addDynamicAttribute(String name) {
        dynamicAttributes.add(new AttributeReference(name));
        return this;
    }

    /**
     * Throws AttributeNotFoundException when no tab of the channel's matching protocols references
     * the name. Nested conditions can throw the same way for attributes they name.
     */
    public boolean attributeVisible(Channel channel, String name) throws ParameterValidationException, AttributeNotFoundException {
        AttributeReference ref = findReference(channel, name);
        // If no conditions, then visible...
        if (ref.conditions.size() == 0) {
            return true;
        }
        // ...otherwise, the first condition decides.
        for (Object condition: ref.conditions) {
            return conditionMet(channel, condition);
        }
        return false;
    }
    
    /**
     * Collects tab references from the definition that matches the channel's direction: inbound
     * for Direction.INBOUND, outbound for everything else.
     */
    @SuppressWarnings("rawtypes")
    private AttributeReference findReference(Channel channel, String name) throws AttributeNotFoundException {
        List allRefs = new ArrayList();

        // Add all the references from the selected parts of the channel.
        ChannelDefinition cd = channel.getDirection().equals(Direction.INBOUND) ? inboundChannel : outboundChannel;
        // A protocol's tabs are used when it is the only one defined, or when both its name and
        // version match the channel. Example: with protocols A/1 and B/1 and a channel on B/1,
        // only B's tabs count. With a single protocol, the channel's protocol is not compared at
        // all.
        for (MessageProtocol test: cd.messageProtocols) {
            if (cd.messageProtocols.size() == 1 || (test.name.equals(channel.getMsgProt()) && 
                test.version.equals(channel.getMsgProtVers()))) {
                for (Tab tab: test.tabs) {
                    allRefs.addAll(tab.references);
                }
            }
        }
        // Same selection rule, applied to transport protocols. Their references are searched after
        // the message protocol ones.
        for (TransportProtocol test: cd.transportProtocols) {
            if (cd.transportProtocols.size() == 1 || (test.name.equals(channel.getTransProt()) && 
                test.version.equals(channel.getTransProtVers()))) {
                for (Tab tab: test.tabs) {
                    allRefs.addAll(tab.references);
                }
            }
        }
        // Search through the list.
        for (Object item: allRefs) {
            // Tab references hold either single references or groups. Groups are searched one
            // level deep, and the first name match in collection order wins.
            if (item instanceof AttributeReference) {
                AttributeReference ref = (AttributeReference) item;
                if (ref.name.equals(name)) {
                    return ref;
                }
            } else if (item instanceof AttributeGroup) {
                for (AttributeReference ref: ((AttributeGroup) item).references) {
                    if (ref.name.equals(name)) {
                        return ref;
                    }
                }
            }
        }
        throw new AttributeNotFoundException(name);
    }
    
    /**
     * An object of any other type counts as not met.
     */
    private boolean conditionMet(Channel channel, Object condition) throws ParameterValidationException, 
        RequiredParameterMissingException, AttributeNotFoundException { 
        if (condition instanceof EditCondition) {
            return editConditionMet(channel, (EditCondition) condition); 
        } else if (condition instanceof AndCondition) {
            return andConditionMet(channel, (AndCondition) condition);
        } else if (condition instanceof OrCondition) {
            return orConditionMet(channel, (OrCondition) condition);
        } else if (condition instanceof NotCondition) {
            return notConditionMet(channel, (NotCondition) condition);
        }
        return false;
    }
    
    /**
     * Looks the attribute up in the dictionary, which may throw AttributeNotFoundException, and
     * asks it whether the channel's value equals cond.value.
     */
    private boolean editConditionMet(Channel channel, EditCondition cond) throws ParameterValidationException, AttributeNotFoundException {
        if (getAttribute(cond.attribute).equals(channel, cond.value)) {
            return true;
        }
        return false;
    }
    
    /**
     * Stops at the first false result; an empty list yields true.
     */
    private boolean andConditionMet(Channel channel, AndCondition cond) throws RequiredParameterMissingException, ParameterValidationException, AttributeNotFoundException {
        for (Object condition: cond.conditions) {
            if (!conditionMet(channel, condition)) {
                return false;
            }
        }
        return true;
    }
    
    /**
     * Stops at the first true result; an empty list yields false.
     */
    private boolean orConditionMet(Channel channel, OrCondition cond) throws RequiredParameterMissingException, ParameterValidationException, AttributeNotFoundException {
        for (Object condition: cond.conditions) {
            if (conditionMet(channel, condition)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Negates only the first nested condition; an empty list yields false.
     */
    private boolean notConditionMet(Channel channel, NotCondition cond) throws RequiredParameterMissingException, ParameterValidationException, AttributeNotFoundException {
        for (Object condition: cond.conditions) {
            return !conditionMet(channel, condition);
        }
        return false;
    }
    
    @Override
    public AdapterMetadata clone() {
        return this;
    }

}
