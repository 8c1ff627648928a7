/*
 * Runs the console program end to end. Each test feeds a script of ZN_ commands through standard
 * input to Main.main, captures what it prints, and compares the printed results, mostly one token
 * per command, with one expected string. Order inside a script matters, because reads such as
 * ZN_GetSearchDevStrIp or ZN_GetDevConfigUDPVal report on whatever the command before them found
 * or fetched.
 */
package peltaro;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/* The stand-in's devices live on from test to test: each changes what no other reads */
public class ZNetManagerTest {

    /* types lines into the console that Main starts; what it printed, a line a word */
    private static String run(String... lines) throws Exception {
        // Kept so the real console can be put back once Main returns, leaving later tests to print
        // normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Lines are joined with no trailing newline, so the last command ends at end of input,
        // which is also what lets Main.main return.
        System.setIn(new ByteArrayInputStream(String.join("\n", lines).getBytes()));
        // Autoflush pushes every println into the buffer before it is read.
        System.setOut(new PrintStream(printed, true));
        Main.main(new String[0]);
        System.setOut(out);
        // Trim drops the final newline and the rest become spaces, so printed lines "1" and "0"
        // compare as "1 0".
        return printed.toString().trim().replace('\n', ' ');
    }

    @Test
    public void searchesByKeyAndAll() throws Exception {
        assertEquals("1 0 127.0.0.2 1.02 0 00-0E-C6-00-00-02 3 1 5000 -1 0 0 0 0 127.0.1.4",
                run("ZN_Search ON", "ZN_GetSearchDev", "ZN_GetSearchDevStrIp", "ZN_GetSearchDevStrVer",
                        "ZN_GetSearchDev", "ZN_GetSearchDevStrMac", "ZN_GetSearchDevType", "ZN_GetSearchDevIpMode",
                        "ZN_GetSearchDevTcpPort", "ZN_GetSearchDev", "ZN_SearchAll", "ZN_GetSearchDev",
                        "ZN_GetSearchDev", "ZN_GetSearchDev", "ZN_GetSearchDevStrIp"));
    }

    @Test
    public void findsByIpAndByMacInTheSubnet() throws Exception {
        assertEquals("1 0 00-0E-C6-00-00-03 0 1 0 1.05 -1",
                run("ZN_GetDevInfoUDPbyIP 127.0.1.4 0", "ZN_GetSearchDev", "ZN_GetSearchDevStrMac",
                        "ZN_GetDevInfoUDPbyMACAndIP 00-0E-C6-00-00-02 127.0.1.9 0",
                        "ZN_GetDevInfoUDPbyMACAndIP 00-0e-c6-00-00-02 127.0.0.9 0", "ZN_GetSearchDev",
                        "ZN_GetSearchDevStrVer", "ZN_GetDevInfoUDPbyIP 127.0.1 0"));
    }

    @Test
    public void reportsALineItCannotCallAndGoesOn() throws Exception {
        assertEquals("cannot call: ZN_Nothing cannot call: ZN_GetIO x 0", run("ZN_Nothing", "", "ZN_GetIO x", "ZN_SearchAll"));
    }

    @Test
    public void readsAndChangesASettingByIp() throws Exception {
        assertEquals("0 0 -2 1 0 1 0 1 127.0.0.9 0 null",
                run("ZN_ResetModifyConfigUDP", "ZN_SetModifyConfigUDP sz_IP 127.0.0.9",
                        "ZN_ModifyDevUDPbyIP 127.0.0.3 str_name 0", "ZN_ModifyDevUDPbyIP 127.0.0.3 sz_IP 0",
                        "ZN_ModifyDevUDPbyIP 127.0.0.3 sz_IP 0", "ZN_GetDevInfoUDPbyIP 127.0.0.9 0", "ZN_GetSearchDev",
                        "ZN_GetDevConfigUDP sz_IP", "ZN_GetDevConfigUDPVal", "ZN_GetDevConfigUDP str_sn",
                        "ZN_GetDevConfigUDPVal"));
    }

    @Test
    public void changesByMacAndIpFromAFullBuffer() throws Exception {
        // The fifth Set, after reset, prints -4 even though its key repeats, so each Set takes a
        // slot.
        assertEquals("0 0 0 0 0 -4 1 1 0 1",
                run("ZN_ResetModifyConfigUDP", "ZN_SetModifyConfigUDP i_IpMode 1", "ZN_SetModifyConfigUDP a 1",
                        "ZN_SetModifyConfigUDP a 2", "ZN_SetModifyConfigUDP a 3", "ZN_SetModifyConfigUDP a 4",
                        "ZN_ModifyDevUDPbyMACAndIP 00-0E-C6-00-00-01 127.0.0.1 i_IpMode 0", "ZN_Search ON-A",
                        "ZN_GetSearchDev", "ZN_GetSearchDevIpMode"));
    }

    @Test
    public void logsInAndOutAndRefusesWithoutALogin() throws Exception {
        // A wrong last argument, type or port prints -1. A second login or exit prints 0, as do
        // the TCP commands once logged out.
        assertEquals("-1 -1 -1 1 0 1 0 1 0 1 1 0 0 0 0",
                run("ZN_LoginTCP 0 127.0.0.2 5000 2", "ZN_LoginTCP 1 127.0.0.2 5000 0",
                        "ZN_LoginTCP 0 127.0.0.2 5001 0", "ZN_LoginTCP 0 127.0.0.2 5000 3",
                        "ZN_LoginTCP 0 127.0.0.2 5000 0", "ZN_ExitTCP", "ZN_ExitTCP", "ZN_Search ON-B",
                        "ZN_GetSearchDev", "ZN_LoginTCP 0 NULL 0 1", "ZN_ExitTCP", "ZN_ModifyDevConfigTCP sw_firVersion 1",
                        "ZN_ResetDevTCP", "ZN_GetAD 0", "ZN_SetIODir 0 1"));
    }

    @Test
    public void readsAndChangesSettingsAndReadsAdValuesOverTcp() throws Exception {
        // Firmware changed over TCP shows up in the later UDP lookup as 2.10. AD channel 5 prints
        // 0, where 0 and 4 give readings.
        assertEquals("1 1 2.00 0 null 1 1 0 2.10 3712 2987 0 2048 1024 1",
                run("ZN_LoginTCP 0 127.0.1.4 6000 0", "ZN_GetDevConfigTCP sw_firVersion", "ZN_GetDevConfigTCPVal",
                        "ZN_GetDevConfigTCP str_sn", "ZN_GetDevConfigTCPVal",
                        "ZN_ModifyDevConfigTCP sw_firVersion 2.10", "ZN_GetDevInfoUDPbyIP 127.0.1.4 0",
                        "ZN_GetSearchDev", "ZN_GetSearchDevStrVer", "ZN_GetAD 0", "ZN_GetAD 4", "ZN_GetAD 5",
                        "ZN_GetADADC0", "ZN_GetADADC1", "ZN_ExitTCP"));
    }

    @Test
    public void setsAndReadsPinsInRangeUntilARestart() throws Exception {
        // Pin 16 is refused where 15 is accepted. After ZN_ResetDevTCP the exit prints 0 and pin
        // 15 reads back 0.
        assertEquals("1 1 1 0 1 1 1 -1 1 0 1 0 0 1",
                run("ZN_LoginTCP 0 127.0.0.2 5000 0", "ZN_SetIODir 15 1", "ZN_SetIOLevel 15 1", "ZN_SetIOLevel 16 1",
                        "ZN_GetIO 15", "ZN_GetIODirection", "ZN_GetIOelevel", "ZN_GetIO 16", "ZN_ResetDevTCP",
                        "ZN_ExitTCP", "ZN_LoginTCP 0 127.0.0.2 5000 0", "ZN_GetIO 15", "ZN_GetIODirection", "ZN_ExitTCP"));
    }

    @Test
    public void opensConnectionsAndSendsACommandUntilThePortCloses() throws Exception {
        // Port 0 picks a free port on loopback, and a backlog of 2 lets both connections made
        // inside run queue before any accept.
        ServerSocket listener = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        String to = "127.0.0.1 " + listener.getLocalPort();
        assertEquals("0 1 0 0", run("ZN_TCPInit " + to, "ZN_TCPUninit 0", "ZN_TCPUninit 0", "ZN_SendCmd 0 " + to + " 7 hello 1"));
        // The first connection, from ZN_TCPInit, is dropped unread. The second carries
        // ZN_SendCmd's "7" and "hello" with nothing between them, and readAllBytes waits for it to
        // close.
        listener.accept().close();
        try (Socket peer = listener.accept()) {
            assertEquals("7hello", new String(peer.getInputStream().readAllBytes()));
        }
        listener.close();
        // With the listener closed, ZN_TCPInit prints -5.
        assertEquals("-5 1", run("ZN_TCPInit " + to, "ZN_SendCmd 0 " + to + " 7 hello 1"));
    }
}
