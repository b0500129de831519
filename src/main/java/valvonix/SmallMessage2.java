package valvonix;

public class SmallMessage2 {
}
