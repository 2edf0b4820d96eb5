/*
 * Registers the device with the festival API whenever Firebase issues a new instance ID token. It
 * posts the action nuovo_utente with the platform name, the Android SDK level and the token
 * through the shared Volley queue. The response's esito is read but not acted on, and errors are
 * ignored, so a failed registration is not retried here.
 */
package it.dalneren.aliciinfestival.services;

import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseIDService extends FirebaseInstanceIdService {

    static final String TAG = "IDservice";

    @Override
    public void onTokenRefresh() {
        // getToken can return null before a token exists; org.json's put then removes the key, so
        // the request would carry no token field.
        String tkn = FirebaseInstanceId.getInstance().getToken();
        Log.d(TAG, "Token refreshed");

        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.put("a", "nuovo_utente");
            jsonRequest.put("piattaforma", "Android");
            // Sends the OS API level, not the app versionName that the splash check sends.
            jsonRequest.put("versione", String.valueOf(Build.VERSION.SDK_INT));
            jsonRequest.put("token", tkn);

        } catch(JSONException e) {
            // un errore in un oggetto JSON non dovrebbe succedere mai, è solo un controllo e basta. In caso contrario ci sarà cmq un errore nella risposta.
        }

        JsonObjectRequest lJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.festival.example/api.php", jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int esito = response.getInt("esito");
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // Queued on the same VolleySingleton queue that the splash version check uses.
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(lJsonObjectRequest);
    }
}
