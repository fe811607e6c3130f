/*
 * Lets mapping functions read and change the source and target fields they are bound to, through
 * the Container passed to them. Source lookups go through the Context's argument wrappers. Target
 * changes go through the node stored as the container parameter "STRUCTURE_NODE". URI mappings
 * come from the global container. Missing bindings are handled differently per method: some return
 * null or do nothing, others throw IllegalArgumentException or IllegalStateException.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mappingtool.tf3.rt.Container;
import com.sap.aii.mappingtool.tf3.rt.Context;
import com.sap.aii.mappingtool.tf3.rt.GlobalContainer;
import com.sap.aii.mappingtool.tf3.rt.LeafStructureNode;
import com.sap.aii.mappingtool.tf3.rt.NodeArgWrapper;
import com.sap.aii.mappingtool.tf3.rt.StructureNode;
import com.sap.aii.mappingtool.tfapi.CommonIResIterator;

import java.util.Map;

public class ContainerUtils {
  private ContainerUtils() {}

  /**
   * Returns the part of the source path after the last '/', so "a/b/c" gives "c"; a path without
   * '/' is returned whole.
   */
  public static String getSourceFieldName(Container _cont, int _index) {
    String value = getSourceFieldPath(_cont, _index);
    if (value.indexOf('/') >= 0) {
      return value.substring(value.lastIndexOf('/') + 1);
    } else {
      return value;
    }
  }

  /**
   * Only a Context carries argument wrappers; the argument at _index must exist and be a
   * NodeArgWrapper, whose request's fullName is the returned path.
   */
  public static String getSourceFieldPath(Container _cont, int _index) {
    if (_cont instanceof Context) {
      Context context = (Context) _cont;
      CommonIResIterator[] args = context.wrapper.getArgs();
      if (args.length <= _index) {
        throw new IndexOutOfBoundsException("There are only " + args.length + " arguments for the function. Illegal index " + _index);
      }
      CommonIResIterator arg = args[_index];
      if (arg instanceof NodeArgWrapper) {
        NodeArgWrapper wrapper = (NodeArgWrapper) arg;
        return wrapper.rq.fullName;
      } else {
        throw new IllegalArgumentException("The argument " + _index + " is not attached to a source field.");
      }
    } else {
      throw new IllegalArgumentException("The container is not a function container.");
    }
  }

  public static String getTargetFieldName(Container _cont) {
    // A missing node gives null here, but a node of any type other than LeafStructureNode fails
    // the cast with ClassCastException.
    LeafStructureNode node = (LeafStructureNode) _cont.getParameter("STRUCTURE_NODE");
    if (node == null) {
      return null;
    }
    return node.getQName();
  }

  public static Map getUriMappings(Container _cont) {
    GlobalContainer global = _cont.getGlobalContainer();
    // Only an AMappingProgram global container supplies the map; any other type throws.
    if (global instanceof AMappingProgram) {
      AMappingProgram mp = (AMappingProgram) global;
      return mp.getUriMappings();
    }
    throw new IllegalArgumentException("The global container is not a MessageMapping global container.");
  }

  public static void setTargetFieldAttr(Container _cont, String _attr) {
    LeafStructureNode node = (LeafStructureNode) _cont.getParameter("STRUCTURE_NODE");
    // Unlike setTargetFieldName, a missing node is silently ignored; the attribute text is passed
    // on with one leading space added.
    if (node == null) {
      return;
    }
    node.setNSDeclarations(" " + _attr);
  }

  public static void setTargetFieldName(Container _cont, String _qname) {
    LeafStructureNode node = (LeafStructureNode) _cont.getParameter("STRUCTURE_NODE");
    if (node == null) {
      throw new IllegalStateException("The function is not attached to a target field.");
    }
    node.setQName(_qname);
  }

  public static void setTargetFieldPostValue(Container _cont, String _post) {
    Object obj = _cont.getParameter("STRUCTURE_NODE");
    // Pre and post values need a StructureNode; a missing node and a node of another type raise
    // IllegalStateException with different messages.
    if (obj instanceof StructureNode) {
      StructureNode node = (StructureNode) obj;
      node.setPostValue(_post);
    } else {
      if (obj == null) {
        throw new IllegalStateException("The function is not attached to target field.");
      } else {
        throw new IllegalStateException("The function is not attached to a structured field.");
      }
    }
  }

  public static void setTargetFieldPreValue(Container _cont, String _pre) {
    Object obj = _cont.getParameter("STRUCTURE_NODE");
    // Same checks as setTargetFieldPostValue, applied to the pre value.
    if (obj instanceof StructureNode) {
      StructureNode node = (StructureNode) obj;
      node.setPreValue(_pre);
    } else {
      if (obj == null) {
        throw new IllegalStateException("The function is not attached to target field.");
      } else {
        throw new IllegalStateException("The function is not attached to a structured field.");
      }
    }
  }
}
