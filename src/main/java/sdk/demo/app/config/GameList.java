package sdk.demo.app.config;

import java.util.Arrays;
import java.util.List;

/**
 * The games the channel test app can start the SDK with. Each row: 0 the display name, 1 the app id, 2 the app
 * key, 3 the channel id.
 */
public class GameList {
    public static final List<List<String>> games = Arrays.asList(
            Arrays.asList("开心火柴人", "10001", "5f2b7c9e41d84a06b3c1e8d7a9f06b24", "46"),
            Arrays.asList("弹弹小球", "10002", "9a41e7c05b3f4d28a6e1c7b9d2f38a50", "46"),
            Arrays.asList("像素战机", "10003", "c3d8f1a27e6b4950b2a4d6e8f0c1b7e9", "47"));
}
