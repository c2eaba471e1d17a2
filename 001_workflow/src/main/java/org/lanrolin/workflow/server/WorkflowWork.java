/*
 * Abstract work item: one activity of one case assigned to one performer, with execute() as its
 * action and the rest as state that subclasses hold. It links up to its case and activity and
 * across to its parent and next work items. It also carries arrival, accept and dispatch times, a
 * priority, an event type, a batch number and several string flags. The status constants 400 to
 * 406 lie apart from the case states 100 to 107 in WorkflowCase, so the two kinds of state never
 * share a value. Nothing here checks that a status or priority falls within any range.
 */
package org.lanrolin.workflow.server;

import java.util.Date;

import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowActivity;

/**
 * 定義 WorkflowWork抽象類。
 * <p>
 * WorkflowWork類繼承自WorkflowComplexComponent類，是一個工作流工作項的實現類。<br>
 * 代表了一個節點的流程實例,對應一個承辦人。<br>
 * 
 */
public abstract class WorkflowWork extends WorkflowComplexComponent {

    /**
     * 默認優先權
     */
    public static final int DEFAULT_PRIORITY = 0;

    /**
     * 等待前置流程。
     */
    public static final int WAIT_PREVIOUS_PROCESS = 400;

    /**
     * 正在等待加入。
     */
    public static final int WAIT_JOIN = 401;

    /**
     * 等候處理。
     */
    public static final int WAIT_PROCESS = 402;

    /**
     * 開始處理
     */
    public static final int PROCESS_START = 403;

    /**
     * 處理完成
     */
    public static final int PROCESS_FINISH = 404;
    
    /**
     * 流程取消
     */
    public static final int WORK_CANCELLED = 405;
    
    /**
     * 流程作废
     */
    public static final int WORK_DISABLED = 406;

    /**
     * 構造方法
     */
    protected WorkflowWork() {
        // Passes a null uuid and name, and the two-argument constructor then adds a null
        // description, so WorkflowComplexComponent receives three nulls.
        this(null, null);
    }

    /**
     * 構造方法
     */
    protected WorkflowWork(String uuid, String name) {
        // Keeps uuid and name as given and fills only the description with null, so ("w1",
        // "Review") reaches the superclass as ("w1", "Review", null).
        this(uuid, name, null);
    }

    /**
     * 構造方法
     */
    protected WorkflowWork(String uuid, String name, String description) {
        // The only constructor that calls the superclass; the other two reach it through
        // this(...), so any setup added here applies to every WorkflowWork built.
        super(uuid, name, description);
    }

    /**
     * 執行工作流實例
     */
    public abstract void execute() throws WorkflowException;

    /**
     * 獲得工作流實例
     */
    public abstract WorkflowCase getCase();

    /**
     * 設置工作流實例
     */
    public abstract void setCase(WorkflowCase orgCase);

    /**
     * 獲得流程活動節點
     */
    public abstract WorkflowActivity getActivity();

    /**
     * 設置流程活動節點
     */
    public abstract void setActivity(WorkflowActivity activity);

    /**
     * 獲得當前承辦人
     */
    public abstract WorkflowParticipant getPerformer();

    /**
     * 設置當前承辦人
     */
    public abstract void setPerformer(WorkflowParticipant performer);

    /**
     * 獲得工作到達時間
     */
    public abstract Date getArriveTime();

    /**
     * 設置工作到達時間
     */
    public abstract void setArriveTime(Date arriveTime);

    /**
     * 獲得承辦被接收時間
     */
    public abstract Date getAcceptTime();

    /**
     * 設置承辦被接收時間
     */
    public abstract void setAcceptTime(Date acceptTime);

    /**
     * 獲得工作的派發時間
     */
    public abstract Date getDispatchTime();

    /**
     * 設置工作的派發時間
     */
    public abstract void setDispatchTime(Date dispatchTime);

    /**
     * 獲得優先權
     */
    public abstract int getPriority();

    /**
     * 設置優先權
     */
    public abstract void setPriority(int priority);

    /**
     * 獲得事件類型
     */
    public abstract int getEventType();

    /**
     * 設置事件類型
     */
    public abstract void setEventType(int eventType);

    /**
     * 獲得附加載入的對象
     */
    public abstract String getUserObject();

    /**
     * 設置附加載入的對象
     */
    public abstract void setUserObject(String object);

    /**
     * 獲得父工作流工作項
     */
    public abstract WorkflowWork getParentWork();

    /**
     * 設置父工作流工作項
     */
    public abstract void setParentWork(WorkflowWork parentWork);
    
    /**
     * 獲得接收批號
     */
    public abstract String getBatchNo();

    /**
     * 設置接收批號
     */
    public abstract void setBatchNo(String batchNo);
    
    /**
     * 是否是協辦狀態
     */
    public abstract String getIsShare();
    
    /**
     * 是否是協辦狀態
     */
    public abstract void setIsShare(String isShare);
    
    /**
     * 獲取當前工作節點的下個工作節點ID
     */
    public abstract String getNextWorkId();
    
    /**
     * 設置當前工作節點的下個工作節點ID
     */
    public abstract void setNextWorkId(String nextWorkId);
    
    /**
     * 獲取當前工作節點的下個工作節點
     */
    public abstract WorkflowWork getNextWork();
    
    /**
     * 設置當前工作節點的下個工作節點
     */
    public abstract void setNextWork(WorkflowWork nextWork);
    
    /**
     * 獲取當前工作節點的狀態
     */
    public abstract int getStatus();
    
    /**
     * 設置當前工作節點的狀態
     */
    public abstract void setStatus(int status);
    
    /**
     * 設置是否已簽收
    */
    public abstract void setIsAccept(String isAccept);
    
    /**
     * 獲取是否已簽收
     */
    public abstract String getIsAccept();
    
    /**
     * 設置是否已發送
     */
    public abstract void setIsDispatch(String isDispatch);
    
    /**
     * 獲取是否已發送
     */
    public abstract String getIsDispatch();
    
    /**
     * 獲取超时流转的相关设置配置,格式(endTime,overtimeFlg)
     * 注：endTime:超时最终时间 格式yyyy-MM-dd HH:mm:ss
     * overtimeFlg:超时时的处理状态，
     * 		-1，无自动超时重申转办
     * 		0，只重申
     * 		1，自动转办到其他处室
     * 		2，自动转领导签收
     */
    public abstract String getTranscription();
    
    /**
     * 填充超时流转的相关设置配置,格式(endTime,overtimeFlg)
     * 注：endTime:超时最终时间 格式yyyy-MM-dd HH:mm:ss
     * overtimeFlg:超时时的处理状态，
     * 		-1，无自动超时重申转办
     * 		0，只重申
     * 		1，自动转办到其他处室
     * 		2，自动转领导签收
     */
    public abstract void setTranscription(String transcription);
}
