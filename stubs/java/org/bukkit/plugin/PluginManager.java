// Stand-in for the Bukkit API (not the real one): loads a plug-in from its plugin.yml, enables and disables it,
// and calls the @EventHandler methods of registered listeners by priority, skipping those that ignore cancelled
// events once an event is cancelled. A handler that throws is logged and the rest still run.
package org.bukkit.plugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {

    private record Handler(Listener listener, Method method, EventHandler info, Plugin plugin) {
    }

    private final Server server;
    private final File pluginsFolder;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    public PluginManager(Server server, File pluginsFolder) {
        this.server = server;
        this.pluginsFolder = pluginsFolder;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public void addPlugin(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    /** Reads plugin.yml through the loader, creates the main class and declares its commands; enabling comes later. */
    public JavaPlugin loadPlugin(ClassLoader loader) throws IOException, ReflectiveOperationException {
        Map<?, ?> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            if (in == null) throw new FileNotFoundException("plugin.yml");
            description = new Yaml().load(in);
        }
        String name = description.get("name").toString();
        JavaPlugin plugin = loader.loadClass(description.get("main").toString())
                .asSubclass(JavaPlugin.class).getDeclaredConstructor().newInstance();
        plugin.init(server, name, new File(pluginsFolder, name));
        if (description.get("commands") instanceof Map<?, ?> commands) {
            commands.forEach((command, details) -> server.registerCommand(new PluginCommand(command.toString(),
                    details instanceof Map<?, ?> map && map.get("usage") != null ? map.get("usage").toString() : null)));
        }
        addPlugin(plugin);
        return plugin;
    }

    public void enablePlugins() {
        forEachJavaPlugin("enabling", JavaPlugin::onEnable);
    }

    public void disablePlugins() {
        forEachJavaPlugin("disabling", JavaPlugin::onDisable);
    }

    private void forEachJavaPlugin(String phase, Consumer<JavaPlugin> step) {
        for (Plugin plugin : plugins.values()) {
            if (plugin instanceof JavaPlugin javaPlugin) {
                try {
                    step.accept(javaPlugin);
                } catch (RuntimeException e) {
                    server.log("Error occurred while " + phase + " " + plugin.getName() + ": " + e);
                }
            }
        }
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are found here; Bukkit also takes the listener class's own
        // non-public methods. Bukkit logs an error for an @EventHandler that does not take exactly
        // one Event, where this skips it without a word.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null && method.getParameterCount() == 1 && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                handlers.add(new Handler(listener, method, info, plugin));
            }
        }
    }

    public void callEvent(Event event) {
        List<Handler> called = new ArrayList<>();
        for (Handler handler : handlers) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) called.add(handler);
        }
        called.sort(Comparator.comparing((Handler handler) -> handler.info().priority()));
        for (Handler handler : called) {
            if (handler.info().ignoreCancelled() && event.isCancelled()) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                server.log("Could not pass event " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getName() + ": " + e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
