/*
 * Maps logical schema keys such as schema.case to database table names. The constructor first
 * fills defaultTableProps with a built-in name for each of the seventeen keys, then loads
 * overrides from an optional properties file into schemaProps. Lookups prefer a non-blank override
 * and fall back to the default. Column lookups follow the same scheme against defaultColumnProps.
 */
package org.lanrolin.workflow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class SchemaContext implements WorkflowSerializable {

    /**
     * Each key below is a property name looked up in the schema file, and each has a matching
     * _DEFAULT table name further down.
     */
    public static final String SCHEMA_RANK = "schema.rank";

    public static final String SCHEMA_CATEGORY = "schema.category";

    public static final String SCHEMA_ADMIN = "schema.admin";

    public static final String SCHEMA_USER = "schema.user";

    public static final String SCHEMA_GROUP = "schema.group";

    public static final String SCHEMA_ROLE = "schema.role";

    public static final String SCHEMA_DEPARTMENT = "schema.department";

    public static final String SCHEMA_USER_GROUP = "schema.user.group";

    public static final String SCHEMA_USER_ROLE = "schema.user.role";

    public static final String SCHEMA_USER_DEPARTMENT = "schema.user.department";

    public static final String SCHEMA_CASE = "schema.case";

    public static final String SCHEMA_WORK = "schema.work";

    public static final String SCHEMA_PATH = "schema.path";

    public static final String SCHEMA_CASE_EVENT = "schema.case.event";

    public static final String SCHEMA_WORK_EVENT = "schema.work.event";

    public static final String SCHEMA_CASE_DATAFIELD = "schema.case.datafield";
    
    public static final String SCHEMA_ACTIVITY_DISPATCH = "schema.activity.dispatch";

    /**
     * Default table names, installed by initializeDefault under the key with the same stem.
     */
    public static final String SCHEMA_RANK_DEFAULT = "wf_om_rank";

    public static final String SCHEMA_CATEGORY_DEFAULT = "wf_om_category";

    public static final String SCHEMA_ADMIN_DEFAULT = "wf_om_admin";

    public static final String SCHEMA_USER_DEFAULT = "wf_om_user";

    public static final String SCHEMA_GROUP_DEFAULT = "wf_om_group";

    public static final String SCHEMA_ROLE_DEFAULT = "wf_om_role";

    public static final String SCHEMA_DEPARTMENT_DEFAULT = "wf_om_department";

    public static final String SCHEMA_USER_GROUP_DEFAULT = "wf_om_user_group";

    public static final String SCHEMA_USER_ROLE_DEFAULT = "wf_om_user_role";

    public static final String SCHEMA_USER_DEPARTMENT_DEFAULT = "wf_om_user_department";

    public static final String SCHEMA_CASE_DEFAULT = "wf_rt_case";

    public static final String SCHEMA_WORK_DEFAULT = "wf_rt_work";
    
    public static final String SCHEMA_PATH_DEFAULT = "wf_rt_path";

    public static final String SCHEMA_CASE_EVENT_DEFAULT = "wf_rt_caseevent";

    public static final String SCHEMA_WORK_EVENT_DEFAULT = "wf_rt_workevent";

    public static final String SCHEMA_CASE_DATAFIELD_DEFAULT = "wf_rt_datafield";
    
    
    public static final String SCHEMA_ACTIVITY_DISPATCH_DEFAULT = "wf_rt_activity_dispatch";

    /**
     * Overrides read from the config file; stays empty when no file is given or the file does not
     * exist.
     */
    protected Properties schemaProps = new Properties();
    
    /**
     * Maps each key to its default table name; as a Hashtable it rejects null keys and values.
     */
    protected Hashtable defaultTableProps = new Hashtable();
    
    protected Hashtable defaultColumnProps = new Hashtable();

    /**
     * Path of the properties file; null or blank means only the defaults apply.
     */
    protected String configFile = null;

    /**
     * With no file, every table name comes from the defaults.
     */
    public SchemaContext() {
        this(null);
    }

    /**
     * Defaults are installed before the file is read. Both steps run inside the constructor, so a
     * subclass overriding either method runs before its own field initializers.
     */
    public SchemaContext(String configFile) {
        this.configFile = configFile;
        initializeDefault();
        installSchemaContext();
    }

    public String getConfigFile() {
        return (configFile);
    }

    /**
     * A missing or whitespace-only override falls back. For example, schema.case=my_case gives
     * my_case; schema.case with a blank value gives wf_rt_case; an unknown key with no override
     * gives null.
     */
    public String getTableName(String key) {
        String value = schemaProps.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            value = (String) defaultTableProps.get(key);
        }
        return (value);
    }

    /**
     * Same fallback rule as getTableName, but the defaults come from defaultColumnProps.
     */
    public String getColumnName(String key) {
        String value = schemaProps.getProperty(key);
        if (value == null || value.trim().length() == 0) {
            value = (String) defaultColumnProps.get(key);
        }
        return (value);
    }

    protected void initializeDefault() {
        defaultTableProps.put(SCHEMA_RANK, SCHEMA_RANK_DEFAULT);
        defaultTableProps.put(SCHEMA_CATEGORY, SCHEMA_CATEGORY_DEFAULT);
        defaultTableProps.put(SCHEMA_ADMIN, SCHEMA_ADMIN_DEFAULT);
        defaultTableProps.put(SCHEMA_USER, SCHEMA_USER_DEFAULT);
        defaultTableProps.put(SCHEMA_GROUP, SCHEMA_GROUP_DEFAULT);
        defaultTableProps.put(SCHEMA_ROLE, SCHEMA_ROLE_DEFAULT);
        defaultTableProps.put(SCHEMA_DEPARTMENT, SCHEMA_DEPARTMENT_DEFAULT);
        defaultTableProps.put(SCHEMA_USER_GROUP, SCHEMA_USER_GROUP_DEFAULT);
        defaultTableProps.put(SCHEMA_USER_ROLE, SCHEMA_USER_ROLE_DEFAULT);
        defaultTableProps.put(
            SCHEMA_USER_DEPARTMENT,
            SCHEMA_USER_DEPARTMENT_DEFAULT);
        defaultTableProps.put(SCHEMA_CASE, SCHEMA_CASE_DEFAULT);
        defaultTableProps.put(SCHEMA_WORK, SCHEMA_WORK_DEFAULT);
        defaultTableProps.put(SCHEMA_PATH, SCHEMA_PATH_DEFAULT);
        defaultTableProps.put(SCHEMA_CASE_EVENT, SCHEMA_CASE_EVENT_DEFAULT);
        defaultTableProps.put(SCHEMA_WORK_EVENT, SCHEMA_WORK_EVENT_DEFAULT);
        defaultTableProps.put(
            SCHEMA_CASE_DATAFIELD,
            SCHEMA_CASE_DATAFIELD_DEFAULT);
        defaultTableProps.put(SCHEMA_ACTIVITY_DISPATCH, SCHEMA_ACTIVITY_DISPATCH_DEFAULT);
    }

    /**
     * Returns without reading when the path is null or blank or names no existing file. Otherwise
     * it loads the file with Properties.load, ignores any exception, and closes the stream in
     * finally on every path.
     */
    protected void installSchemaContext() {
        if (configFile == null || configFile.trim().length() == 0) {
            return;
        }
        File schemaFile = new File(configFile);
        if (!schemaFile.exists()) {
            return;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(schemaFile);
            schemaProps.load(fis);
        } catch (Exception ex) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ioex) {
                }
                fis = null;
            }
        }
    }

}
