package org.lanrolin.workflow.desktop;

import org.lanrolin.workflow.WorkflowException;

/**
 * 通讯异常类.
 */
public class CommunicationException extends WorkflowException{

	/**
	 * Constructs a new instance with <tt>null</tt> as its error detail message.
	 */
	public CommunicationException() {
		// The detail message is null, so callers must not rely on getMessage() being set.
		super();
	}

	/**
	 * 构造函数
	 */
	public CommunicationException(String excuse) {
		super(excuse) ;
	}
	
	/**
	 * 构造函数
	 */
	public CommunicationException(String excuse,Throwable cause) {
		super(excuse,cause) ;
	}
	
	/**
	 * 构造函数
	 */
	public CommunicationException(Throwable cause){
		// The message comes from the superclass when it is built from a cause.
		super(cause);
	}

}
