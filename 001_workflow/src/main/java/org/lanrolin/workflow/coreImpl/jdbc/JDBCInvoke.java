/*
 * Binds a map of ParameterObject values to a prepared statement and runs it as either a query or
 * an update. prepare creates and fills the statement, executeQuery and executeUpdate run it, and
 * both close the statement in finally. The caller passes the Connection and keeps control of it.
 */
package org.lanrolin.workflow.coreImpl.jdbc;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Map;
import java.util.TreeMap;

import org.lanrolin.commons.jdbc.JDBCUtilities;
import org.lanrolin.commons.jdbc.JResultSet;

/**
 * 执行SQL命令:参数按键(1..n)的顺序绑定,查询结果整体读入 JResultSet。
 * 连接属于调用者的事务,这里既不提交也不关闭。
 */
public class JDBCInvoke {

	/**
	 * Any value above zero makes prepare print the SQL and the sorted parameters to standard
	 * output before binding; the default 0 prints nothing.
	 */
	private int debug = 0;

	public void setDebug(int debug) {
		this.debug = debug;
	}

	public JResultSet executeQuery(Connection conn, String sql, Map parameters)
			throws SQLException {
		// The statement is prepared outside the try, so if prepare throws, only prepare's own
		// cleanup applies.
		PreparedStatement pstmt = prepare(conn, sql, parameters);
		ResultSet rs = null;
		try {
			rs = pstmt.executeQuery();
			// The JResultSet is built before the finally closes rs, so it must not need the cursor
			// after this line.
			return new JResultSet(rs);
		} finally {
			JDBCUtilities.cleanupNoThrow(rs);
			JDBCUtilities.cleanupNoThrow(null, pstmt);
		}
	}

	public int executeUpdate(Connection conn, String sql, Map parameters)
			throws SQLException {
		PreparedStatement pstmt = prepare(conn, sql, parameters);
		try {
			return pstmt.executeUpdate();
		} finally {
			JDBCUtilities.cleanupNoThrow(null, pstmt);
		}
	}

	private PreparedStatement prepare(Connection conn, String sql, Map parameters)
			throws SQLException {
		// The TreeMap orders by the keys' natural order, so the keys must be mutually comparable.
		// With Integer keys 1, 2 and 10, the values bind to positions 1, 2 and 3.
		TreeMap sorted = new TreeMap(parameters);
		if (debug > 0) {
			System.out.println("JDBCInvoke: " + sql + " " + sorted.values());
		}
		PreparedStatement pstmt = conn.prepareStatement(sql);
		try {
			int index = 1;
			for (Object o : sorted.values()) {
				ParameterObject param = (ParameterObject) o;
				// TYPE_INT binds as INTEGER; any other type code binds as VARCHAR.
				int sqlType = param.getType() == ParameterObject.TYPE_INT ? Types.INTEGER
						: Types.VARCHAR;
				if (param.getValue() == null) {
					pstmt.setNull(index, sqlType);
				} else if (sqlType == Types.INTEGER) {
					// The value is trimmed before parsing, so " 42 " binds as 42.
					pstmt.setInt(index, Integer.parseInt(param.getValue().trim()));
				} else {
					pstmt.setString(index, param.getValue());
				}
				index++;
			}
		} catch (SQLException e) {
			// The caller never receives the statement when binding fails, so it is released here
			// before rethrowing.
			JDBCUtilities.cleanupNoThrow(null, pstmt);
			throw e;
		}
		return pstmt;
	}

}
