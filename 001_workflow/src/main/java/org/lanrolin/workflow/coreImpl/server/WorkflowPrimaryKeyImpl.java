/*
 * Key whose identity is its UUID string alone. It compares equal to any WorkflowPrimaryKey with
 * the same UUID, and hashCode matches that.
 */
package org.lanrolin.workflow.coreImpl.server;

import java.util.Objects;

import org.lanrolin.workflow.server.WorkflowPrimaryKey;

/**
 * 实例的主键:它的 UUID。
 */
public class WorkflowPrimaryKeyImpl implements WorkflowPrimaryKey {

    protected String uuid;

    public WorkflowPrimaryKeyImpl(String uuid) {
        this.uuid = uuid;
    }

    public String getUUID() {
        return uuid;
    }

    public void parse(String uuid) {
        // Changes the UUID in place, which also changes hashCode. A key already stored in a hashed
        // collection would then sit under its old hash.
        this.uuid = uuid;
    }

    public int hashCode() {
        return Objects.hashCode(uuid);
    }

    public boolean equals(Object other) {
        // Objects.equals makes two keys with null UUIDs compare equal.
        return other instanceof WorkflowPrimaryKey
                && Objects.equals(uuid, ((WorkflowPrimaryKey) other).getUUID());
    }

}
