package org.lanrolin.workflow.xpdl.serializer;

/**
 * Locates and instantiates factory implementations by class name.
 *
 */
class FactoryFinder {

    /**
     *  Cached reference to this class
     */
    static Class factoryClassCache;


    /**
     *  Figure out which ClassLoader to use: the context ClassLoader of
     *  the current thread if it can be obtained, otherwise the
     *  ClassLoader of this class.
     **/
    private static ClassLoader findClassLoader()
        throws ConfigurationError
    {
        ClassLoader classLoader;
        try {
            // Load the concrete ClassLoaderFinder nested in this class.
            Class factoryClass = factoryClassCache;
            // The class is looked up by name only once and kept in factoryClassCache; every branch
            // below reuses the cached value.
            if (factoryClass == null) {
                try {
                    factoryClass =
                       Class.forName("org.lanrolin.workflow.xpdl.serializer.FactoryFinder");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryClassCache = factoryClass;
            }
            // The nested finder is loaded reflectively. If it cannot be linked or found, the catch
            // blocks fall back to the ClassLoader of this class.
            Class clazz = Class.forName(factoryClass.getName() 
                 + "$ClassLoaderFinderConcrete");
            ClassLoaderFinder clf = (ClassLoaderFinder) clazz.newInstance();
            // The context ClassLoader may be null. newInstance then falls back to Class.forName.
            classLoader = clf.getContextClassLoader();
        } catch (LinkageError le) {
            // Use the current ClassLoader
            Class factoryClass = factoryClassCache;
            if (factoryClass == null) {
                try {
                    factoryClass =
                       Class.forName("org.lanrolin.workflow.xpdl.serializer.FactoryFinder");
                 } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryClassCache = factoryClass;
            }
            classLoader = factoryClass.getClassLoader();
        } catch (ClassNotFoundException x) {
            // Use the current ClassLoader
            Class factoryClass = factoryClassCache;
            if (factoryClass == null) {
                try {
                    factoryClass =
                        Class.forName("org.lanrolin.workflow.xpdl.serializer.FactoryFinder");
                } catch (ClassNotFoundException e) {
                    throw new NoClassDefFoundError(e.getMessage());
                }
                factoryClassCache = factoryClass;
            }
            classLoader = factoryClass.getClassLoader();
        } catch (Exception x) {
            // Any other failure, such as instantiation or access, becomes an unchecked
            // ConfigurationError that keeps the cause.
            throw new ConfigurationError(x.toString(), x);
        }
        return classLoader;
    }

    /**
     *  Create an instance of a class using the specified ClassLoader
     **/
    private static Object newInstance(String className, ClassLoader classLoader)
        throws ConfigurationError
    {
        try {
            Class spiClass;
            // A null loader means the class is resolved with Class.forName from this class's own
            // loader.
            if (classLoader == null) {
                spiClass = Class.forName(className);
            } else {
                spiClass = classLoader.loadClass(className);
           }
           // The provider class needs an accessible no-argument constructor.
           return spiClass.newInstance();
        } catch (ClassNotFoundException x) {
            throw new ConfigurationError(
                "Provider " + className + " not found", x);
        } catch (Exception x) {
            throw new ConfigurationError(
                "Provider " + className + " could not be instantiated: " + x,
                x);
        }
    }

    /**
     *  Create a new instance of the given class, or of the fallback
     *  class if no class name is given.
     *
     *  @param factoryClassName  Name of the factory class to instantiate
     *  @return the new factory instance
     */
    static Object find(String factoryClassName, String fallbackClassName)
        throws ConfigurationError
    {
        ClassLoader classLoader = findClassLoader();

        // Use the given class name first
        if ((factoryClassName != null) && (!"".equals(factoryClassName))) {
            return newInstance(factoryClassName, classLoader);
        } else {
            // With neither name usable, the ConfigurationError carries a null cause.
            if (fallbackClassName != null) {
                return newInstance(fallbackClassName, classLoader);
            }
            else throw new ConfigurationError("Provider for " + factoryClassName
                + " cannot be found", null);
        }
    }

    /**
     * Subclass of Error, so it passes through signatures unchecked. getException may return null.
     */
    static class ConfigurationError extends Error {
        private Exception exception;

        /**
         * Construct a new instance with the specified detail string and
         * exception.
         */
        ConfigurationError(String msg, Exception x) {
            super(msg);
            this.exception = x;
        }

        Exception getException() {
            return exception;
        }
    }

    /**
      * Supplies the ClassLoader used to load factory classes.
      *
      */
    private abstract static class ClassLoaderFinder {
        abstract ClassLoader getContextClassLoader();
    }

    /**
     * Found only by the name "$ClassLoaderFinderConcrete" in findClassLoader. Renaming it, or
     * removing its no-argument constructor, silently switches to the fallback loader.
     */
    static class ClassLoaderFinderConcrete extends ClassLoaderFinder {
        ClassLoaderFinderConcrete() { super(); }

        /**
         *  Returns the context ClassLoader of the current thread.
         */
        ClassLoader getContextClassLoader() {
            return Thread.currentThread().getContextClassLoader();
        }
    }
}
