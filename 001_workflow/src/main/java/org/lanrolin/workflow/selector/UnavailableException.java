/*
 * Selector failure that tells whether the outage is permanent or temporary, and for a temporary
 * one how many seconds it is expected to last.
 */
package org.lanrolin.workflow.selector;

/**
 * 定义UnavailableException异常类。
 * <p>
 * UnavailableException是由流程处理器分派的异常。
 * 
 */
public class UnavailableException extends SelectorException {

    /**
     * 预计不可用的秒数
     */
    private int seconds;


    /**
     * 是否永久不可用
     */
    private boolean permanent;


    /**
     * Leaves permanent false and seconds at 0, so getUnavailableSeconds() returns 0.
     */
    public UnavailableException() {
        super();
    }

    // 构造一个永久不可用的异常，permanent参数被设置为 true

    public UnavailableException(String message) {
        super(message);
        this.permanent = true;
    }

    // 构造一个临时不可用的异常，seconds不大于0时表示时间未知

    public UnavailableException(String message, int seconds) {
        super(message);
        // Turns an unknown duration into -1: 0 and -5 both become -1, while 30 stays 30.
        if (seconds <= 0)
            this.seconds = -1;
        else
            this.seconds = seconds;
        this.permanent = false;
    }

    //构造一个新的UnavailableException具有详细的信息。

    public UnavailableException(String message, Throwable rootCause) {
        super(message, rootCause);
        this.permanent = true;
    }

    //使用根原因的信息构造一个新的UnavailableException

    public UnavailableException(Throwable rootCause) {
        // A null rootCause throws NullPointerException here.
        super(rootCause.getLocalizedMessage());
        this.permanent = true;
    }

    //返回假，如果无效是暂时的。

    public boolean isPermanent() {
        return permanent;
    }

    //返回预计不可用的秒数，永久不可用或时间未知时返回-1

    public int getUnavailableSeconds() {
        // A permanent instance reports -1 whatever seconds holds.
        return permanent ? -1 : seconds;
    }
}
