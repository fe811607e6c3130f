/*
 * Carries the state of one routing pass for a single message: an id, the message, the operation,
 * the receiver determination type, a wildcard flag and the routing properties. The constructor
 * wraps the message in one XIMessageAdapter, which getMessage exposes as an IMessage and which the
 * lazily built ConditionEvaluator also receives. Condition inspection follows a fixed order:
 * requestConditionInspection creates a result map, each later getConditionEvaluator call hands
 * that map to the evaluator, and endConditionInspection returns the map and clears it. Interim
 * receiver headers are added to the same adapter.
 */
package com.sap.aii.adapter.xi.routing;

import com.sap.aii.adapter.xi.ms.XIMessage;
import com.sap.aii.adapter.xi.routing.condition.ConditionEvaluator;
import com.sap.aii.adapter.xi.routing.condition.XIMessageAdapter;
import com.sap.aii.adapter.xi.routing.handler.Receiver;
import com.sap.aii.adapter.xi.routing.handler.ReceiverDeterminationType;
import com.sap.aii.utilxi.extractor.IMessage;
import com.sap.engine.interfaces.messaging.api.Action;

import java.util.HashMap;
import java.util.Map;

public class RoutingContext {

    private String allInOneObjectId;
    private XIMessage xiMessage;
    private Action operation;
    private ReceiverDeterminationType receiverDeterminationType;
    private ConditionEvaluator conditionEvaluator = null;
    private RoutingProperties routingProperties;
    private boolean isReceiverWildcard = false;

    // reference on created XIMessageAdapter to be reused,
    // sparing object creations in sequential receiver-determination+interface-determination process
    private XIMessageAdapter messageAdapter;
    /**
     * Non-null only between requestConditionInspection and endConditionInspection;
     * getConditionEvaluator uses it to decide whether to start inspection.
     */
    private HashMap<String, String> conditionInspectionResult;


    public RoutingContext(String allInOneObjectId, XIMessage xiMsg, RoutingProperties properties) {
        this.allInOneObjectId = allInOneObjectId;
        this.xiMessage = xiMsg;
        this.receiverDeterminationType = ReceiverDeterminationType.Unknown;
        this.routingProperties = properties;
        // The adapter is built once here, so every later getMessage, interim-header update and
        // evaluator works on this same instance.
        this.messageAdapter = new XIMessageAdapter(this.xiMessage);
    }

    public ConditionEvaluator getConditionEvaluator() {
        if (conditionEvaluator == null) {
            // The evaluator is created on first use and then reused; it is given the shared
            // adapter and the properties that exist at this moment.
            conditionEvaluator = new ConditionEvaluator(allInOneObjectId, messageAdapter, routingProperties);
        }
        // While inspection is active, every call restarts inspection on the evaluator with the
        // same map, so results from several calls collect in one map.
        if (conditionInspectionResult!=null) {
            conditionEvaluator.startConditionInspection(conditionInspectionResult);
        }
        return conditionEvaluator;
    }

    public String getAllInOneObjectId() {
        return allInOneObjectId;
    }


    public void setAllInOneObjectId(String allInOneObjectId) {
        this.allInOneObjectId = allInOneObjectId;
    }


    public XIMessage getXiMessage() {
        return xiMessage;
    }


    public void setXiMessage(XIMessage xiMessage) {
        this.xiMessage = xiMessage;
    }


    public Action getOperation() {
        return operation;
    }

    public void setOperation(Action operation) {
        this.operation = operation;
    }

    public ReceiverDeterminationType getReceiverDeterminationType() {
        return receiverDeterminationType;
    }

    public void setReceiverDeterminationType(ReceiverDeterminationType type) {
        this.receiverDeterminationType = type;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[RoutingContext: ");
        sb.append(" A1O_ID: ").append(getAllInOneObjectId());
        // The Object cast gives both branches of the conditional a common type, so append(Object)
        // is chosen for either the message key or the text "none".
        sb.append(", XiMsg: ").append(getXiMessage() == null ? "none" : (Object) getXiMessage().getMessageKey());
        sb.append(", RecDetType: ").append(getReceiverDeterminationType() == null ? "none" : getReceiverDeterminationType().toString());
        sb.append(", Operation: ").append(getOperation() == null ? "none" : getOperation().toString());
        sb.append("]");
        return sb.toString();
    }

    public RoutingProperties getRoutingProperties() {
        return routingProperties;
    }

    /**
     * Returns the shared adapter rather than the raw XIMessage, so callers also see any interim
     * header values added to it.
     */
    public IMessage getMessage() {
        return this.messageAdapter;
    }

    public boolean isReceiverWildcard() {
        return isReceiverWildcard;
    }

    public void setReceiverWildcard(boolean receiverWildcard) {
        this.isReceiverWildcard = receiverWildcard;
    }


    /**
     * Updates the message adapter with additional header information to reflect
     * the interim receiver.
     * @param interimReceiver the receiver object holding the service and party
     */
    void updateXIMessageAdapterWithInterimReceiver(Receiver interimReceiver) {
        // The interim receiver is exposed under the keys ReceiverService and ReceiverParty.
        Map<String, String> interimReceiverHeader = new HashMap<>();
        interimReceiverHeader.put("ReceiverService" ,interimReceiver.getService());
        interimReceiverHeader.put("ReceiverParty" ,interimReceiver.getParty());

        this.messageAdapter.addInterimHeaderValues(interimReceiverHeader);
    }

    public void requestConditionInspection() {
        conditionInspectionResult = new HashMap<>();
    }

    /**
     * Returns null if requestConditionInspection was not called; the evaluator is told to end
     * inspection only if one has already been created.
     */
    public Map<String,String> endConditionInspection() {
        Map<String,String> result = conditionInspectionResult;
        if (conditionEvaluator!=null) {
            conditionEvaluator.endConditionInspection();
        }
        conditionInspectionResult = null;
        return result;
    }

}
