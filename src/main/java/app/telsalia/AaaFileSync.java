package app.telsalia;

import com.cfqy.sdk.base.MJSDK;
import com.facebook.m.t.s.c_2;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import config.ConfigLoader;

import org.json.JSONObject;

/**
 * Checks the aaa.dat descriptor (document aaa/<package>__android with "ver" and "md5") and hands
 * it to ConfigDownloadCallback, which downloads a newer file.
 */
public final class AaaFileSync {
    public static void downloadFile() {
        AaaFileSync sync = new AaaFileSync();
        // Example: "com.example.game" gives "com_example_game__android"; with isAmaP above 0 the
        // ending is "__amazon".
        String doc = c_2.gPN().replace('.', '_') + "__" + (MJSDK.getIsAmaP() > 0 ? "amazon" : "android");
        FirebaseFirestore.getInstance().collection("aaa").document(doc).get().addOnCompleteListener(task -> {
            // A failed read or an absent document reaches the callback as false with null.
            DocumentSnapshot ds = task.isSuccessful() ? task.getResult() : null;
            boolean ok = ds != null && ds.getData() != null;
            new ConfigDownloadCallback(sync).onResult(ok, ok ? ConfigLoader.parse(new JSONObject(ds.getData()).toString()) : null);
        });
    }
}
