/*
 * Carries one terminal's configuration as a single nested Data object under result. Of its fields,
 * only imei, workmode and camera are strings.
 */
package com.obdevex.kids.network.response;

/**
 * 终端配置应答：IMEI 和各项功能开关
 */
public class TerminalConfigResult extends BasicResult {
    public Data result;

    /**
     * Every field besides imei, workmode and camera is an int, so any flag that was never set
     * reads as 0.
     */
    public static class Data {
        public String imei;
        public int whitenum;
        public int confirmstate;
        public int antioff;
        public int pedometer;
        public int schpower;
        public int shake;
        public int volume;
        public int wechat;
        public String workmode;
        public int call_vol;
        public int ring_vol;
        public String camera;
        public int monitor;
        public int check_bill;
        public int time_set;
        public int make_call;
        public int search_terminal;
        public int alarm;
        public int silent;
        public int behavior_mode;
        public int url_download;
        public int voice_notice;
        public int q_a;
        public int gps;
        public int reboot;
        public int relatives;
        public int heart_rate;
        public int video_jf;
    }
}
