package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.core.strings.StringUtil;
import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.log.api.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

/**
 * Utility to analyze graphs.
 * We represent the edges of the graph as a  {@link Map} of {@link Set} of {@link Object}s,
 * i.e. we assume that the graph has only one type of nodes.
 * For an object <code>startpoint</code> the existence of the key <code>startpoint</code>
 * in the {@link Map}, means that there are edges leaving this node.
 * The set referenced by this key contains the other nodes of the graph,
 * which are at the end of an edge.
 * If the key does not exist in the {@link Map}, i.e. if
 * <code>map.containsKey(startpoint) == false</code>,
 * then there are no edges leaving this node.
 */
public class GraphUtil {

  private static final Logger logger = Logger.getLogger(GraphUtil.class);

  /**
   * We avoid creating too much {@link Integer} objects
   */
  private static class IntegerFactory {
    private static final int standardSize = 100;
    private static final IntegerFactory standardFactory = new IntegerFactory(standardSize, true);
    private final Integer pool[];
    private final boolean isStandard;

    private IntegerFactory(int max, boolean isStandard) {
      this.pool = new Integer[max + 1];
      this.isStandard = isStandard;
    }

    public static Integer getInt(int i) {
      return standardFactory.getInteger(i);
    }

    public static IntegerFactory getInstance(int capacity) {
      if(capacity <= standardSize) {
        return standardFactory;
      } else {
        return new IntegerFactory(capacity, false);
      }
    }

    public Integer getInteger(int i) {
      // Values outside the pool, including negatives, get a fresh Integer each time; a
      // non-standard pool fills its slots from the standard pool where that pool holds the value.
      if(i < 0 || i >= pool.length) {
        return new Integer(i);
      }
      Integer ret = pool[i];
      if(ret == null) {
        if(isStandard) {
          // call the standard constructor
          ret = new Integer(i);
        } else {
          // call the standard factory
          ret = getInt(i);
        }
        pool[i] = ret;
      }
      return ret;
    }
  }

  private GraphUtil() {}

  /**
   * Returns the set of all circles.
   * A circle consists of all nodes which are reachable from themselves, with a path of length >= 1.
   * Paths shall not visit the same node twice.
   * It is safe to call this method in multi-threading situations.
   */
  public static Set getCircles(Map graph) {
    // we decrease more and more this set, until it is empty
    Set toInvestigate = new HashSet(graph.keySet());

    IntegerFactory intFact = IntegerFactory.getInstance(toInvestigate.size());
    Map aliases = getAliasesForLogging(graph, intFact);

    Set surelyNot = new HashSet();
    Set ret = new HashSet();
    while(toInvestigate.isEmpty() == false) {
      Object lookAt = toInvestigate.iterator().next();
      // surelyNot is copied for each start node, so exclusions found on one search stay local to
      // it; only nodes that start no circle are added to the shared set.
      if(isCircleStart(new HashMap(), lookAt, graph, new HashSet(surelyNot), toInvestigate, ret, intFact, aliases) == false) {
        // no circle was found starting at this node
        surelyNot.add(lookAt);
      }
      toInvestigate.remove(lookAt);
    }
    logResult(ret, aliases);
    return ret;
  }

  /**
   * Answers whether the given object is part of a circle.
   * @return true, if <code>next</code> must be part of a circle.
   * In this case, all nodes which must be part of a circle are added to <code>nodesInCircles</code>
   * and removed from <code>toInvestigate</code>.
   * @return false if the object does not lie in a circle or
   * if it can not be determined whether the object is inside a circle.
   * In this case, the node is not part of a circle.
   * If we give enough space, and there is a circle, then we will find it.
   */
  private static boolean isCircleStart(Map candidate, Object next, Map graph, Set surelyNotLocal, Set toInvestigate, Set nodesInCircles, IntegerFactory intFact, Map aliases) {
    debugNode(next, aliases);
    if(surelyNotLocal.contains(next)) {
      // we already know enough
      return false;
    }
    Integer index = (Integer)candidate.get(next);
    if(index == null) {
      // we can discover new stuff
      Set followers = (Set)graph.get(next);
      if(followers != null) {
        // If every follower is already known not to lead to a circle, descending gives no
        // information.
        if(surelyNotLocal.containsAll(followers) == false) {
          // we can get information by checking for all stuff the follower checks
          candidate.put(next, intFact.getInteger(candidate.size()));
          debugPath(candidate, aliases);
          Iterator nexts = followers.iterator();
          while(nexts.hasNext()) {
            if(isCircleStart(candidate, nexts.next(), graph, surelyNotLocal, toInvestigate, nodesInCircles, intFact, aliases) == true) {
              // we found a circle, thus we do not need to go further
              return true;
            }
          }
          // Backtrack: the node leaves the current path so other branches can visit it at a fresh
          // index.
          candidate.remove(next);
        }
      }
      // Reached only when no circle was found through this node; it is excluded for the rest of
      // this search.
      if(surelyNotLocal.add(next)) {
        debugNoNeed(next, aliases);
      }
      return false;
    }
    // we already visited this node, thus we got a path search of form <next, stuff, next>
    // we now need to know which nodes belong to the circle.
    // This means we need the circle split starting at next, and denote the circle itself as that element
    int i = index.intValue();
    // Index 0 means the path came back to the node it started from, so every node on the path is
    // in a circle and the caller can stop at once.
    if(i == 0) {
      // if the index is zero, the path leads back to its first node,
      // thus all nodes on the path are part of a circle

      // collect all elements which are part of the circle
      Set circle = candidate.keySet();
      if(nodesInCircles.addAll(circle)) {
        // there is a change to add some more circle points,
        // thus we can reduce the population
        toInvestigate.removeAll(circle);
      }
      return true;
    }
    // A later node was revisited, so only the nodes from its position onward form the circle; for
    // path indices 0..4 revisiting index 2 marks 2, 3 and 4. This still returns false, since the
    // start node itself is not yet proven to be in a circle.
    Iterator entries = candidate.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = (Entry) entries.next();
      // we need to determine, which nodes belong to the circle which was found:
      // these are the nodes on the path from the revisited node onwards
      if(i <= ((Integer) entry.getValue()).intValue()) {
        Object node = entry.getKey();
        if(nodesInCircles.add(node)) {
          toInvestigate.remove(node);
        }
      }
    }
    return false;
  }

  private static Map getAliasesForLogging(Map graph, IntegerFactory intFact) {
    // Aliases are built only at FINEST; a null result switches off all debug helpers, which check
    // for it.
    if(logger.getActiveLevel().compareTo(Level.FINEST) > 0) {
      return null;
    }
    Map ret = new HashMap();
    Iterator entries = graph.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = (Entry) entries.next();
      add(ret, entry.getKey(), intFact);
      Set values = (Set) entry.getValue();
      if(values != null) {
        if(values.isEmpty() == false) {
          Iterator vals = values.iterator();
          while(vals.hasNext()) {
            add(ret, vals.next(), intFact);
          }
        }
      }
    }
    // now we have the mapping of nodes to integers
    Set[] map = new Set[ret.size()];
    entries = graph.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = (Entry) entries.next();
      int alias = ((Integer) ret.get(entry.getKey())).intValue();
      map[alias] = (Set) entry.getValue();
    }
    // now we also have the reverse map
    
    // let us log for information
    for(int i = 0; i < map.length; ++i) {
      if(map[i] == null || map[i].isEmpty()) {
        logger.finest("Node " + i + " points to nothing");
      } else {
        logger.finest("Node " + i + " points to " + getNodesString(map[i], ret));
      }
    }
    return ret;
  }

  private static void add(Map nodes2Aliases, Object node, IntegerFactory intFact) {
    if(nodes2Aliases.containsKey(node)) {
      return;
    }
    Object alias = intFact.getInteger(nodes2Aliases.size());
    nodes2Aliases.put(node, alias);
    logger.finest("Node " + alias + " represents " + node);
  }

  private static void debugPath(Map candidates, Map aliases) {
    if(aliases == null) {
      return;
    }
    int[] nodes = new int[candidates.size()];
    Iterator entries = candidates.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = (Entry) entries.next();
      Integer value = (Integer) aliases.get(entry.getKey());
      // Path indices are 0..size-1 because put always uses candidate.size() and remove drops the
      // newest entry.
      nodes[((Integer) entry.getValue()).intValue()] = value.intValue();
    }
    StringBuffer out = new StringBuffer();
    for(int i = 0; i < nodes.length; ++i) {
      out.append(nodes[i]).append(' ');
    }
    logger.finest("Analyzing path: " + out);
  }

  private static void logResult(Set ret, Map aliases) {
    if(aliases == null) {
      return;
    }
    if(ret.isEmpty()) {
      logger.finest("Found no circles");
    } else {
      logger.finest("Following nodes lie in circles:");
      logger.finest(getNodesString(ret, aliases));
    }
  }

  private static String getNodesString(Set nodes, Map aliases) {
    StringBuffer ret = new StringBuffer();
    Iterator all = nodes.iterator();
    while(all.hasNext()) {
      ret.append(aliases.get(all.next())).append(' ');
    }
    return ret.toString();
  }

  private static void debugNode(Object node, Map aliases) {
    if(aliases == null) {
      return;
    }
    logger.debug("Next node: " + aliases.get(node));
  }

  private static void debugNoNeed(Object node, Map aliases) {
    if(aliases == null) {
      return;
    }
    logger.debug("Exclude node: " + aliases.get(node));
  }

  /**
   * Returns the last element of a path in the graph.
   * <code>successors</code> is a transition map, i.e.
   * a key in this map indicates, that this node is replaced
   * by the referenced value.
   * <code>successors</code> describes a cyclus free path,
   * i.e. for every path of the form <code>startpoint, successor1, successor2, ...</code>
   * every successor of the path is referenced in this map as a key.
   * For the last element this does not apply,
   * i.e. the last element of the path does not lie inside <code>successors</code>,
   * and this is the element we are looking for.
   *
   * @param successors Transition (successor) map
   * @param startpoint Start of the path
   * @return The endpoint of the longest path starting at <code>startpoint</code>.
   */
  public static Object getEndpoint(Map successors, Object startpoint) {
    Object istPoint = startpoint;
    Set found = new HashSet(successors.size());
    // found stops the walk on a cycle; it then returns the first node that repeats instead of
    // looping forever.
    while(successors.containsKey(istPoint) && found.contains(istPoint) == false) {
      found.add(istPoint);
      istPoint = successors.get(istPoint);
    }
    return istPoint;
  }

  /**
   * Returns the possible number of ways to reach <code>endpoint</code> from <code>startpoint</code>
   * in the <code>graph</code>,
   * without passing through any circle and not visiting any node twice
   * (if not the endpoint).
   * The endpoints can also visit circles, a path is ended when it meets the circle the first time.
   * We have the following rules:
   * <ol>
   * <li>A path cannot go over circles.</li>
   * <li>The element at the end of the path cannot be an endpoint, but then we already count it once.</li>
   * </ol>
   */
  public static int getPathCount(Map graph, Object start, Set avoidSet, Set targets) {
    logger.entering("getPathCount(Map, Object, avoidSet, targets)");
    Map aliases = getAliasesForLogging(graph, IntegerFactory.getInstance(graph.size()));
    debugTargets(targets, aliases);
    // Resets the per-thread counter that numbers the nodes visited in the debug log.
    ACTUAL_PATH_COUNT.set(0);
    return getPathCount(graph, start, avoidSet, targets, aliases, 0);
  }

  private static void debugTargets(Set targets, Map aliases) {
    if(targets != null && aliases != null) {
      Iterator i = targets.iterator();
      while(i.hasNext()) {
        logger.debug("Target node " + aliases.get(i.next()));
      }
    }
  }

  private static void debugPathCount(Object start, int depth, Map aliases) {
    if(aliases == null) {
      return;
    }
    int count = ACTUAL_PATH_COUNT.get().intValue() + 1;
    ACTUAL_PATH_COUNT.set(count);
    logger.debug(StringUtil.fill("", depth) + aliases.get(start) +
      "(" + count + ")");
  }

  /**
   * Counter of the visited nodes, used for logging
   */
  private static final ThreadLocal<Integer> ACTUAL_PATH_COUNT = new ThreadLocal<Integer>();

  /**
   * @param graph The graph we are checking for.
   * The key always points to an edge of the graph.
   * @param startpoint A node of the graph.
   * @param avoidSet The set of nodes which are already used before entering the current node.
   * A path which ends inside these nodes, must use the same nodes again,
   * and thus it cannot end in these nodes.
   * Thus, the current node must not be part of this set, i.e.
   * <code>!avoidSet.contains(startpoint)</code>.
   * @param targets The target points, i.e. the endpoints considered in the search.
   * If <code>null</code>, then every node is an endpoint.
   * @param aliases Map for logging the data or <code>null</code> if if should not be logged.
   * @param depth Debugging value
   */
  private static int getPathCount(Map graph, Object startpoint, Set avoidSet, Set targets, Map aliases, int depth) {
    debugPathCount(startpoint, depth, aliases);
    if(avoidSet.contains(startpoint)) {
      // we cannot enter this point, thus no way leads to the endpoint
      return 0;
    }
    int ret = 0;
    // A null target set counts every reachable node as one path end, the start included.
    if(targets == null || targets.contains(startpoint)) {
      ret = 1;
    }
    Set followers = (Set) graph.get(startpoint);
    if(followers == null || followers.isEmpty()) {
      return ret;
    }
    // now create a new guard set for the next level stuff.
    Set avoidSetNew = new HashSet(avoidSet.size() + 1);
    avoidSetNew.addAll(avoidSet);
    avoidSetNew.add(startpoint);
    Iterator followersIt = followers.iterator();
    while(followersIt.hasNext()) {
      Object follower = followersIt.next();
      // Followers already on the current path are skipped, so no path visits a node twice and
      // cycles cannot recurse endlessly.
      if(avoidSetNew.contains(follower)) {
        continue;
      }
      ret += getPathCount(graph, follower, avoidSetNew, targets, aliases, depth + 1);
    }
    return ret;
  }

  /**
   * Inverts the graph for this method,
   * i.e. <code>a</code> points to <code>ret(b)</code>
   * iff <code>b</code> is elem of <code>map(a)</code>.
   * @param graph A directed graph, where every edge is represented by a key
   * @return <code>ret</code>.
   */
  public static Map getInvertedGraph(Map graph) {
    Map ret = new HashMap(graph.size());
    Iterator entries = graph.entrySet().iterator();
    while(entries.hasNext()) {
      Entry entry = (Entry) entries.next();
      Object node = entry.getKey();
      Set targets = (Set) entry.getValue();
      // A null target set throws here, unlike the other methods that accept null values.
      Iterator targetsIt = targets.iterator();
      while(targetsIt.hasNext()) {
        Object target = targetsIt.next();
        Set targetBacks = (Set) ret.get(target);
        if(targetBacks == null) {
          targetBacks = new HashSet();
          ret.put(target, targetBacks);
        }
        targetBacks.add(node);
      }
    }
    return ret;
  }

  /**
   * Computes a depth first search starting at <code>top</code> and returns the nodes
   * in post order, i.e. every node comes after its dependencies.
   * A circle leads to a {@link CircularDependencyException}.
   */
  public static List getDependencyList(Map dependencyGraph, Object top) {
    List result = new ArrayList();
    addToDependencyList(dependencyGraph, new Stack(), top, result);
    return result;
  }

  /**
   * The stack is shared across all roots but is empty between them, because each call pops what it
   * pushed.
   */
  public static List getDependencyList(Map dependencyGraph, Collection top) {
    List result = new ArrayList();
    Stack stack = new Stack();
    Iterator i = top.iterator();
    while(i.hasNext()) {
      addToDependencyList(dependencyGraph, stack, i.next(), result);
    }
    return result;
  }

  private static void addToDependencyList(Map graph, Stack stack, Object current, List result) {
    // Nodes already emitted are skipped, so shared dependencies appear once and the list stays in
    // post order.
    if(result.contains(current)) {
      return;
    }
    // The stack holds the current DFS path; the exception reports the part from the first
    // occurrence of the repeated node up to the top.
    if(stack.contains(current)) {
      int start = stack.indexOf(current);
      int size = stack.size();
      List circle = new ArrayList(size - start);
      for(int i = start; i < size; ++i) {
        circle.add(stack.get(i));
      }
      throw new CircularDependencyException(circle);
    }
    stack.push(current);
    Collection dependencies = (Collection)graph.get(current);
    if(dependencies != null) {
      Iterator i = dependencies.iterator();
      while(i.hasNext()) {
        addToDependencyList(graph, stack, i.next(), result);
      }
    }
    stack.pop();
    result.add(current);
  }

  public static class CircularDependencyException extends BaseRuntimeException {
    private static final long serialVersionUID = 420L;
    private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";
    private List circle;

    public CircularDependencyException(List circle) {
      super(new BabelMessage(RB + "CIRCULAR_DEPENDENCY", circle));
      this.circle = circle;
    }

    public List getCircle() {
      return circle;
    }
  }
}
