// Stand-in for CameraX's HandlerScheduledExecutorService (obfuscated name), declared only so merged library code compiles.
package H;

import java.util.concurrent.ScheduledExecutorService;

public abstract class g_2 implements ScheduledExecutorService {
}
