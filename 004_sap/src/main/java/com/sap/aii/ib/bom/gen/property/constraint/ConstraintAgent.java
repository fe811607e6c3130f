package com.sap.aii.ib.bom.gen.property.constraint;

import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.CheckMessage;
import com.sap.aii.utilxi.misc.api.ICheckResult;
import com.sap.aii.utilxi.misc.api.NavigationTarget;

import java.io.Serializable;

/**
 * Base class of the dedicated constraint agents.
 * Each concrete constraint agent works like a factory for a specific constraint
 * info. The agent holds the parameters of the constraint and a method to check
 * if a variable value is not violating the constraint.
 * 
 * <p>
 * If you implement a new constraint, you have to
 * <ul>
 * <li>Derive a class
 * <li>Implement the <em>check</em>-method, implementation
 * specific methods to set constraints are allowed
 * <li>Provide a
 * static method to setup the agent using binding contract
 * <em>createFromContainerElement</em>.
 * </ul>
 * 
 * The new agent class must be instantiable using the
 * binding contract <i>Constraint Agent</i>. This requires a static method
 * with a parameter of type ContainerElement.
 * 
 */
public abstract class ConstraintAgent implements Serializable
{

    /** Prefilled agent key */
    protected String id = "";

    /**
     * The binding contractName of the static method which constructs an agent
     * from a given {@link ContainerElement}
     */
    public static final String BINDING_CONTRACT_METHOD_NAME = "createFromContainerElement";

    /** The binding contract parameters of the static construction method */
    public static final Class[] BINDING_CONTRACT_METHOD_PARAMS = new Class[]
    { ContainerElement.class };

    /** The location where the result is appended. */
    protected ICheckResult checkResult = null;
    /** The navigation target to identify the offending variable in the UI */
    protected com.sap.aii.utilxi.misc.api.NavigationTarget target;
    /** The resource bundle name which contains the text for violation messages */
    protected String violationResource = "";
    /** The severity used for the print out in the log */
    protected Level severity = Level.INFO;
    /** Set if the actual value is a part of the message argument */
    protected boolean replaceValue = true;
    /** If set violation return true. */
    protected boolean violationSignal = false;

    /**
     * Overwrite this method to provide the check of a specific constraint info.
     * 
     * @param property The property which is checked
     * @param value The value to check
     * @param pos The position of the value to handle simple datatypes
     * @return true is the agent complies the constraint info
     */
    public abstract boolean check(Property property, Object value, int pos);

    /**
     * Checks if a given agent contains the same constraint info. Overwrite this
     * method to compare the constraint info type dependent. Make sure to check
     * if the agent uses additional parameters specific to this type.
     * <p>
     * Important: The probably overwritten complies-method MUST call this method
     * first!
     * 
     * @param agent The agent to compare with
     * @param results The results for additional messages
     * @param target The base target for addition message targets
     * @return true is the agents are equal
     */
    public boolean complies(ConstraintAgent agent, ICheckResult results,
            NavigationTarget target)
    {

        // Agents match only on their id; subclasses add their own parameter comparison after this
        // returns true.
        if (agent != null)
            return this.getAgentId().equals(agent.getAgentId());
        // A null agent never complies.
        return false;
    }

    /**
     * Returns the agent id.
     * 
     * @return The agent id
     */
    public String getAgentId()
    {

        return id;
    }

    /**
     * Sets the severity used for the print out.
     * 
     * @param severity The severity to set
     */
    public void setSeverity(Level severity)
    {

        this.severity = severity;
    }

    /**
     * Sets the location to append a message if the check fails.
     * 
     * @param result The place for the message to set
     */
    public void setCheckResult(ICheckResult result)
    {

        // Passing a null target means violation messages carry no error location.
        this.setCheckResult(result, null);
    }

    /**
     * Sets the location to append a message if the check fails.
     * 
     * @param result The place for the message to set
     * @param target The target, where the message should be displayed
     */
    public void setCheckResult(ICheckResult result,
            NavigationTarget target)
    {

        this.checkResult = result;
        // Both values are replaced together, so a later call without a target clears an earlier
        // one.
        this.target = target;
    }

    /**
     * If turned to {@code false}, the violation message will get without
     * additional parameters.
     * 
     * @param turn The switch
     */
    public void replaceViolationValue(boolean turn)
    {

        this.replaceValue = turn;
    }

    /**
     * Sets the resource found for the violation text. The replace parameters
     * {0} must be contained in the resource.
     * 
     * @param resource The resource to set
     */
    public void setViolationResource(String resource)
    {

        this.violationResource = resource;
    }

    /**
     * Sets the value returned by {@code violation}. By default it is
     * {@code false}.
     * 
     * @param accept Sets the incoming value invalid for special handling
     */
    public void setAcceptInvalidValue(boolean accept)
    {

        this.violationSignal = accept;
    }

    /**
     * Returns the violation template resource.
     * 
     * @return The key to the violation template
     */
    public String getViolationResource()
    {

        // A null or blank resource is replaced by the default key and stored back, so later calls
        // reuse the default and a setter call is needed to change it.
        if (violationResource == null || violationResource.trim().equals(""))
            violationResource = "com.sap.aii.ib.bom.gen.property.rb_propcheck.test: {0}";
        return violationResource;
    }

    /**
     * Returns the violation message.
     * 
     * @param parameter The message argument
     * @return The violation message
     */
    public BabelMessage getViolationMessage(Object[] parameter)
    {

        // With replacement off the given arguments are dropped and the template gets an empty
        // argument array, so any {0} stays unfilled.
        if (replaceValue)
        {
            return new BabelMessage(this.getViolationResource(), parameter);
        }
        return new BabelMessage(this.getViolationResource(), new Object[0]);
    }

    /**
     * Appends one message to the checkResult.
     * 
     * @param value Simple message content
     * @return Follows setAcceptInvalidValue settings
     */
    public boolean violation(Object value)
    {

        // Wraps the single value so it becomes argument {0} of the violation text.
        return violation(new Object[]
        { value });
    }

    /**
     * Appends one message to the checkResult.
     * 
     * @param parameter The message arguments
     * @return Follows setAcceptInvalidValue settings
     */
    public boolean violation(Object[] parameter)
    {

        // Without a check result nothing is recorded, but the configured signal is still returned.
        if (checkResult != null)
        {
            CheckMessage msg = new CheckMessage(getViolationMessage(parameter));
            msg.setSeverity(this.severity);
            // The message only gets a location when a target was set through setCheckResult.
            if (target != null)
            {
                msg.setErrorLocation(target);
            }
            checkResult.append(msg);
        }

        // Returns false by default, so a violation counts as a failed check unless
        // setAcceptInvalidValue(true) was called.
        return violationSignal;
    }

    /**
     * Appends checkResult message.
     * 
     * @param checkResult The place to append
     * @param target The target to identify the place in the GUI
     * @param resourceKey The key to the message text
     * @param parameter The parameter for the message text
     */
    public static void appendCheckMessage(ICheckResult checkResult,
            NavigationTarget target, String resourceKey, Object[] parameter)
    {

        // Always uses ERROR severity, independent of the agent's configured severity.
        CheckMessage cm = new CheckMessage(new BabelMessage(resourceKey,
                parameter));
        cm.setSeverity(Level.ERROR);
        cm.setErrorLocation(target);
        // The caller must pass a non-null checkResult; it is dereferenced without a check.
        checkResult.append(cm);
    }

}
