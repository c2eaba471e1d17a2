/*
 * Represents a local desktop: it builds one session, resolving the participant from the principal
 * in the environment, and hands out implementations that wrap packages deployed in the repository
 * singleton. Each implementation it creates points back to this desktop and so shares its session.
 * The principal is read only in the constructor, so changing the environment later does not change
 * the participant.
 */
package org.lanrolin.relflow.desktop;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.coreImpl.server.WorkflowSessionImpl;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;

/**
 * 本地桌面:会话的参与者是环境中 security.principal 指定 ID 的参与者,
 * 实现来自 WorkflowXPDLRepository 中已部署的包。
 */
public class WorkflowDesktopImpl implements WorkflowDesktop {

    /**
     * A private copy of the map given at construction; Hashtable rejects null keys and values, so
     * env must contain none.
     */
    protected Hashtable environment;
    /**
     * Exists before the constructor body runs, because the participant lookup already passes it to
     * each user database.
     */
    protected WorkflowSessionImpl session = new WorkflowSessionImpl(null);

    /**
     * The participant is looked up in the user databases of the deployed packages, the first that
     * knows the id; with no package deployed or an unknown id the session has no participant.
     */
    public WorkflowDesktopImpl(Map env) {
        environment = new Hashtable(env);
        Iterator it = WorkflowXPDLRepository.getInstance().findWorkflowXPDLs();
        String principal = (String) environment.get(SECURITY_PRINCIPAL);
        WorkflowParticipant participant = null;
        // Stops at the first package whose user database finds the principal; a null principal
        // skips the search entirely.
        while (it.hasNext() && principal != null && participant == null) {
            WorkflowXPDL xpdl = (WorkflowXPDL) it.next();
            participant = xpdl.getWorkflowTemplate().getUserDatabase()
                    .findParticipant(session, principal);
        }
        session.setParticipant(participant);
    }

    public WorkflowSession getSession() {
        return session;
    }

    public WorkflowImplementation findImplementation(String xpdlid) throws WorkflowException {
        // A missing package gives null through implementationOf rather than an exception.
        return implementationOf(WorkflowXPDLRepository.getInstance().findWorkflowXPDL(xpdlid));
    }

    public WorkflowImplementation findImplementation(String xpdlid, String xpdlVersion)
            throws WorkflowException {
        return implementationOf(WorkflowXPDLRepository.getInstance()
                .findWorkflowXPDL(xpdlid, xpdlVersion, true));
    }

    /**
     * 没有工作流包的空白实现。
     */
    public WorkflowImplementation CreateImplementation() throws WorkflowException {
        return new WorkflowImplementationImpl(this, null);
    }

    public WorkflowImplementation[] findImplementations() throws WorkflowException {
        List list = new ArrayList();
        for (Iterator it = WorkflowXPDLRepository.getInstance().findWorkflowXPDLs(); it.hasNext();) {
            // Builds a fresh implementation for each package on every call, each with its own
            // case, user and work database objects.
            list.add(new WorkflowImplementationImpl(this, (WorkflowXPDL) it.next()));
        }
        return (WorkflowImplementation[]) list.toArray(new WorkflowImplementation[list.size()]);
    }

    public Object addToEnvironment(String propName, Object propVal) throws WorkflowException {
        return environment.put(propName, propVal);
    }

    public Object removeFromEnvironment(String propName) throws WorkflowException {
        return environment.remove(propName);
    }

    public Map getEnvironment() throws WorkflowException {
        // The live table is returned, so changes made through it affect this desktop directly.
        return environment;
    }

    /**
     * 使会话无效。
     */
    public void close() throws WorkflowException {
        session.invalidate();
    }

    protected WorkflowImplementation implementationOf(WorkflowXPDL xpdl) {
        return xpdl == null ? null : new WorkflowImplementationImpl(this, xpdl);
    }

}
