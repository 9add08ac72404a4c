// Stand-in for Google Mobile Ads (not served): names the AdMob network for an ad request's extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
