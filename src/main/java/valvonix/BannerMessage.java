package valvonix;

public class BannerMessage {
}
