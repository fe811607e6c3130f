// Stand-in for the search server client: a list of strings.
package com.sapportals.trex.util.string;

import java.util.ArrayList;

public class StringVec extends ArrayList<String> {
}
