/*
 * Keeps a registry from a Java class to the BasicTypeMapper for its values, seeded with a
 * StringMapper for String, and converts both ways between XPDL type keywords and Java classes.
 * XPDLToJava goes through the registry while javaToXPDL uses a fixed name table, so with the
 * default mapper javaToXPDL(int.class) gives "INTEGER" and XPDLToJava("INTEGER") gives int.class.
 */
package org.lanrolin.workflow.xpdl.util;

import org.apache.commons.collections.FastHashMap;

public final class TypeDefinition {

        private static FastHashMap mappers;

    static {
                mappers = new FastHashMap();
        // The map is filled in slow, synchronized mode, then switched to fast mode, where reads
        // are unsynchronized and each write replaces the backing map with an altered copy.
        mappers.setFast(false);
                TypeDefinition.deregister();
        mappers.setFast(true);
    }

    /**
     * Clears every registration, custom ones included, and reinstalls only the default String
     * mapper.
     */
    public static void deregister() {
        mappers.clear();
        try{
            mappers.put(Class.forName("java.lang.String"), new StringMapper());
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    public static void register (BasicTypeMapper mapper, Class clazz) {
        mappers.put(clazz, mapper);
    }

    public static void deregister (Class clazz) {
        mappers.remove(clazz);
    }

    public static BasicTypeMapper lookup (Class clazz) {
        return (BasicTypeMapper) mappers.get(clazz);
    }

    public static Class XPDLToJava(String value) {
        // The argument's class is always String, so the mapper registered for String decides the
        // result.
        BasicTypeMapper mapper = (BasicTypeMapper) mappers.get(value.getClass());
        if (mapper == null)
            try{ mapper = (BasicTypeMapper) mappers.get(Class.forName("java.lang.String"));}
            catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
        return mapper.map(value);
    }

    public static String javaToXPDL (Class clazz) {
        String xpdlType = "STRING";
        // Null and String both give "STRING"; a wrapper such as Integer is no keyword and returns
        // its class name java.lang.Integer.
        if (clazz == null)
            return xpdlType;
        try{
            if (Class.forName("java.lang.String").getName().equals(clazz.getName()))
                xpdlType = "STRING";
            else
            if (Boolean.TYPE.getName().equals(clazz.getName()))
                xpdlType = "BOOLEAN";
            else
            if (Byte.TYPE.getName().equals(clazz.getName()))
                xpdlType = "BYTE";
            else
            if (Short.TYPE.getName().equals(clazz.getName()))
                xpdlType = "SHORT";
            else
            if (Character.TYPE.getName().equals(clazz.getName()))
                xpdlType = "CHAR";
            else
            if (Integer.TYPE.getName().equals(clazz.getName()))
                xpdlType = "INTEGER";
            else
            if (Long.TYPE.getName().equals(clazz.getName()))
                xpdlType = "LONG";
            else
            if (Float.TYPE.getName().equals(clazz.getName()))
                xpdlType = "FLOAT";
            else
            if (Double.TYPE.getName().equals(clazz.getName()))
                xpdlType = "DOUBLE";
            else
                xpdlType = clazz.getName();
        }
        catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
        return xpdlType;
    }

}
