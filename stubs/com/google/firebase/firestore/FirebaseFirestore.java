// Stand-in for Cloud Firestore on the local server (see com.google.firebase.LocalFirebase):
// collections are folders of JSON documents under firestore/.
package com.google.firebase.firestore;

import com.google.firebase.LocalFirebase;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseFirestore {
    private static final FirebaseFirestore instance = new FirebaseFirestore();

    public static FirebaseFirestore getInstance() {
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(path);
    }

    static File folder(String collection) {
        return new File(new File(LocalFirebase.root(), "firestore"), collection);
    }

    /** The document's fields; null when the file is missing or holds no data. */
    static Map<String, Object> read(File file) throws IOException, JSONException {
        if (!file.isFile()) {
            return null;
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : toMap(new JSONObject(text));
    }

    static void write(File file, Map<String, Object> data) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new JSONObject(data).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, Object> toMap(JSONObject o) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> it = o.keys(); it.hasNext(); ) {
            String k = it.next();
            map.put(k, toValue(o.opt(k)));
        }
        return map;
    }

    /**
     * Whole numbers come back as org.json parses them, Integer when they fit, whereas Firestore
     * always returns Long for integers.
     */
    private static Object toValue(Object v) {
        if (v instanceof JSONObject) {
            return toMap((JSONObject) v);
        }
        if (v instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) {
                list.add(toValue(((JSONArray) v).opt(i)));
            }
            return list;
        }
        return v == JSONObject.NULL ? null : v;
    }
}
