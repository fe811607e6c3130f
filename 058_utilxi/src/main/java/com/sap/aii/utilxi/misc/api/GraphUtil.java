package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Utility class for analyzing graphs represented as java.util.Map node -> Set neighbours.
 */
public class GraphUtil {

  private static final Logger logger = Logger.getLogger(GraphUtil.class
      .getName());

  //just to avoid non-needed instatiating
  private GraphUtil() {
  }
  
  /**
   * Finds all circles in given graph.
   * The returned set is the set of objects that lie in circles, not the 
   * set of all circles. The analysis is logged if the logger is active at level FINEST.
   * @param graph -  graph to analyze
   * @return Set  - the nodes in graph that lie on the circles. 
   */
  public static Set getCircles(Map graph) {
    /* Description of algorithm. There is a set with nodes that should be investigated (toInvestigate).
     * In the beginning it's filled with all nodes from the graph.
     * Each step of algorithm could be described as selecting one (the first found) node from this 
     * toInvestigate and searching for a path starting from this node that ends at the start.
     * Nodes that are known to be not on a circle (surelyNot) or known to be on a circle
     * (nodesInCircles) are not investigated again.
     * 
     * The investigation method that is used is called isCircleStart, which is invoked recursively
     * if circle is not found.
     */
    
    //the set of nodes that we want to have as result, in beginning it's empty
    Set nodesInCirclesResult = new HashSet();
    //the set of nodes that we still need to investigate
    Set toInvestigate = new HashSet(graph.keySet());
    //the set of nodes that we surely don't need to investigate, used for optimization.
    Set surelyNot = new HashSet();
    
    // The factory is sized to the node count, since path indexes and aliases are small integers.
    IntegerFactory intFact = IntegerFactory.getInstance(toInvestigate.size());
    Map aliases = getAliasesForLogging(graph, intFact);

    while (!toInvestigate.isEmpty()) {
      Object lookAt = toInvestigate.iterator().next();
      // each start works on its own copy of surelyNot, which the recursion may extend
      if (!isCircleStart(new HashMap(), lookAt, graph, new HashSet(surelyNot), toInvestigate,
          nodesInCirclesResult, intFact, aliases)) {
        //the node is not start of circle. this means that it doesn't lie in any circle, so
        //we want to know it quickly the next time
        surelyNot.add(lookAt);
      }
      //in every case it should be investigated no more
      toInvestigate.remove(lookAt);
    }
    logResult(nodesInCirclesResult, aliases);
    return nodesInCirclesResult;
  }

  /**
   * Investigates if the next node lies in a circle. If yes, takes all the nodes in this circle
   * and adds them to nodesInCirclesResult. If no, it continues the work adding all
   * nodes reached that surely are not in any circle into surelyNotLocal.
   * @param candidates          - nodes in the current path, mapped to their indexes in the path.
   * We have to use the map and not just the set because we need the order of the elements
   * @param next                - node whose lying on a circle is to be investigated
   * @param graph               - the graph that is analyzed
   * @param surelyNotLocal      - the local set of nodes that are surely not on circles
   * @param toInvestigate       - the nodes left to be investigated
   * @param nodesInCirclesResult- the global set of single nodes that lie on circles
   * @return boolean            - true if a circle back to the start of the path was found
   */
  private static boolean isCircleStart(Map candidates, Object next, Map graph, Set surelyNotLocal,
      Set toInvestigate, Set nodesInCirclesResult, IntegerFactory intFact, Map aliases) {
    debugNode(next, aliases);
    // Nodes already known to lie on no reachable circle are skipped, which keeps the recursion
    // from looping forever.
    if (surelyNotLocal.contains(next)) {
      return false;
    }
    // A null index means the node is not on the current path; index 0 means the start; any other
    // index means an earlier node on the path.
    Integer index = (Integer)candidates.get(next);
    int i;
    if (index == null) {
      //it still doesn't lie in the already investigated path so we try to find circle starting from it:
      //the node lies in circle if one of it's followers lies in circle.
      Set followers = (Set)graph.get(next);
      //if followers is null or surelyNotLocal contains all followers than there is no circle
      if (followers != null && !surelyNotLocal.containsAll(followers)) {
        //we start investigation for the next, so we add it to the map of path:
        //the number of elements in path now is the image
        candidates.put(next, intFact.getInteger(candidates.size()));
            	   
        debugPath(candidates, aliases);
        for (Iterator nexts = followers.iterator(); nexts.hasNext(); ) {
          Object followerCandidate = nexts.next();
          if (isCircleStart(candidates, followerCandidate, graph, 
                            surelyNotLocal, toInvestigate,
              nodesInCirclesResult, intFact, aliases)) {
              //a circle back to the start was found, no need to 
              //continue searching
              return true;
          }
        }
        //no circle through this node: take it out of the path again
        candidates.remove(next);
      }
      // Marks the node as a dead end for this start only, whether or not it had followers.
      if (surelyNotLocal.add(next)) {
          debugNoNeed(next, aliases);
      }
      return false;
    } else if ((i = index.intValue()) == 0) {
        //reached the start again: circle found
        Set circle = candidates.keySet();
        //insert all the circle nodes into found set
        if (nodesInCirclesResult.addAll(circle)) {
          //if something new was found, delete from toInvestigate the nodes that lie on circle
          toInvestigate.removeAll(circle);
        }
        return true;
    } else {
      //reached a node inside the path: the nodes from it to the end of the path form a circle
      for (Iterator entries = candidates.entrySet().iterator(); entries.hasNext(); ) {
        Map.Entry entry = (Map.Entry) entries.next();
        int intIndex = ((Integer)entry.getValue()).intValue();
        // Every node from index i to the end of the path belongs to this inner circle; e.g. path
        // 0..4 returning to index 2 adds nodes 2, 3 and 4.
        if (i <= intIndex) {
          Object node = entry.getKey();
          if (nodesInCirclesResult.add(node)) {
            toInvestigate.remove(node);
          }
        }
        }      
      }
    // An inner circle does not return to the start, so the search from the start goes on.
    return false; 
  }  

  /**
   * @return a map linking nodes to their Integer aliases if the logging is activated,
   * null otherwise
   */
  private static Map getAliasesForLogging(Map graph, IntegerFactory intFact) {
    // Aliases are built only at FINEST; a null map switches off all the debug helpers.
    if (logger.getActiveLevel().compareTo(Level.FINEST) > 0) {
      return null;
    } else {
      Map ret = new HashMap();
      for (Iterator entries=graph.entrySet().iterator(); entries.hasNext(); ) {
        Map.Entry entry = (Map.Entry)entries.next();
        add(ret, entry.getKey(), intFact);
        Set values = (Set)entry.getValue();
        if (values != null && !values.isEmpty()) {
          for (Iterator vals = values.iterator(); 
              vals.hasNext(); ) {
            add(ret, vals.next(), intFact);
          }
        }
      }
      // Works because aliases are 0..size-1; nodes that are only followers keep a null entry and
      // are logged as pointing to nothing.
      Set[] map = new Set[ret.size()];
      for (Iterator entries=graph.entrySet().iterator(); entries.hasNext(); ) {
	    Map.Entry entry = (Map.Entry)entries.next();
	    int alias = ((Integer)ret.get(entry.getKey())).intValue();
	    map[alias] = (Set)entry.getValue();
      }
      for (int i=0; i<map.length; i++) {
	    if (map[i] != null && !map[i].isEmpty()) {
	      logger.finest("Node " +i +" points to " +getNodesString(map[i], ret));
	    } else {
	      logger.finest("Node " + i +" points to nothing");
	    }
      }
      return ret;
    }
  }

  /** If node is not in the map yet, adds it there with the next free alias
   */
  private static void add(Map nodes2Aliases, Object node, IntegerFactory intFact) {
    if (nodes2Aliases.containsKey(node)) {
      return;
    }
    // The next alias equals the current map size, so aliases stay dense from 0.
    Object alias = intFact.getInteger(nodes2Aliases.size());
    nodes2Aliases.put(node, alias);
    //log that we have created java.lang.Integer for some Object
    logger.finest("Node " + alias +" represents " +node);
  }
  
  /** Logs the aliases of all nodes of the current path in path order */
  private static void debugPath(Map candidates, Map aliases) {
    if (aliases == null) {
      return;
    }
    int[] nodes = new int[candidates.size()];
    for (Iterator entries = candidates.entrySet().iterator(); entries.hasNext();) {
      Map.Entry entry = (Map.Entry)entries.next();
      Integer value = (Integer)aliases.get(entry.getKey());
      // A path index is a position in the array; this relies on indexes being contiguous from 0
      // without gaps.
      nodes[((Integer)entry.getValue()).intValue()] = value.intValue();
    }
    StringBuffer out = new StringBuffer();
    for (int i=0; i<nodes.length; i++) {
      out.append(nodes[i]).append(' ');
    }
  	logger.finest("Analyzing path: " +out);
  }
  
  private static void logResult(Set ret, Map aliases) {
    if (aliases == null) {
      return;
    }
    if (ret.isEmpty()) {
      logger.finest("Found no circles");
    } else {
      logger.finest("Following nodes lie in circles:");
      logger.finest(getNodesString(ret, aliases));
    }
  }

  private static String getNodesString(Set nodes, Map aliases) {
    StringBuffer ret = new StringBuffer();
    for (Iterator all=nodes.iterator(); all.hasNext(); ) {
      ret.append(aliases.get(all.next())).append(' ');
    }
    return ret.toString();
  }

  
  private static void debugNode(Object node, Map aliases) {
    if (aliases == null) {
      return;
    }
    logger.debug("Next node: " + aliases.get(node));
  }

  private static void debugNoNeed(Object node, Map aliases) {
    if (aliases == null) {
      return;
    }
    logger.debug("Exclude node: " + aliases.get(node));
  }
}
