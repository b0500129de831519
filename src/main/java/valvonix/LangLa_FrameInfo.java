/*
 * Size and place of one character frame image (DataCenter.frameInfos, keyed by frame id):
 * the region x, y, width, height of sheet image sheetId, in zoom-1 units.
 */
package valvonix;

public class LangLa_FrameInfo {
	public short sheetId, x, y, width, height;

	public LangLa_FrameInfo() {
	}

	public LangLa_FrameInfo(short sheetId, short x, short y, short width, short height) {
		this.sheetId = sheetId;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
