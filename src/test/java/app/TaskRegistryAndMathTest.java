/*
 * Unit tests for two things. The shared TaskRegistry must forward each keyed call to the listener
 * registered under that key and return defaults once the key is removed. The MathKt helpers must
 * follow Kotlin's sign, abs and rounding rules, including clamping and NaN errors.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import app.math.MathKt;
import app.progress.TaskListener;
import app.progress.TaskRegistry;

import org.junit.Test;

public class TaskRegistryAndMathTest {

    /**
     * This listener records what each setter receives and returns a fixed size of 42 and a status
     * of running, so the test can tell which calls reached it.
     */
    static class Recorder implements TaskListener {
        String label;
        int level, priority, min, max;
        float progress;

        public long getSize() { return 42; }
        public void setPriority(int priority) { this.priority = priority; }
        public void setLabel(String label) { this.label = label; }
        public String getStatus() { return "running"; }
        public void setRange(int min, int max) { this.min = min; this.max = max; }
        public void onProgress(float p) { progress = p; }
        public void setLevel(int level) { this.level = level; }
        public String getLabel() { return label; }
    }

    @Test
    public void registryRoutesCallsByKeyAndForgetsUnregisteredKeys() {
        // The registry is a process-wide singleton, so the test unregisters its key at the end and
        // leaves no listener behind.
        TaskRegistry registry = TaskRegistry.getInstance();
        Recorder r = new Recorder();
        registry.register("u1", r);
        registry.updateProgress("u1", 0.5f);
        registry.setLabel("u1", "down");
        registry.setLevel("u1", 2);
        registry.setPriority("u1", 3);
        registry.setRange("u1", 1, 9);
        assertEquals(0.5f, r.progress, 0f);
        assertEquals("down", registry.getLabel("u1"));
        assertEquals(2, r.level);
        assertEquals(3, r.priority);
        assertEquals(9, r.max);
        assertEquals(42, registry.getSize("u1"));
        assertEquals("running", registry.getStatus("u1"));

        // A new Recorder is passed here, not r, yet calls stop reaching r, so removal goes by key
        // alone.
        registry.unregister("u1", new Recorder());
        registry.updateProgress("u1", 1f);
        assertEquals(0.5f, r.progress, 0f);
        // With no listener for the key, the registry returns Long.MAX_VALUE for size and null for
        // status and label.
        assertEquals(Long.MAX_VALUE, registry.getSize("u1"));
        assertNull(registry.getStatus("u1"));
        assertNull(registry.getLabel("u1"));
    }

    @Test
    public void mathFollowsKotlinRules() {
        assertEquals(-1, MathKt.sign$MathKt__MathJVMKt(-7L));
        assertEquals(7, MathKt.abs$MathKt__MathJVMKt(-7));
        // Rounding goes half up: 2.5 gives 3 here and -2.5 gives -2 below. Values beyond the int
        // or long range clamp to that range's limits.
        assertEquals(3, MathKt.roundToInt$MathKt__MathJVMKt(2.5));
        assertEquals(Integer.MAX_VALUE, MathKt.roundToInt$MathKt__MathJVMKt(1e20));
        assertEquals(Integer.MIN_VALUE, MathKt.roundToInt$MathKt__MathJVMKt(-1e20));
        assertEquals(Long.MAX_VALUE, MathKt.roundToLong$MathKt__MathJVMKt(1e30));
        assertEquals(-2L, MathKt.roundToLong$MathKt__MathJVMKt(-2.5));
        assertThrows(IllegalArgumentException.class, () -> MathKt.roundToInt$MathKt__MathJVMKt(Double.NaN));
        assertThrows(IllegalArgumentException.class, () -> MathKt.roundToLong$MathKt__MathJVMKt(Double.NaN));
    }
}
