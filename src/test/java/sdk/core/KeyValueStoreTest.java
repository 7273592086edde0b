/*
 * Tests KeyValueStore persistence under Robolectric by dropping the singleton and initialising a
 * new one, which must read back what the earlier instance wrote. Values live in named stores with
 * typed getters that return the caller's default when a key is missing. Also covered: key listing,
 * removal, clearing, and a one-time move of SharedPreferences data into the store. Before init,
 * writes are dropped and reads return the default.
 */
package sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cfqy.sdk.base.SdkTestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeyValueStoreTest {
    private Context context;

    @Before
    public void setUp() {
        SdkTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
    }

    private KeyValueStore reopen() {
        // A null singleton makes getInstance build a new store, and init then loads what the
        // previous instance persisted.
        KeyValueStore.instance = null;
        KeyValueStore store = KeyValueStore.getInstance();
        store.init(context);
        return store;
    }

    @Test
    public void typedValuesSurviveANewStore() {
        KeyValueStore store = reopen();
        store.putString("userinfo_local", "name", "ann");
        store.putInteger("userinfo_local", "level", 7);
        // This value is beyond the int range, so it checks that all 64 bits of a long survive a
        // reload.
        store.putLong("userinfo_local", "ts", 1700000000123L);
        store.putBoolean("userinfo_local", "vip", true);

        store = reopen();
        assertEquals("ann", store.getString("userinfo_local", "name", ""));
        assertEquals(Integer.valueOf(7), store.getInteger("userinfo_local", "level", 0));
        assertEquals(Long.valueOf(1700000000123L), store.getLong("userinfo_local", "ts", 0L));
        assertTrue(store.getBoolean("userinfo_local", "vip", false));
        // A missing key returns the caller's default, here 5.
        assertEquals(Integer.valueOf(5), store.getInteger("userinfo_local", "missing", 5));
    }

    @Test
    public void aStoreOutsideTheInitListIsReadAndRemovedFromDisk() {
        KeyValueStore store = reopen();
        store.putString("game_slot", "save", "lvl9");
        store.putString("game_slot", "old", "x");

        store = reopen();
        // game_slot values written by one instance are read back by the next.
        assertEquals("lvl9", store.getString("game_slot", "save", ""));
        store = reopen();
        // removeKeys runs on a freshly opened instance, and the reopen after it shows the removal
        // was persisted.
        store.removeKeys("game_slot", "old");
        store = reopen();
        assertEquals("none", store.getString("game_slot", "old", "none"));
    }

    @Test
    public void keyListRemoveAndClear() {
        KeyValueStore store = reopen();
        store.putString("mjothers_tmp", "a", "1");
        store.putInteger("mjothers_tmp", "b", 2);
        String keys = store.getKeyList("mjothers_tmp");
        // getKeyList returns one string; only the presence of both key names is checked, not its
        // format.
        assertTrue(keys, keys.contains("a") && keys.contains("b"));

        store.removeKeys("mjothers_tmp", "a");
        assertEquals("none", store.getString("mjothers_tmp", "a", "none"));
        assertEquals(Integer.valueOf(2), store.getInteger("mjothers_tmp", "b", 0));

        store.clearStore("mjothers_tmp");
        // After clearStore the key is gone, so the getter falls back to its default 0.
        assertEquals(Integer.valueOf(0), store.getInteger("mjothers_tmp", "b", 0));
    }

    @Test
    public void sharedPreferencesMigrateOnce() {
        context.getSharedPreferences("userinfo_local", Context.MODE_PRIVATE).edit()
                .putInt("coins", 12).putString("nick", "bo").commit();
        KeyValueStore store = reopen();
        assertEquals(Integer.valueOf(12), store.getInteger("userinfo_local", "coins", 0));
        assertEquals("bo", store.getString("userinfo_local", "nick", ""));
        // The move copies the SharedPreferences entries into the store and then empties the
        // SharedPreferences file.
        assertTrue(context.getSharedPreferences("userinfo_local", Context.MODE_PRIVATE).getAll().isEmpty());

        // A later SharedPreferences value is not migrated again.
        context.getSharedPreferences("userinfo_local", Context.MODE_PRIVATE).edit().putInt("coins", 99).commit();
        store = reopen();
        assertEquals(Integer.valueOf(12), store.getInteger("userinfo_local", "coins", 0));
    }

    @Test
    public void nothingIsKeptBeforeInit() {
        KeyValueStore store = KeyValueStore.getInstance();
        store.putString("userinfo_local", "x", "y");
        // Without init the store is not ready, so the earlier write was not kept and the read
        // returns the default "d".
        assertFalse(store.ready);
        assertEquals("d", store.getString("userinfo_local", "x", "d"));
    }
}
