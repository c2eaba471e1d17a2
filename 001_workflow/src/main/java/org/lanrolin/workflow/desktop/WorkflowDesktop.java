package org.lanrolin.workflow.desktop;

import java.util.Map;

import org.lanrolin.workflow.WorkflowException;
import org.lanrolin.workflow.server.WorkflowSession;

/**
 * 这个接口代表了一个microflow标准激活系统的回话配置环境。
 * <p>
 * web应用客户可以使用这个接口查找实现相关的资料、包括（case、work、user、department、group、role）和session。
 * </p>
 * @see WorkflowDesktopFactory
 */
public interface WorkflowDesktop{

    /**
     * Environment key for the factory class name; WorkflowInitialDesktop fills in a default when
     * it is missing.
     */
    public final static String INITIAL_DESKTOP_FACTORY
        = "workflow.desktop.factory.initial" ;
    
    /**
     * Environment key for the provider address.
     */
    public final static String PROVIDER_URL
        = "workflow.desktop.provider.url" ;
        
    /**
     * Environment key for the principal, paired with SECURITY_CREDENTIALS.
     */
    public final static String SECURITY_PRINCIPAL
        = "workflow.desktop.security.principal" ;
    
    /**
     * Environment key for the secret that goes with SECURITY_PRINCIPAL.
     */
    public final static String SECURITY_CREDENTIALS
        = "workflow.desktop.security.credentials" ;
    
    /**
     * Environment key for the local port.
     */
    public final static String DESKTOP_IIOP_PORT
        = "workflow.desktop.localport" ; 
    
    /**
     * Environment key for the local address, used with DESKTOP_IIOP_PORT.
     */
    public final static String DESKTOP_IIOP_ADDRESS
        = "workflow.desktop.localaddress" ;  
    
    /**
     * Protocol value meaning a remote desktop, as opposed to LOCAL_DESKTOP_PROTOCOL.
     */
    public final static String REMOTE_DESKTOP_PROTOCOL
        = "remote" ;
                        
    /**
     * Protocol value meaning a local desktop.
     */
    public final static String LOCAL_DESKTOP_PROTOCOL
        = "local" ; 
        
    /**
     *  用户Session
     */
    public WorkflowSession getSession();
    
    /**
     * 根据ID值查找业务模型的实施。
     * @param xpdlid ID值
     * @return 返回与xpdlid匹配的实现 
     * @throws WorkflowException
     */
    public WorkflowImplementation findImplementation(String xpdlid)
            throws WorkflowException;

    /**
     * 根据ID值和版本查找业务模型的实施。
     * @param xpdlid ID值
     * @param xpdlVersion 版本
     * @return 返回匹配的实现
     * @throws WorkflowException
     */
    public WorkflowImplementation findImplementation(String xpdlid, String xpdlVersion)
            throws WorkflowException;
    
    /**
     * 实例化一个空白的实现工作流实例
     * @return 返回空实现
     * @throws WorkflowException
     */
    public WorkflowImplementation CreateImplementation()throws WorkflowException;
    /**
     * 
     * 获得工作流实施的实例列表。
     * @throws WorkflowException
     */
    public WorkflowImplementation[] findImplementations()
            throws WorkflowException;
    /**
     * 向环境添加属性。
     * @param propName 属性名
     * @param propVal 属性值
     * @return 旧的属性对象
     * @throws WorkflowException
     */
    public Object addToEnvironment(String propName, Object propVal)
            throws WorkflowException;
    /**
     * 从环境删除属性。如果之前的配置环境存在，返回删除对象。
     * 如果没有任何相关配置环境的属性返回null
     * @param propName 要被删除的属性的名称
     * @return 删除旧的属性对象
     * @throws WorkflowException
     */
    public Object removeFromEnvironment(String propName)
            throws WorkflowException;
    /**
     *  获得桌面的环境配置。
     * @return 返回桌面相关的配置信息
     * @throws WorkflowException
     */
    public Map getEnvironment()
            throws WorkflowException;
    /**
     * 关闭工作流桌面并释放相关资源。
     * 
     * @throws WorkflowException 
     */
    public void close()
            throws WorkflowException;
}
