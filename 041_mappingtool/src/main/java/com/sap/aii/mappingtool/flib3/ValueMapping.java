/*
 * Maps each value of its first argument through a value-mapping service, using source and target
 * identifiers built up by setParameter calls. On the first read, init resolves agency constants
 * against the runtime parameters. Each key is then looked up through XIVMService when the source
 * namespace is "newInterfaceFunction", and through KeyMappingService otherwise. Results are cached
 * per position: gotoNextValue clears the cache only within a context, and gotoNextContext resets
 * the value to the suppression marker. A failed lookup is logged and warned about in the mapping
 * trace, and the input key is returned unchanged.
 */
package com.sap.aii.mappingtool.flib3;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.key.IRepresentation;
import com.sap.aii.mapping.key.KeyMappingService;
import com.sap.aii.mapping.value.api.IFIdentifier;
import com.sap.aii.mapping.value.api.ValueMappingException;
import com.sap.aii.mapping.value.api.XIVMService;
import com.sap.aii.mappingtool.tf3.rt.AResIterator;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.Map;

public class ValueMapping
        extends AResIterator {
    /**
     * Maps the four constant agency names to the keys under which getAgency reads them from
     * sapParams; each name maps to itself.
     */
    public static final Map predefined = new HashMap();
    private static final KeyMappingService kms = KeyMappingService.getInstance();
    private static final Logger logger = Logger.getLogger(ValueMapping.class);
    private Representation dst = new Representation(); //output
    private IFIdentifierImpl dstId = new IFIdentifierImpl(); //output
    private boolean inited = false;
    /**
     * Set by the "sapparams" parameter; getAgency reads it, so it must be set before the first
     * getValue whenever an agency names one of the predefined constants.
     */
    private Map sapParams;
    private Representation src = new Representation(); //input
    private IFIdentifierImpl srcId = new IFIdentifierImpl(); //input
    private AbstractTrace trace;
    private boolean xi30interface = false;
    /**
     * Starts as the suppression marker, which getValue returns until a real key is read in the
     * current context.
     */
    private String lastValue = "_sUpPresSeD_";
    private boolean valueCached = false;

    static {
        ValueMapping.predefined.put("SenderParty", "SenderParty");
        ValueMapping.predefined.put("SenderService", "SenderService");
        ValueMapping.predefined.put("ReceiverParty", "ReceiverParty");
        ValueMapping.predefined.put("ReceiverService", "ReceiverService");
    }

    public String getValue() {
        if (!this.valueCached) {
            cacheValue();
        }
        return this.lastValue;
    }

    private void cacheValue() {
        init();
        String key = this.args[0].getValue();
        // Preset to the key, so that when either lookup throws, the unmapped key is what getValue
        // returns.
        this.lastValue = key;
        // The suppression marker is passed through without any lookup.
        if (!"_sUpPresSeD_".equals(key)) {
            // The key is stored in the source representation because kms.query reads it from
            // there, and the warning text shows it.
            this.src.key = key;
            this.lastValue = key;
            if (this.xi30interface) {
                try {
                    this.lastValue = XIVMService.executeMapping(this.srcId, this.dstId, key);
                } catch (ValueMappingException ex) {
                    logger.log(ex);
                    if (this.trace != null) {
                        this.trace.addWarning("Key mapping from " + this.srcId + " to " + this.dstId + " has not been performed");
                    }
                }
            } else {
                try {
                    this.lastValue = kms.query(this.src, this.dst);
                } catch (Exception ex) {
                    logger.log(ex);
                    if (this.trace != null) {
                        this.trace.addWarning("Key mapping from " + this.src + " to " + this.dst + " has not been performed");
                    }
                }
            }
        }
        this.valueCached = true;
    }

    public void gotoNextValue() {
        super.gotoNextValue();
        // The cached value is kept when isContextChanged() reports a change, so the next getValue
        // does not look up again.
        if (!isContextChanged()) {
            this.valueCached = false;
        }
    }

    public void gotoNextContext() {
        super.gotoNextContext();
        this.lastValue = "_sUpPresSeD_";
        this.valueCached = false;
    }

    public void setParameter(String name, Object value) {
        if (name.equals("srcns")) {
            this.src.namespace = value.toString();
            // Only this exact namespace selects the XIVMService path; any later "srcns" call
            // recomputes the flag.
            if ("newInterfaceFunction".equals(this.src.namespace)) {
                this.xi30interface = true;
            } else
                this.xi30interface = false;
            return;
        }
        if (name.equals("srctype")) {
            this.src.objtype = value.toString();
            return;
        }
        if (name.equals("dstns")) {
            this.dst.namespace = value.toString();
            return;
        }
        if (name.equals("dsttype")) {
            this.dst.objtype = value.toString();
            return;
        }
        if (name.equals("context")) {
            // The context is shared by both identifiers.
            this.srcId.context = value.toString();
            this.dstId.context = value.toString();
            return;
        }
        if (name.equals("agency1")) {
            this.srcId.agency = value.toString();
            return;
        }
        if (name.equals("schema1")) {
            this.srcId.schema = value.toString();
            return;
        }
        if (name.equals("agency2")) {
            this.dstId.agency = value.toString();
            return;
        }
        if (name.equals("schema2")) {
            this.dstId.schema = value.toString();
            return;
        }
        // Only this branch also forwards the parameter to the superclass; every other recognised
        // name returns early.
        if (name.equals("sapparams")) {
            this.sapParams = ((Map) value);
            this.src.system = ((String) this.sapParams.get("SenderSystem"));
            this.dst.system = ((String) this.sapParams.get("ReceiverSystem"));
            this.trace = ((AbstractTrace) this.sapParams.get("MappingTrace"));
        }
        super.setParameter(name, value);
    }

    /**
     * Example: "SenderParty" is read from sapParams under "SenderParty", and if absent the text
     * "no value for constant SenderParty" becomes the agency; any other string is returned as
     * given.
     */
    private String getAgency(String s) {
        if (predefined.containsKey(s)) {
            String res = (String) this.sapParams.get(predefined.get(s));
            if (res == null)
                res = "no value for constant " + s;
            return res;
        }
        return s;
    }

    /**
     * Runs once per instance and overwrites the agency fields in place, so an "agency1" or
     * "agency2" set after the first read is used as given without resolving.
     */
    private void init() {
        if (this.inited) {
            return;
        }
        this.inited = true;
        this.srcId.agency = getAgency(this.srcId.agency);
        this.dstId.agency = getAgency(this.dstId.agency);
    }

    /**
     * Mutable identifier used on the XIVMService path; getScheme returns the schema field, and
     * toString gives "[context,agency,schema]".
     */
    public static class IFIdentifierImpl implements IFIdentifier {
        public String agency;
        public String schema;
        public String context;

        public String getContext() {
            return this.context;
        }

        public String getAgency() {
            return this.agency;
        }

        public String getScheme() {
            return this.schema;
        }

        public String toString() {
            return "[" + this.context + "," + this.agency + "," + this.schema + "]";
        }
    }

    /**
     * Mutable representation used on the KeyMappingService path; isDuplicate always reports false.
     */
    public static class Representation implements IRepresentation {
        public String system;
        public String namespace;
        public String objtype;
        public String key;

        public String getSystem() {
            return this.system;
        }

        public String getNamespace() {
            return this.namespace;
        }

        public String getObjectType() {
            return this.objtype;
        }

        public String getKey() {
            return this.key;
        }

        public void setKey(String akey) {
            this.key = akey;
        }

        public boolean isDuplicate() {
            return false;
        }

        public String toString() {
            return "System=" + this.system + " namespace=" + this.namespace + " objtype=" + this.objtype + " key=" + this.key;
        }
    }
}
