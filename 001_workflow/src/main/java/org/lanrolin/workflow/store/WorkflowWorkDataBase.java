package org.lanrolin.workflow.store;

import java.util.Hashtable;

import org.lanrolin.workflow.WorkflowDatabase;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowCase;

/**
 * Looks up case information by the business-data key (workId) or by case id. The Hashtable
 * variants return raw case info. The other two return a WorkflowCase reference and, unlike the
 * Hashtable variants, declare no WorkflowException.
 */
public interface WorkflowWorkDataBase extends WorkflowDatabase{
	/**
	 * 获得实例信息的Hashtable对象
	 * @param workId 业务数据的主键
	 * @return     返回Hashtable对象
	 * @throws WorkflowException
	 */
	public  Hashtable getCaseInfoByWorkId(String workId) throws WorkflowException;
	/**
	 * 根据实例ID获取实例的Ihash表
	 * @param caseId             实例Id
	 * @return  返回Hashtable对象
	 * @throws WorkflowException
	 */
	public   Hashtable getCaseInfoByCaseId(String caseId) throws WorkflowException;
	
	/**
	 * 根据业务数据的主键，得到实例的引用对象
	 * @param workId  业务数据的主键
	 * @return  实例的引用
	 */
	public WorkflowCase getCaseByWorkId(String workId);
	
	/**
	 * 根据实例的ID 返回实例的引用对象
	 * @param caseId  实例的Id
	 * @return    实例的引用
	 */
	public WorkflowCase getCaseByCaseId(String caseId);
}
