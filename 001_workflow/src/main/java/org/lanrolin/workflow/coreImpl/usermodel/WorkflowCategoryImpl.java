/*
 * Builds a category from a row map using vc_uuid, vc_name and vc_description; it keeps no database
 * reference.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.Map;

import org.lanrolin.workflow.usermodel.WorkflowCategory;

/**
 * wf_om_category 的一行。
 */
public class WorkflowCategoryImpl extends WorkflowCategory {

	public WorkflowCategoryImpl(Map row) {
		super((String) row.get("vc_uuid"), (String) row.get("vc_name"),
				(String) row.get("vc_description"));
	}

}
