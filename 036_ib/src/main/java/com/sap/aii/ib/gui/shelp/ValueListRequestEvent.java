package com.sap.aii.ib.gui.shelp;

import java.util.EventObject;

/**
 * Value list request event. The event handed over to the
 * registered ValueListListeners when a user requests a value list.
 */
public class ValueListRequestEvent extends EventObject {


    /**
	 * Serial version UID
	 */
	private static final long serialVersionUID = 42L;
	
	/** The field identifier of the source's property */
	protected String fieldId;

    /**
     * <code>container</code> A container which may contain addition information
     * associated with a specific F4 query
     */
    protected Object container;

    /** The name of the f4 action */
    protected String f4Name;

    /**
     * Constructs a ValueListRequestEvent object
     *
     * @param source The source of the value list != null
     * @param fieldId field Id of the source
     * @param container a querycondition list of the container data node 
     */
    public ValueListRequestEvent(InputBox source, String fieldId, Object container)
    {
        super(source);
        this.fieldId = fieldId;
        this.container = container;
    }
    

    /**
     * Constructs a ValueListRequestEvent object
     *
     * @param source The source of the value list != null
     */
    public ValueListRequestEvent(InputBox source)
    {
        // Events built this way carry no field id and no container.
        super(source);
        this.fieldId = null;
        this.container = null;
    }
    
    /**
     * Constructs a ValueListRequestEvent object
     *
     * @param source The source of the value list != null
     * @param fieldId field Id of the source
     * @param container a querycondition list of the container data node 
     * @param f4Name name of the assocatied name
     */
    public ValueListRequestEvent(InputBox source, String fieldId, Object container, String f4Name)
    {
       // The f4Name decides which named listeners ValueListSupport notifies; when it is null only
       // unnamed listeners run.
       this(source, fieldId, container);
       this.f4Name = f4Name;
    }
    

    /**
     * Constructs a ValueListRequestEvent object
     *
     * @param source The source of the value list != null
     * @param f4Name name of the assocatied name
     */
    public ValueListRequestEvent(InputBox source, String f4Name)
    {
       this(source);
       this.f4Name = f4Name;
    }
    
    
    
  /** 
   * Getter for fieldId. Returns the field Id
   * @return  the field Id
   */
  public String getFieldId() {
    return fieldId;
  }


    /**
     * Getter for container, the additional data that was set in the value list
     * request event. If no custom data was set, simply returns null.
     *
     * @return Additional value list data
     */
    public Object getContainer()
    {
        return container;
    }



    /**
     * Returns the name of the value list action of this particular event.
     *
     * @return The name of the value list action
     */
    public String getF4Name()
    {
        return f4Name;
    }
    

    /**
     * Return a String representation of this ValueListRequestEvent.
     *
     * @return A String representation of this ValueListRequestEvent
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();

        sb.append("source=");
        sb.append(source.getClass().getName());
        sb.append(" fieldId=");
        sb.append(fieldId);
        sb.append(" f4Name=");
        sb.append(f4Name);
        sb.append(" container=");
        // Prints only the class name of the container, or null, and never its contents.
        sb.append(container == null ? container : container.getClass().getName());

        return sb.toString();
    }
}
