/*
 * Lets the user pick a channel for an XILINKCHAN property, restricted to the adapter type named in
 * the property's channel constraint, and checks entered references against the same restriction.
 * The constructor derives the adapter key and the search conditions once. Both stay null when the
 * property carries no usable adapter type; in that case getValue only shows an information message
 * and validate always returns false. Otherwise getValue runs the generic channel search help with
 * those conditions and remembers the chosen item's tooltip, which getToolTip then returns instead
 * of the generic channel tooltip.
 */
package com.sap.aii.ib.gui.propertyview.agents;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.XiTypeId;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgent;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgentChannel;
import com.sap.aii.ib.client.query.Query;
import com.sap.aii.ib.core.query.ComplexQueryCondition;
import com.sap.aii.ib.core.query.QueryCondition;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.SingleValueCondition;
import com.sap.aii.ib.gui.f4.AbstractSearchHelp;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.SearchHelpProvider;
import com.sap.aii.ib.gui.f4.table.ChannelSearchHelp;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.ib.gui.xiitem.services.XiItemServiceProvider;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.AssertUtil;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ExceptionUtil;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.aii.utilxi.swing.toolkit.OptionPaneWrapper;
import com.sap.guid.IGUID;

import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * Property search help for channel constraint agents.
 * Opens the normal channel search help and lets the user select 
 * a channel of a certain adapter type.
 * 
 */
public final class ChannelAgentSearchHelp implements IPropertySearchHelp
{
	private static final Logger log = Logger.getLogger(ChannelAgentSearchHelp.class);

	private static final String RB = "com.sap.aii.ib.gui.propertyview.agents.rb_channel_agent_search_help.";
	private static final String MESS_NO_CHANNEL_TYPE = RB + "MESS_NO_CHANNEL_TYPE";
	private static final String TITLE_SELECT_CHANNEL = RB + "TITLE_SELECT_CHANNEL";
	
	private static final XiTypeId TYPE_ID = XiTypeId.CHANNEL;
	private static final QueryContext QUERY_CONTEXT_STANDARD = QueryContext.Factory.getDirQueryContextStandard();
	
	/**
	 * Generic channel tooltip, read once from an empty channel item and returned until a selection
	 * has been made.
	 */
	private static final String TOOLTIP =
		XiItemServiceProvider.getXiItemService()
			.createEmptyXiItem(TYPE_ID).getTypePresentationSet().getToolTipText();

	/** The adapter metada key for which the channels have to be searched for. */
	private final XiKey adapterTypeKey;
	
	private final Frame dialogOwner;
	
	private final Property property;
	
	/**
	 * The search conditions for the query that give us
	 * all channels of a type corresponding to the adapter type.
	 */
	private final ISearchCondition[] searchConditions;

	/** The tooltip of the last search help selection. */
	private transient String tooltip;
	
	/**
	 * @param aProperty - must not be null and must be of the type XILINKCHAN.
	 * @param aDialogOwner - must not be null.
	 */
	public ChannelAgentSearchHelp(Property aProperty, Frame aDialogOwner)
	{
		if (aProperty == null)
		{
			throw new NullPointerException("Parameter aProperty is null.");
		}
		if (aDialogOwner == null)
		{
			throw new NullPointerException("Parameter aDialogOwner is null.");
		}
		if (!"XILINKCHAN".equals(aProperty.getType()))
		{
			throw new IllegalArgumentException
				("Property type " +
					aProperty.getType() + " is not equal to  " + "XILINKCHAN" + ".");
		}
		
		property = aProperty;
		dialogOwner = aDialogOwner;

		ConstraintAgentChannel constraintAgentChannel = null;
		
		// Only a CONSTRAINT_CHANNEL agent of class ConstraintAgentChannel whose adapter type
		// reference points to adapter metadata yields a restriction; any other shape falls through
		// to the null assignments below.
		if (property.hasValueFilter())
		{
			ConstraintAgent constraintAgent = 
				property.getValueFilter().getConstraintAgent("CONSTRAINT_CHANNEL");
			if (constraintAgent instanceof ConstraintAgentChannel)
			{
				constraintAgentChannel = (ConstraintAgentChannel)constraintAgent;
				XiReference adapterMetaData = constraintAgentChannel.getAdaptertype();
				
				if ((adapterMetaData != null) && (XiTypeId.ADAPTERMETADATA.equals(adapterMetaData.getTypeId())))
				{
					adapterTypeKey = adapterMetaData.getKey();
					// The three conditions restrict the search to channels of that adapter
					// metadata key, to the direction given by getDirectionCondition(true), and to
					// the standard directory query context.
					searchConditions = new ISearchCondition[]
					    {
			            	ChannelSearchHelp.getAdapterMetaDataKeyCondition(adapterMetaData),
			            	ChannelSearchHelp.getDirectionCondition(true),
			            	QuerySearchCondition.createQueryContextCondition(QUERY_CONTEXT_STANDARD)
					    };
					// Returning here keeps each final field assigned exactly once, since the
					// fall-through path below sets both fields to null.
					return;
				}
			}
		}

		adapterTypeKey = null;
		searchConditions = null;
		
		log.warning("The channel parameter " +	property.getName() + " does not contain a channel type." +
					" Therefore no channel search help is created.");		
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.gui.propertyview.agents.IPropertySearchHelp#getValue()
	 */
	public XiItem getValue()
	{
		// Without a channel type no search is offered: the user gets an information dialog naming
		// the property, and the caller receives null, as after a cancelled search.
		if (searchConditions == null)
		{
			OptionPaneWrapper.showMessageDialog
			(
				dialogOwner,
            	new BabelMessage(MESS_NO_CHANNEL_TYPE, new Object[] { property.getName() }),								
            	new BabelMessage(TITLE_SELECT_CHANNEL, new Object[0]).toString(),
            	JOptionPane.INFORMATION_MESSAGE
			);
			return null;
		}
			
		AbstractSearchHelp sh = SearchHelpProvider.getSearchHelp(XiTypeId.CHANNEL);
		// Each call configures the search help from the provider with this owner and the stored
		// conditions.
		sh.setOwner(dialogOwner);
		sh.setUsedConditions(searchConditions);

		XiItem item = (XiItem)sh.getValue();
		// A cancelled search returns null and leaves the tooltip of the previous selection in
		// place.
		if (item != null)
		{
			tooltip = item.getPresentationSet().getToolTipText();
		}
		return item;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.ib.gui.propertyview.agents.IPropertySearchHelp#getToolTip()
	 */
	public String getToolTip()
	{
		if(tooltip != null)
		{
			return tooltip;
		}
		else
		{
			return TOOLTIP;
		}
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.ib.gui.propertyview.agents.IPropertySearchHelp#validate(com.sap.aii.ib.bom.gen.XiReference)
	 */
	public boolean validate(XiReference ref)
	{
		// Every failed check and every exception returns false rather than propagating, including
		// the UnexpectedException that getQueryCondition throws for a bad adapter key.
		try
		{
			if (ref == null)
			{
				return false;
			}
			XiKey key = ref.getKey();
			if (key == null)
			{
				return false;
			}
			if (!TYPE_ID.equals(key.getTypeId()))
			{
				return false;
			}			
			// With no adapter type there is nothing to match against, so even a well-formed
			// channel reference is rejected.
			if (adapterTypeKey == null)
			{
			    return false;
			}
			
			// The channel's own object id is combined with the receiver-direction and adapter-link
			// conditions, so the query can only find that one channel, and only if it meets both.
			QueryCondition qc = new ComplexQueryCondition(new QueryCondition[]
				{ getQueryCondition(), new SingleValueCondition("QA_KEY_RESTRICTION", key.getObjectId()) });
			// The reference counts as valid only if the referenced channel exists in the standard
			// context and is a matching channel of the adapter type.
			if (!Query.getInstance().resultObjectExists(new XiTypeId[] { TYPE_ID }, QUERY_CONTEXT_STANDARD, qc))
			{
				return false;
			}
		}
		catch (Exception ex)
		{
			ExceptionUtil.handleIgnoredException(ex);
			return false;
		}
		return true;
	}
	
	/**
	 * Combines receiver direction with a link target equal to the adapter's object id; callers
	 * must already have checked that adapterTypeKey is non-null.
	 */
	private QueryCondition getQueryCondition()
	{
		SingleValueCondition scon =
			new SingleValueCondition("DIRECTION", ChannelSearchHelp.RECEIVER);
		QueryCondition c;
		try
		{
			c = createObjectIdQueryCondition(adapterTypeKey.getObjectId());
		}
		catch (XiKeyException e)
		{
			throw new UnexpectedException(e);
		}
		return new ComplexQueryCondition(new QueryCondition[] { scon, c });
	}

	/**
	 * Asserts a non-null id before wrapping it in a QA_LINK_TARGET_OID condition.
	 */
	private static QueryCondition createObjectIdQueryCondition(IGUID objectId)
	{
		AssertUtil.assertTrue((objectId != null), "objectId is null");
		
		return new SingleValueCondition("QA_LINK_TARGET_OID", objectId);
	}

	
}
