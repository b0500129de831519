/*
 * One member of the player's party, as the minimap lists them.
 */
package valvonix;

public class LangLa_PartyMember {
	public int charId;
	public String name = "";
	public int level;

	public LangLa_PartyMember() {
	}

	public LangLa_PartyMember(int charId, String name, int level) {
		this.charId = charId;
		this.name = name;
		this.level = level;
	}
}
