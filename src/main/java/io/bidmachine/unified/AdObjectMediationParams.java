/*
 * A map-backed implementation of UnifiedMediationParams. put() stores values, and each typed
 * getter first fetches the raw object through getObjectOrNull(key, default). That call returns the
 * caller's default only when the key is absent. The getter then hands the object and the same
 * default to the DataConverter, which produces the typed result. The single-argument overloads
 * delegate to MediationParamsHelper, passing this instance. The map is kept by reference, so
 * getData, put and clear all act on the map given to the constructor.
 */
package io.bidmachine.unified;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import mediation.MediationParamsHelper;

import io.bidmachine.utils.data.DataConverter;
import io.bidmachine.utils.data.SmartDataConverter;

import java.util.HashMap;
import java.util.Map;

public class AdObjectMediationParams implements UnifiedMediationParams {
    @NonNull
    private final Map<String, Object> params;
    @NonNull
    private final DataConverter dataConverter;

    public AdObjectMediationParams() {
        // The default instance starts with an empty HashMap and a SmartDataConverter.
        this(new HashMap<String, Object>(), new SmartDataConverter());
    }

    public AdObjectMediationParams(@NonNull Map<String, Object> map, @NonNull DataConverter dataConverter) {
        // The given map is kept by reference, so later changes made by the caller show up in every
        // getter.
        this.params = map;
        this.dataConverter = dataConverter;
    }

    @Override
    public boolean contains(@NonNull String str) {
        return this.params.containsKey(str);
    }

    @Override
    public boolean getBoolean(@NonNull String str, boolean z) {
        // The primitive default is boxed twice: once as the fallback object and once as the
        // converter's default.
        return this.dataConverter.toBoolean(getObjectOrNull(str, z), z);
    }

    @Nullable
    @Override
    public Boolean getBooleanOrNull(@NonNull String str, @Nullable Boolean bool) {
        return this.dataConverter.toBooleanOrNull(getObjectOrNull(str, bool), bool);
    }

    @NonNull
    public Map<String, Object> getData() {
        return this.params;
    }

    @Override
    public double getDouble(@NonNull String str, double d10) {
        return this.dataConverter.toDouble(getObjectOrNull(str, Double.valueOf(d10)), d10);
    }

    @Nullable
    @Override
    public Double getDoubleOrNull(@NonNull String str, @Nullable Double d10) {
        return this.dataConverter.toDoubleOrNull(getObjectOrNull(str, d10), d10);
    }

    @Override
    public float getFloat(@NonNull String str, float f10) {
        return this.dataConverter.toFloat(getObjectOrNull(str, Float.valueOf(f10)), f10);
    }

    @Nullable
    @Override
    public Float getFloatOrNull(@NonNull String str, @Nullable Float f10) {
        return this.dataConverter.toFloatOrNull(getObjectOrNull(str, f10), f10);
    }

    @Override
    public int getInteger(@NonNull String str, int i10) {
        return this.dataConverter.toInteger(getObjectOrNull(str, i10), i10);
    }

    @Nullable
    @Override
    public Integer getIntegerOrNull(@NonNull String str, @Nullable Integer num) {
        return this.dataConverter.toIntegerOrNull(getObjectOrNull(str, num), num);
    }

    @Nullable
    @Override
    public Object getObjectOrNull(@NonNull String str, @Nullable Object obj) {
        // Example: getInteger("n", 5) with "n" absent passes Integer 5 to toInteger. With "n"
        // mapped to null, it passes null instead, and the converter decides what to return.
        return contains(str) ? this.params.get(str) : obj;
    }

    @Nullable
    @Override
    public <T> T getOrNull(@NonNull String str, @Nullable T t10) throws Exception {
        // Declared to throw Exception, so every caller must handle or propagate it.
        return this.dataConverter.toOrNull(getObjectOrNull(str, t10), t10);
    }

    @Nullable
    @Override
    public String getStringOrNull(@NonNull String str, @Nullable String str2) {
        return this.dataConverter.toStringOrNull(getObjectOrNull(str, str2), str2);
    }

    /**
     * Empties the shared map, which removes the entries for any other holder of that map too.
     */
    public void clear() {
        this.params.clear();
    }

    public void put(@NonNull String str, @NonNull Object obj) {
        // Replaces any earlier value for the same key.
        this.params.put(str, obj);
    }

    /**
     * These overloads keep none of their own logic: the result is whatever MediationParamsHelper
     * computes from this instance and the argument.
     */
    @Override // io.bidmachine.unified.UnifiedMediationParams
    public double getDouble(Object obj) {
        return MediationParamsHelper.getDouble(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public Double getDoubleOrNull(Object obj) {
        return MediationParamsHelper.getDoubleOrNull(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public boolean getBoolean(Object obj) {
        return MediationParamsHelper.getBoolean(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public Boolean getBooleanOrNull(Object obj) {
        return MediationParamsHelper.getBooleanOrNull(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public float getFloat(Object obj) {
        return MediationParamsHelper.getFloat(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public Float getFloatOrNull(Object obj) {
        return MediationParamsHelper.getFloatOrNull(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public int getInteger(Object obj) {
        return MediationParamsHelper.getInteger(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public Integer getIntegerOrNull(Object obj) {
        return MediationParamsHelper.getIntegerOrNull(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public Object getObjectOrNull(Object obj) {
        return MediationParamsHelper.getObjectOrNull(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public Object getOrNull(Object obj) {
        return MediationParamsHelper.getOrNull(this, obj);
    }

    @Override // io.bidmachine.unified.UnifiedMediationParams
    public String getStringOrNull(Object obj) {
        return MediationParamsHelper.getStringOrNull(this, obj);
    }
}
