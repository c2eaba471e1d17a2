package org.lanrolin.workflow.coreImpl.xpdl.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowActivityImpl;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowPackageHeaderImpl;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowPackageImpl;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowProcessHeaderImpl;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowProcessImpl;
import org.lanrolin.workflow.coreImpl.xpdl.WorkflowTransitionImpl;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.ReleaseType;
import org.lanrolin.workflow.xpdl.WorkflowApplication;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowScript;
import org.lanrolin.workflow.xpdl.XPDLGlobals;
import org.lanrolin.workflow.xpdl.activity.Implementation;
import org.lanrolin.workflow.xpdl.activity.NoImplementation;
import org.lanrolin.workflow.xpdl.activity.PageImplementation;
import org.lanrolin.workflow.xpdl.activity.PerformerMode;
import org.lanrolin.workflow.xpdl.activity.PerformerType;
import org.lanrolin.workflow.xpdl.activity.SubFlowImplementation;
import org.lanrolin.workflow.xpdl.activity.ToolImplementation;
import org.lanrolin.workflow.xpdl.activity.ToolSet;
import org.lanrolin.workflow.xpdl.condition.XCDATACondition;
import org.lanrolin.workflow.xpdl.parameter.ActualParameter;
import org.lanrolin.workflow.xpdl.parameter.FormalParameter;
import org.lanrolin.workflow.xpdl.parser.XPDLParseException;
import org.lanrolin.workflow.xpdl.parser.XPDLParser;
import org.lanrolin.workflow.xpdl.parser.XPDLParserTools;
import org.lanrolin.workflow.xpdl.util.Duration;
import org.lanrolin.workflow.xpdl.util.DurationUnit;
import org.lanrolin.workflow.xpdl.util.TypeDefinition;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * DOM(JAXP)解析器,读 XPDL 1.0 元素。读完后依次执行 internalValidate(XPDL校验开启时)、
 * internalFormat 和 externalFormat;所有错误进入 getErrorList(),有错误时抛出 XPDLParseException。
 * 扩展属性 ACTIVITY_TYPE、PERFORMER_TYPE、PERFORMER_MODE、TRANSCRIPTION_BOOLEAN、PAGE_URL
 * 转为活动的类型字段,并留在活动上。
 */
public class XPDLParserImpl extends XPDLParser {

	protected boolean validating;
	protected boolean xpdlValidating;
	protected boolean namespaceAware;
	protected List errorList = new ArrayList();

	public XPDLParserImpl(boolean validating_, boolean xpdlValidating_, boolean namespaceAware_) {
		validating = validating_;
		xpdlValidating = xpdlValidating_;
		namespaceAware = namespaceAware_;
	}

	public WorkflowPackage parse(Reader reader) throws XPDLParseException, IOException {
		errorList = new ArrayList();
		Element root;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(validating);
			factory.setNamespaceAware(namespaceAware);
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setErrorHandler(new DefaultHandler() {
				public void error(SAXParseException e) {
					errorList.add(new WorkflowException(e));
				}
			});
			root = builder.parse(new InputSource(reader)).getDocumentElement();
		} catch (ParserConfigurationException e) {
			throw new XPDLParseException(e);
		} catch (SAXException e) {
			throw new XPDLParseException(e);
		}
		return format(readPackage(root));
	}

	public WorkflowPackage parse(Store store) throws XPDLParseException, IOException {
		throw new XPDLParseException("parse(Store) comes with the XPDL store");
	}

	/**
	 * Runs the tools' steps in their required order, then reports every error collected.
	 */
	protected WorkflowPackage format(WorkflowPackage pkg) throws XPDLParseException {
		if (xpdlValidating) {
			errorList.addAll(XPDLParserTools.internalValidate(pkg));
		}
		errorList.addAll(XPDLParserTools.internalFormat(pkg));
		errorList.addAll(XPDLParserTools.externalFormat(pkg));
		XPDLParserTools.dumpErrorList(errorList, System.err);
		return pkg;
	}

	public boolean isValidating() {
		return validating;
	}

	public boolean isXPDLValidating() {
		return xpdlValidating;
	}

	public boolean isNamespaceAware() {
		return namespaceAware;
	}

	public List getErrorList() {
		return errorList;
	}

	protected WorkflowPackage readPackage(Element root) {
		WorkflowPackageImpl pkg = new WorkflowPackageImpl(attr(root, "Id"), attr(root, "Name"));
		Element header = child(root, "PackageHeader");
		Element redefinable = child(root, "RedefinableHeader");
		WorkflowPackageHeaderImpl packageHeader = new WorkflowPackageHeaderImpl();
		packageHeader.setXPDLVersion(text(header, "XPDLVersion"));
		packageHeader.setVendor(text(header, "Vendor"));
		packageHeader.setCreationTime(text(header, "Created"));
		packageHeader.setDescription(text(header, "Description"));
		packageHeader.setReleaseType(ReleaseType.parse(attr(redefinable, "PublicationStatus")));
		packageHeader.setValidFrom(text(redefinable, "ValidFrom"));
		packageHeader.setValidTo(text(redefinable, "ValidTo"));
		pkg.setPackageHeader(packageHeader);
		Element script = child(root, "Script");
		if (script != null) {
			pkg.setScript(new WorkflowScript(attr(script, "Type"), attr(script, "Version"), attr(script, "Grammar")));
		}
		List apps = children(child(root, "Applications"), "Application");
		for (int i = 0; i < apps.size(); i++) {
			Element e = (Element) apps.get(i);
			WorkflowApplication app = new WorkflowApplication(attr(e, "Id"), attr(e, "Name"));
			app.setDescription(text(e, "Description"));
			List params = children(child(e, "FormalParameters"), "FormalParameter");
			for (int j = 0; j < params.size(); j++) {
				Element p = (Element) params.get(j);
				String index = attr(p, "Index");
				app.addFormalParameter(new FormalParameter(attr(p, "Id"), type(p),
						index == null ? j : Integer.parseInt(index), attr(p, "Mode")));
			}
			extendedAttributes(e, app);
			pkg.addApplication(app);
		}
		pkg.getDataFields().addAll(dataFields(root));
		List processes = children(child(root, "WorkflowProcesses"), "WorkflowProcess");
		for (int i = 0; i < processes.size(); i++) {
			readProcess((Element) processes.get(i), pkg);
		}
		extendedAttributes(root, pkg);
		return pkg;
	}

	protected void readProcess(Element e, WorkflowPackage pkg) {
		WorkflowProcessImpl process = new WorkflowProcessImpl(attr(e, "Id"), attr(e, "Name"));
		Element header = child(e, "ProcessHeader");
		WorkflowProcessHeaderImpl processHeader = new WorkflowProcessHeaderImpl();
		processHeader.setDurationUnit(DurationUnit.stringToType(attr(header, "DurationUnit")));
		processHeader.setCreationTime(text(header, "Created"));
		processHeader.setDescription(text(header, "Description"));
		String limit = text(header, "Limit");
		processHeader.setLimit(limit == null ? null : new Duration(limit));
		processHeader.setValidFrom(text(header, "ValidFrom"));
		processHeader.setValidTo(text(header, "ValidTo"));
		process.setProcessHeader(processHeader);
		process.getDataFields().addAll(dataFields(e));
		pkg.addWorkflowProcess(process);
		List activities = children(child(e, "Activities"), "Activity");
		for (int i = 0; i < activities.size(); i++) {
			process.addActivity(readActivity((Element) activities.get(i), pkg));
		}
		List transitions = children(child(e, "Transitions"), "Transition");
		for (int i = 0; i < transitions.size(); i++) {
			Element t = (Element) transitions.get(i);
			WorkflowTransitionImpl transition = new WorkflowTransitionImpl(attr(t, "Id"), attr(t, "Name"));
			transition.setDescription(text(t, "Description"));
			transition.setFromActivity(process.findActivity(attr(t, "From")));
			transition.setToActivity(process.findActivity(attr(t, "To")));
			String condition = text(t, "Condition");
			if (condition != null) {
				transition.setWorkflowCondition(new XCDATACondition(condition));
			}
			extendedAttributes(t, transition);
			process.addTransition(transition);
		}
		extendedAttributes(e, process);
	}

	protected WorkflowActivityImpl readActivity(Element e, WorkflowPackage pkg) {
		WorkflowActivityImpl activity = new WorkflowActivityImpl(attr(e, "Id"), attr(e, "Name"));
		activity.setDescription(text(e, "Description"));
		activity.setDuration(text(e, "Limit"));
		activity.parsePerformers(text(e, "Performer"));
		Element restriction = child(child(e, "TransitionRestrictions"), "TransitionRestriction");
		activity.setJoinType(attr(child(restriction, "Join"), "Type"));
		activity.setSplitType(attr(child(restriction, "Split"), "Type"));
		extendedAttributes(e, activity);
		typedFields(activity);
		Element impl = child(e, "Implementation");
		List tools = children(impl, "Tool");
		ToolSet toolSet = new ToolSet();
		for (int i = 0; i < tools.size(); i++) {
			Element t = (Element) tools.get(i);
			ToolImplementation tool = new ToolImplementation(attr(t, "Id"));
			tool.setImplementationClass(value(pkg.findApplication(tool.getValue()),
					XPDLGlobals.APPLICATION_QUALIFIED_CLASS_NAME));
			List params = children(child(t, "ActualParameters"), "ActualParameter");
			for (int j = 0; j < params.size(); j++) {
				Element p = (Element) params.get(j);
				ActualParameter param = new ActualParameter(p.getTextContent().trim());
				param.setIndex(j);
				if (attr(p, "Type") != null) {
					param.setType(attr(p, "Type"));
				}
				tool.addActualParameter(param);
			}
			toolSet.addToolKit(tool);
		}
		Element subFlow = child(impl, "SubFlow");
		activity.setImplementation(implementation(activity, impl == null, toolSet,
				subFlow == null ? null : attr(subFlow, "Id"), "SYNCHR".equals(attr(subFlow, "Execution"))));
		return activity;
	}

	/**
	 * Turns the activity's ACTIVITY_TYPE, PERFORMER_TYPE, PERFORMER_MODE and TRANSCRIPTION_BOOLEAN
	 * extended attributes into its typed fields.
	 */
	public static void typedFields(WorkflowActivityImpl activity) {
		activity.setActivityType(value(activity, XPDLGlobals.ACTIVITY_TYPE));
		activity.setPerformerType(PerformerType.parse(value(activity, XPDLGlobals.PERFORMER_TYPE)));
		activity.setPerformerMode(PerformerMode.parse(value(activity, XPDLGlobals.PERFORMER_MODE)));
		activity.setTranscription(value(activity, XPDLGlobals.TRANSCRIPTION_BOOLEAN));
	}

	/**
	 * Route: null; one tool: the tool; several: the tool set; a sub-flow; otherwise No, or a page
	 * when the activity has a PAGE_URL.
	 */
	public static Implementation implementation(WorkflowActivityImpl activity, boolean route,
			ToolSet toolSet, String subFlowId, boolean sync) {
		List tools = toolSet.getToolKits();
		if (route) {
			return null;
		} else if (tools.size() > 0) {
			return tools.size() == 1 ? (Implementation) tools.get(0) : toolSet;
		} else if (subFlowId != null) {
			SubFlowImplementation subFlow = new SubFlowImplementation(subFlowId);
			subFlow.setIsSync(String.valueOf(sync));
			return subFlow;
		}
		String page = value(activity, XPDLGlobals.PAGE_URL);
		return page == null ? new NoImplementation() : new PageImplementation(page);
	}

	protected List dataFields(Element owner) {
		List fields = new ArrayList();
		List elements = children(child(owner, "DataFields"), "DataField");
		for (int i = 0; i < elements.size(); i++) {
			Element e = (Element) elements.get(i);
			WorkflowParameter field = new WorkflowParameter(attr(e, "Id"), attr(e, "Name"), type(e));
			field.setValue(text(e, "InitialValue"));
			field.setDescription(text(e, "Description"));
			extendedAttributes(e, field);
			fields.add(field);
		}
		return fields;
	}

	/**
	 * The Java class of DataType/BasicType@Type; STRING when none is given.
	 */
	protected static Class type(Element e) {
		String type = attr(child(child(e, "DataType"), "BasicType"), "Type");
		return TypeDefinition.XPDLToJava(type == null ? "STRING" : type);
	}

	protected static void extendedAttributes(Element e, WorkflowComplexComponent comp) {
		List attributes = children(child(e, "ExtendedAttributes"), "ExtendedAttribute");
		for (int i = 0; i < attributes.size(); i++) {
			Element a = (Element) attributes.get(i);
			comp.addExtendedAttribute(new ExtendedAttribute(attr(a, "Name"), attr(a, "Value")));
		}
	}

	public static String value(WorkflowComplexComponent comp, String name) {
		ExtendedAttribute attribute = comp == null ? null : comp.findExtendedAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}

	protected static List children(Element e, String name) {
		List list = new ArrayList();
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			String local = n.getLocalName() != null ? n.getLocalName()
					: n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
			if (n.getNodeType() == Node.ELEMENT_NODE && local.equals(name)) {
				list.add(n);
			}
		}
		return list;
	}

	protected static Element child(Element e, String name) {
		List list = children(e, name);
		return list.isEmpty() ? null : (Element) list.get(0);
	}

	protected static String text(Element e, String name) {
		Element c = child(e, name);
		return c == null ? null : c.getTextContent().trim();
	}

	protected static String attr(Element e, String name) {
		return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
	}

}
