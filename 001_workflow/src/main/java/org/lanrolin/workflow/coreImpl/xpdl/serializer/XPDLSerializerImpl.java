/*
 * Writes a WorkflowPackage either to a database through a Store or as an XPDL XML document through
 * DOM and a Transformer. Both paths walk the same tree in the same order: package, header, script,
 * applications with formal parameters, data fields, and processes with their header, data fields,
 * activities, tools, actual parameters, subflows and transitions, each followed by its extended
 * attributes. The database path gives each row package, process, owner, scope and index columns,
 * so a child row points to its owner by id. The XML path uses helpers that skip null values and
 * null parents, so an empty list produces no wrapper element.
 */
package org.lanrolin.workflow.coreImpl.xpdl.serializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.lanrolin.commons.jdbc.Store;
import org.lanrolin.workflow.SchemaContext;
import org.lanrolin.workflow.WorkflowComplexComponent;
import org.lanrolin.workflow.resources.XMLConstants;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowApplication;
import org.lanrolin.workflow.xpdl.WorkflowCondition;
import org.lanrolin.workflow.xpdl.WorkflowPackage;
import org.lanrolin.workflow.xpdl.WorkflowPackageHeader;
import org.lanrolin.workflow.xpdl.WorkflowParameter;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowProcessHeader;
import org.lanrolin.workflow.xpdl.WorkflowScript;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.XPDLGlobals;
import org.lanrolin.workflow.xpdl.XPDLSchema;
import org.lanrolin.workflow.xpdl.XPDLScope;
import org.lanrolin.workflow.xpdl.activity.Implementation;
import org.lanrolin.workflow.xpdl.activity.PageImplementation;
import org.lanrolin.workflow.xpdl.activity.SubFlowImplementation;
import org.lanrolin.workflow.xpdl.activity.ToolImplementation;
import org.lanrolin.workflow.xpdl.activity.ToolSet;
import org.lanrolin.workflow.xpdl.parameter.ActualParameter;
import org.lanrolin.workflow.xpdl.parameter.FormalParameter;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializeException;
import org.lanrolin.workflow.xpdl.serializer.XPDLSerializer;
import org.lanrolin.workflow.xpdl.util.DateTools;
import org.lanrolin.workflow.xpdl.util.DurationUnit;
import org.lanrolin.workflow.xpdl.util.TypeDefinition;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 把工作流包写成解析器所读的 XPDL 1.0 元素。internalFormat 和解析器从扩展属性转成字段的值
 * (HIDDEN_BOOLEAN、CONDITION_TYPE、APPLICATION_QUALIFIED_CLASS_NAME、
 * LISTENER_QUALIFIED_CLASS_NAME,活动的 ACTIVITY_TYPE、PERFORMER_TYPE、PERFORMER_MODE、
 * TRANSCRIPTION_BOOLEAN、PAGE_URL,子流程活动的 REMOTE_URL、SYNC_ACTIVITYID)由字段写回为
 * 扩展属性。
 */
public class XPDLSerializerImpl implements XPDLSerializer {

	/**
	 * Replaces what the store holds for the package's id: one table per XPDLSchema node key.
	 */
	public void serialize(WorkflowPackage wfpack, Store store)
			throws XPDLSerializeException, IOException, SQLException {
		try (Connection connection = store.getConnection()) {
			// Auto-commit is off so that the deletes and every insert commit together, or all roll
			// back on the first SQLException.
			connection.setAutoCommit(false);
			try {
				// Clears each schema key's table of rows for this package id before inserting, so
				// the inserts replace what was stored before rather than adding beside it.
				for (int i = 0; i < SCHEMA_KEYS.length; i++) {
					try (PreparedStatement ps = connection.prepareStatement(
							"DELETE FROM " + table(SCHEMA_KEYS[i]) + " WHERE vc_packageid=?")) {
						ps.setString(1, wfpack.getUUID());
						ps.executeUpdate();
					}
				}
				storePackage(connection, wfpack);
				connection.commit();
			} catch (SQLException e) {
				// Undoes the partial deletes and inserts, then rethrows the original exception for
				// the caller.
				connection.rollback();
				throw e;
			}
		}
	}

	/**
	 * The fourteen node keys whose tables hold a package; serialize deletes from them in this
	 * order.
	 */
	public static final String[] SCHEMA_KEYS = { XPDLSchema.SCHEMA_PACKAGE, XPDLSchema.SCHEMA_PACKAGEHEADER,
			XPDLSchema.SCHEMA_SCRIPT, XPDLSchema.SCHEMA_APPLICATION, XPDLSchema.SCHEMA_FORMALPARAMETER,
			XPDLSchema.SCHEMA_DATAFIELD, XPDLSchema.SCHEMA_PROCESS, XPDLSchema.SCHEMA_PROCESSHEADER,
			XPDLSchema.SCHEMA_ACTIVITY, XPDLSchema.SCHEMA_TOOL, XPDLSchema.SCHEMA_ACTUALPARAMETER,
			XPDLSchema.SCHEMA_SUBFLOW, XPDLSchema.SCHEMA_TRANSITION, XPDLSchema.SCHEMA_EXTENDEDATTRIBUTE };

	/**
	 * One shared instance maps every node key to its table name.
	 */
	static final SchemaContext SCHEMA_CONTEXT = new SchemaContext();

	/**
	 * The table of a node key: the SchemaContext's name for it, else the key itself.
	 */
	public static String table(String key) {
		String name = SCHEMA_CONTEXT.getTableName(key);
		return name == null ? key : name;
	}

	protected void storePackage(Connection c, WorkflowPackage pkg) throws SQLException {
		String p = pkg.getUUID();
		// The package row owns itself: owner and id are both the package id, the process id is
		// null, and the scope is package with index 0. Its empty column list means only the seven
		// fixed columns, matched here by seven values.
		insert(c, XPDLSchema.SCHEMA_PACKAGE, "", p, null, p, XPDLSchema.SCOPE_PACKAGE, 0, p, pkg.getName());
		WorkflowPackageHeader h = pkg.getPackageHeader();
		if (h != null) {
			// The header row has null id and name; its seven further values follow the column list
			// in order, with the release type stored as its type string.
			insert(c, XPDLSchema.SCHEMA_PACKAGEHEADER, ",vc_xpdlversion,vc_vendor,dat_created,vc_description,"
					+ "vc_releasetype,dat_validfrom,dat_validto", p, null, p, XPDLSchema.SCOPE_PACKAGE, 0, null, null,
					h.getXPDLVersion(), h.getVendor(), h.getCreationTime(), h.getDescription(),
					h.getReleaseType() == null ? null : h.getReleaseType().getType(), h.getValidFrom(), h.getValidTo());
		}
		WorkflowScript script = pkg.getScript();
		if (script != null) {
			insert(c, XPDLSchema.SCHEMA_SCRIPT, ",vc_type,vc_version,vc_grammar", p, null, p, XPDLSchema.SCOPE_PACKAGE,
					0, null, null, script.getType(), script.getVersion(), script.getGrammar());
		}
		List apps = pkg.getApplications();
		for (int i = 0; i < apps.size(); i++) {
			WorkflowApplication app = (WorkflowApplication) apps.get(i);
			// Applications are indexed by their position in the list.
			insert(c, XPDLSchema.SCHEMA_APPLICATION, ",vc_description", p, null, p, XPDLSchema.SCOPE_PACKAGE, i,
					app.getUUID(), app.getName(), app.getDescription());
			List params = app.getFormalParameters();
			for (int j = 0; j < params.size(); j++) {
				FormalParameter param = (FormalParameter) params.get(j);
				// Formal parameters use the parameter's own index, not its list position, and
				// write its name as both id and name; the Java type is stored as its XPDL type
				// name.
				insert(c, XPDLSchema.SCHEMA_FORMALPARAMETER, ",vc_type,vc_mode", p, null, app.getUUID(),
						XPDLSchema.SCOPE_APPLICATION, param.getIndex(), param.getName(), param.getName(),
						TypeDefinition.javaToXPDL(param.getType()), param.getMode().getMode());
			}
			storeAttributes(c, p, null, app, attributes(app, XPDLGlobals.APPLICATION_QUALIFIED_CLASS_NAME,
					app.getQualifiedClassName()));
		}
		// Package-level data fields have a null process id and the package as owner.
		storeDataFields(c, p, null, p, XPDLSchema.SCOPE_PACKAGE, pkg.getDataFields());
		List processes = pkg.getWorkflowProcesses();
		for (int i = 0; i < processes.size(); i++) {
			storeProcess(c, p, i, (WorkflowProcess) processes.get(i));
		}
		storeAttributes(c, p, null, pkg, attributes(pkg));
	}

	protected void storeProcess(Connection c, String p, int index, WorkflowProcess process) throws SQLException {
		String id = process.getUUID();
		String scope = XPDLSchema.SCOPE_PROCESS;
		// The process row is owned by the package, so its process id column is null; rows beneath
		// it carry the process id instead.
		insert(c, XPDLSchema.SCHEMA_PROCESS, "", p, null, p, XPDLSchema.SCOPE_PACKAGE, index, id, process.getName());
		WorkflowProcessHeader h = process.getProcessHeader();
		if (h != null) {
			insert(c, XPDLSchema.SCHEMA_PROCESSHEADER, ",vc_durationunit,dat_created,vc_description,vc_limit,"
					+ "dat_validfrom,dat_validto", p, id, id, scope, 0, null, null,
					DurationUnit.typeToString(h.getDurationUnit()), h.getCreationTime(), h.getDescription(),
					h.getLimit() == null ? null : h.getLimit().getDuration(), h.getValidFrom(), h.getValidTo());
		}
		storeDataFields(c, p, id, id, scope, process.getDataFields());
		List activities = process.getActivities();
		for (int i = 0; i < activities.size(); i++) {
			WorkflowActivity activity = (WorkflowActivity) activities.get(i);
			Implementation impl = activity.getImplementation();
			// A ToolSet gives its tool kits, a lone ToolImplementation gives a one-item list, and
			// anything else gives an empty list, so both forms are handled by the same loop.
			List tools = impl instanceof ToolSet ? ((ToolSet) impl).getToolKits()
					: impl instanceof ToolImplementation ? List.of(impl) : List.of();
			// vc_implementation is null for an activity with no implementation, TOOL when there is
			// at least one tool, SUBFLOW for a subflow, and otherwise NO; for example, a ToolSet
			// with no tool kits is stored as NO. An empty performer list is stored as an empty
			// string.
			insert(c, XPDLSchema.SCHEMA_ACTIVITY, ",vc_description,vc_limit,vc_performers,vc_jointype,vc_splittype,"
					+ "vc_implementation", p, id, id, scope, i, activity.getUUID(), activity.getName(),
					activity.getDescription(), activity.getDuration() == null ? null : activity.getDuration().getDuration(),
					String.join(XPDLGlobals.PERFORMER_SEPARATOR, activity.getPerformers()),
					activity.getJoinType() == null ? null : activity.getJoinType().getType(),
					activity.getSplitType() == null ? null : activity.getSplitType().getType(),
					impl == null ? null : tools.size() > 0 ? XPDLSchema.IMPLEMENTATION_TOOL
							: impl instanceof SubFlowImplementation ? XPDLSchema.IMPLEMENTATION_SUBFLOW
							: XPDLSchema.IMPLEMENTATION_NO);
			for (int j = 0; j < tools.size(); j++) {
				ToolImplementation tool = (ToolImplementation) tools.get(j);
				// Each tool row is owned by the activity, indexed by its position, and takes the
				// tool's value as its name.
				insert(c, XPDLSchema.SCHEMA_TOOL, "", p, id, activity.getUUID(), XPDLSchema.SCOPE_ACTIVITY, j,
						tool.getUUID(), tool.getValue());
				List params = tool.getActualParameters();
				for (int k = 0; k < params.size(); k++) {
					ActualParameter param = (ActualParameter) params.get(k);
					// Actual parameters keep their own index and have no name.
					insert(c, XPDLSchema.SCHEMA_ACTUALPARAMETER, ",vc_value,vc_type", p, id, tool.getUUID(),
							XPDLSchema.SCOPE_TOOL, param.getIndex(), param.getUUID(), null, param.getValue(),
							param.getTypeString());
				}
			}
			if (impl instanceof SubFlowImplementation) {
				// The subflow row stores the subflow's value in the id column and leaves the name
				// null.
				insert(c, XPDLSchema.SCHEMA_SUBFLOW, ",vc_issync", p, id, activity.getUUID(), XPDLSchema.SCOPE_ACTIVITY,
						0, ((SubFlowImplementation) impl).getValue(), null, ((SubFlowImplementation) impl).getIsSync());
			}
			storeAttributes(c, p, id, activity, activityAttributes(activity));
		}
		List transitions = process.getTransitions();
		for (int i = 0; i < transitions.size(); i++) {
			WorkflowTransition t = (WorkflowTransition) transitions.get(i);
			WorkflowCondition condition = t.getWorkflowCondition();
			// The from and to columns hold activity UUIDs, or null when an end is missing.
			insert(c, XPDLSchema.SCHEMA_TRANSITION, ",vc_description,vc_from,vc_to,vc_condition", p, id, id, scope, i,
					t.getUUID(), t.getName(), t.getDescription(),
					t.getFromActivity() == null ? null : t.getFromActivity().getUUID(),
					t.getToActivity() == null ? null : t.getToActivity().getUUID(),
					condition == null ? null : condition.getContent());
			// The condition type is added only when there is a condition, and the hidden flag only
			// when it is true, because attributes drops pairs with a null value.
			storeAttributes(c, p, id, t, attributes(t, XPDLGlobals.CONDITION_TYPE,
					condition == null ? null : condition.getType().getType(), XPDLGlobals.HIDDEN_BOOLEAN,
					t.isHidden() ? "true" : null));
		}
		storeAttributes(c, p, id, process, attributes(process, XPDLGlobals.LISTENER_QUALIFIED_CLASS_NAME,
				process.getListenerClassName()));
	}

	protected void storeDataFields(Connection c, String p, String processId, String ownerId, String scope,
			List fields) throws SQLException {
		for (int i = 0; i < fields.size(); i++) {
			WorkflowParameter field = (WorkflowParameter) fields.get(i);
			// Rows are indexed by list position, and a non-null initial value is stored as its
			// String.valueOf text.
			insert(c, XPDLSchema.SCHEMA_DATAFIELD, ",vc_type,vc_value,vc_description", p, processId, ownerId, scope, i,
					field.getUUID(), field.getName(), TypeDefinition.javaToXPDL(field.getType()),
					field.getValue() == null ? null : String.valueOf(field.getValue()), field.getDescription());
			storeAttributes(c, p, processId, field, attributes(field));
		}
	}

	protected void storeAttributes(Connection c, String p, String processId, WorkflowComplexComponent owner,
			Map values) throws SQLException {
		// The index counts the entries in the map's iteration order, which is sorted by name
		// because attributes builds a TreeMap.
		int i = 0;
		for (Iterator it = values.entrySet().iterator(); it.hasNext(); i++) {
			Map.Entry entry = (Map.Entry) it.next();
			// Attribute rows have a null id and use the attribute name as their name; the scope is
			// derived from the owner component.
			insert(c, XPDLSchema.SCHEMA_EXTENDEDATTRIBUTE, ",vc_value", p, processId, owner.getUUID(),
					XPDLScope.extractScope(owner), i, null, entry.getKey(), entry.getValue());
		}
	}

	/**
	 * Inserts a row of the node key's table: package, process, owner, scope, index, id and name,
	 * then the values of the given further columns (",col1,col2...").
	 */
	protected void insert(Connection c, String key, String columns, Object... values) throws SQLException {
		// Emits one placeholder per value. For example, the package row's seven values give
		// "VALUES (?,?,?,?,?,?,?)". Callers must therefore pass seven values plus one value for
		// each extra column, in column order.
		StringBuffer sql = new StringBuffer("INSERT INTO ").append(table(key))
				.append(" (vc_packageid,vc_processid,vc_ownerid,vc_scope,int_index,vc_uuid,vc_name")
				.append(columns).append(") VALUES (?");
		for (int i = 1; i < values.length; i++) {
			sql.append(",?");
		}
		try (PreparedStatement ps = c.prepareStatement(sql.append(")").toString())) {
			for (int i = 0; i < values.length; i++) {
				// Dates are converted to SQL timestamps; every other value, including null, goes
				// to setObject unchanged.
				ps.setObject(i + 1, values[i] instanceof Date ? DateTools.toSqlTimestamp((Date) values[i]) : values[i]);
			}
			ps.executeUpdate();
		}
	}

	/**
	 * Encodes with the charset named by the file.encoding system property, as the parser decodes.
	 */
	public void serialize(WorkflowPackage wfpack, OutputStream ostream)
			throws XPDLSerializeException, IOException {
		serialize(wfpack, ostream, System.getProperty("file.encoding"));
	}

	public void serialize(WorkflowPackage wfpack, OutputStream ostream, String encoding)
			throws XPDLSerializeException, IOException {
		// The writer is only flushed, not closed, so the caller's stream stays open.
		Writer writer = new OutputStreamWriter(ostream, encoding);
		write(wfpack, writer, encoding);
		writer.flush();
	}

	public void serialize(WorkflowPackage wfpack, Writer writer)
			throws XPDLSerializeException, IOException {
		// Declares UTF-8 in the output, while the characters are encoded by whatever encoding the
		// caller's Writer uses.
		write(wfpack, writer, "UTF-8");
	}

	protected void write(WorkflowPackage pkg, Writer writer, String encoding)
			throws XPDLSerializeException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Namespace awareness matters because add creates every element in the XPDL namespace.
			factory.setNamespaceAware(true);
			Document document = factory.newDocumentBuilder().newDocument();
			writePackage(add(document, "Package"), pkg);
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, encoding);
			transformer.transform(new DOMSource(document), new StreamResult(writer));
		} catch (Exception e) {
			throw new XPDLSerializeException(e);
		}
	}

	protected void writePackage(Element root, WorkflowPackage pkg) {
		attr(root, "Id", pkg.getUUID());
		attr(root, "Name", pkg.getName());
		WorkflowPackageHeader header = pkg.getPackageHeader();
		if (header != null) {
			Element packageHeader = add(root, "PackageHeader");
			text(packageHeader, "XPDLVersion", header.getXPDLVersion());
			text(packageHeader, "Vendor", header.getVendor());
			text(packageHeader, "Created", date(header.getCreationTime()));
			text(packageHeader, "Description", header.getDescription());
			// RedefinableHeader is a child of the root, not of PackageHeader, and is written only
			// when the package has a header.
			Element redefinable = add(root, "RedefinableHeader");
			attr(redefinable, "PublicationStatus", header.getReleaseType() == null ? null
					: header.getReleaseType().getType());
			text(redefinable, "ValidFrom", date(header.getValidFrom()));
			text(redefinable, "ValidTo", date(header.getValidTo()));
		}
		WorkflowScript script = pkg.getScript();
		if (script != null) {
			Element e = add(root, "Script");
			attr(e, "Type", script.getType());
			attr(e, "Version", script.getVersion());
			attr(e, "Grammar", script.getGrammar());
		}
		List apps = pkg.getApplications();
		// The wrapper is created only for a non-empty list. When the list is empty it stays null,
		// but the loop then never runs, so add is never called on it.
		Element applications = apps.isEmpty() ? null : add(root, "Applications");
		for (int i = 0; i < apps.size(); i++) {
			WorkflowApplication app = (WorkflowApplication) apps.get(i);
			Element e = add(applications, "Application");
			attr(e, "Id", app.getUUID());
			attr(e, "Name", app.getName());
			text(e, "Description", app.getDescription());
			List params = app.getFormalParameters();
			Element formals = params.isEmpty() ? null : add(e, "FormalParameters");
			for (int j = 0; j < params.size(); j++) {
				FormalParameter param = (FormalParameter) params.get(j);
				Element p = add(formals, "FormalParameter");
				// The formal parameter's Id attribute is its name, matching the database path.
				attr(p, "Id", param.getName());
				attr(p, "Index", String.valueOf(param.getIndex()));
				attr(p, "Mode", param.getMode().getMode());
				type(p, param.getType());
			}
			extendedAttributes(e, attributes(app, XPDLGlobals.APPLICATION_QUALIFIED_CLASS_NAME,
					app.getQualifiedClassName()));
		}
		dataFields(root, pkg.getDataFields());
		List processes = pkg.getWorkflowProcesses();
		Element workflowProcesses = processes.isEmpty() ? null : add(root, "WorkflowProcesses");
		for (int i = 0; i < processes.size(); i++) {
			writeProcess(add(workflowProcesses, "WorkflowProcess"), (WorkflowProcess) processes.get(i));
		}
		extendedAttributes(root, attributes(pkg));
	}

	protected void writeProcess(Element e, WorkflowProcess process) {
		attr(e, "Id", process.getUUID());
		attr(e, "Name", process.getName());
		WorkflowProcessHeader header = process.getProcessHeader();
		if (header != null) {
			Element processHeader = add(e, "ProcessHeader");
			attr(processHeader, "DurationUnit", DurationUnit.typeToString(header.getDurationUnit()));
			text(processHeader, "Created", date(header.getCreationTime()));
			text(processHeader, "Description", header.getDescription());
			text(processHeader, "Limit", header.getLimit() == null ? null : header.getLimit().getDuration());
			text(processHeader, "ValidFrom", date(header.getValidFrom()));
			text(processHeader, "ValidTo", date(header.getValidTo()));
		}
		dataFields(e, process.getDataFields());
		List activities = process.getActivities();
		Element list = activities.isEmpty() ? null : add(e, "Activities");
		for (int i = 0; i < activities.size(); i++) {
			writeActivity(add(list, "Activity"), (WorkflowActivity) activities.get(i));
		}
		List transitions = process.getTransitions();
		// The same variable is reused for the Transitions wrapper, with the same empty-list rule.
		list = transitions.isEmpty() ? null : add(e, "Transitions");
		for (int i = 0; i < transitions.size(); i++) {
			WorkflowTransition transition = (WorkflowTransition) transitions.get(i);
			Element t = add(list, "Transition");
			attr(t, "Id", transition.getUUID());
			attr(t, "Name", transition.getName());
			attr(t, "From", transition.getFromActivity() == null ? null : transition.getFromActivity().getUUID());
			attr(t, "To", transition.getToActivity() == null ? null : transition.getToActivity().getUUID());
			WorkflowCondition condition = transition.getWorkflowCondition();
			text(t, "Condition", condition == null ? null : condition.getContent());
			text(t, "Description", transition.getDescription());
			extendedAttributes(t, attributes(transition, XPDLGlobals.CONDITION_TYPE,
					condition == null ? null : condition.getType().getType(), XPDLGlobals.HIDDEN_BOOLEAN,
					transition.isHidden() ? "true" : null));
		}
		extendedAttributes(e, attributes(process, XPDLGlobals.LISTENER_QUALIFIED_CLASS_NAME,
				process.getListenerClassName()));
	}

	protected void writeActivity(Element e, WorkflowActivity activity) {
		attr(e, "Id", activity.getUUID());
		attr(e, "Name", activity.getName());
		text(e, "Description", activity.getDescription());
		text(e, "Limit", activity.getDuration() == null ? null : activity.getDuration().getDuration());
		Implementation impl = activity.getImplementation();
		// No implementation is written as Route; otherwise the Implementation element receives
		// Tool, SubFlow or No children.
		Element implementation = add(e, impl == null ? "Route" : "Implementation");
		List tools = impl instanceof ToolSet ? ((ToolSet) impl).getToolKits()
				: impl instanceof ToolImplementation ? List.of(impl) : List.of();
		for (int i = 0; i < tools.size(); i++) {
			ToolImplementation tool = (ToolImplementation) tools.get(i);
			Element t = add(implementation, "Tool");
			attr(t, "Id", tool.getValue());
			List params = tool.getActualParameters();
			Element actuals = params.isEmpty() ? null : add(t, "ActualParameters");
			for (int j = 0; j < params.size(); j++) {
				ActualParameter param = (ActualParameter) params.get(j);
				Element p = add(actuals, "ActualParameter");
				p.setTextContent(param.getValue());
				attr(p, "Type", param.getTypeString());
			}
		}
		if (impl instanceof SubFlowImplementation) {
			Element subFlow = add(implementation, "SubFlow");
			attr(subFlow, "Id", ((SubFlowImplementation) impl).getValue());
			// Execution is SYNCHR only when isSync is exactly "Y"; any other value, including
			// null, gives ASYNCHR.
			attr(subFlow, "Execution", "Y".equals(((SubFlowImplementation) impl).getIsSync()) ? "SYNCHR" : "ASYNCHR");
		} else if (impl != null && tools.isEmpty()) {
			add(implementation, "No");
		}
		String performers = String.join(XPDLGlobals.PERFORMER_SEPARATOR, activity.getPerformers());
		// An empty performer list produces no Performer element, unlike the database path, which
		// stores an empty string.
		text(e, "Performer", performers.length() == 0 ? null : performers);
		// A missing join or split type counts as "UNKNOWN". The restriction block is written only
		// if at least one is known, and Join or Split is added only for a known type, because attr
		// ignores the null element. For example, a join type with no split type yields a
		// TransitionRestriction holding only Join.
		String join = activity.getJoinType() == null ? "UNKNOWN" : activity.getJoinType().getType();
		String split = activity.getSplitType() == null ? "UNKNOWN" : activity.getSplitType().getType();
		if (!"UNKNOWN".equals(join) || !"UNKNOWN".equals(split)) {
			Element restriction = add(add(e, "TransitionRestrictions"), "TransitionRestriction");
			attr("UNKNOWN".equals(join) ? null : add(restriction, "Join"), "Type", join);
			attr("UNKNOWN".equals(split) ? null : add(restriction, "Split"), "Type", split);
		}
		extendedAttributes(e, activityAttributes(activity));
	}

	protected void dataFields(Element owner, List fields) {
		Element dataFields = fields.isEmpty() ? null : add(owner, "DataFields");
		for (int i = 0; i < fields.size(); i++) {
			WorkflowParameter field = (WorkflowParameter) fields.get(i);
			Element e = add(dataFields, "DataField");
			attr(e, "Id", field.getUUID());
			attr(e, "Name", field.getName());
			type(e, field.getType());
			text(e, "InitialValue", field.getValue() == null ? null : String.valueOf(field.getValue()));
			text(e, "Description", field.getDescription());
			extendedAttributes(e, attributes(field));
		}
	}

	protected void type(Element e, Class type) {
		// Produces DataType/BasicType with the XPDL name of the Java type in its Type attribute.
		attr(add(add(e, "DataType"), "BasicType"), "Type", TypeDefinition.javaToXPDL(type));
	}

	protected void extendedAttributes(Element e, Map values) {
		// Elements follow the map's iteration order; an entry with a null value still gets an
		// element but no Value attribute.
		Element attributes = values.isEmpty() ? null : add(e, "ExtendedAttributes");
		for (Iterator it = values.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			Element a = add(attributes, "ExtendedAttribute");
			attr(a, "Name", (String) entry.getKey());
			attr(a, "Value", (String) entry.getValue());
		}
	}

	/**
	 * The component's extended attributes (name to value, by name) plus the given name, value
	 * pairs whose value is not null (fields that were taken out of them).
	 */
	protected static Map attributes(WorkflowComplexComponent comp, String... extra) {
		// A TreeMap keeps names sorted, so the output order is stable across runs.
		Map values = new TreeMap();
		for (Iterator it = comp.getExtendedAttributes().values().iterator(); it.hasNext();) {
			ExtendedAttribute attribute = (ExtendedAttribute) it.next();
			values.put(attribute.getName(), attribute.getValue());
		}
		// Arguments are read as name, value pairs. A non-null value overrides a stored attribute
		// of the same name, and a null value leaves any stored one in place. For example, passing
		// CONDITION_TYPE with null and HIDDEN_BOOLEAN with "true" adds only HIDDEN_BOOLEAN.
		for (int i = 0; i < extra.length; i += 2) {
			if (extra[i + 1] != null) {
				values.put(extra[i], extra[i + 1]);
			}
		}
		return values;
	}

	/**
	 * The activity's extended attributes plus its typed fields that the parser read from them.
	 */
	protected static Map activityAttributes(WorkflowActivity a) {
		Implementation impl = a.getImplementation();
		// The subflow-only keys get null, and are therefore skipped, when the implementation is
		// not a subflow; likewise PAGE_URL for anything other than a page implementation.
		SubFlowImplementation sub = impl instanceof SubFlowImplementation ? (SubFlowImplementation) impl : null;
		return attributes(a, XPDLGlobals.LISTENER_QUALIFIED_CLASS_NAME, a.getListenerClassName(),
				Constants.REMOTE_URL, sub == null ? null : sub.getRemoteURL(),
				Constants.SYNC_ACTIVITYID, sub == null ? null : sub.getSyncActivityId(),
				XPDLGlobals.ACTIVITY_TYPE, a.getActivityType() == null ? null : a.getActivityType().getType(),
				XPDLGlobals.PERFORMER_TYPE, a.getPerformerType() == null ? null : a.getPerformerType().getType(),
				XPDLGlobals.PERFORMER_MODE, a.getPerformerMode() == null ? null : a.getPerformerMode().getMode(),
				XPDLGlobals.TRANSCRIPTION_BOOLEAN, a.getTranscription() ? "true" : null,
				XPDLGlobals.PAGE_URL,
				impl instanceof PageImplementation ? ((PageImplementation) impl).getPageURL() : null);
	}

	protected static Element add(Node parent, String name) {
		// The Document itself serves as the parent only for the root element; every element is
		// created in the XPDL namespace without a prefix.
		Document document = parent instanceof Document ? (Document) parent : parent.getOwnerDocument();
		return (Element) parent.appendChild(document.createElementNS(XMLConstants.XPDL_NS_URI, name));
	}

	protected static void text(Element e, String name, String value) {
		// A null value adds no child element at all.
		if (value != null) {
			add(e, name).setTextContent(value);
		}
	}

	protected static void attr(Element e, String name, String value) {
		// Ignoring a null element lets callers pass an element that was never created, as
		// writeActivity does for an unknown join or split.
		if (e != null && value != null) {
			e.setAttribute(name, value);
		}
	}

	protected static String date(Date date) {
		// All header dates use this one pattern in the XML output.
		return DateTools.toString(date, "yyyy-MM-dd HH:mm:ss");
	}

}
