// Stand-in for Fabric API's Event: keeps registered listeners in order; invoker() is built from all of them
// by the combining function the event's owner supplies. (The mod calls register(Object) by reflection.)
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();
    private final Function<List<T>, T> invokerFactory;
    private T invoker;

    public Event(Function<List<T>, T> invokerFactory) {
        this.invokerFactory = invokerFactory;
        this.invoker = invokerFactory.apply(List.of());
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        if (listener == null) {
            throw new NullPointerException("listener");
        }
        synchronized (listeners) {
            listeners.add(listener);
            invoker = invokerFactory.apply(List.copyOf(listeners));
        }
    }
}
