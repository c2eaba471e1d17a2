/*
 * Builds the same in-memory model (package, header, applications, data fields, processes,
 * activities and transitions) from either a DOM of an XPDL file or the rows of a Store, with a
 * readPackage and readProcess pair for each source. Both parse methods reset errorList and end in
 * format. The Store path loads every table into memory once and then picks rows by process and
 * owner id in select. The DOM path walks child elements by local name with helpers that accept
 * null. Both paths share typedFields, implementation, tool and actualParameter, so an activity's
 * implementation is decided the same way for either source.
 */
package org.lanrolin.workflow.coreImpl.xpdl.parser;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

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
import org.lanrolin.workflow.coreImpl.xpdl.serializer.XPDLSerializerImpl;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.ReleaseType;
import org.lanrolin.workflow.xpdl.WorkflowApplication;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowScript;
import org.lanrolin.workflow.xpdl.XPDLGlobals;
import org.lanrolin.workflow.xpdl.XPDLSchema;
import org.lanrolin.workflow.xpdl.XPDLScope;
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
 * (子流程活动还有 REMOTE_URL、SYNC_ACTIVITYID)转为活动的类型字段,并像 internalFormat 那样
 * 从活动上移去(序列化器再由字段写回)。
 */
public class XPDLParserImpl extends XPDLParser {

	protected boolean validating;
	protected boolean xpdlValidating;
	protected boolean namespaceAware;
	/**
	 * Replaced, not cleared, at the start of each parse, so a list obtained earlier from
	 * getErrorList keeps the old errors.
	 */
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
			// Only error is overridden, so recoverable errors, such as validity errors when
			// validating is on, are collected and parsing goes on. DefaultHandler ignores warnings
			// and rethrows fatal errors, which land in the SAXException branch below.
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

	/**
	 * Reads the package the store holds (the tables serialize(pkg, Store) writes) and runs the
	 * same steps as the file parser.
	 */
	public WorkflowPackage parse(Store store) throws XPDLParseException, IOException {
		errorList = new ArrayList();
		// Every table is read through this one connection, which is closed when the method returns
		// or throws.
		try (Connection c = store.getConnection()) {
			// Passing null reads every package row, in int_index order. Only the first row is
			// used, and any further package rows are ignored.
			List packages = rows(c, XPDLSchema.SCHEMA_PACKAGE, null);
			if (packages.isEmpty()) {
				throw new XPDLParseException("No XPDL package in " + store);
			}
			String p = (String) ((Map) packages.get(0)).get("vc_uuid");
			Map tables = new HashMap();
			// Each table in XPDLSerializerImpl.SCHEMA_KEYS is loaded once, filtered by
			// vc_packageid, and stored under its key. select reads only from this map, so every
			// key the read methods pass to it must be one of these; otherwise tables.get returns
			// null and the scan fails.
			for (int i = 0; i < XPDLSerializerImpl.SCHEMA_KEYS.length; i++) {
				tables.put(XPDLSerializerImpl.SCHEMA_KEYS[i], rows(c, XPDLSerializerImpl.SCHEMA_KEYS[i], p));
			}
			return format(readPackage(tables, (Map) packages.get(0)));
		} catch (SQLException e) {
			throw new XPDLParseException(e);
		}
	}

	protected WorkflowPackage readPackage(Map tables, Map row) {
		String p = (String) row.get("vc_uuid");
		WorkflowPackageImpl pkg = new WorkflowPackageImpl(p, (String) row.get("vc_name"));
		WorkflowPackageHeaderImpl packageHeader = new WorkflowPackageHeaderImpl();
		// Package-level rows have a null vc_processid and the package id as owner. With several
		// header rows, each overwrites the previous fields, so the last in int_index order wins.
		// With none, the header stays empty but is still set.
		List rows = select(tables, XPDLSchema.SCHEMA_PACKAGEHEADER, null, p);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			packageHeader.setXPDLVersion((String) r.get("vc_xpdlversion"));
			packageHeader.setVendor((String) r.get("vc_vendor"));
			packageHeader.setCreationTime((Date) r.get("dat_created"));
			packageHeader.setDescription((String) r.get("vc_description"));
			packageHeader.setReleaseType(ReleaseType.parse((String) r.get("vc_releasetype")));
			packageHeader.setValidFrom((Date) r.get("dat_validfrom"));
			packageHeader.setValidTo((Date) r.get("dat_validto"));
		}
		pkg.setPackageHeader(packageHeader);
		// As with the header, the last script row wins, and no row leaves the script unset.
		rows = select(tables, XPDLSchema.SCHEMA_SCRIPT, null, p);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			pkg.setScript(new WorkflowScript((String) r.get("vc_type"), (String) r.get("vc_version"),
					(String) r.get("vc_grammar")));
		}
		rows = select(tables, XPDLSchema.SCHEMA_APPLICATION, null, p);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			WorkflowApplication app = new WorkflowApplication((String) r.get("vc_uuid"), (String) r.get("vc_name"));
			app.setDescription((String) r.get("vc_description"));
			// Formal parameters are package-level rows owned by the application. The driver must
			// return int_index from getObject as an Integer for the cast to hold.
			List params = select(tables, XPDLSchema.SCHEMA_FORMALPARAMETER, null, app.getUUID());
			for (int j = 0; j < params.size(); j++) {
				Map f = (Map) params.get(j);
				app.addFormalParameter(new FormalParameter((String) f.get("vc_uuid"),
						TypeDefinition.XPDLToJava((String) f.get("vc_type")), ((Integer) f.get("int_index")).intValue(),
						(String) f.get("vc_mode")));
			}
			extendedAttributes(tables, null, app);
			pkg.addApplication(app);
		}
		pkg.getDataFields().addAll(dataFields(tables, null, p));
		// Processes come after applications because tool resolves each activity's tool through
		// pkg.findApplication; in the other order, every tool would get a null implementation
		// class.
		rows = select(tables, XPDLSchema.SCHEMA_PROCESS, null, p);
		for (int i = 0; i < rows.size(); i++) {
			readProcess(tables, (Map) rows.get(i), pkg);
		}
		extendedAttributes(tables, null, pkg);
		return pkg;
	}

	protected void readProcess(Map tables, Map row, WorkflowPackage pkg) {
		String id = (String) row.get("vc_uuid");
		WorkflowProcessImpl process = new WorkflowProcessImpl(id, (String) row.get("vc_name"));
		// Process-level rows carry the process id both as vc_processid and as owner. A header is
		// created only for each row found, so a process with no header row keeps a null header,
		// and with several rows the last one is kept.
		List rows = select(tables, XPDLSchema.SCHEMA_PROCESSHEADER, id, id);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			WorkflowProcessHeaderImpl processHeader = new WorkflowProcessHeaderImpl();
			processHeader.setDurationUnit(DurationUnit.stringToType((String) r.get("vc_durationunit")));
			processHeader.setCreationTime((Date) r.get("dat_created"));
			processHeader.setDescription((String) r.get("vc_description"));
			processHeader.setLimit(r.get("vc_limit") == null ? null : new Duration((String) r.get("vc_limit")));
			processHeader.setValidFrom((Date) r.get("dat_validfrom"));
			processHeader.setValidTo((Date) r.get("dat_validto"));
			process.setProcessHeader(processHeader);
		}
		process.getDataFields().addAll(dataFields(tables, id, id));
		// The process joins the package before its activities are read, so its back-reference to
		// the package is already set.
		pkg.addWorkflowProcess(process);
		rows = select(tables, XPDLSchema.SCHEMA_ACTIVITY, id, id);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			WorkflowActivityImpl activity = new WorkflowActivityImpl((String) r.get("vc_uuid"), (String) r.get("vc_name"));
			activity.setDescription((String) r.get("vc_description"));
			activity.setDuration((String) r.get("vc_limit"));
			activity.parsePerformers((String) r.get("vc_performers"));
			activity.setJoinType((String) r.get("vc_jointype"));
			activity.setSplitType((String) r.get("vc_splittype"));
			// Extended attributes must be attached before typedFields and implementation run,
			// because both take their values out of that list.
			extendedAttributes(tables, id, activity);
			typedFields(activity);
			ToolSet toolSet = new ToolSet();
			List tools = select(tables, XPDLSchema.SCHEMA_TOOL, id, activity.getUUID());
			for (int j = 0; j < tools.size(); j++) {
				Map t = (Map) tools.get(j);
				// The tool row's vc_name holds the application id, and the actual parameters are
				// owned by the tool row's vc_uuid, not by the activity.
				ToolImplementation tool = tool(pkg, (String) t.get("vc_name"));
				List params = select(tables, XPDLSchema.SCHEMA_ACTUALPARAMETER, id, (String) t.get("vc_uuid"));
				for (int k = 0; k < params.size(); k++) {
					Map a = (Map) params.get(k);
					tool.addActualParameter(actualParameter((String) a.get("vc_value"),
							((Integer) a.get("int_index")).intValue(), (String) a.get("vc_type")));
				}
				toolSet.addToolKit(tool);
			}
			List subFlows = select(tables, XPDLSchema.SCHEMA_SUBFLOW, id, activity.getUUID());
			// Only the first sub-flow row counts. With none, the empty map yields a null id and
			// sync false, so no sub-flow is built.
			Map subFlow = subFlows.isEmpty() ? new HashMap() : (Map) subFlows.get(0);
			// A null vc_implementation marks a route activity, for which implementation returns
			// null. vc_issync must be exactly "Y" for a synchronous sub-flow.
			activity.setImplementation(implementation(activity, r.get("vc_implementation") == null, toolSet,
					(String) subFlow.get("vc_uuid"), "Y".equals(subFlow.get("vc_issync"))));
			process.addActivity(activity);
		}
		// Transitions are read after all activities so that findActivity can resolve vc_from and
		// vc_to. It searches only this process, so an id from another process, or a missing one,
		// gives null.
		rows = select(tables, XPDLSchema.SCHEMA_TRANSITION, id, id);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			WorkflowTransitionImpl transition = new WorkflowTransitionImpl((String) r.get("vc_uuid"), (String) r.get("vc_name"));
			transition.setDescription((String) r.get("vc_description"));
			transition.setFromActivity(process.findActivity((String) r.get("vc_from")));
			transition.setToActivity(process.findActivity((String) r.get("vc_to")));
			// A null condition column leaves the transition without a condition.
			if (r.get("vc_condition") != null) {
				transition.setWorkflowCondition(new XCDATACondition((String) r.get("vc_condition")));
			}
			extendedAttributes(tables, id, transition);
			process.addTransition(transition);
		}
		extendedAttributes(tables, id, process);
	}

	protected List dataFields(Map tables, String processId, String ownerId) {
		List fields = new ArrayList();
		List rows = select(tables, XPDLSchema.SCHEMA_DATAFIELD, processId, ownerId);
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			WorkflowParameter field = new WorkflowParameter((String) r.get("vc_uuid"), (String) r.get("vc_name"),
					TypeDefinition.XPDLToJava((String) r.get("vc_type")));
			// The value is stored as the column's raw object, whereas the DOM reader stores the
			// trimmed InitialValue text.
			field.setValue(r.get("vc_value"));
			field.setDescription((String) r.get("vc_description"));
			extendedAttributes(tables, processId, field);
			fields.add(field);
		}
		return fields;
	}

	protected void extendedAttributes(Map tables, String processId, WorkflowComplexComponent comp) {
		List rows = select(tables, XPDLSchema.SCHEMA_EXTENDEDATTRIBUTE, processId, comp.getUUID());
		for (int i = 0; i < rows.size(); i++) {
			Map r = (Map) rows.get(i);
			// A row is kept only when its vc_scope equals the scope XPDLScope.extractScope gives
			// for this component. An attribute row for the same owner id but another kind of
			// component is therefore skipped.
			if (XPDLScope.extractScope(comp).equals(r.get("vc_scope"))) {
				comp.addExtendedAttribute(new ExtendedAttribute((String) r.get("vc_name"), (String) r.get("vc_value")));
			}
		}
	}

	/**
	 * The rows of a node key's table that belong to the process (null: package level) and owner.
	 */
	protected static List select(Map tables, String key, String processId, String ownerId) {
		List rows = new ArrayList();
		List all = (List) tables.get(key);
		for (int i = 0; i < all.size(); i++) {
			Map r = (Map) all.get(i);
			// Objects.equals lets a null processId match rows whose vc_processid is null, which is
			// how package-level rows are picked. For example, select(tables, key, null, p) returns
			// the rows with no process and owner p.
			if (Objects.equals(processId, r.get("vc_processid")) && Objects.equals(ownerId, r.get("vc_ownerid"))) {
				rows.add(r);
			}
		}
		return rows;
	}

	/**
	 * The rows of a node key's table for the package (all rows when packageId is null), in
	 * index order, each a map of lower-case column name to value.
	 */
	protected static List rows(Connection c, String key, String packageId) throws SQLException {
		List rows = new ArrayList();
		// The table name comes from XPDLSerializerImpl.table(key) by concatenation, while the
		// package id is bound as a parameter. Every table must have an int_index column to sort
		// on.
		try (PreparedStatement ps = c.prepareStatement("SELECT * FROM " + XPDLSerializerImpl.table(key)
				+ (packageId == null ? "" : " WHERE vc_packageid=?") + " ORDER BY int_index")) {
			if (packageId != null) {
				ps.setString(1, packageId);
			}
			// The ResultSet is closed along with the statement when the try block ends.
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData meta = rs.getMetaData();
			while (rs.next()) {
				Map row = new HashMap();
				for (int i = 1; i <= meta.getColumnCount(); i++) {
					Object value = rs.getObject(i);
					// Keys are lower-cased labels, so lookups like "vc_uuid" work whatever case
					// the database reports. CLOBs are read as strings, and any java.util.Date,
					// including java.sql.Timestamp and java.sql.Date, is copied into a plain Date.
					row.put(meta.getColumnLabel(i).toLowerCase(), value instanceof Clob ? rs.getString(i)
							: value instanceof Date ? new Date(((Date) value).getTime()) : value);
				}
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * Runs the tools' steps in their required order, then reports every error collected.
	 */
	protected WorkflowPackage format(WorkflowPackage pkg) throws XPDLParseException {
		// Validation runs on the model as read, before internalFormat and externalFormat change
		// it. The formatting steps run even when validation or the XML parse reported errors.
		if (xpdlValidating) {
			errorList.addAll(XPDLParserTools.internalValidate(pkg));
		}
		errorList.addAll(XPDLParserTools.internalFormat(pkg));
		errorList.addAll(XPDLParserTools.externalFormat(pkg));
		// All errors, from the XML parse and from each step, are handed with System.err to
		// dumpErrorList, and then the package is returned. The list also stays readable through
		// getErrorList.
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
		// child, attr and text all accept null, so a missing PackageHeader or RedefinableHeader
		// leaves the matching fields null instead of failing.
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
				// A FormalParameter without Index gets its position among its siblings, starting
				// at 0. An Index that is not a whole number makes Integer.parseInt throw.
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
		// Unlike the store reader, this path always creates a header object, even when
		// ProcessHeader is absent; its fields are then null.
		WorkflowProcessHeaderImpl processHeader = new WorkflowProcessHeaderImpl();
		processHeader.setDurationUnit(DurationUnit.stringToType(attr(header, "DurationUnit")));
		processHeader.setCreationTime(text(header, "Created"));
		processHeader.setDescription(text(header, "Description"));
		String limit = text(header, "Limit");
		// An empty Limit element gives "", not null, and is still passed to Duration.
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
		// Transitions follow the activities, so their From and To ids resolve within this process.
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
		// Join and Split are read from the first TransitionRestriction; without it, both types are
		// parsed from null.
		Element restriction = child(child(e, "TransitionRestrictions"), "TransitionRestriction");
		activity.setJoinType(attr(child(restriction, "Join"), "Type"));
		activity.setSplitType(attr(child(restriction, "Split"), "Type"));
		extendedAttributes(e, activity);
		typedFields(activity);
		// The Implementation element decides the route case. When it is absent, impl is null,
		// children returns an empty list and child returns null, so the activity becomes a route.
		Element impl = child(e, "Implementation");
		List tools = children(impl, "Tool");
		ToolSet toolSet = new ToolSet();
		for (int i = 0; i < tools.size(); i++) {
			Element t = (Element) tools.get(i);
			// The Tool element's Id attribute is read as the application id.
			ToolImplementation tool = tool(pkg, attr(t, "Id"));
			List params = children(child(t, "ActualParameters"), "ActualParameter");
			for (int j = 0; j < params.size(); j++) {
				Element p = (Element) params.get(j);
				// Actual parameter values are the trimmed element text, indexed by their position
				// starting at 0.
				tool.addActualParameter(actualParameter(p.getTextContent().trim(), j, attr(p, "Type")));
			}
			toolSet.addToolKit(tool);
		}
		Element subFlow = child(impl, "SubFlow");
		activity.setImplementation(implementation(activity, impl == null, toolSet,
				subFlow == null ? null : attr(subFlow, "Id"), "SYNCHR".equals(attr(subFlow, "Execution"))));
		return activity;
	}

	/**
	 * A tool of the application, running the application's class.
	 */
	protected static ToolImplementation tool(WorkflowPackage pkg, String applicationId) {
		ToolImplementation tool = new ToolImplementation(applicationId);
		// When the package has no application with that id, value receives null and returns null,
		// so the tool has no implementation class.
		tool.setImplementationClass(value(pkg.findApplication(applicationId),
				XPDLGlobals.APPLICATION_QUALIFIED_CLASS_NAME));
		return tool;
	}

	protected static ActualParameter actualParameter(String value, int index, String type) {
		ActualParameter param = new ActualParameter(value);
		param.setIndex(index);
		// The type is set only when given, so a missing Type leaves whatever ActualParameter sets
		// by default.
		if (type != null) {
			param.setType(type);
		}
		return param;
	}

	/**
	 * Turns the activity's ACTIVITY_TYPE, PERFORMER_TYPE, PERFORMER_MODE and TRANSCRIPTION_BOOLEAN
	 * extended attributes into its typed fields.
	 */
	protected static void typedFields(WorkflowActivityImpl activity) {
		// Each attribute is taken, not just read, so after this call the activity no longer
		// carries these four names as extended attributes. A missing one passes null to its
		// setter, and a missing TRANSCRIPTION_BOOLEAN then gives false.
		activity.setActivityType(take(activity, XPDLGlobals.ACTIVITY_TYPE));
		activity.setPerformerType(PerformerType.parse(take(activity, XPDLGlobals.PERFORMER_TYPE)));
		activity.setPerformerMode(PerformerMode.parse(take(activity, XPDLGlobals.PERFORMER_MODE)));
		activity.setTranscription(take(activity, XPDLGlobals.TRANSCRIPTION_BOOLEAN));
	}

	/**
	 * Route: null; one tool: the tool; several: the tool set; a sub-flow; otherwise No, or a page
	 * when the activity has a PAGE_URL.
	 */
	protected static Implementation implementation(WorkflowActivityImpl activity, boolean route,
			ToolSet toolSet, String subFlowId, boolean sync) {
		List tools = toolSet.getToolKits();
		// The branches are tried in this order, and only the branch taken removes attributes. An
		// activity with one Tool and a PAGE_URL gets the tool itself and keeps PAGE_URL as an
		// extended attribute, while two tools give the ToolSet.
		if (route) {
			return null;
		} else if (tools.size() > 0) {
			return tools.size() == 1 ? (Implementation) tools.get(0) : toolSet;
		} else if (subFlowId != null) {
			SubFlowImplementation subFlow = new SubFlowImplementation(subFlowId);
			// The boolean is stored as the text "true" or "false".
			subFlow.setIsSync(String.valueOf(sync));
			subFlow.setRemoteURL(take(activity, Constants.REMOTE_URL));
			subFlow.setSyncActivityId(take(activity, Constants.SYNC_ACTIVITYID));
			return subFlow;
		}
		String page = take(activity, XPDLGlobals.PAGE_URL);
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
		// A missing DataType or BasicType at any level yields null here, which falls back to
		// STRING.
		String type = attr(child(child(e, "DataType"), "BasicType"), "Type");
		return TypeDefinition.XPDLToJava(type == null ? "STRING" : type);
	}

	protected static void extendedAttributes(Element e, WorkflowComplexComponent comp) {
		// Unlike the store reader, this path has no scope filter. Every ExtendedAttribute child is
		// added in document order, duplicates included.
		List attributes = children(child(e, "ExtendedAttributes"), "ExtendedAttribute");
		for (int i = 0; i < attributes.size(); i++) {
			Element a = (Element) attributes.get(i);
			comp.addExtendedAttribute(new ExtendedAttribute(attr(a, "Name"), attr(a, "Value")));
		}
	}

	protected static String value(WorkflowComplexComponent comp, String name) {
		// Accepts a null component, which tool relies on when the application is not found.
		ExtendedAttribute attribute = comp == null ? null : comp.findExtendedAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}

	/**
	 * The value of the extended attribute, which is removed: a typed field holds it from now on.
	 */
	protected static String take(WorkflowComplexComponent comp, String name) {
		// Returns the removed attribute's value, or null when no attribute by that name was
		// present.
		ExtendedAttribute attribute = comp.removeExtendedAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}

	protected static List children(Element e, String name) {
		List list = new ArrayList();
		// Scans only direct children and returns an empty list for a null parent, which lets
		// callers chain child calls over missing elements.
		for (Node n = e == null ? null : e.getFirstChild(); n != null; n = n.getNextSibling()) {
			// When getLocalName is null, as for nodes built without namespace awareness, the
			// prefix is cut off the node name: "xpdl:Activity" becomes "Activity". A name with no
			// colon stays whole, since indexOf gives -1.
			String local = n.getLocalName() != null ? n.getLocalName()
					: n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
			// Text and comment nodes also get a name computed, but the node-type check drops them.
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
		// Returns the trimmed text of the whole element, descendants included. An element that is
		// present but empty gives "" rather than null.
		return c == null ? null : c.getTextContent().trim();
	}

	protected static String attr(Element e, String name) {
		// hasAttribute is checked first, so an absent attribute reads as null and callers can tell
		// a missing attribute from an empty one.
		return e == null || !e.hasAttribute(name) ? null : e.getAttribute(name);
	}

}
