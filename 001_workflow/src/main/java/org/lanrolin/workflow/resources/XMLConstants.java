package org.lanrolin.workflow.resources;

/**
 * 定义XMLConstants接口。
 * <p>
 * XMLConstants接口规范了项目的资源名称。
 * 
 */
public interface XMLConstants {

    /**
     * 工作流Servlet应用规范的PublicId
     */
    public static final String WorkflowSchemaPublicId_20 = "workflow-app_2_0.xsd";

    /**
     * 工作流Servlet应用规范的资源路径
     */
    public static final String WorkflowSchemaResourcePath_20 = "/org/lanrolin/workflow/resources/workflow-app_2_0.xsd";

    /**
     * 工作流扩展组件规范的PublicId
     */
    public static final String PluginSchemaPublicId_20 = "workflow-plugin_2_0.xsd";

    /**
     * 工作流扩展组件规范的资源路径
     */
    public static final String PluginSchemaResourcePath_20 = "/org/lanrolin/workflow/resources/workflow-plugin_2_0.xsd";

    /**
     * 工作流流程定义的PublicId
     */
    public static final String XPDLSchemaPublicId_20 = "workflow-xpdl_2_0.xsd";

    /**
     * 工作流流程定义的资源路径
     */
    public static final String XPDLSchemaResourcePath_20 = "/org/lanrolin/workflow/resources/workflow-xpdl_2_0.xsd";

    /**
     * xml约束的PublicId
     */
    public static final String W3cSchemaPublicId_20 = "xml.xsd";

    /**
     * xml约束的资源路径
     */
    public static final String W3cSchemaResourcePath_20 = "/org/lanrolin/workflow/resources/xml.xsd";

    /**
     * XPDL流程定义命名空间
     */
    public static final String XPDL_NS_URI = "http://www.wfmc.org/standards/docs/xpdl";

    /**
     * 工作流Servlet应用命名空间
     */
    public static final String APPLICATION_NS_URI = "http://www.workflow-vendor.example/relflow/WAPP";

    /**
     * 工作流扩展组件命名空间
     */
    public static final String PLUGIN_NS_URI = "http://www.workflow-vendor.example/relflow/STORE";
}
