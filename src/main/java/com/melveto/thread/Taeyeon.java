package com.melveto.thread;

/**
 * A Runnable whose lifecycle is driven by start, stop and shutdown.
 */
public interface Taeyeon extends Runnable {
	/** 启动线程 */
	public void start();
	/** 
	 * 结束线程
	 * 
	 * <p>
	 * 计划关闭线程，中断当前动作，通过notify发信号
	 */
	public void stop();
	
	/**
	 * 查询当前线程是否在运行
	 * 
	 */
	public boolean isRunning();
	
	/**
	 * 停止运行
	 * 
	 * @param waitUntilDead 等停止执行之后再返回
	 */
	public void shutdown(boolean waitUntilDead);
	
	/**
	 * 停止运行
	 */
	public void shutdown();
}
