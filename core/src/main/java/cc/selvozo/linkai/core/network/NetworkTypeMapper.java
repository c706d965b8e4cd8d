package cc.selvozo.linkai.core.network;

/**
 * Maps a network type name (wifi, 2G, 3G, 4G, 5G, none) to its numeric code; other names map to 0.
 */

public class NetworkTypeMapper {

    /**
     * Matching is exact and case-sensitive, so "WIFI" or "4g" map to 0. A null name throws
     * NullPointerException from the string switch.
     */
    public static int getNetworkType(String networkName) {
        int networkTypeInt;
        switch (networkName) {
            case "wifi":
                networkTypeInt = 2;
                break;
            case "2G":
                networkTypeInt = 4;
                break;
            case "3G":
                networkTypeInt = 5;
                break;
            case "4G":
                networkTypeInt = 6;
                break;
            case "5G":
                networkTypeInt = 7;
                break;
            case "none":
            default:
                networkTypeInt = 0;
                break;
        }
        return networkTypeInt;
    }


}
