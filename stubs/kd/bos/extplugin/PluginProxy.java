// Platform stand-in: calls an extension point's plugins; no extension is installed, so the default.
package kd.bos.extplugin;

import java.util.*;
import java.util.function.Function;
import java.util.stream.Collectors;

public class PluginProxy<T> {
    private final List<T> plugins;

    private PluginProxy(List<T> plugins) { this.plugins = plugins; }

    public static <T> PluginProxy<T> create(T defaultPlugin, Class<T> type, String point) {
        return new PluginProxy<>(Collections.singletonList(defaultPlugin));
    }

    public <R> List<R> callAfter(Function<T, R> call) {
        return plugins.stream().map(call).collect(Collectors.toList());
    }
}
