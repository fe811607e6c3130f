/*
 * Search condition whose value is a query context. It supplies a caption that depends on the
 * context type and a shared renderer that turns the context into display text. The renderer
 * handles workspace, business-system and technical contexts, and returns any other value
 * unchanged. The constructor fixes the operator to EQUAL and attaches that renderer, so the
 * caption and the rendered value both follow from the single value passed in.
 */
package com.sap.aii.ib.gui.f4;

import com.sap.aii.ib.core.query.BuSysQueryContext;
import com.sap.aii.ib.core.query.QueryContext;
import com.sap.aii.ib.core.query.TechQueryContext;
import com.sap.aii.ib.core.query.WorkspaceInfo;
import com.sap.aii.ib.core.query.WorkspaceQueryContext;
import com.sap.aii.ib.core.swc.SwcInformationProvider;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;
import com.sap.aii.utilxi.misc.api.ResourceException;

/**
 * Instances of this class provide a String represenatation of a QueryContext instance
 */
public final class QueryContextCondition extends QuerySearchCondition {

    /**
     * One stateless instance is shared by all conditions. Captions and labels are resolved on each
     * call.
     */
    private static final AttributeRenderer renderer = new AttributeRenderer() {

        /**
         * @see com.sap.aii.ib.gui.f4.AttributeRenderer#getCaption()
         */
        public String getCaption() {
            return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.QUERY_CONTEXT", new Object[0]);
        }

        public Object getRenderingValue( Object attributeValue ) {
            if (attributeValue instanceof WorkspaceQueryContext) {
                WorkspaceQueryContext swcContext = (WorkspaceQueryContext) attributeValue;
                // Each known list-definition code selects its own message, and a code with no case
                // falls through to the default, which returns the context itself.
                switch (swcContext.getWorkspaceListDefinition()) {
                case 'W':
                    return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.ALL_SWCVS", new Object[0]);

                case 'B':
                    return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.ALL_LOCAL_SWCVS", new Object[0]);

                case 'A':
                    return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.ALL_SWCVS_FROM_SLD", new Object[0]);

                case 'L':
                    return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.EACH_LATEST_SWCV", new Object[0]);

                case 'G':
                    WorkspaceInfo[] swcInfos = swcContext.getWorkspaceInfoList();
                    // With exactly one workspace, its display name is shown. With zero or several,
                    // a generic message is shown instead. A ResourceException from the provider is
                    // rethrown unchecked as InternalErrorException.
                    if (swcInfos.length == 1) {
                        try {
                            return SwcInformationProvider.getInstance().getDisplayName(swcInfos[0].getWorkspaceId());
                        } catch (ResourceException e) {
                            throw new InternalErrorException(e);
                        }
                    } else {
                        return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.SPECIFIED_LIST_OF_SWCV", new Object[0]);
                    }
                default:
                    return attributeValue;
                }
            } else if (attributeValue instanceof BuSysQueryContext) {
                String businessSystemName = ((BuSysQueryContext) attributeValue).getBusinessSystemName();
                // The wildcard business system "*" is shown as the shared ARBITRARY label, and any
                // other name is shown as is.
                if (businessSystemName.equals("*")) {
                    return BabelMessage.createString("com.sap.aii.ib.gui.cache.rb_cache.ARBITRARY", new Object[0]);
                } else {
                    return businessSystemName;
                }
            } else if (attributeValue instanceof TechQueryContext) {
                // A technical context is shown by its version set id.
                return ((TechQueryContext) attributeValue).getVersionSetID();
            } else {
                return attributeValue;
            }
        }

        public Object getAttributeValue( Object parentObject ) {
            return parentObject;
        }
    };

    QueryContextCondition( QueryContext context ) {
        // The attribute id is the literal "Query context" and the operator is always EQUAL. The
        // renderer is attached right after construction, so the condition always renders through
        // the shared renderer.
        super("Query context", Operator.EQUAL, context);
        this.setAttributeRenderer(renderer);
    }

    /**
     * Returns the caption of this attribute
     */
    public String getAttributeCaption() {
        // The caption follows the current value, so changing the value through setValue also
        // changes the caption.
        Object context = getValue();
        if (context instanceof WorkspaceQueryContext) {
            return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.SWCV", new Object[0]);
        } else if (context instanceof BuSysQueryContext) {
            return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.BUSINESS_SYSTEM", new Object[0]);
        } else if (context instanceof TechQueryContext) {
            return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.TECHNICAL_CONTEXT", new Object[0]);
        } else {
            // An unrecognized context is passed as the message argument, so the caption can
            // include the context's string form.
            return BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.UNKNOWN_QUERY_CONTEXT", new Object[] { context });
        }
    }
}
