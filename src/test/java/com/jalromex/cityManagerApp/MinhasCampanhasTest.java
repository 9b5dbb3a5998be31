/*
 * Exercises the campaign list reached from the drawer: creating, copying the code of, joining,
 * activating and leaving campaigns, plus opening Options. Results are checked on both sides of the
 * store: the user's users/<id>/campanhas link documents, and the campaign's own users, menu and
 * seeded collections. The first test signs out and back in as a second user to join the campaign
 * created by the first, so its steps must run in order.
 */
package com.jalromex.cityManagerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.objetos.UsuarioCampanha;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** My campaigns and Options (J9, J10). */
@RunWith(RobolectricTestRunner.class)
public class MinhasCampanhasTest {
    /**
     * Held as a plain Activity and reassigned when the test signs in as another user.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        main = Host.signedIn("google", "7", "Ana", "Silva").get();
    }

    private ListView openCampaigns() {
        Host.drawer(main, R.id.outras_campanhas);
        return main.findViewById(R.id.list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Names come from each link's campanha field, so the order is the adapter's, with the
            // newest creation first in these tests.
            names.add(((UsuarioCampanha) list.getAdapter().getItem(i)).getCampanha());
        }
        return names;
    }

    /**
     * Taps the campaign's row and picks button of its options dialog, confirming if asked; waits
     * less than the snackbar of Copy code stays.
     */
    private static void option(ListView list, String campaign, int button) {
        Host.tapRow(list, names(list).indexOf(campaign));
        // Uses a plain performClick instead of Host.click, so only 700 ms pass and the Copy code
        // snackbar is still on screen when the test looks for it.
        Host.dialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // btn3 copies the code without asking. The other buttons open a confirmation that is
        // answered with btn1.
        if (button != R.id.btn3) {
            Host.click(Host.dialog().findViewById(R.id.btn1));
        }
    }

    /**
     * Opens the speed-dial and picks fab_nova or fab_entrar. It fills the second field when one is
     * given, then types the answer into the first field and confirms.
     */
    private void fabDialog(int fab, String answer, String second) {
        Host.click(main.findViewById(R.id.fab));
        Host.click(main.findViewById(fab));
        if (second != null) {
            ((TextView) Host.dialog().findViewById(R.id.resposta2)).setText(second);
        }
        Host.answerDialog(answer);
    }

    private static DocumentSnapshot link(String user, String campaign) {
        for (DocumentSnapshot doc : FirebaseFirestore.getInstance().collection("users/" + user + "/campanhas").get().getResult().getDocuments()) {
            if (campaign.equals(doc.get("campanha"))) {
                return doc;
            }
        }
        return null;
    }

    @Test
    public void campaignsAreCreatedCopiedJoinedAndLeft() throws Exception {
        ListView list = openCampaigns();
        assertEquals(List.of("Minha cidade"), names(list));
        Host.click(main.findViewById(R.id.fab));
        // The first fab click shows the create and join options, and the second click hides them
        // again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layoutNova).getVisibility());
        Host.click(main.findViewById(R.id.fab));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.layoutEntrar).getVisibility());

        // An empty name is rejected and one campaign remains. A name containing a slash is
        // accepted as it is.
        fabDialog(R.id.fab_nova, "", "nada");
        assertEquals(1, list.getAdapter().getCount());
        fabDialog(R.id.fab_nova, "Praia/Sul", "Litoral");
        assertEquals(List.of("Praia/Sul", "Minha cidade"), names(list));
        // The campaign code is the id of the user's link document. A new campaign is seeded with
        // 42 menu entries.
        String code = link("7", "Praia/Sul").getId();
        assertEquals(42, Host.count("campanhas/" + code + "/menu"));
        ImageView first = list.getAdapter().getView(0, null, list).findViewById(R.id.image);
        ImageView second = list.getAdapter().getView(1, null, list).findViewById(R.id.image);
        // The two rows get different image tints, which tells the campaigns apart by colour.
        assertNotEquals(first.getColorFilter(), second.getColorFilter());

        option(list, "Praia/Sul", R.id.btn3);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        List<String> texts = new ArrayList<>();
        Host.texts(main.getWindow().getDecorView(), texts);
        assertTrue(texts.contains("Código copiado"));

        // Switches to a second user, id 8 on Facebook, to join the campaign made by user 7.
        Host.signOut();
        main = Host.signedIn("facebook", "8", "Bia", "Souza").get();
        list = openCampaigns();
        fabDialog(R.id.fab_entrar, "nenhum", null);
        assertEquals("Campanha não encontrada", Host.dialogTitle());
        // Joining with the real code adds a link with balance 0 that is not active, plus a member
        // document under the campaign.
        fabDialog(R.id.fab_entrar, code, null);
        assertEquals(List.of("Praia/Sul", "Minha cidade"), names(list));
        assertEquals(0L, link("8", "Praia/Sul").get("saldo"));
        assertEquals(false, link("8", "Praia/Sul").get("campanhaAtiva"));
        assertTrue(Host.doc("campanhas/" + code + "/users/8").exists());

        // Leaving removes both the user's link and the membership, but the campaign keeps its menu
        // while user 7 is still a member.
        option(list, "Praia/Sul", R.id.btn2);
        assertEquals(null, link("8", "Praia/Sul"));
        assertFalse(Host.doc("campanhas/" + code + "/users/8").exists());
        assertEquals(42, Host.count("campanhas/" + code + "/menu"));
    }

    @Test
    public void leaveIsRefusedForDefaultAndActiveAndTheLastMemberDeletesTheCampaign() {
        ListView list = openCampaigns();
        fabDialog(R.id.fab_nova, "Praia", "Litoral");
        String code = link("7", "Praia").getId();

        // The default campaign can't be left, and neither can the active one. The newly created
        // campaign is active right after creation.
        option(list, "Minha cidade", R.id.btn2);
        assertEquals("Não é possível sair da campanha padrão", Host.dialogTitle());
        option(list, "Praia", R.id.btn2);
        assertEquals("Não é possível sair da campanha ativa", Host.dialogTitle());
        assertTrue(link("7", "Praia").exists());

        // Activating Minha cidade flips campanhaAtiva on both link documents and on the campaign's
        // member document. It also switches FragmentActivity.campanha and returns to the main
        // screen.
        option(list, "Minha cidade", R.id.btn1);
        assertEquals(true, link("7", "Minha cidade").get("campanhaAtiva"));
        assertEquals(false, link("7", "Praia").get("campanhaAtiva"));
        assertEquals(false, Host.doc("campanhas/" + code + "/users/7").get("campanhaAtiva"));
        assertEquals("defaultCampaign", FragmentActivity.campanha.getCodCampanha());
        assertTrue(main.getFragmentManager().findFragmentByTag("main_activity").isVisible());

        list = openCampaigns();
        // User 7 is the last member here, so leaving empties every seeded collection of the
        // campaign.
        option(list, "Praia", R.id.btn2);
        assertEquals(List.of("Minha cidade"), names(list));
        for (String seeded : new String[]{"menu", "tipo", "tipoPai", "requisitos", "limites"}) {
            assertEquals(0, Host.count("campanhas/" + code + "/" + seeded));
        }
    }

    @Test
    public void optionsOpensConfig() {
        Host.drawer(main, R.id.nav_menu_options);
        assertTrue(main.getFragmentManager().findFragmentByTag("config_fragment").isVisible());
    }
}
