package com.sap.aii.utilxi.web.cachemonitoring.util.transformer;

import com.sap.aii.utilxi.web.cachemonitoring.util.container.AdapterMetaData;

import java.util.List;
import java.util.Vector;

/**
 * In this class helper methods are grouped that transform AE objects to Vectors
 * in order to be renderd through JSPs afterwards.
 */
public class AEDataTransformer extends DataTransformer {
	
	/**
	 * Returns null, not an empty Vector, for a null list; each row is swcv, name, namespace,
	 * object id.
	 */
	public static Vector getADMDsAsVector(List someADMDs) {
		Vector data = new Vector();

		if (someADMDs == null)
			return null;

		for (int i = 0; i < someADMDs.size(); i++) {
			Vector row = new Vector();
			AdapterMetaData cur = (AdapterMetaData) someADMDs.get(i);
			row.add(cur.getSwcv());
			row.add(cur.getName());
			row.add(cur.getNs());
			row.add(cur.getObjectId());

			data.add(row);
		}

		return data;
	}
}
