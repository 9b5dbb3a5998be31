package com.jalromex.cityManagerApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.widget.ListView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.activities.LoginActivity;
import com.jalromex.cityManagerApp.comuns.CustomDialogClass;
import com.jalromex.cityManagerApp.comuns.UtilsHelper;
import com.jalromex.cityManagerApp.objetos.Inventario;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * Plays the host's part for the start command and the tests: the launcher, the package's signing
 * certificate, and the providers' sign-in screens, which do not exist here.
 */
public final class Host {

    /** Forgets what outlives a test in this JVM: the store, the sign-ins and the app's statics. */
    public static void reset() throws Exception {
        setStatic(FirebaseFirestore.class, "instance", null);
        signOut();
        FragmentActivity.campanha = null;
        FragmentActivity.isLoggedFacebook = false;
        FragmentActivity.isLoggedGoogle = false;
    }

    /** Nobody is signed in with either provider any more, as after a fresh install. */
    public static void signOut() throws Exception {
        setStatic(GoogleSignIn.class, "lastSignedInAccount", null);
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts FragmentActivity as the launcher would, with the package signed as on a device. */
    public static ActivityController<FragmentActivity> launch() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(pkg).signatures = new Signature[]{new Signature("30820122300d06")};
        ActivityController<FragmentActivity> main = Robolectric.buildActivity(FragmentActivity.class).setup();
        idle();
        return main;
    }

    /** Opens the LoginActivity that FragmentActivity asked for; FragmentActivity goes behind it. */
    public static ActivityController<LoginActivity> openLogin(ActivityController<FragmentActivity> main) {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        main.pause();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup();
    }

    /**
     * Taps the provider's button ("google" or "facebook") and answers its sign-in request as that
     * provider would, with the account's id and names.
     */
    public static void answerSignIn(LoginActivity login, String provider, String id, String first, String last) {
        login.findViewById(provider.equals("google") ? R.id.btnGoogle : R.id.btnFacebook).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        Intent account = new Intent().putExtra("id", id).putExtra("first", first).putExtra("last", last);
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, account);
    }

    /** Launches, signs in through LoginActivity and comes back to FragmentActivity's campaign. */
    public static ActivityController<FragmentActivity> signedIn(String provider, String id, String first, String last) {
        ActivityController<FragmentActivity> main = launch();
        answerSignIn(openLogin(main).get(), provider, id, first, last);
        main.resume();
        idle();
        return main;
    }

    /** Lets the main looper run what is due in the next few seconds (store replies, delays). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The app's own dialog (not a progress dialog) shown last. */
    public static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof CustomDialogClass) {
                return shown.get(i);
            }
        }
        return null;
    }

    public static String dialogTitle() {
        return ((TextView) dialog().findViewById(R.id.titulo)).getText().toString();
    }

    /** Types answer into the latest dialog's first field and presses its first button. */
    public static void answerDialog(String answer) {
        ((TextView) dialog().findViewById(R.id.resposta)).setText(answer);
        click(dialog().findViewById(R.id.btn1));
    }

    public static void click(View view) {
        view.performClick();
        idle();
    }

    /** Taps row position of list, as a finger would. */
    public static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Picks a drawer item of FragmentActivity's navigation menu. */
    public static void drawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.nv)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** The document at path in the in-memory store, as the app would read it. */
    public static DocumentSnapshot doc(String path) {
        int split = path.lastIndexOf('/');
        return FirebaseFirestore.getInstance().collection(path.substring(0, split)).document(path.substring(split + 1)).get().getResult();
    }

    public static int count(String collectionPath) {
        return FirebaseFirestore.getInstance().collection(collectionPath).get().getResult().getDocuments().size();
    }

    /** Puts quantidade of the catalogue item id in the open campaign's inventory. */
    public static void own(int id, int quantidade) {
        FirebaseFirestore.getInstance().collection("campanhas/" + FragmentActivity.campanha.getCodCampanha() + "/inventario")
                .document(String.valueOf(id)).set(new Inventario(id, quantidade, UtilsHelper.retornaListaMenu()[id - 1]));
    }

    /** Every shown text under view, in drawing order. */
    public static void texts(View view, List<String> into) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            into.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
