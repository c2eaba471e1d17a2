package org.lanrolin.workflow.xpdl;

import java.util.Date;

import org.lanrolin.workflow.WorkflowComponent;
import org.lanrolin.workflow.WorkflowXPDLComponent;

/**
 * The package header is composed of package name, XPDL version number and other
 * definition type, vendor name, creation time, references to an external source
 * document and the package purpose. Among this definition type, XPDL version,
 * creation time vendor is optional, the rest is necessary. If these values of
 * data fields are not supplied, they are assumed to have default values (null
 * pointing to empty string) which should be ignored by processors.
 * <p>
 * 打包文件头信息，包括包名、XPDL版本号和其他定义类型、供应商名称、创建时间、参照外部文件
 * 信息和打包用意。可选信息包括有XPDL版本号、创建时间和供应信息外，其余均为必传信息。 如果以上的可选信息没有输入则被认为有默认值，在系统中忽略使用 (null
 * 或 空字符串)。
 * 
 * @see org.lanrolin.workflow.xpdl.WorkflowActivity
 */
public abstract class WorkflowPackageHeader implements WorkflowComponent,
        WorkflowXPDLComponent {

	/**
	 * The optional header fields may be null or empty, and processors ignore them.
	 */
	public abstract String getXPDLVersion();

	public abstract void setXPDLVersion(String version_);

	public abstract String getVendor();

	public abstract void setVendor(String vendor_);

	public abstract Date getCreationTime();

	public abstract void setCreationTime(Date creationTime_);

	/**
	 * String overloads parse textual dates from the definition. The Date overloads set the value
	 * directly.
	 */
	public abstract void setCreationTime(String creationTime_);

	public abstract String getDescription();

	public abstract void setDescription(String description_);

	/**
	 * The validity window bounds when the package may be used.
	 */
	public abstract Date getValidFrom();

	public abstract void setValidFrom(Date newValidFrom);

	public abstract void setValidFrom(String newValidFrom);

	public abstract Date getValidTo();

	public abstract void setValidTo(Date newValidTo);

	public abstract void setValidTo(String newValidTo);

	/**
	 * The release state of this package definition.
	 */
	public abstract ReleaseType getReleaseType();

	public abstract void setReleaseType(ReleaseType releaseType_);

}
