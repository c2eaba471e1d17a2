/*
 * A lazily built singleton that reads id=SQL pairs once from a properties resource beside this
 * class. It replaces each placeholder with a table name from a fresh SchemaContext, then serves
 * the commands by id from a Hashtable.
 */
package org.lanrolin.workflow.coreImpl.jdbc;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import org.lanrolin.workflow.SchemaContext;

/**
 * 从资源 sqlcommands.properties 装入SQL命令(编号=SQL)。命令中的 ${schema.xxx}
 * 换成 SchemaContext 的缺省表名。
 */
public class SqlCommandLoader {

	private static final String RESOURCE = "sqlcommands.properties";

	private static SqlCommandLoader instance;

	private final Hashtable commands = new Hashtable();

	private SqlCommandLoader() {
		Properties props = new Properties();
		// A relative resource name resolves within this class's package. A missing resource gives
		// null and leaves the loader with no commands.
		InputStream in = SqlCommandLoader.class.getResourceAsStream(RESOURCE);
		// A read failure aborts the constructor with IllegalStateException, so getInstance leaves
		// instance null and a later call tries again.
		try {
			if (in != null) {
				props.load(in);
				in.close();
			}
		} catch (Exception e) {
			throw new IllegalStateException("不能读取 " + RESOURCE + ": " + e);
		}
		SchemaContext schema = new SchemaContext();
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			String id = (String) e.nextElement();
			String sql = props.getProperty(id);
			int start;
			// The search restarts from the beginning after each replacement. "select * from
			// ${schema.case}" becomes "select * from " followed by getTableName("schema.case").
			while ((start = sql.indexOf("${")) >= 0) {
				int end = sql.indexOf('}', start);
				String table = schema.getTableName(sql.substring(start + 2, end));
				sql = sql.substring(0, start) + table + sql.substring(end + 1);
			}
			commands.put(id, new SqlCommand(id, sql));
		}
	}

	/**
	 * Synchronized, so concurrent first calls build only one loader.
	 */
	public static synchronized SqlCommandLoader getInstance() {
		if (instance == null) {
			instance = new SqlCommandLoader();
		}
		return instance;
	}

	/**
	 * The command with that id, or null when there is none.
	 */
	public SqlCommand getCommand(String id) {
		return (SqlCommand) commands.get(id);
	}

}
