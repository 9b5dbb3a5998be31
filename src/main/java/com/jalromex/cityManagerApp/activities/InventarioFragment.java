/*
 * Reads every document in campanhas/{codCampanha}/inventario, copies its quantidade onto the
 * item's Menu info, sorts by _id and shows the result in a ListView. A long press asks for
 * confirmation and then checks the campaign's requisitos of the same tipo whose nivel_upg is at
 * most the item's. If any required item is still in the inventory, a notice dialog blocks the
 * removal; otherwise removal goes to FirebaseHelper.removeItemInventario with this fragment. The
 * progress dialog opened in onCreateView is dismissed by each list refresh.
 */
package com.jalromex.cityManagerApp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Space;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.adapters.FirebaseHelper;
import com.jalromex.cityManagerApp.adapters.MenuAdapter;
import com.jalromex.cityManagerApp.comuns.CustomDialogClass;
import com.jalromex.cityManagerApp.objetos.Inventario;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.jalromex.cityManagerApp.objetos.Requisitos;
import com.wooplr.spotlight.SpotlightView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists the inventory of the campaign held in FragmentActivity.campanha and handles removing
 * items. It relies on the static context and campaign of FragmentActivity.
 */
public class InventarioFragment extends Fragment {
    /**
     * Backing list for the adapter and kept in the same sorted order, so a long-press position
     * indexes straight into it; each successful load clears it first.
     */
    List<Menu> menuList = new ArrayList<>();

    MenuAdapter menuAdapter;
    ListView listView;
    /**
     * Non-null while the dependency notice is on screen, so several inner queries that each find a
     * pending item raise only one dialog.
     */
    CustomDialogClass dialogItemDependencias;
    public ProgressDialog dialog;
    /**
     * Copied from FragmentActivity in onCreateView and used for dialogs, the adapter and the
     * tutorial.
     */
    public static Activity contextActivity;
    List<String> listaItems = new ArrayList<>();

    public void carregaInventario(){
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        db.collection("campanhas")
                .document(FragmentActivity.campanha.getCodCampanha())
                .collection("inventario")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            menuList.clear();
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Inventario inventarioItem = document.toObject(Inventario.class);
                                Menu itemInfo = inventarioItem.getItemInfo();
                                // Read raw and parsed through its string form, so a number or a
                                // numeric string both work; a stored 3 gives "3" and then 3.
                                String qtdString = document.get("quantidade").toString();

                                Integer qtd = Integer.valueOf(qtdString);
                                adicionaItemLista(itemInfo, qtd);
                            }

                            // Also runs for an empty inventory, where it is the only call that
                            // dismisses the loading dialog.
                            AtualizaLista();
                        }
                    }
                });
    }

    private void AtualizaLista() {
        // Ascending by _id through Integer.compareTo, so ids 7, 2, 5 display as 2, 5, 7.
        Collections.sort(menuList, new Comparator<Menu>() {
            @Override
            public int compare(Menu menu, Menu t1) {
                Integer id1 = menu.get_id();
                Integer id2 = t1.get_id();

                return id1.compareTo(id2);
            }
        });

        // A new adapter is built on every refresh instead of updating the existing one.
        menuAdapter = new MenuAdapter(contextActivity, R.layout.campanha_menu_item_view, menuList);
        menuAdapter.notifyDataSetChanged();
        listView.setAdapter(menuAdapter);
        dialog.dismiss();
    }

    /**
     * Refreshes the list after each single item, so n items rebuild it n + 1 times counting the
     * final refresh, and starts the tutorial each time.
     */
    private void adicionaItemLista(Menu itemInfo, int quantidade){
        itemInfo.setQuantidade(quantidade);

        menuList.add(itemInfo);
        AtualizaLista();
        // Looked up in the activity's view hierarchy, not this fragment's own view.
        Space space = contextActivity.findViewById(R.id.spaceItemInventory);
        executaTutorialInventario(space);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_inventario, container, false);
        contextActivity = FragmentActivity.fragmentActivityContext;
        // Shown before the load starts and dismissed by AtualizaLista.
        dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
        dialog.show();

        listView = view.findViewById(R.id.list);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adp, View v, int pos, long id) {
                final Menu itemSelecionado = menuList.get(pos);
                String nomeItem = itemSelecionado.getNome();

                // A missing name is shown as an empty string in the removal prompt.
                if (nomeItem == null) {
                    nomeItem = "";
                }
                final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_deseja_remover) + " " + nomeItem + "?", getResources().getString(R.string.btn_sim), getResources().getString(R.string.btn_nao));
                cdd.show();
                cdd.hideInput();
                cdd.setOnClickBtn1(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cdd.dismiss();
                        verificaDependenciasEApagaItem(itemSelecionado);

                    }
                });

                // Returning false does not consume the long-press event.
                return false;
            }
        });

        carregaInventario();

        return view;
    }

    /**
     * Example: removing an item with nivel_upg 2 whose tipo has requisitos at levels 1 and 3
     * queries the inventory only for the level-1 requisite's item; if that item is present, the
     * notice appears and nothing is removed.
     */
    private void verificaDependenciasEApagaItem(final Menu itemSelecionado) {
        dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
        dialog.show();
        // A one-element array so the anonymous listeners can set the flag.
        final boolean[] temItensPendentes = {false};
        final List<Task<QuerySnapshot>> consultasInventario = new ArrayList<>();

        new FirebaseHelper().db.collection("campanhas")
                .document(FragmentActivity.campanha.getCodCampanha())
                .collection("requisitos")
                .whereEqualTo("tipo", itemSelecionado.getTipo())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {
                                // The counter detects the last requisito document so the wait on
                                // all inventory queries is registered only after every query has
                                // been added.
                                int i = 0;
                                int qtdItens = task.getResult().getDocuments().size();
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Requisitos requisitosItem = document.toObject(Requisitos.class);
                                    i++;

                                    // Requisitos above the item's upgrade level do not block
                                    // removal.
                                    if (requisitosItem.getNivel_upg() <= itemSelecionado.getNivel_upg()) {
                                        consultasInventario.add(new FirebaseHelper().db.collection("campanhas")
                                                .document(FragmentActivity.campanha.getCodCampanha())
                                                .collection("inventario")
                                                .whereEqualTo("_id", requisitosItem.getItem())
                                                .get()
                                                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                        if (task.isSuccessful()) {
                                                            if (!task.getResult().isEmpty()) {
                                                                temItensPendentes[0] = true;
                                                            }
                                                        }
                                                        // Checked on every inner result, so the first query
                                                        // that finds a pending item shows the notice, and
                                                        // later ones see dialogItemDependencias set and
                                                        // skip.
                                                        if (temItensPendentes[0] && dialogItemDependencias == null) {
                                                            dialog.dismiss();
                                                            // The first button's label is empty and hidden
                                                            // below; only the OK button closes the dialog.
                                                            dialogItemDependencias = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_possui_requisitos), "", "OK");
                                                            dialogItemDependencias.show();
                                                            dialogItemDependencias.setOnClickBtn2(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    dialogItemDependencias.dismiss();
                                                                    dialogItemDependencias = null;
                                                                }
                                                            });
                                                            dialogItemDependencias.hideInput();
                                                            dialogItemDependencias.hideButton1();
                                                        }
                                                    }
                                                }));
                                    }

                                    if (i == qtdItens) {
                                        // The removal waits until the inner inventory queries have
                                        // all reported, so the flag is final by then.
                                        Tasks.whenAllComplete(consultasInventario).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                                            @Override
                                            public void onComplete(@NonNull Task<List<Task<?>>> consultas) {
                                                if (!temItensPendentes[0]) {
                                                    new FirebaseHelper().removeItemInventario(FragmentActivity.campanha.getCodCampanha(), FirebaseHelper.getUserId(),itemSelecionado.get_id(), InventarioFragment.this);
                                                }
                                            }
                                        });
                                    }
                                }
                            } else {
                                // With no requisitos of this tipo at all, the item is removed
                                // straight away.
                                new FirebaseHelper().removeItemInventario(FragmentActivity.campanha.getCodCampanha(), FirebaseHelper.getUserId(),itemSelecionado.get_id(), InventarioFragment.this);
                            }
                        } else {
                            // When the requisitos query fails, the loading dialog closes and
                            // nothing is removed.
                            dialog.dismiss();
                        }
                    }
                });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows a spotlight overlay on the given Space view with the inventory help text as heading
     * and the OK label as subheading; it closes on touch or back, and the library keys it by its
     * usageId.
     */
    private void executaTutorialInventario(Space space) {

        new SpotlightView.Builder(contextActivity)
                .introAnimationDuration(400)
                .enableRevealAnimation(true)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.parseColor("#eb273f"))
                .headingTvSize(32)
                .headingTvText(getResources().getString(R.string.help_item_inventario))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(getResources().getString(R.string.btn_ok))
                .maskColor(Color.parseColor("#dc000000"))
                .target(space)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.parseColor("#eb273f"))
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId("intro_inv_item") //UNIQUE ID
                .show();
    }
}
