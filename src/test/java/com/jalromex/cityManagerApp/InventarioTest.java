/*
 * Checks the inventory screen and the one-time tutorial spotlights on the signed-in main screen.
 * Host seeds the inventory documents and reads them back from the in-memory store. Removal is
 * driven through the list's long-click listener and the app's confirmation dialog. The spotlight
 * helpers read the SpotlightView overlays that the tutorials add directly to the window's decor
 * view.
 */
package com.jalromex.cityManagerApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalromex.cityManagerApp.activities.FragmentActivity;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.wooplr.spotlight.SpotlightView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The inventory and the tutorials (J8, J12). */
@RunWith(RobolectricTestRunner.class)
public class InventarioTest {
    private static final String INVENTARIO = "campanhas/defaultCampaign/inventario/";
    private ActivityController<FragmentActivity> main;

    @Before
    public void setUp() throws Exception {
        Host.reset();
        main = Host.signedIn("google", "7", "Ana", "Silva");
    }

    /**
     * Each call picks the drawer item again, so the returned list reflects the inventory at that
     * moment.
     */
    private ListView openInventory() {
        Host.drawer(main.get(), R.id.nav_menu_inventory);
        return main.get().findViewById(R.id.list);
    }

    private static String name(ListView list, int position) {
        return ((Menu) list.getAdapter().getItem(position)).getNome();
    }

    /** Long-presses the row and confirms the removal. */
    private static void remove(ListView list, int position) {
        // Calls the listener directly with a freshly built row, the same way Host.tapRow does for
        // taps.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, position);
        assertEquals("Deseja remover " + name(list, position) + "?", Host.dialogTitle());
        Host.click(Host.dialog().findViewById(R.id.btn1));
    }

    /** The spotlights over the screen, each as its heading and sub-heading. */
    private List<String> spotlights() {
        // Spotlights are found as direct children of the decor view, not inside the activity's
        // layout.
        ViewGroup decor = (ViewGroup) main.get().getWindow().getDecorView();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof SpotlightView) {
                List<String> texts = new ArrayList<>();
                Host.texts(decor.getChildAt(i), texts);
                shown.add(String.join(" / ", texts));
            }
        }
        return shown;
    }

    private void dismissSpotlight() {
        ViewGroup decor = (ViewGroup) main.get().getWindow().getDecorView();
        // The newest spotlight is the decor view's last child. Clicking it dismisses it and lets
        // the next tutorial appear.
        Host.click(decor.getChildAt(decor.getChildCount() - 1));
    }

    @Test
    public void inventoryListsOwnedItemsAndRemovesOneUnit() {
        Host.own(14, 2);
        Host.own(6, 1);
        ListView list = openInventory();
        // Povoado (id 6) comes before Cabana (id 14), even though they were seeded in the opposite
        // order.
        assertEquals("Povoado", name(list, 0));
        View cabana = list.getAdapter().getView(1, null, list);
        assertEquals("Cabana", ((TextView) cabana.findViewById(R.id.item)).getText().toString());
        assertEquals("x 2", ((TextView) cabana.findViewById(R.id.quantidade)).getText().toString());

        remove(list, 1);

        // Removing one of two units keeps the document at quantity 1 and updates the adapter's
        // entry in place.
        assertEquals("Item removido", Host.dialogTitle());
        assertEquals(1L, Host.doc(INVENTARIO + "14").get("quantidade"));
        assertEquals(1, ((Menu) list.getAdapter().getItem(1)).getQuantidade());
    }

    @Test
    public void removalIsRefusedWhileRequiredAndDeletesTheLastUnit() {
        Host.own(6, 1);
        Host.own(14, 1);
        ListView list = openInventory();

        // Item 6 is refused while Cabana, which requires it, is still owned. Once Cabana's only
        // unit is removed and its document deleted, item 6 can be removed too.
        remove(list, 0);
        assertEquals("Outro item do inventário depende deste", Host.dialogTitle());
        assertTrue(Host.doc(INVENTARIO + "6").exists());

        remove(list, 1);
        assertFalse(Host.doc(INVENTARIO + "14").exists());
        remove(list, 0);
        assertFalse(Host.doc(INVENTARIO + "6").exists());
        assertEquals("Item removido", Host.dialogTitle());
    }

    @Test
    public void tutorialsShowInTurnAndOncePerUsageId() {
        // The campaign screen shows its two tutorials one after the other, each only after the
        // previous one is dismissed. Coming back to the screen shows neither again.
        assertEquals(List.of("Saldo / Toque aqui para definir o seu saldo."), spotlights());
        dismissSpotlight();
        assertEquals(List.of("Itens / Toque num item para ver o que ele contém."), spotlights());
        dismissSpotlight();
        assertEquals(List.of(), spotlights());
        Host.drawer(main.get(), R.id.nav_menu_campaign);
        assertEquals(List.of(), spotlights());

        // An item is seeded before the inventory opens, so its tutorial has a row under it.
        Host.own(6, 1);
        openInventory();
        assertEquals(List.of("Segure um item para removê-lo. / OK"), spotlights());
        dismissSpotlight();

        // The campaigns screen has its own pair of tutorials, which are also shown in turn.
        Host.drawer(main.get(), R.id.outras_campanhas);
        assertEquals(List.of("Campanhas / Crie uma campanha nova ou entre numa existente."), spotlights());
        dismissSpotlight();
        assertEquals(List.of("Campanha / Toque numa campanha para ativá-la, sair dela ou copiar o código."), spotlights());
    }
}
