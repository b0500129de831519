/*
 * A named group of servers from the server list ("id=" block in RLoadServer).
 */
package valvonix;

public class ArrayServer {
	public String nameServers = "";
	public Server[] servers = new Server[0];

	public ArrayServer() {
	}
}
