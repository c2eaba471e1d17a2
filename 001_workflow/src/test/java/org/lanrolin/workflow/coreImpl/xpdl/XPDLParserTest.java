/*
 * Parses the sample.xpdl resource into a WorkflowPackage and checks the model: the processes,
 * activities, transitions, conditions, implementations, data fields and expiry. Variants of the
 * sample are made by text replacement and parsed from a String, and each must either fail
 * validation with a known error count or keep the changed values. A serializer round trip in GBK
 * is compared through describe, which reduces a model to text so that two separately parsed
 * packages can be compared for equality.
 */
package org.lanrolin.workflow.coreImpl.xpdl;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowUtilities;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.activity.ActivityType;
import org.lanrolin.workflow.xpdl.activity.JoinType;
import org.lanrolin.workflow.xpdl.activity.PageImplementation;
import org.lanrolin.workflow.xpdl.activity.PerformerMode;
import org.lanrolin.workflow.xpdl.activity.PerformerType;
import org.lanrolin.workflow.xpdl.activity.SplitType;
import org.lanrolin.workflow.xpdl.activity.ToolImplementation;
import org.lanrolin.workflow.xpdl.condition.ScriptCondition;
import org.lanrolin.workflow.xpdl.condition.ScriptJava;
import org.lanrolin.workflow.xpdl.condition.XCDATACondition;
import org.lanrolin.workflow.xpdl.condition.XCDATAJava;
import org.lanrolin.workflow.xpdl.parser.XPDLParseException;
import org.lanrolin.workflow.xpdl.parser.XPDLParser;
import org.lanrolin.workflow.xpdl.parser.XPDLParserFactory;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializerFactory;
import org.lanrolin.workflow.xpdl.util.DateTools;

public class XPDLParserTest {

	/**
	 * The leading slash makes getResourceAsStream resolve from the classpath root rather than from
	 * this class's package.
	 */
	static final String SAMPLE = "/org/lanrolin/workflow/coreImpl/xpdl/sample.xpdl";

	static XPDLParser parser() throws Exception {
		// A new parser is built on each call, so one test's error list is not shared with another.
		return XPDLParserFactory.newInstance(new Hashtable()).newXPDLParser();
	}

	static WorkflowPackage sample() throws Exception {
		// try-with-resources closes the stream after parsing. A missing resource gives a null
		// stream, and the parse fails.
		try (InputStream in = XPDLParserTest.class.getResourceAsStream(SAMPLE)) {
			return parser().parse(in, "UTF-8");
		}
	}

	static String sampleText() throws Exception {
		try (InputStream in = XPDLParserTest.class.getResourceAsStream(SAMPLE)) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void parsesTheSampleIntoANavigableModel() throws Exception {
		WorkflowPackage pkg = sample();
		assertEquals("1.0", pkg.getXPDLVersion());
		assertFalse(pkg.isExpired());
		assertEquals(2, pkg.getWorkflowProcesses().size());
		WorkflowProcess main = pkg.getMainWorkflowProcess();
		assertEquals("leave", main.getUUID());
		WorkflowActivity draft = WorkflowUtilities.getInitialActivity(main);
		assertEquals("draft", draft.getUUID());
		assertEquals(PerformerType.PERFORMER_PARTICIPANT, draft.getPerformerType());
		assertEquals(List.of("admin", "zhangsan"), draft.getPerformers());
		assertEquals(SplitType.SPLIT_XOR, draft.getSplitType());
		assertEquals("/leave/draft.jsp", ((PageImplementation) draft.getImplementation()).getPageURL());
		assertEquals(2, draft.getValidOutgoingTransitions().size());
		assertEquals(1, draft.getValidIncomingTransitions().size());
		assertTrue(main.findTransition("t_long").getJavaScript() instanceof ScriptCondition);
		assertTrue(main.findTransition("t_short").getJavaScript() instanceof XCDATACondition);
		assertTrue(main.findTransition("t_java").getWorkflowCondition() instanceof ScriptJava);
		WorkflowTransition javax = main.findTransition("t_javax");
		assertTrue(javax.isHidden() && javax.getWorkflowCondition() instanceof XCDATAJava);
		// The XCDATA Java condition is kept as raw source text, exactly as written in the file.
		assertEquals("return ((Integer) context.getDataField(\"days\").getValue()).intValue() > 10;",
				javax.getWorkflowCondition().getContent());
		assertTrue(javax.getExtendedAttributes().isEmpty());
		// The end activity joins with AND. There are two end activities in the main process.
		assertEquals(JoinType.JOIN_AND, main.findActivity("end").getJoinType());
		assertEquals(WorkflowUtilities.getEndActivities(main).size(), 2);
		ToolImplementation tool = (ToolImplementation) main.findActivity("notify").getImplementation();
		assertEquals(SampleTool.class.getName(), tool.getImplementationClass());
		assertEquals(SampleTool.class.getName(), pkg.findApplication("mailer").getQualifiedClassName());
		// The days data field's initial value is parsed as an Integer, here 1.
		assertEquals(Integer.valueOf(1), main.findDataField("days").getValue());
		// With the flag set, the lookup made from sub returns the draft activity that belongs to
		// the main process.
		assertSame(main, pkg.findWorkflowProcess("sub").findActivity("draft", true).getWorkflowProcess());
	}

	@Test
	public void chineseTextSurvivesParseString() throws Exception {
		// The String overload parses text that was already decoded from UTF-8, so the Chinese
		// names must come through intact.
		WorkflowPackage pkg = parser().parse(sampleText());
		assertEquals("请假", pkg.getName());
		assertEquals("填写申请", pkg.getMainWorkflowProcess().findActivity("draft").getName());
	}

	@Test
	public void packageFailingValidationIsReported() throws Exception {
		XPDLParser parser = parser();
		// Two independent faults: the main-process marker is renamed, and a transition points to
		// an unknown activity. Each gives one entry, so exactly 2 errors are expected.
		String xpdl = sampleText().replace("\"ID_PROCESS_MAIN\"", "\"NOT_MAIN\"").replace("To=\"done\"", "To=\"nowhere\"");
		try {
			parser.parse(xpdl);
			fail();
		} catch (XPDLParseException expected) {
			assertEquals(2, parser.getErrorList().size());
		}
	}

	@Test
	public void expiredPackageIsExpired() throws Exception {
		// Moving the package's validity end into the past makes the package and both of its
		// processes report as expired.
		WorkflowPackage pkg = parser().parse(sampleText().replace("2099-12-31", "2021-12-31"));
		assertTrue(pkg.isExpired());
		assertTrue(pkg.getMainWorkflowProcess().isExpired());
		assertTrue(pkg.findWorkflowProcess("sub").isExpired());
	}

	@Test
	public void serializedPackageParsesBackToTheSameModel() throws Exception {
		WorkflowPackage pkg = sample();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Written and read back in GBK, so any text that does not survive that encoding changes
		// the describe output.
		XPDLSerializerFactory.newInstance(new Hashtable()).newXPDLSerializer().serialize(pkg, out, "GBK");
		WorkflowPackage back = parser().parse(new ByteArrayInputStream(out.toByteArray()), "GBK");
		assertEquals(describe(pkg), describe(back));
	}

	@Test
	public void scriptActivitiesAndSelectionModesSurviveTheRoundTrip() throws Exception {
		// The Tool activity becomes a script activity, and the share mode becomes single
		// selection, before the round trip.
		WorkflowPackage pkg = parser().parse(sampleText().replace("ACTIVITY_AUTO", "ACTIVITY_JAVASCRIPT")
				.replace("\"SHARE\"", "\"SINGLE_SELECTION\""));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XPDLSerializerFactory.newInstance(new Hashtable()).newXPDLSerializer().serialize(pkg, out, "GBK");
		WorkflowProcess main = parser().parse(new ByteArrayInputStream(out.toByteArray()), "GBK")
				.getMainWorkflowProcess();
		// assertSame requires the parser to return the shared constant, not an equal copy.
		assertSame(ActivityType.ACTIVITY_JAVASCRIPT, main.findActivity("notify").getActivityType());
		assertSame(PerformerMode.SINGLE_SELECTION, main.findActivity("draft").getPerformerMode());
	}

	/**
	 * What the model holds, as text: packages parsed from different sources compare by it.
	 */
	static String describe(WorkflowPackage pkg) {
		// Values are concatenated without separators, so the text is only meant for comparing
		// equality, not for reading back.
		StringBuilder sb = new StringBuilder(pkg.getUUID() + pkg.getName() + pkg.getXPDLVersion()
				+ pkg.getPackageHeader().getReleaseType() + DateTools.toString(pkg.getPackageHeader().getValidTo())
				+ pkg.getScript().getType() + ext(pkg) + pkg.getDataFields());
		for (Iterator it = pkg.getApplications().iterator(); it.hasNext();) {
			org.lanrolin.workflow.xpdl.WorkflowApplication app = (org.lanrolin.workflow.xpdl.WorkflowApplication) it.next();
			sb.append("\napp " + app.getUUID() + app.getQualifiedClassName() + app.getFormalParameters() + ext(app));
		}
		for (Iterator it = pkg.getWorkflowProcesses().iterator(); it.hasNext();) {
			WorkflowProcess p = (WorkflowProcess) it.next();
			sb.append("\nprocess " + p.getUUID() + p.getName() + p.getProcessHeader().getDurationUnit()
					+ p.getProcessHeader().getLimit() + p.getListenerClassName() + ext(p) + p.getDataFields());
			for (Iterator a = p.getActivities().iterator(); a.hasNext();) {
				WorkflowActivity act = (WorkflowActivity) a.next();
				// For each activity the implementation is recorded by class name, plus the page
				// URL for a page implementation and the class and actual parameters for a Tool.
				// The counts of valid outgoing and incoming transitions are included.
				Object impl = act.getImplementation();
				sb.append("\n " + act.getUUID() + act.getName() + act.getActivityType() + act.getSplitType()
						+ act.getJoinType() + act.getPerformers() + act.getPerformerType() + act.getPerformerMode()
						+ act.getDuration() + (impl == null ? null : impl.getClass().getSimpleName())
						+ (impl instanceof PageImplementation ? ((PageImplementation) impl).getPageURL() : "")
						+ act.getTranscription()
						+ (impl instanceof ToolImplementation ? ((ToolImplementation) impl).getImplementationClass()
								+ ((ToolImplementation) impl).getActualParameters() : "")
						+ act.getValidOutgoingTransitions().size() + act.getValidIncomingTransitions().size() + ext(act));
			}
			for (Iterator t = p.getTransitions().iterator(); t.hasNext();) {
				WorkflowTransition tr = (WorkflowTransition) t.next();
				// Transitions are recorded by their end activities, condition, hidden flag and
				// extended attributes.
				sb.append("\n " + tr.getUUID() + tr.getFromActivity().getUUID() + tr.getToActivity().getUUID()
						+ tr.getWorkflowCondition() + tr.isHidden() + ext(tr));
			}
		}
		return sb.toString();
	}

	static String ext(WorkflowComplexComponent comp) {
		// The TreeMap sorts attributes by name, so their text does not depend on the order of the
		// source map. Attributes with the same name collapse to the last value read.
		TreeMap map = new TreeMap();
		for (Iterator it = comp.getExtendedAttributes().values().iterator(); it.hasNext();) {
			ExtendedAttribute a = (ExtendedAttribute) it.next();
			map.put(a.getName(), a.getValue());
		}
		return map.toString();
	}

}
