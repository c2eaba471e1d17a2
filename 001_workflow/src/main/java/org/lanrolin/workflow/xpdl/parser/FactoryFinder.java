/*
 * Locates and instantiates a named provider class for the parser factory. find picks the requested
 * class name or a fallback, findClassLoader chooses a loader, and newInstance loads the class and
 * calls its no-argument constructor. Failures surface as ConfigurationError, an unchecked Error
 * that keeps the underlying exception separately.
 */
package org.lanrolin.workflow.xpdl.parser;

class FactoryFinder
{

    /**
     * Prefers the current thread's context class loader, reached through a nested helper that is
     * loaded by name. If that helper cannot be linked or found, it falls back to the loader that
     * loaded this class.
     */
    private static ClassLoader findClassLoader()
        throws ConfigurationError
    {
        ClassLoader classLoader;
        try
        {
            // Resolves this class by name on first use and caches it in factoryFinderClass. Each
            // fallback branch repeats the same lazy lookup.
            Class c = factoryFinderClass;
            if(c == null)
            {
                try
                {
                    c = Class.forName("org.lanrolin.workflow.xpdl.parser.FactoryFinder");
                }
                catch(ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryFinderClass = c;
            }
            // The nested class's binary name is this class's name followed by
            // "$ClassLoaderFinderConcrete".
            Class clazz = Class.forName((new StringBuffer(String.valueOf(c.getName()))).append("$ClassLoaderFinderConcrete").toString());
            ClassLoaderFinder clf = (ClassLoaderFinder)clazz.newInstance();
            classLoader = clf.getContextClassLoader();
        }
        catch(LinkageError le)
        {
            Class c = factoryFinderClass;
            if(c == null)
            {
                try
                {
                    c = Class.forName("org.lanrolin.workflow.xpdl.parser.FactoryFinder");
                }
                catch(ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryFinderClass = c;
            }
            classLoader = c.getClassLoader();
        }
        catch(ClassNotFoundException x)
        {
            Class c = factoryFinderClass;
            if(c == null)
            {
                try
                {
                    c = Class.forName("org.lanrolin.workflow.xpdl.parser.FactoryFinder");
                }
                catch(ClassNotFoundException e)
                {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryFinderClass = c;
            }
            classLoader = c.getClassLoader();
        }
        catch(Exception x)
        {
            // Any other reflective failure, such as an instantiation or access error, is wrapped
            // in ConfigurationError.
            throw new ConfigurationError(x.toString(), x);
        }
        return classLoader;
    }

    private static Object newInstance(String className, ClassLoader classLoader)
        throws ConfigurationError
    {
        try
        {
            Class spiClass;
            // The context class loader may be null, and in that case Class.forName resolves the
            // class instead.
            if(classLoader == null)
                spiClass = Class.forName(className);
            else
                spiClass = classLoader.loadClass(className);
            return spiClass.newInstance();
        }
        catch(ClassNotFoundException x)
        {
            // A missing class and other failures get different messages, for example "Provider a.B
            // not found".
            throw new ConfigurationError((new StringBuffer("Provider ")).append(className).append(" not found").toString(), x);
        }
        catch(Exception x)
        {
            throw new ConfigurationError((new StringBuffer("Provider ")).append(className).append(" could not be instantiated: ").append(x).toString(), x);
        }
    }

    static Object find(String factoryClassName, String fallbackClassName) throws ConfigurationError
    {
        ClassLoader classLoader = findClassLoader();
        // A null or empty requested name falls back to fallbackClassName, so find(null, "a.B")
        // instantiates a.B. An error is thrown only when both names are absent.
        if(factoryClassName == null || "".equals(factoryClassName))
            if(fallbackClassName == null)
                throw new ConfigurationError((new StringBuffer("Provider for ")).append(factoryClassName).append(" cannot be found").toString(), null);
            else
                return newInstance(fallbackClassName, classLoader);
        else
            return newInstance(factoryClassName, classLoader);
    }

    // cached reference to this class, resolved lazily by name
    static Class factoryFinderClass;

    static class ConfigurationError extends Error
    {

        ConfigurationError(String msg, Exception x)
        {
            super(msg);
            // The cause is kept in a field and not passed to the superclass, so callers read it
            // through getException.
            exception = x;
        }

        Exception getException()
        {
            return exception;
        }

        private Exception exception;
    }

    private static abstract class ClassLoaderFinder
    {

        abstract ClassLoader getContextClassLoader();
    }

    static class ClassLoaderFinderConcrete extends ClassLoaderFinder
    {

        ClassLoader getContextClassLoader()
        {
            return Thread.currentThread().getContextClassLoader();
        }

        ClassLoaderFinderConcrete()
        {
            super();
        }
    }

}
