package dan200.computercraft.client.gui;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for CC: Tweaked's client-side input handler: it keeps each event it is to send to the
 * computer.
 */
public class ClientInputHandler {
    public record Event(String name, Object[] arguments) { }

    public final List<Event> queued = new ArrayList<>();

    public void queueEvent(String event, Object[] arguments) { queued.add(new Event(event, arguments)); }
}
