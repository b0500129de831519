/*
 * Every fixed Vietnamese text the client shows: labels, titles, messages and name tables. Texts
 * with a "#" are formats: Utlis.replaceAll(format, value) puts the value in place of the "#".
 */
package com.tgame.model;

import valvonix.AppBranding;

/**
 * Every text is a public static, non-final field, so any code can reassign it at run time and
 * every later reader sees the new value; each starts out fixed when the class loads.
 */
public class Caption {

	/**
	 * Unlike the fields below, the game name is not stored here but read from AppBranding.NAME on
	 * each call.
	 */
	public static String gameName() {
		return AppBranding.NAME;
	}

	// Side menu: the label of each function id (LangLa_GameMenu's cases), also used as titles
	public static String[] featureTitles = { "Kỹ năng", "Xóa dữ liệu", "Hành trang", "Bạn bè", "Tin nhắn",
			"Đăng xuất", "Thoát game", "Ghép vật phẩm", "Khác", "Nhiệm vụ", "Chuyển hóa", "Nhân vật", "Cài đặt",
			"Kiểm tra cập nhật", "Tin tức", "Nạp tiền", "Trang chủ", "Giới thiệu", "Diễn đàn" };
	/**
	 * Prefix labels end in a space, or a colon and a space, so a value can follow directly:
	 * version + "1.0" reads "Phiên bản: 1.0".
	 */
	public static String account = "Tài khoản: ";
	public static String character = "Nhân vật: ";
	/**
	 * The trailing space separates the number, so level + 10 reads "Cấp 10".
	 */
	public static String level = "Cấp ";
	public static String version = "Phiên bản: ";
	public static String confirmDeleteData = "Xóa toàn bộ dữ liệu đã lưu trên máy?";
	public static String confirmLogout = "Bạn có muốn đăng xuất?";
	public static String confirmExit = "Bạn có muốn thoát game?";
	public static String checkingUpdate = "Đang kiểm tra cập nhật...";

	// Common buttons and labels
	public static String close = "Đóng";
	/**
	 * Holds the same text as close; the two fields are separate, so changing one leaves the other
	 * as it is.
	 */
	public static String closeLabel = "Đóng";
	public static String confirmLabel = "Xác nhận";
	public static String send = "Gửi";
	public static String buy = "Mua";
	public static String resultTitle = "Kết quả";
	public static String windowTitle = "Lò rèn";
	public static String equipment = "Trang bị";
	public static String charm = "Bùa";
	// Labels of a character's information; [3] is the name a player types to reach another
	public static String[] infoLabels = { "Tài khoản", "Cấp", "Kinh nghiệm", "Tên nhân vật", "Sinh lực", "Chakra",
			"Hệ", "Vị trí" };
	public static String giveItemTitle = "Tặng vật phẩm";
	public static String titlePrefix = "Danh hiệu";

	// Currencies: [0] the normal one, [1] the locked one
	public static String[] silverNames = { "Bạc", "Bạc khóa" };
	/**
	 * Indexed like silverNames: [0] is the normal currency, [1] the locked one.
	 */
	public static String[] goldNames = { "Vàng", "Vàng khóa" };
	// Shop order: vang, vangKhoa, bac, bacKhoa, tinhThach
	public static String[] currencyNames = { "Vàng", "Vàng khóa", "Bạc", "Bạc khóa", "Tinh thạch" };

	// Bag and box
	public static String bagTitle = "Hành trang";
	public static String bagActionLabel = "Sắp xếp";
	public static String bagFunctionLabel = "Nâng cấp";
	public static String bagCountLabel = "Hành trang:";
	public static String menuPrefix = "Cất";
	public static String actionPrefix = "Rút";
	public static String itemBox = "Rương đồ";
	public static String boxCapacity = "Rương:";
	public static String confirmQuestion = "Xác nhận thay đổi rương đồ?";

	// Shop
	public static String price = "Giá:";
	/**
	 * Shop labels end in a colon with no trailing space, so the caller supplies any gap before the
	 * number.
	 */
	public static String quantity = "Số lượng:";
	public static String total = "Tổng:";
	public static String balance = "Đang có:";
	public static String notEnough = "Không đủ";

	// Fuse
	public static String fuseButton = "Ghép";
	public static String fuseHint = "Đặt các vật phẩm cùng loại vào ô để ghép.";
	public static String fusingText = "Đang ghép...";
	/**
	 * The "#" comes before the percent sign, so Utlis.replaceAll(fuseChanceFormat, "75") gives "Tỉ
	 * lệ thành công: 75%".
	 */
	public static String fuseChanceFormat = "Tỉ lệ thành công: #%";
	/**
	 * The note is split into two strings, one per drawn line, and fuseNoteSecond continues this
	 * sentence.
	 */
	public static String fuseNoteFirst = "Càng nhiều nguyên liệu,";
	public static String fuseNoteSecond = "tỉ lệ càng cao.";
	public static String selectMainItemMessage = "Hãy chọn vật phẩm chính trong hành trang.";
	public static String fuseConfirmMessage = "Bạn có chắc muốn ghép các vật phẩm này?";

	// Promote
	public static String promoteTitle = "Thăng cấp";
	public static String promoteButton = "Thăng cấp";
	public static String costTitle = "Chi phí:";
	/**
	 * The unit is not in this format but in gemCostSuffix, while silverCostFormat carries its unit
	 * inside, e.g. "- 5000 bạc".
	 */
	public static String gemCostFormat = "- #";
	public static String gemCostSuffix = " tinh thạch";
	public static String silverCostFormat = "- # bạc";
	public static String missingItemsMessage = "Cần đặt trang bị và nguyên liệu.";

	// Transfer
	public static String transfer = "Chuyển hóa";
	public static String panelTitle = "Chuyển hóa";
	public static String transferHint = "Chuyển cấp cường hóa sang trang bị khác";
	/**
	 * Shown as a pair with transferDone2, like transferGuide1 and transferGuide2, where each
	 * string is one line of text.
	 */
	public static String transferDone1 = "Chuyển hóa thành công!";
	public static String transferDone2 = "Đóng bảng để nhận lại trang bị.";
	public static String transferGuide1 = "Trang bị nhận phải cùng loại và có";
	public static String transferGuide2 = "cấp yêu cầu không thấp hơn trang bị chuyển.";
	public static String pickSourceItem = "Chọn trang bị cần chuyển";
	public static String pickTargetItem = "Chọn trang bị nhận";
	public static String pickCharm = "Chọn bùa dịch chuyển";
	public static String transferAlreadyDone = "Đã chuyển hóa xong, hãy đóng bảng.";
	/**
	 * States the full requirement of the transfer, two equipment items and one charm, which
	 * matches pickSourceItem, pickTargetItem and pickCharm.
	 */
	public static String transferMissingItems = "Cần đủ 2 trang bị và 1 bùa dịch chuyển.";
	public static String transferTypeMismatch = "Hai trang bị phải cùng loại.";
	public static String transferLevelMismatch = "Trang bị nhận phải có cấp yêu cầu không thấp hơn.";
	public static String transferConfirm = "Bạn có chắc muốn chuyển hóa?";
	public static String transferNeedTopCharm = "Trang bị +15, +16 phải dùng Bùa Dịch Chuyển Cao Cấp.";
	public static String transferNeedMidCharm = "Trang bị từ +11 phải dùng Bùa Dịch Chuyển Trung Cấp trở lên.";

	// HUD
	public static String startsIn = "Bắt đầu sau: ";
	/**
	 * Like startsIn, each HUD label ends in a space so the time or score follows directly.
	 */
	public static String timeLeft = "Còn lại: ";
	public static String timeElapsed = "Đã qua: ";
	public static String pointLabel = "Điểm: ";
	public static String scoreLabel = "Tích lũy: ";
	public static String dragonTimeSeparator = ": ";
	public static String centerNotice = "Đang xử lý, vui lòng chờ...";
	// Element 1 is [0]
	public static String[] elementNames = { "Hỏa", "Thủy", "Phong", "Lôi", "Thổ" };

	// Lucky draw
	public static String luckyTitle = "Thử vận may";
	public static String luckyTicketLabel = "1 vé";
	public static String luckyResetLabel = "Làm lại";

	// Server list: a server whose tag is this word is not listed
	public static String HIDDEN_SERVER = "HIDE";

	// Banner notices
	public static String alertKeyword = "Cảnh báo";
	public static String worldChatKeyword = "Kênh thế giới";
	public static String receivedPrefix = "Nhận được";
	/**
	 * Plain text with no "#", so it is shown as it stands.
	 */
	public static String repeatNotice = "Thao tác quá nhanh, vui lòng chờ.";
}
