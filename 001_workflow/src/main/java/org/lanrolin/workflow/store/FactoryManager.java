/*
 * Keeps a static, ordered registry of WorkflowTemplateFactory instances and picks one for a given
 * pair of case and user stores. On first use, initialize loads the colon-separated class names
 * from the template.factories system property through the system class loader, which runs their
 * static initialisers; factories enter the list only through registerFactory. Lookups walk the
 * list in registration order and skip any factory whose class, loaded by name through the current
 * thread's context class loader, is not the registered class. Methods that touch the list are
 * synchronized on the class, and logSync separately guards the optional log writer.
 */
package org.lanrolin.workflow.store;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowException;

public class FactoryManager {

    /**
     * Reads under logSync, so a writer set by another thread is seen here.
     */
    public static PrintWriter getLogWriter() {

        synchronized (logSync) {
            return FactoryManager.logWriter;
        }
    }

    public static void setLogWriter(PrintWriter out) {

        synchronized (logSync) {
            logWriter = out;
        }
    }

    /**
     * Captures the context class loader of the calling thread, then delegates to the private
     * overload, which does the search.
     */
    public static synchronized WorkflowTemplate getWorkflowTemplate(
            Store caseStore, Store userStore, SchemaContext schemaContext)
            throws WorkflowException {

        ClassLoader callerCL = getCallerClassLoader();

        return getWorkflowTemplate(caseStore, userStore, schemaContext,
                callerCL);
    }

    /**
     * Returns the first visible factory whose acceptsStore is true. A WorkflowException from
     * acceptsStore is dropped and the next factory is tried; if none accepts, a WorkflowException
     * with "No suitable factory" is thrown.
     */
    public static synchronized WorkflowTemplateFactory getFactory(
            Store caseStore, Store userStore) throws WorkflowException {

        println(new StringBuffer("FactoryManager.getFactory(\"")
                .append(caseStore).append("\",\"").append(userStore).append(
                        "\")").toString());

        if (!initialized) {
            initialize();
        }

        ClassLoader callerCL = getCallerClassLoader();

        for (int i = 0; i < factories.size(); i++) {

            FactoryInfo info = (FactoryInfo) factories.elementAt(i);

            // getCallerClass returns null when the caller's loader cannot load the name, so such
            // factories are skipped too, along with those whose loader yields a different class of
            // the same name.
            if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
                println(new StringBuffer("    skipping: ").append(info)
                        .toString());
                continue;
            }

            try {

                println(new StringBuffer("    trying ").append(info).toString());

                if (!info.factory.acceptsStore(caseStore, userStore)) {
                    continue;
                }

                println(new StringBuffer("getFactory returning ").append(info)
                        .toString());

                return info.factory;

            } catch (WorkflowException e) {

                // ignore
            }
        }

        println("getFactory: no suitable factory");

        throw new WorkflowException("No suitable factory");
    }

    /**
     * Nothing here checks for duplicates: registering the same instance twice adds two entries,
     * and deregisterFactory removes only the first of them.
     */
    public static synchronized void registerFactory(
            WorkflowTemplateFactory factory) throws WorkflowException {

        // Runs the property-driven loading before this first entry is added.
        if (!initialized) {
            initialize();
        }

        FactoryInfo info = new FactoryInfo();

        info.factory = factory;

        info.factoryClass = factory.getClass();
        info.factoryClassName = info.factoryClass.getName();
        factories.addElement(info);

        println(new StringBuffer("registerFactory: ").append(info).toString());
    }

    /**
     * Matches by identity and does not call initialize. A factory not in the list is logged and
     * ignored. A found factory whose class the caller's loader resolves differently raises
     * SecurityException, and its entry is kept.
     */
    public static synchronized void deregisterFactory(
            WorkflowTemplateFactory factory) throws WorkflowException {

        ClassLoader callerCL = getCallerClassLoader();

        println(new StringBuffer("FactoryManager.deregisterFactory: ").append(
                factory).toString());

        int i;

        FactoryInfo info = null;

        for (i = 0; i < factories.size(); i++) {

            info = (FactoryInfo) factories.elementAt(i);
            if (info.factory == factory) {
                break;
            }
        }

        if (i >= factories.size()) {
            println("    couldn't find factory to unload");
            return;
        }

        if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
            throw new SecurityException();
        }

        factories.removeElementAt(i);

    }

    /**
     * Returns a snapshot of the visible factories; later registrations do not appear in it.
     */
    public static synchronized Enumeration getFactories() {

        Vector result = new Vector();

        if (!initialized) {
            initialize();
        }

        ClassLoader callerCL = getCallerClassLoader();

        for (int i = 0; i < factories.size(); i++) {

            FactoryInfo info = (FactoryInfo) factories.elementAt(i);

            if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
                println(new StringBuffer("    skipping: ").append(info)
                        .toString());
            } else {
                result.addElement(info.factory);
            }
        }

        return result.elements();
    }

    /**
     * Flushes after every message, and does nothing while no writer is set.
     */
    public static void println(String message) {

        synchronized (logSync) {
            if (logWriter != null) {
                logWriter.println(message);
                logWriter.flush();
            }
        }
    }

    /**
     * Class.forName is called with initialize=true, so static initialisers run. Any Exception
     * yields null, but Errors such as ExceptionInInitializerError are not Exceptions and
     * propagate.
     */
    private static Class getCallerClass(ClassLoader callerClassLoader,
            String factoryClassName) {

        Class callerClass = null;

        try {

            callerClass = Class.forName(factoryClassName, true, callerClassLoader);

        } catch (Exception ex) {

            callerClass = null;
        }

        return callerClass;
    }

    /**
     * Example: "a.B::c.D" yields "a.B", then an empty name that is skipped, then "c.D".
     */
    private static void loadInitialFactories() {

        String factories;

        try {

            // A SecurityException from reading the property is caught and treated as an unset
            // property.
            factories = System.getProperty("template.factories");

        } catch (Exception ex) {

            factories = null;
        }

        println(new StringBuffer(
                "FactoryManager.initialize: template.factories = ").append(
                factories).toString());

        if (factories == null) {
            return;
        }

        // factory class names are separated by ':'
        while (factories.length() != 0) {

            int x = factories.indexOf(':');

            String factory;

            if (x < 0) {

                factory = factories;
                factories = "";

            } else {

                factory = factories.substring(0, x);
                factories = factories.substring(x + 1);
            }

            if (factory.length() == 0) {
                continue;
            }

            try {

                println(new StringBuffer(
                        "FactoryManager.Initialize: loading ").append(factory)
                        .toString());

                // Loading uses the system class loader, so listed classes must be on the system
                // class path. A failure is logged and the next name is tried.
                Class.forName(factory, true, ClassLoader.getSystemClassLoader());

            } catch (Exception ex) {

                println(new StringBuffer(
                        "FactoryManager.Initialize: load failed: ").append(ex)
                        .toString());
            }

        }

    }

    /**
     * Asks each visible factory to create a template, and the first non-null result wins. If
     * nothing wins, the first WorkflowException seen is rethrown; for example, A throws e1, B
     * returns null and C throws e2, so e1 is thrown. If no factory threw, "No suitable factory" is
     * raised instead.
     */
    private static synchronized WorkflowTemplate getWorkflowTemplate(
            Store caseStore, Store userStore, SchemaContext schemaContext,
            ClassLoader callerCL) throws WorkflowException {

        if (!initialized) {
            initialize();
        }

        WorkflowException reason = null;

        for (int i = 0; i < factories.size(); i++) {

            FactoryInfo info = (FactoryInfo) factories.elementAt(i);

            if (getCallerClass(callerCL, info.factoryClassName) != info.factoryClass) {
                println(new StringBuffer("    skipping: ").append(info)
                        .toString());
                continue;
            }

            try {

                println(new StringBuffer("    trying ").append(info).toString());

                WorkflowTemplate result = info.factory.create(caseStore,
                        userStore, schemaContext);

                if (result == null) {
                    continue;
                }

                println(new StringBuffer("getWorkflowTemplate returning ")
                        .append(info).toString());

                return result;

            } catch (WorkflowException ex) {

                if (reason == null) {
                    reason = ex;
                }
            }
        }

        if (reason != null) {

            println(new StringBuffer("getWorkflowTemplate failed: ").append(
                    reason).toString());

            throw reason;
        }

        println("getWorkflowTemplate: no suitable factory");

        throw new WorkflowException("No suitable factory");
    }

    static void initialize() {

        if (initialized) {
            return;
        }

        // Set before loading, so that a loaded class whose static initialiser calls
        // registerFactory on this thread does not re-enter loading.
        initialized = true;

        loadInitialFactories();

        println("Template FactoryManager initialized");
    }

    private FactoryManager() {

        // Don't let anyone instantiate this class.
    }

    /**
     * Uses the thread's context loader rather than the class of the actual caller. A null loader
     * makes Class.forName use the bootstrap loader.
     */
    private static ClassLoader getCallerClassLoader() {

        return Thread.currentThread().getContextClassLoader();
    }

    /**
     * Registration order is the search order, so earlier factories take precedence.
     */
    private static Vector factories = new Vector();

    private static PrintWriter logWriter = null;

    private static PrintStream logStream = null;

    /**
     * Guarded by the class monitor, because initialize is reached only from synchronized methods.
     */
    private static boolean initialized = false;

    /**
     * Lock for logWriter alone, so logging does not wait on the factory list's lock.
     */
    private static Object logSync = new Object();

}
