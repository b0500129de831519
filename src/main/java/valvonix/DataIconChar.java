/*
 * Portrait of one character kind (DataCenter.DataIconChar[idChar]): its name and icon id.
 */
package valvonix;

public class DataIconChar {
	public int id;
	public String name = "";
	public int idIcon;

	public DataIconChar() {
	}

	public DataIconChar(int id, String name, int idIcon) {
		this.id = id;
		this.name = name;
		this.idIcon = idIcon;
	}
}
