// Eases one value of a widget towards a target, a third of the remaining way (at least one unit) per step:
// axis 0 moves cx, 1 moves cy, 2 changes width, 3 changes height.
package valvonix;

public class LangLa_Tween {

    public LangLa_Widget target;
    public byte axis;
    /** The value the widget is heading for. */
    public int value;
    private boolean running;

    public LangLa_Tween() {
    }

    public LangLa_Tween(LangLa_Widget target, byte axis, int value) {
        this.target = target;
        this.axis = axis;
        setTarget(value);
    }

    public void setTarget(int value) {
        this.value = value;
        running = target != null && current() != value;
    }

    public boolean isRunning() {
        return running;
    }

    /** Moves one step; true on the step that reaches the target, false otherwise (and at rest). */
    public boolean step() {
        if (!running || target == null) {
            return false;
        }
        int now = current();
        int d = value - now;
        int s = d / 3;
        if (s == 0 && d != 0) {
            s = d > 0 ? 1 : -1;
        }
        apply(now + s);
        if (now + s == value) {
            running = false;
            return true;
        }
        return false;
    }

    private int current() {
        switch (axis) {
            case 0:
                return target.cx;
            case 1:
                return target.cy;
            case 2:
                return target.width;
            default:
                return target.height;
        }
    }

    private void apply(int v) {
        switch (axis) {
            case 0:
                target.setXY(v, target.cy);
                break;
            case 1:
                target.setXY(target.cx, v);
                break;
            case 2:
                target.width = (short) v;
                break;
            default:
                target.height = (short) v;
                break;
        }
    }
}
