package valvonix;

public class DataIconChar {
}
