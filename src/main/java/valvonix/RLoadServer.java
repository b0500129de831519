/*
 * Turns a server-list text, read through Binary and checked by NetworkConfig, into groups of
 * servers and picks the one the client should use. The text is split into blocks on "id="; each
 * block's first line names an ArrayServer and each following CRLF line describes one Server.
 * Results go into the shared DataCenter singleton: arrayServers, defaultServer, selectServer,
 * ipServer and portServer. The finally block always runs, even after a parse failure, and ends by
 * calling setServer on a server saved earlier or on the default.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class RLoadServer implements Runnable {

    /**
     * Kept from construction but not read by run.
     */
    AppListener listener;

    public RLoadServer(AppListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Vector vS = new Vector();
            String TEXT = NetworkConfig.validServerList(Binary.load(Utlis.ipsv, 2));
            // Cleared first so that the null check after parsing can tell whether any entry had
            // its SELECT flag set.
            DataCenter.gI().defaultServer = null;
            // Removes spaces around "=" so a line such as "id = 3" splits the same way as "id=3".
            String[] s1 = TEXT.replaceAll(" =", "=").replaceAll("= ", "=").split("id=");
            // Holds the value from the latest non-hidden entry and is never reset per block, so an
            // empty block inherits the previous block's value.
            boolean add = true;
            for (int i = 0; i < s1.length; i++) {
                if (s1[i].trim().length() > 0) {
                    String[] s2 = s1[i].trim().split("\r\n");
                    ArrayServer a = new ArrayServer();

                    a.nameServers = s2[0];
                    Vector vServer = new Vector();
                    for (int j = 1; j < s2.length; j++) {
                        if (s2[j].trim().length() > 0) {
                            Server s = null;
                            // Expected line shape is
                            // "tag:name=id:ip:port:portCheck[:status[:select]]|v1|v2|type|a@b".
                            // For example, "x:Alpha=3:h:1000:1001:on:true|5" gives TEXT "x", name
                            // "Alpha", id 3, ip "h", port 1000, portCheck 1001, status "on",
                            // SELECT true and version1 5.
                            String[] s3 = Utlis.split(s2[j], "|");
                            String[] t = s3[0].split("=");
                            String[] tagName = t[0].split(":");
                            String[] ipN = t[1].split(":");
                            // These are set for every line parsed, including hidden and id 101
                            // lines, so the last line in the text wins.
                            DataCenter.gI().ipServer = ipN[1];
                            DataCenter.gI().portServer = Integer.parseInt(ipN[2]);
                            s = new Server();
                            s.array = a;
                            if (tagName.length <= 1) {
                                s.name = t[0];
                            } else {
                                s.TEXT = tagName[0];
                                s.name = tagName[1];
                            }

                            if (s.TEXT.toUpperCase().equals(Caption.HIDDEN_SERVER)) {
                                continue;
                            }
                            s.id = Short.parseShort(ipN[0]);
                            s.ip = ipN[1];
                            s.port = Integer.parseInt(ipN[2]);
                            s.portCheck = Integer.parseInt(ipN[3]);
                            if (ipN.length > 4) {
                                s.STR_STATUS = ipN[4];
                            }
                            if (ipN.length > 5) {
                                s.SELECT = Boolean.parseBoolean(ipN[5]);
                            }
                            // An id 101 entry is stored as selectServer and kept out of the group.
                            // It sets add to false, so the block is dropped unless a later entry
                            // sets add back to true.
                            if (s.id == 101) {
                                add = false;
                                DataCenter.gI().selectServer = s;
                                continue;
                            }
                            // Each optional "|" segment is parsed on its own, so a missing or bad
                            // segment leaves that field at its default without losing the later
                            // ones.
                            try {
                                s.version1 = Integer.parseInt(s3[1]);
                            } catch (Exception e) {
                            }
                            try {
                                s.version2 = Integer.parseInt(s3[2]);
                            } catch (Exception e) {
                            }
                            try {
                                s.typeServer = Integer.parseInt(s3[3]);
                            } catch (Exception e) {
                            }
                            try {
                                s.arrayData = Utlis.split(s3[4], "@");
                            } catch (Exception e) {
                            }
                            add = true;
                            vServer.add(s);
                        }
                    }
                    if (add) {
                        a.servers = new Server[vServer.size()];
                        for (int j = 0; j < vServer.size(); j++) {
                            a.servers[j] = (Server) vServer.get(j);
                            // When several servers set SELECT, the last one reached becomes the
                            // default.
                            if (a.servers[j].SELECT) {
                                DataCenter.gI().defaultServer = a.servers[j];
                            }
                        }
                        vS.add(a);
                    }
                }
            }

            DataCenter.gI().arrayServers = new ArrayServer[vS.size()];
            for (int i = 0; i < vS.size(); i++) {
                DataCenter.gI().arrayServers[i] = (ArrayServer) vS.get(i);
            }
            if (DataCenter.gI().defaultServer == null) {
                // With no SELECT entry, the default becomes the last server of the last group that has one.
                for (int i = DataCenter.gI().arrayServers.length - 1; i >= 0 && DataCenter.gI().defaultServer == null; i--) {
                    Server[] servers = DataCenter.gI().arrayServers[i].servers;
                    if (servers.length > 0) DataCenter.gI().defaultServer = servers[servers.length - 1];
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Prefer the server saved last time, else fall back to the default one.
            try {
                // The saved value is read as "ip:port". The ip is compared case-insensitively and
                // the first match wins. Any failure here (missing key, bad port, arrayServers
                // still null) falls through to the default.
                String[] serverSave = Binary.readUTF("arr_server").split(":");
                for (int i = 0; i < DataCenter.gI().arrayServers.length; i++) {
                    for (int j = 0; j < DataCenter.gI().arrayServers[i].servers.length; j++) {
                        Server t = DataCenter.gI().arrayServers[i].servers[j];
                        if (t.ip.toLowerCase().equals(serverSave[0].toLowerCase()) && t.port == Integer.parseInt(serverSave[1])) {
                            DataCenter.gI().setServer(t);
                            // Returning from finally ends run without reaching the default
                            // fallback.
                            return;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            DataCenter.gI().setServer(DataCenter.gI().defaultServer);
        }
    }
}
