// Stand-in for the AppLovin MAX SDK (not served), written from the callers in com.calsanex.libs.maxad.
package com.applovin.mediation;

import java.util.List;

public interface MaxAdWaterfallInfo {
    List<MaxNetworkResponseInfo> getNetworkResponses();
}
