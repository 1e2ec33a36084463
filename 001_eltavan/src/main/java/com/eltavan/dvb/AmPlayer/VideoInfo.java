/*
 * Holds integer constants only: four message kinds numbered 1000 to 1003, the player status codes,
 * and three DIVX result codes.
 */
package com.eltavan.dvb.AmPlayer;

public class VideoInfo
{
    public static final int TIME_INFO_MSG=1000;
    public static final int STATUS_CHANGED_INFO_MSG=1001;
    public static final int AUDIO_CHANGED_INFO_MSG=1002;
    public static final int HAS_ERROR_MSG=1003;
    public static final int PLAYER_UNKNOWN=0x0000;
    /**
     * The high bits of each status code give its group. 0x1xxxx is used for initialisation,
     * 0x2xxxx for playing, buffering, pausing, seeking and fast-forward or fast-backward ends, and
     * 0x3xxxx for error, end, stop and exit. A caller can test the group with status >> 16; for
     * PLAYER_PAUSE, 0x20003 >> 16 gives 2.
     */
    public static final int PLAYER_INITING=0x10001;
    public static final int PLAYER_TYPE_REDY=0x10002;
    public static final int PLAYER_INITOK=0x10003;
    public static final int PLAYER_RUNNING=0x20001;
    public static final int PLAYER_BUFFERING=0x20002;
    public static final int PLAYER_PAUSE=0x20003;
    public static final int PLAYER_SEARCHING=0x20004;
    public static final int PLAYER_SEARCHOK=0x20005;
    public static final int PLAYER_START=0x20006;
    public static final int PLAYER_FF_END=0x20007;
    public static final int PLAYER_FB_END=0x20008;
    public static final int PLAYER_ERROR=0x30001;
    public static final int PLAYER_PLAYEND=0x30002;
    public static final int PLAYER_STOPED=0x30003;
    public static final int PLAYER_EXIT=0x30004;
    /**
     * The DIVX codes use a fourth group, 0x4xxxx, so they never share a value with a player
     * status.
     */
    public static final int DIVX_AUTHOR_ERR=0x40001;
    public static final int DIVX_EXPIRED=0x40002;
    public static final int DIVX_RENTAL=0x40003;

	
}
