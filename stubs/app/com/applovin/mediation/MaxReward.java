// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.mediation;

/**
 * AppLovin's MaxReward has getLabel and getAmount; this one has neither.
 */
public interface MaxReward {
}
