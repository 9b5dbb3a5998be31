/*
 * Hosts the navigation drawer and swaps fragments into content_frame, after first checking
 * connectivity and exiting through a dialog when offline. Once online, onCreate reads the Facebook
 * and Google sign-in state into static flags, builds the drawer and looks up the user's active
 * campaign in Firestore. When no active campaign is found or the query fails, a basic one is
 * created, and the campaign fragment then opens after a short delay. The static fields (context,
 * campaign, sign-in flags, key hash) are shared with fragments such as InventarioFragment. Every
 * drawer action first writes the current user's profile to Firestore.
 */
package com.jalromex.cityManagerApp.activities;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.adapters.FirebaseHelper;
import com.jalromex.cityManagerApp.comuns.CustomDialogClass;
import com.jalromex.cityManagerApp.comuns.UtilsHelper;
import com.jalromex.cityManagerApp.objetos.UsuarioCampanha;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends AppCompatActivity {
    private FrameLayout frameLayout;
    private ActionBarDrawerToggle barDrawerToggle;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private FirebaseAuth firebaseAuth;
    /**
     * Progress dialog shown while the campaign loads; dismissWaitDialog sets it back to null so a
     * second dismissal does nothing.
     */
    ProgressDialog dialog;
    /**
     * Sign-in flags are refreshed in configuraAuth and again in each onResume, and decide whether
     * the campaign is loaded and which profile gravaDadosUsuarioAtual saves.
     */
    public static boolean isLoggedFacebook;
    public static boolean isLoggedGoogle;
    /**
     * Campaign currently open; InventarioFragment reads its getCodCampanha to build Firestore
     * paths, so it must be set before such fragments load.
     */
    public static UsuarioCampanha campanha;
    AccessToken accessToken;
    private Menu menu;
    /**
     * Set when loading was skipped because nobody was signed in; onResume clears it and retries
     * once, typically after LoginActivity returns.
     */
    private boolean naoCarregouCampanha;
    /**
     * Assigned in onCreate and used by the fragments as their Activity context.
     */
    public static Activity fragmentActivityContext;
    /**
     * Base64 SHA-1 hash of the app's signing certificate, stored with the user document under
     * key_test.
     */
    public static String facebook_key;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        fragmentActivityContext = this;

        // Returning early skips configuraAuth and configuraNavBar, so firebaseAuth and
        // drawerLayout stay unassigned; onStart and onBackPressed call isOnline again before
        // touching them.
        if (!isOnline()){
            final CustomDialogClass cdd = new CustomDialogClass(fragmentActivityContext, getResources().getString(R.string.no_internet),
                    getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_nao));
            cdd.show();
            cdd.hideInput();
            cdd.hideButton2();
            cdd.setOnClickBtn1(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cdd.dismiss();
                    // Dismissing the offline dialog ends the whole process rather than just
                    // finishing this activity.
                    System.exit(0);
                }
            });
            return;
        }

        configuraAuth();
        configuraNavBar();
        achaCampanhaAtivaEAbre();
    }

    /**
     * Reads users/{userId}/campanhas filtered on campanhaAtiva == true. Each matching document
     * runs the open sequence in turn, so with several active campaigns campanha ends up holding
     * the last one.
     */
    public void  achaCampanhaAtivaEAbre() {
        if (isLoggedGoogle || isLoggedFacebook) {
            dialog = ProgressDialog.show(fragmentActivityContext, "", getResources().getString(R.string.carregando), true);
            dialog.show();

            new FirebaseHelper().db.collection("users")
                    .document(FirebaseHelper.getUserId())
                    .collection("campanhas")
                    .whereEqualTo("campanhaAtiva", true)
                    .get()
                    .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                        @Override
                        public void onComplete(@NonNull Task<QuerySnapshot> task) {
                            if (task.isSuccessful()) {
                                if (!task.getResult().isEmpty()) {
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        campanha = document.toObject(UsuarioCampanha.class);
                                        dismissWaitDialog();
                                        AbreCampanha();
                                    }
                                } else {
                                    // A successful but empty result and a failed query both fall
                                    // back to creating a basic campaign.
                                    criaCampanhaBasicaEAbre();
                                }
                            } else {
                                criaCampanhaBasicaEAbre();
                            }
                        }
                    });
        } else {
            // No query is made without a sign-in; the flag lets onResume retry once the user has
            // logged in.
            naoCarregouCampanha = true;
        }
    }

    private void criaCampanhaBasicaEAbre() {
        // Passes the current campanha, which may still be null on first load, to FirebaseHelper
        // and keeps whatever it returns.
        campanha = new FirebaseHelper().criarCampanhaBasica(campanha, true);

        dismissWaitDialog();
        AbreCampanha();
    }

    private void setNavBarCampanha() {
        // Skipped until configuraNavBar has stored the menu and a campaign has been chosen.
        if(menu!=null && campanha !=null) {
            MenuItem texto_header = menu.findItem(R.id.menu_header);
            texto_header.setTitle(campanha.getCampanha());
        }
    }

    /**
     * The title updates at once, but the fragment swap is posted 500 ms later, right after
     * dismissWaitDialog's equal delay, so the wait dialog is normally gone before the campaign
     * view replaces the content.
     */
    private void AbreCampanha() {
        setNavBarCampanha();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                abrirCampanha();
            }
        }, 500);
    }


    private void configuraAuth() {
        firebaseAuth = FirebaseAuth.getInstance();

        isLoggedFacebook = UtilsHelper.isLoggedInFacebook();
        isLoggedGoogle = UtilsHelper.isSignedInGoogle(this);
        accessToken = AccessToken.getCurrentAccessToken();
        // LoginActivity is started without finishing this activity, so this activity's onResume
        // runs again when the login screen closes.
        if (!isLoggedGoogle && !isLoggedFacebook) {
            Intent myIntent = new Intent(fragmentActivityContext, LoginActivity.class);
            startActivity(myIntent);
        }
    }

    private void configuraNavBar() {
        drawerLayout = findViewById(R.id.drawer_layout);
        barDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.Open, R.string.Close);
        frameLayout = findViewById(R.id.content_frame);
        drawerLayout.addDrawerListener(barDrawerToggle);
        barDrawerToggle.syncState();
        // Shows the home button that barDrawerToggle intercepts in onOptionsItemSelected to open
        // and close the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        navigationView = findViewById(R.id.nv);
        // Kept for setNavBarCampanha, which writes the campaign name into the header item.
        menu = navigationView.getMenu();

        // Clearing the tint list makes the menu icons show their own colours instead of a uniform
        // tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                        switch (item.getItemId()){
                            case R.id.nav_menu_campaign:
                                abrirCampanha();
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.nav_menu_options:
                                abrirConfig();
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.nav_menu_inventory:
                                abrirInventario();
                                drawerLayout.closeDrawers();
                                break;
                            case R.id.outras_campanhas:
                                abrirOutrasCampanhas();
                                drawerLayout.closeDrawers();
                                break;
                        }
                        // Returning true for every id, unknown ones included, marks the tapped
                        // item as selected.
                        return true;
                    }
                });
    }

    /**
     * Saves the user data, removes any existing fragment with the tag, then replaces content_frame
     * with a new instance pushed on the back stack under the same tag. The config and inventory
     * screens follow the same steps.
     */
    private void abrirOutrasCampanhas() {
        gravaDadosUsuarioAtual();
        MinhasCampanhasFragment minhasCampanhas;

        FragmentManager fragmentManager = getFragmentManager();
        minhasCampanhas = (MinhasCampanhasFragment) getFragmentManager().findFragmentByTag("minhasCampanhas_fragment");

        if (minhasCampanhas != null) {
            fragmentManager.beginTransaction().remove(minhasCampanhas).commit();
        }

        minhasCampanhas = new MinhasCampanhasFragment();

        fragmentManager.beginTransaction().replace(R.id.content_frame, minhasCampanhas, "minhasCampanhas_fragment").addToBackStack("minhasCampanhas_fragment").commit();
    }


    /**
     * No active network gives false; a network that is still connecting already counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user document is rewritten on every resume, before the flags below are refreshed, so
        // it uses the sign-in state from the previous check.
        gravaDadosUsuarioAtual();

        isLoggedFacebook = UtilsHelper.isLoggedInFacebook();
        isLoggedGoogle = UtilsHelper.isSignedInGoogle(this);

        if (naoCarregouCampanha) {
            naoCarregouCampanha = false;
            achaCampanhaAtivaEAbre();
        }
    }

    /**
     * First hashes each signing certificate of the package with SHA-1, logs it and keeps the last
     * one in facebook_key. It then builds a user map from the Facebook profile, preferred when
     * both flags are true, or else from the Google account, and set() replaces users/{id} with it.
     */
    public void gravaDadosUsuarioAtual(){
        //region CONFIG FACEBOOK KEY
        try {
            PackageInfo info = getPackageManager().getPackageInfo("com.jalromex.cityManagerApp", PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                // digest() resets the instance, so compute the hash only once
                String keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.d("KeyHash:", keyHash);
                facebook_key = keyHash;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        //endregion

        Map<String, Object> userMap = new HashMap<>();

        if (isLoggedFacebook) {
            Profile profile = UtilsHelper.getFacebookProfile();
            if (profile != null) {
                userMap.put("first", profile.getFirstName());
                userMap.put("last", profile.getLastName());
                userMap.put("id", profile.getId());
                userMap.put("type", "facebook");
                userMap.put("key_test", facebook_key);
            }
        } else if (isLoggedGoogle) {
            GoogleSignInAccount googleAccount = UtilsHelper.getGoogleProfile(fragmentActivityContext);
            if (googleAccount != null) {
                userMap.put("first", googleAccount.getGivenName());
                userMap.put("last", googleAccount.getFamilyName());
                userMap.put("id", googleAccount.getId());
                userMap.put("type", "google");
                userMap.put("key_test", facebook_key);
            }
        }
        // An empty map means the profile or account was null, so nothing is written; the
        // provider's own profile id becomes the document id.
        if ((isLoggedFacebook || isLoggedGoogle) && !userMap.isEmpty()) {
            new FirebaseHelper().db.collection("users")
                    .document(userMap.get("id").toString())
                    .set(userMap);
        }
    }

    private void abrirConfig() {
        gravaDadosUsuarioAtual();
        ConfigFragment config;

        FragmentManager fragmentManager = getFragmentManager();
        config = (ConfigFragment) getFragmentManager().findFragmentByTag("config_fragment");

        if(config!=null){
            fragmentManager.beginTransaction().remove(config).commit();
        }

        config = new ConfigFragment();

        fragmentManager.beginTransaction().replace(R.id.content_frame, config,"config_fragment").addToBackStack("config_fragment").commit();
    }

    /**
     * Unlike the other screens, both the removal and the replace use commitAllowingStateLoss.
     */
    private void abrirCampanha() {
        gravaDadosUsuarioAtual();
        CampanhaActivity campanha;

        FragmentManager fragmentManager = getFragmentManager();
        campanha = (CampanhaActivity) getFragmentManager().findFragmentByTag("main_activity");

        if(campanha!=null){
            fragmentManager.beginTransaction().remove(campanha).commitAllowingStateLoss();
        }

        campanha = new CampanhaActivity();

        // AbreCampanha opens the campaign after a delay, when the app may already be in the
        // background with its state saved.
        fragmentManager.beginTransaction().replace(R.id.content_frame, campanha,"main_activity").addToBackStack("main_activity").commitAllowingStateLoss();
    }

    private void abrirInventario() {
        gravaDadosUsuarioAtual();
        InventarioFragment inventario;

        FragmentManager fragmentManager = getFragmentManager();
        inventario = (InventarioFragment) getFragmentManager().findFragmentByTag("inventario_fragment");

        if(inventario!=null){
            fragmentManager.beginTransaction().remove(inventario).commit();
        }

        inventario = new InventarioFragment();

        fragmentManager.beginTransaction().replace(R.id.content_frame, inventario,"inventario_fragment").addToBackStack("inventario_fragment").commit();
    }

    /**
     * Only runs when online, since firebaseAuth is assigned only if onCreate got past its offline
     * check.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if(isOnline()) {
            firebaseAuth.getCurrentUser();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (barDrawerToggle.onOptionsItemSelected(item)){
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back never reaches the superclass: offline it exits the process, and online it closes the
     * drawer and then either lets the visible campaign fragment handle back through executeBack or
     * pops one back-stack entry.
     */
    @Override
    public void onBackPressed() {
        if(isOnline()) {
            drawerLayout.closeDrawers();
            CampanhaActivity campanha = (CampanhaActivity) getFragmentManager().findFragmentByTag("main_activity");
            if(campanha != null && campanha.isVisible()){
                campanha.executeBack();
            }else{
                getFragmentManager().popBackStack();
            }
        }else{
            System.exit(0);
        }
    }
    /**
     * The 500 ms delay matches the one in AbreCampanha; the null check and reset make repeated
     * calls harmless.
     */
    private void dismissWaitDialog(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, 500);
    }
}
