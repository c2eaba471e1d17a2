/*
 * Builds one WorkflowXPDLImpl from a config's init parameters. It parses the package, loads a
 * template factory class and opens two Stores with a SchemaContext. It then wires the route
 * evaluator, a new event queue and the template together and registers the result in the
 * WorkflowXPDLRepository singleton. The template is given its owner only after the
 * WorkflowXPDLImpl exists, because each refers to the other. IOException and
 * ClassNotFoundException become WorkflowException.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.coreImpl.store.WorkflowWorkDataBaseImpl;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.WorkflowGlobals;
import org.lanrolin.workflow.event.EventQueue;
import org.lanrolin.workflow.script.selector.WorkflowRouteEvalutorImpl;
import org.lanrolin.workflow.server.WorkflowConfig;
import org.lanrolin.workflow.server.WorkflowXPDLRepository;
import org.lanrolin.workflow.store.FactoryManager;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.parser.XPDLParser;
import org.lanrolin.workflow.xpdl.parser.XPDLParserFactory;

/**
 * 部署一个工作流包:由 WorkflowConfig 的初始参数(WorkflowGlobals 的键)解析 XPDL,
 * 取得模板,建立 WorkflowXPDL 并放入 WorkflowXPDLRepository。
 */
public class WorkflowDeployer {

    /**
     * Class name loaded when the config has no template factory key.
     */
    private static final String DEFAULT_TEMPLATE_FACTORY =
        "org.lanrolin.workflow.coreImpl.store.WorkflowTemplateFactoryImpl";

    /**
     * Relative file names resolve through the config's WorkflowContext.getRealPath.
     */
    public static WorkflowXPDLImpl deploy(WorkflowConfig config) throws WorkflowException {
        // Only the parser factory key is passed to XPDLParserFactory. When it is absent, env stays
        // empty.
        Hashtable env = new Hashtable();
        String parserFactory = config.getInitParameter(WorkflowGlobals.XPDL_PARSER_FACTORY_KEY);
        if (parserFactory != null) {
            env.put(WorkflowGlobals.XPDL_PARSER_FACTORY_KEY, parserFactory);
        }
        String templateFactory = config.getInitParameter(WorkflowGlobals.TEMPLATE_FACTORY_KEY);
        try {
            XPDLParser parser = XPDLParserFactory.newInstance(env).newXPDLParser();
            String file = config.getInitParameter(WorkflowGlobals.XPDL_FILE_KEY);
            // XPDL_FILE_KEY wins; only without it is the package read from the Store named by
            // XPDL_STORE_KEY.
            WorkflowPackage workflowPackage = file != null
                ? parser.parse(new File(realPath(config, file)))
                : parser.parse(new Store(config.getInitParameter(WorkflowGlobals.XPDL_STORE_KEY)));
            // The factory registers itself with FactoryManager when its class initializes.
            Class.forName(templateFactory == null ? DEFAULT_TEMPLATE_FACTORY : templateFactory,
                true, Thread.currentThread().getContextClassLoader());
            // The case store serves both the template and the work database set on the repository
            // below.
            Store caseStore = new Store(config.getInitParameter(WorkflowGlobals.CASEDATABASE_STORE_KEY));
            Store userStore = new Store(config.getInitParameter(WorkflowGlobals.USERDATABASE_STORE_KEY));
            String schemaFile = config.getInitParameter(WorkflowGlobals.SCHEMA_CONTEXT_KEY);
            SchemaContext schemaContext =
                new SchemaContext(schemaFile == null ? null : realPath(config, schemaFile));
            WorkflowTemplate template =
                FactoryManager.getWorkflowTemplate(caseStore, userStore, schemaContext);
            WorkflowRouteEvalutorImpl evalutor = new WorkflowRouteEvalutorImpl();
            evalutor.init(config);
            WorkflowXPDLImpl xpdl = new WorkflowXPDLImpl(workflowPackage, config, evalutor,
                new EventQueue(), template);
            // Set after construction, since the WorkflowXPDLImpl needs the template first.
            template.setOwnerWorkflowXPDL(xpdl);
            WorkflowXPDLRepository repository = WorkflowXPDLRepository.getInstance();
            repository.addWorkflowXPDL(xpdl);
            WorkflowWorkDataBaseImpl workDataBase = new WorkflowWorkDataBaseImpl();
            workDataBase.setStore(caseStore);
            workDataBase.setSchemaContext(schemaContext);
            // Every deploy call sets a work database on the same singleton repository, built from
            // this deployment's case store and schema.
            repository.setWorkflowWorkDataBase(workDataBase);
            return xpdl;
        } catch (IOException | ClassNotFoundException ex) {
            throw new WorkflowException(ex);
        }
    }

    private static String realPath(WorkflowConfig config, String path) {
        // Absolute paths pass through unchanged. A relative one such as "conf/flow.xpdl" goes
        // through the context's getRealPath, so it resolves under the context root.
        return new File(path).isAbsolute() ? path : config.getWorkflowContext().getRealPath(path);
    }

}
