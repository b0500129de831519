/*
 * One queued asset: the legacy web path to fetch, the record name its bytes are kept under, the id,
 * and (for images by id) the icon table the decoded image goes into.
 */
package valvonix;

import java.util.Hashtable;

public class LangLa_AssetRequest {
	public int id;
	public String path;
	public String name;
	public Hashtable params;
	/** Table (keyed by Short id) that receives the decoded image; null to only store the bytes. */
	public Hashtable table;
}
