/* Stand-in for the GDT SDK's rewarded video listener (see RewardVideoAD). */
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * GDT's listener also has show, click, reward and close callbacks; this stub has only these two.
 */
public interface RewardVideoADListener {
    void onADLoad();

    void onError(AdError error);
}
