package com.aw.shootgame.kxhc.gromore;

/**
 * The rewarded-ad manager of the game's own ad network; MainActivity only keeps a field of this type and plays
 * its ads through the SDK (AwSDK.loadAd/showAd).
 */
public class AdRewardManager {
}
