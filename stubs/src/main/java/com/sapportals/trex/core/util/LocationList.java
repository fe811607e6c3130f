// Stand-in for the search server client: the locations (host:port) of the servers of one kind.
package com.sapportals.trex.core.util;

import java.util.ArrayList;

public class LocationList extends ArrayList<String> {
}
