/*
 * Holds one set of tuning parameters for a front end as fifteen public int fields. FrontEnd passes
 * it to native setPara and lock and casts native getPara output to it. The copy constructor,
 * equals() and toString() all use the same full field list, so adding a field means updating all
 * three.
 */
package com.eltavan.dvb;

/**
 * 前端参数类
 *
 */
public class FrontEndPara {
	/**
	 * 构造函数
	 */
	public FrontEndPara() {}

	/**
	 * 重载构造函数，从FrontEndPara对象拷贝数据
	 * 
	 * @param fep FrontEndPara对象
	 */
	public FrontEndPara(FrontEndPara fep) {
		// Every field is a primitive int, so the copy is fully independent of the source; a null
		// source throws NullPointerException on the first read.
		frequency = fep.frequency;
		inversion = fep.inversion;
		symbol_rate = fep.symbol_rate;
		fec_inner = fep.fec_inner;
		modulation = fep.modulation;
		bandwidth = fep.bandwidth;
		code_rate_HP = fep.code_rate_HP;
		code_rate_LP = fep.code_rate_LP;
		constellation = fep.constellation;
		transmission_mode = fep.transmission_mode;
		guard_interval = fep.guard_interval;
		hierarchy_information = fep.hierarchy_information;
		polarisation = fep.polarisation;
		dvbt_flag = fep.dvbt_flag;
		dvbs2_flag = fep.dvbs2_flag;
	}

	/**
	 * 比较一个FrontEndPara对象和这个对象的每个成员，如果都相等返回真否则返回假
	 */
	@Override
	public boolean equals(Object obj) {
		if(obj == null) return false;
		if(! (obj instanceof FrontEndPara)) return false;
		// An identical reference returns true at once, without comparing fields.
		if(this == obj) return true;
		FrontEndPara fep2 = (FrontEndPara)obj;
		// Equal only when all fifteen fields match exactly, e.g. two objects that differ only in
		// polarisation (0 against 1) are not equal.
		return fep2.frequency == this.frequency
			 && fep2.inversion == this.inversion
			 && fep2.symbol_rate == this.symbol_rate
			 && fep2.fec_inner == this.fec_inner
			 && fep2.modulation == this.modulation
			 && fep2.bandwidth == this.bandwidth
			 && fep2.code_rate_HP == this.code_rate_HP
			 && fep2.code_rate_LP == this.code_rate_LP
			 && fep2.constellation == this.constellation
			 && fep2.transmission_mode == this.transmission_mode
			 && fep2.guard_interval == this.guard_interval
			 && fep2.hierarchy_information == this.hierarchy_information
			 && fep2.polarisation == this.polarisation
			 && fep2.dvbt_flag == this.dvbt_flag
			 && fep2.dvbs2_flag == this.dvbs2_flag;
	}

	/**
	 * 获取FrontEndPara的字符串内容
	 */
	@Override
	public String toString(){
		// Lists all fifteen fields in declaration order, for logs.
		return "FrontEndPara [frequency=" + frequency + ", inversion="
				+ inversion + ", symbol_rate=" + symbol_rate + ", fec_inner="
				+ fec_inner + ", modulation=" + modulation + ", bandwidth="
				+ bandwidth + ", code_rate_HP=" + code_rate_HP
				+ ", code_rate_LP=" + code_rate_LP + ", constellation="
				+ constellation + ", transmission_mode=" + transmission_mode
				+ ", guard_interval=" + guard_interval
				+ ", hierarchy_information=" + hierarchy_information
				+ ", polarisation=" + polarisation + ", dvbt_flag="
				+ dvbt_flag + ",dvbs2_flag = " + dvbs2_flag + "]";
	}


	/**
	 * 前端频率
	 */
	public int frequency;
	/**
	 * 频谱反转
	 */
	public int inversion;
	/**
	 * 符号率
	 */
	public int symbol_rate;
	/**
	 * 前向纠错
	 */
	public int fec_inner;
	/**
	 * 调制方式
	 */
	public int modulation;
	/**
	 * 频带宽度
	 */
	public int bandwidth;
	/**
	 * code_rate_HP
	 */
	public int code_rate_HP;
	/**
	 * code_rate_LP
	 */
	public int code_rate_LP;
	/**
	 * 星座图
	 */
	public int constellation;
	/**
	 * 传输模式
	 */
	public int transmission_mode;
	/**
	 * 保护间隔
	 */
	public int guard_interval;
	/**
	 * 分层信息
	 */
	public int hierarchy_information;
	/**
	 * 波极化方式
	 */
	public int polarisation;
	/**
	 * dvbt标志
	 */
	public int dvbt_flag;
	/**
	 * dvbs2标志
	 */
	public int dvbs2_flag;



}
