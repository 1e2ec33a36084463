package com.eltavan.dvb;

/**
 * SECTION过滤器参数
 */
public class SecFilterPara {
	/**
	 * section pid.
	 */
	public int pid;
	/**
	 * section过滤值。
	 */
	public byte[] filter = new byte[16];
	/**
	 * section过滤掩码。
	 */
	public byte[] mask = new byte[16];
	/**
	 * section过滤模式。
	 */
	public byte[] mode = new byte[16];
	/**
	 * 高级过滤。
	 */
	public byte[] advance = new byte[16];
	/**
	 * 高级过滤pid。
	 */
	public byte pid_advance;
	/**
	 * 过滤超时时间。
	 */
	public int timeout;
	/**
	 * 是否检查CRC。
	 */
	public boolean check_crc;
	/**
	 * 是否一次性。
	 */
	public boolean oneshot;
	/**
	 * 是否立即开始。
	 */
	public boolean immediate_start;
}
