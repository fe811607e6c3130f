package com.sap.aii.ib.core.scenario;

import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.scenario.Connection;

import java.util.Comparator;

/**
 * Provides a specific order for connections.
 */
public class ConnectionComparator implements Comparator
{

	/**
	 * Orders connections by source step row, then source column, then target row, then target
	 * column, then outbound interface, inbound interface and mapping name.
	 */
	public int compare(Object o1, Object o2)
	{
		// cast arguments
		Connection conn1 = (Connection)o1;
		Connection conn2 = (Connection)o2;

		// positions of source step 
		int source_y1 = conn1.getProcessStepOut().getPositionRow();
		int source_y2 = conn2.getProcessStepOut().getPositionRow();
		// Differences of positions are used directly as the result; the sign is all that matters,
		// e.g. rows 5 and 2 give 3.
		if (source_y1 - source_y2 == 0)
		{
			int source_x1 = conn1.getProcessStepOut().getPositionColumn();
			int source_x2 = conn2.getProcessStepOut().getPositionColumn();
			if (source_x1 - source_x2 == 0)
			{

				int target_y1 = conn1.getProcessStepIn().getPositionRow();
				int target_y2 = conn2.getProcessStepIn().getPositionRow();
				if (target_y1 - target_y2 == 0)
				{
					int target_x1 = conn1.getProcessStepIn().getPositionColumn();
					int target_x2 = conn2.getProcessStepIn().getPositionColumn();
					if (target_x1 - target_x2 == 0)
					{

						// compare interface Inbound, interface Outbound and mapping names for the result
						int result = 0;
						// compare Outbound Interfaces
						XiReference oif1 = conn1.getOutboundInterface();
						XiReference oif2 = conn2.getOutboundInterface();
						result = compareXiReferences(oif1, oif2);

						if (result == 0)
						{
							// compare Inbound Interfaces
							XiReference iif1 = conn1.getInboundInterface();
							XiReference iif2 = conn2.getInboundInterface();
							result = compareXiReferences(iif1, iif2);
							if (result == 0)
							{
								// compare mappings
								XiReference map1 = conn1.getMapping();
								XiReference map2 = conn2.getMapping();
								result = compareXiReferences(map1, map2);
								if (result == 0)
								{
									// Connections equal on every key compare as equal, so
									// compare(a, a) is 0; sorted sets treat two such
									// connections as duplicates.
									return 0;
								}
								else
								{
									return result;
								}
							}
							else
							{
								return result;
							}
						}
						else
						{
							return result;
						}

					}
					return target_x1 - target_x2;
				}
				return target_y1 - target_y2;
			}
			return source_x1 - source_x2;
		}
		return source_y1 - source_y2;

	}

	/**
	 * A null reference sorts before any non-null one; two nulls are equal.
	 */
	private int compareXiReferences(XiReference ref1, XiReference ref2)
	{
		if (ref1 == null && ref2 == null)
		{
			return 0;
		}
		else if (ref1 == null)
		{
			return -1;
		}
		else if (ref2 == null)
		{
			return 1;
		}
		else
		{
			// Both references must have a key with a non-null name, or this throws
			// NullPointerException.
			String name1 = ref1.getKey().getName();
			String name2 = ref2.getKey().getName();
			return (name1.compareTo(name2));
		}
	}
}
