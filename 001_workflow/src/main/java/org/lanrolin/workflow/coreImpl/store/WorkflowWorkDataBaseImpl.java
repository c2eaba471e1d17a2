/*
 * Resolves a case from only its own ID or the ID of one of its works, whichever package it belongs
 * to. caseInfo reads the case row into a Hashtable. findCase then takes the package ID and version
 * from that row, asks WorkflowXPDLRepository for that deployment, and loads the case through the
 * deployment's own case database. Each step borrows and releases its own transaction. The public
 * getCase methods rethrow WorkflowException as IllegalStateException.
 */
package org.lanrolin.workflow.coreImpl.store;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.server.WorkflowCase;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;
import org.lanrolin.workflow.store.WorkflowCaseDatabase;
import org.lanrolin.workflow.store.WorkflowWorkDataBase;

/**
 * 不论哪个部署包,按实例 ID 或工作 ID 找实例:实例行说出包与版本,
 * 再经 WorkflowXPDLRepository 中该包的模板读出实例。
 */
public class WorkflowWorkDataBaseImpl extends JDBCWorkflowDatabase implements WorkflowWorkDataBase {

    /**
     * 工作所在实例行的各列(列名小写,空值不放入);没有时为 null。
     */
    public Hashtable getCaseInfoByWorkId(String workId) throws WorkflowException {
        // The join follows the work's vc_caseid to the case row, so an unknown work or a work
        // without a case row gives null.
        return caseInfo("SELECT c.* FROM " + table(SchemaContext.SCHEMA_CASE) + " c, "
                + table(SchemaContext.SCHEMA_WORK) + " w WHERE w.vc_uuid=? AND w.vc_caseid=c.vc_uuid",
                workId);
    }

    /**
     * 实例行的各列(列名小写,空值不放入);没有时为 null。
     */
    public Hashtable getCaseInfoByCaseId(String caseId) throws WorkflowException {
        return caseInfo("SELECT * FROM " + table(SchemaContext.SCHEMA_CASE) + " WHERE vc_uuid=?",
                caseId);
    }

    /**
     * Yields null, not an exception, when no row matches or the package is not deployed.
     */
    public WorkflowCase getCaseByWorkId(String workId) {
        try {
            return findCase(getCaseInfoByWorkId(workId));
        } catch (WorkflowException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public WorkflowCase getCaseByCaseId(String caseId) {
        try {
            return findCase(getCaseInfoByCaseId(caseId));
        } catch (WorkflowException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 经实例所在包(及版本)的模板读出实例;包未部署时为 null。
     */
    private WorkflowCase findCase(Hashtable info) throws WorkflowException {
        if (info == null) {
            return null;
        }
        // caseInfo drops null columns, so a row with an empty version column passes null as the
        // version here.
        WorkflowXPDL xpdl = WorkflowXPDLRepository.getInstance().findWorkflowXPDL(
                (String) info.get("vc_packageid"), (String) info.get("vc_packageversion"), true);
        if (xpdl == null) {
            return null;
        }
        WorkflowCaseDatabase database = xpdl.getWorkflowTemplate().getCaseDatabase();
        // The transaction comes from the owning package's case database, not from this one, and is
        // released once the lookup returns or throws.
        WorkflowTransaction trans = database.getWorkflowTransaction();
        try {
            // The process is resolved by vc_processid inside the deployed package, and the case is
            // then found by its vc_uuid.
            return database.findCase(null, trans, xpdl.getWorkflowPackage().findWorkflowProcess(
                    (String) info.get("vc_processid")), (String) info.get("vc_uuid"));
        } finally {
            WorkflowUtilities.releaseNoThrow(trans);
        }
    }

    private Hashtable caseInfo(String sql, String id) throws WorkflowException {
        WorkflowTransaction trans = getWorkflowTransaction();
        try {
            List rows = JDBCWorkflowTransaction.query(trans, sql, id);
            if (rows.isEmpty()) {
                return null;
            }
            Hashtable info = new Hashtable();
            Iterator columns = ((Map) rows.get(0)).entrySet().iterator();
            while (columns.hasNext()) {
                Map.Entry column = (Map.Entry) columns.next();
                // Null columns are skipped because Hashtable refuses null values. A missing key
                // therefore means the column was empty.
                if (column.getValue() != null) {
                    info.put(column.getKey(), column.getValue());
                }
            }
            return info;
        } finally {
            WorkflowUtilities.releaseNoThrow(trans);
        }
    }

}
