package peltaro;

import static org.junit.Assert.assertEquals;
import static peltaro.Console.run;

import org.junit.Test;

public class SearchTest {

    @Test
    public void searchesAllAndByKey() throws Exception {
        assertEquals("0 0 127.0.0.2 0 127.0.0.3 0 127.0.1.4 -1",
                run("ZN_SearchAll", "ZN_GetSearchDev", "ZN_GetSearchDevStrIp", "ZN_GetSearchDev", "ZN_GetSearchDevStrIp",
                        "ZN_GetSearchDev", "ZN_GetSearchDevStrIp", "ZN_GetSearchDev"));
        assertEquals("1 null -1 0 0 00-0E-C6-00-00-02 1.05 3 1 5000 -1 0",
                run("ZN_Search ON", "ZN_GetSearchDevStrMac", "ZN_GetSearchDevTcpPort", "ZN_GetSearchDev", "ZN_GetSearchDev",
                        "ZN_GetSearchDevStrMac", "ZN_GetSearchDevStrVer", "ZN_GetSearchDevType", "ZN_GetSearchDevIpMode",
                        "ZN_GetSearchDevTcpPort", "ZN_GetSearchDev", "ZN_Search OFF"));
    }

    @Test
    public void findsByIpAndByMacInTheSubnet() throws Exception {
        assertEquals("1 0 00-0E-C6-00-00-03 0 -1 -1",
                run("ZN_GetDevInfoUDPbyIP 127.0.1.4 0", "ZN_GetSearchDev", "ZN_GetSearchDevStrMac",
                        "ZN_GetDevInfoUDPbyIP 127.0.1.5 1", "ZN_GetDevInfoUDPbyIP 127.0.1 0", "ZN_GetDevInfoUDPbyIP 127.0.1.4 2"));
        assertEquals("1 0 127.0.0.3 0 -1",
                run("ZN_GetDevInfoUDPbyMACAndIP 00-0e-c6-00-00-02 127.0.0.99 0", "ZN_GetSearchDev", "ZN_GetSearchDevStrIp",
                        "ZN_GetDevInfoUDPbyMACAndIP 00-0E-C6-00-00-02 127.0.1.99 0",
                        "ZN_GetDevInfoUDPbyMACAndIP 00-0E-C6-00-02 127.0.0.99 0"));
    }

    @Test
    public void reportsALineItCannotCallAndGoesOn() throws Exception {
        assertEquals("cannot call: ZN_Nothing cannot call: ZN_SearchAll 1 cannot call: ZN_GetDevInfoUDPbyIP 127.0.0.2 x 0",
                run("ZN_Nothing", "", "ZN_SearchAll 1", "ZN_GetDevInfoUDPbyIP 127.0.0.2 x", "ZN_SearchAll"));
    }
}
