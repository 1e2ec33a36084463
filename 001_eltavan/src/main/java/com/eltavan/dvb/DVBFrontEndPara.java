/*
 * Describes the tuning parameters for one DVB frontend channel as seventeen public int fields,
 * beside constant groups whose names match those parameters: delivery type, status bits,
 * inversion, FEC rate, modulation, transmission mode, bandwidth, guard interval, hierarchy,
 * polarisation and the DVB_T flag values. An instance can be copied field by field or sent through
 * an Android Parcel, where writeToParcel and readFromParcel walk the same seventeen fields in the
 * same order. A new field must be added to the copy constructor and to both parcel methods at the
 * same position.
 */
package com.eltavan.dvb;

import android.os.Parcel;
import android.os.Parcelable;

public class DVBFrontEndPara implements Parcelable
{
    /**
     * These delivery types reuse the numbers 0 to 3 that other groups also use, so an int alone
     * does not tell which group it came from.
     */
    public static final int TYPE_QPSK        = 0;
    public static final int TYPE_QAM         = 1;
    public static final int TYPE_OFDM        = 2;
    public static final int TYPE_ATSC        = 3;

    /**
     * Status flags are distinct powers of two, so they combine with OR and are tested with AND;
     * for example HAS_SIGNAL | HAS_CARRIER | HAS_LOCK is 0x13, and 0x13 & HAS_SYNC is 0.
     */
    public static final int HAS_SIGNAL        = 0x01;
    public static final int HAS_CARRIER       = 0x02;
    public static final int HAS_VITERBI       = 0x04;
    public static final int HAS_SYNC          = 0x08;
    public static final int HAS_LOCK          = 0x10;
    public static final int TIMEDOUT          = 0x20;
    public static final int REINIT            = 0x40;

    public static final int INVERSION_OFF    = 0;
    public static final int INVERSION_ON     = 1;
    public static final int INVERSION_AUTO   = 2;

    /**
     * FEC codes are not ordered by rate: FEC_3_5 and FEC_9_10 come after FEC_AUTO as 10 and 11, so
     * comparing codes numerically does not compare rates.
     */
    public static final int FEC_NONE        = 0;
    public static final int FEC_1_2         = 1;
    public static final int FEC_2_3         = 2;
    public static final int FEC_3_4         = 3;
    public static final int FEC_4_5         = 4;
    public static final int FEC_5_6         = 5;
    public static final int FEC_6_7         = 6;
    public static final int FEC_7_8         = 7;
    public static final int FEC_8_9         = 8;
    public static final int FEC_AUTO        = 9;
    public static final int FEC_3_5         = 10;
    public static final int FEC_9_10        = 11;

    /**
     * QPSK is 0 here just as TYPE_QPSK is 0 above, but the two belong to different groups.
     */
    public static final int QPSK	          = 0;
    public static final int QAM_16          = 1;
    public static final int QAM_32          = 2;
    public static final int QAM_64          = 3;
    public static final int QAM_128         = 4;
    public static final int QAM_256         = 5;
    public static final int QAM_AUTO        = 6;
    public static final int VSB_8           = 7;
    public static final int VSB_16          = 8;
    public static final int APSK_8          = 9;
    public static final int APSK_16         = 10;
    public static final int APSK_32         = 11;
    public static final int DQPSK           = 12;

    /**
     * TRANSMISSION_MODE_4K is 3, placed after TRANSMISSION_MODE_AUTO rather than between the 2K
     * and 8K codes.
     */
    public static final int TRANSMISSION_MODE_2K   = 0;
    public static final int TRANSMISSION_MODE_8K   = 1;
    public static final int TRANSMISSION_MODE_AUTO = 2;
    public static final int TRANSMISSION_MODE_4K   = 3;

    /**
     * Bandwidth codes are indices, not megahertz: BANDWIDTH_8_MHZ is 0 and BANDWIDTH_6_MHZ is 2.
     */
    public static final int BANDWIDTH_8_MHZ       = 0;
    public static final int BANDWIDTH_7_MHZ       = 1;
    public static final int BANDWIDTH_6_MHZ       = 2;
    public static final int BANDWIDTH_AUTO        = 3;

    public static final int GUARD_INTERVAL_1_32    = 0;
    public static final int GUARD_INTERVAL_1_16    = 1;
    public static final int GUARD_INTERVAL_1_8     = 2;
    public static final int GUARD_INTERVAL_1_4     = 3;
    public static final int GUARD_INTERVAL_AUTO    = 4;

    public static final int HIERARCHY_NONE 				= 0;
    public static final int HIERARCHY_1 					= 1;
    public static final int HIERARCHY_2 					= 2;
    /**
     * HIERARCHY_4 is 3, so the code does not equal the number in its name.
     */
    public static final int HIERARCHY_4 					= 3;
    public static final int HIERARCHY_AUTO 				= 4;


    public static final int POLAR_V = 0;
    public static final int POLAR_H = 1;

    public static final int DVB_T_FLAG                           = 0;
    public static final int DVB_T2_FLAG                        = 1;
    public static final int DVB_T_T2_FLAG                     = 2;

    /**
     * The class applies no unit conversion or range check to this or any other field; values are
     * stored and parceled as raw ints.
     */
    public int frequency;
    public int inversion;
    public int symbol_rate;
    public int fec_inner;
    public int modulation;
    public int bandwidth;
    public int code_rate_HP;
    public int code_rate_LP;
    public int constellation;
    public int transmission_mode;
    public int guard_interval;
    public int hierarchy_information;
    public int polarisation;

    public int dvbt_flag;
    public int ts_id;
    public int network_id;
    public int dvbs2_flag;

    /**
     * All seventeen fields start at 0, which in most groups is the first listed value, such as
     * FEC_NONE, QPSK, TRANSMISSION_MODE_2K and BANDWIDTH_8_MHZ.
     */
    public DVBFrontEndPara()
    {
    	super();
    }

    /**
     * Copies all seventeen fields from dvbFEPara; a null argument throws NullPointerException at
     * the first read.
     */
    public DVBFrontEndPara(DVBFrontEndPara dvbFEPara)
    {
    	frequency = dvbFEPara.frequency;
    	inversion = dvbFEPara.inversion;
    	symbol_rate = dvbFEPara.symbol_rate;
    	fec_inner = dvbFEPara.fec_inner;
    	modulation= dvbFEPara.modulation;
    	bandwidth = dvbFEPara.bandwidth;
    	code_rate_HP = dvbFEPara.code_rate_HP;
    	code_rate_LP = dvbFEPara.code_rate_LP;
    	constellation = dvbFEPara.constellation;
    	transmission_mode = dvbFEPara.transmission_mode;
    	guard_interval = dvbFEPara.guard_interval;
    	hierarchy_information = dvbFEPara.hierarchy_information;
    	polarisation = dvbFEPara.polarisation;
    	dvbt_flag = dvbFEPara.dvbt_flag;
    	ts_id     = dvbFEPara.ts_id;
    	network_id = dvbFEPara.network_id;
    	dvbs2_flag = dvbFEPara.dvbs2_flag;
    }

    public DVBFrontEndPara(Parcel in)
    {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in)
    {
        // Reads seventeen ints in the order writeToParcel writes them; if, say, the dvbt_flag read
        // were dropped, ts_id would receive the written dvbt_flag and network_id the written
        // ts_id.
        frequency = in.readInt();
        inversion = in.readInt();
        symbol_rate = in.readInt();
        fec_inner = in.readInt();
        modulation = in.readInt();
        bandwidth = in.readInt();
        code_rate_HP = in.readInt();
        code_rate_LP = in.readInt();
        constellation = in.readInt();
        transmission_mode = in.readInt();
        guard_interval = in.readInt();
        hierarchy_information = in.readInt();
        polarisation = in.readInt();
        dvbt_flag = in.readInt();
        ts_id = in.readInt();
        network_id = in.readInt();
        dvbs2_flag = in.readInt();
    }

    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(frequency);
        dest.writeInt(inversion);
        dest.writeInt(symbol_rate);
        dest.writeInt(fec_inner);
        dest.writeInt(modulation);
        dest.writeInt(bandwidth);
        dest.writeInt(code_rate_HP);
        dest.writeInt(code_rate_LP);
        dest.writeInt(constellation);
        dest.writeInt(transmission_mode);
        dest.writeInt(guard_interval);
        dest.writeInt(hierarchy_information);
        dest.writeInt(polarisation);
        dest.writeInt(dvbt_flag);
        dest.writeInt(ts_id);
        dest.writeInt(network_id);
        dest.writeInt(dvbs2_flag);

   }
    /**
     * Returns 0 since the parameters hold no file descriptors.
     */
    public int describeContents()
    {
        return 0;
    }

    public static Parcelable.Creator<DVBFrontEndPara> getCreator()
    {
        return CREATOR;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; it delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<DVBFrontEndPara> CREATOR =
    new Parcelable.Creator<DVBFrontEndPara>()
    {
        public DVBFrontEndPara createFromParcel(Parcel in)
        {
            return new DVBFrontEndPara(in);
        }

        public DVBFrontEndPara[] newArray(int size)
        {
            return new DVBFrontEndPara[size];
        }
    };
}
