/*
 * Checks that getNetworkType maps the exact names "wifi" and "2G" through "5G" to codes 2 and 4
 * through 7. Anything else gives 0, including "WIFI" in upper case, so the match is
 * case-sensitive.
 */
package cc.selvozo.linkai.core.network;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class NetworkTypeMapperTest {

    @Test
    public void namesMapToTheirCodesAndOthersToZero() {
        assertEquals(2, NetworkTypeMapper.getNetworkType("wifi"));
        assertEquals(4, NetworkTypeMapper.getNetworkType("2G"));
        assertEquals(5, NetworkTypeMapper.getNetworkType("3G"));
        assertEquals(6, NetworkTypeMapper.getNetworkType("4G"));
        assertEquals(7, NetworkTypeMapper.getNetworkType("5G"));
        assertEquals(0, NetworkTypeMapper.getNetworkType("none"));
        assertEquals(0, NetworkTypeMapper.getNetworkType("WIFI"));
    }
}
