// Tests of RLoadServer: a stored (or the built-in) server list parsed into DataCenter's servers.
package valvonix;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Every test clears storage and DataCenter's server fields, then runs RLoadServer synchronously
 * and checks what it wrote into DataCenter.
 */
class RLoadServerTest {
    /**
     * Group lines start with "id ="; a server line may have a "prefix:" before the name; its
     * fields are id:ip:port:portCheck, optionally :status:flag, then
     * |version1|version2|typeServer|data with data split on "@". The tests expect the HIDE line to
     * be dropped from Group A. They also expect Group C, holding only id 101, not to count as a
     * group, its server becoming selectServer instead.
     */
    static final String LIST = "id = Group A\r\n"
            + "x:Alpha = 3:127.0.0.1:1000:1001:on:true|5|6|2|a@b\r\n"
            + "Beta = 4:127.0.0.2:1002:1003\r\n"
            + "HIDE:Secret = 5:127.0.0.3:1004:1005\r\n"
            + "id = Group B\r\n"
            + "Gamma = 7:127.0.0.4:1006:1007|x|9\r\n"
            + "id = Group C\r\n"
            + "Pick = 101:127.0.0.5:1008:1009\r\n";

    @BeforeEach
    void clean() throws Exception {
        TestGdx.start();
        System.setProperty("langla.host", "127.0.0.1");
        System.setProperty("langla.port", "2907");
        // With nothing stored, each test starts from the built-in list, or from what it saves
        // itself.
        Binary.deleteAll();
        DataCenter.gI().arrayServers = null;
        DataCenter.gI().selectServer = null;
    }

    static DataCenter load() {
        // run is called directly on this thread with a null argument, so the results can be read
        // right after it.
        new RLoadServer(null).run();
        return DataCenter.gI();
    }

    @Test
    void builtInListWhenNothingStored() {
        DataCenter d = load();
        assertEquals(1, d.arrayServers.length);
        assertEquals("L\u00e0ng L\u00e1", d.arrayServers[0].nameServers);
        Server s = d.arrayServers[0].servers[0];
        assertEquals("L\u00e0ng L\u00e1 Duck", s.name);
        assertEquals(100, s.id);
        assertEquals("127.0.0.1", s.ip);
        assertEquals(2907, s.port);
        assertEquals(2908, s.portCheck);
        // The single built-in server becomes the default, and ipServer and portServer take its
        // address.
        assertSame(s, d.defaultServer);
        assertEquals("127.0.0.1", d.ipServer);
        assertEquals(2907, d.portServer);
    }

    @Test
    void storedListGivesGroupsFieldsAndSelection() {
        Binary.save(Utlis.ipsv, LIST.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        DataCenter d = load();
        assertEquals(2, d.arrayServers.length);
        ArrayServer a = d.arrayServers[0];
        assertEquals("Group A", a.nameServers);
        assertEquals(2, a.servers.length);
        Server alpha = a.servers[0];
        assertEquals("x", alpha.TEXT);
        assertEquals("Alpha", alpha.name);
        assertEquals(3, alpha.id);
        assertEquals(1001, alpha.portCheck);
        assertEquals("on", alpha.STR_STATUS);
        assertEquals(5, alpha.version1);
        assertEquals(6, alpha.version2);
        assertEquals(2, alpha.typeServer);
        assertArrayEquals(new String[] {"a", "b"}, alpha.arrayData);
        // Each server keeps a reference back to its group.
        assertSame(a, alpha.array);
        assertEquals("Beta", a.servers[1].name);
        Server gamma = d.arrayServers[1].servers[0];
        // Gamma's non-numeric "x" leaves version1 at 0, while its next field gives version2 9.
        assertEquals(0, gamma.version1);
        assertEquals(9, gamma.version2);
        assertEquals("Pick", d.selectServer.name);
        // Alpha's SELECT flag makes it the default, and with nothing saved it is the one used.
        assertSame(alpha, d.defaultServer);
        assertEquals("127.0.0.1", d.ipServer);
        assertEquals(1000, d.portServer);
    }

    @Test
    void portsPastAShortAreRead() {
        // Ports of 40000 and 40001 exceed the signed short range of 32767, so they must be read as
        // wider values.
        Binary.save(Utlis.ipsv, "id = G\r\nBig = 3:127.0.0.1:40000:40001\r\n".getBytes(java.nio.charset.StandardCharsets.UTF_8));
        DataCenter d = load();
        assertEquals(40000, d.arrayServers[0].servers[0].port);
        assertEquals(40000, d.portServer);
    }

    @Test
    void savedServerWinsOverDefault() {
        Binary.save(Utlis.ipsv, LIST.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // A saved "ip:port" that matches Beta sets the connection address to Beta, while
        // defaultServer stays Alpha.
        Binary.saveUTF("arr_server", "127.0.0.2:1002");
        DataCenter d = load();
        assertEquals("Alpha", d.defaultServer.name);
        assertEquals("127.0.0.2", d.ipServer);
        assertEquals(1002, d.portServer);
    }
}
