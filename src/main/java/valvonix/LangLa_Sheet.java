/*
 * One appearance (DataCenter.sheets[appearanceId]): groupIds[row][slot] names the rig group
 * (DataCenter.groups) drawn for each of the 3 x 128 slots.
 */
package valvonix;

public class LangLa_Sheet {
	public short[][] groupIds;

	public LangLa_Sheet() {
	}
}
