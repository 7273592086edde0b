/*
 * Keeps typed key-value data in named MMKV stores, all opened with the key from h_2.gMvCKy() and
 * cached in the stores map by name. Every stored key carries a two-character type suffix ("|s",
 * "|i", "|l", "|f", "|b", "|d"), so a value written by putInteger is read back only by getInteger
 * or getAllValues. init must succeed first: until it sets ready, puts are dropped, gets return
 * their default and clears do nothing.
 */
package sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cfqy.sdk.base.MJSDK;
import com.facebook.m.t.s.h_2;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class KeyValueStore
{
public static KeyValueStore instance;
public Context context = null;
public boolean initialized = false;
/**
 * initialized only stops init from running again; ready is set once MMKV is up and the migration
 * is done or found already done.
 */
public boolean ready = false;
public HashMap<String, MMKV> stores = new HashMap<>();
public final String cryptKey;

public KeyValueStore()
{
this.cryptKey = h_2.gMvCKy();
}
public static KeyValueStore getInstance()
{
if(instance == null)
{
instance = new KeyValueStore();
}
return instance;
}

public final void init(Context context)
{
// Runs once when it succeeds: a failure below clears the flag again, so a later init retries.
if(initialized)
return;

initialized = true;
// Store names are the comma-separated list from h_2.gFNsL() plus three fixed names, and each is
// used both as an MMKV store and as a SharedPreferences file of the same name.
String[] list1 = h_2.gFNsL().split(",");
ArrayList<String> aList = new ArrayList(Arrays.asList(list1));
aList.add("device_id.xml");
aList.add("firebase_storage");
aList.add("mjothers_tmp");

this.context = context;
// With a null context nothing is opened and ready stays false while initialized stays true, so
// later init calls return at once.
if(this.context != null)
{
try
{
MMKV.initialize(this.context, MMKVLogLevel.LevelNone);

int i = 0;
for(; i < aList.size(); i++)
this.openStore(aList.get(i));
// If the flag store could not be opened, migration is skipped and the stores are used as they are.
MMKV mmkv = this.stores.get(h_2.getInstance().gUILFN());
// "hsmgt|i" marks that the SharedPreferences were already moved into MMKV
if(mmkv == null || mmkv.getInt("hsmgt|i", 0) > 0)
{
ready = true;
return;
}
for(i = 0; i < aList.size(); i++)
{
String k = aList.get(i);
SharedPreferences prefs = this.context.getSharedPreferences(k, Context.MODE_PRIVATE);
Map<String,?> keys = prefs.getAll();
if(keys.size() <= 0)
continue;
// Each SharedPreferences value is re-encoded under its key plus the type suffix, so an Integer 5
// under "level" becomes "level|i" = 5; values of any other type are not copied.
MMKV m = this.stores.get(k);
Iterator<? extends Map.Entry<String,?>> it = keys.entrySet().iterator();
while(it.hasNext())
{
Map.Entry<String,?> keyVal = it.next();
String kx = keyVal.getKey();
Object vob = keyVal.getValue();
if(vob instanceof Integer)
m.encode(kx + "|i",(Integer) vob );
else if(vob instanceof String)
m.encode(kx + "|s",(String) vob );
else if(vob instanceof Long)
m.encode(kx + "|l",(Long) vob );
else if(vob instanceof Float)
m.encode(kx + "|f",(Float) vob );
else if(vob instanceof Boolean)
m.encode(kx + "|b",(Boolean) vob );
else if(vob instanceof Double)
m.encode(kx + "|d",(Double) vob );
}
// The source file is emptied after copying, so its values are not migrated a second time.
SharedPreferences.Editor edt = prefs.edit();
edt.clear();
edt.apply();
}
// Set only after every file is copied; an exception before this point leaves the flag unset and
// resets initialized, so the next init repeats the migration.
mmkv.putInt("hsmgt|i", 1);
ready = true;
}
catch(Exception ex)
{
initialized = false;
}
}
}

public final void clearAll()
{
if(!ready)
return;

// Empties every opened store, then the default SharedPreferences of the current activity's
// application when one is set.
Iterator<MMKV> it = stores.values().iterator();
while(it.hasNext())
{
MMKV mmkv = it.next();
mmkv.clearAll();
}

Context activity = MJSDK.currentActivity;
if(activity != null)
{
SharedPreferences.Editor mInterstitialAd = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
mInterstitialAd.clear();
mInterstitialAd.commit();
}
}

public final void clearStore(String store)
{
if(!this.ready)
return;

// An unknown store is opened first, so data kept from an earlier run is cleared too.
if(!this.stores.containsKey(store) && this.openStore(store) == null)
{
return;
}else{
MMKV mmkv = this.stores.get(store);
mmkv.clearAll();
}
}

public final void removeKeys(String store, String key)
{
if(!ready)
return;

if(!stores.containsKey(store) && this.openStore(store) == null)
{
return;
}else{
MMKV mmkv = stores.get(store);
// The key is removed under all six type suffixes, since the caller does not say which type it was
// stored as.
mmkv.removeValueForKey(key + "|s");
mmkv.removeValueForKey(key + "|i");
mmkv.removeValueForKey(key + "|l");
mmkv.removeValueForKey(key + "|f");
mmkv.removeValueForKey(key + "|b");
mmkv.removeValueForKey(key + "|d");
}
}

public final String getKeyList(String store)
{
String str = "";
if(!this.ready)
return str;
if(!this.stores.containsKey(store) && this.openStore(store) == null)
{
return str;
}else{
MMKV mmkv = this.stores.get(store);
String[] keys = mmkv.allKeys();
if(keys != null && keys.length > 0)
{
StringBuilder sb = new StringBuilder();
int i = 0;
while(i < keys.length)
{
// Each stored name loses its two-character suffix, so "score|i" and "name|s" give "score,name",
// and a key stored under two types appears twice.
String key = keys[i].substring(0, keys[i].length() - 2);
i++;
sb.append(",");
sb.append(key);
}
// Every name was given a leading comma, so dropping the first character removes only the extra
// one.
str = sb.substring(1);
}
return str;
}
}

public final HashMap getAllValues(String store)
{
if(!ready)
return new HashMap();
// Each getter opens an unknown store and reads it, so data kept from an earlier run is found; only
// a store that cannot be opened gives the default.
if(!stores.containsKey(store) && openStore(store) == null)
{
return new HashMap();
}else{
MMKV mmkv = stores.get(store);
String[] keys = mmkv.allKeys();
if(keys != null && keys.length > 0)
{
HashMap map = new HashMap();
int i = 0;
// stored keys end in a two-char type suffix such as "|i" or "|s"
while(i < keys.length)
{
String str = keys[i];
String key = str.substring(0, str.length() - 2);
i++;
// If one key is stored under several types, the value read last in allKeys order is the one left
// in the map.
if(str.endsWith("|i"))
map.put(key, mmkv.decodeInt(str));
else if(str.endsWith("|s"))
map.put(key, mmkv.decodeString(str));
else if(str.endsWith("|l"))
map.put(key, mmkv.decodeLong(str));
else if(str.endsWith("|f"))
map.put(key, mmkv.decodeFloat(str));
else if(str.endsWith("|b"))
map.put(key, mmkv.decodeBool(str));
else if(str.endsWith("|d"))
map.put(key, mmkv.decodeDouble(str));
}
return map;
}
else
return new HashMap();
}
}

public final void putString(String store,String key , String value)
{
if(!ready)
return;

MMKV mmkv = null;
// An unopened store is opened on first write; if opening fails the value is dropped without
// notice.
if(!stores.containsKey(store))
mmkv = openStore(store);
else 
mmkv = stores.get(store);

if(mmkv == null)
return;

mmkv.encode(key + "|s", value);
}

public final String getString(String store, String key, String defaultValue)
{
String str = defaultValue;
if(!ready)
return str;
if(!stores.containsKey(store) && openStore(store) == null)
{
return str;
}else{
MMKV mmkv = stores.get(store);
// Reads only the "|s" entry, so a key stored as an integer returns the default here.
str = mmkv.decodeString(key + "|s", defaultValue);
return str;
}
}

public final void putInteger(String store,String key , Integer value)
{
if(!ready)
return;

MMKV mmkv = null;
if(!stores.containsKey(store))
mmkv = openStore(store);
else
mmkv = stores.get(store);
if(mmkv == null)
return;

mmkv.encode(key + "|i", value);
}

public final Integer getInteger(String store, String key, Integer defaultValue)
{
Integer os = defaultValue;
if(!ready)
return os;
if(!stores.containsKey(store) && openStore(store) == null)
{
return os;
}else{
MMKV mmkv = stores.get(store);
os = mmkv.decodeInt(key + "|i", defaultValue);
return os;
}
}

public final void putLong(String store,String key , Long value)
{
if(!ready)
return;

MMKV mmkv = null;
if(!stores.containsKey(store))
mmkv = openStore(store);
else
mmkv = stores.get(store);
if(mmkv == null)
return;

mmkv.encode(key + "|l", value);
}

public final Long getLong(String store, String key, Long defaultValue)
{
Long os = defaultValue;
if(!ready)
return os;
if(!stores.containsKey(store) && openStore(store) == null)
{
return os;
}else{
MMKV mmkv = stores.get(store);
os = mmkv.decodeLong(key + "|l", defaultValue);
return os;
}
}

public final void putFloat(String store,String key , Float value)
{
if(!ready)
return;

MMKV mmkv = null;
if(!stores.containsKey(store))
mmkv = openStore(store);
else
mmkv = stores.get(store);
if(mmkv == null)
return;

mmkv.encode(key + "|f", value);
}

public final Boolean getBoolean(String store, String key, Boolean defaultValue)
{
Boolean os = defaultValue;
if(!ready)
return os;
if(!stores.containsKey(store) && openStore(store) == null)
{
return os;
}else{
MMKV mmkv = stores.get(store);
os = mmkv.decodeBool(key + "|b", defaultValue);
return os;
}
}

public final void putBoolean(String store,String key , Boolean value)
{
if(!ready)
return;

MMKV mmkv = null;
if(!stores.containsKey(store))
mmkv = openStore(store);
else
mmkv = stores.get(store);
if(mmkv == null)
return;

mmkv.encode(key + "|b", value);
}

public final MMKV openStore(String store)
{
// Null or empty names give null, which every caller treats as an unavailable store.
if(store == null || store.isEmpty())
return null;

MMKV _mmkv = null;
try
{
// One specific package name gets mode 2 and all others mode 1, both with the same crypt key; a
// failed open returns null and leaves the map unchanged.
if(this.context != null && this.context.getPackageName().contentEquals("com.arcadiastudio.onet.match.puzzle"))
_mmkv = MMKV.mmkvWithID(store, 2, this.cryptKey);
else
_mmkv = MMKV.mmkvWithID(store, 1, this.cryptKey);
stores.put(store, _mmkv);
}
catch(Exception ex)
{
}

return _mmkv;
}
}
