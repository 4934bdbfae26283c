// Stand-in (not Forge) for the Forge type of this name.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {

    // this stand-in runs the client side
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        // Fixed to the client; Forge uses the running side.
        if (dist == Dist.CLIENT) {
            toRun.get().run();
        }
    }

    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        try {
            return dist == Dist.CLIENT ? toRun.get().call() : null;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public interface SafeRunnable extends Runnable {
    }
}
