/*
 * A settings screen for choosing which config server the app uses, editing the URL and key entries
 * of the stored config JSON, and viewing version information. onCreate derives default environment
 * URLs from the path of the current config URL, wires two spinners that set selectedEnvironment,
 * baseUrl and port, and fills three collapsible lists. Dialog edits change the configUrls and
 * configKeys entries in place; the adapters display those same lists. The save menu item calls
 * saveAndApply. If the built URL matches the current config, it writes the edited entries back and
 * refreshes the app; otherwise it stores the new URL, requests a command update, and the callback
 * posts applyServerConfig to reset state and close the screen.
 */
package com.aws.android.app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.app.pas.PASManager;
import com.aws.android.app.view.DividerItemDecoration;
import com.aws.android.elite.R;
import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SetBackendActivity extends AppCompatActivity {
    /**
     * Prepended to log messages with no separator, so a message reads as the class name run
     * straight into the text.
     */
    public static final String TAG = SetBackendActivity.class.getSimpleName();

    // shared preference keys
    public static final String PRD_URL_KEY = "productionUrl";
    public static final String STG_URL_KEY = "stagingUrl";
    public static final String QA_URL_KEY = "qaUrl";
    public static final String DEV_URL_KEY = "devUrl";
    /**
     * Stored as false by saveAndApply on the first save, after which the four environment URLs are
     * read from preferences instead of the derived defaults.
     */
    public static final String IS_FIRST_KEY = "isFirst";

    /**
     * Spinner position 0 to 5, or 6 for any other position; buildServerUrl treats values below 4
     * as complete URLs and 4 or more as server names that still need a port, prefix and version.
     */
    public int selectedEnvironment = 0;
    /**
     * Set by the environment spinner: a full URL for positions 0 to 3, a server name string for 4
     * and 5, and empty for any other position.
     */
    public String baseUrl;
    /**
     * Set by the port spinner to a value from "9000" to "9008"; buildServerUrl only reads it when
     * selectedEnvironment is 4 or more, and it stays null until the port spinner first reports a
     * selection.
     */
    public String port;
    public String defaultProductionUrl;
    public String defaultStagingUrl;
    public String defaultQaUrl;
    public String defaultDevUrl;
    public SharedPreferences preferences;
    public ViewGroup portContainer;

    /**
     * Loaded from preferences in onCreate; true until saveAndApply has once written the default
     * URLs.
     */
    public boolean isFirstRun = true;
    public String stagingServerName;
    public String qaServerName;
    public String configFilePrefix;

    public RecyclerView urlsRecyclerView;
    public RecyclerView keysRecyclerView;
    public RecyclerView sdksRecyclerView;

    public ImageView urlsArrow;
    public ImageView keysArrow;
    public ImageView sdksArrow;

    /**
     * These lists are handed to the adapters by reference, so in-place edits from the dialogs show
     * up in the lists and in saveConfigJson without copying.
     */
    public ArrayList<ConfigUrl> configUrls = new ArrayList<>();
    public ArrayList<ConfigKey> configKeys = new ArrayList<>();
    public ArrayList<SDKVersion> sdkVersions = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (DeviceInfo.shouldLockPortrait(getApplicationContext())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }

        setContentView(R.layout.backend_activity);

        // action bar setup
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The preferences file is named with the same string as the production key and holds the
        // four environment URLs plus the first-run flag.
        preferences = getSharedPreferences(PRD_URL_KEY, MODE_PRIVATE);

        isFirstRun = preferences.getBoolean(IS_FIRST_KEY, true);

        stagingServerName = getResources().getString(R.string.staging_server);
        qaServerName = getResources().getString(R.string.qa_server);

        configFilePrefix = getResources().getString(R.string.android_config_file_prefix);

        defaultProductionUrl = AndroidCommand.getCommandConfig(getBaseContext());
        String urlPart = "";
        try {
            URL url = new URL(defaultProductionUrl);
            urlPart = url.getPath();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        defaultStagingUrl = "https://sc.config.example" + urlPart;
        defaultQaUrl = "https://qc.config.example" + urlPart;
        defaultDevUrl = "https://dc.config.example" + urlPart;

        // Runs after the defaults are computed because the spinner listeners read
        // defaultProductionUrl and the other defaults when they report a selection.
        setupSpinners();

        // set current environment url in text view...
        TextView currentText = (TextView) findViewById(R.id.text_current_environment);
        // Shows the config URL currently in effect, so the user can compare it with the chosen
        // environment.
        currentText.setText(AndroidCommand.getCommandConfig(getBaseContext()));

        // The three lists share the same setup: a vertical linear layout, fixed size, and a
        // divider between rows.
        urlsRecyclerView = (RecyclerView) findViewById(R.id.urls_recycler_view);
        urlsRecyclerView.setHasFixedSize(true);
        urlsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        urlsRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));

        keysRecyclerView = (RecyclerView) findViewById(R.id.flags_recycler_view);
        keysRecyclerView.setHasFixedSize(true);
        keysRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        keysRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));

        sdksRecyclerView = (RecyclerView) findViewById(R.id.sdks_recycler_view);
        sdksRecyclerView.setHasFixedSize(true);
        sdksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        sdksRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(this, R.drawable.divider)));

        // loadConfigJson sets adapters on the recycler views, so the views must already be looked
        // up above this call.
        String configJson = PreferencesManager.getInstance().getString("KEY_CONFIG_JSON");

        loadConfigJson(configJson);

        ViewGroup urlsHeaderView = (ViewGroup) findViewById(R.id.urls_header);
        urlsArrow = (ImageView) findViewById(R.id.urlsArrow);
        // Each header tap flips the visibility of its list and swaps the arrow icon.
        urlsHeaderView.setOnClickListener( v -> toggleUrlsSection(v));

        ViewGroup keysHeaderView = (ViewGroup) findViewById(R.id.flags_header);
        keysArrow = (ImageView) findViewById(R.id.flagsArrow);
        keysHeaderView.setOnClickListener( v -> toggleKeysSection(v));

        ViewGroup sdksHeaderView = (ViewGroup) findViewById(R.id.sdks_header);
        sdksArrow = (ImageView) findViewById(R.id.sdksArrow);
        sdksHeaderView.setOnClickListener( v -> toggleSdksSection(v));

    }


    /**
     * Shows or hides the urls list.
     */
    private void toggleUrlsSection(View v) {
        // Any state other than VISIBLE, including INVISIBLE, counts as hidden; showing the list
        // sets the "less" arrow, and hiding it uses GONE and the "more" arrow.
        if (urlsRecyclerView.getVisibility() != View.VISIBLE) {
            urlsRecyclerView.setVisibility(View.VISIBLE);
            urlsArrow.setImageResource(R.drawable.expand_less_white_icon);
        }
        else {
            urlsRecyclerView.setVisibility(View.GONE);
            urlsArrow.setImageResource(R.drawable.expand_more_white_icon);
        }
    }

    /**
     * Shows or hides the keys list.
     */
    private void toggleKeysSection(View v) {
        // Same toggle as the URL section, applied to the keys list and its arrow.
        if (keysRecyclerView.getVisibility() != View.VISIBLE) {
            keysRecyclerView.setVisibility(View.VISIBLE);
            keysArrow.setImageResource(R.drawable.expand_less_white_icon);
        }
        else {
            keysRecyclerView.setVisibility(View.GONE);
            keysArrow.setImageResource(R.drawable.expand_more_white_icon);
        }
    }

    /**
     * Shows or hides the SDK list.
     */
    private void toggleSdksSection(View v) {
        // Same toggle as the URL section, applied to the SDK list and its arrow.
        if (sdksRecyclerView.getVisibility() != View.VISIBLE) {
            sdksRecyclerView.setVisibility(View.VISIBLE);
            sdksArrow.setImageResource(R.drawable.expand_less_white_icon);
        }
        else {
            sdksRecyclerView.setVisibility(View.GONE);
            sdksArrow.setImageResource(R.drawable.expand_more_white_icon);
        }
    }

    private void onUrlItemClicked(View v) {
        // The row's tag is the ConfigUrl bound in onBindViewHolder, and showEditDialog picks the
        // dialog by the tag's type.
        showEditDialog(v.getTag());
    }

    private void onKeyItemClicked(View v) {
        // The row's tag is the ConfigKey bound by ConfigKeysAdapter, so the key dialog opens.
        showEditDialog(v.getTag());
    }

    private void postApplyConfig(String serverUrl) {

        // Posting to the application's Handler makes applyServerConfig run later on that handler's
        // thread, outside the command-update callback that calls this method.
        DataManager.getInstance().getApplication().getHandler().post( () -> {
            applyServerConfig(serverUrl);
        });

    }

    private void applyServerConfig(String serverUrl) {
        // The steps run in order: reset app data, log out only when an access token exists,
        // register the app instance again, broadcast a refresh, and close this screen.
        Toast.makeText(getApplicationContext(), "Config Server set to: " + serverUrl, Toast.LENGTH_SHORT).show();

        DataManager.getInstance().reset();

        String swid = EntityManager.getEmAccessToken(this);

        // TextUtils.isEmpty is true for both null and "", so logout is skipped when there is no
        // token.
        if (!TextUtils.isEmpty(swid)) {
            EntityManager.logOut(this);
        }

        // Update PAS
        updatePas(getBaseContext());

        // Send refresh app broadcast
        sendRefreshBroadcast();

        finish();
    }

    /**
     * One name and URL pair from the "urls" array; instances are inner objects and are changed in
     * place by the edit dialog.
     */
    public class ConfigUrl {
        public ConfigUrl(String name, String url) {
            this.name = name;
            this.url = url;
        }
        public String name;
        public String url;
    }

    /**
     * One key and value pair from the "keys" array; the edit dialog changes value in place.
     */
    public class ConfigKey {
        public ConfigKey(String key, String value) {
            this.key = key;
            this.value = value;
        }
        public String key;
        public String value;
    }

    /**
     * A display-only name and version pair for the SDK list.
     */
    public class SDKVersion {
        public SDKVersion(String name, String version) {
            this.name = name;
            this.version = version;
        }

        public String name;
        public String version;
    }

    public final void loadConfigJson(String configJson) {

        LogImpl.getInstance().verbose(TAG + "processCommandObject Config Json: " + configJson);

        try {
            JSONObject root = new JSONObject(configJson);
            JSONObject keys = root.getJSONObject("keys");
            JSONObject urls = root.getJSONObject("urls");
            JSONArray urlArray = urls.getJSONArray("s");
            JSONArray keyArray = keys.getJSONArray("s");

            for (int indx = 0; indx < urlArray.length(); indx++) {
                JSONObject currentObject = urlArray.getJSONObject(indx);
                // Only the first key returned by keys() is read, so each array element is expected
                // to hold a single member.
                String key = currentObject.keys().next();
                LogImpl.getInstance().verbose(TAG + "Key: " + key + " Value: " + currentObject.get(key));
                // A non-string value, such as a number, throws ClassCastException here and stops
                // the whole load.
                String value = (String)currentObject.get(key);
                configUrls.add(new ConfigUrl(key, value));
            }
            urlsRecyclerView.setAdapter(new ConfigUrlsAdapter(configUrls, v -> onUrlItemClicked(v)));

            for (int indx = 0; indx < keyArray.length(); indx++) {
                JSONObject currentObject = keyArray.getJSONObject(indx);
                String key = currentObject.keys().next();
                LogImpl.getInstance().verbose(TAG + "Key: " + key + " Value: " + currentObject.get(key));
                String value = (String)currentObject.get(key);
                configKeys.add(new ConfigKey(key, value));
            }
            keysRecyclerView.setAdapter(new ConfigKeysAdapter(configKeys, v -> onKeyItemClicked(v)));

            // The SDK rows get a click listener that does nothing; the list is built from device
            // and app data rather than from the JSON.
            sdksRecyclerView.setAdapter(new SDKsAdapter(buildSdkVersions(), v -> {

            }));
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void updatePas(Context context) {
        // Registers this app instance with PASManager using the current push token.
        PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(context), false);
    }

    /**
     * Rebuilds the same shape that loadConfigJson reads, with each entry as a one-member object in
     * list order, so edited values keep their positions. Duplicate names become separate elements.
     * The result is passed to a new SpriteCommand together with this activity, and any exception
     * is only printed.
     */
    public final void saveConfigJson() {

        try {
            JSONObject root = new JSONObject();
            JSONObject urls = new JSONObject();
            JSONArray urlsArray = new JSONArray();

            for (int indx = 0; indx < configUrls.size(); indx++) {
                JSONObject object = new JSONObject();
                ConfigUrl currentURL = configUrls.get(indx);
                object.put(currentURL.name, currentURL.url);
                urlsArray.put(object);
            }

            urls.put("s", urlsArray);
            root.put("urls", urls);

            JSONObject keys = new JSONObject();
            JSONArray keysArray = new JSONArray();

            for (int indx = 0; indx < configKeys.size(); indx++) {
                JSONObject object = new JSONObject();
                ConfigKey currentKey = configKeys.get(indx);
                object.put(currentKey.key, currentKey.value);
                keysArray.put(object);
            }

            keys.put("s", keysArray);
            root.put("keys", keys);

            new SpriteCommand(root, this);

            LogImpl.getInstance().verbose(TAG + "saveCommandObject: " + root);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    public final void updateKey(ConfigKey key) {
        // The first entry whose key matches, ignoring case, gets the new value. When called from
        // the dialog, the argument is that same object, so the assignment repeats the edit already
        // made.
        for (ConfigKey configKey : configKeys) {
            if (configKey.key.equalsIgnoreCase(key.key)) {
                configKey.value = key.value;
                break;
            }
        }

        // Redraws every row, because the changed position is not tracked; the list is redrawn even
        // when no entry matched.
        RecyclerView.Adapter adapter = keysRecyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    public final void updateUrl(ConfigUrl url) {
        // Matches names ignoring case and updates only the first match, the same way updateKey
        // does.
        for (ConfigUrl configUrl : configUrls) {
            if (configUrl.name.equalsIgnoreCase(url.name)) {
                configUrl.url = url.url;
                break;
            }
        }
        RecyclerView.Adapter adapter = urlsRecyclerView.getAdapter();
        adapter.notifyDataSetChanged();
    }

    public final void sendRefreshBroadcast() {
        // Send broadcast
        Intent intent = new Intent();
        intent.setAction("com.aws.action.elite.ACTION_REFRESH_APP");

        // LocalBroadcastManager delivers only to receivers registered in this process.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.sendBroadcast(intent);
    }

    /**
     * Stores the default urls on first run and applies the selected environment.
     */
    public final void saveAndApply() {
        // On the first save only, the derived defaults are persisted; afterwards the spinner reads
        // these stored values, so a later change in the current config path no longer affects
        // them.
        if (isFirstRun) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(IS_FIRST_KEY, false);
            editor.putString(PRD_URL_KEY, defaultProductionUrl);
            editor.putString(STG_URL_KEY, defaultStagingUrl);
            editor.putString(QA_URL_KEY, defaultQaUrl);
            editor.putString(DEV_URL_KEY, defaultDevUrl);
            editor.apply();
        }

        String serverUrl = buildServerUrl();

        LogImpl.getInstance().d(TAG + serverUrl);

        // When the chosen URL equals the one in use (ignoring case), the server is kept: edited
        // entries are saved, push registration and refresh run immediately, and the screen closes
        // without fetching a new command.
        if (AndroidCommand.getCommandConfig(getBaseContext()).equalsIgnoreCase(serverUrl)) {

            // Save config json into Sprite file
            saveConfigJson();

            // Update PAS
            updatePas(getBaseContext());

            // Send refresh app broadcast
            sendRefreshBroadcast();

            finish();
            return;
        }

        // For a different server, the new URL is stored, the cached command file is deleted, and
        // AndroidCommand is reset before the update request so the fetch starts from the new URL.
        PreferencesManager.getInstance().setConfigurationUrl(serverUrl);

        // Delete the stored command file
        File file = new File(getFilesDir(), "command.txt");
        // The boolean result is ignored, so a missing file is not an error.
        file.delete();

        AndroidCommand.reset(this);

        try {
            // The request callback only posts applyServerConfig, so closing the screen waits for
            // the update; an exception while starting the request is printed, and the method
            // continues.
            DataManager.getInstance().getRequestManager().requestCommandUpdate(() -> {
                postApplyConfig(serverUrl);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sent immediately after requesting the update, without waiting for the callback.
        DataManager.getInstance().getApplication().sendEvent(EventType.UPDATE_EVENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.set_backend_item, menu);

        return true;
    }

    /**
     * Handle back arrow and save button.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow closes the screen without saving anything.
        if (itemId == android.R.id.home) {
            // close the screen
            finish();
            return true;
        } else if (itemId == R.id.menu_save) {
            // apply selected environment and server port
            saveAndApply();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showEditDialog(Object item) {
        // Any other tag type, including SDKVersion and null, opens no dialog.
        if (item instanceof ConfigUrl) {
            ConfigUrl configUrl = (ConfigUrl)item;
            final EditText editText = new EditText(this);
            editText.setText(configUrl.url);

            // The dialog title is the entry name and the field starts with the current URL; Cancel
            // uses a null listener, so it only dismisses and leaves the entry unchanged.
            new AlertDialog.Builder(this).setTitle(configUrl.name).setView(editText)
                    .setPositiveButton("Save", (dialogInterface, i) -> {
                        saveUrlFromDialog(configUrl, editText,  dialogInterface, i);
                    })
                    .setNegativeButton("Cancel", null).create().show();

        }
        else if (item instanceof ConfigKey) {
            ConfigKey configKey = (ConfigKey) item;
            final EditText editText = new EditText(this);
            editText.setText(configKey.value);
            // Same dialog for a key, prefilled with its current value.
            new AlertDialog.Builder(this).setTitle(configKey.key).setView(editText)
                    .setPositiveButton("Save", (dialogInterface, i) -> {
                        saveKeyFromDialog(configKey, editText, dialogInterface, i);
                    })
                    .setNegativeButton("Cancel", null).create().show();
        }
    }

    private void saveUrlFromDialog(ConfigUrl configUrl, EditText editText,  DialogInterface dialogInterface, int i) {
        // Writes the edited text into the shared ConfigUrl, then updateUrl redraws the list.
        configUrl.url = String.valueOf(editText.getText());
        updateUrl(configUrl);
    }

    private void saveKeyFromDialog(ConfigKey configKey, EditText editText,  DialogInterface dialogInterface, int i) {
        // Writes the edited text into the shared ConfigKey, then updateKey redraws the list.
        configKey.value = String.valueOf(editText.getText());
        updateKey(configKey);
    }


    /**
     * Positions 0 to 3 return baseUrl unchanged. For 4 and up, the app version name loses its last
     * segment and its dots: "4.12.3" becomes "4.12" and then "412". The result is baseUrl + port +
     * prefix + "412", joined with no separators, so any slashes or colons must already be in those
     * strings. The version name must contain a dot, or substring throws. If the package lookup
     * fails, the result is "". Position 6 gives an empty baseUrl, so the result starts with the
     * port.
     */
    public final String buildServerUrl() {
        String serverUrl = "";
        if (selectedEnvironment < 4) {
            serverUrl = baseUrl;
        } else {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                String versionName = packageInfo.versionName;
                versionName = versionName.substring(0, versionName.lastIndexOf('.'));
                versionName = versionName.replace(".", "");

                serverUrl = baseUrl + port + configFilePrefix + versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogImpl.getInstance().d(TAG + e.getMessage());
            }
        }
        return serverUrl;
    }

    /**
     * Appends to the sdkVersions field and returns that same list, first with app SDK levels, OS
     * version and screen density, then with fixed name and version pairs.
     */
    public final ArrayList<SDKVersion> buildSdkVersions() {
        // App and device information
        sdkVersions.add(new SDKVersion("App Android Minimum", DeviceInfo.getMinSdkVersion(getApplicationContext())));
        sdkVersions.add(new SDKVersion("App Android Target", DeviceInfo.getTargetSdkVersion(getApplicationContext())));

        // Example: an Android 13 device gives "Android 13 (SDK:33)".
        String osVersion = "Android " + Build.VERSION.RELEASE + " (SDK:" + Build.VERSION.SDK_INT + ")";
        sdkVersions.add(new SDKVersion("Device OS Version", osVersion));

        sdkVersions.add(new SDKVersion("Device Density", DeviceInfo.getDensity(getApplicationContext())));

        // Bundled third party SDK versions
        sdkVersions.add(new SDKVersion("Taboola", "2.4.0"));
        sdkVersions.add(new SDKVersion("JWPlayer", "3.12.0"));
        sdkVersions.add(new SDKVersion("Tutela", "6.0.16"));
        sdkVersions.add(new SDKVersion("Kochava", "3.7.1"));
        sdkVersions.add(new SDKVersion("AppNexus", "7.2.0"));
        sdkVersions.add(new SDKVersion("A9", "8.0.0"));
        sdkVersions.add(new SDKVersion("Nimbus", "1.3.0"));
        sdkVersions.add(new SDKVersion("Arity", "1.3.3"));



        return sdkVersions;
    }

    public final void setupSpinners() {
        // container of the port spinner, shown only for the server environments
        portContainer = (ViewGroup) findViewById(R.id.linearLayout_backend_spinner_port);

        final Spinner environmentSpinner = (Spinner) findViewById(R.id.spinner_server);

        // The order of the environments array must match the positions handled in the listener
        // below.
        ArrayAdapter<CharSequence> environmentAdapter = ArrayAdapter.createFromResource(this, R.array.environments, android.R.layout.simple_spinner_item);
        environmentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        environmentSpinner.setAdapter(environmentAdapter);

        environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions 0 to 3 take the stored URL for that environment, falling back to the
                // derived default, and hide the port picker. Positions 4 and 5 use a server name
                // string and show the port picker, because buildServerUrl adds a port for them.
                switch (position) {
                    case 0:
                        selectedEnvironment = 0;
                        baseUrl = preferences.getString(PRD_URL_KEY, defaultProductionUrl);
                        portContainer.setVisibility(View.GONE);
                        break;
                    case 1:
                        selectedEnvironment = 1;
                        baseUrl = preferences.getString(STG_URL_KEY, defaultStagingUrl);
                        portContainer.setVisibility(View.GONE);
                        break;
                    case 2:
                        selectedEnvironment = 2;
                        baseUrl = preferences.getString(QA_URL_KEY, defaultQaUrl);
                        portContainer.setVisibility(View.GONE);
                        break;
                    case 3:
                        selectedEnvironment = 3;
                        baseUrl = preferences.getString(DEV_URL_KEY, defaultDevUrl);
                        portContainer.setVisibility(View.GONE);
                        break;
                    case 4:
                        selectedEnvironment = 4;
                        baseUrl = stagingServerName;
                        portContainer.setVisibility(View.VISIBLE);
                        break;
                    case 5:
                        selectedEnvironment = 5;
                        baseUrl = qaServerName;
                        portContainer.setVisibility(View.VISIBLE);
                        break;
                    default:
                        baseUrl = "";
                        selectedEnvironment = 6;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // Sets the production URL but leaves selectedEnvironment as it was.
                baseUrl = defaultProductionUrl;
            }
        });

        Spinner portSpinner = (Spinner) findViewById(R.id.spinner_port);
        // The order of the ports array must match the position mapping below.
        ArrayAdapter<CharSequence> portAdapter = ArrayAdapter.createFromResource(this, R.array.ports, android.R.layout.simple_spinner_item);
        portAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        portSpinner.setAdapter(portAdapter);

        portSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // Position n from 0 to 8 maps to "900n"; for example, position 3 gives "9003", and
                // any other position falls back to "9000".
                switch (position) {
                    case 0:
                        port = "9000";
                        break;
                    case 1:
                        port = "9001";
                        break;
                    case 2:
                        port = "9002";
                        break;
                    case 3:
                        port = "9003";
                        break;
                    case 4:
                        port = "9004";
                        break;
                    case 5:
                        port = "9005";
                        break;
                    case 6:
                        port = "9006";
                        break;
                    case 7:
                        port = "9007";
                        break;
                    case 8:
                        port = "9008";
                        break;
                    default:
                        port = "9000";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }


    /**
     * Binds each ConfigUrl to a two-line row, with the name on top and the URL below.
     */
    public class ConfigUrlsAdapter extends RecyclerView.Adapter<ConfigUrlsAdapter.ViewHolder> {
        public ArrayList<ConfigUrl> items;
        public View.OnClickListener clickListener;

        public ConfigUrlsAdapter(ArrayList<ConfigUrl> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ConfigUrlsAdapter.ViewHolder holder, int position) {
            ConfigUrl configUrl = items.get(position);

            holder.firstLineText.setText(configUrl.name);
            holder.secondLineText.setText(configUrl.url);
            // The tag is reset on every bind because holders are recycled; onUrlItemClicked reads
            // it to know which entry was tapped.
            holder.itemView.setTag(configUrl);
            holder.itemView.setOnClickListener(clickListener);
        }

        @NonNull
        @Override
        public ConfigUrlsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.backend_activity_list_item, parent, false);

            return new ConfigUrlsAdapter.ViewHolder(v);
        }

        /**
         * Caches the row's two text views so binding does not look them up again; rootView is the
         * same view as itemView.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView firstLineText;
            public TextView secondLineText;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                firstLineText = (TextView) itemView.findViewById(R.id.firstLine);
                secondLineText = (TextView) itemView.findViewById(R.id.secondLine);
            }
        }
    }

    /**
     * Same row layout and binding as ConfigUrlsAdapter, showing each key and its value.
     */
    public class ConfigKeysAdapter extends RecyclerView.Adapter<ConfigKeysAdapter.ViewHolder> {
        public ArrayList<ConfigKey> items;
        public View.OnClickListener clickListener;

        public ConfigKeysAdapter(ArrayList<ConfigKey> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ConfigKeysAdapter.ViewHolder holder, int position) {
            ConfigKey configKey = items.get(position);

            holder.firstLineText.setText(configKey.key);
            holder.secondLineText.setText(configKey.value);
            // The ConfigKey tag is what onKeyItemClicked passes to showEditDialog.
            holder.itemView.setTag(configKey);
            holder.itemView.setOnClickListener(clickListener);
        }

        @NonNull
        @Override
        public ConfigKeysAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.backend_activity_list_item, parent, false);
            return new ConfigKeysAdapter.ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView firstLineText;
            public TextView secondLineText;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                firstLineText = (TextView) itemView.findViewById(R.id.firstLine);
                secondLineText = (TextView) itemView.findViewById(R.id.secondLine);
            }
        }
    }

    /**
     * Same row layout, showing each SDK name and version.
     */
    public class SDKsAdapter extends RecyclerView.Adapter<SDKsAdapter.ViewHolder> {
        public ArrayList<SDKVersion> items;
        public View.OnClickListener clickListener;

        public SDKsAdapter(ArrayList<SDKVersion> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull SDKsAdapter.ViewHolder holder, int position) {
            SDKVersion sdkVersion = items.get(position);

            holder.firstLineText.setText(sdkVersion.name);
            holder.secondLineText.setText(sdkVersion.version);
            // The tag is set for consistency with the other lists, but the listener passed in from
            // loadConfigJson ignores taps.
            holder.itemView.setTag(sdkVersion);
            holder.itemView.setOnClickListener(clickListener);
        }

        @NonNull
        @Override
        public SDKsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.backend_activity_list_item, parent, false);
            return new SDKsAdapter.ViewHolder(v);
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public View rootView;
            public TextView firstLineText;
            public TextView secondLineText;
            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                rootView = itemView;
                firstLineText = (TextView) itemView.findViewById(R.id.firstLine);
                secondLineText = (TextView) itemView.findViewById(R.id.secondLine);
            }
        }
    }
}
