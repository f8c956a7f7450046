/*
 * Merges entries from SharedPreferences into a typed preferences map. invoke builds a fresh
 * instance bound to the holder and the current preferences, and invokeSuspend then runs straight
 * through without suspending. Entries are filtered by the holder's allowed keys, names already
 * present in the current preferences are skipped, and the rest are added under keys typed by the
 * class of their value. The result is a new preferences object over the merged map.
 */
package app.preferences;

import androidx.datastore.preferences.protobuf.k0_2;

import common.StaticUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Set;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

/** Copies SharedPreferences entries that the given preferences do not hold yet into a new preferences instance. */
public final class PreferencesSnapshot extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    /**
     * Set by invoke on a fresh instance before invokeSuspend reads them.
     */
    public sharedprefs.PreferencesHolder prefs;
    public prefstore.MutablePreferences schema;

    @Override
    public final Object invoke(
        Object holder, Object schema, Object completion) {
        // A new instance per call keeps the holder and schema of separate invocations apart.
        var snapshot = new PreferencesSnapshot(3, (Continuation) completion);
        snapshot.prefs = (sharedprefs.PreferencesHolder) holder;
        snapshot.schema = (prefstore.MutablePreferences) schema;
        return snapshot.invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutine = CoroutineSingletons.COROUTINE_SUSPENDED;
        k0_2.u(result);
        var holder = prefs;
        var schemaPrefs = schema;
        // Only key names are compared, so a current entry always keeps its value, even when the
        // SharedPreferences value with the same name has a different type.
        Iterable keys = schemaPrefs.asMap().keySet();
        var schemaKeys = new ArrayList<String>(CollectionsKt.collectionSizeOrDefault(keys, 10));
        for (var key : (Iterable<prefstore.PreferenceKey>) keys) schemaKeys.add(key.name);
        var all = holder.sharedPrefs.getAll();
        Intrinsics.checkNotNullExpressionValue(all, "getAll(...)");
        var preferences = new LinkedHashMap<
            String, Object>();
        // A null allowedKeys lets every entry through; otherwise only the listed names are copied.
        for (var entry : all.entrySet())
            if (holder.allowedKeys == null ||
                holder.allowedKeys.contains(entry.getKey()))
                preferences.put(entry.getKey(), entry.getValue());
        var exported = new LinkedHashMap<String, Object>(
            MapsKt.mapCapacity(preferences.size()));
        // Set values go through toSet; all other values are kept as they are.
        for (var entry : preferences.entrySet()) {
            var value = entry.getValue();
            exported.put(
                entry.getKey(),
                value instanceof Set ? CollectionsKt.toSet((Iterable) value) : value);
        }
        // For example, if SharedPreferences holds a=1 and b="x" and the current map has a, only b
        // is added.
        var extra = new LinkedHashMap<String, Object>();
        for (var entry : exported.entrySet())
            if (!schemaKeys.contains(entry.getKey()))
                extra.put(entry.getKey(), entry.getValue());
        // Starts from a mutable copy of the current entries, so the given preferences object is
        // not changed.
        var builder = new prefstore.MutablePreferences(
            MapsKt.toMutableMap(schemaPrefs.asMap()), false);
        for (var entry : extra.entrySet()) {
            var key = entry.getKey();
            var value = entry.getValue();
            // Values that are not Boolean, Float, Integer, Long, String or Set are dropped without
            // notice. Set values are stored under a string-set key without checking their
            // elements.
            if (value instanceof Boolean) {
                Intrinsics.checkNotNullParameter(key, "name");
                builder.set(new prefstore.PreferenceKey<Boolean>(key), value);
            } else if (value instanceof Float) {
                Intrinsics.checkNotNullParameter(key, "name");
                builder.set(new prefstore.PreferenceKey<Float>(key), value);
            } else if (value instanceof Integer) {
                Intrinsics.checkNotNullParameter(key, "name");
                builder.set(new prefstore.PreferenceKey<Integer>(key), value);
            } else if (value instanceof Long) {
                Intrinsics.checkNotNullParameter(key, "name");
                builder.set(new prefstore.PreferenceKey<Long>(key), value);
            } else if (value instanceof String)
                builder.set(StaticUtils.stringKey(key), value);
            else if (value instanceof Set)
                builder.set(StaticUtils.stringSetKey(key), (Set) value);
        }
        // Returns a new instance over another copy of the builder's map.
        return new prefstore.MutablePreferences(
            MapsKt.toMutableMap(builder.asMap()), true);
    }

    public PreferencesSnapshot(int arity, Continuation completion) {
        super(arity, completion);
    }
}
