/*
 * Keeps a queue of short text notices and shows them one at a time in a panel near the bottom of
 * the screen. addMessage either merges a new notice into a queued one or appends it. update lays
 * out the head of the queue, counts frames, and drops it once its duration is reached. paint draws
 * the current message's lines centred in the panel. While a message is shown, current is the
 * queue's first element. Setting clearRequested empties the queue on the next update.
 */
package valvonix;

import com.tgame.model.Caption;

import java.util.Vector;

public class MessageBanner extends LangLa_Widget {
	
	public Vector messages = new Vector();
	public BannerMessage current;
	private String[] lines;
	private int elapsed;

	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static MessageBanner instance;

	public static MessageBanner getInstance() {
		if (instance == null) {
			instance = new MessageBanner();
		}
		return instance;
	}
	
	public void paint(Graphics gr) {
		try{
			int x = gr.translateX;
			int y = gr.translateY;
			// Drawn 42 pixels lower while a LangLa_Popup is on screen; the saved translation is
			// restored afterwards.
			if(GameSrc.gI().currentScreen() instanceof LangLa_Popup) {
				setTranslate(gr, cx, cy + 42);
			} else {
				setTranslate(gr, cx, cy);
			}
			if (current != null) {
				drawFrame(gr, -10, -8, width + 20, height + 16, -18, 55, 56);
				for (int i = 0; i < lines.length; i++) {
					// Lines are stacked one font height apart and the block is centred vertically
					// in the panel.
					mFont.drawString(current.font, gr, lines[i], width / 2,
							-1 + height / 2 + mFont.getHeight(current.font) / 2
									+ i * mFont.getHeight(current.font) - lines.length
									* mFont.getHeight(current.font) / 2, 2,
							current.color);
				}
			}
			setTranslate(gr, x, y);
		}catch(Exception e){
			Utlis.println(e);
		}
	}

	/**
	 * Width is the text width capped at screen width minus 200. Each line earns 50 ticks with a
	 * floor of 80, so 3 lines last 150 ticks and 1 line lasts 80. The banner is centred
	 * horizontally with its bottom 68 pixels above the screen's. Resetting elapsed restarts the
	 * timer whenever the head is laid out again.
	 */
	private void layoutBanner() {
		elapsed = 0;
		current = (BannerMessage) messages.firstElement();
		width = (short) mFont.getWidth(current.font, current.text);
		if (width > DataCenter.gI().widthScreen - 200) {
			width = (short) (DataCenter.gI().widthScreen - 200);
		}
		lines = mFont.splitLines(current.font, current.text, width);
		current.duration = lines.length * 50;
		if (current.duration < 80)
			current.duration = 80;
		height = (short) (lines.length * mFont.getHeight(current.font));
		setXY(DataCenter.gI().widthScreen / 2 - width / 2, DataCenter.gI().heightScreen - height - 68);
	}
        
        public boolean clearRequested = false;

	public void update() {
		try{
			if(clearRequested) {
				clearRequested = false;
				messages.clear();
				current = null;
				return;
			}
			if (current == null && messages.size() > 0) {
				layoutBanner();
			}
			if (current != null) {
				elapsed++;
				// One tick per update; once the message is dropped, the next update lays out the
				// following one.
				if (elapsed == current.duration) {
					current = null;
					messages.removeElementAt(0);
				}
			}
		}catch(Exception e){}
	}
	public void addMessage(String str, mFont font, int color) {
		// A notice containing the alert keyword also turns on the alert state and makes it
		// visible.
		if(str.contains(Caption.alertKeyword)){
			GameSrc.gI().alertState.active = true;
			GameSrc.gI().alertState.visible = true;
		}
		if (font == null) {
			font = mFont.defaultFont;
		}
		// a new world chat notice replaces the one on display
		if (str.toLowerCase().contains(Caption.worldChatKeyword.toLowerCase()) && this.current != null && this.current.text.toLowerCase().contains(Caption.worldChatKeyword.toLowerCase())) {
			// Repeats layoutBanner's sizing on the shown message in place, restarting its timer
			// without touching the queue.
			this.current.text = str; 
			this.elapsed = 0; 
			this.width = (short) mFont.getWidth(this.current.font, this.current.text); 
			if (this.width > DataCenter.gI().widthScreen - 200) { 
				this.width = (short) (DataCenter.gI().widthScreen - 200); 
			} 
			this.lines = mFont.splitLines(this.current.font, this.current.text, this.width); 
			this.current.duration = this.lines.length * 50; 
			if (this.current.duration < 80) { 
				this.current.duration = 80; 
			} 
			this.height = (short) (this.lines.length * mFont.getHeight(this.current.font)); 
			this.setXY(DataCenter.gI().widthScreen / 2 - this.width / 2, DataCenter.gI().heightScreen - this.height - 68); 
			return; 
		}
		for (int i = 0; i < messages.size(); i++) {
			BannerMessage m = (BannerMessage) messages.elementAt(i);
			
			// merges "received" notices: same caption adds the amounts, otherwise the caption is appended
			if(m.font.equals(font) && m.color == color && m.text!= null && m.text.length() < 80 && m.text.startsWith(Caption.receivedPrefix) && str.startsWith(Caption.receivedPrefix)){
				// The amount starts after the prefix and one space. Each longer substring is
				// parsed with dots removed until a space is reached, and missing or non-positive
				// amounts count as 1. Example: queued "<prefix> 1.000 Gold" plus "<prefix> 500
				// Gold" becomes "<prefix> 1,500 Gold" as formatted by numberFormat. A different
				// caption is appended instead, as ", 500 Silver".
				int startLength = Caption.receivedPrefix.length()+1;
				int prevValue = 0, newValue = 0;
				String prevText = m.text+" ";
				String newText = str+" ";
				int index1 = startLength;
				for(; index1 < prevText.length(); index1++){
					try{
						prevValue = Integer.parseInt(replaceAll(prevText.substring(startLength, index1),".","").trim());
					}catch(Exception e){}
					if(prevText.charAt(index1) == ' ')
					{
						break;
					}
				}
				if(prevValue <=0){
					prevValue = 1;
				}
				String prevCaption = prevText.substring(index1).trim();
				
				int index2 = startLength;
				for(; index2 < newText.length(); index2++){
					try{
						newValue = Integer.parseInt(replaceAll(newText.substring(startLength, index2),".","").trim());
					}catch(Exception e){}
					if(newText.charAt(index2) == ' ')
					{
						break;
					}
				}
				if(newValue <=0){
					newValue = 1;
				}
				String newCaption = newText.substring(index2).trim();
				if(newCaption.equals(prevCaption)){
					m.text = Caption.receivedPrefix +" "+ Utlis.numberFormat(prevValue+ newValue)+" "+newCaption;
				}else{
					m.text = m.text+", "+Utlis.numberFormat(newValue)+" "+newCaption;
				}
				// Only the head is on screen, so only it is laid out again, which shows the merged
				// text and restarts its timer.
				if (i == 0) {
					layoutBanner();
				}
				return;
			}
			// A repeated notice keeps a single queue entry and restarts the display timer.
			if(m.text != null && m.text.equals(Caption.repeatNotice) && str.equals(Caption.repeatNotice)){
				m.text = str;
				elapsed  = 0;
				if (i == 0) {
					layoutBanner();
				}
				return;
			}
			// With the same font and colour, a notice already contained in a queued text is
			// dropped. If the first 8 characters match, only the differing tail is appended.
			// Example: "You got apple" plus "You got pear" gives "You got apple, pear".
			if (m.font.equals(font) && m.color == color && m.text != null && m.text.length() < 80) {
				if (m.text.equals(str) || m.text.indexOf(str) >= 0) {
					if (i == 0) {
						layoutBanner();
					}
					return;
				} else if (m.text.length() >= 8 && str.length() >= 8 && str.substring(0, 8).equals(m.text.substring(0, 8))) {
					int len = 7;
					for (; len < str.length() && len < m.text.length(); len++) {
						if (str.charAt(len) != m.text.charAt(len)) {
							break;
						}
					}
					String sub = str.substring(len, str.length());
					m.text = m.text + ", " + sub;
					if (i == 0) {
						layoutBanner();
					}
					return;
				}
			}
		}
		// Caps the queue: once it holds more than 50 entries, the oldest not yet shown is removed
		// before adding; the head on screen stays until its timer ends.
		if (messages.size() > 50) {
			messages.removeElementAt(1);
		}
		messages.addElement(new BannerMessage(this, str, font, color));
	}
	/**
	 * Replaces every literal occurrence of targetString without regular expressions; used to strip
	 * the dots from amounts before parsing.
	 */
	private static String replaceAll(String src, String targetString, String replaceString)
    { 
            StringBuffer sb = new StringBuffer();
            
            int a;
            while ((a = src.indexOf(targetString)) != -1)
            {
               String c = src.substring(0, a) + replaceString;
               src = src.substring(a + targetString.length());
               sb.append(c);
            }
            sb.append(src);
            return sb.toString();
    }
}
