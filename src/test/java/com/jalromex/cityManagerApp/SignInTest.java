/*
 * Robolectric tests for app start, sign-in, the stored user record, opening the active campaign
 * and the navigation drawer, run through the Host helpers on FragmentActivity and LoginActivity.
 * Sign-in is played by the stub SDKs: the login screen's result carries "id", "first" and "last",
 * and the stub Firestore keeps what the app writes so the tests can read it back through Host.doc
 * and Host.count. The stub Firestore posts listener events to the main looper, so most tests call
 * Host.idle before checking the screen.
 */
package com.jalromex.cityManagerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.activities.LoginActivity;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.jalromex.cityManagerApp.objetos.UsuarioCampanha;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.security.MessageDigest;

/** Start, sign-in, the user record, the active campaign and the drawer (J1 to J4, J11). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // The stubs keep the Firestore store and the signed-in account in static fields that
        // outlive a single test in the process, and this reset runs before each test.
        Host.reset();
    }

    /**
     * The tests read this list's adapter count as the number of entries the open campaign shows.
     */
    private static ListView campaignList(Activity main) {
        return main.findViewById(R.id.list);
    }

    /**
     * Gives null when the activity has no view nv; otherwise it gives the title of its menu_header
     * item, which the tests compare with the open campaign's name.
     */
    private static String drawerHeader(Activity main) {
        return main.findViewById(R.id.nv) == null ? null
                : ((android.support.design.widget.NavigationView) main.findViewById(R.id.nv)).getMenu().findItem(R.id.menu_header).getTitle().toString();
    }

    /**
     * With no active network the app must show a dialog whose only visible button is OK (btn2 is
     * invisible) and must not start any activity, the login included.
     */
    @Test
    public void offlineStartShowsNoInternetDialogWithOnlyOk() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        ActivityController<FragmentActivity> main = Host.launch();

        assertEquals("Sem conexão com a internet.", Host.dialogTitle());
        assertEquals("OK", ((android.widget.Button) Host.dialog().findViewById(R.id.btn1)).getText().toString());
        assertEquals(View.INVISIBLE, Host.dialog().findViewById(R.id.btn2).getVisibility());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * Shared by the Google and Facebook tests. The answered login must finish, and resume stands
     * in for returning to the main activity. The idle then runs the Firestore events the stub
     * posted, and only after that does the list hold its 5 entries.
     */
    private void signsInAndLoadsCampaign(String provider) {
        ActivityController<FragmentActivity> main = Host.launch();
        ActivityController<LoginActivity> login = Host.openLogin(main);

        Host.answerSignIn(login.get(), provider, "7", "Ana", "Silva");
        assertTrue(login.get().isFinishing());
        main.resume();
        Host.idle();

        assertEquals(5, campaignList(main.get()).getAdapter().getCount());
    }

    @Test
    public void signInWithGoogleReturnsToTheCampaign() {
        signsInAndLoadsCampaign("google");
    }

    @Test
    public void signInWithFacebookReturnsToTheCampaign() {
        signsInAndLoadsCampaign("facebook");
    }

    /**
     * RESULT_CANCELED with null data takes the cancel path in the Facebook stub and fails the
     * Google stub's task, because it carries no "id". After both buttons have been answered this
     * way, the login must still be open.
     */
    @Test
    public void cancelledSignInLeavesLoginOpen() {
        ActivityController<LoginActivity> login = Host.openLogin(Host.launch());
        for (int button : new int[]{R.id.btnGoogle, R.id.btnFacebook}) {
            login.get().findViewById(button).performClick();
            // The intent read here is the one the click just started for a result, so each answer
            // goes to its own request code.
            shadowOf(login.get()).receiveResult(shadowOf(login.get()).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        }
        assertFalse(login.get().isFinishing());
    }

    /**
     * The expected key_test is rebuilt the same way the app must build it: the SHA digest of the
     * first package signature in Base64 with DEFAULT flags, which appends a line break, so the two
     * must match exactly.
     */
    @Test
    public void signedInProfileIsWrittenToUsers() throws Exception {
        Host.signedIn("facebook", "42", "Bia", "Souza");

        DocumentSnapshot user = Host.doc("users/42");
        assertEquals("Bia", user.get("first"));
        assertEquals("Souza", user.get("last"));
        assertEquals("42", user.get("id"));
        assertEquals("facebook", user.get("type"));
        byte[] signature = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo("com.jalromex.cityManagerApp", PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
        String keyHash = Base64.encodeToString(MessageDigest.getInstance("SHA").digest(signature), Base64.DEFAULT);
        assertEquals(keyHash, user.get("key_test"));
    }

    /**
     * User 7 has no stored campaign, so sign-in must create defaultCampaign, link it from the
     * user's side and from the campaign's side, seed each subcollection with the counts checked
     * below, and show Pavimento first.
     */
    @Test
    public void firstSignInCreatesSeedsAndOpensTheDefaultCampaign() {
        ActivityController<FragmentActivity> main = Host.signedIn("google", "7", "Ana", "Silva");

        assertEquals("defaultCampaign", FragmentActivity.campanha.getCodCampanha());
        assertEquals(true, Host.doc("users/7/campanhas/defaultCampaign").get("campanhaAtiva"));
        assertTrue(Host.doc("campanhas/defaultCampaign/users/7").exists());
        assertEquals(42, Host.count("campanhas/defaultCampaign/menu"));
        assertEquals(11, Host.count("campanhas/defaultCampaign/tipo"));
        assertEquals(3, Host.count("campanhas/defaultCampaign/tipoPai"));
        assertEquals(44, Host.count("campanhas/defaultCampaign/requisitos"));
        assertEquals(8, Host.count("campanhas/defaultCampaign/limites"));
        assertEquals("Minha cidade", drawerHeader(main.get()));
        assertEquals("Pavimento", ((Menu) campaignList(main.get()).getAdapter().getItem(0)).getNome());
    }

    /**
     * The stub's set writes at once, so the campaign stored here for user 7 already exists when
     * sign-in runs. The app must then open it, showing the header Praia, the balance text built
     * from 30 and its single menu item, and must not create defaultCampaign.
     */
    @Test
    public void activeCampaignIsOpened() {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection("users/7/campanhas").document("praia").set(new UsuarioCampanha("Praia", "7", 30, true, "praia", "Litoral"));
        db.collection("campanhas/praia/menu").document("0").set(new Menu(1, "Areia", "", 0, 1, 0, 0, 0, 0));

        ActivityController<FragmentActivity> main = Host.signedIn("google", "7", "Ana", "Silva");

        assertEquals("Praia", drawerHeader(main.get()));
        assertEquals("Saldo : 30 C", ((android.widget.TextView) main.get().findViewById(R.id.balanca)).getText().toString());
        assertEquals(1, campaignList(main.get()).getAdapter().getCount());
        assertFalse(Host.doc("users/7/campanhas/defaultCampaign").exists());
    }

    @Test
    public void drawerTogglesAndBackReturnsToTheCampaign() {
        ActivityController<FragmentActivity> main = Host.signedIn("google", "7", "Ana", "Silva");
        android.view.Menu items = ((android.support.design.widget.NavigationView) main.get().findViewById(R.id.nv)).getMenu();
        assertEquals("Campanha", items.getItem(1).getTitle().toString());
        assertEquals("Opções", items.getItem(2).getTitle().toString());
        assertEquals("Inventário", items.getItem(3).getTitle().toString());
        assertEquals("Outras campanhas", items.getItem(4).getTitle().toString());

        DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
        // Selecting the home item opens the drawer, and the drawer's slide finishes only on the
        // later computeScroll frame.
        main.get().onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Host.idle();
        drawer.computeScroll(); // the frame that ends the opening slide
        Host.idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Choosing inventory must close the drawer and show the inventario_fragment.
        Host.drawer(main.get(), R.id.nav_menu_inventory);
        drawer.computeScroll(); // the frame that ends the closing slide
        Host.idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(main.get().getFragmentManager().findFragmentByTag("inventario_fragment").isVisible());

        // The first back leaves inventory for the main_activity fragment, and a second back on the
        // campaign asks whether to exit.
        main.get().onBackPressed();
        Host.idle();
        assertTrue(main.get().getFragmentManager().findFragmentByTag("main_activity").isVisible());

        main.get().onBackPressed();
        Host.idle();
        assertEquals("Deseja sair?", Host.dialogTitle());
    }

    /**
     * Even before anyone has signed in, back on the campaign item asks whether to exit rather than
     * closing straight away.
     */
    @Test
    public void backOnTheCampaignBeforeSignInAsksToExit() {
        ActivityController<FragmentActivity> main = Host.launch();
        Host.drawer(main.get(), R.id.nav_menu_campaign);
        main.get().onBackPressed();
        Host.idle();
        assertEquals("Deseja sair?", Host.dialogTitle());
    }

    /**
     * The activity is paused, stopped and saved before idle, so the campaign data arrives while
     * the app is in the background. After restart and resume, the list must still show the 5
     * entries.
     */
    @Test
    public void campaignLoadedWhileTheAppIsLeftOpensOnReturn() {
        ActivityController<FragmentActivity> main = Host.launch();
        Host.answerSignIn(Host.openLogin(main).get(), "google", "7", "Ana", "Silva");
        main.resume().pause().stop().saveInstanceState(new android.os.Bundle());
        Host.idle();
        main.restart().resume();
        Host.idle();
        assertEquals(5, campaignList(main.get()).getAdapter().getCount());
    }
}
