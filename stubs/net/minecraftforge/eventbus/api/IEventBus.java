// Stand-in for the host (Forge): an event bus. Handlers run when the event fits their parameter type.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Runs the fitting handlers in registration order; true when the event ends up canceled. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Consumer<Event>> handlers = new ArrayList<>();

            @Override
            public void register(Object target) {
                Class<?> type = target instanceof Class<?> c ? c : target.getClass();
                boolean statics = target instanceof Class<?>;
                for (Method method : type.getDeclaredMethods()) {
                    if (!method.isAnnotationPresent(SubscribeEvent.class) || method.getParameterCount() != 1
                            || Modifier.isStatic(method.getModifiers()) != statics) continue;
                    Class<?> parameter = method.getParameterTypes()[0];
                    method.setAccessible(true);
                    Object receiver = statics ? null : target;
                    handlers.add(event -> {
                        if (!parameter.isInstance(event)) return;
                        try {
                            method.invoke(receiver, event);
                        } catch (ReflectiveOperationException e) {
                            Throwable cause = e.getCause() != null ? e.getCause() : e;
                            if (cause instanceof RuntimeException r) throw r;
                            if (cause instanceof Error err) throw err;
                            throw new IllegalStateException(cause);
                        }
                    });
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Consumer<T> listener) {
                handlers.add(event -> {
                    try {
                        ((Consumer<Event>) listener).accept(event);
                    } catch (ClassCastException e) {
                        // Thrown straight out of the listener's hidden entry cast, the event is of
                        // another type than the listener takes; thrown from its body, it is a fault.
                        StackTraceElement top = e.getStackTrace().length == 0 ? null : e.getStackTrace()[0];
                        if (top == null || !top.getMethodName().startsWith("lambda$addListener")) throw e;
                    }
                });
            }

            @Override
            public boolean post(Event event) {
                for (Consumer<Event> handler : List.copyOf(handlers)) handler.accept(event);
                return event.isCancelable() && event.isCanceled();
            }
        };
    }
}
