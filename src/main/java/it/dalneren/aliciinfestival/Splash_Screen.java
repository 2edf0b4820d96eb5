/*
 * Shows a splash screen that posts a JSON version check to the festival API and then opens
 * WebBrowser with the chosen URL. verifica_versione builds a body of action "a" and the app's
 * versionName, and queues it on the shared VolleySingleton queue. On a response, the esito field
 * picks the main site or the update page, and after 1.5 seconds WebBrowser starts and the splash
 * finishes. A network error or a missing field shows the retry button, which reruns the same
 * check. The button's visibility is saved under the key "retrybtn", so it survives recreation.
 */
package it.dalneren.aliciinfestival;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import it.dalneren.aliciinfestival.services.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class Splash_Screen extends AppCompatActivity {
    Button retrybtn;
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash__screen);

        retrybtn = findViewById(R.id.splash_retrybtn);

        // On first launch there is no bundle, so the button keeps whatever visibility the layout
        // gives it.
        if(savedInstanceState!=null) {
            if (savedInstanceState.getBoolean("retrybtn", false)) {
                retrybtn.setVisibility(View.VISIBLE);
            } else {
                retrybtn.setVisibility(View.GONE);
            }
        }

        retrybtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifica_versione();
            }
        });

        // The check runs on every onCreate, so a rotated activity sends a fresh request besides
        // restoring the button.
        verifica_versione();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores a plain boolean, which onCreate reads back with false as its default.
        if(retrybtn.getVisibility()==View.VISIBLE) {
            outState.putBoolean("retrybtn", true);
        } else {
            outState.putBoolean("retrybtn", false);
        }
        super.onSaveInstanceState(outState);
    }

    private void verifica_versione() {
        JSONObject jsonRequest = new JSONObject();
        try {
            // Any exception here is swallowed, so the request still goes out with whichever fields
            // were put before it.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            jsonRequest.put("a", "verifica_versione");
            jsonRequest.put("versione", pInfo.versionName);
        } catch(JSONException | PackageManager.NameNotFoundException e) {
        }

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        JsonObjectRequest lJsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://api.festival.example/api.php", jsonRequest, new Response.Listener<JSONObject>(){
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // An esito of 1 opens the main site; any other value opens the update page. If
                    // the field is missing, the retry button shows.
                    if(response.getJSONObject("verifica_versione").getInt("esito")==1) {
                        // The URL goes into a field so that the delayed Runnable below reads the
                        // value chosen here.
                        url = "https://festival.example";
                    } else {
                        url = "https://festival.example/app-update.php";
                    }
                } catch(JSONException e) {
                    retrybtn.setVisibility(View.VISIBLE);
                    return;
                }
                // Hides the button after a retry that succeeds, so it is not left over the splash
                // during the delay.
                if(retrybtn.getVisibility()==View.VISIBLE) {
                    retrybtn.setVisibility(View.GONE);
                }
                // A Handler built with no argument binds to the current thread's looper, here the
                // main one. finish() takes the splash off the back stack, so Back from WebBrowser
                // does not return to it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Intent lIntent = new Intent(Splash_Screen.this, WebBrowser.class);
                        lIntent.putExtra("url", url);
                        startActivity(lIntent);
                        finish();
                    }
                }, 1500L);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Timeouts, connection failures and HTTP error statuses all land here; the
                // button's click listener sends the request again.
                retrybtn.setVisibility(View.VISIBLE);
            }
        });

        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(lJsonObjectRequest);
    }
}
