/*
 * Replacement for the maker's commons library (org.lanrolin.commons), which cannot be had:
 * a small working stand-in written from its callers.
 */
package org.lanrolin.commons.jdbc;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A result read wholly into memory. Rows are numbered from 1; column labels match
 * ignoring case.
 */
public class JResultSet {

    private final String[] labels;

    private final List rows = new ArrayList();

    private int current = 0;

    public JResultSet(ResultSet rs) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        labels = new String[md.getColumnCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = md.getColumnLabel(i + 1);
        }
        while (rs.next()) {
            Object[] row = new Object[labels.length];
            for (int i = 0; i < labels.length; i++) {
                row[i] = rs.getObject(i + 1);
            }
            rows.add(row);
        }
    }

    public int getRowCount() {
        return rows.size();
    }

    public boolean absolute(int row) {
        if (row < 1 || row > rows.size()) {
            current = 0;
            return false;
        }
        current = row;
        return true;
    }

    public String getString(String label) throws SQLException {
        Object value = value(findColumn(label));
        return value == null ? null : value.toString();
    }

    public int getInt(String label) throws SQLException {
        return getInt(findColumn(label));
    }

    public int getInt(int column) throws SQLException {
        Object value = value(column);
        if (value == null) {
            return 0;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return Integer.parseInt(value.toString().trim());
    }

    private int findColumn(String label) throws SQLException {
        for (int i = 0; i < labels.length; i++) {
            if (labels[i].equalsIgnoreCase(label)) {
                return i + 1;
            }
        }
        throw new SQLException("No column " + label);
    }

    private Object value(int column) throws SQLException {
        if (current < 1) {
            throw new SQLException("No current row");
        }
        if (column < 1 || column > labels.length) {
            throw new SQLException("No column " + column);
        }
        return ((Object[]) rows.get(current - 1))[column - 1];
    }
}
