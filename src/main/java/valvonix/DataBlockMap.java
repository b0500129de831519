/*
 * Size and entity type of one map object template (DataCenter.blockMaps[templateId]); the object
 * is centred on its x with its bottom edge on its y.
 */
package valvonix;

public class DataBlockMap {
	public int id;
	public int type;
	public int width, height;

	public DataBlockMap() {
	}

	public DataBlockMap(int id, int type, int width, int height) {
		this.id = id;
		this.type = type;
		this.width = width;
		this.height = height;
	}
}
