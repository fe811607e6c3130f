/*
 * Holds the quality of service chosen for polled messages and converts it into the adapter
 * framework's QualityOfService value. The qos parameter defaults to EO, and the queue name is
 * conditioned on qos being EOIO.
 */
package com.sap.aii.adapter.rest.ejb.poller;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Condition;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;
import com.sap.aii.adapter.rest.ejb.common.config.annotations.Parameter;
import com.sap.aii.adapter.rest.ejb.common.config.jaxb.attributes.ComplexAttributeImpl;
import com.sap.aii.af.sdk.xi.util.QualityOfService;

import java.util.Locale;

public class QOSAttribute extends ComplexAttributeImpl {

    public String getQueueName() {
        // Uppercased with Locale.ENGLISH so the result does not depend on the server's default
        // locale. Under Turkish rules, for example, "i" would become a dotted capital I.
        return queue_.toUpperCase(Locale.ENGLISH);
    }

    public QOSAttribute(final String id) {
        super(id);
    }

    public QualityOfService getXIValue() {
        // Maps EO to EXACTLY_ONCE and EOIO to EXACTLY_ONCE_IN_ORDER. Any other value falls to
        // BEST_EFFORT.
        switch (value_) {
            case EO:
                return QualityOfService.EXACTLY_ONCE;
            case EOIO:
                return QualityOfService.EXACTLY_ONCE_IN_ORDER;
            default:
                return QualityOfService.BEST_EFFORT;
        }
    }

    @Override
    protected String getGroupName() {
        return "Quality Of Service";
    }

    public enum QOS {
        @Label(text = "ExactlyOnce")
        EO,
        @Label(text = "ExactlyOnceInOrder")
        EOIO
    }

    @Parameter(name = "qos", label = "Quality Of Service", deflt = "EO")
    private QOS value_;

    @Parameter(name = "queue", label = "Queue Name", required = true, length = 16, conditions = {
            @Condition(attribute = "qos", value = "EOIO")
    })
    private String queue_;
}
