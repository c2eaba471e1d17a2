package org.lanrolin.workflow.selector;

/**
 * 定义SelectorScript接口。SelectorScript是一个Selector，包含了脚本级的初始化和销毁。
 *
 */
public interface SelectorScript extends Selector {

    /**
     * 脚本初始化
     */
    public void scriptInit();

    /**
     * 脚本销毁
     */
    public void scriptDestroy();

}
