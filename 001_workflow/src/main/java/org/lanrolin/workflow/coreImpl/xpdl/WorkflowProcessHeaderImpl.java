/*
 * Plain holder for a process header's fields. Each date field has a Date setter, used by the
 * database reader, and a String setter going through DateTools.toJavaDate, used by the XML reader.
 * The limit has only a Duration setter, so callers build the Duration themselves.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import java.util.Date;

import org.lanrolin.workflow.xpdl.WorkflowProcessHeader;
import org.lanrolin.workflow.xpdl.util.DateTools;
import org.lanrolin.workflow.xpdl.util.Duration;
import org.lanrolin.workflow.xpdl.util.DurationUnit;

/**
 * 工作流过程头:创建时间、时限、有效期、时间单位和描述。
 */
public class WorkflowProcessHeaderImpl extends WorkflowProcessHeader {

	protected Date creationTime;
	protected Duration limit;
	protected Date validFrom;
	protected Date validTo;
	protected DurationUnit durationUnit;
	protected String description;

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime_) {
		creationTime = creationTime_;
	}

	public void setCreationTime(String creationTime_) {
		creationTime = DateTools.toJavaDate(creationTime_);
	}

	public Duration getLimit() {
		return limit;
	}

	/**
	 * Both readers pass null when no limit is given and otherwise construct the Duration from its
	 * text, so a null limit means none was set.
	 */
	public void setLimit(Duration limit_) {
		limit = limit_;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date validFrom_) {
		validFrom = validFrom_;
	}

	public void setValidFrom(String validFrom_) {
		validFrom = DateTools.toJavaDate(validFrom_);
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date validTo_) {
		validTo = validTo_;
	}

	public void setValidTo(String validTo_) {
		validTo = DateTools.toJavaDate(validTo_);
	}

	public DurationUnit getDurationUnit() {
		return durationUnit;
	}

	public void setDurationUnit(DurationUnit durationUnit_) {
		durationUnit = durationUnit_;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description_) {
		description = description_;
	}

	public String getTagName() {
		return "ProcessHeader";
	}

}
