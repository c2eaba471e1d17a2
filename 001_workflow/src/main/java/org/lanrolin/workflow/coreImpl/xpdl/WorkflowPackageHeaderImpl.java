/*
 * Plain holder for a package header's fields, with no behaviour beyond storage and the tag name.
 * The Date setters are used by the database reader. The String overloads, which go through
 * DateTools.toJavaDate, are used by the XML reader for the same values.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import java.util.Date;

import org.lanrolin.workflow.xpdl.ReleaseType;
import org.lanrolin.workflow.xpdl.WorkflowPackageHeader;
import org.lanrolin.workflow.xpdl.util.DateTools;

/**
 * 工作流包头:XPDL版本、供应商、创建时间、描述、有效期和发布状态。
 */
public class WorkflowPackageHeaderImpl extends WorkflowPackageHeader {

	protected String xpdlVersion;
	protected String vendor;
	protected Date creationTime;
	protected String description;
	protected Date validFrom;
	protected Date validTo;
	/**
	 * Set only through setReleaseType; both readers pass the text through ReleaseType.parse first.
	 */
	protected ReleaseType releaseType;

	public String getXPDLVersion() {
		return xpdlVersion;
	}

	public void setXPDLVersion(String version_) {
		xpdlVersion = version_;
	}

	public String getVendor() {
		return vendor;
	}

	public void setVendor(String vendor_) {
		vendor = vendor_;
	}

	public Date getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(Date creationTime_) {
		creationTime = creationTime_;
	}

	/**
	 * Conversion happens here, once, so getCreationTime hands back a Date or null. The same holds
	 * for the ValidFrom and ValidTo String setters below.
	 */
	public void setCreationTime(String creationTime_) {
		creationTime = DateTools.toJavaDate(creationTime_);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description_) {
		description = description_;
	}

	public Date getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(Date newValidFrom) {
		validFrom = newValidFrom;
	}

	public void setValidFrom(String newValidFrom) {
		validFrom = DateTools.toJavaDate(newValidFrom);
	}

	public Date getValidTo() {
		return validTo;
	}

	public void setValidTo(Date newValidTo) {
		validTo = newValidTo;
	}

	public void setValidTo(String newValidTo) {
		validTo = DateTools.toJavaDate(newValidTo);
	}

	public ReleaseType getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(ReleaseType releaseType_) {
		releaseType = releaseType_;
	}

	public String getTagName() {
		return "PackageHeader";
	}

}
