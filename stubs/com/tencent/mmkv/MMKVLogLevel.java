// Stand-in for MMKV's log level enum (Tencent MMKV); MMKV's native library cannot load on the JVM.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
