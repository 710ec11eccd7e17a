// Stand-in for NeoForge's event bus implementation net.neoforged.bus.EventBus (written from the mod's callers; not NeoForge code).
package net.neoforged.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        int found = 0;
        for (Class<?> c = cls; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.isAnnotationPresent(SubscribeEvent.class)) continue;
                if (Modifier.isStatic(m.getModifiers()) != isClass) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must " + (isClass ? "" : "not ")
                            + "be static when registering " + (isClass ? "a class" : "an instance"));
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event parameter");
                }
                m.setAccessible(true);
                Object receiver = isClass ? null : target;
                // The annotation's priority and receiveCanceled settings are never read here,
                // unlike NeoForge, which orders listeners by priority.
                listeners.add(new Listener(m.getParameterTypes()[0], e -> invoke(m, receiver, e)));
                found++;
            }
        }
        if (found == 0) throw new IllegalArgumentException(cls + " has no @SubscribeEvent methods");
    }

    private static void invoke(Method m, Object receiver, Event event) {
        try {
            m.invoke(receiver, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Drops every listener (the game bus of a stopped game, before the next start in the same process). */
    public void clear() {
        listeners.clear();
    }

    @Override
    public <T extends Event> T post(T event) {
        // Calls every matching listener in registration order and never stops early, unlike
        // NeoForge, which skips listeners once an event is cancelled unless they opt in.
        for (Listener l : listeners) {
            if (l.type().isInstance(event)) l.call().accept(event);
        }
        return event;
    }
}
