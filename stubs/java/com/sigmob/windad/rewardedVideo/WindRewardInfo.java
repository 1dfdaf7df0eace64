// Stand-in for the Sigmob ad SDK: what a closed rewarded video reports (the project reads none of it).
package com.sigmob.windad.rewardedVideo;

public class WindRewardInfo {
}
