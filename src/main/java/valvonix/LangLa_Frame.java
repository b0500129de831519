/*
 * Describes one animation frame: source id, delay, draw offset, layer and size.
 */
package valvonix;

public class LangLa_Frame {
	public short sourceId;
	public byte delay;
	public short offsetX, offsetY;

	public byte layer;
	public short width, height;

	public LangLa_Frame(short sourceId) {
		this.sourceId = sourceId;
	}

}
