package com.aw.shootgame.kxhc.gromore;

/**
 * 激励视频广告管理。
 */
public class AdRewardManager {
}
