/*
 * Loads adapter metadata through AdapterUtils and answers GUI-building queries from it: message
 * and transport protocols, attribute lists for channels and bindings, and single attributes. The
 * most recently loaded metadata parser is cached and reused while the same adapter is asked for
 * again. Configuration panels are built either generically by GuiBuilder from the attribute list,
 * or by reflectively creating the panel class the metadata names. Mode 1 means channel
 * configuration and mode 2 means binding configuration. When metadata or attributes fail to load,
 * an exception dialog is shown and the method returns null or an empty result instead of throwing.
 */
package com.sap.aii.ib.gui.cpa.generic;

import com.sap.aii.ib.bom.cpa.AdapterUtils;
import com.sap.aii.ib.bom.cpa.ContextForAdapter;
import com.sap.aii.ib.bom.cpa.generic.Attribute;
import com.sap.aii.ib.bom.cpa.generic.AttributeKey;
import com.sap.aii.ib.bom.cpa.generic.AttributeReference;
import com.sap.aii.ib.bom.cpa.generic.GenericPropertyExchange;
import com.sap.aii.ib.bom.cpa.generic.MessageProtocol;
import com.sap.aii.ib.bom.cpa.generic.MetaDataParser;
import com.sap.aii.ib.bom.cpa.generic.TransportProtocol;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.core.session.CoreSessionInformationProvider;
import com.sap.aii.utilxi.core.strings.Language;
import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ResourceException;
import com.sap.aii.utilxi.swing.framework.Document;
import com.sap.aii.utilxi.swing.framework.IExecutionContext;
import com.sap.aii.utilxi.swing.toolkit.Guitilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Utility class for retrieving various data needed for building the channel and binding configuration GUI.
 */
public class GenericGuiHandler {

	private static final Logger log = Logger.getLogger(GenericGuiHandler.class.getName());
	/**
	 * Resource-key prefix; error keys such as ERROR_LOAD_METADATA are appended to it for the
	 * dialog titles.
	 */
	private static final String RB = "com.sap.aii.ib.gui.cpa.generic.rb_all."; 
	/**
	 * Null when built from an execution context alone; showExceptionDialog then falls back to that
	 * stored context.
	 */
	private final Document document; 

	private final IExecutionContext context;
		
	/**
	 * Single-entry cache: loading metadata for a different adapter replaces it. Alternating
	 * between two adapters therefore reloads the metadata every time.
	 */
	private MetaDataParser lastMetadata = null;	

	private GenericGuiHandler(final Document newDocument, final IExecutionContext newContext) {
		document = newDocument;
		context = newContext;
	}
	
	public GenericGuiHandler(final Document newDocument) {
		this(newDocument, newDocument.getContext());
	}
	
	public GenericGuiHandler(final IExecutionContext newContext) {
		this(null, newContext);
	}
	
	/**
	 * Returns null for a null adapter, or after showing an error dialog when loading fails.
	 */
	protected MetaDataParser getMetaData(final XiReference adapter) {
		MetaDataParser mdp;
		
		/* keep the last loaded metadata 
		 * in order to prevent loading it again 
		 * for the same adapter 
		 */
		if(adapter == null){
			return null;
		}
		// The cache is hit when the adapter's key and context match the cached parser's key. A
		// failed load leaves the previous cache entry in place.
		if (lastMetadata != null && adapter.equalsKeyAndContext(lastMetadata.getKey())) {
			mdp = lastMetadata;
		} else {
			try {
				mdp = AdapterUtils.getMetadataParser(adapter);
				lastMetadata = mdp;
			} catch (ResourceException ex) {
				showExceptionDialog(ex, BabelMessage.createString(RB + "ERROR_LOAD_METADATA", new Object[0]));
				return null;
			}
		}

		return mdp;
	}
	
	public final List getMessageProtocols(final XiReference adapter, final boolean inbound) {
		final MetaDataParser mdp =getMetaData(adapter);
		// Returns an empty list instead of null when metadata is unavailable, so callers can
		// iterate without a null check.
		if(mdp!=null)
			return mdp.getMessageProtocols(inbound);
		else
			return new ArrayList();
	}

	public final MessageProtocol getMessageProtocol(final XiReference adapter, final boolean isInbound,
        final String aTransportProtocolName, final String aTransportProtocolVersion, 
        final String aMessageProtocolName, final String aMessageProtocolVersion) {
		final TransportProtocol transportProtocol = getTransportProtocol(adapter, isInbound, aTransportProtocolName, aTransportProtocolVersion);
		// getTransportProtocol never returns null: it returns either a match or a new default
		// TransportProtocol.
		List messageProtocols = transportProtocol.getValidMessageProtocols();
		Iterator iter = messageProtocols.iterator();
		while (iter.hasNext()) {
			MessageProtocol messageProtocol = (MessageProtocol) iter.next();
			// Both name and version must match exactly. The comparison is called on the protocol's
			// own values, so null arguments simply never match.
			if (messageProtocol.getProtocolName().equals(aMessageProtocolName) && messageProtocol.getProtocolVersion().equals(aMessageProtocolVersion)) {
				return messageProtocol;
			}
		}
		// When nothing matches, a new default MessageProtocol is returned rather than null.
		return (new MessageProtocol());
	}

	public final List getTransportProtocols(final XiReference adapter, final boolean inbound) {
		final MetaDataParser mdp =getMetaData(adapter);
		if(mdp!=null)
			return mdp.getTransportProtocols(inbound);
		else
			return new ArrayList();
	}

	public final TransportProtocol getTransportProtocol(final XiReference adapter, final boolean isInbound,
        final String aTransportProtocolName, final String aTransportProtocolVersion) {
		final List transportProtocols = getTransportProtocols(adapter, isInbound);
		Iterator iter = transportProtocols.iterator();
		while (iter.hasNext()) {
			final TransportProtocol transportProtocol = (TransportProtocol) iter.next();
			// Same exact name-and-version match; if nothing matches, a new default
			// TransportProtocol is returned.
			if (transportProtocol.getProtocolName().equals(aTransportProtocolName) && transportProtocol.getProtocolVersion().equals(aTransportProtocolVersion)) {
				return transportProtocol;
			}	
		}
		return new TransportProtocol();
	}

	// mode 1: channel configuration
	public final ConfigurationPanel getChannelConfigurationPanel(final ContextForAdapter aChannelOrChannelTemplate,
	        final XiReference adapter, final boolean inbound,
	        final String transProto, final String transProtoVers,
	        final String msgProto, final String msgProtoVers,
	        final GenericPropertyExchange exchange,
	        final IExecutionContext executionContext, Set<AttributeKey> allowedAttribs) {
		// Mode 1 makes getConfigurationPanel build the panel from channel attributes filtered by
		// allowedAttribs.
		return getConfigurationPanel(aChannelOrChannelTemplate, adapter, 1, inbound, transProto, transProtoVers, msgProto, msgProtoVers, exchange, executionContext, allowedAttribs);
	}

	private ConfigurationPanel getConfigurationPanel(final ContextForAdapter contextForAdapter, final XiReference adapter, final int mode,
	        final boolean inbound, final String transProto, final String transProtoVers, final String msgProto, final String msgProtoVers,
	        final GenericPropertyExchange exchange, final IExecutionContext executionContext, Set<AttributeKey> allowedAttribs) {
		// The language is only used on the generic GuiBuilder path.
		final Language lang = CoreSessionInformationProvider.getInstance().getCurrentUserLanguage();
		final MetaDataParser mdp = getMetaData(adapter);
		if (mdp == null) {
			return null;
		}
		
		final String className = mdp.getGuiHandlerClass();
		final String gClassName = GenericConfigurationPanel.class.getName();
		
		// The generic panel is used when the metadata names this panel class or names no class at
		// all; any other name is loaded by reflection.
		if (gClassName.equals(className) || StringUtil.isStringEmpty(className)) {
			ConfigurationPanel cf;
			// Mode 1 uses channel attributes with transport and message protocol plus the filter.
			// Any other mode uses binding attributes, which need only the message protocol.
			if (mode == 1)
				cf = GuiBuilder.createPanel( getAttributesForChannel(contextForAdapter, adapter, transProto, transProtoVers, msgProto, msgProtoVers, inbound, allowedAttribs), lang );
			else
				cf = GuiBuilder.createPanel( getAttributesForBinding(contextForAdapter, adapter, msgProto, msgProtoVers, inbound), lang );
			// Both paths set the property exchange, the execution context and the mode in the same
			// way before returning the panel.
			cf.setPropertyExchange(exchange);
			cf.setExecutionContext(executionContext);
			cf.setMode(mode);
			return cf;
		}
		final ConfigurationPanel cf;
		try {
			// The reflective path needs a class on the classpath with an accessible no-argument
			// constructor. Failures are only logged and return null, without an error dialog.
			final Class c = Class.forName(className);
			cf = (ConfigurationPanel) c.newInstance();
			cf.setPropertyExchange(exchange);
			cf.setExecutionContext(executionContext);
			cf.setMode(mode);
		} catch (ClassNotFoundException clnfex) {
			log.error("gui class not found", clnfex);
			return null;
		} catch (IllegalAccessException iaex) {
			log.error("gui class not found", iaex);
			return null;
		} catch (InstantiationException iex) {
			log.error("could not create gui class", iex);
			return null;
		}
		return cf;
	}
		
	// mode 2: binding configuration
	public final ConfigurationPanel getBindingConfigurationPanel(final ContextForAdapter anAgreement,
        final XiReference adapter, final boolean inbound, final String msgProto,
        final String msgProtoVers, final GenericPropertyExchange exchange,
        final IExecutionContext executionContext) {
		if (adapter != null) {
			// A binding has no transport protocol and no attribute filter, so nulls are passed for
			// them.
			return getConfigurationPanel(anAgreement, adapter, 2, inbound, null, null, msgProto, msgProtoVers, exchange, executionContext, null);
		} else {
			return null;
		}
	}

	public final List<AttributeReference> getAttributesForChannel(ContextForAdapter aChannelOrChannelTemplate, final XiReference adapter, final String transProto, final String transProtoVers, final String msgProto, final String msgProtoVers, boolean inbound, Set<AttributeKey> allowedattribs) {
		MetaDataParser mdp = getMetaData(adapter);
		if(mdp==null){
			return null;
		}
		try {
			// No filter given: return all attributes
			if (allowedattribs == null) {
				// A null filter means every attribute from the metadata is returned.
				return mdp.getAttributesForChannel(aChannelOrChannelTemplate, transProto, transProtoVers, msgProto, msgProtoVers, inbound);
			} else {
				List<AttributeReference> al = mdp.getAttributesForChannel(aChannelOrChannelTemplate, transProto, transProtoVers, msgProto, msgProtoVers, inbound);
				// The result keeps the metadata order and includes only references whose key is in
				// the filter. For example, metadata A, B, C with the filter {C, A} gives [A, C].
				List<AttributeReference> l = new ArrayList<AttributeReference>(allowedattribs.size());
				for (Iterator it = al.iterator(); it.hasNext();) {
					AttributeReference attributeReference = (AttributeReference) it.next();
					if(allowedattribs.contains( attributeReference.getKey() )){
						l.add(attributeReference);
					}
				}
				return l;
			}
		} catch (ResourceException e) {
			// After showing the dialog, null is returned, so the generic panel builder receives no
			// attribute list.
			showExceptionDialog(e, BabelMessage.createString(RB + "ERR_GET_ADAPTER_ATTRIBUTES", new Object[0]));
			return null;
		}
	}

	public final List<AttributeReference> getAttributesForBinding(ContextForAdapter anAgreement, final XiReference adapter, final String msgProto, final String msgProtoVers, final boolean inbound) {
		MetaDataParser mdp = getMetaData(adapter);
		if(mdp==null){
			return null;
		}
		try {
			return mdp.getAttributesForBinding(anAgreement, msgProto, msgProtoVers, inbound);
		} catch (ResourceException e) {
			showExceptionDialog(e, BabelMessage.createString(RB + "ERR_GET_ADAPTER_ATTRIBUTES", new Object[0]));
			return null;
		}
	}

	public final Attribute getAttribute(final XiReference adapter, AttributeKey attributeKey) {
		MetaDataParser mdp = getMetaData(adapter);
		if(mdp==null){
			return null;
		}
		// Returns null when the metadata is unavailable; otherwise the parser's lookup result is
		// returned unchanged.
		return mdp.getAttribute(attributeKey);
	}
	
	private void showExceptionDialog(Exception e, String dialogTitle) {
		// When a document exists, its current context supplies the dialog owner, which can differ
		// from the context captured at construction; otherwise the stored context is used.
		if (document != null) {
			Guitilities.showExceptionDialog(e, document.getContext().getDialogOwner(), dialogTitle);
		} else {
			Guitilities.showExceptionDialog(e, context.getDialogOwner(), dialogTitle);
		}
	}
}
