/*
 * Keeps a member list that is loaded from the supplier on first use and then held; Members itself
 * writes nothing back, so adds and removes change only this copy. Membership tests compare UUIDs,
 * not object identity, so a different object with the same UUID counts as present.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import org.lanrolin.workflow.WorkflowSimpleComponent;

/**
 * 第一次用到时才从用户数据库读出的成员列表;成员按 UUID 比较。
 */
class Members {

	private final Supplier loader;
	private List list;

	Members(Supplier loader) {
		this.loader = loader;
	}

	/**
	 * The supplier is called at most once, unless it returns null, in which case the next use
	 * calls it again.
	 */
	private List list() {
		if (list == null) {
			list = (List) loader.get();
		}
		return list;
	}

	Iterator iterator() {
		return list().iterator();
	}

	void add(Object member) {
		list().add(member);
	}

	boolean contains(WorkflowSimpleComponent member) {
		return indexOf(member) >= 0;
	}

	void remove(WorkflowSimpleComponent member) {
		int i = indexOf(member);
		if (i >= 0) {
			// indexOf has already called list(), so the field is loaded by this point.
			list.remove(i);
		}
	}

	/**
	 * Setting an empty list rather than null also bypasses the supplier, so a cleared set is never
	 * reloaded.
	 */
	void clear() {
		list = new ArrayList();
	}

	private int indexOf(WorkflowSimpleComponent member) {
		for (int i = 0; i < list().size(); i++) {
			if (((WorkflowSimpleComponent) list.get(i)).getUUID().equals(member.getUUID())) {
				return i;
			}
		}
		return -1;
	}

}
