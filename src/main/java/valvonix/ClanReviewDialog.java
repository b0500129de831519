/*
 * Shows a paged list of clan join requests from the server, with approve and delete buttons on
 * each row. send writes a request with opcode -91, and receive parses the server's page reply and
 * passes it to update, which rebuilds the buttons. Button ids carry both action and row: 100+i
 * approves row i, 110+i deletes it, 120 and 121 turn the page, and 122 refreshes. After an approve
 * or delete is sent, only refresh is accepted until the next reply clears the waiting flag.
 */
package valvonix;

import java.io.IOException;
import java.util.Vector;

final class ClanReviewDialog extends LangLa_Popup {
	private static final int PAGE_SIZE = 5;
	private final Vector<LangLa_Button> controls = new Vector<>();
	private int page;
	private int[] ids = new int[0];
	private String[] names = new String[0];
	private boolean next;
	private boolean waiting;

	private ClanReviewDialog(MainScreen parent) {
		this.mainScreen = parent;
		setPopupSize(Math.min(345, DataCenter.gI().widthScreen - 16), 200);
	}

	/**
	 * Type 0 only fetches a page; types 1 and 2 also write the request id, and action uses them to
	 * approve and delete. Any exception while writing or sending becomes a notice instead of
	 * propagating.
	 */
	static void send(int type, int requestedPage, int requestId) {
		try {
			Message message = new Message((byte) -91);
			message.writeByte(type);
			message.writeShort(requestedPage);
			if (type != 0) {
				message.writeInt(requestId);
			}
			message.send();
		} catch (Exception e) {
			GameSrc.gI().showMessage("Không gửi được yêu cầu phê duyệt.");
		}
	}

	static void receive(GameSrc client, Message message) throws IOException {
		short servedPage = message.readShort();
		boolean more = message.reader.dis.readBoolean();
		short count = message.reader.readUnsignedByte();
		// An oversized reply is dropped before its entries are read, so a page never shows more
		// than PAGE_SIZE rows. This keeps the approve ids 100+i below the delete ids that start at
		// 110.
		if (count > PAGE_SIZE) {
			return;
		}
		int[] requestIds = new int[count];
		String[] names = new String[count];
		for (int i = 0; i < count; i++) {
			requestIds[i] = message.reader.dis.readInt();
			names[i] = message.readUTF();
		}
		// An open dialog is updated in place, and a new one is created only over a GameSrc; on
		// any other screen the reply is discarded.
		ClanReviewDialog current = client.currentScreen() instanceof ClanReviewDialog ? (ClanReviewDialog) client.currentScreen() : null;
		if (current == null) {
			if (!(client.currentScreen() instanceof GameSrc)) {
				return;
			}
			current = new ClanReviewDialog(client);
			client.showPopup(current);
		}
		current.update(servedPage, more, requestIds, names);
	}

	private void update(int servedPage, boolean hasMore, int[] requestIds, String[] requestNames) {
		page = servedPage;
		next = hasMore;
		ids = requestIds;
		names = requestNames;
		waiting = false;
		// The old page's buttons must leave buttons first, or stale buttons with outdated
		// row ids would pile up. Each row is placed 25 pixels lower, so row 2 sits at y = 35 +
		// 2*25 = 85.
		for (LangLa_Button button : controls) {
			buttons.removeElement(button);
		}
		controls.clear();
		for (int i = 0; i < requestIds.length; i++) {
			addButtonTo(width - 130, 35 + i * 25, 60, "Duyệt", 100 + i);
			addButtonTo(width - 66, 35 + i * 25, 55, "Xóa", 110 + i);
		}
		if (servedPage > 0) addButtonTo(10, 167, 62, "Trước", 120);
		if (hasMore) addButtonTo(width - 72, 167, 62, "Sau", 121);
		addButtonTo(width / 2 - 36, 167, 72, "Làm mới", 122);
	}

	private void addButtonTo(int x, int y, int itemWidth, String text, int id) {
		LangLa_Button button = createButton(x, y, text, this, id, 7);
		button.setSize(itemWidth, 23);
		controls.add(button);
	}

	@Override
	public void paint(Graphics graphics) {
		drawFrame(graphics, cx, cy, width, height, "Phê duyệt vào gia tộc", (byte) 2, false);
		if (names.length == 0) {
			mFont.drawBorderedString(mFont.normalFont, graphics, "Chưa có đơn xin vào tộc.", width / 2, 70, 2, -1, -16777216);
		}
		for (int i = 0; i < names.length; i++) {
			graphics.setColor(9655334);
			graphics.fillRect(8, 34 + i * 25, width - 16, 24);
			mFont.drawBorderedString(mFont.normalFont, graphics, names[i], 14, 41 + i * 25, 0, -1, -16777216);
		}
		paintButtons(graphics);
	}

	private void action(int id) {
		// Refresh clears waiting, so a lost reply cannot lock the other buttons for good.
		if (id == 122) {
			waiting = false;
			send(0, page, 0);
		} else if (!waiting) {
			if (id == 120 && page > 0) send(0, page - 1, 0);
			if (id == 121 && next) send(0, page + 1, 0);
			// For example, id 102 approves ids[2]. The bound against ids.length rejects buttons
			// whose row is not on the current page.
			if (id >= 100 && id < 100 + ids.length) {
				waiting = true;
				send(1, page, ids[id - 100]);
			}
			if (id >= 110 && id < 110 + ids.length) {
				waiting = true;
				send(2, page, ids[id - 110]);
			}
		}
	}

	@Override
	public void onTouch(LangLa_TouchArea event, int x, int y) {
		action(event.id);
	}

	@Override
	public void performFrom(int id, Object context, LangLa_Popup source) {
		action(id);
	}

	@Override
	public void perform(int id, Object context) {
		action(id);
	}

	@Override
	public void onClose() {
	}
}
