/*
 * Debug screen that lets the user choose a config server and, for the server entries, a port, then
 * applies that choice when Save is pressed. The two spinner listeners only record the choice in
 * shared fields (selectedEnvironment, selectedUrl, selectedPort). The save click reads those
 * fields to build the final URL, seeds stored defaults on the first save, and passes the URL to
 * PreferencesManager. It then deletes command.txt from the app's files directory and registers a
 * listener with DataManager. When that listener fires, the screen shows a loading dialog and a
 * toast and then finishes.
 */
package com.aws.android.lib.debug;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class SetBackendActivity extends Activity {

    private Spinner serverSpinner;
    private Spinner portSpinner;
    private String productionUrl;
    private String stagingUrl;
    private String qaUrl;
    /**
     * Set by the server spinner. For positions 0 to 3 it is a complete config URL; for 4 and 5 it
     * is a server base that the save handler extends with port, prefix and version.
     */
    private String selectedUrl;
    private String selectedPort;
    private Button saveButton;
    /**
     * Read from preferences in onCreate; while it is true, the save handler writes the four
     * default URLs and stores the flag as false.
     */
    private boolean isFirst = true;
    /**
     * Spinner position of the chosen environment, or 6 for any position past 5; the save handler
     * uses the stored URL unchanged only when this is 3 or less.
     */
    private int selectedEnvironment = 0;
    private String stagingServer;
    private String qaServer;
    private String configFilePrefix;
    private String devUrl;

    protected void onCreate (Bundle icicle) {
        super.onCreate(icicle);

        // Lock orientation to portrait
        if (DeviceInfo.shouldLockPortrait(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.backend_activity);

        // The preferences file named "productionUrl" holds the first-run flag and one stored URL
        // per environment under the keys used in the spinner listener.
        final SharedPreferences prefs = getSharedPreferences("productionUrl", Context.MODE_PRIVATE);
        isFirst = prefs.getBoolean("isFirst", true);

        stagingServer = getResources().getString(R.string.staging_server);
        qaServer = getResources().getString(R.string.qa_server);

        configFilePrefix = getResources().getString(R.string.android_config_file_prefix);

        productionUrl = AndroidCommand.a(getBaseContext());
        String path = "";
        try {
            URL url = new URL(productionUrl);
            path = url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        stagingUrl = "https://sc.config.example" + path;
        qaUrl = "https://qc.config.example" + path;
        devUrl = "https://dc.config.example" + path;

        serverSpinner = (Spinner) findViewById(R.id.spinner_server);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.environments, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        serverSpinner.setAdapter(adapter);
        // Positions follow the order of the environments array resource; the port spinner is shown
        // only for the two server entries, whose URL needs a port.
        serverSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        // Prod
                        selectedEnvironment = 0;
                        // Prefers the URL stored on an earlier save and falls back to the value
                        // derived above before the first save has happened.
                        selectedUrl = prefs.getString("productionUrl", productionUrl);
                        portSpinner.setVisibility(View.GONE);
                        break;
                    case 1:
                        // Staging
                        selectedEnvironment = 1;
                        selectedUrl = prefs.getString("stagingUrl", stagingUrl);
                        portSpinner.setVisibility(View.GONE);
                        break;
                    case 2:
                        // QA
                        selectedEnvironment = 2;
                        selectedUrl = prefs.getString("qaUrl", qaUrl);
                        portSpinner.setVisibility(View.GONE);
                        break;
                    case 3:
                        // Dev
                        selectedEnvironment = 3;
                        selectedUrl = prefs.getString("devUrl", devUrl);
                        portSpinner.setVisibility(View.GONE);
                        break;
                    case 4:
                        // Staging Server
                        selectedEnvironment = 4;
                        selectedUrl = stagingServer;
                        portSpinner.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        // QA Server
                        selectedEnvironment = 5;
                        selectedUrl = qaServer;
                        portSpinner.setVisibility(View.VISIBLE);
                        break;
                    // Any extra array entry leaves an empty URL. Because 6 is above 3, saving it
                    // still takes the port-and-version branch.
                    default:
                        selectedUrl = "";
                        selectedEnvironment = 6;
                        break;
                }

            }

            // This resets the URL but leaves selectedEnvironment unchanged, so the save handler
            // still branches on the last environment that was picked.
            public void onNothingSelected(AdapterView<?> parent) {
                selectedUrl = productionUrl;
            }
        });

        portSpinner = (Spinner) findViewById(R.id.spinner_port);
        ArrayAdapter<CharSequence> portAdapter = ArrayAdapter.createFromResource(this, R.array.ports, android.R.layout.simple_spinner_item);
        portAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        portSpinner.setAdapter(portAdapter);
        portSpinner.setVisibility(View.GONE);
        portSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 8 map directly to ports "9000" to "9008". Any other position
                // falls back to "9000".
                switch (position) {
                    case 0:
                        // 9000
                        selectedPort = "9000";
                        break;
                    case 1:
                        // 9001
                        selectedPort = "9001";
                        break;
                    case 2:
                        // 9002
                        selectedPort = "9002";
                        break;
                    case 3:
                        // 9003
                        selectedPort = "9003";
                        break;
                    case 4:
                        // 9004
                        selectedPort = "9004";
                        break;
                    case 5:
                        // 9005
                        selectedPort = "9005";
                        break;
                    case 6:
                        // 9006
                        selectedPort = "9006";
                        break;
                    case 7:
                        // 9007
                        selectedPort = "9007";
                        break;
                    case 8:
                        // 9008
                        selectedPort = "9008";
                        break;
                    default:
                        selectedPort = "9000";
                        break;
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final TextView currentEnvironment = (TextView) findViewById(R.id.text_current_environment);
        // Shows the URL currently in effect as returned by AndroidCommand.a, not the pending
        // spinner choice.
        currentEnvironment.setText(AndroidCommand.a(getBaseContext()));

        // Set up the button
        saveButton = (Button) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                String serverUrl = "";
                // Positions 0 to 3 hold finished URLs; the remaining cases are assembled from the
                // server base, the port, the config file prefix and the app version.
                if (selectedEnvironment <= 3) {
                    serverUrl = selectedUrl;
                } else {
                    try {
                        String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                        // The last version component is dropped and the dots are removed, so
                        // versionName "5.12.3" becomes "5.12" and then "512", giving selectedUrl +
                        // "9001" + configFilePrefix + "512". If the package lookup fails,
                        // serverUrl stays empty.
                        String shortVersion = appVersion.substring(0, appVersion.lastIndexOf('.'));
                        String versionToString = shortVersion.replace(".", "");
                        serverUrl = selectedUrl + selectedPort + configFilePrefix + versionToString;
                    } catch (PackageManager.NameNotFoundException e) {
                        LogImpl.getLog().debug("Config Server - " + e.getMessage());
                    }


                }

                // Seeds the stored URLs with the derived defaults, so later screens read them from
                // preferences; commit writes them synchronously before the flow continues.
                if (isFirst) {
                    final SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("isFirst", false);
                    editor.putString("productionUrl", productionUrl);
                    editor.putString("stagingUrl", stagingUrl);
                    editor.putString("qaUrl", qaUrl);
                    editor.putString("devUrl", devUrl);
                    editor.commit();
                }

                LogImpl.getLog().debug("Config Server - " + serverUrl);
                PreferencesManager.a().D(serverUrl);

                // Delete command.txt
                File commandFile = new File(getFilesDir(), "command.txt");
                commandFile.delete();

                AndroidCommand.b(SetBackendActivity.this);

                try {
                    // An effectively final copy is needed because serverUrl is reassigned above
                    // and the anonymous classes below capture it.
                    final String finalServer = serverUrl;
                    DataManager.a().c().a(new RequestManager.GetConfigCommandListener() {

                        @Override
                        public void a() {
                            // The UI steps run inside a posted Runnable rather than directly in
                            // the callback. Their order is fixed: dialog, toast,
                            // DataManager.a().f(), an optional EntityManager.g call, then finish.
                            DataManager.a().b().q().post(new Runnable() {
                                public void run () {
                                    final Activity act = SetBackendActivity.this;
                                    ProgressDialog.show (SetBackendActivity.this, "",
                                            getString(R.string.loading), true);

                                    Toast.makeText(getApplicationContext(), "Config Server set to: " + finalServer, Toast.LENGTH_SHORT).show();

                                    DataManager.a().f();

                                    // EntityManager.g is called only when EntityManager.b returns
                                    // a non-empty string for this activity.
                                    if (!TextUtils.isEmpty(EntityManager.b(act))) {
                                        EntityManager.g(act);
                                    }

                                    act.finish();
                                }
                            });

                        }
                    });
                } catch (Exception e) {
                    // If registering the listener throws, the trace is printed and the activity
                    // stays open without finishing.
                    e.printStackTrace();
                }


            }


        });




    }
}
