/*
 * Replacement for the maker's commons library (org.lanrolin.commons), which cannot be had:
 * a small working stand-in written from its callers.
 */
package org.lanrolin.commons.jdbc;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * A JDBC store: a JDBC URL (user and password may ride in it) that opens connections.
 * Two stores are equal when their URLs are.
 */
public class Store implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String url;

    public Store(String url) {
        if (url == null) {
            throw new IllegalArgumentException("url");
        }
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url);
    }

    public boolean equals(Object obj) {
        return obj instanceof Store && url.equals(((Store) obj).url);
    }

    public int hashCode() {
        return url.hashCode();
    }

    public String toString() {
        return "Store[" + url + "]";
    }
}
