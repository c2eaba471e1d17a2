/*
 * Deploys one route evaluator over a temporary directory and writes script files under it. It
 * checks beanshell and compiled java conditions against the amount case parameter, and checks
 * recompilation after a script file changes. It also checks how bad scripts are reported and that
 * an activity's own script runs.
 */
package org.lanrolin.workflow.script.selector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.coreImpl.server.WorkflowConfigImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowContextImpl;
import org.lanrolin.workflow.coreImpl.server.WorkflowWorkImpl;
import org.lanrolin.workflow.selector.SelectorContext;
import org.lanrolin.workflow.selector.SelectorException;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.condition.XCDATACondition;
import org.lanrolin.workflow.xpdl.parser.XPDLParserFactory;

/**
 * Route conditions of a parsed XPDL, of each type, through the route evaluator of a deployment
 * whose context is rooted at a directory holding WEB-INF/script/.
 */
public class WorkflowRouteEvalutorImplTest {

    /**
     * One temporary directory serves the whole class. It is created before deploy and removed
     * after the last test, and it is both the context root and the scratch directory.
     */
    @ClassRule
    public static TemporaryFolder root = new TemporaryFolder();

    /**
     * Shared by every test, so whatever one test compiles or initialises is still in place for the
     * next.
     */
    static WorkflowRouteEvalutorImpl evalutor = new WorkflowRouteEvalutorImpl();
    static WorkflowProcess process;
    static File scripts;

    @BeforeClass
    public static void deploy() throws Exception {
        try (InputStream in = WorkflowRouteEvalutorImplTest.class.getResourceAsStream("routes.xpdl")) {
            process = XPDLParserFactory.newInstance(new Hashtable()).newXPDLParser().parse(in, "UTF-8")
                .getMainWorkflowProcess();
        }
        scripts = new File(root.getRoot(), "WEB-INF/script");
        scripts.mkdirs();
        // Both scripts test for an amount above 200; the tests use 300 and 100, one on each side.
        Files.writeString(new File(scripts, "Amount.bsh").toPath(), "amount > 200");
        Files.writeString(new File(scripts, "Amount.java").toPath(), "import java.math.BigDecimal;\n"
            + "return new BigDecimal(\"\" + context.getDataField(\"amount\").getValue()).compareTo(new BigDecimal(200)) > 0;\n");
        Map params = new HashMap();
        params.put("scratchdir", root.getRoot().getPath());
        evalutor.init(new WorkflowConfigImpl("routes", new WorkflowContextImpl("routes", root.getRoot(), new HashMap()), params));
    }

    /**
     * Evaluates the transition with the case parameter amount set to the given value and, as the
     * dispatcher does, a caller's value as an attribute.
     */
    static boolean evalute(String transition, String amount) throws Exception {
        WorkflowParameter parameter = process.findDataField("amount").copy();
        parameter.setValue(amount);
        SelectorContext context = new SelectorContext();
        context.addParameter(parameter);
        context.setAttribute("user", "admin");
        // WorkflowRouteEvalutorImpl picks the selector from the transition's condition alone and
        // passes the null work item on unchanged.
        return evalutor.evalute(null, process.findTransition(transition), context);
    }

    @Test
    public void beanshellConditionsFollowTheCaseParameter() throws Exception {
        assertTrue(evalute("bsh_file", "300"));
        assertFalse(evalute("bsh_file", "100"));
        assertTrue(evalute("bsh_inline", "300"));
        assertFalse(evalute("bsh_inline", "100"));
    }

    @Test
    public void compiledJavaXcdataCondition() throws Exception {
        assertTrue(evalute("java_inline", "300"));
        assertFalse(evalute("java_inline", "100"));
    }

    @Test
    public void javaScriptFileIsCompiledAgainWhenChanged() throws Exception {
        assertTrue(evalute("java_file", "300"));
        assertFalse(evalute("java_file", "100"));
        File file = new File(scripts, "Amount.java");
        // The file is rewritten to always return true, and its time is set ten seconds ahead. This
        // makes it strictly newer than the class file compiled just before, even when the rewrite
        // falls within the timestamp resolution. Without that, the old class would stay in use and
        // 100 would still give false.
        Files.writeString(file.toPath(), "return true;");
        file.setLastModified(System.currentTimeMillis() + 10000);
        assertTrue(evalute("java_file", "100"));
    }

    @Test
    public void statementBeforeAnImportIsKept() throws Exception {
        // A plain statement comes before the import, and the test expects the generated class
        // still to compile and to see limit. So 300 is above 200 and gives true, while 100 gives
        // false.
        Files.writeString(new File(scripts, "Limit.java").toPath(), "int limit = 200;\nimport java.math.BigDecimal;\n"
            + "return new BigDecimal(\"\" + context.getDataField(\"amount\").getValue()).compareTo(new BigDecimal(limit)) > 0;\n");
        assertTrue(evalute("java_limit_first", "300"));
        assertFalse(evalute("java_limit_first", "100"));
    }

    @Test
    public void unterminatedDirectiveIsReportedAsSuch() {
        // assertThrows hands back the SelectorException, whose direct cause must be a
        // WorkflowException rather than some other failure.
        assertTrue(assertThrows(SelectorException.class, () -> evalute("java_open_directive", "300"))
            .getCause() instanceof WorkflowException);
    }

    @Test
    public void theWorksActivityScriptRuns() throws Exception {
        WorkflowWorkImpl work = new WorkflowWorkImpl();
        work.setActivity(process.findActivity("check"));
        // Gives the activity an inline condition that sets the attribute ran. Seeing yes
        // afterwards proves that evalute(work, context) ran the activity's script against this
        // context.
        work.getActivity().setJavaScript(new XCDATACondition("context.setAttribute(\"ran\", \"yes\"); true"));
        SelectorContext context = new SelectorContext();
        evalutor.evalute(work, context);
        assertEquals("yes", context.getAttribute("ran"));
    }

    @Test
    public void conditionThatDoesNotCompileGivesSelectorException() throws Exception {
        try {
            // fail() catches a normal return, and only SelectorException is caught, so any other
            // exception also fails the test.
            evalute("java_broken", "300");
            fail();
        } catch (SelectorException expected) {
        }
    }
}
