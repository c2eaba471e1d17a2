/*
 * Looks up the initial WorkflowDesktop using an environment map. The map's
 * "workflow.desktop.factory.initial" entry names a WorkflowDesktopFactory class. That class is
 * loaded, built with its no-argument constructor and asked for the desktop. Classes are loaded
 * through a process-wide loader that can be set once; until it is set, the current thread's
 * context class loader is used.
 */
package org.lanrolin.workflow.desktop.helpers;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.desktop.NoInitialDeskopException;
import org.lanrolin.workflow.desktop.WorkflowDesktop;
import org.lanrolin.workflow.desktop.WorkflowDesktopFactory;

public class NamingManager
{
	NamingManager()
	{
	}

	final static PropertyUtils helper = PropertyUtils.getUtils();
	private static ClassLoader initialClassLoader = null;

	public static WorkflowDesktop getInitialDesktop(Map env)
			throws WorkflowException
	{
		// A null map counts as a missing key, so both cases throw NoInitialDeskopException. System
		// properties are not consulted here.
		String className = env != null ? (String) env
				.get("workflow.desktop.factory.initial") : null;
		if (className == null)
		{
			throw new NoInitialDeskopException(
					"在环境或系统属性或applet参数或应用资源文件中,必须指定类名: workflow.desktop.factory.initial");
		}
		
		WorkflowDesktopFactory factory;
		try
		{
			// Every failure is wrapped with the original as cause: class not found, no usable
			// constructor, or a ClassCastException when the class is not a factory.
			factory = (WorkflowDesktopFactory)
					getInitialClassLoader().loadClass(className).newInstance();
		}
		catch (Exception e)
		{
			NoInitialDeskopException ne = new NoInitialDeskopException(
					"不能实例化类: " + className);
			ne.initCause(e);
			throw ne;
		}
		return factory.getInitialDesktop(env);
	}

	/**
	 * This can be set only once: a second call throws even with the same loader. Passing null
	 * leaves the field null, so a later call can still set it.
	 */
	public  static synchronized void setInitialClassLoader(ClassLoader loader){
		if (initialClassLoader != null){
			throw new IllegalStateException("InitialClassLoader 已经设置.");
		}
		initialClassLoader = loader;
	}
	
	/**
	 * This can return true without any setter call, because the context loader counts.
	 */
	public static boolean hasInitialClassLoader(){
		if(getInitialClassLoader() != null){
			return true;
		} 
		return false;
	}
	
	public static synchronized ClassLoader getInitialClassLoader(){
		if (initialClassLoader != null){
			return initialClassLoader;
		}
		return  Thread.currentThread().getContextClassLoader();
	}
}
