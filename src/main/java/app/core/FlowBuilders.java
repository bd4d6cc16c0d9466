package app.core;

import org.jetbrains.annotations.NotNull;

/**
 * Holds static helpers only. The private constructor blocks instances.
 */
public final class FlowBuilders extends FlowBuildersBase {

    private FlowBuilders() {
    }

    @NotNull
    public static <T> Lazy<T> fromFlow(@NotNull Flow<? extends T> flow) {
        return FlowConverters.toLazy(flow);
    }
}
