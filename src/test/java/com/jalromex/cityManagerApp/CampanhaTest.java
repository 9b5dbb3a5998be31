/*
 * Drives the signed-in main screen through Robolectric to check the campaign menu, the balance
 * dialog, and the item detail with its purchase rules. Results are read both from the views and
 * from the in-memory store documents. Each test starts from Host.reset and a fresh Google sign-in
 * as user 7, so the default campaign's balance starts at 0 every time. Host.idle after each action
 * lets store replies and posted work finish before anything is asserted. The helpers here wrap the
 * clicks and dialog answers that purchases and balance changes need.
 */
package com.jalromex.cityManagerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.cityManagerApp.activities.DetalheItemActivity;
import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.adapters.FirebaseHelper;
import com.jalromex.cityManagerApp.adapters.MenuAdapter;
import com.jalromex.cityManagerApp.objetos.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The campaign menu, the balance, item detail and purchase (J5, J6, J7). */
@RunWith(RobolectricTestRunner.class)
public class CampanhaTest {
    /**
     * Store path of the campaign the sign-in opens. Inventory documents live under it, keyed by
     * catalogue id.
     */
    private static final String CAMPANHA = "campanhas/defaultCampaign/";
    private ActivityController<FragmentActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        main = Host.signedIn("google", "7", "Ana", "Silva");
    }

    private ListView list() {
        return main.get().findViewById(R.id.list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /**
     * Read straight from the user's link document, so it reflects what was written rather than
     * what the screen shows. Whole numbers come back as Long, which is why assertions compare with
     * 250L.
     */
    private Object saldo() {
        return Host.doc("users/7/campanhas/defaultCampaign").get("saldo");
    }

    private void setBalance(int saldo) {
        // Goes through the app's helper instead of writing to the store directly, so the screen's
        // balance listener sees the change. Idle lets the write and its callback complete.
        FirebaseHelper.alteraSaldo(saldo, false, FragmentActivity.campanha);
        Host.idle();
    }

    /** Opens the item's detail as CampanhaActivity does. */
    private DetalheItemActivity detail(int itemId) {
        // The id travels as a String extra, the same form the menu tap uses ("14" in the first
        // test).
        Intent intent = new Intent(main.get(), DetalheItemActivity.class).putExtra("itemId", String.valueOf(itemId));
        DetalheItemActivity detail = Robolectric.buildActivity(DetalheItemActivity.class, intent).setup().get();
        Host.idle();
        return detail;
    }

    /** Presses Buy and, when asked to confirm, says yes; returns the last message. */
    private String buy(DetalheItemActivity detail) {
        Host.click(detail.findViewById(R.id.btnComprar));
        // A refusal shows a single message without the confirmation title, so only a confirmation
        // gets the yes button. Either way, the title of the last dialog is returned.
        if (Host.dialogTitle().startsWith("Deseja comprar")) {
            Host.click(Host.dialog().findViewById(R.id.btn1));
        }
        return Host.dialogTitle();
    }

    @Test
    public void menuListsCategoriesThenChildrenAndGoesBackUp() {
        // Position 1 at the top level is a category, and its row shows a name, a description and
        // an image.
        View root = list().getAdapter().getView(1, null, list());
        assertEquals("Construções", text(root, R.id.item));
        assertEquals("Casas, oficinas e prédios", text(root, R.id.descricao));
        assertNotNull(((ImageView) root.findViewById(R.id.image)).getDrawable());

        // Tapping a category replaces the list with its children instead of opening a new screen.
        Host.tapRow(list(), 1);
        View cabana = list().getAdapter().getView(0, null, list());
        assertEquals("Cabana", text(cabana, R.id.item));
        assertEquals("Nv. 1", text(cabana, R.id.nivel));
        assertEquals("1 C", text(cabana, R.id.price));

        Host.tapRow(list(), 0);
        // Tapping a child item starts DetalheItemActivity and passes the item id as a string
        // extra.
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DetalheItemActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("14", opened.getStringExtra("itemId"));

        // The first back press returns to the top level, whose first entry is Pavimento. A second
        // press at the top asks whether to quit instead of closing.
        main.get().onBackPressed();
        Host.idle();
        assertEquals("Pavimento", ((Menu) list().getAdapter().getItem(0)).getNome());
        main.get().onBackPressed();
        Host.idle();
        assertEquals("Deseja sair?", Host.dialogTitle());
    }

    @Test
    public void reusedRowShowsOnlyWhatItsItemHas() {
        Menu bare = new Menu(0, "Nada", null, 0, 0, 0, 0, 0, 0);
        Menu full = new Menu(14, "Cabana", "Abrigo", 1, 1, 2, 2, 1, 2);
        MenuAdapter adapter = new MenuAdapter(main.get(), R.layout.campanha_menu_item_view, java.util.List.of(bare, full));
        // Binds the bare entry first, then passes that view back as convertView for the full
        // entry, so fields hidden by the first bind must become visible again. The full row is
        // then reused for the bare entry to check that its image is cleared.
        View row = adapter.getView(1, adapter.getView(0, null, list()), list());
        for (int id : new int[]{R.id.descricao, R.id.nivel, R.id.quantidade, R.id.price}) {
            assertEquals(View.VISIBLE, row.findViewById(id).getVisibility());
        }
        assertNull(((ImageView) adapter.getView(0, row, list()).findViewById(R.id.image)).getDrawable());
    }

    @Test
    public void plusButtonSetsTheBalanceFromTheTypedNumber() {
        Host.click(main.get().findViewById(R.id.adicionarBtn));
        assertEquals("Novo saldo", Host.dialogTitle());
        Host.answerDialog("250");

        assertEquals(250L, saldo());
        assertEquals("Saldo : 250 C", text(main.get(), R.id.balanca));
    }

    @Test
    public void balanceOfAClosedScreenIsNoLongerFollowed() {
        // Keeps the first campaign screen's balance view. Switching to the inventory and back
        // builds a new screen.
        TextView closed = main.get().findViewById(R.id.balanca);
        Host.drawer(main.get(), R.id.nav_menu_inventory);
        Host.drawer(main.get(), R.id.nav_menu_campaign);
        setBalance(60);
        assertEquals("Saldo : 60 C", text(main.get(), R.id.balanca));
        // The old view keeps its last text, which shows that its listener was dropped when the
        // screen closed.
        assertEquals("Saldo : 0 C", closed.getText().toString());
    }

    @Test
    public void emptyOrTooLongBalanceIsInvalidAndChangesNothing() {
        setBalance(40);
        // Both an empty answer and a ten-digit answer are rejected, and the store and the label
        // keep the value 40.
        for (String typed : new String[]{"", "1234567890"}) {
            Host.click(main.get().findViewById(R.id.adicionarBtn));
            Host.answerDialog(typed);
            assertEquals("Valor inválido", Host.dialogTitle());
        }
        assertEquals(40L, saldo());
        assertEquals("Saldo : 40 C", text(main.get(), R.id.balanca));
    }

    @Test
    public void itemDetailShowsTheItemAndBuysIt() {
        // Owning item 6 meets Cabana's requirement, and a balance of 10 covers its price of 1.
        Host.own(6, 1);
        setBalance(10);
        Host.tapRow(list(), 1);
        Host.tapRow(list(), 0);
        DetalheItemActivity detail = Robolectric.buildActivity(DetalheItemActivity.class, shadowOf(main.get()).getNextStartedActivity()).setup().get();
        Host.idle();

        assertEquals("Cabana", text(detail, R.id.item));
        assertEquals("Abrigo simples", text(detail, R.id.descricao));
        assertEquals("Nv. 1", text(detail, R.id.nivel));
        assertEquals("1 C", text(detail, R.id.price));
        assertNotNull(((ImageView) detail.findViewById(R.id.image)).getDrawable());
        ListView requisitos = detail.findViewById(R.id.list);
        assertEquals("Povoado", ((Menu) requisitos.getAdapter().getItem(0)).getNome());

        assertEquals("Compra realizada", buy(detail));
        Host.idle();
        // 10 minus the price of 1 leaves 9, and the new inventory document starts at quantity 1.
        assertEquals(9L, saldo());
        assertEquals(1L, Host.doc(CAMPANHA + "inventario/14").get("quantidade"));
        assertEquals("Saldo : 9 C", text(detail, R.id.balanca));
    }

    @Test
    public void itemWithoutRequirementsShowsSemRequisitos() {
        ListView requisitos = detail(6).findViewById(R.id.list);
        assertEquals("Sem requisitos", ((Menu) requisitos.getAdapter().getItem(0)).getNome());
    }

    @Test
    public void purchaseRefusesOwnedThenLimitThenRequirementsThenBalance() {
        // With a balance of 0 and nothing owned, item 6 fails on balance, while item 14 fails on
        // its requirement first. So requirements are checked before balance.
        assertEquals("Saldo insuficiente", buy(detail(6)));
        assertEquals("Requisitos não atendidos", buy(detail(14)));
        // Owning item 6 is refused as already owned even with no money, so ownership is checked
        // before balance.
        Host.own(6, 1);
        assertEquals("Você já possui este item", buy(detail(6)));
        Host.own(14, 2);
        setBalance(1);
        DetalheItemActivity cabana = detail(14);
        // With two Cabanas owned and a balance of 1, the third purchase succeeds. The fourth hits
        // the limit before the now-zero balance is checked.
        assertEquals("Compra realizada", buy(cabana));
        assertEquals("Limite de itens atingido", buy(cabana));
        assertEquals(0L, saldo());
    }

    @Test
    public void purchaseReplacesTheOwnedItemOfABaseKindAndAddsToOtherKinds() {
        Host.own(9, 1);
        Host.own(14, 1);
        Host.own(18, 1);
        Host.own(19, 1);
        setBalance(100);

        DetalheItemActivity ferreiro = detail(20);
        // Buying item 20 removes item 19 but keeps items 18 and 9, so item 20 takes the place of
        // an owned item of the same base kind. Buying it again is refused as already owned.
        assertEquals("Compra realizada", buy(ferreiro));
        Host.idle();
        assertEquals("Você já possui este item", buy(ferreiro));
        assertFalse(Host.doc(CAMPANHA + "inventario/19").exists());
        assertTrue(Host.doc(CAMPANHA + "inventario/20").exists());
        assertTrue(Host.doc(CAMPANHA + "inventario/18").exists());
        assertTrue(Host.doc(CAMPANHA + "inventario/9").exists());

        // The second Cabana is added to the existing document instead of replacing it, bringing
        // the quantity to 2.
        assertEquals("Compra realizada", buy(detail(14)));
        Host.idle();
        assertEquals(2L, Host.doc(CAMPANHA + "inventario/14").get("quantidade"));
        // 100 − 74 = 26 was spent on items 20 and 14. Since Cabana costs 1, item 20 cost 25.
        assertEquals(74L, saldo());
    }
}
