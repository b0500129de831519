/*
 * A group of rigs drawn together (DataCenter.groups[id]): rigIds index DataCenter.rigs.
 */
package valvonix;

public class LangLa_RigGroup {
	public short[] rigIds;

	public LangLa_RigGroup() {
	}
}
