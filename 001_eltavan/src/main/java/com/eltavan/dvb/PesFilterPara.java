/*
 * Plain holder of PES filter settings, visible only within its package.
 */
package com.eltavan.dvb;

/**
 * 
 * PES过滤器参数
 */
class PesFilterPara {
	public int pid;
	public int intput;
	public int output;
	public int pes_type;
	public boolean check_crc;
	public boolean oneshot;
	public boolean immediate_start;
}
