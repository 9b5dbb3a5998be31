/*
 * Shows the signed-in user's campaigns from Firestore (users/{uid}/campanhas) in a list, and lets
 * the user activate, leave or copy the code of a campaign through a dialog opened by tapping its
 * row, or create and join campaigns through an expandable floating button. usuarioCampanhaList is
 * the shared state: carregaCampanhas refills it, and every row action indexes into it by the
 * tapped position. Each Firestore operation shows the single wait dialog held in dialog, and
 * dismissWaitDialog closes it 500 ms later. Each write is followed by carregaCampanhasDelayed,
 * which reloads the list after another 500 ms. fabExpanded tracks whether the two sub-buttons are
 * showing, and taps on the root view or the list collapse them.
 */
package com.jalromex.cityManagerApp.activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Space;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.jalromex.cityManagerApp.R;
import com.jalromex.cityManagerApp.adapters.CampanhasAdapater;
import com.jalromex.cityManagerApp.adapters.FirebaseHelper;
import com.jalromex.cityManagerApp.comuns.CustomDialogClass;
import com.jalromex.cityManagerApp.objetos.UsuarioCampanha;
import com.wooplr.spotlight.utils.SpotlightSequence;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MinhasCampanhasFragment extends Fragment {

    private FloatingActionButton floatingActionButton;
    private LinearLayout layoutEntrar;
    private LinearLayout layoutNova;
    /**
     * True only while the join and create sub-button layouts are visible; openSubMenusFab and
     * closeSubMenusFab are the only methods that change it.
     */
    private boolean fabExpanded = false;
    /**
     * Static, so it is shared by every instance of this fragment; it is set in onCreateView and
     * used for every dialog, the clipboard and the list adapter.
     */
    public static Activity contextActivity;

    /**
     * Most recent wait dialog; dismissWaitDialog sets it back to null after dismissing it, so a
     * second pending dismiss finds null and does nothing.
     */
    ProgressDialog dialog;

    /**
     * When true, the next row click is consumed only to reset this flag, and no options dialog
     * opens.
     */
    boolean isLongClicking;
    public static String PACKAGE_NAME;
    /**
     * Backing data for the list rows; a row position is used directly as an index here, so this
     * list must hold the same items, in the same order, as the adapter.
     */
    List<UsuarioCampanha> usuarioCampanhaList = new ArrayList<>();
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_minhas_campanhas, container, false);

        // Must run before anything else below, because PACKAGE_NAME and every dialog, including
        // the one carregaCampanhas shows, use contextActivity.
        contextActivity = FragmentActivity.fragmentActivityContext;
        PACKAGE_NAME = contextActivity.getApplicationContext().getPackageName();

        listView = rootView.findViewById(R.id.list);

        // A tap on an empty area of the screen only collapses the sub-buttons if they are open.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fabExpanded == true){
                    closeSubMenusFab();
                }
            }
        });

        // carregaCampanhas fills listView only in its asynchronous callback, so listView must
        // already be found. configuraFAB ends by calling closeSubMenusFab, which needs the layouts
        // it looks up first.
        carregaCampanhas();
        configuraListView();
        configuraFAB(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tutorial runs only when either login flag is set. It needs getView(), which is
        // available here because onResume comes after onCreateView.
        if (FragmentActivity.isLoggedGoogle || FragmentActivity.isLoggedFacebook){
            tutorialMinhasCampanhas();
        }
    }

    private void configuraListView() {
        // Returns false so the touch still reaches the list for scrolling and item clicks; the
        // listener only collapses the sub-buttons.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (fabExpanded == true) {
                    closeSubMenusFab();
                }
                return false;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                if (isLongClicking){
                    isLongClicking = false;
                }
                else {

                    // Options dialog for the tapped row: button 1 activates the campaign, button 2
                    // leaves it and button 3 copies its code. Each button dismisses this dialog
                    // before acting, and position is captured for the follow-up step.
                    final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_opcoes_campanha), getResources().getString(R.string.btn_ativa_campanha), getResources().getString(R.string.btn_sair_campanha));
                    cdd.show();
                    cdd.hideInput();
                    cdd.showBtn3();
                    cdd.setTextBtn3(getResources().getString(R.string.btn_copia_codigo_clipboard));

                    cdd.setOnClickBtn1(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cdd.dismiss();
                            dialogAtivaCampanha(position);
                        }
                    });

                    cdd.setOnClickBtn2(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cdd.dismiss();
                            dialogApagaCampanha(position);
                        }
                    });

                    cdd.setOnClickBtn3(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cdd.dismiss();
                            copiaCodigoCampanhaParaClipboard(position);
                        }
                    });
                }
            }
        });
    }

    /**
     * Puts the row's campaign code on the clipboard as plain text labelled "codigoCampanha", then
     * confirms with a Snackbar on this fragment's view.
     */
    private void copiaCodigoCampanhaParaClipboard(int position) {
        ClipboardManager clipboard = (ClipboardManager) contextActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("codigoCampanha", usuarioCampanhaList.get(position).getCodCampanha());
        clipboard.setPrimaryClip(clip);

        Snackbar.make(getView(), getResources().getString(R.string.aviso_codigo_copiado), Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Confirmation for leaving a campaign; only the first button gets a listener here, and it runs
     * apagaCampanha.
     */
    private void dialogApagaCampanha(final int position) {
        final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_apaga_campanha), getResources().getString(R.string.btn_sim), getResources().getString(R.string.btn_nao));
        cdd.show();
        cdd.hideInput();
        cdd.setOnClickBtn1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd.dismiss();
                apagaCampanha(position);
            }
        });
    }

    /**
     * Confirmation for activating a campaign; only the first button gets a listener here, and it
     * runs ativarCampanha.
     */
    private void dialogAtivaCampanha(final int position) {
        final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_ativa_campanha), getResources().getString(R.string.btn_sim), getResources().getString(R.string.btn_nao));
        cdd.show();
        cdd.hideInput();
        cdd.setOnClickBtn1(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cdd.dismiss();
                ativarCampanha(position);
            }
        });
    }

    /**
     * Refuses, with an OK dialog, to leave the campaign whose code is "defaultCampaign" or the
     * currently active one. Otherwise it removes the membership on both sides and deletes the
     * campaign once no members remain.
     */
    private void apagaCampanha(final int position) {

        if (usuarioCampanhaList.get(position).getCodCampanha().contentEquals("defaultCampaign")){
            // No wait dialog is shown on this path; the call only closes one left over from an
            // earlier operation.
            dismissWaitDialog();
            CustomDialogClass.dialogOK(contextActivity, getResources().getString(R.string.titulo_campanha_padrao_delete));
        }
        else {
            if (usuarioCampanhaList.get(position).isCampanhaAtiva()){
                dismissWaitDialog();
                CustomDialogClass.dialogOK(contextActivity, getResources().getString(R.string.titulo_campanha_ativa_delete));
            }
            else {
                dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
                dialog.show();

                final FirebaseFirestore db = new FirebaseHelper().db;
                // The code is copied out before any callback, because the reload started at
                // carregaCampanhasDelayed may clear and refill the list before the nested query
                // below finishes.
                final String codCampanha = usuarioCampanhaList.get(position).getCodCampanha();
                // The campaign-side membership delete is not awaited. Only the user-side delete
                // drives the completion chain.
                db.collection("campanhas").document(usuarioCampanhaList.get(position).getCodCampanha()).collection("users").document(FirebaseHelper.getUserId()).delete();
                db.collection("users").document(FirebaseHelper.getUserId()).collection("campanhas").document(usuarioCampanhaList.get(position).getCodCampanha()).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {

                        // Runs whether the delete succeeded or failed, since the task result is
                        // not checked.
                        dismissWaitDialog();
                        carregaCampanhasDelayed();

                        // Counts the remaining members. Only a successful query with no documents
                        // leads FirebaseHelper.apagaCampanha to remove the campaign itself.
                        db.collection("campanhas").document(codCampanha).collection("users").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                if (task.isSuccessful()){
                                    if (task.getResult().isEmpty()){
                                        new FirebaseHelper().apagaCampanha(codCampanha);
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Reads all of the user's campaign records and rewrites each one with only the tapped code
     * marked active. For example, with A active and B tapped, A becomes false and B becomes true,
     * and both are written to the user side and the campaign side. It then hands the tapped entry
     * to FragmentActivity.
     */
    private void ativarCampanha(final int position) {

        final FirebaseFirestore db = new FirebaseHelper().db;

        db.collection("users").document(FirebaseHelper.getUserId()).collection("campanhas").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()){
                    // A failed or empty query ends here silently: nothing is written and no
                    // campaign is opened.
                    if (!task.getResult().isEmpty()){

                        for (QueryDocumentSnapshot document : task.getResult()){
                            UsuarioCampanha uc = document.toObject(UsuarioCampanha.class);

                            // Every record is first reset to inactive, so the check below leaves
                            // at most the matching code set to true.
                            if (uc.isCampanhaAtiva()){
                                uc.setCampanhaAtiva(false);
                            }

                            if (uc.getCodCampanha().contentEquals(usuarioCampanhaList.get(position).getCodCampanha())){
                                uc.setCampanhaAtiva(true);
                            }

                            // The same object is written to campaigns/{code}/users/{uid} and back
                            // to the user's own document, so both sides carry the same active
                            // flag.
                            db.collection("campanhas").document(uc.getCodCampanha()).collection("users").document(FirebaseHelper.getUserId()).set(uc);

                            document.getReference().set(uc);
                        }

                        // The list entry is handed over only after all writes have been issued,
                        // not after they complete.
                        FragmentActivity.campanha = usuarioCampanhaList.get(position);
                        ((FragmentActivity) FragmentActivity.fragmentActivityContext).achaCampanhaAtivaEAbre();
                    }
                }
            }
        });
    }

    /**
     * Wires the create and join sub-buttons and the main button that toggles them, then starts
     * with the sub-buttons hidden.
     */
    private void configuraFAB(View rootView) {
        floatingActionButton = rootView.findViewById(R.id.fab);
        layoutEntrar = rootView.findViewById(R.id.layoutEntrar);
        layoutNova = rootView.findViewById(R.id.layoutNova);
        FloatingActionButton fabEntrar = rootView.findViewById(R.id.fab_entrar);
        FloatingActionButton fabNova = rootView.findViewById(R.id.fab_nova);

        fabNova.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Create dialog with two inputs: the first answer is the campaign name and the
                // second is its description.
                final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_criar_nova_campanha), getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_cancelar));
                cdd.show();
                cdd.setTextResp2(getResources().getString(R.string.titulo_criar_nova_campanha_desc));
                cdd.showResp2();
                cdd.switchTextType(false);
                cdd.switchTextType2(false);
                cdd.setOnClickBtn1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cdd.dismiss();

                        String campNome = cdd.getValorResposta();
                        String campDescricao = cdd.getValorResposta2();

                        // An empty name is ignored silently; the dialog is already dismissed at
                        // that point.
                        if (!campNome.contentEquals("")){
                            // The code is the 14 digits of ddMMyyyyHHmmss, an underscore, then the
                            // name with any "/" as "_", for example "DDMMYYYYhhmmss_Praia". Two
                            // campaigns with the same name created in the same second get the same
                            // code.
                            SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyyHHmmss");
                            String currentDateAndTime = sdf.format(new Date());

                            // The code joins the timestamp, "_" and the name with every "/"
                            // replaced. The replacement matters because the code is also used as a
                            // Firestore document ID.
                            UsuarioCampanha campanha = new UsuarioCampanha(campNome, FirebaseHelper.getUserId(), 0, (currentDateAndTime + "_" + campNome.replace("/", "_")), campDescricao);

                            new FirebaseHelper().criarCampanhaBasica(campanha, true);

                            // The reload is not tied to the write's completion; it simply runs 500
                            // ms later.
                            carregaCampanhasDelayed();
                        }
                    }
                });
            }
        });

        fabEntrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final CustomDialogClass cdd = new CustomDialogClass(contextActivity, getResources().getString(R.string.titulo_entrar_campanha), getResources().getString(R.string.btn_ok), getResources().getString(R.string.btn_cancelar));
                cdd.show();
                cdd.switchTextType(false);
                // Only the OK button is wired here; entrarEmCampanha dismisses the dialog and
                // reads the typed code.
                cdd.setOnClickBtn1(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entrarEmCampanha(cdd);
                    }
                });
            }
        });

        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fabExpanded == true){
                    closeSubMenusFab();
                } else {
                    openSubMenusFab();
                }
            }
        });
        //Only main FAB is visible in the beginning
        closeSubMenusFab();
    }

    /**
     * Joins a campaign by its code. It looks up the campaign's member records, and if at least one
     * exists, stores a copy of the first member's record as the current user's own membership. An
     * empty code does nothing, and a failed or empty lookup shows the not-found dialog.
     */
    private void entrarEmCampanha(CustomDialogClass cdc) {
        cdc.dismiss();

        String campCod = cdc.getValorResposta();

        if (!campCod.contentEquals("")){

            dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
            dialog.show();

            // A code with no campaign document also returns an empty member set, so it ends in the
            // same not-found branch.
            new FirebaseHelper().db.collection("campanhas").document(campCod).collection("users").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                @Override
                public void onComplete(@NonNull Task<QuerySnapshot> task) {
                    if (task.isSuccessful()){
                        if (!task.getResult().isEmpty()){
                            // Copies the campaign data from its first member
                            for (QueryDocumentSnapshot document : task.getResult()){
                                UsuarioCampanha userCamp = document.toObject(UsuarioCampanha.class);

                                // These three overrides turn the copied record into the joining
                                // user's own: their user ID, a balance of 0, and not active. The
                                // campaign name, code and description are kept from the member.
                                userCamp.setUserProfileId(FirebaseHelper.getUserId());
                                userCamp.setSaldo(0);
                                userCamp.setCampanhaAtiva(false);

                                new FirebaseHelper().relacionaUserCampanha(userCamp, false);

                                // Posted before carregaCampanhasDelayed with the same 500 ms
                                // delay, so it runs first and closes this dialog before the reload
                                // shows a new one.
                                dismissWaitDialog();
                                carregaCampanhasDelayed();

                                break;
                            }
                        }
                        else {
                            CustomDialogClass.dialogOK(contextActivity, getResources().getString(R.string.titulo_campanha_nao_encontrada));
                            dismissWaitDialog();
                        }
                    }
                    else {
                        CustomDialogClass.dialogOK(contextActivity, getResources().getString(R.string.titulo_campanha_nao_encontrada));
                        dismissWaitDialog();
                    }
                }
            });
        }
    }

    /**
     * The Handler belongs to the calling thread's Looper, so the reload runs on that same thread
     * 500 ms later.
     */
    private void carregaCampanhasDelayed() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                carregaCampanhas();
            }
        }, 500);
    }

    /**
     * Shows the wait dialog, reads the user's campaigns, then rebuilds the list and sets a new
     * adapter. When the query fails or returns no documents, the list and the adapter are left as
     * they were.
     */
    private void carregaCampanhas() {

        dialog = ProgressDialog.show(contextActivity, "", getResources().getString(R.string.carregando), true);
        dialog.show();

        new FirebaseHelper().db.collection("users").document(FirebaseHelper.getUserId()).collection("campanhas").get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()){
                    if (!task.getResult().isEmpty()){

                        usuarioCampanhaList.clear();

                        for (QueryDocumentSnapshot document : task.getResult()){
                            UsuarioCampanha uc = document.toObject(UsuarioCampanha.class);

                            usuarioCampanhaList.add(uc);
                        }

                        CampanhasAdapater campanhasAdapater = new CampanhasAdapater(contextActivity, R.layout.campanha_menu_item_view, usuarioCampanhaList);
                        campanhasAdapater.notifyDataSetChanged();
                        listView.setAdapter(campanhasAdapater);
                    }
                }
                // Runs on every outcome, so the dialog shown above is always scheduled to close.
                dismissWaitDialog();
            }
        });
    }

    /**
     * INVISIBLE rather than GONE, so the hidden sub-buttons still keep their space in the layout.
     */
    private void closeSubMenusFab(){
        layoutEntrar.setVisibility(View.INVISIBLE);
        layoutNova.setVisibility(View.INVISIBLE);
        fabExpanded = false;
    }

    //Opens FAB submenus
    private void openSubMenusFab(){
        layoutEntrar.setVisibility(View.VISIBLE);
        layoutNova.setVisibility(View.VISIBLE);
        fabExpanded = true;
    }

    /**
     * Reads the dialog field only when the delayed task runs, 500 ms later, so it dismisses
     * whatever dialog the field holds at that moment.
     */
    private void dismissWaitDialog(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if(dialog != null){
                    dialog.dismiss();
                    dialog = null;
                }
            }
        }, 500);
    }

    /**
     * Highlights the main button, then the view with id spaceItem, in that order. It relies on
     * getView() being non-null, which holds when it is called from onResume.
     */
    private void tutorialMinhasCampanhas() {
        Space itemSpace = getView().findViewById(R.id.spaceItem);
        SpotlightSequence.getInstance(FragmentActivity.fragmentActivityContext, null)
                .addSpotlight(floatingActionButton, getResources().getString(R.string.help_titulo_FAB_campanha), getResources().getString(R.string.help_FAB_campanha), "intro_fan")
                .addSpotlight(itemSpace, getResources().getString(R.string.help_titulo_item_campanha), getResources().getString(R.string.help_item_campanha), "intro_item_campanha")
                .startSequence();
    }
}
