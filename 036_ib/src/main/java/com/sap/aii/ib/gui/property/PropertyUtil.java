/*
 * Static helpers that move parameter data between containers, property sets and mapping parameter
 * lists. createContainer copies container elements selected by direction. mergePropertySet builds
 * a fresh property set from a container with a binding configuration. It carries compatible old
 * values across through the private fillWithValues and then replaces the caller's set contents in
 * place. The public fillWithValues works the other way: it sets each MapParameter from the
 * property of the same name, parsing string values through fillValue and parse. It collects format
 * errors into one ParameterFormatException. filter splits a parameter list by its output flag.
 */
package com.sap.aii.ib.gui.property;

import com.sap.aii.ib.bom.gen.XiKey;
import com.sap.aii.ib.bom.gen.XiKeyException;
import com.sap.aii.ib.bom.gen.XiReference;
import com.sap.aii.ib.bom.gen.container.CollectionException;
import com.sap.aii.ib.bom.gen.container.Container;
import com.sap.aii.ib.bom.gen.container.ContainerElement;
import com.sap.aii.ib.bom.gen.property.Property;
import com.sap.aii.ib.bom.gen.property.PropertyException;
import com.sap.aii.ib.bom.gen.property.PropertyFactory;
import com.sap.aii.ib.bom.gen.property.PropertySet;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgent;
import com.sap.aii.ib.bom.gen.property.agent.CheckAgentConstraints;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfEntry;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfExpression;
import com.sap.aii.ib.bom.gen.property.binding.BindingConfiguration;
import com.sap.aii.ib.bom.gen.property.constraint.ConstraintAgentChannel;
import com.sap.aii.ib.bom.gen.property.expr.Expression;
import com.sap.aii.ib.bom.gen.property.expr.ExpressionException;
import com.sap.aii.ib.core.mapping.exec.MapParameter;
import com.sap.aii.ib.core.mapping.execution.MappingParameter;
import com.sap.aii.mapping.lookup.ChannelHelper;
import com.sap.aii.utilxi.extractor.Extractor;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.MessageList;
import com.sap.aii.utilxi.misc.api.UnexpectedException;
import com.sap.guid.IGUID;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * An utility class for auxiliary operations on properties and other element collections.
 * 
 */
public class PropertyUtil
{
   /**
    * Resource bundle for localizable messages.
    */
   private static final String RB_PA = "com.sap.aii.ib.gui.property.rb_binding_panel.";
   
   /**
    * Constructor.
    */
   private PropertyUtil()
   {
   }
   
   /**
    * Creates a new container with parameter data out of an existing container.
    * <p>
    * The following elements will be in the new container:
    * <ul>
    *  <li>If isImporting is true, all mandatory and all importing elements </li>
    *  <li>If isImporting is false, all exporting elements </li>
    * </ul>
    * 
    * @param container the original container
    * @param isImporting true if only import parameter is wanted, false otherwise
    * @param withoutDescription true if no descriptions should be set
    * @return the new container
    */
   public static Container createContainer(Container container, boolean isImporting, boolean withoutDescription) throws CollectionException
   {
      if (container == null)
      {
         throw new NullPointerException("Parameter container is null.");
      }
      Container result = new Container();
      // The source container is only read; each selected element is added to the result as a clone
      // under its own name.
      Iterator iter = container.getIterator();
      while (iter.hasNext())
      {
         ContainerElement el = (ContainerElement)iter.next();
         if (isImporting)
         {
            // Mandatory elements join the importing result even when not importing; the exporting
            // branch checks only isExporting, so an element that is mandatory but not exporting
            // appears only in the importing result.
            if (el.getDirection().isMandatory() || el.getDirection().isImporting())
            {
               result.setElement((ContainerElement)el.clone(el.getName(), withoutDescription));
            }
         }
         else if (el.getDirection().isExporting())
         {
            result.setElement((ContainerElement)el.clone(el.getName(), withoutDescription));
         }
      }
      return result;
   }

   /**
    * Merges the specified property set with the container. Values of different types are rejected.
    * Constant values are kept only if their data type matches the container element.
    */
   public static void mergePropertySet(PropertySet set, Container container) throws PropertyException
   {
      if (container == null)
      {
         throw new NullPointerException("Parameter container is null.");
      }
      if (set == null)
      {
         throw new NullPointerException("Parameter set is null.");
      }
      PropertySet newSet = new PropertySet();
      // Two bindings are registered: the channel entry yields properties of type XILINKCHAN with a
      // constraint check agent, and the expression entry yields expression-valued properties.
      BindingConfEntry channelCf = new BindingConfEntry("DCOMCHAN", "XILINKCHAN",
            new CheckAgent[] { new CheckAgentConstraints(PropertyFactory.EMPTY_NAV_TARGET) },
            new Class[] { ConstraintAgentChannel.class }, null);
      BindingConfEntry exprCf = new BindingConfExpression("DXSDSIMP", PropertyFactory.EMPTY_NAV_TARGET);
      BindingConfiguration conf = new BindingConfiguration();
      conf.register(channelCf);
      conf.register(exprCf);
      PropertyFactory.generateBinding(newSet, container, conf);
      // Old values are read from set before it is cleared below; swapping these steps would leave
      // nothing to copy.
      fillWithValues(newSet, set, container);
      // The caller's set object is kept and refilled, so references to it see the merged contents.
      com.sap.aii.ib.core.property.PropertyUtil.removeAll(set);
      com.sap.aii.ib.core.property.PropertyUtil.add(set, newSet);
   }
  
   /**
    * Copies values from oldSet into newSet by property name. A property is skipped when it is
    * missing, has a different type or has a null value. Initial expressions are dropped, constants
    * need a matching data type, element expressions are reused, and non-expression values are
    * copied as they are.
    */
   private static void fillWithValues(PropertySet newSet, PropertySet oldSet, Container cont)
   {
      assert newSet != null : "Parameter newSet is null.";
      assert oldSet != null : "Parameter oldSet is null.";
      assert cont != null : "Parameter cont is null.";
      Iterator iter = newSet.getIterator();
      while (iter.hasNext())
      {
         Property newProp = (Property)iter.next();
         Property oldProp = oldSet.getProperty(newProp.getName());
         if (null == oldProp || oldProp.getType().equals(newProp.getType()) == false || oldProp.getValue() == null)
         {
            continue;
         }
         if (oldProp.getValue() instanceof Expression)
         {
            Expression expr = (Expression)oldProp.getValue();
            if (expr.isInitial())
            {
               continue;
            }
            else if (expr.isConstant())
            {
               // Without a container element of the same name the generated value stays.
               ContainerElement element = cont.getElement(newProp.getName());
               if (element == null)
               {
                  continue;
               }
               try
               {
                  Extractor extr = expr.getExtractor();
                  // A constant is kept only when its extractor's data type equals the element
                  // type; if the two types differ, the freshly generated value stays.
                  if (extr != null && extr.getDataType() != null && extr.getDataType().equals(element.getType()))
                  {
                     newProp.setValue(oldProp.getValue());
                  }
               }
               // Strange case. However, if an exception occurs, we ignore the property.
               catch (ExpressionException e)
               {
               }
            }
            else if (expr.isElement())
            {
               if (newProp.getValue() instanceof Expression)
               {
                  Expression newExpr = (Expression)newProp.getValue();
                  // The old element expression takes the editor constraints of the newly generated
                  // expression, so it follows the current binding.
                  expr.setEditorConstraints(newExpr.getEditorConstraints());
               }
               newProp.setValue(expr);
            }
         }
         else
         {
            // Non-expression values, such as channel references, are copied unchanged once the
            // types match.
            newProp.setValue(oldProp.getValue());
         }
      }
   }

   /**
    * This method fills a list of parameters with values out of a property set.
    *  
    * @param set the property set
    * @param parameterList the parameterlist to be filled
    */
   public static void fillWithValues(List parameterList, PropertySet set) throws ParameterFormatException
   {
      if (set == null)
      {
         throw new NullPointerException("Parameter set is null.");
      }
      if (parameterList == null)
      {
         throw new NullPointerException("Parameter parameterList is null.");
      }
      // Errors from all parameters are gathered here so each one is reported, not just the first.
      MessageList errors = new MessageList(2);
      Iterator iter = parameterList.iterator();
      while (iter.hasNext())
      {
         MapParameter parameter = (MapParameter)iter.next();
         Property prop = set.getProperty(parameter.getName());
         if (prop == null)
         {
            // A missing property is not collected as a format error; it aborts at once, leaving
            // earlier parameters already set.
            throw new IllegalArgumentException("The property set does not contain a property with name " + parameter.getName() + ".");
         }
         Object value = prop.getValue();
         if (value instanceof Expression)
         {
            Expression expr = (Expression)value;
            try
            {
               Extractor extr = expr.getExtractor();
               // A null extractor leaves the parameter untouched.
               if (extr != null)
               {
                  String stringValue = extr.getValue();
                  fillValue(parameter, stringValue, errors);
               }
            }
            catch (ExpressionException e)
            {
               // Expression failures are wrapped as unexpected, not reported as format errors.
               throw new UnexpectedException(e);
            }
         }
         else if ("XILINKCHAN".equals(prop.getType()) && value instanceof XiReference)
         {
            // The channel is built from the key's object id bytes and its first three key
            // elements; values of any other kind leave the parameter unset.
            XiKey key = ((XiReference)value).getKey();
            IGUID objectId;
            try
            {
               objectId = key.getObjectId();
            }
            catch (XiKeyException e)
            {
               throw new UnexpectedException(e);
            }
            parameter.setValue(ChannelHelper.createChannel(objectId.toBytes(), key.getKeyElement(0), key.getKeyElement(1), key.getKeyElement(2)));
         }
      }
      // Thrown only after the whole list is processed, so every parameter that parsed is already
      // set when this exception reaches the caller.
      if (errors.size() > 0)
      {
         throw new ParameterFormatException(errors);
      }
   }

   /**
    * This method filters parameters according to their direction.
    * 
    * @param parameterList a list of parameters
    * @param isInput only the input parameters will be returned
    * @return list of the filtered parameters
    */
   public static List filter(List parameterList, boolean isInput)
   {
      if (parameterList == null)
      {
         throw new NullPointerException("Parameter parameterList is null.");
      }
      // Keeps the input order; with isInput true every non-output parameter is kept, otherwise
      // only output ones.
      List result = new LinkedList();
      Iterator iter = parameterList.iterator();
      while (iter.hasNext())
      {
         MapParameter pa = (MapParameter)iter.next();
         if (isInput)
         {
            if (!pa.isOutput())
            {
               result.add(pa);
            }
         }
         else
         {
            if (pa.isOutput())
            {
               result.add(pa);
            }
         }
      }
      return result;
   }

   private static void fillValue(MapParameter par, String value, MessageList errors)
   {
      if (par == null)
      {
         throw new NullPointerException("Parameter \"par\" is null.");
      }
      if (errors == null)
      {
         throw new NullPointerException("Parameter \"errors\" is null.");
      }
      try
      {
         // Only NumberFormatException is turned into a message with the value, parameter name and
         // reason, and the parameter keeps its old value then. The plain IllegalArgumentException
         // from parse for an unsupported type propagates.
         Object objectValue = parse(value, par.getType());
         par.setValue(objectValue);
      }
      catch (NumberFormatException e)
      {
         BabelMessage mess = new BabelMessage(RB_PA + "MESS_PA_WRONG_FORMAT", new Object[]
         {
            value,
            par.getName(),
            e.getMessage() });
         errors.add(mess);
      }
   }

   private static Object parse(String stringValue, MappingParameter.Type type) throws NumberFormatException
   {
      if (stringValue == null)
      {
         // A null string yields null for any type, so fillValue sets the parameter to null.
         return null;
      }
      if (MappingParameter.Type.SIMPLE_STRING.equals(type))
      {
         return stringValue;
      }
      else if (MappingParameter.Type.SIMPLE_INTEGER.equals(type))
      {
         // Integer.decode accepts a sign and decimal, hex or octal forms, e.g. "0x10" gives 16 and
         // "010" gives 8, while "12a" throws NumberFormatException.
         return Integer.decode(stringValue);
      }
      // Reached for any type other than string or integer; fillValue does not catch this
      // exception.
      throw new IllegalArgumentException("Parameter type " + type.toString() + " is invalid.");
   }
}
