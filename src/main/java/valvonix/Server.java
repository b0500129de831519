/*
 * One game server of the server list: its display name, address, ports and versions, parsed by
 * RLoadServer (or built by IosStartup.installDefaultServer) and chosen through DataCenter.setServer.
 */
package valvonix;

public class Server {
	public ArrayServer array;
	public String name = "";
	/** Tag before the name ("tag:name"); a tag equal to Caption.HIDDEN_SERVER hides the entry. */
	public String TEXT = "";
	public short id;
	public String ip = "";
	public int port;
	public int portCheck;
	public String STR_STATUS = "";
	public boolean SELECT;
	public int version1, version2;
	public int typeServer;
	public String[] arrayData;

	public Server() {
	}
}
