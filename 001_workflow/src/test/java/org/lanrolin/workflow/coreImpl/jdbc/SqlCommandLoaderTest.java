/*
 * Checks that SQL commands held by the singleton SqlCommandLoader run through JDBCInvoke against
 * an in-memory H2 database that the schema script builds. One command writes a row for a five-part
 * key with three integer columns, a second rewrites those columns for the same key, and a third
 * reads them back. An unknown command id gives null. Parameters are Hashtables keyed by 1-based
 * Integer positions that hold ParameterObject values.
 */
package org.lanrolin.workflow.coreImpl.jdbc;

import static org.junit.Assert.*;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Hashtable;

import org.junit.Test;
import org.lanrolin.commons.jdbc.JResultSet;

public class SqlCommandLoaderTest {

	/**
	 * Fills positions 1 to 5 with the key parameters. Only the activity varies, so another
	 * activity selects another row.
	 */
	private static Hashtable key(String activity) {
		Hashtable map = new Hashtable();
		map.put(Integer.valueOf(1), new ParameterObject("package_id", 1, 0, "pkg"));
		map.put(Integer.valueOf(2), new ParameterObject("process_id", 1, 0, "proc"));
		map.put(Integer.valueOf(3), new ParameterObject("case_id", 1, 0, "case1"));
		map.put(Integer.valueOf(4), new ParameterObject("owner_processid", 1, 0, "proc"));
		map.put(Integer.valueOf(5), new ParameterObject("activity_id", 1, 0, activity));
		return map;
	}

	@Test
	public void joinCommandsInsertUpdateAndReadTheDispatchCounter() throws Exception {
		// With no DB_CLOSE_DELAY, the database lasts only while this connection is open, and the
		// schema runs on connect.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:sqlcmd;INIT=RUNSCRIPT FROM "
				+ "'classpath:org/lanrolin/workflow/coreImpl/schema.sql'")) {
			SqlCommandLoader loader = SqlCommandLoader.getInstance();
			assertNull(loader.getCommand("99999"));
			JDBCInvoke invoke = new JDBCInvoke();
			Hashtable insert = key("join");
			insert.put(Integer.valueOf(6), new ParameterObject("int_dispatch_count", 2, 0, "1"));
			insert.put(Integer.valueOf(7), new ParameterObject("int_join_monitor", 2, 0, "1"));
			insert.put(Integer.valueOf(8), new ParameterObject("int_dispatch_eventtype", 2, 0, "101"));
			assertEquals(1, invoke.executeUpdate(conn, loader.getCommand("10328").getCommand(), insert));

			// The three counter values take positions 1 to 3, so the loop moves each key entry i
			// to position i + 3.
			Hashtable update = new Hashtable();
			update.put(Integer.valueOf(1), new ParameterObject("int_dispatch_count", 2, 0, "2"));
			update.put(Integer.valueOf(2), new ParameterObject("int_join_monitor", 2, 0, "3"));
			update.put(Integer.valueOf(3), new ParameterObject("int_dispatch_eventtype", 2, 0, "101"));
			Hashtable k = key("join");
			for (int i = 1; i <= 5; i++) {
				update.put(Integer.valueOf(i + 3), k.get(Integer.valueOf(i)));
			}
			assertEquals(1, invoke.executeUpdate(conn, loader.getCommand("10208").getCommand(), update));

			JResultSet rs = invoke.executeQuery(conn, loader.getCommand("10024").getCommand(), key("join"));
			assertEquals(1, rs.getRowCount());
			assertTrue(rs.absolute(1));
			assertEquals(2, rs.getInt("INT_DISPATCH_COUNT"));
			assertEquals(3, rs.getInt("int_join_monitor"));
			// A key with activity "other" matches no row.
			assertEquals(0, invoke.executeQuery(conn, loader.getCommand("10024").getCommand(),
					key("other")).getRowCount());
			assertFalse("the invoke leaves the transaction to its owner", conn.isClosed());
		}
	}

}
