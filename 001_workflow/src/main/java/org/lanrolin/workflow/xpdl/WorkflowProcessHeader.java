/*
 * Describes a process definition's header data: when it was created, the period it is valid, and a
 * time limit whose unit is held separately. Each date property has a Date setter and a String
 * setter, and turning text into a Date is left to subclasses. Its limit pairs a Duration with a
 * DurationUnit.
 */
package org.lanrolin.workflow.xpdl;

import java.util.Date;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;
import org.lanrolin.workflow.xpdl.util.Duration;
import org.lanrolin.workflow.xpdl.util.DurationUnit;

/**
 * 工作流过程头Bean类。
 * 
 * @see org.lanrolin.workflow.xpdl.WorkflowActivity
 */
public abstract class WorkflowProcessHeader implements WorkflowComponent,
		WorkflowXPDLComponent {

	public abstract Date getCreationTime();

	public abstract void setCreationTime(Date creationTime_);

	/**
	 * String form of the creation time; parsing and format are up to the implementation.
	 */
	public abstract void setCreationTime(String creationTime_);

	/**
	 * The limit's numbers are read together with the unit from getDurationUnit.
	 */
	public abstract Duration getLimit();

	public abstract void setLimit(Duration limit_);

	public abstract Date getValidFrom();

	public abstract void setValidFrom(Date validFrom_);

	/**
	 * Text overload of the start of validity, parsed by the subclass.
	 */
	public abstract void setValidFrom(String validFrom_);

	public abstract Date getValidTo();

	public abstract void setValidTo(Date validTo_);

	/**
	 * Text overload of the end of validity, parsed by the subclass.
	 */
	public abstract void setValidTo(String validTo_);

	public abstract DurationUnit getDurationUnit();

	public abstract void setDurationUnit(DurationUnit durationUnit_);

	public abstract String getDescription();

	public abstract void setDescription(String description_);

}
