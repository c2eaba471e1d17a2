/*
 * Replacement for the maker's commons library (org.lanrolin.commons), which cannot be had:
 * a small working stand-in written from its callers.
 */
package org.lanrolin.commons.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Closing helpers that never throw.
 */
public final class JDBCUtilities {

    private JDBCUtilities() {
    }

    public static void cleanupNoThrow(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (Exception ignored) {
            }
        }
    }

    public static void cleanupNoThrow(Connection conn, Statement stmt) {
        if (stmt != null) {
            try {
                stmt.close();
            } catch (Exception ignored) {
            }
        }
        if (conn != null) {
            try {
                conn.close();
            } catch (Exception ignored) {
            }
        }
    }
}
