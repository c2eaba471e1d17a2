/*
 * Gives the desktop a case store that forwards case and work operations to the case database of
 * the implementation's package template. Except in createWork, which takes a session argument, the
 * desktop session is the session passed. Most operations come in two forms: one takes the caller's
 * transaction, and the other wraps the same work in inTransaction, which opens, commits or rolls
 * back, and releases its own transaction. Before most state changes the template's case validator
 * is consulted, and a refusal gives null or does nothing without raising an exception. database(),
 * validator() and session() walk the chain again on each call, so nothing is cached here.
 */
package org.lanrolin.relflow.desktop;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.desktop.CaseDatabase;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowPrimaryKey;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowCaseValidator;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowProcess;

/**
 * 桌面的实例数据库:以桌面会话调用模板的 WorkflowCaseDatabase。
 * 调用者不给事务时,每个方法在自己的事务中运行(成功提交,失败回滚,总是释放)。
 * type、num、desc 依次作为实例的名称、标题和描述。
 */
public class CaseDatabaseImpl implements CaseDatabase {

    /** 在给定事务中的一次调用。 */
    protected interface Call {
        /**
         * Returns the operation's result, or null for operations that produce none; inTransaction
         * returns this value after the commit.
         */
        Object run(WorkflowTransaction txn) throws WorkflowException, RemoteException;
    }

    /**
     * Back-reference to the owning implementation; every lookup of template, validator and session
     * starts from it, so it must carry a WorkflowXPDL for case operations to reach a database.
     */
    protected WorkflowImplementationImpl implementation;

    public CaseDatabaseImpl(WorkflowImplementationImpl implementation) {
        this.implementation = implementation;
    }

    public WorkflowImplementation getWorkflowImplementation() {
        return implementation;
    }

    public WorkflowTransaction getWorkflowTransaction() throws WorkflowException, RemoteException {
        // Each call asks the template database for a transaction; inTransaction uses this too, so
        // a caller that takes one here must commit and release it.
        return database().getWorkflowTransaction();
    }

    public Store getStore() {
        return database().getStore();
    }

    public SchemaContext getSchemaContext() {
        return database().getSchemaContext();
    }

    public String createCase(WorkflowProcess p, WorkflowParticipant owner, Date start,
            String type, Map data) throws WorkflowException, RemoteException {
        // The lambda calls the transactional overload, so this form differs only in opening and
        // closing its own transaction.
        return (String) inTransaction(txn -> createCase(txn, p, owner, start, type, data));
    }

    public String createCase(WorkflowTransaction txn, WorkflowProcess p,
            WorkflowParticipant owner, Date start, String type, Map data) throws WorkflowException, RemoteException {
        // With no number or description given, both reach the full form as null.
        return createCase(txn, p, owner, start, type, null, null, data);
    }

    public String createCase(WorkflowProcess p, WorkflowParticipant owner, Date start,
            String type, String num, String desc, Map data) throws WorkflowException, RemoteException {
        return (String) inTransaction(txn -> createCase(txn, p, owner, start, type, num, desc, data));
    }

    public String createCase(WorkflowTransaction txn, WorkflowProcess p,
            WorkflowParticipant owner, Date start, String type, String num, String desc,
            Map data) throws WorkflowException, RemoteException {
        // A refused checkCreate yields null instead of a case id, and a transaction opened by
        // inTransaction still commits.
        return validator().checkCreate(session(), p)
                ? database().createCase(session(), txn, p, owner, start, type, num, desc, data) : null;
    }

    public String createCase(WorkflowProcess p, WorkflowParticipant owner, Date start,
            String type, String num, String desc, Map data, WorkflowActivity site)
            throws WorkflowException, RemoteException {
        // This site-aware form has no transactional twin here, so the validator check and the
        // create call are written inline in the lambda.
        return (String) inTransaction(txn -> validator().checkCreate(session(), p)
                ? database().createCase(session(), txn, p, owner, start, type, num, desc, data, site)
                : null);
    }

    public WorkflowCase findCase(WorkflowProcess p, String oid) throws WorkflowException, RemoteException {
        return (WorkflowCase) inTransaction(txn -> findCase(txn, p, oid));
    }

    public WorkflowCase findCase(WorkflowTransaction txn, WorkflowProcess p, String oid)
            throws WorkflowException, RemoteException {
        // Filtered through visible, so a case the session may not see comes back as null, just
        // like a missing one.
        return visible(database().findCase(session(), txn, p, oid));
    }

    public WorkflowCase findCase(WorkflowProcess p, WorkflowPrimaryKey key)
            throws WorkflowException, RemoteException {
        return (WorkflowCase) inTransaction(txn -> findCase(txn, p, key));
    }

    public WorkflowCase findCase(WorkflowTransaction txn, WorkflowProcess p,
            WorkflowPrimaryKey key) throws WorkflowException, RemoteException {
        // The same checkFind filtering applies as in the lookup by id.
        return visible(database().findCase(session(), txn, p, key));
    }

    public void updateCase(WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        // The lambda returns null only because Call must yield a value; every void operation here
        // follows the same pattern.
        inTransaction(txn -> { updateCase(txn, p, _case); return null; });
    }

    /**
     * The session's participant is recorded as the last modifier.
     */
    public void updateCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        // Read before the validator check; a session with no participant records a null modifier
        // id instead of failing.
        WorkflowParticipant modifier = session().getParticipant();
        // A refused update is skipped silently, so the case is left as it was and the transaction
        // still commits normally.
        if (validator().checkUpdate(session(), _case))
            database().updateCase(session(), txn, p, _case,
                modifier == null ? null : modifier.getUUID());
    }

    public void deleteCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { deleteCase(txn, p, _case); return null; });
    }

    public void deleteCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        // The last argument to the template delete is null; cancel, suspend and resume pass null
        // in the same position.
        if (validator().checkDelete(session(), _case))
            database().deleteCase(session(), txn, p, _case, null);
    }

    public void cancelCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { cancelCase(txn, p, _case); return null; });
    }

    public void cancelCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        if (validator().checkCancel(session(), _case))
            database().cancelCase(session(), txn, p, _case, null);
    }

    public void completeCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { completeCase(txn, p, _case); return null; });
    }

    public void completeCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        if (validator().checkComplete(session(), _case))
            database().completeCase(session(), txn, p, _case);
    }

    public void terminateCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { terminateCase(txn, p, _case); return null; });
    }

    public void terminateCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        database().terminateCase(session(), txn, p, _case);
    }

    public void confirmCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { confirmCase(txn, p, _case); return null; });
    }

    public void confirmCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        if (validator().checkConfirm(session(), _case))
            database().confirmCase(session(), txn, p, _case);
    }

    public void suspendCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { suspendCase(txn, p, _case); return null; });
    }

    public void suspendCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        if (validator().checkSuspend(session(), _case))
            database().suspendCase(session(), txn, p, _case, null);
    }

    public void resumeCase(WorkflowProcess p, WorkflowCase _case) throws WorkflowException, RemoteException {
        inTransaction(txn -> { resumeCase(txn, p, _case); return null; });
    }

    public void resumeCase(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case)
            throws WorkflowException, RemoteException {
        if (validator().checkResume(session(), _case))
            database().resumeCase(session(), txn, p, _case, null);
    }

    public WorkflowWork findWork(WorkflowProcess p, WorkflowCase _case, String oid)
            throws WorkflowException, RemoteException {
        return (WorkflowWork) inTransaction(txn -> findWork(txn, p, _case, oid));
    }

    public WorkflowWork findWork(WorkflowTransaction txn, WorkflowProcess p, WorkflowCase _case,
            String oid) throws WorkflowException, RemoteException {
        // The work is returned as the template gives it, without the checkFind filter applied to
        // cases.
        return database().findWork(session(), txn, p, _case, oid);
    }

    /**
     * eventType is the new work's event type (0 for CREATED), workKind its kind.
     */
    public String createWork(WorkflowSession s, WorkflowProcess p, WorkflowCase _case,
            WorkflowActivity a, WorkflowParticipant performer, Date start, int eventType, int workKind)
            throws WorkflowException, RemoteException {
        // Uses the session s given by the caller rather than the desktop session, and runs inside
        // a transaction of its own.
        return (String) inTransaction(txn -> database().createWork(s, txn, p, _case, a,
                performer, start, eventType, workKind));
    }

    protected WorkflowCaseDatabase database() {
        // Resolved through implementation, WorkflowXPDL and template on every call; a blank
        // implementation has no WorkflowXPDL, so this chain needs a deployed package.
        return implementation.getWorkflowXPDL().getWorkflowTemplate().getCaseDatabase();
    }

    /**
     * The template's case validator, asked before each case operation of the desktop.
     */
    protected WorkflowCaseValidator validator() {
        // Resolved the same way as database(), from the same template.
        return implementation.getWorkflowXPDL().getWorkflowTemplate().getCaseValidator();
    }

    /**
     * The found case when the session may see it (checkFind), else null.
     */
    private WorkflowCase visible(WorkflowCase found) throws WorkflowException {
        // A null result passes through without asking the validator; otherwise checkFind decides,
        // so a case it refuses becomes null.
        return found == null || validator().checkFind(session(), found) ? found : null;
    }

    protected WorkflowSession session() {
        // The desktop creates one session for its whole life, so every implementation of one
        // desktop acts as the same participant.
        return implementation.getDesktop().getSession();
    }

    /**
     * Runs the call in a transaction of its own: committed on success, rolled back on failure,
     * released always.
     */
    protected Object inTransaction(Call call) throws WorkflowException, RemoteException {
        // Obtained before the try: if this fails, no transaction was opened, so there is nothing
        // to roll back or release.
        WorkflowTransaction txn = getWorkflowTransaction();
        try {
            Object result = call.run(txn);
            // The commit happens only after run returns normally; a thrown exception skips it and
            // goes to the rollback.
            txn.commit();
            return result;
        } catch (WorkflowException | RemoteException | RuntimeException ex) {
            // The caught exception is rethrown as is after the rollback; throwables that are not
            // exceptions are not caught here, so for them only the release in finally runs.
            WorkflowUtilities.rollbackNoThrow(txn);
            throw ex;
        } finally {
            // Runs on success and on failure, after the commit or the rollback.
            WorkflowUtilities.releaseNoThrow(txn);
        }
    }

}
