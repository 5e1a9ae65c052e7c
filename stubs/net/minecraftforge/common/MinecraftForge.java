// Stand-in for Forge 1.20.1.
package net.minecraftforge.common;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class MinecraftForge {
    public static final EventBus EVENT_BUS = new EventBus();

    public static class EventBus {
        private final Set<Method> handlers = new LinkedHashSet<>();

        public void register(Class<?> type) {
            for (Method method : type.getMethods()) {
                if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)) handlers.add(method);
            }
        }

        public void post(Event event) {
            // Handlers run in the order added, with none of the priorities or cancellation of
            // Forge's bus.
            for (Method handler : handlers) {
                if (!handler.getParameterTypes()[0].isInstance(event)) continue;
                try {
                    handler.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
