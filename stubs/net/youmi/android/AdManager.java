/*
 * Stand-in for the youmi ad SDK, which no registry serves and which is not rebuilt here.
 * It has only the member that the app calls, and it shows no ads.
 */
package net.youmi.android;

public class AdManager {

    public static void init(String appId, String appSecret, int requestInterval, boolean testMode, String version) {
    }
}
