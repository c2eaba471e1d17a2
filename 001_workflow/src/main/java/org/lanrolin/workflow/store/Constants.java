/*
 * Defines dispatch-style codes and the string keys under which a workflow's start parameters are
 * stored in a plain Map: subflow remote URL, sync flag, parent work and case ids, sync activity,
 * subflow process id, preset participants, begin activity and dispatch style. Each setter puts one
 * key and each getter reads it back. All of them return quietly when the map is null: setters do
 * nothing, getters give null, and getDispatchStyle gives SUBMIT. createMap supplies a Hashtable
 * for callers that need a fresh map.
 */
package org.lanrolin.workflow.store;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class Constants {

    /**
     * Dispatch-style codes; getDispatchStyle falls back to SUBMIT when no style is stored.
     */
    public final static int SUBMIT = 1; // 流程第一次提交

    public final static int RESUBMIT = 2; // 流程重新提交

    public final static int BACKTRACK = 17; // 流程提交后回退

    public final static int REVERSE = 18; // 流程回退后重新提交

    // activity params for subflow type workflow
    public static final String REMOTE_URL = "REMOTE_URL"; // 远程URL

    public static final String IS_SYNC = "IS_SYNC"; // 流程启动类型，是否同步启动

    public static final String PARENT_WORKID = "PARENT_WORKID"; // 父流程workId

    public static final String PARENT_CASEID = "PARENT_CASEID";

    public static final String SYNC_ACTIVITYID = "SYNC_ACTIVITYID";

    public static final String SUBFLOW_PROCESSID = "SUBFLOW_PROCESSID";

    /** 流程实例初始化时预设参与者 */
    public static final String PARTICIPANTS = "PARTICIPANTS";

    /**
     * Same text as the literal used by setBeginActivity and getBeginActivity, so the constant and
     * those methods name the same entry.
     */
    public static final String BEGIN_ACTIVITY = "BEGIN_ACTIVITY";

    public static final String DISPATCH_STYLE = "DISPATCH_STYLE";

    /**
     * Hashtable rejects null keys and values. On this map, a setter given null, such as
     * setRemoteURL(map, null), throws NullPointerException rather than clearing the entry.
     */
    public static Map createMap() {

        return new Hashtable();
    }

    /**
     * Stores the value as given, whether a comma-separated String or a List; getParticipants
     * normalises it on read.
     */
    public static final void setParticipants(Map map, Object obj) {

        if (map == null) {
            return;
        }

        map.put(Constants.PARTICIPANTS, obj);
    }

    /**
     * A String is split on commas into a new ArrayList on each call, with empty pieces dropped by
     * StringTokenizer: "u1,,u2" gives [u1, u2] and "" gives an empty list. A stored List is
     * returned as that same object, and any other value is returned unchanged. A missing entry or
     * a null map gives null.
     */
    public static final Object getParticipants(Map map) {

        if (map == null) {
            return null;
        }

        Object objPart = map.get(Constants.PARTICIPANTS);

        List retList = null;

        if (objPart != null && objPart instanceof String) {
            String participants = (String) objPart;

            if (participants != null) {
                StringTokenizer t = new StringTokenizer(participants, ",");
                retList = new ArrayList();

                while (t.hasMoreTokens()) {
                    retList.add(t.nextToken());
                }

                return retList;
            } else {
                return retList;
            }
        } else if (objPart != null && objPart instanceof List) {
            retList = (List) objPart;
            return retList;
        } else {
            return objPart;
        }
    }

    public static final void setDispatchStyle(Map map, int style) {

        if (map == null) {
            return;
        }

        // Boxed as an Integer because a Map holds objects; getDispatchStyle casts it back.
        map.put(Constants.DISPATCH_STYLE, new Integer(style));
    }

    public static final int getDispatchStyle(Map map) {

        if (map == null) {
            return Constants.SUBMIT;
        }

        // If other code stores a value of another type under DISPATCH_STYLE, this cast throws
        // ClassCastException.
        Integer intObj = (Integer) map.get(Constants.DISPATCH_STYLE);

        if (intObj != null) {
            return intObj.intValue();
        } else {
            return Constants.SUBMIT;
        }
    }

    public static final String getRemoteURL(Map map) {

        if (map == null) {
            return null;
        }

        // Like the other getters, this casts to String, so a non-String value under the key throws
        // ClassCastException; a missing key gives null.
        return (String) map.get(REMOTE_URL);
    }

    public static final void setRemoteURL(Map map, String URL) {

        if (map == null) {
            return;
        }

        map.put(REMOTE_URL, URL);
    }

    public static final String getIsSync(Map map) {// 是否同步启动

        if (map == null) {
            return null;
        }

        return (String) map.get(IS_SYNC);
    }

    public static final void setIsSync(Map map, String issync) {

        if (map == null) {
            return;
        }

        map.put(IS_SYNC, issync);
    }

    public static final String getParentWorkId(Map map) {

        if (map == null) {
            return null;
        }

        return (String) map.get(PARENT_WORKID);
    }

    public static final void setParentWorkId(Map map, String workId) {

        if (map == null) {
            return;
        }

        map.put(PARENT_WORKID, workId);
    }

    public static final String getSyncActivityId(Map map) {

        if (map == null) {
            return null;
        }

        return (String) map.get(SYNC_ACTIVITYID);
    }

    public static final void setSyncActivityId(Map map, String actId) {

        if (map == null) {
            return;
        }

        map.put(SYNC_ACTIVITYID, actId);
    }

    public static final void setBeginActivity(Map map, String beginActivity) {

        if (map == null) {
            return;
        }

        map.put("BEGIN_ACTIVITY", beginActivity);
    }

    public static final String getBeginActivity(Map map) {

        if (map == null) {
            return null;
        }

        return (String) map.get("BEGIN_ACTIVITY");
    }

    public static final void setParentCaseId(Map map, String parentCaseId) {

        if (map == null) {
            return;
        }

        map.put(PARENT_CASEID, parentCaseId);
    }

    public static final String getParentCaseId(Map map) {

        if (map == null) {
            return null;
        }

        return (String) map.get(PARENT_CASEID);
    }

    public static final void setSubFlowProcessId(Map map, String subId) {

        if (map == null) {
            return;
        }

        map.put(SUBFLOW_PROCESSID, subId);
    }

    public static final String getSubFlowProcessId(Map map) {

        if (map == null) {
            return null;
        }

        return (String) map.get(SUBFLOW_PROCESSID);
    }

}
