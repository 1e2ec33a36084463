package com.eltavan.dvb;

import java.util.ArrayList;

/**
 * 
 * 过滤器父类
 */
public abstract class Filter {
	/**
	 * Holds -1 until allocate() runs. Whatever the native allocation returns becomes the id that
	 * every later native call passes.
	 */
	protected int m_FilterId = -1;

	static {
		// Loaded when the class is first used, so the native methods below are bound before any
		// filter can call them.
		System.loadLibrary("jnifilter");
	}

	public static native int native_allocate_filter(int dev_no);

	public static native int native_set_sec_parameter(int dev_no, int fhandle,
			SecFilterPara FilterPara);

	public static native int native_start(int dev_no, int fhandle);

	public static native int native_stop(int dev_no, int fhandle);

	public static native int native_free(int dev_no, int fhandle);

	public static native int native_set_buffer_size(int dev_no, int fhandle,
			int size);

	/**
	 * jni调用，数据处理。
	 * 
	 * @param dev
	 *            demux设备
	 * @param fhandle
	 *            过滤器ID
	 * @param data
	 *            过滤后的干净数据
	 * @param len
	 *            数据长度
	 */
	public static void data_process(int dev, int fhandle, byte[] data, int len) {
		// Called from the native layer for each filtered buffer. Every registered filter whose
		// demux id and filter id both match receives the same array and length.
		int i = 0;
		Filter item = null;
		for (i = 0; i < list.size(); i++) {
			item = list.get(i);
			if (item != null && dev == item.getDmxId()
					&& fhandle == item.getFilterId()) {
				item.onReceiveData(data, len);
			}
		}
	}

	/**
	 * Shared by all filters on all demuxes, so the static callback can find the target. The first
	 * constructor creates it.
	 */
	public static ArrayList<Filter> list = null;

	protected Demux m_dmx = null;

	/**
	 * The filter is registered here, before allocate(). Until then its id is -1.
	 */
	public Filter(Demux dmx) {
		m_dmx = dmx;
		if (list == null)
			list = new ArrayList<Filter>();
		list.add(this);
	}

	/**
	 * 获取过滤器
	 * 
	 * @throws DemuxException
	 *             demux获取异常
	 */
	public void allocate() throws DemuxException {
		m_FilterId = native_allocate_filter(m_dmx.getDmxId());
	}

	/**
	 * 释放过滤器
	 * 
	 * @throws DemuxException
	 *             demux释放异常
	 */
	public void free() throws DemuxException {
		int i = 0;
		Filter item = null;
		// The native filter is freed first. Registry entries with the same demux and filter id are
		// then dropped so later callbacks no longer reach them.
		native_free(m_dmx.getDmxId(), m_FilterId);
		for (i = 0; i < list.size(); i++) {
			item = list.get(i);
			if (m_dmx.getDmxId() == item.getDmxId()
					&& m_FilterId == item.getFilterId()) {
				list.remove(i--);
			}
		}
	}

	/**
	 * 开启过滤器
	 * 
	 * @throws DemuxException
	 *             demux开启异常
	 */
	public void start() throws DemuxException {
		native_start(m_dmx.getDmxId(), m_FilterId);
	}

	/**
	 * 停止过滤，不释放该过滤 器，仍可继续使用
	 * 
	 * @throws DemuxException
	 *             demux设置异常
	 */
	public void stop() throws DemuxException {
		native_stop(m_dmx.getDmxId(), m_FilterId);
	}

	/**
	 * 设置section过滤器参数
	 * 
	 * @param para
	 *            section过滤器参数
	 * @throws DemuxException
	 *             demux设置异常
	 */
	public void setSecFilter(SecFilterPara para) throws DemuxException {
		native_set_sec_parameter(m_dmx.getDmxId(), m_FilterId, para);
	}

	/**
	 * 设置pes过滤器参数（未实现）
	 * 
	 * @param para
	 *            pes过滤器参数
	 * @throws DemuxException
	 *             demux设置异常
	 */
	public void setPesFilter(PesFilterPara para) throws DemuxException {
	}

	/**
	 * 抽象方法，对过滤得到的数据进行处理，需要继承Filter，实现该方法
	 * 
	 * @param data
	 *            处理后的数据
	 * @param len
	 *            数据长度
	 */
	public abstract void onReceiveData(byte[] data, int len);

	/**
	 * 设置过滤器buffer大小
	 * 
	 * @param size
	 *            buffer大小
	 * @return native层返回值
	 * @throws DemuxException
	 *             demux设置异常
	 */
	public int setBufferSize(int size) throws DemuxException {
		return native_set_buffer_size(m_dmx.getDmxId(), m_FilterId, size);
	}

	public int getDmxId() {
		return m_dmx.getDmxId();
	}

	public int getFilterId() {
		return m_FilterId;
	}

	public Demux getDmx() {
		return m_dmx;
	}
}
