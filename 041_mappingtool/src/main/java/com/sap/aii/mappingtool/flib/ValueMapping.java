/*
 * Maps each value of the first argument iterator through the key mapping service, from a source
 * representation to a destination representation. setParameter fills in the namespaces and object
 * types, and a "sapparams" map supplies the sender and receiver systems and the mapping trace. On
 * any exception, getValue logs a warning, adds it to the trace when one is present, and returns
 * the input key unchanged.
 */
package com.sap.aii.mappingtool.flib;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.mapping.key.IRepresentation;
import com.sap.aii.mapping.key.KeyMappingService;
import com.sap.aii.mappingtool.tf.rt.AResIterator;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.Map;

/**
 * Implements calls to the key mapping service
 */
public class ValueMapping extends AResIterator {
	
	/**
	 * Reused on every call: getValue overwrites src.key each time, and dst carries only the fixed
	 * target settings.
	 */
	private Representation src = new Representation();
	private Representation dst = new Representation();
	private AbstractTrace trace;
	
	private static final KeyMappingService kms = KeyMappingService.getInstance();
	private static final Logger logger = Logger.getLogger(ValueMapping.class);
	
	public String getValue() {
		String key = argsiters[0].getValue();
		src.key = key;
		String res = key;
		try {
			// res already holds the key, so a failed query passes the input through unchanged.
			res = kms.query(src, dst);
		}
		catch (Exception ex) {
			String message = "Key mapping from " + src + " to " + dst + " has not been performed";
			logger.warning(message, ex);
			if (trace != null) trace.addWarning(message);
		}
		return res;
	}
	
	public void setParameter(String a, Object b) {
		if(a.equals("srcns")) src.namespace = b.toString();
		else if(a.equals("srctype")) src.objtype = b.toString();
		else if(a.equals("dstns")) dst.namespace = b.toString();
		else if(a.equals("dsttype")) dst.objtype = b.toString();
		else {
			if(a.equals("sapparams")) {
				Map m = (Map)b;
				src.system = (String)m.get("SenderSystem");
				dst.system = (String)m.get("ReceiverSystem");
				trace = (AbstractTrace)m.get("MappingTrace");
			}
			// Only parameters other than the four representation keys reach the superclass,
			// "sapparams" included.
			super.setParameter(a, b);
		}
	}

	public class Representation implements IRepresentation {
		
		public String system, namespace, objtype, key;

		public String getSystem() { return system; }

		public String getNamespace() { return namespace; }

		public String getObjectType() { return objtype; }

		public String getKey() { return key; }
		
		public void setKey(String akey) { key = akey; }
		
		/**
		 * Each lookup reports its representation as not duplicate.
		 */
		public boolean isDuplicate() { return false; }
		
		public String toString() {
			return "System=" + system + " namespace=" + namespace + " objtype=" + objtype +
				" key=" + key;
		}
	}

}
