package valvonix;

public class TopupAttachmentAnchors {
}
