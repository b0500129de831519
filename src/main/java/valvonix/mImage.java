package valvonix;

public class mImage {
}
