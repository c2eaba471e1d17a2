/*
 * Maps a type keyword such as INTEGER or float, matched without regard to case, to the matching
 * Java class, and any other non-null value to its own runtime class.
 */
package org.lanrolin.workflow.xpdl.util;

class StringMapper implements BasicTypeMapper {
    /**
     * With no default, mapping null throws a RuntimeException.
     */
    public StringMapper() {
        defaultValue = null ;
        useDefault = false ;
    }

    /**
     * Null input then maps to the given class, which may itself be null.
     */
    public StringMapper(Class defaultValue) {
        this.defaultValue = defaultValue;
        this.useDefault = true;
    }

    private Class defaultValue = null;
    private boolean useDefault = true;

    /**
     * Unrecognized strings fall through to getClass, so both "STRING" and "hello" yield
     * String.class, and "LONG" yields the primitive long class rather than Long.
     */
    public Class map(Object o) {
        if (o == null)
            if (useDefault)
                return defaultValue;
            else
                throw new RuntimeException("No value specified");

        if (o instanceof String) {
            String s = (String)o;
            if ("STRING".equalsIgnoreCase(s))
                try {return (Class.forName("java.lang.String"));}
                catch(ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}
            else if ("FLOAT".equalsIgnoreCase(s))
                    return Float.TYPE;
            else if ("DOUBLE".equalsIgnoreCase(s))
                    return Double.TYPE;
            else if ("BYTE".equalsIgnoreCase(s))
                    return Byte.TYPE;
            else if ("SHORT".equalsIgnoreCase(s))
                    return Short.TYPE;
            else if ("CHAR".equalsIgnoreCase(s))
                    return Character.TYPE;
            else if ("INTEGER".equalsIgnoreCase(s))
                    return Integer.TYPE;
            else if ("LONG".equalsIgnoreCase(s))
                    return Long.TYPE;
            else if ("BOOLEAN".equalsIgnoreCase(s))
                    return Boolean.TYPE;
        }
        return o.getClass();
    }

}
