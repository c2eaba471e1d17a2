/*
 * Keeps one process-wide registry of loaded workflow definitions, each identified by package UUID
 * and version, and answers lookups by UUID or by name, either for an exact version or for the
 * highest one. getInstance builds the single instance lazily. addWorkflowXPDL, removeWorkflowXPDL
 * and cleanup change the shared list, and every access to that list locks on the list itself. When
 * no version is given, candidates are ranked by compareVersion rather than by plain string order.
 * The repository also carries one WorkflowWorkDataBase reference that callers set and read.
 */
package org.lanrolin.workflow.server;

import java.util.ArrayList;
import java.util.Iterator;

import org.lanrolin.workflow.store.WorkflowWorkDataBase;
import org.lanrolin.workflow.xpdl.WorkflowPackage;

public class WorkflowXPDLRepository {

	/**
	 * Set once by getInstance; volatile, so a thread that sees it non-null outside the lock also
	 * sees the constructed object.
	 */
	private static volatile WorkflowXPDLRepository repositoryInstance = null;

	public static WorkflowXPDLRepository getInstance() {

		// The first test avoids locking once the instance exists; the second test, under the lock,
		// stops two threads that both saw null from each building an instance.
		if (repositoryInstance == null) {

			// The class object is looked up by name only once, cached in repositoryClass, and then
			// used as the lock.
			Class clazz = repositoryClass;

			if (clazz == null) {

				try {

					clazz = Class.forName("org.lanrolin.workflow.server." +
							"WorkflowXPDLRepository");

				} catch(ClassNotFoundException e) {

					// Rethrows the checked ClassNotFoundException as an Error, so getInstance
					// declares no checked exception.
					throw new NoClassDefFoundError(e.getMessage());
				}

				repositoryClass = clazz;
			}

			synchronized (clazz) {

				if (repositoryInstance == null) {

					repositoryInstance = new WorkflowXPDLRepository();
				}
			}
		}
		return repositoryInstance;
	}

	/**
	 * Registered definitions in insertion order. It never holds null, since addWorkflowXPDL
	 * returns early on null.
	 */
	private ArrayList xpdlList = new ArrayList();
	private WorkflowWorkDataBase workDataBase = null;

	private WorkflowXPDLRepository() {
	}

	public WorkflowWorkDataBase getWorkflowWorkDataBase() {
		return workDataBase;
	}

	public void setWorkflowWorkDataBase(WorkflowWorkDataBase workDataBase) {
		this.workDataBase = workDataBase;
	}

	public WorkflowXPDL findWorkflowXPDL(String XPDLId) {

		return findWorkflowXPDL(XPDLId, null, true);
	}

	/**
	 * A null id yields null. A non-empty version picks the first entry whose UUID and version both
	 * match, ignoring case; addWorkflowXPDL refuses a second entry with the same UUID and version,
	 * so at most one entry matches. A null or empty version picks the highest version among the
	 * entries with that UUID.
	 */
	public WorkflowXPDL findWorkflowXPDL(String XPDLId, String version, boolean isCheck) {

	    if(XPDLId == null) {
	        return null;
        }

		WorkflowXPDL retXpdl = null;

		synchronized (xpdlList) {

			if (version != null && !"".equals(version)) {

				for(int i = 0; i < xpdlList.size(); i++) {

					WorkflowXPDL xpdl = (WorkflowXPDL)xpdlList.get(i);

					if (xpdl.getWorkflowPackage().getUUID().equalsIgnoreCase(XPDLId) &&
							xpdl.getWorkflowPackage().getXPDLVersion().equalsIgnoreCase(version)) {

						WorkflowPackage pkg = xpdl.getWorkflowPackage();

						if (isCheck && ! pkg.isExpired()) {
                            retXpdl = xpdl;
                            break;
                        }
                        retXpdl = xpdl;
                        break;

					}
				}
			} else {

				ArrayList packList = new ArrayList();

				for(int i = 0; i < xpdlList.size(); i++) {

					WorkflowXPDL xpdl = (WorkflowXPDL)xpdlList.get(i);

					if (xpdl.getWorkflowPackage().getUUID().equalsIgnoreCase(XPDLId)) {

						packList.add(xpdl);
					}
				}

				// Starting from "" lets any version with a non-empty first part win its first
				// comparison, because "" fails parseLong and text order puts "1" above "". An
				// entry whose version is "" never wins, so a UUID known only with empty versions
				// yields null.
				String strMaxVersion = "";

				for(int index = 0; index < packList.size(); index++) {

					WorkflowXPDL xpdl = (WorkflowXPDL)packList.get(index);

					String strVersion = xpdl.getWorkflowPackage().getXPDLVersion();

					// Versions are compared part by part, so "10" sorts above "9". On equal versions
					// the earlier entry is kept.
					if (compareVersion(strVersion, strMaxVersion) > 0) {

						WorkflowPackage pkg = xpdl.getWorkflowPackage();

						if (isCheck && ! pkg.isExpired()) {

							strMaxVersion = strVersion;
							retXpdl = xpdl;
						} else {

							strMaxVersion = strVersion;
							retXpdl = xpdl;
						}

					}
				}
			}
		}

		return retXpdl;
	}

	public WorkflowXPDL findWorkflowXPDLByName(String XPDLName) {

		return findWorkflowXPDLByName(XPDLName, null, true);
	}

	/**
	 * Same search as findWorkflowXPDL, but keyed on package name. Names are not checked for
	 * uniqueness on add, so when a version is given, the first match in insertion order is
	 * returned.
	 */
	public WorkflowXPDL findWorkflowXPDLByName(String XPDLName, String version, boolean isCheck) {
		if(XPDLName == null) {
			return null;
		}

		WorkflowXPDL retXpdl = null;

		synchronized (xpdlList) {
			if (version != null && !"".equals(version)) {
				for(int i = 0; i < xpdlList.size(); i++) {

					WorkflowXPDL xpdl = (WorkflowXPDL)xpdlList.get(i);

					if (xpdl.getWorkflowPackage().getName().equalsIgnoreCase(XPDLName) &&
							xpdl.getWorkflowPackage().getXPDLVersion().equalsIgnoreCase(version)) {

						WorkflowPackage pkg = xpdl.getWorkflowPackage();

						if (isCheck && ! pkg.isExpired()) {
							retXpdl = xpdl;
							break;
						}
						retXpdl = xpdl;
						break;
					}
				}
			} else {
				ArrayList packList = new ArrayList();
				for(int i = 0; i < xpdlList.size(); i++) {

					WorkflowXPDL xpdl = (WorkflowXPDL)xpdlList.get(i);

					if (xpdl.getWorkflowPackage().getName().equalsIgnoreCase(XPDLName)) {

						packList.add(xpdl);
					}
				}

				String strMaxVersion = "";

				for(int index = 0; index < packList.size(); index++) {

					WorkflowXPDL xpdl = (WorkflowXPDL)packList.get(index);

					String strVersion = xpdl.getWorkflowPackage().getXPDLVersion();

					if (compareVersion(strVersion, strMaxVersion) > 0) {

						WorkflowPackage pkg = xpdl.getWorkflowPackage();

						if (isCheck && ! pkg.isExpired()) {

							strMaxVersion = strVersion;
							retXpdl = xpdl;
						} else {

							strMaxVersion = strVersion;
							retXpdl = xpdl;
						}

					}
				}

			}
		}

		return retXpdl;
	}

	/**
	 * Iterates a copy taken under the lock, so other threads may add or remove entries meanwhile.
	 */
	public Iterator findWorkflowXPDLs() {

		synchronized (xpdlList) {

			return new ArrayList(xpdlList).iterator();
		}
	}

	/**
	 * An entry counts as present when it is the same object, or when it has the same UUID and
	 * version ignoring case. In that case the new object is dropped and the stored one stays, so
	 * replacing a changed definition needs removeWorkflowXPDL first.
	 */
	public void addWorkflowXPDL(WorkflowXPDL workflowXPDL) {

		if(workflowXPDL == null) {
			return;
		}

		synchronized (xpdlList) {

			boolean isContains = false;

			for(int i = 0; i < xpdlList.size(); i++) {

				WorkflowXPDL xpdl = (WorkflowXPDL)xpdlList.get(i);

				if ((xpdl == workflowXPDL) ||
						(xpdl.getWorkflowPackage().getUUID().equalsIgnoreCase(
								workflowXPDL.getWorkflowPackage().getUUID()) &&
								 xpdl.getWorkflowPackage().getXPDLVersion().equalsIgnoreCase(
								 workflowXPDL.getWorkflowPackage().getXPDLVersion()))) {

					isContains = true;
					break;
				}
			}

			if(! isContains) {

				xpdlList.add(workflowXPDL); //装载XPDL定义对象
			}
		}
	}

	/**
	 * Removes the first entry equal to the argument; an absent or null argument changes nothing.
	 */
	public void removeWorkflowXPDL(WorkflowXPDL workflowXPDL) {

		synchronized (xpdlList) {

			xpdlList.remove(workflowXPDL);
		}
	}

	/**
	 * Empties the list only; the singleton and its workDataBase remain.
	 */
	public void cleanup() {

		synchronized (xpdlList) {

			xpdlList.clear();
		}
	}

	/**
	 * Compares the dot-separated parts in turn: as numbers where both are whole numbers, else as
	 * text; with equal leading parts, the version with more parts is the higher.
	 */
	private static int compareVersion(String version1, String version2) {

		// A null version makes split throw NullPointerException. Example traces: "2.0" against
		// "2.0.1" matches on two parts and returns 2 - 3 = -1. "10" against "9a" falls back to
		// text, because "9a" is not a number, so "10" ranks lower.
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for(int i = 0; i < parts1.length && i < parts2.length; i++) {
			int result;
			try {
				result = Long.compare(Long.parseLong(parts1[i]), Long.parseLong(parts2[i]));
			} catch(NumberFormatException e) {
				result = parts1[i].compareTo(parts2[i]);
			}
			if(result != 0) {
				return result;
			}
		}
		return parts1.length - parts2.length;
	}

	/**
	 * Cache for the class object that getInstance locks on; written only inside getInstance.
	 */
	static Class repositoryClass;
}
