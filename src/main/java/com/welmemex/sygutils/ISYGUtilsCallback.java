package com.welmemex.sygutils;

/**
 * Every result method passes select 1 on success and 0 otherwise, plus a message.
 */
public interface ISYGUtilsCallback {
    //登录 select: 1成功，0失败
    void onLoginCallback(int select, String info);

    //分享 select: 1成功，0失败
    void onShareCallback(int select, String info);

    //邀请朋友 select: 1成功，0失败
    void onInviteCallback(int select, String info);

    //播放视频 select: 1成功，0失败
    void onPlayRewardedCallback(int select, String info);
}
