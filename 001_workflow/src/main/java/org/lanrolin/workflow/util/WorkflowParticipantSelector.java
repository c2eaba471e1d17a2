/*
 * Resolves who may perform the activity a transition leads to, returning WorkflowParticipant
 * objects with no UUID repeated. A non-empty preset list in the caller's map wins once
 * WorkflowParticipantChecker approves it. Otherwise a PERFORMER_SELECTOR activity loads the class
 * named in its extended attribute, and the other performer types expand each performer id through
 * the template's user database. Every path adds through addOnce, which keeps first occurrences in
 * order.
 */
package org.lanrolin.workflow.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.selector.PerformerSelector;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowWork;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.Constants;
import org.lanrolin.workflow.store.WorkflowUserDatabase;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.xpdl.ExtendedAttribute;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.WorkflowProcess;
import org.lanrolin.workflow.xpdl.WorkflowTransition;
import org.lanrolin.workflow.xpdl.XPDLGlobals;
import org.lanrolin.workflow.xpdl.activity.PerformerType;

/**
 * Chooses the participants of a transition's target activity: the performers preset in the
 * caller's map (Constants.PARTICIPANTS, checked by WorkflowParticipantChecker), else the
 * activity's performer selector, else the activity's performers resolved by performer type.
 */
public class WorkflowParticipantSelector {

	public static List select(WorkflowSession workflowsession,
			WorkflowXPDL workflowtemplate, WorkflowProcess workflowProcess,
			WorkflowWork work, WorkflowTransition transition, Map userObject)
			throws WorkflowException {
		WorkflowActivity target = transition.getToActivity();
		WorkflowUserDatabase userDatabase = workflowtemplate
				.getWorkflowTemplate().getUserDatabase();
		Object preset = Constants.getParticipants(userObject);
		// An empty list, or a preset that is not a List, falls through to the activity's own
		// performer settings.
		if (preset instanceof List && ((List) preset).size() > 0) {
			List ids = (List) preset;
			if (!WorkflowParticipantChecker.check(workflowsession,
					workflowtemplate, target, ids)) {
				throw new WorkflowException("参与者 " + ids + " 不能执行活动 "
						+ target.getUUID());
			}
			// Preset items may be ids or participant objects; toParticipants resolves the ids and
			// drops duplicates.
			return toParticipants(workflowsession, userDatabase, ids);
		}
		PerformerType type = target.getPerformerType();
		List performers = target.getPerformers();
		List result = new ArrayList();
		if (PerformerType.PERFORMER_SELECTOR.equals(type)) {
			ExtendedAttribute attribute = target.findExtendedAttribute(
					XPDLGlobals.PERFORMER_SELECTOR_QUALIFIED_CLASS_NAME);
			// A selector-type activity without the class attribute yields an empty list, not an
			// error.
			if (attribute == null) {
				return result;
			}
			try {
				// The class is loaded through the current thread's context class loader and needs
				// a no-argument constructor; a class that is not a PerformerSelector fails the
				// cast and is wrapped by the catch below.
				PerformerSelector selector = (PerformerSelector) Class.forName(
						attribute.getValue(), true,
						Thread.currentThread().getContextClassLoader())
						.getDeclaredConstructor().newInstance();
				return toParticipants(workflowsession, userDatabase,
						selector.select(work, transition));
			} catch (WorkflowException e) {
				// A WorkflowException from the selector passes through as is; any other exception,
				// including ClassCastException, becomes a WorkflowException naming the class.
				throw e;
			} catch (Exception e) {
				throw new WorkflowException("不能执行参与者选择器 "
						+ attribute.getValue(), e);
			}
		}
		// Each performer entry is a string id whose meaning depends on the performer type; an
		// unrecognised type adds nobody.
		for (int i = 0; i < performers.size(); i++) {
			String id = (String) performers.get(i);
			// Reset on each pass so the addAll below adds only this id's group, role or department
			// members; the participant, category and rank branches add directly and leave it null.
			Iterator users = null;
			if (PerformerType.PERFORMER_PARTICIPANT.equals(type)) {
				addOnce(result, userDatabase.findParticipant(workflowsession, id));
			} else if (PerformerType.PERFORMER_GROUP.equals(type)) {
				users = userDatabase.findGroup(workflowsession, id).getParticipants();
			} else if (PerformerType.PERFORMER_ROLE.equals(type)) {
				users = userDatabase.findRole(workflowsession, id).getParticipants();
			} else if (PerformerType.PERFORMER_DEPARTMENT.equals(type)) {
				users = userDatabase.findDepartment(workflowsession, id)
						.getParticipants();
			} else if (PerformerType.PERFORMER_CATEGORY.equals(type)) {
				// Scans every department and keeps those whose category UUID equals the id;
				// departments without a category are skipped.
				Iterator depts = userDatabase.getDepartments(workflowsession);
				while (depts.hasNext()) {
					WorkflowDepartment dept = userDatabase.findDepartment(
							workflowsession, (String) depts.next());
					if (dept.getCategory() != null
							&& id.equals(dept.getCategory().getUUID())) {
						addAll(result, dept.getParticipants());
					}
				}
			} else if (PerformerType.PERFORMER_RANK.equals(type)) {
				// Scans all participants, so the cost grows with the whole user database for each
				// rank id.
				Iterator all = userDatabase.getParticipants(workflowsession);
				while (all.hasNext()) {
					WorkflowParticipant user = (WorkflowParticipant) all.next();
					if (user.getRank() != null
							&& id.equals(user.getRank().getUUID())) {
						addOnce(result, user);
					}
				}
			}
			addAll(result, users);
		}
		return result;
	}

	/**
	 * A null list gives an empty result. String items are looked up by id, and a lookup returning
	 * null is skipped by addOnce. Other items are kept as they are, but addOnce casts them, so
	 * they must be WorkflowParticipant.
	 */
	private static List toParticipants(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, List items) {
		List result = new ArrayList();
		if (items == null) {
			return result;
		}
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			addOnce(result, item instanceof String ? userDatabase.findParticipant(
					workflowsession, (String) item) : item);
		}
		return result;
	}

	private static void addAll(List result, Iterator users) {
		while (users != null && users.hasNext()) {
			addOnce(result, users.next());
		}
	}

	/**
	 * Deduplicates by a linear UUID scan, so n additions cost up to n squared comparisons; for
	 * example u1, u2, u1 leaves u1, u2 in that order.
	 */
	private static void addOnce(List result, Object user) {
		if (user == null) {
			return;
		}
		String id = ((WorkflowParticipant) user).getUUID();
		for (int i = 0; i < result.size(); i++) {
			if (((WorkflowParticipant) result.get(i)).getUUID().equals(id)) {
				return;
			}
		}
		result.add(user);
	}

}
