/*
 * Wraps one connection from the database's store with auto-commit turned off, so every statement
 * run through the static update and query helpers on the same transaction stays pending until
 * commit or rollback. Callers run statements, then commit or roll back, then release. Release only
 * closes the connection.
 */
package org.lanrolin.workflow.coreImpl.store;

import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanrolin.workflow.TransactionException;
import org.lanrolin.workflow.WorkflowDatabase;
import org.lanrolin.workflow.WorkflowTransaction;
import org.lanrolin.workflow.store.PersistentException;

/**
 * 一个 Store 连接上的事务(关闭自动提交)。release 容忍调用者已经关闭的连接。
 */
public class JDBCWorkflowTransaction implements WorkflowTransaction {

    protected WorkflowDatabase database;
    protected Connection connection;

    public JDBCWorkflowTransaction(WorkflowDatabase database) throws TransactionException {
        this.database = database;
        try {
            connection = database.getStore().getConnection();
            // Auto-commit is switched off so that the several inserts and updates of one workflow
            // operation succeed or fail together. A failure here or in getConnection is wrapped,
            // with the store named in the message.
            connection.setAutoCommit(false);
        } catch (SQLException e) {
            throw new TransactionException("不能打开 " + database.getStore(), e);
        }
    }

    public WorkflowDatabase getDatabase() {
        return database;
    }

    public Connection getConnection() {
        return connection;
    }

    public void commit() throws TransactionException {
        try {
            connection.commit();
        } catch (SQLException e) {
            throw new TransactionException("提交失败", e);
        }
    }

    public void rollback() throws TransactionException {
        try {
            connection.rollback();
        } catch (SQLException e) {
            throw new TransactionException("回滚失败", e);
        }
    }

    public void release() throws TransactionException {
        try {
            // The isClosed check lets release run after the caller has already closed the
            // connection. It neither commits nor rolls back, so pending work must be committed
            // before this call.
            if (!connection.isClosed()) {
                connection.close();
            }
        } catch (SQLException e) {
            throw new TransactionException("释放连接失败", e);
        }
    }

    /**
     * 在事务的连接上执行更新语句,参数依次绑定(Date 按 Timestamp)。
     */
    public static int update(WorkflowTransaction trans, String sql, Object... args)
            throws PersistentException {
        // try-with-resources closes the statement whether or not the update succeeds. Any
        // SQLException is rethrown with the SQL text, and the result is the driver's affected-row
        // count.
        try (PreparedStatement ps = prepare(trans, sql, args)) {
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw new PersistentException(sql, e);
        }
    }

    /**
     * 在事务的连接上查询;每行是 小写列名 → 值 的 Map。
     */
    public static List query(WorkflowTransaction trans, String sql, Object... args)
            throws PersistentException {
        List rows = new ArrayList();
        // Both the statement and the result set are closed on leaving the block, so every column
        // is copied into plain maps first.
        try (PreparedStatement ps = prepare(trans, sql, args); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map row = new HashMap();
                // JDBC columns are 1-based, so the loop runs from 1 to the column count inclusive.
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    Object value = rs.getObject(i);
                    // Keys are the lowercased column labels, so callers read "vc_uuid" whatever
                    // case the database reports. A Clob value is read as a String instead, so the
                    // row holds plain text.
                    row.put(md.getColumnLabel(i).toLowerCase(),
                            value instanceof Clob ? rs.getString(i) : value);
                }
                rows.add(row);
            }
        } catch (SQLException e) {
            throw new PersistentException(sql, e);
        }
        return rows;
    }

    private static PreparedStatement prepare(WorkflowTransaction trans, String sql, Object[] args)
            throws SQLException {
        // Parameters bind in order: args[0] goes to the first '?', hence the i + 1.
        PreparedStatement ps = trans.getConnection().prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Any java.util.Date, including its java.sql.Date and Timestamp subclasses, is bound
            // as a Timestamp built from its milliseconds, so the time of day is part of the bound
            // value.
            ps.setObject(i + 1, arg instanceof Date ? new Timestamp(((Date) arg).getTime()) : arg);
        }
        return ps;
    }

}
