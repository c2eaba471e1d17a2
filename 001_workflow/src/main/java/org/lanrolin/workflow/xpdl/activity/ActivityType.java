package org.lanrolin.workflow.xpdl.activity;

import org.lanrolin.workflow.WorkflowSerializable;

/**
 * The activity type used in workflow definition.
 */
public class ActivityType implements WorkflowSerializable {
	
    /**
     * The type string is the sole state and the basis of equals; it is never changed after
     * construction.
     */
    private String type;
	private ActivityType(String type_){
		this.type = type_;
	}
	
	public String getType(){
		return this.type;
	}
	
	/**
	 * Parse the String representation of the activity type to
	 * <code>ActivityType</code>. Unrecognized values yield
	 * <code>ACTIVITY_BUSINESS</code>.
	 * 
	 * @param type_ String representation of the activity type.
	 * @return the shared <code>ActivityType</code> instance.
	 */
	public static ActivityType parse(String type_){
		// Literal-first comparisons make a null argument fall through to the default instead of
		// throwing; matching is exact and case-sensitive.
		if("ACTIVITY_BEGIN".equals(type_))
			return ACTIVITY_BEGIN;
		if("ACTIVITY_END".equals(type_))
			return ACTIVITY_END;
		if("ACTIVITY_SUBFLOW".equals(type_))
			return ACTIVITY_SUBFLOW;
		if("ACTIVITY_ROUTE".equals(type_))
			return ACTIVITY_ROUTE;
		if("ACTIVITY_BUSINESS".equals(type_))
			return ACTIVITY_BUSINESS;
		if("ACTIVITY_AUTO".equals(type_))
			return ACTIVITY_AUTO;
		if("ACTIVITY_JAVASCRIPT".equals(type_))
            return ACTIVITY_JAVASCRIPT;
		// ACTIVITY_UNKNOWN is never returned here; any other string, including null, becomes
		// ACTIVITY_BUSINESS.
		return ACTIVITY_BUSINESS;
	}
	
	/**
	 * Equality is by type string, not identity.
	 */
	public boolean equals(Object obj){
		if(this == obj)
			return true;
		
		if(obj instanceof ActivityType){
			ActivityType anotherAT = (ActivityType)obj;
			if(anotherAT.getType().equals(this.type))
				return true;
		}
		
		return false;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer("ActivityType@");
		sb.append(this.type);
		return sb.toString();
	}
	
	/**
	 * The activity type represents the beginning of the flow.
	 */
	public final static ActivityType ACTIVITY_BEGIN = new ActivityType("ACTIVITY_BEGIN");
	
	/**
	 * The activity type represents the end of the flow
	 */
	public final static ActivityType ACTIVITY_END = new ActivityType("ACTIVITY_END");

    /**
     * The activity type represents a sub-flow.
     */
    public final static ActivityType ACTIVITY_SUBFLOW = new ActivityType("ACTIVITY_SUBFLOW");
    
    /**
     * The activity type represents a routing activity.
     */
    public final static ActivityType ACTIVITY_ROUTE = new ActivityType("ACTIVITY_ROUTE");
    
    /**
     * The none-automated activity type represents the activity is 
     * to be submitted to resource for further picking and performming.
     */
    public final static ActivityType ACTIVITY_BUSINESS = new ActivityType("ACTIVITY_BUSINESS");
    
    /**
     * The automated activity type.
     */
    public final static ActivityType ACTIVITY_AUTO = new ActivityType("ACTIVITY_AUTO");
    
    /**
     * Script activity.
     */
    public final static ActivityType ACTIVITY_JAVASCRIPT = new ActivityType("ACTIVITY_JAVASCRIPT");
	
	/**
	 * Unknown activity type.
	 */
	public final static ActivityType ACTIVITY_UNKNOWN = new ActivityType("ACTIVITY_UNKNOWN");
}
