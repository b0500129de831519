package valvonix;

public class SmallMessage1 {
}
