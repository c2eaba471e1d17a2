package org.lanrolin.workflow.desktop;

import org.lanrolin.workflow.WorkflowException;

/**
 * 表示找不到初始桌面
 */
public class NoInitialDeskopException extends WorkflowException{
	/**
	 * Constructs a new instance with <tt>null</tt> as its error detail message.
	 */
	public NoInitialDeskopException() {
		// NoInitialDesktop is thrown by WorkflowInitialDesktop with no message when no desktop
		// could be obtained.
		super();
	}

	/**
	 * 构造函数
	 */
	public NoInitialDeskopException(String excuse) {
		super(excuse) ;
	}
	
	/**
	 * 构造函数
	 */
	public NoInitialDeskopException(String excuse,Throwable cause) {
		super(excuse,cause) ;
	}
	
	/**
	 * 构造函数
	 */
	public NoInitialDeskopException(Throwable cause){
		// Keeps the lower-level cause when the initial desktop lookup fails.
		super(cause);
	}
}
