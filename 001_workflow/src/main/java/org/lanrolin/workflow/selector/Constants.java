package org.lanrolin.workflow.selector;

/**
 * 定义Constants接口。
 * <p>
 * Constants接口定义国际化资源包名称。
 * 
 */
public interface Constants {

    /**
     * 国际化资源包所在的包名
     */
    public static final String PACKAGE = "org.lanrolin.workflow.selector";

}
