/*
 * Copies only a rank row's vc_uuid, vc_name and vc_description into the superclass and keeps no
 * other state.
 */
package org.lanrolin.workflow.coreImpl.usermodel;

import java.util.Map;

import org.lanrolin.workflow.usermodel.WorkflowRank;

/**
 * wf_om_rank 的一行。
 */
public class WorkflowRankImpl extends WorkflowRank {

	public WorkflowRankImpl(Map row) {
		super((String) row.get("vc_uuid"), (String) row.get("vc_name"),
				(String) row.get("vc_description"));
	}

}
