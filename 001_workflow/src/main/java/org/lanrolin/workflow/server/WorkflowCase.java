package org.lanrolin.workflow.server;

import java.util.Date;
import java.util.List;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 定义WorkflowCase抽象类。
 * <p>
 * WorkflowCase类继承自WorkflowComplexComponent类，是一个流程实例的实体。该类记录了每一步流程流转情况。
 * 
 */
public abstract class WorkflowCase extends WorkflowComplexComponent {

    // ------------------------------- 流程实例状态 -------------------------------

    /**
     * The least value that the Workflow Case State could take.
     */
    public static final int CASE_FIRST = 100;

    /**
     * Create a workflow case.
     */
    public static final int CREATED = 100;

    /**
     * Running a workflow case.
     */
    public static final int RUNNING = 101;

    /**
     * Suspend a workflow case. Temporarily not allowed to continue execution.
     */
    public static final int SUSPENDED = 102;

    /**
     * Resume suspended workflow cases.
     */
    public static final int RESUMED = 103;

    /**
     * Cancel the workflow case. This is a permanent behavior.
     */
    public static final int CANCELLED = 104;

    /**
     * Workflow case completion, that is, to perform a good logical branch flow
     * to end the node.
     */
    public static final int COMPLETED = 105;

    /**
     * Archive the workflow cases. Cases can not be restored after archive, you
     * can only query with the deposit.
     */
    public static final int ARCHIVED = 106;

    /**
     * 终止工作流案例,包括用时太长或硬终止之类的。
     */
    public static final int TERMINATED = 107;

    /**
     * The workflow case state's range's largest value.
     */
    public static final int CASE_LAST = 107;

    /**
     * 构造方法
     */
    protected WorkflowCase() {
        // All three constructors end in the three-argument one; missing values are passed on as
        // null.
        this(null, null);
    }

    /**
     * 构造方法
     */
    protected WorkflowCase(String uuid, String name) {
        this(uuid, name, null);
    }

    /**
     * 构造方法
     */
    protected WorkflowCase(String uuid, String name, String description) {
        super(uuid, name, description);
    }

    /**
     * 获得流程定义文件对象
     */
    public abstract WorkflowProcess getWorkflowProcess();

    /**
     * 设置流程定义文件对象
     */
    public abstract void setWorkflowProcess(WorkflowProcess definition);

    /**
     * 获得流程上下文环境
     */
    public abstract WorkflowCaseContext getCaseContext();

    /**
     * 设置流程上下文环境
     */
    public abstract void setCaseContext(WorkflowCaseContext context);

    /**
     * 获得主键
     */
    public abstract WorkflowPrimaryKey getPrimaryKey();

    /**
     * 设置主键
     */
    public abstract void setPrimaryKey(WorkflowPrimaryKey key);
    
    /**
     * 获得当前流程状态
     * 
     * @return 返回的状态。可能的值为：
     * CREATED, RUNNING, SUSPENDED, RESUMED, CANCELLED, COMPLETED, ARCHIVED,
     * TERMINATED
     */
    public abstract int getState();

    /**
     * 设置当前流程状态
     */
    public abstract void setState(int state);

    /**
     * 获得初始化时间
     */
    public abstract Date getCreationTime();

    /**
     * 设置初始化时间
     */
    public abstract void setCreationTime(Date time);

    /**
     * 获得发起人
     */
    public abstract WorkflowParticipant getCreator();

    /**
     * 设置发起人
     */
    public abstract void setCreator(WorkflowParticipant creator);

    /**
     * 获得第一个执行ID
     */
    public abstract String getMagicUUID();

    /**
     * 设置第一个执行ID
     */
    public abstract void setMagicUUID(String magicUUID);

    /**
     * 获得远程工作服务器地址
     */
    public abstract String getRemoteUrl();

    /**
     * 设置远程工作服务器地址
     */
    public abstract void setRemoteUrl(String remoteUrl);

    /**
     * 设置Trans工具是否同步执行
     */
    public abstract void setIsSync(String isSync);

    /**
     * 获得Trans工具是否同步执行
     */
    public abstract String getIsSync();

    /**
     * 设置Trans工具同步执行的点
     */
    public abstract void setSyncActivityId(String syncActivityId);

    /**
     * 获得Trans工具同步执行的点
     */
    public abstract String getSyncActivityId();

    /**
     * 设置父流程实例的工作ID
     */
    public abstract void setParentWorkId(String parentWorkId);

    /**
     * 获得父流程实例的工作ID
     * 
     * @return ParentWorkId
     */
    public abstract String getParentWorkId();

    /**
     * 获得父流程实例
     */
    public abstract WorkflowCase getParentCase();

    /**
     * 设置父流程实例
     */
    public abstract void setParentCase(WorkflowCase parentCase);

    /**
     * 获得工作流工作项集合
     */
    public abstract List getWorkflowWorkList();

    /**
     * 添加工作流工作项
     */
    public abstract void addWorkflowWork(WorkflowWork work);

    /**
     * 删除工作流工作项
     */
    public abstract void removeWorkflowWork(WorkflowWork work);

    /**
     * 添加工作流路径
     */
    public abstract void addWorkflowPath(WorkflowPath path);

    /**
     * 通过工作ID查找工作流工作项
     */
    public abstract WorkflowWork findWorkByWorkId(String workId);

    /**
     * 通过节点ID查找工作流工作项
     */
    public abstract WorkflowWork findWorkByActivityId(String activityId);

    /**
     * 获得工作流路径集合
     */
    public abstract List getWorkflowPath();

    /**
     * 通过路径ID查找工作流路径
     */
    public abstract WorkflowPath findPath(String pathId);

    /**
     * 通过节点ID查找工作流路径
     */
    public abstract WorkflowPath findPathByToActivityId(String activityId);

    /**
     * 通过toWorkID查找工作流路径
     */
    public abstract WorkflowPath findPathByToWorkId(String reqToWorkId);
}
