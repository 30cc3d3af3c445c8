// Stand-in for an ad that AppLovin's ad service delivered.
package com.applovin.sdk;

public class AppLovinAd {
}
