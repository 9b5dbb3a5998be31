/*
 * Shows one campaign menu item, loaded from Firestore under the current campaign, and decides
 * whether the player may buy it. onCreate reads the item id from the intent, opens a progress
 * dialog and starts two query chains side by side. The first loads the item and fills its views,
 * then loads its ancestor-removal flag, whether it is already owned and the ownership limit for
 * its type. The second loads the item's requirements into the list and checks the inventory
 * against each one. The answers land asynchronously in the activity's flag and counter fields,
 * which compraItem reads when the buy button is pressed; several branches of both chains end in
 * dismissWaitDialog.
 */
package com.jalromex.cityManagerApp.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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
import com.jalromex.cityManagerApp.objetos.Imagens;
import com.jalromex.cityManagerApp.objetos.Inventario;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.jalromex.cityManagerApp.objetos.Requisitos;
import com.jalromex.cityManagerApp.objetos.Tipo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.jalromex.cityManagerApp.activities.FragmentActivity.campanha;
import static com.jalromex.cityManagerApp.adapters.FirebaseHelper.getUserId;

public class DetalheItemActivity extends AppCompatActivity {

    Activity detalheItemContext;
    ListView listView;
    Menu itemInfo;
    public int itemId;
    public List<Menu> menuRequisitos = new ArrayList<>();
    /**
     * Starts true, so the buy check passes until verificaSeItemExisteInventario answers; it only
     * turns false when an inventory lookup for a requirement comes back empty before any lookup
     * has found one.
     */
    private boolean temRequisitos = true;
    public static String PACKAGE_NAME;
    /**
     * Read from the item's Tipo document; when true, compraItem refuses an item already owned and
     * skips the type limit check.
     */
    boolean apagaAncestral = false;
    /**
     * Only ever set to true, by carregaJaPossuiItem or after a purchase; nothing resets it while
     * the activity lives.
     */
    boolean jaPossuiItem = false;
    /**
     * True once the owned count of this item's type has reached the limit; carregaLimites clears
     * it before each recount.
     */
    private boolean verificaLimites = false;
    /**
     * Shared by all requirements: once any lookup finds an owned item it stays true, and every
     * later answer copies it into temRequisitos.
     */
    private boolean temUmDosRequisitos = false;
    /**
     * Last limit read by pegaLimiteItens; it keeps its previous value, 0 at first, when no limit
     * document matches.
     */
    int limiteItens = 0;
    /**
     * Sum of the quantities of all inventory entries whose item type equals this item's type.
     */
    private int contagemItensLimite;
    /**
     * Held so that pegaLimiteItens can wait for the count before comparing.
     */
    private Task<QuerySnapshot> contagemInventario;
    /**
     * compraItem replaces this after a purchase; the delayed runnable in dismissWaitDialog closes
     * whichever dialog the field holds when it runs.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detalhe_item);
        detalheItemContext = this;
        Bundle b = getIntent().getExtras();
        // Expects itemId as a decimal string in the extras; a missing bundle or a non-numeric
        // value throws here.
        itemId = Integer.parseInt(b.getString("itemId"));
        listView = findViewById(R.id.list);
        dialog = ProgressDialog.show(detalheItemContext, "",
                getResources().getString(R.string.carregando), true);
        dialog.show();
        carregaItem();
        // The requirements query needs only itemId, so it runs in parallel with carregaItem
        // instead of waiting for itemInfo.
        carregaRequisitos();
        FirebaseHelper.alteraSaldoView(findViewById(R.id.balanca), campanha.getCodCampanha());

        // Static, so every instance overwrites the same value.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        setComprarBtn();

    }

    private void setComprarBtn() {
        Button btn = findViewById(R.id.btnComprar);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                compraItem();
            }

        });
    }

    /**
     * Every menu entry whose _id equals itemId, normally one, replaces itemInfo and then starts
     * the lookups that need its id and type; on failure or an empty result no branch here closes
     * the progress dialog.
     */
    private void carregaItem() {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("menu")
                .whereEqualTo("_id", itemId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                itemInfo = document.toObject(Menu.class);
                                PreencheDadosItem();
                                carregaApagaAncestral();
                                carregaJaPossuiItem();
                                carregaLimites();
                            }
                        }
                    }
                });
    }

    /**
     * Any inventory entry with the same _id marks the item as owned; an empty or failed query
     * leaves the flag as it was.
     */
    private void carregaJaPossuiItem() {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("inventario")
                .whereEqualTo("_id", itemInfo.get_id())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {
                                jaPossuiItem = true;
                            }
                        }
                    }
                });
    }

    /**
     * Each requirement document is resolved separately by carregaListaRequisitos; with none, the
     * list shows a single placeholder row.
     */
    private void carregaRequisitos() {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("requisitos")
                .whereEqualTo("item", itemId)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    Requisitos req = document.toObject(Requisitos.class);
                                    carregaListaRequisitos(req);
                                }
                            } else {
                                criaListaSemRequisitos();
                            }
                        } else {
                            dismissWaitDialog();
                        }
                    }
                });
    }

    /**
     * Two queries run together: one finds the parent types of this item's type and follows them to
     * the limit, the other counts owned items of this same type. pegaLimiteItens joins them.
     */
    private void carregaLimites() {
        // Cleared first because compraItem calls this again after each purchase, and the inventory
        // sum below adds onto this field.
        contagemItensLimite = 0;
        verificaLimites = false;
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("tipoPai")
                .whereEqualTo("filho", itemInfo.getTipo())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    // The value goes through toString before parsing, so a number
                                    // or a numeric string are both accepted.
                                    int tipoPai = Integer.valueOf(document.get("pai").toString());
                                    carregaTipoPaiEContinue(tipoPai);
                                }
                            } else {
                                dismissWaitDialog();
                            }
                        } else {
                            dismissWaitDialog();
                        }
                    }
                });

        // Fetches the whole inventory and filters by type on the client, summing quantities; for
        // example entries of this type with quantities 2 and 1 give a count of 3.
        contagemInventario = db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("inventario")
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Inventario itemCarregado = document.toObject(Inventario.class);
                                if (itemCarregado.getItemInfo().getTipo() == itemInfo.getTipo()) {
                                    contagemItensLimite = contagemItensLimite + itemCarregado.getQuantidade();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Each owned inventory entry of the parent type supplies its upgrade level, and each one
     * triggers its own limit lookup.
     */
    private void carregaTipoPaiEContinue(int tipoPai) {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("inventario")
                .whereEqualTo("itemInfo.tipo", tipoPai)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Inventario itemCarregado = document.toObject(Inventario.class);
                                int level_upg = itemCarregado.getItemInfo().getNivel_upg();
                                pegaLimiteItens(level_upg, tipoPai);
                            }
                        } else {
                            dismissWaitDialog();
                        }
                    }
                });
    }

    /**
     * Reads the limit for the given parent type at the given upgrade level; with several matches
     * the last one wins. For example limite 3 and an owned count of 3 give 3 <= 3, so the limit is
     * reached; a count of 2 leaves verificaLimites false.
     */
    private void pegaLimiteItens(int level, int tipo) {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("limites")
                .whereEqualTo("tipo", tipo)
                .whereEqualTo("nivel_upg", level)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                limiteItens = Integer.valueOf(document.get("limite").toString());
                            }
                        }
                        // The comparison reads contagemItensLimite, which the inventory query in
                        // carregaLimites fills, so it waits for that query to answer.
                        contagemInventario.addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> contagem) {

                                // Once set by any parent's comparison the flag stays true, since
                                // only carregaLimites lowers it.
                                if (limiteItens <= contagemItensLimite) {
                                    verificaLimites = true;
                                }

                                dismissWaitDialog();
                            }
                        });


                    }
                });

    }

    /**
     * The item's Tipo document decides whether buying replaces ancestors, which changes which
     * checks compraItem applies.
     */
    private void carregaApagaAncestral() {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("tipo")
                .whereEqualTo("_id", itemInfo.getTipo())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            if (!task.getResult().isEmpty()) {
                                for (QueryDocumentSnapshot document : task.getResult()) {
                                    apagaAncestral = document.toObject(Tipo.class).isApagaAncestrais();
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Finds the menu entries matching a requirement's type and level; each answer adds to the
     * shared list and rebuilds the whole list view, so with several requirements the list grows
     * and is re-sorted per answer.
     */
    private void carregaListaRequisitos(Requisitos requisito) {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("menu")
                .whereEqualTo("tipo", requisito.getTipo())
                .whereEqualTo("nivel_upg", requisito.getNivel_upg())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Menu item = document.toObject(Menu.class);
                                menuRequisitos.add(item);
                                verificaSeItemExisteInventario(item);
                            }
                            preencheListaRequisitos();
                        }
                    }
                });

    }

    /**
     * A requirement counts as met by owning any menu item of the same type at its level or higher.
     * For example, with level 2 required and items at levels 1, 2 and 3, owning the level 3 item
     * satisfies it.
     */
    private void verificaSeItemExisteInventario(final Menu item) {
        FirebaseFirestore db = new FirebaseHelper().db;
        db.collection("campanhas")
                .document(campanha.getCodCampanha())
                .collection("menu")
                .whereEqualTo("tipo", item.getTipo())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful() && !task.getResult().isEmpty()) {
                            for (QueryDocumentSnapshot document : task.getResult()) {
                                Menu itemMenu = document.toObject(Menu.class);
                                // Items below the required level are not looked up in the
                                // inventory at all.
                                if (itemMenu.getNivel_upg() >= item.getNivel_upg()) {
                                    FirebaseFirestore db = new FirebaseHelper().db;

                                    db.collection("campanhas")
                                            .document(campanha.getCodCampanha())
                                            .collection("inventario")
                                            .whereEqualTo("_id", itemMenu.get_id())
                                            .get()
                                            .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                                @Override
                                                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                    if (task.isSuccessful() && !task.getResult().isEmpty()) {
                                                        temUmDosRequisitos = true;
                                                    }
                                                    // Assigned on every answer, found or not, so the
                                                    // outcome follows temUmDosRequisitos as it stands at
                                                    // that moment.
                                                    temRequisitos = temUmDosRequisitos;
                                                }
                                            });
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Sorts the gathered requirements by ascending id and replaces the adapter, then starts the
     * dialog close.
     */
    private void preencheListaRequisitos() {
        Collections.sort(menuRequisitos, new Comparator<Menu>() {
            @Override
            public int compare(Menu item1, Menu item2) {
                return Integer.valueOf(item1.get_id()).compareTo(Integer.valueOf(item2.get_id()));
            }
        });
        MenuAdapter adapter2 = new MenuAdapter(detalheItemContext, R.layout.campanha_menu_item_view,
                menuRequisitos);

        adapter2.notifyDataSetChanged();

        listView.setAdapter(adapter2);
        dismissWaitDialog();
    }

    /**
     * Closes the dialog 1200 ms later on the thread that created this Handler, reading the dialog
     * field only when the runnable runs.
     */
    private void dismissWaitDialog() {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1200);
    }


    /**
     * Adds a row with id 0 and the no-requirements text so the list is not empty.
     */
    private void criaListaSemRequisitos() {
        menuRequisitos.add(new Menu(0, this.getResources().getString(R.string.sem_requisitos),
                "", 0, 0, 0, 0, 0, 0));
        MenuAdapter adapter2 = new MenuAdapter(detalheItemContext, R.layout.campanha_menu_item_view,
                menuRequisitos);
        adapter2.notifyDataSetChanged();
        listView.setAdapter(adapter2);
        dismissWaitDialog();
    }

    /**
     * Fields that are empty for this item are hidden: a null description, level 0, price 0; the
     * image is only set for a nonzero id.
     */
    private void PreencheDadosItem() {
        TextView itemView = detalheItemContext.findViewById(R.id.item);
        ImageView imageView = detalheItemContext.findViewById(R.id.image);
        TextView itemDescricaoText = detalheItemContext.findViewById(R.id.descricao);
        TextView itemPriceText = detalheItemContext.findViewById(R.id.price);
        TextView itemNivelUpg = detalheItemContext.findViewById(R.id.nivel);

        itemView.setText(this.itemInfo.getNome());
        if (this.itemInfo.getDescricao() == null) {
            itemDescricaoText.setVisibility(View.INVISIBLE);
        } else {
            itemDescricaoText.setText(this.itemInfo.getDescricao());
        }
        if (itemInfo.getNivel_upg() == 0) {
            itemNivelUpg.setVisibility(View.INVISIBLE);
        } else {
            itemNivelUpg.setText(getResources().getString(R.string.nv) + String.valueOf
                    (this.itemInfo.getNivel_upg()));
        }
        if (itemInfo.getPreco() == 0) {
            itemPriceText.setVisibility(View.INVISIBLE);
        } else {
            itemPriceText.setText(String.valueOf(this.itemInfo.getPreco()) + " C");
        }
        if (itemInfo.getImagem() != 0) {
            // The image id is resolved through the context held statically by FragmentActivity,
            // not through this activity.
            imageView.setImageResource(Imagens.getImageResById(FragmentActivity
                    .fragmentActivityContext, this.itemInfo.getImagem()));
        }
    }

    /**
     * Checks run in a fixed order and the first failing one shows its message and stops: already
     * owned when ancestors are replaced, limit reached when they are not, requirements missing,
     * then balance too low. Before the queries answer, the flags keep their defaults, which let
     * the purchase through.
     */
    private void compraItem() {
        // Nothing to buy until the item has loaded.
        if (itemInfo == null) {
            return;
        }
        final int preco =  itemInfo.getPreco();
        String nome = itemInfo.getNome() == null ? "" : itemInfo.getNome();
        // Items that replace their ancestors may be owned only once.
        if (apagaAncestral && jaPossuiItem) {
            CustomDialogClass.dialogOK(detalheItemContext,
                    getResources().getString(R.string.titulo_ja_possui));
            return;
        }
        // The type limit applies only to items that do not replace ancestors.
        if (!apagaAncestral && verificaLimites) {
            CustomDialogClass.dialogOK(detalheItemContext,
                    getResources().getString(R.string.titulo_limite));
            return;
        }
        if (!temRequisitos) {
            CustomDialogClass.dialogOK(detalheItemContext,
                    getResources().getString(R.string.titulo_sem_requisitos));
            return;
        }
        // Equal amounts pass; for example a price of 100 with a balance of 100 opens the
        // confirmation dialog.
        if (preco <= FirebaseHelper.getSaldoAtual() && temRequisitos) {
            final CustomDialogClass cdd = new CustomDialogClass(detalheItemContext,
                    getResources().getString(R.string.titulo_deseja_comprar) + nome + "?",
                    getResources().getString(R.string.btn_sim),
                    getResources().getString(R.string.btn_nao));
            cdd.show();
            cdd.hideInput();
            cdd.setOnClickBtn1(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cdd.dismiss();
                    // The price is negated so the balance change is a deduction.
                    FirebaseHelper.alteraSaldo(
                            preco * (-1), true, campanha
                    );
                    // apagaAncestral is passed on so the insertion can handle the ancestors of the
                    // bought item.
                    Task<?> insercao = new FirebaseHelper().insereItemInventario(
                            campanha.getCodCampanha(),
                            FirebaseHelper.getUserId(),
                            itemInfo,
                            apagaAncestral
                    );
                    // The item just bought is owned now.
                    jaPossuiItem = true;
                    CustomDialogClass.dialogOK(detalheItemContext,
                            getResources().getString(R.string.titulo_compra_feita));
                    dialog = ProgressDialog.show(detalheItemContext, "",
                            getResources().getString(R.string.carregando), true);
                    dialog.show();
                    // Reloads the limits, once the item is written, so that a second purchase is
                    // checked against the updated count.
                    Tasks.whenAllComplete(insercao).addOnCompleteListener(new OnCompleteListener<List<Task<?>>>() {
                        @Override
                        public void onComplete(@NonNull Task<List<Task<?>>> inserida) {
                            carregaLimites();
                        }
                    });
                }
            });


        } else {
            CustomDialogClass.dialogOK(detalheItemContext,
                    getResources().getString(R.string.titulo_sem_saldo));
        }
    }
}
