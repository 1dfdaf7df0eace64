/*
 * Stand-in for the news SDK's native bridge (outside code that can't be had): plain Java doing the
 * plain work. loadBytes answers the bytes of the name it is given; getVersion answers 1.
 */
package natives.bridge;

import java.nio.charset.StandardCharsets;

public class NativeBridge {

    public static byte[] loadBytes(String name) {
        return name.getBytes(StandardCharsets.UTF_8);
    }

    public static int getVersion() {
        return 1;
    }
}
