/*
 * Shows a campaign's menu as a tree read level by level from Firestore. The root level is the
 * items whose "pai" is 0; tapping an item queries its children and replaces the list with them, or
 * opens a detail screen when it has no children and a nonzero price. The static contextActivity,
 * the menuList behind the ListView and a single ProgressDialog are shared by every query; each
 * query shows the dialog and dismissWaitDialog clears it. executeBack reloads the root level, or
 * asks to exit when the list is already at the root. A credit dialog adds balance through
 * FirebaseHelper, and the balance label is refreshed after each load and on resume.
 */
package com.jalromex.cityManagerApp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Space;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.adapters.FirebaseHelper;
import com.jalromex.cityManagerApp.adapters.MenuAdapter;
import com.jalromex.cityManagerApp.comuns.CustomDialogClass;
import com.jalromex.cityManagerApp.comuns.UtilsHelper;
import com.jalromex.cityManagerApp.objetos.Menu;
import com.wooplr.spotlight.utils.SpotlightSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CampanhaActivity extends Fragment {

    View view;
    public static Activity contextActivity;
    public static String PACKAGE_NAME;
    List<Menu> menuList = new ArrayList<>();
    ProgressDialog dialog;
    ListView listView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_campanha, container, false);

        // Must be assigned before anything else here runs, since PACKAGE_NAME, the dialogs and the
        // Firestore callbacks all use contextActivity.
        contextActivity = FragmentActivity.fragmentActivityContext;
        PACKAGE_NAME = contextActivity.getApplicationContext().getPackageName();

        TextView saldoTXT = view.findViewById(R.id.balanca);
        // Shown only until atualizaSaldoView hands this same label to
        // FirebaseHelper.alteraSaldoView.
        saldoTXT.setText(getResources().getString(R.string.saldo) + " : 0 C");
        listView = view.findViewById(R.id.list);

        // Fills menuList with the root level; click positions below are indexes into whatever
        // level menuList currently holds.
        carregaRaizCampanha();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                navegaCampanha(position);

            }
        });

        ImageButton adicionarBtn = view.findViewById(R.id.adicionarBtn);
        adicionarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adicionarSaldoShow();
            }
        });

        return view;

    }

    private void carregaRaizCampanha() {
        // With no campaign selected nothing is queried, no dialog appears and the list stays
        // empty.
        if (FragmentActivity.campanha == null){
            return;
        }
        dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
        dialog.show();

        // Reads campanhas/{codCampanha}/menu and keeps only documents with pai == 0, which are the
        // root entries.
        FirebaseFirestore.getInstance()
                .collection("campanhas")
                .document(FragmentActivity.campanha.getCodCampanha())
                .collection("menu")
                .whereEqualTo("pai", 0)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            carregaItensCampanha(task);
                        } else {
                            // On failure only the dialog closes; the list keeps whatever it showed
                            // before.
                            dismissWaitDialog();
                        }
                    }
                });
    }

    private void adicionarSaldoShow() {
        final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_cred)
                , getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_cancelar));
        cdd.show();
        cdd.setOnClickBtn1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd.dismiss();
                String resposta = cdd.getValorResposta();
                // Null, empty or longer than 9 characters is rejected; nine characters at most
                // keeps a digit string such as "999999999" below the int limit of 2147483647 for
                // parseInt.
                if (resposta == null || resposta.contentEquals("") || resposta.length() > 9) {
                    CustomDialogClass.dialogOK(contextActivity, getResources().getString(R.string.titulo_valor_invalido));
                    return;
                }
                FirebaseHelper.alteraSaldo(Integer.parseInt(resposta), false, FragmentActivity.campanha);
            }
        });
    }

    private void navegaCampanha(int position) {
        // A dialog still referenced here has not yet been cleared by dismissWaitDialog, so it is
        // reused rather than stacking a second one.
        if (dialog == null) {
            dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
            dialog.show();
        }

        FirebaseFirestore.getInstance()
                .collection("campanhas")
                .document(FragmentActivity.campanha.getCodCampanha())
                .collection("menu")
                .whereEqualTo("pai", menuList.get(position).get_id())
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            // An empty result means the tapped entry is a leaf, so the list is
                            // left unchanged.
                            boolean isEmpty = task.getResult().isEmpty();
                            if (!isEmpty) {
                                carregaItensCampanha(task);
                            }else {
                                // A leaf with price 0 only closes the dialog; any other price
                                // opens its detail screen.
                                if (menuList.get(position).getPreco() != 0) {
                                    abreDetalheItem(position);
                                }
                                dismissWaitDialog();
                            }
                        } else {
                            dismissWaitDialog();
                        }
                    }
                });
    }

    private void carregaItensCampanha(@NonNull Task<QuerySnapshot> task) {
        // Cleared before refilling so the list holds exactly one level and adapter positions match
        // menuList indexes.
        menuList.clear();
        for (QueryDocumentSnapshot document : task.getResult()) {
            Menu menu = document.toObject(Menu.class);
            menuList.add(menu);
        }

        // order items by id
        Collections.sort(menuList, new Comparator<Menu>() {
            @Override
            public int compare(Menu lft, Menu rgt) {
                // Ascending by _id, e.g. ids 3, 1, 2 are shown as 1, 2, 3, independent of the
                // order Firestore returns them in.
                return Integer.valueOf(lft.get_id()).compareTo(rgt.get_id());
            }
        });

        // A new adapter is built on every load, over the same menuList instance.
        MenuAdapter menuAdapter = new MenuAdapter(contextActivity, R.layout.campanha_menu_item_view, menuList);
        menuAdapter.notifyDataSetChanged();
        listView.setAdapter(menuAdapter);

        dismissWaitDialog();
        // The balance label is refreshed after every level load, not only on resume.
        atualizaSaldoView();
    }

    private void abreDetalheItem(int selectedItem) {
        Intent intent = new Intent(contextActivity, DetalheItemActivity.class);
        // The id travels as a String extra under the key "itemId".
        intent.putExtra("itemId", String.valueOf(menuList.get(selectedItem).get_id()));
        startActivity(intent);
    }

    private void introTutorial() {
        // Both views are looked up in the host activity, not in this fragment's own view.
        ImageButton btnSaldo = contextActivity.findViewById(R.id.adicionarBtn);
        Space spaceitem = contextActivity.findViewById(R.id.spaceItem);
        SpotlightSequence spotlightSequence  = SpotlightSequence.getInstance(FragmentActivity.fragmentActivityContext, null)
                .addSpotlight(btnSaldo, getResources().getString(R.string.help_titulo_addSaldo), getResources().getString(R.string.help_addSaldo), "intro_saldo")
                .addSpotlight(spaceitem, getResources().getString(R.string.help_titulo_item), getResources().getString(R.string.help_item), "intro_item");
        spotlightSequence.startSequence();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sign-in state is re-read on every resume; the tutorial runs only when a Google or
        // Facebook session is found.
        FragmentActivity.isLoggedFacebook = UtilsHelper.isLoggedInFacebook();
        FragmentActivity.isLoggedGoogle = UtilsHelper.isSignedInGoogle(contextActivity);
        if (FragmentActivity.isLoggedGoogle || FragmentActivity.isLoggedFacebook) {
            introTutorial();
        }
        atualizaSaldoView();
    }

    private void atualizaSaldoView() {
        if (FragmentActivity.campanha == null){
            return;
        }
        FirebaseHelper.alteraSaldoView(contextActivity.findViewById(R.id.balanca), FragmentActivity.campanha.getCodCampanha());
    }

    public void subirNivelMenu() {
        // Every entry of one level shares the same pai, so checking the first entry is enough; an
        // empty list is also treated as the root.
        if(menuList.isEmpty() || String.valueOf(menuList.get(0).getPai()).contentEquals("0")) {
            final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_sair)
                                                    , getResources().getString(R.string.btn_sim)
                                                    , getResources().getString(R.string.btn_nao));
            cdd.show();
            cdd.hideInput();
            cdd.setOnClickBtn1(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cdd.dismiss();
                    // Ends the whole process rather than just closing this screen.
                    System.exit(0);
                }
            });

            return;
        }

        // Replaces any earlier dialog reference before the new query starts.
        dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
        dialog.show();
        FirebaseHelper firebaseHelper = new FirebaseHelper();
        // Same root query as carregaRaizCampanha, issued through FirebaseHelper's db.
        firebaseHelper.db.collection("campanhas")
                .document(FragmentActivity.campanha.getCodCampanha())
                .collection("menu")
                .whereEqualTo("pai", 0)
                .get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {
                            carregaItensCampanha(task);
                        } else {
                            dismissWaitDialog();
                        }
                    }
                });
    }

    private void dismissWaitDialog() {
        // Dismissal waits 500 ms; clearing dialog afterwards tells navegaCampanha no dialog is
        // open and makes repeated calls harmless.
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

    /**
     * Back handling and moving up a level share one path through subirNivelMenu.
     */
    public void executeBack(){
        subirNivelMenu();
    }
}
