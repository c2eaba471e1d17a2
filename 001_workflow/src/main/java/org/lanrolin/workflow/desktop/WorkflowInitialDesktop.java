/*
 * Entry-point desktop that builds its environment with ResourceManager and fills in a default
 * factory class name when INITIAL_DESKTOP_FACTORY is absent. It then gets the real desktop from
 * NamingManager and forwards every call to it. Construction runs init, so the lookup happens at
 * once, and a null result makes the constructor throw NoInitialDeskopException. Environment
 * changes update both the local myProps and the delegate. close releases both and clears the
 * lookup flag.
 */
package org.lanrolin.workflow.desktop;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.desktop.helpers.NamingManager;
import org.lanrolin.workflow.desktop.helpers.ResourceManager;
import org.lanrolin.workflow.server.WorkflowSession;

/**
 * WorkflowInitialDesktop是初始桌面的入口。
 * 它通过桌面工厂获得默认的WorkflowDesktop，并把调用委托给它。
 * 
 */

public class WorkflowInitialDesktop implements WorkflowDesktop{

    /** 属性 */
              
    protected Map myProps = null ;

    /**
     * The delegate. It is null before init's lookup and again after close.
     */
    protected WorkflowDesktop defaultInitDesktop = null ;

    /**
     * Set once a lookup has been tried, even if it returned null.
     */
    protected boolean gotDefault = false ;
            
    /**
     * The four find/create/getSession methods use the field directly instead of
     * getDefaultInitDesktop, so they rely on init having already done the lookup.
     */
    public WorkflowSession getSession(){
         
         return defaultInitDesktop.getSession();  
	}
    
    public WorkflowImplementation findImplementation(String xpdlid)
	throws WorkflowException{
        return defaultInitDesktop.findImplementation(xpdlid);    
	}
    public WorkflowImplementation findImplementation(String xpdlid, String xpdlVersion)
	throws WorkflowException{
        return defaultInitDesktop.findImplementation(xpdlid, xpdlVersion);         
	}  
    
    public WorkflowImplementation CreateImplementation()
    throws WorkflowException{
        return defaultInitDesktop.CreateImplementation();
	}  
    
    public WorkflowImplementation[] findImplementations()
    throws WorkflowException{
        return defaultInitDesktop.findImplementations(); 
	}
    
    /**
     * 使用默认环境创建初始桌面
     * @throws WorkflowException
     */
    public WorkflowInitialDesktop()
        throws WorkflowException
    {
        // Both constructors go through init, so either one performs the desktop lookup and can
        // throw.
        init(null) ;
    }

    /**
     * 使用指定环境创建初始桌面
     * @throws WorkflowException
     */
    public WorkflowInitialDesktop(Map environment)
        throws WorkflowException
    {
        init(environment) ;
    }

    /**
     * 初始化桌面组件
     * @param environment 配置信息
     * @throws WorkflowException
     */
    protected void init(Map environment)
        throws WorkflowException
    {
        
        // Manages properties of this instance

        myProps = ResourceManager.getInitialEnvironment(environment) ;

        // The default factory name is stored only when the key is absent, so a value supplied by
        // the caller wins. myProps must therefore accept put.
        if(myProps.get(INITIAL_DESKTOP_FACTORY) == null){
            myProps.put(INITIAL_DESKTOP_FACTORY,
                "org.lanrolin.relflow.desktop.WorkflowDesktopFactoryImpl");

        }

        if (myProps.get(INITIAL_DESKTOP_FACTORY) != null){
            // Calling this from init makes a missing desktop fail at construction time rather than
            // on first use.
            getDefaultInitDesktop() ;
        }
    }


    /**
     * 获取默认初始桌面。首次调用时通过NamingManager创建并缓存，之后直接返回缓存的对象。
     * 
     * @return 返回默认初始桌面
     * @throws WorkflowException 找不到初始桌面时抛出NoInitialDeskopException
     */  
    protected WorkflowDesktop getDefaultInitDesktop()
        throws WorkflowException{
        
        // The lookup runs only once. If NamingManager returns null, gotDefault still becomes true
        // and this call throws. A second call skips the lookup, finds the field still null, and
        // throws again.
        if (!gotDefault){
            defaultInitDesktop = NamingManager.getInitialDesktop(myProps) ;
            gotDefault = true ;
        }

        if (defaultInitDesktop == null)
        {
            throw new NoInitialDeskopException() ;
        }

        return defaultInitDesktop ;
    }

    /**
     *  向环境添加属性，并同步到默认桌面
     * @param propName 属性名.
     * @param propVal 属性值
     * @return 旧的属性对象，如果没有就设置的话，返回空
     * @throws WorkflowException
     */
    public Object addToEnvironment(String propName, Object propVal)
        throws WorkflowException
    {
        // myProps is changed before the delegate call. If the lookup throws, myProps keeps the new
        // value. The returned old value comes from the delegate, not from this put.
        myProps.put(propName, propVal) ;

        return getDefaultInitDesktop()
    	    .addToEnvironment(propName, propVal) ;
    }

    /**
     * 从环境删除属性。如果之前的配置环境存在，返回删除对象。
     * 如果没有任何相关配置环境的属性返回null。
     * @param propName 要被删除的属性的名称
     * @return 删除旧的属性对象
     * @throws WorkflowException
     */
    public Object removeFromEnvironment(String propName)
        throws WorkflowException
    {
        // The same order as addToEnvironment: the local removal happens even if the delegate
        // lookup then throws.
        myProps.remove(propName) ;

        return getDefaultInitDesktop()
            .removeFromEnvironment(propName) ;
    }

    /**
     * 获得默认桌面的环境配置。 
     */
    public Map getEnvironment()
	throws WorkflowException{

        // Returns the delegate's environment, not myProps.
        return getDefaultInitDesktop()
            .getEnvironment() ;
    }

    /**
     *  关闭工作流桌面并释放相关资源。
     * 
     * @throws WorkflowException
     */
    public void close()
        throws WorkflowException{
    		
        if ( myProps != null ){
            myProps = null ;
        }

        if ( defaultInitDesktop != null ){
            // The delegate is closed before its reference is dropped. A second close does nothing,
            // because both fields are already null.
            defaultInitDesktop.close() ;
            defaultInitDesktop = null ;
        }

        // Resetting the flag lets a later getDefaultInitDesktop call try the lookup again instead
        // of throwing at once.
        gotDefault = false ;
    }
    
  

}
