package com.sap.aii.ib.core.auth.tsr;

import com.sap.aii.utilxi.core.collections.ArrayUtil;
import com.sap.aii.utilxi.misc.api.HelperFunctions;

import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;

/**<br><br>
 * The permission definition structure of the tool specific role management
 * is quite complex at first sight compared to the one used by
 * legacy role management.<br>
 * In fact it is only almost as complex as the one used by legacy role management!<br>
 * The differences are:<br>
 * 1. A permission definition structure must have a name!<br>
 * 2. The actions are structured in a tree-like hierachical way.<br>
 * 3. The property value sets became mighty and have the possibility to
 * restrict choosable values in a wide range.<br>
 * 
 */
// ==========================================================================
//  BEGIN CLASS
// ==========================================================================
public class PermissionDefinitionStructure implements Serializable 
{
  // <<< Runtime ... Properties
  private static final long serialVersionUID = 42;
  // >>>
  
  
  // <<< Members
	String iName;
	ActionHierarchy  iActions;
	Property[]       iProperties;
	// >>>
	
	
	// <<< Construction
	protected PermissionDefinitionStructure(
      String aName, ActionHierarchy  aActions, Property[]     aProperties
  ) {
	  // check(s)
	  if(aName==null) throw new IllegalArgumentException("aName == null");
	  if(aActions==null) throw new IllegalArgumentException("aActions == null");
	  if(aProperties==null) throw new IllegalArgumentException("aProperties == null");
	  // At least one property is required; an empty array is rejected while null child arrays in
	  // the action tree are allowed.
	  if(aProperties.length==0) throw new IllegalArgumentException("aProperties.length == 0");
	  
	  // init data
	  iName        = aName;
	  iActions     = aActions;
	  iProperties  = aProperties;
	}
	// >>>
	
	
	// <<< Getter(s)/Setter(s)
	public String getName() {
		return iName;
	}
	
  public ActionHierarchy getActions()
  {
    return iActions;
  }
  
	public Property[] getProperties() {
		return iProperties;
	}
	// >>>
	
	
	// <<< Helper(s)
  public String toString()
  {
    return HelperFunctions.tupelToString
    (
      iName, 
      iActions.toString(),
      ArrayUtil.arrayToString(iProperties)
    );
  }
	// >>>
	
	
  // <<< Inner class(es)
  
  /** 
   * A node of a tree of actions.<br>
   * Each node holds an action ID and optionally child nodes.
   */
  public static class ActionHierarchy implements Serializable
  {
		
    // <<< Members (part of runtime ... properties)
    private static final long serialVersionUID = 42;
    
    /**
     * The action ID of this node.
     */
    public String            iAction;
  	/**
  	 * Null or empty means a leaf; both are treated the same by isLeave.
  	 */
  	public ActionHierarchy[] iChildren;
    
    // >>>
    
    
    // <<< Construction
  	/** 
  	 * Use only the factory methods to create instances of this class.
  	 */
    private ActionHierarchy(String aAction, ActionHierarchy[] aChildren)
    {
      iAction = aAction;
      iChildren = aChildren;
    }
    
    /**
     * Creates an empty node.
     */
    ActionHierarchy()
    {
      // Package-private empty node with a null action; printing it writes the text "null".
      iAction = null;
      iChildren = null;
    }
    
    public static ActionHierarchy createLeaveNode(String aAction)
    {
      return new ActionHierarchy(aAction, null);
    }

    public static ActionHierarchy createInnerNode(String aAction, ActionHierarchy[] aChildren)
    {
      return new ActionHierarchy(aAction, aChildren);
    }

    // >>>
    

  	// <<< Helper(s)
    
    /**
     * Returns true if this node is a leave; otherwise false.
     */
    public boolean isLeave()
    {
      // A node whose children array has length zero is a leaf, so no Up visit and no closing text
      // is produced for it.
      return null==iChildren || 0==iChildren.length;
    }
    
    
    public String toIndentNewLineString(String aIndent)
    {
      StringWriter  lStringWriter = new StringWriter();
      Visitor      lVisitor      = PrintVisitor.createIndentNewLineInstance(lStringWriter, aIndent);
      depthFirstTraversal(this, lVisitor);
      return lStringWriter.toString();
    }
    
    public String toWavyBracketsCommaString()
    {
      StringWriter  lStringWriter = new StringWriter();
      Visitor      lVisitor      = PrintVisitor.createWavyBracketsCommaInstance(lStringWriter);
      depthFirstTraversal(this, lVisitor);
      return lStringWriter.toString();
    }
    
    public String toString()
    {
      return toWavyBracketsCommaString();
    }
    
		
    /** 
     * Implement this abstract class to traverse via depth-first algorithm
     * through all nodes of this action hierarchy tree.
     */
    public static abstract class Visitor<T> 
    {
      
      
      // <<< Members
      protected T iData;
      // >>>
      
      
      // <<< Construction
      public Visitor()
      {
        iData = null;
      }
      
      public Visitor(T aData)
      {
        iData = aData;
      }
      // >>>
      
      
      
      /** 
       * Visitor implementations must implement this method.<br>
       * This method is called if the given action node is visited.<br>
       * The parameters (widthLevel, depthLevel, etc.) depend on the used traverse algorithm.
       */
      public abstract void visit
      (
        ActionHierarchy aActionNode, int aDepthLevel, int aWidthIndex, int aMaxWidthIndex, int aTraversalStepDirection
      );
      
      
      /** 
       * This interface only contains constants that tell the visitor the current
       * step direction in the action hierarchy tree.
       */
      public interface TraversalStepDirection
      {
        public static final int None = 0;
        public static final int Down = 1;
        public static final int Next = 2;
        public static final int Up   = 3;
      }

    }
    
    
    
    
    
    public static class PrintVisitor<T> extends Visitor 
    {
      
      // <<< Members
      private Writer iWriter;
      private String iIndent;
      private String iOpen;
      private String iClose;
      private String iSeperator;
      // >>>
      
      
      // >>> Initialization
      private PrintVisitor
      (
        Writer aWriter, String aIndent, String aOpen, String aClose, String aSeperator
      )
      {
        // Wrapped in a PrintWriter, which does not throw IOException from write; errors are only
        // recorded by the writer, so the catch below rarely fires.
        iWriter      = new PrintWriter(aWriter);
        // Nulls become empty strings so visit can append them unconditionally.
        iIndent      = (null==aIndent) ? "" : aIndent;
        iOpen        = (null==aOpen) ? "" : aOpen;
        iClose       = (null==aClose) ? "" : aClose;
        iSeperator   = (null==aSeperator) ? "" : aSeperator;
      }
      
      /**
       * Creates a print visitor that uses "\n" for opening a nested level and
       * for separating siblings, and indents each node by its depth.
       * The created visitor doesn't add any text for closing.<br>
       * Example:<br>
       *   SAP <br>
       *     MDM 3.1 <br>
       *       Configuration <br> 
       *       Configuration Update <br>
       *   MDM 5.5 <br>
       *     Configuration <br>
       *     Extend <br>
       *     Miscellaneous <br>
       *     Change Server <br>
       *     Consistency <br>
       *     Hierarchy Flat File <br>
       *     Import/Export <br>
       *     Reports <br>
       */
      public static PrintVisitor createIndentNewLineInstance(Writer aWriter, String aIndent)
      {
        // No closing text, so nesting is shown only by indentation; each child line starts with
        // "\n" from open or separator.
        return new PrintVisitor(aWriter, aIndent, "\n", null, "\n");
      }

      /**
       * Creates a print visitor that writes the action hierarchy
       * with wavy brackets and commas. 
       * 
       * Examples<br>
       *   {SAP,{MDM 3.1,{Configuration,Configuration Update}},{MDM 5.5,{Configuration,{Extend,{Miscellaneous,{Change Server}},{Consistency,{Hierarchy Flat File}}}}}} <br>
       *   or<br>
       *   {SAP,{MDM 3.1,Configuration,Configuration Update},{MDM 5.5,Configuration,{Extend,Miscellaneous,{Change Server},Consistency,{Hierarchy Flat File}}},Import/Export,Reports}<br>
       */
      public static PrintVisitor createWavyBracketsCommaInstance(Writer aWriter)
      {
        // For root A with children B and C this yields {A,{B,C}}? No: the root gets no open, so
        // the output is A{B,C}.
        return new PrintVisitor(aWriter, null, "{", "}", ",");
      }
      // >>>
      
      
      // <<< Override(s)
      public void visit
      (
        ActionHierarchy aActionNode, int aDepthLevel, int aWidthIndex, int aMaxWidthIndex, int aTraversalStepDirection
      )
      {
        // prepare
        StringBuffer lText = new StringBuffer();
        
        // open
        if (aTraversalStepDirection == Visitor.TraversalStepDirection.Down) lText.append(iOpen); 
        // seperator
        if (aTraversalStepDirection == Visitor.TraversalStepDirection.Next) lText.append(iSeperator); 
        // add indent as often as the nesting deep is
        if (iIndent != null && iIndent.length()>0) lText.append(HelperFunctions.createString(iIndent, aDepthLevel));
        // output
        if (aTraversalStepDirection != Visitor.TraversalStepDirection.Up) lText.append(aActionNode.iAction);
        // closing
        if (aTraversalStepDirection == Visitor.TraversalStepDirection.Up) lText.append(iClose);
        
        try {
          iWriter.write(lText.toString());
        }
        catch (Exception e) {
          // Any write failure is rethrown unchecked with the stack trace text, so callers see no
          // checked exception.
          throw new RuntimeException(HelperFunctions.getThrowableAsString(e));
        }
      }
      // >>>
      
    }
    
    
    public static void depthFirstTraversal(ActionHierarchy aNode, Visitor aVisitor)
    {
      int lDepthLevel = 0;
      // The start node is visited at depth 0, width 0, so it gets direction None and no opening
      // text.
      internalDFT(aNode, lDepthLevel, 0,0, aVisitor);
    }
    
    private static void internalDFT
    (
      ActionHierarchy aNode, 
      int             aDepthLevel, 
      int             aWidthIndex, 
      int             aMaxWidthIndex, 
      Visitor         aVisitor
    )
    {
      // call the visitor for this node
      byte lTraversalStepDirection;
      
      // The first child of a parent is Down, later siblings are Next; width index is its position
      // among siblings.
      if(aWidthIndex!=0)                            lTraversalStepDirection=Visitor.TraversalStepDirection.Next;
      else if(aDepthLevel==0)                       lTraversalStepDirection=Visitor.TraversalStepDirection.None;
      else                                          lTraversalStepDirection=Visitor.TraversalStepDirection.Down;
      
      aVisitor.visit(aNode, aDepthLevel, aWidthIndex, aMaxWidthIndex, lTraversalStepDirection); 

      if(!aNode.isLeave())
      {
        // increment the depth level; reset width index;
        int lDepthLevel = aDepthLevel + 1;
        // For a node with three children, lMaxWidthIndex is 2 and children receive width 0, 1, 2.
        int lMaxWidthIndex = aNode.iChildren.length - 1;
        // walk through all children (recursion)
        for(int i=0;i<aNode.iChildren.length;i++)
        {
          // Recursion depth equals tree depth, so a very deep tree can overflow the stack.
          internalDFT(aNode.iChildren[i], lDepthLevel, i, lMaxWidthIndex, aVisitor);
        }
        
        // call the visitor for this node again, now with TraversalStepDirection.Up
        aVisitor.visit(aNode, aDepthLevel, aWidthIndex, aMaxWidthIndex, Visitor.TraversalStepDirection.Up); 
      }
      
    }

  	// >>>

  }
  
  
  
  
  public static class Property implements Serializable
  {
		
    // <<< Members (part of runtime ... properties)
    private static final long serialVersionUID = 42;
    
    /**
     * The unique name of this property in the role definition structure.
     */
    private String    iName;
    /**
     * These are the values that are readable by the user in the
     * role maintenance in case of manual selections.
     */
    private String[]  iSelectableValues;
    /**
     * A flag array for every possible flag ID.
     * If it is true the flag exists otherwise not.
     */
    private boolean[] iFlags;
    // >>>
  
  
    // <<< Construction
    protected Property(String aName, boolean[] aFlags, String[] aSelectableValues)
    {
      // check
      if(aName==null) throw new IllegalArgumentException("aName == null");
      if(aFlags==null) throw new IllegalArgumentException("aFlags == null");
      // The flags array must have exactly one entry per Flags constant, indexed by those
      // constants.
      if(aFlags.length!=Flags.NumberOf) throw new IllegalArgumentException("aFlags.length != Flags.NumberOf");
      
      iName = aName;
      // Selectable values may be null; toString passes them to arrayToString as they are.
      iSelectableValues = aSelectableValues;// aSelectableValues can be null!
      iFlags = aFlags;
    }
    // >>>
    
    
  	// <<< Getter(s)
  	public String getName()
  	{
  		return iName;
  	}
  		
  	public boolean[] getFlags()
  	{
  	  return iFlags;
  	}
  		
  	public String[] getSelectableValues()
  	{
  	  return iSelectableValues;
  	}
  	// >>>
  	
  	
    // <<< Helper(s)
    public String toString()
    {
      // Boxed so arrayToString, which takes objects, can print the flags.
      Boolean[] lFlags = new Boolean[iFlags.length];
      for(int i=0; i<lFlags.length; ++i) lFlags[i] = iFlags[i] ? Boolean.TRUE:Boolean.FALSE;
      return HelperFunctions.tupelToString
      (
        iName, 
        ArrayUtil.arrayToString(lFlags),
        ArrayUtil.arrayToString(iSelectableValues)
      );
    }
  	// >>>
    
  	
  	// <<< Interfaces Definition(s)
  	
    //
    // DEFINE FLAGS INTERFACE

    public interface Flags
    {
      // Multiple Selection ...
      // If the flag is DISABLED only one value of the corresponding selectable values is allowed to be chosen.
      // If the flag is ENABLED multiple values of the corresponding selectable values are allowed to be chosen.
      public static final int MultipleSelection = 0;

      // Manual Entry allowed ...
      // If the flag is ENABLED the user may additionally enter (create) new values for the corresponding field in the role.
      // If the flag is DISABLED no values can be entered/added by the user for the corresponding field in the role.
      public static final int ManualEntryAllowed = 1;

      /**
       * Index 2 in the flags array; its meaning is not described here.
       */
      public static final int ExclusiveDefinitionPossible = 2;

      // Empty Entry allowed ...
      // If the flag is ENABLED it is allowed to be an EMPTY value for the corresponding field in the role.
      // If the flag is DISABLED a empty (not chosen) values is not allowed for the corresponding field in the role. 
      public static final int EmptyEntryAllowed  = 3;

      // If the flag is ENABLED the corresponding field in the role contains an expression
      // for further definition and restriction of selectable values.
      // If the flag is DISABLED the corresponding field in the role is plain text (no special symbols for restriction are recognized).
      public static final int SpecialSymbolsExist = 4;
              
      // Number of flags.
      public static final int NumberOf = 5;
      
    }
    // >>>

  	
  }
  // >>>
  
}
