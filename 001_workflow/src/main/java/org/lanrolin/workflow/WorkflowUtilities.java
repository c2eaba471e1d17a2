/*
 * Static helpers used around workflow execution. The process helpers scan a WorkflowProcess's
 * activity list by ActivityType to find begin and end activities and the first activity after a
 * begin. The transaction helpers release or roll back a possibly null WorkflowTransaction, and
 * some of them swallow TransactionException. updateWorkflowDataFields copies changed user values
 * into a case's parameters and writes each one through the template's case database in the
 * caller's transaction.
 */
package org.lanrolin.workflow;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.activity.ActivityType;

public class WorkflowUtilities {

    /**
     * Uses the first begin activity in list order.
     */
    public static WorkflowActivity getInitialActivity(
        WorkflowProcess workflowProcess) {
        return getInitialActivity(workflowProcess, null);
    }

    /**
     * Follows only the first valid outgoing transition of the begin activity. If no begin activity
     * is found, the method returns null. A begin activity with no valid outgoing transitions makes
     * get(0) throw IndexOutOfBoundsException.
     */
    public static WorkflowActivity getInitialActivity(
        WorkflowProcess workflowProcess,
        String activityName) {
        WorkflowActivity beginActivity =
            getBeginActivity(workflowProcess, activityName);
        if (beginActivity == null) {
            return (null);
        }
        List outTrans = beginActivity.getValidOutgoingTransitions();
        WorkflowTransition firstTransition =
            (WorkflowTransition)outTrans.get(0);
        return (firstTransition.getToActivity());
    }

    public static WorkflowActivity getBeginActivity(
        WorkflowProcess workflowProcess,
        String activityName) {
        WorkflowActivity activity = null;
        // A null or empty name matches any begin activity, so the first one in list order wins.
        // Otherwise the type and the exact name must both match. Returns null when nothing
        // matches.
        if (activityName == null || "".equals(activityName)) {
            List actList = workflowProcess.getActivities();
            for (int index = 0; index < actList.size(); index++) {
                WorkflowActivity act = (WorkflowActivity)actList.get(index);
                if (act.getActivityType().equals(ActivityType.ACTIVITY_BEGIN)) {
                    activity = act;
                    break;
                }
            }
        }
        else {
            List actList = workflowProcess.getActivities();
            for (int index = 0; index < actList.size(); index++) {
                WorkflowActivity act = (WorkflowActivity)actList.get(index);
                if (act.getActivityType().equals(ActivityType.ACTIVITY_BEGIN)
                    && act.getName().equals(activityName)) {
                    activity = act;
                    break;
                }
            }
        }
        return (activity);
    }

    /**
     * Collects every end activity in list order; when the process has none, the result is an empty
     * list, not null.
     */
    public static List getEndActivities(
        WorkflowProcess workflowProcess) {
        List actList = workflowProcess.getActivities();
        List endList = new ArrayList();
        for (int index = 0; index < actList.size(); index++) {
            WorkflowActivity act = (WorkflowActivity)actList.get(index);
            if (act.getActivityType().equals(ActivityType.ACTIVITY_END)) {
                endList.add(act);                
            }
        }
        return (endList);
    }
    /**
     * Release that does nothing for null and discards TransactionException, for cleanup code such
     * as finally blocks.
     */
    public static void releaseNoThrow(WorkflowTransaction transaction) {
        try {
            if (transaction != null) {
                transaction.release();
            }
        }
        catch (TransactionException tex) {
        }
    }

    /**
     * Release that does nothing for null and lets TransactionException reach the caller, which
     * works because it is a WorkflowException.
     */
    public static void releaseThrow(WorkflowTransaction transaction)
        throws WorkflowException {
        
        if (transaction != null) {
            transaction.release();
        }
    }

    /**
     * Rollback that does nothing for null and discards TransactionException; it does not release
     * the transaction.
     */
    public static void rollbackNoThrow(WorkflowTransaction transaction) {
        try {
            if (transaction != null) {
                transaction.rollback();
            }
        }
        catch (TransactionException tex) {
        }
    }
    
    /**
     * Walks the case context's parameter names rather than userData's keys, so user entries with
     * no matching parameter are ignored. A parameter is written only when userData holds a
     * non-null value that differs from the current one by equals. For example, amount=5 over a
     * stored 3 is set and persisted, amount=5 over 5 is skipped, and a missing or null amount
     * leaves the parameter unchanged. Committing userTransaction is left to the caller.
     */
    public static void updateWorkflowDataFields(
        Map userData,
        WorkflowCase workCase,
        WorkflowTemplate workflowTemplate,
        WorkflowTransaction userTransaction) throws WorkflowException {
        WorkflowCaseDatabase caseDatabase =
        workflowTemplate.getCaseDatabase();
        Enumeration enumeration =
            workCase.getCaseContext().getParameterNames();
        while (enumeration.hasMoreElements()) {
            String paramName = (String)enumeration.nextElement();
            WorkflowParameter parameter =
            workCase.getCaseContext().getParameterByID(
                paramName);
            Object obj = userData.get(paramName);
            Object value = parameter.getValue();
            if (obj != null) {
                // A null current value always counts as changed.
                if ((value == null) || (!obj.equals(value))) {
                    try {
                        parameter.setValue(obj);
                        caseDatabase.updateParameter(
                            null,
                            userTransaction,
                            null,
                            workCase,
                            parameter);
                    }
                    catch (Exception ex) {
                        // A failed database update reaches the caller, whose transaction must then
                        // not be committed: the parameter already holds the new value in memory.
                        // A value the parameter cannot take is logged and leaves it unchanged.
                        if (ex instanceof WorkflowException)
                            throw (WorkflowException)ex;
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

}
