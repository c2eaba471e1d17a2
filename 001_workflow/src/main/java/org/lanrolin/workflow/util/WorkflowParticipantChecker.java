/*
 * Decides whether a proposed list of participant ids may perform a workflow activity. Each public
 * check rejects a null or empty list, and in single-selection mode any list longer than one. It
 * then branches on the activity's performer type. The matching helper turns the activity's
 * performer ids into a pool of participant UUIDs, and the result is whether that pool contains
 * every proposed id. Selector performers accept any list that got this far, and unrecognized types
 * reject. The class holds two parallel sets of the same logic: one reads a WorkflowUserDatabase
 * through a session, the other reads a desktop UserDatabase whose calls may throw RemoteException.
 */
package org.lanrolin.workflow.util;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.desktop.UserDatabase;
import org.lanrolin.workflow.desktop.WorkflowImplementation;
import org.lanrolin.workflow.server.WorkflowSession;
import org.lanrolin.workflow.server.WorkflowXPDL;
import org.lanrolin.workflow.store.WorkflowUserDatabase;
import org.lanrolin.workflow.usermodel.WorkflowDepartment;
import org.lanrolin.workflow.usermodel.WorkflowGroup;
import org.lanrolin.workflow.usermodel.WorkflowParticipant;
import org.lanrolin.workflow.usermodel.WorkflowRole;
import org.lanrolin.workflow.xpdl.WorkflowActivity;
import org.lanrolin.workflow.xpdl.activity.PerformerMode;
import org.lanrolin.workflow.xpdl.activity.PerformerType;

public class WorkflowParticipantChecker {
	/**
	 * Session-based entry point. The user database is read from the template before the list is
	 * inspected, so workflowtemplate must be non-null even when the answer is false. Example: a
	 * SINGLE_SELECTION activity given [u1, u2] returns false at the mode test without any lookup,
	 * while [u1] goes on to the performer-type branch.
	 */
	public static boolean check(WorkflowSession workflowsession,
			WorkflowXPDL workflowtemplate, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		WorkflowUserDatabase userDatabase = workflowtemplate
				.getWorkflowTemplate().getUserDatabase();
		PerformerType performerType = targetActivity.getPerformerType();
		PerformerMode performerMode = targetActivity.getPerformerMode();
		// Empty input must be rejected here because containsAll with an empty argument is true for
		// any pool, so an empty selection would otherwise pass every branch.
		if (participant_id_list == null || participant_id_list.size() == 0) {
			return false;
		}
		// Only SINGLE_SELECTION caps the count; every other mode allows any number of ids.
		if (PerformerMode.SINGLE_SELECTION.equals(performerMode)) {
			if (participant_id_list.size() > 1) {
				return false;
			}
		}
		// The constant is the receiver of equals, so a null performer type does not throw here and
		// falls through to the final false.
		if (PerformerType.PERFORMER_PARTICIPANT.equals(performerType)) {
			return checkByParticipant(workflowsession, userDatabase,
					targetActivity, participant_id_list);
		} else if (PerformerType.PERFORMER_GROUP.equals(performerType)) {
			return checkByGroup(workflowsession, userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_ROLE.equals(performerType)) {
			return checkByRole(workflowsession, userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_DEPARTMENT.equals(performerType)) {
			return checkByDepartment(workflowsession, userDatabase,
					targetActivity, participant_id_list);
		} else if (PerformerType.PERFORMER_CATEGORY.equals(performerType)) {
			return checkByCategory(workflowsession, userDatabase,
					targetActivity, participant_id_list);
		} else if (PerformerType.PERFORMER_RANK.equals(performerType)) {
			return checkByRank(workflowsession, userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_SELECTOR.equals(performerType)) {
			// Selector performers skip membership checks: any non-empty list that passed the mode
			// test is accepted.
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Here the activity's performer ids are themselves participant ids, so the proposed list is
	 * compared with them directly. Example: performers [a, b, c] accept [a, c] but reject [a, d].
	 * A repeated id such as [a, a] also passes, since containsAll ignores multiplicity.
	 */
	private static boolean checkByParticipant(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		List userIds = targetActivity.getPerformers();
		return userIds.containsAll(participant_id_list);
	}

	private static boolean checkByGroup(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		// Union of the members of all performer groups. A participant in two groups appears twice,
		// which is harmless because only containment is tested.
		List userIds = new ArrayList();
		List groupIds = targetActivity.getPerformers();
		int sizeGroup = groupIds.size();
		for (int i = 0; i < sizeGroup; i++) {
			// Each performer id must name an existing group, since the found group is used without
			// a null test.
			WorkflowGroup group = userDatabase.findGroup(workflowsession,
					(String) groupIds.get(i));
			Iterator userIterator = group.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				// Proposed ids are matched against participant UUIDs, so callers must pass UUIDs,
				// not names.
				userIds.add(user.getUUID());
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Same expansion as checkByGroup, but over roles: the participants of every performer role are
	 * pooled.
	 */
	private static boolean checkByRole(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		List userIds = new ArrayList();
		List roleIds = targetActivity.getPerformers();
		int sizeRole = roleIds.size();
		for (int i = 0; i < sizeRole; i++) {
			WorkflowRole role = userDatabase.findRole(workflowsession,
					(String) roleIds.get(i));
			Iterator userIterator = role.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				userIds.add(user.getUUID());
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Pools the participants of each performer department; the department's groups are not
	 * consulted.
	 */
	private static boolean checkByDepartment(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		List userIds = new ArrayList();
		List deptIds = targetActivity.getPerformers();
		int sizeDept = deptIds.size();
		for (int i = 0; i < sizeDept; i++) {
			WorkflowDepartment dept = userDatabase.findDepartment(
					workflowsession, (String) deptIds.get(i));
			Iterator userIterator = dept.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				userIds.add(user.getUUID());
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Categories have no member list here, so each category id is resolved by scanning every
	 * department and pooling the participants of those whose category UUID equals it. The work
	 * grows with categories times departments, and each department needs a findDepartment call.
	 */
	private static boolean checkByCategory(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		List userIds = new ArrayList();
		List catIds = targetActivity.getPerformers();
		int sizeCat = catIds.size();
		for (int i = 0; i < sizeCat; i++) {
			String catId = (String) catIds.get(i);
			// Department ids are fetched again for each category because an iterator can be walked
			// only once. Its elements are ids, which findDepartment then resolves.
			Iterator depts = userDatabase.getDepartments(workflowsession);
			while (depts.hasNext()) {
				WorkflowDepartment dept = userDatabase.findDepartment(
						workflowsession, (String) depts.next());
				// Departments with no category are skipped rather than compared.
				if (dept.getCategory() != null
						&& catId.equals(dept.getCategory().getUUID())) {
					Iterator userIterator = dept.getParticipants();
					while (userIterator.hasNext()) {
						WorkflowParticipant user = (WorkflowParticipant) userIterator
								.next();
						userIds.add(user.getUUID());
					}
				}
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Rank performers are resolved by scanning all participants and keeping those whose rank UUID
	 * equals a performer rank id. Example: rank ids [r1] with users u1 (r1), u2 (r2) and u3 (no
	 * rank) pool [u1], so [u1] passes and [u1, u2] fails.
	 */
	private static boolean checkByRank(WorkflowSession workflowsession,
			WorkflowUserDatabase userDatabase, WorkflowActivity targetActivity,
			List participant_id_list) throws WorkflowException {
		List userIds = new ArrayList();
		List rankIds = targetActivity.getPerformers();
		int sizeRank = rankIds.size();
		for (int i = 0; i < sizeRank; i++) {
			String rankId = (String) rankIds.get(i);
			// A new participant iterator is taken for each rank id, since the previous one is
			// exhausted.
			Iterator userIterator = userDatabase
					.getParticipants(workflowsession);
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				if (user.getRank() != null
						&& rankId.equals(user.getRank().getUUID())) {
					userIds.add(user.getUUID());
				}
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Desktop-side twin of the session-based check, with the same order of tests. Lookups go
	 * through the workflow's UserDatabase, which takes no session and may throw RemoteException.
	 * getUserDatabase runs before the empty-list test.
	 */
	public static boolean check(WorkflowImplementation workflow,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException, RemoteException {
		UserDatabase userDatabase = workflow.getUserDatabase();
		PerformerType performerType = targetActivity.getPerformerType();
		PerformerMode performerMode = targetActivity.getPerformerMode();
		if (participant_id_list == null || participant_id_list.size() == 0) {
			return false;
		}
		if (PerformerMode.SINGLE_SELECTION.equals(performerMode)) {
			if (participant_id_list.size() > 1) {
				return false;
			}
		}
		if (PerformerType.PERFORMER_PARTICIPANT.equals(performerType)) {
			return checkByParticipant(userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_GROUP.equals(performerType)) {
			return checkByGroup(userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_ROLE.equals(performerType)) {
			return checkByRole(userDatabase, targetActivity, participant_id_list);
		} else if (PerformerType.PERFORMER_DEPARTMENT.equals(performerType)) {
			return checkByDepartment(userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_CATEGORY.equals(performerType)) {
			return checkByCategory(userDatabase, targetActivity,
					participant_id_list);
		} else if (PerformerType.PERFORMER_RANK.equals(performerType)) {
			return checkByRank(userDatabase, targetActivity, participant_id_list);
		} else if (PerformerType.PERFORMER_SELECTOR.equals(performerType)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Performer ids are participant ids, so this comparison needs no user database lookup.
	 */
	private static boolean checkByParticipant(UserDatabase userDatabase,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException {
		List userIds = targetActivity.getPerformers();
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Pools the members of each performer group found by id; as in the session version, every id
	 * must resolve to an existing group.
	 */
	private static boolean checkByGroup(UserDatabase userDatabase,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException, RemoteException {
		List userIds = new ArrayList();
		List groupIds = targetActivity.getPerformers();
		int sizeGroup = groupIds.size();
		for (int i = 0; i < sizeGroup; i++) {
			WorkflowGroup group = userDatabase.findGroup((String) groupIds
					.get(i));
			Iterator userIterator = group.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				userIds.add(user.getUUID());
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Pools the participants of each role found by id; every id must resolve.
	 */
	private static boolean checkByRole(UserDatabase userDatabase,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException, RemoteException {
		List userIds = new ArrayList();
		List roleIds = targetActivity.getPerformers();
		int sizeRole = roleIds.size();
		for (int i = 0; i < sizeRole; i++) {
			WorkflowRole role = userDatabase.findRole((String) roleIds.get(i));
			Iterator userIterator = role.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				userIds.add(user.getUUID());
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Pools the direct participants of each performer department, without consulting its groups.
	 */
	private static boolean checkByDepartment(UserDatabase userDatabase,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException, RemoteException {
		List userIds = new ArrayList();
		List deptIds = targetActivity.getPerformers();
		int sizeDept = deptIds.size();
		for (int i = 0; i < sizeDept; i++) {
			WorkflowDepartment dept = userDatabase
					.findDepartment((String) deptIds.get(i));
			Iterator userIterator = dept.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				userIds.add(user.getUUID());
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Scans every department once per category id and pools the participants of departments whose
	 * category UUID matches; a department with no category is skipped.
	 */
	private static boolean checkByCategory(UserDatabase userDatabase,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException, RemoteException {
		List userIds = new ArrayList();
		List catIds = targetActivity.getPerformers();
		int sizeCat = catIds.size();
		for (int i = 0; i < sizeCat; i++) {
			String catId = (String) catIds.get(i);
			// Fetched again for each category, since the previous iterator is already exhausted.
			Iterator depts = userDatabase.getDepartments();
			while (depts.hasNext()) {
				WorkflowDepartment dept = userDatabase
						.findDepartment((String) depts.next());
				if (dept.getCategory() != null
						&& catId.equals(dept.getCategory().getUUID())) {
					Iterator userIterator = dept.getParticipants();
					while (userIterator.hasNext()) {
						WorkflowParticipant user = (WorkflowParticipant) userIterator
								.next();
						userIds.add(user.getUUID());
					}
				}
			}
		}
		return userIds.containsAll(participant_id_list);
	}

	/**
	 * Keeps every participant whose rank UUID equals one of the performer rank ids; participants
	 * without a rank never enter the pool.
	 */
	private static boolean checkByRank(UserDatabase userDatabase,
			WorkflowActivity targetActivity, List participant_id_list)
			throws WorkflowException, RemoteException {
		List userIds = new ArrayList();
		List rankIds = targetActivity.getPerformers();
		int sizeRank = rankIds.size();
		for (int i = 0; i < sizeRank; i++) {
			String rankId = (String) rankIds.get(i);
			// Fetched anew for each rank id because an iterator cannot be rewound.
			Iterator userIterator = userDatabase.getParticipants();
			while (userIterator.hasNext()) {
				WorkflowParticipant user = (WorkflowParticipant) userIterator
						.next();
				if (user.getRank() != null
						&& rankId.equals(user.getRank().getUUID())) {
					userIds.add(user.getUUID());
				}
			}
		}
		return userIds.containsAll(participant_id_list);
	}
}
