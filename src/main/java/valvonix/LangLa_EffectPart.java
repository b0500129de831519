/*
 * One running effect animation at a point: the frames of effect effectId play once, each for its
 * delay in ticks (update/nextFrame), then isFinished. Frames without art draw a small flash.
 */
package valvonix;

public class LangLa_EffectPart extends Entity {
	// Frames come from DataCenter.effectData[effectId]; each is centred on the point shifted by
	// (offsetY, layer), width/height in game units. An id without an entry plays DEFAULT_DATA.
	static final LangLa_FrameSet DEFAULT_DATA = new LangLa_FrameSet();
	static {
		DEFAULT_DATA.frames = new LangLa_Frame[8];
		for (int i = 0; i < DEFAULT_DATA.frames.length; i++) {
			DEFAULT_DATA.frames[i] = new LangLa_Frame((short) -1);
			DEFAULT_DATA.frames[i].delay = 2;
		}
	}

	public int effectId;
	public boolean flipped;
	/** Drawing layer (0 behind characters, higher in front), set from the skill template. */
	public byte layer;
	public int frameIndex;
	private int frameTick;

	public LangLa_EffectPart(int effectId, int x, int y) {
		this.effectId = effectId;
		setXY(x, y);
		width = height = 24;
	}

	public LangLa_FrameSet getEffectData() {
		LangLa_FrameSet[] data = DataCenter.gI().effectData;
		if (data != null && effectId >= 0 && effectId < data.length && data[effectId] != null
				&& data[effectId].frames != null && data[effectId].frames.length > 0) {
			return data[effectId];
		}
		return DEFAULT_DATA;
	}

	public void nextFrame() {
		LangLa_Frame[] frames = getEffectData().frames;
		if (frameIndex >= frames.length) return;
		if (++frameTick >= Math.max(1, frames[frameIndex].delay)) {
			frameTick = 0;
			frameIndex++;
		}
	}

	public boolean isFinished() {
		return frameIndex >= getEffectData().frames.length;
	}

	@Override
	public void update() {
		nextFrame();
	}

	@Override
	public boolean isFacingLeft() {
		return flipped;
	}

	@Override
	public void paint(Graphics g) {
		drawOffset(g, 0, 0);
	}

	/** Draws the current frame at (cx + dx, cy + dy). */
	public void drawOffset(Graphics g, int dx, int dy) {
		LangLa_Frame[] frames = getEffectData().frames;
		if (frameIndex >= frames.length) return;
		LangLa_Frame f = frames[frameIndex];
		int x = cx + dx, y = cy + dy;
		mImage image = f.sourceId >= 0 ? LangLa_IconCache.requestIconChar(f.sourceId) : null;
		if (Char.usable(image)) {
			int zoom = Math.max(1, DataCenter.gI().zoomLevel);
			float w = f.width > 0 ? f.width : image.width / (float) zoom;
			float h = f.height > 0 ? f.height : image.height / (float) zoom;
			g.drawTopupGripRegion(image, 0, 0, image.width, image.height,
					x + (flipped ? -f.offsetY : f.offsetY) - w / 2f, y + f.layer - h / 2f, w, h, flipped);
			return;
		}
		// Blank art: a square flash that grows and fades over the animation.
		int size = 6 + frameIndex * 16 / Math.max(1, frames.length);
		int alpha = 0xE0 - frameIndex * 0xA0 / Math.max(1, frames.length);
		g.setColor((alpha << 24) | 0xFFC040);
		g.fillRect(x - size / 2, y - size / 2, size, size);
		g.setColor((alpha << 24) | 0xFFFFFF);
		g.drawRect(x - size / 2 - 2, y - size / 2 - 2, size + 4, size + 4);
	}
}
