package debug;

/** When enabled, adapters load in their networks' test mode. */
public abstract class TestModeConfig {
    /**
     * One switch for the whole process. It is false until set.
     */
    public static boolean enabled;
}
