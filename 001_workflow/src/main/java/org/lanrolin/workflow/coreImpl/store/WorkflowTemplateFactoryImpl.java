/*
 * Plugs a JDBC-backed template builder into FactoryManager. Loading the class registers one
 * instance. After that, the manager can ask whether a pair of stores is accepted and, if so, have
 * a WorkflowTemplateImpl built over them.
 */
package org.lanrolin.workflow.coreImpl.store;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.store.FactoryManager;
import org.lanrolin.workflow.store.WorkflowTemplate;
import org.lanrolin.workflow.store.WorkflowTemplateFactory;

/**
 * JDBC Store 上的模板工厂;类装入时向 FactoryManager 注册自己(template.factories 即可用)。
 */
public class WorkflowTemplateFactoryImpl implements WorkflowTemplateFactory {

    static {
        try {
            // A registration failure is rethrown as ExceptionInInitializerError, so the class
            // fails to load instead of staying quietly unregistered.
            FactoryManager.registerFactory(new WorkflowTemplateFactoryImpl());
        } catch (WorkflowException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * 两个 Store 都是 JDBC URL 时接受。
     */
    public boolean acceptsStore(Store store, Store tableStore) {
        // For example, URLs "jdbc:a" and "jdbc:b" pass. A null store makes this false before
        // getUrl is called.
        return store != null && tableStore != null && store.getUrl().startsWith("jdbc:")
                && tableStore.getUrl().startsWith("jdbc:");
    }

    /**
     * store 存实例,tableStore 存用户;不接受的 Store 得到 null。
     */
    public WorkflowTemplate create(Store store, Store tableStore, SchemaContext schemaContext) {
        // The accept test runs again here, so calling create with stores that do not qualify is
        // harmless and returns null.
        return acceptsStore(store, tableStore)
                ? new WorkflowTemplateImpl(store, tableStore, schemaContext) : null;
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

}
